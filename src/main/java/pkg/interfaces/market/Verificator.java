package pkg.interfaces.market;

import android.webkit.WebView;

/**
 * Вернуть true если загрузку ссылки нужно предотвратить
 */
public interface Verificator {
	/**
	 * verify returns one of these. true blocks the URL and false lets it load.
	 */
	public static final boolean PREVENT_LOADING = true;
	public static final boolean ALLOW_LOADING   = false;

	public boolean verify(final WebView view, final String url);
}
