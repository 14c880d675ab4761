/*
 * Runs a rowing quick-start workout screen. onCreate reads targets from shared preferences, starts
 * the rowing function object in quick-start mode and schedules a 500 ms timer that calls UpdateUI
 * on the UI thread. UpdateUI turns the static ADSportData readings into running distance and
 * calorie sums, remaining or elapsed values, averages and maxima, and stops the workout once a
 * time, distance or calorie target is met. The stop buttons, the target checks and the disconnect
 * dialog all go through saveData, which hands the totals to exittonext for the results screen. A
 * media panel plays a picked file or shows a WebView with server-stored favourites, and an
 * optional BLE heart-rate service feeds pulse through btHrcValue.
 */
package quaveza.giant.com.joroto.iRower;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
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
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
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

import com.cynovia.cyapi.ADSportData;
import com.cynovia.cyapi.GCiRowerFunction;
import com.cynovia.cyapi.iRowerADBluetoothService;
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
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity itself is the media-player listener set on the VideoView in onActivityResult and
 * the sensor listener registered in SetSensor.
 */
public class IRower_Custom_QuickStart extends Activity implements OnCompletionListener, OnErrorListener, OnPreparedListener, SensorEventListener
{	GCiRowerFunction mADFunction;
	RelativeLayout relirh04;
	RelativeLayout relirh01;
	iRowerADBluetoothService mADBluetoothService;
	SharedPreferences settings;
	TextView textView301;
	TextView textView449;
	TextView textView438,textView441;
	TextView textView442;
	TextView textView445;
	TextView textView454,textView455;
	TextView calTarget;
	TextView textView446,textView448;
	TextView textView447,textView439,textView450,textView128;
	TextView vedio1;
	TextView vedio2;
	TextView vedio3;
	TextView web1;
	TextView web2;
	TextView web3;
	TextView web4;
	Adapter_media_favorite adapter;
	TextView tv11;
	TextView tv2;
	TextView txt1;
	RelativeLayout favorite;
	ListView listView;
	LinearLayout save;
	LinearLayout llGeneralMode1;
	LinearLayout llGeneralMode2;
	LinearLayout llMediaMode1;
	LinearLayout llMediaMode2;
	LinearLayout llStart;
	LinearLayout llPause;
	LinearLayout llStop;
	LinearLayout llViedoTitle;
	LinearLayout llWebTitle;
	EditText Edit;
	EditText et1;
	RelativeLayout media;
	RelativeLayout menu_img;
	LinearLayout menu;
	LinearLayout menu1;
	LinearLayout menu2;
	/**
	 * Main-thread handler that runs setsb and the once-a-second updatesb loop that keeps the media
	 * seek bar in step with playback.
	 */
	Handler handler = new Handler();
	ImageView imageView119,imageView120,imageView121,imageView90,imageView91;
	VideoView video;
	VideoView videoView2;
	/**
	 * 1 while the video panel is active and 0 after switching to the web page; opening the media
	 * panel resumes video only when it is 1.
	 */
	int cgWeb=1;
	WebView webView2;
	LinearLayout ibmode1;
	RelativeLayout information_up;
	SeekBar sb;
	AudioManager audiomanage;  
	ImageView play;
	/**
	 * 0 after picking a video and 1 after picking audio; closing the media panel pauses playback
	 * only when it is 0.
	 */
	int whichMedia =0; 
	/**
	 * Media play state, 1 playing and 0 paused; it is static, so its value is shared by every
	 * instance of this activity.
	 */
	public static int playpause = 0;
	int maxVolume;
	int currentVolume;
	SeekBar sb2;
	String url;
	ProgressDialog progressBar;
	/**
	 * True while the media drop-down menu is closed; txt1 flips it, and most menu actions set it
	 * back to true as they hide the menus.
	 */
	boolean mediastate = true;
	/**
	 * Chooses which menu txt1 opens: true shows the video menu, false the web menu together with
	 * the WebView.
	 */
	boolean selectstate = true;
	boolean mediamode = true;
	/**
	 * Workout targets parsed from preferences in onCreate; zero means no target for that value,
	 * and TargetTime is in whole minutes because it is compared with ADSportData.TimeMinute.
	 */
	int TargetTime;
	int TargetCalories;
	int TargetHeartRate;
	float TargetDistance;
	int TargetWatt;
	/**
	 * Daily-goal progress and goal value in fnUnit units, both truncated to int; UpdateUI
	 * recomputes mProgress as saved progress plus this session.
	 */
	int mProgress;
	int mMaxProgress;
	String fnUnit;
	String urid;
	/**
	 * True while the workout runs; UpdateUI gathers averages and maxima only when it is set, so
	 * samples taken while paused or after stop are left out.
	 */
	boolean Loadflaf = true;
    SensorManager sensorManager;
    private TextView mediaplay;
	private CircleProgressView mCircleBar;
	String slogan; 
	/**
	 * Percent of the daily goal shown on the circle, clamped to 100 once the goal is met.
	 */
	int Progressint;
	//統計
	int maxTime500 = 10000;
	int maxPulse =0;
	int maxSpm =0;
	int maxWatt =0;
	int avgSpm =0;
	int avgWATT =0;
	int avgTime500 =0;
	int avgPulse =0;
	int maxLevel = 0;
	int avgLevel;
	/**
	 * Running sums and sample counts behind the averages; each average is recomputed as sum
	 * divided by count and truncated to int on every counted sample.
	 */
	double sumWATT= 0;
	double sumTime500= 0;
	double sumPulse =0;
	double sumSpm =0;
	double sumLevel;
	double countWATT= 0;
	double countTime500= 0;
	double countPulse =0;
	double countSpm =0;
	double countLevel;
	//統計
    private BleService bleService;
    private BleServicesAdapter gattServiceAdapter;
    private String deviceName;
    private String deviceAddress;
    /**
     * Sensor whose notifications are currently enabled; enableHeartRateSensor turns it off before
     * enabling another, and reRunnable clears it before reconnecting.
     */
    private BleSensor<?> heartRateSensor;
    /**
     * Set and cleared by gattUpdateReceiver on GATT connect and disconnect; reRunnable keeps
     * retrying the connection while it is false.
     */
    private boolean isConnected =false;
    
	String ur_name;
	String ur_url;
	/**
	 * Calories accumulated across console counter resets; siic keeps the last raw
	 * ADSportData.Calories so each tick adds only the difference.
	 */
	int caloriessum =0;
	int siic =0;
	/**
	 * 500 ms refresh timer; saveData and onDestroy cancel it and set it to null so neither cancels
	 * it twice.
	 */
	private Timer mRefreshUI = null;
	String startTime;
	String endTime;
	/**
	 * GMT timestamp passed to the results screen under "startTime", while startTime holds the
	 * local date with an AM/PM marker for the displayed time range.
	 */
	String startTime2; ///////////for data to db
	/**
	 * Load level shown in textView128; it starts at 1, the minus button stops at 1, and
	 * runnableinit sends it to the console.
	 */
	int progress = 1;
	
