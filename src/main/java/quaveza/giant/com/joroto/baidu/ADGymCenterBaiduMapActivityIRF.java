package quaveza.giant.com.joroto.baidu;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.VideoView;
import quaveza.giant.com.joroto.Adapter_GarminMapList;
import quaveza.giant.com.joroto.Adapter_default;
import quaveza.giant.com.joroto.Adapter_media_favorite;
import quaveza.giant.com.joroto.BThrc.BleService;
import quaveza.giant.com.joroto.BThrc.adapters.BleServicesAdapter;
import quaveza.giant.com.joroto.BThrc.sensor.BleSensor;
import quaveza.giant.com.joroto.MainActivity;
import quaveza.giant.com.joroto.R;

import com.cynovia.cyapi.ADFunction;
import com.cynovia.cyapi.ADIRunningBluetoothService;
import com.cynovia.cyapi.ADSportData;
import com.cynovia.cyapi.ADiRunningFunction;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.issc.Bluebit;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Timer;

/**
 * Activity that shows a Baidu map alongside live workout data. It is also the callback target for
 * route planning, search suggestions, POI search, marker clicks, media playback and sensor events.
 */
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
     * Static, so the value is shared by all instances of this activity and survives when it is
     * recreated.
     */
    public static int playpause = 0;

    TextView bars_garmin, bar_txt1, bar_txt2, bar_txt3;

    private Adapter_default adapter1;
    private Adapter_GarminMapList adapter_garminMapList;

    WebView webView2;
    ImageView img;

    SeekBar SeekBar01, SeekBar02, SeekBar03, SeekBar04, SeekBar05;
    private RelativeLayout favorite;
    RelativeLayout menu_img;

    Adapter_media_favorite adapter;

    private BleServicesAdapter gattServiceAdapter;

    private long mEndTime, mStartTime;
    double avgSpeedNumber, countSpeedNumber, sumSpeedNumber, maxSpeed;
    int avgPulse, avgLevel;
    double countPulse, sumPulse, countLevel, sumLevel;
    String startTime, endTime, startTimeGarmin, startTime2;

    String url, ur_url, ur_name, sport;
    private BleService bleService;

    String urid, fmpsid, mpsid, mpsSubject, mpsKM;
    MyAsyncTask001 ayt001;
    MyAsyncTask002 ayt002;
    AudioManager audiomanage;
    int maxVolume, currentVolume;

    private BleSensor<?> heartRateSensor;
    private String deviceName;
    private String deviceAddress;

    double screenInches;
    EditText Edit;
    EditText et1;
    double mDistance;
    TextView TextView05, TextView01, TextView02, TextView03, TextView04;
    float target;
    int mTimeMinute, mTimeSecond, mCalories;
    private PoiSearch mPoiSearch = null;
    private SuggestionSearch mSuggestionSearch = null;
    private ArrayList<ADElevationPoint> mElevationPoints = new ArrayList<ADElevationPoint>();
    TextView textView80, textView253;
    private Polyline pathed_marker;
    private Overlay nSMarker;
    private Overlay nEMarker;
    private Marker bicycle_marker;
    FragmentActivity mContext = null;
    private List<Overlay> kMarkers = new ArrayList<Overlay>();
    private List<LatLng> lm = new ArrayList<LatLng>();
    private float mdistance;
    private TextView mTextViewBarDistance = null;
    private LatLng iamhere_b = null;
    private LatLng iamhere = null;
    private String area = "\ufffd\uf172\ufffd\ufffd\ufffd";

    Handler time99Handler, reHandler, mHandler;
    boolean isTime99;

    private ArrayList<LatLng> mPath;
    private ADAltitudeView mADAltitudeView;

    AlertDialog dialog;

    ListView mPlaceListView;

    ArrayList<ArrayList<String>> alnE = new ArrayList<ArrayList<String>>();
    /**
     * Bound at construction to the constructing thread's looper, like handler.
     */
    Handler handler1 = new Handler();

    View media, mode_pane, sport_data_pane, progressrl01, information_down;

    TextView textView299, textView301;
    WebView slowdownwebView;
    SeekBar sb, sb2;

    ProgressDialog progressBar;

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
     * new Handler() binds to the looper of the thread that constructs the activity. Messages sent
     * from Timer threads therefore run UpdateUI on that thread. Every message triggers UpdateUI
     * whatever its what or data.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            UpdateUI();
        }
    };
    ADiRunningFunction mFuctionHandler = null;
    BluetoothAdapter mBluetoothAdapter = null;
    ADIRunningBluetoothService mBluetoothService = null;

    TextView txt1, mTV_SpeedUnit, mTV_DistanceUnit, mTV_CaloriesUnit, mTV_Calories;
    private ADMapUtility mMapUtility = null;
    private LocationManager mLocationManager = null;
    private BaiduMap mMap = null;
    private TextureMapView mMapView = null;


    private List<Marker> mMarkers = new ArrayList<Marker>();
    private int mNowLoad = -1;
    private double mTargetDistance = 0;
    private float mCurrentDistance = -1;
    private Timer mRefreshUITimer = null;

    LinearLayout save, menu, menu1, menu2;
    int cgWeb = 1;
    int whichMedia = 0;
    boolean mediastate = true;
    boolean selectstate = true;
    int volume = 0;
    boolean TopDefauut = false;
    int time99 = 0;
    String gg01 = null;
    private boolean isConnected = false;
    String btHrcValue = "0";

    // Keeps the seek bar at its position when the user drags it
    SeekBar.OnSeekBarChangeListener ghj = new SeekBar.OnSeekBarChangeListener() {
        int originalProgress;

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Records the progress at the start of each drag. This is the value every user move
            // snaps back to.
            originalProgress = seekBar.getProgress();
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user-driven changes are reverted. Calls to setProgress from code pass through,
            // so the app can still move a bar that carries this listener.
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


    int modei = 2;
    boolean media_paneflag = true;
    boolean mode_paneflag = true;
    int maxPulse = 0;
    int maxLevel = 0;

    int lastAltitude = 0;

    boolean isFlagsb01 = false;
    int newLoad = 1;

    int degree002A = 0;

    Dialog mSlowDownDialog = null;

    boolean bFinished = false;

    boolean bTrainingStarted = false;

    Bitmap bitmap = null;
    String ordernameaa = "";

    boolean bExceptions = false;

    Dialog mSafeKeyDialog = null;
    /**
     * Created with the instance, so one timer thread exists per activity object even if no
     * safe-key dialog ever appears.
     */
    Timer mSafeKeyTimer = new Timer();

    public LocationClient locationClient = null;
    /**
     * One-shot listener. It runs on the location client's callbacks and removes itself after a
     * usable fix.
     */
    public BDLocationListener myListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null location is skipped without unregistering. The listener stays attached, so a
            // later valid fix can still center the map.
            if (location != null) {
                // Accuracy comes from the fix radius, but direction is fixed at 100.0F rather than
                // read from the location.
                MyLocationData locData = new MyLocationData.Builder()
                        .accuracy(location.getRadius())
                        .direction(100.0F)
                        .latitude(location.getLatitude())
                        .longitude(location.getLongitude())
                        .build();
                // mMap is dereferenced on the first non-null fix. The map must be assigned before
                // locationClient starts delivering to this listener.
                mMap.setMyLocationData(locData);
                // The camera animates to the fix at zoom level 16.0F.
                MapStatusUpdate update = MapStatusUpdateFactory.newLatLngZoom(
                        new LatLng(location.getLatitude(), location.getLongitude()), 16.0F);
                mMap.animateMapStatus(update);
                // Only the first location fix is used to center the map
                locationClient.unRegisterLocationListener(myListener);
            }
        }
    };

    boolean sbflagg01 = true;

    /**
     * This receiver dispatches on the intent action. System Bluetooth actions handle link and
     * adapter changes, and the "CY..." string actions carry machine status and error codes. It
     * only sees the actions it is registered for.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @SuppressLint("NewApi")
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            BluetoothDevice device = intent
                    .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

            if (BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED.equals(action)) {// bluetooth立即斷線時立即跳警告視窗
                // This request is only logged. The disconnect dialog comes from
                // ACTION_ACL_DISCONNECTED.
                System.out
                        .println("BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED");
            } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED
                    .equals(action)) {// bleprocess
                // The device is read from EXTRA_DEVICE and dereferenced only here, since ACL
                // broadcasts carry it. For other actions it can be null, so it must not be used in
                // those branches. The address is matched against the one saved under "nowbtmac",
                // and only that device's loss raises the disconnect dialog.
                if(settings.getString("nowbtmac","").equals(device.getAddress())){

                    Bluebit.writeToFile("BluetoothDevice.ACTION_ACL_DISCONNECTED", null);

                    // MainActivity.isMotion02 is set before the dialog is shown, so it is already
                    // true when showMsgDialog runs.
                    MainActivity.isMotion02 = true;
                    showMsgDialog();

                }else if(settings.getString("DEVICEADDRESS","").equals(device.getAddress())){
                    btHrcValue = "0";
                    reHandler = new Handler();
                    reHandler.postDelayed(reRunnable,
                            1000);
                }
            } else if (action
                    .equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {// bleprocess
                // A missing EXTRA_STATE gives BluetoothAdapter.ERROR, which matches no case and is
                // ignored. Only STATE_OFF acts, and it shows the same dialog as losing the
                // "nowbtmac" device.
                final int state = intent.getIntExtra(
                        BluetoothAdapter.EXTRA_STATE,
                        BluetoothAdapter.ERROR);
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
                // sbflagg01 is one latch shared by safe-key errors 1 to 9 and A. The first of
                // these codes clears it and shows its dialog, and every later one is ignored until
                // something sets the flag back to true. All ten branches must test and clear this
                // same flag or several dialogs can stack.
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

                                            // The OK button stops the sport-data check first and
                                            // then calls checkSportDataLoadStatus with (byte) 2.
                                            // Every safe-key branch uses this same order and
                                            // value, so change them together.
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
                // The ready-to-stop broadcast goes straight to showWorkoutSummary. There is no
                // latch here, so each broadcast shows it again.
                showWorkoutSummary();
            } else if ("CYSportStatusChangedNotification"
                    .equals(action)) {
                // StatusIR and StatusAction are read from static fields on ADSportData, not from
                // the intent. They hold whatever was last stored there when the broadcast is
                // handled.
                if (ADSportData.StatusIR == 2
                        && ADSportData.StatusAction == 1) {

                }
                if (ADSportData.StatusIR == 3
                        && ADSportData.StatusAction == 1) {


                }
                // These two checks are independent, not else-if. With StatusIR 1, StatusRest 2
                // shows the slow-down dialog and StatusRest 1 stops the sport-data check.
                if(ADSportData.StatusIR==1&&ADSportData.StatusRest==2){
                    showSlowDownDialog();
                }
                if(ADSportData.StatusIR==1&&ADSportData.StatusRest==1){
                    mFuctionHandler.stopCheckSportData();
                }

            }
        }
    };


}
