package ua.com.mammam;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.webkit.WebView;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import pkg.browser.unit.JSI;

/** What the device and the shop's page do around the app in the tests. */
public final class Host {

    public static MainActivity start() {
        return start(new Intent());
    }

    public static MainActivity start(Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** The JavaScript interface the page calls. */
    public static JSI jsi(MainActivity activity) {
        return (JSI) shadowOf(Host.browser(activity).view).getJavascriptInterface(JSI.ALIAS);
    }

    /** A device with Play services installed. */
    public static void installPlayServices() {
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(playServices);
    }

    public static BrowserShadow browser(MainActivity activity) {
        return new BrowserShadow((WebView) activity.findViewById(R.id.browser));
    }

    /** The browser's view with the WebView's own part (navigation, page events) done by hand. */
    public static final class BrowserShadow {
        public final WebView view;
        public final ShadowWebView shadow;

        BrowserShadow(WebView view) {
            this.view = view;
            this.shadow = shadowOf(view);
        }

        public String url() {
            return shadow.getLastLoadedUrl();
        }

        /** A link tapped in the page: true when the app keeps the WebView from loading it. */
        public boolean navigate(String url) {
            return shadow.getWebViewClient().shouldOverrideUrlLoading(view, url);
        }

        public void finish(String url) {
            shadow.getWebViewClient().onPageFinished(view, url);
            idle();
        }
    }

    /** Sets the device's active network (null: offline) and answers the one it had. */
    public static NetworkInfo network(NetworkInfo info) {
        ConnectivityManager manager = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo before = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(info);
        return before;
    }

    /** The list of the popup window shown last. */
    public static ListView popupList() {
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return find(window.getContentView(), ListView.class);
    }

    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Whether the view (an action bar item, say) is on screen. */
    public static boolean shown(MainActivity activity, int id) {
        View view = activity.findViewById(id);
        return view != null && view.isShown();
    }

    /** The shown alert with this title, or null. */
    public static AlertDialog alert(CharSequence title) {
        return shownAlerts().filter(dialog -> title.toString().contentEquals(shadowOf(dialog).getTitle()))
                .findFirst().orElse(null);
    }

    public static boolean shownMessage(String message) {
        return shownAlerts().anyMatch(dialog -> message.contentEquals(shadowOf(dialog).getMessage()));
    }

    private static Stream<AlertDialog> shownAlerts() {
        return ShadowDialog.getShownDialogs().stream()
                .filter(dialog -> dialog instanceof AlertDialog && dialog.isShowing())
                .map(dialog -> (AlertDialog) dialog);
    }

    public static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Runs the main looper until the condition holds (background work included), at most 10 s. */
    public static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return false;
    }
}
