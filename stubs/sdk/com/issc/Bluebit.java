// Stand-in for com.issc.Bluebit of the ISSC Bluetooth LE helper library (outside code, served by no
// registry): only the log helper the app calls. Each call writes one time-stamped line to logcat and,
// while the app's debug switch (ADFunction.debugflag) is on, appends it to Downloads/FitHiWaylog.text,
// the log that the debug screen shares and deletes.
package com.issc;

import android.os.Environment;
import android.util.Log;

import com.cynovia.cyapi.ADFunction;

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
        if (!ADFunction.debugflag)
            return;
        try (FileWriter out = new FileWriter(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "FitHiWaylog.text"), true)) {
            out.write(line + "\n");
        } catch (IOException e) {
            Log.w(TAG, "FitHiWaylog.text not written", e);
        }
    }
}
