// Stand-in for GoogleAuthUtil: Google Play services is not on this phone, so no token can be had.
package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;

public final class GoogleAuthUtil {

    public static String getToken(Context context, String accountName, String scope)
            throws IOException, UserRecoverableAuthException {
        throw new UserRecoverableAuthException("GooglePlayServicesNotAvailable", null);
    }
}
