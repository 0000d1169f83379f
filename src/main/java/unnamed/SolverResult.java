package unnamed;

/** The result of a least-squares solve: its parameters, refined by solve(). */
public interface SolverResult {

    /** Refines the parameters; returns the RMS residual after it. */
    double solve();

    /** The parameters (the solver's own array). */
    double[] getParams();

    default double[] getParameters() {
        return getParams();
    }
}
