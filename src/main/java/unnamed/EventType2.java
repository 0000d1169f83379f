package unnamed;

/** Kinds of view events; each is one bit of an event mask. */
public enum EventType2 {
	EVT_TYPE_MOUSE_PRESSED, EVT_TYPE_MOUSE_RELEASED, EVT_TYPE_ORIENT_CHANGE;

	public int mask() {
		return 1 << ordinal();
	}

	/** The mask of this kind and the other. */
	public int combine(EventType2 other) {
		return mask() | other.mask();
	}
}
