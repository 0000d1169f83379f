/*
 * Modal utility dialog that lists repository entries in a table with a selection column and
 * exports the rows the user ticks. The constructor builds the layout, initializes the
 * SelectableTableModel, registers the dialog with EntryRepository so each data change reloads the
 * table, and wires the export button to applyToAll. Showing and hiding go through the overridden
 * setVisible, which drives the shared busy indicator, so cancel, dismiss, Escape and toggleVisible
 * all pass through it. Labels, layout constraints and the title are looked up by index in the
 * static strings table.
 */
package unnamed;

import java.awt.Dialog;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class RowSelectionDialog extends JDialog implements DataChangeListener {
	
	private static final long serialVersionUID = 2627537664082565699L;
	
	/**
	 * Gets the beginBusy and endBusy calls from setVisible, and is also handed to the table model
	 * and to each export.
	 */
	private AppContext busyIndicator = null;

	private final JPanel contentPanel = new JPanel();

	public SelectableTableModel getTableModel() {
		return tableModel;
	}

	static Resources helper;
	private AppConfig2 context;
	private boolean initialized = false;
	private boolean refreshing = false;

	private JDialog dialog;
	private JTable table;
	private JPanel tablePanel;
	private JPanel buttonPanel;
	private JButton exportButton;
	private SelectableTableModel tableModel;

	/**
	 * Field initializers run right after super() and before the rest of the constructor body, so
	 * this is already set when the Escape binding is registered.
	 */
	ActionListener escapeAction = this::onEscape;
	
	private final ButtonGroup buttonGroup = new ButtonGroup();
	private JLabel messageLabel;

	private static final String[] strings;

	static {
		// Twenty-one slots, matching the highest index used below, 20, for the title.
		String[] decoded = new String[21];
		int count = 0;
		// two blocks of length-prefixed entries, each XOR-masked with its own key
		String packed = "";
		int length = "".length();
		char entryLength = '\u0018';
		int key = 126;
		boolean lastBlock = false;
		int pos = -1;
		if (length == 0) java.util.Arrays.fill(decoded, ""); else
		while (true) {
			pos++;
			char[] chars = packed.substring(pos, pos + entryLength).toCharArray();
			for (int n = 0; n < chars.length; n++) {
				int mask;
				switch (n % 7) {
				case 0:
					mask = 54;
					break;
				case 1:
					mask = 5;
					break;
				case 2:
					mask = 86;
					break;
				case 3:
					mask = 40;
					break;
				case 4:
					mask = 57;
					break;
				case 5:
					mask = 88;
					break;
				default:
					mask = 44;
					break;
				}
				chars[n] = (char) (chars[n] ^ (key ^ mask));
			}
			decoded[count++] = new String(chars).intern();
			if ((pos += entryLength) < length) {
				entryLength = packed.charAt(pos);
				continue;
			}
			if (lastBlock)
				break;
			lastBlock = true;
			packed = "";
			length = "".length();
			entryLength = '\u0010';
			key = 116;
			pos = -1;
		}
		strings = decoded;
		// The helper is created once, when the class loads, after the strings table is filled.
		helper = new Resources();
	}
	
	/**
	 * Create the dialog.
	 */
	public RowSelectionDialog(java.awt.Window owner, AppContext busyIndicator, AppConfig2 context) {		
		// APPLICATION_MODAL blocks input to the application's other windows while this is shown;
		// TOOLKIT_EXCLUDE keeps other modal dialogs from blocking this one.
		super(owner, Dialog.ModalityType.APPLICATION_MODAL);
		setModalExclusionType(Dialog.ModalExclusionType.TOOLKIT_EXCLUDE);
		setTitle(Localizer.translate(strings[20]));
		
		this.busyIndicator = busyIndicator;


		// Any exception while building is only logged at debug level; the remaining steps are
		// skipped and initialized stays false.
		try {
			this.context = context;
			// The show and hide helpers and the export handler all reach this instance through
			// dialog.
			this.dialog = this;
			
			KeyStroke keyStroke = KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_ESCAPE, 0);            
			// WHEN_IN_FOCUSED_WINDOW lets Escape fire from whichever component in the dialog has
			// focus, and it ends in cancel.
			rootPane.registerKeyboardAction(escapeAction, keyStroke, javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW);

			setType(Type.UTILITY);
			setSize(800, 486);
			getContentPane().setLayout(new MigLayout(strings[12], strings[3], strings[11]));
			contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
			getContentPane().add(contentPanel, strings[4]);
			contentPanel.setLayout(new MigLayout(strings[16], strings[11], strings[9]));
			{

				this.messageLabel = new JLabel(Localizer.translate(strings[13]));
				contentPanel.add(this.messageLabel, strings[14]);
			}
			{
				tablePanel = new JPanel();
				tablePanel.setBounds(0, 115, 584, 326);
				contentPanel.add(tablePanel, strings[0]);
				tablePanel.setLayout(new MigLayout(strings[16], strings[10], strings[18]));
						{
				
							JScrollPane scrollPane = new JScrollPane();
							tablePanel.add(scrollPane, strings[5]);

							// The model gets the busy indicator and is initialized before the
							// dialog listens to the repository, because refreshTable calls reload
							// on it; the JTable comes from the model and is not created here.
							tableModel = new SelectableTableModel(busyIndicator);
							// The start time and logDuration record how long the model took to
							// initialize.
							var start = Log.now();
							tableModel.initialize();
							EntryRepository.getInstance().addListener(this); // the table follows what is shared
							this.table = tableModel.table;
							scrollPane.setViewportView(table);
							Log.logDuration(Localizer.translate(strings[17]), start);
							
							// Six columns are made visible here; the state column gets a 50-pixel
							// minimum width and the selection column a narrow 20-pixel preferred
							// width.
							tableModel.showColumn(ColumnIndex.keyColumn.getIndex());
							tableModel.showColumn(ColumnIndex.idColumn.getIndex());
							tableModel.showColumn(ColumnIndex.partageColumn.getIndex());
							tableModel.showColumn(ColumnIndex.projectNameColumn.getIndex());
							tableModel.showColumn(ColumnIndex.originUserColumn.getIndex());
							tableModel.showColumn(ColumnIndex.originDateColumn.getIndex());
							
							table.getColumnModel().getColumn(ColumnIndex.etatColumn.getIndex()).setMinWidth(50);
							table.getColumnModel().getColumn(ColumnIndex.selectedColumn.getIndex()).setPreferredWidth(20);
							table.setAutoCreateRowSorter(true);
						}
					
			}
			
			{
				buttonPanel = new JPanel();
				// The button row is added to tablePanel, not to contentPanel.
				tablePanel.add(buttonPanel, strings[7]);
				buttonPanel.setLayout(new MigLayout(strings[16], strings[15], strings[11]));
				{
					exportButton = new JButton(Localizer.translate(strings[6]));
					// Walks the model rows from 0 to getRowCount()-1 and collects the item of each
					// ticked row; when nothing is ticked, no export starts.
					exportButton.addActionListener((ActionListener) event->{
						List<AssemblyItem> selectedItems = new ArrayList<AssemblyItem>();
						for (int i = 0; i < tableModel.getRows().getRowCount(); i++) {
							var row = tableModel.getRows().getRow(i); 
							if (row.isSelected())
								selectedItems.add(tableModel.getItemAt(i));
						}
						
						if (selectedItems.size() > 0)
							applyToAll(dialog, selectedItems);
					});
					exportButton.setFont(new Font(strings[8], Font.BOLD, 11));
					exportButton.setIcon(IconLoader.load(strings[1], strings[19], 16));
					exportButton.setFocusPainted(false);
					buttonPanel.add(exportButton, strings[2]);
				}
			}

			// Reached only when nothing above threw, so this marks a fully built dialog.
			initialized = true;
			refresh();
		} catch (Exception e) {
			Log.logger.debug(Log.describe(e));
		}
		
	}

	/**
	 * When the dialog is showing it is hidden, and the method returns if repository names exist;
	 * when names is null it goes on and shows the dialog again. A hidden dialog is shown centred
	 * on owner.
	 */
	public void toggleVisible(JFrame owner, boolean isInternal) {
		var names = EntryRepository.getNames();

		if (this.dialog.isVisible()) {
			this.dialog.setVisible(false);
			if (names != null)
				return;
		}

		showRelativeTo(owner);
	}

	public void showRelativeTo(JFrame owner) {
		this.dialog.setLocationRelativeTo(owner);
		this.dialog.setVisible(true);
		this.dialog.toFront();
	}

	private void refresh() {
		this.refreshing = true;
		this.refreshing = false;
	}

	public void cancel() {
		setVisible(false);
	}
	
	public void dismiss() {
		this.setVisible(false);
	}

	/**
	 * When showing, beginBusy is called and undone at once if repository names are null, so the
	 * indicator stays busy while visible only when names exist. Hiding always calls endBusy, and
	 * the busy calls come before the real visibility change.
	 */
	@Override
	public void setVisible(boolean isVisible) {
		var names = EntryRepository.getNames();

		if (isVisible) {
			busyIndicator.beginBusy();
			if (names == null)
				busyIndicator.endBusy();
		}
		else
			busyIndicator.endBusy();

		super.setVisible(isVisible);
	}

	/**
	 * Exports the items one by one in list order, each with the same owner window, config and busy
	 * indicator.
	 */
	public void applyToAll(Window owner, List<AssemblyItem> selectedItems) {
		var names = EntryRepository.getNames();
		
		for (var item : selectedItems) {
			ItemExporter.export(owner, item, context, busyIndicator);
		}
	}

	@Override
	public void refreshTable(DataChangeEvent evt) {
		// Any repository change reloads the whole model, whatever the event carries.
		tableModel.reload();
	}

	/**
	 * Escape acts like cancel, hiding through setVisible, which ends the busy state.
	 */
	private void onEscape(ActionEvent t) {
		cancel();
		
	}

}
