package com.cynovia.cyapi;

/**
 * What the screens call on an iConsole meter. Screens make a new function object each time, so
 * every object of a kind works on that kind's one console driver.
 */
abstract class ADMeterFunction {

    final ADMeterConsole console;

    ADMeterFunction(ADMeterConsole console) {
        this.console = console;
    }

    public void iConsoleConnect() {
        console.connect();
    }

    public void iConsoleDisconnect() {
        console.disconnect();
    }

    public void QuickStartMode() {
        console.setMode(ADMeterConsole.MODE_QUICK, 0, 0, 0, 0, 0);
    }

    /** Time in minutes, distance in km and calories as targets. */
    public void OtherMode(int TimeMinute, int Distance, int Calories) {
        console.setMode(ADMeterConsole.MODE_QUICK, TimeMinute, Distance, Calories, 0, 0);
    }

    public void SetDistanceType(String DistanceType) {
        ADSportData.DistanceType = DistanceType.equalsIgnoreCase("KM") ? "KM" : "MI";
    }

    public void Start() {
        console.start();
    }

    public void Pause() {
        console.pause();
    }

    public void Stop() {
        console.stop();
    }

    public void SetRideLoad(int RideLoad) {
        console.setLoad(RideLoad);
    }

    public int getConnectionStatus() {
        return console.connectionStatus;
    }

    public int getSportStatus() {
        return console.sportStatus;
    }

    public ADFunction.ServiceState getServiceState() {
        return console.comWire || console.service == null
                ? ADFunction.ServiceState.StateNone : console.service.state();
    }

    public boolean isComWire() {
        return console.comWire;
    }

    /** The wired adapter is not supported: there is nothing to start, stop or drop. */
    public void startComwireComm() {
    }

    public void stopComwireComm() {
    }

    public void disconnectComWireAdapter() {
    }
}
