package unnamed;

import java.util.List;

/** What a ring scan found in one sector of one ring: the indices of the candidates there and their mean distance from the scan's origin. */
public class RingHit {

    public double distance;
    /**
     * Indices into the scanned candidate list, not ids of the features.
     */
    public List<Integer> indices;

    public RingHit(double distance, List<Integer> indices) {
        this.distance = distance;
        this.indices = indices;
    }
}
