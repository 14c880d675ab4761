/*
 * Shows a map-mode choice screen whose title, picture and button labels depend on the "mode"
 * intent extra ("international", "china" or "garmin"), and opens a workout map activity when one
 * of its two buttons is tapped. onCreate sizes the window, locks the orientation, fills the views
 * and attaches the click handlers. Each handler writes a UseMode string, and for some meters a
 * boolean flag, into the "Fit_HI_WAY" preferences. It then picks the target class from mode and
 * the static MainActivity.metertype. When the stored view_btHrc is nonzero, the target goes into
 * MainActivity.NextBtHRC and DeviceScanActivity is started instead. An orientation sensor
 * listener, registered in onResume and removed in onPause, re-requests the screen orientation
 * whenever a reading passes ±1.
 */
package quaveza.giant.com.joroto;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import quaveza.giant.com.joroto.BThrc.DeviceScanActivity;
import quaveza.giant.com.joroto.baidu.ADGymCenterBaiduMapActivityAIRBIKEF;
import quaveza.giant.com.joroto.baidu.ADGymCenterBaiduMapActivityF;
import quaveza.giant.com.joroto.baidu.ADGymCenterBaiduMapActivityFStepper;
import quaveza.giant.com.joroto.baidu.ADGymCenterBaiduMapActivityFiRower;
import quaveza.giant.com.joroto.baidu.ADGymCenterBaiduMapActivityIBF;
import quaveza.giant.com.joroto.baidu.ADGymCenterBaiduMapActivityIRF;
import quaveza.giant.com.joroto.iroute.ADGymCenterMapActivity;
import quaveza.giant.com.joroto.iroute.ADGymCenterMapActivityAIRBIKE;
import quaveza.giant.com.joroto.iroute.ADGymCenterMapActivityStepper;
import quaveza.giant.com.joroto.iroute.ADGymCenterMapFActivity;
import quaveza.giant.com.joroto.iroute.ADGymCenterMapFActivityAIRBIKE;
import quaveza.giant.com.joroto.iroute.ADGymCenterMapFActivity_Stepper;
import quaveza.giant.com.joroto.iroute.ADGymCenterMapFActivityiRower;

import com.cynovia.cyapi.ADSportData;

import java.util.List;

/**
 * Implements SensorEventListener itself so that SetSensor and onPause can pass this to the
 * SensorManager; the same instance gets every orientation reading while the activity is resumed.
 */
public class Activity_mapmode_china extends AppCompatActivity implements  SensorEventListener {
    /**
     * Large picture under the toolbar; onCreate picks its drawable, and for garmin its scale type,
     * from mode.
     */
    private ImageView img1;
    /**
     * routesset leads to the ADGymCenterMapActivity* classes for international, the
     * ADGymCenterMapF* classes for garmin and the Baidu classes for china; favorite leads to the
     * ADGymCenterMapF* classes for international and to the Baidu classes for china and garmin.
     */
    private Button routesset, favorite;
    /**
     * Read once from the launching intent and compared with equals in onCreate and in both click
     * handlers, so it must not be null. A value other than the three known ones leaves the views
     * at their layout defaults, and neither button then launches anything.
     */
    String mode;

    /**
     * Opened in onCreate and shared by both click handlers; here view_btHrc is only read, while
     * UseMode, hrcBTMAP and isHRCBt are only written.
     */
    SharedPreferences settings;
    /**
     * Set first thing in onCreate, which the lifecycle runs before onResume, so SetSensor and
     * onPause always find it assigned.
     */
    SensorManager sensorManager;//感測器管理員

