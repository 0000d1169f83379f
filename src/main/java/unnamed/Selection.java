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

    private Page root;
    private boolean enabled;
    private String tag;
    private Option option;
    private ConstraintType constraint;

    /** A selection made in the views over the root page of a model, under its tag. */
    public Selection(Page root, List<Feature2> features, boolean enabled, String tag) {
        // A selection made over a page has no source item, so getSource returns null for it.
        this(null, features);
        this.root = root;
        this.enabled = enabled;
        this.tag = tag;
    }

    /** Narrows the selection to the entry: ISOLATE shows only it, EXCLUDE hides it. */
    public void apply(Option option, ConstraintType constraint) {
        // Only the latest pair is kept; each call replaces the option and constraint given before.
        this.option = option;
        this.constraint = constraint;
    }

    public SelectionItem getSource() {
        return source;
    }

    /** The feature switches the selection was made with (null: none), handed on as a search's filters. */
    public List<Feature2> getFeatures() {
        return features;
    }
}
