/*
 * Runs the account screens in Robolectric against the servers that ServerStandIn.startAll brings
 * up once for the class. The tests share the app's Fit_HI_WAY preferences to set and check sign-in
 * state. The screens do their HTTP work in the background and post the results to the main looper.
 * So each test clicks and then calls waitUntil, which idles the looper and sleeps in 20 ms steps
 * until a condition holds or 10 seconds pass. The profile tests first call signIn, which registers
 * an address made unique with System.nanoTime and stores the login values the screens read.
 */
package quaveza.giant.com.joroto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import quaveza.giant.com.joroto.wxapi.WXEntryActivity;
import standin.server.ServerStandIn;

/**
 * The account screens against the server stand-in: forgotten password (A5), WeChat sign-in (A3),
 * a Facebook token (A2, through Session) and the member profile (A7).
 */
@RunWith(ApacheHttpFromClasspathRunner.class)
public class AccountScreensTest {

	private Context context;
	/**
	 * This is the app's own preference file, so the values written here are the ones the screens
	 * read.
	 */
	private SharedPreferences settings;

	@BeforeClass
	public static void startServer() {
		// The servers are started once for all the tests; each test keeps its data apart by using
		// an address or token made unique with nanoTime.
		ServerStandIn.startAll();
	}

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		settings = context.getSharedPreferences("Fit_HI_WAY", Context.MODE_PRIVATE);
	}

	@Test
	public void forgottenPasswordOfAnUnknownAddressIsRefusedWithTheServersMessage() {
		// The name gets a nanoTime suffix, so the server does not know the address no matter what
		// earlier runs registered.
		Activity_forgetpassword a = Robolectric.buildActivity(Activity_forgetpassword.class).setup().get();
		((EditText) a.findViewById(R.id.et1)).setText("nobody" + System.nanoTime());
		((EditText) a.findViewById(R.id.et2)).setText("example.com");
		a.findViewById(R.id.btn1).performClick();
		// The progress dialog shown during the request is replaced by an alert carrying the
		// answer, so waiting for a non-progress dialog means waiting for the server.
		waitUntil(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertFalse(shadowOf(dialog).getMessage().toString().isEmpty());
		// A refusal keeps the screen open.
		assertFalse(a.isFinishing());
	}

	@Test
	public void forgottenPasswordNeedsAnAddress() {
		Activity_forgetpassword a = Robolectric.buildActivity(Activity_forgetpassword.class).setup().get();
		// With the fields empty, the check fails before any request is made, so the toast is there
		// at once without waiting.
		a.findViewById(R.id.btn1).performClick();
		assertEquals(a.getString(R.string.toast_txt10), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void weChatCodeTheServerDoesNotKnowSignsNobodyIn() {
		// Cleared first, so a sign-in left by an earlier test cannot make the final check pass.
		settings.edit().putBoolean("loginflag", false).commit();
		// The extras copy a WeChat auth answer: command type 1, error code 0 and a code the server
		// has never issued.
		Intent answer = new Intent(context, WXEntryActivity.class)
				.putExtra("_wxapi_command_type", 1).putExtra("_wxapi_baseresp_errcode", 0)
				.putExtra("_wxapi_sendauth_resp_token", "code-" + System.nanoTime());
		WXEntryActivity a = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
		// The activity finishes once the server's answer has been handled.
		waitUntil(a::isFinishing);
		assertFalse(settings.getBoolean("loginflag", false));
	}

	@Test
	public void weChatSignInCancelledClosesAtOnce() {
		Intent answer = new Intent(context, WXEntryActivity.class)
				.putExtra("_wxapi_command_type", 1).putExtra("_wxapi_baseresp_errcode", -2);
		// Error code -2 makes the activity finish inside setup, so no waiting is needed.
		assertTrue(Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get().isFinishing());
	}

	@Test
	public void facebookTokenTheServerDoesNotKnowIsRefused() {
		// A one-element array lets the anonymous callback pass its result out to the test.
		final JSONObject[] reply = new JSONObject[1];
		Session.sharedSession(context).tryFacebookLogin("4711", "no-such-token", new Session.ResponseCallback() {
			@Override
			public void call(Session session, JSONObject response) {
				reply[0] = response;
			}
		});
		waitUntil(() -> reply[0] != null);
		// optBoolean defaults to true here, so a reply that has no success field also fails the
		// check.
		assertFalse(reply[0].optBoolean("success", true));
		assertFalse(reply[0].optString("message").isEmpty());
	}

	@Test
	public void profileIsSavedAndReadBack() throws Exception {
		signIn(settings, "ann" + System.nanoTime() + "@example.com");
		settings.edit().putInt("view_km", 0).commit();
		Activity_membership a = Robolectric.buildActivity(Activity_membership.class).setup().get();
		EditText name = a.findViewById(R.id.textView283), height = a.findViewById(R.id.textView289), bmi = a.findViewById(R.id.textView288);
		TextView gender = a.findViewById(R.id.textView279);
		// The height field being filled marks the end of the first profile load.
		waitUntil(() -> height.getText().length() > 0); // a new member: the defaults of the form
		assertFalse(name.isEnabled());

		// The Button click switches the form into editing and enables its fields.
		a.findViewById(R.id.Button).performClick();
		assertTrue(name.isEnabled());
		name.setText("Ann");
		height.performClick();
		a.findViewById(R.id.textView291).performClick();
		a.findViewById(R.id.button001).performClick(); // the pickers' start values: 160 cm, 60 kg
		a.findViewById(R.id.international).performClick();
		assertEquals(a.getString(R.string.membershipGenderM), gender.getText().toString());
		// button21 saves the form; the name shows up in the preferences once the server has
		// accepted it.
		a.findViewById(R.id.button21).performClick();
		waitUntil(() -> "Ann".equals(settings.getString("name", "")));

		// read back: edit, then cancel reloads the profile from the server (until the update is in)
		for (int i = 0; i < 50; i++) {
			// The fields are cleared first, so a refill by the reload can be seen.
			name.setText("");
			height.setText("");
			a.findViewById(R.id.Button).performClick();
			// Cancelling the edit reloads the profile from the server.
			a.findViewById(R.id.button22).performClick();
			waitUntil(() -> height.getText().length() > 0);
			// Up to 50 rounds allow for the server still returning the old profile for a while.
			if ("Ann".equals(name.getText().toString()))
				break;
		}
		assertEquals("Ann", name.getText().toString());
		assertEquals("160", height.getText().toString());
		assertEquals(a.getString(R.string.membershipGenderM), gender.getText().toString());
		// 10000 * 60 / (160 * 160) is 23.4375, which formats as "23.4".
		assertEquals(String.format("%.1f", 10000 * 60f / (160f * 160f)), bmi.getText().toString());
		// After cancelling, the form is read-only again.
		assertFalse(name.isEnabled());
	}

	@Test
	public void aSavedProfileOpensAgainAsSaved() throws Exception {
		signIn(settings, "eve" + System.nanoTime() + "@example.com");
		Activity_membership a = Robolectric.buildActivity(Activity_membership.class).setup().get();
		EditText name = a.findViewById(R.id.textView283), loaded = a.findViewById(R.id.textView289);
		waitUntil(() -> loaded.getText().length() > 0); // the loaded reply is kept
		a.findViewById(R.id.Button).performClick();
		name.setText("Eve");
		a.findViewById(R.id.button21).performClick();
		waitUntil(() -> !settings.contains("A" + settings.getString("id", ""))); // the save is answered

		// A second activity loads the profile anew, so it shows Eve only if the server kept the
		// save.
		Activity_membership again = Robolectric.buildActivity(Activity_membership.class).setup().get();
		EditText shown = again.findViewById(R.id.textView283), height = again.findViewById(R.id.textView289);
		waitUntil(() -> height.getText().length() > 0);
		assertEquals("Eve", shown.getText().toString());
	}

	@Test
	public void aProfileUpdateTheServerRefusesIsNotKeptAsSaved() throws Exception {
		signIn(settings, "kim" + System.nanoTime() + "@example.com");
		Activity_membership a = Robolectric.buildActivity(Activity_membership.class).setup().get();
		EditText name = a.findViewById(R.id.textView283), loaded = a.findViewById(R.id.textView289);
		waitUntil(() -> loaded.getText().length() > 0);
		a.findViewById(R.id.Button).performClick();
		name.setText("Kim");
		// Replacing the stored loginKey makes the update go out with a key the server did not
		// issue.
		settings.edit().putString("loginKey", "signed-in-elsewhere").commit();
		a.findViewById(R.id.button21).performClick();
		waitUntil(() -> ShadowToast.showedToast(a.getString(R.string.toast_txt6)));
		// The refused name must not reach the preferences.
		assertEquals("", settings.getString("name", ""));
	}

	@Test
	public void pickingTheHeightAloneKeepsTheWeight() throws Exception {
		signIn(settings, "fay" + System.nanoTime() + "@example.com");
		settings.edit().putInt("view_km", 0).commit();
		Activity_membership a = Robolectric.buildActivity(Activity_membership.class).setup().get();
		EditText height = a.findViewById(R.id.textView289), weight = a.findViewById(R.id.textView291), bmi = a.findViewById(R.id.textView288);
		waitUntil(() -> height.getText().length() > 0); // a new member: 180 cm, 70 kg
		a.findViewById(R.id.Button).performClick();
		height.performClick();
		NumberPicker nb8 = a.findViewById(R.id.nb8);
		// Calling the listener directly acts like scrolling nb8 from 60 to 75, which the screen
		// turns into a height of 1|75, that is 175.
		shadowOf(nb8).getOnValueChangeListener().onValueChange(nb8, 60, 75); // 1|75
		a.findViewById(R.id.button001).performClick();
		assertEquals("175", height.getText().toString());
		// The weight is left alone, so the default of 70 kg stays.
		assertEquals("70", weight.getText().toString());
		// 10000 * 70 / (175 * 175) is about 22.857, which formats as "22.9".
		assertEquals(String.format("%.1f", 10000 * 70f / (175f * 175f)), bmi.getText().toString());
	}

	@Test
	public void aPickedHeightStaysWhenThePickerIsOpenedAgain() throws Exception {
		signIn(settings, "gil" + System.nanoTime() + "@example.com");
		settings.edit().putInt("view_km", 0).commit();
		Activity_membership a = Robolectric.buildActivity(Activity_membership.class).setup().get();
		EditText height = a.findViewById(R.id.textView289);
		waitUntil(() -> height.getText().length() > 0);
		a.findViewById(R.id.Button).performClick();
		height.performClick();
		NumberPicker nb8 = a.findViewById(R.id.nb8);
		// The listener call alone does not move the picker, so setValue keeps the shown value in
		// step for when the picker opens again.
		nb8.setValue(5);
		shadowOf(nb8).getOnValueChangeListener().onValueChange(nb8, 60, 5); // 1|05
		a.findViewById(R.id.button001).performClick();
		assertEquals("105", height.getText().toString());
		// Confirming again without any change must keep 105 rather than fall back to a default.
		height.performClick(); // the pickers still show 1|05
		a.findViewById(R.id.button001).performClick();
		assertEquals("105", height.getText().toString());
	}

	/** Registers a member and signs in as the login screen does, storing what it stores. */
	static void signIn(SharedPreferences settings, String email) throws Exception {
		// Registration comes first; its params value is a JSON object, URL-encoded into the form
		// body.
		JSONObject made = new JSONObject(post("http://fitness-service.example/service/svs", "action=login&method=singup&params="
				+ URLEncoder.encode(new JSONObject().put("email", email).put("pswd", "pw1").toString(), "UTF-8")));
		// Stops the test early if the registration is not accepted.
		assertTrue(made.getBoolean("success"));
		// The login reply's result object supplies the id and loginKey that later requests use.
		JSONObject result = new JSONObject(post("https://portal.example/app/svs",
				"action=login&method=login&pswd=pw1&email=" + URLEncoder.encode(email, "UTF-8"))).getJSONObject("result");
		// commit writes synchronously, so the activity built next already sees these values.
		settings.edit().putBoolean("loginflag", true).putString("id", result.getString("id"))
				.putString("email", email).putString("acc_str", email).putString("loginKey", result.getString("loginKey")).commit();
	}

	static String post(String url, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// setDoOutput makes HttpURLConnection send a POST that carries the form body.
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		// getInputStream throws for an HTTP error status, so a failed call ends the test with an
		// exception.
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Runs the main looper until the condition holds (background tasks post their results to it). */
	static void waitUntil(BooleanSupplier condition) {
		// The deadline is checked before each step, so an answer that never comes becomes a
		// failure.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail("timed out");
			idle(20);
		}
	}

	static void idle(long millis) {
		// Moves the looper clock forward, so the results that background tasks posted get run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		try {
			// The real sleep gives background threads time to work, since idleFor only advances
			// the simulated clock.
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// Rethrown unchecked, so idle needs no throws clause.
			throw new RuntimeException(e);
		}
	}
}
