/*
 * WebView subclass that sends every navigation through its own WebViewClient. The client checks
 * connectivity, asks a page-state listener whether the URL needs verification and rewrites some
 * market URLs before loading them. The constructor installs the web and chrome clients, and the
 * WebClient constructor also turns on JavaScript, turns off zoom and sets up focus handling. A
 * network connector and a page-state listener must be set before any navigation, because the
 * client calls both directly. A JavaScript interface object can be attached and is added again
 * after each page finishes loading, while the chrome client only logs progress and console output.
 */
package pkg.browser.unit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import pkg.alert.MAlert;
import pkg.interfaces.browser.OnPageStateChangeListener;
import pkg.interfaces.network.OnReconect;
import pkg.market.MMarket;
import pkg.state.network.MNetworkConection;
import pkg.support.development.MLog;

@SuppressLint("SetJavaScriptEnabled")
public class BrowserView extends WebView {

    WebClient webClient;
    ChromeClient chromeClient;
    MNetworkConection connector;
    MAlert alert;
    JSI jsi;


    /**
     * WebClient is an inner class whose constructor changes this view's settings, so it has to be
     * created here, after super has set up the WebView.
     */
    public BrowserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        webClient = new WebClient();
        chromeClient = new ChromeClient();
        setWebViewClient(webClient);
        setWebChromeClient(chromeClient);
    }

    public void setNetworkConector(MNetworkConection connector) {
        this.connector = connector;
    }

    public void setAlert(MAlert alert) {
        this.alert = alert;
    }


    /**
     * Keeps a reference so onPageFinished can register the object again. Later registrations use
     * JSI.ALIAS, and the alias given here is used only for this first one.
     */
    public void setJavascriptInteface(String alias, JSI jsi) {
        this.jsi = jsi;
        addJavascriptInterface(jsi, alias);
    }

    public void setPageChangeStateListaner(OnPageStateChangeListener state) {
        webClient.setPageChangeStateListaner(state);
    }

    /**
     * Applies the same checks as link clicks. The URL loads directly only when
     * shouldOverrideUrlLoading returns false, meaning the listener declined verification.
     * Otherwise the client has already redirected it, rejected it or queued a reconnect.
     */
    public void openUrl(String url) {
        if (!webClient.shouldOverrideUrlLoading(this, url))
            loadUrl(url);
    }

    @Override
    public void reload() {
        // Reload passes the current URL through the same check instead of reloading blindly.
        if (!webClient.shouldOverrideUrlLoading(this, getUrl()))
            loadUrl(getUrl());
    }

    /**
     * Returns whether a back step was taken, so a caller can fall back to its own handling at the
     * start of history.
     */
    public boolean prevPage() {
        boolean canGoBack = canGoBack();
        if (canGoBack)
            goBack();
        return canGoBack;
    }

    /**
     * Runs the script by loading a javascript: URL, which bypasses openUrl and its checks.
     */
    public void executeJavascript(String jsFunct) {
        MLog.w("JS_CALL", "javascript:" + jsFunct);
        loadUrl("javascript:" + jsFunct);
    }

    public class WebClient extends WebViewClient {
        OnPageStateChangeListener pageStateChangeListener;
        WebSettings settings;
        boolean allowLoading;

        public WebClient() {
            // isInEditMode skips the WebView setup when the view is drawn in a layout editor.
            if (!isInEditMode()) {
                settings = getSettings();
                settings.setJavaScriptEnabled(true);    //Если убью js не получу событий!
                settings.setSupportZoom(false);
                setPersistentDrawingCache(PERSISTENT_ANIMATION_CACHE | PERSISTENT_SCROLLING_CACHE);
                requestFocus(View.FOCUS_DOWN);
                // On touch down and up the view takes focus if it lacks it, so the page gets input
                // focus. Returning false lets the WebView still handle the touch.
                setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                            case MotionEvent.ACTION_UP:
                                if (!v.hasFocus()) {
                                    v.requestFocus();
                                }
                                break;
                        }
                        return false;
                    }
                });
                focusableViewAvailable(BrowserView.this);

                setHorizontalFadingEdgeEnabled(false);
                setHorizontalScrollBarEnabled(false);
            }
        }
        public void setPageChangeStateListaner(OnPageStateChangeListener state) {
            pageStateChangeListener = state;
        }

        public void setPageCanLoading(boolean state) {
            allowLoading = state;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            pageStateChangeListener.didStartLoading(view, url, favicon);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Once any page has loaded, the connector's exit-on-cancel flag is cleared.
            if (connector != null)
                connector.setExitOnCancel(false);
            // Adds the interface again under the fixed JSI.ALIAS after each load.
            if (jsi != null)
                addJavascriptInterface(jsi, JSI.ALIAS);
            pageStateChangeListener.didFinishLoading(view, url);
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            pageStateChangeListener.didGetError(view, errorCode, description, failingUrl);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        /**
         * Returns true when the WebView should not load the URL itself. With a connection and
         * willVerifyUrl returning true, a users-provider URL has OLD_DOMAIN replaced by
         * VALID_DOMAIN and FULL_SHEME by SHEME, and openUrl then runs this check again on the
         * result. A full-version URL that is not a strong redirect only gets the scheme replaced,
         * and any other URL is reported through urlWillNotBeLoaded.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean willBeChecked = true;
            final Context context = view.getContext();
            if (connector.hasConection(context)) {
                willBeChecked = pageStateChangeListener.willVerifyUrl(view, url);
                if (!willBeChecked) {
                    pageStateChangeListener.urlWillBeLoaded(view, url);
                } else {
                    if (MMarket.isUsersProvider(url)) {
                        // The log shows only the scheme replacement, not the domain change applied
                        // below.
                        MLog.w("URI", "REBUILD:\n" + url + "\nto:\n" + url.replace(MMarket.FULL_SHEME, MMarket.SHEME));
                        openUrl(
                                url.replace(MMarket.OLD_DOMAIN, MMarket.VALID_DOMAIN)
                                        .replace(MMarket.FULL_SHEME, MMarket.SHEME)
                        );
                    } else if (MMarket.isBelongToFullVersion(url) && !MMarket.isStrongRedirect(url)) {
                        openUrl(url.replace(MMarket.FULL_SHEME, MMarket.SHEME));
                    } else {
                        pageStateChangeListener.urlWillNotBeLoaded(view, url);
                    }
                }
            } else {
                // Without a connection the URL is kept and the connector's alert receives a
                // callback that retries through openUrl. Returning true stops the current load.
                final String reloadUrl = url;
                connector.alert(context, view, new OnReconect() {
                    @Override
                    public void reconection(WebView view) {
                        openUrl(reloadUrl);
                    }
                });
            }
            return willBeChecked;
        }
    }

    public class ChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            MLog.w("CHROME_PROGRESS", String.valueOf(newProgress));
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            MLog.w("BROWSER_CONSOLE", consoleMessage.lineNumber() + ": " + consoleMessage.message() + " [" + consoleMessage.sourceId() + "]");
            return super.onConsoleMessage(consoleMessage);
        }
    }
}
