/*
 * A Swing dialog that edits one Folder2: its name, a position shown in display coordinates, a mode
 * chosen by two radio buttons, and a table with one row per clip. When no folder is passed in, the
 * constructor creates a new one. The add button builds a TimelineClip from the ObjectEditPanel's
 * current state, shows it as a table row and keeps it in pendingItems. onSave then writes the
 * fields into the folder, attaches the pending clips, and either registers the folder with the
 * project or refreshes its node. Each edit to a position field sends an Event3 carrying the shared
 * position vector to every registered EditListener.
 */
package unnamed;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;
import javax.swing.table.DefaultTableModel;

import geom.Matrix32;
import geometry.Point3;
import Geometry3.Vector32;
import net.miginfocom.swing.MigLayout;

public class ItemDialog extends BaseDialog {

	JTable table;
	ObjectEditPanel itemEditor = null;
	DefaultTableModel tableModel;
	Folder2 item;

	/**
	 * Clips made with the add button; they join the folder only when onSave calls addClips, so
	 * until then their rows sit after the rows of the saved elements.
	 */
	private ArrayList<TimelineClip> pendingItems = new ArrayList<TimelineClip>();

	private JTextField xLabel = new JTextField();
	private JTextField yLabel = new JTextField();
	private JTextField zLabel = new JTextField();

	private JTextField zField = new JTextField();
	private JTextField yField = new JTextField();
	private JTextField xField = new JTextField();
	private JTextField nameField = new JTextField();

	/**
	 * Display-space position, kept in step with the three text fields by their change listeners
	 * and sent in every position event.
	 */
	private Vector32 position = new Vector32();

	private final EventListenerList listeners = new EventListenerList();
	/**
	 * Stays null until buildPositionRow runs, so getSelectedMode must not be called before then.
	 */
	private ButtonGroup modeGroup = null;
	private JPanel namePanel;
	JPanel positionPanel;
	
	public ArrayList<Folder2> getItemList() {
		return project.getFolders();
	}

	/**
	 * Walks the group's buttons and returns the first one selected, or null when none is selected.
	 */
	public JRadioButton getSelectedMode() {
		Counter[] ctx = getContext();
		boolean cont = ctx != null;
		for (Enumeration<AbstractButton> buttons = modeGroup.getElements(); !cont || buttons.hasMoreElements();) {
			cont = true;
			AbstractButton button = buttons.nextElement();
			if (button.isSelected())
				return (JRadioButton) button;
		}
		return null;
	}

	/**
	 * Compares by identity against the listeners already registered and returns early on a match,
	 * so a listener added twice is still called only once per event.
	 */
	public void addEditListener (EditListener listener) {

		Counter[] ctx = getContext();
		EditListener[] fListeners = listeners.getListeners(EditListener.class);
		
		boolean cont = ctx != null;
		
		for (int i = 0; !cont || i < fListeners.length; i++) {
			cont = true;
			if (fListeners[i] == listener) {
				return;
			}
		}

		listeners.add(EditListener.class, listener);
	}
	
	public void removeEditListener (EditListener listener) {
		listeners.remove(EditListener.class, listener);
	}

	public EditListener[] getEditListeners() {
		return listeners.getListeners(EditListener.class);
	}

	public ItemDialog (String title, MainFrame2 owner, Folder2 item) {
		
		super(title, owner, (byte) 6);
		// project must be set before the default folder is built, because getItemList reads the
		// project's folders.
		this.project = owner != null ? owner.getController() : null;
		this.item = item;
		if (this.item == null) {
			Matrix32 matrix = new Matrix32();
			matrix.setIdentity();
			// A new folder is named one past the current folder count: with 3 folders it becomes
			// "4", and with a null list it becomes "1".
			this.item = new Folder2(project,
					String.valueOf((getItemList() != null ?
							getItemList().size() : 0) + 1), "", 0L, matrix);
			matrix = new Matrix32();
			matrix.setIdentity();
			this.item.setTransform(matrix);
		}

		build();
	}

	@Override
	protected void initContent () {
		DelegatingPanel panel = new DelegatingPanel(this, (byte) 7);
		contentPanel = panel;
		contentArea.add(panel, stringTable[56]);

		layoutContent();
	}

