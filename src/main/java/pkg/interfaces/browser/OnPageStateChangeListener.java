/*
 * Declares the callbacks a WebView page reports to its listener: loading started, loading finished
 * and load error. It also has a URL check that returns a boolean and two notices saying whether a
 * URL will be loaded. The nested OnLoadingError carries only the error callback.
 */
package pkg.interfaces.browser;

import android.graphics.Bitmap;
import android.webkit.WebView;

public interface OnPageStateChangeListener {

	public void didStartLoading(WebView view, String url, Bitmap favicon);
	public void didFinishLoading(WebView view, String url);
	public void didGetError(WebView view, int errorCode, String description, String failingUrl);

	public boolean willVerifyUrl(WebView view, String url);
	public void urlWillBeLoaded(WebView view, String url);
	public void urlWillNotBeLoaded(WebView view, String url);

	public static interface OnLoadingError {
		public void error(WebView view, int errorCode, String description, String failingUrl);
	}
}
