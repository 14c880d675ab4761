/*
 * Drives the map-mode workout screens end to end under Robolectric, with simulated bikes, a rower,
 * a stepper and a treadmill, and with the servers started once by ServerStandIn. Each test signs
 * in a fresh account, connects a machine, opens a screen through open() and gets its map through
 * map(). It then lays a route by long presses or by picking a listed route, and advances the
 * paused main looper with runFor() until the result screen is started. setUp resets the shared
 * settings, the static ride data and both bike controllers, so every test starts from a stopped
 * ride.
 */
package quaveza.giant.com.joroto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static quaveza.giant.com.joroto.AccountScreensTest.post;
import static quaveza.giant.com.joroto.AccountScreensTest.signIn;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.api.ADSpinningBikeController;
import com.api.GCAIRBIKEgBikeController;
import com.cynovia.cyapi.ADSportData;
import com.cynovia.cyapi.DEVICETBluetoothService;
import com.cynovia.cyapi.DEVICETFunction;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import quaveza.giant.com.joroto.AIRBIKE.Activity_sportresult_airbike;
import quaveza.giant.com.joroto.IRunningComponent.ADLoadingActivity;
import quaveza.giant.com.joroto.Stepper.Activity_sportresult_Stepper;
import quaveza.giant.com.joroto.iRower.Activity_sportresult_irower_mapmode;
import quaveza.giant.com.joroto.iconsolehrc.Machines;
import quaveza.giant.com.joroto.iroute.ADGymCenterMapFActivityiRower;
import quaveza.giant.com.joroto.iroute.ADGymCenterMapActivity;
import quaveza.giant.com.joroto.iroute.ADGymCenterMapActivityAIRBIKE;
import quaveza.giant.com.joroto.iroute.ADGymCenterMapActivityStepper;
import quaveza.giant.com.joroto.iroute.ADGymCenterMapFActivity;
import quaveza.giant.com.joroto.quickstart.FloatViewService;
import standin.devices.IConsoleBike;
import standin.devices.RowerConsole;
import standin.devices.StepperConsole;
import standin.devices.TreadmillConsole;
import standin.server.ServerStandIn;

/**
 * Map mode on the Google map (D1, D2, E4) with the simulated bikes, the map stand-in and the server
 * stand-in: a route planned by long presses and ridden to its end, its result and the route saved
 * to my routes; an official route loaded and ridden; a Garmin track laid; the race on a route with an
 * opponent and its finish places.
 */
@RunWith(ApacheHttpFromClasspathRunner.class)
public class MapModeTest {

    /**
     * Application context, used for settings, bike connections and the race broadcasts.
     */
    private Context context;
    /**
     * The app's private settings file, cleared before each test and then filled with the new
     * sign-in and any race or unit values a test needs.
     */
    private SharedPreferences settings;

    /**
     * The servers are started once for the whole class, not before each test.
     */
    @BeforeClass
    public static void startServer() {
        ServerStandIn.startAll();
    }

