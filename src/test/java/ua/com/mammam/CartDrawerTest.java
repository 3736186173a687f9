package ua.com.mammam;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import pkg.browser.unit.JSI;
import pkg.shopping.cart.ShoppingCartIdentifier;

@RunWith(AppTestRunner.class)
public class CartDrawerTest {
    private MainActivity activity;
    private ListView cart;
    private JSI page;

    @Before
    public void start() {
        activity = Host.start();
        cart = (ListView) activity.findViewById(R.id.cart_list);
        page = Host.jsi(activity);
    }

    /** A product as the page sends it; reservedTo in seconds. */
    static String product(int id, int count, double price, long reservedTo, String thumbnail) {
        return "{\"id\":" + id + ",\"eventId\":" + id * 10 + ",\"number\":" + count + ",\"token\":\"t" + id + "\","
                + "\"urls\":{\"event\":\"/event/" + id * 10 + "\",\"product\":\"/product/" + id * 10 + "/" + id + "\"},"
                + "\"size\":\"M\",\"name\":\"Платье &quot;" + id + "&quot;\",\"currency\":\"грн.\",\"price\":" + price + ","
                + "\"reservedTo\":" + reservedTo + ",\"thumbnails\":{\"small60\":\"" + thumbnail + "\"}}";
    }

    static long inSeconds(long seconds) {
        return System.currentTimeMillis() / 1000 + seconds;
    }

    private View row(int position) {
        return cart.getAdapter().getView(position, null, cart);
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void pageCartFillsTheDrawerAndTheIcon() {
        page.updateCart("[" + product(5, 2, 12.5, inSeconds(600), "") + "," + product(3, 1, 100, inSeconds(600), "") + "]");
        assertEquals(4, cart.getAdapter().getCount());
        View first = row(0);
        assertEquals("Платье \"3\"", text(first, R.id.product_name));
        assertEquals("Количество: 1", text(first, R.id.product_count));
        assertEquals("Цена: 100.0грн.", text(first, R.id.product_price));
        assertEquals("Сумма: 25.0грн.", text(row(1), R.id.total_price));
        View total = row(2);
        assertEquals("Итого: 125.0грн.", text(total, R.id.final_price));
        assertEquals(View.GONE, total.findViewById(R.id.empty_cart_indicator).getVisibility());
        assertNotNull(row(3).findViewById(R.id.buy));
        Toolbar bar = (Toolbar) activity.findViewById(android.support.v7.appcompat.R.id.action_bar);
        Bitmap counted = ((BitmapDrawable) bar.getLogo()).getBitmap();
        assertTrue(counted.isMutable());  // a copy of the counted icon, drawn on
        assertEquals(0xFFC62828, counted.getPixel(24, 2));

        page.downItem("5");
        assertEquals("Количество: 1", text(row(1), R.id.product_count));
        page.downItem("5");
        page.downItem("3");
        assertEquals(2, cart.getAdapter().getCount());
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.empty_cart_indicator).getVisibility());
        assertEquals("Итого: 0.0грн.", text(row(0), R.id.final_price));
        assertNull(row(1).findViewById(R.id.buy));

