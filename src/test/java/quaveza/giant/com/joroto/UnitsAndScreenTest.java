/*
 * Checks the change conversions against the view_km and view_cal unit flags, under US and German
 * number formats. Also checks ADApplication.isTablet for a phone-sized and a tablet-sized screen
 * configuration.
 */
package quaveza.giant.com.joroto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Locale;

/**
 * The unit rules the workout and result screens show their values by, and the tablet choice the
 * screens pick their layouts by.
 */
@RunWith(RobolectricTestRunner.class)
public class UnitsAndScreenTest {

	@Before
	public void setUp() {
		// The expected strings use a decimal point, so the default locale is set back to US before
		// each test.
		Locale.setDefault(Locale.US);
	}

	/**
	 * Writes both unit flags into the app's preferences file and returns it; the tests read the
	 * flags back and pass them in, 0 for metric and 1 for imperial.
	 */
	private SharedPreferences settings(int viewKm, int viewCal) {
		SharedPreferences settings = RuntimeEnvironment.getApplication()
				.getSharedPreferences("Fit_HI_WAY", Context.MODE_PRIVATE);
		settings.edit().putInt("view_km", viewKm).putInt("view_cal", viewCal).commit();
		return settings;
	}

	@Test
	public void metricSettingsShowValuesAsGiven() {
		SharedPreferences s = settings(0, 0);
		// With flag 0, each value comes back exactly as given.
		assertEquals("12.50", change.changempUnit(s.getInt("view_km", 0), "12.50"));
		assertEquals("30.25", change.changespeedUnit(s.getInt("view_km", 0), "30.25"));
		assertEquals("250", change.changempUnit2(s.getInt("view_cal", 0), "250"));
		assertEquals("2.5", change.changempUnit03(s.getInt("view_km", 0), "2.5"));
	}

	@Test
	public void imperialSettingsConvertToMilesAndKilojoules() {
		SharedPreferences s = settings(1, 1);
		// The expected values fit a factor of 0.62: 12.50 gives 7.75, 10.0 gives 6.2, 30.25 gives
		// 18.755 shown as 18.76, and 2.5 gives 1.55 shown as 1.6. For energy, 250 kcal times 4.184
		// is 1046 kJ.
		assertEquals("7.75", change.changempUnit(s.getInt("view_km", 0), "12.50"));
		assertEquals("6.2", change.changempUnit(s.getInt("view_km", 0), "10.0"));
		// The trailing space in the input must not stop the conversion.
		assertEquals("18.76", change.changespeedUnit(s.getInt("view_km", 0), "30.25 "));
		assertEquals("1046", change.changempUnit2(s.getInt("view_cal", 0), "250"));
		assertEquals("1.6", change.changempUnit03(s.getInt("view_km", 0), "2.5"));
		// Daily-goal progress parses the shown values back.
		assertEquals(1046, Integer.parseInt(change.changempUnit2(1, "250")));
	}

	@Test
	public void decimalCommaValuesConvertInTheSameFormat() {
		Locale.setDefault(Locale.GERMANY);
		try {
			// String.format follows the default locale, so the input is "12,50" and the result
			// must keep the comma.
			String miles = change.changempUnit(1, String.format("%.2f", 12.5));
			assertEquals("7,75", miles);
			assertEquals(7.75f, Float.parseFloat(miles.replace(",", ".")), 0.001f);
		} finally {
			// Restored even when an assertion fails, since the default locale is shared by the
			// whole JVM.
			Locale.setDefault(Locale.US);
		}
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void phoneSizedScreenIsNoTablet() {
		// A bare Activity under the @Config qualifiers: 360 dp wide here, 800 dp wide in the next
		// test.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		assertFalse(ADApplication.isTablet(activity));
	}

	@Test
	@Config(qualifiers = "w800dp-h1280dp-mdpi")
	public void tabletSizedScreenIsTablet() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		assertTrue(ADApplication.isTablet(activity));
	}
}
