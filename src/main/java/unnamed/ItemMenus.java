package unnamed;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPopupMenu;

/**
 * The timeline's menu of clip actions: edit a clip, or take it out of its schedule. The node view shows it on a
 * clip: the clip's entries (asked with this menu as the event's component), then its schedule's.
 */
public class ItemMenus extends JPopupMenu {

	private static final long serialVersionUID = 1L;

	public ItemMenus() {
	}

	public ItemMenus(Element2 element, Point location) {
		// The element's entries come first, then its parent folder's, in that order in the menu.
		PointerEvent event = new PointerEvent(this, null, location);
		List<MenuItemSpec> entries = new ArrayList<>(element.buildContextMenu(event));
		// An element without a parent folder shows only its own entries.
		if (element.getParentFolder() != null) {
			entries.addAll(element.getParentFolder().buildContextMenu(event));
		}
		for (MenuItemSpec entry : entries) {
			add(MenuItemFactory.createMenuItem(entry)).addActionListener(e -> entry.getAction().run());
		}
	}

	/** Opens the clip's edit window: the placement of its item. */
	public TransformDialog editClip(MainFrame2 frame, TimelineClip clip) {
		TransformDialog dialog = new TransformDialog(frame, clip);
		// The window is packed before it is shown, so it opens at its preferred size.
		dialog.pack();
		dialog.setVisible(true);
		return dialog;
	}

	/** Opens the sliders that place the clip's item. */
	public TransformControlFrame placeClip(MainFrame2 frame, TimelineClip clip) {
		TransformControlFrame sliders = new TransformControlFrame(frame, clip);
		sliders.pack();
		sliders.setVisible(true);
		return sliders;
	}

	/** Takes the clip out of its schedule. */
	public void removeClip(JFrame frame, Element2 clip) {
		if (clip.getParentFolder() instanceof Folder2 schedule) {
			// A clip whose parent is not a Folder2 is left where it is.
			schedule.getElements().remove(clip);
		}
	}
}
