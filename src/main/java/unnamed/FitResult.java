package unnamed;

import geometry.Point2;

/** A fitted cylinder: its axis ends, its shape, the group it belongs to and the fitted model. */
public class FitResult {

    public Point2 start;
    public Point2 end;
    public LineShape shape;
    public Group group;
    /**
     * The fitted model; its getError gives the fit's RMS residual.
     */
    public FitModel model;
}
