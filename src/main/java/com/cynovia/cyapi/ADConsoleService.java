/*
 * Drives one GATT connection for a console driver through a fixed chain of steps: connect opens
 * it, the callbacks move it on from service discovery to the notification switch, and mState
 * becomes StateConnected only after that. Every GATT event and every write is posted to mHandler,
 * so the callbacks, writeNext and the state changes run in order on that one thread. Each posted
 * event checks that it belongs to the current mGatt; stop and fail clear mGatt, so events from an
 * old connection are ignored. Outgoing frames pass through mPackets, with at most one
 * characteristic write in flight. Incoming notifications go to the subclass's onReceive.
 */
package com.cynovia.cyapi;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.UUID;

/**
 * The Bluetooth LE link to a console, shared by the four console services. The console offers a
 * serial service 0xFFF0: the app writes frames to 0xFFF2 and gets the console's bytes as
 * notifications of 0xFFF1, at most 20 bytes each. connect opens the GATT connection, discovers the
 * services and switches the notifications on through the CCC descriptor; the link is ready when
 * that descriptor write is done. Frames are written in 20-byte packets, one write at a time. Every
 * write and notification is broadcast (CYBluetoothDidSendDataNotification /
 * CYBluetoothDidReceiveDataNotification, hex in "data"); every notification also as READ after the
 * console driver handled it. A screen that binds the service gets a Messenger: the message it sends
 * names its reply Messenger, which is told StateConnectFail when a connection fails.
 */
abstract class ADConsoleService extends Service {

    private static final String TAG = "ADConsoleService";

    static final UUID SERIAL_SERVICE = uuid16(0xFFF0);
    static final UUID SERIAL_NOTIFY = uuid16(0xFFF1);
    static final UUID SERIAL_WRITE = uuid16(0xFFF2);
    static final UUID CCC = uuid16(0x2902);
    static final int PACKET = 20;

    /**
     * Static, so all console services share it: the last Messenger a bound screen sent replaces
     * any earlier one.
     */
    private static Messenger sReplyTo;

    BluetoothAdapter mAdapter;
    Handler mHandler;
    Context mContext;
    private BluetoothGatt mGatt;
    private BluetoothGattCharacteristic mWriteCharacteristic;
    private ADFunction.ServiceState mState = ADFunction.ServiceState.StateNone;
    /**
     * mPackets and mWriting are guarded by mPackets' monitor. mWriting is true from the time a
     * packet is handed to the GATT until its onCharacteristicWrite arrives.
     */
    private final LinkedList<byte[]> mPackets = new LinkedList<byte[]>();
    private boolean mWriting;

    /**
     * Puts the 16-bit number into bits 32 to 47 of the Bluetooth base UUID: 0xFFF0 gives
     * 0000FFF0-0000-1000-8000-00805F9B34FB.
     */
    static UUID uuid16(int n) {
        return new UUID(0x0000000000001000L | ((long) n << 32), 0x800000805F9B34FBL);
    }

    /** The console driver takes one notification. */
    abstract void onReceive(byte[] data);

    /** The link is ready for frames. */
    void onReady() {
    }

    /**
     * A subclass can override this to open the connection another way. This default does not
     * auto-connect (false).
     */
    BluetoothGatt openGatt(BluetoothDevice device, BluetoothGattCallback callback) {
        return device.connectGatt(mContext, false, callback);
    }

    public void SetADBluetoothService(BluetoothAdapter adapter, Handler handler) {
        mAdapter = adapter;
        mHandler = handler;
    }

    public void connect(BluetoothDevice device, Context context) {
        mContext = context.getApplicationContext();
        // All writes and callbacks are posted to mHandler, so it must exist before openGatt can
        // deliver events.
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        setState(ADFunction.ServiceState.StateConnecting);
        mGatt = openGatt(device, mCallback);
    }

