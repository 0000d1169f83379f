/*
 * Float vector that copies a float tuple or narrows a double one.
 */
package geom;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Vector3f;

/** A single-precision vector. */
public class Tuple extends Vector3f {

    public Tuple(Tuple3f t) {
        super(t);
    }

    /**
     * Rounding each coordinate to float can lose precision.
     */
    public Tuple(Tuple3d t) {
        super(t);
    }
}
