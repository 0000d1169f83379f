package unnamed;

/** The kind of an item of the notification list. */
public interface ItemType {
}
