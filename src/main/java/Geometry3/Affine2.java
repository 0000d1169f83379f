package Geometry3;

import org.jogamp.vecmath.Tuple2f;
import org.jogamp.vecmath.Vector2f;

/** A 2-D rotation held as (cos, sin). */
public class Affine2 extends Vector2f {

    /**
     * The pair is stored as given; a pair off the unit circle is not normalized here.
     */
    public Affine2(float x, float y) {
        super(x, y);
    }

    public Affine2(Tuple2f t) {
        super(t);
    }
}
