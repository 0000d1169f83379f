package unnamed;

/** A least-squares problem and its solution: the parameters, refined by solve(). */
public interface SolverResult {

    /** Refines the parameters; returns the RMS residual after it. */
    double solve();

    /** The parameters as they are now (the solver's own array). */
    double[] getParams();

    /** The solution: the parameters, solved first where they were not solved since the problem was set. */
    double[] getParameters();
}
