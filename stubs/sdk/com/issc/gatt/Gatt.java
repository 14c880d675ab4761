// Stand-in for com.issc.gatt.Gatt of the ISSC Bluetooth LE helper library (outside code, served by
// no registry): the listener types that LeService tells about its GATT connections.
package com.issc.gatt;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

public final class Gatt {

    private Gatt() {
    }

    /** Told when a connection that LeService opened changes state (BluetoothGatt.STATE_*). */
    public interface Listener {
        void onConnectionStateChange(BluetoothDevice device, int status, int newState);
    }

    /** A listener that logs the changes under its tag; subclasses override what they need. */
    public static class ListenerHelper implements Listener {
        private final String mTag;

        public ListenerHelper(String tag) {
            mTag = tag;
        }

        @Override
        public void onConnectionStateChange(BluetoothDevice device, int status, int newState) {
            Log.d(mTag, device.getAddress() + " status " + status + " state " + newState);
        }
    }
}
