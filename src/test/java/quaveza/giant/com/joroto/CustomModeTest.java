/*
 * Drives the custom mode screens under Robolectric: open() clicks the official (re1) or own (re2)
 * entry of Activity_custommode, checks that the home screen finishes, and builds Activity_custom
 * from the Intent it started. The test then fills or picks a workout, and start() presses btn and
 * returns the next started Intent. Assertions read the dfwSubject and customset_* preferences
 * written at that start. setUp clears the preferences and signs in a fresh account each time, with
 * metertype 1 unless a test sets another.
 */
package quaveza.giant.com.joroto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static quaveza.giant.com.joroto.AccountScreensTest.post;
import static quaveza.giant.com.joroto.AccountScreensTest.signIn;
import static quaveza.giant.com.joroto.AccountScreensTest.waitUntil;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Locale;

import quaveza.giant.com.joroto.BThrc.DeviceScanActivity;
import quaveza.giant.com.joroto.Stepper.Stepper_Custom_QuickStart;
import quaveza.giant.com.joroto.iRower.IRower_Custom_QuickStart;
import quaveza.giant.com.joroto.quickstart.Activity_custom_quickstart;
import standin.server.ServerStandIn;

/** Custom mode (C2): official and own workouts, their targets, and starting one, against the server stand-in. */
@RunWith(ApacheHttpFromClasspathRunner.class)
public class CustomModeTest {

	/**
	 * The "Fit_HI_WAY" preferences that Activity_custom writes its targets into.
	 */
	private SharedPreferences settings;

	@BeforeClass
	public static void startServer() {
		ServerStandIn.startAll();
	}

	@Before
	public void setUp() throws Exception {
		Locale.setDefault(Locale.US);
		// background tasks run at once, each on the thread that starts it
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Context context = RuntimeEnvironment.getApplication();
		settings = context.getSharedPreferences("Fit_HI_WAY", Context.MODE_PRIVATE);
		settings.edit().clear().commit();
		// A new account for each test, so its own-workout list starts empty.
		signIn(settings, "c" + System.nanoTime() + "@example.com");
		MainActivity.metertype = 1;
	}

	private Activity_custom open(String mode) {
		Activity_custommode home = Robolectric.buildActivity(Activity_custommode.class).setup().get();
		home.findViewById(mode.equals("sport") ? R.id.re1 : R.id.re2).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(Activity_custom.class.getName(), next.getComponent().getClassName());
		assertTrue(home.isFinishing());
		Activity_custom a = Robolectric.buildActivity(Activity_custom.class, next).setup().get();
		ListView list = a.findViewById(R.id.list);
		// The list's adapter is set only after the workouts are loaded, so the test waits for it.
		waitUntil(() -> list.getAdapter() != null);
		return a;
	}

