/*
 * Checks that Google Play services are available, returning true if so. Otherwise it shows the
 * library's resolution dialog for recoverable errors or finishes the activity, returning false
 * either way.
 */
package pkg.google.play;

import android.app.Activity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import pkg.support.development.MLog;

public abstract class MGooglePlayServices {

    /**
     * Request code the resolution dialog uses when it starts its activity for a result.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    public static boolean checkPlayServices(Activity activity) {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, activity, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                MLog.w("GOOGLE_PLAY", "GOOGLE PLAY SERVICES NEED TO BE UPDATED!");
                activity.finish();
            }
            return false;
        }
        return true;
    }

}
