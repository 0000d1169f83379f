package unnamed;

import Geometry3.Vector3;
import Geometry3.Vector32;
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

    /**
     * The centre is changed in place, and getCenter hands out a copy, so only setCenter can move
     * the sphere.
     */
    private final Point2 center = new Point2();
    private double radius;
    private boolean filled;
    private float thickness = 1.0f;
    private java.awt.Color color = java.awt.Color.WHITE;
    private SceneNode node;

    public HandleShape(App app, MapModel model) {
        super(model);
    }

    public void setCenter(Point2 center, MapModel model, boolean notify) {
        this.center.set(center);
        // The kept centre and the shape's position change together, so drawing and positioning
        // agree.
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
            // Only the translation (m03, m13, m23) is used; any rotation or scale in the transform
            // is ignored.
            setCenter(new Point2(transform.m03, transform.m13, transform.m23), null, false);
        }
    }

    /** Sets the marker's size: its diameter. */
    public void setSize(double size, boolean notify) {
        // The size is a diameter: 4.0 gives a radius of 2.0.
        setRadius(size / 2.0, notify);
    }

    /** Dates the marker: the time it was last changed. */
    public void setDate(java.util.Date date, boolean notify) {
        setModified(date, notify);
    }

    /** Puts the sphere's centre at the point (none: where it is). */
    public void setCenter(c.PointLike center, boolean notify) {
        // A point that is not a Tuple3f is ignored, so the centre stays as it was.
        if (center instanceof Tuple3f point) {
            setCenter(new Point2(point), null, notify);
        }
    }

    /** The width of the sphere's drawn lines. */
    public void setThickness(float thickness, boolean notify) {
        this.thickness = thickness;
        if (notify) {
            markChanged();
        }
    }

    public void setColor(java.awt.Color color, boolean notify, boolean children) {
        this.color = color;
        if (notify) {
            markChanged();
        }
    }

    /** Makes the sphere's scene node anew from its centre, radius and colour at the next render. */
    public void rebuild() {
        // The setters never clear the node, so a new centre, radius, colour, thickness or fill
        // shows only after this is called.
        node = null;
    }

    /** The sphere's node for the scene (made on first use after a rebuild), at its centre in its colour. */
    public NodeResult render(Appearance2 view, BaseShape owner) {
        if (node == null) {
            org.jogamp.java3d.Appearance appearance = new org.jogamp.java3d.Appearance();
            // Colour channels of 0 to 255 become 0 to 1: 255 gives 1.0, 128 about 0.502.
            appearance.setColoringAttributes(new org.jogamp.java3d.ColoringAttributes(color.getRed() / 255f,
                    color.getGreen() / 255f, color.getBlue() / 255f, org.jogamp.java3d.ColoringAttributes.SHADE_FLAT));
            org.jogamp.java3d.PolygonAttributes polygons = new org.jogamp.java3d.PolygonAttributes();
            // Filled draws the faces; hollow draws only the edges, at the line width set by
            // thickness.
            polygons.setPolygonMode(filled ? org.jogamp.java3d.PolygonAttributes.POLYGON_FILL
                    : org.jogamp.java3d.PolygonAttributes.POLYGON_LINE);
            appearance.setPolygonAttributes(polygons);
            appearance.setLineAttributes(new org.jogamp.java3d.LineAttributes(thickness,
                    org.jogamp.java3d.LineAttributes.PATTERN_SOLID, false));
            org.jogamp.java3d.Transform3D at = new org.jogamp.java3d.Transform3D();
            // The sphere is built at the origin, and this transform moves it to the centre.
            at.setTranslation(new org.jogamp.vecmath.Vector3d(center.x, center.y, center.z));
            org.jogamp.java3d.TransformGroup group = new org.jogamp.java3d.TransformGroup(at);
            org.jogamp.java3d.utils.geometry.Sphere sphere = new org.jogamp.java3d.utils.geometry.Sphere((float) radius, appearance);
            sphere.getShape().setUserData(this); // a pick on it gives the marker
            group.addChild(sphere);
            node = new SceneNode(null);
            node.addChild(group);
        }
        // Every call returns the same node until rebuild clears it.
        return new NodeResult(node, node);
    }

    /** The point of the sphere's surface nearest to p (the centre where p is it). */
    public List<Vector32> nearestPoints(Vector32 p) {
        Vector3 d = new Vector3(p.x - center.x, p.y - center.y, p.z - center.z);
        List<Vector32> points = new ArrayList<>();
        // At the centre every surface point is equally near, and normalizing a zero vector would
        // divide by zero.
        if (d.lengthSquared() == 0.0) {
            points.add(new Vector32(center));
            return points;
        }
        d.normalize();
        // For centre (0,0,0), radius 2 and p (3,4,0), d becomes (0.6,0.8,0), giving (1.2,1.6,0).
        points.add(new Vector32(center.x + radius * d.x, center.y + radius * d.y, center.z + radius * d.z));
        return points;
    }

    /** Where the ray from start along the direction first meets the sphere (null: it misses it). */
    public Intersection intersect(Vector32 start, Vector3 ray) {
        Vector3 d = new Vector3(ray);
        // A zero ray has no direction to follow.
        if (d.lengthSquared() == 0.0) {
            return null;
        }
        // With a unit direction, t is a distance along the ray, and the hit solves t² + 2bt + c =
        // 0.
        d.normalize();
        double ox = start.x - center.x, oy = start.y - center.y, oz = start.z - center.z;
        double b = ox * d.x + oy * d.y + oz * d.z;
        double c = ox * ox + oy * oy + oz * oz - radius * radius;
        double disc = b * b - c;
        // A negative discriminant means the ray's line passes the sphere by.
        if (disc < 0.0) {
            return null;
        }
        // The nearer root comes first. If it lies behind the start, the start is inside the sphere
        // and the far root is the exit point. If both roots are behind, the sphere is behind the
        // ray. For start (-5,0,0), ray (1,0,0), radius 1 at the origin: b = -5, c = 24, disc = 1,
        // t = 4, hit (-1,0,0).
        double t = -b - Math.sqrt(disc);
        if (t < 0.0) {
            t = -b + Math.sqrt(disc);
        }
        if (t < 0.0) {
            return null;
        }
        Intersection hit = new Intersection();
        hit.setPoint(new Vector32(start.x + t * d.x, start.y + t * d.y, start.z + t * d.z));
        return hit;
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
        // At centre (0,0,0) with radius 2, the point (1,0,0) gives -1.
        return VectorMath.distance(center.x, center.y, center.z, p.x, p.y, p.z) - radius;
    }

    public boolean contains(Tuple3d p) {
        return contains(p.x, p.y, p.z);
    }

    @Override
    public boolean contains(double x, double y, double z) {
        // A point on the surface counts as inside.
        return VectorMath.distance(center.x, center.y, center.z, x, y, z) <= radius;
    }

    @Override
    public double distance(double x, double y, double z) {
        // The distance is unsigned, so points at the same gap inside and outside give the same
        // value.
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
        // The box is axis-aligned, 2r on a side, around the centre.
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
            // solve runs only when there is a score.
            score.solve();
        }
        return score;
    }

    private List<Feature> nearFeatures(List<?> items, List<?> filters, boolean includeHidden, int depth, Map<?, ?> handles,
            int flags) {
        MapModel model = getModel();
        // The features come from the shell between 0.9 and 1.1 times the radius: a radius of 10
        // takes those 9 to 11 from the centre.
        HandleShape outer = new HandleShape(null, model);
        outer.setCenter(center, model, false);
        outer.setRadius(1.1 * radius, false);
        HandleShape inner = new HandleShape(null, model);
        inner.setCenter(center, model, false);
        inner.setRadius(0.9 * radius, false);
        List<FeatureSelector> selectors = new ArrayList<>();
        selectors.add(new FeatureSelector(outer));
        // The outer sphere selects features and the inner one excludes them, leaving the shell.
        selectors.add(new FeatureSelector(inner, ConstraintType.EXCLUDE));
        return RouteOptimizer.collect(selectors, items, filters, model, flags, includeHidden, depth, null, 0,
                CandidateFactory::new, handles);
    }
}
