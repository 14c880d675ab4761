package quaveza.giant.com.joroto.iroute;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import quaveza.giant.com.joroto.ADApplication;
import quaveza.giant.com.joroto.BThrc.BleService;
import quaveza.giant.com.joroto.MainActivity;
import quaveza.giant.com.joroto.R;

import com.cynovia.cyapi.ADSportData;
import com.google.android.gms.maps.OnMapReadyCallback;
import java.util.Date;
import java.util.List;
import java.util.Timer;

public class ADGymCenterMapFActivityiRower extends AppCompatActivity implements OnMapReadyCallback, ADMapUtilityListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, SensorEventListener {
    private BleService bleService;
    /**
     * Static and shared across instances: the handlers set 1 when playing and 0 when paused.
     */
    public static int playpause = 0;
    Handler reHandler;
    private String deviceAddress;
    boolean bTrainingStarted = false;
    private ImageView mImageViewStreet = null;
    private ADMapUtility mMapUtility = null;
    private ADAltitudeView mADAltitudeView;
    TextView mTV_Calories = null;
    TextView mTV_CaloriesUnit = null;
    TextView mTV_TimeNumber = null;
    TextView distance = null;
    TextView textView253;
    TextView mTV_DistanceNumber = null;
    TextView mTV_DistanceUnit = null;
    TextView mTV_DistanceNumberNew = null;
    TextView mTV_DistanceUnitNew = null;
    TextView mTV_CaloriesNumber = null;
    TextView mTV_Time500Number = null;
    TextView mTV_SpeedUnit = null;
    TextView mTV_HrNumber = null;
    TextView mTV_HrUnit = null;
    TextView mTV_InclineNumber = null;
    TextView textView298 = null;
    TextView textView295 = null;
    TextView bar_txt2 = null;
    TextView bar_txt1 = null;
    TextView bar_txt3 = null;
    View information_down = null;
    TextView textView299;
    TextView textView315;
    TextView textView318;
    boolean mode_paneflag = true;
    boolean media_paneflag = true;
    View rlv001;
    View rlv002;
    View sport_data_pane;
    View mode_pane;
    View media;
    View progressrl01;
    int i = 0;
    private Timer mRefreshUITimer = null;
    private Timer mRefreshUI = null;
    VideoView video;
    SharedPreferences settings;
    Handler handler = new Handler();
    ImageView ss10;
    int cgWeb = 1;
    int whichMedia = 0;
    boolean flag = true;
    Handler handler5c = new Handler();
    String mpsid;
    boolean Gamemode = false;
    ImageView play, img, bar_imgq2;
    ProgressDialog progressBar;
    SensorManager sensorManager;
    Handler mHandler;
    /**
     * Starts playback and begins the updatesb loop. Every pause path must remove updatesb again.
     */
    Runnable setsb = new Runnable() {
        public void run() {
            video.start();
            handler.post(updatesb);
        }
    };

