package unnamed;

import java.awt.Dialog;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

public class ImportDialog2 extends JDialog  implements DataChangeListener{
	private static final long serialVersionUID 	= 2627537664082565699L;

	public AppContext mainWindow 				= null;

	
	boolean updating							= false;
	public EntryRepository manager;
	private AppConfig2 settings;
	private Path selectedPath 					= null;
	private boolean initialized 				= false;

	private JPanel filePanel;
	private JPanel filterPanel;
	private JPanel detailsPanel;
	private JTextField filePathField;
	private JLabel fileIconLabel;
	private JCheckBox ignoredCheck;
	private JCheckBox projectCheck;
	private JCheckBox filterCheck;
	private JLabel summaryLabel;
	private JTextField filterTextField;
	private JRadioButton includeRadio;
	private JRadioButton excludeRadio;
	private JButton confirmButton;
	private JToggleButton toggleDetailsButton;
	private static final String[] STRINGS;

	// Decodes the string table from two length-prefixed data blocks at class load time.
	static {
		String[] decoded = new String[81];
		int count = 0;
		String data = "";
		int dataLength = ""
				.length();
		char segmentLength = '\u0005';
		int position = -1;
		int key = 57;
		boolean secondBlock = false;
		if (data.isEmpty()) java.util.Arrays.fill(decoded, ""); else
		while (true) {
			position++;
			char[] chars = data.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 17;
						break;
					case 1:
						mask = 115;
						break;
					case 2:
						mask = 19;
						break;
					case 3:
						mask = 55;
						break;
					case 4:
						mask = 51;
						break;
					case 5:
						mask = 66;
						break;
					default:
						mask = 108;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += segmentLength;
			if (position < dataLength) {
				segmentLength = data.charAt(position);
				continue;
			}
			if (secondBlock) {
				break;
			}
			data = "";
			dataLength = ""
					.length();
			segmentLength = '\u001e';
			position = -1;
			key = 30;
			secondBlock = true;
		}
		STRINGS = decoded;
	}

