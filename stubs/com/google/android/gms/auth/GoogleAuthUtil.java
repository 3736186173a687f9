/*
 * Stand-in for Google Play services' GoogleAuthUtil (not served in a build with support 25.3.1):
 * hands on to the device's AccountManager, with the scope as the token type.
 */
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;

import java.io.IOException;

public class GoogleAuthUtil {
    /** Action of the stand-in's screen where the user grants the app access to an account. */
    public static final String GRANT_ACCESS_ACTION = "com.google.android.gms.auth.GRANT_ACCESS";

    public static String getToken(Context context, String accountName, String scope)
            throws IOException, UserRecoverableAuthException, GoogleAuthException {
        AccountManager accountManager = AccountManager.get(context);
        for (Account account : accountManager.getAccounts()) {
            if (account.name.equals(accountName)) {
                String token = accountManager.peekAuthToken(account, scope);
                if (token != null) {
                    return token;
                }
                Intent grant = new Intent(GRANT_ACCESS_ACTION);
                grant.putExtra(AccountManager.KEY_ACCOUNT_NAME, accountName);
                grant.putExtra(AccountManager.KEY_AUTH_TOKEN_LABEL, scope);
                throw new UserRecoverableAuthException("NeedPermission", grant);
            }
        }
        throw new GoogleAuthException("BadUsername");
    }
}
