// Stand-in for the consoles of the machines that talk the app's byte frames over Bluetooth LE
// (iConsole bike, treadmill, rower, stepper), which the tests cannot have: the serial service they
// share (0xFFF0; the app writes 0xFFF2, the console notifies 0xFFF1, 20 bytes at a time), the frame
// (0xF0, command, ClientID, MeterID, payload, checksum = low byte of the sum; ids and values sent
// plus 1; replies carry the request id + 0x10) and a clock that ticks every second while a workout
// runs. Frames with a wrong checksum get no answer.
package standin.devices;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import java.util.Arrays;
import java.util.UUID;

public abstract class FrameConsole extends SimulatedBle {

    public static final UUID SERIAL = uuid16(0xFFF0);
    public static final UUID NOTIFY = uuid16(0xFFF1);
    public static final UUID WRITE = uuid16(0xFFF2);

    protected final int clientId;
    protected final int meterId;
    private boolean clockRunning;

    protected FrameConsole(String name, String address, int clientId, int meterId) {
        super(name, address);
        this.clientId = clientId;
        this.meterId = meterId;
        BluetoothGattService s = addService(SERIAL);
        addCharacteristic(s, NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY);
        addCharacteristic(s, WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE
                | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE);
    }

    /** One request with a right checksum; request[1] is its command. */
    protected abstract void answer(byte[] request);

    /** One second of the workout has passed. */
    protected abstract void onSecond();

    @Override
    protected void onWrite(UUID characteristic, byte[] value) {
        if (WRITE.equals(characteristic) && value.length >= 5 && (value[0] & 0xFF) == 0xF0
                && value[value.length - 1] == checksum(value, value.length - 1)) {
            answer(value);
        }
    }

    static byte checksum(byte[] b, int n) {
        int sum = 0;
        for (int i = 0; i < n; i++) sum += b[i];
        return (byte) sum;
    }

    /** A request's payload value at index i, without the offset. */
    static int value(byte[] request, int i) {
        return (request[i] & 0xFF) - 1;
    }

    /** Sends a reply with this console's ids; values without the offset. */
    protected void reply(int cmd, int... values) {
        byte[] f = new byte[5 + values.length];
        f[0] = (byte) 0xF0;
        f[1] = (byte) cmd;
        f[2] = (byte) (clientId + 1);
        f[3] = (byte) (meterId + 1);
        for (int i = 0; i < values.length; i++) f[4 + i] = (byte) (values[i] + 1);
        f[f.length - 1] = checksum(f, f.length - 1);
        send(f);
    }

    /** Echoes a request as its reply (id + 0x10). */
    protected void echo(byte[] request) {
        byte[] f = request.clone();
        f[1] += 0x10;
        f[f.length - 1] = checksum(f, f.length - 1);
        send(f);
    }

    /** Sends bytes as notifications of at most 20 bytes. */
    protected void send(byte[] f) {
        for (int i = 0; i < f.length; i += 20) {
            sendNotification(NOTIFY, Arrays.copyOfRange(f, i, Math.min(f.length, i + 20)));
        }
    }

    /** Splits a value as two base-100 digits. */
    static int hi(double v) {
        return (int) v / 100;
    }

    static int lo(double v) {
        return (int) v % 100;
    }

    protected void startClock() {
        if (!clockRunning) {
            clockRunning = true;
            handler.postDelayed(second, 1000);
        }
    }

    protected void stopClock() {
        clockRunning = false;
        handler.removeCallbacks(second);
    }

    private final Runnable second = new Runnable() {
        @Override
        public void run() {
            if (clockRunning) {
                onSecond();
                handler.postDelayed(this, 1000);
            }
        }
    };
}
