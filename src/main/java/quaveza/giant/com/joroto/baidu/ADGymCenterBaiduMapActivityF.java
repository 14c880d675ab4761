package quaveza.giant.com.joroto.baidu;

import com.cynovia.cyapi.ADFunction;

/**
 * The Baidu map screen of official, saved, Garmin and race routes for the iConsole bike
 * (metertype 1): the spinning bike's (ADGymCenterBaiduMapActivityIBF) ridden on ADFunction, started
 * as the iConsole bike's Google route screen starts it.
 */
public class ADGymCenterBaiduMapActivityF extends ADGymCenterBaiduMapActivityMachine {

    private ADFunction mADFunction = null;

    @Override
    void startMachine() {
        mADFunction = new ADFunction();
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
}
