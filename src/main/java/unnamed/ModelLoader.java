package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

import cadex.ModelData_Model;

/**
 * Loads a model. Read as a tree file, the lines of a list file, whose node lines are
 * "code;parent code;name;x;y;z[;mandatory]": every node is read under the root; the importer moves each
 * under the node of its parent code. Streamed from a CAD model into the program's model stream: the CAD
 * visitor writes the header, a group for each assembly and part, and the parts' points, into a buffer.
 */
public class ModelLoader extends ListLoader {
	private final String file;
	private final ExportRequest request;
	private final ModelData_Model model;
	private final MapModel classes;
	private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
	private OutputWriter output;
	private boolean complete;
	private int parts;

	/**
	 * Used to read list files: file, request, model and classes stay null.
	 */
	public ModelLoader(ProgressReporter log) {
		super(log);
		this.file = null;
		this.request = null;
		this.model = null;
		this.classes = null;
	}

	@Override
	protected void readNode(String line, List<SourceNode> path, int number) throws IOException {
		// Split drops trailing empty fields: "a;b;c;;" has three fields, but "a;b;c;;;;true" keeps
		// all seven.
		String[] fields = line.split(";");
		if (fields.length < 3) {
			throw new IOException("line " + number + ": code, parent code and name expected");
		}
		SourceNode node = node(fields, 2, number);
		node.setCode(fields[0].trim());
		node.setParentCode(fields[1].trim());
		// The seventh field is optional; if it is missing or is anything but "true" in any case,
		// the node is not mandatory.
		node.setMandatory(fields.length > 6 && Boolean.parseBoolean(fields[6].trim()));
		// Each node goes under the root for now, so a child line may come before its parent's.
		root.addChild(node);
	}

	/** Names the document: its root node. */
	public void setDocumentName(String name) {
		root.setName(name);
	}

	public ModelLoader(String file, ExportRequest request, ModelData_Model model, MapModel classes) {
		super(new ProgressReporter());
		this.file = file;
		this.request = request;
		this.model = model;
		this.classes = classes;
	}

	/** Streams the model (its assemblies, parts and their points); complete when the walk ends without error. */
	public void load(String outputFile, ModelData_Model model, ExportSettings settings, boolean loadAssembly, boolean loadTexture,
			boolean loadMaterial, boolean loadPMI) {
		// Each call makes a new writer over the same buffer, so a second load appends after the
		// first.
		output = new OutputWriter(buffer);
		try {
			model.Accept(new ModelDataVisitor(getModelName(), false, settings, false, true, false, null, App.getInstance(), this,
					false, true, true, output, getModelName(), getModelName(), false));
			// A failed flush also leaves complete false, since it is caught below.
			output.flush();
			complete = true;
		} catch (IOException | RuntimeException e) {
			Log.logger.error(Log.stackTrace(e));
			complete = false;
		}
	}

	/** Writes a point of a part as a point element of the stream. */
	void writePoint(double x, double y, double z) throws IOException {
		// The order and types of these fields make up the point element; readers of the stream
		// depend on them.
		output.writeInt(0);
		output.writeUTF("");
		output.writeLong(-1);
		// Coordinates are narrowed to float and keep about seven significant digits.
		output.writeFloat((float) x);
		output.writeFloat((float) y);
		output.writeFloat((float) z);
		output.writeInt(0);
	}

	/** Tells how many parts were streamed so far. */
	public void reportProgress(int parts) {
		// The count is only stored and logged at debug level with the file.
		this.parts = parts;
		Log.logger.debug(file + " " + parts);
	}

	/**
	 * Holds what load wrote; a failed walk may leave a partial stream, so check isComplete first.
	 */
	public ByteArrayOutputStream getBuffer() {
		return buffer;
	}

	public boolean isComplete() {
		return complete;
	}

	/**
	 * The file name without folders or extension: "parts/pump.step" gives "pump".
	 */
	public String getModelName() {
		return FilenameUtils.getBaseName(file);
	}

	/**
	 * A relative file is resolved against the working directory.
	 */
	public String getFilePath() {
		return Paths.get(file).toAbsolutePath().toString();
	}
}
