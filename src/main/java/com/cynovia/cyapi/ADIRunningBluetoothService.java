package com.cynovia.cyapi;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.os.Handler;

import com.issc.impl.LeService;

/**
 * The Bluetooth LE link to the treadmill, opened through LeService so that LeService can drop it.
 * It owns the treadmill's ADiRunningFunction and starts it once the link is ready.
 */
public class ADIRunningBluetoothService extends ADConsoleService {

    private final ADiRunningFunction mFunction = new ADiRunningFunction(this);

    public void setBluetoothAdapter(BluetoothAdapter adapter, Handler handler) {
        SetADBluetoothService(adapter, handler);
    }

    public ADiRunningFunction getFunctionHandler() {
        return mFunction;
    }

    /** The ServiceState value: 3 connected, 1 after the connection was lost. */
    public int getState() {
        return state().getValue();
    }

    @Override
    BluetoothGatt openGatt(BluetoothDevice device, BluetoothGattCallback callback) {
        return LeService.connectGatt(mContext, device, callback);
    }

    @Override
    void onReady() {
        if (mFunction.getConnectionStatus() == 0) {
            mFunction.connect();
        }
    }

    @Override
    void onReceive(byte[] data) {
        mFunction.receive(data);
    }
}
