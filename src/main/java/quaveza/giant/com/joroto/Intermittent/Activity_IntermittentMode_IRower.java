/*
 * Runs one interval rowing workout against a connected rower console. After a 180 s warm-up at
 * load 1, it alternates sprint and rest phases whose lengths and loop count come from shared
 * preferences, sets the machine load for each phase, and ends when the scheduled total time is
 * reached. A one-second Timer posts UpdateUI to the UI thread, which reads the static ADSportData
 * values, accumulates distance, calories and statistics, and drives the countdown, voice prompts,
 * the DrawView phase chart and the daily-goal ring. Stop, the disconnect dialog and the end of the
 * schedule all go through saveData, which opens the summary screen once. The same screen also
 * hosts a media player, a web browser with server-stored favourites, and an optional BLE
 * heart-rate strap whose non-zero reading replaces the console pulse.
 */
package quaveza.giant.com.joroto.Intermittent;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import quaveza.giant.com.joroto.ADApplication;
import quaveza.giant.com.joroto.Adapter_media_favorite;
import quaveza.giant.com.joroto.BThrc.BleService;
import quaveza.giant.com.joroto.BThrc.adapters.BleServicesAdapter;
import quaveza.giant.com.joroto.BThrc.sensor.BleHeartRateSensor;
import quaveza.giant.com.joroto.BThrc.sensor.BleSensor;
import quaveza.giant.com.joroto.BThrc.sensor.BleSensors;
import quaveza.giant.com.joroto.ContentFragment;
import quaveza.giant.com.joroto.R;
import quaveza.giant.com.joroto.change;
import quaveza.giant.com.joroto.iRower.Activity_sportresult_IRower;
import quaveza.giant.com.joroto.quickstart.CircleProgressView;

