/*
 * Runs a map-based indoor cycling session. The user picks or downloads a route, and a Baidu
 * driving search or a densified point list turns it into mPath with the length in mTargetDistance.
 * A one-second Timer (RefreshUI, then UpdateUI) reads ADSpinningBikeController sport data and
 * moves a runner marker and a ridden polyline along mPath in proportion to distance over target.
 * The shared fields kMarkers, mPath, mPathPoints01 and mTargetDistance connect the route loaders,
 * the route callbacks and the update loop, so a route result must arrive before a start. Side
 * panels host a WebView browser with saved links, a VideoView player, a race view fed by
 * broadcasts and an optional BLE heart-rate link. Every session ends in saveData, which snapshots
 * the map and opens the result screen once.
 */
package quaveza.giant.com.joroto.baidu;
import android.annotation.SuppressLint;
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
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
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
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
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
import android.widget.SeekBar.OnSeekBarChangeListener;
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
import quaveza.giant.com.joroto.MainActivity;
import quaveza.giant.com.joroto.R;
import quaveza.giant.com.joroto.change;

import com.api.ADSpinningBikeController;
import com.api.ADWorkoutSummary;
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
import com.cynovia.cyapi.ADSportData;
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
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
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

/**
 * Implements the map utility, route search, POI and suggestion search, popup menu, media player
 * and orientation sensor callbacks, so each SDK reports its results straight to this activity.
 */
