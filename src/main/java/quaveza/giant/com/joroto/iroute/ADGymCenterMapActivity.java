package quaveza.giant.com.joroto.iroute;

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
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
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
import quaveza.giant.com.joroto.Activity_sportresult_mapmode;
import quaveza.giant.com.joroto.Adapter_media_favorite;
import quaveza.giant.com.joroto.BThrc.BleService;
import quaveza.giant.com.joroto.BThrc.adapters.BleServicesAdapter;
import quaveza.giant.com.joroto.BThrc.sensor.BleHeartRateSensor;
import quaveza.giant.com.joroto.BThrc.sensor.BleSensor;
import quaveza.giant.com.joroto.BThrc.sensor.BleSensors;
import quaveza.giant.com.joroto.ContentFragment;
import quaveza.giant.com.joroto.IRunningComponent.ADLoadingActivity;
import quaveza.giant.com.joroto.MainActivity;
import quaveza.giant.com.joroto.R;
import quaveza.giant.com.joroto.change;
import quaveza.giant.com.joroto.quickstart.FloatViewService;

import com.api.ADSpinningBikeActionListener;
import com.api.ADSpinningBikeBackgroundDisconnectListener;
import com.api.ADSpinningBikeController;
import com.api.ADWorkoutSummary;
import com.cynovia.cyapi.ADFunction;
import com.cynovia.cyapi.ADIRunningBluetoothService;
import com.cynovia.cyapi.ADSportData;
import com.cynovia.cyapi.ADiRunningFunction;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.issc.Bluebit;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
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
 * The implemented interfaces route map readiness, spinning-bike events, ADMapUtility path,
 * location and street-view results, video player events and orientation-sensor readings into this
 * one activity. All of these callbacks share the fields below.
 */
public class ADGymCenterMapActivity extends AppCompatActivity implements OnMapReadyCallback, ADSpinningBikeActionListener, ADMapUtilityListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, SensorEventListener{
	
    /**
     * Set to this in onCreate. The snapshot callbacks and dialogs use it to start the result
     * screen and to finish.
     */
    private Activity mContext = null;
    GoogleMap mMap;
    /**
     * Only filled for metertype 2, and only when ContentFragment.mBluetoothService exists at
     * onCreate. refreshUI, updateLoad, the safe-key dialogs, captureScreen and showMsgDialog call
     * it without a null check, so those paths assume a connected console.
     */
    ADiRunningFunction mFuctionHandler = null;
	BluetoothAdapter mBluetoothAdapter = null;
	ADIRunningBluetoothService mBluetoothService = null;
	/**
	 * Set by start() and by planRouteBtnPressed for metertype 2. While true, back presses are
	 * ignored, waypoint markers cannot be deleted, onResume schedules RefreshUITask for metertype
	 * 2, and refreshUI does its work.
	 */
	boolean bTrainingStarted = false;

    // is this the first time to apply zooming to
    private boolean mIsFirstZoomTo = true;

    // utility to deal with interaction in the map
    ADMapUtility mMapUtility = null;

    private LocationManager mLocationManager = null;

    // marker
    List<Marker> mMarkers = new ArrayList<Marker>();


    /**
     * Load level last computed by updateLoadIC or updateLoad. It stays -1 until the first
     * computation, and UpdateUI's level average skips it while it is not positive.
     */
    private int mNowLoad = -1;

    /**
     * Total route length reported by onMapUtilityGetDirectionPath. UpdateUI compares it with
     * ADSportData.Distance to stop the session, and it is passed back into getDirection and
     * sendIRouteInfo.
     */
    private double mTargetDistance = 0;

    /**
     * The last distance, rounded to two decimals, for which the runner was moved. The initial -1
     * differs from any real rounded distance, so the first reading always triggers a move.
     */
    private float mCurrentDistance = -1;


    /**
     * One-second timer for metertype 2. onResume creates it only while training, and onPause
     * cancels it and sets it to null so a resume cannot leave two timers running.
     */
    private Timer mRefreshUITimer = null;

    /**
     * Created only in planRouteBtnPressed for metertype 1; start, mButtonPause, mButtonStop and
     * UpdateUI then drive the quick-start session through it.
     */
    private ADFunction mADFunction = null;

    /**
     * Quick-start timer that calls UpdateUI every 1000 ms; onDestroy cancels it.
     */
    private Timer mRefreshUI = null;

    /**
     * Main-thread handler that runs setsb and updatesb, so video and seek-bar calls stay on the UI
     * thread.
     */
    Handler handler = new Handler();
    /**
     * 1 while the video tab is active and 0 while the web tab is active; bar_txt1 resumes playback
     * only in mode 1.
     */
    int contentMode=1;
    /**
     * Set by the media picker: 0 for video, 1 for audio. bar_txt2 and bar_txt3 pause playback only
     * when it is 0, so audio keeps playing while the user switches panes.
     */
    int whichMedia =0;
    private View media;
    LinearLayout menu, menu1, menu2, save;
    LinearLayout llViedoTitle, llWebTitle;
    TextView txt1, vedio1, vedio3, vedio2,textView301,textView80, tv11, tv2;
    TextView web1, web2, web3, web4;
    VideoView video, videoView2;
    WebView webView2, slowdownwebView;
    EditText Edit, et1, mapSearchBox;
    /**
     * true while the media menus are collapsed. txt1 flips it and uses videoTabSelected to choose
     * which menu set to open.
     */
    boolean mediaPaneHidden = true;
    boolean videoTabSelected = true;
    RelativeLayout menu_img, favorite;
    Button button23;
    String url;
    /**
     * true while the route is still being planned. planRouteBtnPressed sets it to false, which
     * stops long presses, marker deletion and drag-end reloads from changing the route.
     */
    boolean startMoving = true;

    private ADAltitudeView mADAltitudeView;

    SeekBar volumeSeekBar,seekBar;
    int currentVolume,maxVolume;
    /**
     * Console time in seconds, minute*60+second. When it reaches 5999, which is 99:59,
     * runnableTime99 takes over counting locally.
     */
    int elapsedSeconds = 0;
    /**
     * Written by refreshUI and runnableTime99; captureScreen passes it to the result screen as
     * TimeNumber.
     */
    String formattedTime = null;
    AudioManager audiomanage;
    ImageView  barImgq1, bar_imgq2, play,bar_img1,bar_img2,bar_img3;
    TextView bar_txtq1;
    private ImageView img;
    View sport_data_pane, rlv001,rlv002,mode_pane;
    private TextView mTV_Calories,mTV_CaloriesUnit,tv1;
    /**
     * Shared play state: 1 while playing, 0 while paused. The play button reads it to decide
     * whether to start or pause.
     */
    public static int playpause = 0;
    private boolean isConnected = false;
    /**
     * Latest heart-rate text from the BLE band. It is read with Float.parseFloat, and a value that
     * truncates to 0 makes every display fall back to the machine's pulse.
     */
    String btHrcValue = "0";

    Adapter_media_favorite adapter;
    ListView listView;
    MyAsyncTask01 deleteTask;
    android.support.v7.app.AlertDialog dialog;

    /**
     * Set to 1 after a back press reloads the home page and clears history, and reset to 0 when
     * back steps through deeper history.
     */
    int webHistoryReset=0;
    boolean firstResume=true;
    private ImageView mImageViewStreet = null;

    // video playback
    Runnable setsb = new Runnable() {
        // Starts the video and then hands off to updatesb. It is posted to the handler rather than
        // called, so the caller's click handling finishes first.
        public void run() {
            video.start();
            handler.post(updatesb);
        }
    };

    /**
     * Copies the video's duration and position into seekBar and reposts itself every 1000 ms. It
     * keeps running until a pause path calls handler.removeCallbacks(updatesb).
     */
    Runnable updatesb = new Runnable() {
        public void run() {
            seekBar.setMax(video.getDuration());
            seekBar.setProgress(video.getCurrentPosition());
            handler.postDelayed(updatesb, 1000);
        }
    };
    TextView distance;

    String startTime,startTime2;
    String endTime;


    TextView mTV_TimeNumber = null;
    TextView mTV_DistanceNumber = null;
    TextView mTV_DistanceUnit = null;
    TextView mTV_CaloriesNumber = null;
    TextView mTV_SpeedNumber = null;
    TextView mTV_SpeedUnit = null;
    TextView mTV_HrNumber = null;
    TextView mTV_HrUnit = null;
    TextView mTV_InclineNumber = null;
    TextView textView298 = null;
    TextView bar_txt2 = null;
    TextView bar_txt1 = null;
    TextView bar_txt3 = null;
    View information_down = null;

    TextView textView295 = null;


    SharedPreferences settings;
    /**
     * Screen diagonal in inches. Values strictly between 6.5 and 8.5 switch the window to
     * immersive mode and start the 10-second re-hide loop.
     */
    double screenInches;
    Handler mHandler;
    SensorManager sensorManager;
    private ProgressDialog progressBar;

    String ur_name;
    String ur_url;
    String urid;

    /**
     * Six city name resources for the city picker; the chosen localized name is what gets
     * geocoded.
     */
    int[] stringarray = {R.string.map_city_Taipei, R.string.map_city_London, R.string.map_city_England,
            R.string.map_city_Melbourne, R.string.map_city_RepúblicadeCostaRica, R.string.map_city_Bangkok};


    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

        // Kept for SetSensor and onPause, which register and unregister the orientation listener.
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

        // Diagonal = sqrt((px/xdpi)^2 + (py/ydpi)^2). For example, 1200x1920 px at 213 dpi gives
        // 5.63 and 9.01 in, so sqrt(31.7+81.2) is about 10.6 in, which is outside 6.5–8.5 and gets
        // no immersive mode.
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getRealSize(point);
        DisplayMetrics dm=getResources().getDisplayMetrics();
        double x = Math.pow(point.x/dm.xdpi,2);
        double y = Math.pow(point.y/dm.ydpi,2);
        screenInches = Math.sqrt(x+y);
        mHandler=new Handler();
        if(screenInches>6.5&&screenInches<8.5){
            hideSystemUI();
            // Removing any pending copy first keeps the self-reposting runnable from running twice
            // in parallel.
            mHandler.removeCallbacks(runnable);
            mHandler.postDelayed(runnable,10*1000);
        }

        setContentView(R.layout.activity_mapmode_routessetting);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The map loads asynchronously: mMap stays null until onMapReady, and any marker or
        // snapshot code depends on that callback having run.
        mapFragment.getMapAsync(this);

        ContentFragment.DISCONNECTED_CUT = true;

        // This preferences file holds the unit choices (view_km, view_cal), the isHRCBt switch,
        // and the console and band addresses that the receivers compare against.
        settings = getSharedPreferences("Fit_HI_WAY", Context.MODE_PRIVATE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (ADApplication.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }


        // On API 21 and later the status bar is painted black; the flag is cleared and added again
        // so setStatusBarColor takes effect.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            getWindow().setStatusBarColor((Color.parseColor("#000000")));
        }

        // Registered for every meter type and unregistered first in onDestroy. It reacts to ACL
        // disconnects of the console or of the heart-rate band.
        IntentFilter intentQA = new IntentFilter();

