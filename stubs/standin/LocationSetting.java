/*
 * Part of the plain stand-ins for the outside location SDKs (com.amap.api.location and
 * com.baidu.location), which no registry serves. This machine has no location hardware: the one
 * place a position comes from is the JVM system property named here, "latitude,longitude"
 * (e.g. -Dzenvono.location=31.2304,121.4737). Unset, both stand-ins report that no location is
 * available.
 */
package standin;

public final class LocationSetting {

	/** The system property that holds the position of this machine: "latitude,longitude". */
	public static final String PROPERTY = "zenvono.location";

	private LocationSetting() {
	}

	/**
	 * The position set on this machine as {latitude, longitude}, or null when the property is
	 * unset.
	 */
	public static double[] read() {
		String value = System.getProperty(PROPERTY);
		if (value == null || value.trim().length() == 0) {
			return null;
		}
		String[] parts = value.split(",");
		return new double[] { Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()) };
	}
}
