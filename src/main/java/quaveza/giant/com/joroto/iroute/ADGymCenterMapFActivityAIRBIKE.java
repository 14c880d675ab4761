package quaveza.giant.com.joroto.iroute;

import android.content.Intent;
import android.view.View;

import com.api.GCAIRBIKEActionListener;
import com.api.GCAIRBIKEgBikeController;
import com.cynovia.cyapi.ADSportData;

import quaveza.giant.com.joroto.AIRBIKE.Activity_sportresult_airbike;
import quaveza.giant.com.joroto.Activity_sportresult_mapmode;
import quaveza.giant.com.joroto.R;

/**
 * The Google map screen of official and saved routes and of the race for the air bike
 * (metertype 4): ADGymCenterMapFActivity, whose spinning-bike ride (metertype 0) runs here on
 * GCAIRBIKEgBikeController. Its callbacks are handed to the screen's spinning-bike callbacks, the
 * keys start, pause and stop the air bike, and the ride ends on Activity_sportresult_airbike.
 */
public class ADGymCenterMapFActivityAIRBIKE extends ADGymCenterMapFActivity implements GCAIRBIKEActionListener {

    @Override
    protected void onResume() {
        super.onResume();
        GCAIRBIKEgBikeController.getInstance().setActionListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        GCAIRBIKEgBikeController.getInstance().setActionListener(null);
    }

    @Override
    public void planRouteBtnPressed(View v) {
        super.planRouteBtnPressed(v);
        // the route was taken: the ride starts as the spinning bike's does
        if (rlv002.getVisibility() == View.VISIBLE && GCAIRBIKEgBikeController.getInstance().getSpinningBikeStatus() == 0) {
            GCAIRBIKEgBikeController.getInstance().start(0, 0, 0, settings.getFloat("gearRatioNum_airbike", 1));
            bar_img1.setImageResource(R.drawable.startde);
        }
    }

    @Override
    public void start(View v) {
        super.start(v);
        GCAIRBIKEgBikeController.getInstance().resumeStart();
        bar_img1.setImageResource(R.drawable.startde);
        bar_img2.setImageResource(R.drawable.ss11);
    }

    @Override
    public void mButtonPause(View v) {
        super.mButtonPause(v);
        GCAIRBIKEgBikeController.getInstance().pause();
        bar_img1.setImageResource(R.drawable.ss10);
        bar_img2.setImageResource(R.drawable.pausede);
    }

    @Override
    public void mButtonStop(View v) {
        super.mButtonStop(v);
        rlv002.setVisibility(View.GONE);
        GCAIRBIKEgBikeController.getInstance().stop();
    }

    /** The results go to the air bike's result screen, with the map's snapshot and the watt. */
    @Override
    public void startActivity(Intent intent) {
        if (intent.hasExtra("mapmode")) {
            intent.setClass(this, Activity_sportresult_airbike.class);
            intent.putExtra("avgWATT", "" + avgWATT);
            intent.putExtra("maxWatt", "" + maxWatt);
            Activity_sportresult_mapmode.withMapImage(intent);
        }
        super.startActivity(intent);
    }

    @Override
    public void onAIRBIKEStatusChanged(int status) {
        // stopped: the ride ends as the spinning bike's (that controller stays idle)
        if (GCAIRBIKEgBikeController.getInstance().getSpinningBikeStatus() == 0) {
            onSpinningBikeStatusChanged(status);
        }
    }

    @Override
    public void onAIRBIKEConnectionStatusChanged(int connectionStatus) {
    }

    /** The air bike's watt counted as ADGymCenterMapActivity counts the iConsole bike's: readings above 3 W. */
    @Override
    public void onAIRBIKEDidReceiveSportData(ADSportData sportData) {
        countWatt();
        // the end of the route stops the air bike
        if (sportData.getDistance() >= mMapUtility.getTotalDistance()) {
            GCAIRBIKEgBikeController.getInstance().stop();
        }
        onSpinningBikeDidReceiveSportData(sportData);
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
    }

    @Override
    public void onAIRBIKEPlusExceedTarget() {
    }

    @Override
    public void onAIRBIKEPlusLowerThanTarget() {
    }

    @Override
    public void onAIRBIKEPlusLowerThanTargetMinus10() {
    }
}
