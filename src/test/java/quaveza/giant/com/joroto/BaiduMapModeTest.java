/*
 * Drives each Baidu map screen under Robolectric: a machine is connected, a route is picked from
 * the screen's list and started, and simulated time is played through the paused main looper. Each
 * test starts from a fresh state. setUp clears the "Fit_HI_WAY" preferences, signs in a new
 * account, switches Bluetooth on, detaches and stops both bike controller singletons, and clears
 * the static ADSportData. Those are shared across tests, so a test could otherwise see the
 * previous test's ride. runFor advances only looper time, while refresh also sleeps real time so
 * that each screen's java.util.Timer ticks once. Results are read from ADSportData, the map's
 * target, the screen's text views and the Intent the screen starts for its result screen.
 */
package quaveza.giant.com.joroto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static quaveza.giant.com.joroto.AccountScreensTest.post;
import static quaveza.giant.com.joroto.AccountScreensTest.signIn;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.api.ADSpinningBikeController;
import com.api.GCAIRBIKEgBikeController;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.cynovia.cyapi.ADSportData;
import com.cynovia.cyapi.DEVICETBluetoothService;
import com.cynovia.cyapi.DEVICETFunction;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.Locale;

import quaveza.giant.com.joroto.AIRBIKE.Activity_sportresult_airbike;
import quaveza.giant.com.joroto.IRunningComponent.ADLoadingActivity;
import quaveza.giant.com.joroto.Stepper.Activity_sportresult_Stepper;
import quaveza.giant.com.joroto.baidu.ADGymCenterBaiduMapActivityAIRBIKEF;
import quaveza.giant.com.joroto.baidu.ADGymCenterBaiduMapActivityF;
import quaveza.giant.com.joroto.baidu.ADGymCenterBaiduMapActivityFStepper;
import quaveza.giant.com.joroto.baidu.ADGymCenterBaiduMapActivityFiRower;
import quaveza.giant.com.joroto.baidu.ADGymCenterBaiduMapActivityIBF;
import quaveza.giant.com.joroto.baidu.ADGymCenterBaiduMapActivityIRF;
import quaveza.giant.com.joroto.iRower.Activity_sportresult_irower_mapmode;
import quaveza.giant.com.joroto.iconsolehrc.Machines;
import standin.devices.IConsoleBike;
import standin.devices.RowerConsole;
import standin.devices.StepperConsole;
import standin.devices.TreadmillConsole;
import standin.server.ServerStandIn;

/**
 * Map mode on the Baidu map (D3, D5, E4) on each machine kind, with the simulated machines, the
 * Baidu map stand-in and the server stand-in: an official route, a saved route and a Garmin track
 * of the stand-in laid on the map through the route search and ridden, the rider's place following
 * the distance ridden, the ride on each machine's result screen; the race on a route; and which
 * screen each machine's map chooser opens.
 */
@RunWith(ApacheHttpFromClasspathRunner.class)
public class BaiduMapModeTest {

    /**
     * The application context, which the machine connections and the race broadcast use.
     */
    private Context context;
    /**
     * The preferences the screens and choosers read, and where tests put route, mode and strap
     * settings.
     */
    private SharedPreferences settings;

    /**
     * The servers are started once for the whole class, before any test's setUp signs in against
     * them.
     */
    @BeforeClass
    public static void startServer() {
        ServerStandIn.startAll();
    }

