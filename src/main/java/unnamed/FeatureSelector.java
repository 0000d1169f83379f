package unnamed;

import geometry.Point2;

/**
 * Selects features by a shape: those the shape holds (or that lie within the margin of it).
 * An excluding selector takes out what it holds instead.
 */
public class FeatureSelector {

    /** Tests a geometry against the selector's shape with the selector's options (the margin). */
    public interface Matcher {
        boolean matches(Point2 geometry, float margin);
    }

    /** The matcher's options: the margin around the shape within which a feature still counts. */
    public final float options;
    private final Folder shape;
    private final MapModel model;
    private final boolean excluding;

    public FeatureSelector(Folder shape) {
        // With margin 0, only features inside the shape match.
        this(shape, null, false, 0.0f);
    }

    public FeatureSelector(Folder shape, ConstraintType type) {
        // Only EXCLUDE makes an excluding selector; every other type includes.
        this(shape, null, type == ConstraintType.EXCLUDE, 0.0f);
    }

    public FeatureSelector(Folder shape, MapModel model, SelectMode mode, float margin) {
        this(shape, model, false, margin);
    }

    private FeatureSelector(Folder shape, MapModel model, boolean excluding, float margin) {
        this.shape = shape;
        this.model = model;
        this.excluding = excluding;
        this.options = margin;
    }

    public MapModel getModel() {
        return model;
    }

    public boolean isExcluding() {
        return excluding;
    }

    public Matcher getMatcher() {
        // Containment is tested first. The margin applies only when positive, on the absolute
        // distance: with margin 0.1, distances -0.05 and 0.08 match, but 0.2 does not.
        return (p, margin) -> shape.contains(p.x, p.y, p.z) || (margin > 0.0f && Math.abs(shape.distanceTo(p)) <= margin);
    }

    /** Whether the selector's shape holds the feature (with the margin). */
    public boolean matches(Feature f) {
        // Matching ignores the excluding flag; the caller decides whether a match is kept or
        // dropped.
        return getMatcher().matches(f.getGeometry(), options);
    }
}
