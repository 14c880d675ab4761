// Stand-in for the Facebook SDK's LoginManager: the Facebook app is installed, its user (user, which a run may set) signed in and agreeing, so a login gets the user's id and a token from the sign-in service (the server stand-in) and hands them to onSuccess.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collection;

import org.json.JSONObject;

public final class LoginManager {
    /** The e-mail address of the Facebook account signed in on this phone. */
    public static String user = "facebook.member@example.com";

    private static final LoginManager instance = new LoginManager();
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final FacebookCallback<LoginResult> target = callback;
        if (target == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                LoginResult result = null;
                Exception failure = null;
                try (InputStream in = new URL("https://graph.facebook.com/authorize?provider=facebook&account="
                        + URLEncoder.encode(user, "UTF-8")).openStream()) {
                    JSONObject signedIn = new JSONObject(new String(in.readAllBytes(), "UTF-8"));
                    result = new LoginResult(new AccessToken(signedIn.getString("token"), signedIn.getString("id")));
                } catch (Exception e) {
                    failure = e;
                }
                final LoginResult success = result;
                final Exception error = failure;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (success != null) {
                            target.onSuccess(success);
                        } else {
                            target.onError(new FacebookException("Log in attempt failed: " + error));
                        }
                    }
                });
            }
        }).start();
    }
}
