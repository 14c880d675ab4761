package quaveza.giant.com.joroto.baidu;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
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
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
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
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;
import quaveza.giant.com.joroto.ADApplication;
import quaveza.giant.com.joroto.Activity_sportresult_mapmode;
import quaveza.giant.com.joroto.Adapter_GarminMapList;
import quaveza.giant.com.joroto.Adapter_default;
import quaveza.giant.com.joroto.Adapter_media_favorite;
import quaveza.giant.com.joroto.BThrc.BleService;
import quaveza.giant.com.joroto.BThrc.adapters.BleServicesAdapter;
import quaveza.giant.com.joroto.BThrc.sensor.BleHeartRateSensor;
import quaveza.giant.com.joroto.BThrc.sensor.BleSensor;
import quaveza.giant.com.joroto.BThrc.sensor.BleSensors;
import quaveza.giant.com.joroto.ContentFragment;
import quaveza.giant.com.joroto.GamepadSocketServer;
import quaveza.giant.com.joroto.GetgetDefaultmapsDAO;
import quaveza.giant.com.joroto.GetgetDefaultmapsDAO01;
import quaveza.giant.com.joroto.GetgetGarminmapsDAO;
import quaveza.giant.com.joroto.IRunningComponent.ADLoadingActivity;
import quaveza.giant.com.joroto.MainActivity;
import quaveza.giant.com.joroto.R;
import quaveza.giant.com.joroto.change;

