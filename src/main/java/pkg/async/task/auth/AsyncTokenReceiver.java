/*
 * Fetches an OAuth2 access token for a chosen account off the main thread and hands it to a
 * listener on the main thread. setAccountName and setOnAccessTokenGetListener must be called
 * before execute; with an empty account name or a null activity no request is made and the
 * listener gets an empty string. Every failure also yields an empty string, and when the user must
 * grant access the consent screen is additionally started from the activity with
 * MainActivity.AUTH_PERMISSION_REQUEST, so the activity's result handling takes over.
 */
package pkg.async.task.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;

import java.io.IOException;

import pkg.interfaces.account.OnAccessTokenGetListener;
import pkg.support.development.MLog;

import ua.com.mammam.MainActivity;

public class AsyncTokenReceiver extends AsyncTask<String, Void, String> {
    Activity context;
    /**
     * Starts empty rather than null so the equals check in doInBackground has a value to compare.
     */
    String accountName = "";
    OnAccessTokenGetListener onAccessTokenGetListener;

    public AsyncTokenReceiver(Activity contetx){
        super();
        context = contetx;
    }

    public void setAccountName(String account){
        accountName = account;
    }

    public void setOnAccessTokenGetListener(OnAccessTokenGetListener onAccessTokenGetListener) {
        this.onAccessTokenGetListener = onAccessTokenGetListener;
    }

    /**
     * The params given to execute are ignored; the account comes from setAccountName.
     * GoogleAuthUtil.getToken blocks on the network, which is why it runs here in the background.
     */
    @Override
    protected String doInBackground(String... params) {
        String token = "";
        if(context != null && !accountName.equals("")) {
            try {
                MLog.w("ACCOUNT_NAME", "ACCOUNT NAME BEFORE TOKEN GET REQUEST: " + accountName);
                token = GoogleAuthUtil.getToken(context, accountName, "oauth2:https://www.googleapis.com/auth/userinfo.email");
                MLog.w("ACCOUNT_NAME", "ACCOUNT NAME AFTER TOKEN GET REQUEST: " + accountName);
            } catch (UserRecoverableAuthException userAuthEx) {
                // The user must grant access first. The exception's intent is started from the
                // activity, on its main thread, so the result returns there, and this run still
                // yields an empty token.
                final Intent intent = userAuthEx.getIntent();

                // Logs every extra of the consent intent, each as key, value and value type.
                Bundle bundle = intent.getExtras();

                for (String key : bundle.keySet()) {
                    Object value = bundle.get(key);
                    Log.d("EXTRA_PRINT", String.format("IN ASYNC: %s %s (%s)", key,
                            value.toString(), value.getClass().getName()));
                }

                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        context.startActivityForResult(intent, MainActivity.AUTH_PERMISSION_REQUEST);
                    }
                });
                MLog.w("TOKEN_EXEPTION", "UserRecoverableAuthException");
                userAuthEx.printStackTrace();
                // Returns early with the empty token; IOException and GoogleAuthException instead
                // fall through to the final return with the same empty result.
                return token;
            } catch (IOException transientEx) {
                MLog.w("TOKEN_EXEPTION", "IOException");
                transientEx.printStackTrace();
            } catch (GoogleAuthException authEx) {
                MLog.w("TOKEN_EXEPTION", "GoogleAuthException: account name - " + accountName);
                authEx.printStackTrace();
            }
        }
        return token;
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }

    /**
     * Runs on the main thread; an empty string tells the listener that no token was obtained,
     * whatever the reason.
     */
    @Override
    protected void onPostExecute(String accessToken) {
        onAccessTokenGetListener.onAccessTokenReceived(accessToken);
        super.onPostExecute(accessToken);
    }
}
