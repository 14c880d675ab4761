package quaveza.giant.com.joroto.baidu;

import android.content.Intent;

import com.cynovia.cyapi.ADSportData;
import com.cynovia.cyapi.DEVICETFunction;

import quaveza.giant.com.joroto.Activity_sportresult_mapmode;
import quaveza.giant.com.joroto.ContentFragment;
import quaveza.giant.com.joroto.Stepper.Activity_sportresult_Stepper;

/**
 * The Baidu map screen of official, saved, Garmin and race routes for the stepper (metertype 5):
 * the spinning bike's (ADGymCenterBaiduMapActivityIBF) ridden on DEVICETFunction, started as the
 * stepper's quick start starts it. The stepper counts distance in tens of metres, starting over
 * when its count wraps: the screen is given the kilometres stepped. The ride ends on the stepper's
 * result screen with the map's snapshot, the steps and the climb per minute, as the stepper's quick
 * start hands them.
 */
public class ADGymCenterBaiduMapActivityFStepper extends ADGymCenterBaiduMapActivityMachine {

    private DEVICETFunction mADFunction = null;
    /** Metres stepped, and the console's last count in metres. */
    private double distancesum = 0, siid = 0;
    /** The climb per minute (0.1 m) while stepping: its sum, samples and highest. */
    private int sumCminM = 0, countCminM = 0, maxCminM = 0;

    @Override
    void startMachine() {
        mADFunction = new DEVICETFunction();
        mADFunction.SetADFunction(ContentFragment.mStepperADBluetoothService);
        mADFunction.SetDistanceType("KM");
        mADFunction.QuickStartMode();
        mADFunction.Start();
    }

    @Override
    void pauseMachine() {
        mADFunction.Pause();
    }

    @Override
    void resumeMachine() {
        mADFunction.Start();
    }

    @Override
    void stopMachine() {
        mADFunction.Stop();
    }

    @Override
    int getDeviceStatus() {
        return mADFunction == null ? 0 : fromConsoleStatus(mADFunction.getSportStatus());
    }

    /** The stepper's figures with the kilometres stepped. */
    @Override
    ADSportData machineData() {
        if (siid > ADSportData.Distance * 10) {
            siid = 0;
        }
        distancesum += ADSportData.Distance * 10 - siid;
        siid = ADSportData.Distance * 10;
        if (ADSportData.C_Min > 0) {
            countCminM++;
            sumCminM += ADSportData.C_Min;
            maxCminM = Math.max(maxCminM, ADSportData.C_Min);
        }
        return new ADSportData() {
            @Override
            public float getDistance() {
                return (float) (distancesum / 1000);
            }
        };
    }

    @Override
    void toResultScreen(Intent intent) {
        intent.setClass(this, Activity_sportresult_Stepper.class);
        intent.putExtra("stroke", "" + ADSportData.COUNT);
        // the stepper has no 500 m time; the climb per minute in metres
        intent.putExtra("avgTime500", "0");
        intent.putExtra("maxTime500", "0");
        intent.putExtra("maxCminM", "" + maxCminM / 10);
        intent.putExtra("avgCminM", "" + (countCminM == 0 ? 0 : sumCminM / countCminM / 10));
        Activity_sportresult_mapmode.withMapImage(intent);
    }
}
