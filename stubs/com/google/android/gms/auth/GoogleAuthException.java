/*
 * Stand-in for Google Play services' GoogleAuthException (not served in a build with support
 * 25.3.1).
 */
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {
    public GoogleAuthException(String message) {
        super(message);
    }
}
