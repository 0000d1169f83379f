package unnamed;

import geometry.Point2;
import geometry.Point3;

/**
 * A feature of a point cloud: one measured point. Its geometry is its position.
 */
public interface Feature {

    /** The switch that turns on debug output (a feature flag). */
    Feature2 DebugMode = Feature2.DebugMode;

    double getX();

    double getY();

    double getZ();

    default double posX() {
        return getX();
    }

    default double posY() {
        return getY();
    }

    default double posZ() {
        return getZ();
    }

    /** The position in double precision. */
    default Point2 getPosition() {
        // Each call builds a new point.
        return new Point2(getX(), getY(), getZ());
    }

    /** The position in single precision. */
    default Point3 getPoint() {
        // The float cast loses precision: near 1e6 the coordinates step by 0.0625.
        return new Point3((float) getX(), (float) getY(), (float) getZ());
    }

    /** The geometry a shape is tested against: the position. */
    default Point2 getGeometry() {
        return getPosition();
    }
}