        intentQA.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);

        registerReceiver(mReceiverexit, intentQA);

        // HRC Bluetooth 4.0 connection
        if(settings.getBoolean("isHRCBt", false)) {
            Intent gattServiceIntent = new Intent(this, BleService.class);
            bindService(gattServiceIntent, serviceConnection, BIND_AUTO_CREATE);
        }

        audiomanage = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        volumeSeekBar = (SeekBar) findViewById(R.id.seekBar6);

        maxVolume = audiomanage.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        volumeSeekBar.setMax(maxVolume);

        currentVolume= audiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);
        volumeSeekBar.setProgress(currentVolume);

        // The chosen volume is written to the music stream and then read back. The bar snaps to
        // whatever volume the system actually applied.
        volumeSeekBar.setOnSeekBarChangeListener( new SeekBar.OnSeekBarChangeListener()
        {
            public void onProgressChanged( SeekBar seekBar, int progress, boolean fromUser )
            {
                audiomanage.setStreamVolume( AudioManager.STREAM_MUSIC, progress, 0 );
                currentVolume = audiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);
                volumeSeekBar.setProgress(currentVolume);
            }
            public void onStartTrackingTouch( SeekBar seekBar ) {}
            public void onStopTrackingTouch( SeekBar seekBar ) {}
        });

        video = (VideoView) findViewById(R.id.videoView2);
        seekBar = (SeekBar) findViewById(R.id.seekBar7);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Seeking happens only when the thumb is released. Playback resumes unless the user
            // dropped the thumb exactly at the end of the video.
            public void onStopTrackingTouch(SeekBar seekBar) {
                video.seekTo(seekBar.getProgress());
                if (seekBar.getProgress() != video.getDuration()) {
                    playpause = 1;
                    handler.post(setsb);
                    play.setImageResource(R.drawable.ic_pause_dark);
                }
            }
        });

        txt1 = (TextView) findViewById(R.id.txt1);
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

        // Cancelable spinner that link navigation shows and onPageFinished dismisses.
        progressBar = new ProgressDialog(ADGymCenterMapActivity.this);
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

        // Links load inside webView2 instead of leaving the app; returning true tells the WebView
        // the load was handled here.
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

            // Form reposts are resent without asking, so back and reload on a posted page go
            // through.
            @Override
            public void onFormResubmission(WebView view, Message dontResend, Message resend) {
                resend.sendToTarget();
            }
        });
        webView2.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                new AlertDialog.Builder(ADGymCenterMapActivity.this)
                        .setTitle(getString(R.string.title_txt16))
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok,
                                new AlertDialog.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int which)
                                    {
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

        llViedoTitle = (LinearLayout) findViewById(R.id.llVideoTitle);
        llWebTitle = (LinearLayout) findViewById(R.id.llWebTitle);


        txt1.setOnTouchListener(downtsp);
        // Toggles the media menu. When opening, videoTabSelected decides whether the video
        // controls (menu, menu2) or the web controls (menu1 and the web view) are shown.
        txt1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mediaPaneHidden) {
                    mediaPaneHidden = false;
                    if (videoTabSelected) {
                        menu_img.setVisibility(View.VISIBLE);
                        menu.setVisibility(View.VISIBLE);
                        menu1.setVisibility(View.GONE);
                        menu2.setVisibility(View.VISIBLE);
                        webView2.setVisibility(android.view.View.GONE);
                    } else {
                        menu_img.setVisibility(View.VISIBLE);
                        menu.setVisibility(View.GONE);
                        menu1.setVisibility(View.VISIBLE);
                        menu2.setVisibility(View.GONE);
                        webView2.setVisibility(android.view.View.VISIBLE);
                    }

                } else {
                    mediaPaneHidden = true;
                    menu_img.setVisibility(View.GONE);
                    menu.setVisibility(View.GONE);
                    menu1.setVisibility(View.GONE);
                }
            }
        });

        vedio3.setOnTouchListener(downtsp);
        // Switches to the web tab: it resumes the web view, loads the home page into url (which
        // onKeyDown later treats as the root), collapses the menus, pauses the video and stops
        // seek-bar updates.
        vedio3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                webView2.onResume();

                url = getString(R.string.homeindex);
                webView2.loadUrl(url);

                videoTabSelected = false;
                menu.setVisibility(View.GONE);
                menu1.setVisibility(View.VISIBLE);
                webView2.setVisibility(android.view.View.VISIBLE);
                menu2.setVisibility(View.GONE);
                mediaPaneHidden = true;
                menu_img.setVisibility(View.GONE);
                menu.setVisibility(View.GONE);
                menu1.setVisibility(View.GONE);
                llViedoTitle.setVisibility(View.GONE);
                llWebTitle.setVisibility(View.VISIBLE);
                contentMode=0;
                playpause = 0;
                video.pause();
                handler.removeCallbacks(updatesb);
                play.setImageResource(R.drawable.ic_play_dark);
            }
        });

        web4.setOnTouchListener(downtsp);
        // Switches back to the video tab: it pauses the web view, shows the video title bar, sets
        // contentMode to 1 and resumes playback through setsb.
        web4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                webView2.onPause();

                videoTabSelected = true;
                menu.setVisibility(View.VISIBLE);
                menu1.setVisibility(View.GONE);
                webView2.setVisibility(android.view.View.GONE);
                menu2.setVisibility(View.VISIBLE);
                mediaPaneHidden = true;
                menu_img.setVisibility(View.GONE);
                menu.setVisibility(View.GONE);
                menu1.setVisibility(View.GONE);
                llViedoTitle.setVisibility(View.VISIBLE);
                llWebTitle.setVisibility(View.GONE);
                contentMode=1;
                playpause = 1;
                handler.post(setsb);
                play .setImageResource(R.drawable.ic_pause_dark);
            }
        });

        web1.setOnTouchListener(downtsp);
        web1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView2.canGoBack()) {
                    webView2.goBack();
                }
            }
        });

        vedio1.setOnTouchListener(downtsp);
        vedio1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                playpause = 0;
                video.pause();
                handler.removeCallbacks(updatesb);
                play .setImageResource(R.drawable.ic_play_dark);
            }
        });

        save = (LinearLayout) findViewById(R.id.save);
        tv11 = (TextView) findViewById(R.id.tv11);
        tv2 = (TextView) findViewById(R.id.tv2);
        Edit = (EditText) findViewById(R.id.Edit);

        web2.setOnTouchListener(downtsp);
        web2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                save.setVisibility(View.VISIBLE);
                mediaPaneHidden = true;
                menu_img.setVisibility(View.GONE);
                menu.setVisibility(View.GONE);
                menu1.setVisibility(View.GONE);


            }
        });

        tv11.setOnTouchListener(downtsp);
        tv11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save.setVisibility(View.GONE);

            }
        });

        tv2.setOnTouchListener(downtsp);
        // Saves the current page as a favorite under the typed name. An empty name only shows a
        // toast; otherwise MyAsyncTask posts it and the panel closes, and it reopens if the post
        // fails.
        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ur_name = Edit.getText().toString();
                ur_url = webView2.getUrl();
                if (ur_name.equals("")) {
                    Toast.makeText(ADGymCenterMapActivity.this, ADGymCenterMapActivity.this.getResources().getString(R.string.toast_txt12), Toast.LENGTH_LONG).show();

                } else {
                    MyAsyncTask saveTask = new MyAsyncTask();
                    saveTask.execute();
                    save.setVisibility(View.GONE);
                }

            }
        });

        listView = (ListView) findViewById(R.id.list);
        favorite = (RelativeLayout) findViewById(R.id.favorite);

        web3.setOnTouchListener(downtsp);
        // Fetches the favorites list; MyAsyncTask2 shows the overlay once the reply parses.
        web3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyAsyncTask2 favoriteTask = new MyAsyncTask2();
                favoriteTask.execute();

                mediaPaneHidden = true;
                menu_img.setVisibility(View.GONE);
                menu.setVisibility(View.GONE);
                menu1.setVisibility(View.GONE);

            }
        });

        et1 = (EditText) findViewById(R.id.et1);
        button23 = (Button) findViewById(R.id.button23);

        button23.setOnTouchListener(downtsp);
        button23.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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


        textView301 = (TextView) findViewById(R.id.textView301);
        textView301.setOnTouchListener(downtsp);
        textView301.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mediaPaneHidden = true;
                menu_img.setVisibility(View.GONE);
                menu.setVisibility(View.GONE);
                menu1.setVisibility(View.GONE);
                final String[] lunch = {getString(R.string.mediaPlayVideo), getString(R.string.mediaPlayMusic)};
                AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(ADGymCenterMapActivity.this);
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

                MyAlertDialog.setNeutralButton(getString(R.string.mediaPlayCancel),
                        OkClick);
                MyAlertDialog.show();

            }
        });

        play = (ImageView) findViewById(R.id.imageView2);
        play.setOnTouchListener(downtsp);
        // playpause decides the toggle: 0 starts through setsb and shows the pause icon, 1 pauses
        // and stops seek-bar polling.
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playpause == 0) {
                    playpause = 1;
                    handler.post(setsb);
                    play .setImageResource(R.drawable.ic_pause_dark);
                } else {
                    playpause = 0;
                    video.pause();
                    handler.removeCallbacks(updatesb);
                    play .setImageResource(R.drawable.ic_play_dark);
                }
            }
        });


        barImgq1 = (ImageView)findViewById(R.id.bar_imgq1);
        bar_imgq2 = (ImageView)findViewById(R.id.bar_imgq2);

        mContext = this;

        mContext.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        bar_img1 = (ImageView)findViewById(R.id.bar_img1);
        bar_img2 = (ImageView)findViewById(R.id.bar_img2);
        bar_img3 = (ImageView)findViewById(R.id.bar_img3);


        // The static session counters are reset, so readings from an earlier session cannot leak
        // into this one.
        ADSportData.TimeMinute = 0;
        ADSportData.TimeSecond = 0;
        ADSportData.Calories = 0;
        ADSportData.Distance = 0.0;

        switch (MainActivity.metertype) {
            //Spinning Bike
            case 0:
                // When the bike drops while the app is in the background, a notification with id
                // 10 is posted that reopens this activity. The Builder is used from API 11 on,
                // with build() from API 16 and getNotification() before that; older APIs fill a
                // raw Notification.
                ADSpinningBikeController.getInstance().setBackgroundDisconnectListener(new ADSpinningBikeBackgroundDisconnectListener() {

                    @SuppressLint("NewApi")
                    @Override
                    public void onSpinningBikeBackgroundDisconnect() {
                        Notification notification = null;
                        PendingIntent intent = PendingIntent.getActivity(ADGymCenterMapActivity.this, 0, new Intent(ADGymCenterMapActivity.this, ADGymCenterMapActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
                        String ns = Context.NOTIFICATION_SERVICE;
                        NotificationManager notificationManager = (NotificationManager)getSystemService(ns);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            Notification.Builder builder = new Notification.Builder(ADGymCenterMapActivity.this)
                                    .setContentTitle(getString(R.string.warning))
                                    .setContentText(getString(R.string.bluetooth_disconnected))
                                    .setTicker(getString(R.string.bluetooth_disconnected), null)
                                    .setSmallIcon(R.drawable.ic_launcher)
                                    .setContentIntent(intent)
                                    .setAutoCancel(true);
                            if(Build.VERSION.SDK_INT >= 16 )
                                notification = builder.build();
                            else
                                notification = builder.getNotification();
                        } else {
                            notification = new Notification();
                            notification.icon = R.drawable.ic_launcher;
                            notification.flags = Notification.FLAG_AUTO_CANCEL;
                            notification.tickerText = getString(R.string.bluetooth_disconnected);
                        }
                        if(notification != null) {
                            notificationManager.notify(10, notification);
                        }
                    }
                });

                break;
            //quick start
            case 1:

                break;

            // Console mode: it switches the control icons, takes the function handler from the
            // shared ContentFragment service, and registers mReceiver for the console's status and
            // safe-key broadcasts; onDestroy unregisters it.
            case 2:
                bar_img1.setImageResource(R.drawable.startde);
                bar_img2.setImageResource(R.drawable.pausede);
                bar_img3.setImageResource(R.drawable.stopde);

                mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

                mBluetoothService = ContentFragment.mBluetoothService;
                if(mBluetoothService!=null)
                    mFuctionHandler = mBluetoothService.getFunctionHandler();

                IntentFilter intent = new IntentFilter();
                intent.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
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

                registerReceiver(mReceiver, intent);

                break;
        }

        // Set before prepareUI so location lookups in onMapReady can use it.
        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        prepareUI();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;


        // A back key with web history runs this branch and returns true. Every other key reaches
        // super.onKeyDown.
        if (webView2.canGoBack() && (event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
            // The history copy's current index decides the branch. At index 1 the home page is
            // restored, index 0 consumes the key and does nothing, and deeper pages step back one
            // entry.
            WebBackForwardList mWebBackForwardList = webView2.copyBackForwardList();
            if (mWebBackForwardList.getCurrentIndex() == 1) {
                // reload url and drop the history instead of stepping back
                if (!webView2.getUrl().toString().equals(url))
                {

                    webView2.loadUrl(url);
                    // Clearing right after loadUrl makes the reloaded home page the root, so the
                    // next back press no longer finds history to go back to.
                    webView2.clearHistory();
                    if (webHistoryReset == 1)
                    {
                    }
                    webHistoryReset = 1;
                }
            } else if (mWebBackForwardList.getCurrentIndex() == 0) {
            } else {
                webHistoryReset = 0;
                webView2.goBack();
            }

            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if( mMapUtility == null ) {
            mMapUtility = new ADMapUtility(getApplicationContext(), this, mImageViewStreet.getWidth(), mImageViewStreet.getHeight());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SetSensor();

        mHandler.removeCallbacks(runnable);
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getRealSize(point);
        DisplayMetrics dm=getResources().getDisplayMetrics();
        double x = Math.pow(point.x/dm.xdpi,2);
        double y = Math.pow(point.y/dm.ydpi,2);
        screenInches = Math.sqrt(x+y);
        // The removeCallbacks above runs on the old handler before it is replaced, so no stale
        // repost is left behind.
        mHandler=new Handler();
        if(screenInches>6.5&&screenInches<8.5){
            hideSystemUI();
            mHandler.postDelayed(runnable,10*1000);
        }

        if (firstResume) {
            firstResume = false;
        }

        switch (MainActivity.metertype) {
            //Spinning Bike
            case 0:
                // Listener registration pairs with onPause, which clears it, so bike events reach
                // only a visible activity.
                ADSpinningBikeController.getInstance().setActionListener(this);
                getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                break;
            //quick start
            case 1:

                break;

            case 2:

                break;
        }

        // A null StartTime marks the first resume of a new session. For the bike this also checks
        // the connection and locks the route markers when the bike reports status 1.
        if(ADSportData.StartTime == null){
            ADSportData.StartTime = new Date( System.currentTimeMillis() );

            switch (MainActivity.metertype) {
                //Spinning Bike
                case 0:
                    getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    ifConnectionError();
                    spinningBikeStatusChanged();
                    break;
                //quick start
                case 1:

                    break;
                case 2:

                    break;
            }
        }

        // Coming back from ADLoadingActivity with training started restarts the one-second console
        // refresh and passes the current street-view size to the map utility.
        if( bTrainingStarted ) {
            switch( MainActivity.metertype ) {
                case 2:
                    mRefreshUITimer = new Timer();
                    mRefreshUITimer.schedule(new RefreshUITask(), 0, 1000);

                    mMapUtility.setSize(mImageViewStreet.getWidth(), mImageViewStreet.getHeight());
            }
        }
        //HRC Bluetooth 4.0
        if(settings.getBoolean("isHRCBt", false)) {
            registerReceiver(gattUpdateReceiver, makeGattUpdateIntentFilter());

            deviceAddress = settings.getString("DEVICEADDRESS", "");

            if (bleService != null) {
                final boolean result = bleService.connect(deviceAddress);
                Log.d("123a", "Connect request result=" + result);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Undoes each registration made in onResume: sensor listener, bike action listener,
        // refresh timer and GATT receiver.
        sensorManager.unregisterListener(this);
        switch (MainActivity.metertype) {
            //Spinning Bike
            case 0:
                getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                ADSpinningBikeController.getInstance().setActionListener(null);
                break;
            //quick start
            case 1:

                break;

            case 2:

                break;
        }

        if(mRefreshUITimer != null) {
            mRefreshUITimer.cancel();
        }
        mRefreshUITimer = null;

        if(settings.getBoolean("isHRCBt", false)) {
            unregisterReceiver(gattUpdateReceiver);
        }
    }

    @Override
    public void onDestroy() {
        // mReceiverexit was registered for every meter type, so it is unregistered
        // unconditionally.
        unregisterReceiver(mReceiverexit);
        switch (MainActivity.metertype) {
            //Spinning Bike
            case 0:
                ADSpinningBikeController.getInstance().setBackgroundDisconnectListener(null);
                // onCreate registers mReceiver only for metertype 2; unregisterReceiver throws
                // IllegalArgumentException for a receiver that is not registered, which the try
                // swallows here.
                if(ADSpinningBikeController.getInstance().isComWire()) {
                    try {
                        unregisterReceiver(mReceiver);
                    } catch (IllegalArgumentException e) {
                    }
                }
                break;
            case 1:
                // Stops the FloatViewService that planRouteBtnPressed started for quick start.
                Intent intent = new Intent(this, FloatViewService.class);
                stopService(intent);

                break;
            case 2:
                unregisterReceiver( mReceiver );
                mBluetoothAdapter = null;
                mBluetoothService = null;
                break;
        }
        System.gc();
        super.onDestroy();

        // Stops each repeating job this activity started: seek-bar polling, the quick-start timer,
        // the 99:59 counter, the safe-key timer, and the band reconnect loop before the BLE
        // service is unbound.
        if(handler != null) {
            handler.removeCallbacks(updatesb);
        }
        if(mRefreshUI != null ) {
            mRefreshUI.cancel();
        }
        mRefreshUI = null;
        if(isTime99 && time99Handler != null) {
            time99Handler.removeCallbacks(runnableTime99);
        }
        if(mSafeKeyTimer != null) {
            mSafeKeyTimer.cancel();
        }
        //HRC Bluetooth 4.0
        if(settings.getBoolean("isHRCBt", false)) {
            unbindService(serviceConnection);

            if(reHandler != null) {
                reHandler.removeCallbacks(reRunnable);
            }
            bleService = null;
        }
    }

    @Override
    public void onBackPressed() {

        // Back finishes the activity only before training starts; during a session the key press
        // has no effect.
        if( !bTrainingStarted ) {
            finish();
        }
    }

    /**
     * Uses the first orientation sensor at normal delay. On a device without one the list is empty
     * and no readings arrive.
     */
    protected void SetSensor(){
        // listen to the orientation sensor
        List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ORIENTATION);
        if(sensors.size()>0)
            sensorManager.registerListener(this,
                    sensors.get(0),
                    SensorManager.SENSOR_DELAY_NORMAL);
    }


    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] values = event.values;
        if (ADApplication.isTablet(this)) {
            if (values[0] > 1) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
            else if (values[0] < -1) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else {
            if (values[1] > 1) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
            }
            else if (values[1] < -1) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    /**
     * Binds the data views, zeroes their text, picks unit labels from preferences, and wires the
     * search box, the city picker and the three bottom tabs (media, data, map mode).
     */
    private void prepareUI() {
        sport_data_pane = findViewById(R.id.information_up);
        textView298 = (TextView) findViewById(R.id.textView298);
        textView295 = (TextView) findViewById(R.id.textView295);
        distance=(TextView) findViewById(R.id.iroute_path_distance_textview);
        mImageViewStreet = (ImageView) findViewById(R.id.imageViewStreet);
        mADAltitudeView = (ADAltitudeView) findViewById(R.id.altitudeView01);
        tv1 = (TextView) findViewById(R.id.tv1);
        mTV_TimeNumber = (TextView) findViewById(R.id.textView114);
        mTV_DistanceNumber = (TextView) findViewById(R.id.textView133);
        mTV_DistanceUnit = (TextView) findViewById(R.id.textView134);
        mTV_CaloriesNumber = (TextView) findViewById(R.id.textView135);
        mTV_SpeedNumber = (TextView) findViewById(R.id.textView170);
        mTV_SpeedUnit = (TextView) findViewById(R.id.textView179);
        mTV_HrNumber = (TextView) findViewById(R.id.textView265);
        mTV_HrUnit = (TextView) findViewById(R.id.textView266);
        mTV_InclineNumber = (TextView) findViewById(R.id.textView297);
        bar_txt2 = (TextView)findViewById(R.id.bar_txt2);
        bar_txt1 = (TextView)findViewById(R.id.bar_txt1);
        bar_txt3 = (TextView)findViewById(R.id.bar_txt3);
        information_down = findViewById(R.id.information_down);
        information_down.setVisibility(View.GONE);
        rlv001 = findViewById(R.id.rlv001);
        rlv001.setVisibility(View.GONE);
        mode_pane = findViewById(R.id.mapmode);
        rlv002=findViewById(R.id.rlv002);
        img= (ImageView)findViewById(R.id.img);
        media = findViewById(R.id.media);
        mTV_CaloriesUnit = (TextView) findViewById(R.id.textView157);
        mTV_Calories = (TextView) findViewById(R.id.tv1);
        mTV_TimeNumber.setText("0:0");
        mTV_DistanceNumber.setText("0");


        // view_km 0 selects the metric distance and speed labels; any other value selects the
        // imperial ones. view_cal does the same for the calorie labels.
        if (settings.getInt("view_km", 0) == 0) {
            mTV_DistanceUnit.setText(R.string.mapmode_execution_1r_txt8);
            mTV_SpeedUnit.setText(R.string.mapmode_execution_1c_txt12);
        } else {
            mTV_DistanceUnit.setText(R.string.distance_imperial_unit);
            mTV_SpeedUnit.setText(R.string.speed_imperial_unit);
        }

        if (settings.getInt("view_cal", 0) == 0) {
            mTV_CaloriesUnit.setText(getResources().getString(R.string.mapmode_execution_1c_txt11));
            mTV_Calories.setText(getResources().getString(R.string.mapmode_execution_3_txt3));
        } else {
            mTV_CaloriesUnit.setText(getResources().getString(R.string.systemset_txt18));
            mTV_Calories.setText(getResources().getString(R.string.systemset_txt17));

        }

        mTV_CaloriesNumber.setText("0");
        mTV_SpeedNumber.setText("0");
        mTV_HrNumber.setText("0");
        mTV_InclineNumber.setText("0");



        //Geocode part
        mapSearchBox = (EditText) findViewById(R.id.bar_et1);

        final ImageView bar_imgqr2 = (ImageView) findViewById(R.id.bar_imgqr2);
        bar_imgqr2.setOnTouchListener(downtsp);

        // Hides the keyboard, geocodes the typed text off the UI thread through SearchClicked, and
        // clears the box straight away.
        bar_imgqr2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mapSearchBox.getWindowToken(), 0);
                new SearchClicked(mapSearchBox.getText().toString()).execute();
                mapSearchBox.setText("", TextView.BufferType.EDITABLE);
            }
        });

        bar_txtq1 = (TextView) findViewById(R.id.bar_txtq1);
        bar_txtq1.setOnTouchListener(downtsp);
        bar_txtq1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog lists the six localized city names; the picked one goes through the
                // same geocode path as typed text.
                final String [] lunch = {getResources().getString(stringarray[0]), getResources().getString(stringarray[1]), getResources().getString(stringarray[2]),
                        getResources().getString(stringarray[3]), getResources().getString(stringarray[4]), getResources().getString(stringarray[5])};

                AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(ADGymCenterMapActivity.this);
                MyAlertDialog.setTitle(getString(R.string.SelectCity));

                DialogInterface.OnClickListener ListClick = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(mapSearchBox.getWindowToken(), 0);
                        new SearchClicked(lunch[which]).execute();
                        mapSearchBox.setText("", TextView.BufferType.EDITABLE);
                    }
                };

                DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                };

                MyAlertDialog.setItems(lunch, ListClick);
                MyAlertDialog.setNeutralButton(getString(R.string.racemode_share_txt11),
                        OkClick);
                MyAlertDialog.show();
            }
        });





        bar_txt1.setOnTouchListener(downtsp);
        // Media tab: shows the media pane, hides the map-mode and data panes, resets the data-tab
        // cycle i to 0, and resumes the video only when the video tab is active.
        bar_txt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                bar_txt1.setBackgroundResource(R.drawable.aaa13);
                bar_txt2.setBackgroundColor( Color.parseColor("#707070"));
                bar_txt3.setBackgroundResource(R.drawable.aaa14_1);
                media_paneflag = false;
                img.setBackgroundColor( Color.parseColor("#000000"));
                media.setVisibility(View.VISIBLE);
                mode_pane.setVisibility(View.GONE);
                mode_paneflag = true;
                sport_data_pane.setVisibility(View.GONE);
                information_down.setVisibility(View.GONE);
                i = 0;

                if (contentMode==1) {

                    playpause = 1;
                    handler.post(setsb);
                    play .setImageResource(R.drawable.ic_pause_dark);
                }
            }
        });


        bar_txt2.setOnTouchListener(downtsp);
        // Data tab, cycled by i. Step 0 shows the upper pane, step 1 adds the lower pane, step 2
        // hides both and resets to 0. On a bike (metertype 0) step 0 jumps straight to 2, because
        // the bike has no lower pane.
        bar_txt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (whichMedia == 0) {
                    playpause = 0;
                    video.pause();
                    handler.removeCallbacks(updatesb);
                    play .setImageResource(R.drawable.ic_play_dark);
                }

                bar_txt1.setBackgroundResource(R.drawable.aaa14);
                bar_txt2.setBackgroundColor( Color.parseColor("#243134"));
                bar_txt3.setBackgroundResource(R.drawable.aaa14_1);
                information_down.setVisibility(View.GONE);
                mode_pane.setVisibility(View.GONE);
                mode_paneflag = true;
                media.setVisibility(View.GONE);

                if(i==0){
                    sport_data_pane.setVisibility(View.VISIBLE);
                    img.setBackgroundColor( Color.parseColor("#000000"));
                    if(MainActivity.metertype==0){
                        i = 2;
                        return;
                    }
                }else if(i==1){
                    img.setBackgroundColor( Color.parseColor("#000000"));
                    information_down.setVisibility(View.VISIBLE);

                    if(!media_paneflag&&MainActivity.metertype!=0){
                        media_paneflag = true;
                        media.setVisibility(View.GONE);}
                }else if(i==2){
                    if(media_paneflag == true){

                        img.setBackgroundColor( 0x00000000);
                    }
                    sport_data_pane.setVisibility(View.GONE);
                    information_down.setVisibility(View.GONE);
                    i = 0;
                    return;
                }
                i++;
            }
        });

        bar_txt3.setOnTouchListener(downtsp);
        bar_txt3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(whichMedia  == 0){
                    playpause = 0;
                    video.pause();
                    handler.removeCallbacks(updatesb);
                    play .setImageResource(R.drawable.ic_play_dark);
                }
                // mode_paneflag true means the map-mode pane is hidden: the tap opens it and
                // closes the other panes, while a second tap closes it.
                if(mode_paneflag==true){
                    bar_txt1.setBackgroundResource(R.drawable.aaa14);
                    bar_txt2.setBackgroundColor( Color.parseColor("#707070"));
                    bar_txt3.setBackgroundResource(R.drawable.aaa13_1);
                    mode_pane.setVisibility(View.VISIBLE);
                    mode_paneflag = false;

                    media_paneflag = true;
                    media.setVisibility(View.GONE);
                    img.setBackgroundColor( 0x00000000);
                    sport_data_pane.setVisibility(View.GONE);
                    information_down.setVisibility(View.GONE);
                    i = 0;
                }else{
                    bar_txt1.setBackgroundResource(R.drawable.aaa14);
                    bar_txt2.setBackgroundColor( Color.parseColor("#707070"));
                    bar_txt3.setBackgroundResource(R.drawable.aaa13_1);
                    mode_pane.setVisibility(View.GONE);
                    mode_paneflag = true;
                    img.setBackgroundColor( 0x00000000);
                    sport_data_pane.setVisibility(View.GONE);
                    information_down.setVisibility(View.GONE);
                    i = 0;
                }

            }
        });
    }

    /**
     * media_paneflag and mode_paneflag are true while their panes are hidden; i is the data-tab
     * cycle step used by bar_txt2 and reset by the other tabs.
     */
    boolean media_paneflag=true, mode_paneflag = true; int i=0;

    /**
     * Console (metertype 2) refresh, run every second on the UI thread by RefreshUITask. It copies
     * ADSportData to the labels, updates averages and maxima, moves the runner and recomputes the
     * incline.
     */
    private void refreshUI() {
        if( !bTrainingStarted ) {
            return ;
        }

        // Skipped while the console reports StatusIR 2 or 3 or while a safe-key error is active.
        // With StatusIR 1 and StatusRest 1 it stops data polling and asks for load status 2.
        if( ADSportData.StatusIR != 2 &&
                ADSportData.StatusIR != 3 &&
                !bExceptions ) {
            if( ADSportData.StatusIR == 1
                    && ADSportData.StatusRest == 1) {
                mFuctionHandler.stopCheckSportData();
                mFuctionHandler.checkSportDataLoadStatus((byte) 2);
            }
        }

        // From here on the incline number goes to textView272 instead of the view bound in
        // prepareUI.
        mTV_InclineNumber = (TextView) findViewById(R.id.textView272);

        // 5999 s is 99:59. The local counter is started once and isTime99 stops later ticks from
        // starting another; until then the console's minute and second are shown.
        if( elapsedSeconds == 5999 ) {
            if(!isTime99) {
                time99Handler =new Handler();
                time99Handler.post(runnableTime99);
                isTime99 =true;
            }
        } else if( elapsedSeconds < 5999 ){
            // "%02d:%02d" pads both parts: 5 min 7 s shows "05:07" and sets elapsedSeconds to 307.
            formattedTime = String.format("%02d:%02d", ADSportData.TimeMinute, ADSportData.TimeSecond);
            mTV_TimeNumber.setText(formattedTime);
            mTimeMinute = ADSportData.TimeMinute;
            mTimeSecond = ADSportData.TimeSecond;
            elapsedSeconds = (mTimeMinute * 60) + mTimeSecond;
        }

        // The two-decimal console value and the unit preference go to the change helper, whose
        // result is displayed as is.
        String  changkm= change.changempUnit(settings.getInt("view_km", 0), String.format("%.2f", ADSportData.Distance));
        mTV_DistanceNumber.setText(changkm);

        String changcal = change.changempUnit2(settings.getInt("view_cal", 0), String.valueOf(ADSportData.Calories));
        mTV_CaloriesNumber.setText(changcal);

        String changespeedUnit= change.changespeedUnit(settings.getInt("view_km", 0), String.format("%.2f", ADSportData.Speed));
        mTV_SpeedNumber.setText(changespeedUnit);

        // The band reading wins when it is non-zero; a band value of "0" falls back to the console
        // pulse, so the display does not blank while the band reconnects.
        if(settings.getBoolean("isHRCBt", false)) {
            float fbtHrcPulse = Float.parseFloat(btHrcValue);
            int btHrcPulse = (int) fbtHrcPulse;
            Log.e("123","手環數值："+(int) fbtHrcPulse+"機器數值："+ADSportData.Pulse);
            if(btHrcPulse == 0)
                btHrcPulse = ADSportData.Pulse;
            mTV_HrNumber.setText("" + btHrcPulse + "");
        } else {
            mTV_HrNumber.setText("" + ADSportData.Pulse + "");
        }
        // Snapshot of calories and distance that captureScreen later sends to the result screen.
        workout_cal = ADSportData.Calories;
        workout_distance = ADSportData.Distance;
        mTV_InclineNumber.setText("" + ADSportData.Incline + "");

        // Shows covered versus target distance, for example "1.25/5.00".
        distance.setText( String.format("%.2f/%.2f",  ADSportData.Distance, mTargetDistance ));
        float newDistance = (float) baoliu(ADSportData.Distance, 2);

        // Only moving samples count. The average is sum/count cut to two decimals by
        // (int)(x*100)/100; speeds 10.0, 12.5 and 11.2 give 33.7/3 = 11.2333, which is shown as
        // 11.23. The maximum is cut the same way.
        if( ADSportData.Speed > 0 ) {
            ++countSpeedNumber;
            sumSpeedNumber += ADSportData.Speed;

            double dg = sumSpeedNumber / countSpeedNumber;
            avgSpeedNumber = (int)(dg * 100) / (double)100;

            if(  ADSportData.Speed > maxSpeed ) {
                maxSpeed = (int)(ADSportData.Speed * 100) / (double)100;
            }
        }
        // Only positive pulses count, and the average is truncated to an int: 70, 75 and 76 give
        // 221/3 = 73.67, which is stored as 73.
        if(settings.getBoolean("isHRCBt", false)) {
            float fbtHrcPulse = Float.parseFloat(btHrcValue);
            int btHrcPulse = (int) fbtHrcPulse;
            if(btHrcPulse == 0)
                btHrcPulse = ADSportData.Pulse;
            if( btHrcPulse > 0 ) {
                ++countPulse;
                sumPulse += btHrcPulse;

                double dg = sumPulse / countPulse;
                avgPulse = (int)dg;

                if( btHrcPulse > maxPulse ) {
                    maxPulse = btHrcPulse;
                }
            }
        } else {
            if( ADSportData.Pulse > 0 ) {
                ++countPulse;
                sumPulse += ADSportData.Pulse;

                double dg = sumPulse / countPulse;
                avgPulse = (int)dg;

                if( ADSportData.Pulse > maxPulse ) {
                    maxPulse = ADSportData.Pulse;
                }
            }
        }

        // Level statistics here come from the console's incline; UpdateUI uses mNowLoad instead.
        if( ADSportData.Incline > 0 ) {
            ++countLevel;
            sumLevel += ADSportData.Incline;

            double dg = sumLevel / countLevel;
            avgLevel = (int)dg;

            if( ADSportData.Incline > maxLevel ) {
                maxLevel = ADSportData.Incline;
            }
        }

        // The runner moves only when the two-decimal distance changes, so readings of 1.231 and
        // 1.234 km both round to 1.23 and the second causes no update.
        if( mCurrentDistance != newDistance ) {
            mMapUtility.setInclineDot(ADSportData.Distance);
            mCurrentDistance = newDistance;
            updateRunnerLocation(  (float)  ADSportData.Distance);
        }
        updateLoad();
    }

    /**
     * Quick-start (metertype 1) refresh, run every second by RefreshUI. It is skipped entirely
     * while mADFunction reports sport status 2.
     */
    private void UpdateUI() {
        if( mADFunction.getSportStatus() != 2 ) {

            String changkm= change.changempUnit(settings.getInt("view_km", 0), String.format("%.2f", ADSportData.Distance));
            mTV_DistanceNumber.setText(changkm);
            String changespeedUnit= change.changespeedUnit(settings.getInt("view_km", 0), String.format("%.2f ", ADSportData.Speed));
            mTV_SpeedNumber.setText(changespeedUnit);

            if( elapsedSeconds == 5999 ) {
                if(!isTime99) {
                    time99Handler =new Handler();
                    time99Handler.post(runnableTime99);
                    isTime99 =true;
                }
            } else if( elapsedSeconds < 5999 ){
                mTimeMinute =  ADSportData.TimeMinute;
                mTimeSecond =  ADSportData.TimeSecond;
                String tmm, tss;
                // Both parts are padded by hand: 3 min 5 s becomes "03:05".
                if( ADSportData.TimeMinute < 10 ) {
                    tmm = "0" + mTimeMinute;
                } else  {
                    tmm = String.valueOf(mTimeMinute);
                }
                if( mTimeSecond < 10 ) {
                    tss = "0" + mTimeSecond;
                } else {
                    tss =  String.valueOf(mTimeSecond);
                }
                time = tmm + ":" +tss;
                mTV_TimeNumber.setText(time);
                elapsedSeconds = (mTimeMinute * 60) + mTimeSecond;
            }

            // Calories are added as deltas. When the machine's counter drops below the last
            // reading, siic is reset so the new value counts in full: readings 10, 12 and then 3
            // give totals 10, 12 and 15.
            if( siic > ADSportData.Calories ) {
                siic = 0;
            }
            caloriessum = caloriessum + (ADSportData.Calories - siic);
            siic = ADSportData.Calories;

            String changcal = change.changempUnit2(settings.getInt("view_cal", 0), String.valueOf(caloriessum));
            mTV_CaloriesNumber.setText(changcal);

            if( settings.getBoolean("isHRCBt", false) ) {
                float fbtHrcPulse = Float.parseFloat(btHrcValue);
                int btHrcPulse = (int) fbtHrcPulse;
                Log.e("123","手環數值："+(int) fbtHrcPulse+"機器數值："+ADSportData.Pulse);
                if(btHrcPulse == 0)
                    btHrcPulse = ADSportData.Pulse;
                mTV_HrNumber.setText(btHrcPulse + "");
            } else {
                mTV_HrNumber.setText("" + ADSportData.Pulse + "");
            }

            mTV_InclineNumber.setText( "" + mNowLoad + "");

            // mDistance feeds saveData. Reaching the target stops the machine and saves;
            // bDataSaved keeps later ticks from saving twice.
            mDistance = ADSportData.Distance;
            if( ADSportData.Distance >= mTargetDistance ) {
                mADFunction.Stop();
                saveData();
            }
            float newDistance = (float) baoliu(ADSportData.Distance, 2);
            countWatt();

            if( ADSportData.Speed > 0 ) {
                ++countSpeedNumber;
                sumSpeedNumber += ADSportData.Speed;

                double dg = sumSpeedNumber / countSpeedNumber;
                avgSpeedNumber = (int)(dg * 100) / (double)100;

                if(  ADSportData.Speed > maxSpeed ) {
                    maxSpeed = (int)(ADSportData.Speed * 100) / (double)100;
                }
            }
            if( settings.getBoolean("isHRCBt", false) ) {
                float fbtHrcPulse = Float.parseFloat(btHrcValue);
                int btHrcPulse = (int) fbtHrcPulse;
                if(btHrcPulse == 0)
                    btHrcPulse = ADSportData.Pulse;
                if( btHrcPulse > 0 ) {
                    ++countPulse;
                    sumPulse += btHrcPulse;

                    double dg = sumPulse / countPulse;
                    avgPulse = (int)dg;

                    if( btHrcPulse > maxPulse ) {
                        maxPulse = btHrcPulse;
                    }
                }
            } else {
                if( ADSportData.Pulse > 0 ) {
                    ++countPulse;
                    sumPulse += ADSportData.Pulse;

                    double dg = sumPulse / countPulse;
                    avgPulse = (int)dg;

                    if( ADSportData.Pulse > maxPulse ) {
                        maxPulse = ADSportData.Pulse;
                    }
                }
            }
            // RPM average and maximum count only positive readings, truncated to ints like the
            // pulse.
            if( ADSportData.Rpm > 0 ) {
                ++countRpm;
                sumRpm += ADSportData.Rpm;

                double dg = sumRpm / countRpm;
                avgRpm = (int)dg;

                if( ADSportData.Rpm > maxRpm ) {
                    maxRpm = ADSportData.Rpm;
                }
            }
            // Positive levels only, so the initial -1 is kept out of the average.
            if( mNowLoad > 0 ) {
                ++countLevel;
                sumLevel += mNowLoad;

                double dg = sumLevel / countLevel;
                avgLevel = (int)dg;

                if( mNowLoad > maxLevel ) {
                    maxLevel = mNowLoad;
                }
            }

            // The initial -1 and any non-negative rounded distance pass this check, so unlike
            // refreshUI the runner is refreshed on every tick.
            if( mCurrentDistance >= -1 ) {

                mMapUtility.setInclineDot(ADSportData.Distance);
                mCurrentDistance = newDistance;
                updateRunnerLocation(  (float)  ADSportData.Distance);
                // Keeps mMapUtility.da02 within 100 m of the distance in metres. At 1200 m, a
                // value of 1350 becomes 1150 and a value of 1050 becomes 1200.
                if (mMapUtility.da02-ADSportData.Distance*1000>100){
                    mMapUtility.da02 = ADSportData.Distance*1000 - 50;
                } else if(mMapUtility.da02-ADSportData.Distance*1000<=-100){
                    mMapUtility.da02 = ADSportData.Distance*1000;
                }
                double newDistance01 = ADSportData.Distance*1000d;
                // Finds the path point for the distance in metres and the position on the path
                // there. Once mMapUtility.da passes 30, a street view is requested with that
                // point's heading and da is reset to 0.
                final int index = mMapUtility.getBasePathPointIndex(newDistance01);
                final LatLng location01 = mMapUtility.getRunnerLocation33(index, newDistance01);
                if(mMapUtility.da>30) {
                    mMapUtility.getStreetViewRequset(location01, mMapUtility.mPathPoints.get(index).getDegree());
                    mMapUtility.da=0;
                }
            }

            textView295.setText( "" + (int) ADSportData.Watt + "");
            textView298.setText(String.format("%d", ADSportData.Rpm));

            updateLoadIC();

        }
    }

    /**
     * Load from altitude: step = (altitude - min) / range, capped at lmax = MaxLoad*3/4 and scaled
     * by the magnification, then clamped to 1..lmax. For example, MaxLoad 32 gives lmax 24;
     * altitude 150, min 100 and range 200 give step 0.25, which yields ceil(6.0) = 6 at
     * magnification 1. A zero range is treated as 1 to avoid dividing by zero.
     */
    private void updateLoadIC() {
        if( mMapUtility.getAltitudeListSize() > 0 ) {
            float range = mMapUtility.getRange();
            if( range == 0 ) {
                range = 1;
            }
            float step = (mMapUtility.getAltitude() - mMapUtility.getMinValue()) / range;
            int lmax = ADSportData.MaxLoad * 3 / 4;
            int newLoad = (int)Math.ceil((lmax * step) * FloatViewService.Magnification);
            if( newLoad > lmax ) {
                newLoad = lmax;
            }
            if( newLoad < 1 ) {
                newLoad = 1;
            }
            if( mNowLoad != newLoad ) {
                mNowLoad = newLoad;
            }

            mADFunction.SetRideLoad(mNowLoad);
            mTV_InclineNumber.setText("" + mNowLoad + "");
        }
    }

    /**
     * Console incline from altitude, sent with the target distance on every refreshUI tick. A flat
     * or falling altitude gives 0. A rising altitude gives 1 on routes whose range is below
     * MaxIncline*2/3, and otherwise (altitude - min) / (range - min) * maxIncline, where
     * maxIncline is at most 10. For example, altitude 150, min 100 and range 300 give 50/200*10 =
     * 2.5, which is sent as 2.
     */
    private void updateLoad() {
        int maxIncline = 10;

        if( maxIncline > ADSportData.MaxIncline ) {
            maxIncline = ADSportData.MaxIncline;
        }
        // Any exception, such as a null function handler or map utility, is swallowed, so that
        // tick sends nothing and mNowLoad keeps its old value.
        try {
            double nextLv;
            if( lastAltitude >= mMapUtility.getAltitude() ) {
                nextLv = 0.00;
                lastAltitude = mMapUtility.getAltitude();
                isFlagsb01 = true;
                Log.e("SBII", "A");
            } else {
                if( lastAltitude < mMapUtility.getAltitude() ) {
                    isFlagsb01 = false;
                }

                if( isFlagsb01 ) {
                    nextLv = 0.00;
                    lastAltitude = mMapUtility.getAltitude();
                    Log.e("SBII", "B");
                } else {
                    Log.e("SBII", "C");
                    lastAltitude = mMapUtility.getAltitude();
                    if( mMapUtility.getRange() < (ADSportData.MaxIncline * 2 / 3) ) {
                        nextLv = 1;
                    } else {
                        nextLv = (double) (mMapUtility.getAltitude() - mMapUtility.getMinValue()) / (double) (mMapUtility.getRange() - mMapUtility.getMinValue());
                        Log.e("SBII", "CC" + nextLv);
                        nextLv = nextLv * maxIncline;
                        Log.e("SBII", "CC" + nextLv);
                        nextLv = (double) Math.abs(nextLv);
                    }
                }
            }

            mFuctionHandler.sendIRouteInfo((int)nextLv, mTargetDistance);
            mNowLoad = (int)nextLv;
        } catch (Exception e) {
        }
    }

    /**
     * Stores the map, installs the planning listeners with the hidden runner marker, and centers
     * on the last known location.
     */
    @Override
    public void onMapReady(GoogleMap map) {

        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        mMap = map;

        setupMap();

        moveToCurrentLocation();
    }

    /**
     * Invisible at (0,0) until the first location update shows it; anchored at bottom-center.
     * Every caller clears mMarkers first, so this marker lands at index 0.
     */
    private void initRunnerMarker() {
        Marker marker = mMap.addMarker(new MarkerOptions()
                .draggable(false)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ge_runingman01))
                .anchor(0.5f, 1f)
                .visible(false)
                .position(new LatLng(0, 0)));

        mMarkers.add(marker);
    }

    @SuppressWarnings("MissingPermission")
    private void setupMap() {
        mMap.getUiSettings().setMyLocationButtonEnabled(true);

        mMap.getUiSettings().setZoomControlsEnabled(false);
        mMap.setMyLocationEnabled(true);

        mMap.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {

            @Override
            public void onMapLongClick(LatLng point) {
                // The list size decides the role of a new marker: size 1 adds start, size 2 adds
                // end, and both are draggable and trigger a path request. Sizes 3 to 10 add fixed
                // waypoints, up to eight of them, except for the IRouteMMF training type, and
                // trigger a full reload.
                if( startMoving ) {
                    int nMarkers = mMarkers.size();
                    if (nMarkers < 3) {
                        String title;
                        if (nMarkers == 1) {
                            title = getString(R.string.start);
                        } else {
                            title = "END";
                        }

                        int drawableID = (nMarkers == 1) ? R.drawable.gym_center_plan_route_icon_start : R.drawable.gym_center_plan_route_icon_end;

                        Marker marker = mMap.addMarker(new MarkerOptions().position(point).title(title)
                                .draggable(true)
                                .icon(BitmapDescriptorFactory.fromResource(drawableID))
                                .anchor(0.263f, 0.758f));
                        marker.showInfoWindow();
                        mMarkers.add(marker);
                        getgetDirectionPath();
                    } else if (nMarkers < 11 && ADSportData.TrainingType != ADSportData.TrainingTypeIRouteMMF) {
                        Marker marker = mMap.addMarker(new MarkerOptions().position(point).draggable(false).icon(BitmapDescriptorFactory.fromResource(R.drawable.gym_center_plan_route_icon_path_point)).anchor(0.5f, 1f));
                        mMarkers.add(marker);
                        reloadMapObjects();
                    }
                }
            }
        });

        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker deletedMarker) {
                boolean isConsumed = false;

                if( startMoving && bTrainingStarted == false ) {
                    // Only waypoints (index 3 and up) can be removed, and only before training
                    // starts. Returning true consumes the click so no info window opens.
                    int index = mMarkers.indexOf(deletedMarker);
                    if (index >= 3 && index <= 11) {
                        deletedMarker.remove();
                        mMarkers.remove(deletedMarker);
                        reloadMapObjects();
                        isConsumed = true;
                    }
                }

                return isConsumed;
            }
        });

        mMap.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {

            @Override
            public void onMarkerDragStart(Marker marker) {

            }

            @Override
            public void onMarkerDragEnd(Marker marker) {
                // After a drag, the whole map is rebuilt so the path follows the marker's new
                // position.
                if( startMoving ) {
                    reloadMapObjects();
                }
            }

            @Override
            public void onMarkerDrag(Marker marker) {

            }
        });

        // The list is emptied before the runner marker is added so that it sits at index 0.
        mMarkers.clear();
        initRunnerMarker();
    }

    /**
     * GPS first, then network; with neither enabled, the best enabled provider for default
     * criteria, which can be null.
     */
    private String getLocationProvider() {
        String provider = null;

        if( mLocationManager != null ) {
            boolean isGPSEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean isNetworkEnabled = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            if (isGPSEnabled) {
                provider = LocationManager.GPS_PROVIDER;
            } else if (isNetworkEnabled) {
                provider = LocationManager.NETWORK_PROVIDER;
            } else { // neither gps nor network is enabled
                Criteria criteria = new Criteria();
                provider = mLocationManager.getBestProvider(criteria, true);
            }
        }

        return provider;
    }

    @SuppressWarnings("MissingPermission")
    private Location getCurrentLocation() {
        if( mLocationManager != null ) {
            String provider = getLocationProvider();

            if (provider != null) {
                return mLocationManager.getLastKnownLocation(provider);
            }
        }

        return null;
    }

    private void moveToCurrentLocation() {
        Location location = getCurrentLocation();
        if(location != null) {
            double lat = location.getLatitude();
            double lng = location.getLongitude();
            LatLng latLng = new LatLng(lat, lng);

            if (mIsFirstZoomTo) {
                mIsFirstZoomTo = false;
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15f));
            } else {
                mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
            }
        }
    }

    /**
     * map.clear() removes every marker and polyline, so the markers are rebuilt from a copied
     * array in list order. That is a new runner, then start and end at their old positions, then
     * the waypoints; the path is requested again, which redraws the route polyline.
     */
    void reloadMapObjects() {

        mMap.clear();

        Marker [] dupMarkers = mMarkers.toArray(new Marker[0]);
        mMarkers.clear();

        initRunnerMarker();

        int nMarkers = dupMarkers.length;

        if( nMarkers > 1 ) {
            for(int i = 1; i < nMarkers && i < 3; ++i) {
                String title;
                if( i == 1 ) {
                    title = getString(R.string.start);
                } else {
                    title = "end";
                }

                int drawableID = (i == 1) ? R.drawable.gym_center_plan_route_icon_start
                        : R.drawable.gym_center_plan_route_icon_end;

                Marker aMark = dupMarkers[i];
                Marker marker = mMap.addMarker(new MarkerOptions().position(aMark.getPosition()).
                        title(title).draggable(true).icon(BitmapDescriptorFactory.fromResource(drawableID)).
                        anchor(0.263f, 0.758f)) ;
                marker.showInfoWindow();
                mMarkers.add(marker);
            }

            for(int i = 3; i < nMarkers; ++i) {
                Marker aMark = dupMarkers[i];
                Marker marker = mMap.addMarker(new MarkerOptions().position(aMark.getPosition()).
                        draggable(false).icon(BitmapDescriptorFactory.fromResource
                                (R.drawable.gym_center_plan_route_icon_path_point)).anchor(0.5f, 1f));
                mMarkers.add(marker);
            }
        }

        getgetDirectionPath();
    }

    /**
     * Needs the runner, start and end markers (three in the list). Waypoints from index 3 go
     * along, and the result comes back through onMapUtilityGetDirectionPath.
     */
    private void getgetDirectionPath() {
        int nMarkers = mMarkers.size();
        if( nMarkers >= 3 ) {
            ArrayList<LatLng> trackPoints = new ArrayList<LatLng>();

            for(int i = 3; i < nMarkers; ++i) {
                Marker marker = mMarkers.get(i);
                trackPoints.add(marker.getPosition());
            }

            mMapUtility.getDirection(mContext,
                    mMarkers.get(1).getPosition(),
                    mMarkers.get(2).getPosition(),
                    trackPoints,
                    mADAltitudeView,
                    mTargetDistance);
        }
    }

    /**
     * Resume button. It marks training as started and, when the 99:59 counter is active, reposts
     * it so local timing continues.
     */
    public void start(View v){
        switch (MainActivity.metertype) {
            //Spinning Bike
            case 0:
                ADSpinningBikeController.getInstance().resumeStart();
                bar_img1.setImageResource(R.drawable.startde);
                bar_img2.setImageResource(R.drawable.ss11);
                break;
            //quick start
            case 1:
                bar_img1.setImageResource(R.drawable.startde);
                bar_img2.setImageResource(R.drawable.ss11);
                mADFunction.Start();
                break;

            case 2:

                break;
        }

        bTrainingStarted = true;

        if(isTime99) {


            time99Handler.post(runnableTime99);

        }
    }

    /**
     * Pause button. It also stops the 99:59 counter so no time accrues while paused.
     */
    public void mButtonPause(View v) {

        switch (MainActivity.metertype) {
            //Spinning Bike
            case 0:
                ADSpinningBikeController.getInstance().pause();
                bar_img1.setImageResource(R.drawable.ss10);
                bar_img2.setImageResource(R.drawable.pausede);
                break;

            case 1:
                bar_img1.setImageResource(R.drawable.ss10);
                bar_img2.setImageResource(R.drawable.pausede);
                mADFunction.Pause();
                break;

            case 2:

                break;
        }
        if(isTime99) {

            time99Handler.removeCallbacks(runnableTime99);
        }
    }

    /**
     * Stop button. Quick start saves straight away; for the bike, the summary is taken in
     * onSpinningBikeStatusChanged when the bike status reads 0.
     */
    public void mButtonStop(View v) {
        switch (MainActivity.metertype) {
            //Spinning Bike
            case 0:
                rlv002.setVisibility(View.GONE);
                ADSpinningBikeController.getInstance().stop();
                break;
            case 1:
                rlv002.setVisibility(View.GONE);
                mADFunction.Stop();
                saveData();
                break;
            case 2:

                break;
        }
    }

    /**
     * The snapshot and the result screen are produced only once. The check-and-set is done under a
     * lock on the class object, so a stop button press and the target-distance stop in UpdateUI
     * cannot both proceed.
     */
    private void saveData() {
        if(isTime99) {

            time99Handler.removeCallbacks(runnableTime99);

        }
        synchronized( getClass() ) {
            if( bDataSaved ) {
                return;
            }
            bDataSaved = true;
        }
        // The snapshot arrives asynchronously. The callback writes it as a quality-50 JPEG to the
        // public DCIM folder, pauses the web view, starts the result screen with the session
        // totals, and finishes this activity.
        GoogleMap.SnapshotReadyCallback callback = new GoogleMap.SnapshotReadyCallback() {


            public void onSnapshotReady(Bitmap arg0) {

                // "aa" adds the AM/PM marker in front of the 24-hour time.
                SimpleDateFormat dateformat2 = new SimpleDateFormat("aaHH:mm");
                endTime = dateformat2.format(new Date());

                bitmap = arg0;

                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                try {
                    File file = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_DCIM) + "/FitHiWayMap.jpg");
                    FileOutputStream out = new FileOutputStream(file);
                    try {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
                        out.flush();
                    } finally {
                        out.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    Bluebit.writeToFile(e.toString(), null);
                }
                try {
                    // WebView.onPause is invoked through reflection, and any failure of that call
                    // is ignored.
                    Class.forName("android.webkit.WebView").getMethod("onPause", (Class[]) null).invoke(webView2, (Object[]) null);
                } catch (Exception e) {
                }

                Intent ws = new Intent(ADGymCenterMapActivity.this, Activity_sportresult_mapmode.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("mpsid", "");
                mBundle.putString("mpsSubject", "");
                mBundle.putString("mpsKM", "");
                mBundle.putString("mapType", "1");
                mBundle.putString("TopDefauut", "0");
                mBundle.putString("TimeNumber", time);
                mBundle.putString("TimeTimeRange", startTime + "~" + endTime);
                mBundle.putString("startTime", startTime2);
                mBundle.putString("DistanceNumber", String.format("%.2f", mDistance));
                mBundle.putString("CaloriesNumber",  "" + caloriessum+ "");
                mBundle.putString("avgSpeedNumber", String.format("%.2f", avgSpeedNumber));
                mBundle.putString("avgPulse", "" + avgPulse + "");
                mBundle.putString("avgWATT", "" + avgWATT + "");
                mBundle.putString("maxSpeed", String.format("%.2f", maxSpeed));
                mBundle.putString("maxPulse", "" +  maxPulse + "");
                mBundle.putString("maxWATT", "" + maxWatt + "");
                mBundle.putString("maxRpm", "" + maxRpm + "");
                mBundle.putString("avgRpm", "" + avgRpm + "");
                mBundle.putString("maxWatt", "" + maxWatt + "");
                mBundle.putString("maxLevel", "" + maxLevel + "");
                mBundle.putString("avgLevel", "" + avgLevel + "");

                mBundle.putBoolean("mapmode", true);

                mBundle.putString("pathofBmp", Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DCIM) + "/FitHiWayMap.jpg");

                ws.putExtras(mBundle);
                startActivity(ws);
                finish();
            }
        };
        mMap.snapshot(callback);
    }


    public void backBtn(View v) {
        finish();
    }

    /**
     * Starts the session. Routes whose distance_sum is above 99.5 are refused, at least runner,
     * start and end markers are needed, and isDitanceExceed must be set, or the limit toast is
     * shown instead.
     */
    public void planRouteBtnPressed(View v) {
        Log.e("DDDF", " " +mMapUtility.distance_sum);
        if (mMapUtility.distance_sum > 99.5) {
            Toast.makeText(this, getString(R.string.toast_txt16), Toast.LENGTH_LONG).show();
        } else {
            MainActivity.isMotion = true;
            int nMarkers = mMarkers.size();
            if( nMarkers > 2 ) {
                if( mMapUtility.isDitanceExceed) {


                    Log.e("123", "距離小於：" + mTargetDistance);
                    View relirh01 = findViewById(R.id.relirh01);
                    View relirh02 = findViewById(R.id.relirh02);
                    View relirh04 = findViewById(R.id.relirh04);
                    View ibmode = findViewById(R.id.ibmode);
                    View totaldistanceRl = findViewById(R.id.totaldistanceRl);
                    TextView textView276 = (TextView) findViewById(R.id.textView276);
                    TextView textView273 = (TextView) findViewById(R.id.textView273);


                    switch (MainActivity.metertype) {
                        //Spinning Bike
                        case 0:

                            ibmode.setVisibility(View.GONE);
                            totaldistanceRl.setVisibility(View.VISIBLE);
                            relirh01.setVisibility(View.VISIBLE);
                            relirh04.setVisibility(View.GONE);

                            if (settings.getInt("view_km", 0) == 0) {
                                textView276.setText(R.string.mapmode_execution_1r_txt8);
                                textView273.setText(String.format("%.1f", mTargetDistance));
                            } else {
                                textView276.setText(R.string.distance_imperial_unit);
                                // 0.62 converts kilometres to approximate miles, so a 10.0 km
                                // route shows as 6.2.
                                textView273.setText(String.format("%.1f", (mTargetDistance * 0.62)));
                            }

                            ADSpinningBikeController.getInstance().setHeartRateSensorType(0);
                            // The bike starts with zero targets and the saved gear ratio, which
                            // defaults to 1.
                            ADSpinningBikeController.getInstance().start(0, 0, 0, 0,
                                    settings.getFloat("gearRatioNum", 1));

                            bar_img1.setImageResource(R.drawable.startde);
                            break;
                        //QuickStart
                        case 1:

                            ibmode.setVisibility(View.VISIBLE);
                            relirh01.setVisibility(View.VISIBLE);
                            relirh04.setVisibility(View.GONE);

                            bar_img1.setImageResource(R.drawable.startde);
                            Intent it = new Intent(this, FloatViewService.class);
                            startService(it);

                            // Quick start: ADFunction in kilometres with OtherMode(0,0,0) is
                            // started, and UpdateUI then runs every 1000 ms.
                            mADFunction = new ADFunction();
                            mADFunction.SetDistanceType("KM");
                            mADFunction.OtherMode(0,0, 0);
                            mADFunction.Start();

                            mRefreshUI = new Timer();
                            mRefreshUI.schedule(new RefreshUI(), 0, 1000);

                            relirh02.setVisibility(View.VISIBLE);
                            mADAltitudeView.acg001 = false;
                            break;

                        // Console mode: the total distance and training type are set before
                        // ADLoadingActivity opens. bTrainingStarted is set now so that onResume on
                        // return schedules RefreshUITask.
                        case 2:
                            ADSportData.TotalDistance = mTargetDistance ;

                            ADSportData.TrainingType = ADSportData.TrainingTypeIRoute;

                            Intent intent = new Intent(mContext, ADLoadingActivity.class);
                            startActivity(intent);

                            ibmode.setVisibility(View.GONE);
                            relirh01.setVisibility(View.GONE);
                            relirh04.setVisibility(View.VISIBLE);
                            mADAltitudeView.acg001 = false;

                            bTrainingStarted = true;

                            relirh01.setVisibility(View.GONE);
                            relirh02.setVisibility(View.GONE);
                            break;
                    }

                    rlv001.setVisibility(View.VISIBLE);

                    // Freezes the route so drags during the session cannot move start or end.
                    for (Marker marker : mMarkers) {

                        marker.setDraggable(false);
                    }
                    bar_txtq1 = (TextView) findViewById(R.id.bar_txtq1);
                    barImgq1.setVisibility(View.GONE);
                    bar_imgq2.setVisibility(View.GONE);
                    bar_txtq1.setVisibility(View.GONE);
                    rlv002.setVisibility(View.VISIBLE);

                    findViewById(R.id.rlggs01).setVisibility(View.GONE);
                    bar_txt1.setBackgroundResource(R.drawable.aaa14);
                    bar_txt2.setBackgroundColor(Color.parseColor("#243134"));
                    bar_txt3.setBackgroundResource(R.drawable.aaa14_1);
                    mode_pane.setVisibility(View.GONE);
                    i = 0;
                    img.setBackgroundColor(Color.parseColor("#000000"));
                    sport_data_pane.setVisibility(View.VISIBLE);
                    information_down.setVisibility(View.VISIBLE);
                    // i=2 makes the next data-tab tap hide both panes, matching the panes just
                    // shown.
                    i = 2;

                    if (MainActivity.metertype == 0) {
                        information_down.setVisibility(View.GONE);
                    }
                    // startTime is local, for display; startTime2 is in GMT with seconds, for the
                    // result record.
                    SimpleDateFormat dateformat2 = new SimpleDateFormat("yyyy-MM-dd aaHH:mm");
                    startTime = dateformat2.format(new Date());
                    SimpleDateFormat dateformat3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    dateformat3.setTimeZone(TimeZone.getTimeZone("GMT"));
                    startTime2 = dateformat3.format(new Date());

                    // Start, end and waypoints are joined as "lat,lng" pairs separated by ";", for
                    // example "1.5,2.5;3.5,4.5", with no separator after the last pair.
                    for (int i = 1; i < mMarkers.size(); i++) {
                        routePathString += mMarkers.get(i).getPosition().latitude;
                        routePathString += ",";
                        routePathString += mMarkers.get(i).getPosition().longitude;
                        if (i != mMarkers.size() - 1) {
                            routePathString += ";";
                        }
                    }


                    // This local variable shadows the settings field: the route goes into a second
                    // preferences file, together with the map kind and target distance.
                    SharedPreferences settings = getSharedPreferences("GIYU", 0);
                    settings.edit().putString("routePathString", routePathString).commit();
                    settings.edit().putBoolean("routemode01flag", true).commit();
                    settings.edit().putString("mapkind", "0").commit();
                    settings.edit().putString("mapType", "1").commit();
                    settings.edit().putString("mpsKM", ""+mTargetDistance).commit();
                    startMoving = false;
                }else{
                    Toast.makeText(this, getString(R.string.the_distance_limit_is_99_with_unit), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Normal map tab. It disables its own button, hides the street image as INVISIBLE (value 4, so
     * it keeps its layout size) and stops street-view requests.
     */
    public void mapModeBtnPressed(View v) {
        TextView textView111 = (TextView) findViewById(R.id.textView111);
        TextView textView113 = (TextView) findViewById(R.id.textView113);
        TextView textView112 = (TextView) findViewById(R.id.textView112);

        textView111.setEnabled(false);
        textView113.setEnabled(true);
        textView112.setEnabled(true);
        textView111.setBackgroundResource(R.drawable.aaa13);
        textView113.setBackgroundResource(R.drawable.aaa14_1);
        textView112.setBackgroundColor(Color.parseColor("#707070"));

        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        if (mImageViewStreet.getVisibility() == View.VISIBLE) {
            mImageViewStreet.setVisibility(4);
        }
        mMapUtility.shouldRequestStreetView(false);
    }

    /**
     * Hybrid tab. It hides the street image the same way and stops street-view requests.
     */
    public void hybridModeBtnPressed(View v) {
        TextView textView111 = (TextView) findViewById(R.id.textView111);
        TextView textView113 = (TextView) findViewById(R.id.textView113);
        TextView textView112 = (TextView) findViewById(R.id.textView112);
        textView111.setEnabled(true);
        textView113.setEnabled(false);
        textView112.setEnabled(true);
        textView111.setBackgroundResource(R.drawable.aaa14  );
        textView113.setBackgroundResource(R.drawable.aaa13_1);
        textView112.setBackgroundColor(Color.parseColor("#707070"));

        mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);

        if (mImageViewStreet.getVisibility() == View.VISIBLE) {
            mImageViewStreet.setVisibility(4);
        }
        mMapUtility.shouldRequestStreetView(false);
    }

    /**
     * Street tab. It shows the image, turns street-view requests on and passes the current
     * distance to the map utility.
     */
    public void streetModeBtnPressed(View v) {
        TextView textView111 = (TextView) findViewById(R.id.textView111);
        TextView textView113 = (TextView) findViewById(R.id.textView113);
        TextView textView112 = (TextView) findViewById(R.id.textView112);
        textView111.setEnabled(true);
        textView113.setEnabled(true);
        textView112.setEnabled(false);
        textView111.setBackgroundResource(R.drawable.aaa14  );
        textView113.setBackgroundResource(R.drawable.aaa14_1);
        textView112.setBackgroundColor(Color.parseColor("#151f25"));

        mImageViewStreet.setVisibility(View.VISIBLE);
        mMapUtility.shouldRequestStreetView(true);

        updateRunnerLocation((float) ADSportData.Distance);
    }

    private void updateRunnerLocation(float distanceInKM) {
        mMapUtility.updateCurrentDistance(distanceInKM);
    }

    // rounds to two decimals
    private double baoliu(double c, int d) {
        // Multiplies by 100, rounds and divides: 1.2345 becomes 123.45, which rounds to 123 and
        // returns 1.23.
        double p = Math.pow(10, 2);
        c = Math.round(c * p) / p;
        return c;
    }

    // ADMapUtility callbacks
    @Override
    public void onMapUtilityGetDirectionPath(double totalDistance,
                                             Iterable<LatLng> latLngs) {
        mTargetDistance = totalDistance;
        Log.i("test",
                String.format("totalDistance : %f", totalDistance));
        // draw polyline to map
        mMap.addPolyline((new PolylineOptions())
                .addAll(latLngs)
                .width(8f)
                .color(0xAA1E90FF)
                .geodesic(false)
                .zIndex(5f));
        if(MainActivity.metertype!=0) {
            information_down.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onMapUtilityGetLocation(LatLng moving, List<LatLng> track) {

        if( ! mMarkers.get(0).isVisible() ) {
            mMarkers.get(0).setVisible(true);
        }

        mMarkers.get(0).setPosition(moving);
        mMap.moveCamera(CameraUpdateFactory.newLatLng(moving));
        mMap.addPolyline((new PolylineOptions())
                .addAll(track).width(9f)
                .color(0xFFFF0000)
                .geodesic(false)
                .zIndex(10f));
    }

    @Override
    public void onGameMapUtilityGetLocation(LatLng moving, List<LatLng> track, String planName, int playerId,int isizeP) {

    }

    @Override
    public void onMapUtilityGetStreetView(Bitmap bitmap) {

        Bitmap copy = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        WeakReference<Bitmap> weakRef = new WeakReference<Bitmap>(copy);
        Canvas tempCanvas = new Canvas(copy);
        tempCanvas.drawBitmap(bitmap, 0f, 0f, null);
        mImageViewStreet.setImageBitmap(copy);
    }

    @Override
    public void onMaputilityApplyStartStopLocation(LatLng aStartLocation,
                                                   LatLng aStopLocation) {
        Marker start_marker = mMap.addMarker(new MarkerOptions().position(aStartLocation).title(getString(R.string.start)).draggable(false)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.gym_center_plan_route_icon_start))
                .anchor(0.263f, 0.758f));

        Marker stop_marker = mMap.addMarker(new MarkerOptions().position(aStopLocation).title("end").draggable(false)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.gym_center_plan_route_icon_end))
                .anchor(0.263f, 0.758f));

        mMarkers.add(start_marker);
        mMarkers.add(stop_marker);

        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(aStartLocation, 15f));
    }

    // saves a favorite URL
    public class MyAsyncTask extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... params) {

            BasicHttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
            HttpConnectionParams.setSoTimeout(httpParameters, 20000);
            HttpPost httpRequest = new HttpPost("https://www.vendor-portal.example/00APP/app/savefavorurl.asp");
            List <NameValuePair> params1 = new ArrayList<NameValuePair>();
            params1.add(new BasicNameValuePair("Email",  settings.getString("acc_str", "")  ));
            params1.add(new BasicNameValuePair("ur_name", ur_name));
            params1.add(new BasicNameValuePair("ur_url", ur_url));
            String result = "";
            DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
            try {
                httpRequest.setEntity(new UrlEncodedFormEntity(params1, "UTF-8"));
                HttpResponse httpResponse = httpClient.execute(httpRequest);
                if(httpResponse.getStatusLine().getStatusCode() == 200){
                    result = EntityUtils.toString(httpResponse.getEntity()); }
            }   catch (Exception e) {
                e.printStackTrace();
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
            if ("x".equals(result)) {
                save.setVisibility(View.VISIBLE);
            }
        }
    }
    //顯示我的最愛網址MyAsyncTask2
    public class MyAsyncTask2 extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... params) {
            BasicHttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
            HttpConnectionParams.setSoTimeout(httpParameters, 20000);
            HttpPost httpRequest = new HttpPost("https://www.vendor-portal.example/00APP/app/getfavorurl.asp");
            List <NameValuePair> params1 = new ArrayList<NameValuePair>();
            params1.add(new BasicNameValuePair("Email",  settings.getString("acc_str", "")  ));
            String result = "";
            DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
            try {
                httpRequest.setEntity(new UrlEncodedFormEntity(params1, "UTF-8"));
                HttpResponse httpResponse = httpClient.execute(httpRequest);
                if(httpResponse.getStatusLine().getStatusCode() == 200){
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
        protected void onProgressUpdate(Integer... values) {
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A reply that is not a JSON array, such as "x" or an empty body, throws
            // JSONException, and the overlay is not shown.
            final ArrayList<ArrayList<String>> items = new ArrayList<ArrayList<String>>();

            try {
                JSONArray jsonArray = new JSONArray(result);
                for(int i=0; i<jsonArray.length();i++){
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
                favorite.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        favorite.setVisibility(View.GONE);
                    }
                });
                adapter = new Adapter_media_favorite(ADGymCenterMapActivity.this, items);

                listView.setAdapter(adapter);

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id){
                        // Tapping a row loads its URL; long-press asks whether to delete it, and
                        // the row's urid goes into the field that MyAsyncTask01 reads.
                        webView2.loadUrl(items.get(position).get(2));
                        favorite.setVisibility(View.GONE);
                    }
                });



                listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                        urid =items.get(position).get(0);
                        android.support.v7.app.AlertDialog.Builder builder  = new android.support.v7.app.AlertDialog.Builder(ADGymCenterMapActivity.this);
                        builder.setMessage(getString(R.string.AlertIsdel))
                                .setPositiveButton(getString(R.string.AlertYES), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        deleteTask = new MyAsyncTask01();
                                        deleteTask.execute();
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
     * Shows a full-screen animated GIF asset, a pad or phone version, in place of the toolbar,
     * fitted with wide-viewport overview mode. It is triggered when the console reports StatusIR 1
     * with StatusRest 2.
     */
    private void showSlowDownDialog(){
        System.gc();

        ((Toolbar) findViewById(R.id.toolbar)).setVisibility(View.GONE);
        slowdownwebView = (WebView) findViewById(R.id.slowdownwebViewmap);
        textView80 = (TextView) findViewById(R.id.textView80map);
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

    // deletes a favorite URL
    public class MyAsyncTask01 extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... params) {



            SharedPreferences settings = getSharedPreferences("Fit_HI_WAY", 0);
            BasicHttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
            HttpConnectionParams.setSoTimeout(httpParameters, 20000);
            HttpPost httpRequest = new HttpPost("https://www.vendor-portal.example/00APP/app/delfavorurl.asp");
            List <NameValuePair> params1 = new ArrayList<NameValuePair>();
            params1.add(new BasicNameValuePair("Email",  settings.getString("acc_str", "")  ));
            params1.add(new BasicNameValuePair("urid", urid));
            String result = "";
            DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
            try {
                httpRequest.setEntity(new UrlEncodedFormEntity(params1, "UTF-8"));
                HttpResponse httpResponse = httpClient.execute(httpRequest);
                if(httpResponse.getStatusLine().getStatusCode() == 200){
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
        protected void onProgressUpdate(Integer... values) {
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if ("x".equals(result) == false) {
                dialog.dismiss();
                favorite.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Geocodes text to its first match on a background thread and moves the camera on the UI
     * thread. It returns false on no match or on any exception, and the camera then stays where it
     * is.
     */
    private class SearchClicked extends AsyncTask<Void,Void,Boolean> {
        private String toSearch;
        private Address address;
        public SearchClicked(String touSearch){ toSearch = touSearch;}


        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                Geocoder geocoder = new Geocoder(getApplicationContext(),
                        Locale.getDefault());
                List<Address> results = geocoder.getFromLocationName(toSearch, 1);
                if (results.size()==0)
                    return false;
                address = results.get(0);
                final double latitude = address.getLatitude();
                final double longitude = address.getLongitude();
                final LatLng latLng = new LatLng(latitude, longitude);
                final Location location = new Location(LocationManager.GPS_PROVIDER);
                location.setLatitude(latitude);
                location.setLongitude(longitude);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mIsFirstZoomTo) {
                            mIsFirstZoomTo = false;
                            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15f));
                        } else {
                            mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                        }
                    }
                });
            } catch (Exception e) {
                return false;
            }

            return true;
        }
    }
    /**
     * Timer threads must not touch views, so UpdateUI is posted to the UI thread every period.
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
     * Same pattern for refreshUI in console mode.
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

    //player
    @Override
    public void onPrepared(MediaPlayer mp) {

    }
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {

        return true;
    }
    @Override
    public void onCompletion(MediaPlayer mp) {
        Toast.makeText(this, getResources().getString(R.string.toast_txt15), Toast.LENGTH_LONG).show();
        playpause = 0;
        handler.removeCallbacks(updatesb);
        play .setImageResource(R.drawable.ic_play_dark);
    }
    // hides the system bars again every 10 seconds on 6.5" to 8.5" screens
    Runnable runnable = new Runnable() {
        @Override
        public void run() {


            if(screenInches>6.5&&screenInches<8.5){ hideSystemUI();}
            // Reposts itself whatever the screen size. onStop and onResume stop it with
            // removeCallbacks.
            mHandler.postDelayed(this, 10*1000);
        }
    };
    @Override
    public void onSpinningBikeDidReceiveLogo(int arg) {

    }
    @Override
    public void onSpinningBikeConnectionStatusChanged(int connectionStatus) {
        ifConnectionError();
    }
    @Override
    public void onSpinningBikeStatusChanged(int status) {
        spinningBikeStatusChanged();

        int connectStatus =  ADSpinningBikeController.getInstance().getSpinningBikeStatus();

        if( connectStatus == 0 ) {
            captureScreenIB();
        }
    }
    @Override
    public void onSpinningBikePlusExceedTargetMinus10() {

    }
    @Override
    public void onSpinningBikePlusLowerThanTargetMinus10() {

    }
    @Override
    public void onSpinningBikePlusExceedTarget() {

    }
    @Override
    public void onSpinningBikePlusLowerThanTarget() {

    }
    @Override
    public void onSpinningBikeHeartRateModeEnableChange(boolean isHeartRateModeEnable) {

    }
    @Override
    protected void onStop() {
        mHandler.removeCallbacks(runnable);
        super.onStop();
    }
    /**
     * Sticky-free immersive mode with stable layout: the bars come back on a swipe, which is why
     * the runnable hides them again every 10 s.
     */
    private void hideSystemUI() {
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION //隐藏导航栏
                        | View.SYSTEM_UI_FLAG_FULLSCREEN //隐藏状态栏
                        | View.SYSTEM_UI_FLAG_IMMERSIVE);

    }
    /**
     * Non-cancelable disconnect notice. OK records DISCONNECTED_CUT_SP and then ends the session
     * with the summary path of the current machine type.
     */
    private void ShowMsgDialog() {
        AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(this);
        MyAlertDialog.setTitle(R.string.console_is_disconnected_warning);
        MyAlertDialog.setMessage(R.string.console_is_disconnected);
        DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                settings.edit().putBoolean("DISCONNECTED_CUT_SP", true).commit();
                if (MainActivity.metertype == 1) {
                    saveData();
                } else if (MainActivity.metertype == 0) {
                    captureScreenIB();
                } else if (MainActivity.metertype == 2) {
                    captureScreen();
                }
            }
        };
        MyAlertDialog.setNeutralButton(R.string.ok,
                OkClick);
        MyAlertDialog.setCancelable(false);
        MyAlertDialog.show();
    }

    /**
     * On an ACL disconnect, the console's address (nowbtmac) ends the session through
     * ShowMsgDialog. The band's address (DEVICEADDRESS) zeroes the heart rate and starts the
     * reconnect loop after 1 s.
     */
    final BroadcastReceiver mReceiverexit = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                if(settings.getString("nowbtmac","").equals(device.getAddress())) {
                    MainActivity.isMotion02 = true;
                    ShowMsgDialog();
                    Bluebit.writeToFile("BluetoothDevice.ACTION_ACL_DISCONNECTED", null);
                } else if(settings.getString("DEVICEADDRESS","").equals(device.getAddress())) {
                    btHrcValue = "0";
                    reHandler = new Handler();
                    reHandler.postDelayed(reRunnable, 1000);
                }
            } else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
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

    String time= null;
    String Calories= null;
    String Distance= null;

    /**
     * Press feedback: the view is dimmed to half alpha while held and restored on any other event.
     * Returning false lets the click listeners still fire.
     */
    View.OnTouchListener downtsp = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                v.setAlpha((float) 0.5);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                v.setAlpha((float) 1.0);
            } else {
                v.setAlpha((float) 1.0);
            }
            return false;
        }
    };

    /**
     * Console broadcasts for metertype 2: safe-key errors, sport status changes and the
     * ready-to-stop signal.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            final BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if( BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED.equals(action) ) {
                System.out.println("BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED");
            } else if( BluetoothDevice.ACTION_ACL_CONNECTED.equals(action) ) {

            } else if( "CYSpecialMessageSafeKeyError".equals(action) ) {
                showSafeKeyErrorDialog();
            } else if( "CYSpecialMessageSafeKeyError1".equals(action) ) {
                // safeKeyAlertPending starts true, and no code in this class sets it back, so only
                // the first numbered safe-key error in the activity's life shows an alert. OK
                // stops data polling and asks for load status 2.
                if( safeKeyAlertPending ) {
                    safeKeyAlertPending = false;
                    new AlertDialog.Builder(ADGymCenterMapActivity.this)
                            .setMessage(R.string.error001)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
                            {
                                @SuppressLint("NewApi")
                                public void onClick(DialogInterface dialog, int whichButton)
                                {
                                    mFuctionHandler.stopCheckSportData();
                                    mFuctionHandler.checkSportDataLoadStatus((byte) 2);
                                }
                            })
                            .show();
                }
            } else if( "CYSpecialMessageSafeKeyError2".equals(action) ) {
                if( safeKeyAlertPending ) {
                    safeKeyAlertPending = false;
                    new AlertDialog.Builder(ADGymCenterMapActivity.this)
                            .setMessage(R.string.error002)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
                            {
                                @SuppressLint("NewApi")
                                public void onClick(DialogInterface dialog, int whichButton)
                                {
                                    mFuctionHandler.stopCheckSportData();
                                    mFuctionHandler.checkSportDataLoadStatus((byte) 2);
                                }
                            })
                            .show();
                }
            } else if( "CYSpecialMessageSafeKeyError3".equals(action) ) {
                if( safeKeyAlertPending ) {
                    safeKeyAlertPending = false;
                    new AlertDialog.Builder(ADGymCenterMapActivity.this)
                            .setMessage(R.string.error003)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
                            {
                                @SuppressLint("NewApi")
                                public void onClick(DialogInterface dialog, int whichButton)
                                {
                                    mFuctionHandler.stopCheckSportData();
                                    mFuctionHandler.checkSportDataLoadStatus((byte) 2);
                                }
                            })
                            .show();
                }
            } else if( "CYSpecialMessageSafeKeyError4".equals(action) ) {
                if( safeKeyAlertPending ) {
                    safeKeyAlertPending = false;
                    new AlertDialog.Builder(ADGymCenterMapActivity.this)
                            .setMessage(R.string.error004)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
                            {
                                @SuppressLint("NewApi")
                                public void onClick(DialogInterface dialog, int whichButton)
                                {
                                    mFuctionHandler.stopCheckSportData();
                                    mFuctionHandler.checkSportDataLoadStatus((byte) 2);
                                }
                            })
                            .show();
                }
            } else if( "CYSpecialMessageSafeKeyError5".equals(action) ) {
                if( safeKeyAlertPending ) {
                    safeKeyAlertPending = false;
                    new AlertDialog.Builder(ADGymCenterMapActivity.this)
                            .setMessage(R.string.error005)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
                            {
                                @SuppressLint("NewApi")
                                public void onClick(DialogInterface dialog, int whichButton)
                                {
                                    mFuctionHandler.stopCheckSportData();
                                    mFuctionHandler.checkSportDataLoadStatus((byte) 2);
                                }
                            })
                            .show();
                }
            } else if( "CYSpecialMessageSafeKeyError6".equals(action) ) {
                if( safeKeyAlertPending ) {
                    safeKeyAlertPending = false;
                    new AlertDialog.Builder(ADGymCenterMapActivity.this)
                            .setMessage(R.string.error006)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
                            {
                                @SuppressLint("NewApi")
                                public void onClick(DialogInterface dialog, int whichButton)
                                {
                                    mFuctionHandler.stopCheckSportData();
                                    mFuctionHandler.checkSportDataLoadStatus((byte) 2);
                                }
                            })
                            .show();
                }
            } else if( "CYSpecialMessageSafeKeyError7".equals(action) ) {
                if( safeKeyAlertPending ) {
                    safeKeyAlertPending = false;
                    new AlertDialog.Builder(ADGymCenterMapActivity.this)
                            .setMessage(R.string.error007)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
                            {
                                @SuppressLint("NewApi")
                                public void onClick(DialogInterface dialog, int whichButton)
                                {
                                    mFuctionHandler.stopCheckSportData();
                                    mFuctionHandler.checkSportDataLoadStatus((byte) 2);
                                }
                            })
                            .show();
                }
            } else if( "CYSpecialMessageSafeKeyError8".equals(action) ) {
                if( safeKeyAlertPending ) {
                    safeKeyAlertPending = false;
                    new AlertDialog.Builder(ADGymCenterMapActivity.this)
                            .setMessage(R.string.error008)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
                            {
                                @SuppressLint("NewApi")
                                public void onClick(DialogInterface dialog, int whichButton)
                                {
                                    mFuctionHandler.stopCheckSportData();
                                    mFuctionHandler.checkSportDataLoadStatus((byte) 2);
                                }
                            })
                            .show();
                }
            } else if( "CYSpecialMessageSafeKeyError9".equals(action) ) {
                if( safeKeyAlertPending ) {
                    safeKeyAlertPending = false;
                    new AlertDialog.Builder(ADGymCenterMapActivity.this)
                            .setMessage(R.string.error009)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
                            {
                                @SuppressLint("NewApi")
                                public void onClick(DialogInterface dialog, int whichButton)
                                {
                                    mFuctionHandler.stopCheckSportData();
                                    mFuctionHandler.checkSportDataLoadStatus((byte) 2);
                                }
                            })
                            .show();
                }
            } else if( "CYSpecialMessageSafeKeyErrorA".equals(action) ) {
                if( safeKeyAlertPending ) {
                    safeKeyAlertPending = false;
                    new AlertDialog.Builder(ADGymCenterMapActivity.this)
                            .setMessage(R.string.error00A)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
                            {
                                @SuppressLint("NewApi")
                                public void onClick(DialogInterface dialog, int whichButton)
                                {
                                    mFuctionHandler.stopCheckSportData();
                                    mFuctionHandler.checkSportDataLoadStatus((byte) 2);
                                }
                            })
                            .show();
                }
            } else if( "CYReadyToStopNotification".equals(action) ) {
                // The console says the session is over; showWorkoutSummary captures the summary
                // once.
                showWorkoutSummary();
            } else if( "CYSportStatusChangedNotification".equals(action) ) {

                if( ADSportData.StatusIR == 2
                        && ADSportData.StatusAction == 1 ) {

                }

                if( ADSportData.StatusIR == 3
                        && ADSportData.StatusAction == 1 ) {

                }

                // StatusIR 1 with rest 2 shows the slowdown animation; StatusIR 1 with rest 1
                // stops data polling.
                if( ADSportData.StatusIR == 1
                        && ADSportData.StatusRest == 2 ) {
                    showSlowDownDialog();
                }

                if( ADSportData.StatusIR == 1
                        && ADSportData.StatusRest == 1 ) {
                    mFuctionHandler.stopCheckSportData();
                }
            }
        }
    };

    @Override
    protected void onActivityResult(int requestcode, int resultcode, Intent intent) {
        try {
            Uri uri = intent.getData();
            String str[] = uri.toString().split("/");
            TextView medianame = (TextView) findViewById(R.id.textView248);
            medianame.setText(str[str.length - 1]);
            MediaController mediaController = new MediaController(this);
            video.setOnCompletionListener(this);
            video.setOnErrorListener(this);
            video.setOnPreparedListener(this);
            video.setMediaController(mediaController);
            video.setVideoURI(uri);
            playpause = 1;
            handler.post(setsb);
            play .setImageResource(R.drawable.ic_pause_dark);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //HRC Bluetooth 4.0
    private String deviceName;
    private String deviceAddress;
    private BleService bleService;

    /**
     * Once bound, the service must initialize or the activity closes. The connect uses
     * deviceAddress, which onResume reads from preferences.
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
            // connects to the device once the service is bound
            bleService.connect(deviceAddress);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            bleService = null;
        }
    };
    /**
     * Connection state feeds reRunnable. Service discovery builds the adapter and enables
     * heart-rate notifications, and data events update btHrcValue.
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
                displayData(intent.getStringExtra(BleService.EXTRA_SERVICE_UUID), intent.getStringExtra(BleService.EXTRA_TEXT));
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
     * Only the heart-rate service's data is kept; data from any other service resets the value to
     * "0", and null data leaves it unchanged.
     */
    private void displayData(String serviceUUID, String data) {

        if (data != null) {
            if(serviceUUID.equals(BleHeartRateSensor.getServiceUUIDString())) {
                btHrcValue = data;
            } else {
                btHrcValue = "0";
            }
        }
    }
    private BleServicesAdapter gattServiceAdapter;
    private BleSensor<?> heartRateSensor;
    /**
     * Returns false when services have not been discovered yet; otherwise it returns true after a
     * read or a notification request.
     */
    private boolean enableHeartRateSensor() {
        boolean success = false;

        if(gattServiceAdapter != null) {
            BluetoothGattCharacteristic ch = gattServiceAdapter.getHeartRateCharacteristic();
            BleSensor<?> sensor = BleSensors.getSensor(ch.getService().getUuid().toString());

            // The previous sensor's notifications are turned off first. A service with no known
            // sensor gets a one-off characteristic read. The same sensor and a new one have their
            // notifications enabled.
            if(this.heartRateSensor != null) {
                this.bleService.enableSensor(this.heartRateSensor, false);
            }

            if(sensor == null) {
                bleService.readCharacteristic(ch);
                success = true;
            } else if(sensor == this.heartRateSensor) {
                bleService.enableSensor(sensor, true);
                success = true;
            } else {
                this.heartRateSensor = sensor;
                bleService.enableSensor(sensor, true);
                success = true;
            }

        }

        return success;
    }
    /**
     * A null list leaves the old adapter in place.
     */
    private void displayGattServices(List<BluetoothGattService> gattServices) {
        if (gattServices == null) {
            return;
        }

        gattServiceAdapter = new BleServicesAdapter(this, gattServices);

    }
    /**
     * The four BleService events that gattUpdateReceiver handles.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BleService.ACTION_GATT_CONNECTED);
        intentFilter.addAction(BleService.ACTION_GATT_DISCONNECTED);
        intentFilter.addAction(BleService.ACTION_GATT_SERVICES_DISCOVERED);
        intentFilter.addAction(BleService.ACTION_DATA_AVAILABLE);
        return intentFilter;
    }
    Handler reHandler;
    // retries the heart rate monitor connection every 3 seconds until connected
    final Runnable reRunnable = new Runnable() {
        // Removing the pending copy before reposting keeps one loop alive. Clearing
        // heartRateSensor makes enableHeartRateSensor enable notifications again after the next
        // discovery.
        public void run() {
            if(isConnected) {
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
    // keeps counting the time locally once the console time reaches 99:59
    final Runnable runnableTime99 = new Runnable() {
        public void run() {

            // Counts past the console's 99:59 cap: 5999 becomes 6000, which shows "100:00".
            elapsedSeconds++;

            mTV_TimeNumber.setText(String.format("%03d:%02d", (elapsedSeconds / 60), (elapsedSeconds % 60)));

            formattedTime = String.format("%03d:%02d", (elapsedSeconds / 60), (elapsedSeconds % 60));

            mTimeMinute = elapsedSeconds / 60;
            mTimeSecond = elapsedSeconds % 60;
            String tmm, tss;
            if(mTimeMinute < 10) {
                tmm = "00" + mTimeMinute;
            } else  {
                tmm =  String.valueOf(mTimeMinute);
            }
            if( mTimeSecond < 10 ) {
                tss = "0" + mTimeSecond;
            } else {
                tss =  String.valueOf(mTimeSecond);
            }
            time = (tmm + ":" + tss);

            // Reposts one second later; pause and the summary paths stop it with removeCallbacks.
            time99Handler.removeCallbacks(runnableTime99);
            time99Handler.postDelayed(runnableTime99,1000);
        }
    };

    Handler time99Handler;
    boolean isTime99;
    int mTimeMinute, mTimeSecond;
    /**
     * Lets a numbered safe-key error show its alert only while still true.
     */
    boolean safeKeyAlertPending = true;

    /**
     * Connection status 4 shows a dialog whose OK closes the screen.
     */
    private void ifConnectionError() {
        int connectStatus = ADSpinningBikeController.getInstance().getSpinningBikeConnectionStatus();
        if(connectStatus == 4) {
            android.support.v7.app.AlertDialog.Builder alert = new android.support.v7.app.AlertDialog.Builder(this);
            alert.setMessage(getString(R.string.bluetooth_disconnected));
            alert.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    finish();
                }
            });

            alert.show();
        }
    }
    /**
     * Bike status 1 locks the start and end markers; this assumes both markers already exist at
     * indices 1 and 2.
     */
    private void spinningBikeStatusChanged() {
        int connectStatus = ADSpinningBikeController.getInstance().getSpinningBikeStatus();
        if(connectStatus == 1) {
            mMarkers.get(1).setDraggable(false);
            mMarkers.get(2).setDraggable(false);
        }
    }
    /**
     * Shows the animated warning once, marks the exception so refreshUI stops its status logic,
     * and stops data polling. Each call restarts a 3 s timer that closes the dialog and asks the
     * console for load status 2.
     */
    private void showSafeKeyErrorDialog() {
        if(mSafeKeyDialog == null ) {
            bExceptions = true;
            mFuctionHandler.stopCheckSportData();
            mSafeKeyDialog=new Dialog(mContext, R.style.TANCStyleNoBg);
            mSafeKeyDialog.setContentView(R.layout.layout_hr_warning_dialog);

            ImageView anime_view=(ImageView)mSafeKeyDialog.findViewById(R.id.imageViewinclineaaa);

            mSafeKeyDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            mSafeKeyDialog.getWindow().setGravity(Gravity.CENTER);

            mSafeKeyDialog.show();
            anime_view.setBackgroundResource(R.drawable.safekey_warning_anime);

            AnimationDrawable frameAnimation = (AnimationDrawable) anime_view.getBackground();
            frameAnimation.start();
        }

        if( mSafeKeyTimer != null ) {
            mSafeKeyTimer.cancel();
        }

        mSafeKeyTimer = new Timer();
        mSafeKeyTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                if( mSafeKeyDialog != null ) {
                    mSafeKeyDialog.dismiss();
                    mSafeKeyDialog = null;
                }
                mFuctionHandler.checkSportDataLoadStatus((byte) 2);
            }
        }, 3000);
    }

    Dialog mSafeKeyDialog = null;
    Timer mSafeKeyTimer = null;
    boolean bExceptions = false;

    /**
     * Running calorie total in UpdateUI and the last machine reading, used to add only the
     * increase.
     */
    int caloriessum=0, siic=0;

    /**
     * Session maxima and truncated averages that the result screens receive.
     */
    int maxPulse=0, avgPulse;
    int maxRpm=0, avgRpm;
    int  maxWatt=0, avgWATT;
    int maxLevel=0, avgLevel;
    double avgSpeedNumber, maxSpeed;
    /**
     * Sums and counts are doubles, so sum/count keeps the fraction before truncation.
     */
    double sumSpeedNumber, sumPulse, sumRpm;
    double sumWATT, sumLevel;
    double countSpeedNumber, countPulse, countRpm;
    double countWATT, countLevel;

    /** The machine's watt counted into avgWATT and maxWatt. Readings of 3 W or less are left out. */
    void countWatt() {
        if( ADSportData.Watt > 3 ) {
            ++countWATT;
            sumWATT += ADSportData.Watt;

            // Watts 100, 120 and 131 give 351/3 = 117, stored as avgWATT 117.
            double dg = sumWATT / countWATT;
            avgWATT = (int)dg;

            if( ADSportData.Watt > maxWatt ) {
                maxWatt = (int)ADSportData.Watt;
            }
        }
    }

    /**
     * Last map snapshot, written to the JPEG by the capture callbacks.
     */
    Bitmap bitmap = null;
    double mDistance;
    String routePathString="";
    /**
     * Set under the class lock in saveData so the save runs once.
     */
    boolean bDataSaved;

    /**
     * Previous altitude and direction flag used by updateLoad to tell rising from flat or falling
     * terrain.
     */
    int lastAltitude=0;
    boolean isFlagsb01 = false;

    /**
     * Values copied by refreshUI and sent by captureScreen.
     */
    double workout_distance = 0;double workout_cal = 0;
    boolean bFinished = false;


    /**
     * The bFinished guard turns repeated ready-to-stop broadcasts into a single capture.
     */
    private void showWorkoutSummary() {

        if( bFinished == false ) {
            bFinished = true;
        } else {
            return;
        }

        captureScreen();

    }


    /**
     * Console summary. It stops the 99:59 counter, saves the snapshot, sends key command 3 to the
     * console, and passes time, distance, calories, speed and pulse with the watt and RPM fields
     * set to 0.
     */
    public void captureScreen() {

        GoogleMap.SnapshotReadyCallback callback = new GoogleMap.SnapshotReadyCallback() {

            @Override
            public void onSnapshotReady(Bitmap snapshot) {
                if(isTime99) {

                    time99Handler.removeCallbacks(runnableTime99);

                }
                bitmap = snapshot;
                try {

                    File file = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_DCIM) + "/FitHiWayMap.jpg");
                    FileOutputStream out = new FileOutputStream(file);
                    try {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
                        out.flush();
                    } finally {
                        out.close();
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    Bluebit.writeToFile( e.toString(), null );
                }

                SimpleDateFormat dateformat2 = new SimpleDateFormat("aaHH:mm");
                endTime = dateformat2.format(new Date());

                try {
                    Class.forName("android.webkit.WebView").getMethod("onPause", (Class[]) null).invoke(webView2, (Object[]) null);
                } catch (Exception e) {
                }

                mFuctionHandler.sendKeyCommand((byte) 3);

                Intent ws = new Intent(mContext, Activity_sportresult_mapmode.class);
                Bundle mBundle = new Bundle();

                mBundle.putString("mapType", "1");
                mBundle.putString("TopDefauut", "0");
                mBundle.putString("TimeTimeRange", startTime + "~" + endTime);
                mBundle.putString("startTime", startTime2);
                mBundle.putString("TimeNumber", formattedTime);
                mBundle.putString("DistanceNumber", String.format("%.2f", workout_distance));
                mBundle.putString("CaloriesNumber", "" + (int) workout_cal);
                mBundle.putString("avgSpeedNumber", String.format("%.2f", avgSpeedNumber));
                mBundle.putString("avgPulse", "" + avgPulse + "");
                mBundle.putString("avgWATT", "0");
                mBundle.putString("maxSpeed", String.format("%.2f", maxSpeed));
                mBundle.putString("maxPulse", "" + maxPulse + "");
                mBundle.putString("maxRpm", "0");
                mBundle.putString("avgRpm", "0");
                mBundle.putString("maxWatt", "0");
                mBundle.putString("pathofBmp", Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DCIM) + "/FitHiWayMap.jpg");
                mBundle.putBoolean("mapmode", true);

                ws.putExtras(mBundle);
                System.gc();
                mContext.startActivity(ws);
                mContext.finish();
            }
        };
        mMap.snapshot(callback);
    }

    /**
     * Bike summary. It uses the time, Distance and Calories strings from the last
     * onSpinningBikeDidReceiveSportData call, with the RPM statistics and zeros for watt and
     * level.
     */
    public void captureScreenIB() {

        GoogleMap.SnapshotReadyCallback callback = new GoogleMap.SnapshotReadyCallback() {

            @Override
            public void onSnapshotReady(Bitmap snapshot) {
                bitmap = snapshot;

                SimpleDateFormat dateformat2 = new SimpleDateFormat("aaHH:mm");
                endTime = dateformat2.format(new Date());

                try {
                    File file = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_DCIM) + "/FitHiWayMap.jpg");
                    FileOutputStream out = new FileOutputStream(file);
                    try {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
                        out.flush();
                    } finally {
                        out.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    Bluebit.writeToFile( e.toString(), null );
                }

                try {
                    Class.forName("android.webkit.WebView").getMethod("onPause", (Class[]) null).invoke(webView2, (Object[]) null);
                } catch (Exception e) {
                }

                ADWorkoutSummary mWorkoutSummary = ADSpinningBikeController.getInstance().mWorkoutSummary;

                Intent intent = new Intent(ADGymCenterMapActivity.this, Activity_sportresult_mapmode.class);
                Bundle mBundle = new Bundle();

                mBundle.putString("mapType", "1");
                mBundle.putString("TopDefauut", "0");
                mBundle.putString("TimeTimeRange", startTime + "~" + endTime);
                mBundle.putString("startTime", startTime2);
                mBundle.putString("TimeNumber", time);
                mBundle.putString("DistanceNumber", Distance);
                mBundle.putString("CaloriesNumber", Calories);
                mBundle.putString("avgSpeedNumber", String.format("%.2f", avgSpeedNumber));
                mBundle.putString("avgPulse", "" + avgPulse + "");
                mBundle.putString("avgWATT", "0");
                mBundle.putString("maxSpeed", String.format("%.2f", maxSpeed));
                mBundle.putString("maxPulse", "" + maxPulse + "");
                mBundle.putString("maxRpm", "" + maxRpm + "");
                mBundle.putString("avgRpm", "" + avgRpm + "");
                mBundle.putString("maxWatt", "0");
                mBundle.putBoolean("mapmode", true);
                mBundle.putString("maxLevel", "0");
                mBundle.putString("avgLevel", "0");
                mBundle.putString("pathofBmp", Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DCIM) + "/FitHiWayMap.jpg");

                intent.putExtras(mBundle);
                startActivity(intent);
                finish();
                System.gc();
            }
        };
        mMap.snapshot(callback);
    }

    @Override
    public void onSpinningBikeDidReceiveSportData(ADSportData sportData) {
        if( sportData.getDistance() >= mMapUtility.getTotalDistance() ) {
            ADSpinningBikeController.getInstance().stop();
        } else {
            float newDistance = (float) baoliu(sportData.getDistance(), 2);
            if( mCurrentDistance != newDistance ) {
                mMapUtility.setInclineDot(sportData.getDistance());
                mCurrentDistance = newDistance;
                updateRunnerLocation(sportData.getDistance());
            }
        }

        time = String.format("%02d:%02d", sportData.getMinute(), sportData.getSecond());
        mTV_TimeNumber.setText(time);

        Calories = String.format("%d", sportData.getCalories());
        String changcal = change.changempUnit2(settings.getInt("view_cal", 0), Calories);
        mTV_CaloriesNumber.setText(changcal);

        Distance = String.format("%.2f", sportData.getDistance());
        textView298.setText(String.format("%d", sportData.getSpeedRpm()));

        String changkm = change.changempUnit(settings.getInt("view_km", 0), String.format("%.2f", sportData.getDistance()));
        mTV_DistanceNumber.setText(changkm);

        String changespeedUnit = change.changespeedUnit(settings.getInt("view_km", 0), String.format("%.2f ", sportData.getSpeed()));
        mTV_SpeedNumber.setText(changespeedUnit);

        if( settings.getBoolean("isHRCBt", false) ) {
            float fbtHrcPulse = Float.parseFloat(btHrcValue);
            int btHrcPulse = (int) fbtHrcPulse;
            Log.e("123","手環數值："+btHrcPulse+"機器數值："+ADSportData.Pulse);
            if(btHrcPulse == 0)
                btHrcPulse = ADSportData.Pulse;
            mTV_HrNumber.setText("" + btHrcPulse);
        } else if( ADSpinningBikeController.getInstance().getIsHeartRateModeEnable() ) {
            mTV_HrNumber.setText(String.format("%d", sportData.getPulse()));
        }

        float newDistance = (float) baoliu(sportData.getDistance(), 2);

        if( sportData.getSpeed() > 0 ) {
            ++countSpeedNumber;
            sumSpeedNumber += (double) sportData.getSpeed();

            double dg = sumSpeedNumber / countSpeedNumber;
            avgSpeedNumber = (int)(dg * 100) / (double)100;

            if( sportData.getSpeed() > maxSpeed ) {
                maxSpeed = (int)(sportData.getSpeed() * 100f) / (double)100;
            }
        }
        if( settings.getBoolean("isHRCBt", false) ) {
            float fbtHrcPulse = Float.parseFloat(btHrcValue);
            int btHrcPulse = (int) fbtHrcPulse;
            if(btHrcPulse == 0)
                btHrcPulse = sportData.getPulse();
            if( btHrcPulse > 0 ) {
                ++countPulse;
                sumPulse += btHrcPulse;

                double dg = sumPulse / countPulse;
                avgPulse = (int)dg;

                if( btHrcPulse > maxPulse ) {
                    maxPulse = btHrcPulse;
                }
            }
        } else {
            if( sportData.getPulse() > 0 ) {
                ++countPulse;
                sumPulse += sportData.getPulse();

                double dg = sumPulse / countPulse;
                avgPulse = (int)dg;

                if( sportData.getPulse() > maxPulse ) {
                    maxPulse = sportData.getPulse();
                }
            }
        }
        if( sportData.getSpeedRpm() > 0 ) {
            ++countRpm;
            sumRpm += sportData.getSpeedRpm();

            double dg = sumRpm / countRpm;
            avgRpm = (int)dg;

            if( sportData.getSpeedRpm() > maxRpm ) {
                maxRpm = sportData.getSpeedRpm();
            }
        }

        // When the block above already moved the runner for this distance, mCurrentDistance equals
        // newDistance and this is skipped. It runs after the stop branch, which moved nothing.
        if( mCurrentDistance != newDistance ) {
            mMapUtility.setInclineDot(sportData.getDistance());
            mCurrentDistance = newDistance;
            updateRunnerLocation( (float) ADSportData.Distance);
        }
    }

    /**
     * Stops polling and disconnects the console at once, and again when OK is pressed, before
     * closing the screen.
     */
    private void showMsgDialog()
    {
        mFuctionHandler.stopCheckSportData();
        mFuctionHandler.disconnect();

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(R.string.warning);
        alert.setMessage("bluetooth_disconnected_");

        DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                mFuctionHandler.stopCheckSportData();
                mFuctionHandler.disconnect();
                finish();
            }
        };

        alert.setNeutralButton(R.string.ok, OkClick);
        alert.show();
    }

}
