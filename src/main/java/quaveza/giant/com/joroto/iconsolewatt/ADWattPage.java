/*
 * Runs a constant-power (watt) workout screen that drives an exercise console through ADFunction
 * and shows its live readings. onCreate reads the target minutes and watts from the launching
 * intent, puts the console into watt mode and wires the start, pause and stop controls. Starting
 * creates a 500 ms Timer whose RefreshUI task runs UpdateUI on the UI thread; UpdateUI copies
 * ADSportData into the views, accumulates totals, averages and maxima, and raises power warnings.
 * The stop controls, a console timeout, the countdown reaching one second and the disconnect
 * dialog all end through saveData, which runs once and hands a summary to Activity_sportresult.
 * When the isHRCBt preference is set, a Bluetooth heart-rate strap bound through BleService
 * supplies a pulse that overrides the console's, and a side panel offers video, audio and an
 * embedded browser with server-stored favourites.
 */
package quaveza.giant.com.joroto.iconsolewatt;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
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
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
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
import android.widget.SeekBar.OnSeekBarChangeListener;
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
import quaveza.giant.com.joroto.R;
import quaveza.giant.com.joroto.change;
import quaveza.giant.com.joroto.quickstart.CircleProgressView;

import com.cynovia.cyapi.ADBluetoothService;
import com.cynovia.cyapi.ADFunction;
import com.cynovia.cyapi.ADSportData;
import com.issc.Bluebit;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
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

public class ADWattPage extends Activity implements SensorEventListener , OnCompletionListener, OnErrorListener, OnPreparedListener {
    
	private static final boolean D = true;
	private static final String TAG = "ADWattPage";

	/**
	 * Drives UpdateUI; null means no session timer exists. Both start handlers create it only when
	 * it is null, so pressing start again after a pause does not stack a second timer, and
	 * saveData and onDestroy cancel it and set it back to null.
	 */
	private Timer mRefreshUI = null;

	private String mStringTargetWatt = "";
	
	private TextView mImageViewDistanceUnit = null;
	private TextView mImageViewSpeedUnit = null;
	
	private Dialog mTargetWattDialog;

	/**
	 * Non-null while a watt warning is open; UpdateUI creates a new warning only when this is
	 * null, so at most one is on screen.
	 */
	private Dialog mWattWarningDialog = null;

	/**
	 * mStart is set by the start image and mPause by the pause image; UpdateUI clears each once
	 * the console reports the matching state and only then re-enables the buttons.
	 */
	private boolean mStart = false;
	private boolean mPause = false;

	private CircleProgressView mCircleBar;

	
	/**
	 * True after start and false after pause or stop; UpdateUI adds samples to the averages and
	 * maxima only while it is true, so paused time does not dilute them.
	 */
	boolean Loadflaf = true;
	

	ImageView StartButton,pause,stop;
	TextView textView455 , textView446,textView447;
	TextView textViewNew5, textViewNew9, textViewNew12, textViewNew15, textViewNew18, textViewNew21;

	View targetLL;

	/**
	 * Wall-clock milliseconds: mStartTime is taken when the first timer is created and mEndTime
	 * when saveData runs.
	 */
	private long mStartTime, mEndTime;

	/**
	 * mTargetTime is the session length in minutes from the intent, where 0 selects an open-ended
	 * session that counts up; mWattTarget is the power target the warnings compare against and the
	 * target dialog can change.
	 */
	int mTargetTime, mWattTarget, mWattTargetChange;
	int mTimeMinute, mTimeSecond, mCalories;
	double mDistance;

	ADFunction mADFunction;
	ADBluetoothService mADBluetoothService;

	TextView mTextViewLoad;

	SharedPreferences settings;
	private SensorManager sensorManager;
	
