package com.cynovia.cyapi;

/**
 * The Bluetooth LE link to the rower; its notifications go to GCiRowerFunction's console driver.
 */
public class iRowerADBluetoothService extends ADConsoleService {

    @Override
    void onReceive(byte[] data) {
        GCiRowerFunction.ROWER.receive(data);
    }
}
