// Stand-in for Google Sign-In (not served by any registry here; a sign-in service is not rebuilt):
// the account signed in is the device's Google account, as the AccountManager lists it.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

public class GoogleSignIn {

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
        // Unlike Google Sign-In, no sign-in by the app is needed.
        return accounts.length == 0 ? null : new GoogleSignInAccount(accounts[0].name);
    }
}
