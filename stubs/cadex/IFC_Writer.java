// Stand-in for cadex.IFC_Writer of the CAD data-exchange SDK, which no registry serves: it writes a
// plain listing of the model (see Base_Writer), not an IFC file.
package cadex;

/** Writes a model as IFC. */
public class IFC_Writer extends Base_Writer {
	private final IFC_WriterParameters parameters = new IFC_WriterParameters();

	public IFC_WriterParameters Parameters() {
		return parameters;
	}

	@Override
	String format() {
		return "IFC";
	}

	@Override
	Base_WriterParameters parameters() {
		return parameters;
	}
}
