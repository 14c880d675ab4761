package quaveza.giant.com.joroto.iconsolehrc;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.Toast;

import quaveza.giant.com.joroto.BThrc.BleService;
import quaveza.giant.com.joroto.BThrc.sensor.BleHeartRateSensor;
import quaveza.giant.com.joroto.R;

import com.cynovia.cyapi.ADSportData;

/**
 * Heart-rate control, shared by the heart-rate workout screens of every machine: the pulse is kept
 * in the ten beats below the target by raising the load one step while it is lower and lowering
 * it one step once it reaches the target, every ten seconds, for the minutes set; then the
 * machine's workout ends and its screen goes on to the result. The pulse is the strap's while one
 * reports (BleService), else the console's.
 */
public class ADHRCControl implements Runnable {

    public static final int BELOW = 0, NEAR = 1, ABOVE = 2;
    static final int BAND = 10;
    static final long STEP_MS = 10000;

    /** How a screen changes its machine's load and ends its workout. */
    public interface Machine {
        void changeLoad(int step);

        void end();
    }

    /** Where the pulse is: below the band, in the ten beats below the target, at or above it. */
    public static int zone(int pulse, int target) {
        return pulse >= target ? ABOVE : pulse >= target - BAND ? NEAR : BELOW;
    }

    /** The load step for a zone: up below the band, down at the target, none in the band. */
    public static int loadStep(int zone) {
        return zone == BELOW ? 1 : zone == ABOVE ? -1 : 0;
    }

    /** For a bike whose tension the rider turns: tells what to do for the zone the bike reports. */
    public static void advise(Context context, int zone) {
        int step = loadStep(zone);
        Toast.makeText(context, step > 0 ? R.string.hrc_raise_load
                : step < 0 ? R.string.hrc_lower_load : R.string.hrc_keep_load, Toast.LENGTH_SHORT).show();
    }

    /** A screen whose level buttons (imageView90 up, imageView91 down) and stop (imageView121) do it. */
    public static Machine levelButtons(final Activity screen) {
        return new Machine() {
            public void changeLoad(int step) {
                screen.findViewById(step > 0 ? R.id.imageView90 : R.id.imageView91).performClick();
            }

            public void end() {
                screen.findViewById(R.id.imageView121).performClick();
            }
        };
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final Machine machine;
    private final int target, minutes;
    private int strapPulse;
    private long strapTime;
    private boolean ended;

    private final BroadcastReceiver strap = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            if (BleHeartRateSensor.getServiceUUIDString().equals(intent.getStringExtra(BleService.EXTRA_SERVICE_UUID))) {
                strapPulse = (int) Float.parseFloat(intent.getStringExtra(BleService.EXTRA_TEXT));
                strapTime = SystemClock.elapsedRealtime();
            }
        }
    };

    public ADHRCControl(Context context, int target, int minutes, Machine machine) {
        this.context = context;
        this.target = target;
        this.minutes = minutes;
        this.machine = machine;
    }

    public void start() {
        context.registerReceiver(strap, new IntentFilter(BleService.ACTION_DATA_AVAILABLE));
        handler.postDelayed(this, STEP_MS);
    }

    public void stop() {
        handler.removeCallbacks(this);
        context.unregisterReceiver(strap);
    }

    public int pulse() {
        return strapPulse > 0 && SystemClock.elapsedRealtime() - strapTime <= STEP_MS ? strapPulse : ADSportData.Pulse;
    }

    @Override
    public void run() {
        if (minutes > 0 && ADSportData.TimeMinute * 60 + ADSportData.TimeSecond >= minutes * 60) {
            if (!ended) {
                ended = true;
                machine.end();
            }
            return;
        }
        int step = pulse() > 0 ? loadStep(zone(pulse(), target)) : 0;
        if (step != 0) {
            machine.changeLoad(step);
        }
        handler.postDelayed(this, STEP_MS);
    }
}
