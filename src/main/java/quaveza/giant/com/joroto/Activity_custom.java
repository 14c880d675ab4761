/*
 * Hosts two fragments in one container, a sport-mode list tagged "AA" and a custom-mode list
 * tagged "BB", and switches between them from the toolbar. The "mode" intent extra picks which
 * fragment is added first. Tapping the second title swaps the two titles and hides one fragment
 * while adding or showing the other. The tv01 text serves as the record of which fragment is
 * visible. The home button and the back key both open Activity_custommode and close this screen.
 * The same 10-second immersive-mode loop and orientation-sensor handling as the other screens run
 * here.
 */
package quaveza.giant.com.joroto;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class Activity_custom extends AppCompatActivity implements SensorEventListener {

    /**
     * Each fragment may be null until it is first created, either from the intent mode or by a
     * toolbar tap.
     */
    Fragment_custom_sportmode Fragment_sport;
    Fragment_custom_custommode Fragment_custom;
    TextView tv01,tv02;
    FragmentManager fragmentManager;
    private SensorManager sensorManager;
    Handler mHandler;
    double screenInches;

    private void hideSystemUI() {
        //隐藏虚拟按键，并且全屏
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_IMMERSIVE
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getRealSize(point);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

        double x = Math.pow(point.x / displayMetrics.xdpi, 2);

        double y = Math.pow(point.y / displayMetrics.ydpi, 2);

        screenInches = Math.sqrt(x + y);
        // The handler is created once here, and both onResume and onStop use this same instance.
        mHandler = new Handler();
        if ((screenInches > 6.5) && (screenInches < 8.5)) {
            hideSystemUI();
            mHandler.removeCallbacks(runnable);
            mHandler.postDelayed(runnable, 10000);
        }

        setContentView(R.layout.activity_custom);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        tv01 = (TextView) toolbar.findViewById(R.id.bar_txt1);
        tv02 = (TextView) toolbar.findViewById(R.id.bar_txt2);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        ImageView mHome=(ImageView)toolbar.findViewById(R.id.bar_img1);
        mHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens Activity_custommode as a new screen and finishes this one, rather than
                // only returning to the previous screen.
                Intent homeIntent = new Intent(Activity_custom.this,Activity_custommode.class);
                startActivity(homeIntent);
                finish();
            }
        });

        if (ADApplication.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
        }else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.parseColor("#000000"));
        }

        // Only "sport" and "custom" add a fragment; any other value leaves the container empty.
        String str = getIntent().getStringExtra("mode");
        fragmentManager = getSupportFragmentManager();
        if (str.equals("sport")) {
            tv01.setText(R.string.title_txt8);
            tv02.setText(R.string.title_txt7);
            // Looking fragments up by tag first reuses instances the FragmentManager restored
            // after recreation, so a second copy is not added on top. The other fragment is looked
            // up too, so the toggle can hide it if it already exists.
            Fragment_sport = (Fragment_custom_sportmode) fragmentManager.findFragmentByTag("AA");
            Fragment_custom = (Fragment_custom_custommode) fragmentManager.findFragmentByTag("BB");
            if (Fragment_sport == null) {
                Fragment_sport = Fragment_custom_sportmode.newInstance("AA");
                fragmentManager.beginTransaction().add(R.id.fragment, Fragment_sport, "AA").commit();
            }
        } else if (str.equals("custom")) {
            tv01.setText(R.string.title_txt7);
            tv02.setText(R.string.title_txt8);
            Fragment_custom = (Fragment_custom_custommode) fragmentManager.findFragmentByTag("BB");
            Fragment_sport = (Fragment_custom_sportmode) fragmentManager.findFragmentByTag("AA");
            if (Fragment_custom == null) {
                Fragment_custom = Fragment_custom_custommode.newInstance("BB");
                fragmentManager.beginTransaction().add(R.id.fragment, Fragment_custom, "BB").commit();
            }
        }
        //fragmentManager.findFragmentByTag("AA")：Finds the fragment using the user-specified tag string.

        tv02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The tv01 text stands for the visible fragment: title_txt8 means sport mode is
                // showing, so this branch switches to custom mode. Anything else switches to sport
                // mode.
                if (tv01.getText().equals(getResources().getString(R.string.title_txt8))) {
                    tv01.setText(R.string.title_txt7);
                    tv02.setText(R.string.title_txt8);
                    // A fragment created here has no newInstance arguments, unlike the instances
                    // created in onCreate.
                    if (Fragment_custom == null) Fragment_custom = new Fragment_custom_custommode();
                    // The first switch adds the fragment under its tag, and later switches only
                    // show it, so each fragment is added to the container at most once.
                    if (Fragment_custom.isAdded() == false) {
                        getSupportFragmentManager().beginTransaction().hide(Fragment_sport).add(R.id.fragment, Fragment_custom, "BB").commit();
                    } else {
                        getSupportFragmentManager().beginTransaction().hide(Fragment_sport).show(Fragment_custom).commit();
                    }
                } else {
                    tv01.setText(R.string.title_txt8);
                    tv02.setText(R.string.title_txt7);
                    if (Fragment_sport == null) Fragment_sport = new Fragment_custom_sportmode();
                    if (Fragment_sport.isAdded() == false) {
                        getSupportFragmentManager().beginTransaction().hide(Fragment_custom).add(R.id.fragment, Fragment_sport, "AA").commit();
                    } else {
                        getSupportFragmentManager().beginTransaction().hide(Fragment_custom).show(Fragment_sport).commit();
                    }
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key does the same as the toolbar home button and consumes the event by
        // returning true.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(this, Activity_custommode.class);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
        // Stops the 10-second hide loop while the activity is not visible; onResume posts it
        // again.
        mHandler.removeCallbacks(runnable);
        super.onStop();
    }

    protected void SetSensor() {
        List<Sensor> gsensor = sensorManager.getSensorList(Sensor.TYPE_ORIENTATION);
        // Only the first orientation sensor is used; with none, the orientation stays as set in
        // onCreate.
        if (gsensor.size() > 0) {
            sensorManager.registerListener(this, gsensor.get(0), SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if ((screenInches > 6.5) && (screenInches < 8.5)) {
                hideSystemUI();
            }
            mHandler.postDelayed(this, 10000);
        }
    };

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] values = event.values;
        // Tablets read values[0] and phones read values[1]. Readings between -1.0 and 1.0 leave
        // the orientation unchanged.
        if (ADApplication.isTablet(this)) {
            if (values[0] > 1.0f) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else if (values[0] < -1.0f) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else {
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

    protected void onResume() {
        super.onResume();
        SetSensor();
        // Uses the screen size from onCreate without measuring again, and removes any pending post
        // before re-posting, so only one loop runs.
        if ((screenInches > 6.5) && (screenInches < 8.5)) {
            mHandler.removeCallbacks(runnable);
            mHandler.postDelayed(runnable, 10000);
        }
    }

    protected void onPause() {
        super.onPause();
        // Pairs with SetSensor in onResume, so no sensor events arrive while the activity is
        // paused.
        sensorManager.unregisterListener(this);
    }
}
