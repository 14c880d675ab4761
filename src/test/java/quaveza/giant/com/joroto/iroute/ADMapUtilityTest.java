/*
 * Checks ADMapUtility's route arithmetic by catching its listener callbacks into fields.
 * getDirection yields the route points and length; updateCurrentDistance then yields the reached
 * position and the ridden track. Expected lengths are built leg by leg with
 * Location.distanceBetween.
 */
package quaveza.giant.com.joroto.iroute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The route rules the map screens ride on: distance along the route, the place reached, the route's end. */
@RunWith(RobolectricTestRunner.class)
public class ADMapUtilityTest {

    /**
     * From a to b the route runs 0.01° north, about 1.1 km. From b to c it runs 0.01° east at
     * 25.01° N, about 1.0 km.
     */
    private final LatLng a = new LatLng(25.00, 121.50), b = new LatLng(25.01, 121.50), c = new LatLng(25.01, 121.51);
    private double routeKm;
    private List<LatLng> route, track;
    private LatLng reached;

    private final ADMapUtility utility = new ADMapUtility(RuntimeEnvironment.getApplication(), new ADMapUtilityListener() {
        public void onMapUtilityGetLocation(LatLng location, List<LatLng> points) {
            reached = location;
            track = points;
        }

        public void onGameMapUtilityGetLocation(LatLng func, List<LatLng> list, String color, int zIndex, int order) {
        }

        // The Iterable is copied into a list so it can be compared with equals.
        public void onMapUtilityGetDirectionPath(double distance, Iterable<LatLng> positions) {
            routeKm = distance;
            route = new ArrayList<LatLng>();
            for (LatLng p : positions) {
                route.add(p);
            }
        }

        public void onMaputilityApplyStartStopLocation(LatLng start, LatLng stop) {
        }

        public void onMapUtilityGetStreetView(Bitmap bitmap) {
        }
    }, 0, 0);

    private static float meters(LatLng p, LatLng q) {
        float[] d = new float[1];
        Location.distanceBetween(p.latitude, p.longitude, q.latitude, q.longitude, d);
        return d[0];
    }

    @Test
    public void distanceAlongTheRouteIsTheSumOfItsStraightLegs() {
        utility.getDirection(RuntimeEnvironment.getApplication(), a, c, new ArrayList<LatLng>(Arrays.asList(b)), null, 0);
        assertEquals(Arrays.asList(a, b, c), route);
        assertEquals((meters(a, b) + meters(b, c)) / 1000, routeKm, 1e-6);
        assertEquals(routeKm, utility.getTotalDistance(), 0);
        // isDitanceExceed is true for this short route and false for the long one in the last
        // test.
        assertTrue(utility.isDitanceExceed);

        // half of the second leg ridden: half way from b to c, the way ridden passing b
        double ridden = meters(a, b) + meters(b, c) / 2;
        utility.updateCurrentDistance((float) (ridden / 1000));
        // Base index 1 is b, where the leg being ridden starts. The reached point sits at b's
        // latitude and halfway between the longitudes, at 121.505, and the track ends there after
        // a and b.
        assertEquals(1, utility.getBasePathPointIndex(ridden));
        assertEquals(25.01, reached.latitude, 1e-6);
        assertEquals(121.505, reached.longitude, 1e-4);
        assertEquals(Arrays.asList(a, b, reached), track);
    }

    @Test
    public void theRouteEndsWhereItsLengthIsRidden() {
        utility.getDirection(RuntimeEnvironment.getApplication(), a, b, null, null, 0);
        double length = meters(a, b);
        // isEnd switches to true exactly at the route's length in metres.
        assertFalse(utility.mPathPoints.isEnd(length - 1));
        assertTrue(utility.mPathPoints.isEnd(length));
        // 5 km is well past this 1.1 km route, and the reached point stays at its end, b.
        utility.updateCurrentDistance(5f);
        assertEquals(b.latitude, reached.latitude, 1e-9);
        assertEquals(b.longitude, reached.longitude, 1e-9);
    }

    @Test
    public void routesOverTheDistanceLimitAreNotRidden() {
        // From a to 26.0° N is about 111 km, over the 99.5 km limit, so the flag comes back false.
        utility.getDirection(RuntimeEnvironment.getApplication(), a, new LatLng(26.0, 121.5), null, null, 0);
        assertTrue(utility.distance_sum > 99.5);
        assertFalse(utility.isDitanceExceed);
    }
}
