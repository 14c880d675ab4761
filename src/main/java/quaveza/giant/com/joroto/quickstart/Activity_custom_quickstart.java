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
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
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
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for the spinning-bike controller, for the VideoView's
 * completion, error and prepared callbacks, and for the orientation sensor, so onResume and
 * onPause register and clear this instance with each of those sources.
 */
public class Activity_custom_quickstart extends Activity implements ADSpinningBikeActionListener,
		MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener,
		MediaPlayer.OnPreparedListener,
		SensorEventListener {
	/**
	 * Main preferences, assigned in onCreate and read by the refresh paths for the unit flags
	 * view_km and view_cal, the isHRCBt strap switch and the day-goal values; the receivers and
	 * onDestroy also rely on it.
	 */
	SharedPreferences settings;

	/**
	 * Elapsed seconds mirrored from the console until it reaches 5999, which is 99:59; from then
	 * on runnableTime99 increments it itself, so the displayed clock can run past the console's
	 * two-digit minutes.
	 */
	int time99 = 0;
	/**
	 * Last recorded minute, paired with mTimeSecond below; saveData hands both to the summary.
	 */
	int mTimeMinute;

	// ***************** 藍芽 ***(開始)****************************************
	private BleService bleService;
	/**
	 * Set and cleared by gattUpdateReceiver on GATT connect and disconnect; reRunnable stops
	 * retrying as soon as it is true.
	 */
	private boolean isConnected = false;
	/**
	 * Sensor currently enabled on the strap. enableHeartRateSensor disables it before switching to
	 * another, and reRunnable clears it before reconnecting so the next service discovery enables
	 * a sensor afresh.
	 */
	private BleSensor<?> heartRateSensor;
	/**
	 * Strap address read from the DEVICEADDRESS preference in onResume and used by every connect
	 * call, including the retries in reRunnable.
	 */
	private String deviceAddress;
	/**
	 * Clock readout; UpdateUI, refreshUI, runnableTime99 and the spinning-bike callback all write
	 * it, and UpdateUI reads it back to detect the 00:01 end of a watt-and-time ride.
	 */
	TextView TimeNumber 	;
	/**
	 * Latest strap reading as text. "0" means no reading, and every display and averaging path
	 * then falls back to the console pulse. It is parsed as a float and truncated, so "72.6" shows
	 * as 72.
	 */
	String btHrcValue ="0";

	/**
	 * The plain immersive flag lets a swipe bring the bars back and clears the hide flags, which
	 * is why runnable calls this again every ten seconds on mid-size screens, and vedio3 calls it
	 * after loading a page.
	 */
	private void hideSystemUI() {
		// Enables regular immersive mode.
		// For "lean back" mode, remove SYSTEM_UI_FLAG_IMMERSIVE.
		// Or for "sticky immersive," replace it with SYSTEM_UI_FLAG_IMMERSIVE_STICKY
		getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_IMMERSIVE
						// Set the content to appear under the system bars so that the
						// content doesn't resize when the system bars hide and show.
						| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
						| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
						// Hide navigation bar
						| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
						// Hide status bar
						| View.SYSTEM_UI_FLAG_FULLSCREEN);
	}

	// 未連線時每3秒重新連線一次
	final Runnable reRunnable = new Runnable() {		
		// Each run first removes any pending copy so only one retry is queued. Once connected, or
		// once the service reference is gone, it stops; otherwise it forgets the old sensor, asks
		// BleService to connect again and queues itself three seconds later.
		public void run() {
			if (isConnected || bleService == null){
				reHandler.removeCallbacks(reRunnable);	
			}else {
				reHandler.removeCallbacks(reRunnable); 
				heartRateSensor = null;
				bleService.connect(deviceAddress); 
				reHandler.postDelayed(reRunnable, 3000);
			}
		}
	};
	Handler reHandler;
	/**
	 * Registered in onResume and unregistered in onPause, both only when isHRCBt is on. Connection
	 * broadcasts update isConnected, service discovery builds the adapter and enables the
	 * heart-rate sensor, and each data broadcast is handed to displayData.
	 */
	private final BroadcastReceiver gattUpdateReceiver = new BroadcastReceiver(){
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if(BleService.ACTION_GATT_CONNECTED.equals(action)){
				isConnected = true;
			}else if(BleService.ACTION_GATT_DISCONNECTED.equals(action)){
				isConnected = false;
			}else if(BleService.ACTION_GATT_SERVICES_DISCOVERED.equals(action)){
				// Order matters here: displayGattServices must create gattServiceAdapter first,
				// otherwise enableHeartRateSensor returns false and no notifications get enabled.
				displayGattServices(bleService.getSupportedGattServices());
				enableHeartRateSensor();
			}else if(BleService.ACTION_DATA_AVAILABLE.equals(action)){
				displayData(intent.getStringExtra(BleService.EXTRA_SERVICE_UUID),
						intent.getStringExtra(BleService.EXTRA_TEXT));
			}
		}
	};
	/**
	 * Registered in onCreate for ACL disconnects only. The disconnected device's address tells the
	 * console, stored as nowbtmac, apart from the heart-rate strap, stored as DEVICEADDRESS; any
	 * other device is ignored.
	 */
	final BroadcastReceiver mReceiverexit = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			BluetoothDevice disconnectedDevice=(BluetoothDevice) intent
					.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

			if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
				// Console lost: flag MainActivity.isMotion02, log the event and show the blocking
				// dialog whose OK ends the workout with whatever data was gathered.
				if (settings.getString("nowbtmac","").equals(disconnectedDevice.getAddress())){
					MainActivity.isMotion02 = true;
					Bluebit.writeToFile("BluetoothDevice.ACTION_ACL_DISCONNECTED",null);
					ShowMsgDialog();
				}else if (settings.getString("DEVICEADDRESS","").equals(disconnectedDevice.getAddress())){
					// 斷線後重新連線
					btHrcValue = "0";
					// btHrcValue was just reset so the displays use the console pulse while the
					// strap is away. A new Handler is created on each strap disconnect, and the
					// retry loop then keeps running in reRunnable until isConnected turns true.
					reHandler = new Handler();
					reHandler.postDelayed(reRunnable, 1000); // 斷線後1秒再重綁一次
				}
			} else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
				final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
						BluetoothAdapter.ERROR);
				// Only STATE_OFF acts, reusing the console-lost dialog; the other adapter states
				// change nothing.
				switch (state) {
				case BluetoothAdapter.STATE_OFF:
					ShowMsgDialog();
					break;
				case BluetoothAdapter.STATE_TURNING_OFF:
					break;

				case BluetoothAdapter.STATE_ON:
					break;
				case BluetoothAdapter.STATE_TURNING_ON:
					break;
				}
			}
		}
	};

	/**
	 * Self-rescheduling one-second tick that owns the clock after 99:59. Minutes are printed with
	 * three digits, so 6000 seconds shows as 100:00 and 6061 as 101:01. It also refreshes gg01,
	 * which the treadmill exits pass on as the workout time.
	 */
	final Runnable runnableTime99 = new Runnable() {
		@Override
		public void run() {
			time99++;
			TimeNumber.setText(String.format("%03d:%02d",  time99/60,  time99%60));
			mTimeMinute = time99/60 ;
			mTimeSecond = time99%60 ;
			gg01 = String.format("%03d:%02d", time99/60, time99 % 60);		
			// Removing before posting keeps a single pending tick even when start is pressed while
			// one is already queued.
			time99Handler.removeCallbacks(runnableTime99);
			time99Handler.postDelayed(runnableTime99, 1000);
		}
	};	
	/**
	 * Created lazily the first time time99 reaches 5999 and null before that, which is why the
	 * start, pause and exit paths check isTime99 before touching it.
	 */
	Handler time99Handler;

	/**
	 * Starts at 1; saveData likewise turns a 0:00 reading into 0:01 so the summary never reports
	 * zero time.
	 */
	int mTimeSecond = 1;	
	/**
	 * Last formatted time text; gg02 and gg03 hold distance and calories. refreshUI and
	 * runnableTime99 fill them, and the treadmill exits in ShowMsgDialog and showWorkoutSummary
	 * pass them on unchanged.
	 */
	String gg01= null;
	private final ServiceConnection serviceConnection = new ServiceConnection(){
		// Bound from onCreate when isHRCBt is on. On connect the service is initialized; if
		// Bluetooth cannot start the activity finishes, otherwise the first connect to
		// deviceAddress is issued here.
		@Override
		public void onServiceConnected(ComponentName componentName, IBinder service) {
			bleService = ((BleService.LocalBinder)service).getService();
			if(!bleService.initialize()){
				Log.e("123a", "Unable to initialize Bluetooth");
				finish();
				return;
			}
			bleService.connect(deviceAddress);
		}
		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			// Clearing the reference makes reRunnable stop retrying and makes onResume skip its
			// connect request.
			bleService = null;
		}
	};
	// ************** 藍芽 ***(結束)******************************************

	public static int playpause = 0;

	TextView CaloriesNumber;
	TextView DistanceNumber;
	/**
	 * Same value as TargetDistance but kept as a double for the treadmill route messages sent
	 * through sendIRouteInfo.
	 */
	double DistanceTarget;
	EditText Edit;
	TextView HeartRateNumber;
	int InclineTarget;
	private ImageView LevelA, LevelR;
	/**
	 * Current load level. It starts as the configured level and is changed by the level buttons,
	 * by pause, and by program steps; UpdateUI averages it into avgLevel.
	 */
	int LevelTarget;
	/**
	 * Day-goal progress in percent, clamped to 100, shown on mCircleBar and used to pick the
	 * slogan.
	 */
	int Progressint;
	TextView RPMNumber;
	RelativeLayout RelativeLayout455;
	TextView SpeedNumber;
	ImageView StartButton;
	/**
	 * Targets read in onCreate; zero means no target for that value. TargetProgram 99 means no
	 * program, and any other value must index an existing row of icprogram or irprogram.
	 */
	int TargetCalories;
	float TargetDistance;
	int TargetHeartRate;
	int TargetProgram;
	int TargetTime;
	int TargetWatt;
	TextView WattNumber;
	double WattTarget;
	AudioManager audiomanage;
	Button button23;
	private TextView calTarget;
	int currentVolume;
	EditText et1;
	RelativeLayout favorite;
	String fnUnit;
	RelativeLayout ibmode;
	LinearLayout ibmode1;
	LinearLayout icirmode;
	LinearLayout iclevel;
	/**
	 * Load profiles for metertype 1: each row lists 20 levels as tenths of max, selected by
	 * TargetProgram.
	 */
	int[][] icprogram;
	private ImageView imageView123;
	RelativeLayout information_up;
	View irhidev01;
	/**
	 * Incline profiles for metertype 2: each row lists 20 steps as fifteenths of max.
	 */
	int[][] irprogram;
	/**
	 * True once runnableTime99 owns the clock; start and pause then post or remove it, and
	 * saveData uses the three-digit minute format.
	 */
	boolean isTime99;
	LinearLayout li4;
	ListView listView;
	LinearLayout llGeneralMode1, llGeneralMode2, llMediaMode1, llMediaMode2;
	LinearLayout llPause, llStart, llStop;
	LinearLayout llViedoTitle, llWebTitle;
	ADBluetoothService mADBluetoothService;
	ADFunction mADFunction;
	private CircleProgressView mCircleBar;
	Handler mHandler;
	private TextView mImageViewCalUnit;
	private TextView mImageViewDistanceUnit;
	private TextView mImageViewSpeedUnit;
	/**
	 * Day goal and today's running total, both in fnUnit units. mProgress starts from
	 * fnFinalValue_day and the refresh paths add this session's amount to it.
	 */
	int mMaxProgress;
	int mProgress;
	private long mStartTime;
	private TextView mTextViewLoad2, mTextViewLoad3;
	/**
	 * Top of the profile range: MaxIncline for metertype 2 and MaxLoad for 1. For metertype 0 it
	 * stays 0, so every profile entry computes to 0.
	 */
	int max;
	int maxVolume;
	RelativeLayout media;
	private TextView mediaplay;
	LinearLayout menu, menu1, menu2;
	RelativeLayout menu_img;
	/**
	 * Console minute at which a program without a time target last advanced; the refresh paths
	 * compare against it to step once per new minute.
	 */
	int nowMinute;
	private ImageView pause;
	ImageView play;
	ProgressDialog progressBar;
	RelativeLayout relirh01, relirh04;
	LinearLayout save;
	SeekBar sb, sb2;
	SensorManager sensorManager;
	String slogan;
	/**
	 * Program step index used when no time target is set. It starts at 0 because onCreate already
	 * applied step 0.
	 */
	int slopeCount;
	RelativeLayout speedrel;
	String startTime, startTime2;
	private ImageView stop;
	TextView textView114, textView133, textView134, textView135, textView170, textView179, textView248, textView265, textView272, textView295, textView297, textView298, textView301;
	TextView textView447, textView448, textView449;
	private TextView textView452, textView453;
	/**
	 * Step boundaries in seconds for a timed program, built in onCreate from TargetTime.
	 */
	int[] time, time1;
	TextView tv1, tv11, tv2;
	TextView txt1;
	String ur_name, ur_url, url;
	TextView vedio1, vedio2, vedio3;
	VideoView video, videoView2;
	TextView web1, web2, web3, web4;
	WebView webView2;
	/**
	 * 500 ms timer driving UpdateUI for metertype 1; saveData and onDestroy cancel it.
	 */
	private Timer mRefreshUI = null;
	ADiRunningFunction mFuctionHandler = null;
	BluetoothAdapter mBluetoothAdapter = null;
	ADIRunningBluetoothService miRBluetoothService = null;
	/**
	 * Main-thread handler that runs the video runnables setsb and updatesb.
	 */
	Handler handler = new Handler();
	/**
	 * 1 when the media panel shows video, 0 when it shows the browser; opening the panel
	 * auto-plays only when it is 1.
	 */
	int cgWeb = 1;
	/**
	 * 0 for video and 1 for audio, set from the picker; hiding the media panel pauses playback
	 * only in case 0.
	 */
	int whichMedia = 0;
	/**
	 * True while the media menu is closed; txt1 toggles it and most menu actions set it back to
	 * true.
	 */
	boolean mediastate = true;
	/**
	 * True when the video menu applies and false when the web menu applies; txt1 reads it to
	 * decide which menu to open.
	 */
	boolean selectstate = true;
	boolean mediamode = true;
	/**
	 * True while the workout runs. Pause clears it, which freezes the running averages and makes
	 * the level buttons ignore presses.
	 */
	boolean Loadflaf = true;
	int count = 0;

	/**
	 * Starts playback and then kicks off updatesb; every play path posts this rather than calling
	 * start directly so the seek bar begins tracking at once.
	 */
	Runnable setsb = new Runnable() {
		public void run() {
			video.start();
			handler.post(updatesb);
		}
	};

	/**
	 * Polls once a second, syncing the seek bar's maximum and position with the video. It
	 * reschedules itself until a pause, stop, completion or onDestroy removes it from handler.
	 */
	Runnable updatesb = new Runnable() {
		public void run() {
			sb.setMax(video.getDuration());
			sb.setProgress(video.getCurrentPosition());
			handler.postDelayed( updatesb, 1000);
		}
	};

	/**
	 * Dims a pressed view to half opacity and restores it on release or any other action such as
	 * cancel. Returning false leaves the event unconsumed so the view's click listener still
	 * fires.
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

	// Posted only on screens between 6.5 and 8.5 inches, so it does not test the size again.
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			hideSystemUI();
			// Re-applies every ten seconds; onResume and onStop remove the pending copy so it does
			// not run twice or while hidden.
			mHandler.postDelayed(runnable, 10000);
		}
	};

	/* Disconnect Dialog Show BroadCast */
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED.equals(action)) {
				System.out.println("BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED");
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

	/**
	 * Guard shared by the numbered safe-key errors; the first one clears it, so later ones show
	 * nothing for the rest of this activity.
	 */
	boolean sbflagg01=true;

	/**
	 * Registered only for metertype 2 in onCreate and unregistered in onDestroy under the same
	 * condition. Each numbered safe-key error shows one dialog through the sbflagg01 guard, and
	 * its OK stops sport-data checks and then restarts them with load status 2.
	 */
	private final BroadcastReceiver mReceiverQ = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The plain safe-key error uses its own timed warning in showSafeKeyErrorDialog
			// instead of the one-shot guard, so it can appear repeatedly.
			if ("CYSpecialMessageSafeKeyError".equals(action)) {
				showSafeKeyErrorDialog();
			} else if ("CYSpecialMessageSafeKeyError1".equals(action)) {
				if(sbflagg01) {
					sbflagg01=false;
					new AlertDialog.Builder(Activity_custom_quickstart.this)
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
					new AlertDialog.Builder(Activity_custom_quickstart.this)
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
					new AlertDialog.Builder(Activity_custom_quickstart.this)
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
					new AlertDialog.Builder(Activity_custom_quickstart.this)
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
			} else if ("CYSpecialMessageSafeKeyError5".equals(action)) {
				if(sbflagg01) {
					sbflagg01=false;
					new AlertDialog.Builder(Activity_custom_quickstart.this)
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
			} else if ("CYSpecialMessageSafeKeyError6".equals(action)) {
				if(sbflagg01) {
					sbflagg01=false;
					new AlertDialog.Builder(Activity_custom_quickstart.this)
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
			} else if ("CYSpecialMessageSafeKeyError7".equals(action)) {
				if(sbflagg01) {
					sbflagg01=false;
					new AlertDialog.Builder(Activity_custom_quickstart.this)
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
			} else if ("CYSpecialMessageSafeKeyError8".equals(action)) {
				if(sbflagg01) {
					sbflagg01=false;
					new AlertDialog.Builder(Activity_custom_quickstart.this)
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
			} else if ("CYSpecialMessageSafeKeyError9".equals(action)) {
				if(sbflagg01) {
					sbflagg01=false;
					new AlertDialog.Builder(Activity_custom_quickstart.this)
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
			} else if ("CYSpecialMessageSafeKeyErrorA".equals(action)) {
				if(sbflagg01) {
					sbflagg01=false;
					new AlertDialog.Builder(Activity_custom_quickstart.this)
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
				// The treadmill reports it is ready to stop: showWorkoutSummary sends the stop key
				// and opens the summary, guarded so it runs only once.
				showWorkoutSummary();
			} else if ("CYSportStatusChangedNotification".equals(action)) {
				// Both checks require StatusIR 1: rest state 2 shows the slow-down animation, and
				// rest state 1 stops sport-data checks.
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

	/**
	 * TimerTask bodies run on the Timer's own thread, so each tick is forwarded to the UI thread
	 * before UpdateUI touches any view.
	 */
	public class RefreshUI extends TimerTask {
		@Override
		public void run() {
			runOnUiThread(new Runnable() {
				public void run() {
					UpdateUI();
				}
			});
		}
	}

	/**
	 * Builds the whole screen in one pass: screen-size check, layout and view lookups, media and
	 * browser wiring, target parsing from preferences, program tables, the device-specific start
	 * sequence, control listeners, receivers and the optional strap binding. The device branch
	 * runs before the start, pause and stop listeners are attached, and pause and stop are looked
	 * up after StartButton's listener is set, so those listeners only need them when clicked.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		Display display = getWindowManager().getDefaultDisplay();
		Point realsize = new Point();
		display.getRealSize(realsize);
		DisplayMetrics dm = this.getResources().getDisplayMetrics();
		// Diagonal in inches from the real pixel size and the physical dpi: 1200 by 1920 pixels at
		// 283 dpi gives 4.24 and 6.78 inches, squares 18.0 and 46.0, so about 8.0 inches, inside
		// the band that gets immersive mode.
		double x = Math.pow(realsize.x / dm.xdpi, 2);
		double y = Math.pow(realsize.y / dm.ydpi, 2);
		final double screenInches = Math.sqrt(x + y);
		mHandler = new Handler();
		// Only screens strictly between 6.5 and 8.5 inches hide the bars; runnable then re-hides
		// them every ten seconds.
		if (screenInches > 6.5 && screenInches < 8.5) {
			hideSystemUI();
			mHandler.removeCallbacks(runnable);
			mHandler.postDelayed(runnable, 10000);
		}

		setContentView(R.layout.quickstartmode);

		// Shared static state left by a previous workout is reset before any device is started
		// here.
		ContentFragment.DISCONNECTED_CUT=true;
		ADSportData.clear();

		// This sets the starting orientation; onSensorChanged later flips between the two
		// landscape or two portrait variants.
		if (ADApplication.isTablet(this)) {
			// For tablet
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
		} else {
			// For phone
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}

		// Drawing the system bar background lets the status bar color be set to black on API 21
		// and later.
		if (android.os.Build.VERSION.SDK_INT >= 21) {
			Window window = this.getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.parseColor("#000000"));
		}
		// Example: with MaxIncline 15 the profile entries equal their step values; with 0 for
		// metertype 0 every entry is 0.
		if (MainActivity.metertype == 2) {
			max = ADSportData.MaxIncline;
		} else if (MainActivity.metertype == 1) {
			max = ADSportData.MaxLoad;
		}

		if (android.os.Build.VERSION.SDK_INT >= 21) {
			Window window = this.getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.parseColor("#000000"));
		}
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
		textView297 = (TextView) findViewById(R.id.textView297);//level
		textView272 = (TextView) findViewById(R.id.textView272);
		textView179 = (TextView) findViewById(R.id.textView179);
		textView134 = (TextView) findViewById(R.id.textView134);

		textView447 = (TextView) findViewById(R.id.textView447);//consume單位
		textView448 = (TextView) findViewById(R.id.textView448);//語錄
		textView449 = (TextView) findViewById(R.id.textView449);
		textView248 = (TextView) findViewById(R.id.textView248);
		calTarget = (TextView) findViewById(R.id.calTarget);
		tv1 = (TextView) findViewById(R.id.tv1);

		// Metertypes 0 and 1 show the bike panel relirh01 and 2 the treadmill panel relirh04;
		// ibmode1 appears only for metertype 1. Other values leave the layout defaults.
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
			default:
				break;
		}
		textView452 = (TextView) findViewById(R.id.textView452);//運動方式
		imageView123 = (ImageView) findViewById(R.id.imageView123);//運動圖片

		// The screen stays on for the whole workout; onPause clears the flag only for the spinning
		// bike, and onResume sets it again there.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		irhidev01 = (View) findViewById(R.id.irhidev01);
		icirmode = (LinearLayout) findViewById(R.id.icirmode);
		iclevel = (LinearLayout) findViewById(R.id.iclevel);
		speedrel = (RelativeLayout) findViewById(R.id.speedrel);
		ibmode = (RelativeLayout) findViewById(R.id.ibmode);

		mCircleBar = (CircleProgressView) findViewById(R.id.viewCP01);
		mCircleBar.setProgress(0);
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

        // The shared ADSportData values are zeroed so the first refresh shows 00:00 and zero
        // readings before the console reports anything.
        ADSportData.TimeMinute = 0;
        ADSportData.TimeSecond = 0;
        ADSportData.Distance = 0;
        ADSportData.Calories = 0;
        ADSportData.Pulse = 0;
        ADSportData.Watt = 0;
        ADSportData.Rpm = 0;
        ADSportData.Speed = 0;
		audiomanage = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
		sb2 = (SeekBar) this.findViewById(R.id.seekBar6);
		maxVolume = audiomanage.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		sb2.setMax(maxVolume);
		currentVolume = audiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);
		sb2.setProgress(currentVolume);
		// Dragging sets the music stream volume and then reads it back, keeping the bar at the
		// level the system actually applied.
		sb2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				audiomanage.setStreamVolume(AudioManager.STREAM_MUSIC,
						progress, 0);
				currentVolume = audiomanage
						.getStreamVolume(AudioManager.STREAM_MUSIC);
				sb2.setProgress(currentVolume);
			}

			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});


		llGeneralMode1 = (LinearLayout) findViewById(R.id.llGeneralMode1);
		llGeneralMode2 = (LinearLayout) findViewById(R.id.llGeneralMode2);
		llMediaMode1 = (LinearLayout) findViewById(R.id.llMediaMode1);
		llMediaMode2 = (LinearLayout) findViewById(R.id.llMediaMode2);
		mediaplay = (TextView) findViewById(R.id.textView437);

		mediaplay.setOnTouchListener(downtsp);
		// Opens the media panel in place of the general layout; the video resumes only when the
		// panel was last left on video, that is cgWeb 1.
		mediaplay.setOnClickListener(new Button.OnClickListener() {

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
		// Closes the media panel and its overlays and returns to the general layout; the video is
		// paused and polling stopped only for video, whichMedia 0.
		llMediaMode2.setOnClickListener(new Button.OnClickListener() {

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

		video = (VideoView) findViewById(R.id.videoView2);
		sb = (SeekBar) findViewById(R.id.seekBar7);
		// Seeking happens only on release, not while dragging. Playback then resumes unless the
		// bar was dropped exactly at the end, where starting again would complete at once.
		sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			public void onStopTrackingTouch(SeekBar seekBar) {
				video.seekTo(sb.getProgress());

				if (sb.getProgress() != video.getDuration()) {
					playpause = 1;
					handler.post(setsb);
					play.setImageResource(R.drawable.ic_pause_dark);
				}

			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
			}
		});

		play = (ImageView) findViewById(R.id.imageView2);
		play.setOnTouchListener(downtsp);
		// Toggles on the shared playpause flag; pausing also removes updatesb so the seek bar
		// stops polling.
		play.setOnClickListener(new Button.OnClickListener() {

			public void onClick(View v) {
				if (playpause == 0) {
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
		// Offers video or audio, records the choice in whichMedia and opens the system content
		// picker with request code 0; onActivityResult then loads the pick into the VideoView for
		// either type.
		textView301.setOnClickListener(new Button.OnClickListener() {

			public void onClick(View v) {
				mediastate = true;
				menu_img.setVisibility(View.GONE);
				menu.setVisibility(View.GONE);
				menu1.setVisibility(View.GONE);

				final String[] lunch = { getString(R.string.mediaPlayVideo),
						getString(R.string.mediaPlayMusic) };
				AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(
						Activity_custom_quickstart.this);
				MyAlertDialog.setTitle(getString(R.string.mediaPlayCategory));
				DialogInterface.OnClickListener ListClick = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();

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

		// Spinner shown whenever a link is followed inside webView2 and dismissed when the page
		// finishes; the back key can also cancel it.
		progressBar = new ProgressDialog(this);
		progressBar.setCancelable(true);// 設置是否可以透過返回結束
		progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressBar.setMessage(getResources().getString(R.string.toast_txt7));
		WebSettings websettings = webView2.getSettings();
		websettings.setJavaScriptEnabled(true);
		websettings.setSupportZoom(false);
		websettings.setBuiltInZoomControls(false);
		websettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webView2.setVerticalScrollBarEnabled(false);
		webView2.setHorizontalScrollBarEnabled(false);
		webView2.requestFocusFromTouch();
		// Links open inside webView2 rather than leaving the app, each one showing the spinner
		// until onPageFinished. Form resubmission is always resent without asking the user.
		webView2.setWebViewClient(new WebViewClient() {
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
				resend.sendToTarget();
			}
		});

		// JavaScript alerts become a native dialog that cannot be cancelled, so the page waits
		// until OK confirms the result.
		webView2.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {
				new AlertDialog.Builder(Activity_custom_quickstart.this)
						.setTitle(getString(R.string.title_txt16))
						.setMessage(message)
						.setPositiveButton(android.R.string.ok,
								new AlertDialog.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										result.confirm();
									}
								}).setCancelable(false).create().show();
				return true;
			}

			@Override
			public void onCloseWindow(WebView window) {
				super.onCloseWindow(window);
			}

			@Override
			public boolean onCreateWindow(WebView view, boolean isDialog,
					boolean isUserGesture, Message resultMsg) {

				return true;
			}

		});

		llViedoTitle = (LinearLayout) findViewById(R.id.llVideoTitle);
		llWebTitle = (LinearLayout) findViewById(R.id.llWebTitle);
		txt1.setOnTouchListener(downtsp);
		// Toggles the media menu. Opening uses selectstate to show the video menu, menu and menu2,
		// or the web menu, menu1 with webView2 visible; closing hides all three menus.
		txt1.setOnClickListener(new Button.OnClickListener() {

			public void onClick(View v) {
				if (mediastate) {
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
		// Switches the panel to the browser: resumes webView2, loads the home page, re-hides the
		// bars on mid-size screens, swaps the titles to the web one, sets cgWeb to 0 and pauses
		// the video with its polling.
		vedio3.setOnClickListener(new Button.OnClickListener() {

			public void onClick(View v) {
				webView2.onResume();
				url = getString(R.string.homeindex);
				webView2.loadUrl(url);
				Display display = getWindowManager().getDefaultDisplay();
				Point realsize = new Point();
				display.getRealSize(realsize);
				DisplayMetrics dm = getResources().getDisplayMetrics();
				double x = Math.pow(realsize.x / dm.xdpi, 2);
				double y = Math.pow(realsize.y / dm.ydpi, 2);
				double screenInches = Math.sqrt(x + y);
				if (screenInches > 6.5 && screenInches < 8.5) {
					hideSystemUI();
				}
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
		// Steps back one page only when webView2 has history; otherwise the press does nothing.
		web1.setOnClickListener(new Button.OnClickListener() {

			public void onClick(View v) {
				if (webView2.canGoBack()) {
					webView2.goBack();
				}
			}
		});

		vedio1.setOnTouchListener(downtsp);
		vedio1.setOnClickListener(new Button.OnClickListener() {

			public void onClick(View v) {
				playpause = 0;
				video.pause();
				handler.removeCallbacks(updatesb);
				play.setImageResource(R.drawable.ic_play_dark);
			}
		});

		save = (LinearLayout) findViewById(R.id.save);
		tv11 = (TextView) findViewById(R.id.tv11);
		tv2 = (TextView) findViewById(R.id.tv2);
		Edit = (EditText) findViewById(R.id.Edit);

		web2.setOnTouchListener(downtsp);
		// Shows the save-favourite panel; tv2 then saves and tv11 cancels.
		web2.setOnClickListener(new Button.OnClickListener() {

			public void onClick(View v) {
				save.setVisibility(View.VISIBLE);
				mediastate = true;
				menu_img.setVisibility(View.GONE);
				menu.setVisibility(View.GONE);
				menu1.setVisibility(View.GONE);
			}
		});

		tv11.setOnTouchListener(downtsp);
		tv11.setOnClickListener(new Button.OnClickListener() {

			public void onClick(View v) {
				save.setVisibility(View.GONE);
			}
		});

		tv2.setOnTouchListener(downtsp);
		// Only an exactly empty name is rejected, so a name made of spaces passes. Otherwise the
		// name and webView2's current URL go to MyAsyncTask and the panel closes; onPostExecute
		// reopens it when the request failed.
		tv2.setOnClickListener(new Button.OnClickListener() {

			public void onClick(View v) {
				ur_name = Edit.getText().toString();
				ur_url = webView2.getUrl();

				if (ur_name.equals("")) {
					Toast.makeText(Activity_custom_quickstart.this,
							getResources().getString(R.string.toast_txt12), Toast.LENGTH_LONG)
							.show();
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
		// Fetches the saved favourites in MyAsyncTask2, whose onPostExecute fills listView and
		// shows the favorite panel.
		web3.setOnClickListener(new Button.OnClickListener() {

			public void onClick(View v) {
				MyAsyncTask2 ayt2 = new MyAsyncTask2();
				ayt2.execute();

				mediastate = true;
				menu_img.setVisibility(View.GONE);
				menu.setVisibility(View.GONE);
				menu1.setVisibility(View.GONE);
			}
		});

		web4.setOnTouchListener(downtsp);
		// Switches back to video: pauses webView2, restores the video title and menus, sets cgWeb
		// to 1 and resumes playback through setsb.
		web4.setOnClickListener(new Button.OnClickListener() {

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
		button23.setOnClickListener(new Button.OnClickListener() {

			public void onClick(View v) {
				// Empty input is ignored; anything else is loaded into webView2, with the prefix
				// added as needed.
				if (!et1.getText().toString().equals("")) {
					// keep addresses that already carry a scheme
					if (et1.getText().toString().startsWith("http")) {
						url = et1.getText().toString();
					} else {
						url = "http://" + et1.getText().toString();
					}

					webView2.loadUrl(url);
				}
			}
		});

		// These preferences hold the targets written before this screen opens; dfwSubject names
		// the workout here, and onDestroy resets it to the default title.
		settings = getSharedPreferences("Fit_HI_WAY", 0);
		textView449.setText(settings.getString("dfwSubject", getResources().getString(R.string.customTitle)));

        // Each customset value must be a numeric string; a missing key defaults to an empty
        // string, which the parse calls reject. Distance accepts a comma decimal separator, so
        // "2,5" becomes 2.5.
        TargetTime = Integer.parseInt(settings.getString("customset_time", ""));
		TargetCalories = Integer.parseInt(settings.getString("customset_cal", ""));
		TargetHeartRate = Integer.parseInt(settings.getString("customset_heart", ""));
		TargetDistance = Float.parseFloat(settings.getString("customset_distance","").replace(",","."));
		TargetWatt = Integer.parseInt(settings.getString("customset_watt", ""));
        TargetProgram = settings.getInt("customset_program", 0);
		DistanceTarget = (double) (Double.parseDouble(settings.getString("customset_distance", "").replace(",", ".")));
		WattTarget = (double) (Double.parseDouble(settings.getString("customset_watt", "")));
		InclineTarget = Integer.parseInt(settings.getString("customset_incline",""));
		LevelTarget = Integer.parseInt(settings.getString("customset_level", ""));
		// Readouts that have a target are drawn yellow; zero means no target and keeps the default
		// color.
		if (TargetTime != 0) {
			TimeNumber.setTextColor(Color.parseColor("#ffff00"));
		}

		if (TargetCalories != 0) {
			CaloriesNumber.setTextColor(Color.parseColor("#ffff00"));
			calTarget.setText(R.string.customlastcal);
		}

		if (TargetHeartRate != 0) {
			HeartRateNumber.setTextColor(Color.parseColor("#ffff00"));
		}

		if (TargetDistance != 0) {
			DistanceNumber.setTextColor(Color.parseColor("#ffff00"));
		}

		if (TargetWatt != 0) {
			WattNumber.setTextColor(Color.parseColor("#ffff00"));
		}

        // Any program other than 99 marks the load readouts as target-driven.
        if (TargetProgram != 99) {
            mTextViewLoad2.setTextColor(Color.parseColor("#ffff00"));
            mTextViewLoad3.setTextColor(Color.parseColor("#ffff00"));
        }


		// The bike's default level is 1 and the other devices' is 0, so only a level other than
		// the default highlights the load readouts.
		if (MainActivity.metertype == 1) {
			if (LevelTarget != 1) {
				mTextViewLoad2.setTextColor(Color.parseColor("#ffff00"));
				mTextViewLoad3.setTextColor(Color.parseColor("#ffff00"));
			}
		} else {
			if (LevelTarget != 0) {
				mTextViewLoad2.setTextColor(Color.parseColor("#ffff00"));
				mTextViewLoad3.setTextColor(Color.parseColor("#ffff00"));
			}
		}



		// Each entry is max times a step value over 15 in integer division: with max 12, step 4
		// gives 48/15 = 3, and step 15 gives exactly max.
		irprogram = new int[][] { { max * 1 / 15, max * 4 / 15, max * 6 / 15,
				max * 8 / 15, max * 10 / 15, max * 11 / 15, max * 10 / 15,
				max * 9 / 15, max * 8 / 15, max * 7 / 15, max * 9 / 15,
				max * 10 / 15, max * 8 / 15, max * 7 / 15, max * 6 / 15,
				max * 5 / 15, max * 4 / 15, max * 3 / 15, max * 2 / 15,
				max * 1 / 15 },
				{ max * 1 / 15, max * 4 / 15, max * 6 / 15, max * 4 / 15,
						max * 5 / 15, max * 7 / 15, max * 6 / 15, max * 8 / 15,
						max * 10 / 15, max * 8 / 15, max * 10 / 15,
						max * 11 / 15, max * 10 / 15, max * 13 / 15,
						max * 12 / 15, max * 10 / 15, max * 8 / 15,
						max * 6 / 15, max * 4 / 15, max * 1 / 15 },
				{ max * 1 / 15, max * 2 / 15, max * 3 / 15, max * 4 / 15,
						max * 5 / 15, max * 7 / 15, max * 9 / 15,
						max * 11 / 15, max * 13 / 15, max * 15 / 15,
						max * 15 / 15, max * 13 / 15, max * 11 / 15,
						max * 9 / 15, max * 7 / 15, max * 5 / 15, max * 4 / 15,
						max * 3 / 15, max * 2 / 15, max * 1 / 15 },
				{ max * 1 / 15, max * 4 / 15, max * 8 / 15, max * 12 / 15,
						max * 14 / 15, max * 14 / 15, max * 12 / 15,
						max * 8 / 15, max * 4 / 15, max * 1 / 15,
						max * 1 / 15,max * 4 / 15, max * 8 / 15,
						max * 12 / 15, max * 14 / 15, max * 14 / 15,
						max * 14 / 15, max * 8 / 15, max * 4 / 15, max * 1 / 15

				},
				{ max * 1 / 15,max * 3 / 15, max * 6 / 15,
						max * 8 / 15, max * 10 / 15, max * 8 / 15,
						 max * 6 / 15, max * 4 / 15,max * 3 / 15,max * 2 / 15,
						max * 4 / 15, max * 6 / 15, max * 8 / 15,
						max * 10 / 15, max * 12 / 15, max * 10 / 15,
						max * 8 / 15, max * 6 / 15, max * 3 / 15, max * 1 / 15 },
				{ max * 1 / 15,max * 5 / 15, max * 9 / 15, max * 13 / 15,
						max * 9 / 15, max * 5 / 15, max * 2 / 15, max * 5 / 15,
						max * 9 / 15, max * 13 / 15, max * 10 / 15,
						max * 6 / 15, max * 2 / 15, max * 6 / 15,
						max * 10 / 15, max * 13 / 15, max * 9 / 15,
						max * 5 / 15, max * 10 / 15, max * 1 / 15 },
				{ max * 1 / 15, max * 2 / 15, max * 3 / 15,
						max * 4 / 15, max * 4 / 15, max * 5 / 15,
						max * 6 / 15,max * 6 / 15, max * 7 / 15, max * 8 / 15,
						max * 8 / 15, max * 9 / 15, max * 10 / 15,
						max * 10 / 15, max * 11 / 15, max * 12 / 15,
						max * 11 / 15, max * 8 / 15, max * 4 / 15, max * 1 / 15 },
				{ max * 1 / 15,max * 3 / 15,
						max * 4 / 15, max * 6 / 15,  max * 8 / 15,
						max * 10 / 15,  max * 12 / 15, max * 10 / 15,
						max * 8 / 15,  max * 6 / 15,  max * 8 / 15,
						max * 10 / 15, max * 8 / 15, max * 6 / 15,
						max * 4 / 15, max * 6 / 15, max * 7 / 15, max * 5 / 15,max * 3 / 15,max * 1 / 15 },
				{ max * 1 / 15, max * 2 / 15, max * 3 / 15,
						max * 5 / 15, max * 7 / 15, max * 10 / 15, max * 13 / 15,
						max * 10 / 15, max * 13 / 15, max * 10 / 15,
						max * 13 / 15, max * 10 / 15, max * 13 / 15,
						max * 10 / 15, max * 13 / 15, max * 10 / 15,
						max * 7 / 15, max * 5 / 15, max * 3 / 15, max * 1 / 15 },
				{ max * 1 / 15,  max * 3 / 15, max * 5 / 15,
						max * 6 / 15, max * 6 / 15,  max * 7 / 15,
						max * 8 / 15, max * 8 / 15, max * 9 / 15, max * 11 / 15,
						max * 13 / 15, max * 11 / 15, max * 10 / 15,
						max * 9 / 15, max * 9 / 15, max * 8 / 15,
						max * 6 / 15,  max * 4 / 15, max * 2 / 15, max * 1 / 15 },
				{ max * 1 / 15, max * 2 / 15, max * 3 / 15,
						max * 4 / 15, max * 5 / 15, max * 6 / 15, max * 7 / 15,
						max * 8 / 15, max * 9 / 15, max * 10 / 15,
						max * 11 / 15, max * 10 / 15, max * 8 / 15,
						max * 10 / 15, max * 11 / 15, max * 9 / 15,
						max * 7 / 15, max * 5 / 15, max * 3 / 15, max * 1 / 15 },
				{ max * 1 / 15,  max * 3 / 15, max * 5 / 15, max * 7/ 15,
						max * 9 / 15, max * 11 / 15, max * 9 / 15,
						max * 7 / 15,  max * 5 / 15, max * 7 / 15, max * 9 / 15,
						max * 7 / 15,  max * 5 / 15, max * 3 / 15,
						max * 5 / 15, max * 7 / 15,  max * 5 / 15, max * 3 / 15,
						max * 2 / 15, max * 1 / 15 },
				{ max * 1 / 15, max * 3 / 15, max * 5 / 15,
						max * 7 / 15, max * 9 / 15,  max * 10 / 15,
						max * 8 / 15,  max * 6 / 15, max * 4 / 15, max * 2 / 15,
						max * 2 / 15, max * 4 / 15, max * 6 / 15,
						max * 8 / 15, max * 10 / 15, max * 9 / 15,
						max * 7 / 15, max * 5 / 15, max * 3 / 15, max * 1 / 15 },
				{ max * 1 / 15, max * 2 / 15, max * 3 / 15,
						max * 5 / 15, max * 6 / 15, max * 7 / 15,
						max * 8 / 15,  max * 9 / 15, max * 9 / 15,
						max * 10 / 15, max * 10 / 15,  max * 9 / 15, max * 9 / 15,
						max * 8 / 15,  max * 7 / 15, max * 6 / 15,
						max * 5 / 15,  max * 3 / 15, max * 1 / 15, max * 2 / 15 },
				{ max * 1 / 15, max * 3 / 15, max * 5 / 15,
						max * 6 / 15,  max * 8 / 15,  max * 9 / 15,
						max * 10 / 15, max * 11 / 15, max * 13 / 15,
						max * 11 / 15, max * 13 / 15, max * 11 / 15,
						max * 10 / 15, max * 9 / 15,  max * 8 / 15,
						max * 6 / 15, max * 5 / 15,  max * 3 / 15,
						max * 2 / 15, max * 1 / 15 },
				{ max * 1 / 15, max * 3 / 15, max * 5 / 15,
						max * 7 / 15, max * 9 / 15,  max * 11 / 15,
						max * 13 / 15, max * 11 / 15, max * 9 / 15, max * 7 / 15,
						max * 7 / 15, max * 9 / 15,  max * 11 / 15,
						max * 13 / 15, max * 11 / 15,  max * 9 / 15,
						max * 7 / 15,  max * 5 / 15, max * 3 / 15, max * 1 / 15 },
				{ max * 1 / 15, max * 2 / 15, max * 3 / 15,
						max * 4 / 15, max * 4 / 15, max * 5 / 15, max * 6 / 15,
						max * 6 / 15, max * 7 / 15, max * 8 / 15, max * 8 / 15,
						max * 9 / 15, max * 10 / 15, max * 10 / 15,
						max * 11 / 15, max * 12 / 15, max * 12 / 15,
						max * 7 / 15, max * 4 / 15, max * 1 / 15 },
				{ max * 1 / 15, max * 3 / 15, max * 5 / 15,
						max * 7 / 15, max * 9 / 15,max * 6 / 15,
						max * 4 / 15, max * 5 / 15, max * 7 / 15, max * 9 / 15,
						max * 6 / 15, max * 4 / 15, max * 5 / 15,
						max * 7 / 15, max * 9 / 15,max * 6 / 15,
						max * 4 / 15, max * 5 / 15, max * 3 / 15,max * 1 / 15 },
				{ max * 1 / 15, max * 3 / 15, max * 5 / 15,
						max * 7 / 15, max * 9 / 15, max * 11 / 15,
						max * 9 / 15, max * 11 / 15, max * 9 / 15,
						max * 11 / 15, max * 9 / 15, max * 11 / 15,
						max * 9 / 15, max * 11 / 15, max * 9 / 15,
						max * 7 / 15, max * 5 / 15, max * 3 / 15,max * 3 / 15,
						max * 1 / 15 },
				{ max * 1 / 15, max * 3 / 15, max * 5 / 15,
						max * 7 / 15, max * 9 / 15, max * 11 / 15,
						max * 12 / 15, max * 13 / 15, max * 14 / 15,
						max * 7 / 15, max * 3 / 15, max * 5 / 15,
						max * 7 / 15, max * 9 / 15, max * 11 / 15,
						max * 12 / 15, max * 13 / 15, max * 7 / 15,
						max * 3 / 15, max * 1 / 15 } };

        // Same scheme in tenths: with max 16, step 5 gives 80/10 = 8 and step 9 gives 144/10 = 14.
        icprogram = new int[][] {
                { max * 1 / 10,  max * 1 / 10,max * 5/10,max * 5 / 10, max * 1 / 10,  max * 1 / 10, max * 9 / 10,
                        max * 9 / 10, max * 1 / 10,  max * 1 / 10, max * 5/10,max * 5/10, max * 1 / 10,  max * 1 / 10, max * 9 / 10,
                        max * 9 / 10, max * 1 / 10,  max * 1 / 10, max * 5/10,max * 5/10 },
                { max * 1 / 10,  max * 1 / 10,max * 9/10,max * 9 / 10, max * 9 / 10,  max * 1 / 10, max * 1 / 10,
                        max * 9 / 10, max * 9 / 10, max * 9 / 10, max * 1 / 10,  max * 1 / 10, max * 9/10,max * 9/10,max * 9/10, max * 1 / 10,  max * 1 / 10, max * 9/10,max * 9/10,max * 9/10 },
                { max * 1 / 10,  max * 1 / 10,max * 5/10,max * 5 / 10, max * 5/10,max * 5 / 10, max * 5 / 10,
                        max * 1 / 10,  max * 1 / 10, max * 1 / 10, max * 9/10,max * 9/10, max * 9 / 10,  max * 9 / 10,
                        max * 9 / 10, max * 9 / 10,  max * 1 / 10, max * 1 / 10, max * 1 / 10,  max * 1 / 10 },
                { max * 1 / 10,  max * 1 / 10, max * 1 / 10,  max * 1 / 10,max * 3/10, max * 3 / 10,max * 3 / 10,
                        max * 3/10,max * 5 / 10, max * 5/10, max * 5/10,max * 5 / 10,max * 7 / 10,max * 7 / 10,
                        max * 7/10,max * 7 / 10,max * 9 / 10,max * 9 / 10, max * 9/10,max * 9 / 10 },
                { max * 1 / 10,  max * 1 / 10, max * 1 / 10,max * 3/10,max * 3 / 10,max * 5 / 10,max * 5 / 10,
                        max * 5 / 10,max * 7 / 10,max * 7 / 10,max * 9 / 10, max * 9/10,max * 5 / 10, max * 5 / 10,max * 3 / 10, max * 3 / 10,max * 3 / 10,  max * 3 / 10, max * 1 / 10,  max * 1 / 10},
                { max * 1 / 10,  max * 1 / 10, max * 3/10,max * 3 /10,max * 5 / 10, max * 5/10,max * 7 / 10,
                        max * 7/10,max * 7 / 10,max * 8 / 10,max * 8 / 10, max * 5/10, max * 5 / 10,max * 5 / 10, max * 3 / 10, max * 3 / 10,max * 3 / 10,  max * 1 / 10,  max * 1 / 10, max * 1 / 10 },
                { max * 1 / 10,  max * 1 / 10, max * 3 /10,max * 3 / 10,max * 1 / 10,max * 1 / 10,max * 5 / 10,
                        max * 5/10,max * 3 / 10,max * 3/10,max * 7 /10,max * 7 / 10,max * 7 / 10,max * 5/10,max * 5/10,
                        max * 9 / 10,max * 9 / 10,max * 9 /10, max * 5/10,max * 5/10 },
                { max * 1 / 10, max * 5 / 10,max * 9 /10, max * 1 / 10, max * 5 / 10,max * 9 /10, max * 1 / 10,
                        max * 5 / 10,max * 9 /10, max * 1 / 10, max * 5 / 10,max * 9 /10, max * 1 / 10,
                        max * 5 / 10, max * 9 / 10, max * 1 / 10, max * 5 / 10,max * 9 /10, max * 3 / 10,
                        max * 3 / 10 },
                { max * 1 / 10,  max * 1 / 10, max * 1 /10,max * 3 /10,max * 3 / 10,max * 3 /10,max * 3 /10,
                        max * 3/10,max * 9 /10,max * 9 /10,max * 9 /10,max * 9 /10,max * 9 /10,
                        max * 9 /10,max * 4/10,max * 4/10,max * 4/10, max * 4/10,max * 4 / 10,max * 4 / 10 },
                { max * 1 / 10,  max * 1 / 10,max * 3 /10,max * 3 / 10,max * 5/10, max * 5 / 10,max * 7 /10,
                        max * 7 /10,max * 9 /10,max * 9 /10, max * 9/10,max * 5 / 10, max * 5 / 10,max * 7 / 10,
                        max * 7 / 10,max * 7 / 10,  max * 5 /10,  max * 5 /10, max * 1 / 10,  max * 1 / 10 },
                { max * 1 / 10,  max * 1 / 10, max * 5/10, max * 5/10, max * 7/10,max * 7 /10,
                        max * 7 /10,max * 9 /10,max * 9 /10, max * 7/10, max * 7/10,max * 9 /10,max * 9 /10,
                        max * 7  /10,max * 7/10,max * 7 /10, max * 6 /10, max * 6 /10, max * 1 / 10, max * 1 / 10 },
                { max * 1 / 10,  max * 3 /10, max * 5/10, max * 7 /10,max * 9 /10, max * 1 /10,max * 3/10,
                        max * 5/10,max * 7 /10,max * 9 /10, max * 1 /10,max * 3/10,max * 5 /10,
                        max * 7  /10, max * 9  /10,max * 1 /10, max * 3 /10, max * 5/10, max * 7 /10, max * 9 /10 }
        };
		// time[k] is k times 3 times TargetTime seconds, the start of the k-th of 20 equal
		// segments: TargetTime 30 gives 90-second steps, so time[1] is 90 and time[19] is 1710.
		// UpdateUI compares elapsed console seconds against it from index 1, since step 0 is
		// applied in onCreate.
		time = new int[] {
				0,
				(0 + TargetTime * 1) * 3,
				(0 + TargetTime * 2) * 3,
				(0 + TargetTime * 3) * 3,
				(0 + TargetTime * 4) * 3,

				(0 + TargetTime * 5) * 3,
				(0 + TargetTime * 6) * 3,
				(0 + TargetTime * 7) * 3,
				(0 + TargetTime * 8) * 3,
				(0 + TargetTime * 9) * 3,

				(0 + TargetTime * 10) * 3,
				(0 + TargetTime * 11) * 3,
				(0 + TargetTime * 12) * 3,
				(0 + TargetTime * 13) * 3,
				(0 + TargetTime * 14) * 3,

				(0 + TargetTime * 15) * 3,
				(0 + TargetTime * 16) * 3,
				(0 + TargetTime * 17) * 3,
				(0 + TargetTime * 18) * 3,
				(0 + TargetTime * 19) * 3 };
		// Same boundaries counted down from the total, so time1[0] is 60 times TargetTime and
		// time1[19] one segment. refreshUI matches them against the treadmill's clock, which
		// exittonext treats as time remaining on timed runs.
		time1 = new int[] {
				(0 + TargetTime * 20) * 3,
				(0 + TargetTime * 19) * 3,
				(0 + TargetTime * 18) * 3,
				(0 + TargetTime * 17) * 3,
				(0 + TargetTime * 16) * 3,

				(0 + TargetTime * 15) * 3,
				(0 + TargetTime * 14) * 3,
				(0 + TargetTime * 13) * 3,
				(0 + TargetTime * 12) * 3,
				(0 + TargetTime * 11) * 3,

				(0 + TargetTime * 10) * 3,
				(0 + TargetTime * 9) * 3,
				(0 + TargetTime * 8) * 3,
				(0 + TargetTime * 7) * 3,
				(0 + TargetTime * 6) * 3,

				(0 + TargetTime * 5) * 3,
				(0 + TargetTime * 4) * 3,
				(0 + TargetTime * 3) * 3,
				(0 + TargetTime * 2) * 3,
				(0 + TargetTime * 1) * 3};

		// Bike through ADFunction: records the start time, attaches the shared Bluetooth service,
		// selects quick-start mode and starts the ride at once, before any button is pressed.
		if (MainActivity.metertype == 1) {
			nowMinute = ADSportData.TimeMinute;
			slopeCount = 0;
			RelativeLayout455.setVisibility(View.VISIBLE);
			iclevel.setVisibility(View.VISIBLE);
			li4.setVisibility(View.GONE);

			Date now = new Date();
			mStartTime = (long) now.getTime(); // 取出系統當前時間
			// 設定功能以及連線狀態

			mADFunction = new ADFunction();
			// ContentFragment must already hold the connected service; this screen does not open a
			// connection of its own.
			mADBluetoothService = ContentFragment.mADBluetoothService;
			mADFunction.SetADFunction(mADBluetoothService); // function set and
															// the bluetoothsevice
															// set

			if (settings.getInt("view_km", 0) == 0) {
				mADFunction.SetDistanceType("KM");

				mADFunction.QuickStartMode();
				mADFunction.Start();
				mADFunction.SetRideLoad(LevelTarget);
				mTextViewLoad2.setText("1");
				textView297.setText("1");
				mImageViewDistanceUnit
						.setText(R.string.mapmode_execution_1r_txt8);
				mImageViewSpeedUnit
						.setText(R.string.mapmode_execution_1c_txt12);
				textView134.setText(R.string.mapmode_execution_1r_txt8);
				textView179.setText(R.string.mapmode_execution_1c_txt12);
			} else {
				// the device is always driven in KM; only the labels change
				mADFunction.SetDistanceType("KM");
				mADFunction.QuickStartMode();
				mADFunction.Start();
				mADFunction.SetRideLoad(LevelTarget);
				mTextViewLoad2.setText("1");
				textView297.setText("1");
				mImageViewDistanceUnit
						.setText(R.string.distance_imperial_unit);
				mImageViewSpeedUnit.setText(R.string.speed_imperial_unit);
				textView134.setText(R.string.distance_imperial_unit);
				textView179.setText(R.string.speed_imperial_unit);
			}

			// Calorie unit label chosen by the view_cal preference.
			if (settings.getInt("view_cal", 0) == 0) {
				mImageViewCalUnit.setText(getResources().getString(
						R.string.mapmode_execution_1c_txt11));
			} else {
				mImageViewCalUnit.setText(getResources().getString(
						R.string.systemset_txt18));
			}

			// A watt target takes effect only together with a time target; WattMode hands both to
			// the console, and UpdateUI then ends the ride when the countdown reads 00:01 instead
			// of checking the other targets.
			if (TargetWatt != 0 && TargetTime != 0) {
				mADFunction.WattMode(TargetTime, WattTarget);
			}

			// A timed program overrides the chosen level with its first step; otherwise the chosen
			// level is applied. At the default level this block changes nothing, so a program's
			// first step is not applied and the earlier SetRideLoad stays in effect.
			if (MainActivity.metertype == 1) {
				if (LevelTarget != 1) {
                    if(TargetProgram!=99&&TargetTime!=0)
                    {
                        mADFunction.SetRideLoad(icprogram[TargetProgram][0]);
                        mTextViewLoad2.setText(""+icprogram[TargetProgram][0]);
                        textView297.setText(""+icprogram[TargetProgram][0]);
                    }
					else {
                        mADFunction.SetRideLoad(LevelTarget);
                        mTextViewLoad2.setText("" + LevelTarget);
                        textView297.setText("" + LevelTarget);
                    }
				}
			} else {
				if (LevelTarget != 0) {
                    if(TargetProgram!=99&&TargetTime!=0)
                    {
                        mADFunction.SetRideLoad(irprogram[TargetProgram][0]);
                        mTextViewLoad2.setText(""+irprogram[TargetProgram][0]);
                        textView297.setText(""+irprogram[TargetProgram][0]);
                    }
					else {
                        mADFunction.SetRideLoad(LevelTarget);
                        mTextViewLoad2.setText("" + LevelTarget);
                        textView297.setText("" + LevelTarget);
                    }

				}
			}

		} else if (MainActivity.metertype == 0) {
			// Spinning bike through the shared ADSpinningBikeController; it has no load readouts
			// here, and its data arrives through the listener that onResume registers.
			RelativeLayout455.setVisibility(View.GONE);
			iclevel.setVisibility(View.GONE);
			textView452.setText(getString(R.string.ib_manual_tension));
			li4.setVisibility(View.GONE);

			if (settings.getInt("view_km", 0) == 0) {
				mImageViewDistanceUnit
						.setText(R.string.mapmode_execution_1r_txt8);
				mImageViewSpeedUnit
						.setText(R.string.mapmode_execution_1c_txt12);
				textView134.setText(R.string.mapmode_execution_1r_txt8);
				textView179.setText(R.string.mapmode_execution_1c_txt12);
			} else {
				mImageViewDistanceUnit
						.setText(R.string.distance_imperial_unit);
				mImageViewSpeedUnit.setText(R.string.speed_imperial_unit);
				textView134.setText(R.string.distance_imperial_unit);
				textView179.setText(R.string.speed_imperial_unit);
			}

			if (settings.getInt("view_cal", 0) == 0) {
				mImageViewCalUnit.setText(getResources().getString(
						R.string.mapmode_execution_1c_txt11));
				textView447.setText(getResources().getString(
						R.string.mapmode_execution_1c_txt11));
				tv1.setText(getResources().getString(
						R.string.mapmode_execution_3_txt3));
			} else {
				mImageViewCalUnit.setText(getResources().getString(
						R.string.systemset_txt18));
				textView447.setText(getResources().getString(
						R.string.systemset_txt18));
				tv1.setText(getResources().getString(
						R.string.systemset_txt17));
			}

			// While the app is in the background, a lost connection posts notification 10, which
			// auto-cancels and reopens this activity; onDestroy removes the listener again.
			ADSpinningBikeController
					.getInstance()
					.setBackgroundDisconnectListener(
							new ADSpinningBikeBackgroundDisconnectListener() {
								@SuppressLint("NewApi")
								@Override
								public void onSpinningBikeBackgroundDisconnect() {
									PendingIntent pendingIntent = PendingIntent
											.getActivity(
													Activity_custom_quickstart.this,
													0,
													new Intent(
															Activity_custom_quickstart.this,
															Activity_custom_quickstart.class),
													PendingIntent.FLAG_UPDATE_CURRENT);
									NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

									Notification notification = null;
									// Notification.Builder exists from API 11; older versions fill
									// the legacy fields directly.
									if (Build.VERSION.SDK_INT >= 11) {
										notification = new Notification.Builder(
												Activity_custom_quickstart.this)
												.setContentTitle(
														getString(R.string.warning))
												.setContentText(
														"bluetooth_disconnected")
												.setTicker(
														"bluetooth_disconnected", null)
												.setSmallIcon(
														R.drawable.ic_launcher)
												.setContentIntent(
														pendingIntent)
												.setAutoCancel(true).build();
									} else {
										notification = new Notification();
										notification.icon = R.drawable.ic_launcher;
										notification.flags = Notification.FLAG_AUTO_CANCEL;
										notification.tickerText = "bluetooth_disconnected";
									}
									if (notification != null)
										manager.notify(10, notification);
								}
							});

			updateHeartRateIcon();

		} else if (MainActivity.metertype == 2) {
			// Treadmill: step tracking starts from the current minute, the unit labels follow
			// preferences, and commands go through the function handler of the shared treadmill
			// service.
			nowMinute = ADSportData.TimeMinute;
			slopeCount = 0;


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
					mImageViewCalUnit.setText(getResources().getString(
							R.string.mapmode_execution_1c_txt11));
					textView447.setText(getResources().getString(
							R.string.mapmode_execution_1c_txt11));
					tv1.setText(getResources().getString(
							R.string.mapmode_execution_3_txt3));
				} else {
					mImageViewCalUnit.setText(getResources().getString(
							R.string.systemset_txt18));
					textView447.setText(getResources().getString(
							R.string.systemset_txt18));
					tv1.setText(getResources().getString(
							R.string.systemset_txt17));
				}



			RelativeLayout455.setVisibility(View.GONE);
			iclevel.setVisibility(View.GONE);
			li4.setVisibility(View.GONE);
			mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			miRBluetoothService = ContentFragment.mBluetoothService;
			// Without the shared service no route info is sent and mFuctionHandler stays null.
			if (miRBluetoothService != null) {
				mFuctionHandler = miRBluetoothService.getFunctionHandler();

				// Incline and distance targets together send a route; a timed program then sends
				// again with its first incline, so the program wins when both apply.
				if (TargetDistance != 0 && InclineTarget != 0) {
					mFuctionHandler.sendIRouteInfo(InclineTarget,
							DistanceTarget);
					mTextViewLoad3.setText(""+InclineTarget);
					textView272.setText(""+InclineTarget);
				}
				if ((TargetProgram != 99) & (TargetTime != 0)) {
					mFuctionHandler.sendIRouteInfo(irprogram[TargetProgram][0],
							DistanceTarget);
					mTextViewLoad3.setText(""+irprogram[TargetProgram][0]);
					textView272.setText(""+irprogram[TargetProgram][0]);
				}
			}

					/* Activate reciver */
			IntentFilter filterQ = new IntentFilter();
			filterQ.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
			filterQ.addAction("CYSportStatusChangedNotification");
			filterQ.addAction("CYSpecialMessageSafeKeyError");
			filterQ.addAction("CYSpecialMessageSafeKeyError1");
			filterQ.addAction("CYSpecialMessageSafeKeyError2");
			filterQ.addAction("CYSpecialMessageSafeKeyError3");
			filterQ.addAction("CYSpecialMessageSafeKeyError4");
			filterQ.addAction("CYSpecialMessageSafeKeyError5");
			filterQ.addAction("CYSpecialMessageSafeKeyError6");
			filterQ.addAction("CYSpecialMessageSafeKeyError7");
			filterQ.addAction("CYSpecialMessageSafeKeyError8");
			filterQ.addAction("CYSpecialMessageSafeKeyError9");
			filterQ.addAction("CYSpecialMessageSafeKeyErrorA");
			filterQ.addAction("CYReadyToStopNotification");
			filterQ.addAction("CYBluetoothDidReceiveDataNotification");
			filterQ.addAction("CYBluetoothDidSendDataNotification");
			registerReceiver(mReceiverQ, filterQ);

			// Start of the treadmill session kept in the shared sport data.
			ADSportData.StartTime = new Date(System.currentTimeMillis());

            // Program profiles are rescaled to the machine: above 16 each value is multiplied by
            // 1.33 and rounded, so 10 becomes 13; below 16 by 0.8, so 10 becomes 8; at exactly 16
            // kept. speeds and inclines hold 20 entries, so the speed array may hold at most 20
            // items and incline at least as many as speed.
            if(ADSportData.TrainingType ==ADSportData.TrainingTypeProgram||ADSportData.TrainingType ==ADSportData.TrainingTypeUserProgram)
            {
                NSDictionary profile = ADSportData.ProgramDict;
                // retrieve the map values
                NSArray speed = (NSArray) profile.objectForKey("speed");
                NSArray incline = (NSArray) profile.objectForKey("incline");
                int[] speeds = new int[20];
                int[] inclines = new int[20];
                for (int i = 0; i < speed.count(); i++) {
                    //speed
                    NSNumber num = (NSNumber) speed.objectAtIndex(i);
                    if(ADSportData.MaxSpeed>16){
                        speeds[i] = (int) Math.round(num.intValue()*1.33);
                    } else if(ADSportData.MaxSpeed<16){
                        speeds[i] = (int) Math.round(num.intValue()*0.8);
                    } else {
                        speeds[i] = (int) num.intValue();
                    }
                    //incline
                    num = (NSNumber) incline.objectAtIndex(i);
                    if(ADSportData.MaxIncline>16){
                        inclines[i] = (int) Math.round(num.intValue()*1.33);
                    }
                    else if(ADSportData.MaxIncline<16){
                        inclines[i] = (int) Math.round(num.intValue()*0.8);
                    } else {
                        inclines[i] = (int) num.intValue();
                    }

                }
            }
		}

		llStart = (LinearLayout) findViewById(R.id.llStart);
		llPause = (LinearLayout) findViewById(R.id.llPause);
		llStop = (LinearLayout) findViewById(R.id.llStop);

		// Start begins disabled because the device was already started above; pause re-enables it.
		StartButton.setEnabled(false);
		StartButton.setOnTouchListener(downtsp);
		// Resumes the device for the current type, with nothing sent for the treadmill, flips the
		// controls to the running state, turns averaging back on through Loadflaf and restarts the
		// over-99-minute tick if it owns the clock.
		StartButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				Loadflaf = true;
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
				if(isTime99) {
					time99Handler.post(runnableTime99);
				}
			}
		});
		llStart.setEnabled(false);
		// Same steps as StartButton, for the row container.
		llStart.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Loadflaf = true;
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
				if(isTime99) {
					time99Handler.post(runnableTime99);
				}
			}
		});

		pause = (ImageView) findViewById(R.id.imageView120);
		pause.setOnTouchListener(downtsp);
		// Pauses the device; the bike also drops the load to level 1 and shows it. Clearing
		// Loadflaf stops averaging and level changes, and the own tick is removed if it owns the
		// clock.
		pause.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				Loadflaf = false;
				if (MainActivity.metertype == 1) {
					mADFunction.Pause();
					LevelTarget = 1;
					mADFunction.SetRideLoad(LevelTarget);
					mTextViewLoad2.setText(String.valueOf(LevelTarget));
					textView297.setText(String.valueOf(LevelTarget));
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
				if(isTime99) {
					time99Handler.removeCallbacks(runnableTime99);
				}
			}
		});

        // Same steps as the pause image, for the row container.
        llPause.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Loadflaf = false;
				if (MainActivity.metertype == 1) {
					mADFunction.Pause();
					LevelTarget = 1;
					mADFunction.SetRideLoad(LevelTarget);
					mTextViewLoad2.setText(String.valueOf(LevelTarget));
					textView297.setText(String.valueOf(LevelTarget));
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
				if(isTime99) {
					time99Handler.removeCallbacks(runnableTime99);
				}
			}
		});

		stop = (ImageView) findViewById(R.id.imageView121);
		stop.setOnTouchListener(downtsp);
		// Ends the session per device. The bike stops and saveData opens the summary at once; the
		// spinning bike only stops here, and its summary comes from onSpinningBikeStatusChanged
		// once the controller reports status 0; the treadmill branch only resets the media panel,
		// its summary coming from the CYReadyToStopNotification broadcast.
		stop.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {

				if (MainActivity.metertype == 1) {
					mADFunction.Stop();
					saveData();
					mediamode = true;
					media.setVisibility(View.GONE);
					mediaplay.setText(getResources().getString(
							R.string.quickstart_txt2));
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
					mediaplay.setText(getResources().getString(
							R.string.quickstart_txt2));
					information_up.setVisibility(View.GONE);
					mediastate = true;
					playpause = 0;
					video.pause();
					handler.removeCallbacks(updatesb);
					play.setImageResource(R.drawable.ic_play_dark);
					menu_img.setVisibility(View.GONE);
					menu.setVisibility(View.GONE);
					menu1.setVisibility(View.GONE);
				} else if (MainActivity.metertype == 2) {
					mediamode = true;
					media.setVisibility(View.GONE);
					mediaplay.setText(getResources().getString(
							R.string.quickstart_txt2));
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

        llStop.setOnTouchListener(downtsp);
        // Same steps as the stop image, for the row container.
        llStop.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                if (MainActivity.metertype == 1) {
                    mADFunction.Stop();
                    saveData();
                    mediamode = true;
                    media.setVisibility(View.GONE);
                    mediaplay.setText(getResources().getString(
                            R.string.quickstart_txt2));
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
                    mediaplay.setText(getResources().getString(
                            R.string.quickstart_txt2));
                    information_up.setVisibility(View.GONE);
                    mediastate = true;
                    playpause = 0;
                    video.pause();
                    handler.removeCallbacks(updatesb);
                    play.setImageResource(R.drawable.ic_play_dark);
                    menu_img.setVisibility(View.GONE);
                    menu.setVisibility(View.GONE);
                    menu1.setVisibility(View.GONE);
                } else if (MainActivity.metertype == 2) {
                    mediamode = true;
                    media.setVisibility(View.GONE);
                    mediaplay.setText(getResources().getString(
                            R.string.quickstart_txt2));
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
		// Bike only and only while running: raises the level by one, capped at MaxLoad. With
		// MaxLoad 16, a press at 16 tries 17, fails the check and restores 16 without sending
		// anything.
		LevelA.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				if (MainActivity.metertype == 1) {

					if (Loadflaf) {
						LevelTarget++;
						if (LevelTarget < ADSportData.MaxLoad + 1) {
							mADFunction.SetRideLoad(LevelTarget);
							mTextViewLoad2.setText(String.valueOf(LevelTarget));
							textView297.setText(String.valueOf(LevelTarget));
						} else {
							LevelTarget--;
							mTextViewLoad2.setText(String.valueOf(LevelTarget));
							textView297.setText(String.valueOf(LevelTarget));
						}
					}
				}
			}
		});

        LevelR.setOnTouchListener(downtsp);
        // Lowers the level by one with a floor of 1: at 1 it tries 0, fails the check and returns
        // to 1 without sending anything.
        LevelR.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				if (MainActivity.metertype == 1) {

					if (Loadflaf) {
						LevelTarget--;
						if (LevelTarget > 0) {
							mADFunction.SetRideLoad(LevelTarget);
							mTextViewLoad2.setText(String.valueOf(LevelTarget));
							textView297.setText(String.valueOf(LevelTarget));
						} else {
							LevelTarget++;
							mTextViewLoad2.setText(String.valueOf(LevelTarget));
							textView297.setText(String.valueOf(LevelTarget));
						}
					}
				}
			}
		});

		// mReceiver is registered for every device type and unregistered unconditionally in
		// onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
		filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
		this.registerReceiver(mReceiver, filter);
		// Only the bike polls with mRefreshUI from here; the treadmill's timer starts in onResume,
		// and the spinning bike has data pushed to it.
		if (MainActivity.metertype == 1) {
			mRefreshUI = new Timer();

			mRefreshUI.schedule(new RefreshUI(),
					(long) 0, (long) 500);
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
			// The treadmill starts with every control disabled and its rows dimmed by the dark
			// backgrounds.
			StartButton.setEnabled(false);
			pause.setEnabled(false);
			stop.setEnabled(false);
			pause.setImageResource(R.drawable.pausede);
			stop.setImageResource(R.drawable.stopde);
			textView452.setText(getString(R.string.ir_treadmill));
			imageView123.setImageResource(R.drawable.black);
			irhidev01.setVisibility(View.GONE);
			icirmode.setVisibility(View.VISIBLE);
            llPause.setEnabled(false);
            llStop.setEnabled(false);
            llPause.setBackgroundColor(Color.parseColor("#96000000"));
            llStop.setBackgroundColor(Color.parseColor("#96000000"));
		}
		StartButton.setImageResource(R.drawable.startde);

		// startTime is local time with an AM/PM marker for the displayed range; startTime2 is the
		// same moment in GMT; exittonext passes both to the summary.
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd aahh:mm ");
		startTime = sdf2.format(new Date());

		SimpleDateFormat sdf4 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		sdf4.setTimeZone(TimeZone.getTimeZone("GMT"));
		startTime2 = sdf4.format(new Date());
		SharedPreferences settingsqqa = getSharedPreferences("GIYU", 0);
		settingsqqa.edit().putString("mapType", "0").commit();

		fnUnit = settings.getString("fnUnit", "");
		// fnFinalValue_day is today's amount already done and fnValue_day the goal, both possibly
		// with a comma decimal; the floats are truncated, so 12.7 becomes 12.
		mProgress = (int)Float.parseFloat(settings.getString("fnFinalValue_day", "0").replace(",", "."));
		mMaxProgress = (int)Float.parseFloat(settings.getString("fnValue_day", "0").replace(",", "."));
		// daily goal progress in percent
		if (mMaxProgress == 0)
			Progressint = 0;
		else
			Progressint = Math.round((mProgress * 100) / mMaxProgress);

		// Slogans step every 20 percent; at or above 100 the last slogan is used and the value is
		// clamped, so 130 shows as 100.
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
		MainActivity.isMotion = true;

		// Only ACL disconnects are delivered to mReceiverexit; onDestroy unregisters it first.
		IntentFilter filterQA = new IntentFilter();
		filterQA.addAction("android.bluetooth.device.action.ACL_DISCONNECTED");
		registerReceiver(mReceiverexit, filterQA);


        // The strap service is bound only when the strap option is on, and onDestroy unbinds under
        // the same preference, so the two must agree for this screen's lifetime.
        if(settings.getBoolean("isHRCBt", false)){
		Intent gattServiceIntent = new Intent(this, BleService.class);
		bindService(gattServiceIntent, serviceConnection, BIND_AUTO_CREATE);
		}
	}

    /**
     * Next step index into time or time1; starts at 1 because step 0 is applied when the workout
     * starts, and stops advancing at 20.
     */
    int timenum=1;
    /**
     * Totals handed to the summary by saveData: caloriessum and the console distance.
     */
    int mCalories;
    double mDistance;
    /**
     * caloriessum adds each increase of the console's calorie count, and siic holds the last count
     * seen. If the count falls, say 50 then 3 after a console reset, siic drops to 0 and the 3 is
     * added, so the total keeps growing.
     */
    int siic=0,caloriessum=0;
    int avgWATT=0,avgRpm=0,avgLevel=0;
    /**
     * Running sums and sample counts behind the averages. A sample counts only when its value is
     * positive, or above 3 for watts, so idle readings do not pull averages down.
     */
    double countPulse=0,sumPulse=0,avgSpeedNumber=0.0,countWATT=0,sumWATT=0,countRpm=0,sumRpm=0,countLevel=0,sumLevel=0,countSpeedNumber=0,sumSpeedNumber=0;
    int avgPulse=0,maxPulse=0,maxRpm=0,maxWatt=0,maxLevel=0;
    double maxSpeed=0.0;
    String gg02=null,gg03=null;
    /**
     * Treadmill counterpart of RefreshUI: started in onResume and cancelled in onPause, forwarding
     * each tick to refreshUI on the UI thread.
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
    private Timer mRefreshUITimer = null;

    /**
     * Releases what onCreate and onResume set up: the receivers, the bike refresh timer, the
     * per-device listeners, the video poll, and the strap binding with its retries. dfwSubject is
     * reset so the next custom session starts with the default title.
     */
    @Override
    public void onDestroy()
    {
        unregisterReceiver(mReceiverexit);
        settings = getSharedPreferences("Fit_HI_WAY", 0);
        settings.edit().putString("dfwSubject", getResources().getString(R.string.customTitle)).commit();
        if (mRefreshUI != null) {
            mRefreshUI.cancel();
            mRefreshUI = null;
        }
        unregisterReceiver(mReceiver);
        // Receivers are removed only for the device types that registered them, since
        // unregistering one that was never registered throws an exception.
        if (MainActivity.metertype != 1) {
            if (MainActivity.metertype == 0) {
                ADSpinningBikeController.getInstance().setBackgroundDisconnectListener(null);
            } else if (MainActivity.metertype == 2) {
                unregisterReceiver(mReceiverQ);
                mBluetoothAdapter = null;
                miRBluetoothService = null;
            }
        }
        System.gc();
        super.onDestroy();
        if (handler!=null)
        {
            handler.removeCallbacks(updatesb);
        }
        // Unbinds and stops the reconnect loop only under the preference that bound the service in
        // onCreate.
        if (settings.getBoolean("isHRCBt", false)) {
            unbindService(serviceConnection);
            if(reHandler!=null)
            {
                reHandler.removeCallbacks(reRunnable);
            }
            bleService = null;
        }
    }

    /**
     * Runs after onCreate and after each return to the screen. It re-arms the immersive loop on
     * mid-size screens, then either re-registers the spinning-bike listener and re-syncs its
     * buttons and connection check, or restarts the treadmill timer, and finally reconnects the
     * strap when the service is already bound.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        /**
         * 自動旋轉畫面
         */
        SetSensor();//設定陀螺儀 當使用者感測器改變時

        mHandler.removeCallbacks(runnable);//移除在mHandler頭上佇列runnable工作
        // Same diagonal calculation as onCreate; the handler is recreated each time so only the
        // newly posted runnable is pending.
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getRealSize(point);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        double x = Math.pow(point.x / dm.xdpi,2);
        double y = Math.pow(point.y / dm.ydpi,2);
        double screenInches = Math.sqrt(x + y);
        mHandler = new Handler();//新增Handler物件
        if (screenInches > 6.5 && screenInches < 8.5)//螢幕大小
        {
            hideSystemUI();
            mHandler.postDelayed(runnable, 10000);//延遲10秒
        }
        if (MainActivity.metertype != 1) {
            if (MainActivity.metertype == 0) {
                ADSpinningBikeController.getInstance().setActionListener(this);//設定這個產品的監聽器換句話說就是要用本地端方法
                spinningBikeStatusChanged();//接收車表顯示資訊
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//保持螢幕常亮
                ifConnectionError();//判斷車表連線狀況
            } else if (MainActivity.metertype == 2) {
                System.gc();
                // A fresh Timer is needed because onPause cancels the previous one, and a
                // cancelled Timer cannot schedule again.
                mRefreshUITimer = new Timer();
                mRefreshUITimer.schedule(new RefreshUITask(), 0, 500);
            }
        }
        //心率帶
        if (settings.getBoolean("isHRCBt", false)) {
            // Pairs with the unregister in onPause under the same preference.
            registerReceiver(gattUpdateReceiver, makeGattUpdateIntentFilter());
            deviceAddress = settings.getString("DEVICEADDRESS", "");
            if (bleService != null) {
                final boolean result = bleService.connect(deviceAddress);
                Log.d("123a", "Connect request result=" + result);
            }
        }
    }

    /**
     * Blocking console-lost dialog that cannot be cancelled. OK records DISCONNECTED_CUT_SP and
     * opens the summary the way each device builds it: the bike through saveData, the spinning
     * bike from the controller's workout summary plus averages, the treadmill from the last gg01
     * to gg03 texts.
     */
    private void ShowMsgDialog()
    {
        //產生一個Builder物件
        AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(this);
        MyAlertDialog.setTitle(R.string.console_is_disconnected_warning);
        MyAlertDialog.setMessage(R.string.console_is_disconnected);
        DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                settings.edit().putBoolean("DISCONNECTED_CUT_SP",true).commit();
                if (MainActivity.metertype == 1)
                {
                    saveData();
                }
                else if(MainActivity.metertype == 0)
                {
                    ADWorkoutSummary workoutSummary = ADSpinningBikeController.getInstance().mWorkoutSummary;
                    exittonext(String.format("%02d:%02d", workoutSummary.getMinute(), workoutSummary.getSecond()), String.format("%.02f", workoutSummary.getDistance()), String.format("%d", workoutSummary.getCalories()),String.format("%.2f",avgSpeedNumber),avgPulse+"","0",String.format("%.2f",maxSpeed),maxPulse+"",maxRpm+"",avgRpm+"","0","0","0");
                }
                else if(MainActivity.metertype == 2)
                {
                    exittonext(gg01, gg02,gg03, String.format("%.2f", avgSpeedNumber), avgPulse + "", "0", String.format("%.2f", maxSpeed), maxPulse + "", "0", "0", "0", maxLevel + "", avgLevel + "");
                }
            }
        };
        MyAlertDialog.setNeutralButton(R.string.ok,OkClick);
        MyAlertDialog.setCancelable(false);
        MyAlertDialog.show();
    }

    /**
     * Listens to the first orientation sensor if the device has one; with none the orientation
     * stays as set in onCreate. onPause unregisters the listener.
     */
    protected void SetSensor(){
        List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ORIENTATION);
        if (sensors.size() > 0){
            Sensor sensor = sensors.get(0);
            sensorManager.registerListener(this, sensor,SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    /**
     * Flips between the two landscape or two portrait orientations by tilt: tablets use values[0],
     * phones values[1]. Readings between -1 and 1 change nothing, so small wobbles do not flip the
     * screen.
     */
    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        float[] values = sensorEvent.values;

        if (ADApplication.isTablet(Activity_custom_quickstart.this)) {
            if (values[0] > 1) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else if (values[0] < -1) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else {
            if (values[1] > 1) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
            } else if (values[1] < -1) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }
    /**
     * Bike tick from RefreshUI every 500 ms; when getSportStatus returns 2 the tick does nothing.
     * Otherwise it shows the clock, remaining or covered distance and calories, speed, pulse,
     * watts and rpm, updates day progress, accumulates averages while running, and checks targets
     * and program steps.
     */
    private void UpdateUI()
    {
        if(mADFunction.getSportStatus()!=2) {
            if (TargetTime != 0) {
                // Countdown example: target 30 at 5:20 elapsed gives 30 − 1 − 5 = 24 minutes and
                // 60 − 20 = 40 seconds, shown as 24:40. At 5:00 the whole minute is added back,
                // giving 25:00; at 30:10 the minute would be -1 and is shown as 00:50.
                int mmMinute = TargetTime - 1 - ADSportData.TimeMinute + (ADSportData.TimeSecond == 0 ? 1 : 0);
                if (mmMinute == -1) {
                    mmMinute = 0;
                }

                int mmsecond = 60 - ADSportData.TimeSecond;

                // A reading of 0 seconds would give 60; mmMinute above counts that whole minute,
                // so it is shown as 00.
                if (mmsecond == 60)
                    mmsecond = 0;


                TimeNumber.setText(String.format("%02d:%02d", mmMinute, mmsecond));

                mTimeMinute = ADSportData.TimeMinute;//紀錄分
                mTimeSecond = ADSportData.TimeSecond;//紀錄秒
            } else if(time99==5999)//當時間到99分的時候會進入這個判斷式
            {

                //讓判斷式有一次性的作用
                if(!isTime99)
                {
                    time99Handler = new Handler();
                    time99Handler.post(runnableTime99);
                    isTime99=true;
                }
            }
            else if(time99<5999) {
                TimeNumber.setText(String.format("%02d:%02d", ADSportData.TimeMinute, ADSportData.TimeSecond));//更新時間表格
                mTimeMinute = ADSportData.TimeMinute;//紀錄分
                mTimeSecond = ADSportData.TimeSecond;//紀錄秒
                // Kept in seconds so that 99:59, 99 × 60 + 59 = 5999, hands the clock to
                // runnableTime99; after that time99 exceeds 5999 and neither branch writes the
                // display.
                time99 = mTimeMinute * 60 + mTimeSecond;
            }

            String changkm;
            // With a distance target the remaining distance is shown, for example target 5 with
            // 1.25 covered shows 3.75, passed through change.changempUnit with the view_km flag.
            if(TargetDistance!=0) {
                float targetDistanceValue=(float) (TargetDistance - ADSportData.Distance);
                changkm = change.changempUnit(settings.getInt("view_km", 0), String.format("%.2f", targetDistanceValue));
                DistanceNumber.setText(changkm);
                textView133.setText(changkm);
            }
            else {
                changkm = change.changempUnit(settings.getInt("view_km", 0), String.format("%.2f", ADSportData.Distance));
                DistanceNumber.setText(changkm);
                textView133.setText(changkm);
            }
            if(siic>ADSportData.Calories) {
                siic=0;
            }
            caloriessum+=(ADSportData.Calories-siic);
            siic=ADSportData.Calories;
            String changcal;
            if(TargetCalories!=0) {
                int targetCaloriesValue=TargetCalories-caloriessum;
                changcal = change.changempUnit2(settings.getInt("view_cal",0), String.valueOf(targetCaloriesValue));
                CaloriesNumber.setText(changcal);
                textView135.setText(changcal);
            }
            else {
                changcal = change.changempUnit2(settings.getInt("view_cal",0), String.valueOf(caloriessum));
                CaloriesNumber.setText(changcal);
                textView135.setText(changcal);
            }
            String changespeedUnit=change.changespeedUnit(settings.getInt("view_km",0),String.format("%.2f", ADSportData.Speed));
            SpeedNumber.setText(changespeedUnit);
            textView170.setText(changespeedUnit);
            textView114.setText(String.format("%02d:%02d", ADSportData.TimeMinute, ADSportData.TimeSecond));
            textView265.setText(""+ADSportData.Pulse);
            textView298.setText(""+ADSportData.Rpm);
            textView295.setText(""+(int)ADSportData.Watt);

            if (settings.getBoolean("isHRCBt", false)) {
                // A strap value of 0 falls back to the console pulse.
                int btHrcPulse = (int)Float.parseFloat(btHrcValue);

                if(btHrcPulse ==0)
                    btHrcPulse = ADSportData.Pulse;

                HeartRateNumber.setText(""+btHrcPulse);
            }
            else
            {
                HeartRateNumber.setText(""+ADSportData.Pulse);
            }
            WattNumber.setText(""+ (int)ADSportData.Watt);
            RPMNumber.setText(""+ADSportData.Rpm);
            mCalories = caloriessum;
            mDistance = ADSportData.Distance;
            // The session amount is added in the goal's unit, matched by fnUnit in either
            // language. Joule and mile goals use the converted display texts, so changcal must
            // parse as a whole number and changkm as a decimal.
            if (fnUnit.equals("公里")||fnUnit.equals("km"))
            {

                mProgress =(int) (Float.parseFloat(settings.getString("fnFinalValue_day", "0").replace(",", ".")) + Math.round(ADSportData.Distance));
            }

            else if (fnUnit.equals("分")||fnUnit.equals("min"))
            {
                mProgress = (int) (Float.parseFloat(settings.getString("fnFinalValue_day", "0").replace(",", ".")) + Math.round(ADSportData.TimeMinute));
            }

            else if (fnUnit.equals("卡")||fnUnit.equals("cal"))
            {
                mProgress = (int) (Float.parseFloat(settings.getString("fnFinalValue_day", "0").replace(",", ".")) + Math.round(caloriessum));
            }
            else if (fnUnit.equals("焦耳")||fnUnit.equals("Joule"))
            {
                mProgress = (int) (Float.parseFloat(settings.getString("fnFinalValue_day", "0").replace(",", ".")) + Math.round(Integer.parseInt(changcal)));
            }
            else if (fnUnit.equals("英里")||fnUnit.equals("mi"))
            {
                mProgress = (int) (Float.parseFloat(settings.getString("fnFinalValue_day", "0").replace(",", ".")) + Math.round(Float.parseFloat(changkm.replace(",","."))));
            }


            if (mMaxProgress == 0){
                Progressint = 0;
            }
            else {

                // Example: mProgress 45 and mMaxProgress 60 give 4500/60 = 75 in integer division,
                // which picks the fourth slogan.
                Progressint = Math.round(mProgress*100/mMaxProgress);
            }

            if(Progressint>=0&&Progressint<20){
                slogan = getString(R.string.exercisesummary_slogan1);
            }else if(Progressint>=20&&Progressint<40){
                slogan = getString(R.string.exercisesummary_slogan2);
            }else if(Progressint>=40&&Progressint<60){
                slogan = getString(R.string.exercisesummary_slogan3);
            }else if(Progressint>=60&&Progressint<80){
                slogan = getString(R.string.exercisesummary_slogan4);
            }else if(Progressint>=80&&Progressint<100){
                slogan = getString(R.string.exercisesummary_slogan5);
            }else if(Progressint>=100){
                slogan = getString(R.string.exercisesummary_slogan6);
                Progressint = 100;
            }
            textView448.setText(slogan);
            mCircleBar.setProgress(Progressint);//圓圈進度顯示
            // Averages use only running ticks, twice a second. Speed average and maximum are
            // truncated to two decimals, so a mean of 12.347 becomes 12.34.
            if(Loadflaf) {
                if (ADSportData.Watt > 3) {
                    countWATT += 1;
                    sumWATT += ADSportData.Watt;
                    double dg = sumWATT / countWATT;
                    avgWATT = (int) dg;
                    if (ADSportData.Watt > maxWatt)
                        maxWatt = (int)ADSportData.Watt;
                }

                if (ADSportData.Speed > 0) {
                    countSpeedNumber += 1;
                    sumSpeedNumber += ADSportData.Speed;
                    double dg = sumSpeedNumber / countSpeedNumber;
                    avgSpeedNumber = (int) (dg * 100) / 100.0;
                    if (ADSportData.Speed > maxSpeed)
                        maxSpeed = (int) (ADSportData.Speed * 100) / 100.0;
                }
                if (settings.getBoolean("isHRCBt", false)) {
                    int btHrcPulse = (int)Float.parseFloat(btHrcValue);

                    if(btHrcPulse ==0)
                        btHrcPulse = ADSportData.Pulse;

                    if (btHrcPulse > 0) {
                        countPulse += 1;
                        sumPulse += btHrcPulse;
                        double dg = sumPulse / countPulse;
                        avgPulse = (int) dg;
                        if (btHrcPulse > maxPulse)
                            maxPulse = btHrcPulse;
                    }
                }
                else if (ADSportData.Pulse > 0)
                {
                    countPulse += 1;
                    sumPulse += ADSportData.Pulse;
                    double dg = sumPulse / countPulse;
                    avgPulse = (int) dg;
                    if (ADSportData.Pulse > maxPulse)
                        maxPulse = ADSportData.Pulse;
                }
                if (ADSportData.Rpm > 0){
                    countRpm += 1;
                    sumRpm += ADSportData.Rpm;
                    double dg = sumRpm/countRpm;
                    avgRpm = (int)dg;
                    if(ADSportData.Rpm>maxRpm)
                        maxRpm=ADSportData.Rpm;
                }

                // Level samples use LevelTarget; pause resets it to 1, but Loadflaf keeps paused
                // ticks out of the average.
                if (LevelTarget > 0){
                    countLevel += 1;
                    sumLevel += LevelTarget;
                    double dg = sumLevel/countLevel;
                    avgLevel = (int)dg;
                    if(LevelTarget>maxLevel)
                        maxLevel=LevelTarget;
                }
            }
            // With watt and time targets the console runs the WattMode countdown, so the ride ends
            // when the display reads 00:01 and no other target is checked. Otherwise each reached
            // target stops the ride, and saveData's guard turns several hits in one tick into one
            // summary.
            if(TargetWatt!=0&&TargetTime!=0 ){
                if (TimeNumber.getText().toString().equals("00:01"))//如果時間最後一秒停止
                {
                    mADFunction.Stop();
                    saveData();
                }
            }
            else {
                if (TargetWatt != 0 && Integer.parseInt(WattNumber.getText().toString()) >= TargetWatt)//如果達到目標瓦特停止
                {
                    mADFunction.Stop();
                    saveData();
                }
                if (TargetTime != 0 && ADSportData.TimeMinute >= TargetTime)//目標時間停止
                {
                    mADFunction.Stop();
                    saveData();
                }
                if (TargetDistance != 0 && ADSportData.Distance >= TargetDistance)//目標距離停止
                {
                    mADFunction.Stop();
                    saveData();
                }
                if (TargetCalories != 0 && ADSportData.Calories >= TargetCalories)//目標卡路里停止
                {
                    mADFunction.Stop();
                    saveData();
                }
                // Heart rate only warns, through the reused toast. It parses the displayed text,
                // which is the strap value when one is present.
                if (TargetHeartRate != 0 && Integer.parseInt(HeartRateNumber.getText().toString()) >= TargetHeartRate)//達到目標心率時提示
                {
                    showTextToast(getResources().getString(R.string.toast_txt14));
                }
                //判斷自訂模式
                int nowtime = ADSportData.TimeMinute * 60 + ADSportData.TimeSecond;
                if(TargetProgram!=99) {
                    if (TargetTime != 0) {  //如果目標時間不等於零
                        // A timed program steps when elapsed seconds equal time[timenum] exactly;
                        // for TargetTime 30, second 90 applies step 1 and second 1710 step 19.
                        if (timenum < 20 && nowtime == time[timenum]) //如果時間目標小於儲存陣列 相等於時間陣列
                        {      //時間陣列從1開始
                            mADFunction.SetRideLoad(icprogram[TargetProgram][timenum]);
                            mTextViewLoad2.setText("" + icprogram[TargetProgram][timenum]);
                            textView297.setText("" + icprogram[TargetProgram][timenum]);
                            timenum++;
                        }
                    } else {
                        // Without a time target the load advances once per new minute. After index
                        // 19 is used, slopeCount goes to -1, so the next minute uses index 0. Each
                        // icprogram row must hold at least 20 entries.
                        if (ADSportData.TimeMinute != nowMinute) {
                            nowMinute = ADSportData.TimeMinute;
                            slopeCount++;
                            mADFunction.SetRideLoad(icprogram[TargetProgram][slopeCount]);
                            mTextViewLoad2.setText("" + icprogram[TargetProgram][slopeCount]);
                            textView297.setText("" + icprogram[TargetProgram][slopeCount]);
                            if (slopeCount == 19)
                                slopeCount = -1;
                        }
                    }
                }
            }
        }
    }

    private long mEndTime;

    /**
     * Set on the first saveData call so later calls return without opening a second summary.
     */
    boolean bDataSaved = false;
    /**
     * Ends a bike session once: the guard, checked and set under the class lock, lets only the
     * first caller through, since target checks and buttons can call it in the same tick. It
     * stamps mEndTime, stops the refresh timer and passes time, totals, averages and maxima to
     * exittonext, using three-digit minutes once past 99:59.
     */
    private void saveData() {
        synchronized(getClass()){
            if(bDataSaved){
                return;
            }
            bDataSaved = true;
        }

        if(mTimeMinute==0&&mTimeSecond==0)mTimeSecond=1;

        Date now = new Date();
        mEndTime = (long)now.getTime();

        if(mRefreshUI!=null)
            mRefreshUI.cancel();
        mRefreshUI = null;
        if(isTime99)
            exittonext(String.format("%03d:%02d", mTimeMinute, mTimeSecond), String.format("%.2f", mDistance), mCalories+"", String.format("%.2f", avgSpeedNumber), avgPulse+"",  avgWATT+"", String.format("%.2f", maxSpeed), maxPulse+"", maxRpm+"", avgRpm+"", maxWatt+"", maxLevel+"", avgLevel+"");
        else
            exittonext(String.format("%02d:%02d", mTimeMinute, mTimeSecond), String.format("%.2f", mDistance), mCalories+"", String.format("%.2f", avgSpeedNumber), avgPulse+"",  avgWATT+"", String.format("%.2f", maxSpeed), maxPulse+"", maxRpm+"", avgRpm+"", maxWatt+"", maxLevel+"", avgLevel+"");
    }

    /**
     * Alert sound player for the pulse callbacks; recreated for each alert and released before the
     * next one.
     */
    private MediaPlayer mMediaPlayer = null;
    private void updateHeartRateIcon() {
        ADSpinningBikeController.getInstance().getSpinningBikeStatus();
    }

    /**
     * Called from onResume and on every connection change; when the controller reports status 4,
     * the dialog's OK sends the controller's workout summary plus the gathered averages to
     * exittonext.
     */
    private void ifConnectionError(){
        // status 4: connection lost
        if(ADSpinningBikeController.getInstance().getSpinningBikeConnectionStatus() == 4){
            final AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setMessage("bluetooth_disconnected");
            alert.setPositiveButton(getString(R.string.ok),new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    ADWorkoutSummary workoutSummary = ADSpinningBikeController.getInstance().mWorkoutSummary;

                    exittonext(String.format("%02d:%02d", workoutSummary.getMinute(), workoutSummary.getSecond()),String.format("%.02f", workoutSummary.getDistance()),String.format("%d", workoutSummary.getCalories()),
                            String.format("%.2f", avgSpeedNumber),avgPulse+"", "0",
                            String.format("%.2f", maxSpeed),maxPulse+"", maxRpm+"", avgRpm+"",  "0", "0", "0");
                }
            });
            alert.show();
        }
    }

    int iqq = 0;
    /**
     * Back steps webView2's history when it has any. At history index 1 the page is reset to url
     * and the history cleared instead of stepping to the first entry; deeper indexes go back one
     * page. The key is consumed in these cases; without web history it falls to the default, which
     * the empty onBackPressed ignores.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((webView2.canGoBack()) && (event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {

            WebBackForwardList mWebBackForwardList = webView2.copyBackForwardList();

            if (mWebBackForwardList.getCurrentIndex() == 1) {


                if (!webView2.getUrl().toString().equals(url)) {

                    webView2.loadUrl(url);
                    webView2.clearHistory();
                    if (iqq==1) { }
                    iqq=1;

                }

            } else if (mWebBackForwardList.getCurrentIndex() != 0) {
                iqq=0;
                webView2.goBack();
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }


    /**
     * End of media: shows the finished toast, resets playpause, stops the seek-bar poll and shows
     * the play icon.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        Toast.makeText(this, this.getResources().getString(R.string.toast_txt15), Toast.LENGTH_LONG).show();
        playpause = 0;
        handler.removeCallbacks(updatesb);
        play.setImageResource(R.drawable.ic_play_dark);
    }

    /**
     * Returning true marks every error handled, so VideoView shows no error dialog and does not
     * call onCompletion.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {

        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {

    }

    /**
     * Handles the picker from textView301 for any request code. The last path segment of the
     * returned URI becomes the title. Video and audio both go to the VideoView with this activity
     * as listener, and playback starts. A cancelled pick returns no data; the resulting exception
     * is caught and logged, leaving playback as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            Uri uri = data.getData();
            String[] uris = uri.toString().split("/");
            TextView textView248 = (TextView)findViewById(R.id.textView248);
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
        } catch (Exception e) {
            Bluebit.writeToFile(e.toString(), null);
        }

    }

    /**
     * Mirrors onResume: unregisters the sensor, clears the spinning-bike listener and the
     * keep-screen-on flag, cancels the treadmill timer and drops the strap receiver.
     */
    @Override
    public void onPause()
    {
        super.onPause();
        sensorManager.unregisterListener(this);

        if ( MainActivity.metertype != 1) {
            if ( MainActivity.metertype == 0 ) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                ADSpinningBikeController.getInstance().setActionListener(null);
            }else if( MainActivity.metertype==2){
                // Relies on onResume having created the timer, since the two always run in pairs.
                mRefreshUITimer.cancel();
                mRefreshUITimer =null;
            }
        }
        if(settings.getBoolean("isHRCBt",false)){
            unregisterReceiver(gattUpdateReceiver);
        }
    }

    /**
     * Each connection change re-runs the lost-connection check, which acts only for status 4.
     */
    @Override
    public void onSpinningBikeConnectionStatusChanged(int connectionStatus) {
        ifConnectionError();
    }

    /**
     * Re-syncs the buttons and, on status 0, opens the summary from the controller's workout
     * summary plus the averages gathered in onSpinningBikeDidReceiveSportData; watt and level
     * fields are 0 for this device.
     */
    @Override
    public void onSpinningBikeStatusChanged(int status) {
        spinningBikeStatusChanged();

        int cyWorkoutStatus = ADSpinningBikeController.getInstance().getSpinningBikeStatus();
        if(cyWorkoutStatus == 0)
        {
            ADWorkoutSummary workoutSummary = ADSpinningBikeController.getInstance().mWorkoutSummary;
            exittonext(String.format("%02d:%02d", workoutSummary.getMinute(), workoutSummary.getSecond()),String.format("%.2f", workoutSummary.getDistance()),String.format("%d", workoutSummary.getCalories()),
                    String.format("%.2f", avgSpeedNumber), avgPulse+"", "0",
                    String.format("%.2f", maxSpeed),maxPulse+"", maxRpm+"", avgRpm+"",  "0", "0", "0");
        }
    }


    /**
     * Left empty, so the back key does not leave the screen; onKeyDown still uses it for web
     * history.
     */
    @Override
    public void onBackPressed()
    {
    }

    /**
     * Status 1 allows only pause and stop, status 2 only start and stop, and any other status
     * disables all three.
     */
    private void spinningBikeStatusChanged()
    {
        int cyWorkoutStatus = ADSpinningBikeController.getInstance().getSpinningBikeStatus();

        if(cyWorkoutStatus == 1)
        {
            StartButton.setEnabled(false);
            pause.setEnabled(true);
            stop.setEnabled(true);
        }
        else if(cyWorkoutStatus == 2)
        {
            StartButton.setEnabled(true);
            pause.setEnabled(false);
            stop.setEnabled(true);
        }
        else
        {
            StartButton.setEnabled(false);
            pause.setEnabled(false);
            stop.setEnabled(false);
        }

    }

    @Override
    public void onSpinningBikeDidReceiveLogo(int logoId) {
    }

    /**
     * Spinning-bike data push: same display and progress logic as UpdateUI but read from
     * sportData, with averages gathered on every push whatever Loadflaf says. Reaching a time,
     * distance or calorie target calls the controller's stop, and the summary then comes through
     * onSpinningBikeStatusChanged.
     */
    @Override
    public void onSpinningBikeDidReceiveSportData(ADSportData sportData) {
        if (TargetTime != 0) {
            int mmMinute = TargetTime - 1 - sportData.getMinute() + (sportData.getSecond() == 0 ? 1 : 0);
            if (mmMinute==-1) mmMinute = 0;
            int mmsecond = 60 - sportData.getSecond();
            if (mmsecond==60) mmsecond = 0;
            TimeNumber.setText(String.format("%02d:%02d", mmMinute, mmsecond));
        }else{
            TimeNumber.setText(String.format("%02d:%02d", sportData.getMinute(), sportData.getSecond()));
        }
        String changkm="";
        if (TargetDistance != 0) {
            float targetDistanceValue = TargetDistance - sportData.getDistance();
            changkm = change.changempUnit(settings.getInt("view_km",0),String.format("%.02f", targetDistanceValue));
            DistanceNumber.setText(changkm);
            textView133.setText(changkm);
        } else {
            changkm = change.changempUnit(settings.getInt("view_km",0),String.format("%.02f", sportData.getDistance()));
            DistanceNumber.setText(changkm);
            textView133.setText(changkm);
        }
        String changcal="";
        // Here the calorie countdown subtracts the console's own count directly rather than the
        // accumulated caloriessum.
        if (TargetCalories != 0) {
            int targetCaloriesValue = TargetCalories - sportData.getCalories();
            changcal = change.changempUnit2(settings.getInt("view_cal",0),String.valueOf(targetCaloriesValue));
            CaloriesNumber.setText(changcal);
            textView135.setText(changcal);
        } else {
            changcal = change.changempUnit2(settings.getInt("view_cal",0),String.valueOf(sportData.getCalories()));
            CaloriesNumber.setText(changcal);
            textView135.setText(changcal);
        }
        String changespeedUnit = change.changespeedUnit(settings.getInt("view_km",0),String.format("%.02f", sportData.getSpeed()));
        SpeedNumber.setText(changespeedUnit);
        textView170.setText(changespeedUnit);

        textView114.setText(String.format("%02d:%02d", sportData.getMinute(), sportData.getSecond()));
        textView298.setText(String.format("%d", sportData.getSpeedRpm()));
        RPMNumber.setText(String.format("%d", sportData.getSpeedRpm()));

        if ( settings.getBoolean("isHRCBt",false)) {

            float fbtHrcPulse = Float.parseFloat(btHrcValue);
            int btHrcPulse = (int)fbtHrcPulse;
            if ( btHrcPulse == 0 ) btHrcPulse = (int)sportData.getPulse();
            HeartRateNumber.setText(""+btHrcPulse);
            textView265.setText(""+btHrcPulse);
        } else {
            HeartRateNumber.setText(String.format("%d", sportData.getPulse()));
            textView265.setText(String.format("%d", sportData.getPulse()));
        }

        if (fnUnit.equals("公里")||fnUnit.equals("km")){
            mProgress = (int)(Float.parseFloat(settings.getString("fnFinalValue_day","0").replace(",","."))+Math.round(sportData.getDistance()));
        }
        if (fnUnit.equals("分")||fnUnit.equals("min")){
            mProgress = (int)(Float.parseFloat(settings.getString("fnFinalValue_day","0").replace(",","."))+Math.round(sportData.getMinute()));
        }
        if (fnUnit.equals("卡")||fnUnit.equals("cal")){
            mProgress = (int)(Float.parseFloat(settings.getString("fnFinalValue_day","0").replace(",","."))+Math.round(sportData.getCalories()));
        }
        if (fnUnit.equals("焦耳")||fnUnit.equals("Joule")){
            mProgress = (int)(Float.parseFloat(settings.getString("fnFinalValue_day","0").replace(",","."))+Math.round(Integer.parseInt(changcal)));
        }
        if (fnUnit.equals("英里")||fnUnit.equals("mi")){
            mProgress = (int)(Float.parseFloat(settings.getString("fnFinalValue_day","0").replace(",","."))+Math.round(Float.parseFloat(changkm.replace(",","."))));
        }
        if (mMaxProgress==0) {
            Progressint = 0;
        } else {
            Progressint = (int) Math.round((mProgress*100)/mMaxProgress);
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
        } else if (Progressint >= 100 ) {
            slogan = getString(R.string.exercisesummary_slogan6);
            Progressint=100;
        }
        textView448.setText(slogan);
        mCircleBar.setProgress(Progressint);

        //avg speed
        if (sportData.getSpeed() > 0) {
            countSpeedNumber+=1;
            sumSpeedNumber+=sportData.getSpeed();
            double dg = sumSpeedNumber/countSpeedNumber;
            avgSpeedNumber = ((int)(dg*100))/100.0;
            if ( sportData.getSpeed() > maxSpeed)
                maxSpeed = ((int)(sportData.getSpeed()*100))/100.0;
        }

        //HRC
        if ( settings.getBoolean("isHRCBt",false)) {

            float fbtHrcPulse = Float.parseFloat(btHrcValue);
            int btHrcPulse = (int)fbtHrcPulse;
            if ( btHrcPulse == 0 ) btHrcPulse = (int)sportData.getPulse();
            if (btHrcPulse > 0) {
                countPulse += 1;
                sumPulse += btHrcPulse;
                double dg = sumPulse / countPulse;
                avgPulse = (int) (dg);
                if (btHrcPulse > maxPulse)
                    maxPulse = btHrcPulse;
            }
        } else {
            if (sportData.getPulse() > 0){
                countPulse+=1;
                sumPulse+=sportData.getPulse();
                double dg = sumPulse/countPulse;
                avgPulse = (int)(dg);
                if (sportData.getPulse() > maxPulse)
                    maxPulse = sportData.getPulse();
            }
        }
        //rpm
        if (sportData.getSpeedRpm() > 0) {
            countRpm+=1;
            sumRpm+=sportData.getSpeedRpm();
            double dg = sumRpm/countRpm;
            avgRpm = (int)(dg);
            if (sportData.getSpeedRpm() > maxRpm)
                maxRpm = sportData.getSpeedRpm();
        }

        if (TargetTime != 0) {
            if (sportData.getMinute() >= TargetTime) {
                ADSpinningBikeController.getInstance().stop();
            }
        }
        if (TargetDistance != 0) {
            if (sportData.getDistance() >= TargetDistance) {
                ADSpinningBikeController.getInstance().stop();
            }
        }
        if (TargetCalories != 0) {
            if (sportData.getCalories() >= TargetCalories) {
                ADSpinningBikeController.getInstance().stop();
            }
        }
        if (TargetHeartRate != 0) {
            if (Integer.parseInt(HeartRateNumber.getText().toString()) >= TargetHeartRate) {
                showTextToast(this.getResources().getString(R.string.toast_txt14));
            }

        }


    }

    @Override
    public void onSpinningBikeHeartRateModeEnableChange(boolean isHeartRateModeEnable) {
        updateHeartRateIcon();
    }

    /**
     * Plays the alert sound when this callback fires, unless the wired link is in use; the
     * previous player is released first so only one is held. The two lower-than callbacks stop it.
     */
    @Override
    public void onSpinningBikePlusExceedTargetMinus10() {
        if(!ADSpinningBikeController.getInstance().isComWire())
        {
            if (mMediaPlayer != null) {
                mMediaPlayer.release();
            }
            mMediaPlayer = MediaPlayer.create(this, R.raw.alert);
            mMediaPlayer.start();
        }
    }

    @Override
    public void onSpinningBikePlusLowerThanTargetMinus10() {
        if(mMediaPlayer != null && mMediaPlayer.isPlaying())
        {
            mMediaPlayer.stop();
        }
    }

    @Override
    public void onSpinningBikePlusExceedTarget() {
    }

    @Override
    public void onSpinningBikePlusLowerThanTarget() {
        if(mMediaPlayer != null && mMediaPlayer.isPlaying())
        {
            mMediaPlayer.stop();
        }
    }

    WebView slowdownwebView;
    TextView textView80;
    /**
     * bExceptions is set by the safe-key warning and never cleared, so refreshUI skips its
     * rest-state handling for the rest of the session; bFinished limits showWorkoutSummary to one
     * run.
     */
    boolean bExceptions = false, bFinished = false;
    String endTime;
    
    /**
     * 依運動數據更新畫面
     **/
    private void refreshUI() {
        // Treadmill tick from RefreshUITask every 500 ms. First, unless the end statuses 2 or 3 or
        // a safe-key exception apply, rest state 1 stops sport-data checks and sets load status 2.
        if ((ADSportData.StatusIR != 2) && (ADSportData.StatusIR != 3) // 異常結束
                && (bExceptions == false)) {
            if ((ADSportData.StatusIR == 1) && (ADSportData.StatusRest == 1)) {
                mFuctionHandler.stopCheckSportData();
                mFuctionHandler.checkSportDataLoadStatus((byte) 2);
            }
        }

        // With a time target the treadmill's clock is shown as is; exittonext later treats that
        // reading as time remaining. Without one the same over-99:59 handover as UpdateUI applies.
        if (TargetTime != 0) {           
            gg01 = String.format("%02d:%02d", ADSportData.TimeMinute,
                    ADSportData.TimeSecond); //直接秀出來
            TimeNumber.setText(gg01);      
        } else if(time99 == 5999){
            if(isTime99==false){
                time99Handler = new Handler();
                // 開始倒數計時
                time99Handler.post(runnableTime99);
                isTime99 = true;
            }
        }else if(time99 < 5999){
            gg01 = String.format("%02d:%02d", ADSportData.TimeMinute,
                    ADSportData.TimeSecond); //直接秀出來
            TimeNumber.setText(gg01); 
            mTimeMinute = ADSportData.TimeMinute;
            mTimeSecond = ADSportData.TimeSecond;
            time99 = mTimeMinute*60+mTimeSecond;
        }
        
        // gg02 and gg03 keep the raw distance and calorie text, before unit conversion, for the
        // treadmill exits.
        gg02 = String.format("%.2f", ADSportData.Distance); //直接秀出來

        String changkm =  change.changempUnit(settings.getInt("view_km", 0),gg02);
        DistanceNumber.setText(changkm);
        gg03 = String.format("%d", ADSportData.Calories); //直接秀出來
        String changcal = change.changempUnit2(settings.getInt("view_cal", 0),gg03);
        CaloriesNumber.setText(changcal);
        String changespeedUnit = change.changespeedUnit(settings.getInt("view_km", 0),String.format("%.2f", ADSportData.Speed));      
        SpeedNumber.setText(changespeedUnit);
        
        // ---------藍牙心跳
        if (settings.getBoolean("isHRCBt", false) == true) {
            float fbtHrcPulse = Float.parseFloat(btHrcValue);
            int btHrcPulse = (int) fbtHrcPulse;
            if (btHrcPulse == 0) {
                btHrcPulse = ADSportData.Pulse;
            }
            HeartRateNumber.setText(btHrcPulse + "");
        } else {
            HeartRateNumber.setText(ADSportData.Pulse + "");
        }    

        // The incline readout always shows the machine's current incline.
        mTextViewLoad3.setText(ADSportData.Incline + "");

        // With a distance target the session amount is the target minus the rounded reading, so
        // target 5 with a reading of 1.4 adds 5 − 1 = 4; without one the rounded reading itself is
        // added.
        if (fnUnit.equals("公里") || fnUnit.equals("km")){       
            if(TargetDistance !=0){             
                mProgress=(int) (Float.parseFloat(settings.getString("fnFinalValue_day", "0").replace(",", "."))+(TargetDistance-Math.round(ADSportData.Distance)));     
            }else{
                mProgress=(int) (Float.parseFloat(settings.getString("fnFinalValue_day", "0").replace(",", "."))+Math.round(ADSportData.Distance));     
            }        
        }
        if (fnUnit.equals("分") || fnUnit.equals("min")){
            mProgress=(int) (Float.parseFloat(settings.getString("fnFinalValue_day", "0").replace(",", "."))+Math.round(ADSportData.TimeMinute));
        }
        // Calories and joules follow the same rule: with a target, target minus the rounded
        // reading; without, the reading.
        if (fnUnit.equals("卡") || fnUnit.equals("cal")){
            if(TargetCalories!=0){
                mProgress=(int) (Float.parseFloat(settings.getString("fnFinalValue_day", "0").replace(",", "."))+(TargetCalories-Math.round(ADSportData.Calories)));
            }else{
                mProgress=(int) (Float.parseFloat(settings.getString("fnFinalValue_day", "0").replace(",", "."))+Math.round(ADSportData.Calories));      
            }
        }
        if (fnUnit.equals("焦耳") || fnUnit.equals("Joule")){          
            if(TargetCalories!=0){
                mProgress=(int) (Float.parseFloat(settings.getString("fnFinalValue_day", "0").replace(",", "."))+(TargetCalories-Math.round(Integer.parseInt(changcal))));
            }else{
                mProgress=(int) (Float.parseFloat(settings.getString("fnFinalValue_day", "0").replace(",", "."))+Math.round(Integer.parseInt(changcal)));
            }
        }
        if (fnUnit.equals("英里") || fnUnit.equals("mi")){
            if(TargetDistance != 0){
                mProgress=(int) (Float.parseFloat(settings.getString("fnFinalValue_day", "0").replace(",", "."))+(TargetDistance-Math.round(Float.parseFloat(changkm.replace(",", ".")))));
            }else{
                mProgress=(int) (Float.parseFloat(settings.getString("fnFinalValue_day", "0").replace(",", "."))+Math.round(Float.parseFloat(changkm.replace(",", "."))));
            }
        }
             
        if(mMaxProgress==0){
            Progressint=0;
        }else {
            Progressint=Math.round(mProgress*100/mMaxProgress);
        }
        
        if (Progressint >= 0 && Progressint < 20) {
            slogan=getString(R.string.exercisesummary_slogan1);
        } else if (Progressint >= 20 && Progressint < 40) {
            slogan=getString(R.string.exercisesummary_slogan2);
        } else if (Progressint >= 40 && Progressint < 60) {
            slogan=getString(R.string.exercisesummary_slogan3);
        } else if (Progressint >= 60 && Progressint < 80) {
            slogan=getString(R.string.exercisesummary_slogan4);
        } else if (Progressint >= 80 && Progressint < 100) {
            slogan=getString(R.string.exercisesummary_slogan5);
        }else if(Progressint >= 100) {
            slogan=getString(R.string.exercisesummary_slogan6);
            Progressint=100;
        } 
        textView448.setText(slogan);
        mCircleBar.setProgress(Progressint);
        
        // Incline takes the place of level in the averages for the treadmill.
        if (Loadflaf == true) {
            if (ADSportData.Speed > 0) { // 平均速度
                countSpeedNumber++;
                sumSpeedNumber = sumSpeedNumber + ADSportData.Speed;

                double dg = sumSpeedNumber / countSpeedNumber;
                avgSpeedNumber = (int) (dg * 100) / 100.0;

                if (ADSportData.Speed > maxSpeed) {
                    maxSpeed = (int) (ADSportData.Speed * 100) / 100.00;
                }
            }
            if (settings.getBoolean("isHRCBt", false) == true) { // 平均心跳
                float fbtHrcPulse = Float.parseFloat(btHrcValue);
                int btHrcPulse = (int) fbtHrcPulse;
                if (btHrcPulse == 0) {
                    btHrcPulse = ADSportData.Pulse;
                }
                if (btHrcPulse > 0) {
                    countPulse++;
                    sumPulse += btHrcPulse;
                    double dg = sumPulse / countPulse;
                    avgPulse = (int) dg;

                    if (btHrcPulse > maxPulse) {
                        maxPulse = btHrcPulse;
                    }
                }
            } else {
                if (ADSportData.Pulse > 0) {
                    countPulse++;
                    sumPulse += ADSportData.Pulse;
                    double dg = sumPulse / countPulse;
                    avgPulse = (int) dg;
                    if (ADSportData.Pulse > maxPulse) {
                        maxPulse = ADSportData.Pulse;
                    }
                }
            }
            
            if (ADSportData.Incline > 0) {
                countLevel++;
                sumLevel += ADSportData.Incline;
                double dg = sumLevel / countLevel;
                avgLevel = (int) dg;
                if (ADSportData.Incline > maxLevel) {
                    maxLevel = ADSportData.Incline;
                }     
            }
          }    
        if( ADSportData.TargetTime > 0 
                && ( (ADSportData.TrainingType == 
                ADSportData.TrainingTypeProgram)
                ||  (ADSportData.TrainingType == 
                ADSportData.TrainingTypeUserProgram)
                )  )
        {  
            float total = ADSportData.TargetTime * 60;
            float cur = 0;
            do 
            {
                cur = ADSportData.TimeMinute * 60 
                    +  ADSportData.TimeSecond - 1;
            } while (false);
                      
            int period = (int)( total / 20.0);   
            int part = 19 - (int)( cur / period);                
            if(part >= 20) 
            {
                part = 20;
            }      
            int new_spd =(int) 
            (
                    ADSportData.Speed / 
                    ADSportData.MaxSpeed 
                    * ADSportData.MaxSpeed
            );
            new_spd--;
            if(new_spd != ADSportData.MaxSpeed + 1.0)
            {
                new_spd++;
            }          
        } 
        else
        {         
             int[] sp_tar = new int[20];
            int new_spd =(int) 
            (
                    ADSportData.Speed / 
                    ADSportData.MaxSpeed 
                    * ADSportData.MaxSpeed
            );         
            if(new_spd != ADSportData.MaxSpeed + 1.0)
            {
                new_spd++;
            }         
            for(int i = 0; i < sp_tar.length;i++)
            {   
                sp_tar[i] = new_spd;
            }
            int inc_tar[] = new int[20];
            for(int i = 0; i < sp_tar.length;i++)
            {
                inc_tar[i] = ADSportData.Incline; 
            }
        } 

        if (ADSportData.TargetTime > 0) {
            float f = ADSportData.TargetTime * 60;
            float f1 = ADSportData.TimeMinute * 60 + ADSportData.TimeSecond - 1;
        }
        if (ADSportData.TargetDistance > 0.0F) {
        }
        if (ADSportData.TargetCalories > 0.0F) {
        }

        // Warns only when the console pulse is strictly above the target, even when a strap is in
        // use.
        if (TargetHeartRate != 0) {
            if(ADSportData.Pulse>TargetHeartRate){
                showTextToast(getResources().getString(R.string.toast_txt14));
            }
        }
        
        int nowtime = (ADSportData.TimeMinute) * 60
                + ADSportData.TimeSecond;

        // Timed programs send the next incline when the treadmill's clock equals time1[timenum]:
        // for TargetTime 30, time1[1] is 1710, reached 90 seconds in when the clock counts down
        // from 1800.
        if (TargetProgram != 99) {     
            if (TargetTime != 0){
                if (timenum < 20) {                       
                    if (nowtime == time1[timenum]) {                    
                        mFuctionHandler.sendIRouteInfo(irprogram[TargetProgram][timenum], DistanceTarget);
                        timenum++;        
                    }
                }
            } else {
                // Without a time target, each new minute advances slopeCount and sends that entry.
                // Index 19 is sent and then reset to -1, so the next minute sends index 0. Each
                // irprogram row must therefore hold at least 20 entries.
                if (ADSportData.TimeMinute != nowMinute) {         
                        nowMinute = ADSportData.TimeMinute;
                        slopeCount++;      
                        mFuctionHandler.sendIRouteInfo(irprogram[TargetProgram][slopeCount], DistanceTarget);       
                    if (slopeCount == 19) {
                        slopeCount = -1;      
                    } 
                }      
            }
        }   
    }
    
    /**
     * 將資料傳遞到SportResult
     * 
     * @param TimeNumber
     * @param DistanceNumber
     * @param CaloriesNumber
     * @param avgSpeedNumber
     * @param avgPulse
     * @param avgWATT
     * @param maxSpeed
     * @param maxPulse
     * @param maxRpm
     * @param avgRpm
     * @param maxWatt
     * @param maxlevel
     * @param avglevel
     */
    void exittonext(String TimeNumber, String DistanceNumber,
            String CaloriesNumber, String avgSpeedNumber, String avgPulse,
            String avgWATT, String maxSpeed, String maxPulse, String maxRpm,
            String avgRpm, String maxWatt,String maxlevel,String avglevel) {
        // Packs the summary and hands over to Activity_sportresult, then finishes. The own tick is
        // removed first so it cannot run after the screen closes, and webView2 is paused through a
        // reflective onPause call, with failures logged.
        if(isTime99==true){
            time99Handler.removeCallbacks(runnableTime99);}    
        SimpleDateFormat dateformat2 = new SimpleDateFormat("aahh:mm");
        endTime = dateformat2.format(new Date());
        try {
            Class.forName("android.webkit.WebView")
                    .getMethod("onPause", (Class[]) null)
                    .invoke(webView2, (Object[]) null);
        } catch (Exception e) {
            Bluebit.writeToFile(e.toString(), null);
        }
        Intent mIntentADWorkoutSummary = new Intent(Activity_custom_quickstart.this,
                Activity_sportresult.class);
        Bundle mBundle = new Bundle();
        mBundle.putString("mapType", "0");
        mBundle.putString("TopDefauut", "0");
        mBundle.putString("TimeTimeRange", startTime+"~"+endTime);
        mBundle.putString("startTime", startTime2);

      // Treadmill values are converted when a target is set. A time of 00:01 means the full
      // target; otherwise elapsed is target minus reading, so target 30 with "12:15" gives 1800 −
      // 735 = 1065 seconds, sent as 17:45. The reading must be MM:SS with two-digit minutes.
      if(MainActivity.metertype == 2) {
            if(TargetTime != 0)
            {
                 if(TimeNumber.equals("00:01")){
                    if(TargetTime < 10){
                        mBundle.putString("TimeNumber", "0" + TargetTime + ":00" );
                    } else {
                        mBundle.putString("TimeNumber", TargetTime + ":00" );
                    }
                 }else {
                    int timetime = TargetTime * 60- Integer.parseInt(TimeNumber.substring(0,2))*60 - Integer.parseInt(TimeNumber.substring(3));
                    int mintime = timetime/60;
                    String mintime1 = (mintime<10)?"0"+mintime:""+mintime;
                    int sectime = timetime%60;
                    String sectime1 = (sectime<10)?"0"+sectime:""+sectime;
                    mBundle.putString("TimeNumber",  mintime1 + ":" + sectime1 );
                 }
             } else {
                 mBundle.putString("TimeNumber", TimeNumber);
             }
            
             // Distance: "0.01" stands for the full target; otherwise target minus reading, so 5
             // and "1.25" give 3.75. A comma decimal separator is accepted.
             if(TargetDistance != 0){
                 if(DistanceNumber.equals("0.01")){
                     mBundle.putString("DistanceNumber", String.format("%.2f", TargetDistance));
                 } else {
                     mBundle.putString("DistanceNumber", 
                             String.format("%.2f", TargetDistance - 
                             Float.parseFloat(DistanceNumber.replace(",", ".")))); 
                 }
              } else {
                  mBundle.putString("DistanceNumber", DistanceNumber);
              }
             
             // Calories: a reading of 0 stands for the full target, otherwise target minus
             // reading.
             if(TargetCalories != 0){
                 if(Integer.parseInt(CaloriesNumber) == 0){
                     mBundle.putString("CaloriesNumber", TargetCalories+"");
                 } else {
                     mBundle.putString("CaloriesNumber", 
                             String.format("%d", TargetCalories - 
                             Integer.parseInt(CaloriesNumber)));
                     }
                 } else {
                     mBundle.putString("CaloriesNumber", CaloriesNumber);
                 }        
        } else {      
             // Other devices pass their values through; with watt and time targets the time is
             // reported as the full target, zero-padded below 10 minutes, so 9 gives 09:00.
             if(TargetWatt != 0 && TargetTime != 0){
                 if(TargetTime < 10){
                     mBundle.putString("TimeNumber", "0" + TargetTime + ":00" );
                 } else {
                     mBundle.putString("TimeNumber", TargetTime + ":00" );
                 }
             } else {
                 mBundle.putString("TimeNumber", TimeNumber);
             }
             mBundle.putString("DistanceNumber", DistanceNumber);
             mBundle.putString("CaloriesNumber", CaloriesNumber); 
        }
       
        // The remaining fields are passed through unchanged under fixed keys that the summary
        // screen reads.
        mBundle.putString("avgSpeedNumber", avgSpeedNumber);  
        mBundle.putString("avgPulse", avgPulse);
        mBundle.putString("avgWATT", avgWATT);
        mBundle.putString("maxSpeed", maxSpeed); 
        mBundle.putString("maxPulse", maxPulse); 
        mBundle.putString("maxRpm", maxRpm); 
        mBundle.putString("avgRpm", avgRpm); 
        mBundle.putString("maxWatt", maxWatt); 
        mBundle.putString("maxLevel", maxlevel);
        mBundle.putString("avgLevel", avglevel);

        mIntentADWorkoutSummary.putExtras(mBundle);
        startActivity(mIntentADWorkoutSummary);

        finish();
        System.gc();
    }

    /**
     * Shows the slow-down animation in place: a GIF from the app assets, the tablet or phone
     * version, scaled to fit slowdownwebView on a black background, with textView80 shown beside
     * it.
     */
    private void showSlowDownDialog() {
        System.gc();
        slowdownwebView = (WebView) findViewById(R.id.slowdownwebView);
        textView80 = (TextView) findViewById(R.id.textView80);
        slowdownwebView.getSettings().setUseWideViewPort(true);
        slowdownwebView.getSettings().setLoadWithOverviewMode(true);
        slowdownwebView.setBackgroundColor(Color.BLACK);
        if (ADApplication.isTablet(this)) {
            slowdownwebView.loadUrl("file:///android_asset/run-pad.gif");
        } else {
            slowdownwebView.loadUrl("file:///android_asset/run-phone.gif");
        }
        textView80.setVisibility(View.VISIBLE);      
        slowdownwebView.setVisibility(View.VISIBLE);
    }

    /**
     * Runs once through bFinished. Sends key command 3 to the treadmill, then opens the summary
     * from gg01 to gg03 and the treadmill averages, with watt and rpm fields set to 0.
     */
    private void showWorkoutSummary() {
        if (bFinished == false) {
            bFinished = true;
            mFuctionHandler.sendKeyCommand((byte) 3);
            exittonext(gg01, gg02, gg03, 
                    String.format("%.2f", avgSpeedNumber), 
                    avgPulse + "", "0", 
                    String.format("%.2f", maxSpeed)
                    ,maxPulse + "", "0", "0", "0",maxLevel + "",avgLevel+"");
            finish();
        }
    }

    private void showMsgDialog() {
        mFuctionHandler.stopCheckSportData();
        mFuctionHandler.disconnect();
        AlertDialog.Builder alert = new AlertDialog.Builder(Activity_custom_quickstart.this);
        alert.setTitle(R.string.warning);
        alert.setMessage("bluetooth_disconnected");     
        DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mFuctionHandler.stopCheckSportData();
                mFuctionHandler.disconnect();
                finish();
            }
        };   
        alert.setNeutralButton(R.string.ok, OkClick);
        alert.show();
    }

	/**
	 * Single reused toast; see showTextToast.
	 */
	Toast toast ;
	private ImageView start;
	/**
	 * Id of the favourite chosen for deletion, set by the long press and read by MyAsyncTask01.
	 */
	String urid;
	/**
	 * Non-null while the safe-key warning is showing; mSafeKeyTimer closes it.
	 */
	Dialog mSafeKeyDialog = null;
	Timer mSafeKeyTimer = new Timer();

	/**
	 * Shows one animated warning and halts sport-data checks, setting bExceptions so refreshUI
	 * skips its rest-state handling. Every further broadcast restarts a three-second wait; when it
	 * passes without another broadcast the dialog closes and checks resume with load status 2.
	 */
	private void showSafeKeyErrorDialog()
	{
		if( mSafeKeyDialog == null )
		{
			bExceptions = true;
			mFuctionHandler.stopCheckSportData();
			System.gc();

			mSafeKeyDialog = new Dialog(Activity_custom_quickstart.this);
			mSafeKeyDialog.setContentView(R.layout.layout_hr_warning_dialog);
			ImageView anime_view = (ImageView) mSafeKeyDialog.findViewById(R.id.imageViewinclineaaa);
			mSafeKeyDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			mSafeKeyDialog.getWindow().setGravity(Gravity.CENTER);
			mSafeKeyDialog.show();
			anime_view.setBackgroundResource(R.drawable.safekey_warning_anime);
			final AnimationDrawable frameAnimation = (AnimationDrawable) anime_view.getBackground();
			frameAnimation.start();
		}
		// A cancelled Timer cannot schedule again, so the wait is restarted with a new instance.
		if( mSafeKeyTimer != null )
		{
			mSafeKeyTimer.cancel();
		}
		mSafeKeyTimer = new Timer();
		mSafeKeyTimer.schedule(new TimerTask()
		{
			public void run()
			{
				if( mSafeKeyDialog != null )
				{
					mSafeKeyDialog.dismiss();
					mSafeKeyDialog = null;
				}
				// 恢復CheckSportData
				mFuctionHandler.checkSportDataLoadStatus( (byte) 2 );
			}
		} , 3000);
	}

	/**
	 * Confirm dialog from the last long press; MyAsyncTask01 dismisses it on success.
	 */
	Adapter_media_favorite adapter;
	AlertDialog dialog;

	/**
	 * One toast is reused, so the 500 ms refresh paths update its text instead of creating a new
	 * toast every tick.
	 */
	private void showTextToast( String s )
	{
	if(toast == null)
	{
		toast = Toast.makeText(getApplicationContext(), s, Toast.LENGTH_SHORT);
	}else{
		toast.setText(s);
		 }
			toast.show();
	}

	/**
	 * Stops the immersive-mode loop while the screen is hidden; onResume posts it again.
	 */
	@Override
	protected void onStop() {
		mHandler.removeCallbacks(runnable);
		super.onStop();
	}

	private void updateConnectionState(final int resourceId) {
	    runOnUiThread(new Runnable() {
	        @Override
	        public void run() {
				
	        }
	    });
	}
	/**
	 * Called for each data broadcast; a null payload leaves the last value in place.
	 */
	private void displayData(String uuid, String data) {
	    if (data != null) {
	        // a heart rate measurement updates btHrcValue, anything else resets it
    		if( uuid.equals(BleHeartRateSensor.getServiceUUIDString()) ) {
    			btHrcValue = data;
    		} else {
    			btHrcValue = "0";
    		}
	    }
	}

	/**
	 * Turns on notifications for the heart-rate characteristic found during service discovery,
	 * returning false when services have not been discovered yet. Any sensor enabled before is
	 * disabled first; an unknown service gets one plain read, the same sensor is re-enabled, and a
	 * new sensor replaces heartRateSensor.
	 */
	private boolean enableHeartRateSensor() {
		BluetoothGattCharacteristic characteristic = null;
		if (gattServiceAdapter != null) {
			characteristic = gattServiceAdapter.getHeartRateCharacteristic();
			BleSensor<?> sensor = BleSensors.getSensor(characteristic.getService().getUuid().toString());
			if (heartRateSensor != null)
				bleService.enableSensor(heartRateSensor, false);
			if (sensor == null) {
				bleService.readCharacteristic(characteristic);
				return true;
			}
			else if (sensor == heartRateSensor) {
				bleService.enableSensor(heartRateSensor, true);
				return true;
			}
			else {
				heartRateSensor = sensor;
				bleService.enableSensor(heartRateSensor, true);
				return true;
			}
		}
		return false;
	}
	
	private BleServicesAdapter gattServiceAdapter;
	/**
	 * A null service list keeps the previous adapter.
	 */
	private void displayGattServices(List<BluetoothGattService> gattServices) {
		if (gattServices != null) {
			gattServiceAdapter = new BleServicesAdapter(this, gattServices);
		}
	}
	
	/**
	 * The four BleService actions handled by gattUpdateReceiver; built fresh for each registration
	 * in onResume.
	 */
	private static IntentFilter makeGattUpdateIntentFilter() {
	    final IntentFilter intentFilter = new IntentFilter();
	    intentFilter.addAction(BleService.ACTION_GATT_CONNECTED);
	    intentFilter.addAction(BleService.ACTION_GATT_DISCONNECTED);
	    intentFilter.addAction(BleService.ACTION_GATT_SERVICES_DISCOVERED);
	    intentFilter.addAction(BleService.ACTION_DATA_AVAILABLE);
	    return intentFilter;
	}


	/**
	 * Deletes the favourite whose id is in urid for the account stored in acc_str. doInBackground
	 * returns the body on HTTP 200, an empty string on any other status and "x" on any exception;
	 * onPostExecute closes the confirm dialog unless the result is "x".
	 */
	public class MyAsyncTask01 extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {

			SharedPreferences settings = getSharedPreferences("Fit_HI_WAY", 0);
			String getTimeUrl = "https://www.vendor.example/00APP/vendor/app/delfavorurl.asp";
			HttpPost httpRequest = null;
			HttpResponse httpResponse = null;

			String strResult = "";

			HttpParams httpParameters = new BasicHttpParams();//宣告Http連線物件
			// Twenty-second limits on connecting and on waiting for data keep the background
			// thread from waiting forever on a dead network.
			HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
			HttpConnectionParams.setSoTimeout(httpParameters, 20000);
			httpRequest = new HttpPost(getTimeUrl.trim());
			List<NameValuePair> params1 = new ArrayList<NameValuePair>();

			params1.add(new BasicNameValuePair("Email", settings.getString("acc_str", "")));
			params1.add(new BasicNameValuePair("urid", urid));

			DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
			try {

				httpRequest.setEntity(new UrlEncodedFormEntity(params1, HTTP.UTF_8));
				httpResponse = httpClient.execute(httpRequest);
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					strResult = EntityUtils.toString(httpResponse.getEntity());
				}
			} catch (Exception e) {
				Bluebit.writeToFile(e.toString(),null);
				strResult = "x";
			} finally {
				// Shutting down the connection manager in finally frees the connection on every
				// path, success or failure.
				httpClient.getConnectionManager().shutdown();
			}


			return strResult;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {

		}

		@Override
		protected void onPostExecute(String b1s) {
			super.onPostExecute(b1s);

			if (!"x".equals(b1s)) {

				dialog.dismiss();
			}

		}
	}



	/**
	 * Loads the account's saved favourites. The body must be a JSON array of objects with urid,
	 * ur_name and ur_url; each becomes a three-item list of id, name and URL for
	 * Adapter_media_favorite. An empty body from a non-200 reply, or "x", fails to parse; the
	 * JSONException is logged and no list appears.
	 */
	public class MyAsyncTask2 extends AsyncTask<String, Integer, String>  {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {

			String getTimeUrl = "https://www.vendor.example/00APP/vendor/app/getfavorurl.asp";
			HttpPost httpRequest=null;
			HttpResponse httpResponse = null;


			String strResult = "";


			HttpParams httpParameters = new BasicHttpParams();//宣告Http連線物件
			HttpConnectionParams.setConnectionTimeout(httpParameters,20000);
			HttpConnectionParams.setSoTimeout(httpParameters,20000);
			httpRequest = new HttpPost(getTimeUrl.trim());
			List<NameValuePair> params1 = new ArrayList<NameValuePair>();
			params1.add(new BasicNameValuePair("Email", settings.getString("acc_str", "")));



			DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
			try{
				httpRequest.setEntity(new UrlEncodedFormEntity(params1,HTTP.UTF_8));
				httpResponse=httpClient.execute(httpRequest);
				if (httpResponse.getStatusLine().getStatusCode() == 200){
					strResult= EntityUtils.toString(httpResponse.getEntity());
				}
			}catch(Exception e){
				Bluebit.writeToFile(e.toString(),null);
				strResult = "x";
			} finally {
				httpClient.getConnectionManager().shutdown();
			}


			return strResult;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {

		}

		@Override
		protected void onPostExecute(String b1s) {
			super.onPostExecute(b1s);

			final ArrayList<ArrayList<String>> items = new ArrayList<ArrayList<String>>();


			try {

				JSONArray jsonArray = new JSONArray(b1s);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject1 = jsonArray.getJSONObject(i);
					String mpsid = jsonObject1.getString("urid");
					String mpsSubject = jsonObject1.getString("ur_name");
					String mpsKM = jsonObject1.getString("ur_url");

	  			/**
	  			 * 建立個ArrayList，用來保存從伺服器取回的資料
	  			 */
					ArrayList<String> aa = new ArrayList<String>();
					aa.add(mpsid);
					aa.add(mpsSubject);
					aa.add(mpsKM);


					items.add(aa);
				}
				favorite.setVisibility(View.VISIBLE);
				favorite.setOnTouchListener(downtsp);
				// Tapping the panel itself closes it.
				favorite.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						favorite.setVisibility(View.GONE);
					}
				});

				adapter = new Adapter_media_favorite(Activity_custom_quickstart.this,items);
				listView.setAdapter(adapter);
				// Tapping an entry loads its URL, item 2, and closes the panel.
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						webView2.loadUrl(items.get(position).get(2));
						favorite.setVisibility(View.GONE);

					}
				});

				// A long press stores the entry's id, item 0, in urid and asks for confirmation;
				// yes runs MyAsyncTask01, which dismisses this dialog through the dialog field on
				// success. Returning true keeps the tap handler from also firing.
				listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

						urid = items.get(position).get(0);
						AlertDialog.Builder builder = new AlertDialog.Builder(Activity_custom_quickstart.this);
						builder.setMessage(getString(R.string.AlertIsdel))
								.setPositiveButton(getString(R.string.AlertYES),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												ayt01 = new MyAsyncTask01();
												ayt01.execute();
											}

										}).setNegativeButton(getString(R.string.AlertNO), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
						dialog = builder.create();
						//利用show()函式，來顯示已建立好的AlertDialog
						dialog.show();


						return true;
					}
				});


			} catch (JSONException e) {
				Bluebit.writeToFile(e.toString(),null);
			}
		}
	}

