package unnamed;

import java.io.DataOutputStream;
import java.nio.file.Path;
import java.util.Map;

/** Where an element writes itself in the model stream: the stream, the model's name and title, and its files. */
public class ExportContext {
	private OutputWriter output;
	private String name;
	private String title;
	private boolean embedded;
	private Path path;
	private Map<?, Path> textures;

	/**
	 * Each setter returns this, so a context can be built in one chain.
	 */
	public ExportContext setOutput(OutputWriter output) {
		this.output = output;
		return this;
	}

	public ExportContext setName(String name) {
		this.name = name;
		return this;
	}

	public ExportContext setTitle(String title) {
		this.title = title;
		return this;
	}

	/** Whether the element's files are embedded in the stream. */
	public ExportContext setEmbedded(boolean embedded) {
		this.embedded = embedded;
		return this;
	}

	/** The folder the element's files go to (null: none). */
	public ExportContext setPath(Path path) {
		this.path = path;
		return this;
	}

	/** The texture files of the element's appearances (null: none). */
	public ExportContext setTextures(Map<?, Path> textures) {
		this.textures = textures;
		return this;
	}

	public OutputWriter getOutput() {
		return output;
	}

	public DataOutputStream getStream() {
		// The writer itself serves as the stream, so both getters return the same object.
		return output;
	}
}
