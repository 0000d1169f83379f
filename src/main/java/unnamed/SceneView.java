package unnamed;

/** A view that shows the scene; appearances made for one view are cached apart from those of another. */
public interface SceneView {
}
