package quaveza.giant.com.joroto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static quaveza.giant.com.joroto.AccountScreensTest.waitUntil;

import android.Manifest;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import quaveza.giant.com.joroto.BThrc.DeviceScanActivity;
import standin.server.ServerStandIn;

/**
 * Log in and register (A1, A2, A3, A4), the settings (S1), the gear ratio (S2) and a push message
 * (S4): the screens that compile once MainActivity does.
 */
@RunWith(ApacheHttpFromClasspathRunner.class)
public class LoginAndSettingsScreensTest {

	private Application context;
	private SharedPreferences settings;

	@BeforeClass
	public static void startServer() {
		ServerStandIn.startAll();
	}

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		shadowOf(context).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		settings = context.getSharedPreferences("Fit_HI_WAY", Context.MODE_PRIVATE);
		settings.edit().putBoolean("loginflag", false).commit();
	}

	private static void fill(android.app.Activity a, String user, String password) {
		((EditText) a.findViewById(R.id.et1)).setText(user);
		((EditText) a.findViewById(R.id.et2)).setText("example.com");
		((EditText) a.findViewById(R.id.et3)).setText(password);
	}

	@Test
	public void registerThenLogInWithTheSameAccountAndAWrongPasswordRefused() {
		String user = "bob" + System.nanoTime();
		Activity_registered r = Robolectric.buildActivity(Activity_registered.class).setup().get();
		fill(r, user, "pw1");
		((EditText) r.findViewById(R.id.et4)).setText("pw1");
		r.findViewById(R.id.btn1).performClick();
		waitUntil(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(r.isFinishing());

		Activity_login login = Robolectric.buildActivity(Activity_login.class).setup().get();
		fill(login, user, "wrong");
		login.findViewById(R.id.button1).performClick();
		waitUntil(() -> login.getString(R.string.toast_txt13).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(settings.getBoolean("loginflag", false));

		fill(login, user, "pw1");
		login.findViewById(R.id.button1).performClick();
		waitUntil(login::isFinishing);
		assertTrue(settings.getBoolean("loginflag", false));
		assertEquals(user + "@example.com", settings.getString("acc_str", ""));
		assertFalse(settings.getString("loginKey", "").isEmpty());
	}

	@Test
	public void registrationNeedsTheSamePasswordTwice() {
		Activity_registered r = Robolectric.buildActivity(Activity_registered.class).setup().get();
		fill(r, "carl", "pw1");
		((EditText) r.findViewById(R.id.et4)).setText("pw2");
		r.findViewById(R.id.btn1).performClick();
		assertEquals(r.getString(R.string.toast_txt13), ShadowToast.getTextOfLatestToast());
		assertEquals("", ((EditText) r.findViewById(R.id.et3)).getText().toString());
	}

	@Test
	public void socialSignInWithoutTheirAppsSignsNobodyIn() {
		Activity_login login = Robolectric.buildActivity(Activity_login.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		login.facebookLoginBtnPressed(null); // the buttons' android:onClick
		login.googleLoginBtnPressed(null);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(settings.getBoolean("loginflag", false));
		assertFalse(login.isFinishing());

		login.wechatLoginBtnPressed(null); // no WeChat app: its web site opens
		Intent web = shadowOf(login).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("https://www.wechat.com", web.getDataString());
	}

	@Test
	public void gearRatioIsKeptOnlyBetweenOneAndTwelve() {
		MainActivity.metertype = 0;
		settings.edit().putFloat("gearRatioNum", 1.0f).commit();
		Activity_GearRation a = Robolectric.buildActivity(Activity_GearRation.class).setup().get();
		View keys = a.getWindow().getDecorView();
		for (String key : new String[]{"200", "1", "3"})
			a.numberButtonPressed(keys.findViewWithTag(key));
		a.doneButtonPressed(null);
		TextView alert = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
		assertEquals(a.getString(R.string.gear_ratio_must_be_between_1_12), alert.getText().toString());
		assertFalse(a.isFinishing());

		for (String key : new String[]{"200", "8", "300", "5"})
			a.numberButtonPressed(keys.findViewWithTag(key));
		assertEquals("8.5", ((TextView) a.findViewById(R.id.gearRationNum)).getText().toString());
		a.doneButtonPressed(null);
		assertEquals(8.5f, settings.getFloat("gearRatioNum", 0), 0.001f);
		assertTrue(a.isFinishing());
	}

	/** Opens the settings in a host with the views that MainActivity gives them. */
	private static AppCompatActivity openSettings() {
		AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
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
		host.getSupportFragmentManager().beginTransaction().add(R.id.id_content_container, new Fragment_systemset()).commitNow();
		return host;
	}

	@Test
	public void settingsStoreTheStrapSwitchAtOnceAndKeepThreeShortcutsAtMost() {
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
		assertEquals("error", settings.getString("SETTING_DEVICEADDRESS", ""));
		assertEquals(3, settings.getInt("number", 0));
		host.findViewById(R.id.textView376).performClick(); // a fourth shortcut
		assertEquals(host.getString(R.string.toast_txt11), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void afterALogInInTheUsAShortcutCanBeTurnedOn() throws Exception {
		Locale.setDefault(Locale.US);
		String user = "gil" + System.nanoTime();
		AccountScreensTest.signIn(settings, user + "@example.com"); // registers the member
		settings.edit().putBoolean("loginflag", false).commit();
		Activity_login login = Robolectric.buildActivity(Activity_login.class).setup().get();
		fill(login, user, "pw1");
		login.findViewById(R.id.button1).performClick();
		waitUntil(login::isFinishing);

		AppCompatActivity host = openSettings();
		host.findViewById(R.id.textView376).performClick();
		assertFalse(ShadowToast.showedToast(host.getString(R.string.toast_txt11)));
	}

	@Test
	public void pushMessageOpensItsPage() {
		settings.edit().putInt("view_notifi", 0).commit();
		String message = "{\"Type\":\"0\",\"Title\":\"Ride\",\"Url\":\"https://www.fitness-portal.example/news.asp?NwID=1\","
				+ "\"BigImage\":\"\",\"Content\":\"Spring riding challenge\",\"Subject\":\"News\"}";
		Robolectric.buildIntentService(GcmIntentService.class, new Intent().putExtra("message", message)).handleIntent();
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent open = shadowOf(shadowOf(nm).getNotification(GcmIntentService.NOTIFICATION_ID).contentIntent).getSavedIntent();
		assertEquals(MotionPlanningActivity.class.getName(), open.getComponent().getClassName());

		MotionPlanningActivity page = Robolectric.buildActivity(MotionPlanningActivity.class, open).setup().get();
		assertEquals("Ride", ((TextView) page.findViewById(R.id.textView1)).getText().toString());
		assertEquals("https://www.fitness-portal.example/news.asp?NwID=1", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());

		nm.cancelAll();
		settings.edit().putInt("view_notifi", 1).commit(); // notifications off in the settings
		Robolectric.buildIntentService(GcmIntentService.class, new Intent().putExtra("message", message)).handleIntent();
		assertNull(shadowOf(nm).getNotification(GcmIntentService.NOTIFICATION_ID));
	}
}
