/*
 * Stand-in for Google Cloud Messaging (not served at all): a plain push service that makes a
 * registration id and delivers the registration broadcast to the app, as the service does.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context.getApplicationContext());
    }

    public String register(String... senderIds) throws IOException {
        String registrationId = UUID.randomUUID().toString();
        Intent registration = new Intent("com.google.android.c2dm.intent.REGISTRATION");
        registration.setPackage(context.getPackageName());
        registration.putExtra("registration_id", registrationId);
        context.sendBroadcast(registration);
        return registrationId;
    }
}
