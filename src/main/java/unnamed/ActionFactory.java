package unnamed;

import java.awt.event.ActionListener;

import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.actions.SimpleButtonAction;

/** Makes the buttons of a dockable's title bar. */
public final class ActionFactory {

	private ActionFactory() {
	}

	/** Adds a button with the text and the icon (of the size) to the source; the listener runs when it is pressed. */
	public static SimpleButtonAction createButton(DefaultDockActionSource source, String text, String icon, int size,
			ActionListener listener) {
		SimpleButtonAction action = new SimpleButtonAction();
		// The text is translated before it is shown.
		action.setText(Localizer.translate(text));
		action.setIcon(IconLoader.loadIcon(null, icon, size));
		action.addActionListener(listener);
		// Added to the source here, so the caller needn't add it.
		source.add(action);
		return action;
	}
}
