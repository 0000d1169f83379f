package unnamed;

import Geometry3.Tuple3;
import geom.PointSink;
import geometry.Point2;
import geometry.Point3;
import geometry.PointSource;
import geometry.Vec;

import java.util.Collection;
import java.util.List;
import java.util.function.BiPredicate;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * An axis-aligned box, empty until a point is included. With a frame, the box is aligned
 * with the frame's axes: points are included in its local coordinates, and getMin/getMax
 * give local coordinates while getCenter and getCorners(false) give world ones.
 * <p>
 * The int fields are the layout metrics of a timeline row's box (its left inset, icon
 * column and icon size, in pixels).
 */
public class Bounds {

    /**
     * Layout numbers only: the copy constructor copies them, but include, grow and the setters
     * never change them.
     */
    public int leftInset;
    public int iconColumn;
    public int iconSize;

    private final MatrixHelper frame;
    /**
     * Infinite start limits make the box empty; the first included point then sets both min and
     * max.
     */
    private double minX = Double.POSITIVE_INFINITY;
    private double minY = Double.POSITIVE_INFINITY;
    private double minZ = Double.POSITIVE_INFINITY;
    private double maxX = Double.NEGATIVE_INFINITY;
    private double maxY = Double.NEGATIVE_INFINITY;
    private double maxZ = Double.NEGATIVE_INFINITY;

    public Bounds() {
        this.frame = null;
    }

    /** An empty box aligned with the frame. */
    public Bounds(MatrixHelper frame) {
        this.frame = frame;
    }

    private Bounds(Bounds other) {
        this.frame = other.frame == null ? null : new MatrixHelper(other.frame);
        this.leftInset = other.leftInset;
        this.iconColumn = other.iconColumn;
        this.iconSize = other.iconSize;
        this.minX = other.minX;
        this.minY = other.minY;
        this.minZ = other.minZ;
        this.maxX = other.maxX;
        this.maxY = other.maxY;
        this.maxZ = other.maxZ;
    }

    /** Whether the box is there and holds at least one point. */
    public static boolean isValid(Bounds bounds) {
        return bounds != null && !bounds.isEmpty();
    }

    /** The box of the rectangle of the sizes on a frame, aligned with the other frame (null where either is missing). */
    public static Bounds fromFrame(MatrixHelper frame, MatrixHelper other, double sizeX, double sizeY) {
        if (frame == null || other == null) {
            return null;
        }
        // The box takes the other frame, so the rectangle's points are kept in that frame's local
        // coordinates.
        Bounds bounds = new Bounds(other);
        bounds.include(frame.rectanglePoints(0.0, 0.0, 0.0, sizeX, sizeY));
        return bounds;
    }

    /** A copy of the box (an empty box for null). */
    public static Bounds of(Bounds bounds) {
        return bounds == null ? new Bounds() : new Bounds(bounds);
    }

    public boolean isEmpty() {
        // Written as a negation so that NaN limits also count as empty.
        return !(minX <= maxX && minY <= maxY && minZ <= maxZ);
    }

    public boolean isSet() {
        return !isEmpty();
    }

    // ---- growing the box

    public void include(double x, double y, double z) {
        // Points come in world coordinates and are turned into the frame's before the limits grow.
        double[] l = toLocal(x, y, z);
        includeLocal(l[0], l[1], l[2]);
    }

    /** A world point in the box's own coordinates (the same point where the box has no frame). */
    private double[] toLocal(double x, double y, double z) {
        return frame == null ? new double[] {x, y, z} : frame.local(x, y, z);
    }

    public void include(PointSink p) {
        include(p.getX(), p.getY(), p.getZ());
    }

    public void include(Collection<? extends Tuple3f> points) {
        for (Tuple3f p : points) {
            include(p.x, p.y, p.z);
        }
    }

    /** Includes the world corners of another box. */
    public void include(Bounds other) {
        if (!isValid(other)) {
            return;
        }
        // The other box's world corners are taken into this frame, so a rotated box grows this one
        // to the box around its corners.
        for (Point3 corner : other.getCorners(false)) {
            include(corner.x, corner.y, corner.z);
        }
    }

