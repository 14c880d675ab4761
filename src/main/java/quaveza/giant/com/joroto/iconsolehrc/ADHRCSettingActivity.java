/*
 * Lets the user set a heart-rate-controlled workout. An age-based dialog picks a target pulse as a
 * percentage of a maximum heart rate, a paged keypad edits the target pulse and minutes, and the
 * done button passes both values on according to MainActivity.metertype. For types 1 and 3 it
 * starts a page activity with the values as intent extras; for type 2 it writes them into static
 * ADSportData fields and opens a loading screen. For types 0 and 4 it starts a bike controller and
 * waits for that controller's status callback to open the training screen. onResume attaches the
 * controller listener and orientation sensor, and onPause detaches them, so callbacks arrive only
 * while the activity is in the foreground.
 */
package quaveza.giant.com.joroto.iconsolehrc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import quaveza.giant.com.joroto.ADApplication;
import quaveza.giant.com.joroto.AIRBIKEHRC.ABHRCTrainingMainActivity;
import quaveza.giant.com.joroto.IRunningComponent.ADLoadingActivity;
import quaveza.giant.com.joroto.MainActivity;
import quaveza.giant.com.joroto.R;
import quaveza.giant.com.joroto.iRowerHRC.iRowerHRCPage;
import quaveza.giant.com.joroto.ibikinghr.ADTrainingMainActivity;
import quaveza.giant.com.joroto.iconsolewatt.ADHorizontalPageScrollView;
import quaveza.giant.com.joroto.irunninghrc.ADHrcTrainingActivity;

import com.api.ADSpinningBikeActionListener;
import com.api.ADSpinningBikeController;
import com.api.GCAIRBIKEActionListener;
import com.api.GCAIRBIKEgBikeController;
import com.cynovia.cyapi.ADSportData;

import java.util.List;

/**
 * Listens to the orientation sensor and to both bike controllers. Among the bike callbacks, only
 * onAIRBIKEStatusChanged, onSpinningBikeStatusChanged and onSpinningBikeConnectionStatusChanged do
 * anything; the rest have empty bodies.
 */
public class ADHRCSettingActivity extends Activity implements SensorEventListener,ADSpinningBikeActionListener, GCAIRBIKEActionListener {


    /**
     * Base for the maximum heart rate in HRDialog, which uses 220 minus age. It is public, static
     * and not final, so a change anywhere alters the preset and custom targets of later dialogs.
     * onCreate, doneButtonPressed and infoButtonPressed use a literal 210 instead.
     */
    public static int MAX_HEART_RATE = 220;

    /**
     * Holds the latest info dialog so the close view's listener can dismiss it; each
     * infoButtonPressed call replaces it with a new dialog.
     */
    private Dialog mInfoDialog;
    /**
     * Assigned at the end of onCreate and used by SetSensor and onPause, which Android only calls
     * after onCreate has returned.
     */
    private SensorManager sensorManager;

    /**
     * Registers for the first orientation sensor the device lists, at normal rate. On a device
     * without one nothing is registered, and onSensorChanged never runs.
     */
    protected void SetSensor() {
        List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ORIENTATION);

