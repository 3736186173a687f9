package ua.com.mammam;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import pkg.browser.unit.JSI;
import pkg.market.MMarket;

@RunWith(AppTestRunner.class)
public class AccountTest {
    private static final String SCOPE = "oauth2:https://www.googleapis.com/auth/userinfo.email";
    private final Account account = new Account("user@example.com", "com.google");
    private MainActivity activity;
    private JSI page;

    @Before
    public void start() {
        activity = Host.start();
        page = Host.jsi(activity);
        page.onSetEventListener(JSI.ACCOUNT_RECEIVED, "onAccount");
        page.onSetEventListener(JSI.TOKEN_RECEIVED, "onToken");
        shadowOf(AccountManager.get(activity)).addAccount(account);
    }

    /** The started activity for this request code, answered with the account the user chose. */
    private void answer(int requestCode) {
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        shadow.receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, account.name));
    }

    private String lastJavascript() {
        return Host.browser(activity).url();
    }

    @Test
    public void chosenAccountReachesThePage() {
        assertTrue(page.isAllowOpenDialog());
        page.getAccount();
        assertFalse(page.isAllowOpenDialog());
        answer(MainActivity.ACCOUNT_PICKER_REQUEST);
        assertEquals("javascript:var bufferFunction = onAccount;bufferFunction('user@example.com');", lastJavascript());
    }

    @Test
    public void tokenOfTheChosenAccountReachesThePage() {
        AccountManager.get(activity).setAuthToken(account, SCOPE, "token-1");
        page.getAccessToken();
        answer(MainActivity.ACCOUNT_PICKER_REQUEST);
        assertTrue(Host.waitFor(() -> lastJavascript().contains("onToken")));
        assertEquals("javascript:var bufferFunction = onToken;bufferFunction('token-1');", lastJavascript());
    }

    @Test
    public void accessNotYetGrantedAsksThenFetchesTheTokenAgain() {
        page.getAccessToken();
        answer(MainActivity.ACCOUNT_PICKER_REQUEST);
        assertTrue(Host.waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null));
        assertTrue(lastJavascript().contains("onAccount"));  // the empty token reached no callback

        AccountManager.get(activity).setAuthToken(account, SCOPE, "token-2");  // the user grants access
        answer(MainActivity.AUTH_PERMISSION_REQUEST);
        assertTrue(Host.waitFor(() -> lastJavascript().contains("onToken")));
        assertEquals("javascript:var bufferFunction = onToken;bufferFunction('token-2');", lastJavascript());
    }

    @Test
    public void pageWithoutListenersStillGetsItsTokenFetched() {
        activity = Host.start();  // a page that registered neither listener
        page = Host.jsi(activity);
        page.getAccount();
        answer(MainActivity.ACCOUNT_PICKER_REQUEST);

        AccountManager.get(activity).setAuthToken(account, SCOPE, "token-3");
        page.getAccessToken();
        answer(MainActivity.ACCOUNT_PICKER_REQUEST);
        assertTrue(Host.waitFor(() -> ShadowLog.getLogsForTag("MLOG").stream()
                .anyMatch(log -> log.msg.equals("CANT RETURN TOKEN!"))));
        assertEquals(MMarket.HOME_PAGE, lastJavascript());  // no callback ran
    }

    @Test
    public void numberGoesToTheClipboardAndMessagesToTheLog() {
        page.callNumber("+380441234567");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("+380441234567", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(1, ShadowToast.shownToastCount());

        page.log("page ready");
        assertTrue(ShadowLog.getLogsForTag("JS_LOG").get(0).msg.contains("page ready"));
    }
}
