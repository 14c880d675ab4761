package quaveza.giant.com.joroto.BTSearch;

import android.bluetooth.BluetoothDevice;

import com.issc.impl.LeService;

/**
 * The console link that was opened through LeService: the screens that drop the console
 * disconnect and close it there. Both stay null while no such link is open.
 */
public class ActivityFunctionPicker {

    public static BluetoothDevice mDevice;
    public static LeService mService;
}
