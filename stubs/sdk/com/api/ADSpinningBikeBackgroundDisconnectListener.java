// Stands in for com.api's spinning-bike background listener: told when the link drops while no screen listens.
package com.api;

public interface ADSpinningBikeBackgroundDisconnectListener {
    void onSpinningBikeBackgroundDisconnect();
}
