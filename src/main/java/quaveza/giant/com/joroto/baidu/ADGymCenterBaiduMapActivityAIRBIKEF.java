package quaveza.giant.com.joroto.baidu;

import android.content.Intent;

import com.api.GCAIRBIKEgBikeController;

import quaveza.giant.com.joroto.AIRBIKE.Activity_sportresult_airbike;
import quaveza.giant.com.joroto.Activity_sportresult_mapmode;

/**
 * The Baidu map screen of official, saved, Garmin and race routes for the air bike (metertype 4):
 * the spinning bike's (ADGymCenterBaiduMapActivityIBF) ridden on GCAIRBIKEgBikeController, ending
 * on the air bike's result screen with the map's snapshot.
 */
public class ADGymCenterBaiduMapActivityAIRBIKEF extends ADGymCenterBaiduMapActivityMachine {

    @Override
    void startMachine() {
        GCAIRBIKEgBikeController.getInstance().start(0, 0, 0, settings.getFloat("gearRatioNum_airbike", 1));
    }

    @Override
    void pauseMachine() {
        GCAIRBIKEgBikeController.getInstance().pause();
    }

    @Override
    void resumeMachine() {
        GCAIRBIKEgBikeController.getInstance().resumeStart();
    }

    @Override
    void stopMachine() {
        GCAIRBIKEgBikeController.getInstance().stop();
    }

    @Override
    int getDeviceStatus() {
        return GCAIRBIKEgBikeController.getInstance().getSpinningBikeStatus();
    }

    @Override
    void toResultScreen(Intent intent) {
        intent.setClass(this, Activity_sportresult_airbike.class);
        Activity_sportresult_mapmode.withMapImage(intent);
    }
}
