/*
 * Fits the parameters so that the subclass's residuals over the weighted features shrink, using
 * Levenberg-Marquardt steps. setParams and setFeatures store their input, mark the fit unsolved
 * and recompute fitError through update. getParameters runs solve once after each such change.
 * solve rebuilds the normal equations from the subclass's partial derivatives on every iteration
 * and changes params in place, then calls update so that fitError and the optional residuals array
 * match the result.
 */
package unnamed;

import Jama.Matrix;

import java.util.Arrays;
import java.util.List;

/**
 * A non-linear least-squares fit of a shape to features (Levenberg-Marquardt). A subclass
 * gives the parameter count, each feature's distance measure, its residual and the residual's
 * partial derivatives. The score (getValue) is the weighted RMS residual: lower is better.
 */
public abstract class RouteScore implements SolverResult {

    /**
     * The array given to setParams is kept, not copied, and solve overwrites it, so the caller
     * sees the fitted values.
     */
    public double[] params;
    /** The weighted RMS residual at the current parameters. */
    public double fitError = Double.NaN;
    /** Constants the subclass's measure may use (none by default). */
    protected double[] extra;

    /**
     * When positive, only the first dimension parameters (capped at getParamCount) are fitted and
     * the rest keep their values.
     */
    private int dimension;
    private List<? extends Feature> features;
    /**
     * Indexed by list position in every loop, so it needs at least one entry per feature.
     */
    private short[] weights;
    private double[] residuals;
    /**
     * Set at the start of solve even when no step is taken; cleared by setParams and setFeatures.
     */
    private boolean solved;

    public void setDimension(int dimension) {
        this.dimension = dimension;
    }

    public void setParams(double[] params) {
        this.params = params;
        solved = false;
        update();
    }

    @Override
    public double[] getParams() {
        return params;
    }

    @Override
    public double[] getParameters() {
        if (!solved) {
            solve();
        }
        return params;
    }

    /** The number of parameters. */
    public abstract int getParamCount();

    public int getMaxIterations() {
        return 100;
    }

    public abstract double distance(double px, double py, double pz, double[] params, double[] extra);

    public abstract double evaluateResidual(double px, double py, double pz, double[] params, double[] extra,
            double distance);

    public abstract double partialDerivative(int index, double px, double py, double pz, double[] params,
            double[] extra, double distance);

    /** The features to fit; a weight of 0 leaves a feature out (null weights: all count once). */
    public void setFeatures(List<? extends Feature> features, short[] weights) {
        setFeatures(features, weights, null);
    }

    /** As setFeatures(2); the residual of each feature is kept in residuals when given. */
    public void setFeatures(List<? extends Feature> features, short[] weights, double[] residuals) {
        this.features = features;
        this.weights = weights;
        this.residuals = residuals;
        solved = false;
        update();
    }

    /** The features' count that the fit uses. */
    public int getFeatureCount() {
        if (features == null) {
            return 0;
        }
        if (weights == null) {
            return features.size();
        }
        int n = 0;
        for (short w : weights) {
            if (w != 0) {
                n++;
            }
        }
        return n;
    }

    /** The score: the weighted RMS residual. */
    public double getValue() {
        return fitError;
    }

