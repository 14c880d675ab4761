package quaveza.giant.com.joroto.iroute;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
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
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import quaveza.giant.com.joroto.ADApplication;
import quaveza.giant.com.joroto.BThrc.BleService;
import quaveza.giant.com.joroto.ContentFragment;
import quaveza.giant.com.joroto.MainActivity;
import quaveza.giant.com.joroto.R;

import com.cynovia.cyapi.ADSportData;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import java.util.HashMap;
import java.util.Map;

// This file is one section of a larger activity class. It sets up the rowing map screen:
// it finds and wires the views, the seek bars, the media player, the web view and the dialogs.
// Members used here and declared in other sections:
//   SeekBar.OnSeekBarChangeListener ghj
//   Runnable updatesb
//   View.OnTouchListener downtsp
//   Runnable maprunnable
//   final BroadcastReceiver mReceiverexit
//   private final ServiceConnection serviceConnection
//   private void hideSystemUI()
//   protected void onResume()
//   protected void onPause()
//   private void prepareUI()
//   private void setupMapIfNeeded()
//   public void start(View view)
//   public class MyAsyncTask2 extends AsyncTask<String, Integer, String>
//   public class MyAsyncTask1 extends AsyncTask<String, Integer, String>
//   public class MyAsyncTask01 extends AsyncTask<String, Integer, String>
//   public class MyAsyncTask extends AsyncTask<String, Integer, String>
@SuppressWarnings("deprecation")
public class ADGymCenterMapFActivityiRower extends AppCompatActivity implements OnMapReadyCallback, ADMapUtilityListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, SensorEventListener {
    private Activity mContext = null;
    private LocationManager mLocationManager = null;
    Handler mHandler;
    private ListView list;
    ListView listView;

    View progressrl01;
    int irowerwidth;
    String url;
    String ur_name;
    String ur_url;
    Handler handler = new Handler();
    WebView webView2;
    /**
     * Shared play state across all instances: 0 means the video is paused, 1 means it is playing.
     * Every play/pause path keeps this, the play icon and the updatesb callback in step.
     */
    public static int playpause = 0;
    EditText et1;
    EditText Edit;
    Button button23;
    VideoView video;
    VideoView videoView2;
    int currentVolume;
    ImageView irower_waveImg, irower_rowing;
    ImageView bar_img1, bar_img2, bar_img3, bar_imgq2;
    RelativeLayout irowerImageDown;
    ImageView ss10;
    ImageView play;
    private RelativeLayout favorite;
    RelativeLayout menu_img;
    LinearLayout menu, menu1, menu2;
    LinearLayout save;
    AudioManager audiomanage;
    SeekBar sb, sb2;
    SeekBar SeekBar01, SeekBar02, SeekBar03, SeekBar04, SeekBar05;
    TextView TextView01, TextView02, TextView03, TextView04, TextView05;
    TextView textView301, tv11, tv2, txt1;
    TextView vedio1, vedio2, vedio3;
    TextView web1, web2, web3, web4;
    ProgressDialog progressBar;
    SensorManager sensorManager;
    SharedPreferences settings;
    Map<String, String> ordername;
    /**
     * 1 while the video panel is active, 0 while the web panel is active.
     */
    int cgWeb = 1;
    /**
     * Kind picked in the media dialog: 0 for video, 1 for audio.
     */
    int whichMedia = 0;
    /**
     * true while the drop-down menu is closed; every handler that hides the menu sets it back to
     * true.
     */
    boolean mediastate = true;
    /**
     * true when the menu shows video controls, false when it shows web controls.
     */
    boolean selectstate = true;
    String Calories = null;
    String Distance = null;

    // Starts the video and keeps the position seek bar updated.
    Runnable setsb = new Runnable() {
        @Override
        public void run() {
            video.start();
            // updatesb is posted right after start so the bar tracks playback.
            handler.post(updatesb);
        }
    };

    int drivesize = 26;

    int maxVolume;

