package unnamed;

/** An assembly item that is a segment of an assembly (it is attached on its own to the picker's anchor). */
public class Segment extends AssemblyItem {

	public Segment(MapModel model, ExportSettings settings) {
		// Only the type differs from AssemblyItem here.
		super(model, settings);
	}
}
