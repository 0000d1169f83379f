package imaging;

/** When an image source reads a tile: at once, when it is asked for. */
public enum LoadPolicy {
	PRELOAD
}
