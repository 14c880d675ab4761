package quaveza.giant.com.joroto.baidu;

import android.bluetooth.BluetoothAdapter;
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
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import quaveza.giant.com.joroto.ADApplication;
import quaveza.giant.com.joroto.BThrc.BleService;
import quaveza.giant.com.joroto.R;
import com.cynovia.cyapi.ADIRunningBluetoothService;
import com.cynovia.cyapi.ADSportData;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ADGymCenterBaiduMapActivityIRF extends AppCompatActivity implements ADMapUtilityListener, OnGetRoutePlanResultListener, PopupMenu.OnMenuItemClickListener, OnGetSuggestionResultListener, OnGetPoiSearchResultListener, BaiduMap.OnMarkerClickListener, MediaPlayer.OnCompletionListener,MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener,SensorEventListener {
    /**
     * TimerTask runs on the timer's thread, so the UI refresh is posted to the UI thread.
     */
    public class RefreshUITask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                public void run() {
                    //UI thread work here
                    refreshUI();
                }
            });
        }
    }
    private long mStartTime;
    TextView bar_txt1,bar_txt3;
    ImageView img;
    View sport_data_pane,mode_pane;
    SharedPreferences settings;
    TextView textView253;
    String mpsid;
    Handler reHandler;

    //BLE Device Address
    private String deviceAddress;

    BluetoothAdapter mBluetoothAdapter = null;
    ADIRunningBluetoothService mBluetoothService = null;
    boolean bTrainingStarted = false;
    private ADMapUtility mMapUtility = null;
    private Timer mRefreshUITimer = null;
    SensorManager sensorManager;
    Handler handler1 = new Handler();
    private ImageView mImageViewStreet = null;
    Handler handler5c = new Handler();

    Handler mHandler;
    private   BleService bleService;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        try {
            super.onWindowFocusChanged(hasFocus);
            // The map utility is built once, when the window has focus and the street view has
            // real layout sizes. Exceptions here are swallowed.
            if (mMapUtility == null) {
                mMapUtility = new ADMapUtility(this, mImageViewStreet.getWidth(), mImageViewStreet.getHeight(), 0);
            }
        } catch (Exception e) {

        }
    }

    boolean Gamemode=false;
    boolean flag=true;
    String resultNEWRE="";
    @Override
    protected void onResume() {
        super.onResume();
        SetSensor();
        mHandler.removeCallbacks(maprunnable);


        // Screen diagonal in inches
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getRealSize(point);

        DisplayMetrics dm = getResources().getDisplayMetrics();

        // Pixels divided by dots per inch give physical inches per axis. For example, 1080x1920 at
        // 320 dpi gives 3.375 and 6, so the diagonal is about 6.88 inches.
        double x = Math.pow(point.x / dm.xdpi, 2);

        double y = Math.pow(point.y / dm.ydpi, 2);

        double screenInches = Math.sqrt(x + y);

        mHandler = new Handler();
        // Only screens with a diagonal strictly between 6.5 and 8.5 inches hide the system UI and
        // schedule the map callback 10 seconds later.
        if(screenInches>6.5&&screenInches<8.5) {
            hideSystemUI();
            mHandler.postDelayed(maprunnable, 10000);
        }

        // This block runs only on the first resume of this instance, because flag is cleared at
        // the end of it.
        if(flag) {
            setupMapIfNeeded();
            moveToCurrentLocation();

            textView253  = (TextView) findViewById(R.id.textView253);
            // "gomap" values "1" and "5" each change the layout; any other value, including the
            // default "0", leaves it as is.
            if (settings.getString("gomap", "0").equals("1")) {
                textView253.setText(getString(R.string.com_facebook_loading));
                textView253.setTextSize(40);
                textView253.setVisibility(View.VISIBLE);
                handler5c          .postDelayed(runnable, 1000);


                View selectmode=findViewById(R.id.selectmode);
                selectmode.setVisibility(View.INVISIBLE);
                findViewById(R.id.bar_imgq1).setVisibility(View.INVISIBLE);
                findViewById(R.id.bar_imgq2).setVisibility(View.INVISIBLE);
                findViewById(R.id.information_down).setVisibility(View.VISIBLE);
            } else if (settings.getString("gomap", "0").equals("5")) {
                findViewById(R.id.information_down).setVisibility(View.VISIBLE);
                textView253.setVisibility(View.VISIBLE);
                handler5c          .postDelayed(runnable, 1000);

                bar_txt3.setVisibility(View.GONE);
                bar_txt1.setVisibility(View.GONE);

                View selectmode=findViewById(R.id.selectmode);
                selectmode.setVisibility(View.GONE);

                findViewById(R.id.selectMapListRl).setVisibility(View.GONE);

                findViewById(R.id.bars_garmin).setVisibility(View.GONE);

                Gamemode=true;
                resultNEWRE=settings.getString("resultNEWRE","");
                mpsid=settings.getString("mpsid","");
                // The stored result is cleared after reading, so later readers see "" instead of
                // this value.
                settings.edit().putString("resultNEWRE","").commit();
            }
            flag=false;
        }
        // StartTime is static and is set only if nothing has set it yet, so a resume keeps an
        // existing start.
        if (ADSportData.StartTime == null) {
            ADSportData.StartTime = new Date(System.currentTimeMillis());
        }


        // A new timer is created on each resume and cancelled in onPause. It ticks every 1000 ms,
        // starting at once.
        if (bTrainingStarted == true) {
            Date now = new Date();
            mStartTime = now.getTime();
            mRefreshUITimer = new Timer();
            mRefreshUITimer.schedule(new RefreshUITask(), 0, 1000);
            sport_data_pane = findViewById(R.id.information_up);
            sport_data_pane.setVisibility(View.VISIBLE);

            mode_pane = findViewById(R.id.mapmode);
            mode_pane.setVisibility(View.INVISIBLE);


            mMapUtility.setSize(mImageViewStreet.getWidth(), mImageViewStreet.getHeight());
            View rlv002 = findViewById(R.id.rlv002);
            rlv002.setVisibility(View.VISIBLE);

            View bar_imgq1 = findViewById(R.id.bar_imgq1);
            bar_imgq1.setVisibility(View.GONE);

            img.setBackgroundColor(Color.parseColor("#000000"));
        }


        // Registration here pairs with the unregister in onPause, and both depend on the same
        // "isHRCBt" setting.
        if (settings.getBoolean("isHRCBt", false)) {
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
        // Pairs with the listener registration in SetSensor during onResume.
        sensorManager.unregisterListener(this);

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
        super.onDestroy();
        unregisterReceiver(mReceiver);
        mBluetoothAdapter = null;
        mBluetoothService = null;
        System.gc();

        if(handler1!=null)
            handler1.removeCallbacks(updatesb);

        // Unbinding depends on the same "isHRCBt" setting used for the receiver.
        if (settings.getBoolean("isHRCBt", false)) {
            unbindService(serviceConnection);

            if(reHandler!=null)
                reHandler.removeCallbacks(reRunnable);
            bleService = null;
        }
    }

    @Override
    public void onBackPressed() {
        // While training has started, back is ignored and the activity stays open.
        if (bTrainingStarted== false) {
            finish();
            System.gc();
        }
    }

    protected void SetSensor() {
        List<Sensor> orientationList = sensorManager.getSensorList(Sensor.TYPE_ORIENTATION);
        // Without an orientation sensor no listener is registered, and the requested orientation
        // never changes.
        if (orientationList.size() > 0) {
            sensorManager.registerListener( this, orientationList.get(0), SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float [] values = event.values;

        if (ADApplication.isTablet(this)) {
            // Readings from -1 to 1 leave the requested orientation unchanged.
            if (values[0] > 1 )
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            else if (values[0] < -1) {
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
    public void onAccuracyChanged(Sensor sensor, int i) {
    }

}
