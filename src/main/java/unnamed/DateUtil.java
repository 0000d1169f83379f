package unnamed;

import java.util.Calendar;

/** Date helpers of the timeline views. */
public final class DateUtil {

	private DateUtil() {
	}

	/** The calendar field that counts in a unit of time. */
	public static int toUnit(TimeUnit2 unit) {
		// This covers every constant; a null unit throws NullPointerException. HOURS maps to the
		// 24-hour field.
		return switch (unit) {
			case MILLISECONDS -> Calendar.MILLISECOND;
			case SECONDS -> Calendar.SECOND;
			case MINUTES -> Calendar.MINUTE;
			case HOURS -> Calendar.HOUR_OF_DAY;
			case DAY -> Calendar.DAY_OF_MONTH;
		};
	}
}
