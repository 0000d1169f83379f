package unnamed;

import java.util.Calendar;

/** A span of time on a timeline: from a start to an end. */
public class TimeSpan {

	private final Calendar start;
	private final Calendar end;

	/**
	 * The calendars are kept, not copied, so changing them changes the span.
	 */
	public TimeSpan(Calendar start, Calendar end) {
		this.start = start;
		this.end = end;
	}

	public Calendar getStart() {
		return start;
	}

	public Calendar getEnd() {
		return end;
	}
}
