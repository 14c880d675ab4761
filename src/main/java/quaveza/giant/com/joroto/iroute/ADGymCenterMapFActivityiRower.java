/*
 * Runs a rowing-machine workout along a route drawn on a Google Map. A route is picked from a
 * server list or reaches the screen through the "gomap" preference. GetData downloads the route,
 * adds points about 5 m apart and draws it, and planRouteBtnPressed starts the session. From then
 * on a Timer fires RefreshUI every second, and UpdateUI, run on the UI thread, folds ADSportData
 * samples into totals and averages, drives the rower animation and moves the position on the map
 * through ADMapUtility, whose results come back through the ADMapUtilityListener methods. When the
 * rowed distance reaches the route length or the user stops, saveData snapshots the map to a JPEG
 * and opens the results screen with a Bundle of statistics. Around this the activity hosts a web
 * view and video player, an optional Bluetooth heart-rate link through BleService, and a game mode
 * that plots up to five other participants from broadcasts, with state kept in fields and
 * SharedPreferences.
 */
package quaveza.giant.com.joroto.iroute;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.Window;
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
import quaveza.giant.com.joroto.Adapter_default;
import quaveza.giant.com.joroto.Adapter_media_favorite;
import quaveza.giant.com.joroto.BThrc.BleService;
import quaveza.giant.com.joroto.BThrc.adapters.BleServicesAdapter;
import quaveza.giant.com.joroto.BThrc.sensor.BleHeartRateSensor;
import quaveza.giant.com.joroto.BThrc.sensor.BleSensor;
import quaveza.giant.com.joroto.BThrc.sensor.BleSensors;
import quaveza.giant.com.joroto.ContentFragment;
import quaveza.giant.com.joroto.GamepadSocketServer;
import quaveza.giant.com.joroto.GetgetDefaultmapsDAO01;
import quaveza.giant.com.joroto.GetgetIRowerDefaultmapsDAO;
import quaveza.giant.com.joroto.IRunningComponent.ADLoadingActivity;
import quaveza.giant.com.joroto.MainActivity;
import quaveza.giant.com.joroto.R;
import quaveza.giant.com.joroto.change;
import quaveza.giant.com.joroto.iRower.Activity_sportresult_irower_mapmode;
import com.cynovia.cyapi.ADSportData;
import com.cynovia.cyapi.GCiRowerFunction;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.issc.Bluebit;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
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

