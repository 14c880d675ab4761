/*
 * Displays server-rendered workout chart and history pages in a WebView, with native toolbar
 * icons, left and right arrows and a pick-list that choose which page to load. Every page request
 * is built the same way: a query string carrying the device language, the URL-encoded stored
 * account string, two unit flags read once in onCreate, and the current GMT time. Each chart
 * selection also updates the shared static modeview, so the arrows step on from the last choice
 * whichever control made it. onCreate wires all views and listeners before loading the intent's
 * url, onResume and onPause pair sensor registration, and onResume and onStop start and cancel a
 * repeating task that re-hides the system bars on mid-sized screens.
 */
package quaveza.giant.com.joroto;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Implements SensorEventListener so orientation readings can re-request the screen orientation
 * while the activity is resumed, overriding the fixed orientation chosen in onCreate.
 */
public class Activity_workout extends AppCompatActivity implements SensorEventListener {
    /**
     * Set in onCreate to the intent's title extra when a subject extra is present, otherwise to
     * the literal "NO"; nothing else in this class reads or writes it.
     */
    String Content = null;
    Activity mContext = null;
    ProgressDialog progressBar;
    RelativeLayout workoutview, workoutview_land, machinery;
    ImageView left, right, workout, record, imageView94;
    /**
     * Static, so every instance of this activity shares it; onCreate resets it to 0. It holds the
     * current chart state 0 through 6 that the arrows step through and the pick-list items set
     * directly.
     */
    static int modeview = 0;
    TextView tv01, textView19, txt6, txt7, txt8, txt9, txt10, txt11, textView118, textView490;
    /**
     * url is overwritten by every handler that loads a page, so onKeyDown compares against and
     * reloads the most recently requested page, not necessarily the one from the intent. mpUnit
     * and mpUnit2 are each either "1" or empty and go straight into the query string.
     */
    String url, mpUnit, mpUnit2, title;
    SharedPreferences settings;
    /**
     * iqq becomes 1 after a back press at history index 1 that reloaded url, and any deeper back
     * step resets it to 0; modetemp mirrors the state chosen from the pick-list.
     */
    int modetemp = 0, iqq = 0;
    Handler mHandler;
    /**
     * Screen diagonal in inches, computed from the real pixel size and the x and y dpi; it decides
     * whether the system bars are hidden.
     */
    double screenInches;
    WebView webViewwb1;
    SensorManager sensorManager;
    /**
     * Shared press feedback for the toolbar icons, arrows and pick-list: the touched view drops to
     * half opacity on press and returns to full on release.
     */
    View.OnTouchListener downtsp = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                v.setAlpha(0.5f);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                v.setAlpha(1.0f);
            } else {
                // Any other action, such as a move or cancel, also restores full opacity, so the
                // dimmed look lasts only until the finger moves.
                v.setAlpha(1.0f);
            }
            // Returning false leaves the event unconsumed, so each view's click listener still
            // fires after the alpha change.
            return false;
        }
    };
    //隱藏navigation bar
    private void hideSystemUI() {
        // The LAYOUT_ flags keep the content laid out as if the bars were hidden, so the layout
        // does not jump when they appear or disappear. Plain IMMERSIVE is not sticky: bars the
        // user swipes back into view stay visible, which is why the runnable below re-applies
        // these flags.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        // hide nav bar
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE
        );
    }
    // 校正視圖
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (screenInches > 6.5 && screenInches < 8.5)
                hideSystemUI();
            // Posts through the mHandler field, so after onResume swaps in a new Handler, the
            // following reposts go to that new one.
            mHandler.postDelayed(runnable, 10000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        Point realSize = new Point();
        getWindowManager().getDefaultDisplay().getRealSize(realSize);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The int pixel count divided by the float dpi gives inches as a float; for example, 1200
        // x 1920 pixels at 320 dpi gives 3.75 and 6.0, squares 14.06 and 36, and a diagonal of
        // about 7.08, which falls inside the hiding range.
        double x = Math.pow(realSize.x / dm.xdpi, 2);
        double y = Math.pow(realSize.y / dm.ydpi, 2);
        screenInches = Math.sqrt(x + y);
        mHandler = new Handler();
        if (screenInches > 6.5 && screenInches < 8.5) {
            hideSystemUI();
            // Clearing any pending run before posting keeps a single 10-second chain on this
            // handler.
            mHandler.removeCallbacks(runnable);
            mHandler.postDelayed(runnable, 10000);
        }
        setContentView(R.layout.activity_workout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        Log.e("123", "" + Locale.getDefault().getLanguage());
        // Keeps the display awake for as long as this window is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Mode 0 is private to the app; the same preferences supply the unit flags and the acc_str
        // value placed in every page request.
        settings = getSharedPreferences("Fit_HI_WAY", 0);

        // Any nonzero view_km value, not only 1, turns mpUnit into "1"; the default 0 leaves it
        // empty. view_cal sets mpUnit2 the same way.
        if (settings.getInt("view_km", 0) == 0) {
            mpUnit = "";
        } else {
            mpUnit = "1";
        }

        if (settings.getInt("view_cal", 0) == 0) {
            mpUnit2 = "";
        } else {
            mpUnit2 = "1";
        }

        // Reset here because the static value would otherwise carry the previous instance's chart
        // state into this one.
        modeview = 0;

        // Cancelable spinner that shouldOverrideUrlLoading shows and onPageFinished dismisses.
        progressBar = new ProgressDialog(this);
        progressBar.setCancelable(true);
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar.setMessage(getResources().getString(R.string.toast_txt7));

        ImageView home = (ImageView) toolbar.findViewById(R.id.bar_img1);
        home.setOnTouchListener(downtsp);
        home.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        // Tablets are held in landscape and phones in portrait (either way up); once the sensor
        // listener is registered, onSensorChanged can re-request within the same family.
        if (ADApplication.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Clearing then adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS makes sure the window draws
            // the bar backgrounds, which setStatusBarColor needs to take effect.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.parseColor("#000000"));
        }
        mContext = this;
        tv01 = (TextView) toolbar.findViewById(R.id.bar_txt1);
        Intent i = this.getIntent();
        // url and title come from the launching intent; url is the first page loaded at the end of
        // onCreate, and title fills the toolbar label and chooses the initial toolbar icons.
        url = i.getStringExtra("url");
        title = i.getStringExtra("title");
        // view 載入
        tv01.setText(title);
        workoutview = (RelativeLayout) findViewById(R.id.workoutview);
        workoutview_land = (RelativeLayout) findViewById(R.id.workoutview_land);
        textView19 = (TextView) findViewById(R.id.textView19);
        imageView94 = (ImageView) findViewById(R.id.imageView94);
        // Picks the all-charts image by locale: Chinese outside China, for example zh with country
        // TW, gets all_zh, Chinese with country CN gets all_cn, and every other language gets
        // all_en. The same three-way choice recurs wherever state 0 is restored.
        if (Locale.getDefault().getLanguage().equals("zh") && !Locale.getDefault().getCountry().equals("CN"))
            imageView94.setImageResource(R.drawable.all_zh);
        else if (Locale.getDefault().getLanguage().equals("zh"))
            imageView94.setImageResource(R.drawable.all_cn);
        else
            imageView94.setImageResource(R.drawable.all_en);

        left = (ImageView) findViewById(R.id.imageView95);
        left.setOnTouchListener(downtsp);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Formats the current time in GMT to the minute and appends ":00", so the nowtime
                // parameter always ends in zero seconds. Every loading handler below repeats these
                // three lines.
                SimpleDateFormat dateformat3 = new SimpleDateFormat("yyyy/MM/dd HH:mm");
                dateformat3.setTimeZone(TimeZone.getTimeZone("GMT"));
                String gmtTime = dateformat3.format(new Date()) + ":00";

                // Left arrow steps the state down by one and wraps 0 to 6. The mpApp sent for each
                // state is empty for 0, 2 for 1, 1 for 2, and the same number for 3 through 6; for
                // example, pressing left in state 3 moves to 2 and loads mpApp=1.
                switch (modeview) {
                    case 0:
                        // Wrapping from state 0 to 6 loads mpApp=6 and shows the stepper label and
                        // image.
                        modeview = 6;
                        url = "https://www.fitness-portal.example/00APP/mobile-app/mobile/ChartView.asp?os=Android&mpApp=6&Lang=" + Locale.getDefault().getLanguage() + "&Email=" + Uri.encode(settings.getString("acc_str", "")) + "&mpUnit=" + mpUnit + "&mpUnit2=" + mpUnit2 + "&mpMID=11&nowtime=" + gmtTime;
                        webViewwb1.loadUrl(url);
                        textView19.setVisibility(View.VISIBLE);
                        textView19.setText(getString(R.string.stepper_device));
                        imageView94.setImageResource(R.drawable.stepper_device);
                        break;
                    case 1:
                        modeview = 0;
                        // State 0 sends an empty mpApp, hides the label and brings back the
                        // locale-specific all-charts image.
                        url = "https://www.fitness-portal.example/00APP/mobile-app/mobile/ChartView.asp?os=Android&mpApp=&Lang=" + Locale.getDefault().getLanguage() + "&Email=" + Uri.encode(settings.getString("acc_str", "")) + "&mpUnit=" + mpUnit + "&mpUnit2=" + mpUnit2 + "&mpMID=11&nowtime=" + gmtTime;
                        webViewwb1.loadUrl(url);
                        textView19.setVisibility(View.GONE);
                        if (Locale.getDefault().getLanguage().equals("zh") && !Locale.getDefault().getCountry().equals("CN"))
                            imageView94.setImageResource(R.drawable.all_zh);
                        else if (Locale.getDefault().getLanguage().equals("zh"))
                            imageView94.setImageResource(R.drawable.all_cn);
                        else
                            imageView94.setImageResource(R.drawable.all_en);
                        break;
                    case 2:
                        modeview = 1;
                        url = "https://www.fitness-portal.example/00APP/mobile-app/mobile/ChartView.asp?os=Android&mpApp=2&Lang=" + Locale.getDefault().getLanguage() + "&Email=" + Uri.encode(settings.getString("acc_str", "")) + "&mpUnit=" + mpUnit + "&mpUnit2=" + mpUnit2 + "&mpMID=11&nowtime=" + gmtTime;
                        webViewwb1.loadUrl(url);
                        textView19.setVisibility(View.VISIBLE);
                        textView19.setText(getString(R.string.ib_manual_tension));
                        imageView94.setImageResource(R.drawable.b);
                        break;
                    case 3:
                        modeview = 2;
                        url = "https://www.fitness-portal.example/00APP/mobile-app/mobile/ChartView.asp?os=Android&mpApp=1&Lang=" + Locale.getDefault().getLanguage() + "&Email=" + Uri.encode(settings.getString("acc_str", "")) + "&mpUnit=" + mpUnit + "&mpUnit2=" + mpUnit2 + "&mpMID=11&nowtime=" + gmtTime;
                        webViewwb1.loadUrl(url);
                        textView19.setVisibility(View.VISIBLE);
                        textView19.setText(getString(R.string.ic_automatic));
                        imageView94.setImageResource(R.drawable.b);
                        break;
                    case 4:
                        modeview = 3;
                        url = "https://www.fitness-portal.example/00APP/mobile-app/mobile/ChartView.asp?os=Android&mpApp=3&Lang=" + Locale.getDefault().getLanguage() + "&Email=" + Uri.encode(settings.getString("acc_str", "")) + "&mpUnit=" + mpUnit + "&mpUnit2=" + mpUnit2 + "&mpMID=11&nowtime=" + gmtTime;
                        webViewwb1.loadUrl(url);
                        textView19.setVisibility(View.VISIBLE);
                        textView19.setText(getString(R.string.ir_treadmill));
                        imageView94.setImageResource(R.drawable.black);
                        break;
                    case 5:
                        modeview = 4;
                        url = "https://www.fitness-portal.example/00APP/mobile-app/mobile/ChartView.asp?os=Android&mpApp=4&Lang=" + Locale.getDefault().getLanguage() + "&Email=" + Uri.encode(settings.getString("acc_str", "")) + "&mpUnit=" + mpUnit + "&mpUnit2=" + mpUnit2 + "&mpMID=11&nowtime=" + gmtTime;
                        webViewwb1.loadUrl(url);
                        textView19.setVisibility(View.VISIBLE);
                        textView19.setText(getString(R.string.irower));
                        imageView94.setImageResource(R.drawable.irower);
                        break;
                    case 6:
                        modeview = 5;
                        url = "https://www.fitness-portal.example/00APP/mobile-app/mobile/ChartView.asp?os=Android&mpApp=5&Lang=" + Locale.getDefault().getLanguage() + "&Email=" + Uri.encode(settings.getString("acc_str", "")) + "&mpUnit=" + mpUnit + "&mpUnit2=" + mpUnit2 + "&mpMID=11&nowtime=" + gmtTime;
                        webViewwb1.loadUrl(url);
                        textView19.setVisibility(View.VISIBLE);
                        textView19.setText(getString(R.string.airbike));
                        imageView94.setImageResource(R.drawable.airbike);
                        break;
                    // modeview only ever holds 0 through 6 in this class, so this branch leaves
                    // the page and views as they were.
                    default:
                        break;
                }
            }
        });
        right = (ImageView) findViewById(R.id.imageView96);
        right.setOnTouchListener(downtsp);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SimpleDateFormat dateformat3 = new SimpleDateFormat("yyyy/MM/dd HH:mm");
                dateformat3.setTimeZone(TimeZone.getTimeZone("GMT"));
                String gmtTime = dateformat3.format(new Date()) + ":00";

                // Right arrow is the mirror of the left one: it steps the state up by one and
                // wraps 6 to 0, using the same state-to-mpApp mapping; for example, right in state
                // 1 moves to 2 and loads mpApp=1.
                switch (modeview) {
                    case 0:
                        modeview = 1;
                        url = "https://www.fitness-portal.example/00APP/mobile-app/mobile/ChartView.asp?os=Android&mpApp=2&Lang=" + Locale.getDefault().getLanguage() + "&Email=" + Uri.encode(settings.getString("acc_str", "")) + "&mpUnit=" + mpUnit + "&mpUnit2=" + mpUnit2 + "&mpMID=11&nowtime=" + gmtTime;
                        webViewwb1.loadUrl(url);
                        textView19.setVisibility(View.VISIBLE);
                        textView19.setText(getString(R.string.ib_manual_tension));
                        imageView94.setImageResource(R.drawable.b);
                        break;
                    case 1:
                        modeview = 2;
                        url = "https://www.fitness-portal.example/00APP/mobile-app/mobile/ChartView.asp?os=Android&mpApp=1&Lang=" + Locale.getDefault().getLanguage() + "&Email=" + Uri.encode(settings.getString("acc_str", "")) + "&mpUnit=" + mpUnit + "&mpUnit2=" + mpUnit2 + "&mpMID=11&nowtime=" + gmtTime;
                        webViewwb1.loadUrl(url);
                        textView19.setVisibility(View.VISIBLE);
                        textView19.setText(getString(R.string.ic_automatic));
                        imageView94.setImageResource(R.drawable.b);
                        break;
                    case 2:
                        modeview = 3;
                        url = "https://www.fitness-portal.example/00APP/mobile-app/mobile/ChartView.asp?os=Android&mpApp=3&Lang=" + Locale.getDefault().getLanguage() + "&Email=" + Uri.encode(settings.getString("acc_str", "")) + "&mpUnit=" + mpUnit + "&mpUnit2=" + mpUnit2 + "&mpMID=11&nowtime=" + gmtTime;
                        webViewwb1.loadUrl(url);
                        textView19.setVisibility(View.VISIBLE);
                        // setText with a resource id shows the same string the left arrow fetches
                        // through getString.
                        textView19.setText(R.string.ir_treadmill);
                        imageView94.setImageResource(R.drawable.black);
                        break;
                    case 3:
                        modeview = 4;
                        url = "https://www.fitness-portal.example/00APP/mobile-app/mobile/ChartView.asp?os=Android&mpApp=4&Lang=" + Locale.getDefault().getLanguage() + "&Email=" + Uri.encode(settings.getString("acc_str", "")) + "&mpUnit=" + mpUnit + "&mpUnit2=" + mpUnit2 + "&mpMID=11&nowtime=" + gmtTime;
                        webViewwb1.loadUrl(url);
                        textView19.setVisibility(View.VISIBLE);
                        textView19.setText(R.string.irower);
                        imageView94.setImageResource(R.drawable.irower);
                        break;
                    case 4:
                        modeview = 5;
                        url = "https://www.fitness-portal.example/00APP/mobile-app/mobile/ChartView.asp?os=Android&mpApp=5&Lang=" + Locale.getDefault().getLanguage() + "&Email=" + Uri.encode(settings.getString("acc_str", "")) + "&mpUnit=" + mpUnit + "&mpUnit2=" + mpUnit2 + "&mpMID=11&nowtime=" + gmtTime;
                        webViewwb1.loadUrl(url);
                        textView19.setVisibility(View.VISIBLE);
                        textView19.setText(R.string.airbike);
                        imageView94.setImageResource(R.drawable.airbike);
                        break;
                    case 5:
                        modeview = 6;
                        url = "https://www.fitness-portal.example/00APP/mobile-app/mobile/ChartView.asp?os=Android&mpApp=6&Lang=" + Locale.getDefault().getLanguage() + "&Email=" + Uri.encode(settings.getString("acc_str", "")) + "&mpUnit=" + mpUnit + "&mpUnit2=" + mpUnit2 + "&mpMID=11&nowtime=" + gmtTime;
                        webViewwb1.loadUrl(url);
                        textView19.setVisibility(View.VISIBLE);
                        textView19.setText(R.string.stepper_device);
                        imageView94.setImageResource(R.drawable.stepper_device);
                        break;
                    case 6:
                        modeview = 0;
                        // Wrapping from state 6 back to 0 sends an empty mpApp and restores the
                        // unlabelled all-charts view.
                        url = "https://www.fitness-portal.example/00APP/mobile-app/mobile/ChartView.asp?os=Android&mpApp=&Lang=" + Locale.getDefault().getLanguage() + "&Email=" + Uri.encode(settings.getString("acc_str", "")) + "&mpUnit=" + mpUnit + "&mpUnit2=" + mpUnit2 + "&mpMID=11&nowtime=" + gmtTime;
                        webViewwb1.loadUrl(url);
                        textView19.setVisibility(View.GONE);
                        if (Locale.getDefault().getLanguage().equals("zh") && !Locale.getDefault().getCountry().equals("CN"))
                            imageView94.setImageResource(R.drawable.all_zh);
                        else if (Locale.getDefault().getLanguage().equals("zh"))
                            imageView94.setImageResource(R.drawable.all_cn);
                        else
                            imageView94.setImageResource(R.drawable.all_en);
                        break;
                    default:
                        break;
                }
            }
        });
        // Pick-list panel: tapping anywhere on it hides it without changing the chart.
        machinery = (RelativeLayout) findViewById(R.id.machinery);
        machinery.setOnTouchListener(downtsp);
        machinery.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                machinery.setVisibility(View.GONE);
            }
        });
        // The label that opens the pick-list also shows the name of the last item picked.
        textView118 = (TextView) findViewById(R.id.textView118);
        textView118.setOnTouchListener(downtsp);
        textView118.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                machinery.setVisibility(View.VISIBLE);
            }
        });
        txt6 = (TextView) findViewById(R.id.txt6);
        txt7 = (TextView) findViewById(R.id.txt7);
        txt8 = (TextView) findViewById(R.id.txt8);
        txt9 = (TextView) findViewById(R.id.txt9);
        txt10 = (TextView) findViewById(R.id.txt10);
        txt11 = (TextView) findViewById(R.id.txt11);
        textView490 = (TextView) findViewById(R.id.textView490);

        // Each pick-list item copies its own text into textView118, hides the panel, sets modeview
        // and loads the matching chart. Unlike the arrow handlers, these leave textView19 and
        // imageView94 as they were.
        txt6.setOnTouchListener(downtsp);
        txt6.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SimpleDateFormat dateformat3 = new SimpleDateFormat("yyyy/MM/dd HH:mm");
                dateformat3.setTimeZone(TimeZone.getTimeZone("GMT"));
                String gmtTime = dateformat3.format(new Date()) + ":00";

                // txt6 selects state 1, so the request carries mpApp=2, as the arrows do for state
                // 1.
                modetemp = 1;
                modeview = 1;
                textView118.setText(txt6.getText().toString());
                machinery.setVisibility(View.GONE);

                url = "https://www.fitness-portal.example/00APP/mobile-app/mobile/ChartView.asp?os=Android&mpApp=2&Lang=" + Locale.getDefault().getLanguage() + "&Email=" + Uri.encode(settings.getString("acc_str", "")) + "&mpUnit=" + mpUnit + "&mpUnit2=" + mpUnit2 + "&mpMID=11&nowtime=" + gmtTime;
                webViewwb1.loadUrl(url);
            }
        });
        txt7.setOnTouchListener(downtsp);
        txt7.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SimpleDateFormat dateformat3 = new SimpleDateFormat("yyyy/MM/dd HH:mm");
                dateformat3.setTimeZone(TimeZone.getTimeZone("GMT"));
                String gmtTime = dateformat3.format(new Date()) + ":00";

                // txt7 selects state 2 with mpApp=1; modeview is set here too so a following arrow
                // press steps from state 2.
                modetemp = 2;
                textView118.setText(txt7.getText().toString());
                machinery.setVisibility(View.GONE);
                modeview = 2;
                url = "https://www.fitness-portal.example/00APP/mobile-app/mobile/ChartView.asp?os=Android&mpApp=1&Lang=" + Locale.getDefault().getLanguage() + "&Email=" + Uri.encode(settings.getString("acc_str", "")) + "&mpUnit=" + mpUnit + "&mpUnit2=" + mpUnit2 + "&mpMID=11&nowtime=" + gmtTime;
                webViewwb1.loadUrl(url);
            }
        });
        txt8.setOnTouchListener(downtsp);
        txt8.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SimpleDateFormat dateformat3 = new SimpleDateFormat("yyyy/MM/dd HH:mm");
                dateformat3.setTimeZone(TimeZone.getTimeZone("GMT"));
                String gmtTime = dateformat3.format(new Date()) + ":00";

                // txt8 selects state 3 with mpApp=3.
                modetemp = 3;
                textView118.setText(txt8.getText().toString());
                machinery.setVisibility(View.GONE);
                modeview = 3;
                url = "https://www.fitness-portal.example/00APP/mobile-app/mobile/ChartView.asp?os=Android&mpApp=3&Lang=" + Locale.getDefault().getLanguage() + "&Email=" + Uri.encode(settings.getString("acc_str", "")) + "&mpUnit=" + mpUnit + "&mpUnit2=" + mpUnit2 + "&mpMID=11&nowtime=" + gmtTime;
                webViewwb1.loadUrl(url);
            }
        });
        txt9.setOnTouchListener(downtsp);
        txt9.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SimpleDateFormat dateformat3 = new SimpleDateFormat("yyyy/MM/dd HH:mm");
                dateformat3.setTimeZone(TimeZone.getTimeZone("GMT"));
                String gmtTime = dateformat3.format(new Date()) + ":00";

                // txt9 selects state 0, the request with an empty mpApp.
                modetemp = 0;
                textView118.setText(txt9.getText().toString());
                machinery.setVisibility(View.GONE);
                modeview = 0;
                url = "https://www.fitness-portal.example/00APP/mobile-app/mobile/ChartView.asp?os=Android&mpApp=&Lang=" + Locale.getDefault().getLanguage() + "&Email=" + Uri.encode(settings.getString("acc_str", "")) + "&mpUnit=" + mpUnit + "&mpUnit2=" + mpUnit2 + "&mpMID=11&nowtime=" + gmtTime;
                webViewwb1.loadUrl(url);
            }
        });
        txt10.setOnTouchListener(downtsp);
        txt10.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SimpleDateFormat dateformat3 = new SimpleDateFormat("yyyy/MM/dd HH:mm");
                dateformat3.setTimeZone(TimeZone.getTimeZone("GMT"));
                String gmtTime = dateformat3.format(new Date()) + ":00";

                // txt10 selects state 4 with mpApp=4.
                modetemp = 4;
                textView118.setText(txt10.getText().toString());
                machinery.setVisibility(View.GONE);
                modeview = 4;
                url = "https://www.fitness-portal.example/00APP/mobile-app/mobile/ChartView.asp?os=Android&mpApp=4&Lang=" + Locale.getDefault().getLanguage() + "&Email=" + Uri.encode(settings.getString("acc_str", "")) + "&mpUnit=" + mpUnit + "&mpUnit2=" + mpUnit2 + "&mpMID=11&nowtime=" + gmtTime;
                webViewwb1.loadUrl(url);
            }
        });
        txt11.setOnTouchListener(downtsp);
        txt11.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SimpleDateFormat dateformat3 = new SimpleDateFormat("yyyy/MM/dd HH:mm");
                dateformat3.setTimeZone(TimeZone.getTimeZone("GMT"));
                String gmtTime = dateformat3.format(new Date()) + ":00";

                // txt11 selects state 5 with mpApp=5.
                modetemp = 5;
                textView118.setText(txt11.getText().toString());
                machinery.setVisibility(View.GONE);
                modeview = 5;
                url = "https://www.fitness-portal.example/00APP/mobile-app/mobile/ChartView.asp?os=Android&mpApp=5&Lang=" + Locale.getDefault().getLanguage() + "&Email=" + Uri.encode(settings.getString("acc_str", "")) + "&mpUnit=" + mpUnit + "&mpUnit2=" + mpUnit2 + "&mpMID=11&nowtime=" + gmtTime;
                webViewwb1.loadUrl(url);
            }
        });
        textView490.setOnTouchListener(downtsp);
        textView490.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SimpleDateFormat dateformat3 = new SimpleDateFormat("yyyy/MM/dd HH:mm");
                dateformat3.setTimeZone(TimeZone.getTimeZone("GMT"));
                String gmtTime = dateformat3.format(new Date()) + ":00";

                // textView490 selects state 6 with mpApp=6, the last state in the arrow cycle.
                modetemp = 6;
                textView118.setText(textView490.getText().toString());
                machinery.setVisibility(View.GONE);
                modeview = 6;
                url = "https://www.fitness-portal.example/00APP/mobile-app/mobile/ChartView.asp?os=Android&mpApp=6&Lang=" + Locale.getDefault().getLanguage() + "&Email=" + Uri.encode(settings.getString("acc_str", "")) + "&mpUnit=" + mpUnit + "&mpUnit2=" + mpUnit2 + "&mpMID=11&nowtime=" + gmtTime;
                webViewwb1.loadUrl(url);
            }
        });
        workout = (ImageView) toolbar.findViewById(R.id.bar_img3);
        record = (ImageView) toolbar.findViewById(R.id.bar_img2);

        // The intent is expected to carry a title extra, since equals is called on it. A title
        // equal to the chart heading starts with the chart-side icon pair, tt4 and tt1; any other
        // title starts with the history-side pair, tt3 and tt2, matching what the two handlers
        // below set.
        if (title.equals(getResources().getString(R.string.membership_home_txt4))) {
            record.setImageResource(R.drawable.tt4);
            workout.setImageResource(R.drawable.tt1);
        } else {
            record.setImageResource(R.drawable.tt3);
            workout.setImageResource(R.drawable.tt2);
        }

        record.setOnTouchListener(downtsp);
        // Record icon: loads the history page instead of the chart page, renames the toolbar,
        // swaps to the history-side icons and hides both chart containers, so only the web content
        // stays visible.
        record.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SimpleDateFormat dateformat3 = new SimpleDateFormat("yyyy/MM/dd HH:mm");
                dateformat3.setTimeZone(TimeZone.getTimeZone("GMT"));
                String gmtTime = dateformat3.format(new Date()) + ":00";

                url = "https://www.fitness-portal.example/00APP/mobile-app/mobile/history_new.asp?os=Android&mpApp=&Lang=" + Locale.getDefault().getLanguage() + "&Email=" + Uri.encode(settings.getString("acc_str", "")) + "&mpUnit=" + mpUnit + "&mpUnit2=" + mpUnit2 + "&mpMID=11&nowtime=" + gmtTime;
                Log.e("url", url);
                webViewwb1.loadUrl(url);
                tv01.setText(getResources().getString(R.string.menu_txt6));
                record.setImageResource(R.drawable.tt3);
                workout.setImageResource(R.drawable.tt2);
                workoutview.setVisibility(View.GONE);
                workoutview_land.setVisibility(View.GONE);
            }
        });
        workout.setOnTouchListener(downtsp);
        workout.setOnClickListener(new View.OnClickListener() {
            // Workout icon: returns to the state 0 chart, resets the arrow state and label,
            // switches back to the chart-side icons and shows the chart container that suits the
            // device.
            public void onClick(View v) {
                SimpleDateFormat dateformat3 = new SimpleDateFormat("yyyy/MM/dd HH:mm");
                dateformat3.setTimeZone(TimeZone.getTimeZone("GMT"));
                String gmtTime = dateformat3.format(new Date()) + ":00";

                url = "https://www.fitness-portal.example/00APP/mobile-app/mobile/ChartView.asp?os=Android&mpApp=&Lang=" + Locale.getDefault().getLanguage() + "&Email=" + Uri.encode(settings.getString("acc_str", "")) + "&mpUnit=" + mpUnit + "&mpUnit2=" + mpUnit2 + "&mpMID=11&nowtime=" + gmtTime;
                webViewwb1.loadUrl(url);
                tv01.setText(getResources().getString(R.string.membership_home_txt4));
                record.setImageResource(R.drawable.tt4);
                workout.setImageResource(R.drawable.tt1);
                modeview = 0;
                textView19.setVisibility(View.GONE);
                if (Locale.getDefault().getLanguage().equals("zh") && !Locale.getDefault().getCountry().equals("CN"))
                    imageView94.setImageResource(R.drawable.all_zh);
                else if (Locale.getDefault().getLanguage().equals("zh"))
                    imageView94.setImageResource(R.drawable.all_cn);
                else
                    imageView94.setImageResource(R.drawable.all_en);

                // Tablets get the landscape container and a reset pick-list label; phones get the
                // portrait container.
                if (ADApplication.isTablet(Activity_workout.this)) {
                    workoutview.setVisibility(View.GONE);
                    workoutview_land.setVisibility(View.VISIBLE);
                    textView118.setText(getResources().getString(R.string.racemode_top_txt11));
                } else {
                    workoutview.setVisibility(View.VISIBLE);
                    workoutview_land.setVisibility(View.GONE);
                }
            }
        });

        // Checks subject but copies title, so Content is the title string whenever any subject
        // extra is present.
        if (i.getStringExtra("subject") != null) {
            Content = i.getStringExtra("title");
        } else {
            Content = "NO";
        }

        mContext.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Assigned only here, after the click listeners above were attached; they run only on user
        // clicks after onCreate returns, by which time the field is set.
        webViewwb1 = (WebView) findViewById(R.id.webview);
        WebSettings websettings = webViewwb1.getSettings();
        websettings.setJavaScriptEnabled(true);
        websettings.setSupportZoom(false);
        websettings.setBuiltInZoomControls(false);
        // Lets page scripts ask for new windows without a user gesture; onCreateWindow below
        // handles those requests.
        websettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webViewwb1.setVerticalScrollBarEnabled(false);
        webViewwb1.setHorizontalScrollBarEnabled(false);
        webViewwb1.requestFocusFromTouch();
        webViewwb1.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);// 使用自己的WebView组件来响应Url加载事件，而不是使用默认浏览器器加载页面
                progressBar.show();
                return true;// 返回true
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs for every finished page, including loads the activity started, when the
                // spinner may not be showing.
                progressBar.dismiss();
            }

            @Override
            public void onFormResubmission(final WebView view,
                                           final Message dontResend, final Message resend) {
                // Always resends, so a page reached through a form POST is submitted again on
                // reload or back without asking the user.
                resend.sendToTarget();
            }
        });
        webViewwb1.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // Shows page alerts as a native dialog with the given title. It cannot be
                // cancelled, so the script waits until OK calls confirm, and returning true tells
                // the WebView the alert has been handled.
                new AlertDialog.Builder(Activity_workout.this)
                        .setTitle(getString(R.string.title_txt16))
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok,
                                new AlertDialog.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        result.confirm();
                                    }
                                })
                        .setCancelable(false)
                        .create().show();

                return true;
            }

            @Override
            public void onCloseWindow(WebView window) {
                super.onCloseWindow(window);
            }

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                return true;
            }
        });
        // First page load, using the url from the intent.
        webViewwb1.loadUrl(url);
        // The pick-list panel starts hidden until textView118 is tapped.
        machinery.setVisibility(View.GONE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with deeper history just goes back and resets iqq. At index 1, if the view already
        // shows url the activity closes. Otherwise url is reloaded and history cleared, and a
        // second such press in a row (iqq == 1) closes it. Index 0 closes. Back with no history
        // also closes the activity; other keys get the default handling.
        if ((webViewwb1.canGoBack()) && (event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
            // Snapshot of the history, used only for its current index.
            WebBackForwardList mWebBackForwardList = webViewwb1.copyBackForwardList();
            if (mWebBackForwardList.getCurrentIndex() == 1) {
                // Compares the page shown with the url field, which the click handlers may have
                // changed since the activity started.
                if (webViewwb1.getUrl().toString().equals(url)) {
                    finish();
                } else {
                    webViewwb1.loadUrl(url);
                    webViewwb1.clearHistory();
                    if (iqq == 1) {
                        finish();
                    }
                    iqq = 1;
                }
            } else if (mWebBackForwardList.getCurrentIndex() == 0) {
                finish();
            } else {
                // Deeper in history, a normal back step clears the reload marker so the
                // close-on-second-press rule starts again.
                iqq = 0;
                webViewwb1.goBack();
            }
        } else {
            // Back with no history finishes, but the event still goes on to the default handling;
            // any other key is only passed to super.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
                finish();
            return super.onKeyDown(keyCode, event);
        }
        // Consuming the back key when history exists stops the default back handling from also
        // closing the activity.
        return true;
    }

    @Override
    protected void onStop() {
        //校正
        mHandler.removeCallbacks(runnable);
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers the orientation listener that onPause unregisters, so readings only arrive
        // while the activity is resumed.
        SetSensor();
        //校正
        mHandler.removeCallbacks(runnable);
        Point realSize = new Point();
        getWindowManager().getDefaultDisplay().getRealSize(realSize);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        double x = Math.pow(realSize.x / dm.xdpi, 2);
        double y = Math.pow(realSize.y / dm.ydpi, 2);
        // The diagonal is recomputed on every resume instead of relying on the value from
        // onCreate.
        screenInches = Math.sqrt(x + y);
        // 校正
        mHandler = new Handler();
        if (screenInches > 6.5 && screenInches < 8.5) {
            hideSystemUI();
            mHandler.postDelayed(runnable, 10000);
        }
    }

    protected void SetSensor() {
        // Takes the first orientation sensor in the list; on a device that has none, no listener
        // is registered and the orientation set in onCreate stays.
        List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ORIENTATION);

        if (sensors.size() > 0) {
            sensorManager.registerListener(this, sensors.get(0), SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] values = event.values;
        // Readings between -1 and 1 form a dead band that leaves the orientation unchanged. On a
        // tablet, values[0] of 3.0 requests sensor landscape and -3.0 fixed landscape; on a phone,
        // values[1] of 5.0 requests reverse portrait and -5.0 portrait.
        if (ADApplication.isTablet(this)) {
            if (values[0] > 1.0f) {                                          //右
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else if (values[0] < -1.0f) {                                   //左
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }

        } else {
            if (values[1] > 1.0f) {        //前
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
            } else if (values[1] < -1.0f) {                //後
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops sensor callbacks while paused; onResume registers again through SetSensor.
        sensorManager.unregisterListener(this);
    }
}
