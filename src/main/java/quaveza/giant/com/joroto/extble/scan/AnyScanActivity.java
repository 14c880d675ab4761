package quaveza.giant.com.joroto.extble.scan;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import quaveza.giant.com.joroto.R;

import java.util.ArrayList;

/**
 * Scans with Android's Bluetooth LE API for the external device type chosen in MerchandiseActivity
 * ("deviceflag" "01" or "02" in the "BLEextF" preferences) and lists the devices found; a pick is
 * stored there as "deviceaddress" and closes the screen. The code names no service of either type,
 * so every device found is listed. Layouts are the heart-rate strap scan's (BThrc).
 */
public class AnyScanActivity extends Activity {

    /** A scan stops after 10 seconds; the screen starts a new one each time it is shown. */
    private static final long SCAN_PERIOD = 10000;

    private BluetoothAdapter mBluetoothAdapter;
    private final ArrayList<BluetoothDevice> mDevices = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;
    private Handler mHandler;
    private boolean mScanning;
    SharedPreferences settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bthrc_device_scan);
        settings = getSharedPreferences("BLEextF", Activity.MODE_PRIVATE);
        ((TextView) findViewById(R.id.bthrc_scan_title)).setText(getString(R.string.extble_scan_title, settings.getString("deviceflag", "")));
        mHandler = new Handler();
        mBluetoothAdapter = ((BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView list = (ListView) findViewById(R.id.bthrc_device_list);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                scanLeDevice(false);
                settings.edit().putString("deviceaddress", mDevices.get(position).getAddress()).commit();
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()) {
            startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
        }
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

    // Scan results come on a Bluetooth thread; the list changes on the UI thread.
    private final BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!mDevices.contains(device)) {
                        mDevices.add(device);
                        String name = device.getName();
                        mAdapter.add((name != null ? name : getString(R.string.bthrc_unknown_device)) + "\n" + device.getAddress());
                    }
                }
            });
        }
    };
}
