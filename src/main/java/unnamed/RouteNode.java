package unnamed;

import geometry.Point2;

/** A point picked in the view (a hit on a surface): an entry of a tool's list, with the marker that shows it. */
public class RouteNode implements Item2 {

    /**
     * One array shared by all nodes; setFlags keeps the array it is given, not a copy.
     */
    private static String[] flags;

    /** The marker shown at the point in the view, released when the point is taken elsewhere. */
    public Handle marker;
    private final Point2 point;

    public RouteNode(Point2 point) {
        // Copied, so later changes to the caller's point do not move the node.
        this.point = new Point2(point);
    }

    public static String[] getFlags() {
        return flags;
    }

    public static void setFlags(String[] values) {
        flags = values;
    }

    public Point2 getPoint() {
        // A copy, so callers cannot move the node through it.
        return new Point2(point);
    }

    /** The route node itself, as the index hands it out. */
    public RouteNode getNode() {
        return this;
    }

    /** Where the point is (a copy). */
    public Point2 getPosition() {
        return getPoint();
    }

    /** The point hit (a copy). */
    public Point2 getHitPoint() {
        return getPoint();
    }

    /** The point as a feature. */
    public Feature toFeature() {
        // Built from the node's own point, not from a copy.
        return new PointItem(point);
    }
}
