/*
 * Runs an interval workout on an exercise bike: a 180-second countdown at load 1, then alternating
 * sprint and rest phases for the configured loops, then a jump to Activity_sportresult through
 * exittonext. MainActivity.metertype picks the data path: for 1 a one-second Timer drives UpdateUI
 * from the static ADSportData fields and sends loads through ADFunction, and for 0
 * ADSpinningBikeController pushes samples into onSpinningBikeDidReceiveSportData. Both paths share
 * the phase state, the precomputed phase start arrays and the running averages, which DrawView and
 * the result bundle read. An optional BLE heart-rate strap writes btHrcValue, which replaces the
 * machine pulse whenever it is non-zero.
 */
package quaveza.giant.com.joroto.Intermittent;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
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
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.speech.tts.TextToSpeech;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import quaveza.giant.com.joroto.ADApplication;
import quaveza.giant.com.joroto.Activity_sportresult;
import quaveza.giant.com.joroto.BThrc.BleService;
import quaveza.giant.com.joroto.BThrc.adapters.BleServicesAdapter;
import quaveza.giant.com.joroto.BThrc.sensor.BleHeartRateSensor;
import quaveza.giant.com.joroto.BThrc.sensor.BleSensor;
import quaveza.giant.com.joroto.BThrc.sensor.BleSensors;
import quaveza.giant.com.joroto.ContentFragment;
import quaveza.giant.com.joroto.MainActivity;
import quaveza.giant.com.joroto.R;
import quaveza.giant.com.joroto.change;

