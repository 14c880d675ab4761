package quaveza.giant.com.joroto.iconsolehrc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.api.ADSpinningBikeController;
import com.api.GCAIRBIKEgBikeController;
import com.api.SimulatedBike;
import com.cynovia.cyapi.ADSportData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import quaveza.giant.com.joroto.AIRBIKE.Activity_sportresult_airbike;
import quaveza.giant.com.joroto.AIRBIKEHRC.ABHRCTrainingMainActivity;
import quaveza.giant.com.joroto.Activity_sportresult;
import quaveza.giant.com.joroto.MainActivity;
import quaveza.giant.com.joroto.BThrc.BleService;
import quaveza.giant.com.joroto.IRunningComponent.ADLoadingActivity;
import quaveza.giant.com.joroto.R;
import quaveza.giant.com.joroto.iRower.Activity_sportresult_IRower;
import quaveza.giant.com.joroto.iRowerHRC.iRowerHRCPage;
import quaveza.giant.com.joroto.ibikinghr.ADTrainingMainActivity;
import quaveza.giant.com.joroto.iconsolewatt.ADHorizontalPageScrollView;
import quaveza.giant.com.joroto.irunninghrc.ADHrcTrainingActivity;
import standin.devices.HeartRateStrap;
import standin.devices.IConsoleBike;
import standin.devices.RowerConsole;
import standin.devices.TreadmillConsole;

/**
 * C6: heart-rate control on each machine that offers it, from the settings screen to the result.
 * The user is 40: the presets are 55 % (99 BPM) and 75 % (135 BPM) of 220 - 40.
 */
@RunWith(RobolectricTestRunner.class)
public class HrcModeTest {

    @Before
    public void fortyYearsOld() {
        // With age 40 the maximum is 220 − 40 = 180: 55 % gives 99, 65 % gives 117 and 75 % gives
        // 135 BPM.
        RuntimeEnvironment.getApplication().getSharedPreferences("Fit_HI_WAY", 0).edit()
                .putString("agevalue", "40").commit();
    }

    /** The settings screen: a preset in the dialog, the minutes typed on the second page, OK. */
    static ADHRCSettingActivity set(int preset, String minutes) {
        ADHRCSettingActivity setting = Robolectric.buildActivity(ADHRCSettingActivity.class).setup().get();
        // The preset dialog appears during `setup()`, so the latest dialog is it, and the preset
        // is clicked by its view id.
        ShadowDialog.getLatestDialog().findViewById(preset).performClick();
        ADHorizontalPageScrollView pages = setting.findViewById(R.id.horizontalScrollView1);
        // The scroll moves to the second page and the lone `ACTION_UP` ends the gesture there, so
        // that the minute keys are on screen.
        pages.scrollTo(pages.getWidth(), 0);
        long t = SystemClock.uptimeMillis();
        pages.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
        // Each character is tapped by its tag, so "12" taps "1" and then "2".
        for (char digit : minutes.toCharArray()) {
            setting.getWindow().getDecorView().findViewWithTag(String.valueOf(digit)).performClick();
        }
        setting.doneButtonPressed(null);
        return setting;
    }

    static <T extends Activity> T open(Class<T> screen, Activity from) {
        // `getNextStartedActivity` consumes the intent. The screen is built with that same intent,
        // so the extras set by the previous screen arrive.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    static void assertResult(Class<?> result, Activity from) {
        assertEquals(result.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    @After
    public void forget() {
        Machines.forget();
    }

    @Test
    public void thePresetRowsShowTheTargetsTheySetAndThePickIsShown() {
        ADHRCSettingActivity setting = Robolectric.buildActivity(ADHRCSettingActivity.class).setup().get();
        Dialog presets = ShadowDialog.getLatestDialog();
        String bpm = setting.getString(R.string.bmphr);
        // 65 % of 180 is 117 and 75 % is 135, each followed by the unit string.
        assertEquals("117" + bpm, ((TextView) presets.findViewById(R.id.hrc_65_bmptextView)).getText().toString());
        assertEquals("135" + bpm, ((TextView) presets.findViewById(R.id.hrc_75_bmptextView)).getText().toString());
        presets.findViewById(R.id.hrc_75imageView).performClick();
        assertEquals("135", ((TextView) setting.findViewById(R.id.textViewHeartRate)).getText().toString());
    }

    @Test
    public void iConsoleBikeLoadFollowsTheStrapsPulse() {
        IConsoleBike bike = new IConsoleBike();
        Machines.connect(bike, 1);
        HeartRateStrap strap = new HeartRateStrap("HRM", "C0:FF:EE:00:18:0D", 56);
        strap.start();
        RuntimeEnvironment.getApplication().getSharedPreferences("Fit_HI_WAY", 0).edit()
                .putBoolean("isHRCBt", true).putString("DEVICEADDRESS", "C0:FF:EE:00:18:0D").commit();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), BleService.class),
                Robolectric.buildService(BleService.class).create().get().onBind(new Intent()));

