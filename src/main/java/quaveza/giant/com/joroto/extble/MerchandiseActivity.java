/*
 * Shows a screen with two choices. Each choice stores "01" or "02" under "deviceflag" in the
 * private preferences "BLEextF" and then opens AnyScanActivity. Tapping the bar_img1 image closes
 * the screen. While the screen is in the foreground, orientation sensor readings flip its
 * requested orientation. onCreate sets sensorManager before onResume registers the listener, and
 * onPause unregisters it.
 */
package quaveza.giant.com.joroto.extble;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import quaveza.giant.com.joroto.ADApplication;
import quaveza.giant.com.joroto.R;
import quaveza.giant.com.joroto.extble.scan.AnyScanActivity;

import java.util.List;

public class MerchandiseActivity extends AppCompatActivity implements SensorEventListener {

    ImageView bar_img1;

    View rgh01;
    View rgh02;

    SharedPreferences settings;
    private final String prefName = "BLEextF";
    SensorManager sensorManager;

    /**
     * Registers only when the device lists at least one orientation sensor, and uses the first one
     * listed. If the list is empty, no updates arrive and the orientation is never changed here.
     */
    protected void SetSensor() {
        List<Sensor> sensorList = sensorManager.getSensorList(Sensor.TYPE_ORIENTATION);
        if (sensorList.size() > 0)
            sensorManager.registerListener(this, sensorList.get(0), SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] values = event.values;

        // Tablets choose between the two landscape modes using values[0]. Other devices choose
        // between the two portrait modes using values[1].
        if (ADApplication.isTablet(MerchandiseActivity.this)) {
            // A reading from -1 to 1 inclusive changes nothing, so the last requested orientation
            // stays. For example, values[1] = 3 requests reverse portrait and -3 requests
            // portrait.
            if (values[0] > 1) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else if (values[0] < -1) {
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
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Sensor updates stop while the screen is paused; onResume registers the listener again.
        sensorManager.unregisterListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SetSensor();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchandise);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("");

        settings = getSharedPreferences(prefName, Activity.MODE_PRIVATE);


        bar_img1 = (ImageView) this.findViewById(R.id.bar_img1);

        bar_img1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        rgh01 = this.findViewById(R.id.rgh01);
        rgh02 = this.findViewById(R.id.rgh02);
        rgh01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commit writes the flag synchronously, so it is stored before the next screen
                // starts.
                settings.edit().putString("deviceflag", "01").commit();
                startActivity(new Intent(MerchandiseActivity.this, AnyScanActivity.class));
            }
        });
        rgh02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settings.edit().putString("deviceflag", "02").commit();
                startActivity(new Intent(MerchandiseActivity.this, AnyScanActivity.class));
            }
        });

        // setStatusBarColor exists only from API 21. The color only takes effect while
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set, and the clear-then-add sequence leaves that
        // flag set.
        if (Build.VERSION.SDK_INT >= 21) {
            // 狀態列
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.parseColor("#000000"));
        }

        // Assigned last in onCreate but before the first onResume, so SetSensor and onPause find
        // it non-null.
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

    }

}
