package quaveza.giant.com.joroto.baidu;

import android.graphics.Bitmap;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

/**
 * Callbacks through which ADMapUtility passes the route, the place reached and images back to a
 * Baidu map screen: iroute.ADMapUtilityListener on Baidu's LatLng.
 */
public interface ADMapUtilityListener {
    /**
     * The place reached after the distance ridden.
     * @param location - Current location
     * @param points - The way ridden to it
     */
    void onMapUtilityGetLocation(LatLng location, List<LatLng> points);

    /**
     * The route laid through the points set.
     * @param distance - route distance in km
     * @param positions - points which compose the route
     */
    void onMapUtilityGetDirectionPath(double distance, Iterable<LatLng> positions);

    void onMapUtilityGetDirectionPath(double distance, List<LatLng> positions);

    /**
     * The start and stop of the route once it is laid.
     */
    void onMaputilityApplyStartStopLocation(LatLng start, LatLng stop);

    /**
     * A Street View image as a bitmap.
     */
    void onMapUtilityGetStreetView(Bitmap bitmap);
}