        // The 55 % preset gives a target of 99 for 2 minutes.
        ADHRCPage page = open(ADHRCPage.class, set(R.id.hrc_55imageView, "2"));
        // a fit rider: his pulse is 50 + 6 a level, while the console would show 75 + 4.4 a level;
        // the load rises to 7 (92 BPM), where the console's pulse would already be 105
        for (int s = 0; s < 80; s += 5) {
            strap.setHeartRate(50 + 6 * bike.getLoad());
            Machines.runFor(5000);
        }
        assertEquals(7, bike.getLoad());
        // 80 + 50 = 130 s passes the 2 minutes, so the result screen must have started with the
        // load unchanged.
        Machines.runFor(50000);
        assertEquals(7, bike.getLoad());
        assertResult(Activity_sportresult.class, page);
        strap.stop();
    }

    @Test
    public void rowerLoadRisesUntilThePulseIsInTheZone() {
        RowerConsole rower = new RowerConsole();
        Machines.connect(rower, 3);
        iRowerHRCPage page = open(iRowerHRCPage.class, set(R.id.hrc_55imageView, "1"));
        // pulse 75 + 4 a level: 79, 83, 87 are below 89, 91 is in the zone
        Machines.runFor(45000);
        assertEquals(4, rower.getLoad());
        // 45 + 30 = 75 s passes the one minute set, so the rower's result screen starts.
        Machines.runFor(30000);
        assertResult(Activity_sportresult_IRower.class, page);
    }

    @Test
    public void treadmillInclineRisesUntilThePulseIsInTheZone() throws Exception {
        TreadmillConsole treadmill = new TreadmillConsole();
        Machines.connect(treadmill, 2);
        ADLoadingActivity loading = open(ADLoadingActivity.class, set(R.id.hrc_75imageView, "2"));
        assertEquals(135, ADSportData.TargetHr);
        Machines.runFor(3000);              // the belt starts
        ADHrcTrainingActivity training = open(ADHrcTrainingActivity.class, loading);
        // pulse 110 + 2 a step of incline while running: 8 steps up to 126 BPM
        Machines.runFor(95000);
        assertEquals(8, treadmill.getIncline());
        Machines.runFor(40000);
        // the stop key: the belt slows down, then the run ends
        for (int i = 0; i < 5 && shadowOf(training).peekNextStartedActivity() == null; i++) {
            Machines.refresh();
            Machines.runFor(2000);
        }
        assertResult(Activity_sportresult.class, training);
    }

    /** A bike whose tension the rider turns as the screen tells him, every ten seconds. */
    static void rideAsTold(Activity training, SimulatedBike bike, int level, int seconds) {
        // Each 10 s the latest toast is read: lower takes the tension down one, raise takes it up
        // one, and keep leaves it. `level` tracks what was set.
        for (int s = 0; s < seconds; s += 10) {
            Machines.runFor(10000);
            String told = ShadowToast.getTextOfLatestToast();
            if (told.equals(training.getString(R.string.hrc_lower_load))) {
                bike.setLevel(--level);
            } else if (told.equals(training.getString(R.string.hrc_raise_load))) {
                bike.setLevel(++level);
            }
        }
        assertEquals(training.getString(R.string.hrc_keep_load), ShadowToast.getTextOfLatestToast());
    }

    /** The bike linked as the home screen links it, at tension 8. */
    static void connect(SimulatedBike bike, int metertype) {
        // the quick start's alert sound, which Robolectric's media player plays silently
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The adapter is enabled before the remote device is taken from it. 1.5 s of simulated
        // time lets the link come up, and the machine type is set only after that.
        shadowOf(adapter).setEnabled(true);
        bike.connectSpinningBike(RuntimeEnvironment.getApplication(), adapter.getRemoteDevice("00:1A:7D:10:00:00"));
        Machines.runFor(1500);
        MainActivity.metertype = metertype;
        bike.setLevel(8);
    }

    @Test
    public void spinningBikeRiderIsToldToTurnTheTensionUntilThePulseIsInTheZone() {
        connect(ADSpinningBikeController.getInstance(), 0);
        ADHRCSettingActivity setting = set(R.id.hrc_55imageView, "3");
        // 100 ms lets the settings screen start the training screen.
        Machines.runFor(100);
        ADTrainingMainActivity training = open(ADTrainingMainActivity.class, setting);
        rideAsTold(training, ADSpinningBikeController.getInstance(), 8, 170);
        // 170 + 15 = 185 s passes the 3 minutes, so the result screen starts.
        Machines.runFor(15000);
        assertResult(Activity_sportresult.class, training);
    }

    @Test
    public void airBikeRiderIsToldToSetTheDamperUntilThePulseIsInTheZone() {
        // Machine type 4 makes the air bike's own training and result screens follow.
        connect(GCAIRBIKEgBikeController.getInstance(), 4);
        ADHRCSettingActivity setting = set(R.id.hrc_55imageView, "3");
        Machines.runFor(100);
        ABHRCTrainingMainActivity training = open(ABHRCTrainingMainActivity.class, setting);
        rideAsTold(training, GCAIRBIKEgBikeController.getInstance(), 8, 170);
        Machines.runFor(15000);
        assertResult(Activity_sportresult_airbike.class, training);
    }
}
