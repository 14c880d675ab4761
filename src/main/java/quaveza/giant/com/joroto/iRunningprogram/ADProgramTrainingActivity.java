/*
 * Drives a treadmill program workout screen: onCreate wires the metric panel, an embedded
 * video/audio player and web browser, and registers for machine broadcasts, and onResume starts a
 * 500 ms Timer whose RefreshUITask runs refreshUI on the UI thread to copy the shared ADSportData
 * values into text, goal progress, running averages and two twenty-column speed and incline bars.
 * Machine broadcasts handled by mReceiver raise safety dialogs, stop data polling, or call
 * showWorkoutSummary, which passes the collected figures to Activity_sportresult and finishes.
 * When the isHRCBt preference is set, a bound BleService feeds chest-strap heart rate through
 * gattUpdateReceiver into btHrcValue, which refreshUI prefers over the machine pulse. Three
 * AsyncTasks post to a remote service to save, list and delete the account's bookmarked pages for
 * the web pane.
 */
package quaveza.giant.com.joroto.iRunningprogram;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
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
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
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
import android.view.View.OnTouchListener;
import android.view.ViewTreeObserver;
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
import quaveza.giant.com.joroto.R;
import quaveza.giant.com.joroto.change;
import quaveza.giant.com.joroto.quickstart.CircleProgressView;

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
 * Implements SensorEventListener to switch screen orientation from the orientation sensor, and the
 * MediaPlayer completion, error and prepared callbacks for the VideoView that plays a user-picked
 * file.
 */
