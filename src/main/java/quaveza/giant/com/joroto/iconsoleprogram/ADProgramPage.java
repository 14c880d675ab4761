/*
 * Runs one programmed workout on a connected fitness console. The screen shows live time,
 * distance, speed, pulse, watts, rpm and load, and it sets the ride load step by step from a
 * built-in 20-step profile. A 500 ms timer runs UpdateUI2 on the UI thread. UpdateUI2 reads the
 * shared ADSportData values, refreshes the views, running averages and maxima, picks the current
 * segment and sends load changes through ADFunction. Start, pause and stop go through ADFunction,
 * and the console's sport status then corrects the button state. Stopping, a reached target or a
 * lost connection all end in saveData, which passes the totals to the summary screen once. Beside
 * the workout the page hosts a picked video or audio player, a web view with favourites kept on a
 * server, and an optional Bluetooth heart rate monitor reached through BleService, which it
 * reconnects when the link drops.
 */
package quaveza.giant.com.joroto.iconsoleprogram;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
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
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import quaveza.giant.com.joroto.ADApplication;
import quaveza.giant.com.joroto.Activity_sportresult;
import quaveza.giant.com.joroto.Adapter_media_favorite;
import quaveza.giant.com.joroto.BThrc.BleService;
import quaveza.giant.com.joroto.BThrc.adapters.BleServicesAdapter;
import quaveza.giant.com.joroto.BThrc.sensor.BleHeartRateSensor;
import quaveza.giant.com.joroto.BThrc.sensor.BleSensor;
import quaveza.giant.com.joroto.BThrc.sensor.BleSensors;
import quaveza.giant.com.joroto.ContentFragment;
import quaveza.giant.com.joroto.IRunningComponent.ADArcImageView;
import quaveza.giant.com.joroto.R;
import quaveza.giant.com.joroto.change;
import quaveza.giant.com.joroto.quickstart.CircleProgressView;

import com.cynovia.cyapi.ADBluetoothService;
import com.cynovia.cyapi.ADFunction;
import com.cynovia.cyapi.ADSportData;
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
 * The activity is itself the orientation sensor listener and the completion, error and prepared
 * listener for the picked media. The layout, the console link and the heart rate service are all
 * wired up in onCreate.
 */
public class ADProgramPage extends Activity implements SensorEventListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {
    private static final String TAG = "ADQuickStart";
    private static final boolean D = true;
    /**
     * Static play state read and written by every media handler: 1 after a play request, 0 once
     * playback is paused, finished or switched away. The play button toggles on this value.
     */
    public static int playpause = 0;
    ImageView StartButton, pause, stop;
    TextView textView421, textView424, textView425, textView426, textView428, textView429, textView478, textView446, textView447;
    Handler mHandler;
    int mStratProgress;
    ArrayList<Integer> mArrayList = new ArrayList<Integer>();
    /**
     * Twelve program profiles of 20 load steps each, used when the console reports a MaxLoad of
     * 16. getProgram picks a row by the profile index from the launch intent. UpdateUI2 then adds
     * the load seek bar's offset to the step of the current segment.
     */
    int[][] MaxLoad16 = {
            {1, 1, 5, 5, 7, 7, 7, 9, 9, 7, 7, 9, 9, 7, 7, 7, 5, 5, 1, 1,},
            {1, 5, 9, 1, 5, 9, 1, 5, 9, 1, 5, 9, 1, 5, 9, 1, 5, 9, 3, 3,},
            {1, 3, 5, 7, 9, 1, 3, 5, 7, 9, 1, 3, 5, 7, 9, 1, 3, 5, 7, 9,},
            {1, 1, 3, 3, 5, 5, 7, 7, 9, 9, 9, 5, 5, 7, 7, 7, 5, 5, 1, 1,},
            {1, 1, 1, 3, 3, 5, 5, 5, 7, 7, 9, 9, 5, 5, 3, 3, 3, 3, 1, 1,},
            {1, 1, 1, 1, 3, 3, 3, 3, 5, 5, 5, 5, 7, 7, 7, 7, 9, 9, 9, 9,},
            {1, 1, 5, 5, 1, 1, 9, 9, 1, 1, 5, 5, 1, 1, 9, 9, 1, 1, 5, 5,},
            {1, 1, 3, 3, 5, 5, 7, 7, 7, 9, 9, 5, 5, 5, 3, 3, 3, 1, 1, 1,},
            {1, 1, 3, 3, 1, 1, 5, 5, 3, 3, 7, 7, 7, 5, 5, 9, 9, 9, 5, 5,},
            {1, 1, 1, 3, 3, 3, 3, 3, 9, 9, 9, 9, 9, 9, 5, 5, 5, 5, 5, 5,},
            {1, 1, 5, 5, 5, 5, 5, 1, 1, 1, 9, 9, 9, 9, 9, 9, 1, 1, 1, 1,},
            {1, 1, 9, 9, 9, 1, 1, 9, 9, 9, 1, 1, 9, 9, 9, 1, 1, 9, 9, 9,},
    };
    /**
     * The same twelve profiles scaled for a MaxLoad of 24. Each row keeps the shape of its
     * MaxLoad16 row; for example, steps 1, 5, 7, 9 in row 0 become 1, 7, 10, 13 here.
     */
    int[][] MaxLoad24 = {
            {1, 1, 7, 7, 10, 10, 10, 13, 13, 10, 10, 13, 13, 10, 10, 10, 7, 7, 1, 1,},
            {1, 7, 13, 1, 7, 13, 1, 7, 13, 1, 7, 13, 1, 7, 13, 1, 7, 13, 4, 4},
            {1, 4, 7, 10, 13, 1, 4, 7, 10, 13, 1, 4, 7, 10, 13, 1, 4, 7, 10, 13},
            {1, 1, 4, 4, 7, 7, 10, 10, 13, 13, 13, 7, 7, 10, 10, 10, 7, 7, 1, 1,},
            {1, 1, 1, 4, 4, 7, 7, 7, 10, 10, 13, 13, 7, 7, 4, 4, 4, 4, 1, 1,},
            {1, 1, 1, 1, 4, 4, 4, 4, 7, 7, 7, 7, 10, 10, 10, 10, 13, 13, 13, 13},
            {1, 1, 7, 7, 1, 1, 13, 13, 1, 1, 7, 7, 1, 1, 13, 13, 1, 1, 7, 7},
            {1, 1, 4, 4, 7, 7, 10, 10, 10, 13, 13, 7, 7, 7, 4, 4, 4, 1, 1, 1,},
            {1, 1, 4, 4, 1, 1, 7, 7, 4, 4, 10, 10, 10, 7, 7, 13, 13, 13, 7, 7,},
            {1, 1, 1, 4, 4, 4, 4, 4, 13, 13, 13, 13, 13, 13, 7, 7, 7, 7, 7, 7,},
            {1, 1, 7, 7, 7, 7, 7, 1, 1, 1, 13, 13, 13, 13, 13, 13, 1, 1, 1, 1,},
            {1, 1, 13, 13, 13, 1, 1, 13, 13, 13, 1, 1, 13, 13, 13, 1, 1, 13, 13, 13,},
    };
    /**
     * The same profiles for any other MaxLoad. getProgram falls through to this table for every
     * value except 16 and 24.
     */
    int[][] MaxLoad32 = {
            {1, 1, 10, 10, 14, 14, 14, 18, 18, 14, 14, 18, 18, 14, 14, 14, 10, 10, 1, 1,},
            {1, 10, 18, 1, 10, 18, 1, 10, 18, 1, 10, 18, 1, 10, 18, 1, 10, 18, 6, 6},
            {1, 6, 10, 14, 18, 1, 6, 10, 14, 18, 1, 6, 10, 14, 18, 1, 6, 10, 14, 18},
            {1, 1, 6, 6, 10, 10, 14, 14, 18, 18, 18, 10, 10, 14, 14, 14, 10, 10, 1, 1,},
            {1, 1, 1, 6, 6, 10, 10, 10, 14, 14, 18, 18, 10, 10, 6, 6, 6, 6, 1, 1,},
            {1, 1, 1, 1, 6, 6, 6, 6, 10, 10, 10, 10, 14, 14, 14, 14, 18, 18, 18, 18},
            {1, 1, 10, 10, 1, 1, 18, 18, 1, 1, 10, 10, 1, 1, 18, 18, 1, 1, 10, 10},
            {1, 1, 6, 6, 10, 10, 14, 14, 14, 18, 18, 10, 10, 10, 6, 6, 6, 1, 1, 1,},
            {1, 1, 6, 6, 1, 1, 10, 10, 6, 6, 14, 14, 14, 10, 10, 18, 18, 18, 10, 10,},
            {1, 1, 1, 6, 6, 6, 6, 6, 18, 18, 18, 18, 18, 18, 10, 10, 10, 10, 10, 10,},
            {1, 1, 10, 10, 10, 10, 10, 1, 1, 1, 18, 18, 18, 18, 18, 18, 1, 1, 1, 1,},
            {1, 1, 18, 18, 18, 1, 1, 18, 18, 18, 1, 1, 18, 18, 18, 1, 1, 18, 18, 18,},
    };
    /**
     * Profile names, in the same order as the rows of the three load tables.
     */
    String[] mString = {"Peak", "Longitudinal Valley", "Valley", "Peak Hill", "Hill Cliff", "High Land", "Canyon",
            "Hill Valley", "Hills", "Mountain", "High Land Valley", "High Land Longitudinal Valley"};
    int mMaxProgress;
    int mProgress;
    int mprogress;
    int mprogress2;
    String fnUnit;
    ProgressDialog progressBar;
    int select;
    private static Bitmap imageOriginal, imageScaled;
    private static Matrix matrix;
    double maxSpeed;
    double mDistance;
    int mCalories;
    SharedPreferences settings;
    private ImageView mDotBackground;
    Intent mIntent;
    private CircleProgressView mCircleBar;
    int dotBackgroundWidth;
    int dotBackgroundHeight;
    private ImageView dialer;
    String PREFS_NAME = "ProfileData";
    ProgressBar mProgressBar;
    private int dialerHeight, dialerWidth;
    private boolean[] quadrantTouched;
    private boolean allowRotating;
    private SoundPool soundPool;
    private int clickSoundId;
    ADArcImageView mADArcImageView;
    TextView txt1;
    RelativeLayout menu_img, media;
    LinearLayout save;
    LinearLayout llGeneralMode1, llGeneralMode2, llMediaMode1, llMediaMode2, llStart, llPause, llStop, llViedoTitle, llWebTitle;
    LinearLayout ibmode1;
    RelativeLayout relirh01, relirh04;
    /**
     * mStartTime stays null until the first start, so the one-time setup in the start handlers
     * runs once per workout.
     */
    String mStartTime = null, mEndTime = null;
    int times = 1;
    int profile;
    private int TargetTime = 0, TargetDistance = 0, TargetCalories = 0;
    int mTimeMinute, mTimeSecond;
    private TextView mediaplay;
    int Progressint;
    EditText et1, Edit;
    Button button23;
    AudioManager audiomanage;
    int maxVolume, currentVolume;
    LinearLayout menu, menu1, menu2;
    VideoView video, videoView2;
    SeekBar sb, sb2;
    WebView webView2;
    ImageView play;
    TextView tv2, tv11;
    TextView textView301;
    TextView vedio1, vedio2, vedio3, web1, web2, web3, web4;
    /**
     * cgWeb is 1 while the video panel is active and 0 while the web panel is. whichMedia is 0 for
     * a picked video and 1 for audio.
     */
    int cgWeb = 1, whichMedia = 0;
    /**
     * True only between a start and a pause or stop. UpdateUI2 adds to the averages and maxima
     * only while it is set, so paused ticks do not pull the averages down.
     */
    boolean Loadflaf = true;
    boolean mediastate = true, selectstate = true;
    Handler handler = new Handler();

