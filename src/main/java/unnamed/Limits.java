package unnamed;

/**
 * Tolerances and limits of the fitting algorithms (lengths in metres), and the tuning
 * values of the settings panel.
 */
public final class Limits {

    /** Below this a pivot, determinant or homogeneous component counts as zero. */
    public static double epsilon = 1e-12;

    // ---- cylinder search (ShapeFitter)

    /** The most seeds placed along a hinted line. */
    public static int maxSeeds = 10;
    /** The features taken per growth step of a region. */
    public static int growStep = 20000;
    /** The fewest new features that trigger a refit. */
    public static int minBatch = 50;
    /** The rounds a fit may go on after its first result. */
    public static int patience = 5;
    /** The most refit rounds. */
    public static int maxIterations = 20;
    /** The expected spacing of the points of a scan. */
    public static double pointSpacing = 0.005;
    /** The largest RMS distance of a fit that is kept. */
    public static double maxError = 0.01;
    /** The distance from the surface within which a point counts as on it. */
    public static double inlierDistance = 0.01;
    /** Whether the radius range below applies. */
    public static boolean rangeEnabled = false;
    /**
     * The radius range used when rangeEnabled is set; the defaults admit every non-negative
     * radius.
     */
    public static double rangeLow = 0.0;
    public static double rangeHigh = Double.POSITIVE_INFINITY;
    /** The length searched along the axis around a seed. */
    public static double searchSize = 2.0;
    public static double minRadius = 0.01;
    public static double maxRadius = 2.0;
    /** The length of the window fitted first. */
    public static double segmentLength = 0.5;
    /** The radius of an end probe, relative to the cylinder's. */
    public static double probeScale = 1.5;
    /** The length an end probe reaches past the end. */
    public static double probeLength = 0.5;
    /** The shortest extent of points worth an end probe. */
    public static double probeMargin = 0.05;
    /** The bin length of the end histograms. */
    public static double binSize = 0.01;
    /** The half width of the band around the surface, relative to the radius. */
    public static double bandFactor = 0.2;
    /** The bins of the sliding window of the end search. */
    public static int windowBins = 5;
    /** The largest RMS distance of a circle fitted to a slice. */
    public static double sliceTolerance = 0.005;
    /** How slices are cut: 0 keeps the points within half the slice depth of the plane. */
    public static int sliceMode = 0;
    /** The largest sideways step between the circles of two chained slices. */
    public static double chainGap = 0.05;

    // ---- sphere search (RouteSolver)

    /** Whether the sphere size is limited (to sizeY .. sizeX). */
    public static boolean sizeLimited = false;
    /**
     * The sphere size bounds used when sizeLimited is set, sizeY the lower and sizeX the upper, as
     * the comment above orders them.
     */
    public static double sizeY = 0.0;
    public static double sizeX = 10.0;
    /** The largest RMS distance of a local plane taken as a seed. */
    public static double seedTolerance = 0.01;
    /** How rings are scanned: 0 keeps the nearest hit per sector. */
    public static int scanMode = 0;
    /** The most hits kept per ring. */
    public static int scanLimit = 1000;
    /** The expected spacing of the points on a sphere. */
    public static double sampleSpacing = 0.005;
    /** The distance from the sphere within which a point counts as on it. */
    public static double surfaceTolerance = 0.005;

    // ---- settings panel

    public static int museumSize = 5;
    public static float coefficient = 0.5f;
    public static float ratio = 0.5f;
    public static int count = 10;
    /** In seconds. */
    public static float sleepTime = 0.002f;

    /**
     * No instances: every value is a static field shared by all users, so a change reaches every
     * caller at once.
     */
    private Limits() {
    }

    /** The settings are kept in the primary mode. */
    public static boolean isPrimary() {
        // Fixed: this is always true and isSecondary always false, so the two never agree.
        return true;
    }

    public static boolean isSecondary() {
        return false;
    }
}
