/*
 * Stand-in for Google Play services' ConnectionResult (not served in a build with support 25.3.1):
 * only the result codes this app and the GooglePlayServicesUtil stand-in use.
 */
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
    public static final int SERVICE_VERSION_UPDATE_REQUIRED = 2;
    public static final int SERVICE_DISABLED = 3;
}
