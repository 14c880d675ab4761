/*
 * Lets the user set three two-digit values (the "hight" time, the "low" time and the loop count),
 * one digit at a time with up and down areas, and save them to SharedPreferences as two-character
 * strings. Pressing start chooses a path from MainActivity.metertype and the "view_btHrc" setting.
 * It either calls quickStart on a bike controller, opens an intermittent-mode screen directly, or
 * opens DeviceScanActivity after recording the next screen in MainActivity.NextBtHRC. For
 * metertype 0 and 4 the activity registers itself as the controller listener in onResume and
 * clears it in onPause; a status of 1 from the controller opens the matching mode screen. A
 * handler loop and an orientation-sensor listener run alongside to keep the system bars hidden and
 * to flip the screen.
 */
package quaveza.giant.com.joroto.Intermittent;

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
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import quaveza.giant.com.joroto.ADApplication;
import quaveza.giant.com.joroto.BThrc.DeviceScanActivity;
import quaveza.giant.com.joroto.MainActivity;
import quaveza.giant.com.joroto.R;

import com.api.ADSpinningBikeActionListener;
import com.api.ADSpinningBikeController;
import com.api.GCAIRBIKEActionListener;
import com.api.GCAIRBIKEgBikeController;
import com.cynovia.cyapi.ADSportData;

import java.util.List;

/**
 * Implements the sensor listener to flip orientation, and both controller listener interfaces so
 * it can react to whichever controller the start button quick-started; only the two status
 * callbacks do any work.
 */
public class Activity_Custom_Power extends AppCompatActivity implements SensorEventListener, ADSpinningBikeActionListener, GCAIRBIKEActionListener {

    ImageView backImg;
    Button startBtn;

    /**
     * Each of the six digits has an up area and a down area, in the order left digit then right
     * digit for the hight, low and loop groups.
     */
    RelativeLayout hightLeftUpRl,hightLeftDownRl,hightRightUpRl,hightRightDownRl;
    RelativeLayout lowLeftUpRl,lowLeftDownRl,lowRightUpRl,lowRightDownRl;
    RelativeLayout loopLeftUpRl,loopLeftDownRl,loopRightUpRl,loopRightDownRl;
    /**
     * Shows each digit. The start button reads these texts, not the int fields, so the shown text
     * and the matching int must stay in step.
     */
    TextView hightLeftTv,hightRightTv,lowLeftTv,lowRightTv,loopLeftTv,loopRightTv;

    /**
     * Each digit is kept in 0..9 by the wrap-around in its click handlers and starts at 0.
     */
    int hightLeftValue = 0,hightRightValue = 0;
    int lowLeftValue = 0,lowRightValue = 0;
    int loopLeftValue = 0,loopRightValue = 0;

    SharedPreferences settings;

    SensorManager sensorManager;

    /**
     * Physical screen diagonal in inches, computed in both onCreate and onResume; only 6.5 to 8.5
     * inch screens get the immersive system-bar handling.
     */
    double screenInches;

    /**
     * Replaced with a new Handler in onResume. The runnable reads this field each time it runs, so
     * it always reposts onto the current handler.
     */
    Handler mHandler;
    // Re-hides the system bars every 10 seconds on 6.5"-8.5" screens
    Runnable runnable = new Runnable() {

        @Override
        public void run() {

            if (screenInches > 6.5 && screenInches < 8.5){
                hideSystemUI();
            }

            // Reposts itself on every run, even when the size check fails. Once started, the loop
            // only ends when onStop or onResume removes it.
            mHandler.postDelayed(runnable,10000);

        }
    };