    /**
     * Pressed-state feedback shared by both buttons: ACTION_DOWN dims the view to half opacity,
     * and every other action, including MOVE and CANCEL, restores full opacity.
     */
    View.OnTouchListener downtsp = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                v.setAlpha(0.5f);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                v.setAlpha(1.0f);
            } else {
                v.setAlpha(1.0f);
            }
            // Returning false leaves the event unconsumed, so the button's own touch handling
            // still runs and its OnClickListener fires on release.
            return false;
        }
    };

    /**
     * Applies the immersive flags to the decor view; onCreate calls it only for mid-sized screens
     * and only once, so after an edge swipe brings the bars back in plain immersive mode they stay
     * visible.
     */
    private void hideSystemUI() {


        // Enables regular immersive mode.
        // For "lean back" mode, remove SYSTEM_UI_FLAG_IMMERSIVE.
        // Or for "sticky immersive," replace it with SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        getWindow().getDecorView().setSystemUiVisibility(
                // Set the content to appear under the system bars so that the
                // content doesn't resize when the system bars hide and show.
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        // Hide the nav bar and status bar
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        // Fetched before anything else so that SetSensor, called from onResume, has a manager to
        // register with.
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);//取得系統服務的SENSOR_SERVICE

        Point size = new Point();

        // getRealSize reports the full panel, including the area the system bars cover, so the
        // diagonal below reflects the physical screen and not the app window.
        getWindowManager().getDefaultDisplay().getRealSize(size);

        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        //size of your screen in inches, squared, in both X and Y dimensions
        double dx = Math.pow(size.x/dm.xdpi, 2);
        // Pixels divided by dots per inch give inches along each axis; size.x is an int but xdpi
        // is a float, so the division is done in floating point and keeps the fraction.
        double dy = Math.pow(size.y/dm.ydpi, 2);

        // Pythagoras on the two axis lengths. For example, 800 x 1280 pixels at 213 dpi gives
        // about 3.76 and 6.01 inches, squares 14.1 + 36.1 = 50.2 and a diagonal of about 7.08, so
        // the bars are hidden. 1200 x 1920 at 240 dpi gives 5 and 8 inches and a diagonal of
        // sqrt(89), about 9.43, so they stay.
        double screenInches = Math.sqrt(dx+dy);

        // Hide the system bars on screens between 6.5 and 8.5 inches.
        if (screenInches > 6.5 && screenInches < 8.5) {
            // Both bounds are exclusive, so a diagonal of exactly 6.5 or 8.5 inches keeps the
            // system bars.
            hideSystemUI();
        }

        // The sensor manager and the decor view flags are set before super.onCreate.
        // setContentView has to come after super.onCreate because every findViewById below needs
        // the inflated layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mapmode_china);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Empty title so the framework title does not appear; the visible title is the bar_txt1
        // text that is set from mode further down.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        // Preference file opened with mode 0 (private); the click handlers read view_btHrc from it
        // and store their choices back into it.
        settings = getSharedPreferences("Fit_HI_WAY", 0);
        ImageView img0 = (ImageView) toolbar.findViewById(R.id.bar_img1);

        // The toolbar image closes this screen without launching anything or writing any
        // preference.
        img0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView tv01 = (TextView) toolbar.findViewById(R.id.bar_txt1);

        routesset = (Button) findViewById(R.id.routesset);
        favorite = (Button) findViewById(R.id.favorite);

        img1 = (ImageView) findViewById(R.id.img1);

        // Keeps the display on for as long as this window is visible.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Initial orientation lock: tablets start in landscape and other devices in portrait. Once
        // the sensor reports a reading past ±1, onSensorChanged replaces this request with its
        // own.
        if (ADApplication.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }

        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for setStatusBarColor to have any effect,
        // and both need API 21. Clearing before adding still leaves the flag set.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.parseColor("#000000"));
        }

        // Null if the launching intent has no "mode" extra, in which case the first mode.equals
        // call below throws NullPointerException.
        mode = getIntent().getStringExtra("mode");

        if (mode.equals("international")) {
            tv01.setText(R.string.mapmodehometxt1);
            img1.setImageResource(R.drawable.map);

        } else if (mode.equals("china")) {
            tv01.setText(R.string.mapmodehometxt3);
            img1.setImageResource(R.drawable.map2);
        }
        else if (mode.equals("garmin")) {
            // Garmin reuses the same two buttons but relabels them as Google and Baidu map
            // choices, which matches their targets: ADGymCenterMapF* classes for routesset and
            // Baidu classes for favorite.
            tv01.setText("Garmin活動");
            img1.setImageResource(R.drawable.garmin_connect_icn);
            routesset.setText("GOOGLE地圖");
            favorite.setText("Baidu地圖");
            // FIT_XY stretches the icon to fill the view and ignores its aspect ratio; the other
            // modes keep the layout's scale type.
            img1.setScaleType(ImageView.ScaleType.FIT_XY);
        }

        //判斷車型

        if (MainActivity.metertype == 3 ) {
            //隱藏routesset按鈕
            routesset.setVisibility(View.INVISIBLE);
        }


        // For metertype 3, routesset was made INVISIBLE above. That keeps its layout space but
        // stops it from receiving touches, so for that meter only favorite can start a workout.
        routesset.setOnTouchListener(downtsp);
        // Writes UseMode "7" first. The china and garmin branches overwrite it with "11" and "10",
        // so only international keeps "7". view_btHrc then chooses between starting the map
        // directly (0, which is also the default when the key is unset) and routing through
        // DeviceScanActivity.
        routesset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // commit writes synchronously, so the value is already stored when startActivity
                // runs.
                settings.edit().putString("UseMode", "7").commit();

                if (settings.getInt("view_btHrc", 0) == 0) {

                    if (mode.equals("international")) {


                        // Any metertype other than 4 and 5, including 3 and any value outside 0 to
                        // 5, falls through to ADGymCenterMapActivity here.
                        if (MainActivity.metertype == 4) {

                            Intent intent = new Intent(Activity_mapmode_china.this,ADGymCenterMapActivityAIRBIKE.class);
                            startActivity(intent);
                            // finish after each startActivity removes this screen from the back
                            // stack, so Back from the map does not return here.
                            finish();
                        } else if (MainActivity.metertype == 5) {

                            Intent intent = new Intent(Activity_mapmode_china.this,ADGymCenterMapActivityStepper.class);
                            startActivity(intent);
                            finish();


                        }else {
                            Intent intent = new Intent(Activity_mapmode_china.this,ADGymCenterMapActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    } else if (mode.equals("china")) {

                        settings.edit().putString("UseMode", "11").commit();

                        // Only metertypes 0, 1, 2, 4 and 5 have a branch here; any other value
                        // leaves UseMode at "11" and starts nothing.
                        if (MainActivity.metertype == 0) {
                            Intent intent = new Intent(Activity_mapmode_china.this,ADGymCenterBaiduMapActivityIBF.class);
                            startActivity(intent);
                            finish();
                        } else if (MainActivity.metertype == 1) {

                            Intent intent = new Intent(Activity_mapmode_china.this,ADGymCenterBaiduMapActivityF.class);
                            startActivity(intent);
                            finish();

                        } else if (MainActivity.metertype == 2) {

                            // TrainingType is a static on ADSportData, assigned before
                            // startActivity so it already holds TrainingTypeIRoute when the new
                            // screen is created. In this branch it is set for metertypes 2 and 4.
                            ADSportData.TrainingType = ADSportData.TrainingTypeIRoute;
                            Intent intent = new Intent(Activity_mapmode_china.this,ADGymCenterBaiduMapActivityIRF.class);
                            startActivity(intent);
                            finish();
                        } else if (MainActivity.metertype == 4) {
                            ADSportData.TrainingType = ADSportData.TrainingTypeIRoute;
                            Intent intent = new Intent(Activity_mapmode_china.this,ADGymCenterBaiduMapActivityAIRBIKEF.class);
                            startActivity(intent);
                            finish();

                        } else if (MainActivity.metertype == 5) {
                            Intent intent = new Intent(Activity_mapmode_china.this,ADGymCenterBaiduMapActivityFStepper.class);
                            startActivity(intent);
                            finish();

                        }

                    } else if (mode.equals("garmin")) {

                        settings.edit().putString("UseMode", "10").commit();
                        // Metertypes 0, 1 and 2 all open ADGymCenterMapFActivity, and 3, 4 and 5
                        // each have their own class; other values start nothing.
                        if (MainActivity.metertype == 0) {
                            Intent intent = new Intent(Activity_mapmode_china.this, ADGymCenterMapFActivity.class);
                            startActivity(intent);
                            finish();
                        } else if (MainActivity.metertype == 1) {
                            Intent intent = new Intent(Activity_mapmode_china.this, ADGymCenterMapFActivity.class);
                            startActivity(intent);
                            finish();
                        } else if (MainActivity.metertype == 2) {
                            Intent intent = new Intent(Activity_mapmode_china.this, ADGymCenterMapFActivity.class);
                            startActivity(intent);
                            finish();

                        } else if (MainActivity.metertype == 3) {
                            Intent intent = new Intent(Activity_mapmode_china.this, ADGymCenterMapFActivityiRower.class);
                            startActivity(intent);
                            finish();

                        } else if (MainActivity.metertype == 4) {
                            Intent intent = new Intent(Activity_mapmode_china.this,ADGymCenterMapFActivityAIRBIKE.class);
                            startActivity(intent);
                            finish();
                        } else if (MainActivity.metertype == 5) {
                            Intent intent = new Intent(Activity_mapmode_china.this, ADGymCenterMapFActivity_Stepper.class);
                            startActivity(intent);
                            finish();
                        }
                    }

                } else
                {

                    // Same destinations as the direct branch, but each is stored in the static
                    // MainActivity.NextBtHRC and DeviceScanActivity is opened instead. NextBtHRC
                    // is assigned before startActivity so it is in place when that screen starts.
                    if (mode.equals("international")) {

                        // In international mode hrcBTMAP is set to true for every metertype. The
                        // china and garmin branches below set it only for metertypes 0 and 4, so
                        // other meters keep whatever value was stored before.
                        settings.edit().putBoolean("hrcBTMAP", true).commit();

                        if (MainActivity.metertype == 4) {

                            MainActivity.NextBtHRC = ADGymCenterMapActivityAIRBIKE.class;

                            Intent intent = new Intent(Activity_mapmode_china.this, DeviceScanActivity.class);
                            startActivity(intent);

                            finish();
                        } else if (MainActivity.metertype == 5) {

                            MainActivity.NextBtHRC = ADGymCenterMapActivityStepper.class;

                            Intent intent = new Intent(Activity_mapmode_china.this, DeviceScanActivity.class);
                            startActivity(intent);

                            finish();
                        }else {

                            MainActivity.NextBtHRC = ADGymCenterMapActivity.class;

                            Intent intent = new Intent(Activity_mapmode_china.this, DeviceScanActivity.class);
                            startActivity(intent);

                            finish();
                        }
                    } else if (mode.equals("china")) {

                        // UseMode "11" is written before branching, so it is stored even for a
                        // metertype with no branch.
                        settings.edit().putString("UseMode", "11").commit();
                        if (MainActivity.metertype == 0) {

                            settings.edit().putBoolean("hrcBTMAP", true).commit();

                            MainActivity.NextBtHRC = ADGymCenterBaiduMapActivityIBF.class;

                            Intent intent = new Intent(Activity_mapmode_china.this, DeviceScanActivity.class);
                            startActivity(intent);

                            finish();

                        } else if (MainActivity.metertype == 1) {
                            MainActivity.NextBtHRC = ADGymCenterBaiduMapActivityF.class;

                            Intent intent = new Intent(Activity_mapmode_china.this, DeviceScanActivity.class);
                            startActivity(intent);

                            finish();

                        } else if (MainActivity.metertype == 2) {

                            // As in the direct china branch, metertypes 2 and 4 set TrainingType
                            // before the scan screen opens.
                            ADSportData.TrainingType = ADSportData.TrainingTypeIRoute;

                            MainActivity.NextBtHRC = ADGymCenterBaiduMapActivityIRF.class;

                            Intent intent = new Intent(Activity_mapmode_china.this, DeviceScanActivity.class);
                            startActivity(intent);

                            finish();

                        } else if (MainActivity.metertype == 4) {
                            settings.edit().putBoolean("hrcBTMAP", true).commit();

                            ADSportData.TrainingType = ADSportData.TrainingTypeIRoute;

                            MainActivity.NextBtHRC = ADGymCenterBaiduMapActivityAIRBIKEF.class;

                            Intent intent = new Intent(Activity_mapmode_china.this,DeviceScanActivity.class);
                            startActivity(intent);

                            finish();


                        } else if (MainActivity.metertype == 5) {
                            MainActivity.NextBtHRC = ADGymCenterBaiduMapActivityFStepper.class;

                            Intent intent = new Intent(Activity_mapmode_china.this, DeviceScanActivity.class);
                            startActivity(intent);

                            finish();

                        }

                    } else if (mode.equals("garmin")) {
                        // UseMode "10" is written before branching; metertypes 0 to 2 share one
                        // target class here as well.
                        settings.edit().putString("UseMode", "10").commit();

                        if (MainActivity.metertype == 0) {

                            settings.edit().putBoolean("hrcBTMAP", true).commit();

                            MainActivity.NextBtHRC = ADGymCenterMapFActivity.class;

                            Intent intent = new Intent(Activity_mapmode_china.this, DeviceScanActivity.class);
                            startActivity(intent);

                            finish();
                        } else if (MainActivity.metertype == 1) {
                            MainActivity.NextBtHRC = ADGymCenterMapFActivity.class;

                            Intent intent = new Intent(Activity_mapmode_china.this, DeviceScanActivity.class);
                            startActivity(intent);

                            finish();

                        } else if (MainActivity.metertype == 2) {
                            MainActivity.NextBtHRC = ADGymCenterMapFActivity.class;

                            Intent intent = new Intent(Activity_mapmode_china.this, DeviceScanActivity.class);
                            startActivity(intent);

                            finish();
                        } else if (MainActivity.metertype == 3) {
                            MainActivity.NextBtHRC = ADGymCenterMapFActivityiRower.class;

                            Intent intent = new Intent(Activity_mapmode_china.this, DeviceScanActivity.class);
                            startActivity(intent);

                            finish();
                        } else if (MainActivity.metertype == 4) {
                            settings.edit().putBoolean("hrcBTMAP", true).commit();

                            MainActivity.NextBtHRC = ADGymCenterMapFActivityAIRBIKE.class;

                            Intent intent = new Intent(Activity_mapmode_china.this, DeviceScanActivity.class);
                            startActivity(intent);

                            finish();

                        } else if (MainActivity.metertype == 5) {
                            MainActivity.NextBtHRC = ADGymCenterMapFActivity_Stepper.class;

                            Intent intent = new Intent(Activity_mapmode_china.this, DeviceScanActivity.class);
                            startActivity(intent);

                            finish();
                        }
                    }

                }
            }
        });

        favorite.setOnTouchListener(downtsp);
        // Unlike routesset, this handler writes nothing until mode is matched. UseMode becomes
        // "8", "12" or "14" for international, china and garmin, and an unrecognised mode writes
        // nothing and launches nothing.
        favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                if (settings.getInt("view_btHrc", 0) == 0) {

                    // Metertypes 0 to 2 share ADGymCenterMapFActivity, and 3, 4 and 5 each get
                    // their own class; values outside 0 to 5 only store UseMode.
                    if (mode.equals("international")) {

                        settings.edit().putString("UseMode", "8").commit();

                        if (MainActivity.metertype == 0) {

                            Intent intent = new Intent(Activity_mapmode_china.this,ADGymCenterMapFActivity.class);
                            startActivity(intent);

                            finish();
                        } else if (MainActivity.metertype == 1) {
                            Intent intent = new Intent(Activity_mapmode_china.this,ADGymCenterMapFActivity.class);
                            startActivity(intent);

                            finish();

                        } else if (MainActivity.metertype == 2) {
                            Intent intent = new Intent(Activity_mapmode_china.this,ADGymCenterMapFActivity.class);
                            startActivity(intent);

                            finish();

                        } else if (MainActivity.metertype == 3) {
                            Intent intent = new Intent(Activity_mapmode_china.this,ADGymCenterMapFActivityiRower.class);
                            startActivity(intent);

                            finish();

                        } else if (MainActivity.metertype == 4) {
                            Intent intent = new Intent(Activity_mapmode_china.this,ADGymCenterMapFActivityAIRBIKE.class);
                            startActivity(intent);

                            finish();

                        } else if (MainActivity.metertype == 5) {
                            Intent intent = new Intent(Activity_mapmode_china.this,ADGymCenterMapFActivity_Stepper.class);
                            startActivity(intent);

                            finish();

                        }
                    } else if (mode.equals("china")) {

                        // This button stays visible for metertype 3, so china gets a branch for it
                        // (ADGymCenterBaiduMapActivityFiRower). Here TrainingType is set only for
                        // metertype 2, while the routesset china branch also sets it for 4.
                        settings.edit().putString("UseMode", "12").commit();

                        if (MainActivity.metertype == 0) {

                            Intent intent = new Intent(Activity_mapmode_china.this,ADGymCenterBaiduMapActivityIBF.class);
                            startActivity(intent);

                            finish();
                        } else if (MainActivity.metertype == 1) {

                            Intent intentic = new Intent(Activity_mapmode_china.this,ADGymCenterBaiduMapActivityF.class);
                            startActivity(intentic);

                            finish();

                        } else if (MainActivity.metertype == 2) {
                            ADSportData.TrainingType = ADSportData.TrainingTypeIRoute;
                            Intent intent = new Intent(Activity_mapmode_china.this,ADGymCenterBaiduMapActivityIRF.class);
                            startActivity(intent);

                            finish();

                        } else if (MainActivity.metertype == 3) {

                            Intent intent = new Intent(Activity_mapmode_china.this,ADGymCenterBaiduMapActivityFiRower.class);
                            startActivity(intent);

                            finish();

                        } else if (MainActivity.metertype == 4) {

                            Intent intent = new Intent(Activity_mapmode_china.this,ADGymCenterBaiduMapActivityAIRBIKEF.class);
                            startActivity(intent);

                            finish();

                        } else if (MainActivity.metertype == 5) {

                            Intent intent = new Intent(Activity_mapmode_china.this,ADGymCenterBaiduMapActivityFStepper.class);
                            startActivity(intent);

                            finish();

                        }

                    } else if (mode.equals("garmin")) {

                        // Per metertype, garmin opens the same Baidu classes as the china branch
                        // above and differs only in storing UseMode "14".
                        settings.edit().putString("UseMode", "14").commit();

                        if (MainActivity.metertype == 0) {

                            Intent intent = new Intent(Activity_mapmode_china.this,ADGymCenterBaiduMapActivityIBF.class);
                            startActivity(intent);

                            finish();
                        } else if (MainActivity.metertype == 1) {

                            Intent intentic = new Intent(Activity_mapmode_china.this,ADGymCenterBaiduMapActivityF.class);
                            startActivity(intentic);

                            finish();

                        } else if (MainActivity.metertype == 2) {
                            ADSportData.TrainingType = ADSportData.TrainingTypeIRoute;
                            Intent intent = new Intent(Activity_mapmode_china.this,ADGymCenterBaiduMapActivityIRF.class);
                            startActivity(intent);

                            finish();

                        } else if (MainActivity.metertype == 3) {

                            Intent intent = new Intent(Activity_mapmode_china.this,ADGymCenterBaiduMapActivityFiRower.class);
                            startActivity(intent);

                            finish();

                        } else if (MainActivity.metertype == 4) {

                            Intent intent = new Intent(Activity_mapmode_china.this,ADGymCenterBaiduMapActivityAIRBIKEF.class);
                            startActivity(intent);

                            finish();

                        } else if (MainActivity.metertype == 5) {
                            Intent intent = new Intent(Activity_mapmode_china.this,ADGymCenterBaiduMapActivityFStepper.class);
                            startActivity(intent);

                            finish();
                        }
                    }

                } else
                {

                    // UseMode "8" is written once before branching. hrcBTMAP is set only for
                    // metertype 0, and metertype 4 writes the separate key isHRCBt instead.
                    if (mode.equals("international")) {

                        settings.edit().putString("UseMode", "8").commit();
                        if (MainActivity.metertype == 0) {

                            settings.edit().putBoolean("hrcBTMAP", true).commit();

                            MainActivity.NextBtHRC = ADGymCenterMapFActivity.class;

                            Intent intent = new Intent(Activity_mapmode_china.this, DeviceScanActivity.class);
                            startActivity(intent);

                            finish();
                        } else if (MainActivity.metertype == 1) {
                            MainActivity.NextBtHRC = ADGymCenterMapFActivity.class;

                            Intent intent = new Intent(Activity_mapmode_china.this, DeviceScanActivity.class);
                            startActivity(intent);

                            finish();

                        } else if (MainActivity.metertype == 2) {
                            MainActivity.NextBtHRC = ADGymCenterMapFActivity.class;

                            Intent intent = new Intent(Activity_mapmode_china.this, DeviceScanActivity.class);
                            startActivity(intent);

                            finish();

                        } else if (MainActivity.metertype == 3) {
                            MainActivity.NextBtHRC = ADGymCenterMapFActivityiRower.class;

                            Intent intent = new Intent(Activity_mapmode_china.this, DeviceScanActivity.class);
                            startActivity(intent);

                            finish();

                        } else if (MainActivity.metertype == 4) {

                            settings.edit().putBoolean("isHRCBt", true).commit();

                            MainActivity.NextBtHRC = ADGymCenterMapFActivityAIRBIKE.class;

                            Intent intent = new Intent(Activity_mapmode_china.this, DeviceScanActivity.class);
                            startActivity(intent);

                            finish();

                        } else if (MainActivity.metertype == 5) {

                            MainActivity.NextBtHRC = ADGymCenterMapFActivity_Stepper.class;

                            Intent intent = new Intent(Activity_mapmode_china.this, DeviceScanActivity.class);
                            startActivity(intent);

                            finish();

                        }
                    } else if (mode.equals("china")) {
                        // Same class per metertype as the direct china branch, stored in
                        // NextBtHRC. hrcBTMAP is set only for metertypes 0 and 4.
                        settings.edit().putString("UseMode", "12").commit();


                        if (MainActivity.metertype == 0) {

                            settings.edit().putBoolean("hrcBTMAP", true).commit();
                            MainActivity.NextBtHRC = ADGymCenterBaiduMapActivityIBF.class;

                            Intent intent = new Intent(Activity_mapmode_china.this, DeviceScanActivity.class);
                            startActivity(intent);

                            finish();

                        } else if (MainActivity.metertype == 1) {
                            MainActivity.NextBtHRC = ADGymCenterBaiduMapActivityF.class;

                            Intent intentic = new Intent(Activity_mapmode_china.this, DeviceScanActivity.class);
                            startActivity(intentic);

                            finish();
                        } else if (MainActivity.metertype == 2) {
                            // TrainingType is set before DeviceScanActivity starts, so it is
                            // already TrainingTypeIRoute by the time the deferred map activity is
                            // reached.
                            ADSportData.TrainingType = ADSportData.TrainingTypeIRoute;

                            MainActivity.NextBtHRC = ADGymCenterBaiduMapActivityIRF.class;

                            Intent intent = new Intent(Activity_mapmode_china.this, DeviceScanActivity.class);
                            startActivity(intent);

                            finish();

                        } else if (MainActivity.metertype == 3) {
                            MainActivity.NextBtHRC = ADGymCenterBaiduMapActivityFiRower.class;

                            Intent intent = new Intent(Activity_mapmode_china.this, DeviceScanActivity.class);
                            startActivity(intent);

                            finish();

                        } else if (MainActivity.metertype == 4) {

                            settings.edit().putBoolean("hrcBTMAP", true).commit();
                            MainActivity.NextBtHRC = ADGymCenterBaiduMapActivityAIRBIKEF.class;

                            Intent intent = new Intent(Activity_mapmode_china.this, DeviceScanActivity.class);
                            startActivity(intent);

                            finish();

                        } else if (MainActivity.metertype == 5) {
                            MainActivity.NextBtHRC = ADGymCenterBaiduMapActivityFStepper.class;

                            Intent intent = new Intent(Activity_mapmode_china.this, DeviceScanActivity.class);
                            startActivity(intent);

                            finish();
                        }
                    } else if (mode.equals("garmin")) {

                        // Mirrors the china branch above class for class, storing UseMode "14"
                        // instead of "12".
                        settings.edit().putString("UseMode", "14").commit();

                        if (MainActivity.metertype == 0) {

                            settings.edit().putBoolean("hrcBTMAP", true).commit();
                            MainActivity.NextBtHRC = ADGymCenterBaiduMapActivityIBF.class;

                            Intent intent = new Intent(Activity_mapmode_china.this, DeviceScanActivity.class);
                            startActivity(intent);

                            finish();

                        } else if (MainActivity.metertype == 1) {
                            MainActivity.NextBtHRC = ADGymCenterBaiduMapActivityF.class;

                            Intent intentic = new Intent(Activity_mapmode_china.this, DeviceScanActivity.class);
                            startActivity(intentic);

                            finish();
                        } else if (MainActivity.metertype == 2) {
                            ADSportData.TrainingType = ADSportData.TrainingTypeIRoute;

                            MainActivity.NextBtHRC = ADGymCenterBaiduMapActivityIRF.class;

                            Intent intent = new Intent(Activity_mapmode_china.this, DeviceScanActivity.class);
                            startActivity(intent);

                            finish();

                        } else if (MainActivity.metertype == 3) {
                            MainActivity.NextBtHRC = ADGymCenterBaiduMapActivityFiRower.class;

                            Intent intent = new Intent(Activity_mapmode_china.this, DeviceScanActivity.class);
                            startActivity(intent);

                            finish();

                        } else if (MainActivity.metertype == 4) {

                            settings.edit().putBoolean("hrcBTMAP", true).commit();
                            MainActivity.NextBtHRC = ADGymCenterBaiduMapActivityAIRBIKEF.class;

                            Intent intent = new Intent(Activity_mapmode_china.this, DeviceScanActivity.class);
                            startActivity(intent);

                            finish();

                        } else if (MainActivity.metertype == 5) {
                            MainActivity.NextBtHRC = ADGymCenterBaiduMapActivityFStepper.class;

                            Intent intent = new Intent(Activity_mapmode_china.this, DeviceScanActivity.class);
                            startActivity(intent);

                            finish();
                        }
                    }

                }
            }
        });


    }

    //在 onResume 註冊，在 onPause 取消註冊
    protected void SetSensor() {
        // Uses the first TYPE_ORIENTATION sensor the device lists. On a device with none, nothing
        // is registered, onSensorChanged never runs and the orientation chosen in onCreate stays.
        // Pairing this call in onResume with the unregister in onPause keeps registrations from
        // piling up across pause and resume.
        List<Sensor> sensor = sensorManager.getSensorList(Sensor.TYPE_ORIENTATION);//取得感測器的種類
        if (sensor.size() > 0)
            sensorManager.registerListener(this, sensor.get(0), SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * Required by SensorEventListener; accuracy changes do not affect the orientation handling.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // For TYPE_ORIENTATION readings, values[0] is azimuth, values[1] pitch and values[2] roll,
        // in degrees; only one of the first two is used, depending on the device class.
        float[] value = event.values;


        // Tablets act on values[0]: above 1 requests sensor-driven landscape, below -1 fixed
        // landscape, and anything from -1 to 1 inclusive leaves the previous request in place.
        if (ADApplication.isTablet(this)) {
            if (value[0] > 1) {

                // landscape, rotated by the sensor

                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);


            } else if (value[0] < -1) {
                // horizontal viewing angle
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            }

        }
        else {
            // Phones act on pitch: 30 requests reverse portrait, -30 normal portrait, and 0.5
            // changes nothing. The request is repeated on every event past the threshold, at the
            // normal sensor delay.
            if (value[1] > 1) {
                // Reverse vertical viewing angle
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);

            } else if (value[1] < -1) {
                // vertical viewing angle
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            }
        }

    }

    @Override
    protected void onResume() {
        // super runs first, then the listener is registered, so orientation requests arrive only
        // while the activity is in the foreground.
        super.onResume();
        SetSensor();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removes this listener from every sensor it was registered on, so no orientation requests
        // are made while paused and the sensor is released.
        sensorManager.unregisterListener(this);
    }
}
