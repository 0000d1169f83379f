package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Path;

import javax.swing.JButton;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CommandFrameTest {

	/** The main window's control that hands the delete command to its handler (the context). */
	static JButton deleteButton() {
		// The delete control sits beside tool button 1 and is told apart by its action command,
		// the DELETE_ITEMS name.
		return Gui.find(MainFrame2Test.toolButton(1).getParent(), JButton.class, b -> ActionType.DELETE_ITEMS.name().equals(b.getActionCommand()));
	}

	/** The main window is a command frame: its control's command reaches the context, which deletes the active assembly's selected element. */
	@Test
	void theMainWindowsCommandReachesTheContext(@TempDir Path home) throws Exception {
		MainFrame2Test.openProject(home);
		TimelineTest.mainWindow();
		AssemblyItem active = ActiveItem.get();
		AssemblyItem picked = new AssemblyItem(active.getModel(), null);
		// Selected first so the delete has something to remove; afterwards the element is gone and
		// nothing stays selected.
		active.select(picked);
		Swing.edt(deleteButton()::doClick);
		assertFalse(active.getItems().contains(picked));
		assertNull(active.getSelected());
	}
}
