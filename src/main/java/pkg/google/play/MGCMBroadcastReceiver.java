/*
 * Handles the two GCM broadcast actions. On registration it takes the new id, sends it to the
 * backend, and stores it with the current version code through MGCMRegistrator. On a received
 * message it reads the subject, body and url extras and posts a notification only when all three
 * are present. Tapping the notification opens MainActivity carrying the same three extras under
 * the same keys.
 */
package pkg.google.play;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;

import pkg.support.development.MLog;

import ua.com.mammam.MainActivity;
import ua.com.mammam.R;

public class MGCMBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = "GCM_ID_RECEIVER";

    private static final String GCM_REGISTRATION_ACTION = "com.google.android.c2dm.intent.REGISTRATION";
    private static final String GCM_RECEIVED_ACTION = "com.google.android.c2dm.intent.RECEIVE";

    /**
     * Prefix for the action of each notification intent; showNotification appends a timestamp to
     * it.
     */
    public static final String OPEN_ACTION = "mamam.notification.open";

    /**
     * These keys are used both to read the incoming message extras and to pass them on to
     * MainActivity.
     */
    public static final String TITLE_KEY = "subject";
    public static final String DESCRIPTION_KEY = "body";
    public static final String URL_KEY = "url";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        MLog.w("Broadcaster", "Action: " + action);
        if (GCM_REGISTRATION_ACTION.equals(action)) {
            final String regId = intent.getExtras().getString("registration_id");
            // A null or empty id skips sending, storing and the version update.
            if ((regId != null) && !regId.equals("")) {
                MGCMRegistrator.sendRegistrationIdToBackend(regId, context);
                MGCMRegistrator.storeRegistrationId(context, regId);
                // If package info cannot be read the id is still sent and stored but the version
                // is not, so getRegistrationId later finds a version that does not match and
                // reports no registration.
                PackageInfo packageInfo = null;
                try {
                    packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    MLog.w(TAG, "packageInfo ERROR!");
                }
                if (packageInfo != null) {
                    MGCMRegistrator.storeAppVersion(context, packageInfo.versionCode);
                }
                MLog.w("GCM_REGISTRATION", "SUCCESS!");
            }

        } else if (GCM_RECEIVED_ACTION.equals(action)) {

            // Messages with no extras at all are ignored without a log line.
            if (intent.getExtras() != null) {
                final String title = intent.getStringExtra(TITLE_KEY);
                final String description = intent.getStringExtra(DESCRIPTION_KEY);
                final String url = intent.getStringExtra(URL_KEY);

                if ((title != null) && (description != null) && (url != null)) {
                    MLog.w("Broadcaster", "subject: " + title + ";body: " + description + ";url: " + url + ";");
                    showNotification(context, title, description, url);
                } else {
                    // Only the first missing field in the order title, description, url is logged.
                    if (title == null)
                        MLog.w("NOTIFICATION", "title is null");
                    else if (description == null)
                        MLog.w("NOTIFICATION", "description is null");
                    else if (url == null)
                        MLog.w("NOTIFICATION", "url is null");
                }
            }
        }

    }

    public static void showNotification(Context context, String title, String description, String url) {
        Intent notificationIntent = new Intent(context, MainActivity.class);
        // Adding the current time to the action makes every intent distinct, so the PendingIntent
        // below with request code 0 and FLAG_UPDATE_CURRENT does not replace the extras of an
        // earlier, still visible notification.
        notificationIntent.setAction(MGCMBroadcastReceiver.OPEN_ACTION + "." + String.valueOf(System.currentTimeMillis()));
        notificationIntent.putExtra(MGCMBroadcastReceiver.TITLE_KEY, title);
        notificationIntent.putExtra(MGCMBroadcastReceiver.DESCRIPTION_KEY, description);
        notificationIntent.putExtra(MGCMBroadcastReceiver.URL_KEY, url);
        // The intent only names MainActivity; reading the extras is left to that activity.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.notification_icon);
        // The notification dismisses itself when tapped, plays the default notification sound, and
        // shows the body as ticker text.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setLargeIcon(icon)
                .setSmallIcon(R.drawable.notification_icon_small)
                .setContentTitle(title)
                .setContentText(description)
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setWhen(System.currentTimeMillis())
                .setOnlyAlertOnce(true)
                .setTicker(description);
        NotificationManager mn = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The current time cut to an int serves as the notification id, so each message gets its
        // own entry instead of replacing the last one.
        mn.notify((int) System.currentTimeMillis(), mBuilder.build());
    }

}
