// Stand-in for com.issc.impl.LeService of the ISSC Bluetooth LE helper library (outside code, served
// by no registry), on Android's own Bluetooth LE API: it opens GATT connections (connectGatt), keeps
// them by device address, tells its listeners of their state changes and disconnects or closes them
// on request. The connections are kept for the whole process, so every bound instance sees them.
package com.issc.impl;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.issc.gatt.Gatt;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class LeService extends Service {

    private static final Map<String, BluetoothGatt> sGatts = new HashMap<String, BluetoothGatt>();
    private static final List<Gatt.Listener> sListeners = new CopyOnWriteArrayList<Gatt.Listener>();

    public class LocalBinder extends Binder {
        public LeService getService() {
            return LeService.this;
        }
    }

    private final IBinder mBinder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public void addListener(Gatt.Listener listener) {
        sListeners.add(listener);
    }

    public void rmListener(Gatt.Listener listener) {
        sListeners.remove(listener);
    }

    /** Opens a GATT connection; callback gets its events after the listeners heard of state changes. */
    public static BluetoothGatt connectGatt(Context context, final BluetoothDevice device,
                                            final BluetoothGattCallback callback) {
        BluetoothGatt gatt = device.connectGatt(context, false, new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                for (Gatt.Listener l : sListeners) {
                    l.onConnectionStateChange(device, status, newState);
                }
                callback.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                callback.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                callback.onDescriptorWrite(g, d, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                callback.onCharacteristicWrite(g, c, status);
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
                callback.onCharacteristicChanged(g, c);
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value) {
                callback.onCharacteristicChanged(g, c, value);
            }
        });
        synchronized (sGatts) {
            BluetoothGatt old = sGatts.put(device.getAddress(), gatt);
            if (old != null && old != gatt) {
                old.close();
            }
        }
        return gatt;
    }

    public void disconnect(BluetoothDevice device) {
        BluetoothGatt gatt;
        synchronized (sGatts) {
            gatt = sGatts.get(device.getAddress());
        }
        if (gatt != null) {
            gatt.disconnect();
        }
    }

    public void closeGatt(BluetoothDevice device) {
        BluetoothGatt gatt;
        synchronized (sGatts) {
            gatt = sGatts.remove(device.getAddress());
        }
        if (gatt != null) {
            gatt.close();
        }
    }
}
