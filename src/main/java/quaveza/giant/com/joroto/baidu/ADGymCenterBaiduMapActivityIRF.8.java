package quaveza.giant.com.joroto.baidu;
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
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;
import quaveza.giant.com.joroto.GamepadSocketServer;
import quaveza.giant.com.joroto.R;

import com.cynovia.cyapi.ADFunction;
import com.cynovia.cyapi.ADSportData;
import com.cynovia.cyapi.ADiRunningFunction;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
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
import java.util.ArrayList;
import java.util.List;

public class ADGymCenterBaiduMapActivityIRF extends AppCompatActivity
        implements ADMapUtilityListener, OnGetRoutePlanResultListener,
        PopupMenu.OnMenuItemClickListener,OnGetSuggestionResultListener,OnGetPoiSearchResultListener, BaiduMap.OnMarkerClickListener,
        MediaPlayer.OnCompletionListener,MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, SensorEventListener {
    private ADAltitudeView mADAltitudeView;
    private BaiduMap mMap;


    private Overlay nSMarker;
    private Overlay nEMarker;
    private ArrayList<ADElevationPoint> mElevationPoints = new ArrayList<>();
    FragmentActivity mContext = null;
        private List<Overlay> kMarkers = new ArrayList<>();

    private ADFunction mADFunction = null;

    private float mdistance = 0f;
    public static int playpause = 0;

    int mTimeMinute;
    int mTimeSecond;
    int mCalories;
    double mDistance;

    RouteLine route = null;
    OverlayManager routeOverlay = null;

    /**
     * 手动调用Handler
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            UpdateUI();
        }
    };
    ADiRunningFunction mFuctionHandler = null;


    private double mTargetDistance = 0;
    private float mCurrentDistance = -1;
    Handler handler1 = new Handler();
    int i = 1;
    int flaggg = 0;
    long hElevation = 0;

    String mstr = "";
    String sstr = "";

    ImageView play;
    int iqq = 0;
    /**
     * Starts the video and begins updating the progress bar.
     */
    Runnable setsb = new Runnable() {
        @Override
        public void run() {

            video.start();
            handler1.post(updatesb);
        }
    };

    View information_down;
    View progressrl01;

    @Override
    public void onCompletion(MediaPlayer mp) {
        Toast.makeText(this,
                getResources().getString(R.string.toast_txt15), Toast.LENGTH_LONG).show();
        handler1.removeCallbacks(updatesb);
        play.setImageResource(R.drawable.ic_play_dark);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return true;
    }
    @Override
    public void onPrepared(MediaPlayer mp) {

    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            for (int m = 0; m < kMarkers.size(); m++) {
                kMarkers.get(m).remove();//刪除Mark
            }
        }

        if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            for (int m = 0; m < kMarkers.size(); m++) {
                kMarkers.get(m).remove();//刪除Mark
            }
        } else if (result.error == SearchResult.ERRORNO.NETWORK_ERROR) {
            Toast.makeText(this, "NETWORK_ERROR！", Toast.LENGTH_LONG).show();
        } else {
            {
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
                        route = ((RouteLine) result.getRouteLines().get(0));

                        DrivingRouteOverlay overlay = new DrivingRouteOverlay(
                                mMap);
                        routeOverlay = overlay;
                        overlay.setData(((DrivingRouteLine) result
                                .getRouteLines().get(0)));
                        overlay.addToMap();
                        overlay.zoomToSpan();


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
                        drawchart("");
                    } catch (Exception e) {
                    }
                    try {
                        nSMarker.remove();
                        nEMarker.remove();
                    } catch (Exception e) {
                    }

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
    private void drawchart(String result) {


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

    int drivesize = 26;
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
    private void UpdateUI() {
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




        if (ADSportData.Distance >= mTargetDistance) {
            SharedPreferences settingsadfgcyc = getSharedPreferences("", 0);
            settingsadfgcyc.edit().putString("settingsadfgcyc", "").commit();
            mFuctionHandler.stopCheckSportData();
            mFuctionHandler.checkSportDataLoadStatus((byte) 2);
            mFuctionHandler.disconnect();
            showWorkoutSummary();
        }
        if (ADSportData.Distance > 0) {
            float newDistance = (float) baoliu(
                    ADSportData.Distance, 2);
            if (mCurrentDistance != newDistance) {
                mCurrentDistance = newDistance;
                mADAltitudeView.setCurrentDistance(ADSportData.Distance);
                updateRunnerLocation((float) ADSportData.Distance);
                updateLoad();
            }
        }
        GamepadSocketServer.memberDistance = ADSportData.Distance;
    }

    private ArrayList<LatLng> mPath;

    @Override
    public boolean onMarkerClick(Marker marker) {
        marker.remove();
        return false;
    }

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

    String url;
    VideoView videoView2;
    WebView webView2;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            Uri uri2 = data.getData();
            String uri22 = uri2.toString();

            String[] uri33 = uri22.split("");
            TextView textView248 = (TextView) findViewById(R.id.textView248);
            textView248.setText(uri33[uri33.length - 1]);

            MediaController controller = new MediaController(this);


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

    public void backBtn(View v) {
        finish();
    }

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
}
