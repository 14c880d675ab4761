/*
 * Exercises log-in, registration, social sign-in, the settings fragment, the gear-ratio keypad and
 * push messages under Robolectric, against the servers started once for the class. Each test
 * resets loginflag in the shared "Fit_HI_WAY" preferences and checks outcomes through those
 * preferences, toasts, dialogs and the next started activity. Server answers arrive
 * asynchronously, so the tests poll with AccountScreensTest's waitUntil. Account names carry a
 * nanoTime suffix so that each one is new on the shared server. The settings tests set the default
 * locale before they open the fragment.
 */
package quaveza.giant.com.joroto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static quaveza.giant.com.joroto.AccountScreensTest.waitUntil;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.facebook.login.LoginManager;
import com.google.android.gms.common.api.GoogleApiClient;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.net.URLEncoder;
import java.util.Locale;

import quaveza.giant.com.joroto.BThrc.DeviceScanActivity;
import quaveza.giant.com.joroto.wxapi.WXEntryActivity;
import standin.server.PushService;
import standin.server.ServerStandIn;

/**
 * Log in and register (A1, A2, A3, A4), the settings (S1), the gear ratio (S2) and a push message
 * (S4): the screens that compile once MainActivity does.
 */
@RunWith(ApacheHttpFromClasspathRunner.class)
public class LoginAndSettingsScreensTest {

	private Application context;
	private SharedPreferences settings;

