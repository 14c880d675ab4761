package quaveza.giant.com.joroto.baidu;

import com.baidu.mapapi.model.LatLng;

/**
 * iroute.ADElevationPoint (distance along the route and elevation) that also keeps where on the
 * Baidu map the sample lies.
 */
public class ADElevationPoint extends quaveza.giant.com.joroto.iroute.ADElevationPoint {
    private double mLat;
    private double mLng;

    public void setLat(double lat) {
        mLat = lat;
    }

    public void setLng(double lng) {
        mLng = lng;
    }

    public void setLatLng(LatLng latLng) {
        mLat = latLng.latitude;
        mLng = latLng.longitude;
    }

    public LatLng getLatLng() {
        return new LatLng(mLat, mLng);
    }
}
