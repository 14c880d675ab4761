/*
 * Runs a stepper interval workout. Preferences give the sprint length, the rest length and the
 * cycle count, and a fixed 180-second warm-up comes first. A one-second Timer drives UpdateUI on
 * the UI thread, which reads the shared ADSportData values, switches the console load through
 * DEVICETFunction, speaks cues, redraws DrawView and accumulates totals, averages and maxima.
 * Pressing stop, losing the console link or reaching the planned total leads to saveData, which
 * runs once and hands the figures to exittonext for the summary screen. A side panel plays a
 * picked media file or browses the web with server-stored favorites, and an optional BLE
 * heart-rate strap can replace the console pulse.
 */
package quaveza.giant.com.joroto.Intermittent;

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
import quaveza.giant.com.joroto.Stepper.Activity_sportresult_Stepper;
import quaveza.giant.com.joroto.change;
import quaveza.giant.com.joroto.quickstart.CircleProgressView;

import com.cynovia.cyapi.ADSportData;
import com.cynovia.cyapi.DEVICETBluetoothService;
import com.cynovia.cyapi.DEVICETFunction;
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

/**
 * The MediaPlayer callbacks serve the side-panel VideoView, and SensorEventListener receives
 * orientation readings that flip the requested screen orientation between its two landscape or two
 * portrait variants.
 */
public class Activity_IntermittentMode_Stepper extends Activity  implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,MediaPlayer.OnPreparedListener,SensorEventListener {
    /**
     * Console link taken from ContentFragment in onCreate. Every start, pause, stop and load
     * change of the workout goes through mADFunction, which is bound to this service.
     */
    DEVICETBluetoothService mADBluetoothService;
    DEVICETFunction mADFunction;
    TextView textView301,textView128,textView418,textView450,textView438,textView441,textView442,textView445,textView446,textView447,textView448,stepperUpTv,textView454,textView455,timingTv,textView364,textView439;

    /**
     * One-second refresh timer created in onCreate. saveData cancels it and sets it to null, and
     * onDestroy cancels it again if it is still set.
     */
    private Timer mRefreshUI = null;

    ImageView imageView120,imageView121,imageView119,imageView90,imageView91;
    LinearLayout llStart,llPause,llStop;
    RelativeLayout relirh01,relirh04;
    RelativeLayout menu_img,media,information_up;
    LinearLayout ibmode1,menu,menu1,menu2,llGeneralMode2,llGeneralMode1;

    /**
     * mHandler carries the repeating immersive-mode runnable and is replaced in onResume.
     * reHandler is created anew on each strap disconnect to run the reconnect loop.
     */
    Handler mHandler,mHandlerinit,reHandler;
    private CircleProgressView mCircleBar;
    private Context mContext;
    LinearLayout llMediaMode1,llMediaMode2;
    String fnUnit;
    private String deviceAddress;

    /**
     * mProgress and mMaxProgress are the daily goal figures read from preferences. Progressint is
     * their ratio as a percentage, capped at 100 before it is shown on the ring.
     */
    int mMaxProgress,mProgress,Progressint,mTimeMinute,mCalories,mStroke;
    /**
     * Starts at 1, so a session saved before the first refresh reports 00:01 rather than 00:00.
     */
    int mTimeSecond = 1;
    double mDistance;
    String slogan;
    private Resources mResources;
    private RelativeLayout mImageView;
    AudioManager audiomanage;
    SeekBar volumeSeekBar;

    // to retrieve Audio Service.
    private AudioManager audioManager;
    int currentVolume;
    int maxVolume;
    private TextToSpeech tts;

    RelativeLayout favorite;
    TextView mTextViewLoad2;
    Adapter_media_favorite adapter;
    String urid;
    ListView listView;
    AlertDialog dialog;
    MyAsyncTask01 ayt01;
    MyAsyncTask2 ayt2;
    LinearLayout save,linearLayout100;
    TextView tv2,tv11,web1,web2,web3,web4,txt1,vedio1,vedio2,vedio3,loopTv,sloganTv;
    private TextView mediaplay;
    LinearLayout llViedoTitle,llWebTitle;
    RelativeLayout icModeRl,sprintRl,bufferRl,relativeLayout101;
    TextView sprintTv,bufferTv ;
    EditText Edit,et1;
    Button button23;
    String ur_name,ur_url,url;
    ImageView play;
    VideoView video;
    VideoView videoView2;
    WebView webView2,webViewMove,webViewMove1;
    View poop001;
    DrawView viewD;
    SeekBar SeekBar01;
    ProgressDialog progressBar;
    /**
     * True while a sprint phase runs. UpdateUI flips it at every phase edge and uses it to choose
     * the load, the slider state and the phase colours.
     */
    boolean intermittent_Power;
    /**
     * Planned session length in seconds: warm-up plus all sprints and rests. It is compared each
     * tick against the console's elapsed minutes*60+seconds.
     */
    int intermittent_TotaleTime;
    int hightTimeValue;
    int lowTimeValue;
    /**
     * Elapsed second at which each cycle's sprint begins, indexed by nowLoopValue. lowTimeArr
     * holds the second at which the same cycle's rest begins.
     */
    int[] hightTimeArr;
    int[] lowTimeArr;
    /**
     * cyclecount is the number of phases, two per cycle. siic is the previous console calorie
     * reading, used to turn readings into increments.
     */
    int cyclecount,siic;
    String mHightTime,mLowTime,mLoop,startTime,startTime2,endTime;
    /**
     * Zero-based index of the current cycle. It advances only when a rest ends, because a sprint
     * and the rest after it share one index.
     */
    int nowLoopValue;
    /**
     * Double copies of the phase lengths. They are used in the countdown arithmetic and in
     * DrawView's width ratio.
     */
    double hightvalues,lowvalues;
    double countLevel,sumLevel,countCminM,sumCminM;
    /**
     * 1 while the side panel is in video mode, 0 in web mode. Opening the panel resumes playback
     * only in video mode.
     */
    int cgWeb = 1;
    SharedPreferences settings;
    /**
     * 0 when the picker was asked for video, 1 for audio. Switching to the web pauses the player
     * only for video.
     */
    int whichMedia = 0;
    SeekBar VideoSeekBar;
    /**
     * mediastate is true while the pop-up menu is hidden. selectstate picks the video menu (true)
     * or the web menu. pauseTimeing becomes true once the planned total is reached and freezes the
     * phase logic. Loadflaf is true while the workout runs, so statistics accumulate only then.
     */
    boolean mediastate = true,selectstate = true,mediamode = true,pauseTimeing,Loadflaf = true;

    /**
     * Running maxima, and averages kept as sum/count and truncated to int. Each metric is fed only
     * by samples passing its own threshold in UpdateUI.
     */
    int maxTime500 = 0, maxPulse = 0, maxSpm = 0,maxWatt=0,avgSpm=0,avgWATT=0,avgTime500=0,avgPulse=0;
    double sumWATT=0,countWATT=0,sumTime500=0,countTime500=0,sumPulse=0,countPulse=0,sumSpm=0,countSpm=0;
    int maxLevel=0,avgLevel;
    int caloriessum=0;
    Handler handler = new Handler();
    /**
     * 1 while playing, 0 when paused. Being static, it is shared by every instance of this
     * activity class.
     */
    public static int playpause = 0;

    /**
     * Screen diagonal in inches, from pixel size and dpi. Immersive mode is applied only when it
     * lies strictly between 6.5 and 8.5.
     */
    double screenInches;

    /**
     * Recomputed in every onDraw. It is the pixel amount by which each sprint segment is widened
     * and each rest segment narrowed, so segment widths follow the phase lengths.
     */
    int cycleOffset=10;

    /**
     * Last elapsed second (or second into the phase) checked for a spoken cue. The timer is not
     * aligned with the console clock, so one console second can show up on two ticks. These values
     * stop a cue from being spoken twice.
     */
    int ttsTime = 0,ttsHightTime = 0,ttsLowTime = 0;

    //Heart Rate Controller Data
    private BleService bleService;
    /**
     * Set and cleared by gattUpdateReceiver. reRunnable keeps reconnecting the strap while it is
     * false.
     */
    private boolean isConnected=false;
    private BleSensor<?> heartRateSensor;
    private BleServicesAdapter gattServiceAdapter;
    /**
     * Latest strap reading as text. "0" means no usable reading, and UpdateUI then falls back to
     * the console pulse.
     */
    String btHrcValue="0";

    // Orientation sensor
    SensorManager sensorManager;

    int avgCminM = 0;
    int maxCminM;

    // Raw progress of the sprint load slider
    double levelT = 0;
    /**
     * Set by the first saveData call. Later calls from the stop buttons, the disconnect dialog or
     * the total-time check then return at once.
     */
    boolean  bDataSaved = false;

    int webBackFlag = 0;

    /**
     * Registered in onCreate with a filter that depends on isComWire, and unregistered in
     * onDestroy. It decides whether a lost link ends the workout or only triggers a strap
     * reconnect.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only device-level broadcasts carry this extra, and it is dereferenced only in the
            // ACL-disconnected branch.
            BluetoothDevice device = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

            if (BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED.equals(action)) {
                System.out.println("BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED");
            } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                // The address saved as "nowbtmac" is the console. Losing it shows the dialog whose
                // OK stops the console and saves the session.
                if(settings.getString("nowbtmac","").equals(device.getAddress())){
                    Bluebit.writeToFile("BluetoothDevice.ACTION_ACL_DISCONNECTED",null);
                    Bluebit.writeToFile("BluetoothDevice.ACTION_ACL_DISCONNECTED",null);
                    ShowMsgDialog();
                }else if(settings.getString("DEVICEADDRESS","").equals(device.getAddress())) {
                    btHrcValue = "0";
                    reHandler = new Handler();
                    reHandler.postDelayed(reRunnable, 1000);
                }
            } else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // Turning the Bluetooth adapter off ends the workout through the same dialog as a
                // lost console.
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                        BluetoothAdapter.ERROR);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        ShowMsgDialog();
                        break;
                }
            } else if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
                // Headset-plug state 1 means a cable was inserted, so wired communication starts.
                // Any other state stops it.
                if (intent.getIntExtra("state", 0) == 1) {
                    mADFunction.startComwireComm();
                } else {
                    mADFunction.stopComwireComm();
                }
            } else if ("__Comwire__Connection__Timeout__".equals(action)) {
                // A wired-link timeout disconnects the adapter and shows the end-of-workout
                // dialog.
                mADFunction.disconnectComWireAdapter();
                ShowMsgDialog();
            }
        }
    };

    /**
     * Dims a touched view to half opacity while pressed and restores it on release or any other
     * event. It returns false so click listeners on the same view still fire.
     */
    View.OnTouchListener downtsp = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if(event.getAction() == MotionEvent.ACTION_DOWN){
                v.setAlpha(0.5f);
            }else if(event.getAction() == MotionEvent.ACTION_UP){
                v.setAlpha(1f);
            }else {
                v.setAlpha(1f);
            }

