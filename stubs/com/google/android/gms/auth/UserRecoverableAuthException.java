/*
 * Stand-in for Google Play services' UserRecoverableAuthException (not served in a build with
 * support 25.3.1): carries the intent of the screen where the user grants access.
 */
package com.google.android.gms.auth;

import android.content.Intent;

public class UserRecoverableAuthException extends GoogleAuthException {
    private final Intent intent;

    public UserRecoverableAuthException(String message, Intent intent) {
        super(message);
        this.intent = intent;
    }

    public Intent getIntent() {
        return new Intent(intent);
    }
}
