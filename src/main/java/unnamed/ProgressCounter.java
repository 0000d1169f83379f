package unnamed;

import java.util.function.BiConsumer;

/**
 * Counts the steps done in a progress range, or in the stage of it that its task step is in, and
 * reports the progress they make, with their status, to the job.
 */
public class ProgressCounter {
	private final ProgressRange range;
	private ProgressRange stage;
	private int total;
	private int done;
	/** Takes the progress (a percentage of the job) and the status; none: nothing is reported. */
	BiConsumer<Float, StatusMessage> listener;

	ProgressCounter(ProgressRange range, int total) {
		this.range = range;
		this.total = total;
	}

	/** The stage of the range that its task step is in; null before the step has entered one. */
	public ProgressRange getRange() {
		return stage;
	}

	/**
	 * Also clears the steps done, so progress starts again from the start of the stage or range.
	 */
	public void setTotal(int total) {
		this.total = total;
		done = 0;
	}

	int getTotal() {
		return total;
	}

	/** One more step is done: the progress moves by one step through the stage (or the range). */
	public void postStatus(StatusMessage status) {
		done++;
		ProgressRange counted = stage != null ? stage : range;
		// Progress stops at the end once done passes total, and a total of 0 or less reports the
		// end at once; e.g. 3 of 4 done gives at(0.75).
		report(counted.at(total > 0 ? Math.min(1f, (float) done / total) : 1f), status);
	}

	/** The step enters the stage: the progress is at its start, counted from there. */
	void enter(ProgressRange next, StatusMessage status) {
		stage = next;
		// The stage's own counter gives the total, so steps are counted from 0 at the stage's
		// start.
		total = next.getCounter().getTotal();
		done = 0;
		report(next.getFrom(), status);
	}

	private void report(float progress, StatusMessage status) {
		if (listener != null) {
			listener.accept(progress, status);
		}
	}
}
