package geom;

/** A position given by three float coordinates. */
public interface Position {

    /**
     * Same methods as PointSink, yet the two types are not interchangeable.
     */
    float getX();

    float getY();

    float getZ();
}
