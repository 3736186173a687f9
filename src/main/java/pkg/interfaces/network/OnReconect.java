/*
 * A single reconnect callback that is given the WebView concerned.
 */
package pkg.interfaces.network;

import android.webkit.WebView;

public interface OnReconect {
	public void reconection(WebView view);
}
