package quaveza.giant.com.joroto.iroute;

import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The map helper of the Google map screens. It lays the route through the points a screen sets as
 * straight legs (as a route search of the map stand-in answers), passes back the route and its
 * length, and the place reached after a distance ridden, through ADMapUtilityListener. The route's
 * math is ADRoutePath's. The altitude view gets the route's elevation from the map service's
 * elevation API, asked as the Baidu screens' JSONParser asks (path, samples, sensor); where that
 * fails, elevations that walk at random, as the Baidu screens make them. Street View comes only from
 * the map service: the street image comes back empty.
 */
public class ADMapUtility {
    /** The longest route, in km, that can be ridden. */
    static final double MAX_KM = 99.5;
    /** The map service's elevation API. */
    static final String ELEVATION_URL = "https://maps.googleapis.com/maps/api/elevation/json";
    /** Elevation samples asked for along a route. */
    static final int SAMPLES = 50;

    /** Metres moved since the screen last asked for a street view image. */
    public int da;
    /** Metres from the start of the last place passed back. */
    public double da02;
    /** Length of the planned route in km. */
    public double distance_sum;
    /** True while a route of two or more points, no longer than MAX_KM, is planned. */
    public boolean isDitanceExceed;
    public ADRoutePath mPathPoints = new ADRoutePath();

    private final ADMapUtilityListener mListener;
    private int mWidth, mHeight;
    private boolean mStreetView;
    private ADAltitudeView mAltitudeView;

    public ADMapUtility(Context context, ADMapUtilityListener listener, int width, int height) {
        mListener = listener;
        setSize(width, height);
    }

    /** Size of the street view image. */
    public void setSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public void shouldRequestStreetView(boolean request) {
        mStreetView = request;
    }

    /** The route from start through the way points, in their order, to end. */
    public void getDirection(Context context, LatLng start, LatLng end, List<LatLng> wayPoints,
                             ADAltitudeView altitudeView, double distance) {
        List<LatLng> points = new ArrayList<LatLng>();
        points.add(start);
        if (wayPoints != null) {
            points.addAll(wayPoints);
        }
        points.add(end);
        setRoute(points, altitudeView);
    }

    /** The route along a path already laid point by point (a saved route), closed at end. */
    public void getDirectionIROWER(Context context, LatLng start, LatLng end, List<LatLng> wayPoints,
                                   ADAltitudeView altitudeView, double distance, List<LatLng> path) {
        List<LatLng> points = new ArrayList<LatLng>();
        points.add(start);
        points.addAll(path);
        points.add(end);
        setRoute(points, altitudeView);
    }

    private void setRoute(List<LatLng> points, ADAltitudeView altitudeView) {
        mPathPoints.clear();
        List<LatLng> route = new ArrayList<LatLng>();
        for (LatLng point : points) {
            int n = mPathPoints.size();
            mPathPoints.add(point.latitude, point.longitude);
            if (mPathPoints.size() > n) {
                route.add(point);
            }
        }
        distance_sum = mPathPoints.getTotalDistance() / 1000;
        isDitanceExceed = route.size() > 1 && distance_sum <= MAX_KM;
        da = 0;
        da02 = 0;
        mAltitudeView = altitudeView;
        if (altitudeView != null) {
            altitudeView.clearList();
            altitudeView.setNoAltitude();
            if (route.size() > 1) {
                requestElevation(route, altitudeView);
            }
        }
        mListener.onMapUtilityGetDirectionPath(distance_sum, route);
    }

