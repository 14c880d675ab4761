/*
 * Sends a social sign-in (Facebook id and token, or Google token) to the server's login form and
 * hands the JSON reply to a callback. One Session is created lazily and kept in a static field,
 * holding the "Fit_HI_WAY" preferences. Both entry points build their method fields, and login
 * then appends the shared fields and posts them on an AsyncTask. Any exception in the request or
 * in parsing becomes a reply with success false and the exception text as message, so the callback
 * always gets an object.
 */
package quaveza.giant.com.joroto;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.issc.Bluebit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Signs a member in with a Facebook or Google token: the token goes to the same server login form
 * that Activity_login posts e-mail and password to (action=login, method=facebook or google), and
 * the server's JSON reply is handed to the callback on the main thread.
 */
public class Session {

    public interface ResponseCallback {
        void call(Session session, JSONObject response);
    }

    /**
     * Kept for the life of the process; the preferences come from the context passed on the first
     * call.
     */
    private static Session sSession;
    private final SharedPreferences settings;

    private Session(Context context) {
        settings = context.getSharedPreferences("Fit_HI_WAY", 0);
    }

    /**
     * Synchronized so that two threads calling first at once still create one instance.
     */
    public static synchronized Session sharedSession(Context context) {
        if (sSession == null)
            sSession = new Session(context);
        return sSession;
    }

    public void tryFacebookLogin(String userId, String token, ResponseCallback callback) {
        List<NameValuePair> params1 = new ArrayList<>();
        params1.add(new BasicNameValuePair("method", "facebook"));
        params1.add(new BasicNameValuePair("fbid", userId));
        params1.add(new BasicNameValuePair("token", token));
        login(params1, callback);
    }

    public void tryGoogleLogin(String token, ResponseCallback callback) {
        List<NameValuePair> params1 = new ArrayList<>();
        params1.add(new BasicNameValuePair("method", "google"));
        params1.add(new BasicNameValuePair("token", token));
        login(params1, callback);
    }

    private void login(final List<NameValuePair> params1, final ResponseCallback callback) {
        // The caller's list is extended in place with the fields that every login sends.
        params1.add(new BasicNameValuePair("action", "login"));
        // "00" is sent for ClientID or MeterID when that preference was never stored.
        params1.add(new BasicNameValuePair("ClientID", settings.getString("clientid", "00")));
        params1.add(new BasicNameValuePair("MeterID", settings.getString("meterid", "00")));
        // Cast to int and concatenated, so the field is sent as whole-number text.
        params1.add(new BasicNameValuePair("iApp", (int) ADApplication.iApp + ""));
        new AsyncTask<Void, Void, JSONObject>() {
            @Override
            protected JSONObject doInBackground(Void... params) {
                BasicHttpParams httpParameters = new BasicHttpParams();
                // Connecting and reading each time out after 15 seconds; a timeout lands in the
                // catch below.
                HttpConnectionParams.setConnectionTimeout(httpParameters, 15000);
                HttpConnectionParams.setSoTimeout(httpParameters, 15000);
                HttpPost httpRequest = new HttpPost("https://portal.example/app/svs");
                DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
                try {
                    httpRequest.setEntity(new UrlEncodedFormEntity(params1, "UTF-8"));
                    HttpResponse httpResponse = httpClient.execute(httpRequest);
                    // The body is parsed whatever the status code, so a non-JSON error page throws
                    // and becomes the failure reply.
                    return new JSONObject(EntityUtils.toString(httpResponse.getEntity()));
                } catch (Exception e) {
                    Bluebit.writeToFile(e.toString(), null);
                    // the callers read success and message of every reply
                    Map<String, Object> failure = new HashMap<>();
                    failure.put("success", false);
                    failure.put("message", e.toString());
                    return new JSONObject(failure);
                } finally {
                    // Shuts the client down after both the return and the failure reply.
                    httpClient.getConnectionManager().shutdown();
                }
            }

            @Override
            protected void onPostExecute(JSONObject response) {
                // onPostExecute runs on the main thread, so the callback can touch views directly.
                callback.call(Session.this, response);
            }
        }.execute();
    }
}
