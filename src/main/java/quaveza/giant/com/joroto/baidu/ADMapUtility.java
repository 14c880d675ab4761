package quaveza.giant.com.joroto.baidu;

import android.content.Context;
import android.graphics.Bitmap;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import quaveza.giant.com.joroto.iroute.ADRoutePath;

/**
 * The map helper of the Baidu map screens: iroute.ADMapUtility on Baidu's LatLng, on the same route
 * math (iroute.ADRoutePath). It lays the route through the points a screen sets as straight legs (as
 * the route search of the map stand-in answers), passes back its start and stop, the route and its
 * length, and the place reached after a distance ridden. Street View comes only from the map
 * service: the image passed back is empty.
 */
public class ADMapUtility {
    private final ADMapUtilityListener mListener;
    private final ADRoutePath mPathPoints = new ADRoutePath();
    private int mWidth, mHeight;
    private boolean mStreetView;
    private ADAltitudeView mAltitudeView;

    /** width and height: size of the street view image; the last argument is not read. */
    public ADMapUtility(ADMapUtilityListener listener, int width, int height, int unused) {
        mListener = listener;
        setSize(width, height);
    }

    public void setSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public void setStreetViewEnable(boolean enable) {
        mStreetView = enable;
    }

    /** The route from start through the way points, in their order, to end. */
    public void getDirection(Context context, LatLng start, LatLng end, List<LatLng> wayPoints,
                             ADAltitudeView altitudeView) {
        List<LatLng> points = new ArrayList<LatLng>();
        points.add(start);
        points.addAll(wayPoints);
        points.add(end);
        mPathPoints.clear();
        List<LatLng> route = new ArrayList<LatLng>();
        for (LatLng point : points) {
            int n = mPathPoints.size();
            mPathPoints.add(point.latitude, point.longitude);
            if (mPathPoints.size() > n) {
                route.add(point);
            }
        }
        mAltitudeView = altitudeView;
        if (altitudeView != null) {
            altitudeView.clearList();
            altitudeView.setNoAltitude();
        }
        mListener.onMaputilityApplyStartStopLocation(start, end);
        mListener.onMapUtilityGetDirectionPath(mPathPoints.getTotalDistance() / 1000, route);
    }

    /** Passes back the place reached after the given km and the way ridden to it. */
    public void updateCurrentDistance(float km) {
        if (mPathPoints.size() == 0) {
            return;
        }
        List<LatLng> track = new ArrayList<LatLng>();
        for (double[] point : mPathPoints.getTrack(Math.min(km * 1000d, mPathPoints.getTotalDistance()))) {
            track.add(new LatLng(point[0], point[1]));
        }
        mListener.onMapUtilityGetLocation(track.get(track.size() - 1), track);
    }

    /** Moves the altitude view's dot to the given km. */
    public void setInclineDot(double km) {
        if (mAltitudeView != null) {
            mAltitudeView.setCurrentDistance(km * 1000);
        }
    }

    /** Street View images come from the map service only: the image passed back is empty. */
    public void getStreetViewRequset(LatLng location, int degree) {
        if (mStreetView && mWidth > 0 && mHeight > 0) {
            mListener.onMapUtilityGetStreetView(Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888));
        }
    }
}
