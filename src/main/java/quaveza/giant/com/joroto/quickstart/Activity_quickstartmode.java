/*
 * Runs a free-workout screen for the three equipment types that MainActivity.metertype selects
 * here (0, 1 and 2), and each type has its own data path. Type 1 polls static ADSportData every
 * 500 ms through RefreshUI and UpdateUI. Type 0 receives pushed readings through the
 * ADSpinningBikeActionListener callbacks. Type 2 polls through RefreshUITask and refreshUI, while
 * mReceiverQ reacts to broadcast device events. Every path writes the same dashboard views, a
 * daily-goal ring, and averages and maxima kept in shared fields; the summary screen is opened
 * only from exittonext. Alongside the workout it hosts a video or audio player, an in-page browser
 * with server-stored favourites, and an optional Bluetooth LE heart-rate strap bound through
 * BleService.
 */
package quaveza.giant.com.joroto.quickstart;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.webkit.JsResult;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import quaveza.giant.com.joroto.ADApplication;
import quaveza.giant.com.joroto.Activity_sportresult;
import quaveza.giant.com.joroto.Adapter_media_favorite;
import quaveza.giant.com.joroto.BThrc.BleService;
import quaveza.giant.com.joroto.BThrc.adapters.BleServicesAdapter;
import quaveza.giant.com.joroto.BThrc.sensor.BleHeartRateSensor;
import quaveza.giant.com.joroto.BThrc.sensor.BleSensor;
import quaveza.giant.com.joroto.BThrc.sensor.BleSensors;
import quaveza.giant.com.joroto.ContentFragment;
import quaveza.giant.com.joroto.MainActivity;
import quaveza.giant.com.joroto.R;
import quaveza.giant.com.joroto.change;