    LinearLayout llWebTitle, llViedoTitle;
    TextView totaldDistanceNew;
    /**
     * Builds the screen: sizes the display, registers for Bluetooth disconnects, inflates the
     * layout and starts the map. It then wires the media, web, menu, favourite and seek-bar
     * controls and binds the heart-rate service if enabled.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ordername = new HashMap<String, String>();
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getRealSize(point);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Diagonal in inches from the real pixel size and the dpi per axis. For example, 1080x1920
        // at 280 dpi gives 3.857 and 6.857 inches, sqrt(14.88 + 47.02) ≈ 7.87, which falls inside
        // the 6.5–8.5 band below.
        double x = Math.pow(point.x / dm.xdpi, 2);
        double y = Math.pow(point.y / dm.ydpi, 2);
        double screenInches = Math.sqrt(x + y);
        mHandler = new Handler();
        // Only screens strictly between 6.5 and 8.5 inches hide the system UI and schedule
        // maprunnable 10 s later. Any pending copy is removed first so repeated creation never
        // queues it twice.
        if (screenInches > 6.5 && screenInches < 8.5) {
            hideSystemUI();
            mHandler.removeCallbacks(maprunnable);
            mHandler.postDelayed(maprunnable, 10000);

        }
        IntentFilter intentQA = new IntentFilter();
        // Listens for Bluetooth link disconnects for the whole life of this screen.
        intentQA.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        registerReceiver(mReceiverexit, intentQA);
        setContentView(R.layout.activity_mapmode_routessetting_irower);
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
        ContentFragment.DISCONNECTED_CUT = true;
        irowerwidth = dm.widthPixels;
        settings = getSharedPreferences("Fit_HI_WAY", MODE_PRIVATE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Tablets get a different orientation request and a drive size of 17. Other devices are
        // held in sensor portrait with 26.
        if (ADApplication.isTablet(this)) {
            setRequestedOrientation(11);
            drivesize = 17;
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            drivesize = 26;
        }
        // On API 21 and above the status bar colour only takes effect with
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set, so the flag is added before painting it black.
        if (Build.VERSION.SDK_INT >= 21) {
            final Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#000000"));
        }
        ordername = new HashMap<String, String>();
        TextView download_txt17 = (TextView) findViewById(R.id.textView112);
        download_txt17.setVisibility(View.GONE);

        irowerImageDown = (RelativeLayout) findViewById(R.id.irowerImageDown);
        irower_waveImg = (ImageView) findViewById(R.id.irower_waveImg);
        totaldDistanceNew = (TextView) findViewById(R.id.totaldDistanceNew);
        irower_rowing = (ImageView) findViewById(R.id.irower_rowing);

        SharedPreferences settingsadfgcyc = getSharedPreferences("adfgcyc", MODE_PRIVATE);
        // Resets this flag to "0" on every creation; commit() writes it synchronously before the
        // screen continues.
        settingsadfgcyc.edit().putString("settingsadfgcyc", "0").commit();
        ss10 = (ImageView) findViewById(R.id.bar_imgq1);
        bar_imgq2 = (ImageView) findViewById(R.id.bar_imgq2);

        mContext = this;
        mContext.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        bar_img1 = (ImageView) findViewById(R.id.bar_img1);
        bar_img2 = (ImageView) findViewById(R.id.bar_img2);
        bar_img3 = (ImageView) findViewById(R.id.bar_img3);

        progressrl01 = (View) findViewById(R.id.progressrl01);
        // Swallows clicks so they do not reach the views underneath.
        progressrl01.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Session counters start from zero for each new screen.
        ADSportData.TimeMinute = 0;
        ADSportData.TimeSecond = 0;
        ADSportData.Calories = 0;
        ADSportData.Distance = 0;

        if (MainActivity.metertype == 0) {

        } else if (MainActivity.metertype == 3) {

        } else if (MainActivity.metertype == 2) {

        }


        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // These run before the view lookups below, so anything they need from this method must
        // already be assigned above this point.
        setupMapIfNeeded();
        prepareUI();
        favorite = (RelativeLayout) findViewById(R.id.favorite);
        favorite.setOnTouchListener(downtsp);
        favorite.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the favourite panel simply hides it.
                favorite.setVisibility(View.GONE);
            }
        });
        TextView tv01 = (TextView) findViewById(R.id.bars_txt1);
        TextView tv02 = (TextView) findViewById(R.id.bars_txt2);
        // tv02 starts hidden but its click handler is still wired below.
        tv02.setVisibility(View.GONE);
        audiomanage = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        sb2 = (SeekBar) findViewById(R.id.seekBar6);

        // The volume bar's range equals the music stream's maximum, so bar progress maps one to
        // one to a volume index.
        maxVolume = audiomanage.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        sb2.setMax(maxVolume);

        currentVolume = audiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);
        sb2.setProgress(currentVolume);

        sb2.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Volume is set with no flags, so no system volume panel appears. The value is
                // read back and pushed into the bar in case the device stores a different level.
                // SeekBar only notifies on a real change, so this settles after at most one extra
                // call.
                audiomanage.setStreamVolume(AudioManager.STREAM_MUSIC, progress,
                        0);
                currentVolume = audiomanage
                        .getStreamVolume(AudioManager.STREAM_MUSIC);
                sb2.setProgress(currentVolume);
            }
        });

        video = (VideoView) findViewById(R.id.videoView2);

        sb = (SeekBar) findViewById(R.id.seekBar7);
        sb.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                video.seekTo(sb.getProgress());
                // Dropping the thumb seeks the video to the bar's position. Playback resumes
                // unless the bar is exactly at the end, in which case it stays as it was.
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
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }
        });

        play = (ImageView) findViewById(R.id.imageView2);
        play.setOnTouchListener(downtsp);
        play.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Play toggles on playpause. Pausing also removes updatesb, so the position bar
                // stops moving while paused.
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
        // Same view as video; both fields come from R.id.videoView2.
        videoView2 = (VideoView) findViewById(R.id.videoView2);

        progressBar = new ProgressDialog(this);
        progressBar.setCancelable(true);
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar.setMessage(
                getResources().getString(R.string.toast_txt7));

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
                // Every navigation stays in this WebView: the URL is loaded here and true is
                // returned, and the spinner shows until onPageFinished.
                view.loadUrl(url);
                progressBar.show();
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Any exception from dismissing the spinner is ignored so page completion never
                // ends in a crash.
                try {
                    progressBar.dismiss();
                } catch (Exception e) {
                }

            }

            @Override
            public void onFormResubmission(WebView view, Message dontResend, Message resend) {
                // Form resubmission is always sent again without asking the user.
                resend.sendToTarget();
            }
        });

        webView2.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // The alert dialog cannot be cancelled, so OK is the only way out and
                // result.confirm() always runs. Returning true tells the WebView the alert is
                // handled here; the page's script stays blocked until confirm.
                new AlertDialog.Builder(ADGymCenterMapFActivityiRower.this)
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
            public boolean onCreateWindow(WebView view, boolean isDialog,
                                          boolean isUserGesture, Message resultMsg) {
                return true;
            }
        });
        llViedoTitle = (LinearLayout) findViewById(R.id.llVideoTitle);
        llWebTitle = (LinearLayout) findViewById(R.id.llWebTitle);
        txt1.setOnTouchListener(downtsp);
        txt1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the menu. On opening, selectstate chooses the video controls (web view
                // hidden) or the web controls (web view shown). Closing hides only the menu
                // containers.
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
                // Switches to the web panel: loads the home page, records web mode (selectstate
                // false, cgWeb 0), closes the menu and pauses the video. menu and menu1 end up
                // GONE; the earlier VISIBLE calls are overwritten.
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
                // Switches back to the video panel: pauses the web view's work, records video mode
                // (cgWeb 1), closes the menu and resumes playback.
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

                // Goes back only when the web view has history; otherwise nothing happens.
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
                // The name and current page URL are stored in fields before MyAsyncTask1 starts.
                // An empty name only shows a toast, and the save panel stays open.
                ur_name = Edit.getText().toString();
                ur_url = webView2.getUrl();
                if (ur_name.equals("")) {
                    Toast.makeText(ADGymCenterMapFActivityiRower.this,
                            getResources().getString(R.string.toast_txt12),
                            Toast.LENGTH_LONG).show();
                } else {
                    MyAsyncTask1 ayt = new MyAsyncTask1();
                    ayt.execute();
                    save.setVisibility(View.GONE);
                }
            }

        });

        listView = (ListView) findViewById(R.id.list);
        favorite = (RelativeLayout) findViewById(R.id.favorite);
        web3.setOnTouchListener(downtsp);
        web3.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Runs MyAsyncTask2 and closes the menu.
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

        textView301 = (TextView) findViewById(R.id.textView301);
        textView301.setOnTouchListener(downtsp);
        textView301.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mediastate = true;
                menu_img.setVisibility(View.GONE);
                menu.setVisibility(View.GONE);
                menu1.setVisibility(View.GONE);

                String[] lunch = {"影片", "音樂"};
                AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(
                        ADGymCenterMapFActivityiRower.this);
                MyAlertDialog.setTitle("請選擇播放種類");
                DialogInterface.OnClickListener ListClick = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        // Item 0 opens a video picker and item 1 an audio picker with request code
                        // 0. whichMedia is set before the picker starts so the result can be told
                        // apart.
                        if (which == 0) {
                            intent.setType("video/*");
                            whichMedia = 0;
                        } else if (which == 1) {
                            intent.setType("audio/*");
                            whichMedia = 1;
                        }
                        startActivityForResult(intent, 0);
                    }
                };

                DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                };
                MyAlertDialog.setItems(lunch, ListClick);
                // The neutral button only closes the dialog.
                MyAlertDialog.setNeutralButton(getString(R.string.racemode_share_txt11), OkClick);
                MyAlertDialog.show();
            }

        });

        vedio1.setOnTouchListener(downtsp);
        vedio1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses playback and stops position updates, like the pause branch of the play
                // button.
                playpause = 0;
                video.pause();
                handler.removeCallbacks(updatesb);
                play.setImageResource(R.drawable.ic_play_dark);
            }
        });

        tv01.setOnTouchListener(downtsp);
        tv01.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the spinner and runs MyAsyncTask. The two backgrounds swap to mark which
                // tab is selected.
                progressBar.show();
                MyAsyncTask ayt = new MyAsyncTask();
                ayt.execute();
                tv01.setBackgroundResource(R.drawable.aaa13);
                tv02.setBackgroundResource(R.drawable.aaa14_1);
            }
        });

        tv02.setOnTouchListener(downtsp);
        tv02.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MyAsyncTask01 ayt = new MyAsyncTask01();
                ayt.execute();

                tv01.setBackgroundResource(R.drawable.aaa14);
                tv02.setBackgroundResource(R.drawable.aaa13_1);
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
        // All five bars run from 0 to 105 and share one listener, which gets the bar that moved as
        // its first argument.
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

        // The heart-rate BLE service is bound only when the "isHRCBt" preference is true.
        // BIND_AUTO_CREATE creates the service if it is not running.
        if (settings.getBoolean("isHRCBt", false)) {
            Intent gattServiceIntent = new Intent(this, BleService.class);
            bindService(gattServiceIntent, serviceConnection, BIND_AUTO_CREATE);
        }
    }
}
