/*
 * Float 2-D point that starts at the origin, takes x and y, or copies a float pair.
 */
package Geometry3;

import org.jogamp.vecmath.Point2f;
import org.jogamp.vecmath.Tuple2f;

/** A 2-D point (texture coordinates). */
public class Point2 extends Point2f {

    public Point2() {
    }

    public Point2(float x, float y) {
        super(x, y);
    }

    public Point2(Tuple2f t) {
        super(t);
    }
}
