package unnamed;

/** A scene item that can be transformed and exported: the active item, or an item of a scene tree. */
public interface Controller {
}
