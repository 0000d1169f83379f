package unnamed;

import java.util.List;

/** Consecutive records of a scan, read together. */
public class Batch {
	public final int size;
	private final List<Sample> samples;

	Batch(List<Sample> samples) {
		this.samples = samples;
		// The size is taken once, so a later change of the list does not change it.
		this.size = samples.size();
	}

	/** The value of a field of the i-th record. */
	public Number get(int i, String field) {
		return samples.get(i).get(field);
	}
}
