package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.border.MatteBorder;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MenuWidgetsTest {

	/** The parts tool bar's button before the delete command lists the assemblies under the active one; its menu deletes the two selected. */
	@Test
	void theSelectionViewListsTheAssembliesAndItsMenuDeletesTheSelected(@TempDir Path home) throws Exception {
		MainFrame2Test.openProject(home);
		TimelineTest.mainWindow();
		AssemblyItem active = ActiveItem.get();
		AssemblyItem north = new AssemblyItem(active.getModel(), null);
		AssemblyItem south = new AssemblyItem(active.getModel(), null);
		north.setName("north", false);
		north.setColor(Color.RED);
		active.add(north);
		active.add(south);
		List<JButton> parts = Gui.findAll(MainFrame2Test.toolButton(1).getParent(), JButton.class);
		Swing.later(parts.get(parts.indexOf(CommandFrameTest.deleteButton()) - 1)::doClick);
		JDialog dialog = Swing.await(JDialog.class, d -> d.getContentPane().getComponentCount() > 0 && d.getContentPane().getComponent(0) instanceof SelectionView);
		SelectionView view = (SelectionView) dialog.getContentPane().getComponent(0);
		ItemListView list = view.list;
		assertEquals(2, list.getModel().getSize());
		// each is shown by its name, framed in its colour, wider when selected (read on the event thread, where the list paints with the same renderer)
		Swing.edt(() -> {
			JTextField text = (JTextField) ((ItemCellRenderer) list.getCellRenderer().getListCellRendererComponent(list, north, 0, true, false)).getComponent(0);
			assertEquals("north", text.getText());
			assertEquals(Color.RED, ((MatteBorder) text.getBorder()).getMatteColor());
			assertEquals(10, text.getBorder().getBorderInsets(text).left);
		});

		Swing.edt(() -> {
			list.setSelectionInterval(0, 1);
			list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, true, MouseEvent.BUTTON3));
		});
		Swing.edt(Gui.find(view.popup, ActionMenuItem.class, e -> true)::doClick);
		assertFalse(active.getItems().contains(north) || active.getItems().contains(south));
		assertEquals(0, list.getModel().getSize());
		Swing.edt(javax.swing.MenuSelectionManager.defaultManager()::clearSelectedPath); // as a choice closes the menu
		assertNull(view.popup);
		Swing.edt(dialog::dispose);
	}
}
