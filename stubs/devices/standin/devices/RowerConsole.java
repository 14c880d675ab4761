// Stand-in for the rower's console (metertype 3), a device the tests cannot have: a MeterConsole
// whose rower pulls harder strokes at a higher load. Watt follows the load, boat speed the watt
// (watt = 2.8 v^3), the 500 m time the speed; strokes, metres and calories add up every second.
package standin.devices;

public class RowerConsole extends MeterConsole {

    public static final int CLIENT_ID = 2;
    public static final int METER_ID = 3;

    private double strokes;
    private double metres;
    private double calories;

    public RowerConsole() {
        super("iConsole rower", "00:1A:7D:10:00:03", CLIENT_ID, METER_ID, 16);
    }

    @Override
    protected int wattAt(int load) {
        return load * 12;
    }

    private int spm() {
        return running ? 24 + load / 2 : 0;
    }

    private double speed() {
        return Math.cbrt(watt() / 2.8);
    }

    @Override
    protected void newWorkout() {
        strokes = 0;
        metres = 0;
        calories = 0;
    }

    @Override
    protected void exercise() {
        strokes += spm() / 60.0;
        metres += speed();
        calories += watt() * 4 / 4184.0;
    }

    @Override
    protected int[] sportData() {
        int watt = watt();
        int pulse = running ? 75 + watt / 3 : 0;
        int t500 = speed() > 0 ? (int) Math.round(500 / speed()) : 0;
        return new int[] {seconds / 60, seconds % 60, hi(strokes), lo(strokes), hi(spm()), lo(spm()),
                hi(metres), lo(metres), hi(calories), lo(calories), hi(pulse), lo(pulse),
                hi(watt), lo(watt), t500 / 60, t500 % 60, load, running ? 1 : 0, 0, 0};
    }
}