    @Before
    public void setUp() throws Exception {
        // A US locale makes String.format write "0.74" with a dot, matching the text the
        // assertions compare and the Float.parseFloat of DistanceNumber.
        Locale.setDefault(Locale.US);
        // AsyncTasks run inline on the calling thread, so route lists and route searches are
        // finished by the next runFor.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        context = RuntimeEnvironment.getApplication();
        settings = context.getSharedPreferences("Fit_HI_WAY", Context.MODE_PRIVATE);
        // Clearing first and signing in with a nanoTime address gives each test its own account,
        // so "my routes" holds only what that test saved (the air bike test expects exactly one).
        settings.edit().clear().commit();
        signIn(settings, "baidu" + System.nanoTime() + "@example.com");
        // the phone's picture folder, where the map screens keep their snapshot
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).mkdirs();
        // The connects below take their remote device from the default adapter, which is switched
        // on here.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // the bikes stand still, and no screen of an earlier test listens to them
        ADSpinningBikeController.getInstance().setActionListener(null);
        GCAIRBIKEgBikeController.getInstance().setActionListener(null);
        ADSpinningBikeController.getInstance().stop();
        GCAIRBIKEgBikeController.getInstance().stop();
        // Runs whatever the stops posted to the looper before ADSportData is cleared.
        runFor(10);
        // what the home screen zeroes of an earlier workout
        ADSportData.clear();
    }

    /**
     * Advances the paused main looper's clock by ms and runs every message due in that span; real
     * time does not pass, so java.util.Timer tasks do not fire here.
     */
    private static void runFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets the screen's once-a-second java.util.Timer (real time) refresh it on the looper. */
    private static void refresh() throws InterruptedException {
        // 1100 ms is just over one timer period, so at least one tick lands; the following
        // runFor(10) runs what that tick posted to the looper.
        Thread.sleep(1100);
        runFor(10);
    }

    /**
     * setup() takes the screen through create, start and resume; window focus and 100 ms of looper
     * time let the work it posts on showing run before the test touches it.
     */
    private static <T extends FragmentActivity> T open(Class<T> screen) {
        T a = Robolectric.buildActivity(screen).setup().windowFocusChanged(true).get();
        runFor(100);
        return a;
    }

    /**
     * Reaches the Baidu map behind the screen's R.id.map view, whose status target is where the
     * map is centred.
     */
    private static BaiduMap map(FragmentActivity screen) {
        return ((TextureMapView) screen.findViewById(R.id.map)).getMap();
    }

    /**
     * Asks the adapter for a fresh row view (no recycled view) and reads its txt1, so it works
     * even though the ListView never laid out its rows.
     */
    private static String row(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.txt1)).getText().toString();
    }

    /** A finger's tap on a key: down and up over it, then the click the view makes of them. */
    private static void tap(View key) {
        // Both events share down time t, and the up comes 50 ms later, well short of a long press,
        // so the view turns them into a click.
        long t = SystemClock.uptimeMillis();
        float x = key.getWidth() / 2f, y = key.getHeight() / 2f;
        key.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        key.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        runFor(100);
    }

    @Test
    public void officialRouteIsRiddenOnTheSpinningBikeToItsResult() throws Exception {
        // Index 0 is the kind whose map screen is ADGymCenterBaiduMapActivityIBF in the chooser
        // test below.
        MainActivity.metertype = 0;
        ADSpinningBikeController.getInstance().connectSpinningBike(context, BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"));
        // Two seconds of looper time for the bike's connection to settle before the screen opens.
        runFor(2000);
        ADGymCenterBaiduMapActivityIBF screen = open(ADGymCenterBaiduMapActivityIBF.class);
        // bars_txt1 opens the list of official routes; row 1 is the route ridden here.
        screen.findViewById(R.id.bars_txt1).performClick();
        runFor(100);
        ListView list = screen.findViewById(R.id.list);
        assertEquals("Bund Promenade", row(list, 1));
        list.performItemClick(null, 1, 0);
        runFor(100);
        // the route search laid the route from its start through its way point to its end: 1.5 km
        assertTrue(screen.findViewById(R.id.bar_imgq1).isEnabled());
        assertEquals("0.0/1.5 KM", ((TextView) screen.findViewById(R.id.textView202)).getText().toString());

        // The start key, enabled once the route was laid.
        screen.findViewById(R.id.bar_imgq1).performClick();
        // 100 s of bike data on the looper; refresh then lets the screen's timer redraw from it.
        runFor(100_000);
        refresh();
        // 100 s at the bike's 26.6 km/h is about 0.74 km, half the route: the map follows the rider to the way point
        assertEquals(0.74, ADSportData.Distance, 0.05);
        // The centre of the map is the route's way point, matching the half of 1.5 km ridden.
        LatLng at = map(screen).getMapStatus().target;
        assertEquals(new LatLng(31.2330, 121.4920).toString(), at.toString());
        // The ridden distance is shown with two decimals and a trailing space.
        assertEquals(String.format("%.2f ", ADSportData.Distance), ((TextView) screen.findViewById(R.id.textView133)).getText().toString());

        // on past the end of the route (1.5 km): the next refresh ends the ride
        runFor(120_000);
        // The timer tick that sees the distance past the route's end starts the result screen; the
        // extra 100 ms lets that run.
        refresh();
        runFor(100);
        Intent result = shadowOf(screen).getNextStartedActivity();
        assertEquals(Activity_sportresult_mapmode.class.getName(), result.getComponent().getClassName());
        float ridden = Float.parseFloat(result.getStringExtra("DistanceNumber"));
        // At least the route's 1.5 km, with some margin for what was ridden past the end before
        // the tick noticed.
        assertTrue(result.getStringExtra("DistanceNumber"), ridden >= 1.5 && ridden < 1.7);
        // Status 0 after the ride ends, where 1 is riding and 2 paused in the tests below.
        assertEquals(0, ADSpinningBikeController.getInstance().getSpinningBikeStatus());
        // The result screen is built from the very Intent, and shows the DistanceNumber string
        // unchanged.
        Activity_sportresult_mapmode shown = Robolectric.buildActivity(Activity_sportresult_mapmode.class, result).setup().get();
        runFor(100);
        assertEquals(result.getStringExtra("DistanceNumber"), ((TextView) shown.findViewById(R.id.textView461)).getText().toString());
    }

    @Test
    public void raceShowsTheOpponentsAndSendsTheRiddenDistance() throws Exception {
        MainActivity.metertype = 0;
        ADSpinningBikeController.getInstance().connectSpinningBike(context, BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"));
        runFor(2000);
        // the room screen's start: the race's route and gomap "5"
        settings.edit().putString("gomap", "5").putString("mpsid", "23")
                .putString("resultNEWRE", post("https://www.bike-racing.example/00APP/app/getmapspath.asp", "mpsid=23&mapKind=1")).commit();
        // The route is already in the preferences, so this screen opens straight into the race
        // with no list to pick from.
        ADGymCenterBaiduMapActivityIBF screen = open(ADGymCenterBaiduMapActivityIBF.class);
        // ten seconds counted down: the route is laid, then the ride starts by itself
        runFor(12_000);
        // In the race the start key is hidden, because the countdown starts the ride.
        assertEquals(View.GONE, screen.findViewById(R.id.bar_imgq1).getVisibility());
        assertEquals(1, ADSpinningBikeController.getInstance().getSpinningBikeStatus());
        runFor(30_000);
        refresh();
        assertTrue(ADSportData.Distance > 0.1);
        // The distance the screen hands to GamepadSocketServer for sending follows
        // ADSportData.Distance to within 10 m.
        assertEquals(ADSportData.Distance, GamepadSocketServer.memberDistance, 0.01);

        // A MY_MESSAGE broadcast carrying two opponents, which the asserts below read as Ann at
        // 0.50 km and Bo at 1.10 km.
        context.sendBroadcast(new Intent(GamepadSocketServer.MY_MESSAGE).putExtra("msg", "B3;,;Ann,,1,,0.50,,1,,0,,7;;Bo,,1,,1.10,,1,,0,,8;;"));
        runFor(10);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.SeekBar05).getVisibility());
        assertEquals("Ann", ((TextView) screen.findViewById(R.id.TextView05)).getText().toString());
        assertEquals("Bo", ((TextView) screen.findViewById(R.id.TextView04)).getText().toString());
        // the bars stand at each opponent's share of the route
        assertEquals((int) (0.5f / 1.53f * 100) + 2, ((SeekBar) screen.findViewById(R.id.SeekBar05)).getProgress(), 1);
        assertEquals((int) (1.1f / 1.53f * 100) + 2, ((SeekBar) screen.findViewById(R.id.SeekBar03)).getProgress(), 1);

        // the race ends at the end of the route, on the result screen
        runFor(300_000);
        refresh();
        runFor(100);
        assertEquals(Activity_sportresult_mapmode.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachMachineOpensItsBaiduMapScreen() {
        // Indexed by MainActivity.metertype: the chooser opened with metertype i must start
        // screens[i].
        Class<?>[] screens = {ADGymCenterBaiduMapActivityIBF.class, ADGymCenterBaiduMapActivityF.class, ADGymCenterBaiduMapActivityIRF.class,
                ADGymCenterBaiduMapActivityFiRower.class, ADGymCenterBaiduMapActivityAIRBIKEF.class, ADGymCenterBaiduMapActivityFStepper.class};
        for (int metertype = 0; metertype < screens.length; metertype++) {
            MainActivity.metertype = metertype;
            for (int key : new int[]{R.id.routesset, R.id.favorite}) {
                // A new chooser for each key, so each click's started Intent is the next one read.
                Activity_mapmode_china chooser = Robolectric.buildActivity(Activity_mapmode_china.class,
                        new Intent(context, Activity_mapmode_china.class).putExtra("mode", "china")).setup().get();
                View button = chooser.findViewById(key);
                if (button.getVisibility() != View.VISIBLE) {
                    continue; // the rower plans no route
                }
                button.performClick();
                assertEquals(screens[metertype].getName(), shadowOf(chooser).getNextStartedActivity().getComponent().getClassName());
                // The chooser writes UseMode "11" for the route key and "12" for the favourite
                // key.
                assertEquals(key == R.id.routesset ? "11" : "12", settings.getString("UseMode", ""));
            }
        }
        // with the heart-rate strap the scan comes first, then the same screen
        settings.edit().putInt("view_btHrc", 1).commit();
        MainActivity.metertype = 5;
        Activity_mapmode_china chooser = Robolectric.buildActivity(Activity_mapmode_china.class,
                new Intent(context, Activity_mapmode_china.class).putExtra("mode", "china")).setup().get();
        chooser.findViewById(R.id.routesset).performClick();
        // With view_btHrc set, the map screen to open after the strap scan is kept in
        // MainActivity.NextBtHRC; only that is checked.
        assertEquals(ADGymCenterBaiduMapActivityFStepper.class, MainActivity.NextBtHRC);
    }

    @Test
    public void mySavedRouteIsRiddenOnTheAirBikeWithItsKeys() throws Exception {
        // Saves a two-point route "Lakeside" for the signed-in account: 0.003° of latitude apart,
        // about 0.003 × 111.2 km ≈ 0.33 km.
        post("https://app.fitness.example/app/savefavorpath.asp", "mpsSubject=Lakeside&mapkind=1&lnglat="
                + "30.2590,120.1500;30.2560,120.1500&mpsKM=&Email=" + settings.getString("acc_str", ""));
        // Index 4 is the kind whose map screen is ADGymCenterBaiduMapActivityAIRBIKEF.
        MainActivity.metertype = 4;
        GCAIRBIKEgBikeController.getInstance().connectSpinningBike(context, BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:66"));
        runFor(2000);
        ADGymCenterBaiduMapActivityAIRBIKEF screen = open(ADGymCenterBaiduMapActivityAIRBIKEF.class);
        // bars_txt2 lists the account's own saved routes; the fresh account holds only the one
        // saved above.
        screen.findViewById(R.id.bars_txt2).performClick();
        runFor(100);
        ListView list = screen.findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Lakeside", row(list, 0));
        list.performItemClick(null, 0, 0);
        runFor(100);

        // This screen's keys are pressed with a tap's touch events.
        tap(screen.findViewById(R.id.bar_imgq1));
        runFor(10_000);
        refresh();
        assertEquals(1, GCAIRBIKEgBikeController.getInstance().getSpinningBikeStatus());
        // bar_img2 pauses the bike (status 2); the distance then stays put through 10 s of looper
        // time and a timer tick.
        tap(screen.findViewById(R.id.bar_img2));
        assertEquals(2, GCAIRBIKEgBikeController.getInstance().getSpinningBikeStatus());
        double paused = ADSportData.Distance;
        runFor(10_000);
        refresh();
        assertEquals(paused, ADSportData.Distance, 0.0001);
        // bar_img1 resumes the ride.
        tap(screen.findViewById(R.id.bar_img1));
        assertEquals(1, GCAIRBIKEgBikeController.getInstance().getSpinningBikeStatus());

        // the air bike rides on to the end of the 0.33 km route; the next refresh ends the ride
        runFor(60_000);
        refresh();
        runFor(100);
        Intent result = shadowOf(screen).getNextStartedActivity();
        assertEquals(Activity_sportresult_airbike.class.getName(), result.getComponent().getClassName());
        // The result carries a non-empty image of the map, which the screen writes into the DCIM
        // folder created in setUp.
        assertTrue(result.getByteArrayExtra("image").length > 0);
        assertEquals(0, GCAIRBIKEgBikeController.getInstance().getSpinningBikeStatus());
        assertTrue(Float.parseFloat(result.getStringExtra("DistanceNumber")) >= 0.33);
        int avgWatt = Integer.parseInt(result.getStringExtra("avgWATT"));
        assertTrue(avgWatt > 3);
        // The peak watt can be no lower than the average.
        assertTrue(Integer.parseInt(result.getStringExtra("maxWatt")) >= avgWatt);
    }

    @Test
    public void garminTrackIsRiddenOnTheIConsoleBike() throws Exception {
        // The account is linked with the key the app derives from "Garmin" and the account name,
        // and Garmin_Mode is switched on, so the screen shows its Garmin key.
        String key = new Fragment_mapmode_home().toMD5_32("Garmin" + settings.getString("acc_str", ""));
        post("https://oauth.fitness-portal.example/garmin_api.php", "act=add&key=" + key);
        settings.edit().putBoolean("Garmin_Mode", true).commit();
        Machines.connect(new IConsoleBike(), 1);
        ADGymCenterBaiduMapActivityF screen = open(ADGymCenterBaiduMapActivityF.class);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.bars_garmin).getVisibility());
        screen.findViewById(R.id.bars_garmin).performClick();
        runFor(100);
        ListView list = screen.findViewById(R.id.list);
        // The Garmin list's first row is named "cycling"; its track is 1.5 km long.
        assertEquals("cycling", row(list, 0));
        list.performItemClick(null, 0, 0);
        runFor(100);
        assertEquals("0.0/1.5 KM", ((TextView) screen.findViewById(R.id.textView202)).getText().toString());

        screen.findViewById(R.id.bar_imgq1).performClick();
        // 30 s of looper time in one-second steps.
        for (int i = 0; i < 30; i++) {
            runFor(1000);
        }
        refresh();
        // the rider stands as far along the track's first leg as the bike has gone (its 5 m points)
        double ridden = ADSportData.Distance * 1000;
        // Between 150 and 300 m ridden, still on the track's first leg, as the comment above says.
        assertTrue(ridden > 150 && ridden < 300);
        LatLng at = map(screen).getMapStatus().target;
        float[] fromStart = new float[1];
        // The distance from the track's first point to the map's centre must match the metres
        // ridden to within 15 m.
        Location.distanceBetween(25.0330, 121.5654, at.latitude, at.longitude, fromStart);
        assertEquals(ridden, fromStart[0], 15);

        // bar_img3 ends the ride at once and opens the result screen.
        tap(screen.findViewById(R.id.bar_img3));
        runFor(100);
        Intent result = shadowOf(screen).getNextStartedActivity();
        assertEquals(Activity_sportresult_mapmode.class.getName(), result.getComponent().getClassName());
        // DistanceNumber is the ridden km with two decimals.
        assertEquals(String.format("%.02f", ADSportData.Distance), result.getStringExtra("DistanceNumber"));
        assertTrue(Integer.parseInt(result.getStringExtra("avgWATT")) > 3);
    }

    @Test
    public void officialRouteIsRowedToTheRowersResult() throws Exception {
        RowerConsole rower = new RowerConsole();
        // The rower's screen reads its distance in metres, so each display divides by 1000.
        Machines.connect(rower, 3);
        ADGymCenterBaiduMapActivityFiRower screen = open(ADGymCenterBaiduMapActivityFiRower.class);
        screen.findViewById(R.id.bars_txt1).performClick();
        runFor(100);
        ListView list = screen.findViewById(R.id.list);
        list.performItemClick(null, 1, 0);
        runFor(100);
        screen.findViewById(R.id.bar_imgq1).performClick();
        // 60 s of rowing in one-second steps.
        for (int i = 0; i < 60; i++) {
            runFor(1000);
        }
        refresh();
        // the rower counts metres: the screen shows them as km
        assertEquals(String.format("%.2f ", ADSportData.Distance / 1000), ((TextView) screen.findViewById(R.id.textView133)).getText().toString());
        // Watt and strokes a minute are taken before the ride is stopped; the rower holds them
        // steady, so average and peak both equal them.
        String watt = "" + (int) ADSportData.Watt, spm = "" + ADSportData.SPM;

        tap(screen.findViewById(R.id.bar_img3));
        runFor(100);
        Intent result = shadowOf(screen).getNextStartedActivity();
        assertEquals(Activity_sportresult_irower_mapmode.class.getName(), result.getComponent().getClassName());
        assertEquals("" + (int) ADSportData.Stroke, result.getStringExtra("Stroke"));
        assertTrue(Integer.parseInt(result.getStringExtra("avgTime500")) > 0);
        // the rower's steady watt and strokes a minute
        assertEquals(watt, result.getStringExtra("avgWATT"));
        assertEquals(watt, result.getStringExtra("maxWatt"));
        assertEquals(spm, result.getStringExtra("avgRpm"));
        assertEquals(spm, result.getStringExtra("maxRpm"));
        // DistanceNumber is the metres rowed as km with two decimals, e.g. 250 m gives "0.25".
        assertEquals(String.format("%.02f", ADSportData.Distance / 1000), result.getStringExtra("DistanceNumber"));
    }

    @Test
    public void officialRouteIsSteppedToTheSteppersResult() throws Exception {
        // the stepper linked as the home screen links it
        StepperConsole stepper = new StepperConsole();
        stepper.start();
        MainActivity.metertype = 5;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        DEVICETBluetoothService service = new DEVICETBluetoothService();
        service.SetADBluetoothService(adapter, new Handler(Looper.getMainLooper()));
        // Connects to the stepper's device by its own address, with the service's messages handled
        // on the main looper.
        service.connect(adapter.getRemoteDevice(stepper.getDevice().getAddress()), context);
        // The map screen finds the connected service in this static field.
        ContentFragment.mStepperADBluetoothService = service;
        DEVICETFunction home = new DEVICETFunction();
        home.SetADFunction(service);
        home.setServiceInterface(DEVICETFunction.ServiceInterface.ServiceInterfaceBluetooth);
        home.iConsoleConnect();
        // DEVICETFunction ticks on a java.util.Timer, in real time
        for (int i = 0; i < 100 && ADSportData.MaxLoad != 16; i++) {
            Thread.sleep(50);
            runFor(50);
        }
        // The finally disconnects and stops the stepper even when an assert fails, so it does not
        // keep feeding ADSportData into later tests.
        try {
            ADGymCenterBaiduMapActivityFStepper screen = open(ADGymCenterBaiduMapActivityFStepper.class);
            screen.findViewById(R.id.bars_txt1).performClick();
            runFor(100);
            ((ListView) screen.findViewById(R.id.list)).performItemClick(null, 1, 0);
            runFor(100);
            screen.findViewById(R.id.bar_imgq1).performClick();
            // Up to 200 rounds, stopping once 20 steps are counted.
            for (int i = 0; i < 200 && ADSportData.COUNT < 20; i++) {
                Thread.sleep(50);
                runFor(500);
            }
            refresh();
            // the stepper counts tens of metres: the screen shows km
            assertTrue(ADSportData.COUNT >= 20);
            // The stepper's distance is in tens of metres, so dividing by 100 gives km: for
            // example 25 becomes "0.25 ".
            assertEquals(String.format("%.2f ", ADSportData.Distance / 100), ((TextView) screen.findViewById(R.id.textView133)).getText().toString());

            tap(screen.findViewById(R.id.bar_img3));
            Intent result = shadowOf(screen).getNextStartedActivity();
            assertEquals(Activity_sportresult_Stepper.class.getName(), result.getComponent().getClassName());
            assertEquals("" + ADSportData.COUNT, result.getStringExtra("stroke"));
            assertTrue(result.getByteArrayExtra("image").length > 0);
            // the result screen shows the metres stepped and the steps
            Activity_sportresult_Stepper shown = Robolectric.buildActivity(Activity_sportresult_Stepper.class, result).setup().get();
            // The result screen shows metres, with the unit "m".
            assertEquals("m", ((TextView) shown.findViewById(R.id.textView462)).getText().toString());
            assertEquals("" + ADSportData.COUNT, ((TextView) shown.findViewById(R.id.textView290)).getText().toString());
        } finally {
            home.iConsoleDisconnect();
            stepper.stop();
        }
    }

    @Test
    public void officialRouteIsRunOnTheTreadmillToItsResult() throws Exception {
        TreadmillConsole treadmill = new TreadmillConsole();
        Machines.connect(treadmill, 2);
        // The training type is set to the route kind before the screen is built.
        ADSportData.TrainingType = ADSportData.TrainingTypeIRoute;
        // The controller is kept so the screen can be sent to the background while the loading
        // screen runs, and brought back afterwards.
        ActivityController<ADGymCenterBaiduMapActivityIRF> controller =
                Robolectric.buildActivity(ADGymCenterBaiduMapActivityIRF.class).setup().windowFocusChanged(true);
        ADGymCenterBaiduMapActivityIRF screen = controller.get();
        runFor(100);
        screen.findViewById(R.id.bars_txt1).performClick();
        runFor(100);
        ((ListView) screen.findViewById(R.id.list)).performItemClick(null, 1, 0);
        runFor(100);
        assertTrue(screen.findViewById(R.id.bar_imgq1).isEnabled());

        // the start key hands the start to the treadmill's wait, which starts the belt and closes
        screen.findViewById(R.id.bar_imgq1).performClick();
        Intent loading = shadowOf(screen).getNextStartedActivity();
        assertEquals(ADLoadingActivity.class.getName(), loading.getComponent().getClassName());
        // Stopping the map screen matches it being covered by the loading screen.
        controller.pause().stop();
        ADLoadingActivity wait = Robolectric.buildActivity(ADLoadingActivity.class, loading).setup().get();
        runFor(3000);
        // After 3 s of looper time the wait has set StatusIR to 2 and finished itself.
        assertEquals(2, ADSportData.StatusIR);
        assertTrue(wait.isFinishing());
        // The map screen comes back to the front and goes on with the run.
        controller.restart().start().resume();

        // 6 km/h for 10 min: 1 km of the 1.5 km route, past its way point
        runFor(600_000);
        refresh();
        // the route's elevation profile, as the screen builds it, climbs: the belt is sent an incline
        runFor(1000);
        // One more second lets the incline the tick chose reach the treadmill.
        assertTrue(treadmill.getIncline() > 0);
        // After 1 km the map is centred on the way point, the same point the bike test reaches.
        assertEquals(new LatLng(31.2330, 121.4920).toString(), map(screen).getMapStatus().target.toString());
        // the belt stops at the route's end, told to it with each incline; the screen then ends the workout
        runFor(800_000);
        // Up to five more ticks until the screen queues its result screen; peek leaves the Intent
        // for the read below.
        for (int i = 0; i < 5 && shadowOf(screen).peekNextStartedActivity() == null; i++) {
            refresh();
            runFor(1000);
        }
        Intent result = shadowOf(screen).getNextStartedActivity();
        assertEquals(Activity_sportresult_mapmode.class.getName(), result.getComponent().getClassName());
        float ridden = Float.parseFloat(result.getStringExtra("DistanceNumber"));
        // As on the bike, at least the route's 1.5 km with some margin past its end.
        assertTrue(result.getStringExtra("DistanceNumber"), ridden >= 1.5 && ridden < 1.7);
    }

    @Test
    public void theTreadmillsModeBarOpensBeforeARouteIsStarted() {
        Machines.connect(new TreadmillConsole(), 2);
        ADGymCenterBaiduMapActivityIRF screen = open(ADGymCenterBaiduMapActivityIRF.class);
        // bar_txt3 shows the mapmode panel, with no route picked or started.
        screen.findViewById(R.id.bar_txt3).performClick();
        runFor(100);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.mapmode).getVisibility());
    }

    @Test
    public void iConsoleBikesLoadRisesWithTheRoutesProfile() throws Exception {
        // Three points 0.001° of latitude apart: two legs of about 111 m each, 222 m in all.
        post("https://app.fitness.example/app/savefavorpath.asp", "mpsSubject=Riverside&mapkind=1&lnglat="
                + "31.2400,121.4900;31.2390,121.4900;31.2380,121.4900&mpsKM=&Email=" + settings.getString("acc_str", ""));
        IConsoleBike bike = new IConsoleBike();
        Machines.connect(bike, 1);
        ADGymCenterBaiduMapActivityF screen = open(ADGymCenterBaiduMapActivityF.class);
        screen.findViewById(R.id.bars_txt2).performClick();
        runFor(100);
        ((ListView) screen.findViewById(R.id.list)).performItemClick(null, 0, 0);
        runFor(100);
        screen.findViewById(R.id.bar_imgq1).performClick();
        runFor(10_000);
        refresh();
        runFor(1000);
        // The bike's load after the first 10 s, on the route's first leg.
        int foot = bike.getLoad();
        // past the route's first leg (at most 222 m) its profile (as the treadmill's screen builds it) has climbed
        runFor(25_000);
        // Up to ten more ticks until the load changes from that first value.
        for (int i = 0; i < 10 && bike.getLoad() == foot; i++) {
            refresh();
            runFor(500);
        }
        assertTrue(foot + " " + bike.getLoad(), bike.getLoad() > foot);
        // the ride ends, and the screen's refresh with it (it would drive the next ride's bike)
        tap(screen.findViewById(R.id.bar_img3));
    }
}
