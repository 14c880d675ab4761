/*
 * Lets the user type a gear ratio on an on-screen keypad and saves it to shared preferences under
 * a key chosen by MainActivity.metertype. The current value is loaded at start into mGearRatio as
 * a locale-formatted string and shown in a TextView. Each key press edits that string in
 * numberButtonPressed, which keeps it to two integer digits and one decimal digit.
 * doneButtonPressed parses the string with the same locale and saves it only if it lies in 1–12
 * and differs from the loaded value. Full-screen hiding is re-applied every 10 seconds on mid-size
 * screens, an orientation sensor flips the screen while resumed, and a headset-plug receiver
 * starts or stops wired communication with the bike controller.
 */
package quaveza.giant.com.joroto;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.api.ADSpinningBikeController;
import com.issc.Bluebit;

import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.List;
import java.util.Locale;

public class Activity_GearRation extends AppCompatActivity implements SensorEventListener{
    SensorManager sensorManager;
    SharedPreferences settings;

    /**
     * Text being edited, using the locale's decimal separator, for example "7.5" or "7,5".
     */
    private String mGearRatio = null;
    private TextView mTextViewGearRatio = null;
    /**
     * Value loaded at start, compared in doneButtonPressed to skip writing an unchanged ratio.
     */
    private float mOldGearRatio;
    /**
     * Separator for the default locale; the keypad, String.format and NumberFormat all use the
     * same locale, so the edited string always parses.
     */
    private char mDecimalSeparator;
    ImageView bar_img1;
    Handler mHandler;
    /**
     * Diagonal screen size in inches, read by the runnable to decide whether to hide the system UI
     * again.
     */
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
        sensorManager=(SensorManager)getSystemService(SENSOR_SERVICE);
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getRealSize(point);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

        double x = Math.pow(point.x / displayMetrics.xdpi, 2);

        double y = Math.pow(point.y / displayMetrics.ydpi, 2);

        screenInches = Math.sqrt(x + y);
        mHandler=new Handler();
        if ((screenInches > 6.5) && (screenInches < 8.5)) {
            hideSystemUI();
            // Clears any earlier post before scheduling, so only one hide loop runs on this
            // handler.
            mHandler.removeCallbacks(runnable);
            mHandler.postDelayed(runnable, 10000);
        }

        setContentView(R.layout.activity_gear_ratio);

