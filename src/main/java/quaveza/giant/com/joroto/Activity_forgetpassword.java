/*
 * Sends a password-reset request for the address typed in two fields and shows the server's
 * answer. The click handler stores the joined address in acc_str, opens progressBar and starts
 * ForgetInBackground. The background task posts that address with ADApplication.iApp and returns
 * the raw reply text. onPostExecute then closes progressBar and reads the reply as JSON. The two
 * fields are shared between the click and the task, so the click must set both before the task
 * starts.
 */
package quaveza.giant.com.joroto;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.issc.Bluebit;

import java.util.ArrayList;
import java.util.List;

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
 * Forgotten password: the e-mail (two fields, as Activity_registered has it) goes to the server's
 * account form (method=forgetpassword), which mails the member a reset link. A success closes the
 * screen after a dialog; a refusal shows the server's message.
 */
public class Activity_forgetpassword extends AppCompatActivity {
    /**
     * Created on each submit and dismissed in onPostExecute, so the task relies on the click
     * having created it first.
     */
    ProgressDialog progressBar;
    /**
     * Written on the UI thread before the task is executed and read in doInBackground.
     */
    String acc_str = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetpassword);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        ((TextView) toolbar.findViewById(R.id.bar_txt1)).setText(R.string.login_forgetpassword);
        toolbar.findViewById(R.id.bar_img1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText acc = (EditText) findViewById(R.id.et1);
                EditText acc01 = (EditText) findViewById(R.id.et2);
                acc_str = acc.getEditableText().toString() + "@" + acc01.getEditableText().toString();
                // The result is exactly "@" only when both fields are empty; if just one field is
                // empty, the check passes and the partial address is sent.
                if (acc_str.equals("@")) {
                    Toast.makeText(Activity_forgetpassword.this, getString(R.string.toast_txt10), Toast.LENGTH_LONG).show();
                } else {
                    progressBar = new ProgressDialog(Activity_forgetpassword.this);
                    progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressBar.setMessage(getString(R.string.toast_txt7));
                    progressBar.show();
                    ForgetInBackground();
                }
            }
        });
    }

    private void ForgetInBackground() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String result = "";
                try {
                    BasicHttpParams httpParameters = new BasicHttpParams();
                    // Both limits are 15000 ms: 15 s to connect and 15 s of silence while reading.
                    HttpConnectionParams.setConnectionTimeout(httpParameters, 15000);
                    HttpConnectionParams.setSoTimeout(httpParameters, 15000);
                    HttpPost httpRequest = new HttpPost("https://fitness-service.example/service/svs");
                    List<NameValuePair> params1 = new ArrayList<NameValuePair>();
                    params1.add(new BasicNameValuePair("action", "login"));
                    params1.add(new BasicNameValuePair("method", "forgetpassword"));
                    JSONObject profile = new JSONObject();
                    profile.put("email", acc_str);
                    profile.put("iApp", "" + ((int) ADApplication.iApp));
                    // The e-mail and app number travel as one JSON string in the "params" form
                    // field, next to the action and method fields.
                    params1.add(new BasicNameValuePair("params", profile.toString()));
                    httpRequest.setEntity(new UrlEncodedFormEntity(params1, "UTF-8"));
                    DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
                    try {
                        HttpResponse httpResponse = httpClient.execute(httpRequest);
                        // Any status other than 200 leaves result as "", which new JSONObject
                        // rejects, so the user gets the toast rather than a dialog.
                        if (httpResponse.getStatusLine().getStatusCode() == 200) {
                            result = EntityUtils.toString(httpResponse.getEntity());
                        }
                    } finally {
                        // Runs in finally so the client's connections are released whether execute
                        // returns or throws.
                        httpClient.getConnectionManager().shutdown();
                    }
                } catch (Exception e) {
                    Bluebit.writeToFile(e.toString(), null);
                    // "x" is not JSON either, so a network or encoding failure also ends at the
                    // toast in onPostExecute.
                    result = "x";
                }
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                // Dismissed before parsing so the spinner closes on every outcome, including the
                // catch branch.
                progressBar.dismiss();
                try {
                    JSONObject response = new JSONObject(result);
                    AlertDialog.Builder alert = new AlertDialog.Builder(Activity_forgetpassword.this);
                    // getBoolean throws when "success" is missing or not a boolean, which sends
                    // the reply to the catch and its toast.
                    if (response.getBoolean("success")) {
                        alert.setMessage(getString(R.string.forgetpassword_sent));
                        alert.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The screen closes only after the user confirms the sent message.
                                finish();
                            }
                        });
                    } else {
                        alert.setTitle(R.string.error);
                        // A refusal without a "message" field throws here and also ends at the
                        // toast.
                        alert.setMessage(response.getString("message"));
                        alert.setNeutralButton(R.string.ok, null);
                    }
                    alert.show();
                } catch (Exception e) {
                    Bluebit.writeToFile(e.toString(), null);
                    Toast.makeText(Activity_forgetpassword.this, getString(R.string.toast_txt6), Toast.LENGTH_LONG).show();
                }
            }
        }.execute();
    }
}
