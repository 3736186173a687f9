/*
 * Two callbacks saying whether a WebView will or will not load a URL.
 */
package pkg.interfaces.browser;

import android.webkit.WebView;

public interface OnUrlFinalState {
	public void urlWillBeLoad(WebView view, String url);
	public void urlWillNotBeLoad(WebView view, String url);
}
