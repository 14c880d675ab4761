/*
 * Checks that a failed console connection reaches a screen bound to ADBluetoothService as a
 * Message whose what is the StateConnectFail value. The screen first hands its Messenger to the
 * bound service. A second service instance then connects to the strap and fails, and the screen
 * must hear that failure exactly once.
 */
package com.cynovia.cyapi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.devices.HeartRateStrap;

/**
 * A screen bound to a console service hears StateConnectFail when the connection fails: here the
 * picked device is a heart-rate strap, which has no console serial service.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectFailTest {

    @Test
    public void aFailedConnectionIsToldToTheBoundScreen() throws RemoteException {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric only returns a binder from bindService for a component registered this way.
        // The binder comes from a service instance that was run through its lifecycle.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ADBluetoothService.class),
                Robolectric.setupService(ADBluetoothService.class).onBind(null));
        final List<Integer> told = new ArrayList<Integer>();
        // Records the what of each message the service sends to the screen. List.add returns true,
        // so the callback marks every message as handled.
        final Messenger screen = new Messenger(new Handler(Looper.getMainLooper(), msg -> told.add(msg.what)));
        app.bindService(new Intent(app, ADBluetoothService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                Message m = Message.obtain(null, ADFunction.ServiceState.StateConnectFail.getValue());
                // replyTo carries the screen's Messenger to the service along with the message.
                m.replyTo = screen;
                try {
                    new Messenger(service).send(m);
                } catch (RemoteException e) {
                    throw new AssertionError(e);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        // Runs the queued binding, so onServiceConnected and its send finish before the connection
        // attempt starts.
        shadowOf(Looper.getMainLooper()).idle();

        HeartRateStrap strap = new HeartRateStrap("HRM", "C0:FF:EE:00:00:01", 70);
        strap.start();
        // A separate instance makes the connection. The assertions expect its failure to reach the
        // screen registered on the bound instance.
        ADBluetoothService service = new ADBluetoothService();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        service.SetADBluetoothService(adapter, new Handler(Looper.getMainLooper()));
        service.connect(adapter.getRemoteDevice(strap.getDevice().getAddress()), app);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(ADFunction.ServiceState.StateConnectFail, service.state());
        // Exactly one message: the registering message itself must not come back to the screen.
        assertEquals(1, told.size());
        assertEquals(ADFunction.ServiceState.StateConnectFail.getValue(), (int) told.get(0));
    }
}
