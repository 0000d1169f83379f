package unnamed;

import java.util.ArrayList;

/**
 * The open document as the main window's parts work on it: its routes (layers), folders
 * and objects, and whether it has changes to save.
 */
public class Settings4 {
	private final AppContext context;
	private ArrayList<Layer> layers;
	private Layer currentLayer;
	private final ArrayList<Folder2> folders = new ArrayList<>();
	private final ArrayList<EditableObject> objects = new ArrayList<>();
	private boolean modified;
	private SceneManager folderSource;

	public Settings4(AppContext context) {
		this.context = context;
	}

	public AppContext getConfig() {
		return context;
	}

	/** Makes the document ready for editing its routes. */
	public void prepare() {
		if (layers == null) {
			layers = new ArrayList<>();
		}
	}

	/** The routes, or null before the document is prepared. */
	public ArrayList<Layer> getLayers() {
		return layers;
	}

	public void addLayer(Layer layer) {
		prepare();
		layers.add(layer);
		modified = true;
	}

	public void removeLayer(Layer layer) {
		if (layers != null && layers.remove(layer)) {
			modified = true;
		}
	}

	public Layer getCurrentLayer() {
		return currentLayer;
	}

	public void setCurrentLayer(Layer layer) {
		currentLayer = layer;
	}

	public ArrayList<Folder2> getFolders() {
		return folders;
	}

	public ArrayList<EditableObject> getObjects() {
		return objects;
	}

	/** The scene of the document's objects (made on first use). */
	public SceneManager getFolderSource() {
		if (folderSource == null) {
			folderSource = new SceneManager(this, context, objects);
		}
		return folderSource;
	}

	public boolean isModified() {
		return modified;
	}

	public void setModified(boolean modified) {
		this.modified = modified;
	}
}