    @Override
    public double solve() {
        // With nothing to fit, solved stays false and fitError keeps the value update last set
        // (NaN when params or features are missing).
        if (params == null || features == null || features.isEmpty()) {
            return fitError;
        }
        solved = true;
        int n = dimension > 0 ? Math.min(dimension, getParamCount()) : getParamCount();
        // Damping moves by factors of ten: an accepted step divides it by 10 (floor 1e-12), and a
        // rejected or singular one multiplies it by 10.
        double lambda = 1e-3;
        // This is the weighted sum of squares, not the RMS, and it is only compared against trial
        // sums.
        double error = sumOfSquares(params);
        for (int iteration = 0; iteration < getMaxIterations(); iteration++) {
            double[][] jtj = new double[n][n];
            double[] jtr = new double[n];
            double[] row = new double[n];
            int i = 0;
            for (Feature f : features) {
                double w = weights == null ? 1.0 : weights[i];
                i++;
                if (w == 0.0) {
                    continue;
                }
                double px = f.getX();
                double py = f.getY();
                double pz = f.getZ();
                double d = distance(px, py, pz, params, extra);
                // Zero-distance features are left out of the normal equations, though sumOfSquares
                // and update still count them.
                if (d == 0.0) {
                    continue;
                }
                double r = evaluateResidual(px, py, pz, params, extra, d);
                for (int k = 0; k < n; k++) {
                    row[k] = partialDerivative(k, px, py, pz, params, extra, d);
                }
                for (int a = 0; a < n; a++) {
                    jtr[a] += w * row[a] * r;
                    // Only the upper triangle is summed; the loop below mirrors it.
                    for (int b = a; b < n; b++) {
                        jtj[a][b] += w * row[a] * row[b];
                    }
                }
            }
            for (int a = 0; a < n; a++) {
                for (int b = 0; b < a; b++) {
                    jtj[a][b] = jtj[b][a];
                }
            }
            boolean improved = false;
            while (!improved && lambda < 1e12) {
                double[][] m = new double[n][n];
                for (int a = 0; a < n; a++) {
                    m[a] = jtj[a].clone();
                    // Each diagonal entry grows by lambda times itself, or by lambda alone when
                    // that entry is not positive. For example, 4 with lambda 1e-3 becomes 4.004.
                    m[a][a] += lambda * (jtj[a][a] > 0.0 ? jtj[a][a] : 1.0);
                }
                double[] step;
                try {
                    // Jama throws a RuntimeException for a singular matrix; the catch then retries
                    // with ten times the damping.
                    step = new Matrix(m).solve(new Matrix(jtr, n)).getColumnPackedCopy();
                } catch (RuntimeException singular) {
                    lambda *= 10.0;
                    continue;
                }
                double[] trial = params.clone();
                for (int a = 0; a < n; a++) {
                    // The step solves (JᵀWJ + damping)·step = JᵀWr, so subtracting it moves
                    // against the gradient of the weighted squared residuals.
                    trial[a] -= step[a];
                }
                double trialError = sumOfSquares(trial);
                if (trialError < error) {
                    // A relative drop of at most 1e-14 counts as converged. For example, error 2.0
                    // and trial 2.0 − 1e-14 give 1e-14 ≤ 2e-14.
                    boolean converged = error - trialError <= 1e-14 * error;
                    System.arraycopy(trial, 0, params, 0, params.length);
                    error = trialError;
                    lambda = Math.max(lambda / 10.0, 1e-12);
                    improved = true;
                    if (converged) {
                        // Pushing lambda to 1e12 ends both loops after this step has been
                        // accepted.
                        lambda = 1e12;
                    }
                } else {
                    lambda *= 10.0;
                }
            }
            // Ends the fit when damping up to 1e12 found no lower error, or after a converged
            // step.
            if (!improved || lambda >= 1e12) {
                break;
            }
        }
        update();
        return fitError;
    }

    @Override
    public String toString() {
        return Arrays.toString(params) + " " + fitError + " " + getFeatureCount();
    }

    /* Recomputes the residuals and the RMS residual at the current parameters. */
    private void update() {
        if (params == null || features == null || features.isEmpty()) {
            fitError = Double.NaN;
            return;
        }
        double sum = 0.0;
        double count = 0.0;
        int i = 0;
        for (Feature f : features) {
            // Weight-0 features add nothing to either sum. For example, weights 1 and 3 with
            // residuals 2 and 0 give sqrt(4/4) = 1.
            double w = weights == null ? 1.0 : weights[i];
            double d = distance(f.getX(), f.getY(), f.getZ(), params, extra);
            double r = evaluateResidual(f.getX(), f.getY(), f.getZ(), params, extra, d);
            if (residuals != null) {
                residuals[i] = r;
            }
            sum += w * r * r;
            count += w;
            i++;
        }
        fitError = count > 0.0 ? Math.sqrt(sum / count) : Double.NaN;
    }

    /**
     * Evaluates trial parameters p without touching params or fitError.
     */
    private double sumOfSquares(double[] p) {
        double sum = 0.0;
        int i = 0;
        for (Feature f : features) {
            double w = weights == null ? 1.0 : weights[i];
            i++;
            if (w == 0.0) {
                continue;
            }
            double d = distance(f.getX(), f.getY(), f.getZ(), p, extra);
            double r = evaluateResidual(f.getX(), f.getY(), f.getZ(), p, extra, d);
            sum += w * r * r;
        }
        return sum;
    }
}