	@Override
	protected void onSave () {
		Counter[] ctx = getContext();
		
		saveButton.setName(stringTable[16]);

		if (item.getElements().size() == 0 && pendingItems.size() == 0
				&& JOptionPane.showConfirmDialog(
						this, stringTable[48], 
						stringTable[12], JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION)
			return;

		// applyValues runs before addClips, so its world-matrix refresh covers only the elements
		// the folder already holds, not the pending ones.
		applyValues();
		item.addClips(pendingItems);
		// A new folder is added only when the folder list exists; a folder already in the project
		// just has its node updated.
		if (!project.getFolders().contains(item)) {
			if (getItemList() != null) {
				project.addFolder(item);
				if (ctx == null)
					project.updateNode(item, true);
			}
		}
		else
			project.updateNode(item, true);
		setVisible(false);
	}

	@Override
	protected void onCancel () {
		if (JOptionPane.showConfirmDialog(
				this, stringTable[65], 
				stringTable[64], JOptionPane.YES_NO_OPTION) 
					== JOptionPane.YES_OPTION) {
			setVisible(false);
		}
	}

	/**
	 * All three fields are parsed before anything is written, so non-numeric text throws
	 * NumberFormatException before the name changes, and onSave then stops before hiding the
	 * dialog.
	 */
	private void applyValues () {

		Counter[] ctx = getContext();
		float x = Float.parseFloat(xField.getText());
		float y = Float.parseFloat(yField.getText());
		float z = Float.parseFloat(zField.getText());
		item.setName(nameField.getText());

		Coordinates coords = ActiveItem.getInstance().getCoordinates();
		// The entered values are converted to internal coordinates and become only the translation
		// column of a fresh identity matrix, so the folder's old transform is replaced, not
		// offset.
		Vector32 pos = coords.toInternal(x, y, z, true);
		Point3 pt = new Point3(pos);
		Matrix32 trans = new Matrix32();
		trans.setIdentity();
		trans.m03 = pt.x;
		trans.m13 = pt.y;
		trans.m23 = pt.z;
		item.setTransform(trans);

		// Each existing element is cast to TimelineClip and has its world matrix recomputed
		// against the new folder transform.
		Iterator<Element2> iter = item.getElements().iterator();
		boolean cond = ctx != null;

		for ( ; !cond || iter.hasNext() ;) {
			cond = true;
			TimelineClip cmd = (TimelineClip) iter.next();
			cmd.getTransform();
			cmd.updateWorldMatrix();
		}

		// The button whose text is stringTable[34] selects the mode named by stringTable[50]; any
		// other selection falls through to stringTable[68].
		if (getSelectedMode().getText() == stringTable[34]) {
			item.setMode(Mode.valueOf(stringTable[50]));
			if (ctx != null)
				return;
		}

		item.setMode(Mode.valueOf(stringTable[68]));
	}

	/**
	 * Fills the model with one row per existing element before the table is created, then wires a
	 * double-click handler onto the table.
	 */
	public void buildTablePanel (JPanel contentPanel, JPanel tablePanel) {
		
		contentPanel.add(tablePanel, stringTable[17]);
		tablePanel.setLayout(new MigLayout("", stringTable[44], stringTable[62]));
		Counter[] ctx = getContext();
		tablePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, 
				Color.WHITE, null), stringTable[23], TitledBorder.CENTER, 
				TitledBorder.TOP, null, null));

		JScrollPane scrollPane = new JScrollPane();
		tablePanel.add(scrollPane, stringTable[11]);

		Object columnNames[] = {
				stringTable[7], stringTable[67], stringTable[18], stringTable[0], stringTable[28], stringTable[15], stringTable[9], stringTable[10]
		};
		tableModel = new RowModel2(this, null, columnNames);

		if (item.getElements().size() > 0) {
			boolean cond = ctx != null;
			for (Iterator<Element2> iter = item.getElements().iterator(); !cond || iter.hasNext();) {
				cond = true;
				Element2 elem = iter.next();
				// A row that fails to build is printed and skipped so the rest still load, but it
				// shifts later rows out of line with their element indices.
				try {
					addItemRow((TimelineClip) elem);
				}
				catch (Throwable e) {
					System.out.println(e.toString());
				}
			}
		}
		table = new ItemTable(this, tableModel);
		scrollPane.setViewportView(table);
		table.addMouseListener(new TableMouseAdapter(this));
	}

	/**
	 * The position panel is built here but is shown only while the checkbox is ticked;
	 * CheckAdapter adds and removes it.
	 */
	public void buildSettingsPanel (JPanel panel) {

		panel.setLayout(new MigLayout("", stringTable[69], stringTable[2]));
		panel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, 
				Color.WHITE, null), stringTable[30], TitledBorder.CENTER, 
				TitledBorder.TOP, null, null));

		namePanel = new JPanel();
		namePanel.setLayout(new MigLayout("", stringTable[69], stringTable[2]));
		panel.add(namePanel, stringTable[29]);

		JCheckBox checkBox = new JCheckBox(stringTable[55]);
		panel.add(checkBox, stringTable[22]);
		checkBox.addActionListener(new CheckAdapter(this, panel));

		positionPanel = new ProxiedEnablingPanel(this);
		positionPanel.setLayout(new MigLayout("", stringTable[69], stringTable[2]));

		buildNameRow(namePanel);
		buildPositionRow(positionPanel, true);

	}

	private void buildNameRow (JPanel panel) {

		panel.add(new JLabel(stringTable[41]), stringTable[19]);
		nameField = new JTextField();
		nameField.setText(item.getName());
		panel.add(nameField, stringTable[47]);
		nameField.setColumns(10);
	}

	/**
	 * Shows the folder's translation in display coordinates; with no transform, the default
	 * Vector32 is shown.
	 */
	private void buildPositionRow (JPanel panel, boolean visible) {

		JLabel label = new JLabel(stringTable[52]);
		label.setEnabled(visible);
		Counter[] ctx = getContext();
		panel.add(label, stringTable[43]);

		Matrix32 trans = item.getTransform();
		Vector32 v = new Vector32();
		Coordinates coordinates = ActiveItem.getInstance().getCoordinates();

		if (trans != null)
			v = coordinates.toDisplay(
					trans.getM03(), trans.getM13(), trans.getM23(),
					true);

		position = new Vector32(v.x, v.y, v.z);

		xField.setEnabled(visible);
		panel.add(xField, stringTable[59]);
		xField.setColumns(10);
		xField.setText(position.x + "");

		// Each keystroke re-parses the whole field, so a partly typed or empty value throws inside
		// the listener and no event is sent for it.
		ChangeListener xListener = (event) -> {
			
				position.x = Float.parseFloat(xField.getText());
				xLabel.setText(FormUtils.truncateToMillis(position.x) + "");
				notifyPositionChanged();	
		};

		Bindings.addChangeListener(xField, xListener);

		yField.setEnabled(visible);
		panel.add(yField, stringTable[24]);
		yField.setColumns(10);
		yField.setText(position.y + "");

		ChangeListener listener = (event) -> {
			
				position.y = Float.parseFloat(yField.getText());
				yLabel.setText(FormUtils.truncateToMillis(position.y) + "");
				notifyPositionChanged();
			
		};
		Bindings.addChangeListener(yField, listener);

		zField.setEnabled(visible);
		panel.add(zField, stringTable[38]);
		zField.setColumns(10);
		zField.setText(position.z + "");

		ChangeListener listener2 = (event) -> {
			
				position.z = Float.parseFloat(zField.getText());
				zLabel.setText(FormUtils.truncateToMillis(position.z) + "");
				notifyPositionChanged();
			
		};

		Bindings.addChangeListener(zField, listener2);

		JLabel modeLabel = new JLabel(stringTable[21]);
		modeLabel.setEnabled(visible);
		panel.add(modeLabel, stringTable[70]);

		JRadioButton defaultModeButton = new JRadioButton(stringTable[31]);
		JRadioButton cameraModeButton = new JRadioButton(stringTable[53]);
		
		// Both selections are made before the group exists; when both are ticked, ButtonGroup.add
		// keeps the first button added (the default) and clears the camera button.
		if (item.getMode() == Mode.Sequenceur_Camera)	{
			cameraModeButton.setSelected(true);
			if (ctx == null)
				defaultModeButton.setSelected(true);
		} 
		else
			defaultModeButton.setSelected(true);
		
		modeGroup = new ButtonGroup();
		modeGroup.add(defaultModeButton);
		modeGroup.add(cameraModeButton);
		defaultModeButton.setEnabled(visible);
		cameraModeButton.setEnabled(visible);
		panel.add(defaultModeButton, stringTable[42]);
		panel.add(cameraModeButton, stringTable[60]);
	}

	/**
	 * The editor starts from a fresh clip on this folder and is registered as an edit listener, so
	 * it receives the position events.
	 */
	public void buildItemPanel (JPanel contentPanel, JPanel itemPanel) {

			JPanel panel = new JPanel();

			panel.setLayout(new MigLayout("", stringTable[69], stringTable[2]));
			contentPanel.add(panel, stringTable[70]);
			itemEditor = new ObjectEditPanel(this, 
					new TimelineClip(item, project));
			addEditListener(itemEditor);
			addPart(itemEditor);
			project.attach(itemEditor);
			panel.add(itemEditor, stringTable[43]);
			buildAddButton(panel);
	}

	private void buildAddButton (JPanel itemPanel) {
		
			JButton button = new JButton(stringTable[26]);
			// Each click makes an independent clip, so editing the panel afterwards does not
			// change rows already added.
			button.addActionListener(event -> {

					TimelineClip cmd = new TimelineClip(item, project);
					itemEditor.applyTo(cmd);
					// The label is the next row number: with 2 rows already in the table the new
					// clip gets "3".
					int rowNumber = tableModel.getRowCount() + 1;
					cmd.setLabel(String.valueOf(rowNumber));
					addItemRow(cmd);
					pendingItems.add(cmd);
				
			});

			itemPanel.add(button, stringTable[20]);
	}

	/**
	 * The values must stay in the order of the column names in buildTablePanel; a missing timing
	 * blanks both the start and duration cells, and a missing style blanks the last cell.
	 */
	private void addItemRow (TimelineClip clip) {
		
			String label = clip.getLabel();
			String name = clip.getName();
			String item = clip.getItem().getName();
			String timing = clip.getTiming() != null ? clip.getTiming().getStart() : "";
			String duration = clip.getTiming() != null ?
					FormUtils.truncateToMillis(clip.getTiming().getDuration()) + "" : "";
			String offset = clip.getOffsetText();
			String target = clip.getTargetName();
			String style = clip.getStyleName() != null ? 
					clip.getStyleName() : "";
			Object[] row = new Object[] {
					label,
					name,
					item,
					timing,
					duration,
					offset,
					target,
					style
			};

			tableModel.addRow(row);
	}

	@Override
	public String getDescription () {
		String label = stringTable[25];
		Counter[] ctx = getContext();
		
		String text = stringTable[14] + stringTable[8];
		if (label != null)
			text += stringTable[37] + label + stringTable[5];
		text += stringTable[51]
				+ stringTable[66]
				+ stringTable[35]
				+ stringTable[63]
				+ stringTable[40]
				+ stringTable[1]
				+ stringTable[45]
				+ stringTable[13]
				+ stringTable[32]
				+ stringTable[27]
				+ stringTable[4]
				+ stringTable[13]
				+ stringTable[36]
				+ stringTable[3]
				+ stringTable[61]
				+ stringTable[13]
				+ stringTable[57]
				+ stringTable[39]
				+ stringTable[13]
				+ stringTable[58]
				+ stringTable[46]
				+ stringTable[13]
				+ stringTable[6]
				+ stringTable[49];
		if (ctx == null)
			Counter.setCount(Counter.getCount() + 1);
		return text;
	}

	/**
	 * Sends the same position object to every listener in registration order.
	 */
	private void notifyPositionChanged () {

		Counter[] ctx = getContext();
		Event3 ev = new Event3();
		ev.put(stringTable[33], position);
		EditListener[] l = getEditListeners();
		boolean cond = ctx != null;

		for (int i = 0; !cond || i < l.length; i++) {
			cond = true;
			l[i].editPerformed(ev);
		}
	}

	/**
	 * Does nothing unless at least one table row is selected; otherwise it sends the position
	 * under a different key from notifyPositionChanged.
	 */
	private void fireChanged () {

		Counter[] ctx = getContext();
		if (table.getSelectedRows().length <= 0)
			return;

		Event3 ev = new Event3();
		ev.put(stringTable[54], position);
		EditListener[] l = getEditListeners();
		boolean cond = ctx != null;

		for (int i = 0; !cond || i < l.length; i++) {
			cond = true;
			l[i].editPerformed(ev);
		}
	}

	public static void setContext(Counter[] val) {
		context = val;
	}

	/**
	 * Static, so the context is shared by every ItemDialog and can be replaced by anyone calling
	 * setContext.
	 */
	private static Counter[] context;

	public static Counter[] getContext() {
		return context;
	}

	/**
	 * Holds 71 entries, filled once by the static block before any instance exists.
	 */
	private static final String[] stringTable;

	static {
		String[] strTable = new String[71];

		int x = 0;
		Counter[] ctx = new Counter[4];
		String _str_ = "";
		int _strLen_ = "".length();
		char _ch_ = (char) 11;
		int y = -1;

		// The context is set before any instance can run, so getContext returns a non-null array
		// of four until setContext replaces it.
		setContext(ctx);

		// The table is stored as two encoded runs of length-prefixed parts;
		// every character is xored with the run's key and a 7-step mask.
		int _k_ = 21;
		boolean lastRun = false;

		if (_str_.isEmpty()) java.util.Arrays.fill(strTable, ""); else
		while (true) {
			y++;
			// y points at a length character; the part is the _ch_ characters after it, except the
			// first part of each run, whose length comes from the preset _ch_.
			char[] _tch_ = _str_.substring(y, y + _ch_).toCharArray();
			int _j_ = 0;

			do {
				int mask;
				switch (_j_ % 7) {
				case 0:
					mask = 7;
					break;
				case 1:
					mask = 40;
					break;
				case 2:
					mask = 98;
					break;
				case 3:
					mask = 84;
					break;
				case 4:
					mask = 51;
					break;
				case 5:
					mask = 99;
					break;
				default:
					mask = 1;
					break;
				}
				_tch_[_j_] = (char) (_tch_[_j_] ^ (_k_ ^ mask));
				_j_++;
			} while (_j_ < _tch_.length);

			// x keeps counting across both runs, so the second run fills the slots right after the
			// first.
			strTable[x++] = new String(_tch_).intern();
			y += _ch_;
			if (y < _strLen_) {
				_ch_ = _str_.charAt(y);
				continue;
			}

			// After the first run, the parser restarts on the second run with its own key and
			// first-part length; after the second run it stops.
			if (lastRun)
				break;

			_str_ = "";
			_strLen_ = "".length();
			_ch_ = (char) 6;
			y = -1;
			_k_ = 76;
			lastRun = true;
		}

		stringTable = strTable;
	}
}

