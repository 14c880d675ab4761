// Stand-in for the stepper's console (metertype 5), a device the tests cannot have: a MeterConsole
// answering DEVICETFunction. Steps come faster at a higher load; each step is 0.5 m walked and
// 0.2 m climbed. Sport data as DEVICETFunction reads it: steps (COUNT), steps per minute, distance
// in 10 m, calories, pulse, watt, load, status and the climb per minute in 0.1 m (C_Min).
package standin.devices;

public class StepperConsole extends MeterConsole {

    public static final int CLIENT_ID = 3;
    public static final int METER_ID = 5;

    private double steps;
    private double calories;

    public StepperConsole() {
        super("iConsole stepper", "00:1A:7D:10:00:05", CLIENT_ID, METER_ID, 16);
    }

    @Override
    protected int wattAt(int load) {
        return load * 10;
    }

    private int spm() {
        return running ? 50 + load * 2 : 0;
    }

    @Override
    protected void newWorkout() {
        steps = 0;
        calories = 0;
    }

    @Override
    protected void exercise() {
        steps += spm() / 60.0;
        calories += watt() * 4 / 4184.0;
    }

    @Override
    protected int[] sportData() {
        int watt = watt();
        int pulse = running ? 75 + watt / 3 : 0;
        double distance10m = steps * 0.5 / 10;
        int climb = spm() * 2;
        return new int[] {seconds / 60, seconds % 60, hi(steps), lo(steps), hi(spm()), lo(spm()),
                hi(distance10m), lo(distance10m), hi(calories), lo(calories), hi(pulse), lo(pulse),
                hi(watt), lo(watt), 0, 0, load, running ? 1 : 0, hi(climb), lo(climb)};
    }
}
