package quaveza.giant.com.joroto.baidu;

import com.cynovia.cyapi.ADFunction;
import com.cynovia.cyapi.ADSportData;

/**
 * The Baidu map screen of official, saved, Garmin and race routes for the iConsole bike
 * (metertype 1): the spinning bike's (ADGymCenterBaiduMapActivityIBF) ridden on ADFunction, started
 * as the iConsole bike's Google route screen starts it. The load follows the route's elevation as on
 * that screen (its updateLoadIC), with no difficulty window here.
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

    /** Up to three quarters of the console's highest load, by where the elevation stands in the profile's range. */
    @Override
    void followElevation(float km) {
        super.followElevation(km);
        if (mADAltitudeView.getListSize() > 0) {
            int lmax = ADSportData.MaxLoad * 3 / 4;
            float step = (mADAltitudeView.getAltitude() - mADAltitudeView.getMinValue()) / (float) Math.max(1, mADAltitudeView.getRange());
            mADFunction.SetRideLoad(Math.max(1, Math.min(lmax, (int) Math.ceil(lmax * step))));
        }
    }

    @Override
    int getDeviceStatus() {
        return mADFunction == null ? 0 : fromConsoleStatus(mADFunction.getSportStatus());
    }
}