        if (sensors.size() > 0) {
            sensorManager.registerListener(this, sensors.get(0), SensorManager.SENSOR_DELAY_NORMAL);
        }

    }

    @Override
    protected void onPause() {
        // Detaches this activity from whichever controller onResume attached for metertype 0 or 4,
        // so controller callbacks do not reach a paused activity. It then stops the sensor updates
        // that SetSensor started.
        super.onPause();
        if(MainActivity.metertype==0) {
            ADSpinningBikeController.getInstance().setActionListener(null);
        }else if(MainActivity.metertype==4){
            GCAIRBIKEgBikeController.getInstance().setActionListener(null);
        }

        sensorManager.unregisterListener(this);
    }


    /**
     * Turns tilt readings into orientation requests. Tablets look at the first value and choose
     * between the two landscape modes; phones look at the second value and choose between portrait
     * and reverse portrait. A reading from -1 to 1 inclusive changes nothing, so the previous
     * request stays. For example, on a phone a second value of 5 requests reverse portrait, -5
     * requests portrait, and 0.5 keeps whatever was set before.
     */
    public void onSensorChanged(SensorEvent event) {


        float[] values = event.values;

        if (ADApplication.isTablet(this)) {
            if (values[0] > 1) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }

            if (values[0] < -1) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else {
            if (values[1] > 1) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
            }

            if (values[1] < -1) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    @Override
    protected void onResume() {
        // Starts sensor updates, keeps the screen on while this activity is shown, and makes it
        // the listener of the spinning bike controller (metertype 0) or the gBike controller
        // (metertype 4). Other meter types attach no controller listener.
        super.onResume();
        SetSensor();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if(MainActivity.metertype==0) {
            ADSpinningBikeController.getInstance().setActionListener(this);
        }else if(MainActivity.metertype==4){
            GCAIRBIKEgBikeController.getInstance().setActionListener(this);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }


    private TextView mTextViewTime = null;
    private TextView mTextViewHeartRate = null;
    private TextView mTextViewHeartRateReminder = null;
    /**
     * Target duration in minutes. It starts at 0, and numberButtonPressed limits it to two digits.
     */
    private int mMinute = 0;
    /**
     * Target pulse in beats per minute. onCreate sets it from age; the HRDialog presets or custom
     * entry overwrite it, and numberButtonPressed edits it digit by digit.
     */
    private int mPulse = 0;
    /**
     * Paged view whose current page tells numberButtonPressed whether a digit goes to the pulse or
     * to the minutes.
     */
    private ADHorizontalPageScrollView mPageScrollView = null;

    /**
     * Preferences holding the age string under agevalue and the gear ratio under gearRatioNum.
     */
    SharedPreferences settings;

    TextView textView1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets the layout, shows the target dialog and only then looks up the views. The dialog's
        // listeners call setDisplayValue, but they run only on a click after onCreate returns, and
        // by then the text views are found.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_activity_adhrcsetting);
        // Mode 0 is Context.MODE_PRIVATE; every age reader in this class uses the default "20"
        // when the key is absent.
        settings = getSharedPreferences("Fit_HI_WAY", 0);


        mMinute = 0;
        mPulse = 0;

        // Tablets are locked to landscape and phones to portrait. onSensorChanged later switches
        // between the two variants within each.
        if (isTabletDevice(ADHRCSettingActivity.this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }

        // The stored age drives the dialog's percentages, which are taken of 220 minus this age.
        String mage = settings.getString("agevalue", "20");

        HRDialog(Integer.parseInt(mage));


    // On API 21 and later the window draws its own system bar backgrounds, which lets it paint the
    // status bar black.
    if(Build.VERSION.SDK_INT >= 21){
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        this.getWindow().setStatusBarColor(Color.parseColor("#000000"));
    }

        mTextViewTime = (TextView) this.findViewById(R.id.textViewTime);
        mTextViewHeartRate = (TextView) this.findViewById(R.id.textViewHeartRate);
        mTextViewHeartRateReminder = (TextView) this.findViewById(R.id.textViewHeartRateReminder);

        imageButton1 = (ImageButton) findViewById(R.id.imageButton1);
        textView1 = (TextView) findViewById(R.id.textView1);

        imageButton1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });


        // Sets the initial target before any dialog choice: 65% of 210 minus age, truncated. For
        // age 40 that is 0.65 × 170 = 110.5, stored as 110, and the reminder view shows 170. An
        // empty stored age sets the target to 80 and leaves the reminder text unchanged.
        String age2 = settings.getString("agevalue", "20");
        if (age2.length() == 0) {
            mPulse = 80;
        } else {
            int age = Integer.valueOf(age2);
            mPulse = (int) (0.65f * (210 - age));//Target Heart Rate

            int maxPulse = 210 - age;
            maxPulsest = maxPulse;
            mTextViewHeartRateReminder.setText(String.valueOf(maxPulse));

        }
        // Shows the minutes (still 0) and this initial pulse.
        setDisplayValue();

        mPageScrollView = (ADHorizontalPageScrollView) this.findViewById(R.id.horizontalScrollView1);

        this.sensorManager = (SensorManager) this.getSystemService(SENSOR_SERVICE);

    }

    /**
     * Copies both entered values into their text views. Every path in this class that changes
     * mMinute or mPulse calls it afterwards.
     */
    private void setDisplayValue() {
        mTextViewTime.setText(String.valueOf(mMinute));
        mTextViewHeartRate.setText(String.valueOf(mPulse));
    }

    /**
     * Handles keypad presses. The pressed view's tag holds the digit, and tag 200 clears the field
     * on the current page. The page mapping is swapped between layouts: on tablets page 1 is the
     * pulse and page 0 the minutes; on phones page 0 is the pulse and page 1 the minutes. A digit
     * is appended by multiplying by ten and adding it.
     */
    public void numberButtonPressed(View view) {
        int number = Integer.valueOf((String) view.getTag());
        int currentPage = mPageScrollView.getCurrentPage();
        if (isTabletDevice(ADHRCSettingActivity.this)) {
            if (number == 200) {
                if (currentPage == 1) {
                    mPulse = 0;
                } else if (currentPage == 0) {
                    mMinute = 0;
                }
            } else {
                if (currentPage == 1) // HeartRate
                {
                    // Digits are accepted only while the pulse is below 100, so it holds at most
                    // three digits. 12 followed by 5 gives 125, and any further digit is ignored;
                    // 99 followed by 9 gives 999.
                    if (mPulse < 100) {
                        mPulse = mPulse * 10 + number;
                    }
                } else {
                    // Minutes accept digits only while below 10, so at most two digits fit. 4
                    // followed by 5 gives 45.
                    if (mMinute < 10) {
                        mMinute = mMinute * 10 + number;
                    }
                }
            }
        } else {
            if (number == 200) {
                if (currentPage == 0) {
                    mPulse = 0;
                } else if (currentPage == 1) {
                    mMinute = 0;
                }
            } else {
                // Same entry rules as the tablet branch, with the page indexes swapped.
                if (currentPage == 0) // HeartRate
                {
                    if (mPulse < 100) {
                        mPulse = mPulse * 10 + number;
                    }
                } else {
                    if (mMinute < 10) {
                        mMinute = mMinute * 10 + number;
                    }
                }
            }
        }
        setDisplayValue();
    }

    /**
     * Upper pulse bound of 210 minus age, written by onCreate, doneButtonPressed and
     * infoButtonPressed. It is public and static, so it outlives this activity instance.
     */
    public static int maxPulsest = 0;

    /**
     * Validates and submits the settings for the current meter type. Where checked, the accepted
     * pulse range is 31 to 210 minus age inclusive: for age 30 that is 31 to 180, so 180 passes
     * while 181 or 30 shows an alert. A failure scrolls the page view back to its start and shows
     * an alert whose OK button only closes it, leaving the values for editing. Meter types outside
     * 0 to 4 do nothing.
     */
    public void doneButtonPressed(View view) {
        String age2 = settings.getString("agevalue", "20");

        int age = Integer.valueOf(age2);
        int maxPulse = 210 - age;
        maxPulsest = maxPulse;

        // For the spinning bike, the controller starts with the minutes, the pulse, a 0 third
        // argument and the stored gear ratio (default 1). No activity opens here; the training
        // screen opens when onSpinningBikeStatusChanged later reports status 1.
        if (MainActivity.metertype == 0) {
            Log.e("mPulse",""+MainActivity.metertype);
            Log.e("mPulse",""+mPulse);
            if (mPulse < 31 || mPulse > maxPulse) {

                String message = String.format(getString(R.string.hr_reminder_must_be_between_31_to_n_bpm), maxPulse);

                mPageScrollView.scrollTo(0, 0);
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setMessage(message);
                alert.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });

                alert.show();

            } else {
                Log.e("mPulse","AAA");
                ADSpinningBikeController.getInstance().setHeartRateSensorType(0);
                ADSpinningBikeController.getInstance().start(mMinute, mPulse, 0,settings.getFloat("gearRatioNum", 1f));
            }
        } else if (MainActivity.metertype == 1) {
            // On tablets this type skips the range check and passes any pulse, 0 included, to
            // ADHRCPage under the extras Time_Minute and Pulse.
            if (isTabletDevice(this)) {
                Intent intent = new Intent(ADHRCSettingActivity.this, ADHRCPage.class);
                Bundle mBundle = new Bundle();
                mBundle.putInt("Time_Minute", mMinute);
                mBundle.putInt("Pulse", mPulse);

                intent.putExtras(mBundle);
                startActivity(intent);
                finish();
            } else {
                // Phones check the range before opening ADHRCPage with the same extras.
                if (mPulse < 31 || mPulse > maxPulse) {
                    mPageScrollView.scrollTo(0, 0);
                    AlertDialog.Builder alert = new AlertDialog.Builder(this);

                    alert.setMessage(String.format(getString(R.string.hr_reminder_must_be_between_31_to_n_bpm),  maxPulse));
                    alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    });

                    alert.show();
                } else {
                    Intent intent = new Intent(ADHRCSettingActivity.this, ADHRCPage.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putInt("Time_Minute", mMinute);
                    mBundle.putInt("Pulse", mPulse);

                    intent.putExtras(mBundle);
                    startActivity(intent);
                    finish();
                }
            }
        } else if (MainActivity.metertype == 2) {
            //HRC MODEL
            ADSportData.NextView = ADHrcTrainingActivity.class;
            // This type does no range check. Together with NextView set above, the target goes to
            // the next screen through static ADSportData fields rather than intent extras, and
            // ADLoadingActivity opens.
            ADSportData.TrainingType = ADSportData.TrainingTypeHrc;
            ADSportData.TargetHr = mPulse;
            ADSportData.TargetTime = mMinute;

            Intent intent = new Intent(ADHRCSettingActivity.this, ADLoadingActivity.class);
            startActivity(intent);
            finish();
        } else if (MainActivity.metertype == 3) {
            // Rower type: the same range check, but with a fixed English message instead of the
            // string resource; iRowerHRCPage then gets the values as extras.
            if (mPulse < 31 || mPulse > maxPulse) {
                mPageScrollView.scrollTo(0, 0);
                AlertDialog.Builder alert = new AlertDialog.Builder(this);

                alert.setMessage(String.format("HR reminder must be between 31~%d BPM.", maxPulse));
                alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });

                alert.show();
            } else {
                Intent intent = new Intent(ADHRCSettingActivity.this, iRowerHRCPage.class);
                Bundle mBundle = new Bundle();
                mBundle.putInt("Time_Minute", mMinute);
                mBundle.putInt("Pulse", mPulse);
                intent.putExtras(mBundle);
                startActivity(intent);
                finish();
            }
        } else if(MainActivity.metertype==4) //gBIKE
        {
            Log.e("mPulse",""+MainActivity.metertype);
            Log.e("mPulse",""+mPulse);
            // Same check and start sequence as type 0, but on the gBike controller. The training
            // screen opens from onAIRBIKEStatusChanged when it reports status 1.
            if (mPulse < 31 || mPulse > maxPulse) {

                String message = String.format(getString(R.string.hr_reminder_must_be_between_31_to_n_bpm), maxPulse);

                mPageScrollView.scrollTo(0, 0);
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setMessage(message);
                alert.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });

                alert.show();

            } else {

                Log.e("mPulse","AAA");
                GCAIRBIKEgBikeController.getInstance().setHeartRateSensorType(0);
                GCAIRBIKEgBikeController.getInstance().start(mMinute, mPulse, 0,settings.getFloat("gearRatioNum", 1f));
            }
        }
    }

    /**
     * Masks out the size bits of the screen layout and compares them with the LARGE size class.
     * This test decides the keypad page mapping, the orientation lock and the dialog layout, while
     * onSensorChanged uses ADApplication.isTablet instead.
     */
    private boolean isTabletDevice(Context activityContext) {
        // Treats a screen size of LARGE or bigger as a tablet
        if ((activityContext.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
            return true;
        }
        else
        {
            return false;
        }

    }




  /**
   * Of the AIRBIKE callbacks from here through onAIRBIKEHeartRateModeEnableChange, only
   * onAIRBIKEStatusChanged has a body; connection changes from this controller are not handled.
   */
  public void  onAIRBIKEDidReceiveLogo(int logoResource)
  {

  }
    public void onAIRBIKEConnectionStatusChanged(int connectionStatus)
    {


    }

    public void onAIRBIKEStatusChanged(int status)
    {
        // Status 1 from the gBike controller, which doneButtonPressed started for metertype 4,
        // opens the air bike training screen. finish() removes this screen from the back stack.
        if (status == 1) {
            Intent intent = new Intent(ADHRCSettingActivity.this, ABHRCTrainingMainActivity.class);
            startActivity(intent);
            finish();
        }
    }
    public void  onAIRBIKEDidReceiveSportData(ADSportData sportData)
    {

    }
    public void onAIRBIKEPlusExceedTargetMinus10()
    {

    }
    public void onAIRBIKEPlusLowerThanTargetMinus10()
    {

    }
    public void onAIRBIKEPlusExceedTarget()
    {

    }
    public void onAIRBIKEPlusLowerThanTarget()
    {

    }
    public void onAIRBIKEHeartRateModeEnableChange(boolean isHeartRateModeEnable)
    {

    }

    /**
     * Top-bar button whose click finishes the activity. With back disabled, it is one of the few
     * ways off this screen.
     */
    ImageButton imageButton1;

    /**
     * Back is swallowed, so the activity ends only through the close button, the dialog paths that
     * finish it, or a controller callback.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Target-selection dialog built in HRDialog; its preset and OK listeners dismiss it once
     * mPulse is set.
     */
    Dialog mHRSetDialog;


    public void  onSpinningBikeConnectionStatusChanged(int connectionStatus)
    {

        // Ignores the passed status and asks the controller directly; when the controller reports
        // 4, the activity closes.
        if(ADSpinningBikeController.getInstance().getSpinningBikeConnectionStatus()==4) {
            finish();
        }
    }

    public void  onSpinningBikeStatusChanged(int status)
    {

        // Status 1 from the spinning bike controller, which doneButtonPressed started for
        // metertype 0, opens its training screen and finishes this one.
        if (status == 1) {
            Intent intent = new Intent(ADHRCSettingActivity.this, ADTrainingMainActivity.class);
            startActivity(intent);
            finish();
        }
    }


    public void  onSpinningBikeDidReceiveSportData(ADSportData sportData)
    {

    }
    public void onSpinningBikePlusExceedTargetMinus10()
    {

    }
    public void onSpinningBikePlusLowerThanTargetMinus10()
    {

    }
    public void onSpinningBikePlusExceedTarget()
    {

    }
    public void onSpinningBikePlusLowerThanTarget()
    {

    }
    public void onSpinningBikeDidReceiveLogo(int logoResource)
    {

    }
    public void onSpinningBikeHeartRateModeEnableChange(boolean isHeartRateModeEnable)
    {

    }

    /**
     * Shows a maximum heart rate of 210 minus age in the info dialog. A stored age that
     * Integer.valueOf cannot parse, empty included, keeps the default 20 and shows 190.
     */
    public void infoButtonPressed(View view) {
        String age2 = settings.getString("agevalue", "20");

        int age = 20;
        try{
            age = Integer.valueOf(age2);
        }catch(NumberFormatException ex){

        }

        int maxPulse = 210 - age;
        maxPulsest = maxPulse;

        infoDialog(String.valueOf(maxPulse));
    }
    private void infoDialog(String MaxHR) {
        // Builds a new full-screen dialog on each call, fills in the max-HR text and wires the
        // close view to dismiss it.
        mInfoDialog = new Dialog(this, R.style.TANCStyle);
        mInfoDialog.setContentView(R.layout.phone_hrc_info_dialog);
        mInfoDialog.show();
        mInfoDialog.getWindow().setGravity(Gravity.FILL);

        TextView mTextView = (TextView) mInfoDialog.findViewById(R.id.textViewMaxHR);

        View mCloseButton = (View) mInfoDialog.findViewById(R.id.imageViewClose);

        mTextView.setText(MaxHR);

        mCloseButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mInfoDialog.dismiss();
            }
        });
    }

    /**
     * Digits typed for the custom percentage in HRDialog; empty means nothing has been entered. As
     * an activity field, it keeps its digits while the dialog is open and is reset only by the
     * clear key or a rejected OK.
     */
    String percent = "";

    /**
     * Builds and shows the target dialog for the given age. Presets and custom entry both work
     * from 220 minus age: for age 20 the title shows 200, and the presets show 110, 130 and 150
     * bpm, truncated. A preset or a valid custom value sets mPulse, refreshes the display and
     * dismisses the dialog; cancelling the dialog finishes the whole activity.
     */
    private void HRDialog(final int age) {

        mHRSetDialog = new Dialog(this, R.style.TANCStyle2);
        mHRSetDialog.setContentView(R.layout.adhrc_hrcset_dialog);

        final View numberlayout = (View) mHRSetDialog.findViewById(R.id.numberlayout);
        final View hrc_layout_02 = (View) mHRSetDialog.findViewById(R.id.hrc_layout_02);

        // Phones start with the number pad and info icon hidden; tablets keep the layout as
        // inflated.
        if(isTabletDevice(this)) {

        }
        else
        {
            numberlayout.setVisibility(View.GONE);

            View hrc_info_imageView = (View) mHRSetDialog.findViewById(R.id.hrc_info_imageView);
            hrc_info_imageView.setVisibility(View.GONE);
        }
        ImageView mImageView55 = (ImageView) mHRSetDialog.findViewById(R.id.hrc_55imageView);
        ImageView mImageView65 = (ImageView) mHRSetDialog.findViewById(R.id.hrc_65imageView);
        ImageView mImageView75 = (ImageView) mHRSetDialog.findViewById(R.id.hrc_75imageView);
        ImageView mImageViewcustom = (ImageView) mHRSetDialog.findViewById(R.id.hrc_customimageView);
        final TextView mTextView55BMP = (TextView) mHRSetDialog.findViewById(R.id.hrc_55_bmptextView);
        final TextView mTextView65BMP = (TextView) mHRSetDialog.findViewById(R.id.hrc_65_bmptextView);
        final TextView mTextView75BMP = (TextView) mHRSetDialog.findViewById(R.id.hrc_75_bmptextView);
        final TextView mTextViewcustomBMP = (TextView) mHRSetDialog.findViewById(R.id.hrc_custom_bmptextView);
        final TextView mTextView55 = (TextView) mHRSetDialog.findViewById(R.id.hrc_55textView);
        final TextView mTextView65 = (TextView) mHRSetDialog.findViewById(R.id.hrc_65textView);
        final TextView mTextView75 = (TextView) mHRSetDialog.findViewById(R.id.hrc_75textView);
        final TextView mTextViewcustom = (TextView) mHRSetDialog.findViewById(R.id.hrc_customtextView);
        final TextView mTextViewcustom2 = (TextView) mHRSetDialog.findViewById(R.id.hrc_custom_bmptextView02);


        ImageButton imageButton01 = (ImageButton) mHRSetDialog.findViewById(R.id.imageButton1);


        // The dialog's own back button closes the activity on tablets. On phones it hides the
        // number pad and shows the preset layout again.
        imageButton01.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(isTabletDevice(ADHRCSettingActivity.this)) {
                    ADHRCSettingActivity.this.finish();
                    System.gc();

                }
                else
                {
                    numberlayout.setVisibility(View.GONE);
                    hrc_layout_02.setVisibility(View.VISIBLE);
                }
            }
        });

        View mNumber1 = (View) mHRSetDialog.findViewById(R.id.Button00);
        View mNumber2 = (View) mHRSetDialog.findViewById(R.id.Button01);
        View mNumber3 = (View) mHRSetDialog.findViewById(R.id.Button02);
        View mNumber4 = (View) mHRSetDialog.findViewById(R.id.Button03);
        View mNumber5 = (View) mHRSetDialog.findViewById(R.id.Button04);
        View mNumber6 = (View) mHRSetDialog.findViewById(R.id.Button05);
        View mNumber7 = (View) mHRSetDialog.findViewById(R.id.Button06);
        View mNumber8 = (View) mHRSetDialog.findViewById(R.id.Button07);
        View mNumber9 = (View) mHRSetDialog.findViewById(R.id.Button08);
        View mNumber0 = (View) mHRSetDialog.findViewById(R.id.Button10);
        View mNumberx = (View) mHRSetDialog.findViewById(R.id.Button11);
        View mNumberok = (View) mHRSetDialog.findViewById(R.id.Button12);
        final ImageView mImageViewinfo = (ImageView) mHRSetDialog.findViewById(R.id.hrc_info_imageView);
        final RelativeLayout mRelativeLayout = (RelativeLayout) mHRSetDialog.findViewById(R.id.numberlayout);

        final ImageView mImageViewinfotext= (ImageView) mHRSetDialog.findViewById(R.id.hrc_infotext_imageView);
        final ImageView mImageViewcancel= (ImageView) mHRSetDialog.findViewById(R.id.hrc_cancel_imageView);

        TextView mTextViewTitle = (TextView) mHRSetDialog.findViewById(R.id.hrc_titletextView);

        final View hrc_layout_03 = (View) mHRSetDialog.findViewById(R.id.hrc_layout_03);


        mTextViewTitle.setText(getString(R.string.your_max_hr) + String.valueOf(MAX_HEART_RATE - age) + getString(R.string.bmphr));
        mTextView55BMP.setText(String.valueOf((int)((MAX_HEART_RATE - age) * 0.55)) +getString(R.string.bmphr));
        mTextView65BMP.setText(String.valueOf((int)((MAX_HEART_RATE - age) * 0.65)) + getString(R.string.bmphr));
        mTextView75BMP.setText(String.valueOf((int)((MAX_HEART_RATE - age) * 0.75)) + getString(R.string.bmphr));

        // The cancel image stays hidden until the info icon is pressed.
        mImageViewinfotext.setVisibility(View.INVISIBLE);
        mImageViewcancel.setVisibility(View.INVISIBLE);

        mHRSetDialog.getWindow().setGravity(Gravity.FILL);

        mHRSetDialog.show();


        // Cancelling the dialog, for example with back, closes the activity instead of leaving the
        // screen with the onCreate default target.
        mHRSetDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                ADHRCSettingActivity.this.finish();
            }
        });

        mImageView55.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The cast truncates: for age 33, 187 × 0.55 = 102.85 is stored as 102.
                mPulse = (int) ((MAX_HEART_RATE - age) * 0.55);
                setDisplayValue();
                mHRSetDialog.dismiss();
            }
        });
        mImageView65.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mPulse = (int) ((MAX_HEART_RATE - age) * 0.65);
                setDisplayValue();
                mHRSetDialog.dismiss();
            }
        });
        mImageView75.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mPulse = (int) ((MAX_HEART_RATE - age) * 0.75);
                setDisplayValue();
                mHRSetDialog.dismiss();
            }
        });
        // The custom choice shows the custom readouts and the number pad; the value is committed
        // only by the OK key.
        mImageViewcustom.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mTextViewcustomBMP.setVisibility(View.VISIBLE);
                mTextViewcustom.setVisibility(View.VISIBLE);
                mTextViewcustom2.setVisibility(View.INVISIBLE);
                mRelativeLayout.setVisibility(View.VISIBLE);

            }
        });
        // Swaps the preset layout for the info layout and hides the pad; the cancel image reverses
        // this.
        mImageViewinfo.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mImageViewcancel.setVisibility(View.VISIBLE);
                mRelativeLayout.setVisibility(View.INVISIBLE);
                mImageViewinfo.setVisibility(View.INVISIBLE);
                hrc_layout_03.setVisibility(View.VISIBLE);
                hrc_layout_02.setVisibility(View.GONE);



            }
        });
        mImageViewcancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mImageViewinfotext.setVisibility(View.INVISIBLE);
                mImageViewcancel.setVisibility(View.INVISIBLE);
                mImageViewinfo.setVisibility(View.VISIBLE);
                hrc_layout_03.setVisibility(View.GONE);
                hrc_layout_02.setVisibility(View.VISIBLE);




            }
        });

        // Number keys append their digit while the custom text, % sign included, is shorter than
        // four characters, which allows up to three digits. The readout is recomputed with integer
        // division after each digit: for age 20 and percent 65 it shows 200 × 65 / 100 = 130.
        mNumber1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(mTextViewcustom.length() <4) {
                    percent = percent + "1";
                    mTextViewcustomBMP.setText(String.valueOf((MAX_HEART_RATE - age) * Integer.parseInt(percent) / 100) + getString(R.string.bmphr));
                    mTextViewcustom.setText(percent + "%");
                }
            }
        });
        mNumber2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(mTextViewcustom.length() <4) {
                    percent = percent + "2";
                    mTextViewcustomBMP.setText(String.valueOf((MAX_HEART_RATE - age) * Integer.parseInt(percent) / 100) + getString(R.string.bmphr));
                    mTextViewcustom.setText(percent + "%");
                }
            }
        });
        mNumber3.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(mTextViewcustom.length() <4) {
                    percent = percent + "3";
                    mTextViewcustomBMP.setText(String.valueOf((MAX_HEART_RATE - age) * Integer.parseInt(percent) / 100) + getString(R.string.bmphr));
                    mTextViewcustom.setText(percent + "%");
                }
            }
        });
        mNumber4.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(mTextViewcustom.length() <4) {
                    percent = percent + "4";
                    mTextViewcustomBMP.setText(String.valueOf((MAX_HEART_RATE - age) * Integer.parseInt(percent) / 100) + getString(R.string.bmphr));
                    mTextViewcustom.setText(percent + "%");
                }
            }
        });
        mNumber5.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(mTextViewcustom.length() <4) {
                    percent = percent + "5";
                    mTextViewcustomBMP.setText(String.valueOf((MAX_HEART_RATE - age) * Integer.parseInt(percent) / 100) + getString(R.string.bmphr));
                    mTextViewcustom.setText(percent + "%");
                }
            }
        });
        mNumber6.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(mTextViewcustom.length() <4) {
                    percent = percent + "6";
                    mTextViewcustomBMP.setText(String.valueOf((MAX_HEART_RATE - age) * Integer.parseInt(percent) / 100) + getString(R.string.bmphr));
                    mTextViewcustom.setText(percent + "%");
                }
            }
        });
        mNumber7.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(mTextViewcustom.length() <4) {
                    percent = percent + "7";
                    mTextViewcustomBMP.setText(String.valueOf((MAX_HEART_RATE - age) * Integer.parseInt(percent) / 100) + getString(R.string.bmphr));
                    mTextViewcustom.setText(percent + "%");
                }
            }
        });
        mNumber8.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(mTextViewcustom.length() <4) {
                    percent = percent + "8";
                    mTextViewcustomBMP.setText(String.valueOf((MAX_HEART_RATE - age) * Integer.parseInt(percent) / 100) + getString(R.string.bmphr));
                    mTextViewcustom.setText(percent + "%");
                }
            }
        });
        mNumber9.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(mTextViewcustom.length() <4) {
                    percent = percent + "9";
                    mTextViewcustomBMP.setText(String.valueOf((MAX_HEART_RATE - age) * Integer.parseInt(percent) / 100) + getString(R.string.bmphr));
                    mTextViewcustom.setText(percent + "%");
                }
            }
        });
        mNumber0.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // a leading zero is ignored
                if(percent.equals("")){

                }else {
                    // After a first digit, zero follows the same length limit and recomputation as
                    // the other keys: 5 then 0 gives 50%, which is 100 bpm for age 20.
                    if(mTextViewcustom.length() <4) {
                        percent = percent + "0";
                        mTextViewcustomBMP.setText(String.valueOf((MAX_HEART_RATE - age) * Integer.parseInt(percent) / 100) + getString(R.string.bmphr));
                        mTextViewcustom.setText(percent + "%");
                    }
                }
            }
        });
        mNumberx.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clears the entered percentage and resets both readouts to zero without changing
                // mPulse.
                percent = "";
                mTextViewcustomBMP.setText("0" + getString(R.string.bmphr));
                mTextViewcustom.setText("0%");
            }
        });
        mNumberok.setOnClickListener(new OnClickListener() {

            // Commits the custom percentage. The target is (220 − age) × percent / 100 with
            // integer division and must lie between 30 and 230 inclusive; anything outside shows a
            // warning and clears the entry. For age 40, 10% gives 18 and 150% gives 270, and both
            // are rejected; 70% gives 126, which becomes mPulse before the dialog closes.
            @Override
            public void onClick(View v) {

                if(percent.equals("")){
                    dialog(getString(R.string.min_bpm_must_exceed_30));
                }else {
                    int tar_hr_percent = Integer.parseInt(percent);
                    int tar_hr = (MAX_HEART_RATE - age) * tar_hr_percent / 100;

                    if (tar_hr < 30) {
                        dialog(getString(R.string.min_bpm_must_exceed_30));
                        percent = "";
                        mTextViewcustomBMP.setText("0" + getString(R.string.bmphr));
                        mTextViewcustom.setText("0%");

                    } else if (tar_hr > 230) {
                        dialog(getString(R.string.max_bpm_must_not_exceed_230));
                        percent = "";
                        mTextViewcustomBMP.setText("0" + getString(R.string.bmphr));
                        mTextViewcustom.setText("0%");

                    } else {
                        mPulse = (MAX_HEART_RATE - age) * Integer.parseInt(percent) / 100;
                        setDisplayValue();
                        mHRSetDialog.dismiss();

                    }
                }
            }
        });

    }


    /**
     * Shows a warning-titled alert with the message and no buttons, so it closes only when
     * cancelled, for example with back.
     */
    protected void dialog(String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage(message);
        builder.setTitle(R.string.warning);
        builder.create().show();
    }
}
