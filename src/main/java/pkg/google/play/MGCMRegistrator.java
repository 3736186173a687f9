/*
 * Registers the device with GCM on a background thread and keeps the registration id and app
 * version code in private shared preferences. registration() starts the task only when
 * getRegistrationId returns an empty string, that is when no id is stored or the stored version
 * code differs from the current one. The id returned by register is not kept here;
 * MGCMBroadcastReceiver receives it by broadcast and then calls sendRegistrationIdToBackend,
 * storeRegistrationId and storeAppVersion. The task result is an empty string on success or an
 * error message, which onPostExecute logs.
 */
package pkg.google.play;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

import pkg.application.App;
import pkg.async.task.server.token.TokenGetter;
import pkg.interfaces.server.token.OnServerAccessTokenReceived;
import pkg.market.BackendRegistrator;
import pkg.support.development.MLog;

public class MGCMRegistrator extends AsyncTask<Void, Void, String> {

    private final static String TAG = "GCM_REGISTRATION";

    private final static String GOOGLE_PLAY_SHARED_PREFS = "googlePlaySharedPrefs";

    private final static String GCM_CLIENT_ID = "registration_id";
    private final static String APP_VERSION = "appVersion";
    private final static String SENDER_ID = "YOUR_GCM_SENDER_ID";

    private GoogleCloudMessaging gcm;
    private Activity context;

    public MGCMRegistrator(Activity context) {
        this.context = context;
        // The instance is fetched here and again in doInBackground if it is still null there.
        gcm = GoogleCloudMessaging.getInstance(context);
    }

    /**
     * Пытаемся зарегистрироваться на GCM немедленно; если не удалось,
     * регистрация завершится при получении broadcast.
     */

    @Override
    protected String doInBackground(Void... params) {
        String msg = "";
        if (gcm == null) {
            gcm = GoogleCloudMessaging.getInstance(context);
            MLog.w(TAG, "GCM was NULL!");
        }
        try {
            MLog.w(TAG, "\u040f\u044b\u0442\u0430\u0435\u043c\u0441\u042f \u0437\u0430\u0440\u0435\u0433\u0438\u0441\u0442\u0440\u0438\u0440\u043e\u0432\u0430\u0442\u044c\u0441\u042f!");
            // The returned id is discarded; only a failure changes the result string.
            gcm.register(SENDER_ID);
        } catch (IOException ex) {
            MLog.w(TAG, "Error :" + ex.getMessage());
            MLog.w(TAG, "Can't reg immediately... waiting for broadcast...");
            msg = "Error :" + ex.getMessage();
        } catch (Exception e) {
            MLog.w(TAG, "Error :" + e.getMessage());
            MLog.w(TAG, "Can't reg immediately... waiting for broadcast...");
            msg = "Error :" + e.getMessage();
        }
        return msg;
    }


    /**
     * Works in two steps: a TokenGetter keyed by the device id fetches a server token and time,
     * and only when both are non-null and non-empty does a BackendRegistrator send the device id,
     * GCM id, version code, version name, token and time. If the token step fails nothing is sent
     * and nothing here retries. A null context does nothing.
     */
    public static void sendRegistrationIdToBackend(final String clientId, final Context context) {
        if (context != null) {
            TokenGetter tokenGetter = new TokenGetter();
            tokenGetter
                    .setDeviceId(App.getUniqId(context))
                    .setOnServerAccessTokenReceived(new OnServerAccessTokenReceived() {
                        @Override
                        public void get(String token, String time) {
                            if ((!"".equals(token)) && (token != null) && (!"".equals(time)) && (time != null)) {
                                String codeVer = String.valueOf(App.getAppVersion(context));
                                String verName = App.getAppVersionName(context);
                                String deviceId = App.getUniqId(context);
                                BackendRegistrator registrator = new BackendRegistrator();
                                registrator
                                        .setId(deviceId)
                                        .setGCMClientId(clientId)
                                        .setCodeVer(codeVer)
                                        .setVerName(verName)
                                        .setToken(token)
                                        .setTime(time)
                                        .go();
                            }
                        }
                    }).go();
        }
    }

    /**
     * Returns an empty string both when no id is stored and when the stored version code differs
     * from the current one. The default of Integer.MIN_VALUE keeps a missing version from matching
     * a real one; for example a stored 5 against a current 6 returns an empty string.
     */
    public static String getRegistrationId(Context context) {
        SharedPreferences prefs = getGCMPreferences(context);
        String registrationId = prefs.getString(GCM_CLIENT_ID, "");
        if (registrationId.equals("")) {
            MLog.w(TAG, "Registration not found.");
            registrationId = "";
        } else {
            MLog.w(TAG, "RegId is: " + registrationId);
            int registeredVersion = prefs.getInt(APP_VERSION, Integer.MIN_VALUE);
            int currentVersion = App.getAppVersion(context);
            if (registeredVersion != currentVersion) {
                MLog.w(TAG, "App version changed.");
                registrationId = "";
            } else {
                MLog.w(TAG, "App version is: " + App.getAppVersionName(context));
            }
        }
        return registrationId;
    }

    /**
     * True when registration has to be run again.
     */
    public static boolean needUpdate(Context context) {
        return getRegistrationId(context).equals("");
    }

    private static SharedPreferences getGCMPreferences(Context context) {
        return context.getSharedPreferences(GOOGLE_PLAY_SHARED_PREFS, Context.MODE_PRIVATE);
    }

    public static void storeRegistrationId(Context context, String registrationId) {
        SharedPreferences prefs = getGCMPreferences(context);
        if (prefs != null) {
            // commit writes to disk before returning and is called from the receiver on the main
            // thread.
            prefs.edit().putString(GCM_CLIENT_ID, registrationId).commit();
        }
    }

    public static void storeAppVersion(Context context, int version) {
        SharedPreferences prefs = getGCMPreferences(context);
        if (prefs != null) {
            prefs.edit().putInt(APP_VERSION, version).commit();
        }
    }

    /**
     * An AsyncTask can be executed only once, so each instance's go() may be called only once.
     */
    public void go() {
        execute();
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        MLog.w(TAG, s);
    }

    public static void registration(Activity activity) {
        MGCMRegistrator controller = new MGCMRegistrator(activity);
        // The controller is created even when registration is skipped; it simply never runs.
        if (getRegistrationId(activity).equals("")) {
            controller.go();
        }

        MLog.w(TAG, "Andriod ID: " + App.getUniqId(activity));
    }

}
