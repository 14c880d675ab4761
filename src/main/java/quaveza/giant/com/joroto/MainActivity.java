/*
 * Main screen of the app: a navigation drawer whose header buttons open training modes, map
 * routes, member pages and settings, over a content container whose fragments are swapped by
 * hiding one and showing or adding another. onCreate stops leftover Bluetooth services, starts
 * LeService, checks once a day for a newer app version, wires every header button and registers a
 * Bluetooth broadcast receiver. onResume binds to LeService, enables or greys buttons from the
 * saved login flag, picks visible buttons from the static metertype and zeroes the ADSportData
 * counters. State is shared with other screens through the "Fit_HI_WAY" preferences and public
 * static fields such as metertype, mTempFragment, gohomeflag, NextBtHRC, isMotion and isMotion02.
 * When the watched Bluetooth link drops or the adapter turns off, a dialog appears whose button
 * stops services and relaunches the app.
 */
package quaveza.giant.com.joroto;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import quaveza.giant.com.joroto.BTSearch.ActivityFunctionPicker;
import quaveza.giant.com.joroto.BThrc.DeviceScanActivity;
import quaveza.giant.com.joroto.Exit.ExitActivity;
import quaveza.giant.com.joroto.Intermittent.Activity_Intermittent_home;
import quaveza.giant.com.joroto.baidu.ADGymCenterBaiduMapActivityAIRBIKEF;
import quaveza.giant.com.joroto.baidu.ADGymCenterBaiduMapActivityF;
import quaveza.giant.com.joroto.baidu.ADGymCenterBaiduMapActivityFStepper;
import quaveza.giant.com.joroto.baidu.ADGymCenterBaiduMapActivityFiRower;
import quaveza.giant.com.joroto.baidu.ADGymCenterBaiduMapActivityIBF;
import quaveza.giant.com.joroto.baidu.ADGymCenterBaiduMapActivityIRF;
import quaveza.giant.com.joroto.extble.MerchandiseActivity;
import quaveza.giant.com.joroto.iRunningprogram.ADProgramSelectionActivity;
import quaveza.giant.com.joroto.iRunningprogram.ADProgramTrainingActivity;
import quaveza.giant.com.joroto.iconsolehrc.ADHRCSettingActivity;
import quaveza.giant.com.joroto.iconsoleprogram.ADSelectProgram;
import quaveza.giant.com.joroto.iconsolewatt.ADWattSettingActivity;
import quaveza.giant.com.joroto.iroute.ADGymCenterMapActivity;
import quaveza.giant.com.joroto.iroute.ADGymCenterMapActivityAIRBIKE;
import quaveza.giant.com.joroto.iroute.ADGymCenterMapActivityStepper;
import quaveza.giant.com.joroto.iroute.ADGymCenterMapFActivity;
import quaveza.giant.com.joroto.iroute.ADGymCenterMapFActivityAIRBIKE;
import quaveza.giant.com.joroto.iroute.ADGymCenterMapFActivity_Stepper;
import quaveza.giant.com.joroto.iroute.ADGymCenterMapFActivityiRower;

import com.api.ADBluetoothService;
import com.cynovia.cyapi.ADSportData;
import com.google.firebase.iid.FirebaseInstanceId;
import com.issc.Bluebit;
import com.issc.gatt.Gatt;
import com.issc.impl.LeService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the drawer's menu listener and as the orientation sensor listener, so the screen can
 * flip between the two portrait or two landscape directions as the device turns.
 */
