package geometry;

import org.jogamp.vecmath.Vector4d;

/** A plane (a, b, c, d) as four components. */
public class thresholdSlider extends Vector4d {

    /**
     * All four components start at zero and are set before use as a plane.
     */
    public thresholdSlider() {
    }
}
