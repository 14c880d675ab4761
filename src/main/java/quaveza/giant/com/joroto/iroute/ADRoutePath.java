package quaveza.giant.com.joroto.iroute;

import android.location.Location;

import java.util.ArrayList;
import java.util.List;

/**
 * A route of straight legs between points, kept in plain latitude/longitude doubles so that the
 * Google and the Baidu map utilities can both lay their routes on it: the distance of each point
 * from the start, the heading of the leg leaving it, and the place reached after a distance ridden.
 * Distances are in metres, as Location.distanceBetween gives them; a place on a leg is interpolated
 * linearly in degrees, as the screens place their 5 m route points.
 */
public class ADRoutePath {

    public static class Point {
        private final double mLatitude, mLongitude, mDistance;
        private double mDegree;

        Point(double latitude, double longitude, double distance) {
            mLatitude = latitude;
            mLongitude = longitude;
            mDistance = distance;
        }

        public double getLatitude() {
            return mLatitude;
        }

        public double getLongitude() {
            return mLongitude;
        }

        /** Metres from the route's start. */
        public double getDistance() {
            return mDistance;
        }

        /** Heading of the leg leaving this point (the last point keeps its leg's), degrees from north. */
        public double getDegree() {
            return mDegree;
        }
    }

    private final List<Point> mPoints = new ArrayList<Point>();

    /** Adds the next point; a repeat of the last one adds no leg. */
    public void add(double latitude, double longitude) {
        int n = mPoints.size();
        if (n == 0) {
            mPoints.add(new Point(latitude, longitude, 0));
            return;
        }
        Point last = mPoints.get(n - 1);
        if (last.mLatitude == latitude && last.mLongitude == longitude) {
            return;
        }
        float[] results = new float[2];
        Location.distanceBetween(last.mLatitude, last.mLongitude, latitude, longitude, results);
        last.mDegree = (results[1] + 360) % 360;
        Point point = new Point(latitude, longitude, last.mDistance + results[0]);
        point.mDegree = last.mDegree;
        mPoints.add(point);
    }

    public void clear() {
        mPoints.clear();
    }

    public int size() {
        return mPoints.size();
    }

    public Point get(int index) {
        return mPoints.get(index);
    }

    /** Metres from the first point to the last along the legs. */
    public double getTotalDistance() {
        return mPoints.isEmpty() ? 0 : mPoints.get(mPoints.size() - 1).mDistance;
    }

    /** True once the distance ridden covers the whole route. */
    public boolean isEnd(double meters) {
        return mPoints.size() > 1 && meters >= getTotalDistance();
    }

    /** The leg (index of its first point) on which the given metres from the start lie. */
    public int getBasePathPointIndex(double meters) {
        int index = 0;
        while (index < mPoints.size() - 2 && mPoints.get(index + 1).mDistance <= meters) {
            index++;
        }
        return index;
    }

    /** {latitude, longitude} reached after the given metres on the leg that starts at index; null for no route. */
    public double[] getLocation(int index, double meters) {
        if (mPoints.isEmpty()) {
            return null;
        }
        Point a = mPoints.get(index);
        if (index + 1 >= mPoints.size()) {
            return new double[]{a.mLatitude, a.mLongitude};
        }
        Point b = mPoints.get(index + 1);
        double f = Math.max(0, Math.min(1, (meters - a.mDistance) / (b.mDistance - a.mDistance)));
        return new double[]{a.mLatitude + (b.mLatitude - a.mLatitude) * f,
                a.mLongitude + (b.mLongitude - a.mLongitude) * f};
    }

    public double[] getLocation(double meters) {
        return getLocation(getBasePathPointIndex(meters), meters);
    }

    /** The way ridden after the given metres: the points passed, then the place reached. */
    public List<double[]> getTrack(double meters) {
        List<double[]> track = new ArrayList<double[]>();
        if (mPoints.isEmpty()) {
            return track;
        }
        int index = getBasePathPointIndex(meters);
        for (int i = 0; i <= index; i++) {
            track.add(new double[]{mPoints.get(i).mLatitude, mPoints.get(i).mLongitude});
        }
        track.add(getLocation(index, meters));
        return track;
    }
}
