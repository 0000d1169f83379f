package unnamed;

import Geometry3.Vector3;
import geometry.Point2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jogamp.vecmath.Tuple3d;

/**
 * A cylinder (a pipe): an axis from one end to the other and a radius. Its geometry is kept in
 * its model's units, so the getters' world flag gives the same values.
 */
public class LineShape extends FittedShape {

    /**
     * Always exactly two ends: index 0 is the start, 1 the end.
     */
    private final Point2[] ends = {new Point2(), new Point2()};
    private double radius;
    private boolean[] caps = new boolean[2];

    public LineShape(App app, MapModel model) {
        super(model);
    }

    /** Sets the axis from start to end and the radius. */
    public void setAxis(Tuple3d start, Tuple3d end, double radius) {
        ends[0].set(start);
        ends[1].set(end);
        this.radius = radius;
        recompute();
    }

    /**
     * Sets the cylinder from the parameters of a least-squares cylinder (see LeastSquares): the
     * ends are the points of its axis level with start and end, the radius its radius.
     */
    public void setFromParameters(double[] params, Tuple3d start, Tuple3d end) {
        Vector3 d = LeastSquares.axisOf(params);
        double[] p = LeastSquares.axisPoint(params);
        // Projecting the old ends onto the fitted axis keeps the length where it was.
        ends[0].set(onAxis(p, d, start));
        ends[1].set(onAxis(p, d, end));
        // The radius stays non-negative whatever sign the fit gives params[4].
        radius = Math.abs(params[4]);
        recompute();
    }

    public Point2 getEnd(int index, boolean world) {
        // A copy, so a caller cannot move an end without going through the setters.
        return new Point2(ends[index]);
    }

    public void setEnd(int index, Tuple3d end) {
        // Unlike setAxis, this does not recompute; the position stays at the old middle until
        // recompute runs.
        ends[index].set(end);
    }

    public float getDiameter(boolean world) {
        return (float) (2.0 * radius);
    }

    public double getLength(boolean world) {
        return VectorMath.distance(ends[0], ends[1]);
    }

    /** The unit direction from the first end to the second (the zero vector where they meet). */
    public Vector3 getDirection(boolean world) {
        return VectorMath.directionTo(ends[0], ends[1]);
    }

    /** Which ends (first, second) are closed by a disc. */
    public void setCaps(boolean[] caps) {
        // A copy, so later changes to the caller's array do not reach this shape.
        this.caps = caps.clone();
    }

    /** The cylinder's node for the scene: round its axis, from end to end (the primitive stands along y). */
    @Override
    public NodeResult render(Appearance2 view, BaseShape owner) {
        org.jogamp.vecmath.Vector3d axis = new org.jogamp.vecmath.Vector3d();
        axis.sub(ends[1], ends[0]);
        org.jogamp.vecmath.Vector3d turn = new org.jogamp.vecmath.Vector3d();
        // y cross axis is the turn that carries the primitive's y onto the axis.
        turn.cross(new org.jogamp.vecmath.Vector3d(0.0, 1.0, 0.0), axis);
        org.jogamp.java3d.Transform3D at = new org.jogamp.java3d.Transform3D();
        // The cross product is zero when the axis lies along y; then the angle is 0 or half a
        // turn, and a downward axis is flipped about x.
        if (turn.length() > 0.0) {
            at.setRotation(new org.jogamp.vecmath.AxisAngle4d(turn, axis.angle(new org.jogamp.vecmath.Vector3d(0.0, 1.0, 0.0))));
        } else if (axis.y < 0.0) {
            at.rotX(Math.PI);
        }
        // The Cylinder primitive is centred on the origin, so it is moved to the middle of the
        // axis.
        at.setTranslation(new org.jogamp.vecmath.Vector3d(VectorMath.midpoint(ends[0], ends[1])));
        org.jogamp.java3d.TransformGroup group = new org.jogamp.java3d.TransformGroup(at);
        group.addChild(new org.jogamp.java3d.utils.geometry.Cylinder((float) radius, (float) getLength(false),
                new org.jogamp.java3d.Appearance()));
        SceneNode node = new SceneNode(null);
        node.addChild(group);
        return new NodeResult(node, node);
    }

    /** Places the shape at the middle of its axis. */
    public void recompute() {
        Point2 middle = VectorMath.midpoint(ends[0], ends[1]);
        setPositionD(middle.x, middle.y, middle.z, false);
        update();
    }

    /** The distance of the point from the surface: negative inside. */
    public double signedDistance(double x, double y, double z) {
        return LeastSquares.surfaceDistance(x, y, z, ends[0].x, ends[0].y, ends[0].z, ends[1].x, ends[1].y, ends[1].z, radius);
    }

    @Override
    public double distance(double x, double y, double z) {
        return Math.abs(signedDistance(x, y, z));
    }

    @Override
    public boolean contains(double x, double y, double z) {
        // Points on the surface count as inside.
        return signedDistance(x, y, z) <= 0.0;
    }

    @Override
    public double distanceFromBoundary(Tuple3d p) {
        return signedDistance(p.x, p.y, p.z);
    }

    @Override
    public Bounds getBoundingBox() {
        // Cubes of the radius around both ends enclose every surface point, since each lies within
        // a radius of the axis segment.
        Bounds box = new Bounds();
        for (Point2 e : ends) {
            box.include(e.x - radius, e.y - radius, e.z - radius);
            box.include(e.x + radius, e.y + radius, e.z + radius);
        }
        return box;
    }

    /**
     * Refits the cylinder to the features of the members within half a radius of its surface
     * (least squares, from its present axis); the ends stay level with where they were.
     * Returns the model fitted, or null where too few features are there or the fit fails.
     */
    public FitModel refit(List<? extends Member> members, List<?> filters, boolean includeHidden, int depth,
            Map<?, ?> handles, int flags) {
        // The band of 1.5 radii minus the core of 0.5 radii leaves the shell within half a radius
        // of the surface: radius 0.1 keeps features 0.05 to 0.15 from the axis.
        LineShape band = new LineShape(null, getModel());
        band.setAxis(ends[0], ends[1], 1.5 * radius);
        List<FeatureSelector> selectors = new ArrayList<>();
        selectors.add(new FeatureSelector(band));
        // With a zero radius there is no core to exclude.
        if (radius > 0.0) {
            LineShape core = new LineShape(null, getModel());
            core.setAxis(ends[0], ends[1], 0.5 * radius);
            selectors.add(new FeatureSelector(core, ConstraintType.EXCLUDE));
        }
        List<Feature> near = RouteOptimizer.collect(selectors, members, filters, getModel(), flags, includeHidden, depth,
                null, 0, CandidateFactory::new, handles);
        LeastSquares model = new LeastSquares();
        model.setParameters(LeastSquares.initialParameters(ends[0], ends[1], radius));
        model.fit(near, null);
        // NaN is tested first because NaN > maxError is false.
        if (Double.isNaN(model.getError()) || model.getError() > Limits.maxError) {
            return null;
        }
        // The old ends are passed so the new ends stay level with them.
        setFromParameters(model.getParameters(), ends[0], ends[1]);
        return model;
    }

    private static Point2 onAxis(double[] p, Vector3 d, Tuple3d q) {
        // With d of unit length, t is the distance of q along the axis from p.
        double t = (q.x - p[0]) * d.x + (q.y - p[1]) * d.y + (q.z - p[2]) * d.z;
        return new Point2(p[0] + t * d.x, p[1] + t * d.y, p[2] + t * d.z);
    }
}
