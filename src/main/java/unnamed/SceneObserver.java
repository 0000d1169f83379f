package unnamed;

/** Observes the loading of a scene. */
public interface SceneObserver {

    /**
     * For each load, an observer hears either this or onSceneError, never both.
     */
    void onSceneLoaded(SceneEventSource source);

    void onSceneError(SceneEventSource source);

    void onSceneClosed(SceneEventSource source);

    /** The path of the scene changed. */
    void onPathChanged(DataChangeEvent event);
}