/**
 * Saves ur_name and ur_url, set by tv2 before execute, as a favourite for the account. On "x",
 * meaning an exception, the save panel reappears so the user can retry; an empty non-200 reply
 * leaves it closed.
 */
public class MyAsyncTask extends AsyncTask<String, Integer, String>  {
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... params) {

		String getTimeUrl = "https://www.vendor.example/00APP/vendor/app/savefavorurl.asp";
		HttpPost httpRequest=null;
		HttpResponse httpResponse = null;


		String strResult = "";


		HttpParams httpParameters = new BasicHttpParams();//宣告Http連線物件
		HttpConnectionParams.setConnectionTimeout(httpParameters,20000);
		HttpConnectionParams.setSoTimeout(httpParameters,20000);
		httpRequest = new HttpPost(getTimeUrl.trim());
		List<NameValuePair> params1 = new ArrayList<NameValuePair>();
		params1.add(new BasicNameValuePair("Email", settings.getString("acc_str", "")));
		params1.add(new BasicNameValuePair("ur_name", ur_name));
		params1.add(new BasicNameValuePair("ur_url", ur_url));


		DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
		try{
			httpRequest.setEntity(new UrlEncodedFormEntity(params1,HTTP.UTF_8));
			httpResponse=httpClient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200){
				strResult= EntityUtils.toString(httpResponse.getEntity());
			}
		}catch(Exception e){
			Bluebit.writeToFile(e.toString(),null);
			strResult = "x";
		} finally {
			httpClient.getConnectionManager().shutdown();
		}


		return strResult;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {

	}

	@Override
	protected void onPostExecute(String b1s) {
		super.onPostExecute(b1s);
		if ("x".equals(b1s)) {
			save.setVisibility(View.VISIBLE);
		}
	}
}

	/**
	 * Latest delete task, created anew for each confirmation.
	 */
	MyAsyncTask01 ayt01;
}
