// Stand-in for a Bluetooth LE heart-rate strap: a simulated device (SimulatedBle) with the standard
// Heart Rate service (0x180D) that notifies the Heart Rate Measurement (0x2A37) once a second to
// every app that enabled it, in the 8-bit form (flags bit 0 = 0) or, above 255 bpm, the 16-bit form.
package standin.devices;

import android.bluetooth.BluetoothGattCharacteristic;
import java.util.UUID;

public class HeartRateStrap extends SimulatedBle {

    public static final UUID HEART_RATE_SERVICE = uuid16(0x180D);
    public static final UUID HEART_RATE_MEASUREMENT = uuid16(0x2A37);
    public static final long MEASUREMENT_INTERVAL_MS = 1000;

    private int heartRate;

    public HeartRateStrap(String name, String address, int heartRate) {
        super(name, address);
        this.heartRate = heartRate;
        addCharacteristic(addService(HEART_RATE_SERVICE), HEART_RATE_MEASUREMENT,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY);
    }

    /** The wearer's heart rate from now on, in beats per minute. */
    public void setHeartRate(int bpm) {
        heartRate = bpm;
    }

    @Override
    public void start() {
        super.start();
        handler.postDelayed(measuring, MEASUREMENT_INTERVAL_MS);
    }

    @Override
    public void stop() {
        handler.removeCallbacks(measuring);
        super.stop();
    }

    private final Runnable measuring = new Runnable() {
        @Override
        public void run() {
            sendNotification(HEART_RATE_MEASUREMENT, measurement(heartRate));
            handler.postDelayed(this, MEASUREMENT_INTERVAL_MS);
        }
    };

    static byte[] measurement(int bpm) {
        if (bpm <= 0xFF) {
            return new byte[] {0x00, (byte) bpm};
        }
        return new byte[] {0x01, (byte) bpm, (byte) (bpm >> 8)};
    }
}