/** The item window's box that shows its position row (in the settings panel) while it is ticked. */
class CheckAdapter implements java.awt.event.ActionListener {

	private final ItemDialog owner;
	private final JPanel panel;

	CheckAdapter(ItemDialog owner, JPanel panel) {
		this.owner = owner;
		this.panel = panel;
	}

	@Override
	public void actionPerformed(java.awt.event.ActionEvent e) {
		if (((AbstractButton) e.getSource()).isSelected()) {
			panel.add(owner.positionPanel, "");
		} else {
			panel.remove(owner.positionPanel);
		}
		// The layout is redone after each add or remove, so the position panel appears or vanishes
		// right away.
		owner.layoutContent();
	}
}

/** A double click on a saved entry of the item window's table shows what the entry is. */
class TableMouseAdapter extends java.awt.event.MouseAdapter {

	private final ItemDialog owner;

	TableMouseAdapter(ItemDialog owner) {
		this.owner = owner;
	}

	@Override
	public void mouseClicked(java.awt.event.MouseEvent e) {
		int row = owner.table.rowAtPoint(e.getPoint());
		// The bound is the saved element count, so a double click on a row for a pending clip,
		// which sits past those rows, opens nothing.
		if (e.getClickCount() == 2 && row >= 0 && row < owner.item.getElements().size()) {
			ItemInfoDialog info = new ItemInfoDialog(owner.getTitle(), null, owner.item.getElements().get(row));
			info.pack();
			info.setVisible(true);
		}
	}
}
