package unnamed;

/** Units of time, from the smallest, each with its length in milliseconds. */
public enum TimeUnit2 {
	MILLISECONDS(1L),
	SECONDS(1000L),
	MINUTES(60_000L),
	HOURS(3_600_000L),
	DAY(86_400_000L);

	private final long millis;

	TimeUnit2(long millis) {
		this.millis = millis;
	}

	/** The value given in the unit, in milliseconds. */
	public static double toMillis(Number value, TimeUnit2 unit) {
		// 2.5 MINUTES gives 150000.0.
		return value.doubleValue() * unit.millis;
	}

	/** The value given in the unit, in milliseconds. */
	public static double convert(double value, TimeUnit2 unit) {
		// The same as toMillis, for a plain double.
		return value * unit.millis;
	}

	/** The value given in the unit, in seconds. */
	public static double toSeconds(Number value, TimeUnit2 unit) {
		// 3 MINUTES gives 180000 ms, so 180.0 s.
		return toMillis(value, unit) / SECONDS.millis;
	}
}
