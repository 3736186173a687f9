/*
 * Stand-in for the Google Analytics v3 EasyTracker (not served): writes each screen start and
 * stop and each hit to the log.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public class EasyTracker {
    private static final String TAG = "EasyTracker";
    private static EasyTracker instance;

    public static synchronized EasyTracker getInstance(Context context) {
        if (instance == null) {
            instance = new EasyTracker();
        }
        return instance;
    }

    public void activityStart(Activity activity) {
        Log.i(TAG, "screen start: " + activity.getClass().getName());
    }

    public void activityStop(Activity activity) {
        Log.i(TAG, "screen stop: " + activity.getClass().getName());
    }

    public void send(Map<String, String> hit) {
        Log.i(TAG, "hit: " + hit);
    }
}
