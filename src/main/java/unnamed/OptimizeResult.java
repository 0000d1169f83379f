package unnamed;

import geometry.Point2;

/** A circle found in a section of a cloud: its centre, radius and RMS error, and the section's frame (its axis is the section's normal). */
public class OptimizeResult {

    /**
     * radius and error are public and mutable. The centre and frame are fixed at construction.
     */
    public double radius;
    public double error;
    private final Point2 center;
    private final MatrixHelper frame;

    public OptimizeResult(Point2 center, double radius, double error, MatrixHelper frame) {
        this.center = center;
        this.radius = radius;
        this.error = error;
        this.frame = frame;
    }

    public double getX() {
        return center.x;
    }

    public double getY() {
        return center.y;
    }

    public double getZ() {
        return center.z;
    }

    public MatrixHelper getFrame() {
        return frame;
    }

    @Override
    public String toString() {
        // The output is the centre, radius and error separated by spaces; the frame is left out.
        return center + " " + radius + " " + error;
    }
}
