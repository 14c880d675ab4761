/*
 * Lets a user sign up for an account: the form's two account fields are joined with "@" into an
 * email, checked together with two password fields, and then posted as a JSON profile to a sign-up
 * service on a background task. The register click handler fills acc_str and psw_str, opens the
 * progressBar spinner and calls RegisterInBackground. That task's onPostExecute dismisses the
 * spinner and shows either a confirmation dialog that finishes the activity or the server's error
 * message. Around this, the activity measures the screen diagonal to decide whether to keep
 * re-hiding the system bars every 10 seconds, and follows an orientation sensor between onResume
 * and onPause to change the requested screen orientation.
 */
package quaveza.giant.com.joroto;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class Activity_registered extends AppCompatActivity implements SensorEventListener {
    Button button1;
    SensorManager sensorManager;
    ProgressDialog progressBar;
    /**
     * Email and password captured by the register click handler just before RegisterInBackground
     * starts; the background task reads them from its worker thread, so they must be filled in
     * before the task is launched.
     */
    String acc_str = "",psw_str = "";
    ImageView imageView249,imageView250,imageView251,imageView252;
    TextView textView249,textView250,textView251,textView252;

    Handler mHandler;
    SharedPreferences settings;

    /**
     * Display diagonal in inches, computed once in onCreate; only a value strictly between 6.5 and
     * 8.5 turns on the repeating immersive-mode behaviour.
     */
    double screenInches;

    /**
     * Shared press feedback for the register button and the home icon: half opacity on press, full
     * opacity on release and on any other event such as a move or cancel. Returning false leaves
     * the event unconsumed, so the view's click listener still fires.
     */
    View.OnTouchListener downtsp = new View.OnTouchListener(){
        @Override
        public boolean onTouch(View v, MotionEvent event){
            if(event.getAction() == MotionEvent.ACTION_DOWN){
                v.setAlpha(0.5F);
            }else if(event.getAction() == MotionEvent.ACTION_UP){
                v.setAlpha(1F);
            }else{
                v.setAlpha(1F);
            }
            return false;
        }
    };

    /**
     * Re-applies immersive mode every 10 seconds while the screen size is in range, which hides
     * the bars again after a swipe has brought them back. It reposts itself on every run, so the
     * loop continues until onStop removes it.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if((screenInches>6.5)&&(screenInches<8.5))
                hideSystemUI();
            mHandler.postDelayed(runnable, 10*1000);
        }
    };

    /**
     * Hides the status bar and navigation bar and lays content out behind them. LAYOUT_STABLE
     * keeps the content insets fixed as the bars appear and disappear. With plain IMMERSIVE, a
     * swipe brings the bars back until the flags are set again.
     */
    private void hideSystemUI() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // Hide nav bar
                | View.SYSTEM_UI_FLAG_FULLSCREEN // Hide status bar
                | View.SYSTEM_UI_FLAG_IMMERSIVE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

        DisplayMetrics dm = new DisplayMetrics();

        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int width = dm.widthPixels;
        int height = dm.heightPixels;
        int dens = dm.densityDpi;

        // Width and height in pixels divided by densityDpi give inches, and Pythagoras gives the
        // diagonal. For example, 1200 x 1920 at 240 dpi is 5.0 by 8.0 inches, so sqrt(25 + 64) ≈
        // 9.43, which is outside the range, and immersive mode is not started.
        double wi = (double) width / (double) dens;

        double hi = (double) height / (double) dens;

        double x = Math.pow(wi, 2);

        double y = Math.pow(hi, 2);

        screenInches = Math.sqrt(x + y);

        mHandler = new Handler();
        if((screenInches>6.5)&&(screenInches<8.5)) {
            hideSystemUI();
            // Removing any pending post first keeps at most one copy of the repeating runnable
            // queued.
            mHandler.removeCallbacks(runnable);
            mHandler.postDelayed(runnable, 10 * 1000);
        }

        setContentView(R.layout.activity_registered);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        TextView tv = (TextView) toolbar.findViewById(R.id.bar_txt1);
        tv.setText(R.string.title_txt6);

        button1 = (Button)findViewById(R.id.btn1);
        button1.setOnTouchListener(downtsp);
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText acc = (EditText) findViewById(R.id.et1);
                EditText acc01 = (EditText) findViewById(R.id.et2);
                EditText psw = (EditText) findViewById(R.id.et3);
                EditText psw2 = (EditText) findViewById(R.id.et4);

                // The two parts are always joined with "@", so two empty fields give exactly "@",
                // which the next check treats as no account; a single empty half still passes.
                acc_str = acc.getEditableText().toString()+"@"+acc01.getEditableText().toString();
                psw_str = psw.getEditableText().toString();
                // An empty account or an empty password shows one toast and stops; the two
                // password fields are compared only after this check passes.
                if(acc_str.equals("@")||psw_str.equals("")||psw_str.equals(null)){
                    Toast.makeText(Activity_registered.this, getString(R.string.toast_txt10), Toast.LENGTH_LONG).show();
                }else{
                    if(!psw.getText().toString().equals(psw2.getText().toString())){
                        // On a mismatch both password fields are cleared, so the user must retype
                        // both.
                        Toast.makeText(Activity_registered.this, getString(R.string.toast_txt13), Toast.LENGTH_LONG).show();
                        psw.setText("");
                        psw2.setText("");
                    }else{
                        // A new dialog is made on each valid click and kept in progressBar so
                        // onPostExecute can dismiss it. Because it is cancelable, the user can
                        // close it without stopping the request.
                        progressBar = new ProgressDialog(Activity_registered.this);
                        progressBar.setCancelable(true);
                        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progressBar.setMessage("讀取中");
                        progressBar.show();
                        RegisterInBackground();
                    }
                }
            }
        });
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //標題列回首頁
        ImageView home = (ImageView) toolbar.findViewById(R.id.bar_img1);
        home.setOnTouchListener(downtsp);
        // Opens MainActivity on top of this screen without finishing it.
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent();
                it.setClass(Activity_registered.this, MainActivity.class);
                startActivity(it);
            }
        });

        // Initial orientation: user-chosen landscape on tablets, and portrait in either direction
        // on phones. onSensorChanged can override this later while the sensor is registered.
        if(ADApplication.isTablet(this))
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
        else
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

        // On API 21 and later, FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for setStatusBarColor
        // to take effect. It is cleared and added again here before the status bar is made black.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // finally change the color
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.parseColor("#000000"));
        }
        imageView249 = (ImageView)findViewById(R.id.imageView249);
        textView249 = (TextView)findViewById(R.id.textView249);
        imageView250 = (ImageView)findViewById(R.id.imageView250);
        textView250 = (TextView)findViewById(R.id.textView250);
        imageView251 = (ImageView)findViewById(R.id.imageView251);
        textView251 = (TextView)findViewById(R.id.textView251);
        imageView252 = (ImageView)findViewById(R.id.imageView252);
        textView252 = (TextView)findViewById(R.id.textView252);

        // MainActivity.metertype picks one image and one label, and all four image/text pairs
        // receive the same pair. Values 0 to 4 each have a case; any other value gets the same
        // content as case 1.
        switch (MainActivity.metertype) {
            case 0:
                imageView249.setImageResource(R.drawable.s09);
                textView249.setVisibility(View.VISIBLE);
                textView249.setText(getString(R.string.ib_manual_tension));
                imageView250.setImageResource(R.drawable.s09);
                textView250.setVisibility(View.VISIBLE);
                textView250.setText(getString(R.string.ib_manual_tension));
                imageView251.setImageResource(R.drawable.s09);
                textView251.setVisibility(View.VISIBLE);
                textView251.setText(getString(R.string.ib_manual_tension));
                imageView252.setImageResource(R.drawable.s09);
                textView252.setVisibility(View.VISIBLE);
                textView252.setText(getString(R.string.ib_manual_tension));
                break;
            case 1:
                imageView249.setImageResource(R.drawable.s09);
                textView249.setVisibility(View.VISIBLE);
                textView249.setText(getString(R.string.ic_automatic));
                imageView250.setImageResource(R.drawable.s09);
                textView250.setVisibility(View.VISIBLE);
                textView250.setText(getString(R.string.ic_automatic));
                imageView251.setImageResource(R.drawable.s09);
                textView251.setVisibility(View.VISIBLE);
                textView251.setText(getString(R.string.ic_automatic));
                imageView252.setImageResource(R.drawable.s09);
                textView252.setVisibility(View.VISIBLE);
                textView252.setText(getString(R.string.ic_automatic));
                break;
            case 2:
                imageView249.setImageResource(R.drawable.black);
                textView249.setVisibility(View.VISIBLE);
                textView249.setText(getString(R.string.ir_treadmill));
                imageView250.setImageResource(R.drawable.black);
                textView250.setVisibility(View.VISIBLE);
                textView250.setText(getString(R.string.ir_treadmill));
                imageView251.setImageResource(R.drawable.black);
                textView251.setVisibility(View.VISIBLE);
                textView251.setText(getString(R.string.ir_treadmill));
                imageView252.setImageResource(R.drawable.black);
                textView252.setVisibility(View.VISIBLE);
                textView252.setText(getString(R.string.ir_treadmill));
                break;
            case 3:
                imageView249.setImageResource(R.drawable.irower);
                textView249.setVisibility(View.VISIBLE);
                textView249.setText(getString(R.string.irower));
                imageView250.setImageResource(R.drawable.irower);
                textView250.setVisibility(View.VISIBLE);
                textView250.setText(getString(R.string.irower));
                imageView251.setImageResource(R.drawable.irower);
                textView251.setVisibility(View.VISIBLE);
                textView251.setText(getString(R.string.irower));
                imageView252.setImageResource(R.drawable.irower);
                textView252.setVisibility(View.VISIBLE);
                textView252.setText(getString(R.string.irower));
                break;
            case 4:
                imageView249.setImageResource(R.drawable.airbike);
                textView249.setVisibility(View.VISIBLE);
                textView249.setText(getString(R.string.airbike));
                imageView250.setImageResource(R.drawable.airbike);
                textView250.setVisibility(View.VISIBLE);
                textView250.setText(getString(R.string.airbike));
                imageView251.setImageResource(R.drawable.airbike);
                textView251.setVisibility(View.VISIBLE);
                textView251.setText(getString(R.string.airbike));
                imageView252.setImageResource(R.drawable.airbike);
                textView252.setVisibility(View.VISIBLE);
                textView252.setText(getString(R.string.airbike));
                break;
            default:
                imageView249.setImageResource(R.drawable.s09);
                textView249.setVisibility(View.VISIBLE);
                textView249.setText(getString(R.string.ic_automatic));
                imageView250.setImageResource(R.drawable.s09);
                textView250.setVisibility(View.VISIBLE);
                textView250.setText(getString(R.string.ic_automatic));
                imageView251.setImageResource(R.drawable.s09);
                textView251.setVisibility(View.VISIBLE);
                textView251.setText(getString(R.string.ic_automatic));
                imageView252.setImageResource(R.drawable.s09);
                textView252.setVisibility(View.VISIBLE);
                textView252.setText(getString(R.string.ic_automatic));
                break;
        }
    }

    /**
     * Sends the sign-up request off the UI thread. doInBackground returns the response body only
     * for HTTP 200, an empty string for any other status, and "x" for any exception. onPostExecute
     * parses the result as JSON, so both the empty and the "x" results fail parsing and end in the
     * timeout toast.
     */
    private void RegisterInBackground(){
        new AsyncTask<Void,Void,String>(){
            @Override
            protected String doInBackground(Void... params) {
                String result="";
                try{
                    HttpParams httpParameters = new BasicHttpParams();
                    // Limits of 15 seconds both for opening the connection and for waiting on
                    // data.
                    HttpConnectionParams.setConnectionTimeout(httpParameters, 15000);
                    HttpConnectionParams.setSoTimeout(httpParameters, 15000);

                    //make a HttpClient
                    HttpPost httpRequest = new HttpPost("https://fitness-service.example/service/svs");

                    //add input data
                    List <NameValuePair> params1 = new ArrayList <NameValuePair>();
                    // The body is a form with fields action and method plus params, which carries
                    // the JSON profile as a string.
                    params1.add(new BasicNameValuePair("action", "login"));
                    params1.add(new BasicNameValuePair("method", "singup"));

                    JSONObject profile = new JSONObject();
                    profile.put("email", acc_str);
                    profile.put("pswd", psw_str);
                    // iApp is cast to int and sent as its decimal string.
                    profile.put("iApp", ""+((int)ADApplication.iApp));

                    params1.add(new BasicNameValuePair("params", profile.toString()));

                    // UTF-8 form encoding keeps any non-ASCII characters in the email or password
                    // intact.
                    httpRequest.setEntity(new UrlEncodedFormEntity(params1, "UTF-8"));

                    //server connect
                    DefaultHttpClient defaultHttpClient = new DefaultHttpClient(httpParameters);
                    try {
                        HttpResponse httpResponse = defaultHttpClient.execute(httpRequest);
                        if(httpResponse.getStatusLine().getStatusCode() == 200){
                            result = EntityUtils.toString(httpResponse.getEntity());
                        }
                    } finally {
                        // Runs whether execute succeeds, returns a non-200 status or throws, so
                        // the client's connections are released in every case.
                        defaultHttpClient.getConnectionManager().shutdown();
                    }
                }catch(Exception e){
                    // Passes the exception text to Bluebit.writeToFile and then sets the "x"
                    // marker that onPostExecute cannot parse.
                    Bluebit.writeToFile(e.toString(),null);
                    e.printStackTrace();
                    result = "x";
                }
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // Dismissed before parsing, so the spinner closes on every outcome, including the
                // error paths below.
                progressBar.dismiss();
                try {
                    JSONObject response = new JSONObject(result);
                    // getBoolean throws when success is missing or is not a boolean, and that also
                    // lands in the catch below.
                    boolean b_success = response.getBoolean("success");
                    if(b_success){
                        AlertDialog.Builder alert = new AlertDialog.Builder(Activity_registered.this);
                        alert.setTitle("Info");
                        alert.setMessage("Your account has been made, please verify it by clicking the " +
                                "activation link that has been send to your email.");

                        DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener(){
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Finishing closes the registration screen once the account has
                                // been created.
                                Activity_registered.this.finish();
                            }
                        };
                        alert.setNeutralButton("OK", OkClick);
                        alert.show();
                    }else{
                        AlertDialog.Builder alert = new AlertDialog.Builder(Activity_registered.this);
                        alert.setTitle("Error");
                        // getString throws if a failed response has no message field; the catch
                        // then shows the toast instead of this dialog.
                        alert.setMessage(response.getString("message"));
                        // The button only dismisses the dialog, leaving the form filled in so the
                        // user can change the email and try again.
                        DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener(){
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        };
                        alert.setNeutralButton("Try another e-mail.", OkClick);
                        alert.show();
                    }
                } catch (Exception e) {
                    Bluebit.writeToFile(e.toString(),null);
                    // Shown for any parse or field error, including the empty result from a
                    // non-200 response and the "x" result from a failed request.
                    Toast.makeText(Activity_registered.this,"Retrieve server timeout. Please try again later.",Toast.LENGTH_LONG).show();
                }
            }
        }.execute(null,null,null);
    }

    @Override
    protected void onStop() {
        // Stops the immersive-mode loop posted in onCreate before the activity is stopped.
        mHandler.removeCallbacks(runnable);
        super.onStop();

    }

    /**
     * Registers for the first orientation sensor the device reports, if there is one; with none,
     * the orientation set in onCreate stays. It is called from onResume and undone in onPause.
     */
    protected void SetSensor() {
        List<Sensor> sensors = null;
        sensors = sensorManager.getSensorList(Sensor.TYPE_ORIENTATION);
        if (sensors.size() > 0) {
            this.sensorManager.registerListener(this, sensors.get(0),
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] values = event.values;
        //android Tablet: 左邊是值   右邊是負值
        //android Phone :  上面是值  下面是負值
        if(ADApplication.isTablet(this)){
            // Tablets read values[0] and phones read values[1]. Readings between -1 and 1 change
            // nothing, so a value of 0.5 keeps the current orientation, while 3 on a tablet
            // requests sensor landscape and -3 on a phone requests normal portrait.
            if (values[0] > 1)
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            else if(values[0] < -1)
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }else{
            if (values[1] > 1)
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
            else if(values[1] < -1)
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    protected void onPause() {

        super.onPause();
        // Pairs with SetSensor in onResume, so the listener is registered only while the activity
        // is in the foreground.
        sensorManager.unregisterListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SetSensor();
    }
}
