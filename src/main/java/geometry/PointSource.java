package geometry;

/** Anything that gives three float coordinates. */
public interface PointSource {

    /**
     * Each getter gives one axis; a point needs all three.
     */
    float getX();

    float getY();

    float getZ();
}
