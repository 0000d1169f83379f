package c;

import org.jogamp.vecmath.Point2d;

/** A 2-D point. */
public class u extends Point2d {

    public u(double x, double y) {
        super(x, y);
    }
}
