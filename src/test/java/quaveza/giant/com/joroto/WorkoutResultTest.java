package quaveza.giant.com.joroto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static quaveza.giant.com.joroto.WorkoutQuickStartTest.click;
import static quaveza.giant.com.joroto.WorkoutQuickStartTest.close;
import static quaveza.giant.com.joroto.WorkoutQuickStartTest.open;
import static quaveza.giant.com.joroto.WorkoutQuickStartTest.request;
import static quaveza.giant.com.joroto.WorkoutQuickStartTest.signUp;
import static quaveza.giant.com.joroto.WorkoutQuickStartTest.text;
import static quaveza.giant.com.joroto.WorkoutQuickStartTest.waitFor;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import standin.server.ServerStandIn;

/**
 * The result screen's jobs (F1 to F3): saving the ridden route as the member's route, sharing a
 * link to the uploaded workout, and the grade it gives from speed, time, gender and machine.
 */
@RunWith(ApacheHttpFromClasspathRunner.class)
public class WorkoutResultTest {

	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * The screen reads its ridden route and the `routemode01flag` from this preferences file, so
	 * tests set those keys here before opening it.
	 */
	private final SharedPreferences route = app.getSharedPreferences("GIYU", 0);
	private final List<ActivityController<?>> screens = new ArrayList<>();
	/**
	 * The address returned by `signUp`, later sent as the Email field when `myRoutes()` asks the
	 * server for this member's routes.
	 */
	private String mail;

	@BeforeClass
	public static void startServer() {
		ServerStandIn.startAll();
	}

	@Before
	public void setUp() throws Exception {
		mail = signUp(app);
		// Machine type 1 for the save and share tests; `grade()` overwrites it for each case it
		// checks.
		MainActivity.metertype = 1;
		// Semicolon-separated "lat,lng" pairs, so three points. Both spellings of the map-kind key
		// are stored as "0", along with `mapType` "1".
		route.edit().putString("routePathString", "25.01,121.50;25.02,121.51;25.03,121.52")
				.putString("mapkind", "0").putString("mapKind", "0").putString("mapType", "1").commit();
	}

	@After
	public void closeScreens() throws Exception {
		close(screens);
		MainActivity.metertype = 6;
	}

	@Test
	public void theRiddenRouteIsSavedAsTheMembersRoute() throws Exception {
		// The flag is set true before the screen opens, so the assert just after it proves that
		// opening the result screen clears it.
		route.edit().putBoolean("routemode01flag", true).commit();
		Activity result = open(screens, Activity_sportresult.class, workout("20:00", "28.00"));
		assertFalse(route.getBoolean("routemode01flag", true));   // offered on this result screen only

		click(result, R.id.button18);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// `find` walks the dialog's views depth-first and returns the first `EditText`, which
		// takes the route's name.
		find((ViewGroup) dialog.getWindow().getDecorView(), EditText.class).setText("Riverside");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The save is sent to the server and answered later, so the test polls the member's route
		// list until the named route appears.
		waitFor(() -> myRoutes().contains("\"mpsSubject\":\"Riverside\""));
		waitFor(() -> ShadowToast.showedToast(app.getString(R.string.workoutMessage01)));
	}

