/*
 * Bridge object exposed to page JavaScript. Its annotated methods let the page copy a phone number
 * to the clipboard, log messages, register named callbacks, start Google account and access token
 * requests and update a shopping cart. Callbacks registered by the page are stored in an
 * MEventAdapter by event name and later run in the BrowserView with a single string argument.
 * Account choices come back through onAccountReceived. In Java mode that method also starts the
 * token request, whose result arrives in onAccessTokenReceived and goes to the page's
 * tokenReceived callback.
 */
package pkg.browser.unit;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.google.android.gms.common.AccountPicker;

import pkg.async.task.auth.AsyncTokenReceiver;
import pkg.interfaces.account.OnAccessTokenGetListener;
import pkg.interfaces.account.OnAccountGetListener;
import pkg.shopping.cart.JSONCart;
import pkg.shopping.cart.ShoppingCartList;
import pkg.support.development.MLog;

import ua.com.mammam.MainActivity;

public class JSI implements OnAccountGetListener, OnAccessTokenGetListener {

    /**
     * ALIAS is the JavaScript name the interface is registered under after each page load; the
     * other two are the event names the page registers callbacks for.
     */
    public static final String
            ALIAS = "application"
            , ACCOUNT_RECEIVED = "accountReceived"
            , TOKEN_RECEIVED = "tokenReceived";

    /**
     * MODE decides what onAccountReceived does: JS mode only forwards the account to the page,
     * while Java mode also fetches a token. It is reset to JS mode after each account result.
     */
    private static final int MODE_RETURN_IN_JS = 0, MODE_RETURN_IN_JAVA = 1;

    private int MODE = MODE_RETURN_IN_JS;

    BrowserView browser;
    AsyncTokenReceiver asyncTokenReceiver;
    MEventAdapter eventAdapter;
    ShoppingCartList shoppingCart;

    /**
     * Every account or token request clears this flag, and none of this class's methods set it
     * back to true. The page reads it through isAllowOpenDialog.
     */
    boolean allowOpenDialog = true;
    Activity context;

    public JSI(Activity context, BrowserView browserView) {
        this.context = context;
        this.browser = browserView;
        this.eventAdapter = new MEventAdapter();
    }

    public JSI addShoppingCart(ShoppingCartList list) {
        this.shoppingCart = list;
        return this;
    }

    private void setMode(int mode) {
        this.MODE = mode;
    }

    @JavascriptInterface
    public void callNumber(String number) {
        MLog.w("CALL", "NUMBER: " + number);
        // Despite the method name, the number is only copied to the clipboard and a toast is
        // shown; no call is placed.
        if (context != null) {

            // в клипборд
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("label", number);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(context, "\u040c\u043e\u043c\u0435\u0440 \u0441\u043a\u043e\u043f\u0438\u0440\u043e\u0432\u0430\u043d \u0432 \u0431\u0443\u0444\u0444\u0435\u0440 \u043e\u0431\u043c\u0435\u043d\u0430", Toast.LENGTH_LONG).show();
        }
    }

    @JavascriptInterface
    public boolean isAllowOpenDialog() {
        return allowOpenDialog;
    }

    @JavascriptInterface
    public void getAccount() {
        if (context != null) {
            allowOpenDialog = false;
            // The picker is limited to Google accounts, and its result returns to the activity
            // under MainActivity.ACCOUNT_PICKER_REQUEST.
            Intent intent = AccountPicker.newChooseAccountIntent(null, null, new String[]{"com.google"}, false, null, null, null, null);
            context.startActivityForResult(intent, MainActivity.ACCOUNT_PICKER_REQUEST);
        }
    }

    /**
     * Prepares a token receiver and switches to Java mode before opening the picker, so the chosen
     * account flows into that receiver in onAccountReceived.
     */
    @JavascriptInterface
    public void getAccessToken() {
        if (context != null) {
            allowOpenDialog = false;
            asyncTokenReceiver = new AsyncTokenReceiver(context);
            asyncTokenReceiver.setOnAccessTokenGetListener(this);
            setMode(MODE_RETURN_IN_JAVA);
            getAccount();
        }
    }

