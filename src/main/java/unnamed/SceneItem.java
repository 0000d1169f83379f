package unnamed;

import java.util.List;

/** An item of the scene that holds shapes and gives the lines of text the views show for it. */
public interface SceneItem {
	/**
	 * This gives one string for each line of text a view shows.
	 */
	List<String> getInfoText();
}
