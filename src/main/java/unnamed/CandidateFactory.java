package unnamed;

/** Makes the candidates of a search: each feature found is taken as a fixed point, apart from its source. */
public class CandidateFactory {

    public Feature create(Feature found) {
        // Only the coordinates pass to the new point, so it holds no reference to the found
        // feature.
        return new PointItem(found.getX(), found.getY(), found.getZ());
    }
}
