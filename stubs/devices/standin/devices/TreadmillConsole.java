// Stand-in for the treadmill's console (metertype 2), a device the tests cannot have, on
// FrameConsole's frames: 0xA0 gives the ids, 0xA1 the highest speed and incline, 0xA2 the sport
// data, 0xA3 with 2 ends the workout (the belt stops), 0xA4 sets minutes for the next workout (its
// clock counts them down and the belt stops at 0:00), 0xA5 is a key (1 start, 2 pause, 3 stop: the
// belt slows down for 3 s), 0xA6 sets the incline (and a route's km, where the belt stops as at
// 3). The belt runs at 6 km/h; distance and
// calories (ACSM walking/running estimate, 70 kg) follow speed and incline every second. A run
// presses the console's own keys as the runner does (press).
package standin.devices;

public class TreadmillConsole extends FrameConsole {

    public static final int CLIENT_ID = 4;
    public static final int METER_ID = 2;
    public static final int MAX_SPEED = 16;
    public static final int MAX_INCLINE = 12;
    static final double BELT_SPEED = 6.0;
    public static final int START = 1, PAUSE = 2, STOP = 3;

    /** 1 stopped, 2 running, 3 paused. */
    private int statusIR = 1;
    private boolean statusFresh;
    /** 2 slowing down, 1 stopped after a workout. */
    private int rest;
    private int incline;
    private int seconds;
    private int targetMinutes;
    private boolean countDown;
    private double distanceKm;
    private double routeKm;
    private double calories;

    public TreadmillConsole() {
        super("iConsole treadmill", "00:1A:7D:10:00:02", CLIENT_ID, METER_ID);
    }

    public int getIncline() {
        return incline;
    }

    private double speed() {
        return statusIR == 2 ? BELT_SPEED : 0;
    }

    private void status(int ir, int r) {
        statusIR = ir;
        rest = r;
        statusFresh = true;
    }

    @Override
    protected void answer(byte[] r) {
        switch (r[1] & 0xFF) {
            case 0xA0:
                reply(0xB0);
                break;
            case 0xA1:
                reply(0xB1, MAX_SPEED, MAX_INCLINE);
                break;
            case 0xA2:
                double speed10 = speed() * 10;
                double dist100 = distanceKm * 100;
                int pulse = statusIR == 2 ? (int) (80 + speed() * 5 + incline * 2) : 0;
                reply(0xB2, statusIR, statusFresh ? 1 : 0, rest, 0, seconds / 60, seconds % 60,
                        hi(speed10), lo(speed10), incline, hi(dist100), lo(dist100),
                        hi(calories), lo(calories), pulse);
                statusFresh = false;
                break;
            case 0xA3:
                if (value(r, 4) == 2 && statusIR != 1) {
                    stopClock();
                    status(1, 1);
                }
                reply(0xB3, value(r, 4));
                break;
            case 0xA4:
                targetMinutes = value(r, 4);
                reply(0xB4, targetMinutes);
                break;
            case 0xA5:
                key(value(r, 4));
                reply(0xB5, value(r, 4));
                break;
            case 0xA6:
                incline = Math.max(0, Math.min(MAX_INCLINE, value(r, 4)));
                if (r.length > 7) routeKm = value(r, 5) + value(r, 6) / 100.0;
                reply(0xB6, incline);
                break;
            default:
                break;
        }
    }

    /** The runner presses a key on the console: START, PAUSE or STOP. */
    public void press(int key) {
        handler.post(() -> key(key));
    }

    private void key(int key) {
        if (key == 1 && statusIR != 2) {
            if (statusIR == 1) {
                seconds = targetMinutes * 60;
                countDown = targetMinutes > 0;
                targetMinutes = 0;
                distanceKm = 0;
                calories = 0;
            }
            status(2, 0);
            startClock();
        } else if (key == 2 && statusIR == 2) {
            status(3, 0);
            stopClock();
        } else if (key == 3 && statusIR != 1) {
            stopClock();
            status(1, 2);
            handler.postDelayed(() -> {
                if (statusIR == 1 && rest == 2) status(1, 1);
            }, 3000);
        }
    }

    @Override
    protected void onSecond() {
        seconds += countDown ? -1 : 1;
        double metresPerMinute = speed() * 1000 / 60;
        double vo2 = 0.1 * metresPerMinute + 1.8 * metresPerMinute * incline / 100.0 + 3.5;
        distanceKm += speed() / 3600;
        calories += vo2 * 70 / 1000 * 5 / 60;
        if (countDown && seconds == 0) key(3);
        if (statusIR == 2 && routeKm > 0 && distanceKm >= routeKm) key(3);
    }
}
