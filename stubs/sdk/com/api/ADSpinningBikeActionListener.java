// Stands in for com.api's spinning-bike listener: the callbacks of ADSpinningBikeController.
package com.api;

import com.cynovia.cyapi.ADSportData;

public interface ADSpinningBikeActionListener {
    void onSpinningBikeConnectionStatusChanged(int connectionStatus);

    void onSpinningBikeStatusChanged(int status);

    void onSpinningBikeDidReceiveSportData(ADSportData sportData);

    void onSpinningBikeDidReceiveLogo(int resourceId);

    void onSpinningBikeHeartRateModeEnableChange(boolean isHeartRateModeEnable);

    void onSpinningBikePlusExceedTargetMinus10();

    void onSpinningBikePlusExceedTarget();

    void onSpinningBikePlusLowerThanTarget();

    void onSpinningBikePlusLowerThanTargetMinus10();
}
