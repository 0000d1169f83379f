package unnamed;

import geometry.Point2;

import org.jogamp.vecmath.Tuple3d;

/** A feature at a fixed position: a point of double precision. */
public class PointItem extends Point2 implements Feature {

    private static final long serialVersionUID = 1L;

    /**
     * By the import, the superclass is geometry.Point2, not this package's route point.
     */
    public PointItem(double x, double y, double z) {
        super(x, y, z);
    }

    public PointItem(Tuple3d p) {
        super(p);
    }
}
