/*
 * Runs a quick-start stepper workout screen. It starts the console session through mADFunction,
 * polls ADSportData every 500 ms through RefreshUI and UpdateUI, and folds each reading into
 * running totals, averages and maxima, which saveData hands to the stepper summary screen through
 * exittonext. Start, pause and stop controls drive mADFunction and the Loadflaf flag that gates
 * the statistics, while plus and minus taps set the resistance level after a short delay. An
 * optional Bluetooth heart-rate strap feeds btHrcValue through BleService broadcasts, and the same
 * screen also hosts a video or audio player, a small web browser and server-side bookmark lists.
 * When the console link drops, the session ends; when the strap link drops, a reconnect loop
 * starts.
 */
package quaveza.giant.com.joroto.Stepper;

import android.annotation.SuppressLint;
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
 * Implements the media player callbacks for the embedded VideoView and the sensor callbacks that
 * switch screen orientation, so this activity registers itself as the listener for both.
 */
public class StepperQuickStart extends Activity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, SensorEventListener
{
    /**
     * Static, so it is shared by every instance of this screen. A value of 1 means playback should
     * be running and 0 means paused; the play button, the menu actions, onActivityResult and
     * onCompletion each keep it in step with calls to setsb or video.pause().
     */
    public static int playpause = 0;
    TextView tv11, tv2, txt1, textView128, textView301, textView438, textView454, textView445, textView442, textView446, textView447, stepperUpTv;
    TextView textView450, textView441, textView439, textView455, web1, web2, web3, web4, vedio1, vedio2, vedio3, textView448;
    private TextView mediaplay;
    EditText Edit, et1;
    Button button23;
    DEVICETBluetoothService mADBluetoothService;
    DEVICETFunction mADFunction;

    /**
     * deviceAddress is the heart-rate strap's address, read from the DEVICEADDRESS setting in
     * onResume and used by the service connection and the reconnect loop.
     */
    private String deviceName, deviceAddress;
    /**
     * Holds the latest heart-rate text from the strap. It must parse as a float in UpdateUI, and a
     * value of "0" there means the console's own pulse is shown instead.
     */
    String btHrcValue = "0";
    /**
     * url holds the web view's start page, which onKeyDown compares against to decide whether to
     * reload it. urid, ur_name and ur_url carry bookmark fields from the UI into the background
     * tasks.
     */
    String startTime, startTime2, endTime, url, slogan, urid, ur_name, ur_url, fnUnit;
    VideoView video, videoView2;
    LinearLayout information_up, llPause, llStart, llStop, llWebTitle, llViedoTitle;
    AudioManager audiomanage;
    RelativeLayout media, relirh04, relirh01, menu_img;
    ImageView play, imageView119, imageView120, imageView121, imageView90, imageView91;
    int maxVolume, currentVolume;
    SeekBar sb, sb2;
    Handler handler = new Handler();
    WebView webView2;
    /**
     * Is 1 while the media panel is in video mode and 0 after switching to the web page, so
     * opening the panel only resumes playback in video mode.
     */
    int cgWeb = 1;
    /**
     * Is 0 when the last picked file was a video and 1 for audio. Leaving media mode pauses
     * playback only in the video case.
     */
    int whichMedia = 0;
    AlertDialog dialog;
    LinearLayout menu, menu1, menu2, save, llMediaMode1, llMediaMode2, llGeneralMode1, llGeneralMode2, ibmode1;
    RelativeLayout favorite;
    ListView listView;
    Adapter_media_favorite adapter;
    ProgressDialog progressBar;
    /**
     * Progressint is the goal completion percentage, clamped to 100. It is computed from mProgress
     * (done) over mMaxProgress (target), both whole numbers.
     */
    int Progressint, mProgress, mMaxProgress;
    /**
     * mediastate is true while the media menu is hidden. selectstate makes txt1 open the video
     * menu (true) or the web menu (false). Loadflaf is true while the workout runs, and only then
     * does UpdateUI accumulate averages and maxima.
     */
    boolean mediastate = true, selectstate = true, Loadflaf = true;
    /**
     * Set and cleared by gattUpdateReceiver; reRunnable reads it to decide whether to keep
     * retrying the strap connection.
     */
    private boolean isConnected = false;

    //自動更新數據與列舉
    private Timer mRefreshUI = null;
    /**
     * Starts at 1 second, so a session stopped before the first refresh still reports a nonzero
     * duration.
     */
    int mTimeSecond = 1, mTimeMinute;
    double mDistance;
    int mStroke;
    int mCalories;

    SharedPreferences settings;
    int progress = 1;

    /**
     * Set once by saveData, so a second stop request (from another control or a disconnect dialog)
     * does not open the summary a second time.
     */
    boolean bDataSaved = false; //確定是否有儲存

    //SensorManager 橫豎螢幕模式切換
    SensorManager sensorManager;

    //Handler手動調負載
    Handler mHandlerinit;

    /**
     * Becomes true once elapsed time reaches 5999 seconds. From then on, time99Handler counts
     * seconds locally instead of the console's clock being read.
     */
    boolean isTime99;
    Handler time99Handler;

    //儲存數據使用變數
    int maxTime500 = 10000;
    int maxSpm = 0;
    int maxWatt = 0;
    int avgSpm = 0;
    int avgWATT = 0;
    int avgTime500 = 0;
    int avgPulse = 0;

    //總公尺
    double distancesum = 0;
    //前次公尺
    double siid = 0;

    //本次卡路里
    int caloriessum = 0;
    //前次卡路里
    int siic = 0;

    //擷取SPM,汗平均watt數
    int maxPulse = 0;
    int avgLevel;
    /**
     * Each sum/count pair feeds a running mean in UpdateUI. The counts are doubles, so the
     * division happens in floating point before the result is truncated to int.
     */
    double sumWATT = 0;//計算平均
    double sumTime500 = 0;
    double sumPulse = 0;
    double sumSpm = 0;
    double countWATT = 0;//計數
    double countTime500 = 0;
    double countPulse = 0;
    double countSpm = 0;
    double sumCminM;
    double countCminM;
    int avgCminM = 0;
    int maxCminM;
    double sumLevel;
    double countLevel;
    int maxLevel = 0;
    /**
     * Elapsed session seconds. It is copied from the console time until it reaches 5999, then
     * advanced once per second by runnableTime99.
     */
    int time99 = 0;

    private BleService bleService;
    private BleServicesAdapter gattServiceAdapter;
    /**
     * The sensor currently switched on for the strap. reRunnable clears it before reconnecting, so
     * the next service discovery enables it again without first switching an old one off.
     */
    private BleSensor<?> heartRateSensor;

