package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * A view of the assemblies right under an assembly, in which the user selects some: its pop-up menu (null when none
 * is open) deletes the selected ones.
 */
class SelectionView extends JPanel {

	private static final long serialVersionUID = 1L;

	SelectionPopupMenu popup;
	private final AssemblyItem assembly;
	final ItemListView list;

	SelectionView(AssemblyItem assembly) {
		this.assembly = assembly;
		list = new ItemListView(assemblies(), true);
		add(new JScrollPane(list));
		list.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent event) {
				// Some platforms raise the pop-up trigger on press and others on release, so both
				// events take the same path.
				mouseReleased(event);
			}

			@Override
			public void mouseReleased(MouseEvent event) {
				if (!event.isPopupTrigger())
					return;
				// A new menu is made for each trigger; the field keeps the last one shown.
				popup = new SelectionPopupMenu(SelectionView.this);
				popup.add(new ActionMenuItem(new MenuContext(popup.getFont()), "", null, () -> {
					App.get().perform(ActionType.DELETE_ITEMS, list.getSelectedValuesList());
					// Reloads the list from the assembly, so deleted assemblies leave the view.
					list.setListData(assemblies());
				}));
				popup.show(list, event.getX(), event.getY());
			}
		});
	}

	private AssemblyItem[] assemblies() {
		// Only the direct items that are themselves assemblies; other items are left out.
		return assembly.getItems().stream().filter(AssemblyItem.class::isInstance).toArray(AssemblyItem[]::new);
	}

	/** The component that shows the selection. */
	static JComponent getContent(SelectionView view) {
		return view.list;
	}
}
