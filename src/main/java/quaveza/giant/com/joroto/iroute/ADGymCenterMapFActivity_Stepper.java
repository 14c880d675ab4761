package quaveza.giant.com.joroto.iroute;

import android.content.Intent;
import android.view.View;

import com.cynovia.cyapi.ADSportData;
import com.cynovia.cyapi.DEVICETFunction;

import quaveza.giant.com.joroto.Activity_sportresult_mapmode;
import quaveza.giant.com.joroto.ContentFragment;
import quaveza.giant.com.joroto.R;
import quaveza.giant.com.joroto.Stepper.Activity_sportresult_Stepper;
import quaveza.giant.com.joroto.change;

/**
 * The Google map screen of official and saved routes and of the race for the stepper
 * (metertype 5): ADGymCenterMapFActivity, ridden on DEVICETFunction as the stepper's quick start
 * drives it. Once a second the console's figures move the rider along the route; the end of the
 * route, or the stop key, ends the ride as the spinning bike's does, on Activity_sportresult_Stepper
 * with the pulse, the climb per minute and the watt counted each second. The console counts distance in tens
 * of metres.
 */
public class ADGymCenterMapFActivity_Stepper extends ADGymCenterMapFActivity {

    DEVICETFunction mDEVICETFunction = null;
    /** Metres stepped, and the console's last distance in metres. */
    double distancesum = 0, siid = 0;
    /** The climb per minute (0.1 m) while stepping: its sum, samples and highest. */
    int sumCminM = 0, countCminM = 0, maxCminM = 0;

    @Override
    public void planRouteBtnPressed(View v) {
        super.planRouteBtnPressed(v);
        // the route was taken: the stepper starts
        if (rlv002.getVisibility() == View.VISIBLE && mDEVICETFunction == null) {
            mDEVICETFunction = new DEVICETFunction();
            mDEVICETFunction.SetADFunction(ContentFragment.mStepperADBluetoothService);
            mDEVICETFunction.SetDistanceType("KM");
            mDEVICETFunction.OtherMode(0, 0, 0);
            mDEVICETFunction.Start();
            bar_img1.setImageResource(R.drawable.startde);
            handler.postDelayed(stepperUpdate, 1000);
        }
    }

    @Override
    public void start(View v) {
        super.start(v);
        mDEVICETFunction.Start();
        bar_img1.setImageResource(R.drawable.startde);
        bar_img2.setImageResource(R.drawable.ss11);
    }

    @Override
    public void mButtonPause(View v) {
        super.mButtonPause(v);
        mDEVICETFunction.Pause();
        bar_img1.setImageResource(R.drawable.ss10);
        bar_img2.setImageResource(R.drawable.pausede);
    }

    @Override
    public void mButtonStop(View v) {
        super.mButtonStop(v);
        rlv002.setVisibility(View.GONE);
        stopRide();
    }

    void stopRide() {
        handler.removeCallbacks(stepperUpdate);
        mDEVICETFunction.Stop();
        captureScreenIB();
    }

    Runnable stepperUpdate = new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(this, 1000);
            if (mDEVICETFunction.getSportStatus() == DEVICETFunction.iConsoleSportStatusStop) {
                return;
            }
            if (siid > ADSportData.Distance * 10) {
                siid = 0;
            }
            distancesum += ADSportData.Distance * 10 - siid;
            siid = ADSportData.Distance * 10;
            float km = (float) (distancesum / 1000);
            time = String.format("%02d:%02d", ADSportData.TimeMinute, ADSportData.TimeSecond);
            Distance = String.format("%.2f", km);
            Calories = "" + ADSportData.Calories;
            mTV_TimeNumber.setText(time);
            mTV_DistanceNumber.setText(change.changempUnit(settings.getInt("view_km", 0), Distance));
            mTV_CaloriesNumber.setText(change.changempUnit2(settings.getInt("view_cal", 0), Calories));
            mTV_HrNumber.setText("" + ADSportData.Pulse);
            if (ADSportData.Pulse > 0) {
                sumPulse += ADSportData.Pulse;
                avgPulse = (int) (sumPulse / ++countPulse);
                maxPulse = Math.max(maxPulse, ADSportData.Pulse);
            }
            countWatt();
            if (ADSportData.C_Min > 0) {
                countCminM++;
                sumCminM += ADSportData.C_Min;
                maxCminM = Math.max(maxCminM, ADSportData.C_Min);
            }
            mMapUtility.setInclineDot(km);
            mMapUtility.updateCurrentDistance(km);
            if (km >= mMapUtility.getTotalDistance()) {
                stopRide();
            }
        }
    };

    /** The results go to the stepper's result screen, with the map's snapshot and the steps. */
    @Override
    public void startActivity(Intent intent) {
        if (intent.hasExtra("mapmode")) {
            intent.setClass(this, Activity_sportresult_Stepper.class);
            intent.putExtra("stroke", "" + ADSportData.COUNT);
            // the stepper has no 500 m time: without one the result screen drops the steps
            intent.putExtra("avgTime500", "0");
            intent.putExtra("maxTime500", "0");
            // the climb per minute in metres
            intent.putExtra("maxCminM", "" + maxCminM / 10);
            intent.putExtra("avgCminM", "" + (countCminM == 0 ? 0 : sumCminM / countCminM / 10));
            intent.putExtra("avgWATT", "" + avgWATT);
            intent.putExtra("maxWatt", "" + maxWatt);
            Activity_sportresult_mapmode.withMapImage(intent);
        }
        super.startActivity(intent);
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(stepperUpdate);
        super.onDestroy();
    }
}