            return false;
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        sensorManager.unregisterListener(this);
        if (settings.getBoolean("isHRCBt", false)) {
            unregisterReceiver(gattUpdateReceiver);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        SetSensor();
        // Runnables are removed per Handler. The pending runnable must be cancelled through the
        // old mHandler before it is replaced, or it would keep repeating with no way to cancel it.
        mHandler.removeCallbacks(runnable);
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getRealSize(point);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Example: 1080x1920 px at 320 dpi gives 3.375 by 6 inches and sqrt(11.4+36) ≈ 6.9. That
        // lies in the band, so immersive mode is applied and re-applied every 10 seconds.
        double x = Math.pow(point.x / dm.xdpi, 2);
        double y = Math.pow(point.y / dm.ydpi, 2);
        screenInches = Math.sqrt(x + y);
        mHandler = new Handler();
        if(screenInches >6.5&&screenInches<8.5){
            hideSystemUI();
            mHandler.postDelayed(runnable, 10000);
        }

        //Heart Rate Data
        if (settings.getBoolean("isHRCBt", false)) {
            // Re-registers for GATT events. If the service is already bound it reconnects straight
            // away; the first connect after binding is made by serviceConnection instead.
            registerReceiver(gattUpdateReceiver, makeGattUpdateIntentFilter());
            deviceAddress = settings.getString("DEVICEADDRESS", "");
            if (bleService != null) {
                final boolean result = bleService.connect(deviceAddress);
                Log.d("123a", "Connect request result=" + result);
            }
        }
    }
    /**
     * Plain IMMERSIVE, not sticky: a swipe brings the bars back and clears these flags. The
     * repeating runnable sets them again.
     */
    private void hideSystemUI() {
        // Set the IMMERSIVE flag.
        // Set the content to appear under the system bars so that the content
        // doesn't resize when the system bars hide and show.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE);
    }
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // The same diagonal test as in onResume also runs here, because the immersive runnable
        // must start before the layout is inflated.
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getRealSize(point);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        double x = Math.pow(point.x / dm.xdpi, 2);
        double y = Math.pow(point.y / dm.ydpi, 2);
        screenInches = Math.sqrt(x + y);
        mHandler = new Handler();
        mHandlerinit = new Handler();
        if(screenInches >6.5&&screenInches<8.5){
            hideSystemUI();
            mHandler.removeCallbacks(runnable);
            // 延迟10秒，再隐藏虚拟按键
            mHandler.postDelayed(runnable, 10000);
        }

        // Content view set after the window checks. Every findViewById below depends on this
        // layout.
        setContentView(R.layout.stepper_intermittentmode);
        textView364 = (TextView)findViewById(R.id.textView364);
        ContentFragment.DISCONNECTED_CUT=true;