    public void stop() {
        BluetoothGatt gatt = mGatt;
        // mGatt is cleared before the disconnect, so callbacks already queued for this connection
        // fail their gatt == mGatt check.
        mGatt = null;
        setState(ADFunction.ServiceState.StateNone);
        synchronized (mPackets) {
            mPackets.clear();
            mWriting = false;
        }
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
        }
    }

    ADFunction.ServiceState state() {
        return mState;
    }

    private void setState(ADFunction.ServiceState state) {
        Log.d(TAG, "setState() " + mState + " -> " + state);
        mState = state;
        // Only a failed connection is reported to the reply Messenger; a lost one (StateListen) is
        // not.
        if (state == ADFunction.ServiceState.StateConnectFail && sReplyTo != null) {
            try {
                sReplyTo.send(Message.obtain(null, state.getValue()));
            } catch (RemoteException e) {
                Log.e(TAG, "reply failed", e);
            }
        }
    }

    /** Queues a frame; frames written while the link is not ready are dropped. */
    public void write(final byte[] data) {
        // The frame is split and queued on mHandler's thread, and the state is checked then, not
        // at the call.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mState != ADFunction.ServiceState.StateConnected) {
                    return;
                }
                synchronized (mPackets) {
                    // A 45-byte frame becomes three packets of 20, 20 and 5 bytes, queued in
                    // order.
                    for (int i = 0; i < data.length; i += PACKET) {
                        mPackets.add(Arrays.copyOfRange(data, i, Math.min(data.length, i + PACKET)));
                    }
                }
                // Broadcast once for the whole frame, not once per packet.
                broadcast("CYBluetoothDidSendDataNotification", data);
                writeNext();
            }
        });
    }

    /**
     * Sends the head packet only when no write is in flight. onCharacteristicWrite clears mWriting
     * and calls this again, which drains the queue one packet per completed write.
     */
    private void writeNext() {
        byte[] packet;
        synchronized (mPackets) {
            if (mWriting || mPackets.isEmpty() || mGatt == null) {
                return;
            }
            packet = mPackets.removeFirst();
            mWriting = true;
        }
        mWriteCharacteristic.setValue(packet);
        mWriteCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        // When the GATT refuses the write, the packet goes back to the head and the attempt is
        // posted again. This repeats until the write is accepted or stop empties the queue.
        if (!mGatt.writeCharacteristic(mWriteCharacteristic)) {
            synchronized (mPackets) {
                mPackets.addFirst(packet);
                mWriting = false;
            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    writeNext();
                }
            });
        }
    }

    /**
     * The READ broadcast comes after onReceive, so its receivers see the values the driver has
     * just stored.
     */
    private void received(byte[] data) {
        broadcast("CYBluetoothDidReceiveDataNotification", data);
        onReceive(data);
        mContext.sendBroadcast(new Intent("READ"));
    }

    private void broadcast(String action, byte[] data) {
        Intent intent = new Intent(action);
        intent.putExtra("data", bytes2HexString(data));
        mContext.sendBroadcast(intent);
    }

    private void fail(BluetoothGatt gatt) {
        gatt.close();
        mGatt = null;
        // A connection lost after it was ready becomes StateListen; one that never got ready
        // becomes StateConnectFail, which is sent to the reply Messenger.
        setState(mState == ADFunction.ServiceState.StateConnected
                ? ADFunction.ServiceState.StateListen : ADFunction.ServiceState.StateConnectFail);
    }

    /** The GATT events come on a binder thread and are handled on mHandler's thread. */
    private final BluetoothGattCallback mCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (gatt != mGatt) {
                        return;
                    }
                    // Any failure status, or a disconnect, ends the connection through fail. A
                    // successful connect moves on to service discovery.
                    if (newState == BluetoothGatt.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                        gatt.discoverServices();
                    } else if (newState == BluetoothGatt.STATE_DISCONNECTED || status != BluetoothGatt.GATT_SUCCESS) {
                        fail(gatt);
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, int status) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (gatt != mGatt) {
                        return;
                    }
                    // Without the serial service or either of its characteristics the console
                    // cannot be used. The connection is then dropped and reported as failed.
                    BluetoothGattService serial = gatt.getService(SERIAL_SERVICE);
                    BluetoothGattCharacteristic notify = serial == null ? null : serial.getCharacteristic(SERIAL_NOTIFY);
                    mWriteCharacteristic = serial == null ? null : serial.getCharacteristic(SERIAL_WRITE);
                    if (notify == null || mWriteCharacteristic == null) {
                        gatt.disconnect();
                        fail(gatt);
                        return;
                    }
                    gatt.setCharacteristicNotification(notify, true);
                    BluetoothGattDescriptor ccc = notify.getDescriptor(CCC);
                    ccc.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    // The link becomes ready only in onDescriptorWrite, after this write
                    // completes.
                    gatt.writeDescriptor(ccc);
                }
            });
        }

        @Override
        public void onDescriptorWrite(final BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (gatt == mGatt) {
                        setState(ADFunction.ServiceState.StateConnected);
                        onReady();
                    }
                }
            });
        }

        @Override
        public void onCharacteristicWrite(final BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // mWriting is cleared even for an old connection. Only the current one goes on
                    // writing.
                    synchronized (mPackets) {
                        mWriting = false;
                    }
                    if (gatt == mGatt) {
                        writeNext();
                    }
                }
            });
        }

        // This overload gets the value from the characteristic; the other one is handed the value.
        // Both lead to changed.
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic c) {
            changed(gatt, c.getValue());
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic c, byte[] value) {
            changed(gatt, value);
        }

        private void changed(final BluetoothGatt gatt, byte[] value) {
            // The copy keeps this notification's bytes unchanged until the posted runnable handles
            // them.
            final byte[] data = value.clone();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (gatt == mGatt) {
                        received(data);
                    }
                }
            });
        }
    };

    /**
     * Two uppercase hex digits per byte with no separators: {0xF0, 0x0A} gives "F00A".
     */
    public static String bytes2HexString(byte[] b) {
        StringBuilder ret = new StringBuilder();
        for (byte x : b) {
            ret.append(String.format("%02X", x & 0xFF));
        }
        return ret.toString();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each incoming message replaces sReplyTo with its replyTo, which may be null.
        return new Messenger(new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                sReplyTo = msg.replyTo;
                return true;
            }
        })).getBinder();
    }
}