    /**
     * Null until the first start. A non-null timer stops a later start from scheduling a second
     * one, and saveData and onDestroy cancel it and set it back to null.
     */
    private Timer mRefreshUI2 = null;
    Handler time99Handler;
    boolean isTime99;
    AlertDialog dialog;
    String mMachineTypeString;
    String mUnit;
    String url, ur_url, ur_name, slogan, startTime, startTime2, endTime, urid;
    int caloriessum = 0;
    ADBluetoothService mADBluetoothService;
    ADFunction mADFunction;

    private TextView mImageViewDistanceUnit = null;
    private TextView mImageViewSpeedUnit = null;
    int lineWidth;
    /**
     * Elapsed seconds copied from the console. Once it reaches 5999 (99:59), runnableTime99 takes
     * over the count and the display.
     */
    int time99 = 0;
    ListView listView;
    Adapter_media_favorite adapter;
    RelativeLayout favorite;
    MyAsyncTask01 ayt01;
    MyAsyncTask2 ayt2;
    ADProgramLoadSeekBar mADProgramLoadSeekBar;
    /**
     * second holds the last segment index whose load was sent. second2 counts the ticks during
     * which a target has read zero.
     */
    int second = 0, second2 = 0;
    int start = 0;
    private boolean mOnStartTouch = false;
    /**
     * Running sums and sample counts; each average is sum divided by count, recomputed on every
     * counted tick.
     */
    double countWATT, sumWATT, countSpeedNumber, sumSpeedNumber, countPulse, sumPulse, countRpm, sumRpm, countLevel, sumLevel;
    int avgWATT, avgPulse, avgRpm, mRPM = 0, mPulse = 0, avgLevel, maxLevel = 0;
    /**
     * The console's calorie value from the previous tick, used to add only the change to
     * caloriessum.
     */
    int siic = 0;
    double avgSpeedNumber = 0;
    int maxPulse = 0, maxRpm = 0, maxWatt = 0;
    /**
     * Set in onPause and cleared in onResume. ShowMsgDialog posts a notification only while it is
     * true.
     */
    boolean bInBackground = false;

    private BleService bleService;
    private BleServicesAdapter gattServiceAdapter;
    private BleSensor<?> heartRateSensor;
    private boolean isConnected = false;
    /**
     * Latest heart rate text from the Bluetooth monitor. "0" means no reading, and UpdateUI2 then
     * uses the console pulse instead.
     */
    String btHrcValue = "0";
    Handler reHandler;
    /**
     * Set once by saveData so the summary is launched only once, whichever of the several stop
     * paths arrives first.
     */
    boolean bDataSaved = false;

