package quaveza.giant.com.joroto.baidu;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.hardware.SensorEventListener;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;
import quaveza.giant.com.joroto.BThrc.BleService;
import quaveza.giant.com.joroto.BThrc.sensor.BleSensor;
import quaveza.giant.com.joroto.R;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Map screen that loads a route from a list selection or a stored countdown mode, plays a video
 * with a progress bar, and keeps a heart rate sensor connected over BLE.
 */
public class ADGymCenterBaiduMapActivityIRF extends AppCompatActivity implements ADMapUtilityListener, OnGetRoutePlanResultListener, PopupMenu.OnMenuItemClickListener, OnGetSuggestionResultListener, OnGetPoiSearchResultListener, BaiduMap.OnMarkerClickListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, SensorEventListener {

    private BleService bleService;
    private String deviceAddress;
    private RelativeLayout favorite;
    private BleSensor<?> heartRateSensor;
    View information_down;
    private boolean isConnected = false;
    Handler mHandler;

    // MAP
    private BaiduMap mMap;
    private List<Overlay> kMarkers = new ArrayList<Overlay>();
    String mpsid;
    String mpsSubject;
    String mpsKM;
    SeekBar sb;
    double screenInches;

    SharedPreferences settings;

    TextView textView253;
    VideoView video;

    ProgressDialog progressBar;
    String startTimeGarmin;
    String sport;

    float target;

    /**
     * Non-sticky immersive flags are cleared by the system when the bars are revealed, which is
     * why maprunnable calls this repeatedly.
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

    ArrayList<ArrayList<String>> alnE = new ArrayList<>();

    Handler handler1 = new Handler();

    View progressrl01;

    int whichMedia = 0;

    boolean TopDefauut = false;

    String resultNEWRE = "";

    int i = 1;
    int flaggg = 0;
    long hElevation = 0L;
    String mstr = "";
    String sstr = "";

    AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {

            // Row layout is index 0 for the route id, 1 for the subject and 3 for the distance
            // text. The fetch starts before the fields below are set.
            new GetData().execute(alnE.get(position).get(0));
            mpsid = alnE.get(position).get(0);
            mpsSubject = alnE.get(position).get(1);
            mpsKM = alnE.get(position).get(3);

            String targetValue = alnE.get(position).get(3);

            String[] targetValue1;

            if (targetValue.contains(getString(R.string.favorKM))
                    || targetValue.contains("km")) {

                try {
                    targetValue1 = targetValue.split(getString(R.string.favorKM));
                } catch (Exception e) {
                    targetValue1 = targetValue.split("km");
                }

                // The distance text must begin with a number. The comma is read as a decimal
                // point, so "12,5km" gives 12.5f.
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

            // This marks that a route has been chosen from the list.
            TopDefauut = true;

        }

    };

    int iqq = 0;
    Handler reHandler;

    Runnable setsb = new Runnable() {

        @Override
        public void run() {
            video.start();
            // The progress loop starts only after playback begins.
            handler1.post(updatesb);

        }

    };

    Runnable updatesb = new Runnable() {

        @Override
        public void run() {
            // The maximum is set again on every tick, so the bar picks up the duration once the
            // video reports it.
            sb.setMax(video.getDuration());
            sb.setProgress(video.getCurrentPosition());

            // This reposts itself every second and stops only when its callbacks are removed from
            // handler1.
            handler1.postDelayed(updatesb, 1000);

        }

    };

    View.OnTouchListener downtsp = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // The view is dimmed while pressed. ACTION_UP and every other action, such as move or
            // cancel, restore full opacity.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {

                v.setAlpha(0.5f);

            } else if (event.getAction() == MotionEvent.ACTION_UP) {

                v.setAlpha(1f);

            } else {

                v.setAlpha(1f);

            }

            // Returning false leaves the event to the view, so its own click handling still runs.
            return false;
        }

    };

    String MY_MESSAGE = "com.giant.gamemodeMessage";
    MyReceiver myReceiver = new MyReceiver();

    boolean[] isEndflagarray = {false, false, false, false, false};

    boolean Gamemode = false;

    Map<String, String> ordername = new HashMap<>();

    int drivesize = 26;

    boolean flag = true;

    int counttt = 10;

    Handler handler5c = new Handler();

    // Counts down once per second, loads the chosen route at 7 and starts it at 0
    Runnable runnable = new Runnable() {
        @Override
        public void run() {

            if (settings.getString("gomap", "0").equals("5")) {
                textView253.setText(counttt + "");
            }

            if (counttt == 0) {

                if (settings.getString("gomap", "0").equals("1")) {

                    planRouteBtnPressed(null);

                    // Resetting gomap to "0" keeps the route from starting again the next time the
                    // countdown runs.
                    settings.edit().putString("gomap", "0").commit();

                } else if (settings.getString("gomap", "0").equals("5")) {

                    whichMedia = 19333;

                    IntentFilter filter_dynamic = new IntentFilter();
                    filter_dynamic.addAction(MY_MESSAGE);
                    // The game mode receiver is registered only here, when mode "5" reaches 0.
                    registerReceiver(myReceiver, filter_dynamic);

                    progressrl01.setVisibility(View.VISIBLE);

                    findViewById(R.id.txt5).setVisibility(View.VISIBLE);

                    findViewById(R.id.mapmode).setVisibility(View.VISIBLE);
                    findViewById(R.id.information_down).setVisibility(View.VISIBLE);

                    information_down.setVisibility(View.VISIBLE);

                    planRouteBtnPressed(null);

                    settings.edit().putString("gomap", "0").commit();

                }

                textView253.setVisibility(View.GONE);

                // No repost follows at 0, so the countdown stops for good here.
                handler5c.removeCallbacks(runnable);

            } else {

                if (counttt == 7) {

                    Log.e("resultNEWRE", resultNEWRE);

                    // Mode "1" fetches the route by the id saved in settings. Mode "5" builds it
                    // from resultNEWRE, which must already hold the JSON array by this tick.
                    if (settings.getString("gomap", "0").equals("1")) {
                        new GetData()
                                .execute(settings.getString("mpsid", ""));

                        mpsid = settings.getString("mpsid", "");
                    } else if (settings.getString("gomap", "0").equals("5")) {

                        try {

                            JSONArray jsonArray = new JSONArray(resultNEWRE);

                            JSONObject jsonObject = jsonArray.getJSONObject(0);

                            // The results are discarded, but getString throws if either key is
                            // missing, so a record without them skips the whole marker load and
                            // only the stack trace is printed.
                            jsonObject.getString("mpsSubject");
                            jsonObject.getString("mpsKM");

                            String MapInfo = jsonObject.getString("MapInfo");

                            // MapInfo holds a JSON array encoded as a string, so it has to be
                            // parsed a second time.
                            JSONArray stProjectNameArray01 = new JSONArray(MapInfo);

                            // mMap.clear() drops every overlay, so kMarkers is emptied as well to
                            // stay in step with the map before the new points are added.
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

                                // Only the first two points are summed. For example, (25.0, 121.0)
                                // and (25.2, 121.4) give the centre (25.1, 121.2).
                                if (i < 2) {

                                    latddd = latddd + mpssLatitude;
                                    lngddd = lngddd + mpssLongitude;

                                }

                            }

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

                counttt--;
                // Posting this runnable again gives one tick per second until counttt reaches 0.
                handler5c.postDelayed(this, 1000);
            }

        }
    };

    /**
     * polyline, plo, gmnewMarker, mLastUpdateDistance1, rdarrays and isEndflagarray are parallel
     * arrays of five, so they all share the same index.
     */
    Polyline[] polyline = new Polyline[5];

