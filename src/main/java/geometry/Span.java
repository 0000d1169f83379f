package geometry;

import org.jogamp.vecmath.Point2d;

/** A pair of values (from, to). */
public class Span extends Point2d {

    /**
     * x holds the from value and y the to value; no order is enforced.
     */
    public Span(double x, double y) {
        super(x, y);
    }
}
