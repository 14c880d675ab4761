/*
 * Drives the custom-program workout screens for the bike, rower, stepper and treadmill under
 * Robolectric against simulated consoles connected through Machines. Each test stores the custom
 * targets in the "Fit_HI_WAY" preferences or types them on the custom screen, then builds the
 * workout activity. It moves the console's clock with consoleAt or Machines.runFor and polls the
 * screen's texts with waitUntil, because the screens refresh on a real-time timer. The end of a
 * workout shows up as the next started activity, whose component and extras are checked. The
 * static helpers consoleAt, waitUntil, text and connectStepper are also used by other test
 * classes.
 */
package quaveza.giant.com.joroto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.cynovia.cyapi.ADSportData;
import com.cynovia.cyapi.DEVICETBluetoothService;
import com.cynovia.cyapi.DEVICETFunction;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import quaveza.giant.com.joroto.IRunningComponent.ADLoadingActivity;
import quaveza.giant.com.joroto.Stepper.Activity_sportresult_Stepper;
import quaveza.giant.com.joroto.Stepper.Stepper_Custom_QuickStart;
import quaveza.giant.com.joroto.iRower.Activity_sportresult_IRower;
import quaveza.giant.com.joroto.iRower.IRower_Custom_QuickStart;
import quaveza.giant.com.joroto.iconsolehrc.Machines;
import quaveza.giant.com.joroto.quickstart.Activity_custom_quickstart;
import standin.devices.IConsoleBike;
import standin.devices.RowerConsole;
import standin.devices.StepperConsole;
import standin.devices.TreadmillConsole;

