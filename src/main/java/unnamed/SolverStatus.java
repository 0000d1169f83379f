package unnamed;

/** The status of a fitting job: its stage, its state and, when done, the item made with its length and segment count. */
public class SolverStatus {

    /**
     * Fields start null or zero until they are set.
     */
    private StatusStage stage;
    private StatusState state;
    /**
     * The length of the item made, meaningful once the job is done.
     */
    private double value;
    /**
     * The segment count of the item made.
     */
    private int count;
    private Folder item;

    public StatusStage getStage() {
        return stage;
    }

    public void setStage(StatusStage stage) {
        this.stage = stage;
    }

    public StatusState getState() {
        return state;
    }

    public void setState(StatusState state) {
        this.state = state;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public Folder getItem() {
        return item;
    }

    public void setItem(Folder item) {
        this.item = item;
    }
}
