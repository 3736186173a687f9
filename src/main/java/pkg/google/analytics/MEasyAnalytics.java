/*
 * Sends screen and shopping-cart events to Google Analytics through EasyTracker. The screen
 * methods mark an activity's start and stop for the tracker. Each cart method passes an int event
 * code and a label to shoppingCartEvent, which resolves the category and the action name from
 * string resources and sends one event. A null context means nothing is sent and nothing fails.
 */
package pkg.google.analytics;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import pkg.support.development.MLog;

import ua.com.mammam.R;

public class MEasyAnalytics {

    private static final String TAG = "ANALYTICS";

    private static final int CART_CATEGORY_RESOURCE = R.string.analytics_shopping_cart_category;

    /**
     * Event codes passed to shoppingCartEvent; getEvent maps each to its action string resource,
     * so a new code needs both a constant here and a case there.
     */
    private static final int OPEN_CART = 0;
    private static final int CLOSE_CART = 1;
    private static final int DELETE_PRODUCT = 2;
    private static final int UPDATE_RESERVE_TIME = 3;

    private static final int OPEN_CART_RESOURCE = R.string.analytics_event_open_cart;
    private static final int CLOSE_CART_RESOURCE = R.string.analytics_event_close_cart;
    private static final int DELETE_PRODUCT_RESOURCE = R.string.analytics_event_delete_product;
    private static final int UPDATE_RESERVE_TIME_RESOURCE = R.string.analytics_event_update_reserve_time;

    /**
     * Label used for open and close events, which carry no detail, and the fallback action name in
     * getEvent.
     */
    public static final String EMPTY = "";

    /**
     * EasyTracker expects activityStart and activityStop to be paired, normally from the
     * activity's onStart and onStop.
     */
    public static final void openScreen(Activity context) {
        if (context != null) {
            EasyTracker
                    .getInstance(context)
                    .activityStart(context);
        }
    }

    public static final void closeScreen(Activity context) {
        if (context != null) {
            EasyTracker
                    .getInstance(context)
                    .activityStop(context);
        }
    }

    public static final void openCart(Context context) {
        shoppingCartEvent(context, OPEN_CART, EMPTY);
    }

    public static final void closeCart(Context context) {
        shoppingCartEvent(context, CLOSE_CART, EMPTY);
    }

    /**
     * The product name becomes the event label, so deletions can be told apart by product in
     * reports.
     */
    public static final void deleteProduct(Context context, String name) {
        shoppingCartEvent(context, DELETE_PRODUCT, name);
        MLog.w(TAG, "DELETE PRODUCT: " + name);
    }

    public static final void updateReserveTime(Context context, String time) {
        shoppingCartEvent(context, UPDATE_RESERVE_TIME, time);
        MLog.w(TAG, "UPDATE RESERVE TIME: " + time);
    }

    /**
     * Category and action are read from resources on every call; the value argument is null, so
     * the event carries only category, action and label. For DELETE_PRODUCT with label "Milk" the
     * event is (cart category, delete product action, "Milk").
     */
    private static final void shoppingCartEvent(Context context, int event, String label) {
        if (context != null) {
            EasyTracker tracker = EasyTracker.getInstance(context);
            if (tracker != null) {
                Resources resources = context.getResources();
                tracker.send(MapBuilder
                                .createEvent(resources.getString(CART_CATEGORY_RESOURCE),
                                        getEvent(resources, event),
                                        label,
                                        null)
                                .build()
                );
            }
        }
    }

    /**
     * A flag with no matching case returns EMPTY, and the event is still sent with an empty action
     * name.
     */
    private static final String getEvent(Resources resources, int flag) {
        String event = EMPTY;
        switch (flag) {
            case OPEN_CART:
                event = resources.getString(OPEN_CART_RESOURCE);
                break;
            case CLOSE_CART:
                event = resources.getString(CLOSE_CART_RESOURCE);
                break;
            case DELETE_PRODUCT:
                event = resources.getString(DELETE_PRODUCT_RESOURCE);
                break;
            case UPDATE_RESERVE_TIME:
                event = resources.getString(UPDATE_RESERVE_TIME_RESOURCE);
                break;
        }
        return event;
    }

}
