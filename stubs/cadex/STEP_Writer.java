// Stand-in for cadex.STEP_Writer of the CAD data-exchange SDK, which no registry serves: it writes a
// plain listing of the model (see Base_Writer), not a STEP file.
package cadex;

/** Writes a model as STEP. */
public class STEP_Writer extends Base_Writer {
	private final STEP_WriterParameters parameters = new STEP_WriterParameters();

	public STEP_WriterParameters Parameters() {
		return parameters;
	}

	@Override
	String format() {
		return "STEP";
	}

	@Override
	Base_WriterParameters parameters() {
		return parameters;
	}
}
