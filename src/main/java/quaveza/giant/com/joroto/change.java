package quaveza.giant.com.joroto;

/**
 * The unit conversions the screens show values through. The unit argument is the view_km or
 * view_cal setting: 0 keeps the metric value (km, km/h, kcal) as it is given, any other value
 * converts it (miles, mph, kJ). Values may come with a decimal comma.
 */
public class change {

	static final double KM_TO_MILE = 0.62;
	static final double KCAL_TO_KJ = 4.184;

	/** Distance in km; converted with as many decimals as it was given. */
	public static String changempUnit(int unit, String km) {
		if (unit == 0) {
			return km;
		}
		return convert(km, KM_TO_MILE);
	}

	/** Whole calories; kilojoules are whole too, since callers parse them with Integer.parseInt. */
	public static String changempUnit2(int unit, String cal) {
		if (unit == 0) {
			return cal;
		}
		return "" + Math.round(parse(cal) * KCAL_TO_KJ);
	}

	/** A race runner's distance in km, for the label on its marker: one decimal. */
	public static String changempUnit03(int unit, String km) {
		double value = parse(km);
		if (unit != 0) {
			value = value * KM_TO_MILE;
		}
		return String.format("%.1f", value);
	}

	/** Speed in km/h; converted with as many decimals as it was given. */
	public static String changespeedUnit(int unit, String kmh) {
		if (unit == 0) {
			return kmh;
		}
		return convert(kmh, KM_TO_MILE);
	}

	private static double parse(String value) {
		return Double.parseDouble(value.trim().replace(",", "."));
	}

	private static String convert(String value, double factor) {
		String v = value.trim().replace(",", ".");
		int dot = v.indexOf('.');
		int decimals = dot < 0 ? 0 : v.length() - dot - 1;
		return String.format("%." + decimals + "f", Double.parseDouble(v) * factor);
	}
}
