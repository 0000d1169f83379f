package unnamed;

import java.util.Calendar;

/** A mark on a clip's timeline: a named point in time. */
public class Marker {

	private final String name;
	private final Calendar time;

	public Marker(String name, Calendar time) {
		this.name = name;
		// The calendar is kept as given, so later changes to it show through getTime.
		this.time = time;
	}

	public String getName() {
		return name;
	}

	public Calendar getTime() {
		return time;
	}
}