	/**
	 * Sets the field's text directly, as typing would leave it.
	 */
	private static void type(Activity_custom a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * btn starts the workout; the Intent it starts names the next screen.
	 */
	private Intent start(Activity_custom a) {
		a.findViewById(R.id.btn).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void ownWorkoutIsSavedListedAgainAndStarted() {
		Activity_custom a = open("custom");
		ListView list = a.findViewById(R.id.list);
		assertEquals(0, list.getAdapter().getCount());
		type(a, R.id.et0, "Morning hills");
		type(a, R.id.et1, "30");
		type(a, R.id.et2, "250");
		type(a, R.id.et4, "12.5");
		type(a, R.id.et7, "8");
		((GridView) a.findViewById(R.id.grid)).setItemChecked(2, true);
		// btn1 saves the workout; the test waits until the list shows it.
		a.findViewById(R.id.btn1).performClick();
		waitUntil(() -> list.getAdapter().getCount() == 1);

		// A fresh screen reloads the list, so the row shown is the saved one.
		a = open("custom");
		ListView again = a.findViewById(R.id.list);
		again.performItemClick(null, 0, 0);
		assertEquals("Morning hills", ((EditText) a.findViewById(R.id.et0)).getText().toString());
		Intent next = start(a);
		assertEquals(Activity_custom_quickstart.class.getName(), next.getComponent().getClassName());
		assertEquals("Morning hills", settings.getString("dfwSubject", ""));
		assertEquals("30", settings.getString("customset_time", ""));
		assertEquals("250", settings.getString("customset_cal", ""));
		// No heart target was typed, and it is saved as "0".
		assertEquals("0", settings.getString("customset_heart", ""));
		assertEquals("12.5", settings.getString("customset_distance", ""));
		assertEquals("8", settings.getString("customset_level", ""));
		assertEquals(2, settings.getInt("customset_program", -1));
	}

	@Test
	public void officialWorkoutNamesTheWorkoutStartedOnTheRower() {
		MainActivity.metertype = 3;
		Activity_custom a = open("sport");
		ListView list = a.findViewById(R.id.list);
		// Three official workouts; row 1 is "Hill intervals".
		assertEquals(3, list.getAdapter().getCount());
		list.performItemClick(null, 1, 0);
		type(a, R.id.et1, "20");
		Intent next = start(a);
		assertEquals(IRower_Custom_QuickStart.class.getName(), next.getComponent().getClassName());
		assertEquals("Hill intervals", settings.getString("dfwSubject", ""));
		assertEquals("20", settings.getString("customset_time", ""));
		assertEquals("0", settings.getString("customset_level", ""));
		// An official workout saves level "0" and program 99.
		assertEquals(99, settings.getInt("customset_program", -1));
	}

	@Test
	public void customWorkoutDoneBeforeGivesItsValuesAsTargets() throws Exception {
		// Records a workout done earlier; the asserts below show its values turned into targets.
		post("https://app.fitness.example/app/rundata.asp", "Email=" + settings.getString("acc_str", "")
				+ "&mID=8&mName=iC&mtype=1&startTime=2024-05-01+08:00:00&durationSecond=1500&distance=9.4&calories=180"
				+ "&avgPulse=121&avgWATT=95&AvgLevel=5.5&UseMode=1");
		Activity_custom a = open("custom");
		((ListView) a.findViewById(R.id.list)).performItemClick(null, 0, 0);
		start(a);
		// 1500 s / 60 gives 25 min; distance 9.4 becomes "9.40"; average level 5.5 becomes "6".
		assertEquals("25", settings.getString("customset_time", ""));
		assertEquals("121", settings.getString("customset_heart", ""));
		assertEquals("95", settings.getString("customset_watt", ""));
		assertEquals("9.40", settings.getString("customset_distance", ""));
		assertEquals("6", settings.getString("customset_level", ""));
	}

	@Test
	public void savedWorkoutsAreListedForTheirOwnMemberOnly() throws Exception {
		Activity_custom a = open("custom");
		a.findViewById(R.id.btn1).performClick();
		waitUntil(() -> ((ListView) a.findViewById(R.id.list)).getAdapter().getCount() == 1);
		// A second account sees none of the first account's saved workouts.
		signIn(settings, "d" + System.nanoTime() + "@example.com");
		assertEquals(0, ((ListView) open("custom").findViewById(R.id.list)).getAdapter().getCount());
	}

	@Test
	public void heartRateStrapIsPairedBeforeTheStepperWorkout() {
		MainActivity.metertype = 5;
		settings.edit().putInt("view_btHrc", 1).commit();
		// No workout is picked before starting.
		Intent next = start(open("sport"));
		assertEquals(DeviceScanActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(Stepper_Custom_QuickStart.class, MainActivity.NextBtHRC);
		// With nothing picked, the subject saved is the app's customTitle string.
		assertEquals(getString(R.string.customTitle), settings.getString("dfwSubject", ""));
	}

	/**
	 * Reads a string resource from the test application.
	 */
	private static String getString(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}
}
