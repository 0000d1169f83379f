package unnamed;

/** The radii a fit may take: min .. max where the range is on, any radius where it is off. */
public class RadiusRange {

    private boolean enabled;
    private double min;
    private double max;

    public void set(boolean enabled, double min, double max) {
        this.enabled = enabled;
        this.min = min;
        this.max = max;
    }

    public double getMin() {
        // When the range is off, it reads as 0 to infinity. The stored bounds are kept but
        // ignored.
        return enabled ? min : 0.0;
    }

    public double getMax() {
        return enabled ? max : Double.POSITIVE_INFINITY;
    }

    public boolean contains(double radius) {
        // Both bounds are included. A min above max rejects every radius while the range is on.
        return !enabled || (radius >= min && radius <= max);
    }
}