@SuppressWarnings("deprecation")
public class ADGymCenterMapFActivityiRower extends AppCompatActivity implements
        OnMapReadyCallback, ADMapUtilityListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener,
        SensorEventListener {

    /**
     * Bound BleService, set in onServiceConnected and cleared in onServiceDisconnected and
     * onDestroy. reRunnable and onResume check it for null before connecting. The
     * services-discovered branch of gattUpdateReceiver and enableHeartRateSensor call it directly,
     * so they assume the service is still bound when those broadcasts arrive.
     */
    private BleService bleService;

    /**
     * Heart-rate device address, read from the DEVICEADDRESS preference in onResume.
     * onServiceConnected, onResume and reRunnable all connect to this value, and mReceiverexit
     * compares dropped links against the same preference.
     */
    private String deviceAddress;

    /**
     * Follows the GATT link through gattUpdateReceiver broadcasts; reRunnable stops rescheduling
     * itself as soon as this is true.
     */
    private boolean isConnected = false;

    /**
     * Minute and second parts of the elapsed time. UpdateUI copies them from ADSportData until the
     * 99:59 mark; after that runnableTime99 derives them from time99.
     */
    int mTimeMinute;
    int mTimeSecond;

    TextView mTV_TimeNumber = null;

    /**
     * Last formatted elapsed time; UpdateUI and runnableTime99 write it, and saveData sends it as
     * TimeNumber in the result Bundle.
     */
    String time = null;

    /**
     * Created by UpdateUI only when time99 first reaches 5999. start, mButtonPause and saveData
     * touch it only once isTime99 is set, which happens in the same step, so on those paths it is
     * already created.
     */
    Handler time99Handler;

    /**
     * Elapsed workout time in seconds. While it is below 5999, UpdateUI recomputes it from the
     * device's minute and second (12:30 gives 12*60+30 = 750). From 5999 (99:59) on, the device
     * time is no longer copied and runnableTime99 adds one per second instead.
     */
    int time99 = 0;

    // Counts elapsed seconds and refreshes the time display once a second.
    final Runnable runnableTime99 = new Runnable() {
        @Override
        public void run() {

            time99++;
            // Shows at least three minute digits once the local count runs: 6000 s shows as
            // "100:00" and 6125 s as "102:05".
            mTV_TimeNumber.setText(String.format("%03d:%02d", time99 / 60,
                    time99 % 60));

            mTimeMinute = ((time99 / 60));
            mTimeSecond = ((time99 % 60));

            String tmm, tss;

            // This runnable only runs from 6000 s on, so minutes are at least 100 and tmm takes
            // the else branch; 6005 s gives "100" and "05", so time becomes "100:05".
            if (mTimeMinute < 10) {
                tmm = "00" + mTimeMinute;
            } else {
                tmm = String.valueOf(mTimeMinute);
            }
            if (mTimeSecond < 10) {
                tss = "0" + mTimeSecond;
            } else {
                tss = String.valueOf(mTimeSecond);
            }
            time = tmm + ":" + tss;

            // Removing first collapses duplicate posts into one pending callback. start() posts
            // again on resume, and without this two copies would each reschedule and the count
            // would run twice as fast.
            time99Handler.removeCallbacks(runnableTime99);
            time99Handler.postDelayed(runnableTime99, 1000);
        }
    };

    // Code to manage Service lifecycle.
    private final ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName,
                                       IBinder service) {

            // The service is bound only when isHRCBt is set (see the end of onCreate); the
            // LocalBinder hands back the service object itself.
            bleService = ((BleService.LocalBinder) service).getService();

            // If Bluetooth cannot be initialised, the whole activity finishes instead of running
            // without the heart-rate link, and no connect is attempted.
            if (!bleService.initialize()) {
                Log.e("123a", "Unable to initialize Bluetooth");
                finish();
                return;
            }

            // Connects to the device once the service is bound.
            bleService.connect(deviceAddress);

        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Nulling lets reRunnable and onResume skip their connect calls until the service
            // binds again.
            bleService = null;
        }
    };

    /**
     * Heart-rate sensor currently enabled on the service. reRunnable clears it on each retry, so
     * after the next service discovery enableHeartRateSensor treats the sensor as new and enables
     * it rather than first disabling a stale one.
     */
    private BleSensor<?> heartRateSensor;

    /**
     * Receives BleService broadcasts. onResume registers it and onPause unregisters it, both only
     * when isHRCBt is set, so the two calls stay paired.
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
                // Order matters: displayGattServices builds gattServiceAdapter, which
                // enableHeartRateSensor then reads to find the heart-rate characteristic. With a
                // null service list the adapter from an earlier discovery is kept, and with none
                // at all nothing is enabled.
                displayGattServices(bleService.getSupportedGattServices());

                enableHeartRateSensor();

            } else if (BleService.ACTION_DATA_AVAILABLE.equals(action)) {
                // The payload is kept only when it comes from the heart-rate service; displayData
                // decides that from the service UUID.
                displayData(
                        intent.getStringExtra(BleService.EXTRA_SERVICE_UUID),
                        intent.getStringExtra(BleService.EXTRA_TEXT));
            }
        }
    };

    /**
     * Created anew by mReceiverexit each time the heart-rate device drops; onDestroy removes
     * reRunnable from it when it exists.
     */
    Handler reHandler;

    // Retries the connection every 3 seconds until the device is connected.
    final Runnable reRunnable = new Runnable() {

        @Override
        public void run() {
            if (isConnected) {
                // Once connected the runnable simply stops; gattUpdateReceiver enables the sensor
                // when the services are discovered.
                reHandler.removeCallbacks(reRunnable);
            } else {
                reHandler.removeCallbacks(reRunnable);

                heartRateSensor = null;

                // With the service unbound the connect is skipped, but the runnable still
                // reschedules itself, so it connects once the service is back.
                if (bleService != null) {
                    bleService.connect(deviceAddress);
                }

                reHandler.postDelayed(reRunnable, 3000);
            }
        }
    };

    /**
     * Same object as this; passed where an Activity is needed, such as getDirectionIROWER and the
     * ADLoadingActivity intent.
     */
    private Activity mContext = null;
    private LocationManager mLocationManager = null;
    Handler mHandler;
    private ListView list;
    ListView listView;

    View progressrl01;
    int irowerwidth;
    String url;
    String ur_name;
    String ur_url;
    Handler handler = new Handler();
    WebView webView2;
    /**
     * 1 while the video is meant to be playing and 0 while it is paused. Every play and pause path
     * sets it together with the play icon and the updatesb callbacks. Being static, its value
     * outlives this activity instance.
     */
    public static int playpause = 0;
    EditText et1;
    EditText Edit;
    Button button23;
    VideoView video;
    VideoView videoView2;
    int currentVolume;
    ImageView irower_waveImg, irower_rowing;
    ImageView bar_img1, bar_img2, bar_img3, bar_imgq2;
    RelativeLayout irowerImageDown;
    ImageView ss10;
    ImageView play;
    private RelativeLayout favorite;
    RelativeLayout menu_img;
    LinearLayout menu, menu1, menu2;
    LinearLayout save;
    AudioManager audiomanage;
    SeekBar sb, sb2;
    SeekBar SeekBar01, SeekBar02, SeekBar03, SeekBar04, SeekBar05;
    TextView TextView01, TextView02, TextView03, TextView04, TextView05;
    TextView textView301, tv11, tv2, txt1;
    TextView vedio1, vedio2, vedio3;
    TextView web1, web2, web3, web4;
    ProgressDialog progressBar;
    SensorManager sensorManager;
    SharedPreferences settings;
    Map<String, String> ordername;
    /**
     * 1 while the video pane is selected and 0 after switching to the web pane; bar_txt1 restarts
     * playback only when it is 1.
     */
    int cgWeb = 1;
    /**
     * Media type the picker last chose: 0 for video, 1 for audio. The game-mode countdown sets
     * 19333, and bar_txt2 and bar_txt3 pause the video only when it is 0.
     */
    int whichMedia = 0;
    /**
     * True while the txt1 drop-down menu is closed. txt1 toggles it, and every menu action sets it
     * back to true as it hides the menu.
     */
    boolean mediastate = true;
    /**
     * Chooses what txt1 opens: true shows the video menu, false the web menu together with
     * webView2. vedio3 sets it false and web4 sets it true.
     */
    boolean selectstate = true;
    String Calories = null;
    String Distance = null;

    // Starts the video and keeps the position seek bar updated.
    Runnable setsb = new Runnable() {
        @Override
        public void run() {
            video.start();
            handler.post(updatesb);
        }
    };

    Runnable updatesb = new Runnable() {
        public void run() {
            // The maximum is read again on every tick so the bar follows a newly loaded video. The
            // runnable reposts itself every 1000 ms until a pause path, onCompletion or onDestroy
            // removes it.
            sb.setMax(video.getDuration());
            sb.setProgress(video.getCurrentPosition());
            handler.postDelayed(updatesb, 1000);
        }
    };

    /**
     * Press feedback: half opacity on ACTION_DOWN and full opacity on any other event, so a move
     * or cancel also restores it. Returning false leaves the event unconsumed, so the view's click
     * listener still fires.
     */
    View.OnTouchListener downtsp = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                v.setAlpha((float) 0.5);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                v.setAlpha((float) 1.0);
            } else {
                v.setAlpha((float) 1.0);
            }
            return false;
        }
    };

    /**
     * Makes the five participant bars read-only. Touch start records the progress, and any change
     * made by the user snaps back to it. MyReceiver's setProgress calls pass through because
     * fromUser is false for them.
     */
    SeekBar.OnSeekBarChangeListener ghj = new SeekBar.OnSeekBarChangeListener() {
        int originalProgress;
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            originalProgress = seekBar.getProgress();
        }
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                seekBar.setProgress(originalProgress);
            }
        }
    };

    // Posted only on screens between 6.5 and 8.5 inches, so it does not test the size again.
    Runnable maprunnable = new Runnable() {
        @Override
        public void run() {
            hideSystemUI();
            // The immersive mode set by hideSystemUI lets the bars come back after a swipe, so the
            // runnable applies it again every 10 s; onResume and onStop remove pending copies.
            mHandler.postDelayed(maprunnable, 10000);
        }
    };

    /**
     * Handles Bluetooth link drops. When the dropped device is the console (nowbtmac), it raises
     * MainActivity.isMotion02 and shows ShowMsgDialog, whose OK saves the workout for metertype 3.
     * When it is the heart-rate device (DEVICEADDRESS), btHrcValue goes to "0" so UpdateUI falls
     * back to ADSportData.Pulse, and reRunnable starts retrying after 1 s.
     */
    final BroadcastReceiver mReceiverexit = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                if(settings.getString("nowbtmac","").equals(device.getAddress())) {
                    MainActivity.isMotion02 = true;
                    ShowMsgDialog();
                    Bluebit.writeToFile("BluetoothDevice.ACTION_ACL_DISCONNECTED", null);
                } else if(settings.getString("DEVICEADDRESS","").equals(device.getAddress())) {
                    btHrcValue = "0";
                    reHandler = new Handler();
                    reHandler.postDelayed(reRunnable, 1000);
                }
            }
        }
    };

    /**
     * Countdown in seconds, run by runnable from 10 down to 0. Only runnable changes it, and only
     * by decrementing, so the countdown runs once per activity instance.
     */
    int counttt = 10;

    // gomap countdown: loads the route at 7 (mode "5" from resultNEWRE) and starts it at 0.
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Only mode "5" shows the number; mode "1" keeps the loading text set in onResume
            // until the label is hidden at zero.
            if (settings.getString("gomap", "0").equals("5")) {
                textView253.setText(counttt + "");
            }
            // Timing: posted 1 s after onResume, the runnable runs with 10, 9 and 8, loads at 7
            // (about 4 s in) and starts at 0 (about 11 s in), leaving roughly 7 s for the route to
            // arrive. At zero both modes call planRouteBtnPressed, which does nothing unless the
            // route markers exist. gomap goes back to "0" so a later launch does not replay the
            // countdown.
            if (counttt == 0) {
                if (settings.getString("gomap", "0").equals("1")) {
                    planRouteBtnPressed(null);
                    settings.edit().putString("gomap", "0").commit();
                } else if (settings.getString("gomap", "0").equals("5")) {
                    // Game mode also starts listening for MY_MESSAGE through MyReceiver, which
                    // UpdateUI unregisters when the target is reached. It shows the progress, txt5
                    // and map-mode panes before the session starts, and whichMedia 19333 switches
                    // bar_txt2 to its game-mode cycle.
                    whichMedia = 19333;
                    IntentFilter filter_dynamic = new IntentFilter();
                    filter_dynamic.addAction(MY_MESSAGE);
                    registerReceiver(myReceiver, filter_dynamic);
                    progressrl01.setVisibility(View.VISIBLE);
                    findViewById(R.id.txt5).setVisibility(View.VISIBLE);
                    findViewById(R.id.mapmode).setVisibility(View.VISIBLE);
                    information_down.setVisibility(View.VISIBLE);
                    planRouteBtnPressed(null);
                    settings.edit().putString("gomap", "0").commit();
                }
                textView253.setVisibility(View.GONE);
                handler5c.removeCallbacks(runnable);
            } else {
                if (counttt == 7) {
                    if (settings.getString("gomap", "0").equals("1")) {
                        // Mode "1" downloads the route by the stored id and copies that id into
                        // the field that saveData sends. Mode "5" calls onPostExecute directly on
                        // the UI thread, so no network request runs.
                        new GetData().execute(settings.getString("mpsid", ""));
                        mpsid = settings.getString("mpsid", "");
                    } else if (settings.getString("gomap", "0").equals("5")) {
                        new GetData().onPostExecute(resultNEWRE);
                    }
                }
                counttt--;
                handler5c.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Route list tap. Column 0 is the route id, which GetData fetches and saveData sends; column 1
     * is the subject and column 3 the distance text. The number before the unit marker becomes
     * target, with a decimal comma turned into a point, so "5,2" before the marker gives 5.2.
     * Setting TopDefauut makes saveData compare the rowed distance with target.
     */
    AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            new GetData().execute(alnE.get(position).get(0));
            mpsid = alnE.get(position).get(0);
            mpsSubject = alnE.get(position).get(1);
            mpsKM = alnE.get(position).get(3);
            String targetValue = alnE.get(position).get(3);
            String[] targetValue1;
            if (targetValue.contains(getString(R.string.favorKM)) || targetValue.contains("km")) {
                try {
                    targetValue1 = targetValue.split(getString(R.string.favorKM));
                } catch (Exception e) {
                    targetValue1 = targetValue.split("km");
                }
                target = Float.parseFloat(targetValue1[0].replace(",", "."));
            } else {
                try {
                    targetValue1 = targetValue.split(getString(R.string.favorMi));
                } catch (Exception e) {
                    targetValue1 = targetValue.split("mi");
                }
                target = Float.parseFloat(targetValue1[0].replace(",", "."));
            }
            TopDefauut = true;
        }
    };

    /**
     * Text size used by writeOnDrawable for the distance printed on participant thumbs: 17 on
     * tablets, 26 otherwise.
     */
    int drivesize = 26;

    int maxVolume;

    LinearLayout llWebTitle, llViedoTitle;
    TextView totaldDistanceNew;
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ordername = new HashMap<String, String>();
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // Diagonal size in inches from the real pixel size and dpi. For example, 1200x1920 px at
        // 320 dpi gives 3.75 and 6 in, and sqrt(14.06+36) ≈ 7.1 in, which falls in the 6.5–8.5
        // range and turns on immersive mode with its 10 s refresh.
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getRealSize(point);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        double x = Math.pow(point.x / dm.xdpi, 2);
        double y = Math.pow(point.y / dm.ydpi, 2);
        double screenInches = Math.sqrt(x + y);
        mHandler = new Handler();
        if (screenInches > 6.5 && screenInches < 8.5) {
            hideSystemUI();
            mHandler.removeCallbacks(maprunnable);
            mHandler.postDelayed(maprunnable, 10000);

        }
        // Registered before the layout loads; onDestroy unregisters it as its first step.
        IntentFilter intentQA = new IntentFilter();
        intentQA.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        registerReceiver(mReceiverexit, intentQA);
        // The layout must be set before the map fragment is looked up. The map then arrives
        // asynchronously in onMapReady, and until then mMap is null.
        setContentView(R.layout.activity_mapmode_routessetting_irower);
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
        ContentFragment.DISCONNECTED_CUT = true;
        irowerwidth = dm.widthPixels;
        // Must be set before prepareUI, which reads view_km and view_cal from these preferences.
        settings = getSharedPreferences("Fit_HI_WAY", MODE_PRIVATE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Tablets also get the smaller thumb text size.
        if (ADApplication.isTablet(this)) {
            setRequestedOrientation(11);
            drivesize = 17;
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            drivesize = 26;
        }
        // setStatusBarColor only takes effect while FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set,
        // which is why the flag is set before the colour.
        if (Build.VERSION.SDK_INT >= 21) {
            final Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#000000"));
        }
        ordername = new HashMap<String, String>();
        TextView download_txt17 = (TextView) findViewById(R.id.textView112);
        download_txt17.setVisibility(View.GONE);

        irowerImageDown = (RelativeLayout) findViewById(R.id.irowerImageDown);
        irower_waveImg = (ImageView) findViewById(R.id.irower_waveImg);
        totaldDistanceNew = (TextView) findViewById(R.id.totaldDistanceNew);
        irower_rowing = (ImageView) findViewById(R.id.irower_rowing);

        // settingsadfgcyc starts every session at "0". UpdateUI sets "1" when the target distance
        // is reached, and saveData records the finishing place only when it reads "1".
        SharedPreferences settingsadfgcyc = getSharedPreferences("adfgcyc", MODE_PRIVATE);
        settingsadfgcyc.edit().putString("settingsadfgcyc", "0").commit();
        ss10 = (ImageView) findViewById(R.id.bar_imgq1);
        bar_imgq2 = (ImageView) findViewById(R.id.bar_imgq2);

        mContext = this;
        mContext.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        bar_img1 = (ImageView) findViewById(R.id.bar_img1);
        bar_img2 = (ImageView) findViewById(R.id.bar_img2);
        bar_img3 = (ImageView) findViewById(R.id.bar_img3);

        progressrl01 = (View) findViewById(R.id.progressrl01);
        // Swallows clicks so they do not reach the views underneath.
        progressrl01.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // These are static fields on ADSportData; zeroing them here keeps values from an earlier
        // session out of the first readouts.
        ADSportData.TimeMinute = 0;
        ADSportData.TimeSecond = 0;
        ADSportData.Calories = 0;
        ADSportData.Distance = 0;

        if (MainActivity.metertype == 0) {

        } else if (MainActivity.metertype == 3) {

        } else if (MainActivity.metertype == 2) {

        }


        // getLocationProvider needs this manager when onMapReady centres the map.
        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        setupMapIfNeeded();
        prepareUI();
        favorite = (RelativeLayout) findViewById(R.id.favorite);
        favorite.setOnTouchListener(downtsp);
        favorite.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                favorite.setVisibility(View.GONE);
            }
        });
        TextView tv01 = (TextView) findViewById(R.id.bars_txt1);
        TextView tv02 = (TextView) findViewById(R.id.bars_txt2);
        tv02.setVisibility(View.GONE);
        audiomanage = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        sb2 = (SeekBar) findViewById(R.id.seekBar6);

        // The volume bar spans 0 to the music stream's maximum and starts at the current volume.
        maxVolume = audiomanage.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        sb2.setMax(maxVolume);

        currentVolume = audiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);
        sb2.setProgress(currentVolume);

        sb2.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Writes the new volume without UI flags, then reads back what the system applied
                // and shows that value, so the bar matches the level the stream actually took.
                audiomanage.setStreamVolume(AudioManager.STREAM_MUSIC, progress,
                        0);
                currentVolume = audiomanage
                        .getStreamVolume(AudioManager.STREAM_MUSIC);
                sb2.setProgress(currentVolume);
            }
        });

        video = (VideoView) findViewById(R.id.videoView2);

        sb = (SeekBar) findViewById(R.id.seekBar7);
        sb.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            // On release the video jumps to the chosen position and resumes. If the thumb is
            // dropped exactly at the end (progress equal to duration), playback stays paused.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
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
            @Override
            public void onClick(View v) {
                // playpause decides the toggle: from 0, playback starts through setsb; otherwise
                // the video pauses and the updatesb ticks stop.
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

        txt1 = (TextView) findViewById(R.id.txt1);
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

        // One spinner shared by the route-list loads and web navigation; every dismiss of it is
        // wrapped in try/catch.
        progressBar = new ProgressDialog(this);
        progressBar.setCancelable(true);
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar.setMessage(
                getResources().getString(R.string.toast_txt7));

        WebSettings websettings = webView2.getSettings();
        websettings.setJavaScriptEnabled(true);
        websettings.setSupportZoom(false);
        websettings.setBuiltInZoomControls(false);
        websettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webView2.setVerticalScrollBarEnabled(false);
        webView2.setHorizontalScrollBarEnabled(false);
        webView2.requestFocusFromTouch();
        // Keeps every link inside webView2 and shows the spinner until onPageFinished hides it. A
        // form resubmission is resent without asking the user.
        webView2.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                progressBar.show();
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                try {
                    progressBar.dismiss();
                } catch (Exception e) {
                }

            }

            @Override
            public void onFormResubmission(WebView view, Message dontResend, Message resend) {
                resend.sendToTarget();
            }
        });

        webView2.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Shows a page's alert() text in a native dialog that can only be closed with OK,
                // which confirms the JsResult. Returning true stops the WebView from showing its
                // own dialog.
                new AlertDialog.Builder(ADGymCenterMapFActivityiRower.this)
                        .setTitle(getString(R.string.title_txt16))
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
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

            // Returns true without attaching a WebView to resultMsg, so a page's request for a new
            // window opens nothing.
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
            @Override
            public void onClick(View v) {
                // Opens the media menu when it is closed: selectstate picks the video menu (menu
                // and menu2) or the web menu (menu1, with webView2 shown). A second tap hides the
                // menus again.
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
            @Override
            public void onClick(View v) {
                // Switches to the web pane. It resumes webView2, loads the home page, and stores
                // that address in url, which onKeyDown treats as the base page. It also closes the
                // menus, swaps the titles, sets cgWeb to 0 and pauses the video.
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

        web4.setOnTouchListener(downtsp);
        web4.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Switches back to the video pane. It pauses webView2, closes the menus, swaps the
                // titles, sets cgWeb to 1 and resumes playback through setsb.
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
        web1.setOnTouchListener(downtsp);
        web1.setOnClickListener(new OnClickListener() {

            @Override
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

        web2.setOnTouchListener(downtsp);
        web2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the panel that names and saves the current page as a favourite link.
                save.setVisibility(View.VISIBLE);
                mediastate = true;
                menu_img.setVisibility(View.GONE);
                menu.setVisibility(View.GONE);
                menu1.setVisibility(View.GONE);
            }
        });

        tv11.setOnTouchListener(downtsp);
        tv11.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                save.setVisibility(View.GONE);
            }
        });

        tv2.setOnTouchListener(downtsp);
        tv2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty name only shows a toast. Otherwise MyAsyncTask1 sends the name with the
                // page's current URL and the panel closes; it reopens if the request fails.
                ur_name = Edit.getText().toString();
                ur_url = webView2.getUrl();
                if (ur_name.equals("")) {
                    Toast.makeText(ADGymCenterMapFActivityiRower.this,
                            getResources().getString(R.string.toast_txt12),
                            Toast.LENGTH_LONG).show();
                } else {
                    MyAsyncTask1 ayt = new MyAsyncTask1();
                    ayt.execute();
                    save.setVisibility(View.GONE);
                }
            }

        });

        listView = (ListView) findViewById(R.id.list);
        favorite = (RelativeLayout) findViewById(R.id.favorite);
        web3.setOnTouchListener(downtsp);
        web3.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Loads the saved links into the favorite panel through MyAsyncTask2 and closes
                // the menu.
                MyAsyncTask2 ayt2 = new MyAsyncTask2();
                ayt2.execute();
                mediastate = true;
                menu_img.setVisibility(View.GONE);
                menu.setVisibility(View.GONE);
                menu1.setVisibility(View.GONE);

            }
        });

        et1 = (EditText) findViewById(R.id.et1);
        button23 = (Button) findViewById(R.id.button23);
        button23.setOnTouchListener(downtsp);
        button23.setOnClickListener(new OnClickListener() {
            @Override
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

        textView301 = (TextView) findViewById(R.id.textView301);
        textView301.setOnTouchListener(downtsp);
        textView301.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mediastate = true;
                menu_img.setVisibility(View.GONE);
                menu.setVisibility(View.GONE);
                menu1.setVisibility(View.GONE);

                // Item 0 asks for a video and item 1 for audio; whichMedia records the choice, and
                // onActivityResult plays what comes back. The neutral button only closes the
                // dialog.
                String[] lunch = {"影片", "音樂"};
                AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(
                        ADGymCenterMapFActivityiRower.this);
                MyAlertDialog.setTitle("請選擇播放種類");
                DialogInterface.OnClickListener ListClick = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        if (which == 0) {
                            intent.setType("video/*");
                            whichMedia = 0;
                        } else if (which == 1) {
                            intent.setType("audio/*");
                            whichMedia = 1;
                        }
                        startActivityForResult(intent, 0);
                    }
                };

                DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                };
                MyAlertDialog.setItems(lunch, ListClick);
                MyAlertDialog.setNeutralButton(getString(R.string.racemode_share_txt11), OkClick);
                MyAlertDialog.show();
            }

        });

        vedio1.setOnTouchListener(downtsp);
        vedio1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses the video, stops the seek-bar updates and shows the play icon.
                playpause = 0;
                video.pause();
                handler.removeCallbacks(updatesb);
                play.setImageResource(R.drawable.ic_play_dark);
            }
        });

        tv01.setOnTouchListener(downtsp);
        tv01.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads the default route list with MyAsyncTask and highlights this tab. tv02,
                // which loads the other list through MyAsyncTask01, is set to GONE earlier in
                // onCreate.
                progressBar.show();
                MyAsyncTask ayt = new MyAsyncTask();
                ayt.execute();
                tv01.setBackgroundResource(R.drawable.aaa13);
                tv02.setBackgroundResource(R.drawable.aaa14_1);
            }
        });

        tv02.setOnTouchListener(downtsp);
        tv02.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MyAsyncTask01 ayt = new MyAsyncTask01();
                ayt.execute();

                tv01.setBackgroundResource(R.drawable.aaa14);
                tv02.setBackgroundResource(R.drawable.aaa13_1);
            }
        });

        SeekBar05 = (SeekBar) findViewById(R.id.SeekBar05);
        SeekBar03 = (SeekBar) findViewById(R.id.SeekBar03);
        SeekBar02 = (SeekBar) findViewById(R.id.SeekBar02);
        SeekBar01 = (SeekBar) findViewById(R.id.SeekBar01);
        SeekBar04 = (SeekBar) findViewById(R.id.SeekBar04);
        TextView05 = (TextView) findViewById(R.id.TextView05);
        TextView04 = (TextView) findViewById(R.id.TextView04);
        TextView02 = (TextView) findViewById(R.id.TextView02);
        TextView01 = (TextView) findViewById(R.id.TextView01);
        TextView03 = (TextView) findViewById(R.id.TextView03);
        // MyReceiver sets each bar to the participant's percent of the route plus 2, so a finished
        // participant at 100% gets 102, which stays within 105.
        SeekBar05.setMax(105);
        SeekBar03.setMax(105);
        SeekBar02.setMax(105);
        SeekBar01.setMax(105);
        SeekBar04.setMax(105);
        SeekBar05.setOnSeekBarChangeListener(ghj);
        SeekBar03.setOnSeekBarChangeListener(ghj);
        SeekBar02.setOnSeekBarChangeListener(ghj);
        SeekBar01.setOnSeekBarChangeListener(ghj);
        SeekBar04.setOnSeekBarChangeListener(ghj);

        // The same isHRCBt flag gates the GATT receiver in onResume and onPause and the
        // unbindService call in onDestroy, which keeps binding and unbinding paired.
        if (settings.getBoolean("isHRCBt", false)) {
            Intent gattServiceIntent = new Intent(this, BleService.class);
            bindService(gattServiceIntent, serviceConnection, BIND_AUTO_CREATE);
        }
    }

    /**
     * Set by start() and by the metertype 2 branch of planRouteBtnPressed; once it is true,
     * onBackPressed no longer finishes the activity.
     */
    boolean bTrainingStarted = false;
    /**
     * Street-view image. Its measured size is passed to ADMapUtility, and the map-type buttons
     * show or hide it.
     */
    private ImageView mImageViewStreet = null;
    /**
     * Created in onWindowFocusChanged once the street image has a size. UpdateUI, the map-type
     * buttons, MyReceiver, planRouteBtnPressed and getgetDirectionPath all call it, so they rely
     * on that having happened.
     */
    private ADMapUtility mMapUtility = null;
    private ADAltitudeView mADAltitudeView;
    TextView mTV_Calories = null;
    TextView mTV_CaloriesUnit = null;
    TextView distance = null;
    /**
     * Countdown label, looked up in onResume before runnable first touches it.
     */
    TextView textView253;
    TextView mTV_DistanceNumber = null;
    TextView mTV_DistanceUnit = null;
    TextView mTV_DistanceNumberNew = null;
    TextView mTV_DistanceUnitNew = null;
    TextView mTV_CaloriesNumber = null;
    TextView mTV_Time500Number = null;
    TextView mTV_SpeedUnit = null;
    TextView mTV_HrNumber = null;
    TextView mTV_HrUnit = null;
    TextView mTV_InclineNumber = null;
    TextView textView298 = null;
    TextView textView295 = null;
    TextView bar_txt2 = null;
    TextView bar_txt1 = null;
    TextView bar_txt3 = null;
    /**
     * Lower data pane; the tabs, the countdown and planRouteBtnPressed change its visibility.
     */
    View information_down = null;
    TextView textView299;
    TextView textView315;
    TextView textView318;
    boolean mode_paneflag = true;
    boolean media_paneflag = true;
    View rlv001;
    View rlv002;
    View sport_data_pane;
    View mode_pane;
    View media;
    /**
     * Step counter for bar_txt2's pane cycle. The other tabs reset it to 0, and
     * planRouteBtnPressed leaves it at 2 so the next press hides the data pane.
     */
    int i = 0;
    private Timer mRefreshUITimer = null;
    /**
     * Timer that posts RefreshUI every second once planRouteBtnPressed starts a metertype 3
     * session; onDestroy cancels it.
     */
    private Timer mRefreshUI = null;
    /**
     * True until the first onResume has run the one-time route setup.
     */
    boolean flag = true;
    /**
     * Runs the countdown runnable; onDestroy removes it.
     */
    Handler handler5c = new Handler();
    String mpsid;
    /**
     * Set in onResume for gomap "5". It stops onMapUtilityGetLocation from drawing this rower's
     * marker and track, and makes onMapUtilityGetDirectionPath prepare the participant polylines.
     */
    boolean Gamemode = false;
    ImageView img;

    /**
     * The non-sticky immersive flag hides both bars until the user swipes. After a swipe the
     * system clears the hiding flags, which is why maprunnable keeps applying them again.
     */
    private void hideSystemUI() {
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                        | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                        | View.SYSTEM_UI_FLAG_IMMERSIVE);
    }

    protected void SetSensor() {
        //取得方向感測器(TYPE_ORIENTATION)
        List<Sensor> sensors = sensorManager.getSensorList(
                Sensor.TYPE_ORIENTATION);
        // Registers the first orientation sensor if the device has one; onPause unregisters it and
        // the next onResume registers it again.
        if (sensors.size() > 0) {

            sensorManager.registerListener(this, sensors.get(0),
                    SensorManager.SENSOR_DELAY_NORMAL);

        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        // Tablets read values[0] and phones values[1], with a dead zone from -1 to 1 in which the
        // orientation is left alone. On a phone, values[1] = 5 requests reverse portrait and -5
        // requests portrait.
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
                //設定RequestedOrientation強制顯示vertical模式
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // ADMapUtility needs the street image's width and height, which exist only after layout.
        // It is therefore built on the first focus change and kept from then on.
        if (mMapUtility == null) {
            mMapUtility = new ADMapUtility(
                    getApplicationContext(),
                    this,
                    mImageViewStreet.getWidth(),
                    mImageViewStreet.getHeight()
            );
        }
    }

    /**
     * Route JSON cached in preferences for gomap "5". onResume copies it here and blanks the
     * preference, so each cached route is used only once.
     */
    String resultNEWRE = "";

    @Override
    protected void onResume() {
        super.onResume();
        SetSensor();
        // The pending maprunnable is removed from the old handler before a new Handler replaces
        // it, so only one copy keeps running.
        mHandler.removeCallbacks(maprunnable);
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getRealSize(point);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        double x = Math.pow(point.x / dm.xdpi, 2);
        double y = Math.pow(point.y / dm.ydpi, 2);
        double screenInches = Math.sqrt(x + y);
        mHandler = new Handler();
        if (screenInches > 6.5 && screenInches < 8.5) {
            hideSystemUI();
            mHandler.postDelayed(maprunnable, 10 * 1000);
        }
        // One-time setup on the first resume. gomap "1" shows loading text and runs the countdown
        // that downloads the stored route. "5" runs the countdown for game mode with the cached
        // route. Anything else opens the route list. Returning from the media picker resumes the
        // activity again, but flag then skips this block.
        if (flag) {
            setupMapIfNeeded();
            textView253 = (TextView) findViewById(R.id.textView253);
            if (settings.getString("gomap", "0").equals("1")) {
                textView253.setText(getString(R.string.com_facebook_loading));
                textView253.setTextSize(40);
                textView253.setVisibility(View.VISIBLE);
                handler5c.postDelayed(runnable, 1000);
                findViewById(R.id.selectmode).setVisibility(View.INVISIBLE);
                findViewById(R.id.bar_imgq1).setVisibility(View.INVISIBLE);
                findViewById(R.id.bar_imgq2).setVisibility(View.INVISIBLE);
            } else if (settings.getString("gomap", "0").equals("5")) {
                textView253.setVisibility(View.VISIBLE);
                handler5c.postDelayed(runnable, 1000);
                bar_imgq2.setVisibility(View.INVISIBLE);
                ss10.setVisibility(View.INVISIBLE);
                findViewById(R.id.selectmode).setVisibility(View.INVISIBLE);
                Gamemode = true;
                resultNEWRE = settings.getString("resultNEWRE", "");
                mpsid = settings.getString("mpsid", "");
                settings.edit().putString("resultNEWRE", "").commit();
            } else {

                progressBar.show();
                MyAsyncTask ayt = new MyAsyncTask();
                ayt.execute();
            }
            flag = false;
        }
        // StartTime is static and set only while it is null, so it keeps the first value written.
        if (ADSportData.StartTime == null) {
            ADSportData.StartTime = new Date(System.currentTimeMillis());

            if (MainActivity.metertype == 0) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else if (MainActivity.metertype == 3) {
            } else if (MainActivity.metertype == 2) {
            }
        }

        if (bTrainingStarted) {

        }
        // The receiver is registered on every resume to pair with onPause. If the service is
        // already bound, the device is reconnected at once; otherwise onServiceConnected makes the
        // connection.
        if (settings.getBoolean("isHRCBt", false)) {
            registerReceiver(gattUpdateReceiver, makeGattUpdateIntentFilter());
            deviceAddress = settings.getString("DEVICEADDRESS", "");
            if (bleService != null) {
                final boolean result = bleService.connect(deviceAddress);
                Log.d("123a", "Connect request result=" + result);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Orientation updates stop while paused; onResume registers them again through SetSensor.
        sensorManager.unregisterListener(this);
        if (MainActivity.metertype == 0) {


        } else if (MainActivity.metertype == 3) {

        } else if (MainActivity.metertype == 2) {

        }
        if (mRefreshUITimer != null) {
            mRefreshUITimer.cancel();
        }
        mRefreshUITimer = null;
        if (settings.getBoolean("isHRCBt", false)) {
            unregisterReceiver(gattUpdateReceiver);

        }
    }


    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate.
        unregisterReceiver(mReceiverexit);
        System.gc();
        super.onDestroy();
        if (handler != null)
            handler.removeCallbacks(updatesb);
        if (handler5c != null)
            handler5c.removeCallbacks(runnable);
        // Cancelling the timer stops RefreshUI from posting UpdateUI to a destroyed activity.
        if (mRefreshUI != null) {
            mRefreshUI.cancel();
        }
        mRefreshUI = null;
        if (settings.getBoolean("isHRCBt", false)) {
            // Unbinding pairs with bindService in onCreate under the same flag, and removing
            // reRunnable stops reconnect attempts.
            unbindService(serviceConnection);
            if (reHandler != null)
                reHandler.removeCallbacks(reRunnable);
            bleService = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Once training has started, Back is ignored; the activity then closes through saveData,
        // which finishes it after opening the results.
        if (this.bTrainingStarted == false) {
            this.finish();
        } else {
        }
    }

    /**
     * Looks up the readout views, sets the distance and calorie unit labels from view_km and
     * view_cal, zeroes the readouts and wires the three bottom tabs.
     */
    private void prepareUI() {
        sport_data_pane = findViewById(R.id.information_up);
        textView298 = (TextView) findViewById(R.id.textView298);
        textView295 = (TextView) findViewById(R.id.textView295);
        distance = (TextView) findViewById(R.id.iroute_path_distance_textview);
        mImageViewStreet = (ImageView) findViewById(R.id.imageViewStreet);
        mADAltitudeView = (ADAltitudeView) findViewById(R.id.altitudeView01);
        mTV_TimeNumber = (TextView) findViewById(R.id.textView114);
        mTV_DistanceNumber = (TextView) findViewById(R.id.textView133);
        mTV_DistanceUnit = (TextView) findViewById(R.id.textView134);
        mTV_DistanceNumberNew = (TextView) findViewById(R.id.textViewNew133);
        mTV_DistanceUnitNew = (TextView) findViewById(R.id.textViewNew134);
        mTV_CaloriesNumber = (TextView) findViewById(R.id.textView135);
        mTV_Time500Number = (TextView) findViewById(R.id.textView170);
        mTV_SpeedUnit = (TextView) findViewById(R.id.textView179);
        mTV_HrNumber = (TextView) findViewById(R.id.textView265);
        mTV_HrUnit = (TextView) findViewById(R.id.textView266);
        mTV_InclineNumber = (TextView) findViewById(R.id.textView297);
        bar_txt2 = (TextView) findViewById(R.id.bar_txt2);
        bar_txt1 = (TextView) findViewById(R.id.bar_txt1);
        bar_txt3 = (TextView) findViewById(R.id.bar_txt3);
        information_down = findViewById(R.id.information_down);
        information_down.setVisibility(View.GONE);
        rlv001 = findViewById(R.id.rlv001);
        rlv001.setVisibility(View.GONE);
        mode_pane = findViewById(R.id.mapmode);
        media = findViewById(R.id.media);
        rlv002 = findViewById(R.id.rlv002);

        img = (ImageView) findViewById(R.id.img);

        mTV_CaloriesUnit = (TextView) findViewById(R.id.textView157);
        mTV_Calories = (TextView) findViewById(R.id.tv1);
        textView315 = (TextView) findViewById(R.id.textView315);
        textView318 = (TextView) findViewById(R.id.textView318);
        textView299 = (TextView) findViewById(R.id.textView299);
        if (settings.getInt("view_km", 0) == 0) {
            mTV_DistanceUnit.setText(getResources().getString(R.string.custommode1_txt32));
            mTV_DistanceUnitNew.setText(getResources().getString(R.string.custommode1_txt32));
            textView299.setText(R.string.gametopm001);
        } else {
            mTV_DistanceUnit.setText(getResources().getString(R.string.custommode1_txt33));
            mTV_DistanceUnitNew.setText(getResources().getString(R.string.custommode1_txt33));
            textView299.setText(R.string.gametopm002);
        }
        if (settings.getInt("view_cal", 0) == 0) {
            mTV_CaloriesUnit.setText(getResources().getString(R.string.mapmode_execution_1c_txt11));
            mTV_Calories.setText(getResources().getString(R.string.mapmode_execution_3_txt3));
        } else {
            mTV_CaloriesUnit.setText(getResources().getString(R.string.systemset_txt18));
            mTV_Calories.setText(getResources().getString(R.string.systemset_txt17));
        }
        mTV_TimeNumber.setText("0:0");
        mTV_DistanceNumber.setText("0");
        mTV_DistanceNumberNew.setText("0/0");
        mTV_CaloriesNumber.setText("0");
        mTV_Time500Number.setText("00:00");
        mTV_HrNumber.setText("0");
        mTV_InclineNumber.setText("0");
        bar_txt1.setOnTouchListener(downtsp);
        // Media tab. It shows the media pane alone and restarts the bar_txt2 cycle. It resumes the
        // video only when the video pane (cgWeb 1) was the one showing.
        bar_txt1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                bar_txt1.setBackgroundResource(R.drawable.aaa13);
                bar_txt2.setBackgroundColor(Color.parseColor("#707070"));
                bar_txt3.setBackgroundResource(R.drawable.aaa14_1);
                media_paneflag = false;
                img.setBackgroundColor(Color.parseColor("#000000"));
                media.setVisibility(View.VISIBLE);
                mode_pane.setVisibility(View.GONE);
                mode_paneflag = true;
                sport_data_pane.setVisibility(View.GONE);
                information_down.setVisibility(View.GONE);
                i = 0;
                if (cgWeb == 1) {
                    playpause = 1;
                    handler.post(setsb);
                    play.setImageResource(R.drawable.ic_pause_dark);
                }
            }

        });

        bar_txt2.setOnTouchListener(downtsp);
        bar_txt2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Game-mode cycle over i. For most metertypes step 0 hides every pane, 1 shows the
                // map-mode and data panes, 2 hides map mode, and 3 shows map mode and starts over.
                // Metertype 3 wraps after step 1, so it only alternates between hiding everything
                // and showing both panes.
                if (whichMedia == 19333) {
                    switch (i) {
                        case 0:
                            mode_pane.setVisibility(View.GONE);
                            information_down.setVisibility(View.GONE);
                            sport_data_pane.setVisibility(View.GONE);
                            findViewById(R.id.progressrl01).setVisibility(View.GONE);
                            findViewById(R.id.txt5).setBackgroundResource(R.drawable.aaa14);
                            findViewById(R.id.textView111).setBackgroundResource(R.drawable.aaa13);
                            findViewById(R.id.textView113).setBackgroundResource(R.drawable.aaa14_1);
                            findViewById(R.id.textView112).setBackgroundColor(Color.parseColor("#707070"));
                            break;
                        case 1:
                            mode_pane.setVisibility(View.VISIBLE);
                            sport_data_pane.setVisibility(View.VISIBLE);
                            findViewById(R.id.textView111).setBackgroundResource(R.drawable.aaa14);
                            findViewById(R.id.textView112).setBackgroundResource(R.drawable.aaa14);
                            findViewById(R.id.textView113).setBackgroundResource(R.drawable.aaa14);
                            findViewById(R.id.txt5).setBackgroundResource(R.drawable.aaa13_1);
                            findViewById(R.id.textView111).setEnabled(true);
                            findViewById(R.id.textView113).setEnabled(true);
                            findViewById(R.id.textView112).setEnabled(true);
                            findViewById(R.id.progressrl01).setVisibility(View.VISIBLE);
                            if (MainActivity.metertype == 3) {
                                i = 0;
                                return;
                            }
                            break;
                        case 2:
                            if (MainActivity.metertype == 3) {
                                mode_pane.setVisibility(View.VISIBLE);
                                information_down.setVisibility(View.GONE);
                                i = 0;

                                return;
                            } else {
                                mode_pane.setVisibility(View.GONE);
                            }

                            break;
                        case 3:
                            mode_pane.setVisibility(View.VISIBLE);
                            information_down.setVisibility(View.GONE);
                            i = 0;
                            return;
                        default:
                            break;
                    }
                    i++;
                } else {
                    // Normal cycle: step 0 shows the data pane, 1 keeps it and closes the media
                    // pane, and 2 hides it and starts over at 0. Metertype 3 jumps from 0 to 2, so
                    // each press alternates between showing and hiding the data pane.
                    if (whichMedia == 0) {
                        playpause = 0;
                        video.pause();
                        handler.removeCallbacks(updatesb);
                        play.setImageResource(R.drawable.ic_play_dark);
                    }
                    bar_txt1.setBackgroundResource(R.drawable.aaa14);
                    bar_txt2.setBackgroundColor(Color.parseColor("#243134"));
                    bar_txt3.setBackgroundResource(R.drawable.aaa14_1);
                    information_down.setVisibility(View.GONE);
                    mode_pane.setVisibility(View.GONE);
                    mode_paneflag = true;
                    media.setVisibility(View.GONE);
                    if (i == 0) {
                        mode_paneflag = true;
                        sport_data_pane.setVisibility(View.VISIBLE);
                        img.setBackgroundColor(Color.parseColor("#000000"));
                        if (MainActivity.metertype == 3) {
                            i = 2;
                            return;
                        }
                    } else if (i == 1) {

                        img.setBackgroundColor(Color.parseColor("#000000"));
                        information_down.setVisibility(View.GONE);
                        if (!media_paneflag) {
                            if (MainActivity.metertype == 3) {
                            } else {
                                media_paneflag = true;
                                media.setVisibility(View.GONE);
                            }
                        }
                    } else if (i == 2) {
                        if (media_paneflag) {
                            img.setBackgroundColor(Color.TRANSPARENT);
                        }
                        sport_data_pane.setVisibility(View.GONE);
                        information_down.setVisibility(View.GONE);
                        i = 0;
                        return;
                    }
                    i++;
                }
            }
        });
        bar_txt3.setOnTouchListener(downtsp);
        bar_txt3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (whichMedia == 0) {
                    playpause = 0;
                    video.pause();
                    handler.removeCallbacks(updatesb);
                    play.setImageResource(R.drawable.ic_play_dark);
                }
                // Toggles the map-mode pane with mode_paneflag; either way the data panes close
                // and the bar_txt2 cycle restarts at 0.
                if (mode_paneflag) {
                    bar_txt1.setBackgroundResource(R.drawable.aaa14);
                    bar_txt2.setBackgroundColor(Color.parseColor("#707070"));
                    bar_txt3.setBackgroundResource(R.drawable.aaa13_1);
                    mode_pane.setVisibility(View.VISIBLE);
                    mode_paneflag = false;
                    media_paneflag = true;
                    media.setVisibility(View.GONE);
                    img.setBackgroundColor(Color.TRANSPARENT);
                    sport_data_pane.setVisibility(View.GONE);
                    information_down.setVisibility(View.GONE);
                    i = 0;
                } else {
                    bar_txt1.setBackgroundResource(R.drawable.aaa14);
                    bar_txt2.setBackgroundColor(Color.parseColor("#707070"));
                    bar_txt3.setBackgroundResource(R.drawable.aaa13_1);
                    mode_pane.setVisibility(View.GONE);
                    mode_paneflag = true;
                    img.setBackgroundColor(Color.TRANSPARENT);
                    sport_data_pane.setVisibility(View.GONE);
                    information_down.setVisibility(View.GONE);
                    i = 0;

                }
            }
        });

    }

    /**
     * The first camera move zooms to 15 and later moves keep the current zoom;
     * moveToCurrentLocation and SearchClicked share the flag.
     */
    private boolean mIsFirstZoomTo = true;

    /**
     * Index 0 is always the runner marker, added right after a clear. GetData then appends one
     * marker per interpolated point. reloadMapObjects cuts the list back to runner, start and end,
     * which planRouteBtnPressed (more than two markers) and getgetDirectionPath (indices 1 and 2)
     * depend on.
     */
    private List<Marker> mMarkers = new ArrayList<Marker>();
    private GoogleMap mMap;

	/**
	 * Load level shown in the incline label and averaged into avgLevel and maxLevel; it starts at
	 * 1.
	 */
	private int mNowLoad = 1;
	/**
	 * Route length in km, reported by onMapUtilityGetDirectionPath. UpdateUI ends the session once
	 * distancesum/1000 reaches this value, so while it still holds its initial 0 the first tick
	 * already counts as finished. The route report therefore has to arrive before the refresh
	 * timer runs.
	 */
	private double mTargetDistance = 0;

	/**
	 * Distance in km, rounded to two decimals, at the last map update; the initial -1 forces an
	 * update on the first tick.
	 */
	private float mCurrentDistance = -1;

	/**
	 * Created only in the metertype 3 branch of planRouteBtnPressed. UpdateUI, start, mButtonPause
	 * and mButtonStop call it, so they rely on that branch having run.
	 */
	private GCiRowerFunction mADFunction = null;


    /**
     * Route points about 5 m apart, built by GetData. reloadMapObjects takes the start and end
     * markers and the brown line from this list, and getDirectionIROWER receives it.
     */
    List<LatLng> points5M = new ArrayList<LatLng>();

    /**
     * Copies of the latest sample; mDistance is distancesum in km and goes into the result Bundle
     * as DistanceNumber.
     */
    int mCalories, mStroke;
    double mDistance;

    /**
     * Averages cover only samples above zero (above 3 for watts), with avg = sum/count truncated.
     * For example, pulses 100, 0 and 110 give count 2, sum 210 and avgPulse 105.
     */
    int avgPulse;
    int avgRpm;
    int avgWATT;
    int avgLevel;//avg

    double countPulse,countRpm,countWATT,countLevel;//count
    double sumPulse,sumRpm,sumWATT,sumLevel;//sum

    /**
     * Moves the rower image back and forth. UpdateUI cancels and refills it whenever the
     * stroke-rate band changes.
     */
    AnimatorSet set;
    /**
     * Current stroke-rate band of the animations: 0 none yet, 1 up to 20 SPM, 2 up to 40, 3 up to
     * 60, 4 above 60.
     */
    int waveFlag = 0;//用來判斷現在是打的哪個圖片上
    /**
     * Becomes true when the local timer takes over at 99:59; from then on start, mButtonPause and
     * saveData also control time99Handler.
     */
    boolean isTime99;
	/**
	 * Latest heart-rate text from the BLE sensor, with "0" meaning none. UpdateUI parses it and
	 * falls back to ADSportData.Pulse when it reads zero.
	 */
	String btHrcValue = "0";
    AnimationDrawable animationDrawable,animationDrawable2;
    /**
     * caloriessum adds up the per-tick increases of ADSportData.Calories, and siic holds the last
     * raw value. When the raw counter drops, say from 50 to 3, siic resets to 0 and the full 3 is
     * added.
     */
    int caloriessum = 0,siic=0;
    /**
     * Same scheme for distance in metres: raw 120 then 135 adds 15, and a drop to 5 afterwards
     * adds 5.
     */
    double distancesum = 0,siid=0;
    /**
     * Rower image width, measured once after layout in planRouteBtnPressed; the sweep ends at
     * irowerwidth minus half of it.
     */
    float irower_rowing_width;
    /**
     * maxTime500 starts at 10000, and saveData sends 0 while it still holds that value.
     */
    int maxPulse =0,maxRpm=0,maxWatt=0,maxTime500=10000,avgTime500 =0;
    int maxLevel =0;
    double sumTime500 =0,countTime500=0;
    /**
     * Registered by the countdown in game mode. UpdateUI unregisters it inside a try, which also
     * covers sessions where it was never registered.
     */
    MyReceiver myReceiver = new MyReceiver();

    /**
     * Runs on the UI thread once a second through RefreshUI. When getSportStatus() is not 2, it
     * first folds the console sample into the running totals and refreshes the readouts. It then
     * ends the session at the target distance and updates the averages and maxima. Last, it
     * adjusts the rowing animation and moves the position on the map.
     */
    private void UpdateUI(){


        if(mADFunction.getSportStatus() != 2)
        {
            // A raw distance below the last one means the console counter restarted, so the new
            // reading is counted from zero.
            if(siid > ADSportData.Distance){
                siid = 0;
            }
            distancesum += ADSportData.Distance - siid;
            siid = ADSportData.Distance;

            if(ADApplication.isTablet(ADGymCenterMapFActivityiRower.this)){
                totaldDistanceNew.setVisibility(View.VISIBLE);
                if(settings.getInt("view_km",0)==0){
                    mTV_DistanceNumber.setText(""+(int)distancesum);
                    // Tablets show "done/target" in totaldDistanceNew. For example, 1234.6 m
                    // against a 2.5 km route gives "1234/2500" plus the unit, or "4049/8200" with
                    // the 3.28 factor when view_km is non-zero.
                    totaldDistanceNew.setText((int)distancesum+"/"+(int)(mTargetDistance*1000)+getResources().getString(R.string.custommode1_txt32));
                }else {
                    mTV_DistanceNumber.setText(""+(int)((distancesum*3.28)));
                    totaldDistanceNew.setText((int)(distancesum*3.28)+"/"+(int)((mTargetDistance*1000)*3.28)+getResources().getString(R.string.custommode1_txt33));
                }

            }else{
                totaldDistanceNew.setVisibility(View.GONE);
                if(settings.getInt("view_km",0)==0){
                    // Phones show the same pair, without the unit, in mTV_DistanceNumberNew.
                    mTV_DistanceNumberNew.setText((int)distancesum+"/"+(int)(mTargetDistance*1000));
                }else {
                    mTV_DistanceNumberNew.setText((int)(distancesum*3.28)+"/"+(int)((mTargetDistance*1000)*3.28));
                }
            }
            mTV_Time500Number.setText(String.format("%02d:%02d", ADSportData.Time500Minute, ADSportData.Time500Second));
            // Handoff at 99:59: the tick that finds time99 at 5999 starts runnableTime99 once.
            // From then on neither branch copies the device time, and the next second shows
            // "100:00".
            if(time99 ==5999){
                if(!isTime99){
                    time99Handler = new Handler();
                    time99Handler.post(runnableTime99);
                    isTime99 = true;
                }
            }

            else
            if(time99 <5999){
                mTimeMinute = ADSportData.TimeMinute;
                mTimeSecond = ADSportData.TimeSecond;
                String tmm,tss;
                // Minutes and seconds below 10 get one leading zero, so 7 min 5 s shows "07:05"
                // and time99 becomes 425.
                if(ADSportData.TimeMinute<10)tmm="0"+mTimeMinute;else tmm=String.valueOf(mTimeMinute);
                if(mTimeSecond<10)tss="0"+mTimeSecond;else tss=String.valueOf(mTimeSecond);
                time = tmm+":"+tss;
                mTV_TimeNumber.setText(time);
                time99 = mTimeMinute*60+mTimeSecond;
            }
            if(siic > ADSportData.Calories) siic=0;
            caloriessum += ADSportData.Calories - siic;
            siic = ADSportData.Calories;

            // change.changempUnit2 formats the summed calories for the unit chosen by view_cal.
            String changcal = change.changempUnit2(settings.getInt("view_cal", 0),String.valueOf(caloriessum));
            mTV_CaloriesNumber.setText(changcal);

            if(settings.getBoolean("isHRCBt",false)){


                // With a heart-rate strap, its value is shown unless it is zero. The text is
                // parsed as a float, so "72.0" and "72" both give 72.
                float fbtHrcPulse = Float.parseFloat(btHrcValue);
                int btHrcPulse = (int)fbtHrcPulse;

                if(btHrcPulse == 0)
                {
                    btHrcPulse = ADSportData.Pulse;
                }

                mTV_HrNumber.setText(""+btHrcPulse);

            }
            else
            {
                mTV_HrNumber.setText(String.valueOf(ADSportData.Pulse));
            }



            mTV_InclineNumber.setText(""+mNowLoad);

            mCalories = ADSportData.Calories;

            mDistance = distancesum/1000;

            mStroke = (int) ADSportData.Stroke;
            // Static value read by GamepadSocketServer, in km.
            GamepadSocketServer.memberDistance = distancesum/1000;

            // Reaching the target marks the session finished for saveData (settingsadfgcyc "1"),
            // clears cpufinish, stops the console and stops listening for participants before
            // saving. Later ticks can reach this block again, but saveData returns early after its
            // first call.
            if(((distancesum/1000) )  >= mTargetDistance) {
                SharedPreferences settingsadfgcyc = getSharedPreferences("adfgcyc", 0);
                settingsadfgcyc.edit().putString("settingsadfgcyc", "1").commit();
                settings.edit().putString("cpufinish","").commit();
                mADFunction.Stop();
                try{
                    unregisterReceiver(myReceiver);
                }catch (Exception e){}
                saveData();
            }
            float newDistance;
            // Two-decimal km value, so 1.2345 km becomes 1.23. The map moves only when this value
            // changes, roughly every 10 m.
            newDistance = 	(float) baoliu((distancesum/1000),2);

            double dg;
            // Only readings above 3 W count toward the wattage average and maximum.
            if(ADSportData.Watt>3){
                countWATT++;
                sumWATT+=ADSportData.Watt;
                dg = sumWATT/countWATT;
                avgWATT = (int)dg;
                if(ADSportData.Watt > maxWatt) maxWatt=(int)ADSportData.Watt;
            }

            if(settings.getBoolean("isHRCBt",false)){
                float fbtHrcPulse = Float.parseFloat(btHrcValue);
                int btHrcPulse = (int)fbtHrcPulse;

                if(btHrcPulse == 0)
                {
                    btHrcPulse = ADSportData.Pulse;

                }
                // Strap pulse counts when it is positive; without a strap, only console pulse
                // above zero counts.
                if(btHrcPulse>0){
                    countPulse++;
                    sumPulse+=btHrcPulse;
                    dg = sumPulse/countPulse;
                    avgPulse = (int)dg;
                    if(btHrcPulse > maxPulse) maxPulse = btHrcPulse;
                }
            }else if(ADSportData.Pulse>0){
                countPulse++;
                sumPulse+=ADSportData.Pulse;
                dg = sumPulse/countPulse;
                avgPulse = (int)dg;
                if(ADSportData.Pulse > maxPulse) maxPulse = ADSportData.Pulse;
            }

            if(ADSportData.SPM>0){
                countRpm++;
                sumRpm+=ADSportData.SPM;
                dg = sumRpm/countRpm;
                avgRpm = (int)dg;
                if(ADSportData.SPM > maxRpm)maxRpm=ADSportData.SPM;
            }

            // Pace per 500 m in seconds, so 2:05 gives 125; zero readings are skipped.
            if(ADSportData.Time500Minute*60+ADSportData.Time500Second>0){
                countTime500++;
                sumTime500+=ADSportData.Time500Minute*60+ADSportData.Time500Second;
                dg = sumTime500/countTime500;
                avgTime500 = (int)dg;
                if(ADSportData.Time500Minute*60+ADSportData.Time500Second > maxTime500) maxTime500=ADSportData.Time500Minute*60+ADSportData.Time500Second;
            }

            if(mNowLoad>0){
                countLevel++;
                sumLevel+=(double)mNowLoad;
                dg = sumLevel/countLevel;
                avgLevel = (int)dg;
                if(mNowLoad >maxLevel) maxLevel=mNowLoad;
            }
            textView318.setText(""+ADSportData.SPM);
            textView315.setText(""+(int)ADSportData.Stroke);
            // Stroke rate picks one of four bands (up to 20, 21–40, 41–60, above 60), each with
            // its own wave and rowing frames and a sweep of 12, 9, 6 or 3 s per leg.
            // AnimatorSet.setDuration applies to each child, so a full out-and-back takes twice
            // that. The work runs only when the band changes.
            if(ADSportData.SPM<=20){
                if(waveFlag!=1)
                {
                    waveFlag=1;
                    // In this band the stops and the cancel sit in try blocks; if set is still
                    // null, its catch creates it.
                    try{
                        animationDrawable.stop();
                    }catch (Exception e){

                    }
                    irower_waveImg.setBackgroundResource(R.drawable.irower_wave04);
                    animationDrawable = (AnimationDrawable) irower_waveImg.getBackground();
                    animationDrawable.start();
                    try{
                        animationDrawable2.stop();
                    }catch (Exception e){}
                    irower_rowing.setImageResource(R.drawable.irower_rowing04);
                    animationDrawable2 = (AnimationDrawable) irower_rowing.getDrawable();
                    animationDrawable2.start();
                    try{
                        set.cancel();
                    }catch (Exception e){
                        set = new AnimatorSet();
                    }
                    // Slides from 0 to the screen width less half the image, then back. On a 1080
                    // px wide screen with a 200 px image, it goes out to 980 px.
                    ObjectAnimator anim1 = ObjectAnimator.ofFloat(irower_rowing, "translationX", 0f, irowerwidth-irower_rowing_width/2);
                    ObjectAnimator anim2 = ObjectAnimator.ofFloat(irower_rowing, "translationX", irowerwidth-irower_rowing_width/2,0f);
                    //播放多個動畫
                    set.playSequentially(anim1, anim2);
                    set.setDuration(12000);//設置動畫時間
                    //重複播放
                    set.addListener(new AnimatorListenerAdapter() {
                        // Restarts the sequence whenever it ends on its own. cancel() during a
                        // band change sets mCanceled first, so the end callback that follows does
                        // not restart it.
                        private boolean mCanceled;
                        @Override
                        public void onAnimationStart(Animator animation) {
                            mCanceled = false;
                        }
                        @Override
                        public void onAnimationCancel(Animator animation) {
                            mCanceled = true;
                        }
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (!mCanceled) {
                                animation.start();
                            }
                        }
                    });
                    //開始動畫
                    set.start();
                }

            }
            else if(ADSportData.SPM>20&&ADSportData.SPM<=40)
            {
                if(waveFlag!=2){
                    waveFlag=2;
                    // Here the stops and the cancel run without guards; planRouteBtnPressed has
                    // already created both frame animations and the set.
                    animationDrawable.stop();
                    irower_waveImg.setBackgroundResource(R.drawable.irower_wave03);
                    animationDrawable = (AnimationDrawable) irower_waveImg.getBackground();
                    animationDrawable.start();
                    animationDrawable2.stop();
                    irower_rowing.setImageResource(R.drawable.irower_rowing03);
                    animationDrawable2 = (AnimationDrawable) irower_rowing.getDrawable();
                    animationDrawable2.start();
                    set.cancel();
                    ObjectAnimator anim1 = ObjectAnimator.ofFloat(irower_rowing, "translationX", 0f, irowerwidth-irower_rowing_width/2);
                    ObjectAnimator anim2 = ObjectAnimator.ofFloat(irower_rowing, "translationX", irowerwidth-irower_rowing_width/2,0f);
                    //播放多個動畫
                    set.playSequentially(anim1, anim2);
                    set.setDuration(9000);//設置動畫時間
                    //重複播放
                    set.addListener(new AnimatorListenerAdapter() {
                        private boolean mCanceled;
                        @Override
                        public void onAnimationStart(Animator animation) {
                            mCanceled = false;
                        }
                        @Override
                        public void onAnimationCancel(Animator animation) {
                            mCanceled = true;
                        }
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (!mCanceled) {
                                animation.start();
                            }
                        }
                    });
                    //開始動畫
                    set.start();
                }
            }
            else if(ADSportData.SPM>40&&ADSportData.SPM<=60)
            {
                if(waveFlag!=3)
                {
                    waveFlag=3;
                    animationDrawable.stop();
                    irower_waveImg.setBackgroundResource(R.drawable.irower_wave02);
                    animationDrawable = (AnimationDrawable) irower_waveImg.getBackground();
                    animationDrawable.start();
                    animationDrawable2.stop();
                    irower_rowing.setImageResource(R.drawable.irower_rowing02);
                    animationDrawable2 = (AnimationDrawable) irower_rowing.getDrawable();
                    animationDrawable2.start();
                    set.cancel();
                    ObjectAnimator anim1 = ObjectAnimator.ofFloat(irower_rowing, "translationX", 0f, irowerwidth-irower_rowing_width/2);
                    ObjectAnimator anim2 = ObjectAnimator.ofFloat(irower_rowing, "translationX", irowerwidth-irower_rowing_width/2,0f);
                    //播放多個動畫
                    set.playSequentially(anim1, anim2);
                    set.setDuration(6000);//設置動畫時間
                    //重複播放
                    set.addListener(new AnimatorListenerAdapter() {
                        private boolean mCanceled;
                        @Override
                        public void onAnimationStart(Animator animation) {
                            mCanceled = false;
                        }
                        @Override
                        public void onAnimationCancel(Animator animation) {
                            mCanceled = true;
                        }
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (!mCanceled) {
                                animation.start();
                            }
                        }
                    });
                    //開始動畫
                    set.start();
                }
            }
            else if(ADSportData.SPM>60)
            {
                if(waveFlag!=4)
                {
                    waveFlag=4;
                    animationDrawable.stop();
                    irower_waveImg.setBackgroundResource(R.drawable.irower_wave01);
                    animationDrawable = (AnimationDrawable) irower_waveImg.getBackground();
                    animationDrawable.start();
                    animationDrawable2.stop();
                    irower_rowing.setImageResource(R.drawable.irower_rowing01);
                    animationDrawable2 = (AnimationDrawable) irower_rowing.getDrawable();
                    animationDrawable2.start();
                    set.cancel();
                    ObjectAnimator anim1 = ObjectAnimator.ofFloat(irower_rowing, "translationX", 0f, irowerwidth-irower_rowing_width/2);
                    ObjectAnimator anim2 = ObjectAnimator.ofFloat(irower_rowing, "translationX", irowerwidth-irower_rowing_width/2,0f);
                    //播放多個動畫
                    set.playSequentially(anim1, anim2);
                    set.setDuration(3000);//設置動畫時間
                    //重複播放
                    set.addListener(new AnimatorListenerAdapter() {
                        private boolean mCanceled;
                        @Override
                        public void onAnimationStart(Animator animation) {
                            mCanceled = false;
                        }
                        @Override
                        public void onAnimationCancel(Animator animation) {
                            mCanceled = true;
                        }
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (!mCanceled) {
                                animation.start();
                            }
                        }
                    });
                    //開始動畫
                    set.start();
                }
            }
            // The map updates only when the rounded distance changes: the incline dot and the
            // runner move to the new km value. mMapUtility.da02 is kept within 100 m of
            // distancesum: da02 300 with distancesum 150 becomes 100, and da02 20 with 150 becomes
            // 150.
            if (mCurrentDistance != newDistance)
            {
                mMapUtility.setInclineDot(distancesum/1000);
                mCurrentDistance = newDistance;
                updateRunnerLocation((float) (distancesum/1000));
                if(mMapUtility.da02-distancesum>100){
                    mMapUtility.da02=distancesum-50;
                }else if(mMapUtility.da02-distancesum<= -100){
                    mMapUtility.da02=distancesum;
                }
            }

            textView295.setText(""+(int)ADSportData.Watt);
            textView298.setText(String.format("%d",ADSportData.Rpm));
            // Sends the console load on every tick and refreshes its label.
            updateLoadIC();


        }
    }
	
	
	/**
	 * Sends load 1 to the console through SetRideLoad, then shows mNowLoad in the incline label.
	 */
	private void updateLoadIC()
	{

        mADFunction.SetRideLoad(1);
        mTV_InclineNumber.setText(""+mNowLoad);

	}

	private void setupMapIfNeeded()
	{
		// getMapAsync answers later through onMapReady, so right after it mMap is normally still
		// null. setupMap runs only if the map was already present at this point.
		if (mMap == null)
		{
			((SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
			
			if (mMap != null)
			{
				mMap.clear();
				this.setupMap();
			}
		}
	}
	
	@Override
	public void onMapReady(GoogleMap map)
	{
		
		map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		// Stores the map for all later drawing and centres it on the last known location.
		mMap = map;
		this.moveToCurrentLocation();
	}
	
	private void initRunnerMarker()
	{
		// Hidden and placed at 0,0 until onMapUtilityGetLocation shows it at the rower's position.
		Marker newMarker = mMap.addMarker
		(
			new MarkerOptions()
			.draggable(false)
			.icon( BitmapDescriptorFactory.fromResource(R.drawable.irower_people1) )
			.anchor(0.5f, 1f) // (0.5 , 1) middle bottom
			.visible(false)
			.position(new LatLng(0,0))
		);
		
		mMarkers.add(newMarker);
	}
	
	private void setupMap()
	{
        // Turns on the my-location layer and button and hides the zoom controls. The listeners do
        // nothing, and the marker click returns false, so the map keeps its default click
        // behaviour.
        mMap.getUiSettings().setMyLocationButtonEnabled(true);
        mMap.getUiSettings().setZoomControlsEnabled(false); 
        mMap.setMyLocationEnabled(true);
        
		mMap.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener()
		{
			@Override
			public void onMapLongClick(LatLng point)
			{
				
			}
		});
		
		mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(final Marker clickedMarker) {
				return false;
			}
		});
		
		mMap.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener()
		{
			@Override
			public void onMarkerDragStart(Marker marker)
			{

			}
			
			@Override
			public void onMarkerDragEnd(Marker marker)
			{
			}
			
			@Override
			public void onMarkerDrag(Marker marker)
			{
				
			}
		});
		
		this.initRunnerMarker();
	}
	
	/**
	 * Prefers GPS, then network, then any enabled provider picked with empty criteria. Returns
	 * null when there is no LocationManager or no enabled provider.
	 */
	private String getLocationProvider()
	{
		String provider = null;
		
		if (mLocationManager != null)
		{
			boolean gpsIsEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER); 
			boolean networkIsEnabled = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			
			if (gpsIsEnabled)
				provider = LocationManager.GPS_PROVIDER;
			else if (networkIsEnabled)
				provider = LocationManager.NETWORK_PROVIDER; 
			else
			{
				// 如果先前都沒有找到 Provider，就隨便找一個 Provider
				Criteria criteria = new Criteria();
				provider = mLocationManager.getBestProvider(criteria, true);
			}
		}
		
		return provider;
	}
	
	/**
	 * Last known fix from that provider. When there is none it returns null, and
	 * moveToCurrentLocation leaves the camera where it is.
	 */
	private Location getCurrentLocation()
	{
		Location currentLocation = null;
		
		if (mLocationManager != null)
		{
			String provider = this.getLocationProvider();
			
			if (provider != null)
				currentLocation = mLocationManager.getLastKnownLocation(provider);
		}
		
		return currentLocation;
	}
	
	private void moveToCurrentLocation()
	{
		Location currentLocation = this.getCurrentLocation();
		
		if (currentLocation != null)
		{
			double lat = currentLocation.getLatitude();
			double lon = currentLocation.getLongitude();
			
			LatLng latLng = new LatLng(lat, lon);
			
			if (mIsFirstZoomTo)
			{
				mIsFirstZoomTo = false;
				mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
			}
			else
				mMap.moveCamera( CameraUpdateFactory.newLatLng(latLng) );
		}
	}
	
	/**
	 * Rebuilds the map from points5M. It clears the map and adds the runner marker again. When the
	 * old list held more than the runner, it adds start and end markers at the first and last 5 m
	 * points and a brown line at z 9. Afterwards mMarkers holds runner, start and end, which
	 * getgetDirectionPath needs.
	 */
	private void reloadMapObjects()
	{
		try{
			progressBar.dismiss();
		}catch (Exception e){

		}
		
		mMap.clear();
		// Only the old count is used; the markers themselves are already gone from the map after
		// mMap.clear().
		Marker[] markers = mMarkers.toArray(new Marker[0]);
		mMarkers.clear();
		this.initRunnerMarker();
		
		if (markers.length > 1)
		{
			Marker marker = mMap.addMarker( new MarkerOptions()
													.position( points5M.get(0) )
													.title("Start")
													.draggable(false)
													.icon(BitmapDescriptorFactory.fromResource(R.drawable.gym_center_plan_route_icon_start))
													.anchor((float) 0.263, (float) 0.758)
								);
			mMarkers.add(marker);
			
			marker = mMap.addMarker( new MarkerOptions()
													.position( points5M.get(points5M.size() - 1) )
													.title("End")
													.draggable(false)
													.icon(BitmapDescriptorFactory.fromResource(R.drawable.gym_center_plan_route_icon_end))
													.anchor((float) 0.263, (float) 0.758)
								);
			mMarkers.add(marker);
			
			PolylineOptions line = new PolylineOptions()
													.addAll(points5M)
													.width(10)
													.color(Color.parseColor("#996633"))
													.zIndex(9);
			
			mMap.addPolyline(line);
		}
		getgetDirectionPath();
	}

	private void getgetDirectionPath()
	{
		// markers 1 and 2 are the start and end markers added in reloadMapObjects
		if (mMarkers.size() >= 3)
		{
			// Hands the route to ADMapUtility with the altitude view, the target distance and
			// points5M. It answers through onMapUtilityGetDirectionPath and the other listener
			// callbacks.
			mMapUtility.getDirectionIROWER(mContext, mMarkers.get(1).getPosition(), mMarkers.get(2).getPosition(), null,
					mADAltitudeView, mTargetDistance, points5M);
		}
	}

	/**
	 * Route length parsed from the list's distance text; saveData compares it with
	 * distancesum/1000.
	 */
	float target;

	/**
	 * Set by a route-list tap; saveData reads it and clears it.
	 */
	boolean TopDefauut = false;

	/**
	 * Local start and end clock times, sent together as "start~end" in TimeTimeRange; startTime2
	 * holds the GMT start.
	 */
	String startTime;
	String endTime;

	String mpsSubject;
	String mpsKM;

	String startTime2;

	/**
	 * Makes saveData run only once per activity instance.
	 */
	boolean bDataSaved = false;

	/**
	 * Finishing place looked up in ordername for the user's id when the target was reached.
	 */
	String ordernameaa = "";
	RelativeLayout irowerSpeedRl;
	RelativeLayout irowerStrokeRl;
	RelativeLayout irowerSpmRl;

	/**
	 * "lat,lng;lat,lng" list built in planRouteBtnPressed from mMarkers, starting after the runner
	 * marker.
	 */
	String routePathString = "";
	/**
	 * Per-participant slots 0 to 4, indexed by orderC in onGameMapUtilityGetLocation: polyline
	 * options, marker and marker icon.
	 */
	PolylineOptions plo[] = new PolylineOptions[5];
	Marker gmnewMarker[] = new Marker[5];
	int rdarrays[] = new int[]{R.drawable.ge_runingmangr01, R.drawable.ge_runingmangr02, R.drawable.ge_runingmangr03, R.drawable.ge_runingmangr04, R.drawable.ge_runingmangr05};

	Bitmap bitmap = null;
	/**
	 * Raw route points from GetData, with the end point moved to the back.
	 */
	List<LatLng> points;

	// Refreshes the UI from the timer on the UI thread
	public class RefreshUI extends TimerTask {
		@Override
		public void run() {
			// A TimerTask runs on the Timer's own thread, so the view work is posted to the UI
			// thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					UpdateUI();
				}
			});
		}
	}

	/**
	 * Metertype 3 starts the console and swaps the button icons. Every metertype marks training as
	 * started, which blocks Back. The local timer resumes if it has already taken over.
	 */
	public void start(View view) {
		if (MainActivity.metertype == 0) {
		}
		else if (MainActivity.metertype == 3) {
			bar_img1.setImageResource(R.drawable.startde);
			bar_img2.setImageResource(R.drawable.ss11);
			mADFunction.Start();
		} else if (MainActivity.metertype == 2) {
		}
		bTrainingStarted = true;
		if(isTime99) {
			time99Handler.post(runnableTime99);
		}
	}

	/**
	 * Metertype 3 pauses the console, and the local timer, if active, stops ticking until start().
	 */
	public void mButtonPause(View view) {
		if (MainActivity.metertype == 0) {

		}
		else if (MainActivity.metertype == 3) {
			bar_img1.setImageResource(R.drawable.ss10);
			bar_img2.setImageResource(R.drawable.pausede);
			mADFunction.Pause();
		} else if (MainActivity.metertype == 2) {

		}
		if(isTime99) {
			time99Handler.removeCallbacks(runnableTime99);
		}
	}

	/**
	 * Metertype 3 stops the console and saves; metertype 0 only hides the controls.
	 */
	public void mButtonStop(View view) {
		if (MainActivity.metertype == 0) {
			rlv002.setVisibility(View.GONE);
		}
		else if (MainActivity.metertype == 3) {
			rlv002.setVisibility(View.GONE);
			mADFunction.Stop();
			saveData();
		} else if (MainActivity.metertype == 2) {
		}
	}

	private void saveData() {
		if(isTime99) {
			time99Handler.removeCallbacks(runnableTime99);
		}
		// The first caller sets bDataSaved and continues, and every later call returns here. So
		// the target check, the stop button and the disconnect dialog together produce one save.
		synchronized(getClass()) {
			if(bDataSaved)
				return;

			bDataSaved = true;
		}

		SharedPreferences tempSetting = getSharedPreferences("adfgcyc", 0);
		String setting  = tempSetting.getString("settingsadfgcyc", "0");

		// The finishing place is recorded only when UpdateUI reached the target; a failed lookup
		// leaves it empty.
		if (setting.equals("1")) {
			try {
				ordernameaa = ordername.get(settings.getString("id", ""));
				settings.edit().putString("zpuSNO", ordernameaa).commit();
			} catch (Exception e) {
				ordernameaa = "";
			}
		}

		GoogleMap.SnapshotReadyCallback callback = new GoogleMap.SnapshotReadyCallback() {
			@Override
			public void onSnapshotReady(Bitmap snapshot) {
				// "aa" puts the AM/PM marker before the 24-hour time, giving for example "PM14:05"
				// in an English locale.
				SimpleDateFormat dateformat2 = new SimpleDateFormat("aaHH:mm");
				endTime = dateformat2.format(new Date());

				try {
					// Pauses webView2 through reflection before leaving; any failure is ignored.
					Class.forName("android.webkit.WebView")
							.getMethod("onPause", (Class[]) null)
							.invoke(webView2, (Object[]) null);
				} catch (Exception e) {

				}

				bitmap = snapshot;
				FileOutputStream fout = null;
				ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();

				// Fixed file in DCIM, overwritten on each save. The same path goes into the Bundle
				// as pathofBmp for the results screen.
				File file = new File(Environment.getExternalStoragePublicDirectory(
						Environment.DIRECTORY_DCIM) + "/FitHiWayMap.jpg");
				try {
					fout = new FileOutputStream(file);
					try {
						// Saved as JPEG at quality 50. An IOException is only logged, and the
						// results screen still opens.
						bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fout);
						fout.flush();
					} finally {
						fout.close();
					}
				}
				catch (IOException e) {
					e.printStackTrace();
					Bluebit.writeToFile(e.toString(), null);
				}

				if(maxTime500 == 10000)
					maxTime500 = 0;

				Intent intent = new Intent(ADGymCenterMapFActivityiRower.this, Activity_sportresult_irower_mapmode.class);

				Bundle mBundle = new Bundle();

				try {
					// "1" is sent only when the flag is set and distancesum, in km, has reached target.
					// The flag is then cleared, so a later save sends "0".
					if (TopDefauut) {
						if (distancesum / 1000 >= target) {
							mBundle.putString("TopDefauut", "1");
						} else {
							mBundle.putString("TopDefauut", "0");
						}
						TopDefauut = false;
					} else {
						mBundle.putString("TopDefauut", "0");
					}
					mBundle.putString("mapType", "1");
					mBundle.putString("mpsid", mpsid);
					mBundle.putString("mpsSubject", mpsSubject);
					mBundle.putString("mpsKM", mpsKM);

					mBundle.putString("TimeNumber", time);
					mBundle.putString("TimeTimeRange", startTime + "~" + endTime);

					mBundle.putString("startTime", startTime2);

					// Two decimals, so 2.3456 km becomes "2.35"; the speed fields are always sent
					// as 0.
					mBundle.putString("DistanceNumber", String.format("%.2f", mDistance));
					mBundle.putString("CaloriesNumber", "" + caloriessum);
					mBundle.putString("avgSpeedNumber", "" + 0);

					mBundle.putString("avgPulse", "" + avgPulse);
					mBundle.putString("avgWATT", "" + avgWATT);

					mBundle.putString("maxSpeed", "" + 0);
					mBundle.putString("maxPulse", "" + maxPulse);
					mBundle.putString("maxRpm", "" + maxRpm);
					mBundle.putString("avgRpm", "" + avgRpm);
					mBundle.putString("maxWatt", "" + maxWatt);
					mBundle.putString("maxTime500", "" + maxTime500);
					mBundle.putString("avgTime500", "" + avgTime500);
					mBundle.putString("Stroke", "" + mStroke);

					mBundle.putString("maxLevel", "" + maxLevel);
					mBundle.putString("avgLevel", "" + avgLevel);

					mBundle.putBoolean("mapmode", true);

					mBundle.putString("pathofBmp", Environment.getExternalStoragePublicDirectory(
							Environment.DIRECTORY_DCIM) + "/FitHiWayMap.jpg");
					mBundle.putString("ordernameaa", ordernameaa);

				} catch (Exception e) {

				}

				intent.putExtras(mBundle);

				// The results screen replaces this one. Because finish() runs inside the snapshot
				// callback, the activity stays until the map image is ready.
				startActivity(intent);
				finish();
			}
		};

		// The snapshot arrives asynchronously; everything after the save guard happens in the
		// callback above.
		mMap.snapshot(callback);
	}

	public void planRouteBtnPressed(View view) {
		favorite.setVisibility(View.GONE);
		MainActivity.isMotion = true;
		int size = mMarkers.size();
		// More than two markers means reloadMapObjects has run and added start and end. Before the
		// route loads only the runner marker exists, and the press does nothing.
		if (size > 2){
			View selectmode = findViewById(R.id.selectmode);
			selectmode.setVisibility(View.GONE);

			View relirh01 = findViewById(R.id.relirh01);
			View relirh02 = findViewById(R.id.relirh02);
			View relirh03 = findViewById(R.id.relirh03);
			View relirh04 = findViewById(R.id.relirh04);

			irowerSpeedRl = (RelativeLayout) findViewById(R.id.irowerSpeedRl);
			irowerStrokeRl = (RelativeLayout) findViewById(R.id.irowerStrokeRl);
			irowerSpmRl = (RelativeLayout) findViewById(R.id.irowerSpmRl);

			if (ADApplication.isTablet(this)) {
				totaldDistanceNew.setVisibility(View.VISIBLE);
			} else {
				totaldDistanceNew.setVisibility(View.GONE);
			}

			View ibmode = findViewById(R.id.ibmode);
			View totaldistanceRl = findViewById(R.id.totaldistanceRl);
			TextView textView276 = (TextView)findViewById(R.id.textView276);
			TextView textView273 = (TextView)findViewById(R.id.textView273);

			if (MainActivity.metertype == 0) {
				ibmode.setVisibility(View.GONE);
				relirh01.setVisibility(View.VISIBLE);
				relirh04.setVisibility(View.GONE);

				totaldistanceRl.setVisibility(View.VISIBLE);

				relirh01.setVisibility(View.VISIBLE);
				relirh04.setVisibility(View.GONE);

				// Metertype 0 only shows the target distance, in km, or multiplied by 0.62 when
				// view_km is non-zero, so 5.0 km shows "3.1".
				int view_km_imper = settings.getInt("view_km", 0);
				if( view_km_imper == 0 ) {
					textView276.setText(R.string.mapmode_execution_1r_txt8);
					textView273.setText(String.format("%.1f", mTargetDistance));
				}
				else {
					textView276.setText(R.string.distance_imperial_unit);
					textView273.setText(String.format("%.1f", mTargetDistance * 0.62));
				}

				bar_img1.setImageResource(R.drawable.startde);
			}
			else if (MainActivity.metertype == 3) {
				ibmode.setVisibility(View.VISIBLE);
				relirh01.setVisibility(View.GONE);
				relirh04.setVisibility(View.GONE);
				irowerSpeedRl.setVisibility(View.VISIBLE);
				irowerStrokeRl.setVisibility(View.VISIBLE);
				irowerSpmRl.setVisibility(View.VISIBLE);
				bar_img1.setImageResource(R.drawable.startde);
				// Metertype 3 session: wraps ContentFragment's shared Bluetooth service, sets KM
				// and OtherMode(0, 0, 0), and starts the console. It then schedules RefreshUI
				// every 1000 ms, with the first run right away.
				mADFunction = new GCiRowerFunction();
				mADFunction.SetADFunction(ContentFragment.miRowerADBluetoothService);

				mADFunction.SetDistanceType("KM");
				mADFunction.OtherMode(0, 0, 0);

				mADFunction.Start();
				mRefreshUI = new Timer();
				mRefreshUI.schedule(new RefreshUI(), 0, 1000);

				relirh02.setVisibility(View.VISIBLE);

				mADAltitudeView.acg001 = false;

				irowerImageDown.setVisibility(View.VISIBLE);

				// One-shot listener: it measures the rower image after layout and removes itself,
				// using the pre-16 method name on old APIs.
				irower_rowing.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

					@SuppressWarnings("deprecation")
					@Override
					public void onGlobalLayout() {
						// 獲取控件寬度
						if (Build.VERSION.SDK_INT >= 16) {
							irower_rowing.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						} else {
							irower_rowing.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						}
						irower_rowing_width = irower_rowing.getWidth();
					}
				});


				// Starts the frame animations from the layout's drawables and makes a fresh, empty
				// AnimatorSet. waveFlag 0 makes the first UpdateUI pick a band and start the
				// sweep.
				animationDrawable = (AnimationDrawable) irower_waveImg.getBackground();
				animationDrawable.start();
				animationDrawable2 = (AnimationDrawable) irower_rowing.getDrawable();
				animationDrawable2.start();

				set = new AnimatorSet();
				waveFlag = 0;

			} else if (MainActivity.metertype == 2) {
				// Metertype 2 passes the route length through ADSportData, continues in
				// ADLoadingActivity and marks training as started.
				ADSportData.TotalDistance = mTargetDistance;
				ADSportData.TrainingType = ADSportData.TrainingTypeIRoute;
				Intent intent = new Intent(mContext, ADLoadingActivity.class);
				startActivity(intent);

				ibmode.setVisibility(View.GONE);
				relirh01.setVisibility(View.GONE);
				relirh04.setVisibility(View.VISIBLE);

				mADAltitudeView.acg001 = false;
				bTrainingStarted = true;
				relirh01.setVisibility(View.GONE);
				relirh02.setVisibility(View.GONE);
			}

			// Common to every metertype: shows the session controls, locks the markers and selects
			// the data tab. i ends at 2, so the next bar_txt2 press hides the data pane.
			rlv001.setVisibility(View.VISIBLE);
			for(Marker marker : mMarkers) {
				marker.setDraggable(false);
			}
			ss10.setVisibility(View.GONE);
			bar_imgq2.setVisibility(View.GONE);

			rlv002.setVisibility(View.VISIBLE);


			bar_txt1.setBackgroundResource(R.drawable.aaa14);
			bar_txt2.setBackgroundColor(Color.parseColor("#243134"));
			bar_txt3.setBackgroundResource(R.drawable.aaa14_1);
			mode_pane.setVisibility(View.GONE);

			i = 0;
			img.setBackgroundColor(Color.parseColor("#000000"));
			sport_data_pane.setVisibility(View.VISIBLE);
			information_down.setVisibility(View.VISIBLE);
			i = 2;

			if(MainActivity.metertype == 3) {
				information_down.setVisibility(View.GONE);
			}


			SimpleDateFormat dateformat2 = new SimpleDateFormat("yyyy-MM-dd aaHH:mm");
			startTime = dateformat2.format(new Date());

			// GMT start time with seconds, sent to the results screen as startTime.
			SimpleDateFormat dateformat3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			dateformat3.setTimeZone(TimeZone.getTimeZone("GMT"));

			startTime2 = dateformat3.format(new Date());

			// The loop's i shadows the tab counter, which keeps its 2. Points from index 1 on are
			// joined as "lat,lng" with ";" between them, so points (1.5,2.5) and (3.5,4.5) give
			// "1.5,2.5;3.5,4.5".
			for (int i = 1; i < mMarkers.size(); i++) {
				routePathString = routePathString + mMarkers.get(i).getPosition().latitude;
				routePathString = routePathString + ",";
				routePathString = routePathString + mMarkers.get(i).getPosition().longitude;
				Log.e("QQA", routePathString);
				if (i != (mMarkers.size() - 1)) {
					routePathString = routePathString + ";";
				}

				Log.e("QQA", routePathString);

			}

			// This local settings shadows the field and writes to the separate GIYU preferences.
			SharedPreferences settings = getSharedPreferences("GIYU", 0);
			settings.edit().putString("routePathString", routePathString).commit();
			settings.edit().putString("mapkind", "0").commit();
			settings.edit().putBoolean("routemode01flag", false).commit();
			settings.edit().putString("mpsKM", "" + mMapUtility.getTotalDistance()).commit();
			settings.edit().putString("mapType", "1").commit();

		}
	}

	/**
	 * Normal map type: disables its own button, hides the street image and stops street-view
	 * requests.
	 */
	public void mapModeBtnPressed(View view) {
		TextView textView111 = (TextView)findViewById(R.id.textView111);
		TextView textView113 = (TextView)findViewById(R.id.textView113);
		TextView textView112 = (TextView)findViewById(R.id.textView112);

		textView111.setEnabled(false);
		textView113.setEnabled(true);
		textView112.setEnabled(true);

		textView112.setVisibility(View.GONE);

		textView111.setBackgroundResource(R.drawable.aaa13);
		textView113.setBackgroundResource(R.drawable.aaa14_1);
		textView112.setBackgroundColor(Color.parseColor("#707070"));

		progressrl01.setVisibility(View.GONE);

		mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		if (mImageViewStreet.getVisibility() == View.VISIBLE) {
			mImageViewStreet.setVisibility(View.INVISIBLE);
		}
		mMapUtility.shouldRequestStreetView(false);

		TextView txt5 = (TextView) findViewById(R.id.txt5);
		txt5.setBackgroundResource(R.drawable.aaa14);
		txt5.setBackgroundResource(R.drawable.aaa14);
	}

	/**
	 * Hybrid map type, with the same button, street-image and request handling as
	 * mapModeBtnPressed.
	 */
	public void hybridModeBtnPressed(View view) {
		progressrl01.setVisibility(View.GONE);

		TextView textView111 = (TextView)findViewById(R.id.textView111);
		TextView textView113 = (TextView)findViewById(R.id.textView113);
		TextView textView112 = (TextView)findViewById(R.id.textView112);

		textView111.setEnabled(true);
		textView113.setEnabled(false);
		textView112.setEnabled(true);

		textView112.setVisibility(View.GONE);

		textView111.setBackgroundResource(R.drawable.aaa14);
		textView113.setBackgroundResource(R.drawable.aaa13_1);
		textView112.setBackgroundColor(Color.parseColor("#707070"));

		TextView txt5 = (TextView) findViewById(R.id.txt5);
		txt5.setBackgroundResource(R.drawable.aaa14);

		mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
		if (mImageViewStreet.getVisibility() == View.VISIBLE) {
			mImageViewStreet.setVisibility(View.INVISIBLE);
		}
		mMapUtility.shouldRequestStreetView(false);
	}


	/**
	 * Shows the street image, turns on street-view requests in ADMapUtility and pushes the current
	 * distance so the position is refreshed right away.
	 */
	public void streetModeBtnPressed(View view) {

		TextView textView111 = (TextView)findViewById(R.id.textView111);
		TextView textView113 = (TextView)findViewById(R.id.textView113);
		TextView textView112 = (TextView)findViewById(R.id.textView112);

		textView112.setVisibility(View.GONE);

		textView111.setEnabled(true);
		textView113.setEnabled(true);
		textView112.setEnabled(false);

		textView111.setBackgroundResource(R.drawable.aaa14);
		textView113.setBackgroundResource(R.drawable.aaa14_1);
		textView112.setBackgroundColor(Color.parseColor("#151f25"));

		TextView txt5 = (TextView) findViewById(R.id.txt5);
		txt5.setBackgroundResource(R.drawable.aaa14);

		progressrl01.setVisibility(View.GONE);

		txt5.setBackgroundResource(R.drawable.aaa14);

		mImageViewStreet.setVisibility(View.VISIBLE);
		mMapUtility.shouldRequestStreetView(true);

		updateRunnerLocation((float) distancesum);
	}

	private void updateRunnerLocation(float fRate) {
		mMapUtility.updateCurrentDistance(fRate);
	}

	/**
	 * Rounds to two decimals: 1.2345 becomes round(123.45)/100 = 1.23.
	 */
	private double baoliu(double x, int len) {
		double y = Math.pow(10, 2);
		return (double) Math.round(x * y) / y;
	}

	@Override
	public void onMapUtilityGetDirectionPath(double totalDistance, Iterable<LatLng> points) {
		// The reported length becomes the target that UpdateUI and MyReceiver measure against. The
		// route is drawn at z-index 5, below the line at z 9 from reloadMapObjects.
		mTargetDistance = totalDistance;
		Log.i("test", String.format("totalDistance : %f", totalDistance));

		mMap.addPolyline(new PolylineOptions()
				.addAll(points)
				.width(8)
				.color(0xAA1E90FF)
				.geodesic(false)
				.zIndex(5));

		if (MainActivity.metertype != 3) {

		}
		// In game mode each of the five participant slots gets an empty PolylineOptions, which
		// onGameMapUtilityGetLocation fills later.
		if (Gamemode) {
			for (int i = 0; i < 5; i++) {
				plo[i] = new PolylineOptions();
			}

			Marker newq_marker = mMap.addMarker(new MarkerOptions()
					.draggable(false)
					.icon(BitmapDescriptorFactory.fromResource(rdarrays[i]))
					.anchor(0.5f, 1)
					.visible(false)
					.position(new LatLng(0, 0))
			);

			gmnewMarker[i] = newq_marker;

		}
	}

    WebView slowdownwebView;
    TextView textView80;
    private BleServicesAdapter gattServiceAdapter;

    String MY_MESSAGE = "com.giant.gamemodeMessage";
    boolean[] isEndflagarray = {false, false, false, false, false};


    @Override
    public void onMapUtilityGetLocation(LatLng location, List<LatLng> points) {
        // The camera follows every reported position. Outside game mode, the runner marker is
        // shown there and the travelled points are drawn in red at z 10.
        mMap.moveCamera(CameraUpdateFactory.newLatLng(location));
        if (!Gamemode) {
            if (!this.mMarkers.get(0).isVisible()) {
                this.mMarkers.get(0).setVisible(true);
            }
            this.mMarkers.get(0).setPosition(location);

            mMap.addPolyline(new PolylineOptions()
                    .addAll(points)
                    .width(10)
                    .color(Color.RED)
                    .geodesic(false)
                    .zIndex(10));
        }
    }

	Polyline[] polyline=new Polyline[5];

    @Override
    public void onGameMapUtilityGetLocation(LatLng location, List<LatLng> points, String ztext,int zindexvalues,int orderC) {

        // For participant orderC, the previous track is removed; the try covers the first call,
        // when there is none yet. The marker is then moved or created, and the new track is drawn
        // in the given colour. zIndex is 1015 minus zindexvalues, and MyReceiver passes km*10, so
        // a rower at 2.3 km draws at 992, below one at 0.5 km at 1010.
        try {
            polyline[orderC].remove();
        } catch (Exception er) {

        }
        try {
            if (gmnewMarker[orderC] != null && !gmnewMarker[orderC].equals(null)) {
                gmnewMarker[orderC].setVisible(true);
                gmnewMarker[orderC].setPosition(location);
            } else {
                Marker newq_marker = mMap.addMarker(new MarkerOptions().draggable(false)
                        .icon(BitmapDescriptorFactory.fromResource(rdarrays[orderC])).anchor(0.5F, 1.0F)
                        .visible(true).position(new LatLng(0, 0)));
                gmnewMarker[orderC] = newq_marker;
            }
        } catch (Exception e) {

        }
        polyline[orderC]=mMap.addPolyline(plo[orderC]
                .addAll(points)
                .width(15)
                .color(Color.parseColor(ztext))
                .geodesic(false)
                .zIndex(1015-zindexvalues));
    }



    @Override
    public void onMapUtilityGetStreetView(Bitmap bitmap) {
        // Copies the street-view image into a new ARGB_8888 bitmap before showing it.
        WeakReference<Bitmap> bitmapRef = new WeakReference<Bitmap>(Bitmap.createBitmap(
                bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888));
        Canvas canvas = new Canvas(bitmapRef.get());
        canvas.drawBitmap(bitmap, 0, 0, null);
        mImageViewStreet.setImageBitmap(bitmapRef.get());
    }

    @Override
    public void onMaputilityApplyStartStopLocation(LatLng sLatLng, LatLng eLatLng) {
        // Start and end markers are appended to mMarkers, and the camera zooms to 15 on the start.
        Marker start_marker = mMap.addMarker(new MarkerOptions()
                .position(sLatLng)
                .title(getString(R.string.start))
                .draggable(false)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.gym_center_plan_route_icon_start))
                .anchor(0.263F, 0.758F));

        Marker stop_marker = mMap.addMarker(new MarkerOptions()
                .position(eLatLng)
                .title("end")
                .draggable(false)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.gym_center_plan_route_icon_end))
                .anchor(0.263F, 0.758F));

        mMarkers.add(start_marker);
        mMarkers.add(stop_marker);
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(sLatLng, 15));
    }

    // Shows the animated slow-down hint over the map
    private void showSlowDownDialog() {
        System.gc();
        slowdownwebView = (WebView) findViewById(R.id.slowdownwebViewmap);
        textView80 = (TextView) findViewById(R.id.textView80map);
        slowdownwebView.getSettings().setUseWideViewPort(true);
        slowdownwebView.getSettings().setLoadWithOverviewMode(true);
        slowdownwebView.setBackgroundColor(Color.BLACK);
        if (ADApplication.isTablet(this)) {
            slowdownwebView.loadUrl("file:///android_asset/run-pad.gif");
        } else {
            slowdownwebView.loadUrl("file:///android_asset/run-phone.gif");
        }
        textView80.setVisibility(View.VISIBLE);
        slowdownwebView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCompletion(MediaPlayer mediaplayer) {

        Toast.makeText(this, getResources().getString(R.string.toast_txt15), Toast.LENGTH_LONG).show();

        // Stops the queued updatesb callbacks once playback ends; the play state is reset.
        playpause = 0;
        handler.removeCallbacks(updatesb);

        play.setImageResource(R.drawable.ic_play_dark);
    }

    /**
     * Returning true marks the error as handled, so VideoView shows no error dialog and the
     * completion listener is not called.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
    }

    //設定onActivityResult函數作為啟動Activity後取得回值
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Picker result. A cancel with no data throws inside the try and is only logged. The label
        // shows the text after the last "/", and the chosen file plays in videoView2 with this
        // activity as its completion, error and prepared listener.
        try {

            Uri uri = data.getData();
            String uristings = uri.toString();
            String[] temps = uristings.split("/");

            TextView textView248 = (TextView) findViewById(R.id.textView248);
            textView248.setText(temps[temps.length - 1]);

            //建立MediaController物件
            MediaController mc = new MediaController(this);

            //指定OnCompletionListener監聽器物件
            videoView2.setOnCompletionListener(this);

            //指定OnErrorListener監聽器物件
            videoView2.setOnErrorListener(this);

            //指定OnPreparedListener監聽器物件
            videoView2.setOnPreparedListener(this);

            //設定顯示媒體播放控制物件
            videoView2.setMediaController(mc);

            //設定影片檔案URI
            videoView2.setVideoURI(uri);

            playpause = 1;
            //開始播放影片
            handler.post(setsb);

            play.setImageResource(R.drawable.ic_pause_dark);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public void backBtn(View v) {
        finish();
    }

    /**
     * When the progress pane is hidden, shows it with the data pane, re-enables the three map-type
     * buttons and highlights txt5. When it is already shown, only two button backgrounds are
     * reset.
     */
    public void showtopname(View v) {

        TextView textView111 = (TextView) findViewById(R.id.textView111);
        TextView textView113 = (TextView) findViewById(R.id.textView113);
        TextView textView112 = (TextView) findViewById(R.id.textView112);
        TextView txt5 = (TextView) findViewById(R.id.txt5);

        if (progressrl01.getVisibility() == View.GONE) {

            textView111.setEnabled(true);
            textView113.setEnabled(true);
            textView112.setEnabled(true);
            textView112.setVisibility(View.GONE);
            progressrl01.setVisibility(View.VISIBLE);

            textView111.setBackgroundResource(R.drawable.aaa14);
            textView112.setBackgroundResource(R.drawable.aaa14);
            textView113.setBackgroundResource(R.drawable.aaa14);
            txt5.setBackgroundResource(R.drawable.aaa13_1);

            sport_data_pane.setVisibility(View.VISIBLE);

        } else if (progressrl01.getVisibility() == View.VISIBLE) {

            textView111.setBackgroundResource(R.drawable.aaa14);
            textView113.setBackgroundResource(R.drawable.aaa14);

        }
    }

    /**
     * Draws black text at drivesize onto a mutable copy of the drawable, a third of the way across
     * and two thirds down, using integer maths: on a 90x60 image the text starts at 30,40.
     */
    public BitmapDrawable writeOnDrawable(int drawableId, String text) {

        Bitmap bm = BitmapFactory.decodeResource(getResources(), drawableId).copy(Bitmap.Config.ARGB_8888, true);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        paint.setTextSize(drivesize);
        Canvas canvas = new Canvas(bm);

        canvas.drawText(text, bm.getWidth() / 3, bm.getHeight() / 3 * 2, paint);

        return new BitmapDrawable(getResources(), bm);
    }


    @Override
    protected void onStop() {

        // Removes the immersive refresher while the activity is stopped; onResume posts it again.
        mHandler.removeCallbacks(maprunnable);
        super.onStop();
    }


    private void showWorkoutSummary() {
        // Sets bFinished once; later calls change nothing.
        if (!bFinished) {
            bFinished = true;
        }
    }

    private void ifConnectionError() {
    }


    /**
     * The dialog cannot be cancelled, so the user must press OK. OK records DISCONNECTED_CUT_SP
     * and, for metertype 3, saves the workout.
     */
    private void ShowMsgDialog() {
        AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(this);
        MyAlertDialog.setTitle(R.string.console_is_disconnected_warning);
        MyAlertDialog.setMessage(R.string.console_is_disconnected);
        DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                settings.edit().putBoolean("DISCONNECTED_CUT_SP", true).commit();

                if (MainActivity.metertype == 3) {
                    saveData();
                } else if (MainActivity.metertype != 0 && MainActivity.metertype == 2) {

                }
            }
        };
        MyAlertDialog.setNeutralButton(R.string.ok, OkClick);
        MyAlertDialog.setCancelable(false);
        MyAlertDialog.show();
    }

    private void displayGattServices(List<BluetoothGattService> gattServices) {
        // A null list returns early and keeps any earlier adapter.
        if (gattServices == null)
            return;
        gattServiceAdapter = new BleServicesAdapter(this, gattServices);

    }

    private void updateConnectionState(final int resourceId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {


            }
        });
    }

    /**
     * Reads participant updates in game mode. msg splits at ";,;" into a tag and a body; the tag
     * branches do nothing, so only the body matters. The body holds participants split by ";;",
     * each with fields split by ",,": field 0 is the name, 2 the distance in km and 5 the
     * participant id. A participant's position in the list picks its slot, and only slots 0 to 4
     * are drawn.
     */
    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            String msg0 = intent.getStringExtra("msg");

            if (intent.getAction().equals(MY_MESSAGE)) {

                String[] mm = msg0.toString().split(";,;");

                if (mm.length > 1) {

                    if (mm[0].equals("B1")) {
                    } else if (mm[0].equals("B2")) {
                    } else if (mm[0].equals("B3")) {
                    } else if (mm[0].equals("B5")) {
                    } else if (mm[0].equals("B8")) {
                    } else {
                    }


                    String[] mm1 = mm[1].split(";;");

                    for (int i = 0; i < mm1.length; i++) {
                        String[] mmer = mm1[i].split(",,");
                        if (mmer.length < 2) {
                            return;
                        }

                        // Replacing commas lets a distance such as "3,5" parse as 3.5. It stays in
                        // km whatever view_km holds; only the label below is converted to miles.
                        float valusef01 = Float.parseFloat(mmer[2].replace(",","."));
                        // Percent of the route: 1.5 km of a 3.0 km route gives 50, and the bar
                        // progress becomes 52.
                        double valusef02 = ((float) valusef01 / mTargetDistance) * 100;


                        try {
                            // Within 0.1 km of the end the distance is clamped to the route
                            // length. A participant id seen there for the first time takes the
                            // first free place number, so the first finisher gets "1".
                            if (valusef01 > mMapUtility.getTotalDistance() - 0.1) {

                                valusef01 = (float) mMapUtility.getTotalDistance();

                                if (!ordername.containsKey(mmer[5])) {

                                    for (int ecaa = 0; i<5; ecaa++) {
                                        if (!isEndflagarray[ecaa]) {
                                            ordername.put(mmer[5], "" + (ecaa + 1));
                                            isEndflagarray[ecaa] = true;
                                            break;
                                        }
                                    }
                                }
                            }
                        }catch (Exception el){

                        }

                        float valueUnit;

                        // Only the thumb label changes with view_km; the map and the bar always
                        // use km.
                        if (settings.getInt("view_km", 0) == 0) {
                            valueUnit = valusef01;
                        } else {
                            valueUnit = valusef01 / 1.609f;
                        }


                        // Slot mapping: 0 uses SeekBar05/TextView05, 1 SeekBar03/TextView04, 2
                        // SeekBar02/TextView02, 3 SeekBar01/TextView01 and 4 SeekBar04/TextView03.
                        // Each slot has its own colour and thumb image, and the z value passed on
                        // is km*10.
                        switch (i) {
                            case 0:

                                SeekBar05.setVisibility(View.VISIBLE);
                                SeekBar05.setProgress((int) valusef02 + 2);

                                mMapUtility.updateCurrentDistanceGameMode(valusef01, "#ebbb7d", (int) (valusef01 * 10), i);

                                TextView05.setText(mmer[0]);

                                BitmapDrawable mOldThumbDrable05 = writeOnDrawable(R.drawable.rmap0001, String.format("%.1f", valueUnit));

                                SeekBar05.setThumb(mOldThumbDrable05);
                                break;
                            case 1:

                                SeekBar03.setVisibility(View.VISIBLE);
                                SeekBar03.setProgress((int) valusef02 + 2);

                                mMapUtility.updateCurrentDistanceGameMode(valusef01, "#2faba0", (int) (valusef01 * 10), i);

                                TextView04.setText(mmer[0]);

                                BitmapDrawable mOldThumbDrable04 = writeOnDrawable(R.drawable.rmap0002, String.format("%.1f", valueUnit));

                                SeekBar03.setThumb(mOldThumbDrable04);
                                break;
                            case 2:

                                SeekBar02.setVisibility(View.VISIBLE);
                                SeekBar02.setProgress((int) valusef02 + 2);

                                mMapUtility.updateCurrentDistanceGameMode(valusef01, "#c67476", (int) (valusef01 * 10), i);

                                TextView02.setText(mmer[0]);

                                BitmapDrawable mOldThumbDrable02 = writeOnDrawable(R.drawable.rmap0003, String.format("%.1f", valueUnit));

                                SeekBar02.setThumb(mOldThumbDrable02);

                                break;
                            case 3:

                                SeekBar01.setVisibility(View.VISIBLE);
                                SeekBar01.setProgress((int) valusef02 + 2);

                                mMapUtility.updateCurrentDistanceGameMode(valusef01, "#af90b9", (int) (valusef01 * 10), i);
                                TextView01.setText(mmer[0]);
                                BitmapDrawable mOldThumbDrable01 = writeOnDrawable(R.drawable.rmap0004, String.format("%.1f", valueUnit));

                                SeekBar01.setThumb(mOldThumbDrable01);
                                break;
                            case 4:
                                SeekBar04.setVisibility(View.VISIBLE);
                                SeekBar04.setProgress((int) valusef02 + 2);

                                mMapUtility.updateCurrentDistanceGameMode(valusef01, "#888888", (int) (valusef01 * 10), i);
                                TextView03.setText(mmer[0]);
                                BitmapDrawable mOldThumbDrable03 = writeOnDrawable(R.drawable.rmap0005, String.format("%.1f", valueUnit));
                                SeekBar04.setThumb(mOldThumbDrable03);

                                break;

                        }

                    }
                }
            }
        }

    }

    /**
     * @return {@code true}, if enables sensor data receiving.
     */
    private boolean enableHeartRateSensor() {
        boolean result = false;

        // Needs gattServiceAdapter from displayGattServices. Any previously enabled sensor is
        // disabled first. Then an unknown service gets a one-off characteristic read, the same
        // sensor is enabled again, and a new sensor is stored and enabled. Returns false only when
        // there is no adapter yet.
        if (gattServiceAdapter != null) {
            BluetoothGattCharacteristic characteristic = gattServiceAdapter
                    .getHeartRateCharacteristic();
            BleSensor<?> sensor = BleSensors.getSensor(characteristic.getService()
                    .getUuid().toString());

            if (heartRateSensor != null) {
                bleService.enableSensor(heartRateSensor, false);
            }

            if (sensor == null) {//如果沒有裝置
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

    private void displayData(String uuid, String data) {
        // Null data leaves the last value in place. Data from any service other than heart rate
        // resets it to "0", so UpdateUI falls back to the console pulse.
        if (data != null) {
            if (uuid.equals(BleHeartRateSensor.getServiceUUIDString())) {
                btHrcValue = data;

            } else {
                btHrcValue = "0";

            }


        }
    }

    /**
     * The four actions that gattUpdateReceiver handles.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BleService.ACTION_GATT_CONNECTED);
        intentFilter.addAction(BleService.ACTION_GATT_DISCONNECTED);
        intentFilter.addAction(BleService.ACTION_GATT_SERVICES_DISCOVERED);
        intentFilter.addAction(BleService.ACTION_DATA_AVAILABLE);

        return intentFilter;
    }

    int iqq = 0;
    boolean bFinished = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back key (code 4) with web history: at history index 1 it loads url and clears the
        // history unless already there, at index 0 it is swallowed, and deeper in the history it
        // goes back one page. Without web history the normal Back handling runs, which ignores
        // Back during training.
        if ((webView2.canGoBack()) && event.getKeyCode() == 4) {

            WebBackForwardList mWebBackForwardList = webView2.copyBackForwardList();
            if (mWebBackForwardList.getCurrentIndex() == 1) {

                if (!webView2.getUrl().toString().equals(url)) {
                    webView2.loadUrl(url);
                    webView2.clearHistory();

                    if (iqq == 1) {

                    }
                    iqq = 1;
                }

            } else if (mWebBackForwardList.getCurrentIndex() == 0) {

                return true;

            } else {
                iqq = 0;
                webView2.goBack();
            }

            return true;

        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private Adapter_default adapter1;
    /**
     * Route id chosen for deletion by MyAsyncTask01's long-press handler; MyAsyncTask002 sends it.
     */
    String fmpsid;
    Adapter_media_favorite adapter;
    /**
     * Route list rows from the DAO: index 0 the id, 1 the subject and 3 the distance text, as read
     * by itemListener.
     */
    ArrayList<ArrayList<String>> alnE = new ArrayList<ArrayList<String>>();
    /**
     * Link id chosen for deletion by MyAsyncTask2's long-press handler; MyAsyncTask001 sends it.
     */
    String urid;
    /**
     * Posts the account email with the name and URL of the page to save. Connect and read
     * time-outs are 20 s each. An exception yields "x" and a non-200 reply an empty string.
     */
    public class MyAsyncTask1 extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... params) {
            BasicHttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
            HttpConnectionParams.setSoTimeout(httpParameters, 20000);
            HttpPost httpRequest = new HttpPost("https://www.fitness-portal.example/00APP/fitness-app/app/savefavorurl.asp");
            List<NameValuePair> params1 = new ArrayList<NameValuePair>();
            params1.add(new BasicNameValuePair("Email", settings.getString("acc_str", "")));
            params1.add(new BasicNameValuePair("ur_name", ur_name));
            params1.add(new BasicNameValuePair("ur_url", ur_url));
            String restResult = "";
            DefaultHttpClient defaultHttpClient = new DefaultHttpClient(httpParameters);
            try {
                httpRequest.setEntity(new UrlEncodedFormEntity(params1, "UTF-8"));
                HttpResponse httpResponse = defaultHttpClient.execute(httpRequest);
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    restResult = EntityUtils.toString(httpResponse.getEntity());
                }
            } catch (Exception e) {
                e.printStackTrace();
                restResult = "x";
            } finally {
                defaultHttpClient.getConnectionManager().shutdown();
            }
            return restResult;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            //透過這種方式可以在doInBackgrount執行中更新目前比率狀態
        }

        @Override
        protected void onPostExecute(String result) {
            //在doInBackground 執行完成後，onPostExecute 方法將被UI 執行緒呼叫，後台的計算結果將通過該方法傳遞到UI。
            super.onPostExecute(result);
            // Only "x" reopens the save panel so the user can try again; an empty reply leaves it
            // closed.
            if ("x".equals(result)) {
                save.setVisibility(View.VISIBLE);
            }
        }//结束onPostExecute。

    }




    /**
     * Fetches the account's saved links, with the same time-outs and the same "x" convention as
     * MyAsyncTask1.
     */
    public class MyAsyncTask2 extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... params) {
            BasicHttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
            HttpConnectionParams.setSoTimeout(httpParameters, 20000);
            HttpPost httpRequest = new HttpPost("https://www.fitness-portal.example/00APP/fitness-app/app/getfavorurl.asp");
            List<NameValuePair> params1 = new ArrayList<NameValuePair>();
            params1.add(new BasicNameValuePair("Email", settings.getString("acc_str", "")));
            String restResult = "";
            DefaultHttpClient defaultHttpClient = new DefaultHttpClient(httpParameters);
            try {
                httpRequest.setEntity(new UrlEncodedFormEntity(params1, "UTF-8"));
                HttpResponse httpResponse = defaultHttpClient.execute(httpRequest);
                // 若状态码为200 ok
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    restResult = EntityUtils.toString(httpResponse.getEntity());
                }
            } catch (Exception e) {
                e.printStackTrace();
                restResult = "x";
            } finally {
                defaultHttpClient.getConnectionManager().shutdown();
            }
            return restResult;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            //透過這種方式可以在doInBackgrount執行中更新目前比率狀態
        }

        @Override
        protected void onPostExecute(String result) {
            //在doInBackground 執行完成後，onPostExecute 方法將被UI 執行緒呼叫，後台的計算結果將通過該方法傳遞到UI。
            super.onPostExecute(result);
            // This local list shadows the field, so the route rows in alnE stay untouched. Each
            // object's urid, ur_name and ur_url become columns 0, 1 and 2. A tap loads column 2,
            // and a long press asks before deleting through MyAsyncTask001. "x" or bad JSON throws
            // JSONException, so the panel stays hidden.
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
                favorite.setVisibility(View.VISIBLE);
                favorite.setOnTouchListener(downtsp);
                favorite.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        favorite.setVisibility(View.GONE);
                    }
                });
                adapter = new Adapter_media_favorite(ADGymCenterMapFActivityiRower.this, alnE);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        webView2.loadUrl(alnE.get(position).get(2));
                        favorite.setVisibility(View.GONE);
                    }
                });
                listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                        urid = alnE.get(position).get(0);
                        AlertDialog.Builder builder = new AlertDialog.Builder(ADGymCenterMapFActivityiRower.this);
                        builder.setMessage(getString(R.string.AlertIsdel))
                                .setPositiveButton(getString(R.string.AlertYES), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        ayt001 = new MyAsyncTask001();
                                        ayt001.execute();
                                    }
                                }).setNegativeButton(getString(R.string.AlertNO), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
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
            }        }//结束onPostExecute。

    }
    MyAsyncTask001 ayt001;
    /**
     * Deletes link urid for the account. Success dismisses the confirm dialog kept in dialog and
     * hides the panel; "x" leaves both as they are.
     */
    public class MyAsyncTask001 extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... params) {
            SharedPreferences settings = getSharedPreferences("Fit_HI_WAY", MODE_PRIVATE);
            BasicHttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
            HttpConnectionParams.setSoTimeout(httpParameters, 20000);
            HttpPost httpRequest = new HttpPost("https://www.fitness-portal.example/00APP/fitness-app/app/delfavorurl.asp");
            List<NameValuePair> params1 = new ArrayList<NameValuePair>();
            params1.add(new BasicNameValuePair("Email", settings.getString("acc_str", "")));
            params1.add(new BasicNameValuePair("urid", urid));

            String restResult = "";
            DefaultHttpClient defaultHttpClient = new DefaultHttpClient(httpParameters);
            try {
                httpRequest.setEntity(new UrlEncodedFormEntity(params1, "UTF-8"));
                HttpResponse httpResponse = defaultHttpClient.execute(httpRequest);
                // 若状态码为200 ok
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    restResult = EntityUtils.toString(httpResponse.getEntity());
                }

            } catch (Exception e) {
                e.printStackTrace();
                restResult = "x";
            } finally {
                defaultHttpClient.getConnectionManager().shutdown();
            }

            return restResult;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            //透過這種方式可以在doInBackgrount執行中更新目前比率狀態
        }
        @Override
        protected void onPostExecute(String result) {
            //在doInBackground 執行完成後，onPostExecute 方法將被UI 執行緒呼叫，後台的計算結果將通過該方法傳遞到UI。
            super.onPostExecute(result);
            if (!"x".equals(result)) {
                dialog.dismiss();
                favorite.setVisibility(View.GONE);
            }
        }//结束onPostExecute。

    }
    AlertDialog dialog;
    MyAsyncTask002 ayt002;
    /**
     * Deletes the route favourite fmpsid for the account, with the same result handling as
     * MyAsyncTask001.
     */
    public class MyAsyncTask002 extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... params) {
            SharedPreferences settings = getSharedPreferences("Fit_HI_WAY", MODE_PRIVATE);
            BasicHttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
            HttpConnectionParams.setSoTimeout(httpParameters, 20000);
            HttpPost httpRequest = new HttpPost("https://www.fitness-portal.example/00APP/fitness-app/app/delfavorpath.asp");
            List<NameValuePair> params1 = new ArrayList<NameValuePair>();
            params1.add(new BasicNameValuePair("Email", settings.getString("acc_str", "")));
            params1.add(new BasicNameValuePair("mpsid", fmpsid));
            String restResult = "";
            DefaultHttpClient defaultHttpClient = new DefaultHttpClient(httpParameters);
            try {
                httpRequest.setEntity(new UrlEncodedFormEntity(params1, "UTF-8"));
                HttpResponse httpResponse = defaultHttpClient.execute(httpRequest);
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    restResult = EntityUtils.toString(httpResponse.getEntity());
                }
            } catch (Exception e) {
                e.printStackTrace();
                restResult = "x";
            } finally {
                defaultHttpClient.getConnectionManager().shutdown();
            }
            return restResult;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            //透過這種方式可以在doInBackgrount執行中更新目前比率狀態
        }


        @Override
        protected void onPostExecute(String result) {
            //在doInBackground 執行完成後，onPostExecute 方法將被UI 執行緒呼叫，後台的計算結果將通過該方法傳遞到UI。
            super.onPostExecute(result);
            if (!"x".equals(result)) {
                dialog.dismiss();
                favorite.setVisibility(View.GONE);
            }
        }//结束onPostExecute。

    }

        /**
         * Loads the alternative route list through GetgetDefaultmapsDAO01 with the argument "0";
         * "x" leaves the screen unchanged.
         */
        public class MyAsyncTask01 extends AsyncTask<String, Integer, String> {

            GetgetDefaultmapsDAO01 dao = new GetgetDefaultmapsDAO01();

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String... params) {
                return dao.getJsonContent(ADGymCenterMapFActivityiRower.this, "0");
            }

            @Override
            protected void onProgressUpdate(Integer... values) {

            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // list and listView both point at R.id.list, so the long-press handler set through
                // listView applies to this list; confirming deletes the route by fmpsid.
                if (!"x".equals(result)) {
                    alnE = dao.getNewsListFromJson(result);
                    list = (ListView) findViewById(R.id.list);
                    mapFavoriteTitleTV = (TextView)findViewById(R.id.mapFavoriteTitleTV);
                    mapFavoriteTitleTV.setText(getString(R.string.title_txt13));
                    adapter1 = new Adapter_default(ADGymCenterMapFActivityiRower.this,
                            alnE);
                    list.setOnItemClickListener(itemListener);
                    list.setAdapter(adapter1);
                    favorite.setVisibility(View.VISIBLE);
                    listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                        @Override
                        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                            // 先拿到用户点击条目映射的id
                            fmpsid = alnE.get(position).get(0);
                            AlertDialog.Builder builder = new AlertDialog.Builder(ADGymCenterMapFActivityiRower.this);
                            builder.setMessage(getString(R.string.AlertIsdel))
                                    .setPositiveButton(getString(R.string.AlertYES), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            ayt002 = new MyAsyncTask002();
                                            ayt002.execute();
                                        }
                                    }).setNegativeButton(getString(R.string.AlertNO), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();

                                }
                            });
                            dialog = builder.create();
                            dialog.show();

                            return true;
                        }
                    });
                }
            }
        }

    TextView mapFavoriteTitleTV;
    /**
     * Geocodes a keyword on a background thread and moves the camera to the first match on the UI
     * thread. Returns false when nothing matches or any exception occurs.
     */
    private class SearchClicked extends AsyncTask<Void, Void, Boolean> {
        private String toSearch;
        private Address address;

        public SearchClicked(String searchKeyword) {
            toSearch = searchKeyword;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                Geocoder geoCoder = new Geocoder(getApplicationContext(),
                        Locale.getDefault());
                List<Address> addresses = geoCoder.getFromLocationName(toSearch, 1);
                if (addresses.size() == 0) {
                    return false;
                }
                address = addresses.get(0);
                double latitude = address.getLatitude();
                double longitude = address.getLongitude();
                final LatLng latLng = new LatLng(latitude, longitude);
                Location location = new Location("gps");
                location.setLatitude(latitude);
                location.setLongitude(longitude);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mIsFirstZoomTo) {
                            mIsFirstZoomTo = false;
                            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
                        } else {
                            mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                        }
                    }
                });
            } catch (Exception ex) {
                return false;
            }

            return true;
        }
    }

  /**
   * Loads the default route list, dismisses the spinner and shows the list with title_txt12.
   */
  public class MyAsyncTask extends AsyncTask<String, Integer, String> {
    GetgetIRowerDefaultmapsDAO dao = new GetgetIRowerDefaultmapsDAO();
    @Override
    protected void onPreExecute() {
      super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... params) {
      return dao.getJsonContent(ADGymCenterMapFActivityiRower.this,"0");
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
    }
    @Override
    protected void onPostExecute(String result) {
      super.onPostExecute(result);
      try {
        progressBar.dismiss();
      } catch(Exception e) {
        ;
      }
      if ("x".equals(result)) {
        // news list not found
      } else {
        alnE = dao.getNewsListFromJson(result);
        list = (ListView)findViewById(R.id.list);
        mapFavoriteTitleTV = (TextView) findViewById(R.id.mapFavoriteTitleTV);
        mapFavoriteTitleTV.setText(getString(R.string.title_txt12));
        adapter1 = new Adapter_default(ADGymCenterMapFActivityiRower.this,alnE);

        list.setOnItemClickListener(itemListener);
        list.setAdapter(adapter1);
        favorite.setVisibility(View.VISIBLE);
        // Returning false leaves long presses unconsumed. It also replaces any delete handler that
        // an earlier MyAsyncTask01 set on the same list.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

          @Override
          public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int index, long arg3)
          {
            return false;
          }
        });
      }
    }

  }

  /**
   * Downloads a route by id and draws it; in game mode the countdown also calls onPostExecute
   * directly with cached JSON.
   */
  class GetData extends AsyncTask<String, Void, String> {
    public GetData()
    {}
    @Override
    protected String doInBackground(String... msg) {
      // only one argument is passed to doInBackground: the map id
      String par01 = msg[0] ;
      BasicHttpParams httpParameters = new BasicHttpParams();
      HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
      HttpConnectionParams.setSoTimeout(httpParameters, 20000);
      // POST with mpsid and 20 s time-outs. An exception gives "x"; a non-200 reply gives an empty
      // string, which fails JSON parsing below, so nothing is drawn.
      HttpPost http = new HttpPost("https://maps.route-service.example/app/getmapspath.asp");
      List<NameValuePair> params1 = new ArrayList<>();
      params1.add(new BasicNameValuePair("mpsid", par01 ));
      String result_ret = "";

      Log.e("123", "456" + par01);
      DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
      try {
        http.setEntity(new UrlEncodedFormEntity(params1, "UTF-8"));
        HttpResponse httpResponse = httpClient.execute(http);
        if (httpResponse.getStatusLine().getStatusCode() == 200)
        {
          result_ret = EntityUtils.toString(httpResponse.getEntity());
        }
      } catch (Exception e) {
        e.printStackTrace();
        result_ret = "x";
      } finally {
          httpClient.getConnectionManager().shutdown();
      }
      return result_ret;
    }
    @Override
    protected void onPostExecute(String result) {
      if (result.equals("x") ) {
      } else {
        try {
          // The first row's MapInfo is itself a JSON array string of nodes carrying mpssLatitude
          // and mpssLongitude.
          JSONArray ary = new JSONArray(result);
          JSONObject row = ary.getJSONObject(0);
          String MapInfo = row.getString("MapInfo");
          JSONArray ary2 = new JSONArray(MapInfo);
          // clear map and markers before loading the new route
          mMap.clear();
          mMarkers.clear();
          points = new ArrayList<>();
          initRunnerMarker();
          LatLng newpointut = null;
          double mpssLatitudeEND = 0.0;
          double mpssLongitudeEND = 0.0;
          for(int k=0; k< ary2.length();k++){
            JSONObject nodedata = ary2.getJSONObject(k);
            // the second entry holds the route's end point, which is appended last
            if(k==1){
              mpssLatitudeEND = nodedata.getDouble("mpssLatitude");
              mpssLongitudeEND = nodedata.getDouble("mpssLongitude");
            }else {
              double mpssLatitude = nodedata.getDouble("mpssLatitude");
              double mpssLongitude = nodedata.getDouble("mpssLongitude");
              LatLng nkut = new LatLng(mpssLatitude,mpssLongitude);
              points.add(nkut);
            }
          }
          // Node 1 goes last, so nodes A, E, B, C become A, B, C, E. With a single node the
          // appended end point is 0,0.
          LatLng nkut = new LatLng(mpssLatitudeEND,mpssLongitudeEND);
          points.add(nkut);
          // place a marker about every 5 meters along each segment
          points5M.clear();
          float[] results = new float[1];
          for(int h=1; h<points.size();h++){
            // calc diff first
            double diffLatitude = points.get(h).latitude - points.get(h-1).latitude;
            double diffLongitude = points.get(h).longitude - points.get(h-1).longitude;
            Location.distanceBetween(points.get(h).latitude, points.get(h).longitude,points.get(h-1).latitude, points.get(h-1).longitude, results); // distanceBetween就是經緯度距離公式
            // The cast happens before the division, so 23.7 m gives 23/5 = 4. j then runs from 0
            // to 2, adding points at 0, 1/4 and 2/4 of the segment. Segments under 10 m add no
            // points.
            int totalnum_5m = (int) results[0]/5;

            double tmpLatitude = points.get(h-1).latitude;
            double tmpLongitude = points.get(h-1).longitude;
            for(int j=0;j<totalnum_5m-1;j++)
            {
              double newLatitude = tmpLatitude + (diffLatitude/totalnum_5m)*j;
              double newLongitude = tmpLongitude + (diffLongitude/totalnum_5m)*j;
              newpointut = new LatLng(newLatitude,newLongitude);
              points5M.add(newpointut);
              // Each point also gets a default marker, so mMarkers grows well past three until
              // reloadMapObjects trims it.
              Marker ROUTE = mMap.addMarker(new MarkerOptions()
                  .position(newpointut)
                  .draggable(false)
                  .anchor(0.5F, 1));
              mMarkers.add(ROUTE);
            }
          }
          mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(newpointut, 13));
          reloadMapObjects();
          favorite.setVisibility(View.GONE);

        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }
}
