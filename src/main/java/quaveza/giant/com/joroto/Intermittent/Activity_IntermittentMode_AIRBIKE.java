/*
 * Runs an interval (sprint/rest) workout screen for a connected bike console. onCreate reads the
 * sprint time, rest time and loop count from the "Fit_HI_WAY" preferences. From these it derives
 * the total length, which is a 180 s warm-up plus every sprint and rest, and the start second of
 * each phase. Each sport-data callback from GCAIRBIKEgBikeController drives the countdown, the
 * phase switch, the spoken cues and the DrawView progress graph, and it also adds to running
 * averages and maxima. When the controller reports status 0 or the console disconnects, exittonext
 * packs the summary into a Bundle and hands over to the result activity. When "isHRCBt" is set, a
 * bound BleService supplies a heart-rate value that replaces the console pulse whenever it is
 * non-zero.
 */
package quaveza.giant.com.joroto.Intermittent;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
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
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.speech.tts.TextToSpeech;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import quaveza.giant.com.joroto.ADApplication;
import quaveza.giant.com.joroto.AIRBIKE.Activity_sportresult_airbike;
import quaveza.giant.com.joroto.BThrc.BleService;
import quaveza.giant.com.joroto.BThrc.adapters.BleServicesAdapter;
import quaveza.giant.com.joroto.BThrc.sensor.BleHeartRateSensor;
import quaveza.giant.com.joroto.BThrc.sensor.BleSensor;
import quaveza.giant.com.joroto.BThrc.sensor.BleSensors;
import quaveza.giant.com.joroto.ContentFragment;
import quaveza.giant.com.joroto.MainActivity;
import quaveza.giant.com.joroto.R;
import quaveza.giant.com.joroto.change;

import com.api.ADWorkoutSummary;
import com.api.GCAIRBIKEActionListener;
import com.api.GCAIRBIKEBackgroundDisconnectListener;
import com.api.GCAIRBIKEgBikeController;
import com.cynovia.cyapi.ADSportData;
import com.issc.Bluebit;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Receives console callbacks as the controller's action listener, but only between onResume and
 * onPause. It also listens to the orientation sensor so it can flip between the two portrait or
 * two landscape orientations.
 */
public class Activity_IntermittentMode_AIRBIKE extends Activity implements GCAIRBIKEActionListener, SensorEventListener {
	TextView mTextViewLoad2;
	/**
	 * Running sums for the averages; each sum and its matching count grow only when a sample
	 * passes that metric's threshold in onAIRBIKEDidReceiveSportData.
	 */
	double sumWATT, sumSpeedNumber, sumPulse, sumRpm;
	double countWATT, countSpeedNumber, countPulse, countRpm;
	TextView TimeNumber, DistanceNumber, CaloriesNumber, HeartRateNumber,
			WattNumber, SpeedNumber, RPMNumber;
	TextView kmTv,kmTimeTv,calTv;
	private RelativeLayout mImageView;
	private ImageView StartButton, pause, stop;
	WebView webViewMove, webViewMove1;
	private AudioManager audioManager;
	int caloriessum = 0;
	LinearLayout linearLayout100;
	String startTime,startTime2, endTime;
	SharedPreferences settings;
	TextView sprintTv, bufferTv, timingTv,loopTv,sloganTv;
	DrawView viewD;
	private TextToSpeech tts;
	/**
	 * Indexed by loop number and filled once in onCreate; nowLoopValue picks the entry used to
	 * measure how far into the current sprint or rest the workout is.
	 */
	int[] hightTimeArr;
	int[] lowTimeArr;
	// 高
	String mHightTime;
	// 低
	String mLowTime;
	// 圈
	String mLoop;
	// 高阻力
	boolean intermittent_Power;
	// 總時間
	int intermittent_TotaleTime;
	// 圈數
	int nowLoopValue;
	/**
	 * cyclecount is twice the loop count, one segment per sprint and one per rest, and DrawView
	 * splits its width by it.
	 */
	int hightTimeValue,cyclecount;
	/**
	 * Double copies of the phase lengths, used for the countdown text and for the sprint/rest
	 * width ratio in DrawView.
	 */
	double hightvalues,lowvalues;
	int lowTimeValue;
	/**
	 * While true, the sport-data callback skips all phase logic but still refreshes the readouts
	 * and statistics; the pause button sets it, and so does passing the total workout time.
	 */
	boolean pauseTimeing ;
	RelativeLayout sprintRl, bufferRl,icModeRl;
	private String deviceName;
	private BleService bleService;
	private BleSensor<?> heartRateSensor;
	private BleServicesAdapter gattServiceAdapter;
	private String deviceAddress;
	private boolean isConnected = false;
	String btHrcValue = "0";
	double mDistance;
	boolean Loadflaf = true;
	int siic = 0;
	View poop001;
	/**
	 * Overwritten on every onDraw from the sprint/rest ratio, so this starting value never reaches
	 * the drawing.
	 */
	int startOffset=10;