    /**
     * Bound in onCreate only when the isHRCBt setting is on. Once the service arrives it is
     * initialised and asked to connect to deviceAddress; if initialisation fails, the whole screen
     * closes.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection()
    {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service)
        {
            bleService = ((BleService.LocalBinder) service).getService();
            if (!bleService.initialize())
            {
                Log.e("123a", "Unable to initialize Bluetooth");
                finish();
                return;
            }
            bleService.connect(deviceAddress);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName)
        {
            bleService = null;
        }
    };

    /**
     * Turns BleService broadcasts into state: connection flags for the reconnect loop, sensor
     * setup after discovery, and heart-rate text from data broadcasts. It is registered in
     * onResume and unregistered in onPause under the same isHRCBt check, so the two must stay
     * matched.
     */
    private final BroadcastReceiver gattUpdateReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if (BleService.ACTION_GATT_CONNECTED.equals(action))
            {
                isConnected = true;
            }
            else if (BleService.ACTION_GATT_DISCONNECTED.equals(action))
            {
                isConnected = false;
            }
            else if (BleService.ACTION_GATT_SERVICES_DISCOVERED.equals(action))
            {
                // displayGattServices has to run first, because enableHeartRateSensor does nothing
                // until gattServiceAdapter has been set from the discovered services.
                displayGattServices(bleService.getSupportedGattServices());
                enableHeartRateSensor();
            }
            else if (BleService.ACTION_DATA_AVAILABLE.equals(action))
            {
                displayData(intent.getStringExtra(BleService.EXTRA_SERVICE_UUID), intent.getStringExtra(BleService.EXTRA_TEXT));
            }
        }
    };

    /**
     * Registers this activity for the first orientation sensor the device lists, if there is one.
     * onPause unregisters it, so each resume registers it again.
     */
    protected void SetSensor()
    {
        //取得方向感測器的List
        List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ORIENTATION);
        if (sensors.size() > 0)
        {
            sensorManager.registerListener(this, sensors.get(0), SensorManager.SENSOR_DELAY_NORMAL);

        }
    }

    /**
     * On tablets, values[0] chooses between the two landscape orientations; on phones, values[1]
     * chooses between portrait and reverse portrait. Readings from -1.0 to 1.0 inclusive change
     * nothing, so the current orientation holds while the device is near level.
     */
    @Override
    public void onSensorChanged(SensorEvent event)
    {
        float[] values = event.values;

        if (ADApplication.isTablet(this))
        {
            if (values[0] > 1.0)
            {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE); // 橫向
            }
            else if (values[0] < -1.0)
            {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
        else
        {
            if (values[1] > 1.0)
            {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
            }
            else if (values[1] < -1.0)
            {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy)
    {

    }

    /**
     * Keeps the screen on and re-registers the orientation listener. With the heart-rate option
     * on, it also registers for BleService broadcasts, reloads the strap address, and asks an
     * already bound service to connect again, which covers returning to this screen after the
     * service was bound earlier.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        SetSensor();

        if (settings.getBoolean("isHRCBt", false))
        {
            registerReceiver(gattUpdateReceiver, makeGattUpdateIntentFilter());
            deviceAddress = settings.getString("DEVICEADDRESS", "");

            if (bleService != null)
            {
                final boolean result = bleService.connect(deviceAddress);
                Log.d("123a", "Connect request result=" + result);
            }
        }
    }

    /**
     * Wires every view and listener, starts the console session immediately, schedules the 500 ms
     * refresh and records the start times; the heart-rate service is bound last.
     */
    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        setContentView(R.layout.stepper_quickstart);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //執行在 Android5.0以上的版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            // setStatusBarColor takes effect only while FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set,
            // so the flag is re-added before the colour is applied.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // 设置状态栏的背景颜色
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.parseColor("#000000"));
        }

        // Every user option and goal value read below comes from this preferences file. It has to
        // be loaded here, before onResume and UpdateUI read isHRCBt, view_km and view_cal from it.
        settings = getSharedPreferences("Fit_HI_WAY", 0);
        imageView119 = (ImageView) findViewById(R.id.imageView119);
        imageView120 = (ImageView) findViewById(R.id.imageView120);
        imageView121 = (ImageView) findViewById(R.id.imageView121);
        imageView90 = (ImageView) findViewById(R.id.imageView90);
        imageView91 = (ImageView) findViewById(R.id.imageView91);
        textView128 = (TextView) findViewById(R.id.textView128);
        textView450 = (TextView) findViewById(R.id.textView450);
        textView438 = (TextView) findViewById(R.id.textView438);
        textView441 = (TextView) findViewById(R.id.textView441);
        textView442 = (TextView) findViewById(R.id.textView442);
        textView445 = (TextView) findViewById(R.id.textView445);
        textView454 = (TextView) findViewById(R.id.textView454);
        textView455 = (TextView) findViewById(R.id.textView455);
        textView446 = (TextView) findViewById(R.id.textView446);
        textView448 = (TextView) findViewById(R.id.textView448);
        textView447 = (TextView) findViewById(R.id.textView447);
        textView439 = (TextView) findViewById(R.id.textView439);
        stepperUpTv = (TextView) findViewById(R.id.stepperUpTv);

        mHandlerinit = new Handler();

        //設定騎乘距離模式
        if (settings.getInt("view_km", 0) == 0)
        {
            // A view_km of 0 selects the first distance label. Any other value selects the second
            // label, and UpdateUI then scales the displayed distance by 3.28.
            textView439.setText(getResources().getString(R.string.custommode1_txt32));
        }
        else
        {
            textView439.setText(getResources().getString(R.string.custommode1_txt33));
        }

        //設定騎乘卡路理模式
        if (settings.getInt("view_cal", 0) == 0)
        {
            // view_cal chooses the calorie label here. UpdateUI also passes it to
            // change.changempUnit2 when converting calories for a Joule goal.
            textView447.setText(getResources().getString(R.string.mapmode_execution_1c_txt11));
        }
        else
        {
            textView447.setText(getResources().getString(R.string.systemset_txt18));
        }

        //工具
        mADFunction = new DEVICETFunction();
        // The console connection comes from a static field on ContentFragment, so that fragment
        // must have set it up before this screen opens; distance is requested in KM.
        mADBluetoothService = ContentFragment.mStepperADBluetoothService;
        mADFunction.SetADFunction(mADBluetoothService);
        mADFunction.SetDistanceType("KM");

        // Quick-start mode is selected and the session started straight away. That is why the
        // start control is disabled and the level already shows 1.
        mADFunction.QuickStartMode();
        mADFunction.Start();

        imageView119.setEnabled(false);
        imageView119.setImageResource(R.drawable.startde);
        textView128.setText("1");

        mHandlerinit = new Handler();

        imageView90.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Raises the level only while both the console's current load and the local level
                // are below MaxLoad. Every tap, even one that changes nothing, restarts a 2-second
                // timer, so runnableinit sends a single SetRideLoad after the user stops tapping;
                // three quick taps from level 1 send one request for level 4.
                if (ADSportData.Load < ADSportData.MaxLoad && progress < ADSportData.MaxLoad)
                {
                    progress++;
                    textView128.setText("" + progress);
                }
                mHandlerinit.removeCallbacks(runnableinit);
                mHandlerinit.postDelayed(runnableinit, 2000);
            }
        });

        imageView91.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Lowers the level, never below 1, and only while the console reports a load above
                // 0. The same 2-second debounce applies as for the plus button.
                if (ADSportData.Load > 0 && progress > 1)
                {
                    progress--;
                    textView128.setText("" + progress);
                }

                mHandlerinit.removeCallbacks(runnableinit);
                mHandlerinit.postDelayed(runnableinit, 2000);
            }
        });


        // Start control. It resumes the console session, re-enables statistics through Loadflaf,
        // swaps the images so only pause and stop stay active, and restarts the local clock if it
        // has taken over. llStart below repeats this logic, so the two handlers must be changed
        // together.
        imageView119.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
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
                llPause.setBackgroundColor(Color.TRANSPARENT);

                if (isTime99)
                {
                    time99Handler.post(runnableTime99);//繼續計時
                }
            }
        });


        // Pause control. It pauses the console, stops statistics through Loadflaf, and halts the
        // local clock if it is running. llPause below repeats this logic, so the two handlers must
        // be changed together.
        imageView120.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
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

                llStart.setBackgroundColor(Color.TRANSPARENT);
                llPause.setBackgroundColor(Color.parseColor("#96000000"));

                if (isTime99)
                {
                    time99Handler.removeCallbacks(runnableTime99);//暫停計時
                }
            }
        });


        // Stop ends the console session and hands the collected statistics to saveData, which
        // opens the summary and finishes this screen. llStop below repeats this.
        imageView121.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Loadflaf = false;
                mADFunction.Stop();

                saveData();
            }
        });

        // A wired console is watched through headset-plug events and a custom timeout broadcast;
        // otherwise, Bluetooth link and adapter state changes are watched. All of these go to
        // mReceiver and are unregistered in onDestroy.
        IntentFilter intent = new IntentFilter();
        if (!mADFunction.isComWire())
        {
            intent.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
            intent.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
            intent.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
            intent.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        }
        else
        {
            intent.addAction(Intent.ACTION_HEADSET_PLUG);
            intent.addAction("__Comwire__Connection__Timeout__");
        }
        registerReceiver(mReceiver, intent);

        //開始自動更新數據
        mRefreshUI = new Timer();
        // The first refresh runs at once and then repeats every 500 ms on the timer's own thread;
        // RefreshUI hands each tick to the UI thread.
        mRefreshUI.schedule(new RefreshUI(), 0, 500);

        //---判讀目標
        fnUnit = settings.getString("fnUnit", "");
        // Goal values are stored as text and may use a comma as the decimal separator, which is
        // swapped for a dot before parsing: "1,5" becomes 1.5, then 1 after the cast to int.
        mProgress = (int) (Float.parseFloat(settings.getString("fnFinalValue_day", "0").replace(",", ".")));
        mMaxProgress = (int) (Float.parseFloat(settings.getString("fnValue_day", "0").replace(",", ".")));
        // A goal of zero counts as no goal, so the percentage stays 0 instead of dividing by zero.
        if ((mMaxProgress) == 0)
        {
            Progressint = 0;
        }
        else
        {
            // Integer division truncates before Math.round sees the value. For example, 7 done
            // against a goal of 20 gives 700 / 20 = 35, which falls in the 20 to 40 band. A
            // negative result matches none of the bands below.
            Progressint = Math.round(((mProgress * 100) / (mMaxProgress)));
        }
        if (Progressint >= 0 && Progressint < 20)
        {
            slogan = this.getString(R.string.exercisesummary_slogan1);
        }
        else if (Progressint >= 20 && Progressint < 40)
        {
            slogan = this.getString(R.string.exercisesummary_slogan2);
        }
        else if (Progressint >= 40 && Progressint < 60)
        {
            slogan = this.getString(R.string.exercisesummary_slogan3);
        }
        else if (Progressint >= 60 && Progressint < 80)
        {
            slogan = this.getString(R.string.exercisesummary_slogan4);
        }
        else if (Progressint >= 80 && Progressint < 100)
        {
            slogan = this.getString(R.string.exercisesummary_slogan5);
        }
        else if (Progressint >= 100)
        {
            slogan = this.getString(R.string.exercisesummary_slogan6);
            // Any value at or above the goal shows the last slogan, and the percentage is capped
            // at 100.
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
        information_up = (LinearLayout) findViewById(R.id.information_up);
        relirh04 = (RelativeLayout) findViewById(R.id.relirh04);
        relirh01 = (RelativeLayout) findViewById(R.id.relirh01);
        ibmode1 = (LinearLayout) findViewById(R.id.ibmode1);
        // Same behaviour as imageView119 above, attached to the surrounding layout so the whole
        // area responds.
        llStart.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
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
                llPause.setBackgroundColor(Color.TRANSPARENT);

                if (isTime99)
                {
                    time99Handler.post(runnableTime99);//繼續計時
                }
            }
        });

        // Same behaviour as imageView120 above, for the pause layout.
        llPause.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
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
                llStart.setBackgroundColor(Color.TRANSPARENT);
                llPause.setBackgroundColor(Color.parseColor("#96000000"));

                if (isTime99)
                {
                    time99Handler.removeCallbacks(runnableTime99);//暫停計時
                }
            }
        });

        // Same behaviour as imageView121 above: stop the session, then save.
        llStop.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Loadflaf = false;
                mADFunction.Stop();

                saveData();
            }
        });

        mediaplay = (TextView) findViewById(R.id.textView437);
        mediaplay.setOnTouchListener(downtsp);
        // Opens the media panel and swaps the general readouts for the media layouts. In video
        // mode it also resumes playback through setsb.
        mediaplay.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                media.setVisibility(View.VISIBLE);

                llGeneralMode1.setVisibility(View.GONE);
                llGeneralMode2.setVisibility(View.GONE);
                llMediaMode1.setVisibility(View.VISIBLE);
                llMediaMode2.setVisibility(View.VISIBLE);
                if (cgWeb == 1)
                {
                    playpause = 1;
                    handler.post(setsb);
                    play.setImageResource(R.drawable.ic_pause_dark);
                }
            }
        });

        llMediaMode2.setOnTouchListener(downtsp);
        // Leaves media mode and restores the general readouts. Playback is paused only for video,
        // so picked audio keeps playing while the workout figures are shown.
        llMediaMode2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                media.setVisibility(View.GONE);
                information_up.setVisibility(View.GONE);
                menu_img.setVisibility(View.GONE);
                menu.setVisibility(View.GONE);
                menu1.setVisibility(View.GONE);

                llGeneralMode1.setVisibility(View.VISIBLE);
                llGeneralMode2.setVisibility(View.VISIBLE);
                llMediaMode1.setVisibility(View.GONE);
                llMediaMode2.setVisibility(View.GONE);

                if (whichMedia == 0)
                {
                    playpause = 0;
                    video.pause();
                    handler.removeCallbacks(updatesb);
                    play.setImageResource(R.drawable.ic_play_dark);
                }
            }
        });

        //媒體聲音
        audiomanage = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        sb2 = (SeekBar) findViewById(R.id.seekBar6);
        maxVolume = audiomanage.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        sb2.setMax(maxVolume);
        currentVolume = audiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);
        sb2.setProgress(currentVolume);
        // Writes the slider value to the music stream, then reads the actual volume back into the
        // slider, so the bar shows whatever volume the system really applied.
        sb2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                audiomanage.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                currentVolume = audiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);
                sb2.setProgress(currentVolume);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
            }
        });

        video = (VideoView) findViewById(R.id.videoView2);
        sb = (SeekBar) findViewById(R.id.seekBar7);
        // Seeks only when a drag ends. The seek bar's range is the video's duration, set by
        // updatesb, so its units are milliseconds. Playback resumes unless the thumb was released
        // exactly at the end.
        sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                video.seekTo(sb.getProgress());//根據滑動順序取得進度
                if (!(sb.getProgress() == video.getDuration()))
                {
                    playpause = 1;
                    handler.post(setsb);
                    play.setImageResource(R.drawable.ic_pause_dark);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser)
            {
            }
        });

        play = (ImageView) findViewById(R.id.imageView2);
        play.setOnTouchListener(downtsp);
        // Toggles playback using the static playpause state; pausing also stops the seek-bar
        // refresh so updatesb no longer reposts itself.
        play.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (playpause == 0)
                {
                    playpause = 1;
                    handler.post(setsb);
                    play.setImageResource(R.drawable.ic_pause_dark);
                }
                else
                {
                    playpause = 0;
                    video.pause();
                    handler.removeCallbacks(updatesb);
                    play.setImageResource(R.drawable.ic_play_dark);
                }
            }
        });

        textView301 = (TextView) findViewById(R.id.textView301);
        textView301.setOnTouchListener(downtsp);
        // Offers a choice of video (item 0) or audio (item 1) and opens the system content picker
        // for that MIME type. The chosen file comes back to onActivityResult under request code 0.
        textView301.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mediastate = true;
                menu_img.setVisibility(View.GONE);
                menu.setVisibility(View.GONE);
                menu1.setVisibility(View.GONE);

                String[] lunch = {getString(R.string.mediaPlayVideo), getString(R.string.mediaPlayMusic)};
                AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(StepperQuickStart.this);
                MyAlertDialog.setTitle(getString(R.string.mediaPlayCategory));
                DialogInterface.OnClickListener ListClick = new DialogInterface.OnClickListener()
                {
                    @SuppressLint("InlinedApi")
                    public void onClick(DialogInterface dialog, int which)
                    {
                        Intent intent = new Intent();
                        if (which == 0)
                        {
                            intent.setType("video/*");
                            whichMedia = 0;
                        }
                        else if (which == 1)
                        {
                            intent.setType("audio/*");
                            whichMedia = 1;
                        }
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(intent, 0);
                    }
                };

                // The neutral button has no action of its own; the dialog closes on its own when
                // it is pressed.
                DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {

                    }
                };

                MyAlertDialog.setItems(lunch, ListClick);
                MyAlertDialog.setNeutralButton(getString(R.string.mediaPlayCancel), OkClick);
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

        // The spinner is shown when a link is followed inside the web view and dismissed in
        // onPageFinished. It is cancelable, so the user can close it if a page never finishes.
        progressBar = new ProgressDialog(this);
        progressBar.setCancelable(true);
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar.setMessage(getResources().getString(R.string.toast_txt7));

        @SuppressWarnings("deprecation")
        WebSettings websettings = webView2.getSettings();
        // JavaScript and script-opened windows are enabled, and onJsAlert below renders script
        // alerts as native dialogs.
        websettings.setJavaScriptEnabled(true);
        websettings.setSupportZoom(false);
        websettings.setBuiltInZoomControls(false);
        websettings.setJavaScriptCanOpenWindowsAutomatically(true);                          //支援 javascript 彈跳視窗
        webView2.setVerticalScrollBarEnabled(false);
        webView2.setHorizontalScrollBarEnabled(false);
        webView2.requestFocusFromTouch();

        vedio1.setOnTouchListener(downtsp);
        // Pauses playback and stops the seek-bar refresh without leaving the media panel.
        vedio1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                playpause = 0;
                video.pause();
                handler.removeCallbacks(updatesb);
                play.setImageResource(R.drawable.ic_play_dark);
            }
        });

        // Link clicks load inside this web view instead of being handed to another app, with the
        // spinner visible until the page finishes.
        webView2.setWebViewClient(new WebViewClient()
        {
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                view.loadUrl(url);
                progressBar.show();
                return true;
            }

            public void onPageFinished(WebView view, String url)
            {
                progressBar.dismiss();
            }

            // Resending right away means a reload after a form post is repeated without asking the
            // user.
            public void onFormResubmission(WebView view, Message dontResend,
                                           Message resend)
            {
                resend.sendToTarget();
            }
        });

        webView2.setWebChromeClient(new WebChromeClient()
        {
            // Shows the page's alert text in a dialog that cannot be cancelled, and confirms the
            // JsResult only when OK is pressed, so the page's script waits until then.
            public boolean onJsAlert(WebView view, String url, String message,
                                     final JsResult result)
            {
                new AlertDialog.Builder(StepperQuickStart.this)
                        .setTitle(StepperQuickStart.this.getString(R.string.title_txt16))
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, new AlertDialog.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                result.confirm();
                            }
                        })
                        .setCancelable(false).create().show();
                return true;
            }

            public void onCloseWindow(WebView window)//关闭窗口
            {
                super.onCloseWindow(window);
            }

            public boolean onCreateWindow(WebView view, boolean isDialog,
                                          boolean isUserGesture, Message resultMsg)
            {
                return true;
            }
        });

        llViedoTitle = (LinearLayout) findViewById(R.id.llVideoTitle);
        llWebTitle = (LinearLayout) findViewById(R.id.llWebTitle);
        txt1.setOnTouchListener(downtsp);
        // The first tap opens the video menu or the web menu, depending on selectstate; the next
        // tap hides both menus and resets mediastate.
        txt1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mediastate)
                {
                    mediastate = false;
                    if (selectstate)
                    {
                        menu_img.setVisibility(View.VISIBLE);
                        menu.setVisibility(View.VISIBLE);
                        menu1.setVisibility(View.GONE);
                        menu2.setVisibility(View.VISIBLE);
                        webView2.setVisibility(View.GONE);
                    }
                    else
                    {
                        menu_img.setVisibility(View.VISIBLE);
                        menu.setVisibility(View.GONE);
                        menu1.setVisibility(View.VISIBLE);
                        menu2.setVisibility(View.GONE);
                        webView2.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    mediastate = true;
                    menu_img.setVisibility(View.GONE);
                    menu.setVisibility(View.GONE);
                    menu1.setVisibility(View.GONE);
                }
            }
        });

        vedio3.setOnTouchListener(downtsp);
        // Switches the panel to the web page. It resumes the web view, loads the start page into
        // url (which onKeyDown compares against later), hides the menus, sets cgWeb to 0 and
        // pauses the video.
        vedio3.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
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
                play.setImageResource(R.drawable.ic_play_dark);
            }
        });

        web1.setOnTouchListener(downtsp);
        // Steps back one page, but only if the web view has history; otherwise nothing happens.
        web1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (webView2.canGoBack())
                {
                    webView2.goBack();
                }
            }
        });

        save = (LinearLayout) findViewById(R.id.save);
        tv11 = (TextView) findViewById(R.id.tv11);
        tv2 = (TextView) findViewById(R.id.tv2);
        Edit = (EditText) findViewById(R.id.Edit);
        web2.setOnTouchListener(downtsp);
        // Opens the save-bookmark panel and closes the web menu.
        web2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                save.setVisibility(View.VISIBLE);
                mediastate = true;
                menu_img.setVisibility(View.GONE);
                menu.setVisibility(View.GONE);
                menu1.setVisibility(View.GONE);
            }
        });

        tv11.setOnTouchListener(downtsp);
        tv11.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                save.setVisibility(View.GONE);
            }
        });

        tv2.setOnTouchListener(downtsp);
        // Saves the current page as a bookmark under the typed name; an empty name only shows a
        // toast. The panel is hidden straight away, and MyAsyncTask reopens it if the request
        // fails, with the name still in Edit.
        tv2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ur_name = Edit.getText().toString();
                ur_url = webView2.getUrl();
                if (ur_name.equals(""))
                {
                    Toast.makeText(StepperQuickStart.this, getResources().getString(R.string.toast_txt12), Toast.LENGTH_LONG).show();
                }
                else
                {
                    MyAsyncTask ayt = new MyAsyncTask();
                    ayt.execute();
                    save.setVisibility(View.GONE);
                }
            }
        });
        listView = (ListView) findViewById(R.id.list);
        favorite = (RelativeLayout) findViewById(R.id.favorite);
        web3.setOnTouchListener(downtsp);
        // Fetches the account's bookmarks in the background; MyAsyncTask2 shows the list when the
        // reply arrives.
        web3.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                ayt2 = new MyAsyncTask2();
                ayt2.execute();
                mediastate = true;
                menu_img.setVisibility(View.GONE);
                menu.setVisibility(View.GONE);
                menu1.setVisibility(View.GONE);
            }
        });

        web4.setOnTouchListener(downtsp);
        // Returns from the web page to video mode. It pauses the web view, restores the video
        // title bar, sets cgWeb to 1 and resumes playback.
        web4.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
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
                play.setImageResource(R.drawable.ic_pause_dark);
            }
        });

        et1 = (EditText) findViewById(R.id.et1);
        button23 = (Button) findViewById(R.id.button23);
        button23.setOnTouchListener(downtsp);
        // Loads a typed address; an empty field does nothing.
        button23.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (!et1.getText().toString().equals(""))
                {
                    if (et1.getText().toString().startsWith("http"))
                    {
                        url = et1.getText().toString();
                    }
                    else
                    {
                        url = "http://" + et1.getText().toString();
                    }
                    webView2.loadUrl(url);
                }
            }
        });

        //---記錄開始時間
        SimpleDateFormat dateformat2 = new SimpleDateFormat("yyyy-MM-dd aaHH:mm");
        // startTime uses the local time zone with an am/pm marker and is later joined with endTime
        // as the displayed range. startTime2 is the same moment in GMT with seconds, passed to the
        // summary separately.
        startTime = dateformat2.format(new Date());
        SimpleDateFormat dateformat3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateformat3.setTimeZone(TimeZone.getTimeZone("GMT"));
        startTime2 = dateformat3.format(new java.util.Date());

        // Binding is the last step of onCreate. onServiceConnected then connects using the address
        // that onResume has loaded.
        if (settings.getBoolean("isHRCBt", false))
        {
            Intent gattServiceIntent = new Intent(this, BleService.class);
            bindService(gattServiceIntent, serviceConnection, BIND_AUTO_CREATE);
        }
    }

    /**
     * Mirrors onResume: while the screen is hidden, the orientation listener is removed and, with
     * heart rate on, so is the BLE receiver.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        sensorManager.unregisterListener(this);

        if (settings.getBoolean("isHRCBt", false))
        {
            unregisterReceiver(gattUpdateReceiver);
        }
    }

    /**
     * Stops the local clock, records the end time, pauses and releases the web view, then opens
     * the stepper summary with every statistic as a string and closes this screen. maxSpm and
     * avgSpm are sent under the keys maxRpm and avgRpm, which is where the summary screen has to
     * read them.
     */
    void exittonext(String TimeNumber, String DistanceNumber, String CaloriesNumber, String avgSpeedNumber,
                    String avgPulse, String avgWATT, String maxSpeed, String maxPulse, String maxSpm, String avgSpm,
                    String maxWatt, String avgTime500, String maxTime500, String stroke, String maxlevel, String avglevel, String maxCminM, String avgCminM)
    {
        if (isTime99)
        {
            time99Handler.removeCallbacks(runnableTime99);//暫停計時
        }

        webView2.loadUrl("http://yahoo.com");
        webView2.stopLoading();
        SimpleDateFormat dateformat2 = new SimpleDateFormat("aaHH:mm");
        endTime = dateformat2.format(new Date());
        try
        {
            // WebView.onPause is called through reflection, and any exception is ignored so the
            // summary still opens.
            Class.forName("android.webkit.WebView").getMethod("onPause", (Class[]) null).invoke(webView2, (Object[]) null);
        }
        catch (Exception e)
        {
        }
        webView2 = null;
        Intent mIntentADWorkoutSummary = new Intent(this, Activity_sportresult_Stepper.class);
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
     * Ends the session exactly once. The guard lets only the first caller through, whether it
     * comes from a stop control or from the disconnect dialog.
     */
    private void saveData()
    {
        // Locking on the class object makes the check and the set a single atomic step across
        // threads; bDataSaved itself belongs to each instance.
        synchronized (getClass()) //確定是否有儲存
        {
            if (bDataSaved == true) return;
            bDataSaved = true;
        }

        // A session stopped at 0:00 is reported as 0:01.
        if (mTimeMinute == 0 && mTimeSecond == 0)
        {
            mTimeSecond = 1;
        }
        // The refresh timer is cancelled before the summary starts, so UpdateUI can no longer
        // change the statistics being sent.
        if (mRefreshUI != null) mRefreshUI.cancel();
        mRefreshUI = null;
        System.gc();
        Log.e("iRower", "END");

        // The sentinel means no Time500 sample arrived, so 0 is reported instead of 10000.
        if (maxTime500 == 10000)
        {
            maxTime500 = 0;
        }


        // Past 99:59, the minutes need three digits, as in 100:05. Cmin values are divided by 10
        // with integer division, so 125 is sent as 12. Average speed and maximum speed are sent as
        // 0 in both branches.
        if (isTime99)
        {
            exittonext(String.format("%03d:%02d", mTimeMinute, mTimeSecond), String.format("%.3f", mDistance), "" + caloriessum, "" + 0,
                    "" + avgPulse, "" + avgWATT, "" + 0, "" + maxPulse, "" + maxSpm, "" + avgSpm, "" + maxWatt, "" + avgTime500, "" + maxTime500, "" + mStroke, "" + maxLevel, "" + avgLevel, "" + maxCminM / 10, "" + avgCminM / 10);
        }
        else
        {
            exittonext(String.format("%02d:%02d", mTimeMinute, mTimeSecond), String.format("%.3f", mDistance), "" + caloriessum, "" + 0,
                    "" + avgPulse, "" + avgWATT, "" + 0, "" + maxPulse, "" + maxSpm, "" + avgSpm, "" + maxWatt, "" + avgTime500, "" + maxTime500, "" + mStroke, "" + maxLevel, "" + avgLevel, "" + maxCminM / 10, "" + avgCminM / 10);
        }
    }

    /**
     * Runs on the UI thread every 500 ms. It turns the console's cumulative distance and calories
     * into session totals, takes over the clock at 99:59, refreshes every readout and recomputes
     * goal progress. While Loadflaf is set, it also folds the reading into sums, counts and
     * maxima. A sport status of 2 skips the whole tick.
     */
    private void UpdateUI()
    {
        if (mADFunction.getSportStatus() != 2)
        {
            // -----距離
            if (siid > ADSportData.Distance * 10)
            {
                // A reading lower than the previous one means the console counter restarted, so
                // the baseline resets and the whole new reading counts: previous 50, now 30, adds
                // 30.
                siid = 0;
            }
            // Only the increase since the previous tick is added, after scaling by 10: previous
            // 120, now 135, adds 15.
            distancesum = distancesum + ADSportData.Distance * 10 - siid;
            siid = ADSportData.Distance * 10;

            //時間處理
            if (time99 == 5999)
            {
                // At exactly 5999 seconds, the console time stops being copied and a once-a-second
                // Runnable counts on. isTime99 makes sure that handler is created and started only
                // once.
                if (!isTime99)
                {
                    time99Handler = new Handler();
                    time99Handler.post(runnableTime99);//自行計時
                    isTime99 = true;
                }
            }
            else if (time99 < 5999)
            {
                // Below the cap, the console's minutes and seconds drive both the display and
                // time99; 12:30 gives 750.
                textView441.setText(String.format("%02d:%02d", ADSportData.TimeMinute, ADSportData.TimeSecond));
                mTimeMinute = ADSportData.TimeMinute;
                mTimeSecond = ADSportData.TimeSecond;
                time99 = mTimeMinute * 60 + mTimeSecond;
            }

            mCalories = ADSportData.Calories;
            // mDistance is the total divided by 1000, later reported with three decimals.
            mDistance = distancesum / 1000;
            mStroke = ADSportData.COUNT;

            // ------卡路里
            if (siic > ADSportData.Calories)
            {
                // Calories use the same restart rule as distance: a drop in the console counter
                // resets the baseline, so the new reading counts in full.
                siic = 0;
            }
            caloriessum = caloriessum + ADSportData.Calories - siic;
            siic = ADSportData.Calories;
            textView450.setText(String.format("%02d:%02d", ADSportData.Time500Minute, ADSportData.Time500Second));

            //公尺顯示
            if (settings.getInt("view_km", 0) == 0)
            {
                // With view_km at 0, the total is shown as a whole number, with the fraction
                // dropped.
                textView438.setText("" + (int) distancesum);
            }
            else
            {
                // Any nonzero view_km scales the total by 3.28 before truncation, so 100 shows as
                // 328.
                textView438.setText("" + (int) (distancesum * 3.28));
            }

            // 心跳切換
            if (settings.getBoolean("isHRCBt", false))
            {
                // Strap text such as "72.0" parses to 72. A zero reading means no strap value, so
                // the console's pulse is shown instead.
                float fbtHrcPulse = Float.parseFloat(btHrcValue);
                int btHrcPulse = (int) fbtHrcPulse;

                if (btHrcPulse == 0)
                    btHrcPulse = ADSportData.Pulse;

                textView442.setText("" + btHrcPulse);
            }
            else
            {
                textView442.setText("" + ADSportData.Pulse);
            }

            textView445.setText("" + ADSportData.SPM);
            textView454.setText("" + ADSportData.COUNT);
            textView455.setText("" + (int) ADSportData.Watt);
            textView446.setText("" + caloriessum);//卡路里的累加

            // C_Min is shown divided by 10 with integer division, so 87 displays as 8.
            stepperUpTv.setText("" + ADSportData.C_Min / 10);

            // 目標判斷
            String changcal = change.changempUnit2(settings.getInt("view_cal", 0), String.valueOf(caloriessum));
            String changkm = change.changempUnit(settings.getInt("view_km", 0), String.format("%.1f", (double) (distancesum) / 1000));

            if (fnUnit.equals("公里") || fnUnit.equals("km"))
            {
                // The goal unit may be stored in Chinese or English. For each unit, this session's
                // amount is added to the day's stored progress. Kilometres are rounded to whole
                // numbers, so a distancesum of 1499 counts as 1. A unit matching none of these
                // leaves mProgress at its previous value.
                mProgress = (int) (Float.parseFloat(settings.getString("fnFinalValue_day", "0").replace(",", ".")) + Math.round((double) (distancesum) / 1000));
            }
            else if (fnUnit.equals("分") || fnUnit.equals("min"))
            {
                // Minutes come from the console clock, not from time99.
                mProgress = (int) (Float.parseFloat(settings.getString("fnFinalValue_day", "0").replace(",", ".")) + Math.round(ADSportData.TimeMinute));
            }
            else if (fnUnit.equals("卡") || fnUnit.equals("cal"))
            {
                mProgress = (int) (Float.parseFloat(settings.getString("fnFinalValue_day", "0").replace(",", ".")) + Math.round(caloriessum));
            }
            else if (fnUnit.equals("焦耳") || fnUnit.equals("Joule"))
            {
                // changcal has to be an integer string here, or parseInt throws.
                mProgress = (int) (Float.parseFloat(settings.getString("fnFinalValue_day", "0").replace(",", ".")) + Math.round(Integer.parseInt(changcal)));
            }
            else if (fnUnit.equals("英里") || fnUnit.equals("mi"))
            {
                // Mile strings may use a comma as the decimal separator, which is swapped for a
                // dot before rounding: "2,6" counts as 3.
                mProgress = (int) (Float.parseFloat(settings.getString("fnFinalValue_day", "0").replace(",", ".")) + Math.round(Float.parseFloat(changkm.replace(",", "."))));
            }
            if ((mMaxProgress) == 0)
            {
                Progressint = 0;
            }
            else
            {
                // Same truncating percentage as in onCreate; it is recomputed every tick so the
                // slogan follows progress.
                Progressint = Math.round(((mProgress * 100) / (mMaxProgress)));
            }
            if (Progressint >= 0 && Progressint < 20)
            {
                slogan = this.getString(R.string.exercisesummary_slogan1);
            }
            else if (Progressint >= 20 && Progressint < 40)
            {
                slogan = this.getString(R.string.exercisesummary_slogan2);
            }
            else if (Progressint >= 40 && Progressint < 60)
            {
                slogan = this.getString(R.string.exercisesummary_slogan3);
            }
            else if (Progressint >= 60 && Progressint < 80)
            {
                slogan = this.getString(R.string.exercisesummary_slogan4);
            }
            else if (Progressint >= 80 && Progressint < 100)
            {
                slogan = this.getString(R.string.exercisesummary_slogan5);
            }
            else if (Progressint >= 100)
            {
                slogan = this.getString(R.string.exercisesummary_slogan6);
                Progressint = 100;
            }
            textView448.setText(slogan);
            //----------------------Load暫停不計算平均值與最大-------------
            if (Loadflaf == true)
            {
                //WATT
                if (ADSportData.Watt > 3)
                {
                    // Watt readings of 3 or below are left out of both the mean and the maximum.
                    // Readings of 10, 20 and 25 give 55 / 3 = 18.3, stored as 18.
                    countWATT++;
                    sumWATT += ADSportData.Watt;
                    double dg = sumWATT / countWATT;
                    avgWATT = (int) dg;
                    if (ADSportData.Watt > maxWatt)
                    {
                        maxWatt = (int) ADSportData.Watt;
                    }
                }
                //Pulse
                if (settings.getBoolean("isHRCBt", false))
                {
                    // Uses the same strap-or-console fallback as the display; only positive pulses
                    // are counted, so ticks without a pulse do not lower the average.
                    float fbtHrcPulse = Float.parseFloat(btHrcValue);
                    int btHrcPulse = (int) fbtHrcPulse;

                    if (btHrcPulse == 0)
                        btHrcPulse = ADSportData.Pulse;

                    if (btHrcPulse > 0)
                    {
                        countPulse++;
                        sumPulse += btHrcPulse;
                        double dg = sumPulse / countPulse;
                        avgPulse = (int) dg;
                        if (btHrcPulse > maxPulse)
                        {
                            maxPulse = btHrcPulse;
                        }
                    }
                }
                else
                {
                    if (ADSportData.Pulse > 0)
                    {
                        countPulse++;
                        sumPulse += ADSportData.Pulse;
                        double dg = sumPulse / countPulse;
                        avgPulse = (int) dg;
                        if (ADSportData.Pulse > maxPulse)
                        {
                            maxPulse = ADSportData.Pulse;
                        }
                    }
                }


                //SPM
                if (ADSportData.SPM > 0)
                {
                    // Only ticks with a positive step rate count toward its mean and maximum.
                    countSpm++;
                    sumSpm += ADSportData.SPM;
                    double dg = sumSpm / countSpm;
                    avgSpm = (int) dg;
                    if (ADSportData.SPM > maxSpm)
                    {
                        maxSpm = ADSportData.SPM;
                    }
                }

                if (ADSportData.C_Min > 0)
                {
                    // Cmin is averaged in raw units; the divide-by-10 happens only for display and
                    // in saveData.
                    countCminM++;
                    sumCminM += ADSportData.C_Min;
                    double dg = sumCminM / countCminM;
                    avgCminM = (int) dg;
                    if (ADSportData.C_Min > maxCminM)
                    {
                        maxCminM = ADSportData.C_Min;
                    }
                }


                //Time500
                if (ADSportData.Time500Minute * 60 + ADSportData.Time500Second > 0)
                {
                    // Time500 is kept in seconds, and lower is better, so maxTime500 tracks the
                    // smallest positive value; 2:05 counts as 125.
                    countTime500++;
                    sumTime500 += ADSportData.Time500Minute * 60 + ADSportData.Time500Second;
                    double dg = sumTime500 / countTime500;
                    avgTime500 = (int) dg;
                    if (ADSportData.Time500Minute * 60 + ADSportData.Time500Second < maxTime500)
                    {
                        maxTime500 = ADSportData.Time500Minute * 60 + ADSportData.Time500Second;
                    }
                }

                //level
                if (progress > 0)
                {
                    // The level is never below 1, so every running tick counts, and avgLevel is
                    // the level averaged over running time.
                    countLevel++;
                    sumLevel += progress;
                    double dg = sumLevel / countLevel;
                    avgLevel = (int) dg;
                    if (progress > maxLevel)
                    {
                        maxLevel = progress;
                    }
                }
                Log.e("123aaa", "avgCminM:" + avgCminM + "MaxCminM:" + maxCminM + "困難度：" + maxLevel);
            }
        }
    }

    /**
     * Advances time99 by one second, shows three-digit minutes, and copies the value into
     * mTimeMinute and mTimeSecond for saveData before reposting itself after 1000 ms. Pending
     * copies are removed first, so only one chain runs even when start posts it again.
     */
    final Runnable runnableTime99 = new Runnable()
    {
        public void run()
        {
            time99++;
            textView441.setText(String.format("%03d:%02d", time99 / 60, time99 % 60));
            mTimeMinute = time99 / 60;
            mTimeSecond = time99 % 60;
            time99Handler.removeCallbacks(runnableTime99);
            time99Handler.postDelayed(runnableTime99, 1000);
        }
    };

    /**
     * Left empty, so Back does nothing here; the session ends only through stop or a disconnect
     * dialog.
     */
    public void onBackPressed()
    {
    }

    /**
     * Releases what onCreate started: the connection receiver, the refresh timer and every pending
     * Runnable. The heart-rate service is unbound and the reconnect loop stopped under the same
     * isHRCBt check that was used when binding.
     */
    public void onDestroy()
    {
        unregisterReceiver(mReceiver);
        if (mRefreshUI != null) mRefreshUI.cancel();
        handler.removeCallbacks(setsb);
        handler.removeCallbacks(updatesb);
        mHandlerinit.removeCallbacks(runnableinit);
        if (time99Handler != null)
        {
            time99Handler.removeCallbacks(runnableTime99);
        }
        super.onDestroy();

        if (settings.getBoolean("isHRCBt", false))
        {
            unbindService(serviceConnection);

            if (reHandler != null)
                reHandler.removeCallbacks(reRunnable);

            bleService = null;
        }
    }

    /**
     * Timer callbacks run on a background thread, so each tick is forwarded to the UI thread,
     * where UpdateUI may safely touch views.
     */
    public class RefreshUI extends TimerTask
    {
        @Override
        public void run()
        {
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    UpdateUI();
                }
            });
        }
    }

    /********* 訊息顯示 ***********/
    private void ShowMsgDialog()
    {
        // Console-lost dialog. It cannot be cancelled, so the only way out is OK, which stops the
        // session and saves the results through the one-time guard in saveData.
        AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(this);
        MyAlertDialog.setTitle(R.string.console_is_disconnected_warning);
        MyAlertDialog.setMessage(R.string.ok);
        DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                // 停止接收運動資料
                mADFunction.Stop();
                saveData();
            }
        };
        /* 建立關於對畫框的返回值 */
        MyAlertDialog.setNeutralButton("OK", OkClick);
        MyAlertDialog.setCancelable(false);
        MyAlertDialog.show();
    }

    /*------------連接異常坐探－－－－－－－－－－－－－－*/
    private final BroadcastReceiver mReceiver = new BroadcastReceiver()
    {
        // Only the matching device matters. A dropped link to the console (nowbtmac), the adapter
        // turning off, or a wired timeout ends the session through ShowMsgDialog. A dropped strap
        // (DEVICEADDRESS) zeroes the heart rate and starts the reconnect loop one second later.
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            // Adapter state broadcasts carry no device, so only the ACL branches read this value.
            BluetoothDevice device = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

            if (BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED.equals(action))
            {
                System.out.println("BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED");
            }
            else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action))
            {
                Log.e("123", "斷線這裡1:" + settings.getString("nowbtmac", "") + " 斷線哪一個: " + device.getAddress());

                if (settings.getString("nowbtmac", "").equals(device.getAddress()))
                {
                    Bluebit.writeToFile("BluetoothDevice.ACTION_ACL_DISCONNECTED", null);
                    System.out.println("BluetoothDevice.ACTION_ACL_DISCONNECTED");
                    ShowMsgDialog();
                    Log.e("123", "斷線這裡2");

                }
                else if (settings.getString("DEVICEADDRESS", "").equals(device.getAddress()))
                {
                    btHrcValue = "0";

                    reHandler = new Handler();
                    reHandler.postDelayed(reRunnable, 1000);
                }
            }
            else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED))
            {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);

                switch (state)
                {
                    //藍牙關閉時
                    case BluetoothAdapter.STATE_OFF:
                    {
                        ShowMsgDialog();
                        break;
                    }
                }
            }
            else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action))
            {
            }
            else if (Intent.ACTION_HEADSET_PLUG.equals(action))
            {
                // A headset-plug state of 1 means something is plugged in, so wired communication
                // starts; any other state stops it.
                if (intent.getIntExtra("state", 0) == 1)
                {
                    mADFunction.startComwireComm();
                }
                else
                {
                    mADFunction.stopComwireComm();
                }
            }
            else if ("__Comwire__Connection__Timeout__".equals(action))
            {
                // The wired adapter is disconnected before the dialog, so no further data arrives
                // while the session is being saved.
                mADFunction.disconnectComWireAdapter();
                ShowMsgDialog();
            }
        }
    };

    //按下改變透明度
    View.OnTouchListener downtsp = new View.OnTouchListener()
    {
        // Dims a pressed view to half opacity and restores it on any other event. Returning false
        // lets the view's click listener still fire.
        public boolean onTouch(View v, MotionEvent event)
        {
            if (event.getAction() == MotionEvent.ACTION_DOWN)
            {
                v.setAlpha((float) 0.5);
            }
            else if (event.getAction() == MotionEvent.ACTION_UP)
            {
                v.setAlpha((float) 1);
            }
            else
            {
                v.setAlpha((float) 1);
            }
            return false;
        }
    };

    /**
     * While the web view has history, Back is handled here and consumed. At history index 1, the
     * start page is reloaded and history cleared instead of stepping back, unless the start page
     * is already showing; deeper entries step back once. Without web history, the key goes to the
     * default handling, which reaches the empty onBackPressed.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if ((webView2.canGoBack()) && (event.getKeyCode() == KeyEvent.KEYCODE_BACK))
        {
            WebBackForwardList mWebBackForwardList = webView2.copyBackForwardList();
            if (mWebBackForwardList.getCurrentIndex() == 1)
            {
                if (!webView2.getUrl().toString().equals(url))
                { // 如果網址與剛剛開始的網址不同
                    webView2.loadUrl(url);
                    webView2.clearHistory();
                    if (iqq == 1)
                    {

                    }
                    // iqq records that the start page was reloaded at index 1; a normal step back
                    // resets it to 0.
                    iqq = 1;
                }
            } else if (mWebBackForwardList.getCurrentIndex() != 0)
            {
                iqq = 0;
                webView2.goBack();
            }
            return true;
        } else
        {
            return super.onKeyDown(keyCode, event);
        }
    }

    int iqq = 0;

    /**
     * Handles the picker result for both video and audio through the same VideoView. A cancelled
     * pick leaves data null; the exception is caught and nothing changes. The file label shows the
     * URI's last path segment, so .../media/42 shows 42, and playback starts at once.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        try
        {
            Uri uri = data.getData();
            String uris[] = uri.toString().split("/");
            TextView textView248 = (TextView) findViewById(R.id.textView248);
            textView248.setText(uris[uris.length - 1]);   //取得檔名--------------

            MediaController mediaController = new MediaController(this);
            video.setOnCompletionListener(this);
            video.setOnErrorListener(this);
            video.setOnPreparedListener(this);
            video.setMediaController(mediaController);
            video.setVideoURI(uri);

            playpause = 1;
            handler.post(setsb);
            play.setImageResource(R.drawable.ic_pause_dark);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Starts playback and begins the once-a-second seek-bar refresh; every resume path in this
     * screen posts this Runnable.
     */
    Runnable setsb = new Runnable()
    {
        public void run()
        {
            video.start();
            handler.post(updatesb);
        }
    };

    /**
     * Copies the duration and position into the seek bar every 1000 ms until it is removed by
     * pause, completion, a mode switch or onDestroy. The maximum is reread on every tick, so a
     * newly picked file gets the right range.
     */
    Runnable updatesb = new Runnable()
    {

        public void run()// 影片播放時帶動progress bar
        {
            sb.setMax(video.getDuration());
            sb.setProgress(video.getCurrentPosition());
            handler.postDelayed(updatesb, 1000);
        }
    };

    /**
     * Resets playback state and stops the seek-bar refresh when the media reaches its end, so the
     * next play tap starts playback again through setsb.
     */
    @Override
    public void onCompletion(MediaPlayer mp)
    {
        Toast.makeText(this, getResources().getString(R.string.toast_txt15), Toast.LENGTH_LONG).show();
        playpause = 0;
        handler.removeCallbacks(updatesb);
        play.setImageResource(R.drawable.ic_play_dark);
    }

    /**
     * Returning true marks every playback error as handled, so VideoView shows no error dialog of
     * its own and no completion callback follows.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp)
    {

    }

    /**
     * Posts the current page as a bookmark for the account email stored in acc_str. It returns the
     * response body on HTTP 200, an empty string on other status codes and "x" on any exception,
     * and shuts the client down in finally.
     */
    public class MyAsyncTask extends AsyncTask<String, Integer, String>//收藏網址
    {
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params)
        {
            String string = "";
            BasicHttpParams httpParameters = new BasicHttpParams(); // 初始化HTTP连接参数
            // Both the connection and each socket read give up after 20 seconds, and the exception
            // path then returns "x".
            HttpConnectionParams.setConnectionTimeout(httpParameters, 20000); // 設定連接超時
            HttpConnectionParams.setSoTimeout(httpParameters, 20000); // 設定Socket超時

            // 建立HTTPPost對象
            HttpPost httpRequest = new HttpPost("https://favorites.example/app/savefavorurl.asp");
            List<NameValuePair> params1 = new ArrayList<>(); // 存放傳遞參數
            params1.add(new BasicNameValuePair("Email", settings.getString("acc_str", "")));
            params1.add(new BasicNameValuePair("ur_name", ur_name));
            params1.add(new BasicNameValuePair("ur_url", ur_url));
            DefaultHttpClient defaultHttpClient = new DefaultHttpClient(httpParameters);
            try
            {
                // 添入壓入資料内容
                httpRequest.setEntity(new UrlEncodedFormEntity(params1, "UTF-8"));
                // 取得HTTP response
                HttpResponse httpResponse = defaultHttpClient.execute(httpRequest);

                // 若狀態碼為200 ok
                if (httpResponse.getStatusLine().getStatusCode() == 200)
                {
                    //取出回應字串
                    string = EntityUtils.toString(httpResponse.getEntity());
                }
                return string;
            }
            catch (Exception e)
            {
                e.printStackTrace();
                string = "x";
                return string;
            }
            finally
            {
                defaultHttpClient.getConnectionManager().shutdown();
            }
        }


        @Override
        protected void onProgressUpdate(Integer... values)
        {
            super.onProgressUpdate(values);
        }


        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            // On failure, the save panel reappears so the user can retry with the same name.
            if ("x".equals(result))
            {
                save.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Fetches the account's bookmarks and, on the UI thread, turns the reply into the favourites
     * list and its click handlers.
     */
    public class MyAsyncTask2 extends AsyncTask<String, Integer, String>//顯示收藏網址
    {
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params)
        {
            String string = "";
            BasicHttpParams httpParameters = new BasicHttpParams(); // 初始化HTTP连接参数
            HttpConnectionParams.setConnectionTimeout(httpParameters, 20000); // 設定連接超時
            HttpConnectionParams.setSoTimeout(httpParameters, 20000); // 設定Socket超時
            // 建立HTTPPost對象
            HttpPost httpRequest = new HttpPost("https://favorites.example/app/getfavorurl.asp");
            List<NameValuePair> params1 = new ArrayList<>(); // 存放傳遞參數
            params1.add(new BasicNameValuePair("Email", settings.getString("acc_str", "")));
            DefaultHttpClient defaultHttpClient = new DefaultHttpClient(httpParameters);
            try
            {
                // 添入壓入資料内容
                httpRequest.setEntity(new UrlEncodedFormEntity(params1, "UTF-8"));
                // 取得HTTP response
                HttpResponse httpResponse = defaultHttpClient.execute(httpRequest);

                // 若狀態碼為200 ok
                if (httpResponse.getStatusLine().getStatusCode() == 200)
                {
                    //取出回應字串
                    string = EntityUtils.toString(httpResponse.getEntity());
                }
                return string;
            }
            catch (Exception e)
            {
                e.printStackTrace();
                string = "x";
                return string;
            }
            finally
            {
                defaultHttpClient.getConnectionManager().shutdown();
            }
        }


        @Override
        protected void onProgressUpdate(Integer... values)
        {
            super.onProgressUpdate(values);
        }


        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            String mpsid;
            String mpsSubject;
            String mpsKM;

            final ArrayList<ArrayList<String>> alnE = new ArrayList<>();
            try
            {
                // The reply must be a JSON array of objects with urid, ur_name and ur_url, and
                // each becomes a row [id, name, url] for the adapter. A failed request returns "x"
                // or an empty string; neither parses, so the catch leaves the bookmark panel
                // hidden.
                JSONArray jsonArray = new JSONArray(result);
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    mpsid = jsonObject.getString("urid");
                    mpsSubject = jsonObject.getString("ur_name");
                    mpsKM = jsonObject.getString("ur_url");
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
                    public void onClick(View v)
                    {
                        favorite.setVisibility(View.GONE);
                    }
                });

                adapter = new Adapter_media_favorite(StepperQuickStart.this, alnE);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                    {
                        // Row index 2 is the URL; the page opens in the embedded web view and the
                        // list closes.
                        webView2.loadUrl(alnE.get(position).get(2));
                        favorite.setVisibility(View.GONE);
                    }
                });

                listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
                    {
                        // Row index 0 is the bookmark id; it is stored in urid for MyAsyncTask01,
                        // so only one deletion can be pending at a time.
                        urid = alnE.get(position).get(0);//取消收藏網址ID
                        AlertDialog.Builder builder = new AlertDialog.Builder(StepperQuickStart.this);
                        builder.setMessage(getString(R.string.AlertIsdel))
                                .setPositiveButton(getString(R.string.AlertYES), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id)
                                    {
                                        ayt01 = new MyAsyncTask01();
                                        ayt01.execute();
                                    }
                                })
                                .setNegativeButton(getString(R.string.AlertNO), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id)
                                    {
                                        dialog.dismiss();
                                    }
                                });
                        // Kept in the shared dialog field, so MyAsyncTask01 can dismiss this
                        // dialog when the deletion succeeds.
                        dialog = builder.create();
                        dialog.show();
                        return true;
                    }
                });
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    MyAsyncTask2 ayt2;
    MyAsyncTask01 ayt01;

    /**
     * Deletes the bookmark whose id is in urid. Any result except "x" dismisses the confirmation
     * dialog; this task does not refresh the list shown on screen.
     */
    public class MyAsyncTask01 extends AsyncTask<String, Integer, String>//取消收藏
    {
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params)
        {
            String string = "";
            BasicHttpParams httpParameters = new BasicHttpParams(); // 初始化HTTP连接参数
            HttpConnectionParams.setConnectionTimeout(httpParameters, 20000); // 設定連接超時
            HttpConnectionParams.setSoTimeout(httpParameters, 20000); // 設定Socket超時

            // 建立HTTPPost對象
            HttpPost httpRequest = new HttpPost("https://favorites.example/app/delfavorurl.asp");
            List<NameValuePair> params1 = new ArrayList<>(); // 存放傳遞參數
            params1.add(new BasicNameValuePair("Email", settings.getString("acc_str", "")));
            params1.add(new BasicNameValuePair("urid", urid));
            DefaultHttpClient defaultHttpClient = new DefaultHttpClient(httpParameters);
            try
            {
                // 添入壓入資料内容
                httpRequest.setEntity(new UrlEncodedFormEntity(params1, "UTF-8"));
                // 取得HTTP response
                HttpResponse httpResponse = defaultHttpClient.execute(httpRequest);

                // 若狀態碼為200 ok
                if (httpResponse.getStatusLine().getStatusCode() == 200)
                {
                    //取出回應字串
                    string = EntityUtils.toString(httpResponse.getEntity());
                }
                return string;
            }
            catch (Exception e)
            {
                e.printStackTrace();
                string = "x";
                return string;
            }
            finally
            {
                defaultHttpClient.getConnectionManager().shutdown();
            }
        }


        @Override
        protected void onProgressUpdate(Integer... values)
        {
            super.onProgressUpdate(values);
        }


        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            if (!"x".equals(result))
            {
                dialog.dismiss();
            }
        }
    }

    private void updateConnectionState(final int resourceId)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
            }
        });
    }

    /**
     * Reconnect loop for the heart-rate strap. It stops once the GATT receiver sets isConnected;
     * otherwise it drops the current sensor, asks the bound service to reconnect and tries again
     * every 3 seconds. Pending copies are removed first, so only one chain runs.
     */
    final Runnable reRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            if (isConnected)
            {
                reHandler.removeCallbacks(reRunnable);
            }
            else
            {
                reHandler.removeCallbacks(reRunnable);

                heartRateSensor = null;
                if (bleService != null)
                {
                    bleService.connect(deviceAddress);
                }
                reHandler.postDelayed(reRunnable, 3000);
            }
        }
    };

    Handler reHandler;

    /**
     * Sends the chosen level to the console once the 2-second debounce after the plus and minus
     * taps has passed.
     */
    final Runnable runnableinit = new Runnable()
    {
        public void run()
        {
            mADFunction.SetRideLoad(progress);
            mHandlerinit.removeCallbacks(this);
        }
    };

    /**
     * Needs gattServiceAdapter from displayGattServices and returns false until it is set. The
     * sensor is looked up by the service UUID of the heart-rate characteristic: an unknown service
     * gets a single characteristic read, while a known one is switched on through
     * bleService.enableSensor after any previous sensor is switched off. When the found sensor is
     * already the current one, it is simply enabled again.
     */
    private boolean enableHeartRateSensor()
    {
        boolean success = false;
        BluetoothGattCharacteristic characteristic;
        if (gattServiceAdapter != null)
        {
            characteristic = gattServiceAdapter.getHeartRateCharacteristic();
            BleSensor<?> sensor = BleSensors.getSensor(characteristic.getService().getUuid().toString());

            if (heartRateSensor != null)
            {
                bleService.enableSensor(heartRateSensor, false);
            }

            if (sensor == null)
            {
                bleService.readCharacteristic(characteristic);
                success = true;
            }
            else
            {
                if (sensor == heartRateSensor)
                {
                    bleService.enableSensor(heartRateSensor, true);
                    success = true;
                }
                else
                {
                    heartRateSensor = sensor;
                    bleService.enableSensor(heartRateSensor, true);
                    success = true;
                }
            }
        }
        return success;
    }

    /**
     * A null service list leaves the previous adapter in place.
     */
    private void displayGattServices(List<BluetoothGattService> gattServices)
    {
        if (gattServices != null)
        {
            gattServiceAdapter = new BleServicesAdapter(this, gattServices);
        }
    }

    /**
     * Data from the heart-rate service UUID updates btHrcValue; data from any other service resets
     * it to "0", which UpdateUI treats as no strap reading. A null payload leaves the value
     * unchanged.
     */
    private void displayData(String uuid, String data)
    {
        if (data != null)
        {
            if (uuid.equals(BleHeartRateSensor.getServiceUUIDString()))
            {
                btHrcValue = data;
            }
            else
            {
                btHrcValue = "0";
            }
        }
    }

    /**
     * Lists the four BleService actions that gattUpdateReceiver handles; adding a new action
     * requires changes both here and in that receiver.
     */
    private static IntentFilter makeGattUpdateIntentFilter()
    {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BleService.ACTION_GATT_CONNECTED);
        intentFilter.addAction(BleService.ACTION_GATT_DISCONNECTED);
        intentFilter.addAction(BleService.ACTION_GATT_SERVICES_DISCOVERED);
        intentFilter.addAction(BleService.ACTION_DATA_AVAILABLE);
        return intentFilter;
    }
}
