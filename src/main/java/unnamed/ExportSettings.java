package unnamed;

/** The settings an item is inserted and exported with; they belong to a model, whose events they announce on. */
public class ExportSettings {

    private final MapModel model;

    public ExportSettings(MapModel model) {
        this.model = model;
    }

    public MapModel getModel() {
        return model;
    }

    /** The events source of the model (null without a model). */
    public ScaleLimits getEvents() {
        return model != null ? model.getEvents() : null;
    }

    public ScaleLimits getScaleLimits() {
        return getEvents();
    }
}
