/*
 * Follows a heart-rate strap from discovery to readings. A HeartRateStrap advertises and
 * DeviceScanActivity lists it. A click on the list stores the strap's address under DEVICEADDRESS
 * and opens MainActivity.NextBtHRC with the extras passed in. A BleService built directly then
 * connects to that stored address. A receiver registered on a plain Activity turns on the
 * heart-rate sensor once services are discovered and collects each reading as text. Time moves
 * only through runFor, which advances the main looper's clock.
 */
package quaveza.giant.com.joroto.BThrc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import quaveza.giant.com.joroto.MainActivity;
import quaveza.giant.com.joroto.R;
import quaveza.giant.com.joroto.BThrc.adapters.BleServicesAdapter;
import quaveza.giant.com.joroto.BThrc.sensor.BleHeartRateSensor;
import quaveza.giant.com.joroto.BThrc.sensor.BleSensor;
import quaveza.giant.com.joroto.BThrc.sensor.BleSensors;
import standin.devices.HeartRateStrap;

/**
 * The heart-rate strap: the scan screen finds it and stores the pick, the service brings its
 * heart rate to the broadcast receiver the workout screens register.
 */
@RunWith(RobolectricTestRunner.class)
public class HeartRateStrapTest {

	/**
	 * The same address is given to the strap and expected as the stored pick.
	 */
	private static final String STRAP = "C0:FF:EE:00:18:0D";

	private static void runFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void scanStoresThePickedStrapAndTheServiceBroadcastsItsHeartRate() {
		// The strap reports 72 until setHeartRate changes it.
		HeartRateStrap strap = new HeartRateStrap("HRM-Dual", STRAP, 72);
		strap.start();
		Context app = RuntimeEnvironment.getApplication();

		// A workout screen's strap entry: the screen to open next, its extras, then the scan.
		MainActivity.NextBtHRC = Activity.class;
		// Time_Minute stands for a workout screen's extras, which the scan must pass on to the
		// next screen.
		Intent start = new Intent(app, DeviceScanActivity.class).putExtra("Time_Minute", 30);
		DeviceScanActivity scan = Robolectric.buildActivity(DeviceScanActivity.class, start).setup().get();
		// The scan needs looper time to find the advertising strap.
		runFor(300);
		ListView list = (ListView) scan.findViewById(R.id.bthrc_device_list);
		assertEquals(1, list.getAdapter().getCount());
		TextView name = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.bthrc_device_name);
		assertEquals("HRM-Dual", name.getText().toString());
		// The click both stores the pick and starts the next screen, as the checks below verify.
		shadowOf(list).performItemClick(0);
		assertEquals(STRAP, app.getSharedPreferences("Fit_HI_WAY", 0).getString("DEVICEADDRESS", ""));
		Intent next = shadowOf(scan).getNextStartedActivity();
		assertEquals(Activity.class.getName(), next.getComponent().getClassName());
		assertEquals(30, next.getIntExtra("Time_Minute", 0));

		// The screen's side: the bound service connects to the stored address, and the receiver
		// enables the heart-rate sensor once services are discovered, as the workout screens do.
		final Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		// Calling onBind with the started intent gives the LocalBinder without going through
		// bindService.
		final BleService service = ((BleService.LocalBinder) Robolectric.buildService(BleService.class)
				.create().get().onBind(next)).getService();
		final List<String> heartRates = new ArrayList<>();
		IntentFilter filter = new IntentFilter();
		filter.addAction(BleService.ACTION_GATT_CONNECTED);
		filter.addAction(BleService.ACTION_GATT_DISCONNECTED);
		filter.addAction(BleService.ACTION_GATT_SERVICES_DISCOVERED);
		filter.addAction(BleService.ACTION_DATA_AVAILABLE);
		screen.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (BleService.ACTION_GATT_SERVICES_DISCOVERED.equals(intent.getAction())) {
					// The sensor is chosen by the service UUID of the discovered heart-rate
					// characteristic.
					BleServicesAdapter services = new BleServicesAdapter(screen, service.getSupportedGattServices());
					BleSensor<?> sensor = BleSensors.getSensor(services.getHeartRateCharacteristic()
							.getService().getUuid().toString());
					service.enableSensor(sensor, true);
				} else if (BleService.ACTION_DATA_AVAILABLE.equals(intent.getAction())
						&& BleHeartRateSensor.getServiceUUIDString().equals(intent.getStringExtra(BleService.EXTRA_SERVICE_UUID))) {
					// Only readings of the heart-rate service are kept, each as the text the
					// service sends.
					heartRates.add(intent.getStringExtra(BleService.EXTRA_TEXT));
				}
			}
		}, filter);
		// initialize has to succeed before connect can use the adapter.
		assertEquals(true, service.initialize());
		service.connect(app.getSharedPreferences("Fit_HI_WAY", 0).getString("DEVICEADDRESS", ""));
		// 1100 ms leaves time for connecting, for service discovery and for at least one reading.
		runFor(1100);
		// Only the last entry is checked, so earlier readings do not matter.
		assertEquals("72", heartRates.get(heartRates.size() - 1));
		strap.setHeartRate(131);
		// A further second lets a reading of the new rate arrive.
		runFor(1000);
		assertEquals("131", heartRates.get(heartRates.size() - 1));
		// Ends the strap run that start began at the top of the test.
		strap.stop();
	}
}
