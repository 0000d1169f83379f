package geom;

/** A position given by three double coordinates. */
public interface Position2 {

    /**
     * Vector32 meets these through the double getters of Point3d.
     */
    double getX();

    double getY();

    double getZ();
}
