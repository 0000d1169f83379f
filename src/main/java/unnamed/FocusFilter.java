package unnamed;

/** Which items of a scene the camera's focus may be taken from; null takes any. */
public interface FocusFilter {
}
