/*
 * Provides a fixed-location scene node whose single enabled flag decides whether it takes part in
 * picking, box visiting, layout, bounds, distance queries, position writing and ray hits.
 * setContent with a location, applyState with a state, setPosition and setPositionD switch the
 * flag on, while a null location or null state switches it off, so a node must be placed before it
 * can be probed or hit. Attribute handling lists the NodeAttribute keys with the inherited ones,
 * but handleEvent and getProperty pass only other keys on to the parent.
 */
package unnamed;

import geometry.Matrix42;
import geometry.Point2;
import geometry.Point3;
import geom.Position;
import Geometry3.Vector3;

import annotations.Nullable2;

import java.nio.ByteBuffer;
import java.util.stream.Stream;

/**
 * A simple base class for rather static nodes.
 *
 * <p>The location of nodes is by default not allowed to change.
 *
 */
public abstract class BaseSceneNode extends Folder {
    public static final double maxDistance = 5.;

    /**
     * Starts false, so a freshly built node answers every query as disabled until one of the
     * placement methods runs.
     */
    protected boolean enabled = false; // marks that this object is there to be hovered or clicked on, and interact.

    public BaseSceneNode() {
        super();
        // Both constructors set isFinal, so every subclass starts with its location locked.
        isFinal = true;
    }

    public BaseSceneNode(App oe, MapModel model) {
        super(oe, model);
        isFinal = true;
    }

    @Override
    public int probe(int x, int y, Appearance2 ob, Point2 hit, double px) {
        if (!enabled)
            return -1;
        // Picking.distance signals a miss with positive infinity, so any finite cost counts as a
        // hit and yields index 0, never a graded cost.
        final double cost = Picking.distance(x, y, Coordinates.toBox(getBounds(), getReference()), ob, px);
        return cost == Double.POSITIVE_INFINITY ? -1 : 0;
    }

    @Override
    public Point3 getBoundsFor(int index, boolean onlyObjects) {
        if (onlyObjects) {
            return new Point3();
        } else {
            return getBounds();
        }
    }

    @Override
    public boolean acceptVisitor(BoxVisitor cmd) {
        if (!enabled)
            return false;
        // Visits the same world-space box that probe tests against, built from the bounds and the
        // reference frame.
        return cmd.visit(Coordinates.toBox(getBounds(), getReference()));
    }

    @Override
    public boolean isDisabled(AxisGizmo tr, Appearance2 ob) { return !enabled; };

    @Override
    public void layoutAt(AxisGizmo tr, Appearance2 ob, Point2 ref, int atomSize, DataRow base, boolean visual) {
        if (!enabled)
            return;
        // now convert that reference point into world coordinates:
        final Point2 p = Coordinates.toWorld(ref, getReference());
        // create the content:
        place(Alignment.CENTER, p, visual);
    }

    @Override
    public int getActiveIndex() {
        // Maps the active state to index 1 and inactive to 0; getInactiveIndex below uses -1 for
        // an unavailable node instead.
        return isActive() ? 1 : 0;
    }

    @Override
    public int getInactiveIndex() {
        return isAvailable() ? 0 : -1;
    }

    @Override
    public void reset() {
        super.reset();
        // Runs after the parent reset so that mode 0 is applied last and is not overwritten by the
        // inherited reset.
        setMode(0, false);
    }

    @Override
    public Bounds getHitBox() {
        final Bounds box = getBoundingBox();
        // An invalid bounding box gives null rather than a grown box, so callers must check for
        // null.
        if (!Bounds.isValid(box))
            return null;
        // Pads the box by 2.5 on its sides so hit tests are a little more forgiving than the drawn
        // bounds.
        box.grow(2.5);
        return box;
    }

