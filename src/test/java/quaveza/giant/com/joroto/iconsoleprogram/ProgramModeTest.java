/*
 * Drives the bike's program mode under Robolectric. The first test walks from the program list
 * through the settings screen to the workout page with a simulated IConsoleBike connected. The
 * other tests open the workout page directly. Two tests read the console's own load and countdown;
 * the other three set ADSportData's clock fields themselves with no service behind them, so the
 * page sees only what the test writes. Each check of the screen follows Machines.refresh, which
 * sleeps real time for the page's java.util.Timer and then idles the looper. Static connection
 * state is reset after every test.
 */
package quaveza.giant.com.joroto.iconsoleprogram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.cynovia.cyapi.ADSportData;

import org.robolectric.RuntimeEnvironment;

import quaveza.giant.com.joroto.Activity_sportresult;
import quaveza.giant.com.joroto.ContentFragment;
import quaveza.giant.com.joroto.MainActivity;
import quaveza.giant.com.joroto.R;
import quaveza.giant.com.joroto.iconsolehrc.Machines;
import standin.devices.IConsoleBike;

/**
 * C4: the iConsole bike's program mode, from the program list to the result. The bike's load
 * follows the picked profile, two minutes a segment when no time is set.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramModeTest {

    /**
     * The connection, metertype and services are static fields, so a test that stayed connected
     * would leak into the next one.
     */
    @After
    public void forget() {
        Machines.forget();
    }

    @Test
    public void theBikesLoadFollowsThePickedProfileThenTheResultOpens() throws Exception {
        IConsoleBike bike = new IConsoleBike();
        Machines.connect(bike, 1);

        // Tapping the left third of the cover flow picks the tile left of the one on top. The list
        // sends that tile on as profile 3, the profile whose loads the trace below follows.
        ADSelectProgram list = Robolectric.buildActivity(ADSelectProgram.class).setup().get();
        Machines.tapLeft(list.findViewById(R.id.coverFlowOpenGL1));
        Intent toSettings = shadowOf(list).getNextStartedActivity();
        assertEquals(3, toSettings.getIntExtra("profile", -1));

        ADProgramSettingActivity settings = Robolectric.buildActivity(ADProgramSettingActivity.class, toSettings).setup().get();
        // The page is opened from this screen with no time set, so the program falls back to
        // two-minute segments.
        settings.findViewById(R.id.initfou).performClick();
        ADProgramPage page = Robolectric.buildActivity(ADProgramPage.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        // After this click the console's clock and the page's timer both run.
        page.findViewById(R.id.imageView119).performClick();

        // "Peak Hill" on a bike of 16 levels: 1 1 3 3 5 5 7 7 9 9 9 5 ...
        int[] minuteAndLoad = {1, 1, 5, 3, 9, 5};
        int minute = 0;
        for (int i = 0; i < minuteAndLoad.length; i += 2) {
            // Each step advances the looper to the next checked minute, lets the page's timer send
            // that segment's load, then gives the console 2 s to take it. Minute 1 falls in
            // segment 0 (load 1), minute 5 in segment 2 (minutes 4 to 6, load 3) and minute 9 in
            // segment 4 (load 5).
            Machines.runFor((minuteAndLoad[i] - minute) * 60000L);
            minute = minuteAndLoad[i];
            Machines.refresh();
            Machines.runFor(2000);
            assertEquals("load in minute " + minute, minuteAndLoad[i + 1], bike.getLoad());
        }

        Machines.refresh();
        page.findViewById(R.id.imageView121).performClick();
        Intent result = shadowOf(page).getNextStartedActivity();
        assertEquals(Activity_sportresult.class.getName(), result.getComponent().getClassName());
        // maxLevel is the highest load reached so far, 5 at minute 9.
        assertEquals("5", result.getStringExtra("maxLevel"));
    }

    @Test
    public void withMinutesSetTheBikeCountsThemDownAndTheResultOpensAtTheEnd() throws Exception {
        Machines.connect(new IConsoleBike(), 1);
        // With one minute set, the console's clock counts down from 60 s instead of up.
        Intent oneMinute = new Intent(RuntimeEnvironment.getApplication(), ADProgramPage.class)
                .putExtra("profile", 3).putExtra("Time_Minute", 1);
        ADProgramPage page = Robolectric.buildActivity(ADProgramPage.class, oneMinute).setup().get();
        page.findViewById(R.id.imageView119).performClick();
        Machines.runFor(30000);
        Machines.refresh();
        assertEquals(0, ADSportData.TimeMinute);
        // After 30 s of console ticks about 0:30 remains. The 25 to 35 window allows for the
        // real-time sleeps in refresh.
        assertTrue(ADSportData.TimeSecond > 25 && ADSportData.TimeSecond < 35);

        // A total of 65 s passes 0:00, where the console stops itself. The app's data then carries
        // TimeOut, and the next refresh opens the result.
        Machines.runFor(35000);
        assertEquals("TimeOut", ADSportData.Warning);
        Machines.refresh();
        assertEquals(Activity_sportresult.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withMinutesSetEachOfTheTwentySegmentsLastsThreeSecondsAMinuteOfTheCountdown() throws Exception {
        // no console: the test gives the time a console counts down from the minutes set
        withoutConsole();
        Intent twentyMinutes = new Intent(RuntimeEnvironment.getApplication(), ADProgramPage.class)
                .putExtra("profile", 3).putExtra("Time_Minute", 20);
        ADProgramPage page = Robolectric.buildActivity(ADProgramPage.class, twentyMinutes).setup().get();
        // The clock starts at the full 20:00, as a console would report it before its first tick.
        ADSportData.TimeMinute = 20;
        page.findViewById(R.id.imageView119).performClick();
        ADProgramLoadSeekBar bar = page.findViewById(R.id.ADProgramLoadSeekBar);
        // Pairs of seconds left and the expected segment. Each of the 20 segments is 60 s (1200 /
        // 20), and the index is ceil(elapsed / 60) − 1. So 1199 s left (1 s elapsed) is segment 0,
        // 1139 (61 s) is segment 1, 600 (600 s) is segment 9 and 30 (1170 s) is segment 19. At
        // 1200 nothing has elapsed and the bar reads -1.
        int[] secondsLeftAndSegment = {1200, -1, 1199, 0, 1140, 0, 1139, 1, 600, 9, 30, 19};
        for (int i = 0; i < secondsLeftAndSegment.length; i += 2) {
            ADSportData.TimeMinute = secondsLeftAndSegment[i] / 60;
            ADSportData.TimeSecond = secondsLeftAndSegment[i] % 60;
            Machines.refresh();
            assertEquals("segment at " + secondsLeftAndSegment[i] + " s left", secondsLeftAndSegment[i + 1], bar.getNowLoad());
        }
    }

    @Test
    public void pastTheConsolesLastMinuteTheClockCountsOnIntoTheResult() throws Exception {
        // no console: the test gives the time a console stops at, 99:59
        withoutConsole();
        Intent noTarget = new Intent(RuntimeEnvironment.getApplication(), ADProgramPage.class).putExtra("profile", 3);
        ADProgramPage page = Robolectric.buildActivity(ADProgramPage.class, noTarget).setup().get();
        page.findViewById(R.id.imageView119).performClick();
        // 99:59 is where a console's clock stops. Past it, the page has to keep counting on its
        // own for the display to reach 100 minutes.
        ADSportData.TimeMinute = 99;
        ADSportData.TimeSecond = 59;
        Machines.refresh();
        Machines.refresh();
        Machines.runFor(3000);
        Machines.refresh();
        Machines.refresh();   // a refresh with no count of the page's own due
        String shown = ((TextView) page.findViewById(R.id.textView421)).getText().toString();
        assertTrue(shown, shown.startsWith("100:"));

        page.findViewById(R.id.imageView121).performClick();
        // The result receives the same time text the page shows.
        assertEquals(shown, shadowOf(page).getNextStartedActivity().getStringExtra("TimeNumber"));
    }

    @Test
    public void aDailyGoalInMinutesStoredWithDecimalsKeepsTheWorkoutRunning() throws Exception {
        // no console: the test gives the time a console counts
        withoutConsole();
        // This is a daily goal in minutes whose stored final value has a decimal part. The check
        // is that the page's clock still updates afterwards.
        RuntimeEnvironment.getApplication().getSharedPreferences("Fit_HI_WAY", 0).edit()
                .putString("fnUnit", "min").putString("fnValue_day", "30").putString("fnFinalValue_day", "12.5").commit();
        Intent noTarget = new Intent(RuntimeEnvironment.getApplication(), ADProgramPage.class).putExtra("profile", 3);
        ADProgramPage page = Robolectric.buildActivity(ADProgramPage.class, noTarget).setup().get();
        page.findViewById(R.id.imageView119).performClick();
        ADSportData.TimeMinute = 3;
        Machines.refresh();
        assertEquals("03:00", ((TextView) page.findViewById(R.id.textView421)).getText().toString());
    }

    /** An iConsole bike of 16 levels with no console behind it: the test sets what a console reports. */
    private static void withoutConsole() {
        // With no service the page reads only the ADSportData values the test sets. MaxLoad 16
        // matches the simulated bike's number of levels.
        ContentFragment.mADBluetoothService = null;
        MainActivity.metertype = 1;
        ADSportData.clear();
        ADSportData.MaxLoad = 16;
    }
}
