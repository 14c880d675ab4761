package quaveza.giant.com.joroto.BThrc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import quaveza.giant.com.joroto.BThrc.sensor.BleHeartRateSensor;
import quaveza.giant.com.joroto.BThrc.sensor.BleSensor;
import quaveza.giant.com.joroto.BThrc.sensor.BleSensors;

/**
 * The Heart Rate Measurement as the standard defines it: flags bit 0 gives an 8- or 16-bit value.
 */
public class BleHeartRateSensorTest {

	@Test
	public void measurementIs8Or16BitByFlagsBit0() {
		BleSensor<?> sensor = BleSensors.getSensor(BleHeartRateSensor.getServiceUUIDString());
		// bit 0 clear: one unsigned byte; the other flag bits (contact, energy, RR) don't change it
		assertEquals("72", sensor.update(new byte[] {0x00, 72}));
		assertEquals("200", sensor.update(new byte[] {0x16, (byte) 200, 0x10, 0x03}));
		// bit 0 set: two bytes, little endian
		assertEquals("300", sensor.update(new byte[] {0x01, 0x2C, 0x01}));
		assertEquals("72", sensor.update(new byte[] {0x17, 72, 0x00, 0x10, 0x03}));
		assertNull(BleSensors.getSensor("0000180f-0000-1000-8000-00805f9b34fb"));
	}
}
