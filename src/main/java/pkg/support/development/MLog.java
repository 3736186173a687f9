package pkg.support.development;

import android.util.Log;

/**
 * Development log: every message goes to the Android log as a warning.
 */
public class MLog {
    private static final String TAG = "MLOG";

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }
}