    /**
     * Overload for when the account name is already known. Any running receiver is cancelled and a
     * fresh one is executed, because an AsyncTask runs only once.
     */
    public void getAccessToken(String accountName) {
        if (context != null && accountName != null && !accountName.equals("")) {
            allowOpenDialog = false;
            if (asyncTokenReceiver != null && !asyncTokenReceiver.isCancelled())
                asyncTokenReceiver.cancel(true);
            asyncTokenReceiver = new AsyncTokenReceiver(context);
            asyncTokenReceiver.setOnAccessTokenGetListener(this);
            asyncTokenReceiver.setAccountName(accountName);
            asyncTokenReceiver.execute();
        }
    }

    /**
     * Registering an event name that already exists replaces its stored callback instead of adding
     * a second one.
     */
    @JavascriptInterface
    public void onSetEventListener(String event, String callBack) {
        MLog.w("ON_SET_EVENT_LISTENER", "SET LISTENER: " + callBack + " \n FOR EVENT: " + event);
        if (eventAdapter != null)
            eventAdapter.addEvent(new MEvent(event, callBack));
    }

    @JavascriptInterface
    public void log(String message) {
        MLog.w("JS_LOG", "MESSAGE: " + message + ";");
    }

    @Override
    public void onAccountReceived(String accountName) {
        switch (MODE) {
            case MODE_RETURN_IN_JS: {
                if (eventAdapter != null && browser != null && eventAdapter.getEvent(ACCOUNT_RECEIVED) != null) {
                    MLog.w("PREPARE TO EXECUTE JS...");
                    eventAdapter.getEvent(ACCOUNT_RECEIVED).execute(browser, accountName);
                }
                break;
            }
            // The account is also passed to the page if it registered accountReceived, and then
            // the receiver prepared in getAccessToken is started with it.
            case MODE_RETURN_IN_JAVA: {
                if (asyncTokenReceiver != null) {
                    if (eventAdapter != null && browser != null && eventAdapter.getEvent(ACCOUNT_RECEIVED) != null)
                        eventAdapter.getEvent(ACCOUNT_RECEIVED).execute(browser, accountName);

                    asyncTokenReceiver.setAccountName(accountName);
                    asyncTokenReceiver.execute();
                }

                break;
            }
        }
        // Because of this reset, a later account pick without getAccessToken only notifies the
        // page.
        setMode(MODE_RETURN_IN_JS);
    }

    @Override
    public void onAccessTokenReceived(String token) {
        // Null or empty tokens are only logged and never passed to the page.
        if (eventAdapter != null && browser != null && eventAdapter.getEvent(TOKEN_RECEIVED) != null
                && token != null && !token.equals("")) {
            MLog.w("PREPARE TO EXECUTE JS...");
            eventAdapter.getEvent(TOKEN_RECEIVED).execute(browser, token);
        } else {
            MLog.w("CANT RETURN TOKEN!");
        }
    }

    @JavascriptInterface
    public void downItem(String item) {
        MLog.w("ITEM_FROM_JS", "TRY TO REMOVE ITEM WITH ID: " + item);
        // item must parse as an integer, otherwise Integer.valueOf throws NumberFormatException.
        if(shoppingCart != null && context != null)
            shoppingCart.downProduct(Integer.valueOf(item));
        else
            MLog.w("ITEM_FROM_JS", "CANT REMOVE FROM SHOPPING CART");
    }

    @JavascriptInterface
    public void updateCart(String cart) {
        MLog.w("JSON", "JSON: " + cart);
        // Replaces the cart's products with those parsed from the page's JSON.
        if(shoppingCart != null)
            shoppingCart.setProducts(JSONCart.getProductsWithJSON(cart));
    }
}
