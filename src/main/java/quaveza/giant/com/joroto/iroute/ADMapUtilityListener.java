package quaveza.giant.com.joroto.iroute;

import android.graphics.Bitmap;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/**
 * Callbacks through which MapUtility passes locations, routes and images back to the listener.
 */
public interface ADMapUtilityListener {
    /**
     * Called by MapUtility to pass out a location, so you can handle it in the listener's routine.
     * @param location - Current location
     * @param points - All the points which compose the route
     */
    void onMapUtilityGetLocation(LatLng location, List<LatLng> points);

    /**
     * Called by MapUtility with a location, the route's points and the total distance.
     */
    void onGameMapUtilityGetLocation(LatLng func, List<LatLng> list, String total_distance, int previous_lat, int previous_lng);

    /**
     * Called by MapUtility with the direction path.
     * @param distance - route distance
     * @param positions - paths which compose the route
     */
    void onMapUtilityGetDirectionPath(double distance, Iterable<LatLng> positions);

    /**
     * Called with the start and stop locations once they are set.
     * @param start - start position
     * @param stop - stop position
     */
    void onMaputilityApplyStartStopLocation(LatLng start, LatLng stop);

    /**
     * Called by MapUtility with a Street View image as a bitmap.
     */
    void onMapUtilityGetStreetView(Bitmap bitmap);
}