    /** Includes a point (a double or float tuple). */
    public void add(Tuple3 point) {
        // Any other type, and null, is ignored.
        if (point instanceof Tuple3d t) {
            include(t.x, t.y, t.z);
        } else if (point instanceof Tuple3f t) {
            include(t.x, t.y, t.z);
        }
    }

    /** Includes every point of the list: double or float tuples, or anything that gives its float coordinates. */
    public void addAll(List<?> points) {
        for (Object o : points) {
            if (o instanceof Tuple3d t) {
                include(t.x, t.y, t.z);
            } else if (o instanceof Tuple3f t) {
                include(t.x, t.y, t.z);
            } else if (o instanceof PointSource p) {
                include(p.getX(), p.getY(), p.getZ());
            } else if (o instanceof PointSink p) {
                include(p.getX(), p.getY(), p.getZ());
            } else {
                // Any other element, null included, fails the call; points before it are already
                // included.
                throw new IllegalArgumentException(String.valueOf(o));
            }
        }
    }

    /** Includes the samples of the list (with a mask, only those whose mask entry is 1). */
    public void compute(List<?> list, short[] mask) {
        BiPredicate<Object, double[]> reader = PointExtractors.forList(list);
        // No reader for this list leaves the box as it is.
        if (reader == null) {
            return;
        }
        double[] p = new double[3];
        int i = 0;
        for (Object sample : list) {
            // The mask is indexed by list position and needs an entry for every sample; an unread
            // sample still moves the index.
            if (reader.test(sample, p) && (mask == null || mask[i] == 1)) {
                include(p[0], p[1], p[2]);
            }
            i++;
        }
    }

    /** Widens the box by the margin on every side. */
    public void grow(double margin) {
        // An empty box stays empty; a negative margin shrinks the box, which becomes empty past
        // half a side.
        if (isEmpty()) {
            return;
        }
        minX -= margin;
        minY -= margin;
        minZ -= margin;
        maxX += margin;
        maxY += margin;
        maxZ += margin;
    }

    /** Moves the box so that its centre lies at the point (a box of no size where it is empty). */
    public void setCenter(Tuple3d center) {
        // An empty box becomes a single point; e.g. x from 0 to 4 centred on x = 10 gives 8 to 12.
        double hx = isEmpty() ? 0.0 : 0.5 * (maxX - minX);
        double hy = isEmpty() ? 0.0 : 0.5 * (maxY - minY);
        double hz = isEmpty() ? 0.0 : 0.5 * (maxZ - minZ);
        // The centre is turned to local coordinates because the limits are local.
        double[] c = toLocal(center.x, center.y, center.z);
        minX = c[0] - hx;
        minY = c[1] - hy;
        minZ = c[2] - hz;
        maxX = c[0] + hx;
        maxY = c[1] + hy;
        maxZ = c[2] + hz;
    }

    /** Makes the box a cube of the given half size around its centre. */
    public void setHalfSize(double half) {
        // The centre is local, with no frame conversion; an empty box is centred on the local
        // origin; e.g. half 2 around 5 gives 3 to 7.
        double cx = isEmpty() ? 0.0 : 0.5 * (minX + maxX);
        double cy = isEmpty() ? 0.0 : 0.5 * (minY + maxY);
        double cz = isEmpty() ? 0.0 : 0.5 * (minZ + maxZ);
        minX = cx - half;
        minY = cy - half;
        minZ = cz - half;
        maxX = cx + half;
        maxY = cy + half;
        maxZ = cz + half;
    }

    // ---- reading the box

    public Point2 getMin() {
        // Local coordinates where the box has a frame; infinite limits where it is empty.
        return new Point2(minX, minY, minZ);
    }

    public Point2 getMax() {
        return new Point2(maxX, maxY, maxZ);
    }

    /** Fills the lowest and highest corners. */
    public void getCorners(Point2 min, Point2 max) {
        min.set(minX, minY, minZ);
        max.set(maxX, maxY, maxZ);
    }