        page.updateCart("[]");
        assertEquals(0xFF2E7D32, ((BitmapDrawable) bar.getLogo()).getBitmap().getPixel(24, 2));  // the plain icon
    }

    private DrawerLayout drawer() {
        return (DrawerLayout) activity.findViewById(R.id.drawer_layout);
    }

    /** The drawer's animation run to its end (nothing draws here). */
    private void settle() {
        Host.idle();
        drawer().computeScroll();
        Host.idle();
    }

    private void toggleFromHomeButton() {
        Toolbar bar = (Toolbar) activity.findViewById(android.support.v7.appcompat.R.id.action_bar);
        Host.find(bar, ImageButton.class).performClick();  // the drawer indicator
        settle();
    }

    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) return true;
        }
        return false;
    }

    @Test
    public void homeButtonOpensAndClosesTheCartWithTitleAndAnalytics() {
        toggleFromHomeButton();
        assertTrue(drawer().isDrawerOpen(cart));
        assertEquals("КОРЗИНА", activity.getSupportActionBar().getTitle());
        assertTrue(logged("EasyTracker", "action=Открытие корзины"));
        toggleFromHomeButton();
        assertFalse(drawer().isDrawerOpen(cart));
        assertEquals("Магазин", activity.getSupportActionBar().getTitle());
        assertTrue(logged("EasyTracker", "action=Закрытие корзины"));
    }

    @Test
    public void tappedProductClosesTheDrawerAndOpensItsPage() {
        page.updateCart("[" + product(3, 1, 100, inSeconds(600), "") + "]");
        toggleFromHomeButton();
        cart.performItemClick(row(0), 0, cart.getAdapter().getItemId(0));
        settle();
        assertFalse(drawer().isDrawerOpen(cart));
        assertEquals("https://m.shop.example/product/30/3", Host.browser(activity).url());
    }

    @Test
    public void buyOpensDeliveryOnlyWithProducts() {
        String oneProduct = "[" + product(3, 1, 100, inSeconds(600), "") + "]";
        page.updateCart(oneProduct);
        toggleFromHomeButton();
        View buyOnScreen = row(2).findViewById(R.id.buy);
        page.updateCart("[]");
        buyOnScreen.performClick();
        settle();
        assertEquals("Корзина пуста", ShadowToast.getTextOfLatestToast());
        assertTrue(drawer().isDrawerOpen(cart));

        page.updateCart(oneProduct);
        row(2).findViewById(R.id.buy).performClick();
        settle();
        assertFalse(drawer().isDrawerOpen(cart));
        assertEquals("https://m.shop.example/order/delivery", Host.browser(activity).url());
    }

    @Test
    public void deleteAndReserveButtonsRunTheirPageCalls() {
        page.updateCart("[" + product(3, 1, 100, inSeconds(-5), "") + "]");
        View row = row(0);
        row.findViewById(R.id.delete_from_cart).performClick();
        assertTrue(logged("JS_CALL", "Mamam.app.cart.remove(30,3,\"M\")"));
        assertEquals("javascript:Mamam.cart.reloadTopMenuCart();", Host.browser(activity).url());
        assertEquals(View.GONE, row.findViewById(R.id.delete_from_cart).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.updating_cart_indicator).getVisibility());
        assertTrue(logged("EasyTracker", "action=Удаление товара, label=Платье &quot;3&quot;"));

        row(0).findViewById(R.id.reserve_expired).performClick();
        assertEquals("javascript:Mamam.app.cart.update(30,3,\"M\",\"t3\");", Host.browser(activity).url());
        assertTrue(logged("EasyTracker", "action=Продление резерва"));
    }

    @Test
    public void reserveTimerCountsDownThenShowsTheUpdateButton() {
        page.updateCart("[" + product(3, 1, 100, inSeconds(2), "") + "]");
        Host.idle();
        View row = cart.getChildAt(0);  // the row on screen
        TextView timer = (TextView) row.findViewById(R.id.timer);
        assertTrue(Host.waitFor(() -> timer.getText().toString().matches("0 ч\\. 00 мин\\. 0[0-2] сек\\.")));
        assertEquals(View.GONE, row.findViewById(R.id.reserve_expired).getVisibility());
        assertTrue(Host.waitFor(() -> row.findViewById(R.id.reserve_expired).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, row.findViewById(R.id.reserv_indicators).getVisibility());
    }

    @Test
    public void thumbnailReplacesThePlaceholder() {
        String image = new File("src/main/res/drawable/ic_launcher.png").toURI().toString();
        page.updateCart("[" + product(3, 1, 100, inSeconds(600), image) + "]");
        View row = row(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.img_loading_indicator).getVisibility());
        assertTrue(Host.waitFor(() -> row.findViewById(R.id.img_loading_indicator).getVisibility() == View.GONE));
        Bitmap shown = ((BitmapDrawable) ((ImageView) row.findViewById(R.id.product_img)).getDrawable()).getBitmap();
        assertEquals(48, shown.getWidth());  // the 48 px thumbnail, not the 60 px placeholder
    }

    @Test
    public void longPressOffersTheProductOptions() {
        page.updateCart("[" + product(3, 1, 100, inSeconds(600), "") + "]");
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(cart.getOnItemLongClickListener().onItemLongClick(cart, row(1), 1, ShoppingCartIdentifier.TOTAL_FIELD));
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());

        String[] expected = {
                "https://m.shop.example/product/30/3",
                "https://m.shop.example/event/30",
                "javascript:Mamam.app.cart.update(30,3,\"M\",\"t3\");",
                "javascript:Mamam.cart.reloadTopMenuCart();"};
        for (int item = 0; item < expected.length; item++) {
            assertTrue(cart.getOnItemLongClickListener().onItemLongClick(cart, row(0), 0, 3));
            AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Платье \"3\"", shadowOf(options).getTitle().toString());
            assertEquals(4, options.getListView().getCount());
            shadowOf(options).clickOnItem(item);
            assertEquals(expected[item], Host.browser(activity).url());
        }
    }

    @Test
    public void cartSurvivesRecreation() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Host.jsi(controller.get()).updateCart("[" + product(3, 2, 100, inSeconds(600), "") + "]");
        controller.recreate();
        ListView restored = (ListView) controller.get().findViewById(R.id.cart_list);
        assertNotSame(cart, restored);
        assertEquals(3, restored.getAdapter().getCount());
        View row = restored.getAdapter().getView(0, null, restored);
        assertEquals("Количество: 2", text(row, R.id.product_count));
    }
}
