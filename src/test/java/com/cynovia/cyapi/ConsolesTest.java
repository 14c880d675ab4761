/*
 * Drives each machine's console through the app's function and service classes, moving the main
 * looper's clock with runFor so that polling and replies happen without real waiting. Each test
 * connects and checks the ids and limits the console reports. It then starts a workout, sets a
 * load or incline, checks the figures that follow, and closes the service. ADSportData and the
 * functions' ClientID and MeterID are read through their classes, so they are static: values one
 * test leaves behind stay visible to the next.
 */
package com.cynovia.cyapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import standin.devices.IConsoleBike;
import standin.devices.RowerConsole;
import standin.devices.StepperConsole;
import standin.devices.TreadmillConsole;

/**
 * Each machine kind, connected through the app's own function and service classes to its simulated
 * console: the console's ids arrive first, then, after a start, live data in ADSportData that
 * follows the load (or incline) the app sets and the time that passes.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsolesTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Moves the main looper's clock forward by ms and runs every message due in that time, so
     * handler delays pass at once.
     */
    private static void runFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Searches every broadcast the application has sent so far, not only the ones from the current
     * step.
     */
    private boolean broadcastSent(String action) {
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(i.getAction())) return true;
        }
        return false;
    }

    @Test
    public void bikeReportsItsIdsThenWattFollowingTheLoad() {
        IConsoleBike bike = new IConsoleBike();
        bike.start();
        ADFunction function = new ADFunction();
        function.iConsoleDisconnect();
        ADBluetoothService service = new ADBluetoothService();
        service.SetADBluetoothService(adapter, handler);
        service.connect(adapter.getRemoteDevice(bike.getDevice().getAddress()), app);
        function.SetADFunction(service);
        function.setServiceInterface(ADFunction.ServiceInterface.ServiceInterfaceBluetooth);
        function.iConsoleConnect();
        // Two seconds give the console time to answer with its ids and limits.
        runFor(2000);
        assertEquals(ADFunction.ServiceState.StateConnected, function.getServiceState());
        assertEquals(String.valueOf(IConsoleBike.CLIENT_ID), ADFunction.ClientID);
        assertEquals(String.valueOf(IConsoleBike.METER_ID), ADFunction.MeterID);
        assertEquals(16, ADSportData.MaxLoad);
        assertTrue(broadcastSent("READ"));

        function.QuickStartMode();
        function.Start();
        function.SetRideLoad(8);
        runFor(5000);
        assertEquals(0, function.getSportStatus());
        assertEquals(8, ADSportData.Load);
        // 140 W at load 8 and 210 W at load 12 both work out to 17.5 W per load step. 28 km/h at
        // 70 rpm is 0.4 km/h per rpm.
        assertEquals(140, (int) ADSportData.Watt);
        assertEquals(70, ADSportData.Rpm);
        assertEquals(28.0, ADSportData.Speed, 0.01);
        assertTrue(ADSportData.TimeSecond >= 2);
        assertTrue(ADSportData.Distance > 0);

        function.SetRideLoad(12);
        runFor(1500);
        assertEquals(210, (int) ADSportData.Watt);

        // The first 1.5 s let the pause take hold. Over the next 3 s the clock must stand still
        // and the watt must drop to 0, while getSportStatus reads 1 instead of the 0 seen while
        // running.
        function.Pause();
        runFor(1500);
        int paused = ADSportData.TimeMinute * 60 + ADSportData.TimeSecond;
        runFor(3000);
        assertEquals(1, function.getSportStatus());
        assertEquals(paused, ADSportData.TimeMinute * 60 + ADSportData.TimeSecond);
        assertEquals(0, (int) ADSportData.Watt);

        function.Stop();
        runFor(1000);
        // Stop must reach the console itself, not only change the app's status.
        assertTrue(!bike.isRunning());
        function.iConsoleDisconnect();
        service.stop();
    }

    @Test
    public void rowerReportsItsIdsThenStrokesAndWattFollowingTheLoad() {
        RowerConsole rower = new RowerConsole();
        rower.start();
        GCiRowerFunction function = new GCiRowerFunction();
        function.iConsoleDisconnect();
        iRowerADBluetoothService service = new iRowerADBluetoothService();
        service.SetADBluetoothService(adapter, handler);
        service.connect(adapter.getRemoteDevice(rower.getDevice().getAddress()), app);
        function.SetADFunction(service);
        function.iConsoleConnect();
        runFor(2000);
        assertEquals(String.valueOf(RowerConsole.CLIENT_ID), GCiRowerFunction.ClientID);
        assertEquals(String.valueOf(RowerConsole.METER_ID), GCiRowerFunction.MeterID);

        function.QuickStartMode();
        function.Start();
        function.SetRideLoad(10);
        runFor(10000);
        // 120 W at load 10 is 12 W per load step.
        assertEquals(120, (int) ADSportData.Watt);
        assertEquals(29, ADSportData.SPM);
        assertTrue(ADSportData.Stroke > 0);
        assertTrue(ADSportData.Distance > 0);
        // 120 W move the boat at (120 / 2.8)^(1/3) = 3.5 m/s: 500 m in 2:23
        assertEquals(2, ADSportData.Time500Minute);
        assertEquals(23, ADSportData.Time500Second);
        function.Stop();
        runFor(1000);
        function.iConsoleDisconnect();
        service.stop();
    }

    @Test
    public void stepperReportsItsIdsThenStepsFollowingTheLoad() throws InterruptedException {
        StepperConsole stepper = new StepperConsole();
        stepper.start();
        DEVICETFunction function = new DEVICETFunction();
        DEVICETBluetoothService service = new DEVICETBluetoothService();
        service.SetADBluetoothService(adapter, handler);
        service.connect(adapter.getRemoteDevice(stepper.getDevice().getAddress()), app);
        function.SetADFunction(service);
        function.setServiceInterface(DEVICETFunction.ServiceInterface.ServiceInterfaceBluetooth);
        function.iConsoleConnect();
        // DEVICETFunction ticks on a java.util.Timer, in real time
        for (int i = 0; i < 100 && ADSportData.MaxLoad != 16; i++) {
            // Each round pairs a real sleep, for the Timer, with a looper advance, for the
            // replies, and the loop gives up after 100 rounds. MaxLoad reaching 16 shows that the
            // console's limits have arrived. If a loop runs out, the assertions after it report
            // the failure.
            Thread.sleep(50);
            runFor(50);
        }
        assertEquals(DEVICETFunction.ServiceState.StateConnected, service.getState());
        assertEquals(String.valueOf(StepperConsole.CLIENT_ID), DEVICETFunction.ClientID);
        assertEquals(16, ADSportData.MaxLoad);

        function.QuickStartMode();
        function.Start();
        for (int i = 0; i < 100 && ADSportData.COUNT < 5; i++) {
            // Up to 100 rounds of 50 ms real sleep and 200 ms of looper time, until at least five
            // steps are counted.
            Thread.sleep(50);
            runFor(200);
        }
        assertEquals(0, function.getSportStatus());
        assertTrue(ADSportData.COUNT >= 5);
        function.SetRideLoad(6);
        for (int i = 0; i < 100 && ADSportData.Load != 6; i++) {
            Thread.sleep(50);
            runFor(100);
        }
        // Once the load reads 6, one more real pause and one looper second let the watt and climb
        // figures catch up with the new load.
        Thread.sleep(600);
        runFor(1000);
        assertEquals(6, stepper.getLoad());
        // 60 W at load 6 is 10 W per load step.
        assertEquals(60, (int) ADSportData.Watt);
        assertEquals(124, ADSportData.C_Min);
        function.SetADFunction(null);
        service.stop();
    }

    @Test
    public void treadmillReportsItsIdsThenRunsAtTheRoutesIncline() {
        TreadmillConsole treadmill = new TreadmillConsole();
        treadmill.start();
        ADIRunningBluetoothService service = new ADIRunningBluetoothService();
        service.setBluetoothAdapter(adapter, handler);
        service.connect(adapter.getRemoteDevice(treadmill.getDevice().getAddress()), app);
        ADiRunningFunction function = service.getFunctionHandler();
        runFor(2000);
        assertEquals(3, service.getState());
        assertEquals(TreadmillConsole.CLIENT_ID, function.mClientID);
        assertEquals(TreadmillConsole.METER_ID, function.mMeterID);
        assertEquals(TreadmillConsole.MAX_SPEED, ADSportData.MaxSpeed);
        assertEquals(TreadmillConsole.MAX_INCLINE, ADSportData.MaxIncline);
        assertTrue(broadcastSent("CYReadyForTrainingNotification"));

        function.sendKeyCommand((byte) 1);
        function.sendIRouteInfo(5, 3.0);
        runFor(60000);
        assertEquals(2, ADSportData.StatusIR);
        assertEquals(0, function.getSportStatus());
        assertEquals(6.0, ADSportData.Speed, 0.01);
        assertEquals(5, ADSportData.Incline);
        // 60 s at 6 km/h cover 6 / 60 = 0.1 km, allowing 0.02 km either way.
        assertEquals(0.1, ADSportData.Distance, 0.02);
        assertTrue(ADSportData.Calories > 0);
        assertTrue(broadcastSent("CYSportStatusChangedNotification"));

        // After checkSportDataLoadStatus with 2, the console must announce it is ready to stop,
        // and both status fields must read 1.
        function.checkSportDataLoadStatus((byte) 2);
        runFor(1500);
        assertTrue(broadcastSent("CYReadyToStopNotification"));
        assertEquals(1, ADSportData.StatusIR);
        assertEquals(1, ADSportData.StatusRest);
        function.disconnect();
        service.stop();
    }
}
