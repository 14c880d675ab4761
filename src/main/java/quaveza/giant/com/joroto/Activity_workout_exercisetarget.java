/*
 * Shows a web page in a WebView. The page comes from the url extra of the launching Intent, and
 * the toolbar shows the title extra. Navigations stay inside the WebView behind a spinner that
 * closes when the page finishes, and JavaScript alerts become native dialogs. The back key walks
 * the WebView history back toward the starting url before finishing the activity. On 6.5 to 8.5
 * inch displays the system bars are hidden again every 10 seconds: onCreate starts that loop,
 * onStop stops it and onResume restarts it. An orientation sensor is followed between onResume and
 * onPause.
 */
package quaveza.giant.com.joroto;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class Activity_workout_exercisetarget extends AppCompatActivity implements SensorEventListener {

    SensorManager sensorManager;
    Handler mHandler;
    ProgressDialog progressBar;
    double screenInches;

    Activity mContext = null;

    WebView webViewwb1;

    String url,mpUnit,mpUnit2,title;
    ImageView workout,record;
    TextView tv01;

    SharedPreferences settings;

    /**
     * Holds the title extra when the Intent carries a subject extra, and "NO" otherwise.
     */
    String Content = null;
    /**
     * Set to 1 after a back press that reloads the start url, and reset to 0 by an ordinary
     * goBack; the activity finishes if a second reloading press comes while it is still 1.
     */
    int backNavigationCount = 0;

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if((screenInches>6.5)&&(screenInches<8.5))
                hideSystemUI();
            mHandler.postDelayed(runnable, 10*1000);
        }
    };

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

        Display display = this.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        // getRealSize includes the area under the system bars. Each side is divided by its own
        // axis dpi: for example, 1080 x 1920 at 400 dpi is 2.7 by 4.8 inches, giving a diagonal of
        // about 5.51, so immersive mode stays off.
        display.getRealSize(size);
        int w = size.x; // ignore rotation
        int h = size.y;
        DisplayMetrics dm=getResources().getDisplayMetrics();

        double wi=w/dm.xdpi;

        double hi=h/dm.ydpi;

        double x = Math.pow(wi,2);

        double y = Math.pow(hi,2);

        screenInches = Math.sqrt(x+y);

        mHandler = new Handler();
        if((screenInches>6.5)&&(screenInches<8.5)) {
            hideSystemUI();
            mHandler.removeCallbacks(runnable);
            mHandler.postDelayed(runnable, 10 * 1000);
        }

        setContentView(R.layout.activity_workout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        settings = getSharedPreferences("Fit_HI_WAY", 0);

        // A single dialog is built here and reused: it is shown on each in-WebView navigation and
        // dismissed in onPageFinished.
        progressBar = new ProgressDialog(this);
        progressBar.setCancelable(true);
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar.setMessage(getResources().getString(R.string.toast_txt7));

        ImageView home = (ImageView) toolbar.findViewById(R.id.bar_img1);
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity_workout_exercisetarget.this.finish();
            }
        });

        if(ADApplication.isTablet(this))
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
        else
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.parseColor("#000000"));
        }
        mContext = this;

        tv01 = (TextView) toolbar.findViewById(R.id.bar_txt1);
        final Intent i = getIntent();
        url = i.getStringExtra("url");
        title = i.getStringExtra("title");
        tv01.setText(title);
        workout = (ImageView) toolbar.findViewById(R.id.bar_img3);
        record = (ImageView) toolbar.findViewById(R.id.bar_img2);
        workout.setVisibility(View.GONE);
        record.setVisibility(View.GONE);
        if(i.getStringExtra("subject")!=null){
            Content = i.getStringExtra("title");
        }else{
            Content="NO";
        }
        mContext.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        webViewwb1 = (WebView) findViewById(R.id.webview);

        WebSettings websettings = webViewwb1.getSettings();

        // JavaScript and script-opened windows are allowed for the loaded pages, while zoom and
        // scroll bars are turned off.
        websettings.setJavaScriptEnabled(true);
        websettings.setSupportZoom(false);
        websettings.setBuiltInZoomControls(false);
        websettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webViewwb1.setVerticalScrollBarEnabled(false);
        webViewwb1.setHorizontalScrollBarEnabled(false);
        webViewwb1.requestFocusFromTouch();

        webViewwb1.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                progressBar.show();
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.dismiss();
            }

            @Override
            public void onFormResubmission(final WebView view,
                                           final Message dontResend, final Message resend) {
                // Resubmits POST data without asking the user when such a page is reloaded or
                // revisited.
                resend.sendToTarget();
            }
        });

        webViewwb1.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView webView, String url,
                                     String message, final JsResult result) {
                new AlertDialog.Builder(Activity_workout_exercisetarget.this)
                        .setTitle(getString(R.string.title_txt16))
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        result.confirm();
                                    }
                                }).setCancelable(false).create().show();

                return true;
            }

            @Override
            public void onCloseWindow(WebView window) {
                super.onCloseWindow(window);
            }

            @Override
            public boolean onCreateWindow(WebView view,
                                          boolean isDialog, boolean isUserGesture, Message resultMsg) {
                return true;
            }
        });
        webViewwb1.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        if ((webViewwb1.canGoBack()) && (event.getKeyCode() == 4)) {
            WebBackForwardList mWebBackForwardList = webViewwb1.copyBackForwardList();

            if (mWebBackForwardList.getCurrentIndex() == 1) {
                if(webViewwb1.getUrl().toString().equals(url)){
                    finish();
                }else{
                    webViewwb1.loadUrl(url);
                    webViewwb1.clearHistory();
                    if(backNavigationCount==1)
                        finish();
                    // A second press reaching this branch while the count is still 1 finishes the
                    // activity instead of reloading again.
                    backNavigationCount = 1;
                }
            } else {
                if(mWebBackForwardList.getCurrentIndex()==0){
                    finish();
                }else{
                    backNavigationCount=0;
                    webViewwb1.goBack();
                }
            }
        } else {
            if (keyCode == KeyEvent.KEYCODE_BACK)
                finish();
            // For the back key, finish is still followed by the default key handling, whose result
            // is returned.
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onStop() {
        mHandler.removeCallbacks(runnable);
        super.onStop();
    }

    protected void SetSensor() {
        List<Sensor> sensors = null;
        sensors = sensorManager.getSensorList(Sensor.TYPE_ORIENTATION);
        if (sensors.size() > 0) {
            // Registered with normal delay; onPause removes it again.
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
            // Readings between -1 and 1 leave the orientation unchanged; beyond that, tablets
            // switch between landscape modes and phones between portrait and reverse portrait.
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
        sensorManager.unregisterListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SetSensor();
        // Restarts the immersive loop that onStop removed, after clearing any pending copy so only
        // one is queued.
        if((screenInches>6.5)&&(screenInches<8.5)) {
            mHandler.removeCallbacks(runnable);
            mHandler.postDelayed(runnable, 10 * 1000);
        }
    }
}