	@Test
	public void aSharedLinkOpensTheUploadedWorkout() throws Exception {
		// Logged out first, so tapping share must stop at the members-only toast and open no
		// dialog.
		app.getSharedPreferences("Fit_HI_WAY", 0).edit().putBoolean("loginflag", false).commit();
		Activity result = open(screens, Activity_sportresult.class, workout("20:00", "28.00"));
		click(result, R.id.more);
		assertTrue(ShadowToast.showedToast(app.getString(R.string.toast_txt3)));   // members only
		assertNull(ShadowDialog.getLatestDialog());

		app.getSharedPreferences("Fit_HI_WAY", 0).edit().putBoolean("loginflag", true).commit();
		// Sharing needs the id the upload returns, so the test waits for the upload's success
		// toast before tapping share again.
		waitFor(() -> ShadowToast.showedToast(app.getString(R.string.workout_Success)));   // the share id has come
		click(result, R.id.more);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edittext)).setText("Great ride");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the main-thread work posted by the OK button, which includes starting the share
		// chooser.
		shadowOf(Looper.getMainLooper()).idle();

		Intent chooser = shadowOf(result).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		// The typed text comes directly before the link, with no separator between them.
		assertTrue(text.startsWith("Great ridehttps://app.fitness.example/mobile/fithiway.asp?"));
		// `URLEncoder` turns "Great ride" into "Great+ride", so the link must carry
		// `&UserText=Great+ride&`.
		assertTrue(text.contains("&UserText=" + URLEncoder.encode("Great ride", "UTF-8") + "&"));
		// Fetches the page from the start of the link onward, dropping the typed text in front of
		// it, and passes null as the form.
		String page = request(text.substring(text.indexOf("https://")), null);
		assertTrue(page.contains("<p>Great ride</p>"));
		// `TimeNumber` "20:00" appears on the page as 1200, that is 20 × 60 seconds.
		assertTrue(page.contains("<td>iC</td><td>1200</td>"));
		assertTrue(page.contains("route of 3 points"));
	}

	@Test
	public void theGradeFollowsSpeedTimeGenderAndMachine() {
		assertEquals("A", grade(0, "", "20:00", "27.50"));    // a man on the spinning bike, up to 30 minutes
		assertEquals("S", grade(0, "", "45:00", "29.00"));    // 30 to 60 minutes
		assertEquals("SS", grade(0, "", "61:30", "27.50"));   // the same speed held for over 60 minutes
		assertEquals("A", grade(0, "1", "61:30", "27.50"));   // a woman's table
		assertEquals("C", grade(0, "1", "00:20", "21.00"));
		assertEquals("SS", grade(2, "1", "00:20", "21.00"));  // the treadmill's own table
		assertEquals("C", grade(1, "", "00:20", "25.00"));    // upper bounds belong to the lower grade
		assertEquals("B", grade(1, "", "00:20", "25,01"));    // a decimal comma is read too
		assertEquals("SS", grade(1, "", "100:00", "41.00"));  // three-digit minutes
		assertEquals("", grade(3, "", "20:00", "41.00"));     // the rower is not graded
	}

	@Test
	public void aWorkoutLeftBeforeItsUploadIsAnsweredIsStillUploaded() {
		// Built by hand rather than through `open()`, so it is not in `screens` and is destroyed
		// at the end of this test.
		ActivityController<Activity_sportresult> result = Robolectric.buildActivity(Activity_sportresult.class, workout("20:00", "28.00"))
				.create().start().postCreate(null).resume();
		result.pause().stop();   // another app opened before the upload is answered
		waitFor(() -> ShadowToast.showedToast(app.getString(R.string.workout_Success)));
		result.destroy();
	}

	/**
	 * Opens a fresh result screen for each case. The machine type and the gender preference are
	 * written before the screen is created, so it grades with them, and the grade is read from
	 * `textView106`.
	 */
	private String grade(int metertype, String gender, String time, String avgSpeed) {
		MainActivity.metertype = metertype;
		app.getSharedPreferences("Fit_HI_WAY", 0).edit().putString("gender", gender).commit();
		Activity result = open(screens, Activity_sportresult.class, workout(time, avgSpeed));
		return text(result, R.id.textView106);
	}

	/** The extras the quick-start screens pass. */
	private Intent workout(String time, String avgSpeed) {
		// Every value goes in as a String, numbers included. The array holds key, value pairs, so
		// its length must stay even or `extras[k + 1]` runs past the end.
		Intent i = new Intent(app, Activity_sportresult.class);
		String[] extras = {"mapType", "0", "TopDefauut", "0", "TimeTimeRange", "2026-01-01 AM08:00~AM08:20",
				"startTime", "2026-01-01 08:00:00", "TimeNumber", time, "DistanceNumber", "9.33", "CaloriesNumber", "150",
				"avgSpeedNumber", avgSpeed, "avgPulse", "120", "avgWATT", "150", "maxSpeed", "30.00", "maxPulse", "140",
				"maxRpm", "80", "avgRpm", "75", "maxWatt", "180", "maxLevel", "5", "avgLevel", "4"};
		for (int k = 0; k < extras.length; k += 2) i.putExtra(extras[k], extras[k + 1]);
		return i;
	}

	private String myRoutes() {
		// Any failure of the request becomes an unchecked `IllegalStateException`, so callers such
		// as the `waitFor` condition need no throws clause.
		try {
			return request("https://www.fitness-portal.example/00APP/app/getmapsuser.asp", "Email=" + mail + "&mapkind=0");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Searches children in order and descends into each `ViewGroup` before moving on to the next
	 * sibling, so the first match in depth-first order wins. It returns null when nothing under
	 * `root` has the type.
	 */
	private static <T extends View> T find(ViewGroup root, Class<T> type) {
		for (int i = 0; i < root.getChildCount(); i++) {
			View v = root.getChildAt(i);
			if (type.isInstance(v)) return type.cast(v);
			if (v instanceof ViewGroup && find((ViewGroup) v, type) != null) return find((ViewGroup) v, type);
		}
		return null;
	}
}
