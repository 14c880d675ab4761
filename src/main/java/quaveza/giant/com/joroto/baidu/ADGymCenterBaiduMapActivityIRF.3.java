package quaveza.giant.com.joroto.baidu;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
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
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import quaveza.giant.com.joroto.ADApplication;
import quaveza.giant.com.joroto.BThrc.BleService;
import quaveza.giant.com.joroto.ContentFragment;
import quaveza.giant.com.joroto.R;
import com.cynovia.cyapi.ADIRunningBluetoothService;
import com.cynovia.cyapi.ADSportData;
import com.cynovia.cyapi.ADiRunningFunction;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import java.util.HashMap;
import java.util.Map;

/**
 * Map-mode workout screen on a Baidu map, with media and web panels,
 * volume and video progress controls, and route list buttons.
 */
public class ADGymCenterBaiduMapActivityIRF extends AppCompatActivity implements ADMapUtilityListener, OnGetRoutePlanResultListener, PopupMenu.OnMenuItemClickListener, OnGetSuggestionResultListener, OnGetPoiSearchResultListener, BaiduMap.OnMarkerClickListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, SensorEventListener{
    public static int playpause = 0;
    EditText Edit;
    SeekBar SeekBar01;
    SeekBar SeekBar02;
    SeekBar SeekBar03;
    SeekBar SeekBar04;
    SeekBar SeekBar05;
    TextView TextView01;
    TextView TextView02;
    TextView TextView03;
    TextView TextView04;
    TextView TextView05;
    AudioManager audiomanage;
    TextView bars_garmin;
    Button button23;
    Button buttonlocate;
    int currentVolume;
    EditText et1;
    private RelativeLayout favorite;
    private ListView list;
    ListView listView;
    LinearLayout llViedoTitle;
    LinearLayout llWebTitle;
    Handler mHandler;
    private BaiduMap mMap;
    TextView mTV_Calories;
    TextView mTV_CaloriesUnit;
    TextView mTV_DistanceUnit;
    TextView mTV_SpeedUnit;
    int maxVolume;
    LinearLayout menu;
    LinearLayout menu1;
    LinearLayout menu2;
    RelativeLayout menu_img;
    ImageView play;
    ProgressDialog progressBar;
    View progressrl01;
    LinearLayout save;
    SeekBar sb;
    SeekBar sb2;
    SensorManager sensorManager;
    SharedPreferences settings;
    TextView textView299;
    TextView textView301;
    TextView tv11;
    TextView tv2;
    TextView txt1;
    String ur_name;
    String ur_url;
    String url;
    TextView vedio1;
    TextView vedio2;
    TextView vedio3;
    VideoView video;
    VideoView videoView2;
    TextView web1;
    TextView web2;
    TextView web3;
    TextView web4;
    WebView webView2;
    private PoiSearch mPoiSearch = null;
    private SuggestionSearch mSuggestionSearch = null;
    FragmentActivity mContext = null;
    private TextView mTextViewBarDistance = null;
    private ArrayAdapter<String> sugAdapter = null;
    /**
     * A Handler built with no looper argument binds to the looper of the thread that creates it,
     * here the main thread, so UpdateUI runs on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            UpdateUI();
        }
    };
    ADiRunningFunction mFuctionHandler = null;
    BluetoothAdapter mBluetoothAdapter = null;
    ADIRunningBluetoothService mBluetoothService = null;
    private LocationManager mLocationManager = null;
    Handler handler1 = new Handler();
    int cgWeb = 1;
    int whichMedia = 0;
    boolean mediastate = true;
    boolean selectstate = true;
    public LocationClient locationClient = null;
    // Starts the video and begins updating the progress bar
    Runnable setsb = new Runnable() {
        @Override
        public void run() {
            video.start();
            handler1.post(updatesb);
        }
    };
    Map<String, String> ordername = new HashMap<>();
    int drivesize = 26;


    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        ordername=new HashMap<>();
        sensorManager=(SensorManager) getSystemService(Context.SENSOR_SERVICE);
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getRealSize(size);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Diagonal in inches from the real pixel size (system bars included) divided by dpi per
        // axis. For example, 1080x1920 at 320 dpi gives 3.375 and 6.0 inches, and sqrt(11.39 + 36)
        // is about 6.88.
        double x = Math.pow(size.x / dm.xdpi, 2);
        double y = Math.pow(size.y / dm.ydpi, 2);
        double screenInches = Math.sqrt(x + y);
        mHandler=new Handler();

        // Only diagonals strictly between 6.5 and 8.5 inches hide the system UI and schedule
        // maprunnable 10 s later. Removing pending callbacks first keeps at most one post queued.
        if(screenInches>6.5 && screenInches<8.5) {
            hideSystemUI();
            mHandler.removeCallbacks(maprunnable);
            mHandler.postDelayed(maprunnable, 10000);
        }

        settings = getSharedPreferences("Fit_HI_WAY", 0);
        // The Baidu SDK has to be initialized before setContentView inflates a layout that holds
        // map views, or inflation of those views fails.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_mapmode_routessettingffb);

        ContentFragment.DISCONNECTED_CUT=true;

        mContext = this;

        mTextViewBarDistance = (TextView) findViewById(R.id.textView202);
        mTextViewBarDistance.setVisibility(View.VISIBLE);

        // Keeps the screen on for as long as this activity's window is showing.
        mContext.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // The Bluetooth service instance is shared through a static field on ContentFragment and
        // is not created here.
        mBluetoothService = ContentFragment.mBluetoothService;

        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(this);


        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Clears the shared static sport totals so this session starts from zero distance,
        // calories and target time.
        ADSportData.Distance=0;
        ADSportData.Calories=0;
        ADSportData.TargetTime=0;
        //开启搜索requst
        mSuggestionSearch = SuggestionSearch.newInstance();
        mSuggestionSearch.setOnGetSuggestionResultListener(this);
        sugAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line);


        // The shared service can be null, and then mFuctionHandler stays null.
        if(mBluetoothService!=null) {
            mFuctionHandler=mBluetoothService.getFunctionHandler();
        }
        //------------------------------------------
        //set broadcast
        IntentFilter intent = new IntentFilter();
        // The receiver gets ACL disconnect events plus the listed app-specific status and safe-key
        // actions.
        intent.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
        intent.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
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
        //-------------------------------------------------------------------------
        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);



        SharedPreferences adfgcyc_settings = getSharedPreferences("adfgcyc", 0);
        SharedPreferences.Editor mEditor_adfgcyc_settings = adfgcyc_settings.edit();
        // Written with commit, so the value is stored synchronously before the map setup
        // continues.
        mEditor_adfgcyc_settings.putString("settingsadfgcyc", "0").commit();
        setupMapIfNeeded();

        prepareUI();

        // Tablets are locked to landscape with drivesize 17, and everything else to portrait with
        // the field's default of 26.
        if(ADApplication.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
            drivesize= 17;
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            drivesize= 26;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // The status bar colour can only be set on Lollipop and later, so older devices keep
            // their default.
            getWindow().setStatusBarColor(Color.parseColor("#000000"));
        }

        mTV_CaloriesUnit=(TextView)findViewById(R.id.textView157);
        mTV_Calories=(TextView)findViewById(R.id.tv1);
        mTV_DistanceUnit=(TextView)findViewById(R.id.textView134);
        mTV_SpeedUnit=(TextView)findViewById(R.id.textView179);
        textView299=(TextView) findViewById(R.id.textView299);
        // A view_km of 0 (also the default when unset) selects the first set of distance and speed
        // labels. Any other value selects the imperial ones.
        if(settings.getInt("view_km",0)==0) {
            mTV_DistanceUnit.setText(R.string.mapmode_execution_1r_txt8);
            mTV_SpeedUnit.setText(R.string.mapmode_execution_1c_txt12);
            textView299.setText(R.string.gametopm001);
        } else {
            mTV_DistanceUnit.setText(R.string.distance_imperial_unit);
            mTV_SpeedUnit.setText(R.string.speed_imperial_unit);
            textView299.setText(R.string.gametopm002);
        }


        // A view_cal of 0 (also the default when unset) selects the first pair of calorie labels.
        // Any other value selects the alternate pair.
        if(settings.getInt("view_cal",0)==0) {
            mTV_CaloriesUnit.setText(getResources().getString(R.string.mapmode_execution_1c_txt11));
            mTV_Calories.setText(getResources().getString(R.string.mapmode_execution_3_txt3));
        } else {
            mTV_CaloriesUnit.setText(getResources().getString(R.string.systemset_txt18));
            mTV_Calories.setText(getResources().getString(R.string.systemset_txt17));
        }

        audiomanage = (AudioManager) getSystemService(AUDIO_SERVICE);
        sb2 = (SeekBar) findViewById(R.id.seekBar6);
        // The volume bar's range is the music stream's own scale, so its progress maps one to one
        // onto stream volume steps.
        maxVolume = audiomanage.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        sb2.setMax(maxVolume);
        currentVolume = audiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);
        sb2.setProgress(currentVolume);


        sb2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {


                audiomanage.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);// 0是关闭系统的声音提示
                // The stream level is read back after setting it, so the bar shows the volume the
                // stream actually applied.
                currentVolume = audiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);// 把当前的进度存储起来,便于立马可以正确显示进度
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


        sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The seek position uses the same units as VideoView.seekTo (milliseconds).
                // Playback resumes unless the thumb was released exactly at the duration.
                video.seekTo(sb.getProgress());
                if (sb.getProgress() != video.getDuration()) {
                    playpause = 1;
                    handler1.post(setsb);
                    play.setImageResource(R.drawable.ic_pause_dark);
                }
            }
        });


        play = (ImageView) findViewById(R.id.imageView2);
        play.setOnTouchListener(downtsp);

        play.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // playpause is static and shared by every instance: 0 means paused and 1 means
                // playing. The icon is switched to match each time it changes.
                if (playpause == 0) {
                    playpause = 1;
                    handler1.post(setsb);
                    play.setImageResource(R.drawable.ic_pause_dark);
                } else {
                    playpause = 0;
                    video.pause();
                    handler1.removeCallbacks(updatesb);
                    play.setImageResource(R.drawable.ic_play_dark);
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

        progressBar = new ProgressDialog(this);
        progressBar.setCancelable(true);
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar.setMessage(getResources().getString(R.string.toast_txt7));
// 去掉滚动条
        WebSettings websettings = webView2.getSettings();
        websettings.setJavaScriptEnabled(true);
        websettings.setSupportZoom(false);
        websettings.setBuiltInZoomControls(false);
        websettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webView2.setVerticalScrollBarEnabled(false);
        webView2.setHorizontalScrollBarEnabled(false);
        webView2.requestFocusFromTouch();






        // 定位
        buttonlocate = (Button) findViewById(R.id.buttonlocate);

        buttonlocate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The my-location layer is enabled before the client starts, so the first fix can
                // be drawn.
                mMap.setMyLocationEnabled(true);
                // 定位初始化
                locationClient = new LocationClient(getApplicationContext());

                locationClient.registerLocationListener(myListener); // 注册监听函数
                // 设置定位参数
                setLocationOption();
                // 启动定位
                locationClient.start();
            }


        });// buttonlocate .setOnClickListener

        webView2.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                progressBar.show();
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // An exception thrown by dismiss is dropped, so a finished page load never
                // propagates it.
                try {
                    progressBar.dismiss();

                } catch (Exception e) {

                }

            }

            @Override
            public void onFormResubmission(WebView view, Message dontResend,
                                           Message resend) {
                // A form resubmission is always resent without asking the user.
                resend.sendToTarget();
            }
        });

        webView2.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     final JsResult result) {

                // JavaScript alerts from the page are shown as a native dialog instead of the
                // WebView default.
                new AlertDialog.Builder(ADGymCenterBaiduMapActivityIRF.this)
                        .setTitle(getString(R.string.title_txt16))
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // The page stays blocked until the JsResult is confirmed.
                                        // The dialog is not cancelable, so OK is the only way to
                                        // release it.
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


        llViedoTitle=(LinearLayout) findViewById(R.id.llVideoTitle);
        llWebTitle=(LinearLayout) findViewById(R.id.llWebTitle);

        txt1.setOnTouchListener(downtsp);
        txt1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // mediastate true means the media menu is hidden, and a tap toggles it.
                // selectstate picks the panel shown when it opens: true shows the video controls,
                // false shows the web view.
                if (mediastate == true) {


                    mediastate = false;
                    if (selectstate == true) {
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
        vedio3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Resumes the WebView that web4 paused when switching back to video.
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

                // Only video (whichMedia 0) is paused when switching to the web panel. Audio
                // chosen with whichMedia 1 keeps playing behind the page.
                if(whichMedia==0) {

                    cgWeb = 0;

                    playpause = 0;
                    videoView2.pause();
                    handler.removeCallbacks(updatesb);
                    play.setImageResource(R.drawable.ic_play_dark);
                }


            }
        });

        web4.setOnTouchListener(downtsp);
        web4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Pauses the WebView, returns to the video panel and restarts playback through
                // setsb.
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
        web1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Goes back only when the WebView has history. Otherwise the tap does nothing.
                if (webView2.canGoBack())
                    webView2.goBack();

            }
        });

        vedio1.setOnTouchListener(downtsp);
        vedio1.setOnClickListener(new View.OnClickListener() {

            @Override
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
        web2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Opens the save panel and closes the media menu at the same time.
                save.setVisibility(View.VISIBLE);

                mediastate = true;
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
        tv2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                ur_name = Edit.getText().toString();
                ur_url = webView2.getUrl();


                // An empty name is rejected with a toast, and the save panel stays open.
                if (ur_name.equals("")) {
                    Toast.makeText(ADGymCenterBaiduMapActivityIRF.this, getResources().getString(R.string.toast_txt12),
                            Toast.LENGTH_LONG).show();
                } else {

                    MyAsyncTask1 ayt = new MyAsyncTask1();

                    ayt.execute();
                    save.setVisibility(View.GONE);

                }

            }

        });
        //=================================================================
        listView = (ListView) findViewById(R.id.list);

        favorite = (RelativeLayout) findViewById(R.id.favorite);


        web3.setOnTouchListener(downtsp);
        web3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The media menu is closed as soon as the task is started, without waiting for it
                // to finish.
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
        button23.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                if (!et1.getText().toString().equals("")) {
                    if (et1.getText().toString().startsWith("http"))
                        url = et1.getText().toString();
                    else
                        url = "http://" + et1.getText().toString();

                    webView2.loadUrl(url);

                }


            }
        });
        //---------------------------------
        textView301 = (TextView) findViewById(R.id.textView301);
        textView301.setOnTouchListener(downtsp);
        textView301.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                mediastate = true;
                menu_img.setVisibility(View.GONE);
                menu.setVisibility(View.GONE);
                menu1.setVisibility(View.GONE);


                String[] lunch = { getString(R.string.mediaPlayVideo), getString(R.string.mediaPlayMusic) };
                AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(ADGymCenterBaiduMapActivityIRF.this);
                MyAlertDialog.setTitle(getString(R.string.mediaPlayCategory));
                DialogInterface.OnClickListener ListClick = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,int which){
                        Intent intent = new Intent();
                        // List position 0 picks video and 1 picks audio. whichMedia records the
                        // choice for the later panel switches, and the picker result comes back
                        // with request code 0.
                        if(which==0) {
                            intent.setType("video/*");
                            whichMedia =0;
                        } else if(which==1) {
                            intent.setType("audio/*");
                            whichMedia=1;
                        }
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(intent, 0);
                    } };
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

        //*****************************************************
        favorite = (RelativeLayout) findViewById(R.id.favorite);

        favorite.setOnTouchListener(downtsp);
        favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tapping the favorite overlay anywhere hides it.
                favorite.setVisibility(View.GONE);
            }
        });

        // *************************************************
        final TextView tv01 = (TextView) findViewById(R.id.bars_txt1);
        final TextView tv02 = (TextView) findViewById(R.id.bars_txt2);
        bars_garmin =(TextView) findViewById(R.id.bars_garmin);

        // The Garmin bar is shown only when Garmin_Mode is true, and it is hidden by default.
        if(settings.getBoolean("Garmin_Mode",false))
            bars_garmin.setVisibility(View.VISIBLE);
        else
            bars_garmin.setVisibility(View.GONE);

        tv01.setOnTouchListener(downtsp);
        tv01.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // The spinner is shown before the task starts.
                progressBar.show();
                MyAsyncTask ayt = new MyAsyncTask();
                ayt.execute();

                tv01.setBackgroundResource(R.drawable.aaa14);
                tv02.setBackgroundResource(R.drawable.aaa13_1);
            }


        });

        tv02.setOnTouchListener(downtsp);
        tv02.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                progressBar.show();
                MyAsyncTask01 ayt = new MyAsyncTask01();
                ayt.execute();

                tv01.setBackgroundResource(R.drawable.aaa14);
                tv02.setBackgroundResource(R.drawable.aaa13_1);
            }


        });

        //Garmin
        bars_garmin.setOnTouchListener(downtsp);
        bars_garmin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressBar.show();
                MyAsyncTaskGarmin ayt = new MyAsyncTaskGarmin();
                ayt.execute();

            }
        });
        progressrl01 = findViewById(R.id.progressrl01);
        // An empty click listener makes this overlay consume taps so they do not reach the views
        // underneath.
        progressrl01.setOnClickListener(new View.OnClickListener() {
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

        // All five bars share the range 0 to 105 and the same listener ghj.
        SeekBar05.setMax(105);// 设置最大值
        SeekBar03.setMax(105);
        SeekBar02.setMax(105);
        SeekBar01.setMax(105);
        SeekBar04.setMax(105);

        SeekBar05.setOnSeekBarChangeListener(ghj);
        SeekBar03.setOnSeekBarChangeListener(ghj);
        SeekBar02.setOnSeekBarChangeListener(ghj);
        SeekBar01.setOnSeekBarChangeListener(ghj);
        SeekBar04.setOnSeekBarChangeListener(ghj);

        // The BLE service is bound only when isHRCBt is set. It is not bound by default.
        if(settings.getBoolean("isHRCBt",false)) {
            Intent gattServiceIntent = new Intent(this, BleService.class);
            bindService(gattServiceIntent, serviceConnection, BIND_AUTO_CREATE);
        }
    }



}
