package quaveza.giant.com.joroto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.api.ADSpinningBikeController;
import com.api.GCAIRBIKEgBikeController;
import com.cynovia.cyapi.ADBluetoothService;
import com.cynovia.cyapi.ADFunction;
import com.cynovia.cyapi.ADIRunningBluetoothService;
import com.cynovia.cyapi.ADSportData;
import com.cynovia.cyapi.DEVICETBluetoothService;
import com.cynovia.cyapi.DEVICETFunction;
import com.cynovia.cyapi.GCiRowerFunction;
import com.cynovia.cyapi.iRowerADBluetoothService;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import quaveza.giant.com.joroto.AIRBIKE.Activity_quickstartmode_AIRBIKE;
import quaveza.giant.com.joroto.AIRBIKE.Activity_sportresult_airbike;
import quaveza.giant.com.joroto.IRunningComponent.ADLoadingActivity;
import quaveza.giant.com.joroto.Stepper.Activity_sportresult_Stepper;
import quaveza.giant.com.joroto.Stepper.StepperQuickStart;
import quaveza.giant.com.joroto.iRower.Activity_sportresult_IRower;
import quaveza.giant.com.joroto.iRower.IRowerQuickStart;
import quaveza.giant.com.joroto.quickstart.Activity_quickstartmode;
import standin.devices.IConsoleBike;
import standin.devices.RowerConsole;
import standin.devices.SimulatedBle;
import standin.devices.StepperConsole;
import standin.devices.TreadmillConsole;
import standin.server.ServerStandIn;

/**
 * Quick start on each of the six machines (C1), through the app's own screens: the machine is
 * connected through its function class or controller as the home screen connects it, the
 * quick-start screen shows the simulated machine's values, stop opens the machine's result screen
 * with them, and the result screen uploads the workout to the server stand-in, which lists it.
 */
@RunWith(ApacheHttpFromClasspathRunner.class)
public class WorkoutQuickStartTest {

	/**
	 * The Robolectric application, used to connect services and to read the app's preferences and
	 * strings.
	 */
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Robolectric's default adapter; getRemoteDevice on it gives the device objects the services
	 * connect to.
	 */
	private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
	/**
	 * Services post their messages to the main looper through this handler, so those messages run
	 * only when run, waitFor, click or press idle the looper.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Every controller opened in a test, torn down by closeScreens.
	 */
	private final List<ActivityController<?>> screens = new ArrayList<>();
	private String mail;

	@BeforeClass
	public static void startServer() {
		ServerStandIn.startAll();
	}

	@Before
	public void setUp() throws Exception {
		// A new member per test keeps each history check to this test's workout.
		mail = signUp(app);
		// ADSportData keeps workout values in static fields; clearing both sets keeps the previous
		// test's values out.
		ADSportData.clear();
		ADSportData.clearForReconnect();
	}

	@After
	public void closeScreens() throws Exception {
		close(screens);
		// metertype is static and each test sets its own kind, so 6 is put back and the next test
		// does not start with this one's machine.
		MainActivity.metertype = 6;
	}

	@Test
	public void iConsoleBikeQuickStartFollowsTheLevelAndUploads() throws Exception {
		IConsoleBike bike = new IConsoleBike();
		bike.start();
		MainActivity.metertype = 1;
		// The service gets the adapter and the main-looper handler and connects to the simulated
		// bike's address. The function is then bound to the service before iConsoleConnect, and
		// two seconds follow for the connection to settle.
		ADBluetoothService service = new ADBluetoothService();
		service.SetADBluetoothService(adapter, handler);
		service.connect(adapter.getRemoteDevice(bike.getDevice().getAddress()), app);
		ADFunction function = new ADFunction();
		function.SetADFunction(service);
		function.setServiceInterface(ADFunction.ServiceInterface.ServiceInterfaceBluetooth);
		function.iConsoleConnect();
		run(2000);
		// Set before the quick-start screen is opened, which takes the connection from this field.
		ContentFragment.mADBluetoothService = service;

		Activity quick = open(Activity_quickstartmode.class, null);
		// After these two taps the level field shows 3, which sets the expected watts below.
		click(quick, R.id.imageView90);
		click(quick, R.id.imageView90);
		run(3000);
		waitFor(() -> text(quick, R.id.textView455).equals("52"));   // 3 x 70 rpm / 4
		assertEquals("3", text(quick, R.id.textView128));
		assertEquals("70", text(quick, R.id.textView445));
		// Only checks that the clock has moved, since its exact value depends on real time.
		assertNotEquals("00:00", text(quick, R.id.textView441));

		// The stop control starts the result screen; its extras carry the maxima the quick-start
		// screen recorded.
		click(quick, R.id.imageView121);
		Intent result = shadowOf(quick).getNextStartedActivity();
		assertEquals(Activity_sportresult.class.getName(), result.getComponent().getClassName());
		assertEquals("52", result.getStringExtra("maxWatt"));
		assertEquals("3", result.getStringExtra("maxLevel"));
		// 1 is the mpApp under which the history page lists this machine's workouts; the other
		// tests use 2 to 6.
		resultUploaded(Activity_sportresult.class, result, 1);
		service.stop();
	}

