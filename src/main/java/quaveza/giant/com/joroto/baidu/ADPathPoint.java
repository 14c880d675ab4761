package quaveza.giant.com.joroto.baidu;

/**
 * One point of a route found by the Baidu route search: where it is, how far along the route it
 * lies (metres from the start) and the heading of the leg leaving it (degrees).
 */
public class ADPathPoint {
    private double mLat;
    private double mLng;
    private double mDistance;
    private double mDegree;

    public void setLat(double lat) {
        mLat = lat;
    }

    public void setLng(double lng) {
        mLng = lng;
    }

    public double getDistance() {
        return mDistance;
    }

    public void setDistance(double distance) {
        mDistance = distance;
    }

    public void setDegree(double degree) {
        mDegree = degree;
    }
}
