package unnamed;

/** The availability of the visibility options of an item: transparency and propagation to its children. */
public class PanelFlags {
	/**
	 * Both are fixed when the flags are made.
	 */
	final Availability transparency;
	final Availability propagate;

	public PanelFlags(Availability transparency, Availability propagate) {
		this.transparency = transparency;
		this.propagate = propagate;
	}
}
