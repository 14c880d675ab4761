/*
 * Holds one GATT connection to a Bluetooth LE device for the screens bound to it and turns its
 * events into app-wide broadcasts. A screen binds, calls initialize, then connect with an address.
 * The callback reports the connection, starts service discovery once connected, and forwards each
 * successful read and each notification through broadcastUpdate. That method decodes the value
 * with the BleSensor registered for its service, or falls back to hex. enableSensor and
 * readCharacteristic act on the open connection and do nothing while there is none; unbinding
 * closes it.
 */
package quaveza.giant.com.joroto.BThrc;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.util.List;
import java.util.UUID;

import quaveza.giant.com.joroto.BThrc.sensor.BleSensor;
import quaveza.giant.com.joroto.BThrc.sensor.BleSensors;

/**
 * Keeps the GATT connection to the heart-rate strap for a bound screen and reports it through
 * broadcasts: connected, disconnected, services discovered, and each value read or notified
 * (EXTRA_SERVICE_UUID = the service's UUID, EXTRA_TEXT = the value as its sensor decodes it, or
 * in hex when no sensor knows the service).
 */
public class BleService extends Service {

    private static final String TAG = "BleService";

    public static final String ACTION_GATT_CONNECTED = "quaveza.giant.com.joroto.BThrc.ACTION_GATT_CONNECTED";
    public static final String ACTION_GATT_DISCONNECTED = "quaveza.giant.com.joroto.BThrc.ACTION_GATT_DISCONNECTED";
    public static final String ACTION_GATT_SERVICES_DISCOVERED = "quaveza.giant.com.joroto.BThrc.ACTION_GATT_SERVICES_DISCOVERED";
    public static final String ACTION_DATA_AVAILABLE = "quaveza.giant.com.joroto.BThrc.ACTION_DATA_AVAILABLE";
    public static final String EXTRA_SERVICE_UUID = "quaveza.giant.com.joroto.BThrc.EXTRA_SERVICE_UUID";
    public static final String EXTRA_TEXT = "quaveza.giant.com.joroto.BThrc.EXTRA_TEXT";

    /** Client Characteristic Configuration descriptor, which switches notifications on and off. */
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Set by initialize; connect refuses to do anything while it is null.
     */
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Address of the last connect that opened a new connection, so a repeat connect to the same
     * device reuses mBluetoothGatt.
     */
    private String mBluetoothDeviceAddress;
    /**
     * Null before the first connect and after unbinding; every public method checks it before use.
     */
    private BluetoothGatt mBluetoothGatt;

    public class LocalBinder extends Binder {
        public BleService getService() {
            return BleService.this;
        }
    }

    /**
     * One binder for the whole service; its getService hands bound clients in this process the
     * service instance itself.
     */
    private final IBinder mBinder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // The last screen is gone: the connection is closed with it.
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
            // Cleared so the null checks elsewhere turn later calls into no-ops, and the next
            // connect opens a new connection instead of reusing this closed one.
            mBluetoothGatt = null;
        }
        return super.onUnbind(intent);
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                broadcastUpdate(ACTION_GATT_CONNECTED);
                // Discovery starts here, so screens wait for ACTION_GATT_SERVICES_DISCOVERED
                // before asking getSupportedGattServices.
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // The status is not looked at; intermediate states such as connecting broadcast
                // nothing.
                broadcastUpdate(ACTION_GATT_DISCONNECTED);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED);
            } else {
                // A failed discovery is only logged, so screens waiting for the services broadcast
                // get nothing.
                Log.w(TAG, "onServicesDiscovered received: " + status);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Failed reads are dropped without a broadcast.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcastUpdate(characteristic);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Notifications arrive only after enableSensor switched them on; they carry no status
            // to check.
            broadcastUpdate(characteristic);
        }
    };

    private void broadcastUpdate(String action) {
        sendBroadcast(new Intent(action));
    }

    private void broadcastUpdate(BluetoothGattCharacteristic characteristic) {
        // The lower-case text form that UUID.toString writes, which is also the key form
        // BleSensors uses.
        String serviceUuid = characteristic.getService().getUuid().toString();
        byte[] value = characteristic.getValue();
        // A null or empty value produces no broadcast at all.
        if (value == null || value.length == 0)
            return;
        BleSensor<?> sensor = BleSensors.getSensor(serviceUuid);
        String text;
        if (sensor != null) {
            // For heart rate, bytes 00 48 have flag bit 0 clear, so the second byte is read as
            // UINT8 and the text is "72".
            text = sensor.update(value);
        } else {
            StringBuilder hex = new StringBuilder();
            // Each byte becomes two upper-case hex digits, with negative bytes taken unsigned,
            // e.g. 0x0A, 0xFF gives "0AFF".
            for (byte b : value)
                hex.append(String.format("%02X", b));
            text = hex.toString();
        }
        Intent intent = new Intent(ACTION_DATA_AVAILABLE);
        intent.putExtra(EXTRA_SERVICE_UUID, serviceUuid);
        intent.putExtra(EXTRA_TEXT, text);
        sendBroadcast(intent);
    }

    /**
     * Gets the Bluetooth adapter; false when the device has none.
     */
    public boolean initialize() {
        // No Bluetooth system service means no adapter, and connect will refuse every address.
        BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        if (manager == null)
            return false;
        mBluetoothAdapter = manager.getAdapter();
        return mBluetoothAdapter != null;
    }

    /**
     * Connects to the device with this address, or reconnects the existing connection to it. The
     * result comes as ACTION_GATT_CONNECTED, followed by ACTION_GATT_SERVICES_DISCOVERED.
     */
    public boolean connect(String address) {
        // checkBluetoothAddress accepts only the colon-separated form with upper-case letters, so
        // a lower-case address is refused here.
        if (mBluetoothAdapter == null || address == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            Log.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
            return false;
        }
        if (address.equals(mBluetoothDeviceAddress) && mBluetoothGatt != null) {
            // Same device and an existing object: this reconnects it and returns whether the
            // attempt could start.
            return mBluetoothGatt.connect();
        }
        if (mBluetoothGatt != null)
            mBluetoothGatt.close();
        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
        // autoConnect false makes a direct attempt; true is returned as soon as it starts, and the
        // outcome arrives later as a broadcast.
        mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
        mBluetoothDeviceAddress = address;
        return true;
    }

    public List<BluetoothGattService> getSupportedGattServices() {
        // The list stays empty until discovery has finished.
        if (mBluetoothGatt == null)
            return null;
        return mBluetoothGatt.getServices();
    }

    public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (mBluetoothGatt == null)
            return;
        mBluetoothGatt.readCharacteristic(characteristic);
    }

    /**
     * Switches the notifications of the sensor's characteristic on or off, on the phone and on the
     * device (through its Client Characteristic Configuration descriptor).
     */
    public void enableSensor(BleSensor<?> sensor, boolean enabled) {
        if (mBluetoothGatt == null)
            return;
        BluetoothGattService service = mBluetoothGatt.getService(UUID.fromString(sensor.getServiceUUID()));
        if (service == null)
            return;
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(UUID.fromString(sensor.getDataUUID()));
        if (characteristic == null)
            return;
        // This only lets the phone deliver notifications; the device sends them once its
        // configuration descriptor is written below.
        mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
        BluetoothGattDescriptor config = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
        // Without the descriptor only the phone-side setting changes.
        if (config == null)
            return;
        config.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        // The write completes asynchronously; nothing here waits for it.
        mBluetoothGatt.writeDescriptor(config);
    }
}
