package unnamed;

import cadex.Base_UTF16String;
import cadex.Base_Writer;
import cadex.ModelData_Model;

import java.nio.file.Path;

/**
 * Makes the CAD SDK writer of one exchange format (StepWriterFactory, IfcWriterFactory) and writes a
 * model with it.
 */
public abstract class WriterFactory {
	private static String marker;

	/** The marker of the separators' rules; none is set. */
	public static String getMarker() {
		return marker;
	}

	/**
	 * The reflective exceptions reach write's caller unchanged.
	 */
	protected abstract Base_Writer createWriter() throws InstantiationException, IllegalAccessException;

	/** Writes the model to the file in this factory's format; false when the writer fails. */
	public boolean write(ModelData_Model model, Path file) throws InstantiationException, IllegalAccessException {
		Base_Writer writer = createWriter();
		// A new writer per call. Short-circuit: WriteFile runs only after Transfer succeeded.
		return writer.Transfer(model) && writer.WriteFile(new Base_UTF16String(file.toString()));
	}
}