        // Tablets start in the landscape the user chose, phones in sensor portrait.
        // onSensorChanged later flips between the two variants.
        if (ADApplication.isTablet(this)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }

        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.parseColor("#000000"));
        }
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        // initiate audio service.
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // A muted music stream is raised to a third of its maximum, using integer division (for
        // example 15 gives 5). Any non-zero volume is left unchanged.
        if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0)
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 3, 0);


        settings = getSharedPreferences("Fit_HI_WAY", 0);

        timingTv = (TextView)findViewById(R.id.timingTv);

        // Durations and loop count are stored as strings and parsed with Integer.parseInt. The
        // defaults of "0" give zero-length phases and no cycles.
        mHightTime = settings.getString("Intermittent_HightTime","0");
        mLowTime = settings.getString("Intermittent_lowTime", "0");
        mLoop = settings.getString("Intermittent_Loop", "0");
        hightTimeValue = Integer.parseInt(mHightTime);
        lowTimeValue = Integer.parseInt(mLowTime);

        nowLoopValue = 0;
        // Example: sprint 30, rest 60, 3 loops gives 30*3 + 180 + 60*3 = 450 seconds.
        intermittent_TotaleTime = (Integer.parseInt(mHightTime) * Integer.parseInt(mLoop)) + 180 + (Integer.parseInt(mLowTime) * Integer.parseInt(mLoop)) ;
        intermittent_Power = false;
        pauseTimeing = false;

        loopTv = (TextView)findViewById(R.id.loopTv);

        sprintRl = (RelativeLayout)findViewById(R.id.sprintRl);
        bufferRl = (RelativeLayout)findViewById(R.id.bufferRl);
        sprintTv = (TextView)findViewById(R.id.sprintTv);
        bufferTv = (TextView)findViewById(R.id.bufferTv);

        icModeRl = (RelativeLayout)findViewById(R.id.icModeRl);
        linearLayout100 = (LinearLayout)findViewById(R.id.LinearLayout100);
        relativeLayout101 = (RelativeLayout)findViewById(R.id.relativelayout101);
        textView418= (TextView)findViewById(R.id.textView418);
        poop001 = findViewById(R.id.poop001);
        mTextViewLoad2 = (TextView)findViewById(R.id.levelTv);
        sloganTv = (TextView)findViewById(R.id.sloganTv);



        webViewMove = (WebView) findViewById(R.id.webViewMove);
        webViewMove1 = (WebView) findViewById(R.id.webViewMove1);
        webViewMove.setBackgroundColor(0);
        webViewMove1.setBackgroundColor(0);

        // The animation flag is one-shot: it is cleared right after the GIFs are loaded, so later
        // launches skip them. UpdateUI swaps the animation for the normal views at 15 seconds
        // elapsed.
        if(settings.getBoolean("Intermittent_Animation", false)){

            poop001.setVisibility(View.INVISIBLE);
            sloganTv.setVisibility(View.INVISIBLE);
            mTextViewLoad2.setVisibility(View.INVISIBLE);

                webViewMove.getSettings().setUseWideViewPort(true);
                webViewMove.getSettings().setLoadWithOverviewMode(true);
            if (ADApplication.isTablet(this))
                webViewMove.loadUrl("file:///android_asset/phonetime.gif");
            else
                webViewMove.loadUrl("file:///android_asset/1026_movingbar.gif");

            webViewMove1.getSettings().setUseWideViewPort(true);
            webViewMove1.getSettings().setLoadWithOverviewMode(true);
            if (ADApplication.isTablet(this))
                webViewMove1.loadUrl("file:///android_asset/phonetime.gif");
            else
                webViewMove1.loadUrl("file:///android_asset/1026_point.gif");
            settings.edit().putBoolean("Intermittent_Animation", false).commit();
        }else {
            poop001.setVisibility(View.VISIBLE);
            sloganTv.setVisibility(View.VISIBLE);
            mTextViewLoad2.setVisibility(View.VISIBLE);
            webViewMove.setVisibility(View.GONE);
            webViewMove1.setVisibility(View.GONE);
            textView418.setVisibility(View.GONE);
        }

            // The formulas simplify to hightTimeArr[i] = 180 + i*(high+low) and lowTimeArr[i] =
            // 180 + high + i*(high+low). With sprint 30 and rest 60, sprints start at 180, 270 and
            // 360 and rests at 210, 300 and 390. The last rest ends at 450, the planned total.
            hightTimeArr = new int[Integer.parseInt(mLoop)];
            lowTimeArr = new int[Integer.parseInt(mLoop)];
            for (int i = 0; i < Integer.parseInt(mLoop); i++) {
                hightTimeArr[i] = (hightTimeValue) * (i+1) + 180 - hightTimeValue + (lowTimeValue) * (i) ;
                lowTimeArr[i] = (lowTimeValue) * (i+1) + 180 - lowTimeValue +  (hightTimeValue) * (i+1);
            }

        // Two phases per cycle. DrawView splits the available width into this many equal slots
        // before shifting them by cycleOffset.
        cyclecount = Integer.parseInt(mLoop) * 2;
        hightvalues  = hightTimeValue;
        lowvalues  = lowTimeValue;

        mContext = getApplicationContext();
        mResources = getResources();
        mImageView = (RelativeLayout) findViewById(R.id.imageRl);

        // The progress diagram view is added into imageRl. UpdateUI invalidates it on every tick
        // of a sprint or rest.
        viewD = new DrawView(this);
        viewD.setMinimumHeight(mImageView.getHeight());
        viewD.setMinimumWidth(mImageView.getWidth());
        viewD.invalidate();
        mImageView.addView(viewD);


        imageView119 = (ImageView)findViewById(R.id.StartButton);
        imageView120 = (ImageView)findViewById(R.id.pause);
        imageView121 = (ImageView)findViewById(R.id.stop);
        imageView90 = (ImageView)findViewById(R.id.imageView90);
        imageView91 = (ImageView)findViewById(R.id.imageView91);

        textView128 = (TextView)findViewById(R.id.levelTv);
        textView450 = (TextView)findViewById(R.id.speedTv);
        textView438 = (TextView)findViewById(R.id.distanceTv);
        textView441 = (TextView)findViewById(R.id.totalTimeTv);
        textView442 = (TextView)findViewById(R.id.heartRateTv);
        textView445 = (TextView)findViewById(R.id.rpmTv);
        textView454 = (TextView)findViewById(R.id.strokeTv);
        textView455 = (TextView)findViewById(R.id.wattTv);
        textView446 = (TextView)findViewById(R.id.caloriesTv);
        textView448 = (TextView)findViewById(R.id.textView448);
        stepperUpTv = (TextView)findViewById(R.id.stepperUpTv);
        textView447 = (TextView)findViewById(R.id.calTv);
        textView439 = (TextView)findViewById(R.id.kmTv);

        if(settings.getInt("view_km",0)==0) {
            textView439.setText(getResources().getString(R.string.custommode1_txt32));
        }else{
            textView439.setText(getResources().getString(R.string.custommode1_txt33));
        }

        if(settings.getInt("view_cal",0)==0) {
            textView447.setText(getResources().getString(R.string.mapmode_execution_1c_txt11));
        }else{
            textView447.setText(getResources().getString(R.string.systemset_txt18));
        }
        // Console setup order: attach the service, set kilometre units, select quick-start mode,
        // Start, then set load 1 for the warm-up. The start button is disabled because the session
        // is already running.
        mADFunction = new DEVICETFunction();
        mADBluetoothService = ContentFragment.mStepperADBluetoothService;
        mADFunction.SetADFunction(mADBluetoothService);
        mADFunction.SetDistanceType("KM");
        mADFunction.QuickStartMode();

        mADFunction.Start();

        mADFunction.SetRideLoad(1);
        imageView119.setEnabled(false);

        imageView119.setImageResource(R.drawable.startde);
        // Shows level 1 until the first refresh overwrites it with the console's Load.
        textView128.setText("1");//先把Level 設到1

        imageView90.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        imageView91.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Start and the matching llStart handler resume the console and set Loadflaf so statistics
        // accumulate again. llStart, llPause and llStop are assigned further down in onCreate;
        // these handlers read them only when clicked.
        imageView119.setOnClickListener(new View.OnClickListener() {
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
                llPause.setBackgroundColor(Color.parseColor("#00000000"));
            }
        });

        // Pause clears Loadflaf so paused ticks feed no averages or maxima. The display still
        // refreshes unless the console reports sport status 2.
        imageView120.setOnClickListener(new View.OnClickListener() {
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
                llStart.setBackgroundColor(Color.parseColor("#00000000"));
                llPause.setBackgroundColor(Color.parseColor("#96000000"));

            }
        });

        // Stop tells the console to stop, then saveData builds the summary and finishes this
        // activity.
        imageView121.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Loadflaf = false;
                mADFunction.Stop();

                saveData();
            }
        });
        // Without a wired adapter the receiver listens for Bluetooth link and adapter-state
        // events. With one, it listens for headset plugging and the wired timeout action.
        IntentFilter intent = new IntentFilter();
        if (mADFunction.isComWire() == false) {
            intent.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
            intent.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
            intent.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
            intent.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        }else{
            intent.addAction(Intent.ACTION_HEADSET_PLUG);
            intent.addAction("__Comwire__Connection__Timeout__");
        }
        registerReceiver(mReceiver, intent);

        // 開始更新
        mRefreshUI = new Timer();
        // No initial delay and a 1000 ms period. The task runs on the Timer's own thread, so
        // RefreshUI posts the work to the UI thread.
        mRefreshUI.schedule(new RefreshUI(), 0, 1000);

        //Heart Rate Data
        if (settings.getBoolean("isHRCBt", false)) {
            // Binds BleService only when strap use is enabled. onServiceConnected initializes it
            // and connects, and onDestroy unbinds under the same preference.
            Intent gattServiceIntent = new Intent(this, BleService.class);
            bindService(gattServiceIntent, serviceConnection, BIND_AUTO_CREATE);
        }


        mCircleBar =(CircleProgressView) findViewById(R.id.viewCP01);
        mCircleBar.setProgress(80);

        fnUnit = settings.getString("fnUnit","");
        // Commas are replaced by dots so values such as "3,5" parse, then truncated to int.
        // Example: 7 done of 9 gives 7*100/9 = 77 (integer division before rounding), which
        // selects slogan 4 of the 20-point bands.
        mProgress =(int)Float.parseFloat(settings.getString("fnFinalValue_day","0").replace(",","."));
        mMaxProgress =(int)Float.parseFloat(settings.getString("fnValue_day","0").replace(",","."));

        if(mMaxProgress ==0)
            Progressint=0;
        else
            Progressint =(int) Math.round(mProgress *100/mMaxProgress);
        // Bands of 20 points choose the slogan. At 100 or more the last slogan is used and the
        // ring is capped at full.
        if(Progressint>=0&&Progressint<20){
            slogan= getString(R.string.exercisesummary_slogan1);
        }else if(Progressint>=20&&Progressint<40){
            slogan= getString(R.string.exercisesummary_slogan2);
        }else if(Progressint>=40&&Progressint<60){
            slogan= getString(R.string.exercisesummary_slogan3);
        }else if(Progressint>=60&&Progressint<80){
            slogan= getString(R.string.exercisesummary_slogan4);
        }else if(Progressint>=80&&Progressint<100){
            slogan= getString(R.string.exercisesummary_slogan5);
        }else if(Progressint>=100){
            slogan= getString(R.string.exercisesummary_slogan6);
            Progressint=100;
        }

        textView448.setText(slogan);
        mCircleBar.setProgress((int)Progressint);

        llGeneralMode1 = (LinearLayout)findViewById(R.id.llGeneralMode1);
        llGeneralMode2 = (LinearLayout)findViewById(R.id.llGeneralMode2);
        llMediaMode1 = (LinearLayout)findViewById(R.id.llMediaMode1);
        llMediaMode2 = (LinearLayout)findViewById(R.id.llMediaMode2);


        llStart = (LinearLayout)findViewById(R.id.llStart);
        llPause = (LinearLayout)findViewById(R.id.llPause);
        llStop = (LinearLayout)findViewById(R.id.llStop);

        information_up = (RelativeLayout)findViewById(R.id.information_up);
        relirh04 = (RelativeLayout)findViewById(R.id.relirh04);
        relirh01= (RelativeLayout)findViewById(R.id.relirh01);
        ibmode1= (LinearLayout)findViewById(R.id.ibmode1);

        llStart.setOnClickListener(new View.OnClickListener() {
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
                llPause.setBackgroundColor(Color.parseColor("#00000000"));
            }
        });

        llPause.setOnClickListener(new View.OnClickListener() {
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
                llStart.setBackgroundColor(Color.parseColor("#00000000"));
                llPause.setBackgroundColor(Color.parseColor("#96000000"));

            }
        });

        llStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Loadflaf = false;
                mADFunction.Stop();
                saveData();
            }
        });

        // Opens the media panel in place of the general layouts. Playback resumes only when the
        // panel is in video mode.
        mediaplay = (TextView)findViewById(R.id.textView437);
        mediaplay.setOnTouchListener(downtsp);
        mediaplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                media.setVisibility(View.VISIBLE);
                llGeneralMode1.setVisibility(View.GONE);
                llGeneralMode2.setVisibility(View.GONE);
                llMediaMode1.setVisibility(View.VISIBLE);
                llMediaMode2.setVisibility(View.VISIBLE);
                if (cgWeb==1){

                    playpause = 1;
                    handler.post(setsb);
                    play.setImageResource(R.drawable.ic_pause_dark);
                }
            }
        });

        llMediaMode2.setOnTouchListener(downtsp);
        // Closing the panel restores the general layouts, pauses the video and stops the seek-bar
        // updates.
        llMediaMode2.setOnClickListener(new View.OnClickListener() {
            @Override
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


        audiomanage = (AudioManager)getSystemService(AUDIO_SERVICE);
        volumeSeekBar = (SeekBar)findViewById(R.id.seekBar6);
        maxVolume = audiomanage.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        volumeSeekBar.setMax(maxVolume);
        currentVolume = (audiomanage.getStreamVolume(AudioManager.STREAM_MUSIC));
        volumeSeekBar.setProgress(currentVolume);
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The chosen volume is written and then read back, so the bar shows the level the
                // device actually applied.
                audiomanage.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                currentVolume = (audiomanage.getStreamVolume(AudioManager.STREAM_MUSIC));
                volumeSeekBar.setProgress(currentVolume);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        video = (VideoView) findViewById(R.id.videoView2);
        VideoSeekBar = (SeekBar)findViewById(R.id.seekBar7);
        VideoSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks on release. Playback resumes unless the thumb was dropped exactly at the
                // end, where progress equals the duration.
                video.seekTo(VideoSeekBar.getProgress());
                if (VideoSeekBar.getProgress() != video.getDuration()) {
                    playpause = 1;
                    handler.post(setsb);
                    play.setImageResource(R.drawable.ic_pause_dark);
                }
            }
        });





        play = (ImageView)findViewById(R.id.imageView2);
        play.setOnTouchListener(downtsp);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles play and pause through the shared playpause flag. Playing posts setsb;
                // pausing removes the seek-bar updater.
                if (playpause==0) {
                    playpause = 1;
                    handler.post(setsb);
                    play.setImageResource(R.drawable.ic_pause_dark);
                }else {
                    playpause = 0;
                    video.pause();
                    handler.removeCallbacks(updatesb);
                    play.setImageResource(R.drawable.ic_play_dark);
                }
            }
        });



        textView301 = (TextView)findViewById(R.id.textView301);
        textView301.setOnTouchListener(downtsp);
        textView301.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mediastate=true;
                menu_img.setVisibility(View.GONE);
                menu.setVisibility(View.GONE);
                menu1.setVisibility(View.GONE);
                String[] lunch = {getString(R.string.mediaPlayVideo), getString(R.string.mediaPlayMusic)};
                AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(
                        Activity_IntermittentMode_Stepper.this);
                MyAlertDialog.setTitle(getString(R.string.mediaPlayCategory));

                // Records whether video or audio was chosen and opens the system content picker
                // with request code 0. onActivityResult receives the choice.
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
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                };
                MyAlertDialog.setItems(lunch, ListClick);
                MyAlertDialog.setNeutralButton(getString(R.string.mediaPlayCancel),
                        OkClick);
                MyAlertDialog.show();
            }
        });
        txt1= (TextView)findViewById(R.id.txt1);
        media = (RelativeLayout)findViewById(R.id.media);
        menu_img= (RelativeLayout)findViewById(R.id.menu_img);
        menu = (LinearLayout)findViewById(R.id.menu);
        menu1 = (LinearLayout)findViewById(R.id.menu1);
        menu2 = (LinearLayout)findViewById(R.id.play);

        vedio1 = (TextView)findViewById(R.id.textView300);
        vedio2 = (TextView)findViewById(R.id.textView301);
        vedio3 = (TextView)findViewById(R.id.textView302);
        web1 = (TextView)findViewById(R.id.textView108);
        web2 = (TextView)findViewById(R.id.textView109);
        web3 = (TextView)findViewById(R.id.textView156);
        web4 = (TextView)findViewById(R.id.textView203);

        webView2 = (WebView)findViewById(R.id.webView2);
        videoView2 = (VideoView)findViewById(R.id.videoView2);


        progressBar = new ProgressDialog(this);
        progressBar.setCancelable(true);
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar.setMessage(getResources().getString(R.string.toast_txt7));


        final WebSettings websettings=webView2.getSettings();
        // JavaScript is on and may open windows without a gesture. onCreateWindow below then
        // receives such requests.
        websettings.setJavaScriptEnabled(true);
        websettings.setSupportZoom(false);
        websettings.setBuiltInZoomControls(false);
        // 開啟 視窗囉
        websettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView2.setVerticalScrollBarEnabled(false);
        webView2.setHorizontalScrollBarEnabled(false);
        webView2.requestFocusFromTouch();
        vedio1.setOnTouchListener(downtsp);
        vedio1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playpause = 0;
                video.pause();
                handler.removeCallbacks(updatesb);
                play.setImageResource(R.drawable.ic_play_dark);
            }
        });
        // Every link stays inside webView2 and shows the spinner until onPageFinished dismisses
        // it.
        webView2.setWebViewClient(new WebViewClient(){

            //Over ride shouldOverrideUrlLoading Method.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //To load New URL in same WebView.
                view.loadUrl(url);
                progressBar.show();
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.dismiss();
            }

            @Override
            public void onFormResubmission(WebView view, Message dontResend, Message resend) {
                // A resubmitted form is resent without asking the user.
                resend.sendToTarget();
            }
        });

        webView2.setWebChromeClient(new WebChromeClient() {

            // Page alerts become a non-cancelable native dialog. The alert is confirmed only on
            // OK, so the page waits until then.
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                new AlertDialog.Builder(Activity_IntermittentMode_Stepper.this)
                        .setTitle(getString(R.string.title_txt16))
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        result.confirm();

                                    }
                                }).setCancelable(false).create().show();

                return true;
            }
            @Override
            public void onCloseWindow(WebView window) {
                super.onCloseWindow(window);
            }

            // Returns true without ever sending resultMsg, so no second window comes into being.
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog,
                                          boolean isUserGesture, Message resultMsg) {
                return true;
            }
        });


        llViedoTitle = (LinearLayout)findViewById(R.id.llVideoTitle);
        llWebTitle = (LinearLayout)findViewById(R.id.llWebTitle);
        txt1.setOnTouchListener(downtsp);
        txt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mediastate true means the pop-up menu is hidden and this click shows it.
                // selectstate chooses between the video menu with the player and the web menu with
                // the web view.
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
        vedio3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to web mode. The home page is stored in url, which the Back key
                // handling treats as the page to return to. The player is paused only when video
                // was picked.
                url=getString(R.string.homeindex);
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


                if (whichMedia==0){
                    cgWeb=0;
                    playpause = 0;
                    video.pause();
                    handler.removeCallbacks(updatesb);
                    play.setImageResource(R.drawable.ic_play_dark);
                }
            }
        });

        web1.setOnTouchListener(downtsp);
        web1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes back one page in the web view when history exists.
                if (webView2.canGoBack()) {
                    webView2.goBack();
                }
            }
        });

        save = (LinearLayout)findViewById(R.id.save);
        tv11= (TextView)findViewById(R.id.tv11);
        tv2 = (TextView)findViewById(R.id.tv2);
        Edit= (EditText)findViewById(R.id.Edit);

        web2.setOnTouchListener(downtsp);
        web2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the save-favorite panel and hides the pop-up menu.
                save.setVisibility(View.VISIBLE);
                mediastate = true;
                menu_img.setVisibility(View.GONE);
                menu.setVisibility(View.GONE);
                menu1.setVisibility(View.GONE);
            }
        });

        tv11.setOnTouchListener(downtsp);
        tv11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save.setVisibility(View.GONE);
            }
        });

        tv2.setOnTouchListener(downtsp);
        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty name only shows a toast. Otherwise MyAsyncTask posts the name and the
                // current page URL, and the panel is hidden until that task re-shows it on
                // failure.
                ur_name = Edit.getText().toString();
                ur_url = webView2.getUrl();
                if (ur_name.equals("")){
                    Toast.makeText(Activity_IntermittentMode_Stepper.this,getResources().getString(R.string.toast_txt12),Toast.LENGTH_LONG).show();

                }else {
                    MyAsyncTask ayt = new MyAsyncTask();
                    ayt.execute();
                    save.setVisibility(View.GONE);
                }
            }
        });

        listView = (ListView)findViewById(R.id.list);
        favorite = (RelativeLayout)findViewById(R.id.favorite);
        web3.setOnTouchListener(downtsp);
        web3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fetches the stored favorites. MyAsyncTask2.onPostExecute fills and shows the
                // list.
                ayt2 = new MyAsyncTask2();
                ayt2.execute();
                mediastate = true;
                menu_img.setVisibility(View.GONE);
                menu.setVisibility(View.GONE);
                menu1.setVisibility(View.GONE);
            }
        });

        web4.setOnTouchListener(downtsp);
        web4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns the panel to video mode, sets cgWeb to 1 and resumes playback.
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


        et1= (EditText)findViewById(R.id.et1);
        button23= (Button)findViewById(R.id.button23);
        button23.setOnTouchListener(downtsp);
        button23.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text is ignored. Text not starting with "http" gets the plain-HTTP scheme
                // prefix. The result is kept in url as the new home page for Back handling.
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

        // startTime is local time with an AM/PM marker and forms the start of the summary's time
        // range. startTime2 is the same moment formatted in GMT.
        SimpleDateFormat dateformat2 = new SimpleDateFormat("yyyy-MM-dd aaHH:mm");
        startTime = dateformat2.format(new Date());

        SimpleDateFormat dateformat3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateformat3.setTimeZone(TimeZone.getTimeZone("GMT"));
        startTime2 = dateformat3.format(new Date());
        mHandlerinit = new Handler();
        SeekBar01 = (SeekBar) findViewById(R.id.seekBar2);
        SeekBar01.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // levelT feeds the sprint-load formula in UpdateUI. The label shows (1 + p/10)*100
                // percent, so 10 reads 200% and 15 reads 250%. At 0 the label is empty, and at
                // exactly 20 the background turns red.
                levelT = progress;
                double df = (1+(levelT/10))*100;
                if(levelT>0){
                    textView364.setText((int)df+"%");
                }else {
                    textView364.setText("");
                }
                if(progress==20){
                    relativeLayout101.setBackgroundColor(Color.parseColor("#ff0000"));
                }else {
                    relativeLayout101.setBackgroundColor(Color.parseColor("#00ffffff"));
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Mutating the thumb drawable before hiding it keeps the zero alpha from reaching other
        // views that share the same drawable.
        SeekBar01.getThumb().mutate().setAlpha(0);

        tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if(status == TextToSpeech.SUCCESS){
                    // A Chinese voice is used when the device language is zh, US English
                    // otherwise. It is set when the language is available; otherwise the
                    // engine's default stays.
                    Locale l;
                    if ((""+Locale.getDefault().getLanguage()).equals("zh"))
                        l = Locale.CHINESE;
                    else
                        l = Locale.US;
                    int isLanguageAvailable = tts.isLanguageAvailable(l);
                    if(isLanguageAvailable >= TextToSpeech.LANG_AVAILABLE){
                        tts.setLanguage(l);
                    }
                }
            }
        });
    }


    /**
     * Timer task that only hands each tick to the UI thread, because UpdateUI touches views.
     */
    public class RefreshUI extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UpdateUI();
                }
            });
        }
    }
    /**
     * siid is the previous console distance reading times 10. distancesum adds up the growth of
     * that reading, so a console reset does not subtract distance.
     */
    double siid = 0.0,distancesum=0;
    /**
     * slevel is the sprint load derived from the slider. drawProgress runs from 0 to 60 through
     * the current phase, and DrawView reads 60 as a full segment.
     */
    double slevel = 0,drawProgress=0;
    /**
     * progress is the last load sent to the console. intervalCount is the 1-based phase number:
     * odd values are warm-up and sprints, even values are rests.
     */
    int progress = 0,intervalCount = 1;

    /**
     * Runs once a second on the UI thread. It accumulates distance and calories, drives the
     * warm-up, sprint and rest state machine from the console's elapsed time, ends the session at
     * the planned total, refreshes every readout and goal figure, and updates the statistics while
     * Loadflaf is set.
     */
    private void UpdateUI() {

        // sport status 2 is not refreshed
        if (mADFunction.getSportStatus() != 2) {
            // Example: readings of 1.2 then 1.5 add 3. If the console restarts and reports 0.3
            // after 1.5, siid is reset to 0, so 3 is added instead of a negative step.
            if(siid>ADSportData.Distance*10){
                siid = 0;
            }

            distancesum = distancesum + (ADSportData.Distance*10 - siid);
            siid = ADSportData.Distance*10 ;


            // At exactly 15 seconds elapsed the start animation gives way to the normal views, and
            // the load slider is disabled and zeroed for the warm-up.
            if(ADSportData.TimeMinute*60 + ADSportData.TimeSecond == 15){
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
            mCalories = ADSportData.Calories;
            mDistance = distancesum/1000;
            mStroke = (int)ADSportData.Stroke;

            // Same reset-tolerant increment as distance: a drop in the console calorie count
            // restarts the baseline at zero.
            if(siic>ADSportData.Calories){
                siic = 0;
            }
            caloriessum = caloriessum + (ADSportData.Calories-siic);
            siic = ADSportData.Calories;

            // During a sprint slevel = (MaxLoad/2)*(1 + (levelT-10)/10). With MaxLoad 32, a slider
            // at 10 gives 16, at 15 gives 24 and at 20 gives 32. On the first sprint tick slevel
            // is still below half, so the else branch lifts it to half and puts the slider at 10.
            // Later ticks take this branch and send the load.
            if(intermittent_Power){
                if (ADSportData.MaxLoad / 2.0 <= slevel) {
                    Log.e("progressFFM",ADSportData.MaxLoad+" ");
                    Log.e("progressFFL",levelT+" ");
                    slevel = (ADSportData.MaxLoad / 2.0) * (1 + ((double) (levelT - 10) / 10));
                    SeekBar01.setEnabled(true);
                    // A slider below 10, for example 5, gives 8, which is under 16. No load is
                    // sent, and the next tick's else branch restores slevel to half and the slider
                    // to 10. The sprint load is therefore not lowered below half the maximum here.
                    if (!(slevel < ADSportData.MaxLoad / 2.0)) {
                        progress = (int) slevel;
                        Log.e("progressFF",progress+" ");
                        mADFunction.SetRideLoad(progress);
                    }
                } else {
                    slevel = (ADSportData.MaxLoad / 2.0) * (1 + ((double) (levelT - 10) / 10));
                    if (slevel < ADSportData.MaxLoad / 2.0) {
                        slevel = ADSportData.MaxLoad / 2.0;
                    }
                    SeekBar01.setProgress(10);
                }
            }else {
                SeekBar01.setEnabled(false);
                SeekBar01.setProgress(0);
            }

            // Once the planned total is reached, pauseTimeing skips the whole phase state machine
            // on the remaining ticks.
            if(!pauseTimeing){

            // Warm-up: load 1 is sent once (the progress check avoids resending it each tick), and
            // the countdown shows seconds left before 180.
            if(ADSportData.TimeMinute*60 + ADSportData.TimeSecond < 180){
                if(progress!=1){
                    progress = 1;
                    mADFunction.SetRideLoad(progress);
                }
                timingTv.setText(String.format("%02d", 180-(ADSportData.TimeMinute*60 + ADSportData.TimeSecond)));

                if(ttsTime!=ADSportData.TimeMinute*60 + ADSportData.TimeSecond){
                    ttsTime = ADSportData.TimeMinute*60 + ADSportData.TimeSecond;
                    // Speaks the work cue at 175 seconds, five seconds before the first sprint.
                    if(ADSportData.TimeMinute*60 + ADSportData.TimeSecond == 175){
                        if (Build.VERSION.SDK_INT >= 21) {
                            String utteranceId=this.hashCode() + "";
                            Log.e("QQQ", utteranceId);
                            tts.speak(getResources().getString(R.string.interval_Work_slogan_re),TextToSpeech.QUEUE_FLUSH, null, utteranceId);
                        }else{
                            tts.speak(getResources().getString(R.string.interval_Work_slogan_re),TextToSpeech.QUEUE_FLUSH, null);
                        }
                    }
                }

            }else {
                // The first sprint starts on the first tick whose elapsed time reaches 180. It sets
                // half the console's maximum load, resets the slider to 10 and shows the slider.
                if (ADSportData.TimeMinute * 60 + ADSportData.TimeSecond >= 180 && intervalCount == 1 && !intermittent_Power) {
                    progress = ADSportData.MaxLoad / 2;
                    mADFunction.SetRideLoad(progress);
                    intermittent_Power = true;
                    SeekBar01.setProgress(10);
                    linearLayout100.setVisibility(View.VISIBLE);
                }
                if (intermittent_Power) {
                    // Adds 60/high per tick, so the sum reaches 60 after one sprint length. A
                    // 30-second sprint adds 2 per tick.
                    drawProgress = drawProgress + (double) ((double) 60 / (double) hightTimeValue);
                    viewD.invalidate();
                    sprintRl.setBackgroundColor(Color.parseColor("#D62035"));
                    bufferRl.setBackgroundColor(Color.parseColor("#727172"));
                    bufferTv.setText(getResources().getString(R.string.interval_Rest));
                    timingTv.setTextColor(Color.parseColor("#D62035"));
                    // Seconds left = sprint length minus seconds into this sprint. With sprint 30
                    // and cycle 2 starting at 270, elapsed 281 shows 30 - 11 = 19.
                    timingTv.setText(String.format("%02d", (int)(hightvalues - (ADSportData.TimeMinute * 60 + ADSportData.TimeSecond - hightTimeArr[nowLoopValue]))));
                    if(ttsHightTime!=ADSportData.TimeMinute*60 + ADSportData.TimeSecond-hightTimeArr[nowLoopValue]) {
                        ttsHightTime = ADSportData.TimeMinute*60 + ADSportData.TimeSecond-hightTimeArr[nowLoopValue];
                        // The rest cue is spoken five seconds before the sprint ends.
                        if (ADSportData.TimeMinute*60 + ADSportData.TimeSecond-hightTimeArr[nowLoopValue] == hightTimeValue -5) {
                            if (Build.VERSION.SDK_INT >= 21) {
                                String utteranceId=this.hashCode() + "";
                                tts.speak(getResources().getString(R.string.interval_Rest_slogan_re),TextToSpeech.QUEUE_FLUSH, null, utteranceId);
                            }else{
                                tts.speak(getResources().getString(R.string.interval_Rest_slogan_re),TextToSpeech.QUEUE_FLUSH, null);
                            }
                            Log.e("123","3連音");
                        }
                    }

                    // The sprint ends: load back to 1, rest phase begins, and the diagram moves to
                    // the next segment. nowLoopValue stays put because this rest belongs to the
                    // same cycle.
                    if (ADSportData.TimeMinute * 60 + ADSportData.TimeSecond-hightTimeArr[nowLoopValue] >= hightTimeValue ) {
                        progress = 1;
                        mADFunction.SetRideLoad(progress);
                        intermittent_Power = false;
                        intervalCount = intervalCount + 1;
                        drawProgress = 0;
                        linearLayout100.setVisibility(View.GONE);
                    }
                } else {
                    // Same fill rate as a sprint, but per rest length: a 60-second rest adds 1 per
                    // tick.
                    drawProgress = drawProgress + (double) ((double) 60 / (double) lowTimeValue);
                    viewD.invalidate();
                    sprintRl.setBackgroundColor(Color.parseColor("#727172"));
                    bufferRl.setBackgroundColor(Color.parseColor("#5BB531"));
                    bufferTv.setText(getResources().getString(R.string.interval_Rest));
                    timingTv.setTextColor(Color.parseColor("#5BB531"));
                    timingTv.setText(String.format("%02d", (int)(lowvalues - (ADSportData.TimeMinute * 60 + ADSportData.TimeSecond - lowTimeArr[nowLoopValue]))));

                    // The work cue five seconds before a rest ends is skipped on the last cycle,
                    // since no sprint follows it.
                    if(nowLoopValue !=lowTimeArr.length-1&&ttsLowTime !=ADSportData.TimeMinute*60 + ADSportData.TimeSecond - lowTimeArr[nowLoopValue]){
                        ttsLowTime = ADSportData.TimeMinute*60 + ADSportData.TimeSecond - lowTimeArr[nowLoopValue];
                        if(ADSportData.TimeMinute*60 + ADSportData.TimeSecond-lowTimeArr[nowLoopValue]==lowTimeValue-5){
                            if (Build.VERSION.SDK_INT >= 21) {
                                String utteranceId=this.hashCode() + "";
                                tts.speak(getResources().getString(R.string.interval_Work_slogan_re),TextToSpeech.QUEUE_FLUSH, null, utteranceId);
                            }else{
                                tts.speak(getResources().getString(R.string.interval_Work_slogan_re),TextToSpeech.QUEUE_FLUSH, null);
                            }
                            Log.e("123","3連音");
                        }
                    }

                    // The rest ends: the load goes to half the maximum using integer division (33
                    // gives 16), the slider resets to 10, and the next cycle's sprint starts. The
                    // last rest ends at 180 + loop*(high+low), which equals
                    // intermittent_TotaleTime, so that tick also meets the total-time check below.
                    if (ADSportData.TimeMinute * 60 + ADSportData.TimeSecond - lowTimeArr[nowLoopValue] >= lowTimeValue) {
                        progress = ADSportData.MaxLoad/2;
                        SeekBar01.setProgress(10);
                        mADFunction.SetRideLoad(progress);
                        intermittent_Power = true;
                        nowLoopValue = nowLoopValue + 1;
                        intervalCount = intervalCount + 1;
                        drawProgress = 0;
                        linearLayout100.setVisibility(View.VISIBLE);
                    }
                }

            }
            }
            // At the planned total the console is stopped and the session saved. saveData cancels
            // the timer and finishes the activity, and pauseTimeing freezes the phase logic for
            // any tick already queued.
            if(ADSportData.TimeMinute*60 + ADSportData.TimeSecond >= intermittent_TotaleTime){
                mADFunction.Stop();
                saveData();
                pauseTimeing = true;
            }


            // Cycle label is nowLoopValue+1 out of the configured loop count.
            loopTv.setText(getResources().getString(R.string.interval_total_cycles)+(nowLoopValue+1)+"/"+mLoop);


            textView128.setText(String.valueOf(ADSportData.Load));
            textView450.setText(String.format("%02d:%02d", ADSportData.Time500Minute, ADSportData.Time500Second));
            if(settings.getInt("view_km",0)==0) {
                // With view_km 0 the raw accumulated distance is shown; otherwise it is multiplied
                // by 3.28. Both are truncated to whole numbers.
                textView438.setText((int)distancesum + "");
            }else{
                textView438.setText((int)(distancesum * 3.28) + "");
            }
            textView441.setText(String.format("%02d:%02d", ADSportData.TimeMinute, ADSportData.TimeSecond));


            if (settings.getBoolean("isHRCBt", false)) {

                // The strap reading is parsed as a float and truncated, so "72.0" gives 72. Zero
                // means no strap data, and the console pulse is shown instead.
                float fbtHrcPulse =Float.parseFloat(btHrcValue);
                int btHrcPulse=(int)fbtHrcPulse;
                Log.e("123","手環數值："+btHrcPulse+"機器數值："+ADSportData.Pulse);
                if(btHrcPulse==0){
                    btHrcPulse=ADSportData.Pulse;
                }
                textView442.setText(btHrcPulse +"");
            }else {
                textView442.setText(ADSportData.Pulse +"");
            }

            textView445.setText(ADSportData.SPM + "");
            textView454.setText(ADSportData.COUNT + "");
            textView455.setText((int)ADSportData.Watt + "");
            textView446.setText(caloriessum+"");

            // Console C_Min divided by 10 with integer division, so 125 shows 12.
            stepperUpTv.setText(ADSportData.C_Min/10+"");



            // Calories and distance converted through the change helpers according to the unit
            // settings. Only the Joule and mile goals use these strings.
            String changcal = change.changempUnit2(settings.getInt("view_cal", 0), String.valueOf(caloriessum));
            String changkm = change.changempUnit(settings.getInt("view_km", 0), String.format("%.1f", (double) distancesum / 1000));



            // Today's stored total plus this session's contribution, in the goal's unit (Chinese
            // or English label). Example with km: stored 2.0 and 1600 accumulated give round(1.6)
            // = 2, so 4. An unmatched unit leaves mProgress at its previous value.
            if(fnUnit.equals("公里")||fnUnit.equals("km")){
                mProgress= (int) (Float.parseFloat(settings.getString("fnFinalValue_day","0").replace(",",".")) +
                        Math.round(distancesum /1000));
            }else if(fnUnit.equals("分")||fnUnit.equals("min")){
                mProgress= (int) Float.parseFloat(settings.getString("fnFinalValue_day","0").replace(",","."))+
                        Math.round(ADSportData.TimeMinute );
            }else if(fnUnit.equals("卡")||fnUnit.equals("cal")){
                mProgress= (int) (Float.parseFloat(settings.getString("fnFinalValue_day","0").replace(",","."))+
                        Math.round(caloriessum));

            }else if(fnUnit.equals("焦耳")||fnUnit.equals("Joule")){
                mProgress= (int) (Float.parseFloat(settings.getString("fnFinalValue_day", "0").replace(",", ".")) +
                        Math.round(Integer.parseInt(changcal)));


            }else if(fnUnit.equals("英里")||fnUnit.equals("mi")){
                mProgress= (int) (Float.parseFloat(settings.getString("fnFinalValue_day","0").replace(",","."))+
                        Math.round(Float.parseFloat(changkm.replace(",","."))));



            }
            // Same percentage and slogan bands as in onCreate, now including the running session.
            if(mMaxProgress ==0)
                Progressint=0;
            else
                Progressint =(int) Math.round(mProgress *100/mMaxProgress);

            if(Progressint>=0&&Progressint<20){
                slogan= getString(R.string.exercisesummary_slogan1);
            }else if(Progressint>=20&&Progressint<40){
                slogan= getString(R.string.exercisesummary_slogan2);
            }else if(Progressint>=40&&Progressint<60){
                slogan= getString(R.string.exercisesummary_slogan3);
            }else if(Progressint>=60&&Progressint<80){
                slogan= getString(R.string.exercisesummary_slogan4);
            }else if(Progressint>=80&&Progressint<100){
                slogan= getString(R.string.exercisesummary_slogan5);
            }else if(Progressint>=100){
                slogan= getString(R.string.exercisesummary_slogan6);
                Progressint=100;
            }
            textView448.setText(slogan);
            mCircleBar.setProgress((int)Progressint);
            // Statistics accumulate only while running. Each metric counts only samples above its
            // threshold, so idle readings do not drag averages down. Example: watts of 50, 60 and
            // 2 leave the 2 out, giving an average of 55.
            if(Loadflaf) {
                if (ADSportData.Watt > 3) {
                    countWATT = countWATT + 1;
                    sumWATT += ADSportData.Watt;
                    double dg = (sumWATT / countWATT);
                    avgWATT = (int) dg;
                    if (ADSportData.Watt > maxWatt)
                        maxWatt = (int)ADSportData.Watt;
                }


                // Uses the same strap-or-console choice as the display. A sample counts only when
                // the chosen pulse is above zero.
                if (settings.getBoolean("isHRCBt", false)) {

                    float fbtHrcPulse =Float.parseFloat(btHrcValue);
                    int btHrcPulse=(int)fbtHrcPulse;
                    if(btHrcPulse==0){
                        btHrcPulse=ADSportData.Pulse;
                    }
                    if (btHrcPulse > 0) {
                        countPulse = countPulse + 1;
                        sumPulse += btHrcPulse;
                        double dg = (sumPulse / countPulse);
                        avgPulse = (int) dg;

                        if (btHrcPulse > maxPulse)
                            maxPulse = btHrcPulse;

                    }
                }else {

                    if (ADSportData.Pulse > 0) {
                        countPulse = countPulse + 1;
                        sumPulse += ADSportData.Pulse;
                        double dg = (sumPulse / countPulse);
                        avgPulse = (int) dg;

                        if (ADSportData.Pulse > maxPulse)
                            maxPulse = ADSportData.Pulse;

                    }

                }

                if(ADSportData.C_Min>0){
                    countCminM = countCminM + 1;
                    sumCminM += ADSportData.C_Min;
                    double dg = (sumCminM / countCminM);
                    avgCminM = (int) dg;
                    if (ADSportData.C_Min > maxCminM)
                        maxCminM = ADSportData.C_Min;
                }

                if (ADSportData.SPM > 0) {
                    countSpm = countSpm + 1;
                    sumSpm += ADSportData.SPM;
                    double dg = (sumSpm / countSpm);
                    avgSpm = (int) dg;

                    if (ADSportData.SPM > maxSpm)
                        maxSpm = ADSportData.SPM;
                }

                // Any non-negative seconds value passes, so zero readings are averaged in too. The
                // maximum keeps the largest minutes*60+seconds seen.
                if ( ADSportData.Time500Second >= 0){
                    countTime500 = countTime500 + 1;
                    sumTime500+=(ADSportData.Time500Minute*60+ ADSportData.Time500Second);
                    double dg=(sumTime500 / countTime500);
                    avgTime500 = (int)dg;

                    if((ADSportData.Time500Minute*60+ ADSportData.Time500Second)>maxTime500)
                        maxTime500 = ADSportData.Time500Minute*60+ ADSportData.Time500Second;
                }

                if (ADSportData.Load > 0) {
                    countLevel = countLevel + 1;
                    sumLevel += ADSportData.Load;
                    double dg = (sumLevel / countLevel);
                    avgLevel = (int) dg;

                    if (ADSportData.Load > maxLevel)
                        maxLevel = ADSportData.Load;

                }
            }
        }
    }

    /**
     * Empty, so the system Back action does not leave the workout. onKeyDown handles Back for the
     * web history.
     */
    @Override
    public void onBackPressed() {
    }


    @Override
    public void onDestroy() {
        // Teardown: TTS engine, refresh timer, media updaters and the link receiver are released
        // before the base class runs.
        if(tts!=null){
            tts.shutdown();
        }
        if (mRefreshUI != null)
            mRefreshUI.cancel();
        handler.removeCallbacks(setsb);
        handler.removeCallbacks(updatesb);

        unregisterReceiver(mReceiver);
        super.onDestroy();

        if (settings.getBoolean("isHRCBt", false)) {
            // Unbinds under the same preference that bound the service, and drops any pending
            // reconnect attempt.
            unbindService(serviceConnection);
            if(reHandler!=null)
                reHandler.removeCallbacks(reRunnable);
            bleService = null;
        }
    }

    /**
     * Starts playback and the seek-bar updater. updatesb re-posts itself every second until pause,
     * completion, closing the panel or onDestroy removes it.
     */
    Runnable setsb =  new Runnable()
    {
        public void run()
        {
            video.start();
            handler.post(updatesb);
        }
    };

    Runnable updatesb = new Runnable()
    {
        public void run()
        {
            VideoSeekBar.setMax(video.getDuration());
            VideoSeekBar.setProgress(video.getCurrentPosition());
            handler.postDelayed(updatesb,1000);
        }
    };

    Runnable runnable = new Runnable() {
        // Re-posts itself every 10 seconds whatever the screen size, but hides the bars only
        // inside the 6.5 to 8.5 inch band. onStop removes it and onResume posts it again.
        public void run() {
            if(screenInches >6.5&&screenInches<8.5)
                hideSystemUI();
            // 每隔10秒,重复执行一次hideSystemUI()。
            mHandler.postDelayed(runnable, 10000);
        }
    };
    int initi = 0;
    Runnable runnableinit = new Runnable() {
        public void run() {
            initi++;
            if(initi==15){
                SeekBar01.setProgress(0);
                mHandlerinit.removeCallbacks(this);
                textView364.setText("");
            }
        }
    };


    /**
     * Draws the session plan as a square wave, with sprints on the top line and rests on the
     * bottom. Finished phases and the running fraction of the current one are drawn over it in
     * orange.
     */
    class DrawView extends View {
        Canvas canvas;
        public DrawView(Context context) {
            super(context);
        }
        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            this.canvas = canvas;

            canvas.drawColor(Color.BLACK);

            Paint paint = new Paint();
            // 設定顏色。
            paint.setColor(Color.parseColor("#167dbf"));
            // 設置paint的外框、空心。  設置paint的外框、空心。STROKE:空心
            paint.setStyle(Paint.Style.STROKE);

            // 設定paint線條粗細
            paint.setStrokeWidth(8);
            // 設定為true，代表抗鋸齒。
            paint.setAntiAlias(true);
            int high  = (int)(mImageView.getWidth()-5)/cyclecount*2;
            double offsetRatio;
            if(hightvalues-lowvalues==0){
                offsetRatio = 0;
            }else {
                offsetRatio = (hightvalues-lowvalues)/(hightvalues+lowvalues);
            }
            // Each slot is (width-5)/cyclecount pixels, using integer division. Width 605 and 6
            // phases give 100. With sprint 60 and rest 30 the ratio is 1/3, so cycleOffset is 33:
            // top segments are 133 px wide and bottom ones 67, matching 60:30. Equal lengths give
            // no offset.
            double offsetWidth = (mImageView.getWidth()-5)/ cyclecount * offsetRatio;

            cycleOffset =(int)offsetWidth;


            //底線
            for(int i=2;i <= cyclecount;i=i+2){
             // Rest segments run along the bottom, 10 px above the edge, from slot start plus
             // offset to the slot's end.
             canvas.drawLine(cycleOffset+5+ (mImageView.getWidth()-5)/cyclecount*(i-1), canvas.getHeight()-10, cycleOffset+5+ (mImageView.getWidth()-5)/cyclecount*(i)-cycleOffset, canvas.getHeight()-10, paint);
            }

            //頂
            for(int i=1;i <= cyclecount;i=i+2){
                // Sprint segments run along the top at y = 10, from the slot's start to its end
                // plus offset.
                canvas.drawLine(cycleOffset+5+ (mImageView.getWidth()-5)/cyclecount*(i-1)-cycleOffset, 10, cycleOffset+5+ (mImageView.getWidth()-5)/cyclecount*(i), 10, paint);
            }


            //側線
            for(int i=0;i < cyclecount;i++){
                // Even indices draw the vertical at a sprint's start and odd ones at its end,
                // joining the top and bottom segments into one wave.
                if(i%2==0){
                    canvas.drawLine(cycleOffset+5+ (mImageView.getWidth()-5)/cyclecount*(i)-cycleOffset, 10, cycleOffset+5+ (mImageView.getWidth()-5)/cyclecount*(i)-cycleOffset, canvas.getHeight()-10, paint);
                }else{
                    canvas.drawLine(cycleOffset+5+ (mImageView.getWidth()-5)/cyclecount*(i), 10, cycleOffset+5+ (mImageView.getWidth()-5)/cyclecount*(i), canvas.getHeight()-10, paint);
                }
            }

            paint.setColor(Color.parseColor("#e99630"));
            // progress along the top (sprint) segments
            for(int i=1;i <= intervalCount;i=i+2){
                // Finished sprints are drawn in full. The sprint whose number equals intervalCount
                // is the running one, and it gets width*drawProgress/60 + 0.5 pixels: 133 px at 30
                // of 60 gives 67.
                if(i>intervalCount-1){
                    int w1=cycleOffset+5+(mImageView.getWidth()-5)/cyclecount*(i-1)-cycleOffset;
                    int w2=cycleOffset+5+(mImageView.getWidth()-5)/cyclecount*(i)-w1;
                    double w3= (w2)*drawProgress/60+0.5;
                    canvas.drawLine(cycleOffset+5+ (mImageView.getWidth()-5)/cyclecount*(i-1)-cycleOffset, 10, cycleOffset+5+ (mImageView.getWidth()-5)/cyclecount*(i-1)-cycleOffset+ (int)w3, 10, paint);
                }else{
                    canvas.drawLine(cycleOffset+5+ (mImageView.getWidth()-5)/cyclecount*(i-1)-cycleOffset, 10, cycleOffset+5+ (mImageView.getWidth()-5)/cyclecount*(i), 10, paint);
                }
            }
            // progress along the bottom (rest) segments
            for(int i=2;i <= intervalCount;i=i+2){
                // The running rest is drawn as (width+0.5)*drawProgress/60, truncated: a 67 px
                // segment at 30 gives 33.
                if(i>intervalCount-1){
                    int w1=cycleOffset+5+(mImageView.getWidth()-5)/cyclecount*(i-1);
                    int w2=cycleOffset+5+(mImageView.getWidth()-5)/cyclecount*(i)-cycleOffset-w1;
                    double w3= (w2+0.5)*drawProgress/60;
                    canvas.drawLine(cycleOffset+5+ (mImageView.getWidth()-5)/cyclecount*(i-1), canvas.getHeight()-10, cycleOffset+5+ (mImageView.getWidth()-5)/cyclecount*(i-1)+(int)w3, canvas.getHeight()-10, paint);
                }else{
                    canvas.drawLine(cycleOffset+5+ (mImageView.getWidth()-5)/cyclecount*(i-1), canvas.getHeight()-10, cycleOffset+5+ (mImageView.getWidth()-5)/cyclecount*(i)-cycleOffset, canvas.getHeight()-10, paint);
                }
            }
            // Verticals are drawn only up to the current phase, so the overlay follows the outline
            // phase by phase.
            for(int i=0;i < intervalCount;i++){
                if(i%2==0){
                    canvas.drawLine(cycleOffset+5+ (mImageView.getWidth()-5)/cyclecount*(i)-cycleOffset, 10, cycleOffset+5+ (mImageView.getWidth()-5)/cyclecount*(i)-cycleOffset, canvas.getHeight()-10, paint);
                }else{
                    canvas.drawLine(cycleOffset+5+ (mImageView.getWidth()-5)/cyclecount*(i), 10, cycleOffset+5+ (mImageView.getWidth()-5)/cyclecount*(i), canvas.getHeight()-10, paint);
                }
            }
        }
    }


    /**
     * Builds the summary Bundle from the formatted statistics and opens the stepper result screen.
     * The web view is stopped and released first.
     */
    void exittonext(String TimeNumber,String DistanceNumber
            ,String CaloriesNumber, String avgSpeedNumber, String avgPulse, String avgWATT, String maxSpeed,String maxPulse, String maxSpm,String avgSpm, String maxWatt, String avgTime500, String maxTime500, String stroke,String maxLevel, String avgLevel, String maxCminM, String avgCminM){
        webView2.loadUrl("http://yahoo.com");
        webView2.stopLoading();

        SimpleDateFormat dateformat2 = new SimpleDateFormat("aaHH:mm");
        // Time only, to be joined with the dated startTime as "start~end".
        endTime = dateformat2.format(new Date());

        // WebView.onPause is invoked by reflection. Any failure is ignored, and webView2 is
        // dropped afterwards.
        try {
            Class.forName("android.webkit.WebView")
                    .getMethod("onPause", (Class[]) null)
                    .invoke(webView2, (Object[]) null);

        } catch (Exception e) {
        }
        webView2 = null;
        Intent mIntentADWorkoutSummary = new Intent(this, Activity_sportresult_Stepper.class);
        Bundle mBundle = new Bundle();
        mBundle.putString("mapType", String.valueOf(0));
        mBundle.putString("TopDefauut", String.valueOf(0));
        mBundle.putString("TimeTimeRange", startTime+"~"+ endTime);
        mBundle.putString("startTime",startTime2);
        mBundle.putString("TimeNumber", TimeNumber);
        mBundle.putString("DistanceNumber", DistanceNumber);
        mBundle.putString("CaloriesNumber", CaloriesNumber);
        mBundle.putString("avgSpeedNumber", avgSpeedNumber);
        mBundle.putString("avgPulse", avgPulse);
        mBundle.putString("avgWATT", avgWATT);
        mBundle.putString("maxSpeed", maxSpeed);
        mBundle.putString("maxPulse", maxPulse);
        // The step-rate values travel under the maxRpm and avgRpm keys, which is what the result
        // screen receives.
        mBundle.putString("maxRpm", maxSpm);
        mBundle.putString("avgRpm", avgSpm);
        mBundle.putString("maxWatt", maxWatt);
        mBundle.putString("avgTime500", avgTime500);
        mBundle.putString("maxTime500", maxTime500);
        mBundle.putString("stroke", stroke);
        mBundle.putString("maxLevel", maxLevel);
        mBundle.putString("avgLevel", avgLevel);
        mBundle.putString("maxCminM", maxCminM);
        mBundle.putString("avgCminM", avgCminM);
        mIntentADWorkoutSummary.putExtras(mBundle);
        startActivity(mIntentADWorkoutSummary);
        // Finishing after starting the summary removes this screen from the back stack.
        finish();


        System.gc();
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(ADApplication.isTablet(this)){
            int textWidth =textView418.getWidth();
            double scaledHeight = ((double)textView418.getWidth()/(double)1280)*((double)59);
            int textHeight = (int)scaledHeight;

            Log.e("AAA", textWidth+"v");
            Log.e("AAA", textHeight+"v");
            RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(textWidth, textHeight);
            textParams.addRule(RelativeLayout.ALIGN_TOP, R.id.relativeLayout45);
            textView418.setLayoutParams(textParams);
            textView418.setGravity(Gravity.CENTER);
        }else{
            int textWidth =textView418.getWidth();
            double scaledHeight = ((double)textView418.getWidth()/(double)960)*((double)107.5);
            int textHeight = (int)scaledHeight;

            Log.e("AAA", textWidth+"v");
            Log.e("AAA", textHeight+"v");
            RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(textWidth, textHeight);
            textParams.addRule(RelativeLayout.ALIGN_TOP, R.id.relativeLayout45);
            textView418.setLayoutParams(textParams);
            textView418.setGravity(Gravity.CENTER);
        }
    }
    /**
     * Ends the session once. It normalises the time, stops the refresh timer and passes every
     * total, average and maximum to exittonext.
     */
    private void saveData() {


        // Checking and setting the flag under a lock makes the first caller the only one to go on.
        // Every later call from buttons, the dialog or the total-time check returns here.
        synchronized (this.getClass()) {
            if (bDataSaved)
                return;
            bDataSaved = true;
        }


        if (mTimeMinute == 0 && mTimeSecond == 0) {
            mTimeSecond = 1;
        }

        if (mRefreshUI != null)
            mRefreshUI.cancel();

        mRefreshUI = null;
        System.gc();
        Log.e("iRower", "END");


        // Average and maximum speed are sent as "0". The C_Min average and maximum are divided by
        // 10 with integer division, so 125 becomes 12. Distance keeps three decimals.
        exittonext(String.format("%02d:%02d", mTimeMinute, mTimeSecond),
                String.format("%.3f", mDistance),""+caloriessum,"0",
                ""+avgPulse,""+avgWATT,0+"",""+maxPulse,""+maxSpm,""+avgSpm,""+maxWatt,
                ""+avgTime500,""+maxTime500,""+mStroke,""+maxLevel,""+avgLevel,""+maxCminM/10,""+avgCminM/10);

    }

    /**
     * Registers for the first orientation sensor if the device has one. onPause unregisters it.
     */
    protected void SetSensor() {
        List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ORIENTATION);
        boolean hasSensor = sensors.size() > 0;
        if (hasSensor) {
            sensorManager.registerListener(this, sensors.get(0), SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] values = event.values;
        // Tablets read values[0]: above 1 selects sensor landscape and below -1 fixed landscape.
        // Phones read values[1]: above 1 selects reverse portrait and below -1 portrait. Readings
        // between -1 and 1 change nothing.
        if(ADApplication.isTablet(this)){
            if (values[0] > 1) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else if (values[0] < -1) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }else{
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
        // Stops the immersive runnable while hidden. onResume posts it again.
        mHandler.removeCallbacks(runnable);
        super.onStop();
    }

    // Activity output will be delivered to the onActivityResult
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // A cancelled picker returns no data, and the resulting exception is caught and
            // printed, leaving the player as it was. On success the last URI path segment becomes
            // the title, and playback starts through setsb.
            Uri uri = data.getData();
            String[] uris = uri.toString().split("/");
            TextView textView248 = (TextView)findViewById(R.id.textView248);
            textView248.setText(uris[uris.length-1]);


            MediaController mediaController = new MediaController(this);
            video.setOnCompletionListener(this);
            video.setOnErrorListener(this);
            video.setOnPreparedListener(this);
            video.setMediaController(mediaController);

            video.setVideoURI(uri);
            playpause = 1;
            handler.post(setsb);
            play.setImageResource(R.drawable.ic_pause_dark);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // At the end of a file the player is marked paused and the seek-bar updater stops.
        Toast.makeText(this,getResources().getString(R.string.toast_txt15),Toast.LENGTH_LONG).show();
        playpause = 0;
        handler.removeCallbacks(updatesb);
        play.setImageResource(R.drawable.ic_play_dark);
    }
    @Override
    public void onPrepared(MediaPlayer mp) {

    }

    @Override

    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning true marks the error as handled, so VideoView shows no error dialog and
        // onCompletion is not called.
        return true;
    }



    @Override
    public boolean onKeyDown(int keyCode,KeyEvent event) { // 攔截Back鍵
        boolean bReturn = true;
        // Back walks the web history. At index 1 on a page other than url, it reloads url and
        // clears history. Deeper entries go back one page. Either way the key is consumed; other
        // keys, or Back with no history, go to the base class.
        if (webView2.canGoBack() && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            WebBackForwardList mWebBackForwardList =  webView2.copyBackForwardList();
            if(mWebBackForwardList.getCurrentIndex() == 1){
                if(!webView2.getUrl().toString().equals(url)){
                    webView2.loadUrl(url);
                    webView2.clearHistory();
                    if(webBackFlag==1){}
                    webBackFlag=1;
                }
            }else if(mWebBackForwardList.getCurrentIndex() != 0) {
                webBackFlag =0;
                webView2.goBack();
            }
        }else {
            bReturn = super.onKeyDown(keyCode, event);
        }
        return bReturn;
    }

    //our async task
    public class MyAsyncTask01 extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... params) {
            SharedPreferences settings;
            settings = getSharedPreferences("Fit_HI_WAY", 0);
            String result ="";
            final BasicHttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
            HttpConnectionParams.setSoTimeout(httpParameters, 20000);
            // Form-encoded POST with the account e-mail and the favorite id. Connect and read
            // timeouts are both 20 seconds.
            HttpPost httpRequest = new HttpPost("https://www.favorites-host.example/app/delfavorurl.asp");
            List<NameValuePair> params1 = new ArrayList<>();
            params1.add(new BasicNameValuePair("Email", settings.getString("acc_str", "")));
            params1.add(new BasicNameValuePair("urid",urid));
            DefaultHttpClient defaultHttpClient = new DefaultHttpClient(httpParameters);
            try {
                httpRequest.setEntity(new UrlEncodedFormEntity(params1, "UTF-8"));
                HttpResponse httpResponse = defaultHttpClient.execute(httpRequest);
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    result = EntityUtils.toString(httpResponse.getEntity());
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = "x";
            } finally {
                defaultHttpClient.getConnectionManager().shutdown();
            }

            return result;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (!"x".equals(result)) {
                dialog.dismiss();
            }
        }
    }


    /**
     * Fetches the account's favorites and, on the UI thread, shows them as a list that opens a
     * page on tap and offers deletion on long press.
     */
    public class MyAsyncTask2 extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... params) {
            String result ="";
            final BasicHttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
            HttpConnectionParams.setSoTimeout(httpParameters, 20000);
            HttpPost httpRequest = new HttpPost("https://www.favorites-host.example/app/getfavorurl.asp");
            List<NameValuePair> params1 = new ArrayList<NameValuePair>();
            params1.add(new BasicNameValuePair("Email", settings.getString("acc_str", "")));
            DefaultHttpClient defaultHttpClient = new DefaultHttpClient(httpParameters);
            try {
                //连接
                httpRequest.setEntity(new UrlEncodedFormEntity(params1, "UTF-8"));
                HttpResponse httpResponse = defaultHttpClient.execute(httpRequest);
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    result = EntityUtils.toString(httpResponse.getEntity());
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = "x";
            } finally {
                defaultHttpClient.getConnectionManager().shutdown();
            }
            return result;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            final ArrayList<ArrayList<String>> alnE = new ArrayList<>();

            try {
                // Expects a JSON array of objects with urid, ur_name and ur_url. A failed ("x") or
                // empty result fails to parse, and the panel stays hidden.
                JSONArray jsonArray = new JSONArray(result);
                for(int i =0 ; i < jsonArray.length(); i++){
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String mpsid = jsonObject.getString("urid");
                    String mpsSubject = jsonObject.getString("ur_name");
                    String mpsKM = jsonObject.getString("ur_url");

                    ArrayList<String> aa = new ArrayList<>();
                    aa.add(mpsid);
                    aa.add(mpsSubject);
                    aa.add(mpsKM);
                    alnE.add(aa);
                }
                favorite.setVisibility(View.VISIBLE);
                favorite.setOnTouchListener(downtsp);
                favorite.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        favorite.setVisibility(View.GONE);
                    }
                });
                adapter = new Adapter_media_favorite(Activity_IntermittentMode_Stepper.this, alnE);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The third stored element is the URL, so a tap loads it and closes the
                        // panel.
                        webView2.loadUrl(alnE.get(position).get(2));
                        favorite.setVisibility(View.GONE);
                    }
                });

                listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                        // Keeps the id for MyAsyncTask01 and asks for confirmation. The dialog
                        // field is what that task dismisses when it finishes.
                        urid = alnE.get(position).get(0);
                        AlertDialog.Builder builder = new AlertDialog.Builder(Activity_IntermittentMode_Stepper.this);
                        builder.setMessage(getString(R.string.AlertIsdel))
                                .setPositiveButton(getString(R.string.AlertYES), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        ayt01 = new MyAsyncTask01();
                                        ayt01.execute();
                                    }
                                })
                                .setNegativeButton(getString(R.string.AlertNO), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                });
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

    //our async task
    public class MyAsyncTask extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        /**
         * Saves the current page under the entered name.
         */
        @Override
        protected String doInBackground(String... params) {
            String result ="";
            final BasicHttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
            HttpConnectionParams.setSoTimeout(httpParameters, 20000);
            HttpPost httpRequest = new HttpPost("https://www.favorites-host.example/app/savefavorurl.asp");
            List<NameValuePair> params1 = new ArrayList<>();
            params1.add(new BasicNameValuePair("Email", settings.getString("acc_str", "")));
            params1.add(new BasicNameValuePair("ur_name",ur_name));
            params1.add(new BasicNameValuePair("ur_url", ur_url));
            DefaultHttpClient defaultHttpClient = new DefaultHttpClient(httpParameters);
            try {
                httpRequest.setEntity(new UrlEncodedFormEntity(params1, "UTF-8"));
                HttpResponse httpResponse = defaultHttpClient.execute(httpRequest);
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    result = EntityUtils.toString(httpResponse.getEntity());
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = "x";
            } finally {
                defaultHttpClient.getConnectionManager().shutdown();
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
     * Non-cancelable warning that the console link is gone. OK stops the console and saves, and
     * repeated dialogs still save only once because of bDataSaved.
     */
    private void ShowMsgDialog() {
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



    /**
     * Retries the strap connection every 3 seconds until gattUpdateReceiver reports it connected.
     * Clearing heartRateSensor makes enableHeartRateSensor register the sensor afresh after
     * rediscovery.
     */
    final Runnable reRunnable = new Runnable() {
        @Override
        public void run() {
            if(isConnected){
                reHandler.removeCallbacks(reRunnable);
            }else{
                reHandler.removeCallbacks(reRunnable);
                heartRateSensor = null;
                if (bleService != null) {
                    bleService.connect(deviceAddress);
                }
                reHandler.postDelayed(reRunnable, 3000);
            }
        }
    };

    // Code to manage Service lifecycle.
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            // LocalBinder gives the in-process service object directly. If initialisation fails
            // the activity finishes without saving the session.
            bleService = ((BleService.LocalBinder) service).getService();
            if (!bleService.initialize()) {
                Log.e("123a", "Unable to initialize Bluetooth");
                finish();
                return;
            }
            // Automatically connects to the device upon successful start-up initialization.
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
    // ACTION_DATA_AVAILABLE: received data from the device.  This can be a result of read
    // or notification operations.
    private final BroadcastReceiver gattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // On connect and disconnect only the flag changes. Service discovery builds the
            // service adapter and enables notifications. Each data broadcast passes the service
            // UUID and text to displayData.
            final String action = intent.getAction();
            if (BleService.ACTION_GATT_CONNECTED.equals(action)) {
                isConnected = true;
            } else if (BleService.ACTION_GATT_DISCONNECTED.equals(action)) {
                isConnected = false;
            } else if (BleService.ACTION_GATT_SERVICES_DISCOVERED.equals(action)) {
                displayGattServices(bleService.getSupportedGattServices());
                enableHeartRateSensor();
            } else if (BleService.ACTION_DATA_AVAILABLE.equals(action)) {
                displayData(intent.getStringExtra(BleService.EXTRA_SERVICE_UUID),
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
    /**
     * Null text is ignored. Text from the heart-rate service becomes the current reading, and data
     * from any other service resets it to "0" so UpdateUI falls back to the console pulse.
     */
    private void displayData(String serviceUUID, String text) {
        if (text != null) {
            String uuidString = BleHeartRateSensor.getServiceUUIDString();
            if(serviceUUID.equals(uuidString)){
                btHrcValue=text;
            }else {
                btHrcValue="0";
            }
        }
    }
    /**
     * Does nothing and returns false until services have been discovered. Otherwise it disables
     * any previous sensor, then does a one-off read when no sensor class matches the
     * characteristic's service, or enables notifications for the matched sensor, and returns true.
     */
    private boolean enableHeartRateSensor() {
        boolean result = false;
        if (gattServiceAdapter != null) {
        // Register/unregister input sensors for notifications. Multiple sensors can be registered.
        BluetoothGattCharacteristic characteristic = gattServiceAdapter.getHeartRateCharacteristic();
        BleSensor<?> sensor = BleSensors.getSensor(characteristic.getService().getUuid().toString());
        if (heartRateSensor != null) {
            bleService.enableSensor(heartRateSensor, false);
        }
        if (sensor == null) {
            bleService.readCharacteristic(characteristic);
            result = true;
        } else if (sensor == heartRateSensor) {
            bleService.enableSensor(heartRateSensor, true);
            result = true;
        } else {
            heartRateSensor = sensor;
            bleService.enableSensor(heartRateSensor, true);
            result = true;
        }
        }
        return result;
    }
    /**
     * A null list keeps the previous adapter, so enableHeartRateSensor keeps using the last
     * discovered services.
     */
    private void displayGattServices(List<BluetoothGattService> gattServices) {
        if (gattServices != null) {
            gattServiceAdapter = new BleServicesAdapter(this, gattServices);
        }
    }
    private static IntentFilter makeGattUpdateIntentFilter() {
        // The four BleService actions that gattUpdateReceiver handles; onResume registers the
        // receiver with this filter.
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BleService.ACTION_GATT_CONNECTED);
        intentFilter.addAction(BleService.ACTION_GATT_DISCONNECTED);
        intentFilter.addAction(BleService.ACTION_GATT_SERVICES_DISCOVERED);
        intentFilter.addAction(BleService.ACTION_DATA_AVAILABLE);
        return intentFilter;
    }
}
