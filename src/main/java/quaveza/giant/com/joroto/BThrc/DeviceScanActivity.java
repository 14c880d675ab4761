/*
 * Runs a time-limited Bluetooth LE scan while the screen is in front and lists each device found
 * once. onResume clears the list and starts a scan that a posted Runnable stops after SCAN_PERIOD;
 * onPause and a pick stop it earlier. A pick always stores the address in "Fit_HI_WAY". Unless the
 * screen came from the settings, it also starts MainActivity.NextBtHRC with this screen's extras;
 * either way the screen then closes. The from-settings flag is read once from the settings,
 * cleared there, and carried across recreation in the saved state.
 */
package quaveza.giant.com.joroto.BThrc;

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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import quaveza.giant.com.joroto.MainActivity;
import quaveza.giant.com.joroto.R;

/**
 * Scans for Bluetooth LE devices and lists them. A pick stores the device's address as
 * "DEVICEADDRESS" in "Fit_HI_WAY", which the workout screens connect to, and opens the screen
 * MainActivity.NextBtHRC names, with the extras this screen was started with. Opened from the
 * settings (ISSETTINGSBLEHR), a pick is also stored as SETTING_DEVICEADDRESS and the settings come
 * back.
 */
public class DeviceScanActivity extends Activity {

    /** A scan stops after 10 seconds; the screen starts a new one each time it is shown. */
    private static final long SCAN_PERIOD = 10000;

    /**
     * Null on a device without Bluetooth; scanLeDevice and onResume check it, so the screen just
     * stays empty.
     */
    private BluetoothAdapter mBluetoothAdapter;
    private LeDeviceListAdapter mLeDeviceListAdapter;
    private Handler mHandler;
    /**
     * True only while a scan that startLeScan accepted is running, so a second stop, or a stop
     * after a refused start, does nothing.
     */
    private boolean mScanning;
    private boolean mFromSettings;
    private SharedPreferences settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bthrc_device_scan);
        ((TextView) findViewById(R.id.bthrc_scan_title)).setText(R.string.bthrc_scan_title);
        settings = getSharedPreferences("Fit_HI_WAY", 0);
        // The settings' strap switch sets this flag before it opens the scan; it holds for this
        // scan only.
        mFromSettings = savedInstanceState != null
                ? savedInstanceState.getBoolean("ISSETTINGSBLEHR", false)
                : settings.getBoolean("ISSETTINGSBLEHR", false);
        // The stored flag is gone after this, so a recreated screen must take it from the saved
        // state instead.
        settings.edit().putBoolean("ISSETTINGSBLEHR", false).commit();
        mHandler = new Handler();
        mBluetoothAdapter = ((BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();

        mLeDeviceListAdapter = new LeDeviceListAdapter();
        ListView list = (ListView) findViewById(R.id.bthrc_device_list);
        list.setAdapter(mLeDeviceListAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onDevicePicked(mLeDeviceListAdapter.getDevice(position));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()) {
            // The request opens as its own screen; coming back resumes this one, which clears the
            // list and scans again.
            startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
        }
        // Clearing drops devices from an earlier scan that may no longer be in range.
        mLeDeviceListAdapter.clear();
        scanLeDevice(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the scan and its pending timeout while the screen is not in front.
        scanLeDevice(false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Needed because the preference copy was already cleared in onCreate.
        outState.putBoolean("ISSETTINGSBLEHR", mFromSettings);
    }

    private void onDevicePicked(BluetoothDevice device) {
        // The scan stops before leaving, so no callback adds rows to a finishing screen.
        scanLeDevice(false);
        settings.edit().putString("DEVICEADDRESS", device.getAddress()).commit();
        if (mFromSettings) {
            settings.edit().putString("SETTING_DEVICEADDRESS", device.getAddress()).commit();
        } else {
            Intent intent = new Intent(this, MainActivity.NextBtHRC);
            // Copies every extra this screen was started with onto the next screen.
            intent.putExtras(getIntent());
            startActivity(intent);
        }
        // From the settings, finishing returns to the screen underneath it.
        finish();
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
            // The timed stop is posted before starting; if the start is refused, mScanning stays
            // false and the later stop does nothing.
            mHandler.postDelayed(mStopScan, SCAN_PERIOD);
            mScanning = mBluetoothAdapter.startLeScan(mLeScanCallback);
        } else if (mScanning) {
            // Removing the pending stop keeps a stale one from cutting a later scan short.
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
                    mLeDeviceListAdapter.addDevice(device);
                }
            });
        }
    };

    /** The devices found, each once, with name and address. */
    private class LeDeviceListAdapter extends BaseAdapter {
        private final ArrayList<BluetoothDevice> mLeDevices = new ArrayList<>();

        void addDevice(BluetoothDevice device) {
            // The same device is reported again for each advertisement it sends; contains compares
            // devices by address, which keeps one row per device.
            if (!mLeDevices.contains(device)) {
                mLeDevices.add(device);
                // The list redraws only when it actually grew.
                notifyDataSetChanged();
            }
        }

        BluetoothDevice getDevice(int position) {
            return mLeDevices.get(position);
        }

        void clear() {
            mLeDevices.clear();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mLeDevices.size();
        }

        @Override
        public Object getItem(int position) {
            return mLeDevices.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as IDs, so they change after clear.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Recycled rows are reused; only new ones are inflated.
            if (view == null)
                view = getLayoutInflater().inflate(R.layout.bthrc_listitem_device, parent, false);
            BluetoothDevice device = mLeDevices.get(position);
            // The name is null or empty for devices that did not report one, so the unknown-device
            // text is shown instead.
            String name = device.getName();
            ((TextView) view.findViewById(R.id.bthrc_device_name))
                    .setText(name != null && name.length() > 0 ? name : getString(R.string.bthrc_unknown_device));
            ((TextView) view.findViewById(R.id.bthrc_device_address)).setText(device.getAddress());
            return view;
        }
    }
}
