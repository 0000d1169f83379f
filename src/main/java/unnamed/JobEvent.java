package unnamed;

/** An event of the status bus: the status of a job or of a solver. */
public class JobEvent {

    /**
     * Held as Object; only the two constructors set it, so it is one of those two types or null.
     */
    private final Object status;

    public JobEvent(StatusEvent status) {
        this.status = status;
    }

    public JobEvent(SolverStatus status) {
        this.status = status;
    }

    /** The StatusEvent or SolverStatus carried. */
    public Object getStatus() {
        return status;
    }
}
