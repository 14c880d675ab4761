/*
 * Lists the GATT services of a connected device, one simple row per service showing its UUID, and
 * picks the characteristic a screen should read for the heart rate. That lookup finds the
 * heart-rate sensor in BleSensors and walks the services in list order.
 */
package quaveza.giant.com.joroto.BThrc.adapters;

import android.app.Activity;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.UUID;

import quaveza.giant.com.joroto.BThrc.sensor.BleHeartRateSensor;
import quaveza.giant.com.joroto.BThrc.sensor.BleSensor;
import quaveza.giant.com.joroto.BThrc.sensor.BleSensors;

/**
 * The GATT services that BleService discovered, one row per service UUID.
 */
public class BleServicesAdapter extends BaseAdapter {

    private Activity mContext;
    /**
     * Kept by reference, so every count and row reflects the list as it is at that moment.
     */
    private List<BluetoothGattService> mServices;

    public BleServicesAdapter(Activity context, List<BluetoothGattService> services) {
        mContext = context;
        mServices = services;
    }

    /**
     * The Heart Rate Measurement characteristic. A device without the heart-rate service gives its
     * first characteristic, which callers read once instead; null when it has none.
     */
    public BluetoothGattCharacteristic getHeartRateCharacteristic() {
        // Never null, since BleSensors registers the heart-rate sensor in its static block.
        BleSensor<?> sensor = BleSensors.getSensor(BleHeartRateSensor.getServiceUUIDString());
        BluetoothGattCharacteristic first = null;
        for (BluetoothGattService service : mServices) {
            // Both sides are lower-case UUID text, as UUID.toString writes it.
            if (service.getUuid().toString().equals(sensor.getServiceUUID())) {
                BluetoothGattCharacteristic c = service.getCharacteristic(UUID.fromString(sensor.getDataUUID()));
                if (c != null)
                    return c;
            }
            // The fallback is the first characteristic of the first service that has any; services
            // [A with none, B with c1 and c2] and no heart-rate match give c1.
            if (first == null && !service.getCharacteristics().isEmpty())
                first = service.getCharacteristics().get(0);
        }
        return first;
    }

    @Override
    public int getCount() {
        return mServices.size();
    }

    @Override
    public Object getItem(int position) {
        return mServices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) convertView;
        if (view == null)
            view = (TextView) mContext.getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false);
        view.setText(mServices.get(position).getUuid().toString());
        return view;
    }
}
