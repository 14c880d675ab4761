// Stands in for com.api.GCAIRBIKEgBikeController, the air-bike controller library, driving a SimulatedBike.
package com.api;

import com.cynovia.cyapi.ADSportData;

public class GCAIRBIKEgBikeController extends SimulatedBike {

    private static GCAIRBIKEgBikeController instance;
    private GCAIRBIKEActionListener listener;
    private GCAIRBIKEBackgroundDisconnectListener backgroundListener;

    private GCAIRBIKEgBikeController() {
        super(true, "00", "04");
    }

    public static synchronized GCAIRBIKEgBikeController getInstance() {
        if (instance == null) {
            instance = new GCAIRBIKEgBikeController();
        }
        return instance;
    }

    public void setActionListener(GCAIRBIKEActionListener listener) {
        this.listener = listener;
    }

    public void setBackgroundDisconnectListener(GCAIRBIKEBackgroundDisconnectListener listener) {
        backgroundListener = listener;
    }

    @Override
    void deliver(int event, int arg) {
        GCAIRBIKEActionListener l = listener;
        if (l == null) {
            if (event == CONNECTION && arg == 4 && backgroundListener != null) {
                backgroundListener.onAIRBIKEBackgroundDisconnect();
            }
            return;
        }
        switch (event) {
            case CONNECTION: l.onAIRBIKEConnectionStatusChanged(arg); break;
            case STATUS: l.onAIRBIKEStatusChanged(arg); break;
            case DATA: l.onAIRBIKEDidReceiveSportData(new ADSportData()); break;
            case LOGO: l.onAIRBIKEDidReceiveLogo(arg); break;
            case HR_MODE: l.onAIRBIKEHeartRateModeEnableChange(arg == 1); break;
            case EXCEED_MINUS10: l.onAIRBIKEPlusExceedTargetMinus10(); break;
            case EXCEED: l.onAIRBIKEPlusExceedTarget(); break;
            case LOWER: l.onAIRBIKEPlusLowerThanTarget(); break;
            default: l.onAIRBIKEPlusLowerThanTargetMinus10(); break;
        }
    }
}
