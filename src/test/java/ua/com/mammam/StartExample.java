package ua.com.mammam;

import android.provider.Settings;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import pkg.shopping.cart.ShoppingCartIdentifier;

/**
 * The app's start in its host, not a test: Robolectric builds MainActivity through its real
 * lifecycle (create, start, resume, menu) as Android would, on a device with Play services, and
 * prints what the screen then shows. Run it with the README's start command.
 */
@RunWith(AppTestRunner.class)
public class StartExample {

    @Test
    public void start() {
        android.app.Application device = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(device.getContentResolver(), Settings.Secure.ANDROID_ID, "example-device-id");
        Host.installPlayServices();

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // time for push registration with the shop's backend, when it runs beside the app
        Host.waitFor(() -> false);

        System.out.println("title:   " + activity.getSupportActionBar().getTitle());
        System.out.println("browser: " + Host.browser(activity).url());
        for (int id : new int[]{R.id.refresh, R.id.stop_loading, R.id.more}) {
            if (Host.shown(activity, id)) {
                System.out.println("menu:    " + ((TextView) activity.findViewById(id)).getText());
            }
        }
        ListView cart = (ListView) activity.findViewById(R.id.cart_list);
        for (int i = 0; i < cart.getAdapter().getCount(); i++) {
            long id = cart.getAdapter().getItemId(i);
            System.out.println("drawer:  " + (id == ShoppingCartIdentifier.TOTAL_FIELD ? "total row"
                    : id == ShoppingCartIdentifier.BUY_FIELD ? "buy row" : "product " + id));
        }
    }
}
