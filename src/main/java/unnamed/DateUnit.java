package unnamed;

import java.util.Calendar;

/** The time scale of a timeline view: the calendar field its ruler counts in and the time its width shows (ms). */
public class DateUnit {

	public int unit = Calendar.SECOND;
	/**
	 * 60000 ms means the width shows one minute.
	 */
	public long scale = 60_000;
}
