package quaveza.giant.com.joroto.baidu;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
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
import quaveza.giant.com.joroto.R;

import com.api.ADSpinningBikeController;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public class ADGymCenterBaiduMapActivityIBF
    extends AppCompatActivity
    implements ADMapUtilityListener, OnGetRoutePlanResultListener, PopupMenu.OnMenuItemClickListener,
               OnGetSuggestionResultListener, OnGetPoiSearchResultListener,
               MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener,
               SensorEventListener {

    /**
     * This is static, so the value is shared by every instance of the activity and survives
     * recreation while the process lives.
     */
    public  static  int              playpause   = 0;

    EditText Edit;
    SeekBar SeekBar01;
    SeekBar SeekBar02;
    SeekBar SeekBar03;
    SeekBar SeekBar04;
    SeekBar SeekBar05;
    TextView TextView01;
    TextView TextView02;
    TextView TextView03;
    TextView TextView04;
    TextView TextView05;
    private Adapter_default adapter1;
    private Adapter_GarminMapList adapter_garminMapList;
    int avgPulse;
    int avgRpm;
    double avgSpeedNumber;
    MyAsyncTask001 ayt001;
    MyAsyncTask002 ayt002;
    TextView bars_garmin;
    Button button23;
    Button buttonlocate;
    double countPulse;
    double countRpm;
    double countSpeedNumber;
    int currentVolume;
    private String deviceName;
    EditText et1;
    ImageView img;
    private ListView list;
    TextView mTV_Calories;
    int mTimeMinute;
    int mTimeSecond;
    double maxSpeed;
    int maxVolume;
    RelativeLayout re1;
    LinearLayout save;
    double screenInches;
    String sport;
    String startTimeGarmin;
    double sumPulse;
    double sumRpm;
    double sumSpeedNumber;
    String url;

    private        int                         mNowLoad            = -1;
    public         TextView                    mMedia;
    public         TextView                    mImageViewSportData;
    private        TextView                    mTextViewSpeed;
    private        TextView                    mTextViewCalories;
    private        TextView                    mTextViewDistance;
    private        TextView                    mTextViewRPM;
    private        TextView                    mTextViewTime;
    private        TextView                    mTextViewHeartRate;
    private        View                        mSportDataItem;
    private        View                        mInfoBar;
    private        View                        mButtonLayer;
    private        View                        mIconStandars;
    private        View                        mIconHybrid;
    private        View                        mIconStreetView;
    private        View                        media;
    private        RelativeLayout              favorite;
    private        float                       mdistance;
    private        Overlay                     nSMarker;
    private        Overlay                     nEMarker;
    private        Marker                      bicycle_marker;
    private        Polyline                    pathed_marker;
    private        List<Overlay>               kMarkers            = new ArrayList<Overlay>();

    private ArrayList<LatLng> mPath;
    private LatLng            start_latlng;

    String startTime;
    private long   mStartTime;
    private long   mEndTime;

    Handler mHandler;

    private BleService         bleService;
    private String             deviceAddress;
    private BleServicesAdapter gattServiceAdapter;
    private BleSensor<?>       heartRateSensor;

    String ur_url;
    String ur_name;
    String urid;
    String fmpsid;

    private LocationManager mLocationManager = null;
    private float mCurrentDistance = -1;
    private ADMapUtility mMapUtility = null;
    private ImageView mImageViewStreet = null;

    private List<LatLng>    lm    = new ArrayList<LatLng>();
    private float           mTargetDistance    = 0;

    private ImageView mButtonStart   = null;
    private ImageView mButtonStart1  = null;
    private ImageView mButtonPause   = null;
    private ImageView mButtonStop    = null;
    private ImageView mButtonBack    = null;
    private boolean   mIsFirstStart = true;
    private TextView mTextViewBarDistance = null;

    private LatLng     iamhere_b              = null;
    private LatLng iamhere = null;
    private String area = "\u5168\u570b";
    private Timer                 mRefreshUI        = null;
    private boolean               mIncline          = true;
    private boolean               mSportData        = true;
    private boolean               mLayer            = true;
    private boolean               mMediamode        = true;
    private boolean               mStart            = false;
    private boolean               mPause            = false;

    private List<ADPathPoint>   mPathPoints01 = new ArrayList<ADPathPoint>();

    private List<Map<String, String>> mPlaces           = new ArrayList<Map<String, String>>();
    private SimpleAdapter             mSimpleAdapter    = null;
    private ListView                  mPlaceListView    = null;
    private PoiSearch                 mPoiSearch        = null;
    private SuggestionSearch          mSuggestionSearch = null;
    private ArrayAdapter<String>      sugAdapter        = null;

    SensorManager sensorManager;

    private Date time = new Date();

    private Date nextTime = new Date();
    FragmentActivity        mContext = null;
    private boolean firstRun = true;
    private boolean mIsFirstZoomTo = true;
    private TextureMapView mMapView;
    AudioManager audiomanage;
    private int distanceCount = 0;
    private BaiduMap mMap;
    
    LatLng nodeLocation = null;
    String   nodeTitle = null;
    RouteLine              route         = null;
    OverlayManager         routeOverlay  = null;
    int nodeIndex = -1;
    ArrayList<ArrayList<String>> alnE = new ArrayList<ArrayList<String>>();
    String mpsid;
    String mpsSubject;
    String mpsKM;
    Handler handler = new Handler();

    float    target;

    ListView listView;
    TextView mapFavoriteTitleTV;
    Adapter_media_favorite adapter;

    LinearLayout menu;
    LinearLayout menu2;
    RelativeLayout menu_img;
    LinearLayout menu1;
    int cgWeb = 1;
    TextView web1, web2,web3,web4;
    TextView vedio1,vedio2,vedio3;
    TextView txt1, tv2, tv11;
    TextView textView253,textView299,textView301;
    int whichMedia = 0;
    boolean mediastate = true;
    VideoView video,videoView2;
    ImageView play;
    SeekBar sb,sb2;
    LinearLayout llViedoTitle,llWebTitle;
    WebView webView2;
    View progressrl01;

    ProgressDialog progressBar;
    boolean selectstate = true;
    boolean TopDefauut = false;

    SharedPreferences settings;

    private boolean isConnected = false;
    String  btHrcValue = "0";

    /**
     * Keeps the user from dragging the seek bar: a touch change is reset to the starting progress.
     */
    SeekBar.OnSeekBarChangeListener ghj = new SeekBar.OnSeekBarChangeListener() {
        int originalProgress;

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // The position is captured when the touch starts, so every drag step returns to the
            // same value.
            originalProgress = seekBar.getProgress();
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                // setProgress from code reports fromUser as false, so this reset does not trigger
                // itself again.
                seekBar.setProgress(originalProgress);
            }
        }
    };
    Handler reHandler;
    String resultNEWRE = "";
    int modei =0;
    boolean bDataSaved = false;
    String ordernameaa = "";
    int count = 0;

    public LocationClient locationClient = null;

    /**
     * Centers the map on the first location fix, then stops listening.
     */
    public BDLocationListener myListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null fix is ignored and the listener stays registered, so the next fix is still
            // used to center the map.
            if(location!=null){
                MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius()).direction(100.0f)
                        .latitude(location.getLatitude()).longitude(location.getLongitude()).build();
                // mMap must already exist when the first fix arrives.
                mMap.setMyLocationData(locData);
                // The map animates to the fix at zoom 16. The shown direction is fixed at 100
                // degrees rather than taken from the fix.
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(
                        new LatLng(location.getLatitude(), location.getLongitude()), 16.0f);
                mMap.animateMapStatus(u);
                // Unregistering after the first fix means later movement does not re-center the
                // map over the user's own panning.
                locationClient.unRegisterLocationListener(myListener);
            }
        }
    };

    int maxPulse = 0;
    int maxRpm = 0;
    double da001 = 0.0;
    int degree002A = 0;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED.equals(action)) {

                System.out.println("BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED");

            } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {

                // Only the bike's saved address ("nowbtmac") raises the disconnect dialog. A drop
                // of the device saved under "DEVICEADDRESS" instead clears the heart rate and
                // schedules reRunnable.
                if(settings.getString("nowbtmac","").equals(device.getAddress())){
                    Bluebit.writeToFile("BluetoothDevice.ACTION_ACL_DISCONNECTED", null);
                    ShowMsgDialog();	// 斷開
                }else if(settings.getString("DEVICEADDRESS","").equals(device.getAddress())){
                    // 從手機解除配對
                    btHrcValue="0";
                    // A new Handler is made on every such disconnect and reRunnable runs 1000 ms
                    // later. Repeated disconnects each queue their own run.
                    reHandler = new Handler();
                    reHandler.postDelayed(reRunnable, 1000);
                }
            }else if(action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)){
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                        BluetoothAdapter.ERROR);
                // Only STATE_OFF is acted on. Turning on and the other intermediate states fall
                // through to the empty default.
                switch(state){
                    case BluetoothAdapter.STATE_OFF:
                        ShowMsgDialog();	// 直接關藍芽
                        break;
                    default:
                        break;
                }

            } else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {

            }else if (Intent.ACTION_HEADSET_PLUG.equals(action)) {

                // Headset plug events are handled only while the controller's service state is 2
                // or 5 and it uses the wire link. In every other state, plugging or unplugging
                // changes nothing.
                if (ADSpinningBikeController.getInstance().getServiceState() == 2 ||
                        ADSpinningBikeController.getInstance().getServiceState() == 5) {
                    if(ADSpinningBikeController.getInstance().isComWire()){
                        // The broadcast's "state" extra is 1 when a headset is plugged in and 0
                        // when it is removed. A missing extra counts as removed and stops wire
                        // communication.
                        if (intent.getIntExtra("state", 0) == 1) {
                            ADSpinningBikeController.getInstance().startComwireComm();
                        } else {
                            ADSpinningBikeController.getInstance().stopComwireComm();
                        }
                    }
                }
            }
        }
    };

    ProgressDialog mProgressDialog = null;
    int i = 1;
    int flaggg = 0;

    AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Each alnE row is read by index: 0 is the id passed to GetData and kept in mpsid, 1
			// is the subject and 3 is the distance text. A row needs at least four entries.
			new GetData().execute(alnE.get(position).get(0));
            mpsid = alnE.get(position).get(0);
            mpsSubject = alnE.get(position).get(1);
            mpsKM = alnE.get(position).get(3);

            String targetValue = alnE.get(position).get(3);

            // The localized kilometre unit or a plain "km" selects this branch. Any other text is
            // treated as miles below.
            if (targetValue.contains(getString(R.string.favorKM)) || targetValue.contains("km")) {
                String[] targetValue1;
                // split takes a regular expression, so the fallback to the plain unit runs only if
                // the resource string is not a valid pattern.
                try {
                    targetValue1 = targetValue.split(getString(R.string.favorKM));
                } catch (Exception e) {
                    targetValue1 = targetValue.split("km");
                }

                // Only the part before the unit is parsed, and a decimal comma becomes a dot. For
                // example, "12,5 km" gives "12,5 ", then "12.5 ", then 12.5. parseFloat ignores
                // the trailing space. The value stays in the unit shown and is not converted. Text
                // with no number before the unit throws NumberFormatException.
                target = Float.parseFloat(targetValue1[0].replace(",", "."));

            } else {
                String[] targetValue1;
                try {
                    targetValue1 = targetValue.split(getString(R.string.favorMi));
                } catch (Exception e) {
                    targetValue1 = targetValue.split("mi");
                }

                target = Float.parseFloat(targetValue1[0].replace(",", "."));
            }
            // The flag is set only after target has been parsed. A parse failure leaves it
            // unchanged.
            TopDefauut = true;
        }
    };

    int iqq = 0;

    Runnable setsb = new Runnable() {
        @Override
        public void run() {
            // Playback starts before the update loop, so the first tick already reads a running
            // position. Posting setsb twice would run two loops in parallel.
            video.start();
            handler.post(updatesb);
        }
    };

    /**
     * Mirrors the video position on the seek bar once a second.
     */
    Runnable updatesb = new Runnable() {
        @Override
        public void run() {
            // The maximum is read again on every tick, so the bar picks up the duration once the
            // video reports it.
            sb.setMax(video.getDuration());
            sb.setProgress(video.getCurrentPosition());
            // The runnable reposts itself every 1000 ms. It keeps running until it is removed from
            // handler.
            handler.postDelayed(updatesb, 1000);
        }
    };

    /**
     * Dims a view while it is pressed.
     */
    View.OnTouchListener downtsp = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                v.setAlpha(0.5f);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // Any event other than a press restores full opacity, including a move, so the
                // dimming lasts only until the finger moves or lifts.
                v.setAlpha(1f);
            } else {
                v.setAlpha(1f);
            }
            // Returning false leaves the event unconsumed, so the view's click handling still
            // runs.
            return false;
        }
    };

    String MY_MESSAGE = "com.giant.gamemodeMessage";
    MyReceiver myReceiver = new MyReceiver();
    boolean[] isEndflagarray = { false, false, false, false, false };
    boolean Gamemode = false;
    Map<String, String> ordername = new HashMap<String, String>();
    int drivesize = 26;
    boolean flag = true;
    int counttt = 10;
    Handler handler5c = new Handler();

    AlertDialog dialog;

    int mCalories;double mDistance;

    String startTime2,endTime;

    TextView mTV_SpeedUnit;
    TextView mTV_DistanceUnit;
    TextView mTV_CaloriesUnit;
}
