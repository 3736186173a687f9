/*
 * Holds the site's address constants and regular expressions, and uses them to decide which pages
 * a WebView may open. verify() allows a URL only when it is an https address on the mobile host or
 * about:blank, and shows the optional loading indicator first. Every other URL is prevented. The
 * static helpers classify URLs and turn an incoming Uri into the address to open, falling back to
 * the mobile home page.
 */
package pkg.market;

import android.net.Uri;
import android.webkit.WebView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pkg.animation.MLoading;
import pkg.interfaces.market.Verificator;
import pkg.support.development.MLog;

public class MMarket implements Verificator {
	public static final String EVENT_PATTERN_KEY    = "@event@";
	public static final String PRODUCT_PATTERN_KEY  = "@product@";
	public static final String EVENT_URL_PATTERN    = MMarket.SHEME + MMarket.PATH + "event" + MMarket.PATH + EVENT_PATTERN_KEY;
	public static final String PRODUCT_URL_PATTERN  = MMarket.SHEME + MMarket.PATH + "product" + MMarket.PATH + EVENT_PATTERN_KEY + MMarket.PATH + PRODUCT_PATTERN_KEY;
	public static final String MOBILE_PREFIX        = "m";
	public static final String NAME                 = MMarket.MOBILE_PREFIX + "." + "shop.example";
	public static final String VALID_DOMAIN         = "shop.example";
	public static final String OLD_DOMAIN           = "old-shop.example";
	public static final String PATH                 = "/";
	public static final String FULL_PATH            = "/";
	public static final String SHEME                = "https://" + MMarket.NAME;
	public static final String SUBSCRIBE            = SHEME + MMarket.PATH + "application" + MMarket.PATH + "subscribeAndroid";
	public static final String GET_TOKEN            = SHEME + MMarket.PATH + "application" + MMarket.PATH + "token";
	public static final String FULL_HOME_PAGE       = "https://" + VALID_DOMAIN + MMarket.PATH;
	public static final String HOME_PAGE            = MMarket.SHEME + MMarket.PATH;
	public static final String BUY_PAGE             = HOME_PAGE + "order" + MMarket.PATH + "delivery";
	public static final String PATTERN_HOME_PAGE    = "^" + MMarket.SHEME + "(.*)$";
	public static final String PATTERN_FULL_HOME_PAGE = "^" + MMarket.FULL_SHEME + "(.*)$";
	/**
	 * Group 2 captures the digits after the last /event/ segment, because the leading (.*) is
	 * greedy. For /a/event/42/x it is 42, and for /event/abc it is empty.
	 */
	public static final String PATTERN_EVENT_PARAMS = "^(.*)" + MMarket.PATH + "event" + MMarket.PATH + "([0-9]*)(.*)$";
	public static final String PATTERN_STRONG_REDIRECT = "^(.*)viewFull=1(.*)$";
	public static final String PATTERN_USERS_PROVIDER = "^(.*)" + MMarket.PATH + "usersProvider" + MMarket.PATH + "(.*)$";
	public static final String FULL_SHEME = "https://" + MMarket.VALID_DOMAIN;
	public static final String PUBLIC_KEY = "YOUR_PUBLIC_KEY";

	/**
	 * An optional indicator. When it is null, verify() shows nothing.
	 */
	MLoading loading;

	public MMarket() {}

	public MMarket setLoading(final MLoading loading) {
		this.loading = loading;
		return this;
	}

	@Override
	public boolean verify(final WebView view, final String url) {
		MLog.w("Verifity...");
		boolean verification = Verificator.PREVENT_LOADING;
		// Проверка валидности url адреса
		if (isUrlValid(url)) {
			// ...ссылка валидна
			if (loading != null) {
				// The indicator is shown only for URLs that will be allowed.
				loading.show();
			}
			verification = Verificator.ALLOW_LOADING;
		} else {
			// ...ссылка не валидна
			// ... пропустить url адрес
			verification = Verificator.PREVENT_LOADING;
			MLog.w("PAGE_DISSMISTS", "PREVENT LOADING FOR URL: " + url);
		}
		return verification;
	}

	/**
	 * Проверка адреса на соответствие стандарту и требованиям бизнес логики.
	 * 
	 * @param url
	 *            Адрес для проверки
	 * @return True если адрес принадлежит мобильной версии сайта или это about:blank
	 */
	private boolean isUrlValid(String url) {
		MLog.w("...verifity url...");
		boolean isValid = false;
		// Проверка url на соответствие адресам
		Pattern pattern = Pattern.compile(MMarket.PATTERN_HOME_PAGE);
		Matcher matcher = pattern.matcher(url);
		if ((matcher.find() && MMarket.hasHost(url, MMarket.NAME)) || url.equals("about:blank")) {
			// ...ссылка соответствует адресу или это частный случай
			isValid = true;
		}
		return isValid;
	}

	public static boolean isBelongToFullVersion(final String url) {
		boolean is = false;
		Pattern pattern = Pattern.compile(MMarket.PATTERN_FULL_HOME_PAGE);
		Matcher matcher = pattern.matcher(url);
		if (matcher.find() && MMarket.hasHost(url, MMarket.VALID_DOMAIN)) {
			is = true;
		}
		return is;
	}

	private static boolean hasHost(final String url, final String host) {
		Uri uri = Uri.parse(url);
		// Scheme and host are compared ignoring case. If there is no host, getHost returns null
		// and the comparison fails.
		return "https".equalsIgnoreCase(uri.getScheme()) && host.equalsIgnoreCase(uri.getHost());
	}

	public static String getUrlFromUri(final Uri uri) {
		String url = MMarket.HOME_PAGE;
		if (uri != null) {
			MLog.w("URI", "match : not found");
			String full = uri.toString();

			// A users-provider address is opened unchanged, including its query. Any other Uri is
			// reduced to its event id.
			if (MMarket.isUsersProvider(full)) {
				MLog.w("URI", "FULL:" + full);
				url = full;
			} else {
				MLog.w("URI", "params line: " + uri.getPath());
				Pattern pattern = Pattern.compile(MMarket.PATTERN_EVENT_PARAMS);
				Matcher matcher = pattern.matcher(uri.getPath());
				if (matcher.find()) {
					url = MMarket.EVENT_URL_PATTERN.replace(MMarket.EVENT_PATTERN_KEY, matcher.group(2));
					MLog.w("URI", "URL: " + url);
				}
			}
		} else {
			MLog.w("URI", "data : null");
		}
		return url;
	}

	/**
	 * This is a substring test, so viewFull=10 also counts.
	 */
	public static boolean isStrongRedirect(final String url) {
		boolean is = false;
		Pattern pattern = Pattern.compile(MMarket.PATTERN_STRONG_REDIRECT);
		Matcher matcher = pattern.matcher(url);
		if (matcher.find()) {
			is = true;
		}
		return is;
	}

	/**
	 * True when /usersProvider/ appears anywhere in the URL, including in its query.
	 */
	public static boolean isUsersProvider(final String url) {
		boolean is = false;
		Pattern pattern = Pattern.compile(MMarket.PATTERN_USERS_PROVIDER);
		Matcher matcher = pattern.matcher(url);
		if (matcher.find()) {
			is = true;
		}
		return is;
	}
}
