/*
 * Shows the sign-in screen and logs a user in by email and password, by Google or by Facebook, and
 * it also sends WeChat authorization requests. Each of the three login paths gets a JSON reply
 * from a server. On success it writes profile fields and display flags into the shared preferences
 * file, sets loginflag, posts device details through getMemberPh and finishes; onResume also
 * finishes as soon as loginflag is already true. The email path posts a form from an AsyncTask.
 * The Google path runs GoogleApiClient connect, then onConnected, then a token fetch in
 * sdaoAsyncTask, then Session.tryGoogleLogin. Facebook goes through LoginManager and the
 * CallbackManager that onActivityResult feeds. An orientation sensor listener flips between normal
 * and reversed orientation, and on mid-size screens a repeating Runnable keeps the system bars
 * hidden.
 */
package quaveza.giant.com.joroto;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import quaveza.giant.com.joroto.ibikingtest.spinningbike.views.ProgressHUD;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.issc.Bluebit;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_login extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,SensorEventListener,IWXAPIEventHandler {
    /**
     * Log tag that logVerbose and the Google warning messages write under.
     */
    private final String TAG = "SignInActivity";

    /**
     * Request codes that onActivityResult treats as Google sign-in results; for either code it
     * clears mIntentInProgress and, on RESULT_OK, reconnects the client.
     */
    private final int REQUEST_CODE_SIGN_IN = 1;
    private final int REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES = 2;

    /**
     * True while a resolution activity started by resolveSignInError is open; onConnectionFailed
     * ignores new failures meanwhile, so only one resolution screen runs at a time.
     */
    private boolean mIntentInProgress;
    /**
     * Set only when the Google button is pressed, so a failure from the automatic connect in
     * onStart is cached but does not open a resolution screen.
     */
    private boolean mSignInClicked;
    /**
     * Most recent connection failure, kept so resolveSignInError can start its resolution later.
     */
    private ConnectionResult mConnectionResult;
    private final String KEY_NEW_CODE_REQUIRED = "codeRequired";
    /**
     * Written to the saved-state bundle under KEY_NEW_CODE_REQUIRED and read back by restoreState.
     */
    private final AtomicBoolean mServerAuthCodeRequired = new AtomicBoolean(false);


    SensorManager sensorManager;

    private TextView forgetpassword,registered;
    /**
     * Preferences shared by all three login paths and read again by onResume and getMemberPh.
     */
    SharedPreferences settings;
    String prefName="Fit_HI_WAY";
    /**
     * Filled by the login button's click handler, then read on the worker thread in
     * LoginInBackground and again in the Facebook success callback.
     */
    String acc_str="",psw_str="";
    /**
     * Created fresh on each valid login click and dismissed in LoginInBackground's onPostExecute.
     */
    ProgressDialog progressBar;
    /**
     * Screen diagonal computed in onCreate; the Runnable checks it again on every run.
     */
    double screenInches;
    Handler mHandler;

    CallbackManager callbackManager;
    private AccessToken accessToken;

    /**
     * Press feedback: alpha drops to half on ACTION_DOWN and returns to full on any other action,
     * including move and cancel. Returning false lets the event reach the view's click listener.
     */
    View.OnTouchListener downtsp = new View.OnTouchListener(){
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                v.setAlpha(0.5f);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                v.setAlpha(1f);
            } else {
                v.setAlpha(1f);
            }
            return false;
        }
    };
    Button button1;

    private GoogleApiClient mGoogleApiClient;
    private final int DIALOG_GET_GOOGLE_PLAY_SERVICES = 1;
    /**
     * Request code for the consent screen that GoogleAuthUtil asks for when the token needs user
     * approval.
     */
    private static final int REQUEST_CODE_RECOVERABLE_ERR = 8999;

    String currentPersonName,currentPersonID;
    /**
     * Google account name set in onConnected; the token fetch uses it and a Google login stores it
     * as acc_str.
     */
    String account;

    ProgressHUD mProgressHUD = null;


    /**
     * Registers for the first orientation sensor found. With no such sensor nothing is registered,
     * and the orientation stays as onCreate set it. onResume calls this and onPause undoes it.
     */
    protected void SetSensor(){
        List<Sensor> mySensors = sensorManager.getSensorList(Sensor.TYPE_ORIENTATION);
        if (mySensors.size() > 0) {
            sensorManager.registerListener(this, mySensors.get(0),
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
    }


    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] values = event.values;

        // Tablets read values[0] and phones read values[1]. Readings between -1 and 1 leave the
        // current orientation alone. Example: a phone value of 5 gives reverse portrait, -5 gives
        // portrait and 0.5 changes nothing.
        if(ADApplication.isTablet(this)) {
            if (values[0] > 1)
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            else if (values[0] < -1)
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }else {
            if (values[1] > 1)
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
            else if (values[1] < -1)
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        SetSensor();
        // loginflag defaults to false, so on a first run with no stored key the screen stays open.
        boolean loginflag = settings.getBoolean("loginflag", false);
        if(loginflag) {
            finish();
        }
    }

    /**
     * On a fresh start the flag comes from isUsingOfflineAccess; after recreation it comes from
     * the bundle written in onSaveInstanceState, defaulting to false.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            if (isUsingOfflineAccess()) {
                mServerAuthCodeRequired.set(true);
            } else {
                mServerAuthCodeRequired.set(false);
            }
        } else {
            mServerAuthCodeRequired.set(
                    savedInstanceState.getBoolean(KEY_NEW_CODE_REQUIRED, false));
        }
    }

    private boolean isUsingOfflineAccess() {
        // The argument is a fixed non-empty literal, so isEmpty is false and this returns true.
        return !TextUtils.isEmpty("server_client_id");
    }

    private void hideSystemUI() {
        // Immersive mode hides the status and navigation bars, but a swipe brings them back; the
        // Runnable calls this again every ten seconds to re-hide them.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_IMMERSIVE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN );
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sensorManager = (SensorManager) this.getSystemService(SENSOR_SERVICE);
        Point size = new Point();

        // getRealSize counts the area under the system bars, so the diagonal reflects the whole
        // panel rather than the app window.
        getWindowManager().getDefaultDisplay().getRealSize(size);

        // Screen diagonal in inches
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // xdpi is a float, so the division is in floating point. Example: 1200x1920 pixels at 283
        // dpi gives 4.24 and 6.78 inches, squares 17.98 and 45.98, and a diagonal of about 8.0,
        // which is inside the range below.
        double x = Math.pow(size.x/ dm.xdpi, 2);
        double y = Math.pow(size.y/ dm.ydpi, 2);
        screenInches = Math.sqrt(x + y);
        mHandler = new Handler();
        // Only screens strictly between 6.5 and 8.5 inches get hidden bars and the repeating
        // re-hide.
        if(screenInches > 6.5 && screenInches < 8.5) {
            hideSystemUI();

            // The runnable field is initialized when the object is constructed, before onCreate.
            // Removing it first keeps a second copy from being queued.
            mHandler.removeCallbacks(runnable);
            mHandler.postDelayed(runnable, 10000);
        }

        setContentView(R.layout.activity_login);

        // The WeChat API object must exist before handleIntent and before wechatLoginBtnPressed
        // uses it.
        api = WXAPIFactory.createWXAPI(this, ADApplication.WX_APP_ID);

        api.registerApp(ADApplication.WX_APP_ID);
        // If the launching intent carries a WeChat result, this dispatches it to onReq or onResp
        // on this activity.
        api.handleIntent(getIntent(), this);


        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);


        // The preferences are opened in onCreate; onResume runs after onCreate and reads them.
        settings = getSharedPreferences(prefName, 0);

        TextView tv01;
        tv01 = (TextView)toolbar.findViewById(R.id.bar_txt1);
        imageView88 = (ImageView)findViewById(R.id.imageView88);
        tv01.setText(R.string.title_txt1);

        // Keeps the display awake while this screen is shown.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        ImageView re;
        re = (ImageView)toolbar.findViewById(R.id.bar_img1);
        re.setOnTouchListener(downtsp);
        // The toolbar icon closes the screen without logging in.
        re.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });




        button1 = (Button)findViewById(R.id.button1);
        forgetpassword = (TextView)findViewById(R.id.txt1);
        registered = (TextView)findViewById(R.id.txt2);

        forgetpassword.setOnTouchListener(downtsp);
        forgetpassword.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                 Intent it = new Intent(Activity_login.this,Activity_forgetpassword.class);
                startActivity(it);
            }
        });

        registered.setOnTouchListener(downtsp);
        registered.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent it = new Intent(Activity_login.this,Activity_registered.class);
                startActivity(it);
            }
        });

        button1.setOnTouchListener(downtsp);
        button1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

               EditText acc = (EditText)findViewById(R.id.et1);
               EditText acc01 = (EditText)findViewById(R.id.et2);
               EditText psw = (EditText)findViewById(R.id.et3);

                acc_str = acc.getEditableText().toString() +"@"+acc01.getEditableText().toString();
                psw_str = psw.getEditableText().toString();


                // The login runs only when at least one email part and the password are non-empty;
                // a single empty part, such as "user@", still passes.
                if(!acc_str.equals("@") && !psw_str.equals("") && !psw_str.equals(null)){
                    progressBar = new ProgressDialog(Activity_login.this);
                    // Cancelling hides the spinner only; no cancel listener is set, so the
                    // background request still runs and its onPostExecute still calls dismiss.
                    progressBar.setCancelable(true);
                    progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressBar.setMessage(getResources().getString(R.string.toast_txt7));
                    progressBar.show();

                    LoginInBackground();
                }else{
                    Toast.makeText(Activity_login.this, getResources().getString(R.string.toast_txt10) , Toast.LENGTH_LONG).show();
                }
            }
        });


        // Starting orientation before any sensor reading arrives: landscape for tablets and
        // portrait for phones.
        if(ADApplication.isTablet(this)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
        }else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }

        // From API 21 the window draws its own system bar background, which lets the status bar
        // colour be set to black.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#000000"));
        }

        if (android.os.Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#000000"));
        }

        // The client requests the Plus API with the profile scope. onStart connects it and onStop
        // disconnects it, and its callbacks drive the Google login.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Plus.API)
                .addScope(new Scope("profile"))
                .build();

        // The Facebook SDK is initialized before the CallbackManager is created and before
        // LoginManager is used.
        FacebookSdk.sdkInitialize(this.getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        // LoginManager reports the result of facebookLoginBtnPressed here, after onActivityResult
        // hands the result to callbackManager.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<com.facebook.login.LoginResult>() {
            @Override
            public void onSuccess(com.facebook.login.LoginResult loginResult) {
                accessToken = loginResult.getAccessToken();

                final Session iconsole = Session.sharedSession(Activity_login.this.getApplicationContext());
                // The server login gets the Facebook user id and access token in place of an email
                // and password.
                iconsole.tryFacebookLogin(accessToken.getUserId(), accessToken.getToken(), new Session.ResponseCallback() {
                    @Override
                    public void call(Session session, JSONObject response) {
                        try {
                            boolean b_success = response.getBoolean("success");
                            // message is read before the success branch, so a reply without it
                            // throws JSONException and shows toast_txt9 even when success is true.
                            String msg = response.getString("message");

                            if (b_success) {
                                JSONObject result = response.getJSONObject("result");
                                // Each key is written through its own editor and committed at
                                // once, so every value is on disk before the next read.
                                settings.edit().putBoolean("loginflag", true).commit();
                                settings.edit().putString("id", result.getString("id")).commit();
                                settings.edit().putString("loginKey", result.getString("loginKey")).commit();
                                // These first store whatever the text fields last held; acc_str is
                                // then replaced below by the email the server returned.
                                settings.edit().putString("acc_str", acc_str).commit();
                                settings.edit().putString("psw_str", psw_str).commit();
                                settings.edit().putString("ClientID", "00").commit();
                                settings.edit().putString("MeterID", "00").commit();

                                settings.edit().putString("emailVerifyFlag", result.getString("emailVerifyFlag")).commit();

                                settings.edit().putString("email", result.getString("email")).commit();
                                settings.edit().putString("acc_str", result.getString("email")).commit();
                                // optString gives an empty string for a missing key, so an
                                // optional field is written only when the server sends a non-empty
                                // value, and an older stored value stays otherwise.
                                if(!result.optString("name").equals(""))
                                    settings.edit().putString("name", result.getString("name")).commit();
                                if(!result.optString("gender").equals(""))
                                    settings.edit().putString("gender", result.getString("gender")).commit();
                                if(!result.optString("weight").equals(""))
                                    settings.edit().putString("weight", result.getString("weight")).commit();
                                if(!result.optString("height").equals(""))
                                    settings.edit().putString("height", result.getString("height")).commit();

                                // Resets these display flags to off for the newly logged-in user.
                                settings.edit().putInt("view_notifi", 0).commit();
                                settings.edit().putInt("view_km", 0).commit();
                                settings.edit().putInt("view_cal", 0).commit();
                                settings.edit().putInt("view_custom", 0).commit();

                                Locale locale = Locale.getDefault();

                                // Any default locale other than US, Canada or Canadian French
                                // turns on the race and map views. For these three the keys are
                                // not written, so earlier stored values remain.
                                if(!locale.equals(Locale.CANADA) &&
                                        !locale.equals(Locale.CANADA_FRENCH) &&
                                        !locale.equals(Locale.US)){
                                    settings.edit().putInt("view_race", 1).commit();

                                    settings.edit().putInt("view_map",1).commit();
                                }

                                settings.edit().putInt("view_mapfavorite", 0).commit();
                                // number counts one base view plus the race and map flags.
                                // Example: outside North America both are 1, giving 3; with
                                // neither key ever set it is 1.
                                settings.edit().putInt("number", 1 + settings.getInt("view_race", 0) + settings.getInt("view_map", 0)).commit();

                                Toast.makeText(Activity_login.this, getResources().getString(R.string.toast_txt8), Toast.LENGTH_LONG).show();

                                // getMemberPh reads acc_str from the preferences, so it runs after
                                // the commits above; its task is started before finish and carries
                                // on by itself.
                                getMemberPh();
                                finish();

                            } else {
                                Toast.makeText(Activity_login.this, msg, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            Bluebit.writeToFile(e.toString(), null);
                            Toast.makeText(Activity_login.this, getResources().getString(R.string.toast_txt9), Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException exception) {
            }
        });
    }


    /**
     * Fetches a Google OAuth token for account off the main thread and hands it to the server
     * login; onConnected starts a new instance each time.
     */
    private class sdaoAsyncTask extends AsyncTask <Void,Integer,String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Void... arg0) {
            String s = null;
            try {
                // getToken blocks on the network and must not run on the main thread. It returns
                // the token string, or throws when consent or the connection fails.
                s = GoogleAuthUtil.getToken(
                        Activity_login.this,account,
                        "oauth2:https://www.googleapis.com/auth/plus.login https://www.googleapis.com/auth/plus.me https://www.googleapis.com/auth/userinfo.email https://www.googleapis.com/auth/userinfo.profile");

            } catch (UserRecoverableAuthException userAuthEx) {
                Bluebit.writeToFile(userAuthEx.toString(), null);
                // When the user must approve the scopes, the consent screen is launched and s
                // stays null, so onPostExecute does nothing this round.
                if(userAuthEx != null && userAuthEx.getIntent()!=null)
                    startActivityForResult(
                            userAuthEx.getIntent(),
                            REQUEST_CODE_RECOVERABLE_ERR);
            } catch (Exception e) {
                Bluebit.writeToFile(e.toString(), null);
            }
            return s;
        }

        @SuppressWarnings("deprecation")
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // A null or empty token skips the server login, and no message is shown.
            if (result != null && result.length() >0) {

                final Session iconsole = Session.sharedSession(Activity_login.this.getApplicationContext());
                iconsole.tryGoogleLogin(result, new Session.ResponseCallback() {
                    @Override
                    public void call(Session session, JSONObject response) {
                        try {
                            boolean b_success = response.getBoolean("success");
                            String msg = response.getString("message");

                            if (b_success) {
                                // In this reply, result is read as a string and parsed into an
                                // object, while the Facebook path reads result directly as an
                                // object.
                                JSONObject jsonObj = new JSONObject(response.getString("result"));
                                Log.e("FF", "04");
                                Toast.makeText(Activity_login.this, msg, Toast.LENGTH_SHORT).show();

                                settings.edit().putBoolean("loginflag", true).commit();
                                settings.edit().putString("id", jsonObj.getString("id")).commit();
                                settings.edit().putString("email", jsonObj.getString("email")).commit();
                                settings.edit().putString("loginKey", jsonObj.getString("loginKey")).commit();
                                // A Google login stores the account name as the login name and
                                // leaves the stored password empty.
                                settings.edit().putString("acc_str", account).commit();
                                settings.edit().putString("psw_str", "").commit();
                                settings.edit().putString("emailVerifyFlag", jsonObj.getString("emailVerifyFlag")).commit();
                                if(!jsonObj.optString("name").equals(""))
                                    settings.edit().putString("name", jsonObj.getString("name")).commit();
                                if(!jsonObj.optString("gender").equals(""))
                                    settings.edit().putString("gender", jsonObj.getString("gender")).commit();
                                if(!jsonObj.optString("weight").equals(""))
                                    settings.edit().putString("weight", jsonObj.getString("weight")).commit();
                                if(!jsonObj.optString("height").equals(""))
                                    settings.edit().putString("height", jsonObj.getString("height")).commit();

                                // Only view_custom is reset on this path; the notification,
                                // distance and calorie flags keep their stored values.
                                settings.edit().putInt("view_custom", 0).commit();

                                Locale locale = Locale.getDefault();

                                if(!locale.equals(Locale.CANADA) &&
                                        !locale.equals(Locale.CANADA_FRENCH) &&
                                        !locale.equals(Locale.US)){
                                    settings.edit().putInt("view_race", 1).commit();
                                    settings.edit().putInt("view_map",1).commit();
                                }

                                settings.edit().putInt("view_mapfavorite", 0).commit();
                                settings.edit().putInt("number", 1 + settings.getInt("view_race", 0) + settings.getInt("view_map", 0)).commit();

                                try{
                                    // Clearing the default account and disconnecting means the
                                    // next connect asks again which account to use, rather than
                                    // logging in again on its own through onConnected. A failure
                                    // here is only logged, so the login still completes.
                                    Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
                                    mGoogleApiClient.disconnect();
                                }catch(Exception e){
                                    Bluebit.writeToFile(e.toString(), null);
                                }

                                Toast.makeText(Activity_login.this, getResources().getString(R.string.toast_txt8), Toast.LENGTH_LONG).show();

                                getMemberPh();

                                finish();
                            }
                            else{
                                Log.e("FF", "05");
                                Toast.makeText(Activity_login.this, msg, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            Bluebit.writeToFile(e.toString(), null);
                            Log.e("JSONException", e.toString());
                            Toast.makeText(Activity_login.this, getResources().getString(R.string.toast_txt9), Toast.LENGTH_LONG).show();
                        }
                    }

                });
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

        }
    }

    /**
     * Posts the typed email and password to the login service on a worker thread, then applies the
     * reply on the main thread.
     */
    private void LoginInBackground(){
        new AsyncTask<Void,Void,String>() {
            @Override
            protected String doInBackground(Void... params) {

                BasicHttpParams  httpParameters = new BasicHttpParams();
                // Both the connection and the socket read time out after 15 seconds, and the
                // exception path then returns the failure marker.
                int timeoutConnection = 15000;
                HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
                int timeoutSocket = 15000;
                HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

                HttpPost httpRequest = new HttpPost("https://portal.example/app/svs");
                List<NameValuePair> params1 =new ArrayList<>();

                params1.add(new BasicNameValuePair("action", "login"));
                params1.add(new BasicNameValuePair("method", "login"));
                params1.add(new BasicNameValuePair("email", acc_str));
                params1.add(new BasicNameValuePair("pswd", psw_str));
                // ClientID and MeterID are read from the lowercase keys, defaulting to "00" when
                // nothing is stored.
                params1.add(new BasicNameValuePair("ClientID", settings.getString("clientid","00")));
                params1.add(new BasicNameValuePair("MeterID", settings.getString("meterid","00")));
                // iApp is cast to int before being turned into text, so the form carries a whole
                // number.
                params1.add(new BasicNameValuePair("iApp", (int)ADApplication.iApp+""));


                String result="";
                DefaultHttpClient defaultHttpClient = new DefaultHttpClient(httpParameters);
                try {
                    httpRequest.setEntity(new UrlEncodedFormEntity(params1, "UTF-8"));
                    HttpResponse httpResponse = defaultHttpClient.execute(httpRequest);


                    // A status other than 200 leaves result empty, so the JSON parse in
                    // onPostExecute fails and the generic failure toast is shown.
                    if (httpResponse.getStatusLine().getStatusCode() == 200 ) {
                        result = EntityUtils.toString(httpResponse.getEntity());

                    }

                } catch (Exception e) {
                    Bluebit.writeToFile(e.toString(), null);
                    e.printStackTrace();
                    // "x" marks a network or encoding failure. Like the empty string, it is not
                    // valid JSON, so onPostExecute falls into its catch.
                    result = "x";
                } finally {
                    // Shutting down the connection manager in finally releases the connection on
                    // success and on failure.
                    defaultHttpClient.getConnectionManager().shutdown();
                }
                return result;
            }

            @Override
            protected void onPostExecute(String result0) {
                super.onPostExecute(result0);
                // The spinner is dismissed before parsing so it closes on every outcome, including
                // parse errors.
                progressBar.dismiss();

                try {

                    // Any exception from here on, including a missing field, goes to the catch
                    // below, which clears loginflag and shows toast_txt9.
                    JSONObject response = new JSONObject(result0);
                    boolean b_success = response.getBoolean("success");


                    if (b_success) {
                    JSONObject result = response.getJSONObject("result");


                        if(result != null) {
                            settings.edit().putBoolean("loginflag", true).commit();
                            settings.edit().putString("id", result.getString("id")).commit();
                            settings.edit().putString("email", result.getString("email")).commit();
                            settings.edit().putString("loginKey", result.getString("loginKey")).commit();
                            settings.edit().putString("acc_str", acc_str).commit();
                            // The password is not kept after a successful email login; only
                            // acc_str and the server's loginKey are stored.
                            settings.edit().putString("psw_str", "").commit();
                            settings.edit().putString("ClientID", "00").commit();
                            settings.edit().putString("MeterID", "00").commit();

                            settings.edit().putString("emailVerifyFlag", result.getString("emailVerifyFlag")).commit();

                            if(!result.optString("name").equals(""))
                                settings.edit().putString("name", result.getString("name")).commit();
                            if(!result.optString("gender").equals(""))
                                settings.edit().putString("gender", result.getString("gender")).commit();
                            if(!result.optString("weight").equals(""))
                                settings.edit().putString("weight", result.getString("weight")).commit();
                            if(!result.optString("height").equals(""))
                                settings.edit().putString("height", result.getString("height")).commit();

                            settings.edit().putInt("view_notifi", 0).commit();
                            settings.edit().putInt("view_km", 0).commit();
                            settings.edit().putInt("view_cal", 0).commit();
                            settings.edit().putInt("view_custom", 0).commit();
                            settings.edit().putInt("view_mapfavorite", 0).commit();

                            Locale locale = Locale.getDefault();

                            if(!locale.equals(Locale.CANADA) &&
                                    !locale.equals(Locale.CANADA_FRENCH) &&
                                    !locale.equals(Locale.US)){
                                settings.edit().putInt("view_race", 1).commit();
                                settings.edit().putInt("view_map",1).commit();
                            }
                            settings.edit().putInt("number", 1 + settings.getInt("view_race", 0) + settings.getInt("view_map", 0)).commit();

                            Toast.makeText(Activity_login.this, getResources().getString(R.string.toast_txt8), Toast.LENGTH_LONG).show();

                            getMemberPh();
                            finish();
                        }

                        else {
                            Toast.makeText(Activity_login.this, result.getString("message"), Toast.LENGTH_LONG).show();
                        }
                    }
                    else{

                        String msg = response.getString("message");

                        // This exact server text is swapped for the localized string toast_txt13;
                        // any other message is shown as the server sent it.
                        if(msg.equals("mail/password error!")){
                            Toast.makeText(Activity_login.this, getResources().getString(R.string.toast_txt13), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(Activity_login.this, msg, Toast.LENGTH_LONG).show();
                        }
                    }

                }
                catch (Exception e) {
                    Log.e("result", e.toString());
                    Bluebit.writeToFile(e.toString(), null);


                    // A failed or unreadable reply clears loginflag, so onResume does not close
                    // the screen.
                    settings.edit().putBoolean("loginflag", false).commit();

                    Toast.makeText(
                            Activity_login.this,
                            getResources().getString(R.string.toast_txt9),
                            Toast.LENGTH_LONG).show();}

            }
        }.execute();
    }


    /**
     * After a suspension, a new connect is started right away.
     */
    public void onConnectionSuspended(int cause) {
        logVerbose("GoogleApiClient onConnectionSuspended");

        mGoogleApiClient.connect();
    }

    public void onConnectionFailed(ConnectionResult result) {
        logVerbose(String.format(
                "GoogleApiClient onConnectionFailed, error code: %d, with resolution: %b",
                result.getErrorCode(), result.hasResolution()));

        // Failures that arrive while a resolution screen is open are dropped; the others are
        // cached and resolved only if the button was pressed.
        if(!mIntentInProgress)
        {
            logVerbose("Caching the failure result");
            mConnectionResult = result;
            if(mSignInClicked) {
                resolveSignInError();
            }
        }
        else {
            logVerbose("Intent already in progress, ignore the new failure");
        }
    }


    /**
     * Called when the Google button is pressed. It does nothing while a connect is already under
     * way. Otherwise it starts a connect and sets mSignInClicked, so that a later failure opens a
     * resolution screen.
     */
    public void googleLoginBtnPressed(View view) {

        if (!mGoogleApiClient.isConnecting()) {

            // Availability is checked before connecting so a missing or outdated Play Services can
            // be reported through the dialog.
            final boolean playServicesAvailable = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS;

            mGoogleApiClient.connect();
            if(!playServicesAvailable)
            {
                // The dialog is built by onCreateDialog under DIALOG_GET_GOOGLE_PLAY_SERVICES.
                showDialog(DIALOG_GET_GOOGLE_PLAY_SERVICES);
                Log.e("SignInActivity", "AA.");
                mSignInClicked = true;
                resolveSignInError();
            }
            else {
                mSignInClicked = true;
                Log.e("SignInActivity", "BB.");
            }

        }
    }


    /**
     * Starts the Google resolution screen under REQUEST_CODE_SIGN_IN when the cached failure
     * offers one. Otherwise it does nothing, and the button simply stays available.
     */
    private void resolveSignInError() {
        if (mConnectionResult.hasResolution()) {
            try {
                mIntentInProgress = true;
                logVerbose("Start the resolution intent, flipping the intent-in-progress bit.");
                // If the intent cannot be sent, the catch below clears the in-progress flag and
                // connects again, so a later failure can retry.
                mConnectionResult.startResolutionForResult(this, REQUEST_CODE_SIGN_IN);
            } catch (IntentSender.SendIntentException e) {
                Bluebit.writeToFile(e.toString(), null);
                mIntentInProgress = false;
                mGoogleApiClient.connect();
                Log.w("SignInActivity", "Error sending the resolution Intent, connect() again.");
            }
        }
    }




    private void logVerbose(String str) {
        Log.v(TAG, str);
    }

    public void onPause() {
        super.onPause();


        // Stops orientation updates while the screen is not in the foreground; onResume registers
        // them again.
        sensorManager.unregisterListener(this);
    }




    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);
        logVerbose(String.format("onActivityResult - requestCode:%d resultCode:%d",
                requestCode, responseCode));

        // Other request codes, including the Facebook ones, skip the Google handling but still
        // reach callbackManager below.
        if (requestCode == REQUEST_CODE_SIGN_IN || requestCode == REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES) {
            mIntentInProgress = false;

            if (responseCode == RESULT_OK ) {

                // A successful resolution is followed by a reconnect only if the client is not
                // already connected.
                if( !mGoogleApiClient.isConnected()) {
                    logVerbose("Previous resolution completed successfully, try connecting again");

                    mGoogleApiClient.reconnect();
                }

            }
            else {
                // A cancel or error clears mSignInClicked, so later failures do not reopen the
                // resolution screen until the button is pressed again.
                mSignInClicked = false;

                if(responseCode != RESULT_CANCELED)
                    Log.w(TAG, "Error during resolving recoverable error.");
            }
        }
        else {
            Log.e(TAG, "Error GF.");
        }

        // Forwarding every result lets the Facebook SDK finish its login and call the callback
        // registered in onCreate.
        callbackManager.onActivityResult(requestCode,responseCode,intent);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch(id){
            case DIALOG_GET_GOOGLE_PLAY_SERVICES:

                int available = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
                if( available == ConnectionResult.SUCCESS){
                    return null;
                }
                if(GooglePlayServicesUtil.isUserRecoverableError(available)){
                    // The fix-it dialog reports back under REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES,
                    // which onActivityResult handles like a sign-in result.
                    return GooglePlayServicesUtil.getErrorDialog(available,
                            this, REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES);
                }
                else{
                    return new AlertDialog.Builder(this)
                            .setMessage("ERROR")
                            .setCancelable(true).create();
                }

            default: dialog = super.onCreateDialog(id);
        }
        return dialog;
    }




    /**
     * Runs after any successful connect, including the one from onStart, not only after the button
     * is pressed. It reads the profile and account name, then starts the token fetch.
     */
    public void onConnected(Bundle connectionHint) {

        logVerbose("GoogleApiClient onConnected");

        Person currentPerson = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient);

        // Without a profile, the name and id fall back to "Unknown".
        currentPersonName = currentPerson != null ? currentPerson.getDisplayName() : "Unknown";
        currentPersonID = currentPerson != null ? currentPerson.getId() : "Unknown";
        String mEmail = Plus.AccountApi.getAccountName(mGoogleApiClient);
        account = mEmail;
        // An AsyncTask can execute only once, so each connect creates a new task.
        sdaoAsyncTask sdt = new sdaoAsyncTask();
        sdt.execute();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the auth-code flag across recreation for restoreState.
        outState.putBoolean(KEY_NEW_CODE_REQUIRED, mServerAuthCodeRequired.get());
    }

    public void facebookLoginBtnPressed(View view) {
        // Asks for the email and user_birthday read permissions; the result comes back through
        // onActivityResult to the registered callback.
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email","user_birthday"));
    }

    IWXAPI api;

    /**
     * When WeChat is installed and supports the API, it sends an authorization request for user
     * info; otherwise it opens the WeChat website in a browser.
     */
    public void wechatLoginBtnPressed(View view) {
        if(isWXAppInstalledAndSupported()) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            // WeChat returns the state value unchanged in its response.
            req.state = "wechat_sdk_demo_test";
            api.sendReq(req);

        } else {
            String url = "https://www.wechat.com";
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        }
    }

    private boolean isWXAppInstalledAndSupported() {
        // Both checks must pass: the app is installed and its version supports the API.
        boolean sIsWXAppInstalledAndSupported = api.isWXAppInstalled() && api.isWXAppSupportAPI();
        return sIsWXAppInstalledAndSupported;
    }

    @Override
    public void onReq(BaseReq baseReq) {

        Log.e("Tag", "AAA");
    }

    @Override
    public void onResp(BaseResp resp) {

        // Only ERR_OK is handled, and the response is cast to SendAuth.Resp to read the
        // authorization code; other error codes do nothing.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                SendAuth.Resp sendResp = (SendAuth.Resp) resp;
                String code = sendResp.code;
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        logVerbose("Activity onStart, starting connecting GoogleApiClient");
        // Connecting on every start means an account signed in earlier reaches onConnected and
        // starts a login without a button press.
        mGoogleApiClient.connect();



    }
    @Override
    public void onStop() {
        logVerbose("Activity onStop, disconnecting GoogleApiClient");
        // Disconnecting and removing the re-hide callback in onStop stops both from running while
        // the screen is hidden.
        mGoogleApiClient.disconnect();

        mHandler.removeCallbacks(runnable);

        super.onStop();


    }

    ImageView imageView88;



    // Re-hides the system bars every 10 seconds on 6.5-8.5 inch screens
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if(screenInches > 6.5 && screenInches < 8.5) {
                hideSystemUI();
            }
            // It reposts itself on every run whatever the screen size, so the loop continues until
            // removeCallbacks in onStop.
            mHandler.postDelayed(runnable, 10000);
        }
    };









    /**
     * After a login, posts the email, phone model, stored push device id, language, app number and
     * phone identifier to the member service on a worker thread. onPostExecute takes no action on
     * the reply.
     */
    private void getMemberPh(){
        new AsyncTask<Void,Void,String>() {
            @Override
            protected String doInBackground(Void... params) {

                BasicHttpParams httpParameters = new BasicHttpParams();
                int timeoutConnection = 15000;
                HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
                int timeoutSocket = 15000;
                HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

                HttpPost httpRequest = new HttpPost("https://members.example/app/check_memberPh.asp");
                List<NameValuePair> params1 = new ArrayList<>();

                // getDeviceId on TelephonyManager needs the phone-state permission, and the call
                // throws if the permission is missing at run time.
                TelephonyManager mTelManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

                params1.add(new BasicNameValuePair("os","Android"));
                // Email comes from the preferences, which is why every caller commits acc_str
                // before calling this.
                params1.add(new BasicNameValuePair("Email",settings.getString("acc_str","")));
                params1.add(new BasicNameValuePair("mpPhoneType",Build.MODEL));
                // token_DeviceID defaults to an empty string when nothing has been stored under
                // that key.
                params1.add(new BasicNameValuePair("mpDeviceID",settings.getString("token_DeviceID","")));
                params1.add(new BasicNameValuePair("Lang", Locale.getDefault().getLanguage()));
                params1.add(new BasicNameValuePair("mpMID","11"));

                params1.add(new BasicNameValuePair("iApp",  (int)ADApplication.iApp+""));
                params1.add(new BasicNameValuePair("mpIMEI",mTelManager.getDeviceId()));



                String result = "";
                DefaultHttpClient defaultHttpClient = new DefaultHttpClient(httpParameters);
                try {
                    httpRequest.setEntity(new UrlEncodedFormEntity(params1, "UTF-8"));
                    HttpResponse httpResponse = defaultHttpClient.execute(httpRequest);

                    // A status other than 200 leaves result empty, and an exception sets the "x"
                    // marker.
                    if (httpResponse.getStatusLine().getStatusCode() == 200) {


                        result = EntityUtils.toString(httpResponse.getEntity());

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    result = "x";
                } finally {
                    // The connection manager is shut down in finally whether the post succeeds or
                    // fails.
                    defaultHttpClient.getConnectionManager().shutdown();
                }

                return result;
            }
            @Override
            protected void onPostExecute(String result0) {
                super.onPostExecute(result0);



            }
        }.execute();}



}
