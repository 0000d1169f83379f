package unnamed;

import geometry.Point2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * A round shape: a sphere of a centre and a radius, hollow or filled. Its geometry is kept in
 * its model's units, so the getters' world flag gives the same values.
 */
public class HandleShape extends FittedShape {

    private final Point2 center = new Point2();
    private double radius;
    private boolean filled;

    public HandleShape(App app, MapModel model) {
        super(model);
    }

    public void setCenter(Point2 center, MapModel model, boolean notify) {
        this.center.set(center);
        setPositionD(center.x, center.y, center.z, false);
        if (notify) {
            markChanged();
        }
    }

    /** Names the marker. */
    public void setLabel(String label, boolean notify) {
        setName(label, notify);
    }

    /** Puts the marker at the translation of the transform (none: where it is). */
    public void setTransform(geometry.Matrix42 transform) {
        if (transform != null) {
            setCenter(new Point2(transform.m03, transform.m13, transform.m23), null, false);
        }
    }

    /** Sets the marker's size: its diameter. */
    public void setSize(double size, boolean notify) {
        setRadius(size / 2.0, notify);
    }

    /** Dates the marker: the time it was last changed. */
    public void setDate(java.util.Date date, boolean notify) {
        setModified(date, notify);
    }

    public Point2 getCenter() {
        return new Point2(center);
    }

    public void setRadius(double radius, boolean notify) {
        this.radius = radius;
        if (notify) {
            markChanged();
        }
    }

    public float getRadius(boolean world) {
        return (float) radius;
    }

    /** The half size of the shape: its radius. */
    public float getExtent(boolean world) {
        return (float) radius;
    }

    public void setFilled(boolean filled, boolean notify) {
        this.filled = filled;
        if (notify) {
            markChanged();
        }
    }

    public boolean isFilled() {
        return filled;
    }

    /** The distance of the point from the sphere's surface: negative inside. */
    public double signedDistance(Tuple3d p) {
        return VectorMath.distance(center.x, center.y, center.z, p.x, p.y, p.z) - radius;
    }

    public boolean contains(Tuple3d p) {
        return contains(p.x, p.y, p.z);
    }

    @Override
    public boolean contains(double x, double y, double z) {
        return VectorMath.distance(center.x, center.y, center.z, x, y, z) <= radius;
    }

    @Override
    public double distance(double x, double y, double z) {
        return Math.abs(VectorMath.distance(center.x, center.y, center.z, x, y, z) - radius);
    }

    @Override
    public double distanceFromBoundary(Tuple3d p) {
        return signedDistance(p);
    }

    @Override
    public double distanceFromBoundary(Tuple3f p) {
        return VectorMath.distance(center.x, center.y, center.z, p.x, p.y, p.z) - radius;
    }

    @Override
    public Bounds getBoundingBox() {
        Bounds box = new Bounds();
        box.include(center.x - radius, center.y - radius, center.z - radius);
        box.include(center.x + radius, center.y + radius, center.z + radius);
        return box;
    }

    /**
     * How well the sphere fits the features of the items that lie within a tenth of its radius
     * of its surface: a sphere solver at the sphere's centre and radius over those features,
     * not refined (its value is their RMS distance from the surface). Null where there are none.
     */
    public RouteScore score(List<?> items, List<?> filters, boolean includeHidden, int depth, Map<?, ?> handles, int flags) {
        List<Feature> near = nearFeatures(items, filters, includeHidden, depth, handles, flags);
        return RouteSolver.fromCenterRadius(getCenter(), radius, near, null);
    }

    /** As score, with the solver refined over those features. */
    public RouteScore fit(List<?> items, List<?> filters, boolean includeHidden, int depth, Map<?, ?> handles, int flags) {
        RouteScore score = score(items, filters, includeHidden, depth, handles, flags);
        if (score != null) {
            score.solve();
        }
        return score;
    }

    private List<Feature> nearFeatures(List<?> items, List<?> filters, boolean includeHidden, int depth, Map<?, ?> handles,
            int flags) {
        MapModel model = getModel();
        HandleShape outer = new HandleShape(null, model);
        outer.setCenter(center, model, false);
        outer.setRadius(1.1 * radius, false);
        HandleShape inner = new HandleShape(null, model);
        inner.setCenter(center, model, false);
        inner.setRadius(0.9 * radius, false);
        List<FeatureSelector> selectors = new ArrayList<>();
        selectors.add(new FeatureSelector(outer));
        selectors.add(new FeatureSelector(inner, ConstraintType.EXCLUDE));
        return RouteOptimizer.collect(selectors, items, filters, model, flags, includeHidden, depth, null, 0,
                CandidateFactory::new, handles);
    }
}
