package quaveza.giant.com.joroto.baidu;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.SensorEventListener;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import quaveza.giant.com.joroto.IRunningComponent.ADLoadingActivity;
import quaveza.giant.com.joroto.MainActivity;
import quaveza.giant.com.joroto.R;
import com.cynovia.cyapi.ADSportData;
import com.cynovia.cyapi.ADiRunningFunction;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class ADGymCenterBaiduMapActivityIRF extends AppCompatActivity
        implements  ADMapUtilityListener, OnGetRoutePlanResultListener, PopupMenu.OnMenuItemClickListener,OnGetSuggestionResultListener, OnGetPoiSearchResultListener, BaiduMap.OnMarkerClickListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,MediaPlayer.OnPreparedListener, SensorEventListener {

    private ADAltitudeView mADAltitudeView;

    private BaiduMap mMap;
    private TextureMapView mMapView;

    private ArrayList<ADElevationPoint> mElevationPoints = new ArrayList<ADElevationPoint>();

    private ArrayList<LatLng> mPath;

    Button buttonlocate;
    FragmentActivity mContext = null;
    private List<Overlay> kMarkers = new ArrayList<Overlay>();

    private LatLng iamhere_b = null;
    private LatLng iamhere = null;
    private Marker bicycle_marker;
    private Polyline pathed_marker;
    private Timer mRefreshUI = null;


    String startTime, startTime2;

    RouteLine route = null;
    ADiRunningFunction mFuctionHandler = null;
    boolean bTrainingStarted = false;
    private RelativeLayout favorite;
    View progressrl01;
    ProgressDialog progressBar;
    SharedPreferences settings;

    /**
     * This runs on the Timer's background thread. It only posts an empty Message so the UI work is
     * done by handler instead.
     */
    public class RefreshUI extends TimerTask {    //Refresh App UI
        @Override
        public void run() {
            Message message = new Message();
            handler.sendMessage(message);

        }
    }

    private void updateLoad() {

        // Nothing is computed or sent until the altitude view has points.
        if(mADAltitudeView.getListSize() > 0) {
            // Routes whose altitude range is under three quarters of MaxIncline are treated as
            // flat and always get load 1.
            if(mADAltitudeView.getRange() < ADSportData.MaxIncline*3/4)
                newLoad = 1;
            else {
                if( mADAltitudeView.getRange() <= 1.0f )
                    ;

                // The load is only recomputed while the altitude rises. A drop forces load 0. An
                // equal altitude keeps the last value.
                if(lastAltitude < mADAltitudeView.getAltitude() ) {
                    try{
                        // Load is the altitude divided by the size of one step, where one step is
                        // the range split into int(MaxIncline*3/4) parts. With 12 parts and a
                        // range of 24, each step is 2, so altitude 10 gives load 5. If this
                        // throws, the catch keeps the previous newLoad.
                        newLoad = (int)(mADAltitudeView.getAltitude()/(mADAltitudeView.getRange()/((int)(ADSportData.MaxIncline*3/4)))); //Load caculate
                    }catch (Exception e){
                    }
                }else
                if(lastAltitude > mADAltitudeView.getAltitude() ) {
                    newLoad = (int) (0);
                }
                // The altitude is stored truncated to int. So 10.6 is kept as 10, and a following
                // 10.6 is still seen as a rise.
                lastAltitude = (int) mADAltitudeView.getAltitude();
            }

            Log.e("DFG01", "" + mTargetDistance);

            // This is sent on every call, even when the load has not changed, together with the
            // current target distance in km.
            mFuctionHandler.sendIRouteInfo(newLoad, mTargetDistance);       //send to ble


            mNowLoad = newLoad;
        }
    }

    private ADMapUtility mMapUtility = null;
    private LocationManager mLocationManager = null;

    private List<Marker> mMarkers = new ArrayList<Marker>();
    /**
     * This stays -1 until the first load is sent.
     */
    private int mNowLoad = -1;
    private double mTargetDistance = 0; //Units: km
    private ImageView mImageViewStreet = null;
    /**
     * newLoad starts at 1, and lastAltitude starts at 0 until the first update.
     */
    int lastAltitude = 0, newLoad = 1, degree002A = 0, i = 1;

    boolean Gamemode = false;
    /**
     * This only runs while mMap is null. If getMap returns null, setup is skipped and the next
     * call tries again.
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
     * This adds an invisible placeholder at (0,0) as kMarkers entry 0. Because of it, the rebuild
     * loops start at 1, and the route reads the start at 1, the end at 2 and pass points from 3.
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

    private void setupMap() {
        // Failures in these settings are swallowed, so the marker listeners below are still
        // registered.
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
     * GPS is preferred, then network. Otherwise the best enabled provider for empty Criteria is
     * used, which may be null. The result is also null when there is no LocationManager.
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

    private Location getCurrentLocation() {     //Current location
        if (mLocationManager != null) {
            String provider = getLocationProvider();
            if (provider != null) {
                // This is the cached last fix, so it may be stale or null.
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

    private void reloadMapObjects() {

        // This runs before the rebuild, so it reads kMarkers in its old order.
        getgetDirectionPath();

        if(settings.getBoolean("Garmin_Mode",false)) {

            try {
            progressBar.dismiss();
            }catch (Exception l){}
            mMap.clear();
            // mMap.clear() has already removed every overlay, so the old list is copied out before
            // kMarkers is emptied. Positions are still read from those old Marker objects. Entry
            // 0, the old placeholder, is skipped.
            Overlay[] markers = kMarkers.toArray(new Overlay[0]);
            kMarkers.clear(); //old markers are removed
            initRunnerMarker(); //runner marker
            Log.e("resultNEWRE", "BBB");
            for (int i = 1, markersSize = markers.length; i < markersSize; i++) {
                // In this mode the start comes from the first real marker and the end from the
                // last one. That gives the rebuilt order placeholder, start, end, then pass
                // points. With a single real marker, start and end share one position.
                if (i == 1) {//setRouteSearchPoint Start end
                    try {
                        Overlay imarkerStart = markers[i];
                        MarkerOptions newOptionStart = new MarkerOptions().
                                position(((Marker) imarkerStart).getPosition()).
                                title("Start").
                                draggable(false).
                                icon(BitmapDescriptorFactory.
                                        fromResource(R.drawable.gym_center_plan_route_icon_start)).anchor(0.263f, 0.758f);
                        mMap.addOverlay(newOptionStart);
                        Overlay newOverlayStart = mMap.addOverlay(newOptionStart);
                        kMarkers.add(newOverlayStart);
                        Overlay imarkerEnd = markers[markersSize - 1];
                        MarkerOptions newOptionEnd = new MarkerOptions().
                                position(((Marker) imarkerEnd).getPosition()).
                                title("End").
                                draggable(false)
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.gym_center_plan_route_icon_end))
                                .anchor(0.263f, 0.758f);
                        mMap.addOverlay(newOptionEnd);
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
                        mMap.addOverlay(newOption);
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
            for (int i = 1, markersSize = markers.length; i < markersSize; i++) {
                // In this mode entries 1 and 2 keep their places as start and end, and every later
                // entry becomes a visible path point.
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
                        mMap.addOverlay(newOption);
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
                        mMap.addOverlay(newOption);
                        Overlay newOverlay = mMap.addOverlay(newOption);
                        kMarkers.add(newOverlay);
                    }catch (Exception e){}
            }
        }
        getDirectionPath();

    }

    private void getgetDirectionPath(){

    if(settings.getBoolean("Garmin_Mode",false)) {

            try {
                // The search needs the placeholder plus a start and an end, so at least 3 entries.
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

        // The route is frozen once training starts.
        for (Marker marker : mMarkers) {
            marker.setDraggable(false);
        }
        //courseStart Button
        setUpAPI();

        // This ticks immediately and then every 1000 ms until the timer is cancelled.
        mRefreshUI = new Timer();
        mRefreshUI.schedule(new RefreshUI(), 0, 1000);
        bTrainingStarted = true;
        mADAltitudeView.acg001=false;
        // The shared sport state is set before the loading activity is started.
        ADSportData.TotalDistance = mTargetDistance;
        ADSportData.TrainingType = ADSportData.TrainingTypeIRoute;
        ADSportData.NextView = null;
        Intent i = new Intent();
        i.setClass(mContext, ADLoadingActivity.class);
        startActivity(i);

        // This is local time with the AM/PM marker placed before a 24-hour hour.
        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd aaHH:mm");
        startTime = s.format(new Date());

        // The second start time is in GMT, 24-hour, with seconds.
        SimpleDateFormat dateformat3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateformat3.setTimeZone(TimeZone.getTimeZone("GMT"));
        startTime2 = dateformat3.format(new Date());
    }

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

        // The runner location is refreshed right away so a street image is requested as soon as
        // the view is shown.
        updateRunnerLocation((float)ADSportData.Distance);

        TextView txt5 = (TextView) findViewById(R.id.txt5);
        txt5.setBackgroundResource(R.drawable.aaa14);
        progressrl01.setVisibility(View.GONE);
        txt5.setBackgroundResource(R.drawable.aaa14);
    }

    /**
     * The runner is placed by the fraction of the target covered. For example, 2.5 km of 10 km on
     * a 200-point path gives index 50. At or past the target, the index reaches the path size and
     * get throws. The catch then leaves the marker and trail as they were.
     */
    private void updateRunnerLocation(float distance) {
        try {
            int mPs = mPath.size();//have many points
            double mdone = distance / mTargetDistance;//find what was point distance
            int mPn = (int) (mPs * mdone);//find the point
            // Index 0 is bumped to 1 so the trail polyline always has at least two points.
            if (mPn == 0)
                mPn = 1;

            if (iamhere != null)
                iamhere_b = iamhere;
            iamhere = mPath.get(mPn);
            // In Gamemode only iamhere and the camera follow the runner. No runner marker or trail
            // is drawn.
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

            if (mImageViewStreet.getVisibility() == View.VISIBLE) {
                // Kilometres are converted to metres here, the unit this code uses for the
                // elevation point distances.
                float dus = distance * 1000;

                int index = getBasePathPointIndex(dus);
                LatLng location = getRunnerLocation(index, dus);
                mMapUtility.getStreetViewRequset(location, degree002A);
            }

            moveToLocation(iamhere, 18);
            mMapUtility.updateCurrentDistance(distance);

        } catch (Exception e) {

        }
    }

    /**
     * This finds segment i where point i is at or before the distance and point i+1 is past it.
     * mPath and mElevationPoints must be index-aligned. As a side effect, degree002A is set to
     * that segment's bearing for the street view request. The last point returns its own index,
     * with the bearing of the segment before it. It returns -1 when no segment matches.
     */
    private int getBasePathPointIndex(double distance) {
        final int size = mElevationPoints.size();

        for (int i=0; i<size; i++) {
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
     * This interpolates linearly in latitude and longitude between the two path points. With
     * points at 100 m and 200 m, a distance of 150 m lands halfway between them. It returns null
     * when the distance is outside that segment.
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
        double p = (Math.pow(10, 2));
        return Math.round(number * p) / p;

    }


    @Override
    public void onMapUtilityGetDirectionPath(double totalDistance, Iterable<LatLng> points) {
        // This rounds to two decimals, so 12.345 becomes 12.35. The divide by 100.0f is done in
        // float, so the stored double carries float precision.
        mTargetDistance = Math.round(totalDistance * ( 100.0) ) /100.0f;

        // Favorite and MMF routes skip the distance text refresh.
        if (ADSportData.TrainingType!=ADSportData.TrainingTypeIRouteFavorite &&
                ADSportData.TrainingType!=ADSportData.TrainingTypeIRouteMMF)
            updateDistanceTextView();

        // The planned route is drawn at zIndex 5 in blue with 0xaa alpha.
        PolylineOptions mm = new PolylineOptions()
                .points((List<LatLng>)points)
                .width(8).color(0xaa1e90ff).zIndex(5);

        mMap.addOverlay(mm);

    }

    @Override
    public void onMapUtilityGetLocation(LatLng location, List<LatLng> points) {
        // mMarkers entry 0 tracks the device location. It stays hidden until the first fix.
        if (mMarkers.get(0).isVisible() == false) {
            mMarkers.get(0).setVisible(true);
        }
        mMarkers.get(0).setPosition(location);
    }

    @Override
    public void onMapUtilityGetStreetView(Bitmap bitmap) {
        try {
            final Bitmap d = bitmap;
            // The street image is drawn into a new ARGB_8888 bitmap, so the image view holds its
            // own copy rather than the bitmap passed in.
            final WeakReference<Bitmap> dd = new WeakReference<Bitmap>(Bitmap.createBitmap(d.getWidth(), d.getHeight(), Bitmap.Config.ARGB_8888));

            Canvas canvas = new Canvas(dd.get());
            canvas.drawBitmap(d, 0, 0, null);

            mImageViewStreet.setImageBitmap(dd.get());
        } catch (Exception ex) {
        }
        System.gc();
    }
}