import com.cynovia.cyapi.ADSportData;
import com.cynovia.cyapi.GCiRowerFunction;
import com.cynovia.cyapi.iRowerADBluetoothService;
import com.issc.Bluebit;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_IntermittentMode_IRower extends Activity implements OnCompletionListener, OnErrorListener, OnPreparedListener, SensorEventListener {
    ImageView imageView90, imageView91, play;
    ImageView imageView119, imageView120, imageView121;
    /**
     * Sprint and rest lengths in seconds, copied as doubles so the countdown text and DrawView's
     * sprint/rest ratio are computed in floating point.
     */
    double hightvalues, lowvalues;
    Button button23;
    EditText et1, Edit;
    /**
     * Start second of each sprint, one entry per loop, counted from the start of the workout;
     * onCreate fills it as 180 + i × (sprint + rest).
     */
    int[] hightTimeArr;
    /**
     * Start second of each rest, which is the matching sprint start plus the sprint length.
     */
    int[] lowTimeArr;
    private TextToSpeech tts;
    Handler mHandlerinit;
    /**
     * Runs the 10-second immersive-mode loop; onResume replaces it with a new instance after
     * removing the loop from the old one.
     */
    Handler mHandler;
    int initi = 0;
    VideoView video;
    private TextView mediaplay;
    RelativeLayout information_up, favorite, icModeRl;
    LinearLayout save, ibmode1, linearLayout100;
    RelativeLayout relativeLayout101;
    RelativeLayout menu_img, media, relirh04, relirh01;
    AudioManager audiomanage;
    /**
     * Twice the loop count, one slot per sprint and one per rest; DrawView divides its width into
     * this many segments.
     */
    int maxVolume, currentVolume, cyclecount;
    SeekBar sb, SeekBar01, sb2;
    TextView txt1, textView418, mTextViewLoad2, sloganTv, textView441, timingTv;
    View poop001;
    TextView vedio1, vedio2, vedio3, web1, loopTv, web2, web3, web4, tv11, tv2,
            textView128, textView450, textView438, textView439, textView442,
            textView445, textView454, textView455, textView446, textView447, textView448, textView301;
    TextView textView364;
    String slogan;
    LinearLayout llGeneralMode1, llGeneralMode2, llMediaMode1, llMediaMode2, llViedoTitle, llWebTitle, llStart, llPause, llStop, menu, menu1, menu2;
    WebView webView2, webViewMove, webViewMove1;
    VideoView videoView2;
    Handler handler = new Handler();
    /**
     * 1 while the media player owns the panel, 0 after switching to the browser with a video
     * picked; opening the media panel resumes playback only when it is 1.
     */
    int cgWeb = 1;
    /**
     * 0 when the last picked file was video, 1 for audio; switching to the browser pauses playback
     * only for video, so audio keeps playing.
     */
    int whichMedia = 0;
    /**
     * true while the media menu is closed; txt1 toggles it and most menu actions set it back to
     * true when they close the menu.
     */
    boolean mediastate = true;
    /**
     * true when the media menu should show the player controls (menu), false for the browser
     * controls (menu1).
     */
    boolean selectstate = true;
    boolean mediamode = true;
    /**
     * true while the workout runs, false after pause or stop; UpdateUI adds to averages and maxima
     * only while it is true, so paused seconds don't dilute them.
     */
    boolean Loadflaf = true;
    SensorManager sensorManager;
    String url;
    SharedPreferences settings;
    private AudioManager audioManager;
    ProgressDialog progressBar;
    MyAsyncTask2 ayt2;
    MyAsyncTask01 ayt01;
    Adapter_media_favorite adapter;
    ListView listView;
    String urid, ur_name, ur_url;
    AlertDialog dialog;
    iRowerADBluetoothService mADBluetoothService;
    GCiRowerFunction mADFunction;
    double mDistance;
    int mCalories, mStroke;
    double screenInches;
    // view
    private RelativeLayout mImageView;
    DrawView viewD;
    /**
     * Maxima and truncated averages for the summary; each average is a running sum divided by the
     * number of ticks whose reading passed that metric's threshold.
     */
    int maxTime500 = 0, maxPulse = 0, maxSpm = 0, maxWatt = 0, avgSpm = 0, avgWATT = 0, avgTime500 = 0, avgPulse = 0;
    double sumWATT = 0, sumTime500 = 0, sumPulse = 0, sumSpm = 0;
    double countWATT = 0, countTime500 = 0, countPulse = 0, countSpm = 0;
    int maxLevel = 0, avgLevel;
    double sumLevel, countLevel;
    /**
     * caloriessum adds only the increases of the console's calorie counter, so a counter restart
     * does not lose calories already burned; lastCalories holds the previous reading.
     */
    int caloriessum = 0, lastCalories = 0;
    private Resources mResources;
    private Context mContext;
    /**
     * One-second timer that drives UpdateUI; saveData and onDestroy cancel it and set it to null.
     */
    private Timer mRefreshUI = null;
    int mTimeMinute;
    // parameter
    int mProgress = 0, mMaxProgress;
    /**
     * Sprint target load scaled by the hidden intensity bar: MaxLoad/2 × (1 + (levelT − 10)/10),
     * so bar position 10 gives half of MaxLoad and 20 gives the full MaxLoad.
     */
    double slevel = 0;
    /**
     * true during a sprint phase, false during the warm-up and during rests.
     */
    boolean intermittent_Power;
    /**
     * nowLoopValue indexes hightTimeArr and lowTimeArr and advances when a rest ends;
     * intermittent_TotaleTime is the whole workout in seconds, loops × (sprint + rest) + 180.
     */
    int hightTimeValue, lowTimeValue, nowLoopValue, intermittent_TotaleTime;
    /**
     * Progress through the current phase on a 0–60 scale; each tick adds 60 divided by the phase
     * length, so a 30 s sprint adds 2 per second and reaches 60 when it ends.
     */
    double phaseProgress = 0;
    /**
     * 1-based number of the phase in progress; odd values are sprints and even values rests, which
     * is how DrawView decides whether to fill the top or the bottom line.
     */
    int phaseCount = 1;
    /**
     * Horizontal shift in pixels; DrawView recalculates it on every draw from the sprint/rest
     * ratio.
     */
    int startOffset = 10;
    String mHightTime, mLowTime, mLoop;
    /**
     * Set once the schedule has ended so any later tick stops changing loads, timers and prompts.
     */
    boolean pauseTimeing;

    /**
     * Last elapsed second seen by the warm-up prompt check; with ttsHightTime and ttsLowTime it
     * keeps a prompt from being spoken twice when UpdateUI sees the same second on more than one
     * tick.
     */
    int ttsTime = 0;
    int ttsHightTime = 0;
    int ttsLowTime = 0;
    /**
     * GATT connection state reported by gattUpdateReceiver; reRunnable stops retrying once it is
     * true.
     */
    private boolean isConnected = false;
    /**
     * Previous distance reading from the console, so only its increase is added to distancesum.
     */
    double lastDistance = 0;
    /*.................................HRCBt....................................*/
    private BleService bleService;
    private BleServicesAdapter gattServiceAdapter;

    private String deviceName;
    private String deviceAddress;
    private BleSensor<?> heartRateSensor;
    /**
     * Latest heart-rate text from the strap; "0" means no reading and makes UpdateUI fall back to
     * the console pulse.
     */
    String btHrcValue = "0";
    /**
     * Created when the strap disconnects and used to schedule reRunnable.
     */
    Handler reHandler;
    /*.................................HRCBt....................................*/

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through webView2 history instead of leaving the screen; any other key, or
        // Back with no history, goes to the superclass, and onBackPressed is empty so Back alone
        // does not close the workout.
        if ((webView2.canGoBack()) && (event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
            WebBackForwardList mWebBackForwardList = webView2.copyBackForwardList();
            // At the first history entry the key is consumed and nothing happens.
            if (mWebBackForwardList.getCurrentIndex() == 0) {
            } else if (mWebBackForwardList.getCurrentIndex() == 1) {
                // With one entry behind, a page other than the base url is replaced by url and the
                // history cleared, so the next Back finds no history; iqq records that this reset
                // happened, and the key is consumed either way.
                if (!webView2.getUrl().toString().equals(url)) {
                    webView2.loadUrl(url);
                    webView2.clearHistory();
                    if (iqq == 1) {
                        return true;
                    }
                    iqq = 1;
                }
            } else {
                // Deeper in history it is a plain goBack, and iqq is cleared so a later reset at
                // index 1 is recorded again.
                iqq = 0;
                webView2.goBack();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shared touch feedback: the view drops to half alpha while pressed and returns to full on
     * release or any other event; returning false lets the view's click listener still fire.
     */
    OnTouchListener downtsp = new OnTouchListener() {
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

    /**
     * Reconnect loop for the heart-rate strap: while isConnected is false it asks BleService to
     * connect again and reschedules itself every 3 s. Removing pending callbacks first keeps only
     * one copy of the loop queued; once connected it stops without reposting.
     */
    final Runnable reRunnable = new Runnable() {

        @Override
        public void run() {
            if (isConnected) {
                reHandler.removeCallbacks(reRunnable);
            } else {
                reHandler.removeCallbacks(reRunnable);
                // Clearing the sensor makes enableHeartRateSensor treat the next discovered sensor
                // as new and switch it on.
                heartRateSensor = null;
                if (bleService != null) {
                    bleService.connect(deviceAddress);
                }
                reHandler.postDelayed(reRunnable, 3000);
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with SetSensor and registerReceiver in onResume under the same isHRCBt check;
        // unregisterReceiver throws for a receiver that is not registered, so the two checks must
        // stay matched.
        sensorManager.unregisterListener(this);
        if (settings.getBoolean("isHRCBt", false)) {
            unregisterReceiver(gattUpdateReceiver);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keeps the screen on while the workout is visible.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        SetSensor();
        // Removes the immersive loop from the old handler before a new handler replaces it, so
        // only one loop runs after each resume.
        mHandler.removeCallbacks(runnable);
        Point point = new Point();
        this.getWindowManager().getDefaultDisplay().getRealSize(point);
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        // Screen diagonal in inches from the real pixel size and dpi: 800 × 1280 px at 213 dpi
        // gives about 3.76 and 6.01 in, so roughly 7.1 in, which is inside the 6.5–8.5 band that
        // gets immersive mode.
        double x = Math.pow(point.x / dm.xdpi, 2);
        double y = Math.pow(point.y / dm.ydpi, 2);
        screenInches = Math.sqrt(x + y);
        mHandler = new Handler();
        if (screenInches > 6.5 && screenInches < 8.5) {
            hideSystemUI();
            mHandler.postDelayed(runnable, 10000);
        }
        if (settings.getBoolean("isHRCBt", false)) {
            registerReceiver(gattUpdateReceiver, makeGattUpdateIntentFilter());
            // Reconnects to the strap address saved in preferences; while bleService is still
            // null, onServiceConnected makes the connect call using this deviceAddress.
            deviceAddress = settings.getString("DEVICEADDRESS", "");
            if (bleService != null) {
                final boolean result = bleService.connect(deviceAddress);
                Log.d("123a", "Connect request result=" + result);
            }
        }
    }

    // This snippet hides the system bars.
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void hideSystemUI() {
        // Set the IMMERSIVE flag.
        // Set the content to appear under the system bars so that the content
        // doesn't resize when the system bars hide and show.
        getWindow().getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets up the workout: reads the interval settings and builds the phase tables, binds the
        // views, starts the console in quick-start mode at load 1, registers the connection
        // receiver, starts the one-second UI timer, optionally binds the heart-rate service, and
        // wires the media, browser and favourites controls.
        super.onCreate(savedInstanceState);
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        /////////隱藏狀態列////////////////////////////////////////////////////////////////////////////
        Point point = new Point();
        this.getWindowManager().getDefaultDisplay().getRealSize(point);
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        double x = Math.pow(point.x / dm.xdpi, 2);
        double y = Math.pow(point.y / dm.ydpi, 2);
        screenInches = Math.sqrt(x + y);
        mHandler = new Handler();
        mHandlerinit = new Handler();
        // Same diagonal check as onResume, so a 7-inch class device is in immersive mode from the
        // start.
        if (screenInches > 6.5 && screenInches < 8.5) {
            hideSystemUI();
            mHandler.removeCallbacks(runnable);
            mHandler.postDelayed(runnable, 10000);
        }
        ////////////////////////////////////////////////////////////////////////////////////////////
        setContentView(R.layout.intermittentmode_irower);
        textView364 = (TextView) findViewById(R.id.textView364);
        ContentFragment.DISCONNECTED_CUT = true;
        // Tablets are held in landscape and phones in portrait; onSensorChanged later flips
        // between the two directions of that orientation.
        if (ADApplication.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        if (Build.VERSION.SDK_INT >= 21) {
            // clear FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag
            getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // finally change the color狀態列背景改為黑色
            getWindow().setStatusBarColor(Color.parseColor("#000000"));
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, // 螢幕常亮
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // A muted music stream is raised to a third of its maximum by integer division, so a
        // maximum of 15 becomes 5 and media playback is audible.
        if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                    audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 3, 0);
        }
        settings = getSharedPreferences("Fit_HI_WAY", 0);
        timingTv = (TextView) findViewById(R.id.timingTv);
        // The three settings must hold whole-number strings because Integer.parseInt is applied to
        // each; absent keys default to "0".
        mHightTime = settings.getString("Intermittent_HightTime", "0");
        mLowTime = settings.getString("Intermittent_lowTime", "0");
        mLoop = settings.getString("Intermittent_Loop", "0");
        hightTimeValue = Integer.parseInt(mHightTime);
        lowTimeValue = Integer.parseInt(mLowTime);
        nowLoopValue = 0;
        // Worked example: sprint 30 s, rest 60 s, 3 loops gives 30 × 3 + 180 + 60 × 3 = 450 s,
        // after which UpdateUI stops the session.
        intermittent_TotaleTime = Integer.parseInt(mHightTime)
                * Integer.parseInt(mLoop) + 180 + Integer.parseInt(mLowTime)
                * Integer.parseInt(mLoop);
        // The workout starts in the warm-up: not in a sprint and not finished.
        intermittent_Power = false;
        pauseTimeing = false;
        loopTv = (TextView) findViewById(R.id.loopTv);
        sprintRl = (RelativeLayout) findViewById(R.id.sprintRl);
        bufferRl = (RelativeLayout) findViewById(R.id.bufferRl);
        sprintTv = (TextView) findViewById(R.id.sprintTv);
        bufferTv = (TextView) findViewById(R.id.bufferTv);
        icModeRl = (RelativeLayout) findViewById(R.id.icModeRl);
        linearLayout100 = (LinearLayout) findViewById(R.id.LinearLayout100);
        relativeLayout101 = (RelativeLayout) findViewById(R.id.relativelayout101);
        textView418 = (TextView) findViewById(R.id.textView418);
        poop001 = (View) findViewById(R.id.poop001);
        mTextViewLoad2 = (TextView) findViewById(R.id.levelTv);
        sloganTv = (TextView) findViewById(R.id.sloganTv);
        webViewMove = (WebView) findViewById(R.id.webViewMove);
        webViewMove1 = (WebView) findViewById(R.id.webViewMove1);
        webViewMove.setBackgroundColor(0);
        webViewMove1.setBackgroundColor(0);

        // One-shot flag: when set, the animated GIFs replace the slogan and load views, and the
        // flag is cleared at once so the next workout shows the plain layout; UpdateUI hides the
        // GIFs again at 15 s.
        if (settings.getBoolean("Intermittent_Animation", false)) {
            poop001.setVisibility(View.INVISIBLE);
            sloganTv.setVisibility(View.INVISIBLE);
            mTextViewLoad2.setVisibility(View.INVISIBLE);
            // Wide viewport plus overview mode scale the GIF to the WebView's width.
            webViewMove.getSettings().setUseWideViewPort(true);
            webViewMove.getSettings().setLoadWithOverviewMode(true);
            if (ADApplication.isTablet(this)) {
                webViewMove.loadUrl("file:///android_asset/phonetime.gif");
            } else {
                webViewMove.loadUrl("file:///android_asset/1026_movingbar.gif");
            }
            webViewMove1.getSettings().setUseWideViewPort(true);
            webViewMove1.getSettings().setLoadWithOverviewMode(true);
            if (ADApplication.isTablet(this)) {
                webViewMove1.loadUrl("file:///android_asset/phonetime.gif");
            } else {
                webViewMove1.loadUrl("file:///android_asset/1026_point.gif");
            }
            // commit() writes the cleared flag synchronously before onCreate continues.
            settings.edit().putBoolean("Intermittent_Animation", false).commit();//儲存設定

        } else {
            poop001.setVisibility(View.VISIBLE);
            sloganTv.setVisibility(View.VISIBLE);
            mTextViewLoad2.setVisibility(View.VISIBLE);
            webViewMove.setVisibility(View.GONE);
            webViewMove1.setVisibility(View.GONE);
            textView418.setVisibility(View.GONE);
        }



        // Both tables get one entry per loop; a loop count of 0 leaves them empty.
        hightTimeArr = new int[Integer.parseInt(mLoop)];
        lowTimeArr = new int[Integer.parseInt(mLoop)];

        for (int i = 0; i < Integer.parseInt(mLoop); i++) {
            // Sprint 30 and rest 60 give sprint starts 180, 270, 360 and rest starts 210, 300,
            // 390, so phases follow each other without gaps after the warm-up.
            hightTimeArr[i] = hightTimeValue * (i + 1) + 180 - hightTimeValue
                    + lowTimeValue * i;
            lowTimeArr[i] = lowTimeValue * (i + 1) + 180 - lowTimeValue
                    + hightTimeValue * (i + 1);
        }
        cyclecount = Integer.parseInt(mLoop) * 2;
        hightvalues = hightTimeValue;
        lowvalues = lowTimeValue;
        // view
        // 參數初始化
        mContext = getApplicationContext();
        mResources = getResources();
        mImageView = (RelativeLayout) findViewById(R.id.imageRl);
        // DrawView reads mImageView's width on every draw, so the chart follows the container's
        // laid-out size rather than the sizes set here.
        viewD = new DrawView(this);
        viewD.setMinimumHeight(mImageView.getHeight());
        viewD.setMinimumWidth(mImageView.getWidth());
        viewD.invalidate();
        mImageView.addView(viewD);
        imageView119 = (ImageView) findViewById(R.id.StartButton);
        imageView120 = (ImageView) findViewById(R.id.pause);
        imageView121 = (ImageView) findViewById(R.id.stop);
        imageView90 = (ImageView) findViewById(R.id.imageView90);
        imageView91 = (ImageView) findViewById(R.id.imageView91);

        textView128 = (TextView) findViewById(R.id.levelTv);
        textView450 = (TextView) findViewById(R.id.speedTv);
        textView438 = (TextView) findViewById(R.id.distanceTv);
        textView441 = (TextView) findViewById(R.id.totalTimeTv);
        textView442 = (TextView) findViewById(R.id.heartRateTv);
        textView445 = (TextView) findViewById(R.id.rpmTv);
        textView454 = (TextView) findViewById(R.id.strokeTv);
        textView455 = (TextView) findViewById(R.id.wattTv);
        textView446 = (TextView) findViewById(R.id.caloriesTv);
        textView448 = (TextView) findViewById(R.id.textView448);
        textView447 = (TextView) findViewById(R.id.calTv);
        textView439 = (TextView) findViewById(R.id.kmTv);
        // view_km 0 selects metric labels and any other value imperial; the same key chooses
        // metres or feet for the distance readout in UpdateUI.
        if (settings.getInt("view_km", 0) == 0) { // KM
            textView439.setText(getResources().getString(R.string.custommode1_txt32));
        } else {
            textView439.setText(getResources().getString(R.string.custommode1_txt33));
        }
        if (settings.getInt("view_cal", 0) == 0) { // cal
            textView447.setText(getResources().getString(R.string.mapmode_execution_1c_txt11));
        } else {
            textView447.setText(getResources().getString(R.string.systemset_txt18));
        }

        //創建iRower功能
        mADFunction = new GCiRowerFunction();
        mADBluetoothService = ContentFragment.miRowerADBluetoothService;
        mADFunction.SetADFunction(mADBluetoothService);

        mADFunction.SetDistanceType("KM");
        mADFunction.QuickStartMode();
        mADFunction.Start();
        mADFunction.SetRideLoad(1);
        // Start begins disabled because the session is already running; Pause re-enables it.
        imageView119.setEnabled(false);
        imageView119.setImageResource(R.drawable.startde);
        textView128.setText("1");
        imageView90.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
            }
        });
        imageView91.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
            }
        });
        // Resume: Loadflaf switches statistics back on, the console is started, and the image
        // buttons and bar buttons are set to the running state; llStart repeats the same steps so
        // both sets of controls stay in step.
        imageView119.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Loadflaf = true;
                mADFunction.Start();
                imageView120.setEnabled(true);
                imageView119.setEnabled(false);
                imageView121.setEnabled(true);
                imageView119.setImageResource(R.drawable.startde);
                imageView120.setImageResource(R.drawable.ss11);
                imageView121.setImageResource(R.drawable.ss12);
                llStart.setEnabled(false);
                llPause.setEnabled(true);
                llStop.setEnabled(true);
                llStart.setBackgroundColor(Color.parseColor("#96000000"));
                llPause.setBackgroundColor(0);
            }
        });
        // Pause: statistics stop, the console is paused, and the darkened background marks the
        // active bar button.
        imageView120.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Loadflaf = false;
                mADFunction.Pause();
                imageView119.setEnabled(true);
                imageView120.setEnabled(false);
                imageView121.setEnabled(true);
                imageView119.setImageResource(R.drawable.ss10);
                imageView120.setImageResource(R.drawable.pausede);
                imageView121.setImageResource(R.drawable.ss12);
                llStart.setEnabled(true);
                llPause.setEnabled(false);
                llStop.setEnabled(true);
                llStart.setBackgroundColor(0);
                llPause.setBackgroundColor(Color.parseColor("#96000000"));
            }
        });
        // Stop ends the console session and opens the summary; saveData's guard means a second tap
        // cannot open it twice.
        imageView121.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Loadflaf = false;
                mADFunction.Stop();
                saveData();
            }
        });
        IntentFilter intent = new IntentFilter();
        {
            // Wireless consoles are watched for ACL link changes and the adapter turning off; a
            // wired console is watched for headset-jack plug events and its own timeout broadcast.
            if (!mADFunction.isComWire()) {
                intent.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
                intent.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
                intent.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
                intent.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            } else {
                intent.addAction(Intent.ACTION_HEADSET_PLUG);
                intent.addAction("__Comwire__Connection__Timeout__");
            }
        }
        // Unregistered in onDestroy.
        registerReceiver(mReceiver, intent);

        // UpdateUI runs every 1000 ms starting immediately; RefreshUI moves each call to the UI
        // thread because Timer tasks run on the timer's own thread.
        mRefreshUI = new Timer();
        mRefreshUI.schedule(new RefreshUI(), 0, 1000);
        // The strap service is bound only when isHRCBt is on; onDestroy unbinds under the same
        // check.
        if (settings.getBoolean("isHRCBt", false)) {
            Intent gattServiceIntent = new Intent(this, BleService.class);
            bindService(gattServiceIntent, serviceConnection, BIND_AUTO_CREATE);
        }
        /*---------------------------圈圈---------------------------*/
        mCircleBar = (CircleProgressView) findViewById(R.id.viewCP01);
        mCircleBar.setProgress(80);

        fnUnit = settings.getString("fnUnit", "");
        // Today's goal progress and target are stored as strings that may use a comma as decimal
        // separator, so it is replaced by a dot before parsing; the value is then truncated to
        // int.
        mProgress = (int) Float.parseFloat((settings.getString("fnFinalValue_day", "0")).replace(",", "."));
        mMaxProgress = (int) Float.parseFloat(settings.getString("fnValue_day", "0").replace(",", "."));
        // A zero target shows 0 % instead of dividing by zero; otherwise the division is integer,
        // so 4 of a 10 target gives 40.
        if (mMaxProgress == 0) {
            Progressint = 0;
        } else {
            Progressint = (int) ((Math.round((mProgress * 100 / mMaxProgress))));
        }
        //--------------------slogen
        if (Progressint >= 0 && Progressint < 20) {
            slogan = getString(R.string.exercisesummary_slogan1);
        } else if (Progressint >= 20 && Progressint < 40) {
            slogan = getString(R.string.exercisesummary_slogan2);
        } else if (Progressint >= 40 && Progressint < 60) {
            slogan = getString(R.string.exercisesummary_slogan3);
        } else if (Progressint >= 60 && Progressint < 80) {
            slogan = getString(R.string.exercisesummary_slogan4);
        } else if (Progressint >= 80 && Progressint < 100) {
            slogan = getString(R.string.exercisesummary_slogan5);
        } else if (Progressint >= 100) {
            slogan = getString(R.string.exercisesummary_slogan6);
            Progressint = 100;
        }
        //--------------------------------------------
        textView448.setText(slogan);
        mCircleBar.setProgress(Progressint);
        //-----------------圈圈結束
        // media
        llGeneralMode1 = (LinearLayout) findViewById(R.id.llGeneralMode1);
        llGeneralMode2 = (LinearLayout) findViewById(R.id.llGeneralMode2);
        llMediaMode1 = (LinearLayout) findViewById(R.id.llMediaMode1);
        llMediaMode2 = (LinearLayout) findViewById(R.id.llMediaMode2);
        llStart = (LinearLayout) findViewById(R.id.llStart);
        llPause = (LinearLayout) findViewById(R.id.llPause);
        llStop = (LinearLayout) findViewById(R.id.llStop);

        information_up = (RelativeLayout) findViewById(R.id.information_up);
        relirh04 = (RelativeLayout) findViewById(R.id.relirh04);
        relirh01 = (RelativeLayout) findViewById(R.id.relirh01);
        ibmode1 = (LinearLayout) findViewById(R.id.ibmode1);
        llStart.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Loadflaf = true;
                mADFunction.Start();
                imageView120.setEnabled(true);
                imageView119.setEnabled(false);
                imageView121.setEnabled(true);
                imageView119.setImageResource(R.drawable.startde);
                imageView120.setImageResource(R.drawable.ss11);
                imageView121.setImageResource(R.drawable.ss12);
                llStart.setEnabled(false);
                llPause.setEnabled(true);
                llStop.setEnabled(true);
                llStart.setBackgroundColor(Color.parseColor("#96000000"));
                llPause.setBackgroundColor(0);
            }
        });
        llPause.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Loadflaf = false;
                mADFunction.Pause();
                imageView119.setEnabled(true);
                imageView120.setEnabled(false);
                imageView121.setEnabled(true);
                imageView119.setImageResource(R.drawable.ss10);
                imageView120.setImageResource(R.drawable.pausede);
                imageView121.setImageResource(R.drawable.ss12);
                llStart.setEnabled(true);
                llPause.setEnabled(false);
                llStop.setEnabled(true);
                llStart.setBackgroundColor(0);
                llPause.setBackgroundColor(Color.parseColor("#96000000"));
            }
        });
        llStop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Loadflaf = false;
                mADFunction.Stop();
                saveData();
            }
        });
        mediaplay = (TextView) findViewById(R.id.textView437);
        mediaplay.setOnTouchListener(downtsp);
        // Opens the media panel in place of the stats layout; playback resumes only when the
        // player, not the browser, was last shown.
        mediaplay.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                media.setVisibility(View.VISIBLE);
                llGeneralMode1.setVisibility(View.GONE);
                llGeneralMode2.setVisibility(View.GONE);
                llMediaMode1.setVisibility(View.VISIBLE);
                llMediaMode2.setVisibility(View.VISIBLE);
                if (cgWeb == 1) {
                    playpause = 1;
                    handler.post(setsb);
                    play.setImageResource(R.drawable.ic_pause_dark);
                }
            }
        });
        llMediaMode2.setOnTouchListener(downtsp);
        // Closes the media panel and every menu, restores the stats layout and pauses the video,
        // stopping the seek-bar refresh.
        llMediaMode2.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                media.setVisibility(View.GONE);
                information_up.setVisibility(View.GONE);
                menu_img.setVisibility(View.GONE);
                menu.setVisibility(View.GONE);
                menu1.setVisibility(View.GONE);
                llGeneralMode1.setVisibility(View.VISIBLE);
                llGeneralMode2.setVisibility(View.VISIBLE);
                llMediaMode1.setVisibility(View.GONE);
                llMediaMode2.setVisibility(View.GONE);
                playpause = 0;
                video.pause();
                handler.removeCallbacks(updatesb);
                play.setImageResource(R.drawable.ic_play_dark);
            }
        });
        audiomanage = (AudioManager) getSystemService(AUDIO_SERVICE);
        sb2 = (SeekBar) findViewById(R.id.seekBar6);
        maxVolume = audiomanage.getStreamMaxVolume(AudioManager.STREAM_MUSIC);// 取音樂的最大音量
        sb2.setMax(maxVolume); // 把最大音量給seekBar當最大值
        currentVolume = audiomanage.getStreamVolume(AudioManager.STREAM_MUSIC); // 取得目前音樂的音量
        sb2.setProgress(currentVolume);
        sb2.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Applies the slider to the music stream, then reads the stream back and moves the
                // slider to the volume the system actually set.
                audiomanage.setStreamVolume(AudioManager.STREAM_MUSIC,
                        progress, 0);
                currentVolume = audiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);
                sb2.setProgress(currentVolume);
            }

            // 滑桿一旦" 被按住" 后就執行
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // 滑桿一旦" 被放開" 後就執行
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // ----------------------------media----------------------------------------------------------
        video = (VideoView) findViewById(R.id.videoView2);
        sb = (SeekBar) findViewById(R.id.seekBar7);
        sb.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // On release, playback jumps to the chosen position and resumes unless the thumb
                // sits at the very end of the clip.
                video.seekTo(sb.getProgress());
                if (sb.getProgress() != video.getDuration()) {
                    playpause = 1;
                    handler.post(setsb);
                    play.setImageResource(R.drawable.ic_pause_dark);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });
        play = (ImageView) findViewById(R.id.imageView2);
        play.setOnTouchListener(downtsp);
        play.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Play/pause toggle on the static playpause flag: 1 means playing with updatesb
                // refreshing the seek bar, 0 means paused with the refresh removed.
                if (playpause == 0) {
                    playpause = 1;
                    handler.post(setsb);
                    play.setImageResource(R.drawable.ic_pause_dark);
                } else {
                    playpause = 0;
                    video.pause();
                    handler.removeCallbacks(updatesb);
                    play.setImageResource(R.drawable.ic_play_dark);
                }
            }
        });

        textView301 = (TextView) findViewById(R.id.textView301);
        textView301.setOnTouchListener(downtsp);
        textView301.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                mediastate = true;
                menu_img.setVisibility(View.GONE);
                menu.setVisibility(View.GONE);
                menu1.setVisibility(View.GONE);
                // Offers video or audio; the chosen MIME type goes to ACTION_GET_CONTENT,
                // whichMedia records the choice, and the picked file comes back in
                // onActivityResult.
                String[] lunch = {getString(R.string.mediaPlayVideo),
                        getString(R.string.mediaPlayMusic)};
                AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(
                        Activity_IntermittentMode_IRower.this);
                MyAlertDialog.setTitle(getString(R.string.mediaPlayCategory));
                DialogInterface.OnClickListener ListClick = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        if (which == 0) {
                            intent.setType("video/*");
                            whichMedia = 0;
                        } else if (which == 1) {
                            intent.setType("audio/*");
                            whichMedia = 1;
                        }
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(intent, 0);
                    }
                };
                DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                };
                MyAlertDialog.setItems(lunch, ListClick);
                MyAlertDialog.setNeutralButton(
                        getString(R.string.mediaPlayCancel), OkClick);
                MyAlertDialog.show();
            }
        });
        txt1 = (TextView) findViewById(R.id.txt1);
        media = (RelativeLayout) findViewById(R.id.media);
        menu_img = (RelativeLayout) findViewById(R.id.menu_img);
        menu = (LinearLayout) findViewById(R.id.menu);
        menu1 = (LinearLayout) findViewById(R.id.menu1);
        menu2 = (LinearLayout) findViewById(R.id.play);
        vedio1 = (TextView) findViewById(R.id.textView300);
        vedio2 = (TextView) findViewById(R.id.textView301);
        vedio3 = (TextView) findViewById(R.id.textView302);
        web1 = (TextView) findViewById(R.id.textView108);
        web2 = (TextView) findViewById(R.id.textView109);
        web3 = (TextView) findViewById(R.id.textView156);
        web4 = (TextView) findViewById(R.id.textView203);
        webView2 = (WebView) findViewById(R.id.webView2);
        videoView2 = (VideoView) findViewById(R.id.videoView2);
        // Spinner shown while a link inside the browser loads; onPageFinished dismisses it.
        progressBar = new ProgressDialog(this);
        progressBar.setCancelable(true);
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar.setMessage(getResources().getString(R.string.toast_txt7));
        WebSettings websettings = webView2.getSettings();
        // JavaScript and script-opened windows are allowed; zoom and scroll bars are turned off.
        websettings.setJavaScriptEnabled(true);
        websettings.setSupportZoom(false);
        websettings.setBuiltInZoomControls(false);
        websettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView2.setVerticalScrollBarEnabled(false);
        webView2.setHorizontalScrollBarEnabled(false);
        webView2.requestFocusFromTouch();
        vedio1.setOnTouchListener(downtsp);
        vedio1.setOnClickListener(new OnClickListener() {
            // Pauses playback and stops the seek-bar refresh.
            public void onClick(View v) {
                playpause = 0;
                video.pause();
                handler.removeCallbacks(updatesb);
                play.setImageResource(R.drawable.ic_play_dark);
            }
        });
        
        //進度條
        webView2.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView paramWebView, String paramString) {
                progressBar.dismiss();
            }

            // Every link is loaded inside webView2 instead of being handed to another app, with
            // the spinner shown until the page finishes.
            public boolean shouldOverrideUrlLoading(WebView paramWebView,
                                                    String paramString) {
                paramWebView.loadUrl(paramString);
                progressBar.show();
                return true;
            }

            public void onFormResubmission(WebView paramWebView,
                                           Message dontResend, Message resend) {
                // Form reposts are sent again without asking the user.
                resend.sendToTarget();
            }
        });

        webView2.setWebChromeClient(new WebChromeClient() {
            //以對話框顯示網頁的alert
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // A page's alert() is shown as a non-cancelable native dialog; confirm() on OK
                // lets the page's script continue.
                new AlertDialog.Builder(Activity_IntermittentMode_IRower.this)
                        .setTitle(Activity_IntermittentMode_IRower.this.getString(R.string.title_txt16))
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, new AlertDialog.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        })
                        .setCancelable(false)
                        .create()
                        .show();
                return true;
            }

            @Override
            public void onCloseWindow(WebView window) {
                super.onCloseWindow(window);
            }

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog,
                                          boolean isUserGesture, Message resultMsg) {
                return true;
            }
        });


        llViedoTitle = (LinearLayout) findViewById(R.id.llVideoTitle);
        llWebTitle = (LinearLayout) findViewById(R.id.llWebTitle);
        txt1.setOnTouchListener(downtsp);
        txt1.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Toggles the media menu; selectstate picks the player menu with its controls, or
                // the browser menu with the web view shown.
                if (mediastate) {
                    mediastate = false;
                    if (selectstate) {
                        menu_img.setVisibility(View.VISIBLE);
                        menu.setVisibility(View.VISIBLE);
                        menu1.setVisibility(View.GONE);
                        menu2.setVisibility(View.VISIBLE);
                        webView2.setVisibility(View.GONE);
                    } else {
                        menu_img.setVisibility(View.VISIBLE);
                        menu.setVisibility(View.GONE);
                        menu1.setVisibility(View.VISIBLE);
                        menu2.setVisibility(View.GONE);
                        webView2.setVisibility(View.VISIBLE);
                    }

                } else {
                    mediastate = true;
                    menu_img.setVisibility(View.GONE);
                    menu.setVisibility(View.GONE);
                    menu1.setVisibility(View.GONE);
                }
            }
        });
        vedio3.setOnTouchListener(downtsp);
        vedio3.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Switches to the browser at the home page resource, closes the menus and swaps
                // the title bar; a video is paused and cgWeb set to 0, while audio keeps playing.
                url = getString(R.string.homeindex);
                webView2.loadUrl(url);
                selectstate = false;
                menu.setVisibility(View.GONE);
                menu1.setVisibility(View.VISIBLE);
                webView2.setVisibility(View.VISIBLE);
                menu2.setVisibility(View.GONE);
                mediastate = true;
                menu_img.setVisibility(View.GONE);
                menu.setVisibility(View.GONE);
                menu1.setVisibility(View.GONE);
                llViedoTitle.setVisibility(View.GONE);
                llWebTitle.setVisibility(View.VISIBLE);
                if (whichMedia == 0) {
                    cgWeb = 0;
                    playpause = 0;
                    video.pause();
                    handler.removeCallbacks(updatesb);
                    play.setImageResource(R.drawable.ic_play_dark);
                }
            }
        });

        web1.setOnTouchListener(downtsp);
        web1.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Browser back button; does nothing when there is no history.
                if (webView2.canGoBack()) {
                    webView2.goBack();
                }
            }
        });
        save = (LinearLayout) findViewById(R.id.save);
        tv11 = (TextView) findViewById(R.id.tv11);
        tv2 = (TextView) findViewById(R.id.tv2);
        Edit = (EditText) findViewById(R.id.Edit);
        web2.setOnTouchListener(downtsp);
        web2.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Shows the panel for naming the current page as a favourite.
                save.setVisibility(View.VISIBLE);
                mediastate = true;
                menu_img.setVisibility(View.GONE);
                menu.setVisibility(View.GONE);
                menu1.setVisibility(View.GONE);
            }
        });
        tv11.setOnTouchListener(downtsp);
        tv11.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                save.setVisibility(View.GONE);
            }
        });
        tv2.setOnTouchListener(downtsp);
        tv2.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // An empty name only shows a warning; otherwise MyAsyncTask posts the name with
                // the page's URL and the panel closes, reopening if the request throws.
                ur_name = Edit.getText().toString();
                ur_url = webView2.getUrl();
                if (ur_name.equals("")) {
                    Toast.makeText(
                            Activity_IntermittentMode_IRower.this,
                            Activity_IntermittentMode_IRower.this.getResources().getString(R.string.toast_txt12),
                            Toast.LENGTH_LONG).show();
                } else {
                    MyAsyncTask ayt = new MyAsyncTask();
                    ayt.execute();
                    save.setVisibility(View.GONE);
                }
            }
        });
        listView = (ListView) findViewById(R.id.list);
        favorite = (RelativeLayout) findViewById(R.id.favorite);
        web3.setOnTouchListener(downtsp);
        web3.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Loads the account's favourites; MyAsyncTask2 shows the list panel once the reply
                // parses as JSON.
                ayt2 = new MyAsyncTask2();
                ayt2.execute();
                mediastate = true;
                menu_img.setVisibility(View.GONE);
                menu.setVisibility(View.GONE);
                menu1.setVisibility(View.GONE);
            }
        });
        web4.setOnTouchListener(downtsp);
        web4.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Returns from the browser to the player: shows the video title bar, sets cgWeb
                // back to 1 and resumes playback.
                selectstate = true;
                menu.setVisibility(View.VISIBLE);
                menu1.setVisibility(View.GONE);
                webView2.setVisibility(View.GONE);
                menu2.setVisibility(View.VISIBLE);

                mediastate = true;
                menu_img.setVisibility(View.GONE);
                menu.setVisibility(View.GONE);
                menu1.setVisibility(View.GONE);
                llViedoTitle.setVisibility(View.VISIBLE);
                llWebTitle.setVisibility(View.GONE);
                cgWeb = 1;
                playpause = 1;
                handler.post(setsb);
                play.setImageResource(R.drawable.ic_pause_dark);
            }
        });

        // 網址輸入
        et1 = (EditText) findViewById(R.id.et1);
        button23 = (Button) findViewById(R.id.button23);
        button23.setOnTouchListener(downtsp);
        button23.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (!et1.getText().toString().equals("")) {

                    if (et1.getText().toString().startsWith("http")) {
                        url = et1.getText().toString();
                    } else {
                        url = "http://" + et1.getText().toString();
                    }
                    webView2.loadUrl(url);
                }
            }
        });
        //===============計算時間的動作====================
        SimpleDateFormat dateformat2 = new SimpleDateFormat("yyyy-MM-dd aaHH:mm");
        // startTime is local time for the summary's time range; startTime2 is the same instant in
        // GMT with seconds, sent as the summary's startTime.
        startTime = dateformat2.format(new Date());
        SimpleDateFormat dateformat3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateformat3.setTimeZone(TimeZone.getTimeZone("GMT"));
        startTime2 = dateformat3.format(new Date());
        //===============================================
        //SeekBar01
        mHandlerinit = new Handler();
        SeekBar01 = (SeekBar) findViewById(R.id.seekBar2);
        SeekBar01.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // levelT follows the hidden intensity bar (0–20) and UpdateUI uses it to scale the
                // sprint load. The label shows (1 + levelT/10) × 100 %, so position 5 reads 150 %
                // and 20 reads 300 % with the panel tinted red; position 0 clears the label.
                levelT = progress;
                double df = (1 + levelT / 10) * 100;
                if (levelT > 0) {
                    textView364.setText((int) df + "%");
                } else {
                    textView364.setText("");
                }

                if (progress == 20) {
                    relativeLayout101.setBackgroundColor(Color.parseColor("#ff0000"));
                } else {
                    relativeLayout101.setBackgroundColor(Color.parseColor("#00ffffff"));
                }
            }
        });
        // mutate() gives this bar its own thumb drawable, so making it fully transparent does not
        // affect other views that share the same drawable.
        SeekBar01.getThumb().mutate().setAlpha(0);

        // Speech uses the device locale when its language is Chinese and US English otherwise; the
        // language is set only when that exact country variant is available, else the engine
        // default stays.
        tts = new TextToSpeech(this,
                new TextToSpeech.OnInitListener() {
                    @Override
                    public void onInit(int status) {
                        if (status == TextToSpeech.SUCCESS) {
                            Locale l;
                            if ((Locale.getDefault().getLanguage() + "").equals("zh")) {
                                l = Locale.getDefault();
                            } else {
                                l = Locale.US;
                            }

                            int result = tts
                                    .isLanguageAvailable(l);
                            if (result == TextToSpeech.LANG_COUNTRY_AVAILABLE) {
                                tts.setLanguage(l);
                            }
                        }
                    }
                });
    }

    /**
     * Current intensity bar position, read by UpdateUI each tick during a sprint.
     */
    double levelT = 0;

    /*------------------圈圈------------------*/
    private CircleProgressView mCircleBar;
    /**
     * Daily goal percentage shown on the ring, capped at 100.
     */
    int Progressint;
    String fnUnit;

    /*------------------圈圈結束------------------*/
    RelativeLayout sprintRl, bufferRl;
    TextView sprintTv, bufferTv;

    /**
     * Back is swallowed here; the workout is normally left through saveData.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Releases speech, the connection receiver, the UI timer and the media callbacks; with the
     * strap option on it also unbinds the service and stops the reconnect loop.
     */
    @Override
    public void onDestroy() {
        if (tts != null) {
            tts.shutdown();
        }
        unregisterReceiver(mReceiver);
        if (mRefreshUI != null) {
            mRefreshUI.cancel();
            mRefreshUI = null;
        }
        handler.removeCallbacks(setsb);
        handler.removeCallbacks(updatesb);
        super.onDestroy();
        if (settings.getBoolean("isHRCBt", false)) {
            unbindService(serviceConnection);
            if (reHandler != null) {
                reHandler.removeCallbacks(reRunnable);
            }
            bleService = null;
        }
    }

    /**
     * Builds the summary Bundle from values saveData has already formatted and replaces this
     * screen with the summary activity. Before leaving, the browser loads a fixed page and stops
     * it, WebView.onPause is called by reflection with any exception ignored, and webView2 is set
     * to null.
     */
    void exittonext(String TimeNumber, String DistanceNumber, String CaloriesNumber, String avgSpeedNumber, String avgPulse, String avgWATT, String maxSpeed,
                    String maxPulse, String maxSpm, String avgSpm, String maxWatt, String avgTime500, String maxTime500, String stroke, String maxLevel, String avgLevel) {
        webView2.loadUrl("http://yahoo.com");
        webView2.stopLoading();
        SimpleDateFormat dateformat2 = new SimpleDateFormat("aaHH:mm");
        endTime = dateformat2.format(new Date());
        try {
            Class.forName("android.webkit.WebView")
                    .getMethod("onPause", (Class[]) null)
                    .invoke(webView2, (Object[]) null);

        } catch (Exception e) {
        }
        webView2 = null;
        Intent mIntentADWorkoutSummary = new Intent(
                Activity_IntermittentMode_IRower.this,
                Activity_sportresult_IRower.class);
        // mapType and TopDefauut are fixed "0"; TimeTimeRange is startTime~endTime, and
        // maxRpm/avgRpm carry the stroke-rate values.
        Bundle mBundle = new Bundle();
        mBundle.putString("mapType", "0");
        mBundle.putString("TopDefauut", "0");
        mBundle.putString("TimeTimeRange", startTime + "~" + endTime);
        mBundle.putString("startTime", startTime2);
        mBundle.putString("TimeNumber", TimeNumber);
        mBundle.putString("DistanceNumber", DistanceNumber);
        mBundle.putString("CaloriesNumber", CaloriesNumber);
        mBundle.putString("avgSpeedNumber", avgSpeedNumber);
        mBundle.putString("avgPulse", avgPulse);
        mBundle.putString("avgWATT", avgWATT);
        mBundle.putString("maxSpeed", maxSpeed);
        mBundle.putString("maxPulse", maxPulse);
        mBundle.putString("maxRpm", maxSpm);
        mBundle.putString("avgRpm", avgSpm);
        mBundle.putString("maxWatt", maxWatt);
        mBundle.putString("avgTime500", avgTime500);
        mBundle.putString("maxTime500", maxTime500);
        mBundle.putString("stroke", stroke);
        mBundle.putString("maxLevel", maxLevel);
        mBundle.putString("avgLevel", avgLevel);
        mIntentADWorkoutSummary.putExtras(mBundle);
        startActivity(mIntentADWorkoutSummary);
        finish();
        System.gc();
    }

    String startTime = "";
    String endTime = "";
    String startTime2 = "";

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (ADApplication.isTablet(this)) {
            int ttszigX = textView418.getWidth();
            // Sizes textView418 to its laid-out width and a height in a fixed ratio: on tablets
            // width × 59/1280, so 1280 px gives 59 px; runs on each focus change because the width
            // is known only after layout.
            double ttszigY = ((double) textView418.getWidth() / 1280) * 59;
            int tYY = (int) ttszigY;
            Log.e("AAA", ttszigX + "v");
            Log.e("AAA", tYY + "v");
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ttszigX, tYY);
            lp.addRule(RelativeLayout.ALIGN_TOP, R.id.relativeLayout45);
            textView418.setLayoutParams(lp);
            textView418.setGravity(Gravity.CENTER);
        } else {
            int ttszigX = textView418.getWidth();
            // Phones use width × 107.5/960, so 960 px gives 107 px after truncation.
            double ttszigY = ((double) textView418.getWidth() / 960) * 107.5;
            int tYY = (int) ttszigY;
            Log.e("AAA", ttszigX + "v");
            Log.e("AAA", tYY + "v");
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ttszigX, tYY);
            lp.addRule(RelativeLayout.ALIGN_TOP, R.id.relativeLayout45);
            textView418.setLayoutParams(lp);
            textView418.setGravity(Gravity.CENTER);
        }
    }

    // ----------------------------------------------------------------------
    // Broadcast接收ACTION_ACL_DISCONNECTED
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only a link drop from the console address nowbtmac opens the disconnect dialog; a
            // drop from the strap address resets the heart rate and starts reconnecting after 1 s,
            // and other devices are ignored.
            BluetoothDevice device = intent
                    .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED.equals(action)) {
                System.out.println("BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED");
            } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                if (settings.getString("nowbtmac", "").equals(device.getAddress())) {
                    Bluebit.writeToFile("BluetoothDevice.ACTION_ACL_DISCONNECTED", null);
                    Bluebit.writeToFile("BluetoothDevice.ACTION_ACL_DISCONNECTED", null);
                    ShowMsgDialog();
                } else if (settings.getString("DEVICEADDRESS", "").equals(device.getAddress())) {
                    btHrcValue = "0";
                    reHandler = new Handler();
                    reHandler.postDelayed(reRunnable, 1000);
                }
            } else if (action.equals("android.bluetooth.adapter.action.STATE_CHANGED")) {
                // Turning the Bluetooth adapter off ends the workout through the same dialog.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                        BluetoothAdapter.ERROR);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        ShowMsgDialog();
                        break;
                    default:
                        break;
                }
            } else if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
                // Wired console: plugging in (state 1) starts communication and unplugging stops
                // it.
                if (intent.getIntExtra("state", 0) == 1) {
                    mADFunction.startComwireComm();
                } else {
                    mADFunction.stopComwireComm();
                }
            } else if ("__Comwire__Connection__Timeout__".equals(action)) {
                // A wired-connection timeout disconnects the adapter before showing the dialog.
                mADFunction.disconnectComWireAdapter();
                ShowMsgDialog();
            }
        }
    };
    /**
     * Re-applies immersive mode every 10 s on 6.5–8.5-inch screens because the system bars return
     * after the user swipes; once posted it keeps rescheduling itself until onStop or onResume
     * removes it.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (screenInches > 6.5 && screenInches < 8.5) {
                hideSystemUI();
            }
            mHandler.postDelayed(runnable, 10000);
        }
    };

    /**
     * Counts its own runs and on the 15th resets the intensity bar and clears its label; it does
     * not repost itself, so each post counts once.
     */
    Runnable runnableinit = new Runnable() {
        public void run() {
            initi++;
            if (initi == 15) {
                SeekBar01.setProgress(0);
                mHandlerinit.removeCallbacks(runnableinit);
                textView364.setText("");
            }
        }
    };

    // iRower
    double distancesum = 0;
    /**
     * Last load sent to the console; the warm-up sends load 1 only when this is not already 1.
     */
    int progress = 0;

    /**
     * Called once a second on the UI thread. It accumulates distance and calories across counter
     * restarts, manages the warm-up, sprint and rest phases with their loads, countdowns and
     * prompts, stops the workout at the total time, refreshes every readout and the goal ring, and
     * updates averages and maxima while not paused.
     */
    private void UpdateUI() {
        // 2 表示運動已結束
        if (mADFunction.getSportStatus() != 2) {
            // A reading below the last one means the console counter restarted; resetting
            // lastDistance adds the whole new reading. Last 500 m, new reading 20 m: 20 m is added
            // instead of −480.
            if (lastDistance > ADSportData.Distance) {
                lastDistance = 0;
            }
            distancesum = (ADSportData.Distance - lastDistance) + distancesum;
            lastDistance = ADSportData.Distance;
            // At exactly 15 s elapsed the animation GIFs give way to the slogan and load views,
            // and the intensity bar is reset and locked.
            if (ADSportData.TimeMinute * 60 + ADSportData.TimeSecond == 15) {
                webViewMove.setVisibility(View.GONE);
                webViewMove1.setVisibility(View.GONE);
                textView418.setVisibility(View.GONE);
                poop001.setVisibility(View.VISIBLE);
                sloganTv.setVisibility(View.VISIBLE);
                mTextViewLoad2.setVisibility(View.VISIBLE);
                SeekBar01.setEnabled(false);
                SeekBar01.setProgress(0);

            }
            mTimeMinute = ADSportData.TimeMinute;
            mTimeSecond = ADSportData.TimeSecond;
            mCalories = (int) ADSportData.Calories;
            // Metres to kilometres for the summary's three-decimal distance.
            mDistance = (double) distancesum / 1000;
            mStroke = (int) ADSportData.Stroke;

            // Same restart handling as distance, applied to the calorie counter.
            if (lastCalories > ADSportData.Calories) {
                lastCalories = 0;
            }
            caloriessum = (ADSportData.Calories - lastCalories) + caloriessum;
            lastCalories = ADSportData.Calories;

            if (intermittent_Power) {
                // During a sprint the bar rescales the load. MaxLoad 20 with the bar at 15 gives
                // slevel = 10 × 1.5 = 15, and 15 is sent after truncation to int.
                if (ADSportData.MaxLoad / 2.0 <= slevel) {
                    Log.e("progressFFM", ADSportData.MaxLoad + " ");
                    Log.e("progressFFL", levelT + " ");
                    slevel = (ADSportData.MaxLoad / 2.0) * (1 + ((levelT - 10) / 10));
                    SeekBar01.setEnabled(true);
                    // Bar positions below 10 make slevel smaller than half of MaxLoad, so nothing
                    // is sent on this tick.
                    if (!(slevel < ADSportData.MaxLoad / 2.0)) {
                        progress = (int) slevel;
                        Log.e("progressFF", progress + " ");
                        mADFunction.SetRideLoad(progress);
                    }
                } else {
                    // Reached when slevel fell below half: it is clamped back to half and the bar
                    // returns to 10, so the bar cannot lower the sprint below its starting load.
                    slevel = (ADSportData.MaxLoad / 2.0) * (1 + ((levelT - 10) / 10));
                    if (slevel < ADSportData.MaxLoad / 2.0) {
                        slevel = ADSportData.MaxLoad / 2.0;
                    }
                    SeekBar01.setProgress(10);
                }
            } else {
                // Outside sprints the bar stays locked at 0.
                SeekBar01.setEnabled(false);
                SeekBar01.setProgress(0);
            }
            if (!pauseTimeing) {
                // Warm-up: the first 180 s run at load 1 and the timer counts down 180 − elapsed,
                // so at 100 s it shows "80".
                if (ADSportData.TimeMinute * 60 + ADSportData.TimeSecond < 180) {
                    if (progress != 1) {
                        progress = 1;
                        mADFunction.SetRideLoad(progress);
                    }
                    timingTv.setText(String.format("%02d", 180 - (ADSportData.TimeMinute * 60 + ADSportData.TimeSecond)));
                    if (ttsTime != (ADSportData.TimeMinute * 60 + ADSportData.TimeSecond)) {
                        ttsTime = (ADSportData.TimeMinute * 60 + ADSportData.TimeSecond);
                        // The work prompt is spoken once at 175 s, five seconds before the first
                        // sprint.
                        if ((ADSportData.TimeMinute * 60 + ADSportData.TimeSecond) == 175) {
                            // The speak() overload with an utterance ID exists from API 21; older
                            // versions use the three-argument form.
                            if (Build.VERSION.SDK_INT >= 21) { // 21版以上用
                                String utteranceId = this.hashCode() + "";
                                Log.e("QQQ", utteranceId);
                                tts.speak(getResources().getString(R.string.interval_Work_slogan_re), TextToSpeech.QUEUE_FLUSH, null, utteranceId);
                            } else {
                                tts.speak(getResources().getString(R.string.interval_Work_slogan_re), TextToSpeech.QUEUE_FLUSH, null);
                            }
                        }
                    }
                } else { // ---------強度進來了----------
                    // On the first tick at or after 180 s the first sprint begins at half of
                    // MaxLoad. progress is an int, so MaxLoad 15 gives 7.
                    if ((ADSportData.TimeMinute * 60 + ADSportData.TimeSecond) >= 180 && phaseCount == 1 && !intermittent_Power) {
                        progress = ADSportData.MaxLoad / 2;
                        mADFunction.SetRideLoad(progress);
                        intermittent_Power = true;
                        SeekBar01.setProgress(10);
                        linearLayout100.setVisibility(View.VISIBLE);
                    }
                    // Sprint tick: advances the chart, shows the sprint colours and counts down
                    // the sprint length minus seconds since this sprint's start; a 30 s sprint
                    // starting at 180 shows 10 at 200 s.
                    if (intermittent_Power) {
                        phaseProgress += (double) 60 / hightTimeValue;
                        viewD.invalidate();
                        sprintRl.setBackgroundColor(Color.parseColor("#D62035"));
                        bufferRl.setBackgroundColor(Color.parseColor("#727172"));
                        bufferTv.setText(getResources().getString(R.string.interval_Rest));
                        timingTv.setTextColor(Color.parseColor("#D62035"));
                        timingTv.setText(String.format("%02d", (int) (hightvalues - ((ADSportData.TimeMinute * 60
                                + ADSportData.TimeSecond) - hightTimeArr[nowLoopValue]))));
                        if (ttsHightTime != (ADSportData.TimeMinute * 60 + ADSportData.TimeSecond) - hightTimeArr[nowLoopValue]) {
                            ttsHightTime = (ADSportData.TimeMinute * 60 + ADSportData.TimeSecond) - hightTimeArr[nowLoopValue];
                            // The rest prompt plays five seconds before the sprint ends, at 25 s
                            // into a 30 s sprint.
                            if (((ADSportData.TimeMinute * 60 + ADSportData.TimeSecond) - hightTimeArr[nowLoopValue]) == hightTimeValue - 5) {
                                if (Build.VERSION.SDK_INT >= 21) { // 21版以上用
                                    String utteranceId = this.hashCode() + "";
                                    tts.speak(getResources().getString(R.string.interval_Rest_slogan_re), TextToSpeech.QUEUE_FLUSH, null, utteranceId);
                                } else {
                                    tts.speak(getResources().getString(R.string.interval_Rest_slogan_re), TextToSpeech.QUEUE_FLUSH, null);
                                }
                                Log.e("123", "3連音");
                            }
                        }
                        // Sprint over: load back to 1 and into the rest of the same loop, so
                        // nowLoopValue does not move yet.
                        if (((ADSportData.TimeMinute * 60 + ADSportData.TimeSecond) - hightTimeArr[nowLoopValue]) >= hightTimeValue) {
                            progress = 1;
                            mADFunction.SetRideLoad(progress);
                            intermittent_Power = false;
                            phaseCount++;
                            phaseProgress = 0;
                            linearLayout100.setVisibility(View.GONE);
                        }
                    } else {
                        // Rest tick: the same pattern measured from lowTimeArr for this loop,
                        // counting down the rest length in green.
                        phaseProgress += (double) 60 / lowTimeValue;
                        viewD.invalidate();

                        sprintRl.setBackgroundColor(Color.parseColor("#727172"));
                        bufferRl.setBackgroundColor(Color.parseColor("#5BB531"));
                        bufferTv.setText(getResources().getString(R.string.interval_Rest));
                        timingTv.setTextColor(Color.parseColor("#5BB531"));
                        timingTv.setText(String.format("%02d", (int) (lowvalues - ((ADSportData.TimeMinute * 60
                                + ADSportData.TimeSecond) - lowTimeArr[nowLoopValue]))));

                        // No work prompt during the last rest, because no sprint follows it.
                        if (nowLoopValue != lowTimeArr.length - 1) {
                            if (ttsLowTime != (ADSportData.TimeMinute * 60 + ADSportData.TimeSecond) - lowTimeArr[nowLoopValue]) {
                                // 休息中播放
                                ttsLowTime = (ADSportData.TimeMinute * 60 + ADSportData.TimeSecond) - lowTimeArr[nowLoopValue];
                                if (((ADSportData.TimeMinute * 60 + ADSportData.TimeSecond) - lowTimeArr[nowLoopValue]) == lowTimeValue - 5) {
                                    if (Build.VERSION.SDK_INT >= 21) { // 21版以上用
                                        String utteranceId = this.hashCode() + "";
                                        tts.speak(getResources().getString(R.string.interval_Work_slogan_re), TextToSpeech.QUEUE_FLUSH, null, utteranceId);
                                    } else {
                                        tts.speak(getResources().getString(R.string.interval_Work_slogan_re), TextToSpeech.QUEUE_FLUSH, null);
                                    }
                                    Log.e("123", "3連音");
                                }
                            }
                        }
                        // Rest over: the next sprint starts at half MaxLoad with the bar reset to
                        // 10, and the loop index moves on. The final rest ends at
                        // intermittent_TotaleTime, so the stop check below fires in that same
                        // tick.
                        if (((ADSportData.TimeMinute * 60 + ADSportData.TimeSecond) - lowTimeArr[nowLoopValue]) >= lowTimeValue) {
                            progress = ADSportData.MaxLoad / 2;
                            SeekBar01.setProgress(10);
                            mADFunction.SetRideLoad(progress);
                            intermittent_Power = true;
                            nowLoopValue++;
                            phaseCount++;
                            phaseProgress = 0;
                            linearLayout100.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
            // Once elapsed time reaches the total, the console is stopped and the summary opened;
            // pauseTimeing freezes the phase logic for any tick that still arrives.
            if ((ADSportData.TimeMinute * 60 + ADSportData.TimeSecond) >= intermittent_TotaleTime) {
                mADFunction.Stop();
                saveData();
                pauseTimeing = true;
            }
            // Loop counter is shown 1-based, so "2/3" during the second loop.
            loopTv.setText(getResources().getString(R.string.interval_total_cycles) + (nowLoopValue + 1) + "/" + mLoop);
            // 面板上看到的參數顯示

            //Load
            textView128.setText(String.valueOf(ADSportData.Load));
            //配速
            textView450.setText(String.format("%02d:%02d", ADSportData.Time500Minute, ADSportData.Time500Second));
            //距離
            if (settings.getInt("view_km", 0) == 0) {
                //公尺
                textView438.setText("" + (int) distancesum);
            } else {
                //英呎
                textView438.setText("" + (int) ((double) distancesum * 3.28));
            }
            //時間
            textView441.setText(String.format("%02d:%02d", ADSportData.TimeMinute, ADSportData.TimeSecond));
            //心率check手環
            if (settings.getBoolean("isHRCBt", false)) {
                // The strap text is parsed as a float and truncated; 0 means no strap reading and
                // the console pulse is shown instead.
                float fbtHrcPulse = Float.parseFloat(btHrcValue);
                int btHrcPulse = (int) fbtHrcPulse;
                Log.e("123", "手環數值：" + btHrcPulse + "機器數值：" + ADSportData.Pulse);
                if (btHrcPulse == 0) { //沒開啟直接用ADSportData.Pulse
                    btHrcPulse = ADSportData.Pulse;
                }
                textView442.setText("" + btHrcPulse); // Hrc
            } else {
                textView442.setText("" + ADSportData.Pulse); // Hrc
            }
            textView445.setText("" + ADSportData.SPM);
            textView454.setText("" + ((int) ADSportData.Stroke));
            textView455.setText("" + ((int) +ADSportData.Watt));
            textView446.setText("" + (caloriessum));

            // Calories and one-decimal kilometres are passed with the unit preferences to change's
            // helpers; their string results feed the Joule and mile goals below.
            String changcal = change.changempUnit2(settings.getInt("view_cal", 0), String.valueOf(caloriessum));//千卡
            String changkm = change.changempUnit(settings.getInt("view_km", 0), String.format("%.1f", (double) distancesum / 1000));//千公尺


            //每日目標進度
            if (fnUnit.equals("公里") || fnUnit.equals("km")) {
                // Goal progress is today's stored value plus this session in the goal's unit,
                // matched on either the Chinese or English unit name; stored 4 km plus 2.4 km
                // rowed gives 4 + round(2.4) = 6. An unmatched unit leaves mProgress unchanged.
                mProgress = (int) (Float.parseFloat(settings.getString("fnFinalValue_day", "0").replace(",", ".")) + (Math.round(((double) distancesum) / 1000d)));
            } else if (fnUnit.equals("分") || fnUnit.equals("min")) {
                mProgress = (int) (Float.parseFloat(settings.getString("fnFinalValue_day", "0").replace(",", ".")) + (Math.round((ADSportData.TimeMinute))));
            } else if (fnUnit.equals("卡") || fnUnit.equals("cal")) {
                mProgress = (int) (Float.parseFloat(settings.getString("fnFinalValue_day", "0").replace(",", ".")) + (Math.round(caloriessum)));
            } else if (fnUnit.equals("焦耳") || fnUnit.equals("Joule")) {
                // The Joule helper result must be a whole number because Integer.parseInt reads
                // it.
                mProgress = (int) (Float.parseFloat(settings.getString("fnFinalValue_day", "0").replace(",", ".")) + (Math.round(Integer.parseInt(changcal))));
            } else if (fnUnit.equals("英里") || fnUnit.equals("mi")) {
                mProgress = (int) (Float.parseFloat(settings.getString("fnFinalValue_day", "0").replace(",", ".")) + (Math.round(Float.parseFloat((changkm).replace(",", ".")))));
            }
            // Percentage and slogan are recomputed exactly as in onCreate, from the updated
            // mProgress.
            if (mMaxProgress == 0) {
                Progressint = 0;
            } else {
                Progressint = (int) ((Math.round((mProgress * 100 / mMaxProgress))));
            }
            //--------------------slogen
            if (Progressint >= 0 && Progressint < 20) {
                slogan = getString(R.string.exercisesummary_slogan1);
            } else if (Progressint >= 20 && Progressint < 40) {
                slogan = getString(R.string.exercisesummary_slogan2);
            } else if (Progressint >= 40 && Progressint < 60) {
                slogan = getString(R.string.exercisesummary_slogan3);
            } else if (Progressint >= 60 && Progressint < 80) {
                slogan = getString(R.string.exercisesummary_slogan4);
            } else if (Progressint >= 80 && Progressint < 100) {
                slogan = getString(R.string.exercisesummary_slogan5);
            } else if (Progressint >= 100) {
                slogan = getString(R.string.exercisesummary_slogan6);
                Progressint = 100;
            }
            textView448.setText(slogan);
            mCircleBar.setProgress(Progressint);
            //-----------------圈圈結束

            if (Loadflaf) {
                // 瓦特
                if (ADSportData.Watt > 3) {
                    // Watt samples count only above 3 W; the average is the running sum over
                    // counted ticks, truncated, so samples of 100 and 151 average 125.
                    countWATT++;
                    sumWATT += ADSportData.Watt;
                    double average = sumWATT / countWATT;
                    avgWATT = (int) average;
                    if (ADSportData.Watt > maxWatt) {
                        maxWatt = (int) ADSportData.Watt;
                    }
                }
                // The strap value, or the console pulse when the strap reads 0, feeds the
                // heart-rate statistics; zero samples are skipped so gaps don't lower the average.
                if (settings.getBoolean("isHRCBt", false)) { //測心率用
                    float fbtHrcPulse = Float.parseFloat(btHrcValue);
                    int btHrcPulse = (int) fbtHrcPulse;
                    if (btHrcPulse == 0) { //還沒開測心率用原廠的
                        btHrcPulse = ADSportData.Pulse;
                    }
                    //平均,取大於0以上才記錄
                    if (btHrcPulse > 0) {
                        countPulse++;
                        sumPulse += btHrcPulse;
                        double average = sumPulse / countPulse;
                        avgPulse = (int) average;
                        if (btHrcPulse > maxPulse) {
                            maxPulse = btHrcPulse;
                        }
                    }
                } else {
                    //平均,取大於0以上才記錄
                    if (ADSportData.Pulse > 0) {
                        countPulse++;
                        sumPulse += ADSportData.Pulse;
                        double average = sumPulse / countPulse;
                        avgPulse = (int) average;
                        if (ADSportData.Pulse > maxPulse) {
                            maxPulse = ADSportData.Pulse;
                        }
                    }
                }
                // Spm
                if (ADSportData.SPM > 0) {
                    // Stroke rate counts only non-zero samples.
                    countSpm++;
                    sumSpm += ADSportData.SPM;
                    double average = sumSpm / countSpm;
                    avgSpm = (int) average;
                    if (ADSportData.SPM > maxSpm) {
                        maxSpm = ADSportData.SPM;
                    }
                }
                // 配速
                if (ADSportData.Time500Minute * 60 + ADSportData.Time500Second > 0) {
                    // Pace per 500 m is handled in seconds and a 0:00 reading is skipped;
                    // maxTime500 keeps the largest value, which is the slowest pace.
                    countTime500++;
                    sumTime500 += (double) ADSportData.Time500Minute * 60 + (double) ADSportData.Time500Second;
                    double average = sumTime500 / countTime500;
                    avgTime500 = (int) average;
                    if (ADSportData.Time500Minute * 60 + ADSportData.Time500Second > maxTime500) {
                        maxTime500 = ADSportData.Time500Minute * 60
                                + ADSportData.Time500Second;
                    }
                }
                if (ADSportData.Load > 0) {
                    // Load statistics average the console's reported load over ticks where it is
                    // above 0.
                    countLevel++;
                    sumLevel = (double) sumLevel + (double) ADSportData.Load;
                    double average = (double) sumLevel / (double) countLevel;
                    avgLevel = (int) average;
                    if (ADSportData.Load > maxLevel) {
                        maxLevel = ADSportData.Load;
                    }
                }
            }
        }
    }

    /**
     * Lets the summary open at most once even when Stop, the disconnect dialog and the end of the
     * schedule all call saveData.
     */
    boolean bDataSaved = false;
    /**
     * Starts at 1 and is overwritten by UpdateUI each tick.
     */
    int mTimeSecond = 1;

    /**
     * Single exit for the workout. The flag is tested and set under a lock so only the first
     * caller goes on; the UI timer is cancelled so UpdateUI stops, then time is formatted as
     * mm:ss, distance with three decimals, and the statistics go to exittonext with average and
     * max speed passed as 0.
     */
    private void saveData() {
        synchronized (getClass()) {
            if (bDataSaved) {
                return;
            } else
                bDataSaved = true;
        }
        // A 00:00 duration is shown as 00:01 in the summary.
        if (mTimeMinute == 0 && mTimeSecond == 0) {
            mTimeSecond = 1;
        }
        if (mRefreshUI != null)
            mRefreshUI.cancel();
        mRefreshUI = null;
        System.gc();

        Log.e("iRower", "END");
        exittonext(String.format("%02d:%02d", mTimeMinute, mTimeSecond), String.format("%.3f", mDistance),
                caloriessum + "", "0", avgPulse
                + "", avgWATT + "", 0 + "", maxPulse + "", maxSpm + "", avgSpm + "", maxWatt
                + "", avgTime500 + "", maxTime500 + "", mStroke + "", maxLevel + "", avgLevel + "");
    }

    // UI執行緒
    public class RefreshUI extends TimerTask {
        @Override
        public void run() {
            // TimerTask.run is on the timer thread, so the update is posted to the UI thread where
            // views may be changed.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    UpdateUI();
                }
            });
        }
    }

    // 連線中斷時顯示的對話框
    private void ShowMsgDialog() {
        // Non-cancelable warning that the console connection dropped; its single button stops the
        // session and opens the summary.
        AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(this);
        MyAlertDialog.setTitle(R.string.console_is_disconnected_warning);
        MyAlertDialog.setMessage(R.string.console_is_disconnected);

        DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                mADFunction.Stop();
                saveData();
            }
        };
        MyAlertDialog.setNeutralButton(R.string.ok, OkClick);
        MyAlertDialog.setCancelable(false);
        MyAlertDialog.show();
    }

    //設定VideoView的StartActivityForResult
    //選擇音訊與視訊
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // The picked file becomes the media source, its last URI path segment is shown as the
            // title, and playback starts at once. A cancelled picker returns null data, the
            // resulting exception is caught, and the player is left as it was.
            Uri uri = data.getData();
            String[] uris = uri.toString().split("/");
            TextView textView248 = (TextView) findViewById(R.id.textView248);
            textView248.setText(uris[uris.length - 1]);
            MediaController mediaController = new MediaController(this);
            video.setOnCompletionListener(this);
            video.setOnErrorListener(this);
            video.setOnPreparedListener(this);
            video.setMediaController(mediaController);
            video.setVideoURI(uri);
            playpause = 1;
            handler.post(setsb);
            play.setImageResource(R.drawable.ic_pause_dark);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts playback and begins the once-a-second seek-bar refresh.
     */
    Runnable setsb = new Runnable() {
        @Override
        public void run() {
            video.start();
            handler.post(updatesb);
        }
    };
    /**
     * Refreshes the seek bar's range and position each second until pause, completion or onDestroy
     * removes it.
     */
    Runnable updatesb = new Runnable() {
        @Override
        public void run() {
            sb.setMax(video.getDuration());
            sb.setProgress(video.getCurrentPosition());
            handler.postDelayed(updatesb, 1000);
        }
    };
    /**
     * Static play state shared by every instance of this screen: 1 while playing, 0 when paused or
     * finished.
     */
    public static int playpause = 0;
    /**
     * Records that Back reset the browser to its base url; see onKeyDown.
     */
    int iqq = 0;

    @Override
    public void onCompletion(MediaPlayer mp) {//播放完畢時提示並更新圖示
        Toast.makeText(this, getResources().getString(R.string.toast_txt15), Toast.LENGTH_LONG).show();
        // Progress updates stop once playback ends; the play state and icon are reset.
        playpause = 0;
        handler.removeCallbacks(updatesb);
        play.setImageResource(R.drawable.ic_play_dark);
    }

    @Override