    /**
     * IMMERSIVE keeps the status and navigation bars hidden until the user swipes from an edge.
     * The LAYOUT flags keep the content size fixed when the bars appear.
     */
    private void hideSystemUI() {
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                        | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                        | View.SYSTEM_UI_FLAG_IMMERSIVE);
    }

    protected void SetSensor() {
        //取得方向感測器(TYPE_ORIENTATION)
        List<Sensor> sensors = sensorManager.getSensorList(
                Sensor.TYPE_ORIENTATION);
        if (sensors.size() > 0) {

            // Only the first orientation sensor is used. With none, no listener is registered, and
            // onPause still calls unregisterListener.
            sensorManager.registerListener(this, sensors.get(0),
                    SensorManager.SENSOR_DELAY_NORMAL);

        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        float[] values = event.values;
        // Tablets read values[0] and phones read values[1]. The band from -1 to 1 leaves the
        // orientation as it is, so a small tilt near level does not flip the screen.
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
                //設定RequestedOrientation強制顯示vertical模式
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Built here rather than in onCreate because the street image's width and height are 0
        // until layout has run. It is created only once.
        if (mMapUtility == null) {
            mMapUtility = new ADMapUtility(
                    getApplicationContext(),
                    this,
                    mImageViewStreet.getWidth(),
                    mImageViewStreet.getHeight()
            );
        }
    }

    String resultNEWRE = "";

    @Override
    protected void onResume() {
        super.onResume();
        SetSensor();
        // Cancel on the old handler before it is replaced below, so a maprunnable posted by an
        // earlier resume cannot fire after this one.
        mHandler.removeCallbacks(maprunnable);
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getRealSize(point);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Screen diagonal in inches from the physical pixel size and dpi. For example 800 x 1280
        // px at 213 dpi gives 3.76 and 6.01 inches, so sqrt(14.1 + 36.1) is about 7.09, inside the
        // 6.5 to 8.5 band.
        double x = Math.pow(point.x / dm.xdpi, 2);
        double y = Math.pow(point.y / dm.ydpi, 2);
        double screenInches = Math.sqrt(x + y);
        mHandler = new Handler();
        // Only screens between 6.5 and 8.5 inches go immersive and get maprunnable posted 10
        // seconds later.
        if (screenInches > 6.5 && screenInches < 8.5) {
            hideSystemUI();
            mHandler.postDelayed(maprunnable, 10 * 1000);
        }
        // flag is cleared after the first pass, so the map setup and the gomap branch run once per
        // activity instance, not on every resume.
        if (flag) {
            setupMapIfNeeded();
            textView253 = (TextView) findViewById(R.id.textView253);
            if (settings.getString("gomap", "0").equals("1")) {
                textView253.setText(getString(R.string.com_facebook_loading));
                textView253.setTextSize(40);
                textView253.setVisibility(View.VISIBLE);
                handler5c.postDelayed(runnable, 1000);
                findViewById(R.id.selectmode).setVisibility(View.INVISIBLE);
                findViewById(R.id.bar_imgq1).setVisibility(View.INVISIBLE);
                findViewById(R.id.bar_imgq2).setVisibility(View.INVISIBLE);
            } else if (settings.getString("gomap", "0").equals("5")) {
                textView253.setVisibility(View.VISIBLE);
                handler5c.postDelayed(runnable, 1000);
                bar_imgq2.setVisibility(View.INVISIBLE);
                ss10.setVisibility(View.INVISIBLE);
                findViewById(R.id.selectmode).setVisibility(View.INVISIBLE);
                Gamemode = true;
                resultNEWRE = settings.getString("resultNEWRE", "");
                mpsid = settings.getString("mpsid", "");
                // resultNEWRE is cleared with commit() right after reading, so a later launch does
                // not pick up the same value again.
                settings.edit().putString("resultNEWRE", "").commit();
            } else {

                progressBar.show();
                MyAsyncTask ayt = new MyAsyncTask();
                ayt.execute();
            }
            flag = false;
        }
        // StartTime is set only when still null, so a resume during a workout keeps the original
        // start. Only metertype 0 keeps the screen on.
        if (ADSportData.StartTime == null) {
            ADSportData.StartTime = new Date(System.currentTimeMillis());

            if (MainActivity.metertype == 0) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else if (MainActivity.metertype == 3) {
            } else if (MainActivity.metertype == 2) {
            }
        }

        if (bTrainingStarted) {

        }
        // The receiver registered here is unregistered in onPause under the same isHRCBt check.
        // Both sides must test the same preference, or the register and unregister calls stop
        // pairing up.
        if (settings.getBoolean("isHRCBt", false)) {
            registerReceiver(gattUpdateReceiver, makeGattUpdateIntentFilter());
            deviceAddress = settings.getString("DEVICEADDRESS", "");
            // bleService can still be null here. The connect request is skipped and is not retried
            // from this method.
            if (bleService != null) {
                final boolean result = bleService.connect(deviceAddress);
                Log.d("123a", "Connect request result=" + result);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with SetSensor in onResume, so orientation updates stop while paused.
        sensorManager.unregisterListener(this);
        if (MainActivity.metertype == 0) {


        } else if (MainActivity.metertype == 3) {

        } else if (MainActivity.metertype == 2) {

        }
        // Only mRefreshUITimer is stopped on pause. mRefreshUI lives until onDestroy.
        if (mRefreshUITimer != null) {
            mRefreshUITimer.cancel();
        }
        mRefreshUITimer = null;
        if (settings.getBoolean("isHRCBt", false)) {
            unregisterReceiver(gattUpdateReceiver);

        }
    }


    @Override
    public void onDestroy() {
        unregisterReceiver(mReceiverexit);
        System.gc();
        super.onDestroy();
        // Removing pending callbacks keeps updatesb and runnable from touching views after the
        // activity is gone.
        if (handler != null)
            handler.removeCallbacks(updatesb);
        if (handler5c != null)
            handler5c.removeCallbacks(runnable);
        if (mRefreshUI != null) {
            mRefreshUI.cancel();
        }
        mRefreshUI = null;
        // Unbinding and dropping bleService are gated on the same isHRCBt flag that enabled the
        // heart-rate connection.
        if (settings.getBoolean("isHRCBt", false)) {
            unbindService(serviceConnection);
            if (reHandler != null)
                reHandler.removeCallbacks(reRunnable);
            bleService = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while training has started. Only an unstarted session can be left this
        // way.
        if (this.bTrainingStarted == false) {
            this.finish();
        } else {
        }
    }

    private void prepareUI() {
        sport_data_pane = findViewById(R.id.information_up);
        textView298 = (TextView) findViewById(R.id.textView298);
        textView295 = (TextView) findViewById(R.id.textView295);
        distance = (TextView) findViewById(R.id.iroute_path_distance_textview);
        mImageViewStreet = (ImageView) findViewById(R.id.imageViewStreet);
        mADAltitudeView = (ADAltitudeView) findViewById(R.id.altitudeView01);
        mTV_TimeNumber = (TextView) findViewById(R.id.textView114);
        mTV_DistanceNumber = (TextView) findViewById(R.id.textView133);
        mTV_DistanceUnit = (TextView) findViewById(R.id.textView134);
        mTV_DistanceNumberNew = (TextView) findViewById(R.id.textViewNew133);
        mTV_DistanceUnitNew = (TextView) findViewById(R.id.textViewNew134);
        mTV_CaloriesNumber = (TextView) findViewById(R.id.textView135);
        mTV_Time500Number = (TextView) findViewById(R.id.textView170);
        mTV_SpeedUnit = (TextView) findViewById(R.id.textView179);
        mTV_HrNumber = (TextView) findViewById(R.id.textView265);
        mTV_HrUnit = (TextView) findViewById(R.id.textView266);
        mTV_InclineNumber = (TextView) findViewById(R.id.textView297);
        bar_txt2 = (TextView) findViewById(R.id.bar_txt2);
        bar_txt1 = (TextView) findViewById(R.id.bar_txt1);
        bar_txt3 = (TextView) findViewById(R.id.bar_txt3);
        information_down = findViewById(R.id.information_down);
        information_down.setVisibility(View.GONE);
        rlv001 = findViewById(R.id.rlv001);
        rlv001.setVisibility(View.GONE);
        mode_pane = findViewById(R.id.mapmode);
        media = findViewById(R.id.media);
        rlv002 = findViewById(R.id.rlv002);

        img = (ImageView) findViewById(R.id.img);

        mTV_CaloriesUnit = (TextView) findViewById(R.id.textView157);
        mTV_Calories = (TextView) findViewById(R.id.tv1);
        textView315 = (TextView) findViewById(R.id.textView315);
        textView318 = (TextView) findViewById(R.id.textView318);
        textView299 = (TextView) findViewById(R.id.textView299);
        // view_km 0 selects the first distance unit set and any other value selects the second.
        // view_cal works the same way for calories.
        if (settings.getInt("view_km", 0) == 0) {
            mTV_DistanceUnit.setText(getResources().getString(R.string.custommode1_txt32));
            mTV_DistanceUnitNew.setText(getResources().getString(R.string.custommode1_txt32));
            textView299.setText(R.string.gametopm001);
        } else {
            mTV_DistanceUnit.setText(getResources().getString(R.string.custommode1_txt33));
            mTV_DistanceUnitNew.setText(getResources().getString(R.string.custommode1_txt33));
            textView299.setText(R.string.gametopm002);
        }
        if (settings.getInt("view_cal", 0) == 0) {
            mTV_CaloriesUnit.setText(getResources().getString(R.string.mapmode_execution_1c_txt11));
            mTV_Calories.setText(getResources().getString(R.string.mapmode_execution_3_txt3));
        } else {
            mTV_CaloriesUnit.setText(getResources().getString(R.string.systemset_txt18));
            mTV_Calories.setText(getResources().getString(R.string.systemset_txt17));
        }
        // Zeroed placeholders shown until the first data refresh.
        mTV_TimeNumber.setText("0:0");
        mTV_DistanceNumber.setText("0");
        mTV_DistanceNumberNew.setText("0/0");
        mTV_CaloriesNumber.setText("0");
        mTV_Time500Number.setText("00:00");
        mTV_HrNumber.setText("0");
        mTV_InclineNumber.setText("0");
        bar_txt1.setOnTouchListener(downtsp);
        // Shows the media pane and resets i, so the next bar_txt2 tap starts its cycle from step
        // 0. Playback starts only when cgWeb is 1.
        bar_txt1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                bar_txt1.setBackgroundResource(R.drawable.aaa13);
                bar_txt2.setBackgroundColor(Color.parseColor("#707070"));
                bar_txt3.setBackgroundResource(R.drawable.aaa14_1);
                media_paneflag = false;
                img.setBackgroundColor(Color.parseColor("#000000"));
                media.setVisibility(View.VISIBLE);
                mode_pane.setVisibility(View.GONE);
                mode_paneflag = true;
                sport_data_pane.setVisibility(View.GONE);
                information_down.setVisibility(View.GONE);
                i = 0;
                if (cgWeb == 1) {
                    playpause = 1;
                    handler.post(setsb);
                    play.setImageResource(R.drawable.ic_pause_dark);
                }
            }

        });

        bar_txt2.setOnTouchListener(downtsp);
        bar_txt2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // For whichMedia 19333, i steps 0 -> 1 -> 2 -> 3 -> 0 and each step shows a
                // different pane set. With metertype 3, step 1 resets i to 0, so the cycle is only
                // two taps long.
                if (whichMedia == 19333) {
                    // i is shared with the other tab handlers, which reset it to 0, so after
                    // another tab this tab always restarts at step 0.
                    switch (i) {
                        case 0:
                            mode_pane.setVisibility(View.GONE);
                            information_down.setVisibility(View.GONE);
                            sport_data_pane.setVisibility(View.GONE);
                            findViewById(R.id.progressrl01).setVisibility(View.GONE);
                            findViewById(R.id.txt5).setBackgroundResource(R.drawable.aaa14);
                            findViewById(R.id.textView111).setBackgroundResource(R.drawable.aaa13);
                            findViewById(R.id.textView113).setBackgroundResource(R.drawable.aaa14_1);
                            findViewById(R.id.textView112).setBackgroundColor(Color.parseColor("#707070"));
                            break;
                        case 1:
                            mode_pane.setVisibility(View.VISIBLE);
                            sport_data_pane.setVisibility(View.VISIBLE);
                            findViewById(R.id.textView111).setBackgroundResource(R.drawable.aaa14);
                            findViewById(R.id.textView112).setBackgroundResource(R.drawable.aaa14);
                            findViewById(R.id.textView113).setBackgroundResource(R.drawable.aaa14);
                            findViewById(R.id.txt5).setBackgroundResource(R.drawable.aaa13_1);
                            findViewById(R.id.textView111).setEnabled(true);
                            findViewById(R.id.textView113).setEnabled(true);
                            findViewById(R.id.textView112).setEnabled(true);
                            findViewById(R.id.progressrl01).setVisibility(View.VISIBLE);
                            if (MainActivity.metertype == 3) {
                                i = 0;
                                return;
                            }
                            break;
                        case 2:
                            if (MainActivity.metertype == 3) {
                                mode_pane.setVisibility(View.VISIBLE);
                                information_down.setVisibility(View.GONE);
                                i = 0;

                                return;
                            } else {
                                mode_pane.setVisibility(View.GONE);
                            }

                            break;
                        case 3:
                            mode_pane.setVisibility(View.VISIBLE);
                            information_down.setVisibility(View.GONE);
                            i = 0;
                            return;
                        default:
                            break;
                    }
                    i++;
                } else {
                    // Outside 19333 mode, i steps 0 -> 1 -> 2 -> 0. With metertype 3, step 0 jumps
                    // straight to 2, which skips step 1.
                    if (whichMedia == 0) {
                        playpause = 0;
                        video.pause();
                        handler.removeCallbacks(updatesb);
                        play.setImageResource(R.drawable.ic_play_dark);
                    }
                    bar_txt1.setBackgroundResource(R.drawable.aaa14);
                    bar_txt2.setBackgroundColor(Color.parseColor("#243134"));
                    bar_txt3.setBackgroundResource(R.drawable.aaa14_1);
                    information_down.setVisibility(View.GONE);
                    mode_pane.setVisibility(View.GONE);
                    mode_paneflag = true;
                    media.setVisibility(View.GONE);
                    // Each branch either returns after setting i itself or falls through to the
                    // i++ below. Keep that in mind when adding a case.
                    if (i == 0) {
                        mode_paneflag = true;
                        sport_data_pane.setVisibility(View.VISIBLE);
                        img.setBackgroundColor(Color.parseColor("#000000"));
                        if (MainActivity.metertype == 3) {
                            i = 2;
                            return;
                        }
                    } else if (i == 1) {

                        img.setBackgroundColor(Color.parseColor("#000000"));
                        information_down.setVisibility(View.GONE);
                        if (!media_paneflag) {
                            if (MainActivity.metertype == 3) {
                            } else {
                                media_paneflag = true;
                                media.setVisibility(View.GONE);
                            }
                        }
                    } else if (i == 2) {
                        if (media_paneflag) {
                            img.setBackgroundColor(Color.TRANSPARENT);
                        }
                        sport_data_pane.setVisibility(View.GONE);
                        information_down.setVisibility(View.GONE);
                        i = 0;
                        return;
                    }
                    i++;
                }
            }
        });
        bar_txt3.setOnTouchListener(downtsp);
        bar_txt3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Video is paused only in whichMedia 0, the same condition the bar_txt2 handler
                // checks.
                if (whichMedia == 0) {
                    playpause = 0;
                    video.pause();
                    handler.removeCallbacks(updatesb);
                    play.setImageResource(R.drawable.ic_play_dark);
                }
                // mode_paneflag true means the mode pane is hidden, so this tap opens it.
                // Otherwise the tap closes it. Both paths reset i.
                if (mode_paneflag) {
                    bar_txt1.setBackgroundResource(R.drawable.aaa14);
                    bar_txt2.setBackgroundColor(Color.parseColor("#707070"));
                    bar_txt3.setBackgroundResource(R.drawable.aaa13_1);
                    mode_pane.setVisibility(View.VISIBLE);
                    mode_paneflag = false;
                    media_paneflag = true;
                    media.setVisibility(View.GONE);
                    img.setBackgroundColor(Color.TRANSPARENT);
                    sport_data_pane.setVisibility(View.GONE);
                    information_down.setVisibility(View.GONE);
                    i = 0;
                } else {
                    bar_txt1.setBackgroundResource(R.drawable.aaa14);
                    bar_txt2.setBackgroundColor(Color.parseColor("#707070"));
                    bar_txt3.setBackgroundResource(R.drawable.aaa13_1);
                    mode_pane.setVisibility(View.GONE);
                    mode_paneflag = true;
                    img.setBackgroundColor(Color.TRANSPARENT);
                    sport_data_pane.setVisibility(View.GONE);
                    information_down.setVisibility(View.GONE);
                    i = 0;

                }
            }
        });

    }

}
