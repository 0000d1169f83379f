package unnamed;

import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Loads the scene files that the scene panels (the preview) show and tells its observers of each scene
 * loaded, or of the file that could not be read. A scene file is a list file (named points under their
 * groups, {@link ListImporter}).
 */
public class ScenePanelHost {

	private final AppContext context;
	/**
	 * The list is copy-on-write, so an observer may add or remove observers while being told. The
	 * loop in load runs over a snapshot.
	 */
	private final List<SceneObserver> observers = new CopyOnWriteArrayList<>();

	public ScenePanelHost(AppContext context) {
		this.context = context;
	}

	public void addObserver(SceneObserver observer) {
		observers.add(observer);
	}

	public void removeObserver(SceneObserver observer) {
		observers.remove(observer);
	}

	/** Reads the scene file; the observers hear of the scene, or of the error. */
	public void load(Path file) {
		// A null result marks a file that could not be read.
		AssemblyItem item = ListImporter.importTree(new ExportContext2(context, file.toFile()));
		// The source is sent even on failure, then holding a null scene. Every observer gets the
		// same source object.
		SceneEventSource source = new SceneEventSource(item == null ? null : new Scene2(item, file));
		for (SceneObserver observer : observers) {
			if (item == null) {
				observer.onSceneError(source);
			} else {
				observer.onSceneLoaded(source);
			}
		}
	}
}