    @Before
    public void setUp() throws Exception {
        Locale.setDefault(Locale.US);
        // AsyncTasks run at once on the calling thread, so their network work is over before the
        // test goes on.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        context = RuntimeEnvironment.getApplication();
        settings = context.getSharedPreferences("Fit_HI_WAY", Context.MODE_PRIVATE);
        // commit() writes at once, so nothing from an earlier test is left when signIn writes the
        // new account.
        settings.edit().clear().commit();
        // The nanoTime suffix gives each test its own account, so routes saved in one test never
        // show up in another's list.
        signIn(settings, "map" + System.nanoTime() + "@example.com");
        // Cleared so the previous test's ride start time does not carry over into this one.
        ADSportData.StartTime = null;
        // the phone's picture folder, where the map screens keep their snapshot
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).mkdirs();
        // The screens find Bluetooth on before they try to reach a machine.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // the bikes stand still between rides
        ADSpinningBikeController.getInstance().stop();
        GCAIRBIKEgBikeController.getInstance().stop();
        // Lets any work the stop calls posted run before the test begins.
        runFor(10);
    }

    /**
     * Moves the main looper's clock forward by ms and runs everything due by then, including
     * timers and delayed posts.
     */
    private static void runFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The last screen opened. */
    private ActivityController<?> opened;

    /**
     * Builds and sets up the screen, runs 100 ms of posted work, then reports window focus and
     * runs 100 ms more, since some screens only finish laying out once focused. The controller is
     * kept in opened so a test can destroy the screen at its end.
     */
    private <T extends FragmentActivity> T open(Class<T> screen) {
        ActivityController<T> c = Robolectric.buildActivity(screen).setup();
        opened = c;
        runFor(100);
        c.windowFocusChanged(true);
        runFor(100);
        return c.get();
    }

    /**
     * getMapAsync answers through a posted callback, so the one-slot array holds the map until
     * runPosted has run it; calling this before the map fragment exists would throw.
     */
    private static GoogleMap map(FragmentActivity a) {
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) a.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap m) {
                map[0] = m;
            }
        });
        runPosted();
        return map[0];
    }

    /** Runs what is posted now. With the display's clock paused, a layout pass already asked for holds it until its frame. */
    private static void runPosted() {
        // One frame delay plus 10 ms: for example, a 15 ms frame gives a 25 ms run, enough to
        // reach the next frame.
        runFor(ShadowChoreographer.getFrameDelay().toMillis() + 10);
    }

    /**
     * The rider's marker is the first one on the map, so this only works while the screen adds it
     * before any other marker.
     */
    private static Marker runner(GoogleMap map) {
        return map.getMarkers().get(0);
    }

    @Test
    public void plannedRouteIsRiddenToItsEndShownAndSavedToMyRoutes() throws Exception {
        MainActivity.metertype = 0;
        ADSpinningBikeController.getInstance().connectSpinningBike(context, BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"));
        // Two seconds for the simulated bike to connect before the screen opens.
        runFor(2000);
        ADGymCenterMapActivity screen = open(ADGymCenterMapActivity.class);
        GoogleMap map = map(screen);
        LatLng start = new LatLng(25.0330, 121.5654), end = new LatLng(25.0350, 121.5654);
        map.performLongClick(start);
        map.performLongClick(end);
        assertEquals(2, map.getPolylines().get(0).getPoints().size());

        // The start key; after 15 s of riding the bike should have covered between 50 and 200 m.
        screen.findViewById(R.id.bar_imgq2).performClick();
        runFor(15000);
        // the rider stands as far up the route as the bike has gone (within the 10 m the screen rounds to)
        float[] length = new float[1];
        Location.distanceBetween(start.latitude, start.longitude, end.latitude, end.longitude, length);
        Marker rider = runner(map);
        assertTrue(rider.isVisible());
        assertTrue(ADSportData.Distance > 0.05 && ADSportData.Distance < 0.2);
        // The rider's latitude is the ridden share of the route times its 0.002° span. For
        // example, with Distance 0.1 km and length about 222 m, that is 100 / 222 × 0.002 ≈
        // 0.0009°, or 25.0339. The 0.00012° tolerance is about 13 m, which covers the 10 m
        // rounding.
        assertEquals(start.latitude + ADSportData.Distance * 1000 / length[0] * 0.002, rider.getPosition().latitude, 0.00012);

        // Twenty more seconds let the ride reach the route's end, and the screen then starts the
        // result screen.
        runFor(20000);
        Intent result = shadowOf(screen).getNextStartedActivity();
        assertEquals(Activity_sportresult_mapmode.class.getName(), result.getComponent().getClassName());
        // the whole route, to the last second ridden and the hundredth of a km shown
        assertEquals(length[0] / 1000, Float.parseFloat(result.getStringExtra("DistanceNumber")), 0.015);

        Activity_sportresult_mapmode shown = Robolectric.buildActivity(Activity_sportresult_mapmode.class, result).setup().get();
        runFor(100);
        // The result screen shows the distance text it was given, unchanged.
        assertEquals(result.getStringExtra("DistanceNumber"), ((TextView) shown.findViewById(R.id.textView461)).getText().toString());
        // The save key opens a naming dialog; its text field is found by walking the dialog's
        // views.
        shown.findViewById(R.id.button18).performClick();
        AlertDialog name = (AlertDialog) ShadowDialog.getLatestDialog();
        editText(name.getWindow().getDecorView()).setText("Office to park");
        name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runFor(100);

        ADGymCenterMapFActivity mine = open(ADGymCenterMapFActivity.class);
        // Switches the list to my routes; the fresh account from setUp means the saved route must
        // be the only row.
        mine.findViewById(R.id.bars_txt2).performClick();
        runFor(100);
        ListView list = mine.findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Office to park", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.txt1)).getText().toString());
    }

    /**
     * Depth-first search for the first EditText under v, v itself included; it returns null if
     * none is found, and a leaf that is not a ViewGroup ends the loop at once.
     */
    private static EditText editText(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText e = editText(((ViewGroup) v).getChildAt(i));
            if (e != null) {
                return e;
            }
        }
        return null;
    }

    @Test
    public void officialRouteIsLoadedAndRidden() {
        MainActivity.metertype = 0;
        ADSpinningBikeController.getInstance().connectSpinningBike(context, BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"));
        runFor(2000);
        ADGymCenterMapFActivity screen = open(ADGymCenterMapFActivity.class);
        ListView list = screen.findViewById(R.id.list);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Riverside Park Loop", ((TextView) row.findViewById(R.id.txt1)).getText().toString());
        // A null view with position 0 is enough for the list's click listener to load the first
        // route.
        list.performItemClick(null, 0, 0);
        runFor(100);
        GoogleMap map = map(screen);
        // laid in its riding order, to its end, as long as the list says
        List<LatLng> laid = map.getPolylines().get(0).getPoints();
        assertEquals(5, laid.size());
        assertEquals(new LatLng(25.0705, 121.5170), laid.get(4));
        // The label's digits and dot are kept, for example "3.2 km" becomes 3.2, and compared with
        // the summed legs in km within 5 m.
        assertEquals(Float.parseFloat(((TextView) row.findViewById(R.id.txt2)).getText().toString().replaceAll("[^0-9.]", "")), length(laid) / 1000, 0.005);

        screen.findViewById(R.id.bar_imgq2).performClick();
        runFor(10000);
        assertTrue(runner(map).isVisible());
        // After 10 s the rider has moved east of this longitude along the route.
        assertTrue(runner(map).getPosition().longitude > 121.5103);
    }

    /**
     * Adds the straight-line length in metres of each leg between points that follow one another;
     * it gives 0 for an empty or one-point list.
     */
    private static float length(List<LatLng> points) {
        float[] leg = new float[1];
        float sum = 0;
        for (int i = 1; i < points.size(); i++) {
            Location.distanceBetween(points.get(i - 1).latitude, points.get(i - 1).longitude, points.get(i).latitude, points.get(i).longitude, leg);
            sum += leg[0];
        }
        return sum;
    }

    @Test
    public void garminTrackIsListedLaidAndDeletedOnTheGoogleMap() throws Exception {
        post("https://oauth.fitness-portal.example/garmin_api.php", "act=add&key="
                + new Fragment_mapmode_home().toMD5_32("Garmin" + settings.getString("acc_str", "")));
        settings.edit().putBoolean("Garmin_Mode", true).commit();
        MainActivity.metertype = 0;
        ADGymCenterMapFActivity screen = open(ADGymCenterMapFActivity.class);
        ListView list = screen.findViewById(R.id.list);
        assertEquals("cycling", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.txt1)).getText().toString());
        list.performItemClick(null, 0, 0);
        runFor(100);
        // the track laid through its points, in its riding order
        assertEquals(Arrays.asList(new LatLng(25.0330, 121.5654), new LatLng(25.0360, 121.5690), new LatLng(25.0395, 121.5731),
                new LatLng(25.0420, 121.5770)), map(screen).getPolylines().get(0).getPoints());

        // A long press on the row at position 1, then the dialog's confirm, deletes that row and
        // leaves one.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runFor(100);
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void raceShowsTheOpponentOnTheRoute() throws Exception {
        MainActivity.metertype = 0;
        ADSpinningBikeController.getInstance().connectSpinningBike(context, BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"));
        runFor(2000);
        settings.edit().putString("gomap", "5").putString("mpsid", "21")
                .putString("resultNEWRE", post("https://maps.route-service.example/app/getmapspath.asp", "mpsid=21")).commit();
        ADGymCenterMapFActivity screen = open(ADGymCenterMapFActivity.class);
        // 11 s covers the race's countdown before riding starts.
        runFor(11000);
        GoogleMap map = map(screen);
        assertEquals(4, map.getPolylines().get(0).getPoints().size());
        runFor(5000);
        // The distance the screen hands to the race server follows the ride's own distance to
        // within 10 m.
        assertEquals(ADSportData.Distance, GamepadSocketServer.memberDistance, 0.01);

        // The message names the opponent with a distance of 0.05 km.
        context.sendBroadcast(new Intent(GamepadSocketServer.MY_MESSAGE).putExtra("msg", "B8;,;Ann,,1,,0.05,,1,,0,,7;;"));
        runFor(10);
        SeekBar bar = screen.findViewById(R.id.SeekBar05);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("Ann", ((TextView) screen.findViewById(R.id.TextView05)).getText().toString());
        // the opponent's runner stands 50 m along the route, on its first leg
        Marker ann = map.getMarkers().get(map.getMarkers().size() - 1);
        // These bounds put the marker 50 m along the first leg, north of the start and short of
        // the next point.
        assertTrue(ann.getPosition().latitude < 25.0375 && ann.getPosition().latitude > 25.0336);

        // Ann finishes first, the member second: the place goes with the member's ride to its end
        context.sendBroadcast(new Intent(GamepadSocketServer.MY_MESSAGE).putExtra("msg",
                "B8;,;Ann,,1,,3.00,,1,,1,,7;;Me,,1,,2.45,,1,,0,," + settings.getString("id", "") + ";;"));
        // 340 s lets the member's ride reach the route's end before the place is read.
        runFor(340_000);
        Intent result = shadowOf(screen).getNextStartedActivity();
        assertEquals(Activity_sportresult_mapmode.class.getName(), result.getComponent().getClassName());
        assertEquals("2", result.getStringExtra("ordernameaa"));
        // The place is also stored in settings under zpuSNO.
        assertEquals("2", settings.getString("zpuSNO", ""));
    }

    @Test
    public void airBikeRidesAPlannedRouteToItsResult() {
        MainActivity.metertype = 4;
        GCAIRBIKEgBikeController.getInstance().connectSpinningBike(context, BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:66"));
        runFor(2000);
        ADGymCenterMapActivityAIRBIKE screen = open(ADGymCenterMapActivityAIRBIKE.class);
        GoogleMap map = map(screen);
        map.performLongClick(new LatLng(25.0330, 121.5654));
        map.performLongClick(new LatLng(25.0335, 121.5654));
        screen.findViewById(R.id.bar_imgq2).performClick();
        runFor(20000);
        Intent result = shadowOf(screen).getNextStartedActivity();
        assertEquals(Activity_sportresult_airbike.class.getName(), result.getComponent().getClassName());
        assertTrue(result.getByteArrayExtra("image").length > 0);
        // the air bike's own watt, not the spinning bike's zeros
        int avgWatt = Integer.parseInt(result.getStringExtra("avgWATT"));
        assertTrue(avgWatt > 3);
        // The maximum watt is never below the average.
        assertTrue(Integer.parseInt(result.getStringExtra("maxWatt")) >= avgWatt);
    }

    @Test
    public void rowerRowsAListedRouteAndEndsOnItsResult() throws Exception {
        // the rower's animations run frame by frame, as the display's clock ticks
        ShadowChoreographer.setPaused(true);
        // Once connected, the rower's figures advance only when Machines.refresh() is called, so
        // each loop round below refreshes and then runs one second.
        Machines.connect(new RowerConsole(), 3);
        ADGymCenterMapFActivityiRower screen = open(ADGymCenterMapFActivityiRower.class);
        ListView list = screen.findViewById(R.id.list);
        assertEquals("Harbour Rowing Course", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.txt1)).getText().toString());
        list.performItemClick(null, 0, 0);
        runFor(100);
        GoogleMap map = map(screen);
        // the route runs through the course's 5 m points
        List<LatLng> route = map.getPolylines().get(1).getPoints();
        // Two lines are drawn with the same points; the route is taken from the second.
        assertEquals(map.getPolylines().get(0).getPoints(), route);
        // More than 200 points at 5 m spacing means a course longer than 1 km.
        assertTrue(route.size() > 200);

        screen.findViewById(R.id.bar_imgq2).performClick();
        // the rower's 10 m map steps: a quarter of a minute's rowing
        for (int i = 0; i < 15; i++) {
            Machines.refresh();
            runFor(1000);
        }
        Marker rower = runner(map);
        assertTrue(rower.isVisible());
        assertTrue(rower.getPosition().longitude > route.get(0).longitude);

        // The end key stops the ride early and starts the result screen.
        screen.findViewById(R.id.bar_img3).performClick();
        runFor(100);
        Intent result = shadowOf(screen).getNextStartedActivity();
        assertEquals(Activity_sportresult_irower_mapmode.class.getName(), result.getComponent().getClassName());
        Activity_sportresult_irower_mapmode shown = Robolectric.buildActivity(Activity_sportresult_irower_mapmode.class, result).setup().get();
        assertEquals(result.getStringExtra("Stroke"), ((TextView) shown.findViewById(R.id.textView290)).getText().toString());
    }

    @Test
    public void rowerRowingPartOfAListedRouteDoesNotFinishIt() throws Exception {
        ShadowChoreographer.setPaused(true);
        Machines.connect(new RowerConsole(), 3);
        ADGymCenterMapFActivityiRower screen = open(ADGymCenterMapFActivityiRower.class);
        ((ListView) screen.findViewById(R.id.list)).performItemClick(null, 0, 0);
        runFor(100);
        screen.findViewById(R.id.bar_imgq2).performClick();
        for (int i = 0; i < 15; i++) {
            Machines.refresh();
            runFor(1000);
        }
        screen.findViewById(R.id.bar_img3).performClick();
        runFor(100);
        assertEquals("0", shadowOf(screen).getNextStartedActivity().getStringExtra("TopDefauut"));
    }

    @Test
    public void rowerRaceInMilesPlacesTheOpponentByTheKilometresSent() throws Exception {
        ShadowChoreographer.setPaused(true);
        Machines.connect(new RowerConsole(), 3);
        settings.edit().putInt("view_km", 1).putString("gomap", "5").putString("mpsid", "40")
                .putString("resultNEWRE", post("https://maps.route-service.example/app/getmapspath.asp", "mpsid=40")).commit();
        ADGymCenterMapFActivityiRower screen = open(ADGymCenterMapFActivityiRower.class);
        // the race's ten-second countdown
        for (int i = 0; i < 12; i++) {
            runFor(1000);
        }
        // the race sends kilometres: shown in miles, an opponent 0.63 km along the 1.26 km course stands half way
        context.sendBroadcast(new Intent(GamepadSocketServer.MY_MESSAGE).putExtra("msg", "B8;,;Ann,,1,,0.63,,1,,0,,7;;"));
        runPosted();
        // 0.63 / 1.26 is one half in either unit, so the bar is expected at 52, give or take 1; a
        // km figure read as miles would put it elsewhere.
        assertEquals(50 + 2, ((SeekBar) screen.findViewById(R.id.SeekBar05)).getProgress(), 1);
    }

    @Test
    public void stepperClimbsAPlannedRouteToItsResult() throws Exception {
        // the stepper linked as the home screen links it
        StepperConsole console = new StepperConsole();
        console.start();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        MainActivity.metertype = 5;
        DEVICETBluetoothService link = new DEVICETBluetoothService();
        link.SetADBluetoothService(adapter, new Handler(Looper.getMainLooper()));
        link.connect(adapter.getRemoteDevice(console.getDevice().getAddress()), context);
        // The map screen gets the link from this static field, so it must be set before the screen
        // opens.
        ContentFragment.mStepperADBluetoothService = link;
        DEVICETFunction function = new DEVICETFunction();
        function.SetADFunction(link);
        function.setServiceInterface(DEVICETFunction.ServiceInterface.ServiceInterfaceBluetooth);
        function.iConsoleConnect();
        runFor(2000);

        ADGymCenterMapActivityStepper screen = open(ADGymCenterMapActivityStepper.class);
        GoogleMap map = map(screen);
        map.performLongClick(new LatLng(25.0330, 121.5654));
        map.performLongClick(new LatLng(25.03325, 121.5654));
        screen.findViewById(R.id.bar_imgq2).performClick();
        // the console is asked for its figures every half second of real time
        for (int i = 0; i < 20 && shadowOf(screen).peekNextStartedActivity() == null; i++) {
            Thread.sleep(600);
            runFor(10000);
        }
        assertTrue(runner(map).getPosition().latitude > 25.0330);
        Intent result = shadowOf(screen).getNextStartedActivity();
        assertEquals(Activity_sportresult_Stepper.class.getName(), result.getComponent().getClassName());
        assertTrue(Float.parseFloat(result.getStringExtra("DistanceNumber")) >= 0.02f);
        assertTrue(Integer.parseInt(result.getStringExtra("stroke")) > 0);
        // the stepper's pulse, climb a minute and watt
        assertTrue(Integer.parseInt(result.getStringExtra("avgPulse")) > 0);
        assertTrue(Integer.parseInt(result.getStringExtra("maxPulse")) > 0);
        assertTrue(Integer.parseInt(result.getStringExtra("avgCminM")) > 0);
        assertTrue(Integer.parseInt(result.getStringExtra("maxCminM")) > 0);
        int avgWatt = Integer.parseInt(result.getStringExtra("avgWATT"));
        assertTrue(avgWatt > 3);
        assertTrue(Integer.parseInt(result.getStringExtra("maxWatt")) >= avgWatt);
        Activity_sportresult_Stepper shown = Robolectric.buildActivity(Activity_sportresult_Stepper.class, result).setup().get();
        assertEquals(result.getStringExtra("stroke"), ((TextView) shown.findViewById(R.id.textView290)).getText().toString());
        // Disconnects so the console link does not outlive the test.
        function.iConsoleDisconnect();
    }

    @Test
    public void iConsoleBikeRidesAPlannedRouteToItsResult() throws Exception {
        Machines.connect(new IConsoleBike(), 1);
        ADGymCenterMapActivity screen = open(ADGymCenterMapActivity.class);
        GoogleMap map = map(screen);
        LatLng start = new LatLng(25.0330, 121.5654);
        map.performLongClick(start);
        map.performLongClick(new LatLng(25.0340, 121.5654));
        screen.findViewById(R.id.bar_imgq2).performClick();
        for (int i = 0; i < 8; i++) {
            runFor(1000);
        }
        // the console's figures reach the screen on its once-a-second java.util.Timer, in real time
        Machines.refresh();
        Machines.refresh();
        float[] ridden = new float[1];
        // The rider's straight-line distance from the start in metres is compared with the ride's
        // distance, within 15 m.
        Location.distanceBetween(start.latitude, start.longitude, runner(map).getPosition().latitude, runner(map).getPosition().longitude, ridden);
        assertTrue(ADSportData.Distance > 0.02 && ADSportData.Distance < 0.1);
        assertEquals(ADSportData.Distance * 1000, ridden[0], 15);

        // Up to 40 more seconds, stopping as soon as the result screen is started.
        for (int i = 0; i < 40 && shadowOf(screen).peekNextStartedActivity() == null; i++) {
            runFor(1000);
            Machines.refresh();
        }
        Intent result = shadowOf(screen).getNextStartedActivity();
        assertEquals(Activity_sportresult_mapmode.class.getName(), result.getComponent().getClassName());
        // At least 0.11 km, since the route is about 111 m long.
        assertTrue(Float.parseFloat(result.getStringExtra("DistanceNumber")) >= 0.11f);
        // the screen goes, and its once-a-second refresh with it (it would drive the next ride's bike)
        opened.pause().stop().destroy();
    }

    @Test
    public void treadmillRunsAPlannedRouteToItsResult() throws Exception {
        Machines.connect(new TreadmillConsole(), 2);
        ActivityController<ADGymCenterMapActivity> controller = Robolectric.buildActivity(ADGymCenterMapActivity.class).setup();
        runFor(100);
        controller.windowFocusChanged(true);
        runFor(100);
        ADGymCenterMapActivity screen = controller.get();
        GoogleMap map = map(screen);
        LatLng start = new LatLng(25.0330, 121.5654);
        map.performLongClick(start);
        map.performLongClick(new LatLng(25.0340, 121.5654));

        // the start key hands the start to the treadmill's wait, which starts the belt and closes
        screen.findViewById(R.id.bar_imgq2).performClick();
        Intent loading = shadowOf(screen).getNextStartedActivity();
        assertEquals(ADLoadingActivity.class.getName(), loading.getComponent().getClassName());
        // The map screen is paused and stopped while the loading screen is in front, and restarted
        // once that screen has finished, as happens when one activity covers another.
        controller.pause().stop();
        ADLoadingActivity wait = Robolectric.buildActivity(ADLoadingActivity.class, loading).setup().get();
        runFor(3000);
        assertTrue(wait.isFinishing());
        controller.restart().start().resume();

        // 6 km/h for 40 s: about 67 m of the 111 m route
        runFor(40_000);
        // Two refreshes make sure the latest console figures have reached the screen before the
        // marker is read.
        Machines.refresh();
        Machines.refresh();
        float[] run = new float[1];
        // 6 km/h is 100 m a minute, so 40 s gives about 67 m; the marker must stand that far from
        // the start, within 15 m of the ride's distance.
        Location.distanceBetween(start.latitude, start.longitude, runner(map).getPosition().latitude, runner(map).getPosition().longitude, run);
        assertTrue(ADSportData.Distance > 0.04 && ADSportData.Distance < 0.1);
        assertEquals(ADSportData.Distance * 1000, run[0], 15);

        // the belt stops at the route's end, told to it with each incline; the screen then ends the workout
        runFor(60_000);
        for (int i = 0; i < 5 && shadowOf(screen).peekNextStartedActivity() == null; i++) {
            Machines.refresh();
            runFor(1000);
        }
        Intent result = shadowOf(screen).getNextStartedActivity();
        assertEquals(Activity_sportresult_mapmode.class.getName(), result.getComponent().getClassName());
        assertTrue(Float.parseFloat(result.getStringExtra("DistanceNumber")) >= 0.11f);
    }

    /** 667 m south up a slope of the server stand-in's terrain, from 8.7 m near its valley (25.0542, 121.5639) to 31.9 m. */
    private static void planTheClimb(GoogleMap map) {
        // 0.006° of latitude is about 667 m, and the ride runs from this first press to the
        // second.
        map.performLongClick(new LatLng(25.0482, 121.5639));
        map.performLongClick(new LatLng(25.0422, 121.5639));
    }

    @Test
    public void iConsoleBikesLoadRisesUpAClimbAtTheDifficultyWindowsSetting() throws Exception {
        IConsoleBike bike = new IConsoleBike();
        Machines.connect(bike, 1);
        ADGymCenterMapActivity screen = open(ADGymCenterMapActivity.class);
        planTheClimb(map(screen));
        screen.findViewById(R.id.bar_imgq2).performClick();
        // the difficulty window the ride opens, at its first setting (x0.33)
        Robolectric.buildService(FloatViewService.class, shadowOf(screen).getNextStartedService()).create();
        runFor(10_000);
        int foot = bike.getLoad();
        runFor(55_000);
        // the screen sets the load once a second (real time), the console driver sends it on its next tick
        for (int i = 0; i < 10 && bike.getLoad() == foot; i++) {
            Machines.refresh();
            runFor(500);
        }
        // 0.5 km up (about 26 m of the profile's 0..30 m): x0.33 of that share of three quarters of the bike's 16
        assertTrue(foot + " " + bike.getLoad(), bike.getLoad() > foot && bike.getLoad() <= 4);
        // Destroying the screen stops its once-a-second refresh, so it cannot drive the bike in a
        // later test.
        opened.pause().stop().destroy();
    }

    @Test
    public void backLeavesTheRouteScreenBeforeTheRide() {
        ADGymCenterMapActivity screen = open(ADGymCenterMapActivity.class);
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void treadmillsInclineRisesUpAClimb() throws Exception {
        TreadmillConsole treadmill = new TreadmillConsole();
        Machines.connect(treadmill, 2);
        ActivityController<ADGymCenterMapActivity> controller = Robolectric.buildActivity(ADGymCenterMapActivity.class).setup();
        runFor(100);
        controller.windowFocusChanged(true);
        runFor(100);
        planTheClimb(map(controller.get()));
        // the treadmill's wait starts the belt
        controller.get().findViewById(R.id.bar_imgq2).performClick();
        controller.pause().stop();
        Robolectric.buildActivity(ADLoadingActivity.class, shadowOf(controller.get()).getNextStartedActivity()).setup();
        runFor(3000);
        controller.restart().start().resume();
        // each refresh that finds the runner higher up sends the belt an incline
        for (int i = 0; i < 20 && treadmill.getIncline() == 0; i++) {
            runFor(10_000);
            Machines.refresh();
        }
        assertTrue(treadmill.getIncline() > 0);
    }
}
