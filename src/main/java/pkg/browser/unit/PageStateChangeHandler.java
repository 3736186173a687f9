/*
 * Receives page lifecycle callbacks from a web view and passes them to optional collaborators set
 * through the chained setters: a loading indicator, an error listener, a URL verifier and a
 * final-state listener. A null collaborator is skipped, leaving only a log line. When a page
 * finishes, a script runs in the page that fetches the cart list and hands it to the page's own
 * cart update function.
 */
package pkg.browser.unit;

import android.graphics.Bitmap;
import android.webkit.WebView;

import pkg.animation.MLoading;
import pkg.interfaces.browser.OnPageStateChangeListener;
import pkg.interfaces.browser.OnUrlFinalState;
import pkg.interfaces.market.Verificator;
import pkg.support.development.MLog;

public class PageStateChangeHandler implements OnPageStateChangeListener {

    Verificator verificator;
    OnUrlFinalState onUrlFinalSate;
    OnPageStateChangeListener.OnLoadingError onLoadingError;
    MLoading loading;
    JSI jsi;

    /**
     * Each setter returns this so configuration calls can be chained; any of them may be left out.
     */
    public PageStateChangeHandler setJSI(JSI jsi) {
        this.jsi = jsi;
        return this;
    }

    public PageStateChangeHandler setVerificator(Verificator verificator) {
        this.verificator = verificator;
        return this;
    }

    public PageStateChangeHandler setOnUrlFinalState(OnUrlFinalState onUrlFinalSate) {
        this.onUrlFinalSate = onUrlFinalSate;
        return this;
    }

    public PageStateChangeHandler setLoadingError(OnLoadingError onLoadingError) {
        this.onLoadingError = onLoadingError;
        return this;
    }

    public PageStateChangeHandler setLoading(MLoading loading) {
        this.loading = loading;
        return this;
    }

    @Override
    public void didStartLoading(WebView view, String url, Bitmap favicon) {
        MLog.w("Start loading...");
        if (loading != null) loading.show();
        else MLog.w("CANT SHOW LOADING SCREEN");
    }

    @Override
    public void didFinishLoading(WebView view, String url) {
        MLog.w("...loading stopped.");
        if (loading != null) loading.hide();
        else MLog.w("CANT HIDE LOADING SCREEN");
        // The view is cast to BrowserView, so this handler must only be attached to BrowserView
        // instances or the cast throws. The script falls back to an empty array when the result
        // has no 'data' entry.
        if (view != null) {
            // Refresh the cart list in the page once it has loaded
            ((BrowserView) view).executeJavascript(
                    "Mamam.cart.getList(null, function(result) {var data = [];if (result['data']) {data = result['data'];}Mamam.app.cart.updateList(data);});");
        }
    }

    @Override
    public void didGetError(WebView view, int errorCode, String description, String failingUrl) {
        // The listener is called before logging; with no listener the error is only logged.
        if (onLoadingError != null) {
            onLoadingError.error(view, errorCode, description, failingUrl);
        }
        MLog.w("ERROR: " + description);
    }

    @Override
    public boolean willVerifyUrl(WebView view, String url) {
        if (verificator == null) MLog.w("ALLOW LOADING");
        // With no verifier this returns false, which the log above reports as allowing the load;
        // otherwise the verifier's answer is returned as is.
        return (verificator == null) ? false : verificator.verify(view, url);
    }

    @Override
    public void urlWillBeLoaded(WebView view, String url) {
        // The two url callbacks are forwarded to the same final-state listener and skipped when it
        // is null.
        if (onUrlFinalSate != null) {
            onUrlFinalSate.urlWillBeLoad(view, url);
        }
    }

    @Override
    public void urlWillNotBeLoaded(WebView view, String url) {
        if (onUrlFinalSate != null) {
            onUrlFinalSate.urlWillNotBeLoad(view, url);
        }
    }


}
