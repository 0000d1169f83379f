package unnamed;

import java.util.function.Supplier;

/** The values of one field read from one buffer of a scan's binary section, taken one by one. */
class ValueSeries {
	private final Supplier<Number> source;
	/** The number of values the buffer holds. */
	final int length;
	private int taken;

	ValueSeries(Supplier<Number> source, int length) {
		this.source = source;
		this.length = length;
	}

	boolean hasNext() {
		return taken < length;
	}

	/**
	 * The count goes up before the source is asked, so it rises even if the source throws. hasNext
	 * goes by the count alone.
	 */
	Number next() {
		taken++;
		return source.get();
	}
}
