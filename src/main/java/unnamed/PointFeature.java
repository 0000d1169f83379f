package unnamed;

/** A feature made from coordinates (a sample of a synthetic cloud, or a point in a local frame). */
public class PointFeature extends PointItem {

    private static final long serialVersionUID = 1L;

    /**
     * The coordinates are stored in double precision by PointItem.
     */
    public PointFeature(double x, double y, double z) {
        super(x, y, z);
    }
}
