package unnamed;

import javax.swing.JFrame;
import javax.swing.JPopupMenu;

/** The timeline's menu of clip actions: edit a clip, or take it out of its schedule. */
public class ItemMenus extends JPopupMenu {

	private static final long serialVersionUID = 1L;

	/** Opens the clip's edit window: the placement of its item. */
	public TransformDialog editClip(MainFrame2 frame, TimelineClip clip) {
		TransformDialog dialog = new TransformDialog(frame, clip);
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
			schedule.getElements().remove(clip);
		}
	}
}
