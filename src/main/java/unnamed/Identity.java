package unnamed;

/** Who processes: the options a kind of processing is recorded with. */
public final class Identity {

	private Identity() {
	}

	/** The options of a processing entry: its kind. */
	public static PropertyMap optionsFor(ProcessTypes kind) {
		PropertyMap options = new PropertyMap();
		options.put(ProcessTypes.class, kind);
		return options;
	}
}
