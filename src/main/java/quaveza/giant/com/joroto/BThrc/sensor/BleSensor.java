package quaveza.giant.com.joroto.BThrc.sensor;

/**
 * A GATT sensor: the service and the characteristic it is read from, and the decoding of the
 * characteristic's value. BleService enables its notifications and broadcasts the text of each
 * value it decodes.
 */
public abstract class BleSensor<T> {

    private T data;

    public abstract String getServiceUUID();

    public abstract String getDataUUID();

    protected abstract T parse(byte[] value);

    /**
     * Decodes a new value of the characteristic and returns it as text.
     */
    public String update(byte[] value) {
        data = parse(value);
        return String.valueOf(data);
    }

    public T getData() {
        return data;
    }
}
