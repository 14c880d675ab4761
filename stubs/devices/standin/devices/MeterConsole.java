// Stand-in for the iConsole meter of a bike, rower or stepper (a device the tests cannot have): the
// meter's command set on FrameConsole's frames. 0xA0 gives the ids, 0xA1 the highest load, 0xA2 the
// sport data, 0xA3 sets the mode (2: hold the target watt), 0xA4 the targets, 0xA5 is a key (1 start,
// 2 pause, 3 stop), 0xA6 sets the load; those four are echoed. A start after a stop begins a new
// workout; the machine's values move every second while it runs. With minutes among the targets the
// clock counts them down and the workout ends at 0:00.
package standin.devices;

public abstract class MeterConsole extends FrameConsole {

    public static final int MODE_WATT = 2;

    protected final int maxLoad;
    protected int load = 1;
    protected int mode;
    protected int targetWatt;
    protected int targetMinutes;
    protected boolean running;
    protected boolean paused;
    protected int seconds;

    protected MeterConsole(String name, String address, int clientId, int meterId, int maxLoad) {
        super(name, address, clientId, meterId);
        this.maxLoad = maxLoad;
    }

    /** The 0xB2 values after the ids; the status is 1 while running, else 0. */
    protected abstract int[] sportData();

    /** One second of exercise at the current load. */
    protected abstract void exercise();

    /** Clears the values for a new workout. */
    protected abstract void newWorkout();

    /** The watt the user makes at this load. */
    protected abstract int wattAt(int load);

    public int getLoad() {
        return load;
    }

    public boolean isRunning() {
        return running;
    }

    /** The current watt: in watt mode the meter sets the load that comes closest to the target. */
    protected int watt() {
        if (!running) return 0;
        if (mode == MODE_WATT && targetWatt > 0) {
            int best = 1;
            for (int l = 1; l <= maxLoad; l++) {
                if (Math.abs(wattAt(l) - targetWatt) < Math.abs(wattAt(best) - targetWatt)) best = l;
            }
            load = best;
        }
        return wattAt(load);
    }

    @Override
    protected void answer(byte[] r) {
        switch (r[1] & 0xFF) {
            case 0xA0:
                reply(0xB0);
                break;
            case 0xA1:
                reply(0xB1, maxLoad);
                break;
            case 0xA2:
                reply(0xB2, sportData());
                break;
            case 0xA3:
                mode = value(r, 4);
                echo(r);
                break;
            case 0xA4:
                targetMinutes = value(r, 4);
                if (r.length >= 14) targetWatt = value(r, 11) * 100 + value(r, 12);
                echo(r);
                break;
            case 0xA5:
                key(value(r, 4));
                echo(r);
                break;
            case 0xA6:
                load = Math.max(1, Math.min(maxLoad, value(r, 4)));
                echo(r);
                break;
            default:
                break;
        }
    }

    private void key(int key) {
        if (key == 1) {
            if (!running && !paused) {
                seconds = targetMinutes * 60;
                newWorkout();
            }
            running = true;
            paused = false;
            startClock();
        } else if (key == 2 && running) {
            running = false;
            paused = true;
            stopClock();
        } else if (key == 3) {
            running = false;
            paused = false;
            stopClock();
        }
    }

    @Override
    protected void onSecond() {
        seconds += targetMinutes > 0 ? -1 : 1;
        exercise();
        if (targetMinutes > 0 && seconds == 0) key(3);
    }
}