    /**
     * Uses the non-sticky immersive flag, so bars shown by a user swipe stay visible until the
     * runnable applies these flags again.
     */
    private void hideSystemUI() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE);
    }


    /**
     * Shared press feedback: the view drops to half alpha on ACTION_DOWN and goes back to full
     * alpha on any other action, including MOVE and CANCEL. Returning false leaves the event
     * unconsumed, so the click listeners set on the same views still fire.
     */
    View.OnTouchListener downtsp = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() ==
                    MotionEvent.ACTION_DOWN) {
                v.setAlpha((float) 0.5);
            } else if(event.getAction() ==
                    MotionEvent.ACTION_UP){
                v.setAlpha((float) 1);
            } else{
                v.setAlpha((float) 1);
            }
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Used later by SetSensor and by onPause to register and unregister the orientation
        // listener.
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

        Point p = new Point();
        getWindowManager().getDefaultDisplay().getRealSize(p);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // p.x/dm.xdpi divides an int by a float, so the result keeps fractions. Example: 1080x1920
        // pixels at 270 dpi gives 4 and about 7.11 inches, and sqrt(16 + 50.57) is about 8.16,
        // which falls inside the 6.5 to 8.5 range.
        double x = Math.pow(p.x/dm.xdpi, 2);
        double y = Math.pow(p.y/dm.ydpi, 2);
        screenInches = Math.sqrt(x+y);


        mHandler = new Handler();

        if (screenInches > 6.5 && screenInches < 8.5){
            hideSystemUI();
            // Removing before posting keeps a single self-reposting chain instead of two running
            // side by side.
            mHandler.removeCallbacks(runnable);
            mHandler.postDelayed(runnable,10000);
        }

        setContentView(R.layout.activity_custom_power);

        // This only sets the starting orientation. onSensorChanged may change it later, picking
        // from landscape variants when isTablet reports true and portrait variants otherwise.
        if(ADApplication.isTablet(this)){
            setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
        }else {
            setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }

        // setStatusBarColor and the system-bar flag exist from Lollipop on. The flag is cleared
        // and then set again before the bar is painted black.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.parseColor("#000000"));
        }


        // Mode 0 opens a private preference file. The keys written below are read by the
        // intermittent-mode screens.
        settings = getSharedPreferences("Fit_HI_WAY", 0);


        hightLeftUpRl = (RelativeLayout) findViewById(R.id.hightLeftUpRl);
        hightLeftDownRl = (RelativeLayout) findViewById(R.id.hightLeftDownRl);
        hightRightUpRl = (RelativeLayout) findViewById(R.id.hightRightUpRl);
        hightRightDownRl = (RelativeLayout) findViewById(R.id.hightRightDownRl);

        lowLeftUpRl = (RelativeLayout) findViewById(R.id.lowLeftUpRl);
        lowLeftDownRl = (RelativeLayout) findViewById(R.id.lowLeftDownRl);
        lowRightUpRl = (RelativeLayout) findViewById(R.id.lowRightUpRl);
        lowRightDownRl = (RelativeLayout) findViewById(R.id.lowRightDownRl);

        loopLeftUpRl = (RelativeLayout) findViewById(R.id.loopLeftUpRl);
        loopLeftDownRl = (RelativeLayout) findViewById(R.id.loopLeftDownRl);
        loopRightUpRl = (RelativeLayout) findViewById(R.id.loopRightUpRl);
        loopRightDownRl = (RelativeLayout) findViewById(R.id.loopRightDownRl);



        hightLeftTv = (TextView) findViewById(R.id.hightLeftTv);
        hightRightTv = (TextView) findViewById(R.id.hightRightTv);

        lowLeftTv = (TextView) findViewById(R.id.lowLeftTv);
        lowRightTv = (TextView) findViewById(R.id.lowRightTv);

        loopLeftTv = (TextView) findViewById(R.id.loopLeftTv);
        loopRightTv = (TextView) findViewById(R.id.loopRightTv);

        backImg = (ImageView) findViewById(R.id.backImg);
        backImg.setOnTouchListener(downtsp);

        // The back image only closes this screen and saves nothing.
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity_Custom_Power.this.finish();
            }
        });

        startBtn = (Button) findViewById(R.id.startBtn);
        startBtn.setOnTouchListener(downtsp);

        startBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each group's two digit texts are joined into one string. "00" is rejected with a
                // toast and the checks stop at the first failing group. Example: left 0 and right
                // 5 give "05", which passes.
                if((hightLeftTv.getText().toString() + hightRightTv.getText().toString()).equals("00")){
                    Toast.makeText(Activity_Custom_Power.this,getString(R.string.setthevalue),Toast.LENGTH_SHORT).show();
                }else if((lowLeftTv.getText().toString() + lowRightTv.getText().toString()).equals("00")){
                    Toast.makeText(Activity_Custom_Power.this,getString(R.string.setthevalue),Toast.LENGTH_SHORT).show();
                }else if((loopLeftTv.getText().toString() + loopRightTv.getText().toString()).equals("00")){
                    Toast.makeText(Activity_Custom_Power.this,getString(R.string.setthevalue),Toast.LENGTH_SHORT).show();
                }else {

                    // Stored as strings, so a leading zero is kept ("05"). Each value gets its own
                    // editor and a synchronous commit, and all three are written before any
                    // navigation.
                    settings.edit().putString("Intermittent_HightTime",hightLeftTv.getText().toString() + hightRightTv.getText().toString()).commit();
                    settings.edit().putString("Intermittent_lowTime",lowLeftTv.getText().toString() + lowRightTv.getText().toString()).commit();
                    settings.edit().putString("Intermittent_Loop",loopLeftTv.getText().toString() + loopRightTv.getText().toString()).commit();

                    // A setting of 0 skips the Bluetooth heart-rate scan step. Any other value
                    // routes through DeviceScanActivity.
                    if(settings.getInt("view_btHrc", 0) == 0){

                        // metertype 0 stays on this screen after the quick start. The screen moves
                        // on only when the controller calls onSpinningBikeStatusChanged with 1.
                        if(MainActivity.metertype==0){
                            ADSpinningBikeController.getInstance().setHeartRateSensorType(0);
                            // Passes distance unit 0 and the stored "gearRatioNum", which defaults
                            // to 1 when it was never saved.
                            ADSpinningBikeController.getInstance().quickStartWithDistanceUnit(0, settings.getFloat("gearRatioNum", 1));
                        }else if (MainActivity.metertype==1){
                            // metertype 1 has no controller step; it opens the mode screen
                            // directly and removes this one from the back stack.
                            Intent mIntentADQuickStart = new Intent(Activity_Custom_Power.this, Activity_IntermittentMode.class);
                            startActivity(mIntentADQuickStart);

                            finish();
                        }else if(MainActivity.metertype==2){


                        }else if(MainActivity.metertype==3){
                            Intent it = new Intent(Activity_Custom_Power.this,Activity_IntermittentMode_IRower.class); //페이지 이동을 위한 Intent객체 생성
                            startActivity(it); //Activity실행


                            finish();
                        }else if(MainActivity.metertype==4){
                            // The air-bike version of the metertype 0 path uses its own gear-ratio
                            // key and waits for onAIRBIKEStatusChanged.
                            GCAIRBIKEgBikeController.getInstance().setHeartRateSensorType(0);
                            GCAIRBIKEgBikeController.getInstance().quickStartWithDistanceUnit(0, settings.getFloat("gearRatioNum_airbike", 1));
                        }else if(MainActivity.metertype==5){
                            Intent it = new Intent(Activity_Custom_Power.this,Activity_IntermittentMode_Stepper.class); //페이지 이동을 위한 Intent객체 생성
                            startActivity(it); //Activity실행

                            finish();
                        }
                    }else {
                        // Each branch stores the class that should follow the scan in the static
                        // MainActivity.NextBtHRC before starting DeviceScanActivity. That field is
                        // global, so the last start press wins.
                        if (MainActivity.metertype == 0) {

                            // The branches for metertype 0 and 4 also reset "hrcBTMAP" to false
                            // and do not finish this activity, unlike the branches for 1, 3 and 5.
                            settings.edit().putBoolean("hrcBTMAP", false).commit();
                            MainActivity.NextBtHRC = Activity_IntermittentMode.class;
                            Intent mIntentADQuickStart = new Intent(Activity_Custom_Power.this, DeviceScanActivity.class);
                            startActivity(mIntentADQuickStart);
                        } else if (MainActivity.metertype == 1) {

                            MainActivity.NextBtHRC = Activity_IntermittentMode.class;
                            Intent mIntentADQuickStart = new Intent(Activity_Custom_Power.this, DeviceScanActivity.class);
                            startActivity(mIntentADQuickStart);

                            finish();
                        } else if (MainActivity.metertype == 2) {


                        } else if (MainActivity.metertype == 3) {

                            MainActivity.NextBtHRC = Activity_IntermittentMode_IRower.class;
                            Intent it = new Intent(Activity_Custom_Power.this, DeviceScanActivity.class); //페이지 이동을 위한 Intent객체 생성
                            startActivity(it); //Activity실행


                            finish();
                        }else if (MainActivity.metertype == 4) {

                            settings.edit().putBoolean("hrcBTMAP", false).commit();
                            MainActivity.NextBtHRC = Activity_IntermittentMode_AIRBIKE.class;
                            Intent mIntentADQuickStart = new Intent(Activity_Custom_Power.this, DeviceScanActivity.class);
                            startActivity(mIntentADQuickStart);
                        }else if (MainActivity.metertype == 5) {

                            MainActivity.NextBtHRC = Activity_IntermittentMode_Stepper.class;
                            Intent it = new Intent(Activity_Custom_Power.this, DeviceScanActivity.class); //페이지 이동을 위한 Intent객체 생성
                            startActivity(it); //Activity실행


                            finish();
                        }
                    }
                }

            }
        });

        hightLeftUpRl.setOnTouchListener(downtsp);
        hightLeftUpRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Up wraps 9 to 0: pressing up at 9 makes the value 10, which is reset to 0.
                hightLeftValue++;

                if(hightLeftValue > 9){
                    hightLeftValue = 0;
                }

                hightLeftTv.setText("" + hightLeftValue);
            }
        });

        hightLeftDownRl.setOnTouchListener(downtsp);
        hightLeftDownRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Down wraps 0 to 9: pressing down at 0 makes the value -1, which becomes 9.
                hightLeftValue--;

                if(hightLeftValue < 0){
                    hightLeftValue = 9;
                }

                hightLeftTv.setText("" + hightLeftValue);
            }
        });

        hightRightUpRl.setOnTouchListener(downtsp);
        hightRightUpRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same wrap rule for the right digit, so any value from 00 to 99 can be reached.
                hightRightValue++;

                if(hightRightValue > 9){
                    hightRightValue = 0;
                }

                hightRightTv.setText("" + hightRightValue);
            }
        });

        hightRightDownRl.setOnTouchListener(downtsp);
        hightRightDownRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                hightRightValue--;

                if(hightRightValue < 0){
                    hightRightValue = 9;
                }

                hightRightTv.setText("" + hightRightValue);
            }
        });

        // The low group repeats the hight group's wrap logic on its own pair of fields and texts.
        lowLeftUpRl.setOnTouchListener(downtsp);
        lowLeftUpRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                lowLeftValue++;

                if(lowLeftValue > 9){
                    lowLeftValue = 0;
                }

                lowLeftTv.setText("" + lowLeftValue);
            }
        });

        lowLeftDownRl.setOnTouchListener(downtsp);
        lowLeftDownRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                lowLeftValue--;

                if(lowLeftValue < 0){
                    lowLeftValue = 9;
                }

                lowLeftTv.setText("" + lowLeftValue);
            }
        });

        lowRightUpRl.setOnTouchListener(downtsp);
        lowRightUpRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                lowRightValue++;

                if(lowRightValue > 9){
                    lowRightValue = 0;
                }

                lowRightTv.setText("" + lowRightValue);
            }
        });

        lowRightDownRl.setOnTouchListener(downtsp);
        lowRightDownRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                lowRightValue--;

                if(lowRightValue < 0){
                    lowRightValue = 9;
                }

                lowRightTv.setText("" + lowRightValue);
            }
        });

        // The loop group follows the same rule, so the loop count is also 00 to 99, and 00 is
        // blocked by the start button.
        loopLeftUpRl.setOnTouchListener(downtsp);
        loopLeftUpRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                loopLeftValue++;

                if(loopLeftValue > 9){
                    loopLeftValue = 0;
                }

                loopLeftTv.setText("" + loopLeftValue);
            }
        });

        loopLeftDownRl.setOnTouchListener(downtsp);
        loopLeftDownRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                loopLeftValue--;

                if(loopLeftValue < 0){
                    loopLeftValue = 9;
                }

                loopLeftTv.setText("" + loopLeftValue);
            }
        });

        loopRightUpRl.setOnTouchListener(downtsp);
        loopRightUpRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                loopRightValue++;

                if(loopRightValue > 9){
                    loopRightValue = 0;
                }

                loopRightTv.setText("" + loopRightValue);
            }
        });

        loopRightDownRl.setOnTouchListener(downtsp);
        loopRightDownRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                loopRightValue--;

                if(loopRightValue < 0){
                    loopRightValue = 9;
                }

                loopRightTv.setText("" + loopRightValue);
            }
        });

    }

    /**
     * Registers this activity for the first TYPE_ORIENTATION sensor at normal rate and does
     * nothing when the device lists none. Called from onResume and paired with the unregister in
     * onPause.
     */
    protected void SetSensor(){
        List<android.hardware.Sensor> mSensors;
        mSensors = sensorManager.getSensorList(Sensor.TYPE_ORIENTATION);
        if(mSensors.size()>0){
            //還有很多種Sensor 可以選取 如Gyroscope ,TYPE_Accelerometer....
            //SENSOR_DELAY_NORMAL 耗電量低 更新速度較慢
            //SENSOR_DELAY_UI 耗電量較大 更新速度較快
            //SENSOR_DELAY_GAME 耗電量最大 更新速度更快
            //SENSOR_DELAY_FASTEST 耗電量最大 更新速度更快
            sensorManager.registerListener(this, mSensors.get(0), SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        // Tablets test values[0] and phones test values[1], each against thresholds of +1 and -1.
        // Values between -1 and 1 leave the requested orientation unchanged, which acts as a dead
        // zone against flicker.
        float[] SensorRe = event.values;
        //因為已用 Android 手機尺寸為基準 平板須做修正
        if(ADApplication.isTablet(this)){
            if(SensorRe[0]>1) {         //手機 向左翻 左邊在下
                setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else if(SensorRe[0]<-1){  //手機 向右翻 右邊在下
                setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }else{
            if(SensorRe[1]>1) {         //手機 向左翻 左邊在下
                setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
            } else if(SensorRe[1]<-1){  //手機 向右翻 右邊在下
                setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }

    }

    /**
     * Required by SensorEventListener. Accuracy changes are ignored.
     */
    @Override
    public void onAccuracyChanged(android.hardware.Sensor sensor, int accuracy) {

    }

    @Override
    protected void onStop() {
        // Stops the bar-hiding loop while the activity is not visible. onResume starts it again on
        // qualifying screens.
        mHandler.removeCallbacks(runnable);
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registered on each resume, so every registration is matched by the unregister in
        // onPause.
        SetSensor();

        // The old handler's pending runnable must be removed before mHandler is replaced; after
        // the replacement the old handler can no longer be reached to cancel it.
        mHandler.removeCallbacks(runnable);

        Point p = new Point();
        getWindowManager().getDefaultDisplay().getRealSize(p);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        double x = Math.pow(p.x/dm.xdpi, 2);
        double y = Math.pow(p.y/dm.ydpi, 2);
        // Recomputed on resume with the same formula as onCreate.
        screenInches = Math.sqrt(x+y);


        mHandler = new Handler();

        if (screenInches > 6.5 && screenInches < 8.5){
            hideSystemUI();
            mHandler.postDelayed(runnable,10000);
        }

        // Only metertype 0 and 4 quick-start through a controller, so only those need callbacks.
        // The other types leave the listener untouched.
        if(MainActivity.metertype==0){
            ADSpinningBikeController.getInstance().setActionListener(this);
        }else if(MainActivity.metertype==4){
            GCAIRBIKEgBikeController.getInstance().setActionListener(this);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();

        // Clearing the sensor and controller listeners here stops callbacks reaching a paused
        // activity, including after the screen has finished itself.
        sensorManager.unregisterListener(this);


        if(MainActivity.metertype==0){
            ADSpinningBikeController.getInstance().setActionListener(null);
        }else if(MainActivity.metertype==4){
            GCAIRBIKEgBikeController.getInstance().setActionListener(null);
        }

    }

    @Override
    public void onSpinningBikeDidReceiveLogo(int resourceId) {

    }

    @Override
    public void onSpinningBikeConnectionStatusChanged(int connectionStatus) {

        // Checks the controller's current status instead of the passed value, and only logs when
        // that status is 4.
        if(ADSpinningBikeController.getInstance().getSpinningBikeConnectionStatus()==4)
        {
            Log.e("error","ER");
        }

    }

    @Override
    public void onSpinningBikeStatusChanged(int status) {
        // Status 1 follows the quick start sent from the start button. It opens the spinning-bike
        // mode screen, then finishes both this activity and the one held in
        // Activity_Intermittent_home.activity_intermittent_home, so back does not return to
        // either.
        if(status == 1){
            Log.e("ib","ib3");
            Intent intent = new Intent(Activity_Custom_Power.this, Activity_IntermittentMode.class);
            startActivity(intent);

            Activity_Custom_Power.this.finish();
            Activity_Intermittent_home.activity_intermittent_home.finish();
        }
    }

    /**
     * The remaining spinning-bike callbacks are empty. This screen only reacts to status changes.
     */
    @Override
    public void onSpinningBikeDidReceiveSportData(ADSportData sportData) {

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
    public void onAIRBIKEDidReceiveLogo(int resourceId) {

    }

    @Override
    public void onAIRBIKEConnectionStatusChanged(int connectionStatus) {

    }

    /**
     * Air-bike version of onSpinningBikeStatusChanged. Status 1 opens the air-bike mode screen and
     * finishes the same two activities.
     */
    @Override
    public void onAIRBIKEStatusChanged(int status) {
        if (status == 1) {
            Log.e("AIRBIKE", "AB3");
            Intent intent = new Intent(Activity_Custom_Power.this, Activity_IntermittentMode_AIRBIKE.class);
            startActivity(intent);

            Activity_Custom_Power.this.finish();
            Activity_Intermittent_home.activity_intermittent_home.finish();
        }
    }

    /**
     * The remaining air-bike callbacks are empty and exist to satisfy GCAIRBIKEActionListener.
     */
    @Override
    public void onAIRBIKEDidReceiveSportData(ADSportData sportData) {

    }

    @Override
    public void onAIRBIKEPlusExceedTargetMinus10() {

    }

    @Override
    public void onAIRBIKEPlusLowerThanTargetMinus10() {

    }

    @Override
    public void onAIRBIKEPlusExceedTarget() {

    }

    @Override
    public void onAIRBIKEPlusLowerThanTarget() {

    }

    @Override
    public void onAIRBIKEHeartRateModeEnableChange(boolean isHeartRateModeEnable) {

    }
}
