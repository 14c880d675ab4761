package quaveza.giant.com.joroto.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.location.Location;

import com.baidu.mapapi.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The rules the Baidu map screens ride on: the route laid through the points set, its length, the
 * place reached after a distance ridden and the end of the route; a machine's status as the screens
 * read it.
 */
@RunWith(RobolectricTestRunner.class)
public class BaiduMapUtilityTest {

    private final LatLng start = new LatLng(31.2400, 121.4900), way = new LatLng(31.2300, 121.4900), end = new LatLng(31.2300, 121.5000);
    private LatLng started, stopped, reached;
    private double km;
    private List<LatLng> route, ridden;
    private Bitmap street;

    private final ADMapUtilityListener listener = new ADMapUtilityListener() {
        @Override
        public void onMapUtilityGetLocation(LatLng location, List<LatLng> points) {
            reached = location;
            ridden = points;
        }

        @Override
        public void onMapUtilityGetDirectionPath(double distance, Iterable<LatLng> positions) {
        }

        @Override
        public void onMapUtilityGetDirectionPath(double distance, List<LatLng> positions) {
            km = distance;
            route = positions;
        }

        @Override
        public void onMaputilityApplyStartStopLocation(LatLng start, LatLng stop) {
            started = start;
            stopped = stop;
        }

        @Override
        public void onMapUtilityGetStreetView(Bitmap bitmap) {
            street = bitmap;
        }
    };

    private static double metres(LatLng a, LatLng b) {
        float[] d = new float[1];
        Location.distanceBetween(a.latitude, a.longitude, b.latitude, b.longitude, d);
        return d[0];
    }

    @Test
    public void routeRunsThroughItsPointsAndThePlaceFollowsTheDistanceToTheEnd() {
        ADMapUtility utility = new ADMapUtility(listener, 100, 50, 0);
        utility.getDirection(RuntimeEnvironment.getApplication(), start, end, new ArrayList<LatLng>(Arrays.asList(way)),
                new ADAltitudeView(RuntimeEnvironment.getApplication(), null));
        assertEquals(start, started);
        assertEquals(end, stopped);
        assertEquals(Arrays.asList(start, way, end), route);
        double first = metres(start, way), second = metres(way, end);
        assertEquals((first + second) / 1000, km, 0.0001);

        // half way along the first leg: the way ridden is the start and the place reached
        utility.updateCurrentDistance((float) (first / 2000));
        assertEquals(2, ridden.size());
        assertEquals(first / 2, metres(start, reached), 1);
        // past the way point
        utility.updateCurrentDistance((float) ((first + second / 2) / 1000));
        assertEquals(Arrays.asList(start, way).toString(), ridden.subList(0, 2).toString());
        assertEquals(second / 2, metres(way, reached), 1);
        // at and beyond the end of the route the rider stands at its end
        utility.updateCurrentDistance((float) km + 1);
        assertEquals(end.latitude, reached.latitude, 1e-9);
        assertEquals(end.longitude, reached.longitude, 1e-9);

        // street view is the map service's: only an empty image of the asked size, and only when asked for
        utility.getStreetViewRequset(reached, 90);
        assertNull(street);
        utility.setStreetViewEnable(true);
        utility.getStreetViewRequset(reached, 90);
        assertEquals(100, street.getWidth());
        assertEquals(50, street.getHeight());
    }

    @Test
    public void altitudeViewTakesTheBaiduElevationSamples() {
        ADAltitudeView view = new ADAltitudeView(RuntimeEnvironment.getApplication(), null);
        ArrayList<ADElevationPoint> samples = new ArrayList<ADElevationPoint>();
        for (int i = 0; i < 3; i++) {
            ADElevationPoint p = new ADElevationPoint();
            p.setLatLng(new LatLng(31.2 + i, 121.49));
            p.setDistance(i * 1000);
            p.setElevation(10 + i * 5);
            samples.add(p);
        }
        view.setAltitudeList(samples);
        assertEquals(3, view.getListSize());
        view.setCurrentDistance(1500);
        assertEquals(15, view.getAltitude());
        assertEquals(new LatLng(32.2, 121.49).toString(), samples.get(1).getLatLng().toString());
    }

    @Test
    public void consoleStatusReadsAsTheSpinningBikes() {
        // an iConsole function's running, paused and stopped are the screen's running, paused and idle
        assertEquals(1, ADGymCenterBaiduMapActivityMachine.fromConsoleStatus(0));
        assertEquals(2, ADGymCenterBaiduMapActivityMachine.fromConsoleStatus(1));
        assertEquals(0, ADGymCenterBaiduMapActivityMachine.fromConsoleStatus(2));
    }
}
