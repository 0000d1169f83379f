package unnamed;

import javax.swing.ButtonGroup;
import javax.swing.JToggleButton;

/**
 * A tool button of the image editor: pressed, it makes its tool the current one; pressed again
 * while its tool is in use, it lets the tool go and no button of the group stays selected.
 */
public class SelectableToggleButton extends JToggleButton {

	private static final long serialVersionUID = 1L;

	public SelectableToggleButton(String text, ImageEditorDialog editor, ButtonGroup group, ToolType tool) {
		super(text);
		// Not focusable, so clicking it leaves keyboard focus where it was.
		setFocusable(false);
		addActionListener(e -> {
			// Pressing the button of the tool already in use clears the whole group and drops
			// finished shapes instead of selecting the tool again.
			if (editor.getCurrentTool() == tool) {
				group.clearSelection();
				editor.removeFinishedShapes();
			} else {
				editor.selectTool(tool);
			}
		});
	}
}