	/**
	 * Started once for the whole class, because the registration, log-in and push tests all call
	 * the servers.
	 */
	@BeforeClass
	public static void startServer() {
		ServerStandIn.startAll();
	}

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		// The phone-state permission is granted before any screen is built.
		shadowOf(context).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		settings = context.getSharedPreferences("Fit_HI_WAY", Context.MODE_PRIVATE);
		// Only loginflag is reset, not the whole file; each test then asserts on loginflag after
		// it acts.
		settings.edit().putBoolean("loginflag", false).commit();
	}

	private static void fill(android.app.Activity a, String user, String password) {
		((EditText) a.findViewById(R.id.et1)).setText(user);
		((EditText) a.findViewById(R.id.et2)).setText("example.com");
		((EditText) a.findViewById(R.id.et3)).setText(password);
	}

	@Test
	public void registerThenLogInWithTheSameAccountAndAWrongPasswordRefused() {
		// The nanoTime suffix keeps the account new on a server that stays up across all tests of
		// the class.
		String user = "bob" + System.nanoTime();
		Activity_registered r = Robolectric.buildActivity(Activity_registered.class).setup().get();
		fill(r, user, "pw1");
		((EditText) r.findViewById(R.id.et4)).setText("pw1");
		r.findViewById(R.id.btn1).performClick();
		// Waits until the latest dialog is no longer the progress dialog, meaning the server's
		// answer has replaced it. Its neutral button then closes the registration screen.
		waitUntil(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		// Idling the looper lets the screen's finish run before isFinishing is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(r.isFinishing());

		Activity_login login = Robolectric.buildActivity(Activity_login.class).setup().get();
		fill(login, user, "wrong");
		login.findViewById(R.id.button1).performClick();
		// A wrong password gives the toast_txt13 message and leaves loginflag false.
		waitUntil(() -> login.getString(R.string.toast_txt13).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(settings.getBoolean("loginflag", false));

		fill(login, user, "pw1");
		login.findViewById(R.id.button1).performClick();
		waitUntil(login::isFinishing);
		assertTrue(settings.getBoolean("loginflag", false));
		// On success the stored account is the user with the domain from et2, and a non-empty
		// loginKey is kept.
		assertEquals(user + "@example.com", settings.getString("acc_str", ""));
		assertFalse(settings.getString("loginKey", "").isEmpty());
	}

	@Test
	public void registrationNeedsTheSamePasswordTwice() {
		Activity_registered r = Robolectric.buildActivity(Activity_registered.class).setup().get();
		fill(r, "carl", "pw1");
		((EditText) r.findViewById(R.id.et4)).setText("pw2");
		r.findViewById(R.id.btn1).performClick();
		// The mismatch is caught on the device: the toast is checked at once, with no wait for a
		// server, and the first password field is emptied.
		assertEquals(r.getString(R.string.toast_txt13), ShadowToast.getTextOfLatestToast());
		assertEquals("", ((EditText) r.findViewById(R.id.et3)).getText().toString());
	}

	@Test
	public void facebookSignsItsUserIn() {
		Activity_login login = Robolectric.buildActivity(Activity_login.class).setup().get();
		login.facebookLoginBtnPressed(null); // the buttons' android:onClick
		waitUntil(login::isFinishing);
		assertSignedIn(LoginManager.user);
	}

	@Test
	public void googleSignsInTheAccountPickedForTheApp() {
		Activity_login login = Robolectric.buildActivity(Activity_login.class).setup().get();
		// The main looper is idled before and after the press so that the Google client's queued
		// work runs.
		shadowOf(Looper.getMainLooper()).idle();
		login.googleLoginBtnPressed(null);
		shadowOf(Looper.getMainLooper()).idle();
		// The account picker is started for a result, and handing RESULT_OK back to the screen
		// continues the sign-in.
		Intent picker = shadowOf(login).getNextStartedActivityForResult().intent;
		shadowOf(login).receiveResult(picker, Activity.RESULT_OK, null); // the user picks the account and agrees
		waitUntil(login::isFinishing);
		assertSignedIn(GoogleApiClient.account);
	}

	@Test
	public void weChatSignsItsUserIn() {
		// The controller is kept so the log-in screen can be paused and resumed around WeChat's
		// answer.
		ActivityController<Activity_login> login = Robolectric.buildActivity(Activity_login.class).setup();
		login.get().wechatLoginBtnPressed(null);
		waitUntil(() -> shadowOf(login.get()).peekNextStartedActivity() != null);
		login.pause(); // WeChat opens the app's WXEntryActivity with its answer
		// The answer screen is built from the intent that the log-in screen started.
		WXEntryActivity answer = Robolectric.buildActivity(WXEntryActivity.class, shadowOf(login.get()).getNextStartedActivity()).setup().get();
		waitUntil(answer::isFinishing);
		login.resume();
		// The log-in screen is expected to be finishing once it resumes after the answer screen
		// has finished.
		assertTrue(login.get().isFinishing());
		assertSignedIn(WXAPIFactory.user);
	}

	/** The account prefs that the e-mail login writes, and the home screen's drawer offering to log out. */
	private void assertSignedIn(String email) {
		assertTrue(settings.getBoolean("loginflag", false));
		assertEquals(email, settings.getString("email", ""));
		assertEquals(email, settings.getString("acc_str", ""));
		assertFalse(settings.getString("id", "").isEmpty());
		assertFalse(settings.getString("loginKey", "").isEmpty());
		// The host is started before MainActivity is built; the drawer button must then read
		// menu_txt12 for a signed-in member.
		AppHost.start();
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(home.getString(R.string.menu_txt12), ((Button) home.findViewById(R.id.button)).getText().toString());
	}

	@Test
	public void gearRatioIsKeptOnlyBetweenOneAndTwelve() {
		MainActivity.metertype = 0;
		// The ratio starts at 1.0.
		settings.edit().putFloat("gearRatioNum", 1.0f).commit();
		Activity_GearRation a = Robolectric.buildActivity(Activity_GearRation.class).setup().get();
		View keys = a.getWindow().getDecorView();
		// Keys are found by their tag strings. The sequence 200, 1, 3 gives a value outside 1 to
		// 12, while 200, 8, 300, 5 shows 8.5.
		for (String key : new String[]{"200", "1", "3"})
			a.numberButtonPressed(keys.findViewWithTag(key));
		a.doneButtonPressed(null);
		TextView alert = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
		// The refusal is an alert dialog whose message states the 1 to 12 rule, and the screen
		// stays open.
		assertEquals(a.getString(R.string.gear_ratio_must_be_between_1_12), alert.getText().toString());
		assertFalse(a.isFinishing());

		for (String key : new String[]{"200", "8", "300", "5"})
			a.numberButtonPressed(keys.findViewWithTag(key));
		assertEquals("8.5", ((TextView) a.findViewById(R.id.gearRationNum)).getText().toString());
		a.doneButtonPressed(null);
		// Only the accepted 8.5 is written to gearRatioNum, and the screen then finishes.
		assertEquals(8.5f, settings.getFloat("gearRatioNum", 0), 0.001f);
		assertTrue(a.isFinishing());
	}

	/** Opens the settings in a host with the views that MainActivity gives them. */
	private static AppCompatActivity openSettings() {
		AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
		// The fragment is hosted in a toolbar holding the maintitle text plus an
		// id_content_container frame, so that the title check can find its view.
		LinearLayout root = new LinearLayout(host);
		root.setOrientation(LinearLayout.VERTICAL);
		Toolbar toolbar = new Toolbar(host);
		toolbar.setId(R.id.toolbar);
		TextView title = new TextView(host);
		title.setId(R.id.maintitle);
		toolbar.addView(title);
		root.addView(toolbar);
		FrameLayout content = new FrameLayout(host);
		content.setId(R.id.id_content_container);
		root.addView(content);
		host.setContentView(root);
		// commitNow attaches the fragment synchronously, so its views can be found through the
		// host as soon as this method returns.
		host.getSupportFragmentManager().beginTransaction().add(R.id.id_content_container, new Fragment_systemset()).commitNow();
		return host;
	}

	@Test
	public void settingsStoreTheStrapSwitchAtOnceAndKeepThreeShortcutsAtMost() {
		// The UK locale is set before the settings open; the US test below sets Locale.US instead.
		Locale.setDefault(Locale.UK);
		AppCompatActivity host = openSettings();
		TextView title = host.findViewById(R.id.maintitle);
		assertEquals(host.getString(R.string.title_txt4), title.getText().toString());

		host.findViewById(R.id.re4_0).performClick(); // the heart-rate strap on: stored at once, the scan opens
		assertEquals(1, settings.getInt("view_btHrc", 0));
		assertTrue(settings.getBoolean("isHRCBt", false));
		assertEquals(DeviceScanActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

		host.findViewById(R.id.Button2).performClick(); // defaults: strap off, race and map shortcuts on
		assertEquals(0, settings.getInt("view_btHrc", 1));
		// The defaults store "error" as the strap address and a shortcut count of 3.
		assertEquals("error", settings.getString("SETTING_DEVICEADDRESS", ""));
		assertEquals(3, settings.getInt("number", 0));
		host.findViewById(R.id.textView376).performClick(); // a fourth shortcut
		// With three shortcuts already on, a fourth is refused with toast_txt11.
		assertEquals(host.getString(R.string.toast_txt11), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void afterALogInInTheUsAShortcutCanBeTurnedOn() throws Exception {
		Locale.setDefault(Locale.US);
		String user = "gil" + System.nanoTime();
		// signIn creates the member; clearing loginflag afterwards makes the log-in screen do the
		// actual log-in with pw1.
		AccountScreensTest.signIn(settings, user + "@example.com"); // registers the member
		settings.edit().putBoolean("loginflag", false).commit();
		Activity_login login = Robolectric.buildActivity(Activity_login.class).setup().get();
		fill(login, user, "pw1");
		login.findViewById(R.id.button1).performClick();
		waitUntil(login::isFinishing);

		AppCompatActivity host = openSettings();
		host.findViewById(R.id.textView376).performClick();
		// After this log-in under Locale.US, turning a shortcut on shows no toast_txt11 refusal.
		assertFalse(ShadowToast.showedToast(host.getString(R.string.toast_txt11)));
	}

	@Test
	public void pushMessageToTheLoggedInAppOpensItsPageUnlessSwitchedOffInTheSettings() throws Exception {
		// A fresh app process and a started host are prepared before MainActivity is built.
		AppHost.newProcess();
		AppHost.start();
		context.getSharedPreferences("AAA", Context.MODE_PRIVATE).edit().putBoolean("settings", true).commit(); // no machine picker
		String user = "push" + System.nanoTime();
		// The account is created by posting the sign-up action straight to the service, with the
		// e-mail and password as URL-encoded JSON in params.
		AccountScreensTest.post("http://fitness-service.example/service/svs", "action=login&method=singup&params="
				+ URLEncoder.encode("{\"email\":\"" + user + "@example.com\",\"pswd\":\"pw1\"}", "UTF-8"));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.button).performClick(); // the drawer's log-in button
		// The drawer's log-in button starts Activity_login, which is built here from that intent.
		Activity_login login = Robolectric.buildActivity(Activity_login.class, shadowOf(main).getNextStartedActivity()).setup().get();
		fill(login, user, "pw1");
		login.findViewById(R.id.button1).performClick();
		waitUntil(login::isFinishing);

		// The page that opens is checked against the message's Title and Url.
		String message = "{\"Type\":\"0\",\"Title\":\"Ride\",\"Url\":\"https://www.fitness-portal.example/news.asp?NwID=1\","
				+ "\"BigImage\":\"\",\"Content\":\"Spring riding challenge\",\"Subject\":\"News\"}";
		// The message is addressed to the token_DeviceID held in the preferences after the log-in.
		assertTrue(PushService.send(settings.getString("token_DeviceID", ""), message));
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification's content intent is a PendingIntent; its saved intent tells which page
		// a tap would open.
		Intent open = shadowOf(shadowOf(nm).getNotification(GcmIntentService.NOTIFICATION_ID).contentIntent).getSavedIntent();
		assertEquals(MotionPlanningActivity.class.getName(), open.getComponent().getClassName());
		MotionPlanningActivity page = Robolectric.buildActivity(MotionPlanningActivity.class, open).setup().get();
		assertEquals("Ride", ((TextView) page.findViewById(R.id.textView1)).getText().toString());
		assertEquals("https://www.fitness-portal.example/news.asp?NwID=1", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());

		// Notifications are cleared so that the final null check can only pass if the second
		// message posted none.
		nm.cancelAll();
		main.findViewById(R.id.button7).performClick(); // the settings: push off, saved
		// The looper is idled after opening the settings so that their views exist before re1_0 is
		// switched and Button1 saves.
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.re1_0).performClick();
		main.findViewById(R.id.Button1).performClick();
		assertTrue(PushService.send(settings.getString("token_DeviceID", ""), message));
		// The send still succeeds, but with push switched off no notification is posted.
		assertNull(shadowOf(nm).getNotification(GcmIntentService.NOTIFICATION_ID));
	}
}
