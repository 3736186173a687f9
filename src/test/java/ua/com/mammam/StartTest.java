package ua.com.mammam;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(AppTestRunner.class)
public class StartTest {

    @Test
    public void startRequestsHomePageWithLoadingScreenAndStopItem() {
        MainActivity activity = Host.start();
        Host.BrowserShadow browser = Host.browser(activity);
        assertEquals("https://m.shop.example/", browser.url());
        assertEquals(activity.getString(R.string.base_title), activity.getSupportActionBar().getTitle());
        Host.idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loading_screen).getVisibility());
        assertFalse(Host.shown(activity, R.id.refresh));
        assertTrue(Host.shown(activity, R.id.stop_loading));

        browser.finish("https://m.shop.example/");
        assertEquals(View.GONE, activity.findViewById(R.id.loading_screen).getVisibility());
        assertTrue(Host.shown(activity, R.id.refresh));
        assertFalse(Host.shown(activity, R.id.stop_loading));
    }
}