/**
 * The custom program's workout (C2) on each kind of screen, with the targets that custom mode
 * stores: the targets count down with the simulated machine's values and the workout stops at the
 * target and opens the machine's result screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomProgramWorkoutTest {

    /**
     * The preferences the workout screens read their targets from, emptied before each test so no
     * target carries into the next one.
     */
    private SharedPreferences settings;

    @Before
    public void setUp() {
        settings = RuntimeEnvironment.getApplication().getSharedPreferences("Fit_HI_WAY", Context.MODE_PRIVATE);
        // commit rather than apply, so the emptied file is already in place when a test writes its
        // targets and builds a screen.
        settings.edit().clear().commit();
    }

    /** What custom mode stores for a program: title, targets (0 = none) and no load profile. */
    private void targets(String title, String minutes, String km, String level) {
        // Only time, distance and level carry a target; the rest are stored as "0". The bike test
        // without a time overwrites customset_program with 0 afterwards.
        settings.edit().putString("dfwSubject", title).putString("customset_time", minutes)
                .putString("customset_cal", "0").putString("customset_heart", "0")
                .putString("customset_distance", km).putString("customset_watt", "0")
                .putString("customset_incline", "0").putString("customset_level", level)
                .putInt("customset_program", 99).commit();
    }

    @Test
    public void bikeProgramCountsDownAndEndsAtItsTime() {
        IConsoleBike bike = new IConsoleBike();
        // The bike connects as machine type 1, the treadmill as 2 and the rower as 3, while the
        // stepper uses connectStepper instead.
        Machines.connect(bike, 1);
        targets("Hill ride", "1", "5", "8");
        // The targets have to be stored before this line, because setup() takes the screen through
        // create, start and resume.
        Activity workout = Robolectric.buildActivity(Activity_custom_quickstart.class).setup().get();
        assertEquals("Hill ride", text(workout, R.id.textView449));

        // At 20 s of a 1-minute target the countdown should read 00:40 (60 - 20), and the bike's
        // load should be the level target 8.
        consoleAt(20);
        assertEquals(8, bike.getLoad());
        waitUntil(() -> text(workout, R.id.textView441).equals("00:40"));
        // The distance field shows what is left of the 5 km target after the console's distance;
        // the 0.006 tolerance allows for the displayed value being rounded.
        assertEquals(5 - ADSportData.Distance, Double.parseDouble(text(workout, R.id.textView438)), 0.006);

        consoleAt(60);
        // Reaching 60 s meets the 1-minute target. resultOf waits until the screen has started its
        // result activity.
        Intent result = resultOf(workout);
        assertEquals(Activity_sportresult.class.getName(), result.getComponent().getClassName());
        assertEquals("01:00", result.getStringExtra("TimeNumber"));
        assertEquals("8", result.getStringExtra("maxLevel"));
    }

    @Test
    public void bikeProgramWithoutTimeStartsOverAfterItsTwentiethStep() throws Exception {
        IConsoleBike bike = new IConsoleBike();
        Machines.connect(bike, 1);
        targets("Long ride", "0", "0", "8");
        // Program 0 with time "0": there is no time or distance target, so the load follows the
        // program's steps.
        settings.edit().putInt("customset_program", 0).commit();
        // The controller is kept so that the screen can be torn down at the end.
        ActivityController<Activity_custom_quickstart> screen = Robolectric.buildActivity(Activity_custom_quickstart.class).setup();
        Activity workout = screen.get();

        // the load takes the program's next step each minute: steps 1 to 19, then step 0 again
        for (int minute = 1; minute <= 20; minute++) {
            // Advances the console one whole minute at a time, from 60 s up to 1200 s, with a
            // Machines.refresh() after each minute instead of one jump to 1200 s.
            consoleAt(60 * minute);
            Machines.refresh();
        }
        // The level text is MaxLoad / 10 in integer division; for example, 16 gives 1.
        assertEquals(String.valueOf(ADSportData.MaxLoad / 10), text(workout, R.id.textView297));
        // One simulated second lets the screen's load command reach the bike before its load is
        // read.
        Machines.runFor(1000);
        assertEquals(ADSportData.MaxLoad / 10, bike.getLoad());
        // Taken through pause, stop and destroy by hand, since no target here ends the workout.
        screen.pause().stop().destroy();
    }

    @Test
    public void rowerProgramCountsDownAndEndsAtItsDistance() {
        RowerConsole rower = new RowerConsole();
        Machines.connect(rower, 3);
        // A 100 distance target with no time or level; the rower has its own quick-start screen.
        targets("Short row", "0", "100", "0");
        Activity workout = Robolectric.buildActivity(IRower_Custom_QuickStart.class).setup().get();
        assertEquals("Short row", text(workout, R.id.textView449));

        consoleAt(30);
        // The remaining distance is formatted with one decimal in the default locale, e.g. 100 -
        // 0.4 gives "99.6".
        waitUntil(() -> text(workout, R.id.textView438).equals(String.format("%.1f", 100 - ADSportData.Distance)));
        assertTrue(ADSportData.Distance > 0);

        // Steps in 100 ms slices so the console stops just past the 100 target instead of far
        // beyond it.
        while (ADSportData.Distance < 100) {
            Machines.runFor(100);
        }
        Intent result = resultOf(workout);
        assertEquals(Activity_sportresult_IRower.class.getName(), result.getComponent().getClassName());
        assertTrue(Double.parseDouble(result.getStringExtra("DistanceNumber")) >= 0.1);
    }

    @Test
    public void stepperProgramCountsDownAndEndsAtItsTime() {
        StepperConsole stepper = new StepperConsole();
        // The stepper connects through the app's Bluetooth service path, not through
        // Machines.connect.
        connectStepper(stepper);
        targets("Stairs", "1", "0", "0");
        Activity workout = Robolectric.buildActivity(Stepper_Custom_QuickStart.class).setup().get();

        // the stepper's function sends its frames on a java.util.Timer, in real time
        waitUntil(stepper::isRunning);
        // After 30 s the screen shows 60 minus the elapsed seconds, e.g. 00:31 at 29 s. The check
        // accepts any second from 29 on because the real-time timer may already have moved.
        Machines.runFor(30000);
        waitUntil(() -> ADSportData.TimeSecond >= 29 && text(workout, R.id.textView441).equals(
                String.format("%02d:%02d", 0, 60 - ADSportData.TimeSecond)));

        // 35 more seconds take the console to about 65 s, past the target. Only the "01:" prefix
        // is checked, since the real-time frames make the exact stop second vary.
        Machines.runFor(35000);
        Intent result = resultOf(workout);
        assertEquals(Activity_sportresult_Stepper.class.getName(), result.getComponent().getClassName());
        assertTrue(result.getStringExtra("TimeNumber").startsWith("01:"));
    }

    @Test
    public void treadmillProgramStartsThroughItsWaitCountsDownAndEndsAtItsTime() throws Exception {
        Machines.connect(new TreadmillConsole(), 2);
        // In sport mode the target is typed on the custom screen instead of being stored: et0
        // takes the title and et1 the minutes.
        Activity custom = Robolectric.buildActivity(Activity_custom.class, new Intent().putExtra("mode", "sport")).setup().get();
        ((EditText) custom.findViewById(R.id.et0)).setText("Treadmill hills");
        ((EditText) custom.findViewById(R.id.et1)).setText("1");
        custom.findViewById(R.id.btn).performClick();
        // Starting does not open the workout directly; it goes through ADLoadingActivity first.
        Intent toLoading = shadowOf(custom).getNextStartedActivity();
        assertEquals(ADLoadingActivity.class.getName(), toLoading.getComponent().getClassName());

        // the wait starts the belt with the minute to count down, then opens the workout
        ADLoadingActivity loading = Robolectric.buildActivity(ADLoadingActivity.class, toLoading).setup().get();
        Machines.runFor(2000);
        // The workout is built from the intent the loading screen started after two simulated
        // seconds of waiting.
        Activity workout = Robolectric.buildActivity(Activity_custom_quickstart.class,
                shadowOf(loading).getNextStartedActivity()).setup().get();
        assertEquals("Treadmill hills", text(workout, R.id.textView449));
        Machines.runFor(20000);
        // The clock text must equal the console's own TimeSecond. The belt counts down from the
        // minute, so 20 s leave about 40, and the 30 to 45 range allows for the wait and the
        // timer's lag.
        waitUntil(() -> text(workout, R.id.textView441).equals(String.format("00:%02d", ADSportData.TimeSecond)));
        assertTrue(ADSportData.TimeSecond > 30 && ADSportData.TimeSecond < 45);

        // the belt stops at 0:00 and slows down
        Machines.runFor(45000);
        waitUntil(() -> {
            // Each poll also runs the console for 500 ms, so the belt's stop and slow-down go on
            // while the test waits for the result screen.
            Machines.runFor(500);
            return shadowOf(workout).peekNextStartedActivity() != null;
        });
        Intent result = shadowOf(workout).getNextStartedActivity();
        assertEquals(Activity_sportresult.class.getName(), result.getComponent().getClassName());
        // The result reports exactly the 1-minute target, even though the belt ran on while it
        // slowed.
        assertEquals("01:00", result.getStringExtra("TimeNumber"));
    }

    /** Connects the stepper as the home screen does. */
    public static void connectStepper(StepperConsole stepper) {
        // Both calls reset ADSportData's shared static fields, so a MaxLoad left by an earlier
        // test's machine cannot satisfy the wait below.
        ADSportData.clear();
        ADSportData.clearForReconnect();
        stepper.start();
        MainActivity.metertype = 5;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        DEVICETBluetoothService service = new DEVICETBluetoothService();
        service.SetADBluetoothService(adapter, new Handler(Looper.getMainLooper()));
        // Connects to the simulated stepper's Bluetooth address. The ContentFragment statics below
        // then hold the service and function that the stepper screens use.
        service.connect(adapter.getRemoteDevice(stepper.getDevice().getAddress()), RuntimeEnvironment.getApplication());
        ContentFragment.mStepperADBluetoothService = service;
        ContentFragment.mADFunctionStepper.SetADFunction(service);
        ContentFragment.mADFunctionStepper.setServiceInterface(DEVICETFunction.ServiceInterface.ServiceInterfaceBluetooth);
        ContentFragment.mADFunctionStepper.iConsoleConnect();
        // Each poll runs the console for 50 ms, for at most about 100 polls, until MaxLoad reads
        // 16, which marks the console's connection exchange as done.
        waitUntil(() -> {
            Machines.runFor(50);
            return ADSportData.MaxLoad == 16;
        });
    }

    /** Runs the simulated machine until its workout clock shows the second. */
    public static void consoleAt(int second) {
        // Minutes and seconds are combined, e.g. 1 and 5 give 65. The loop stops on the first
        // reading at or past the target second, and the assertion then fails if a 100 ms slice
        // jumped over it.
        while (ADSportData.TimeMinute * 60 + ADSportData.TimeSecond < second) {
            Machines.runFor(100);
        }
        assertEquals(second, ADSportData.TimeMinute * 60 + ADSportData.TimeSecond);
    }

    /**
     * Peeks until a started activity is recorded and then takes it, which removes it from the
     * shadow's queue. It fails through waitUntil's assertion if nothing starts within about 5 s of
     * real time.
     */
    private static Intent resultOf(Activity workout) {
        waitUntil(() -> shadowOf(workout).peekNextStartedActivity() != null);
        return shadowOf(workout).getNextStartedActivity();
    }

    /** The screens refresh on a java.util.Timer in real time: lets it tick, without moving the machine's clock. */
    public static void waitUntil(BooleanSupplier condition) {
        // At most 100 rounds of a 50 ms sleep plus an idle of the main looper, so about 5 s of
        // real time, after which the final assertion fails the test. A condition may also run the
        // console itself, as the treadmill and stepper polls do.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt during the sleep fails the wait as an IllegalStateException instead
                // of being swallowed.
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    public static String text(Activity a, int id) {
        // Casts the view with the id to TextView; an id missing from the screen fails with an
        // exception.
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
