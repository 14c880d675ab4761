package quaveza.giant.com.joroto.baidu;

import android.content.Intent;

import com.cynovia.cyapi.ADSportData;
import com.cynovia.cyapi.GCiRowerFunction;

import quaveza.giant.com.joroto.iRower.Activity_sportresult_irower_mapmode;

/**
 * The Baidu map screen of official, saved, Garmin and race routes for the rower (metertype 3): the
 * spinning bike's (ADGymCenterBaiduMapActivityIBF) ridden on GCiRowerFunction, started as the
 * rower's Google route screen starts it. The rower counts metres, starting over when its count
 * wraps: the screen is given the kilometres rowed. The ride ends on the rower's map result screen
 * with the strokes and the average and slowest 500 m times.
 */
public class ADGymCenterBaiduMapActivityFiRower extends ADGymCenterBaiduMapActivityMachine {

    private GCiRowerFunction mADFunction = null;
    /** Metres rowed, and the console's last count. */
    private double distancesum = 0, siid = 0;
    private double sumTime500 = 0;
    private int countTime500 = 0, maxTime500 = 0;

    @Override
    void startMachine() {
        mADFunction = new GCiRowerFunction();
        mADFunction.SetDistanceType("KM");
        mADFunction.OtherMode(0, 0, 0);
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

    /**
     * The rower's figures with the kilometres rowed and its strokes a minute as the rpm; each move
     * of the rower samples its 500 m time.
     */
    @Override
    ADSportData machineData() {
        if (siid > ADSportData.Distance) {
            siid = 0;
        }
        if (ADSportData.Distance > siid) {
            distancesum += ADSportData.Distance - siid;
            siid = ADSportData.Distance;
            int time500 = ADSportData.Time500Minute * 60 + ADSportData.Time500Second;
            if (time500 > 0) {
                countTime500++;
                sumTime500 += time500;
                maxTime500 = Math.max(maxTime500, time500);
            }
        }
        return new ADSportData() {
            @Override
            public float getDistance() {
                return (float) (distancesum / 1000);
            }

            @Override
            public int getSpeedRpm() {
                return ADSportData.SPM;
            }
        };
    }

    @Override
    void toResultScreen(Intent intent) {
        intent.setClass(this, Activity_sportresult_irower_mapmode.class);
        intent.putExtra("Stroke", "" + (int) ADSportData.Stroke);
        intent.putExtra("avgTime500", "" + (countTime500 == 0 ? 0 : (int) (sumTime500 / countTime500)));
        intent.putExtra("maxTime500", "" + maxTime500);
    }
}
