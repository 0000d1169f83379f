package unnamed;

import java.util.List;

/** What the user selected: the item it started from and the feature switches it was made with. */
public class Selection {

    private final SelectionItem source;
    private final List<Feature2> features;

    public Selection(SelectionItem source, List<Feature2> features) {
        this.source = source;
        this.features = features;
    }

    public SelectionItem getSource() {
        return source;
    }

    /** The feature switches the selection was made with (null: none), handed on as a search's filters. */
    public List<Feature2> getFeatures() {
        return features;
    }
}
