// Stands in for com.api.ADSpinningBikeController, the spinning-bike controller library, driving a SimulatedBike.
package com.api;

import com.cynovia.cyapi.ADSportData;

public class ADSpinningBikeController extends SimulatedBike {

    private static ADSpinningBikeController instance;
    private ADSpinningBikeActionListener listener;
    private ADSpinningBikeBackgroundDisconnectListener backgroundListener;

    private ADSpinningBikeController() {
        super(false, "00", "01");
    }

    public static synchronized ADSpinningBikeController getInstance() {
        if (instance == null) {
            instance = new ADSpinningBikeController();
        }
        return instance;
    }

    public void setActionListener(ADSpinningBikeActionListener listener) {
        this.listener = listener;
    }

    public void setBackgroundDisconnectListener(ADSpinningBikeBackgroundDisconnectListener listener) {
        backgroundListener = listener;
    }

    /** The link in ADFunction.ServiceState's numbers: none 0, connecting 2, connected 3, failed 4. */
    public int getServiceState() {
        return new int[] {0, 2, 3, 0, 4}[connectionStatus];
    }

    public boolean getIsHeartRateModeEnable() {
        return heartRateMode;
    }

    /** The data of the last second, read through ADSportData's getters. */
    public ADSportData getSportData() {
        return new ADSportData();
    }

    public void start(int minute, float distance, int level, int pulse, float gearRatio) {
        begin(minute, distance, pulse, level, 0, gearRatio);
    }

    /** There is no COM wire to the simulated bike (isComWire is false), so nothing to start. */
    public void startComwireComm() {
    }

    public void stopComwireComm() {
    }

    @Override
    void deliver(int event, int arg) {
        ADSpinningBikeActionListener l = listener;
        if (l == null) {
            if (event == CONNECTION && arg == 4 && backgroundListener != null) {
                backgroundListener.onSpinningBikeBackgroundDisconnect();
            }
            return;
        }
        switch (event) {
            case CONNECTION: l.onSpinningBikeConnectionStatusChanged(arg); break;
            case STATUS: l.onSpinningBikeStatusChanged(arg); break;
            case DATA: l.onSpinningBikeDidReceiveSportData(getSportData()); break;
            case LOGO: l.onSpinningBikeDidReceiveLogo(arg); break;
            case HR_MODE: l.onSpinningBikeHeartRateModeEnableChange(arg == 1); break;
            case EXCEED_MINUS10: l.onSpinningBikePlusExceedTargetMinus10(); break;
            case EXCEED: l.onSpinningBikePlusExceedTarget(); break;
            case LOWER: l.onSpinningBikePlusLowerThanTarget(); break;
            default: l.onSpinningBikePlusLowerThanTargetMinus10(); break;
        }
    }
}
