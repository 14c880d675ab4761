// Stands in for com.api's air-bike listener: the callbacks of GCAIRBIKEgBikeController.
package com.api;

import com.cynovia.cyapi.ADSportData;

public interface GCAIRBIKEActionListener {
    void onAIRBIKEConnectionStatusChanged(int connectionStatus);

    void onAIRBIKEStatusChanged(int status);

    void onAIRBIKEDidReceiveSportData(ADSportData sportData);

    void onAIRBIKEDidReceiveLogo(int resourceId);

    void onAIRBIKEHeartRateModeEnableChange(boolean isHeartRateModeEnable);

    void onAIRBIKEPlusExceedTargetMinus10();

    void onAIRBIKEPlusExceedTarget();

    void onAIRBIKEPlusLowerThanTarget();

    void onAIRBIKEPlusLowerThanTargetMinus10();
}
