/*
 * Runs a quick-start rowing session screen. GCiRowerFunction starts the console in quick-start
 * mode, and a Timer fires RefreshUI every 500 ms; RefreshUI hops to the UI thread and calls
 * UpdateUI, which reads the shared ADSportData fields, builds running totals and averages, and
 * refreshes the readouts and the daily-goal ring. Start, pause and stop drive the console and the
 * Loadflaf flag that gates statistics; stop or a disconnect dialog goes through saveData, which
 * runs once and passes the totals to the summary screen via exittonext. A VideoView player, a
 * WebView browser with server-side favorites and an optional BLE heart-rate strap share the
 * screen.
 */
package quaveza.giant.com.joroto.iRower;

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
 * Implements the MediaPlayer callbacks for the VideoView and SensorEventListener for orientation.
 * The refresh timer thread touches no fields itself; it only posts UpdateUI to the UI thread.
 */
public class IRowerQuickStart extends Activity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener ,  SensorEventListener
{


    /**
     * Registers for the first orientation sensor in the list, if there is one. onResume calls this
     * and onPause unregisters, so readings arrive only while the screen is in the foreground.
     * Without such a sensor the requested orientation is never changed here.
     */
    protected void SetSensor() {
        List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ORIENTATION);
        if (sensors.size() > 0) {
            sensorManager
                    .registerListener(this, sensors.get(0), SensorManager.SENSOR_DELAY_NORMAL);
        }
    }
    /**
     * Picks the requested orientation from tilt values. Tablets check values[0] and choose between
     * two landscape modes; phones check values[1] and choose normal or reverse portrait. Readings
     * between -1.0 and 1.0 keep the last request, so a device held nearly level does not flip back
     * and forth: a phone reading 1.5 asks for reverse portrait and keeps it until the value drops
     * below -1.0.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {

        float[] values = event.values;
        if(ADApplication.isTablet(this)){
            if (values[0] > 1.0f) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else if (values[0] < -1.0f) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }else {
            if (values[1] > 1.0f) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
            } else if (values[1] < -1.0f) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
    /**
     * Runs the video seek-bar loop (setsb and updatesb) on the UI thread.
     */
    Handler handler = new Handler();
    /**
     * 1 while video playback should be running, 0 when paused. It is static, so all instances of
     * the class share it and it outlives this one.
     */
    public static int playpause = 0;
    GCiRowerFunction mADFunction;
    iRowerADBluetoothService mADBluetoothService;
    Handler mHandlerinit, time99Handler;
    MyAsyncTask2 ayt2;
    /**
     * Elapsed time that is handed to the summary. Only mTimeSecond starts at 1; mCalories, mStroke
     * and mTimeMinute start at 0.
     */
    int mCalories, mStroke, mTimeMinute, mTimeSecond = 1;
    /**
     * distancesum holds metres summed across console counter resets, siid the last raw
     * ADSportData.Distance seen, and mDistance is distancesum in kilometres.
     */
    double mDistance, distancesum = 0, siid = 0;
    /**
     * Set by the first saveData call so that later calls return at once.
     */
    boolean bDataSaved = false;
    VideoView video, videoView2;
    LinearLayout llStart, llPause, llStop, llViedoTitle, ibmode1, llWebTitle, menu, menu1, menu2
            , llGeneralMode1, llGeneralMode2, llMediaMode1, llMediaMode2, save;
    TextView textView128, textView450, textView438,
            textView441, textView442, textView445, textView454, textView455, textView446, textView448, textView447, textView439;
    RelativeLayout menu_img, media, information_up,
            favorite, relirh01, relirh04;
    String ur_name, ur_url, urid;

    TextView tv11, tv2, vedio1, vedio2, vedio3, web1, web2, web3, web4, txt1, textView301;
    EditText Edit, et1;
    int mProgress, mMaxProgress, Progressint;
    private CircleProgressView mCircleBar;
    String slogan;
    SeekBar sb, sb2;
    private TextView mediaplay;
    ImageView play, imageView119, imageView120, imageView121, imageView90, imageView91;
    String fnUnit;
    Adapter_media_favorite adapter;
    SharedPreferences settings;
    AlertDialog dialog;
    AudioManager audiomanage;
    ListView listView;
    WebView webView2;
    Button button23;
    /**
     * cgWeb is 1 while the video panel is active and 0 while the web panel is. whichMedia records
     * whether the picker chose video (0) or audio (1).
     */
    int cgWeb = 1, whichMedia = 0, currentVolume, maxVolume;
    /**
     * Loadflaf gates statistic sampling in UpdateUI: it is true after Start and false after Pause
     * or Stop. mediastate tracks whether the overlay menu is closed, and selectstate tracks which
     * menu variant it shows.
     */
    boolean mediastate = true, selectstate = true, Loadflaf = true;
    ProgressDialog progressBar;

    /**
     * maxTime500 starts at 10000 seconds so that the first real split sample replaces it, because
     * the smallest split is the one kept. saveData turns an untouched 10000 into 0.
     */
    int maxTime500 = 10000, maxPulse = 0, maxSpm = 0,
            maxWatt = 0, avgSpm = 0, avgWATT = 0, avgTime500 = 0, avgPulse = 0, maxLevel = 0, avgLevel;
    /**
     * Running sums and sample counts for the averages. Each count grows by one per qualifying 500
     * ms refresh, so every average is taken over samples rather than over time units.
     */
    double sumWATT = 0, sumTime500 = 0, sumPulse = 0, sumSpm = 0, countWATT = 0, countTime500 = 0, countPulse = 0, countSpm = 0,  countLevel,sumLevel;
    /**
     * caloriessum and siic work like distancesum and siid, but for calories.
     */
    int caloriessum = 0, siic = 0;
    /**
     * startTime is local time with an AM/PM marker and startTime2 is GMT; both are fixed in
     * onCreate when the session begins.
     */
    String startTime, startTime2, endTime, url;
    /**
     * Re-adds the keep-screen-on flag and the orientation listener. With the strap option on, it
     * registers gattUpdateReceiver and reads the saved strap address. If bleService is still null
     * because the bind from onCreate has not completed, onServiceConnected makes the connection
     * later using the deviceAddress read here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        SetSensor();
        if (settings.getBoolean("isHRCBt", false)) {
            registerReceiver(gattUpdateReceiver, makeGattUpdateIntentFilter());
            deviceAddress = settings.getString("DEVICEADDRESS", "");
            if (bleService != null) {
                final boolean result = bleService.connect(deviceAddress);
                Log.d("123a", "Connect request result=" + result);
            }
        }
    }

    /**
     * Wires the whole screen: console setup, level buttons, start/pause/stop, receivers, the
     * refresh timer, the goal ring, the media player, the browser and the optional BLE bind. The
     * console is started before any button is wired, which is why Start begins disabled.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        setContentView(R.layout.irower_quickstart);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // On API 21 and later the status bar is painted black. The system-bar flag must be set for
        // setStatusBarColor to take effect.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.parseColor("#000000"));
        }
        // All user settings read below come from this private preference file: units, goal values,
        // addresses and the account.
        settings = getSharedPreferences("Fit_HI_WAY", Activity.MODE_PRIVATE);
        imageView119 = findViewById(R.id.imageView119);
        imageView120 = findViewById(R.id.imageView120);
        imageView121 = findViewById(R.id.imageView121);
        imageView90 = findViewById(R.id.imageView90);
        imageView91 = findViewById(R.id.imageView91);
        textView128 = findViewById(R.id.textView128);
        textView450 = findViewById(R.id.textView450);
        textView438 = findViewById(R.id.textView438);

        textView441 = findViewById(R.id.textView441);
        textView442 = findViewById(R.id.textView442);
        textView445 = findViewById(R.id.textView445);
        textView454 = findViewById(R.id.textView454);
        textView455 = findViewById(R.id.textView455);
        textView446 = findViewById(R.id.textView446);
        textView448 = findViewById(R.id.textView448);
        textView447 = findViewById(R.id.textView447);
        textView439 = findViewById(R.id.textView439);
        mHandlerinit = new Handler();
        // A view_km value of 0 selects the first distance label and any other value the second.
        // UpdateUI uses the same flag to show metres or feet.
        if (settings.getInt("view_km", 0) == 0) {
            textView439.setText(getResources().getString(R.string.custommode1_txt32));
        } else {
            textView439.setText(getResources().getString(R.string.custommode1_txt33));
        }

        // view_cal picks the calorie label the same way, and UpdateUI passes the same flag to
        // change.changempUnit2.
        if (settings.getInt("view_cal", 0) == 0) {
            textView447.setText(getResources().getString(R.string.mapmode_execution_1c_txt11));
        } else {
            textView447.setText(getResources().getString(R.string.systemset_txt18));
        }

        // The console link is taken from a static field on ContentFragment, so this screen relies
        // on that connection already existing. Distance type is fixed to KM and the session starts
        // immediately.
        mADFunction=new GCiRowerFunction();

        mADBluetoothService= ContentFragment.miRowerADBluetoothService;
        mADFunction.SetADFunction(mADBluetoothService);
        mADFunction.SetDistanceType("KM");
        mADFunction.QuickStartMode();
        mADFunction.Start();
        // Start is shown disabled because Start has already been called. The level display begins
        // at 1, matching the initial value of progress.
        imageView119.setEnabled(false);
        imageView119.setImageResource(R.drawable.startde);
        textView128.setText("1");
        mHandlerinit = new Handler();
        // Raises the pending level by one while both the console load and progress are below
        // MaxLoad. Each tap re-arms a 2-second delay, so only the final level is sent: three quick
        // taps from 1 show 4 and call SetRideLoad(4) once, two seconds after the last tap.
        imageView90.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if(ADSportData.Load < ADSportData.MaxLoad && progress < ADSportData.MaxLoad) {
                    progress++;
                    textView128.setText(progress+"");
                }
                mHandlerinit.removeCallbacks(runnableinit);
                mHandlerinit.postDelayed(runnableinit,2000);
            }
        });
        // Lowers the pending level, never below 1 and only while the console load is above 0. The
        // same 2-second debounce applies before runnableinit sends the level.
        imageView91.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if(ADSportData.Load > 0&& progress > 1) {
                    progress--;
                    textView128.setText(progress+"");
                }
                mHandlerinit.removeCallbacks(runnableinit);
                mHandlerinit.postDelayed(runnableinit,2000);
            }
        });

        // Resumes the session. Statistics sampling restarts, Start is disabled while Pause and
        // Stop are enabled, and if the extended timer is active its one-second tick is posted
        // again.
        imageView119.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Loadflaf = true;
                mADFunction.Start();
                imageView120.setEnabled(true);
                imageView119.setEnabled(false);
                imageView121.setEnabled(true);
                imageView119.setImageResource(R.drawable.startde);
                imageView120.setImageResource(R.drawable.ss11);
                imageView121.setImageResource(R.drawable.ss12);

                llStart.setEnabled(false);
                llPause.setEnabled(true);
                llStop.setEnabled(true);

                llStart.setBackgroundColor(Color.parseColor("#96000000"));
                llPause.setBackgroundColor(0);
                if (isTime99) time99Handler.post(runnableTime99);
            }
        });

        // Pauses the console and stops statistics sampling. If the extended timer is running it is
        // stopped, so paused seconds are not added to time99.
        imageView120.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Loadflaf = false;
                mADFunction.Pause();
                imageView119.setEnabled(true);
                imageView120.setEnabled(false);
                imageView121.setEnabled(true);
                imageView119.setImageResource(R.drawable.ss10);
                imageView120.setImageResource(R.drawable.pausede);
                imageView121.setImageResource(R.drawable.ss12);

                llStart.setEnabled(true);
                llPause.setEnabled(false);
                llStop.setEnabled(true);

                llStart.setBackgroundColor(0);
                llPause.setBackgroundColor(Color.parseColor("#96000000"));
                if (isTime99) time99Handler.removeCallbacks(runnableTime99);
            }
        });

        // Ends the session. saveData runs at most once, even if Stop is tapped again or the
        // disconnect dialog also fires.
        imageView121.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Loadflaf = false;
                mADFunction.Stop();
                saveData();
            }
        });

        // END imageView
        IntentFilter intent = new IntentFilter();
        // With a Bluetooth console this listens for link and adapter changes. With the wired link
        // it listens for headset-jack plug events and a custom timeout broadcast.
        if (!mADFunction.isComWire()) {
            intent.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
            intent.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
            intent.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
            intent.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        }else {
            intent.addAction(Intent.ACTION_HEADSET_PLUG);
            intent.addAction("__Comwire__Connection__Timeout__");
        }
        registerReceiver(mReceiver, intent);

        // The first refresh runs at once, then one every 500 ms until saveData or onDestroy
        // cancels the timer.
        mRefreshUI = new Timer();
        mRefreshUI.schedule(new RefreshUI(), 0, 500);
        mCircleBar = (CircleProgressView) findViewById(R.id.viewCP01);
        mCircleBar.setProgress(0);

        // The day goal and today's finished amount are stored as strings that may use a comma as
        // decimal separator, so commas become dots before parsing. For example "12,5" parses to
        // 12.5 and truncates to 12.
        fnUnit = settings.getString("fnUnit", "");
        mProgress = (int) Float.parseFloat(settings.getString("fnFinalValue_day", "0").replace(",", "."));
        mMaxProgress = (int) Float.parseFloat(settings.getString("fnValue_day", "0").replace(",", "."));
        // A goal of 0 gives 0 % and avoids dividing by zero. Otherwise integer division gives the
        // percent: 37 done of a 50 goal is 3700 / 50 = 74, which falls in the fourth slogan band
        // (60 to 79).
        if (mMaxProgress == 0) {
            Progressint = 0;
        } else {
            Progressint = Math.round((int) (mProgress * 100 / mMaxProgress));
        }
        // Each 20-percent band selects its own slogan. At 100 or more the last slogan is shown and
        // the ring is capped at 100.
        if (0 <= Progressint && Progressint < 20) {
            slogan = getString(R.string.exercisesummary_slogan1);
        } else if (20 <= Progressint && Progressint < 40) {
            slogan = getString(R.string.exercisesummary_slogan2);
        } else if (40 <= Progressint && Progressint < 60) {
            slogan = getString(R.string.exercisesummary_slogan3);
        } else if (60 <= Progressint && Progressint < 80) {
            slogan = getString(R.string.exercisesummary_slogan4);
        } else if (80 <= Progressint && Progressint < 100) {
            slogan = getString(R.string.exercisesummary_slogan5);
        } else if (Progressint >= 100) {
            slogan = getString(R.string.exercisesummary_slogan6);
            Progressint = 100;
        }
        textView448.setText(slogan);
        mCircleBar.setProgress(Progressint);
        llGeneralMode1 = findViewById(R.id.llGeneralMode1);
        llGeneralMode2 = findViewById(R.id.llGeneralMode2);
        llMediaMode1 = findViewById(R.id.llMediaMode1);
        llMediaMode2 = findViewById(R.id.llMediaMode2);
        llStart = findViewById(R.id.llStart);
        llPause = findViewById(R.id.llPause);
        llStop = findViewById(R.id.llStop);
        information_up = findViewById(R.id.information_up);
        relirh04 = findViewById(R.id.relirh04);
        relirh01 = findViewById(R.id.relirh01);


	    ibmode1 = findViewById(R.id.ibmode1);
        // Same start behaviour as the start icon, bound to the surrounding start area.
        llStart.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Loadflaf = true;
                mADFunction.Start();
                imageView120.setEnabled(true);
                imageView119.setEnabled(false);
                imageView121.setEnabled(true);
                imageView119.setImageResource(R.drawable.startde);
                imageView120.setImageResource(R.drawable.ss11);
                imageView121.setImageResource(R.drawable.ss12);

                llStart.setEnabled(false);
                llPause.setEnabled(true);
                llStop.setEnabled(true);

                llStart.setBackgroundColor(Color.parseColor("#96000000"));
                llPause.setBackgroundColor(0);
                if (isTime99) time99Handler.post(runnableTime99);
            }
        });
        // Same pause behaviour as the pause icon, bound to the pause area.
        llPause.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Loadflaf = false;
                mADFunction.Pause();
                imageView119.setEnabled(true);
                imageView120.setEnabled(false);
                imageView121.setEnabled(true);
                imageView119.setImageResource(R.drawable.ss10);
                imageView120.setImageResource(R.drawable.pausede);
                imageView121.setImageResource(R.drawable.ss12);

                llStart.setEnabled(true);
                llPause.setEnabled(false);
                llStop.setEnabled(true);

                llStart.setBackgroundColor(0);
                llPause.setBackgroundColor(Color.parseColor("#96000000"));
		        if (isTime99) time99Handler.removeCallbacks(runnableTime99);
            }
        });
        // Same stop behaviour as the stop icon; the saveData guard keeps a double trigger
        // harmless.
        llStop.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Loadflaf = false;
                mADFunction.Stop();
                saveData();
            }
        });

        // Shows the media panel in place of the general readouts. When the video panel is the
        // active one (cgWeb 1), playback resumes through setsb.
        mediaplay = (TextView) findViewById(R.id.textView437);
        mediaplay.setOnTouchListener(downtsp);
        mediaplay.setOnClickListener(new OnClickListener() {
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
        // Closes the media panel and every menu layer and returns to the general readouts. Video
        // is paused and the seek-bar loop stopped only when whichMedia is 0, so audio picked with
        // whichMedia 1 keeps playing.
        llMediaMode2.setOnClickListener(new OnClickListener() {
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

        audiomanage = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        sb2 = (SeekBar) findViewById(R.id.seekBar6);
        maxVolume = audiomanage.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        sb2.setMax(maxVolume);
        currentVolume = audiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);
        sb2.setProgress(currentVolume);
        // Applies the slider value to the music stream, then reads the volume back and moves the
        // slider to it. This keeps the slider matched to the level the system actually kept.
        sb2.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                audiomanage.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                currentVolume = audiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);
                sb2.setProgress(currentVolume);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        video = (VideoView) findViewById(R.id.videoView2);
        sb = (SeekBar) findViewById(R.id.seekBar7);
        // Seeks only when the user lets go of the thumb. Unless the thumb sits at the very end,
        // playback resumes and the seek-bar loop restarts.
        sb.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                video.seekTo(sb.getProgress());
                    if (sb.getProgress() != video.getDuration()) {
                        playpause = 1;
                        handler.post(setsb);
                        play.setImageResource(R.drawable.ic_pause_dark);
                    }
            }
        });
        play = (ImageView) findViewById(R.id.imageView2);
        play.setOnTouchListener(downtsp);
        // Toggles playback. Play posts setsb, which starts the video and the seek-bar loop; pause
        // stops the video and removes updatesb so the bar stops refreshing.
        play.setOnClickListener(new OnClickListener() {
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
        // Offers a choice of video or audio. The choice sets the MIME type for an
        // ACTION_GET_CONTENT pick with request code 0 and records whichMedia; the result comes
        // back in onActivityResult. Cancel does nothing.
        textView301.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                mediastate = true;
                menu_img.setVisibility(View.GONE);
                menu.setVisibility(View.GONE);
                menu1.setVisibility(View.GONE);
                //Media Selection
                String[] lunch = {getString(R.string.mediaPlayVideo), getString(R.string.mediaPlayMusic)};
                AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(IRowerQuickStart.this);
                MyAlertDialog.setTitle(getString(R.string.mediaPlayCategory));
                DialogInterface.OnClickListener ListClick = new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        Intent i = new Intent();
                        if (which == 0) {
                            i.setType("video/*");
                            whichMedia = 0;
                        } else if (which == 1) {
                            i.setType("audio/*");
                            whichMedia = 1;
                        }
                        i.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(i, 0);
                    }
                };
                DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                    }
                };
                MyAlertDialog.setItems(lunch, ListClick);
                MyAlertDialog.setNeutralButton(getString(R.string.mediaPlayCancel), OkClick);
                MyAlertDialog.show();
            }
        });
        txt1 = (TextView) findViewById(R.id.txt1);
        media = findViewById(R.id.media);
        menu_img = findViewById(R.id.menu_img);
        menu = findViewById(R.id.menu);
        menu1 = findViewById(R.id.menu1);
        menu2 = findViewById(R.id.play);
        vedio1 = (TextView) findViewById(R.id.textView300);
        vedio2 = (TextView) findViewById(R.id.textView301);
        vedio3 = (TextView) findViewById(R.id.textView302);

        web1 = (TextView) findViewById(R.id.textView108);
        web2 = (TextView) findViewById(R.id.textView109);
        web3 = (TextView) findViewById(R.id.textView156);
        web4 = (TextView) findViewById(R.id.textView203);

        webView2 = (WebView) findViewById(R.id.webView2);
        videoView2 = findViewById(R.id.videoView2);

        // Spinner shown while a page reached through a link loads. It is cancelable, so the user
        // can dismiss it early.
        progressBar = new ProgressDialog(this);
        progressBar.setCancelable(true);
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar.setMessage(getResources().getString(R.string.toast_txt7));
        // JavaScript is enabled and may open windows; onCreateWindow below receives those
        // requests.
        WebSettings websettings = webView2.getSettings();
        websettings.setJavaScriptEnabled(true);
        websettings.setSupportZoom(false);
        websettings.setBuiltInZoomControls(false);
        websettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView2.setVerticalScrollBarEnabled(false);
        webView2.setHorizontalScrollBarEnabled(false);
        webView2.requestFocusFromTouch();
        vedio1.setOnTouchListener(downtsp);
        // Pauses video playback, stops the seek-bar loop and resets the play icon.
        vedio1.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                playpause = 0;
                video.pause();
                handler.removeCallbacks(updatesb);
                play.setImageResource(R.drawable.ic_play_dark);
            }
        });


        // Keeps link navigation inside webView2 and shows the spinner until onPageFinished
        // dismisses it. Returning true tells the WebView that the load was handled here.
        webView2.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 设置跳转的网页还在本页面打开
                view.loadUrl(url);
                progressBar.show();
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.dismiss();
            }

            // Resends form data whenever a page asks to resubmit it, without prompting the user.
            @Override
            public void onFormResubmission(WebView view, Message dontResend,
                                           Message resend) {
                resend.sendToTarget();
            }
        });
        webView2.setWebChromeClient(new WebChromeClient() {

            // Shows JavaScript alerts as a native dialog that can only be closed with OK.
            // result.confirm() on OK lets the page continue, and returning true tells the WebView
            // the alert was handled.
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result)
            {
                AlertDialog.Builder b2 = new AlertDialog.Builder(IRowerQuickStart.this)
                        .setTitle(getString(R.string.title_txt16)).setMessage(message)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                result.confirm();
                            }
                        }).setCancelable(false);
                b2.create().show();
                return true;

            }

            @Override
            public void onCloseWindow(WebView window)
            {
                super.onCloseWindow(window);
            }

            // Returns true without sending resultMsg, so no new WebView is attached for
            // window-open requests.
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog,
                                          boolean isUserGesture, Message resultMsg)
            {
                return true;
            }
        });
        llViedoTitle = (LinearLayout) findViewById(R.id.llVideoTitle);
        llWebTitle = (LinearLayout) findViewById(R.id.llWebTitle);
        txt1.setOnTouchListener(downtsp);
        // Toggles the overlay menu. When opening, selectstate decides the variant: the video menu
        // with the web view hidden, or the web menu with the web view shown. Closing hides every
        // menu layer.
        txt1.setOnClickListener(new OnClickListener() {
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
        // Switches to web mode. It resumes the WebView, loads the home page into url (also the
        // start page that onKeyDown uses), closes the menu, swaps the title bars, sets cgWeb to 0
        // and pauses video.
        vedio3.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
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
        // Steps back in the browser history only when there is an earlier page.
        web1.setOnClickListener(new OnClickListener() {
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
        // Opens the save-favorite panel for the current page and closes the menu.
        web2.setOnClickListener(new OnClickListener() {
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
            public void onClick(View v) {
                save.setVisibility(View.GONE);
            }
        });
        tv2.setOnTouchListener(downtsp);
        // Saves the current page as a favorite under the typed name; an empty name only shows a
        // toast. The panel hides at once, and MyAsyncTask reopens it if the request fails.
        tv2.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                ur_name = Edit.getText().toString();
                ur_url = webView2.getUrl();
                if (ur_name.equals("")) {
                    Toast.makeText(IRowerQuickStart.this, getResources().getString(R.string.toast_txt12), Toast.LENGTH_LONG).show();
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
        // Loads the favorites list in the background. MyAsyncTask2 shows the list panel once the
        // response parses.
        web3.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                ayt2 = new MyAsyncTask2();
                ayt2.execute();
                mediastate = true;
                menu_img.setVisibility(View.GONE);
                menu.setVisibility(View.GONE);
                menu1.setVisibility(View.GONE);
            }
        });
        web4.setOnTouchListener(downtsp);
        // Switches back to video mode. It pauses the WebView, restores the video title bar, sets
        // cgWeb to 1 and resumes playback through setsb.
        web4.setOnClickListener(new OnClickListener() {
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

        et1 = (EditText)findViewById(R.id.et1);
        button23 = (Button) findViewById(R.id.button23);
        button23.setOnTouchListener(downtsp);
        button23.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if(!et1.getText().toString().equals("")){
                    if(et1.getText().toString().startsWith("http")){
                        url = et1.getText().toString();
                    }else {
                        url = "http://" + et1.getText().toString();
                    }
                    webView2.loadUrl(url);

                }
            }
        });


        // Session start stamps. The local one feeds the time range in the summary; the GMT one is
        // passed on as startTime.
        SimpleDateFormat dateformat2 = new SimpleDateFormat("yyyy-MM-dd aaHH:mm");
        startTime = dateformat2.format(new Date());
        SimpleDateFormat dateformat3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateformat3.setTimeZone(TimeZone.getTimeZone("GMT"));
        startTime2 = dateformat3.format(new Date());

        // The heart-rate service is bound only when the strap option is on. onDestroy checks the
        // same preference before unbinding.
        if (settings.getBoolean("isHRCBt", false)) {
            //BLE
            Intent gattServiceIntent = new Intent(this, BleService.class);
            bindService(gattServiceIntent, serviceConnection, BIND_AUTO_CREATE);
        }

    }

    /**
     * Stops orientation updates and, with the strap option on, the GATT receiver registered in
     * onResume. Registering and unregistering are paired by checking the same preference.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        sensorManager.unregisterListener(this);
        if (settings.getBoolean("isHRCBt", false)) {
            unregisterReceiver(gattUpdateReceiver);
        }
    }

    SensorManager sensorManager;
    /**
     * Handles the link events registered in onCreate. A dropped link to the console address stored
     * as nowbtmac opens the disconnect dialog; a dropped strap link clears the strap pulse and
     * starts reRunnable after one second. Bluetooth turning off or a wired-link timeout also opens
     * the dialog. A jack plug or unplug starts or stops wired communication.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            final BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

            if (BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED.equals(action)) {
                System.out.println("BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED");
            } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {

                Log.e("123", "斷線這裡1:"+settings.getString("nowbtmac","")+" 斷線哪一個: "+device.getAddress());

                // The console address is checked before the strap address, so when both match the
                // disconnect dialog is what happens.
                if(settings.getString("nowbtmac","").equals(device.getAddress())){
                    Bluebit.writeToFile("BluetoothDevice.ACTION_ACL_DISCONNECTED", null);
                    System.out.println("BluetoothDevice.ACTION_ACL_DISCONNECTED");
                    ShowMsgDialog();
                    Log.e("123", "斷線這裡2");
                }else if(settings.getString("DEVICEADDRESS","").equals(device.getAddress())){
                    btHrcValue="0";
                    // A new Handler is created on each strap disconnect; onDestroy removes
                    // reRunnable from whichever one is current.
                    reHandler = new Handler();
                    reHandler.postDelayed(reRunnable, 1000);

                }


            } else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                //藍芽狀態更新
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        ShowMsgDialog();
                        break;
                    default:
                        break;
                }
            } else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
            } else if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
                // A headset-plug state of 1 means plugged in; any other value stops wired
                // communication.
                if (intent.getIntExtra("state", 0) == 1) {
                    mADFunction.startComwireComm();
                }else {
                    mADFunction.stopComwireComm();
                }
            } else if ("__Comwire__Connection__Timeout__".equals(action)) {
                mADFunction.disconnectComWireAdapter();
                ShowMsgDialog();
            }
        }
    };
    /**
     * Shared press feedback. The view dims to half opacity on press and returns to full on release
     * or any other event. Returning false leaves the event unconsumed, so the click listeners
     * still fire.
     */
    View.OnTouchListener downtsp = new View.OnTouchListener()
    {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN)
            {
                v.setAlpha(0.5f);
            }
            else if (event.getAction() == MotionEvent.ACTION_UP)
            {
                v.setAlpha(1.0f);
            }
            else
            {
                v.setAlpha(1.0f);
            }
            return false;
        }
    };
    int iqq = 0;
    /**
     * Starts the video and kicks off the once-per-second seek-bar refresh; every play path posts
     * this runnable.
     */
    Runnable setsb = new Runnable() {
        @Override
        public void run()
        {
            video.start();
            handler.post(updatesb);
        }
    };
    /**
     * Re-reads duration and position each second and reschedules itself. It keeps running until a
     * pause path, onCompletion or onDestroy removes it.
     */
    Runnable updatesb = new Runnable() {
        @Override
        public void run()
        {
            sb.setMax(video.getDuration());
            sb.setProgress(video.getCurrentPosition());
            handler.postDelayed(updatesb, 1000);
        }
    };

    /**
     * Sends the pending level to the console. The level buttons post it with a 2-second delay, so
     * rapid taps collapse into one call.
     */
    Runnable runnableinit = new Runnable() {
        @Override
        public void run()
        {
           mADFunction.SetRideLoad(progress);
            mHandlerinit.removeCallbacks(this);
        }
    };

    /**
     * Stops the extended timer, pauses the web view, records the end time and starts the summary
     * screen with every value as a string, then finishes this activity. webView2 is null after
     * this returns.
     */
    void exittonext(String TimeNumber,String DistanceNumber,String CaloriesNumber,String avgSpeedNumber,String avgPulse,String avgWATT,String maxSpeed,String maxPulse
            ,String maxSpm,String avgSpm,String maxWatt,String avgTime500,String maxTime500,String totalstroke,String maxLevel,String avgLevel)
    {
        if(isTime99)
            time99Handler.removeCallbacks(runnableTime99);
        webView2.loadUrl("http://yahoo.com");
    webView2.stopLoading();

        SimpleDateFormat dateformat2 = new SimpleDateFormat("aaHH:mm");
        endTime = dateformat2.format(new Date());
        // WebView.onPause is invoked by reflection, and any exception is ignored.
        try {
            Class.forName("android.webkit.WebView")
                    .getMethod("onPause", (Class[]) null)
                    .invoke(webView2, (Object[]) null);
        } catch(Exception e) { }
        webView2=null;
        Intent mIntentADWorkoutSummary = new Intent(this, Activity_sportresult_IRower.class);
        Bundle mBundle = new Bundle();
        mBundle.putString("mapType", "0");
        mBundle.putString("TopDefauut", "0");
        // The range is the local start and end stamps joined with a tilde.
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
        // The stroke-rate values are sent under the keys maxRpm and avgRpm.
        mBundle.putString("maxRpm", maxSpm);
        mBundle.putString("avgRpm", avgSpm);
        mBundle.putString("maxWatt", maxWatt);
        mBundle.putString("avgTime500",  avgTime500);
        mBundle.putString("maxTime500",  maxTime500);
        mBundle.putString("stroke", totalstroke);
        mBundle.putString("maxLevel", maxLevel);
        mBundle.putString("avgLevel", avgLevel);
        mIntentADWorkoutSummary.putExtras(mBundle);
        startActivity(mIntentADWorkoutSummary);
        finish();
        System.gc();
    }
    /**
     * Finishes the session once. The flag is tested and set under a lock on the class object, so a
     * second trigger (stop icon, stop area or disconnect dialog) returns without launching a
     * second summary. A zero time becomes 0:01, the refresh timer is cancelled so the totals stop
     * changing, and an untouched best split of 10000 becomes 0.
     */
    private void saveData()
    {
        synchronized (getClass())
        {
            if (bDataSaved) return;
            bDataSaved = true;
        }
        if(mTimeMinute==0&&mTimeSecond==0)
            mTimeSecond=1;
        if (mRefreshUI != null) mRefreshUI.cancel();
        mRefreshUI = null;
        System.gc();
        Log.e("iRower", "END");
        if(maxTime500==10000)
            maxTime500=0;
        // With the extended timer the minutes can pass 99, so three digits are used: 6000 seconds
        // formats as 100:00. Both branches pass "0" for avgSpeedNumber and maxSpeed.
        if(isTime99)
            exittonext(String.format("%03d:%02d", mTimeMinute, mTimeSecond),String.format("%.3f", mDistance), "" + caloriessum, "0", "" + avgPulse, ""+avgWATT, "0", "" + maxPulse, ""+maxSpm, ""+avgSpm, ""+maxWatt,""+avgTime500,""
                    +maxTime500,""+(mStroke),""+maxLevel,""+avgLevel);
        else
            exittonext(String.format("%02d:%02d", mTimeMinute,mTimeSecond),String.format("%.3f", mDistance), "" + caloriessum, "0", "" + avgPulse, ""+avgWATT, "0", "" + maxPulse, ""+maxSpm, ""+avgSpm, ""+maxWatt,""+avgTime500,""
                    +maxTime500,""+(mStroke),""+maxLevel,""+avgLevel);
    }
    /**
     * Takes over timekeeping once the console clock reaches 99:59. Each second it adds one to
     * time99 and shows the minutes with three digits, so time99 6001 shows 100:01. Removing before
     * re-posting leaves a single pending tick, even if Start posted an extra one.
     */
    final Runnable runnableTime99 = new  Runnable()
    {

        @Override
        public void run() {
            time99=time99+1;
            textView441.setText(String.format("%03d:%02d", time99/60, time99%60));
            mTimeMinute=time99/60;
            mTimeSecond=time99%60;
            time99Handler.removeCallbacks(runnableTime99);
            time99Handler.postDelayed(runnableTime99, 1000);
        }
    };
    /**
     * Runs on the UI thread every 500 ms. It turns the console counters into running totals,
     * updates every readout and the goal ring, and, while Loadflaf is set, folds the current
     * sample into the averages and maxima.
     */
    private void UpdateUI()
    {
        // A sport status of 2 skips the whole refresh and leaves totals and statistics unchanged.
        if (mADFunction.getSportStatus() == 2)
            return;
        // Distance is added as a delta so the total survives a console counter reset. If the last
        // reading was 120 m and the console now reports 5, siid is reset to 0 and 5 is added
        // instead of -115.
        if(siid>ADSportData.Distance)
            siid=0;

        distancesum += (ADSportData.Distance-siid);
        siid=ADSportData.Distance;
        // The console clock is copied until it reads 99:59, which is 5999 seconds. At exactly 5999
        // the activity starts its own one-second timer once and stops copying; runnableTime99 then
        // keeps time99 above 5999.
        if(time99==5999){
            if(isTime99==false){
                time99Handler = new Handler();
                time99Handler.post(runnableTime99);
                isTime99=true;
            }
        }else if(time99<5999){
            textView441.setText(String.format("%02d:%02d", ADSportData.TimeMinute,ADSportData.TimeSecond));
            mTimeMinute=ADSportData.TimeMinute;
            mTimeSecond=ADSportData.TimeSecond;
            time99=  mTimeMinute*60+mTimeSecond;
        }

        mCalories = ADSportData.Calories;
        mDistance =  distancesum/1000;
        mStroke = (int)ADSportData.Stroke;
        // Calories use the same reset-tolerant delta as distance.
        if(siic>ADSportData.Calories)
            siic=0;
        caloriessum += (ADSportData.Calories - siic);
        siic=ADSportData.Calories;
        textView450.setText(String.format("%02d:%02d", ADSportData.Time500Minute, ADSportData.Time500Second));
        // Shows distance in whole metres, or in metres times 3.28 for feet, so 1000 m shows 3280.
        if (settings.getInt("view_km", 0) == 0)
            textView438.setText(""+((int)(distancesum)));
        else
            textView438.setText(""+((int) (distancesum * 3.28)));


        // With the strap option on, the strap value is shown unless it parses to 0, in which case
        // the console pulse is used. btHrcValue is text from the BLE service and is parsed as a
        // float on every refresh.
        if (settings.getBoolean("isHRCBt", false)) {
        float fbtHrcPulse = Float.parseFloat(btHrcValue);
        int btHrcPulse = (int) fbtHrcPulse;
        if (btHrcPulse == 0)
            btHrcPulse = ADSportData.Pulse;
            textView442.setText(""+btHrcPulse);
    }else {
            textView442.setText(""+ADSportData.Pulse);
        }

        textView445.setText(""+ADSportData.SPM);
        textView454.setText(""+(int) ADSportData.Stroke);
        textView455.setText(""+(int) ADSportData.Watt);
        textView446.setText(""+caloriessum);

        // Unit-converted calories and kilometres feed the Joule and mile goal branches below.
        String changcal = change.changempUnit2(settings.getInt("view_cal", 0), String.valueOf(caloriessum));

        String changkm = change.changempUnit(settings.getInt("view_km", 0),
                String.format("%.1f", distancesum/1000));
        // Goal progress is today's stored amount plus this session's amount in the goal's unit,
        // and each unit is matched by either of two spellings. In km: stored 3 plus 2600 m rounded
        // to 3 gives mProgress 6, and a goal of 10 shows 60. An unmatched unit keeps the previous
        // mProgress.
        if (fnUnit.equals("公里") || fnUnit.equals("km")) {
            mProgress = (int) (Float.parseFloat(settings.getString("fnFinalValue_day", "0").replace(",", ".")) + Math.round(distancesum/1000));
        } else if (fnUnit.equals("分") || fnUnit.equals("min")) {
            mProgress = (int) (Float.parseFloat(settings.getString("fnFinalValue_day", "0").replace(",", ".")) + Math.round(ADSportData.TimeMinute));
        } else if (fnUnit.equals("卡") || fnUnit.equals("cal")) {
            mProgress = (int) (Float.parseFloat(settings.getString("fnFinalValue_day", "0").replace(",", ".")) + Math.round(caloriessum));
        } else if (fnUnit.equals("焦耳") || fnUnit.equals("Joule")) {
            mProgress = (int) (Float.parseFloat(settings.getString("fnFinalValue_day", "0").replace(",", ".")) + Math.round(Integer.parseInt(changcal)));
        } else if (fnUnit.equals("英里") || fnUnit.equals("mi")) {
            mProgress = (int) (Float.parseFloat(settings.getString("fnFinalValue_day", "0").replace(",", ".")) + Math.round(Float.parseFloat(changkm.replace(",", "."))));
        }
        if (mMaxProgress == 0) {
            Progressint = 0;
        } else {
            Progressint = Math.round((int) (mProgress * 100 / mMaxProgress));
        }
        // Uses the same 20-percent slogan bands and the same cap at 100 as onCreate.
        if (0 <= Progressint && Progressint < 20) {
            slogan = getString(R.string.exercisesummary_slogan1);
        } else if (20 <= Progressint && Progressint < 40) {
            slogan = getString(R.string.exercisesummary_slogan2);
        } else if (40 <= Progressint && Progressint < 60) {
            slogan = getString(R.string.exercisesummary_slogan3);
        } else if (60 <= Progressint && Progressint < 80) {
            slogan = getString(R.string.exercisesummary_slogan4);
        } else if (80 <= Progressint && Progressint < 100) {
            slogan = getString(R.string.exercisesummary_slogan5);
        } else if (Progressint >= 100) {
            slogan = getString(R.string.exercisesummary_slogan6);
            Progressint = 100;
        }
        textView448.setText(slogan);
        mCircleBar.setProgress(Progressint);

        // Statistics are sampled only while running, and each qualifying sample adds one count.
        // Watt samples of 100, 120 and 140 give a sum of 360 over 3 counts, so the average is 120.
        // Watt must exceed 3 to count; the other values must exceed 0.
        if(Loadflaf){
            if(ADSportData.Watt >3){
                countWATT += 1;
                sumWATT += ADSportData.Watt;
                double dg = sumWATT / countWATT;
                avgWATT = (int) dg;
                if(ADSportData.Watt > maxWatt)
                    maxWatt = (int)ADSportData.Watt;
            }
            // Pulse prefers the strap value, with the same fall-back to the console pulse as the
            // readout.
            if (settings.getBoolean("isHRCBt", false)) {
            float fbtHrcPulse = Float.parseFloat(btHrcValue);
            int btHrcPulse = (int) fbtHrcPulse;
            if (btHrcPulse == 0)
                btHrcPulse = ADSportData.Pulse;
                if(btHrcPulse > 0){
                    countPulse += 1;
                    sumPulse += btHrcPulse;
                    double dg = sumPulse / countPulse;
                    avgPulse = (int) dg;
                    if(btHrcPulse > maxPulse)
                        maxPulse = btHrcPulse;
                }
            }else {
                if(ADSportData.Pulse > 0){
                    countPulse += 1;
                    sumPulse += ADSportData.Pulse;
                    double dg = sumPulse / countPulse;
                    avgPulse = (int) dg;
                    if(ADSportData.Pulse > maxPulse)
                        maxPulse = ADSportData.Pulse;
                }
            }


                    if(ADSportData.SPM > 0){
                        countSpm += 1;
                        sumSpm += ADSportData.SPM;
                        double dg = sumSpm / countSpm;
                        avgSpm = (int)dg;
                        if(ADSportData.SPM > maxSpm)
                            maxSpm = ADSportData.SPM;
                    }

                    // The split is converted to seconds, so 2:05 becomes 125. The smallest value
                    // seen is kept in maxTime500.
                    if(ADSportData.Time500Minute*60 + ADSportData.Time500Second > 0){
                        countTime500 += 1;
                        sumTime500 += ADSportData.Time500Minute*60 + ADSportData.Time500Second;
                        double dg = sumTime500 / countTime500;
                        avgTime500 = (int)dg;
                        if(ADSportData.Time500Minute*60 + ADSportData.Time500Second < maxTime500)
                            maxTime500 = ADSportData.Time500Minute*60 + ADSportData.Time500Second;
                    }

                    // The resistance level set with the level buttons is sampled the same way,
                    // once per running refresh.
                    if(progress > 0){
                        countLevel += 1;
                        sumLevel += progress;
                        double dg = sumLevel / countLevel;
                        avgLevel = (int)dg;
                        if(progress > maxLevel)
                            maxLevel = progress;
                    }
        }
    }

    /**
     * Back is swallowed here, so the session ends only through stop or the disconnect dialog.
     * onKeyDown still uses back for web history first.
     */
    @Override
    public void onBackPressed()
    {
        return;
    }
    /**
     * Unregisters the link receiver and stops the seek-bar loop, the refresh timer and the
     * extended timer. With the strap option on it also unbinds the BLE service and stops reconnect
     * attempts.
     */
    @Override
    public void onDestroy()
    {
        unregisterReceiver(mReceiver);
        handler.removeCallbacks(updatesb);
        if (mRefreshUI != null) mRefreshUI.cancel();
        if (isTime99) time99Handler.removeCallbacks(runnableTime99);
        super.onDestroy();
        if (settings.getBoolean("isHRCBt", false)) {
            unbindService(serviceConnection);
            if (reHandler != null)
                reHandler.removeCallbacks(reRunnable);
            bleService = null;
        }
    }

    /**
     * Disconnect warning that can only be closed with OK. OK stops the console and ends the
     * session through saveData, which guards against running twice.
     */
    private void ShowMsgDialog()
    {
        AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(this);
        MyAlertDialog.setTitle(R.string.console_is_disconnected_warning);
        MyAlertDialog.setMessage(R.string.ok);
        DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                mADFunction.Stop();
                saveData();
            }
        };
        MyAlertDialog.setNeutralButton("OK", OkClick);
        MyAlertDialog.setCancelable(false);
        MyAlertDialog.show();
    }

    /**
     * Handles back when the browser has history. At history index 1 the start page in url is
     * reloaded and the history cleared, unless that page is already showing; deeper in the history
     * it steps back. Back is consumed in both cases; other keys, or no history, fall through to
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (webView2.canGoBack() && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            WebBackForwardList mWebBackForwardList = webView2.copyBackForwardList();
            if (mWebBackForwardList.getCurrentIndex() == 1) {
                // one step from the start page: reload the start URL and drop the history
                if (!webView2.getUrl().toString().equals(url)) {
                    webView2.loadUrl(url);
                    webView2.clearHistory();
                    iqq = 1;
                }
            } else if (mWebBackForwardList.getCurrentIndex() != 0) {
                iqq = 0;
                webView2.goBack();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Created on each strap disconnect in mReceiver; it stays null until the first one.
     */
    Handler reHandler;

    ///畫面更新用
    private Timer mRefreshUI = null;

    /**
     * progress is the pending and last-sent level, starting at 1. time99 mirrors elapsed seconds,
     * and isTime99 turns true once the extended timer takes over.
     */
    int progress = 1, time99 = 0;
    boolean isTime99;

    private BleService bleService;
    private boolean isConnected = false;
    private BleServicesAdapter gattServiceAdapter;
    private String deviceAddress, deviceName;
    /**
     * Latest heart-rate text from the strap, or "0" when unknown; UpdateUI parses it on every
     * refresh.
     */
    String btHrcValue="0";
    private BleSensor<?> heartRateSensor;

    /**
     * Works on the heart-rate characteristic from the discovered services. Any active sensor is
     * disabled first; then an unknown service gets a plain read, the same sensor is left disabled,
     * and a new sensor is enabled. Returns true in every branch once the adapter exists, and false
     * only when there is none.
     */
    private boolean enableHeartRateSensor() {
        boolean responseExpected = false;
        if (gattServiceAdapter != null) {
            final BluetoothGattCharacteristic characteristic = gattServiceAdapter
                    .getHeartRateCharacteristic();
            final BleSensor<?> sensor = BleSensors.getSensor(characteristic.getService()
                    .getUuid().toString());

            // Disable heart rate sensor, if one is active
            if (heartRateSensor != null) {
                bleService.enableSensor(heartRateSensor, false);
            }

            if (sensor == null) {
                bleService.readCharacteristic(characteristic);
                // We expect a response to our read request
                responseExpected = true;
            } else if (sensor == heartRateSensor) {
                // We were disabling the active heart rate sensor -> done here
                responseExpected = true;
            } else {
                // Enable the new sensor
                heartRateSensor = sensor;
                bleService.enableSensor(heartRateSensor, true);
                // We expect a response to our change state request
                responseExpected = true;
            }
        }
        return responseExpected;
    }

    /**
     * Builds the services adapter that enableHeartRateSensor reads. A null list leaves any earlier
     * adapter in place.
     */
    private void displayGattServices(List<BluetoothGattService> services) {
        if (services != null) {
            gattServiceAdapter = new BleServicesAdapter(this, services);
        }
    }

    final Runnable reRunnable = new Runnable() {
        @Override
        public void run() {

            // retry the heart rate connection every 3 seconds until connected
            if (isConnected) {
                reHandler.removeCallbacks(reRunnable);
            } else {
                reHandler.removeCallbacks(reRunnable);
                // Clearing the sensor makes the next service discovery enable it again, instead of
                // treating it as the already-active sensor and leaving it disabled.
                heartRateSensor = null;
                if (bleService != null) {
                    bleService.connect(deviceAddress);
                }
                reHandler.postDelayed(reRunnable, 3000);
            }
        }
    };
    // Code to manage Service lifecycle.
    private final ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            // If initialize fails the screen closes; otherwise it connects to the address read in
            // onResume.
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
    // Handles various events fired by the Service.
    // ACTION_GATT_CONNECTED: connected to a GATT server.
    // ACTION_GATT_DISCONNECTED: disconnected from a GATT server.
    // ACTION_GATT_SERVICES_DISCOVERED: discovered GATT services.
    // ACTION_DATA_AVAILABLE: received data from the device. This can be a
    // result of read
    // or notification operations.
    private final BroadcastReceiver gattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (BleService.ACTION_GATT_CONNECTED.equals(action)) {
                isConnected = true;
            } else if (BleService.ACTION_GATT_DISCONNECTED.equals(action)) {
                isConnected = false;
            } else if (BleService.ACTION_GATT_SERVICES_DISCOVERED.equals(action)) {
                // The adapter must be built before enableHeartRateSensor runs, because that method
                // reads the characteristic from it.
                displayGattServices(bleService.getSupportedGattServices());
                enableHeartRateSensor();
            } else if (BleService.ACTION_DATA_AVAILABLE.equals(action)) {
                final String serviceUuid = intent
                        .getStringExtra(BleService.EXTRA_SERVICE_UUID);
                final String text = intent.getStringExtra(BleService.EXTRA_TEXT);
                displayData(serviceUuid, text);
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
     * Keeps text only from the heart-rate service. Text from any other service resets the value to
     * "0", so UpdateUI falls back to the console pulse; null text leaves the value unchanged.
     */
    private void displayData(final String serviceUuid, final String text) {
        if (text != null) {
            if (serviceUuid.equals(BleHeartRateSensor.getServiceUUIDString())) {
                btHrcValue = text;
            }else {
                btHrcValue="0";
            }
        }
    }
    /**
     * The actions gattUpdateReceiver handles; the filter is registered in onResume.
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
     * Timer-thread task that only hands off to the UI thread, because UpdateUI changes views.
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
     * Takes the picked media URI and shows its last path segment as the title. It attaches this
     * activity's completion, error and prepared callbacks and a MediaController, then starts
     * playback. requestCode is not checked. A cancelled pick can arrive without data; the
     * exception is caught and printed, leaving the player as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        try
        {
            Uri uri = data.getData();
            String[] uris = uri.toString().split("/");

            TextView textView248 = (TextView) findViewById(R.id.textView248);
            textView248.setText(uris[uris.length - 1]);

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
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * At the end of the media it shows a toast, resets the play button and stops the seek-bar
     * loop.
     */
    @Override
    public void onCompletion(MediaPlayer mp)
    {
        Toast.makeText(this, getResources().getString(R.string.toast_txt15), Toast.LENGTH_LONG).show();
        playpause = 0;
        handler.removeCallbacks(updatesb);
    play.setImageResource(R.drawable.ic_play_dark);
    }
    /**
     * Returning true marks the error as handled, so the completion callback is not called after an
     * error.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra)
    {
        return true;
    }
    @Override
    public void onPrepared(MediaPlayer mp)
    {
    }

    //////收藏
    public class MyAsyncTask extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Posts the account email (acc_str), the favorite name and the page URL as UTF-8 form
         * fields, with 20-second connect and read timeouts. A 200 reply body is returned as is;
         * any other status or an exception yields "x". The client is shut down either way.
         */
        @Override
        protected String doInBackground(String... params) {
            BasicHttpParams httpParameters = new BasicHttpParams();
            int timeoutConnection = 20000;
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            int timeoutSocket = 20000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
            String url = "https://fitness-service.example/00APP/app/savefavorurl.asp";
            HttpPost httpRequest = new HttpPost(url);
            List<NameValuePair> params1 = new ArrayList<NameValuePair>();
            params1.add(new BasicNameValuePair("Email", settings.getString("acc_str", "")));
            params1.add(new BasicNameValuePair("ur_name", ur_name));
            params1.add(new BasicNameValuePair("ur_url", ur_url));
            String Result = "";
            DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
            try {
                httpRequest.setEntity(new UrlEncodedFormEntity(params1, "UTF-8"));
                HttpResponse httpResponse = httpClient.execute(httpRequest);
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    Result = EntityUtils.toString(httpResponse.getEntity());
                } else {
                    Result = "x";
                }
            } catch (Exception e) {
                e.printStackTrace();
                Result = "x";
            } finally {
                httpClient.getConnectionManager().shutdown();
            }
            return Result;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }

        /**
         * Runs on the UI thread. Only the failure marker reopens the save panel so the user can
         * retry; any other reply is ignored.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if ("x".equals(result)) {
                save.setVisibility(View.VISIBLE);
            }
        }
    }

    //歷史收藏 2
    public class MyAsyncTask2 extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Fetches the account's favorites with the same timeouts. A non-200 reply returns an empty
         * string and an exception returns "x"; neither parses as a JSON array, so onPostExecute
         * shows nothing in those cases.
         */
        @Override
        protected String doInBackground(String... params) {
            BasicHttpParams httpParameters = new BasicHttpParams();
            int timeoutConnection = 20000;
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            int timeoutSocket = 20000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
            String url = "https://fitness-service.example/00APP/app/getfavorurl.asp";
            HttpPost httpRequest = new HttpPost(url);
            List<NameValuePair> params1 = new ArrayList<NameValuePair>();
            params1.add(new BasicNameValuePair("Email", settings.getString("acc_str", "")));
            String Result = "";
            DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
            try {
                httpRequest.setEntity(new UrlEncodedFormEntity(params1, "UTF-8"));
                HttpResponse httpResponse = httpClient.execute(httpRequest);
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    Result = EntityUtils.toString(httpResponse.getEntity());
                }
            } catch (Exception e) {
                e.printStackTrace();
                Result = "x";
            } finally {
                httpClient.getConnectionManager().shutdown();
            }
            return Result;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }

        /**
         * Parses the array into rows of urid, ur_name and ur_url, and only then shows the list
         * panel; a parse failure is printed and the panel is not shown. Tapping a row loads its
         * URL. A long press stores its urid and asks for confirmation before MyAsyncTask01 deletes
         * it.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            final ArrayList<ArrayList<String>> items = new ArrayList<ArrayList<String>>();
            try {
                JSONArray jsonArray = new JSONArray(result);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String mpsid = jsonObject.getString("urid");
                    String mpsSubject = jsonObject.getString("ur_name");
                    String mpsKM = jsonObject.getString("ur_url");
                    ArrayList<String> aa = new ArrayList<>();
                    aa.add(mpsid);
                    aa.add(mpsSubject);
                    aa.add(mpsKM);
                    items.add(aa);
                }

                favorite.setVisibility(View.VISIBLE);
                favorite.setOnTouchListener(downtsp);
                favorite.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        favorite.setVisibility(View.GONE);
                    }
                });
                adapter = new Adapter_media_favorite(IRowerQuickStart.this, items);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        webView2.loadUrl(items.get(position).get(2));
                        favorite.setVisibility(View.GONE);
                    }
                });
                listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                        // urid is a field because MyAsyncTask01 reads it on its background thread.
                        urid = items.get(position).get(0);
                        AlertDialog.Builder builder = new AlertDialog.Builder(IRowerQuickStart.this);
                        builder.setMessage(getString(R.string.AlertIsdel))
                                .setPositiveButton(getString(R.string.AlertYES),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                ayt01 = new MyAsyncTask01();
                                                ayt01.execute();
                                            }
                                        }).setNegativeButton(getString(R.string.AlertNO), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                        // The dialog is kept in a field so MyAsyncTask01 can dismiss it after the
                        // delete request.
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

    MyAsyncTask01 ayt01;

    //刪除收藏
    public class MyAsyncTask01 extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Sends the account email and the stored urid to delete one favorite. Timeouts and result
         * markers match the fetch task: the body on 200, an empty string on other statuses, "x" on
         * an exception.
         */
        @Override
        protected String doInBackground(String... params) {
            // Opens its own handle to the same preference file the activity uses.
            SharedPreferences settings = getSharedPreferences(
                    "Fit_HI_WAY", Activity.MODE_PRIVATE);
            BasicHttpParams httpParameters = new BasicHttpParams();
            int timeoutConnection = 20000;
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            int timeoutSocket = 20000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
            String url = "https://fitness-service.example/00APP/app/delfavorurl.asp";
            HttpPost httpRequest = new HttpPost(url);
            List<NameValuePair> params1 = new ArrayList<NameValuePair>();
            params1.add(new BasicNameValuePair("Email", settings.getString("acc_str", "")));
            params1.add(new BasicNameValuePair("urid", urid));
            String Result = "";
            DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
            try {
                httpRequest.setEntity(new UrlEncodedFormEntity(params1, "UTF-8"));
                HttpResponse httpResponse = httpClient.execute(httpRequest);
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    Result = EntityUtils.toString(httpResponse.getEntity());
                }
            } catch (Exception e) {
                e.printStackTrace();
                Result = "x";
            } finally {
                httpClient.getConnectionManager().shutdown();
            }
            return Result;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }

        /**
         * Dismisses the confirmation dialog unless the request threw. The list is not reloaded, so
         * the deleted row stays visible until favorites are fetched again.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (!"x".equals(result)) {
                dialog.dismiss();
            }
        }
    }
}