//    播放出錯時不另外處理
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning true marks the error as handled, so onCompletion is not called and the player
        // shows no error dialog of its own.
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
    }

    /**
     * Registers for the legacy orientation sensor at normal rate when the device has one; onPause
     * unregisters it.
     */
    protected void SetSensor() {
        List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ORIENTATION);
        if (sensors.size() > 0) {
            sensorManager.registerListener(this, sensors.get(0),
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] values = event.values;
        if (ADApplication.isTablet(this)) {
            if (values[0] > 1) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else if (values[0] < -1) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else {
            if (values[1] > 1) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
            } else if (values[1] < -1) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    protected void onStop() {
        // Stops the immersive loop while the screen is not visible; onResume restarts it on
        // qualifying screens.
        mHandler.removeCallbacks(runnable);
        super.onStop();
    }

    /**
     * Saves a favourite: posts the account email, name and URL as a UTF-8 form with 20 s connect
     * and read timeouts. A 200 reply returns its body, any other status returns "", and an
     * exception returns "x", which reopens the save panel.
     */
    public class MyAsyncTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            //設定基本參數
            BasicHttpParams httpParametets = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParametets, 20 * 1000);
            HttpConnectionParams.setSoTimeout(httpParametets, 20 * 1000);
            //設定http client及post method
            HttpPost httpRequest = new HttpPost("https://favorites.example/00APP/app/savefavorurl.asp");
            //設定post request內容
            List<NameValuePair> params1 = new ArrayList<NameValuePair>();
            params1.add(new BasicNameValuePair("Email", settings.getString("acc_str", "")));
            params1.add(new BasicNameValuePair("ur_name", ur_name));
            params1.add(new BasicNameValuePair("ur_url", ur_url));
            String result = "";
            DefaultHttpClient httpClient = new DefaultHttpClient(httpParametets);
            try {
                httpRequest.setEntity(new UrlEncodedFormEntity(params1, "UTF-8"));
                HttpResponse httpResponse = httpClient.execute(httpRequest);
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    result = EntityUtils.toString(httpResponse.getEntity());
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = "x";
            } finally {
                // The connection manager is shut down whether the request succeeded or threw.
                httpClient.getConnectionManager().shutdown();
            }
            return result;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);
            if ("x".equals(result)) {
                save.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Fetches the account's favourites with the same form, timeout and "x"-on-exception pattern,
     * then turns the JSON array reply into the favourites list.
     */
    public class MyAsyncTask2 extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            //設定基本參數
            BasicHttpParams httpParametets = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParametets, 20 * 1000);
            HttpConnectionParams.setSoTimeout(httpParametets, 20 * 1000);
            //設定http client及post method
            HttpPost httpRequest = new HttpPost("https://favorites.example/00APP/app/getfavorurl.asp");
            //設定post request內容
            List<NameValuePair> params1 = new ArrayList<NameValuePair>();
            params1.add(new BasicNameValuePair("Email", settings.getString("acc_str", "")));
            String result = "";
            DefaultHttpClient httpClient = new DefaultHttpClient(httpParametets);
            try {
                httpRequest.setEntity(new UrlEncodedFormEntity(params1, "UTF-8"));
                HttpResponse httpResponse = httpClient.execute(httpRequest);
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    result = EntityUtils.toString(httpResponse.getEntity());
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = "x";
            } finally {
                httpClient.getConnectionManager().shutdown();
            }
            return result;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);
            // Each row is [urid, ur_name, ur_url]; the handlers read index 2 for the URL and index
            // 0 for the id. An empty or "x" result is not a JSON array, so the JSONException is
            // caught and the panel stays hidden.
            ArrayList<ArrayList<String>> alnE = new ArrayList<ArrayList<String>>();
            try {
                JSONArray jsonArray = new JSONArray(result);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    String mpsid = jsonObject.getString("urid");
                    String mpsSubject = jsonObject.getString("ur_name");
                    String mpsKM = jsonObject.getString("ur_url");

                    ArrayList<String> aa = new ArrayList<String>();
                    aa.add(mpsid);
                    aa.add(mpsSubject);
                    aa.add(mpsKM);

                    alnE.add(aa);

                }
                // Tapping the panel background closes it.
                favorite.setVisibility(View.VISIBLE);
                favorite.setOnTouchListener(downtsp);
                favorite.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        favorite.setVisibility(View.GONE);
                    }
                });
                adapter = new Adapter_media_favorite(
                        Activity_IntermittentMode_IRower.this, alnE);
                listView.setAdapter(adapter);
                listView
                        .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent,
                                                    View view, int position, long id) {
                                // Tapping a favourite opens it in the browser and closes the list.
                                webView2.loadUrl(alnE.get(position).get(2));
                                favorite.setVisibility(View.GONE);
                            }
                        });
                listView
                        .setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                            public boolean onItemLongClick(AdapterView<?> parent,
                                                           View view, int position, long id) {
                                // Long press keeps the id in urid and asks before deleting;
                                // MyAsyncTask01 reads urid when it runs.
                                urid = alnE.get(position).get(0);

                                android.app.AlertDialog.Builder builder = new AlertDialog.Builder(
                                        Activity_IntermittentMode_IRower.this);
                                builder.setMessage(getString(R.string.AlertIsdel))
                                        .setPositiveButton(
                                                getString(R.string.AlertYES),
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        ayt01 = new MyAsyncTask01();
                                                        ayt01.execute();
                                                    }
                                                }).setNegativeButton(
                                        getString(R.string.AlertNO),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.dismiss();
                                            }
                                        });
                                // Kept in the dialog field so MyAsyncTask01 can dismiss it after
                                // the delete.
                                dialog = builder.create();
                                dialog.show();
                                return true;
                            }
                        });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Deletes favourite urid for the account, with the same form, timeout and "x"-on-exception
     * pattern as the other requests.
     */
    public class MyAsyncTask01 extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Reads the same preference file afresh here instead of using the settings field.
            SharedPreferences settings = getSharedPreferences("Fit_HI_WAY", 0);
            //設定基本參數
            BasicHttpParams httpParametets = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParametets, 20 * 1000);
            HttpConnectionParams.setSoTimeout(httpParametets, 20 * 1000);
            //設定http client及post method
            HttpPost httpRequest = new HttpPost("https://favorites.example/00APP/app/delfavorurl.asp");
            //設定post request內容
            List<NameValuePair> params1 = new ArrayList<NameValuePair>();
            params1.add(new BasicNameValuePair("Email", settings.getString("acc_str", "")));
            params1.add(new BasicNameValuePair("urid", urid));
            String result = "";
            DefaultHttpClient httpClient = new DefaultHttpClient(httpParametets);
            try {
                httpRequest.setEntity(new UrlEncodedFormEntity(params1, "UTF-8"));
                HttpResponse httpResponse = httpClient.execute(httpRequest);
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    result = EntityUtils.toString(httpResponse.getEntity());
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = "x";
            } finally {
                httpClient.getConnectionManager().shutdown();
            }
            return result;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // On any result except "x" the confirmation dialog is dismissed.
            if (!"x".equals(result)) {
                dialog.dismiss();
            }
        }
    }

    // --------------------------------iRower--畫圖-------------------------------------
    class DrawView extends View {
        Canvas canvas;

        public DrawView(Context context) {
            super(context);
        }

        /**
         * Draws the interval plan as a square wave: sprints on the top line, rests on the bottom,
         * joined by vertical edges; first in blue for the whole plan, then in orange over finished
         * phases, with the current phase filled to phaseProgress/60 of its length.
         */
        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            this.canvas = canvas;
            canvas.drawColor(Color.BLACK);

            Paint mPaint = new Paint();

            //背景條
            {
                mPaint.setColor(Color.parseColor("#167dbf"));
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(8);
                mPaint.setAntiAlias(true);

                int phaseLong = ((mImageView.getWidth() - 5) / cyclecount) * 2;

                // Each phase slot is w = (width − 5)/cyclecount px by integer division, and joins
                // shift by w × (sprint − rest)/(sprint + rest). Width 805, 2 loops, sprint 30,
                // rest 60 gives w = 200 and offset −66, so the first sprint runs from x 5 to 139
                // and the first rest from 139 to 405.
                double ttsd = (hightvalues - lowvalues) == 0 ? 0 : ((hightvalues - lowvalues) / (hightvalues + lowvalues));
                double mssstartOffset = ((mImageView.getWidth() - 5) / cyclecount) * ttsd;
                startOffset = (int) mssstartOffset;

                // 下方橫線
                for (int i = 2; i <= cyclecount; i += 2) {
                    // Rest lines on the bottom edge, one per even slot, from the shifted join to
                    // the slot's unshifted end.
                    canvas.drawLine(startOffset
                                    + (5 + ((mImageView.getWidth() - 5) / cyclecount)
                                    * (i - 1)), canvas.getHeight() - 10, startOffset
                                    + (5 + ((mImageView.getWidth() - 5) / cyclecount)
                                    * (i)) - startOffset, canvas.getHeight() - 10,
                            mPaint);

                }

                // 上方橫線
                for (int i = 1; i <= cyclecount; i += 2) {
                    // Sprint lines on the top edge, one per odd slot, from the slot's unshifted
                    // start to its shifted end.
                    canvas.drawLine(startOffset
                                    + (5 + ((mImageView.getWidth() - 5) / cyclecount)
                                    * (i - 1)) - startOffset, 10, startOffset
                                    + (5 + ((mImageView.getWidth() - 5) / cyclecount)
                                    * (i)), 10, mPaint);
                }

                for (int i = 0; i < cyclecount; i++) {

                    // 直邊
                    if (i % 2 == 0) {
                        // Even-index edges sit at unshifted slot starts and odd-index edges at the
                        // shifted joins, so the verticals meet the ends of the horizontal lines.
                        canvas.drawLine(startOffset
                                        + (5 + ((mImageView.getWidth() - 5) / cyclecount)
                                        * (i)) - startOffset, 10, startOffset
                                        + (5 + ((mImageView.getWidth() - 5) / cyclecount)
                                        * (i)) - startOffset, canvas.getHeight() - 10,
                                mPaint);
                    } else {
                        canvas.drawLine(startOffset
                                        + (5 + ((mImageView.getWidth() - 5) / cyclecount) * i), 10,
                                +startOffset + (5 + ((mImageView.getWidth() - 5) / cyclecount) * i),
                                canvas.getHeight() - 10, mPaint);

                    }
                }
                //已完成部分
                mPaint.setColor(Color.parseColor("#e99630"));
                // Finished sprints: odd phases before phaseCount are drawn in full; the one equal
                // to phaseCount is drawn from its start for phaseProgress/60 of its length, with
                // 0.5 added before truncation, so a 134 px sprint at phaseProgress 30 gets 67 px.
                for (int i = 1; i <= phaseCount; i += 2) {
                    if (i > phaseCount - 1) {
                        int ss = startOffset
                                + (5 + ((mImageView.getWidth() - 5) / cyclecount)
                                * (i - 1)) - startOffset;

                        int ss2 = startOffset
                                + (5 + ((mImageView.getWidth() - 5) / cyclecount)
                                * (i));

                        int aa = ss2 - ss;
                        double xx = aa * phaseProgress / 60;
                        xx += 0.5;
                        // 上方進行中
                        canvas.drawLine(startOffset
                                        + (5 + ((mImageView.getWidth() - 5) / cyclecount)
                                        * (i - 1)) - startOffset, 10, startOffset
                                        + (5 + ((mImageView.getWidth() - 5) / cyclecount)
                                        * (i - 1)) - startOffset + (int) xx, 10,
                                mPaint);
                    } else {
                        canvas.drawLine(startOffset
                                        + (5 + ((mImageView.getWidth() - 5) / cyclecount)
                                        * (i - 1)) - startOffset, 10, startOffset
                                        + (5 + ((mImageView.getWidth() - 5) / cyclecount)
                                        * (i)), 10, mPaint);
                    }

                }
                // Finished rests on the bottom line with the same rule; here the 0.5 is added to
                // the length before it is scaled.
                for (int i = 2; i <= phaseCount; i += 2) {

                    if (i > phaseCount - 1) {
                        int ss = startOffset
                                + (5 + ((mImageView.getWidth() - 5) / cyclecount)
                                * (i - 1));

                        int ss2 = startOffset
                                + (5 + ((mImageView.getWidth() - 5) / cyclecount)
                                * (i)) - startOffset;

                        double aa = ss2 - ss + 0.5;
                        double xx = aa * phaseProgress / 60;
                        // 下方進行中
                        canvas.drawLine(startOffset
                                        + (5 + ((mImageView.getWidth() - 5) / cyclecount)
                                        * (i - 1)), canvas.getHeight() - 10, startOffset
                                        + (5 + ((mImageView.getWidth() - 5) / cyclecount)
                                        * (i - 1)) + (int) xx, canvas.getHeight() - 10,
                                mPaint);
                    } else {
                        canvas.drawLine(startOffset
                                        + (5 + ((mImageView.getWidth() - 5) / cyclecount)
                                        * (i - 1)), canvas.getHeight() - 10, startOffset
                                        + (5 + ((mImageView.getWidth() - 5) / cyclecount)
                                        * (i)) - startOffset, canvas.getHeight() - 10,
                                mPaint);

                    }
                }

                // Orange verticals for each edge before the current phase, so finished phases show
                // as a closed outline.
                for (int i = 0; i < phaseCount; i++) {
                    // 直邊
                    if (i % 2 == 0) {
                        canvas.drawLine(startOffset
                                        + (5 + ((mImageView.getWidth() - 5) / cyclecount)
                                        * (i)) - startOffset, 10, startOffset
                                        + (5 + ((mImageView.getWidth() - 5) / cyclecount)
                                        * (i)) - startOffset, canvas.getHeight() - 10,
                                mPaint);
                    } else {
                        canvas.drawLine(startOffset
                                        + (5 + ((mImageView.getWidth() - 5) / cyclecount) * i), 10,
                                startOffset
                                        + (5 + ((mImageView.getWidth() - 5) / cyclecount) * i),
                                canvas.getHeight() - 10, mPaint);
                    }
                }
            }
        }
    }

    //====================HRCbt=================
    // Code to manage Service lifecycle.
    private final ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName,
                                       IBinder service) {
            // Once bound, the service is initialised; if that fails the workout screen is closed,
            // otherwise it connects to deviceAddress read from preferences in onResume.
            bleService = ((BleService.LocalBinder) service).getService();
            if (!bleService.initialize()) {
                Log.e("123a", "Unable to initialize Bluetooth");
                finish();
                return;
            }
            // Automatically connects to the device upon successful start-up
            // initialization.
            bleService.connect(deviceAddress);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            bleService = null;
        }
    };
    // Handles various events fired by the Service.
    // ACTION_GATT_CONNECTED: connected to a GATT server.
    // ACTION_GATT_DISCONNECTED: disconnected from a GATT server.
    // ACTION_GATT_SERVICES_DISCOVERED: discovered GATT services.
    // ACTION_DATA_AVAILABLE: received data from the device.
    // This can be a result of read or notification operations.
    private final BroadcastReceiver gattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Connection broadcasts set isConnected for reRunnable; service discovery builds the
            // service adapter and enables the heart-rate sensor; data broadcasts pass the service
            // UUID and text to displayData.
            final String action = intent.getAction();
            if (BleService.ACTION_GATT_CONNECTED.equals(action)) {
                isConnected = true;
            } else if (BleService.ACTION_GATT_DISCONNECTED.equals(action)) {
                isConnected = false;
            } else if (BleService.ACTION_GATT_SERVICES_DISCOVERED
                    .equals(action)) {
                // displayGattServices must run first because enableHeartRateSensor reads the
                // adapter it creates.
                displayGattServices(bleService.getSupportedGattServices());
                enableHeartRateSensor();
            } else if (BleService.ACTION_DATA_AVAILABLE.equals(action)) {

                displayData(
                        intent.getStringExtra(BleService.EXTRA_SERVICE_UUID),
                        intent.getStringExtra(BleService.EXTRA_TEXT));
            }
        }
    };

    private void updateConnectionState(final int resourceId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    private void displayData(String serviceUUID, String text) {
        // Keeps text only from the heart-rate service; text from any other service resets the
        // value to "0", and null text leaves it unchanged.
        if (text != null) {
            if (serviceUUID.equals(BleHeartRateSensor.getServiceUUIDString())) {
                btHrcValue = text;
            } else {
                btHrcValue = "0";
            }
        }
    }

    // Enable heartrate sensor
    private boolean enableHeartRateSensor() {
        // Switches the previous sensor off, then either reads the characteristic once when its
        // service has no known sensor, re-enables the same sensor, or adopts and enables a
        // different one. Returns false only when no service adapter exists yet.
        boolean heartRateSensorActive = false;
        if (gattServiceAdapter != null) {
            BluetoothGattCharacteristic characteristic = gattServiceAdapter
                    .getHeartRateCharacteristic();
            BleSensor<?> sensor = BleSensors.getSensor(characteristic
                    .getService().getUuid().toString());
            if (heartRateSensor != null) {
                bleService.enableSensor(heartRateSensor, false);
            }
            if (sensor == null) {
                bleService.readCharacteristic(characteristic);
                heartRateSensorActive = true;
            } else if (sensor == heartRateSensor) {
                bleService.enableSensor(heartRateSensor, true);
                heartRateSensorActive = true;
            } else {
                heartRateSensor = sensor;
                bleService.enableSensor(heartRateSensor, true);
                heartRateSensorActive = true;
            }
        }
        return heartRateSensorActive;
    }

    private void displayGattServices(
            List<BluetoothGattService> gattServices) {
        // A null list leaves any earlier adapter in place.
        if (gattServices == null)
            return;
        gattServiceAdapter = new BleServicesAdapter(this, gattServices);
    }

    private static IntentFilter makeGattUpdateIntentFilter() {
        // The four service broadcasts gattUpdateReceiver handles; registered in onResume when the
        // strap option is on.
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BleService.ACTION_GATT_CONNECTED);
        intentFilter.addAction(BleService.ACTION_GATT_DISCONNECTED);
        intentFilter.addAction(BleService.ACTION_GATT_SERVICES_DISCOVERED);
        intentFilter.addAction(BleService.ACTION_DATA_AVAILABLE);
        return intentFilter;
    }

}
