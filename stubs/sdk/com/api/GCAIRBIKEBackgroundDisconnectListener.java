// Stands in for com.api's air-bike background listener: told when the link drops while no screen listens.
package com.api;

public interface GCAIRBIKEBackgroundDisconnectListener {
    void onAIRBIKEBackgroundDisconnect();
}
