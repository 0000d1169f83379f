package unnamed;

import java.util.ArrayList;

/**
 * The main window's octonary table: the scene's tree (its source is the document's
 * SceneManager), shown anew when the scene changes.
 */
@SuppressWarnings("serial")
public class OctonaryTable extends DataTreeTable implements SceneListener {
	public OctonaryTable(Object source, Owner model, String[] lines, PropertyMap config, boolean enabled, int limit,
			PropertyMap labels, PropertyMap types, ArrayList<?> items, PropertyMap map) {
		super(source, model, lines, config, enabled, limit, labels, types, items, map);
	}

	private void sceneChanged() {
		// Any other source leaves the table unchanged, since only a SceneManager supplies the root
		// content to reload.
		if (source instanceof SceneManager scene) {
			reload(scene.getRootContent());
		}
	}

	@Override
	public void onSceneChanged(SceneEvent evt) {
		// All five scene events reload the whole tree from the root; none of them updates a single
		// node.
		sceneChanged();
	}

	@Override
	public void onSceneUpdated(SceneEvent evt) {
		sceneChanged();
	}

	@Override
	public void onNodeAttached(SceneEvent evt) {
		sceneChanged();
	}

	@Override
	public void onNodeDetached(SceneEvent evt) {
		sceneChanged();
	}

	@Override
	public void onNodeRemoved(SceneEvent evt) {
		sceneChanged();
	}
}