    @Override
    public boolean isCollapsable() {
        return false;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setTransparent(boolean on) {}

    @Override
    public boolean containsBox(Bounds model) {
        return false;
    }

    @Override
    public double distanceTo(double x, double y, double z) {
        return distanceToPoint(x, y, z);
    }

    @Override
    public double distanceToPoint(double x, double y, double z) {
        // 1E10 stands in as "very far" for a disabled node, so distance sorts place it behind any
        // placed node.
        if (!enabled)
            return 1E10;

        final Matrix42 mat = getTransform();
        // The distance is measured to the translation column of the transform (m03, m13, m23), not
        // to the nearest point of the bounds.
        return MathUtil.distance(x,y,z, mat.m03, mat.m13, mat.m23);
    }

    @Override
    public boolean handleEvent(AttributeKey key, Object value, boolean isLocal) {
        final NodeAttribute cat = key.asType(NodeAttribute.class); // try to map to a NodeAttribute value
        // Keys that do not map to NodeAttribute mark the node changed before the parent handles
        // them; NodeAttribute keys are logged as errors and give false.
        if (cat == null) {
            markChanged();
            return super.handleEvent(key, value, isLocal);
        }
        else {
            Log.logger.error(messages[0] + this.getClass().getSimpleName() + messages[1] + key + "");
        }
        return false;
    }

    @Override
    public Stream<AttributeKey> getAllTypes() {
        final Stream<AttributeKey> result = super.getAllTypes();
        // Appends every NodeAttribute constant after the inherited keys, so the list advertises
        // keys that getProperty then refuses.
        return Stream.concat(result, Stream.of(NodeAttribute.values()));
    }

    @Override
    public Object getProperty(AttributeKey key) {
        final NodeAttribute cat = key.asType(NodeAttribute.class); // try to map to a NodeAttribute value
        if (cat == null)
            return super.getProperty(key);
        // Any key that maps to NodeAttribute throws instead of returning a value.
        throw new UnsupportedOperationException();
    }

    /** Create the visible content for this node. */
    @Deprecated
    public void setContent(Point2 location, DataRow core, boolean visual) {
        // A null row gives an empty caption rather than leaving the previous caption in place.
        this.caption = (core != null) ? core.getText() : "";

        // A null location disables the node, while a non-null one enables it and centers the
        // content there.
        if (location == null) {
            enabled = false;
        }
        else {
            enabled = true;
            place(Alignment.CENTER, location, visual);
        }
    }

    @Override @Nullable2
    public Point3 getBounds() {
        // Returning null while disabled is what makes writePosition and the other bounds users
        // treat the node as absent.
        if (!enabled) return null;
        return super.getBounds();
    }

    /**
     * Same filtering as getBoundsFor, but it also gives null while the node is disabled.
     */
    public Point3 getBoundsFiltered(boolean onlyObjects) {
        if (!isEnabled())
            return null;
        if (onlyObjects)
            return new Point3();
        else
            return super.getBounds();
    }

    @Override
    public boolean applyState(Position state, boolean visual) {
        // A null state disables the node and reports false; otherwise the float setter enables it.
        if (state == null) {
            enabled = false;
            return false;
        }
        else
            return setPosition(state.getX(),state.getY(), state.getZ(), visual);
    }

    @Override
    public boolean setPosition(float x, float y, float z, boolean visual) {
        // The flag is set before the parent call, so the node counts as enabled even if the parent
        // setter returns false.
        enabled = true;
        return super.setPosition(x,y,z, visual);
    }

    @Override
    public boolean setPositionD(double x, double y, double z, boolean visual) {
        enabled = true;
        return super.setPositionD(x, y, z, visual);
    }

    @Override
    public boolean isHovered() {
        return false;
    }

    @Override
    public int getDimension() {
        return 3;
    }

    @Override
    public boolean writePosition(ByteBuffer b) {
        final Point3 p = getBounds();
        if (p == null) return false;
        // Writes three floats, 12 bytes in all, at the buffer's current position and advances it;
        // nothing is written when bounds are null.
        b.putFloat(p.x).putFloat(p.y).putFloat(p.z);
        return true;
    }

    @Override
	public Handle createHandle(boolean v,boolean isY,double scale,int hint, double adjust,boolean isSelection,boolean y) {
		return null;
	}

    @Override
    public boolean isTouchable() {
        return false;
    }

    @Override
    public Intersection intersectRay(Point2 rayStart, Vector3 rayDirection) {

	    if (!isEnabled()) return null;

	    // The ray is tested against the node's bounds point with a tolerance of 0.1.
	    final Intersection is = RouteSolver.intersectRay(rayStart, rayDirection, new Point2(getBounds()), 0.1);
	    if (is == null) return null;
        // A node without a color tags the hit with 0 instead of an RGB value.
        final int colorCode = (getColor() != null) ? getColor().getRGB() : 0;
        is.setColor(colorCode);
        return is;
    }

    private static final String[] messages;

    static {
        // decode the packed string table
        final String[] decoded = new String[2];
        int count = 0;
        final String packed = "";
        final int packedLength = "".length();
        int partLength = '\n';
        int pos = -1;
        if (packed.isEmpty()) java.util.Arrays.fill(decoded, ""); else
        while (true) {
            pos++;
            final char[] chars = packed.substring(pos, pos + partLength).toCharArray();
            int index = 0;
            do {
                final int key;
                switch (index % 7) {
                    case 0: key = 119; break;
                    case 1: key = 10; break;
                    case 2: key = 103; break;
                    case 3: key = 113; break;
                    case 4: key = 24; break;
                    case 5: key = 124; break;
                    default: key = 116; break;
                }
                chars[index] = (char) (chars[index] ^ (1 ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += partLength) >= packedLength)
                break;
            partLength = packed.charAt(pos);
        }
        messages = decoded;
    }

}
