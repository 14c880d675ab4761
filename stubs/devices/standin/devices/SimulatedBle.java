// Stand-in for a Bluetooth LE peripheral (a machine console or a heart-rate strap), which the tests
// cannot have: a simulated device on Robolectric's Bluetooth shadows. It advertises to the app's LE scans
// (BluetoothAdapter.startLeScan and BluetoothLeScanner.startScan), accepts connectGatt, offers its
// services on discoverServices, sees each characteristic write the app makes and notifies characteristics
// whose notifications the app enabled through their CCC descriptor (0x2902).
package standin.devices;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

public class SimulatedBle {

    public static final UUID CCC = uuid16(0x2902);
    public static final long ADVERTISING_INTERVAL_MS = 100;
    public static final int RSSI = -60;

    protected final String name;
    protected final String address;
    /** The main looper's handler: replies and timers of the device run on it. */
    protected final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BluetoothGattService> services = new ArrayList<>();
    private final List<Link> links = new ArrayList<>();
    private BluetoothDevice device;
    private boolean started;

    public SimulatedBle(String name, String address) {
        this.name = name;
        this.address = address;
    }

    /** The SIG base UUID with a 16-bit assigned number (0x180D, 0x2A37, ...). */
    public static UUID uuid16(int n) {
        return new UUID(0x0000000000001000L | ((long) n << 32), 0x800000805F9B34FBL);
    }

    /** Adds a primary service; add its characteristics before start(). */
    public BluetoothGattService addService(UUID uuid) {
        BluetoothGattService s = new BluetoothGattService(uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        services.add(s);
        return s;
    }

    /** Adds a characteristic (PROPERTY_* flags); NOTIFY/INDICATE ones get a CCC descriptor. */
    public BluetoothGattCharacteristic addCharacteristic(BluetoothGattService s, UUID uuid, int properties) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid, properties,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        if ((properties & (BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_INDICATE)) != 0) {
            c.addDescriptor(new BluetoothGattDescriptor(CCC,
                    BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        }
        s.addCharacteristic(c);
        return c;
    }

    /** Switches the adapter on, makes the device known under its name and starts advertising. */
    public void start() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::onNewGattConnection);
        started = true;
        handler.post(advertising);
    }

