/*
 * Runs a stepper workout in the device's quick-start mode. It shows live console values, counts
 * down toward optional targets read from preferences, and offers a side panel for local video or
 * audio playback and web browsing with server-stored favorites. onCreate starts the console
 * through DEVICETFunction and schedules a 500 ms Timer. Each tick runs UpdateUI on the UI thread,
 * which folds ADSportData readings into running totals, averages and maxima and checks the
 * targets. Every way a session ends (stop buttons, a reached target, a disconnect dialog) goes
 * through saveData, which runs once and hands the totals to the result screen through exittonext.
 * When the "isHRCBt" preference is set, a bound BleService supplies a heart rate that overrides
 * the console pulse whenever it is non-zero.
 */
package quaveza.giant.com.joroto.Stepper;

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
import android.graphics.Color;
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
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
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

import com.cynovia.cyapi.ADSportData;
import com.cynovia.cyapi.DEVICETBluetoothService;
import com.cynovia.cyapi.DEVICETFunction;
import com.issc.Bluebit;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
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
 * Activity for the quick-start stepper session. It is its own media-player callback listener for
 * the VideoView and its own orientation sensor listener. Most fields are shared between the UI
 * callbacks and the UpdateUI tick, and all of them are only touched on the main thread.
 */
@SuppressWarnings("deprecation")
public class Stepper_Custom_QuickStart extends Activity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener,
        SensorEventListener {
    TextView calTarget;
    SharedPreferences settings;
    DEVICETFunction mADFunction;
    DEVICETBluetoothService mADBluetoothService;
    /**
     * Session targets parsed from the "customset_*" preferences in onCreate. A value of 0 means no
     * target. A non-zero value turns the matching readout yellow, switches it to a
     * remaining-amount display in UpdateUI, and lets UpdateUI end the session when the target is
     * reached.
     */
    int TargetTime, TargetCalories, TargetHeartRate, TargetWatt;
    float TargetDistance;
    TextView textView128, textView450, textView438, textView441, textView442, textView445, textView454, textView455, textView446, textView448,
            textView447, textView449, textView439, textView301, txt1, vedio1, vedio2, vedio3, web1, web2, web3, web4, tv11, tv2, stepperUpTv;
    ImageView imageView90, imageView91, imageView119, imageView120, imageView121, play;
    Handler mHandlerinit;
    int mCalories;
    int mTimeMinute;
    int mStroke;
    double mDistance;
    RelativeLayout relirh04;
    RelativeLayout relirh01, menu_img, media, favorite;
    LinearLayout ibmode1;
    LinearLayout llStart, llPause, llStop, llGeneralMode1, llGeneralMode2, llMediaMode1, llMediaMode2, save, llViedoTitle, llWebTitle,
            menu, menu1, menu2;
    AudioManager audiomanage;
    int currentVolume, maxVolume;
    VideoView video;
    Handler handler = new Handler();
    WebView webView2;
    VideoView videoView2;
    RelativeLayout information_up;
    private TextView mediaplay;
    EditText Edit, et1;
    SeekBar sb, sb2;
    Button button23;
    int Progressint;
    ProgressDialog progressBar;
    String fnUnit, slogan;
    int mProgress, mMaxProgress;
    ListView listView;
    String urid, ur_name, ur_url;
    /**
     * startTime is local time with an AM/PM marker and feeds the "TimeTimeRange" summary string.
     * startTime2 is the same moment formatted in GMT and is passed on as "startTime".
     */
    String startTime, startTime2, endTime;
    /**
     * mediastate true means the media menu overlay is hidden, so the next txt1 tap opens it.
     * selectstate chooses which menu that tap opens: true for the video menu, false for the web
     * menu.
     */
    boolean mediastate = true;
    boolean selectstate = true;
    boolean mediamode = true;
    /**
     * Gates statistic accumulation in UpdateUI. Start sets it true; pause and stop set it false,
     * so paused seconds never enter the averages or maxima.
     */
    boolean Loadflaf = true;

    int iqq = 0;
    String url;
    /**
     * Acts as a "no sample yet" sentinel for the best (lowest) 500 m split in seconds. UpdateUI
     * only lowers it, and saveData reports 0 if it is still 10000.
     */
    int maxTime500 = 10000;
    int maxPulse = 0;
    int maxSpm = 0;
    int maxWatt = 0;
    int avgSpm = 0;
    int avgWATT = 0;
    int avgTime500 = 0;
    int avgPulse = 0;
    int maxLevel = 0;
    /**
     * Running sums and sample counts used to form the averages. Each UpdateUI tick that passes a
     * metric's threshold adds one sample, so an average is the mean of the qualifying 500 ms
     * ticks.
     */
    double sumWATT = 0;
    double sumTime500 = 0;
    double sumPulse = 0;
    double sumSpm = 0;

    double countWATT = 0;
    double countTime500 = 0;
    double countPulse = 0;
    double countSpm = 0;
    /**
     * caloriessum accumulates calorie increases across console counter resets. siic holds the
     * console calorie value seen on the previous tick, so the next tick adds only the difference.
     */
    int caloriessum = 0;
    int siic = 0;
    MyAsyncTask01 ayt01;
    MyAsyncTask2 ayt2;
    private Timer mRefreshUI = null;

    AlertDialog dialog;
    Adapter_media_favorite adapter;

    /**
     * Registers this activity for the first orientation sensor the device reports, if there is
     * one. onPause unregisters it, and onResume calls this again, so registration follows the
     * visible lifecycle.
     */
    protected void SetSensor() {
        List<Sensor> mlistSensor = sensorManager
                .getSensorList(Sensor.TYPE_ORIENTATION);
        if (mlistSensor.size() > 0) {
            sensorManager.registerListener(Stepper_Custom_QuickStart.this,
                    mlistSensor.get(0), SensorManager.SENSOR_DELAY_NORMAL);

        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    int cgWeb = 1;

    @Override
    public void onSensorChanged(SensorEvent event) {
        // 接收方向變化的資料
        float f[] = event.values;

        // Tablets react to values[0] and choose between two landscape modes. Other devices react
        // to values[1] and choose between portrait and reverse portrait.
        if (ADApplication.isTablet(this)) {
            if (f[0] > 1) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else if (f[0] < -1) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else {
            if (f[1] > 1) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);// 反
            } else if (f[1] < -1) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 正方
            }
        }
    }

    SensorManager sensorManager;

    /**
     * Keeps the screen on and re-registers the orientation sensor. When the heart-rate strap
     * option is on, it also registers the GATT receiver (paired with the unregister in onPause)
     * and reads the strap address. On the first resume bleService is usually still null because
     * binding in onCreate completes later; onServiceConnected then connects using the
     * deviceAddress read here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        SetSensor();
        if (settings.getBoolean("isHRCBt", false)) {
            registerReceiver(gattUpdateReceiver, makeGattUpdateIntentFilter());
            deviceAddress = settings.getString("DEVICEADDRESS", "");
            if (bleService != null) {
                final boolean result = bleService.connect(deviceAddress);
                Log.d("123a", "Connect request result=" + result);
            }
        }
    }

    /**
     * Records which picker the user chose last: 0 for video, 1 for audio. Leaving media mode
     * pauses playback only when it is 0.
     */
    int whichMedia = 0;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Builds the whole screen in one pass: views, targets, console start, receivers, the
        // refresh timer, the goal-progress slogan, media and web controls, session start times,
        // and the optional BLE binding. The console is started here, before any button exists, so
        // the session runs from launch.
        super.onCreate(savedInstanceState);
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        setContentView(R.layout.stepper_custom_quickstart);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Every preference this screen reads, and MyAsyncTask01's own lookup, use this
        // "Fit_HI_WAY" file.
        settings = getSharedPreferences("Fit_HI_WAY", MODE_PRIVATE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.parseColor("#000000"));
        }
        imageView119 = (ImageView) findViewById(R.id.imageView119);// 開始
        imageView120 = (ImageView) findViewById(R.id.imageView120);// 暫停
        imageView121 = (ImageView) findViewById(R.id.imageView121);// 停止
        imageView90 = (ImageView) findViewById(R.id.imageView90);// 負載+
        imageView91 = (ImageView) findViewById(R.id.imageView91);// 負載-
        textView128 = (TextView) findViewById(R.id.textView128);// 負載
        textView450 = (TextView) findViewById(R.id.textView450);// 500
        textView438 = (TextView) findViewById(R.id.textView438);// 距離
        textView441 = (TextView) findViewById(R.id.textView441);// 時間

        textView442 = (TextView) findViewById(R.id.textView442);// 心率

        textView445 = (TextView) findViewById(R.id.textView445);// RPM

        textView454 = (TextView) findViewById(R.id.textView454);// 衝程

        textView455 = (TextView) findViewById(R.id.textView455);// 瓦特


        textView446 = (TextView) findViewById(R.id.textView446);// 卡
        textView448 = (TextView) findViewById(R.id.textView448);// 目標達成and文字

        textView449 = (TextView) findViewById(R.id.textView449);// 運動選單
        stepperUpTv = (TextView) findViewById(R.id.stepperUpTv);
        calTarget = (TextView)findViewById(R.id.calTarget);

        textView449
                .setText(settings.getString("dfwSubject",
                        getResources().getString(R.string.customTitle)));
        textView447 = (TextView) findViewById(R.id.textView447);
        textView439 = (TextView) findViewById(R.id.textView439);
        // "view_km" and "view_cal" choose the displayed distance and calorie units. 0 selects the
        // first string resource; any other value selects the alternative.
        if (settings.getInt("view_km", 0) == 0) {
            textView439.setText(getResources().getString(
                    R.string.custommode1_txt32));
        } else {
            textView439.setText(getResources().getString(
                    R.string.custommode1_txt33));
        }
        // 卡路里單位
        if (settings.getInt("view_cal", 0) == 0) {
            textView447.setText(getResources().getString(
                    R.string.mapmode_execution_1c_txt11));
        } else {
            textView447.setText(getResources().getString(
                    R.string.systemset_txt18));
        }

        // Each of these preferences must hold numeric text. The empty-string default makes
        // Integer.parseInt or Float.parseFloat throw, which would abort onCreate. Distance accepts
        // a comma decimal separator by rewriting "," to "." first, so "1,5" parses as 1.5.
        TargetTime = Integer.parseInt(settings.getString("customset_time", ""));
        TargetCalories = Integer.parseInt(settings.getString("customset_cal",
                ""));
        TargetHeartRate = Integer.parseInt(settings.getString(
                "customset_heart", ""));
        TargetDistance = Float.parseFloat(settings.getString(
                "customset_distance", "").replace(",", "."));
        TargetWatt = Integer.parseInt(settings.getString("customset_watt", ""));

        if (TargetTime != 0)
            textView441.setTextColor(Color.parseColor("#ffff00"));
        if (TargetCalories != 0) {
            textView446.setTextColor(Color.parseColor("#ffff00"));
            calTarget.setText(R.string.customlastcal);
        }
        if (TargetHeartRate != 0) {
            textView442.setTextColor(Color.parseColor("#ffff00"));
        }
        if (TargetDistance != 0) {
            textView438.setTextColor(Color.parseColor("#ffff00"));
        }
        if (TargetWatt != 0)
            textView455.setTextColor(Color.parseColor("#ffff00"));

        // The console link object is taken from ContentFragment, so that connection must already
        // be established before this activity opens. SetDistanceType, QuickStartMode and Start are
        // then issued in that order.
        mADFunction = new DEVICETFunction();

        mADBluetoothService = ContentFragment.mStepperADBluetoothService;

        mADFunction.SetADFunction(mADBluetoothService);
        mADFunction.SetDistanceType("KM");
        mADFunction.QuickStartMode();

        mADFunction.Start();

        // The console is already running, so the start control begins disabled and greyed out. The
        // pause and stop controls keep their layout defaults.
        imageView119.setEnabled(false);
        imageView119.setImageResource(R.drawable.startde);

        // Resistance level starts at 1. The level is kept in the progress field and is only sent
        // to the console through runnableinit.
        textView128.setText("1");

        mHandlerinit = new Handler();
        // Raises the pending resistance level by one, but only while the console's current Load is
        // below MaxLoad and the level itself is below MaxLoad.
        imageView90.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (ADSportData.Load < ADSportData.MaxLoad) {
                    if (progress < ADSportData.MaxLoad) {
                        progress++;
                        textView128.setText("" + progress);
                    }
                }

                // Debounces console writes. Every tap cancels the pending send and schedules a new
                // one 2 s later. For example, three quick taps starting from level 1 show 2, 3 and
                // 4, and a single SetRideLoad(4) goes out 2 s after the last tap.
                mHandlerinit.removeCallbacks(runnableinit);
                mHandlerinit.postDelayed(runnableinit, 2000);
            }
        });

        // Lowers the pending level by one, never below 1, and only while the console reports a
        // Load above 0. It uses the same 2 s debounce as the raise button.
        imageView91.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (ADSportData.Load > 0) {
                    if (progress > 1) {
                        progress--;
                        textView128.setText("" + progress);
                    }
                }

                mHandlerinit.removeCallbacks(runnableinit);
                mHandlerinit.postDelayed(runnableinit, 2000);
            }
        });

        // Resumes the session. Loadflaf is set first so the next UpdateUI tick counts again. These
        // enable, image and background changes are repeated exactly in llStart's listener, so the
        // two must be changed together.
        imageView119.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Loadflaf = true;
                mADFunction.Start();
                imageView120.setEnabled(true);// 暫停
                imageView119.setEnabled(false);// 開始
                imageView121.setEnabled(true);// 停止

                imageView119.setImageResource(R.drawable.startde);// 開始
                imageView120.setImageResource(R.drawable.ss11);// 暫停
                imageView121.setImageResource(R.drawable.ss12);// 停止

                llStart.setEnabled(false);
                llPause.setEnabled(true);
                llStop.setEnabled(true);

                llStart.setBackgroundColor(Color.parseColor("#96000000"));
                llPause.setBackgroundColor(0x000000);
                // After the count-up passes 99:59, the elapsed time comes from the local
                // one-second runnable, so resuming has to restart it as well.
                if (isTime99) {
                    time99Handler.post(runnableTime99);
                }
            }
        });

        // Pauses the console and stops statistic accumulation. When the local over-99-minute clock
        // is active, it is stopped too, so paused time is not counted. llPause repeats this logic.
        imageView120.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {

                Loadflaf = false;
                mADFunction.Pause();
                imageView119.setEnabled(true);// 開始
                imageView120.setEnabled(false);// 暫停
                imageView121.setEnabled(true);// 停止

                imageView119.setImageResource(R.drawable.ss10);// 開始
                imageView120.setImageResource(R.drawable.pausede);// 暫停
                imageView121.setImageResource(R.drawable.ss12);// 停止

                llStart.setEnabled(true);
                llPause.setEnabled(false);
                llStop.setEnabled(true);

                llStart.setBackgroundColor(0x000000);
                llPause.setBackgroundColor(Color.parseColor("#96000000"));
                if (isTime99) {
                    time99Handler.removeCallbacks(runnableTime99);
                }
            }
        });

        // Ends the session. Clearing Loadflaf before Stop means no further samples are added;
        // saveData then moves to the result screen.
        imageView121.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {

                Loadflaf = false;
                mADFunction.Stop();
                saveData();
            }
        });

        // The set of console-link broadcasts depends on the transport. For Bluetooth it listens
        // for ACL connection changes and adapter state. For a wired link it listens for
        // headset-jack plug events and the custom comwire timeout action.
        IntentFilter intent = new IntentFilter();
        if (!mADFunction.isComWire()) {
            intent.addAction("android.bluetooth.device.action.ACL_DISCONNECT_REQUESTED");
            intent.addAction("android.bluetooth.device.action.ACL_DISCONNECTED");
            intent.addAction("android.bluetooth.device.action.ACL_CONNECTED");
            intent.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        } else {
            intent.addAction("android.intent.action.HEADSET_PLUG");
            intent.addAction("__Comwire__Connection__Timeout__");
        }
        // mReceiver stays registered until onDestroy, so link loss is reported even while the
        // activity is paused.
        registerReceiver(mReceiver, intent);
        mRefreshUI = new Timer();
        // Starts the 500 ms UI refresh immediately. It runs on a Timer thread, and RefreshUI hands
        // each tick to the main thread.
        mRefreshUI.schedule(new RefreshUI(), 0, 500);
        // 讀取進度條
        fnUnit = settings.getString("fnUnit", "");
        // Computes the initial daily goal percentage from the saved achieved value and the goal
        // value. Integer division happens before Math.round. For example, 30 of 120 gives 3000 /
        // 120 = 25, which selects the second slogan. A goal of 0 forces 0%.
        mProgress = (int) Float.parseFloat(settings
                .getString("fnFinalValue_day", "0").replace(",", "."));
        mMaxProgress = (int) Float.parseFloat(settings.getString("fnValue_day",
                "0").replace(",", "."));
        if (mMaxProgress == 0) {
            Progressint = 0;
        } else {
            Progressint = Math.round(mProgress * 100 / mMaxProgress);
        }
        // Maps the percentage to one of six slogans in 20-point bands and clamps values of 100 or
        // more to 100. A negative percentage matches no band, so the slogan keeps its previous
        // value.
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

        // Duplicate of imageView119's start handler, attached to the surrounding layout so the
        // whole area is tappable.
        llStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Loadflaf = true;
                mADFunction.Start();
                imageView120.setEnabled(true);// 暫停
                imageView119.setEnabled(false);// 開始
                imageView121.setEnabled(true);// 停止

                imageView119.setImageResource(R.drawable.startde);// 開始
                imageView120.setImageResource(R.drawable.ss11);// 暫停
                imageView121.setImageResource(R.drawable.ss12);// 停止

                llStart.setEnabled(false);
                llPause.setEnabled(true);
                llStop.setEnabled(true);

                llStart.setBackgroundColor(Color.parseColor("#96000000"));
                llPause.setBackgroundColor(0x000000);
                if (isTime99) {
                    time99Handler.post(runnableTime99);
                }
            }
        });
        llPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Loadflaf = false;
                mADFunction.Pause();
                imageView119.setEnabled(true);// 開始
                imageView120.setEnabled(false);// 暫停
                imageView121.setEnabled(true);// 停止

                imageView119.setImageResource(R.drawable.ss10);// 開始
                imageView120.setImageResource(R.drawable.pausede);// 暫停
                imageView121.setImageResource(R.drawable.ss12);// 停止

                llStart.setEnabled(true);
                llPause.setEnabled(false);
                llStop.setEnabled(true);

                llStart.setBackgroundColor(0x000000);
                llPause.setBackgroundColor(Color.parseColor("#96000000"));
                if (isTime99) {
                    time99Handler.removeCallbacks(runnableTime99);
                }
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

        // 影音
        mediaplay = (TextView) findViewById(R.id.textView437);
        // Opens media mode and hides the general workout panels. Playback resumes only when the
        // panel was last in video mode (cgWeb == 1); in web mode the video stays paused.
        mediaplay.setOnTouchListener(downtsp);
        mediaplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                media.setVisibility(View.VISIBLE);

                llGeneralMode1.setVisibility(View.GONE);
                llGeneralMode2.setVisibility(View.GONE);

                llMediaMode1.setVisibility(View.VISIBLE);
                llMediaMode2.setVisibility(View.VISIBLE);

                // setsb starts the VideoView and begins the one-second seek bar updates, and the
                // icon switches to "pause".
                if (cgWeb == 1) {
                    playpause = 1;
                    handler.post(setsb);
                    play.setImageResource(R.drawable.ic_pause_dark); // 暫停

                }
            }
        });

        llMediaMode2.setOnTouchListener(downtsp);
        // Returns to the general workout view and hides every media overlay. Only video mode
        // pauses here, so chosen audio keeps playing in the background.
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

                if (whichMedia == 0) {
                    playpause = 0;
                    video.pause();
                    handler.removeCallbacks(updatesb);
                    play.setImageResource(R.drawable.ic_play_dark); // 播放
                }
            }
        });

        audiomanage = (AudioManager) getSystemService(AUDIO_SERVICE);
        sb2 = (SeekBar) findViewById(R.id.seekBar6);
        maxVolume = audiomanage.getStreamMaxVolume(AudioManager.STREAM_MUSIC);// 最大音量

        sb2.setMax(maxVolume);
        currentVolume = audiomanage
                .getStreamVolume(AudioManager.STREAM_MUSIC);// 目前音量
        sb2.setProgress(currentVolume);
        // Drives the music stream volume directly from the slider, then reads the volume back and
        // sets the slider to the value the system actually applied.
        sb2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {

                audiomanage.setStreamVolume(AudioManager.STREAM_MUSIC,
                        progress, 0);
                currentVolume = audiomanage
                        .getStreamVolume(AudioManager.STREAM_MUSIC);
                sb2.setProgress(currentVolume);

            }

        });

        // 影音
        video = (VideoView) findViewById(R.id.videoView2);

        // 影音進度條
        sb = (SeekBar) findViewById(R.id.seekBar7);

        // Seeks only when the user releases the thumb, so dragging does not issue a seek on every
        // step. Progress is in milliseconds because updatesb sets the maximum to the video
        // duration. Playback resumes unless the thumb was released at the very end.
        sb.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                video.seekTo(sb.getProgress());

                if (sb.getProgress() != video.getDuration()) {
                    playpause = 1;
                    handler.post(setsb);
                    play.setImageResource(R.drawable.ic_pause_dark); // 暫停

                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {

            }

        });

        play = (ImageView) findViewById(R.id.imageView2);
        play.setOnTouchListener(downtsp);
        // Play/pause toggle keyed on the static playpause flag: 0 means paused, 1 means playing.
        // Pausing must also remove updatesb, or the seek bar keeps polling.
        play.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (playpause == 0) {
                    playpause = 1;
                    handler.post(setsb);
                    play.setImageResource(R.drawable.ic_pause_dark); // 暫停
                } else {
                    playpause = 0;
                    video.pause();
                    handler.removeCallbacks(updatesb);
                    play.setImageResource(R.drawable.ic_play_dark); // 播放
                }
            }
        });

        textView301 = (TextView) findViewById(R.id.textView301);
        textView301.setOnTouchListener(downtsp);
        textView301.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 選取影音或影片
                mediastate = true;

                menu_img.setVisibility(View.GONE);
                menu.setVisibility(View.GONE);
                menu1.setVisibility(View.GONE);

                // 設定欲顯示的項目
                String[] lunch = {getString(R.string.mediaPlayVideo),
                        getString(R.string.mediaPlayMusic)};

                // Chooses the picker MIME type from the tapped row: row 0 is video, row 1 is
                // audio. It records whichMedia and opens a content picker with request code 0. The
                // result arrives in onActivityResult regardless of the request code.
                AlertDialog.OnClickListener ListClick = new AlertDialog.OnClickListener() {
                    @Override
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
                AlertDialog.OnClickListener OkClick = new AlertDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                };

                AlertDialog MyAlertDialog = null;
                // 建立自訂AlertDialog/建立單一選擇(ListItem)
                MyAlertDialog = new AlertDialog.Builder(
                        Stepper_Custom_QuickStart.this).setTitle(
                        getString(R.string.mediaPlayCategory)).setItems(
                        lunch, ListClick).setNeutralButton(
                        getString(R.string.mediaPlayCancel), OkClick).show();

            }
        });

        txt1 = (TextView) findViewById(R.id.txt1);

        media = (RelativeLayout) findViewById(R.id.media);

        // 新增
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

        // A cancelable spinner shared by the WebView client. It is shown when a link is followed
        // inside the page and dismissed when any page finishes.
        progressBar = new ProgressDialog(Stepper_Custom_QuickStart.this);
        progressBar.setCancelable(true);
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar.setMessage(getResources().getString(R.string.toast_txt7));

        // The embedded browser runs JavaScript and may open windows from script. Zoom and scroll
        // bars are disabled to fit the compact panel.
        WebSettings websettings = webView2.getSettings();
        websettings.setJavaScriptEnabled(true);
        websettings.setSupportZoom(false);
        websettings.setBuiltInZoomControls(false);
        websettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView2.setVerticalScrollBarEnabled(false);
        webView2.setHorizontalScrollBarEnabled(false);
        webView2.requestFocusFromTouch();

        vedio1.setOnTouchListener(downtsp);
        // Tapping this media menu item only pauses playback and resets the icon to "play".
        vedio1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playpause = 0;
                video.pause();
                handler.removeCallbacks(updatesb);
                play.setImageResource(R.drawable.ic_play_dark); // 播放

            }
        });

        // 打開網頁後要做的事
        webView2.setWebViewClient(new WebViewClient() {
            // Keeps link navigation inside webView2 instead of an external browser. Returning true
            // tells the WebView the load was handled here.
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

            // Resends POST data automatically whenever the page is reloaded after a form submit,
            // with no prompt to the user.
            @Override
            public void onFormResubmission(WebView view, Message dontResend,
                                           Message resend) {
                resend.sendToTarget();
            }
        });

        webView2.setWebChromeClient(new WebChromeClient() {// 網頁彈訊窗
            // Shows JavaScript alerts as a non-cancelable native dialog. result.confirm() on OK
            // unblocks the page script, and returning true tells the WebView the alert was
            // handled.
            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     final JsResult result) {
                new AlertDialog.Builder(Stepper_Custom_QuickStart.this)
                        .setTitle(getString(R.string.title_txt16)).setMessage(message)
                        .setPositiveButton(android.R.string.ok,
                                new AlertDialog.OnClickListener() {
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
            public boolean onCreateWindow(WebView view, boolean isDialog,
                                          boolean isUserGesture, Message resultMsg) {
                return true;
            }
        });

        llViedoTitle = (LinearLayout) findViewById(R.id.llVideoTitle);
        llWebTitle = (LinearLayout) findViewById(R.id.llWebTitle);


        txt1.setOnTouchListener(downtsp);
        // Toggles the media overlay menu. When opening, selectstate decides whether the video menu
        // (with the player row) or the web menu (with the WebView) is shown. When closing, all
        // menus are hidden and mediastate returns to true.
        txt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        // Switches the panel to web mode. It resumes the WebView, loads the home page from the
        // homeindex resource and stores it in url, then hides the menus. That url value is what
        // onKeyDown treats as home. cgWeb = 0 stops media-mode entry from restarting the video,
        // and current playback is paused.
        vedio3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView2.onResume();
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

                cgWeb = 0;

                playpause = 0;
                video.pause();
                handler.removeCallbacks(updatesb);
                play.setImageResource(R.drawable.ic_play_dark); // 播放

            }
        });

        web1.setOnTouchListener(downtsp);
        web1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Web back button. Without history it does nothing, unlike the hardware back key
                // in onKeyDown, which also handles returning to the home page.
                if (webView2.canGoBack())
                    webView2.goBack();

            }
        });

        save = (LinearLayout) findViewById(R.id.save);
        tv11 = (TextView) findViewById(R.id.tv11);
        tv2 = (TextView) findViewById(R.id.tv2);
        Edit = (EditText) findViewById(R.id.Edit);

        web2.setOnTouchListener(downtsp);
        web2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the save-favorite form and closes the overlay menu.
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
                // Saves the current page under the entered name. An empty name only shows a toast
                // and keeps the form open. Otherwise the form is hidden at once and MyAsyncTask
                // reopens it only if the request throws.
                ur_name = Edit.getText().toString();
                ur_url = webView2.getUrl();
                if (ur_name.equals("")) {
                    Toast.makeText(
                            Stepper_Custom_QuickStart.this,
                            getResources().getString(R.string.toast_txt12),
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

        // Loads the favorites list from the server. The list panel is shown later, in
        // MyAsyncTask2.onPostExecute, and only if the response parses.
        web3.setOnTouchListener(downtsp);
        web3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ayt2 = new MyAsyncTask2();
                ayt2.execute();

                mediastate = true;
                menu_img.setVisibility(View.GONE);
                menu.setVisibility(View.GONE);
                menu1.setVisibility(View.GONE);
            }
        });

        web4.setOnTouchListener(downtsp);
        // Returns from web mode to video mode. It pauses the WebView, restores the video title
        // bar, sets cgWeb back to 1 and restarts playback.
        web4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView2.onPause();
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
                play.setImageResource(R.drawable.ic_pause_dark); // 暫停

            }
        });

        et1 = (EditText) findViewById(R.id.et1);
        button23 = (Button) findViewById(R.id.button23);
        button23.setOnTouchListener(downtsp);
        button23.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (et1.getText().toString().equals("")) {

                } else {
                    if (et1.getText().toString().startsWith("http")) {
                        url = et1.getText().toString();
                    } else {
                        url = "http://" + et1.getText().toString();
                    }
                    webView2.loadUrl(url);
                }
            }
        });

        // "aa" puts the AM/PM marker before the 24-hour time. startTime and exittonext's endTime
        // share this layout so the summary range reads consistently.
        SimpleDateFormat dateformat2 = new SimpleDateFormat(
                "yyyy-MM-dd aaHH:mm");
        startTime = dateformat2.format(new Date());
        SimpleDateFormat dateformat3 = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        dateformat3.setTimeZone(TimeZone.getTimeZone("GMT"));
        startTime2 = dateformat3.format(new Date());
        // The BLE heart-rate service is bound only when the strap option is on. onDestroy unbinds
        // under the same check, so the two stay paired.
        if (settings.getBoolean("isHRCBt", false)) {
            Intent gattServiceIntent = new Intent(this, BleService.class);
            bindService(gattServiceIntent, serviceConnection, BIND_AUTO_CREATE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        sensorManager.unregisterListener(this);
        if (settings.getBoolean("isHRCBt", false)) {
            unregisterReceiver(gattUpdateReceiver);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        playpause = 0;
        Toast.makeText(
                this,
                getResources().getString(R.string.toast_txt15),
                Toast.LENGTH_LONG).show();

        handler.removeCallbacks(updatesb);
        play.setImageResource(R.drawable.ic_play_dark); // 播放
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return true;
    }

    /**
     * Shared play state: 1 while playing, 0 while paused or finished. It is static, so its value
     * belongs to the class rather than to one activity instance.
     */
    public static int playpause = 0;

    @Override
    public void onPrepared(MediaPlayer mp) {
    }

    // 影音事件
    Runnable setsb = new Runnable() {
        // Starts playback and then begins the seek bar refresh loop. Posting updatesb rather than
        // calling it lets start() take effect first.
        @Override
        public void run() {
            video.start();
            handler.post(updatesb);
        }
    };

    // 影音進度條
    Runnable updatesb = new Runnable() {
        @Override
        public void run() {
            // 更新進度條
            sb.setMax(video.getDuration());
            sb.setProgress(video.getCurrentPosition());
            handler.postDelayed(updatesb, 1000);
        }
    };

    // 儲存我的最愛網址
    public class MyAsyncTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String returnValue = "";
            BasicHttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
            HttpConnectionParams.setSoTimeout(httpParameters, 20000);
            HttpPost httpRequest = new HttpPost(
                    "https://www.app-server.example/app/savefavorurl.asp");
            List<NameValuePair> params1 = new ArrayList<NameValuePair>();
            params1.add(new BasicNameValuePair("Email", settings.getString(
                    "acc_str", "")));
            params1.add(new BasicNameValuePair("ur_name", ur_name));
            params1.add(new BasicNameValuePair("ur_url", ur_url));
            DefaultHttpClient defaultHttpClient = new DefaultHttpClient(
                    httpParameters);
            try {

                // UTF-8
                httpRequest.setEntity(new UrlEncodedFormEntity(params1, "UTF-8"));
                HttpResponse httpResponse = defaultHttpClient
                        .execute(httpRequest);
                int status = httpResponse.getStatusLine().getStatusCode();
                if (status == 200) {
                    returnValue = EntityUtils.toString(httpResponse.getEntity());

                }
            } catch (Exception e) {
                e.printStackTrace();
                returnValue = "x";
            } finally {
                defaultHttpClient.getConnectionManager().shutdown();
            }

            return returnValue;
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

    // 我的最愛
    public class MyAsyncTask2 extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String returnValue = "";

            BasicHttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
            HttpConnectionParams.setSoTimeout(httpParameters, 20000);
            HttpPost httpRequest = new HttpPost(
                    "https://www.app-server.example/app/getfavorurl.asp");
            List<NameValuePair> params1 = new ArrayList<NameValuePair>();
            params1.add(new BasicNameValuePair("Email", settings.getString(
                    "acc_str", "")));
            DefaultHttpClient defaultHttpClient = new DefaultHttpClient(
                    httpParameters);
            try {

                // UTF-8
                httpRequest.setEntity(new UrlEncodedFormEntity(params1, "UTF-8"));
                HttpResponse httpResponse = defaultHttpClient
                        .execute(httpRequest);
                int status = httpResponse.getStatusLine().getStatusCode();
                if (status == 200) {
                    returnValue = EntityUtils.toString(httpResponse.getEntity());

                }
            } catch (Exception e) {
                e.printStackTrace();
                returnValue = "x";
            } finally {
                defaultHttpClient.getConnectionManager().shutdown();
            }

            return returnValue;
        }

        private ArrayList<ArrayList<String>> items;

        @Override
        protected void onProgressUpdate(Integer... values) {

        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);

            items = new ArrayList<ArrayList<String>>();
            JSONArray array;
            try {
                array = new JSONArray(result);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject o = array.getJSONObject(i);// 第i個JSON物件
                    String mpsid = o.getString("urid");// 編號
                    String mpsSubject = o.getString("ur_name");// 標題
                    String mpsKM = o.getString("ur_url");// 網址

                    ArrayList<String> aa = new ArrayList<String>();
                    aa.add(mpsid);
                    aa.add(mpsSubject);
                    aa.add(mpsKM);

                    items.add(aa);
                }

                // The panel is shown only after every element parsed. Tapping the panel background
                // closes it.
                favorite.setVisibility(View.VISIBLE);
                favorite.setOnTouchListener(downtsp);
                favorite.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        favorite.setVisibility(View.GONE);
                    }
                });
                adapter = new Adapter_media_favorite(
                        Stepper_Custom_QuickStart.this, items);
                listView.setAdapter(adapter);

                // Tapping a row loads that favorite's URL in the embedded browser and closes the
                // list.
                listView.setOnItemClickListener(new OnItemClickListener() {// click
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        webView2.loadUrl(items.get(position).get(2));

                        favorite.setVisibility(View.GONE);
                    }
                });

                // Long-pressing a row stores its urid in the shared field and asks for
                // confirmation. MyAsyncTask01 reads that field when it runs, so a later long press
                // before it starts would change which entry it deletes. Returning true consumes
                // the long press so no click follows.
                listView.setOnItemLongClickListener(new OnItemLongClickListener() {// 長按
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent,
                                                   View view, int position, long id) {

                        urid = items.get(position).get(0);

                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                Stepper_Custom_QuickStart.this);
                        builder.setMessage(getString(R.string.AlertIsdel))
                                .setPositiveButton(getString(R.string.AlertYES),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int id) {
                                                ayt01 = new MyAsyncTask01();
                                                ayt01.execute();
                                            }
                                        })
                                .setNegativeButton(getString(R.string.AlertNO),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int id) {
                                                dialog.dismiss();
                                            }
                                        });
                        // Create the AlertDialog object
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

    // 刪除
    public class MyAsyncTask01 extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String returnValue = "";
            SharedPreferences settings = getSharedPreferences("Fit_HI_WAY",
                    MODE_PRIVATE);
            BasicHttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
            HttpConnectionParams.setSoTimeout(httpParameters, 20000);
            HttpPost httpRequest = new HttpPost(
                    "https://www.app-server.example/app/delfavorurl.asp");
            List<NameValuePair> params1 = new ArrayList<NameValuePair>();
            params1.add(new BasicNameValuePair("Email", settings.getString(
                    "acc_str", "")));
            params1.add(new BasicNameValuePair("urid", urid));
            DefaultHttpClient defaultHttpClient = new DefaultHttpClient(
                    httpParameters);
            try {

                // UTF-8
                httpRequest.setEntity(new UrlEncodedFormEntity(params1, "UTF-8"));
                HttpResponse httpResponse = defaultHttpClient
                        .execute(httpRequest);
                int status = httpResponse.getStatusLine().getStatusCode();
                if (status == 200) {
                    returnValue = EntityUtils.toString(httpResponse.getEntity());

                }
            } catch (Exception e) {
                e.printStackTrace();
                returnValue = "x";
            } finally {
                defaultHttpClient.getConnectionManager().shutdown();
            }

            return returnValue;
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

    @Override
    public void onDestroy() {

        // 释放掉注册的接收器
        unregisterReceiver(mReceiver);
        if (mRefreshUI != null) {
            mRefreshUI.cancel();
            mRefreshUI = null;
        }
        handler.removeCallbacks(setsb);
        handler.removeCallbacks(updatesb);
        mHandlerinit.removeCallbacks(runnableinit);
        if (time99Handler != null) {
            time99Handler.removeCallbacks(runnableTime99);
        }
        super.onDestroy();
        if (settings.getBoolean("isHRCBt", false)) {
            unbindService(serviceConnection);
            if (reHandler != null) {
                reHandler.removeCallbacks(reRunnable);
            }
            bleService = null;
        }
    }

    @Override
    public void onBackPressed() {
        // 按下離開鍵不退出 程式
    }

    /**
     * Pressed-state feedback for text and image buttons: half alpha while the finger is down, full
     * alpha otherwise. Returning false lets the click listener still fire.
     */
    View.OnTouchListener downtsp = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                v.setAlpha(0.5F);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                v.setAlpha(1.0F);
            } else {
                v.setAlpha(1.0F);
            }
            return false;
        }
    };
    /**
     * Local count-up clock used after the console time reaches 99:59. It adds one second and shows
     * minutes with three digits, so 6000 seconds reads "100:00". It also keeps mTimeMinute and
     * mTimeSecond current for saveData. Removing itself before reposting keeps at most one pending
     * copy.
     */
    final Runnable runnableTime99 = new Runnable() {
        public void run() {
            time99++;
            textView441.setText(String.format("%03d", time99 / 60) + ":"
                    + String.format("%02d", time99 % 60));
            mTimeMinute = time99 / 60;
            mTimeSecond = time99 % 60;
            time99Handler.removeCallbacks(runnableTime99);
            time99Handler.postDelayed(runnableTime99, 1000);
        }
    };
    /**
     * time99Handler is created the first time the count-up hits 5999 seconds. isTime99 records
     * that the switch happened, and saveData then uses the three-digit minute format.
     */
    Handler time99Handler;
    int time99 = 0;
    boolean isTime99;

    // 音樂選取後事件
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the media picker result. Any failure, such as a null Intent or URI, throws
        // inside the try and is swallowed, leaving playback as it was. The last URI path segment
        // becomes the title, so a URI ending in "/media/42" shows "42".
        try {
            Uri uri = data.getData();
            String[] ss = uri.toString().split("/");
            TextView textView248 = (TextView) findViewById(R.id.textView248);
            textView248.setText(ss[ss.length - 1]);

            MediaController mediaController = new MediaController(this);

            // The same VideoView plays both video and audio, with this activity as its completion,
            // error and prepared listener. Playback starts right after the URI is set.
            video.setOnCompletionListener(this);
            video.setOnErrorListener(this);
            video.setOnPreparedListener(this);

            video.setMediaController(mediaController);

            video.setVideoURI(uri);

            playpause = 1;
            handler.post(setsb);
            play.setImageResource(R.drawable.ic_pause_dark); // 暫停

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Debounced send of the chosen resistance level to the console, posted by the level buttons 2
     * s after the last tap.
     */
    Runnable runnableinit = new Runnable() {
        public void run() {
            mADFunction.SetRideLoad(progress);
            // 移除事件
            mHandlerinit.removeCallbacks(runnableinit);
        }
    };
    /**
     * Pending resistance level, kept between 1 and ADSportData.MaxLoad by the buttons. UpdateUI
     * also samples it for the average and maximum level.
     */
    int progress = 1;

    /**
     * Makes saveData run at most once, since stop buttons, the disconnect dialog and several
     * target checks can all call it, including repeatedly on later ticks.
     */
    boolean bDataSaved = false;

    /* 控制台狀態事件 */
    int mTimeSecond = 1;
    /**
     * Reacts to loss of the console link. A Bluetooth disconnect of the saved console address, the
     * adapter turning off, or a wired-link timeout all raise the disconnect dialog. Headset jack
     * plug and unplug start and stop wired communication.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
// Get the BluetoothDevice object from the Intent
            BluetoothDevice device = intent
                    .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED
                    .equals(action)) {
                System.out
                        .println("BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED");
            } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
// A device was disconnected through a link-level disconnection or otherwise.

                if (settings.getString("nowbtmac", "").equals(
                        device.getAddress())) {
                    // Only a disconnect from the address stored in "nowbtmac" ends the session.
                    // Disconnects of other devices, including the heart-rate strap, are ignored
                    // here.
                    Bluebit.writeToFile(
                            "BluetoothDevice.ACTION_ACL_DISCONNECTED", null);
                    System.out
                            .println("BluetoothDevice.ACTION_ACL_DISCONNECTED");

                    ShowMsgDialog();
                } else {
                    if (settings.getString("DEVICEADDRESS", "").equals(
                            device.getAddress())) {

                    }
                }
            } else if (action
                    .equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // Of all adapter states, only STATE_OFF is acted on. A missing extra defaults to
                // ERROR and falls into the ignored default branch.
                final int state = intent.getIntExtra(
                        BluetoothAdapter.EXTRA_STATE,
                        BluetoothAdapter.ERROR);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        ShowMsgDialog();
                        break;
                    default:
                        break;
                }
            } else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
// A device has been connected through Bluetooth and a link-level connection established

            } else if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
// Audio Jack connect/disconnect action
                if (intent.getIntExtra("state", 0) == 1) {
                    // A "state" extra of 1 means something was plugged into the jack, so wired
                    // communication starts. Any other value stops it.
                    mADFunction.startComwireComm();

                } else {
                    mADFunction.stopComwireComm();
                }
            } else if ("__Comwire__Connection__Timeout__".equals(action)) {
                // The wired adapter is disconnected before the dialog so no more data is read
                // while the user confirms.
                mADFunction.disconnectComWireAdapter();
                ShowMsgDialog();
            }
        }
    };

    /**
     * Non-cancelable warning that the console link was lost. Its only button stops the console and
     * saves, so the session always ends through saveData.
     */
    private void ShowMsgDialog() {
        DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                mADFunction.Stop();
                saveData();
            }
        };

        AlertDialog MyAlertDialog = null;
