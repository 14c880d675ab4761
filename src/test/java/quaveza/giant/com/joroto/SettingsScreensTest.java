/*
 * Builds one settings screen per test under the plain Robolectric runner, with no server, and
 * checks what its clicks store, start or delete. The debug tests toggle the switch that is stored
 * under debugflag in the GIYU preferences and mirrored in ADFunction.debugflag. One deletes the
 * log file from the public Downloads folder after confirmation; the other logs a push through
 * GcmIntentService and shares the log. The device test advertises a SimulatedBle device so that
 * the scan screen lists it, and the companion test checks the store Intent for an app that is not
 * installed.
 */
package quaveza.giant.com.joroto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.Button;
import android.widget.ListView;

import com.cynovia.cyapi.ADFunction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import quaveza.giant.com.joroto.extble.MerchandiseActivity;
import quaveza.giant.com.joroto.extble.scan.AnyScanActivity;
import quaveza.giant.com.joroto.quickstart.debugconfig;
import standin.devices.SimulatedBle;

/** The debug log settings (S3), the external Bluetooth devices (S10) and the companion apps (S9). */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void debugSwitchIsStoredAndTheLogDeleted() throws Exception {
		SharedPreferences giyu = context.getSharedPreferences("GIYU", Context.MODE_PRIVATE);
		debugconfig a = Robolectric.buildActivity(debugconfig.class).setup().get();
		Button debug = a.findViewById(R.id.button25);
		// The first click turns the switch on: it stores true, sets the static flag and changes
		// the button's label.
		debug.performClick();
		assertTrue(giyu.getBoolean("debugflag", false));
		assertTrue(ADFunction.debugflag);
		assertEquals("開", debug.getText().toString());
		debug.performClick();
		// The default is true here, so a missing key would also fail this check.
		assertFalse(giyu.getBoolean("debugflag", true));

		// The log is created first so that the delete has a file to remove.
		File log = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "FitHiWaylog.text");
		log.getParentFile().mkdirs();
		assertTrue(log.createNewFile());
		a.findViewById(R.id.button27).performClick();
		// button27 asks for confirmation. Only the positive button deletes, and idle runs any work
		// it posted.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(log.exists());
	}

	@Test
	public void withTheDebugSwitchOnTheLogGoesToTheFileThatIsShared() throws Exception {
		debugconfig a = Robolectric.buildActivity(debugconfig.class).setup().get();
		Intent push = new Intent().putExtra("message", "{\"Type\":\"0\"}"); // a push without its title is logged
		Robolectric.buildIntentService(GcmIntentService.class, push).handleIntent();
		// Sharing wraps the send Intent in a chooser. The log's path comes from the inner Intent's
		// EXTRA_STREAM Uri.
		a.findViewById(R.id.button26).performClick();
		Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		File log = new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertFalse(log.exists()); // the switch is off

		a.findViewById(R.id.button25).performClick();
		Robolectric.buildIntentService(GcmIntentService.class, push).handleIntent();
		// With the switch on, the same push is written to that file, and the entry contains
		// "Title".
		assertTrue(new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains("Title"));
	}

	@Test
	public void externalDeviceTypeIsStoredAndThePickedDeviceKept() {
		MerchandiseActivity m = Robolectric.buildActivity(MerchandiseActivity.class).setup().get();
		// rgh02 stores device kind "02" and opens the scan screen with that Intent.
		m.findViewById(R.id.rgh02).performClick();
		SharedPreferences ext = context.getSharedPreferences("BLEextF", Context.MODE_PRIVATE);
		assertEquals("02", ext.getString("deviceflag", ""));
		Intent scan = shadowOf(m).getNextStartedActivity();
		assertEquals(AnyScanActivity.class.getName(), scan.getComponent().getClassName());

		SimulatedBle device = new SimulatedBle("EXT-02", "11:22:33:44:55:66");
		device.start();
		AnyScanActivity a = Robolectric.buildActivity(AnyScanActivity.class, scan).setup().get();
		// The wait gives the scan time to find the advertising device.
		AccountScreensTest.idle(300);
		ListView list = a.findViewById(R.id.bthrc_device_list);
		assertEquals(1, list.getAdapter().getCount());
		shadowOf(list).performItemClick(0);
		// Picking the row stores the device's address and closes the scan screen.
		assertEquals("11:22:33:44:55:66", ext.getString("deviceaddress", ""));
		assertTrue(a.isFinishing());
		// Stops advertising, so the device does not appear in scans run by later tests.
		device.stop();
	}

	@Test
	public void companionAppOpensItsStorePageWhenNotInstalled() {
		ComappActivity a = Robolectric.buildActivity(ComappActivity.class).setup().get();
		// The app is not installed, so the click opens the app's store details page with
		// ACTION_VIEW.
		a.findViewById(R.id.comappKinomap).performClick();
		Intent store = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("http://play.google.com/store/apps/details?id=com.kinomap.fitness", store.getDataString());
	}
}
