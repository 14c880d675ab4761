package quaveza.giant.com.joroto.irunninghrc;

import android.os.Bundle;

import quaveza.giant.com.joroto.ContentFragment;
import quaveza.giant.com.joroto.iconsolehrc.ADHRCControl;
import quaveza.giant.com.joroto.quickstart.Activity_quickstartmode;

import com.cynovia.cyapi.ADSportData;
import com.cynovia.cyapi.ADiRunningFunction;

/**
 * The treadmill's heart-rate workout, opened by ADLoadingActivity: its quick-start workout, whose
 * incline ADHRCControl steers to hold ADSportData.TargetHr for ADSportData.TargetTime minutes; then
 * the stop key ends the run and the result follows as after a quick start.
 */
public class ADHrcTrainingActivity extends Activity_quickstartmode {

    private ADHRCControl mControl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ADiRunningFunction treadmill = ContentFragment.mBluetoothService.getFunctionHandler();
        mControl = new ADHRCControl(this, ADSportData.TargetHr, ADSportData.TargetTime, new ADHRCControl.Machine() {
            public void changeLoad(int step) {
                treadmill.sendIRouteInfo(Math.max(0, Math.min(ADSportData.MaxIncline, ADSportData.Incline + step)), 0);
            }

            public void end() {
                treadmill.sendKeyCommand((byte) 3);
            }
        });
        mControl.start();
    }

    @Override
    public void onDestroy() {
        mControl.stop();
        super.onDestroy();
    }
}
