package unnamed;

/**
 * A step of a job: its progress range, cut into stages (each given in percent of the range). The
 * step is in the first stage when made; each status moves it into the next.
 */
public class TaskStep {
	private final ProgressRange range;
	private final ProgressRange[] stages;
	private int stage;

	public TaskStep(ProgressRange range, ProgressRange[] stages) {
		this.range = range;
		this.stages = new ProgressRange[stages.length];
		for (int i = 0; i < stages.length; i++) {
			this.stages[i] = range.part(stages[i]);
		}
		if (this.stages.length > 0) {
			// The first stage is entered at construction with no status; without stages the
			// counter is never touched.
			range.getCounter().enter(this.stages[0], null);
		}
	}

	public ProgressRange getRange() {
		return range;
	}

	/** Moves into the next stage (the last one stays) and shows the status. */
	public void setStatus(StatusMessage status) {
		// The first status moves from stage 0 to stage 1, so stage 0 only ever gets the
		// constructor's null status; with one stage, every status goes to stage 0.
		if (stage + 1 < stages.length) {
			stage++;
		}
		if (stages.length > 0) {
			range.getCounter().enter(stages[stage], status);
		}
	}
}
