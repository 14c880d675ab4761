// Stand-in for the iConsole exercise bike (metertype 1), a device the tests cannot have: a
// MeterConsole whose rider pedals at 70 rpm while the workout runs. Watt follows the load (or the
// target in watt mode), speed the cadence; distance and calories add up every second.
package standin.devices;

public class IConsoleBike extends MeterConsole {

    public static final int CLIENT_ID = 1;
    public static final int METER_ID = 1;
    static final int RPM = 70;

    private double distanceKm;
    private double calories;

    public IConsoleBike() {
        super("iConsole bike", "00:1A:7D:10:00:01", CLIENT_ID, METER_ID, 16);
    }

    @Override
    protected int wattAt(int load) {
        return load * RPM / 4;
    }

    private int rpm() {
        return running ? RPM : 0;
    }

    private double speed() {
        return rpm() * 0.4;
    }

    @Override
    protected void newWorkout() {
        distanceKm = 0;
        calories = 0;
    }

    @Override
    protected void exercise() {
        distanceKm += speed() / 3600;
        calories += watt() / 1000.0;
    }

    @Override
    protected int[] sportData() {
        int watt = watt();
        double speed10 = speed() * 10;
        double dist100 = distanceKm * 100;
        int pulse = running ? 75 + watt / 4 : 0;
        return new int[] {seconds / 60, seconds % 60, hi(speed10), lo(speed10), hi(rpm()), lo(rpm()),
                hi(dist100), lo(dist100), hi(calories), lo(calories), hi(pulse), lo(pulse),
                hi(watt), lo(watt), load, running ? 1 : 0};
    }
}