public class ADGymCenterBaiduMapActivityIBF
    extends AppCompatActivity
    implements ADMapUtilityListener, OnGetRoutePlanResultListener, PopupMenu.OnMenuItemClickListener,
               OnGetSuggestionResultListener, OnGetPoiSearchResultListener,
               MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener,
               SensorEventListener {

    /**
     * 0 while the video is paused and 1 while it plays. The play button, the media tab, the seek
     * bar and onCompletion all read and flip it. Being static, the value is shared by every
     * instance of this activity.
     */
    public  static  int              playpause   = 0;

    EditText Edit;
    /**
     * Race bars and name labels. MyReceiver pairs them with message entries by order: entry 0 uses
     * SeekBar05/TextView05, 1 uses SeekBar03/TextView04, 2 uses SeekBar02/TextView02, 3 uses
     * SeekBar01/TextView01 and 4 uses SeekBar04/TextView03.
     */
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
    /**
     * Averages and maxima handed to the result screen. UpdateUI counts a sample only when the
     * reading is above zero, so idle seconds do not pull an average down.
     */
    int avgPulse;
    int avgRpm;
    double avgSpeedNumber;
    MyAsyncTask001 ayt001;
    MyAsyncTask002 ayt002;
    TextView bars_garmin;
    Button button23;
    Button buttonlocate;
    /**
     * countX and sumX are the number of counted samples and their total behind each avgX. UpdateUI
     * adds at most one sample per tick for each metric.
     */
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
    /**
     * Stored truncated to two decimals, because UpdateUI writes (int)(speed*100)/100. For example
     * 31.479 becomes 31.47.
     */
    double maxSpeed;
    int maxVolume;
    RelativeLayout re1;
    LinearLayout save;
    double screenInches;
    /**
     * Columns 1 and 2 of the row picked in the itemListenerGarmin list.
     */
    String sport;
    String startTimeGarmin;
    double sumPulse;
    double sumRpm;
    double sumSpeedNumber;
    /**
     * The browser's base address, set by the home button or typed into et1. onKeyDown reloads it
     * when the WebView history is back at its second entry.
     */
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
    /**
     * Created by the first updateRunnerLocation call outside race mode and then only moved or
     * re-pointed, so at most one runner marker and one ridden line exist at a time.
     */
    private        Marker                      bicycle_marker;
    private        Polyline                    pathed_marker;
    /**
     * Overlays in a fixed order: index 0 is the hidden placeholder from initRunnerMarker, index 1
     * is the start, index 2 is the end, and higher indices are pass-by points. getDirectionPath
     * and the start handlers depend on this order, so every rebuild clears the list and calls
     * initRunnerMarker first.
     */
    private        List<Overlay>               kMarkers            = new ArrayList<Overlay>();

    /**
     * Dense point list of the active route. The runner position is picked by index, so the list
     * length sets how finely the marker steps along the route.
     */
    private ArrayList<LatLng> mPath;
    private LatLng            start_latlng;

    String startTime;
    /**
     * Wall-clock start and end of the session in milliseconds. The first start sets mStartTime,
     * and saveData sets mEndTime.
     */
    private long   mStartTime;
    private long   mEndTime;

    Handler mHandler;

    /**
     * Bound through serviceConnection only when the isHRCBt preference is set. It is null until
     * the service connects and again after onDestroy or a service disconnect.
     */
    private BleService         bleService;
    private String             deviceAddress;
    private BleServicesAdapter gattServiceAdapter;
    private BleSensor<?>       heartRateSensor;

    /**
     * Name and address sent by MyAsyncTask1 when the user saves the current page.
     */
    String ur_url;
    String ur_name;
    String urid;
    /**
     * Id of the list row chosen for deletion on a long press. MyAsyncTask002 and
     * MyAsyncTaskDelGarminMap send it to the server.
     */
    String fmpsid;

    private LocationManager mLocationManager = null;
    /**
     * Last rounded distance that moved the runner. It starts at -1, so the first positive reading
     * always differs and triggers a move.
     */
    private float mCurrentDistance = -1;
    /**
     * Created once in onWindowFocusChanged, after the street view image has a measured size. The
     * layer buttons and updateRunnerLocation call it.
     */
    private ADMapUtility mMapUtility = null;
    private ImageView mImageViewStreet = null;

    /**
     * POI coordinates kept index-aligned with mPlaces. The list click uses the row id as an index
     * into this list.
     */
    private List<LatLng>    lm    = new ArrayList<LatLng>();
    /**
     * Route length in km, set by the route callbacks and by GetGarminData. UpdateUI ends the
     * session when the bike distance reaches it, and the runner ratio divides by it.
     */
    private float           mTargetDistance    = 0;

    private ImageView mButtonStart   = null;
    private ImageView mButtonStart1  = null;
    private ImageView mButtonPause   = null;
    private ImageView mButtonStop    = null;
    private ImageView mButtonBack    = null;
    /**
     * True until the first start. Every start path takes the full setup branch once and the resume
     * branch afterwards, and onBackPressed leaves the screen only while this is still true.
     */
    private boolean   mIsFirstStart = true;
    private TextView mTextViewBarDistance = null;

    /**
     * The previous and current runner points on mPath, both updated by updateRunnerLocation.
     */
    private LatLng     iamhere_b              = null;
    private LatLng iamhere = null;
    private String area = "\u5168\u570b";
    /**
     * The one-second Timer that drives UpdateUI. saveData and onDestroy cancel it and set it to
     * null.
     */
    private Timer                 mRefreshUI        = null;
    /**
     * Panel toggles. For mLayer, mSportData and mMediamode, true means the panel is closed and the
     * next tap opens it. Opening one panel resets the others to true.
     */
    private boolean               mIncline          = true;
    private boolean               mSportData        = true;
    private boolean               mLayer            = true;
    private boolean               mMediamode        = true;
    /**
     * Set by each start path and cleared by UpdateUI on the first tick where the bike runs with
     * nonzero time. While it is set, the stop and pause buttons stay disabled.
     */
    private boolean               mStart            = false;
    /**
     * Set by the pause button and cleared by UpdateUI once the controller reports status 2. That
     * tick re-enables stop.
     */
    private boolean               mPause            = false;

    /**
     * Per-point cumulative distance in meters and bearing in degrees. onGetDrivingRouteResult
     * fills it index-aligned with mPath, and the street view lookup uses it.
     */
    private List<ADPathPoint>   mPathPoints01 = new ArrayList<ADPathPoint>();

    /**
     * Rows for the place list; each map holds placeName and placeDescription.
     */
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
    /**
     * Makes the first UpdateUI tick zero the static ADSportData.mDistance. updateDistanceTextView
     * does the same while this is still true.
     */
    private boolean firstRun = true;
    /**
     * Makes moveToCurrentLocation zoom to 15 on its first call. Later calls pass -1 instead.
     */
    private boolean mIsFirstZoomTo = true;
    private TextureMapView mMapView;
    AudioManager audiomanage;
    /**
     * updateDistanceTextView shows 0.0 for its first ten calls and the live distance after that.
     */
    private int distanceCount = 0;
    private BaiduMap mMap;
    
    LatLng nodeLocation = null;
    String   nodeTitle = null;
    /**
     * The route line from the last successful driving search and the overlay that draws it.
     */
    RouteLine              route         = null;
    OverlayManager         routeOverlay  = null;
    int nodeIndex = -1;
    /**
     * Rows of the route list shown last. Column 0 is always the route id, and the click handlers
     * read further columns by index, so each list must keep its own column order.
     */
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
    /**
     * 1 while the video side of the media panel is in front and 0 while the browser is. The media
     * tab resumes playback only when it is 1.
     */
    int cgWeb = 1;
    TextView web1, web2,web3,web4;
    TextView vedio1,vedio2,vedio3;
    TextView txt1, tv2, tv11;
    TextView textView253,textView299,textView301;
    /**
     * 0 for video and 1 for audio, as picked in the media chooser. The race countdown sets it to
     * 19333, which turns the sport-data button into a three-step view cycle and keeps it from
     * pausing the video.
     */
    int whichMedia = 0;
    /**
     * True while the media menu is closed. The txt1 button flips it, and every menu action resets
     * it to true.
     */
    boolean mediastate = true;
    VideoView video,videoView2;
    ImageView play;
    SeekBar sb,sb2;
    LinearLayout llViedoTitle,llWebTitle;
    WebView webView2;
    View progressrl01;

    ProgressDialog progressBar;
    /**
     * Chooses which menu txt1 opens: true gives the video controls, false gives the browser
     * toolbar.
     */
    boolean selectstate = true;
    /**
     * Set when a route is picked from a list. saveData then reports whether the ridden distance
     * reached target, and clears it.
     */
    boolean TopDefauut = false;

    SharedPreferences settings;

    /**
     * GATT link state from gattUpdateReceiver. reRunnable stops retrying once it is true.
     */
    private boolean isConnected = false;
    /**
     * Last heart-rate text from the BLE service. "0" means no reading, and UpdateUI then falls
     * back to the bike's own pulse.
     */
    String  btHrcValue = "0";

    /**
     * Keeps the user from dragging the seek bar: a touch change is reset to the starting progress.
     */
    SeekBar.OnSeekBarChangeListener ghj = new SeekBar.OnSeekBarChangeListener() {
        // Progress when the touch began, restored on every user change so the thumb cannot be
        // dragged.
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
    Handler reHandler;
    /**
     * Race route JSON that onResume takes from preferences. The countdown parses it at five
     * seconds.
     */
    String resultNEWRE = "";
    /**
     * Step of the race view cycle. 0 hides the map and data, 1 shows the data and race bars, and 2
     * shows the map and wraps back to 0.
     */
    int modei =0;
    /**
     * Latched by saveData, so the result screen opens once even if the target check, the stop
     * button and the disconnect dialog all call it.
     */
    boolean bDataSaved = false;
    /**
     * Finishing place looked up from ordername by user id. saveData stores it and passes it to the
     * result screen.
     */
    String ordernameaa = "";
    int count = 0;

    /**
     * Created fresh on each locate tap. onDestroy stops it.
     */
    public LocationClient locationClient = null;

    /**
     * Centers the map on the first location fix, then stops listening.
     */
    public BDLocationListener myListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if(location!=null){
                // The direction is fixed at 100 degrees; only accuracy and position come from the
                // fix.
                MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius()).direction(100.0f)
                        .latitude(location.getLatitude()).longitude(location.getLongitude()).build();
                mMap.setMyLocationData(locData);
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(
                        new LatLng(location.getLatitude(), location.getLongitude()), 16.0f);
                mMap.animateMapStatus(u);
                // After the first fix the listener is removed, so the map jumps once and does not
                // follow later updates. The client itself keeps running until stop.
                locationClient.unRegisterLocationListener(myListener);
            }
        }
    };

    /**
     * Kept across ticks by UpdateUI and sent as maxPulse and maxRpm.
     */
    int maxPulse = 0;
    int maxRpm = 0;
    double da001 = 0.0;
    /**
     * Bearing of the current path segment, truncated to whole degrees by getBasePathPointIndex and
     * passed to the street view request.
     */
    int degree002A = 0;

    /**
     * Reacts to Bluetooth link loss, adapter shutdown and headset plug events. Losing the bike
     * link or the adapter ends the session through ShowMsgDialog.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // A disconnect request is only logged; a completed disconnect is handled in the next
            // branch.
            if (BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED.equals(action)) {

                System.out.println("BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED");

            } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {

                // Only the address stored under nowbtmac opens the disconnect dialog. The address
                // stored under DEVICEADDRESS instead clears the heart-rate value and starts the
                // reconnect loop one second later.
                if(settings.getString("nowbtmac","").equals(device.getAddress())){
                    Bluebit.writeToFile("BluetoothDevice.ACTION_ACL_DISCONNECTED", null);
                    ShowMsgDialog();	// 斷開
                }else if(settings.getString("DEVICEADDRESS","").equals(device.getAddress())){
                    // 從手機解除配對
                    btHrcValue="0";
                    reHandler = new Handler();
                    reHandler.postDelayed(reRunnable, 1000);
                }
            }else if(action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)){
                // Turning the adapter off ends the session through the same dialog as a lost link.
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                        BluetoothAdapter.ERROR);
                switch(state){
                    case BluetoothAdapter.STATE_OFF:
                        ShowMsgDialog();	// 直接關藍芽
                        break;
                    default:
                        break;
                }

            } else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {

            }else if (Intent.ACTION_HEADSET_PLUG.equals(action)) {

                // Only when the controller reports service state 2 or 5 and uses a wired link:
                // plugging in starts that link's communication and unplugging stops it.
                if (ADSpinningBikeController.getInstance().getServiceState() == 2 ||
                        ADSpinningBikeController.getInstance().getServiceState() == 5) {
                    if(ADSpinningBikeController.getInstance().isComWire()){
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

    /**
     * Chooses a route from the default list. GetData loads its points, and column 3 gives the
     * target distance once the unit word is split off. For a value of "3,2" followed by the km
     * unit word, the first piece is "3,2", which becomes 3.2.
     */
    AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The download runs in the background, so the fields below are set before its result
			// redraws the map.
			new GetData().execute(alnE.get(position).get(0));
            mpsid = alnE.get(position).get(0);
            mpsSubject = alnE.get(position).get(1);
            mpsKM = alnE.get(position).get(3);

            String targetValue = alnE.get(position).get(3);

            // The localized km word or plain "km" both count as kilometres; any other value goes
            // to the miles branch.
            if (targetValue.contains(getString(R.string.favorKM)) || targetValue.contains("km")) {
                String[] targetValue1;
                try {
                    // split takes a regular expression. The catch falls back to the plain ASCII
                    // unit if the resource text is not a valid pattern.
                    targetValue1 = targetValue.split(getString(R.string.favorKM));
                } catch (Exception e) {
                    targetValue1 = targetValue.split("km");
                }

                // The comma is turned into a dot so values written with a decimal comma parse.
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
            // Makes saveData compare the ridden distance with target when the session ends.
            TopDefauut = true;
        }
    };

    int iqq = 0;

    /**
     * Starts playback and begins the once-a-second seek bar updates. Every play action posts this
     * runnable, so they all share one entry point.
     */
    Runnable setsb = new Runnable() {
        @Override
        public void run() {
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
            sb.setMax(video.getDuration());
            sb.setProgress(video.getCurrentPosition());
            // Re-posts itself every second until a pause removes the callback.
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
                v.setAlpha(1f);
            } else {
                v.setAlpha(1f);
            }
            // Returning false leaves the event to the view, so its click listener still fires.
            return false;
        }
    };

    /**
     * Action of the race broadcasts. The countdown registers myReceiver for it in race mode only.
     */
    String MY_MESSAGE = "com.giant.gamemodeMessage";
    MyReceiver myReceiver = new MyReceiver();
    /**
     * One slot per finishing place. MyReceiver takes the first free slot when a racer comes within
     * 0.1 km of target, so ordername maps racer ids to places "1" to "5" in arrival order.
     */
    boolean[] isEndflagarray = { false, false, false, false, false };
    boolean Gamemode = false;
    Map<String, String> ordername = new HashMap<String, String>();
    /**
     * Text size for the labels drawn on race thumbs: 17 on tablets and 26 otherwise, set in
     * onCreate.
     */
    int drivesize = 26;
    /**
     * Makes the map and mode setup in onResume run on the first resume only.
     */
    boolean flag = true;
    /**
     * Countdown seconds. onResume posts the first tick after one second, so the route loads on the
     * sixth tick and the session starts on the eleventh.
     */
    int counttt = 10;
    Handler handler5c = new Handler();

    AlertDialog dialog;

    int mCalories;double mDistance;

    String startTime2,endTime;

    TextView mTV_SpeedUnit;
    TextView mTV_DistanceUnit;
    TextView mTV_CaloriesUnit;

    /**
     * Per-racer map overlays indexed by entry order 0 to 4. gameupdateRunnerLocation moves the
     * marker in a slot and replaces its line.
     */
    Polyline[] polyline = new Polyline[5];
    PolylineOptions[] plo = new PolylineOptions[5];
    Marker[] gmnewMarker = new Marker[5];
    double[] mLastUpdateDistance1 = {0, 0, 0, 0, 0};
    /**
     * Runner icon for each race slot, using the same index as gmnewMarker.
     */
    int[] rdarrays = {R.drawable.gym_center_plan_route_icon_grb01,
            R.drawable.gym_center_plan_route_icon_grb02,
            R.drawable.gym_center_plan_route_icon_grb03,
            R.drawable.gym_center_plan_route_icon_grb04,
            R.drawable.gym_center_plan_route_icon_grb05};

    // Countdown ticking once a second: loads the route at 5, starts the session at 0.
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            // Only race mode ("gomap" 5) shows the seconds. Mode "1" keeps the loading text that
            // onResume set.
            if (settings.getString("gomap", "0").equals("5")) {
                textView253.setText(counttt + "");
            }

            // At zero, both modes run the same start sequence as the start buttons and then store
            // "gomap" as "0", so the saved mode is used once.
            if (counttt == 0) {
                if (settings.getString("gomap", "0").equals("1")) {
                    try {
                if (mIsFirstStart) {
                    buttonlocate.setVisibility(View.GONE);
                    mInfoBar.setVisibility(View.VISIBLE);
                    img.setBackgroundColor(Color.parseColor("#000000"));

                    // Mode "1" first start: the controller starts with the saved gear ratio, the
                    // UI timer begins and both start times are recorded.
                    setUpAPI();

                    Date now = new Date();
                    mStartTime = now.getTime();

                    ADSpinningBikeController.getInstance()
                            .setHeartRateSensorType(0);
                    ADSpinningBikeController.getInstance().start(0, 0, 0, 0,
                            settings.getFloat("gearRatioNum", 1.00f));

                    mRefreshUI = new Timer();
                    // Runs RefreshUI at once and then every 1000 ms. The task hands each tick to
                    // the UI thread.
                    mRefreshUI.schedule(new RefreshUI(), 0, 1000);

                    // startTime is local time with the AM/PM marker before the hour, used in the
                    // result time range. startTime2 is the same moment in GMT.
                    SimpleDateFormat dateformat2 = new SimpleDateFormat("yyyy-MM-dd aaHH:mm");
                    startTime = dateformat2.format(new Date());

                    SimpleDateFormat dateformat3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    dateformat3.setTimeZone(TimeZone.getTimeZone("GMT"));
                    startTime2 = dateformat3.format(new Date());

                    // From here the first two overlays are locked. With fewer than two overlays
                    // the casts throw, and the catch still marks the session as started with every
                    // button disabled.
                    mIsFirstStart = false;
                    ((Marker) kMarkers.get(0)).setDraggable(false);
                    ((Marker) kMarkers.get(1)).setDraggable(false);
                    mButtonStop.setVisibility(View.VISIBLE);

                    updateDistanceTextView();
                    mTextViewBarDistance.setVisibility(View.VISIBLE);
                    // All three buttons stay disabled until UpdateUI sees the bike running and
                    // enables stop and pause.
                    mButtonStart.setEnabled(false);
                    mButtonPause.setEnabled(false);
                    mButtonStop.setEnabled(false);
                    mStart = true;

                    View selectmode = findViewById(R.id.selectmode);
                    selectmode.setVisibility(View.GONE);
                    findViewById(R.id.selectMapListRl).setVisibility(View.GONE);
                    findViewById(R.id.bars_garmin).setVisibility(View.GONE);
                    findViewById(R.id.rlv001).setVisibility(View.VISIBLE);
                    findViewById(R.id.rlv002).setVisibility(View.VISIBLE);
                    // Places the runner at the first path point, which needs mPath from a route
                    // result.
                    updateRunnerLocation(0.0f);

                } else {
                    mStart = true;
                    // Later starts resume the paused controller instead of starting it again.
                    ADSpinningBikeController.getInstance().resumeStart();

                    mButtonStart.setEnabled(false);
                    mButtonPause.setEnabled(false);
                    mButtonStop.setEnabled(false);


                }
                mButtonStart1.setImageResource(R.drawable.startde);
                mButtonPause.setImageResource(R.drawable.ss11);
                    } catch (Exception e) {
                        mStart = true;
                        mButtonStart.setEnabled(false);
                        mButtonPause.setEnabled(false);
                        mButtonStop.setEnabled(false);
                    }
                mButtonStart1.setImageResource(R.drawable.startde);
                mButtonPause.setImageResource(R.drawable.ss11);
                // Clearing the long-click listener keeps the route from being edited once riding
                // begins.
                mMap.setOnMapLongClickListener(null);
                settings.edit().putString("gomap", "0").commit();
                }

                else if (settings.getString("gomap", "0").equals("5")) {

                    // The value 19333 switches the sport-data button to the race view cycle.
                    whichMedia = 19333;
                    IntentFilter filter_dynamic = new IntentFilter();
                    filter_dynamic.addAction(MY_MESSAGE);
                    // myReceiver is registered only on this path. onDestroy unregisters it inside
                    // a try because the other modes never register it.
                    registerReceiver(myReceiver, filter_dynamic);

                    // Race mode shows the race bars and data panel and hides the stop button for
                    // the whole ride.
                    progressrl01.setVisibility(View.VISIBLE);
                    mButtonStop.setVisibility(View.GONE);
                    TextView txt5 = (TextView) findViewById(R.id.txt5);
                    txt5.setVisibility(View.VISIBLE);
                    findViewById(R.id.mapmode).setVisibility(View.VISIBLE);
                    mSportDataItem.setVisibility(View.VISIBLE);

                    try {
                if (mIsFirstStart) {
                    buttonlocate.setVisibility(View.GONE);
                    mInfoBar.setVisibility(View.VISIBLE);
                    img.setBackgroundColor(Color.parseColor("#000000"));

                    setUpAPI();

                    Date now = new Date();
                    mStartTime = now.getTime();

                    ADSpinningBikeController.getInstance()
                            .setHeartRateSensorType(0);
                    ADSpinningBikeController.getInstance().start(0, 0, 0, 0,
                            settings.getFloat("gearRatioNum", 1.00f));

                    mRefreshUI = new Timer();
                    mRefreshUI.schedule(new RefreshUI(), 0, 1000);

                    SimpleDateFormat dateformat2 = new SimpleDateFormat("yyyy-MM-dd aaHH:mm");
                    startTime = dateformat2.format(new Date());

                    SimpleDateFormat dateformat3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    dateformat3.setTimeZone(TimeZone.getTimeZone("GMT"));
                    startTime2 = dateformat3.format(new Date());


                    mIsFirstStart = false;
                    ((Marker) kMarkers.get(0)).setDraggable(false);
                    ((Marker) kMarkers.get(1)).setDraggable(false);
                    mButtonStop.setVisibility(View.VISIBLE);

                    updateDistanceTextView();
                    mTextViewBarDistance.setVisibility(View.VISIBLE);
                    mButtonStart.setEnabled(false);
                    mButtonPause.setEnabled(false);
                    mButtonStop.setEnabled(false);
                    mStart = true;

                    View selectmode = findViewById(R.id.selectmode);
                    selectmode.setVisibility(View.GONE);
                    findViewById(R.id.selectMapListRl).setVisibility(View.GONE);
                    findViewById(R.id.bars_garmin).setVisibility(View.GONE);
                    findViewById(R.id.rlv001).setVisibility(View.VISIBLE);
                    findViewById(R.id.rlv002).setVisibility(View.VISIBLE);
                    updateRunnerLocation(0.0f);

                } else {
                    mStart = true;
                    ADSpinningBikeController.getInstance().resumeStart();

                    mButtonStart.setEnabled(false);
                    mButtonPause.setEnabled(false);
                    mButtonStop.setEnabled(false);

                }
                mButtonStart1.setImageResource(R.drawable.startde);
                mButtonPause.setImageResource(R.drawable.ss11);
                    } catch (Exception e) {
                        mStart = true;
                        mButtonStart.setEnabled(false);
                        mButtonPause.setEnabled(false);
                        mButtonStop.setEnabled(false);
                    }
                mButtonStart1.setImageResource(R.drawable.startde);
                mButtonPause.setImageResource(R.drawable.ss11);
                mMap.setOnMapLongClickListener(null);
                // Set again after the try, so a failed setup still counts as started.
                mIsFirstStart = false;
                settings.edit().putString("gomap", "0").commit();
                }

                // Since this branch does not re-post, removing the callback ends the countdown for
                // good.
                textView253.setVisibility(View.GONE);
                handler5c.removeCallbacks(runnable);
            } else {
                // Five seconds before the start the route is loaded. Mode "1" downloads it by the
                // saved id through GetData, and race mode parses resultNEWRE the same way GetData
                // parses its reply.
                if (counttt == 5) {
                    if (settings.getString("gomap", "0").equals("1")) {
                        new GetData().execute(new String[]{settings.getString("mpsid", "")});
                        mpsid = settings.getString("mpsid", "");
                    } else if (settings.getString("gomap", "0").equals("5")) {
                        try {
                            JSONArray jsonArray = new JSONArray(resultNEWRE);
                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                            // These two reads only check that the fields exist. A missing field
                            // throws into the catch, and no route is drawn.
                            jsonObject.getString("mpsSubject");
                            jsonObject.getString("mpsKM");
                            String MapInfo = jsonObject.getString("MapInfo");
                            JSONArray jsonArray01 = new JSONArray(MapInfo);

                            // The map and the list are cleared and the placeholder is added again,
                            // so index 0 is reserved before the route points are appended.
                            mMap.clear();
                            kMarkers.clear();
                            initRunnerMarker();
                            double latddd = 0.0;
                            double lngddd = 0.0;
                            for (int i = 0; i < jsonArray01.length(); i++) {
                                JSONObject jsonObject01 = jsonArray01.getJSONObject(i);
                                double mpssLatitude = jsonObject01.getDouble("mpssLatitude");
                                double mpssLongitude = jsonObject01.getDouble("mpssLongitude");
                                LatLng nkut = new LatLng(mpssLatitude, mpssLongitude);

                                MarkerOptions newOption;
                                Overlay newMarker;
                                // Every point gets a draggable marker. reloadMapObjects rebuilds
                                // them straight away as start, end and path markers.
                                newOption = new MarkerOptions().position(nkut)
                                        .title("起點")
                                        .anchor(0.263f, (0.758f))
                                        .draggable(true)
                                        .icon(BitmapDescriptorFactory
                                                .fromResource(R.drawable.icon_st));
                                newMarker = mMap.addOverlay(newOption);
                                kMarkers.add((newMarker));

                                // The map center is the midpoint of the first two points.
                                if (i < 2) {
                                    latddd = latddd + mpssLatitude;
                                    lngddd = lngddd + mpssLongitude;
                                }
                            }

                            // Rebuilds the markers and asks for a driving route. The result
                            // arrives later in onGetDrivingRouteResult.
                            reloadMapObjects();


                            LatLng mapCenter = null;
                            latddd = latddd / 2.0;
                            lngddd = lngddd / 2.0;
                            mapCenter = new LatLng(latddd, lngddd);

                            new MapStatus.Builder()
                                    .target(mapCenter).zoom(15).build();
                            favorite.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // From 10 the label shows 10 down to 1, the route loads when 5 is reached, and the
                // start runs on the tick that finds 0.
                counttt--;
                handler5c.postDelayed(this, 1000);
            }
        }
    };


    /**
     * On screens between 6.5 and 8.5 inches it applies the immersive flags again every ten seconds
     * and re-posts itself. onStop removes it.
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
     * Chooses a route from the list filled by MyAsyncTaskGarmin. GetGarminData downloads and
     * densifies its points, and the spinner stays up until reloadMapObjects dismisses it.
     */
    AdapterView.OnItemClickListener itemListenerGarmin = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            progressBar.show();
            new GetGarminData().execute(new String[]{alnE.get(position).get(0)});

            mpsid = alnE.get(position).get(0);

            sport = alnE.get(position).get(1);
            startTimeGarmin = alnE.get(position).get(2);

            // Makes saveData compare the ridden distance with target.
            TopDefauut = true;
        }
    };

    /**
     * Once bound, initializes the BLE service and connects to deviceAddress. If initialize fails,
     * the activity finishes.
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
            // Automatically connects to the device upon successful start-up
            // initialization.
            bleService.connect(deviceAddress);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            bleService = null;
        }
    };

    private final BroadcastReceiver gattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (BleService.ACTION_GATT_CONNECTED.equals(action)) {
                // reRunnable reads this flag to decide whether to keep reconnecting.
                isConnected = true;
            } else if (BleService.ACTION_GATT_DISCONNECTED.equals(action)) {
                isConnected = false;
            } else if (BleService.ACTION_GATT_SERVICES_DISCOVERED
                    .equals(action)) {
                // The adapter must be built before enableHeartRateSensor runs, because that method
                // reads the heart-rate characteristic from it.
                displayGattServices(bleService.getSupportedGattServices());
                enableHeartRateSensor();
            } else if (BleService.ACTION_DATA_AVAILABLE.equals(action)) {
                // Data broadcasts update btHrcValue, and UpdateUI shows it on the next tick.
                displayData(intent.getStringExtra(BleService.EXTRA_SERVICE_UUID),
                        intent.getStringExtra(BleService.EXTRA_TEXT));
            }
        }
    };

    /**
     * 設置全屏模式
     */
    private void hideSystemUI() {
        // The LAYOUT flags lay the content out as if the bars were hidden, so nothing shifts when
        // they hide. IMMERSIVE lets a swipe bring them back for a while.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /**
     * Builds the whole screen. It measures the display, sets orientation and units, wires the
     * volume, video and browser panels, sets up map search and the map, wires the start, pause and
     * stop buttons and the route list buttons, registers the Bluetooth receiver, and binds the
     * heart-rate service when isHRCBt is set. The map is set up before setUpLayer and its
     * siblings, because their handlers use mMap.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Race finishing places keyed by racer id, filled by MyReceiver and read by saveData.
        ordername = new HashMap<>();
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        //全螢幕
        Point pt = new Point();
        getWindowManager().getDefaultDisplay().getRealSize(pt);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The diagonal in inches comes from the real pixel size divided by dpi. For example
        // 1200x1920 px at 240 dpi gives sqrt(5² + 8²) ≈ 9.43, outside the 6.5 to 8.5 band, so the
        // bars stay visible.
        double x = Math.pow(pt.x / dm.xdpi, 2);
        double y = Math.pow(pt.y / dm.ydpi, 2);
        screenInches = Math.sqrt(x + y);

        mHandler = new Handler();
        if ((screenInches > 6.5) && (screenInches < 8.5)) {
            hideSystemUI();
            mHandler.removeCallbacks(maprunnable);
            mHandler.postDelayed(maprunnable, 10000);
        }
        // Every mode switch (gomap, view_km, view_cal, isHRCBt, Garmin_Mode) and the saved ids are
        // read from this one preferences file.
        settings = getSharedPreferences("Fit_HI_WAY", this.MODE_PRIVATE);

        //baidu
        SDKInitializer.initialize(getApplicationContext());
        // The Baidu SDK is initialized on the line before, because the layout inflates a
        // TextureMapView, which needs an initialized SDK.
        setContentView(R.layout.activity_mapmode_routessettingffb);
        ContentFragment.DISCONNECTED_CUT = true;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Tablets are held in landscape and draw smaller race labels; phones stay in portrait.
        if (ADApplication.isTablet(ADGymCenterBaiduMapActivityIBF.this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);

            drivesize = 17;
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            drivesize = 26;
        }

        //android5.0狀態列顏色
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.parseColor("#000000"));
        }

        mTV_CaloriesUnit = (TextView) findViewById(R.id.textView157);
        mTV_Calories = (TextView) findViewById(R.id.tv1);

        mTV_DistanceUnit = (TextView) findViewById(R.id.textView134);
        mTV_SpeedUnit = (TextView) findViewById(R.id.textView179);
        textView299 = (TextView) findViewById(R.id.textView299);

        // view_km 0 gives metric labels and any other value gives imperial. The readouts are
        // converted later through the change helpers.
        if (settings.getInt("view_km", 0) == 0) {
            mTV_DistanceUnit.setText(R.string.mapmode_execution_1r_txt8);
            mTV_SpeedUnit.setText(R.string.mapmode_execution_1c_txt12);
            textView299.setText(R.string.gametopm001);
        } else {
            mTV_DistanceUnit.setText(R.string.distance_imperial_unit);
            mTV_SpeedUnit.setText(R.string.speed_imperial_unit);
            textView299.setText(R.string.gametopm002);
        }


        if (settings.getInt("view_cal", 0) == 0) {
            mTV_CaloriesUnit.setText(getResources().getString(R.string.mapmode_execution_1c_txt11));
            mTV_Calories.setText(getResources().getString(R.string.mapmode_execution_3_txt3));

        } else {
            mTV_CaloriesUnit.setText(getResources().getString(R.string.systemset_txt18));
            mTV_Calories.setText(getResources().getString(R.string.systemset_txt17));
        }

        // The volume bar maps one to one onto the music stream's volume steps.
        audiomanage = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        sb2 = (SeekBar) findViewById(R.id.seekBar6);
        maxVolume = audiomanage.getStreamMaxVolume(AudioManager.STREAM_MUSIC);//獲取系統最大音量
        sb2.setMax(maxVolume);
        currentVolume = audiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);//獲取當前值
        sb2.setProgress(currentVolume);
        sb2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                audiomanage.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                currentVolume = audiomanage
                        .getStreamVolume(AudioManager.STREAM_MUSIC);//獲取當前值
                // After each change the bar is set to the level the stream reports back. Setting
                // the same value again does not notify the listener, so this does not loop.
                sb2.setProgress(currentVolume);
            }
        });

        // initialize  Views
        video = (VideoView) findViewById(R.id.videoView2);
        sb = (SeekBar) findViewById(R.id.seekBar7);
        // After a drag the video seeks to the thumb and resumes, unless the thumb was left exactly
        // at the end.
        sb.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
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
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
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

        // Shared spinner for page loads and route list downloads. It is cancelable, so the user
        // can close it while a request is still running.
        progressBar = new ProgressDialog(this);
        progressBar.setCancelable(true);
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar.setMessage(getResources().getString(R.string.toast_txt7));


        // The finish flag in a separate preferences file is reset to "0" for each new screen.
        // UpdateUI sets "1" when target is reached, and saveData then looks up the finishing
        // place.
        final SharedPreferences settingsadfgcyc = getSharedPreferences("adfgcyc", this.MODE_PRIVATE);
        settingsadfgcyc.edit().putString("settingsadfgcyc", "0").commit();

        WebSettings websettings = webView2.getSettings();
        // JavaScript is on for the pages loaded in the media panel, and they may open windows on
        // their own.
        websettings.setJavaScriptEnabled(true);
        websettings.setSupportZoom(false); //支持缩放
        websettings.setBuiltInZoomControls(false); //显示放大缩小 controler  false為無controler//true為有controler
        websettings.setJavaScriptCanOpenWindowsAutomatically(true);//自动打開窗口


        webView2.setVerticalScrollBarEnabled(false); //vertical scroll bar
        webView2.setHorizontalScrollBarEnabled(false); //horizontal scroll bar
        webView2.requestFocusFromTouch();

        webView2.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link loads inside this WebView and shows the spinner until onPageFinished
                // dismisses it.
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
            public void onFormResubmission(WebView view, final Message dontResend,
                                           final Message resend) {
                // Form data is posted again without asking the user.
                resend.sendToTarget();
            }
        });

        webView2.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // A page alert becomes a dialog that cannot be dismissed by tapping outside. OK
                // confirms the JsResult, so the page script continues only after the tap.
                new AlertDialog.Builder(ADGymCenterBaiduMapActivityIBF.this)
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

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // Returns true but never sends resultMsg back.
                return true;
            }
        });

        llViedoTitle = (LinearLayout) findViewById(R.id.llVideoTitle);
        llWebTitle = (LinearLayout) findViewById(R.id.llWebTitle);


        txt1.setOnTouchListener(downtsp);
        // Opens or closes the media menu. selectstate decides whether the video controls or the
        // browser toolbar come up.
        txt1.setOnClickListener(new OnClickListener() {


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

        buttonlocate = (Button) findViewById(R.id.buttonlocate);
        // Starts a new location request. Any previous client is stopped first, so only one client
        // reports fixes to myListener.
        buttonlocate.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mMap.setMyLocationEnabled(true);
                if (locationClient != null) {
                    locationClient.stop();
                }
                locationClient = new LocationClient(getApplicationContext()); // 申明LocationClient类
                locationClient.registerLocationListener(myListener); // 注册监听函数
                setLocationOption();
                locationClient.start();
            }

        });

        vedio3.setOnTouchListener(downtsp);
        // Switches the media panel to the browser. It loads the home page, pauses the video and
        // sets cgWeb to 0, so the media tab will not resume playback.
        vedio3.setOnClickListener(new OnClickListener() {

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
                play.setImageResource(R.drawable.ic_play_dark);
            }
        });

        web4.setOnTouchListener(downtsp);
        // Switches back to the video side. It pauses the WebView, resumes playback and sets cgWeb
        // to 1.
        web4.setOnClickListener(new OnClickListener() {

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
        web1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Goes back one page only if the WebView has history.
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
        // Opens the save box, which names the current page before MyAsyncTask1 sends it.
        web2.setOnClickListener(new OnClickListener() {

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
        tv11.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                save.setVisibility(View.GONE);

            }
        });

        tv2.setOnTouchListener(downtsp);
        // Saves the current page under the typed name. An empty name only shows a toast. Otherwise
        // the box closes at once, and MyAsyncTask1 shows it again if the request fails.
        tv2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ur_name = Edit.getText().toString();
                ur_url = webView2.getUrl();

                if (ur_name.equals("")) {

                    Toast.makeText(
                            ADGymCenterBaiduMapActivityIBF.this,
                            getResources().getString(R.string.toast_txt12),
                            Toast.LENGTH_LONG).show();
                } else {
                    MyAsyncTask1 ayt = new MyAsyncTask1();
                    ayt.execute();

                    save.setVisibility(View.GONE);
                }

            }
        });

        // favorite (listview)
        listView = (ListView) findViewById(R.id.list);
        favorite = (RelativeLayout) findViewById(R.id.favorite);

        web3.setOnTouchListener(downtsp);
        // Loads the saved pages into the shared list through MyAsyncTask2 and closes the menu.
        web3.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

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


        vedio1.setOnTouchListener(downtsp);
        // Pauses the video, stops the seek bar updates and shows the play icon.
        vedio1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                playpause = 0;
                video.pause();
                handler.removeCallbacks(updatesb);
                play.setImageResource(R.drawable.ic_play_dark);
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
                // Choice 0 asks for a video file and choice 1 for an audio file. The pick returns
                // to onActivityResult with request code 0, where the VideoView plays either kind.
                String[] lunch = {getString(R.string.mediaPlayVideo), getString(R.string.mediaPlayMusic)};
                AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(ADGymCenterBaiduMapActivityIBF.this);
                // 設定Dialog標題
                MyAlertDialog.setTitle(getString(R.string.mediaPlayCategory));
                // 設定監聽
                DialogInterface.OnClickListener ListClick = new DialogInterface.OnClickListener() {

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
                DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                };
                MyAlertDialog.setItems(lunch, ListClick);
                // 建立按鈕
                MyAlertDialog.setNeutralButton(getString(R.string.mediaPlayCancel), OkClick);
                // 顯示畫面
                MyAlertDialog.show();

            }
        });


        play = (ImageView) findViewById(R.id.imageView2);
        play.setOnTouchListener(downtsp);
        play.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Toggles between play and pause through the shared playpause flag.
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

        //百度地圖

        // 百度位置查詢初始化
        mPoiSearch = PoiSearch.newInstance();
        // Search results come back to onGetPoiResult on this activity. The suggestion search below
        // reports to onGetSuggestionResult.
        mPoiSearch.setOnGetPoiSearchResultListener(this);

        // 百度建議查詢
        mSuggestionSearch = SuggestionSearch.newInstance();
        mSuggestionSearch.setOnGetSuggestionResultListener(this);
        sugAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN); // 隱藏輸入鍵盤
        // 初始化
        mContext = this;

        // 設置支援的通資訊系統
        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // 取得地圖物件
        setUpMapIfNeeded();

        // These views must exist before setUpLayer and the methods after it are called, because
        // their click handlers use img, mImageViewStreet and mInfoBar.
        img = (ImageView) findViewById(R.id.img);
        mImageViewStreet = (ImageView) findViewById(R.id.imageViewStreet);
        mInfoBar = findViewById(R.id.information_up);
        // 設置圖層
        setUpLayer();
        // 設置坡度
        setUpIncline();
        // 排序資料
        setUpSortData();
        // 設置媒體
        setUpMedia();

        mButtonBack = (ImageView) findViewById(R.id.bar_imgq2);
        mButtonBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mButtonStart1 = (ImageView) findViewById(R.id.bar_img1);
        mButtonStart1.setOnTouchListener(downtsp);
        // Start or resume from the top bar. It runs the same sequence as the countdown and
        // mButtonStart but leaves the start and back buttons in place.
        mButtonStart1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (mIsFirstStart) {
                        buttonlocate.setVisibility(View.GONE);
                        mInfoBar.setVisibility(View.VISIBLE);
                        img.setBackgroundColor(Color.parseColor("#000000"));
                        // 設置api控制器
                        setUpAPI();

                        Date now = new Date();
                        mStartTime = now.getTime();

                        ADSpinningBikeController.getInstance().setHeartRateSensorType(0);
                        // The first four arguments are zero and the last is the saved gear ratio,
                        // which defaults to 1.
                        ADSpinningBikeController.getInstance().start(0, 0f, 0, 0, settings.getFloat("gearRatioNum", 1f));

                        mRefreshUI = new Timer();
                        mRefreshUI.schedule(new RefreshUI(), 0, 1000);

                        SimpleDateFormat dateformat2 = new SimpleDateFormat("yyyy-MM-dd aaHH:mm");
                        startTime = dateformat2.format(new Date());

                        SimpleDateFormat dateformat3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        dateformat3.setTimeZone(TimeZone.getTimeZone("GMT"));
                        startTime2 = dateformat3.format(new Date());

                        mIsFirstStart = false;
                        ((Marker) kMarkers.get(0)).setDraggable(false);
                        ((Marker) kMarkers.get(1)).setDraggable(false);
                        mButtonStop.setVisibility(View.VISIBLE);
                        updateDistanceTextView(); // 更新距離資訊
                        mTextViewBarDistance.setVisibility(View.VISIBLE);
                        mButtonStart.setEnabled(false);
                        mButtonPause.setEnabled(false);
                        mButtonStop.setEnabled(false);
                        mStart = true;

                        findViewById(R.id.selectmode).setVisibility(View.GONE);
                        findViewById(R.id.selectMapListRl).setVisibility(View.GONE);
                        findViewById(R.id.bars_garmin).setVisibility(View.GONE);


                        findViewById(R.id.rlv001).setVisibility(View.VISIBLE);//距離
                        findViewById(R.id.rlv002).setVisibility(View.VISIBLE);

                        updateRunnerLocation(0.0f);
                    } else {
                        // A later tap resumes the controller. UpdateUI enables pause and stop
                        // again once the bike reports running.
                        mStart = true;
                        ADSpinningBikeController.getInstance().resumeStart();
                        mButtonStart.setEnabled(false);
                        mButtonPause.setEnabled(false);
                        mButtonStop.setEnabled(false);
                    }

                    mButtonStart1.setImageResource(R.drawable.startde);
                    mButtonPause.setImageResource(R.drawable.ss11);

                } catch (Exception e) {
                    mStart = true;
                    mButtonStart.setEnabled(false);
                    mButtonPause.setEnabled(false);
                    mButtonStop.setEnabled(false);
                }
                mButtonStart1.setImageResource(R.drawable.startde);
                mButtonPause.setImageResource(R.drawable.ss11);
                // Riding locks the route: long-press editing is switched off.
                mMap.setOnMapLongClickListener(null);

            }

        });


        // The total distance row shows from the start. Its value is filled in when a start button
        // is pressed.
        View totaldistanceRl = findViewById(R.id.totaldistanceRl);
        View ibmode = (View) findViewById(R.id.ibmode);
        totaldistanceRl.setVisibility(View.VISIBLE);
        findViewById(R.id.relirh02).setVisibility(View.GONE);

        mButtonStart = (ImageView) findViewById(R.id.bar_imgq1);
        mButtonStart.setOnTouchListener(downtsp);
        // The main start button. It writes target into the total row (scaled by 0.62 for the
        // imperial label; 20.0 shows as 12.4), starts or resumes like the other start paths, and
        // hides itself, the back button and the route list.
        mButtonStart.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                View totaldistanceRl = findViewById(R.id.totaldistanceRl);
                TextView tv1 = (TextView) findViewById(R.id.textView276);
                TextView tv2 = (TextView) findViewById(R.id.textView273);
                View ibmode = (View) findViewById(R.id.ibmode);
                totaldistanceRl.setVisibility(View.VISIBLE);

                if (settings.getInt("view_km", 0) == 0) {
                    tv1.setText(R.string.mapmode_execution_1r_txt8);
                    tv2.setText(String.format("%.1f", mTargetDistance));
                } else {
                    tv1.setText(R.string.distance_imperial_unit);
                    tv2.setText(String.format("%.1f", mTargetDistance * 0.62));
                }

                try {
                    // MainActivity.isMotion is a static flag set here on each start.
                    MainActivity.isMotion = true;
                    if (mIsFirstStart) {
                        buttonlocate.setVisibility(View.GONE);
                        mInfoBar.setVisibility(View.VISIBLE);
                        img.setBackgroundColor(Color.parseColor("#000000"));
                        // 設置api控制器
                        setUpAPI();

                        Date now = new Date();
                        mStartTime = now.getTime();

                        ADSpinningBikeController.getInstance().setHeartRateSensorType(0);
                        ADSpinningBikeController.getInstance().start(0, 0f, 0, 0, settings.getFloat("gearRatioNum", 1f));

                        mRefreshUI = new Timer();
                        mRefreshUI.schedule(new RefreshUI(), 0, 1000);

                        SimpleDateFormat dateformat2 = new SimpleDateFormat("yyyy-MM-dd aaHH:mm");
                        startTime = dateformat2.format(new Date());

                        SimpleDateFormat dateformat3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        dateformat3.setTimeZone(TimeZone.getTimeZone("GMT"));
                        startTime2 = dateformat3.format(new Date());

                        mIsFirstStart = false;
                        ((Marker) kMarkers.get(0)).setDraggable(false);
                        ((Marker) kMarkers.get(1)).setDraggable(false);
                        mButtonStop.setVisibility(View.VISIBLE);
                        updateDistanceTextView(); // 更新距離資訊
                        mTextViewBarDistance.setVisibility(View.VISIBLE);
                        mButtonStart.setEnabled(false);
                        mButtonPause.setEnabled(false);
                        mButtonStop.setEnabled(false);
                        mStart = true;

                        findViewById(R.id.selectmode).setVisibility(View.GONE);
                        findViewById(R.id.selectMapListRl).setVisibility(View.GONE);
                        findViewById(R.id.bars_garmin).setVisibility(View.GONE);

                        findViewById(R.id.rlv001).setVisibility(View.VISIBLE);//距離
                        findViewById(R.id.rlv002).setVisibility(View.VISIBLE);

                        findViewById(R.id.bar_imgq1).setVisibility(View.GONE);
                        findViewById(R.id.bar_imgq2).setVisibility(View.GONE);

                        updateRunnerLocation(0.0f);
                    } else {
                        mStart = true;
                        ADSpinningBikeController.getInstance().resumeStart();
                        mButtonStart.setEnabled(false);
                        mButtonPause.setEnabled(false);
                        mButtonStop.setEnabled(false);
                    }

                    mButtonStart1.setImageResource(R.drawable.startde);
                    mButtonPause.setImageResource(R.drawable.ss11);

                } catch (Exception e) {
                    mStart = true;
                    mButtonStart.setEnabled(false);
                    mButtonPause.setEnabled(false);
                    mButtonStop.setEnabled(false);
                }
                mButtonStart1.setImageResource(R.drawable.startde);
                mButtonPause.setImageResource(R.drawable.ss11);
                mMap.setOnMapLongClickListener(null);
                favorite.setVisibility(View.GONE);
            }
        });


        mButtonPause = (ImageView) findViewById(R.id.bar_img2);
        mButtonPause.setOnTouchListener(downtsp);
        // Pausing enables only the start button. UpdateUI enables stop again once the controller
        // reports status 2.
        mButtonPause.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(final View v) {
                mPause = true;
                ADSpinningBikeController.getInstance().pause();
                mButtonStart.setEnabled(true);
                mButtonPause.setEnabled(false);
                mButtonStop.setEnabled(false);

                mButtonStart1.setImageResource(R.drawable.ss10);
                mButtonPause.setImageResource(R.drawable.pausede);

            }

        });
        mButtonStop = (ImageView) findViewById(R.id.bar_img3);
        mButtonStop.setOnTouchListener(downtsp);
        // Stops the controller and saves. saveData's latch keeps a second tap or a later target
        // check from saving twice.
        mButtonStop.setOnClickListener(new OnClickListener() {


            @Override
            public void onClick(View v) {
                ADSpinningBikeController.getInstance().stop();

                saveData();
            }
        });

        mTextViewBarDistance = (TextView) findViewById(R.id.textView202);

        // 路徑設定
        mPlaceListView = (ListView) findViewById(R.id.listviewPlace);
        // Two-line rows: placeName on the first line and placeDescription on the second.
        mSimpleAdapter = new SimpleAdapter(this,
                mPlaces, android.R.layout.simple_list_item_2,
                new String[]{"placeName", "placeDescription"},
                new int[]{android.R.id.text1, android.R.id.text2});
        mPlaceListView.setAdapter(mSimpleAdapter);

        mPlaceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {

                Map<String, String> place = mPlaces.get(position);
                mPlaceListView.setVisibility(View.INVISIBLE);

                String s = place.get("reference");

                // The row id is used as the index into lm. A SimpleAdapter reports each position
                // as its id, so lm must stay aligned with mPlaces.
                moveToLocation(lm.get((int) id), 18);


            }
        });


        // The filter covers ACL connect, disconnect request, disconnect and adapter state changes.
        // Headset plug is not included.
        final IntentFilter intent = new IntentFilter();
        intent.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
        intent.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        intent.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        intent.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);

        nextTime.setYear(2015 - 1900);
        nextTime.setMonth(5 - 1);
        nextTime.setDate(15);

        // The receiver gets Bluetooth ACL connect, disconnect-request and disconnect events and
        // adapter state changes while this activity is registered.
        registerReceiver(mReceiver, intent);

        // mSportDataItem was assigned in setUpSortData above. It starts invisible so the data
        // panel appears only on request.
        mSportDataItem.setVisibility(View.INVISIBLE);

        // Looked up again and given a listener that hides the overlay list on a tap outside its
        // rows.
        favorite = (RelativeLayout) findViewById(R.id.favorite);
        favorite.setOnTouchListener(downtsp);
        favorite.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                favorite.setVisibility(View.GONE);
            }
        });

        TextView tv01 = (TextView) findViewById(R.id.bars_txt1);
        final TextView tv02 = (TextView) findViewById(R.id.bars_txt2);
        bars_garmin = (TextView) findViewById(R.id.bars_garmin);

        // The extra list button appears only when the Garmin_Mode preference is set.
        if (settings.getBoolean("Garmin_Mode", false)) {
            bars_garmin.setVisibility(View.VISIBLE);
        } else {
            bars_garmin.setVisibility(View.GONE);
        }

        tv01.setOnTouchListener(downtsp);
        // The first tab loads the default routes with MyAsyncTask. The second tab below loads the
        // other list with MyAsyncTask01. Both show the spinner until the task finishes.
        tv01.setOnClickListener(new OnClickListener() {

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
        tv02.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                progressBar.show();
                MyAsyncTask01 ayt = new MyAsyncTask01();
                ayt.execute();
                tv01.setBackgroundResource(R.drawable.aaa14);
                tv02.setBackgroundResource(R.drawable.aaa13_1);
            }
        });

        bars_garmin.setOnTouchListener(downtsp);
        // Loads the list from GetgetGarminmapsDAO. Picking a row goes to itemListenerGarmin.
        bars_garmin.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                progressBar.show();
                MyAsyncTaskGarmin ayt = new MyAsyncTaskGarmin();
                ayt.execute();
            }
        });

        progressrl01 = findViewById(R.id.progressrl01);
        // An empty click listener makes the race panel clickable, so taps on it are consumed and
        // do not reach the views beneath.
        progressrl01.setOnClickListener(new OnClickListener() {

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

        // MyReceiver sets progress to the percent of target plus 2, so a racer at target lands at
        // 102 of 105.
        SeekBar05.setMax(105);
        SeekBar03.setMax(105);
        SeekBar02.setMax(105);
        SeekBar01.setMax(105);
        SeekBar04.setMax(105);

        // All five race bars share ghj, so the user cannot drag them.
        SeekBar05.setOnSeekBarChangeListener(ghj);
        SeekBar03.setOnSeekBarChangeListener(ghj);
        SeekBar02.setOnSeekBarChangeListener(ghj);
        SeekBar01.setOnSeekBarChangeListener(ghj);
        SeekBar04.setOnSeekBarChangeListener(ghj);

        //hrc bluetooth
        if (settings.getBoolean("isHRCBt", false)) {
            // Binds only when isHRCBt is set. onDestroy unbinds under the same preference check.
            Intent gattServiceIntent = new Intent(this, BleService.class);
            bindService(gattServiceIntent, serviceConnection, BIND_AUTO_CREATE);

        }

    }

    // 每秒在UI執行緒更新畫面
    public class RefreshUI extends TimerTask {
        @Override
        public void run() {
            // TimerTask runs on a timer thread, so the view update is passed to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UpdateUI();
                }
            });
        }
    }
    // 心率裝置未連線時，每3秒重新連線
    final Runnable reRunnable = new Runnable() {
        @Override
        public void run() {
            if (isConnected) {
                reHandler.removeCallbacks(reRunnable);
            } else {
                reHandler.removeCallbacks(reRunnable);
                // Setting the sensor to null makes enableHeartRateSensor treat it as new after the
                // reconnect. Removing the callback first keeps at most one retry pending.
                heartRateSensor = null;
                if (bleService != null) {
                    bleService.connect(deviceAddress);
                }
                reHandler.postDelayed(reRunnable, 3000);
            }
        }
    };

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        try {
            super.onWindowFocusChanged(hasFocus);

            // The map utility needs the street view image's size, which is only measured after
            // layout. That is why it is created here on first focus and not in onCreate.
            if (mMapUtility == null) {
                mMapUtility = new ADMapUtility(this,
                        mImageViewStreet.getWidth(),
                        mImageViewStreet.getHeight(), 0);
            }
        } catch (Exception e) {

        }
    }
    @Override
    protected void onResume() {
        super.onResume();

        // The orientation sensor is registered here and unregistered in onPause, so it only runs
        // while the screen is in front.
        SetSensor();


        mHandler.removeCallbacks(maprunnable);
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getRealSize(size);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        double x = Math.pow(size.x/dm.xdpi,2);
        double y = Math.pow(size.y/dm.ydpi,2);
        double screenInches = Math.sqrt(x+y);
        // A fresh handler takes the ten-second immersive task; callbacks on the old handler were
        // removed just above.
        mHandler = new Handler();
        // Screens between 6.5 and 8.5 inches run with the system bars hidden
        if (screenInches > 6.5 && screenInches < 8.5) {

            hideSystemUI();

            mHandler.postDelayed(maprunnable, 10000);
        }


        // The first resume only: it centers on the last known fix and starts the countdown for a
        // route launched with mode "1" or "5".
        if(flag){
            setUpMapIfNeeded();
            moveToCurrentLocation();

            textView253 = (TextView) findViewById(R.id.textView253);

            // Mode "1" shows a loading label and hides the list and start controls, so the session
            // begins by itself when the countdown ends.
            if (settings.getString("gomap", "0").equals("1")) {
                textView253.setText(getString(R.string.com_facebook_loading));
                textView253.setTextSize(40);
                textView253.setVisibility(View.VISIBLE);
                handler5c.postDelayed(runnable, 1000);

                findViewById(R.id.selectmode).setVisibility(View.GONE);
                findViewById(R.id.selectMapListRl).setVisibility(View.GONE);
                findViewById(R.id.bars_garmin).setVisibility(View.GONE);
                findViewById(R.id.bar_imgq1).setVisibility(View.GONE);
                findViewById(R.id.bar_imgq2).setVisibility(View.GONE);
                findViewById(R.id.totaldistanceRl).setVisibility(View.VISIBLE);


            } else if (settings.getString("gomap", "0").equals("5")) {
                // Race mode hides the start, back, media and layer controls and keeps the race
                // JSON for the countdown. The stored copy is cleared so a later launch does not
                // reuse it.
                textView253.setVisibility(View.VISIBLE);
                handler5c.postDelayed(runnable, 1000);
                findViewById(R.id.totaldistanceRl).setVisibility(View.VISIBLE);
                mButtonStart.setVisibility(View.GONE);
                mButtonBack.setVisibility(View.GONE);
                mMedia.setVisibility(View.GONE);
                mButtonLayer.setVisibility(View.GONE);

                findViewById(R.id.selectmode).setVisibility(View.GONE);
                findViewById(R.id.selectMapListRl).setVisibility(View.GONE);
                findViewById(R.id.bars_garmin).setVisibility(View.GONE);
                Gamemode = true;
                resultNEWRE = settings.getString("resultNEWRE", "");
                mpsid=settings.getString("mpsid","");
                settings.edit().putString("resultNEWRE", "").commit();
                Log.e("競賽", "MapresultNEWRE" + resultNEWRE);

            }


            flag = false;
        }

        // The GATT receiver is registered on every resume and unregistered in every onPause, so
        // the two stay paired.
        if(settings.getBoolean("isHRCBt",false)) {
            registerReceiver(gattUpdateReceiver,
                    makeGattUpdateIntentFilter());
            deviceAddress=settings.getString("DEVICEADDRESS","");
            if (bleService != null) {
                final boolean result = bleService.connect(deviceAddress);
                Log.d("123a", "Connect request result=" + result);
            }
        }


    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // mReceiver was registered in onCreate, so it is always removed here. The timer and
        // location client are stopped to end their callbacks.
        unregisterReceiver(mReceiver);
        if (mRefreshUI != null) {
            mRefreshUI.cancel();
            mRefreshUI = null;
        }
        if (locationClient != null) {
            locationClient.stop();
        }


        try
        {

            // myReceiver is registered only in race mode, so unregistering it can throw, and the
            // error is ignored.
            unregisterReceiver(myReceiver);

        }catch(Exception e)
        {

        }

        if(handler!=null){

            handler.removeCallbacks(updatesb);
        }

        // Unbinding and clearing the retry loop follow the same isHRCBt check as the bind in
        // onCreate.
        if(settings.getBoolean("isHRCBt",false)) {
            unbindService(serviceConnection);


            if(reHandler!=null){
                reHandler.removeCallbacks(reRunnable);

            }
            bleService = null;
        }

    }

    @Override
    public void onBackPressed() {
        // Back leaves only before the first start. During a ride it is ignored, so the stop button
        // is the way to end.
        if (mIsFirstStart) {
            this.finish();
            System.gc();
        }

    }

    /**
     * Wires the layer bar and the three map type buttons. The standard and satellite buttons turn
     * street view off; the street view button turns it on.
     */
    private void setUpLayer()
    {

        mButtonLayer = findViewById(R.id.bar_txt3);
        mIconStandars = findViewById(R.id.textView111);
        mIconStreetView = findViewById(R.id.textView112);
        mIconHybrid = findViewById(R.id.textView113);
        mButtonLayer.setOnTouchListener(downtsp);
        // setUpIncline, called right after this method, sets a new listener on the same view, and
        // that one replaces this one.
        mButtonLayer.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                mButtonLayer.setBackgroundResource(R.drawable.aaa13_1);
                mImageViewSportData.setBackgroundColor(Color.parseColor("#707070"));
                mMedia.setBackgroundResource(R.drawable.aaa14);
                if(mLayer)
                {
                    mLayer = false;
                    findViewById(R.id.mapmode).setVisibility(View.VISIBLE);
                    img.setBackgroundColor(0);
                    mSportDataItem.setVisibility(View.INVISIBLE);
                    mSportData = true;
                    mMediamode = true;
                    media.setVisibility(View.GONE);



                }
                else
                {
                    findViewById(R.id.mapmode).setVisibility(View.GONE);
                    mLayer = true;
                }
            }
        });
        mIconStandars.setOnTouchListener(downtsp);
        // Normal map type. If street view is showing, the utility stops its requests and the image
        // is hidden.
        mIconStandars.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                mIconStandars.setBackgroundResource(R.drawable.aaa13);
                mIconHybrid.setBackgroundResource(R.drawable.aaa14_1);
                mIconStreetView.setBackgroundColor(Color.parseColor("#707070"));
                mLayer = true;
                mMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
                if(mImageViewStreet.getVisibility() == View.VISIBLE)
                {
                    mMapUtility.setStreetViewEnable(false);
                    mImageViewStreet.setVisibility(View.INVISIBLE);
                }
                TextView txt5 = (TextView) findViewById(R.id.txt5);
                txt5.setBackgroundResource(R.drawable.aaa14);
                progressrl01.setVisibility(View.GONE);

                txt5.setBackgroundResource(R.drawable.aaa14);
            }
        });

        mIconStreetView.setOnTouchListener(downtsp);
        // Street view keeps the current map type and shows the image that
        // onMapUtilityGetStreetView fills during the ride.
        mIconStreetView.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                mIconStandars.setBackgroundResource(R.drawable.aaa14);
                mIconHybrid.setBackgroundResource(R.drawable.aaa14_1);
                mIconStreetView.setBackgroundColor(Color.parseColor("#151f25"));
                mLayer = true;
                mMapUtility.setStreetViewEnable(true);
                mImageViewStreet.setVisibility(View.VISIBLE);


                TextView txt5 = (TextView) findViewById(R.id.txt5);
                txt5.setBackgroundResource(R.drawable.aaa14);
                progressrl01.setVisibility(View.GONE);

                txt5.setBackgroundResource(R.drawable.aaa14);
            }
        });

        mIconHybrid.setOnTouchListener(downtsp);
        // Satellite map type. Street view is turned off the same way as for the normal type.
        mIconHybrid.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                mIconStandars.setBackgroundResource(R.drawable.aaa14);
                mIconHybrid.setBackgroundResource(R.drawable.aaa13_1);
                mIconStreetView.setBackgroundColor(Color.parseColor("#707070"));
                mLayer = true;
                mMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
                if(mImageViewStreet.getVisibility() == View.VISIBLE)
                {
                    mMapUtility.setStreetViewEnable(false);
                    mImageViewStreet.setVisibility(View.INVISIBLE);
                }

                TextView txt5 = (TextView) findViewById(R.id.txt5);
                txt5.setBackgroundResource(R.drawable.aaa14);
                progressrl01.setVisibility(View.GONE);

                txt5.setBackgroundResource(R.drawable.aaa14);
            }
        });
    }

    /**
     * Sets the final listener on the layer bar. It pauses the video unless in race mode, closes
     * the media panel and toggles the map type panel, resetting the data and media toggles when
     * the panel opens.
     */
    private void setUpIncline()
    {

        mButtonLayer = findViewById(R.id.bar_txt3);
        mButtonLayer.setBackgroundColor(Color.parseColor("#243134"));
        re1=(RelativeLayout)findViewById(R.id.re1);

        mButtonLayer.setOnTouchListener(downtsp);
        mButtonLayer.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (whichMedia == 0 ) {
                    playpause = 0;
                    video.pause();


                    handler.removeCallbacks(updatesb);

                    play.setImageResource(R.drawable.ic_play_dark);
                }

                re1.setVisibility(View.GONE);
                mButtonLayer.setBackgroundResource(R.drawable.aaa13_1);
                mImageViewSportData.setBackgroundColor(Color.parseColor("#707070"));
                mMedia.setBackgroundResource(R.drawable.aaa14);
                if(mLayer)
                {
                    mLayer = false;
                    findViewById(R.id.mapmode).setVisibility(View.VISIBLE);
                    img.setBackgroundColor(0);
                    mSportDataItem.setVisibility(View.INVISIBLE);
                    mSportData = true;
                    mMediamode = true;
                    media.setVisibility(View.GONE);


                }
                else
                {
                    findViewById(R.id.mapmode).setVisibility(View.GONE);
                    mLayer = true;
                }
            }
        });
    }

    /**
     * Finds the readout views and wires the sport-data button. In race mode the button cycles
     * three views; otherwise it toggles the data panel and closes media and map type panels.
     */
    private void setUpSortData()
    {
        re1=(RelativeLayout)findViewById(R.id.re1);


        mImageViewSportData = (TextView) findViewById(R.id.bar_txt2);
        mMedia= (TextView) findViewById(R.id.bar_txt1);
        mSportDataItem = findViewById(R.id.information_up);

        media = findViewById(R.id.media);

        mTextViewTime = (TextView) findViewById(R.id.textView114);
        mTextViewDistance = (TextView) findViewById(R.id.textView133);
        mTextViewCalories = (TextView) findViewById(R.id.textView135);
        mTextViewSpeed = (TextView) findViewById(R.id.textView170);
        mTextViewRPM= (TextView) findViewById(R.id.textView298);
        mTextViewHeartRate = (TextView) findViewById(R.id.textView265);

        mImageViewSportData.setOnTouchListener(downtsp);
        mImageViewSportData.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Race cycle, traced from 0: the first tap hides the map and data and sets modei
                // to 1, the second shows the data and race bars and sets it to 2, and the third
                // shows the map and resets it to 0.
                if (whichMedia == 19333) {

                    switch (modei) {
                        case 0://無影像


                            findViewById(R.id.mapmode).setVisibility(View.GONE);
                            mSportDataItem.setVisibility(View.GONE);
                            findViewById(R.id.progressrl01).setVisibility(View.GONE);
                            findViewById(R.id.txt5).setBackgroundResource(R.drawable.aaa14);
                            findViewById(R.id.textView111).setBackgroundResource(R.drawable.aaa13);

                            findViewById(R.id.textView113).setBackgroundResource(R.drawable.aaa14_1);
                            findViewById(R.id.textView112).setBackgroundColor(Color.parseColor("#707070"));

                            break;
                        case 1: //資料影像
                            mSportDataItem.setVisibility(View.VISIBLE);
                            findViewById(R.id.textView111).setBackgroundResource(R.drawable.aaa14);

                            findViewById(R.id.textView112).setBackgroundResource(R.drawable.aaa14);
                            findViewById(R.id.textView113).setBackgroundResource(R.drawable.aaa14);
                            findViewById(R.id.txt5).setBackgroundResource(R.drawable.aaa13_1);
                            findViewById(R.id.textView111).setEnabled(true);
                            findViewById(R.id.textView113).setEnabled(true);
                            findViewById(R.id.textView112).setEnabled(true);
                            findViewById(R.id.progressrl01).setVisibility(View.VISIBLE);


                            break;
                        case 2://地圖影像

                            findViewById(R.id.mapmode).setVisibility(View.VISIBLE);
                            modei=0;
                            return;
                    }

                    modei++;

                }
                else {
                // Outside race mode the video is paused whenever whichMedia is 0.
                if (whichMedia == 0) {
                    playpause = 0;
                    video.pause();


                    handler.removeCallbacks(updatesb);

                    play.setImageResource(R.drawable.ic_play_dark);
                }

                re1.setVisibility(View.GONE);
                mImageViewSportData.setBackgroundColor(Color.parseColor("#243134"));
                mButtonLayer.setBackgroundColor(Color.parseColor("#707070"));
                mMedia.setBackgroundColor(Color.parseColor("#707070"));

                media.setVisibility(View.GONE);
                findViewById(R.id.mapmode).setVisibility(View.GONE);

                // Opening the data panel blacks the background. Closing it clears the background
                // only if the media panel is also closed.
                if(mSportData)
                {
                    mSportData = false;
                    mSportDataItem.setVisibility(View.VISIBLE);
                    img.setBackgroundColor(Color.parseColor("#000000"));
                    mLayer = true;
                }
                else
                {
                    mSportDataItem.setVisibility(View.GONE);
                    mSportData = true;
                    if(mMediamode) {
                    img.setBackgroundColor(0);
                        }

                }
            }

        }});
    }

    /**
     * Opens the media panel. It resumes the video when the video side is in front, hides the data
     * and map type panels, and sets the background to black the first time it opens.
     */
    private void setUpMedia(){
        mMedia.setOnTouchListener(downtsp);
        mMedia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(cgWeb==1) {
                    playpause=1;

                            handler.post(setsb);
                            play.setImageResource(R.drawable.ic_pause_dark);

                }
                re1.setVisibility(View.VISIBLE);

                mImageViewSportData.setBackgroundColor(Color.parseColor("#707070"));

                mButtonLayer.setBackgroundResource(R.drawable.aaa14_1);

                mMedia.setBackgroundResource(R.drawable.aaa13);

                findViewById(R.id.information_up).setVisibility(View.GONE);
                findViewById(R.id.information_down).setVisibility(View.GONE);
                findViewById(R.id.mapmode).setVisibility(View.GONE);

                if (mMediamode) {


                    mMediamode=false;

                    img.setBackgroundColor(Color.parseColor("#000000"));
                    media.setVisibility(View.VISIBLE);
                    mSportData=true;

                    findViewById(R.id.mapmode).setVisibility(View.GONE);

                    mLayer=true;
                }
                else{

                    // The second tap only resets the toggles. The media panel stays visible; the
                    // other tabs close it.
                    mMediamode=true;
                    mSportData=true;

                    media.setVisibility(View.VISIBLE);
                }
            }
        });

    }
    /**
     * Ends the session once. It stops the UI timer, snapshots the map over a rectangle the size of
     * the street view image, saves the picture as a JPEG in DCIM, then builds the bundle for
     * Activity_sportresult_mapmode, starts it and finishes. The result is built inside the
     * snapshot callback, so the toast at the end shows while the picture is being taken.
     */
    private void saveData() {

        // 將 bDataSaved 設為 true, 確定只呼叫一次運動結果頁面
        synchronized (getClass()) {
            if(bDataSaved ) {
                return;
            }
            bDataSaved = true;
        }

        SharedPreferences settingsadfgcyc = getSharedPreferences("adfgcyc", MODE_PRIVATE);
        // The finish flag is "1" only when UpdateUI saw target reached. Only then is the finishing
        // place looked up by user id and stored as zpuSNO.
        if(settingsadfgcyc.getString("settingsadfgcyc","0").equals("1")){
            try {
                ordernameaa=ordername.get(settings.getString("id",""));
                settings.edit().putString("zpuSNO",ordernameaa).commit();
            }catch (Exception e){
                ordernameaa="";
            }
        }
        Date now = new Date();
        mEndTime = now.getTime();

        if (mRefreshUI != null) {
            mRefreshUI.cancel();
            mRefreshUI = null;
        }

        //screen cap
        Rect rect = new Rect(0, 0, mImageViewStreet.getWidth(), mImageViewStreet.getHeight());
        // The snapshot is delivered to this callback later. Everything that needs the picture,
        // including the result screen, happens inside it.
        mMap.snapshotScope(rect, new BaiduMap.SnapshotReadyCallback() {
            @Override
            public void onSnapshotReady(Bitmap bitmap) {
                SimpleDateFormat dateformat2 = new SimpleDateFormat("aaHH:mm");
                endTime = dateformat2.format(new Date());
                ADSportData sportData = getSportData();
                // Minutes and seconds are padded to two digits: 5 min 7 s gives "05:07".
                String time = String.format("%02d:%02d", sportData.getMinute(), sportData.getSecond());
                String Calories = String.format("%d", sportData.getCalories());
                // The distance is formatted with two decimals: 12.3456 gives "12.35".
                String Distance = String.format("%.02f", sportData.getDistance());

                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                try {
                    String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/FitHiWayMap.jpg";

                    File file = new File(path);
                    FileOutputStream fos = new FileOutputStream(file);
                    try {
                        // The map picture is written at JPEG quality 50. A write failure is logged
                        // and the result screen still opens with the same path.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
                        fos.flush();
                    } finally {
                        fos.close();
                    }
                } catch (IOException e1){
                    e1.printStackTrace();
                    Bluebit.writeToFile(e1.toString(), null);
                }


                // get whole workout data from `ADWorkoutSummary`
                ADWorkoutSummary mWorkoutSummary = ADSpinningBikeController.getInstance().mWorkoutSummary;

                // Pauses the WebView through reflection before leaving; any failure is ignored.
                try {
                    Class.forName("android.webkit.WebView")
                            .getMethod("onPause", (Class[]) null)
                            .invoke(webView2, (Object[]) null);
                } catch(Exception e) {
                }

                Intent intent = new Intent(ADGymCenterBaiduMapActivityIBF.this, Activity_sportresult_mapmode.class);
                Bundle mBundle = new Bundle();

            // A route picked from a list is marked "1" when the ridden distance is at least
            // target. For example 12.6 against 12.5 gives "1" and 12.4 gives "0". Other sessions
            // always send "0".
            if(TopDefauut){
                if (sportData.getDistance()>=target) {
                    mBundle.putString("TopDefauut", "1");

                } else {
                    mBundle.putString("TopDefauut", "0");
                }
                 TopDefauut=false;
            }else {
                mBundle.putString("TopDefauut", "0");
            }
                // mapType "1" and the route fields describe the map route to the result screen.
                // The watt and level values are always sent as "0".
                mBundle.putString("mapType", "1");
                mBundle.putString("mpsid", ADGymCenterBaiduMapActivityIBF.this.mpsid);
                mBundle.putString("mpsSubject", ADGymCenterBaiduMapActivityIBF.this.mpsSubject);
                mBundle.putString("mpsKM", ADGymCenterBaiduMapActivityIBF.this.mpsKM);
                mBundle.putString("TimeTimeRange", ADGymCenterBaiduMapActivityIBF.this.startTime + "~" + ADGymCenterBaiduMapActivityIBF.this.endTime);
                mBundle.putString("startTime", ADGymCenterBaiduMapActivityIBF.this.startTime2);
                mBundle.putString("TimeNumber", time);
                mBundle.putString("DistanceNumber", Distance);
                mBundle.putString("CaloriesNumber", Calories);
                mBundle.putString("avgSpeedNumber", String.format("%.2f", ADGymCenterBaiduMapActivityIBF.this.avgSpeedNumber));
                mBundle.putString("avgPulse", "" + ADGymCenterBaiduMapActivityIBF.this.avgPulse);
                mBundle.putString("avgWATT", "0");
                mBundle.putString("maxSpeed", String.format("%.2f", ADGymCenterBaiduMapActivityIBF.this.maxSpeed));
                mBundle.putString("maxPulse", "" + ADGymCenterBaiduMapActivityIBF.this.maxPulse);
                mBundle.putString("maxRpm", "" + ADGymCenterBaiduMapActivityIBF.this.maxRpm);
                mBundle.putString("avgRpm", "" + ADGymCenterBaiduMapActivityIBF.this.avgRpm);

                mBundle.putString("maxWatt", "0");
                mBundle.putString("maxLevel", "0");
                mBundle.putString("avgLevel", "0");
                mBundle.putBoolean("mapmode", true);
                mBundle.putString("pathofBmp", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/FitHiWayMap.jpg");
                mBundle.putString("ordernameaa", ordernameaa);
                intent.putExtras(mBundle);
                startActivity(intent);
                finish();
                System.gc();
            }
        });
        Toast.makeText(this, "正在擷取圖片...請稍候...", Toast.LENGTH_LONG).show();
    }
    void setUpAPI()
    {

    }
    /**
     * The controller's spinning bike status. UpdateUI skips a tick on 0, treats 1 as running and 2
     * as paused.
     */
    int getDeviceStatus() {
        return ADSpinningBikeController.getInstance().getSpinningBikeStatus();
    }
    ADSportData getSportData() {
        return ADSpinningBikeController.getInstance().getSportData();
    }
    /** The route's elevation at the km ridden: the spinning bike takes nothing from it. */
    void followElevation(float km) {
    }
    /**
     * Uses the first orientation sensor if there is one. With none, the screen keeps the
     * orientation set in onCreate.
     */
    protected void SetSensor() {
        List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ORIENTATION);
        if (sensors.size() > 0) {
            sensorManager.registerListener(this, sensors.get(0), SensorManager.SENSOR_DELAY_NORMAL);
        }
    }
    /**
     * Tablets switch on values[0] and phones on values[1]. A reading between -1 and 1 leaves the
     * orientation as it is. For example a phone reading of 12 gives reverse portrait, and -12
     * gives portrait.
     */
    public void onSensorChanged (SensorEvent event)
    {
        float values[]=event.values;

        if(ADApplication.isTablet(this)){
            if(values[0]>1 ){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }else if(values[0]<-1){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }else {
            if(values[1]>1 ){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
            }else if(values[1]<-1){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }
    public void onAccuracyChanged (Sensor sensor, int accuracy)
    {

    }
    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with SetSensor in onResume.
        sensorManager.unregisterListener(this);
        if(settings.getBoolean("isHRCBt",false)) {
            // 設備離開時, 請務必呼叫 unregisterReceiver(BluetoothEvent)
            unregisterReceiver(gattUpdateReceiver);
        }
    }

    /**
     * Runs every second on the UI thread. When the controller reports a nonzero status it confirms
     * a start or pause, refreshes the readouts, folds positive samples into the averages, ends the
     * session at target, and moves the runner when the rounded distance changes.
     */
    private void UpdateUI() {
        ADSportData sportData = getSportData();

        int deviceStatus = getDeviceStatus();
        // The first tick clears the controller's static distance, so a value left from an earlier
        // session does not show.
        if(firstRun) {
            ADSportData.mDistance = 0;
            firstRun = false;
        }
        if (deviceStatus != 0) {
            // The first running tick with nonzero time confirms a start: stop and pause are
            // enabled, and mStart is cleared so this runs once per start.
            if (mStart
                    && deviceStatus == 1
                    && sportData.getMinute() + sportData.getSecond() > 0) {
                mStart = false;
                mButtonStop.setEnabled(true);
                mButtonStart.setEnabled(false);
                mButtonPause.setEnabled(true);
                TextView textView276 = (TextView) findViewById(R.id.textView276);
                TextView textView273 = (TextView) findViewById(R.id.textView273);
                if (settings.getInt("view_km", 0) == 0) {
                    textView276.setText(R.string.mapmode_execution_1r_txt8);
                    textView273.setText(String.format("%.1f", mTargetDistance));
                } else {
                    textView276.setText(R.string.distance_imperial_unit);
                    textView273.setText(String.format("%.1f", (double) (mTargetDistance * 0.62)));
                }
            }
            if (mPause
                    && deviceStatus == 2) {
                mPause = false;
                mButtonStop.setEnabled(true);
                mButtonStart.setEnabled(true);
                mButtonPause.setEnabled(false);
                }

            // Math.abs keeps a negative reading from showing a minus sign. The change helper
            // receives the unit preference and formats the text.
            String changkm = change.changempUnit(settings.getInt("view_km", 0), String.format("%.2f %s", Math.abs(sportData.getDistance()), ""));

            mTextViewDistance.setText(changkm);

            String changespeedUnit = change.changespeedUnit(settings.getInt("view_km", 0), String.format("%.02f %s", sportData.getSpeed(), ""));

            mTextViewSpeed.setText(changespeedUnit);
            // The time is shown as two-digit minutes and seconds, for example "07:05".
            mTextViewTime.setText(String.format("%02d", sportData.getMinute()) + ":" + String.format("%02d", sportData.getSecond()));

            String changcal = change.changempUnit2(settings.getInt("view_cal", 0), String.valueOf(sportData.getCalories()));
            mTextViewCalories.setText(changcal);
            mTextViewRPM.setText(String.valueOf(sportData.getSpeedRpm()));

            if(settings.getBoolean("isHRCBt",false)){
                // The BLE text is parsed and truncated, so "72.0" becomes 72. A zero reading falls
                // back to the bike's own pulse.
                float temp1=Float.parseFloat(btHrcValue);
                int temp2 = (int) temp1;

                if(temp2==0)temp2=sportData.getPulse();


                mTextViewHeartRate.setText(temp2+"");

            }else{
                mTextViewHeartRate.setText(String.valueOf(sportData.getPulse()));
            }
            mTimeMinute = sportData.getMinute();
            mTimeSecond = sportData.getSecond();
            mCalories = sportData.getCalories();
            mDistance = sportData.getDistance();
        // The distance is also published on the gamepad server's static field each tick.
        GamepadSocketServer.memberDistance = sportData.getDistance();
                // Only moving seconds count. Speeds 20.0 and 22.5 give 42.5 / 2 = 21.25, kept at
                // two decimals by truncation.
                if (sportData.getSpeed() > 0) {
                    countSpeedNumber++;
                    sumSpeedNumber += sportData.getSpeed();
                    double mprAVG = (sumSpeedNumber / countSpeedNumber);
                    avgSpeedNumber = (double) ((int) (mprAVG * 100)) / 100;

                    if (sportData.getSpeed() > maxSpeed) {
                        maxSpeed = (double) ((int) (sportData.getSpeed() * 100)) / 100;
                    }
                }

                if(settings.getBoolean("isHRCBt",false)){
                    float temp1=Float.parseFloat(btHrcValue);
                    int temp2 = (int) temp1;

                    if(temp2==0)temp2=sportData.getPulse();

                    // The same fallback as the display: a BLE value of 0 uses the bike's pulse,
                    // and the sample counts only if the result is positive.
                    if (temp2 > 0) {

                        countPulse++;
                        sumPulse += temp2;

                        double mprAVG = (sumPulse / countPulse);
                        avgPulse = (int) mprAVG;

                        if (temp2 > maxPulse) {
                            maxPulse = temp2;
                        }
                    }


                }else{
                    if (sportData.getPulse() > 0) {

                        countPulse++;
                        sumPulse += sportData.getPulse();

                        double mprAVG = (sumPulse / countPulse);
                        avgPulse = (int) mprAVG;

                        if (sportData.getPulse() > maxPulse) {
                            maxPulse = sportData.getPulse();
                        }
                    }
                }
                // Only positive cadence counts: RPM readings of 80 and 91 give an average of
                // (int)85.5 = 85.
                if (sportData.getSpeedRpm() > 0) {
                    countRpm++;
                    sumRpm += sportData.getSpeedRpm();
                    double mprAVG = (sumRpm / countRpm);
                    avgRpm = (int) mprAVG;

                    if (sportData.getSpeedRpm() > maxRpm) {
                        maxRpm = sportData.getSpeedRpm();
                    }
                }

            updateDistanceTextView();
            // At target the finish flag is stored, the controller stops and the session is saved.
            // The timer is cancelled inside saveData, so no further tick repeats this.
            if (sportData.getDistance()>=mTargetDistance) {
                SharedPreferences settingsadfgcyc = getSharedPreferences("adfgcyc", MODE_PRIVATE);
                settingsadfgcyc.edit().putString("settingsadfgcyc","1").commit();
                ADSpinningBikeController.getInstance().stop();
                saveData();
            }


            if (sportData.getDistance()>0.0) {
                // Rounding to two decimals means the runner and street view move only when the
                // distance changes by about 0.01 km. A reading of 1.234 gives 1.23.
                float newDistance =(float) baoliu(sportData.getDistance(),2);
                if (mCurrentDistance != newDistance) {
                    try {
                        mCurrentDistance = newDistance;
                        // Any failure while moving the runner is ignored, so the tick still
                        // completes.
                        followElevation(sportData.getDistance());
                        updateRunnerLocation(sportData.getDistance());
                    }catch (Exception e)
                    {}
                }
            }
        }
    }
    /**
     * Asks for GPS fixes from device sensors only, every 5000 ms, in bd09ll coordinates to match
     * the map, with address and direction data.
     */
    private void setLocationOption(){
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setLocationMode(LocationClientOption.LocationMode.Device_Sensors);
        option.setCoorType("bd09ll");
        option.setScanSpan(5000);
        //參數為int類型，請求高精度定位時，只有大於等於1000時，設置才有效。低精度和高精度無此強制要求。
        option.setIsNeedAddress(true);
        option.setNeedDeviceDirect(true);

        locationClient.setLocOption(option);
    }
    /**
     * Runs its setup once: later calls see mMap set and return at once.
     */
    private void setUpMapIfNeeded() {
        if (mMap == null) {
            mMapView = (TextureMapView)findViewById(R.id.map);
            mMapView.showZoomControls(true);
            mMap = mMapView.getMap();
            if (mMap != null) {
                setUpMap();
            }
        }
    }
    /**
     * Adds the hidden placeholder that keeps index 0 of kMarkers reserved. onMapUtilityGetLocation
     * makes it visible.
     */
    private void initRunnerMarker() {
        MarkerOptions option = (new MarkerOptions())
                .position(new LatLng(0, 0))
                .visible(false)
                .anchor(0.5f, 1.0f)
                .draggable(false)
                .icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.gym_center_plan_route_icon_1));
        Overlay omarker = mMap.addOverlay(option);
        kMarkers.add(omarker);
    }
    /**
     * Turns on zoom gestures and the my-location layer, sets empty long-click and drag listeners,
     * and reserves kMarkers index 0.
     */
    private void setUpMap() {
        try {
            mMap.getUiSettings().setZoomGesturesEnabled(true);

            // 開啟 _我的位置_ 功能
            mMap.setMyLocationEnabled(true);

            // setup Map Long Click Listener
            mMap.setOnMapLongClickListener(
                    new BaiduMap.OnMapLongClickListener () {
                        @Override
                        public void onMapLongClick(LatLng arg0) {
                        }
                    });
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "#b" + e.toString(), Toast.LENGTH_SHORT).show();
        }

        // setup Map Marker Click Listener
        mMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(final Marker marker) {
                // Returning false leaves the marker click to the map's default handling.
                return false;
            }
        });

        // setup Map Marker Drag Listener
        mMap.setOnMarkerDragListener(new BaiduMap.OnMarkerDragListener() {

            @Override
            public void onMarkerDragEnd(Marker arg0) {
            }

            @Override
            public void onMarkerDrag(Marker arg0) {
            }

            @Override
            public void onMarkerDragStart(Marker arg0) {
            }
        });

        initRunnerMarker();
    }
    /**
     * Prefers GPS, then network. If neither is enabled it asks for the best enabled provider,
     * which may be null.
     */
    private String getLocationProvider()
    {
        String provider = null;
        if (mLocationManager != null) {
            boolean isGPSEnabled = mLocationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean isNetworkEnabled = mLocationManager
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if (isGPSEnabled) {
                provider = LocationManager.GPS_PROVIDER;
            } else if (isNetworkEnabled) {
                provider = LocationManager.NETWORK_PROVIDER;
            } else {
                Criteria criteria = new Criteria();
                provider = mLocationManager.getBestProvider(criteria, true);
            }
        }
        return provider;
    }

    /**
     * Returns only the last known fix, without a new request, so it can be null on a device with
     * no recent fix.
     */
    private Location getCurrentLocation()
    {
        Location location = null;
        if (mLocationManager != null) {
            String provider = getLocationProvider();
            if (provider != null) {
                location = mLocationManager
                        .getLastKnownLocation(provider);
            }
        }
        return location;
    }

    private void moveToCurrentLocation()
    {
        Location location = getCurrentLocation();
        if (location != null) {
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            LatLng homeLatLng = new LatLng(latitude, longitude);
            // The first fix zooms to 15. Later calls pass -1, which skips the zoom clamp in
            // moveToLocation.
            if (mIsFirstZoomTo) {
                mIsFirstZoomTo = false;
                moveToLocation(homeLatLng, 15);
            } else {
                moveToLocation(homeLatLng, -1);
            }
        }
    }

    /**
     * Move to current location
     */
    private void moveToLocation(LatLng newLatLng, int zoom) {

        if (newLatLng != null) {

            // The zoom is clamped to the range 3 to 18: a request of 20 becomes 18 and 1 becomes
            // 3.
            if (zoom != -1) {

                if (zoom < 3)
                    zoom = 3;
                else if (zoom > 18)
                    zoom = 18;

                MapStatus mS = new MapStatus.Builder().target(newLatLng).zoom(zoom).build();
                MapStatusUpdate mMSU = MapStatusUpdateFactory.newMapStatus(mS);
                mMap.setMapStatus(mMSU);

            } else {
                MapStatus mS = new MapStatus.Builder().target(newLatLng).zoom(zoom).build();
                MapStatusUpdate mMSU = MapStatusUpdateFactory.newMapStatus(mS);
                mMap.setMapStatus(mMSU);
            }
        }
    }

    /**
     * Reload original markers when editing
     */
    private void reloadMapObjects() {

        // In Garmin_Mode the markers are rebuilt as placeholder, start from markers[1], end from
        // markers[size-1], and hidden path points from markers[2] to markers[size-2]. With five
        // old overlays this gives start 1, end 4 and path points 2 and 3.
        if (settings.getBoolean("Garmin_Mode", false)) {

            try {
                progressBar.dismiss();
            } catch (Exception e) {
            }

            mMap.clear();
            // The old overlays are copied before the list is cleared, so their positions can still
            // be read while the list is rebuilt.
            Overlay[] markers = kMarkers.toArray(new Overlay[0]);
            kMarkers.clear();
            initRunnerMarker();

            Log.e("resultNEWRE", "BBB");
            int size = markers.length;


            // With only the placeholder, no route markers are rebuilt; getDirectionPath still runs
            // and finds fewer than three overlays.
            if (size > 1) {

                try {
                    Overlay imarker = markers[1];

                    LatLng location = ((Marker) imarker).getPosition();
                    String title = "Start";

                    MarkerOptions newOption = new MarkerOptions().position(location)
                            .title(title).draggable(false)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.gym_center_plan_route_icon_start))
                            .anchor(0.263f, 0.758f);


                    Overlay m = mMap.addOverlay(newOption);
                    kMarkers.add(m);

                    Overlay imarkerEnd = markers[size - 1];
                    LatLng locationEnd = ((Marker) imarkerEnd).getPosition();
                    String titleEnd = "End";

                    MarkerOptions newOptionEnd = new MarkerOptions().position(locationEnd)
                            .title(titleEnd).draggable(false)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.gym_center_plan_route_icon_end))
                            .anchor(0.263f, 0.758f);


                    Overlay mEnd = mMap.addOverlay(newOptionEnd);
                    kMarkers.add(mEnd);
                } catch (Exception e) {
                    Log.e("resultNEWRE", "BBB" + e.toString());
                }


                Log.e("resultNEWRE", "CCC");
                for (int i = 2; i < (size - 1); i++) {
                    try {
                        Overlay imarker = markers[i];
                        LatLng location = ((Marker) imarker).getPosition();

                        MarkerOptions newOption = new MarkerOptions().position(location)
                                .draggable(false).anchor(0.5f, 1.0f)
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.gym_center_plan_route_icon_path_point)).visible(false);



                        Overlay m = mMap.addOverlay(newOption);
                        kMarkers.add(m);
                    } catch (Exception e) {
                        Log.e("resultNEWRE", "CCC" + e.toString());
                    }
                }
            }


        } else {
            // Otherwise markers[1] becomes the start, markers[2] the end and every later overlay a
            // visible path point. With five old overlays this gives start 1, end 2 and path points
            // 3 and 4.
            mMap.clear();
            Overlay[] markers = kMarkers.toArray(new Overlay[0]);
            kMarkers.clear();
            initRunnerMarker();
            int size = markers.length;
            if (size > 1) {
                for (int i = 1; i < size; i++) {
                    if (i < 3) {
                        String title = (i == 1) ? "Start" : "End";
                        int resourceId = (i == 1) ? R.drawable.gym_center_plan_route_icon_start : R.drawable.gym_center_plan_route_icon_end;


                        try {
                            Overlay imarker = markers[i];
                            LatLng location = ((Marker) imarker).getPosition();

                            MarkerOptions newOption = new MarkerOptions().position(location)
                                    .title(title).draggable(false).icon(BitmapDescriptorFactory.fromResource(resourceId)).anchor(0.263f, 0.758f);



                            // The drag listener is set again for each start and end marker. It
                            // rebuilds and re-plans the route when a drag ends.
                            mMap.setOnMarkerDragListener(new BaiduMap.OnMarkerDragListener() {
                                @Override
                                public void onMarkerDrag(Marker mMarker) {

                                }

                                @Override
                                public void onMarkerDragEnd(Marker mMarker) {
                                    reloadMapObjects();
                                }

                                @Override
                                public void onMarkerDragStart(Marker mMarker) {

                                }
                            });


                            Overlay m = mMap.addOverlay(newOption);
                            kMarkers.add(m);

                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), "#e" + e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    } else {

                        try {
                            Overlay imarker = markers[i];
                            LatLng location = ((Marker) imarker).getPosition();

                            MarkerOptions newOption = new MarkerOptions().position(location)
                                    .draggable(false).anchor(0.5f, 1.0f)
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.gym_center_plan_route_icon_path_point));


                            Overlay m = mMap.addOverlay(newOption);
                            kMarkers.add(m);

                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), "#f" + e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }


                }
            }
        }

        // Every rebuild ends by asking for a route, so the driving result is always drawn from the
        // new markers.
        getDirectionPath();
    }


    /**
     * Get a path
     */
    private void getDirectionPath() {


        // Needs at least three overlays (placeholder, start, end). Index 1 is the origin, index 2
        // the destination and every later overlay a pass-by node in list order. The result comes
        // back to onGetDrivingRouteResult.
        if (settings.getBoolean("Garmin_Mode", false)) {
            // Garmin mode builds the nodes but starts no driving search
            try {
                if (kMarkers.size() >= 3) {


                    RoutePlanSearch mSearch = RoutePlanSearch.newInstance();
                    mSearch.setOnGetRoutePlanResultListener(this);

                    route = null;

                    PlanNode stNode = PlanNode.withLocation(((Marker) kMarkers.get(1)).getPosition());
                    PlanNode enNode = PlanNode.withLocation(((Marker) kMarkers.get(2)).getPosition());

                    List<PlanNode> passNode =
                            new ArrayList<PlanNode>();

                    for (int i = 3; i < kMarkers.size(); i++) {
                        PlanNode tmpNode = PlanNode.withLocation(((Marker) kMarkers.get(i)).getPosition());
                        passNode.add(tmpNode);
                    }
                }


            } catch (Exception e) {

                Log.e("resultNEWRE", "EEE" + e.toString());
            }


        } else {
            try {
                if (kMarkers.size() >= 3) {


                    RoutePlanSearch mSearch = RoutePlanSearch.newInstance();
                    mSearch.setOnGetRoutePlanResultListener(this);


                    route = null;

                    // The route ends at index 2 and not at the last overlay. In this branch the
                    // rebuilt list puts the end marker at index 2.
                    PlanNode stNode = PlanNode.withLocation(((Marker) kMarkers.get(1)).getPosition());
                    PlanNode enNode = PlanNode.withLocation(((Marker) kMarkers.get(2)).getPosition());

                    List<PlanNode> passNode =
                            new ArrayList<PlanNode>();

                    for (int i = 3; i < kMarkers.size(); i++) {
                        PlanNode tmpNode = PlanNode.withLocation(((Marker) kMarkers.get(i)).getPosition());
                        passNode.add(tmpNode);
                    }

                    mSearch.drivingSearch((new DrivingRoutePlanOption()).passBy(passNode).from(stNode).to(enNode));
                }


            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "#e" + e.toString(), Toast.LENGTH_SHORT).show();

            }
        }


    }

    /**
     * Moves the runner to the path point whose index is the same fraction of mPath as the distance
     * is of target. With 400 points, a 10 km target and 2.5 km ridden, the ratio is 0.25 and the
     * index is 100.
     */
    private void updateRunnerLocation(float distanceDelta) {
        int pointCount = mPath.size();
        double ratio = distanceDelta / mTargetDistance;


        int currentIndex = (int) (pointCount * ratio);

        // The previous point is kept before the current one is replaced.
        if(iamhere!=null)
            iamhere_b = iamhere;

        iamhere = mPath.get(currentIndex);


        // Race mode draws racers through gameupdateRunnerLocation instead, so the single runner
        // marker and line are skipped.
        if(!Gamemode) {
            if (bicycle_marker == null) {
                MarkerOptions runnerOverlayOptions = new MarkerOptions().position(mPath.get(currentIndex)).title("Runner").draggable(false).icon(BitmapDescriptorFactory.fromResource(R.drawable.gym_center_plan_route_icon_1)).anchor(0.263f, 0.758f);

                bicycle_marker = (Marker) mMap.addOverlay(runnerOverlayOptions);
            }
            bicycle_marker.setPosition(mPath.get(currentIndex));
        }

        // The ridden line is rebuilt from point 0 through the current index on every call.
        ArrayList<LatLng> mpathed_points = new ArrayList<LatLng>();
        for (int e = 0; e <= currentIndex; e++) {
            mpathed_points.add(mPath.get(e));
        }


        if(!Gamemode) {
            if (pathed_marker == null) {

                PolylineOptions pathed = new PolylineOptions().color(0xFFFF0000).zIndex(10).width(10).points(mpathed_points);
                pathed_marker = (Polyline) mMap.addOverlay(pathed);

            }
            pathed_marker.setPoints(mpathed_points);
        }


        // Street view works in meters. The bracketing segment gives the heading in degree002A, and
        // the interpolated point gives the position for the request.
        float distanceMeters = distanceDelta * 1000.0f;
        if (mImageViewStreet.getVisibility() == View.VISIBLE) {
            int basePathPointIndex = getBasePathPointIndex(distanceMeters);
            LatLng location = getRunnerLocation(basePathPointIndex, distanceMeters);
            mMapUtility.getStreetViewRequset(location, degree002A);
        }

        // The camera follows the runner at zoom 18.
        moveToLocation(iamhere, 18);


        // The map utility receives the distance in km.
        mMapUtility.updateCurrentDistance(distanceDelta);
    }

    /**
     * Scans for the segment i where point i's distance is at most the given distance and point
     * i+1's is above it, and stores that segment's bearing in degree002A. A distance beyond the
     * last point returns the last index with the bearing from the previous point. If the stored
     * distances are 0, 120 and 250, a distance of 130 gives index 1.
     */
    private int getBasePathPointIndex(double distance) {
        int pathPointCount = mPathPoints01.size();
        int result = -1;
        for (int i = 0; i < pathPointCount; i++) {
            if (i == pathPointCount - 1) {
                result = i;
                degree002A = (int) calculateBearing(mPath.get(i - 1), mPath.get(i));
                break;
            }

            if (mPathPoints01.get(i).getDistance() <= distance && mPathPoints01.get(i + 1).getDistance() > distance) {
                result = i;
                degree002A = (int) calculateBearing(mPath.get(i), mPath.get(i + 1));
                break;
            }
        }
        return result;
    }

    /**
     * Interpolates linearly inside the segment found by getBasePathPointIndex. With d1 = 120, d2 =
     * 250 and a distance of 185, the fraction is 65 / 130 = 0.5, which gives the midpoint of
     * points 1 and 2. If the index is the last point, that point is returned; if the segment does
     * not bracket the distance, the result is null.
     */
    private LatLng getRunnerLocation(int index, double distance) {
        int pathPointCount = mPathPoints01.size();
        LatLng result = null;
        if (pathPointCount == index + 1) {
            result = mPath.get(index);
        } else if (mPathPoints01.get(index).getDistance() <= distance && mPathPoints01.get(index + 1).getDistance() > distance) {
            double d1 = mPathPoints01.get(index).getDistance();
            double d2 = mPathPoints01.get(index + 1).getDistance();
            LatLng p1 = mPath.get(index);
            LatLng p2 = mPath.get(index + 1);
            double x = p1.latitude + ((distance - d1) * (p2.latitude - p1.latitude) / (d2 - d1));
            double y = p1.longitude + ((distance - d1) * (p2.longitude - p1.longitude) / (d2 - d1));
            result = new LatLng(x, y);
        }
        return result;
    }


    /**
     * Writes "ridden/target KM" to the bar. The first ten calls show 0.0 ridden, for example
     * "0.0/12.5 KM", and later calls show the live distance.
     */
    private void updateDistanceTextView() {

        ADSportData sport_data = getSportData();

        mTextViewBarDistance.setVisibility(View.VISIBLE);
        if (firstRun == true) {
            ADSportData.mDistance = 0;
        }

        if(distanceCount<10){
            String text = String.format("%.1f/%.1f KM", (double) 0, mTargetDistance);
            distanceCount++;
            mTextViewBarDistance.setText(text);
        }
        else {
            String text = String.format("%.1f/%.1f KM", Math.abs(sport_data.getDistance()), mTargetDistance);
            mTextViewBarDistance.setText(text);
        }

    }



    /**
     * Rounds to two decimal places: 3.14159 becomes 314.159, rounds to 314 and gives 3.14.
     */
    private double baoliu(double d, int i) {
        double temp = Math.pow(10.0, (double) 2);
        return Math.round(d * temp) / temp;
    }


    /**
     * Street view
     */
    @Override
    public void onMapUtilityGetStreetView(Bitmap streetViewBitmap) {
        // The frame is copied into a new ARGB_8888 bitmap, and the copy is shown in the street
        // view image.
        Bitmap copy = Bitmap.createBitmap(streetViewBitmap.getWidth(), streetViewBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        WeakReference<Bitmap> result = new WeakReference<>(copy);
        Canvas cv = new Canvas(copy);
        cv.drawBitmap(streetViewBitmap, 0, 0, null);

        mImageViewStreet.setImageBitmap(copy);

        System.gc();
    }


    /**
     * Clears the map and kMarkers, adds the placeholder back, and disables the layer and data
     * buttons.
     */
    private void onFavoriteItemSelected(RouteBrief brief) {
        mInfoBar.setVisibility(View.VISIBLE);
        mButtonLayer.setEnabled(false);
        mImageViewSportData.setEnabled(false);
        mMap.clear();
        kMarkers.clear();
        initRunnerMarker();

        Toast.makeText(getApplicationContext(), "selected item", Toast.LENGTH_LONG).show();

    }

    /**
     * A dialog that cannot be cancelled, whose only button ends the session. It stores
     * DISCONNECTED_CUT_SP, stops the controller, sets MainActivity.isMotion02 and saves.
     */
    private void ShowMsgDialog() {
        AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(this);

        MyAlertDialog.setTitle(R.string.console_is_disconnected_warning);
        MyAlertDialog.setMessage(R.string.console_is_disconnected);


        DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                settings.edit().putBoolean("DISCONNECTED_CUT_SP", true).commit();
                ADSpinningBikeController.getInstance().stop();
                MainActivity.isMotion02 = true;
                saveData();
            }
        };

        MyAlertDialog.setNeutralButton(R.string.ok, OkClick);
        MyAlertDialog.setCancelable(false);
        MyAlertDialog.show();
    }

    /**
     * 路徑規劃結果回調
     */
    @Override
    public void onMapUtilityGetDirectionPath(double totalDistance, Iterable<LatLng> path) {
        mButtonStart.setEnabled(true);
        // The total is rounded to two decimals: 12.345 becomes 1234.5, rounds to 1235 and gives
        // 12.35.
        long meandering = Math.round(totalDistance * 100);
        mTargetDistance = (float) meandering / 100;


        mTextViewBarDistance.setVisibility(View.VISIBLE);
        updateDistanceTextView();


        // The path is drawn as a translucent blue line below the red ridden line, with z 5 against
        // 10.
        PolylineOptions plainOptions = new PolylineOptions().points((List<LatLng>) path).width(8).color(0xAA1E90FF).zIndex(5);
        mMap.addOverlay(plainOptions);

        updateDistanceTextView();
    }

    /**
     * Same as the overload above, but with a typed list: target is rounded to two decimals and the
     * line is drawn at z 5.
     */
    @Override
    public void onMapUtilityGetDirectionPath(double totalDistance, List<LatLng> path) {
        mButtonStart.setEnabled(true);
        long meandering = Math.round(totalDistance * 100);
        mTargetDistance = (float) meandering / 100;


        mTextViewBarDistance.setVisibility(View.VISIBLE);
        updateDistanceTextView();


        PolylineOptions plainOptions = new PolylineOptions().points(path).width(8).color(0xAA1E90FF).zIndex(5);
        mMap.addOverlay(plainOptions);
    }



    /**
     * Takes the route length in meters and sets target in km to two decimals. For 12345 m, 12.345
     * × 100 = 1234.5 rounds to 1235, which gives 12.35.
     */
    public void MapUtilityGetDirectionPath(double totalDistance, RouteLine path) {
        try {
            mButtonStart.setEnabled(true);
            mTargetDistance = (float) Math.round(totalDistance / 1000 * 100) / (float) 100;
            updateDistanceTextView();
        } catch (Exception e) {
        }


    }

    /**
     * Distance in meters between two points
     */
    private static double calculateDistance(LatLng latLng1, LatLng latLng2) {
        // Straight-line distance from Location.distanceTo, with both coordinates passed as given.
        Location location1 = new Location("");
        location1.setLatitude(latLng1.latitude);
        location1.setLongitude(latLng1.longitude);

        Location location2 = new Location("");
        location2.setLatitude(latLng2.latitude);
        location2.setLongitude(latLng2.longitude);

        return location1.distanceTo(location2);
    }

    /**
     * Shows the placeholder, centers the map on the location, and draws the path in red only when
     * it has more than two points.
     */
    @Override
    public void onMapUtilityGetLocation(LatLng location, List<LatLng> path) {
        if (!kMarkers.get(0).isVisible()) {
            kMarkers.get(0).setVisible(true);
        }

        MapStatus mS = new MapStatus.Builder().target(location).build();
        MapStatusUpdate mMSU = MapStatusUpdateFactory.newMapStatus(mS);
        mMap.setMapStatus(mMSU);

        if (path.size() > 2) {
            PolylineOptions pathOptions = new PolylineOptions().points(path).width(9).color(0xFFFF0000).zIndex(10);
            mMap.addOverlay(pathOptions);
        }
    }



    @Override
    public void onMaputilityApplyStartStopLocation(LatLng startLocation, LatLng stopLocation) {
        MarkerOptions start_marker = new MarkerOptions().position(startLocation).title("Start").draggable(false).icon(BitmapDescriptorFactory.fromResource(R.drawable.gym_center_plan_route_icon_start)).anchor(0.263f, 0.758f);
        mMap.addOverlay(start_marker);

        // For each marker the overlay from the second addOverlay call goes into kMarkers, so the
        // list gains start and then stop.
        Overlay m = mMap.addOverlay(start_marker);
        kMarkers.add(m);

        MarkerOptions stop_marker = new MarkerOptions().position(stopLocation).title("Stop").draggable(false).icon(BitmapDescriptorFactory.fromResource(R.drawable.gym_center_plan_route_icon_end)).anchor(0.263f, 0.758f);
        mMap.addOverlay(stop_marker);

        Overlay se = mMap.addOverlay(stop_marker);
        kMarkers.add(se);

        MapStatus mS = new MapStatus.Builder().target(startLocation).zoom(15).build();
        MapStatusUpdate mMSU = MapStatusUpdateFactory.newMapStatus(mS);
        mMap.setMapStatus(mMSU);

    }

    /**
     * Handles the driving search result. A failure removes the route markers from the map. A route
     * longer than 99.9 km is refused with a toast. Otherwise it draws the route, sets target,
     * flattens the step waypoints into mPath and mPathPoints01 with cumulative distances and
     * bearings, then stores the route string and settings in the GIYU preferences.
     */
    @SuppressLint("StringFormatInvalid")
    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult arg0) {

        if ((arg0 == null) || (arg0.error != SearchResult.ERRORNO.NO_ERROR)) {
            Toast.makeText(getApplicationContext(), "抱歉，尚未找到路徑", Toast.LENGTH_SHORT).show();
            // The overlays are removed from the map but kMarkers keeps its entries.
            for (int m = 0; m < kMarkers.size(); m++) {
                kMarkers.get(m).remove();
            }
            return;
        }
        if (arg0.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            Toast.makeText(getApplicationContext(), "#19抱歉，SDK規劃錯誤", Toast.LENGTH_SHORT).show();
            for (int m = 0; m < kMarkers.size(); m++) {
                kMarkers.get(m).remove();
            }
        } else {
            float xvf = (float) Math
                    .round(((DrivingRouteLine) arg0.getRouteLines().get(0))
                            .getDistance() / 1000 * 100) / 100;
            // Routes longer than 99.9 km get a toast with the km unit and are not drawn or stored.
            if (xvf > 99.9) {
                final String unit = mContext.getString(R.string.distance_metric_unit);
                Toast.makeText(this, String.format(mContext.getString(R.string.the_distance_limit_is_99_with_unit), unit),
                        Toast.LENGTH_SHORT).show();


            } else if (arg0.error == SearchResult.ERRORNO.NO_ERROR) {
                try {
                    route = ((RouteLine) arg0.getRouteLines().get(0));
                    DrivingRouteOverlay overlay = new DrivingRouteOverlay(mMap);
                    routeOverlay = overlay;
                    overlay.setData((DrivingRouteLine)arg0.getRouteLines().get(0));
                    overlay.addToMap();
                    overlay.zoomToSpan();
                    mButtonStart.setEnabled(true);
                    // 49 m is added before converting to km: 12345 m gives 12394 / 1000 = 12.394.
                    // MapUtilityGetDirectionPath below sets target again from the route.
                    mTargetDistance = (route.getDistance() + 49) / 1000f;
                    updateDistanceTextView();
                } catch (Exception e) {

                }

                try {
                    // Each step's waypoints are appended in order. A null point is skipped in both
                    // lists, so they stay the same length.
                    int ways_num = ((DrivingRouteLine)arg0.getRouteLines().get(0)).getAllStep().size();
                    Log.d("海拔", "路徑數量:" + ways_num);
                    ArrayList<LatLng> x = new ArrayList<LatLng>();
                    mPathPoints01.clear();

                    for(int xi=0;xi<ways_num;xi++) {
                        int points_num = ((DrivingRouteLine)arg0.getRouteLines().get(0)).getAllStep().get(xi).getWayPoints().size();
                        Log.d("海拔", "路徑編號:"+xi+", 座標數:"+points_num);
                        if(points_num!=0){
                            for(int yi=0;yi<points_num;yi++){
                                if(((DrivingRouteLine)arg0.getRouteLines().get(0)).getAllStep().get(xi).getWayPoints().get(yi)!=null){
                                    //點位
                                    x.add(((DrivingRouteLine)arg0.getRouteLines().get(0)).getAllStep().get(xi).getWayPoints().get(yi));
                                    ADPathPoint adp= new ADPathPoint();
                                    adp.setLat(((DrivingRouteLine)arg0.getRouteLines().get(0)).getAllStep().get(xi).getWayPoints().get(yi).latitude);
                                    adp.setLng(((DrivingRouteLine)arg0.getRouteLines().get(0)).getAllStep().get(xi).getWayPoints().get(yi).longitude);
                                    mPathPoints01.add(adp);


                                }
                            }
                        }


                    }

                    // mPath gets the points of this route only, and mPathPoints01 was cleared
                    // before being filled, so index i of the two lists refers to the same point.
                    mdistance = mTargetDistance;
                    mPath = x;


                    // Cumulative distance: point 0 is never given a distance, and point i+1 gets
                    // the sum of segment lengths up to it. For segments of 120 m and 130 m, point
                    // 1 gets 120 and point 2 gets 250. Each point's bearing points to the next;
                    // the last point's comes from the previous one.
                    double degree001 = 0.0;

                    for ( int i=0; i<(mPathPoints01.size()); i++) {

                        LatLng coordinate_curr = mPath.get(i);

                        if(i == mPathPoints01.size()-1){

                            LatLng coordinate_prev = mPath.get(i-1);
                            double degree = calculateBearing(coordinate_prev,coordinate_curr);
                            mPathPoints01.get(i).setDegree(degree);

                        } else {
                            LatLng coordinate_next = mPath.get(i + 1);
                            double distance = calculateDistance(coordinate_curr,coordinate_next);
                            degree001 = degree001 + distance;

                            mPathPoints01.get(i+1).setDistance(degree001);

                            double degree = calculateBearing(coordinate_curr,coordinate_next);
                            mPathPoints01.get(i).setDegree(degree);
                        }



                    }

                } catch (Exception e) {

                }

                try {

                    // This call sets target to two decimals from the route length, so the +49
                    // value above is replaced.
                    MapUtilityGetDirectionPath(route.getDistance(), route);
                    String routePathString = "";
                    // Stored as "lat,lng" pairs from index 1 on, joined by ";". The placeholder at
                    // index 0 is left out.
                    Overlay[] markers = kMarkers.toArray(new Overlay[0]);
                    for (int i = 1; i < markers.length; i++) {

                        routePathString += ((Marker) markers[i]).getPosition().latitude;
                        routePathString += ",";
                        routePathString += ((Marker) markers[i]).getPosition().longitude;
                        if (i != markers.length - 1)
                            routePathString += ";";
                    }
                    SharedPreferences settingss = getSharedPreferences("GIYU", 0);
                    settingss.edit().putString("routePathString", routePathString).commit();
                    settingss.edit().putBoolean("routemode01flag", false).commit();
                    settingss.edit().putString("mapkind", "1").commit();
                    settingss.edit().putString("mpsKM", "" + mTargetDistance).commit();
                    settingss.edit().putString("mapType", "1").commit();

                } catch (Exception e) {

                }

            }
        }
    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult arg0) {

    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult arg0) {

    }

    /**
     * Converts both points with the "bd09ll2gcj" type through LocationClient and measures the
     * converted points with Location.distanceTo.
     */
    private double calculatedistance(LatLng latLng1, LatLng latLng2) {

        BDLocation location = new BDLocation("");
        location.setLatitude(latLng1.latitude);
        location.setLongitude(latLng1.longitude);

        BDLocation location2 = new BDLocation("");
        location2.setLatitude(latLng2.latitude);
        location2.setLongitude(latLng2.longitude);

        double sX = LocationClient.getBDLocationInCoorType(location, "bd09ll2gcj").getLongitude();
        double sY = LocationClient.getBDLocationInCoorType(location, "bd09ll2gcj").getLatitude();

        Location locationG1 = new Location("");
        locationG1.setLongitude(sX);  //G1經度
        locationG1.setLatitude(sY);    //G1緯度

        double sX2 = LocationClient.getBDLocationInCoorType(location2, "bd09ll2gcj").getLongitude();
        double sY2 = LocationClient.getBDLocationInCoorType(location2, "bd09ll2gcj").getLatitude();

        Location locationG2 = new Location("");
        locationG2.setLongitude(sX2);  //G2經度
        locationG2.setLatitude(sY2);    //G2緯度

        return locationG1.distanceTo(locationG2);

    }

    /**
     * Returns Location.bearingTo in degrees east of true north. Callers truncate to int, so -45.7
     * becomes -45.
     */
    private double calculateBearing(LatLng latLng1, LatLng latLng2) {

        Location location = new Location("");
        location.setLatitude(latLng1.latitude);
        location.setLongitude(latLng1.longitude);

        Location location2 = new Location("");
        location2.setLatitude(latLng2.latitude);
        location2.setLongitude(latLng2.longitude);

        return location.bearingTo(location2);

    }


    /**
     * The item's condensed title holds "lat,lng" for the place. The map moves there at zoom 13,
     * and the full title is kept in area. A title that does not parse returns false.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        try {
            LatLng xc = strtolatlng(item.getTitleCondensed().toString());
            moveToLocation(xc, 13);
            area = item.getTitle().toString();
            return true;
        } catch (Exception e) {

        }

        return false;
    }

    /**
     * Splits on the first comma-separated pair: "25.03,121.56" gives LatLng(25.03, 121.56). Text
     * without a comma throws.
     */
    private LatLng strtolatlng(String str_latlng) {
        String[] xm = str_latlng.split(",");

        double tmp_lat = Double.parseDouble(xm[0]);
        double tmp_lng = Double.parseDouble(xm[1]);

        return new LatLng(tmp_lat, tmp_lng);

    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult result) {
    }

    @Override
    public void onGetPoiResult(PoiResult result) {
        // A null result or no match shows a toast and hides the list.
        if (result == null
                || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            Toast.makeText(getApplicationContext(), "尚未搜尋到結果", Toast.LENGTH_SHORT)
                    .show();
            mPlaceListView.setVisibility(View.INVISIBLE);

            return;
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {// 詳細檢索結果
            mPlaceListView.setVisibility(View.VISIBLE);


            // The three lists are cleared together and refilled with the same named POIs. Nameless
            // entries are skipped in all three, so the indexes still match.
            mPlaces.clear();
            sugAdapter.clear();
            lm.clear();
            try {
                for (int ii = 0; ii < result.getAllPoi().size(); ii++) {
                    if (result.getAllPoi().get(ii).name != null) {
                        HashMap<String, String> mn = new HashMap<String, String>();
                        mn.put("placeName", result.getAllPoi().get(ii).name);
                        mn.put("placeDescription", "[" + result.getAllPoi().get(ii).city + "]" + result.getAllPoi().get(ii).address);

                        sugAdapter.add(result.getAllPoi().get(ii).name);
                        mPlaces.add(mn);
                        lm.add(result.getAllPoi().get(ii).location);

                    }

                }
                mPlaceListView.setAdapter(mSimpleAdapter);
                sugAdapter.notifyDataSetChanged();

            } catch (Exception e) {

            }

        } else if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
            // An ambiguous keyword lists the suggested cities in a toast and hides the list.
            String strInfo = "在";
            for (CityInfo cityInfo : result.getSuggestCityList()) {
                strInfo += cityInfo.city;
                strInfo += ",";
            }
            strInfo += "找到結果";
            Toast.makeText(getApplicationContext(), strInfo, Toast.LENGTH_SHORT)
                    .show();
            mPlaceListView.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void onGetSuggestionResult(SuggestionResult res) {
    }

    /**
     * Key code 4 is the back key. While the WebView has history, back goes through its pages and
     * the activity stays open.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        if (webView2.canGoBack() && (event.getKeyCode() == 4)) {
            WebBackForwardList mWebBackForwardList = webView2
                    .copyBackForwardList();
            // At the second history entry the base address is loaded again and the history
            // cleared, unless that address is already showing. iqq records that this reload
            // happened.
            if (mWebBackForwardList.getCurrentIndex() == 1) {

                if (!webView2.getUrl().toString().equals(url)) {
                    webView2.loadUrl(url);
                    webView2.clearHistory();

                    if (this.iqq == 1) {

                    }

                    this.iqq = 1;


                }

            } else if (mWebBackForwardList.getCurrentIndex() != 0) {
                this.iqq = 0;
                webView2.goBack();
            }


            flag = true;
        } else {
            // Without WebView history, keys go to the default handling, which for back is
            // onBackPressed.
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {

        Toast.makeText(this, getResources().getString(R.string.toast_txt15), Toast.LENGTH_LONG).show();
        playpause = 0;
        handler.removeCallbacks(updatesb);
        play.setImageResource(R.drawable.ic_play_dark);

    }

    /**
     * Returning true marks the error handled, so the VideoView shows no error dialog and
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
     * Handles the media pick whatever the request code. The last path segment of the URI becomes
     * the title, and playback starts at once. A cancelled pick has no data and is caught.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try{
            Uri uri=data.getData();
            // For a content URI ending in "/media/42", the title shows "42".
            String[] uris= uri.toString().split("/");

            TextView textView248= (TextView) findViewById(R.id.textView248);

            textView248.setText(uris[uris.length-1]);

            MediaController mediaController =new MediaController(this);

            videoView2.setOnCompletionListener(this);
            videoView2.setOnErrorListener(this);
            videoView2.setOnPreparedListener(this);
            videoView2.setMediaController(mediaController);

            videoView2.setVideoURI(uri);
            playpause = 1;
            handler.post(setsb);
            play.setImageResource(R.drawable.ic_pause_dark);


        }catch(Exception e){
            e.printStackTrace();
        }

    }


    /**
     * Linked from the layout; it closes the screen at any time, even during a ride.
     */
    public void backBtn(View view) {
        this.finish();

    }

    /**
     * Opens the race panel with the data panel and the data tab highlighted. When the panel is
     * already open, only two tab backgrounds are reset.
     */
    public void showtopname(View view) {
        TextView textView111 = findViewById(R.id.textView111);
        TextView textView113 = findViewById(R.id.textView113);

        TextView textView112 = (TextView) findViewById(R.id.textView112);
        TextView txt5 = (TextView) findViewById(R.id.txt5);

        if (progressrl01.getVisibility() == View.GONE) {
            textView111.setEnabled(true);
            textView113.setEnabled(true);
            textView112.setEnabled(true);

            progressrl01.setVisibility(View.VISIBLE);
            textView111.setBackgroundResource(R.drawable.aaa14);
            textView112.setBackgroundResource(R.drawable.aaa14);
            textView113.setBackgroundResource(R.drawable.aaa14);
            txt5.setBackgroundResource(R.drawable.aaa13_1);
            findViewById(R.id.information_up).setVisibility(View.VISIBLE);

        } else if (progressrl01.getVisibility() == View.VISIBLE) {
            textView111.setBackgroundResource(R.drawable.aaa14);
            textView113.setBackgroundResource(R.drawable.aaa14);

        }

    }

    /**
     * Draws text on a mutable copy of the drawable at one third of the width and two thirds of the
     * height. A 90x60 bitmap gets text at (30, 40).
     */
    public BitmapDrawable writeOnDrawable(int drawableId, String text) {
        Bitmap bm = BitmapFactory.decodeResource(getResources(), drawableId)
                .copy(Bitmap.Config.ARGB_8888, true);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        paint.setTextSize(drivesize);

        Canvas canvas = new Canvas(bm);
        canvas.drawText(text, bm.getWidth()/3, bm.getHeight()/3*2, paint);

        return new BitmapDrawable(getResources(), bm);
    }


    /**
     * Moves racer slot arrayindex to the path point at distance over target, then replaces its
     * line. With 400 points, 3.2 km of a 10 km target gives index 128. Any failure in the first
     * part returns before the line is touched.
     */
    private void gameupdateRunnerLocation(double distance, String colorstr,int zindexvalues,int arrayindex) {

        ArrayList<LatLng> mpathed_points;
        int mPs;
        double mdone;
        int mPn;
        try {
        mPs = mPath.size();
        mdone = distance / (double) mTargetDistance;
        mPn = (int) ((double) mPs * mdone);
            if ((gmnewMarker[arrayindex] == null)) {
                MarkerOptions runner_marker = new MarkerOptions().position(mPath.get(mPn)).title("Runner").draggable(false).icon(BitmapDescriptorFactory.fromResource(rdarrays[arrayindex])).anchor((float) 0.263, (float) 0.758); // 设置标题
                gmnewMarker[arrayindex] = (Marker) mMap.addOverlay(runner_marker);
                gmnewMarker[arrayindex].setPosition(mPath.get(mPn));
            } else {
                gmnewMarker[arrayindex].setPosition(mPath.get(mPn));
            }
             mpathed_points = new ArrayList<LatLng>();
            for (int ke = 0; ke <= mPn; ke++) {
                mpathed_points.add(mPath.get(ke));
            }
        } catch (Exception ex) {
            return;
        }

        try {
            // The first call has no line in the slot yet; that error is ignored.
            polyline[arrayindex].remove();
        } catch (Exception ex) {
        }

        try {
            // The z-index is 1015 minus the racer's km × 10, so a racer at 3.2 km draws at 983 and
            // racers further along draw lower.
            plo[arrayindex] = new PolylineOptions().points(mpathed_points).width(10).color(Color.parseColor(colorstr)).zIndex(1015-zindexvalues).visible(true);
            polyline[arrayindex] = (Polyline) mMap.addOverlay(plo[arrayindex]);
        } catch (Exception ex) {
        }

    }

    @Override
    protected void onStop() {
        // The immersive task stops while the screen is not visible. onResume posts it again.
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
     * Keeps the text only when it comes from the heart-rate service. Data from any other service
     * sets "0", and a null value changes nothing.
     */
    private void displayData(String uuid, String data) {
        if (data != null) {
            if (uuid.equals(BleHeartRateSensor.getServiceUUIDString())) {
                this.btHrcValue = data;
            } else {
                this.btHrcValue = "0";
            }
        }
    }

    /**
     * Switches on notifications from the heart-rate characteristic. It returns false when no
     * service adapter exists yet, which happens before service discovery.
     */
    private boolean enableHeartRateSensor() {
        if(gattServiceAdapter != null){
            BluetoothGattCharacteristic characteristic = gattServiceAdapter.getHeartRateCharacteristic();
            BleSensor<?> sensor = BleSensors.getSensor(characteristic.getService().getUuid().toString());

            // Disable the last sensor
            if (heartRateSensor != null) {
                // The previous sensor is switched off first, so only one sensor reports at a time.
                bleService.enableSensor(heartRateSensor, false);
            }

            // Do not enable if it has no associated sensor. Just read the value
            if (sensor == null) {
                // A characteristic with no matching sensor is read once and not subscribed.
                bleService.readCharacteristic(characteristic);
                return true;
            }

            // The same sensor, switched off above, is switched on again
            if (sensor == heartRateSensor) {
                bleService.enableSensor(heartRateSensor, true);
                return true;
            }

            // Enable current sensor
            heartRateSensor = sensor;
            bleService.enableSensor(heartRateSensor, true);
            return true;
        }
        return false;
    }

    /**
     * Builds the adapter that enableHeartRateSensor reads. A null list leaves the previous adapter
     * in place.
     */
    private void displayGattServices(List<BluetoothGattService> gattServices) {
        if (gattServices == null) return;

        gattServiceAdapter = new BleServicesAdapter(this, gattServices);

    }

    /**
     * 状态改变广播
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
     * Deletes the route fmpsid for the account. It returns "x" on an exception and an empty string
     * on a non-200 reply. Any result except "x" closes the confirm dialog and the list.
     */
    public class MyAsyncTaskDelGarminMap extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... param) {
            String getitem = "";
            SharedPreferences settings = getSharedPreferences("Fit_HI_WAY", MODE_PRIVATE);

            // Both the connection and the socket time out after 20 seconds.
            HttpParams httpParameters = new BasicHttpParams();
            int timeoutConnection = 20000;
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            // 設定 socket （ client 與 server 之間透過 socket 傳輸）逾時時間
            int timeoutSocket = 20000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
            HttpPost httpRequest = new HttpPost("https://app.example/00APP/app/delgarminpath.asp");
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("Email", settings.getString("acc_str", "")));
            params.add(new BasicNameValuePair("id", fmpsid));
            // 取得預設的HttpClient
            HttpClient httpclient = new DefaultHttpClient(httpParameters);
            try {
                // 設定字元集
                HttpEntity httpentity = new UrlEncodedFormEntity(params, "UTF-8");
                //請求httpRequest
                httpRequest.setEntity(httpentity);
                // 取得HttpResponse
                HttpResponse httpResponse = httpclient.execute(httpRequest);
                // HttpStatus.SC_OK = 200
                // 表示連線成功
                if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    //取得返回的字串
                    getitem = EntityUtils.toString(httpResponse.getEntity());

                }
            } catch (Exception e) {
                e.printStackTrace();
                getitem = "x";
            } finally {
                httpclient.getConnectionManager().shutdown();
            }
            return getitem;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {


        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                progressBar.dismiss();
            } catch (Exception e) {

            }
            if (!"x".equals(result)) {
                dialog.dismiss();

                favorite.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Downloads one route's points by id and redraws it. The points become markers and a densified
     * mPath with a point about every 5 m. Target becomes the sum of segment lengths in km, and the
     * map centers on the middle of the dense path.
     */
    class GetGarminData extends AsyncTask<String, Void, String> {
        List<LatLng> points;
       ArrayList<LatLng> points5M = new ArrayList<>();

        public GetGarminData() {
        }

        @Override
        protected String doInBackground(String... param) {

            String par01;
            par01 = param[0];
            String getitem = "";

           HttpParams httpParameters = new BasicHttpParams();
           int timeoutConnection = 20000;
           HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
           // 設定 socket （ client 與 server 之間透過 socket 傳輸）逾時時間
           int timeoutSocket = 20000;
           HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

            HttpPost httpRequest = new HttpPost("https://app.example/00APP/app/getgarminmapspath.asp");
           List<NameValuePair> params1 = new ArrayList<>();

            params1.add(new BasicNameValuePair("id", par01));

            // 取得預設的HttpClient
            HttpClient httpClient = new DefaultHttpClient(httpParameters);
            try {
                // 設定字元集
                HttpEntity httpentity = new UrlEncodedFormEntity(params1, "UTF-8");
                //請求httpRequest
                httpRequest.setEntity(httpentity);
                // 取得HttpResponse
                HttpResponse httpResponse = httpClient.execute(httpRequest);       // HttpStatus.SC_OK = 200
                //表示連線成功
                if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    //取得返回的字串
                    getitem = EntityUtils.toString(httpResponse.getEntity());

                }
            } catch (Exception e) {
                e.printStackTrace();
                getitem = "x";

            } finally {
                httpClient.getConnectionManager().shutdown();
            }

            return getitem;

        }

        @Override
         protected void onPostExecute(String result) {

            // "x" marks a failed request. An empty reply from a non-200 status fails JSON parsing
            // and is caught.
            if(!result.equals("x")) {
                try {
                    JSONArray jsonArray = new JSONArray(result);
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    String MapInfo = jsonObject.getString("MapInfo");
                    JSONArray jsonArray01 = new JSONArray(MapInfo);
                    LatLng nkut;
                    MarkerOptions newOption;

                    // 清除所有旧的Marker点 清除所有旧的屏图
                    mMap.clear();
                    // A new placeholder takes index 0 before the route points are added.
                    kMarkers.clear();
                    initRunnerMarker();

                    double latddd   = 0;
                    double lngddd   = 0;
                    points = new ArrayList<>();
                    Overlay eMarker;
                    double mpssLatitude;
                    double mpssLongitude;
                    double mpssLatitudeEND   = 0;
                    double mpssLongitudeEND  = 0;

                    for (int i = 0; i < jsonArray01.length(); i++) {
                        JSONObject jsonObject01 = jsonArray01.getJSONObject(i);
                        // The last point is read into the END fields and added to points after the
                        // loop, so points lists every position in order.
                        if (i == jsonArray01.length()-1){
                            mpssLatitudeEND = jsonObject01.getDouble("mpssLatitude");
                            mpssLongitudeEND  = jsonObject01.getDouble("mpssLongitude");

                            if (i < jsonArray01.length() ) {
                                latddd = latddd + mpssLatitudeEND;
                                lngddd = lngddd + mpssLongitudeEND;
                            }
                            nkut = new LatLng(mpssLatitudeEND, mpssLongitudeEND);
                            newOption = new MarkerOptions()
                                    .position(nkut)
                                    .title("起點")
                                    .anchor(0.263f, 0.758f)
                                    .draggable(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_st));
                            eMarker = mMap.addOverlay(newOption);
                            kMarkers.add(eMarker);

                        }else {
                            mpssLatitude = jsonObject01.getDouble("mpssLatitude");
                            mpssLongitude = jsonObject01.getDouble("mpssLongitude");

                            nkut = new LatLng(mpssLatitude, mpssLongitude);
                            newOption = new MarkerOptions()
                                    .position(nkut)
                                    .title("起點")
                                    .anchor(0.263f, 0.758f)
                                    .draggable(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_st));
                            eMarker = mMap.addOverlay(newOption);
                            kMarkers.add(eMarker);
                            // Only the first point is added to the center sum here. The last is
                            // added in the branch above, so the sum is first plus last.
                            if (i < 1) {
                                latddd = latddd + mpssLatitude;
                                lngddd = lngddd + mpssLongitude;
                            }
                            points.add(nkut);

                        }
                    }

                    nkut = new LatLng(mpssLatitudeEND, mpssLongitudeEND);
                    points.add(nkut);
                    LatLng nodPt;
                    points5M.clear();
                    int pointsNum= 0 ;

                    double latitude1;
                    double longitude1;
                    double latitude2;
                    double longitude2;
                    ArrayList<LatLng> pointT = new ArrayList<>();
                    float[] results = new float[1];
                    double sumdistance = 0 ;
                    for (int i = 1; i < points.size(); i++) {
                        latitude1 = points.get(i).latitude;
                        longitude1 = points.get(i).longitude;
                        latitude2 = points.get(i - 1).latitude;
                        longitude2 = points.get(i - 1).longitude;

                         double latitudeDifference = (latitude1 - latitude2);
                         double longitudeDifference = (longitude1 - longitude2);

                        //每5M插一個點
                        Location.distanceBetween(points.get(i).latitude, points.get(i).longitude, points.get(i-1).latitude, points.get(i-1).longitude, results);
                        nodPt = new LatLng(points.get(i-1).latitude, points.get(i-1).longitude);
                        nkut = new LatLng(points.get(i).latitude, points.get(i).longitude);
                        sumdistance += calculateDistance(nodPt,nkut) ;

                        // A segment of 23 m gives pointsNum = 23 / 5 = 4, so j runs from 0 to 2
                        // and adds points at 0, 1/4 and 2/4 of the segment from its start.
                        // Segments under 10 m add none.
                        pointsNum = (int) results[0]/5;

                            double oneLatitude = points.get(i-1).latitude;
                            double oneLongitude = points.get(i-1).longitude;
                            for (int j=0;j<pointsNum-1;j++){
                                double latitude = oneLatitude + (latitudeDifference / pointsNum)*j;
                                double longitude = oneLongitude + (longitudeDifference / pointsNum)*j;
                                nkut = new LatLng(latitude, longitude);
                                points5M.add(nkut);
                            }

                    }
                    // mPath is the densified list, so the runner steps in roughly 5 m increments
                    // on this route.
                    mPath = points5M ;   //基礎青綠色路線資料

                    // Rebuilds the markers in the Garmin_Mode layout and dismisses the spinner
                    // there.
                    reloadMapObjects();
                    PolylineOptions mm = new PolylineOptions();

                    mm.points(points5M);
                    mm.width(8);
                    mm.color(0xAA1E90FF);
                    mm.zIndex(5);

                    Overlay mPolyline = mMap.addOverlay(mm);

                    // The summed segment lengths in meters are converted to km: 12345.6 m gives
                    // 12.3456.
                    mTargetDistance = (float)sumdistance/1000;
                                /* 開始鈕設為可使用狀態 */
                    mButtonStart.setEnabled(true);
                    updateDistanceTextView();

                    LatLng rw = new LatLng(latddd / 2, lngddd / 2);
                    MapStatus ms1 = new MapStatus.Builder().target(rw).zoom(15f).build();
                    int scin = points5M.size()/2;      //取中心點位做初始函數
                    // The camera goes to the middle point of the dense path at zoom 13. An empty
                    // path throws here into the catch.
                    moveToLocation(points5M.get(scin),13);

                    favorite.setVisibility(View.GONE);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }


    /**
     * Loads the route list from GetgetGarminmapsDAO in the background. Picking a row downloads the
     * route; a long press offers to delete it.
     */
    public class MyAsyncTaskGarmin extends AsyncTask<String, Integer, String> {
        GetgetGarminmapsDAO dao = new GetgetGarminmapsDAO();
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... param) {
            String acc;
            acc = dao.getJsonContent(ADGymCenterBaiduMapActivityIBF.this);
            return acc;

        }

        @Override
        protected void onProgressUpdate(Integer... progress) {


        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                progressBar.dismiss();
            } catch (Exception e) {

            }
            // list and listView refer to the same R.id.list view, so the long-press listener below
            // applies to the rows just shown.
            if (!"x".equals(result)) {
                alnE = dao.getNewsListFromJson(result);
                list = (ListView) findViewById(R.id.list);

                mapFavoriteTitleTV = (TextView) findViewById(R.id.mapFavoriteTitleTV);

                mapFavoriteTitleTV.setText(getString(R.string.title_txt12));
                adapter_garminMapList = new Adapter_GarminMapList(ADGymCenterBaiduMapActivityIBF.this, alnE);

                list.setOnItemClickListener(itemListenerGarmin);
                list.setAdapter(adapter_garminMapList);
                favorite.setVisibility(View.VISIBLE);

                listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                    //長按觸發
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                                   int position, long id) {

                        // The id is stored before the dialog opens, because the delete task reads
                        // fmpsid when it runs.
                        fmpsid = alnE.get(position).get(0);

                        final AlertDialog.Builder builder = new AlertDialog.Builder(ADGymCenterBaiduMapActivityIBF.this);
                        builder.setMessage(getString(R.string.AlertIsdel)).setPositiveButton(getString(R.string.AlertYES), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dial, int whichButton) {
                                progressBar.show();
                                MyAsyncTaskDelGarminMap aytDelGarmin = new MyAsyncTaskDelGarminMap();
                                aytDelGarmin.execute();

                            }
                        }).setNegativeButton(getString(R.string.AlertNO), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        });
                        // Kept in the field so the delete task can dismiss it on success.
                        dialog = builder.create();
                        dialog.show();

                        return true;

                    }

                });
            }
        }
    }

    /**
     * Parses race updates of the form tag;,;entries. Entries are separated by ";;" and fields by
     * ",,". Field 0 is the name, field 2 the distance in km and field 5 the racer id. Entry order
     * picks the bar, colour and map slot.
     */
    private class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent arg1)
        {
            String msg0=arg1.getStringExtra("msg");
            if (arg1.getAction().equals(MY_MESSAGE)) {
                //顯示TextView上
                String [] parseStr = msg0.toString().split(";,;");
                // A message without the ";,;" separator is ignored. The tag in part 0 does not
                // change how the entries are handled.
                if(parseStr.length>1) {
                    if(parseStr[0].equals("B1"))
                    {

                    }
                    else if(parseStr[0].equals("B2"))
                    {

                    }
                    else if(parseStr[0].equals("B3"))
                    {

                    }
                    else if(parseStr[0].equals("B5"))
                    {

                    }
                    else if(parseStr[0].equals("B8"))
                    {

                    }
                    else
                    {

                    }

                    String [] parseStr01 = parseStr[1].split(";;");
                    for(int i=0 ; i < parseStr01.length ; i++)
                    {

                        String [] parseStr02 = parseStr01[i].split(",,");
                        // An entry with fewer than two fields ends processing of the whole
                        // message.
                        if (parseStr02.length < 2) {
                            return;
                        }
                        float valusef01 = Float.parseFloat(parseStr02[2].replace(",","."));
                        // Percent of target: 3.5 km of 10 gives 35, which becomes progress 37
                        // below.
                        double valusef02 = valusef01/ mTargetDistance*100;
                        double d = valusef01;
                        try {
                            // Within 0.1 km of target a racer is clamped to target and gets the
                            // next free place once. For example 9.95 against 10 gives 10 and a
                            // place.
                            if (d > mTargetDistance-0.1) {
                                valusef01 = mTargetDistance;
                                if (!ordername.containsKey(parseStr02[5])) {
                                    for (int iEcaa = 0; iEcaa < 5; iEcaa++) {
                                        if (!isEndflagarray[iEcaa]) {
                                            ordername.put(parseStr02[5], "" + (iEcaa + 1));
                                            isEndflagarray[iEcaa] = true;
                                            break;
                                        }
                                    }
                                }

                            }
                        } catch (Exception e) {

                        }
                            // The label is converted by the change helper according to the unit
                            // preference.
                            String vstring = change.changempUnit03(settings.getInt("view_km",0), "" + valusef01);
                                // Only entries 0 to 4 are drawn; any later entries are parsed but
                                // not shown.
                                switch (i)
                                {
                                    case 0:
                                        SeekBar05.setVisibility(View.VISIBLE);
                                        SeekBar05.setProgress((int) valusef02+2);
                                        gameupdateRunnerLocation(valusef01, "#ebbb7d", (int) (valusef01*10), i);
                                        TextView05.setText(parseStr02[0]);
                                        BitmapDrawable mOldThumbDrable = writeOnDrawable(R.drawable.rmap0001, vstring);
                                        SeekBar05.setThumb(mOldThumbDrable);
                                        break;
                                    case 1:
                                        SeekBar03.setVisibility(View.VISIBLE);
                                        SeekBar03.setProgress((int) valusef02+2);
                                        gameupdateRunnerLocation(valusef01, "#2faba0", (int) (valusef01*10), i);
                                        TextView04.setText(parseStr02[0]);
                                        BitmapDrawable mOldThumbDrable04 = writeOnDrawable(R.drawable.rmap0002, vstring);
                                        SeekBar03.setThumb(mOldThumbDrable04);
                                        break;
                                    case 2:
                                        SeekBar02.setVisibility(View.VISIBLE);
                                        SeekBar02.setProgress((int) valusef02+2);
                                        gameupdateRunnerLocation(valusef01, "#c67476", (int) (valusef01*10), i);
                                        TextView02.setText(parseStr02[0]);
                                        BitmapDrawable mOldThumbDrable05 = writeOnDrawable(R.drawable.rmap0003, vstring);
                                        SeekBar02.setThumb(mOldThumbDrable05);
                                        break;
                                    case 3:
                                        SeekBar01.setVisibility(View.VISIBLE);
                                        SeekBar01.setProgress((int) valusef02+2);
                                        gameupdateRunnerLocation(valusef01, "#af90b9", (int) (valusef01*10), i);
                                        TextView01.setText(parseStr02[0]);
                                        BitmapDrawable mOldThumbDrable07 = writeOnDrawable(R.drawable.rmap0004, vstring);
                                        SeekBar01.setThumb(mOldThumbDrable07);
                                        break;
                                    case 4:
                                        SeekBar04.setVisibility(View.VISIBLE);
                                        SeekBar04.setProgress((int) valusef02+2);
                                        gameupdateRunnerLocation(valusef01, "#888888", (int) (valusef01*10), i);
                                        TextView03.setText(parseStr02[0]);
                                        BitmapDrawable mOldThumbDrable09 = writeOnDrawable(R.drawable.rmap0005, vstring);
                                        SeekBar04.setThumb(mOldThumbDrable09);
                                        break;
                                }
                    }

                }
            }
        }
    }

    /**
     * Deletes the saved route fmpsid for the account. Any result but "x" closes the confirm dialog
     * and the list.
     */
    public class MyAsyncTask002 extends AsyncTask<String, Integer, String>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(final String... params) {
            SharedPreferences settings =getSharedPreferences("Fit_HI_WAY", MODE_PRIVATE);
            BasicHttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
            HttpConnectionParams.setSoTimeout(httpParameters, 20000);
            HttpPost httpRequest = new HttpPost("https://www.vendor-host.example/00APP/app-service/app/delfavorpath.asp");
            List<NameValuePair> params1 = new ArrayList<NameValuePair>();
            params1.add(new BasicNameValuePair("Email", settings.getString("acc_str","")));
            params1.add(new BasicNameValuePair("mpsid", fmpsid));
            String result = "";
            DefaultHttpClient defaultHttpClient = new DefaultHttpClient(httpParameters);
            try {
                httpRequest.setEntity(new UrlEncodedFormEntity(params1, "UTF-8"));
                HttpResponse httpResponse = defaultHttpClient.execute(httpRequest);
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    //傳值成功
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
            if(!"x".equals(result))
            {
                dialog.dismiss();
                favorite.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Deletes the saved page urid for the account and closes the dialog and list unless the result
     * is "x".
     */
    public class MyAsyncTask001 extends AsyncTask<String, Integer, String>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(final String... params) {
            SharedPreferences settings =getSharedPreferences("Fit_HI_WAY", MODE_PRIVATE);
            BasicHttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
            HttpConnectionParams.setSoTimeout(httpParameters, 20000);
            HttpPost httpRequest = new HttpPost("https://www.vendor-host.example/00APP/app-service/app/delfavorurl.asp");
            List<NameValuePair> params1 = new ArrayList<NameValuePair>();
            params1.add(new BasicNameValuePair("Email", settings.getString("acc_str","")));
            params1.add(new BasicNameValuePair("urid", urid));
            String result = "";
            DefaultHttpClient defaultHttpClient = new DefaultHttpClient(httpParameters);
            try {
                httpRequest.setEntity(new UrlEncodedFormEntity(params1, "UTF-8"));
                HttpResponse httpResponse = defaultHttpClient.execute(httpRequest);
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    //傳值成功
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
            if(!"x".equals(result))
            {
                dialog.dismiss();
                favorite.setVisibility(View.GONE);
            }
        }

    }
	/**
	 * Loads the account's saved pages. Each row holds urid, ur_name and ur_url. A tap loads the
	 * address in the browser; a long press confirms deletion through MyAsyncTask001.
	 */
	public class MyAsyncTask2 extends AsyncTask<String, Integer, String>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(final String... params) {


            BasicHttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
            HttpConnectionParams.setSoTimeout(httpParameters, 20000);
            HttpPost httpRequest = new HttpPost("https://www.vendor-host.example/00APP/app-service/app/getfavorurl.asp");
            List<NameValuePair> params1 = new ArrayList<NameValuePair>();
            params1.add(new BasicNameValuePair("Email", settings.getString("acc_str","")));

            String result = "";
            DefaultHttpClient defaultHttpClient = new DefaultHttpClient(httpParameters);
            try {
                httpRequest.setEntity(new UrlEncodedFormEntity(params1, "UTF-8"));
                HttpResponse httpResponse = defaultHttpClient.execute(httpRequest);
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    //傳值成功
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
            // A local list is used, so the route rows in the alnE field are left unchanged.
            final ArrayList<ArrayList<String>> alnE = new ArrayList<ArrayList<String>>();
            try{
                JSONArray jsonArray = new JSONArray(result);
                for(int i = 0;i<jsonArray.length();i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String mpsid = jsonObject.getString("urid");
                    String mpsSubject =jsonObject.getString("ur_name");
                    String mpsKM = jsonObject.getString("ur_url");
                    ArrayList<String> aa = new ArrayList<String>();
                    aa.add(mpsid);
                    aa.add(mpsSubject);
                    aa.add(mpsKM);
                    alnE.add(aa);
                }
                favorite.setVisibility(View.VISIBLE);
                favorite.setOnTouchListener(downtsp);
                favorite.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        favorite.setVisibility(View.GONE);
                    }
                });

                adapter = new Adapter_media_favorite(ADGymCenterBaiduMapActivityIBF.this, alnE);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                    {
                        // Column 2 of each row is ur_url.
                        webView2.loadUrl(alnE.get(position).get(2));
                        favorite.setVisibility(View.GONE);
                    }
                });
                listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                                   int position, long id)
                    {

                        // The id is stored before the dialog opens, because MyAsyncTask001 reads
                        // urid when it runs.
                        urid = alnE.get(position).get(0);
                        AlertDialog.Builder builder = new AlertDialog.Builder(ADGymCenterBaiduMapActivityIBF.this);
                        builder.setMessage(getString(R.string.AlertIsdel))
                                .setPositiveButton(getString(R.string.AlertYES), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        ayt001=new MyAsyncTask001();
                                        ayt001.execute();
                                    }

                                })
                                .setNegativeButton(getString(R.string.AlertNO), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();

                                    }
                                });
                        dialog = builder.create();
                        dialog.show();
                        return  true;
                    }
                });

            }catch(JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Saves ur_name and ur_url for the account; the failure marker "x" shows the save box again.
     */
    public class MyAsyncTask1 extends AsyncTask<String, Integer, String>{

	@Override
	protected void onPreExecute() {
		super.onPreExecute();	
	}

	@Override
	protected String doInBackground(final String... params) {

		
		BasicHttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
		HttpConnectionParams.setSoTimeout(httpParameters, 20000);
		HttpPost httpRequest = new HttpPost("https://www.vendor-host.example/00APP/app-service/app/savefavorurl.asp");
		List<NameValuePair> params1 = new ArrayList<NameValuePair>();
		params1.add(new BasicNameValuePair("Email", settings.getString("acc_str","")));

		params1.add(new BasicNameValuePair("ur_name", ur_name));
		params1.add(new BasicNameValuePair("ur_url", ur_url));

		String result = "";
		DefaultHttpClient defaultHttpClient = new DefaultHttpClient(httpParameters);
		try {
			httpRequest.setEntity(new UrlEncodedFormEntity(params1, "UTF-8"));
			HttpResponse httpResponse = defaultHttpClient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				//傳值成功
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
		// An empty reply from a non-200 status is not "x", so the box stays closed in that case.
		if ("x".equals(result)) {
			save.setVisibility(View.VISIBLE);
		}
	}

}

    public class JSONParser {
        InputStream is = null;
        JSONObject jObj = null;
        String json = "";

        /**
         * Posts a path made of the origin, up to about fifty sampled route points and the
         * destination, separated by "%7C", with samples set to the number of route points sent. On
         * any failure it builds a reply of the same shape itself, with elevations from a bounded
         * random walk between 1 and 30.
         */
        public String getJSONFromUrlPost(String url,LatLng origin,LatLng destination,List<LatLng> polylines,int samples){

            String strResult = "";
            try {

                //先組出path字串   原始點+點1+點2等等 + "%7C" + 終點
                String mpath="";
                mpath += Double.toString(origin.latitude);
                mpath += ",";
                mpath += Double.toString(origin.longitude);

                int pn = polylines.size();
                int pm = 50;
                if (pn < pm) {
                    pm = pn;
                }
                // The sampling step: 120 points give pm = 50 and a step of 2, so indexes 0, 2, up
                // to 118 plus the last index 119 are sent, 61 samples in all.
                int pp = pn / pm;
                int pc=0;
                int pe=0;
                for (LatLng latlng : polylines) {
                    if (pc % pp == 0 && pc!=(pn -1)) {
                        mpath +="%7C";
                        mpath += Double.toString(latlng.latitude);
                        mpath += ",";
                        mpath += Double.toString(latlng.longitude);
                        pe++;
                    }
                    if (pc ==(pn -1)) {
                        mpath +="%7C";
                        mpath += Double.toString(latlng.latitude);
                        mpath += ",";
                        mpath += Double.toString(latlng.longitude);
                        pe++;
                    }
                    pc++;
                }
                mpath +="%7C";
                mpath += Double.toString(destination.latitude);
                mpath += ",";
                mpath += Double.toString(destination.longitude);

                String msamples= String.valueOf(pe);
                String msensor="false";

                HttpPost httpRequest = new HttpPost(url);
                // 移入三个参数值
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("path", mpath));
                params.add(new BasicNameValuePair("samples", msamples));
                params.add(new BasicNameValuePair("sensor", msensor));

                // 加入请求参数
                httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                HttpParams httpParameters = new BasicHttpParams();

                // The connection times out after 200 ms and reading after 500 ms, so a slow server
                // soon leads to the catch branch.
                int timeoutConnection = 200;
                HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
                int timeoutSocket = 500;
                HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

                DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);

                // 执行请求
                HttpResponse httpResponse = httpclient.execute(httpRequest);
                // 取得响应结果
                int statusCode = httpResponse.getStatusLine().getStatusCode();
                if (statusCode == 200) {
                    strResult = EntityUtils.toString(httpResponse.getEntity());
                }


            } catch (Exception e) {

                int pn = polylines.size();
                int pm = 50;
                if (pn < pm) {
                    pm = pn;
                }
                int pp = pn / pm;
                int pc=0;
                int pe=0;

                //模擬由gaea 回覆的內容
                strResult="{\n";
                strResult +="\"results\" : [\n";

                int RM  = 15;
                int i;
                for (LatLng latlng : polylines) {
                    // Each point moves the value by up to about ±7 and clamps it to 1 through 30,
                    // so neighbouring elevations stay close.
                    RM = (int) ((int) (RM + Math.random()*7 + 1) - Math.random()*7);
                    if (RM >=30) {
                        RM = 30;
                    }
                    if (RM <= 1) {
                        RM = 1;
                    }
                    i = (int) (Math.random()*16) + 1;
                    if (pc % pp == 0 && pc!=(pn -1)) {
                        strResult +="\t{\n";
                        strResult +="\t\t\"elevation\" : " + RM + ",\n";
                        strResult +="\t\t\"location\" : {\n";
                        strResult +="\t\t"  + "\t\"lat\" : " + Double.toString(latlng.latitude) + ",\n";
                        strResult +="\t\t"  + "\t\"lng\" : " + Double.toString(latlng.longitude) + "\n";
                        strResult +="\t\t"  + "},\n";
                        strResult +="\t\t"  + "\"resolution\" : 0\n";
                        strResult +="\t},\n";
                        pe++;
                    }
                    if (pc == (pn -1)) {
                        strResult +="\t{\n";
                        strResult +="\t\t\"elevation\" : " + RM + ",\n";
                        strResult +="\t\t\"location\" : {\n";
                        strResult +="\t\t"  + "\t\"lat\" : " + Double.toString(latlng.latitude) + ",\n";
                        strResult +="\t\t"  + "\t\"lng\" : " + Double.toString(latlng.longitude) + "\n";
                        strResult +="\t\t"  + "},\n";
                        strResult +="\t\t"  + "\"resolution\" : 0\n";
                        strResult +="\t}\n";
                        pe++;
                    }
                    pc ++;
                }

                strResult +="],\n";
                strResult +="\t\"status\" : \"OK\"\n";
                strResult +="}";

            }
            return strResult;
        }

        /**
         * Posts to the address and reads the body as ISO-8859-1 lines, each ending in "\n". Errors
         * show a toast, and the last stored json is returned.
         */
        public String getJSONFromUrl(String url) {

            // 使用DefaultHttpClient類別送出 HTTP POST Request
            try {
                DefaultHttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(url);
                HttpResponse httpResponse = httpClient.execute(httpPost);
                HttpEntity httpEntity = httpResponse.getEntity();
                is = httpEntity.getContent();
            } catch (UnsupportedEncodingException e) {
                Toast.makeText(getApplicationContext(),"網路存取錯誤#01 : " + e.toString(), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            } catch (ClientProtocolException e) {
                Toast.makeText(getApplicationContext(),"網路存取錯誤#02 : " + e.toString(), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            } catch (IOException e) {
                Toast.makeText(getApplicationContext(),"網路存取錯誤#03 : " + e.toString(), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(is,"iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                json = sb.toString();
                is.close();
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(),"網路存取錯誤#04 : " + e.toString(), Toast.LENGTH_SHORT).show();
            }
            return json;
        }
    }

    /**
     * Loads the second route list with GetgetDefaultmapsDAO01 and kind "1". A tap picks the route
     * through itemListener; a long press confirms deletion through MyAsyncTask002.
     */
    public class MyAsyncTask01 extends AsyncTask<String, Integer, String> {

        GetgetDefaultmapsDAO01 dao = new GetgetDefaultmapsDAO01();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            return dao.getJsonContent(ADGymCenterBaiduMapActivityIBF.this, "1");
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                progressBar.dismiss();
            }catch (Exception e){
                // the dialog may already be gone
            }
            if (!"x".equals(result)) {
                alnE = dao.getNewsListFromJson(result);
                list = (ListView) findViewById(R.id.list);
                mapFavoriteTitleTV = (TextView) findViewById(R.id.mapFavoriteTitleTV);
                mapFavoriteTitleTV.setText(getString(R.string.title_txt13));
                adapter1 = new Adapter_default(ADGymCenterBaiduMapActivityIBF.this, alnE);
                list.setOnItemClickListener(itemListener);
                list.setAdapter(adapter1);
                favorite.setVisibility(View.VISIBLE);

                listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                                   int position, long id) {

                        fmpsid = alnE.get(position).get(0);
                        AlertDialog.Builder builder = new AlertDialog.Builder(ADGymCenterBaiduMapActivityIBF.this);
                        builder.setMessage(getString(R.string.AlertIsdel))
                                .setPositiveButton(getString(R.string.AlertYES), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        //執行刪除
                                        ayt002 = new MyAsyncTask002();
                                        ayt002.execute();

                                    }
                                })
                                .setNegativeButton(getString(R.string.AlertNO), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        //關閉對話方塊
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

    /**
     * Loads the default route list. A tap picks a route through itemListener; a long press returns
     * false, so it deletes nothing.
     */
    public class MyAsyncTask extends AsyncTask<String, Integer, String> {

        GetgetDefaultmapsDAO dao = new GetgetDefaultmapsDAO();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            return dao.getJsonContent(ADGymCenterBaiduMapActivityIBF.this, "1");
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                progressBar.dismiss();
            }catch (Exception e){
                // the dialog may already be gone
            }
            if (!"x".equals(result)) {
                alnE = dao.getNewsListFromJson(result);
                list = (ListView) findViewById(R.id.list);
                mapFavoriteTitleTV = (TextView) findViewById(R.id.mapFavoriteTitleTV);
                mapFavoriteTitleTV.setText(getString(R.string.title_txt12));
                adapter1 = new Adapter_default(ADGymCenterBaiduMapActivityIBF.this, alnE);
                list.setOnItemClickListener(itemListener);
                list.setAdapter(adapter1);
                favorite.setVisibility(View.VISIBLE);

                listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                                   int position, long id) {
                        return false;
                    }

                });

            }
        }
    }

    /**
     * Downloads one route's points by mpsid with map kind "1" and redraws them. The first two
     * points are averaged for a center, and reloadMapObjects then rebuilds the markers and asks
     * for a driving route.
     */
    class GetData extends AsyncTask<String,Void,String> {
        public GetData() {
        }
        @Override
        protected String doInBackground(String... params) {

            String par01 = params[0];

                //聯機前先設定Timeout
                BasicHttpParams httpParameters = new BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
                HttpConnectionParams.setSoTimeout(httpParameters, 20000);
                HttpPost httpRequest = new HttpPost("https://api.example/00APP/app/getmapspath.asp");
                List<NameValuePair> params1 = new ArrayList<NameValuePair>();

                //這裡換成各Activity 的地圖型態
                params1.add(new BasicNameValuePair("mpsid", par01));
                params1.add(new BasicNameValuePair("mapKind", "1"));
                String result = "";
                DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
                try {
                    //發出http請求
                    httpRequest.setEntity(new UrlEncodedFormEntity(params1, "UTF-8"));
                    //取得 http回應
                    HttpResponse httpResponse = httpClient.execute(httpRequest);

                    //判斷成功連接伺服器
                    if (httpResponse.getStatusLine().getStatusCode() == 200) {
                        result = EntityUtils.toString(httpResponse.getEntity());
                    }

                } catch (Exception e) {
                    e.printStackTrace();

                    result="x";

                } finally {
                    httpClient.getConnectionManager().shutdown();
                }
                return result;


        }
        @Override
        protected void onPostExecute(String result) {
            if (!result.equals("x")) {
                try {
                    //解析Json字串
                    //最外層
                    JSONArray jsonArray = new JSONArray(result);
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    // These reads only check that the fields exist; a missing field throws into
                    // the catch and the map is left as it was.
                    jsonObject.getString("mpsSubject");
                    jsonObject.getString("mpsKM");
                    String MapInfo = jsonObject.getString("MapInfo");

                    //資料-----------------------------------------------------------------------
                    JSONArray jsonArray01 = new JSONArray(MapInfo);


                    // The map and the list are cleared and the placeholder is added again, so
                    // index 0 is reserved before the points are appended.
                    mMap.clear();
                    kMarkers.clear();

                    initRunnerMarker();

                    double latddd=0;
                    double lngddd=0;
                    for (int i = 0; i < jsonArray01.length(); i++) {
                        JSONObject jsonObject01 = jsonArray01.getJSONObject(i);
                        double mpssLatitude = jsonObject01.getDouble("mpssLatitude");
                        double mpssLongitude = jsonObject01.getDouble("mpssLongitude");
                        LatLng nkut = new LatLng(mpssLatitude, mpssLongitude);
                        MarkerOptions newOption;
                        Overlay eMarker;
                        newOption = new MarkerOptions()
                                .position(nkut).title("起點")
                                .anchor(0.263f, 0.758f)
                                .draggable(true)
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_st));
                        eMarker = mMap.addOverlay(newOption);
                        kMarkers.add(eMarker);
                        if (i < 2) {
                            latddd += mpssLatitude;
                            lngddd += mpssLongitude;
                        }
                    }
                    reloadMapObjects();

                    LatLng mapcent = new LatLng(latddd / 2, lngddd / 2);
                    new MapStatus.Builder()
                            .target(mapcent)
                            .zoom(15.0f)
                            .build();
                    favorite.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Geocodes typed text to its first match in the device locale. The progress dialog is shown on
     * the UI thread. No match returns false; an error hides the dialog and shows a toast.
     */
    private class SearchClicked extends AsyncTask<Void, Void, Boolean> {
        private String toSearch;
        private Address address;

        public SearchClicked(String toSearch ) {
            this.toSearch = toSearch;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if( mProgressDialog != null ) {
                        mProgressDialog.dismiss();
                    }
                    mProgressDialog = ProgressDialog.show(mContext, null, "Loading...");
                }
            });

            try {
                Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
                List<Address> results = geocoder.getFromLocationName(toSearch, 1);
                // An empty match list returns false without touching the dialog.
                if (results.size() == 0) {
                    return false;
                }
                address = results.get(0);
                double latitude = address.getLatitude();
                double longitude = address.getLongitude();

                Location location = new Location(LocationManager.GPS_PROVIDER);
                location.setLatitude(latitude);
                location.setLongitude(longitude);
            }
            catch( Exception e ) {
                runOnUiThread( new Runnable() {
                    @Override
                    public void run() {
                        if( mProgressDialog != null && mProgressDialog.isShowing() ) {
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
