package quaveza.giant.com.joroto.baidu;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.SensorEventListener;
import android.location.Location;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.PopupMenu;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;
import quaveza.giant.com.joroto.BThrc.BleService;
import quaveza.giant.com.joroto.BThrc.adapters.BleServicesAdapter;
import quaveza.giant.com.joroto.BThrc.sensor.BleHeartRateSensor;
import quaveza.giant.com.joroto.BThrc.sensor.BleSensor;
import quaveza.giant.com.joroto.BThrc.sensor.BleSensors;
import quaveza.giant.com.joroto.R;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Map screen that plans a driving route, stores it in preferences and replays runners along it,
 * with a web view, video player and heart-rate input alongside.
 */
public class ADGymCenterBaiduMapActivityIBF extends AppCompatActivity implements ADMapUtilityListener,
        OnGetRoutePlanResultListener, PopupMenu.OnMenuItemClickListener, OnGetSuggestionResultListener,
        OnGetPoiSearchResultListener,MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener,SensorEventListener {
    FragmentActivity mContext = null;

    private List<Overlay> kMarkers = new ArrayList<Overlay>();


    private List<LatLng> lm = new ArrayList<LatLng>();
    private float mTargetDistance = 0.0f;
    private ImageView mButtonStart = null;
    private String area = "全國";
    private List<ADPathPoint> mPathPoints01 = new ArrayList<ADPathPoint>();
    private List<Map<String, String>> mPlaces = new ArrayList<Map<String, String>>();
    private SimpleAdapter mSimpleAdapter = null;
    private ListView mPlaceListView = null;
    private ArrayAdapter<String> sugAdapter = null;
    RouteLine route = null;
    OverlayManager routeOverlay = null;
    private BaiduMap mMap;
    Handler handler= new Handler();
    String btHrcValue = "0";
    VideoView videoView2;
    ImageView play;
    View progressrl01;

    int i = 1;
    int iqq = 0;
    String url;

    WebView webView2;

    Handler mHandler;

    @SuppressLint("StringFormatInvalid")
    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult arg0) {

        if ((arg0 == null) || (arg0.error != SearchResult.ERRORNO.NO_ERROR)) {
            Toast.makeText(getApplicationContext(), "抱歉，尚未找到路徑", Toast.LENGTH_SHORT).show();
            for (int m = 0; m < kMarkers.size(); m++) {
                kMarkers.get(m).remove();
            }

        }
        if (arg0.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            Toast.makeText(getApplicationContext(), "#19抱歉，SDK規劃錯誤", Toast.LENGTH_SHORT).show();
            for (int m = 0; m < kMarkers.size(); m++) {
                kMarkers.get(m).remove();
            }
        } else {
            // getDistance() gives whole metres, so the division by 1000 truncates before the
            // rounding runs and xvf is always a whole number of kilometres: 99,999 m gives 99 and
            // passes, 100,000 m gives 100 and is refused by the check below.
            float xvf = (float) Math
                    .round(((DrivingRouteLine) arg0.getRouteLines().get(0))
                            .getDistance() / 1000 * 100) / 100;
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
                    // Adds 49 m before the float division, so 12,345 m becomes 12.394 km. This is
                    // the target that the runner positions and the saved "mpsKM" are measured
                    // against.
                    mTargetDistance = (route.getDistance() + 49) / 1000f;
                    updateDistanceTextView();
                } catch (Exception e) {

                }

                try {
                    int ways_num = ((DrivingRouteLine)arg0.getRouteLines().get(0)).getAllStep().size();
                    Log.d("海拔", "路徑數量:" + ways_num);
                    ArrayList<LatLng> x = new ArrayList<LatLng>();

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

                    // mPath gets the points of this route only, while mPathPoints01 is never
                    // cleared here. Index i of the two lists matches only when mPathPoints01 was
                    // empty before this result.
                    mdistance = mTargetDistance;
                    mPath = x;


                    double degree001 = 0.0;

                    // Each point after the first stores the running distance from the first point,
                    // and each point stores the bearing towards the next one. The last point
                    // reuses the bearing from its predecessor. With a single point, mPath.get(-1)
                    // throws and the catch ends this pass.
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

                    // The path string skips the first marker. It has the form "lat,lng;lat,lng"
                    // with no trailing separator, so two later markers give
                    // "23.1,120.2;23.2,120.3". Each value is committed separately and
                    // synchronously to the "GIYU" preferences.
                    MapUtilityGetDirectionPath(route.getDistance(), route);
                    String routePathString = "";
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
     * Both points are converted from bd09ll to gcj coordinates before Location.distanceTo measures
     * them, so the result is in metres between the converted points.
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
     * Location.bearingTo returns degrees east of true north, from -180 to 180. Unlike
     * calculatedistance, the raw coordinates are used without conversion.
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


    @Override
    public boolean onMenuItemClick(MenuItem item) {
        try {
            // The condensed title must hold "lat,lng" and the title holds the area name. A
            // malformed value throws inside strtolatlng, and the item is then reported as not
            // handled.
            LatLng xc = strtolatlng(item.getTitleCondensed().toString());
            moveToLocation(xc, 13);
            area = item.getTitle().toString();
            return true;
        } catch (Exception e) {

        }

        return false;
    }

    /**
     * Expects exactly "lat,lng" in decimal. A missing part or a non-number throws.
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
        if (result == null
                || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            Toast.makeText(getApplicationContext(), "尚未搜尋到結果", Toast.LENGTH_SHORT)
                    .show();
            mPlaceListView.setVisibility(View.INVISIBLE);

            return;
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {// 詳細檢索結果
            mPlaceListView.setVisibility(View.VISIBLE);


            // mPlaces, sugAdapter and lm are filled in the same order and skip the same null-named
            // entries, so one index refers to the same place in all three.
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
            // Lists every suggested city followed by a comma, so the text reads "在A,B,找到結果".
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        // Key code 4 is the back key. While the page has history, back is consumed here so the
        // activity stays open.
        if (webView2.canGoBack() && (event.getKeyCode() == 4)) {
            WebBackForwardList mWebBackForwardList = webView2
                    .copyBackForwardList();
            // At history index 1 on a page other than url, the base url is reloaded and history
            // cleared instead of going back. iqq records that this reload happened, and a normal
            // goBack resets it.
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
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    Runnable setsb = new Runnable() {


        @Override
        public void run() {
            // updatesb is posted only after playback starts, and onCompletion removes it again.
            video.start();
            handler.post(updatesb);
        }
    };

    @Override
    public void onCompletion(MediaPlayer mp) {

        Toast.makeText(this, getResources().getString(R.string.toast_txt15), Toast.LENGTH_LONG).show();
        handler.removeCallbacks(updatesb);
        play.setImageResource(R.drawable.ic_play_dark);

    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {

        // Returning true marks the error as handled, so the completion listener is not called for
        // it.
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try{
            // A cancelled pick with no data throws here, and the catch only prints it.
            Uri uri=data.getData();
            String[] uris= uri.toString().split("/");

            TextView textView248= (TextView) findViewById(R.id.textView248);

            textView248.setText(uris[uris.length-1]);

            MediaController mediaController =new MediaController(this);

            // Listeners are set before the video URI so that preparation and errors from this URI
            // reach them.
            videoView2.setOnCompletionListener(this);
            videoView2.setOnErrorListener(this);
            videoView2.setOnPreparedListener(this);
            videoView2.setMediaController(mediaController);

            videoView2.setVideoURI(uri);
            // playpause is static, so its value is shared by every instance of this activity.
            playpause = 1;
            handler.post(setsb);
            play.setImageResource(R.drawable.ic_pause_dark);


        }catch(Exception e){
            e.printStackTrace();
        }

    }


    public void backBtn(View view) {
        this.finish();

    }

    public static int playpause = 0;

    public void showtopname(View view) {
        TextView textView111 = findViewById(R.id.textView111);
        TextView textView113 = findViewById(R.id.textView113);

        TextView textView112 = (TextView) findViewById(R.id.textView112);
        TextView txt5 = (TextView) findViewById(R.id.txt5);

        // The panel is only opened from GONE. When it is visible, only two backgrounds are reset,
        // and INVISIBLE changes nothing.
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

    public BitmapDrawable writeOnDrawable(int drawableId, String text) {
        // The decoded resource is copied to a mutable ARGB_8888 bitmap because Canvas can only
        // draw into a mutable one.
        Bitmap bm = BitmapFactory.decodeResource(getResources(), drawableId)
                .copy(Bitmap.Config.ARGB_8888, true);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        paint.setTextSize(drivesize);

        Canvas canvas = new Canvas(bm);
        // Integer division places the baseline at two thirds of the height: a height of 100 gives
        // 33 * 2 = 66.
        canvas.drawText(text, bm.getWidth()/3, bm.getHeight()/3*2, paint);

        return new BitmapDrawable(getResources(), bm);
    }

    private BleSensor<?> heartRateSensor;
    private BleServicesAdapter gattServiceAdapter;

    int drivesize = 26;
    private float mdistance;
    private ArrayList<LatLng> mPath;

    Polyline polyline[] = new Polyline[5];
    PolylineOptions plo[] = new PolylineOptions[5];
    Marker gmnewMarker[] = new Marker[5];
    int rdarrays[] = {R.drawable.gym_center_plan_route_icon_grb01, R.drawable.gym_center_plan_route_icon_grb02,
            R.drawable.gym_center_plan_route_icon_grb03, R.drawable.gym_center_plan_route_icon_grb04,
            R.drawable.gym_center_plan_route_icon_grb05};


    /**
     * Draws one of five runners: arrayindex must be 0 to 4 to fit the marker, polyline and icon
     * arrays. The marker is created once per slot and only moved afterwards.
     */
    private void gameupdateRunnerLocation(double distance, String colorstr,int zindexvalues,int arrayindex) {

        ArrayList<LatLng> mpathed_points;
        int mPs;
        double mdone;
        int mPn;
        try {
        mPs = mPath.size();
        // Picks the path index proportional to progress. With 200 points, a 10 km target and 2.5
        // km done, mPn is 50. A distance at or beyond the target gives an index past the end, and
        // a zero target gives Integer.MAX_VALUE. Either way get() throws and the method returns
        // without changing the marker or the trail.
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
            // The trail covers every point up to and including the runner's position.
            for (int ke = 0; ke <= mPn; ke++) {
                mpathed_points.add(mPath.get(ke));
            }
        } catch (Exception ex) {
            return;
        }

        // The previous trail for this slot is removed before the new one is added. On the first
        // call the slot is null and the exception is ignored.
        try {
            polyline[arrayindex].remove();
        } catch (Exception ex) {
        }

        try {
            // A higher zindexvalues draws the trail lower, because the z-index is 1015 minus that
            // value.
            plo[arrayindex] = new PolylineOptions().points(mpathed_points).width(10).color(Color.parseColor(colorstr)).zIndex(1015-zindexvalues).visible(true);
            polyline[arrayindex] = (Polyline) mMap.addOverlay(plo[arrayindex]);
        } catch (Exception ex) {
        }

    }

    @Override
    protected void onStop() {
        // Stops maprunnable while the activity is not visible.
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

    private void displayData(String uuid, String data) {
        // Null data keeps the last value. Data from any other service resets the heart rate to
        // "0".
        if (data != null) {
            if (uuid.equals(BleHeartRateSensor.getServiceUUIDString())) {
                this.btHrcValue = data;
            } else {
                this.btHrcValue = "0";
            }
        }
    }

    /**
     * Returns false only when no GATT services have been shown yet. Otherwise the heart-rate
     * characteristic is read or its sensor enabled.
     */
    private boolean enableHeartRateSensor() {
        if(gattServiceAdapter != null){
            BluetoothGattCharacteristic characteristic = gattServiceAdapter.getHeartRateCharacteristic();
            BleSensor<?> sensor = BleSensors.getSensor(characteristic.getService().getUuid().toString());

            // Disable the last sensor
            if (heartRateSensor != null) {
                bleService.enableSensor(heartRateSensor, false);
            }

            // Do not enable if it has no associated sensor. Just read the value
            if (sensor == null) {
                bleService.readCharacteristic(characteristic);
                return true;
            }

            // Ignore if sensor did not change
            if (sensor == heartRateSensor) {
                return true;
            }

            // Enable current sensor
            heartRateSensor = sensor;
            bleService.enableSensor(heartRateSensor, true);
            return true;
        }
        return false;
    }
    private BleService bleService;

    private void displayGattServices(List<BluetoothGattService> gattServices) {
        // A null list keeps the previous adapter.
        if (gattServices == null) return;

        gattServiceAdapter = new BleServicesAdapter(this, gattServices);

    }

}