	SensorManager sensorManager;
	/**
	 * Registered in onCreate for the ACL disconnect-requested and ACL connected actions; of these,
	 * only the disconnect request does anything, and it just prints a line.
	 */
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			BluetoothDevice device = intent
					.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			if (BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED.equals(action)) {
				System.out.println("BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED");
			} else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {

			} else if (Intent.ACTION_HEADSET_PLUG.equals(action)) {

			}
		}
	};
	/**
	 * Elapsed second (or second within a phase) at which speech was last checked. Several packets
	 * can carry the same second, and these guards make each cue play at most once.
	 */
	int ttsTime=0;
	int ttsHightTime=0;
	int ttsLowTime=0;
	/**
	 * The averages are truncated ints, so 142.9 W is stored as 142.
	 */
	int mTimeMinute, mTimeSecond = 1, count = 0, avgWATT = 0;
	int avgRpm;
	int maxPulse = 0, maxRpm = 0, maxWatt = 0;
	int avgPulse = 0;
	/**
	 * phaseProgress grows on each sport packet during a phase and returns to 0 at each switch;
	 * DrawView fills the current segment in proportion to phaseProgress/60.
	 */
	double phaseProgress=0;
	/**
	 * 1-based index of the current phase: odd values are sprints and even values are rests. Bars
	 * up to this index are painted orange in DrawView.
	 */
	int phaseCount=1;
	double  maxSpeed, avgSpeedNumber = 0;
	boolean bDataSaved = false;
	boolean bExceptions = false;
	/**
	 * On the safe-key error action it shows the animated warning dialog; the other branches do
	 * nothing.
	 */
	private final BroadcastReceiver mReceiverQ = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			BluetoothDevice device = intent
					.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			if (BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED.equals(action)) {

			} else if ("CYSpecialMessageSafeKeyError".equals(action)) {
				showSafeKeyErrorDialog();
			} else if ("CYReadyToStopNotification".equals(action)) {

			} else if ("CYBluetoothDidSendDataNotification".equals(action)) {

			} else if ("CYBluetoothDidReceiveDataNotification".equals(action)) {

				if (ADSportData.bShowDebugWindow==true) {
					Activity_IntermittentMode_AIRBIKE.this.runOnUiThread(new Runnable() {

						@Override
						public void run() {
						}
					});
				}
			}
		}
	};
	boolean bFinished = false;
	String gg01 = null, gg02 = null, gg03 = null;
	/**
	 * mSafeKeyDialog is non-null only while the warning is on screen, which keeps repeated errors
	 * from stacking dialogs. The timer is replaced on every error.
	 */
	Dialog mSafeKeyDialog = null;
	Timer mSafeKeyTimer = new Timer();
	/**
	 * Dims a button to half alpha while a finger is down and restores it otherwise. It returns
	 * false so the click listeners still receive the click.
	 */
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
	 * The immersive flags hide the status and navigation bars and lay the content out under them.
	 */
	private void hideSystemUI(){
		int flags = View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN ;
		getWindow().getDecorView().setSystemUiVisibility(flags);
	}
	Handler mHandler;
	double screenInches;
	/**
	 * Reposts itself every 10 s and reapplies immersive mode on screens between 6.5 and 8.5
	 * inches, so the bars are hidden again after they reappear. onStop removes it and onResume
	 * posts it again.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (screenInches > 6.5 && screenInches < 8.5) {
				hideSystemUI();
			}
			mHandler.postDelayed(this, 10000);
		}

	};

	/**
	 * Sizes the window, loads the interval plan, builds the views and button handlers, resets the
	 * shared sport values and starts the optional BLE heart-rate binding and TextToSpeech.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		Point point = new Point();
		getWindowManager().getDefaultDisplay().getRealSize(point);

		final DisplayMetrics dm = getResources().getDisplayMetrics();

		// The diagonal in inches is the real pixel size divided by dpi on each axis, then
		// combined. Example: 1200×1920 at 320 dpi gives 3.75 and 6.0, and sqrt(14.06+36) is about
		// 7.07, which turns on immersive mode.
		double x = Math.pow(point.x/ dm.xdpi,2);
		double y = Math.pow(point.y/ dm.ydpi,2);
		screenInches = Math.sqrt(x+y);
		mHandler = new Handler();
		if (screenInches > 6.5 && screenInches < 8.5) {
			hideSystemUI();
			// The runnable is removed before it is posted so the 10 s loop never runs twice on
			// this handler.
			mHandler.removeCallbacks(runnable);
			mHandler.postDelayed(runnable, 10000);
		}
        setContentView(R.layout.intermittentmode);
		ContentFragment.DISCONNECTED_CUT = true;
		if (ADApplication.isTablet(this)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}

		if(Build.VERSION.SDK_INT >= 21) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().setStatusBarColor(Color.parseColor("#000000"));
		}
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// A muted music stream is raised to a third of its maximum (for example 15 → 5) so the
		// spoken phase cues can be heard.
		if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 3), 0);
		}
		settings = getSharedPreferences("Fit_HI_WAY", 0);
		timingTv = (TextView) findViewById(R.id.timingTv);

		// Missing values default to "0". A stored value that is not an integer makes the parseInt
		// calls below throw.
		mHightTime = settings.getString("Intermittent_HightTime", "0");
		mLowTime = settings.getString("Intermittent_lowTime", "0");
		mLoop = settings.getString("Intermittent_Loop", "0");

		hightTimeValue = Integer.parseInt(mHightTime);
		lowTimeValue = Integer.parseInt(mLowTime);

		nowLoopValue = 0;

		//計算總時間
		intermittent_TotaleTime = (Integer.parseInt(mHightTime) * Integer.parseInt(mLoop))+180+ (Integer.parseInt(mLowTime) * Integer.parseInt(mLoop));
		intermittent_Power = true;

		pauseTimeing = false;
		loopTv = (TextView) findViewById(R.id.loopTv);
		sprintRl = (RelativeLayout) findViewById(R.id.sprintRl);
		bufferRl = (RelativeLayout) findViewById(R.id.bufferRl);
		sprintTv = (TextView) findViewById(R.id.sprintTv);
		bufferTv = (TextView) findViewById(R.id.bufferTv);
		icModeRl = (RelativeLayout) findViewById(R.id.icModeRl);

		// start second of each sprint and rest phase, after the 180 s warm-up
		hightTimeArr = new int[Integer.parseInt(mLoop)];
		lowTimeArr = new int[Integer.parseInt(mLoop)];
		for(int i=0;i<Integer.parseInt(mLoop);i++){
			// Loop i's sprint starts at 180 + i×(high+low), and its rest starts high seconds
			// later. With 30/60: the sprints start at 180, 270, 360 and the rests at 210, 300,
			// 390. With 0 loops both arrays are empty and no phase ever runs.
			hightTimeArr[i]=(hightTimeValue*(i+1))+180-hightTimeValue+(lowTimeValue*(i));
			lowTimeArr[i]=(lowTimeValue*(i+1))+180-lowTimeValue+(hightTimeValue*(i+1));
		}
		cyclecount = Integer.parseInt(mLoop) * 2;
		hightvalues = hightTimeValue;
		lowvalues = lowTimeValue;

		mImageView = (RelativeLayout) findViewById(R.id.imageRl);
		viewD=new DrawView(this);
		viewD.setMinimumHeight(mImageView.getHeight());
		viewD.setMinimumWidth(mImageView.getWidth());
		viewD.invalidate();
		// The graph is a child view of imageRl, and its segment widths come from that layout's
		// width at draw time.
		mImageView.addView(viewD);
		mTextViewLoad2 = (TextView) findViewById(R.id.levelTv);
		StartButton = (ImageView) findViewById(R.id.StartButton);
		TimeNumber = (TextView) findViewById(R.id.totalTimeTv);
		DistanceNumber = (TextView) findViewById(R.id.distanceTv);
		CaloriesNumber = (TextView) findViewById(R.id.caloriesTv);

		HeartRateNumber = (TextView) findViewById(R.id.heartRateTv);
		WattNumber = (TextView) findViewById(R.id.wattTv);
		RPMNumber = (TextView) findViewById(R.id.rpmTv);
		SpeedNumber = (TextView) findViewById(R.id.speedTv);

		kmTv= (TextView) findViewById(R.id.kmTv);
		kmTimeTv= (TextView) findViewById(R.id.kmTimeTv);
		calTv= (TextView) findViewById(R.id.calTv);

		sloganTv = (TextView) findViewById(R.id.sloganTv);
		sloganTv.setVisibility(View.VISIBLE);

		webViewMove = (WebView) findViewById(R.id.webViewMove);
		webViewMove.setVisibility(View.GONE);

		poop001 = findViewById(R.id.poop001);
		poop001.setVisibility(View.VISIBLE);

		linearLayout100 = (LinearLayout) findViewById(R.id.LinearLayout100);
		linearLayout100.setVisibility(View.GONE);
		webViewMove1 = (WebView) findViewById(R.id.webViewMove1);
		webViewMove1.setVisibility(View.GONE);

		mTextViewLoad2.setVisibility(View.GONE);
		textView400 = (TextView) findViewById(R.id.textView400);
		textView400.setVisibility(View.GONE);

		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		// ADSportData keeps these values in static fields shared with other screens. The watt
		// readout reads ADSportData.Watt directly, so the fields are zeroed before this workout
		// starts.
		ADSportData.TimeMinute = 0;
		ADSportData.TimeSecond = 0;
		ADSportData.Distance = 0;
		ADSportData.Calories = 0;
		ADSportData.Pulse = 0;
		ADSportData.Watt = 0;
		ADSportData.Rpm = 0;
		ADSportData.Speed = 0;
		mTextViewLoad2.setVisibility(View.GONE);

		// view_km and view_cal choose metric or imperial labels here. The same keys are passed to
		// the change helpers when values are shown.
		if(settings.getInt("view_km", 0)==0){
			kmTv.setText(R.string.mapmode_execution_1r_txt8);
			kmTimeTv.setText(R.string.mapmode_execution_1c_txt12);
		}else{
			kmTv.setText(R.string.distance_imperial_unit);
			kmTimeTv.setText(R.string.speed_imperial_unit);
		}
		if(settings.getInt("view_cal", 0)==0){
			calTv.setText(getResources().getString(
					R.string.mapmode_execution_1c_txt11));
		}else{
			calTv.setText(getResources().getString(R.string.systemset_txt18));
		}

		// If the console drops while the app is in the background, a notification with id 10 is
		// posted. Tapping it reopens this activity, and FLAG_UPDATE_CURRENT reuses any pending
		// intent already there.
		GCAIRBIKEgBikeController.getInstance().setBackgroundDisconnectListener(new  GCAIRBIKEBackgroundDisconnectListener(){
			@Override
			@SuppressLint("NewApi")
			public void onAIRBIKEBackgroundDisconnect() {

				PendingIntent contentIntent = PendingIntent.getActivity(Activity_IntermittentMode_AIRBIKE.this, 0, new Intent(Activity_IntermittentMode_AIRBIKE.this, Activity_IntermittentMode_AIRBIKE.class), PendingIntent.FLAG_UPDATE_CURRENT);
				NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				Notification notification = null;
				// Uses Notification.Builder on API 11 and above, and fills the legacy fields
				// directly below that.
				if(Build.VERSION.SDK_INT>=11){
					notification = new Notification.Builder(Activity_IntermittentMode_AIRBIKE.this)
							.setContentTitle(getString(R.string.warning))
							.setContentText("bluetooth_disconnected")
							.setTicker("bluetooth_disconnected", null)
							.setSmallIcon(R.drawable.ic_launcher)
							.setContentIntent(contentIntent)
							.setAutoCancel(true)
							.build();
				}else{
					notification = new Notification();
					notification.icon = R.drawable.ic_launcher;
					notification.flags = Notification.FLAG_AUTO_CANCEL;
					notification.tickerText = "bluetooth_disconnected";
				}
				if(notification!=null){
					notificationManager.notify(10, notification);
				}
			}
		});

		updateHeartRateIcon();
		SeekBar SeekBar01 = (SeekBar) findViewById(R.id.seekBar2);
		SeekBar01.setVisibility(View.GONE);

		// Stays disabled until spinningBikeStatusChanged in onResume sets the buttons to match the
		// console status.
		StartButton.setEnabled(false);
		StartButton.setOnTouchListener(downtsp);
		// Resumes the console and clears pauseTimeing so phase tracking continues from the
		// console's elapsed time. That time stays fixed during a pause, so the phase countdowns
		// line up again.
		StartButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Loadflaf = true;
				pauseTimeing = false;
				GCAIRBIKEgBikeController.getInstance().resumeStart();
				pause.setEnabled(true);
				StartButton.setEnabled(false);
				StartButton.setImageResource(R.drawable.startde);
				pause.setImageResource(R.drawable.ss11);
				stop.setImageResource(R.drawable.ss12);
				stop.setEnabled(true);
			}
		});
		pause = (ImageView) findViewById(R.id.pause);
		pause.setOnTouchListener(downtsp);
		// Pauses the console and sets pauseTimeing so the phase logic stops advancing while the
		// readouts keep updating.
		pause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pauseTimeing = true;
				Loadflaf = false;
				GCAIRBIKEgBikeController.getInstance().pause();
				pause.setEnabled(false);
				StartButton.setEnabled(true);
				stop.setEnabled(true);
				StartButton.setImageResource(R.drawable.ss10);
				pause.setImageResource(R.drawable.pausede);
				stop.setImageResource(R.drawable.ss12);
			}
		});
		stop = (ImageView) findViewById(R.id.stop);
		stop.setOnTouchListener(downtsp);
		// Only asks the controller to stop. Leaving the screen happens in onAIRBIKEStatusChanged,
		// which calls exittonext once the status reads 0.
		stop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GCAIRBIKEgBikeController.getInstance().stop();
			}
		});

		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
		filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
		this.registerReceiver(mReceiver, filter);
		StartButton.setImageResource(R.drawable.startde);

		// The date and start clock time ("aa" puts the AM/PM marker before the hour) form the
		// first half of the TimeTimeRange passed to the result screen. startTime2 is the same
		// moment formatted in GMT.
		SimpleDateFormat dateformat2 = new SimpleDateFormat("yyyy-MM-dd aaHH:mm");
		this.startTime = dateformat2.format(new Date());

		SimpleDateFormat dateformat3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		dateformat3.setTimeZone(TimeZone.getTimeZone("GMT"));
		this.startTime2 = dateformat3.format(new Date());

		getSharedPreferences("GIYU", 0).edit()
				.putString("mapType", "0").commit();
		MainActivity.isMotion = true;

		final IntentFilter intentQA = new IntentFilter();
		intentQA.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		// Watches ACL disconnects to tell a lost console (the "nowbtmac" address) apart from a
		// lost heart-rate strap (the "DEVICEADDRESS" address).
		this.registerReceiver(mReceiverexit, intentQA);

		// The bind here, the unbind in onDestroy and the receiver calls in onResume and onPause
		// all check the same "isHRCBt" flag, so they stay paired only while that preference does
		// not change during the activity.
		if (settings.getBoolean("isHRCBt", false)) {
			Intent gattServiceIntent = new Intent(this, BleService.class);
			bindService(gattServiceIntent, serviceConnection, BIND_AUTO_CREATE);
		}
		// For a Chinese default language, speech uses the device locale; otherwise it uses US
		// English. The language is set only when the engine reports LANG_COUNTRY_AVAILABLE;
		// otherwise the engine's current language is kept.
		tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
			@Override
			public void onInit(int status) {
				if (status == TextToSpeech.SUCCESS) {
					//設置語音
					Locale locale;
					String gg = Locale.getDefault().getLanguage() + "";
					if (gg.equals("zh")) {
						locale = Locale.getDefault();
					} else {
						locale = Locale.US;
					}
					int result = tts.isLanguageAvailable(locale);
					if (result == TextToSpeech.LANG_COUNTRY_AVAILABLE)
						tts.setLanguage(locale);
				}
			}
		});

	}

	@Override
	public void onDestroy() {
		// 释放资源
		if (tts != null) {
			tts.shutdown();
		}
		// mReceiverexit was registered in onCreate without conditions, so it is always
		// unregistered here.
		this.unregisterReceiver(mReceiverexit);
		// The two isComWire checks are opposite, so mReceiver is unregistered exactly once as long
		// as isComWire returns the same answer both times.
		if (!(GCAIRBIKEgBikeController.getInstance().isComWire())) {
			this.unregisterReceiver(mReceiver);
		}
		GCAIRBIKEgBikeController.getInstance().setBackgroundDisconnectListener(null);
		if ((GCAIRBIKEgBikeController.getInstance().isComWire())) {
			unregisterReceiver(mReceiver);
		}
		System.gc();

		if (settings.getBoolean("isHRCBt", false)) {
			unbindService(serviceConnection);
			// Stops the strap reconnect loop if one was started, so it does not keep running after
			// destruction.
			if (reHandler != null) {
				reHandler.removeCallbacks(reRunnable);
			}
			bleService = null;
		}
		super.onDestroy();
	}

	/**
	 * Each return to the foreground re-registers the orientation sensor and the GATT receiver,
	 * reconnects the strap, reattaches the console listener, syncs the buttons and checks for a
	 * lost connection.
	 */
	@Override
	public void onResume() {
		super.onResume();
		SetSensor();

		// Removes the runnable from the old handler before a new handler replaces it; otherwise
		// the old 10 s loop would keep running.
		mHandler.removeCallbacks(runnable);
		Point point = new Point();
		getWindowManager().getDefaultDisplay().getRealSize(point);

		final DisplayMetrics dm = getResources().getDisplayMetrics();

		double x = Math.pow(point.x/ dm.xdpi,2);
		double y = Math.pow(point.y/ dm.ydpi,2);
		screenInches = Math.sqrt(x+y);
		mHandler = new Handler();
		if (screenInches > 6.5 && screenInches < 8.5) {

			hideSystemUI();
			mHandler.postDelayed(runnable, 10000);
		}

		if (settings.getBoolean("isHRCBt", false)) {
			registerReceiver(gattUpdateReceiver, makeGattUpdateIntentFilter());
			deviceAddress = settings.getString("DEVICEADDRESS", "");
			// The first connect happens in onServiceConnected. This call covers later resumes once
			// the service is already bound.
			if (bleService != null) {
				final boolean result = bleService.connect(deviceAddress);
				Log.d("123a", "Connect request result=" + result);
			}
		}
		// Cleared again in onPause, so sport data and status callbacks reach this screen only
		// while it is in the foreground.
		GCAIRBIKEgBikeController.getInstance().setActionListener(this);

		this.spinningBikeStatusChanged();

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		ifConnectionError();
	}

	/**
	 * A console disconnect ends the workout. The dialog cannot be cancelled, and OK records
	 * "DISCONNECTED_CUT_SP" and exits with the controller's summary. Average and maximum watts are
	 * passed as "0" on this path.
	 */
	private void ShowMsgDialog() {
		AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(this);

		MyAlertDialog.setTitle(R.string.console_is_disconnected_warning);
		MyAlertDialog.setMessage(R.string.console_is_disconnected);
		DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				settings.edit().putBoolean("DISCONNECTED_CUT_SP", true).commit();

				ADWorkoutSummary summary = GCAIRBIKEgBikeController.getInstance().mWorkoutSummary;
				exittonext(String.format("%02d:%02d", summary.getMinute(),
								summary.getSecond()),
						String.format("%.2f", summary.getDistance()),
						String.format("%d", summary.getCalories()),
						String.format("%.2f", avgSpeedNumber), avgPulse + "",
						0 + "", String.format("%.2f",  maxSpeed),
						maxPulse + "", maxRpm + "", avgRpm + "", 0 + "");

			}

		};

		MyAlertDialog.setNeutralButton(R.string.ok, OkClick);
		MyAlertDialog.setCancelable(false);
		MyAlertDialog.show();
	}

	final BroadcastReceiver mReceiverexit = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			BluetoothDevice device = intent
					.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
				// Only the console's address ends the workout. The strap's address clears the BLE
				// pulse, so the console pulse is used, and reRunnable starts retrying after 1 s.
				if (settings.getString("nowbtmac", "").equals(device.getAddress())) {
					Bluebit.writeToFile("BluetoothDevice.ACTION_ACL_DISCONNECTED",null);
					MainActivity.isMotion02 = true;
					ShowMsgDialog();
				} else if (settings.getString("DEVICEADDRESS", "").equals(
						device.getAddress())) {
					btHrcValue = "0";
					reHandler = new Handler();
					reHandler.postDelayed(reRunnable, 1000);
				}
			} else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
				int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
						BluetoothAdapter.ERROR);

				switch (state) {
					case BluetoothAdapter.STATE_OFF:
						ShowMsgDialog();
						break;
					default:
						break;
				}
			}
		}
	};

	TextView textView400;

	/**
	 * Uses the first orientation sensor if there is one; onPause unregisters the listener.
	 */
	protected void SetSensor() {

		List<Sensor> orientationSensorList = sensorManager
				.getSensorList(Sensor.TYPE_ORIENTATION);
		if (orientationSensorList.size() > 0) {
			sensorManager.registerListener(Activity_IntermittentMode_AIRBIKE.this,
					orientationSensorList.get(0),
					SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	/**
	 * On tablets, the sign of values[0] beyond ±1 chooses a landscape variant; on phones, the sign
	 * of values[1] chooses normal or reverse portrait. Readings inside ±1 leave the orientation as
	 * it is.
	 */
	@Override
	public void onSensorChanged(SensorEvent paramSensorEvent) {
		float[] arrayOfFloat = paramSensorEvent.values;
		if (ADApplication.isTablet(this)) {
			if (arrayOfFloat[0] > 1.0F) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			} else if (arrayOfFloat[0] < -1.0F) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		} else {
			if (arrayOfFloat[1] > 1.0F) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
			} else if (arrayOfFloat[1] < -1.0F) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}

	/**
	 * Only queries the console status; the returned value is discarded.
	 */
	private void updateHeartRateIcon() {
		GCAIRBIKEgBikeController.getInstance().getSpinningBikeStatus();
	}

	/**
	 * Connection status 4 opens a dialog whose OK button exits with the controller's summary,
	 * passing 0 for average and maximum watts. It runs on every resume and on every
	 * connection-status callback.
	 */
	@SuppressWarnings("deprecation")
	private void ifConnectionError() {
		if (GCAIRBIKEgBikeController.getInstance()
				.getSpinningBikeConnectionStatus() == 4) {

			AlertDialog.Builder alert = new AlertDialog.Builder(this);

			alert.setMessage("bluetooth_disconnected");
			alert.setPositiveButton(getString(R.string.ok),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
											int whichButton) {
							ADWorkoutSummary summary = GCAIRBIKEgBikeController
									.getInstance().mWorkoutSummary;
							exittonext(String.format("%02d:%02d",
									summary.getMinute(), summary.getSecond()),
									String.format("%.2f",
											summary.getDistance()),
									String.format("%d", summary.getCalories()),
									String.format("%.2f", avgSpeedNumber),
									avgPulse + "", 0 + "",
									String.format("%.2f", maxSpeed), maxPulse
											+ "", maxRpm + "", avgRpm + "",
									0 + "");
						}
					});

			alert.show();
		}

	}

	/**
	 * Undoes onResume: the sensor, the keep-screen-on flag, the console listener and the GATT
	 * receiver.
	 */
	@Override
	public void onPause() {
		super.onPause();
		sensorManager.unregisterListener(this);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		GCAIRBIKEgBikeController.getInstance().setActionListener(null);
		if (settings.getBoolean("isHRCBt", false)) {
			unregisterReceiver(gattUpdateReceiver);
		}
	}

	@Override
	public void onAIRBIKEConnectionStatusChanged(int connectionStatus) {
		ifConnectionError();
	}

	@Override
	public void onAIRBIKEPlusExceedTargetMinus10() {

	}

	@Override
	public void onAIRBIKEPlusLowerThanTargetMinus10() {

	}

	@Override
	public void onAIRBIKEPlusExceedTarget() {

	}

	@Override
	public void onAIRBIKEPlusLowerThanTarget() {

	}

	/**
	 * Refreshes the buttons first, then on status 0 exits with the full summary. This is the only
	 * exit path that passes the averaged and peak watts.
	 */
	@Override
	public void onAIRBIKEStatusChanged(int status) {
		this.spinningBikeStatusChanged();

		if (GCAIRBIKEgBikeController.getInstance().getSpinningBikeStatus() == 0) {

			ADWorkoutSummary summary = GCAIRBIKEgBikeController.getInstance().mWorkoutSummary;
			exittonext(String.format("%02d:%02d", summary.getMinute(),
							summary.getSecond()),
					String.format("%.2f", summary.getDistance()),
					String.format("%d", summary.getCalories()),
					String.format("%.2f", avgSpeedNumber), avgPulse + "",
					avgWATT + "", String.format("%.2f", maxSpeed),
					maxPulse + "", maxRpm + "", avgRpm + "", maxWatt + "");
		}
	}

	@Override
	public void onAIRBIKEDidReceiveLogo(int resourceId) {

	}

	/**
	 * Back is ignored, so the workout ends only through stop, a disconnect dialog or the console's
	 * status change.
	 */
	@Override
	public void onBackPressed() {

	}

	/**
	 * Status 1 means running: pause and stop are enabled. Status 2 means paused: start and stop
	 * are enabled. Any other status disables all three buttons.
	 */
	private void spinningBikeStatusChanged() {
		int status = GCAIRBIKEgBikeController.getInstance()
				.getSpinningBikeStatus();
		if (status == 1) {
			StartButton.setEnabled(false);
			pause.setEnabled(true);
			stop.setEnabled(true);
		} else if (status == 2) {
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
	 * The elapsed time is the console's minute×60 + second, and every phase decision compares it
	 * with the start seconds computed in onCreate. The readouts and statistics below update on
	 * every packet, even when paused or finished.
	 */
	@Override
	public void onAIRBIKEDidReceiveSportData(ADSportData sportData) {

		// In the 450 s example, the packet at 451 s stops the console and freezes phase tracking
		// from then on.
		if ((sportData.getMinute()*60+sportData.getSecond())>intermittent_TotaleTime) {
			GCAIRBIKEgBikeController.getInstance().stop();
			pauseTimeing=true;
		}
		if(pauseTimeing==false){
			// Warm-up: shows the seconds left before the first sprint. At 175 s, 5 s before it
			// begins, the work cue is spoken once.
			if((sportData.getMinute()*60+sportData.getSecond())< 180){
				timingTv.setText(String.format("%02d",180-(sportData.getMinute()*60+sportData.getSecond())));
				if(ttsTime!=(sportData.getMinute()*60+sportData.getSecond())){
					ttsTime=(sportData.getMinute()*60+sportData.getSecond());
					if((sportData.getMinute()*60+sportData.getSecond())==175){
						if(  Build.VERSION.SDK_INT>=21){
							String mCallbackId = hashCode()+"";
							tts.speak(
									getResources().getString(R.string.interval_Work_slogan_re),
									TextToSpeech.QUEUE_FLUSH, null,
									mCallbackId);
						}else{
							tts.speak(
									getResources().getString(R.string.interval_Work_slogan_re),
									TextToSpeech.QUEUE_FLUSH, null);
						}
					}
				}

			}else if(nowLoopValue<hightTimeArr.length){
				if(intermittent_Power){
					// Adds 20/high per packet. The bar is full at 60, which takes 3×high packets,
					// so it fills exactly at the phase end only when data arrives three times a
					// second.
					phaseProgress+=((double)60/(double)hightTimeValue)/3;
					viewD.invalidate();
					sprintRl.setBackgroundColor(Color.parseColor("#D62035"));
					bufferRl.setBackgroundColor(Color.parseColor("#727172"));
					bufferTv.setText(getResources().getString(
							R.string.interval_Rest));
					timingTv.setTextColor(Color.parseColor("#D62035"));
					// Seconds left = high − (elapsed − sprint start). Example: high 30, start 180,
					// elapsed 190 gives 20.
					timingTv.setText(String.format(
							"%02d",(int)(hightvalues-((sportData.getMinute()*60+sportData.getSecond())-hightTimeArr[nowLoopValue]))));

					if(ttsHightTime!=(sportData.getMinute()*60+sportData.getSecond())-hightTimeArr[nowLoopValue]){
						ttsHightTime=(sportData.getMinute()*60+sportData.getSecond())-hightTimeArr[nowLoopValue];
						// Speaks the rest cue once, when the sprint has 5 s left.
						if((sportData.getMinute()*60+sportData.getSecond())-hightTimeArr[nowLoopValue]==(hightTimeValue-5)){
							if(  Build.VERSION.SDK_INT>=21){
								String mCallbackId = hashCode()+"";
								tts.speak(
										getResources().getString(R.string.interval_Rest_slogan_re),
										TextToSpeech.QUEUE_FLUSH, null,
										mCallbackId);
							}else{
								tts.speak(
										getResources().getString(R.string.interval_Rest_slogan_re),
										TextToSpeech.QUEUE_FLUSH, null);
							}

							Log.e("123","3連音");
						}

					}

					// The rest slogan replaces the work slogan for the last 5 s of the sprint.
					if (((sportData.getMinute()*60+sportData.getSecond())-hightTimeArr[nowLoopValue])>=(hightTimeValue-5)) {
						sloganTv.setText(getResources().getString(
								R.string.interval_Rest_slogan_re));
					} else {
						sloganTv.setText(getResources().getString(
								R.string.interval_work_slogan));
					}

					// When the sprint ends, the view switches to rest in the same loop.
					// nowLoopValue only advances when the rest ends.
					if (((sportData.getMinute()*60+sportData.getSecond())-hightTimeArr[nowLoopValue])>=hightTimeValue) {
						intermittent_Power = false;
						phaseCount++;
						phaseProgress=0;

					}
				}else{
					// Rest uses the same scheme as the sprint: progress, countdown against
					// lowTimeArr, a spoken cue 5 s before the end, and a switch once the full rest
					// time has passed.
					phaseProgress+=((double)60/(double)lowTimeValue)/3;
					viewD.invalidate();
					sprintRl.setBackgroundColor(Color.parseColor("#727172"));
					bufferRl.setBackgroundColor(Color.parseColor("#5BB531"));
					bufferTv.setText(getResources().getString(
							R.string.interval_Rest));

					timingTv.setTextColor(Color.parseColor("#5BB531"));
					timingTv.setText(String.format(
							"%02d", (int)(lowvalues-((sportData.getMinute()*60+sportData.getSecond())-lowTimeArr[nowLoopValue]))));

					// On the final rest only the slogan changes. No next-sprint cue is spoken
					// because no sprint follows.
					if(nowLoopValue==lowTimeArr.length-1){
						if (((sportData.getMinute()*60+sportData.getSecond())-lowTimeArr[nowLoopValue])>=(lowTimeValue-5)) {
							sloganTv.setText(getResources().getString(
									R.string.interval_Work_slogan_re));
						} else {
							sloganTv.setText(getResources().getString(
									R.string.interval_Rest_slogan));
						}
					}else{
						if(ttsLowTime!=(sportData.getMinute()*60+sportData.getSecond())-lowTimeArr[nowLoopValue]){
							ttsLowTime=(sportData.getMinute()*60+sportData.getSecond())-lowTimeArr[nowLoopValue];
							if((sportData.getMinute()*60+sportData.getSecond())-lowTimeArr[nowLoopValue]==(lowTimeValue-5)){
								if( Build.VERSION.SDK_INT>=21){
									String mCallbackId = hashCode()+"";
									tts.speak(
											getResources().getString(R.string.interval_Work_slogan_re),
											TextToSpeech.QUEUE_FLUSH, null,
											mCallbackId);
								}else{
									tts.speak(
											getResources().getString(R.string.interval_Work_slogan_re),
											TextToSpeech.QUEUE_FLUSH, null);
								}
								Log.e("123","3連音");
							}

						}

						if (((sportData.getMinute()*60+sportData.getSecond())-lowTimeArr[nowLoopValue])>=(lowTimeValue-5)) {
							sloganTv.setText(getResources().getString(
									R.string.interval_Work_slogan_re));
						} else {
							sloganTv.setText(getResources().getString(
									R.string.interval_Rest_slogan));
						}
					}
					// When the rest ends, the loop advances and the next sprint starts.
					if (((sportData.getMinute()*60+sportData.getSecond())-lowTimeArr[nowLoopValue])>=lowTimeValue) {
						intermittent_Power=true;
						nowLoopValue++;
						phaseCount++;
						phaseProgress=0;
					}
				}

			}
		}
		// Shows the loop as 1-based, for example "2/3" while the second loop runs.
		loopTv.setText(getResources().getString(
				R.string.interval_total_cycles)+(nowLoopValue+1)+"/"+mLoop);

		this.TimeNumber.setText(String.format("%02d:%02d",
				sportData.getMinute(), sportData.getSecond()));

		// The change helpers turn the formatted metric values into the unit chosen by view_km or
		// view_cal.
		String changkm = change.changempUnit(settings.getInt("view_km", 0), String.format("%.2f", sportData.getDistance()));
		this.DistanceNumber.setText(changkm);

		String changcal = change.changempUnit2(settings.getInt("view_cal", 0), String.valueOf(sportData.getCalories()));
		this.CaloriesNumber.setText(changcal);

		String changespeedUnit = change.changespeedUnit(settings.getInt("view_km", 0), String.format("%.02f", sportData.getSpeed()));
		this.SpeedNumber.setText(changespeedUnit);
		this.RPMNumber.setText(String.format("%d", sportData.getSpeedRpm()));

		// The strap value wins when it is non-zero; otherwise the console pulse is shown.
		// Statistics below use the same fallback.
		if (settings.getBoolean("isHRCBt", false)) {

			float f2 = Float.parseFloat(btHrcValue);
            int ipulse=(int) f2;
            if(ipulse==0) ipulse=sportData.getPulse();
			HeartRateNumber.setText(ipulse+"");
		}else{
			this.HeartRateNumber.setText(String.format("%d",
					sportData.getPulse()));
		}
		// Watts come from the static ADSportData.Watt rather than the packet. Values of 3 W or
		// less are left out of the average and the peak.
		this.WattNumber.setText(String.format("%.0f", ADSportData.Watt));
		if (ADSportData.Watt > 3) {
			countWATT++;
			sumWATT = sumWATT + ADSportData.Watt;
			double dg = sumWATT / countWATT;
			avgWATT = (int) dg;

			if (ADSportData.Watt > maxWatt) {
				maxWatt = (int) ADSportData.Watt;
			}
		}
		if (sportData.getSpeed() > 0) {
			countSpeedNumber++;
			sumSpeedNumber = sumSpeedNumber + sportData.getSpeed();
			double dg = sumSpeedNumber / countSpeedNumber;
			// Truncates to two decimals: 12.348 becomes 1234, then 12.34. The maximum speed is
			// truncated the same way.
			avgSpeedNumber = (int) (dg * 100) / 100.00;
			if (sportData.getSpeed() > maxSpeed) {
				maxSpeed = (int) (sportData.getSpeed() * 100) / 100.00;
			}
		}

		if (settings.getBoolean("isHRCBt", false)) {
			float f2 = Float.parseFloat(btHrcValue);
			int ipulse=(int) f2;
			if(ipulse==0) ipulse=sportData.getPulse();
			if (ipulse > 0) {
				countPulse++;
				sumPulse = sumPulse + ipulse;
				double dg = sumPulse / countPulse;
				avgPulse = (int) dg;
				if (ipulse > maxPulse) {
					maxPulse = ipulse;
				}
			}

		}else{
			if (sportData.getPulse() > 0) {
				countPulse++;
				sumPulse = sumPulse + sportData.getPulse();
				double dg = sumPulse / countPulse;
				avgPulse = (int) dg;
				if (sportData.getPulse() > maxPulse) {
					maxPulse = sportData.getPulse();
				}
			}
		}

		// Only non-zero cadence counts, so time spent stopped does not pull the average down.
		if (sportData.getSpeedRpm() > 0) {
			countRpm++;
			sumRpm = sumRpm + sportData.getSpeedRpm();
			double dg = sumRpm / countRpm;
			avgRpm =  (int) dg;
			if (sportData.getSpeedRpm() > maxRpm) {
				maxRpm = sportData.getSpeedRpm();
			}
		}
	}

	@Override
	public void onAIRBIKEHeartRateModeEnableChange(boolean isHeartRateModeEnable) {
		updateHeartRateIcon();
	}

	/**
	 * Packs the already formatted summary strings under the keys the result activity reads, starts
	 * it and finishes this screen. The end time is clock-only, so the range reads as start date
	 * and time, then "~", then the end time.
	 */
	void exittonext(String TimeNumber, String DistanceNumber,
					String CaloriesNumber, String avgSpeedNumber, String avgPulse,
					String avgWATT, String maxSpeed, String maxPulse, String maxRpm,
					String avgRpm, String maxWatt) {
		SimpleDateFormat dateformat2 = new SimpleDateFormat("aaHH:mm");
		this.endTime = dateformat2.format(new Date());
		Intent mIntentADWorkoutSummary = new Intent(Activity_IntermittentMode_AIRBIKE.this, Activity_sportresult_airbike.class);

		Bundle mBundle = new Bundle();
		mBundle.putString("mapType", "0");
		mBundle.putString("TopDefauut", "0");
		mBundle.putString("TimeTimeRange", this.startTime + "~" + this.endTime);
		mBundle.putString("startTime", this.startTime2);
		mBundle.putString("TimeNumber", TimeNumber);

		mBundle.putString("DistanceNumber", DistanceNumber);
		mBundle.putString("CaloriesNumber", CaloriesNumber);
		mBundle.putString("avgSpeedNumber", avgSpeedNumber);

		mBundle.putString("avgPulse", avgPulse);
		mBundle.putString("avgWATT", avgWATT);
		mBundle.putString("maxSpeed", maxSpeed);
		mBundle.putString("maxPulse", maxPulse);
		mBundle.putString("maxRpm", maxRpm);
		mBundle.putString("avgRpm", avgRpm);
		mBundle.putString("maxWatt", maxWatt);
		mIntentADWorkoutSummary.putExtras(mBundle);

		Activity_IntermittentMode_AIRBIKE.this.startActivity(mIntentADWorkoutSummary);
		Activity_IntermittentMode_AIRBIKE.this.finish();
		System.gc();
	}

	/**
	 * Shows the animated warning only if none is open. Every call restarts a 3 s timer, so the
	 * dialog closes 3 s after the last error.
	 */
	private void showSafeKeyErrorDialog() {

		if(mSafeKeyDialog == null) {

			bExceptions = true;
			System.gc();

			mSafeKeyDialog = new Dialog(Activity_IntermittentMode_AIRBIKE.this);
			mSafeKeyDialog.setContentView(R.layout.layout_hr_warning_dialog);
			ImageView anime_view = (ImageView) mSafeKeyDialog.findViewById(R.id.imageViewincline);
			mSafeKeyDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			mSafeKeyDialog.getWindow().setGravity(Gravity.CENTER);
			mSafeKeyDialog.show();
			// The image view's background must be an AnimationDrawable for this cast and the frame
			// animation to work.
			AnimationDrawable frameAnimation =(AnimationDrawable)anime_view.getBackground();
			frameAnimation.start();
		}

		if( mSafeKeyTimer != null )
			mSafeKeyTimer.cancel();

		mSafeKeyTimer = new Timer();
		mSafeKeyTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (mSafeKeyDialog != null) {
					mSafeKeyDialog.dismiss();
					mSafeKeyDialog = null;
				}
			}
		}, 3000);

	}

	/**
	 * Stops the immersive loop while the screen is not visible.
	 */
	@Override
	protected void onStop() {
		mHandler.removeCallbacks(runnable);

		super.onStop();


	}

	/**
	 * Draws the plan as a zigzag: sprints along the top edge and rests along the bottom, joined by
	 * vertical lines. Segment widths follow the sprint/rest ratio.
	 */
	class DrawView extends View {
		Canvas canvas;
		public DrawView(Context context) {
			super(context);
		}
		// blue outline of all sprint/rest phases, then orange progress up to the current phase
		@Override
		protected void onDraw(Canvas paramCanvas) {
			super.onDraw(paramCanvas);
			this.canvas=paramCanvas;
			paramCanvas.drawColor(Color.BLACK);

			Paint paint= new Paint();
			paint.setColor(Color.parseColor("#167dbf"));
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(8);
			paint.setAntiAlias(true);

			// Signed share of the difference between sprint and rest. Equal times give 0 and equal
			// segment widths.
			double totalA=(hightvalues-lowvalues)==0 ? 0 : (hightvalues-lowvalues)/(hightvalues+lowvalues);
			// Example: width 605 and 3 loops give a segment of 600/6 = 100. With 30/60, the share
			// is −30/90, so the offset is −33: sprint bars are 100−33 = 67 wide and rest bars
			// 100+33 = 133, roughly 1:2.
			double totalB=((mImageView.getWidth() - 5) / cyclecount) * totalA;
			startOffset=(int)totalB;

			// Rest segments, even i, along the bottom edge. The end is pulled back by the offset,
			// so each one is segment − offset wide.
			for(int i=2; i<=cyclecount;i=i+2){

				paramCanvas.drawLine(5+startOffset+((mImageView.getWidth() - 5) / cyclecount)*(i-1),paramCanvas.getHeight()-10
						,5+startOffset+((mImageView.getWidth() - 5) / cyclecount)*i-startOffset, paramCanvas.getHeight()-10,paint);
			}

			// Sprint segments, odd i, along the top edge. The start is pulled back by the offset,
			// so each one is segment + offset wide.
			for(int i=1; i<=cyclecount;i=i+2){
				paramCanvas.drawLine(5+startOffset+((mImageView.getWidth() - 5) / cyclecount)*(i-1)-startOffset, 10,5+startOffset+((mImageView.getWidth() - 5) / cyclecount)*i, 10,paint);
			}

			// Vertical joins at each boundary: even boundaries sit at 5 + segment×i, odd ones at 5
			// + offset + segment×i. This matches the ends of the horizontal bars.
			for(int i=0; i<cyclecount;i++){
				if(i % 2 == 0){
					paramCanvas.drawLine(5+startOffset+((mImageView.getWidth() - 5) / cyclecount)*i-startOffset, 10,5+startOffset+((mImageView.getWidth() - 5) / cyclecount)*i-startOffset, paramCanvas.getHeight()-10,paint);
				}else{
					paramCanvas.drawLine(5+startOffset+((mImageView.getWidth() - 5) / cyclecount)*i, 10,5+startOffset+((mImageView.getWidth() - 5) / cyclecount)*i, paramCanvas.getHeight()-10,paint);
				}
			}
			paint.setColor(Color.parseColor("#e99630"));
			// Finished sprints are painted in full. The current one, i == phaseCount, is painted
			// to phaseProgress/60 of its width, rounded by adding 0.5.
			for(int i=1; i <=phaseCount;i=i+2){

				if(i>phaseCount-1){
					int one=5+startOffset+((mImageView.getWidth() - 5) / cyclecount)*(i-1)-startOffset;
					int two=5+startOffset+((mImageView.getWidth() - 5) / cyclecount)*i;
					double three=(two-one);

					three=((three*phaseProgress)/60)+0.5;
					paramCanvas.drawLine(5+startOffset+((mImageView.getWidth() - 5) / cyclecount)*(i-1)-startOffset, 10,5+startOffset+((mImageView.getWidth() - 5) / cyclecount)*(i-1)-startOffset+(int)three, 10,paint);
				}else{
					paramCanvas.drawLine(5+startOffset+((mImageView.getWidth() - 5) / cyclecount)*(i-1)-startOffset, 10,5+startOffset+((mImageView.getWidth() - 5) / cyclecount)*i, 10,paint);
				}
			}
			// The same for rests along the bottom edge. Here the 0.5 is added before scaling.
			for(int i=2; i <=phaseCount;i=i+2){

				if(i>phaseCount-1){
					int one=5+startOffset+((mImageView.getWidth() - 5) / cyclecount)*(i-1);
					int two=5+startOffset+((mImageView.getWidth() - 5) / cyclecount)*i-startOffset;
					double three=(two-one)+0.5;
					three=(three*phaseProgress)/60;
					paramCanvas.drawLine(5+startOffset+((mImageView.getWidth() - 5) / cyclecount)*(i-1), paramCanvas.getHeight()-10,5+startOffset+((mImageView.getWidth() - 5) / cyclecount)*(i-1)+(int)three, paramCanvas.getHeight()-10,paint);
				}else{
					paramCanvas.drawLine(5+startOffset+((mImageView.getWidth() - 5) / cyclecount)*(i-1), paramCanvas.getHeight()-10,5+startOffset+((mImageView.getWidth() - 5) / cyclecount)*i-startOffset, paramCanvas.getHeight()-10,paint);
			}
			}

			// Orange joins up to the current phase, so finished turns show in the progress colour.
			for(int i=0; i<phaseCount;i++){
				if(i % 2 == 0){
					paramCanvas.drawLine(5+startOffset+((mImageView.getWidth() - 5) / cyclecount)*i-startOffset, 10,5+startOffset+((mImageView.getWidth() - 5) / cyclecount)*i-startOffset, paramCanvas.getHeight()-10,paint);
				}else{
					paramCanvas.drawLine(5+startOffset+((mImageView.getWidth() - 5) / cyclecount)*i, 10,5+startOffset+((mImageView.getWidth() - 5) / cyclecount)*i, paramCanvas.getHeight()-10,paint);
				}
			}
		}
	}

	private void updateConnectionState(int resourceId) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	/**
	 * A reading from the heart-rate service UUID becomes the strap pulse; any other UUID resets it
	 * to "0". Null data leaves the last value unchanged.
	 */
	private void displayData(String uuid,String data) {

		if (data != null) {
			if (uuid.equals(BleHeartRateSensor.getServiceUUIDString())) {
				btHrcValue = data;
			}else{
				btHrcValue = "0";
			}
		}
	}

	/**
	 * Drops any existing subscription first. If no sensor is known for the service, the
	 * characteristic is read once; otherwise notifications are enabled, and the new sensor is
	 * remembered if it changed. It returns false only when no services have been discovered yet.
	 */
	private boolean enableHeartRateSensor() {
		boolean isEnable = false;
		if (gattServiceAdapter != null) {
			BluetoothGattCharacteristic characteristic = gattServiceAdapter
					.getHeartRateCharacteristic();
			BleSensor<?> sensor = BleSensors.getSensor(characteristic.getService()
					.getUuid().toString());
			// Disable current subscribe characteristic
			if (heartRateSensor != null) {
				bleService.enableSensor(heartRateSensor, false);
			}
			if (sensor == null) {
				bleService.readCharacteristic(characteristic);
				isEnable = true;
			} else if (sensor == heartRateSensor) {
				bleService.enableSensor(heartRateSensor, true);
				isEnable = true;
			} else {
				heartRateSensor = sensor;
				bleService.enableSensor(sensor, true);
				isEnable = true;
			}
		}
		return isEnable;
	}

	/**
	 * Rebuilds the service adapter from each discovery; enableHeartRateSensor reads the heart-rate
	 * characteristic from it.
	 */
	private void displayGattServices(final List<BluetoothGattService> gattServices) {
		if (gattServices == null)
			return;
		gattServiceAdapter = new BleServicesAdapter(this, gattServices);
	}

	Handler reHandler;
	/**
	 * Retries the strap connection every 3 s until the GATT receiver reports connected. It clears
	 * the sensor so that the next service discovery subscribes again.
	 */
	final Runnable reRunnable = new Runnable() {
		@Override
		public void run() {
			if (isConnected) {
				reHandler.removeCallbacks(reRunnable);
			} else {
				reHandler.removeCallbacks(reRunnable);
				heartRateSensor = null;
				if (bleService != null) {
					bleService.connect(deviceAddress);
				}
				reHandler.postDelayed(reRunnable, 3000);
			}
		}
	};

	/**
	 * These four actions are all the actions gattUpdateReceiver reacts to; it is registered in
	 * onResume and unregistered in onPause.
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
	 * If initialization fails, the whole activity finishes. Otherwise it connects to the address
	 * that onResume reads from "DEVICEADDRESS".
	 */
	private final ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName componentName,
				IBinder service) {
			bleService = ((BleService.LocalBinder) service).getService();
			if (!bleService.initialize()) {
				Log.e("123a", "Unable to initialize Bluetooth");
				finish();
				return;
			}
			// Automatically connects to the device upon successful start-up
			// initialization.
			bleService.connect(deviceAddress);
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			bleService = null;
		}
	};
	
	/**
	 * Connection broadcasts update isConnected, which stops reRunnable. Service discovery builds
	 * the adapter and then subscribes, in that order, because enableHeartRateSensor needs the
	 * adapter. Data broadcasts set the strap pulse.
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
}
