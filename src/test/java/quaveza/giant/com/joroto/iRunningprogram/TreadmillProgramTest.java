package quaveza.giant.com.joroto.iRunningprogram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cynovia.cyapi.ADSportData;
import com.dd.plist.NSArray;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import quaveza.giant.com.joroto.Activity_sportresult;
import quaveza.giant.com.joroto.IRunningComponent.ADLoadingActivity;
import quaveza.giant.com.joroto.R;
import quaveza.giant.com.joroto.iconsolehrc.Machines;
import quaveza.giant.com.joroto.iconsoleprogram.ADProgramSettingActivity;
import standin.devices.TreadmillConsole;

/** C5: the treadmill's program mode, from the program list to the result. */
@RunWith(RobolectricTestRunner.class)
public class TreadmillProgramTest {

    private ActivityController<ADProgramTrainingActivity> workout;

    @After
    public void forget() {
        // Null when the test failed before reaching the training screen.
        if (workout != null) {
            workout.pause(); // its refresh timer ends
        }
        Machines.forget();
    }

    @Test
    public void thePickedProgramAndItsMinutesGoToTheTreadmillsWorkout() throws Exception {
        TreadmillConsole treadmill = new TreadmillConsole();
        Machines.connect(treadmill, 2);
        // the drawer's program entry on a treadmill
        ADSportData.NextView = ADProgramTrainingActivity.class;
        ADSportData.TrainingType = ADSportData.TrainingTypeProgram;

        ADProgramSelectionActivity list = Robolectric.buildActivity(ADProgramSelectionActivity.class).setup().get();
        Machines.tapLeft(list.findViewById(R.id.coverFlowOpenGL1));
        NSArray incline = (NSArray) ADSportData.ProgramDict.objectForKey("incline");
        assertEquals("Peak Hill", ADSportData.ProgramDict.objectForKey("name").toJavaObject());
        // Index 8 is the ninth incline entry, the one ridden in segment 8: with 75 s segments,
        // that is elapsed time 600 to 675 s.
        assertEquals(9, ((Number) incline.objectAtIndex(8).toJavaObject()).intValue());

        Intent toSettings = shadowOf(list).getNextStartedActivity();
        ADProgramSettingActivity settings = Robolectric.buildActivity(ADProgramSettingActivity.class, toSettings).setup().get();
        // The keypad keys are found by their tags, "2" then "5", which type 25. `initfou` confirms
        // the entry and sets `TargetTime`.
        settings.getWindow().getDecorView().findViewWithTag("2").performClick();
        settings.getWindow().getDecorView().findViewWithTag("5").performClick();
        settings.findViewById(R.id.initfou).performClick();
        assertEquals(25, ADSportData.TargetTime);
        Intent toLoading = shadowOf(settings).getNextStartedActivity();
        assertEquals(ADLoadingActivity.class.getName(), toLoading.getComponent().getClassName());

        // the treadmill counts the 25 minutes down, 75 s a segment, and takes each segment's incline
        ADLoadingActivity loading = Robolectric.buildActivity(ADLoadingActivity.class, toLoading).setup().get();
        // Two simulated seconds let the loading screen start the belt and hand on to the training
        // screen.
        Machines.runFor(2000);
        // laid out before its refresh timer starts, as on a device
        workout = Robolectric.buildActivity(ADProgramTrainingActivity.class, shadowOf(loading).getNextStartedActivity())
                .create().start().postCreate(null).visible().resume();
        int left = ADSportData.TimeMinute * 60 + ADSportData.TimeSecond;
        // 25 × 60 = 1500 s. A range of 1498 to 1500 allows for up to two seconds already counted.
        assertTrue("seconds left " + left, left >= 1498 && left <= 1500);
        // a refresh while the time reads 0:00, as before the console's first count, returns
        ADSportData.TimeMinute = 0;
        ADSportData.TimeSecond = 0;
        Machines.refresh();
        // Assuming the countdown starts near 1500 s, about 630 s more leaves about 868 s, which is
        // 14:28 on the clock and in segment floor(632 / 75) = 8.
        Machines.runFor(10 * 60000 + 30000);
        Machines.refresh();
        // segment 8 (15:00 to 13:46 left): Peak Hill's 9, 7 on this treadmill of 12
        assertEquals(14, ADSportData.TimeMinute);
        assertEquals(7, treadmill.getIncline());

        Machines.runFor(14 * 60000 + 20000);
        // Half-second steps stop exactly at 0:01 rather than overshooting the end.
        while (ADSportData.TimeMinute * 60 + ADSportData.TimeSecond > 1) {
            Machines.runFor(500);
        }
        assertEquals(1, ADSportData.TimeSecond);
        // The refresh after the last second ends the workout and starts the result screen.
        Machines.refresh();
        Machines.runFor(1000);
        assertEquals(Activity_sportresult.class.getName(),
                shadowOf(workout.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
