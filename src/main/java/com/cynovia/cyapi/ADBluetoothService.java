package com.cynovia.cyapi;

/**
 * The Bluetooth LE link to the iConsole bike; its notifications go to ADFunction's console driver.
 */
public class ADBluetoothService extends ADConsoleService {

    @Override
    void onReceive(byte[] data) {
        ADFunction.BIKE.receive(data);
    }
}
