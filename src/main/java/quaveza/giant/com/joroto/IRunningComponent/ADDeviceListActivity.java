package quaveza.giant.com.joroto.IRunningComponent;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import quaveza.giant.com.joroto.MainActivity;
import quaveza.giant.com.joroto.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The machine picker. Scans with Android's Bluetooth LE API and lists the machines found, each
 * under its advertised name. A pick sets the machine kind (MainActivity.metertype) from that name,
 * the connection type and the console's address (pref "nowbtmac"), and returns the address as
 * EXTRA_DEVICE_ADDRESS ("device_address", the name the spinning bike and air bike branches read
 * too). Layout: the heart-rate strap scan's.
 */
public class ADDeviceListActivity extends Activity {

    public static String EXTRA_DEVICE_ADDRESS = "device_address";

    /** How the picked console is linked: 0 none yet, 1 Bluetooth LE. Uploaded with the device record. */
    public static int ConnectType = 0;

    /** A scan stops after 10 seconds; the screen starts a new one each time it is shown. */
    private static final long SCAN_PERIOD = 10000;

    private BluetoothAdapter mBluetoothAdapter;
    private final ArrayList<BluetoothDevice> mDevices = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;
    private Handler mHandler;
    private boolean mScanning;

    /**
     * The machine kind a device's name names, in MainActivity.metertype's numbers: 0 spinning
     * bike, 1 iConsole bike, 2 treadmill, 3 rower, 4 air bike, 5 stepper; 6 (none) for a device
     * that is no machine. "air" is looked for before "bike", so an air bike is no iConsole bike.
     */
    public static int kindOf(String name) {
        String n = name == null ? "" : name.toLowerCase(Locale.US);
        if (n.contains("spinning")) return 0;
        if (n.contains("treadmill")) return 2;
        if (n.contains("rower")) return 3;
        if (n.contains("air")) return 4;
        if (n.contains("stepper")) return 5;
        if (n.contains("bike")) return 1;
        return 6;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bthrc_device_scan);
        ((TextView) findViewById(R.id.bthrc_scan_title)).setText(R.string.device_list_title);
        setResult(Activity.RESULT_CANCELED);
        mHandler = new Handler();
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView list = (ListView) findViewById(R.id.bthrc_device_list);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                scanLeDevice(false);
                BluetoothDevice device = mDevices.get(position);
                MainActivity.metertype = kindOf(device.getName());
                ConnectType = 1;
                // the console whose link loss the screens report
                getSharedPreferences("Fit_HI_WAY", MODE_PRIVATE).edit()
                        .putString("nowbtmac", device.getAddress()).commit();
                Intent intent = new Intent();
                intent.putExtra(EXTRA_DEVICE_ADDRESS, device.getAddress());
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mDevices.clear();
        mAdapter.clear();
        scanLeDevice(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        scanLeDevice(false);
    }

    private final Runnable mStopScan = new Runnable() {
        @Override
        public void run() {
            scanLeDevice(false);
        }
    };

    private void scanLeDevice(boolean enable) {
        if (mBluetoothAdapter == null)
            return;
        if (enable) {
            mHandler.postDelayed(mStopScan, SCAN_PERIOD);
            mScanning = mBluetoothAdapter.startLeScan(mLeScanCallback);
        } else if (mScanning) {
            mHandler.removeCallbacks(mStopScan);
            mScanning = false;
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
    }

    // Scan results come on a Bluetooth thread; the list changes on the UI thread. Only machines
    // are listed.
    private final BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!mDevices.contains(device) && kindOf(device.getName()) != 6) {
                        mDevices.add(device);
                        mAdapter.add(device.getName() + "\n" + device.getAddress());
                    }
                }
            });
        }
    };
}
