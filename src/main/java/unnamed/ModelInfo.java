package unnamed;

/** What an item brought in from a CAD file keeps of it: its type, stream data, model name, file and completeness. */
public class ModelInfo {
	public String type;
	public byte[] data;
	public String modelName;
	public String filePath;
	/**
	 * Whether the item was read to its end; false until set.
	 */
	public boolean complete;
}