	AlertDialog dialog;
	/**
	 * Registers for the first orientation sensor if the device lists one; onPause unregisters and
	 * onResume calls this again, so sensor updates arrive only while the screen is visible.
	 */
	protected void SetSensor() {  
    	List<Sensor> listSensors;
    	listSensors = sensorManager.getSensorList(Sensor.TYPE_ORIENTATION);

		if (listSensors.size() > 0){
			sensorManager.registerListener(this, listSensors.get(0), SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

    @Override
    public void onSensorChanged(SensorEvent event)
    {
        // Tablets read values[0] and phones values[1]; readings between -1 and 1 leave the
        // requested orientation as it is, so small tilts do not flip the screen.
        float[] values= event.values;
        
        if(ADApplication.isTablet(this))//若為平板
        {
			if(values[0] > 1)
			{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			}
			else if(values[0] < -1)
			{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
        }
        else
        {
            // On phones a positive values[1] requests reverse portrait and a value below -1
            // requests normal portrait.
            if(values[1] > 1)
            {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
            }
            else if(values[1] < -1)
            {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) 
	{

	}

	@Override
	protected void onResume() 
	{
		super.onResume();
		// The flag is added again on each resume, in addition to the setFlags call in onCreate.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		SetSensor();

		// The GATT receiver is registered only when the heart-rate strap option is on, which
		// matches the conditional unregister in onPause; the connect call is skipped until
		// serviceConnection has supplied bleService.
		if(settings.getBoolean("isHRCBt", false)){
			registerReceiver(gattUpdateReceiver, makeGattUpdateIntentFilter());
	  		deviceAddress = settings.getString("DEVICEADDRESS", "");
	        if (bleService != null) {
                final boolean result = bleService.connect(deviceAddress);
                Log.d("123a", "Connect request result=" + result);
            }
		}
	}

	int iqq = 0;
	/**
	 * Looks up the views, reads targets and daily-goal progress, starts the console in quick-start
	 * mode, registers the connection receiver, starts the refresh timer and wires every button,
	 * the media panel and the WebView.
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("SetJavaScriptEnabled")
    @Override
	protected void onCreate(Bundle savedInstanceState)
	{

			super.onCreate(savedInstanceState);
		sensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
	        
	  		setContentView(R.layout.irower_custom_quickstart);
	  		
	  		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	  		
	  		// Preference file that holds the targets, unit choices, daily-goal values, account and
	  		// device addresses read throughout this activity.
	  		settings = getSharedPreferences("Fit_HI_WAY", MODE_PRIVATE);  		

	  		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { //5.0
	  			  Window window = getWindow();
	  			  window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
	  			  window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
	  			  window.setStatusBarColor(Color.parseColor("#000000"));
	  		   
	  		}

	  		imageView119 = (ImageView) findViewById(R.id.imageView119);
	  		imageView120 = (ImageView) findViewById(R.id.imageView120);
	  		imageView121 = (ImageView) findViewById(R.id.imageView121);
	  		imageView90 = (ImageView) findViewById(R.id.imageView90);
	  		imageView91 = (ImageView) findViewById(R.id.imageView91);
	  		textView128 = (TextView) findViewById(R.id.textView128);
	  		textView450 = (TextView) findViewById(R.id.textView450);
	  		textView438 = (TextView) findViewById(R.id.textView438);
	  		textView441 = (TextView) findViewById(R.id.textView441);
	  		textView442 = (TextView) findViewById(R.id.textView442);
	  		textView445 = (TextView) findViewById(R.id.textView445);
	  		textView454 = (TextView) findViewById(R.id.textView454);
	  		textView455 = (TextView) findViewById(R.id.textView455);
	  		
	  		textView446 = (TextView) findViewById(R.id.textView446);
	  		textView448 = (TextView) findViewById(R.id.textView448);
	  		textView449 = (TextView) findViewById(R.id.textView449);
	  		calTarget = (TextView) findViewById(R.id.calTarget);
	  		textView449.setText(settings.getString("dfwSubject", getResources().getString(R.string.customTitle)));
	  		textView447 = (TextView) findViewById(R.id.textView447);
	  		
	  		textView439 = (TextView) findViewById(R.id.textView439);
	  		// view_km 0 selects the metric distance label and any other value the alternate label;
	  		// view_cal does the same for the calorie label below.
	  		if(settings.getInt("view_km", 0)==0)
	  		{
	  			textView439.setText(getResources().getString(R.string.custommode1_txt32));
	  		}
	  		else
	  		{
	  			textView439.setText(getResources().getString(R.string.custommode1_txt33));
	  		}
	  		if(settings.getInt("view_cal", 0)==0)
	  		{
	  			textView447.setText(getResources().getString(R.string.mapmode_execution_1c_txt11));
	  		}
	  		else
	  		{
	  			textView447.setText(getResources().getString(R.string.systemset_txt18));
	  		}
	  		
	  		// Targets are stored as strings; the distance has commas replaced by dots so a value
	  		// saved as "2,5" parses as 2.5.
	  		TargetTime =Integer.parseInt(settings.getString("customset_time", ""));
	  		TargetCalories=Integer.parseInt(settings.getString("customset_cal", ""));
	  		TargetHeartRate=Integer.parseInt(settings.getString("customset_heart", ""));
	  		TargetDistance=Float.parseFloat(settings.getString("customset_distance", "").replace(",", "."));
	  		
	  		// Each non-zero target highlights its field, and a calorie target also switches
	  		// calTarget to the remaining-calories label, because UpdateUI then shows remaining
	  		// rather than accumulated values.
	  		if(TargetTime !=0)
	  		{
	  			textView441.setTextColor(Color.parseColor("#ffff00"));
	  		}
	  		if(TargetCalories !=0)
	  		{
	  			textView446.setTextColor(Color.parseColor("#ffff00"));
	  			calTarget.setText(R.string.customlastcal);
	  		    
	  		}
	  		if(TargetHeartRate !=0)
	  		{
	  			textView442.setTextColor(Color.parseColor("#ffff00"));
	  		    
	  		}
	  		if(TargetDistance !=0)
	  		{
	  			textView438.setTextColor(Color.parseColor("#ffff00"));
	  		    
	  		}
	  		TargetWatt =Integer.parseInt(settings.getString("customset_watt", ""));
	  		if(TargetWatt !=0)
	  		{
	  			textView455.setTextColor(Color.parseColor("#ffff00"));
	  		    
	  		}
	  		mADFunction = new GCiRowerFunction();
	  		
	  		mADBluetoothService = ContentFragment.miRowerADBluetoothService;
	  		
	  		// The console object receives the Bluetooth service before any mode or start call, and
	  		// the distance type is set to "KM" for this screen.
	  		mADFunction.SetADFunction(mADBluetoothService);
	  		mADFunction.SetDistanceType("KM");
	  		
	  		
	  		// The workout begins at once, so the start button is disabled below and shows its
	  		// inactive drawable.
	  		mADFunction.QuickStartMode();
	  		mADFunction.Start();
	  		
	  		
	  		imageView119.setEnabled(false);
	  		
	  		imageView119.setImageResource(R.drawable.startde); 
	  		textView128.setText("1");
	  		// Debounce handler for load changes; both level buttons remove the pending
	  		// runnableinit before reposting it.
	  		mHandlerinit = new Handler();
			// Raises the shown level, capped at ADSportData.MaxLoad and only while the console's
			// Load is below it; the level is sent 2 s after the last tap, so three quick taps from
			// 1 show 4 and send a single SetRideLoad(4).
			imageView90.setOnClickListener(new OnClickListener() 
			{
				@Override
				public void onClick(View arg0) 
				{			
					if(ADSportData.Load < ADSportData.MaxLoad)
					{
						
						if(progress < ADSportData.MaxLoad){
							progress++;
							textView128.setText(progress+"");
						}
						
						
					}
		  			mHandlerinit.removeCallbacks(runnableinit);
		  			mHandlerinit.postDelayed(runnableinit, 2000);
				}
			});

			// Lowers the shown level, never below 1 and only while the console's Load is above 0,
			// with the same 2 s debounce as the plus button.
			imageView91.setOnClickListener(new OnClickListener() 
			{
				@Override
				public void onClick(View arg0) 
				{			
					if(ADSportData.Load > 0)
					{	
						if(progress > 1){
							progress--;
							textView128.setText(progress+"");
						}
						
					}
		  			mHandlerinit.removeCallbacks(runnableinit);
		  			mHandlerinit.postDelayed(runnableinit, 2000);
				}

			});
			// Resume: sets Loadflaf, restarts the console, updates both sets of controls (these
			// image views and the llStart/llPause/llStop layouts) and restarts the local count-up
			// when it is driving the time display.
			imageView119.setOnClickListener(new OnClickListener()
	    	{
				 @Override
	             public void onClick(View arg0)
	             {
				Loadflaf = true;
					mADFunction.Start();
			                
					   	imageView120.setEnabled(true);
					   	imageView119.setEnabled(false);
		  			    imageView121.setEnabled(true);
		  			    
		  			    imageView119.setImageResource(R.drawable.startde); 
		  			    imageView120.setImageResource(R.drawable.ss11);
		  			    imageView121.setImageResource(R.drawable.ss12);
		  			    llStart.setEnabled(false); llPause.setEnabled(true); llStop.setEnabled(true);
		  			    llStart.setBackgroundColor(Color.parseColor("#96000000"));
		  			    llPause.setBackgroundColor(0);
		  			    if(isTime99){
		  					time99Handler.post(runnableTime99);
		  				}

			 	}
			});
			  
			// Pause: clears Loadflaf so statistics stop, pauses the console, swaps enabled states
			// and stops the local count-up.
			imageView120.setOnClickListener(new OnClickListener() 
	    	{
				@Override
				public void onClick(View arg0) 
				{		
					Loadflaf = false;
					mADFunction.Pause();
	  			    imageView119.setEnabled(true);
				   	imageView120.setEnabled(false);
				   	imageView121.setEnabled(true);
	  			    
				   	imageView119.setImageResource(R.drawable.ss10); 
					imageView120.setImageResource(R.drawable.pausede);
		  			imageView121.setImageResource(R.drawable.ss12);
		  			llStart.setEnabled(true); llPause.setEnabled(false); llStop.setEnabled(true);
		  			llStart.setBackgroundColor(0);
		  			llPause.setBackgroundColor(Color.parseColor("#96000000"));
				   	
		  			if(isTime99){
						time99Handler.removeCallbacks(runnableTime99);
					}
				}
			});
	  		
			  
			// Stop ends the session through saveData, which opens the results screen and finishes
			// this activity.
			imageView121.setOnClickListener(new OnClickListener() 
	    	{
				@Override
				public void onClick(View arg0) 
				{			
					Loadflaf = false;
					mADFunction.Stop();
					saveData();
				}
			});

			// For a wireless console the receiver watches Bluetooth link and adapter events; for a
			// wired adapter it watches headset plug and a custom timeout action instead (see
			// mReceiver).
			IntentFilter intent = new IntentFilter();
	        
			if(!mADFunction.isComWire())
			{
				intent.addAction("android.bluetooth.device.action.ACL_DISCONNECT_REQUESTED");
				intent.addAction("android.bluetooth.device.action.ACL_DISCONNECTED");
				intent.addAction("android.bluetooth.device.action.ACL_CONNECTED");
				intent.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
			}
			else
			{
				intent.addAction("android.intent.action.HEADSET_PLUG");
				intent.addAction("__Comwire__Connection__Timeout__");
			}
	        
	        registerReceiver(mReceiver, intent);

	    	mRefreshUI = new Timer();
	    	
	    	// Starts at once and repeats every 500 ms; RefreshUI posts UpdateUI to the main
	    	// thread, so the first run comes after onCreate has finished looking up the views used
	    	// later.
	    	mRefreshUI.schedule(new RefreshUI(), 0, 500);
	  	
	  		mCircleBar = (CircleProgressView)findViewById(R.id.viewCP01);
	  		mCircleBar.setProgress(0);
			
	  		fnUnit = settings.getString("fnUnit", "");
	  		// Saved daily progress and daily goal, parsed as floats with comma decimals allowed
	  		// and then truncated to int.
	  		mProgress = (int) Float.parseFloat(settings.getString("fnFinalValue_day", "0").replace(",", "."));
	  		mMaxProgress = (int) Float.parseFloat(settings.getString("fnValue_day", "0").replace(",", "."));
	  		if(mMaxProgress == 0)
	  		{
	  			Progressint = 0;
	  		}
	  		else
	  		{
	  			// Integer division gives the percent, for example progress 7 of goal 20 gives 700
	  			// / 20 = 35, which selects the second slogan band.
	  			Progressint = Math.round((mProgress*100)/mMaxProgress);
	  		}						
	  		
	  		// Slogans change every 20 percent; 100 or more takes the last slogan and clamps the
	  		// circle to 100.
	  		if(Progressint >= 0 && Progressint < 20)
			{
				slogan = getString(R.string.exercisesummary_slogan1);				
			}
			else if(Progressint >= 20 && Progressint < 40)
			{
				slogan = getString(R.string.exercisesummary_slogan2);
			}
			else if(Progressint >= 40 && Progressint < 60)
			{
				slogan = getString(R.string.exercisesummary_slogan3);
			}
			else if(Progressint >= 60 && Progressint < 80)
			{
				slogan = getString(R.string.exercisesummary_slogan4);
			}
			else if(Progressint >= 80 && Progressint < 100)
			{
				slogan = getString(R.string.exercisesummary_slogan5);
			}
			else if(Progressint >= 100)
			{
				slogan = getString(R.string.exercisesummary_slogan6);
				Progressint = 100;
			}																											
			
			textView448.setText(slogan);	
			
	  		mCircleBar.setProgress(Progressint);	
	  		
			
			
	  		llGeneralMode1 = (LinearLayout) findViewById(R.id.llGeneralMode1);
	  		llGeneralMode2 = (LinearLayout) findViewById(R.id.llGeneralMode2);
	  		llMediaMode1 = (LinearLayout) findViewById(R.id.llMediaMode1);
	  		llMediaMode2 = (LinearLayout) findViewById(R.id.llMediaMode2);
	  		llStart=(LinearLayout)findViewById(R.id.llStart);
	  		llPause=(LinearLayout)findViewById(R.id.llPause);
	  		llStop=(LinearLayout)findViewById(R.id.llStop);
	  		information_up=(RelativeLayout)findViewById(R.id.information_up);
	  		relirh04 = (RelativeLayout)findViewById(R.id.relirh04);
	  		relirh01 = (RelativeLayout)findViewById(R.id.relirh01);
	  		ibmode1 = (LinearLayout)findViewById(R.id.ibmode1);
	  		
	  		
	  		// Same resume behaviour as imageView119, for the layout form of the start control.
	  		llStart.setOnClickListener(new OnClickListener()
	    	{
				 @Override
	             public void onClick(View v)
	             {
					Loadflaf = true;
					mADFunction.Start();
                
					   	imageView120.setEnabled(true);
					   	imageView119.setEnabled(false);
		  			    imageView121.setEnabled(true);
		  			 imageView119.setImageResource(R.drawable.startde); 
		  			    imageView120.setImageResource(R.drawable.ss11);
		  			    imageView121.setImageResource(R.drawable.ss12);
		  			    llStart.setEnabled(false); llPause.setEnabled(true); llStop.setEnabled(true);
		  			    llStart.setBackgroundColor(Color.parseColor("#96000000"));
		  			    llPause.setBackgroundColor(0);
		  			if(isTime99){
		  					time99Handler.post(runnableTime99);
		  				}

	             }
			});
	  		
	  		// Same pause behaviour as imageView120, for the layout form of the pause control.
	  		llPause.setOnClickListener(new OnClickListener()
	    	{
                @Override
                public void onClick(View v)
                {
                	Loadflaf = false;
                	mADFunction.Pause();
                
    			    imageView119.setEnabled(true);
				   	imageView120.setEnabled(false);
	  			    imageView121.setEnabled(true);
	  			    
	  			  imageView119.setImageResource(R.drawable.ss10); 
	  			    imageView120.setImageResource(R.drawable.pausede);
	  			    imageView121.setImageResource(R.drawable.ss12);
	  			    llStart.setEnabled(true); llPause.setEnabled(false); llStop.setEnabled(true);
	  			    llStart.setBackgroundColor(0);
	  			    llPause.setBackgroundColor(Color.parseColor("#96000000"));
	  			    
	  			 if(isTime99){
							time99Handler.removeCallbacks(runnableTime99);
						}
                }
			});
	  		
	  		// Same stop behaviour as imageView121; saveData lets only its first call through.
	  		llStop.setOnClickListener(new OnClickListener()
	    	{
                @Override
                public void onClick(View v)
                {			
                	Loadflaf = false;
                	mADFunction.Stop();
                	saveData();
                }
			});
	  		
	  		// Opens the media panel in place of the general view and resumes video when the video
	  		// panel, not the web page, was active.
	  		mediaplay = (TextView) findViewById(R.id.textView437);
	  		mediaplay.setOnTouchListener(downtsp);
	  		mediaplay.setOnClickListener(new OnClickListener() 
	  		{
				@Override
				public void onClick(View v) 
				{
						media.setVisibility(View.VISIBLE);
						llGeneralMode1.setVisibility(View.GONE);
						llGeneralMode2.setVisibility(View.GONE);
						llMediaMode1.setVisibility(View.VISIBLE);
						llMediaMode2.setVisibility(View.VISIBLE);
						
						if(cgWeb==1)
						{
							playpause = 1;
							handler.post(setsb);
							play.setImageResource(R.drawable.ic_pause_dark);
						}
				}
			});
	  		
	  	 	// Closes the media panel and all its menus; playback is paused only for a video pick,
	  	 	// so picked audio keeps playing behind the workout view.
	  	 	llMediaMode2.setOnTouchListener(downtsp);
	  		llMediaMode2.setOnClickListener(new OnClickListener() 
	  		{
				@Override
				public void onClick(View v) 
				{
					media.setVisibility(View.GONE);
					information_up.setVisibility(View.GONE);
	  	        	menu_img.setVisibility(View.GONE);  
	  	        	menu.setVisibility(View.GONE);
	  	        	menu1.setVisibility(View.GONE); 
						llGeneralMode1.setVisibility(View.VISIBLE);
						llGeneralMode2.setVisibility(View.VISIBLE);
						llMediaMode1.setVisibility(View.GONE);
						llMediaMode2.setVisibility(View.GONE);
						if(whichMedia==0){
							playpause = 0;	 
								video.pause();
								handler.removeCallbacks(updatesb);
								play.setImageResource(R.drawable.ic_play_dark);					
						}
				}
			});
	  		

	  		// The volume bar maps directly onto the STREAM_MUSIC index range 0 to its maximum.
	  		audiomanage = (AudioManager)getSystemService(AUDIO_SERVICE);  
	  		sb2 = (SeekBar)findViewById(R.id.seekBar6); 
	  		maxVolume = audiomanage.getStreamMaxVolume(AudioManager.STREAM_MUSIC); 
			sb2.setMax(maxVolume); 
			currentVolume = audiomanage.getStreamVolume(AudioManager.STREAM_MUSIC); 
		    sb2.setProgress(currentVolume);
		    sb2.setOnSeekBarChangeListener(new OnSeekBarChangeListener()
	    	{

				public void onProgressChanged(SeekBar arg0, int arg1,
						boolean arg2) {
					// Writes the new index, then reads back the level the system actually applied
					// and shows that on the bar.
					audiomanage.setStreamVolume(AudioManager.STREAM_MUSIC, arg1, 0);  
					currentVolume = audiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);						
					sb2.setProgress(currentVolume);  				
				}

				@Override
				public void onStartTrackingTouch(SeekBar arg0) {
					
				}

				@Override
				public void onStopTrackingTouch(SeekBar arg0) {
					
				}
			});
		    
	  		// The same layout view that videoView2 refers to.
	  		video = (VideoView) findViewById(R.id.videoView2); 
	  		sb = (SeekBar)findViewById(R.id.seekBar7); 
	  		sb.setOnSeekBarChangeListener(new OnSeekBarChangeListener() 
	  		{

				public void onProgressChanged(SeekBar arg0, int arg1,
						boolean arg2) {
					
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					
				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					 
					// The bar's maximum is the duration set by updatesb, so its progress is in
					// milliseconds; playback resumes unless the thumb was released exactly at the
					// end.
					video.seekTo(sb.getProgress());
					if(sb.getProgress()!=video.getDuration()){
						playpause = 1;
						 handler.post(setsb);
						play.setImageResource(R.drawable.ic_pause_dark);
					}
				} 
			});
	  		
	  		// Toggles playback: starting posts setsb, pausing stops the seek-bar loop so it no
	  		// longer reschedules.
	  		play = (ImageView) findViewById(R.id.imageView2);
	  		play.setOnTouchListener(downtsp);
	  		play.setOnClickListener(new OnClickListener() 
	  		{
				@Override
	  			public void onClick(View v) 
	  			{
					if (playpause == 0) 
					{
				 		playpause = 1;
				 		handler.post(setsb);
				 		play.setImageResource(R.drawable.ic_pause_dark);
				 	}
				 	else 
				 	{
				 		playpause = 0;	 
				 		video.pause();
				 		handler.removeCallbacks(updatesb);
				 		play.setImageResource(R.drawable.ic_play_dark);
				 	}
	  			}
	  		});
	  	
	  		textView301 = (TextView) findViewById(R.id.textView301);
	  		textView301.setOnTouchListener(downtsp);
	  		// Offers a video or audio pick; the chosen type sets whichMedia and the picked item
	  		// comes back in onActivityResult with request code 0.
	  		textView301.setOnClickListener(new OnClickListener() 
	  		{
	  	        public void onClick(View v)
	  	        {      
	  	        	mediastate = true;
	  				menu_img.setVisibility(View.GONE);  
	  	        	menu.setVisibility(View.GONE);
	  	        	menu1.setVisibility(View.GONE); 	        	
	  				String[] lunch={getString(R.string.mediaPlayVideo), getString(R.string.mediaPlayMusic)};
	  	    	   	AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(IRower_Custom_QuickStart.this);
	  	    	   	MyAlertDialog.setTitle(getString(R.string.mediaPlayCategory));
	  	    	   	DialogInterface.OnClickListener ListClick=new DialogInterface.OnClickListener() 
	  	    	   	{
	  	    	   	 public void onClick(DialogInterface dialog, int which){
	  	    	   		 		Intent intent = new Intent();
	  	    	   		 		if(which==0){
	  	    	   		 			intent.setType("video/*");
	  	    	   		 			whichMedia = 0;
	  	    	   		 		}else if(which==1){
	  	    	   		 			intent.setType("audio/*");
	  	    	   		 			whichMedia = 1;
	  	    	   		 		}
	  	    	   		 			
	  							intent.setAction(Intent.ACTION_GET_CONTENT);
	  							startActivityForResult(intent, 0);
	  	    	             }
	  	    	   	};
	  	    	   	DialogInterface.OnClickListener OkClick=new DialogInterface.OnClickListener() 
	  	    	   	{
	  	    	   	 public void onClick(DialogInterface dialog, int which){
	  	    		   		
	  	    	             }
	  	    	   	};
	  	    	   	MyAlertDialog.setItems(lunch, ListClick);
	  	    	   	MyAlertDialog.setNeutralButton(getString(R.string.mediaPlayCancel), OkClick);
	  	    	   	MyAlertDialog.show();				
	  	        }
	  	    });
	  		
	 //媒體

			txt1 = (TextView) findViewById(R.id.txt1);
			media = (RelativeLayout) findViewById(R.id.media);
			menu_img = (RelativeLayout) findViewById(R.id.menu_img);
			menu = (LinearLayout) findViewById(R.id.menu);
	  		menu1 = (LinearLayout) findViewById(R.id.menu1);
	  		// This layout is the R.id.play view, the play controls hidden whenever the web menu is
	  		// shown.
	  		menu2 = (LinearLayout) findViewById(R.id.play);
			vedio1 = (TextView) findViewById(R.id.textView300);
	  		vedio2 =  (TextView) findViewById(R.id.textView301);
	  		vedio3 = (TextView) findViewById(R.id.textView302);
	  		web1 = (TextView) findViewById(R.id.textView108);
	  		web2 = (TextView) findViewById(R.id.textView109);
	  		web3 = (TextView) findViewById(R.id.textView156);
	  		web4 = (TextView) findViewById(R.id.textView203);
	  		webView2 = (WebView) findViewById(R.id.webView2);
	  		videoView2 = (VideoView) findViewById(R.id.videoView2);
	  		// Cancelable spinner shown while the WebView navigates and dismissed in
	  		// onPageFinished.
	  		progressBar = new ProgressDialog(IRower_Custom_QuickStart.this);
	  		progressBar.setCancelable(true);
	  		progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	  		progressBar.setMessage(getResources().getString(R.string.toast_txt7));
	  		
	  		
	  		// JavaScript is enabled and may open windows, and zoom and scroll bars are turned off
	  		// for the embedded page.
	  		WebSettings websettings = webView2.getSettings();    
	  		websettings.setJavaScriptEnabled(true);
	  		websettings.setSupportZoom(false);   
	  		websettings.setBuiltInZoomControls(false);  
	  		websettings.setJavaScriptCanOpenWindowsAutomatically(true);
	  		webView2.setVerticalScrollBarEnabled(false);
	  		webView2.setHorizontalScrollBarEnabled(false);
	  		webView2.requestFocusFromTouch();
	  		
	  		vedio1.setOnTouchListener(downtsp);
	  		vedio1.setOnClickListener(new OnClickListener() 
	  		{
				@Override
				public void onClick(View v) 
				{
					playpause = 0;	 
					video.pause();
					handler.removeCallbacks(updatesb);
					play.setImageResource(R.drawable.ic_play_dark);
				}
			});
	  		
	  		// Navigations stay inside this WebView; returning true tells the WebView the app
	  		// handled the URL, and the spinner is shown until the page finishes.
	  		webView2.setWebViewClient(new WebViewClient() 
	  		{
				public boolean shouldOverrideUrlLoading(WebView view, String url) 
				{
					 view.loadUrl(url);
					 progressBar.show();
					 return true;
				}
				
				public void onPageFinished(WebView view, String url)
	            {
	            	progressBar.dismiss();
	            }
				
				// Form resubmission is always resent without asking the user.
				public void onFormResubmission(WebView view, Message dontResend, Message resend) 
		        {
		             resend.sendToTarget();
		        }
			});
	  		
	  		webView2.setWebChromeClient(new WebChromeClient()
	  		{
	  		    // Page alerts appear as a non-cancelable dialog; the page's script stays blocked
	  		    // until OK calls result.confirm().
	  		    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) 
	  		    {
	  		        new AlertDialog.Builder(IRower_Custom_QuickStart.this)
	  		            .setTitle(getString(R.string.title_txt16)).setMessage(message)
	  		            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
	  		            {
	  		                public void onClick(DialogInterface dialog, int which)
	  		                {
	  		                    result.confirm();
	  		                }
	  		            }).setCancelable(false).create().show();

	  		        return true;
	  		    }
	  		    
	  		    @Override
	  		    public void onCloseWindow(WebView window){
	  		      super.onCloseWindow(window);
	  		    }
	  		    @Override
	  		    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture,
	  		                                  android.os.Message resultMsg) {
	  		        return true;
	  		    }
	  		});
	  		
	  		

	  		llViedoTitle= (LinearLayout)findViewById(R.id.llVideoTitle);
	  		llWebTitle= (LinearLayout)findViewById(R.id.llWebTitle);
	  		
	  		txt1.setOnTouchListener(downtsp);
	  		// Toggles the media menu: when closed it opens the video menu or the web menu
	  		// according to selectstate, otherwise it hides all menus.
	  		txt1.setOnClickListener(new OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					if (mediastate) 
					{
						mediastate = false;
						if (selectstate) 
						{

							menu_img.setVisibility(View.VISIBLE);
							menu.setVisibility(View.VISIBLE);
							menu1.setVisibility(View.GONE);
							menu2.setVisibility(View.VISIBLE);
							webView2.setVisibility(View.GONE);
						} 
						else 
						{
							menu_img.setVisibility(View.VISIBLE);
							menu.setVisibility(View.GONE);
							menu1.setVisibility(View.VISIBLE);
							menu2.setVisibility(View.GONE);
							webView2.setVisibility(View.VISIBLE);
						}
					} 
					else 
					{
						mediastate = true;
						menu_img.setVisibility(View.GONE);
						menu.setVisibility(View.GONE);
						menu1.setVisibility(View.GONE);

					}
				}

			});
	  		
	  		vedio3.setOnTouchListener(downtsp);
	  		vedio3.setOnClickListener(new OnClickListener() 
			{

				@Override
				public void onClick(View v) 
				{
					// Switches to the web page: resumes the WebView, loads the home page from
					// resources and keeps it in url, which onKeyDown treats as home.
					webView2.onResume();
					url=getString(R.string.homeindex);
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
					// cgWeb 0 stops the media button from resuming video while the web page is
					// shown; the video is paused here as well.
					cgWeb = 0;
					playpause = 0;	 
					video.pause();
					handler.removeCallbacks(updatesb);
					play.setImageResource(R.drawable.ic_play_dark);
				}
			});
	  		
	  		
	  		web1.setOnTouchListener(downtsp);
	  		web1.setOnClickListener(new OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					// Goes back one page only if the WebView has history.
					if(webView2.canGoBack()) {
						webView2.goBack();
				    }
				}
			});
	  		
		    save = (LinearLayout)findViewById(R.id.save);
		    tv11 = (TextView) findViewById(R.id.tv11);
			tv2 = (TextView) findViewById(R.id.tv2);
			Edit = (EditText) findViewById(R.id.Edit);
	  		
	  		 web2.setOnTouchListener(downtsp);
	  		web2.setOnClickListener(new OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					// Shows the save-favourite form and closes the menu.
					save.setVisibility(View.VISIBLE);
					mediastate = true;
					menu_img.setVisibility(View.GONE);
					menu.setVisibility(View.GONE);
					menu1.setVisibility(View.GONE);	
				}
			});
	  		
	  		tv11.setOnTouchListener(downtsp);
	  		tv11.setOnClickListener(new OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					save.setVisibility(View.GONE);	
				}
			});
	  		
	  		tv2.setOnTouchListener(downtsp);
	  		tv2.setOnClickListener(new OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					// Saves the current page under the typed name; an empty name shows a toast
					// instead, and the task sends these two fields from its background thread.
					ur_name = Edit.getText().toString();
					ur_url = webView2.getUrl();
					if(ur_name.equals(""))
					{
						Toast.makeText(IRower_Custom_QuickStart.this, getResources().getString(R.string.toast_txt12), Toast.LENGTH_LONG).show();
					}
					else
					{
						MyAsyncTask ayt = new MyAsyncTask();
						ayt.execute();
						save.setVisibility(View.GONE);
						
					}
				}
			});
	  		
	  		listView = (ListView) findViewById(R.id.list);
			favorite = (RelativeLayout)findViewById(R.id.favorite);
	  		
	  		 web3.setOnTouchListener(downtsp);
		  		// Fetches the favourites list; MyAsyncTask2 shows the list panel when the reply
		  		// parses.
		  		web3.setOnClickListener(new OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
						ayt2 = new MyAsyncTask2();
						ayt2.execute();
						mediastate = true;
						menu_img.setVisibility(View.GONE);
						menu.setVisibility(View.GONE);
						menu1.setVisibility(View.GONE);	
					}
				});
		  		
			 web4.setOnTouchListener(downtsp);
		  		// Switches back to video: pauses the WebView, restores the video menu and titles,
		  		// and resumes playback.
		  		web4.setOnClickListener(new OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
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
		  		// Loads a typed address; empty input does nothing.
		  		button23.setOnClickListener(new OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
						if(et1.getText().toString().equals(""))
						{
							return;
						}
						else
						{
							if(et1.getText().toString().startsWith("http"))
							{
								url = et1.getText().toString();
							}
							else
							{
								url = "http://" + et1.getText().toString();
							}
							webView2.loadUrl(url);
						}
					}
				});
		  		
		  		//開始時間
		  		SimpleDateFormat dateformat2 = new SimpleDateFormat("yyyy-MM-dd aaHH:mm");
	    	 	// The start time is local, while the end time in exittonext has only the AM/PM
	    	 	// marker and clock, so the range reads as one date with two times.
	    	 	startTime = dateformat2.format(new Date());
	    	 	SimpleDateFormat dateformat3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				dateformat3.setTimeZone(TimeZone.getTimeZone("GMT"));
				startTime2 = dateformat3.format(new Date());
				
				//心率
				
				 if(settings.getBoolean("isHRCBt", false)){
					 // The heart-rate service is bound only with the strap option on; onDestroy
					 // unbinds under the same check, and serviceConnection connects once the
					 // service is up.
					 Intent gattServiceIntent = new Intent(this, BleService.class);
			         bindService(gattServiceIntent, serviceConnection, BIND_AUTO_CREATE);
				 }
	}
	
	@Override
	protected void onPause() 
	{
		super.onPause();
		sensorManager.unregisterListener(this);
		// Unregisters the GATT receiver under the same preference check used when onResume
		// registered it.
		if(settings.getBoolean("isHRCBt", false)){
			unregisterReceiver(gattUpdateReceiver);
		}
	}
	
	/**
	 * Stops the local count-up, stops and pauses the WebView, records the end time and opens the
	 * results activity with every statistic as a string, then finishes this screen.
	 */
	void exittonext(String TimeNumber, String DistanceNumber, String CaloriesNumber, String avgSpeedNumber
			,String avgPulse, String avgWATT,String maxSpeed,String maxPulse,String maxSpm,String avgSpm
			,String maxWatt,String avgTime500 ,String maxTime500 ,String stroke,String maxlevel
			,String avglevel)
	{		if(isTime99){
		time99Handler.removeCallbacks(runnableTime99);
		}
		webView2.loadUrl("http://yahoo.com");	
		webView2.stopLoading();
		SimpleDateFormat dateformat2 = new SimpleDateFormat("aaHH:mm");
		endTime = dateformat2.format(new Date());
		
		// WebView.onPause is called by reflection; any exception is ignored so the exit still
		// proceeds.
		try {
			   Class.forName("android.webkit.WebView").getMethod("onPause", (Class[]) null).invoke(webView2, (Object[]) null);
			}
			catch(Exception e) {}
		webView2 = null;
		
	    Intent mIntentADWorkoutSummary = new Intent(IRower_Custom_QuickStart.this, Activity_sportresult_IRower.class);
		Bundle mBundle = new Bundle();
		
		mBundle.putString("mapType", "0");
		mBundle.putString("TopDefauut", "0");				
		mBundle.putString("TimeTimeRange", startTime+"~"+endTime);
		mBundle.putString("startTime",startTime2); ///////////for data to db
		mBundle.putString("TimeNumber", TimeNumber);
        mBundle.putString("DistanceNumber", DistanceNumber);
        mBundle.putString("CaloriesNumber", CaloriesNumber);
        mBundle.putString("avgSpeedNumber", avgSpeedNumber);
        /////////////////////////////////統計/////////////
        mBundle.putString("avgPulse",avgPulse);
        mBundle.putString("avgWATT", avgWATT);
        mBundle.putString("maxSpeed", maxSpeed);
        mBundle.putString("maxPulse", maxPulse);
        // The stroke-rate maximum and average travel under the "maxRpm" and "avgRpm" keys, which
        // the results screen reads.
        mBundle.putString("maxRpm", maxSpm);
		mBundle.putString("avgRpm", avgSpm);
		mBundle.putString("maxWatt", maxWatt);
		mBundle.putString("avgTime500", avgTime500);
		mBundle.putString("maxTime500", maxTime500);
		mBundle.putString("stroke", stroke);
		mBundle.putString("maxLevel", maxlevel);
		mBundle.putString("avgLevel", avglevel);
		/////////////////////////////////統計/////////////
        mIntentADWorkoutSummary.putExtras(mBundle);
        
		startActivity(mIntentADWorkoutSummary);
        
		IRower_Custom_QuickStart.this.finish();
		
		System.gc();
	}
	 /**
	  * Guard that lets saveData run once: stop can be reached from the buttons, from several
	  * targets within one UpdateUI tick, or from the disconnect dialog.
	  */
	 boolean bDataSaved = false;
	 int mTimeSecond =1;
	private void saveData(){
		// The check-and-set happens under the class lock, so two callers cannot both see false.
		synchronized (getClass()) {
			if (bDataSaved) {
				return;
			} else {
				bDataSaved = true;
			}
		}
		// A session of 0:00 is reported as 0:01.
		if(mTimeMinute==0&&mTimeSecond==0){
			mTimeSecond = 1;
		}

  		if(mRefreshUI!=null)mRefreshUI.cancel();
		mRefreshUI = null;
  		System.gc();
  		Log.e("iRower", "END");
		if(maxTime500==10000){
			maxTime500=0;
		}
		// While the local count-up drives the time, minutes are shown with three digits, so 100
		// minutes 5 seconds becomes "100:05"; otherwise "%02d:%02d" is used.
		if(isTime99){
  		    exittonext(String.format("%03d:%02d", mTimeMinute, mTimeSecond), String.format("%.3f", mDistance), caloriessum+"", 0+"", avgPulse+"", avgWATT+""
		  				,0+"", maxPulse+"", maxSpm+"", avgSpm+"", maxWatt+"", avgTime500+"", maxTime500+"", 0+mStroke+"", maxLevel+"", avgLevel+"");

		}else{
  		    exittonext(String.format("%02d:%02d", mTimeMinute, mTimeSecond), String.format("%.3f", mDistance), caloriessum+"", 0+"", avgPulse+"", avgWATT+""
			,0+"", maxPulse+"", maxSpm+"", avgSpm+"", maxWatt+"", avgTime500+"", maxTime500+"", 0+mStroke+"", maxLevel+"", avgLevel+"");

		}
	}
	
	/**
	 * Refresh tick on the main thread, skipped entirely while getSportStatus() returns 2; it
	 * updates the display, daily-goal progress and statistics, then checks the targets.
	 */
	private void UpdateUI()
	{
		if(mADFunction.getSportStatus() != 2)
		{	
			// Adds only the change since the last tick; when the console counter drops, siid
			// restarts at 0 so the new value counts in full, for example siid 300 and a reading of
			// 20 add 20.
			if(siid > ADSportData.Distance){
				siid = 0;
			}
			distancesum += ADSportData.Distance - siid;
		    siid = ADSportData.Distance;
			// Same reset-tolerant delta for calories, kept in caloriessum.
			if(siic > ADSportData.Calories){
				siic = 0;
			}
			caloriessum += ADSportData.Calories-siic;
		    siic = ADSportData.Calories ;
		    
		    mCalories = caloriessum;
		    
		    mDistance = distancesum/1000;
			
			mStroke = (int) ADSportData.Stroke;
			textView450.setText(String.format("%02d:%02d", ADSportData.Time500Minute, ADSportData.Time500Second));//500M TIME
		    // With the strap option on, the strap pulse from btHrcValue is shown, falling back to
		    // the console pulse when the strap reads 0.
		    if(settings.getBoolean("isHRCBt", false)){
		    	float fbtHrcPulse = Float.parseFloat(btHrcValue);
		    	int btHrcPulse = (int)fbtHrcPulse;
		    	if(btHrcPulse==0)btHrcPulse = ADSportData.Pulse;
		    	textView442.setText(""+btHrcPulse);//脈搏
		    }else{
		    	textView442.setText(""+ADSportData.Pulse);//脈搏
		    }
		    textView445.setText(""+ADSportData.SPM);//SPM
		    textView454.setText(""+(int)ADSportData.Stroke);//累積划水数(Stroke)
		    textView455.setText(""+(int)ADSportData.Watt);
			 // Distance converted through change.changempUnit for the view_km setting; only the
			 // mile daily-goal branch uses it.
			 String changkm = change.changempUnit(settings.getInt("view_km", 0), String.format("%.1f", distancesum/1000));
			
		    if(TargetTime != 0)//目標時間不為0
		    {
		    	// Remaining time in seconds: a 30-minute target after 12:40 gives 1800 - 760 =
		    	// 1040, shown as 17:20.
		    	int totalTime = ((TargetTime*60) - (ADSportData.TimeMinute*60+ADSportData.TimeSecond));
		    	int totalminutes = totalTime/60;
		    	int totalsecond = totalTime%60;
		    	 textView441.setText(String.format("%02d:%02d", totalminutes, totalsecond));//時間
		    	 mTimeMinute = ADSportData.TimeMinute;
					mTimeSecond = ADSportData.TimeSecond;
		    }else{
		    	// Without a time target the console time is shown until time99 reaches 5999, that
		    	// is 99:59; after that runnableTime99 counts on its own, started once thanks to
		    	// isTime99, and this branch no longer touches the display.
		    	if(time99==5999){
		    		if(!isTime99){
		    			time99Handler = new Handler();
		    			time99Handler.post(runnableTime99);
		    			isTime99 = true;
		    		}
		    	}else if(time99<5999){
		    		textView441.setText(String.format("%02d:%02d", ADSportData.TimeMinute, ADSportData.TimeSecond));//時間
		    		mTimeMinute = ADSportData.TimeMinute;
		    		mTimeSecond = ADSportData.TimeSecond;
		    		time99 = mTimeMinute*60 + mTimeSecond;
		    		mTimeMinute = ADSportData.TimeMinute;
					mTimeSecond = ADSportData.TimeSecond;
		    	}
		    	
		    }
			
		    // A distance target shows what is left, for example a target of 5 with 1.2 covered
		    // shows "3.8"; view_km other than 0 scales both by 3.28.
		    if(TargetDistance != 0)//目標距離不為0
		    {
		    	if(settings.getInt("view_km", 0) == 0)
		    	{
		    		textView438.setText(String.format("%.1f", TargetDistance-distancesum));
		    	}
		    	else
		    	{
		    		textView438.setText(String.format("%.1f", (TargetDistance*3.28)-(distancesum*3.28)));
		    	}
		    }
		    else
		    {
		    	if(settings.getInt("view_km", 0) == 0)
		    	{
		    		textView438.setText(String.format("%.1f", distancesum));
		    	}
		    	else
		    	{
		    		textView438.setText(String.format("%.1f", distancesum*3.28));
		    	}
		    }
		    
		    String changcal;
		    if(TargetCalories != 0)//目標熱量不為0
		    {
		    	// Remaining calories, converted by change.changempUnit2 for the view_cal setting;
		    	// without a target the accumulated sum is converted instead.
		    	int Cal = TargetCalories-caloriessum;
            	changcal = change.changempUnit2(settings.getInt("view_cal", 0), String.valueOf(Cal));
		    	 textView446.setText(changcal);//熱量
		    	 
		    }
		    else
		    {
		    	changcal = change.changempUnit2(settings.getInt("view_cal", 0), String.valueOf(caloriessum));
		    	 textView446.setText(changcal);//熱量
		    }
		    //判斷單位
		    if(fnUnit.equals("公里") || fnUnit.equals("km"))//目前為公制-公里
		    {
		    
		    	// Each unit adds this session's amount, in the goal's own unit, to the saved daily
		    	// progress; both the localized and the English unit names are matched.
		    	mProgress = (int) (Float.parseFloat(settings.getString("fnFinalValue_day", "0").replace(",", ".")) + Math.round(distancesum/1000));//另外進度加上新公里數
		   
		    }
		    else if(fnUnit.equals("分") || fnUnit.equals("min"))//目前為公制-分鐘
		    {
		    	mProgress =(int) (Float.parseFloat(settings.getString("fnFinalValue_day", "0").replace(",", "."))+Math.round(ADSportData.TimeMinute));  
		    
		    }
		    else if(fnUnit.equals("卡") || fnUnit.equals("cal"))//目前為公制-卡
		    {
		     mProgress = (int) (Float.parseFloat(settings.getString("fnFinalValue_day", "0").replace(",", ".")) + Math.round(caloriessum));//另外進度加上新卡數
			
		    }
		    else if(fnUnit.equals("焦耳") || fnUnit.equals("Joule"))//目前為公制-焦耳
		    {
		    	 // The Joule goal parses the converted calorie text as an integer.
		    	 mProgress = (int) (Float.parseFloat(settings.getString("fnFinalValue_day", "0").replace(",", ".")) + Math.round(Integer.parseInt(changcal)));//另外進度加上新卡數
			
		    }
		    else if(fnUnit.equals("英里") || fnUnit.equals("mi"))//目前為英制
		    {
		    	 // The mile goal uses the converted distance text, with comma decimals replaced
		    	 // before parsing.
		    	 mProgress = (int) (Float.parseFloat(settings.getString("fnFinalValue_day", "0").replace(",", ".")) + Math.round(Float.parseFloat(changkm.replace(",", "."))));//另外進度加上新英里數
		    }
		    
		    if(mMaxProgress == 0)
			{
				Progressint = 0;
			}
			else
			{
				// Same percent and slogan bands as in onCreate, recomputed on every tick with this
				// session included.
				Progressint = Math.round((mProgress*100)/mMaxProgress);
			}				
		
			if(Progressint >= 0 && Progressint < 20)
			{
				slogan = getString(R.string.exercisesummary_slogan1);				
			}
			else if(Progressint >= 20 && Progressint < 40)
			{
				slogan = getString(R.string.exercisesummary_slogan2);
			}
			else if(Progressint >= 40 && Progressint < 60)
			{
				slogan = getString(R.string.exercisesummary_slogan3);
			}
			else if(Progressint >= 60 && Progressint < 80)
			{
				slogan = getString(R.string.exercisesummary_slogan4);
			}
			else if(Progressint >= 80 && Progressint < 100)
			{
				slogan = getString(R.string.exercisesummary_slogan5);
			}
			else if(Progressint >= 100)
			{
				slogan = getString(R.string.exercisesummary_slogan6);
				Progressint = 100;
			}
			
			textView448.setText(slogan);
			
	  		mCircleBar.setProgress(Progressint);
		    
		    //統計計算

			if(Loadflaf){
			 // Only power above 3 is counted, so idle readings do not lower the average power.
			 if(ADSportData.Watt > 3){	
			countWATT = countWATT+1;
			sumWATT = sumWATT+ADSportData.Watt;
			double dg = sumWATT/countWATT;
			avgWATT = (int)dg;
			if(ADSportData.Watt > maxWatt){
				maxWatt=(int)ADSportData.Watt;
			}
			 }
			if(settings.getBoolean("isHRCBt", false)){
				// Strap pulse with the same fallback to the console pulse; a pulse of 0 from both
				// is not counted.
				float fbtHrcPulse = Float.parseFloat(btHrcValue);
		    	int btHrcPulse = (int)fbtHrcPulse;
		    	if(btHrcPulse==0)btHrcPulse = ADSportData.Pulse;
				if(btHrcPulse > 0 ){
				countPulse = countPulse+1;
				sumPulse = sumPulse+btHrcPulse;
				double dg = sumPulse/countPulse;
				avgPulse = (int)dg;
				if(btHrcPulse > maxPulse){
					maxPulse = btHrcPulse;
				}
				}
			}else{
			if(ADSportData.Pulse > 0 ){
				countPulse = countPulse+1;
				sumPulse = sumPulse+ADSportData.Pulse;
				double dg = sumPulse/countPulse;
				avgPulse = (int)dg;
				if(ADSportData.Pulse > maxPulse){
					maxPulse=ADSportData.Pulse;
				}
			}
			}
			if(ADSportData.SPM > 0 ){
				countSpm = countSpm+1;
				sumSpm = sumSpm+ADSportData.SPM  ;
				double dg = sumSpm/countSpm;
				avgSpm = (int)dg;
				if(ADSportData.SPM > maxSpm){
					maxSpm=ADSportData.SPM;
			}
			}
			// The 500 m split is converted to seconds, for example 2:05 gives 125; only positive
			// splits count, and the smallest one seen is kept in maxTime500.
			if((ADSportData.Time500Minute*60+ADSportData.Time500Second) > 0 ){
				countTime500 = countTime500+1;
				sumTime500 = sumTime500+(ADSportData.Time500Minute*60+ADSportData.Time500Second);
				double dg = sumTime500/countTime500;
				avgTime500 = (int)dg;
			if((ADSportData.Time500Minute*60+ADSportData.Time500Second) < maxTime500){
				maxTime500=ADSportData.Time500Minute*60+ADSportData.Time500Second;
			}
			}
	
			
			// The level is at least 1, so every running tick counts and the average is
			// time-weighted: two ticks at 1 and two at 3 give 2.
			if(progress > 0 ){
				countLevel = countLevel+1;
				sumLevel = sumLevel+progress;
				double dg = sumLevel/countLevel;
				avgLevel = (int)dg;
			if(progress > maxLevel){
				maxLevel = progress;
			}
			}
			}
		    //統計計算
		    
		    if(TargetTime != 0)//目標時間不為0
		    {
		    	// A target stops the console and calls saveData; several targets can fire in one
		    	// tick, and bDataSaved lets only the first call through.
		    	if(ADSportData.TimeMinute >= TargetTime)//當到達目標時間
		    	{
		    		mADFunction.Stop();
		    		saveData();
		    	}
		    }
		    
		    if(TargetDistance != 0)//目標距離不為0
		    {
		    	if(settings.getInt("view_km", 0) == 0)
		    	{
		    		if(distancesum >= TargetDistance)//當到達目標距離
			    	{
			    		mADFunction.Stop();
			    		saveData();
			    	}	    		
		    	}
		    	else
		    	{
		    		// With the alternate distance unit the scaled distance is compared, so the
		    		// target is taken to be in that unit.
		    		if(distancesum*3.28 >= TargetDistance)//當到達目標距離
			    	{
			    		mADFunction.Stop();
			    		saveData();
			    	}
		    	}
		    }
		    
		    if(TargetCalories != 0)//目標熱量不為0
		    {
		    	if(caloriessum >= TargetCalories)//當到達目標熱量
		    	{
		    		mADFunction.Stop();
		    		saveData();
		    	}
		    }
		}
	}
	
	@Override
	public void onBackPressed()
	{
		// Back is ignored during a workout
	}

	/**
	 * mReceiver was registered unconditionally in onCreate, so it is always unregistered; the BLE
	 * service is unbound only when the strap option was on, matching the bind.
	 */
	@Override
	public void onDestroy()
	{
	    unregisterReceiver(mReceiver);
	    if(mRefreshUI!=null)mRefreshUI.cancel();
	    mRefreshUI = null;
	    handler.removeCallbacks(updatesb);
	    if(isTime99)time99Handler.removeCallbacks(runnableTime99);
	    super.onDestroy();
	    
		if(settings.getBoolean("isHRCBt", false)){
		    unbindService(serviceConnection);
			if(reHandler!=null)reHandler.removeCallbacks(reRunnable);
		    bleService = null;
		}

	}

	/**
	 * Non-cancelable warning that the console link is gone; OK stops the console and ends the
	 * session through saveData.
	 */
	private void ShowMsgDialog()
	{	   	
		AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(IRower_Custom_QuickStart.this);
	   	MyAlertDialog.setTitle(R.string.console_is_disconnected_warning);
	   	MyAlertDialog.setMessage(R.string.console_is_disconnected);
	   	DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener() 
	   	{
	   	 public void onClick(DialogInterface dialog, int which){      			
	   		mADFunction.Stop();							   		   		
	   		saveData();
	      }
	   	};
	   	MyAlertDialog.setNeutralButton(R.string.ok, OkClick);
	   	MyAlertDialog.setCancelable(false);
	   	MyAlertDialog.show();		
	}
	
	 /**
	  * Back with WebView history: on the second history entry it reloads url and clears history
	  * unless url is already shown, deeper entries go back one page, and the key is consumed;
	  * otherwise it goes to the default handling, where onBackPressed does nothing.
	  */
	 @Override
	    public boolean onKeyDown(
	        final int keyCode, 
	        final KeyEvent event) {
	        if(webView2.canGoBack()){
	             if (event.getKeyCode() == KeyEvent.KEYCODE_BACK){
	            	 WebBackForwardList mWebBackForwardList = webView2.copyBackForwardList();
	            	 if(mWebBackForwardList.getCurrentIndex() == 1){
	                     if(!webView2.getUrl().toString().equals(url)){
	                     	   webView2.loadUrl(url);
	                     	   webView2.clearHistory();
	                     	   if (iqq==1) {
	                     	   }
	                     	   iqq =1;
	                     }
	                 }
	            	 else if(mWebBackForwardList.getCurrentIndex() != 0) {
	            		 iqq =0;
	                     webView2.goBack();
	                 }
	            	 return true;
	              }else {
	            
	           return super.onKeyDown(keyCode, event);
	       }
	   }
	        
	   return super.onKeyDown(keyCode, event);
	}
	
	  
		
	   	/**
	   	 * Plays the picked file in the VideoView whether it was video or audio, titled with the
	   	 * last path segment; a cancelled pick with null data throws inside the try and is only
	   	 * printed.
	   	 */
	   	@Override    
	   	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	   	{
	   		try{
	   			Uri uri = data.getData();  
	   			String[] uris = uri.toString().split("/");
	   		  	TextView textView248 = (TextView) findViewById(R.id.textView248);
	    		textView248.setText(uris[uris.length-1]);
	   		  	MediaController mediaController = new MediaController(IRower_Custom_QuickStart.this);  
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
		
		@Override
		public void onCompletion(MediaPlayer arg0)
		{
			Toast.makeText(IRower_Custom_QuickStart.this, getResources().getString(R.string.toast_txt15), Toast.LENGTH_LONG).show();
			playpause = 0;
			handler.removeCallbacks(updatesb);
			play.setImageResource(R.drawable.ic_play_dark); 
		}

		/**
		 * Returning true marks the error as handled, so the player does not go on to call
		 * onCompletion.
		 */
		@Override
		public boolean onError(MediaPlayer arg0, int arg1, int arg2)
		{
			return true;
		}

		@Override
		public void onPrepared(MediaPlayer arg0)
		{
			
		}
		
		/**
		 * Starts playback and then the seek-bar refresh loop.
		 */
		Runnable setsb = new  Runnable() 
		{
			@Override
			public void run()
			{
				video.start();
				handler.post(updatesb);
				
			}
		};
		
        /**
         * Reposts itself every second until removed on pause, completion, web switch or destroy;
         * the maximum is reset to the duration each time, so the bar's progress is in
         * milliseconds.
         */
        Runnable updatesb = new  Runnable() 
		{
			@Override
			public void run()
			{
				sb.setMax(video.getDuration());
				sb.setProgress(video.getCurrentPosition()); 
	            handler.postDelayed(updatesb, 1000);	
			}

		};
    	
	    /**
	     * Ends the session through ShowMsgDialog when the console's Bluetooth link drops, the
	     * adapter turns off or a wired adapter times out; plugging or unplugging the wired adapter
	     * starts or stops its communication.
	     */
	    private final BroadcastReceiver mReceiver = new BroadcastReceiver() 
	    {
	        @Override
	        public void onReceive(Context context, Intent intent)
	        {
	            String action = intent.getAction();
	            // The device extra is read for every action but used only in the ACL-disconnected
	            // branch.
	            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

	            if (BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED.equals(action))
	            {
	                System.out.println("BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED");	
	            }
	            else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action))//檢查到有已配對的裝置移除時
	            {
	            	// Only a disconnect of the console address saved as "nowbtmac" ends the
	            	// workout; the strap at DEVICEADDRESS and other devices are ignored.
	            	if(settings.getString("nowbtmac", "").equals(device.getAddress()))
	            	{
	            		Bluebit.writeToFile("BluetoothDevice.ACTION_ACL_DISCONNECTED", null);
	                	System.out.println("BluetoothDevice.ACTION_ACL_DISCONNECTED");	
	            		ShowMsgDialog();
	            	}
	            	else if(settings.getString("DEVICEADDRESS", "").equals(device.getAddress()))
	            	{
	            		
	            	}	            		            	
	            }	
	            else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) 
	            {
	                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
	             
	                switch(state) 
	                {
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
	            else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action))
	            {
	            	
	            }
	            else if("android.intent.action.HEADSET_PLUG".equals(action))
	            {
	            	// Headset plug state 1 means plugged in; any other value stops wired
	            	// communication.
	            	int state = intent.getIntExtra("state", 0);
	            	
	            	if(state == 1)
	            	{
	            		mADFunction.startComwireComm();
	            	}
	            	else
	            	{
	            		mADFunction.stopComwireComm();
	            	}
	            }
	            else if("__Comwire__Connection__Timeout__".equals(action))
	            {
	            	mADFunction.disconnectComWireAdapter();
	            	ShowMsgDialog();
	            }
	        }
	    };	
	    
		/**
		 * Touch feedback for most buttons: half alpha while pressed, full otherwise.
		 */
		OnTouchListener downtsp = new OnTouchListener()
	    {
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				 if (event.getAction() == MotionEvent.ACTION_DOWN)   
				 {
					 v.setAlpha((float) 0.5);
                 }
                 else if (event.getAction() == MotionEvent.ACTION_UP)   
                 {
                	 v.setAlpha((float) 1);
                 }
                 else  
                 {
                	 v.setAlpha((float) 1);
                 }
				// Returning false leaves the event unconsumed, so the click listeners still fire.
				return false;
			}    	
	    };
	    
	    /**
	     * Deletes the favourite whose id is in urid for the signed-in account; returns the
	     * response body on 200, an empty string on other statuses and "x" on any exception.
	     */
	    public class MyAsyncTask01 extends AsyncTask<String,Integer,String>
		{
			 @Override  
		        protected void onPreExecute()
			 {
		        	super.onPreExecute();
		        	
		        }  
				@Override
				protected String doInBackground(String... params) 
				{
					// Reads the account from preferences again inside the background thread.
					SharedPreferences settings = getSharedPreferences("Fit_HI_WAY", MODE_PRIVATE);
					String url01="https://www.workout-portal.example/app/delfavorurl.asp"; 	
					final BasicHttpParams httpParameters = new BasicHttpParams();
					HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
					HttpConnectionParams.setSoTimeout(httpParameters, 20000);
					HttpPost httpRequest = new HttpPost(url01);		
					List<NameValuePair> params01 = new ArrayList<NameValuePair>();
					params01.add(new BasicNameValuePair("Email", settings.getString("acc_str", "")));
					params01.add(new BasicNameValuePair("urid", urid));
					String returnString = "";
				
					DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
					try 
					{  
						httpRequest.setEntity(new UrlEncodedFormEntity(params01,"UTF-8")); 
						HttpResponse httpResponse = httpClient.execute(httpRequest); 
						if(httpResponse.getStatusLine().getStatusCode() ==200)
						{
							
							returnString = EntityUtils.toString(httpResponse.getEntity()); 
							return returnString;
						}
					} 
					catch (Exception e) 
					{  
						e.printStackTrace();
						return "x";
					} 			
					finally
					{
						// Runs on every exit from the try, including the early returns, so each
						// request's connections are shut down.
						httpClient.getConnectionManager().shutdown();
					}
					return returnString;
				}
				
				@Override
			    protected void onProgressUpdate(Integer... values)
			    {  
			    } 
				
				@Override
				protected void onPostExecute(String result)
				{
					super.onPostExecute(result);
					
					// The confirmation dialog is closed only when the request did not fail with an
					// exception.
					if(!"x".equals(result))
					{					
						dialog.dismiss();
					}
				}
		}
	    
	    
		
		/**
		 * Saves the current page as a favourite; when the request throws, onPostExecute shows the
		 * save form again so the user can retry.
		 */
		public class MyAsyncTask extends AsyncTask<String,Integer,String>
		{
			 @Override  
		        protected void onPreExecute()
			 {
		        	super.onPreExecute();
		        	
		        }  
				@Override
				protected String doInBackground(String... params) 
				{
					String url04="https://www.workout-portal.example/app/savefavorurl.asp"; 	
					final BasicHttpParams httpParameters = new BasicHttpParams();
					HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
					HttpConnectionParams.setSoTimeout(httpParameters, 20000);
					HttpPost httpRequest = new HttpPost(url04);		
					List<NameValuePair> params1 = new ArrayList<NameValuePair>();
					params1.add(new BasicNameValuePair("Email", settings.getString("acc_str", "")));
					params1.add(new BasicNameValuePair("ur_name", ur_name));
					params1.add(new BasicNameValuePair("ur_url", ur_url));
					String returnString = "";
					DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
					try 
					{  
						httpRequest.setEntity(new UrlEncodedFormEntity(params1,"UTF-8")); 
						HttpResponse httpResponse = httpClient.execute(httpRequest); 
						if(httpResponse.getStatusLine().getStatusCode() ==200)
						{
							
							returnString = EntityUtils.toString(httpResponse.getEntity()); 
							return returnString;
						}
					} 
					catch (Exception e) 
					{  
						e.printStackTrace();
						returnString = "x";
					} 			
					finally
					{
						httpClient.getConnectionManager().shutdown();
					}
					return returnString;
				}
				
				@Override
			    protected void onProgressUpdate(Integer... values)
			    {  
			    } 
				
				@Override
				protected void onPostExecute(String result)
				{
					super.onPostExecute(result);
					if("x".equals(result))
					{
						save.setVisibility(View.VISIBLE);
					}
				}
		}
		
		MyAsyncTask2 ayt2;
		MyAsyncTask01 ayt01;
		/**
		 * Downloads the account's favourites and, on the main thread, fills the list panel and
		 * wires click to open a page and long click to delete one.
		 */
		public class MyAsyncTask2 extends AsyncTask<String,Integer,String>
		{
			 @Override  
		        protected void onPreExecute()
			 {
		        	super.onPreExecute();
		        }  
				@Override
				protected String doInBackground(String... params) 
				{
					
					final BasicHttpParams httpParameters = new BasicHttpParams();
					HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
					HttpConnectionParams.setSoTimeout(httpParameters, 20000);
					HttpPost httpRequest = new HttpPost("https://www.workout-portal.example/app/getfavorurl.asp");		
					List<NameValuePair> params1 = new ArrayList<NameValuePair>();
					params1.add(new BasicNameValuePair("Email", settings.getString("acc_str", "")));
					String returnString = "";
					DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
					try 
					{  
						httpRequest.setEntity(new UrlEncodedFormEntity(params1,"UTF-8")); 
						HttpResponse httpResponse = httpClient.execute(httpRequest); 
						if(httpResponse.getStatusLine().getStatusCode() ==200)
						{
							returnString = EntityUtils.toString(httpResponse.getEntity()); 
							return returnString;
						}
					} 
					catch (Exception e) 
					{  
						e.printStackTrace();
						returnString = "x";
					} 			
					finally
					{
						httpClient.getConnectionManager().shutdown();
					}
					return returnString;
				}
				
				@Override
			    protected void onProgressUpdate(Integer... values)
			    {  
			    } 

				@Override
				protected void onPostExecute(String result)
				{
					super.onPostExecute(result);
					final ArrayList<ArrayList<String> > items = new ArrayList<ArrayList<String>>(); 
					try 
					{
						// Expects a JSON array of objects with urid, ur_name and ur_url; an "x" or
						// empty reply throws here, before the panel is shown, so nothing appears.
						JSONArray jArray = new JSONArray(result);
						for(int i = 0; i<jArray.length(); i++)
						{
							JSONObject jObject = jArray.getJSONObject(i);           
							
							String mpsid = jObject.getString("urid");
							String mpsSubject = jObject.getString("ur_name");  
							String mpsKM = jObject.getString("ur_url");
							
							ArrayList<String> aa = new ArrayList<String>();
							aa.add(mpsid);
							aa.add(mpsSubject);
							aa.add(mpsKM);
							
							items.add(aa);
						}					
						
				        favorite.setVisibility(View.VISIBLE);
				        
				        favorite.setOnTouchListener(downtsp);
				        favorite.setOnClickListener(new OnClickListener()
		    	    	{
							@Override
							public void onClick(View v)
							{
								favorite.setVisibility(View.GONE);
							}
						});
				        
				        adapter = new Adapter_media_favorite(IRower_Custom_QuickStart.this, items);
				  		
				  		listView.setAdapter(adapter);
				        listView.setOnItemClickListener(new OnItemClickListener() 
						{
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) 
							{
								// Row fields are stored in the order id, name, url, so index 2 is
								// the address.
								webView2.loadUrl(items.get(position).get(2));
								favorite.setVisibility(View.GONE);
							}

						});
				        
				        listView.setOnItemLongClickListener(new OnItemLongClickListener() 
						{
							@Override
							public boolean onItemLongClick(AdapterView<?> arg0,
									View arg1, int arg2, long arg3) 
							{
								// The id is kept in urid for MyAsyncTask01, and the dialog is kept
								// in a field so that task can dismiss it; returning true stops the
								// long press from also firing an item click.
								urid = items.get(arg2).get(0);
		    	            	 AlertDialog.Builder builder = new AlertDialog.Builder(IRower_Custom_QuickStart.this);
		    						builder.setMessage(getString(R.string.AlertIsdel))
		    								
		    						       .setPositiveButton(getString(R.string.AlertYES), new DialogInterface.OnClickListener() 
		    						      	{
		    						               public void onClick(DialogInterface dialog, int id)
		    						               {
		    						            	   ayt01 = new MyAsyncTask01();
		    						            	   ayt01.execute();
		    						               }
		    						           })
		    						           .setNegativeButton(getString(R.string.AlertNO), new DialogInterface.OnClickListener() 
		    						      	{
		    						               public void onClick(DialogInterface dialog, int id) {
		    						            	   dialog.dismiss();
		    						               }
		    						           });
		    						   
		    						   dialog = builder.create();
		    						   dialog.show();
										return true;
							}

						});
				        
					} 
					catch (JSONException e) 
					{
						e.printStackTrace();
					} 
				}
		}
		/**
		 * Timer thread task; UpdateUI touches views, so it is posted to the main thread.
		 */
		public class RefreshUI extends TimerTask 
    	{
    	  
    			public void run(){
    				runOnUiThread(new Runnable() { 
    				public void run() 
    				{					
    					UpdateUI();
    				}
    			});
    		}
    	}
		Button button23;
		//心率藍牙
			    int mCalories;
			    Handler mHandlerinit;
			    /**
			     * Accumulated distance across console resets, with siid holding the last raw
			     * ADSportData.Distance reading.
			     */
			    double distancesum = 0;
			    double siid = 0;
			    
			    double mDistance;
			    
			    int mTimeMinute;
			    
			    int mStroke;
		    	/**
		    	 * Once bound, the BLE service is initialised and asked to connect to
		    	 * deviceAddress, loaded from preferences in onResume; a failed initialise closes
		    	 * the activity.
		    	 */
		    	private final ServiceConnection serviceConnection = new ServiceConnection(){
		    		@Override
		    		public void onServiceConnected(ComponentName arg0, IBinder service) {
		    			bleService = ((BleService.LocalBinder) service).getService();
		    			if (!bleService.initialize()) {
		    				Log.e("123a", "Unable to initialize Bluetooth");
		    				finish();
		    				return;
		    			}
		    			bleService.connect(deviceAddress);
		    		}

		    		@Override
		    		public void onServiceDisconnected(ComponentName arg0) {
		    			bleService = null;
		    		}
		    	};
	    	
		    	// Handles various events fired by the Service.
		    	// ACTION_GATT_CONNECTED: connected to a GATT server.
		    	// ACTION_GATT_DISCONNECTED: disconnected from a GATT server.
		    	// ACTION_GATT_SERVICES_DISCOVERED: discovered GATT services.
		    	// ACTION_DATA_AVAILABLE: received data from the device. This can be a
		    	// result of read or notification operations.
		    	private final BroadcastReceiver gattUpdateReceiver = new BroadcastReceiver() {
		    		@Override
		    		public void onReceive(Context context, Intent intent) {
		    			final String action = intent.getAction();
		    			if (BleService.ACTION_GATT_CONNECTED.equals(action)) {
		    				isConnected = true;
		    			} else if (BleService.ACTION_GATT_DISCONNECTED.equals(action)) {
		    				isConnected = false;
		    			} else if (BleService.ACTION_GATT_SERVICES_DISCOVERED
		    					.equals(action)) {
		    				// After service discovery the adapter over the services is built
		    				// first, because enableHeartRateSensor reads the heart-rate
		    				// characteristic from it.
		    				displayGattServices(bleService
		    						.getSupportedGattServices());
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
		    	
		    	String btHrcValue = "0";
		    	private void displayData(String uuid, String data) {
		    		// Null data leaves the last value in place; otherwise the value must be
		    		// numeric text, because UpdateUI parses it with Float.parseFloat.
		    		if (data != null) {
		    			// Only heart rate data updates the pulse value; data from other sensors resets it.
		    			if (uuid.equals(BleHeartRateSensor.getServiceUUIDString())) {
		    				btHrcValue = data;
		    			}else{
		    				btHrcValue = "0";
		    			}
		    		}
		    	}

		    	/**
		    	 * Same four GATT actions on every resume, matching the receiver's branches.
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
		    	 * Enables notifications for the sensor matched by the characteristic's service
		    	 * UUID; an unmatched UUID gets a single read instead, and false is returned only
		    	 * before services were discovered.
		    	 */
		    	private boolean enableHeartRateSensor() {
		    		if (gattServiceAdapter != null) {
		    			BluetoothGattCharacteristic characteristic = gattServiceAdapter.getHeartRateCharacteristic();
		    			BleSensor<?> sensor = BleSensors.getSensor(characteristic
		    					.getService().getUuid().toString());
		    			// Ensure notifications from any other running sensor is
		    			// disabled first
		    			if (heartRateSensor != null) {
		    				bleService.enableSensor(heartRateSensor, false);
		    			}
		    			// No known sensor for this service, so the value is read once rather than
		    			// subscribed.
		    			if (sensor == null) {
		    				bleService.readCharacteristic(characteristic);
		    				return true;
		    			}
		    			if (sensor == heartRateSensor) {
		    				bleService.enableSensor(heartRateSensor, true);
		    				return true;
		    			}
		    			heartRateSensor = sensor;
		    			bleService.enableSensor(heartRateSensor, true);
		    			return true;
		    		}
		    		return false;
		    	}

		    	/**
		    	 * A null service list keeps the previous adapter.
		    	 */
		    	private void displayGattServices(List<BluetoothGattService> gattServices) {
		    		if (gattServices == null)
		    			return;
		    		gattServiceAdapter = new BleServicesAdapter(this, gattServices);
		    	}
		    	
		    	Handler reHandler;
		    	 /**
		    	  * Retries the BLE connection every 3 s while not connected and stops once
		    	  * isConnected is true; clearing heartRateSensor makes the next
		    	  * enableHeartRateSensor start the sensor afresh.
		    	  */
		    	 final Runnable reRunnable = new Runnable() {
		    	    	
		    		   public void run() {
		    	    	   
		    	    	  if(isConnected){
		    	    		  reHandler.removeCallbacks(reRunnable);
		    	    	  }else{
		    	    		  reHandler.removeCallbacks(reRunnable);
		    	    		  heartRateSensor = null;
		    	    		  bleService.connect(deviceAddress);
		    	    		  reHandler.postDelayed(this, 3000); 
		    	    	  }
		    	    	  
		    	        }
		    	    };
		    	
		    	    /**
		    	     * Elapsed seconds in count-up mode; 5999 equals 99 * 60 + 59, the point where
		    	     * UpdateUI hands timing to runnableTime99.
		    	     */
		    	    int time99 = 0;
		    	    boolean isTime99;
		    	    
		    	    Handler time99Handler;
		    	    /**
		    	     * Adds one second and shows three-digit minutes, so 6000 seconds shows
		    	     * "100:00"; it also updates mTimeMinute and mTimeSecond so saveData reports
		    	     * the same time.
		    	     */
		    	    final Runnable runnableTime99 = new Runnable() {
		    	        public void run() {
		    	        	time99 = time99 + 1;
		    	        	textView441.setText(String.format("%03d:%02d", time99/60, time99%60));
		    	        	 mTimeMinute = time99/60;
		    	        	 mTimeSecond = time99%60;
		    	        	// Removing before reposting keeps a single pending copy even if start
		    	        	// was pressed while one was already queued.
		    	        	time99Handler.removeCallbacks(runnableTime99);
		    			   time99Handler.postDelayed(runnableTime99, 1000); 
		    	        }
		    	    };
		    	   
		    	   //改LOAD

		    	Runnable runnableinit = new Runnable() 
		    		{    	    	
		    			   // Sends the shown level to the console once the taps have paused for 2
		    			   // s.
		    			   public void run() 
		    			   {
		    				   mADFunction.SetRideLoad(progress);
		    			    	   mHandlerinit.removeCallbacks(runnableinit);
		    			        }
		    		};
		    	}
