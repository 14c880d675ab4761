// Stands in for com.api's Bluetooth service state: the context the app hands it and whether its link may go on.
package com.api;

import android.content.Context;

public class ADBluetoothService {
    public static Context myContext;
    /** Set when a bike link opens; the app clears it on exit and the link then closes. */
    public static boolean ogflag;
}