    PolylineOptions[] plo = new PolylineOptions[5];
    Marker[] gmnewMarker = new Marker[5];

    double[] mLastUpdateDistance1 = {0, 0, 0, 0, 0};
    int[] rdarrays = {R.drawable.ge_runingmangr01,
            R.drawable.ge_runingmangr02,
            R.drawable.ge_runingmangr03, R.drawable.ge_runingmangr04,
            R.drawable.ge_runingmangr05};

    Runnable maprunnable = new Runnable() {
        @Override
        public void run() {

            // Plain immersive mode stops hiding the bars once the user swipes them in, so they are
            // hidden again every 10 seconds. This happens only for screens strictly between 6.5
            // and 8.5 inches, but the loop keeps reposting on every size.
            if (screenInches > 6.5 && screenInches < 8.5) {

                hideSystemUI();

            }

            mHandler.postDelayed(maprunnable, 10000);

        }

    };

    AdapterView.OnItemClickListener itemListenerGarmin = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {

            // The dialog is shown before the fetch starts. Row index 0 is the id, 1 the sport and
            // 2 the start time.
            progressBar.show();

            new GetGarminData().execute(alnE.get(position).get(0));

            mpsid = alnE.get(position).get(0);
            sport = alnE.get(position).get(1);
            startTimeGarmin = alnE.get(position).get(2);

            TopDefauut = true;

        }

    };

    TextView mTV_TimeNumber = null;
    int time99 = 0;
    ProgressDialog mProgressDialog = null;
    Handler time99Handler;
    String gg01 = null;

    final Runnable runnableTime99 = new Runnable() {
        @Override
        public void run() {
            time99 = time99 + 1;

            // The elapsed seconds are shown as minutes and seconds. For example, 125 gives
            // "002:05", and the minutes field grows wider past 999.
            mTV_TimeNumber.setText(String.format("%03d:%02d", time99 / 60, time99 % 60));
            gg01 = String.format("%03d:%02d", time99 / 60, time99 % 60);

            // Removing before reposting keeps a single pending tick, even if the runnable is
            // started twice.
            time99Handler.removeCallbacks(runnableTime99);
            time99Handler.postDelayed(runnableTime99, 1000);
        }
    };

    private final ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            bleService = ((BleService.LocalBinder) service).getService();
            if (!bleService.initialize()) {
                Log.e("123a", "Unable to initialize Bluetooth");
                finish();
            }
            // 自動連接到裝置
            bleService.connect(deviceAddress);

        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // bleService is null after a disconnect, so callers that use it must run only while
            // the service is bound.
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

                // Only one retry stays queued, because the pending one is removed before the next
                // is posted.
                reHandler.removeCallbacks(reRunnable);

                // The old sensor reference is dropped before each reconnect attempt.
                heartRateSensor = null;

                bleService.connect(deviceAddress);

                reHandler.postDelayed(reRunnable, 3000);

            }
        }
    };
}
