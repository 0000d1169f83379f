package geom;

/** A point given by three float coordinates. */
public interface PointSink {

    /**
     * geometry.Point3 meets these through the float getters of Point3f.
     */
    float getX();

    float getY();

    float getZ();
}
