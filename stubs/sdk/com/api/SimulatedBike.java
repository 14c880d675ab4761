// Stands in for the bike behind com.api's controllers: one simulated spinning bike or air bike, shared by both controllers.
package com.api;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cynovia.cyapi.ADSportData;

/**
 * The bike and its link. A rider pedals at a steady cadence that the tension level sets; speed
 * follows cadence and gear ratio, watt follows level and cadence, distance and calories add up
 * second by second while the bike runs. Every callback comes on the main looper; once a second
 * the values go into ADSportData's live fields, which the data callback's ADSportData reads.
 */
public abstract class SimulatedBike {

    static final int TICK_MS = 1000;
    // events handed to the controller's listener
    static final int CONNECTION = 0, STATUS = 1, DATA = 2, LOGO = 3, HR_MODE = 4,
            EXCEED_MINUS10 = 5, EXCEED = 6, LOWER = 7, LOWER_MINUS10 = 8;

    public ADWorkoutSummary mWorkoutSummary = new ADWorkoutSummary(0, 0, 0);

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final boolean air;
    private final String clientId, meterId;
    private String mClientId = "0", mMeterId = "0";
    // connection: 0 not open, 1 opening, 2 open, 4 error; sport: 0 idle, 1 running, 2 paused
    int connectionStatus, status;
    boolean heartRateMode;
    private int level = 8, sensorType, unit, targetMinute, targetPulse, zone, seconds;
    private float gearRatio = 1, targetDistance;
    private double distance, calories, pulse;

    SimulatedBike(boolean air, String clientId, String meterId) {
        this.air = air;
        this.clientId = clientId;
        this.meterId = meterId;
    }

    /** Hands one event to the controller's listener. */
    abstract void deliver(int event, int arg);

    private void post(final int event, final int arg) {
        handler.post(new Runnable() {
            public void run() {
                deliver(event, arg);
            }
        });
    }

    /** The rider turns the tension knob (the air bike's damper), 1 to 16. */
    public void setLevel(int level) {
        this.level = Math.max(1, Math.min(16, level));
    }

    public void connectSpinningBike(Context context, BluetoothDevice device) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        handler.removeCallbacks(tick);
        if (adapter == null || !adapter.isEnabled()) {
            connectionStatus = 4;
            post(CONNECTION, 4);
            return;
        }
        connectionStatus = 1;
        post(CONNECTION, 1);
        handler.postDelayed(new Runnable() {
            public void run() {
                ADBluetoothService.ogflag = true;
                mClientId = clientId;
                mMeterId = meterId;
                connectionStatus = 2;
                deliver(CONNECTION, 2);
                deliver(LOGO, Integer.parseInt(clientId, 16));
                handler.postDelayed(tick, TICK_MS);
            }
        }, TICK_MS);
    }

    public int getSpinningBikeConnectionStatus() {
        return connectionStatus;
    }

    public int getSpinningBikeStatus() {
        return status;
    }

    public String getmClientId() {
        return mClientId;
    }

    public String getmMeterId() {
        return mMeterId;
    }

    /** The simulated bike talks Bluetooth only, never over the COM wire. */
    public boolean isComWire() {
        return false;
    }

    public void setHeartRateSensorType(int type) {
        sensorType = type;
    }

    public void quickStartWithDistanceUnit(int distanceUnit, float gearRatio) {
        begin(0, 0, 0, 0, distanceUnit, gearRatio);
    }

    /** A level of 0 leaves the knob where it is. */
    public void start(int minute, int pulse, int level, float gearRatio) {
        begin(minute, 0, pulse, level, 0, gearRatio);
    }

    void begin(int minute, float distance, int pulse, int level, int distanceUnit, float gearRatio) {
        if (connectionStatus != 2) {
            return;
        }
        targetMinute = minute;
        targetDistance = distance;
        targetPulse = pulse;
        if (level > 0) {
            setLevel(level);
        }
        unit = distanceUnit;
        this.gearRatio = gearRatio;
        seconds = zone = 0;
        this.distance = calories = 0;
        this.pulse = 70;
        setStatus(1);
    }

    public void pause() {
        if (status == 1) {
            setStatus(2);
        }
    }

    public void resumeStart() {
        if (status == 2) {
            setStatus(1);
        }
    }

    public void stop() {
        if (status != 0) {
            mWorkoutSummary = new ADWorkoutSummary(seconds, distance * perKm(), (int) calories);
            setStatus(0);
        }
    }

    private void setStatus(int s) {
        status = s;
        post(STATUS, s);
    }

    private double perKm() {
        return unit == 1 ? 0.621371 : 1;
    }

    private final Runnable tick = new Runnable() {
        public void run() {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (!ADBluetoothService.ogflag || adapter == null || !adapter.isEnabled()) {
                // the app closed the service (0) or Bluetooth went off (4): a run ends with the link
                if (status != 0) {
                    mWorkoutSummary = new ADWorkoutSummary(seconds, distance * perKm(), (int) calories);
                    status = 0;
                }
                connectionStatus = ADBluetoothService.ogflag ? 4 : 0;
                deliver(CONNECTION, connectionStatus);
                return;
            }
            if (status != 0) {
                step();
            }
            handler.postDelayed(this, TICK_MS);
        }
    };

    /** One second of riding, or of standing still while paused. */
    private void step() {
        boolean running = status == 1;
        int rpm = running ? 90 - 2 * level : 0;
        double speed = rpm * gearRatio * 0.36;                       // km/h, 6 m a crank turn at ratio 1
        double watt = level * rpm * (air ? rpm / 250.0 : 0.25);      // fan drag grows with cadence
        if (running) {
            seconds++;
            distance += speed / 3600;
            calories += watt / 1000;                                 // about 1 kcal burnt a kJ of work
        }
        pulse += (70 + watt * 0.4 - pulse) / 10;
        int shownPulse = sensorType == 0 ? (int) Math.round(pulse) : 0;   // the bike's own grip sensor

        ADSportData.TimeMinute = seconds / 60;
        ADSportData.TimeSecond = seconds % 60;
        ADSportData.Distance = distance * perKm();
        ADSportData.Speed = speed * perKm();
        ADSportData.Rpm = rpm;
        ADSportData.Calories = (int) calories;
        ADSportData.Pulse = shownPulse;
        ADSportData.Watt = watt;
        deliver(DATA, 0);

        if (heartRateMode != shownPulse > 0) {
            heartRateMode = shownPulse > 0;
            deliver(HR_MODE, heartRateMode ? 1 : 0);
        }
        if (targetPulse > 0) {
            int z = shownPulse >= targetPulse ? 2 : shownPulse >= targetPulse - 10 ? 1 : 0;
            for (; zone < z; zone++) {
                deliver(zone == 0 ? EXCEED_MINUS10 : EXCEED, 0);
            }
            for (; zone > z; zone--) {
                deliver(zone == 2 ? LOWER : LOWER_MINUS10, 0);
            }
        }
        if (targetMinute > 0 && seconds >= targetMinute * 60 || targetDistance > 0 && distance >= targetDistance) {
            stop();
        }
    }
}
