package com.cynovia.cyapi;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

/**
 * The Bluetooth LE link to the stepper. DEVICETFunction writes through write (write001 on its LE
 * interface) and broadcasts through myContext; the notifications go to DEVICETFunction's reader.
 */
public class DEVICETBluetoothService extends ADConsoleService {

    public static Context myContext;

    private final DEVICETFunction mFunction = new DEVICETFunction();

    @Override
    public void connect(BluetoothDevice device, Context context) {
        myContext = context.getApplicationContext();
        super.connect(device, context);
    }

    public DEVICETFunction.ServiceState getState() {
        return DEVICETFunction.ServiceState.valueOf(state().name());
    }

    public void write001(byte[] data) {
        write(data);
    }

    @Override
    void onReceive(byte[] data) {
        mFunction.GetrReadData(data);
    }
}
