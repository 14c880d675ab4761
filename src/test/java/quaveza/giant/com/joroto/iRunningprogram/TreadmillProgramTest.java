package quaveza.giant.com.joroto.iRunningprogram;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cynovia.cyapi.ADSportData;
import com.dd.plist.NSArray;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import quaveza.giant.com.joroto.IRunningComponent.ADLoadingActivity;
import quaveza.giant.com.joroto.R;
import quaveza.giant.com.joroto.iconsolehrc.Machines;
import quaveza.giant.com.joroto.iconsoleprogram.ADProgramSettingActivity;
import standin.devices.TreadmillConsole;

/** C5: the treadmill's program mode, from the program list to the workout's wait for the treadmill. */
@RunWith(RobolectricTestRunner.class)
public class TreadmillProgramTest {

    @After
    public void forget() {
        Machines.forget();
    }

    @Test
    public void thePickedProgramAndItsMinutesGoToTheTreadmillsWorkout() {
        Machines.connect(new TreadmillConsole(), 2);
        // the drawer's program entry on a treadmill
        ADSportData.NextView = ADProgramTrainingActivity.class;
        ADSportData.TrainingType = ADSportData.TrainingTypeProgram;

        ADProgramSelectionActivity list = Robolectric.buildActivity(ADProgramSelectionActivity.class).setup().get();
        Machines.tapLeft(list.findViewById(R.id.coverFlowOpenGL1));
        NSArray incline = (NSArray) ADSportData.ProgramDict.objectForKey("incline");
        assertEquals("Peak Hill", ADSportData.ProgramDict.objectForKey("name").toJavaObject());
        assertEquals(9, ((Number) incline.objectAtIndex(8).toJavaObject()).intValue());

        Intent toSettings = shadowOf(list).getNextStartedActivity();
        ADProgramSettingActivity settings = Robolectric.buildActivity(ADProgramSettingActivity.class, toSettings).setup().get();
        settings.getWindow().getDecorView().findViewWithTag("2").performClick();
        settings.getWindow().getDecorView().findViewWithTag("5").performClick();
        settings.findViewById(R.id.initfou).performClick();
        assertEquals(25, ADSportData.TargetTime);
        assertEquals(ADLoadingActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}
