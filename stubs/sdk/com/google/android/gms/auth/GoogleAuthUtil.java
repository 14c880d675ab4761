// Stand-in for GoogleAuthUtil: Google Play services is on this phone, so a token for the account comes from the sign-in service (the server stand-in).
package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public final class GoogleAuthUtil {

    public static String getToken(Context context, String accountName, String scope)
            throws IOException, UserRecoverableAuthException {
        try (InputStream in = new URL("https://www.googleapis.com/authorize?provider=google&account="
                + URLEncoder.encode(accountName, "UTF-8")).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), "UTF-8")).getString("token");
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