import com.api.ADSpinningBikeActionListener;
import com.api.ADSpinningBikeBackgroundDisconnectListener;
import com.api.ADSpinningBikeController;
import com.api.ADWorkoutSummary;
import com.cynovia.cyapi.ADBluetoothService;
import com.cynovia.cyapi.ADFunction;
import com.cynovia.cyapi.ADSportData;
import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.issc.Bluebit;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class Activity_IntermittentMode extends Activity implements ADSpinningBikeActionListener, SensorEventListener {

    /**
     * Only set for metertype 1, where it is copied from ContentFragment and handed to mADFunction;
     * mADFunction is the object every start, pause, stop and load command for that meter type goes
     * through.
     */
    ADBluetoothService mADBluetoothService;
    ADFunction mADFunction;
    private Context mContext;
    private AudioManager audioManager;

    TextView sprintTv;
    TextView bufferTv;
    TextView loopTv;
    TextView timingTv;
    /**
     * Last resistance level sent with SetRideLoad and shown in mTextViewLoad2. It is held at 1
     * during the countdown, during rests and after pause, and during sprints it becomes half of
     * ADSportData.MaxLoad or the slider-scaled value. UpdateUI also adds it into avgLevel and
     * maxLevel on every tick.
     */
    int RideLoad = 1;
    /**
     * Raw preference strings for sprint seconds, rest seconds and loop count. onCreate parses them
     * into hightTimeValue, lowTimeValue and the per-loop arrays, and mLoop is also printed as the
     * loop total in loopTv.
     */
    String mHightTime;
    String mLowTime;
    String mLoop;
    TextView mTextViewLoad2;
    private Resources mResources;
    RelativeLayout sprintRl;
    RelativeLayout bufferRl;
    RelativeLayout icModeRl;
    private RelativeLayout mImageView;

    private long mStartTime;
    private long mEndTime;
    private Timer mRefreshUI = null;
    SharedPreferences settings;

    private ImageView StartButton;
    private ImageView pause;
    private ImageView stop;

    WebView webViewMove;
    WebView webViewMove1;

    SeekBar SeekBar01;
    TextView textView400;
    TextView sloganTv;
    TextView textView364;
    LinearLayout linearLayout100;
    RelativeLayout relativeLayout101;
    View poop001;
    DrawView viewD;

    /**
     * caloriessum accumulates calories even when the device counter restarts; siic holds the last
     * ADSportData.Calories value seen, so UpdateUI adds only the increase since the previous tick.
     */
    int caloriessum = 0, siic;
    /**
     * Progress through the current phase on a 0 to 60 scale. Each one-second tick adds 60 divided
     * by the phase length, so a 30-second sprint adds 2 per tick and reaches 60 as it ends;
     * DrawView turns this into the length of the partial highlight.
     */
    double sprintProgress = 0.0;

    /**
     * Pixel shift that DrawView recomputes on every draw to make sprint segments longer or shorter
     * than rest segments; the starting value of 10 is overwritten before it is used.
     */
    int gapOffset = 10;
    /**
     * levelT mirrors the slider progress (0 to 20). slevel is the sprint load derived from it in
     * UpdateUI as MaxLoad / 2 * (1 + (levelT - 10) / 10).
     */
    double slevel = 0.0, levelT = 0.0;

    /**
     * Last elapsed second, or second within a phase, for which the spoken-cue check ran, so each
     * cue is spoken once even if the same second is processed on several ticks or callbacks.
     */
    int ttsTime = 0, ttsHightTime = 0, ttsLowTime = 0;

    private boolean isConnected = false;
    private TextToSpeech tts; // TTS物件
    TextView TimeNumber;
    TextView DistanceNumber;
    TextView CaloriesNumber;
    TextView HeartRateNumber;
    TextView WattNumber;
    TextView RPMNumber;
    TextView SpeedNumber;
    TextView kmTv;
    TextView kmTimeTv;
    TextView calTv;
    /**
     * Latest heart-rate text from the BLE strap, written by displayData and reset to "0" when the
     * strap disconnects; a parsed value of 0 means the machine pulse is used instead.
     */
    String btHrcValue = "0";
    /**
     * True while running. The pause button clears it so UpdateUI stops adding samples to the
     * averages and maxima, and the start button sets it again.
     */
    boolean Loadflaf = true;

    /**
     * Handles the wired link: a headset-plug state of 1 starts Comwire communication and any other
     * state stops it, while the connection-timeout action disconnects the adapter and shows the
     * disconnect dialog, which leads to the result screen. onCreate registers it with a filter
     * holding the two ACL actions.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            BluetoothDevice device = intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");

            if (BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED.equals(action)) {
                System.out.println("BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED");

            } else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
            }
            else if(Intent.ACTION_HEADSET_PLUG.equals(action)) {
                if (intent.getIntExtra("state", 0) == 1) {
                    mADFunction.startComwireComm();
                } else {
                    mADFunction.stopComwireComm();
                }
            }
            else if("__Comwire__Connection__Timeout__".equals(action)) {
                mADFunction.disconnectComWireAdapter();
                ShowMsgDialog();
            }
        }
    };

    // 紀錄用時間
    String startTime;
    String startTime2;
    String endTime;

    // Record data
    int mTimeMinute;
    /**
     * mTimeMinute, mTimeSecond and mDistance copy the last values UpdateUI saw, so saveData can
     * report them after the timer has stopped.
     */
    int mTimeSecond = 1;
    double mDistance;
    int count = 0, avgWATT;
    double avgSpeedNumber = 0;
    int avgPulse, avgRpm, avgLevel;
    /**
     * Sum and count pairs behind the running averages: each qualifying sample adds to the sum and
     * bumps the count, and the avg field holds the truncated quotient; pulses 120, 125 and 131
     * give 376 / 3 = 125.33, stored as 125.
     */
    double countPulse, sumPulse, countRpm, sumRpm, countLevel, sumLevel;
    int maxPulse = 0, maxRpm = 0, maxWatt = 0, maxLevel = 0;
    double maxSpeed;
    double countWATT, sumWATT, countSpeedNumber, sumSpeedNumber;
    /**
     * When true the sprint/rest logic is skipped. Pause and reaching intermittent_TotaleTime set
     * it; the start button clears it.
     */
    boolean pauseTimeing;
    /**
     * Set by the first saveData call, so the stop button, the end-of-workout check and the
     * disconnect dialog together launch the result screen from saveData at most once.
     */
    boolean bDataSaved  = false;
    boolean bExceptions = false;

    /**
     * Elapsed-second start of each loop's sprint and rest phase, indexed by nowLoopValue and
     * filled once in onCreate.
     */
    int[] hightTimeArr, lowTimeArr;
    int hightTimeValue, lowTimeValue;
    /**
     * Total workout length in elapsed seconds, countdown included; UpdateUI and the controller
     * callback stop the workout when it is reached.
     */
    int intermittent_TotaleTime; // 計算間歇總訓練時間
    /**
     * nowLoopValue is the zero-based loop index, advanced when a rest phase ends; cyclecount is
     * the number of phases, two per loop, which DrawView uses to split its width.
     */
    int nowLoopValue, cyclecount;
    /**
     * True during a sprint phase, false during the countdown and rests.
     */
    boolean intermittent_Power;

    String gg01 = null, gg02 = null, gg03 = null;

    // About Sensor
    SensorManager sensorManager;

    /**
     * Registered only for metertype 2. The safe-key error action shows the timed warning dialog;
     * the other matched actions produce no visible change.
     */
    private final BroadcastReceiver mReceiverQ = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            BluetoothDevice device = (BluetoothDevice) intent
                    .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

            // 檢查收到的廣播訊息
            if (BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED.equals(action)) {

            } else if ("CYSpecialMessageSafeKeyError".equals(action)) {
                showSafeKeyErrorDialog();
            } else if ("CYReadyToStopNotification".equals(action)) {

            } else if ("CYBluetoothDidSendDataNotification".equals(action)) {

            } else if ("CYBluetoothDidReceiveDataNotification".equals(action)) {
                if (ADSportData.bShowDebugWindow) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }
            }
        }
    };

    boolean bFinished =false;
    /**
     * At most one safe-key dialog exists at a time; mSafeKeyTimer dismisses it 3 seconds after the
     * most recent error.
     */
    Dialog mSafeKeyDialog=null;
    Timer mSafeKeyTimer=new Timer();

    /**
     * Dims a button to half opacity while pressed and restores full opacity on release or any
     * other event. Returning false leaves the event unconsumed, so the click listeners still run.
     */
    View.OnTouchListener downtsp = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                v.setAlpha((float) 0.5);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                v.setAlpha(1);
            } else {
                v.setAlpha(1);
            }

            return false;
        }

    };

    /**
     * Diagonal screen size in inches; screens between 6.5 and 8.5 inches get the loop on mHandler
     * that keeps hiding the system bars.
     */
    double screenInches;
    Handler mHandler;

    /**
     * Reads the interval settings, precomputes the phase times, prepares the views for the current
     * metertype, wires start, pause and stop, registers the receivers and starts the refresh timer
     * or the controller listener; it also binds BleService when isHRCBt is set and starts
     * text-to-speech. The layout must be set before any findViewById, and the settings must be
     * read before the arrays and DrawView that depend on them.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        Point outSize = new Point();
        getWindowManager()
                .getDefaultDisplay().getRealSize(outSize);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // outSize is in pixels and xdpi/ydpi in pixels per inch, so each quotient is one side in
        // inches: 800 x 1280 pixels at 213 dpi gives about 3.76 and 6.01, a diagonal near 7.09,
        // inside the 6.5 to 8.5 range.
        double x = Math.pow(outSize.x / dm.xdpi, 2);
        double y = Math.pow(outSize.y / dm.ydpi, 2);
        screenInches = Math.sqrt(x + y);
        mHandler = new Handler();
        if (screenInches > 6.5 && screenInches < 8.5) {
            hideSystemUI();
            // The runnable reposts itself every 10 seconds, so the bars are hidden again after the
            // user reveals them; removing it first keeps a second copy of the loop from starting.
            mHandler.removeCallbacks(runnable);
            mHandler.postDelayed(runnable, 10 * 1000);
        }

        setContentView(R.layout.intermittentmode);

        ContentFragment.DISCONNECTED_CUT = true;

        // 音量為零時調到最大音量的三分之一
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // A muted music stream would silence the spoken phase cues, so a volume of 0 is raised to
        // a third of the maximum, 5 when the maximum is 15; any non-zero volume is left as it is.
        if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 3, 0);
        }

        if (ADApplication.isTablet(this)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }

        // 這只是把狀態列設為黑色
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#000000"));
        }

        // 保持螢幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        settings = getSharedPreferences("Fit_HI_WAY", 0);

        timingTv = (TextView) findViewById(R.id.timingTv);

        mHightTime = settings.getString("Intermittent_HightTime", "0");
        mLowTime = settings.getString("Intermittent_lowTime", "0");
        mLoop = settings.getString("Intermittent_Loop", "0");

        // Missing preferences default to "0". A loop count of 0 gives empty phase arrays and a
        // total time of 180, which is just the countdown.
        hightTimeValue = Integer.parseInt(mHightTime);
        lowTimeValue = Integer.parseInt(mLowTime);
        nowLoopValue = 0;
        // One sprint and one rest per loop plus the 180-second countdown: with 30-second sprints,
        // 60-second rests and 3 loops, 30*3 + 180 + 60*3 = 450.
        intermittent_TotaleTime = ((Integer.parseInt(mHightTime) * Integer.parseInt(mLoop)) + 180) + (Integer.parseInt(mLowTime) * Integer.parseInt(mLoop));
        intermittent_Power = false; // 設置是否爆發段Boolean
        pauseTimeing = false;

        loopTv = (TextView) findViewById(R.id.loopTv);

        sprintRl = (RelativeLayout) findViewById(R.id.sprintRl);
        bufferRl = (RelativeLayout) findViewById(R.id.bufferRl);
        sprintTv = (TextView) findViewById(R.id.sprintTv);
        bufferTv = (TextView) findViewById(R.id.bufferTv);
        icModeRl = (RelativeLayout) findViewById(R.id.icModeRl);
        textView364 = (TextView) findViewById(R.id.textView364);
        linearLayout100 = (LinearLayout) findViewById(R.id.LinearLayout100);
        relativeLayout101 = (RelativeLayout) findViewById(R.id.relativelayout101);

        // ANIMATION
        webViewMove = (WebView) findViewById(R.id.webViewMove);
        webViewMove1 = (WebView) findViewById(R.id.webViewMove1);
        poop001 = (View) findViewById(R.id.poop001);
        mTextViewLoad2 = (TextView) findViewById(R.id.levelTv);
        sloganTv = (TextView) findViewById(R.id.sloganTv);

        linearLayout100.setVisibility(View.GONE);
        poop001.setVisibility(View.GONE);

        webViewMove.setBackgroundColor(0x00000000);
        webViewMove1.setBackgroundColor(0x00000000);

        // 調整爆發段slider
        SeekBar01 = (SeekBar) findViewById(R.id.seekBar2);
        textView400 = (TextView) findViewById(R.id.textView400);

        hightTimeArr = new int[Integer.parseInt(mLoop)];
        lowTimeArr = new int[Integer.parseInt(mLoop)];

        // Both formulas reduce to 180 + i*(high+low) for a sprint start and 180 + high +
        // i*(high+low) for a rest start. With 30/60/3 the sprints start at 180, 270 and 360 and
        // the rests at 210, 300 and 390, so the last rest ends at 450, matching
        // intermittent_TotaleTime.
        for (int i = 0; i < Integer.parseInt(mLoop); i++) {
            hightTimeArr[i] = (hightTimeValue * (i + 1) + 180 - hightTimeValue) + (lowTimeValue * i);
            lowTimeArr[i] = (lowTimeValue * (i + 1) + 180 - lowTimeValue) + (hightTimeValue * (i + 1));
        }

        cyclecount = Integer.parseInt(mLoop) * 2;

        // Double copies of the phase lengths, read by DrawView for the sprint/rest width ratio and
        // by the remaining-seconds text in the rest and metertype 0 paths.
        hightvalues = Double.valueOf(hightTimeValue).doubleValue();
        lowvalues = Double.valueOf(lowTimeValue).doubleValue();

        // 取得資源
        mContext = getApplicationContext();
        mResources = getResources();

        mImageView = (RelativeLayout) findViewById(R.id.imageRl);
        // onDraw reads mImageView.getWidth() itself on every draw, so the drawing follows the
        // container's laid-out size rather than the minimum size set here.
        viewD = new DrawView(this);
        viewD.setMinimumHeight(mImageView.getHeight());
        viewD.setMinimumWidth(mImageView.getWidth());

        viewD.invalidate();// 刷新畫布
        mImageView.addView(viewD);

        // The GIF overlays appear only when Intermittent_Animation is true, and the flag is
        // cleared right after, so they show on one launch; UpdateUI swaps them back for the normal
        // views at elapsed second 15. Tablets load the same asset into both web views.
        if (settings.getBoolean("Intermittent_Animation", false) == true) {
            poop001.setVisibility(View.INVISIBLE);
            sloganTv.setVisibility(View.INVISIBLE);
            mTextViewLoad2.setVisibility(View.INVISIBLE);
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

            settings.edit().putBoolean("Intermittent_Animation", false).commit();
        } else {
            webViewMove.setVisibility(View.GONE);
            webViewMove1.setVisibility(View.GONE);
            poop001.setVisibility(View.VISIBLE);
            sloganTv.setVisibility(View.VISIBLE);
            mTextViewLoad2.setVisibility(View.VISIBLE);

            linearLayout100.setVisibility(View.GONE);
            SeekBar01.setVisibility(View.GONE);
            textView400.setVisibility(View.GONE);
        }

        StartButton = (ImageView) findViewById(R.id.StartButton);
        TimeNumber = (TextView) findViewById(R.id.totalTimeTv);
        DistanceNumber = (TextView) findViewById(R.id.distanceTv);
        CaloriesNumber = (TextView) findViewById(R.id.caloriesTv);
        HeartRateNumber = (TextView) findViewById(R.id.heartRateTv);
        WattNumber = (TextView) findViewById(R.id.wattTv);
        RPMNumber = (TextView) findViewById(R.id.rpmTv);
        SpeedNumber = (TextView) findViewById(R.id.speedTv);
        kmTv = (TextView) findViewById(R.id.kmTv);
        kmTimeTv = (TextView) findViewById(R.id.kmTimeTv);
        calTv = (TextView) findViewById(R.id.calTv);

        // Display Metrics
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);

        // The static sample fields are zeroed before any refresh runs, so the first UpdateUI tick
        // does not show values left from an earlier session.
        ADSportData.TimeMinute = 0;
        ADSportData.TimeSecond = 0;
        ADSportData.Distance = 0;
        ADSportData.Calories = 0;
        ADSportData.Pulse = 0;
        ADSportData.Watt = 0;
        ADSportData.Rpm = 0;
        ADSportData.Speed = 0;

        // For metertype 1 the machine is put into quick-start mode and started right away at load
        // 1, which the countdown holds until elapsed second 180.
        if (MainActivity.metertype == 1) {
            Date nowTime = new Date();
            mStartTime = nowTime.getTime();
            mADFunction = new ADFunction();
            mADBluetoothService = ContentFragment.mADBluetoothService;
            mADFunction.SetADFunction(mADBluetoothService);

            // 選擇km 或 mile
            if (settings.getInt("view_km", 0) == 0) {
                mADFunction.SetDistanceType("KM");
                mADFunction.QuickStartMode();
                mADFunction.Start();
                mADFunction.SetRideLoad(RideLoad);

                mTextViewLoad2.setText("1");

                kmTv.setText(R.string.mapmode_execution_1r_txt8);
                kmTimeTv.setText(R.string.mapmode_execution_1c_txt12);
            } else {
                mADFunction.SetDistanceType("KM");
                mADFunction.QuickStartMode();
                mADFunction.Start();
                mADFunction.SetRideLoad(RideLoad);

                mTextViewLoad2.setText("1");

                kmTv.setText(R.string.distance_imperial_unit);
                kmTimeTv.setText(R.string.speed_imperial_unit);
            }

            // 選擇kJ或kcal
            if (settings.getInt("view_cal", 0) == 0) {
                calTv.setText(getResources().getString(R.string.mapmode_execution_1c_txt11));
            } else {
                calTv.setText(getResources().getString(R.string.systemset_txt18));
            }

            mHandlerinit = new Handler();

            SeekBar01.setVisibility(View.INVISIBLE);
            SeekBar01.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Maps progress to a percentage label with df = (progress / 10 + 1) * 100, so
                    // 10 shows 200% and 20 shows 300%, while 0 shows no label. UpdateUI reads
                    // levelT to scale the sprint load, and progress 20 also changes
                    // relativeLayout101's background.
                    levelT = (double) progress;
                    double df = ((levelT / 10) + 1) * 100;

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

            // The thumb is made fully transparent; mutate gives this SeekBar its own drawable
            // state, so the alpha change does not reach other views sharing that drawable.
            SeekBar01.getThumb().mutate().setAlpha(0);
        } else if (MainActivity.metertype == 0) {
            webViewMove.setVisibility(View.GONE);
            poop001.setVisibility(View.VISIBLE);
            linearLayout100.setVisibility(View.GONE);
            webViewMove1.setVisibility(View.GONE);
            SeekBar01.setVisibility(View.GONE);
            textView400.setVisibility(View.GONE);
            icModeRl.setVisibility(View.INVISIBLE);
            sloganTv.setVisibility(View.VISIBLE);
            mTextViewLoad2.setVisibility(View.GONE);

            SeekBar sb = (SeekBar) findViewById(R.id.seekBar2);
            sb.setVisibility(View.GONE);

            // 選擇km 或 mile
            if (settings.getInt("view_km", 0) == 0) {
                kmTv.setText(R.string.mapmode_execution_1r_txt8);
                kmTimeTv.setText(R.string.mapmode_execution_1c_txt12);
            } else {
                kmTv.setText(R.string.distance_imperial_unit);
                kmTimeTv.setText(R.string.speed_imperial_unit);
            }

            // 選擇kJ或kcal
            if (settings.getInt("view_cal", 0) == 0) {
                calTv.setText(getResources().getString(R.string.mapmode_execution_1c_txt11));
            } else {
                calTv.setText(getResources().getString(R.string.systemset_txt18));
            }

            // When the controller reports a disconnect while this screen is in the background, a
            // notification with id 10 is posted whose tap reopens this activity and removes it
            // through auto-cancel. Reusing id 10 replaces an earlier notification instead of
            // adding another.
            ADSpinningBikeController.getInstance().setBackgroundDisconnectListener(new ADSpinningBikeBackgroundDisconnectListener() {
                @SuppressLint("NewApi")
                @Override
                public void onSpinningBikeBackgroundDisconnect() {
                    PendingIntent contentIntent = PendingIntent.getActivity(
                            Activity_IntermittentMode.this,
                            0,
                            new Intent(Activity_IntermittentMode.this,
                                    Activity_IntermittentMode.class),
                            PendingIntent.FLAG_UPDATE_CURRENT);

                    final NotificationManager m = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                    Notification n = null;
                    if (android.os.Build.VERSION.SDK_INT >= 11) {
                        n = new Notification.Builder(Activity_IntermittentMode.this)
                                .setContentTitle(
                                        getString(R.string.warning))
                                .setContentText("bluetooth_disconnected")
                                .setTicker("bluetooth_disconnected", null)
                                .setSmallIcon(R.drawable.ic_launcher)
                                .setContentIntent(contentIntent)
                                .setAutoCancel(true).build();
                    } else {
                        n = new Notification();
                        n.icon = R.drawable.ic_launcher;
                        n.flags = Notification.FLAG_AUTO_CANCEL;
                        n.tickerText = "bluetooth_disconnected";
                    }

                    if (n != null) {
                        m.notify(10, n);
                    }
                }
            });

            updateHeartRateIcon();
        } else if (MainActivity.metertype == 2) {
            // 選擇km 或 mile
            if (settings.getInt("view_km", 0) == 0) {
            }

            // 選擇kJ或kcal
            if (settings.getInt("view_cal", 0) == 0) {
            }

            // For metertype 2 the CY status broadcasts go to mReceiverQ, and the session start
            // time is stored in ADSportData.StartTime.
            IntentFilter intentAct = new IntentFilter();
            intentAct.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
            intentAct.addAction("CYSportStatusChangedNotification");
            intentAct.addAction("CYSpecialMessageSafeKeyError");
            intentAct.addAction("CYReadyToStopNotification");
            intentAct.addAction("CYBluetoothDidReceiveDataNotification");
            intentAct.addAction("CYBluetoothDidSendDataNotification");
            registerReceiver(mReceiverQ, intentAct);

            ADSportData.StartTime = new Date(System.currentTimeMillis());
            if (ADSportData.TrainingType == ADSportData.TrainingTypeProgram ||
                    ADSportData.TrainingType == ADSportData.TrainingTypeUserProgram) {
                NSDictionary dict = ADSportData.ProgramDict;
                NSArray speed = (NSArray) dict.objectForKey("speed");
                NSArray incline = (NSArray) dict.objectForKey("incline");

                int[] imgSpeed = new int[20];
                int[] imgIncline = new int[20];

                for (int i = 0; i < speed.count(); i++) {
                    NSNumber number = (NSNumber) speed.objectAtIndex(i);

                    if (ADSportData.MaxSpeed > 16) {
                        imgSpeed[i] = (int) Math.round(number.intValue() * 1.33);
                    } else if (ADSportData.MaxSpeed < 16) {
                        imgSpeed[i] = (int) Math.round(number.intValue() * 0.8);
                    } else {
                        imgSpeed[i] = number.intValue();
                    }

                    number = (NSNumber) incline.objectAtIndex(i);
                    if (ADSportData.MaxIncline > 16) {
                        imgIncline[i] = (int) Math.round(number.intValue() * 1.33);
                    } else if (ADSportData.MaxIncline < 16) {
                        imgIncline[i] = (int) Math.round(number.intValue() * 0.8);
                    } else {
                        imgIncline[i] = (int) number.intValue();
                    }
                }
            }
        }

        // Start begins disabled because metertype 1 has already started the machine above; it
        // becomes usable after pause, or through spinningBikeStatusChanged for metertype 0.
        StartButton.setEnabled(false);// 此時的start是不能按的
        StartButton.setOnTouchListener(downtsp);
        StartButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Resumes both sample accumulation and phase timing, then flips the buttons so
                // that start is disabled and pause and stop are enabled.
                Loadflaf = true;
                pauseTimeing = false;
                if (MainActivity.metertype == 1) {
                    mADFunction.Start();
                } else if (MainActivity.metertype == 0) {
                    ADSpinningBikeController.getInstance().resumeStart();
                } else if (MainActivity.metertype == 2) {

                }

                pause.setEnabled(true);
                StartButton.setEnabled(false);

                StartButton.setImageResource(R.drawable.startde);
                pause.setImageResource(R.drawable.ss11);
                stop.setImageResource(R.drawable.ss12);
                stop.setEnabled(true);
            }
        });

        pause = (ImageView) findViewById(R.id.pause);
        pause.setOnTouchListener(downtsp);
        pause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Pausing freezes the phase logic and the statistics; for metertype 1 the load is
                // also reset to 1 and the level label updated.
                pauseTimeing = true;
                Loadflaf = false;

                if (MainActivity.metertype == 1) {
                    mADFunction.Pause(); // 暫停
                    RideLoad = 1;
                    mADFunction.SetRideLoad(RideLoad);
                    mTextViewLoad2.setText(String.valueOf(RideLoad));
                } else if (MainActivity.metertype == 0) {
                    ADSpinningBikeController.getInstance().pause();
                } else if (MainActivity.metertype == 2) {
                }

                pause.setEnabled(false);
                StartButton.setEnabled(true);
                stop.setEnabled(true);

                StartButton.setImageResource(R.drawable.ss10);
                pause.setImageResource(R.drawable.pausede);
                stop.setImageResource(R.drawable.ss12);
            }
        });

        stop = (ImageView) findViewById(R.id.stop);
        stop.setOnTouchListener(downtsp);
        stop.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // For metertype 1 the machine is stopped and saveData opens the result screen at
                // once; for metertype 0 only the controller is asked to stop, and
                // onSpinningBikeStatusChanged opens the result screen once the controller reports
                // status 0.
                if (MainActivity.metertype == 1) {
                    mADFunction.Stop();
                    saveData();
                } else if (MainActivity.metertype == 0) {
                    ADSpinningBikeController.getInstance().stop();
                } else if (MainActivity.metertype == 2) {

                }

            }
        });

        IntentFilter intent = new IntentFilter();
        intent.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
        intent.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        registerReceiver(mReceiver, intent);

        // Only metertype 1 polls: RefreshUI runs UpdateUI once a second starting immediately.
        // Metertype 0 is driven by controller callbacks, and metertype 2 starts with all three
        // buttons disabled.
        if (MainActivity.metertype == 1) {
            mRefreshUI = new Timer();
            mRefreshUI.schedule(new RefreshUI(), 0, 1000);
        } else if (MainActivity.metertype == 0) {

        } else if (MainActivity.metertype == 2) {
            StartButton.setEnabled(false);
            pause.setEnabled(false);
            stop.setEnabled(false);

            pause.setImageResource(R.drawable.pausede);
            stop.setImageResource(R.drawable.stopde);
        }

        StartButton.setImageResource(R.drawable.startde);

        // 紀錄開始時間
        SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd aaHH:mm");
        Date date2 = new Date();
        startTime = formatter2.format(date2);

        // 紀錄開始時間
        SimpleDateFormat formatter3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        formatter3.setTimeZone(TimeZone.getTimeZone("GMT"));
        Date date3 = new Date();
        startTime2 = formatter3.format(date3);

        SharedPreferences settingsqqa = getSharedPreferences("GIYU", 0);
        settingsqqa.edit().putString("mapType", "0").commit();
        MainActivity.isMotion = true;

        IntentFilter intentQA = new IntentFilter();
        intentQA.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        registerReceiver(mReceiverexit, intentQA);

        // The strap service is bound only when isHRCBt is set, and onDestroy unbinds it under the
        // same check, so the two calls stay paired.
        if (settings.getBoolean("isHRCBt", false)) {
            Intent gattServiceIntent = new Intent(this, BleService.class);
            bindService(gattServiceIntent, serviceConnection, BIND_AUTO_CREATE);
        }

        // Chinese system locales keep the default locale, and every other language speaks US
        // English. The language is set only when the engine reports LANG_COUNTRY_AVAILABLE;
        // otherwise no language is set here.
        tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    // 判斷語言狀態
                    Locale localLanguage;

                    if ((Locale.getDefault().getLanguage() + "").equals("zh")) {
                        localLanguage = Locale.getDefault();
                    } else {
                        localLanguage = Locale.US;
                    }

                    int isEN = tts.isLanguageAvailable(localLanguage);

                    if (isEN == TextToSpeech.LANG_COUNTRY_AVAILABLE) {
                        tts.setLanguage(localLanguage);
                    }
                }
            }
        });
    }

    /**
     * Shuts down text-to-speech, unregisters the receivers from onCreate, stops the refresh timer,
     * clears the controller's background listener for metertype 0, and, when the strap is enabled,
     * unbinds BleService and stops the reconnect loop.
     */
    public void onDestroy() {

        if (tts != null) {
            tts.shutdown();
        }

        unregisterReceiver(mReceiverexit);
        unregisterReceiver(mReceiver);
        if (mRefreshUI != null) {
            mRefreshUI.cancel();
            mRefreshUI = null;
        }
        if (MainActivity.metertype == 1) {
        } else if (MainActivity.metertype == 0) {
            ADSpinningBikeController.getInstance().setBackgroundDisconnectListener(null);
            if (ADSpinningBikeController.getInstance().isComWire()) {
                try {
                    unregisterReceiver(mReceiver);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        } else if (MainActivity.metertype == 2) {
            unregisterReceiver(mReceiverQ);
        }

        System.gc();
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
     * Re-registers the orientation sensor, restarts the bar-hiding loop on a fresh Handler,
     * attaches this activity as the controller listener and checks for a connection error for
     * metertype 0, and registers gattUpdateReceiver and reconnects the strap when it is enabled.
     * onPause undoes the sensor, listener and receiver steps.
     */
    public void onResume() {
        super.onResume();

        SetSensor();

        // The runnable posts through the mHandler field, so a pending run left on the old handler
        // would post onto the new one as well; removing it before the replacement keeps a single
        // loop.
        mHandler.removeCallbacks(runnable);

        Point outSize = new Point();
        this.getWindowManager()
                .getDefaultDisplay().getRealSize(outSize);
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        double x = Math.pow(outSize.x / dm.xdpi, 2);
        double y = Math.pow(outSize.y / dm.ydpi, 2);
        screenInches = Math.sqrt(x + y);
        mHandler = new Handler();
        if (screenInches > 6.5 && screenInches < 8.5) {
            hideSystemUI();
            mHandler.postDelayed(runnable, 10 * 1000);
        }

        if (MainActivity.metertype == 1) {

        } else if (MainActivity.metertype == 0) {
            ADSpinningBikeController.getInstance().setActionListener(this);

            spinningBikeStatusChanged();

            // 畫面常亮
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            ifConnectionError();
        } else if (MainActivity.metertype == 2) {
        }

        if (settings.getBoolean("isHRCBt", false)) {
            registerReceiver(gattUpdateReceiver, makeGattUpdateIntentFilter());
            // deviceAddress is refreshed here on every resume, and onServiceConnected also
            // connects to it once the service binding completes.
            deviceAddress = settings.getString("DEVICEADDRESS", "");
            if (bleService != null) {
                boolean result = bleService.connect(deviceAddress);
                Log.d("123a", "Connect request result=" + result);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Gives textView400 a height proportional to its own width, width / 1280 * 59 on tablets
        // and width / 960 * 107.5 on phones, so a width of 1280 gives 59 and 960 gives 107; the
        // view is then aligned to the top of relativeLayout45 with its text centred.
        if (ADApplication.isTablet(this)) {
            int width = textView400.getWidth();
            double screenInches = (double) textView400.getWidth() / (double) 1280 * 59;
            int height = (int) screenInches;
            Log.e("AAA", width + "v");
            Log.e("AAA", height + "v");
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    width, height);
            params.addRule(RelativeLayout.ALIGN_TOP, R.id.relativeLayout45);
            textView400.setLayoutParams(params);

            textView400.setGravity(Gravity.CENTER);
        } else {
            int width = textView400.getWidth();
            double screenInches = (double) textView400.getWidth() / (double) 960 * 107.5;
            int height = (int) screenInches;
            Log.e("AAA", width + "v");
            Log.e("AAA", height + "v");
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    width, height);
            params.addRule(RelativeLayout.ALIGN_TOP, R.id.relativeLayout45);
            textView400.setLayoutParams(params);

            textView400.setGravity(Gravity.CENTER);
        }
    }

    /**
     * Non-cancelable dialog for a lost console link. Its only button records DISCONNECTED_CUT_SP
     * and opens the result screen with whatever data the current metertype holds: saveData for 1,
     * the controller's workout summary plus local averages for 0, and the gg fields for 2.
     */
    private void ShowMsgDialog() {      // SHOW_MESSAGE_DIALOG when disconnect
        AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(this);
        MyAlertDialog.setTitle(R.string.console_is_disconnected_warning);
        MyAlertDialog.setMessage(R.string.console_is_disconnected);
        DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                settings.edit().putBoolean("DISCONNECTED_CUT_SP", true).commit();
                if (MainActivity.metertype == 1) {
                    saveData();
                } else if (MainActivity.metertype == 0) {
                    ADWorkoutSummary item = ADSpinningBikeController.getInstance().mWorkoutSummary;
                    exittonext(String.format("%02d:%02d", item.getMinute(), item.getSecond()),
                            String.format("%.2f", item.getDistance()),
                            String.format("%d", item.getCalories()),
                            String.format("%.2f", avgSpeedNumber), "" + avgPulse, "0",
                            String.format("%.2f", maxSpeed), "" + maxPulse, "" + maxRpm, "" + avgRpm, "0", "0", "0");
                } else if (MainActivity.metertype == 2) {
                    exittonext(gg01, gg02, gg03, String.format("%.2f", avgSpeedNumber),
                            "" + avgPulse, "0", String.format("%.2f", maxSpeed), "" + maxPulse,
                            "0", "0", "0", "" + maxLevel, "" + avgLevel);
                }
            }
        };
        MyAlertDialog.setNeutralButton(R.string.ok, OkClick);
        MyAlertDialog.setCancelable(false);
        // 顯示dialog
        MyAlertDialog.show();
    }

    /**
     * Timer threads cannot touch views, so each tick hops to the UI thread before UpdateUI runs,
     * and the phase state is changed only on the UI thread.
     */
    public class RefreshUI extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                public void run() {
                    UpdateUI();
                }
            });
        }
    }

    Handler mHandlerinit;

    /**
     * Last second value handled by onSpinningBikeDidReceiveSportData; the phase block runs only
     * when the controller reports a different second, so several samples within one second advance
     * the phase state once.
     */
    int timeFlag = -1;
    double hightvalues, lowvalues;

    /**
     * Runs once a second for metertype 1. It shows the live readings, drives the countdown and the
     * sprint/rest phases from elapsed time (TimeMinute*60 + TimeSecond), sends the matching load,
     * stops the workout at intermittent_TotaleTime and adds the sample to the statistics. None of
     * this runs while getSportStatus() returns 2.
     */
    private void UpdateUI() { // 更新下位機傳來的數值
        if (mADFunction.getSportStatus() != 2) {
            if (settings.getBoolean("isHRCBt", false)) {
                // A strap reading of 0 means no strap value, so the machine pulse is shown
                // instead.
                float fbtHrcPulse = Float.parseFloat(btHrcValue);
                int btHrcPulse = (int) fbtHrcPulse;
                Log.e("123", "手環數值：" + btHrcPulse + "機器數值：" + ADSportData.Pulse);
                if (btHrcPulse == 0) {
                    btHrcPulse = ADSportData.Pulse;
                }

                HeartRateNumber.setText("" + btHrcPulse);
            } else {
                HeartRateNumber.setText("" + ADSportData.Pulse);
            }
            WattNumber.setText("" + (int) ADSportData.Watt);
            RPMNumber.setText("" + ADSportData.Rpm);

            mTimeMinute = ADSportData.TimeMinute;
            mTimeSecond = ADSportData.TimeSecond;
            mDistance = ADSportData.Distance;

            // During a sprint the slider sets the load. The else branch runs while slevel is still
            // below half of MaxLoad: it lifts slevel to at least half and puts the slider on 10.
            // Later ticks take the first branch and send slevel only when it is not below half;
            // with MaxLoad 24, levelT 15 gives 18. A slider value under 10 gives a load under
            // half, which is not sent, and the next tick snaps the slider back to 10.
            if (intermittent_Power == true) {
                if ((ADSportData.MaxLoad / 2.0) <= slevel) {
                    Log.e("progressFFM", ADSportData.MaxLoad + " ");
                    Log.e("progressFFL", levelT + " ");
                    slevel = ADSportData.MaxLoad / 2.0 * (1 + ((levelT - 10) / 10));
                    SeekBar01.setEnabled(true);
                    if (!(slevel < (ADSportData.MaxLoad / 2.0))) {
                        RideLoad = (int) slevel;
                        Log.e("progressFF", RideLoad + " ");
                        mADFunction.SetRideLoad(RideLoad);
                    }

                } else {
                    slevel = ADSportData.MaxLoad / 2.0 * (1 + ((levelT - 10) / 10));
                    if (slevel < (ADSportData.MaxLoad / 2.0)) {
                        slevel = ADSportData.MaxLoad / 2.0;
                    }
                    SeekBar01.setProgress(10);
                }

            } else {
                // Outside a sprint the slider is disabled and reset to 0.
                SeekBar01.setEnabled(false);
                SeekBar01.setProgress(0);
            }

            // At elapsed second 15 the one-time GIF overlays are replaced by the normal level and
            // slogan views, and the slider is shown but left disabled.
            if ((ADSportData.TimeMinute * 60 + ADSportData.TimeSecond) == 15) {
                SeekBar01.setVisibility(View.VISIBLE);
                webViewMove.setVisibility(View.GONE);
                webViewMove1.setVisibility(View.GONE);
                poop001.setVisibility(View.VISIBLE);
                sloganTv.setVisibility(View.VISIBLE);
                mTextViewLoad2.setVisibility(View.VISIBLE);
                linearLayout100.setVisibility(View.GONE);
                textView400.setVisibility(View.GONE);
                SeekBar01.setEnabled(false);
                SeekBar01.setProgress(0);
            }

            if (pauseTimeing != true) {
                // 間歇訓練開始前的倒數
                if ((ADSportData.TimeMinute * 60 + ADSportData.TimeSecond) < 180) {
                    // 倒數之時，阻力設為1不讓其行駛
                    if (RideLoad != 1) {
                        // The countdown holds load 1; the check avoids resending the same level
                        // every second.
                        RideLoad = 1;
                        mADFunction.SetRideLoad(RideLoad);
                    }
                    // 倒數
                    timingTv.setText(String.format("%02d",
                            180 - (ADSportData.TimeMinute * 60 + ADSportData.TimeSecond)));

                    // ttsTime lets the check run once per elapsed second, and the work cue is
                    // spoken at 175, five seconds before the first sprint. On API 21 and later the
                    // four-argument speak with an utterance id is used; older releases take the
                    // three-argument form.
                    if (ttsTime != (ADSportData.TimeMinute * 60 + ADSportData.TimeSecond)) {
                        ttsTime = ADSportData.TimeMinute * 60 + ADSportData.TimeSecond;
                        if ((ADSportData.TimeMinute * 60 + ADSportData.TimeSecond) == 175) {
                            if (android.os.Build.VERSION.SDK_INT >= 21) {
                                String myHashAlarm = hashCode() + "";
                                Log.e("QQQ", myHashAlarm);
                                tts.speak(getResources().getString(R.string.interval_Work_slogan_re), TextToSpeech.QUEUE_FLUSH, null, myHashAlarm);
                            } else {
                                tts.speak(getResources().getString(R.string.interval_Work_slogan_re), TextToSpeech.QUEUE_FLUSH, null);
                            }
                        }
                    }
                } else {// 進入訓練時將阻力加大、時間反轉
                    // On the first tick at or after 180 s the first sprint starts: the load goes to
                    // half of MaxLoad (integer halving, so 25 gives 12) and the slider goes to its
                    // baseline of 10.
                    if ((ADSportData.TimeMinute * 60 + ADSportData.TimeSecond) >= 180 && phaseCount == 1 && !intermittent_Power) {
                        RideLoad = (int) ADSportData.MaxLoad / 2;
                        mADFunction.SetRideLoad(RideLoad);
                        intermittent_Power = true;
                        SeekBar01.setProgress(10);
                        // Showing linearLayout100 reveals the slider area for the sprint. Only the
                        // first sprint starts here, since phaseCount has moved past 1 by the time
                        // later sprints are opened in the rest-end branch below.
                        linearLayout100.setVisibility(View.VISIBLE);
                    }

                    if (intermittent_Power == true) {// 高功率區間
                        // DrawView is invalidated on each tick, so its highlight grows with
                        // sprintProgress.
                        sprintProgress = sprintProgress + 60.0 / (double) hightTimeValue;
                        viewD.invalidate();

                        // Sprint styling: the sprint tile and the timer take the sprint colour,
                        // and the rest tile takes the inactive colour that the rest branch gives
                        // the sprint tile.
                        sprintRl.setBackgroundColor(Color.parseColor("#D62035"));
                        bufferRl.setBackgroundColor(Color.parseColor("#727172"));
                        bufferTv.setText(getResources().getString(R.string.interval_Rest));
                        timingTv.setTextColor(Color.parseColor("#D62035"));

                        // Remaining sprint seconds are hightTimeValue minus the seconds since this
                        // loop's sprint start: with 30-second sprints, elapsed 185 in loop 0
                        // (start 180) shows 25.
                        timingTv.setText(String.format("%02d",
                                hightTimeValue - ((ADSportData.TimeMinute * 60 + ADSportData.TimeSecond)
                                        - hightTimeArr[nowLoopValue])));

                        // The rest cue is spoken once, when 5 seconds of the sprint remain (25
                        // seconds into a 30-second sprint); ttsHightTime stops repeats within that
                        // second.
                        if (ttsHightTime != ((ADSportData.TimeMinute * 60 + ADSportData.TimeSecond)
                                - hightTimeArr[nowLoopValue])) {
                            ttsHightTime = (ADSportData.TimeMinute * 60 + ADSportData.TimeSecond)
                                    - hightTimeArr[nowLoopValue];
                            if ((ADSportData.TimeMinute * 60 + ADSportData.TimeSecond)
                                    - hightTimeArr[nowLoopValue] == hightTimeValue - 5) {
                                if (android.os.Build.VERSION.SDK_INT >= 21) {
                                    String myHashAlarm = hashCode() + "";
                                    tts.speak(getResources().getString(R.string.interval_Rest_slogan_re), TextToSpeech.QUEUE_FLUSH, null, myHashAlarm);
                                } else {
                                    tts.speak(getResources().getString(R.string.interval_Rest_slogan_re), TextToSpeech.QUEUE_FLUSH, null);
                                }
                                Log.e("123", "3連音");
                            }
                        }

                        // When the sprint length is reached, the load drops to 1, the phase turns
                        // to rest, phaseCount advances so DrawView closes this segment, and the
                        // slider area is hidden. nowLoopValue stays the same, since the rest
                        // belongs to the same loop.
                        if ((ADSportData.TimeMinute * 60 + ADSportData.TimeSecond)
                                - hightTimeArr[nowLoopValue] >= hightTimeValue) {// 計算時間
                            RideLoad = 1;
                            mADFunction.SetRideLoad(RideLoad);
                            intermittent_Power = false; // 高功率區間結束
                            phaseCount = phaseCount + 1;
                            sprintProgress = 0.0;

                            linearLayout100.setVisibility(View.GONE);
                        }

                    } else {// 低功率區間
                        // Rest counterpart of the sprint branch, timed from
                        // lowTimeArr[nowLoopValue]: with 30/60, elapsed 250 in loop 0 (rest start
                        // 210) shows 60 - 40 = 20.
                        sprintProgress = sprintProgress + 60.0 / (double) lowTimeValue;
                        viewD.invalidate();

                        sprintRl.setBackgroundColor(Color.parseColor("#727172"));
                        bufferRl.setBackgroundColor(Color.parseColor("#5BB531"));
                        bufferTv.setText(getResources().getString(R.string.interval_Rest));
                        timingTv.setTextColor(Color.parseColor("#5BB531"));
                        timingTv.setText(String.format("%02d", (int) (lowvalues - ((ADSportData.TimeMinute * 60 + ADSportData.TimeSecond)
                                - lowTimeArr[nowLoopValue]))));
                        // No work cue in the final loop's rest, because no sprint follows it.
                        if (nowLoopValue != lowTimeArr.length - 1) {
                            if (ttsLowTime != ((ADSportData.TimeMinute * 60 + ADSportData.TimeSecond)
                                    - lowTimeArr[nowLoopValue])) {
                                ttsLowTime = (ADSportData.TimeMinute * 60 + ADSportData.TimeSecond)
                                        - lowTimeArr[nowLoopValue];
                                if ((ADSportData.TimeMinute * 60 + ADSportData.TimeSecond)
                                        - lowTimeArr[nowLoopValue] == lowTimeValue - 5) {
                                    if (android.os.Build.VERSION.SDK_INT >= 21) {
                                        String myHashAlarm = hashCode() + "";
                                        tts.speak(getResources().getString(R.string.interval_Work_slogan_re), TextToSpeech.QUEUE_FLUSH, null, myHashAlarm);
                                    } else {
                                        tts.speak(getResources().getString(R.string.interval_Work_slogan_re), TextToSpeech.QUEUE_FLUSH, null);
                                    }
                                    Log.e("123", "3連音");
                                }
                            }
                        }
                        // The end of a rest opens the next loop's sprint: slider back to 10, load
                        // to half of MaxLoad (integer halving, so 25 gives 12), nowLoopValue and
                        // phaseCount advance, and the progress restarts.
                        if ((ADSportData.TimeMinute * 60 + ADSportData.TimeSecond) - lowTimeArr[nowLoopValue] >= lowTimeValue) {
                            SeekBar01.setProgress(10);
                            RideLoad = (int) ADSportData.MaxLoad / 2;
                            mADFunction.SetRideLoad(RideLoad);
                            intermittent_Power = true; // 恢復高功率
                            nowLoopValue = nowLoopValue + 1;
                            phaseCount = phaseCount + 1;
                            // 進入下一段後歸零
                            sprintProgress = 0.0;
                            linearLayout100.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            // 訓練時間總時間結束之時停止訓練
            if ((ADSportData.TimeMinute * 60 + ADSportData.TimeSecond) >= intermittent_TotaleTime) {
                // Reaching the total length stops the machine and leaves through saveData;
                // pauseTimeing keeps the phase block from running on any later tick.
                mADFunction.Stop();
                saveData();
                pauseTimeing = true;
            }
            // Shows the one-based loop number over the configured total, such as 2/3 while
            // nowLoopValue is 1.
            loopTv.setText(getResources().getString(R.string.interval_total_cycles) + (nowLoopValue + 1) + "/" + mLoop);
            TimeNumber
                    .setText(String.format("%02d:%02d", ADSportData.TimeMinute, ADSportData.TimeSecond));
            String changkm = change.changempUnit(settings.getInt("view_km", 0),
                    String.format("%.1f", ADSportData.Distance));
            DistanceNumber.setText(changkm);
            // A reported value below siic means the device counter restarted, so siic is reset to
            // count the whole new value. With siic 50, a report of 52 adds 2; a later report of 3
            // resets siic to 0 and adds 3.
            if (siic > ADSportData.Calories) {
                siic = 0;
            }
            caloriessum += (ADSportData.Calories - siic);
            siic = ADSportData.Calories;
            String changcal = change.changempUnit2(settings.getInt("view_cal", 0),
                    String.valueOf(caloriessum));
            CaloriesNumber.setText(changcal);
            String changespeedUnit = change.changespeedUnit(settings.getInt("view_km", 0),
                    String.format("%.2f", ADSportData.Speed));
            SpeedNumber.setText(changespeedUnit);

            mTextViewLoad2.setText(String.valueOf(RideLoad));

            // Statistics are gathered only while Loadflaf is set, which keeps paused seconds out
            // of the averages and maxima.
            if (Loadflaf == true) {
                // Watt samples of 3 or less are left out of both the sum and the count; speed,
                // pulse and rpm are counted only when above zero.
                if (ADSportData.Watt > 3) {
                    countWATT = countWATT + 1;
                    sumWATT = sumWATT + ADSportData.Watt;
                    double ac = sumWATT / countWATT;
                    avgWATT = (int) ac;
                    if (ADSportData.Watt > maxWatt) {
                        maxWatt = (int) ADSportData.Watt;
                    }
                }
                if (ADSportData.Speed > 0) {
                    countSpeedNumber = countSpeedNumber + 1;
                    sumSpeedNumber = sumSpeedNumber + ADSportData.Speed;
                    double ac = sumSpeedNumber / countSpeedNumber;
                    // The average is truncated, not rounded, to two decimals: 12.3456 becomes
                    // 1234.56, then 1234, then 12.34; maxSpeed is truncated the same way.
                    avgSpeedNumber = ((int) (ac * 100)) / 100.0;
                    if (ADSportData.Speed > maxSpeed) {
                        maxSpeed = ((int) (ADSportData.Speed * 100)) / 100.0;
                    }
                }
                if (settings.getBoolean("isHRCBt", false)) {
                    float fbtHrcPulse = Float.parseFloat(btHrcValue);
                    int btHrcPulse = (int) fbtHrcPulse;
                    if (btHrcPulse == 0) {
                        btHrcPulse = ADSportData.Pulse;
                    }

                    if (btHrcPulse > 0) {
                        countPulse = countPulse + 1;
                        sumPulse = sumPulse + btHrcPulse;
                        double ac = sumPulse / countPulse;
                        avgPulse = (int) ac;
                        if (btHrcPulse > maxPulse) {
                            maxPulse = btHrcPulse;
                        }
                    }
                } else {
                    if (ADSportData.Pulse > 0) {
                        countPulse = countPulse + 1;
                        sumPulse = sumPulse + ADSportData.Pulse;
                        double ac = sumPulse / countPulse;
                        avgPulse = (int) ac;
                        if (ADSportData.Pulse > maxPulse) {
                            maxPulse = ADSportData.Pulse;
                        }
                    }
                }

                if (ADSportData.Rpm > 0) {
                    countRpm = countRpm + 1;
                    sumRpm = sumRpm + ADSportData.Rpm;
                    double ac = sumRpm / countRpm;
                    avgRpm = (int) ac;
                    if (ADSportData.Rpm > maxRpm) {
                        maxRpm = ADSportData.Rpm;
                    }
                }
                // The load level sent to the machine is counted on every running tick, countdown
                // and rests included, so avgLevel is weighted by time spent at each level.
                if (RideLoad > 0) {
                    countLevel = countLevel + 1;
                    sumLevel = sumLevel + RideLoad;
                    double ac = sumLevel / countLevel;
                    avgLevel = (int) ac;
                    if (RideLoad > maxLevel) {
                        maxLevel = RideLoad;
                    }
                }
            }
        }
    }

    /**
     * Opens the result screen with the values UpdateUI last recorded. The synchronized block on
     * the class object makes the check-and-set of bDataSaved atomic, so only the first of several
     * callers gets past it.
     */
    private void saveData() { // 保存所有數據

        synchronized (getClass()) {
            if (bDataSaved == true) return;
            bDataSaved = true;
        }

        // A zero duration is reported as 00:01.
        if (mTimeMinute == 0 && mTimeSecond == 0) {
            mTimeSecond = 1;
        }

        Date nowTime = new Date();
        mEndTime = nowTime.getTime();

        // The timer is cancelled before leaving, so UpdateUI stops sending load commands and
        // changing state.
        if (mRefreshUI != null) {
            mRefreshUI.cancel();
        }
        mRefreshUI = null;

        exittonext(String.format("%02d:%02d", mTimeMinute, mTimeSecond),
                String.format("%.2f", mDistance), "" + caloriessum,
                String.format("%.2f", avgSpeedNumber), "" + avgPulse, "" + avgWATT,
                String.format("%.2f", maxSpeed), "" + maxPulse, "" + maxRpm, "" + avgRpm, "" + maxWatt,
                "" + maxLevel, "" + avgLevel);
    }

    private void updateHeartRateIcon() {
        ADSpinningBikeController.getInstance().getSpinningBikeStatus();
    }

    /**
     * Status 4 (marked ERROR) shows a dialog whose OK opens the result screen with the
     * controller's workout summary and the local speed, pulse and rpm figures; the watt and level
     * fields are sent as "0".
     */
    private void ifConnectionError() {
        int rs = ADSpinningBikeController.getInstance().getSpinningBikeConnectionStatus();
        if (rs == 4)// ERROR
        {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);

            alert.setMessage("bluetooth_disconnected");

            alert.setPositiveButton(this.getString(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            ADWorkoutSummary item = ADSpinningBikeController.getInstance().mWorkoutSummary;
                            exittonext(String.format("%02d:%02d", item.getMinute(), item.getSecond()),
                                    String.format("%.2f", item.getDistance()),
                                    String.format("%d", item.getCalories()),
                                    String.format("%.2f", avgSpeedNumber), "" + avgPulse, "0",
                                    String.format("%.2f", maxSpeed), "" + maxPulse, "" + maxRpm, "" + avgRpm, "0", "0", "0");
                        }
                    });
            alert.show();
        }
    }

    /**
     * Undoes the per-resume setup: the sensor listener, the keep-screen-on flag and controller
     * listener for metertype 0, and gattUpdateReceiver when the strap is enabled.
     */
    public void onPause() {
        super.onPause();

        sensorManager.unregisterListener(this);

        if (MainActivity.metertype == 1) {
        } else if (MainActivity.metertype == 0) {
            // 畫面常亮
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            ADSpinningBikeController.getInstance().setActionListener(null);
        } else if (MainActivity.metertype == 2) {

        }

        if (settings.getBoolean("isHRCBt", false)) {
            unregisterReceiver(gattUpdateReceiver);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Switches orientation from the orientation sensor with a dead zone: on tablets values[0]
     * above 1 asks for sensor landscape and below -1 for plain landscape; on phones values[1]
     * above 1 asks for reverse portrait and below -1 for portrait. Readings between -1 and 1 keep
     * the current orientation.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] values = event.values;
        if (ADApplication.isTablet(this)) {
            if (values[0] > 1) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else if (values[0] < -1) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else {
            if (values[1] > 1) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
            } else if (values[1] < -1) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    /**
     * Without a call to super, the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
       
    }

    /**
     * Registers the first orientation sensor the device lists; with none, onSensorChanged never
     * runs and the orientation set in onCreate stays.
     */
    protected void SetSensor() {
        List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ORIENTATION);
        if (sensors.size() > 0) {
            sensorManager.registerListener(this, sensors.get(0),
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    // ADSpinningBikeActionListener implement
    private void spinningBikeStatusChanged() {
        // Button states follow the controller: status 1 (START) allows pause and stop, status 2
        // (STOP) allows start and stop, and any other status disables all three.
        int rs = ADSpinningBikeController.getInstance().getSpinningBikeStatus();
        if (rs == 1)// START
        {
            StartButton.setEnabled(false);
            pause.setEnabled(true);
            stop.setEnabled(true);
        } else if (rs == 2)// STOP
        {
            StartButton.setEnabled(true);
            pause.setEnabled(false);
            stop.setEnabled(true);
        } else {
            StartButton.setEnabled(false);
            pause.setEnabled(false);
            stop.setEnabled(false);
        }
    }

    @Override
    public void onSpinningBikeStatusChanged(int status) {
        // The status argument is not read; the controller is queried instead. Status 0 (IDLE) ends
        // the workout and opens the result screen with the summary, sending the watt and level
        // fields as "0".
        spinningBikeStatusChanged();

        int rs = ADSpinningBikeController.getInstance().getSpinningBikeStatus();
        if (rs == 0)// IDLE
        {
            ADWorkoutSummary item = ADSpinningBikeController.getInstance().mWorkoutSummary;
            exittonext(String.format("%02d:%02d", item.getMinute(), item.getSecond()),
                    String.format("%.2f", item.getDistance()),
                    String.format("%d", item.getCalories()),
                    String.format("%.2f", avgSpeedNumber), "" + avgPulse, "0",
                    String.format("%.2f", maxSpeed), "" + maxPulse, "" + maxRpm, "" + avgRpm,
                    "0", "0", "0");
        }
    }

    @Override
    public void onSpinningBikeConnectionStatusChanged(int connectionStatus) {
        ifConnectionError();
    }

    /**
     * One-based number of the current phase: odd values are sprints and even values rests, so 3
     * loops use 1 to 6. Both phase paths advance it at each phase change, and DrawView highlights
     * the phases up to it.
     */
    int phaseCount = 1;

    //通訊線更新資訊
    @Override
    public void onSpinningBikeDidReceiveSportData(ADSportData item) {

        // 訓練時間總時間結束之時停止訓練
        if ((item.getMinute() * 60 + item.getSecond()) >= intermittent_TotaleTime) {
            // Reaching the total length asks the controller to stop; the result screen opens from
            // onSpinningBikeStatusChanged once the controller reports status 0.
            ADSpinningBikeController.getInstance().stop();
            pauseTimeing = true;
        }

        // Controller-fed counterpart of UpdateUI's phase logic for metertype 0. It only updates
        // the display and phase state and sends no load, running once per new second value via
        // timeFlag, while the readings and statistics below update on every callback.
        if (timeFlag != item.getSecond()) {
            if (pauseTimeing != true) {
                // 間歇訓練開始前的倒數
                if ((item.getMinute() * 60 + item.getSecond()) < 180) {
                    timingTv
                            .setText(String.format("%02d", 180 - (item.getMinute() * 60 + item.getSecond())));

                    if (ttsTime != (item.getMinute() * 60 + item.getSecond())) {
                        ttsTime = item.getMinute() * 60 + item.getSecond();
                        if ((item.getMinute() * 60 + item.getSecond()) == 175) {
                            if (android.os.Build.VERSION.SDK_INT >= 21) {
                                String myHashAlarm = hashCode() + "";
                                tts.speak(getResources().getString(R.string.interval_Work_slogan_re), TextToSpeech.QUEUE_FLUSH, null, myHashAlarm);
                            } else {
                                tts.speak(getResources().getString(R.string.interval_Work_slogan_re), TextToSpeech.QUEUE_FLUSH, null);
                            }
                        }
                    }
                } else {// 進入訓練時將阻力加大、時間反轉
                    // Here the first sprint starts only on the exact second 180, with no load
                    // change, unlike UpdateUI.
                    if ((item.getMinute() * 60 + item.getSecond()) == 180) {
                        intermittent_Power = true;
                    }
                    if (intermittent_Power == true) {// 高功率區間
                        sprintProgress = sprintProgress + 60.0 / (double) hightTimeValue;
                        viewD.invalidate();

                        sprintRl.setBackgroundColor(Color.parseColor("#D62035"));
                        bufferRl.setBackgroundColor(Color.parseColor("#727172"));
                        bufferTv.setText(getResources().getString(R.string.interval_Rest));
                        timingTv.setTextColor(Color.parseColor("#D62035"));
                        timingTv.setText(String.format("%02d",
                                (int) (hightvalues - ((item.getMinute() * 60 + item.getSecond()) - hightTimeArr[nowLoopValue]))));

                        if (ttsHightTime != ((item.getMinute() * 60 + item.getSecond())
                                - hightTimeArr[nowLoopValue])) {
                            ttsHightTime = (item.getMinute() * 60 + item.getSecond())
                                    - hightTimeArr[nowLoopValue];
                            if ((item.getMinute() * 60 + item.getSecond())
                                    - hightTimeArr[nowLoopValue] == hightTimeValue - 5) {
                                if (android.os.Build.VERSION.SDK_INT >= 21) {
                                    String myHashAlarm = hashCode() + "";
                                    tts.speak(getResources().getString(R.string.interval_Rest_slogan_re), TextToSpeech.QUEUE_FLUSH, null, myHashAlarm);
                                } else {
                                    tts.speak(getResources().getString(R.string.interval_Rest_slogan_re), TextToSpeech.QUEUE_FLUSH, null);
                                }
                                Log.e("123", "3連音");
                            }
                        }

                        // The slogan switches to the rest cue for the last 5 seconds of a sprint,
                        // from second 25 of a 30-second sprint, and shows the work slogan before
                        // that.
                        if ((item.getMinute() * 60 + item.getSecond()) - hightTimeArr[nowLoopValue] >= hightTimeValue - 5) { // TTS三連音
                            sloganTv.setText(getResources().getString(R.string.interval_Rest_slogan_re));
                        } else {
                            sloganTv.setText(getResources().getString(R.string.interval_work_slogan));
                        }

                        if ((item.getMinute() * 60 + item.getSecond()) - hightTimeArr[nowLoopValue] >= hightTimeValue) {// 計算時間
                            intermittent_Power = false; // 高功率區間結束
                            phaseCount = phaseCount + 1;
                            sprintProgress = 0.0;
                        }
                    } else {// 低功率區間
                        sprintProgress = sprintProgress + 60.0 / (double) lowTimeValue;
                        viewD.invalidate();

                        sprintRl.setBackgroundColor(Color.parseColor("#727172"));
                        bufferRl.setBackgroundColor(Color.parseColor("#5BB531"));
                        bufferTv.setText(getResources().getString(R.string.interval_Rest));
                        timingTv.setTextColor(Color.parseColor("#5BB531"));
                        timingTv.setText(String.format("%02d", (int) (lowvalues - ((item.getMinute() * 60 + item.getSecond())
                                - lowTimeArr[nowLoopValue]))));
                        if (nowLoopValue != lowTimeArr.length - 1) {
                            if (ttsLowTime != ((item.getMinute() * 60 + item.getSecond())
                                    - lowTimeArr[nowLoopValue])) {
                                ttsLowTime = (item.getMinute() * 60 + item.getSecond())
                                        - lowTimeArr[nowLoopValue];
                                if ((item.getMinute() * 60 + item.getSecond())
                                        - lowTimeArr[nowLoopValue] == lowTimeValue - 5) {
                                    if (android.os.Build.VERSION.SDK_INT >= 21) {
                                        String myHashAlarm = hashCode() + "";
                                        tts.speak(getResources().getString(R.string.interval_Work_slogan_re), TextToSpeech.QUEUE_FLUSH, null, myHashAlarm);
                                    } else {
                                        tts.speak(getResources().getString(R.string.interval_Work_slogan_re), TextToSpeech.QUEUE_FLUSH, null);
                                    }
                                    Log.e("123", "3連音");
                                }
                            }
                        }

                        // Mirror of the sprint slogan: the last 5 seconds of a rest show the work
                        // cue, and earlier seconds show the rest slogan.
                        if ((item.getMinute() * 60 + item.getSecond()) - lowTimeArr[nowLoopValue] >= lowTimeValue - 5) { // TTS三連音
                            sloganTv.setText(getResources().getString(R.string.interval_Work_slogan_re));
                        } else {
                            sloganTv.setText(getResources().getString(R.string.interval_Rest_slogan));
                        }

                        if ((item.getMinute() * 60 + item.getSecond()) - lowTimeArr[nowLoopValue] >= lowTimeValue) {
                            intermittent_Power = true; // 恢復高功率
                            nowLoopValue = nowLoopValue + 1;
                            phaseCount = phaseCount + 1;
                            // 進入下一段後歸零
                            sprintProgress = 0.0;
                        }
                    }
                }
            }
        }
        // Stored after the phase block, so the next callback with the same second skips it.
        timeFlag = item.getSecond();

        loopTv.setText(getResources().getString(R.string.interval_total_cycles) + (nowLoopValue + 1) + "/" + mLoop);
        TimeNumber
                .setText(String.format("%02d:%02d", item.getMinute(), item.getSecond()));
        String changkm = change.changempUnit(settings.getInt("view_km", 0),
                String.format("%.2f", item.getDistance()));
        DistanceNumber.setText(changkm);
        String changcal = change.changempUnit2(settings.getInt("view_cal", 0),
                String.valueOf(item.getCalories()));
        CaloriesNumber.setText(changcal);
        String changespeedUnit = change.changespeedUnit(settings.getInt("view_km", 0),
                String.format("%.02f", item.getSpeed()));
        SpeedNumber.setText(changespeedUnit);

        RPMNumber.setText(String.format("%d", item.getSpeedRpm()));

        if (settings.getBoolean("isHRCBt", false)) {
            float fbtHrcPulse = Float.parseFloat(btHrcValue);
            int btHrcPulse = (int) fbtHrcPulse;
            if (btHrcPulse == 0) {
                btHrcPulse = item.getPulse();
            }

            HeartRateNumber.setText("" + btHrcPulse);
        } else {
            HeartRateNumber.setText(String.format("%d", item.getPulse()));
        }

        // Unlike UpdateUI there is no Loadflaf check and no watt or level tracking; speed, pulse
        // and rpm samples count only when above zero.
        if (item.getSpeed() > 0) {
            countSpeedNumber = countSpeedNumber + 1;
            sumSpeedNumber = sumSpeedNumber + item.getSpeed();
            double ac = sumSpeedNumber / countSpeedNumber;
            avgSpeedNumber = ((int) (ac * 100)) / 100.0;
            if (item.getSpeed() > maxSpeed) {
                maxSpeed = ((int) (item.getSpeed() * 100)) / 100.0;
            }
        }

        if (settings.getBoolean("isHRCBt", false)) {
            float fbtHrcPulse = Float.parseFloat(btHrcValue);
            int btHrcPulse = (int) fbtHrcPulse;
            if (btHrcPulse == 0) {
                btHrcPulse = item.getPulse();
            }

            if (btHrcPulse > 0) {
                countPulse = countPulse + 1;
                sumPulse = sumPulse + btHrcPulse;
                double ac = sumPulse / countPulse;
                avgPulse = (int) ac;
                if (btHrcPulse > maxPulse) {
                    maxPulse = btHrcPulse;
                }
            }
        } else {
            if (item.getPulse() > 0) {
                countPulse = countPulse + 1;
                sumPulse = sumPulse + item.getPulse();
                double ac = sumPulse / countPulse;
                avgPulse = (int) ac;
                if (item.getPulse() > maxPulse) {
                    maxPulse = item.getPulse();
                }
            }
        }

        if (item.getSpeedRpm() > 0) {
            countRpm = countRpm + 1;
            sumRpm = sumRpm + item.getSpeedRpm();
            double ac = sumRpm / countRpm;
            avgRpm = (int) ac;
            if (item.getSpeedRpm() > maxRpm) {
                maxRpm = item.getSpeedRpm();
            }
        }
    }

    @Override
    public void onSpinningBikePlusExceedTargetMinus10() {
    }

    @Override
    public void onSpinningBikePlusLowerThanTargetMinus10() {

    }

    @Override
    public void onSpinningBikePlusExceedTarget() {

    }

    @Override
    public void onSpinningBikePlusLowerThanTarget() {

    }

    @Override
    public void onSpinningBikeDidReceiveLogo(int resid) {

    }

    @Override
    public void onSpinningBikeHeartRateModeEnableChange(boolean enable) {
        updateHeartRateIcon();
    }

    // 帶著運動數據跳到結果頁並結束本頁
    void exittonext(String TimeNumber, String DistanceNumber, String CaloriesNumber, String avgSpeedNumber,
                    String avgPulse, String avgWATT, String maxSpeed, String maxPulse, String maxRpm, String avgRpm,
                    String maxWatt, String maxLevel, String avgLevel) {
        // 紀錄結束時間
        SimpleDateFormat formatter = new SimpleDateFormat("aaHH:mm");
        // Packs the preformatted results into a bundle for Activity_sportresult, with the time
        // range as start~end, then finishes this activity so that the result screen takes its
        // place.
        Date date = new Date();
        endTime = formatter.format(date);

        Intent resultIntent = new Intent(this, Activity_sportresult.class);
        Bundle bundle = new Bundle();
        bundle.putString("mapType", "0");
        bundle.putString("TopDefauut", "0");
        bundle.putString("TimeTimeRange", startTime + "~" + endTime);
        bundle.putString("startTime", startTime2);
        bundle.putString("TimeNumber", TimeNumber);
        bundle.putString("DistanceNumber", DistanceNumber);
        bundle.putString("CaloriesNumber", CaloriesNumber);
        bundle.putString("avgSpeedNumber", avgSpeedNumber);
        bundle.putString("avgPulse", avgPulse);
        bundle.putString("avgWATT", avgWATT);
        bundle.putString("maxSpeed", maxSpeed);
        bundle.putString("maxPulse", maxPulse);
        bundle.putString("maxRpm", maxRpm);
        bundle.putString("avgRpm", avgRpm);
        bundle.putString("maxWatt", maxWatt);
        bundle.putString("maxLevel", maxLevel);
        bundle.putString("avgLevel", avgLevel);
        resultIntent.putExtras(bundle);
        startActivity(resultIntent);
        finish();
        System.gc();
    }

    private BleService bleService;
    private String deviceName;
    private String deviceAddress;
    /**
     * On binding, BleService is initialized and connected to deviceAddress, and a failed
     * initialization closes this activity. onServiceDisconnected clears bleService, so onResume
     * and reRunnable skip their connect calls.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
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
    // ACTION_DATA_AVAILABLE: received data from the device. This can be a
    // result of read
    // or notification operations.
    private final BroadcastReceiver gattUpdateReceiver = new BroadcastReceiver() {
        // Follows the strap through connect, service discovery and data: discovery builds
        // gattServiceAdapter and turns on heart-rate notifications, and each data broadcast passes
        // the service UUID and text to displayData. isConnected is what reRunnable checks to end
        // its retry loop.
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if (BleService.ACTION_GATT_CONNECTED.equals(action)) {
                isConnected = true;
            } else if (BleService.ACTION_GATT_DISCONNECTED.equals(action)) {
                isConnected = false;
            } else if (BleService.ACTION_GATT_SERVICES_DISCOVERED.equals(action)) {
                // Show all the supported services and characteristics on the
                // user interface.
                displayGattServices(bleService.getSupportedGattServices());
                enableHeartRateSensor();
            } else if (BleService.ACTION_DATA_AVAILABLE.equals(action)) {
                displayData(intent.getStringExtra(BleService.EXTRA_SERVICE_UUID),
                        intent.getStringExtra(BleService.EXTRA_TEXT));
            }
        }
    };

    /**
     * Disables any previously enabled sensor first. If BleSensors knows no sensor for the
     * heart-rate characteristic's service, the characteristic is read once; otherwise that sensor
     * is enabled and remembered. Returns false only when no services have been discovered yet.
     */
    private boolean enableHeartRateSensor() {
        boolean result = true;
        if (gattServiceAdapter != null) {
            BluetoothGattCharacteristic characteristic = gattServiceAdapter
                    .getHeartRateCharacteristic();
            BleSensor<?> sensor = BleSensors.getSensor(characteristic.getService().getUuid()
                    .toString());
            if (heartRateSensor != null) {
                bleService.enableSensor(heartRateSensor, false);
            }

            if (sensor == null) {
                bleService.readCharacteristic(characteristic);
            } else if (sensor == heartRateSensor) {
                bleService.enableSensor(heartRateSensor, true);
            } else {
                heartRateSensor = sensor;
                bleService.enableSensor(heartRateSensor, true);
            }
        } else {
            result = false;
        }

        return result;
    }

    /**
     * A null list leaves the previous adapter in place; otherwise a new BleServicesAdapter
     * replaces it for enableHeartRateSensor to query.
     */
    private void displayGattServices(List<BluetoothGattService> gattServices) {
        if (gattServices == null)
            return;
        gattServiceAdapter = new BleServicesAdapter(this, gattServices);

    }

    private BleServicesAdapter gattServiceAdapter;
    private BleSensor<?> heartRateSensor;
    /**
     * Reconnect loop for the strap, started by mReceiverexit: while isConnected is false it
     * forgets the sensor, asks bleService to connect and runs again after 3 seconds; once
     * connected it stops without reposting.
     */
    final Runnable reRunnable = new Runnable() {
        public void run() {
            if (isConnected) {
                reHandler.removeCallbacks(reRunnable);
            } else {
                reHandler.removeCallbacks(reRunnable);
                heartRateSensor = null;
                if (bleService != null) {
                    bleService.connect(deviceAddress);
                }

                reHandler.postDelayed(reRunnable, 3000);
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

    Handler reHandler;

    /**
     * Only data from the heart-rate service is kept; data from any other service resets the value
     * to "0", and null data leaves it unchanged.
     */
    private void displayData(String UUID, String data) {
        if (data != null) {
            if (UUID.equals(BleHeartRateSensor.getServiceUUIDString())) {
                btHrcValue = data;
            } else {
                btHrcValue = "0";
            }
        }
    }

    /**
     * Matches the four BleService actions that gattUpdateReceiver handles.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BleService.ACTION_GATT_CONNECTED);
        intentFilter.addAction(BleService.ACTION_GATT_DISCONNECTED);
        intentFilter.addAction(BleService.ACTION_GATT_SERVICES_DISCOVERED);
        intentFilter.addAction(BleService.ACTION_DATA_AVAILABLE);
        return intentFilter;
    }

    /* -------------------------------------------動畫跟TTS */
    class DrawView extends View {
        Canvas canvas;

        public DrawView(Context context) {
            super(context);
        }

        /**
         * Draws the workout as a square wave across the container, sprints along the top at y = 10
         * and rests along the bottom at height - 10, then retraces the finished phases and the
         * current one in a second colour. Each phase slot is w = (width - 5) / cyclecount pixels,
         * using integer division.
         */
        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            this.canvas = canvas;

            canvas.drawColor(Color.BLACK);
            Paint paint = new Paint();
            paint.setColor(Color.parseColor("#167dbf"));
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(8f);
            paint.setAntiAlias(true); // 繪圖是否鋸齒效果

            double windthH = 0;

            // Signed share of the length difference: 30-second sprints and 60-second rests give
            // (30 - 60) / 90 = -0.333; equal lengths give 0 and equal segments.
            if (hightvalues - lowvalues == 0) {
                windthH = 0;
            } else {
                windthH = (double) (hightvalues - lowvalues) / (hightvalues + lowvalues);
            }

            // With width 605 and 6 phases, w = 600 / 6 = 100, so gapOffset = (int)(100 * -0.333) =
            // -33. Sprint segments then span w + gapOffset = 67 pixels and rests w - gapOffset =
            // 133, close to the 30:60 ratio.
            double gapOffsetq = (mImageView.getWidth() - 5) / cyclecount * windthH;

            gapOffset = (int) gapOffsetq;

            // Even i are rests: the bottom line runs from 5 + g + w*(i-1) to 5 + w*i, a length of
            // w - g.
            for (int i = 2; i <= cyclecount; i = i + 2) {
                canvas.drawLine(5 + (gapOffset) + ((mImageView.getWidth() - 5) / cyclecount) * (i - 1),
                        canvas.getHeight() - 10, 5 + (gapOffset)
                                + ((mImageView.getWidth() - 5) / cyclecount) * i - gapOffset,
                        canvas.getHeight() - 10, paint);
            }


            // Odd i are sprints: the top line runs from 5 + w*(i-1) to 5 + g + w*i, a length of w
            // + g, so each meets the neighbouring rest line at the same x.
            for (int i = 1; i <= cyclecount; i = i + 2) {
                canvas.drawLine(5 + (gapOffset)
                        + ((mImageView.getWidth() - 5) / cyclecount) * (i - 1) - gapOffset, 10,
                        5 + (gapOffset) + ((mImageView.getWidth() - 5) / cyclecount) * i, 10, paint);
            }

            // Vertical joins: boundaries at even i sit at 5 + w*i and those at odd i at 5 + g +
            // w*i, exactly where the top and bottom segments end.
            for (int i = 0; i < cyclecount; i++) {
                if (i % 2 == 0) {
                    canvas.drawLine(5 + (gapOffset)
                                    + ((mImageView.getWidth() - 5) / cyclecount) * i - gapOffset, 10,
                            5 + (gapOffset) + ((mImageView.getWidth() - 5) / cyclecount) * i - gapOffset,
                            canvas.getHeight() - 10, paint);

                } else {
                    canvas.drawLine(5 + (gapOffset)
                                    + ((mImageView.getWidth() - 5) / cyclecount) * i, 10,
                            5 + (gapOffset) + ((mImageView.getWidth() - 5) / cyclecount) * i,
                            canvas.getHeight() - 10, paint);
                }
            }

            paint.setColor(Color.parseColor("#e99630"));

            // Sprint phases before phaseCount are drawn in full; the current one (i == phaseCount)
            // is drawn for sprintProgress / 60 of its length plus 0.5 for rounding, so with 67
            // pixels and progress 30 it covers 34.
            for (int i = 1; i <= phaseCount; i = i + 2) {
                if (i > phaseCount - 1) {
                    double wat = sprintProgress;
                    int wat01 = (5 + (gapOffset) + ((mImageView.getWidth() - 5) / cyclecount) * i);
                    int wat02 = (5 + (gapOffset) + ((mImageView.getWidth() - 5) / cyclecount) * (i - 1)
                            - gapOffset);
                    double wat03 = (wat01 - wat02);
                    wat03 = (wat * wat03) / 60.0 + 0.5;
                    canvas.drawLine(5 + (gapOffset)
                                    + ((mImageView.getWidth() - 5) / cyclecount) * (i - 1) - gapOffset, 10,
                            5 + (gapOffset) + ((mImageView.getWidth() - 5) / cyclecount) * (i - 1)
                                    - gapOffset + (int) wat03, 10, paint);
                } else {
                    canvas.drawLine(5 + (gapOffset)
                                    + ((mImageView.getWidth() - 5) / cyclecount) * (i - 1) - gapOffset, 10,
                            5 + (gapOffset) + ((mImageView.getWidth() - 5) / cyclecount) * i, 10, paint);
                }
            }

            // Rest counterpart: the current rest covers (length + 0.5) * sprintProgress / 60
            // pixels, so 133 pixels at progress 30 gives 66.
            for (int i = 2; i <= phaseCount; i = i + 2) {
                if (i > phaseCount - 1) {
                    double wat = sprintProgress;
                    int wat01 = (5 + (gapOffset) + ((mImageView.getWidth() - 5) / cyclecount) * (i - 1));
                    int wat02 = (5 + (gapOffset) + ((mImageView.getWidth() - 5) / cyclecount) * i - gapOffset);
                    double wat03 = (wat02 - wat01);
                    wat03 = (((wat03 + 0.5) * wat) / 60.0);
                    canvas.drawLine(5 + (gapOffset)
                                    + ((mImageView.getWidth() - 5) / cyclecount) * (i - 1),
                            canvas.getHeight() - 10, 5 + (gapOffset)
                                    + ((mImageView.getWidth() - 5) / cyclecount) * (i - 1) + (int) wat03,
                            canvas.getHeight() - 10, paint);
                } else {
                    canvas.drawLine(5 + (gapOffset)
                                    + ((mImageView.getWidth() - 5) / cyclecount) * (i - 1),
                            canvas.getHeight() - 10, 5 + (gapOffset)
                                    + ((mImageView.getWidth() - 5) / cyclecount) * i - gapOffset,
                            canvas.getHeight() - 10, paint);
                }
            }

            // Vertical joins are retraced only for boundaries before phaseCount, so the highlight
            // climbs each edge as its phase begins.
            for (int i = 0; i < phaseCount; i++) {
                if (i % 2 == 0) {
                    canvas.drawLine(5 + (gapOffset)
                                    + ((mImageView.getWidth() - 5) / cyclecount) * i - gapOffset,
                            10,
                            5 + (gapOffset) + ((mImageView.getWidth() - 5) / cyclecount) * i - gapOffset,
                            canvas.getHeight() - 10, paint);

                } else {
                    canvas.drawLine(5 + (gapOffset)
                                    + ((mImageView.getWidth() - 5) / cyclecount) * i, 10,
                            5 + (gapOffset) + ((mImageView.getWidth() - 5) / cyclecount) * i,
                            canvas.getHeight() - 10, paint);
                }
            }
        }
    }

    WebView slowdownwebView;
    TextView textView80;

    private void showSlowDownDialog() {
        System.gc();

        slowdownwebView = (WebView) findViewById(R.id.slowdownwebView);
        textView80 = (TextView) findViewById(R.id.textView80);
        slowdownwebView.getSettings().setUseWideViewPort(true);
        slowdownwebView.getSettings().setLoadWithOverviewMode(true);
        slowdownwebView.setBackgroundColor(0xFF000000);
        if (ADApplication.isTablet(this)) {
            slowdownwebView.loadUrl("file:///android_asset/run-pad.gif");
        } else {
            slowdownwebView.loadUrl("file:///android_asset/run-phone.gif");
        }
        textView80.setVisibility(View.VISIBLE);
        slowdownwebView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows one animated warning dialog at a time and marks bExceptions. Repeated errors while it
     * is open only restart the 3-second timer, so the dialog closes 3 seconds after the last
     * error.
     */
    private void showSafeKeyErrorDialog() {
        if (mSafeKeyDialog == null) {
            bExceptions = true;

            System.gc();

            mSafeKeyDialog = new Dialog(Activity_IntermittentMode.this);
            mSafeKeyDialog.setContentView(R.layout.layout_hr_warning_dialog);
            final ImageView anime_view = (ImageView) mSafeKeyDialog
                    .findViewById(R.id.imageViewincline);

            mSafeKeyDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            mSafeKeyDialog.getWindow().setGravity(Gravity.CENTER);
            mSafeKeyDialog.show();

            AnimationDrawable frameAnimation = (AnimationDrawable) anime_view.getBackground();

            frameAnimation.start();
        }
        if (mSafeKeyTimer != null) {
            mSafeKeyTimer.cancel();
        }
        mSafeKeyTimer = new Timer();
        mSafeKeyTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (mSafeKeyDialog != null) {
                    mSafeKeyDialog.dismiss();
                    mSafeKeyDialog = null;
                }
            }
        }, 3000);// 3秒後關閉對話框
    }

    /**
     * Shows the last path segment of the returned Uri in textView248, so a Uri ending in
     * /music/song.mp3 gives song.mp3; missing data makes the lookup throw, and the catch only
     * prints the trace.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            Uri fileUri = data.getData(); // 檔案路徑
            String sball[] = fileUri.toString().split("/");
            TextView textView248 = (TextView) findViewById(R.id.textView248);
            textView248.setText(sball[sball.length - 1]);
            new MediaController(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A drop of the console device, matched against the nowbtmac preference, marks isMotion02 and
     * shows the disconnect dialog. A drop of the heart-rate strap, matched against DEVICEADDRESS,
     * zeroes btHrcValue so the machine pulse is shown and starts reconnect attempts after 1
     * second.
     */
    final BroadcastReceiver mReceiverexit = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                String nowbt = settings.getString("nowbtmac", "");
                if (nowbt.equals(device.getAddress())) {
                    Bluebit.writeToFile("BluetoothDevice.ACTION_ACL_DISCONNECTED", null);
                    MainActivity.isMotion02 = true;
                    ShowMsgDialog();
                } else if (settings.getString("DEVICEADDRESS", "")
                        .equals(device.getAddress())) {
                    btHrcValue = "0";

                    reHandler = new Handler();
                    reHandler.postDelayed(reRunnable, 1000);
                }
            } else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {    //監聽藍牙裝置的狀態
                // Bluetooth turning off shows the disconnect dialog; the other adapter states
                // change nothing.
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                switch (state) {
                    case BluetoothAdapter.STATE_ON: {
                        break;
                    }
                    case BluetoothAdapter.STATE_OFF: {
                        ShowMsgDialog();
                        break;
                    }
                    case BluetoothAdapter.STATE_TURNING_ON: {
                        break;
                    }
                    case BluetoothAdapter.STATE_TURNING_OFF: {
                        break;
                    }
                }
            }
        }
    };

    /**
     * Hides the status and navigation bars and lays content out behind them with a stable layout;
     * the bars come back on a swipe, and the runnable below hides them again.
     */
    private void hideSystemUI() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    /**
     * Reposts itself every 10 seconds through mHandler and hides the bars only on 6.5 to 8.5 inch
     * screens; onResume and onStop remove pending runs.
     */
    Runnable runnable = new Runnable() {
        public void run() {
            if (screenInches > 6.5 && screenInches < 8.5) {
                hideSystemUI();
            }
            mHandler.postDelayed(runnable, 10 * 1000);
        }
    };

    @Override
    protected void onStop() {
        // Stops the bar-hiding loop while the activity is not visible; onResume starts it again.
        mHandler.removeCallbacks(runnable);
        super.onStop();
    }
}
