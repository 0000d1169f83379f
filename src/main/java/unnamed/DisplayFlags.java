package unnamed;

/** The availability of the display options of an item: colour, drawn, in the map, in 3D, locate, name. */
public class DisplayFlags {
	/**
	 * Package-private and final: the package reads them directly, and they are fixed once built.
	 */
	final Availability color;
	final Availability drawn;
	final Availability drawnInMap;
	final Availability drawnIn3d;
	final Availability localize;
	final Availability name;

	public DisplayFlags(Availability color, Availability drawn, Availability drawnInMap, Availability drawnIn3d,
			Availability localize, Availability name) {
		this.color = color;
		this.drawn = drawn;
		this.drawnInMap = drawnInMap;
		this.drawnIn3d = drawnIn3d;
		this.localize = localize;
		this.name = name;
	}
}
