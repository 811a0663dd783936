package fr.zallavel.glips.extension.jwidget.trends.runtime.configuration;

/**
 * The settings of a trends jwidget. Durations are in milliseconds.
 */
public class TrendsConfiguration {

	private static final String[] UNITS = { "ms", "s", "min", "h", "d" };

	private static final long[] UNIT_MS = { 1L, 1000L, 60000L, 3600000L, 86400000L };

	private long horizontalAxisDuration;

	private final long initialHorizontalAxisDuration;

	private final long maxDisplayableTime;

	private int currentMode;

	private int currentSubMode;

	private double verticalZoomFactor = 1;

	private double verticalZoomOrigin;

	public TrendsConfiguration(long initialHorizontalAxisDuration, long maxDisplayableTime) {
		this.initialHorizontalAxisDuration = initialHorizontalAxisDuration;
		this.horizontalAxisDuration = initialHorizontalAxisDuration;
		this.maxDisplayableTime = maxDisplayableTime;
	}

	/**
	 * @param time
	 *            a duration such as "20 min": a number and one of the units ms,
	 *            s, min, h, d
	 * @return the duration in milliseconds
	 */
	public static long getTime(String time) {
		String[] parts = time.trim().split("\\s+");
		if (parts.length == 2) {
			for (int i = 0; i < UNITS.length; i++) {
				if (UNITS[i].equals(parts[1])) {
					return Math.round(Double.parseDouble(parts[0]) * UNIT_MS[i]);
				}
			}
		}
		throw new IllegalArgumentException("Not a duration: " + time);
	}

	public long getMaxDisplayableTime() {
		return maxDisplayableTime;
	}

	public long getHorizontalAxisDuration() {
		return horizontalAxisDuration;
	}

	public void setHorizontalAxisDuration(long duration) {
		horizontalAxisDuration = duration;
	}

	public void setHorizontalAxisDuration(String duration) {
		setHorizontalAxisDuration(getTime(duration));
	}

	public long getInitialHorizontalAxisDuration() {
		return initialHorizontalAxisDuration;
	}

	public int getCurrentMode() {
		return currentMode;
	}

	public int getCurrentSubMode() {
		return currentSubMode;
	}

	public void setCurrentSubMode(int subMode) {
		currentSubMode = subMode;
	}

	/**
	 * @param relative
	 *            whether the factor multiplies the current one
	 */
	public void setVerticalZoomFactor(double factor, boolean relative) {
		verticalZoomFactor = relative ? verticalZoomFactor * factor : factor;
	}

	public void setVerticalZoomOrigin(double origin) {
		verticalZoomOrigin = origin;
	}
}