	@Test
	public void spinningBikeQuickStartEndsOnItsSummaryAndUploads() throws Exception {
		MainActivity.metertype = 0;
		// Connected through the controller singleton. The quick start on the next lines is what
		// the home screen's tile does.
		ADSpinningBikeController bike = spinningBike();
		bike.setHeartRateSensorType(0);
		bike.quickStartWithDistanceUnit(0, 1.0f);   // the home screen's tile; status 1 opens the screen
		Activity quick = open(Activity_quickstartmode.class, null);
		run(8000);
		assertEquals("74", text(quick, R.id.textView445));   // the rider's cadence at the bike's level 8
		// The clock shows ADSportData's minutes and seconds as mm:ss.
		assertEquals(String.format("%02d:%02d", ADSportData.TimeMinute, ADSportData.TimeSecond), text(quick, R.id.textView441));

		click(quick, R.id.imageView121);
		Intent result = shadowOf(quick).getNextStartedActivity();
		assertEquals(Activity_sportresult.class.getName(), result.getComponent().getClassName());
		// The result time comes from the bike's workout summary; resultUploaded later turns it
		// back into seconds for the history check.
		assertEquals(String.format("00:%02d", bike.mWorkoutSummary.getSecond()), result.getStringExtra("TimeNumber"));
		assertEquals("74", result.getStringExtra("maxRpm"));
		Activity shown = resultUploaded(Activity_sportresult.class, result, 2);
		assertEquals("B", text(shown, R.id.textView106));   // a man's 26.6 km/h in under 30 s
	}

	@Test
	public void treadmillQuickStartWaitsForTheBeltThenUploads() throws Exception {
		TreadmillConsole treadmill = new TreadmillConsole();
		treadmill.start();
		MainActivity.metertype = 2;
		ADIRunningBluetoothService service = new ADIRunningBluetoothService();
		service.setBluetoothAdapter(adapter, handler);
		service.connect(adapter.getRemoteDevice(treadmill.getDevice().getAddress()), app);
		run(2000);
		ContentFragment.mBluetoothService = service;
		// With these set, the loading screen finishes and starts Activity_quickstartmode, as the
		// assertions below check.
		ADSportData.NextView = Activity_quickstartmode.class;
		ADSportData.TrainingType = ADSportData.TrainingTypeQuickStart;

		Activity loading = open(ADLoadingActivity.class, null);
		run(2000);
		assertTrue(loading.isFinishing());
		Intent next = shadowOf(loading).getNextStartedActivity();
		assertEquals(Activity_quickstartmode.class.getName(), next.getComponent().getClassName());
		// The loading screen's intent is passed on, so the quick-start screen gets the extras it
		// was started with.
		Activity quick = open(Activity_quickstartmode.class, next);
		waitFor(() -> text(quick, R.id.textView450).equals("6.00"));

		treadmill.press(TreadmillConsole.STOP);   // the runner's stop key on the console
		// The console's stop key ends the workout with no tap, so the test waits for the screen to
		// start the result screen by itself.
		waitFor(() -> shadowOf(quick).peekNextStartedActivity() != null);
		Intent result = shadowOf(quick).getNextStartedActivity();
		assertEquals(Activity_sportresult.class.getName(), result.getComponent().getClassName());
		assertEquals("6.00", result.getStringExtra("maxSpeed"));
		resultUploaded(Activity_sportresult.class, result, 3);
		service.stop();
	}