    /**
     * Watches Bluetooth link and adapter events. Losing the console or switching Bluetooth off
     * ends in the stop dialog, while losing the heart rate monitor only starts a reconnect loop.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

            if (BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED.equals(action)) {
                System.out.println("BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED");

            } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                // The console itself disconnected
                if (settings.getString("nowbtmac", "").equals(device.getAddress())) {
                    // The console's own link dropped. The event is logged with
                    // Bluebit.writeToFile, and ShowMsgDialog asks the user to confirm; its OK
                    // stops the workout and saves.
                    Bluebit.writeToFile("BluetoothDevice.ACTION_ACL_DISCONNECTED", null);
                    ShowMsgDialog();
                } else if (settings.getString("DEVICEADDRESS", "").equals(device.getAddress())) { // Bluetooth HRC
                    // The heart rate monitor dropped. The value is reset to "0" so UpdateUI2 falls
                    // back to the console pulse, and reRunnable tries to reconnect after 1 s.
                    btHrcValue = "0";
                    reHandler = new Handler();
                    reHandler.postDelayed(reRunnable, 1000);
                }
            } else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // Only STATE_OFF is acted on; turning the adapter off is handled the same way as
                // losing the console.
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        ShowMsgDialog();
                        break;
                    default:
                        break;
                }
            } else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
            }
        }
    };

    /**
     * Registers for the first orientation sensor, if there is one; with none the screen
     * orientation is left alone. onResume calls this and onPause unregisters.
     */
    protected void SetSensor() {
        List<Sensor> mList = sensorManager.getSensorList(Sensor.TYPE_ORIENTATION);
        if (mList.size() > 0) {
            sensorManager.registerListener(this, mList.get(0), SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    private SensorManager sensorManager;

    /**
     * Tablets read values[0] and choose between the two landscape modes; phones read values[1] and
     * choose between portrait and reverse portrait. Readings between -1 and 1 leave the
     * orientation as it is: for example, values[1] = 0.5 changes nothing, and 2.0 selects reverse
     * portrait.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] values = event.values;
        if (ADApplication.isTablet(this)) {
            if (values[0] > 1)
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            else if (values[0] < -1)
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        } else {
            if (values[1] > 1)
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
            else if (values[1] < -1)
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @SuppressLint("HandlerLeak")
    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the display on for the whole workout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_adprogram_page);

        // From Lollipop on, the status bar is painted black. The flag is cleared and set again
        // before the colour is applied.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.parseColor("#000000"));
        }

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

        // Preferences read throughout the page. view_km and view_cal pick the display units,
        // isHRCBt turns on the Bluetooth heart rate path, and nowbtmac and DEVICEADDRESS identify
        // the console and the monitor.
        settings = getSharedPreferences("Fit_HI_WAY", MODE_PRIVATE);
        mMachineTypeString = settings.getString("MachineType", "");
        mUnit = settings.getString("Unit", "");
        // The launching intent must carry extras, or getExtras returns null and this line throws.
        // profile indexes a row of the load tables, and a target of 0 means no target of that
        // kind.
        Bundle mBundle = getIntent().getExtras();
        profile = mBundle.getInt("profile");
        TargetTime = mBundle.getInt("Time_Minute");
        TargetDistance = mBundle.getInt("Distance");
        TargetCalories = mBundle.getInt("Cal");

        mImageViewDistanceUnit = (TextView) findViewById(R.id.textView474);
        mImageViewSpeedUnit = (TextView) findViewById(R.id.textView473);

        textView447 = (TextView) findViewById(R.id.textView447);

        // ADFunction drives the console through the shared service from ContentFragment. Distance
        // is always requested in KM, and the display converts it later through change according to
        // view_km.
        mADFunction = new ADFunction();
        mADBluetoothService = ContentFragment.mADBluetoothService;
        mADFunction.SetADFunction(mADBluetoothService);
        mADFunction.SetDistanceType("KM");

        if (settings.getInt("view_km", 0) == 0) {
            mImageViewDistanceUnit.setText(R.string.mapmode_execution_1r_txt8);
            mImageViewSpeedUnit.setText(R.string.mapmode_execution_1c_txt12);
        } else {
            mImageViewDistanceUnit.setText(R.string.distance_imperial_unit);
            mImageViewSpeedUnit.setText(R.string.speed_imperial_unit);
        }
        if (settings.getInt("view_cal", 0) == 0)
            textView447.setText(getResources().getString(R.string.mapmode_execution_1c_txt11));
        else textView447.setText(getResources().getString(R.string.systemset_txt18));

        StartButton = (ImageView) findViewById(R.id.imageView119);
        pause = (ImageView) findViewById(R.id.imageView120);
        stop = (ImageView) findViewById(R.id.imageView121);

        pause.setEnabled(false);
        stop.setEnabled(false);

        textView421 = (TextView) findViewById(R.id.textView421);
        textView424 = (TextView) findViewById(R.id.textView424);
        textView425 = (TextView) findViewById(R.id.textView425);
        textView426 = (TextView) findViewById(R.id.textView426);
        textView428 = (TextView) findViewById(R.id.textView428);
        textView429 = (TextView) findViewById(R.id.textView429);
        textView478 = (TextView) findViewById(R.id.textView478);
        textView446 = (TextView) findViewById(R.id.textView446);
        // Highlight the values that have a target
        if (TargetTime > 0)
            textView421.setTextColor(Color.parseColor("#ffff00"));

        if (TargetDistance > 0)
            textView424.setTextColor(Color.parseColor("#ffff00"));

        if (TargetCalories > 0)
            textView446.setTextColor(Color.parseColor("#ffff00"));

        SpannableString mSpannableStringSpeed = new SpannableString(getString(R.string.speed_metric_unit) + " ");
        mSpannableStringSpeed.setSpan(new StyleSpan(Typeface.ITALIC), 0, mSpannableStringSpeed.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        SpannableString mSpannableStringBPM = new SpannableString("BPM");
        mSpannableStringBPM.setSpan(new StyleSpan(Typeface.ITALIC), 0, 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        // The receiver is registered for these four events here; onDestroy unregisters it only
        // when the console service reference is non-null.
        IntentFilter intent = new IntentFilter();
        intent.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
        intent.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        intent.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        intent.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(mReceiver, intent);

        // BleService is bound only when the heart rate option is on. onDestroy unbinds under the
        // same preference, so the two calls stay paired as long as the preference does not change
        // while the page is open.
        if (settings.getBoolean("isHRCBt", false)) {
            Intent gattServiceIntent = new Intent(this, BleService.class);
            bindService(gattServiceIntent, serviceConnection, BIND_AUTO_CREATE);
        }

        // Start or resume. The first press records the start time, sends the targets with
        // OtherMode and marks the seek bar as started. Every press sends Start and makes sure the
        // refresh timer is running.
        StartButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                if (mStartTime == null) {
                    final Date now = new Date();
                    final SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");
                    mStartTime = sdf2.format(now);

                    mADFunction.OtherMode(TargetTime, TargetDistance, TargetCalories);
                    // mADProgramLoadSeekBar is assigned only in the first global layout callback,
                    // so a press before the first layout would find it null.
                    mADProgramLoadSeekBar.setStart();
                }
                mADFunction.Start();

                // The null check keeps a single Timer across pause and resume. Each tick runs
                // RefreshUI2 every 500 ms, starting at once.
                if (mRefreshUI2 == null) {
                    mRefreshUI2 = new Timer();
                    mRefreshUI2.schedule(new RefreshUI2(), 0, 500); // 500ms
                }

                Loadflaf = true;

                // All three image buttons are disabled here. UpdateUI2 re-enables the right ones
                // on the next tick, once the console reports a status and some elapsed time.
                pause.setEnabled(false);
                StartButton.setEnabled(false);
                stop.setEnabled(false);
                StartButton.setImageResource(R.drawable.startde);
                pause.setImageResource(R.drawable.ss11);
                stop.setImageResource(R.drawable.ss12);

                llStart.setEnabled(false);
                llPause.setEnabled(true);
                llStop.setEnabled(true);
                llStart.setBackgroundColor(Color.parseColor("#96000000"));
                llPause.setBackgroundColor(Color.TRANSPARENT);
                llStop.setBackgroundColor(Color.TRANSPARENT);
            }
        });

        // Pausing clears Loadflaf so statistics stop accumulating. The timer keeps running, so the
        // display still follows the console.
        pause.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                mADFunction.Pause();

                pause.setEnabled(false);
                StartButton.setEnabled(false);
                stop.setEnabled(false);
                Loadflaf = false;

                StartButton.setImageResource(R.drawable.ss10);
                pause.setImageResource(R.drawable.pausede);
                stop.setImageResource(R.drawable.ss12);

                llStart.setEnabled(true);
                llPause.setEnabled(false);
                llStop.setEnabled(true);
                llStart.setBackgroundColor(Color.TRANSPARENT);
                llPause.setBackgroundColor(Color.parseColor("#96000000"));
            }
        });

        // Stops the console and saves. If UpdateUI2 also sees status 2 on a later tick, its
        // saveData call returns early on bDataSaved.
        stop.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                StartButton.setEnabled(false);
                pause.setEnabled(false);
                stop.setEnabled(false);

                mADFunction.Stop();

                saveData();
                Loadflaf = false;

            }
        });

        // The seek bar needs the measured size of its background image, which is known only after
        // layout, so its setup waits for the first global layout.
        mDotBackground = (ImageView) findViewById(R.id.ADProgramLoadSeekBar_background);
        ViewTreeObserver vto2 = mDotBackground.getViewTreeObserver();
        vto2.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                dotBackgroundWidth = mDotBackground.getMeasuredWidth();
                dotBackgroundHeight = mDotBackground.getMeasuredHeight();
                // Removing the listener makes the measurement and the seek bar setup run exactly
                // once.
                mDotBackground.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                mADProgramLoadSeekBar = (ADProgramLoadSeekBar) findViewById(R.id.ADProgramLoadSeekBar);

                // The seek bar's range is the console's MaxLoad, and its progress is the offset
                // added to each program step; 0 leaves the program values unchanged.
                mADProgramLoadSeekBar.setMax(ADSportData.MaxLoad);
                mADProgramLoadSeekBar.setProgram(ADSportData.MaxLoad, profile, dotBackgroundWidth, dotBackgroundHeight);
                mADProgramLoadSeekBar.setProgress(0);
                mADProgramLoadSeekBar.setTheProgress(0);
                mADProgramLoadSeekBar.setOnSeekBarChangeListener(new yourListener());

            }
        });

        mCircleBar = (CircleProgressView) findViewById(R.id.viewCP01);
        mCircleBar.setProgress(0);

        // Daily goal from the preferences: fnFinalValue_day is the amount already done and
        // fnValue_day is the goal, both in fnUnit.
        fnUnit = settings.getString("fnUnit", "");
        // Commas become dots so values saved with a decimal comma still parse. For example, "12,7"
        // becomes 12.7, which is truncated to 12.
        mProgress = (int) Float.parseFloat(settings.getString("fnFinalValue_day", "0").replace(",", "."));
        mMaxProgress = (int) Float.parseFloat(settings.getString("fnValue_day", "0").replace(",", "."));
        if (mMaxProgress == 0) {
            Progressint = 0;
        } else {
            // The integer division happens before Math.round, so the result is already truncated.
            // For example, 7 done out of 9 gives 700 / 9 = 77.
            Progressint = Math.round(mProgress * 100 / mMaxProgress);
        }
        // The percentage is split into bands of 20, each with its own slogan, and 100 or more is
        // clamped to 100. A negative value matches no band and leaves slogan as it was.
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
        mCircleBar.setProgress(Progressint);

        llGeneralMode1 = (LinearLayout) findViewById(R.id.llGeneralMode1);
        llGeneralMode2 = (LinearLayout) findViewById(R.id.llGeneralMode2);
        llMediaMode1 = (LinearLayout) findViewById(R.id.llMediaMode1);
        llMediaMode2 = (LinearLayout) findViewById(R.id.llMediaMode2);

        llStart = (LinearLayout) findViewById(R.id.llStart);
        llPause = (LinearLayout) findViewById(R.id.llPause);
        llStop = (LinearLayout) findViewById(R.id.llStop);

        relirh04 = (RelativeLayout) findViewById(R.id.relirh04);
        relirh01 = (RelativeLayout) findViewById(R.id.relirh01);

        ibmode1 = (LinearLayout) findViewById(R.id.ibmode1);

        // Same start logic as StartButton, for the larger layout area around it.
        llStart.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (mStartTime == null) {
                    final Date now = new Date();
                    final SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");
                    mStartTime = sdf2.format(now);

                    mADFunction.OtherMode(TargetTime, TargetDistance, TargetCalories);
                    mADProgramLoadSeekBar.setStart();
                }

                mADFunction.Start();

                if (mRefreshUI2 == null) {
                    mRefreshUI2 = new Timer();
                    mRefreshUI2.schedule(new RefreshUI2(), 0, 500); // 500ms
                }

                Loadflaf = true;
                pause.setEnabled(false);
                StartButton.setEnabled(false);
                stop.setEnabled(false);
                StartButton.setImageResource(R.drawable.startde);
                pause.setImageResource(R.drawable.ss11);
                stop.setImageResource(R.drawable.ss12);

                llStart.setEnabled(false);
                llPause.setEnabled(true);
                llStop.setEnabled(true);
                llStart.setBackgroundColor(Color.parseColor("#96000000"));
                llPause.setBackgroundColor(Color.TRANSPARENT);
                llStop.setBackgroundColor(Color.TRANSPARENT);
            }
        });

        // Unlike the image pause button, this handler enables start and stop straight away instead
        // of waiting for UpdateUI2.
        llPause.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                Loadflaf = false;

                mADFunction.Pause();

                StartButton.setEnabled(true);
                pause.setEnabled(false);
                stop.setEnabled(true);
                StartButton.setImageResource(R.drawable.ss10);
                pause.setImageResource(R.drawable.pausede);
                stop.setImageResource(R.drawable.ss12);

                llStart.setEnabled(true);
                llPause.setEnabled(false);
                llStop.setEnabled(true);
                llStart.setBackgroundColor(Color.TRANSPARENT);
                llPause.setBackgroundColor(Color.parseColor("#96000000"));
            }
        });

        // Stop from the layout area. saveData cancels the timer and opens the summary.
        llStop.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Loadflaf = false;

                mADFunction.Stop();

                saveData();

            }
        });

        // Switches from the workout panels to the media panels. If the video panel is the active
        // one (cgWeb == 1), playback resumes through setsb.
        mediaplay = (TextView) findViewById(R.id.textView437);
        mediaplay.setOnTouchListener(downtsp);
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

        // Returns to the workout panels. A picked video is paused and its progress updates stop;
        // audio (whichMedia 1) keeps playing.
        llMediaMode2.setOnTouchListener(downtsp);
        llMediaMode2.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                media.setVisibility(View.GONE);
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
                    play.setImageResource(R.drawable.ic_play_dark);
                }
            }
        });

        // The volume seek bar covers 0 to the music stream's maximum and starts at the current
        // volume.
        audiomanage = (AudioManager) getSystemService(AUDIO_SERVICE);
        sb2 = (SeekBar) findViewById(R.id.seekBar6);
        maxVolume = audiomanage.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        sb2.setMax(maxVolume);
        currentVolume = audiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);
        sb2.setProgress(currentVolume);
        sb2.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // The volume is read back after setting it, so the bar snaps to whatever level the
            // system actually applied.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                audiomanage.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                currentVolume = audiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);
                sb2.setProgress(currentVolume);
            }
        });

        video = (VideoView) findViewById(R.id.videoView2);
        sb = (SeekBar) findViewById(R.id.seekBar7);
        // Progress changes during a drag do nothing; the video seeks only when the drag ends.
        sb.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // After a seek, playback resumes unless the thumb was released exactly at the end of
            // the video.
            public void onStopTrackingTouch(SeekBar seekBar) {
                video.seekTo(sb.getProgress());
                if (sb.getProgress() != video.getDuration()) {
                    playpause = 1;
                    handler.post(setsb);
                    play.setImageResource(R.drawable.ic_pause_dark);
                }
            }
        });

        // The play button toggles on playpause. Pausing also removes updatesb so the position bar
        // stops refreshing.
        play = (ImageView) findViewById(R.id.imageView2);
        play.setOnTouchListener(downtsp);
        play.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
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


        // Closes the menu and offers a choice between video and audio, then asks the system for a
        // file of that type. The result arrives in onActivityResult with request code 0.
        textView301 = (TextView) findViewById(R.id.textView301);
        textView301.setOnTouchListener(downtsp);
        textView301.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                mediastate = true;
                menu_img.setVisibility(View.GONE);
                menu.setVisibility(View.GONE);
                menu1.setVisibility(View.GONE);

                String[] lunch = {getString(R.string.mediaPlayVideo), getString(R.string.mediaPlayMusic)};
                AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(ADProgramPage.this);
                MyAlertDialog.setTitle(getString(R.string.mediaPlayCategory));
                DialogInterface.OnClickListener ListClick = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        // which 0 picks video and 1 picks audio; both go to the same VideoView.
                        // whichMedia records the choice for the media-mode exit handler.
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
        // One spinner dialog is shared by web loads. A link navigation shows it and onPageFinished
        // dismisses it.
        progressBar = new ProgressDialog(this);
        progressBar.setCancelable(true);
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar.setMessage(getResources().getString(R.string.toast_txt7));

        // JavaScript is on and zoom is off for the embedded browser.
        WebSettings settings2 = webView2.getSettings();
        settings2.setJavaScriptEnabled(true);
        settings2.setSupportZoom(false);
        settings2.setBuiltInZoomControls(false);
        settings2.setJavaScriptCanOpenWindowsAutomatically(true);
        webView2.setVerticalScrollBarEnabled(false);
        webView2.setHorizontalScrollBarEnabled(false);
        webView2.requestFocusFromTouch();

        // Pauses the picked media and stops the position updates.
        vedio1.setOnTouchListener(downtsp);
        vedio1.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                playpause = 0;
                video.pause();
                handler.removeCallbacks(updatesb);
                play.setImageResource(R.drawable.ic_play_dark);
            }
        });

        webView2.setWebViewClient(new WebViewClient() {
            // Returning true after loadUrl keeps every link inside webView2 instead of handing it
            // to another app.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                progressBar.show();
                return true;
            }

            public void onPageFinished(WebView view, String url) {
                progressBar.dismiss();
            }

            // Always resends form data when a page is reloaded after a POST.
            public void onFormResubmission(WebView view,
                                           Message dontResend, Message resend) {
                resend.sendToTarget();
            }
        });
        webView2.setWebChromeClient(new WebChromeClient() {
            // Shows JavaScript alerts as a non-cancelable dialog. The page's script resumes only
            // when OK calls result.confirm().
            public boolean onJsAlert(WebView view, String url, String message,
                                     final JsResult result) {
                new AlertDialog.Builder(ADProgramPage.this)
                        .setTitle(getString(R.string.title_txt16))
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok,
                                new AlertDialog.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        result.confirm();
                                    }
                                })
                        .setCancelable(false)
                        .create()
                        .show();

                return true;
            }

            public void onCloseWindow(WebView window) {
                super.onCloseWindow(window);
            }

            public boolean onCreateWindow(WebView view, boolean isDialog,
                                          boolean isUserGesture, Message resultMsg) {
                return true;
            }
        });

        llViedoTitle = (LinearLayout) findViewById(R.id.llVideoTitle);
        llWebTitle = (LinearLayout) findViewById(R.id.llWebTitle);

        // Toggles the overlay menu. selectstate chooses between the video menu (true) and the web
        // menu (false), and mediastate records whether the menu is closed.
        txt1.setOnTouchListener(downtsp);
        txt1.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (mediastate == true) {
                    mediastate = false;
                    if (selectstate == true) {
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

        // Switches from video to the web panel. It resumes the web view, loads the home page
        // resource into url, closes the menu, pauses the video and sets cgWeb to 0.
        vedio3.setOnTouchListener(downtsp);
        vedio3.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                webView2.onResume();
                // url also serves onKeyDown as the page to fall back to when going back from the
                // second history entry.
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


        // Browser back, used only when the web view has history.
        web1.setOnTouchListener(downtsp);
        web1.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (webView2.canGoBack()) {
                    webView2.goBack();
                }
            }
        });

        save = (LinearLayout) findViewById(R.id.save);
        tv11 = (TextView) findViewById(R.id.tv11);
        tv2 = (TextView) findViewById(R.id.tv2);
        Edit = (EditText) findViewById(R.id.Edit);

        // Opens the save-favourite panel and closes the menu.
        web2.setOnTouchListener(downtsp);
        web2.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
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

        // Saves the current page under the typed name. An empty name only shows a toast. Otherwise
        // MyAsyncTask posts the name and URL, and the panel is hidden at once; MyAsyncTask shows
        // it again if the request fails.
        tv2.setOnTouchListener(downtsp);
        tv2.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                ur_name = Edit.getText().toString();
                ur_url = webView2.getUrl();

                if (ur_name.equals("")) {
                    Toast.makeText(ADProgramPage.this, getResources().getString(R.string.toast_txt12), Toast.LENGTH_LONG).show();
                } else {
                    MyAsyncTask ayt = new MyAsyncTask();
                    ayt.execute();
                    save.setVisibility(View.GONE);
                }

            }
        });

        listView = (ListView) findViewById(R.id.list);
        favorite = (RelativeLayout) findViewById(R.id.favorite);
        // Fetches the favourites list in MyAsyncTask2, which shows it when the reply parses.
        web3.setOnTouchListener(downtsp);
        web3.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                ayt2 = new MyAsyncTask2();
                ayt2.execute();
                mediastate = true;
                menu_img.setVisibility(View.GONE);
                menu.setVisibility(View.GONE);
                menu1.setVisibility(View.GONE);
            }
        });

        // Switches from web back to video. The web view is paused, the video menu comes back,
        // cgWeb becomes 1 and playback restarts through setsb.
        web4.setOnTouchListener(downtsp);
        web4.setOnClickListener(new OnClickListener() {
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
                play.setImageResource(R.drawable.ic_pause_dark);
            }
        });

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

        // startTime is local time with an AM/PM marker and is later joined with endTime into the
        // summary's time range; startTime2 is the same moment in GMT.
        final Date now = new Date();
        final SimpleDateFormat dateformat2 = new SimpleDateFormat("yyyy-MM-dd aaHH:mm");
        startTime = dateformat2.format(now);

        final SimpleDateFormat dateformat3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateformat3.setTimeZone(TimeZone.getTimeZone("GMT"));
        startTime2 = dateformat3.format(new Date());
    }

    /**
     * Converts dp to pixels, rounding to the nearest pixel. For example, 10 dp at density 2.0
     * gives 20.5, which becomes 20.
     */
    public int getPx(int dimensionDp) {
        float density = getResources().getDisplayMetrics().density;
        return (int) (dimensionDp * density + 0.5f);
    }


    @Override
    public void onBackPressed() {
        // Back is ignored while a workout is running
    }

    /**
     * Ends the workout once. It stops the 99:59 counter, sets the saved flag under a class-wide
     * lock, cancels the refresh timer and builds the summary strings for exittonext.
     */
    private void saveData() {
        if (isTime99) {
            time99Handler.removeCallbacks(runnableTime99);
        }

        // Avoid saving twice
        synchronized (ADProgramPage.class) {
            // Every stop path (buttons, status 2, targets reaching zero, the disconnect dialog)
            // calls here. Only the first caller gets past this check.
            if (bDataSaved) return;
            bDataSaved = true;
        }

        if (mRefreshUI2 != null) mRefreshUI2.cancel();
        mRefreshUI2 = null;

        // A zero elapsed time becomes one second. With no time target the summary then reads 00:01
        // rather than 00:00.
        if (mTimeMinute == 0 && mTimeSecond == 0) mTimeSecond = 1;

        // The minutes come from the whole difference in seconds, and the seconds from
        // TargetTime*60 minus mTimeSecond. For example, TargetTime 20 with 12:30 on the display
        // gives |1200 - 750| = 450, which is 7 minutes, and |1200 - 30| % 60 = 30, so "07:30".
        // Distance and calories are the absolute gaps between the target and the last console
        // value.
        exittonext(String.format("%02d:%02d", (Math.abs((TargetTime * 60 - (mTimeMinute * 60 + mTimeSecond)))) / 60,
                Math.abs(TargetTime * 60 - mTimeSecond) % 60),
                String.format("%.2f", Math.abs(TargetDistance - mDistance)),
                "" + Math.abs((TargetCalories - mCalories)),
                String.format("%.2f", avgSpeedNumber), "" + avgPulse, "" + avgWATT, String.format("%.2f", maxSpeed),
                "" + maxPulse, "" + maxRpm, "" + avgRpm, "" + maxWatt);
    }

    /**
     * Takes the summary values as text, adds the stored time range, the start time and the level
     * statistics, opens Activity_sportresult and finishes this page.
     */
    void exittonext(String TimeNumber, String DistanceNumber, String CaloriesNumber, String avgSpeedNumber, String avgPulse,
                    String avgWATT, String maxSpeed, String maxPulse,
                    String maxRpm, String avgRpm, String maxWatt) {
        // The web view loads a page and stops it at once, is paused through a reflective call to
        // WebView.onPause, and is then set to null. Nothing may use webView2 after this point.
        webView2.loadUrl("http://yahoo.com");
        webView2.stopLoading();

        final Date now = new Date();
        final SimpleDateFormat dateformat2 = new SimpleDateFormat("aaHH:mm");
        endTime = dateformat2.format(now);

        try {
            Class.forName("android.webkit.WebView").getMethod("onPause", (Class[]) null).invoke(webView2, (Object[]) null);
        } catch (Exception e) {
            Bluebit.writeToFile(e.toString(), null);
        }
        webView2 = null;

        final Intent mIntentADWorkoutSummary = new Intent(this, Activity_sportresult.class);
        final Bundle mBundle = new Bundle();
        // mapType and TopDefauut are always "0" from this page.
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
        mBundle.putString("maxRpm", maxRpm);
        mBundle.putString("avgRpm", avgRpm);
        mBundle.putString("maxWatt", maxWatt);
        mBundle.putString("maxLevel", "" + maxLevel);
        mBundle.putString("avgLevel", "" + avgLevel);

        mIntentADWorkoutSummary.putExtras(mBundle);
        // The summary is started before finish(), so it replaces this page on the back stack.
        startActivity(mIntentADWorkoutSummary);
        finish();
        System.gc();
    }


    /**
     * Rotate the dialer.
     *
     * @param degrees The degrees, the dialer should get rotated.
     */
    private void rotateDialer(float degrees) {
        // Rotates the dialer image about its centre, adding to the rotation already held in
        // matrix.
        matrix.postRotate(degrees, (dialerWidth / 2), (dialerHeight / 2));
        dialer.setImageMatrix(matrix);
    }

    /**
     * @param xTouch
     * @param yTouch
     * @return the angle of the touch point around the dialer centre, in degrees
     */
    private double getAngle(double xTouch, double yTouch) {
        // Converts the touch point to coordinates centred on the dialer, with y flipped so that up
        // is positive, then turns it into an angle from 0 to 360 measured counter-clockwise from
        // the right.
        double x = xTouch - (dialerWidth / 2d);
        double y = dialerHeight - yTouch - (dialerHeight / 2d);

        switch (getQuadrant(x, y)) {
            case 1:
                // Quadrant 1: asin gives the angle directly. For example, x = 0, y = 10 gives 90.
                return Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI;

            case 2:
            case 3:
                // Quadrants 2 and 3 mirror the asin result: x = -1, y = -1 gives asin(-0.707) =
                // -45, and 180 - (-45) = 225.
                return 180 - Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI;

            case 4:
                // Quadrant 4: asin is negative here, so adding 360 puts the angle in range. For
                // example, x = 1, y = -1 gives 315.
                return 360 + Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI;

            default:
                return 0;
        }
    }

    /**
     * @param x The x-coordinate relative to the center
     * @param y The y-coordinate relative to the center
     * @return The quadrant, x and y relative to
     */
    private static int getQuadrant(double x, double y) {
        // Points on an axis count as the right or upper side: x = 0 goes with x > 0, and y = 0
        // goes with y > 0.
        if (x >= 0) {
            return y >= 0 ? 1 : 4;
        } else {
            return y >= 0 ? 2 : 3;
        }
    }

    // Load profile of the chosen program for the machine's maximum load
    private int[] getProgram(int MaxLoad, int ProgramFile) {
        // ProgramFile must be 0 to 11, or the row lookup throws. The returned row is the table's
        // own array, not a copy.
        int mValueprogram[];
        if (MaxLoad == 16) {
            mValueprogram = MaxLoad16[ProgramFile];
        } else if (MaxLoad == 24) {
            mValueprogram = MaxLoad24[ProgramFile];
        } else {
            mValueprogram = MaxLoad32[ProgramFile];
        }
        return mValueprogram;
    }

    // Sport status: 0 = running, 1 = paused, 2 = stopped
    private void UpdateUI2() {

        // Button states follow the console status, but only once some time has elapsed. Status 2
        // also saves, so a stop made on the console ends the page too.
        if (mTimeMinute + mTimeSecond > 0 && mADFunction.getSportStatus() == 0) {
            pause.setEnabled(true);
            StartButton.setEnabled(false);
            stop.setEnabled(true);
        }
        if (mTimeMinute + mTimeSecond > 0 && mADFunction.getSportStatus() == 1) {
            pause.setEnabled(false);
            StartButton.setEnabled(true);
            stop.setEnabled(true);
        }
        if (mTimeMinute + mTimeSecond > 0 && mADFunction.getSportStatus() == 2) {
            pause.setEnabled(false);
            StartButton.setEnabled(false);
            stop.setEnabled(false);
            saveData();
        }
        // While the console has not stopped, every tick refreshes the display and the derived
        // values below.
        if (mADFunction.getSportStatus() != 2) {

            // Distance and speed are formatted in KM terms and then converted for display by
            // view_km.
            final String changkm = change.changempUnit(settings.getInt("view_km", 0), String.format("%.1f", ADSportData.Distance));
            final String changespeedUnit = change.changespeedUnit(settings.getInt("view_km", 0), String.format("%.2f", ADSportData.Speed));

            // caloriessum adds only the change since the last tick. If the console value drops,
            // for example from 50 to 3, siic is reset to 0 and the whole 3 is added.
            if (siic > ADSportData.Calories) siic = 0;

            caloriessum += ADSportData.Calories - siic;
            siic = ADSportData.Calories;

            String changcal;
            // With a calorie target the console's own figure is shown; without one, the summed
            // calories of this session are shown.
            if (TargetCalories != 0) {
                int targetCaloriesValue = ADSportData.Calories;
                changcal = change.changempUnit2(settings.getInt("view_cal", 0), String.valueOf(targetCaloriesValue));
                textView446.setText(changcal);
            } else {
                changcal = change.changempUnit2(settings.getInt("view_cal", 0), String.valueOf(caloriessum));
                textView446.setText(changcal);
            }
            // At 5999 s (99:59) the local runnableTime99 counter starts, once. Below that the
            // console time is shown and copied into time99.
            if (time99 == 5999) {
                if (!isTime99) {
                    time99Handler = new Handler();
                    time99Handler.post(runnableTime99);
                    isTime99 = true;
                }
            } else if (time99 < 5999) {
                textView421.setText(String.format("%02d:%02d", ADSportData.TimeMinute, ADSportData.TimeSecond));
                mTimeMinute = ADSportData.TimeMinute;
                mTimeSecond = ADSportData.TimeSecond;
                time99 = mTimeMinute * 60 + mTimeSecond;
            }

            if (!isTime99)
                textView421.setText(String.format("%02d:%02d", ADSportData.TimeMinute, ADSportData.TimeSecond));
            textView424.setText(changkm);
            textView425.setText(changespeedUnit);
            // A non-zero Bluetooth reading is preferred; a reading of 0 falls back to the console
            // pulse. btHrcValue must parse as a float.
            if (settings.getBoolean("isHRCBt", false)) {
                Float fbtHrcPulse = Float.parseFloat(btHrcValue);
                int btHrcPulse = fbtHrcPulse.intValue();
                if (btHrcPulse == 0) btHrcPulse = ADSportData.Pulse;
                textView426.setText("" + btHrcPulse);
            } else {
                textView426.setText("" + ADSportData.Pulse);
            }
            textView428.setText("" + (int) ADSportData.Watt);
            textView429.setText("" + ADSportData.Rpm);
            if (!isTime99) {
                mTimeMinute = ADSportData.TimeMinute;
                mTimeSecond = ADSportData.TimeSecond;
            }
            mCalories = ADSportData.Calories;
            mDistance = ADSportData.Distance;

            textView478.setText("" + ADSportData.Load);
            // Each unit is matched in either of two spellings. Progress is the stored daily total
            // plus this session's amount in that unit. The Joule branch converts the calories done,
            // and the mile branch uses the converted distance.
            if (fnUnit.equals("公里") || fnUnit.equals("km")) {
                // The distance is rounded before it is added: a stored 3 plus a session distance
                // of 2.6 gives 3 + 3 = 6.
                mProgress = (int) (Float.parseFloat(settings.getString("fnFinalValue_day", "0").replace(",", "."))
                        + Math.round(ADSportData.Distance));
            } else if (fnUnit.equals("分") || fnUnit.equals("min")) {
                // The elapsed minutes are the whole difference between the target and the console
                // time, divided down to minutes. For example, no target and 25:40 give 1540 / 60 =
                // 25.
                mProgress = (int) (Float.parseFloat(settings.getString("fnFinalValue_day", "0").replace(",", "."))
                        + Math.abs(TargetTime * 60 - (ADSportData.TimeMinute * 60 + ADSportData.TimeSecond)) / 60);
            } else if (fnUnit.equals("卡") || fnUnit.equals("cal")) {
                mProgress = (int) (Float.parseFloat(settings.getString("fnFinalValue_day", "0").replace(",", "."))
                        + (TargetCalories != 0 ? Math.abs(TargetCalories - ADSportData.Calories) : caloriessum));
            } else if (fnUnit.equals("焦耳") || fnUnit.equals("Joule")) {
                // Calories done are converted with changempUnit2 under view_cal and must come back
                // as an integer string for Integer.parseInt.
                mProgress = (int) (Float.parseFloat(settings.getString("fnFinalValue_day", "0").replace(",", "."))
                        + Math.round(Integer.parseInt(change.changempUnit2(settings.getInt("view_cal", 0),
                        String.valueOf(TargetCalories != 0 ? Math.abs(TargetCalories - ADSportData.Calories) : caloriessum)))));
            } else if (fnUnit.equals("英里") || fnUnit.equals("mi")){
                // Uses the already converted distance text, with any comma turned into a dot
                // before parsing.
                mProgress = (int) (Float.parseFloat(settings.getString("fnFinalValue_day","0").replace(",","."))+
                        Math.round(Float.parseFloat(changkm.replace(",","."))));
            }
            // Same percentage and slogan bands as in onCreate, now including this session's
            // progress.
            if (mMaxProgress == 0) {
                Progressint = 0;
            } else {
                Progressint = Math.round(mProgress * 100 / mMaxProgress);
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
            mCircleBar.setProgress(Progressint);


            // Only non-zero samples are counted (watts must be above 3), so idle ticks do not drag
            // the averages down. Each maximum only ever rises.
            if (Loadflaf) {
                if (ADSportData.Watt > 3) {
                    countWATT += 1;
                    sumWATT += ADSportData.Watt;
                    double dg = (sumWATT / countWATT);
                    avgWATT = (int) (dg);
                    if (ADSportData.Watt > maxWatt)
                        maxWatt = (int) (ADSportData.Watt);
                }

                if (ADSportData.Speed > 0) {
                    countSpeedNumber += 1;
                    sumSpeedNumber += ADSportData.Speed;
                    double dg = (sumSpeedNumber / countSpeedNumber);
                    // The average speed is truncated to two decimals: 12.3456 becomes 1234 / 100 =
                    // 12.34. maxSpeed is truncated the same way.
                    avgSpeedNumber = ((int) (dg * 100)) / (double) 100;
                    if (ADSportData.Speed > maxSpeed)
                        maxSpeed = (int) (ADSportData.Speed * 100) / (double) 100;
                }

                // The pulse statistics use the same source choice as the display: the Bluetooth
                // value first, then the console pulse.
                if (settings.getBoolean("isHRCBt", false)) {
                    Float fbtHrcPulse = Float.parseFloat(btHrcValue);
                    int btHrcPulse = fbtHrcPulse.intValue();
                    if (btHrcPulse == 0) btHrcPulse = ADSportData.Pulse;

                    if (btHrcPulse > 0) {
                        countPulse += 1;
                        sumPulse += btHrcPulse;
                        double dg = (sumPulse / countPulse);
                        avgPulse = (int) (dg);
                        if (btHrcPulse > maxPulse)
                            maxPulse = btHrcPulse;
                    }
                } else if (ADSportData.Pulse > 0) {
                    countPulse += 1;
                    sumPulse += ADSportData.Pulse;
                    double dg = (sumPulse / countPulse);
                    avgPulse = (int) (dg);
                    if (ADSportData.Pulse > maxPulse)
                        maxPulse = ADSportData.Pulse;
                }

                if (ADSportData.Rpm > 0) {
                    countRpm += 1;
                    sumRpm += ADSportData.Rpm;
                    double dg = (sumRpm / countRpm);
                    avgRpm = (int) (dg);
                    if (ADSportData.Rpm > maxRpm)
                        maxRpm = ADSportData.Rpm;
                }

                if (ADSportData.Load > 0) {
                    countLevel += 1;
                    sumLevel += ADSportData.Load;
                    double dg = (sumLevel / countLevel);
                    avgLevel = (int) (dg);
                    if (ADSportData.Load > maxLevel)
                        maxLevel = (int) (ADSportData.Load);
                }
            }


            // Select the current segment of the 20-segment program
            if (TargetTime != 0) {
                // With a time target, each of the 20 segments lasts TargetTime*3 seconds, which is
                // one twentieth of the target, and the index comes from the remaining time. For
                // example, a target of 20 min gives 60 s segments: 1199 s left gives 19, so k = 0;
                // 59 s left gives k = 19. At exactly 1200 s left k is -1, which the check below
                // skips.
                int k = 20 - ((ADSportData.TimeMinute * 60 + ADSportData.TimeSecond) / (TargetTime * 3)) - 1;
                mADProgramLoadSeekBar.setNowLoad(k);
                mADProgramLoadSeekBar.invalidate();
            } else {
                // Without a time target each segment lasts 2 minutes and the profile repeats after
                // 40 minutes. For example, 45 minutes gives 22 % 20 = 2.
                int k = 60 * ADSportData.TimeMinute / 120;
                mADProgramLoadSeekBar.setNowLoad(k % 20);
                mADProgramLoadSeekBar.invalidate();
            }

            // While running, the console load is forced to the program step plus the seek bar
            // offset whenever it differs.
            if (mADFunction.getSportStatus() == 0) {
                if (mADProgramLoadSeekBar.getNowLoad() >= 0) {

                    // For example, profile 0 on a MaxLoad 16 console in segment 2 gives a step of
                    // 5; with an offset of 3 the target load is 8. SetRideLoad is sent only when
                    // the console reports something else.
                    if (getProgram(ADSportData.MaxLoad, profile)[mADProgramLoadSeekBar.getNowLoad()] + mADProgramLoadSeekBar.getProgress() != ADSportData.Load) {
                        mADFunction.SetRideLoad(getProgram(ADSportData.MaxLoad, profile)[mADProgramLoadSeekBar.getNowLoad()] + mADProgramLoadSeekBar.getProgress());
                    }
                }
            }

            // Also sends the load once whenever the segment index changes, except for segment 0,
            // and remembers the index in second.
            if (second != mADProgramLoadSeekBar.getNowLoad() && mADProgramLoadSeekBar.getNowLoad() > 0) {
                mADFunction.SetRideLoad(getProgram(ADSportData.MaxLoad, profile)[mADProgramLoadSeekBar.getNowLoad()] + mADProgramLoadSeekBar.getProgress());
                second = (int) mADProgramLoadSeekBar.getNowLoad();
            }

            if (TargetDistance != 0) {
            }

            if (TargetCalories != 0) {
            }

            // Stop once a target has counted down to zero
            if (TargetTime != 0) {
                // With a target set, the page waits until the value has read zero for 20 ticks
                // (about 10 s at 500 ms) before stopping. The three target checks share second2,
                // and the equality test fires the stop once.
                if (ADSportData.TimeMinute == 0 && ADSportData.TimeSecond == 0) {
                    second2++;
                    if (second2 == 20) {
                        mADFunction.Stop();
                        saveData();
                    }
                }
            }

            // The same 20-tick wait, for a distance target that has reached zero.
            if (TargetDistance != 0) {
                if (ADSportData.Distance == 0) {
                    second2++;
                    if (second2 == 20) {
                        mADFunction.Stop();
                        saveData();

                    }
                }
            }

            // The same 20-tick wait, for a calorie target that has reached zero.
            if (TargetCalories != 0) {
                if (ADSportData.Calories == 0) {
                    second2++;
                    if (second2 == 20) {
                        mADFunction.Stop();
                        saveData();
                    }
                }
            }
        }

    }

    /**
     * Timer tasks run on the timer's own thread, so the UI work is handed to the main thread
     * through runOnUiThread.
     */
    public class RefreshUI2 extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                public void run() {
                    UpdateUI2();
                }
            });
        }
    }

