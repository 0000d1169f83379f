package unnamed;

/**
 * A part of a job's progress: from and to (percentages of the whole job), and the counter of
 * the steps done in it.
 */
public class ProgressRange {
	private final float from;
	private final float to;
	private final ProgressCounter counter;

	public ProgressRange(float from, float to) {
		this(from, to, 1);
	}

	/** @param steps the number of steps the range is counted in, until the counter is given another */
	public ProgressRange(float from, float to, int steps) {
		this.from = from;
		this.to = to;
		counter = new ProgressCounter(this, steps);
	}

	public ProgressCounter getCounter() {
		return counter;
	}

	public float getFrom() {
		return from;
	}

	/** The progress at the fraction (0 to 1) of the range. */
	float at(float fraction) {
		// From 20 to 60, a fraction of 0.25 gives 30.
		return from + (to - from) * fraction;
	}

	/** The part of this range that the range given in percent of it names; it reports where this one does. */
	ProgressRange part(ProgressRange percent) {
		// The given bounds are percentages of this range: 50 to 100 of a range from 20 to 60 gives
		// 40 to 60.
		ProgressRange part = new ProgressRange(at(percent.from / 100), at(percent.to / 100), percent.counter.getTotal());
		// The part's counter reports to the same listener as this range's counter.
		part.counter.listener = counter.listener;
		return part;
	}
}