    /** Fills the altitude view with the elevation along the route, each sample at its metres from the start. */
    private void requestElevation(final List<LatLng> route, final ADAltitudeView altitudeView) {
        new AsyncTask<Void, Void, List<ADElevationPoint>>() {
            @Override
            protected List<ADElevationPoint> doInBackground(Void... none) {
                String path = "";
                for (LatLng point : route) {
                    path += (path.isEmpty() ? "" : "|") + point.latitude + "," + point.longitude;
                }
                // latitude, longitude and elevation of each sample
                List<double[]> samples = new ArrayList<double[]>();
                try {
                    JSONArray results = new JSONObject(ADGymCenterMapFActivity.post(ELEVATION_URL,
                            "path", path, "samples", "" + SAMPLES, "sensor", "false")).getJSONArray("results");
                    for (int i = 0; i < results.length(); i++) {
                        JSONObject location = results.getJSONObject(i).getJSONObject("location");
                        samples.add(new double[]{location.getDouble("lat"), location.getDouble("lng"),
                                results.getJSONObject(i).getDouble("elevation")});
                    }
                    if (samples.isEmpty()) {
                        throw new IllegalStateException();
                    }
                } catch (Exception e) {
                    // no answer: at the route's points, a walk from 15 that moves by -6 to +7 and stays within 1..30
                    samples.clear();
                    int elevation = 15;
                    for (LatLng point : route) {
                        elevation = Math.max(1, Math.min(30, (int) ((int) (elevation + Math.random() * 7 + 1) - Math.random() * 7)));
                        samples.add(new double[]{point.latitude, point.longitude, elevation});
                    }
                }
                List<ADElevationPoint> points = new ArrayList<ADElevationPoint>();
                float[] leg = new float[1];
                for (int i = 0; i < samples.size(); i++) {
                    ADElevationPoint point = new ADElevationPoint();
                    if (i > 0) {
                        Location.distanceBetween(samples.get(i - 1)[0], samples.get(i - 1)[1], samples.get(i)[0], samples.get(i)[1], leg);
                        point.setDistance(points.get(i - 1).getDistance() + leg[0]);
                    }
                    point.setElevation(samples.get(i)[2]);
                    points.add(point);
                }
                return points;
            }

            @Override
            protected void onPostExecute(List<ADElevationPoint> points) {
                altitudeView.setAltitudeList(points);
            }
        }.execute();
    }

    /** Length of the route in km. */
    public double getTotalDistance() {
        return distance_sum;
    }

    public int getBasePathPointIndex(double meters) {
        return mPathPoints.getBasePathPointIndex(meters);
    }

    public LatLng getRunnerLocation33(int index, double meters) {
        double[] location = mPathPoints.getLocation(index, meters);
        return location == null ? null : new LatLng(location[0], location[1]);
    }

    /** Passes back the place reached after the given km and the way ridden to it. */
    public void updateCurrentDistance(float km) {
        if (mPathPoints.size() == 0) {
            return;
        }
        double meters = Math.min(km * 1000d, mPathPoints.getTotalDistance());
        if (meters > da02) {
            da += (int) (meters - da02);
        }
        da02 = meters;
        List<LatLng> track = track(meters);
        mListener.onMapUtilityGetLocation(track.get(track.size() - 1), track);
    }

    /** Passes back where a race opponent is after the given km, in its line colour, z-index and slot. */
    public void updateCurrentDistanceGameMode(float km, String color, int zIndex, int order) {
        if (mPathPoints.size() == 0) {
            return;
        }
        List<LatLng> track = track(Math.min(km * 1000d, mPathPoints.getTotalDistance()));
        mListener.onGameMapUtilityGetLocation(track.get(track.size() - 1), track, color, zIndex, order);
    }

    private List<LatLng> track(double meters) {
        List<LatLng> track = new ArrayList<LatLng>();
        for (double[] point : mPathPoints.getTrack(meters)) {
            track.add(new LatLng(point[0], point[1]));
        }
        return track;
    }

    /** Moves the altitude view's dot to the given km. */
    public void setInclineDot(double km) {
        if (mAltitudeView != null) {
            mAltitudeView.setCurrentDistance(km * 1000);
        }
    }

    public int getAltitudeListSize() {
        return mAltitudeView == null ? 0 : mAltitudeView.getListSize();
    }

    public int getAltitude() {
        return getAltitudeListSize() == 0 ? 0 : mAltitudeView.getAltitude();
    }

    public int getMinValue() {
        return mAltitudeView == null ? 0 : mAltitudeView.getMinValue();
    }

    public float getRange() {
        return mAltitudeView == null ? 0 : mAltitudeView.getRange();
    }

    /** Street View images come from the map service only: the image passed back is empty. */
    public void getStreetViewRequset(LatLng location, double degree) {
        if (mStreetView && mWidth > 0 && mHeight > 0) {
            mListener.onMapUtilityGetStreetView(Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888));
        }
    }
}
