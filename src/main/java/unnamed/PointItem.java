package unnamed;

import geometry.Point2;

import org.jogamp.vecmath.Tuple3d;

/** A feature at a fixed position. */
public class PointItem implements Feature {

    private final double x;
    private final double y;
    private final double z;

    public PointItem(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public PointItem(Tuple3d p) {
        this(p.x, p.y, p.z);
    }

    @Override
    public double getX() {
        return x;
    }

    @Override
    public double getY() {
        return y;
    }

    @Override
    public double getZ() {
        return z;
    }

    @Override
    public String toString() {
        return new Point2(x, y, z).toString();
    }
}
