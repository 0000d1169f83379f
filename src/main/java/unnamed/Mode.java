package unnamed;

/** How a schedule plays its entries: in order of time (0), or as the camera's sequence. */
public final class Mode {

	public static final int DEFAULT = 0;
	public static final int Sequenceur_Camera = 1;

	private Mode() {
	}

	/** The mode of the given name; the default for a name that is none. */
	public static int valueOf(String name) {
		// An exact, case-sensitive match. Null or any other name gives DEFAULT.
		return "Sequenceur_Camera".equals(name) ? Sequenceur_Camera : DEFAULT;
	}
}
