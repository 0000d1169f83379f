package unnamed;

/** The settings an item is inserted and exported with; they belong to a model, whose events they announce on. */
public class ExportSettings {

    private final MapModel model;
    private boolean playing;

    public ExportSettings(MapModel model) {
        this.model = model;
    }

    /** The item's animation plays from now on. */
    public void start() {
        playing = true;
    }

    public void stop() {
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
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