    /** Stops advertising and drops every connection. */
    public void stop() {
        started = false;
        handler.removeCallbacks(advertising);
        for (Link l : new ArrayList<>(links)) {
            shadowOf(l.gatt).notifyDisconnection(address);
        }
        links.clear();
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public boolean isConnected() {
        for (Link l : links) {
            if (shadowOf(l.gatt).isConnected()) return true;
        }
        return false;
    }

    /** The characteristic with this UUID in any of the device's services, or null. */
    public BluetoothGattCharacteristic characteristic(UUID uuid) {
        for (BluetoothGattService s : services) {
            if (s.getCharacteristic(uuid) != null) return s.getCharacteristic(uuid);
        }
        return null;
    }

    /** Called on the main looper after each characteristic write of the app. Devices override it. */
    protected void onWrite(UUID characteristic, byte[] value) {
    }

    /** Called when a connection is made (after onConnectionStateChange CONNECTED went to the app). */
    protected void onConnected() {
    }

    /**
     * Sends value as a notification of the characteristic to every connected app that enabled it
     * (CCC written with 01 00 or 02 00); returns how many got it.
     */
    public int sendNotification(UUID characteristic, byte[] value) {
        BluetoothGattCharacteristic c = characteristic(characteristic);
        c.setValue(value);
        int n = 0;
        for (Link l : new ArrayList<>(links)) {
            ShadowBluetoothGatt sg = shadowOf(l.gatt);
            if (sg.isConnected() && !sg.isClosed() && l.notifying.contains(characteristic)) {
                l.app.onCharacteristicChanged(l.gatt, c, value.clone());
                n++;
            }
        }
        return n;
    }

    private final Runnable advertising = new Runnable() {
        @Override
        public void run() {
            if (!started) return;
            advertise();
            handler.postDelayed(this, ADVERTISING_INTERVAL_MS);
        }
    };

    /** One advertisement: every running LE scan of the app sees the device once. */
    public void advertise() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        byte[] record = scanRecord();
        for (BluetoothAdapter.LeScanCallback cb : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
            cb.onLeScan(device, RSSI, record);
        }
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        if (scanner == null) return;
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(record), RSSI,
                SystemClock.elapsedRealtimeNanos());
        ShadowBluetoothLeScanner ss = shadowOf(scanner);
        for (ShadowBluetoothLeScanner.ScanParams p : new ArrayList<>(ss.getActiveScans())) {
            if (p.scanCallback() == null) continue;
            boolean match = p.scanFilters() == null || p.scanFilters().isEmpty();
            if (!match) {
                for (ScanFilter f : p.scanFilters()) match |= f.matches(result);
            }
            if (match) p.scanCallback().onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    /** Advertising data: flags, the services' UUIDs, the complete local name. */
    private byte[] scanRecord() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(2); out.write(0x01); out.write(0x06);
        ByteArrayOutputStream u16 = new ByteArrayOutputStream();
        for (BluetoothGattService s : services) {
            UUID u = s.getUuid();
            if (uuid16((int) (u.getMostSignificantBits() >>> 32) & 0xFFFF).equals(u)) {
                int n = (int) (u.getMostSignificantBits() >>> 32);
                u16.write(n & 0xFF); u16.write((n >> 8) & 0xFF);
            }
        }
        if (u16.size() > 0) {
            out.write(u16.size() + 1); out.write(0x03); out.write(u16.toByteArray(), 0, u16.size());
        }
        byte[] n = name.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        out.write(n.length + 1); out.write(0x09); out.write(n, 0, n.length);
        return out.toByteArray();
    }

    private void onNewGattConnection(BluetoothGatt gatt) {
        ShadowBluetoothGatt sg = shadowOf(gatt);
        Link link = new Link(gatt, sg.getGattCallback());
        sg.setGattCallback(link);
        for (BluetoothGattService s : services) {
            sg.addDiscoverableService(s);
            for (BluetoothGattCharacteristic c : s.getCharacteristics()) sg.allowCharacteristicNotification(c);
        }
        links.add(link);
        // as on a phone, the connection is reported after connectGatt has returned
        handler.post(() -> {
            if (!started) return;
            sg.notifyConnection(address);
            onConnected();
        });
    }

    /** One app connection: passes the shadow's callbacks on to the app and shows the device the writes. */
    private class Link extends BluetoothGattCallback {
        final BluetoothGatt gatt;
        final BluetoothGattCallback app;
        final Set<UUID> notifying = new HashSet<>();

        Link(BluetoothGatt gatt, BluetoothGattCallback app) {
            this.gatt = gatt;
            this.app = app;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState != BluetoothGatt.STATE_CONNECTED) notifying.clear();
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            final UUID uuid = c.getUuid();
            final byte[] value = c.getValue() == null ? new byte[0] : c.getValue().clone();
            app.onCharacteristicWrite(g, c, status);
            handler.post(() -> onWrite(uuid, value));
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            app.onCharacteristicRead(g, c, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value, int status) {
            app.onCharacteristicRead(g, c, value, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            byte[] v = d.getValue();
            if (CCC.equals(d.getUuid()) && v != null && v.length > 0) {
                if ((v[0] & 0x03) != 0) notifying.add(d.getCharacteristic().getUuid());
                else notifying.remove(d.getCharacteristic().getUuid());
            }
            app.onDescriptorWrite(g, d, status);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            app.onDescriptorRead(g, d, status);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt g, BluetoothGattDescriptor d, int status, byte[] value) {
            app.onDescriptorRead(g, d, status, value);
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            app.onMtuChanged(g, mtu, status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
            app.onReadRemoteRssi(g, rssi, status);
        }
    }
}