	/**
	 * Registers for orientation readings only when the device lists such a sensor; onPause
	 * unregisters, so onResume calls this again each time the screen returns.
	 */
	protected void SetSensor() {
		List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ORIENTATION);
		if(sensors.size() > 0){
			sensorManager.registerListener( this, sensors.get(0), SensorManager.SENSOR_DELAY_NORMAL);
		}
		
	}	
	
	
	@Override
	protected void onPause() {
		super.onPause();
		// Undoes exactly what onResume registered: gattUpdateReceiver is only registered while
		// isHRCBt is true, so the same check guards the unregister.
		sensorManager.unregisterListener(this);
		if(settings.getBoolean("isHRCBt", false)){
			unregisterReceiver(gattUpdateReceiver);
		}
	}
	
	
	
	/**
	 * Follows the device tilt within its form factor: tablets use the first axis value to flip
	 * between the two landscape modes, phones the second axis to flip between portrait and reverse
	 * portrait. Readings between -1 and 1 leave the orientation as it is.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		float[] values = event.values;
		if (ADApplication.isTablet(this)) {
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
	protected void onResume() {
		super.onResume();
		SetSensor();
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// With a heart-rate strap enabled, each resume re-registers for GATT broadcasts and asks
		// an already bound BleService to reconnect to the saved strap address. On first launch
		// bleService is still null here, and the connection starts in onServiceConnected instead.
		if (settings.getBoolean("isHRCBt", false)) {
			registerReceiver(gattUpdateReceiver, makeGattUpdateIntentFilter());
			// 執行連線程序

            deviceAddress = settings.getString("DEVICEADDRESS", "");
			if (bleService != null) {
				boolean result = bleService.connect(deviceAddress);
				Log.d("123a", "Connect request result=" + result);
			}
		}
	}

	
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {	}
    
 	private BleService bleService;	
 	private BleSensor<?> heartRateSensor;    
 	private BleServicesAdapter gattServiceAdapter;  	
 	private boolean isConnected = false;
 	String btHrcValue = "0";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Large or bigger screens get the tablet layout locked to landscape and others the phone
        // layout locked to portrait; onSensorChanged then only picks between the two variants of
        // that orientation.
        if (isTabletDevice(this)) {
			setContentView(R.layout.activity_adwatt_page);				
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
		} else {
			setContentView(R.layout.phone_activity_adwatt_page);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}		
		
        if (Build.VERSION.SDK_INT >= 21) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().setStatusBarColor(Color.parseColor("#000000"));
		}
		
		settings = getSharedPreferences("Fit_HI_WAY", 0);

		
		//休眠模式
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
               
		// newInitHR must run before the target watt is written to textViewNew5 below, because it
		// is the call that looks that view up.
		newInitHR();
		// The launching intent is expected to carry Time_Minute and Watt; a missing key reads as
		// 0, which for Time_Minute selects the open-ended count-up mode.
		Bundle mBundle = this.getIntent().getExtras();
		mTargetTime = mBundle.getInt("Time_Minute");
		mWattTarget = mBundle.getInt("Watt");
		mWattTargetChange = mWattTarget;
		
		textViewNew5.setText("" + mWattTarget);
		
		mTextViewLoad = (TextView) findViewById(R.id.load_textView);
		
		StartButton = (ImageView) findViewById(R.id.imageView119);
		pause = (ImageView) findViewById(R.id.imageView120);
		stop = (ImageView) findViewById(R.id.imageView121);

		textView455 = (TextView) findViewById(R.id.textView455);
		textView446 = (TextView) findViewById(R.id.textView446);
		textView447 =  (TextView) findViewById(R.id.textView447);

		mImageViewDistanceUnit = (TextView) findViewById(R.id.imageView_distance_unit);
		mImageViewSpeedUnit = (TextView) findViewById(R.id.imageView_speed_unit);

		mADFunction = new ADFunction();
		// Reuses the Bluetooth service object held statically by ContentFragment, so this screen
		// talks to the console connection made there.
		mADBluetoothService = ContentFragment.mADBluetoothService;
		mADFunction.SetADFunction(mADBluetoothService);

		// Which system broadcasts are watched depends on the console link: Bluetooth link and
		// adapter state changes for a wireless console, or headset plug events plus a custom
		// timeout action for a wired one. mReceiver handles each.
		IntentFilter intent = new IntentFilter();

		if (!mADFunction.isComWire()) {
			intent.addAction("android.bluetooth.device.action.ACL_DISCONNECT_REQUESTED");
			intent.addAction("android.bluetooth.device.action.ACL_DISCONNECTED");
			intent.addAction("android.bluetooth.device.action.ACL_CONNECTED");
			intent.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		} else {
			intent.addAction("android.intent.action.HEADSET_PLUG");
			intent.addAction("__Comwire__Connection__Timeout__");
		}

		// The heart-rate service is bound only when enabled; serviceConnection then initializes
		// and connects it, and onDestroy unbinds under the same check.
		if (settings.getBoolean("isHRCBt", false)) {
			Intent gattServiceIntent = new Intent(this, BleService.class);
			bindService(gattServiceIntent, serviceConnection, BIND_AUTO_CREATE);
		}
		
		// Stays registered for the activity's whole life and is unregistered in onDestroy.
		registerReceiver(mReceiver, intent);
		mADFunction.SetDistanceType("KM");

		targetLL = findViewById(R.id.targetLL);
		targetLL.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TargetWattDialog(mWattTarget);		
			}
		});

		// view_km 0 shows metric distance and speed labels and any other value imperial ones;
		// view_cal likewise picks between two energy labels. The same settings choose the
		// conversions made through change in UpdateUI.
		if (settings.getInt("view_km", 0) == 0) {
			mImageViewDistanceUnit.setText(R.string.mapmode_execution_1r_txt8);
			mImageViewSpeedUnit.setText(R.string.mapmode_execution_1c_txt12);
		} else {
			mImageViewDistanceUnit.setText(R.string.distance_imperial_unit);
			mImageViewSpeedUnit.setText(R.string.speed_imperial_unit);
		}
		if (settings.getInt("view_cal", 0) == 0) {
			textView447.setText(getResources().getString(R.string.mapmode_execution_1c_txt11));
		} else {
			textView447.setText(getResources().getString(R.string.systemset_txt18));
		}
		
		// Before a session only the start control is usable.
		StartButton.setEnabled(true);
		stop.setEnabled(false);
		pause.setEnabled(false);
		
		// 控制器負載值
		mTextViewLoad.setText("1");
		
		// The console is put into watt mode before anything starts; llStart repeats this when it
		// creates the first timer.
		mADFunction.WattMode(mTargetTime, mWattTarget);
		
		StartButton.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
			
				// The timer and mStartTime are set only on the first start; later starts after a
				// pause reuse the running timer.
				if(mRefreshUI == null){
					Date now = new Date();
					mStartTime = now.getTime();
					mRefreshUI = new Timer();
					mRefreshUI.schedule(new RefreshUI(), 0, 500);	// delay 0, period 500
				}
				
				mADFunction.Start();
				Loadflaf = true;
				mStart = true;

				// All three images stay disabled until UpdateUI sees the console running (status 0
				// with a non-zero time) and then enables pause and stop.
				pause.setEnabled(false);
			 	StartButton.setEnabled(false);
			 	stop.setEnabled(false);
			 	
			 	StartButton.setImageResource(R.drawable.startde);
				pause.setImageResource(R.drawable.ss11);
				stop.setImageResource(R.drawable.ss12);
				llStart.setEnabled(false);
				llPause.setEnabled(true);
				llStop.setEnabled(true);
				llStart.setBackgroundColor(Color.parseColor("#96000000"));
				llPause.setBackgroundColor(Color.TRANSPARENT);
				llStop.setBackgroundColor(Color.TRANSPARENT);
				
				// In open-ended mode past 99:59 the local one-second counter owns the clock, so it
				// is resumed on start and removed on pause.
				if(isTime99){
					time99Handler.post(runnableTime99);
	             }
				
			}
		});

		pause.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {

				// mPause lets UpdateUI re-enable start and stop once the console reports status 1.
				Loadflaf = false;
				mPause = true;
				mADFunction.Pause();
				
				StartButton.setEnabled(false);
				pause.setEnabled(false);
				stop.setEnabled(false);	
			
				StartButton.setImageResource(R.drawable.ss10);
				pause.setImageResource(R.drawable.pausede);
				stop.setImageResource(R.drawable.ss12);
				llStart.setEnabled(true);
				llPause.setEnabled(false);
				llStop.setEnabled(true);
				llStart.setBackgroundColor(Color.TRANSPARENT);
				llPause.setBackgroundColor(Color.parseColor("#96000000"));
				
				if(isTime99){
					time99Handler.removeCallbacks(runnableTime99);	
	            }
				
			}
		});

		stop.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Loadflaf = false;
				// Stops the console first; saveData then ends the session and opens the summary.
				mADFunction.Stop();
				saveData();
			}
		});
		
		// Assigned here rather than earlier because onResume, which calls SetSensor, always runs
		// after onCreate finishes.
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);	
  		mCircleBar = (CircleProgressView) findViewById(R.id.viewCP01);
  		mCircleBar.setProgress(0);
  		
  		// The stored progress and maximum for the circular bar are strings that may use a comma as
  		// decimal separator; replacing it makes "12,5" parse as 12.5, which the int cast truncates
  		// to 12.
  		fnUnit = settings.getString("fnUnit", "");
		mProgress = (int) Float.parseFloat(settings.getString("fnFinalValue_day", "0").replace(",","."));
		mMaxProgress = (int)Float.parseFloat(settings.getString("fnValue_day", "0").replace(",","."));	 
		
		// Integer percentage guarded against a zero maximum. For progress 45 and maximum 120,
		// 4500/120 is 37 by integer division (the round has nothing left to round), so the second
		// slogan is picked. Results of 100 or more are capped at 100; a negative result matches no
		// band and leaves slogan unchanged.
		if(mMaxProgress == 0){
			Progressint = 0;
		}else{
			Progressint = Math.round(mProgress*100/ mMaxProgress);	
		}
		if ((Progressint >= 0) && (Progressint < 20)) {
			slogan = getString(R.string.exercisesummary_slogan1);
		} else if ((Progressint >= 20) && (Progressint < 40)) {
			slogan = getString(R.string.exercisesummary_slogan2);
		} else if ((Progressint >= 40) && (Progressint < 60)) {
			slogan = getString(R.string.exercisesummary_slogan3);
		} else if ((Progressint >= 60) && (Progressint < 80)) {
			slogan = getString(R.string.exercisesummary_slogan4);
		} else if ((Progressint >= 80) && (Progressint < 100)) {
			slogan = getString(R.string.exercisesummary_slogan5);
		} else if (Progressint >= 100) {
			slogan = getString(R.string.exercisesummary_slogan6);
			Progressint = 100;
		}
		mCircleBar.setProgress(Progressint);
		
		///////////////////
		//function
		////////////////////	
			llGeneralMode1 = (LinearLayout) findViewById(R.id.llGeneralMode1);
			llGeneralMode2	= (LinearLayout) findViewById(R.id.llGeneralMode2);		
			llMediaMode1 = (LinearLayout) findViewById(R.id.llMediaMode1);		
			llMediaMode2 = (LinearLayout) findViewById(R.id.llMediaMode2);		
			llStart	= (LinearLayout) findViewById(R.id.llStart);
			llPause	= (LinearLayout) findViewById(R.id.llPause);
			llStop	= (LinearLayout) findViewById(R.id.llStop);		
			
			relirh04	= (RelativeLayout) findViewById(R.id.relirh04);
			relirh01	= (RelativeLayout) findViewById(R.id.relirh01);
			ibmode1 = (LinearLayout) findViewById(R.id.ibmode1);
	
			// Same start logic as the start image, but it also reissues WattMode when it creates
			// the first timer and enables pause and stop at once instead of waiting for UpdateUI.
			llStart.setOnClickListener(new OnClickListener() {	
				@Override
				public void onClick(View v) {
					if(mRefreshUI == null){
						
						Date now = new Date();
						mStartTime = now.getTime();
						
						mADFunction.WattMode(mTargetTime, mWattTarget);
						
						mRefreshUI = new Timer();
						mRefreshUI.schedule(new RefreshUI(), 0, 500);	// delay 0, period 500
					}

					Loadflaf = true;
					mADFunction.Start();
					
					pause.setEnabled(true);
				 	StartButton.setEnabled(false);
				 	stop.setEnabled(true);
				 	
				 	StartButton.setImageResource(R.drawable.startde);
					pause.setImageResource(R.drawable.ss11);
					stop.setImageResource(R.drawable.ss12);
					llStart.setEnabled(false);
					llPause.setEnabled(true);
					llStop.setEnabled(true);
					llStart.setBackgroundColor(Color.parseColor("#96000000"));
					llPause.setBackgroundColor(Color.TRANSPARENT);
					llStop.setBackgroundColor(Color.TRANSPARENT);
					
					if(isTime99){
						time99Handler.post(runnableTime99);
		             }
					
				}
			});
			
			
			// Pauses the console and leaves start and stop enabled right away, unlike the pause
			// image, which waits for UpdateUI.
			llPause.setOnClickListener(new OnClickListener() {	
				@Override
				public void onClick(View v) {
					Loadflaf = false;
					mADFunction.Pause();
					
					StartButton.setEnabled(true);
					pause.setEnabled(false);
					stop.setEnabled(true);			
				
					StartButton.setImageResource(R.drawable.ss10);
					pause.setImageResource(R.drawable.pausede);
					stop.setImageResource(R.drawable.ss12);
					llStart.setEnabled(true);
					llPause.setEnabled(false);
					llStop.setEnabled(true);
					llStart.setBackgroundColor(Color.TRANSPARENT);
					llPause.setBackgroundColor(Color.parseColor("#96000000"));
					
					if(isTime99){
						time99Handler.removeCallbacks(runnableTime99);	
		            }
				}
			});
			
			// Same ending as the stop image: stop the console, then save and leave.
			llStop.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View v) {
					Loadflaf = false;
					mADFunction.Stop();
					saveData();
				}
			});	
			
			
			//////////////////////////////////////////////
		///////////////////////////////////
		//影音
		//////////////////////
			mediaplay	= (TextView) findViewById(R.id.textView437);
			// downtsp only dims the view while pressed and lets the click through.
			mediaplay.setOnTouchListener(downtsp);
			mediaplay.setOnClickListener(new OnClickListener() {							
				@Override
				public void onClick(View v) {
					// Swaps the general readouts for the media panel; if the video tab was last
					// active (cgWeb 1), playback resumes through setsb.
					media.setVisibility(View.VISIBLE);
					
					llGeneralMode1.setVisibility(View.GONE);
					llGeneralMode2.setVisibility(View.GONE);
					llMediaMode1.setVisibility(View.VISIBLE);
					llMediaMode2.setVisibility(View.VISIBLE);
					
					if (cgWeb == 1) {
						playpause =1;
						handler.post(setsb);
						play.setImageResource(R.drawable.ic_pause_dark);
					}
				}
			});
			

			llMediaMode2.setOnTouchListener(downtsp);
			// Closes the media panel and its menus and restores the general readouts. Only a
			// chosen video (whichMedia 0) is paused; an audio file keeps playing while the panel
			// is hidden.
			llMediaMode2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					media.setVisibility(View.GONE);
					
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
			
			
			// Volume bar for the music stream, ranging from 0 to the stream's maximum and starting
			// at its current level.
			audiomanage = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			sb2 = (SeekBar) findViewById(R.id.seekBar6);
			maxVolume = audiomanage.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			sb2.setMax(maxVolume);
			currentVolume = audiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);		
			sb2.setProgress(currentVolume);
			sb2.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
				public void onStopTrackingTouch(SeekBar seekBar) { }
				public void onStartTrackingTouch(SeekBar seekBar) { }
				public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {				
					// Reads the level back after setting it and puts that on the bar, so the bar
					// shows what the system actually applied.
					audiomanage.setStreamVolume(AudioManager.STREAM_MUSIC,	progress, 0);
					currentVolume = audiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);
					
					sb2.setProgress(currentVolume);
				}
			});
			
			
			
			video = (VideoView)findViewById(R.id.videoView2);
			// Video position bar in milliseconds; updatesb sets its maximum to the duration and
			// its progress to the current position once a second.
			sb = (SeekBar) findViewById(R.id.seekBar7);
			sb.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
				
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					// After a drag the video seeks to the chosen point and resumes, unless the
					// thumb was dropped exactly at the end.
					video.seekTo(sb.getProgress());
					if (sb.getProgress() != video.getDuration()) {
						playpause =1;
						handler.post(setsb);
						play.setImageResource(R.drawable.ic_pause_dark);
					}
				}
				
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {}
				
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {			
				}
			});
			
			play = (ImageView) findViewById(R.id.imageView2);
			play.setOnTouchListener(downtsp);
			play.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// playpause 0 means not playing: a press starts playback and the position loop
					// through setsb. Otherwise it pauses and removes updatesb so the loop stops.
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
			textView301.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Hides the overlay menus, then lets the user pick a video or audio file
					// through the system content chooser. whichMedia records the type, and the
					// chosen file arrives in onActivityResult with request code 0.
					mediastate = true;
					menu_img.setVisibility(View.GONE);
					menu.setVisibility(View.GONE);
					menu1.setVisibility(View.GONE);
					
					final String [] lunch={getString(R.string.mediaPlayVideo),getString(R.string.mediaPlayMusic)}; 
				    AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(ADWattPage.this);
				    MyAlertDialog.setTitle(getString(R.string.mediaPlayCategory));
				    
			        DialogInterface.OnClickListener ListClick = new DialogInterface.OnClickListener(){
			        	@Override
			        	public void onClick(DialogInterface dialog, int which) {
			        		Intent intent= new Intent();
			        		if(which == 0){
			        			intent.setType("video/*");
			        			whichMedia = 0;
			        		}else if(which == 1){
			        			intent.setType("audio/*");
			        			whichMedia = 1;
			        		}
			        		
					        intent.setAction(Intent.ACTION_GET_CONTENT);
					        startActivityForResult(intent,0);
			            }
			        };
		        
				    // The neutral button has no action of its own; pressing it only closes the
				    // dialog.
				    DialogInterface.OnClickListener OkClick= new DialogInterface.OnClickListener(){
				    	@Override
				    	public void onClick(DialogInterface dialog,int which) {  
				     
				    	}
				    };
				    MyAlertDialog.setItems(lunch,ListClick);
				    MyAlertDialog.setNeutralButton(getString(R.string.mediaPlayCancel), OkClick);
				    MyAlertDialog.show();
				}
			});
			
			txt1 = (TextView)findViewById(R.id.txt1);
			media = (RelativeLayout)findViewById(R.id.media);
			menu_img = (RelativeLayout)findViewById(R.id.menu_img);
			menu = (LinearLayout)findViewById(R.id.menu);
			menu1 = (LinearLayout)findViewById(R.id.menu1);
	        menu2 = (LinearLayout)findViewById(R.id.play);
	        
	        vedio1 = (TextView)findViewById(R.id.textView300);
	        vedio2 = (TextView)findViewById(R.id.textView301);
	        vedio3 = (TextView)findViewById(R.id.textView302);
	        web1 = (TextView)findViewById(R.id.textView108);
	        web2 = (TextView)findViewById(R.id.textView109);
	        web3 = (TextView)findViewById(R.id.textView156);
	        web4 = (TextView)findViewById(R.id.textView203);
	        
	        webView2 = (WebView)findViewById(R.id.webView2);
	        videoView2 = (VideoView)findViewById(R.id.videoView2);
	        
	        // Spinner shown while a followed link loads and dismissed when the page finishes; it
	        // can be cancelled by the user.
	        progressBar = new ProgressDialog(this);
			progressBar.setCancelable(true);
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
			
			vedio1.setOnTouchListener(downtsp);
			vedio1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					playpause = 0;
					video.pause();
					handler.removeCallbacks(updatesb);
					play.setImageResource(R.drawable.ic_play_dark);
				}
			});

			// Keeps every followed link inside webView2 and shows the spinner until onPageFinished
			// hides it. A form resubmission is always resent without asking.
			webView2.setWebViewClient(new WebViewClient () {
			   
			   public boolean shouldOverrideUrlLoading(WebView view, String url)  
			   {  
				   //使用自己的WebView解析網址  
				   view.loadUrl(url);
				   progressBar.show();
				   return true;
			   }

			   public void onPageFinished(WebView view, String url) {
					 progressBar.dismiss(); 
				}

			   public void onFormResubmission(WebView view, Message dontResend,	Message resend) {
				    resend.sendToTarget();
				}
			});
			
			// Shows page JavaScript alerts as native dialogs. The dialog cannot be cancelled, so
			// the only way out is OK, which confirms the result and lets the page script continue.
			// onCreateWindow claims new-window requests without creating a window.
			webView2.setWebChromeClient(new WebChromeClient() {
			       /** JavaScript alert表示   */
			       @Override
			        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
			            new AlertDialog.Builder(ADWattPage.this)
			                .setTitle(getString(R.string.title_txt16))
			                .setMessage(message)
			                .setPositiveButton(android.R.string.ok,
			                        new AlertDialog.OnClickListener() {
			                            @Override
			                            public void onClick(DialogInterface dialog, int which) {
			                                result.confirm();
			                            }
			                        })
			                .setCancelable(false)
			                .create()
			                .show();
			            return true;
			        }

			        @Override
			         public void onCloseWindow(WebView window) {
			             super.onCloseWindow(window);
			         }

			         @Override
			         public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
			        	 return true;
			         }

			    });
			
			
			// Title bars for the two tabs: vedio3 shows the web title and web4 the video title.
			llViedoTitle = (LinearLayout)findViewById(R.id.llVideoTitle);
			llWebTitle = (LinearLayout)findViewById(R.id.llWebTitle);
			
			txt1.setOnTouchListener(downtsp);
			txt1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {	
					// mediastate true means the overlay menus are hidden. Showing them picks the
					// video menu when selectstate is true and the browser menu otherwise; any
					// other tap hides them again.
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
			vedio3.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Switches to the browser tab. It resumes the web view, loads the home page
					// string resource, hides the menus, shows the web title, sets cgWeb to 0 and
					// pauses the video.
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
			web1.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Goes back only when the browser has history; otherwise the tap does nothing.
					if (webView2.canGoBack()) {
						webView2.goBack();
					}
				}
			});
			
			// Views of the save-favourite panel: tv11 closes it, tv2 submits the name typed into
			// Edit.
			save = (LinearLayout)findViewById(R.id.save);
			tv11 = (TextView)findViewById(R.id.tv11);
			tv2 = (TextView)findViewById(R.id.tv2);
			Edit = (EditText)findViewById(R.id.Edit);
			
			web2.setOnTouchListener(downtsp);
			web2.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Opens the save-favourite panel and hides the overlay menus.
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
			tv2.setOnClickListener(new OnClickListener() {			
				@Override
				public void onClick(View v) {
					// The favourite is the current page address under the typed name. An empty
					// name is refused with a toast; otherwise MyAsyncTask posts it in the
					// background, and the panel is hidden here and shown again only if the request
					// fails.
					ur_name = Edit.getText().toString();
					ur_url = webView2.getUrl();
					if (ur_name.equals("")) {
						Toast.makeText(ADWattPage.this,
								getResources().getString(R.string.toast_txt12),
								Toast.LENGTH_LONG).show();
					} else {
						MyAsyncTask ayt = new MyAsyncTask();
						ayt.execute();
						save.setVisibility(View.GONE);
					}
				}
			});
			
			listView = (ListView)findViewById(R.id.list);
			favorite = (RelativeLayout)findViewById(R.id.favorite);
		
			web3.setOnTouchListener(downtsp);
			web3.setOnClickListener(new OnClickListener() {			
				@Override
				public void onClick(View v) {
					// Fetches the saved favourites in the background; MyAsyncTask2 fills and shows
					// the list when the reply arrives.
					ayt2 =new MyAsyncTask2();
					ayt2.execute();
					
					mediastate = true;
					menu_img.setVisibility(View.GONE);
					menu.setVisibility(View.GONE);
					menu1.setVisibility(View.GONE);
				}
			});
			
			
			web4.setOnTouchListener(downtsp);
			web4.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Switches back to the video tab. It pauses the web view, sets cgWeb to 1 and
					// resumes playback through setsb.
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
			
			et1 = (EditText)findViewById(R.id.et1);
			button23 = (Button)findViewById(R.id.button23);
			button23.setOnTouchListener(downtsp);
			button23.setOnClickListener(new OnClickListener() {			
				@Override
				public void onClick(View v) {
					// Loads the typed address, putting an http scheme in front when the text does
					// not already start with "http"; empty input is ignored.
					if (!et1.getText().toString().equals("")) {
						if (et1.getText().toString().startsWith("http")) {
							url = et1.getText().toString();
						} else {
							url = "http://" + et1.getText().toString();
						}		
						webView2.loadUrl(url);
					}
				}
			});
	
		
		///////////////
		
			SimpleDateFormat dateformat2 = new SimpleDateFormat("yyyy-MM-dd aaHH:mm");
			// startTime is the local start time with an am/pm marker and later joins endTime in
			// the summary's time range. startTime2 is the same moment formatted in GMT and passed
			// separately.
			startTime = dateformat2.format(new Date());
			SimpleDateFormat dateformat3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			dateformat3.setTimeZone(TimeZone.getTimeZone("GMT"));
			startTime2 = dateformat3.format(new Date());
		/////////////////////////
    }
    
    
    /**
     * The seek bar runs 0 to 320 and maps to 30 to 350 W (progress = watt - 30): 100 W opens at
     * progress 70, and dragging to 120 shows 150. The value reaches mWattTarget and the readout
     * only when a drag ends. The dismiss listener clears mTargetWattDialog, and UpdateUI shows no
     * warning while this dialog is open.
     */
    private void TargetWattDialog(int TargetWatt) {
		mTargetWattDialog = new Dialog(this, R.style.DialogStyle);
		mTargetWattDialog.setContentView(R.layout.custom_seekbar);
		
		mTargetWattDialog.show();

		mTargetWattDialog.getWindow().setGravity(Gravity.CENTER);
		
		final TextView textView11 = (TextView) mTargetWattDialog.findViewById(R.id.textView11);
		
		SeekBar mSeekBar = (SeekBar) mTargetWattDialog.findViewById(R.id.seekBar);
		mSeekBar.setMax(320);
		mSeekBar.setProgress(TargetWatt - 30);
		textView11.setText("" + TargetWatt);
		
		mSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			// Last value shown during the current drag; onStopTrackingTouch copies it into
			// mWattTarget.
			int minNum = 0;

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				mWattTarget = minNum;
				textViewNew5.setText("" + mWattTarget);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				minNum = 30 + progress ;
				textView11.setText("" + minNum);
			}
		});
		
		mTargetWattDialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				mTargetWattDialog = null;
			}
		});
	}
    
    
	/**
	 * Makes saveData one-shot for this activity, since several end conditions can fire on the same
	 * or later timer ticks.
	 */
	boolean bDataSaved = false;
	/**
	 * Set once an open-ended session passes 99:59 and runnableTime99 takes over the clock.
	 */
	boolean isTime99;	
	
	/**
	 * Ends the session: stops the local second counter, cancels the refresh timer, formats the
	 * totals and passes them to exittonext.
	 */
	private void saveData() {

		// cancel time99 counter
		if(isTime99){
			time99Handler.removeCallbacks(runnableTime99);
		}
		
		// Only the first call gets past this check. Later calls, for example from the second end
		// check in the same UpdateUI tick or a second stop press, return here, so the summary
		// activity is started once.
		synchronized (getClass()) {
			if (bDataSaved) {
				return;
			}

			bDataSaved = true;
		}
					
		Date now = new Date();
		mEndTime = now.getTime();
		
		if(mRefreshUI != null) mRefreshUI.cancel();
		mRefreshUI = null;
		
		// Open-ended sessions report the counted clock with three minute digits, e.g. 6005 seconds
		// as "100:05".
		if(isTime99){
			exittonext(String.format("%03d:%02d",mTimeMinute, mTimeSecond),String.format("%.2f", mDistance), "" + caloriessum, String.format("%.2f", avgSpeedNumber), ""+avgPulse, ""+avgWATT, String.format("%.2f", maxSpeed), ""+maxPulse, ""+maxRpm, ""+avgRpm, ""+maxWatt, ""+maxLevel, ""+avgLevel);
		}else{
			// Timed sessions turn the remaining time into elapsed time. For a 30-minute target
			// with 10:31 left: minutes = |1800 - (600 + 30)| / 60 = 19, seconds = |1800 - 30| % 60
			// = 30, giving "19:30".
			exittonext(String.format("%02d:%02d",Math.abs(mTargetTime*60-(mTimeMinute*60+(mTimeSecond-1)))/60, Math.abs(mTargetTime*60 - (mTimeSecond-1)) % 60),String.format("%.2f", mDistance), "" + caloriessum, String.format("%.2f", avgSpeedNumber), ""+avgPulse, ""+avgWATT, String.format("%.2f", maxSpeed), ""+maxPulse, ""+maxRpm, ""+avgRpm, ""+maxWatt, ""+maxLevel, ""+avgLevel);
		}
		
	}
	
	/**
	 * Packs the formatted results under fixed keys into a Bundle for Activity_sportresult, starts
	 * that activity and finishes this one, so the summary replaces the workout screen.
	 */
	void exittonext( String TimeNumber,String DistanceNumber , String CaloriesNumber , String avgSpeedNumber, String avgPulse, String avgWATT, String maxSpeed, String maxPulse, String maxRpm, String avgRpm, String maxWatt, String maxLevel, String avgLevel ){
		 
		webView2.loadUrl("http://yahoo.com"); 
		webView2.stopLoading();
		// Keeps a reference for the reflective onPause call below after the field is cleared.
		WebView pausedWebView = webView2;
		
		webView2 = null;
		


		// End time uses the same am/pm and hour-minute pattern as the time part of startTime.
		SimpleDateFormat dateformat2 = new SimpleDateFormat("aaHH:mm");
		endTime = dateformat2.format(new Date());
		 
		try {
			// Calls WebView.onPause by reflection; any exception is written to the log file
			// through Bluebit so the exit still goes on.
			Class.forName("android.webkit.WebView").getMethod("onPause").invoke(pausedWebView, (Object[]) null);
        } catch (Exception e) {
        	Bluebit.writeToFile(e.toString(),null);
        }
        
		Intent mIntentADWorkoutSummary = new Intent(this, Activity_sportresult.class);
		
		Bundle mBundle = new Bundle();
		
		mBundle.putString("mapType", "0");
		mBundle.putString("TopDefauut", "0");
		
		// Joins the local start and end strings with "~".
		mBundle.putString("TimeTimeRange", startTime + "~" + endTime);
		mBundle.putString("startTime", startTime2);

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
		mBundle.putString("maxLevel", maxLevel);
		
		mBundle.putString("avgLevel", avgLevel);
		
		
		mIntentADWorkoutSummary.putExtras(mBundle);
		startActivity(mIntentADWorkoutSummary);				
		
		finish();
		 
		System.gc();

	}
	
	
	int count = 0;
	
	boolean bEverStarted = false;
	
	
    
    /**
     * siic is the last calorie reading seen from the console and caloriessum the session total
     * built from its increases.
     */
    int siic = 0;
    int caloriessum = 0;
       
    int maxPulse = 0;
    int maxRpm = 0;
    int maxWatt = 0;
    int avgWATT = 0;
    
    double avgSpeedNumber = 0 ;
    
    int avgPulse = 0;
    int maxLevel = 0;
    int avgRpm;
    int avgLevel;
    
    int Progressint;
    String fnUnit;
    int mProgress , mMaxProgress;
    String slogan;
    
    
	
	/**
	 * Runs every 500 ms on the UI thread through RefreshUI. It ends the session on a console
	 * timeout, updates button states and readouts, advances the daily progress bar, records
	 * statistics, checks for the countdown end and decides on power warnings.
	 */
	private void UpdateUI() {	
		
		// On a console timeout the final time, calories and distance are copied before saveData
		// ends the session.
		if (ADSportData.Warning != null && ADSportData.Warning.equals("TimeOut")) {
			System.out.println("ADSportData.Warning");
			// WattMode TimeOut
			mTimeMinute = ADSportData.TimeMinute;
			mTimeSecond = ADSportData.TimeSecond;
			mCalories = ADSportData.Calories;
			mDistance = ADSportData.Distance;
			saveData();
		}
		
		if (mADFunction.getSportStatus() == 2) {
			count++;

			if (count >= 12) {
			}
		}

		// While the console reports status 2, nothing below runs: readouts, statistics and
		// warnings all keep their last values.
		if (mADFunction.getSportStatus() != 2) {
			// Confirms a start only once the console runs with a non-zero clock, then enables
			// pause and stop.
			if (mStart && mADFunction.getSportStatus() == 0 && ADSportData.TimeMinute + ADSportData.TimeSecond > 0) {
				mStart = false;
				StartButton.setEnabled(false);
				pause.setEnabled(true);
				stop.setEnabled(true);
			}

			// Confirms a pause only once the console reports status 1, then enables start and
			// stop.
			if (mPause && mADFunction.getSportStatus() == 1) {

				mPause = false;
				StartButton.setEnabled(true);
				pause.setEnabled(false);
				stop.setEnabled(true);
			}
			
			// Distance as one-decimal text, converted for the view_km setting.
			String changkm = change.changempUnit(settings.getInt("view_km", 0),	String.format("%.1f", ADSportData.Distance));
			
			// the console counter may restart, so only the increase is added
			if(siic>ADSportData.Calories){
				siic = 0;
			}
			// Adds only the increase since the last reading: 50 then 53 adds 3. If the console
			// counter restarts and reports 2, siic was reset to 0 above, so 2 is added.
			caloriessum += (ADSportData.Calories-siic);
			siic = ADSportData.Calories;
			
			
			
			String changcal = change.changempUnit2(settings.getInt("view_cal", 0), String.valueOf(caloriessum));				
			String changespeedUnit = change.changespeedUnit(settings.getInt("view_km", 0), String.format("%.2f", ADSportData.Speed));			
			
			
			// Open-ended mode shows the console clock until it reaches 5999 seconds (99:59). From
			// then on runnableTime99, started only once thanks to isTime99, counts on by itself.
			if (mTargetTime == 0) {
				if(time99 == 5999){
					if(!isTime99){
						time99Handler =new Handler();
						time99Handler.post(runnableTime99);
						isTime99 = true;
					}
				}else if(time99 < 5999){					
					// Timed mode shows the console clock directly, which counts down towards the
					// end check below.
					textViewNew12.setText(String.format("%02d:%02d", ADSportData.TimeMinute, ADSportData.TimeSecond));
					mTimeMinute = ADSportData.TimeMinute;
					mTimeSecond = ADSportData.TimeSecond;
					
					// Tracks the console clock in seconds: 99 minutes 59 seconds gives 5999, which
					// triggers the handover on the next tick.
					time99 = mTimeMinute*60 + mTimeSecond;
				}
			} else {	
				textViewNew12.setText(String.format("%02d:%02d", ADSportData.TimeMinute, ADSportData.TimeSecond));
				mTimeMinute = ADSportData.TimeMinute;
				mTimeSecond = ADSportData.TimeSecond;
			}


			textViewNew9.setText("" + (int)ADSportData.Watt);
			textViewNew18.setText(changkm);

			// With a strap enabled its reading wins. A value of 0 (no data yet, disconnected, or
			// another service's data) falls back to the console's pulse.
			if (settings.getBoolean("isHRCBt", false)) {
				float ffff = Float.parseFloat(btHrcValue);
				int pulse = (int)ffff;
				
				
					if (pulse == 0) {
						pulse = ADSportData.Pulse;
					}
				
				textViewNew15.setText("" + pulse);
			} else {
				textViewNew15.setText("" + ADSportData.Pulse);
			}
			textViewNew21.setText(changespeedUnit);
			textView455.setText("" + ADSportData.Rpm);
			textView446.setText(changcal);
			
			// Latest console calories and distance, kept for the timeout path and the summary.
			mCalories = ADSportData.Calories;
			mDistance = ADSportData.Distance;
			
			///////負載/////
			
			mTextViewLoad.setText(String.valueOf(ADSportData.Load) );
			
			
			// The unit label of the goal decides which session value is added to the stored
			// progress: kilometres, minutes, calories, the converted energy text or the converted
			// distance in miles. Each unit is matched in either of its two spellings, and any
			// other label leaves mProgress as it was.
			if ((fnUnit.equals("公里"))|| (fnUnit.equals("km"))) {
				mProgress = (int)(Float.parseFloat(settings.getString("fnFinalValue_day", "0").replace(",", ".")) + Math.round(ADSportData.Distance));		
		
			}
			else if ((fnUnit.equals("分"))|| (fnUnit.equals("min"))) {		
				mProgress = (int)(Float.parseFloat(settings.getString("fnFinalValue_day", "0").replace(",", "."))+ Math.round(ADSportData.TimeMinute));		
		
			}
			else if ((fnUnit.equals("卡"))|| (fnUnit.equals("cal"))) {	
				mProgress =	(int)(Float.parseFloat(settings.getString("fnFinalValue_day", "0").replace(",", ".")) + Math.round(caloriessum));		
		
			}
			else if ((fnUnit.equals("焦耳"))|| (fnUnit.equals("Joule"))) {	
				mProgress =	(int)(Float.parseFloat(settings.getString("fnFinalValue_day", "0").replace(",", ".")) + Math.round(Integer.parseInt(changcal)));		
		
			}
			else if ((fnUnit.equals("英里"))|| (fnUnit.equals("mi"))) {				
					mProgress =	(int)(Float.parseFloat(settings.getString("fnFinalValue_day", "0").replace(",", ".")) + Math.round(Float.parseFloat(changkm.replace(",", "."))));		
			
			}
			
		
			// Same percentage and slogan bands as in onCreate, now including the session's
			// contribution.
			if(mMaxProgress == 0){
				Progressint = 0;
			}else{
				Progressint = Math.round(mProgress*100/ mMaxProgress);	
			}
			if ((Progressint >= 0) && (Progressint < 20)) {
				slogan = getString(R.string.exercisesummary_slogan1);
			} else if ((Progressint >= 20) && (Progressint < 40)) {
				slogan = getString(R.string.exercisesummary_slogan2);
			} else if ((Progressint >= 40) && (Progressint < 60)) {
				slogan = getString(R.string.exercisesummary_slogan3);
			} else if ((Progressint >= 60) && (Progressint < 80)) {
				slogan = getString(R.string.exercisesummary_slogan4);
			} else if ((Progressint >= 80) && (Progressint < 100)) {
				slogan = getString(R.string.exercisesummary_slogan5);
			} else if (Progressint >= 100) {
				slogan = getString(R.string.exercisesummary_slogan6);
				Progressint = 100;
			}
			mCircleBar.setProgress(Progressint);
			
			// *******************Record averages and maxima******************/
			if (Loadflaf) {

				// watt
				if (ADSportData.Watt > 3) {

					// Running mean over samples above 3 W only: samples of 100, 110 and 120 give
					// 330 / 3 = 110. Readings of 3 W or less count neither for the average nor the
					// maximum.
					countWATT = countWATT + 1;
					sumWATT = sumWATT + ADSportData.Watt;
					startWATT = sumWATT / countWATT;
					avgWATT = (int) startWATT;

					if (ADSportData.Watt > maxWatt) {
						maxWatt = (int) ADSportData.Watt;
					}
				}
				
				// speed
				if(ADSportData.Speed >0){
					// Only moving samples count. Average and maximum are truncated, not rounded,
					// to two decimals: 12.347 becomes 1234 / 100.0 = 12.34.
					countSpeedNumber = countSpeedNumber + 1;
					sumSpeedNumber = sumSpeedNumber + ADSportData.Speed;
					startSpeedNumber = sumSpeedNumber / countSpeedNumber;					

					avgSpeedNumber = ((int)(startSpeedNumber*100))/100.0;
	
					if (ADSportData.Speed > maxSpeed) {
						maxSpeed = ((int)(ADSportData.Speed*100))/100.0;
					}
				}

			
				// pulse
				if (settings.getBoolean("isHRCBt", false)) {
					// Uses the same source choice as the readout; a final pulse of 0 is left out
					// of the average and the maximum.
					float ffff = Float.parseFloat(btHrcValue);
					int pulse = (int)ffff;
					
					if (pulse == 0) {
						pulse = ADSportData.Pulse;
					}
				
				
					if(pulse > 0){						
						countPulse = countPulse + 1;
						sumPulse = sumPulse +pulse;
						startPulse = sumPulse / countPulse;
						avgPulse = (int) startPulse;
						
						if (pulse > maxPulse) {
							maxPulse = pulse;
						}
					}					
				} else {
					if(ADSportData.Pulse >0){						
						countPulse = countPulse + 1;
						sumPulse = sumPulse + ADSportData.Pulse;
						startPulse = sumPulse / countPulse;
						avgPulse = (int) startPulse;
						
						if (ADSportData.Pulse > maxPulse) {
							maxPulse = ADSportData.Pulse;
						}
					}
				}
				
				// rpm
				if((ADSportData.Rpm>0)){
					// Cadence average and maximum over non-zero readings only.
					countRpm = countRpm+1;
					sumRpm = sumRpm + ADSportData.Rpm;
					startRpm = sumRpm / countRpm;
					avgRpm = (int)startRpm;
				
					if (ADSportData.Rpm > maxRpm) {
						maxRpm = ADSportData.Rpm;
					}
				}
				
				
				// load
				if((ADSportData.Load>0)){
					// Load average and maximum over non-zero readings, reported as the summary's
					// level values.
					countLevel = countLevel+1;
					sumLevel = sumLevel + ADSportData.Load;
					startLevel = sumLevel / countLevel;
					avgLevel = (int)startLevel;
				
					if (ADSportData.Load > maxLevel) {
						maxLevel = ADSportData.Load;
					}
				}

			}
			
			// *****************Record End****************/

			if (mTargetTime != 0 && ADSportData.TimeMinute * 60 + ADSportData.TimeSecond == 1) {
				
				mADFunction.Stop();
				saveData();
				
			}
			
			if (mADFunction.getSportStatus() != 2) {
				bEverStarted = true;
				
			}			
			// Same end condition expressed through minutes and seconds. saveData returns at once
			// on this second call.
			if(mTargetTime!= 0 && ADSportData.TimeMinute==0 && ADSportData.TimeSecond==1){
				mADFunction.Stop();
				saveData();
				
				if(bEverStarted){
					second2++;
					if(second2==10){
					}						
					
				}
					
			}
			
			// Warnings are only judged while the console reports status 0 with a non-zero power.
			// For a 100 W target, readings above 150 W or below 50 W count as out of range, and
			// any reading in between resets the counter.
			if(mADFunction.getSportStatus() == 0 && ADSportData.Watt != 0.0){
				if(ADSportData.Watt > mWattTarget*1.5){
					// The counter is checked before it is incremented, so the fifth out-of-range
					// tick in a row (about two seconds at 500 ms) opens the warning. No warning
					// opens while the target dialog is open.
					if (mWattWarningDialog == null && second > 3 && mTargetWattDialog == null) {
						WattWarningDialog(1);
					}
					
					second++;
				}else if(ADSportData.Watt < mWattTarget*0.5){
					if (mWattWarningDialog == null && second > 3 && mTargetWattDialog == null) {
						WattWarningDialog(0);
					}
					
					second++;
				}else{
					second = 0;
				}
			}

		} 
	}
	
	int second2 = 0;
	Handler reHandler;
	private String deviceName;
	private String deviceAddress;
	
	/**
	 * Consecutive out-of-range ticks; reset by an in-range reading or by closing the warning.
	 */
	int second = 0;
	/**
	 * Full-screen power warning: type 0 shows the too-low image and any other type the too-high
	 * one. Tapping the text closes it, clears the field and restarts the count. It is not shown
	 * while the activity is finishing.
	 */
	private void WattWarningDialog(int type) {

		mWattWarningDialog = new Dialog(this, R.style.TANCStyleNoBg);
		mWattWarningDialog.setContentView(R.layout.phone_adhrc_heartrate_warning_dialog);
		
		ImageView mImageView = (ImageView) mWattWarningDialog.findViewById(R.id.imageView1);
		TextView mTextView = (TextView) mWattWarningDialog.findViewById(R.id.textView1);
		
		mWattWarningDialog.getWindow().setGravity(Gravity.FILL);
		
		if(type == 0){
			mImageView.setImageResource(R.drawable.phone_watt_warning_02);
		}else{
			mImageView.setImageResource(R.drawable.phone_watt_warning_01);
		}
		
		mTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {		
				mWattWarningDialog.dismiss();
				mWattWarningDialog = null;
				second=0;
			}
		});
		
		if(!isFinishing()){
			mWattWarningDialog.show();
		}
	}

	// UI Timer
	public class RefreshUI extends TimerTask {
		public void run() {
			ADWattPage.this.runOnUiThread(new Runnable() {
				public void run() {
					UpdateUI();
				}
			});
		}
	}
	
	/**
	 * The back button is ignored here. onKeyDown handles browser history first, and the session
	 * ends only through the stop paths.
	 */
	@Override
	public void onBackPressed() {
		return;
	}
	
	@Override
	public void onDestroy() {
		// Unregisters the receiver added in onCreate, then cancels the refresh timer and every
		// pending media, clock and reconnect callback so none of them runs after the activity is
		// gone.
		unregisterReceiver(mReceiver);
		super.onDestroy();
		
		if(mRefreshUI != null) mRefreshUI.cancel();
		mRefreshUI = null;
		handler.removeCallbacks(setsb);
		handler.removeCallbacks(updatesb);
		if(time99Handler != null) time99Handler.removeCallbacks(runnableTime99);
		
		// Unbinds under the same setting that guarded bindService in onCreate.
		if(settings.getBoolean("isHRCBt", false)){
			unbindService(serviceConnection);
			if(reHandler!=null) {reHandler.removeCallbacks(reRunnable);}
			bleService = null;	
		}
	}
	
	/**
	 * Reports a lost console. The dialog cannot be cancelled; its only button stops the console
	 * and saves, so the session always ends through the summary.
	 */
	private void ShowMsgDialog()
	{	
		AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(this);
		MyAlertDialog.setTitle(R.string.console_is_disconnected_warning);
		MyAlertDialog.setMessage(R.string.console_is_disconnected);
		
		DialogInterface.OnClickListener OkClick= new DialogInterface.OnClickListener(){
	    	@Override
	    	public void onClick(DialogInterface dialog,int which) {
		    	// Cancel refresh UI
	    		mADFunction.Stop();
				saveData();
	    	}	    	
	    };
        
		MyAlertDialog.setNeutralButton(R.string.ok, OkClick);
		MyAlertDialog.setCancelable(false);
	    MyAlertDialog.show();
		
	}

	/**
	 * Looks up the readout views; onCreate calls it before writing the target watt.
	 */
	private void newInitHR() {
		textViewNew5 = (TextView) findViewById(R.id.textViewNew5);
		textViewNew9 = (TextView) findViewById(R.id.textViewNew9);
		textViewNew12 = (TextView) findViewById(R.id.textViewNew12);
		textViewNew18 = (TextView) findViewById(R.id.textViewNew18);
		textViewNew15 = (TextView) findViewById(R.id.textViewNew15);
		textViewNew21 = (TextView) findViewById(R.id.textViewNew21);
		textView455 = (TextView) findViewById(R.id.textView455);
		textView446 = (TextView) findViewById(R.id.textView446);
	}

	/**
	 * Compares the screen size bits of the configuration with the large size class, so large and
	 * extra-large screens count as tablets.
	 */
	private boolean isTabletDevice(Context context) {
		return (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
	
	 
	/**
	 * Handles console link events registered in onCreate: a lost console or a Bluetooth adapter
	 * turned off shows the disconnect dialog, a lost strap starts reconnect attempts, and for a
	 * wired console plugging in starts and unplugging stops communication.
	 */
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			// Only the ACL broadcasts carry a device; it is read only in the disconnected branch,
			// where the intent is always of that kind.
			BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

			if (BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED.equals(action)) {
				System.out.println("BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED");
				
			} else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
				// The lost device is matched against the saved console address first and then
				// against the strap address. For the strap, the pulse is reset to 0 so UpdateUI
				// falls back to the console, and reconnecting starts after one second.
				if(settings.getString("nowbtmac", "").equals(device.getAddress())){
					Bluebit.writeToFile("BluetoothDevice.ACTION_ACL_DISCONNECTED", null);
					ShowMsgDialog();
				}else if(settings.getString("DEVICEADDRESS", "").equals(device.getAddress())){
					
					btHrcValue = "0";
					
		            reHandler = new Handler();
		            reHandler.postDelayed(reRunnable, 1000);	
				}
				
			}else if(action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)){
				// Only the adapter being turned fully off ends the session; other states are
				// ignored.
				int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,BluetoothAdapter.ERROR);  
	            switch(state) {  
	                case BluetoothAdapter.STATE_TURNING_ON:  
	                    break; 					
	                case BluetoothAdapter.STATE_OFF:  
	                    ShowMsgDialog();	                	
	                    break; 
	                 default:
	                	 break;
	            }
			} else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
			}
			else if ("android.intent.action.HEADSET_PLUG".equals(action)) {
				// A state extra of 1 means plugged in; any other value, including a missing extra
				// read as 0, stops the wired communication.
				if (intent.getIntExtra("state", 0) == 1) {
					mADFunction.startComwireComm();
				} else {
					mADFunction.stopComwireComm();
				}
			}
			else if ("__Comwire__Connection__Timeout__".equals(action)) {
				// A wired link timeout disconnects the adapter and then shows the disconnect
				// dialog.
				mADFunction.disconnectComWireAdapter();
				ShowMsgDialog();
			}
		}
	};

	/**
	 * When the service binds, it is initialized and connected to the saved strap address. If
	 * initialization fails, the activity finishes.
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
	 * Tracks the strap link in isConnected, which reRunnable polls. When services are discovered,
	 * it builds the services adapter before enabling the sensor, since enableHeartRateSensor needs
	 * it. Incoming data goes to displayData.
	 */
	private final BroadcastReceiver gattUpdateReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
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

	// reconnects the heart rate sensor every 3 seconds until connected
	final Runnable reRunnable = new Runnable() {
		@Override
		public void run() {
			if (isConnected) {
				// Removing pending copies before reposting keeps one reconnect chain alive even if
				// the runnable was posted more than once.
				reHandler.removeCallbacks(reRunnable);
			} else {
				reHandler.removeCallbacks(reRunnable);
				// The sensor is forgotten so the next service discovery enables it again from
				// scratch.
				heartRateSensor = null;
				if (bleService != null) {
					bleService.connect(deviceAddress);
				}
				reHandler.postDelayed(reRunnable, 3000);
			}
		}
	};

	private void updateConnectionState(int resourceId) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	/**
	 * Stores data only from the heart-rate service; data from any other service resets the pulse
	 * to "0", and null data is ignored. UpdateUI parses the stored text as a float.
	 */
	private void displayData(String uuid, String data) {
		if (data != null) {
			if (uuid.equals(BleHeartRateSensor.getServiceUUIDString())) {
				btHrcValue = data;
			} else {
				btHrcValue = "0";
			}
		}
	}

	/**
	 * Returns false until services have been discovered. Otherwise it turns off notifications of
	 * any previous sensor, then does a one-time read for an unknown service, re-enables the same
	 * sensor, or stores and enables a new one.
	 */
	private boolean enableHeartRateSensor() {
		if (gattServiceAdapter == null) {
			return false;
		}

		BluetoothGattCharacteristic characteristic = gattServiceAdapter.getHeartRateCharacteristic();
		BleSensor<?> sensor = BleSensors.getSensor(characteristic.getService().getUuid().toString());

		if (heartRateSensor != null) {
			bleService.enableSensor(heartRateSensor, false);
		}

		if (sensor == null) {
			bleService.readCharacteristic(characteristic);
			return true;
		}

		if (sensor == heartRateSensor) {
			bleService.enableSensor(heartRateSensor, true);
			return true;
		}

		heartRateSensor = sensor;
		bleService.enableSensor(sensor, true);
		return true;
	}

	/**
	 * A null list keeps the previous adapter.
	 */
	private void displayGattServices(List<BluetoothGattService> gattServices) {
		if (gattServices != null) {
			gattServiceAdapter = new BleServicesAdapter(this, gattServices);
		}
	}

	/**
	 * The four BleService actions gattUpdateReceiver handles.
	 */
	private static IntentFilter makeGattUpdateIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BleService.ACTION_GATT_CONNECTED);
		intentFilter.addAction(BleService.ACTION_GATT_DISCONNECTED);
		intentFilter.addAction(BleService.ACTION_GATT_SERVICES_DISCOVERED);
		intentFilter.addAction(BleService.ACTION_DATA_AVAILABLE);
		return intentFilter;
	}
	
	
	// **********************************Function******************************/
	
	VideoView video;
	ImageView play;
	

	ProgressDialog progressBar;
	 
	WebView webView2;
	VideoView videoView2;
	
	LinearLayout save, menu, menu1, menu2, ibmode1, llGeneralMode1, llGeneralMode2, llMediaMode1, llMediaMode2, llStart, llPause, llStop, llViedoTitle, llWebTitle;
	RelativeLayout media, menu_img, favorite;
	ListView listView;
	
	EditText Edit,et1;
	TextView textView301 ,mediaplay, tv2, tv11, txt1, vedio1, vedio2, vedio3, web1, web2, web3, web4;
	
	Button button23; 
	
	RelativeLayout relirh04,relirh01;
	
	String url;
	
	/**
	 * 1 while the video tab is active, 0 while the browser tab is; decides whether opening the
	 * media panel resumes video.
	 */
	int cgWeb = 1;
	/**
	 * 0 after picking a video and 1 after picking audio.
	 */
	int whichMedia = 0;
	
	/**
	 * True while the overlay menus are hidden; txt1 toggles it.
	 */
	boolean mediastate = true;
	/**
	 * True when the video menu should be shown and false for the browser menu.
	 */
	boolean selectstate = true;
	
	
	/**
	 * Dims a view to half opacity while pressed and restores it on release or any other touch
	 * action. It returns false so the view's click listener still fires.
	 */
	View.OnTouchListener downtsp = new View.OnTouchListener(){          
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			 if (event.getAction() == MotionEvent.ACTION_DOWN) {
		            	v.setAlpha((float) 0.5);
		        }
		        else if (event.getAction() == MotionEvent.ACTION_UP ){
		        	v.setAlpha((float) 1);
		        }else{
		        	v.setAlpha((float) 1);
		        }
			return false;
		}
      };
	
		/**
		 * Static, so the playing flag is shared by every instance of this screen.
		 */
		public static int playpause=0;
      
         int iqq = 0;
         @Override 
        public boolean onKeyDown(int keyCode, KeyEvent event) {      
              // Back in the browser: at history index 1 it reloads the stored home address and
              // clears history if the page differs from it; at index 0 it does nothing; deeper it
              // goes back. In all these cases the key is consumed. Without browser history the key
              // goes to onBackPressed, which ignores it.
              if (webView2.canGoBack() && (event.getKeyCode() == KeyEvent.KEYCODE_BACK))
              {
                  WebBackForwardList mWebBackForwardList = webView2.copyBackForwardList();
                  if (mWebBackForwardList.getCurrentIndex() == 1)
                    
                        {
                    	   if (!webView2.getUrl().toString().equals(url))
                   	    {
                               webView2.loadUrl(url);
                               webView2.clearHistory();
                               if(iqq==1){}
                               
                                 iqq = 1;

                   	    }
                            
                        }
                        else if (mWebBackForwardList.getCurrentIndex() == 0)
                       {
                       }
                        else
                        {
                        	iqq = 0;
                            webView2.goBack();
                        }
                    return true;
                }
                return  super.onKeyDown(keyCode, event);
            }
         
         /**
          * Receives the picked media file: the last path segment becomes the shown title, this
          * activity becomes the completion, error and prepare listener, and playback starts. A
          * cancelled pick has no data and its exception is caught and printed.
          */
         @Override
 		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
 	       try{
 	    	   Uri uri = data.getData();		
 	    	   
 	    	  String uris[] = uri.toString().split("/");
 	    	  TextView textView248 = (TextView)findViewById(R.id.textView248);
 	    	  textView248.setText(uris[uris.length-1]);
 	    	   MediaController mediaController = new MediaController(this);
 	           video.setOnCompletionListener(this);
 	           video.setOnErrorListener(this);
 	           video.setOnPreparedListener(this);
 	           video.setMediaController(mediaController);					
 	           video.setVideoURI(uri);
 	           
 	           playpause = 1;
 	           handler.post(setsb);
 	           play.setImageResource(R.drawable.ic_pause_dark);
 	       }
 	       catch(Exception e){
 	    	   e.printStackTrace();
 	       }		       
 		}
         
         /**
          * At the end of a track it shows a toast and resets the play control and position loop to
          * the stopped state.
          */
         @Override
 		public void onCompletion(MediaPlayer mp) {
 			Toast.makeText(this, getResources().getString(R.string.toast_txt15), Toast.LENGTH_LONG).show();
 			playpause = 0;
 			handler.removeCallbacks(updatesb);
 			play.setImageResource(R.drawable.ic_play_dark);

 		}
 		
 		/**
 		 * Returning true marks the error as handled, so the player does not go on to call
 		 * onCompletion.
 		 */
 		@Override
 		public boolean onError(MediaPlayer mp, int what, int extra) {
 			return true;
 		}
 		
 		@Override
 		public void onPrepared(MediaPlayer mp) { }
 		
 		int currentVolume ; 
		AudioManager audiomanage;
 		Handler handler = new Handler();
		int maxVolume;
		SeekBar sb2;
		
		/**
		 * Starts playback and kicks off the position loop.
		 */
		Runnable setsb = new Runnable() {
			@Override
			public void run() {
				video.start();
				handler.post(updatesb);
				
			}
		};
		
		/**
		 * Reposts itself every second until removed; pause, completion and onDestroy remove it to
		 * stop the loop.
		 */
		Runnable updatesb = new Runnable() {
			@Override
			public void run() {
				sb.setMax(video.getDuration());
				sb.setProgress(video.getCurrentPosition());
				handler.postDelayed(updatesb, 1000);				
			}
		};
		
		
		/**
		 * Per-statistic sample count, running sum and mean, kept as doubles so the division keeps
		 * its fraction until the int cast.
		 */
		double countPulse , sumPulse , startPulse;
		double countWATT , sumWATT , startWATT;
		double countRpm , sumRpm , startRpm;
		double countSpeedNumber , sumSpeedNumber , startSpeedNumber;
		double countLevel, sumLevel, startLevel;
		
		
        double maxSpeed;
        SeekBar sb;
       
        /**
         * Seconds on the open-ended clock; follows the console up to 5999 and is then advanced by
         * runnableTime99.
         */
        int time99;
        Handler time99Handler;
       
        /**
         * Adds one second, shows minutes with three digits (6000 becomes "100:00") and updates the
         * fields saveData reads. It removes pending copies before reposting, so one chain ticks
         * once a second.
         */
        final Runnable runnableTime99 = new Runnable(){
   			public void run(){
   				time99 = time99+1;
   				
   				textViewNew12.setText(String.format("%03d:%02d",time99/60, time99%60));
   				
   				mTimeMinute = time99/60;
   				mTimeSecond = time99%60;
   				
   				time99Handler.removeCallbacks(runnableTime99);	
   	            time99Handler.postDelayed(runnableTime99,1000);	
   				
   			}	
   		};
        
        
        String startTime, endTime, startTime2;
        
        
   

 	/**
 	 * Posts the account email with the favourite's name and address. The result is the reply body
 	 * for HTTP 200, an empty string for other statuses, and "x" when the request throws.
 	 */
 	public class MyAsyncTask extends AsyncTask<String, Integer, String> {        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String exceptionret = "";
    		HttpParams httpParameters = new BasicHttpParams();
    		// Both connecting and waiting for data give up after 20 seconds.
    		HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
    		HttpConnectionParams.setSoTimeout(httpParameters, 20000);

    		HttpPost httpRequest = new HttpPost("https://www.app-server.example/00APP/app/savefavorurl.asp");

    		List<NameValuePair> params1 = new ArrayList<NameValuePair>();  

    		
    		params1.add(new BasicNameValuePair("Email", settings.getString("acc_str", "")));
    		params1.add(new BasicNameValuePair("ur_name", ur_name));
    		params1.add(new BasicNameValuePair("ur_url", ur_url));
    		
    		DefaultHttpClient defaultHttpClient = new DefaultHttpClient(httpParameters);
    		try {  
    		    httpRequest.setEntity(new UrlEncodedFormEntity(params1,HTTP.UTF_8));  
    		    HttpResponse httpResponse = defaultHttpClient.execute(httpRequest);  
    		    if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
    		        exceptionret = EntityUtils.toString(httpResponse.getEntity());   		       
    		         
    		    }
    		} catch (Exception e) {
    		    e.printStackTrace();
    		   
    		    exceptionret = "x";
    		} finally {
    		    // The connection manager is shut down whether or not the request succeeded.
    		    defaultHttpClient.getConnectionManager().shutdown();
    		} 
    		return exceptionret;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }
        
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Only a thrown request shows the save panel again so the user can retry; other
            // results leave it hidden.
            if ("x".equals(result)) {
                save.setVisibility(View.VISIBLE);
            }
        }
    }
 	
 	String ur_name,ur_url;
 	 AlertDialog dialog;
    MyAsyncTask2 ayt2;
    MyAsyncTask01 ayt01;
 	
    
    Adapter_media_favorite adapter;
    String urid;
    
    /**
     * Deletes the favourite whose id urid was set by the list's long press, using its own copy of
     * the preferences.
     */
    public class MyAsyncTask01 extends AsyncTask<String, Integer, String> {        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String exceptionret = "";
            SharedPreferences settings = getSharedPreferences("Fit_HI_WAY", MODE_PRIVATE);
    		HttpParams httpParameters = new BasicHttpParams();
    		HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
    		HttpConnectionParams.setSoTimeout(httpParameters, 20000);

    		HttpPost httpRequest = new HttpPost("https://www.app-server.example/00APP/app/delfavorurl.asp");

    		List<NameValuePair> params1 = new ArrayList<NameValuePair>();  

    		
    		params1.add(new BasicNameValuePair("Email", settings.getString("acc_str", "")));
    		params1.add(new BasicNameValuePair("urid", urid));

    		
    		DefaultHttpClient defaultHttpClient = new DefaultHttpClient(httpParameters);
    		try {  
    		    httpRequest.setEntity(new UrlEncodedFormEntity(params1,HTTP.UTF_8));  
    		    HttpResponse httpResponse = defaultHttpClient.execute(httpRequest);  
    		    if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
    		        exceptionret = EntityUtils.toString(httpResponse.getEntity());
    		         
    		    }
    		} catch (Exception e) {
    		    e.printStackTrace();
    		    exceptionret = "x";
    		} finally {
    		    defaultHttpClient.getConnectionManager().shutdown();
    		} 
    		return exceptionret;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }
        
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The confirmation dialog closes unless the request threw.
            if(!"x".equals(result)){
	            dialog.dismiss();	            
            }
        }
    }
 	
    
    /**
     * Fetches the account's favourites. onPostExecute expects a JSON array of objects with urid,
     * ur_name and ur_url and shows them as a clickable list.
     */
    public class MyAsyncTask2 extends AsyncTask<String, Integer, String> {        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String exceptionret = "";
            
    		HttpParams httpParameters = new BasicHttpParams();
    		HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
    		HttpConnectionParams.setSoTimeout(httpParameters, 20000);

    		HttpPost httpRequest = new HttpPost("https://www.app-server.example/00APP/app/getfavorurl.asp");

    		List<NameValuePair> params1 = new ArrayList<NameValuePair>();  

    		
    		params1.add(new BasicNameValuePair("Email", settings.getString("acc_str", "")));

    		
    		DefaultHttpClient defaultHttpClient = new DefaultHttpClient(httpParameters);
    		try {  
    		    httpRequest.setEntity(new UrlEncodedFormEntity(params1,HTTP.UTF_8));  
    		    HttpResponse httpResponse = defaultHttpClient.execute(httpRequest); 
    		    if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
    		        exceptionret = EntityUtils.toString(httpResponse.getEntity());
    		         
    		    }
    		} catch (Exception e) {
    		    e.printStackTrace();
    		    
    		    exceptionret = "x";
    		} finally {
    		    defaultHttpClient.getConnectionManager().shutdown();
    		} 
    		return exceptionret;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }
        /**
         * Each task instance builds its own list; rows are [id, name, address].
         */
        final  ArrayList<ArrayList<String>> items=new ArrayList<ArrayList<String>>();
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            
            try {
				// An empty or "x" result is not a JSON array; the JSONException is caught and the
				// list panel stays hidden.
				JSONArray jsonArray = new JSONArray(result);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					
					String mpsid = jsonObject.getString("urid");
					String mpsSubject = jsonObject.getString("ur_name");
					String mpsKM = jsonObject.getString("ur_url");
				
					ArrayList<String> aa = new ArrayList<String>();
					aa.add(mpsid);
					aa.add(mpsSubject);
					aa.add(mpsKM);

					items.add(aa);
				}
				
				// The panel is shown only after every row parsed; tapping the panel background
				// hides it again.
				favorite.setVisibility(View.VISIBLE);
				favorite.setOnTouchListener(downtsp);
				favorite.setOnClickListener(new OnClickListener() {	
					@Override
					public void onClick(View v) {
						favorite.setVisibility(View.GONE);						
					}
				});
				
				adapter = new Adapter_media_favorite(ADWattPage.this, items);
				listView.setAdapter(adapter);
				
				listView.setOnItemClickListener(new OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// A tap loads the row's address (index 2) in the browser and closes the list.
					webView2.loadUrl(items.get(position).get(2));
					favorite.setVisibility(View.GONE);
				}
				});                  
				
				
				listView.setOnItemLongClickListener(new OnItemLongClickListener(){
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// A long press remembers the row's id (index 0) for MyAsyncTask01 and asks for
				// confirmation before deleting.
				urid = items.get(position).get(0);
				
				AlertDialog.Builder builder = new AlertDialog.Builder(ADWattPage.this);
		        builder.setMessage(getString(R.string.AlertIsdel))
		               .setPositiveButton(getString(R.string.AlertYES), new DialogInterface.OnClickListener() {
		                   public void onClick(DialogInterface dialog, int id) {
			   					ayt01 =new MyAsyncTask01(); 
		                   	    ayt01.execute();
		               }
		           })
		            .setNegativeButton(getString(R.string.AlertNO), new DialogInterface.OnClickListener() {
		                   public void onClick(DialogInterface dialog, int id) {
		                            dialog.dismiss();
		        }
		        });
		        
		        
		           // Kept in a field so MyAsyncTask01 can dismiss it when the delete request
		           // returns.
		           dialog = builder.create();
					  dialog.show();

		        return true;		
				}
				});
				
				
            }catch (JSONException e) {
            	e.printStackTrace();
            }
        }
    }
    
}