// 建立一個AlertDialog:MyAlertDialog
        MyAlertDialog = new AlertDialog.Builder(
                Stepper_Custom_QuickStart.this)
                .setTitle(R.string.console_is_disconnected_warning)
                .setMessage(R.string.console_is_disconnected).setNeutralButton(R.string.ok, OkClick)
                .setCancelable(false).show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        if ((webView2.canGoBack())
                && (event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {

            WebBackForwardList mWebBackForwardList = webView2
                    .copyBackForwardList();

            // canGoBack() guarantees an index of at least 1, so this branch handles the first page
            // after home. Reloading plus clearHistory leaves home as the only entry.
            if (mWebBackForwardList.getCurrentIndex() == 1) {
                String url2 = webView2.getUrl().toString();
                if (!url2.equals(url)) {
                    webView2.loadUrl(url);
                    webView2.clearHistory();

                    if (iqq == 1) {

                    }
                    iqq = 1;
                }
            } else if (mWebBackForwardList.getCurrentIndex() != 0) {
                // Resets the home-return marker whenever a normal back step is taken.
                iqq = 0;
                webView2.goBack();
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * siid holds the raw console distance (times 10) from the previous tick, and distancesum is
     * the accumulated distance in that same scaled unit. mDistance is distancesum / 1000.
     */
    double siid = 0;
    double distancesum = 0;

    /**
     * Leaves the session. It stops the local clock, loads a fixed page and stops loading to halt
     * web content, pauses the WebView by reflection and drops the reference. It then packs the
     * summary strings into a Bundle, starts the stepper result activity and finishes this one. The
     * parameter order must match saveData's call.
     */
    void exittonext(String TimeNumber, String DistanceNumber,
                    String CaloriesNumber, String avgSpeedNumber,
                    String avgPulse, String avgWATT, String maxSpeed,
                    String maxPulse, String maxSpm, String avgSpm, String maxWatt,
                    String avgTime500, String maxTime500, String stroke, String maxlevel,
                    String avglevel, String maxCminM, String avgCminM) {
        if (isTime99) {
            time99Handler.removeCallbacks(runnableTime99);
        }
        webView2.loadUrl("http://yahoo.com");
        webView2.stopLoading();

        SimpleDateFormat dateformat2 = new SimpleDateFormat("aaHH:mm");
        endTime = dateformat2.format(new Date());
        // Pausing through reflection means any exception from the lookup or call is ignored, and
        // shutdown continues.
        try {
            Class.forName("android.webkit.WebView")
                    .getMethod("onPause", (Class[]) null)
                    .invoke(webView2, (Object[]) null);
        } catch (Exception e) {
        }
        webView2 = null;

        Intent mIntentADWorkoutSummary = new Intent(this,
                Activity_sportresult_Stepper.class);

        Bundle mBundle = new Bundle(); // 取得Bundle物件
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

        // The result screen reads step-rate values under the "maxRpm" and "avgRpm" keys.
        mBundle.putString("maxRpm", maxSpm);

        mBundle.putString("avgRpm", avgSpm);

        mBundle.putString("maxWatt", maxWatt);

        mBundle.putString("avgTime500", avgTime500);

        mBundle.putString("maxTime500", maxTime500);


        mBundle.putString("stroke", stroke);

        mBundle.putString("maxLevel", maxlevel);

        mBundle.putString("avgLevel", avglevel);

        mBundle.putString("maxCminM", maxCminM);

        mBundle.putString("avgCminM", avgCminM);

        mIntentADWorkoutSummary.putExtras(mBundle);

        startActivity(mIntentADWorkoutSummary);
        finish();
        System.gc();
    }

    /**
     * Step-rate samples come from ADSportData.C_Min. They are averaged and maximized in its raw
     * unit, and saveData divides by 10 when reporting.
     */
    double countCminM = 0.0;
    double sumCminM = 0.0;
    int avgCminM = 0;
    int maxCminM = 0;

    private void UpdateUI()
    {
        // A sport status of 2 skips the whole tick, so no totals, displays or target checks change
        // while it holds.
        if (mADFunction.getSportStatus() == 2) {

        } else {
            // Turns a console distance counter that may reset into a running total. If the new raw
            // value is below the previous one, the previous value is treated as 0. For example,
            // going from 50 to 80 adds 30, and a reset from 50 to 20 adds 20.
            if (siid > ADSportData.Distance * 10) {
                siid = 0;

            }
            distancesum += ADSportData.Distance * 10 - siid;

            siid = ADSportData.Distance * 10;
            // Calories use the same reset-tolerant delta. For example, siic 12 with console 15
            // adds 3, and a drop to 4 adds 4.
            if (siic > ADSportData.Calories) {
                siic = 0;
            }

            caloriessum += (ADSportData.Calories - siic);
            siic = ADSportData.Calories;
            mCalories = caloriessum;
            mDistance = distancesum / 1000;

            mStroke = (int) ADSportData.Stroke;

            textView450.setText(String.format("%02d",ADSportData.Time500Minute ) + ":" + String.format("%02d",ADSportData.Time500Second ));
            // With the strap option on, btHrcValue must hold numeric text because Float.parseFloat
            // throws otherwise. A strap reading of 0 falls back to the console pulse.
            if (settings.getBoolean("isHRCBt", false)) {
                float fbtHrcPulse = Float.parseFloat(btHrcValue);
                int btHrcPulse = (int) fbtHrcPulse;
                if (btHrcPulse == 0) {
                    btHrcPulse = ADSportData.Pulse;
                }
                textView442.setText(btHrcPulse + "");
            } else {
                textView442.setText(ADSportData.Pulse + "");
            }
            textView445.setText(ADSportData.SPM + "");
            textView454.setText(ADSportData.COUNT + "");
            textView455.setText((int) ADSportData.Watt + "");
            stepperUpTv.setText(ADSportData.C_Min / 10 + "");
            // Distance converted to the chosen unit with one decimal. It is used only by the "mi"
            // goal branch below.
            String changkm = change.changempUnit(settings.getInt("view_km", 0),
                    String.format("%.1f", (distancesum / 1000)));

            String changcal;

            // With a time target, the readout counts down. For example, a 30-minute target at
            // console time 12:15 gives 1800 - 735 = 1065 seconds, shown as 17:45.
            if (TargetTime != 0) {

                int totalTime = TargetTime * 60
                        - (ADSportData.TimeMinute * 60 + ADSportData.TimeSecond);
                int totalMinute = totalTime / 60;// min
                int totalSecond = totalTime % 60;// sec
                textView441.setText(String.format("%02d",totalMinute) + ":" + String.format("%02d",totalSecond));
                mTimeMinute = ADSportData.TimeMinute;
                mTimeSecond = ADSportData.TimeSecond;
            } else {
                // Without a time target, the readout counts up from the console until 5999 seconds
                // (99:59). At exactly 5999, a local one-second Handler takes over once, because
                // console time is no longer used after that point.
                if (time99 == 5999) {
                    if (!isTime99) {
                        time99Handler = new Handler();
                        time99Handler.post(runnableTime99);
                        isTime99 = true;
                    }

                } else if (time99 < 5999) {
                    // Below 5999 seconds, time99 mirrors the console time in seconds, so the
                    // switchover condition sees the current total.
                    textView441.setText(String.format("%02d",ADSportData.TimeMinute ) + ":" + String.format("%02d",ADSportData.TimeSecond ));
                    mTimeMinute = ADSportData.TimeMinute;
                    mTimeSecond = ADSportData.TimeSecond;
                    time99 = mTimeMinute * 60 + mTimeSecond;
                    mTimeMinute = ADSportData.TimeMinute;
                    mTimeSecond = ADSportData.TimeSecond;

                }
            }
            // Shows remaining distance when a target is set, or the accumulated distance
            // otherwise. The non-zero "view_km" setting multiplies by 3.28. The remaining value is
            // printed with no decimals, the accumulated value with one.
            if (TargetDistance != 0) {

                if (settings.getInt("view_km", 0) == 0) {
                    textView438.setText(String.format("%.0f",
                            (TargetDistance - distancesum)));
                } else {
                    textView438.setText(String.format("%.0f", (TargetDistance
                            * 3.28 - distancesum * 3.28)));

                }
            } else {
                if (settings.getInt("view_km", 0) == 0) {
                    textView438.setText(String.format("%.1f",
                            (distancesum)));
                } else {
                    textView438.setText(String.format("%.1f",
                            (distancesum * 3.28)));

                }
            }

            // With a calorie target, the readout shows target minus session calories. Otherwise it
            // shows the session total. Both go through the unit conversion chosen by "view_cal".
            if (TargetCalories != 0) {
                int cml = 0;
                cml = TargetCalories - caloriessum;
                changcal = change.changempUnit2(
                        settings.getInt("view_cal", 0), String.valueOf(cml));
                textView446.setText(changcal);

            } else {

                changcal = change.changempUnit2(
                        settings.getInt("view_cal", 0),
                        String.valueOf(caloriessum));
                textView446.setText(changcal);
            }

            // 讀取進度條
            if (fnUnit.equals("公里") || fnUnit.equals("km")) {
                // Recomputes daily goal progress as the saved achieved value plus this session's
                // amount in the goal's unit. The unit string is matched in either its Chinese or
                // its English form. An unmatched unit leaves mProgress unchanged.
                mProgress = (int) (Float.parseFloat(settings.getString(
                        "fnFinalValue_day", "0").replace(",", "."))
                        + Math.round(distancesum / 1000));
            } else if (fnUnit.equals("分") || fnUnit.equals("min")) {
                mProgress = (int) (Float.parseFloat(settings.getString(
                        "fnFinalValue_day", "0").replace(",", "."))
                        + Math.round(ADSportData.TimeMinute));
            } else if (fnUnit.equals("卡") || fnUnit.equals("cal")) {
                mProgress = (int) (Float.parseFloat(settings.getString(
                        "fnFinalValue_day", "0").replace(",", ".")) + Math
                        .round(caloriessum));
            } else if (fnUnit.equals("焦耳") || fnUnit.equals("Joule")) {
                mProgress = (int) (Float.parseFloat(settings.getString(
                        "fnFinalValue_day", "0").replace(",", ".")) + Math
                        .round(Integer.parseInt(changcal)));
            } else if (fnUnit.equals("英里") || fnUnit.equals("mi")) {
                mProgress = (int) (Float.parseFloat(settings.getString(
                        "fnFinalValue_day", "0").replace(",", ".")) + Math
                        .round(Float.parseFloat(changkm.replace(",", "."))));
            }
            // Same percentage and six-band slogan mapping as in onCreate, recomputed each tick so
            // the slogan moves as the session adds to the goal.
            if (mMaxProgress == 0) {
                Progressint = 0;
            } else {
                Progressint = (int) Math.round(mProgress * 100 / mMaxProgress);
            }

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

            if (Loadflaf) {

                // Watt samples count only above 3, so idle ticks do not pull the average down. For
                // example, watt readings 0, 50 and 70 give an average of 60.
                if (ADSportData.Watt > 3) {
                    countWATT++;
                    sumWATT += ADSportData.Watt;
                    double dg = sumWATT / countWATT;
                    avgWATT = (int) dg;

                    if (ADSportData.Watt > maxWatt) {
                        maxWatt = (int) ADSportData.Watt;
                    }
                }

                // With the strap option, the strap pulse (or the console pulse if the strap reads
                // 0) is what gets averaged. Only positive pulses are counted.
                if (settings.getBoolean("isHRCBt", false)) {
                    float fbtHrcPulse = Float.parseFloat(btHrcValue);
                    int btHrcPulse = (int) fbtHrcPulse;
                    if (btHrcPulse == 0) {
                        btHrcPulse = ADSportData.Pulse;
                    }
                    if (btHrcPulse > 0) {
                        countPulse++;
                        sumPulse += (double) btHrcPulse;
                        double dg = sumPulse / countPulse;
                        avgPulse = (int) dg;
                        if (btHrcPulse > maxPulse) {
                            maxPulse = btHrcPulse;
                        }
                    }
                } else {
                    if (ADSportData.Pulse > 0) {
                        countPulse++;
                        sumPulse += ADSportData.Pulse;
                        double dg = sumPulse / countPulse;
                        avgPulse = (int) dg;
                        if (ADSportData.Pulse > maxPulse) {
                            maxPulse = ADSportData.Pulse;
                        }
                    }
                }
                if (ADSportData.C_Min > 0) {
                    countCminM++;
                    sumCminM += (double) ADSportData.C_Min;
                    double dg = sumCminM / countCminM;
                    avgCminM = (int) dg;
                    if (ADSportData.C_Min > maxCminM) {
                        maxCminM = ADSportData.C_Min;
                    }
                }

                if (ADSportData.SPM > 0) {
                    countSpm++;
                    sumSpm += ADSportData.SPM;
                    double dg = sumSpm / countSpm;
                    avgSpm = (int) dg;
                    if (ADSportData.SPM > maxSpm) {
                        maxSpm = ADSportData.SPM;
                    }
                }
                // Split time is sampled in seconds, only when non-zero. The maximum field keeps
                // the smallest split, the fastest pace, so 2:05 (125 s) replaces 2:10 (130 s).
                if (ADSportData.Time500Minute * 60 + ADSportData.Time500Second > 0) {
                    countTime500++;
                    sumTime500 += (ADSportData.Time500Minute * 60 + ADSportData.Time500Second);
                    double dg = sumTime500 / countTime500;
                    avgTime500 = (int) dg;

                    if ((ADSportData.Time500Minute * 60 + ADSportData.Time500Second) < maxTime500) {
                        maxTime500 = ADSportData.Time500Minute * 60 + ADSportData.Time500Second;
                    }
                }

                // Resistance level is sampled every counted tick, so the average is weighted by
                // time spent at each level.
                if (progress > 0) {
                    countLevel++;
                    sumLevel += progress;
                    double dg = sumLevel / countLevel;
                    avgLevel = (int) dg;

                    if (progress > maxLevel) {
                        maxLevel = progress;
                    }
                }
            }


            // Target checks run every tick after the displays are updated. Time compares whole
            // console minutes, distance compares the accumulated total (scaled by 3.28 for the
            // alternate unit), and calories compare the console's own counter. bDataSaved keeps
            // repeat hits from saving twice.
            if (TargetTime != 0) {
                if (ADSportData.TimeMinute >= TargetTime) {
                    mADFunction.Stop();
                    saveData();
                }
            }
            if (TargetDistance != 0) {
                if (settings.getInt("view_km", 0) == 0) {
                    if (distancesum >= TargetDistance) {
                        mADFunction.Stop();
                        saveData();
                    }
                } else {
                    if (distancesum * 3.28 >= TargetDistance) {
                        mADFunction.Stop();
                        saveData();
                    }
                }
            }
            if (TargetCalories != 0) {
                if (ADSportData.Calories >= TargetCalories) {
                    mADFunction.Stop();
                    saveData();
                }
            }
        }
    }
    /**
     * Accumulators for the resistance level, filled from progress in UpdateUI.
     */
    double sumLevel, countLevel;
    int avgLevel;
    /**
     * Ends the session once. The check-and-set of bDataSaved happens inside a lock on the class
     * object, so only the first caller proceeds. Later calls, such as the target checks on
     * following ticks or a second button tap, return immediately.
     */
    private void saveData() {
        synchronized (getClass()) {
            if (bDataSaved)
                return;

            bDataSaved = true;
        }
        // A session shorter than the first tick reports 00:01 rather than 00:00.
        if (mTimeMinute == 0 && mTimeSecond == 0) {
            mTimeSecond = 1;
        }

        // Cancels the refresh timer so UpdateUI stops before the result screen opens.
        if (mRefreshUI != null) {
            mRefreshUI.cancel();
        }

        mRefreshUI = null;

        System.gc();
        Log.e("iRower", "END");
        // If no split was ever sampled, the 10000 sentinel is replaced by 0 for the summary.
        if (maxTime500 == 10000) {
            maxTime500 = 0;
        }
        // Both branches pass the same values. The only difference is the minute width: three
        // digits after the 99-minute switch, two otherwise. Average speed and max speed are always
        // sent as 0, and step-rate values are divided by 10.
        if(isTime99)
        {
            exittonext(String.format("%03d", mTimeMinute) + ":"
                            + String.format("%02d", mTimeSecond),
                    String.format("%.3f", mDistance),//
                    caloriessum + "",//
                    0 + "",//
                    avgPulse + "",//
                    avgWATT + "",//
                    0 + "",//
                    maxPulse + "",//
                    maxSpm + "",//
                    avgSpm + "",//
                    maxWatt + "",//
                    avgTime500 + "",//
                    maxTime500 + "",//
                    mStroke + "",//
                    maxLevel + "",//
                    avgLevel + "",//
                    maxCminM/10 + "",//
                    avgCminM/10 + "" //
            );
        }
        else
        {
            exittonext(String.format("%02d", mTimeMinute) + ":"
                            + String.format("%02d", mTimeSecond),
                    String.format("%.3f", mDistance),//
                    caloriessum + "",//
                    0 + "",//
                    avgPulse + "",//
                    avgWATT + "",//
                    0 + "",//
                    maxPulse + "",//
                    maxSpm + "",//
                    avgSpm + "",//
                    maxWatt + "",//
                    avgTime500 + "",//
                    maxTime500 + "",//
                    mStroke + "",//
                    maxLevel + "",//
                    avgLevel + "",//
                    maxCminM/10 + "",//
                    avgCminM/10 + "" //
            );
        }

    }
    /**
     * Timer task for the 500 ms refresh. The Timer thread must not touch views, so each tick posts
     * UpdateUI to the UI thread.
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
     * BLE heart-rate state, used only when the "isHRCBt" preference is on. bleService is set by
     * the binding, isConnected follows GATT broadcasts, and btHrcValue holds the latest strap
     * reading as text for UpdateUI.
     */
    private BleService bleService;
    private boolean isConnected = false;
    private String deviceAddress;
    private String deviceName;
    private BleSensor<?> heartRateSensor;
    private BleServicesAdapter gattServiceAdapter;
    Handler reHandler;

    /**
     * Starts as "0" so UpdateUI falls back to the console pulse until the strap delivers data.
     */
    String btHrcValue = "0";

    /**
     * Receives the bound BleService. If it fails to initialize, this activity finishes. Otherwise
     * it connects to the address read in onResume.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName,
                                       IBinder iBinder) {
            bleService = ((BleService.LocalBinder) iBinder).getService();
            if (!bleService.initialize()) {
                Log.e("123a", "Unable to initialize Bluetooth");
                finish();
                return;
            }
            bleService.connect(deviceAddress);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            bleService = null;
        }
    };
    final Runnable reRunnable = new Runnable() {
        // Retry loop for the strap connection. While disconnected, it drops the current sensor,
        // asks the service to connect again and reschedules itself every 3 s. Once connected, it
        // removes itself and stops.
        public void run() {
            if (isConnected) {
                reHandler.removeCallbacks(reRunnable);
            } else {
                reHandler.removeCallbacks(reRunnable);
                heartRateSensor = null;
                bleService.connect(deviceAddress);
                reHandler.postDelayed(reRunnable, 3000);
            }
        }
    };
    /**
     * Follows the strap link. Connect and disconnect broadcasts update isConnected. Service
     * discovery builds the GATT adapter and enables the heart-rate sensor. Data broadcasts pass
     * the service UUID and text to displayData.
     */
    private final BroadcastReceiver gattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (BleService.ACTION_GATT_CONNECTED.equals(action)) {
                isConnected = true;
            } else if (BleService.ACTION_GATT_DISCONNECTED.equals(action)) {
                isConnected = false;
            } else if (BleService.ACTION_GATT_SERVICES_DISCOVERED
                    .equals(action)) {
                displayGattServices(bleService.getSupportedGattServices());
                enableHeartRateSensor();

            } else if (BleService.ACTION_DATA_AVAILABLE.equals(action)) {
                displayData(intent.getStringExtra(BleService.EXTRA_SERVICE_UUID),
                        intent.getStringExtra(BleService.EXTRA_TEXT));
            }
        }
    };

    private void updateConnectionState(int resourceId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Enables notifications for the heart-rate characteristic found during discovery, and does
     * nothing before discovery. A previously enabled sensor is disabled first. If no sensor class
     * matches the service, the characteristic is read once. A matching sensor is either re-enabled
     * or swapped in. It returns true whenever the adapter exists.
     */
    private boolean enableHeartRateSensor() {
        boolean success = false;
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
                success = true;
            } else if (sensor == heartRateSensor) {
                bleService.enableSensor(heartRateSensor, true);
                success = true;
            } else {
                heartRateSensor = sensor;
                bleService.enableSensor(heartRateSensor, true);
                success = true;
            }
        }
        return success;
    }

    /**
     * Static filter for the four BleService broadcasts. onResume registers it and onPause
     * unregisters it.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BleService.ACTION_GATT_CONNECTED);
        intentFilter.addAction(BleService.ACTION_GATT_DISCONNECTED);
        intentFilter.addAction(BleService.ACTION_GATT_SERVICES_DISCOVERED);
        intentFilter.addAction(BleService.ACTION_DATA_AVAILABLE);
        return intentFilter;
    }


    /**
     * Keeps a reading only when it comes from the heart-rate service. Data from any other service
     * resets the value to "0", which sends UpdateUI back to the console pulse. A null payload
     * changes nothing.
     */
    private void displayData(String serviceUuid, String data) {

        if (data != null) {

            if (serviceUuid.equals(BleHeartRateSensor
                    .getServiceUUIDString())) {
                btHrcValue = data;

            } else {
                btHrcValue = "0";
            }
        }
    }

    /**
     * A null service list keeps the previous adapter. Otherwise the adapter is rebuilt, and
     * enableHeartRateSensor reads from it.
     */
    private void displayGattServices(List<BluetoothGattService> services) {
        if (services == null)
            return;
        gattServiceAdapter = new BleServicesAdapter(this, services);
    }
}