import com.api.ADSpinningBikeActionListener;
import com.api.ADSpinningBikeBackgroundDisconnectListener;
import com.api.ADSpinningBikeController;
import com.api.ADWorkoutSummary;
import com.cynovia.cyapi.ADBluetoothService;
import com.cynovia.cyapi.ADFunction;
import com.cynovia.cyapi.ADIRunningBluetoothService;
import com.cynovia.cyapi.ADSportData;
import com.cynovia.cyapi.ADiRunningFunction;
import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.issc.Bluebit;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_quickstartmode extends Activity implements ADSpinningBikeActionListener,OnCompletionListener,
		OnErrorListener, OnPreparedListener,
		SensorEventListener {
	/**
	 * Static play state of the media player: 0 means stopped or paused and 1 means playing. The
	 * play button, seek bar, media-mode toggles and onActivityResult all set it together with the
	 * icon on play, so it must stay in step with video.
	 */
	public static int playpause = 0;
	/**
	 * Holds the alert sound for the type 0 target-zone callbacks. It is released before a new one
	 * is created, so only one player holds resources at a time.
	 */
	private MediaPlayer mMediaPlayer = null;
	/**
	 * Resistance level for metertype 1. LevelA and LevelR keep it between 1 and
	 * ADSportData.MaxLoad, pause resets it to 1, and UpdateUI samples it for the level average.
	 */
	int RideLoad=1; //ADFunction 設定阻力
	/**
	 * Type 1 polling timer, created at the end of onCreate with a 500 ms period. saveData and
	 * onDestroy cancel it, so no UpdateUI runs after the summary starts.
	 */
	private Timer mRefreshUI = null; 
	/**
	 * Command handle for type 2, taken from ContentFragment.mBluetoothService in onCreate. It is
	 * used by refreshUI, the safe-key handlers, showWorkoutSummary and showMsgDialog.
	 */
	ADiRunningFunction mFuctionHandler=null;

	BluetoothAdapter mBluetoothAdapter = null;
	ADIRunningBluetoothService miRBluetoothService=null;

	/**
	 * Main-thread handler for the media seek-bar loop (setsb, updatesb); onDestroy removes
	 * updatesb from it.
	 */
	Handler handler = new Handler();  
	/**
	 * Requests immersive full screen with both the status bar and the navigation bar hidden.
	 * Because the system can bring the bars back, runnable repeats this call every 10 seconds on
	 * mid-size screens.
	 */
	private void hideSystemUI() {
		getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_FULLSCREEN
				|View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				|View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				|View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				|View.SYSTEM_UI_FLAG_IMMERSIVE);
	}
	/**
	 * Active media tab: 1 for the video player, 0 for the web browser. mediaplay starts the video
	 * only when it is 1, and vedio3 and web4 switch it.
	 */
	int cgWeb=1;
	Adapter_media_favorite adapter ;

	/**
	 * Last picked media kind, 0 for video and 1 for audio. Leaving media mode pauses playback only
	 * when it is 0.
	 */
	int whichMedia=0;
	/**
	 * True while the drop-down menu is hidden. txt1 toggles it, and most menu actions set it back
	 * to true as they hide the menu.
	 */
	boolean mediastate = true;
	/**
	 * Chooses which menu txt1 opens: true shows the video menu (menu) with the player, false shows
	 * the web menu (menu1) with the web view.
	 */
	boolean selectstate = true;
	boolean mediamode=true;
	/**
	 * Preferences holding the unit choices (view_km, view_cal), the daily goal values, the account
	 * name sent to the favourites service and the heart-rate strap settings.
	 */
	SharedPreferences settings; 
	SensorManager sensorManager ;
	ADFunction mADFunction;
	ADBluetoothService mADBluetoothService;	
	/**
	 * Elapsed seconds. It mirrors the device minutes and seconds until it reaches 5999 (99 * 60 +
	 * 59); after that, runnableTime99 adds one each second.
	 */
	int time99 = 0;
	/**
	 * Calories summed across device counter resets by UpdateUI; siic holds the last raw reading
	 * used to compute the increase.
	 */
	int caloriessum=0;
	/**
	 * GATT link state of the heart-rate strap, set by gattUpdateReceiver and read by reRunnable to
	 * decide whether to keep retrying.
	 */
	private boolean isConnected =false;
	/**
	 * Latest heart-rate text from the strap, where "0" means no reading. Every consumer parses it
	 * as a float, truncates it, and falls back to the console pulse when the result is 0.
	 */
	String btHrcValue = "0";
	/**
	 * Handler for the system-UI hiding loop; onResume removes its pending runnable and then
	 * replaces it.
	 */
	Handler mHandler;
	/**
	 * Builds the whole screen in one pass: it measures the display, sets the layout and
	 * orientation, seeds the daily-goal ring, zeroes the shared sport data, starts the chosen
	 * equipment type, wires every button and the web view, registers the Bluetooth receivers and,
	 * if enabled, binds the heart-rate service. The listeners refer to views such as pause and
	 * stop that are looked up further down, which works because no click can run before onCreate
	 * returns.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept for SetSensor, which onResume calls to register the orientation listener.
		sensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
		android.graphics.Point realSize = new android.graphics.Point();
			
			// Uses the real display size, including any system bar area, so the diagonal reflects
			// the whole panel.
			getWindowManager().getDefaultDisplay().getRealSize(realSize);    //realSize.x realSize.x螢幕總解析度
			DisplayMetrics dm = getResources().getDisplayMetrics();
			// xdpi為x方向上的dpi，可以通過DisplayMetrics.xdpi獲取dpi值
			double x = Math.pow(realSize.x/dm.xdpi,2);
			// ydpi為y方向上的dpi，可以通過DisplayMetrics.ydpi獲取dpi值
			double y = Math.pow(realSize.y/dm.ydpi,2);
			// 螢幕尺寸
			screenInches = Math.sqrt(x+y);
			mHandler = new Handler();
			// Only screens between 6.5 and 8.5 inches get immersive mode and its 10-second repeat;
			// runnable and onResume repeat the same test.
			if(screenInches > 6.5 && screenInches < 8.5)
			{
				hideSystemUI();
				// Removing before posting ensures only one repeating chain exists on mHandler.
				mHandler.removeCallbacks(runnable);
				mHandler.postDelayed(runnable, 10000);
			}
		setContentView(R.layout.quickstartmode);

		ContentFragment.DISCONNECTED_CUT = true;
		
		// Tablets run in user landscape and other devices in sensor portrait; onSensorChanged
		// later flips only within the same axis.
		if(ADApplication.isTablet(this)){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);//横向
		} else{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}	
		// On Lollipop and later, this flag lets setStatusBarColor paint the status bar black.
		if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.LOLLIPOP){
			getWindow().clearFlags(LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().addFlags(LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().setStatusBarColor(Color.parseColor("#000000"));
		}
		settings = getSharedPreferences("Fit_HI_WAY", 0);

		information_up = (RelativeLayout) findViewById(R.id.information_up);
		relirh04 = (RelativeLayout) findViewById(R.id.relirh04);
		relirh01 = (RelativeLayout) findViewById(R.id.relirh01);
		ibmode1 = (LinearLayout) findViewById(R.id.ibmode1);
		textView114 = (TextView) findViewById(R.id.textView114);
		textView133 = (TextView) findViewById(R.id.textView133);
		textView135 = (TextView) findViewById(R.id.textView135);
		textView170 = (TextView) findViewById(R.id.textView170);
		textView265 = (TextView) findViewById(R.id.textView265);
		textView298 = (TextView) findViewById(R.id.textView298);
		textView295 = (TextView) findViewById(R.id.textView295);
		textView297 = (TextView) findViewById(R.id.textView297);
		textView272 = (TextView) findViewById(R.id.textView272);
		textView179 = (TextView) findViewById(R.id.textView179);
		textView134 = (TextView) findViewById(R.id.textView134);
		textView447 = (TextView) findViewById(R.id.textView447);
		textView448 = (TextView) findViewById(R.id.textView448);
		tv1 = (TextView) findViewById(R.id.tv1);

		// Picks which control blocks show for each equipment type. Any other metertype value
		// leaves the layout defaults.
		switch (MainActivity.metertype) {
		case 0:
			ibmode1.setVisibility(View.GONE);
			relirh04.setVisibility(View.GONE);
			relirh01.setVisibility(View.VISIBLE);
			break;
		case 1:
			ibmode1.setVisibility(View.VISIBLE);
			relirh04.setVisibility(View.GONE);
			relirh01.setVisibility(View.VISIBLE);
			break;
		case 2:
			ibmode1.setVisibility(View.GONE);
			relirh04.setVisibility(View.VISIBLE);
			relirh01.setVisibility(View.GONE);
			break;
		}
		textView452 = (TextView) findViewById(R.id.textView452);
		imageView123 = (ImageView) findViewById(R.id.imageView123);


		getWindow().setFlags(LayoutParams.FLAG_KEEP_SCREEN_ON,
				LayoutParams.FLAG_KEEP_SCREEN_ON);

		irhidev01 = findViewById(R.id.irhidev01);
		icirmode = (LinearLayout) findViewById(R.id.icirmode);

		iclevel = (LinearLayout) findViewById(R.id.iclevel);
		speedrel = (RelativeLayout) findViewById(R.id.speedrel);
		ibmode = (RelativeLayout) findViewById(R.id.ibmode);


		mCircleBar = (CircleProgressView) findViewById(R.id.viewCP01);
		mCircleBar.setProgress(0);

		// Goal unit text. UpdateUI, refreshUI and the type 0 data callback compare it with both
		// localized and English unit words to pick the measure that advances the ring.
		fnUnit = settings.getString("fnUnit", "");
		// Today's stored progress and goal come back as strings. Commas become dots so
		// decimal-comma text parses, and the float is truncated: "3,7" becomes 3.7 and then 3.
		mProgress = (int) Float.parseFloat(settings.getString("fnFinalValue_day", "0").replace(",","."));	
		mMaxProgress = (int) Float.parseFloat(settings.getString("fnValue_day", "0").replace(",", "."));
		// A zero goal shows 0 percent instead of dividing by zero.
		if (mMaxProgress == 0) {
			Progressint = 0;
		} else {
			// Both operands are int, so the division truncates before Math.round sees it: 7 done
			// of a goal of 9 gives 700 / 9 = 77.
			Progressint = Math.round(mProgress * 100 / mMaxProgress);
		}

		// Slogans change in steps of 20 percent. At 100 or more the last slogan is used and the
		// ring is capped at 100. A negative value matches no step and leaves slogan unchanged.
		if (Progressint >= 0 && Progressint < 20) {
			slogan = getString(R.string.exercisesummary_slogan1);
		} else if (Progressint >= 20 && Progressint < 40) {
			slogan = getString(R.string.exercisesummary_slogan2);
		} else if (Progressint >= 40 && Progressint < 60) {
			slogan = getString(R.string.exercisesummary_slogan3);
		} else if (Progressint >= 60 && Progressint < 80) {
			slogan = getString(R.string.exercisesummary_slogan4);
		} else if (Progressint >= 80 && Progressint < 100) {
			slogan = getString(R.string.exercisesummary_slogan5);
		} else if (Progressint >= 100) {
			slogan = getString(R.string.exercisesummary_slogan6);
			Progressint = 100;
		}
		textView448.setText(slogan);
		mCircleBar.setProgress(Progressint);


		li4 = (LinearLayout) findViewById(R.id.li4);
		textView453 = (TextView) findViewById(R.id.textView453);
		mImageViewDistanceUnit = (TextView) findViewById(R.id.textView439);
		mImageViewSpeedUnit = (TextView) findViewById(R.id.textView451);
		mImageViewCalUnit = (TextView) findViewById(R.id.textView447);
		mTextViewLoad2 = (TextView) findViewById(R.id.textView128);
		mTextViewLoad3 = (TextView) findViewById(R.id.textView454);
		StartButton = (ImageView) findViewById(R.id.imageView119);
		LevelA = (ImageView) findViewById(R.id.imageView90);
		LevelR = (ImageView) findViewById(R.id.imageView91);
		TimeNumber = (TextView) findViewById(R.id.textView441);
		DistanceNumber = (TextView) findViewById(R.id.textView438);
		CaloriesNumber = (TextView) findViewById(R.id.textView446);
		HeartRateNumber = (TextView) findViewById(R.id.textView442);
		WattNumber = (TextView) findViewById(R.id.textView455);
		RPMNumber = (TextView) findViewById(R.id.textView445);
		SpeedNumber = (TextView) findViewById(R.id.textView450);
		RelativeLayout455 = (RelativeLayout) findViewById(R.id.RelativeLayout455);

		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);


		// Clears the shared static sport data so the first refresh cannot show values left from an
		// earlier session.
		ADSportData.TimeMinute = 0;
		ADSportData.TimeSecond = 0;
		ADSportData.Distance = 0.0;
		ADSportData.Calories = 0;
		ADSportData.Pulse = 0;
		ADSportData.Watt = 0;
		ADSportData.Rpm = 0;
		ADSportData.Speed = 0;

		// Type 1: the ADFunction wrapper drives the device directly, and the level controls are
		// shown.
		if (MainActivity.metertype == 1) {
			RelativeLayout455.setVisibility(View.VISIBLE);
			iclevel.setVisibility(View.VISIBLE);
			li4.setVisibility(View.GONE);
			Date now = new Date();
			mStartTime = now.getTime();

			mADFunction = new ADFunction();
			// Reuses the Bluetooth service already opened by ContentFragment; SetADFunction must
			// receive it before any command below is sent.
			mADBluetoothService = ContentFragment.mADBluetoothService;

			mADFunction.SetADFunction(mADBluetoothService);


			// Both unit branches send the same device commands in the same order (distance type
			// KM, quick-start mode, start, load 1) and differ only in labels. Imperial display
			// values are converted later by the change helpers from the view_km setting.
			if (settings.getInt("view_km", 0) == 0) {
				mADFunction.SetDistanceType("KM");
				mADFunction.QuickStartMode();
				mADFunction.Start();
				mADFunction.SetRideLoad(RideLoad);
				mTextViewLoad2.setText("1");
				textView297.setText("1");
				mImageViewDistanceUnit.setText(R.string.mapmode_execution_1r_txt8);
				mImageViewSpeedUnit.setText(R.string.mapmode_execution_1c_txt12);
				textView134.setText(R.string.mapmode_execution_1r_txt8);
				textView179.setText(R.string.mapmode_execution_1c_txt12);
			} else {
				mADFunction.SetDistanceType("KM");
				mADFunction.QuickStartMode();
				mADFunction.Start();
				mADFunction.SetRideLoad(RideLoad);
				mTextViewLoad2.setText("1");
				textView297.setText("1");
				mImageViewDistanceUnit.setText(R.string.distance_imperial_unit);
				mImageViewSpeedUnit.setText(R.string.speed_imperial_unit);
				textView134.setText(R.string.distance_imperial_unit);
				textView179.setText(R.string.speed_imperial_unit);
			}

			// Energy labels: view_cal 0 shows the default calorie strings and any other value
			// shows the alternative unit strings. Every type makes the same choice.
			if (settings.getInt("view_cal", 0) == 0) {
				mImageViewCalUnit.setText(getResources().getString(R.string.mapmode_execution_1c_txt11));
				textView447.setText(getResources().getString(R.string.mapmode_execution_1c_txt11));
				tv1.setText(getResources().getString(R.string.mapmode_execution_3_txt3));
			} else {
				mImageViewCalUnit.setText(getResources().getString(R.string.systemset_txt18));
				textView447.setText(getResources().getString(R.string.systemset_txt18));
				tv1.setText(getResources().getString(R.string.systemset_txt17));
			}

		} else if (MainActivity.metertype == 0) {
			// Type 0: the ADSpinningBikeController singleton pushes data to this activity's
			// listener methods, which onResume attaches and onPause detaches.
			RelativeLayout455.setVisibility(View.GONE);
			iclevel.setVisibility(View.GONE);
			textView452.setText(getString(R.string.ib_manual_tension));
			li4.setVisibility(View.GONE);

			if (settings.getInt("view_km", 0) == 0) {
				mImageViewDistanceUnit.setText(R.string.mapmode_execution_1r_txt8);
				mImageViewSpeedUnit.setText(R.string.mapmode_execution_1c_txt12);
				textView134.setText(R.string.mapmode_execution_1r_txt8);
				textView179.setText(R.string.mapmode_execution_1c_txt12);
			} else {
				mImageViewDistanceUnit.setText(R.string.distance_imperial_unit);
				mImageViewSpeedUnit.setText(R.string.speed_imperial_unit);
				textView134.setText(R.string.distance_imperial_unit);
				textView179.setText(R.string.speed_imperial_unit);
			}

			if (settings.getInt("view_cal", 0) == 0) {
				mImageViewCalUnit.setText(getResources().getString(R.string.mapmode_execution_1c_txt11));
				textView447.setText(getResources().getString(R.string.mapmode_execution_1c_txt11));
				tv1.setText(getResources().getString(R.string.mapmode_execution_3_txt3));
			} else {
				mImageViewCalUnit.setText(getResources().getString(R.string.systemset_txt18));
				textView447.setText(getResources().getString(R.string.systemset_txt18));
				tv1.setText(getResources().getString(R.string.systemset_txt17));
			}

			// While the activity is in the background, a controller disconnect posts a
			// notification whose tap reopens this activity. onDestroy removes this listener.
			ADSpinningBikeController.getInstance().setBackgroundDisconnectListener(new ADSpinningBikeBackgroundDisconnectListener() {
				@SuppressLint("NewApi")
				@Override
				public void onSpinningBikeBackgroundDisconnect() {
					// With FLAG_UPDATE_CURRENT and request code 0, repeated disconnects update one
					// PendingIntent instead of creating new ones.
					PendingIntent contentIntent =
							PendingIntent.getActivity(Activity_quickstartmode.this, 0, new Intent(Activity_quickstartmode.this, Activity_quickstartmode.class),
									PendingIntent.FLAG_UPDATE_CURRENT);

					NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
					Notification notif;
					// API 11 and later build the notice with Notification.Builder, and older
					// versions fill the legacy fields directly. Posting with a fixed id makes a
					// repeated disconnect replace the earlier notice.
					if ((Build.VERSION.SDK_INT >= 11)) {
						notif = new Notification.Builder(Activity_quickstartmode.this)
								.setContentTitle(getString(R.string.warning)).setContentText("bluetooth_disconnected")
								.setTicker("bluetooth_disconnected", null)
								.setSmallIcon(R.drawable.ic_launcher)
								.setContentIntent(contentIntent)
								.setAutoCancel(true).build();
					} else {
						notif = new Notification();
						notif.icon = R.drawable.ic_launcher;
						notif.flags = Notification.FLAG_AUTO_CANCEL;
						notif.tickerText = "bluetooth_disconnected";
					}

					if (notif != null) {
						nm.notify(10, notif);
					}
				}

			});

			updateHeartRateIcon();


		} else if (MainActivity.metertype == 2) {

			// Type 2: the labels are set first, then the shared iRunning service and its function
			// handler are taken, then the receiver for device events is registered.
			if (settings.getInt("view_km", 0) == 0) {
				mImageViewDistanceUnit.setText(R.string.mapmode_execution_1r_txt8);
				mImageViewSpeedUnit.setText(R.string.mapmode_execution_1c_txt12);
				textView134.setText(R.string.mapmode_execution_1r_txt8);
				textView179.setText(R.string.mapmode_execution_1c_txt12);
			} else {

				mImageViewDistanceUnit.setText(R.string.distance_imperial_unit);
				mImageViewSpeedUnit.setText(R.string.speed_imperial_unit);
				textView134.setText(R.string.distance_imperial_unit);
				textView179.setText(R.string.speed_imperial_unit);
			}
			if (settings.getInt("view_cal", 0) == 0) {
				mImageViewCalUnit.setText(getResources().getString(R.string.mapmode_execution_1c_txt11));
				textView447.setText(getResources().getString(R.string.mapmode_execution_1c_txt11));
				tv1.setText(getResources().getString(R.string.mapmode_execution_3_txt3));
			} else {
				mImageViewCalUnit.setText(getResources().getString(R.string.systemset_txt18));
				textView447.setText(getResources().getString(R.string.systemset_txt18));
				tv1.setText(getResources().getString(R.string.systemset_txt17));
			}
			RelativeLayout455.setVisibility(View.GONE);
			iclevel.setVisibility(View.GONE);
			li4.setVisibility(View.GONE);
			// 1.藍芽裝置 
			mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			
			miRBluetoothService = ContentFragment.mBluetoothService;

			// The function handler is fetched only when the shared service exists; otherwise
			// mFuctionHandler stays null.
			if ( ContentFragment.mBluetoothService!= null) 
				//2.功能物件
				mFuctionHandler = miRBluetoothService.getFunctionHandler();

			// mReceiverQ receives the device status, safe-key error, ready-to-stop and data
			// notifications. It is registered only for type 2, and onDestroy unregisters it under
			// the same test.
			IntentFilter filter = new IntentFilter();

			filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
			filter.addAction("CYSportStatusChangedNotification");
			filter.addAction("CYSpecialMessageSafeKeyError");
			filter.addAction("CYSpecialMessageSafeKeyError1");
			filter.addAction("CYSpecialMessageSafeKeyError2");
			filter.addAction("CYSpecialMessageSafeKeyError3");
			filter.addAction("CYSpecialMessageSafeKeyError4");
			filter.addAction("CYSpecialMessageSafeKeyError5");
			filter.addAction("CYSpecialMessageSafeKeyError6");
			filter.addAction("CYSpecialMessageSafeKeyError7");
			filter.addAction("CYSpecialMessageSafeKeyError8");
			filter.addAction("CYSpecialMessageSafeKeyError9");
			filter.addAction("CYSpecialMessageSafeKeyErrorA");
			filter.addAction("CYReadyToStopNotification");
			filter.addAction("CYBluetoothDidReceiveDataNotification");
			filter.addAction("CYBluetoothDidSendDataNotification");


			registerReceiver(mReceiverQ, filter);
			ADSportData.StartTime = new Date(System.currentTimeMillis());
			if (ADSportData.TrainingType == ADSportData.TrainingTypeProgram
					|| ADSportData.TrainingType == ADSportData.TrainingTypeUserProgram) {

				// 利用NSDictionary取得資料
				NSDictionary m_Prog = ADSportData.ProgramDict;
				NSArray m_arr_speed = (NSArray) m_Prog.objectForKey("speed");
				NSArray m_arr_incline = (NSArray) m_Prog.objectForKey("incline");
				int [] sp_array = new int[20];
				int [] inc_array = new int[20];

				for (int i = 0; i < m_arr_speed.count() ; i++){
					NSNumber m_speed = (NSNumber) m_arr_speed.objectAtIndex(i);

					// 處理速度單位,因四捨五入 會有誤差 處理
					if (ADSportData.MaxSpeed > 16)
						sp_array[i] = (int) Math.round(m_speed.intValue() * 1.33);
					else if (ADSportData.MaxSpeed < 16)
						sp_array[i] = (int) Math.round(m_speed.intValue() * 0.8);
					else
						sp_array[i] = m_speed.intValue();

					NSNumber m_incline = (NSNumber) m_arr_incline.objectAtIndex(i);

					// modify incline
					if (ADSportData.MaxIncline > 16)
						inc_array[i] = (int) Math.round(m_incline.intValue() * 1.33);
					else if (ADSportData.MaxIncline < 16)
						inc_array[i] = (int) Math.round(m_incline.intValue() * 0.8);
					else
						inc_array[i] = m_incline.intValue();
				}
			}
		}



		// 界面設置	//////////////////////////////////////////////
		llGeneralMode1 = (LinearLayout) findViewById(R.id.llGeneralMode1);
		llGeneralMode2 = (LinearLayout) findViewById(R.id.llGeneralMode2);
		llMediaMode1 = (LinearLayout) findViewById(R.id.llMediaMode1);
		llMediaMode2 = (LinearLayout) findViewById(R.id.llMediaMode2);
		llStart = (LinearLayout) findViewById(R.id.llStart);
		llPause = (LinearLayout) findViewById(R.id.llPause);
		llStop = (LinearLayout) findViewById(R.id.llStop);

		// Start begins disabled. Type 1 has already started the device above, so the first useful
		// action is pause or stop.
		StartButton.setEnabled(false);
		StartButton.setOnTouchListener(downtsp);
		// Resumes the session. Loadflaf re-enables statistics sampling and load steps, the device
		// is told to continue (nothing is sent for type 2), and the buttons switch to the running
		// state. Past 99:59 the local clock is posted again, because pause removed it.
		StartButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Loadflaf = true;// 阻力加減限制
				if (MainActivity.metertype == 1) {
					mADFunction.Start();
				} else if (MainActivity.metertype == 0) {
					ADSpinningBikeController.getInstance().resumeStart();



				} else if (MainActivity.metertype == 2) {

				}
				
				llStart.setEnabled(false);
				llPause.setEnabled(true);
				llStop.setEnabled(true);
				llStart.setBackgroundColor(Color.parseColor("#96000000"));
				llPause.setBackgroundColor(Color.TRANSPARENT);
				pause.setEnabled(true);
				StartButton.setEnabled(false);
				StartButton.setImageResource(R.drawable.startde);
				pause.setImageResource(R.drawable.ss11);
				stop.setImageResource(R.drawable.ss12);
				stop.setEnabled(true);
				if (isTime99)
					time99Handler.post(runnableTime99);
			}
		});
		// The bar version of start repeats StartButton's listener step for step, so the two must
		// be changed together.
		llStart.setEnabled(false);
		llStart.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Loadflaf = true;// 阻力加減限制
				if (MainActivity.metertype == 1) {
					mADFunction.Start();
				} else if (MainActivity.metertype == 0) {
					ADSpinningBikeController.getInstance().resumeStart();
				} else if (MainActivity.metertype == 2) {

				}
				
				llStart.setEnabled(false);
				llPause.setEnabled(true);
				llStop.setEnabled(true);
				llStart.setBackgroundColor(Color.parseColor("#96000000"));
				llPause.setBackgroundColor(Color.TRANSPARENT);
				pause.setEnabled(true);
				StartButton.setEnabled(false);
				StartButton.setImageResource(R.drawable.startde);
				pause.setImageResource(R.drawable.ss11);
				stop.setImageResource(R.drawable.ss12);
				stop.setEnabled(true);
				if (isTime99)
					time99Handler.post(runnableTime99);
			}
		});

		// pause is looked up after the start listeners that refer to it were built, which is fine
		// because clicks run only after onCreate.
		pause = (ImageView) findViewById(R.id.imageView120);
		pause.setOnTouchListener(downtsp);
		// Pauses the session. Loadflaf stops sampling and load steps, and type 1 also drops the
		// resistance back to 1 on the device and in both labels. The local clock past 99:59 is
		// removed so that paused time is not counted.
		pause.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Loadflaf = false;
				if (MainActivity.metertype == 1) {
					mADFunction.Pause();
					RideLoad = 1;
					mADFunction.SetRideLoad(RideLoad);
					mTextViewLoad2.setText(String.valueOf(RideLoad));
					textView297.setText(String.valueOf(RideLoad));
				} else if (MainActivity.metertype == 0) {
					ADSpinningBikeController.getInstance().pause();
				} else if (MainActivity.metertype == 2) {

				}

				llStart.setEnabled(true);
				llPause.setEnabled(false);
				llStop.setEnabled(true);
				llStart.setBackgroundColor(Color.TRANSPARENT);
				llPause.setBackgroundColor(Color.parseColor("#96000000"));
				pause.setEnabled(false);
				StartButton.setEnabled(true);
				stop.setEnabled(true);
				StartButton.setImageResource(R.drawable.ss10);
				pause.setImageResource(R.drawable.pausede);
				stop.setImageResource(R.drawable.ss12);
				
				if (isTime99)
					time99Handler.removeCallbacks(runnableTime99);
			}
		});
		// Mirrors the pause button exactly.
		llPause.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Loadflaf = false;
				if (MainActivity.metertype == 1) {
					mADFunction.Pause();
					RideLoad = 1;
					mADFunction.SetRideLoad(RideLoad);
					mTextViewLoad2.setText(String.valueOf(RideLoad));
					textView297.setText(String.valueOf(RideLoad));
				} else if (MainActivity.metertype == 0) {
					ADSpinningBikeController.getInstance().pause();
				} else if (MainActivity.metertype == 2) {

				}

				llStart.setEnabled(true);
				llPause.setEnabled(false);
				llStop.setEnabled(true);
				llStart.setBackgroundColor(Color.TRANSPARENT);
				llPause.setBackgroundColor(Color.parseColor("#96000000"));
				pause.setEnabled(false);
				StartButton.setEnabled(true);
				stop.setEnabled(true);
				StartButton.setImageResource(R.drawable.ss10);
				pause.setImageResource(R.drawable.pausede);
				stop.setImageResource(R.drawable.ss12);
				
				if (isTime99)
					time99Handler.removeCallbacks(runnableTime99);
			}
		});

		stop = (ImageView) findViewById(R.id.imageView121);
		stop.setOnTouchListener(downtsp);
		// Stop resets the browser to the home page and calls WebView.onPause by reflection; any
		// failure is only logged. Type 1 then stops the device and calls saveData, which opens the
		// summary. Types 0 and 2 only close media mode here and reach the summary through their
		// own callbacks. For every type the video is paused, the seek loop stopped and the menus
		// hidden.
		stop.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				webView2.stopLoading();
				webView2.loadUrl(getString(R.string.homeindex));
				try {
					Class.forName("android.webkit.WebView").getMethod(  
							"onPause", (Class[]) null)  
							.invoke(webView2, (Object[]) null);
				} catch (Exception e) {
					Bluebit.writeToFile(e.toString(), null);
				}
				if (MainActivity.metertype == 1) {
					mADFunction.Stop();
					saveData();
					mediamode = true;
					media.setVisibility(View.GONE);
					mediaplay.setText(getResources().getString(R.string.quickstart_txt2));
					information_up.setVisibility(View.GONE);
					playpause = 0;
					video.pause();
					handler.removeCallbacks(updatesb);  
					play.setImageResource(R.drawable.ic_play_dark);
					mediastate = true;
					menu_img.setVisibility(View.GONE);
					menu.setVisibility(View.GONE);
					menu1.setVisibility(View.GONE);
				} else if (MainActivity.metertype == 0) {
					ADSpinningBikeController.getInstance().stop();
					mediamode=true;
					media.setVisibility(View.GONE);
					mediaplay.setText(getResources().getString(R.string.quickstart_txt2));
					information_up.setVisibility(View.GONE);
					playpause=0;
					video.pause();
					handler.removeCallbacks(updatesb);  
					play.setImageResource(R.drawable.ic_play_dark);
					mediastate=true;
					menu_img.setVisibility(View.GONE);
					menu.setVisibility(View.GONE);
					menu1.setVisibility(View.GONE);
				} else if (MainActivity.metertype == 2) {
					mediamode=true;
					media.setVisibility(View.GONE);
					mediaplay.setText(getResources().getString(R.string.quickstart_txt2));
					information_up.setVisibility(View.GONE);
					playpause=0;
					video.pause();
					handler.removeCallbacks(updatesb);  
					play.setImageResource(R.drawable.ic_play_dark);
					mediastate=true;
					menu_img.setVisibility(View.GONE);
					menu.setVisibility(View.GONE);
					menu1.setVisibility(View.GONE);
				}
			}
		});
		llStop.setOnTouchListener(downtsp);
		// Same as stop, including saveData for type 1; the bDataSaved guard in saveData keeps a
		// second stop from opening the summary twice.
		llStop.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				webView2.stopLoading();
				webView2.loadUrl(getString(R.string.homeindex));
				try {
					Class.forName("android.webkit.WebView").getMethod(  
							"onPause", (Class[]) null)  
							.invoke(webView2, (Object[]) null);
				} catch (Exception e) {
					Bluebit.writeToFile(e.toString(), null);
				}
				if (MainActivity.metertype == 1) {
					mADFunction.Stop();
					saveData();
					mediamode = true;
					media.setVisibility(View.GONE);
					mediaplay.setText(getResources().getString(R.string.quickstart_txt2));
					information_up.setVisibility(View.GONE);
					playpause = 0;
					video.pause();
					handler.removeCallbacks(updatesb);  
					play.setImageResource(R.drawable.ic_play_dark);
					mediastate = true;
					menu_img.setVisibility(View.GONE);
					menu.setVisibility(View.GONE);
					menu1.setVisibility(View.GONE);
				} else if (MainActivity.metertype == 0) {
					ADSpinningBikeController.getInstance().stop();
					mediamode = true;
					media.setVisibility(View.GONE);
					mediaplay.setText(getResources().getString(R.string.quickstart_txt2));
					information_up.setVisibility(View.GONE);
					playpause = 0;
					video.pause();
					handler.removeCallbacks(updatesb);  
					play.setImageResource(R.drawable.ic_play_dark);
					mediastate = true;
					menu_img.setVisibility(View.GONE);
					menu.setVisibility(View.GONE);
					menu1.setVisibility(View.GONE);
				} else if (MainActivity.metertype == 2) {
					mediamode = true;
					media.setVisibility(View.GONE);
					mediaplay.setText(getResources().getString(R.string.quickstart_txt2));
					information_up.setVisibility(View.GONE);
					playpause = 0;
					video.pause();
					handler.removeCallbacks(updatesb);  
					play.setImageResource(R.drawable.ic_play_dark);
					mediastate = true;
					menu_img.setVisibility(View.GONE);
					menu.setVisibility(View.GONE);
					menu1.setVisibility(View.GONE);
				}
			}
		});

		LevelA.setOnTouchListener(downtsp);
		// Raises the load one step for type 1 while running, and a step past ADSportData.MaxLoad
		// is undone. Example with MaxLoad 16: at 16, RideLoad becomes 17, the test 17 < 17 fails,
		// and it returns to 16 without sending a command.
		LevelA.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (MainActivity.metertype == 1) {
					if(Loadflaf){
						RideLoad = RideLoad+1;
						if (RideLoad < ADSportData.MaxLoad + 1 )
						{
							mADFunction.SetRideLoad(RideLoad);
							mTextViewLoad2.setText(String.valueOf(RideLoad));
							textView297.setText(String.valueOf(RideLoad));
						}
						else
						{
							RideLoad = RideLoad-1;//退回上一格 之後 無法再往上
							mTextViewLoad2.setText(String.valueOf(RideLoad));
							textView297.setText(String.valueOf(RideLoad));
						}
					}
				}
			}
		});
		LevelR.setOnTouchListener(downtsp);
		// Lowers the load one step with a floor of 1. From 1 the value goes to 0, fails the > 0
		// test, and is restored to 1 without a device command.
		LevelR.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (MainActivity.metertype == 1) {
					if(Loadflaf){
						RideLoad = RideLoad-1;
						if (RideLoad > 0)
						{
							mADFunction.SetRideLoad(RideLoad);
							mTextViewLoad2.setText(String.valueOf(RideLoad));
							textView297.setText(String.valueOf(RideLoad));
						}    
						else
						{
							RideLoad = RideLoad+1;
							mTextViewLoad2.setText(String.valueOf(RideLoad));
							textView297.setText(String.valueOf(RideLoad));
						}
					}
				}
			}
		});



		// MediaMode Onclick Listener and UI///////////////////////////////////////////////////

		mediaplay = (TextView) findViewById(R.id.textView437);
		mediaplay.setOnTouchListener(downtsp);
		// Switches to media mode. When the video tab is active it starts playback through setsb;
		// the web tab is left as it was.
		mediaplay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				media.setVisibility(View.VISIBLE);
				llGeneralMode1.setVisibility(View.GONE);
				llGeneralMode2.setVisibility(View.GONE);
				llMediaMode1.setVisibility(View.VISIBLE);
				llMediaMode2.setVisibility(View.VISIBLE);
				if (cgWeb == 1) {
					playpause = 1;
					handler.post(setsb); 
					play.setImageResource(R.drawable.ic_pause_dark);
				}
			}
		});
		llMediaMode2.setOnTouchListener(downtsp);
		// Returns to general mode and hides the media panels and menus. Video playback is paused
		// and its seek loop stopped, but audio (whichMedia 1) keeps playing.
		llMediaMode2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				media.setVisibility(View.GONE);
				information_up.setVisibility(View.GONE);
				menu_img.setVisibility(View.GONE);
				menu.setVisibility(View.GONE);
				menu1.setVisibility(View.GONE);
				llGeneralMode1.setVisibility(View.VISIBLE);
				llGeneralMode2.setVisibility(View.VISIBLE);
				llMediaMode1.setVisibility(View.GONE);
				llMediaMode2.setVisibility(View.GONE);
				if (whichMedia == 0) {
					playpause = 0;
					video.pause();
					handler.removeCallbacks(updatesb);  
					play.setImageResource(R.drawable.ic_play_dark);
				}
			}
		});

		audiomanage = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
		sb2=(SeekBar)findViewById(R.id.seekBar6);
		// The volume bar maps one to one onto the music stream's volume steps, so its max comes
		// from the stream and its start value from the current level.
		maxVolume = audiomanage.getStreamMaxVolume(AudioManager.STREAM_MUSIC);  
		sb2.setMax(maxVolume);  
		currentVolume = audiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);  
		sb2.setProgress(currentVolume);

		sb2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
			//當拖動條的滑塊位置發生改變時候觸發該方法
			@Override  
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {  
				// After the volume is set, the real level is read back and shown, so the bar
				// settles on whatever value the system accepted.
				audiomanage.setStreamVolume(AudioManager.STREAM_MUSIC,progress, 0);  
				currentVolume = audiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);  
				sb2.setProgress(currentVolume);
			}  

			@Override  
			public void onStartTrackingTouch(SeekBar seekBar) {  
			}  

			@Override  
			public void onStopTrackingTouch(SeekBar seekBar) {  
			}  

		});

		video = (VideoView) findViewById(R.id.videoView2);
		sb = (SeekBar) findViewById(R.id.seekBar7);
		sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
			@Override  
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {  
			}  

			@Override  
			public void onStartTrackingTouch(SeekBar seekBar) {  
			}  

			// Seeks when the user releases the thumb. Unless the thumb sits exactly at the end,
			// playback resumes through setsb.
			@Override  
			public void onStopTrackingTouch(SeekBar seekBar) {  
				video.seekTo(sb.getProgress());
				if (sb.getProgress() != video.getDuration()) {
					playpause = 1;
					handler.post(setsb);
					play.setImageResource(R.drawable.ic_pause_dark);
				}
			}  
		});
		play = (ImageView) findViewById(R.id.imageView2);
		play.setOnTouchListener(downtsp);
		// Toggles on playpause: 0 starts the video and its seek loop, 1 pauses the video and
		// removes the loop.
		play.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if ( playpause == 0) {
					playpause = 1;
					handler.post(setsb);
					play.setImageResource(R.drawable.ic_pause_dark);
				} else {
					playpause = 0;
					video.pause();
					handler.removeCallbacks(updatesb); 
					play.setImageResource(R.drawable.ic_play_dark);
				}
			}
		});
		textView301 = (TextView) findViewById(R.id.textView301);
		textView301.setOnTouchListener(downtsp);
		// Closes the menu and asks whether to pick video or audio. The choice sets whichMedia and
		// opens the system picker with ACTION_GET_CONTENT, whose answer arrives in
		// onActivityResult; the neutral button only closes the dialog.
		textView301.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mediastate = true;
				menu_img.setVisibility(View.GONE);
				menu.setVisibility(View.GONE);
				menu1.setVisibility(View.GONE);
				final String [] lunch = {getString(R.string.mediaPlayVideo),getString(R.string.mediaPlayMusic)};
				AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(Activity_quickstartmode.this);
				MyAlertDialog.setTitle(getString(R.string.mediaPlayCategory));
				DialogInterface.OnClickListener ListClick = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent=new Intent();
						if (which == 0) {
							intent.setType("video/*");
							whichMedia = 0;
						} else if (which == 1) {
							intent.setType("audio/*");
							whichMedia = 1;
						}
						intent.setAction(Intent.ACTION_GET_CONTENT); 
						startActivityForResult(intent, 0);
					}
				};
				DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}  
				};
				MyAlertDialog.setItems(lunch, ListClick);
				MyAlertDialog.setNeutralButton(getString(R.string.mediaPlayCancel), OkClick);
				MyAlertDialog.show();
			}
		});
		txt1 = (TextView) findViewById(R.id.txt1);
		media = (RelativeLayout) findViewById(R.id.media);
		menu_img = (RelativeLayout) findViewById(R.id.menu_img);
		menu = (LinearLayout) findViewById(R.id.menu);
		menu1 = (LinearLayout) findViewById(R.id.menu1);
		menu2 = (LinearLayout) findViewById(R.id.play);
		vedio1 = (TextView) findViewById(R.id.textView300);
		vedio2 = (TextView) findViewById(R.id.textView301);
		vedio3 = (TextView) findViewById(R.id.textView302);
		web1 = (TextView) findViewById(R.id.textView108);
		web2 = (TextView) findViewById(R.id.textView109);
		web3 = (TextView) findViewById(R.id.textView156);
		web4 = (TextView) findViewById(R.id.textView203);
		webView2 = (WebView) findViewById(R.id.webView2);
		videoView2 = (VideoView) findViewById(R.id.videoView2);
		// Spinner shown while a link inside the browser loads. It is cancelable, so the user can
		// dismiss it on a slow page.
		progressBar = new ProgressDialog(this);
		progressBar.setCancelable(true);
		progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressBar.setMessage(getResources()
				.getString(R.string.toast_txt7));


		// JavaScript and script-opened windows are allowed, while zoom and scroll bars are turned
		// off.
		WebSettings websettings = webView2.getSettings();
		websettings.setJavaScriptEnabled(true);
		websettings.setSupportZoom(false);
		websettings.setBuiltInZoomControls(false);
		websettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webView2.setVerticalScrollBarEnabled(false);
		webView2.setHorizontalScrollBarEnabled(false);
		webView2.requestFocusFromTouch();
		vedio1.setOnTouchListener(downtsp);
		// Pauses the video and removes the seek loop.
		vedio1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				playpause = 0;
				video.pause();
				handler.removeCallbacks(updatesb);  
				play.setImageResource(R.drawable.ic_play_dark);
			}
		});

		// Every link opens inside this view, and the spinner stays up until onPageFinished.
		webView2.setWebViewClient(new WebViewClient() {
			// 不開啟新頁面
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				progressBar.show();
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				progressBar.dismiss();
			}

			@Override
			public void onFormResubmission(WebView view, Message dontResend,
					Message resend) {
				// Sends the resend message, so form resubmissions go through without asking the
				// user.
				resend.sendToTarget();
			}
		});
		webView2.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {
				// JavaScript alerts appear in a non-cancelable dialog whose OK confirms the
				// JsResult. Returning true tells the WebView the alert is handled here.
				new AlertDialog.Builder(Activity_quickstartmode.this)
				.setTitle(getString(R.string.title_txt16))
				.setMessage(message)
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						result.confirm();
					}
				}).setCancelable(false).create().show();

				// 為了防止handleMessage完成之前，新的提示又來到
				// 所以說只能返回true
				return true;
			}

			@Override
			public void onCloseWindow(WebView window) {
				super.onCloseWindow(window);
			}

			// 當JavaScript調用newWindow.show()的時候請求打開新窗口
			@Override
			public boolean onCreateWindow(WebView view, boolean isDialog,
					boolean isUserGesture, Message resultMsg) {
				return true;
			}
		});
		llViedoTitle = (LinearLayout) findViewById(R.id.llVideoTitle);
		llWebTitle = (LinearLayout) findViewById(R.id.llWebTitle);
		txt1.setOnTouchListener(downtsp);
		// Toggles the menu. When opening, selectstate picks either the video menu with the player
		// (web view hidden) or the web menu with the web view; when closing, both menus hide.
		txt1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mediastate == true) {
					mediastate = false;
					if (selectstate) {
						menu_img.setVisibility(View.VISIBLE);
						menu.setVisibility(View.VISIBLE);
						menu1.setVisibility(View.GONE);
						menu2.setVisibility(View.VISIBLE);
						webView2.setVisibility(View.GONE);
					} else {
						menu_img.setVisibility(View.VISIBLE);
						menu.setVisibility(View.GONE);
						menu1.setVisibility(View.VISIBLE);
						menu2.setVisibility(View.GONE);
						webView2.setVisibility(View.VISIBLE);
					}
				} else {
					mediastate = true;
					menu_img.setVisibility(View.GONE);
					menu.setVisibility(View.GONE);
					menu1.setVisibility(View.GONE);
				}
			}
		});
		vedio3.setOnTouchListener(downtsp);
		// Switches to the web tab: resumes the web view and loads the home page, records it in url
		// for onKeyDown, sets selectstate false and cgWeb 0, closes the menu and pauses the video.
		vedio3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				webView2.onResume();
				url = getString(R.string.homeindex);
				webView2.loadUrl(url);
				selectstate = false;
				menu.setVisibility(View.GONE);
				menu1.setVisibility(View.VISIBLE);
				webView2.setVisibility(View.VISIBLE);
				menu2.setVisibility(View.GONE);
				mediastate = true;
				menu_img.setVisibility(View.GONE);
				menu.setVisibility(View.GONE);
				menu1.setVisibility(View.GONE);
				llViedoTitle.setVisibility(View.GONE);
				llWebTitle.setVisibility(View.VISIBLE);
				cgWeb = 0;
				playpause = 0;
				video.pause();
				handler.removeCallbacks(updatesb);  
				play.setImageResource(R.drawable.ic_play_dark);
			}
		});
		web1.setOnTouchListener(downtsp);
		// Steps back one page in the browser history if there is one.
		web1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (webView2.canGoBack()) {
					webView2.goBack();
				}
			}
		});

		save = (LinearLayout) findViewById(R.id.save);
		tv11 = (TextView) findViewById(R.id.tv11);
		tv2 = (TextView) findViewById(R.id.tv2);
		Edit = (EditText) findViewById(R.id.Edit);
		web2.setOnTouchListener(downtsp);
		// Opens the save-favourite panel and closes the menu.
		web2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				save.setVisibility(View.VISIBLE);
				mediastate = true;
				menu_img.setVisibility(View.GONE);
				menu.setVisibility(View.GONE);
				menu1.setVisibility(View.GONE);
			}
		});

		tv11.setOnTouchListener(downtsp);
		tv11.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				save.setVisibility(View.GONE);
			}
		});
		tv2.setOnTouchListener(downtsp);
		// Saves a favourite. An empty name shows a toast. Otherwise the name and the current page
		// URL go into fields that MyAsyncTask reads on its worker thread, and the panel hides
		// unless a failure reopens it.
		tv2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ur_name = Edit.getText().toString();
				ur_url = webView2.getUrl();
				if (ur_name.equals("")) {
					Toast.makeText(Activity_quickstartmode.this,
							getResources().getString(R.string.toast_txt12), Toast.LENGTH_LONG).show();
				} else {
					MyAsyncTask ayt = new MyAsyncTask();
					ayt.execute();
					save.setVisibility(View.GONE);
				}
			}
		});
		listView = (ListView) findViewById(R.id.list);
		favorite = (RelativeLayout) findViewById(R.id.favorite);
		web3.setOnTouchListener(downtsp);
		// Loads the favourites list in MyAsyncTask2, whose result fills and shows the favourite
		// panel.
		web3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ayt2 = new MyAsyncTask2();
				ayt2.execute();
				mediastate = true;
				menu_img.setVisibility(View.GONE);
				menu.setVisibility(View.GONE);
				menu1.setVisibility(View.GONE);
			}
		});

		web4.setOnTouchListener(downtsp);
		// Returns to the video tab: pauses the web view, sets selectstate true and cgWeb 1, and
		// resumes video playback.
		web4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				webView2.onPause();
				selectstate = true;
				menu.setVisibility(View.VISIBLE);
				menu1.setVisibility(View.GONE);
				webView2.setVisibility(View.GONE);
				menu2.setVisibility(View.VISIBLE);
				mediastate = true;
				menu_img.setVisibility(View.GONE);
				menu.setVisibility(View.GONE);
				menu1.setVisibility(View.GONE);
				llViedoTitle.setVisibility(View.VISIBLE);
				llWebTitle.setVisibility(View.GONE);
				cgWeb = 1;
				playpause = 1;
				handler.post(setsb); 
				play.setImageResource(R.drawable.ic_pause_dark);
			}
		});
		et1 = (EditText) findViewById(R.id.et1);
		button23 = (Button) findViewById(R.id.button23);
		button23.setOnTouchListener(downtsp);
		button23.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!et1.getText().toString().equals("")) {
					if (!et1.getText().toString().startsWith("http")) {
						url = "http://" + et1.getText().toString();
					} else {
						url = et1.getText().toString();
					}
					webView2.loadUrl(url);
				}
			}
		});

		// 藍芽連接訊息 
		IntentFilter filter = new IntentFilter();
		// mReceiver is registered for ACL connect and disconnect-request events only.
		filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
		filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);

		registerReceiver(mReceiver, filter);
		// Final per-type setup. Type 1 starts the 500 ms RefreshUI timer, type 0 shows its tension
		// label, and type 2 disables start, pause and stop and shows its own panel.
		if (MainActivity.metertype == 1) {
			mRefreshUI = new Timer();
			// Starts at once and repeats every 500 ms; each tick posts UpdateUI to the main
			// thread.
			mRefreshUI.schedule(new RefreshUI(), 0, 500);
			textView452.setVisibility(View.GONE);
			imageView123.setImageResource(R.drawable.s09);
			irhidev01.setVisibility(View.VISIBLE);
			icirmode.setVisibility(View.GONE);
		} else if (MainActivity.metertype == 0) {

			textView452.setVisibility(View.VISIBLE);
			imageView123.setImageResource(R.drawable.s09);
			irhidev01.setVisibility(View.VISIBLE);
			icirmode.setVisibility(View.GONE);
		} else if (MainActivity.metertype == 2) {
			textView452.setText(getString(R.string.ir_treadmill));

			StartButton.setEnabled(false);
			pause.setEnabled(false);
			stop.setEnabled(false);
			pause.setImageResource(R.drawable.pausede);
			stop.setImageResource(R.drawable.stopde);
			llPause.setEnabled(false);
			llStop.setEnabled(false);
			llPause.setBackgroundColor(Color.parseColor("#96000000"));
			llStop.setBackgroundColor(Color.parseColor("#96000000"));

			imageView123.setImageResource(R.drawable.black);
			irhidev01.setVisibility(View.GONE);
			icirmode.setVisibility(View.VISIBLE);

		}

		StartButton.setImageResource(R.drawable.startde);
		
		// Start time for the summary range, in local time with the AM/PM marker placed before a
		// 24-hour hour. exittonext appends the end time in the same marker style.
		SimpleDateFormat dateformat2 = new SimpleDateFormat("yyyy-MM-dd aaHH:mm");
		startTime = dateformat2.format(new Date());

		
		// A second start time in GMT with seconds, passed to the summary as startTime.
		SimpleDateFormat dateformat3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		TimeZone utcZone = TimeZone.getTimeZone("GMT");
		dateformat3.setTimeZone(utcZone);
		startTime2 = dateformat3.format(new Date());
		

		//map mode----------------------------------------------------------------------
		SharedPreferences settingsqqa = getSharedPreferences("GIYU", 0);
		// Stores mapType "0" in the GIYU preferences and sets the shared motion flag for this
		// session.
		settingsqqa.edit().putString("mapType", "0").commit();
		MainActivity.isMotion = true;
		//設定FILTER
		IntentFilter intentQA = new IntentFilter();
		//連上連線失敗
		intentQA.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		//註冊
		registerReceiver(mReceiverexit, intentQA);
		// With a strap configured, the heart-rate service is bound now; serviceConnection
		// initializes it and connects once binding completes.
		if(settings.getBoolean("isHRCBt", false)) {
			Intent gattServiceIntent = new Intent(this, BleService.class);
			bindService(gattServiceIntent, serviceConnection, BIND_AUTO_CREATE);
		}
	}

	/**
	 * Re-hides the system bars every 10 seconds on mid-size screens. It reschedules itself
	 * unconditionally, so onStop and onResume must remove it.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if(screenInches > 6.5 && screenInches < 8.5)
			{
				hideSystemUI();
			}
			mHandler.postDelayed(runnable, 10000);
		}
	};
	/**
	 * Matches the disconnected device against two stored addresses. The console address (nowbtmac)
	 * sets the motion flag and shows the dialog that ends the session. The strap address resets
	 * the heart rate to "0" and starts reconnecting after one second.
	 */
	final BroadcastReceiver mReceiverexit = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			//取得發送端的藍芽裝置
			BluetoothDevice device = intent
					.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

			if(BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)){
				if(settings.getString("nowbtmac", "").equals(device.getAddress())){
					Bluebit.writeToFile("BluetoothDevice.ACTION_ACL_DISCONNECTED", null);
					MainActivity.isMotion02=true;
					ShowMsgDialog();
				}else if(settings.getString("DEVICEADDRESS", "").equals(device.getAddress())){
					btHrcValue = "0";
					reHandler = new Handler();
					reHandler.postDelayed(reRunnable, 1000);
				}
				//藍芽改變
			}else if(action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)){
				int localState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
				switch (localState) {
				case BluetoothAdapter.STATE_OFF:
					showMsgDialog();

					break;
				default:
					break;
				}
			}
		}
	};

	/**
	 * Unregisters what onCreate registered, and unregisters mReceiverQ only for type 2, matching
	 * its registration. Service unbinding and reHandler cleanup depend on the isHRCBt setting read
	 * again here, so that setting must match the value onCreate saw.
	 */
	@Override
	public void onDestroy() {
		
		unregisterReceiver(mReceiverexit);
		unregisterReceiver(mReceiver);
		if (MainActivity.metertype == 1) {

		} else if (MainActivity.metertype == 0) {
			ADSpinningBikeController.getInstance().setBackgroundDisconnectListener(null);

		} else if (MainActivity.metertype == 2) {
			
			unregisterReceiver(mReceiverQ);
			mBluetoothAdapter = null;
			miRBluetoothService=null;
			
		}
		// Cancels the type 1 poller if saveData has not already done so.
		if (mRefreshUI != null) {
			mRefreshUI.cancel();
			mRefreshUI = null;
		}
		System.gc();
		super.onDestroy();
		if (handler != null) {
			handler.removeCallbacks(updatesb);  
		}
		if(settings.getBoolean("isHRCBt", false)) {
			unbindService(serviceConnection);

			if (reHandler != null) reHandler.removeCallbacks(reRunnable);
			bleService = null;
		}

	}

	/**
	 * Console-disconnect dialog. Its only button records DISCONNECTED_CUT_SP and then ends the
	 * session by type. Type 1 goes through saveData. Type 0 sends the controller's workout summary
	 * with this class's speed, pulse and rpm statistics. Type 2 sends the gg01 to gg03 strings
	 * with the pulse, speed and level statistics. Values the type does not track are sent as "0".
	 */
	private void ShowMsgDialog() {
		AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(this);
		MyAlertDialog.setTitle(R.string.console_is_disconnected_warning);
		MyAlertDialog.setMessage(R.string.console_is_disconnected);

		DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				settings.edit().putBoolean("DISCONNECTED_CUT_SP", true).commit();
				if (MainActivity.metertype == 1) {
					saveData();
				} else if (MainActivity.metertype == 0) {
					ADWorkoutSummary m_WorkoutSummary = ADSpinningBikeController.getInstance().mWorkoutSummary;
					exittonext(
							String.format("%02d:%02d", m_WorkoutSummary.getMinute(),m_WorkoutSummary.getSecond()), 
							String.format("%.2f", m_WorkoutSummary.getDistance()), 
							String.format("%d", m_WorkoutSummary.getCalories()), 	
							String.format("%.2f", avgSpeedNumber),
							""+ avgPulse, 
							"0",
							String.format("%.2f", maxSpeed),
							""+ maxPulse,
							""+ maxRpm,
							""+ avgRpm,
							"0",
							"0",
							"0");
						} else if (MainActivity.metertype == 2) {
							exittonext(
									gg01,
									gg02,
									gg03, 
									String.format("%.2f", avgSpeedNumber),
									"" + avgPulse, "0",String.format(
											"%.2f", maxSpeed),
											"" + maxPulse,
											"0",
											"0",
											"0",
											"" + maxLevel,
											"" + avgLevel);
						}
					}

			};
			MyAlertDialog.setNeutralButton(R.string.ok, OkClick);
			// The dialog is not cancelable, so the only way out is the button that ends the
			// workout.
			MyAlertDialog.setCancelable(false);
			MyAlertDialog.show();
	}

	/**
	 * Registers for the first orientation sensor if the device has any. Without one,
	 * onSensorChanged never runs and the orientation set in onCreate stays.
	 */
	protected void SetSensor() {
		List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ORIENTATION);
		if (sensors.size() > 0) {
			sensorManager.registerListener(this, sensors.get(0),
					SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float[] value = event.values;
		if (ADApplication.isTablet(this)) {
			if (value[0] > 1) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			} else if (value[0] < -1) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

			}
		} else {
			if (value[1] > 1) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
			} else if (value[1] < -1) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}

	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * Starts the video and begins the one-second seek-bar loop.
	 */
	Runnable setsb = new Runnable() {
		public void run() {
			video.start();
			handler.post(updatesb); 
		}
	};

	/**
	 * Reads the duration on every pass, then shows the position and reposts itself every second
	 * until it is removed.
	 */
	Runnable updatesb = new Runnable() {
		public void run() {
			sb.setMax(video.getDuration());
			sb.setProgress(video.getCurrentPosition());
			handler.postDelayed( updatesb, 1000);

		}
	};

	/**
	 * Press feedback: half opacity while the finger is down, full opacity on any other event.
	 * Returning false lets the click listener still run.
	 */
	View.OnTouchListener downtsp = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				v.setAlpha((float) 0.5);

			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				v.setAlpha((float) 1);
			} else {
				v.setAlpha((float) 1);

			}
			return false;
		}
	};

	TextView HeartRateNumber, TimeNumber, DistanceNumber, CaloriesNumber,
	RPMNumber, WattNumber, SpeedNumber, tv1;
	AudioManager audiomanage;
	SeekBar sb2, sb;
	int currentVolume, maxVolume;
	ImageView StartButton, play;
	private ImageView pause, stop;
	RelativeLayout favorite;

	TextView txt1;
	Button button23;
	ListView listView;
	EditText et1;
	EditText Edit;
	TextView tv2, tv11;
	LinearLayout save;

	ProgressDialog progressBar;
	/**
	 * Created the first time the local clock starts and null before that, which is why every use
	 * is guarded by isTime99.
	 */
	Handler time99Handler;
	RelativeLayout media, menu_img;
	LinearLayout menu, menu1, menu2, li4;
	VideoView video, videoView2;
	private TextView mTextViewLoad2;
	private TextView mTextViewLoad3;
	private TextView mediaplay;
	TextView vedio1, textView272, textView135,textView265, vedio2, vedio3, web1, web2, web3,web4,
	textView301, textView80, textView114, textView170,
	textView297, textView298, textView295;
	TextView textView447, textView448;

	LinearLayout llWebTitle, llViedoTitle;
	RelativeLayout relirh01, relirh04, information_up;
	TextView textView133;

	/**
	 * Posts the account name, favourite name and URL to the save service with 20-second connect
	 * and read timeouts. A status other than 200 leaves the result empty, an exception returns
	 * "x", and the client's connections are shut down in finally whatever happens.
	 */
	public class MyAsyncTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {

			String result = "";
			String url = "https://api.fitness.example/app/savefavorurl.asp";
			BasicHttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
			HttpConnectionParams.setSoTimeout(httpParameters, 20000);
			HttpPost httpRequest = new HttpPost(url);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("Email", settings.getString("acc_str", "")));
			nameValuePairs.add(new BasicNameValuePair("ur_name", ur_name));
			nameValuePairs.add(new BasicNameValuePair("ur_url", ur_url));
			DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
			try {
				httpRequest
				.setEntity(new UrlEncodedFormEntity(nameValuePairs, "utf-8"));
				HttpResponse httpResponse = httpClient.execute(httpRequest);
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					HttpEntity httpEntity = httpResponse.getEntity();
					result = EntityUtils.toString(httpEntity);
				}
			} catch (Exception e) {
				Bluebit.writeToFile(e.toString(), null);
				result = "x";
			} finally {
				httpClient.getConnectionManager().shutdown();
			}
			return result;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Only "x" reopens the save panel for a retry; an empty result from a non-200 reply
			// does not.
			if ("x".equals(result)) {
				save.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Fetches the account's favourites with the same request pattern and returns the response body
	 * as text.
	 */
	public class MyAsyncTask2 extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(String... params) {
			String result = "";
			String url = "https://api.fitness.example/app/getfavorurl.asp";
			BasicHttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
			HttpConnectionParams.setSoTimeout(httpParameters, 20000);
			HttpPost httpRequest = new HttpPost(url);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("Email", settings.getString("acc_str", "")));
			DefaultHttpClient httpClient = new DefaultHttpClient(
					httpParameters);
			try {
				httpRequest
				.setEntity(new UrlEncodedFormEntity(nameValuePairs, "utf-8"));
				HttpResponse httpResponse = httpClient.execute(httpRequest);
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					HttpEntity httpEntity = httpResponse.getEntity();
					result = EntityUtils.toString(httpEntity);
				}
			} catch (Exception e) {
				Bluebit.writeToFile(e.toString(), null);
				result = "x";
			} finally {
				httpClient.getConnectionManager().shutdown();
			}
			return result;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(final String result) {
			super.onPostExecute(result);

			final ArrayList<ArrayList<String>> items = new ArrayList<ArrayList<String>>();
			JSONArray jsonArray;

			try {
				// Each JSON object becomes a three-item list in the order id, name, URL, and the
				// click handlers read items 0 and 2. An empty or "x" result is not a JSON array,
				// so parsing throws, the error is logged and the panel stays hidden.
				jsonArray = new JSONArray(result);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonData = jsonArray.getJSONObject(i);
					String mpsid = jsonData.getString("urid");
					String mpsSubject = jsonData.getString("ur_name");
					String mpsKM = jsonData.getString("ur_url");

					ArrayList<String> aa = new ArrayList<String>();
					aa.add(mpsid);
					aa.add(mpsSubject);
					aa.add(mpsKM);
					items.add(aa);
				}
				favorite.setVisibility(View.VISIBLE);
				favorite.setOnTouchListener(downtsp);
				favorite.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						favorite.setVisibility(View.GONE);
					}
				});
				adapter = new Adapter_media_favorite(Activity_quickstartmode.this, items);
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// A tap opens the stored URL in the browser and closes the panel.
						webView2.loadUrl(items.get(position).get(2));
						favorite.setVisibility(View.GONE);
					}
				});
				listView.setOnItemLongClickListener(new OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						// A long press keeps the id in urid for MyAsyncTask01 and asks for
						// confirmation. The dialog is kept in the dialog field so the delete task
						// can dismiss it, and returning true stops a click from firing as well.
						urid = items.get(position).get(0);
						AlertDialog.Builder builder = new AlertDialog.Builder(
								Activity_quickstartmode.this);
						builder.setMessage(getString(R.string.AlertIsdel))
						.setPositiveButton(getString(R.string.AlertYES),
								new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog,
									int which) {
								ayt01 = new MyAsyncTask01();
								ayt01.execute();
							}

						})
						.setNegativeButton(getString(R.string.AlertNO),
								new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}

						});

						dialog = builder.create();
						dialog.show();
						return true;
					}
				});
			} catch (JSONException e) {
				Bluebit.writeToFile(e.toString(), null);
			}
		}
	}

	/**
	 * Deletes the favourite whose id is in urid. The result is "x" on an exception and empty on a
	 * non-200 reply.
	 */
	public class MyAsyncTask01 extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {

			String result = "";
			String url = "https://api.fitness.example/app/delfavorurl.asp";
			BasicHttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
			HttpConnectionParams.setSoTimeout(httpParameters, 20000);
			HttpPost httpRequest = new HttpPost(url);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("Email", settings.getString("acc_str", "")));
			nameValuePairs.add(new BasicNameValuePair("urid", urid));
			DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
			try {
				httpRequest
				.setEntity(new UrlEncodedFormEntity(nameValuePairs, "utf-8"));
				HttpResponse httpResponse = httpClient.execute(httpRequest);
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					HttpEntity httpEntity = httpResponse.getEntity();
					result = EntityUtils.toString(httpEntity);
				}
			} catch (Exception e) {
				Bluebit.writeToFile(e.toString(), null);
				result = "x";
			} finally {
				httpClient.getConnectionManager().shutdown();
			}
			return result;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Any result except "x" dismisses the confirmation dialog.
			if (!"x".equals(result)) {
				dialog.dismiss();

			}

		}
	}

	/**
	 * Re-registers what onPause removed: the orientation listener and the UI-hiding loop. Per
	 * type, it attaches the controller listener and checks status and connection (type 0), or
	 * starts a fresh 500 ms refresh timer (type 2). With a strap configured it registers
	 * gattUpdateReceiver, reloads the strap address, and reconnects if the service is already
	 * bound.
	 */
	@Override
	public void onResume() {
		super.onResume();
		SetSensor();
		// The pending run is removed from the old handler before that handler is replaced, because
		// afterwards it could no longer be cancelled.
		mHandler.removeCallbacks(runnable);
		mHandler = new Handler();
		if(screenInches > 6.5 && screenInches < 8.5)
		{
			hideSystemUI();
			mHandler.postDelayed(runnable, 10000);
		}
		if (MainActivity.metertype == 1) {

		} else if (MainActivity.metertype == 0) {

			ADSpinningBikeController.getInstance().setActionListener(this);
			// Syncs start, pause and stop with the controller's current status, since no listener
			// was attached while paused.
			spinningBikeStatusChanged();

			getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

			// Shows the disconnected dialog at once if the controller already reports connection
			// status 4.
			ifConnectionError();


		} else if (MainActivity.metertype == 2) {
			System.gc();
			//APP 回復 要再重新跑RUN 
			mRefreshUITimer = new Timer();
			mRefreshUITimer.schedule(new RefreshUITask(), 0, 500);
			
		}
		
		if(settings.getBoolean("isHRCBt", false)) {
			registerReceiver(gattUpdateReceiver, makeGattUpdateIntentFilter());
			deviceAddress = settings.getString("DEVICEADDRESS", "");
			if (bleService != null) {
				final boolean result = bleService.connect(deviceAddress);
				Log.d("123a", "Connect request result=" + result);
			}
		}
	}

	/**
	 * Last shown minutes and seconds, which saveData formats into the summary time.
	 */
	int mTimeMinute;
	private long mStartTime;
	private long mEndTime;
	double mDistance;


	/**
	 * Daily-goal percent shown on the ring, capped at 100.
	 */
	int Progressint;
	private CircleProgressView mCircleBar;
	int mProgress;
	int mMaxProgress;

	/**
	 * Screen diagonal in inches, measured in onCreate and tested by runnable and onResume.
	 */
	double screenInches;


	/**
	 * Mirrors onResume. The type 2 timer cancelled here is the one onResume created, and the GATT
	 * receiver is unregistered under the same isHRCBt test used to register it.
	 */
	@Override
	public void onPause() {
		super.onPause();
		sensorManager.unregisterListener(this);

		if (MainActivity.metertype == 1) {

		} else if (MainActivity.metertype == 0) {
			getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			ADSpinningBikeController.getInstance().setActionListener(null);

		} else if (MainActivity.metertype == 2) {

			mRefreshUITimer.cancel();
			mRefreshUITimer = null;

		}
		if(settings.getBoolean("isHRCBt", false))
			unregisterReceiver(gattUpdateReceiver);
	}

	/**
	 * Type 1 refresh, run on the main thread every 500 ms. While the device's sport status is not
	 * 2, it shows time, distance, calories, speed, pulse, rpm, watts and load and advances the
	 * daily-goal ring. Averages and maxima are sampled only while Loadflaf is set.
	 */
	private void UpdateUI() {
		if (mADFunction.getSportStatus() != 2) {
			// At 5999 seconds the device clock is no longer shown. The local clock runnableTime99
			// is started once, guarded by isTime99, and takes over.
			if (time99 == 5999) {
				if (!isTime99) {
					time99Handler = new Handler();
					time99Handler.post(runnableTime99);
					isTime99 = true;
				}
			} else {
				if (time99 < 5999) {
					TimeNumber.setText(String.format("%02d:%02d",ADSportData.TimeMinute,ADSportData.TimeSecond));
					mTimeMinute = ADSportData.TimeMinute;
					mTimeSecond = ADSportData.TimeSecond;
					// time99 is rebuilt from the device on each tick; for example, 12:34 gives 754
					// seconds.
					time99 = mTimeMinute * 60 + mTimeSecond;
				}
			}
			// Distance is formatted to one decimal and converted by change.changempUnit with the
			// view_km setting; the same text goes to both distance views.
			String changkm = change.changempUnit(settings.getInt("view_km", 0),String.format("%.1f", ADSportData.Distance));
			DistanceNumber.setText(changkm);
			textView133.setText(changkm);
			// When the device calorie counter drops below the last reading, siic is reset so the
			// whole new reading counts. Example: from 40 the reading falls to 5, so siic becomes 0
			// and 5 is added; a later move from 5 to 9 adds 4.
			if (siic>ADSportData.Calories){
				siic = 0;
			}
			caloriessum = caloriessum + (ADSportData.Calories -  siic);
			siic  = ADSportData.Calories;
			String changcal = change.changempUnit2(settings.getInt("view_cal", 0),String.valueOf(caloriessum));
			CaloriesNumber.setText(changcal);
			textView135.setText(changcal);
			String changespeedUnit = change.changespeedUnit(settings.getInt("view_km", 0), String.format("%.2f", ADSportData.Speed));
			SpeedNumber.setText(changespeedUnit);
			textView170.setText(changespeedUnit);
			textView114.setText(String.format("%02d:%02d",ADSportData.TimeMinute,ADSportData.TimeSecond));
			textView265.setText(ADSportData.Pulse + "");
			textView298.setText(ADSportData.Rpm + "");
			textView295.setText((int) ADSportData.Watt + "");
			textView297.setText(String.valueOf(RideLoad));
			// A strap reading takes priority, and a value that truncates to 0 falls back to the
			// console pulse. For example, "72.6" shows 72, while "0" shows ADSportData.Pulse.
			if(settings.getBoolean("isHRCBt", false)){
				float fbtHrcPulse=Float.parseFloat(btHrcValue);
				int btHrcPulse=(int) fbtHrcPulse;
				if(btHrcPulse == 0){
					btHrcPulse = ADSportData.Pulse;
				}
				HeartRateNumber.setText(btHrcPulse + "");
			}else{
				HeartRateNumber.setText(ADSportData.Pulse + "");
			}
			WattNumber.setText((int) ADSportData.Watt + "");
			RPMNumber.setText(ADSportData.Rpm + "");
			mDistance = ADSportData.Distance;
			mTextViewLoad2.setText(String.valueOf(RideLoad));
			// fnUnit picks the measure for the goal. Kilometres add rounded distance, minutes add
			// device minutes, calories add caloriessum, joules add the converted energy text, and
			// miles add the converted distance. The stored daily value is added in each case, so
			// the ring shows the day's total; an unknown unit keeps the previous mProgress.
			if (fnUnit.equals("公里") || fnUnit.equals("km")) {
				mProgress = (int) (Float.parseFloat(settings.getString("fnFinalValue_day", "0").replace(",", ".")) + Math.round(ADSportData.Distance));
			} else if (fnUnit.equals("分") || fnUnit.equals("min")) {
				mProgress = (int) (Float.parseFloat(settings.getString("fnFinalValue_day", "0").replace(",", ".")) + Math.round(ADSportData.TimeMinute));
			} else if (fnUnit.equals("卡") || fnUnit.equals("cal")) {
				mProgress = (int) (Float.parseFloat(settings.getString("fnFinalValue_day", "0").replace(",", "."))
						+ Math.round(caloriessum));
			} else if (fnUnit.equals("焦耳") || fnUnit.equals("Joule")) {
				// This parse requires changcal to be whole-number text.
				mProgress = (int)(Float.parseFloat(settings.getString("fnFinalValue_day", "0").replace(",","."))
						+ Math.round(Integer.parseInt(changcal)));
			} else if (fnUnit.equals("英里") || fnUnit.equals("mi")) {
				mProgress = (int)(Float.parseFloat(settings.getString("fnFinalValue_day", "0").replace(",", "."))
						+ Math.round(Float.parseFloat(changkm.replace(",", "."))));
			}

			// Same percent and slogan rule as in onCreate, applied to the live total.
			if (mMaxProgress == 0) {
				Progressint = 0;
			} else {
				Progressint = Math.round(mProgress * 100 / mMaxProgress);
			}

			if (Progressint >= 0 && Progressint < 20) {
				slogan = getString(R.string.exercisesummary_slogan1);
			} else if (Progressint >= 20 && Progressint < 40) {
				slogan = getString(R.string.exercisesummary_slogan2);
			} else if (Progressint >= 40 && Progressint < 60) {
				slogan = getString(R.string.exercisesummary_slogan3);
			} else if (Progressint >= 60 && Progressint < 80) {
				slogan = getString(R.string.exercisesummary_slogan4);
			} else if (Progressint >= 80 && Progressint < 100) {
				slogan = getString(R.string.exercisesummary_slogan5);
			} else if (Progressint >= 100) {
				slogan = getString(R.string.exercisesummary_slogan6);
				Progressint = 100;
			}
			textView448.setText(slogan);
			mCircleBar.setProgress(Progressint);
			// Statistics are sampled only while running (Loadflaf), so paused ticks do not pull
			// the averages down. Each measure counts only samples above zero, and watts only
			// samples above 3.0.
			if (Loadflaf) {
				if (ADSportData.Watt > 3.0) {
					countWATT=countWATT+1;
					sumWATT = sumWATT + ADSportData.Watt;
					// Running mean over the sampled ticks, truncated to int. Example: watt samples
					// 50, 60 and 65 give 175 / 3 = 58.3, stored as 58.
					double dg =   sumWATT /  countWATT;
					avgWATT=(int) dg ;
										
					if (ADSportData.Watt > maxWatt) {
						maxWatt = (int) ADSportData.Watt;
					}
				}
				if (ADSportData.Speed > 0) {
					countSpeedNumber=countSpeedNumber+1;
					sumSpeedNumber = sumSpeedNumber + ADSportData.Speed;
					double dg =   sumSpeedNumber /  countSpeedNumber;
					// Average speed is cut, not rounded, to two decimals: 12.347 becomes 1234 /
					// 100.0 = 12.34. maxSpeed is cut the same way.
					avgSpeedNumber= (int) (dg*100) /100.0;
					if (ADSportData.Speed > maxSpeed) {
						maxSpeed = (int) (ADSportData.Speed * 100.0)/100.0;
					}
				}
				if (settings.getBoolean("isHRCBt", false)) {
					float fbtHrcPulse = Float.parseFloat(btHrcValue);
					int btHrcPulse = (int) fbtHrcPulse;
					if (btHrcPulse == 0) {
						btHrcPulse = ADSportData.Pulse;
					}
					if (btHrcPulse > 0) {
						countPulse=countPulse+1;
						sumPulse = sumPulse + btHrcPulse;
						double dg =   sumPulse /  countPulse;
						avgPulse = (int) dg;
						if (btHrcPulse > maxPulse) {
							maxPulse = btHrcPulse;
						}
					}
				} else {
					if (ADSportData.Pulse > 0) {
						countPulse=countPulse+1;
						sumPulse = sumPulse + ADSportData.Pulse;
						double dg =   sumPulse /  countPulse;
						avgPulse = (int) dg;
						if (ADSportData.Pulse > maxPulse) {
							maxPulse = ADSportData.Pulse;
						}
					}
				}
				if (ADSportData.Rpm > 0) {
					countRpm=countRpm+1;
					sumRpm = sumRpm + ADSportData.Rpm;
					double dg =   sumRpm /  countRpm;
					avgRpm = (int)dg;
					if (ADSportData.Rpm > maxRpm) {
						maxRpm = ADSportData.Rpm;
					}
				}
				// For type 1 the level statistics track RideLoad, which the level buttons and
				// pause keep at 1 or above.
				if (RideLoad > 0) {
					countLevel=countLevel+1;
					sumLevel = sumLevel + RideLoad;
					double dg =   sumLevel /  countLevel;
					avgLevel = (int) dg;
					if (RideLoad > maxLevel) {
						maxLevel = RideLoad;
					}
				}
			}

		}

	}

	/**
	 * Local clock past 99:59. It adds one second, shows the minutes with three digits (6000
	 * seconds shows 100:00), and updates mTimeMinute, mTimeSecond and gg01 for the summary.
	 * Removing before reposting keeps a single one-second chain even when start posts it again.
	 */
	final Runnable runnableTime99 = new Runnable() {
		public void run() {
			time99 = time99 + 1;
			TimeNumber.setText(String.format("%03d:%02d",
					(int) (time99 / 60), (int) (time99 % 60)));
			mTimeMinute = (int) (time99 / 60);
			mTimeSecond = (int) (time99 % 60);
			gg01 =String.format("%03d:%02d",
					(int) (time99 / 60), (int) (time99 % 60));
			time99Handler.removeCallbacks(runnableTime99);
			time99Handler.postDelayed(runnableTime99, 1000);
		}
	};
	/**
	 * Sample counts and sums behind the running means. The counts are doubles, so the means divide
	 * in floating point.
	 */
	double countWATT;
	double sumWATT=0;

	double countSpeedNumber;
	double sumSpeedNumber=0;
	double avgSpeedNumber=0;

	double countLevel;
	double sumLevel;
	
	/**
	 * Last raw calorie reading from the type 1 device, which UpdateUI uses to add only the
	 * increase.
	 */
	int siic=0;
	int  maxPulse=0;
	int  maxRpm=0;
	int  maxWatt=0;
	int  maxLevel=0;
	double maxSpeed=0;

	String endTime;


	/**
	 * The TimerTask runs on the timer's own thread, so UpdateUI is handed to the main thread
	 * because it touches views.
	 */
	public class RefreshUI extends TimerTask {
		@Override
		public void run() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					UpdateUI();
				}
			});
		}
	}

	/**
	 * Ends a type 1 session and is also used by ShowMsgDialog. It runs once only, shows at least
	 * one second of time, stops the poller, and passes this class's statistics to exittonext. Past
	 * 99:59 the minutes get three digits to match runnableTime99.
	 */
	private void saveData() {

		// The check and the set of bDataSaved happen under one lock, so two callers cannot both
		// pass; every later call returns at once.
		synchronized (getClass()) {

			if (bDataSaved) return;
			bDataSaved = true;
		}


		// A session with no counted time shows 00:01 instead of 00:00.
		if ((mTimeMinute == 0) && (mTimeSecond == 0))
			mTimeSecond = 1;

		Date now = new Date();
		mEndTime = now.getTime();
		if (mRefreshUI != null) {
			mRefreshUI.cancel();
		}
		mRefreshUI = null;
		if (isTime99) {
			exittonext(String.format("%03d:%02d",mTimeMinute, mTimeSecond), String.format("%.2f", mDistance),
					"" + caloriessum,String.format("%.2f", avgSpeedNumber), "" + avgPulse, "" + avgWATT,
					String.format("%.2f",maxSpeed),
					"" + maxPulse,
					"" + maxRpm,
					"" + avgRpm,

					"" + maxWatt,
					"" + maxLevel,
					"" + avgLevel);
		} else {
			// Arguments in exittonext order: time, distance, calories, average speed, average
			// pulse, average watts, max speed, max pulse, max rpm, average rpm, max watts, max
			// level, average level.
			exittonext(String.format("%02d:%02d",mTimeMinute, mTimeSecond), String.format("%.2f", mDistance),
					"" + caloriessum,String.format("%.2f", avgSpeedNumber), "" + avgPulse, "" + avgWATT,
					String.format("%.2f",maxSpeed),
					"" + maxPulse,
					"" + maxRpm,
					"" + avgRpm,

					"" + maxWatt,
					"" + maxLevel,
					"" + avgLevel);
		}
	}

	private void updateHeartRateIcon() {
		ADSpinningBikeController.getInstance().getSpinningBikeStatus();
	}

	/**
	 * When the controller reports connection status 4, the dialog's button sends the controller's
	 * workout time, distance and calories, plus this class's speed, pulse and rpm statistics, to
	 * exittonext. Watts and levels are sent as "0".
	 */
	private void ifConnectionError() {
		int nRet = ADSpinningBikeController.getInstance().getSpinningBikeConnectionStatus();
		if (nRet == 4) {
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setMessage("bluetooth_disconnected");
			alert.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					ADWorkoutSummary m_WorkoutSummary = ADSpinningBikeController.getInstance().mWorkoutSummary;
					exittonext(
							String.format("%02d:%02d", m_WorkoutSummary.getMinute(),m_WorkoutSummary.getSecond()), 
							String.format("%.2f", m_WorkoutSummary.getDistance()), 
							String.format("%d", m_WorkoutSummary.getCalories()), 	
							String.format("%.2f", avgSpeedNumber),
							""+ avgPulse, 
							"0",
							String.format("%.2f", maxSpeed),
							""+ maxPulse,
							""+ maxRpm,
							""+ avgRpm,
							"0",
							"0",
							"0");
				}
			});
			alert.show();
		}
	}

	/**
	 * Every connection change re-runs the status 4 check.
	 */
	@Override
	public void onSpinningBikeConnectionStatusChanged(int connectionStatus) {
		ifConnectionError();
	}

	/**
	 * Updates the buttons, then ends the session with the controller's workout summary when the
	 * status reads 0.
	 */
	@Override
	public void onSpinningBikeStatusChanged(int status) {
		spinningBikeStatusChanged();
		int nRet = ADSpinningBikeController.getInstance().getSpinningBikeStatus();
		if (nRet == 0) {
			ADWorkoutSummary m_WorkoutSummary = ADSpinningBikeController.getInstance().mWorkoutSummary;
			exittonext(
					String.format("%02d:%02d", m_WorkoutSummary.getMinute(),m_WorkoutSummary.getSecond()), 
					String.format("%.2f", m_WorkoutSummary.getDistance()), 
					String.format("%d", m_WorkoutSummary.getCalories()), 	
					String.format("%.2f", avgSpeedNumber),
					""+ avgPulse, 
					"0",
					String.format("%.2f", maxSpeed),
					""+ maxPulse,
					""+ maxRpm,
					""+ avgRpm,
					"0",
					"0",
					"0");
		}
	}

	// 返回鍵不處理
	@Override
	public void onBackPressed() {
	}

	/**
	 * Maps controller status to buttons: 1 enables pause and stop, 2 enables start and stop, and
	 * any other value disables all three.
	 */
	private void spinningBikeStatusChanged() {
		int nRet = ADSpinningBikeController.getInstance().getSpinningBikeStatus();
		if (nRet == 1) {
			StartButton.setEnabled(false);
			pause.setEnabled(true);
			stop.setEnabled(true);

		} else if (nRet == 2) {
			StartButton.setEnabled(true);
			pause.setEnabled(false);
			stop.setEnabled(true);
		} else {
			StartButton.setEnabled(false);
			pause.setEnabled(false);
			stop.setEnabled(false);
		}
	}

	/**
	 * Type 0 path: each pushed reading updates the dashboard, the daily-goal ring, and the speed,
	 * pulse and rpm statistics. Unlike the polled paths it does not check Loadflaf, so every
	 * reading above zero is sampled.
	 */
	@Override
	public void onSpinningBikeDidReceiveSportData(ADSportData sportData) {
		TimeNumber.setText(String.format("%02d:%02d", sportData.getMinute(),sportData.getSecond()));
		// Distance keeps two decimals here, whereas the type 1 path shows one.
		String changkm = change.changempUnit(settings.getInt("view_km", 0),String.format("%.2f", sportData.getDistance()));
		DistanceNumber.setText(changkm);
		textView133.setText(changkm);
		String changcal = change.changempUnit2(settings.getInt("view_cal", 0),
				String.valueOf(sportData.getCalories()));
		CaloriesNumber.setText(changcal);
		textView135.setText(changcal);
		String changespeedUnit = change.changespeedUnit(
				settings.getInt("view_km", 0),
				String.format("%.02f", sportData.getSpeed()));
		SpeedNumber.setText(changespeedUnit);
		textView170.setText(changespeedUnit);
		textView114.setText(String.format("%02d:%02d", sportData.getMinute(),sportData.getSecond()));
		// The rpm shown in both views comes from getSpeedRpm.
		textView298.setText(String.format("%d", sportData.getSpeedRpm()));
		RPMNumber.setText(String.format("%d", sportData.getSpeedRpm()));
		if(settings.getBoolean("isHRCBt", false)){
			float fbtHrcPulse=Float.parseFloat(btHrcValue);
			int btHrcPulse=(int) fbtHrcPulse;
			if(btHrcPulse == 0){
				btHrcPulse = sportData.getPulse();
			}
			HeartRateNumber.setText("" + btHrcPulse);
			textView265.setText("" + btHrcPulse);
		}else{
			HeartRateNumber.setText(String.format("%d", sportData.getPulse()));
			textView265.setText(String.format("%d", sportData.getPulse()));
		}

		// Same goal-unit choice as UpdateUI, using this reading's distance, minutes and calories.
		if (fnUnit.equals("公里") || fnUnit.equals("km")) {
			mProgress = (int) (Float.parseFloat(settings.getString("fnFinalValue_day", "0").replace(",", ".")) + Math.round(sportData.getDistance()));
		} else if (fnUnit.equals("分") || fnUnit.equals("min")) {
			mProgress = (int) (Float.parseFloat(settings.getString("fnFinalValue_day", "0").replace(",", ".")) + Math.round(sportData.getMinute()));
		} else if (fnUnit.equals("卡") || fnUnit.equals("cal")) {
			mProgress = (int) (Float.parseFloat(settings.getString("fnFinalValue_day", "0").replace(",", "."))
					+ Math.round(sportData.getCalories()));
		} else if (fnUnit.equals("焦耳") || fnUnit.equals("Joule")) {
			mProgress = (int)(Float.parseFloat(settings.getString("fnFinalValue_day", "0").replace(",","."))
					+ Math.round(Integer.parseInt(changcal)));
		} else if (fnUnit.equals("英里") || fnUnit.equals("mi")) {
			mProgress = (int)(Float.parseFloat(settings.getString("fnFinalValue_day", "0").replace(",", "."))
					+ Math.round(Float.parseFloat(changkm.replace(",", "."))));
		}

		// Same truncating percent and 20-percent slogan steps as onCreate.
		if (mMaxProgress == 0) {
			Progressint = 0;
		} else {
			Progressint = Math.round(mProgress * 100 / mMaxProgress);
		}

		if (Progressint >= 0 && Progressint < 20) {
			slogan = getString(R.string.exercisesummary_slogan1);
		} else if (Progressint >= 20 && Progressint < 40) {
			slogan = getString(R.string.exercisesummary_slogan2);
		} else if (Progressint >= 40 && Progressint < 60) {
			slogan = getString(R.string.exercisesummary_slogan3);
		} else if (Progressint >= 60 && Progressint < 80) {
			slogan = getString(R.string.exercisesummary_slogan4);
		} else if (Progressint >= 80 && Progressint < 100) {
			slogan = getString(R.string.exercisesummary_slogan5);
		} else if (Progressint >= 100) {
			slogan = getString(R.string.exercisesummary_slogan6);
			Progressint = 100;
		}
		textView448.setText(slogan);
		mCircleBar.setProgress(Progressint);

		// Average and maximum speed are kept with the same two-decimal cut as the type 1 path.
		if (sportData.getSpeed() > 0) {
			countSpeedNumber=countSpeedNumber+1;
			sumSpeedNumber = sumSpeedNumber + sportData.getSpeed();
			double dg =   sumSpeedNumber /  countSpeedNumber;
			avgSpeedNumber= (int) (dg*100) /100.0;
			if (sportData.getSpeed() > maxSpeed) {
				maxSpeed = (int) (sportData.getSpeed() * 100.0F)/100.0;
			}
		}
		if(settings.getBoolean("isHRCBt", false)){
			float fbtHrcPulse=Float.parseFloat(btHrcValue);
			int btHrcPulse=(int) fbtHrcPulse;
			if(btHrcPulse == 0){
				btHrcPulse = sportData.getPulse();
			}
			if (btHrcPulse > 0) {
				countPulse=countPulse+1;
				sumPulse = sumPulse + btHrcPulse;
				double dg =   sumPulse /  countPulse;
				avgPulse = (int) dg;
				if (btHrcPulse > maxPulse) {
					maxPulse = btHrcPulse;
				}
			}
		}else{
			if (sportData.getPulse() > 0) {
				countPulse=countPulse+1;
				sumPulse = sumPulse + sportData.getPulse();
				double dg =   sumPulse /  countPulse;
				avgPulse = (int) dg;
				if (sportData.getPulse() > maxPulse) {
					maxPulse = sportData.getPulse();
				}
			}
		}
		if (sportData.getSpeedRpm() > 0) {
			countRpm=countRpm+1;
			sumRpm = sumRpm + sportData.getSpeedRpm();
			double dg =   sumRpm /  countRpm;
			avgRpm = (int)dg;
			if (sportData.getSpeedRpm() > maxRpm) {
				maxRpm = sportData.getSpeedRpm();
			}
		}
		
	}
	int avgRpm=0;
	
	double countPulse=0;
	double sumPulse=0;
	
	double countRpm=0;
	double sumRpm=0;
	
	String startTime;
	String startTime2;
	String slogan;
	String fnUnit;
	/**
	 * Plays the alert sound unless the controller reports a wired link. A player left from an
	 * earlier alert is released first.
	 */
	@Override
	public void onSpinningBikePlusExceedTargetMinus10() {
		if (!ADSpinningBikeController.getInstance().isComWire()) {
			if (mMediaPlayer != null) {
				mMediaPlayer.release();
			}
			mMediaPlayer = MediaPlayer.create(this, R.raw.alert);
			mMediaPlayer.start();
		}
	}

	/**
	 * Stops the alert only if it is playing; the player object is kept so the next alert can
	 * release it.
	 */
	@Override
	public void onSpinningBikePlusLowerThanTargetMinus10() {
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			mMediaPlayer.stop();
		}
	}

	@Override
	public void onSpinningBikePlusExceedTarget() {

	}

	@Override
	public void onSpinningBikePlusLowerThanTarget() {
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			mMediaPlayer.stop();
		}

	}

	@Override
	public void onSpinningBikeDidReceiveLogo(int dvID) {

	}

	/**
	 * Queries the controller status again when heart-rate mode changes.
	 */
	@Override
	public void onSpinningBikeHeartRateModeEnableChange(boolean isHeartRateModeEnable) {
		updateHeartRateIcon();
	}



	/**
	 * Type 2 counterpart of RefreshUI; it moves refreshUI onto the main thread.
	 */
	public class RefreshUITask extends TimerTask {
		@Override
		public void run() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					refreshUI();

				}
			});
		}
	}

	/**
	 * Type 2 refresh, every 500 ms. It reacts to the rest status and keeps the clock and the gg01
	 * to gg03 summary strings current. It also fills the dashboard including incline and advances
	 * the ring. While Loadflaf is set, it samples speed, pulse and incline statistics.
	 */
	private void refreshUI() {
		// Outside statuses 2 and 3, and only while no safe-key error has been raised, a rest
		// status of 1 during status 1 stops sport-data checks and sends load status 2.
		if ((ADSportData.StatusIR != 2)
				&& (ADSportData.StatusIR != 3)) {
			if (!bExceptions) {
				if (ADSportData.StatusIR == 1) {

					if (ADSportData.StatusRest == 1) {
						mFuctionHandler.stopCheckSportData();
						mFuctionHandler.checkSportDataLoadStatus((byte)2);
						
					}
				}
			}
		}

		if (time99 == 5999) {
			if (!isTime99) {
				time99Handler = new Handler();
				time99Handler.post(runnableTime99);
				isTime99 = true;
			}
		} else {
			if (time99 < 5999) {
				// gg01 is also the summary time string; past 99:59, runnableTime99 writes it
				// instead.
				gg01 =String.format("%02d:%02d", ADSportData.TimeMinute, ADSportData.TimeSecond);
				TimeNumber.setText(gg01);
				mTimeMinute = ADSportData.TimeMinute;
				mTimeSecond = ADSportData.TimeSecond;
				time99 = mTimeMinute * 60 + mTimeSecond;
			}
		}
		// gg02 and gg03 keep the device's distance and calories, unconverted, for the summary,
		// while the views show the converted text.
		gg02 = String.format("%.2f", ADSportData.Distance);
		String changkm = change.changempUnit(settings.getInt("view_km", 0),gg02);
		DistanceNumber.setText(changkm);
		textView133.setText(changkm);
		gg03 = String.format("%d", ADSportData.Calories);
		String changcal = change.changempUnit2(settings.getInt("view_cal", 0),gg03);
		CaloriesNumber.setText(changcal);
		textView135.setText(changcal);
		String changespeedUnit = change.changespeedUnit(settings.getInt("view_km", 0), String.format("%.2f", ADSportData.Speed));
		SpeedNumber.setText(changespeedUnit);
		textView170.setText(changespeedUnit);
		textView114.setText(gg01);
		if(settings.getBoolean("isHRCBt", false)){
			float fbtHrcPulse=Float.parseFloat(btHrcValue);
			int btHrcPulse=(int) fbtHrcPulse;
			if(btHrcPulse == 0){
				btHrcPulse = ADSportData.Pulse;
			}
			HeartRateNumber.setText(btHrcPulse + "");
			textView265.setText(btHrcPulse + "");
		}else{
			HeartRateNumber.setText(ADSportData.Pulse + "");
			textView265.setText(ADSportData.Pulse + "");
		}
		textView272.setText(ADSportData.Incline + "");
		mTextViewLoad3.setText(ADSportData.Incline + "");

		// Same goal-unit choice as UpdateUI, except that calories add the device value directly.
		if (fnUnit.equals("公里") || fnUnit.equals("km")) {
			mProgress = (int) (Float.parseFloat(settings.getString("fnFinalValue_day", "0").replace(",", ".")) + Math.round(ADSportData.Distance));
		} else if (fnUnit.equals("分") || fnUnit.equals("min")) {
			mProgress = (int) (Float.parseFloat(settings.getString("fnFinalValue_day", "0").replace(",", ".")) + Math.round(ADSportData.TimeMinute));
		} else if (fnUnit.equals("卡") || fnUnit.equals("cal")) {
			mProgress = (int) (Float.parseFloat(settings.getString("fnFinalValue_day", "0").replace(",", "."))
					+ Math.round(ADSportData.Calories));
		} else if (fnUnit.equals("焦耳") || fnUnit.equals("Joule")) {
			mProgress = (int)(Float.parseFloat(settings.getString("fnFinalValue_day", "0").replace(",","."))
					+ Math.round(Integer.parseInt(changcal)));
		} else if (fnUnit.equals("英里") || fnUnit.equals("mi")) {
			mProgress = (int)(Float.parseFloat(settings.getString("fnFinalValue_day", "0").replace(",", "."))
					+ Math.round(Float.parseFloat(changkm.replace(",", "."))));
		}

		if (mMaxProgress == 0) {
			Progressint = 0;
		} else {
			Progressint = Math.round(mProgress * 100 / mMaxProgress);
		}

		if (Progressint >= 0 && Progressint < 20) {
			slogan = getString(R.string.exercisesummary_slogan1);
		} else if (Progressint >= 20 && Progressint < 40) {
			slogan = getString(R.string.exercisesummary_slogan2);
		} else if (Progressint >= 40 && Progressint < 60) {
			slogan = getString(R.string.exercisesummary_slogan3);
		} else if (Progressint >= 60 && Progressint < 80) {
			slogan = getString(R.string.exercisesummary_slogan4);
		} else if (Progressint >= 80 && Progressint < 100) {
			slogan = getString(R.string.exercisesummary_slogan5);
		} else if (Progressint >= 100) {
			slogan = getString(R.string.exercisesummary_slogan6);
			Progressint = 100;
		}
		textView448.setText(slogan);
		mCircleBar.setProgress(Progressint);

		// Sampling is again limited to running time. Pulse prefers a nonzero strap reading, and
		// counts start only above zero.
		if (Loadflaf) {
			if (ADSportData.Speed > 0) {
				countSpeedNumber=countSpeedNumber+1;
				sumSpeedNumber = sumSpeedNumber + ADSportData.Speed;
				double dg =   sumSpeedNumber /  countSpeedNumber;
				avgSpeedNumber= (int) (dg*100) /100.0;
				Log.e("平均速度", ""+avgSpeedNumber);
				if (ADSportData.Speed > maxSpeed) {
					maxSpeed = (int) (ADSportData.Speed * 100.0)/100.0;
				}
			}
			if(settings.getBoolean("isHRCBt", false)){
				float fbtHrcPulse=Float.parseFloat(btHrcValue);
				int btHrcPulse=(int) fbtHrcPulse;
				if(btHrcPulse == 0){
					btHrcPulse = ADSportData.Pulse;
				}
				if (btHrcPulse > 0) {
					countPulse=countPulse+1;
					sumPulse = sumPulse + btHrcPulse;
					double dg =   sumPulse /  countPulse;
					avgPulse = (int) dg;
					if (btHrcPulse > maxPulse) {
						maxPulse = btHrcPulse;
					}
				}
			}else{
				if (ADSportData.Pulse > 0) {
					countPulse=countPulse+1;
					sumPulse = sumPulse + ADSportData.Pulse;
					double dg =   sumPulse /  countPulse;
					avgPulse = (int) dg;
					if (ADSportData.Pulse > maxPulse) {
						maxPulse = ADSportData.Pulse;
					}
				}
			}
			// For type 2 the level statistics track incline, counted only when it is above zero.
			if (ADSportData.Incline > 0) {
				countLevel=countLevel+1;
				sumLevel = sumLevel + ADSportData.Incline;
				double dg =   sumLevel /  countLevel;
				avgLevel =(int)dg;
				if (ADSportData.Incline > maxLevel) {
					maxLevel = ADSportData.Incline;
				}
			}

		}

		if ((ADSportData.TargetTime > 0)
				&& (ADSportData.TrainingType == ADSportData.TrainingTypeProgram || ADSportData.TrainingType == ADSportData.TrainingTypeUserProgram)){
			float targetSecs = 60 * ADSportData.TargetTime;
			float currentSecs;
			currentSecs = (60 * ADSportData.TimeMinute + ADSportData.TimeSecond) - 1;
			if (currentSecs == -1) currentSecs = 0;
			int ratioMmtoPgm = (int) (targetSecs / 20.0);
			int nIndex = (int) (currentSecs / ratioMmtoPgm);
			int nGauge = 19 - nIndex;
			if (nGauge >= 20) nGauge = 20;

			// Set Speed for Program--------------------------
			int Speedtmp = (int) (ADSportData.Speed / ADSportData.MaxSpeed * ADSportData.MaxSpeed);
			Speedtmp--;
			if (Speedtmp != ADSportData.MaxSpeed + 1) {
				Speedtmp++;
			}


		     
		}else{
			int [] sp_tar = new int[20];
			int Speedtmp = (int) (ADSportData.Speed / ADSportData.MaxSpeed * ADSportData.MaxSpeed);

			if (Speedtmp != ADSportData.MaxSpeed + 1) {
				Speedtmp++;
			}
			for (int i = 0; i < sp_tar.length; i++) 
				sp_tar[i] = Speedtmp;

			int [] inc_tar = new int[20];
			for (int i =0; i< sp_tar.length; i++)
				inc_tar[i] = ADSportData.Incline;

		}
			
		if (ADSportData.TargetTime > 0) {
			float targetSecs = 60 * ADSportData.TargetTime;
			float currentSecs = (60 * ADSportData.TimeMinute + ADSportData.TimeSecond) -1;
			// 進度條顯示不使用
		}

		if (ADSportData.TargetDistance > 0) {

		}

		if (ADSportData.TargetCalories > 0) {

		}
	}

	int avgLevel=0;
	
	/**
	 * Type 2 summary strings for time, distance and calories. refreshUI and runnableTime99 write
	 * them, and the type 2 paths into exittonext read them; they are null until the first refresh.
	 */
	String gg01=null,gg02=null,gg03=null;

	/**
	 * The only route to the summary screen. It stops the local clock, loads a fixed page and at
	 * once stops loading, stamps the end time and pauses the browser. It then puts the time range,
	 * the GMT start and thirteen values into a Bundle for Activity_sportresult and finishes.
	 * webView2 is set to null, so nothing may use it after this call.
	 */
	void exittonext(String TimeNumber,String DistanceNumber, String CaloriesNumber,String avgSpeedNumber,
			String avgPulse,String avgWATT,String  maxSpeed,String  maxPulse,String  maxRpm,
			String  avgRpm, String  maxWATT,String  maxLevel,String  avgLevel) {
		if (isTime99) 
			time99Handler.removeCallbacks(runnableTime99);
			
        webView2.loadUrl("http://yahoo.com");
		webView2.stopLoading(); 
		// The end time has no date, so the range reads: date, marker and start time, a tilde, then
		// marker and end time.
		SimpleDateFormat dateformat2 = new SimpleDateFormat("aaHH:mm");
		endTime = dateformat2.format(new Date());
		
		try {  
			// getMethod with no parameter types finds the same no-argument onPause that the stop
			// handlers look up.
			Class.forName("android.webkit.WebView").getMethod("onPause") 
			.invoke(webView2, (Object[]) null);  
		} catch (Exception e) { 
			Bluebit.writeToFile(e.toString(), null);
		}  
		webView2 = null;
		Intent mIntentADWorkoutSummary = new Intent(this, Activity_sportresult.class);
		Bundle mBundle = new Bundle();
		// The parameters share their names with this class's view fields, so the passed strings,
		// not the fields, are what is stored. mapType and TopDefauut are fixed at "0" for this
		// screen.
		mBundle.putString("mapType", "0");
		mBundle.putString("TopDefauut", "0");
		mBundle.putString("TimeTimeRange", startTime + "~" + endTime);
		mBundle.putString("startTime", startTime2);
		mBundle.putString("TimeNumber", TimeNumber);
		mBundle.putString("DistanceNumber", DistanceNumber);
		mBundle.putString("CaloriesNumber", CaloriesNumber);
		mBundle.putString("avgSpeedNumber", avgSpeedNumber);
		mBundle.putString("avgPulse",avgPulse);
		mBundle.putString("avgWATT", avgWATT);
		mBundle.putString("maxSpeed",maxSpeed);
		mBundle.putString("maxPulse",maxPulse);
		mBundle.putString("maxRpm",  maxRpm);
		mBundle.putString("avgRpm",  avgRpm);
		mBundle.putString("maxWatt",  maxWATT);
		mBundle.putString("maxLevel",  maxLevel);
		mBundle.putString("avgLevel",  avgLevel);

		mIntentADWorkoutSummary.putExtras(mBundle);
		startActivity(mIntentADWorkoutSummary);
		finish();
		System.gc();

	}

	/**
	 * Shows the slow-down notice: an animation asset, chosen by tablet or phone, in a black
	 * page-fitted web view, together with its label.
	 */
	private void showSlowDownDialog() {

		System.gc();
		slowdownwebView = (WebView)findViewById(R.id.slowdownwebView);
		textView80 = (TextView) findViewById(R.id.textView80);
		slowdownwebView.getSettings().setUseWideViewPort(true);
		slowdownwebView.getSettings().setLoadWithOverviewMode(true);
		slowdownwebView.setBackgroundColor(0xff000000); 
		if (ADApplication.isTablet(this)) 
			slowdownwebView.loadUrl("file:///android_asset/run-pad.gif");
		else 
			slowdownwebView.loadUrl("file:///android_asset/run-phone.gif");

		
		textView80.setVisibility(View.VISIBLE);
		slowdownwebView.setVisibility(View.VISIBLE);
	
	}
	WebView slowdownwebView;
	AlertDialog dialog;
	
	
	
	
	/**
	 * Type 2 end, run once through bFinished. It stops data checks, disconnects and sends key
	 * command 0x03, then calls exittonext with the gg strings and the pulse, speed and level
	 * statistics. finish is called again after exittonext has already called it.
	 */
	private void showWorkoutSummary() {

		if (!bFinished) {
			bFinished = true;
			mFuctionHandler.stopCheckSportData();
			mFuctionHandler.disconnect();
			mFuctionHandler.sendKeyCommand((byte) 0x03);
			
			exittonext(gg01,gg02,gg03, String.format("%.2f", avgSpeedNumber),""+ avgPulse, "0", String.format("%.2f",maxSpeed),""+ maxPulse,"0","0",
					"0","" + maxLevel, "" + avgLevel);
			finish();
			
		}
	}

	/**
	 * Type 2 Bluetooth-off notice. It stops checks and disconnects at once; the OK button repeats
	 * that, stops the browser and finishes without opening a summary.
	 */
	private void showMsgDialog() {
		mFuctionHandler.stopCheckSportData();
		mFuctionHandler.disconnect();

		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(R.string.warning);
		alert.setMessage("bluetooth_disconnected");
		DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				mFuctionHandler.stopCheckSportData();
				mFuctionHandler.disconnect();
				webView2.loadUrl("http://yahoo.com.tw");
				webView2.stopLoading(); 
				webView2 = null;
				finish();


			}

		};
		alert.setNeutralButton(R.string.ok, OkClick);
		alert.show();
	}

	/**
	 * The single safe-key animation dialog, or null when none is showing.
	 */
	Dialog mSafeKeyDialog = null;
	/**
	 * Timer that closes the dialog three seconds after the most recent error.
	 */
	Timer mSafeKeyTimer = new Timer();
	/**
	 * Set when a safe-key error first appears; once set, refreshUI skips its rest-status command.
	 */
	boolean bExceptions = false;

	/**
	 * Each safe-key error shows the animated dialog if none is open and restarts a three-second
	 * timer. If no new error arrives in that time, the dialog closes and load status 2 is sent, so
	 * repeated errors keep the dialog open.
	 */
	private void showSafeKeyErrorDialog() {

		if (mSafeKeyDialog == null) {
			bExceptions = true;
			mFuctionHandler.stopCheckSportData();
			System.gc();
			mSafeKeyDialog = new Dialog(this, R.style.TANCStyleNoBg);
			mSafeKeyDialog.setContentView(R.layout.layout_hr_warning_dialog);
			ImageView anime_view = (ImageView)
					mSafeKeyDialog.findViewById(R.id.imageViewinclineaaa);
			mSafeKeyDialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.TRANSPARENT));
			mSafeKeyDialog.getWindow().setGravity(Gravity.CENTER);
			mSafeKeyDialog.show();

			anime_view.setBackgroundResource(R.drawable.safekey_warning_anime);
			AnimationDrawable frameAnimation =
					(AnimationDrawable) anime_view.getBackground();
			frameAnimation.start();
		}


		// Cancelling and replacing the timer is what lets each new error push the close time
		// further out.
		if (mSafeKeyTimer != null) {
			mSafeKeyTimer.cancel();
		}
		mSafeKeyTimer = new Timer();
		mSafeKeyTimer.schedule(new TimerTask() {
			@Override
			public void run() {

				if (mSafeKeyDialog != null) {
					mSafeKeyDialog.dismiss();
					mSafeKeyDialog = null;
				}

				mFuctionHandler.checkSportDataLoadStatus((byte)2);
				
			}
		}, 3000);
	}
	/**
	 * Plays the picked file. It shows the last path segment as the title (a URI ending in
	 * /media/42 shows 42), makes this activity the completion, error and prepared listener, and
	 * starts playback. A cancelled pick returns null data; the exception that follows is caught
	 * and logged, and nothing plays.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try{Uri uri=data.getData();
		String[] uris = uri.toString().split("/");
		TextView textView248 = (TextView) findViewById(R.id.textView248);
		textView248.setText(uris[uris.length-1]);
		MediaController mediaController = new MediaController(this);
		video.setOnCompletionListener(this);
		video.setOnErrorListener(this);
		video.setOnPreparedListener(this);
		video.setMediaController(mediaController);
		video.setVideoURI(uri);
		playpause=1;
		handler.post(setsb);
		play.setImageResource(R.drawable.ic_pause_dark);
		}catch (Exception e){
			Bluebit.writeToFile(e.toString(), null);
		}
	}


	int iqq=0;
	/**
	 * Handles Back while the browser has history. At history index 1 it returns to url (the home
	 * or typed page) and clears the history unless that page is already shown. At index 0 it does
	 * nothing, and at deeper indexes it goes back one page. In all those cases true is returned
	 * and the key is consumed; other keys get default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		boolean bBackOff=true;

		if ((webView2.canGoBack()) && (event.getKeyCode() == KeyEvent.KEYCODE_BACK))
		{
			WebBackForwardList mWebBackForwardList = webView2.copyBackForwardList();
			if (mWebBackForwardList.getCurrentIndex() == 1) {

				if (webView2.getUrl().toString().equals(url)) {
				} else {
					webView2.loadUrl(url);
					webView2.clearHistory();//delete history
					if (iqq == 1) {
					} else {
					}

					iqq=1;

				}
			}
			else if (mWebBackForwardList.getCurrentIndex() == 0){}
			else
			{
				iqq=0;
				webView2.goBack();
			}
		}
		else bBackOff= super.onKeyDown(keyCode, event);
		return bBackOff;
	}

	/**
	 * When a track ends, a toast shows, the state goes to stopped, and the seek loop is removed.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		Toast.makeText(this, getResources()
				.getString(R.string.toast_txt15), Toast.LENGTH_LONG)
				.show();
		playpause = 0;
		handler.removeCallbacks(updatesb);  
		play.setImageResource(R.drawable.ic_play_dark);
	}
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		return true;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {

	}
	/**
	 * Stops the UI-hiding loop while the activity is not visible; onResume starts it again.
	 */
	@Override
	protected void onStop(){
		mHandler.removeCallbacks(runnable);
		super.onStop();
	}




	/* Disconnect Dialog Show BroadCast */
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		// Handles the filter registered in onCreate: a disconnect request is only printed, and a
		// connect is ignored.
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// 取得發送端的藍芽裝置
			BluetoothDevice device = intent
					.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			if (BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED.equals(action)) {
				System.out.println("BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED");
			} else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {

			} else if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
				if (intent.getIntExtra("state", 0) == 1) {
					mADFunction.startComwireComm();
				} else {
					mADFunction.stopComwireComm();
				}

			} else if ("__Comwire__Connection__Timeout__".equals(action)){
				mADFunction.disconnectComWireAdapter();
				ShowMsgDialog();
			}
		}
	};


	int mTimeSecond = 1;
	int count = 0;
	int avgWATT = 0;
	int avgPulse = 0;

	/**
	 * Once-only guard for saveData, checked and set under a lock.
	 */
	boolean bDataSaved = false;
	private Timer mRefreshUITimer = null;

	/**
	 * Type 2 device events, registered in onCreate and unregistered in onDestroy.
	 */
	private final BroadcastReceiver mReceiverQ = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.e("8888",action);
			// 取得發送端的藍芽裝置
			BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

			if (BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED.equals(action)) {
			} else if ("CYSpecialMessageSafeKeyError".equals(action)) {
				// A plain safe-key error goes to showSafeKeyErrorDialog, which can run any number
				// of times.
				showSafeKeyErrorDialog();//再繼續確認有無戴夾
			} else if ("CYSpecialMessageSafeKeyError1".equals(action)) {
				// sbflagg01 starts true and is only ever set to false, so among the numbered
				// errors 1 to 9 and A only the first to arrive shows a dialog. Its OK stops data
				// checks and sends load status 2.
				if(sbflagg01) {
					sbflagg01=false;
					new AlertDialog.Builder(Activity_quickstartmode.this)
							.setMessage(R.string.error001)
							.setPositiveButton(R.string.ok,
									new DialogInterface.OnClickListener(){
										@SuppressLint("NewApi")
										public void onClick(DialogInterface dialog, int whichButton){
											mFuctionHandler.stopCheckSportData();
											mFuctionHandler.checkSportDataLoadStatus((byte)2);

										}
									}).show();

				}



			} else if ("CYSpecialMessageSafeKeyError2".equals(action)) {

				if(sbflagg01) {
					sbflagg01=false;
					new AlertDialog.Builder(Activity_quickstartmode.this)
							.setMessage(R.string.error002)
							.setPositiveButton(R.string.ok,
									new DialogInterface.OnClickListener(){
										@SuppressLint("NewApi")
										public void onClick(DialogInterface dialog, int whichButton){
											mFuctionHandler.stopCheckSportData();
											mFuctionHandler.checkSportDataLoadStatus((byte)2);
										}
									}).show();
				}

			} else if ("CYSpecialMessageSafeKeyError3".equals(action)) {

				if(sbflagg01) {
					sbflagg01=false;
					new AlertDialog.Builder(Activity_quickstartmode.this)
							.setMessage(R.string.error003)
							.setPositiveButton(R.string.ok,
									new DialogInterface.OnClickListener(){
										@SuppressLint("NewApi")
										public void onClick(DialogInterface dialog, int whichButton){
											mFuctionHandler.stopCheckSportData();
											mFuctionHandler.checkSportDataLoadStatus((byte)2);
										}
									}).show();
				}

			} else if ("CYSpecialMessageSafeKeyError4".equals(action)) {
				if(sbflagg01) {
					sbflagg01=false;
					new AlertDialog.Builder(Activity_quickstartmode.this)
							.setMessage(R.string.error004)
							.setPositiveButton(R.string.ok,
									new DialogInterface.OnClickListener(){
										@SuppressLint("NewApi")
										public void onClick(DialogInterface dialog, int whichButton){
											mFuctionHandler.stopCheckSportData();
											mFuctionHandler.checkSportDataLoadStatus((byte)2);
										}
									}).show();
				}

			}else if ("CYSpecialMessageSafeKeyError5".equals(action)) {
				if(sbflagg01) {
					sbflagg01=false;
					new AlertDialog.Builder(Activity_quickstartmode.this)
							.setMessage(R.string.error005)
							.setPositiveButton(R.string.ok,
									new DialogInterface.OnClickListener(){
										@SuppressLint("NewApi")
										public void onClick(DialogInterface dialog, int whichButton){
											mFuctionHandler.stopCheckSportData();
											mFuctionHandler.checkSportDataLoadStatus((byte)2);
										}
									}).show();
				}

			}else if ("CYSpecialMessageSafeKeyError6".equals(action)) {
				if(sbflagg01) {
					sbflagg01=false;
					new AlertDialog.Builder(Activity_quickstartmode.this)
							.setMessage(R.string.error006)
							.setPositiveButton(R.string.ok,
									new DialogInterface.OnClickListener(){
										@SuppressLint("NewApi")
										public void onClick(DialogInterface dialog, int whichButton){
											mFuctionHandler.stopCheckSportData();
											mFuctionHandler.checkSportDataLoadStatus((byte)2);
										}
									}).show();
				}

			}else if ("CYSpecialMessageSafeKeyError7".equals(action)) {
				if(sbflagg01) {
					sbflagg01=false;
					new AlertDialog.Builder(Activity_quickstartmode.this)
							.setMessage(R.string.error007)
							.setPositiveButton(R.string.ok,
									new DialogInterface.OnClickListener(){
										@SuppressLint("NewApi")
										public void onClick(DialogInterface dialog, int whichButton){
											mFuctionHandler.stopCheckSportData();
											mFuctionHandler.checkSportDataLoadStatus((byte)2);
										}
									}).show();
				}

			}else if ("CYSpecialMessageSafeKeyError8".equals(action)) {
				if(sbflagg01) {
					sbflagg01=false;
					new AlertDialog.Builder(Activity_quickstartmode.this)
							.setMessage(R.string.error008)
							.setPositiveButton(R.string.ok,
									new DialogInterface.OnClickListener(){
										@SuppressLint("NewApi")
										public void onClick(DialogInterface dialog, int whichButton){
											mFuctionHandler.stopCheckSportData();
											mFuctionHandler.checkSportDataLoadStatus((byte)2);
										}
									}).show();
				}

			}else if ("CYSpecialMessageSafeKeyError9".equals(action)) {
				if(sbflagg01) {
					sbflagg01=false;
					new AlertDialog.Builder(Activity_quickstartmode.this)
							.setMessage(R.string.error009)
							.setPositiveButton(R.string.ok,
									new DialogInterface.OnClickListener(){
										@SuppressLint("NewApi")
										public void onClick(DialogInterface dialog, int whichButton){
											mFuctionHandler.stopCheckSportData();
											mFuctionHandler.checkSportDataLoadStatus((byte)2);
										}
									}).show();
				}

			}else if ("CYSpecialMessageSafeKeyErrorA".equals(action)) {
				if(sbflagg01) {
					sbflagg01=false;
					new AlertDialog.Builder(Activity_quickstartmode.this)
							.setMessage(R.string.error00A)
							.setPositiveButton(R.string.ok,
									new DialogInterface.OnClickListener(){
										@SuppressLint("NewApi")
										public void onClick(DialogInterface dialog, int whichButton){
											mFuctionHandler.stopCheckSportData();
											mFuctionHandler.checkSportDataLoadStatus((byte)2);
										}
									}).show();
				}

			} else if ("CYReadyToStopNotification".equals(action)) {
				// The device is ready to stop, so the summary path starts.
				showWorkoutSummary();
			} else if ("CYBluetoothDidSendDataNotification".equals(action)) {
			} else if ("CYBluetoothDidReceiveDataNotification".equals(action)) {
				if (ADSportData.bShowDebugWindow) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {

						}
					});
				}
			} else if ("CYSportStatusChangedNotification".equals(action)) {

				if ((ADSportData.StatusIR == 2)&&(ADSportData.StatusAction == 1))
					;//待命中
				if ((ADSportData.StatusIR == 3)&&(ADSportData.StatusAction == 1))
					;//結束
				// During status 1, rest status 2 shows the slow-down animation and rest status 1
				// stops sport-data checks.
				if ((ADSportData.StatusIR == 1)&&(ADSportData.StatusRest == 2))
				{
					showSlowDownDialog();
				}

				if ((ADSportData.StatusIR == 1)&&(ADSportData.StatusRest == 1))
				{
					mFuctionHandler.stopCheckSportData();
				}


			}
		}
	};
	boolean sbflagg01=true;
	/**
	 * Once-only guard for showWorkoutSummary.
	 */
	boolean bFinished = false;

	
	/**
	 * Once bound, the service must initialize, and the activity finishes if it cannot. Otherwise
	 * it connects to deviceAddress, the value onResume loaded from preferences.
	 */
	private final ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName componentName, IBinder service) {
			bleService = ((BleService.LocalBinder) service).getService();
			if (!bleService.initialize()) {
				Log.e("123a", "Unable to initialize Bluetooth");
				finish();
				return;
			}
			bleService.connect(deviceAddress);
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			bleService = null;
		}
	};

	/**
	 * Strap events. Connection changes update isConnected. Discovered services build
	 * gattServiceAdapter and enable the heart-rate sensor. Incoming data arrives with its service
	 * UUID for displayData.
	 */
	private final BroadcastReceiver gattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if (BleService.ACTION_GATT_CONNECTED.equals(action)) {
				isConnected = true;
			} else if (BleService.ACTION_GATT_DISCONNECTED.equals(action)) {
				isConnected = false;
			} else if (BleService.ACTION_GATT_SERVICES_DISCOVERED.equals(action)) {
				displayGattServices(bleService.getSupportedGattServices());
				enableHeartRateSensor();
			} else if (BleService.ACTION_DATA_AVAILABLE.equals(action)) {
				displayData(intent.getStringExtra(BleService.EXTRA_SERVICE_UUID),
						intent.getStringExtra(BleService.EXTRA_TEXT));
			}
		}
	};

	private void updateConnectionState(final int resourceId) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

			}
		});
	}

	/**
	 * Null data is ignored. Data from the heart-rate service becomes btHrcValue, and data from any
	 * other service resets it to "0" so the console pulse is shown.
	 */
	private void displayData(String uuid, final String data) {

		if (data != null) {
			if (uuid.equals(BleHeartRateSensor.getServiceUUIDString())){
				btHrcValue = data;
				Log.e("123a", "btHrcValue:"+btHrcValue);
			}
			else {
				btHrcValue = "0";
			}
		}
	}
	/**
	 * Reconnect loop after a strap disconnect. It stops when connected or when the service is
	 * gone; otherwise it forgets the current sensor, asks to connect again and repeats after three
	 * seconds.
	 */
	final Runnable reRunnable = new Runnable() {
		@Override
		public void run() {
			if (isConnected || bleService == null) {
				reHandler.removeCallbacks(reRunnable);
			} else {
				reHandler.removeCallbacks(reRunnable);
				// Clearing heartRateSensor makes enableHeartRateSensor treat the sensor as new
				// after the reconnect.
				heartRateSensor = null;
				bleService.connect(deviceAddress);
				reHandler.postDelayed(reRunnable, 3000);
			}
		}
	};
	/**
	 * Actions that gattUpdateReceiver handles, registered in onResume.
	 */
	private static IntentFilter makeGattUpdateIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BleService.ACTION_GATT_CONNECTED);
		intentFilter.addAction(BleService.ACTION_GATT_DISCONNECTED);
		intentFilter.addAction(BleService.ACTION_GATT_SERVICES_DISCOVERED);
		intentFilter.addAction(BleService.ACTION_DATA_AVAILABLE);
		return intentFilter;
	}

	//enable the select sensor
	private boolean enableHeartRateSensor() {
		boolean results = false;
		if (gattServiceAdapter == null) {
			return results;
		}
		BluetoothGattCharacteristic hrc = gattServiceAdapter.getHeartRateCharacteristic();
		BleSensor<?> sensor = BleSensors.getSensor(hrc.getService().getUuid().toString());
		if (heartRateSensor != null) {
			bleService.enableSensor(heartRateSensor, false);
		}
		if (sensor == null) {
			bleService.readCharacteristic(hrc);
			results = true;
		} else if (sensor == heartRateSensor) {
			bleService.enableSensor(heartRateSensor, true);
			results = true;
		} else {
			heartRateSensor = sensor;
			bleService.enableSensor(heartRateSensor, true);
			results = true;
		}
		return results;
	}

	/**
	 * Wraps the discovered services in the adapter that enableHeartRateSensor searches; a null
	 * list keeps the previous adapter.
	 */
	private void displayGattServices(List<BluetoothGattService> gattServices) {
		if (gattServices == null) return;

		gattServiceAdapter = new BleServicesAdapter(this, gattServices);

	}



	// Device data
	private String deviceName;
	private String deviceAddress;

	private BleService bleService;
	private BleServicesAdapter gattServiceAdapter;
	// Sensors
	private BleSensor<?> heartRateSensor;
	/**
	 * Created on a strap disconnect; onDestroy removes reRunnable from it.
	 */
	Handler reHandler;


	/**
	 * Home or typed page that onKeyDown returns to.
	 */
	String url;
	String ur_name;
	String ur_url;
	MyAsyncTask01 ayt01 ;
	MyAsyncTask2 ayt2;
	String urid;
	WebView webView2;

	private TextView textView452;
	private TextView textView453;

	private ImageView LevelA;


	private ImageView LevelR;
	private ImageView imageView123;
	LinearLayout iclevel;


	LinearLayout icirmode;

	LinearLayout ibmode1;
	RelativeLayout ibmode;
	RelativeLayout speedrel;
	LinearLayout llGeneralMode1,llGeneralMode2,llMediaMode1,llMediaMode2;
	LinearLayout llStart,llPause,llStop;

	View irhidev01;
	RelativeLayout RelativeLayout455;
	TextView textView134,textView179;
	private TextView mImageViewDistanceUnit;
	private TextView mImageViewSpeedUnit;
	private TextView mImageViewCalUnit;

	/**
	 * Set once the local clock takes over past 99:59. Start and pause post and remove
	 * runnableTime99 only while it is set.
	 */
	boolean isTime99;
	/**
	 * True while running, which allows load steps and statistics sampling; start sets it and pause
	 * clears it.
	 */
	boolean Loadflaf=true;

}
