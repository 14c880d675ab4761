package quaveza.giant.com.joroto.iroute;

/**
 * One sample of a route's elevation profile, as ADAltitudeView draws it: how far along the route it
 * lies (metres from the start) and the elevation there (metres, whole metres when read).
 */
public class ADElevationPoint {
    private double mDistance;
    private double mElevation;

    public double getDistance() {
        return mDistance;
    }

    public void setDistance(double distance) {
        mDistance = distance;
    }

    public int getElevation() {
        return (int) mElevation;
    }

    public void setElevation(double elevation) {
        mElevation = elevation;
    }
}