	@Test
	public void rowerQuickStartShowsStrokesAndTheBest500mOnItsResult() throws Exception {
		RowerConsole rower = new RowerConsole();
		rower.start();
		MainActivity.metertype = 3;
		iRowerADBluetoothService service = new iRowerADBluetoothService();
		service.SetADBluetoothService(adapter, handler);
		service.connect(adapter.getRemoteDevice(rower.getDevice().getAddress()), app);
		GCiRowerFunction home = new GCiRowerFunction();
		home.SetADFunction(service);
		home.setServiceInterface(GCiRowerFunction.ServiceInterface.ServiceInterfaceBluetooth);
		home.iConsoleConnect();
		run(2000);
		home.iConsoleDisconnect();   // as the home screen does before the rower's quick start
		ContentFragment.miRowerADBluetoothService = service;

		Activity quick = open(IRowerQuickStart.class, null);
		// Nine taps bring the level field to 10.
		for (int i = 0; i < 9; i++) click(quick, R.id.imageView90);
		assertEquals("10", text(quick, R.id.textView128));
		waitFor(() -> text(quick, R.id.textView455).equals("120") && text(quick, R.id.textView450).equals("02:23"));   // 120 W: 3.5 m/s
		assertEquals("29", text(quick, R.id.textView445));

		click(quick, R.id.imageView121);
		Intent result = shadowOf(quick).getNextStartedActivity();
		assertEquals(Activity_sportresult_IRower.class.getName(), result.getComponent().getClassName());
		Activity shown = resultUploaded(Activity_sportresult_IRower.class, result, 4);
		// The rower's result screen shows the stroke count from its intent, plus the 02:23 split
		// and the 120 W seen during the workout.
		assertEquals(result.getStringExtra("stroke"), text(shown, R.id.textView290));
		assertEquals("02:23", text(shown, R.id.textView319));
		assertEquals("120", text(shown, R.id.textView274));
		service.stop();
	}

	@Test
	public void airBikeQuickStartPausesOnItsKeysAndUploadsItsSummary() throws Exception {
		MainActivity.metertype = 4;
		// The adapter must be enabled before the controller connects.
		shadowOf(adapter).setEnabled(true);
		GCAIRBIKEgBikeController bike = GCAIRBIKEgBikeController.getInstance();
		// The air bike is connected at a fixed address rather than through a machine handle.
		bike.connectSpinningBike(app, adapter.getRemoteDevice("00:1A:7D:10:00:14"));
		run(1500);
		bike.setHeartRateSensorType(0);
		bike.quickStartWithDistanceUnit(0, 1.0f);
		Activity quick = open(Activity_quickstartmode_AIRBIKE.class, null);
		run(5000);
		assertEquals(getString(R.string.airbike), text(quick, R.id.textView452));
		assertEquals("74", text(quick, R.id.textView445));
		assertEquals("175", text(quick, R.id.textView455));   // 8 x 74 x 74 / 250

		// The air bike's keys get a real touch down and up through press. imageView120 pauses and
		// imageView119 resumes.
		press(quick, R.id.imageView120);
		run(2000);
		// Read two seconds after pausing; three seconds later the clock must be unchanged while
		// the controller reports status 2.
		String paused = text(quick, R.id.textView441);
		run(3000);
		assertEquals(2, bike.getSpinningBikeStatus());
		assertEquals(paused, text(quick, R.id.textView441));
		press(quick, R.id.imageView119);
		run(3000);
		// After resuming the controller reports status 1 again.
		assertEquals(1, bike.getSpinningBikeStatus());

		press(quick, R.id.imageView121);
		Intent result = shadowOf(quick).getNextStartedActivity();
		assertEquals(Activity_sportresult_airbike.class.getName(), result.getComponent().getClassName());
		assertEquals(String.format("00:%02d", bike.mWorkoutSummary.getSecond()), result.getStringExtra("TimeNumber"));
		assertTrue(bike.mWorkoutSummary.getSecond() >= 7);
		assertEquals("175", result.getStringExtra("maxWatt"));
		Activity shown = resultUploaded(Activity_sportresult_airbike.class, result, 5);
		assertEquals("175", text(shown, R.id.textView261));   // the average watt it uploads
	}

