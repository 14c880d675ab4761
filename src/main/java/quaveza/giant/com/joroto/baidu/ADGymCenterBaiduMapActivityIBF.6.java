package quaveza.giant.com.joroto.baidu;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.SensorEventListener;
import android.location.Location;
import android.media.MediaPlayer;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;
import quaveza.giant.com.joroto.MainActivity;
import quaveza.giant.com.joroto.R;

import com.api.ADSpinningBikeController;
import com.cynovia.cyapi.ADSportData;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Gym Center Map Activity (IBF)
 *
 */
public class ADGymCenterBaiduMapActivityIBF extends AppCompatActivity implements ADMapUtilityListener, OnGetRoutePlanResultListener, PopupMenu.OnMenuItemClickListener, OnGetSuggestionResultListener, OnGetPoiSearchResultListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener,
        SensorEventListener {

    private BaiduMap mMap;

    private ADMapUtility mMapUtility = null;

    private Polyline pathed_marker;
    private Marker bicycle_marker;
    private ArrayList<LatLng> mPath;


    private ImageView mImageViewStreet = null;
    private float mTargetDistance = 0;

    private ImageView mButtonStart = null;

    private TextView mTextViewBarDistance = null;

    private LatLng iamhere_b = null;
    private LatLng iamhere = null;


    public TextView mImageViewSportData;

    private View mInfoBar;
    private View mButtonLayer;

    ProgressDialog progressBar;
    SharedPreferences settings;

    private List<ADPathPoint> mPathPoints01 = new ArrayList<ADPathPoint>();

    private boolean firstRun = true;

    private int distanceCount = 0;

    int degree002A = 0;

    int i = 1;

    boolean Gamemode = false;

    /**
     * Move to current location
     */
    private void moveToLocation(LatLng newLatLng, int zoom) {

        if (newLatLng != null) {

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
     * Slot 0 is left to initRunnerMarker. After it come the start marker, the end marker and then
     * any path points, and getDirectionPath reads them in that order.
     */
    private List<Overlay> kMarkers = new ArrayList<Overlay>();

    /**
     * Reload original markers when editing
     */
    private void reloadMapObjects() {

        if (settings.getBoolean("Garmin_Mode", false)) {

            try {
                progressBar.dismiss();
            } catch (Exception e) {
            }

            mMap.clear();
            Overlay[] markers = kMarkers.toArray(new Overlay[0]);
            kMarkers.clear();
            initRunnerMarker();

            Log.e("resultNEWRE", "BBB");
            int size = markers.length;


            // A size of 1 means only slot 0 exists, so there are no route markers to rebuild.
            if (size > 1) {

                // Every entry past slot 0 is cast to Marker. A failed cast or index is caught and
                // logged, and the remaining markers are still rebuilt.
                try {
                    Overlay imarker = markers[1];

                    LatLng location = ((Marker) imarker).getPosition();
                    String title = "Start";

                    MarkerOptions newOption = new MarkerOptions().position(location)
                            .title(title).draggable(false)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.gym_center_plan_route_icon_start))
                            .anchor(0.263f, 0.758f);

                    mMap.addOverlay(newOption);

                    Overlay m = mMap.addOverlay(newOption);
                    kMarkers.add(m);

                    Overlay imarkerEnd = markers[size - 1];
                    LatLng locationEnd = ((Marker) imarkerEnd).getPosition();
                    String titleEnd = "End";

                    MarkerOptions newOptionEnd = new MarkerOptions().position(locationEnd)
                            .title(titleEnd).draggable(false)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.gym_center_plan_route_icon_end))
                            .anchor(0.263f, 0.758f);

                    mMap.addOverlay(newOptionEnd);

                    Overlay mEnd = mMap.addOverlay(newOptionEnd);
                    kMarkers.add(mEnd);
                } catch (Exception e) {
                    Log.e("resultNEWRE", "BBB" + e.toString());
                }


                Log.e("resultNEWRE", "CCC");
                // Markers between the start and the last entry become path points added with
                // visible(false), so they stay in the list but are not drawn.
                for (int i = 2; i < (size - 1); i++) {
                    try {
                        Overlay imarker = markers[i];
                        LatLng location = ((Marker) imarker).getPosition();

                        MarkerOptions newOption = new MarkerOptions().position(location)
                                .draggable(false).anchor(0.5f, 1.0f)
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.gym_center_plan_route_icon_path_point)).visible(false);


                        mMap.addOverlay(newOption);

                        Overlay m = mMap.addOverlay(newOption);
                        kMarkers.add(m);
                    } catch (Exception e) {
                        Log.e("resultNEWRE", "CCC" + e.toString());
                    }
                }
            }


        } else {
            mMap.clear();
            Overlay[] markers = kMarkers.toArray(new Overlay[0]);
            kMarkers.clear();
            initRunnerMarker();
            int size = markers.length;
            if (size > 1) {
                for (int i = 1; i < size; i++) {
                    // Entries 1 and 2 become the start and end icons, and every later entry
                    // becomes a visible path point.
                    if (i < 3) {
                        String title = (i == 1) ? "Start" : "End";
                        int resourceId = (i == 1) ? R.drawable.gym_center_plan_route_icon_start : R.drawable.gym_center_plan_route_icon_end;


                        try {
                            Overlay imarker = markers[i];
                            LatLng location = ((Marker) imarker).getPosition();

                            MarkerOptions newOption = new MarkerOptions().position(location)
                                    .title(title).draggable(false).icon(BitmapDescriptorFactory.fromResource(resourceId)).anchor(0.263f, 0.758f);


                            mMap.addOverlay(newOption);

                            mMap.setOnMarkerDragListener(new BaiduMap.OnMarkerDragListener() {
                                @Override
                                public void onMarkerDrag(Marker mMarker) {

                                }

                                @Override
                                public void onMarkerDragEnd(Marker mMarker) {
                                    // Ending a drag rebuilds all markers and asks for a new route.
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

                            mMap.addOverlay(newOption);

                            Overlay m = mMap.addOverlay(newOption);
                            kMarkers.add(m);

                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), "#f" + e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }


                }
            }
        }

        getDirectionPath();
    }

    RouteLine route = null;


    /**
     * Get a path
     */
    private void getDirectionPath() {


        if (settings.getBoolean("Garmin_Mode", false)) {
            // Garmin mode builds the nodes but starts no driving search
            try {
                // Three entries are slot 0, start and end. Anything from index 3 on becomes a
                // pass-by node, in list order.
                if (kMarkers.size() >= 3) {


                    RoutePlanSearch mSearch = RoutePlanSearch.newInstance();
                    mSearch.setOnGetRoutePlanResultListener(this);

                    // Clears the previous route before a new search. The result arrives later
                    // through this activity's route-plan listener.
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
     * distanceDelta and mTargetDistance are kilometres, and mTargetDistance must be non-zero. The
     * index is proportional: 2.5 of 10 km over 200 points gives index 50. It stays inside mPath
     * only while distanceDelta is below mTargetDistance.
     */
    private void updateRunnerLocation(float distanceDelta) {
        int pointCount = mPath.size();
        double ratio = distanceDelta / mTargetDistance;


        int currentIndex = (int) (pointCount * ratio);

        // Keeps the previous position before it is overwritten.
        if(iamhere!=null)
            iamhere_b = iamhere;

        iamhere = mPath.get(currentIndex);


        // In Gamemode the runner marker and travelled line are not drawn, but the camera still
        // follows.
        if(!Gamemode) {
            if (bicycle_marker == null) {
                MarkerOptions runnerOverlayOptions = new MarkerOptions().position(mPath.get(currentIndex)).title("Runner").draggable(false).icon(BitmapDescriptorFactory.fromResource(R.drawable.gym_center_plan_route_icon_1)).anchor(0.263f, 0.758f);

                bicycle_marker = (Marker) mMap.addOverlay(runnerOverlayOptions);
            }
            bicycle_marker.setPosition(mPath.get(currentIndex));
        }

        // Includes points 0..currentIndex, so the red line ends exactly at the runner.
        ArrayList<LatLng> mpathed_points = new ArrayList<LatLng>();
        for (int e = 0; e <= currentIndex; e++) {
            mpathed_points.add(mPath.get(e));
        }


        if(!Gamemode) {
            if (pathed_marker == null) {

                // zIndex 10 puts the travelled line above the planned route, which is drawn at
                // zIndex 5.
                PolylineOptions pathed = new PolylineOptions().color(0xFFFF0000).zIndex(10).width(10).points(mpathed_points);
                pathed_marker = (Polyline) mMap.addOverlay(pathed);

            }
            pathed_marker.setPoints(mpathed_points);
        }


        float distanceMeters = distanceDelta * 1000.0f;
        // Only fetched while the street image is showing. getBasePathPointIndex also sets
        // degree002A, which is then passed with the location.
        if (mImageViewStreet.getVisibility() == View.VISIBLE) {
            int basePathPointIndex = getBasePathPointIndex(distanceMeters);
            LatLng location = getRunnerLocation(basePathPointIndex, distanceMeters);
            mMapUtility.getStreetViewRequset(location, degree002A);
        }

        moveToLocation(iamhere, 18);


        mMapUtility.updateCurrentDistance(distanceDelta);
    }

    /**
     * Assumes mPathPoints01 holds ascending distances in metres indexed in step with mPath, with
     * at least two points. Returns the segment start i where d[i] <= distance < d[i+1], the last
     * index when no earlier segment fits, and -1 when the list is empty.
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
     * Linear interpolation along one segment. With d1=100, d2=300 and distance=150 the point is a
     * quarter of the way from p1 to p2. Returns null when the index does not bracket the distance.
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


    private void updateDistanceTextView() {

        ADSportData sport_data = ADSpinningBikeController.getInstance().getSportData();

        mTextViewBarDistance.setVisibility(View.VISIBLE);
        // This resets the shared static distance on every call while firstRun is true.
        if (firstRun == true) {
            ADSportData.mDistance = 0;
        }

        // The first ten calls show 0 whatever the console reports. Every call advances
        // distanceCount, including the repeated calls made from the route callbacks.
        if(distanceCount<10){
            String text = String.format("%.1f/%.1f KM", (double) 0, mTargetDistance);
            distanceCount++;
            mTextViewBarDistance.setText(text);
        }
        else {
            // One decimal place, so 3.46 of 12.35 km shows as "3.5/12.3 KM"-style text.
            String text = String.format("%.1f/%.1f KM", Math.abs(sport_data.getDistance()), mTargetDistance);
            mTextViewBarDistance.setText(text);
        }

    }



    private double baoliu(double d, int i) {
        double temp = Math.pow(10.0, (double) 2);
        return Math.round(d * temp) / temp;
    }


    /**
     * Street view
     */
    @Override
    public void onMapUtilityGetStreetView(Bitmap streetViewBitmap) {
        // The view is given a new ARGB_8888 copy, not the bitmap passed in.
        WeakReference<Bitmap> result = new WeakReference<>(
                Bitmap.createBitmap(streetViewBitmap.getWidth(), streetViewBitmap.getHeight(), Bitmap.Config.ARGB_8888));
        Canvas cv = new Canvas(result.get());
        cv.drawBitmap(streetViewBitmap, 0, 0, null);

        mImageViewStreet.setImageBitmap(result.get());

        System.gc();
    }


    private void onFavoriteItemSelected(RouteBrief brief) {
        mInfoBar.setVisibility(View.VISIBLE);
        mButtonLayer.setEnabled(false);
        mImageViewSportData.setEnabled(false);
        mMap.clear();
        kMarkers.clear();
        initRunnerMarker();

        Toast.makeText(getApplicationContext(), "selected item", Toast.LENGTH_LONG).show();

    }

    private void ShowMsgDialog() {
        // The dialog cannot be cancelled, so OK is the only way out.
        AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(this);

        MyAlertDialog.setTitle(R.string.console_is_disconnected_warning);
        MyAlertDialog.setMessage(R.string.console_is_disconnected);


        DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // commit writes synchronously, so the flag is stored before the controller is
                // stopped and data is saved.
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
        // totalDistance is in kilometres here and is rounded to two decimals: 12.3456 gives
        // 1234.56, which rounds to 1235 and becomes 12.35.
        long meandering = Math.round(totalDistance * 100);
        mTargetDistance = (float) meandering / 100;


        mTextViewBarDistance.setVisibility(View.VISIBLE);
        updateDistanceTextView();


        // The cast only succeeds when the Iterable passed in is actually a List.
        PolylineOptions plainOptions = new PolylineOptions().points((List<LatLng>) path).width(8).color(0xAA1E90FF).zIndex(5);
        mMap.addOverlay(plainOptions);

        updateDistanceTextView();
    }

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
     * totalDistance is in metres here: 12346 m gives 12.346 km, which becomes 12.35. Any exception
     * is swallowed.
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
        Location location1 = new Location("");
        location1.setLatitude(latLng1.latitude);
        location1.setLongitude(latLng1.longitude);

        Location location2 = new Location("");
        location2.setLatitude(latLng2.latitude);
        location2.setLongitude(latLng2.longitude);

        return location1.distanceTo(location2);
    }

    @Override
    public void onMapUtilityGetLocation(LatLng location, List<LatLng> path) {
        // Needs slot 0 to exist, so initRunnerMarker must have run first.
        if (!kMarkers.get(0).isVisible()) {
            kMarkers.get(0).setVisible(true);
        }

        MapStatus mS = new MapStatus.Builder().target(location).build();
        MapStatusUpdate mMSU = MapStatusUpdateFactory.newMapStatus(mS);
        mMap.setMapStatus(mMSU);

        // A line is drawn only for more than two points. Each call adds another overlay without
        // removing the earlier ones.
        if (path.size() > 2) {
            PolylineOptions pathOptions = new PolylineOptions().points(path).width(9).color(0xFFFF0000).zIndex(10);
            mMap.addOverlay(pathOptions);
        }
    }



    @Override
    public void onMaputilityApplyStartStopLocation(LatLng startLocation, LatLng stopLocation) {
        MarkerOptions start_marker = new MarkerOptions().position(startLocation).title("Start").draggable(false).icon(BitmapDescriptorFactory.fromResource(R.drawable.gym_center_plan_route_icon_start)).anchor(0.263f, 0.758f);
        mMap.addOverlay(start_marker);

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

}
