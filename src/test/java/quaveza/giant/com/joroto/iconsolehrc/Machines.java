package quaveza.giant.com.joroto.iconsolehrc;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.cynovia.cyapi.ADBluetoothService;
import com.cynovia.cyapi.ADFunction;
import com.cynovia.cyapi.ADIRunningBluetoothService;
import com.cynovia.cyapi.ADSportData;
import com.cynovia.cyapi.GCiRowerFunction;
import com.cynovia.cyapi.iRowerADBluetoothService;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import quaveza.giant.com.joroto.ContentFragment;
import quaveza.giant.com.joroto.MainActivity;
import standin.devices.FrameConsole;

/** The connection the home screen makes: the simulated console linked as the app's service for its kind. */
public final class Machines {

    private Machines() {
    }

    public static void runFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets a workout screen's java.util.Timer refresh (it runs in real time) and the looper run it. */
    public static void refresh() throws InterruptedException {
        Thread.sleep(600);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Puts back what the home screen starts with, for the tests that follow. */
    public static void forget() {
        MainActivity.metertype = 6;
        MainActivity.NextBtHRC = null;
        ContentFragment.mADBluetoothService = null;
        ContentFragment.mBluetoothService = null;
        ContentFragment.miRowerADBluetoothService = null;
    }

    /** Connects the console as machine kind metertype (1 bike, 2 treadmill, 3 rower). */
    public static void connect(FrameConsole console, int metertype) {
        // what the home screen forgets of an earlier workout and connection
        ADSportData.clear();
        ADSportData.clearForReconnect();
        console.start();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        Handler handler = new Handler(Looper.getMainLooper());
        MainActivity.metertype = metertype;
        if (metertype == 1) {
            ADBluetoothService s = new ADBluetoothService();
            s.SetADBluetoothService(adapter, handler);
            s.connect(adapter.getRemoteDevice(console.getDevice().getAddress()), RuntimeEnvironment.getApplication());
            ContentFragment.mADBluetoothService = s;
            ADFunction function = new ADFunction();
            function.iConsoleDisconnect(); // the one driver of all bikes forgets an earlier test's link
            function.SetADFunction(s);
            function.iConsoleConnect();
        } else if (metertype == 2) {
            ADIRunningBluetoothService s = new ADIRunningBluetoothService();
            s.setBluetoothAdapter(adapter, handler);
            s.connect(adapter.getRemoteDevice(console.getDevice().getAddress()), RuntimeEnvironment.getApplication());
            ContentFragment.mBluetoothService = s;
        } else {
            iRowerADBluetoothService s = new iRowerADBluetoothService();
            s.SetADBluetoothService(adapter, handler);
            s.connect(adapter.getRemoteDevice(console.getDevice().getAddress()), RuntimeEnvironment.getApplication());
            ContentFragment.miRowerADBluetoothService = s;
            GCiRowerFunction function = new GCiRowerFunction();
            function.iConsoleDisconnect();
            function.SetADFunction(s);
            function.iConsoleConnect();
        }
        runFor(2000);
    }

    /** A tap on the left third: the tile left of the one on top. */
    public static void tapLeft(View view) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 6f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
