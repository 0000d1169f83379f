package geom;

/** A direction given by three double coordinates. */
public interface Direction {

    /**
     * Vector3 meets these through the getters of its vecmath base.
     */
    double getX();

    double getY();

    double getZ();
}