    /**
     * Load seek bar listener. Changes are sent to the console only while the user is dragging and
     * the console is running. Programmatic progress changes outside a touch are ignored.
     */
    private class yourListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			if (mOnStartTouch){
				if (mADFunction.getSportStatus() == 0){
					mADFunction.SetRideLoad(getProgram(ADSportData.MaxLoad,profile)[mADProgramLoadSeekBar.getNowLoad()]
							+ mADProgramLoadSeekBar.getProgress());
				}
			}

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // The progress at the start of the drag is kept in mStratProgress, and mOnStartTouch
            // opens the window in which changes are sent.
            mStratProgress = seekBar.getProgress();
            mOnStartTouch = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            mOnStartTouch = false;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Re-registers the orientation sensor and, with the heart rate option on, the GATT receiver,
     * then reconnects if the service is already bound.
     */
    @Override
    public synchronized void onResume() {
        super.onResume();

        SetSensor();

        bInBackground = false;

        if (settings.getBoolean("isHRCBt", false)) {
            registerReceiver(gattUpdateReceiver, makeGattUpdateIntentFilter());
            // deviceAddress is read here. serviceConnection and reRunnable connect to this
            // address.
            deviceAddress = settings.getString("DEVICEADDRESS", "");
            if (bleService != null) {
                final boolean result = bleService.connect(deviceAddress);
                Log.d("123a", "Connect request result=" + result);
            }

        }

    }

