package unnamed;

import Geometry3.Vector3;
import geometry.Point2;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/** The set-up of a sphere detection: where it starts, what it searches, the size allowed, and where it reports. */
public class FitConfig {

    /** The sizes a detected shape may have. */
    public static class SizeLimits extends RadiusRange {

        /** The largest size allowed (unbounded without limits). */
        public double getMaximum() {
            return getMax();
        }
    }

    public final SizeLimits sizeLimits = new SizeLimits();
    public Vector3 direction;
    public Path outputPath;
    public ProgressDialog2 progress;
    public float progressScale;
    /** The model the location is given in. */
    public MapModel model;

    private Point2 location;
    /**
     * Starts empty, so getSource has a list even when setItems is never called.
     */
    private List<SelectionItem> items = new ArrayList<>();
    private SearchContext searchContext;

    public FitConfig(boolean sizeLimited, double minimum, double maximum) {
        // Fills the inherited range from the constructor's arguments.
        sizeLimits.set(sizeLimited, minimum, maximum);
    }

    public void setLocation(Point2 location, MapModel model) {
        this.location = location;
        this.model = model;
    }

    public Point2 getLocation() {
        return location;
    }

    /**
     * Stores the list given, without copying it; later changes to that list show through.
     */
    public void setItems(List<SelectionItem> items) {
        this.items = items;
    }

    /** Searches the features of the context instead of the items. */
    public void setSearchContext(SearchContext context) {
        this.searchContext = context;
    }

    /** What the detection searches: the search context where one is set, else the items. */
    public List<?> getSource() {
        // A set context wins, and the items are then ignored.
        if (searchContext != null) {
            // A fresh list on each call, with the context as its only element.
            List<Object> source = new ArrayList<>();
            source.add(searchContext);
            return source;
        }
        // The items list itself, not a copy.
        return items;
    }
}
