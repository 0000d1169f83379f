package unnamed;

/** The status of a job: its kind, its state and, when done, its result size. */
public class StatusEvent {

    /**
     * Fields start null or zero until they are set.
     */
    private JobType type;
    private JobState state;
    private float progress;

    public JobType getType() {
        return type;
    }

    public void setType(JobType type) {
        this.type = type;
    }

    public JobState getState() {
        return state;
    }

    public void setState(JobState state) {
        this.state = state;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }
}