    /**
     * Undoes onResume's registrations. The GATT receiver is unregistered under the same preference
     * it was registered under.
     */
    @Override
    public synchronized void onPause() {
        super.onPause();

        bInBackground = true;

        sensorManager.unregisterListener(this);

        if (settings.getBoolean("isHRCBt", false)) {
            unregisterReceiver(gattUpdateReceiver);
        }

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Stops the refresh timer, the video position updates and the 99:59 counter, drops the console
     * receiver, and with the heart rate option on unbinds BleService and stops the reconnect loop.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mRefreshUI2 != null) mRefreshUI2.cancel();
        mRefreshUI2 = null;
        handler.removeCallbacks(updatesb);
        if (isTime99) time99Handler.removeCallbacks(runnableTime99);

        if (mADBluetoothService != null) {
            unregisterReceiver(mReceiver);
        }

        if (settings.getBoolean("isHRCBt", false)) {
            unbindService(serviceConnection);

            if (reHandler != null)
                reHandler.removeCallbacks(reRunnable);
            bleService = null;
        }
    }

    /**
     * Non-cancelable warning whose OK stops the console and saves, ending the page.
     */
    private void ShowMsgDialog() {
        android.app.AlertDialog.Builder MyAlertDialog = new android.app.AlertDialog.Builder(ADProgramPage.this);
        MyAlertDialog.setTitle(R.string.warning);
        MyAlertDialog.setMessage(R.string.bluetooth_disconnected);

        DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                mADFunction.Stop();
                saveData();
            }
        };

        MyAlertDialog.setNeutralButton(R.string.ok, OkClick);
        MyAlertDialog.setCancelable(false);
        MyAlertDialog.show();

        // When the page is in the background, a notification is also posted. Tapping it brings
        // this activity back to the front, and it clears itself after the tap.
        if (bInBackground) {
            String sMsg = getString(R.string.bluetooth_disconnected);
            Intent intentNotify = new Intent(getIntent());
            intentNotify.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            PendingIntent pendingNotify = PendingIntent.getActivity(this, 0, intentNotify, 0);
            Notification notification = new Notification(R.drawable.ic_launcher, getString(R.string.app_name) + ": " + sMsg, System.currentTimeMillis());
            notification.contentIntent = pendingNotify;
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.notify(0, notification);
        }
    }

    /**
     * The back key drives the web history while the web view has somewhere to go back to; any
     * other key, or back without history, goes to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (webView2.canGoBack() && (event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
            WebBackForwardList mWebBackForwardList = webView2.copyBackForwardList();
            // At history index 1, a page other than url reloads url and clears the history instead
            // of stepping back, and iqq is set to 1.
            if (mWebBackForwardList.getCurrentIndex() == 1) {
                String curUrl = webView2.getUrl().toString();
                if (!curUrl.equals(url)) {
                    webView2.loadUrl(url);
                    webView2.clearHistory();
                    if (iqq == 1) {

                    }
                    iqq = 1;
                }
            } else {
                // Deeper in the history, back is an ordinary goBack, and iqq is cleared.
                if (mWebBackForwardList.getCurrentIndex() != 0) {
                    iqq = 0;
                    webView2.goBack();
                }
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick gives null data, which throws inside the try and is only printed.
        try {
            Uri uri = data.getData();
            // The last path segment of the URI becomes the title; for example, a URI ending in /42
            // shows 42.
            String[] uris = uri.toString().split("/");

            TextView textView248 = (TextView) findViewById(R.id.textView248);
            textView248.setText(uris[(uris.length - 1)]);

            MediaController mediaController = new MediaController(this);
            video.setOnCompletionListener(this);
            video.setOnErrorListener(this);
            video.setOnPreparedListener(this);
            video.setMediaController(mediaController);
            // The new media is loaded and started through setsb, and the play button shows pause.
            video.setVideoURI(uri);
            playpause = 1;
            handler.post(setsb);
            play.setImageResource(R.drawable.ic_pause_dark);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // At the end of the media a toast appears, the state returns to paused and position
        // updates stop.
        Toast.makeText(this, getResources().getString(R.string.toast_txt15), Toast.LENGTH_LONG).show();
        playpause = 0;
        handler.removeCallbacks(updatesb);
        play.setImageResource(R.drawable.ic_play_dark);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning true marks every error as handled, so the player does not go on to call
        // onCompletion.
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
    }

    /**
     * Starts playback and begins the once-a-second position updates.
     */
    Runnable setsb = new Runnable() {
        @Override
        public void run() {
            video.start();
            handler.post(updatesb);
        }
    };
    /**
     * Copies the duration and position into sb and reposts itself every 1000 ms until a pause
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
     * Saves one favourite. It posts the account email, ur_name and ur_url as a UTF-8 form with 20
     * s connect and read timeouts.
     */
    public class MyAsyncTask extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String result = "";

            final BasicHttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
            HttpConnectionParams.setSoTimeout(httpParameters, 20000);
            final HttpPost httpRequest = new HttpPost("https://favorites.example/app/savefavorurl.asp");
            final List<NameValuePair> params1 = new ArrayList<NameValuePair>();
            params1.add(new BasicNameValuePair("Email", settings.getString("acc_str", "")));
            params1.add(new BasicNameValuePair("ur_name", ur_name));
            params1.add(new BasicNameValuePair("ur_url", ur_url));
            DefaultHttpClient defaultHttpClient = new DefaultHttpClient(httpParameters);
            try {
                httpRequest.setEntity(new UrlEncodedFormEntity(params1, "UTF-8"));
                HttpResponse httpResponse = defaultHttpClient.execute(httpRequest);
                // A non-200 reply leaves the result empty. Any exception yields "x", which
                // onPostExecute treats as failure.
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    result = EntityUtils.toString(httpResponse.getEntity());
                }
            } catch (final Exception e) {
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
            // On failure the save panel is shown again so the user can retry.
            if ("x".equals(result)) {
                save.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Deletes the favourite whose id was stored in urid by the long-click handler, sending it with
     * the account email.
     */
    public class MyAsyncTask01 extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String result = "";
            // Reads the account email from a fresh preferences handle; this local variable hides
            // the field of the same name.
            final SharedPreferences settings = getSharedPreferences("Fit_HI_WAY", MODE_PRIVATE);
            final BasicHttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
            HttpConnectionParams.setSoTimeout(httpParameters, 20000);
            final HttpPost httpRequest = new HttpPost("https://favorites.example/app/delfavorurl.asp");
            final List<NameValuePair> params1 = new ArrayList<NameValuePair>();
            params1.add(new BasicNameValuePair("Email", settings.getString("acc_str", "")));
            params1.add(new BasicNameValuePair("urid", urid));
            DefaultHttpClient defaultHttpClient = new DefaultHttpClient(httpParameters);
            try {
                httpRequest.setEntity(new UrlEncodedFormEntity(params1, "UTF-8"));
                HttpResponse httpResponse = defaultHttpClient.execute(httpRequest);
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    result = EntityUtils.toString(httpResponse.getEntity());
                }
            } catch (final Exception e) {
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
            // The delete dialog is dismissed unless the request failed.
            if (!"x".equals(result)) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Fetches the account's favourites. onPostExecute expects a JSON array of objects with urid,
     * ur_name and ur_url fields.
     */
    public class MyAsyncTask2 extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String result = "";

            final BasicHttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
            HttpConnectionParams.setSoTimeout(httpParameters, 20000);
            final HttpPost httpRequest = new HttpPost("https://favorites.example/app/getfavorurl.asp");
            final List<NameValuePair> params1 = new ArrayList<NameValuePair>();
            params1.add(new BasicNameValuePair("Email", settings.getString("acc_str", "")));
            DefaultHttpClient defaultHttpClient = new DefaultHttpClient(httpParameters);
            try {
                httpRequest.setEntity(new UrlEncodedFormEntity(params1, "UTF-8"));
                HttpResponse httpResponse = defaultHttpClient.execute(httpRequest);
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    result = EntityUtils.toString(httpResponse.getEntity());
                }
            } catch (final Exception e) {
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
            final ArrayList<ArrayList<String>> items = new ArrayList<ArrayList<String>>();

            JSONArray jsonArray;
            try {
                // An empty or "x" result fails to parse, so the exception is printed and the list
                // is not shown.
                jsonArray = new JSONArray(result);

                for (int i = 0; i < jsonArray.length(); i++) {
                    final JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String mpsid = jsonObject.getString("urid");
                    String mpsSubject = jsonObject.getString("ur_name");
                    String mpsKM = jsonObject.getString("ur_url");
                    // Each item is stored as [id, name, url]. The click handler reads index 2 and
                    // the long-click handler index 0.
                    ArrayList<String> aa = new ArrayList<String>();
                    aa.add(mpsid);
                    aa.add(mpsSubject);
                    aa.add(mpsKM);
                    items.add(aa);
                }
                favorite.setVisibility(View.VISIBLE);
                favorite.setOnTouchListener(downtsp);
                favorite.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        favorite.setVisibility(View.GONE);
                    }
                });
                adapter = new Adapter_media_favorite(ADProgramPage.this, items);
                listView.setAdapter(adapter);

                listView.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        webView2.loadUrl(items.get(position).get(2));
                        favorite.setVisibility(View.GONE);
                    }
                });

                // A long press asks for confirmation and then deletes the item through
                // MyAsyncTask01. The dialog is kept in the field so that task can dismiss it.
                listView.setOnItemLongClickListener(new OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent,
                                                   View view, int position, long id) {
                        urid = items.get(position).get(0);

                        AlertDialog.Builder builder = new AlertDialog.Builder(ADProgramPage.this);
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

    /**
     * Press feedback shared by most buttons: half opacity while pressed, full opacity otherwise.
     * Returning false lets the click listeners still fire.
     */
    OnTouchListener downtsp = new OnTouchListener() {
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
     * Set when onKeyDown resets the web view to url, and cleared on an ordinary back step.
     */
    int iqq = 0;
    // Keeps counting the time on screen once the console's clock reaches 99:59
    final Runnable runnableTime99 = new Runnable() {
        @Override
        public void run() {
            // Counts one second per run with three-digit minutes, for example 6000 s shows
            // "100:00", and keeps mTimeMinute and mTimeSecond in step for the summary. Removing
            // pending callbacks before reposting keeps a single run queued.
            time99 += 1;
            textView421.setText(String.format("%03d:%02d", time99 / 60, time99 % 60));
            mTimeMinute = time99 / 60;
            mTimeSecond = time99 % 60;
            time99Handler.removeCallbacks(runnableTime99);
            time99Handler.postDelayed(runnableTime99, 1000);
        }
    };


    /**
     * On binding, the service is initialised and connected to deviceAddress. If initialisation
     * fails the page finishes.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName,
                                       IBinder service) {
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

    /**
     * Follows the monitor. The connection flag feeds reRunnable, service discovery leads to
     * enabling the heart rate sensor, and data updates btHrcValue.
     */
    private final BroadcastReceiver gattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (BleService.ACTION_GATT_CONNECTED.equals(action)) {
                isConnected = true;
            } else if (BleService.ACTION_GATT_DISCONNECTED.equals(action)) {
                isConnected = false;
            } else if (BleService.ACTION_GATT_SERVICES_DISCOVERED.equals(action)) {
                displayGattServices(bleService.getSupportedGattServices());
                enableHeartRateSensor();
            } else if (BleService.ACTION_DATA_AVAILABLE.equals(action)) {
                displayData(intent.getStringExtra(BleService.EXTRA_SERVICE_UUID), intent.getStringExtra(BleService.EXTRA_TEXT));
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
     * Only data from the heart rate service updates the value. Data from any other service resets
     * it to "0", and null data is ignored.
     */
    private void displayData(final String uuid, final String data) {
        if (data != null) {
            if (uuid.equals(BleHeartRateSensor.getServiceUUIDString())) {
                btHrcValue = data;
            } else {
                btHrcValue = "0";
            }
        }
    }

    /**
     * Disables the previous sensor, then enables the one matching the heart rate characteristic's
     * service. An unknown service only gets a single characteristic read. Without discovered
     * services it returns false.
     */
    private boolean enableHeartRateSensor() {
        if (gattServiceAdapter == null)
            return false;
        BluetoothGattCharacteristic characteristic = gattServiceAdapter.getHeartRateCharacteristic();
        BleSensor<?> sensor = BleSensors.getSensor(characteristic.getService().getUuid().toString());

        if (heartRateSensor != null)
            bleService.enableSensor(heartRateSensor, false);

        if (sensor == null) {
            bleService.readCharacteristic(characteristic);
            return true;
        }

        if (sensor == this.heartRateSensor)
            return true;
        this.heartRateSensor = sensor;
        bleService.enableSensor(heartRateSensor, true);

        return true;
    }

    /**
     * A null service list leaves the previous adapter in place.
     */
    private void displayGattServices(List<BluetoothGattService> gattServices) {
        if (gattServices == null) return;

        gattServiceAdapter = new BleServicesAdapter(this, gattServices);
    }

    /**
     * The four BleService actions handled by gattUpdateReceiver.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BleService.ACTION_GATT_CONNECTED);
        intentFilter.addAction(BleService.ACTION_GATT_DISCONNECTED);
        intentFilter.addAction(BleService.ACTION_GATT_SERVICES_DISCOVERED);
        intentFilter.addAction(BleService.ACTION_DATA_AVAILABLE);
        return intentFilter;
    }

    private String deviceAddress;
    private String deviceName;
    // Retries the heart rate monitor connection every 3 s until it is connected
    final Runnable reRunnable = new Runnable() {
        @Override
        public void run() {
            // Once connected, the loop stops. Otherwise it clears the sensor so the next discovery
            // enables it again, asks for a new connection and tries again in 3 s. Removing
            // callbacks first keeps a single run pending.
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
}
