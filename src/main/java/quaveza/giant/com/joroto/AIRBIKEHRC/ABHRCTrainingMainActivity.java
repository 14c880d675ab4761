package quaveza.giant.com.joroto.AIRBIKEHRC;

import android.os.Bundle;

import quaveza.giant.com.joroto.AIRBIKE.Activity_quickstartmode_AIRBIKE;
import quaveza.giant.com.joroto.iconsolehrc.ADHRCControl;

/**
 * The air bike's heart-rate workout, opened once the bike runs in heart-rate mode with the minutes
 * and pulse of the settings screen: its quick-start workout, which tells the rider, as ADHRCControl
 * decides from the pulse zone the bike reports, to raise or lower the damper he sets himself. The
 * bike ends the run after the minutes and the result follows as after a quick start.
 */
public class ABHRCTrainingMainActivity extends Activity_quickstartmode_AIRBIKE {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // a run starts below the band; the bike reports each change of zone from there
        ADHRCControl.advise(this, ADHRCControl.BELOW);
    }

    @Override
    public void onAIRBIKEPlusExceedTargetMinus10() {
        super.onAIRBIKEPlusExceedTargetMinus10();
        ADHRCControl.advise(this, ADHRCControl.NEAR);
    }

    @Override
    public void onAIRBIKEPlusExceedTarget() {
        super.onAIRBIKEPlusExceedTarget();
        ADHRCControl.advise(this, ADHRCControl.ABOVE);
    }

    @Override
    public void onAIRBIKEPlusLowerThanTarget() {
        super.onAIRBIKEPlusLowerThanTarget();
        ADHRCControl.advise(this, ADHRCControl.NEAR);
    }

    @Override
    public void onAIRBIKEPlusLowerThanTargetMinus10() {
        super.onAIRBIKEPlusLowerThanTargetMinus10();
        ADHRCControl.advise(this, ADHRCControl.BELOW);
    }
}
