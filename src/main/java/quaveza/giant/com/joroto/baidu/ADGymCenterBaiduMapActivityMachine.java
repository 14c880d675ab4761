package quaveza.giant.com.joroto.baidu;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import quaveza.giant.com.joroto.Activity_sportresult_mapmode;
import quaveza.giant.com.joroto.R;

/**
 * ADGymCenterBaiduMapActivityIBF (official, saved, Garmin and race routes on the Baidu map) on a
 * machine other than the spinning bike. The route, the map and the ride stay the screen's; a
 * subclass says how its machine starts, pauses, resumes and stops, what its status is, and the
 * result screen the ride ends on. The machine starts where the screen sets up its controller
 * (setUpAPI), the screen's start, pause and stop keys drive it too, and the screen follows the
 * machine's status instead of the idle spinning bike's.
 */
abstract class ADGymCenterBaiduMapActivityMachine extends ADGymCenterBaiduMapActivityIBF {

    abstract void startMachine();

    abstract void pauseMachine();

    abstract void resumeMachine();

    abstract void stopMachine();

    /** The machine's status as the spinning bike's: 0 idle, 1 running, 2 paused. */
    @Override
    abstract int getDeviceStatus();

    /** Points the ride's results at the machine's result screen; the spinning bike's by default. */
    void toResultScreen(Intent intent) {
    }

    /** An iConsole function's sport status (0 running, 1 paused, 2 stopped) as the spinning bike's. */
    static int fromConsoleStatus(int sportStatus) {
        return new int[]{1, 2, 0}[sportStatus];
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        for (int id : new int[]{R.id.bar_img1, R.id.bar_imgq1, R.id.bar_img2, R.id.bar_img3}) {
            findViewById(id).setOnTouchListener(keys);
        }
    }

    @Override
    void setUpAPI() {
        startMachine();
    }

    /**
     * The screen's key feedback, and on a release over a key the machine's pause, stop or resume;
     * the screen's own click follows as for the spinning bike.
     */
    private final View.OnTouchListener keys = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP && v.isEnabled() && event.getX() >= 0 && event.getY() >= 0
                    && event.getX() < v.getWidth() && event.getY() < v.getHeight()) {
                if (v.getId() == R.id.bar_img2) {
                    pauseMachine();
                } else if (v.getId() == R.id.bar_img3) {
                    stopMachine();
                } else if (getDeviceStatus() == 2) {
                    resumeMachine();
                }
            }
            return downtsp.onTouch(v, event);
        }
    };

    /** The ride's end stops the machine and goes to the machine's result screen. */
    @Override
    public void startActivity(Intent intent) {
        if (intent.getComponent() != null
                && intent.getComponent().getClassName().equals(Activity_sportresult_mapmode.class.getName())) {
            if (getDeviceStatus() != 0) {
                stopMachine();
            }
            toResultScreen(intent);
        }
        super.startActivity(intent);
    }
}
