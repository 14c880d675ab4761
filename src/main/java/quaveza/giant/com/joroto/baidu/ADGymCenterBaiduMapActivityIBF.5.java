package quaveza.giant.com.joroto.baidu;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import quaveza.giant.com.joroto.ADApplication;
import quaveza.giant.com.joroto.Activity_sportresult_mapmode;
import quaveza.giant.com.joroto.GamepadSocketServer;
import quaveza.giant.com.joroto.R;
import quaveza.giant.com.joroto.change;

import com.api.ADSpinningBikeController;
import com.api.ADWorkoutSummary;
import com.cynovia.cyapi.ADSportData;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.issc.Bluebit;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public class ADGymCenterBaiduMapActivityIBF extends AppCompatActivity implements ADMapUtilityListener, OnGetRoutePlanResultListener, PopupMenu.OnMenuItemClickListener, OnGetSuggestionResultListener, OnGetPoiSearchResultListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, SensorEventListener {
    WebView webView2;
    ImageView img;
    private View media;
    public static int playpause = 0;
    private View mButtonLayer;
    int cgWeb = 1;
    boolean TopDefauut=false;
    float target;//目標
    String mpsid, mpsSubject, mpsKM;
    private boolean mStart = false;
    private boolean mPause = false;

    private long mEndTime;
    private boolean firstRun = true;
    Handler handler = new Handler();
    String btHrcValue = "0";
    String endTime;
    private boolean mMediamode = true;

    String startTime, startTime2;
    ImageView play;
    boolean bDataSaved = false;
    private boolean mIsFirstZoomTo = true;
    double countSpeedNumber, sumSpeedNumber, avgSpeedNumber;
    double countPulse, sumPulse;
    int avgPulse;
    double countRpm, sumRpm;
    int avgRpm;
    int maxPulse = 0;
    int maxRpm = 0;
    double maxSpeed;
    SensorManager sensorManager;
    RelativeLayout re1;
    int mCalories;
    double mDistance;
    int mTimeMinute;
    int mTimeSecond;
    public TextView mImageViewSportData;
    public TextView mMedia;
    private BaiduMap mMap;
    private TextureMapView mMapView;
    private TextView mTextViewCalories;
    private TextView mTextViewDistance;
    private TextView mTextViewHeartRate;
    private TextView mTextViewRPM;
    private TextView mTextViewSpeed;
    private TextView mTextViewTime;
    SharedPreferences settings;
    private LocationManager mLocationManager = null;
    private List<Overlay> kMarkers = new ArrayList<>();
    private float mCurrentDistance = -1.0f;
    private ImageView mImageViewStreet = null;
    private float mTargetDistance = 0.0f;
    private ImageView mButtonStart = null;
    private ImageView mButtonPause = null;
    private ImageView mButtonStop = null;
    private Timer mRefreshUI = null;
    private boolean mSportData = true;
    private boolean mLayer = true;
    private Date time = new Date();
    private void setUpMedia(){
        mMedia.setOnTouchListener(downtsp);
        mMedia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With cgWeb at 1, tapping media also starts the video through setsb and shows the
                // pause icon.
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

                // Toggles mMediamode, but the media view ends up visible in both branches.
                if (mMediamode) {


                    mMediamode=false;

                    img.setBackgroundColor(Color.parseColor("#000000"));
                    media.setVisibility(View.VISIBLE);
                    mSportData=true;

                    findViewById(R.id.mapmode).setVisibility(View.GONE);

                    mLayer=true;
                }
                else{

                    mMediamode=true;
                    mSportData=true;

                    media.setVisibility(View.VISIBLE);
                }
            }
        });

    }
    Runnable setsb = new Runnable() {
        @Override
        public void run() {
            // Starts playback, then posts updatesb on the same handler.
            video.start();
            handler.post(updatesb);
        }
    };

    Map<String,String> ordername=new HashMap<String,String>();
    String ordernameaa="";
    /**
     * Runs at most once per activity. The first caller sets bDataSaved and every later call
     * returns at once, so the result page is opened only once even though UpdateUI calls this on
     * every tick past the target.
     */
    private void saveData() {

        // 將 bDataSaved 設為 true, 確定只呼叫一次運動結果頁面
        synchronized (getClass()) {
            if(bDataSaved ) {
                return;
            }
            bDataSaved = true;
        }

        // The "adfgcyc" flag is set to "1" by UpdateUI when the target distance is reached; only
        // then is the order name looked up and saved as "zpuSNO".
        SharedPreferences settingsadfgcyc = getSharedPreferences("adfgcyc", MODE_PRIVATE);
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

        // Cancels the refresh timer before the snapshot so it can't fire again while the result
        // page is being prepared.
        if (mRefreshUI != null) {
            mRefreshUI.cancel();
            mRefreshUI = null;
        }

        //screen cap
        Rect rect = new Rect(0, 0, mImageViewStreet.getWidth(), mImageViewStreet.getHeight());
        // Everything after the snapshot, including opening the result page and finishing, happens
        // in this callback. The toast below is shown first, while the capture is still running.
        mMap.snapshotScope(rect, new BaiduMap.SnapshotReadyCallback() {
            @Override
            public void onSnapshotReady(Bitmap bitmap) {
                // "aa" adds the AM/PM marker in front of 24-hour time; this becomes the end half
                // of TimeTimeRange ("start~end").
                SimpleDateFormat dateformat2 = new SimpleDateFormat("aaHH:mm");
                endTime = dateformat2.format(new Date());
                ADSportData sportData = ADSpinningBikeController.getInstance().getSportData();
                String time = String.format("%02d:%02d", sportData.getMinute(), sportData.getSecond());
                String Calories = String.format("%d", sportData.getCalories());
                String Distance = String.format("%.02f", sportData.getDistance());

                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                try {
                    // Writes to the same fixed DCIM path each time, overwriting the last map, at
                    // JPEG quality 50. The same path is passed on as pathofBmp.
                    String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/FitHiWayMap.jpg";

                    File file = new File(path);
                    FileOutputStream fos = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
                    fos.flush();
                    fos.close();
                } catch (IOException e1){
                    e1.printStackTrace();
                    Bluebit.writeToFile(e1.toString(), null);
                }


                // get whole workout data from `ADWorkoutSummary`
                ADWorkoutSummary mWorkoutSummary = ADSpinningBikeController.getInstance().mWorkoutSummary;

                try {
                    // Calls WebView.onPause through reflection; any failure is ignored so the
                    // result page still opens.
                    Class.forName("android.webkit.WebView")
                            .getMethod("onPause", (Class[]) null)
                            .invoke(webView2, (Object[]) null);
                } catch(Exception e) {
                }

                Intent intent = new Intent(ADGymCenterBaiduMapActivityIBF.this, Activity_sportresult_mapmode.class);
                Bundle mBundle = new Bundle();

            // TopDefauut becomes "1" only when the flag was set and the distance reached target;
            // the flag is cleared after being read.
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
    private void setUpAPI()
    {

    }
    protected void SetSensor() {
        // Only the first orientation sensor is registered; with none, the screen orientation is
        // never changed here.
        List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ORIENTATION);
        if (sensors.size() > 0) {
            sensorManager.registerListener(this, sensors.get(0), SensorManager.SENSOR_DELAY_NORMAL);
        }
    }
    /**
     * Tablets read values[0] and phones values[1]. Readings between -1 and 1 form a dead band that
     * keeps the current orientation.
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
        sensorManager.unregisterListener(this);
        // The receiver is unregistered only when isHRCBt is set, which must match the condition
        // under which it was registered.
        if(settings.getBoolean("isHRCBt",false)) {
            // 設備離開時, 請務必呼叫 unregisterReceiver(BluetoothEvent)
            unregisterReceiver(gattUpdateReceiver);
        }
    }

    private void UpdateUI() {
        ADSportData sportData = ADSpinningBikeController.getInstance().getSportData();

        int deviceStatus = ADSpinningBikeController.getInstance().getSpinningBikeStatus();
        // On the first refresh only, the shared static distance is reset to 0.
        if(firstRun) {
            ADSportData.mDistance = 0;
            firstRun = false;
        }
        // While the status is 0, nothing on screen or in the statistics is updated.
        if (deviceStatus != 0) {
            // Start is confirmed only once the bike reports status 1 and some elapsed time, e.g.
            // 0:01; until then the buttons stay as they are.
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
                    // Target in miles, e.g. 10.0 km * 0.62 = 6.2.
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

            String changkm = change.changempUnit(settings.getInt("view_km", 0), String.format("%.2f %s", Math.abs(sportData.getDistance()), ""));

            mTextViewDistance.setText(changkm);

            String changespeedUnit = change.changespeedUnit(settings.getInt("view_km", 0), String.format("%.02f %s", sportData.getSpeed(), ""));

            mTextViewSpeed.setText(changespeedUnit);
            mTextViewTime.setText(String.format("%02d", sportData.getMinute()) + ":" + String.format("%02d", sportData.getSecond()));

            String changcal = change.changempUnit2(settings.getInt("view_cal", 0), String.valueOf(sportData.getCalories()));
            mTextViewCalories.setText(changcal);
            mTextViewRPM.setText(String.valueOf(sportData.getSpeedRpm()));

            if(settings.getBoolean("isHRCBt",false)){
                // btHrcValue must hold a numeric string, since Float.parseFloat throws otherwise.
                // A value of 0 falls back to the bike's own pulse.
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
        GamepadSocketServer.memberDistance = sportData.getDistance();
                // Only readings above zero are sampled, so idle ticks don't lower the averages.
                if (sportData.getSpeed() > 0) {
                    countSpeedNumber++;
                    sumSpeedNumber += sportData.getSpeed();
                    double mprAVG = (sumSpeedNumber / countSpeedNumber);
                    // Truncates to two decimals rather than rounding, e.g. sum 50.0 over 3 samples
                    // gives 16.666… and then 16.66.
                    avgSpeedNumber = (double) ((int) (mprAVG * 100)) / 100;

                    if (sportData.getSpeed() > maxSpeed) {
                        // Stored truncated, e.g. 23.459 becomes 23.45.
                        maxSpeed = (double) ((int) (sportData.getSpeed() * 100)) / 100;
                    }
                }

                if(settings.getBoolean("isHRCBt",false)){
                    float temp1=Float.parseFloat(btHrcValue);
                    int temp2 = (int) temp1;

                    if(temp2==0)temp2=sportData.getPulse();

                    if (temp2 > 0) {

                        countPulse++;
                        sumPulse += temp2;

                        double mprAVG = (sumPulse / countPulse);
                        // Integer cast truncates, e.g. sum 250 over 3 samples gives 83.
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
            // Reaching the target marks the order flag, stops the bike and saves. The save guard
            // keeps later ticks from repeating it.
            if (sportData.getDistance()>=mTargetDistance) {
                SharedPreferences settingsadfgcyc = getSharedPreferences("adfgcyc", MODE_PRIVATE);
                settingsadfgcyc.edit().putString("settingsadfgcyc","1").commit();
                ADSpinningBikeController.getInstance().stop();
                saveData();
            }


            if (sportData.getDistance()>0.0) {
                // mCurrentDistance starts at -1, so the first positive distance always moves the
                // marker. After that the marker moves only when the value from baoliu changes.
                float newDistance =(float) baoliu(sportData.getDistance(),2);
                if (mCurrentDistance != newDistance) {
                    // Any exception while moving the marker is swallowed so the refresh continues.
                    try {
                        mCurrentDistance = newDistance;
                        updateRunnerLocation(sportData.getDistance());
                    }catch (Exception e)
                    {}
                }
            }
        }
    }

    public LocationClient locationClient = null;
    private void setLocationOption(){
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setLocationMode(LocationClientOption.LocationMode.Device_Sensors);
        // bd09ll asks for Baidu's own latitude/longitude system, matching the map.
        option.setCoorType("bd09ll");
        // Requests a location every 5000 ms.
        option.setScanSpan(5000);
        //參數為int類型，請求高精度定位時，只有大於等於1000時，設置才有效。低精度和高精度無此強制要求。
        option.setIsNeedAddress(true);
        option.setNeedDeviceDirect(true);

        locationClient.setLocOption(option);
    }
    /**
     * Builds the map only once. setUpMap runs only if getMap returned a map.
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
     * The runner marker starts hidden at (0, 0). The anchor (0.5, 1.0) puts the bottom-centre of
     * the icon on the position. It is kept in kMarkers.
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
    private void setUpMap() {
        // A failure while enabling zoom, my-location or the long-click listener is shown as a
        // toast starting with "#b"; the remaining listeners are still set up.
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
                // Returning false leaves the map's default marker-click handling in place.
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
     * Prefers GPS, then network, then the best enabled provider. Returns null when there is no
     * LocationManager, and may also be null when no provider is enabled.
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
     * Returns the last known fix, not a fresh one, and null when there is no provider or no fix.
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
            // Only the first successful call passes zoom 15; every later call passes -1.
            if (mIsFirstZoomTo) {
                mIsFirstZoomTo = false;
                moveToLocation(homeLatLng, 15);
            } else {
                moveToLocation(homeLatLng, -1);
            }
        }
    }

}
