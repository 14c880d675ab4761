package quaveza.giant.com.joroto.ibikinghr;

import android.os.Bundle;

import quaveza.giant.com.joroto.iconsolehrc.ADHRCControl;
import quaveza.giant.com.joroto.quickstart.Activity_quickstartmode;

/**
 * The spinning bike's heart-rate workout, opened once the bike runs in heart-rate mode with the
 * minutes and pulse of the settings screen: its quick-start workout, which tells the rider, as
 * ADHRCControl decides from the pulse zone the bike reports, to raise or lower the tension he turns
 * himself. The bike ends the run after the minutes and the result follows as after a quick start.
 */
public class ADTrainingMainActivity extends Activity_quickstartmode {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // a run starts below the band; the bike reports each change of zone from there
        ADHRCControl.advise(this, ADHRCControl.BELOW);
    }

    @Override
    public void onSpinningBikePlusExceedTargetMinus10() {
        super.onSpinningBikePlusExceedTargetMinus10();
        ADHRCControl.advise(this, ADHRCControl.NEAR);
    }

    @Override
    public void onSpinningBikePlusExceedTarget() {
        super.onSpinningBikePlusExceedTarget();
        ADHRCControl.advise(this, ADHRCControl.ABOVE);
    }

    @Override
    public void onSpinningBikePlusLowerThanTarget() {
        super.onSpinningBikePlusLowerThanTarget();
        ADHRCControl.advise(this, ADHRCControl.NEAR);
    }

    @Override
    public void onSpinningBikePlusLowerThanTargetMinus10() {
        super.onSpinningBikePlusLowerThanTargetMinus10();
        ADHRCControl.advise(this, ADHRCControl.BELOW);
    }
}
