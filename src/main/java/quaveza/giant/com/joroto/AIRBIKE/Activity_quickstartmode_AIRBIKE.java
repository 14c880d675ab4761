package quaveza.giant.com.joroto.AIRBIKE;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.api.ADWorkoutSummary;
import com.api.GCAIRBIKEActionListener;
import com.api.GCAIRBIKEgBikeController;
import com.cynovia.cyapi.ADSportData;

import quaveza.giant.com.joroto.Activity_sportresult;
import quaveza.giant.com.joroto.R;
import quaveza.giant.com.joroto.quickstart.Activity_quickstartmode;

/**
 * Quick start of the air bike (metertype 4): the spinning bike's quick-start screen, driven by
 * GCAIRBIKEgBikeController instead of ADSpinningBikeController. The air bike's callbacks are handed
 * to the screen's spinning-bike callbacks, its keys also start, pause and stop the air bike, and
 * the workout ends on Activity_sportresult_airbike with the air bike's own summary.
 */
public class Activity_quickstartmode_AIRBIKE extends Activity_quickstartmode implements GCAIRBIKEActionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // what the screen sets for the spinning bike: the machine's name and the units the settings choose;
        // and the watt, which the air bike has and the spinning bike has not
        findViewById(R.id.RelativeLayout455).setVisibility(View.VISIBLE);
        SharedPreferences settings = getSharedPreferences("Fit_HI_WAY", 0);
        boolean km = settings.getInt("view_km", 0) == 0, kcal = settings.getInt("view_cal", 0) == 0;
        ((TextView) findViewById(R.id.textView452)).setText(R.string.airbike);
        ((TextView) findViewById(R.id.textView439)).setText(km ? R.string.mapmode_execution_1r_txt8 : R.string.distance_imperial_unit);
        ((TextView) findViewById(R.id.textView134)).setText(km ? R.string.mapmode_execution_1r_txt8 : R.string.distance_imperial_unit);
        ((TextView) findViewById(R.id.textView451)).setText(km ? R.string.mapmode_execution_1c_txt12 : R.string.speed_imperial_unit);
        ((TextView) findViewById(R.id.textView179)).setText(km ? R.string.mapmode_execution_1c_txt12 : R.string.speed_imperial_unit);
        ((TextView) findViewById(R.id.textView447)).setText(kcal ? R.string.mapmode_execution_1c_txt11 : R.string.systemset_txt18);
        ((TextView) findViewById(R.id.tv1)).setText(kcal ? R.string.mapmode_execution_3_txt3 : R.string.systemset_txt17);
        for (int id : new int[] {R.id.imageView119, R.id.llStart, R.id.imageView120, R.id.llPause, R.id.imageView121, R.id.llStop}) {
            findViewById(id).setOnTouchListener(airbikeKeys);
        }
    }

    /**
     * The screen's own key feedback, and on a completed press the air bike's start, pause or stop;
     * the screen's click handling follows as for the spinning bike.
     */
    private final View.OnTouchListener airbikeKeys = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            v.setAlpha(event.getAction() == MotionEvent.ACTION_DOWN ? 0.5f : 1f);
            if (event.getAction() == MotionEvent.ACTION_UP && v.isPressed()) {
                int id = v.getId();
                if (id == R.id.imageView119 || id == R.id.llStart) {
                    GCAIRBIKEgBikeController.getInstance().resumeStart();
                } else if (id == R.id.imageView120 || id == R.id.llPause) {
                    GCAIRBIKEgBikeController.getInstance().pause();
                } else {
                    GCAIRBIKEgBikeController.getInstance().stop();
                }
            }
            return false;
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        GCAIRBIKEgBikeController.getInstance().setActionListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        GCAIRBIKEgBikeController.getInstance().setActionListener(null);
    }

    /**
     * The screen's summary is the spinning bike's, whose controller stays idle while the air bike
     * runs: the air bike's summary takes its place, on the air bike's result screen.
     */
    @Override
    public void startActivity(Intent intent) {
        if (intent.getComponent() != null && intent.getComponent().getClassName().equals(Activity_sportresult.class.getName())) {
            ADWorkoutSummary summary = GCAIRBIKEgBikeController.getInstance().mWorkoutSummary;
            intent.setClass(this, Activity_sportresult_airbike.class);
            intent.putExtra("TimeNumber", String.format("%02d:%02d", summary.getMinute(), summary.getSecond()));
            intent.putExtra("DistanceNumber", String.format("%.2f", summary.getDistance()));
            intent.putExtra("CaloriesNumber", String.format("%d", summary.getCalories()));
            intent.putExtra("avgWATT", "" + (wattCount == 0 ? 0 : wattSum / wattCount));
            intent.putExtra("maxWatt", "" + maxWatt);
        }
        super.startActivity(intent);
    }

    @Override
    public void onAIRBIKEStatusChanged(int status) {
        // stopped: the screen's spinning-bike path closes the workout (that controller is idle)
        if (GCAIRBIKEgBikeController.getInstance().getSpinningBikeStatus() == 0) {
            onSpinningBikeStatusChanged(status);
        }
    }

    @Override
    public void onAIRBIKEConnectionStatusChanged(int connectionStatus) {
        // a lost link ends the workout
        if (connectionStatus == 4) {
            onAIRBIKEStatusChanged(0);
        }
    }

    private int wattCount, wattSum, maxWatt;

    /**
     * The spinning bike's values, then the air bike's watt: shown, and counted above 3 W as the
     * screen counts the iConsole bike's.
     */
    @Override
    public void onAIRBIKEDidReceiveSportData(ADSportData sportData) {
        onSpinningBikeDidReceiveSportData(sportData);
        int watt = (int) ADSportData.Watt;
        ((TextView) findViewById(R.id.textView455)).setText(watt + "");
        ((TextView) findViewById(R.id.textView295)).setText(watt + "");
        if (watt > 3) {
            wattCount++;
            wattSum += watt;
            maxWatt = Math.max(maxWatt, watt);
        }
    }

    @Override
    public void onAIRBIKEDidReceiveLogo(int resourceId) {
        onSpinningBikeDidReceiveLogo(resourceId);
    }

    @Override
    public void onAIRBIKEHeartRateModeEnableChange(boolean isHeartRateModeEnable) {
        onSpinningBikeHeartRateModeEnableChange(isHeartRateModeEnable);
    }

    @Override
    public void onAIRBIKEPlusExceedTargetMinus10() {
        onSpinningBikePlusExceedTargetMinus10();
    }

    @Override
    public void onAIRBIKEPlusExceedTarget() {
        onSpinningBikePlusExceedTarget();
    }

    @Override
    public void onAIRBIKEPlusLowerThanTarget() {
        onSpinningBikePlusLowerThanTarget();
    }

    @Override
    public void onAIRBIKEPlusLowerThanTargetMinus10() {
        onSpinningBikePlusLowerThanTargetMinus10();
    }
}
