/*
 * Runs the bike's constant-watt mode under Robolectric against an IConsoleBike and, in the first
 * test, a simulated HeartRateStrap. The first test follows the screens in order: keypad entry on
 * the settings screen, the strap's scan list, then the workout page, where it checks the load the
 * console picks and the pulse shown. The second test checks that the console's countdown ends the
 * workout and opens the result. The third checks the range of the target slider. Each test
 * connects its own bike, and static connection state is reset afterwards.
 */
package quaveza.giant.com.joroto.iconsolewatt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cynovia.cyapi.ADSportData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import quaveza.giant.com.joroto.Activity_sportresult;
import quaveza.giant.com.joroto.BThrc.BleService;
import quaveza.giant.com.joroto.BThrc.DeviceScanActivity;
import quaveza.giant.com.joroto.R;
import quaveza.giant.com.joroto.iconsolehrc.Machines;
import standin.devices.HeartRateStrap;
import standin.devices.IConsoleBike;

/**
 * C7: constant-watt mode on the iConsole bike, from the settings screen through the strap's scan to
 * the result. The console holds the watt set by choosing its load; the strap's pulse is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class WattModeTest {

    /**
     * The scan list is searched for this address, and only its row is clicked.
     */
    private static final String STRAP = "C0:FF:EE:00:18:0D";

    @After
    public void forget() {
        Machines.forget();
    }

    @Test
    public void theBikesLoadHoldsTheWattSetAndTheStrapsPulseIsShown() throws Exception {
        IConsoleBike bike = new IConsoleBike();
        Machines.connect(bike, 1);
        // At 121 bpm the strap differs from the pulse the bike itself reports at level 9 (75 + 157
        // / 4 = 114). A shown 121 therefore comes from the strap.
        HeartRateStrap strap = new HeartRateStrap("HRM", STRAP, 121);
        strap.start();
        RuntimeEnvironment.getApplication().getSharedPreferences("Fit_HI_WAY", 0).edit()
                .putBoolean("isHRCBt", true).commit();
        // Robolectric hands this binder to any bindService call for BleService, so the scan and
        // workout screens reach a working service.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), BleService.class),
                Robolectric.buildService(BleService.class).create().get().onBind(new Intent()));

        ADWattSettingActivity setting = Robolectric.buildActivity(ADWattSettingActivity.class).setup().get();
        // The keypad buttons are found by their tags. Pressing 1, 5, 0 enters 150 W, which reaches
        // the page as the Watt extra.
        for (String digit : new String[] {"1", "5", "0"}) {
            setting.getWindow().getDecorView().findViewWithTag(digit).performClick();
        }
        setting.doneButtonPressed(null);

        DeviceScanActivity scan = Robolectric.buildActivity(DeviceScanActivity.class,
                shadowOf(setting).getNextStartedActivity()).setup().get();
        // 300 ms of looper time lets the scan pick up the advertising strap before its list is
        // read.
        Machines.runFor(300);
        ListView found = scan.findViewById(R.id.bthrc_device_list);
        for (int i = 0; i < found.getAdapter().getCount(); i++) {
            if (STRAP.equals(((BluetoothDevice) found.getAdapter().getItem(i)).getAddress())) {
                shadowOf(found).performItemClick(i);
            }
        }
        Intent toPage = shadowOf(scan).getNextStartedActivity();
        assertEquals(150, toPage.getIntExtra("Watt", 0));
        ADWattPage page = Robolectric.buildActivity(ADWattPage.class, toPage).setup().get();
        page.findViewById(R.id.imageView119).performClick();

        // 70 rpm: 17.5 W a level; level 9 (157 W) comes closest to 150 W
        Machines.runFor(5000);
        assertEquals(9, bike.getLoad());
        assertEquals(157, (int) ADSportData.Watt);
        Machines.refresh();
        // The pulse text only changes on the page's timer, so a refresh must come before it is
        // read.
        assertEquals("121", ((TextView) page.findViewById(R.id.textViewNew15)).getText().toString());

        page.findViewById(R.id.imageView121).performClick();
        assertEquals(Activity_sportresult.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        strap.stop();
    }

    @Test
    public void withMinutesSetTheWorkoutEndsWhenTheBikesTimeRunsOut() throws Exception {
        Machines.connect(new IConsoleBike(), 1);
        Intent oneMinute = new Intent(RuntimeEnvironment.getApplication(), ADWattPage.class)
                .putExtra("Time_Minute", 1).putExtra("Watt", 100);
        ADWattPage page = Robolectric.buildActivity(ADWattPage.class, oneMinute).setup().get();
        page.findViewById(R.id.imageView119).performClick();
        // 65 s passes the 60 s the console counts down. At 0:00 the console stops and TimeOut is
        // expected.
        Machines.runFor(65000);
        assertEquals("TimeOut", ADSportData.Warning);
        Machines.refresh();
        assertEquals(Activity_sportresult.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theTargetSliderStartsAtTheTargetAndReachesTheSettingsTop() throws Exception {
        Machines.connect(new IConsoleBike(), 1);
        Intent watt150 = new Intent(RuntimeEnvironment.getApplication(), ADWattPage.class).putExtra("Watt", 150);
        ADWattPage page = Robolectric.buildActivity(ADWattPage.class, watt150).setup().get();
        page.findViewById(R.id.targetLL).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        SeekBar slider = dialog.findViewById(R.id.seekBar);
        TextView target = dialog.findViewById(R.id.textView11);
        // One slider step is 1 W above the 150 W target passed in, and the slider's top is 350.
        slider.setProgress(slider.getProgress() + 1);
        assertEquals("151", target.getText().toString());
        slider.setProgress(slider.getMax());
        assertEquals("350", target.getText().toString());   // ADWattSettingActivity's top
    }
}
