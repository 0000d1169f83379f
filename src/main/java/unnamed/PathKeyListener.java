package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Checks the path of a path field again after each key typed in it. */
public class PathKeyListener extends KeyAdapter {

	private final PathField field;

	public PathKeyListener(PathField field) {
		this.field = field;
	}

	@Override
	public void keyReleased(KeyEvent event) {
		// This listens for released, not typed, so the text already holds the key's change.
		field.fireChange();
	}
}
