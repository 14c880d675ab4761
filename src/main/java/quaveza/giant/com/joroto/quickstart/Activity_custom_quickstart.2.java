package quaveza.giant.com.joroto.quickstart;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Point;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import quaveza.giant.com.joroto.ADApplication;
import quaveza.giant.com.joroto.BThrc.BleService;
import quaveza.giant.com.joroto.ContentFragment;
import quaveza.giant.com.joroto.MainActivity;
import quaveza.giant.com.joroto.R;

import com.api.ADSpinningBikeActionListener;
import com.api.ADSpinningBikeBackgroundDisconnectListener;
import com.api.ADSpinningBikeController;
import com.cynovia.cyapi.ADBluetoothService;
import com.cynovia.cyapi.ADFunction;
import com.cynovia.cyapi.ADIRunningBluetoothService;
import com.cynovia.cyapi.ADSportData;
import com.cynovia.cyapi.ADiRunningFunction;
import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Workout screen for a quick or custom session, with an optional video, music or web panel.
 * MainActivity.metertype selects the device path: 0 drives ADSpinningBikeController, 1 drives
 * ADFunction over ContentFragment's service, and 2 drives the treadmill function handler.
 */
public class Activity_custom_quickstart extends Activity implements
		ADSpinningBikeActionListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnPreparedListener, SensorEventListener {

	/**
	 * Static, so every instance shares one value that outlives this activity: 1 means the video is
	 * playing, 0 means paused.
	 */
	public static int playpause = 0;

	TextView CaloriesNumber;
	TextView DistanceNumber;
	double DistanceTarget;
	EditText Edit;
	TextView HeartRateNumber;
	int InclineTarget;
	private ImageView LevelA, LevelR;
	int LevelTarget;
	int Progressint;
	TextView RPMNumber;
	RelativeLayout RelativeLayout455;
	TextView SpeedNumber;
	ImageView StartButton;
	int TargetCalories;
	float TargetDistance;
	int TargetHeartRate;
	int TargetProgram;
	int TargetTime;
	int TargetWatt;
	TextView TimeNumber;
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
	int[][] icprogram;
	private ImageView imageView123;
	RelativeLayout information_up;
	View irhidev01;
	int[][] irprogram;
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
	int mMaxProgress;
	int mProgress;
	private long mStartTime;
	private TextView mTextViewLoad2, mTextViewLoad3;
	int max;
	int maxVolume;
	RelativeLayout media;
	private TextView mediaplay;
	LinearLayout menu, menu1, menu2;
	RelativeLayout menu_img;
	int nowMinute;
	private ImageView pause;
	ImageView play;
	ProgressDialog progressBar;
	RelativeLayout relirh01, relirh04;
	LinearLayout save;
	SeekBar sb, sb2;
	SensorManager sensorManager;
	SharedPreferences settings;
	String slogan;
	int slopeCount;
	RelativeLayout speedrel;
	String startTime, startTime2;
	private ImageView stop;
	TextView textView114, textView133, textView134, textView135, textView170, textView179, textView248, textView265, textView272, textView295, textView297, textView298, textView301;
	TextView textView447, textView448, textView449;
	private TextView textView452, textView453;
	int[] time, time1;
	Handler time99Handler;
	TextView tv1, tv11, tv2;
	TextView txt1;
	String ur_name, ur_url, url;
	TextView vedio1, vedio2, vedio3;
	VideoView video, videoView2;
	TextView web1, web2, web3, web4;
	WebView webView2;
	private Timer mRefreshUI = null;
	ADiRunningFunction mFuctionHandler = null;
	BluetoothAdapter mBluetoothAdapter = null;
	ADIRunningBluetoothService miRBluetoothService = null;
	Handler handler = new Handler();
	int cgWeb = 1;
	int whichMedia = 0;
	boolean mediastate = true;
	boolean selectstate = true;
	boolean mediamode = true;
	boolean Loadflaf = true;
	int count = 0;

	/**
	 * Starts the video and begins the updatesb loop. Every pause path removes updatesb, so the two
	 * must stay paired.
	 */
	Runnable setsb = new Runnable() {
		public void run() {
			video.start();
			handler.post(updatesb);
		}
	};

	/**
	 * Timer callbacks run on the Timer's own thread, and views may only be touched on the UI
	 * thread, so the work is posted with runOnUiThread.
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		Display display = getWindowManager().getDefaultDisplay();
		Point realsize = new Point();
		display.getRealSize(realsize);
		DisplayMetrics dm = this.getResources().getDisplayMetrics();
		// Physical diagonal = sqrt((px / dpi)² + (px / dpi)²). For example, 1200 × 1920 at 320 dpi
		// gives 3.75 and 6 inches, so sqrt(14.06 + 36) ≈ 7.08 inches.
		double x = Math.pow(realsize.x / dm.xdpi, 2);
		double y = Math.pow(realsize.y / dm.ydpi, 2);
		final double screenInches = Math.sqrt(x + y);
		mHandler = new Handler();
		// Only screens between 6.5 and 8.5 inches hide the system UI. Any pending post of runnable
		// is removed first, so at most one delayed run (after 10000 ms) is queued.
		if (screenInches > 6.5 && screenInches < 8.5) {
			hideSystemUI();
			mHandler.removeCallbacks(runnable);
			mHandler.postDelayed(runnable, 10000);
		}

		setContentView(R.layout.quickstartmode);

		// ADSportData is static and shared across screens, so it is cleared and the live counters
		// are zeroed before this session starts reporting.
		ContentFragment.DISCONNECTED_CUT=true;
		ADSportData.clear();

		if (ADApplication.isTablet(this)) {
			// For tablet
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
		} else {
			// For phone
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}

		// setStatusBarColor takes effect only while FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set, and
		// that API exists from level 21.
		if (android.os.Build.VERSION.SDK_INT >= 21) {
			Window window = this.getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.parseColor("#000000"));
		}
		// max is the ceiling the program tables scale against: MaxIncline for metertype 2 and
		// MaxLoad for metertype 1. It must be assigned before irprogram and icprogram are built,
		// because they are computed once from it.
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

		// Keeps the display on while this window is visible.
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
		sb2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// The volume actually applied is read back, since the stream may not take the
				// requested step exactly. The bar then follows the real volume.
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
		mediaplay.setOnClickListener(new Button.OnClickListener() {

			public void onClick(View v) {
				media.setVisibility(View.VISIBLE);
				llGeneralMode1.setVisibility(View.GONE);
				llGeneralMode2.setVisibility(View.GONE);
				llMediaMode1.setVisibility(View.VISIBLE);
				llMediaMode2.setVisibility(View.VISIBLE);
				// Returning to media mode resumes the video only while the video panel is shown
				// (cgWeb 1), not the web panel.
				if (cgWeb == 1) {
					playpause = 1;
					handler.post(setsb);
					play.setImageResource(R.drawable.ic_pause_dark);
				}
			}
		});
		llMediaMode2.setOnTouchListener(downtsp);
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
				// Leaving media mode pauses playback only when video was the chosen media
				// (whichMedia 0).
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
		sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			public void onStopTrackingTouch(SeekBar seekBar) {
				// The seek bar progress is used directly as a video position. Playback resumes
				// after a drag unless the thumb was left exactly at the end.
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

						// Item 0 picks a video and item 1 picks audio. whichMedia records the
						// choice before the picker returns, under request code 0.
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
				// Form resubmission is sent again without asking the user.
				resend.sendToTarget();
			}
		});

		webView2.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {
				// The dialog cannot be cancelled, so OK is the only way out. That always calls
				// result.confirm(), which releases the page's blocked alert() call.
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

				// Returning true reports the new-window request as handled, but resultMsg is never
				// sent, so no second WebView is attached.
				return true;
			}

		});

		llViedoTitle = (LinearLayout) findViewById(R.id.llVideoTitle);
		llWebTitle = (LinearLayout) findViewById(R.id.llWebTitle);
		txt1.setOnTouchListener(downtsp);
		txt1.setOnClickListener(new Button.OnClickListener() {

			public void onClick(View v) {
				// mediastate true means the menu is closed. selectstate picks which menu opens:
				// true for the video menu, false for the web menu.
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
		vedio3.setOnClickListener(new Button.OnClickListener() {

			public void onClick(View v) {
				// Switching to the web panel resumes the WebView, loads the home page and pauses
				// the video. cgWeb 0 then stops media-mode entry from restarting playback.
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
				// Same diagonal test as in onCreate, but here the UI is only hidden, with no
				// delayed runnable.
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
		tv2.setOnClickListener(new Button.OnClickListener() {

			public void onClick(View v) {
				ur_name = Edit.getText().toString();
				ur_url = webView2.getUrl();

				// An empty name only shows a toast; the save panel stays open so the user can
				// retry.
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
		web4.setOnClickListener(new Button.OnClickListener() {

			public void onClick(View v) {
				// Back to the video panel: the WebView is paused, cgWeb returns to 1 and playback
				// restarts.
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

		settings = getSharedPreferences("Fit_HI_WAY", 0);
		textView449.setText(settings.getString("dfwSubject", getResources().getString(R.string.customTitle)));

        // Each customset_* value is stored as a string and parsed with an empty-string default, so
        // Integer.parseInt or Float.parseFloat throws NumberFormatException and onCreate fails if
        // a key is missing or not numeric. Every customset_* key read below must already hold a
        // number before this activity opens.
        TargetTime = Integer.parseInt(settings.getString("customset_time", ""));
		TargetCalories = Integer.parseInt(settings.getString("customset_cal", ""));
		TargetHeartRate = Integer.parseInt(settings.getString("customset_heart", ""));
		// The comma is swapped for a dot so a value saved with a decimal comma still parses: "2,5"
		// becomes 2.5. DistanceTarget at 775 is parsed from the same key, once as float and once
		// as double.
		TargetDistance = Float.parseFloat(settings.getString("customset_distance","").replace(",","."));
		TargetWatt = Integer.parseInt(settings.getString("customset_watt", ""));
        TargetProgram = settings.getInt("customset_program", 0);
		DistanceTarget = (double) (Double.parseDouble(settings.getString("customset_distance", "").replace(",", ".")));
		WattTarget = (double) (Double.parseDouble(settings.getString("customset_watt", "")));
		InclineTarget = Integer.parseInt(settings.getString("customset_incline",""));
		LevelTarget = Integer.parseInt(settings.getString("customset_level", ""));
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

        // Program 99 is treated as "no program row": only values other than 99 are used to index
        // the program tables, and they turn the load fields yellow.
        if (TargetProgram != 99) {
            mTextViewLoad2.setTextColor(Color.parseColor("#ffff00"));
            mTextViewLoad3.setTextColor(Color.parseColor("#ffff00"));
        }


		if (MainActivity.metertype == 1) {
			// metertype 1 counts levels from 1 and the other types from 0, so the "target set"
			// highlight tests against different baselines.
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



		// One row per program and one value per segment, each a fraction of max in fifteenths.
		// Java evaluates (max * n) / 15, so the multiply comes before the integer divide and
		// truncates: with max = 20, 1/15 gives 1 and 4/15 gives 80/15 = 5. The table is built from
		// max as it stands now, so max must be set first. With metertype 0, max stays 0 and every
		// entry is 0.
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

        // Same layout as irprogram but in tenths, and with 12 rows. With max = 16, 1/10 gives 1,
        // 5/10 gives 8 and 9/10 gives 144/10 = 14.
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
		// Segment start boundaries: entry i is i × TargetTime × 3 for i = 0..19. With TargetTime =
		// 10 this gives 0, 30, 60 … 570. A TargetTime of 0 makes every entry 0.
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
		// The same boundaries counted down from segment 20: with TargetTime = 10 this gives 600,
		// 570 … 30. The first entry is the full span, 60 × TargetTime.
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

		if (MainActivity.metertype == 1) {
			nowMinute = ADSportData.TimeMinute;
			slopeCount = 0;
			RelativeLayout455.setVisibility(View.VISIBLE);
			iclevel.setVisibility(View.VISIBLE);
			li4.setVisibility(View.GONE);

			// The start time is kept in epoch milliseconds.
			Date now = new Date();
			mStartTime = (long) now.getTime(); // 取出系統當前時間
			// 設定功能以及連線狀態

			mADFunction = new ADFunction();
			// The bike link is taken from ContentFragment's static field, so the connection must
			// already exist when this activity starts.
			mADBluetoothService = ContentFragment.mADBluetoothService;
			mADFunction.SetADFunction(mADBluetoothService); // function set and
															// the bluetoothsevice
															// set

			if (settings.getInt("view_km", 0) == 0) {
				// Start is sent after QuickStartMode, and SetRideLoad after Start, so the initial
				// load is applied to a session that is already running. The "1" labels are
				// provisional and are overwritten below when a level target is set.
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

			if (settings.getInt("view_cal", 0) == 0) {
				mImageViewCalUnit.setText(getResources().getString(
						R.string.mapmode_execution_1c_txt11));
			} else {
				mImageViewCalUnit.setText(getResources().getString(
						R.string.systemset_txt18));
			}

			// Watt mode is entered only when both a watt target and a time target are set.
			if (TargetWatt != 0 && TargetTime != 0) {
				mADFunction.WattMode(TargetTime, WattTarget);
			}

			if (MainActivity.metertype == 1) {
				// Level 1 is the default for metertype 1. Any other level means a target was
				// chosen, and then a selected program with a time overrides the stored level with
				// its first segment.
				if (LevelTarget != 1) {
                    if(TargetProgram!=99&&TargetTime!=0)
                    {
                        // icprogram has 12 rows, so with metertype 1 any TargetProgram other than
                        // 99 must be 0..11 or this index throws. Only segment 0 is sent here, as
                        // the first load.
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
                        // irprogram has 20 rows, so TargetProgram must be 0..19 whenever it is not
                        // 99.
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

			// If the bike drops while the app is in the background, a notification reopens this
			// activity. FLAG_UPDATE_CURRENT reuses one PendingIntent, and the fixed id 10 replaces
			// any earlier notice instead of stacking.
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
									// Notification.Builder exists from API 11; older releases fill
									// the fields of a bare Notification instead.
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
			if (miRBluetoothService != null) {
				mFuctionHandler = miRBluetoothService.getFunctionHandler();

				// Distance and incline targets are sent only when both are non-zero. A selected
				// program with a time sends a second route that replaces the first, using the
				// program's first incline segment.
				if (TargetDistance != 0 && InclineTarget != 0) {
					mFuctionHandler.sendIRouteInfo(InclineTarget,
							DistanceTarget);
					mTextViewLoad3.setText(""+InclineTarget);
					textView272.setText(""+InclineTarget);
				}
				// Both operands are always evaluated here; for two booleans the result is the same
				// as with &&.
				if ((TargetProgram != 99) & (TargetTime != 0)) {
					mFuctionHandler.sendIRouteInfo(irprogram[TargetProgram][0],
							DistanceTarget);
					mTextViewLoad3.setText(""+InclineTarget);
					textView272.setText(""+InclineTarget);
				}
			}

					/* Activate reciver */
			IntentFilter filterQ = new IntentFilter();
			// These actions are registered only for metertype 2, so mReceiverQ may only be
			// unregistered under the same condition. mReceiver and mReceiverexit below are
			// registered for every metertype.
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

			// Only the treadmill path stamps ADSportData.StartTime here.
			ADSportData.StartTime = new Date(System.currentTimeMillis());

            if(ADSportData.TrainingType ==ADSportData.TrainingTypeProgram||ADSportData.TrainingType ==ADSportData.TrainingTypeUserProgram)
            {
                NSDictionary profile = ADSportData.ProgramDict;
                // retrieve the map values
                NSArray speed = (NSArray) profile.objectForKey("speed");
                NSArray incline = (NSArray) profile.objectForKey("incline");
                int[] speeds = new int[20];
                int[] inclines = new int[20];
                // speeds and inclines hold 20 entries, so the profile's speed array must have at
                // most 20 items. The incline array must have at least as many items as speed, or
                // objectAtIndex runs past its end.
                for (int i = 0; i < speed.count(); i++) {
                    //speed
                    NSNumber num = (NSNumber) speed.objectAtIndex(i);
                    // Profile values are scaled to the machine's range. MaxSpeed above 16
                    // multiplies by 1.33 and below 16 by 0.8; exactly 16 keeps the value. For
                    // example, 12 becomes round(15.96) = 16, or round(9.6) = 10.
                    if(ADSportData.MaxSpeed>16){
                        speeds[i] = (int) Math.round(num.intValue()*1.33);
                    } else if(ADSportData.MaxSpeed<16){
                        speeds[i] = (int) Math.round(num.intValue()*0.8);
                    } else {
                        speeds[i] = (int) num.intValue();
                    }
                    //incline
                    num = (NSNumber) incline.objectAtIndex(i);
                    // Incline uses the same rule against MaxIncline, so a 16-step machine takes
                    // the profile values unchanged.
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

		// The session is already running after onCreate, so Start begins disabled and Pause and
		// Stop are the live controls.
		StartButton.setEnabled(false);
		StartButton.setOnTouchListener(downtsp);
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
				// isTime99 being true requires time99Handler to be non-null, because Start posts
				// runnableTime99 on it. Pause removes the same runnable.
				if(isTime99) {
					time99Handler.post(runnableTime99);
				}
			}
		});
		llStart.setEnabled(false);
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
		pause.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// Loadflaf false makes LevelA and LevelR ignore taps until Start or llStart sets
				// it back to true.
				Loadflaf = false;
				if (MainActivity.metertype == 1) {
					mADFunction.Pause();
					// Pausing on metertype 1 drops the load to level 1 on the device and on
					// screen. Resuming does not restore the earlier level; the rider has to raise
					// it again.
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
		stop.setOnClickListener(new Button.OnClickListener() {
			// Only metertype 1 calls saveData when stopping; the other branches only stop the
			// device, pause the video and reset the media panels.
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
		LevelA.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				if (MainActivity.metertype == 1) {

					if (Loadflaf) {
						// The load is raised only while running and stays in 1..MaxLoad. At the
						// ceiling, the increment is undone and nothing is sent: with MaxLoad 24,
						// level 24 stays 24.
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
        LevelR.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				if (MainActivity.metertype == 1) {

					if (Loadflaf) {
						// The floor is 1: a decrement that reaches 0 is undone and nothing is sent
						// to the device.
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

		// Registered for every metertype; it listens for connect and disconnect-requested events.
		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
		filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
		this.registerReceiver(mReceiver, filter);
		if (MainActivity.metertype == 1) {
			mRefreshUI = new Timer();

			// The timer thread starts at once and fires every 500 ms. RefreshUI hands each tick to
			// the UI thread, and the Timer keeps running until it is cancelled.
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
			// A treadmill (metertype 2) starts with all session controls disabled and dimmed, so
			// none of the handlers above can fire yet.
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

		// "aa" prints the locale's AM/PM marker before a 12-hour "hh", and the pattern ends with a
		// space. startTime is in local time; startTime2 is the same moment formatted in GMT.
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd aahh:mm ");
		startTime = sdf2.format(new Date());

		SimpleDateFormat sdf4 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		sdf4.setTimeZone(TimeZone.getTimeZone("GMT"));
		startTime2 = sdf4.format(new Date());
		SharedPreferences settingsqqa = getSharedPreferences("GIYU", 0);
		// commit() writes synchronously, so mapType is "0" on disk before onCreate returns.
		settingsqqa.edit().putString("mapType", "0").commit();

		fnUnit = settings.getString("fnUnit", "");
		mProgress = (int)Float.parseFloat(settings.getString("fnFinalValue_day", "0").replace(",", "."));
		mMaxProgress = (int)Float.parseFloat(settings.getString("fnValue_day", "0").replace(",", "."));
		// daily goal progress in percent
		if (mMaxProgress == 0)
			Progressint = 0;
		else
			Progressint = Math.round((mProgress * 100) / mMaxProgress);

		// Each band covers 20 points. A value above 100 is capped at 100 after choosing the top
		// slogan, and a negative value matches no band and leaves slogan as it was.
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

		IntentFilter filterQA = new IntentFilter();
		// This string is the action value of BluetoothDevice.ACTION_ACL_DISCONNECTED.
		filterQA.addAction("android.bluetooth.device.action.ACL_DISCONNECTED");
		registerReceiver(mReceiverexit, filterQA);


        // The heart-rate service is bound only when isHRCBt is set, so unbinding must follow the
        // same flag. BIND_AUTO_CREATE starts the service if it is not running.
        if(settings.getBoolean("isHRCBt", false)){
		Intent gattServiceIntent = new Intent(this, BleService.class);
		bindService(gattServiceIntent, serviceConnection, BIND_AUTO_CREATE);
		}
	}
}
