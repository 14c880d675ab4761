/*
 * Checks `ADHRCControl`, first through its static `zone` and `loadStep` rules for a target of 100
 * BPM. It then checks its timed behaviour with a `Machine` that records each call, while
 * `Machines.runFor` advances simulated time. The pulse comes from the static `ADSportData.Pulse`
 * or from a strap broadcast sent by `strapSays()`. `ADSportData.clear()` runs before `start()`
 * because the static state is shared with other tests.
 */
package quaveza.giant.com.joroto.iconsolehrc;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.cynovia.cyapi.ADSportData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import quaveza.giant.com.joroto.BThrc.BleService;
import quaveza.giant.com.joroto.BThrc.sensor.BleHeartRateSensor;

/** The pulse-to-load rule the heart-rate workouts of every machine share. */
@RunWith(RobolectricTestRunner.class)
public class ADHRCControlTest {

    @Test
    public void theLoadGoesUpBelowTheTenBeatsUnderTheTargetAndDownFromTheTarget() {
        // Rows are {pulse, zone, step} for a target of 100. Below 90 gives zone 0 and +1, 90 to 99
        // gives zone 1 and 0, and 100 or more gives zone 2 and −1, so 89, 90, 99 and 100 test each
        // boundary.
        int[][] pulseZoneStep = {{80, 0, 1}, {89, 0, 1}, {90, 1, 0}, {99, 1, 0}, {100, 2, -1}, {140, 2, -1}};
        for (int[] p : pulseZoneStep) {
            assertEquals("zone at " + p[0], p[1], ADHRCControl.zone(p[0], 100));
            assertEquals("step at " + p[0], p[2], ADHRCControl.loadStep(p[1]));
        }
    }

    @Test
    public void everyTenSecondsOneStepFromTheStrapsPulseElseTheConsolesThenOneEndAfterTheMinutes() {
        final List<String> calls = new ArrayList<>();
        ADHRCControl control = recordingControl(1, calls);
        ADSportData.clear();
        control.start();
        // With the pulse at 0 through the first ten seconds, the tick at 10 s makes no call.
        ADSportData.Pulse = 0;              // no pulse yet: nothing
        Machines.runFor(10000);
        ADSportData.Pulse = 85;
        Machines.runFor(9000);
        assertEquals("[]", calls.toString());
        // This completes the tick at 20 s: 85 is below 90, so it records "up". The empty list
        // asserted just before it shows nothing fired earlier.
        Machines.runFor(1000);
        // At the tick at 30 s the console says 120, but the strap's 95 is used. Zone 1 records
        // nothing, and the expected list confirms that no `changeLoad(0)` is made, since it would
        // be recorded as "down".
        ADSportData.Pulse = 120;
        strapSays("95");
        Machines.runFor(10000);             // the strap's 95 is in the zone
        ADSportData.TimeSecond = 59;
        // At the tick at 40 s the strap's 104 is at or above the target, which gives one "down".
        // Minute 1 then ends the one-minute workout.
        strapSays("104");
        Machines.runFor(10000);
        ADSportData.TimeMinute = 1;
        ADSportData.TimeSecond = 0;
        Machines.runFor(30000);
        assertEquals("[up, down, end]", calls.toString());
        control.stop();
    }

    @Test
    public void aStrapThatFallsSilentNoLongerSteersTheLoad() {
        final List<String> calls = new ArrayList<>();
        ADHRCControl control = recordingControl(0, calls);
        ADSportData.clear();
        ADSportData.Pulse = 120;
        control.start();
        strapSays("80");
        // The tick at 10 s takes the strap's 80, which is below 90, and records "up".
        Machines.runFor(10000);             // the strap's 80 is below the band
        // The ticks at 20 s and 30 s hear nothing new from the strap and fall back to the
        // console's 120, giving two "down"s.
        Machines.runFor(20000);             // then the strap is silent: the console's 120 is above
        assertEquals("[up, down, down]", calls.toString());
        control.stop();
    }

    /** A control for a target of 100 BPM over the given minutes that notes each step ("up", "down") and the end. */
    private static ADHRCControl recordingControl(int minutes, final List<String> calls) {
        // Step > 0 records "up" and anything else records "down", so a zero step would show up in
        // the lists.
        return new ADHRCControl(RuntimeEnvironment.getApplication(), 100, minutes, new ADHRCControl.Machine() {
            public void changeLoad(int step) {
                calls.add(step > 0 ? "up" : "down");
            }

            public void end() {
                calls.add("end");
            }
        });
    }

    /** The heart-rate strap reports the given pulse. */
    private static void strapSays(String pulse) {
        // Sent as the application-wide broadcast `BleService` uses: the heart-rate service's UUID,
        // with the pulse as text.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BleService.ACTION_DATA_AVAILABLE)
                .putExtra(BleService.EXTRA_SERVICE_UUID, BleHeartRateSensor.getServiceUUIDString())
                .putExtra(BleService.EXTRA_TEXT, pulse));
    }
}
