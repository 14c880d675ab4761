/*
 * Runs the interval screens for the simulated rower and stepper under Robolectric, starting them
 * from the interval home's presets or from the custom power setting. setUp empties the preferences
 * and connects a new rower. Tests move the console's clock with the shared consoleAt, poll the
 * timing, cycle and stroke texts with waitUntil, and read the rower's load after one simulated
 * second so the screen's command has reached it. A workout ends either at its total time or
 * through the stop button, and both paths are checked through the next started activity, the
 * machine's result screen.
 */
package quaveza.giant.com.joroto.Intermittent;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static quaveza.giant.com.joroto.CustomProgramWorkoutTest.connectStepper;
import static quaveza.giant.com.joroto.CustomProgramWorkoutTest.consoleAt;
import static quaveza.giant.com.joroto.CustomProgramWorkoutTest.text;
import static quaveza.giant.com.joroto.CustomProgramWorkoutTest.waitUntil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.cynovia.cyapi.ADSportData;

import quaveza.giant.com.joroto.R;
import quaveza.giant.com.joroto.Stepper.Activity_sportresult_Stepper;
import quaveza.giant.com.joroto.iRower.Activity_sportresult_IRower;
import quaveza.giant.com.joroto.iconsolehrc.Machines;
import standin.devices.RowerConsole;
import standin.devices.StepperConsole;

/**
 * Interval mode (C3) on the simulated rower: the presets and the custom setting, then the workout,
 * whose 180 s warm-up at load 1 is followed by work at half the highest load and rest at load 1,
 * switched on the console as the phase times say, until the total time opens the result.
 */
@RunWith(RobolectricTestRunner.class)
public class IntervalModeTest {

    /**
     * Emptied before each test so stored goals and interval settings from one test cannot reach
     * the next.
     */
    private SharedPreferences settings;
    /**
     * A new simulated rower for each test, connected as machine type 3, like the rower
     * custom-program test.
     */
    private RowerConsole rower;

    @Before
    public void setUp() {
        settings = RuntimeEnvironment.getApplication().getSharedPreferences("Fit_HI_WAY", Context.MODE_PRIVATE);
        settings.edit().clear().commit();
        rower = new RowerConsole();
        Machines.connect(rower, 3);
    }