    /** The eight corners, in local coordinates or in the world. */
    public Point3[] getCorners(boolean local) {
        Point3[] corners = new Point3[8];
        for (int i = 0; i < 8; i++) {
            // Bit 0 picks x, bit 1 y, bit 2 z: corner 0 is the lowest, 7 the highest, and 5 is
            // (maxX, minY, maxZ).
            double x = (i & 1) == 0 ? minX : maxX;
            double y = (i & 2) == 0 ? minY : maxY;
            double z = (i & 4) == 0 ? minZ : maxZ;
            if (!local && frame != null) {
                double[] w = frame.world(x, y, z);
                x = w[0];
                y = w[1];
                z = w[2];
            }
            // Stored as floats, so large coordinates lose precision here.
            corners[i] = new Point3((float) x, (float) y, (float) z);
        }
        return corners;
    }

    /** The centre, in the world. */
    public Point2 getCenter() {
        // For an empty box each sum is infinity minus infinity, so the centre is NaN.
        double x = 0.5 * (minX + maxX);
        double y = 0.5 * (minY + maxY);
        double z = 0.5 * (minZ + maxZ);
        return frame == null ? new Point2(x, y, z) : frame.toWorld(x, y, z);
    }

    public double getSizeX() {
        // An empty box gives 0 rather than a negative infinite size.
        return isEmpty() ? 0.0 : maxX - minX;
    }

    public double getSizeY() {
        return isEmpty() ? 0.0 : maxY - minY;
    }

    public double getSizeZ() {
        return isEmpty() ? 0.0 : maxZ - minZ;
    }

    public double getWidth() {
        return getSizeX();
    }

    public double getHeight() {
        return getSizeY();
    }

    /** The longest side. */
    public double getSize() {
        // E.g. sides 2, 5 and 3 give 5.
        return Math.max(getSizeX(), Math.max(getSizeY(), getSizeZ()));
    }

    /** The sides along x, y and z. */
    public Vec getExtent() {
        return new Vec((float) getSizeX(), (float) getSizeY(), (float) getSizeZ());
    }

    /** The distance of a point from the box, 0 inside it (infinite for an empty box). */
    public double distanceTo(double x, double y, double z) {
        if (isEmpty()) {
            return Double.POSITIVE_INFINITY;
        }
        if (frame != null) {
            double[] l = frame.local(x, y, z);
            // The distance is measured in local units and then multiplied by the frame's size.
            double scale = frame.getSize();
            x = l[0];
            y = l[1];
            z = l[2];
            return scale * outside(x, y, z);
        }
        return outside(x, y, z);
    }

    /** Whether the other box lies wholly inside this one (world corners). */
    public boolean contains(Bounds other) {
        // An empty or null other box gives false, not true.
        if (isEmpty() || !isValid(other)) {
            return false;
        }
        for (Point3 corner : other.getCorners(false)) {
            double[] l = toLocal(corner.x, corner.y, corner.z);
            // Limits are inclusive, so a corner lying on a face counts as inside.
            if (l[0] < minX || l[0] > maxX || l[1] < minY || l[1] > maxY || l[2] < minZ || l[2] > maxZ) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String toString() {
        // An empty box prints as "[]".
        return isEmpty() ? "[]" : "[" + minX + ", " + minY + ", " + minZ + " .. " + maxX + ", " + maxY + ", " + maxZ + "]";
    }

    private void includeLocal(double x, double y, double z) {
        minX = Math.min(minX, x);
        minY = Math.min(minY, y);
        minZ = Math.min(minZ, z);
        maxX = Math.max(maxX, x);
        maxY = Math.max(maxY, y);
        maxZ = Math.max(maxZ, z);
    }

    private double outside(double x, double y, double z) {
        // Per axis, the gap to the nearer face, 0 between them; e.g. 0 to 2 gives 3 for x = 5 and
        // 0 for x = 1.
        double dx = Math.max(0.0, Math.max(minX - x, x - maxX));
        double dy = Math.max(0.0, Math.max(minY - y, y - maxY));
        double dz = Math.max(0.0, Math.max(minZ - z, z - maxZ));
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }
}