        Toolbar mToolbar=(Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        setTitle("");
        //The top back button.
        bar_img1=(ImageView)mToolbar.findViewById(R.id.bar_img1);
        bar_img1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

        if (ADApplication.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
        }else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }


        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.parseColor("#000000"));
        }

        settings = getSharedPreferences("Fit_HI_WAY", 0);

        DecimalFormatSymbols dfs = new DecimalFormatSymbols(Locale.getDefault());
        mDecimalSeparator = dfs.getDecimalSeparator();

        if (mDecimalSeparator == ',') {
            final Button gearRationDot = (Button) findViewById(R.id.gearRationDot);
        }

        mTextViewGearRatio = (TextView) findViewById(R.id.gearRationNum);

        // Metertype 0 uses "gearRatioNum" and metertype 4 uses "gearRatioNum_airbike"; a missing
        // key defaults to 1, shown as "1.0", or "1,0" in a comma-decimal locale.
        if (MainActivity.metertype==0) {
            mGearRatio = String.format(Locale.getDefault(), "%.01f", settings.getFloat("gearRatioNum", 1));
            mOldGearRatio = settings.getFloat("gearRatioNum", 1);
        }else if (MainActivity.metertype==4) {
            mGearRatio = String.format(Locale.getDefault(), "%.01f", settings.getFloat("gearRatioNum_airbike", 1));
            mOldGearRatio = settings.getFloat("gearRatioNum_airbike", 1);
        }
        setDisplayValue();

        // The receiver is registered only when the wired connection is active at creation;
        // onDestroy checks the same condition before unregistering.
        if (ADSpinningBikeController.getInstance().isComWire()){
            //當連著耳機孔時，耳機的狀態偵測:Plug/Unplug
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_HEADSET_PLUG);
            registerReceiver(mReceiver, filter);
        }

    }
    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] values=event.values;
        if (ADApplication.isTablet(this)) {
            if(values[0]>1.0f){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
            else if(values[0]<-1.0f){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }else {
            if(values[1]>1.0f){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
            }
            else if(values[1]<-1.0f){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
    protected void SetSensor(){
        List<Sensor> gsensor=sensorManager.getSensorList(Sensor.TYPE_ORIENTATION);
        if(gsensor.size()>0) {
            sensorManager.registerListener(this, gsensor.get(0), SensorManager.SENSOR_DELAY_NORMAL);
        }
    }
    /**
     * Re-applies the hide flags and re-posts itself every 10 seconds, so the bars are hidden again
     * after the user swipes them in. It posts to whichever handler mHandler holds when it runs.
     */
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
    protected void onPause() {
        // Pairs with the registration in onResume, so no sensor events arrive while the activity
        // is paused.
        sensorManager.unregisterListener(this);
        super.onPause();
    }
    @Override
    protected void onStop() {
        // Stops the 10-second loop while the activity is not visible; onResume starts it again.
        mHandler.removeCallbacks(runnable);
        super.onStop();
    }
    protected void onResume() {
        super.onResume();
        SetSensor();
        // Cancels the post on the current handler before mHandler is replaced below; otherwise the
        // loop started in onCreate would keep running on the old handler next to the new one.
        mHandler.removeCallbacks(runnable);
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getRealSize(point);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

        double x = Math.pow(point.x / displayMetrics.xdpi, 2);

        double y = Math.pow(point.y / displayMetrics.ydpi, 2);

        screenInches = Math.sqrt(x + y);
        mHandler=new Handler();
        if ((screenInches > 6.5) && (screenInches < 8.5)) {
            hideSystemUI();
            mHandler.postDelayed(runnable, 10000);
        }

    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
                // Plug events only switch communication when the controller's service state is 2
                // or 5 and the wire mode is still active.
                if (ADSpinningBikeController.getInstance().getServiceState() == 2 || ADSpinningBikeController.getInstance().getServiceState() == 5) {
                    if (ADSpinningBikeController.getInstance().isComWire()) {
                        // The headset-plug broadcast's "state" extra is 1 for plugged in and 0 for
                        // unplugged; a missing extra counts as unplugged.
                        if (intent.getIntExtra("state", 0) == 1) {
                            //耳机插入
                            ADSpinningBikeController.getInstance().startComwireComm();
                        } else {
                            //拔出耳机
                            ADSpinningBikeController.getInstance().stopComwireComm();
                        }
                    }
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        if (ADSpinningBikeController.getInstance().isComWire()) {
            // Skipped when wire mode is inactive, because unregistering a receiver that was never
            // registered throws IllegalArgumentException.
            unregisterReceiver(mReceiver);
        }
        super.onDestroy();
        System.gc();
    }

    private void setDisplayValue() {
        mTextViewGearRatio.setText(mGearRatio);
    }

    /**
     * The button tag selects the action: 200 resets the text to "0", 300 adds the separator once,
     * and any other number is a digit. A digit replaces a lone "0", for example "0" then 7 gives
     * "7". Without a separator, at most two digits are kept: "1", then 2 gives "12", and a further
     * 3 is ignored. After the separator, one decimal digit is kept: "7." then 5 gives "7.5"
     * because the separator is at index 1 and the length is below 3, and "12." then 5 gives "12.5"
     * because the length is below 4.
     */
    public void numberButtonPressed(View v) {
        // get the button value
        int value = Integer.valueOf((String) v.getTag());

        // if it's the clear button
        if (value == 200) {
            // reset the gear ratio value
            mGearRatio = "0";
        } else {
            // find separator location if there is one
            int sepLocation = mGearRatio.indexOf(mDecimalSeparator);

            // if it is a decimal separator
            if (value == 300) {
                // if it doesn't have a separator
                if (sepLocation == -1) {
                    // append
                    mGearRatio += mDecimalSeparator;
                }
            }
            // it is a digit button
            else {
                // if current value is 0
                if (mGearRatio.equalsIgnoreCase("0")) {
                    // replace it with the tag value
                    mGearRatio = String.valueOf(value);
                }
                // if it does not have a separator
                else if (sepLocation == -1) {
                    // 2 digits only
                    if (mGearRatio.length() < 2) {
                        // append value
                        mGearRatio += String.valueOf(value);
                    }
                }
                // separator is at 1 so it's a decimal number
                else if (sepLocation == 1) {
                    // 1 digit before and one digit after the separator (x.x)
                    if (mGearRatio.length() < 3) {
                        // append value
                        mGearRatio += String.valueOf(value);
                    }
                }
                // 2 digits before and one digit after the separator (xx.x)
                else if (mGearRatio.length() < 4) {
                    // append value
                    mGearRatio += String.valueOf(value);
                }
            }
        }

        // The display is refreshed on every press, including presses that were ignored.
        setDisplayValue();
    }

    public void doneButtonPressed(View v) {

        // Parses with the default locale, matching the separator used while typing, so "7,5" in a
        // comma-decimal locale gives 7.5.
        NumberFormat formatter = NumberFormat.getInstance(Locale.getDefault());
        try {
            Number number = formatter.parse(mGearRatio);
            float gearRatio = number.floatValue();
            // check if it's in the correct range
            if (gearRatio < 1 || gearRatio > 12) {
                // display a dialog to inform the user
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                // Values below 1 or above 12 stay on screen with this dialog, for example "12.5"
                // or "0"; the OK button only closes the dialog.
                alert.setMessage(getString(R.string.gear_ratio_must_be_between_1_12));
                alert.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                });
                alert.show();

            }
            // in correct range
            else {
                // write it to the shared preferences only if it's different from the old one
                if (!(mOldGearRatio == gearRatio)) {
                    // Saves under the key for the current metertype. For any other metertype
                    // nothing is written, but the activity still finishes.
                    if (MainActivity.metertype==0) {
                        settings.edit().putFloat("gearRatioNum", gearRatio).commit();
                    }else if (MainActivity.metertype==4) {
                        settings.edit().putFloat("gearRatioNum_airbike", gearRatio).commit();
                    }
                }

                // finish the activity
                finish();
            }
        } catch (ParseException e) {
            // If parsing fails, the error is written to a file and printed, and the activity stays
            // open with the text unchanged.
            Bluebit.writeToFile(String.valueOf(e),null);
            e.printStackTrace();
        }
    }

}
