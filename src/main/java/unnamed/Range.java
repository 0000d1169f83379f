/*
 * Holds a fixed pair of bounds; two ranges are equal when both bounds compare equal.
 */
package unnamed;

import java.util.Objects;

/** A closed range of values: its minimum and maximum. */
public class Range {
	private final double min;
	private final double max;

	public Range(double min, double max) {
		this.min = min;
		this.max = max;
	}

	public Range(Range other) {
		this(other.min, other.max);
	}

	public double getMin() {
		return min;
	}

	public double getMax() {
		return max;
	}

	@Override
	public boolean equals(Object other) {
		// Double.compare counts NaN as equal to NaN and tells 0.0 from -0.0, which agrees with the
		// boxed hashing in hashCode.
		return other instanceof Range range && Double.compare(min, range.min) == 0 && Double.compare(max, range.max) == 0;
	}

	@Override
	public int hashCode() {
		return Objects.hash(min, max);
	}
}
