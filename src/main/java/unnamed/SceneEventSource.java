package unnamed;

/** Where a scene event comes from: the scene concerned. */
public class SceneEventSource {

    private final Object scene;

    /**
     * The scene is null when the file could not be read.
     */
    public SceneEventSource(final Object scene) {
        this.scene = scene;
    }

    public Object getScene() {
        return scene;
    }
}
