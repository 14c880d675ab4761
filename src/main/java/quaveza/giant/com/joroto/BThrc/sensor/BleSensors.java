package quaveza.giant.com.joroto.BThrc.sensor;

import java.util.HashMap;

/**
 * The known sensors by their service UUID. Each sensor is one shared instance, so callers can tell
 * with == whether the sensor they enabled is the one found.
 */
public class BleSensors {

    private static final HashMap<String, BleSensor<?>> SENSORS = new HashMap<>();

    static {
        BleHeartRateSensor heartRate = new BleHeartRateSensor();
        SENSORS.put(heartRate.getServiceUUID(), heartRate);
    }

    /**
     * The sensor of the service with this UUID (as UUID.toString() writes it), or null.
     */
    public static BleSensor<?> getSensor(String serviceUuid) {
        return SENSORS.get(serviceUuid);
    }
}
