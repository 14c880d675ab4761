// Stand-in for com.issc.Bluebit of the ISSC Bluetooth LE helper library (outside code, served by no
// registry): only the log helper the app calls. Each call appends one time-stamped line to
// bluebit.log in the temporary directory (the app's cache directory on a phone) and to logcat.
package com.issc;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

public final class Bluebit {

    private static final String TAG = "Bluebit";

    private Bluebit() {
    }

    /** Logs text; a non-null extra is written after it. */
    public static synchronized void writeToFile(String text, Object extra) {
        String line = new Date() + " " + text + (extra == null ? "" : " " + extra);
        Log.d(TAG, line);
        try (FileWriter out = new FileWriter(new File(System.getProperty("java.io.tmpdir"), "bluebit.log"), true)) {
            out.write(line + "\n");
        } catch (IOException e) {
            Log.w(TAG, "bluebit.log not written", e);
        }
    }
}
