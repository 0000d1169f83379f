package unnamed;

import Geometry3.Vector3;
import Geometry3.Vector32;
import geometry.Point2;

import org.jogamp.vecmath.Tuple3d;

/**
 * A pick ray: the origin and direction of the ray through the current pointer position, and
 * the rays through the start and end positions of a drag (start and end points with the
 * directions startRay and endRay), plus the view's up vector where a view gives one.
 */
public class PickRay {

    public Vector32 origin;
    public Vector3 direction;
    public Vector3 up;
    public Vector3 startRay;
    public Vector3 endRay;
    private Vector32 start;
    private Vector32 end;

    /** A single ray from the origin along the direction (both drag rays are this ray). */
    public PickRay(Tuple3d origin, Tuple3d direction) {
        this.origin = new Vector32(origin);
        this.direction = new Vector3(direction);
        // Both drag ends start at the origin, and both drag rays run along the direction.
        this.start = new Vector32(origin);
        this.end = new Vector32(origin);
        this.startRay = new Vector3(direction);
        this.endRay = new Vector3(direction);
    }

    /**
     * The rays of a drag on a view: from the view point where it started (start, startRay) to the one it is at
     * (end, endRay), each along the view's direction, in the coordinates of the model.
     */
    public PickRay(Appearance2 view, geometry.DoublePoint current, geometry.DoublePoint started, MapModel model) {
        // end keeps the current point that this call gives it; only start is moved to where the
        // drag began.
        this(view.toModel(current.x, current.y), view.viewDirection());
        this.start = view.toModel(started.x, started.y);
        // The model transform moves only the points; the direction vectors stay as the view gives
        // them.
        if (model != null) {
            model.transformInPlace(this.start, false);
            model.transformInPlace(this.end, false);
            model.transformInPlace(this.origin, false);
        }
    }

    public Vector32 getOrigin() {
        // The getters give copies, so callers can't move the ray's points through them.
        return new Vector32(origin);
    }

    public Vector3 getDirection() {
        return new Vector3(direction);
    }

    public Vector32 getStart() {
        return new Vector32(start);
    }

    public Vector32 getEnd() {
        return new Vector32(end);
    }

    /** The near end of the ray: its origin. */
    public Point2 getNear() {
        return new Point2(origin);
    }

    /** The far end of the ray: its origin plus its direction vector. */
    public Point2 getFar() {
        // The far end lies one direction length away: origin (1, 2, 3) and direction (0, 0, -1)
        // give (1, 2, 2).
        return new Point2(origin.x + direction.x, origin.y + direction.y, origin.z + direction.z);
    }
}