import com.cynovia.cyapi.ADFunction;
import com.cynovia.cyapi.ADIRunningBluetoothService;
import com.cynovia.cyapi.ADSportData;
import com.cynovia.cyapi.ADiRunningFunction;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.issc.Bluebit;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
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
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ADGymCenterBaiduMapActivityIRF extends AppCompatActivity
        implements
        ADMapUtilityListener,
        OnGetRoutePlanResultListener,
        PopupMenu.OnMenuItemClickListener,
        OnGetSuggestionResultListener,
        OnGetPoiSearchResultListener,
        BaiduMap.OnMarkerClickListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener,
        SensorEventListener {

    /**
     * Play state shared by every media control: 1 while video or audio plays and the progress loop
     * runs, 0 after a pause or completion. The play button reads it to decide whether the next tap
     * starts or pauses. It is static, so it keeps its value across instances of this activity.
     */
    public static int playpause = 0;

    TextView bars_garmin, bar_txt1, bar_txt2, bar_txt3;

    private Adapter_default adapter1;
    private Adapter_GarminMapList adapter_garminMapList;

    WebView webView2;
    ImageView img;

    /**
     * Progress bars for game-mode participants. MyReceiver fills them in the order SeekBar05, 03,
     * 02, 01, 04 for entries 0 to 4. onCreate caps them at 105 and attaches ghj so that user drags
     * are rolled back.
     */
    SeekBar SeekBar01, SeekBar02, SeekBar03, SeekBar04, SeekBar05;
    private RelativeLayout favorite;
    RelativeLayout menu_img;

    Adapter_media_favorite adapter;

    private BleServicesAdapter gattServiceAdapter;

    /**
     * mStartTime is stamped in onResume each time the screen returns with bTrainingStarted already
     * set.
     */
    private long mEndTime, mStartTime;
    /**
     * Running speed statistics, updated once a second in refreshUI. Only samples with a speed
     * above zero count. The average and the maximum are cut to two decimals before they go into
     * the result bundle.
     */
    double avgSpeedNumber, countSpeedNumber, sumSpeedNumber, maxSpeed;
    int avgPulse, avgLevel;
    /**
     * Sums and sample counts behind avgPulse and avgLevel. Zero readings are skipped, so idle
     * moments do not pull the averages down.
     */
    double countPulse, sumPulse, countLevel, sumLevel;
    String startTime, endTime, startTimeGarmin, startTime2;

    /**
     * Page last chosen for webView2, either the home page or a typed address. onKeyDown compares
     * the current page with it to decide when back should return home.
     */
    String url, ur_url, ur_name, sport;
    private BleService bleService;

    /**
     * Ids of the entry the user last acted on. urid and fmpsid are what the delete tasks post;
     * mpsid, mpsSubject and mpsKM describe the chosen route and are copied into the result bundle.
     */
    String urid, fmpsid, mpsid, mpsSubject, mpsKM;
    MyAsyncTask001 ayt001;
    MyAsyncTask002 ayt002;
    AudioManager audiomanage;
    int maxVolume, currentVolume;

    /**
     * Strap sensor most recently enabled. enableHeartRateSensor compares against it before
     * switching sensors, and reRunnable clears it before each reconnect attempt.
     */
    private BleSensor<?> heartRateSensor;
    private String deviceName;
    private String deviceAddress;

    /**
     * Screen diagonal in inches, computed in onCreate. Values strictly between 6.5 and 8.5 switch
     * on immersive mode, plus the ten-second maprunnable that keeps it on.
     */
    double screenInches;
    EditText Edit;
    EditText et1;
    double mDistance;
    TextView TextView05, TextView01, TextView02, TextView03, TextView04;
    /**
     * Length of the route picked from a list, parsed in itemListener. captureScreen reports
     * TopDefauut "1" only when ADSportData.Distance has reached it.
     */
    float target;
    int mTimeMinute, mTimeSecond, mCalories;
    private PoiSearch mPoiSearch = null;
    private SuggestionSearch mSuggestionSearch = null;
    /**
     * Altitude samples with cumulative distance in metres from the first point.
     * getBasePathPointIndex and getRunnerLocation read this list and mPath with the same index,
     * and drawchart builds the two one to one.
     */
    private ArrayList<ADElevationPoint> mElevationPoints = new ArrayList<ADElevationPoint>();
    TextView textView80, textView253;
    /**
     * Red line over the part of mPath already covered. It is created on the first
     * updateRunnerLocation and afterwards only given new points.
     */
    private Polyline pathed_marker;
    private Overlay nSMarker;
    private Overlay nEMarker;
    /**
     * Runner icon that follows mPath outside game mode; updateRunnerLocation creates it on first
     * use.
     */
    private Marker bicycle_marker;
    FragmentActivity mContext = null;
    /**
     * Route markers in a fixed order: index 0 is the invisible placeholder from initRunnerMarker,
     * 1 the start, 2 the end, and later entries pass-by points. Every clear() here is followed by
     * initRunnerMarker, so route points always begin at index 1.
     */
    private List<Overlay> kMarkers = new ArrayList<Overlay>();
    /**
     * Coordinates of the listed search results, kept index for index with mPlaces so that a tapped
     * row maps back to its location.
     */
    private List<LatLng> lm = new ArrayList<LatLng>();
    private float mdistance;
    private TextView mTextViewBarDistance = null;
    private LatLng iamhere_b = null;
    private LatLng iamhere = null;
    /**
     * Replaced by the title of the tapped menu item in onMenuItemClick.
     */
    private String area = "\ufffd\uf172\ufffd\ufffd\ufffd";

    /**
     * time99Handler runs runnableTime99 once the clock passes its limit, reHandler drives the
     * strap reconnect attempts, and mHandler repeats maprunnable.
     */
    Handler time99Handler, reHandler, mHandler;
    /**
     * Set once runnableTime99 has taken over the time display. refreshUI uses it to start that
     * runnable only once, and onDestroy uses it to know whether there is a pending tick to cancel.
     */
    boolean isTime99;

    /**
     * Points the runner moves along. It is set by the driving route result or by GetGarminData,
     * and indexed by distance in updateRunnerLocation and gameupdateRunnerLocation.
     */
    private ArrayList<LatLng> mPath;
    private ADAltitudeView mADAltitudeView;

    AlertDialog dialog;

    ListView mPlaceListView;

    /**
     * Rows of the list shown last. itemListener reads column 0 as the id, 1 as the subject and 3
     * as the length text. itemListenerGarmin reads 0 as the id, 1 as the sport and 2 as the start
     * time. Listeners index it with the tapped position.
     */
    ArrayList<ArrayList<String>> alnE = new ArrayList<ArrayList<String>>();
    /**
     * Main-thread handler that runs setsb and the one-second updatesb loop behind the video
     * progress bar.
     */
    Handler handler1 = new Handler();

    View media, mode_pane, sport_data_pane, progressrl01, information_down;

    TextView textView299, textView301;
    WebView slowdownwebView;
    SeekBar sb, sb2;

    ProgressDialog progressBar;

    /**
     * "Fit_HI_WAY" preferences opened in onCreate. They hold the unit choices view_km and
     * view_cal, the launch mode "gomap", the device addresses, and the account "acc_str" posted by
     * the server tasks.
     */
    SharedPreferences settings;
    SensorManager sensorManager;

    LinearLayout llWebTitle, llViedoTitle;
    TextView web1, web2, web3, web4, vedio1, vedio2, vedio3, mapFavoriteTitleTV;

    VideoView video;
    VideoView videoView2;
    ListView listView;

    private ListView list;

    Button button23, buttonlocate;
    ImageView play;
    RelativeLayout re1;
    TextView tv11, tv2;

    private ADFunction mADFunction = null;
    private Timer mRefreshUI = null;
    private boolean mStart = false;
    private boolean mPause = false;

    /**
     * Rows of the place search list, each with placeName and placeDescription keys for
     * mSimpleAdapter.
     */
    private List<Map<String, String>> mPlaces = new ArrayList<Map<String, String>>();
    private SimpleAdapter mSimpleAdapter = null;
    private ArrayAdapter<String> sugAdapter = null;
    private Date time = new Date();
    private Date nextTime = new Date();

    private LatLng start_latlng;
    RouteLine route = null;
    OverlayManager routeOverlay = null;


    int nodeIndex = -1;// 節點索引,供瀏覽節點用

    /**
     * Receives the empty messages posted each second by RefreshUI and runs UpdateUI on the main
     * thread, where map overlays and views may be touched.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            UpdateUI();
        }
    };
    /**
     * Command interface to the equipment, taken from the shared Bluetooth service in onCreate. It
     * stays null when that service is absent.
     */
    ADiRunningFunction mFuctionHandler = null;
    BluetoothAdapter mBluetoothAdapter = null;
    ADIRunningBluetoothService mBluetoothService = null;

    TextView txt1, mTV_SpeedUnit, mTV_DistanceUnit, mTV_CaloriesUnit, mTV_Calories;
    /**
     * Created in onWindowFocusChanged once the street image has a measured size. It supplies
     * directions, street view images and the incline dot.
     */
    private ADMapUtility mMapUtility = null;
    private LocationManager mLocationManager = null;
    private BaiduMap mMap = null;
    private TextureMapView mMapView = null;


    /**
     * Read by getgetDirectionPath and onMapUtilityGetLocation; entry 0 is moved to each location
     * the map utility reports.
     */
    private List<Marker> mMarkers = new ArrayList<Marker>();
    /**
     * Last load sent by updateLoad.
     */
    private int mNowLoad = -1;
    /**
     * Route length in kilometres, set by whichever route callback ran last. It is the divisor
     * whenever a distance is turned into a path index, and the finish line in UpdateUI.
     */
    private double mTargetDistance = 0;
    /**
     * Starts at -1 so that the first rounded distance always counts as a change.
     */
    private float mCurrentDistance = -1;
    private Timer mRefreshUITimer = null;

    LinearLayout save, menu, menu1, menu2;
    /**
     * 1 while video is the selected media view, so bar_txt1 resumes playback when the media pane
     * reopens. vedio3 sets it to 0 when it switches to the browser with video selected.
     */
    int cgWeb = 1;
    /**
     * Media kind chosen in the picker: 0 for video, 1 for audio. The value 19333, set when game
     * mode starts, makes bar_txt2 cycle the game panes instead.
     */
    int whichMedia = 0;
    /**
     * mediastate true means the media menu is closed.
     */
    boolean mediastate = true;
    /**
     * selectstate true means txt1 opens the video menu rather than the web menu.
     */
    boolean selectstate = true;
    int volume = 0;
    /**
     * Set when the user picks a route from a list. captureScreen then reports whether its length
     * was reached, and clears the flag.
     */
    boolean TopDefauut = false;
    /**
     * Elapsed seconds. It mirrors the equipment clock until it reaches 5999, then runnableTime99
     * counts it locally.
     */
    int time99 = 0;
    /**
     * Last formatted time string, passed to the result screen as TimeNumber.
     */
    String gg01 = null;
    private boolean isConnected = false;
    /**
     * Latest heart-rate text from the strap. "0" means no reading, and refreshUI then falls back
     * to ADSportData.Pulse. It is parsed as a float, so a value such as "72.0" shows as 72.
     */
    String btHrcValue = "0";

    // Keeps the seek bar at its position when the user drags it
    SeekBar.OnSeekBarChangeListener ghj = new SeekBar.OnSeekBarChangeListener() {
        // Progress recorded when a drag starts. Any change caused by the user is set back to it,
        // while changes made in code pass through.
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

    String resultNEWRE = "";
    private ImageView mImageViewStreet = null;
    TextView mTV_TimeNumber = null;
    TextView mTV_DistanceNumber = null;
    TextView mTV_CaloriesNumber = null;
    TextView mTV_SpeedNumber = null;
    TextView mTV_HrNumber = null;
    TextView mTV_HrUnit = null;

    double workout_distance = 0;
    double workout_cal = 0;


    TextView mTV_InclineNumber = null;


    /**
     * Index of the next display state in bar_txt2's cycle. bar_txt1 and bar_txt3 reset it when
     * they take over the screen.
     */
    int modei = 2;
    /**
     * media_paneflag true means the media pane counts as closed. mode_paneflag true means the map
     * mode pane is closed, so the next bar_txt3 tap opens it.
     */
    boolean media_paneflag = true;
    boolean mode_paneflag = true;
    int maxPulse = 0;
    int maxLevel = 0;

    int lastAltitude = 0;

    boolean isFlagsb01 = false;
    /**
     * Load last computed by updateLoad, starting at 1.
     */
    int newLoad = 1;

    /**
     * Bearing in whole degrees of the path segment under the runner. getBasePathPointIndex sets
     * it, and it is sent with each street view request.
     */
    int degree002A = 0;

    Dialog mSlowDownDialog = null;

    /**
     * Guards showWorkoutSummary so the snapshot and the result launch happen only once, even when
     * several end conditions fire.
     */
    boolean bFinished = false;

    /**
     * Set in planRouteBtnPressed. Once true, onResume restarts the refresh timer, refreshUI does
     * its work, and back presses no longer close the screen.
     */
    boolean bTrainingStarted = false;

    Bitmap bitmap = null;
    String ordernameaa = "";

    /**
     * Set when the safe-key warning appears. From then on refreshUI no longer re-sends the ready
     * load status by itself.
     */
    boolean bExceptions = false;

    Dialog mSafeKeyDialog = null;
    Timer mSafeKeyTimer = null;

    /**
     * A new client is created on each tap of buttonlocate; onDestroy stops the last one.
     */
    public LocationClient locationClient = null;
    /**
     * Receives readings from locationClient. Each reading becomes the location dot, and the map
     * animates to it at zoom 16.
     */
    public BDLocationListener myListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                // The direction is a fixed 100 degrees rather than the device heading; the
                // accuracy circle comes from the reading's radius.
                MyLocationData locData = new MyLocationData.Builder()
                        .accuracy(location.getRadius())
                        .direction(100.0F)
                        .latitude(location.getLatitude())
                        .longitude(location.getLongitude())
                        .build();
                mMap.setMyLocationData(locData);
                MapStatusUpdate update = MapStatusUpdateFactory.newLatLngZoom(
                        new LatLng(location.getLatitude(), location.getLongitude()), 16.0F);
                mMap.animateMapStatus(update);
                // Only the first location fix is used to center the map
                locationClient.unRegisterLocationListener(myListener);
            }
        }
    };

    /**
     * Lets only the first safe-key error dialog of this activity appear. Nothing in this class
     * sets it back to true, so later error codes show nothing.
     */
    boolean sbflagg01 = true;

    /**
     * Handles Bluetooth link and adapter changes, plus the app's own status, safe-key and stop
     * broadcasts registered in onCreate.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @SuppressLint("NewApi")
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Null for the app's own broadcasts, which carry no device; it is only dereferenced in
            // the ACL disconnect branch.
            BluetoothDevice device = intent
                    .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

            if (BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED.equals(action)) {// bluetooth立即斷線時立即跳警告視窗
                System.out
                        .println("BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED");
            } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED
                    .equals(action)) {// bleprocess
                // Tells the equipment link from the heart-rate strap by address. Losing the
                // equipment ends the workout through showMsgDialog; losing the strap zeroes its
                // reading and starts reconnect attempts after one second.
                if(settings.getString("nowbtmac","").equals(device.getAddress())){

                    Bluebit.writeToFile("BluetoothDevice.ACTION_ACL_DISCONNECTED", null);

                    MainActivity.isMotion02 = true;
                    showMsgDialog();

                }else if(settings.getString("DEVICEADDRESS","").equals(device.getAddress())){
                    // With the value back at "0", refreshUI shows the equipment pulse until the
                    // strap delivers again.
                    btHrcValue = "0";
                    reHandler = new Handler();
                    reHandler.postDelayed(reRunnable,
                            1000);
                }
            } else if (action
                    .equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {// bleprocess
                final int state = intent.getIntExtra(
                        BluetoothAdapter.EXTRA_STATE,
                        BluetoothAdapter.ERROR);
                // Bluetooth being switched off is handled like losing the equipment; switching it
                // on needs no action.
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:// 藍芽模組OFF
                        showMsgDialog();
                        break;
                    case BluetoothAdapter.STATE_ON:
                        break;
                }
            } else if ((BluetoothDevice.ACTION_ACL_CONNECTED)//bleprocess
                    .equals(action)) {
            } else if ("CYSpecialMessageSafeKeyError"
                    .equals(action)) {
                showSafeKeyErrorDialog();
            } else if ("CYSpecialMessageSafeKeyError1"
                    .equals(action)) {
                // Each numbered safe-key error has its own message. Pressing OK stops sport-data
                // polling and sends load status 2, the same pair refreshUI sends when the
                // equipment reports ready.
                if (sbflagg01) {
                    sbflagg01 = false;
                    new AlertDialog.Builder(ADGymCenterBaiduMapActivityIRF.this)
                            .setMessage(R.string.error001)
                            .setPositiveButton(
                                    R.string.ok,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        @SuppressLint("NewApi")
                                        public void onClick(
                                                DialogInterface dialog,
                                                int whichButton) {

                                            mFuctionHandler.stopCheckSportData();
                                            mFuctionHandler
                                                    .checkSportDataLoadStatus(
                                                            (byte) 2);
                                        }
                                    }).show();
                }
            } else if ("CYSpecialMessageSafeKeyError2"
                    .equals(action)) {
                if (sbflagg01) {
                    sbflagg01 = false;
                    new AlertDialog.Builder(ADGymCenterBaiduMapActivityIRF.this)
                            .setMessage(R.string.error002)
                            .setPositiveButton(
                                    R.string.ok,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        @SuppressLint("NewApi")
                                        public void onClick(
                                                DialogInterface dialog,
                                                int whichButton) {

                                            mFuctionHandler.stopCheckSportData();
                                            mFuctionHandler
                                                    .checkSportDataLoadStatus(
                                                            (byte) 2);
                                        }
                                    }).show();
                }
            } else if ("CYSpecialMessageSafeKeyError3"
                    .equals(action)) {
                if (sbflagg01) {
                    sbflagg01 = false;
                    new AlertDialog.Builder(ADGymCenterBaiduMapActivityIRF.this)
                            .setMessage(R.string.error003)
                            .setPositiveButton(
                                    R.string.ok,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        @SuppressLint("NewApi")
                                        public void onClick(
                                                DialogInterface dialog,
                                                int whichButton) {

                                            mFuctionHandler.stopCheckSportData();
                                            mFuctionHandler
                                                    .checkSportDataLoadStatus(
                                                            (byte) 2);
                                        }
                                    }).show();
                }
            } else if ("CYSpecialMessageSafeKeyError4"
                    .equals(action)) {
                if (sbflagg01) {
                    sbflagg01 = false;
                    new AlertDialog.Builder(ADGymCenterBaiduMapActivityIRF.this)
                            .setMessage(R.string.error004)
                            .setPositiveButton(
                                    R.string.ok,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        @SuppressLint("NewApi")
                                        public void onClick(
                                                DialogInterface dialog,
                                                int whichButton) {

                                            mFuctionHandler.stopCheckSportData();
                                            mFuctionHandler
                                                    .checkSportDataLoadStatus(
                                                            (byte) 2);
                                        }
                                    }).show();
                }
            } else if ("CYSpecialMessageSafeKeyError5"
                    .equals(action)) {
                if (sbflagg01) {
                    sbflagg01 = false;
                    new AlertDialog.Builder(ADGymCenterBaiduMapActivityIRF.this)
                            .setMessage(R.string.error005)
                            .setPositiveButton(
                                    R.string.ok,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        @SuppressLint("NewApi")
                                        public void onClick(
                                                DialogInterface dialog,
                                                int whichButton) {

                                            mFuctionHandler.stopCheckSportData();
                                            mFuctionHandler
                                                    .checkSportDataLoadStatus(
                                                            (byte) 2);
                                        }
                                    }).show();
                }
            } else if ("CYSpecialMessageSafeKeyError6"
                    .equals(action)) {
                if (sbflagg01) {
                    sbflagg01 = false;
                    new AlertDialog.Builder(ADGymCenterBaiduMapActivityIRF.this)
                            .setMessage(R.string.error006)
                            .setPositiveButton(
                                    R.string.ok,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        @SuppressLint("NewApi")
                                        public void onClick(
                                                DialogInterface dialog,
                                                int whichButton) {

                                            mFuctionHandler.stopCheckSportData();
                                            mFuctionHandler
                                                    .checkSportDataLoadStatus(
                                                            (byte) 2);
                                        }
                                    }).show();
                }
            } else if ("CYSpecialMessageSafeKeyError7"
                    .equals(action)) {
                if (sbflagg01) {
                    sbflagg01 = false;
                    new AlertDialog.Builder(ADGymCenterBaiduMapActivityIRF.this)
                            .setMessage(R.string.error007)
                            .setPositiveButton(
                                    R.string.ok,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        @SuppressLint("NewApi")
                                        public void onClick(
                                                DialogInterface dialog,
                                                int whichButton) {

                                            mFuctionHandler.stopCheckSportData();
                                            mFuctionHandler
                                                    .checkSportDataLoadStatus(
                                                            (byte) 2);
                                        }
                                    }).show();
                }
            } else if ("CYSpecialMessageSafeKeyError8"
                    .equals(action)) {
                if (sbflagg01) {
                    sbflagg01 = false;
                    new AlertDialog.Builder(ADGymCenterBaiduMapActivityIRF.this)
                            .setMessage(R.string.error008)
                            .setPositiveButton(
                                    R.string.ok,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        @SuppressLint("NewApi")
                                        public void onClick(
                                                DialogInterface dialog,
                                                int whichButton) {

                                            mFuctionHandler.stopCheckSportData();
                                            mFuctionHandler
                                                    .checkSportDataLoadStatus(
                                                            (byte) 2);
                                        }
                                    }).show();
                }
            } else if ("CYSpecialMessageSafeKeyError9"
                    .equals(action)) {
                if (sbflagg01) {
                    sbflagg01 = false;
                    new AlertDialog.Builder(ADGymCenterBaiduMapActivityIRF.this)
                            .setMessage(R.string.error009)
                            .setPositiveButton(
                                    R.string.ok,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        @SuppressLint("NewApi")
                                        public void onClick(
                                                DialogInterface dialog,
                                                int whichButton) {

                                            mFuctionHandler.stopCheckSportData();
                                            mFuctionHandler
                                                    .checkSportDataLoadStatus(
                                                            (byte) 2);
                                        }
                                    }).show();
                }
            } else if ("CYSpecialMessageSafeKeyErrorA"
                    .equals(action)) {
                if (sbflagg01) {
                    sbflagg01 = false;
                    new AlertDialog.Builder(ADGymCenterBaiduMapActivityIRF.this)
                            .setMessage(R.string.error00A)
                            .setPositiveButton(
                                    R.string.ok,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        @SuppressLint("NewApi")
                                        public void onClick(
                                                DialogInterface dialog,
                                                int whichButton) {

                                            mFuctionHandler.stopCheckSportData();
                                            mFuctionHandler
                                                    .checkSportDataLoadStatus(
                                                            (byte) 2);
                                        }
                                    }).show();
                }
            } else if ("CYReadyToStopNotification"
                    .equals(action)) {
                // The equipment asked to stop, so the summary starts at once.
                showWorkoutSummary();
            } else if ("CYSportStatusChangedNotification"
                    .equals(action)) {
                if (ADSportData.StatusIR == 2
                        && ADSportData.StatusAction == 1) {

                }
                if (ADSportData.StatusIR == 3
                        && ADSportData.StatusAction == 1) {


                }
                // StatusIR 1 with StatusRest 2 shows the slow-down animation. StatusIR 1 with
                // StatusRest 1 only stops the data polling.
                if(ADSportData.StatusIR==1&&ADSportData.StatusRest==2){
                    showSlowDownDialog();
                }
                if(ADSportData.StatusIR==1&&ADSportData.StatusRest==1){
                    mFuctionHandler.stopCheckSportData();
                }

            }
        }
    };

    /**
     * Hides the status and navigation bars and lays content out behind them. Plain IMMERSIVE lets
     * a swipe bring the bars back until this runs again, which is why maprunnable repeats it every
     * ten seconds on mid-size screens.
     */
    private void hideSystemUI() {
        // Enables regular immersive mode.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE
                        |

                        // Set the content to appear under the system bars so that the
                        // content doesn't resize when the system bars hide and show.
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                        | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

    }

    /**
     * i and flaggg form a counter that drawchart moves up to 11 and back down to 0, one step per
     * path point.
     */
    int i = 1;
    int flaggg = 0;
    /**
     * Elevation carried from one path point to the next in drawchart. As a field it survives
     * between calls, so a path too short to reach the reset branch continues from the previous
     * run's value.
     */
    long hElevation = 0L;
    String mstr = "";
    String sstr = "";

    /**
     * Handles a tap on a route row. It loads the route's points with GetData, remembers the id,
     * subject and length, and parses the length into target.
     */
    AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {

            new GetData().execute(alnE.get(position).get(0));
            mpsid = alnE.get(position).get(0);
            mpsSubject = alnE.get(position).get(1);
            mpsKM = alnE.get(position).get(3);

            String targetValue = alnE.get(position).get(3);

            String[] targetValue1;

            // The length text is split at the kilometre or mile word, and the part before it is
            // parsed after commas become dots. A value written 5,2 therefore becomes 5.2.
            if (targetValue.contains(getString(R.string.favorKM))
                    || targetValue.contains("km")) {

                try {
                    targetValue1 = targetValue.split(getString(R.string.favorKM));
                } catch (Exception e) {
                    targetValue1 = targetValue.split("km");
                }

                target = Float.parseFloat(targetValue1[0].replace(",", "."));

            } else {

                try {
                    targetValue1 = targetValue
                            .split(getString(R.string.favorMi));
                } catch (Exception e) {
                    targetValue1 = targetValue.split("mi");
                }

                target = Float.parseFloat(targetValue1[0].replace(",", "."));

            }

            // Marks that a listed route is in use, so the result screen can be told whether its
            // length was completed.
            TopDefauut = true;

        }

    };

    int iqq = 0;

    /**
     * Starts playback and begins the one-second progress loop. Every play action posts this
     * runnable.
     */
    Runnable setsb = new Runnable() {

        @Override
        public void run() {
            video.start();
            handler1.post(updatesb);

        }

    };

    /**
     * Copies the video's duration and position, both in milliseconds, into sb and reposts itself
     * every second. It stops only when a pause path removes it from the handler it was posted on.
     */
    Runnable updatesb = new Runnable() {

        @Override
        public void run() {
            sb.setMax(video.getDuration());
            sb.setProgress(video.getCurrentPosition());

            handler1.postDelayed(updatesb, 1000);

        }

    };

    /**
     * Dims a control to half opacity while it is pressed, and restores it on release or cancel.
     * Returning false lets the click listener fire as usual.
     */
    View.OnTouchListener downtsp = new View.OnTouchListener() {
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
     * Broadcast action carrying game-mode positions. myReceiver is registered for it only when the
     * countdown ends in game mode.
     */
    String MY_MESSAGE = "com.giant.gamemodeMessage";
    MyReceiver myReceiver = new MyReceiver();

    /**
     * Finishing slots for up to five participants. The first participant to cross the line takes
     * the first free slot, which is recorded in ordername as "1" to "5".
     */
    boolean[] isEndflagarray = {false, false, false, false, false};

    boolean Gamemode = false;

    /**
     * Maps a participant key (field 5 of a game entry) to its finishing place. captureScreen looks
     * up the user's own "id" preference here to store the place.
     */
    Map<String, String> ordername = new HashMap<>();

    /**
     * Text size for writeOnDrawable labels: 17 on tablets, 26 on phones, chosen in onCreate.
     */
    int drivesize = 26;

    /**
     * True until the first onResume has done its one-time map and launch-mode setup.
     */
    boolean flag = true;

    /**
     * Seconds left in the launch countdown run by runnable.
     */
    int counttt = 10;

    Handler handler5c = new Handler();

    // Counts down once per second, loads the chosen route at 7 and starts it at 0
    Runnable runnable = new Runnable() {
        @Override
        public void run() {

            // The number itself is shown only in game mode ("gomap" 5). Mode 1 keeps the loading
            // text set in onResume.
            if (settings.getString("gomap", "0").equals("5")) {
                textView253.setText(counttt + "");
            }

            if (counttt == 0) {

                // At zero, mode 1 starts the saved route, and mode 5 also registers the game
                // receiver and shows the game panels. Both reset "gomap" to "0" so that a later
                // visit does not launch again.
                if (settings.getString("gomap", "0").equals("1")) {

                    planRouteBtnPressed(null);

                    settings.edit().putString("gomap", "0").commit();

                } else if (settings.getString("gomap", "0").equals("5")) {

                    // 19333 switches bar_txt2 to the game pane cycle.
                    whichMedia = 19333;

                    IntentFilter filter_dynamic = new IntentFilter();
                    filter_dynamic.addAction(MY_MESSAGE);
                    registerReceiver(myReceiver, filter_dynamic);

                    progressrl01.setVisibility(View.VISIBLE);

                    findViewById(R.id.txt5).setVisibility(View.VISIBLE);

                    findViewById(R.id.mapmode).setVisibility(View.VISIBLE);
                    findViewById(R.id.information_down).setVisibility(View.VISIBLE);

                    information_down.setVisibility(View.VISIBLE);

                    planRouteBtnPressed(null);

                    settings.edit().putString("gomap", "0").commit();

                }

                // The countdown removes itself here and is not reposted.
                textView253.setVisibility(View.GONE);

                handler5c.removeCallbacks(runnable);

            } else {

                // At 7 seconds left the route is loaded, so the fetch and the route search have
                // seven seconds before planRouteBtnPressed runs at 0.
                if (counttt == 7) {

                    Log.e("resultNEWRE", resultNEWRE);

                    // Mode 1 fetches the saved route id over the network with GetData.
                    if (settings.getString("gomap", "0").equals("1")) {
                        new GetData()
                                .execute(settings.getString("mpsid", ""));

                        mpsid = settings.getString("mpsid", "");
                    } else if (settings.getString("gomap", "0").equals("5")) {

                        // Mode 5 already has the route JSON that onResume took from preferences.
                        // Markers are built directly from the MapInfo array of its first object,
                        // without a request.
                        try {

                            JSONArray jsonArray = new JSONArray(resultNEWRE);

                            JSONObject jsonObject = jsonArray.getJSONObject(0);

                            jsonObject.getString("mpsSubject");
                            jsonObject.getString("mpsKM");

                            String MapInfo = jsonObject.getString("MapInfo");

                            JSONArray stProjectNameArray01 = new JSONArray(MapInfo);

                            // Clearing the map removes every overlay. kMarkers is cleared too, and
                            // the runner placeholder is added back at index 0 before the route
                            // points.
                            mMap.clear();

                            kMarkers.clear();

                            initRunnerMarker();

                            double latddd = 0;
                            double lngddd = 0;

                            for (int i = 0; i < stProjectNameArray01.length(); i++) {

                                JSONObject mapObject01 = stProjectNameArray01.getJSONObject(i);

                                double mpssLatitude = mapObject01.getDouble("mpssLatitude");
                                double mpssLongitude = mapObject01.getDouble("mpssLongitude");

                                LatLng nkut = new LatLng(mpssLatitude, mpssLongitude);

                                MarkerOptions newOption = new MarkerOptions()
                                        .position(nkut)
                                        .title("起點")
                                        .anchor(0.263f, 0.758f)
                                        .draggable(true)
                                        .icon(BitmapDescriptorFactory
                                                .fromResource(R.drawable.icon_st));
                                Overlay eMarker = mMap.addOverlay(newOption);

                                kMarkers.add(eMarker);

                                // Only the first two points are summed, giving the midpoint of
                                // start and end.
                                if (i < 2) {

                                    latddd = latddd + mpssLatitude;
                                    lngddd = lngddd + mpssLongitude;

                                }

                            }

                            // Turns the raw points into start, end and pass-by markers and starts
                            // the driving route search.
                            reloadMapObjects();

                            // Center between the first two points
                            LatLng first = new LatLng((latddd / 2), (lngddd / 2));
                            MapStatus.Builder builder = new MapStatus.Builder();
                            builder.target(first).zoom(15f).build();

                            favorite.setVisibility(View.GONE);


                        } catch (Exception ex) {

                            ex.printStackTrace();

                        }

                    }
                }

                // Any count other than 0 reposts the runnable one second later, so the whole
                // countdown takes about ten seconds.
                counttt--;
                handler5c.postDelayed(this, 1000);
            }

        }
    };

    /**
     * Game-mode overlays per participant, indexed by entry position 0 to 4: the covered line, its
     * options and the runner marker.
     */
    Polyline[] polyline = new Polyline[5];

    PolylineOptions[] plo = new PolylineOptions[5];
    Marker[] gmnewMarker = new Marker[5];

    double[] mLastUpdateDistance1 = {0, 0, 0, 0, 0};
    /**
     * Runner icons for participants 0 to 4, in the same order as the arrays above.
     */
    int[] rdarrays = {R.drawable.ge_runingmangr01,
            R.drawable.ge_runingmangr02,
            R.drawable.ge_runingmangr03, R.drawable.ge_runingmangr04,
            R.drawable.ge_runingmangr05};

    /**
     * Reapplies immersive mode every ten seconds on mid-size screens, because IMMERSIVE lets the
     * bars return after a swipe.
     */
    Runnable maprunnable = new Runnable() {
        @Override
        public void run() {

            if (screenInches > 6.5 && screenInches < 8.5) {

                hideSystemUI();

            }

            mHandler.postDelayed(maprunnable, 10000);

        }

    };

    /**
     * Handles a tap on a track row: shows the spinner, loads the points with GetGarminData, and
     * remembers the id, sport and start time.
     */
    AdapterView.OnItemClickListener itemListenerGarmin = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {

            progressBar.show();

            new GetGarminData().execute(alnE.get(position).get(0));

            mpsid = alnE.get(position).get(0);
            sport = alnE.get(position).get(1);
            startTimeGarmin = alnE.get(position).get(2);

            TopDefauut = true;

        }

    };
    ProgressDialog mProgressDialog = null;

    /**
     * Takes over the clock after 99:59 by adding one second per tick.
     */
    final Runnable runnableTime99 = new Runnable() {
        @Override
        public void run() {
            time99 = time99 + 1;

            // Minutes are printed with three digits, so 6000 seconds shows "100:00" and 6005 shows
            // "100:05". The same text is kept in gg01 for the result screen.
            mTV_TimeNumber.setText(String.format("%03d:%02d", time99 / 60, time99 % 60));
            gg01 = String.format("%03d:%02d", time99 / 60, time99 % 60);

            // Removing before reposting keeps only one tick pending, even if the runnable was
            // posted twice.
            time99Handler.removeCallbacks(runnableTime99);
            time99Handler.postDelayed(runnableTime99, 1000);
        }
    };

    /**
     * Binds to the BLE service and connects straight to the saved strap address.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            bleService = ((BleService.LocalBinder) service).getService();
            // If initialize fails, the activity closes at once, before any connect.
            if (!bleService.initialize()) {
                Log.e("123a", "Unable to initialize Bluetooth");
                finish();
                return;
            }
            // 自動連接到裝置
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
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // Connection state is only recorded here; reRunnable reads isConnected to decide
            // whether to keep retrying.
            if (BleService.ACTION_GATT_CONNECTED.equals(action)) {
                // 已連接至GATT伺服器。
                isConnected = true;
            } else if (BleService.ACTION_GATT_DISCONNECTED.equals(action)) {
                // 已自GATT伺服器中斷連線。
                isConnected = false;
            } else if (BleService.ACTION_GATT_SERVICES_DISCOVERED
                    .equals(action)) {
                // 顯示GATT服務。
                displayGattServices(bleService.getSupportedGattServices());
                // 啟用傳感器。
                enableHeartRateSensor();
            } else if (BleService.ACTION_DATA_AVAILABLE.equals(action)) {
                // 獲取感測器數據
                displayData(intent.getStringExtra(BleService.EXTRA_SERVICE_UUID),
                        intent.getStringExtra(BleService.EXTRA_TEXT));
            }
        }
    };

    // Retries the heart rate connection every 3 seconds until connected
    final Runnable reRunnable = new Runnable() {
        @Override
        public void run() {

            if (isConnected) {

                reHandler.removeCallbacks(reRunnable);

            } else {

                // Removing first keeps one attempt queued. The strap is asked to connect again,
                // and the check repeats every three seconds until gattUpdateReceiver sets
                // isConnected.
                reHandler.removeCallbacks(reRunnable);

                // The sensor is forgotten so that enableHeartRateSensor enables it afresh after
                // the next service discovery.
                heartRateSensor = null;

                if (bleService != null) {
                    bleService.connect(deviceAddress);
                }

                reHandler.postDelayed(reRunnable, 3000);

            }
        }
    };

    /**
     * Builds the whole screen. It measures the display, initialises the map SDK before inflating
     * the layout, resets the shared distance, calories and target time, and registers mReceiver.
     * It then wires the media, web and route-list controls, and binds the BLE service when a strap
     * is configured. The route itself loads later, from a list tap or from the countdown started
     * in onResume.
     */
    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        ordername=new HashMap<>();
        sensorManager=(SensorManager) getSystemService(Context.SENSOR_SERVICE);
        Point size = new Point();
        // Diagonal from the physical pixel size and the per-axis density. For example, 1200 by
        // 1920 pixels at 213 dpi gives about 5.63 and 9.01 inches and a diagonal of about 10.6,
        // outside the immersive range.
        getWindowManager().getDefaultDisplay().getRealSize(size);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        double x = Math.pow(size.x / dm.xdpi, 2);
        double y = Math.pow(size.y / dm.ydpi, 2);
        screenInches = Math.sqrt(x + y);
        mHandler=new Handler();

        // On mid-size screens the bars are hidden now and then every ten seconds.
        if(screenInches>6.5 && screenInches<8.5) {
            hideSystemUI();
            mHandler.removeCallbacks(maprunnable);
            mHandler.postDelayed(maprunnable, 10000);
        }

        settings = getSharedPreferences("Fit_HI_WAY", 0);
        // The Baidu map SDK has to be initialised before setContentView inflates the map view in
        // the layout.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_mapmode_routessettingffb);

        ContentFragment.DISCONNECTED_CUT=true;

        mContext = this;

        mTextViewBarDistance = (TextView) findViewById(R.id.textView202);
        mTextViewBarDistance.setVisibility(View.VISIBLE);

        mContext.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Reuses the Bluetooth service already connected by ContentFragment; without it,
        // mFuctionHandler stays null.
        mBluetoothService = ContentFragment.mBluetoothService;

        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(this);


        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Clears the shared totals so the first refresh shows zero and UpdateUI compares a fresh
        // distance with the target.
        ADSportData.Distance=0;
        ADSportData.Calories=0;
        ADSportData.TargetTime=0;
        //开启搜索requst
        mSuggestionSearch = SuggestionSearch.newInstance();
        mSuggestionSearch.setOnGetSuggestionResultListener(this);
        sugAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line);


        if(mBluetoothService!=null) {
            mFuctionHandler=mBluetoothService.getFunctionHandler();
        }
        //------------------------------------------
        //set broadcast
        IntentFilter intent = new IntentFilter();
        // The receiver gets ACL disconnect events and adapter state changes plus the listed
        // app-specific status and safe-key actions.
        intent.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
        intent.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        intent.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intent.addAction("CYSportStatusChangedNotification");
        intent.addAction("CYSpecialMessageSafeKeyError");
        intent.addAction("CYSpecialMessageSafeKeyError1");
        intent.addAction("CYSpecialMessageSafeKeyError2");
        intent.addAction("CYSpecialMessageSafeKeyError3");
        intent.addAction("CYSpecialMessageSafeKeyError4");
        intent.addAction("CYSpecialMessageSafeKeyError5");
        intent.addAction("CYSpecialMessageSafeKeyError6");
        intent.addAction("CYSpecialMessageSafeKeyError7");
        intent.addAction("CYSpecialMessageSafeKeyError8");
        intent.addAction("CYSpecialMessageSafeKeyError9");
        intent.addAction("CYSpecialMessageSafeKeyErrorA");
        intent.addAction("CYReadyToStopNotification");
        registerReceiver(mReceiver, intent);
        //-------------------------------------------------------------------------
        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);



        // Setting "adfgcyc" to "0" marks the route as not completed. UpdateUI writes "1" when the
        // target is reached, and only then does captureScreen store the finishing place.
        SharedPreferences adfgcyc_settings = getSharedPreferences("adfgcyc", 0);
        SharedPreferences.Editor mEditor_adfgcyc_settings = adfgcyc_settings.edit();
        mEditor_adfgcyc_settings.putString("settingsadfgcyc", "0").commit();
        setupMapIfNeeded();

        prepareUI();

        // Tablets are fixed to landscape and get smaller labels on the participant bars; phones
        // use portrait. onSensorChanged can still flip within these.
        if(ADApplication.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
            drivesize= 17;
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            drivesize= 26;
        }

        // Paints the status bar black on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            getWindow().setStatusBarColor(Color.parseColor("#000000"));
        }

        mTV_CaloriesUnit=(TextView)findViewById(R.id.textView157);
        mTV_Calories=(TextView)findViewById(R.id.tv1);
        mTV_DistanceUnit=(TextView)findViewById(R.id.textView134);
        mTV_SpeedUnit=(TextView)findViewById(R.id.textView179);
        textView299=(TextView) findViewById(R.id.textView299);
        // view_km 0 shows metric labels and 1 shows imperial ones; view_cal picks the calorie
        // labels. The numbers themselves are converted in refreshUI.
        if(settings.getInt("view_km",0)==0) {
            mTV_DistanceUnit.setText(R.string.mapmode_execution_1r_txt8);
            mTV_SpeedUnit.setText(R.string.mapmode_execution_1c_txt12);
            textView299.setText(R.string.gametopm001);
        } else {
            mTV_DistanceUnit.setText(R.string.distance_imperial_unit);
            mTV_SpeedUnit.setText(R.string.speed_imperial_unit);
            textView299.setText(R.string.gametopm002);
        }


        if(settings.getInt("view_cal",0)==0) {
            mTV_CaloriesUnit.setText(getResources().getString(R.string.mapmode_execution_1c_txt11));
            mTV_Calories.setText(getResources().getString(R.string.mapmode_execution_3_txt3));
        } else {
            mTV_CaloriesUnit.setText(getResources().getString(R.string.systemset_txt18));
            mTV_Calories.setText(getResources().getString(R.string.systemset_txt17));
        }

        audiomanage = (AudioManager) getSystemService(AUDIO_SERVICE);
        sb2 = (SeekBar) findViewById(R.id.seekBar6);
        maxVolume = audiomanage.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        sb2.setMax(maxVolume);
        currentVolume = audiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);
        sb2.setProgress(currentVolume);


        // Applies the bar to the music stream, then reads the stream volume back so the bar shows
        // the level the system accepted.
        sb2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {


                audiomanage.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);// 0是关闭系统的声音提示
                currentVolume = audiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);// 把当前的进度存储起来,便于立马可以正确显示进度
                sb2.setProgress(currentVolume);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }



            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        video = (VideoView) findViewById(R.id.videoView2);

        sb = (SeekBar) findViewById(R.id.seekBar7);


        sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Seeking happens on release. Unless the bar was dropped at the very end, playback
            // resumes.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                video.seekTo(sb.getProgress());
                if (sb.getProgress() != video.getDuration()) {
                    playpause = 1;
                    handler1.post(setsb);
                    play.setImageResource(R.drawable.ic_pause_dark);
                }
            }
        });


        play = (ImageView) findViewById(R.id.imageView2);
        play.setOnTouchListener(downtsp);

        // Toggles between playing (posting setsb) and paused (pausing the video and stopping the
        // progress loop), keeping playpause and the icon in step.
        play.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (playpause == 0) {
                    playpause = 1;
                    handler1.post(setsb);
                    play.setImageResource(R.drawable.ic_pause_dark);
                } else {
                    playpause = 0;
                    video.pause();
                    handler1.removeCallbacks(updatesb);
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

        // Shared spinner: list loads and page loads show it and dismiss it when they finish. It
        // can be cancelled with the back key.
        progressBar = new ProgressDialog(this);
        progressBar.setCancelable(true);
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar.setMessage(getResources().getString(R.string.toast_txt7));
// 去掉滚动条
        WebSettings websettings = webView2.getSettings();
        // The in-app browser allows JavaScript and script-opened windows, and turns zoom controls
        // off.
        websettings.setJavaScriptEnabled(true);
        websettings.setSupportZoom(false);
        websettings.setBuiltInZoomControls(false);
        websettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webView2.setVerticalScrollBarEnabled(false);
        webView2.setHorizontalScrollBarEnabled(false);
        webView2.requestFocusFromTouch();






        // 定位
        buttonlocate = (Button) findViewById(R.id.buttonlocate);

        // Starts a location client for a one-off reading. Any older client is stopped first, so
        // only one runs.
        buttonlocate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The location layer must be on for the dot that myListener sets.
                mMap.setMyLocationEnabled(true);
                // 定位初始化
                if (locationClient != null) {
                    locationClient.stop();
                }
                locationClient = new LocationClient(getApplicationContext());

                locationClient.registerLocationListener(myListener); // 注册监听函数
                // 设置定位参数
                setLocationOption();
                // 启动定位
                locationClient.start();
            }


        });// buttonlocate .setOnClickListener

        // Keeps navigation inside webView2 and shows the spinner until onPageFinished.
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
            public void onFormResubmission(WebView view, Message dontResend,
                                           Message resend) {
                // Resubmits form data without asking when a page that came from a POST is
                // reloaded.
                resend.sendToTarget();
            }
        });

        // JavaScript alerts become modal dialogs. result.confirm must be called, or the page stays
        // blocked waiting on the alert.
        webView2.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     final JsResult result) {

                new AlertDialog.Builder(ADGymCenterBaiduMapActivityIRF.this)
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

            // Returning true claims the new-window request without creating a window.
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog,
                                          boolean isUserGesture, Message resultMsg) {
                return true;
            }
        });


        llViedoTitle=(LinearLayout) findViewById(R.id.llVideoTitle);
        llWebTitle=(LinearLayout) findViewById(R.id.llWebTitle);

        txt1.setOnTouchListener(downtsp);
        // Toggles the media menu. When opening, selectstate picks the video menu or the web menu
        // with the browser shown.
        txt1.setOnClickListener(new View.OnClickListener() {

            @Override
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


        vedio3.setOnTouchListener(downtsp);
        // Switches the media pane to the browser's home page and closes the menu. If video was the
        // selected media, it is paused.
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

                if(whichMedia==0) {

                    cgWeb = 0;

                    playpause = 0;
                    videoView2.pause();
                    handler.removeCallbacks(updatesb);
                    play.setImageResource(R.drawable.ic_play_dark);
                }


            }
        });

        web4.setOnTouchListener(downtsp);
        // Switches from the browser back to the video view, pausing the page and resuming
        // playback.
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
                play.setImageResource(R.drawable.ic_pause_dark);

            }
        });


        web1.setOnTouchListener(downtsp);
        // Browser back button; it does nothing when there is no history.
        web1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (webView2.canGoBack())
                    webView2.goBack();

            }
        });

        vedio1.setOnTouchListener(downtsp);
        // Pause button for the video.
        vedio1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                playpause = 0;
                video.pause();
                handler.removeCallbacks(updatesb);
                play.setImageResource(R.drawable.ic_play_dark);
            }
        });


        save = (LinearLayout) findViewById(R.id.save);
        tv11 = (TextView) findViewById(R.id.tv11);
        tv2 = (TextView) findViewById(R.id.tv2);

        Edit = (EditText) findViewById(R.id.Edit);

        web2.setOnTouchListener(downtsp);
        // Opens the save box for bookmarking the current page.
        web2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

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
        // Saves the current page under the typed name with MyAsyncTask1. An empty name shows a
        // toast and keeps the box open.
        tv2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                ur_name = Edit.getText().toString();
                ur_url = webView2.getUrl();


                if (ur_name.equals("")) {
                    Toast.makeText(ADGymCenterBaiduMapActivityIRF.this, getResources().getString(R.string.toast_txt12),
                            Toast.LENGTH_LONG).show();
                } else {

                    MyAsyncTask1 ayt = new MyAsyncTask1();

                    ayt.execute();
                    save.setVisibility(View.GONE);

                }

            }

        });
        //=================================================================
        listView = (ListView) findViewById(R.id.list);

        favorite = (RelativeLayout) findViewById(R.id.favorite);


        web3.setOnTouchListener(downtsp);
        // Loads the saved page list with MyAsyncTask2 and closes the menu.
        web3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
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
        button23.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                if (!et1.getText().toString().equals("")) {
                    if (et1.getText().toString().startsWith("http"))
                        url = et1.getText().toString();
                    else
                        url = "http://" + et1.getText().toString();

                    webView2.loadUrl(url);

                }


            }
        });
        //---------------------------------
        textView301 = (TextView) findViewById(R.id.textView301);
        textView301.setOnTouchListener(downtsp);
        // Asks for video or music and opens the system picker for that type. whichMedia records
        // the choice, and onActivityResult plays the item picked.
        textView301.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                mediastate = true;
                menu_img.setVisibility(View.GONE);
                menu.setVisibility(View.GONE);
                menu1.setVisibility(View.GONE);


                String[] lunch = { getString(R.string.mediaPlayVideo), getString(R.string.mediaPlayMusic) };
                AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(ADGymCenterBaiduMapActivityIRF.this);
                MyAlertDialog.setTitle(getString(R.string.mediaPlayCategory));
                DialogInterface.OnClickListener ListClick = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,int which){
                        Intent intent = new Intent();
                        // Choice 0 picks video and choice 1 picks audio.
                        if(which==0) {
                            intent.setType("video/*");
                            whichMedia =0;
                        } else if(which==1) {
                            intent.setType("audio/*");
                            whichMedia=1;
                        }
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(intent, 0);
                    } };
                DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                };

                MyAlertDialog.setItems(lunch, ListClick);

                MyAlertDialog.setNeutralButton(getString(R.string.mediaPlayCancel), OkClick);

                MyAlertDialog.show();


            }
        });

        //*****************************************************
        favorite = (RelativeLayout) findViewById(R.id.favorite);

        favorite.setOnTouchListener(downtsp);
        // Tapping the list overlay's background hides it.
        favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                favorite.setVisibility(View.GONE);
            }
        });

        // *************************************************
        final TextView tv01 = (TextView) findViewById(R.id.bars_txt1);
        final TextView tv02 = (TextView) findViewById(R.id.bars_txt2);
        bars_garmin =(TextView) findViewById(R.id.bars_garmin);

        // The track list tab appears only when the Garmin_Mode preference is on.
        if(settings.getBoolean("Garmin_Mode",false))
            bars_garmin.setVisibility(View.VISIBLE);
        else
            bars_garmin.setVisibility(View.GONE);

        tv01.setOnTouchListener(downtsp);
        // Loads the default route list with MyAsyncTask; its onPostExecute dismisses the spinner.
        tv01.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                progressBar.show();
                MyAsyncTask ayt = new MyAsyncTask();
                ayt.execute();

                tv01.setBackgroundResource(R.drawable.aaa14);
                tv02.setBackgroundResource(R.drawable.aaa13_1);
            }


        });

        tv02.setOnTouchListener(downtsp);
        // Loads the favourite route list with MyAsyncTask01.
        tv02.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                progressBar.show();
                MyAsyncTask01 ayt = new MyAsyncTask01();
                ayt.execute();

                tv01.setBackgroundResource(R.drawable.aaa14);
                tv02.setBackgroundResource(R.drawable.aaa13_1);
            }


        });

        //Garmin
        bars_garmin.setOnTouchListener(downtsp);
        // Loads the track list with MyAsyncTaskGarmin.
        bars_garmin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressBar.show();
                MyAsyncTaskGarmin ayt = new MyAsyncTaskGarmin();
                ayt.execute();

            }
        });
        progressrl01 = findViewById(R.id.progressrl01);
        // An empty click listener makes the panel clickable, so taps on it are consumed instead of
        // reaching the views beneath.
        progressrl01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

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

        // Progress is a percentage of the route plus 2 (see MyReceiver), so a maximum of 105
        // leaves room for a finished participant at 102.
        SeekBar05.setMax(105);// 设置最大值
        SeekBar03.setMax(105);
        SeekBar02.setMax(105);
        SeekBar01.setMax(105);
        SeekBar04.setMax(105);

        SeekBar05.setOnSeekBarChangeListener(ghj);
        SeekBar03.setOnSeekBarChangeListener(ghj);
        SeekBar02.setOnSeekBarChangeListener(ghj);
        SeekBar01.setOnSeekBarChangeListener(ghj);
        SeekBar04.setOnSeekBarChangeListener(ghj);

        // The strap service is bound only when a heart-rate strap is enabled; onDestroy unbinds
        // under the same check.
        if(settings.getBoolean("isHRCBt",false)) {
            Intent gattServiceIntent = new Intent(this, BleService.class);
            bindService(gattServiceIntent, serviceConnection, BIND_AUTO_CREATE);
        }
    }

    /**
     * Runs refreshUI once a second on the main thread. onResume schedules it while training is
     * under way, and onPause cancels it.
     */
    public class RefreshUITask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                public void run() {
                    //UI thread work here
                    refreshUI();
                }
            });
        }
    }

    /**
     * Creates the map utility once the window has focus, when the street image has its laid-out
     * size; during onCreate that size would still be zero. Errors are swallowed so a missing view
     * does not break focus changes.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        try {
            super.onWindowFocusChanged(hasFocus);
            if (mMapUtility == null) {
                mMapUtility = new ADMapUtility(this, mImageViewStreet.getWidth(), mImageViewStreet.getHeight(), 0);
            }
        } catch (Exception e) {

        }
    }
    /**
     * Re-registers the orientation sensor and restarts the immersive loop on mid-size screens. It
     * also does the one-time launch setup, restarts the refresh timer when training is under way,
     * and reconnects the strap.
     */
    @Override
    protected void onResume() {
        super.onResume();
        SetSensor();
        mHandler.removeCallbacks(maprunnable);


        // Screen diagonal in inches
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getRealSize(point);

        DisplayMetrics dm = getResources().getDisplayMetrics();

        double x = Math.pow(point.x / dm.xdpi, 2);

        double y = Math.pow(point.y / dm.ydpi, 2);

        double screenInches = Math.sqrt(x + y);

        // A new handler replaces the one whose callback was just removed.
        mHandler = new Handler();
        if(screenInches>6.5&&screenInches<8.5) {
            hideSystemUI();
            mHandler.postDelayed(maprunnable, 10000);
        }

        // One-time setup on the first resume. "gomap" 1 starts a saved route after a countdown,
        // and "gomap" 5 starts game mode with the route JSON handed over in preferences.
        if(flag) {
            setupMapIfNeeded();
            moveToCurrentLocation();

            textView253  = (TextView) findViewById(R.id.textView253);
            if (settings.getString("gomap", "0").equals("1")) {
                textView253.setText(getString(R.string.com_facebook_loading));
                textView253.setTextSize(40);
                textView253.setVisibility(View.VISIBLE);
                handler5c          .postDelayed(runnable, 1000);


                View selectmode=findViewById(R.id.selectmode);
                selectmode.setVisibility(View.INVISIBLE);
                findViewById(R.id.bar_imgq1).setVisibility(View.INVISIBLE);
                findViewById(R.id.bar_imgq2).setVisibility(View.INVISIBLE);
                findViewById(R.id.information_down).setVisibility(View.VISIBLE);
            } else if (settings.getString("gomap", "0").equals("5")) {
                findViewById(R.id.information_down).setVisibility(View.VISIBLE);
                textView253.setVisibility(View.VISIBLE);
                handler5c          .postDelayed(runnable, 1000);

                bar_txt3.setVisibility(View.GONE);
                bar_txt1.setVisibility(View.GONE);

                View selectmode=findViewById(R.id.selectmode);
                selectmode.setVisibility(View.GONE);

                findViewById(R.id.selectMapListRl).setVisibility(View.GONE);

                findViewById(R.id.bars_garmin).setVisibility(View.GONE);

                Gamemode=true;
                // The route JSON is taken from preferences and then cleared, so a later launch
                // does not reuse it.
                resultNEWRE=settings.getString("resultNEWRE","");
                mpsid=settings.getString("mpsid","");
                settings.edit().putString("resultNEWRE","").commit();
            }
            flag=false;
        }
        // StartTime is filled in only if the shared data has none yet.
        if (ADSportData.StartTime == null) {
            ADSportData.StartTime = new Date(System.currentTimeMillis());
        }


        // Training resumes here when ADLoadingActivity returns. The refresh timer restarts and the
        // screen switches from route selection to the data panes.
        if (bTrainingStarted == true) {
            Date now = new Date();
            mStartTime = now.getTime();
            mRefreshUITimer = new Timer();
            mRefreshUITimer.schedule(new RefreshUITask(), 0, 1000);
            sport_data_pane = findViewById(R.id.information_up);
            sport_data_pane.setVisibility(View.VISIBLE);

            mode_pane = findViewById(R.id.mapmode);
            mode_pane.setVisibility(View.INVISIBLE);


            // Passes the current street image size to the map utility.
            mMapUtility.setSize(mImageViewStreet.getWidth(), mImageViewStreet.getHeight());
            View rlv002 = findViewById(R.id.rlv002);
            rlv002.setVisibility(View.VISIBLE);

            View bar_imgq1 = findViewById(R.id.bar_imgq1);
            bar_imgq1.setVisibility(View.GONE);

            img.setBackgroundColor(Color.parseColor("#000000"));
        }


        // Registered here and unregistered in onPause under the same preference, so the two calls
        // pair up.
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
     * Stops the orientation sensor, the refresh timer and the strap receiver while the screen is
     * hidden. The RefreshUI timer started by planRouteBtnPressed keeps running.
     */
    @Override
    protected void onPause() {
        super.onPause();
        sensorManager.unregisterListener(this);

        if (mRefreshUITimer != null) {
            mRefreshUITimer.cancel();
        }
        mRefreshUITimer = null;

        if (settings.getBoolean("isHRCBt", false)) {
            unregisterReceiver(gattUpdateReceiver);
        }
    }

    /**
     * Releases receivers, timers, the location client and the strap binding.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
        // myReceiver is registered only in game mode, so unregistering it can throw
        // IllegalArgumentException, which is ignored.
        try {
            unregisterReceiver(myReceiver);
        } catch (IllegalArgumentException e) {
        }
        if (mRefreshUI != null) {
            mRefreshUI.cancel();
        }
        if (locationClient != null) {
            locationClient.stop();
        }
        // The overflow clock runs only after isTime99 has been set.
        if (isTime99 && time99Handler != null) {
            time99Handler.removeCallbacks(runnableTime99);
        }
        if (mSafeKeyTimer != null) {
            mSafeKeyTimer.cancel();
        }
        mBluetoothAdapter = null;
        mBluetoothService = null;
        System.gc();

        if(handler1!=null)
            handler1.removeCallbacks(updatesb);

        // Unbinds only under the same preference that made onCreate bind.
        if (settings.getBoolean("isHRCBt", false)) {
            unbindService(serviceConnection);

            if(reHandler!=null)
                reHandler.removeCallbacks(reRunnable);
            bleService = null;
        }
    }

    /**
     * During training, back presses do nothing; before that they close the screen.
     */
    @Override
    public void onBackPressed() {
        if (bTrainingStarted== false) {
            finish();
            System.gc();
        }
    }

    /**
     * Registers for the first orientation sensor, if the device has one; onPause unregisters it.
     */
    protected void SetSensor() {
        List<Sensor> orientationList = sensorManager.getSensorList(Sensor.TYPE_ORIENTATION);
        if (orientationList.size() > 0) {
            sensorManager.registerListener( this, orientationList.get(0), SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    /**
     * Flips the requested orientation from sensor readings: tablets use values[0], phones use
     * values[1], which is pitch for this sensor type. Readings between -1 and 1 leave the
     * orientation unchanged.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        float [] values = event.values;

        if (ADApplication.isTablet(this)) {
            if (values[0] > 1 )
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            else if (values[0] < -1) {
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
    public void onAccuracyChanged(Sensor sensor, int i) {
    }

    /**
     * Looks up the data views, hides the panels this mode does not use, wires the three bar
     * buttons, and sets up the place search list.
     */
    private void prepareUI() {
        re1 = (RelativeLayout) findViewById(R.id.re1);
        mImageViewStreet = (ImageView) findViewById(R.id.imageViewStreet);
        mADAltitudeView = (ADAltitudeView) findViewById(R.id.altitudeView01);
        mTV_TimeNumber = (TextView) findViewById(R.id.textView114);
        mTV_DistanceNumber = (TextView) findViewById(R.id.textView133);
        mTV_CaloriesNumber = (TextView) findViewById(R.id.textView135);
        mTV_SpeedNumber = (TextView) findViewById(R.id.textView170);
        mTV_HrNumber = (TextView) findViewById(R.id.textView265);
        mTV_HrUnit = (TextView) findViewById(R.id.textView266);
        mTV_InclineNumber = (TextView) findViewById(R.id.textView272);

        findViewById(R.id.relirh04).setVisibility(View.VISIBLE);
        findViewById(R.id.relirh02).setVisibility(View.GONE);
        findViewById(R.id.ibmode).setVisibility(View.GONE);
        findViewById(R.id.relirh01).setVisibility(View.GONE);
        findViewById(R.id.rlv001).setVisibility(View.GONE);

        information_down = findViewById(R.id.information_down);
        mode_pane = findViewById(R.id.mapmode);
        sport_data_pane = findViewById(R.id.information_up);
        media = findViewById(R.id.media);
        img = (ImageView) findViewById(R.id.img);
        bar_txt2 = (TextView) findViewById(R.id.bar_txt2);
        bar_txt1 = (TextView) findViewById(R.id.bar_txt1);
        bar_txt3 = (TextView) findViewById(R.id.bar_txt3);//模式

        bar_txt1.setBackgroundResource(R.drawable.aaa14);
        bar_txt2.setBackgroundColor(Color.parseColor("#243134"));
        bar_txt3.setBackgroundResource(R.drawable.aaa14_1);


        bar_txt1.setOnTouchListener(downtsp);
        // Opens the media pane. It resumes video if that is the selected media and hides the data
        // and map panes. On the first opening it also hides the lower data panel and resets modei.
        bar_txt1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (cgWeb == 1) {
                    playpause = 1;
                    handler.post(setsb);
                    play.setImageResource(R.drawable.ic_pause_dark);
                }
                re1.setVisibility(View.VISIBLE);

                bar_txt1.setBackgroundResource(R.drawable.aaa13);
                bar_txt2.setBackgroundColor(Color.parseColor("#707070"));
                bar_txt3.setBackgroundResource(R.drawable.aaa14_1);
                findViewById(R.id.information_up).setVisibility(View.GONE);
                findViewById(R.id.information_down).setVisibility(View.GONE);
                findViewById(R.id.mapmode).setVisibility(View.GONE);

                if (media_paneflag) {
                    media_paneflag = false;
                    img.setBackgroundColor(Color.parseColor("#000000"));
                    media.setVisibility(View.VISIBLE);

                    mode_pane.setVisibility(View.GONE);
                    mode_paneflag = true;
                    if (modei == 2) {
                        information_down.setVisibility(View.GONE);
                        modei = 0;
                    }
                } else {

                    modei = 0;
                    media_paneflag = true;
                    media.setVisibility(View.VISIBLE);
                }
            }
        });
        findViewById(R.id.bar_imgq1).setEnabled(false);
        bar_txt2.setOnTouchListener(downtsp);

        // In game mode, each tap advances a four-step cycle (0 to 3) over which map and data
        // panels are shown. Otherwise it closes the media and map panes and cycles 0 to 2 over the
        // data panels.
        bar_txt2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (whichMedia == 19333) {
                    // Cycles through the display modes
                    switch (modei) {
                        case 0:
                            findViewById(R.id.mapmode).setVisibility(View.GONE);
                            sport_data_pane.setVisibility(View.GONE);
                            findViewById(R.id.information_down).setVisibility(View.GONE);
                            findViewById(R.id.progressrl01).setVisibility(View.GONE);
                            findViewById(R.id.txt5).setBackgroundResource(R.drawable.aaa14);
                            findViewById(R.id.textView111).setBackgroundResource(R.drawable.aaa13);
                            findViewById(R.id.textView113).setBackgroundResource(R.drawable.aaa14_1);
                            findViewById(R.id.textView112).setBackgroundColor(Color.parseColor("#707070"));
                            break;
                        case 1:
                            sport_data_pane.setVisibility(View.VISIBLE);
                            findViewById(R.id.textView111).setBackgroundResource(R.drawable.aaa14);
                            findViewById(R.id.textView112).setBackgroundResource(R.drawable.aaa14);
                            findViewById(R.id.textView113).setBackgroundResource(R.drawable.aaa14);
                            findViewById(R.id.txt5).setBackgroundResource(R.drawable.aaa13_1);
                            findViewById(R.id.textView111).setEnabled(true);
                            findViewById(R.id.textView113).setEnabled(true);
                            findViewById(R.id.textView112).setEnabled(true);


                            findViewById(R.id.progressrl01).setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            findViewById(R.id.mapmode).setVisibility(View.INVISIBLE);
                            findViewById(R.id.information_down).setVisibility(View.VISIBLE);
                            break;

                        case 3:
                            findViewById(R.id.mapmode).setVisibility(View.VISIBLE);
                            findViewById(R.id.information_down).setVisibility(View.INVISIBLE);
                            modei = 0;
                            return;
                    }
                    modei++;
                } else {
                    // Leaving the media pane pauses video playback.
                    if (whichMedia == 0) {
                        playpause = 0;
                        videoView2.pause();
                        handler.removeCallbacks(updatesb);
                        play.setImageResource(R.drawable.ic_play_dark);
                    }
                    re1.setVisibility(View.GONE);
                    bar_txt1.setBackgroundResource(R.drawable.aaa13);
                    bar_txt2.setBackgroundColor(Color.parseColor("#707070"));
                    bar_txt3.setBackgroundResource(R.drawable.aaa13_1);
                    bar_txt3.setBackgroundResource(R.drawable.aaa13_1);

                    media.setVisibility(View.GONE);
                    mode_pane.setVisibility(View.GONE);
                    mode_paneflag = true;
                    // modei 0 shows the upper data panel, 1 adds the lower one, and 2 hides both
                    // over a transparent background and wraps back to 0.
                    if (modei == 0) {

                        img.setBackgroundColor(Color.parseColor("#000000"));
                        sport_data_pane.setVisibility(View.VISIBLE);
                    } else if (modei == 1) {
                        img.setBackgroundColor(Color.parseColor("#000000"));
                        information_down.setVisibility(View.VISIBLE);
                        if (!media_paneflag) {
                            media_paneflag = true;

                        }
                    } else if (modei == 2) {

                        if (media_paneflag) {
                            img.setBackgroundColor(Color.TRANSPARENT);
                        }
                        sport_data_pane.setVisibility(View.GONE);
                        information_down.setVisibility(View.GONE);
                        modei = 0;
                        return;
                    }
                    modei++;
                }
            }
        });

        bar_txt3.setOnTouchListener(downtsp);
        // Toggles the map mode pane. Opening it hides the data and media panes and resets both
        // cycles.
        bar_txt3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (whichMedia == 0) {
                    playpause = 0;
                    videoView2.pause();
                    handler.removeCallbacks(updatesb);
                    play.setImageResource(R.drawable.ic_play_dark);
                }
                re1.setVisibility(View.GONE);
                bar_txt1.setBackgroundResource(R.drawable.aaa14);
                bar_txt2.setBackgroundColor(Color.parseColor("#707070"));
                bar_txt3.setBackgroundResource(R.drawable.aaa13_1);
                if (mode_paneflag) {
                    mode_pane.setVisibility(View.VISIBLE);
                    mode_paneflag = false;
                    img.setBackgroundColor(Color.TRANSPARENT);
                    sport_data_pane.setVisibility(View.GONE);
                    information_down.setVisibility(View.GONE);
                    modei = 0;
                    media_paneflag = true;
                    media.setVisibility(View.GONE);
                } else {
                    mode_pane.setVisibility(View.GONE);
                    mode_paneflag = true;
                }
            }
        });


        // Initial values shown until the first refresh.
        mTV_TimeNumber.setText("0:0");
        mTV_DistanceNumber.setText("0");
        mTV_CaloriesNumber.setText("0");
        mTV_SpeedNumber.setText("0");
        mTV_HrNumber.setText("0");
        mTV_HrUnit.setText("BMP");
        mTV_InclineNumber.setText("0");

        //Place list view
        mPlaceListView = (ListView) findViewById(R.id.listviewPlace);
        // Each row shows placeName above placeDescription.
        mSimpleAdapter = new SimpleAdapter(this, mPlaces, android.R.layout.simple_list_item_2,
                new String[]{"placeName", "placeDescription"},
                new int[]{android.R.id.text1, android.R.id.text2});
        mPlaceListView.setAdapter(mSimpleAdapter);
        // SimpleAdapter ids equal positions, so id indexes lm directly. The list hides and the map
        // zooms to 18 on the chosen place.
        mPlaceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
                Map<String, String> place = mPlaces.get(position);
                mPlaceListView.setVisibility(View.INVISIBLE);
                String s = place.get("reference");
                moveToLocation(lm.get((int) id), 18);
            }
        });

    }

    /**
     * Timer-driven refresh during training. It re-sends the ready load status while the equipment
     * reports ready, keeps the clock, and converts distance, calories and speed to the chosen
     * units. It also picks the heart-rate source, moves the runner when the rounded distance
     * changes, and updates the statistics kept for the result screen.
     */
    private void refreshUI() {
        if (bTrainingStarted) {
            // StatusIR 2 and 3 skip the ready check, and so does any state after a safe-key error
            // (bExceptions).
            if (ADSportData.StatusIR != 2 && ADSportData.StatusIR != 3) {
                if (!bExceptions) {
                    // Equipment is ready!
                    if (ADSportData.StatusIR == 1 && ADSportData.StatusRest == 1) {
                        mFuctionHandler.stopCheckSportData();
                        mFuctionHandler.checkSportDataLoadStatus((byte) 2);
                    }
                }
            }
            // 5999 seconds is 99:59, the largest time shown
            if (time99 == 5999) {
                // At exactly 5999 seconds, runnableTime99 starts once and drives the display from
                // then on.
                if (isTime99 == false) {
                    time99Handler = new Handler();
                    time99Handler.post(runnableTime99);
                    isTime99 = true;
                }
            } else {
                if (time99 < 5999) {
                    // Below the limit the display mirrors the equipment clock. For example, 12
                    // minutes 5 seconds shows "12:05" and sets time99 to 725.
                    gg01 = String.format("%02d:%02d", ADSportData.TimeMinute, ADSportData.TimeSecond);
                    mTV_TimeNumber.setText(gg01);
                    mTimeMinute = ADSportData.TimeMinute;
                    mTimeSecond = ADSportData.TimeSecond;
                    time99 = mTimeMinute * 60 + mTimeSecond;
                }
            }
            // change converts the metric strings for display according to view_km and view_cal.
            String changkm = change.changempUnit(settings.getInt("view_km", 0),
                    String.format("%.2f", ADSportData.Distance));
            mTV_DistanceNumber.setText(changkm);

            String changcal = change.changempUnit2(settings.getInt("view_cal", 0), String.valueOf(ADSportData.Calories));
            mTV_CaloriesNumber.setText(changcal);
            String changespeedUnit = change.changespeedUnit(settings.getInt("view_km", 0),
                    String.format("%.2f", ADSportData.Speed));
            mTV_SpeedNumber.setText(changespeedUnit);
            if (settings.getBoolean("isHRCBt", false)) {
                // The strap value wins when it is non-zero; otherwise the equipment pulse is
                // shown.
                float fbtHrcPulse = Float.parseFloat(btHrcValue);
                int btHrcPulse = (int) fbtHrcPulse;
                if (btHrcPulse == 0) {
                    btHrcPulse = ADSportData.Pulse;
                }
                mTV_HrNumber.setText("" + btHrcPulse);
            } else {
                mTV_HrNumber.setText("" + ADSportData.Pulse);
            }
            workout_cal = ADSportData.Calories;
            workout_distance = ADSportData.Distance;
            mTV_InclineNumber.setText("" + ADSportData.Incline);

            mTextViewBarDistance.setText(String.format("%.1f/%.1f%s", ADSportData.Distance, mTargetDistance, "785"));

            // Rounding to two decimals means the runner only moves when the distance changes by
            // about 10 m; for example, 1.234 and 1.236 round to 1.23 and 1.24.
            float newDistance = (float) baoliu(ADSportData.Distance, 2);

            if (mCurrentDistance != newDistance) {
                //move runner on the route
                mMapUtility.setInclineDot(ADSportData.Distance);
                mCurrentDistance = newDistance;
                updateRunnerLocation((float) ADSportData.Distance);
                UpdateUI();
            }
            if (ADSportData.Speed > 0) {
                countSpeedNumber++;
                sumSpeedNumber += ADSportData.Speed;
                double dg = (double) sumSpeedNumber / (double) countSpeedNumber;
                // Running mean cut, not rounded, to two decimals. Speeds 10.0, 10.5 and 11.0 give
                // 31.5 / 3 = 10.5, and a mean of 10.567 becomes 10.56.
                avgSpeedNumber = (int) (dg * 100) / 100.0;
                if (ADSportData.Speed > maxSpeed) {
                    maxSpeed = (int) (ADSportData.Speed * 100) / 100.0;
                }
            }
            // Pulse statistics use the same source choice as the display and count only readings
            // above zero.
            if (settings.getBoolean("isHRCBt", false)) {
                float fbtHrcPulse = Float.parseFloat(btHrcValue);
                int btHrcPulse = (int) fbtHrcPulse;
                if (btHrcPulse == 0) {
                    btHrcPulse = ADSportData.Pulse;
                }
                if (btHrcPulse > 0) {
                    countPulse++;
                    sumPulse += btHrcPulse;
                    double dg = (double) sumPulse / (double) countPulse;
                    avgPulse = (int) dg;
                    if (btHrcPulse > maxPulse) {
                        maxPulse = btHrcPulse;
                    }

                }
            } else {
                if (ADSportData.Pulse > 0) {
                    countPulse++;
                    sumPulse += ADSportData.Pulse;
                    double dg = (double) sumPulse / (double) countPulse;
                    avgPulse = (int) dg;
                    if (ADSportData.Pulse > maxPulse) {
                        maxPulse = ADSportData.Pulse;
                    }

                }
            }
            // Incline statistics keep whole-number averages.
            if (ADSportData.Incline > 0) {
                countLevel++;
                sumLevel += ADSportData.Incline;
                double dg = (double) sumLevel / (double) countLevel;
                avgLevel = (int) dg;
                if (ADSportData.Incline > maxLevel) {
                    maxLevel = ADSportData.Incline;
                }
            }

        }
    }

    /**
     * Posts an empty message each second so handler runs UpdateUI on the main thread.
     * planRouteBtnPressed schedules it and onDestroy cancels it.
     */
    public class RefreshUI extends TimerTask {    //Refresh App UI
        @Override
        public void run() {
            Message message = new Message();
            handler.sendMessage(message);

        }
    }

    /**
     * Works out the load from the altitude profile and sends it with the route length. If the
     * profile's range is below three quarters of MaxIncline, the load is 1; otherwise a climb
     * gives altitude divided by (range / threshold), a descent gives 0, and level ground keeps the
     * last load. Example: MaxIncline 20 gives a threshold of 15, and with range 30 and altitude 30
     * the load is 30 / (30 / 15) = 15.
     */
    private void updateLoad() {

        // With an empty profile nothing is sent.
        if(mADAltitudeView.getListSize() > 0) {
            if(mADAltitudeView.getRange() < ADSportData.MaxIncline*3/4)
                newLoad = 1;
            else {
                if( mADAltitudeView.getRange() <= 1.0f )
                    ;

                if(lastAltitude < mADAltitudeView.getAltitude() ) {
                    try{
                        newLoad = (int)(mADAltitudeView.getAltitude()/(mADAltitudeView.getRange()/((int)(ADSportData.MaxIncline*3/4)))); //Load caculate
                    }catch (Exception e){
                    }
                }else
                if(lastAltitude > mADAltitudeView.getAltitude() ) {
                    newLoad = (int) (0);
                }
                lastAltitude = (int) mADAltitudeView.getAltitude();
            }

            Log.e("DFG01", "" + mTargetDistance);

            // Sent on every distance change, even when the load stayed the same.
            mFuctionHandler.sendIRouteInfo(newLoad, mTargetDistance);       //send to ble


            mNowLoad = newLoad;
        }
    }
    /**
     * Fetches the map once; later calls keep the existing map and its listeners.
     */
    private void setupMapIfNeeded() {

        if (mMap == null) {
            mMapView = (TextureMapView) findViewById(R.id.map); //mapview    Baidu MAP
            mMapView.showZoomControls(true); //Map control show
            mMap = mMapView.getMap();
            if (mMap != null) {
                setupMap();          //map setup
            }
        }
    }
    /**
     * Adds the invisible runner placeholder at 0,0. It must be the first overlay added after each
     * kMarkers.clear(), because route code reads start and end at indexes 1 and 2.
     */
    private void initRunnerMarker() {

            MarkerOptions newOption = new MarkerOptions().
                    position(new LatLng(0, 0)).visible(false).
                    anchor(0.5f, 1.0f).
                    draggable(false).
                    icon(BitmapDescriptorFactory.fromResource((R.drawable.ge_runingman01)));

            Overlay omarker = mMap.addOverlay(newOption);
            kMarkers.add(omarker);




    }

    /**
     * Enables zoom gestures and the location layer, and registers no-op long-click, marker-click
     * and drag listeners, then adds the runner placeholder.
     */
    private void setupMap() {
        try {
            mMap.getUiSettings().setZoomGesturesEnabled(true);
            mMap.setMyLocationEnabled(true);
            mMap.setOnMapLongClickListener(new BaiduMap.OnMapLongClickListener() {

                //Click listener, map long click
                @Override
                public void onMapLongClick(LatLng arg0) {

                }
            });
        }catch (Exception z){}

        mMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker arg0) {
                return false;
            }
        });
        mMap.setOnMarkerDragListener(new BaiduMap.OnMarkerDragListener() {
            @Override
            public void onMarkerDrag(Marker arg0) {

            }

            @Override
            public void onMarkerDragEnd(Marker arg0) {

            }

            @Override
            public void onMarkerDragStart(Marker arg0) {

            }
        });

        initRunnerMarker(); //runner marker


    }


    /**
     * Prefers GPS, then network, then the best enabled provider for default criteria. Returns null
     * without a location manager or when no provider is enabled.
     */
    private String getLocationProvider() {
        if (mLocationManager != null) {
            // get GPS status
            boolean isGPSEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            // get network status
            boolean isNetworkEnabled = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if (isGPSEnabled) {
                return  LocationManager.GPS_PROVIDER;
            }else if (isNetworkEnabled) {
                return  LocationManager.NETWORK_PROVIDER;
            } else {

                Criteria criteria = new Criteria();

                return mLocationManager.getBestProvider(criteria, true);
            }
        }
        return null;
    }

    /**
     * Last known location from the chosen provider, or null; no new reading is requested.
     */
    private Location getCurrentLocation() {     //Current location
        if (mLocationManager != null) {
            String provider = getLocationProvider();
            if (provider != null) {
                return mLocationManager.getLastKnownLocation(provider);
            }
        }
        return null;
    }

    private void moveToCurrentLocation() {
        Location location = getCurrentLocation();
        if (location != null) {
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            LatLng latLng = new LatLng(latitude, longitude);
        }
    }

    /**
     * Rebuilds the route markers from kMarkers. With the Garmin_Mode preference on, the first
     * point becomes the start, the last the end, and the points between hidden path points.
     * Otherwise the first two points become start and end and the rest pass-by markers. A driving
     * route search then starts from the rebuilt list.
     */
    private void reloadMapObjects() {

        getgetDirectionPath();

        if(settings.getBoolean("Garmin_Mode",false)) {

            try {
            progressBar.dismiss();
            }catch (Exception l){}
            mMap.clear();
            // Overlays are copied out before the clear so their positions can still be read. They
            // were created from MarkerOptions, which is why each can be cast to Marker.
            Overlay[] markers = kMarkers.toArray(new Overlay[0]);
            kMarkers.clear(); //old markers are removed
            initRunnerMarker(); //runner marker
            Log.e("resultNEWRE", "BBB");
            // Example with four route points, markers = [runner, p0, p1, p2, p3]. i = 1 adds start
            // p0 and end p3, and i = 2 and 3 add hidden p1 and p2, giving [runner, p0, p3, p1,
            // p2]. i = 4, the end, adds nothing.
            for (int i = 1, markersSize = markers.length; i < markersSize; i++) {
                if (i == 1) {//setRouteSearchPoint Start end
                    try {
                        Overlay imarkerStart = markers[i];
                        MarkerOptions newOptionStart = new MarkerOptions().
                                position(((Marker) imarkerStart).getPosition()).
                                title("Start").
                                draggable(false).
                                icon(BitmapDescriptorFactory.
                                        fromResource(R.drawable.gym_center_plan_route_icon_start)).anchor(0.263f, 0.758f);

                        Overlay newOverlayStart = mMap.addOverlay(newOptionStart);
                        kMarkers.add(newOverlayStart);
                        Overlay imarkerEnd = markers[markersSize - 1];
                        MarkerOptions newOptionEnd = new MarkerOptions().
                                position(((Marker) imarkerEnd).getPosition()).
                                title("End").
                                draggable(false)
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.gym_center_plan_route_icon_end))
                                .anchor(0.263f, 0.758f);

                        Overlay newOverlayEnd = mMap.addOverlay(newOptionEnd);
                        kMarkers.add(newOverlayEnd);
                    } catch (Exception b) {
                        Log.e("resultNEWRE", "BBB" + b.toString());
                    }
                    Log.e("resultNEWRE", "CCC");
                } else if (i > 1 && i < markersSize - 1) {//if the marker is more than 2 and less than the start end
                    try {
                        Overlay marker = markers[i];
                        MarkerOptions newOption = new MarkerOptions().
                                position(((Marker) marker).getPosition()).
                                draggable(false).
                                anchor(0.5f, 1.0f).
                                icon(BitmapDescriptorFactory.fromResource((R.drawable.gym_center_plan_route_icon_path_point))).visible(false);
                        Overlay newOverlay = mMap.addOverlay(newOption);
                        kMarkers.add(newOverlay);
                    } catch (Exception b) {
                        Log.e("resultNEWRE", "CCC" + b.toString());
                    }
                }
            }
        }else{
            mMap.clear();
            Overlay[] markers = kMarkers.toArray(new Overlay[0]);
            kMarkers.clear();
            initRunnerMarker();
            // Example with the same four points: p0 becomes Start, p1 End, and p2 and p3 pass-by
            // markers. The search then runs from p0 to p1 through p2 and p3.
            for (int i = 1, markersSize = markers.length; i < markersSize; i++) {
                if (i < 3)
                    try {
                        Overlay marker = markers[i];
                        String title = "";
                        if (i == 1)
                            title = "Start";
                        else
                            title = "End";

                        int resource = 0;
                        if (i == 1)
                            resource = R.drawable.gym_center_plan_route_icon_start;
                        else
                            resource = R.drawable.gym_center_plan_route_icon_end;

                        MarkerOptions newOption = new MarkerOptions().
                                position(((Marker) marker).getPosition()).title(title).
                                draggable(false).
                                icon(BitmapDescriptorFactory.
                                        fromResource(resource)).anchor(0.263f, 0.758f);
                        Overlay newOverlay = mMap.addOverlay(newOption);

                        kMarkers.add(newOverlay);
                    }catch (Exception e){}
                else
                    try {
                        Overlay marker = markers[i];
                        MarkerOptions newOption = new MarkerOptions().
                                position(((Marker) marker).getPosition()).
                                draggable(false).
                                anchor(0.5f, 1.0f).
                                icon(BitmapDescriptorFactory.
                                        fromResource((R.drawable.gym_center_plan_route_icon_path_point)));
                        Overlay newOverlay = mMap.addOverlay(newOption);
                        kMarkers.add(newOverlay);
                    }catch (Exception e){}
            }
        }
        // Needs the placeholder plus start and end; the result arrives in onGetDrivingRouteResult.
        getDirectionPath();

    }

    /**
     * With the Garmin_Mode preference on, it builds plan nodes for kMarkers 1, 2 and the rest.
     * Otherwise, when mMarkers has at least three entries, it asks the map utility for directions
     * from entry 1 to entry 2 through the rest, passing the altitude view along.
     */
    private void getgetDirectionPath(){

    if(settings.getBoolean("Garmin_Mode",false)) {

            try {
                // Needs the placeholder, the start and the end.
                if (kMarkers.size() >= 3) {
                    RoutePlanSearch mSearch = RoutePlanSearch.newInstance();
                    mSearch.setOnGetRoutePlanResultListener(this);
                    route = null;
                    PlanNode stNode = PlanNode.withLocation(((Marker) kMarkers.get(1)).getPosition());
                    PlanNode enNode = PlanNode.withLocation(((Marker) kMarkers.get(2)).getPosition());
                    List<PlanNode> passNode = new ArrayList<PlanNode>();
                    for (int i = 3; i < kMarkers.size(); i++) {
                        PlanNode tmpNode = PlanNode.withLocation(((Marker) kMarkers.get(i)).getPosition());
                        passNode.add(tmpNode);
                    }
                }
            } catch (Exception e) {
                Log.e("resultNEWRE", "EEE" + e.toString());
            }
        }else if(mMarkers.size() >= 3) {
            ArrayList<LatLng> waypoints = new ArrayList<>();
            for (int i=3; i<mMarkers.size(); i++)
                waypoints.add(mMarkers.get(i).getPosition());

            mMapUtility.getDirection(mContext,
                    mMarkers.get(1).getPosition(),
                    mMarkers.get(2).getPosition(),
                    waypoints,mADAltitudeView);


        }

    }

    /**
     * Starts the workout. It locks the markers, hides the selection panes, starts the one-second
     * RefreshUI timer and marks training as started. It then stores the route length and training
     * type in ADSportData and opens ADLoadingActivity, and onResume takes over when that activity
     * returns.
     */
    public void planRouteBtnPressed(View button) {//route planning button
        favorite.setVisibility(View.GONE);
        MainActivity.isMotion = true;
        buttonlocate.setVisibility(View.GONE);
        View selectmode = (View) findViewById(R.id.selectmode);
        selectmode.setVisibility(View.GONE);
        findViewById(R.id.selectMapListRl).setVisibility(View.GONE);
        findViewById(R.id.bars_garmin).setVisibility(View.GONE);

        findViewById(R.id.selectMapListRl).setVisibility(View.GONE);//路線規劃類型、收藏路線
        findViewById(R.id.bars_garmin).setVisibility(View.GONE);//距離顯示部分
        findViewById(R.id.bar_imgq2).setVisibility(View.GONE);//大功能按鈕設置上、下列的區域

        // Markers can no longer be dragged once the workout starts.
        for (Marker marker : mMarkers) {
            marker.setDraggable(false);
        }
        //courseStart Button
        setUpAPI();

        // RefreshUI posts to handler every second, which runs UpdateUI; this timer is cancelled
        // only in onDestroy.
        mRefreshUI = new Timer();
        mRefreshUI.schedule(new RefreshUI(), 0, 1000);
        bTrainingStarted = true;
        mADAltitudeView.acg001=false;
        // The route length is published in ADSportData.TotalDistance.
        ADSportData.TotalDistance = mTargetDistance;
        ADSportData.TrainingType = ADSportData.TrainingTypeIRoute;
        ADSportData.NextView = null;
        Intent i = new Intent();
        i.setClass(mContext, ADLoadingActivity.class);
        startActivity(i);

        // "aa" puts the AM/PM marker before the hour for the local display string. The GMT string
        // goes to the result screen as startTime.
        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd aaHH:mm");
        startTime = s.format(new Date());

        SimpleDateFormat dateformat3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateformat3.setTimeZone(TimeZone.getTimeZone("GMT"));
        startTime2 = dateformat3.format(new Date());
    }

    /**
     * Normal map type. It turns street view off if it was showing and closes the progress panel.
     */
    public void mapModeBtnPressed(View button) {//map mode
        findViewById(R.id.textView111).setEnabled(false);
        findViewById(R.id.textView113).setEnabled(true);
        findViewById(R.id.textView112).setEnabled(true);
        findViewById(R.id.textView111).setBackgroundResource(R.drawable.aaa13);
        findViewById(R.id.textView113).setBackgroundResource(R.drawable.aaa14_1);
        findViewById(R.id.textView112).setBackgroundColor(Color.parseColor("#707070"));
        mMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        if (mImageViewStreet.getVisibility() == View.VISIBLE) {
            mMapUtility.setStreetViewEnable(false);
            mImageViewStreet.setVisibility(View.INVISIBLE);
        }
        TextView txt5 = (TextView) findViewById(R.id.txt5);
        txt5.setBackgroundResource(R.drawable.aaa14);
        progressrl01.setVisibility(View.GONE);
        txt5.setBackgroundResource(R.drawable.aaa14);

    }
    /**
     * Satellite map type; the street image is hidden.
     */
    public void hybridModeBtnPressed(View button) {//satellite mode
        findViewById(R.id.textView111).setEnabled(true);
        findViewById(R.id.textView113).setEnabled(false);
        findViewById(R.id.textView112).setEnabled(true);
        findViewById(R.id.textView111).setBackgroundResource(R.drawable.aaa14);
        findViewById(R.id.textView113).setBackgroundResource(R.drawable.aaa13_1);
        findViewById(R.id.textView112).setBackgroundColor(Color.parseColor("#707070"));
        mMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);

        if (mImageViewStreet.getVisibility() == View.VISIBLE) {
            mImageViewStreet.setVisibility(View.INVISIBLE);
        }
        TextView txt5 = (TextView) findViewById(R.id.txt5);
        txt5.setBackgroundResource(R.drawable.aaa14);
        progressrl01.setVisibility(View.GONE);
        txt5.setBackgroundResource(R.drawable.aaa14);
    }

    /**
     * Toggles the street image, then repositions the runner so an image is requested for the
     * current distance.
     */
    public void streetModeBtnPressed(View button) {//stretView mode
        findViewById(R.id.textView111).setEnabled(true);
        findViewById(R.id.textView113).setEnabled(true);
        findViewById(R.id.textView112).setEnabled(false);
        findViewById(R.id.textView111).setBackgroundResource(R.drawable.aaa14);
        findViewById(R.id.textView113).setBackgroundResource(R.drawable.aaa14_1);
        findViewById(R.id.textView112).setBackgroundColor(Color.parseColor("#151f25"));

        if (mImageViewStreet.getVisibility() == View.VISIBLE) {
            mMapUtility.setStreetViewEnable(false);
            mImageViewStreet.setVisibility(View.INVISIBLE);
        } else {
            mMapUtility.setStreetViewEnable(true);
            mImageViewStreet.setVisibility(View.VISIBLE);
        }

        updateRunnerLocation((float)ADSportData.Distance);

        TextView txt5 = (TextView) findViewById(R.id.txt5);
        txt5.setBackgroundResource(R.drawable.aaa14);
        progressrl01.setVisibility(View.GONE);
        txt5.setBackgroundResource(R.drawable.aaa14);
    }

    /**
     * Places the runner on mPath by proportion: index = path size × distance / route length. For
     * example, 400 points, a 2.0 km route and 0.5 km done give index 100, and index 0 is raised to
     * 1. An index past the end throws, and the catch leaves everything as it was.
     */
    private void updateRunnerLocation(float distance) {
        try {
            int mPs = mPath.size();//have many points
            double mdone = distance / mTargetDistance;//find what was point distance
            int mPn = (int) (mPs * mdone);//find the point
            if (mPn == 0)
                mPn = 1;

            // The previous spot is kept in iamhere_b before moving.
            if (iamhere != null)
                iamhere_b = iamhere;
            iamhere = mPath.get(mPn);
            // In game mode the runner marker and red line are not drawn; gameupdateRunnerLocation
            // draws the participants instead.
            if (!Gamemode) {
                if (bicycle_marker == null) {
                    MarkerOptions runner_marker = new MarkerOptions().
                            position(mPath.get(mPn))
                            .title("Runner")
                            .draggable(false)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.ge_runingman01)).anchor(0.263f, 0.758f);
                    bicycle_marker = (Marker) mMap.addOverlay(runner_marker);
                }
                bicycle_marker.setPosition(mPath.get(mPn));
            }


            // The covered line includes every point up to and including the runner's index.
            ArrayList<LatLng> mpathed_points = new ArrayList<LatLng>();
            for (int ke = 0; ke <= mPn; ke++) {
                mpathed_points.add(mPath.get(ke));
            }
            if (!Gamemode) {
                if (pathed_marker == null) {

                    PolylineOptions pathed = new PolylineOptions()
                            .color(Color.RED)
                            .width(10)
                            .points(mpathed_points);
                    pathed_marker = (Polyline) mMap.addOverlay(pathed);


                }
                pathed_marker.setPoints(mpathed_points);
            }

            // Street view works in metres, matched against the cumulative distances of
            // mElevationPoints, together with the heading of the current segment.
            if (mImageViewStreet.getVisibility() == View.VISIBLE) {
                float dus = distance * 1000;

                int index = getBasePathPointIndex(dus);
                LatLng location = getRunnerLocation(index, dus);
                mMapUtility.getStreetViewRequset(location, degree002A);
            }

            // Centres the map on the runner at zoom 18 and tells the map utility the distance.
            moveToLocation(iamhere, 18);
            mMapUtility.updateCurrentDistance(distance);

        } catch (Exception e) {

        }
    }

    /**
     * Finds the profile segment that contains distance (in metres) and stores its bearing in
     * degree002A. When the loop reaches the last point without a match, it returns that point with
     * the bearing of the final segment. -1 comes back only for an empty list.
     */
    private int getBasePathPointIndex(double distance) {
        final int size = mElevationPoints.size();

        for (int i=0; i<size; i++) {
            // The last point takes the bearing of the segment ending there, which needs a point
            // before it.
            if (i == size - 1) {
                degree002A = (int) calculateBearing(mPath.get(i - 1), mPath.get(i));
                return i;
            }

            if (mElevationPoints.get(i).getDistance() <= distance &&
                    mElevationPoints.get(i + 1).getDistance() > distance) {
                degree002A = (int) calculateBearing(mPath.get(i), mPath.get(i + 1));
                return i;
            }
        }

        return -1;
    }

    /**
     * Interpolates linearly between the base point and the next one by distance. Points at 100 m
     * and 150 m with distance 120 m lie 40% of the way along, so latitude and longitude are start
     * + 0.4 × difference. It returns the last point at the end of the path, and null when the
     * distance falls outside the segment.
     */
    private LatLng getRunnerLocation(int baseIndex, double distance) {
        final int size = mElevationPoints.size();

        if (baseIndex == size - 1) {
            return mPath.get(baseIndex);
        }

        if (mElevationPoints.get(baseIndex).getDistance() <= distance &&
                mElevationPoints.get(baseIndex + 1).getDistance() > distance) {
            double startDistance = mElevationPoints.get(baseIndex).getDistance();
            double endDistance = mElevationPoints.get(baseIndex + 1).getDistance();
            LatLng start = mPath.get(baseIndex);
            LatLng end = mPath.get(baseIndex + 1);
            double latitude = start.latitude + ((distance - startDistance) *
                    (end.latitude - start.latitude) / (endDistance - startDistance));
            double longitude = start.longitude + ((distance - startDistance) *
                    (end.longitude - start.longitude) / (endDistance - startDistance));
            return new LatLng(latitude, longitude);
        }

        return null;
    }

    // Rounds to two decimals; the second argument is not used
    private double baoliu(double number, int decimals){
        // Example: 1.236 × 100 = 123.6, which rounds to 124 and divides back to 1.24.
        double p = (Math.pow(10, 2));
        return Math.round(number * p) / p;

    }


    /**
     * Map utility callback with the whole path. It rounds the length to two decimals (3.14159
     * gives 3.14), updates the distance bar unless TrainingType is TrainingTypeIRouteFavorite or
     * TrainingTypeIRouteMMF, and draws the path as an 8-pixel semi-transparent blue line at
     * z-index 5. The cast requires points to actually be a List.
     */
    @Override
    public void onMapUtilityGetDirectionPath(double totalDistance, Iterable<LatLng> points) {
        mTargetDistance = Math.round(totalDistance * ( 100.0) ) /100.0f;

        if (ADSportData.TrainingType!=ADSportData.TrainingTypeIRouteFavorite &&
                ADSportData.TrainingType!=ADSportData.TrainingTypeIRouteMMF)
            updateDistanceTextView();

        PolylineOptions mm = new PolylineOptions()
                .points((List<LatLng>)points)
                .width(8).color(0xaa1e90ff).zIndex(5);

        mMap.addOverlay(mm);

    }

    /**
     * Shows marker 0 of mMarkers and moves it to the reported location.
     */
    @Override
    public void onMapUtilityGetLocation(LatLng location, List<LatLng> points) {
        if (mMarkers.get(0).isVisible() == false) {
            mMarkers.get(0).setVisible(true);
        }
        mMarkers.get(0).setPosition(location);
    }

    /**
     * Draws the street image into a new ARGB_8888 bitmap and shows the copy. A null or failed
     * bitmap is ignored.
     */
    @Override
    public void onMapUtilityGetStreetView(Bitmap bitmap) {
        try {
            final Bitmap d = bitmap;
            final Bitmap copy = Bitmap.createBitmap(d.getWidth(), d.getHeight(), Bitmap.Config.ARGB_8888);
            final WeakReference<Bitmap> dd = new WeakReference<Bitmap>(copy);

            Canvas canvas = new Canvas(copy);
            canvas.drawBitmap(d, 0, 0, null);

            mImageViewStreet.setImageBitmap(copy);
        } catch (Exception ex) {
        }
        System.gc();
    }

    /**
     * Adds start and stop markers from the map utility, records them in kMarkers, and centres the
     * map on the start at zoom 15.
     */
    @Override public void onMaputilityApplyStartStopLocation(LatLng start, LatLng stop) {
        MarkerOptions marker_start = new MarkerOptions()
			                             .position(start)
			                             .title("Start")
			                             .draggable(false)
			                             .icon(BitmapDescriptorFactory.fromResource
					                                       (R.drawable.gym_center_plan_route_icon_start))
			                             .anchor(0.263f, .758f);
        mMap.addOverlay(marker_start);
        Overlay markerOverlay_start = mMap.addOverlay(marker_start);
        kMarkers.add(markerOverlay_start);

        MarkerOptions marker_stop = new MarkerOptions()
			                            .position(stop)
			                            .title("Stop")
			                            .draggable(false)
			                            .icon(BitmapDescriptorFactory.fromResource
					                                      (R.drawable.gym_center_plan_route_icon_end))
			                            .anchor(0.263f, .758f);
        mMap.addOverlay(marker_stop);
        Overlay markerOverlay_stop = mMap.addOverlay(marker_stop);
        kMarkers.add(markerOverlay_stop);

        MapStatus mS = new MapStatus.Builder()
			                    .target(start)
			                    .zoom(15f)
			                    .build();
        MapStatusUpdate mMSU = MapStatusUpdateFactory.newMapStatus(mS);
        mMap.setMapStatus(mMSU);
    }

    /**
     * Same handling as the Iterable overload, for a List of points.
     */
    @Override public void onMapUtilityGetDirectionPath(double totalDistance, List<LatLng> points) {
        mTargetDistance = Math.round(totalDistance * 100) / 100.f;
        if (ADSportData.TrainingType != ADSportData.TrainingTypeIRouteFavorite &&
                ADSportData.TrainingType !=
                        ADSportData.TrainingTypeIRouteMMF) {
            updateDistanceTextView();
        }
        PolylineOptions mm =
                new PolylineOptions().points(points).width(8).color(0xaa1e90ff).zIndex(5);
        mMap.addOverlay(mm);
    }

    /**
     * Shows the slow-down animation in a web view over the map, using the tablet or phone GIF, and
     * hides the toolbar.
     */
    private void showSlowDownDialog() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setVisibility(View.GONE);
        slowdownwebView = (WebView) findViewById(R.id.slowdownwebViewmap);
        textView80 = (TextView) findViewById(R.id.textView80map);
        // The wide viewport and overview mode scale the GIF to the view's width.
        slowdownwebView.getSettings().setUseWideViewPort(true);
        slowdownwebView.getSettings().setLoadWithOverviewMode(true);
        slowdownwebView.setBackgroundColor(0xff000000);
        if (ADApplication.isTablet(this)) {
            slowdownwebView.loadUrl("file:///android_asset/run-pad.gif");
        } else {
            slowdownwebView.loadUrl("file:///android_asset/run-phone.gif");
        }
        textView80.setVisibility(View.VISIBLE);
        slowdownwebView.setVisibility(View.VISIBLE);
    }

    /**
     * Runs only once: closes the slow-down dialog if there is one and starts captureScreen.
     */
    private void showWorkoutSummary() {
        if (!bFinished) {
            if (mSlowDownDialog != null) {
                mSlowDownDialog.dismiss();
            }
            bFinished = true;
            System.gc();
            captureScreen();

        }
    }

    /**
     * Ends the workout. It stops the overflow clock, stores the finishing place in game mode, then
     * snapshots the part of the map matching the street image's size. When the image arrives it
     * pauses webView2, writes a JPEG to DCIM, stamps the end time, sends key command 3, fills the
     * result bundle and replaces this screen with the result activity.
     */
    public void captureScreen() {
        if (isTime99) {
            time99Handler.removeCallbacks(runnableTime99);
        }
        Rect rect = new Rect(0, 0, mImageViewStreet.getWidth(), mImageViewStreet.getHeight());
        SharedPreferences settings_ = getSharedPreferences("adfgcyc", 0);
        String isAndroidjerseymod = settings_.getString("settingsadfgcyc", "0");
        // "settingsadfgcyc" is "1" only after UpdateUI saw the target reached. In that case the
        // place assigned to the user's "id" in ordername is saved as "zpuSNO".
        if (isAndroidjerseymod.equals("1")) {
            try {
                ordernameaa = ordername.get(settings.getString("id", ""));
                settings.edit().putString("zpuSNO", ordernameaa).commit();
            } catch (Exception e) {
                ordernameaa = "";
            }
        }
        // The callback runs later, so everything that depends on the image happens inside it.
        mMap.snapshotScope(rect, new BaiduMap.SnapshotReadyCallback() {
            public void onSnapshotReady(Bitmap snapbmp) {
                // 通过反射暂停 WebView
                Method method = null;
                // WebView.onPause is invoked through reflection, and any failure is ignored.
                try {
                    final Class<?> webClazz = Class.forName("android.webkit.WebView");
                    method = webClazz.getMethod("onPause");
                    method.invoke(webView2);
                } catch (Exception e) {
                }
                // The snapshot is kept in the field bitmap.
                bitmap = snapbmp;

                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                try {
                    // Written to the public DCIM folder under a fixed name, so each workout
                    // replaces the previous file.
                    File file = new File(Environment
                                                 .getExternalStoragePublicDirectory(Environment
                                                                                            .DIRECTORY_DCIM) +
                                                 "/FitHiWayMap.jpg");
                    FileOutputStream out = new FileOutputStream(file);
                    // JPEG
                    try {
                        // JPEG at quality 50 of 100; the same path is passed on as pathofBmp.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
                        out.flush();
                    } finally {
                        out.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    Bluebit.writeToFile(e.toString(), null);
                }

                SimpleDateFormat dateformat2 = new SimpleDateFormat("aaHH:mm");
                endTime = dateformat2.format(new java.util.Date());
                mFuctionHandler.sendKeyCommand((byte) 3);
                Intent ws = new Intent(mContext, Activity_sportresult_mapmode.class);
                Bundle mBundle = new Bundle();
                // "TopDefauut" is "1" only when a listed route was chosen and its length was
                // covered.
                if (TopDefauut) {
                    if (ADSportData.Distance >= target) {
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

                mBundle.putString("TimeTimeRange", startTime + "~" + endTime);
                mBundle.putString("startTime", startTime2);
                mBundle.putString("TimeNumber", gg01);
                // Distance and calories come from the last refresh (workout_distance and
                // workout_cal).
                mBundle.putString("DistanceNumber", String.format("%.02f", workout_distance));
                mBundle.putString("CaloriesNumber", "" + (int) workout_cal);
                mBundle.putString("avgSpeedNumber", String.format("%.2f", avgSpeedNumber));

                // Zero values are sent as "0"; the other statistics go as whole numbers or
                // two-decimal strings.
                mBundle.putString("avgPulse", ((avgPulse == 0) ? "0" : avgPulse + ""));
                mBundle.putString("avgWATT", "0");
                mBundle.putString("maxSpeed", String.format("%.2f", maxSpeed));
                mBundle.putString("maxPulse", ((maxPulse == 0) ? "0" : maxPulse + ""));
                mBundle.putString("maxRpm", "0");
                mBundle.putString("avgRpm", "0");
                mBundle.putString("maxWatt", "0");
                mBundle.putString("maxLevel", (maxLevel == 0) ? "0" : maxLevel + "");
                mBundle.putString("avgLevel", (avgLevel == 0) ? "0" : avgLevel + "");
                mBundle.putBoolean("mapmode", true);
                mBundle.putString("pathofBmp", Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) +
                                                       "/FitHiWayMap.jpg");

                mBundle.putString("ordernameaa", ordernameaa);
                ws.putExtras(mBundle);
                System.gc();
                // The result activity replaces this one, so returning from it does not reopen the
                // finished workout.
                mContext.startActivity(ws);
                mContext.finish();
            }
        });
        Toast.makeText(this, "", Toast.LENGTH_LONG).show();
    }

    /**
     * Stops polling and disconnects from the equipment, then asks the user to confirm. OK records
     * "DISCONNECTED_CUT_SP" and ends the workout through captureScreen.
     */
    private void showMsgDialog() {
        mFuctionHandler.stopCheckSportData();
        mFuctionHandler.disconnect();
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(R.string.warning);
        alert.setMessage(R.string.bluetooth_disconnected);
        DialogInterface.OnClickListener OkClick =
			                                new DialogInterface.OnClickListener() {
				                                public void onClick
						                                            (DialogInterface dialog,
						                                             int which) {
                                                  settings.edit().putBoolean("DISCONNECTED_CUT_SP", true).commit();
					                                mFuctionHandler.stopCheckSportData();
					                                mFuctionHandler.disconnect();
					                                captureScreen();
				                                }
			                                };
        alert.setNeutralButton(R.string.ok, OkClick);
        alert.show();
    }

    /**
     * Shows one animated safe-key warning at a time and sets bExceptions. Each call restarts a
     * three-second timer, so the warning closes three seconds after the last error and load status
     * 2 is then sent again.
     */
    private void showSafeKeyErrorDialog() {
        if (mSafeKeyDialog == null) {
            bExceptions = true;
            mFuctionHandler.stopCheckSportData();
            System.gc();
            final int R_anime = R.drawable.safekey_warning_anime;
            mSafeKeyDialog = new Dialog(mContext, R.style.TANCStyleNoBg);
            //对话框需要显示的布局
            mSafeKeyDialog.setContentView(R.layout.layout_hr_warning_dialog);
            //背景图片展示
            ImageView anime_view =
		                        (ImageView) mSafeKeyDialog.findViewById(R.id.imageViewinclineaaa);

            // A transparent window background leaves only the animation visible.
            mSafeKeyDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            mSafeKeyDialog.getWindow().setGravity(Gravity.CENTER);
            mSafeKeyDialog.show();
            anime_view.setBackgroundResource(R_anime);
            final AnimationDrawable frameAnimation =
		                                       (AnimationDrawable) anime_view.getBackground();
            frameAnimation.start();
        }
        if (mSafeKeyTimer != null) mSafeKeyTimer.cancel();
        mSafeKeyTimer = new Timer();
        mSafeKeyTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread.
                if (mSafeKeyDialog != null) {
                    mSafeKeyDialog.dismiss();
                    mSafeKeyDialog = null;
                }
                mFuctionHandler.checkSportDataLoadStatus((byte) 2);
            }
        }, 3000);
    }

    /**
     * 设置参数
     *
     * @return void
     */
    private void setLocationOption() {
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);//打开Gps
        option.setLocationMode(LocationClientOption.LocationMode.Device_Sensors);//仅设备定位模式
        option.setCoorType("");
        // Requests a reading every 5 seconds, though myListener unregisters itself after the first
        // one.
        option.setScanSpan(5000);//定位间隔5秒
        option.setIsNeedAddress(true);//返回地址信息
        option.setNeedDeviceDirect(true);//返回手机当前方向
        locationClient.setLocOption(option);
    }

    /**
     * Writes "done/total KM" with one decimal each; for example, 1.26 and 5.0 give "1.3/5.0 KM". A
     * negative distance shows its absolute value.
     */
    private void updateDistanceTextView() {
        mTextViewBarDistance
                .setText(String.format("%.1f/%.1f KM", Math.abs(ADSportData.Distance), mTargetDistance));
    }

    @Override public void onGetPoiDetailResult(PoiDetailResult arg0) { }

    /**
     * Fills the place list from a search result. No result hides the list. Success lists each
     * named place with its city and address and keeps its location in lm. An ambiguous keyword
     * hides the list.
     */
    @Override public void onGetPoiResult(PoiResult result) {
        if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            mPlaceListView.setVisibility(View.INVISIBLE);
            return;
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            mPlaceListView.setVisibility(View.VISIBLE);
            mPlaces.clear();
            sugAdapter.clear();
            lm.clear();

            try {
                // Places without a name are skipped, so mPlaces and lm stay the same length.
                for (int ii = 0; ii < result.getAllPoi().size(); ii++) {
                    if (result.getAllPoi().get(ii).name != null) {

                        HashMap<String, String> mn = new HashMap<String, String>();
                        mn.put("placeName", result.getAllPoi().get(ii).name);
                        mn.put("placeDescription",
                               "[" + result.getAllPoi().get(ii).city + "]" +
                               result.getAllPoi().get(ii).address);
                        sugAdapter.add(result.getAllPoi().get(ii).name);
                        mPlaces.add(mn);
                        lm.add(result.getAllPoi().get(ii).location);
                    }
                }
                mPlaceListView.setAdapter(mSimpleAdapter);
                sugAdapter.notifyDataSetChanged();
            } catch (Exception e) {
            }
            return;
        }
        if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
            String strInfo = "";
            for (CityInfo cityInfo : result.getSuggestCityList()) {
                strInfo += cityInfo.city;
                strInfo += ",";
            }
            strInfo += "";
            mPlaceListView.setVisibility(View.INVISIBLE);
            return;
        }
    }

    @Override public void onGetSuggestionResult(SuggestionResult arg0) {}

    /**
     * The item's condensed title holds "latitude,longitude". A parse error returns false and
     * leaves area unchanged.
     */
    @Override public boolean onMenuItemClick(MenuItem item) {
        LatLng xc;
        try {
            xc = strtolatlng(item.getTitleCondensed().toString());
            moveToLocation(xc, 13);
            area = item.getTitle().toString();
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Splits "lat,lng" at the comma, so "1.5,2.5" gives latitude 1.5 and longitude 2.5. Text
     * without a comma throws.
     */
    private LatLng strtolatlng(String str_latlng) {
        String[] xm = str_latlng.split(",");
        double tmp_lat = Double.parseDouble(xm[0]);
        double tmp_lng = Double.parseDouble(xm[1]);
        return new LatLng(tmp_lat, tmp_lng);
    }

    /**
     * End of playback resets the play state and icon and stops the progress loop.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        Toast.makeText(this,
                getResources().getString(R.string.toast_txt15), Toast.LENGTH_LONG).show();
        playpause = 0;
        handler1.removeCallbacks(updatesb);
        play.setImageResource(R.drawable.ic_play_dark);
    }

    /**
     * Returning true marks the error as handled, so VideoView shows no error dialog and
     * onCompletion is not called.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return true;
    }
    @Override
    public void onPrepared(MediaPlayer mp) {

    }

    /**
     * Handles the driving route result. Failures remove the route markers, and a route over 99.9
     * km is rejected with a toast. Otherwise it draws the route, sets mTargetDistance, rebuilds
     * mPath and the altitude profile from the step waypoints, and stores the route in preferences.
     */
    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            for (int m = 0; m < kMarkers.size(); m++) {
                kMarkers.get(m).remove();//刪除Mark
            }
        }

        if (result == null) {
            return;
        }
        // An ambiguous address also removes the markers.
        if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            for (int m = 0; m < kMarkers.size(); m++) {
                kMarkers.get(m).remove();//刪除Mark
            }
        } else if (result.error == SearchResult.ERRORNO.NETWORK_ERROR) {
            Toast.makeText(this, "NETWORK_ERROR！", Toast.LENGTH_LONG).show();
        } else {
            {
                // Defaults to 1, so a failed distance read stays under the limit.
                float straightLineDistance = 1;
                try {
                    straightLineDistance = Math.round(
                            ((DrivingRouteLine) result.getRouteLines()
                                    .get(0)).getDistance() / 1000 * 100) / 100f;
                } catch (Exception e) {
                }
                if (straightLineDistance > 99.9) {
                    Toast.makeText(this, mContext.getString(R.string.the_distance_limit_is_99_with_unit) + "", Toast.LENGTH_SHORT).show();
                }else{
                if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                    try {
                        // Only the first route line is used.
                        route = ((RouteLine) result.getRouteLines().get(0));

                        DrivingRouteOverlay overlay = new DrivingRouteOverlay(
                                mMap);
                        routeOverlay = overlay;
                        overlay.setData(((DrivingRouteLine) result
                                .getRouteLines().get(0)));
                        overlay.addToMap();
                        overlay.zoomToSpan();


                        // Adds 49 m before converting, so 2351 m gives 2.4 km;
                        // MapUtilityGetDirectionPath below then replaces this with 2.35.
                        mTargetDistance = (route.getDistance() + 49) / 1000f;
                        updateDistanceTextView();
                    }catch (Exception e) {
                    }
                    try {
                        int ways_num = ((DrivingRouteLine) result.getRouteLines()
                                .get(0)).getAllStep().size();
                        Log.d("", "" + ways_num);

                        ArrayList<LatLng> x = new ArrayList<LatLng>();
                        for (int xi = 0; xi < ways_num; xi++) {

                            int points_num = ((DrivingRouteLine) result
                                    .getRouteLines().get(0)).getAllStep()
                                    .get(xi).getWayPoints().size();
                            Log.d("", "" + xi + "" + points_num);
                            // Each non-null waypoint goes into both the path and the profile, at
                            // elevation 5 and first with its step's length as the distance.
                            if (points_num != 0) {
                                for (int yi = 0; yi < points_num; yi++) {

                                    if (((DrivingRouteLine) result.getRouteLines()
                                            .get(0)).getAllStep().get(xi).getWayPoints().get(yi) != null) {

                                        x.add(((DrivingRouteLine) result.getRouteLines()
                                                .get(0)).getAllStep().get(xi)
                                                .getWayPoints().get(yi));
                                        ADElevationPoint point = new ADElevationPoint();
                                        point.setElevation(5);
                                        point.setLatLng(((DrivingRouteLine) result.getRouteLines()
                                                .get(0)).getAllStep().get(xi)
                                                .getWayPoints().get(yi));
                                        point.setDistance(((DrivingRouteLine) result.getRouteLines()
                                                .get(0)).getAllStep().get(xi)
                                                .getDistance());
                                        mElevationPoints.add(point);
                                    }
                                }
                            }
                        }
                        mPath = x;
                        double distance001 = 0;
                        // The step lengths are then replaced with the cumulative straight-line
                        // distance in metres from the first waypoint.
                        for (int j = 0; j < mElevationPoints.size(); j++) {

                            if (j == 0) {
                                mElevationPoints.get(j).setDistance(0);
                            } else {
                                ADElevationPoint point = mElevationPoints.get(j - 1);
                                distance001 += calculateDistance(mElevationPoints.get(j)
                                        .getLatLng(), mElevationPoints.get(j - 1).getLatLng());
                                mElevationPoints.get(j).setDistance(distance001);


                            }
                        }
                        mADAltitudeView.setAltitudeList(mElevationPoints);
                        mdistance = (float) mTargetDistance;
                        // drawchart rebuilds the profile from mPath, replacing the points above
                        // with generated elevations.
                        drawchart("");
                    } catch (Exception e) {
                    }
                    // Any earlier nSMarker and nEMarker are removed; a null one throws and is
                    // ignored.
                    try {
                        nSMarker.remove();
                        nEMarker.remove();
                    } catch (Exception e) {
                    }

                    // Sets the final route length from the route's metres and enables bar_imgq1.
                    MapUtilityGetDirectionPath(route.getDistance(), route);

                    String routePathString = "";
                    Overlay[] markers = kMarkers.toArray(new Overlay[0]);
                    for (int i = 1; i < markers.length; i++) {
                        routePathString += ((Marker) markers[i])
                                .getPosition().latitude + "";
                        routePathString += "";
                        routePathString += ((Marker) markers[i])
                                .getPosition().longitude + "";
                        if (i != markers.length - 1) {
                            routePathString += "";
                        }
                    }
                    SharedPreferences settingss = getSharedPreferences("",
                            0);
                    settingss.edit().putString("routePathString", routePathString).commit();
                    settingss.edit().putBoolean("", false).commit();

                    settingss.edit()
                            .putString(
                                    "mapkind",
                                    "")
                            .commit();
                    settingss.edit()
                            .putString(
                                    "",
                                    ""
                                            + mTargetDistance)
                            .commit();
                    settingss.edit().putString("mapType", "")
                            .commit();
                    Log.e("mapkind", settingss.getString("mapkind", ""));

                }
            }
        }
    }
    }
    /**
     * Builds a synthetic profile with one point per mPath entry and cumulative distance in metres.
     * With the branch order as written, the first twentieth of the points sit at 19, points up to
     * one tenth drop by 1 each, and later points rise by 1 each. With 100 points: indexes 0 to 4
     * are 19, 5 to 10 go down from 18 to 13, and 11 to 99 climb from 14 to 102.
     */
    private void drawchart(String result) {


        // Clearing both lists first means the profile holds only this path.
        mADAltitudeView.clearList();
        mElevationPoints.clear();

       double distance = 0;

        for (int j = 0; j < mPath.size(); j++) {
            ADElevationPoint point = new ADElevationPoint();
            if(j < mPath.size() /20 ){
                hElevation = 19;
                point.setElevation(hElevation);

            }else if (j > mPath.size() / 10) {
                hElevation = hElevation + 1;

                point.setElevation(hElevation);

            }
            else if (j > mPath.size() / 10*2) {
                hElevation = hElevation + 1;
                point.setElevation(hElevation);

            }
            else if (j > mPath.size() / 10*3) {
                hElevation = hElevation + 2;
                point.setElevation(hElevation);

            }
            else if (j > mPath.size() / 10*4) {
               
                point.setElevation(hElevation);

            }
            else if (j > mPath.size() / 10*5) {
               
                point.setElevation(hElevation);
            }
            else if (j > mPath.size() / 10*6) {
               
                point.setElevation(hElevation);

            }
            else if (j > mPath.size() / 10*7) {
                point.setElevation(hElevation);


            }

            else if (j > mPath.size() / 10 * 8) {
                hElevation = hElevation - 1;
                point.setElevation(hElevation);

            } else if (j > mPath.size() / 10 * 9) {
                hElevation = hElevation - 2;
                point.setElevation(hElevation);
            } else if (j < mPath.size()) {
                hElevation = hElevation - 1;
                point.setElevation(hElevation);
            }
            // The i counter bounces between 0 and 11, one step per point.
            if(flaggg == 0){
                i++;
            }else if(flaggg == 1){
                i--;
            }
            if(i>10){

                flaggg = 1;
            }else if(i==0){

                flaggg = 0;
            }
            point.setLat(mPath.get(j).latitude);
            point.setLng(mPath.get(j).longitude);
            mElevationPoints.add(point);
            // The first point sits at distance 0; each later point adds the straight distance from
            // the previous one.
            if (j == 0) {
                point.setDistance(0);
            } else {
                ADElevationPoint point2 = mElevationPoints.get(j - 1);
                distance += calculateDistance(point.getLatLng(),
                        point2.getLatLng());
                point.setDistance(distance);
            }

        }
        mADAltitudeView.setAltitudeList(mElevationPoints);
    }





    /**
     * 计算两点经纬度对应实际距离
     *
     * @param latLng1 点一
     * @param latLng2 点二
     */
    private double calculateDistance(LatLng latLng1, LatLng latLng2) {
        // Converts both points with LocationClient.getBDLocationInCoorType and measures between
        // them with Location.distanceTo, which gives metres.
        BDLocation bdLocation = new BDLocation("");
        bdLocation.setLatitude(latLng1.latitude);
        bdLocation.setLongitude(latLng1.longitude);
        BDLocation bdLocation1 = new BDLocation("");
        bdLocation1.setLatitude(latLng2.latitude);
        bdLocation1.setLongitude(latLng2.longitude);

        double sX = LocationClient.getBDLocationInCoorType(bdLocation,
                "").getLongitude();
        double sY = LocationClient.getBDLocationInCoorType(bdLocation,
                "").getLatitude();
        Location location1 = new Location("");
        location1.setLongitude(sX);
        location1.setLatitude(sY);

        double eX = LocationClient.getBDLocationInCoorType(bdLocation1,
                "").getLongitude();
        double eY = LocationClient.getBDLocationInCoorType(bdLocation1,
                "").getLatitude();
        Location location2 = new Location("");
        location2.setLongitude(eX);
        location2.setLatitude(eY);
        return location1.distanceTo(location2);
    }

    /**
     * Converts the route's metres to kilometres rounded to two decimals, so 2351 gives 2.35. It
     * enables bar_imgq1, shows the lower panel, and updates the distance bar for ordinary route
     * types.
     */
    public void MapUtilityGetDirectionPath(double totalDistance,
                                              RouteLine route) {


        mTargetDistance = Math.round(totalDistance / 1000 * 100) / 100f;
        findViewById(R.id.bar_imgq1).setEnabled(true);
        information_down.setVisibility(View.VISIBLE);
        if (ADSportData.TrainingType != ADSportData.TrainingTypeIRouteFavorite
                && ADSportData.TrainingType != ADSportData.TrainingTypeIRouteMMF) {
            updateDistanceTextView();
        }
    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult result) {
    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult result) {
    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult result) {
    }

    private void setUpAPI() {
        mADFunction = new ADFunction();
    }
    /**
     * Requests a driving route from kMarkers 1 to kMarkers 2, passing the rest in order. It needs
     * at least three entries because entry 0 is the runner placeholder.
     */
    private void getDirectionPath() {
        try {
            if (kMarkers.size() >= 3) {
                RoutePlanSearch mSearch = RoutePlanSearch.newInstance();
                mSearch.setOnGetRoutePlanResultListener(this);
                route = null;

                PlanNode stNode = PlanNode.withLocation(((Marker) kMarkers
                        .get(1)).getPosition());
                PlanNode enNode = PlanNode.withLocation(((Marker) kMarkers
                        .get(2)).getPosition());

                List<PlanNode> passNode = new ArrayList<PlanNode>();


                for (int i = 3; i < kMarkers.size(); i++) {
                    PlanNode tmpNode =

                            PlanNode.withLocation(((Marker) kMarkers.get(i))
                                    .getPosition());
                    passNode.add(tmpNode);
                }

                mSearch.drivingSearch((new DrivingRoutePlanOption())
                        .passBy(passNode).from(stNode).to(enNode));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Bearing from the first point to the second, in degrees east of true north from -180 to 180,
     * as Location.bearingTo gives it.
     */
    private double calculateBearing(LatLng latLng1, LatLng latLng2) {
    Location currentLocation, nextLocation;
        currentLocation = new Location("");
        currentLocation.setLatitude(latLng1.latitude);
        currentLocation.setLongitude(latLng1.longitude);
        nextLocation = new Location("");
        nextLocation.setLatitude(latLng2.latitude);
        nextLocation.setLongitude(latLng2.longitude);

        return currentLocation.bearingTo(nextLocation);
    }

    /**
     * A null location does nothing. A zoom of -1 skips the clamp and is passed on as it is; other
     * levels are clamped to 3 through 18, so 25 becomes 18 and 1 becomes 3.
     */
    private void moveToLocation(LatLng location, int zoomLevel) {
        if (location != null) {
            if (zoomLevel == -1) {
                MapStatus mMapStatus = new MapStatus.Builder()
                        .target(location)
                        .zoom(zoomLevel).build();
                MapStatusUpdate mMapStatusUpdate =
                        MapStatusUpdateFactory.newMapStatus(mMapStatus);
                mMap.setMapStatus(mMapStatusUpdate);
                return;
            }
            if (zoomLevel < 3) {
                zoomLevel = 3;
            } else if (zoomLevel > 18) {
                zoomLevel = 18;
            }
            MapStatus mMapStatus = new MapStatus.Builder()
                    .target(location)
                    .zoom(zoomLevel).build();
            MapStatusUpdate mMapStatusUpdate =
                    MapStatusUpdateFactory.newMapStatus(mMapStatus);
            mMap.setMapStatus(mMapStatusUpdate);
        }
    }
    /**
     * Main-thread update driven by RefreshUI. It copies the clock, calories and distance, ends the
     * workout once the distance reaches the route length, and on each change of the rounded
     * distance updates the altitude view, the runner and the load. The distance is also published
     * to GamepadSocketServer.memberDistance.
     */
    private void UpdateUI() {
        // mstr and sstr receive the minute and second as text.
        if (ADSportData.TimeMinute < 10) {
            mstr = "" + String.valueOf(ADSportData.TimeMinute);
        } else {
            mstr = String.valueOf(ADSportData.TimeMinute);
        }
        if (ADSportData.TimeSecond < 10) {
            sstr = "" + String.valueOf(ADSportData.TimeSecond);
        } else {
            sstr = String.valueOf(ADSportData.TimeSecond);
        }



        mTimeMinute = ADSportData.TimeMinute;
        mTimeSecond = ADSportData.TimeSecond;
        mCalories = ADSportData.Calories;
        mDistance = ADSportData.Distance;




        // Reaching the route length marks completion in "adfgcyc", stops polling, sends load
        // status 2, disconnects and shows the summary; bFinished keeps the summary from running a
        // second time.
        if (ADSportData.Distance >= mTargetDistance) {
            SharedPreferences settingsadfgcyc = getSharedPreferences("adfgcyc", 0);
            settingsadfgcyc.edit().putString("settingsadfgcyc", "1").commit();
            mFuctionHandler.stopCheckSportData();
            mFuctionHandler.checkSportDataLoadStatus((byte) 2);
            mFuctionHandler.disconnect();
            showWorkoutSummary();
        }
        // Only a positive distance moves anything.
        if (ADSportData.Distance > 0) {
            float newDistance = (float) baoliu(
                    ADSportData.Distance, 2);
            if (mCurrentDistance != newDistance) {
                mCurrentDistance = newDistance;
                // The altitude view takes the distance in metres.
                mADAltitudeView.setCurrentDistance(ADSportData.Distance * 1000);
                updateRunnerLocation((float) ADSportData.Distance);
                updateLoad();
            }
        }
        GamepadSocketServer.memberDistance = ADSportData.Distance;
    }

    /**
     * Removes the tapped marker and returns false, so the map still applies its default handling.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        marker.remove();
        return false;
    }

    /**
     * Handles back in the browser. At history index 1 it returns to url and clears the history
     * unless already there; at index 0 it does nothing; otherwise it goes back. It returns true
     * whenever the page could go back, so the activity never handles that key press.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (webView2.canGoBack() && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {


            WebBackForwardList mWebBackForwardList = webView2
                    .copyBackForwardList();
            if (mWebBackForwardList.getCurrentIndex() == 1) {
                if (!(webView2.getUrl().toString()).equals(url)) {
                    webView2.loadUrl(url);
                    webView2.clearHistory();
                    if (iqq == 1) {
                    }
                    iqq = 1;
                }
            } else if (mWebBackForwardList.getCurrentIndex() == 0) {
            } else {
                iqq = 0;
                webView2.goBack();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Plays media picked in the chooser. It writes text taken from the URI into textView248, hooks
     * the completion, error and prepare callbacks, sets the URI and starts playback through setsb.
     * A cancelled pick has no data, so the exception is caught and printed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            Uri uri2 = data.getData();
            String uri22 = uri2.toString();

            String[] uri33 = uri22.split("");
            TextView textView248 = (TextView) findViewById(R.id.textView248);
            textView248.setText(uri33[uri33.length - 1]);

            MediaController controller = new MediaController(this);


            // This activity receives completion, error and prepare events for the picked media.
            videoView2.setOnCompletionListener(this);
            videoView2.setOnErrorListener(this);
            videoView2.setOnPreparedListener(this);

            videoView2.setMediaController(controller);

            videoView2.setVideoURI(uri2);

            playpause = 1;

            handler.post(setsb);

            play.setImageResource(R.drawable.ic_pause_dark);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the screen from a layout button; unlike onBackPressed it does not check whether
     * training is running.
     */
    public void backBtn(View v) {
        finish();
    }

    /**
     * If the progress panel is hidden, it opens that panel and the upper data panel and resets the
     * tab states; if the panel is visible, it only resets two tab backgrounds.
     */
    public void showtopname(View v) {
        TextView textView111 = (TextView) findViewById(R.id.textView111);
        TextView textView113 = (TextView) findViewById(R.id.textView113);
        TextView textView112 = (TextView) findViewById(R.id.textView112);
        TextView txt5 = (TextView) findViewById(R.id.txt5);

        if (progressrl01.getVisibility() ==  View.GONE) {
        textView111.setEnabled(true);
        textView113.setEnabled(true);
        textView112.setEnabled(true);
            progressrl01.setVisibility(View.VISIBLE);
            textView111.setBackgroundResource(R.drawable.aaa14);
            textView112.setBackgroundResource(R.drawable.aaa14);
            textView113.setBackgroundResource(R.drawable.aaa14);
            txt5.setBackgroundResource(R.drawable.aaa13_1);
            findViewById(R.id.information_up).setVisibility(View.VISIBLE);
        }
        else if(progressrl01.getVisibility() ==  View.VISIBLE) {
            textView111.setBackgroundResource(R.drawable.aaa14);
            textView113.setBackgroundResource(R.drawable.aaa14);
        }

    }

    /**
     * Returns a copy of a drawable resource with black text at size drivesize, its baseline at one
     * third of the width and two thirds of the height. A 90×60 image gets its text at (30, 40).
     * Used for the participant bar thumbs.
     */
    public BitmapDrawable writeOnDrawable(int drawableId, String text) {
        Bitmap bm = BitmapFactory.decodeResource(getResources(), drawableId)
                .copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        paint.setTextSize(drivesize);
        Canvas canvas = new Canvas(bm);
        canvas.drawText(text, bm.getWidth() / 3, bm.getHeight() / 3 * 2,
                paint);
        return new BitmapDrawable(getResources(), bm);

    }

    /**
     * Moves one participant's marker and covered line. The index is path size × distance / route
     * length; the marker is created on first use with that participant's icon, and the line is
     * replaced on every call with the given colour. zindexvalues is 10 × the distance in km and
     * the z-index is 1015 minus it, so 2.5 km gives 990 and runners further along sit under those
     * behind. Errors such as an index past the end return quietly.
     */
    private void gameupdateRunnerLocation(double distance,String colorstr,int zindexvalues,int arrayindex) {

        try {



            int mPs = mPath.size();
            double mdone = distance / mTargetDistance;
            int mPn = (int) (mPs * mdone);
            if (gmnewMarker[arrayindex] == null) {
                MarkerOptions runner_marker = new MarkerOptions().position(mPath.get(mPn)).title("Runner").draggable(false).icon(BitmapDescriptorFactory.fromResource(rdarrays[arrayindex])).anchor(0.263f, 0.758f);
                gmnewMarker[arrayindex] = (Marker) mMap.addOverlay(runner_marker);
                gmnewMarker[arrayindex].setPosition(mPath.get(mPn));
            } else {
                gmnewMarker[arrayindex].setPosition(mPath.get(mPn));
            }

            ArrayList<LatLng> mpathed_points = new ArrayList<LatLng>();
            for (int ke = 0; ke <= mPn; ke++) {
                mpathed_points.add(mPath.get(ke));
            }

            // The old line is removed before a new one is added. On the first call there is none
            // yet, and the exception is ignored.
            try {
                polyline[arrayindex].remove();
            } catch (Exception e) {
            }

            try {
                plo[arrayindex] = new PolylineOptions()
                        .points(mpathed_points).width(10)
                        .color(Color.parseColor(colorstr)).zIndex(1015-zindexvalues).visible(true);
                polyline[arrayindex]= (Polyline) mMap.addOverlay(plo[arrayindex]);

            } catch (Exception e) {
            }

        } catch (Exception e) {
            return;
        }
    }


    @Override
    protected void onStop() {
        mHandler.removeCallbacks(maprunnable);
        super.onStop();
    }

    private void updateConnectionState(final int resourceId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }
    /**
     * Keeps a reading only from the heart-rate service; data from any other service resets the
     * value to "0".
     */
    private void displayData(String uuid, String data) {
        if (null != data) {

            if(uuid.equals(BleHeartRateSensor.getServiceUUIDString())){
                btHrcValue=data;
            }else{
                btHrcValue="0";
            }



        }
    }

    /**
     * Enables the heart-rate characteristic found at service discovery. A previously enabled
     * sensor is turned off first, an unknown service is read once instead, and a known sensor is
     * enabled and remembered. Returns false before any services have been discovered.
     */
    private boolean enableHeartRateSensor() {
        boolean rc = false;
        if (null != gattServiceAdapter) {
            BluetoothGattCharacteristic characteristic = gattServiceAdapter.getHeartRateCharacteristic();
            BleSensor<?> sensor = BleSensors.getSensor(characteristic.getService().getUuid().toString());
            if (null != heartRateSensor) {
                bleService.enableSensor(heartRateSensor, false);
            }
            if (null == sensor) {
                bleService.readCharacteristic(characteristic);
                rc = true;
            } else if (sensor == heartRateSensor) {
                bleService.enableSensor(heartRateSensor, true);
                rc = true;
            } else {
                heartRateSensor = sensor;
                bleService.enableSensor(sensor, true);
                rc = true;
            }
        }
        return rc;
    }

    /**
     * Keeps the discovered services in an adapter, from which enableHeartRateSensor takes the
     * characteristic. A null list leaves the old adapter in place.
     */
    private void displayGattServices(List<BluetoothGattService> gattServices) {
        if (gattServices == null) return;
        gattServiceAdapter = new BleServicesAdapter(this, gattServices);

    }

    /**
     * The BleService actions that gattUpdateReceiver handles.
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
     * Deletes a track entry for the account by posting the email and fmpsid with 20-second
     * timeouts. The result is "x" on any exception and empty on a non-200 reply; anything other
     * than "x" closes the confirmation dialog and the list.
     */
    public class MyAsyncTaskDelGarminMap extends AsyncTask<String, Integer, String> {





        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            String result = "";

            // The email is the account stored as "acc_str".
            SharedPreferences settings = getSharedPreferences("Fit_HI_WAY", 0);

            BasicHttpParams httpParameters = new BasicHttpParams();

            HttpConnectionParams.setConnectionTimeout(httpParameters, 20000); //設定連線超時
            HttpConnectionParams.setSoTimeout(httpParameters, 20000); //設定Data超時

            HttpPost httpRequest = new HttpPost("https://www.app-server.example/00APP/app/delgarminpath.asp");

            List<NameValuePair> params1 = new ArrayList<>();
            params1.add(new BasicNameValuePair("Email", settings.getString("acc_str", "")));
            params1.add(new BasicNameValuePair("id", fmpsid));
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

            try {
                progressBar.dismiss();
            }catch (Exception ex){
            }


            if (!"x".equals(result)) {
                dialog.dismiss();
                favorite.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Loads a track's points and turns them into a route. Every point becomes a marker, the
     * profile uses the server's elevations, and the straight segments are resampled every 5 m into
     * mPath. The route length is the sum of the segment distances, and the map centres on the
     * middle resampled point at zoom 13.
     */
    class GetGarminData extends AsyncTask<String, Void, String> {

        List<LatLng> points;
        ArrayList<LatLng> points5M=new ArrayList<>();
        public GetGarminData() {
        }

        @Override
        protected String doInBackground(String... urls) {

            String par01 = urls[0];

            BasicHttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 20000); //設定連線超時
            HttpConnectionParams.setSoTimeout(httpParameters, 20000); //設定Data超時
            HttpPost httpRequest = new HttpPost("https://www.app-server.example/00APP/app/getgarminmapspath.asp");

            List<NameValuePair> params1 = new ArrayList<>();
            params1.add(new BasicNameValuePair("id", par01));
            String result = "";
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
        protected void onPostExecute(String result) {

            // "x" marks a failed request; nothing changes in that case.
            if (!(result.equals("x"))) {

                try {
                    JSONArray jsonArray = new JSONArray(result);
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    String MapInfo = jsonObject.getString("MapInfo");


                    JSONArray jsonArray01 = new JSONArray(MapInfo);


                    mMap.clear();
                    kMarkers.clear();
                    initRunnerMarker();
                    points = new ArrayList<>();
                    double latddd = 0, lngddd = 0, mpssLatitudeEND = 0, mpssLongitudeEND = 0, distancea9 = 0;
                    findViewById(R.id.information_down).setVisibility(View.VISIBLE);
                    mADAltitudeView.clearList();
                    mElevationPoints.clear();
                    for (int i = 0; i < jsonArray01.length(); i++) {
                        JSONObject jsonObject01 = jsonArray01.getJSONObject(i);
                        double mpssLatitude, mpssLongitude;
                        // The last point is kept aside as the end and added to points after the
                        // loop, so points keeps the server order.
                        if (i == jsonArray01.length() - 1) {
                            mpssLatitudeEND = jsonObject01.getDouble("mpssLatitude");
                            mpssLongitudeEND = jsonObject01.getDouble("mpssLongitude");
                            if (i < jsonArray01.length()) {
                                latddd = latddd + mpssLatitudeEND;
                                lngddd = lngddd + mpssLongitudeEND;
                            }
                            LatLng nkut = new LatLng(mpssLatitudeEND, mpssLongitudeEND);
                            MarkerOptions newOption = new MarkerOptions().position(nkut).title("起點").anchor(0.263f, 0.758f).draggable(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_st));
                            Overlay eMarker = mMap.addOverlay(newOption);
                            kMarkers.add(eMarker);
                        } else {
                            mpssLatitude = jsonObject01.getDouble("mpssLatitude");
                            mpssLongitude = jsonObject01.getDouble("mpssLongitude");

                            LatLng nkut = new LatLng(mpssLatitude, mpssLongitude);
                            MarkerOptions newOption = new MarkerOptions().position(nkut).title("起點").anchor(0.263f, 0.758f).draggable(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_st));
                            Overlay eMarker = mMap.addOverlay(newOption);
                            kMarkers.add(eMarker);
                            // latddd and lngddd sum the first and last points, for their midpoint
                            // below.
                            if (i < 1) {
                                latddd = latddd + mpssLatitude;
                                lngddd = lngddd + mpssLongitude;
                            }
                            points.add(nkut);
                        }


                        // One profile point per server point, with cumulative straight-line
                        // distance in metres.
                        ADElevationPoint point = new ADElevationPoint();
                        point.setElevation(jsonObject01.getDouble("evevation"));
                        point.setLat(jsonObject01.getDouble("mpssLatitude"));
                        point.setLng(jsonObject01.getDouble("mpssLongitude"));
                        mElevationPoints.add(point);

                        if (i == 0) {
                            point.setDistance(0);
                        } else {
                            ADElevationPoint prev = mElevationPoints.get(i - 1);
                            distancea9 += calculateDistance(point.getLatLng(), prev.getLatLng());
                            point.setDistance(distancea9);
                        }
                    }
                    LatLng nkut = new LatLng(mpssLatitudeEND, mpssLongitudeEND);
                    points.add(nkut);

                    double oneLatitude, oneLongitude;
                    double sumdistance = 0;


                    points5M.clear();
                    ArrayList arrayList01=new ArrayList();
                    float[] results = new float[1];

                                // Example: two points 23 m apart give pointsNum 4 and new points
                                // at 0, 1/4 and 2/4 of the segment. A segment under 10 m adds
                                // none, and each segment's end reappears as the start of the next
                                // segment.
                                for (int i = 1; i < points.size(); i++) {
                                    double latitudeDifference = points.get(i).latitude - points.get(i - 1).latitude;
                                    double longitudeDifference = points.get(i).longitude - points.get(i - 1).longitude;
                                    //取得兩點間的距離
                                    android.location.Location.distanceBetween(
                                            points.get(i).latitude,
                                            points.get(i).longitude,
                                            points.get(i - 1).latitude,
                                            points.get(i - 1).longitude,
                                            results
                                    );
                                    LatLng ll01 = new LatLng(points.get(i - 1).latitude, points.get(i - 1).longitude);
                                    LatLng ll02 = new LatLng(points.get(i).latitude, points.get(i).longitude);

                                    // distanceBetween fills results[0] for the split, while
                                    // calculateDistance adds to the route length.
                                    sumdistance = sumdistance + calculateDistance(ll01, ll02);

                                    //將距離切割成五公尺為單位
                                    int pointsNum = (int)results[0] / 5;
                                    //將這兩點間切割成所得到的單位，並新增至List
                                    oneLatitude = points.get(i - 1).latitude;
                                    oneLongitude = points.get(i - 1).longitude;
                                    for (int j = 0; j < pointsNum - 1; j++) {
                                        double latitudenew = oneLatitude + (latitudeDifference / pointsNum) * j;
                                        double longitudenew = oneLongitude + (longitudeDifference / pointsNum) * j;
                                        LatLng newpoint = new LatLng(latitudenew, longitudenew);
                                        points5M.add(newpoint);
                                    }
                                }

                    // mPath becomes the resampled points, which updateRunnerLocation indexes by
                    // proportion.
                    mPath = points5M;
                    // reloadMapObjects also starts a driving route search from the new markers.
                    reloadMapObjects();

                    PolylineOptions mm = new PolylineOptions().points(points5M).width(8)
                            .color(0xAA1E90FF).zIndex(5);
                    mMap.addOverlay(mm);
                    // Segment distances are in metres, so dividing by 1000 gives kilometres.
                    mTargetDistance = (float) sumdistance / 1000;
                    findViewById(R.id.bar_imgq1).setEnabled(true);
                    updateDistanceTextView();

                    LatLng rw = new LatLng(latddd / 2, lngddd / 2);
                    MapStatus mapStatus = new MapStatus.Builder().target(rw).zoom(15).build();

                    // An empty resample list throws here, and the catch leaves the map as built so
                    // far.
                    int scin = points5M.size() / 2;
                    moveToLocation(points5M.get(scin), 13);
                    favorite.setVisibility(View.GONE);

                    // The profile here has one point per server point, while mPath has one point
                    // per 5 m.
                    mADAltitudeView.setAltitudeList(mElevationPoints);
                } catch (Exception e) {
                    e.printStackTrace();

                }

            }
        }
    }





    /**
     * Loads the track list with GetgetGarminmapsDAO and shows it in the list overlay with
     * itemListenerGarmin. A long press deletes an entry through MyAsyncTaskDelGarminMap.
     */
    public class MyAsyncTaskGarmin extends AsyncTask<String, Integer, String>{

        GetgetGarminmapsDAO dao= new GetgetGarminmapsDAO();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            return dao.getJsonContent(ADGymCenterBaiduMapActivityIRF.this);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                progressBar.dismiss();
            }catch (Exception ex){
            }


            // "x" leaves the list closed; the spinner is dismissed either way.
            if (!"x".equals(result)){
                alnE = dao.getNewsListFromJson(result);
                //開始準備資料
                list=(ListView)findViewById(R.id.list);
                mapFavoriteTitleTV =(TextView)findViewById(R.id.mapFavoriteTitleTV);
                mapFavoriteTitleTV.setText(getString(R.string.title_txt12));
                adapter_garminMapList = new Adapter_GarminMapList(ADGymCenterBaiduMapActivityIRF.this,alnE);
                list.setOnItemClickListener(itemListenerGarmin);
                list.setAdapter(adapter_garminMapList);
                favorite.setVisibility(View.VISIBLE);
                // listView and list were found by the same id, so this long-press handler belongs
                // to the list just filled.
                listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                        fmpsid=alnE.get(position).get(0);
                        AlertDialog.Builder builder = new AlertDialog.Builder(ADGymCenterBaiduMapActivityIRF.this);
                        builder.setMessage(getString(R.string.AlertIsdel))
                                .setPositiveButton(getString(R.string.AlertYES), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        progressBar.show();
                                        MyAsyncTaskDelGarminMap aytDelGarmin = new MyAsyncTaskDelGarminMap();
                                        aytDelGarmin.execute();
                                    }
                                })
                                .setNegativeButton(getString(R.string.AlertNO), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        // The dialog is kept in a field so the delete task can close it.
                        dialog = builder.create();
                        dialog.show();
                        return true;
                    }
                });

            }
        }
    }

    /**
     * Parses game-mode broadcasts. The "msg" extra joins a code and the participant entries with
     * ";,;", entries with ";;" and fields with ",,". Field 0 is the name, 2 the distance in km and
     * 5 the participant key. Each of the first five entries moves its own bar, label, thumb text
     * and map marker.
     */
    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            String msg0 = arg1.getStringExtra("msg");

            if (arg1.getAction().equals(MY_MESSAGE)) {
                String[] parseStr = msg0.toString().split(";,;");
                // Messages without a participant part are ignored.
                if (parseStr.length > 1) {
                    if (parseStr[0].equals("B1")) {

                    } else if (parseStr[0].equals("B2")) {

                    } else if (parseStr[0].equals("B3")) {

                    } else if (parseStr[0].equals("B5")) {

                    } else if (parseStr[0].equals("B8")) {

                    }
                    //這是繪製圓圈,並且移動他
                    String[] parseStr01 = parseStr[1].split(";;");
                    //這邊可以知道有幾個人   parseStr01.length
                    for (int i = 0; i < parseStr01.length; i++) {
                        //[0-使用者名字][2-跑了多少公尺]
                        String[] parseStr02 = parseStr01[i].split(",,");
                        // An entry with fewer than two fields returns and skips the rest of the
                        // message.
                        if (parseStr02.length < 2) {
                            return;
                        }
                        // Commas become dots so decimal commas parse.
                        float valusef01 = Float.parseFloat(parseStr02[2].replace(",","."));
                        // Percentage of the route: 2.5 km of 5.0 km gives 50, shown as progress
                        // 52.
                        double valusef02 = (valusef01 / mTargetDistance) * 100;

                        try {
                            // Within 0.1 km of the end the participant counts as finished. The
                            // distance is clamped to the route length and, the first time, the key
                            // receives the next free place.
                            if (valusef01 > mTargetDistance - 0.1) {
                                valusef01 = (float) mTargetDistance;
                                if (!ordername.containsKey(parseStr02[5])) {
                                    //沒存在表示沒有終點
                                    for (int ecaa = 0; ecaa < 5; ecaa++) {
                                        if (isEndflagarray[ecaa] == false) {
                                            ordername.put(parseStr02[5], "" + (ecaa + 1));
                                            isEndflagarray[ecaa] = true;
                                            break;
                                        }
                                    }
                                }
                            }
                        } catch (Exception e1) {
                        }


                        //判斷使用者英哩
                        String vstring = change.changempUnit03(settings.getInt("view_km", 0), "" + valusef01);

                        // The thumb label is the distance converted by change.changempUnit03
                        // according to view_km.
                        BitmapDrawable mOldThumbDrable;
                        // Entry order picks the bar: 0 SeekBar05, 1 SeekBar03, 2 SeekBar02, 3
                        // SeekBar01, 4 SeekBar04. Entries after the fifth are not drawn.
                        switch (i) {
                            case 0:
                                SeekBar05.setVisibility(View.VISIBLE);
                                SeekBar05.setProgress((int) (valusef02) + 2);
                                gameupdateRunnerLocation(valusef01, "#ebbb7d", (int) (valusef01 * 10), i);
                                TextView05.setText(parseStr02[0]);
                                mOldThumbDrable = writeOnDrawable(R.drawable.rmap0001, vstring);
                                SeekBar05.setThumb(mOldThumbDrable);
                                break;
                            case 1:
                                SeekBar03.setVisibility(View.VISIBLE);
                                SeekBar03.setProgress((int) (valusef02) + 2);
                                gameupdateRunnerLocation(valusef01, "#2faba0", (int) (valusef01 * 10), i);
                                TextView04.setText(parseStr02[0]);
                                mOldThumbDrable = writeOnDrawable(R.drawable.rmap0002, vstring);
                                SeekBar03.setThumb(mOldThumbDrable);
                                break;
                            case 2:
                                SeekBar02.setVisibility(View.VISIBLE);
                                SeekBar02.setProgress((int) (valusef02) + 2);
                                gameupdateRunnerLocation(valusef01, "#c67476", (int) (valusef01 * 10), i);
                                TextView02.setText(parseStr02[0]);
                                mOldThumbDrable = writeOnDrawable(R.drawable.rmap0003, vstring);
                                SeekBar02.setThumb(mOldThumbDrable);
                                break;
                            case 3:
                                SeekBar01.setVisibility(View.VISIBLE);
                                SeekBar01.setProgress((int) (valusef02) + 2);
                                gameupdateRunnerLocation(valusef01, "#af90b9", (int) (valusef01 * 10), i);
                                TextView01.setText(parseStr02[0]);
                                mOldThumbDrable = writeOnDrawable(R.drawable.rmap0004, vstring);
                                SeekBar01.setThumb(mOldThumbDrable);
                                break;
                            case 4:
                                SeekBar04.setVisibility(View.VISIBLE);
                                SeekBar04.setProgress((int) (valusef02) + 2);
                                gameupdateRunnerLocation(valusef01, "#888888", (int) (valusef01 * 10), i);
                                TextView03.setText(parseStr02[0]);
                                mOldThumbDrable = writeOnDrawable(R.drawable.rmap0005, vstring);
                                SeekBar04.setThumb(mOldThumbDrable);
                                break;
                        }

                    }
                }
            }
        }
    }




    /**
     * Deletes a favourite route for the account by posting the email and fmpsid. Anything other
     * than "x" closes the dialog and the list.
     */
    public class MyAsyncTask002 extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String result = "";
            SharedPreferences settings = getSharedPreferences("Fit_HI_WAY", 0);
            BasicHttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
            HttpConnectionParams.setSoTimeout(httpParameters, 20000);

            HttpPost httpRequest = new HttpPost("https://www.vendor.example/00APP/brand/app/delfavorpath.asp");
            List<NameValuePair> params1 = new ArrayList<NameValuePair>();
            params1.add(new BasicNameValuePair("Email", settings.getString("acc_str", "")));
            params1.add(new BasicNameValuePair("mpsid", fmpsid));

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
                favorite.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Deletes a saved page for the account by urid. Anything other than "x" closes the dialog and
     * the list.
     */
    public class MyAsyncTask001 extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String result = "";
            SharedPreferences settings = getSharedPreferences("Fit_HI_WAY", 0);
            BasicHttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
            HttpConnectionParams.setSoTimeout(httpParameters, 20000);

            HttpPost httpRequest = new HttpPost("https://www.vendor.example/00APP/brand/app/delfavorurl.asp");
            List<NameValuePair> params1 = new ArrayList<NameValuePair>();
            params1.add(new BasicNameValuePair("Email", settings.getString("acc_str", "")));
            params1.add(new BasicNameValuePair("urid", urid));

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
                favorite.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Loads the account's saved pages and lists them. A tap opens the page in webView2, and a long
     * press offers deletion through MyAsyncTask001. A reply that is not a JSON array leaves the
     * list as it was.
     */
    public class MyAsyncTask2 extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {
            String result = "";
            BasicHttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
            HttpConnectionParams.setSoTimeout(httpParameters, 20000);

            HttpPost httpRequest = new HttpPost("https://www.vendor.example/00APP/brand/app/getfavorurl.asp");
            List<NameValuePair> params1 = new ArrayList<NameValuePair>();
            params1.add(new BasicNameValuePair("Email", settings.getString("acc_str", "")));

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
            // A local list built from urid, ur_name and ur_url; the field alnE is left untouched.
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
                adapter = new Adapter_media_favorite(ADGymCenterBaiduMapActivityIRF.this, alnE);
                listView.setAdapter(adapter);
                //點項目
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Column 2 holds the page address.
                        webView2.loadUrl(alnE.get(position).get(2));
                        favorite.setVisibility(View.GONE);
                    }
                });
                //長按
                listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                        // The chosen id is kept in urid for MyAsyncTask001.
                        urid = alnE.get(position).get(0);
                        AlertDialog.Builder builder = new AlertDialog.Builder(ADGymCenterBaiduMapActivityIRF.this);
                        builder.setMessage(getString(R.string.AlertIsdel))
                                .setPositiveButton(getString(R.string.AlertYES), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        ayt001 = new MyAsyncTask001();
                                        ayt001.execute();
                                    }
                                }).setNegativeButton(getString(R.string.AlertNO), new DialogInterface.OnClickListener() {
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
     * Saves ur_name and ur_url as a favorite of the account. The failure marker "x" shows the save
     * box again.
     */
    public class MyAsyncTask1 extends AsyncTask<String, Integer, String> {

        /**
         * Posts the email, page name and page address with 20-second timeouts.
         */
        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String result = "";
            BasicHttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
            HttpConnectionParams.setSoTimeout(httpParameters, 20000);

            HttpPost httpRequest = new HttpPost("https://www.vendor.example/00APP/brand/app/savefavorurl.asp");
            List<NameValuePair> params1 = new ArrayList<NameValuePair>();
            params1.add(new BasicNameValuePair("Email", settings.getString("acc_str", "")));
            params1.add(new BasicNameValuePair("ur_name", ur_name));
            params1.add(new BasicNameValuePair("ur_url", ur_url));

            DefaultHttpClient defaultHttpClient = new DefaultHttpClient(httpParameters);
            try {
                httpRequest.setEntity(new UrlEncodedFormEntity(params1, "UTF-8"));
                HttpResponse httpResponse = defaultHttpClient.execute(httpRequest);
                // A non-200 reply leaves the result empty, which counts as success here.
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

    /*取得最愛路線*/
    public class MyAsyncTask01 extends AsyncTask<String, Integer, String>
    {
        /**
         * Loads the favourite route list through GetgetDefaultmapsDAO01 and shows it with
         * itemListener. A long press confirms and deletes through MyAsyncTask002.
         */
        GetgetDefaultmapsDAO01 dao = new GetgetDefaultmapsDAO01();
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params)
        {
            return dao.getJsonContent(ADGymCenterBaiduMapActivityIRF.this, "1");
        }

        @Override
        protected void onProgressUpdate(Integer... values)
        {
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            try
            {
                progressBar.dismiss();
            }
            catch(Exception e)
            {
            }
            // "x" leaves the list closed, with only the spinner dismissed.
            if ("x".equals(result))
            {            }
            else
            {
                alnE = dao.getNewsListFromJson(result);
                list  = (ListView)findViewById(R.id.list);
                mapFavoriteTitleTV = (TextView) findViewById(R.id.mapFavoriteTitleTV);
                mapFavoriteTitleTV.setText(getString(R.string.title_txt13));
                adapter1 = new Adapter_default(ADGymCenterBaiduMapActivityIRF.this, alnE);
                // itemListener loads the tapped route with GetData.
                list.setOnItemClickListener(itemListener);
                list.setAdapter(adapter1);
                favorite.setVisibility(View.VISIBLE) ;

                // Same view as list, so long-pressing a route records its id in fmpsid and offers
                // to delete it.
                listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                                   final int position, long id) {
                        fmpsid = alnE.get(position).get(0) ;
                        AlertDialog.Builder builder=new AlertDialog.Builder(ADGymCenterBaiduMapActivityIRF.this);
                        builder.setMessage(ADGymCenterBaiduMapActivityIRF.this.getString(R.string.AlertIsdel))
                                .setPositiveButton(ADGymCenterBaiduMapActivityIRF.this.getString(R.string.AlertYES), new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        ayt002 = new MyAsyncTask002();
                                        ayt002.execute();
                                    }
                                })
                                .setNegativeButton(ADGymCenterBaiduMapActivityIRF.this.getString(R.string.AlertNO), new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        dialog.dismiss() ;
                                    }
                                });
                        dialog=builder.create();
                        dialog.show();
                        return true;
                    }
                });
            }
        }

    }
    /**
     * Loads the default route list the same way as MyAsyncTask01, but with its own DAO and title.
     */
    public class MyAsyncTask extends AsyncTask<String, Integer, String>
    {
        GetgetDefaultmapsDAO dao = new GetgetDefaultmapsDAO();
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params)
        {
            return dao.getJsonContent(ADGymCenterBaiduMapActivityIRF.this, "1");
        }

        @Override
        protected void onProgressUpdate(Integer... values)
        {
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            try
            {
                progressBar.dismiss();
            }
            catch(Exception e)
            {
            }
            if ("x".equals(result))
            {            }
            else
            {
                alnE = dao.getNewsListFromJson(result);
                list  = (ListView)findViewById(R.id.list);
                mapFavoriteTitleTV = (TextView) findViewById(R.id.mapFavoriteTitleTV);
                mapFavoriteTitleTV.setText(getString(R.string.title_txt12));
                adapter1 = new Adapter_default(ADGymCenterBaiduMapActivityIRF.this, alnE);
                list.setOnItemClickListener(itemListener);
                list.setAdapter(adapter1);
                favorite.setVisibility(View.VISIBLE) ;

                listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                                   final int position, long id) {

                        // Returning false leaves the long press unhandled, so default routes offer
                        // no delete.
                        return false;
                    }
                });
            }
        }
    }

    /**
     * Fetches one route's points by mpsid and rebuilds the route. It clears the map, adds a marker
     * per point after the runner placeholder, and calls reloadMapObjects, which assigns the start,
     * end and pass-by roles and starts the driving search. Only the first object of the reply is
     * used.
     */
    class GetData extends AsyncTask<String, Void, String> {
        public GetData(){
        }
        @Override
        protected String doInBackground(String... urls) {
            String par01 = urls[0];
            String strResult = "" ;
            BasicHttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 20 * 1000);
            HttpConnectionParams.setSoTimeout(httpParameters, 20 * 1000);

            HttpPost httpRequest =new HttpPost("https://api.vendor.example/00APP/app/getmapspath.asp");
            List<NameValuePair> params=new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("mpsid",  par01));
            params.add(new BasicNameValuePair("mapKind", "1"));

            DefaultHttpClient httpClient= new DefaultHttpClient(httpParameters);
            try
            {
                httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                HttpResponse httpResponse= httpClient.execute(httpRequest);
                if ( httpResponse.getStatusLine().getStatusCode() == 200)
                {
                    strResult= EntityUtils.toString(httpResponse.getEntity());
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                strResult = "x" ;
            }
            finally
            {
                httpClient.getConnectionManager().shutdown();
            }

            return strResult;
        }

        @Override
        protected void onPostExecute(String result)
        {
            // On "x", or on a reply that fails to parse, the map is left as it was.
            if (!result.equals("x")) {
                try {
                    JSONArray jsonArray  = new JSONArray(result);
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    String mpsSubject    = jsonObject.getString("mpsSubject");
                    String mpsKM         = jsonObject.getString("mpsKM");
                    String MapInfo       = jsonObject.getString("MapInfo");
                    JSONArray jsonArray01 = new JSONArray(MapInfo);
                    mMap.clear();
                    kMarkers.clear();
                    initRunnerMarker() ;
                    double latddd    = 0 ;
                    double lngddd    = 0 ;
                    // Every point becomes a draggable marker with the same title; reloadMapObjects
                    // assigns the roles afterwards.
                    for (int i = 0; i < jsonArray01.length(); i++) {
                        JSONObject jsonObject01 = jsonArray01.getJSONObject(i);
                        double mpssLatitude  = jsonObject01.getDouble("mpssLatitude");
                        double mpssLongitude = jsonObject01.getDouble("mpssLongitude");
                        LatLng nkut  = new LatLng(mpssLatitude, mpssLongitude);
                        MarkerOptions newOption = new MarkerOptions()
                                .position(nkut)
                                .title("起點")
                                .anchor(0.263f, 0.758f)
                                .draggable(true)
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_st));
                        Overlay eMarker = mMap.addOverlay(newOption);
                        kMarkers.add(eMarker);

                        if ( i < 2 )
                        {
                            latddd = latddd + mpssLatitude ;
                            lngddd = lngddd + mpssLongitude ;
                        }
                    }
                    reloadMapObjects() ;

                    LatLng rw = new LatLng(latddd/2, lngddd/2);
                    MapStatus mapStatus = new MapStatus.Builder().target(rw).zoom(15).build();
                    favorite.setVisibility(View.GONE);
                }
                catch (Exception e)
                { e.printStackTrace(); }
            }
        }
    }

    /**
     * HTTP helpers that return the raw response text.
     */
    public class JSONParser
    {
        InputStream is = null;
        JSONObject jObj = null;
        String json = "";

        /**
         * Posts a path built from the origin, sampled polyline points and the destination, joined
         * by "%7C", together with the sample count. Sampling takes every pp-th point, where pp is
         * the size divided by min(size, 50), plus the last point. 120 points give pp 2, the even
         * indexes 0 to 118 and index 119, so samples is 61. On any error, a reply of the same JSON
         * shape is built locally.
         */
        public  String getJSONFromUrlPost(String url, LatLng origin, LatLng destination, List<LatLng> polylines, int point)
        {
            String urlpath = "";
            try
            {
                    String mpath = "";
                    mpath = mpath + Double.toString(origin.latitude) ;
                    mpath = mpath + ","  ;
                    mpath = mpath + Double.toString(origin.longitude) ;

                    int pn = polylines.size();
                    int pm = ((pn < 50) ? pn : 50);
                    int pp = pn / pm;
                    int pc = 0 ;
                    int pe = 0 ;
                    for (LatLng latlng : polylines)
                    {
                        if ( (pc % pp) == 0 && pc != pn-1 )
                        {
                            mpath = mpath + "%7C"  ;
                            mpath = mpath + Double.toString(latlng.latitude) ;
                            mpath = mpath + ","  ;
                            mpath = mpath + Double.toString(latlng.longitude) ;
                            pe++ ;
                        }
                        if (pc == (pn-1) )
                        {
                            mpath = mpath + "%7C"  ;
                            mpath = mpath + Double.toString(latlng.latitude) ;
                            mpath = mpath + ","  ;
                            mpath = mpath + Double.toString(latlng.longitude) ;
                            pe++ ;
                        }
                        pc++ ;
                    }
                    // The destination is appended after the sampled points.
                    mpath = mpath + "%7C"  ;
                    mpath = mpath + Double.toString(destination.latitude) ;
                    mpath = mpath + ","  ;
                    mpath = mpath + Double.toString(destination.longitude) ;

                    String msamples = String.valueOf(pe);
                    String msensor  = "false" ;


                    HttpPost httpRequest =new HttpPost(url);
                    List<NameValuePair> params=new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("path"   , mpath));
                    params.add(new BasicNameValuePair("samples", msamples));
                    params.add(new BasicNameValuePair("sensor" , msensor));
                    httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                    HttpParams httpParameters= new BasicHttpParams();
                    // Timeouts are 200 ms to connect and 500 ms to read, far shorter than the 20 s
                    // used by the other requests.
                    int timeoutConnection= 200;
                    HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
                    int timeoutSocket= 500;
                    HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
                    DefaultHttpClient httpClient= new DefaultHttpClient(httpParameters);
                    HttpResponse httpResponse= httpClient.execute(httpRequest);
                    if (httpResponse.getStatusLine().getStatusCode() == 200)
                    { urlpath = EntityUtils.toString(httpResponse.getEntity()) ; }
                    else
                    { urlpath = "" ; }
            }
            catch (Exception e)
            {
                // offline: build a fake elevation response with random inclines
                int pn = polylines.size();
                int pm = ((pn < 50) ? pn : 50);
                int pp = pn / pm;
                int pc = 0 ;
                int pe = 0 ;
                urlpath  = "{\n"  ;
                urlpath = urlpath + "\"results\" : [\n"  ;

                // Each step moves the incline by a random whole amount from -6 to +7, starting
                // from 15 and clamped to 1 through 30. Only sampled points are written, with the
                // incline as their elevation.
                int incline_last = 15 ;
                for (LatLng latlng : polylines)
                {
                    int incline = (int)(incline_last + Math.random() * 7 + 1) ;
                    incline = (int)(incline - Math.random() * 7) ;

                    if ( incline >= 30 ) { incline = 30 ; }
                    if ( incline <= 1  ) { incline = 1  ; }
                    int i = (int)(Math.random() * 16) + 1 ;
                    int elevation = incline  ;
                    if ( (pc % pp) == 0 && pc != pn-1 )
                    {
                        urlpath = urlpath + "\t{\n"  ;
                        urlpath = urlpath + "\t\t\"elevation\" : " + elevation + ",\n"  ;
                        urlpath = urlpath + "\t\t\"location\" : {\n"  ;
                        urlpath = urlpath + "\t\t\t\"lat\" : " + Double.toString(latlng.latitude) + ",\n"  ;
                        urlpath = urlpath + "\t\t\t\"lng\" : " + Double.toString(latlng.longitude) + "\n"  ;
                        urlpath = urlpath + "\t\t},\n"  ;
                        urlpath = urlpath + "\t\t\"resolution\" : 0\n"  ;
                        urlpath = urlpath + "\t},\n"  ;
                        pe++ ;
                    }
                    if (pc == (pn-1) )
                    {
                        urlpath = urlpath + "\t{\n"  ;
                        urlpath = urlpath + "\t\t\"elevation\" : " + elevation + ",\n"  ;
                        urlpath = urlpath + "\t\t\"location\" : {\n"  ;
                        urlpath = urlpath + "\t\t\t\"lat\" : " + Double.toString(latlng.latitude) + ",\n"  ;
                        urlpath = urlpath + "\t\t\t\"lng\" : " + Double.toString(latlng.longitude) + "\n"  ;
                        urlpath = urlpath + "\t\t},\n"  ;
                        urlpath = urlpath + "\t\t\"resolution\" : 0\n"  ;
                        urlpath = urlpath + "\t}\n"  ;
                        pe++ ;
                    }
                    pc++ ;
                    incline_last = incline ;
                }
                // The entry for the last point has no trailing comma, which closes the array.
                urlpath = urlpath + "],\n"  ;
                urlpath = urlpath + "\t\"status\" : \"OK\"\n"  ;
                urlpath = urlpath + "}"  ;

            }
            return urlpath;
        }

        // get json text from url by HTTP POST
        public String getJSONFromUrl(String url)
        {
            // Making HTTP request
            try
            {
                DefaultHttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(url);
                HttpResponse httpResponse = httpClient.execute(httpPost);
                HttpEntity httpEntity = httpResponse.getEntity();
                is = httpEntity.getContent();
            }
            catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
            catch (ClientProtocolException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            try
            {
                // Reads the reply line by line as ISO-8859-1. If the request failed, the read
                // throws and the method returns whatever json held before.
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        is, "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                json = sb.toString();
                is.close();
            } catch (Exception e)
            {
            }

            return json;

        }
    }

    /**
     * Geocodes the search text to its first match on a background thread while a loading dialog
     * shows. Returns false when nothing matches or the lookup fails; a failure also shows a toast.
     */
    private class SearchClicked extends AsyncTask<Void, Void, Boolean>
    {
        private Address address;
        private String  toSearch;

        public SearchClicked(String toSearch)
        {
            this.toSearch = toSearch;
        }

        @Override
        protected Boolean doInBackground(Void... voids)
        {
            // The dialog is shown from the main thread, so it is posted there; any older dialog is
            // dismissed first.
            runOnUiThread(new Runnable() {
                @Override
                public void run(){
                    if (mProgressDialog != null)
                    {
                        mProgressDialog.dismiss();
                    }
                    mProgressDialog = ProgressDialog.show(mContext, null, "Loading...");
                }
            });
            try
            {
                Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
                // Only one match is requested.
                List<Address> results = geocoder.getFromLocationName(toSearch, 1);
                if (results.size() == 0)
                {
                    return false;
                }
                address = results.get(0);
                double latitude  = address.getLatitude();
                double longitude = address.getLongitude();
                Location location = new Location("gps");
                location.setLatitude(latitude);
                location.setLongitude(longitude);
            }
            catch (Exception e)
            {
                // A failure closes the dialog and shows the toast on the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run(){
                        if (mProgressDialog != null && mProgressDialog.isShowing())
                        {
                            mProgressDialog.dismiss();
                        }
                        mProgressDialog = null;
                        Toast.makeText(mContext, "Reboot your android device, and try again.", Toast.LENGTH_LONG).show();
                    }
                });
                return false;
            }
            return true;
        }
    }
}
