package quaveza.giant.com.joroto;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynovia.cyapi.ADBluetoothService;
import com.cynovia.cyapi.DEVICETBluetoothService;
import com.cynovia.cyapi.iRowerADBluetoothService;
import com.issc.impl.LeService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import quaveza.giant.com.joroto.BThrc.BleService;
import standin.devices.HeartRateStrap;
import standin.devices.IConsoleBike;
import standin.devices.RowerConsole;
import standin.devices.SimulatedBle;
import standin.devices.StepperConsole;
import standin.devices.TreadmillConsole;
import standin.server.ServerStandIn;

/**
 * The host's part of a run, shared by the start (StartApp) and the tests: the server stand-in, the
 * simulated machines advertising, the race server's address in the settings, Bluetooth on and the
 * binders of the app's bound services (Robolectric hands bindService a null binder otherwise). Also
 * runs the main looper, and reads and draws the screen.
 */
public final class AppHost {

    private AppHost() {
    }

    /** The machines nearby: one of each kind (the two com.api bikes only advertise) and a strap. */
    public static final class Machines {
        public final SimulatedBle spinningBike = new SimulatedBle("Spinning bike", "00:1A:7D:10:00:00");
        public final IConsoleBike bike = new IConsoleBike();
        public final TreadmillConsole treadmill = new TreadmillConsole();
        public final RowerConsole rower = new RowerConsole();
        public final SimulatedBle airBike = new SimulatedBle("Air bike", "00:1A:7D:10:00:04");
        public final StepperConsole stepper = new StepperConsole();
        public final HeartRateStrap strap = new HeartRateStrap("HR strap", "00:1A:7D:10:00:0D", 72);

        public List<SimulatedBle> all() {
            return Arrays.asList(spinningBike, bike, treadmill, rower, airBike, stepper, strap);
        }
    }

    /** Server stand-in, machines, settings, Bluetooth and service binders; returns the machines. */
    public static Machines start() {
        ServerStandIn.startAll();
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("Fit_HI_WAY", Context.MODE_PRIVATE).edit()
                .putString("raceServerIp", "127.0.0.1").commit();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        bind(app, LeService.class);
        bind(app, ADBluetoothService.class);
        bind(app, iRowerADBluetoothService.class);
        bind(app, DEVICETBluetoothService.class);
        bind(app, BleService.class);
        Machines machines = new Machines();
        for (SimulatedBle m : machines.all()) {
            m.start();
        }
        return machines;
    }

    /**
     * The app's static state as a new process has it, for tests that start the app again in the
     * same JVM: first start, nothing connected, no machine kind, the console drivers idle and their links
     * closed.
     */
    public static void newProcess() {
        ADApplication.firststart = true;
        ADApplication.connectflag = false;
        ADApplication.gg = false;
        MainActivity.metertype = 6;
        ContentFragment.quickview = 0;
        ContentFragment.DISCONNECTED_CUT = false;
        ContentFragment.mADFunction.iConsoleDisconnect();
        ContentFragment.mADFunctioniRower.iConsoleDisconnect();
        ContentFragment.mADFunctionStepper.iConsoleDisconnect();
        if (ContentFragment.mADBluetoothService != null) ContentFragment.mADBluetoothService.stop();
        if (ContentFragment.miRowerADBluetoothService != null) ContentFragment.miRowerADBluetoothService.stop();
        if (ContentFragment.mStepperADBluetoothService != null) ContentFragment.mStepperADBluetoothService.stop();
        if (ContentFragment.mBluetoothService != null) ContentFragment.mBluetoothService.stop();
    }

    /** Each service by its own intent (setComponentNameAndServiceForBindService keeps just one). */
    private static void bind(Application app, Class<? extends Service> service) {
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, service),
                new ComponentName(app, service), Robolectric.setupService(service).onBind(null));
    }

    /** Lets ms of the main looper's time pass. */
    public static void runFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Lets about ms of real time pass for the app's background work (HTTP), the main looper's
     * clock keeping pace.
     */
    public static void settle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            runFor(50);
            Thread.sleep(50);
        }
        runFor(0);
    }

    /** Texts of the shown text views (buttons too) under root, in layout order. */
    public static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View v, List<String> texts) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            texts.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), texts);
            }
        }
    }

    /** Draws root into target/screenshots/name (needs @GraphicsMode(NATIVE)). */
    public static File screenshot(View root, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screenshots", name);
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        return out;
    }

    /**
     * Runs r where the app ends its process (System.exit), which would end the test JVM: the exit
     * is turned into a SecurityException. Returns the exit status, or null when r did not exit.
     */
    @SuppressWarnings("removal")
    public static Integer trapExit(Runnable r) {
        final Integer[] status = {null};
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int s) {
                status[0] = s;
                throw new SecurityException("exit " + s);
            }
        });
        try {
            r.run();
        } catch (RuntimeException e) {
            // thrown by the exit, perhaps wrapped by the looper that ran the app's code
            if (status[0] == null) {
                throw e;
            }
        } finally {
            System.setSecurityManager(before);
        }
        return status[0];
    }
}
