package quaveza.giant.com.joroto.BThrc.sensor;

/**
 * The standard Heart Rate service (0x180D) and its Heart Rate Measurement characteristic (0x2A37).
 * Bit 0 of the flags byte gives the format of the value that follows: 0 = UINT8, 1 = UINT16
 * (little endian), in beats per minute.
 */
public class BleHeartRateSensor extends BleSensor<Integer> {

    private static final String SERVICE_UUID = "0000180d-0000-1000-8000-00805f9b34fb";
    private static final String DATA_UUID = "00002a37-0000-1000-8000-00805f9b34fb";

    public static String getServiceUUIDString() {
        return SERVICE_UUID;
    }

    @Override
    public String getServiceUUID() {
        return SERVICE_UUID;
    }

    @Override
    public String getDataUUID() {
        return DATA_UUID;
    }

    @Override
    protected Integer parse(byte[] value) {
        if ((value[0] & 0x01) == 0) {
            return value[1] & 0xFF;
        }
        return (value[1] & 0xFF) | ((value[2] & 0xFF) << 8);
    }
}