	@Test
	public void theHomeScreenShowsTheAirBikeItConnects() {
		// This test goes through MainActivity, so it needs the AppHost process and machines rather
		// than the class's own setup.
		AppHost.newProcess();
		AppHost.Machines machines = AppHost.start();
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		screens.add(home);
		Intent asked = shadowOf(home.get()).getNextStartedActivityForResult().intent;   // the machine picker
		home.pause().stop();
		MainActivity.metertype = 4;   // as the picker sets it for the air bike it returns
		// The picker screen is skipped: the home screen receives RESULT_OK with the air bike's
		// address under device_address, as if it came from the picker.
		shadowOf(home.get()).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("device_address", machines.airBike.getDevice().getAddress()));
		home.restart().resume();
		run(1500);
		assertEquals(getString(R.string.airbike), text(home.get(), R.id.textView415));
		// The AppHost machines are stopped here, since close only tears down screens.
		for (SimulatedBle m : machines.all()) m.stop();
	}

	@Test
	public void stepperQuickStartCountsStepsAndUploads() throws Exception {
		StepperConsole stepper = new StepperConsole();
		stepper.start();
		MainActivity.metertype = 5;
		DEVICETBluetoothService service = new DEVICETBluetoothService();
		service.SetADBluetoothService(adapter, handler);
		service.connect(adapter.getRemoteDevice(stepper.getDevice().getAddress()), app);
		DEVICETFunction home = new DEVICETFunction();
		home.SetADFunction(service);
		home.setServiceInterface(DEVICETFunction.ServiceInterface.ServiceInterfaceBluetooth);
		home.iConsoleConnect();
		waitFor(() -> ADSportData.MaxLoad == 16);   // DEVICETFunction ticks on a java.util.Timer, in real time
		ContentFragment.mStepperADBluetoothService = service;

		Activity quick = open(StepperQuickStart.class, null);
		waitFor(() -> ADSportData.COUNT >= 5 && !text(quick, R.id.textView454).equals("0"));
		click(quick, R.id.imageView121);
		Intent result = shadowOf(quick).getNextStartedActivity();
		assertEquals(Activity_sportresult_Stepper.class.getName(), result.getComponent().getClassName());
		resultUploaded(Activity_sportresult_Stepper.class, result, 6);
		// The function is unbound before the service stops.
		home.SetADFunction(null);
		service.stop();
	}

	@Test
	public void bookmarksAreSavedListedOpenedAndDeletedDuringAWorkout() throws Exception {
		MainActivity.metertype = 0;
		spinningBike().quickStartWithDistanceUnit(0, 1.0f);
		Activity quick = open(Activity_quickstartmode.class, null);
		click(quick, R.id.textView437);   // media
		click(quick, R.id.txt1);          // its menu
		click(quick, R.id.textView302);   // the browser
		((TextView) quick.findViewById(R.id.et1)).setText("www.fitness-portal.example/news.asp");
		click(quick, R.id.button23);
		WebView web = quick.findViewById(R.id.webView2);
		assertEquals("http://www.fitness-portal.example/news.asp", web.getUrl());

		click(quick, R.id.txt1);
		click(quick, R.id.textView109);   // add a bookmark
		((TextView) quick.findViewById(R.id.Edit)).setText("News");
		click(quick, R.id.tv2);
		// The prefix of every listed entry, used at the end to see that the list is empty.
		String listed = "{\"urid\":";
		waitFor(() -> bookmarks().contains("\"ur_name\":\"News\""));

		click(quick, R.id.txt1);
		click(quick, R.id.textView156);   // the bookmarks
		ListView list = quick.findViewById(R.id.list);
		// The list is filled from a server reply, so it is polled until its single row is present.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		assertEquals(View.VISIBLE, quick.findViewById(R.id.favorite).getVisibility());
		// The page is blanked first, so the URL check below passes only if the row click loads the
		// bookmark.
		web.loadUrl("about:blank");
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertEquals("http://www.fitness-portal.example/news.asp", web.getUrl());

		click(quick, R.id.txt1);
		click(quick, R.id.textView156);
		waitFor(() -> list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		// A long press asks to delete the row; the positive button confirms.
		list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
		((android.app.AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> !bookmarks().contains(listed));
	}

	// ---------------------------------------------------------------- helpers

	private <T extends Activity> T open(Class<T> screen, Intent intent) {
		return open(screens, screen, intent);
	}

	/**
	 * Builds the screen through setup() and records its controller, so close can tear it down
	 * after the test.
	 */
	static <T extends Activity> T open(List<ActivityController<?>> screens, Class<T> screen, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
		screens.add(c);
		return c.get();
	}

	/**
	 * Closes the screens as Android does after they finish, so that no timer of theirs outlives the test. The
	 * uploads they started run on after they stop: their replies are let in here, not in the next test.
	 */
	static void close(List<ActivityController<?>> screens) throws Exception {
		// Pause, stop and destroy in Android's order for each screen, so their timers end with the
		// test.
		for (ActivityController<?> c : screens) c.pause().stop().destroy();
		for (int chained = 0; chained < 2; chained++) {   // an upload's reply starts the device registration
			// AsyncTask.SERIAL_EXECUTOR runs one task at a time in order. When this empty task
			// completes, every task queued before it has finished, with a 60-second limit.
			FutureTask<Void> queuedLast = new FutureTask<>(() -> null);
			AsyncTask.SERIAL_EXECUTOR.execute(queuedLast);
			queuedLast.get(60, TimeUnit.SECONDS);
			// Then the main looper runs the finished tasks' onPostExecute, which may queue the
			// next task; the second pass waits for that one too.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** A new member signed up on the stand-in and logged in, metric units, a daily goal of 10 km. */
	static String signUp(Context app) throws Exception {
		String mail = "q" + System.nanoTime() + "@test.example";
		request("http://fitness-service.example/service/svs", "action=login&method=singup&params="
				+ URLEncoder.encode("{\"email\":\"" + mail + "\",\"pswd\":\"pw\"}", "UTF-8"));
		app.getSharedPreferences("Fit_HI_WAY", 0).edit().putBoolean("loginflag", true).putString("acc_str", mail)
				.putInt("view_km", 0).putInt("view_cal", 0).putString("fnUnit", "km").putString("fnValue_day", "10")
				.putString("fnFinalValue_day", "0").commit();
		return mail;
	}

	private String bookmarks() {
		try {
			// A form POST with the member's address. The reply is the bookmark list as JSON text,
			// which callers search for names and entries.
			return request("https://api.fitness.example/app/getfavorurl.asp", "Email=" + mail);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Connects the spinning bike, as the home screen does after the machine picker. */
	private ADSpinningBikeController spinningBike() {
		// The adapter must be enabled before the controller connects.
		shadowOf(adapter).setEnabled(true);
		ADSpinningBikeController bike = ADSpinningBikeController.getInstance();
		bike.connectSpinningBike(app, adapter.getRemoteDevice("00:1A:7D:10:00:10"));
		// 1.5 s for the connection before the caller starts a workout.
		run(1500);
		return bike;
	}

	private String getString(int id) {
		return app.getString(id);
	}

	/** The result screen shows the workout's time and the stand-in lists it among the member's workouts on that machine. */
	private Activity resultUploaded(Class<? extends Activity> screen, Intent intent, int mpApp) throws Exception {
		Activity result = open(screen, intent);
		assertEquals(intent.getStringExtra("TimeNumber"), text(result, R.id.textView459));
		// TimeNumber is mm:ss, so "01:05" gives 1 * 60 + 5 = 65 seconds. The history page shows
		// that number in a cell of its own, which the check below matches.
		int seconds = Integer.parseInt(intent.getStringExtra("TimeNumber").substring(0, 2)) * 60
				+ Integer.parseInt(intent.getStringExtra("TimeNumber").substring(3));
		waitFor(() -> history(mpApp).contains("</td><td>" + seconds + "</td>"));
		return result;
	}

	/** The member's workouts on one kind of machine, as the history page lists them. */
	private String history(int mpApp) {
		try {
			// A GET, since no form is given.
			return request("https://www.fitness-portal.example/00APP/mobile/history_new.asp?Email=" + mail + "&mpApp=" + mpApp, null);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Simulated time for the machines, with real time for the screens' timers and uploads. */
	static void run(long ms) {
		// Each 250 ms step sleeps 50 ms for real so other threads can progress, then advances the
		// main looper by 250 ms. run(2000) is 8 steps: 400 ms real and 2 s simulated. A length
		// that is not a multiple of 250 rounds up to the next whole step.
		for (long t = 0; t < ms; t += 250) {
			sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
		}
	}

	static void waitFor(BooleanSupplier condition) {
		// At most 300 polls, each 50 ms real and 200 ms of looper time: about 15 s real and 60 s
		// simulated before the final assertion fails.
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
			sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		}
		assertTrue(condition.getAsBoolean());
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// Turns the interruption into an unchecked failure, so helpers used inside lambdas
			// need no throws clause.
			throw new IllegalStateException(e);
		}
	}

	static String text(Activity a, int id) {
		// The cast fails for a view that is not a TextView, and the id must exist on that screen.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void click(Activity a, int id) {
		// performClick returns false when no click listener is set, so a dead control fails the
		// test. The looper is then idled to run what the click posted.
		assertTrue(a.findViewById(id).performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger's press and release on the view. */
	static void press(Activity a, int id) {
		View v = a.findViewById(id);
		// Both events share the down time, the release comes 50 ms later, and both are at (5, 5)
		// inside the view.
		long now = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** GET, or POST of a form when one is given. */
	static String request(String url, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		if (form != null) {
			// Writing a body makes HttpURLConnection send a POST instead of a GET.
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(form.getBytes(StandardCharsets.UTF_8));
			}
		}
		// Any status other than 200 fails the test before the body is read.
		assertEquals(200, c.getResponseCode());
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
