package unnamed;

import java.util.Calendar;

/** The schedule a timeline element keeps to: when it starts and ends, and the key it is listed under. */
public interface FrameSchedule {

	/**
	 * Either of these may be null when the schedule has no dates, as in Folder2.
	 */
	Calendar getStartCalendar();

	Calendar getEndCalendar();

	Object getKey();
}
