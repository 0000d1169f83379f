// Stand-in for cadex.Base_Writer of the CAD data-exchange SDK, which no registry serves. The SDK
// writes CAD files (STEP, IFC); this plain stand-in writes a plain text listing of the model it was
// handed: the format and parameters, then each element of the scene graph, one a line, indented by
// depth, with its transformation, colour, properties and point lists.
package cadex;

import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/** A writer of a CAD file. */
public abstract class Base_Writer {
	private ModelData_Model model;

	/** The name of the format, the first line of the listing. */
	abstract String format();

	abstract Base_WriterParameters parameters();

	/** Takes the model to write. */
	public boolean Transfer(ModelData_Model model) {
		this.model = model;
		return model != null;
	}

	/** Writes the transferred model to the file. */
	public boolean WriteFile(Base_UTF16String fileName) {
		if (model == null) {
			return false;
		}
		try (PrintWriter out = new PrintWriter(Files.newBufferedWriter(Paths.get(fileName.toString()), StandardCharsets.UTF_8))) {
			out.println(format());
			parameters().describe(out);
			for (ModelData_SceneGraphElement root : model.roots) {
				root.list(out, "", null);
			}
			return !out.checkError();
		} catch (IOException | RuntimeException e) {
			return false;
		}
	}
}
