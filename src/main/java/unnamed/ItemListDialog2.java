/*
 * Shows the workspaces and projects returned by ActiveItem in a list, next to a detail view of the
 * selected entry that is rebuilt when the selection changes. The constructor lays out the list,
 * attaches selection and mouse listeners, and loads the items. loadItems refills the list while
 * keeping the selection, applyItem makes an entry active, and the popup menu offers open, apply
 * and, for projects, show actions. showDialog keeps the dialog registered with App while it is
 * visible.
 */
package unnamed;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

public class ItemListDialog2 extends JDialog implements KeyHandler {

	private static final long	serialVersionUID	= 1L;
	JList<Option>				list;
	private JComponent			detailComponent;
	private ColumnFactory		selectedElement;

	/**
	 * Filled once by the static initializer; entries serve as layout constraints and menu labels.
	 */
	private static final String[]	TEXTS;

	// Decodes the embedded text table in chunks, each prefixed by its length
	static {
		String[] texts = new String[10];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char chunkLength = '%';
		int index = -1;
		int key = 4;
		int pass = -1;
		// Each chunk is decoded by XOR-ing every char with key ^ mask, where the mask repeats
		// every seven positions; the char after a chunk gives the next chunk's length, and a
		// second segment with its own key is read before the table is published.
		if (data.isEmpty()) { java.util.Arrays.fill(texts, ""); TEXTS = texts; } else
		while (true) {
			index++;
			char[] chars = data.substring(index, index + chunkLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
					case 0:
						mask = 44;
						break;
					case 1:
						mask = 103;
						break;
					case 2:
						mask = 94;
						break;
					case 3:
						mask = 91;
						break;
					case 4:
						mask = 82;
						break;
					case 5:
						mask = 1;
						break;
					default:
						mask = 47;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);
			texts[count++] = new String(chars).intern();
			// The leading index++ skips the length char read here.
			if ((index += chunkLength) < dataLength) {
				chunkLength = data.charAt(index);
				continue;
			}
			// pass starts at -1, so the first segment's end loads the second, and the second's end
			// publishes the table.
			if (pass == 0) {
				TEXTS = texts;
				break;
			}
			data = "";
			dataLength = data.length();
			chunkLength = '\u0011';
			index = -1;
			key = 71;
			pass = 0;
		}
	}

	public ItemListDialog2(Frame frame, String title, boolean modal) {
		super(frame, title, modal);

		getContentPane().setLayout(new MigLayout("", TEXTS[2], TEXTS[1]));
		list = new JList<>();
		JScrollPane scrollPane = new JScrollPane(list);
		getContentPane().add(scrollPane, TEXTS[9]);
		list.setCellRenderer(new ItemRenderer());

		list.addListSelectionListener(new SelectionListener(this));
		list.addMouseListener(new MouseHandler(this));
		// Only matters once pack() runs in updateDetail.
		setPreferredSize(new Dimension(600, 600));
		// The list has no selection yet, so loadItems selects the active workspace if it is
		// listed.
		loadItems();
		setLocationRelativeTo(frame);
	}

	/**
	 * The lambdas capture the entry selected when the menu opens, so a later selection change does
	 * not retarget them; the method always reports the event as handled.
	 */
	protected final boolean showPopupMenu(MouseEvent e) {
		Option uri = list.getSelectedValue();
		Messages messages = new Messages(TEXTS[4]);
		MenuAction open = new MenuAction(messages, false, TEXTS[5], () -> {
			openItem(uri);
		});
		MenuAction apply = new MenuAction(new Messages(TEXTS[3]), true, TEXTS[7], () -> {
			applyItem(uri);
		});

		List<MenuItemSpec> actions = new ArrayList<>();
		actions.add(open);
		actions.add(apply);
		if (uri instanceof Project) {
			Project fi = (Project) uri;
			MenuAction over = new MenuAction(new Messages(TEXTS[0]), false, TEXTS[6], () -> {
				App.getInstance().showProject(fi);
			});
			actions.add(over);
		}

		ContextMenu popupMenu = new ContextMenu(list, actions, e.getPoint());
		popupMenu.setComponent(list);
		popupMenu.createPopupMenu();
		return true;
	}

	/**
	 * Both type checks run independently; afterwards the current list selection is applied, which
	 * is read again rather than taken from uri.
	 */
	protected void openItem(Option uri) {
		ExportSettings quickExport = ActiveItem.getActiveTab().getExportSettings();
		if (uri instanceof Project) {
			Project project = (Project) uri;
			Page.export(project, quickExport, project.getName());
		}
		if (uri instanceof Workspace) {
			Workspace repo = (Workspace) uri;
			Project.export(repo, quickExport);
		}
		applySelected();
	}

	public void showDialog() {
		App.getInstance().registerDialog(this);
		setVisible(true);
		// For a modal dialog setVisible blocks until it is hidden, so unregistering happens after
		// it closes.
		App.getInstance().unregisterDialog(this);
	}

	void loadItems() {
		// Captured before setModel, which clears the JList selection.
		Option oldValue = null;
		if (!list.isSelectionEmpty()) {
			oldValue = list.getSelectedValue();
		}

		Workspace oldRepo = ActiveItem.getInstance().getWorkspace();

		Option[] uriList = ActiveItem.getItems(true);

		DefaultListModel<Option> newModel = new DefaultListModel<>();
		for (Option uri : uriList) {
			newModel.addElement(uri);
		}
		list.setModel(newModel);
		if (oldValue == null) {
			for (int nu = 0; nu < list.getModel().getSize(); nu++) {
				// With no earlier selection, the first entry equal to the active workspace is
				// selected.
				if (oldRepo.equals(list.getModel().getElementAt(nu))) {
					// set selection to current
					list.setSelectedIndex(nu);
					break;
				}
			}
		} else
			list.setSelectedValue(oldValue, false);

	}

	private void updateDetail() {
		ColumnFactory se = list.getSelectedValue();
		// Compared by identity; a null selection leaves the current detail view in place.
		if (selectedElement != se) {
			if (se == null)
				return;

			Container contentPane = getContentPane();
			if (detailComponent != null) {
				contentPane.remove(detailComponent);
			}
			selectedElement = se;
			detailComponent = PathResolver.createView(selectedElement);
			contentPane.add(detailComponent, TEXTS[8]);
			// pack resizes the window to fit the new detail component before it is revalidated and
			// repainted.
			pack();
			contentPane.validate();
			contentPane.repaint();
		}

	}

	final void applySelected() {
		Option uri = list.getSelectedValue();

		applyItem(uri);
	}

	private void applyItem(Option uri) {
		ActiveItem.getInstance().setActive(uri);

		// Makes the list redraw after the active item changed.
		list.updateUI();
	}

	final void refreshDetail() {
		updateDetail();
	}

	@Override
	public boolean handleKeyEvent(KeyEvent e) {
		// Handles no keys.
		return false;
	}

	public void reload() {
		// The list is rebuilt first so the detail view follows the restored selection.
		loadItems();
		refreshDetail();
	}

}
