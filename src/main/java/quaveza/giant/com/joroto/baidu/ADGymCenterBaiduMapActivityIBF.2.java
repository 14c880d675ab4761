package quaveza.giant.com.joroto.baidu;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.hardware.SensorEventListener;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import quaveza.giant.com.joroto.BThrc.BleService;
import quaveza.giant.com.joroto.R;

import com.api.ADSpinningBikeController;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Map screen for a spinning-bike session. A countdown loads a route, then starts the bike
 * controller and a once-a-second UI refresh. Heart rate arrives through BleService broadcasts.
 */
public class ADGymCenterBaiduMapActivityIBF extends AppCompatActivity implements
        ADMapUtilityListener, OnGetRoutePlanResultListener,
        PopupMenu.OnMenuItemClickListener, OnGetSuggestionResultListener,
        OnGetPoiSearchResultListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener, SensorEventListener {

    /**
     * Route point overlays. The start sequence casts the first two to Marker.
     */
    private List<Overlay> kMarkers = new ArrayList<Overlay>();
    private BaiduMap mMap;
    private ImageView mButtonStart = null;
    private ImageView mButtonStart1 = null;
    private ImageView mButtonPause = null;
    private ImageView mButtonStop = null;
    private boolean mIsFirstStart = true;
    private long mStartTime;
    private TextView mTextViewBarDistance = null;
    private Timer mRefreshUI = null;
    private boolean mStart = false;
    private RelativeLayout favorite;

    ArrayList<ArrayList<String>> alnE = new ArrayList<>();
    String mpsid;
    SharedPreferences settings;
    TextView bars_garmin;
    View progressrl01;
    float target;

    /**
     * Parallel arrays of five: index i in 0..4 refers to the same entry in polyline, plo,
     * gmnewMarker, mLastUpdateDistance1 and rdarrays.
     */
    Polyline[] polyline = new Polyline[5];
    PolylineOptions[] plo = new PolylineOptions[5];
    Marker[] gmnewMarker = new Marker[5];
    double[] mLastUpdateDistance1 = {0, 0, 0, 0, 0};
    int[] rdarrays = {R.drawable.gym_center_plan_route_icon_grb01,
            R.drawable.gym_center_plan_route_icon_grb02,
            R.drawable.gym_center_plan_route_icon_grb03,
            R.drawable.gym_center_plan_route_icon_grb04,
            R.drawable.gym_center_plan_route_icon_grb05};

    public class RefreshUI extends TimerTask {

        @Override
        public void run() {
            // Timer tasks run on a background thread, so the UI update is posted to the main
            // thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UpdateUI();
                }
            });
        }

    }

    // Countdown ticking once a second: loads the route at 5, starts the session at 0.
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            // The countdown digits are shown only in mode "5".
            if (settings.getString("gomap", "0").equals("5")) {
                textView253.setText(counttt + "");
            }

            if (counttt == 0) {
                if (settings.getString("gomap", "0").equals("1")) {
                    try {
                // The first run sets up the session from scratch. Later runs only resume the
                // controller.
                if (mIsFirstStart) {
                    buttonlocate.setVisibility(View.GONE);
                    mInfoBar.setVisibility(View.VISIBLE);
                    img.setBackgroundColor(Color.parseColor("#000000"));

                    setUpAPI();

                    Date now = new Date();
                    // Epoch milliseconds of the first start. A resume does not reset it.
                    mStartTime = now.getTime();

                    ADSpinningBikeController.getInstance()
                            .setHeartRateSensorType(0);
                    ADSpinningBikeController.getInstance().start(0, 0, 0, 0,
                            settings.getFloat("gearRatioNum", 1.00f));

                    mRefreshUI = new Timer();
                    // Fires at once, then every 1000 ms, until the Timer is cancelled.
                    mRefreshUI.schedule(new RefreshUI(), 0, 1000);

                    // The "aa" pattern puts the AM/PM marker directly before the 24-hour hour, in
                    // the device time zone.
                    SimpleDateFormat dateformat2 = new SimpleDateFormat("yyyy-MM-dd aaHH:mm");
                    startTime = dateformat2.format(new Date());

                    SimpleDateFormat dateformat3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    // startTime2 is the same moment in GMT with seconds, independent of the device
                    // time zone.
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
                // Removing the long-click listener stops the route from being edited once the
                // session is running.
                mMap.setOnMapLongClickListener(null);
                // Resetting the mode makes later ticks match neither the "1" nor the "5" branch.
                settings.edit().putString("gomap", "0").commit();
                }

                else if (settings.getString("gomap", "0").equals("5")) {

                    whichMedia = 19333;
                    IntentFilter filter_dynamic = new IntentFilter();
                    filter_dynamic.addAction(MY_MESSAGE);
                    // The receiver is registered only when mode "5" reaches zero, under the
                    // MY_MESSAGE action.
                    registerReceiver(myReceiver, filter_dynamic);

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
                mIsFirstStart = false;
                settings.edit().putString("gomap", "0").commit();
                }

                textView253.setVisibility(View.GONE);
                handler5c.removeCallbacks(runnable);
            } else {
                if (counttt == 5) {
                    if (settings.getString("gomap", "0").equals("1")) {
                        // Mode "1" fetches the route by the stored mpsid. It is an empty string
                        // when none is stored.
                        new GetData().execute(new String[]{settings.getString("mpsid", "")});
                        mpsid = settings.getString("mpsid", "");
                    } else if (settings.getString("gomap", "0").equals("5")) {
                        try {
                            // resultNEWRE must hold a JSON array whose first object carries
                            // MapInfo, itself a JSON array of points with mpssLatitude and
                            // mpssLongitude. An empty string throws and is only logged.
                            JSONArray jsonArray = new JSONArray(resultNEWRE);
                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                            // The results are unused, but each getString still throws if its key
                            // is absent, so a payload without them aborts before the map is
                            // cleared.
                            jsonObject.getString("mpsSubject");
                            jsonObject.getString("mpsKM");
                            String MapInfo = jsonObject.getString("MapInfo");
                            JSONArray jsonArray01 = new JSONArray(MapInfo);

                            // Parsing above runs before this clear, so a payload that fails to
                            // parse leaves the current map and markers untouched.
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

                // Starting from 10, the route loads on the sixth run and the session starts on the
                // eleventh, ten seconds after the first run.
                counttt--;
                // Only this branch reposts, so the countdown ends by itself once the zero branch
                // runs.
                handler5c.postDelayed(this, 1000);
            }
        }
    };

    Handler handler5c = new Handler();

    /**
     * Seconds left in the countdown. Each run of the countdown decrements it by one.
     */
    int counttt = 10;


    Runnable maprunnable = new Runnable() {
        @Override
        public void run() {
            // Only screens strictly between 6.5 and 8.5 inches get the system UI re-hidden.
            if (screenInches > 6.5 && screenInches < 8.5) {
                hideSystemUI();
            }
            // Reposts itself every 10 seconds until removed from mHandler.
            mHandler.postDelayed(maprunnable, 10000);
        }
    };

    String startTime;
    String startTime2;
    String startTimeGarmin;
    String sport;

    // bar
    private View mInfoBar;

    Handler mHandler;



    ProgressDialog progressBar;

    /**
     * Each alnE row must hold at least three entries: id, sport, start time. progressBar must
     * already exist.
     */
    AdapterView.OnItemClickListener itemListenerGarmin = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            progressBar.show();
            new GetGarminData().execute(new String[]{alnE.get(position).get(0)});

            mpsid = alnE.get(position).get(0);

            sport = alnE.get(position).get(1);
            startTimeGarmin = alnE.get(position).get(2);

            TopDefauut = true;
        }
    };

    private BleService bleService;
    private String deviceAddress;

    private final ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName,
                                       IBinder service) {
            bleService = ((BleService.LocalBinder) service).getService();
            // If Bluetooth cannot be initialized the activity is finished.
            if (!bleService.initialize()) {
                Log.e("123a", "Unable to initialize Bluetooth");
                finish();
            }
            // Automatically connects to the device upon successful start-up
            // initialization.
            bleService.connect(deviceAddress);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // bleService is null from here until the service connects again.
            bleService = null;
        }
    };

    private boolean isConnected = false;

    /**
     * Tracks the GATT connection state. Once services are discovered it enables the heart-rate
     * sensor, and it forwards each data update to displayData.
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

    String resultNEWRE = "";
    int i = 1;

    TextView textView253;
    Button buttonlocate;

    double screenInches;

    int whichMedia = 0;

    boolean TopDefauut = false;

    String MY_MESSAGE = "com.giant.gamemodeMessage";

    MyReceiver myReceiver = new MyReceiver();
    private View mSportDataItem;
    ImageView img;


}