public class ADProgramTrainingActivity  extends Activity implements SensorEventListener,
		OnCompletionListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnPreparedListener  {
	/**
	 * Playback flag, static and so shared by every instance: 1 while the video is meant to be
	 * playing, 0 while paused. Each play, pause, mode switch and onCompletion sets it together
	 * with the play button icon so the toggle in the play button's listener stays in step.
	 */
	public static int playpause = 0;
	Activity       mContext              = null;
	ADiRunningFunction mFuctionHandler       = null;
	BluetoothAdapter mBluetoothAdapter     = null;
	ADIRunningBluetoothService mBluetoothService = null;
	private Timer mRefreshUITimer = null;
	TextView timeNumberTv = null;
	TextView distanceNumberTv = null;
	TextView speedNumberTv = null;
	TextView heartRateNumberTv = null;
	TextView inclineNumberTv = null;
	TextView textView301 = null;
	ImageView mIV_RunningMan = null;
	ADProgramLoadSeekBar mSpeedSeekbar = null;
	ADProgramLoadSeekBar mInclineSeekbar = null;
	/**
	 * gg01 to gg03 hold the displayed time, distance and calories; ggg01 to ggg03 hold the
	 * absolute difference from the target, and those are what showWorkoutSummary reports. With no
	 * target the difference equals the value itself, so TargetDistance 0 and Distance 1.25 give
	 * 1.25.
	 */
	String gg01 = null;
	String gg02 = null;
	String gg03 =null;
	String ggg01 = null;
	String ggg02 =null;
	String ggg03 = null;
	/**
	 * Set when the safety-key warning dialog appears; refreshUI then stops the running-man
	 * animation whenever StatusIR is not 2.
	 */
	boolean bExceptions = false;
	TextView calNumberTv;
	RelativeLayout relirh04;
	RelativeLayout relirh01;
	/**
	 * Sums and counts behind the averages computed in refreshUI; a tick adds to them only when its
	 * reading is above zero, so idle samples at standstill do not pull the averages down.
	 */
	double countSpeedNumber;
	double sumSpeedNumber;
	double avgSpeedNumber = 0;
	double countPulse;
	double sumPulse;
	int avgPulse = 0;
	double countLevel;
	double sumLevel;
	int avgLevel = 0;
	int maxPulse = 0;
	/**
	 * Becomes true when the count-up display reaches 5999 s and runnableTime99 takes over
	 * counting; onDestroy and exittonext remove that callback only when this is set, because
	 * time99Handler is created at the same moment.
	 */
	boolean isTime99;
	double maxSpeed = 0;
	int maxLevel = 0;
	/**
	 * Gate for the numbered safety-key error dialogs: the first such broadcast clears it and
	 * nothing in this class sets it back, so later numbered errors show no dialog.
	 */
	boolean sbflagg01 = true;
	private boolean isConnected = false;//是否連上裝置
	/**
	 * Latest heart-rate text from the BLE strap, parsed as a float in refreshUI; a value of 0
	 * makes refreshUI fall back to ADSportData.Pulse.
	 */
	String btHrcValue = "0";//心率帶數值
	TextView calUnitTv;
	TextView distanceUnitTv;
	TextView speedUnitTv;
	private BleService mBluetoothLeService;
	private BleSensor<?> heartRateSensor;
	private BleServicesAdapter gattServiceAdapter;
	private String deviceAddress;
	private String deviceName;
	/**
	 * Screen height in pixels, read once in onCreate from the default display metrics.
	 */
	int height;
	SharedPreferences settings;
	private CircleProgressView mCircleBar;
	private TextView mediaplay;
	RelativeLayout media,menu_img;
	LinearLayout menu,menu1,ibmode1;
	LinearLayout llGeneralMode1,llGeneralMode2;//一般模式
	LinearLayout llMediaMode1,llMediaMode2;//多媒體模式
	LinearLayout llViedoTitle,llWebTitle;//影片，網站 最上面欄位
	VideoView video,videoView2;
	TextView vedio1,vedio2,vedio3,web1,web2,web3,web4;
	ImageView play;
	TextView txt1;
	WebView webView2;
	LinearLayout menu2,save;
	TextView tv11,tv2;
	EditText Edit;
	ListView listView;
	Adapter_media_favorite adapter;
	RelativeLayout favorite;
	MyAsyncTask2 ayt2;
	MyAsyncTask01 ayt01;
	EditText et1;
	Button button23;
	ProgressDialog progressBar;
	String fnUnit;
	int mMaxProgress;
	int mProgress;
	int Progressint;
	String slogan;
	AlertDialog dialog;
	/**
	 * url is the page the web pane treats as its home: set when web mode or the address bar loads
	 * a page, and onKeyDown reloads it once the back history reaches index 1. ur_url, ur_name and
	 * urid carry the bookmark being saved or deleted into the AsyncTasks, which read these fields
	 * from their background thread.
	 */
	String url,ur_url,ur_name,urid;
	SeekBar sb,sb2;
	Handler handler = new Handler();
	AudioManager audiomanage;//音量管理器	
	int whichMedia = 0;//0=video,1=audio
	/**
	 * mediastate is true while the media pop-up menu is closed, and the txt1 button toggles it;
	 * selectstate is true while the video side is active and decides whether txt1 opens menu with
	 * the player or menu1 with the browser.
	 */
	boolean mediastate = true;	
	boolean selectstate = true;	
	/**
	 * Elapsed seconds mirrored from the machine while below 5999 (99:59); once it reaches that
	 * value, runnableTime99 increments it itself.
	 */
	int time99 = 0;
	Handler time99Handler;
	String startTime,endTime,startTime2;
	int currentVolume;//当前音量
	int maxVolume;//最大音量
	/**
	 * Adds one second and reschedules itself every 1000 ms, formatting minutes with three digits
	 * so the display can pass 99 minutes, for example 6000 s shows 100:00. Removing pending copies
	 * before posting keeps a single loop running.
	 */
	final Runnable runnableTime99 = new Runnable() {
		public void run() {
			time99++;
			timeNumberTv.setText(String.format("%03d:%02d",time99/60, time99%60));
			ggg01 = String.format("%03d:%02d",time99/60, time99%60);
			time99Handler.removeCallbacks(runnableTime99);
			time99Handler.postDelayed(runnableTime99, 1000);
		}
	};
	
	
	/**
	 * Registers this activity with the first orientation sensor the device lists, if any; onResume
	 * calls this and onPause unregisters, so orientation changes only while the screen is visible.
	 */
	protected void SetSensor(){
		  List<Sensor> list = sensorManager.getSensorList(Sensor.TYPE_ORIENTATION);
		 
		 if ( list.size() > 0)  {    
			 /* register sensor listener to the device */
			sensorManager.registerListener(
					this,
			        list.get(0),
			        SensorManager.SENSOR_DELAY_NORMAL);    
		 }
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {//ignore
	}
	
	@Override
	public void onSensorChanged(SensorEvent event) {
		
		float[] values = event.values;
		
		// Tablets switch between the two landscape orientations on the first value and phones
		// between the two portrait orientations on the second; readings between -1 and 1 leave the
		// current orientation as it is, giving a dead band against small jitter.
		if(ADApplication.isTablet(this) ){
		
			if(values[0] > 1.0f){
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			}else if(values[0] < -1.0f){
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
			
		}else{
			
			if(values[1] > 1.0f){
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
			}else if(values[1] < -1.0f){
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			
		}

	}
	
	private SensorManager sensorManager;

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adprogram_training);

		// setStatusBarColor exists from API 21 and takes effect only when the window draws the
		// system bar backgrounds, hence the flag before the black colour.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			// finally change the color
			window.setStatusBarColor(Color.parseColor("#000000"));
		}
		
		sensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
		settings = getSharedPreferences("Fit_HI_WAY", Context.MODE_PRIVATE);
		
		 DisplayMetrics metric = new DisplayMetrics();
		 getWindowManager().getDefaultDisplay().getMetrics(metric);
		 int width = metric.widthPixels;  // 宽度（PX）
		 height = metric.heightPixels;  // 高度
		 Log.e("heightheight",height+"....");
		mContext = this;
		// Keeps the display on for the whole workout while this window is shown.
		mContext.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// Reuses the machine connection held statically by ContentFragment; when it is null,
		// mFuctionHandler stays null for this activity.
		mBluetoothService = ContentFragment.mBluetoothService;
		if( mBluetoothService != null) {
			mFuctionHandler = mBluetoothService.getFunctionHandler();
		}

		// One receiver handles Bluetooth link loss, adapter shutdown and the machine library's
		// status, safety-key, stop and debug broadcasts; it stays registered until onDestroy, so
		// it also acts while the activity is paused.
		IntentFilter intent = new IntentFilter();
		intent.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
		intent.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		intent.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		intent.addAction("CYSportStatusChangedNotification");
		intent.addAction("CYSpecialMessageSafeKeyError");
		intent.addAction("CYSpecialMessageSafeKeyError1");
		intent.addAction("CYSpecialMessageSafeKeyError2");
		intent.addAction("CYSpecialMessageSafeKeyError3");
		intent.addAction("CYSpecialMessageSafeKeyError4");
		intent.addAction("CYSpecialMessageSafeKeyError5");
		intent.addAction("CYSpecialMessageSafeKeyError6");
		intent.addAction("CYSpecialMessageSafeKeyError7");
		intent.addAction("CYSpecialMessageSafeKeyError8");
		intent.addAction("CYSpecialMessageSafeKeyError9");
		intent.addAction("CYSpecialMessageSafeKeyErrorA");
		intent.addAction("CYReadyToStopNotification");
		intent.addAction("CYBluetoothDidReceiveDataNotification");
		intent.addAction("CYBluetoothDidSendDataNotification");
		registerReceiver(mReceiver, intent);
		// Session start time stored in the shared sport data.
		ADSportData.StartTime = new Date(System.currentTimeMillis());
		
		ImageView runLineImg = (ImageView) findViewById(R.id.activity_adprogram_training_running_line);
		
		// View widths are zero before layout, so prepareUI waits for the first global layout pass;
		// the listener removes itself so prepareUI runs once, and it receives eight ninths of the
		// line image width, so 900 px gives 800.
		ViewTreeObserver vto = runLineImg.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				runLineImg.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				prepareUI(runLineImg.getWidth() - runLineImg.getWidth()/9);
			}
		});
		
		timeNumberTv = (TextView) findViewById(R.id.timeNumberTv);
		distanceNumberTv = (TextView) findViewById(R.id.distanceNumberTv);
		speedNumberTv = (TextView) findViewById(R.id.speedNumberTv);
		heartRateNumberTv = (TextView) findViewById(R.id.heartRateNumberTv);
		inclineNumberTv = (TextView) findViewById(R.id.inclineNumberTv);
		calNumberTv = (TextView) findViewById(R.id.calNumberTv);

		distanceUnitTv = (TextView) findViewById(R.id.distanceUnitTv);
		speedUnitTv = (TextView) findViewById(R.id.speedUnitTv);
		calUnitTv = (TextView) findViewById(R.id.calUnitTv);
		//判斷公里英哩
		if(settings.getInt("view_km", 0) == 0){
			distanceUnitTv.setText(R.string.mapmode_execution_1r_txt8);
			speedUnitTv.setText(R.string.mapmode_execution_1c_txt12);
		}else{
			distanceUnitTv.setText(R.string.distance_imperial_unit);
			speedUnitTv.setText(R.string.speed_imperial_unit);
		}
		//判斷大卡焦耳
		if(settings.getInt("view_cal", 0) == 0){
			calUnitTv.setText(getResources().getString(R.string.mapmode_execution_1c_txt11));
		}else{
			calUnitTv.setText(getResources().getString(R.string.systemset_txt18));
		}
		mCircleBar = (CircleProgressView) findViewById(R.id.viewCP01);
		mCircleBar.setProgress(0);

		// The daily goal figures are stored as strings; commas become points so a value written as
		// 3,5 still parses, and the float is truncated to an int. mProgress is what was already
		// done today and mMaxProgress the goal.
		fnUnit =	settings.getString("fnUnit", "");
		mProgress =  (int)Float.parseFloat(settings.getString("fnFinalValue_day", "0").replace(",", "."));
		mMaxProgress =  (int)Float.parseFloat(settings.getString("fnValue_day", "0").replace(",", "."));

	
		// A zero goal shows 0% instead of dividing by zero; otherwise the integer division
		// truncates before Math.round sees it, so 7 of 30 gives 700 / 30 = 23.
		if(mMaxProgress == 0){
			Progressint = 0;
		}else{
			Progressint = Math.round(mProgress*100/mMaxProgress) ;
		}

		// Picks one of six slogans by 20-point bands and caps the ring at 100; a negative
		// percentage matches no band and leaves slogan unchanged.
		if(Progressint >= 0 && Progressint <20 ){
			slogan =  getString(R.string.exercisesummary_slogan1);
		}else if (Progressint >= 20 && Progressint <40){
			slogan =  getString(R.string.exercisesummary_slogan2);
		}else if (Progressint >= 40 && Progressint <60){
			slogan =  getString(R.string.exercisesummary_slogan3);
		}else if (Progressint >= 60 && Progressint <80 ){
			slogan =  getString(R.string.exercisesummary_slogan4);
		}else if (Progressint >= 80 && Progressint <100 ){
			slogan =  getString(R.string.exercisesummary_slogan5);
		}else if (Progressint >= 100 ){
			slogan =  getString(R.string.exercisesummary_slogan6);
			Progressint = 100;
		}

		mCircleBar.setProgress(Progressint);

		llGeneralMode1 = (LinearLayout)findViewById(R.id.llGeneralMode1);
		llGeneralMode2 = (LinearLayout)findViewById(R.id.llGeneralMode2);
		llMediaMode1 = (LinearLayout)findViewById(R.id.llMediaMode1);
		llMediaMode2 = (LinearLayout)findViewById(R.id.llMediaMode2);

        relirh04 = (RelativeLayout) findViewById(R.id.relirh04);
        relirh01 = (RelativeLayout)findViewById(R.id.relirh01);
		ibmode1 = (LinearLayout) findViewById(R.id.ibmode1);
		
		// Switches the lower panel from metrics to media mode and, when the video side is active
		// (cgWeb 1), starts playback through setsb. media and play are assigned further down in
		// onCreate, which finishes before any click can arrive.
		mediaplay = (TextView) findViewById(R.id.textView437);
		mediaplay.setOnTouchListener(downtsp);
		mediaplay.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
		
					media.setVisibility(View.VISIBLE);
					   
						llGeneralMode1.setVisibility(View.GONE);
						llGeneralMode2.setVisibility(View.GONE);
					
						llMediaMode1.setVisibility(View.VISIBLE);
						llMediaMode2.setVisibility(View.VISIBLE);
						
						
						if(cgWeb == 1){
						
							playpause = 1;
							handler.post(setsb);
							play.setImageResource(R.drawable.ic_pause_dark);
						}
			
			}
			
		});
		
		
		
		llMediaMode2.setOnTouchListener(downtsp);
		// Returns to the metrics panel and closes the media menus; video is paused only when the
		// picked file was a video, so audio keeps playing in the background.
		llMediaMode2.setOnClickListener(new OnClickListener(){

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
					
					if(whichMedia == 0){
						playpause = 0;
						video.pause();
						handler.removeCallbacks(updatesb);
					
						play.setImageResource(R.drawable.ic_play_dark);
					}
				
			}
			
			
		});
		
		audiomanage = (AudioManager) getSystemService(Context.AUDIO_SERVICE);  
		sb2 = (SeekBar) findViewById(R.id.seekBar6);
		// The volume bar maps straight onto the music stream's index range, from 0 to the stream
		// maximum.
		maxVolume = audiomanage.getStreamMaxVolume(AudioManager.STREAM_MUSIC);  
		sb2.setMax(maxVolume);
		currentVolume = audiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);  
		
		sb2.setProgress(currentVolume);
		
		
		
		sb2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
	
					// Reads the level back after setting it so the bar shows what the system
					// accepted; setProgress with an unchanged value does not fire this callback
					// again.
					audiomanage.setStreamVolume(AudioManager.STREAM_MUSIC, progress , 0);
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
		sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
		

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

				// Seeks only when the drag ends; the bar works in milliseconds because updatesb
				// sets its maximum to the duration. Playback resumes unless the thumb was left
				// exactly at the end.
				video.seekTo(sb.getProgress());
				
				if(sb.getProgress() != video.getDuration()){
					playpause = 1;
					handler.post(setsb);
					play.setImageResource(R.drawable.ic_pause_dark);
				}
			}
			
			
		});
		
		play = (ImageView)findViewById(R.id.imageView2);
		play.setOnTouchListener(downtsp);
		play.setOnClickListener(new OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				
				// Toggles on the static flag: from 0 it starts playback through setsb, from 1 it
				// pauses and stops the seek bar refresh loop.
				if(playpause == 0){
					playpause = 1;
					handler.post(setsb);
					
					play.setImageResource(R.drawable.ic_pause_dark);
				}else{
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
			mediastate = true;
				menu_img.setVisibility(View.GONE);
				menu.setVisibility(View.GONE);
				menu1.setVisibility(View.GONE);
				// Offers video or audio; the choice sets whichMedia and the MIME filter of an
				// ACTION_GET_CONTENT request with code 0, answered in onActivityResult. The
				// neutral button only closes the list.
				String[] lunch={getString(R.string.mediaPlayVideo),getString(R.string.mediaPlayMusic)};			
				   AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(ADProgramTrainingActivity.this);		   
				   MyAlertDialog.setTitle(getString(R.string.mediaPlayCategory));
				   DialogInterface.OnClickListener ListClick = new DialogInterface.OnClickListener() {
						 public void onClick(DialogInterface dialog, int which) {		  		
						  			Intent intent = new Intent();
						  			
						  			if(which == 0){
							  				intent.setType("video/*");		
							  				whichMedia = 0;
						  			}else if (which == 1){
							  				intent.setType("audio/*");
							  				whichMedia = 1;
						  			}
						  			
							intent.setAction(Intent.ACTION_GET_CONTENT);  
							startActivityForResult(intent, 0);  
						}};
						  
					    DialogInterface.OnClickListener OkClick =new DialogInterface.OnClickListener() {
					        public void onClick(DialogInterface dialog, int which) {
					        }};	
					        MyAlertDialog.setItems(lunch,ListClick);
					        MyAlertDialog.setNeutralButton(getString(R.string.mediaPlayCancel),OkClick);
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
		
		webView2 =  (WebView) findViewById(R.id.webView2);
		videoView2 =  (VideoView) findViewById(R.id.videoView2);
		
		// Cancelable spinner shown while a followed link loads and dismissed in onPageFinished.
		progressBar = new ProgressDialog(this);
		progressBar.setCancelable(true);
		progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressBar.setMessage(getResources().getString(R.string.toast_txt7));
		WebSettings websettings = webView2.getSettings();
		websettings.setJavaScriptEnabled(true);
		websettings.setSupportZoom(false);
		websettings.setBuiltInZoomControls(false);

		
		websettings.setJavaScriptCanOpenWindowsAutomatically(true); //多窗体
		webView2.setVerticalScrollBarEnabled(false); //隐藏右拉滚动条
		webView2.setHorizontalScrollBarEnabled(false); 
		webView2.requestFocusFromTouch();
		
		// Pauses playback and stops the seek bar refresh loop without leaving media mode.
		vedio1.setOnTouchListener(downtsp);
		vedio1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
						playpause = 0;
						video.pause();
						handler.removeCallbacks(updatesb);
			
						play.setImageResource(R.drawable.ic_play_dark);
				
			}});
		

		webView2.setWebViewClient(new WebViewClient(){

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
	        	// Resends form data on a repost without asking the user.
	        	resend.sendToTarget(); 
	        	
	        } 		
		});

	    webView2.setWebChromeClient(new WebChromeClient() {       
	        @Override 
	        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
	        	new AlertDialog.Builder(ADProgramTrainingActivity.this)
				.setTitle(getString(R.string.title_txt16))
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, new AlertDialog.OnClickListener(){
					public void onClick(DialogInterface dialog, int which){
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
	    
	    
	  
	    
	    llViedoTitle = (LinearLayout)findViewById(R.id.llVideoTitle);
	    llWebTitle = (LinearLayout)findViewById(R.id.llWebTitle);
		txt1.setOnTouchListener(downtsp);
		txt1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens or closes the media pop-up; with selectstate true the player menu and
				// menu2 show and the web view is hidden, otherwise the browser menu and web view
				// show.
				if(mediastate){
					mediastate = false;
					if(selectstate){
						menu_img.setVisibility(View.VISIBLE);
						menu.setVisibility(View.VISIBLE);
						menu1.setVisibility(View.GONE);
						menu2.setVisibility(View.VISIBLE);
						webView2.setVisibility(View.GONE);
					}else{
						menu_img.setVisibility(View.VISIBLE);
						menu.setVisibility(View.GONE);
						menu1.setVisibility(View.VISIBLE);
						menu2.setVisibility(View.GONE);
						webView2.setVisibility(View.VISIBLE);
					}
				}else{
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
					
					// Switches the media area to browser mode: resumes the web view, loads the
					// home page string resource into url, swaps the title bars, sets cgWeb to 0
					// and pauses any video.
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
					
					// Steps back only when the web view has history, so a tap on the first page
					// does nothing.
					if(webView2.canGoBack()){
						webView2.goBack();
					}

				}			
				
			});
			
			save  = (LinearLayout)findViewById(R.id.save);
			tv11  = (TextView)findViewById(R.id.tv11);
			tv2 = (TextView)findViewById(R.id.tv2);
			Edit = (EditText) findViewById(R.id.Edit);
			
	       	web2.setOnTouchListener(downtsp);
	       	web2.setOnClickListener(new OnClickListener() {
				
	
			@Override
			public void onClick(View v) {
				
					// Opens the bookmark naming panel; tv2 saves and tv11 cancels.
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
				
				// A blank name shows a toast and keeps the panel open; otherwise the current page
				// address and the name go to MyAsyncTask and the panel closes before the reply
				// arrives.
				ur_name = Edit.getText().toString();
				ur_url = webView2.getUrl();
				if(ur_name.equals("")){
					Toast.makeText(ADProgramTrainingActivity.this,getResources().getString(R.string.toast_txt12), Toast.LENGTH_LONG).show();
				}else{
					MyAsyncTask ayt = new MyAsyncTask();		
					ayt.execute();
					save.setVisibility(View.GONE);
				}
			  
			}
			
	        });
	        
			listView = (ListView) findViewById(R.id.list);
			favorite  = (RelativeLayout) findViewById(R.id.favorite);
			
	        web3.setOnTouchListener(downtsp);
			web3.setOnClickListener(new OnClickListener() {
				

			@Override
			public void onClick(View v) {
				// Starts the bookmark list download; MyAsyncTask2 shows the favourites overlay
				// only if the reply parses as a JSON array.
				ayt2 = new MyAsyncTask2();		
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
					// Switches back to the player: pauses the web view, restores the video title
					// bar, sets cgWeb to 1 and resumes playback through setsb.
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
			et1  = (EditText)findViewById(R.id.et1);
			button23 = (Button)findViewById(R.id.button23);
			
			button23.setOnTouchListener(downtsp);
			button23.setOnClickListener(new OnClickListener() {
				

			@Override
			public void onClick(View v) {
					
					if(!et1.getText().toString().equals("")){
						if(et1.getText().toString().startsWith("http")){
							url = et1.getText().toString();
						}else{
							url = "http://"+et1.getText().toString();
						}
						webView2.loadUrl(url);
					}
					

				}			
					
	        });
			
			// startTime is local time for the summary's time range, startTime2 the same moment in
			// GMT for the summary's start field.
			SimpleDateFormat dateformat2 = new SimpleDateFormat("yyyy-MM-dd aaHH:mm");
			startTime = dateformat2.format(new Date());
			SimpleDateFormat dateformat3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			 dateformat3.setTimeZone(TimeZone.getTimeZone("GMT"));
			startTime2 = dateformat3.format(new Date());
			//建立藍芽連線
			if (settings.getBoolean("isHRCBt", false)) {
				Intent gattServiceIntent = new Intent(this, BleService.class);
				bindService(gattServiceIntent, serviceConnection, BIND_AUTO_CREATE);
			}

	};

	
	@Override
	public synchronized void onResume() {
		super.onResume();
		SetSensor();

		System.gc();
		// A cancelled Timer cannot be reused, so each resume creates a new one; it refreshes the
		// screen every 500 ms starting at once.
		mRefreshUITimer = new Timer();
		mRefreshUITimer.schedule(new RefreshUITask(), 0, 500);

		//接收心率帶訊號
		if (settings.getBoolean("isHRCBt", false)) {
			// Registers for strap broadcasts and, when the service is already bound, reconnects to
			// the stored address; on the first resume the bind is still pending and
			// onServiceConnected connects instead.
			registerReceiver(gattUpdateReceiver,makeGattUpdateIntentFilter());
			deviceAddress = settings.getString("DEVICEADDRESS", "");

			if (mBluetoothLeService != null) {
				final boolean result = mBluetoothLeService.connect(deviceAddress);
				Log.d("123a", "Connect request result=" + result);
			}
		}
		
	}

	@Override
	public synchronized void onPause() {
		super.onPause();
  	    // Stops the refresh timer and the orientation sensor while the screen is hidden; onResume
  	    // recreates and re-registers them.
  	    mRefreshUITimer.cancel();
  	    mRefreshUITimer = null;
		sensorManager.unregisterListener(this);
		if (settings.getBoolean("isHRCBt", false)) {
			unregisterReceiver(gattUpdateReceiver);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
    	// Releases what onCreate set up: the machine receiver, pending playback runnables, the
    	// local counter if it started, and the strap service binding with its reconnect loop.
    	unregisterReceiver(mReceiver);
    	mBluetoothAdapter = null;
    	mBluetoothService = null;
		handler.removeCallbacks(setsb);
		handler.removeCallbacks(updatesb);
		if(isTime99){
			time99Handler.removeCallbacks(runnableTime99);
		}
		System.gc();

		//解除藍芽服務,清除重聯
		if (settings.getBoolean("isHRCBt", false)) {
			unbindService(serviceConnection);
			if (reHandler != null) {
				reHandler.removeCallbacks(reRunnable);
			}
			mBluetoothLeService = null;
		}
	}
	


	/**
	 * Loads the program profile into the two bars once the layout has sizes; refreshUI does
	 * nothing until this has assigned mIV_RunningMan and mInclineSeekbar.
	 */
	private void prepareUI(int line) {
		mIV_RunningMan = (ImageView) findViewById(R.id.running_man);
		mIV_RunningMan
		.setBackgroundResource(R.drawable.running_man);

        Bitmap bitmap22 = ((BitmapDrawable) getResources().getDrawable(
                R.drawable.ge_runingman_line)).getBitmap();
        float Width_Xaaaa = bitmap22.getWidth();
        
        ImageView speedImg1 = (ImageView) mContext.findViewById(R.id.imageView5);
        Log.e("speedImg.getWidth()", speedImg1.getWidth() + "...");
         
		mSpeedSeekbar = (ADProgramLoadSeekBar) findViewById(R.id.speed_seekbar);
		mInclineSeekbar = (ADProgramLoadSeekBar) findViewById(R.id.incline_seekbar);
		
		mSpeedSeekbar.setEnabled(false);
		mInclineSeekbar.setEnabled(false);
		
		NSDictionary profile = ADSportData.ProgramDict;
		// The speed and incline arrays are read at the same index, so incline needs at least as
		// many entries as speed.
		NSArray speed = (NSArray) profile.objectForKey("speed");
		NSArray incline = (NSArray) profile.objectForKey("incline");
	
		// Twenty columns per bar; slots past the profile's entry count stay 0.
		int[] speeds = new int[20];
		int[] inclines = new int[20];

		for(int i=0; i< speed.count();i++) {
			NSNumber num = (NSNumber) speed.objectAtIndex(i);
			// Profile values are scaled against a top speed of 16: above 16 they are multiplied by
			// 1.33, below 16 by 0.8, and at exactly 16 kept. A value of 10 becomes 13 on a machine
			// with top speed 20 and 8 on one with 12; incline uses the same rule against
			// MaxIncline.
			if(ADSportData.MaxSpeed > 16) {
				speeds[i] = (int)Math.round(num.intValue() * 1.33);
			} else if(ADSportData.MaxSpeed < 16) {
				speeds[i] = (int)Math.round(num.intValue() * 0.8);
			} else {
				speeds[i] = num.intValue();
			}
			num = (NSNumber) incline.objectAtIndex(i);
			if(ADSportData.MaxIncline > 16 ) {
				inclines[i] = (int)Math.round(num.intValue() * 1.33);
				Log.e("ADADADAD", inclines[i]+"......");
			} else if(ADSportData.MaxIncline < 16) {
				inclines[i] = (int)Math.round(num.intValue() * 0.8);
				Log.e("ADADADAD", inclines[i]+"......");
			} else {
				inclines[i] = num.intValue();
			}
			
			  Bitmap bitmap2 = ((BitmapDrawable) getResources().getDrawable(
		                R.drawable.ge_incline_metalboard1)).getBitmap();
			  float Height_X = bitmap2.getHeight();
			  float Width_X = bitmap2.getWidth();
			  Log.e("Width_XWidth_XWidth_X", Width_X+"");
			  Log.e("ININININININININNININ", inclines[i]+"");
			  
			
		}
    	ImageView inclineImg = (ImageView) findViewById(R.id.imageViewin);
    	ImageView speedImg = (ImageView) findViewById(R.id.imageView5);
    	Log.e("speedImg.getWidth()", speedImg.getWidth() + "...");

		// The bars receive the profile, the machine maximum and the size of their background
		// images, which are laid out by now.
		mSpeedSeekbar.setTarget(speeds, (int)ADSportData.MaxSpeed, speedImg.getWidth(), speedImg.getHeight());
		mInclineSeekbar.setTarget(inclines, ADSportData.MaxIncline, inclineImg.getWidth(), inclineImg.getHeight());
	}
	
	/**
	 * Called every 500 ms on the UI thread by RefreshUITask; it copies machine values to the
	 * screen, updates goal progress and averages, and redraws the bars.
	 */
	private void refreshUI() {
		if(mIV_RunningMan == null || mInclineSeekbar == null) {
			return;
		}
		// StatusIR 2 starts the running-man animation, 3 or a raised safety exception stops it,
		// and 1 stops it and, when StatusRest is 1, ends data polling and sends load status 2.
		if(ADSportData.StatusIR == 2) {
			
			AnimationDrawable drawable = (AnimationDrawable) mIV_RunningMan.getBackground();
			if( !drawable.isRunning()) {
				drawable.start();
			}
		} else if(ADSportData.StatusIR == 3 || bExceptions) {
			AnimationDrawable drawable = (AnimationDrawable) mIV_RunningMan.getBackground();
			if( drawable.isRunning()) {
				drawable.stop();
			}
		} else if(ADSportData.StatusIR == 1) {
			AnimationDrawable drawable = (AnimationDrawable) mIV_RunningMan.getBackground();
			if( drawable.isRunning()) {
				drawable.stop();
			}
			if(ADSportData.StatusRest == 1 ) {
				mFuctionHandler.stopCheckSportData();
				mFuctionHandler.checkSportDataLoadStatus((byte)2);
			}
		}
		// With no time target the display counts up from the machine's minutes and seconds until
		// 5999 s; at exactly 5999 the local runnableTime99 takes over, and after that time99 is
		// above 5999 so neither branch rewrites the display.
		if(ADSportData.TargetTime == 0)
		{
			if(time99 == 5999){
				if(!isTime99){
					time99Handler = new Handler();
					time99Handler.post(runnableTime99);
					isTime99 = true;
				}
			}else{
				if(time99 < 5999){
					gg01 = String.format("%02d:%02d",ADSportData.TimeMinute, ADSportData.TimeSecond);
					// ggg01 is the absolute distance between target seconds and elapsed seconds,
					// formatted as minutes and seconds for the summary.
					ggg01 = String.format("%02d:%02d",Math.abs((ADSportData.TargetTime*60)-(ADSportData.TimeMinute*60+ADSportData.TimeSecond))/60, Math.abs((ADSportData.TargetTime*60)-(ADSportData.TimeSecond))%60) ;
					timeNumberTv.setText(gg01);
					time99 = ADSportData.TimeMinute*60+ADSportData.TimeSecond;
				}

			}
		}
		else
		{
				    // With a time target the time shows in yellow; when the display reads 00:01
				    // the session ends with the same stop and load status 2 sequence used for the
				    // rest state.
				    timeNumberTv.setTextColor(Color.parseColor("#ffff00"));
					gg01 = String.format("%02d:%02d",ADSportData.TimeMinute, ADSportData.TimeSecond);
					ggg01 = String.format("%02d:%02d",Math.abs((ADSportData.TargetTime*60)-(ADSportData.TimeMinute*60+ADSportData.TimeSecond))/60, Math.abs((ADSportData.TargetTime*60)-(ADSportData.TimeSecond))%60) ;
					timeNumberTv.setText(gg01);
					Log.e("FFF", "S999");
					if(gg01.equals("00:01")){
						Log.e("FFF", "S999A");
						mFuctionHandler.stopCheckSportData();
						mFuctionHandler.checkSportDataLoadStatus((byte)2);
					}


		}
		
		gg02 = String.format("%.2f",ADSportData.Distance);
		ggg02 = String.format("%.2f",Math.abs(ADSportData.TargetDistance - ADSportData.Distance)) ;
		// Distance is formatted to two decimals first and then converted by change.changempUnit
		// according to view_km, so unit conversion works on the text value.
		String changkm = change.changempUnit(settings.getInt("view_km", 0), gg02);
		distanceNumberTv.setText(changkm);

		gg03 = String.format("%d",ADSportData.Calories);
		ggg03 = String.format("%d",(int) Math.abs((ADSportData.TargetCalories - ADSportData.Calories))) ;
		//判斷大卡焦耳
		String changcal = change.changempUnit2(settings.getInt("view_cal", 0), gg03);
		calNumberTv.setText(changcal);

		String changespeedUnit = change.changespeedUnit(settings.getInt("view_km", 0), String.format("%.2f",ADSportData.Speed));
		speedNumberTv.setText(changespeedUnit);
		
		// With the strap enabled its reading is shown, but a reading of 0 falls back to the
		// machine's pulse.
		if (settings.getBoolean("isHRCBt", false)) {
			int btHrcPulse = (int) Float.parseFloat(btHrcValue);
			if (btHrcPulse == 0) {
				btHrcPulse = ADSportData.Pulse;
			}
			heartRateNumberTv.setText(btHrcPulse + "");
		}else{
			heartRateNumberTv.setText( ADSportData.Pulse + "");
		}
		
		inclineNumberTv.setText(ADSportData.Incline+"");
		
		// Adds this session's amount to the stored daily total, matched by the Chinese or English
		// unit label; joules and miles use the already converted display strings. Stored 3 km plus
		// Distance 1.6 gives 3 + round(1.6) = 5, and an unmatched fnUnit leaves mProgress
		// unchanged.
		if(fnUnit.equals("公里") || fnUnit.equals("km")){
			mProgress  = (int)(Float.parseFloat(settings.getString("fnFinalValue_day", "0").replace(",", ".")) + Math.round(ADSportData.Distance));
		}else if (fnUnit.equals("分") || fnUnit.equals("min")){
			mProgress  = (int)(Float.parseFloat(settings.getString("fnFinalValue_day", "0").replace(",", ".")) + Math.round(ADSportData.TimeMinute));
		}else	if (fnUnit.equals("卡") || fnUnit.equals("cal")){
			mProgress  = (int)(Float.parseFloat(settings.getString("fnFinalValue_day", "0").replace(",", ".")) + Math.round(ADSportData.Calories));
		}else	if (fnUnit.equals("焦耳") || fnUnit.equals("Joule")){
			mProgress  = (int)(Float.parseFloat(settings.getString("fnFinalValue_day", "0").replace(",", ".")) + Math.round(Integer.parseInt(changcal)));
		}else if (fnUnit.equals("英里") || fnUnit.equals("mi")){
			mProgress = (int)(Float.parseFloat(settings.getString("fnFinalValue_day", "0").replace(",", ".")) + Math.round(Float.parseFloat(changkm.replace(",", "."))));
		}
 

		
		// Same zero guard, integer percentage, slogan bands and cap at 100 as in onCreate,
		// recomputed every tick with the live session amount.
		if(mMaxProgress == 0){
			Progressint = 0;
		}else{
			Progressint = Math.round(mProgress*100/mMaxProgress) ;
		}

		if(Progressint >= 0 && Progressint <20 ){
			   slogan =  getString(R.string.exercisesummary_slogan1);
		}else if (Progressint >= 20 && Progressint <40){
			   slogan =  getString(R.string.exercisesummary_slogan2);
		}else if (Progressint >= 40 && Progressint <60){
			   slogan =  getString(R.string.exercisesummary_slogan3);
		}else if (Progressint >= 60 && Progressint <80 ){
			   slogan =  getString(R.string.exercisesummary_slogan4);
		}else if (Progressint >= 80 && Progressint <100 ){
			   slogan =  getString(R.string.exercisesummary_slogan5);
		}else if (Progressint >= 100 ){
			   slogan =  getString(R.string.exercisesummary_slogan6);
			   Progressint = 100;
		}
		
		mCircleBar.setProgress(Progressint);
	
		// Average speed is truncated to two decimals: readings 8.0, 8.5 and 9.5 give 26 / 3 =
		// 8.6667, then 866 / 100 = 8.66. maxSpeed is truncated the same way.
		if(ADSportData.Speed > 0){
			countSpeedNumber = countSpeedNumber + 1.0 ;
			sumSpeedNumber   = sumSpeedNumber + ADSportData.Speed ;
			double dg = ((double)sumSpeedNumber/countSpeedNumber);
			avgSpeedNumber = (double)((int)(dg*100)/100.0);
			if(ADSportData.Speed > maxSpeed){
				maxSpeed = (double)((int)((ADSportData.Speed*100)))/100.0;
			}
		}
		// Pulse averages follow the same source rule as the display, strap first and machine pulse
		// when the strap reads 0; the average is truncated to an int.
		if (settings.getBoolean("isHRCBt", false)) {
			int btHrcPulse = (int) Float.parseFloat(btHrcValue);
			if (btHrcPulse == 0) {
				btHrcPulse = ADSportData.Pulse;
			}

			if(btHrcPulse > 0){
				countPulse = countPulse + 1 ;
				sumPulse   = sumPulse + btHrcPulse;
				double dg = (double)((double)sumPulse /(double)countPulse);
				avgPulse = (int) dg;
				if(btHrcPulse > maxPulse){
					maxPulse = btHrcPulse  ;
				}
			}
		}else{
			if(ADSportData.Pulse > 0){
				countPulse = countPulse + 1 ;
				sumPulse   = sumPulse + ADSportData.Pulse;
				double dg = (double)((double)sumPulse /(double)countPulse);
				avgPulse = (int) dg;
				if(ADSportData.Pulse > maxPulse){
					maxPulse = ADSportData.Pulse  ;
				}
			}
		}
		
		// Incline average and maximum count only ticks with incline above zero.
		if(ADSportData.Incline > 0){
			countLevel = countLevel + 1 ;
			sumLevel   = sumLevel + ADSportData.Incline;
			double dg = (double)((double)sumLevel/(double)countLevel);
			avgLevel = (int) dg;
			
			if(ADSportData.Incline > maxLevel){
				maxLevel = ADSportData.Incline ;
			}
		}
		
		// Program mode: the current column is derived from the reported time against the target.
		// With TargetTime 20, total is 1200 s and period 60; a reported 1200 s gives cur 1199 and
		// part 19 - 19 = 0, and a reported 1 s gives cur 0 and part 19, so part rises as the
		// reported time falls.
		if((ADSportData.TargetTime > 0) && 
				(ADSportData.TrainingType == ADSportData.TrainingTypeProgram || ADSportData.TrainingType == ADSportData.TrainingTypeUserProgram)) {
		float total = ADSportData.TargetTime*60;
		float cur = (ADSportData.TimeMinute*60+ADSportData.TimeSecond) - 1;
		if(cur==-1){
			cur = (ADSportData.TimeMinute*60+ADSportData.TimeSecond) - 1;
		}
		
		int period = (int)(total / 20);
		
		
		int part = 19 - (int)(cur / period);
		
		if(part >= 20 ) {
			part = 20;
		}
		// Reported times above the target push part below zero; it is clamped to the first column.
		if( part < 0) {
			part = 0;
		}
		
		mSpeedSeekbar.setSelection(part);
		int[] sp_tar = mSpeedSeekbar.getTarget();
		
		// Speed divided and multiplied by MaxSpeed and truncated, then lowered and raised by one
		// unless it equals MaxSpeed + 1: Speed 8.6 with MaxSpeed 16 gives 8, then 7, then 8.
		// Values of 0 or less become 1 so the column stays visible.
		int new_spd = (int)(ADSportData.Speed / ADSportData.MaxSpeed * ADSportData.MaxSpeed);
		new_spd = new_spd - 1;
		if( new_spd != ADSportData.MaxSpeed + 1) {
			new_spd = new_spd + 1;
		}

		if(new_spd <= 0) {
			new_spd = 1;
		}

		// Only the current column is replaced with the live value, so earlier columns keep what
		// was written while they were current and later ones keep the profile.
		sp_tar[part] = new_spd;
       
		ImageView inclineImg = (ImageView) findViewById(R.id.imageViewin);
		ImageView speedImg = (ImageView) findViewById(R.id.imageView5);
		
		// The speed bar's scale is MaxSpeed + 1 here, one step above the scale prepareUI used.
		mSpeedSeekbar.setTarget(sp_tar, (int)ADSportData.MaxSpeed + 1, speedImg.getWidth(), speedImg.getHeight());
		mSpeedSeekbar.invalidate();
		
		mInclineSeekbar.setSelection(part);
		
		
		int[] inc_tar = mInclineSeekbar.getTarget();
		// The incline column takes the live incline as is, without the speed adjustments.
		inc_tar[part] = ADSportData.Incline;

        Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(
                R.drawable.ge_incline_metalboard1)).getBitmap();

        float Height_X = bitmap.getHeight();

        Height_X = height / Height_X;

		mInclineSeekbar.setTarget(inc_tar, ADSportData.MaxIncline, inclineImg.getWidth(), inclineImg.getHeight());
		mInclineSeekbar.invalidate();
		} else {  //IR Mode
			// Without a program and time target, every column of both bars shows the live value.
			// The speed is computed as above but only raised by one: Speed 8.6 with MaxSpeed 16
			// gives 8, then 9.
			ImageView inclineImg = (ImageView) findViewById(R.id.imageViewin);
			ImageView speedImg = (ImageView) findViewById(R.id.imageView5);

			int[] sp_tar = new int[20];

			int new_spd = (int)(ADSportData.Speed / ADSportData.MaxSpeed * ADSportData.MaxSpeed);
			if( new_spd != ADSportData.MaxSpeed + 1) {
				new_spd = new_spd + 1;
			}

			for(int i=0; i<sp_tar.length; i++) {
				sp_tar[i] = new_spd;
			}
				mSpeedSeekbar.setTarget(sp_tar, (int)ADSportData.MaxSpeed + 1, speedImg.getWidth(), speedImg.getHeight());
				mSpeedSeekbar.invalidate();

			int[] inc_tar = new int[20];
			for(int i=0; i < sp_tar.length; i++) {
				inc_tar[i] = ADSportData.Incline;
			}
			mInclineSeekbar.setTarget(inc_tar, ADSportData.MaxIncline, inclineImg.getWidth(), inclineImg.getHeight());
			mInclineSeekbar.invalidate();

		}


		if((ADSportData.TargetTime > 0) ) {
			float total = ADSportData.TargetTime*60;
			float cur = (ADSportData.TimeMinute*60+ADSportData.TimeSecond) - 1;
		}

		if(ADSportData.TargetDistance > 0) {

		}

		if(ADSportData.TargetCalories > 0) {

		}
	}
	
	@Override
	public void onBackPressed() {
	}
	
	/**
	 * Called when the machine reports StatusIR 1 with StatusRest 2; it only requests garbage
	 * collection and shows no dialog.
	 */
	private void showSlowDownDialog() {
		System.gc();
	}
	
	Dialog mSlowDownDialog = null;
	boolean bFinished = false;

	private void showWorkoutSummary() {
		// bFinished makes this run once even if the stop notification arrives again; it dismisses
		// any slow-down dialog, sends key command 3 to the machine and leaves for the summary.
		if(bFinished) {
			return;
		}

		if(mSlowDownDialog != null) {
			mSlowDownDialog.dismiss();
		}
		
		bFinished = true;
		mFuctionHandler.sendKeyCommand((byte)3);
		
		// Time, distance and calories are the ggg differences from target; the watt and RPM fields
		// are sent as 0.
		exittonext(ggg01,
				   ggg02,
				   ggg03,
				   String.format("%.2f",avgSpeedNumber),
				   avgPulse+"",
				   "0",
				   String.format("%.2f",maxSpeed),
				   maxPulse+"",
				   "0",
				   "0",
				   "0",
				   maxLevel+"",
				   avgLevel+""
				   );
	}

	/**
	 * Builds the summary Bundle, starts Activity_sportresult and finishes this activity; first it
	 * stops the local counter and shuts the web pane down.
	 */
	void  exittonext(String TimeNumber,
    		String DistanceNumber,
    		String CaloriesNumber,
    		String avgSpeedNumber,
    		String avgPulse,
    		String avgWATT,
    		String maxSpeed,
    		String maxPulse,
    		String maxRpm,
    		String avgRpm,
    		String maxWatt,
    		String maxLevel,
    		String avgLevel ) {

    	if(isTime99){
    		time99Handler.removeCallbacks(runnableTime99);
    	}
    	// Loads another page into the web pane and stops it at once, then calls WebView.onPause
    	// through reflection, writing any exception to a file through Bluebit.writeToFile before
    	// dropping the reference.
    	webView2.loadUrl("http://yahoo.com");
    	webView2.stopLoading();
    	SimpleDateFormat dateformat2 = new SimpleDateFormat("aaHH:mm");
		endTime = dateformat2.format(new Date());

		try{

			Class.forName("android.webkit.WebView")
			         .getMethod("onPause", (Class[]) null)
			         .invoke(webView2, (Object[])null);

			} catch(Exception e) {
				Bluebit.writeToFile(e.toString(), null);
			}
		webView2 = null;

		  Intent mIntentADWorkoutSummary = new Intent(this, Activity_sportresult.class);
		  Bundle mBundle              = new Bundle();
		  mBundle.putString( "mapType", "0");
		  mBundle.putString( "TopDefauut", "0");
		  // The time range joins the local start and end times with a tilde, while startTime
		  // carries the GMT start.
		  mBundle.putString( "TimeTimeRange", startTime+"~"+endTime);
		  mBundle.putString("startTime",startTime2);
		  mBundle.putString( "TimeNumber", TimeNumber);
		  mBundle.putString( "DistanceNumber", DistanceNumber);
		  mBundle.putString( "CaloriesNumber", CaloriesNumber);
		  mBundle.putString( "avgSpeedNumber", avgSpeedNumber);
		  mBundle.putString( "avgPulse", avgPulse);
		  mBundle.putString( "avgWATT", avgWATT);
		  mBundle.putString( "maxSpeed", maxSpeed);
		  mBundle.putString( "maxPulse", maxPulse);
		  mBundle.putString( "maxRpm", maxRpm);
		  mBundle.putString( "avgRpm", avgRpm);
		  mBundle.putString( "maxWatt", maxWatt);
		  mBundle.putString( "maxLevel", maxLevel);
		  mBundle.putString( "avgLevel", avgLevel);
		  
			mIntentADWorkoutSummary.putExtras(mBundle);
			startActivity(mIntentADWorkoutSummary);
			finish();

			System.gc();

	}
	/**
	 * Shows no dialog: stops data polling and disconnects the machine twice in a row, then
	 * finishes; called on machine link loss and on adapter shutdown.
	 */
	private void showMsgDialog() {
		mFuctionHandler.stopCheckSportData();
		mFuctionHandler.disconnect();
		mFuctionHandler.stopCheckSportData();
		mFuctionHandler.disconnect();
		
		finish();
	}
	
	Dialog mSafeKeyDialog = null;
	Timer mSafeKeyTimer = new Timer();
	
	/**
	 * The warning dialog is built once and its frame animation started; a repeated broadcast while
	 * it is open only restarts the timer. The first call also raises bExceptions and stops data
	 * polling.
	 */
	private void showSafeKeyErrorDialog() {
		if( mSafeKeyDialog == null) {
			bExceptions = true;
			mFuctionHandler.stopCheckSportData();
			System.gc();
			mSafeKeyDialog = new Dialog(this, R.style.TANCStyleNoBg);
			mSafeKeyDialog.setContentView(R.layout.layout_hr_warning_dialog);

	        final ImageView anime_view = (ImageView) mSafeKeyDialog.findViewById(R.id.imageViewinclineaaa);
	        
	        mSafeKeyDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
	        mSafeKeyDialog.getWindow().setGravity(Gravity.CENTER);
	        mSafeKeyDialog.show();

	        anime_view.setBackgroundResource(R.drawable.safekey_warning_anime);
	        AnimationDrawable frameAnimation = (AnimationDrawable) anime_view.getBackground();
	        frameAnimation.start();  
		}
		
		// Each call cancels the pending timer and schedules a new one, so the dialog closes 3000
		// ms after the last broadcast, for example calls at 0 s and 2 s close it at 5 s.
		if (mSafeKeyTimer != null) {
			mSafeKeyTimer.cancel();
		}
		
		mSafeKeyTimer = new Timer();
		mSafeKeyTimer.schedule(new TimerTask() {
			// Runs on the Timer's own thread: dismisses and clears the dialog so the next error
			// builds a new one, then sends load status 2.
			public void run() {
				if(mSafeKeyDialog != null) {
					mSafeKeyDialog.dismiss();
					mSafeKeyDialog = null;
				}
				mFuctionHandler.checkSportDataLoadStatus((byte)2);
			}
		}, 3000);
	}
	
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action   = intent.getAction();
			BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			Log.e("AactionFFF",action);
			if(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED.equals(action)) {
	    		
			} else if(BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
				// Only the loss of the machine link, matched against the stored nowbtmac address,
				// ends the session; losing the strap address matches the empty branch and changes
				// nothing here.
				if(settings.getString("nowbtmac", "").equals(device.getAddress())){
					showMsgDialog();
				}else if (settings.getString("DEVICEADDRESS", "").equals(device.getAddress())){
				}
			
				
			} else if(action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
				final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
				// Switching Bluetooth off ends the session the same way as losing the machine
				// link.
				switch (state) {
					case BluetoothAdapter.STATE_OFF:
						showMsgDialog();
						break;
				}				
	    			
			} else if("CYSpecialMessageSafeKeyError".equals(action)) {
				// The plain safety-key error shows the timed warning dialog; the numbered errors
				// below each show their own message once, gated by sbflagg01.
				showSafeKeyErrorDialog();
			} else if("CYSpecialMessageSafeKeyError1".equals(action)) {
				// OK stops polling and sends load status 2; the ten numbered cases differ only in
				// their message string.
				if(sbflagg01){
					sbflagg01 = false;
					new AlertDialog.Builder(ADProgramTrainingActivity.this)
				    .setMessage(R.string.error001)
				    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				            @SuppressLint("NewApi")
							public void onClick(DialogInterface dialog, int whichButton) {
				                mFuctionHandler.stopCheckSportData();
				                mFuctionHandler.checkSportDataLoadStatus((byte)2);	               
				        }
				    }).show();
				}

			} else if("CYSpecialMessageSafeKeyError2".equals(action)) {
				if(sbflagg01){
					sbflagg01 = false;
					new AlertDialog.Builder(ADProgramTrainingActivity.this)
				    .setMessage(R.string.error002)
				    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				            @SuppressLint("NewApi")
							public void onClick(DialogInterface dialog, int whichButton) {

								mFuctionHandler.stopCheckSportData();
				                mFuctionHandler.checkSportDataLoadStatus((byte)2);
				        }
				    }).show();
				}
			} else if("CYSpecialMessageSafeKeyError3".equals(action)) {
				if(sbflagg01){
					sbflagg01 = false;
					new AlertDialog.Builder(ADProgramTrainingActivity.this)
				    .setMessage(R.string.error003)
				    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				            @SuppressLint("NewApi")
							public void onClick(DialogInterface dialog, int whichButton) {
				                mFuctionHandler.stopCheckSportData();
				                mFuctionHandler.checkSportDataLoadStatus((byte)2);
				        }
				    }).show();
				}
			} else if("CYSpecialMessageSafeKeyError4".equals(action)) {
				if(sbflagg01){
					sbflagg01 = false;
					new AlertDialog.Builder(ADProgramTrainingActivity.this)
				    .setMessage(R.string.error004)
				    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				            @SuppressLint("NewApi")
							public void onClick(DialogInterface dialog, int whichButton) {
				                mFuctionHandler.stopCheckSportData();
				                mFuctionHandler.checkSportDataLoadStatus((byte)2);
				        }
				    }).show();
				}
			} else if("CYSpecialMessageSafeKeyError5".equals(action)) {
				if(sbflagg01){
					sbflagg01 = false;
					new AlertDialog.Builder(ADProgramTrainingActivity.this)
				    .setMessage(R.string.error005)
				    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				            @SuppressLint("NewApi")
							public void onClick(DialogInterface dialog, int whichButton) {
				                mFuctionHandler.stopCheckSportData();
				                mFuctionHandler.checkSportDataLoadStatus((byte)2);
				        }
				    }).show();
				}
			} else if("CYSpecialMessageSafeKeyError6".equals(action)) {
				if(sbflagg01){
					sbflagg01 = false;
					new AlertDialog.Builder(ADProgramTrainingActivity.this)
				    .setMessage(R.string.error006)
				    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				            @SuppressLint("NewApi")
							public void onClick(DialogInterface dialog, int whichButton) {
				                mFuctionHandler.stopCheckSportData();
				                mFuctionHandler.checkSportDataLoadStatus((byte)2);
				        }
				    }).show();
				}
			} else if("CYSpecialMessageSafeKeyError7".equals(action)) {
				if(sbflagg01){
					sbflagg01 = false;
					new AlertDialog.Builder(ADProgramTrainingActivity.this)
				    .setMessage(R.string.error007)
				    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				            @SuppressLint("NewApi")
							public void onClick(DialogInterface dialog, int whichButton) {
				                mFuctionHandler.stopCheckSportData();
				                mFuctionHandler.checkSportDataLoadStatus((byte)2);
				        }
				    }).show();
				}
			} else if("CYSpecialMessageSafeKeyError8".equals(action)) {
				if(sbflagg01){
					sbflagg01 = false;
					new AlertDialog.Builder(ADProgramTrainingActivity.this)
				    .setMessage(R.string.error008)
				    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				            @SuppressLint("NewApi")
							public void onClick(DialogInterface dialog, int whichButton) {
				                mFuctionHandler.stopCheckSportData();
				                mFuctionHandler.checkSportDataLoadStatus((byte)2);
				        }
				    }).show();
				}
			} else if("CYSpecialMessageSafeKeyError9".equals(action)) {
				if(sbflagg01){
					sbflagg01 = false;
					new AlertDialog.Builder(ADProgramTrainingActivity.this)
				    .setMessage(R.string.error009)
				    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				            @SuppressLint("NewApi")
							public void onClick(DialogInterface dialog, int whichButton) {
				                mFuctionHandler.stopCheckSportData();
				                mFuctionHandler.checkSportDataLoadStatus((byte)2);
				        }
				    }).show();
				}
			} else if("CYSpecialMessageSafeKeyErrorA".equals(action)) {
				if(sbflagg01){
					sbflagg01 = false;
					new AlertDialog.Builder(ADProgramTrainingActivity.this)
				    .setMessage(R.string.error00A)
				    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				            @SuppressLint("NewApi")
							public void onClick(DialogInterface dialog, int whichButton) {
				                mFuctionHandler.stopCheckSportData();
				                mFuctionHandler.checkSportDataLoadStatus((byte)2);
				        }
				    }).show();
				}
			} else if("CYReadyToStopNotification".equals(action)) {
				// The machine's ready-to-stop notification is the usual way the session reaches
				// the summary.
				showWorkoutSummary();
	    	} else if("CYBluetoothDidReceiveDataNotification".equals(action)) {
	    		// Debug text appears only when ADSportData.bShowDebugWindow is set; each received
	    		// data string is prefixed with S => and placed above older lines.
	    		if(ADSportData.bShowDebugWindow) {
	    			runOnUiThread(new Runnable(){
	    				public void run() {
	    					final EditText mText_Debug = (EditText)mContext.findViewById(R.id.debug_window);
	    					String mValue = intent.getStringExtra("data");
	    					String tempStr = mText_Debug.getText().toString();
	    					String tempStr_f = "";
	    					if(tempStr == "") {
	    						tempStr_f = "S => " + mValue + "\n";
	    					} else {
	        					tempStr_f = "S => " + mValue + "\n" + tempStr;
	    					}
	    					// Keeps the first 200 characters, so the newest lines survive and the
	    					// oldest fall off the end: 190 old characters plus a 15-character line
	    					// leave 200.
	    					if(tempStr_f.length() > 200) {
	    						int maxlength = 200;
	    						tempStr_f = tempStr_f.substring(0, maxlength);
	    					}
	    					mText_Debug.setText(tempStr_f);
	    				}
	    			});
	    		}
	    		
	    	} else if("CYBluetoothDidSendDataNotification".equals(action)) {
	    		// Sent data goes to the same window with the same prefix and the same
	    		// 200-character limit.
	    		if(ADSportData.bShowDebugWindow) {
	    			runOnUiThread(new Runnable(){
	    				public void run() {
	    					final EditText mText_Debug = (EditText)mContext.findViewById(R.id.debug_window);
	    					String mValue = intent.getStringExtra("data");
	    					String tempStr = mText_Debug.getText().toString();
	    					String tempStr_f = "";
	    					if(tempStr == "") {
	    						tempStr_f = "S => " + mValue + "\n";
	    					} else {
	        					tempStr_f = "S => " + mValue + "\n" + tempStr;
	    					}
	    					if(tempStr_f.length() > 200) {
	    						int maxlength = 200;
	    						tempStr_f = tempStr_f.substring(0, maxlength);
	    					}
	    					mText_Debug.setText(tempStr_f);
	    				}
	    			});
	    		}
	    	} else if("CYSportStatusChangedNotification".equals(action)) {
	    		
	    		if( ADSportData.StatusIR == 2 && ADSportData.StatusAction == 1) {
		        }
	    		if( ADSportData.StatusIR == 3 && ADSportData.StatusAction == 1) {
		        }
	    		
	    		
	    		// StatusIR 1 with StatusRest 2 calls showSlowDownDialog, while StatusRest 1 ends
	    		// data polling here and refreshUI also sends load status 2 on its next tick.
	    		if(ADSportData.StatusIR == 1 && ADSportData.StatusRest == 2) {
	    			showSlowDownDialog();
	    			
	    		}
	    		if(ADSportData.StatusIR == 1 && ADSportData.StatusRest == 1 ) {
					mFuctionHandler.stopCheckSportData();
				}
	    	}
		}
	};
	
	/**
	 * Sets the seek bar range to the duration and its position to the playback position in
	 * milliseconds, then reposts itself every second until removeCallbacks(updatesb) stops the
	 * loop.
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
	 * Starts the video and begins the seek bar loop; every resume path posts this runnable instead
	 * of calling video.start directly.
	 */
	Runnable setsb = new Runnable() {
		@Override
		public void run() {
		
			video.start();
			handler.post(updatesb);
									
		
		}
	};
	
	/**
	 * Dims a pressed view to half opacity and restores it on release or any other event; returning
	 * false lets the click listener still fire.
	 */
	View.OnTouchListener downtsp = new OnTouchListener() { 
		@Override  
		public boolean onTouch(View view, MotionEvent event) { 
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
		    view.setAlpha((float) 0.5);
		}else if (event.getAction() == MotionEvent.ACTION_UP) {
		    view.setAlpha((float) 1);
		}else{
			view.setAlpha((float) 1);
		}
		// 触发其他事件 不拦截
		return false;
		} 
	}; 
	
	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(webView2.canGoBack() && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			
			WebBackForwardList mWebBackForwardList = webView2.copyBackForwardList();
			
			if(mWebBackForwardList.getCurrentIndex() == 1) {
				if (!webView2.getUrl().toString().equals(url)) {	      
	           		webView2.loadUrl(url);
	           		webView2.clearHistory();
	           		if(iqq == 1){    			  				
	    			}
	           		iqq = 1;
		        }   		       				
			} else if ( mWebBackForwardList.getCurrentIndex() != 0) {	
				iqq = 0;
				webView2.goBack();
			}
			return true;
		}  
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Records whether the last back press reloaded the home page (1) or stepped back (0).
	 */
	int iqq = 0;
	
	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
		try {
			Uri uri = data.getData();

			// The last path segment of the chosen URI becomes the title, so a URI ending in 42
			// shows 42.
			String[] uris = uri.toString().split("/");
			TextView textView248  = (TextView) findViewById(R.id.textView248);
			textView248.setText(uris[uris.length-1]);
		
			// Audio and video both go into the VideoView; this activity receives completion and
			// error callbacks, and playback starts at once through setsb.
			MediaController mediaController = new MediaController(this);
			video.setOnCompletionListener(this);
			video.setOnErrorListener(this);
			video.setOnPreparedListener(this);
			video.setMediaController(mediaController);
			video.setVideoURI(uri);
			playpause = 1;
			handler.post(setsb);
			play.setImageResource(R.drawable.ic_pause_dark);



			} catch (Exception e) { 
			e.printStackTrace();
			} 
	}
	
	 @Override  
	    public void onCompletion(MediaPlayer mp) {  
	        // 停止定時器  
		 Toast.makeText(this, getResources().getString(R.string.toast_txt15),
					Toast.LENGTH_LONG).show();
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
	 * 1 while the media area shows the player, 0 while it shows the browser; it decides whether
	 * entering media mode resumes playback.
	 */
	int cgWeb = 1;

	
	//以下為BLE心率帶data
	private final BroadcastReceiver gattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();

			if (BleService.ACTION_GATT_CONNECTED.equals(action)) {
				isConnected = true;
			} else if (BleService.ACTION_GATT_DISCONNECTED.equals(action)) {
				isConnected = false;
			} else if (BleService.ACTION_GATT_SERVICES_DISCOVERED.equals(action)) {
				displayGattServices(mBluetoothLeService.getSupportedGattServices());
				enableHeartRateSensor();
			} else if (BleService.ACTION_DATA_AVAILABLE.equals(action)) {
				displayData(intent.getStringExtra(BleService.EXTRA_SERVICE_UUID), intent.getStringExtra(BleService.EXTRA_TEXT));
			}
		}
	};
	Handler reHandler;
	/**
	 * While disconnected it drops the current sensor, asks the service to connect to deviceAddress
	 * and retries every 3000 ms; once connected it stops rescheduling.
	 */
	final Runnable reRunnable = new Runnable() {
		public void run() {
			if (isConnected) {//如果是連接狀態
				reHandler.removeCallbacks(reRunnable);
			} else {//如果沒有連接
				reHandler.removeCallbacks(reRunnable);
				heartRateSensor = null;
				mBluetoothLeService.connect(deviceAddress);
				reHandler.postDelayed(reRunnable, 3000);
			}
		}
	};

	/**
	 * 建立藍芽連線
	 */
	private final ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName componentName,	IBinder service) {
			mBluetoothLeService = ((BleService.LocalBinder) service).getService();
			if (!mBluetoothLeService.initialize()) {
				Log.e("123a", "Unable to initialize Bluetooth");
				finish();
				return;
			}
			mBluetoothLeService.connect(deviceAddress);
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			mBluetoothLeService = null;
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
	 * A null data string changes nothing; data from any service other than heart rate resets the
	 * value to 0, which sends refreshUI back to the machine pulse.
	 */
	private void displayData(String serviceUuid, String data) {//轉換data
		if (data != null) {
			if (serviceUuid.equals(BleHeartRateSensor.getServiceUUIDString())) {
				btHrcValue = data;
				Log.e("123a", "btHrcValue:" + btHrcValue);
			} else {
				btHrcValue = "0";
			}
		}
	}

	/**
	 * Needs the adapter from displayGattServices; it first disables any previous sensor, then
	 * reads the characteristic once when no sensor class matches its service, re-enables the same
	 * sensor, or switches to the new one. Returns true whenever the adapter exists.
	 */
	private boolean enableHeartRateSensor() {
		boolean enabled = false;
		if (gattServiceAdapter != null) {
			BluetoothGattCharacteristic characteristic = gattServiceAdapter.getHeartRateCharacteristic();
			BleSensor<?> sensor = BleSensors.getSensor(characteristic.getService().getUuid().toString());
			if (heartRateSensor != null) {
				mBluetoothLeService.enableSensor(heartRateSensor, false);
			}
			if (sensor == null) {
				mBluetoothLeService.readCharacteristic(characteristic);
				enabled = true;
			} else if (sensor == heartRateSensor) {
				mBluetoothLeService.enableSensor(heartRateSensor, true);
				enabled = true;
			} else {
				heartRateSensor = sensor;
				mBluetoothLeService.enableSensor(heartRateSensor, true);
				enabled = true;
			}
		}
		return enabled;
	}

	/**
	 * A null service list keeps the previous adapter; otherwise a new adapter replaces it.
	 */
	private void displayGattServices(List<BluetoothGattService> gattServices) {
		if (gattServices == null) {
			return;
		}
		gattServiceAdapter = new BleServicesAdapter(this, gattServices);
	}

	private static IntentFilter makeGattUpdateIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BleService.ACTION_GATT_CONNECTED);
		intentFilter.addAction(BleService.ACTION_GATT_DISCONNECTED);
		intentFilter.addAction(BleService.ACTION_GATT_SERVICES_DISCOVERED);
		intentFilter.addAction(BleService.ACTION_DATA_AVAILABLE);
		return intentFilter;
	}	
	
	/**
	 * TimerTask bodies run on the Timer thread, so refreshUI is posted to the UI thread where
	 * views may be changed.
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
	 * Deletes the bookmark in urid for the account email stored under acc_str, then closes the
	 * confirmation dialog.
	 */
	public class MyAsyncTask01 extends AsyncTask<String, Integer, String> {

		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {

			// A local preferences lookup shadows the activity field; both open the same
			// preferences file.
			SharedPreferences 			settings;
			
			settings = getSharedPreferences("Fit_HI_WAY", Context.MODE_PRIVATE);
			String postUrl = "https://api.example/app/delfavorurl.asp";
			
		    HttpParams httpParameters = new BasicHttpParams();
		    // Both the connection and the socket read give up after 20 seconds.
		    int timeoutConnection = 20000;
		    HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		    int timeoutSocket = 20000;
		    HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

			HttpPost httpRequest = new HttpPost(postUrl);
			List<NameValuePair> params1 = new ArrayList<NameValuePair>();    
			params1.add(new BasicNameValuePair("Email", settings.getString("acc_str", "")));
			params1.add(new BasicNameValuePair("urid",urid));
			
			
			String result = "";
			DefaultHttpClient defaultHttpClient = new DefaultHttpClient(httpParameters);
			try{
				httpRequest.setEntity(new UrlEncodedFormEntity(params1,HTTP.UTF_8));
				HttpResponse httpResponse = defaultHttpClient.execute(httpRequest);
				// The reply body is kept only for HTTP 200; other statuses leave an empty string,
				// and any exception yields x.
				if(httpResponse.getStatusLine().getStatusCode() == 200){
					//取得返回的字串
					result = EntityUtils.toString(httpResponse.getEntity());
				}
			}catch (Exception e) {
				e.printStackTrace();
				result = "x";
			} finally {
				defaultHttpClient.getConnectionManager().shutdown();
			}
			
			return result;
			
		}

		@Override
		protected void onProgressUpdate(Integer... values) {

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);


			// Only the exception marker x keeps the dialog open; an empty reply from a non-200
			// status still dismisses it.
			if(!"x".equals(result)){

				dialog.dismiss();

			}

		}
	}
	
	/**
	 * Downloads the account's bookmarks and shows them in the favourites overlay with
	 * click-to-open and long-press-to-delete handlers.
	 */
	public class MyAsyncTask2 extends AsyncTask<String, Integer, String> {

		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			
			String postUrl = "https://api.example/app/getfavorurl.asp";
			
		    HttpParams httpParameters = new BasicHttpParams();
		    int timeoutConnection = 20000;
		    HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		    int timeoutSocket = 20000;
		    HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

			HttpPost httpRequest = new HttpPost(postUrl);
			List<NameValuePair> params1 = new ArrayList<NameValuePair>();    
			params1.add(new BasicNameValuePair("Email", settings.getString("acc_str", "")));
			
			
			String result = "";
			DefaultHttpClient defaultHttpClient = new DefaultHttpClient(httpParameters);
			try{
				httpRequest.setEntity(new UrlEncodedFormEntity(params1,HTTP.UTF_8));
				HttpResponse httpResponse = defaultHttpClient.execute(httpRequest);
				if(httpResponse.getStatusLine().getStatusCode() == 200){
					//取得返回的字串
					result = EntityUtils.toString(httpResponse.getEntity());
				}
			}catch (Exception e) {
				e.printStackTrace();
				result = "x";
			} finally {
				defaultHttpClient.getConnectionManager().shutdown();
			}

			return result;
			
		}

		@Override
		protected void onProgressUpdate(Integer... values) {

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);


		ArrayList<ArrayList<String>> items = new ArrayList<ArrayList<String>>();
			try {
				 // Each element becomes a list of id, name and address in that order; the click
				 // and long-press handlers read index 2 and index 0. An empty or x reply fails to
				 // parse and the overlay stays hidden.
				 JSONArray jsonArray = new JSONArray(result);
                 for(int i=0;i<jsonArray.length();i++){
                 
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
				favorite.setVisibility(View.VISIBLE);
				favorite.setOnTouchListener(downtsp);
				// Tapping the overlay background hides it again.
				favorite.setOnClickListener(new View.OnClickListener() {

			        @Override
			        public void onClick(View view) {
				
			        	favorite.setVisibility(View.GONE);
			        }
			    });
				adapter = new Adapter_media_favorite(
						ADProgramTrainingActivity.this,
						items
						);
				
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {

						// Opens the chosen bookmark's address in the web pane and hides the
						// overlay.
						webView2.loadUrl(items.get(position).get(2));
						favorite.setVisibility(View.GONE);

					}
				});
				
				
				listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					public boolean onItemLongClick(AdapterView<?> parent,
					View view, int position, long id) {
						
						// Stores the bookmark id in urid for MyAsyncTask01 and asks for
						// confirmation; the dialog is kept in the dialog field so the delete task
						// can dismiss it.
						urid = items.get(position).get(0);
						
						AlertDialog.Builder builder = new AlertDialog.Builder( ADProgramTrainingActivity.this);
						builder.setMessage(getString(R.string.AlertIsdel))
						       .setPositiveButton(getString(R.string.AlertYES), new DialogInterface.OnClickListener() {
						           public void onClick(DialogInterface dialog, int id) {
						        	  
						        	   ayt01 = new MyAsyncTask01();
						        	   ayt01.execute();						      						        	   
						           }
						       })
						       .setNegativeButton(getString(R.string.AlertNO), new DialogInterface.OnClickListener() {
						           public void onClick(DialogInterface dialog, int id) {
						        	   dialog.dismiss();
						 

						           }
						       }); 
						dialog = builder.create();
						dialog.show();

						return true;
					}
				});
				
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
	}
	
	
	/**
	 * Saves the current page with the name from the panel for the account email, using the ur_name
	 * and ur_url captured before it started.
	 */
	public class MyAsyncTask extends AsyncTask<String, Integer, String> {

		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			
			String postUrl = "https://api.example/app/savefavorurl.asp";
			
		    HttpParams httpParameters = new BasicHttpParams();
		    int timeoutConnection = 20000;
		    HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		    int timeoutSocket = 20000;
		    HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

			HttpPost httpRequest = new HttpPost(postUrl);
			List<NameValuePair> params1 = new ArrayList<NameValuePair>();    
			params1.add(new BasicNameValuePair("Email", settings.getString("acc_str", "")));
			params1.add(new BasicNameValuePair("ur_name", ur_name));
			params1.add(new BasicNameValuePair("ur_url", ur_url));
			
			
			String result = "";
			DefaultHttpClient defaultHttpClient = new DefaultHttpClient(httpParameters);
			try{
				httpRequest.setEntity(new UrlEncodedFormEntity(params1,HTTP.UTF_8));
				HttpResponse httpResponse = defaultHttpClient.execute(httpRequest);
				if(httpResponse.getStatusLine().getStatusCode() == 200){
					//取得返回的字串
					result = EntityUtils.toString(httpResponse.getEntity());
				}
			}catch (Exception e) {
				e.printStackTrace();
				result = "x";
			} finally {
				defaultHttpClient.getConnectionManager().shutdown();
			}

			return result;
			
		}

		@Override
		protected void onProgressUpdate(Integer... values) {

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// On the exception marker the save panel reappears with the typed name still in place
			// for a retry; an empty reply from a non-200 status leaves it hidden.
			if ("x".equals(result)) {
				save.setVisibility(View.VISIBLE);
			}


			
		}
	}
	
}