public class MainActivity extends AppCompatActivity
		implements NavigationView.OnNavigationItemSelectedListener,
		SensorEventListener {

	/**
	 * Copied from SDK_INT in onCreate; at 18 or above it gates stopping, starting, binding and
	 * unbinding LeService.
	 */
	public static int currentapiVersion;

	//-BlueTooth-//
	private Gatt.Listener mListener;
	/**
	 * Created in onCreate only when the API level is 18 or above; onResume binds LeService with it
	 * and onDestroy unbinds it.
	 */
	public static SrvConnection mConn;


	String token;
	/**
	 * Sent as the mpDeviceID query parameter in the workout history URL built by button5.
	 */
	public static String regid;

	/**
	 * Filled by SrvConnection.onServiceConnected and null until then; onDestroy only removes the
	 * listener when it is set.
	 */
	private LeService mService = null;

	FragmentManager fragmentManager;
	/**
	 * Static holder for the fragment a drawer button last chose; the fragment actually on screen
	 * is tracked separately in mTempFragment.
	 */
	public static Fragment fragment;
	Handler mHandler;

	public static boolean gg = false;
	ProgressDialog mDialog;

	/**
	 * Static device kind that other screens can change; onResume, gotoMAP, gotoFavoriteMAP and
	 * buttonpgmode branch on it. Values 0 to 5 have their own branches, and the default 6 matches
	 * none, so the map methods use their final else branch, or start nothing where no else exists.
	 */
	public static int metertype = 6;

	SharedPreferences settings;
	/**
	 * Cleared on every onResume; while true, ShowMsgDialog builds the disconnect dialog but does
	 * not show it.
	 */
	public static boolean isMotion = false;
	/**
	 * When another screen leaves this true, the next onResume clears it and shows the disconnect
	 * dialog once.
	 */
	public static boolean isMotion02 = false;

	ActionBarDrawerToggle toggle;
	TextView toolbarText;

	ImageView bar_img1;
	ImageView bar_img2;

	Button button;
	Button button2;
	Button button3;
	Button button4;
	Button button5;
	Button button6;
	Button button7;
	Button button8;
	Button button9;
	Button button10;
	Button button11;
	Button button14;
	Button button191;
	Button button24;
	Button button28;

	Button buttonpgmode;
	Button buttonhrtmode;
	Button buttonwattmode;


	/**
	 * Physical screen diagonal in inches, computed in onCreate; a value strictly between 6.5 and
	 * 8.5 turns on immersive mode and the ten-second re-hide loop.
	 */
	double screenInches;
	
	SensorManager sensorManager; 

	// Dims a view while it is pressed
	View.OnTouchListener downtsp = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				v.setAlpha(0.5f);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				v.setAlpha(1.0f);
			} else {
				v.setAlpha(1.0f);
			}
			return false;
		}
	};

	/**
	 * Registers this activity for the first orientation sensor the device reports; with none,
	 * orientation stays as onCreate set it. onResume calls this and onPause unregisters it.
	 */
	protected void SetSensor() { 
		List<Sensor> sensors = sensorManager .getSensorList(Sensor.TYPE_ORIENTATION ); 
		if (sensors .size()> 0) { 
			sensorManager .registerListener( this, sensors .get( 0), SensorManager .SENSOR_DELAY_NORMAL); 
		} 
	}


	@Override
	public void onSensorChanged(SensorEvent event01) {
		float[] values = event01.values;
		if(ADApplication.isTablet(MainActivity.this)){
			if (values[0] > 1.0)
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			else if (values[0] < -1.0)
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}else{
			if (values[1] > 1.0)
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
			else if (values[1] < -1.0)
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}
	
	
	/**
	 * SYSTEM_UI_FLAG_IMMERSIVE without the sticky variant lets the bars stay visible after the
	 * user swipes them in, so the runnable calls this again every ten seconds to hide them.
	 */
	private void hideSystemUI() {
	    // Set the IMMERSIVE flag.
	    // Set the content to appear under the system bars so that the content
	    // doesn't resize when the system bars hide and show.
		getWindow().getDecorView().setSystemUiVisibility(
	            View .SYSTEM_UI_FLAG_LAYOUT_STABLE
	            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
	            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
	            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
	            | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
	            | View.SYSTEM_UI_FLAG_IMMERSIVE);
	}


	@SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	protected void onCreate(Bundle savedInstanceState) {


		super.onCreate(savedInstanceState);

		sensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
		// Both preference values are rewritten on every launch, so the custom title string and the
		// Intermittent_Animation flag start from the same state each time.
		SharedPreferences sp = getSharedPreferences("Fit_HI_WAY", MODE_PRIVATE);
		sp.edit().putString("dfwSubject", getResources().getString(R.string.customTitle)).commit();


		sp.edit().putBoolean("Intermittent_Animation", true).commit();

		Point point = new Point();
		// getRealSize counts the area under the system bars, so the diagonal is for the whole
		// panel. For example, 800 by 1280 pixels at 213 dpi on both axes gives 3.76 and 6.01
		// inches and a diagonal near 7.09, which is in range; 1200 by 1920 at 216 dpi gives about
		// 10.48, which is not.
		getWindowManager().getDefaultDisplay().getRealSize(point);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		double x = Math.pow(point.x / dm.xdpi, 2);
		double y = Math.pow(point.y / dm.ydpi, 2);
		screenInches = Math.sqrt(x+y);

		double zz = screenInches;


		Log.e("inch",""+zz);
		mHandler = new Handler();
		if(screenInches>6.5 && screenInches<8.5) {
			hideSystemUI();
			// Removing any pending copy before posting keeps a single ten-second loop alive.
			mHandler.removeCallbacks(runnable);
			mHandler.postDelayed(runnable, 10000);
		}


		// Sets the starting orientation; the sensor listener registered in onResume later picks
		// the exact direction within this landscape or portrait choice.
		if(ADApplication.isTablet(MainActivity.this)){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
		}else{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}



		currentapiVersion = android.os.Build.VERSION.SDK_INT;

		if(currentapiVersion >= 18) {
			// One Intent is reused for three stops; each setAction replaces the previous action,
			// so the three calls target three separate service actions inside this package.
			Intent intent = new Intent();
			intent.setAction("com.cynovia.cyapi.ADBluetoothService");
			intent.setPackage(getPackageName());
			this.stopService(intent);

			intent.setAction("com.cynovia.cyapi.iRowerADBluetoothService");
			intent.setPackage(getPackageName());
			this.stopService(intent);

			intent.setAction("com.cynovia.cyapi.DEVICETBluetoothService");
			intent.setPackage(getPackageName());
			this.stopService(intent);


			Intent intentc = new Intent();
			intentc.setAction("com.issc.impl.LeService");
			intentc.setPackage(getPackageName());
			this.stopService(intentc);
		}



		if(currentapiVersion >= 18) {
			// The listener and connection objects must exist before onResume binds with mConn,
			// since SrvConnection hands mListener to the service once connected.
			mListener = new GattListener();
			mConn = new SrvConnection();

			//-BlueTooth-//
			Intent i = getIntent();
			// USE_FAKE is passed from the launching intent to LeService unchanged and defaults to
			// false when absent.
			boolean useFake = i.getBooleanExtra("USE_FAKE", false);
			Intent intent = new Intent(this, LeService.class);
			intent.putExtra("USE_FAKE", useFake);
			startService(intent);
		}


		settings = getSharedPreferences("Fit_HI_WAY", MODE_PRIVATE);


		setContentView(R.layout.activity_main);

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
		String day = sdf.format(new Date());
		// Runs the version check at most once per calendar day: today's "yyyy/MM/dd" text is
		// compared with the stored APPupdate value, whose default "5" never equals a date, so a
		// first launch always checks. For example, a stamp of "2020/03/04" only stops further
		// checks on that same date.
		if(!day.equals(settings.getString("APPupdate","5"))) {
			new AsyncTask<Void, Void, String>() {
				@Override
				protected String doInBackground(Void... params) {
					// A non-200 reply leaves the result empty and an exception sets it to "x";
					// neither parses as a JSON array, so onPostExecute skips the prompt in both
					// cases.
					String result1 = "";
					BasicHttpParams httpParameters = new BasicHttpParams();
					HttpConnectionParams.setConnectionTimeout(httpParameters, 15000);
					HttpConnectionParams.setSoTimeout(httpParameters, 15000);
					String targetString = "https://www.fitness-portal.example/00APP/app/app_sys.asp";
					HttpPost httpRequest = new HttpPost(targetString);
					List<NameValuePair> params1 = new ArrayList<>();
					params1.add(new BasicNameValuePair("os", "Android"));
					params1.add(new BasicNameValuePair("AppName", "中國舒體"));
					DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
					try {
						httpRequest.setEntity(new UrlEncodedFormEntity(params1, HTTP.UTF_8));
						HttpResponse httpResponse = httpClient.execute(httpRequest);
						if (httpResponse.getStatusLine().getStatusCode() == 200) {
							result1 = EntityUtils.toString(httpResponse.getEntity());
						}
					} catch (Exception e) {
						result1 = "x";
					} finally {
						// Shutting the connection manager down in finally releases the client's
						// connections whether the post succeeded, failed or threw.
						httpClient.getConnectionManager().shutdown();
					}

					return result1;
				}

				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					try {
						// The reply is expected to be a JSON array whose first object carries
						// success, message and AppVersion; any missing key throws into the empty
						// catch and no prompt appears.
						JSONArray jsonArray = new JSONArray(result);
						JSONObject jsonObject;
						jsonObject = jsonArray.getJSONObject(0);
						boolean b_success = jsonObject.getBoolean("success");
						jsonObject.getString("message");
						if (b_success) {
							String version = "";
							try {
								// The installed version name comes from the package manager; if
								// the lookup fails it stays empty and the comparison below does
								// not get past parsing.
								PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
								version = pInfo.versionName;
							} catch (PackageManager.NameNotFoundException e) {
								e.printStackTrace();
							}

							String jsonVersion = jsonObject.getString("AppVersion");

							String[] strarray01 = jsonVersion.split("\\.");
							String[] strarray02 = version.split("\\.");

							// The dot-separated parts of each version are compared as integers
							// rather than text. For example, server "1.2.10" against
							// installed "1.2.9" gives sv11 = 2, sv12 = 2, sv21 = 10 and sv22 = 9,
							// so the prompt shows; a plain string comparison would have ranked
							// "10" below "9". A version with fewer than two parts or a non-numeric
							// part throws here, the outer catch swallows it, and no prompt
							// appears.
							int sv11 = Integer.parseInt(strarray01[strarray01.length - 2]);
							int sv12 = Integer.parseInt(strarray02[strarray02.length - 2]);

							int sv21 = Integer.parseInt(strarray01[strarray01.length - 1]);
							int sv22 = Integer.parseInt(strarray02[strarray02.length - 1]);

							// The prompt needs the versions to differ and the server version to be
							// higher, compared part by part from the left. With server "1.3.0" and
							// installed "1.2.9", the middle part decides, so the dialog appears.
							if (!jsonVersion.equals(version)) {


								if(compareVersions(jsonVersion, version) > 0)
								{
									AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(MainActivity.this);
									mAlertDialog.setTitle(getResources().getString(R.string.upDateAPP_01));
									mAlertDialog.setMessage(getResources().getString(R.string.upDateAPP_02));
									// Shared handler for the update button. The zh language with
									// the CN country opens one store page; every other locale
									// opens the app's details page by its package id.
									DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {

											if (Locale.getDefault().getLanguage().equals("zh")) {
												if (Locale.getDefault().getCountry().equals("CN")) {
													String url = "http://shouji.baidu.com/software/10878238.html";
													Intent i = new Intent(Intent.ACTION_VIEW);
													i.setData(Uri.parse(url));
													startActivity(i);
												} else {
													String url = "https://play.google.com/store/apps/details?id=quaveza.giant.com.joroto";
													Intent i = new Intent(Intent.ACTION_VIEW);
													i.setData(Uri.parse(url));
													startActivity(i);
												}
											} else {
												String url = "https://play.google.com/store/apps/details?id=quaveza.giant.com.joroto";
												Intent i = new Intent(Intent.ACTION_VIEW);
												i.setData(Uri.parse(url));
												startActivity(i);
											}


										}
									};
									mAlertDialog.setNeutralButton(getResources().getString(R.string.upDateAPP_03), OkClick);
									// With cancel turned off, back and outside touches cannot
									// close the dialog.
									mAlertDialog.setCancelable(false);

									AlertDialog dialog = mAlertDialog.create();
									dialog.show();
									// Set after show: the button's own listener would dismiss the dialog.
									dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											// Clicks are routed to OkClick directly, so the store
											// page opens while the dialog stays on screen;
											// together with setCancelable(false), the dialog has
											// no in-app way to close.
											OkClick.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
										}
									});
								}


							}
						}
					} catch (Exception e) {
					}


					SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
					String day = sdf.format(new Date());
					// The date is stored after every reply, including failed or unparsable ones,
					// so a failed check waits for the next calendar day.
					settings.edit().putString("APPupdate",day).commit();



				}

			}.execute(null, null, null);

		}

		try {
			// The Firebase token can be null before registration completes; only a non-null token
			// is saved as token_DeviceID and sent to the server by getMemberPh. Any exception here
			// is swallowed so startup continues.
			token = FirebaseInstanceId.getInstance().getToken();

			if (token != null) {
				Log.e("123", "token a:" + token);
				settings.edit().putString("token_DeviceID", token).commit();
				getMemberPh();
			}
		}catch (Exception e){}


		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		// The built-in title is blanked so only the custom maintitle TextView shows text.
		toolbar.setTitle("");
		setSupportActionBar(toolbar);
		toolbarText = (TextView) toolbar.findViewById(R.id.maintitle);
		toolbarText.setText("FITCONSOLE");
		bar_img1 = (ImageView) toolbar.findViewById(R.id.bar_img1);
		bar_img1.setVisibility(View.VISIBLE);//設定圖示出現


		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// On Lollipop and later the window draws the status bar background itself, which
			// setStatusBarColor needs in order to paint it black.
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().setStatusBarColor(Color.parseColor("#000000"));
		}


		final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

		toggle = new ActionBarDrawerToggle(
				this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);




		drawer.setDrawerListener(toggle);
		// syncState after attaching the listener makes the hamburger icon match the drawer's
		// current open or closed state.
		toggle.syncState();


		NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
		navigationView.setNavigationItemSelectedListener(this);

		// All navigation lives in buttons inside the inflated drawer header, not in menu items,
		// which is why onNavigationItemSelected only closes the drawer.
		View headerView = navigationView.inflateHeaderView(R.layout.nav_header_main);
		button = (Button) headerView.findViewById(R.id.button);
		button9 = (Button) headerView.findViewById(R.id.button9);
		button11 = (Button) headerView.findViewById(R.id.button11);
		button10 = (Button) headerView.findViewById(R.id.button10);
		button5 = (Button) headerView.findViewById(R.id.button5);
		button6 = (Button) headerView.findViewById(R.id.button6);
		button2 = (Button) headerView.findViewById(R.id.button2);
		button3 = (Button) headerView.findViewById(R.id.button3);
		button7 = (Button) headerView.findViewById(R.id.button7);
		button8 = (Button) headerView.findViewById(R.id.button8);
		button14 = (Button) headerView.findViewById(R.id.button14);

		button4 = (Button) headerView.findViewById(R.id.button4);
		button24 = (Button) headerView.findViewById(R.id.button24);
		button28 = (Button) headerView.findViewById(R.id.button28);
		buttonpgmode = (Button) headerView.findViewById(R.id.buttonpgmode);
		buttonhrtmode = (Button) headerView.findViewById(R.id.buttonhrtmode);
		buttonwattmode = (Button) headerView.findViewById(R.id.buttonwattmode);

		button191 = (Button) headerView.findViewById(R.id.button191);

		// These six start disabled; onResume re-enables them when the saved login flag is true.
		button2.setEnabled(false);
		button3.setEnabled(false);
		button4.setEnabled(false);
		button8.setEnabled(false);
		button5.setEnabled(false);
		button6.setEnabled(false);

		bar_img1 = (ImageView) toolbar.findViewById(R.id.bar_img1);
		bar_img2 = (ImageView) toolbar.findViewById(R.id.bar_img2);

		// Press dimming goes on the toolbar icons and most header buttons; button11, button24 and
		// the three mode buttons are left without it.
		bar_img1.setOnTouchListener(downtsp);
		bar_img2.setOnTouchListener(downtsp);
		button.setOnTouchListener(downtsp);
		button9.setOnTouchListener(downtsp);
		button10.setOnTouchListener(downtsp);
		button5.setOnTouchListener(downtsp);
		button6.setOnTouchListener(downtsp);
		button2.setOnTouchListener(downtsp);
		button3.setOnTouchListener(downtsp);
		button7.setOnTouchListener(downtsp);
		button8.setOnTouchListener(downtsp);
		button14.setOnTouchListener(downtsp);
		button4.setOnTouchListener(downtsp);
		button191.setOnTouchListener(downtsp);
		button28.setOnTouchListener(downtsp);


		// Opens MerchandiseActivity with no login or connection check.
		button191.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View arg0) {

				Intent it = new Intent(MainActivity.this, MerchandiseActivity.class);
				startActivity(it);
			}
		});


		// With a saved login, shows a non-cancelable spinner and starts MyAsyncTask1, which
		// dismisses the spinner and opens the exercise summary; without a login it only shows a
		// toast.
		bar_img1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (settings.getBoolean("loginflag", false)) {
					mDialog = new ProgressDialog(MainActivity.this);
					mDialog.setMessage("Loading...");
					mDialog.setCancelable(false);
					mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					mDialog.show();

					MyAsyncTask1 ayt1 = new MyAsyncTask1();
					ayt1.execute();
				} else {
					Toast.makeText(MainActivity.this, getResources().getString(R.string.toast_txt3), Toast.LENGTH_SHORT).show();
				}


			}
		});

		// The second toolbar icon is the back icon shown on sub-pages; it restores the home
		// fragment and toolbar through gotoHOME.
		bar_img2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				gotoHOME();
			}
		});


		// Shows the home fragment again and sets the title, but unlike gotoHOME it leaves the
		// drawer indicator and toolbar icons as they are.
		button14.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				getSupportFragmentManager()
						.beginTransaction()
						.hide(mTempFragment)
						.show(mCurrentFragment)
						.commit();
				mTempFragment = mCurrentFragment;
				drawer.closeDrawers();
				toolbarText.setText(MainActivity.this.getString(R.string.app_name));

			}


		});


		fragmentManager = getSupportFragmentManager();

		// Looking the home fragment up by its "QQ" tag reuses the instance the fragment manager
		// restores after recreation; a new one is added only when none is found.
		mCurrentFragment = (ContentFragment) fragmentManager
				.findFragmentByTag("QQ");

		if (mCurrentFragment == null) {
			mCurrentFragment = ContentFragment.newInstance("QQ");
			mTempFragment = fragment = mCurrentFragment;
			fragmentManager.beginTransaction()
					.add(R.id.id_content_container, fragment, "QQ")
					.commit();
		}


		// UseMode codes written by this screen: "1" custom mode, "2" intermittent, "3" program,
		// "4" heart-rate mode, "5" watt mode, "7" or "8" maps outside CN, and "11" or "12" maps in
		// CN.
		button2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ADApplication.connectflag) {

					settings.edit().putString("UseMode", "1").commit();

					bar_img1.setVisibility(View.GONE);    //隱藏圖示

					Intent it = new Intent(MainActivity.this, Activity_custommode.class);
					startActivity(it);
					drawer.closeDrawers();
				} else {
					Toast.makeText(MainActivity.this, getString(R.string.prompt01),
							Toast.LENGTH_LONG).show();
				}
			}
		});
		button3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The toolbar switches to its back-icon state before the connection check, so it
				// changes even when only the toast follows.
				toggle.setDrawerIndicatorEnabled(false);
				bar_img2.setVisibility(View.VISIBLE);
				bar_img1.setVisibility(View.GONE);
				if (ADApplication.connectflag) {

					// A new instance is built on each click, so it never equals mTempFragment and
					// is never already added; each click therefore hides the current fragment and
					// adds a fresh one to the container.
					qFragment_mapmode_home = new Fragment_mapmode_home();
					fragment = qFragment_mapmode_home;
					if (fragment != mTempFragment) {
						if (!fragment.isAdded()) { // 先判断是否被add过
							getSupportFragmentManager().beginTransaction().hide(mTempFragment).add(R.id.id_content_container, fragment).commit(); // 隐藏当前的fragment，add下一个到Activity中
						} else {
							getSupportFragmentManager().beginTransaction().hide(mTempFragment).show(fragment).commit(); // 隐藏当前的fragment，显示下一个
						}
						mTempFragment = qFragment_mapmode_home;
						drawer.closeDrawers();
					}


				} else {
					Toast.makeText(MainActivity.this, getString(R.string.prompt01),
							Toast.LENGTH_LONG).show();
				}
			}
		});

		button4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				toggle.setDrawerIndicatorEnabled(false);
				bar_img2.setVisibility(View.VISIBLE);
				bar_img1.setVisibility(View.GONE);
				// Same hide-then-add pattern as button3, without a connection check.
				mfragment_racemode_home = new Fragment_racemode_home();
				fragment = mfragment_racemode_home;
				if (fragment != mTempFragment) {
					if (!fragment.isAdded()) { // 先判断是否被add过
						getSupportFragmentManager().beginTransaction().hide(mTempFragment).add(R.id.id_content_container, fragment).commit(); // 隐藏当前的fragment，add下一个到Activity中
					} else {
						getSupportFragmentManager().beginTransaction().hide(mTempFragment).show(fragment).commit(); // 隐藏当前的fragment，显示下一个
					}
					mTempFragment = mfragment_racemode_home;
					drawer.closeDrawers();
				}

			}
		});

		Locale locale = Locale.getDefault();
		// Locale.equals needs an exact match, so only en_CA, fr_CA and en_US hide the map and race
		// buttons; for example, en_GB keeps both.
		if (locale.equals(Locale.CANADA) || locale.equals(Locale.CANADA_FRENCH) || locale.equals(Locale.US)) {
			button3.setVisibility(View.GONE);
			button4.setVisibility(View.GONE);
		}


		// Opens the membership screen with no login check of its own; onResume and denetflag
		// change its clickable state instead.
		button8.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {


				bar_img1.setVisibility(View.GONE);    //隱藏圖示


				Intent it = new Intent(MainActivity.this, Activity_membership.class);
				startActivity(it);
				drawer.closeDrawers();
			}
		});

		// Opens the settings fragment without a connection check, and switches the toolbar to
		// back-icon mode only when the fragment actually changes.
		button7.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				bar_img1.setVisibility(View.GONE);    //隱藏圖示

				mfragment_systemset = new Fragment_systemset();
				fragment = mfragment_systemset;
				if (fragment != mTempFragment) {
					if (!fragment.isAdded()) { // 先判断是否被add过
						getSupportFragmentManager().beginTransaction().hide(mTempFragment).add(R.id.id_content_container, fragment).commit(); // 隐藏当前的fragment，add下一个到Activity中
					} else {
						getSupportFragmentManager().beginTransaction().hide(mTempFragment).show(fragment).commit(); // 隐藏当前的fragment，显示下一个
					}
					mTempFragment = mfragment_systemset;
					drawer.closeDrawers();

					toggle.setDrawerIndicatorEnabled(false);
					bar_img2.setVisibility(View.VISIBLE);

				}


			}
		});


		// Acts as login or logout depending on the saved loginflag. Logout asks first, then clears
		// the flag, greys the member and mode buttons, shows a toast and removes all WebView
		// cookies. Logged-out users go to Activity_login. Either way the drawer closes.
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean loginflag = settings.getBoolean("loginflag", false);
				if (loginflag) {


					AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(MainActivity.this);
					mAlertDialog.setMessage(R.string.menu_txt12);
					mAlertDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					}).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

						@SuppressLint("NewApi")
						public void onClick(DialogInterface dialog, int whichButton) {

							settings.edit().putBoolean("loginflag", false).commit();
							button.setText(getResources().getString(R.string.menu_txt1));
							button8.setClickable(false);
							button8.setBackgroundColor(Color.GRAY);
							button5.setClickable(false);
							button5.setBackgroundColor(Color.GRAY);
							button6.setClickable(false);
							button6.setBackgroundColor(Color.GRAY);
							button3.setClickable(false);
							button3.setBackgroundColor(Color.GRAY);
							button2.setClickable(false);
							button2.setBackgroundColor(Color.GRAY);
							button4.setClickable(false);
							button4.setBackgroundColor(Color.GRAY);
							button24.setClickable(false);
							button24.setBackgroundColor(Color.GRAY);
							buttonpgmode.setClickable(false);
							buttonpgmode.setBackgroundColor(Color.GRAY);

							buttonwattmode.setClickable(false);
							buttonwattmode.setBackgroundColor(Color.GRAY);

							buttonhrtmode.setClickable(false);
							buttonhrtmode.setBackgroundColor(Color.GRAY);

							Toast toast = Toast.makeText(MainActivity.this, getResources().getString(R.string.toast_txt4), Toast.LENGTH_SHORT);
							toast.show();
							CookieSyncManager.createInstance(MainActivity.this);
							CookieManager cookieManager = CookieManager.getInstance();
							cookieManager.removeAllCookie();

						}
					}).show();
				} else {

					bar_img1.setVisibility(View.GONE);

					Intent it = new Intent(MainActivity.this, Activity_login.class);
					startActivity(it);
				}
				drawer.closeDrawer(GravityCompat.START);


			}
		});

		button9.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// getLaunchIntentForPackage returns null when the app is absent, so
					// startActivity throws and the catch opens that package's store page instead.
					Intent launchIntent = getPackageManager().getLaunchIntentForPackage(packegname);
					startActivity(launchIntent);
				} catch (Exception e) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packegname));
					startActivity(intent);
				}
				drawer.closeDrawers();
			}
		});
		button11.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				bar_img1.setVisibility(View.GONE);    //隱藏圖示


				Intent it = new Intent(MainActivity.this, ComappActivity.class);
				startActivity(it);
				drawer.closeDrawers();


			}
		});
		// Checked once in onCreate: the button turns gold only when the package named by
		// packegname is installed.
		if (appInstalledOrNot(packegname)) {
			button9.setBackgroundColor(Color.parseColor("#FFD700"));
		}
		button10.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bar_img1.setVisibility(View.GONE);    //隱藏圖示

				try {
					// A plain-text share with subject, title and link from string resources goes
					// through the system chooser; any failure to start it is ignored.
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("text/plain");
					intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.shareFriend02));
					intent.putExtra(Intent.EXTRA_TITLE, getString(R.string.shareFriend03));
					intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.appshareurl));
					startActivity(Intent.createChooser(intent, getString(R.string.shareFriend01)));
				} catch (Exception e) {


				}

				drawer.closeDrawers();

			}
		});
		button5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				bar_img1.setVisibility(View.GONE);    //隱藏圖示

				// Gated on "loginStatus", a different key from the "loginflag" used elsewhere;
				// when it is true only a toast appears.
				boolean exerciseflag = settings.getBoolean("loginStatus", false);
				if (exerciseflag) {
					Toast toast = Toast.makeText(MainActivity.this, getResources().getString(R.string.toast_txt3), Toast.LENGTH_SHORT);
					toast.show();
				} else {
					// Unit flags are sent as "1" when the stored view_km or view_cal setting is
					// non-zero, and as an empty string otherwise.
					String mpUnit = (settings.getInt("view_km", 0) == 0) ? "" : "1";
					String mpUnit2 = (settings.getInt("view_cal", 0) == 0) ? "" : "1";

					String mpApp = "";
					TelephonyManager mTelManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
					String smpIMEI = mTelManager.getDeviceId();
					String mpPhoneType = android.os.Build.MODEL;
					String mpDeviceID = regid;
					String Lang = Locale.getDefault().getLanguage();
					String Email = settings.getString("acc_str", "");


					String mpMID = "11";

					Intent intent = new Intent(MainActivity.this, Activity_workout.class);

					// Only the phone model and email are passed through Uri.encode; the other
					// values are appended to the query as they are.
					String targetUrl = "https://www.fitness-portal.example/00APP/mobile/history_new.asp?os=Android"
							+ "&mpIMEI=" + smpIMEI + "&mpPhoneType=" + Uri.encode(mpPhoneType) + "&mpDeviceID=" + mpDeviceID + "&mpApp="
							+ mpApp + "&Lang=" + Lang + "&Email=" + Uri.encode(Email) + "&mpUnit=" + mpUnit + "&mpUnit2=" + mpUnit2 + "&mpMID=" + mpMID;




					intent.putExtra("url", targetUrl);
					intent.putExtra("title", MainActivity.this.getResources().getString(R.string.menu_txt6));
					startActivity(intent);

				}
			}
		});
		// Starts the same summary fetch as the first toolbar icon, then hides that icon.
		button6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				boolean loginflag = settings.getBoolean("loginflag", false);
				if (loginflag) {

					mDialog = new ProgressDialog(MainActivity.this);
					mDialog.setMessage("Loading...");
					mDialog.setCancelable(false);
					mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					mDialog.show();

					MyAsyncTask1 ayt1 = new MyAsyncTask1();
					ayt1.execute();

					bar_img1.setVisibility(View.GONE);    //隱藏圖示
				} else {
					Toast toast = Toast.makeText(MainActivity.this, getResources().getString(R.string.toast_txt3), Toast.LENGTH_SHORT);
					toast.show();
				}

			}
		});

		button24.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ADApplication.connectflag) {

					// UseMode is written only after the connection check passes.
					settings.edit().putString("UseMode", "2").commit();


					Intent it = new Intent(MainActivity.this, Activity_Intermittent_home.class);
					startActivity(it);
					drawer.closeDrawers();
				} else {
					Toast.makeText(MainActivity.this, getString(R.string.prompt01),
							Toast.LENGTH_LONG).show();
				}
			}
		});


		buttonpgmode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ADApplication.connectflag) {


					settings.edit().putString("UseMode", "3").commit();
					// Only metertype 1 and 2 open a screen: 1 goes to ADSelectProgram, 2 sets
					// ADSportData's next view and training type and then opens program selection.
					// Any other value just records UseMode "3" and closes the drawer.
					if (metertype != 0) {
						if (metertype == 1) {
							Intent it = new Intent(MainActivity.this, ADSelectProgram.class);
							startActivity(it);

						} else if (metertype == 2) {

							ADSportData.NextView = ADProgramTrainingActivity.class;
							ADSportData.TrainingType = ADSportData.TrainingTypeProgram;

							Intent intent = new Intent(MainActivity.this, ADProgramSelectionActivity.class);
							startActivity(intent);
						}
					}


					drawer.closeDrawers();
				} else {
					Toast.makeText(MainActivity.this, getString(R.string.prompt01),
							Toast.LENGTH_LONG).show();
				}
			}
		});

		buttonhrtmode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {


				if (ADApplication.connectflag ) {

					settings.edit().putString("UseMode", "4").commit();


					Intent it = new Intent(MainActivity.this, ADHRCSettingActivity.class);
					startActivity(it);

					drawer.closeDrawers();
				} else {
					Toast.makeText(MainActivity.this, getString(R.string.prompt01),
							Toast.LENGTH_LONG).show();
				}
			}
		});

		buttonwattmode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {


				// This mode writes UseMode "5" before the connection check, so the value is stored
				// even when only the toast follows.
				settings.edit().putString("UseMode", "5").commit();


				if (ADApplication.connectflag) {
					Intent mIntentADWorkoutSummary = new Intent(MainActivity.this, ADWattSettingActivity.class);
					startActivity(mIntentADWorkoutSummary);
					drawer.closeDrawers();

				} else {
					Toast.makeText(MainActivity.this, getString(R.string.prompt01),
							Toast.LENGTH_LONG).show();
				}
			}
		});

		button28.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				bar_img1.setVisibility(View.GONE);    //隱藏圖示

				// Same gate as button5; the health page URL carries only language, email, units
				// and mpMID, and the page title is a fixed string.
				boolean exerciseflag = settings.getBoolean("loginStatus", false);
				if (exerciseflag) {
					Toast toast = Toast.makeText(MainActivity.this, getResources().getString(R.string.toast_txt3), Toast.LENGTH_SHORT);
					toast.show();
				} else {
					String mpUnit = (settings.getInt("view_km", 0) == 0) ? "" : "1";
					String mpUnit2 = (settings.getInt("view_cal", 0) == 0) ? "" : "1";

					TelephonyManager mTelManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
					mTelManager.getDeviceId();
					String mpPhoneType = android.os.Build.MODEL;
					String Lang = Locale.getDefault().getLanguage();
					String Email = settings.getString("acc_str", "");


					String mpMID = "11";

					Intent intent = new Intent(MainActivity.this, Activity_workout_physiology.class);

					String targetUrl = "https://www.fitness-portal.example/00APP/mobile/health.asp?os=Android"
							+ "&Lang=" + Lang + "&Email=" + Uri.encode(Email) + "&mpUnit=" + mpUnit + "&mpUnit2=" + mpUnit2 + "&mpMID=" + mpMID;


					intent.putExtra("url", targetUrl);
					intent.putExtra("title", "生理紀錄");
					startActivity(intent);

				}
			}
		});

		IntentFilter intent = new IntentFilter();
		// Several actions are registered, but mReceiver acts only on ACL_DISCONNECTED and adapter
		// STATE_CHANGED; the rest match none of its branches.
		intent.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
		intent.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		intent.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
		intent.addAction(Intent.ACTION_HEADSET_PLUG);
		intent.addAction("__Comwire__Connection__Timeout__");
		intent.addAction("__Music_Volume_Reachs_Max__");
		intent.addAction("__Sent_Received_Ratio__");
		intent.addAction("READ");
		intent.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);


		registerReceiver(mReceiver, intent);
		// Runs last, because it touches header buttons that must already be looked up.
		denetflag();
	}


	/**
	 * Compares dot-separated parts as integers from the left, treating a missing part as 0. For
	 * example, "1.2" against "1.2.0" returns 0, and "1.10" against "1.9" returns 1 because 10 > 9.
	 * A non-numeric part throws NumberFormatException to the caller.
	 */
	private static int compareVersions(String a, String b) {
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			int va = i < pa.length ? Integer.parseInt(pa[i]) : 0;
			int vb = i < pb.length ? Integer.parseInt(pb[i]) : 0;
			if (va != vb) return va < vb ? -1 : 1;
		}
		return 0;
	}

	/**
	 * Asks the package manager for the package; NameNotFoundException means not installed and is
	 * also written to the Bluebit log file.
	 */
	private boolean appInstalledOrNot(String uri) {
		PackageManager pm = getPackageManager();
		boolean app_installed;
		try {
			pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
			app_installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
			Bluebit.writeToFile(e.toString(),null);
		}
		return app_installed;
	}

	/**
	 * Returns to the home fragment and shows the first toolbar icon, but leaves the drawer
	 * indicator and back icon as they are; onResume calls it when gohomeflag is set.
	 */
	public void goHome() {
		getSupportFragmentManager().
				beginTransaction().
				hide(mTempFragment).
				show(mCurrentFragment).
				commit();
		mTempFragment = mCurrentFragment;
		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawer.closeDrawers();
		toolbarText.setText(getString(R.string.app_name));
		bar_img1.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onResume() {
		// Runs after onCreate and on every return to this screen, so all button states below are
		// rebuilt each time from preferences and static fields.
		super.onResume();

		SetSensor();

		isMotion = false;
		// Callbacks are removed from the old handler before it is replaced; the runnable reposts
		// through the mHandler field, so later posts go to the new handler.
		mHandler.removeCallbacks(runnable);
		mHandler = new Handler();
		if(screenInches>6.5 && screenInches<8.5) {
			hideSystemUI();
			mHandler.postDelayed(runnable, 10000);
		}

		// These three keys are cleared on every return to this screen so they start empty.
		settings.edit().putString("cpid", "").commit();
		settings.edit().putString("cpufinish", "").commit();

		settings.edit().putString("zpuSNO", "").commit();


		// gohomeflag is cleared here, so goHome runs once each time the flag is set.
		if(gohomeflag){
			gohomeflag = false;
			goHome();
		}

		if(currentapiVersion >= 18) {
			// Flag 0 means this binding does not create LeService; it connects only while the
			// service started in onCreate is running, and SrvConnection then registers the GATT
			// listener.
			this.bindService(new Intent(MainActivity.this, LeService.class), mConn, 0);
		}

		boolean loginflag = settings.getBoolean("loginflag", false);
		// Logged in: member and mode buttons become enabled, clickable, focusable and dark blue.
		// Logged out: they are greyed and unfocusable and a toast shows, which repeats on every
		// return while logged out.
		if (loginflag) {
			button.setText(getResources().getString(R.string.menu_txt12));
			button8.setClickable(true);
			button8.setBackgroundColor(Color.parseColor("#14327a"));
			button5.setClickable(true);
			button5.setBackgroundColor(Color.parseColor("#14327a"));
			button6.setClickable(true);
			button6.setBackgroundColor(Color.parseColor("#14327a"));
			button3.setClickable(true);
			button3.setBackgroundColor(Color.parseColor("#14327a"));
			button2.setClickable(true);
			button2.setBackgroundColor(Color.parseColor("#14327a"));
			button4.setClickable(true);
			button4.setBackgroundColor(Color.parseColor("#14327a"));
			button2.setEnabled(true);
			button3.setEnabled(true);
			button4.setEnabled(true);
			button8.setEnabled(true);
			button5.setEnabled(true);
			button6.setEnabled(true);
			button2.setFocusable(true);
			button3.setFocusable(true);
			button4.setFocusable(true);
			button8.setFocusable(true);
			button5.setFocusable(true);
			button6.setFocusable(true);

			button24.setBackgroundColor(Color.parseColor("#14327a"));
			button24.setClickable(true);
			button24.setEnabled(true);

			buttonpgmode.setBackgroundColor(Color.parseColor("#14327a"));
			buttonpgmode.setEnabled(true);
			buttonpgmode.setClickable(true);


			buttonwattmode.setEnabled(true);
			buttonwattmode.setClickable(true);
			buttonwattmode.setBackgroundColor(Color.parseColor("#14327a"));


			buttonhrtmode.setEnabled(true);
			buttonhrtmode.setClickable(true);
			buttonhrtmode.setBackgroundColor(Color.parseColor("#14327a"));

		} else {
			Toast toast = Toast.makeText(MainActivity.this, getResources().getString(R.string.toast_txt2), Toast.LENGTH_SHORT);
			toast.show();
			button.setText(getResources().getString(R.string.menu_txt1));
			button8.setClickable(false);
			button8.setBackgroundColor(Color.GRAY);
			button5.setClickable(false);
			button5.setBackgroundColor(Color.GRAY);
			button6.setClickable(false);
			button6.setBackgroundColor(Color.GRAY);
			button3.setClickable(false);
			button3.setBackgroundColor(Color.GRAY);
			button2.setClickable(false);
			button2.setBackgroundColor(Color.GRAY);
			button4.setClickable(false);
			button4.setBackgroundColor(Color.GRAY);
			button24.setClickable(false);
			button24.setBackgroundColor(Color.GRAY);

			buttonpgmode.setClickable(false);
			buttonpgmode.setBackgroundColor(Color.GRAY);


			buttonwattmode.setClickable(false);
			buttonwattmode.setBackgroundColor(Color.GRAY);

			buttonhrtmode.setClickable(false);
			buttonhrtmode.setBackgroundColor(Color.GRAY);

			button2.setFocusable(false);
			button3.setFocusable(false);
			button4.setFocusable(false);
			button8.setFocusable(false);
			button5.setFocusable(false);
			button6.setFocusable(false);
		}


		try {
			Intent intent = new Intent();
			// Stops GamepadSocketServer each time this screen comes back; a failure is only
			// logged.
			intent.setClass(this, GamepadSocketServer.class);
			this.stopService(intent);
		} catch (Exception e) {
			Bluebit.writeToFile(e.toString(),null);
		}


		if (isMotion02) {
			isMotion02 = false;
			ShowMsgDialog(this);
		}

		bar_img1.setVisibility(View.VISIBLE);
		// metertype 2 shows the program button and hides intermittent. Other values show
		// intermittent and hide program and watt, except metertype 1, which shows both again. The
		// heart-rate label reads hr_mode for 0 and 4 and hrc_mode for 1 and 3; other values keep
		// the current text.
		if(metertype==2) {
			Log.e("132","123");
			button24.setVisibility(View.GONE);
			buttonpgmode.setVisibility(View.VISIBLE);
		}else{
			Log.e("132","1234");

			button24.setVisibility(View.VISIBLE);
			buttonpgmode.setVisibility(View.GONE);
			buttonwattmode.setVisibility(View.GONE);
			if(metertype==0) {
				buttonhrtmode.setText(getString(R.string.hr_mode));
			}else if(metertype==1) {

				buttonhrtmode.setText(getString(R.string.hrc_mode));

				buttonpgmode.setVisibility(View.VISIBLE);
				buttonwattmode.setVisibility(View.VISIBLE);

			}else if(metertype==2) {
				buttonhrtmode.setText(getString(R.string.hrc_mode));
			}else if(metertype==3) {
				buttonhrtmode.setText(getString(R.string.hrc_mode));
			}else if(metertype==4) {
				buttonhrtmode.setText(getString(R.string.hr_mode));
			}


		}


		// Live workout counters are zeroed on every return so the next session starts from 0.
		ADSportData.Calories = 0;
		ADSportData.Distance = 0;
		ADSportData.Rpm = 0;
		ADSportData.Speed = 0;
		ADSportData.Watt = 0;
		ADSportData.TimeMinute = 0;
		ADSportData.TimeSecond = 0;
		ADSportData.Pulse = 0;
		ADSportData.Incline = 0;
		ADSportData.mMinute = 0;
		ADSportData.mSecond = 0;
		ADSportData.mSpeed = 0;
		ADSportData.mSpeedRpm = 0;
		ADSportData.mCrankRpm = 0;
		ADSportData.mDistance = 0;
		ADSportData.mCalories = 0;
		ADSportData.mPulse = 0;

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with SetSensor in onResume, so orientation updates stop while this screen is not
		// in front.
		sensorManager.unregisterListener(this);
	}





	/**
	 * Route map launcher. For CN country it writes UseMode "11" and chooses among the Baidu map
	 * activities by metertype 0 to 5; elsewhere it writes "7" and uses the map activity variants
	 * for 3, 4 and 5, or the general one for any other value. With view_btHrc 0 the map opens
	 * directly; otherwise the map class goes into NextBtHRC and DeviceScanActivity opens first.
	 * Without a connection only a toast shows.
	 */
	public void gotoMAP() {

		if (ADApplication.connectflag) {

			if (Locale.getDefault().getCountry().equals("CN") || Locale.getDefault().getCountry().equals("zh-CN")) {	//中國大陸
				settings.edit().putString("UseMode", "11").commit();
				if (settings.getInt("view_btHrc", 0) == 0) {
					if (metertype == 0) {
						bar_img1.setVisibility(View.GONE);    //隱藏圖示
						Intent intentic = new Intent(this, ADGymCenterBaiduMapActivityIBF.class);
						startActivity(intentic);
					} else if (metertype == 1) {
						bar_img1.setVisibility(View.GONE);    //隱藏圖示
						Intent intentic = new Intent(this, ADGymCenterBaiduMapActivityF.class);
						startActivity(intentic);
					} else if (metertype == 2) {
						bar_img1.setVisibility(View.GONE);    //隱藏圖示

						ADSportData.TrainingType = ADSportData.TrainingTypeIRoute;

						Intent intentic = new Intent(this, ADGymCenterBaiduMapActivityIRF.class);
						startActivity(intentic);
					} else if (metertype == 3) {
						bar_img1.setVisibility(View.GONE);    //隱藏圖示
						Intent intentic = new Intent(this, ADGymCenterBaiduMapActivityFiRower.class);
						startActivity(intentic);
					} else if (metertype == 4) {
						bar_img1.setVisibility(View.GONE);    //隱藏圖示
						Intent intentic = new Intent(this, ADGymCenterBaiduMapActivityAIRBIKEF.class);
						startActivity(intentic);
					}  else if (metertype == 5) {
						bar_img1.setVisibility(View.GONE);    //隱藏圖示
						Intent intentic = new Intent(this, ADGymCenterBaiduMapActivityFStepper.class);
						startActivity(intentic);
					}
				} else {
					if (metertype == 0) {
						// hrcBTMAP is set to true only on some branches (metertype 0 and 4 here),
						// and is never set to false in this method.
						settings.edit().putBoolean("hrcBTMAP", true).commit();
						bar_img1.setVisibility(View.GONE);    //隱藏圖示
						NextBtHRC = ADGymCenterBaiduMapActivityIBF.class;
						Intent intent = new Intent(this, DeviceScanActivity.class);
						startActivity(intent);
					} else if (metertype == 1) {
						bar_img1.setVisibility(View.GONE);    //隱藏圖示
						NextBtHRC = ADGymCenterBaiduMapActivityF.class;
						Intent intentic = new Intent(this, DeviceScanActivity.class);
						startActivity(intentic);
					} else if (metertype == 2) {
						bar_img1.setVisibility(View.GONE);    //隱藏圖示
						NextBtHRC = ADGymCenterBaiduMapActivityIRF.class;
						ADSportData.TrainingType = ADSportData.TrainingTypeIRoute;

						Intent intent = new Intent(this, DeviceScanActivity.class);
						startActivity(intent);
					} else if (metertype == 3) {
						bar_img1.setVisibility(View.GONE);    //隱藏圖示
						NextBtHRC = ADGymCenterBaiduMapActivityFiRower.class;
						Intent intentic = new Intent(this, DeviceScanActivity.class);
						startActivity(intentic);
					} else if (metertype == 4) {
						settings.edit().putBoolean("hrcBTMAP", true).commit();
						bar_img1.setVisibility(View.GONE);    //隱藏圖示
						NextBtHRC = ADGymCenterBaiduMapActivityAIRBIKEF.class;
						Intent intentic = new Intent(this, DeviceScanActivity.class);
						startActivity(intentic);
					}  else if (metertype == 5) {
						bar_img1.setVisibility(View.GONE);    //隱藏圖示
						NextBtHRC = ADGymCenterBaiduMapActivityFStepper.class;
						Intent intentic = new Intent(this, DeviceScanActivity.class);
						startActivity(intentic);
					}
				}

			}else{	//其他國家
				settings.edit().putString("UseMode", "7").commit();
				if (settings.getInt("view_btHrc", 0) == 0) {
					if (metertype == 3) {
						bar_img1.setVisibility(View.GONE);    //隱藏圖示
						Intent intentic = new Intent(this, ADGymCenterMapFActivityiRower.class);
						startActivity(intentic);
					} else if (metertype == 4) {
						bar_img1.setVisibility(View.GONE);    //隱藏圖示
						Intent intentic = new Intent(this, ADGymCenterMapActivityAIRBIKE.class);
						startActivity(intentic);
					} else if (metertype == 5) {
						bar_img1.setVisibility(View.GONE);    //隱藏圖示
						Intent intentic = new Intent(this, ADGymCenterMapActivityStepper.class);
						startActivity(intentic);
					}else {
						bar_img1.setVisibility(View.GONE);    //隱藏圖示
						Intent intent = new Intent(this, ADGymCenterMapActivity.class);
						startActivity(intent);
					}
				} else {
					if (metertype == 3) {
						bar_img1.setVisibility(View.GONE);    //隱藏圖示
						NextBtHRC = ADGymCenterMapFActivityiRower.class;
						Intent intentic = new Intent(this, DeviceScanActivity.class);
						startActivity(intentic);
					} else if (metertype == 4) {
						settings.edit().putBoolean("hrcBTMAP", true).commit();
						bar_img1.setVisibility(View.GONE);    //隱藏圖示
						NextBtHRC = ADGymCenterMapActivityAIRBIKE.class;
						Intent intentic = new Intent(this, DeviceScanActivity.class);
						startActivity(intentic);
					} else if (metertype == 5) {
						bar_img1.setVisibility(View.GONE);    //隱藏圖示
						NextBtHRC = ADGymCenterMapActivityStepper.class;
						Intent intentic = new Intent(this, DeviceScanActivity.class);
						startActivity(intentic);
					}else {
						settings.edit().putBoolean("hrcBTMAP", true).commit();
						bar_img1.setVisibility(View.GONE);    //隱藏圖示
						NextBtHRC = ADGymCenterMapActivity.class;
						Intent intent = new Intent(this, DeviceScanActivity.class);
						startActivity(intent);
					}
				}

			}
		} else {
			Toast.makeText(MainActivity.this, getString(R.string.prompt01),
					Toast.LENGTH_LONG).show();
		}

	}


	/**
	 * Favorite-route variant of gotoMAP, using UseMode "12" for CN and "8" elsewhere and the
	 * favorite map classes. In CN, metertype 4 and 5 also finish this activity after starting the
	 * next screen, and those branches leave bar_img1 unchanged.
	 */
	public void gotoFavoriteMAP() {

		if (ADApplication.connectflag) {

			if (Locale.getDefault().getCountry().equals("CN") || Locale.getDefault().getCountry().equals("zh-CN")) {
				settings.edit().putString("UseMode", "12").commit();
				if (settings.getInt("view_btHrc", 0) == 0) {
					if (metertype == 0) {
						bar_img1.setVisibility(View.GONE);    //隱藏圖示
						Intent intent = new Intent(this, ADGymCenterBaiduMapActivityIBF.class);
						startActivity(intent);
					} else if (metertype == 1) {
						bar_img1.setVisibility(View.GONE);    //隱藏圖示
						Intent intentic =  new Intent(this, ADGymCenterBaiduMapActivityF.class);
						startActivity(intentic);
					} else if (metertype == 2) {
						bar_img1.setVisibility(View.GONE);    //隱藏圖示

						ADSportData.TrainingType = ADSportData.TrainingTypeIRoute;

						Intent intent =  new Intent(this, ADGymCenterBaiduMapActivityIRF.class);
						startActivity(intent);
					} else if (metertype == 3) {
						bar_img1.setVisibility(View.GONE);    //隱藏圖示
						Intent intentic =  new Intent(this, ADGymCenterBaiduMapActivityFiRower.class);
						startActivity(intentic);
					}
					else if (metertype == 4) {
						Intent intentic =  null;

						intentic = new Intent(this, ADGymCenterBaiduMapActivityAIRBIKEF.class);

						startActivity(intentic);
						finish();
					} else if (metertype == 5) {
						Intent intentic =  null;

						intentic = new Intent(this, ADGymCenterBaiduMapActivityFStepper.class);

						startActivity(intentic);
						finish();

					}
				} else {
					if (metertype == 0) {
						bar_img1.setVisibility(View.GONE);    //隱藏圖示
						settings.edit().putBoolean("hrcBTMAP", true).commit();
						NextBtHRC = ADGymCenterBaiduMapActivityIBF.class;
						Intent intent = new Intent(this, DeviceScanActivity.class);
						startActivity(intent);
					} else if (metertype == 1) {
						bar_img1.setVisibility(View.GONE);    //隱藏圖示
						NextBtHRC = ADGymCenterBaiduMapActivityF.class;
						Intent intentic = new Intent(this, DeviceScanActivity.class);
						startActivity(intentic);
					} else if (metertype == 2) {
						bar_img1.setVisibility(View.GONE);    //隱藏圖示
						NextBtHRC = ADGymCenterBaiduMapActivityIRF.class;
						ADSportData.TrainingType = ADSportData.TrainingTypeIRoute;

						Intent intent = new Intent(this, DeviceScanActivity.class);
						startActivity(intent);
					} else if (metertype == 3) {
						bar_img1.setVisibility(View.GONE);    //隱藏圖示
						NextBtHRC = ADGymCenterBaiduMapActivityFiRower.class;
						Intent intentic = new Intent(this, DeviceScanActivity.class);
						startActivity(intentic);
					}

					else if (metertype == 4) {

						settings.edit().putBoolean("hrcBTMAP", true).commit();
						NextBtHRC = ADGymCenterBaiduMapActivityAIRBIKEF.class;

						Intent intent = new Intent(this, DeviceScanActivity.class);

						startActivity(intent);
						finish();
					}

					else if (metertype == 5) {

						NextBtHRC = ADGymCenterBaiduMapActivityFStepper.class;

						Intent intent = new Intent(this, DeviceScanActivity.class);
						startActivity(intent);
						finish();
					}
				}
			}else{  //其他的國家
				settings.edit().putString("UseMode", "8").commit();
				if (settings.getInt("view_btHrc", 0) == 0) {
					if (metertype == 3) {
						bar_img1.setVisibility(View.GONE);    //隱藏圖示
						Intent intentic = new Intent(this, ADGymCenterMapFActivityiRower.class);
						startActivity(intentic);
					} else if (metertype == 4) {
						bar_img1.setVisibility(View.GONE);    //隱藏圖示
						Intent intentic = new Intent(this, ADGymCenterMapFActivityAIRBIKE.class);
						startActivity(intentic);
					} else if (metertype == 5) {
						bar_img1.setVisibility(View.GONE);    //隱藏圖示
						Intent intentic = new Intent(this, ADGymCenterMapFActivity_Stepper.class);
						startActivity(intentic);
					}
					else {
						bar_img1.setVisibility(View.GONE);    //隱藏圖示
						Intent intent = new Intent(this, ADGymCenterMapFActivity.class);
						startActivity(intent);
					}
				} else {
					if (metertype == 3) {
						bar_img1.setVisibility(View.GONE);    //隱藏圖示
						NextBtHRC = ADGymCenterMapFActivityiRower.class;
						Intent intentic = new Intent(this, DeviceScanActivity.class);
						startActivity(intentic);
					} else if (metertype == 4) {
						settings.edit().putBoolean("hrcBTMAP", true).commit();
						bar_img1.setVisibility(View.GONE);    //隱藏圖示
						NextBtHRC = ADGymCenterMapFActivityAIRBIKE.class;
						Intent intentic = new Intent(this, DeviceScanActivity.class);
						startActivity(intentic);
					} else if (metertype == 5) {
						bar_img1.setVisibility(View.GONE);    //隱藏圖示
						NextBtHRC = ADGymCenterMapFActivity_Stepper.class;
						Intent intentic = new Intent(this, DeviceScanActivity.class);
						startActivity(intentic);
					}
					else {
						settings.edit().putBoolean("hrcBTMAP", true).commit();
						bar_img1.setVisibility(View.GONE);    //隱藏圖示
						NextBtHRC = ADGymCenterMapFActivity.class;
						Intent intent = new Intent(this, DeviceScanActivity.class);
						startActivity(intent);
					}
				}
			}
		} else {
			Toast.makeText(MainActivity.this, getString(R.string.prompt01),
					Toast.LENGTH_LONG).show();
		}


	}


	/**
	 * Opens a new race fragment only when connected. Unlike button4, it leaves the drawer
	 * indicator on and hides the back icon, and its toast text is a fixed string.
	 */
	public void gotoRACE() {

		if (ADApplication.connectflag) {
			bar_img1.setVisibility(View.GONE);    //隱藏圖示
			mfragment_racemode_home = new Fragment_racemode_home();
			fragment = mfragment_racemode_home;
			if (fragment != mTempFragment) {
				if (!fragment.isAdded()) { // 先判断是否被add过
					getSupportFragmentManager().beginTransaction().hide(mTempFragment).add(R.id.id_content_container, fragment).commit(); // 隐藏当前的fragment，add下一个到Activity中
				} else {
					getSupportFragmentManager().beginTransaction().hide(mTempFragment).show(fragment).commit(); // 隐藏当前的fragment，显示下一个
				}
				mTempFragment = mfragment_racemode_home;
				DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
				drawer.closeDrawers();
				toggle.setDrawerIndicatorEnabled(true);
				bar_img2.setVisibility(View.GONE);
			}
		} else {
			Toast.makeText(MainActivity.this, "請先連接裝置",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Full return to home: shows the home fragment, closes the drawer, resets the title, turns the
	 * drawer indicator on and swaps the back icon for the first icon.
	 */
	public void gotoHOME() {


		getSupportFragmentManager()
				.beginTransaction()
				.hide(mTempFragment)
				.show(mCurrentFragment)
				.commit();
		mTempFragment = mCurrentFragment;
		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawer.closeDrawers();
		toolbarText.setText(this.getString(R.string.app_name));
		toggle.setDrawerIndicatorEnabled(true);
		bar_img2.setVisibility(View.GONE);
		bar_img1.setVisibility(View.VISIBLE);

	}

	@Override
	protected void onDestroy() {
		// The receiver registered at the end of onCreate is released first.
		MainActivity.this.unregisterReceiver(mReceiver);
		super.onDestroy();
		System.gc();

		// LeService is stopped only at API 18 or above, matching where onCreate started it.
		if(currentapiVersion >= 18) {
			this.stopService(new Intent(this, LeService.class));
		}
		// Any throw here is logged and skips the rest of the block. A null mService, when the
		// service never connected, skips only rmListener. rmListener must run before unbindService
		// so the service does not hold this activity's listener.
		try {
			if (mService != null) mService.rmListener(mListener);
			mService = null;
			this.unbindService(mConn);
		} catch (Exception e){
			Bluebit.writeToFile(e.toString(),null);
		}
	}

	@Override
	public void onBackPressed() {
		// An open drawer consumes the back press; otherwise the default back handling runs.
		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		if (drawer.isDrawerOpen(GravityCompat.START)) {
			drawer.closeDrawer(GravityCompat.START);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onNavigationItemSelected(MenuItem item) {


		// Menu items only close the drawer; navigation happens through the header buttons wired in
		// onCreate.
		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawer.closeDrawer(GravityCompat.START);
		return true;
	}

	Fragment_mapmode_home qFragment_mapmode_home = null;
	Fragment_racemode_home mfragment_racemode_home = null;
	Fragment_systemset mfragment_systemset = null;
	/**
	 * Home fragment, found or created under the "QQ" tag; every return-home path shows it and
	 * assigns it to mTempFragment.
	 */
	ContentFragment mCurrentFragment = null;
	/**
	 * Package that button9 launches or opens in the store, and whose presence colours that button.
	 */
	String packegname = "com.kinomap.fitness";

	/**
	 * Static reference to the fragment on screen; each swap hides it before showing the next one,
	 * so it must always point at a fragment in the container.
	 */
	public static Fragment mTempFragment;
	long lastTapTimeA = 0;
	long lastTapTimeB = 0;


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back key priority: first close ContentFragment's quick view, then go home from sub-pages
		// whose title matches one of four strings, and otherwise ask whether to exit. Each branch
		// returns true, so the default back handling does not run for this key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// quickview 1 marks ContentFragment's overlay as open; back hides re3 and resets the
			// flag instead of leaving the page.
			if (ContentFragment.quickview == 1) {
				ContentFragment.quickview = 0;
				ContentFragment.re3.setVisibility(View.GONE);
				return true;
			} else if (toolbarText.getText().equals(getResources().getString(R.string.title_txt4)) ||
					toolbarText.getText().equals(getResources().getString(R.string.title_txt3))) {
				getSupportFragmentManager()
						.beginTransaction()
						.hide(mTempFragment)
						.show(mCurrentFragment)
						.commit();
				mTempFragment = mCurrentFragment;
				DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
				drawer.closeDrawers();
				toolbarText.setText(this.getString(R.string.app_name));
				toggle.setDrawerIndicatorEnabled(true);
				bar_img2.setVisibility(View.GONE);
				return true;
			} else if (toolbarText.getText().equals(getResources().getString(R.string.title_txt2)) ||
					toolbarText.getText().equals(getResources().getString(R.string.menu_txt4))) {
				getSupportFragmentManager()
						.beginTransaction()
						.hide(mTempFragment)
						.show(mCurrentFragment)
						.commit();
				mTempFragment = mCurrentFragment;
				DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
				drawer.closeDrawers();
				toolbarText.setText(this.getString(R.string.app_name));
				toggle.setDrawerIndicatorEnabled(true);
				bar_img2.setVisibility(View.GONE);
				return true;
			} else {
				AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(MainActivity.this);
				mAlertDialog.setMessage(R.string.exit_application);
				mAlertDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

					@SuppressLint("NewApi")
					public void onClick(DialogInterface dialog, int whichButton) {

						// On confirm, the task moves to the back, the activity finishes, both
						// Bluetooth services are stopped by action and the process is killed.
						MainActivity.this.moveTaskToBack(true);

						try {

							finish();
							Intent intent = new Intent();
							intent.setAction("com.cynovia.cyapi.ADBluetoothService");
							intent.setPackage(getBaseContext().getPackageName());
							MainActivity.this.stopService(intent);

							Intent intentc = new Intent();
							intentc.setAction("com.issc.impl.LeService");
							intentc.setPackage(getBaseContext().getPackageName());
							MainActivity.this.stopService(intentc);

							android.os.Process.killProcess(android.os.Process.myPid());
							System.exit(1);
						} catch (Exception e) {
						}

						Intent i = new Intent(MainActivity.this, ExitActivity.class);
						i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						i.putExtra("finish", true);
						MainActivity.this.startActivity(i);
					}
				}).show();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Extras from a new intent are merged into getIntent only when ABC holds this exact value;
		// the relaunch from ShowMsgDialog passes ABC 0, so its extras are not merged.
		if (intent.getIntExtra("ABC", 0) == 55668) {
			this.getIntent().putExtras(intent);
		}
	}

	final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// STATE_CHANGED broadcasts carry no device, so device is null there; it is read only
			// in the ACL_DISCONNECTED branch.
			final String action = intent.getAction();
			final BluetoothDevice device = intent
					.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

			if (BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED.equals(action)) {
				// nothing to do
			} else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {

				// Only a drop of the device whose address is saved as nowbtmac triggers the
				// disconnect dialog; other devices are ignored.
				if (settings.getString("nowbtmac", "").equals(device.getAddress())) {
					Log.e("123aa", "斷線了");
					ShowMsgDialog(context);
					Bluebit.writeToFile("BluetoothDevice.ACTION_ACL_DISCONNECTED",null);

				} else if (settings.getString("DEVICEADDRESS", "").equals(device.getAddress())) {
				}

			} else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {

				// Only STATE_OFF reacts; the missing-value default BluetoothAdapter.ERROR matches
				// no case.
				switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)) {
					case BluetoothAdapter.STATE_OFF:
						ShowMsgDialog(context);
						Bluebit.writeToFile("BluetoothDevice.ACTION_ACL_DISCONNECTED",null);
						break;
				}
			}

		}
	};

	/**
	 * With no active or available network, greys the member and mode buttons and shows a message
	 * dialog with no buttons. It runs only from onCreate, so the onResume that follows re-enables
	 * these buttons for a logged-in user.
	 */
	public void denetflag() {
		ConnectivityManager CM = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = CM.getActiveNetworkInfo();
		if (info == null || !info.isAvailable()) {
			button8.setClickable(false);
			button8.setBackgroundColor(Color.GRAY);
			button5.setClickable(false);
			button5.setBackgroundColor(Color.GRAY);
			button6.setClickable(false);
			button6.setBackgroundColor(Color.GRAY);
			button3.setClickable(false);
			button3.setBackgroundColor(Color.GRAY);
			button2.setClickable(false);
			button2.setBackgroundColor(Color.GRAY);
			button4.setClickable(false);
			button4.setBackgroundColor(Color.GRAY);
			buttonpgmode.setClickable(false);
			buttonpgmode.setBackgroundColor(Color.GRAY);

			buttonwattmode.setClickable(false);
			buttonwattmode.setBackgroundColor(Color.GRAY);

			buttonhrtmode.setClickable(false);
			buttonhrtmode.setBackgroundColor(Color.GRAY);
			AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(this);
			mAlertDialog.setMessage(getResources().getString(R.string.toast_txt1));
			AlertDialog dialog = mAlertDialog.create();
			dialog.show();
		}
	}


	/**
	 * Builds the disconnect warning; it shows only while connectflag is true and isMotion is
	 * false. The single button clears connectflag, stops the Bluetooth services, disconnects and
	 * closes ActivityFunctionPicker's GATT device, relaunches the app with a cleared task, sets
	 * "settings" in the "AAA" preferences and ends the process.
	 */
	private void ShowMsgDialog(final Context context) {

		AlertDialog.Builder mAlertDialog = new AlertDialog.Builder( MainActivity.this  );
		mAlertDialog.setTitle(R.string.console_is_disconnected_warning);
		mAlertDialog.setMessage(R.string.console_is_disconnected);

		DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener() {
			@SuppressLint("InlinedApi")
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(Build.VERSION.SDK_INT >= 16){
					MainActivity.this.finishAffinity();
				}
				ADApplication.connectflag = false;
				Intent intent = new Intent();
				intent.setAction("com.cynovia.cyapi.ADBluetoothService");
				intent.setPackage(getBaseContext().getPackageName());
				MainActivity.this.stopService(intent);

				Intent intent01 = new Intent();
				Intent intent02 = new Intent();
				intent02.setAction("com.cynovia.cyapi.ADIRunningBluetoothService");
				intent02.setPackage(getBaseContext().getPackageName());
				MainActivity.this.stopService(intent02);

				intent01.setAction("com.issc.impl.LeService");
				intent01.setPackage(getBaseContext().getPackageName());
				MainActivity.this.stopService(intent01);

				MainActivity.this.finish();
				ADBluetoothService.ogflag = false;
				if (ActivityFunctionPicker.mService != null) {

					ActivityFunctionPicker.mService.disconnect(ActivityFunctionPicker.mDevice);
					ActivityFunctionPicker.mService.closeGatt(ActivityFunctionPicker.mDevice);
				}
				ActivityFunctionPicker.mService = null;
				// The launch intent for this package gives a fresh start; CLEAR_TOP with
				// CLEAR_TASK drops every existing activity in the task.
				Intent i = getPackageManager().getLaunchIntentForPackage(
						getPackageName());
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				i.putExtra("ABC", 0);
				MainActivity.this.startActivity(i);

				SharedPreferences settings = getSharedPreferences(
						"AAA", MODE_PRIVATE);
				settings.edit().putBoolean("settings", true).commit();
				MainActivity.this.overridePendingTransition(0, 0);
				System.exit(0);

				ExitActivity.qqa001 = 1;
			}
		};
		mAlertDialog.setNeutralButton(R.string.ok, OkClick);
		mAlertDialog.setCancelable(false);

		AlertDialog dialog = mAlertDialog.create();


		// The window type must be set before show() for it to take effect on this dialog. It goes
		// over other screens only where the app may draw there, in the type this version allows;
		// else it stays this screen's own dialog.
		if (Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(this)) {
			dialog.getWindow().setType(Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
					: WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		}
		if(ADApplication.connectflag) {
			if(!isMotion) {
				dialog.show();
			}
		}

	}


	@Override
	protected void onStop() {
		// Stops the immersive loop while hidden; onResume starts it again.
		mHandler.removeCallbacks(runnable);
		super.onStop();
	}


	public static boolean gohomeflag = false;

	/**
	 * Map screen chosen by gotoMAP or gotoFavoriteMAP when DeviceScanActivity must open first.
	 */
	public static Class<?> NextBtHRC = null;

	/**
	 * Fetches the member's fitness summary. The background step posts email, language, unit flags,
	 * os and mpMID, returning the body on 200, an empty string otherwise, or "x" on error.
	 * onPostExecute stores ten fields from the first array element in preferences and opens the
	 * summary screen; a parse failure, including an empty body, still opens it, while "x" opens
	 * nothing.
	 */
	public class MyAsyncTask1 extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... temp) {

			// Same unit flags as the history URL: "1" when the stored setting is non-zero,
			// otherwise empty.
			String mpUnit = (settings.getInt("view_km", 0) == 0) ? "" : "1";
			String mpUnit2 = (settings.getInt("view_cal", 0) == 0) ? "" : "1";

			String result = "";
			BasicHttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
			HttpConnectionParams.setSoTimeout(httpParameters, 20000);
			String targetString = "https://www.fitness-portal.example/00APP/app/fitnessTracer.asp";

			HttpPost httpRequest = new HttpPost(targetString);
			List<NameValuePair> targetparams = new ArrayList<NameValuePair>();
			targetparams.add(new BasicNameValuePair("Email", settings.getString("acc_str", "")));
			targetparams.add(new BasicNameValuePair("Lang", Locale.getDefault().getLanguage()));
			targetparams.add(new BasicNameValuePair("mpUnit", mpUnit));
			targetparams.add(new BasicNameValuePair("mpUnit2", mpUnit2));
			targetparams.add(new BasicNameValuePair("os", "Android"));
			targetparams.add(new BasicNameValuePair("mpMID", "11"));

			URLEncodedUtils.format(targetparams, "utf-8");

			Log.e("targetresult", targetparams.toString());

			DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
			try {
				httpRequest.setEntity(new UrlEncodedFormEntity(targetparams, HTTP.UTF_8));
				HttpResponse httpResponse = httpClient.execute(httpRequest);
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					result = EntityUtils.toString(httpResponse.getEntity());

					mDialog.dismiss();

				}
			} catch (Exception e) {
				mDialog.dismiss();
				Bluebit.writeToFile(e.toString(),null);
				result = "x";
			} finally {
				httpClient.getConnectionManager().shutdown();
			}
			return result;
		}


		@Override
		protected void onProgressUpdate(Integer... values) {


		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);


			// The spinner shown by the caller is dismissed here for every outcome.
			mDialog.dismiss();

			if (!("x").equals(result)) {
				try {
					JSONArray jsonArray = new JSONArray(result);
					JSONObject jsonObject;
					jsonObject = jsonArray.getJSONObject(0);
					if (result != null) {


						String a1 = jsonObject.getString("fnid");
						String a2 = jsonObject.getString("fnDate");       //日期
						String a3 = jsonObject.getString("fnName");     //說明
						String a4 = jsonObject.getString("fnUnit");       //單位
						String a5 = jsonObject.getString("fnUnitTitle");     //說明
						String a6 = jsonObject.getString("fnValue");      //值
						String a7 = jsonObject.getString("fnFinalValue");     //最後值(最高值、總值)
						String a8 = jsonObject.getString("slogan");     //文案
						String a9 = jsonObject.getString("AvgSpeed");    //平均速度
						String a10 = jsonObject.getString("fnKind");


						// Each field is committed separately so the summary screen can read them
						// from the same preferences.
						settings.edit().putString("fnid", a1).commit();
						settings.edit().putString("fnDate", a2).commit();
						settings.edit().putString("fnName", a3).commit();
						settings.edit().putString("fnUnit", a4).commit();
						settings.edit().putString("fnUnitTitle", a5).commit();
						settings.edit().putString("fnValue", a6).commit();
						settings.edit().putString("fnFinalValue", a7).commit();
						settings.edit().putString("slogan", a8).commit();
						settings.edit().putString("AvgSpeed", a9).commit();
						settings.edit().putString("fnKind", a10).commit();

						Intent it = new Intent(MainActivity.this, Activity_membership_exercisesummary.class);

						startActivity(it);

					}
				} catch (Exception e) {

					Intent it = new Intent(MainActivity.this, Activity_membership_exercisesummary.class);
					startActivity(it);


				}

			}
		}

	}


	/**
	 * Reports this device to the server: os, email, phone model, Firebase token, language, mpMID,
	 * ADApplication.iApp as an integer and the device id. The reply is not used.
	 */
	private void getMemberPh() {


		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String result = "";
				BasicHttpParams httpParameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters, 15000);
				HttpConnectionParams.setSoTimeout(httpParameters, 15000);
				HttpPost httpRequest;
				String targetString = "https://www.fitness-portal.example/00APP/app/check_memberPh.asp";
				httpRequest = new HttpPost(targetString);
				List<NameValuePair> targetparams = new ArrayList<NameValuePair>();


				TelephonyManager mTelManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
				targetparams.add(new BasicNameValuePair("os", "Android"));
				targetparams.add(new BasicNameValuePair("Email", settings.getString("acc_str", "")));
				targetparams.add(new BasicNameValuePair("mpPhoneType",	android.os.Build.MODEL));
				targetparams.add(new BasicNameValuePair("mpDeviceID", token));
				targetparams.add(new BasicNameValuePair("Lang", Locale.getDefault().getLanguage()));
				targetparams.add(new BasicNameValuePair("mpMID", "11"));
				targetparams.add(new BasicNameValuePair("iApp", "" + (int) ADApplication.iApp));
				targetparams.add(new BasicNameValuePair("mpIMEI", mTelManager.getDeviceId()));


				DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
				try {
					httpRequest.setEntity(new UrlEncodedFormEntity(targetparams, HTTP.UTF_8));
					HttpResponse httpResponse = httpClient.execute(httpRequest);
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						result = EntityUtils.toString(httpResponse.getEntity());
					}
				} catch (Exception e) {
					e.printStackTrace();
					result = "x";
				} finally {
					httpClient.getConnectionManager().shutdown();
				}
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);


			}
		}.execute(null, null, null);


	}

	/**
	 * On connection it takes the LeService instance from its LocalBinder and registers mListener;
	 * a disconnect leaves mService set until onDestroy clears it.
	 */
	class SrvConnection implements ServiceConnection {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mService = ((LeService.LocalBinder) service).getService();
			mService.addListener(mListener);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
	}

	/**
	 * Listener with only the "ActivityMain" tag and no overridden callbacks; it keeps this screen
	 * registered with LeService between connect and destroy.
	 */
	class GattListener extends Gatt.ListenerHelper {
		GattListener() {
			super("ActivityMain");
		}
	}



	/**
	 * Re-hides the system bars every ten seconds while the diagonal is within range, and reposts
	 * itself after each run; only onStop and onResume remove it.
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			if(screenInches>6.5 && screenInches<8.5) {


				hideSystemUI();

			}
			mHandler.removeCallbacks(runnable);
			mHandler.postDelayed(runnable, 10000);


		}
	};


}