	private void toggleDetails() {
		if (toggleDetailsButton.isSelected()) {
			filePanel.setVisible(false);
			filterPanel.setVisible(false);
			detailsPanel.setVisible(false);
			
			int expand = filePanel.getHeight()+filterPanel.getHeight()+filterPanel.getHeight();
			setSize(this.getWidth(), this.getHeight() - expand);
		} else {
			filePanel.setVisible(true);
			filterPanel.setVisible(true);
			detailsPanel.setVisible(true);
			
			int expand = filePanel.getHeight()+filterPanel.getHeight()+filterPanel.getHeight();
			setSize(this.getWidth(), this.getHeight() + expand);
		}
	}
	public ImportDialog2(AppContext mainDialog, AppConfig2 settings) {
		super(mainDialog.getFrame(), Dialog.ModalityType.DOCUMENT_MODAL);
		setTitle(Localizer.translate(STRINGS[77]));
		mainWindow = mainDialog;
		this.manager = EntryRepository.getInstance();
		this.addWindowListener(new WindowCloseListener(this));
		this.addComponentListener(new ComponentResizeListener(this));
		
		try {
			this.addWindowFocusListener(new WindowFocusHandler(this));
			this.addWindowListener(new WindowOpenListener(this));
			this.settings = settings;

			KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
			rootPane.registerKeyboardAction(e -> close(), stroke, 2);
			
			this.setSize(883, 486);
			
			JPanel contentPanel = new JPanel();
			ButtonGroup checkGroup = new ButtonGroup ();
			
			getContentPane().setLayout(new MigLayout(STRINGS[0], STRINGS[4], STRINGS[55]));
			contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
			getContentPane().add(contentPanel, STRINGS[45]);
			contentPanel.setLayout(new MigLayout(STRINGS[62], STRINGS[55], STRINGS[43]));
			

			// ====================================
			// #region File panel (selection)
			// ------------------------------------
			filePanel = new JPanel();
			contentPanel.add(filePanel, STRINGS[22]);
			filePanel.setLayout(new MigLayout("", STRINGS[18], STRINGS[48]));
			
				fileIconLabel = new JLabel("");
				fileIconLabel.setIcon(IconLoader.load(STRINGS[29], STRINGS[34], 12));
			filePanel.add(this.fileIconLabel, STRINGS[75]);
			
				filePathField = new JTextField();
				filePathField.setEnabled(false);
				filePathField.setEditable(false);
			filePanel.add(filePathField, STRINGS[21]);
				
				JButton fileSelectButton = new JButton("");
				fileSelectButton.addActionListener(e -> {mainWindow.getMainPanel().getViews().getView(1).show();});
				fileSelectButton.setIcon(IconLoader.load(STRINGS[32], STRINGS[74], 12));
			filePanel.add(fileSelectButton, STRINGS[66]);
			// #endregion
			
			
			
			// ====================================
			// #region Filter panel
			// ------------------------------------
			filterPanel = new JPanel();
			contentPanel.add(filterPanel, STRINGS[1]);
			filterPanel.setLayout(new MigLayout(STRINGS[62], STRINGS[24], STRINGS[69]));
			
			filterCheck = new JCheckBox(Localizer.translate(STRINGS[58]));
			filterPanel.add(filterCheck, STRINGS[11]);
			filterCheck.addActionListener(e -> {
				filterTextField.setEnabled(filterCheck.isSelected());
				includeRadio.setEnabled(filterCheck.isSelected());
				excludeRadio.setEnabled(filterCheck.isSelected());
				this.applyFilters();
			});
			
				filterTextField = new JTextField();
				filterTextField.setHorizontalAlignment(SwingConstants.LEFT);
				filterTextField.setEnabled(false);
				filterTextField.getDocument().addDocumentListener(new FilterTextListener(this));
			
				includeRadio = new JRadioButton(Localizer.translate(STRINGS[31]));
				includeRadio.setSelected(true);
				includeRadio.addActionListener(e -> {this.applyFilters();});
			checkGroup.add(includeRadio);
			
			filterPanel.add(includeRadio, STRINGS[72]);
			
				excludeRadio = new JRadioButton(Localizer.translate(STRINGS[56]));
				excludeRadio.addActionListener(e -> {this.applyFilters();});
			checkGroup.add(excludeRadio);
			
			filterPanel.add(excludeRadio, STRINGS[23]);
			
			filterPanel.add(filterTextField, STRINGS[50]);
			filterTextField.setColumns(10);
				
				projectCheck = new JCheckBox(Localizer.translate(STRINGS[47]));
			filterPanel.add(projectCheck, STRINGS[10]);
			projectCheck.addActionListener(e -> {applyFilters();});
			projectCheck.setSelected(true);
			projectCheck.setVisible(true);
			projectCheck.setHorizontalAlignment(SwingConstants.RIGHT);
			projectCheck.setFont(new Font(STRINGS[46], Font.PLAIN, 11));
			
				ignoredCheck = new JCheckBox(Localizer.translate(STRINGS[51]));
			filterPanel.add(ignoredCheck, STRINGS[6]);
			ignoredCheck.addActionListener(e -> {applyFilters();});
			ignoredCheck.setSelected(true);
			

				// #endregion
			
				// ====================================
				// #region Table panel
				// ------------------------------------

				JPanel tablePanel = new JPanel();
				tablePanel.setBounds(0, 115, 584, 326);
				contentPanel.add(tablePanel, STRINGS[12]);
				tablePanel.setLayout(new MigLayout(STRINGS[62], STRINGS[55], STRINGS[3]));
				
					JPanel headerPanel = new JPanel();
					headerPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
					tablePanel.add(headerPanel, STRINGS[79]);
					headerPanel.setLayout(new MigLayout(STRINGS[62], STRINGS[67], STRINGS[55]));
					
						JButton refreshTableButton = new JButton("");
						refreshTableButton.setIcon(IconLoader.load(STRINGS[32], STRINGS[65], 16));
						refreshTableButton.addActionListener(e -> {commit(false);});
					headerPanel.add(refreshTableButton, STRINGS[57]);
					
						summaryLabel = new JLabel(Localizer.translate(STRINGS[16]));
					headerPanel.add(summaryLabel, STRINGS[17]);
					
						detailsPanel = new JPanel();
						detailsPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
					tablePanel.add(detailsPanel, STRINGS[49]);
					detailsPanel.setLayout(new MigLayout(STRINGS[62], STRINGS[44], STRINGS[71]));
						
						JPanel panel_1 = new JPanel();
					detailsPanel.add(panel_1, STRINGS[70]);
					panel_1.setLayout(new MigLayout(STRINGS[62], STRINGS[41], STRINGS[26]));
					
						JCheckBox chckbxThisProject = new JCheckBox(Localizer.translate(STRINGS[63]));
						chckbxThisProject.setEnabled(false);
					panel_1.add(chckbxThisProject, STRINGS[53]);
					
						JPanel panel = new JPanel();
					detailsPanel.add(panel, STRINGS[25]);
					panel.setLayout(new MigLayout(STRINGS[59], STRINGS[38], STRINGS[14]));
					
						JLabel lblChangeState = new JLabel(Localizer.translate(STRINGS[73]));
						lblChangeState.setEnabled(false);
					panel.add(lblChangeState, STRINGS[19]);
					
						JComboBox stateComboBox = new JComboBox<>();
						stateComboBox.setEnabled(false);
						stateComboBox.setModel(new DefaultComboBoxModel<>(FileType.values()));
					panel.add(stateComboBox, STRINGS[60]);
											
						JCheckBox chckbxApplyData = new JCheckBox(Localizer.translate(STRINGS[15]));
						chckbxApplyData.setEnabled(false);
					detailsPanel.add(chckbxApplyData, STRINGS[39]);
					
						JPanel panel_3 = new JPanel();
					detailsPanel.add(panel_3, STRINGS[35]);
					panel_3.setLayout(new MigLayout(STRINGS[62], STRINGS[9], STRINGS[52]));
					
						JPanel panel_4 = new JPanel();
					panel_3.add(panel_4, STRINGS[30]);
					panel_4.setLayout(new MigLayout(STRINGS[62], STRINGS[13], STRINGS[13]));
					
						JCheckBox chckbxDeleteDataOf = new JCheckBox(Localizer.translate(STRINGS[64]));
						chckbxDeleteDataOf.setEnabled(false);
					panel_4.add(chckbxDeleteDataOf, STRINGS[36]);
						
						JScrollPane scrollPane = new JScrollPane();
					tablePanel.add(scrollPane, STRINGS[57]);
				
					JTable table = manager.table;
					scrollPane.setViewportView(table);
					
					manager.hideColumn(ColumnId.idColumn.getIndex());
					manager.hideColumn(ColumnId.chargeColumn.getIndex());
					manager.hideColumn(ColumnId.projectNameColumn.getIndex());
					manager.hideColumn(ColumnId.projectIdColumn.getIndex());
					manager.hideColumn(ColumnId.initialStateColumn.getIndex());
					manager.hideColumn(ColumnId.originUserColumn.getIndex());
					manager.hideColumn(ColumnId.originDateColumn.getIndex());
					manager.hideColumn(ColumnId.importedIdColumn.getIndex());
					manager.hideColumn(ColumnId.filteredColumn.getIndex());
					manager.hideColumn(ColumnId.refreshColumn.getIndex());
					manager.hideColumn(ColumnId.ignoredColumn.getIndex());
					table.getColumnModel().getColumn(ColumnId.selectionColumn.getIndex()).setMaxWidth(25);
					table.getColumnModel().getColumn(ColumnId.stateColumn.getIndex()).setMaxWidth(120);
					table.getColumnModel().getColumn(ColumnId.fileNameColumn.getIndex()).setPreferredWidth(130);
					table.getColumnModel().getColumn(ColumnId.nameColumn.getIndex()).setPreferredWidth(130);
					table.getColumnModel().getColumn(ColumnId.originColumn.getIndex()).setPreferredWidth(100);
					table.getColumnModel().getColumn(ColumnId.dateColumn.getIndex()).setPreferredWidth(120);
					
					table.setAutoCreateRowSorter(true);
					
						JPanel panel_2 = new JPanel();
					tablePanel.add(panel_2, STRINGS[76]);
					panel_2.setLayout(new MigLayout(STRINGS[62], STRINGS[13], STRINGS[55]));
					
						confirmButton = new JButton(Localizer.translate(STRINGS[78]));
						confirmButton.addActionListener(e -> {
							confirm()
							.thenAccept((result) -> {manager.reset();commit(true);});
						});
						confirmButton.setFont(new Font(STRINGS[2], Font.BOLD, 11));
						confirmButton.setIcon(IconLoader.load(STRINGS[32], STRINGS[42], 16));
						confirmButton.setFocusPainted(false);
					panel_2.add(confirmButton, STRINGS[28]);
					
						toggleDetailsButton = new JToggleButton("");
						toggleDetailsButton.setIcon(IconLoader.load(STRINGS[32], STRINGS[20], 16));
						toggleDetailsButton.setSelectedIcon(IconLoader.load(STRINGS[32], STRINGS[37], 16));
						toggleDetailsButton.setFocusPainted(false);
						toggleDetailsButton.addActionListener(e -> {toggleDetails();});
					panel_2.add(toggleDetailsButton, STRINGS[57]);
					// #endregion

			filterTextField.setEnabled(filterCheck.isSelected());
			includeRadio.setEnabled(filterCheck.isSelected());
			excludeRadio.setEnabled(filterCheck.isSelected());

			initialized = true;
			this.setLocationRelativeTo(mainDialog.getFrame());
			refreshFilePath();
		} catch (Exception e) {
			Log.LOGGER.debug(Log.formatException(e));
		}
	}
	@Override
	public void doLayout() {
		manager.table.revalidate();
		super.doLayout();
	}
	public void toggleShow(JFrame parent, boolean force) {
		if(this.isVisible()) {
			this.setVisible(false);
		} else {
			showRelativeTo(parent);
		}
	}
	public void showRelativeTo(JFrame parent) {
		this.applyFilters();
		this.setLocationRelativeTo(parent);
		this.setVisible(true);
		toFront();
	}
	String getFilePath() {
		return filePathField.getText();
	}
	boolean isIgnoredIncluded() {
		return ignoredCheck.isSelected();
	}
	boolean isProjectIncluded() {
		return projectCheck.isSelected();
	}
	void applyFilters() {
		boolean allowUpdate = true;
		if(!initialized) { return; } // should not be evaluated as proper initialization is required before being called.
		if(!updating) {
			updating = true;
			String processedProjectDir = "";
			String processedFilterText = "";
			if(projectCheck.isSelected()) {
				processedProjectDir = settings.getProjectDirectory();
			}
			if(filterCheck.isSelected() && !filterTextField.getText().equals("")) {
				processedFilterText = filterTextField.getText();
				if(includeRadio.isSelected()) {
					manager.applyFilter(processedProjectDir, processedFilterText, false);
				}
				else {
					manager.applyFilter(processedProjectDir, processedFilterText, true);
				}
			}
			else {
				manager.applyFilter(processedProjectDir, processedFilterText, true);
			}
			
			manager.updateRows();
			
			updateSummary();
		}
		updating = false;
		
		if (allowUpdate) {
			confirmButton.setEnabled(true);
		} else {
			confirmButton.setEnabled(false);
		}
		return;
	}
	void updateSummary() {
		int[] result = this.manager.countByStatus(ignoredCheck.isSelected());
		int newCount = result[EntryStatus.NEW.getIndex()];
		int outdatedCount = result[EntryStatus.OUTDATED.getIndex()];
		int deletedCount = result[EntryStatus.DELETED.getIndex()];
		if(newCount + outdatedCount + deletedCount == 0) {
			summaryLabel.setText(Localizer.translate(STRINGS[7]));
			return;
		}
		String newEntriesLabel = "";
		String outdatedEntriesLabel = "";
		String deletedEntriesLabel = "";
		
		if(newCount > 0) {
			if(newCount > 1) {
				newEntriesLabel = newCount + Localizer.translate(STRINGS[80]);
			}
			else {
				newEntriesLabel = newCount + Localizer.translate(STRINGS[27]);
			}
		}
		
		if(outdatedCount > 0) {
			if(outdatedCount > 1) {
				outdatedEntriesLabel = outdatedCount + Localizer.translate(STRINGS[61]);
			}
			else {
				outdatedEntriesLabel = outdatedCount + Localizer.translate(STRINGS[5]);
			}
		}
		
		if(deletedCount > 0) {
			if(deletedCount > 1) {
				deletedEntriesLabel = deletedCount + Localizer.translate(STRINGS[33]);
			}
			else {
				deletedEntriesLabel = deletedCount + Localizer.translate(STRINGS[40]);
			}
		}
		
		String summaryText = newEntriesLabel + outdatedEntriesLabel + deletedEntriesLabel;
		summaryText = summaryText.substring(0, Math.max(0, summaryText.length() - 2)); // a text shorter than the cut (blank labels) is not cut below nothing
		summaryLabel.setText(summaryText);
	}
	private void commit(boolean onlyApplyChanges) {
		manager.commit(onlyApplyChanges);
	}
	final void refreshFilePath() {
		this.updating = true;
		File file = settings.getBasePath().toFile();
		if(file.exists()) {
			this.selectedPath = settings.getBasePath();
			this.filePathField.setText(this.selectedPath.toString());
			this.filePathField.setToolTipText(this.selectedPath.toString());
			Log.LOGGER.info(STRINGS[8] + settings.getBasePath());
		}
		else {
			Log.LOGGER.warn(STRINGS[54] + settings.getBasePath());
		}
		this.updating = false;
	}
	public void close() {
		setVisible(false);
		mainWindow.onDialogClosed();
	}

	public void dismiss() {
		manager.reset();
		setVisible(false);
		mainWindow.onDialogClosed();
	}
	
	public CompletableFuture<Boolean> confirm() {
		Log.LOGGER.error(STRINGS[68]);
		return EntryRepository.getInstance().submit();
	}

	@Override
	public void setVisible(boolean visible)
	{
		if (visible) {
			mainWindow.onDialogOpened();
		} else {
			mainWindow.onDialogClosed();
		}
		super.setVisible(visible);
	}
	@Override
	public void onDataChanged(DataChangeEvent event) {
		this.applyFilters();
		this.manager.refresh();
	}
}
