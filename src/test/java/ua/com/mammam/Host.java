package ua.com.mammam;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/** What the device and the shop's page do around the app in the tests. */
public final class Host {

    public static MainActivity start() {
        return start(new Intent());
    }

    public static MainActivity start(Intent intent) {
        intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), MainActivity.class);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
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

    /** Whether the view (an action bar item, say) is on screen. */
    public static boolean shown(MainActivity activity, int id) {
        View view = activity.findViewById(id);
        return view != null && view.isShown();
    }

    /** The shown alert with this title, or null. */
    public static ShadowAlertDialog alert(CharSequence title) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof android.app.AlertDialog && dialog.isShowing()) {
                ShadowAlertDialog shadow = shadowOf((android.app.AlertDialog) dialog);
                if (title.toString().contentEquals(shadow.getTitle())) return shadow;
            }
        }
        return null;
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