    @Test
    public void tabataSwitchesTheRowersLoadAsTheTimingSays() {
        Activity home = Robolectric.buildActivity(Activity_Intermittent_home.class).setup().get();
        // The Tabata tile starts the rower's interval screen and finishes the home, as the
        // assertion below confirms.
        home.findViewById(R.id.tabataRl).performClick();
        Activity workout = Robolectric.buildActivity(Activity_IntermittentMode_IRower.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        assertTrue(home.isFinishing());

        consoleAt(100);
        // At 100 s of the 180 s warm-up the timing text shows the 80 s that are left, and the load
        // is the warm-up's 1.
        waitUntil(() -> text(workout, R.id.timingTv).equals("80"));
        assertEquals(1, rower.getLoad());

        // work: 25 s at half the highest load (16)
        consoleAt(180);
        // At 180 s the warm-up is over and the timing text starts again at 25, the length of the
        // work phase.
        waitUntil(() -> text(workout, R.id.timingTv).equals("25"));
        // One simulated second lets the load change reach the console before it is read.
        Machines.runFor(1000);
        assertEquals(8, rower.getLoad());
        assertEquals("Cycle 1/8", text(workout, R.id.loopTv));

        // rest: 15 s at load 1
        consoleAt(205);
        // At 205 s, 25 s into the work phase, the timing text has run down to 00.
        waitUntil(() -> text(workout, R.id.timingTv).equals("00"));
        Machines.runFor(1000);
        assertEquals(1, rower.getLoad());

        consoleAt(220);
        // At 220 s, that is 205 plus the 15 s rest, the second cycle's work begins.
        waitUntil(() -> text(workout, R.id.loopTv).equals("Cycle 2/8"));
        Machines.runFor(1000);
        assertEquals(8, rower.getLoad());

        // 180 s + 8 x (25 s + 15 s)
        consoleAt(500);
        // 180 + 8 × 40 = 500 s reaches the total, and the result opens with 08:20, which is 500 s
        // written as minutes and seconds.
        waitUntil(() -> shadowOf(workout).peekNextStartedActivity() != null);
        Intent result = shadowOf(workout).getNextStartedActivity();
        assertEquals(Activity_sportresult_IRower.class.getName(), result.getComponent().getClassName());
        assertEquals("08:20", result.getStringExtra("TimeNumber"));
        Machines.runFor(1000);
        // One simulated second after the result opens, the rower is no longer running.
        assertFalse(rower.isRunning());
    }

    @Test
    public void tabataStartsItsFirstSprintWhenNoTickFallsOnSecond180() {
        Activity workout = startTabata(Activity_IntermittentMode_IRower.class);

        consoleAt(179);
        // At 179 s one second of warm-up is left.
        waitUntil(() -> text(workout, R.id.timingTv).equals("01"));
        // the console's clock passes 180 between two of the screen's ticks
        consoleAt(181);
        // Although the screen saw no tick at exactly 180, the work phase still starts and shows 24
        // left of its 25 s.
        waitUntil(() -> text(workout, R.id.timingTv).equals("24"));
        Machines.runFor(1000);
        assertEquals(8, rower.getLoad());
        // Stops the workout instead of running it to its 500 s total.
        workout.findViewById(R.id.stop).performClick();
    }

    @Test
    public void dailyGoalInKilometresTakesTheDaysDecimalTotal() {
        // A day goal of 10 km with 2.5 km already done today, stored as strings.
        settings.edit().putString("fnUnit", "km").putString("fnValue_day", "10")
                .putString("fnFinalValue_day", "2.5").commit();
        Activity_IntermittentMode_IRower workout = startTabata(Activity_IntermittentMode_IRower.class);

        consoleAt(5);
        waitUntil(() -> text(workout, R.id.timingTv).equals("175"));
        // The day's total 2.5 is read as a decimal, and the progress keeps its whole part, 2.
        assertEquals(2, workout.mProgress);
        workout.findViewById(R.id.stop).performClick();
    }

    @Test
    public void stepperIntervalHandsItsStepsToTheResult() {
        StepperConsole stepper = new StepperConsole();
        // The stepper connects through the app's Bluetooth service path before its interval screen
        // is opened.
        connectStepper(stepper);
        Activity workout = startTabata(Activity_IntermittentMode_Stepper.class);
        // the stepper's function reads the console on a java.util.Timer, in real time
        waitUntil(stepper::isRunning);
        Machines.runFor(20000);
        // After 20 s of console time the stroke text must be above zero and match
        // ADSportData.COUNT. It is captured so the result can be compared with exactly what was
        // shown.
        waitUntil(() -> ADSportData.COUNT > 0 && text(workout, R.id.strokeTv).equals("" + ADSportData.COUNT));
        String steps = text(workout, R.id.strokeTv);

        workout.findViewById(R.id.stop).performClick();
        // Taken at once, with no wait: stopping starts the stepper's result screen within the
        // click.
        Intent result = shadowOf(workout).getNextStartedActivity();
        assertEquals(Activity_sportresult_Stepper.class.getName(), result.getComponent().getClassName());
        assertEquals(steps, result.getStringExtra("stroke"));
    }

    @Test
    public void secondPresetTimesEachPhaseFromTheWarmUp() {
        Activity home = Robolectric.buildActivity(Activity_Intermittent_home.class).setup().get();
        home.findViewById(R.id.littleRl).performClick();
        Activity_IntermittentMode_IRower workout = Robolectric.buildActivity(Activity_IntermittentMode_IRower.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // Work starts at 180 and then every 135 s, 12 times. Each rest starts 60 s after its work,
        // e.g. 180 and then 240, so every cycle is 60 s of work and 75 s of rest.
        assertArrayEquals(new int[] {180, 315, 450, 585, 720, 855, 990, 1125, 1260, 1395, 1530, 1665},
                workout.hightTimeArr);
        assertArrayEquals(new int[] {240, 375, 510, 645, 780, 915, 1050, 1185, 1320, 1455, 1590, 1725},
                workout.lowTimeArr);
        // The last rest starts at 1725, and 1725 + 75 gives the 1800 s total.
        assertEquals(1800, workout.intermittent_TotaleTime);
        // Stopping before the total still opens the rower's result screen.
        workout.findViewById(R.id.stop).performClick();
        assertEquals(Activity_sportresult_IRower.class.getName(),
                shadowOf(workout).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void customSettingRejectsZeroAndStartsWithTheDigitsSet() {
        Activity custom = Robolectric.buildActivity(Activity_Custom_Power.class).setup().get();
        // One press raises the work time and one lowers the rest time. Start is then refused with
        // the set-the-value toast: nothing is started and no loop count is stored.
        custom.findViewById(R.id.hightLeftUpRl).performClick();
        custom.findViewById(R.id.lowRightDownRl).performClick();
        custom.findViewById(R.id.startBtn).performClick();
        // loops are still 00
        assertEquals(custom.getString(R.string.setthevalue), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(custom).getNextStartedActivity());
        assertEquals("", settings.getString("Intermittent_Loop", ""));

        // Two presses on the loop's right digit make the loops 02. All three settings are stored
        // as two-digit strings.
        custom.findViewById(R.id.loopRightUpRl).performClick();
        custom.findViewById(R.id.loopRightUpRl).performClick();
        custom.findViewById(R.id.startBtn).performClick();
        assertEquals("10", settings.getString("Intermittent_HightTime", ""));
        assertEquals("09", settings.getString("Intermittent_lowTime", ""));
        assertEquals("02", settings.getString("Intermittent_Loop", ""));
        Intent next = shadowOf(custom).getNextStartedActivity();
        assertEquals(Activity_IntermittentMode_IRower.class.getName(), next.getComponent().getClassName());
        Activity_IntermittentMode_IRower workout = Robolectric.buildActivity(Activity_IntermittentMode_IRower.class,
                next).setup().get();
        // The 180 s warm-up plus two cycles of 10 s work and 9 s rest: 180 + 38 = 218.
        assertEquals(180 + 2 * (10 + 9), workout.intermittent_TotaleTime);
        workout.findViewById(R.id.stop).performClick();
    }

    /** Opens the Tabata preset from the interval home on the given machine's screen. */
    private static <T extends Activity> T startTabata(Class<T> screen) {
        Activity home = Robolectric.buildActivity(Activity_Intermittent_home.class).setup().get();
        home.findViewById(R.id.tabataRl).performClick();
        // Built from the intent the home started, so the same preset serves both the rower and the
        // stepper screens.
        return Robolectric.buildActivity(screen, shadowOf(home).getNextStartedActivity()).setup().get();
    }
}
