package unnamed;

import java.util.Arrays;
import java.util.List;

/** A shape model fitted to features by least squares: its parameters and the RMS residual of the fit. */
public abstract class FitModel implements ResidualModel {

    protected double[] parameters;
    /**
     * NaN until it is set, so getError on a model that was never fitted reads NaN.
     */
    protected double error = Double.NaN;

    /** The fitters' branch switch: 0 keeps them on their regular path. */
    public static int primaryFlag() {
        return 0;
    }

    /** The fitters' second branch switch: 1 keeps them on their regular path. */
    public static int secondaryFlag() {
        return 1;
    }

    /**
     * Keeps the array given; a later fit starts from these values.
     */
    public void setParameters(double[] parameters) {
        this.parameters = parameters;
    }

    public double[] getParameters() {
        return parameters;
    }

    @Override
    public double getError() {
        return error;
    }

    /** Fits the model to the features whose mask entry is 1 (all of them without a mask), starting from the parameters set. */
    public void fit(List<?> features, short[] mask) {
        // A null residuals array skips the per-feature residuals.
        fitWithResiduals(features, mask, null);
    }

    /** As fit, and puts each feature's residual (signed distance from the model) into residuals when given. */
    public abstract void fitWithResiduals(List<?> features, short[] mask, double[] residuals);

    @Override
    public String toString() {
        // For example, "[1.0, 2.0] 0.5"; an unfitted model shows NaN as its error.
        return Arrays.toString(parameters) + " " + error;
    }
}
