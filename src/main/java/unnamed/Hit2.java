package unnamed;

import java.util.List;

/** A cell of a search context that holds features: its grid key, its features and the feature found in it. */
public class Hit2 {

    /**
     * The key and indices are package fields, read directly within the package.
     */
    final long key;
    final int ix;
    final int iy;
    final int iz;
    private final List<Feature> features;
    private final Feature feature;

    Hit2(long key, int ix, int iy, int iz, List<Feature> features, Feature feature) {
        this.key = key;
        this.ix = ix;
        this.iy = iy;
        this.iz = iz;
        // The list is stored as given, not copied, so getFeatures returns the cell's own list.
        this.features = features;
        this.feature = feature;
    }

    /** The features of the cell. */
    public List<Feature> getFeatures() {
        return features;
    }

    /** The feature the search found (the nearest to the point asked for). */
    public Feature getFeature() {
        return feature;
    }
}
