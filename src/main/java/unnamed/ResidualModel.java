package unnamed;

/** A model fitted to points, with its RMS residual. */
public interface ResidualModel {

    /** The RMS distance of the fitted points from the model; NaN before a fit. */
    double getError();
}
