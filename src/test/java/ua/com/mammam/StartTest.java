/*
 * Tests how MainActivity starts and drives its WebView: the home page request, rewriting of deep
 * links and taps to the mobile site, the offline and load-error alerts, the action bar items, the
 * overflow popup, and back handling. Each test starts the activity through Host and then plays the
 * WebView's part by hand through Host.BrowserShadow. Navigation shows up either as the browser's
 * last loaded URL or as an ACTION_VIEW intent handed to the system.
 */
package ua.com.mammam;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLog;

@RunWith(AppTestRunner.class)
public class StartTest {

    @Test
    public void startRequestsHomePageWithLoadingScreenAndStopItem() {
        MainActivity activity = Host.start();
        Host.BrowserShadow browser = Host.browser(activity);
        // The URL passed to loadUrl at start; nothing has finished loading yet.
        assertEquals("https://m.shop.example/", browser.url());
        assertEquals(activity.getString(R.string.base_title), activity.getSupportActionBar().getTitle());
        // Runs posted work so the menu and loading screen reflect the page still loading.
        Host.idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loading_screen).getVisibility());
        assertFalse(Host.shown(activity, R.id.refresh));
        assertTrue(Host.shown(activity, R.id.stop_loading));

        // The analytics stub logs each screen start, and the first EasyTracker entry must be this
        // activity's.
        assertTrue(ShadowLog.getLogsForTag("EasyTracker").get(0).msg.contains("screen start: " + MainActivity.class.getName()));

        // Simulates the home page finishing; the app answers by loading a javascript: URL and
        // updating the menu.
        browser.finish("https://m.shop.example/");
        assertTrue(browser.url().startsWith("javascript:Mamam.cart.getList("));  // the page is asked for its cart
        assertEquals(View.GONE, activity.findViewById(R.id.loading_screen).getVisibility());
        assertTrue(Host.shown(activity, R.id.refresh));
        assertFalse(Host.shown(activity, R.id.stop_loading));
    }

    @Test
    public void deepLinksOpenTheirMobilePages() {
        // Links to the desktop host open the same path on the mobile host.
        assertEquals("https://m.shop.example/event/42", openedFrom("https://shop.example/event/42"));
        assertEquals("https://m.shop.example/usersProvider/google?code=abc",
                openedFrom("https://shop.example/usersProvider/google?code=abc"));
        // A link to the other host is rewritten as well, keeping both path and query.
        assertEquals("https://m.shop.example/usersProvider/google?code=abc",
                openedFrom("https://old-shop.example/usersProvider/google?code=abc"));
    }

    private static String openedFrom(String data) {
        // ACTION_VIEW with the link as data, as the system delivers a tapped link; Host.start adds
        // the component.
        return Host.browser(Host.start(new Intent(Intent.ACTION_VIEW, Uri.parse(data)))).url();
    }

    @Test
    public void linkRulesKeepTheBrowserOnTheMobileSite() {
        MainActivity activity = Host.start();
        Host.BrowserShadow browser = Host.browser(activity);

        // false leaves the load to the WebView; this holds for the mobile site and for
        // about:blank.
        assertFalse(browser.navigate("https://m.shop.example/catalog"));
        assertFalse(browser.navigate("about:blank"));

        // A desktop-site link is consumed and loaded as its mobile equivalent inside the app, and
        // no outside activity is started.
        assertTrue(browser.navigate("https://shop.example/catalog/7"));
        assertEquals("https://m.shop.example/catalog/7", browser.url());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Another host goes to the system as ACTION_VIEW.
        assertTrue(browser.navigate("https://elsewhere.example/page"));
        assertEquals(Uri.parse("https://elsewhere.example/page"), viewed(activity));
        // The viewFull=1 link is on the desktop host but goes to the system rather than being
        // rewritten like the catalog link above.
        assertTrue(browser.navigate("https://shop.example/?viewFull=1"));
        assertEquals(Uri.parse("https://shop.example/?viewFull=1"), viewed(activity));
        // Neither outside link changed what the browser shows.
        assertEquals("https://m.shop.example/catalog/7", browser.url());
    }

    private static Uri viewed(MainActivity activity) {
        // Takes the next started intent off the queue, so each call checks exactly one navigation.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getData();
    }

    @Test
    public void offlineStartAlertsRetriesOnceOnlineAndCancelLeaves() {
        // Goes offline and keeps the previous network so it can be restored below.
        NetworkInfo network = Host.network(null);
        MainActivity activity = Host.start();
        Host.BrowserShadow browser = Host.browser(activity);
        // Offline at start, nothing is loaded; the no-connection alert is shown instead.
        assertNull(browser.url());

        Host.click(offlineAlert(activity), AlertDialog.BUTTON_POSITIVE);  // still offline: asked again
        assertNull(browser.url());
        Host.network(network);
        // Back online, OK retries and loads the home page.
        Host.click(offlineAlert(activity), AlertDialog.BUTTON_POSITIVE);
        assertEquals("https://m.shop.example/", browser.url());

        Host.network(null);
        // Offline again before any page has finished; the in-site navigation brings up the alert.
        browser.navigate("https://m.shop.example/catalog");
        Host.click(offlineAlert(activity), AlertDialog.BUTTON_NEGATIVE);
        // Cancel before the first page has finished closes the app; compare the next test.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offlineCancelAfterFirstPageOnlyCloses() {
        MainActivity activity = Host.start();
        Host.BrowserShadow browser = Host.browser(activity);
        // Once a page has finished, cancelling the same alert dismisses only the alert, and the
        // activity stays.
        browser.finish("https://m.shop.example/");
        Host.network(null);
        browser.navigate("https://m.shop.example/catalog");
        Host.click(offlineAlert(activity), AlertDialog.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        assertNull(Host.alert(activity.getString(R.string.no_connection)));
    }

    private static AlertDialog offlineAlert(MainActivity activity) {
        AlertDialog alert = Host.alert(activity.getString(R.string.no_connection));
        // Fails here with a clear assertion instead of a NullPointerException later in click.
        assertNotNull(alert);
        return alert;
    }

    @Test
    public void loadErrorIsReportedWithRetry() {
        MainActivity activity = Host.start();
        Host.BrowserShadow browser = Host.browser(activity);
        // Simulates a failed load through the four-argument callback. Its description becomes the
        // alert's message, and its failing URL is what the retry loads.
        browser.shadow.getWebViewClient().onReceivedError(browser.view, -2, "net::ERR_NAME_NOT_RESOLVED",
                "https://m.shop.example/catalog");
        AlertDialog alert = Host.alert(activity.getString(R.string.loading_error));
        assertEquals("net::ERR_NAME_NOT_RESOLVED", shadowOf(alert).getMessage().toString());
        Host.click(alert, AlertDialog.BUTTON_POSITIVE);
        assertEquals("https://m.shop.example/catalog", browser.url());
    }

    @Test
    public void menuRefreshesStopsAndPopsUpShopPages() {
        MainActivity activity = Host.start();
        Host.BrowserShadow browser = Host.browser(activity);
        browser.finish("https://m.shop.example/");
        // Makes the catalog the page currently loaded, so refresh has something other than the
        // home page to load.
        browser.view.loadUrl("https://m.shop.example/catalog");

        activity.findViewById(R.id.refresh).performClick();
        Host.idle();
        assertEquals("https://m.shop.example/catalog", browser.url());
        // While the reload runs, stop is offered in place of refresh.
        assertTrue(Host.shown(activity, R.id.stop_loading));
        activity.findViewById(R.id.stop_loading).performClick();
        Host.idle();
        assertTrue(Host.shown(activity, R.id.refresh));
        // Stopping hides the loading screen and brings back refresh.
        assertEquals(View.GONE, activity.findViewById(R.id.loading_screen).getVisibility());

        activity.findViewById(R.id.more).performClick();
        Host.idle();
        ListView popup = Host.popupList();
        // The overflow item opens a popup list of two entries.
        assertEquals(2, popup.getAdapter().getCount());
        popup.performItemClick(null, 1, popup.getAdapter().getItemId(1));  // full version: to the system
        assertEquals(Uri.parse("https://shop.example/?viewFull=1"), viewed(activity));
    }

    @Test
    public void backGoesBackInThePageHistory() {
        MainActivity activity = Host.start();
        Host.BrowserShadow browser = Host.browser(activity);
        browser.view.loadUrl("https://m.shop.example/catalog");
        // Two history entries let the WebView go back, so back steps back in the page instead of
        // closing.
        browser.shadow.pushEntryToHistory("https://m.shop.example/");
        browser.shadow.pushEntryToHistory("https://m.shop.example/catalog");
        activity.onBackPressed();
        assertEquals(1, browser.shadow.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        browser.view.clearHistory();
        // With an empty history, back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
