package quaveza.giant.com.joroto.baidu;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import quaveza.giant.com.joroto.ADApplication;
import quaveza.giant.com.joroto.BThrc.BleService;
import quaveza.giant.com.joroto.BThrc.sensor.BleSensor;
import quaveza.giant.com.joroto.ContentFragment;
import quaveza.giant.com.joroto.MainActivity;
import quaveza.giant.com.joroto.R;

import com.api.ADSpinningBikeController;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class ADGymCenterBaiduMapActivityIBF extends AppCompatActivity implements ADMapUtilityListener,
        OnGetRoutePlanResultListener, PopupMenu.OnMenuItemClickListener, OnGetSuggestionResultListener,
        OnGetPoiSearchResultListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener,
        SensorEventListener {

    /**
     * Static, so the value is shared by every instance of this screen. 0 means stopped and 1 means
     * playing.
     */
    public static int playpause = 0;//0 stop//1play

    SharedPreferences settings;//save km and cal
    FragmentActivity mContext = null;

    private ImageView mImageViewStreet = null;
    private BaiduMap mMap;

    LinearLayout llViedoTitle, llWebTitle;

    SensorManager sensorManager;
    private long mStartTime;
    private String deviceAddress;
    private float mTargetDistance = 0.0f;
    TextView mTV_Calories, mTV_SpeedUnit, mTV_CaloriesUnit, mTV_DistanceUnit, textView299;
    View progressrl01;

    SeekBar sb, sb2;
    VideoView video;

    LinearLayout menu, menu1, menu2, save;
    RelativeLayout menu_img;
    TextView txt1, web1, web2, web3, web4, vedio1, vedio2, vedio3;
    TextView textView301;
    ImageView img, play;
    TextView tv11, tv2;
    EditText Edit;
    WebView webView2;
    VideoView videoView2;
    String url, ur_name, ur_url;

    EditText et1;
    Button button23;
    Button buttonlocate;

    // 媒體控制工具
    AudioManager audiomanage;
    int maxVolume, currentVolume;

    // 地圖資訊
    private PoiSearch mPoiSearch = null;
    private SuggestionSearch mSuggestionSearch = null;
    private LocationManager mLocationManager = null;
    /**
     * Route markers. The start handlers cast index 0 and 1 to Marker, so the first two entries
     * must be markers.
     */
    private List<Overlay> kMarkers = new ArrayList<Overlay>();        // 路線圖
    /**
     * Coordinates kept parallel to mPlaces and looked up by the list row index.
     */
    private List<LatLng> lm = new ArrayList<>();
    private ImageView mButtonStart = null;
    private ImageView mButtonStart1 = null;
    private ImageView mButtonPause = null;
    private ImageView mButtonStop = null;
    private ImageView mButtonBack = null;
    private Timer mRefreshUI = null;                                    // 控制距離資訊更新
    private TextView mTextViewBarDistance = null;
    private List<Map<String, String>> mPlaces = new ArrayList<Map<String, String>>();
    private SimpleAdapter mSimpleAdapter = null;
    private ListView mPlaceListView = null;
    private ArrayAdapter<String> sugAdapter = null;
    private View mInfoBar;
    /**
     * Stays true until the first successful start. It decides between a full session setup and a
     * resume.
     */
    private boolean mIsFirstStart = true;                                // 第一次開始按鈕，其按鈕狀態會不同  隱藏結束後顯示結束按紐
    private boolean mStart = false;
    private boolean mPause = false;
    private View mSportDataItem;
    private RelativeLayout favorite;
    private ListView list;

    private Date nextTime = new Date();


    Handler handler = new Handler();

    /**
     * Tracks which panel is showing. vedio3 sets 0 for web and web4 sets 1 for video.
     */
    int cgWeb = 1; // 0:web,1:video
    int whichMedia = 0;  // 0:video,1:audio
    boolean mediastate = true;
    boolean selectstate = true;

    // 開始播放影片並更新進度條
    Runnable setsb = new Runnable() {
        @Override
        public void run() {
            video.start();
            handler.post(updatesb);
        }
    };

    Map<String, String> ordername = new HashMap<>();
    int drivesize = 26;

    //for hrc
    private BleService bleService;
    private BleSensor<?> heartRateSensor;
    private boolean isConnected = false;


    // 百度地图相关
    public LocationClient locationClient = null;

    String startTime, startTime2;


    ListView listView;
    SeekBar SeekBar01, SeekBar02, SeekBar03, SeekBar04, SeekBar05;
    TextView TextView01, TextView02, TextView03, TextView04, TextView05;

    ProgressDialog progressBar;

    TextView bars_garmin;

    /**
     * 設置全屏模式
     */
    private void hideSystemUI() {
        // The LAYOUT_* flags lay content out as if the bars were already hidden, so showing them
        // does not resize the map. IMMERSIVE keeps the bars hidden until the user swipes.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    Handler mHandler;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ordername = new HashMap<>();
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        //全螢幕
        Point pt = new Point();
        getWindowManager().getDefaultDisplay().getRealSize(pt);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // This computes the physical diagonal in inches from the real pixel size and the dpi on
        // each axis. Example: 960x1280 px at 200 dpi gives 4.8 and 6.4 inches, and sqrt(23.04 +
        // 40.96) = 8.0.
        double x = Math.pow(pt.x / dm.xdpi, 2);
        double y = Math.pow(pt.y / dm.ydpi, 2);
        double screenInches = Math.sqrt(x + y);

        mHandler = new Handler();
        // Only screens strictly between 6.5 and 8.5 inches go immersive and schedule maprunnable
        // after 10 s. The callback is removed first so a second onCreate cannot leave two posts
        // queued.
        if ((screenInches > 6.5) && (screenInches < 8.5)) {
            hideSystemUI();
            mHandler.removeCallbacks(maprunnable);
            mHandler.postDelayed(maprunnable, 10000);
        }
        settings = getSharedPreferences("Fit_HI_WAY", this.MODE_PRIVATE);

        //baidu
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_mapmode_routessettingffb);
        ContentFragment.DISCONNECTED_CUT = true;
        // Keeps the screen on for as long as this activity's window is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Tablets are locked to landscape and use drivesize 17. Other devices are locked to
        // portrait with drivesize 26.
        if (ADApplication.isTablet(ADGymCenterBaiduMapActivityIBF.this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);

            drivesize = 17;
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            drivesize = 26;
        }

        //android5.0狀態列顏色
        if (Build.VERSION.SDK_INT >= 21) {
            // setStatusBarColor only takes effect with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set. The
            // flag is cleared and added again before the color is applied.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.parseColor("#000000"));
        }

        mTV_CaloriesUnit = (TextView) findViewById(R.id.textView157);
        mTV_Calories = (TextView) findViewById(R.id.tv1);

        mTV_DistanceUnit = (TextView) findViewById(R.id.textView134);
        mTV_SpeedUnit = (TextView) findViewById(R.id.textView179);
        textView299 = (TextView) findViewById(R.id.textView299);

        // view_km 0 means metric units. Any other value switches distance, speed and the related
        // label to imperial.
        if (settings.getInt("view_km", 0) == 0) {
            mTV_DistanceUnit.setText(R.string.mapmode_execution_1r_txt8);
            mTV_SpeedUnit.setText(R.string.mapmode_execution_1c_txt12);
            textView299.setText(R.string.gametopm001);
        } else {
            mTV_DistanceUnit.setText(R.string.distance_imperial_unit);
            mTV_SpeedUnit.setText(R.string.speed_imperial_unit);
            textView299.setText(R.string.gametopm002);
        }


        // view_cal 0 selects the first calorie unit and label pair. Any other value selects the
        // alternative pair.
        if (settings.getInt("view_cal", 0) == 0) {
            mTV_CaloriesUnit.setText(getResources().getString(R.string.mapmode_execution_1c_txt11));
            mTV_Calories.setText(getResources().getString(R.string.mapmode_execution_3_txt3));

        } else {
            mTV_CaloriesUnit.setText(getResources().getString(R.string.systemset_txt18));
            mTV_Calories.setText(getResources().getString(R.string.systemset_txt17));
        }

        audiomanage = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        sb2 = (SeekBar) findViewById(R.id.seekBar6);
        maxVolume = audiomanage.getStreamMaxVolume(AudioManager.STREAM_MUSIC);//獲取系統最大音量
        sb2.setMax(maxVolume);
        currentVolume = audiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);//獲取當前值
        sb2.setProgress(currentVolume);
        sb2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The bar is reset from the volume the system actually applied. The echo through
                // onProgressChanged stops once the bar matches the stream value.
                audiomanage.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                currentVolume = audiomanage
                        .getStreamVolume(AudioManager.STREAM_MUSIC);//獲取當前值
                sb2.setProgress(currentVolume);
            }
        });

        // initialize  Views
        video = (VideoView) findViewById(R.id.videoView2);
        sb = (SeekBar) findViewById(R.id.seekBar7);
        sb.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Playback resumes from the dragged position unless the bar was released exactly
                // at the end. In that case the play state is left unchanged.
                video.seekTo(sb.getProgress());
                if (sb.getProgress() != video.getDuration()) {
                    playpause = 1;
                    handler.post(setsb);
                    play.setImageResource(R.drawable.ic_pause_dark);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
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

        progressBar = new ProgressDialog(this);
        progressBar.setCancelable(true);
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar.setMessage(getResources().getString(R.string.toast_txt7));


        final SharedPreferences settingsadfgcyc = getSharedPreferences("adfgcyc", this.MODE_PRIVATE);
        // The "settingsadfgcyc" entry is reset to "0" each time this screen is created.
        settingsadfgcyc.edit().putString("settingsadfgcyc", "0").commit();

        WebSettings websettings = webView2.getSettings();
        websettings.setJavaScriptEnabled(true);
        websettings.setSupportZoom(false); //支持缩放
        websettings.setBuiltInZoomControls(false); //显示放大缩小 controler  false為無controler//true為有controler
        websettings.setJavaScriptCanOpenWindowsAutomatically(true);//自动打開窗口


        webView2.setVerticalScrollBarEnabled(false); //vertical scroll bar
        webView2.setHorizontalScrollBarEnabled(false); //horizontal scroll bar
        webView2.requestFocusFromTouch();

        webView2.setWebViewClient(new WebViewClient() {

            // Every link loads inside this same WebView and shows the spinner. onPageFinished
            // dismisses it.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                progressBar.show();
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Any exception from dismissing the spinner is swallowed.
                try {
                    progressBar.dismiss();
                } catch (Exception e) {
                }
            }

            @Override
            public void onFormResubmission(WebView view, final Message dontResend,
                                           final Message resend) {
                // A form re-post from history or reload is always resent without asking the user.
                resend.sendToTarget();
            }
        });

        webView2.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // Page alert() calls are shown as a non-cancelable native dialog. result.confirm()
                // must run, or the page's script stays blocked waiting on the alert.
                new AlertDialog.Builder(ADGymCenterBaiduMapActivityIBF.this)
                        .setTitle(getString(R.string.title_txt16))
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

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

        llViedoTitle = (LinearLayout) findViewById(R.id.llVideoTitle);
        llWebTitle = (LinearLayout) findViewById(R.id.llWebTitle);


        txt1.setOnTouchListener(downtsp);
        txt1.setOnClickListener(new OnClickListener() {


            @Override
            public void onClick(View v) {


                // mediastate toggles the overlay menu open or closed. When it opens, selectstate
                // picks the video controls (true) or the web controls (false).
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

        buttonlocate = (Button) findViewById(R.id.buttonlocate);
        buttonlocate.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each press creates a new LocationClient and registers myListener.
                // setLocationOption runs before start() so the options are in place when locating
                // begins.
                mMap.setMyLocationEnabled(true);
                locationClient = new LocationClient(getApplicationContext()); // 申明LocationClient类
                locationClient.registerLocationListener(myListener); // 注册监听函数
                setLocationOption();
                locationClient.start();
            }

        });

        vedio3.setOnTouchListener(downtsp);
        vedio3.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // This resumes the WebView that web4 pauses when switching back to video. Video
                // playback is stopped here, so only one medium runs at a time.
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

        web4.setOnTouchListener(downtsp);
        web4.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The WebView is paused before video resumes and restarted by vedio3. cgWeb and
                // playpause are updated to match.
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

        web1.setOnTouchListener(downtsp);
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
        tv2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ur_name = Edit.getText().toString();
                ur_url = webView2.getUrl();

                // An empty name only shows a toast. Otherwise the current page URL is saved under
                // that name by MyAsyncTask1 and the dialog closes.
                if (ur_name.equals("")) {

                    Toast.makeText(
                            ADGymCenterBaiduMapActivityIBF.this,
                            getResources().getString(R.string.toast_txt12),
                            Toast.LENGTH_LONG).show();
                } else {
                    MyAsyncTask1 ayt = new MyAsyncTask1();
                    ayt.execute();

                    save.setVisibility(View.GONE);
                }

            }
        });

        // favorite (listview)
        listView = (ListView) findViewById(R.id.list);
        favorite = (RelativeLayout) findViewById(R.id.favorite);

        web3.setOnTouchListener(downtsp);
        web3.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                MyAsyncTask2 ayt2 = new MyAsyncTask2();
                ayt2.execute();

                mediastate = true;
                menu_img.setVisibility(View.GONE);
                menu.setVisibility(View.GONE);
                menu1.setVisibility(View.GONE);
            }
        });

        et1 = (EditText) findViewById(R.id.et1);
        button23 = (Button) findViewById(R.id.button23);
        button23.setOnTouchListener(downtsp);
        button23.setOnClickListener(new OnClickListener() {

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

        textView301 = (TextView) findViewById(R.id.textView301);
        textView301.setOnTouchListener(downtsp);
        textView301.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                mediastate = true;
                menu_img.setVisibility(View.GONE);
                menu.setVisibility(View.GONE);
                menu1.setVisibility(View.GONE);
                String[] lunch = {getString(R.string.mediaPlayVideo), getString(R.string.mediaPlayMusic)};
                AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(ADGymCenterBaiduMapActivityIBF.this);
                // 設定Dialog標題
                MyAlertDialog.setTitle(getString(R.string.mediaPlayCategory));
                // 設定監聽
                DialogInterface.OnClickListener ListClick = new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        Intent intent = new Intent();
                        // Item 0 picks video and item 1 picks audio. whichMedia records the choice
                        // so the picker result (request code 0) can be routed.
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
                // 建立按鈕
                MyAlertDialog.setNeutralButton(getString(R.string.mediaPlayCancel), OkClick);
                // 顯示畫面
                MyAlertDialog.show();

            }
        });


        play = (ImageView) findViewById(R.id.imageView2);
        play.setOnTouchListener(downtsp);
        play.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // playpause drives this toggle: 0 starts playback through setsb, and anything else
                // pauses it and stops the progress updates.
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

        //百度地圖

        // 百度位置查詢初始化
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(this);

        // 百度建議查詢
        mSuggestionSearch = SuggestionSearch.newInstance();
        mSuggestionSearch.setOnGetSuggestionResultListener(this);
        sugAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN); // 隱藏輸入鍵盤
        // 初始化
        mContext = this;

        // 設置支援的通資訊系統
        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // 取得地圖物件
        setUpMapIfNeeded();

        img = (ImageView) findViewById(R.id.img);
        mImageViewStreet = (ImageView) findViewById(R.id.imageViewStreet);
        mInfoBar = findViewById(R.id.information_up);
        // 設置圖層
        setUpLayer();
        // 設置坡度
        setUpIncline();
        // 排序資料
        setUpSortData();
        // 設置媒體
        setUpMedia();

        mButtonBack = (ImageView) findViewById(R.id.bar_imgq2);
        mButtonBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mButtonStart1 = (ImageView) findViewById(R.id.bar_img1);
        mButtonStart1.setOnTouchListener(downtsp);
        mButtonStart1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The first press builds the session: controller, start time, timer and the
                    // locked route markers. Later presses only resume the controller. The route
                    // markers are read at index 0 and 1, so kMarkers must already hold two Marker
                    // overlays. If it does not, the catch below still marks the ride as started
                    // with every button disabled.
                    if (mIsFirstStart) {
                        buttonlocate.setVisibility(View.GONE);
                        mInfoBar.setVisibility(View.VISIBLE);
                        img.setBackgroundColor(Color.parseColor("#000000"));
                        // 設置api控制器
                        setUpAPI();

                        Date now = new Date();
                        mStartTime = now.getTime();

                        ADSpinningBikeController.getInstance().setHeartRateSensorType(0);
                        // The gear ratio comes from preferences and defaults to 1 when unset.
                        ADSpinningBikeController.getInstance().start(0, 0f, 0, 0, settings.getFloat("gearRatioNum", 1f));

                        mRefreshUI = new Timer();
                        // The first tick runs at once, then every 1000 ms. RefreshUI forwards each
                        // tick to the UI thread.
                        mRefreshUI.schedule(new RefreshUI(), 0, 1000);

                        // Local time with the am/pm marker placed before the hour, for display.
                        // startTime2 below is the same moment in GMT with seconds.
                        SimpleDateFormat dateformat2 = new SimpleDateFormat("yyyy-MM-dd aaHH:mm");
                        startTime = dateformat2.format(new Date());

                        SimpleDateFormat dateformat3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        dateformat3.setTimeZone(TimeZone.getTimeZone("GMT"));
                        startTime2 = dateformat3.format(new Date());

                        mIsFirstStart = false;
                        ((Marker) kMarkers.get(0)).setDraggable(false);
                        ((Marker) kMarkers.get(1)).setDraggable(false);
                        mButtonStop.setVisibility(View.VISIBLE);
                        updateDistanceTextView(); // 更新距離資訊
                        mTextViewBarDistance.setVisibility(View.VISIBLE);
                        // Once a ride starts, start, pause and stop are all disabled here. The
                        // pause handler re-enables only start.
                        mButtonStart.setEnabled(false);
                        mButtonPause.setEnabled(false);
                        mButtonStop.setEnabled(false);
                        mStart = true;

                        findViewById(R.id.selectmode).setVisibility(View.GONE);
                        findViewById(R.id.selectMapListRl).setVisibility(View.GONE);
                        findViewById(R.id.bars_garmin).setVisibility(View.GONE);


                        findViewById(R.id.rlv001).setVisibility(View.VISIBLE);//距離
                        findViewById(R.id.rlv002).setVisibility(View.VISIBLE);

                        updateRunnerLocation(0.0f);
                    } else {
                        mStart = true;
                        ADSpinningBikeController.getInstance().resumeStart();
                        mButtonStart.setEnabled(false);
                        mButtonPause.setEnabled(false);
                        mButtonStop.setEnabled(false);
                    }

                    mButtonStart1.setImageResource(R.drawable.startde);
                    mButtonPause.setImageResource(R.drawable.ss11);

                } catch (Exception e) {
                    mStart = true;
                    mButtonStart.setEnabled(false);
                    mButtonPause.setEnabled(false);
                    mButtonStop.setEnabled(false);
                }
                // The icons are set again after the try so they change even when the start path
                // threw. Clearing the long-click listener stops the route from being edited once
                // riding begins.
                mButtonStart1.setImageResource(R.drawable.startde);
                mButtonPause.setImageResource(R.drawable.ss11);
                mMap.setOnMapLongClickListener(null);

            }

        });


        View totaldistanceRl = findViewById(R.id.totaldistanceRl);
        View ibmode = (View) findViewById(R.id.ibmode);
        totaldistanceRl.setVisibility(View.VISIBLE);
        findViewById(R.id.relirh02).setVisibility(View.GONE);

        mButtonStart = (ImageView) findViewById(R.id.bar_imgq1);
        mButtonStart.setOnTouchListener(downtsp);
        mButtonStart.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                View totaldistanceRl = findViewById(R.id.totaldistanceRl);
                TextView tv1 = (TextView) findViewById(R.id.textView276);
                TextView tv2 = (TextView) findViewById(R.id.textView273);
                View ibmode = (View) findViewById(R.id.ibmode);
                totaldistanceRl.setVisibility(View.VISIBLE);

                if (settings.getInt("view_km", 0) == 0) {
                    tv1.setText(R.string.mapmode_execution_1r_txt8);
                    // Distance is shown with one decimal. Imperial multiplies km by 0.62, so 10.0
                    // km shows as "6.2".
                    tv2.setText(String.format("%.1f", mTargetDistance));
                } else {
                    tv1.setText(R.string.distance_imperial_unit);
                    tv2.setText(String.format("%.1f", mTargetDistance * 0.62));
                }

                try {
                    MainActivity.isMotion = true;
                    // Same first-start/resume split as the other start button. This one also hides
                    // the start and back buttons, and it sets MainActivity.isMotion before
                    // anything can throw.
                    if (mIsFirstStart) {
                        buttonlocate.setVisibility(View.GONE);
                        mInfoBar.setVisibility(View.VISIBLE);
                        img.setBackgroundColor(Color.parseColor("#000000"));
                        // 設置api控制器
                        setUpAPI();

                        Date now = new Date();
                        mStartTime = now.getTime();

                        ADSpinningBikeController.getInstance().setHeartRateSensorType(0);
                        ADSpinningBikeController.getInstance().start(0, 0f, 0, 0, settings.getFloat("gearRatioNum", 1f));

                        mRefreshUI = new Timer();
                        mRefreshUI.schedule(new RefreshUI(), 0, 1000);

                        SimpleDateFormat dateformat2 = new SimpleDateFormat("yyyy-MM-dd aaHH:mm");
                        startTime = dateformat2.format(new Date());

                        SimpleDateFormat dateformat3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        dateformat3.setTimeZone(TimeZone.getTimeZone("GMT"));
                        startTime2 = dateformat3.format(new Date());

                        mIsFirstStart = false;
                        ((Marker) kMarkers.get(0)).setDraggable(false);
                        ((Marker) kMarkers.get(1)).setDraggable(false);
                        mButtonStop.setVisibility(View.VISIBLE);
                        updateDistanceTextView(); // 更新距離資訊
                        mTextViewBarDistance.setVisibility(View.VISIBLE);
                        mButtonStart.setEnabled(false);
                        mButtonPause.setEnabled(false);
                        mButtonStop.setEnabled(false);
                        mStart = true;

                        findViewById(R.id.selectmode).setVisibility(View.GONE);
                        findViewById(R.id.selectMapListRl).setVisibility(View.GONE);
                        findViewById(R.id.bars_garmin).setVisibility(View.GONE);

                        findViewById(R.id.rlv001).setVisibility(View.VISIBLE);//距離
                        findViewById(R.id.rlv002).setVisibility(View.VISIBLE);

                        findViewById(R.id.bar_imgq1).setVisibility(View.GONE);
                        findViewById(R.id.bar_imgq2).setVisibility(View.GONE);

                        updateRunnerLocation(0.0f);
                    } else {
                        mStart = true;
                        ADSpinningBikeController.getInstance().resumeStart();
                        mButtonStart.setEnabled(false);
                        mButtonPause.setEnabled(false);
                        mButtonStop.setEnabled(false);
                    }

                    mButtonStart1.setImageResource(R.drawable.startde);
                    mButtonPause.setImageResource(R.drawable.ss11);

                } catch (Exception e) {
                    mStart = true;
                    mButtonStart.setEnabled(false);
                    mButtonPause.setEnabled(false);
                    mButtonStop.setEnabled(false);
                }
                mButtonStart1.setImageResource(R.drawable.startde);
                mButtonPause.setImageResource(R.drawable.ss11);
                mMap.setOnMapLongClickListener(null);
                favorite.setVisibility(View.GONE);
            }
        });


        mButtonPause = (ImageView) findViewById(R.id.bar_img2);
        mButtonPause.setOnTouchListener(downtsp);
        mButtonPause.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(final View v) {
                // Pausing re-enables only the start button. Stop stays disabled while paused.
                mPause = true;
                ADSpinningBikeController.getInstance().pause();
                mButtonStart.setEnabled(true);
                mButtonPause.setEnabled(false);
                mButtonStop.setEnabled(false);

                mButtonStart1.setImageResource(R.drawable.ss10);
                mButtonPause.setImageResource(R.drawable.pausede);

            }

        });
        mButtonStop = (ImageView) findViewById(R.id.bar_img3);
        mButtonStop.setOnTouchListener(downtsp);
        mButtonStop.setOnClickListener(new OnClickListener() {


            @Override
            public void onClick(View v) {
                // The controller is stopped before saveData so the saved figures do not change
                // after being read.
                ADSpinningBikeController.getInstance().stop();

                saveData();
            }
        });

        mTextViewBarDistance = (TextView) findViewById(R.id.textView202);

        // 路徑設定
        mPlaceListView = (ListView) findViewById(R.id.listviewPlace);
        mSimpleAdapter = new SimpleAdapter(this,
                mPlaces, android.R.layout.simple_list_item_2,
                new String[]{"placeName", "placeDescription"},
                new int[]{android.R.id.text1, android.R.id.text2});
        mPlaceListView.setAdapter(mSimpleAdapter);

        mPlaceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {

                Map<String, String> place = mPlaces.get(position);
                mPlaceListView.setVisibility(View.INVISIBLE);

                String s = place.get("reference");

                // The map moves using the row id as an index into lm. With SimpleAdapter the id
                // equals the position, so lm must stay in the same order and length as mPlaces.
                moveToLocation(lm.get((int) id), 18);


            }
        });


        final IntentFilter intent = new IntentFilter();
        intent.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
        intent.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        intent.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);

        // setYear takes the year minus 1900 and setMonth is zero-based, which is why both offsets
        // are applied.
        nextTime.setYear(2015 - 1900);
        nextTime.setMonth(5 - 1);
        nextTime.setDate(15);

        // The receiver gets Bluetooth ACL connect, disconnect-request and disconnect events while
        // this activity is registered.
        registerReceiver(mReceiver, intent);

        mSportDataItem.setVisibility(View.INVISIBLE);

        // This fetches the same view found earlier and attaches its tap-to-hide listener.
        favorite = (RelativeLayout) findViewById(R.id.favorite);
        favorite.setOnTouchListener(downtsp);
        favorite.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                favorite.setVisibility(View.GONE);
            }
        });

        TextView tv01 = (TextView) findViewById(R.id.bars_txt1);
        final TextView tv02 = (TextView) findViewById(R.id.bars_txt2);
        bars_garmin = (TextView) findViewById(R.id.bars_garmin);

        if (settings.getBoolean("Garmin_Mode", false)) {
            bars_garmin.setVisibility(View.VISIBLE);
        } else {
            bars_garmin.setVisibility(View.GONE);
        }

        tv01.setOnTouchListener(downtsp);
        tv01.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                progressBar.show();
                MyAsyncTask ayt = new MyAsyncTask();
                ayt.execute();
                tv01.setBackgroundResource(R.drawable.aaa14);
                tv02.setBackgroundResource(R.drawable.aaa13_1);
            }
        });

        tv02.setOnTouchListener(downtsp);
        tv02.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                progressBar.show();
                MyAsyncTask01 ayt = new MyAsyncTask01();
                ayt.execute();
                tv01.setBackgroundResource(R.drawable.aaa14);
                tv02.setBackgroundResource(R.drawable.aaa13_1);
            }
        });

        bars_garmin.setOnTouchListener(downtsp);
        bars_garmin.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                progressBar.show();
                MyAsyncTaskGarmin ayt = new MyAsyncTaskGarmin();
                ayt.execute();
            }
        });

        progressrl01 = findViewById(R.id.progressrl01);
        // The empty listener makes the overlay clickable, so taps on it are consumed instead of
        // reaching the views underneath.
        progressrl01.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });


        SeekBar05 = (SeekBar) findViewById(R.id.SeekBar05);
        SeekBar03 = (SeekBar) findViewById(R.id.SeekBar03);
        SeekBar02 = (SeekBar) findViewById(R.id.SeekBar02);
        SeekBar01 = (SeekBar) findViewById(R.id.SeekBar01);
        SeekBar04 = (SeekBar) findViewById(R.id.SeekBar04);

        TextView05 = (TextView) findViewById(R.id.TextView05);
        TextView04 = (TextView) findViewById(R.id.TextView04);
        TextView02 = (TextView) findViewById(R.id.TextView02);
        TextView01 = (TextView) findViewById(R.id.TextView01);
        TextView03 = (TextView) findViewById(R.id.TextView03);

        // All five bars share the range 0..105 and the same listener ghj.
        SeekBar05.setMax(105);
        SeekBar03.setMax(105);
        SeekBar02.setMax(105);
        SeekBar01.setMax(105);
        SeekBar04.setMax(105);

        SeekBar05.setOnSeekBarChangeListener(ghj);
        SeekBar03.setOnSeekBarChangeListener(ghj);
        SeekBar02.setOnSeekBarChangeListener(ghj);
        SeekBar01.setOnSeekBarChangeListener(ghj);
        SeekBar04.setOnSeekBarChangeListener(ghj);

        //hrc bluetooth
        if (settings.getBoolean("isHRCBt", false)) {
            Intent gattServiceIntent = new Intent(this, BleService.class);
            bindService(gattServiceIntent, serviceConnection, BIND_AUTO_CREATE);

        }

    }

    // 每秒在UI執行緒更新畫面
    public class RefreshUI extends TimerTask {
        /**
         * TimerTask runs on the timer's own thread, so UpdateUI is handed to the UI thread before
         * it touches views.
         */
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

    Handler reHandler;
    // 心率裝置未連線時，每3秒重新連線
    final Runnable reRunnable = new Runnable() {
        @Override
        public void run() {
            if (isConnected) {
                reHandler.removeCallbacks(reRunnable);
            } else {
                reHandler.removeCallbacks(reRunnable);
                heartRateSensor = null;
                bleService.connect(deviceAddress);
                reHandler.postDelayed(reRunnable, 3000);
            }
        }
    };
}
