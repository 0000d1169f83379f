/*
 * Carries out user actions on folders and timeline clips in a Swing editor. Each static method
 * takes the main window plus a folder or clip, then shows a notice or confirmation, opens a dialog
 * or window, or calls into the controller (Settings4) and the library. A locked folder gets an
 * information message and is left unchanged. Enabling a folder goes through setFolderEnabled,
 * which checks the library is loaded, the folder has no children and every clip has an item and a
 * timing before enableFolder runs. Every message and title comes from the table the static block
 * fills once.
 */
package unnamed;

import java.awt.Dimension;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Iterator;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

import org.jdesktop.swingx.JXTreeTable;

public class NodeActions {
	/**
	 * Message and title texts indexed by the methods below; the static block always stores 37
	 * entries, so indices 0 to 36 are valid.
	 */
	private static final String[] strings;

	// Decodes the string table: two packed parts, each a run of
	// length-prefixed chunks XOR-ed with a per-part key.
	static {
		String[] decoded = new String[37];
		int count = 0;
		String data = "";
		int length = data.length();
		char chunkLength = '\u0012';
		int pos = -1;
		int key = 73;
		boolean lastPart = false;
		// An empty packed part skips decoding and fills all 37 slots with empty strings, so no
		// slot is left null.
		if (data.isEmpty()) java.util.Arrays.fill(decoded, ""); else
		while (true) {
			// pos starts at -1 and afterwards sits on a length character, so the increment moves
			// it to the chunk's first character.
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				// The mask cycles over seven values by position within the chunk, and each
				// character is XOR-ed with key ^ mask, so one key acts differently at each of the
				// seven positions.
				switch (index % 7) {
				case 0:
					mask = 49;
					break;
				case 1:
					mask = 8;
					break;
				case 2:
					mask = 6;
					break;
				case 3:
					mask = 5;
					break;
				case 4:
					mask = 102;
					break;
				case 5:
					mask = 2;
					break;
				default:
					mask = 97;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			// After a chunk, pos lands on the next length character; once past the end of the
			// part, the second part is loaded with its own first length and key, and the loop ends
			// when that part runs out.
			if ((pos += chunkLength) < length) {
				chunkLength = data.charAt(pos);
				continue;
			}
			if (lastPart) {
				break;
			}
			data = "";
			length = data.length();
			chunkLength = '4';
			pos = -1;
			key = 85;
			lastPart = true;
		}
		strings = decoded;
	}

	/** Puts the clip's object where the clip has it at the main window's current time. */
	public static void apply(MainFrame2 frame, TimelineClip clip) {
		// This single instant from the library's calendar is passed as both time arguments to
		// updatePose.
		long time = frame.getLibrary().getCalendar().getTimeInMillis();
		if (clip.getTiming() != null)
			clip.rebuildPath(); // the path of its route as the route is now, as enabling its schedule builds it
		clip.updatePose(time, time, null, false);
	}

	public static void showGroupDialog(MainFrame2 frame, Folder2 folder) {
		Counter[] counters = Element2.getCounters();
		Settings4 settings = frame.getController();
		if (folder.isLocked()) {
			new JOptionPane();
			JOptionPane.showMessageDialog(frame, strings[35], strings[9],
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		// The tree has an unnamed root, one node per active section, and under each section one
		// node per active group, checked where the group's members contain the folder.
		TreeModelHolder model = new TreeModelHolder(new TreeNode2(new StreamWritable(), false, false));
		TreeNode2 root = model.getRoot();
		// Ends as the last active group containing the folder, or null, and is handed to the click
		// listener.
		Group selectedGroup = null;
		for (int i = 0; i < settings.getSections().size(); i++) {
			Section section = settings.getSections().get(i);
			if (section.isActive()) {
				TreeNode2 sectionNode = new TreeNode2(section, false, false);
				int j = 0;
				// without counters the first group is read before the bounds check
				boolean checkBounds = counters != null;
				while (true) {
					if (checkBounds) {
						if (j >= section.getGroups().size()) {
							root.getChildren().add(sectionNode);
							break;
						}
						checkBounds = false;
					} else {
						Group group = section.getGroups().get(j);
						if (group.isActive()) {
							boolean contains = group.getMembers().contains(folder);
							if (contains) {
								selectedGroup = group;
							}
							sectionNode.getChildren().add(new TreeNode2(group, contains, true));
						}
						j++;
						checkBounds = true;
					}
				}
			}
		}
		String title = strings[10];
		// The dialog is owned by the application's frame when an App instance exists, otherwise it
		// has no owner.
		JFrame owner = App.getInstance() != null ? App.getInstance().getFrame() : null;
		TreeDialog dialog = new TreeDialog(owner, model, title);
		JXTreeTable treeTable = dialog.getTreeTable();
		treeTable.addMouseListener(new NodeClickListener(treeTable, folder, settings, selectedGroup, dialog));
		dialog.setAlwaysOnTop(true);
		dialog.setVisible(true);
	}

	public static void openEntryDialog(MainFrame2 frame, Folder2 folder) {
		Settings4 settings = frame.getController();
		if (folder.isLocked()) {
			new JOptionPane();
			JOptionPane.showMessageDialog(frame, strings[32], strings[9],
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		new EntryDialog2(settings, folder);
	}

	public static void attachItem(MainFrame2 frame, TimelineClip clip) {
		Counter[] counters = Element2.getCounters();
		Settings4 settings = frame.getController();
		PropertyMap properties = new PropertyMap();
		AssemblyItem item = clip.getAssemblyItem();
		// A Folder item is detached and, only if the editor has an active target, attached to that
		// target; with counters present the method stops here.
		if (item instanceof Folder) {
			settings.getEditor().detach((Controller) item);
			if (settings.getEditor().getActive() == null) {
				return;
			}
			settings.getEditor().attach((Folder) item, settings.getEditor().getActive(), null);
			if (counters != null) {
				return;
			}
		}
		// A Segment item is attached only when the editor has an active target.
		if (item instanceof Segment) {
			properties.put(strings[7], item);
			if (settings.getEditor().getActive() != null) {
				settings.getEditor().attach((Segment) item, settings.getEditor().getActive());
			}
		}
	}

	public static void openItemDialog(MainFrame2 frame, Folder2 folder) {
		Counter[] counters = Element2.getCounters();
		if (!folder.isLocked()) {
			ItemDialog dialog = new ItemDialog(strings[0], frame, folder);
			frame.getController().addDialog(dialog);
			dialog.setVisible(true);
			dialog.pack();
			if (counters != null) {
				return;
			}
		}
		new JOptionPane();
		JOptionPane.showMessageDialog(frame, strings[3], strings[9],
				JOptionPane.INFORMATION_MESSAGE);
	}

	public static void openItemEditDialog(MainFrame2 frame, TimelineClip clip) {
		Counter[] counters = Element2.getCounters();
		Settings4 settings = frame.getController();
		// The lock check uses the clip's parent folder, cast to Folder2.
		if (!((Folder2) clip.getParentFolder()).isLocked()) {
			ItemEditDialog dialog = new ItemEditDialog(strings[26], frame, clip);
			frame.getController().addDialog(dialog);
			settings.addDialog(dialog);
			dialog.setVisible(true);
			dialog.pack();
			if (counters != null) {
				return;
			}
		}
		new JOptionPane();
		JOptionPane.showMessageDialog(frame, strings[4], strings[9],
				JOptionPane.INFORMATION_MESSAGE);
	}

	public static void removeItem(MainFrame2 frame, TimelineClip clip) {
		Settings4 settings = frame.getController();
		if (((Folder2) clip.getParentFolder()).isLocked()) {
			new JOptionPane();
			JOptionPane.showMessageDialog(frame, strings[22], strings[9],
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		// showConfirmDialog returns 0 for YES_OPTION, so only a yes answer deletes the clip; no or
		// closing the dialog keeps it.
		if (JOptionPane.showConfirmDialog(frame, strings[12], strings[11],
				JOptionPane.YES_NO_OPTION) == 0) {
			settings.deleteItem(clip);
		}
	}

	public static void unlinkItem(MainFrame2 frame, TimelineClip clip) {
		Settings4 settings = frame.getController();
		// Unlinking has no lock check, only this confirmation.
		if (JOptionPane.showConfirmDialog(frame, strings[31], strings[13],
				JOptionPane.YES_NO_OPTION) == 0) {
			settings.unlinkItem(clip);
		}
	}

	public static void openModulePanel(MainFrame2 frame, TimelineClip clip) {
		Folder2 folder = (Folder2) clip.getParentFolder();
		ModulePanel panel = new ModulePanel(strings[23], frame, clip);
		panel.setVisible(true);
		panel.pack();
	}

	public static void openPropertiesPanel(MainFrame2 frame, TimelineClip clip) {
		BasePropertiesPanel panel = new BasePropertiesPanel(strings[34], frame, clip);
		panel.build();
		panel.setVisible(true);
		panel.pack();
	}

	public static void openInfoDialog(MainFrame2 frame, TimelineClip clip) {
		ItemInfoDialog dialog = new ItemInfoDialog(strings[36], frame, clip);
		dialog.setVisible(true);
		dialog.pack();
	}

	public static void reloadFolder(Settings4 settings, Folder2 folder) {
		// The controller's own instance for this folder is looked up, and that instance, not the
		// argument, is updated and refreshed.
		Folder2 current = settings.lookup((Element2) folder);
		settings.updateNode(current, false);
		settings.refreshNode(current);
	}

	public static void exportFolder(MainFrame2 frame, Folder2 folder) {
		FileChooser fileChooser = new FileChooser();
		fileChooser.setDialogTitle(Messages.localize(strings[19], new Object[0]));
		fileChooser.setFileSelectionMode(FileChooser.FILES_ONLY);
		fileChooser.setAcceptAllFileFilterUsed(false);
		fileChooser.addChoosableFileFilter(MainFrame2.pathFilter);
		fileChooser.setFileFilter(MainFrame2.pathFilter);
		// The chooser starts at the folder's path resolved against the working directory.
		fileChooser.setSelectedFile(new File(folder.getPath()).getAbsoluteFile());
		if (fileChooser.showDialog(frame, Messages.localize(strings[15], new Object[0])) == 0) {
			// The table's suffix is appended to whatever name the user picks.
			String path = fileChooser.getSelectedFile().getAbsolutePath() + strings[8];
			// try-with-resources closes the stream on success and on failure; an exception from
			// opening or saving is logged and not rethrown.
			try (FileOutputStream stream = new FileOutputStream(path)) {
				folder.save(new OutputWriter(stream), strings[21], strings[5], null, false, null);
				System.out.println(strings[6]);
			} catch (Exception e) {
				Log.logger.error(strings[24] + Log.describe(e));
			}
			fileChooser.setVisible(true);
		}
	}

	public static void removeFolder(MainFrame2 frame, Folder2 folder) {
		Settings4 settings = frame.getController();
		if (folder.isLocked()) {
			new JOptionPane();
			JOptionPane.showMessageDialog(frame, strings[25], strings[20],
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		if (JOptionPane.showConfirmDialog(frame, strings[33], strings[16],
				JOptionPane.YES_NO_OPTION) == 0) {
			settings.deleteNode(folder);
		}
	}

	public static void disableFolder(MainFrame2 frame, Folder2 folder) {
		// Disabling clears the flag, unregisters the folder from the library, stops each clip and
		// refreshes flags; the folder is not registered again here.
		folder.setFlagged(false);
		Counter[] counters = Element2.getCounters();
		frame.getLibrary().unregister(folder);
		Iterator iterator = folder.getElements().iterator();
		// without counters the first item is taken before hasNext() is checked
		boolean checkNext = counters != null;
		while (true) {
			if (checkNext) {
				if (!iterator.hasNext()) {
					folder.refreshFlags();
					return;
				}
				checkNext = false;
				continue;
			}
			((TimelineClip) iterator.next()).setPlaying(false);
			checkNext = true;
		}
	}

	public static void enableFolder(MainFrame2 frame, Folder2 folder) {
		folder.setFlagged(true);
		Counter[] counters = Element2.getCounters();
		Library library = frame.getLibrary();
		// The folder stays unregistered while its clips are rebuilt and started, and is registered
		// again only once the iterator is exhausted.
		library.unregister(folder);
		Iterator iterator = folder.getElements().iterator();
		// without counters the first item is taken before hasNext() is checked
		boolean checkNext = counters != null;
		while (true) {
			if (checkNext) {
				if (!iterator.hasNext()) {
					library.register(folder);
					folder.refreshFlags();
					return;
				}
				checkNext = false;
				continue;
			}
			TimelineClip clip = (TimelineClip) iterator.next();
			// The path is rebuilt before playing so each clip starts on its route as it stands
			// now.
			clip.rebuildPath();
			clip.setPlaying(true);
			checkNext = true;
		}
	}

	public static void setFolderEnabled(MainFrame2 frame, Folder2 folder, boolean enable) {
		Counter[] counters = Element2.getCounters();
		Library library = frame.getLibrary();
		// Nothing changes unless the library reports loaded; the notice joins an entry chosen by
		// enable with two fixed entries.
		if (!library.isLoaded() && !library.isLoaded()) {
			new JOptionPane();
			JOptionPane.showMessageDialog(frame,
					(enable ? strings[2] : strings[18]) + strings[30] + strings[27], strings[9],
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		Settings4 settings = frame.getController();
		if (!enable) {
			disableFolder(frame, folder);
			if (counters != null) {
				frame.refreshTimeRange();
				return;
			}
		}
		// Enabling is refused for a folder the controller lists children for.
		if (!settings.getChildrenOf(folder).isEmpty()) {
			new JOptionPane();
			JOptionPane.showMessageDialog(frame, strings[17], strings[9],
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		Iterator iterator = folder.getElements().iterator();
		// without counters the first item is taken before hasNext() is checked
		boolean checkNext = counters != null;
		// Each clip must have both an item and a timing; the first that lacks either shows a
		// notice and returns with nothing enabled and no time-range refresh. With counters, an
		// empty folder reaches enableFolder at once.
		while (true) {
			if (!checkNext) {
				TimelineClip clip = (TimelineClip) iterator.next();
				if (clip.getItem() != null && clip.getTiming() != null) {
					checkNext = true;
					continue;
				}
				new JOptionPane();
				JOptionPane.showMessageDialog(frame, strings[28], strings[9],
						JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			if (!iterator.hasNext()) {
				enableFolder(frame, folder);
				break;
			}
			checkNext = false;
		}
		frame.refreshTimeRange();
	}

	public static void showElement(MainFrame2 frame, Element2 element) {
		frame.getController();
		NodeView view = frame.getNodeView();
		Calendar calendar = view.getCalendar();
		DateUnit viewState = view.getViewState();
		SelectionState selection = view.getSelection();
		if (element != null) {
			// Example: row index 500, rowHeight 20 and frame height 400 give a scroll value of 480
			// - 200 = 280, bringing the row toward the vertical middle of the window.
			int row = element.getRowIndex() - FieldKeys.rowHeight;
			int halfHeight = frame.getHeight() / 2;
			frame.getScrollPane().getVerticalScrollBar().setValue(row - halfHeight);
			calendar.setTime(element.getStartCalendar().getTime());
			// The unit is derived from the element's time in milliseconds, and the view scrolls to
			// the element's start with an offset of minus half its scale.
			viewState.unit = DateUtil.toUnit(FormUtils.largestUnit(element.getTimeMillis()));
			view.scrollTo(calendar, viewState.unit, -viewState.scale / 2);
			// The tab is found by a table key and made current before the element is marked as the
			// selection.
			int tabIndex = frame.getTabIndexMap().get(strings[14]);
			frame.getTabs().setSelectedIndex(tabIndex);
			selection.selectedItem = element;
		}
	}

	public static void openFolderView(MainFrame2 frame, Folder2 folder) {
		Settings4 settings = frame.getController();
		// The controller prepares the folder before the view is built from it.
		settings.prepare(folder);
		NodeView view = new NodeView(frame, folder);
		view.setDate(frame.getLibrary().getCalendar().getTime()); // the main window's clock's date, which it follows
		// Registered as a library listener, the view keeps receiving the library's updates while
		// its window is open.
		frame.getLibrary().addListener(view);
		JScrollPane scrollPane = new JScrollPane(view);
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		view.setScrollPane(scrollPane);
		// The preferred size is the main window's width by the view's content height; with no
		// horizontal bar, only vertical scrolling reaches the rest.
		int height = view.getContentHeight();
		Dimension size = new Dimension(frame.getWidth(), height);
		scrollPane.getVerticalScrollBar().setUnitIncrement(MainFrame2.scrollIncrement);
		view.setPreferredSize(size);
		JFrame window = new JFrame(strings[29] + folder.getPath());
		window.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		window.getContentPane().setLayout(new javax.swing.BoxLayout(window.getContentPane(), javax.swing.BoxLayout.Y_AXIS)); // its region names are blank: stack the parts
		window.getContentPane().add(scrollPane, strings[1]);
		window.pack();
		window.setVisible(true);
	}
}
