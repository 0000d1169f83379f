/*
 * Runs a Swing dialog that imports one or more files into the active model: a file chooser from
 * the FileSelectionDialog base picks the files, then the dialog shows their paths, a length unit,
 * a source option and checkboxes, and builds one ExportContext2 per path. Control runs from show
 * through onShow to display, which opens the chooser and, when files were picked, rebuilds the
 * rows and calls refreshSummary to set the controls from the files' exporters. The import button
 * calls runImport, which splits the path field on File.pathSeparator, configures each path through
 * importPath and hands the jobs to an ImportWorker whose completion callback hides the progress
 * dialog and reports totals. The last directory and extension filter are static, so every instance
 * shares them and they persist between openings.
 */
package unnamed;

import c.Matrix;
import Geometry3.Vector3;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import javafx.stage.FileChooser;

import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

	public class ImportDialog
	extends FileSelectionDialog
	implements KeyHandler {
	/**
	 * UI strings, layout constraints and resource names, read by fixed index throughout the class;
	 * the static initializer fills it once.
	 */
	private static final String[] labels;

	static {
		final String[] table = new String[77];
		// The first block is decoded from slot 0, and its return value is the slot where the
		// second block starts.
		final int count = decodeBlock(table, 0, "", '\r', 94);
		decodeBlock(table, count, "", '\n', 10);
		labels = table;
	}

  /**
   * Option placed ahead of the workspace items in the source-option list when refreshSummary finds
   * no rejected file; see refreshFormatList.
   */
  public static final Workspace     DEFAULT_UNIT_SPEC = new Workspace(null,null,OptionOrigin.USER_DEFINED,labels[4], null);
	private			static final boolean						DEBUG_LAYOUT = false;
	private static			ElementType					renderer                = null;
	           /**
	            * Controls whether the open-files checkbox is enabled and whether importByType sets
	            * the case-conversion flag.
	            */
	           private static			boolean						formatsLoaded           = true;
	                 /**
	                  * Read and written through getInitialDirectory and setInitialDirectory, so
	                  * the chooser reopens in the directory of the last selection.
	                  */
	                 @Nullable protected static			  File     lastDirectory           = null;
									 @Nullable protected static FileChooser.ExtensionFilter
																								lastFilter      = null;

	private static final long serialVersionUID = 1L;

	private JButton							importButton;
	private				  JButton							cancelButton;
	private				  JTextField					pathField;
	private				  JLabel									fileCountLabel;
	private				  JCheckBox								settingsCheckBox;
	private				  JCheckBox								openFilesCheckBox;
	private				  JCheckBox								groupCheckBox;
	@Nullable
	       private  JCheckBox             extraCheckBox;
	private				  JComboBox<LengthUnit>		unitComboBox;
  private       JComboBox<Option>        formatComboBox;
	private				  JCheckBox								readOnlyCheckBox;
  private       AppConfig2               owner;
  private       AppContext                context;
	private				  JPanel									formatPanel										= null;
	private				  JPanel									optionsPanel									= null;
	/**
	 * Bound to Escape in the constructor; dispose also unregisters the dialog from the context.
	 */
	ActionListener									cancelListener								= event -> dispose();
	private				  boolean									hasFiles											= false;

  /**
   * Relative and origin values exchanged with TransformDialog2 in editSettings; both start at the
   * zero vector.
   */
  private       Vector3                  pointA;
  private       Vector3                  pointB;
	@Nullable
  ImportWorker importWorker        = null;
  @Nullable
	public  ProgressDialog              progressDialog       = null;

	/** Decodes a block of length-prefixed, XOR-masked strings into {@code table} and returns the next free index. */
	private static int decodeBlock(final String[] table, int count, final String block, char length, final int key) {
		// Starts at -1 so the increment at the top of the loop lands on 0 for the first segment
		// and, later, on the first character after each length marker.
		int pos = -1;
		// An empty block fills every remaining slot and returns table.length, marking the table as
		// full.
		if (block.isEmpty()) { java.util.Arrays.fill(table, count, table.length, ""); return table.length; }
		while (true) {
			pos++;
			// Each segment is length characters long, and the character right after it holds the
			// next segment's length. With length 3, characters pos to pos+2 are read, pos moves
			// forward 3 onto the marker, and the next increment steps past it.
			final char[] chars = block.substring(pos, pos + length).toCharArray();
			for (int index = 0; index < chars.length; index++) {
				// Each character is XORed with the key combined with a position value that repeats
				// every 7 characters.
				chars[index] = (char) (chars[index] ^ (key ^ mask(index)));
			}
			table[count++] = new String(chars).intern();
			// Decoding stops once the segment reaches or passes the end of the block.
			if ((pos += length) >= block.length()) {
				return count;
			}
			length = block.charAt(pos);
		}
	}

	/**
	 * Picks one of seven constants by index modulo 7, so index 7 gets the same value as index 0.
	 */
	private static int mask(final int index) {
		switch (index % 7) {
			case 0:
				return 83;
			case 1:
				return 82;
			case 2:
				return 96;
			case 3:
				return 80;
			case 4:
				return 107;
			case 5:
				return 97;
			default:
				return 9;
		}
	}

	/**
	 * Clears the path field and opens the chooser at once; the dialog becomes visible only if
	 * files are chosen.
	 */
	public static void show(final CommandFrame owner, final AppContext context, final AppConfig2 cfg) {
	  final ImportDialog  dialog = new ImportDialog (owner, context, cfg);
	  dialog.onShow(true,true);
	}

  public ImportDialog( final Window owner, final AppContext context, final AppConfig2 cfg ) {
    super(owner, context);
    this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    this.setResizable(true);
    this.setIconImage(Toolkit.getDefaultToolkit().getImage(Resources.getResource(labels[72])));
    this.setTitle(Localizer.translate(labels[15]));
    this.owner = cfg;
    this.context = context;
    pointA = new Vector3(0, 0, 0);
    pointB = new Vector3(0, 0, 0);

    final KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
    // Escape runs cancelListener from anywhere in the focused window.
    this.rootPane.registerKeyboardAction(cancelListener, escapeKeyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

	Container	dlg =			getContentPane();
    dlg.setLayout(new MigLayout(labels[11],labels[12],labels[1]));

    // display calls buildUi again. The path, options and button rows skip rebuilding once their
    // fields are set, but the checkbox row is rebuilt each time.
    buildUi();
    this.context.addKeyHandler(this);
  }

  /**
   * Builds the four rows in order. addCheckBoxRow clears and refills optionsPanel rather than
   * skipping it, so its checkboxes are new objects after every call. pack then sizes the window to
   * the rows.
   */
  public void buildUi() {
    addPathRow();
    addOptionsRow();
    addCheckBoxRow();
    addButtonRow();

	this.pack();
  }

	/** @return the formats that accept at least one of the selected files */
	protected Set<ExportFormat> detectFileTypes() {
		final Set<ExportFormat>  result = new HashSet<ExportFormat>();
		for(final File f : getSelectedFiles()) {
			for(final ExportFormat t : ExportFormat.values()) {
				if(t.accepts(f)) {
					result.add(t);
				}
			}
		}
		return result;
	}

	private void addPathRow() {
		// Skips rebuilding when the row already exists.
		if (fileCountLabel != null) return;
	  final JPanel panel = new JPanel();
	  panel.setBorder(null);
	  this.getContentPane().add(panel, labels[58]);
	  panel.setLayout(new MigLayout("", labels[65], labels[40]));

	  fileCountLabel = new JLabel();
	  panel.add(fileCountLabel, labels[41]);

	  pathField = new JTextField();
	  pathField.addKeyListener(new PathFieldKeyListener(this));
	  panel.add(pathField, labels[56]);
	  // Not editable: refreshSummary fills the field from the chooser's selection, and the browse
	  // button opens the chooser again.
	  pathField.setEditable(false);

	  final JButton browseButton = new JButton();
	  // Reopens the chooser without clearing the path; if it returns no files, display disposes
	  // the dialog.
	  browseButton.addActionListener(event -> display(this, false));
	  browseButton.setIcon(IconLoader.load(labels[20], labels[75], 16));
	  browseButton.setMaximumSize(new Dimension(30, 30));
	  browseButton.setFocusPainted(false);
	  panel.add(browseButton, labels[57]);
	  panel.revalidate();
  }

  private void addOptionsRow() {
    // Skips rebuilding when the panel already exists.
    if (this.formatPanel != null) return;
	  this.formatPanel = new JPanel();
	  this.getContentPane().add(this.formatPanel, labels[25]);
	  this.formatPanel.setLayout(new MigLayout("", labels[39], labels[21]));

	  final JLabel unitLabel = new JLabel(Localizer.translate(labels[9]));
	  this.formatPanel.add(unitLabel, labels[26]);

	  this.unitComboBox = new JComboBox<LengthUnit>();
	  this.unitComboBox.setModel(new DefaultComboBoxModel<LengthUnit>(LengthUnit.values()));
	  // METRE is preselected; importPath reads the chosen unit's factor through
	  // selectedUnitFactor.
	  this.unitComboBox.setSelectedItem(LengthUnit.METRE);
	  this.formatPanel.add(this.unitComboBox, labels[49]);

		final JLabel  formatLabel = new JLabel(Messages.format(labels[35]));
    this.formatPanel.add(formatLabel, labels[66]);
		formatLabel.setToolTipText(Messages.format(labels[43]));
    // Passing null gives an empty combo on the first build; refreshSummary fills it later.
    refreshFormatList(null);
    this.formatPanel.add(this.formatComboBox, labels[17]);
  }

  /**
   * allowFilter has three cases. Null on the first build creates an empty combo. TRUE lists
   * DEFAULT_UNIT_SPEC first and selects it. FALSE lists only the active items and selects the
   * active workspace. Once the combo exists, later calls refill its model.
   */
  private void refreshFormatList(final Boolean allowFilter) {
		final Option[]  filter = Boolean.TRUE.equals(allowFilter) ? new Option[] {DEFAULT_UNIT_SPEC} : new Option[0];
    if (this.formatComboBox == null) {
      this.formatComboBox = (allowFilter == null) ? new JComboBox<Option>() : createFormatCombo(filter);
    } else {
      fillFormatCombo(this.formatComboBox, filter);
    }
    this.formatComboBox.setSelectedItem(
			(filter.length == 0) ? ActiveItem.getInstance().getWorkspace() : filter[0]);
  }

	/**
	 * True only when exactly one format matches across all selected files. One OBJ file and one
	 * RVM file give two types, so the result is false.
	 */
	protected boolean hasOnlyType(final ExportFormat  type) {
		final Set<ExportFormat>   types = detectFileTypes();
		return (types.size() == 1) && types.contains(type);
	}

  /**
   * Seeds TransformDialog2 with the current points, source option and unit, then shows it. After
   * setVisible returns, the four values are copied back, unless the change count is 2.
   */
  private void editSettings() {
    final JFrame  parent = App.getInstance().getFrame();
	  final MapModel mc = ActiveItem.getModel();
    final TransformDialog2        dialog = new TransformDialog2(parent,null,mc, RunMode.IMPORT);

    dialog.setRelativeValues(pointA);
    dialog.setOriginValues(pointB);
    dialog.setFromItem(  (Option    )this.formatComboBox.getSelectedItem());
		dialog.setFromScale( (LengthUnit)this.unitComboBox.getSelectedItem());
    dialog.setVisible(true);

    // A change count of 2 leaves the points and both combo selections unchanged.
    if (dialog.getChangeCount() == 2) return;
    pointA = dialog.getRelativeValues();
    pointB = dialog.getOriginValues();

		this.formatComboBox.setSelectedItem(dialog.getSourceUnit());
    this.unitComboBox  .setSelectedItem(dialog.getFromScale ());
  }

  public Vector3 getPointA() {
    return pointA;
  }

  public Vector3 getPointB() {
    return pointB;
  }

  public static JComboBox<Option> createFormatCombo() {
    return createFormatCombo( new Option[0] );
  }

  public static JComboBox<Option> createFormatCombo( final Option[] filter ) {
    final JComboBox<Option> formatComboBox = new JComboBox<>();
    fillFormatCombo(formatComboBox, filter);

    return formatComboBox;
  }

	/**
	 * The filter entries come before the active items. A null filter returns the items alone.
	 */
	public static Option[] resolveFormats(final Option[] filter) {
		final Option[] base = ActiveItem.getItems(true);
		return (filter != null) ? CollectionHelper.concat(filter, base) : base;
	}

  public static void fillFormatCombo(final JComboBox<Option> formatComboBox, final Option[] filter) {
    // Replacing the model drops the previous selection, so callers such as refreshFormatList
    // select an item afterwards.
    formatComboBox.setRenderer(new OptionRenderer());
		formatComboBox.setModel(new DefaultComboBoxModel<Option>(resolveFormats(filter)));
  }

	private void addCheckBoxRow() {
    if (this.optionsPanel == null) {
	    this.optionsPanel = new JPanel();
    } else {
      // A reused panel is emptied. Adding it again moves it to the end of the content pane,
      // because Swing removes a component from its current parent before adding it.
      this.optionsPanel.removeAll();
    }
	  this.getContentPane().add(this.optionsPanel, labels[32]);

	  this.optionsPanel.setLayout(new MigLayout(labels[45], labels[7], ""));
	  this.settingsCheckBox = new JCheckBox(Localizer.translate(labels[29]));
	  this.settingsCheckBox.addActionListener(event -> { if (this.settingsCheckBox.isSelected()) editSettings(); }); // the import settings (TransformDialog2), which nothing opened
	  this.optionsPanel.add(this.settingsCheckBox);
	  this.readOnlyCheckBox = new JCheckBox(Localizer.translate(labels[5]));
	  // Always checked and disabled; runImport takes read-only from the group checkbox instead.
	  this.readOnlyCheckBox.setSelected(true);
	  this.readOnlyCheckBox.setEnabled(false);
	  this.optionsPanel.add(this.readOnlyCheckBox);
		this.openFilesCheckBox = new JCheckBox(Localizer.translate(labels[42]));
		this.optionsPanel.add(this.openFilesCheckBox);
		this.openFilesCheckBox.setSelected(true);
		this.openFilesCheckBox.setEnabled(formatsLoaded);
	  this.groupCheckBox = new JCheckBox(Localizer.translate(labels[60]));
	  this.groupCheckBox.setSelected(true);
	  this.optionsPanel.add(this.groupCheckBox);

		// Starts from the application's extra flag; runImport writes the selection back before
		// importing.
		this.extraCheckBox = new JCheckBox( (Icon) null, Application.getInstance().isExtraEnabled());
		this.extraCheckBox.setText(Messages.format(labels[14]));
		this.extraCheckBox.setToolTipText(Messages.format(labels[59]));
		this.optionsPanel.add(this.extraCheckBox);
  }

	private void addButtonRow() {
    // Skips rebuilding when the buttons already exist.
    if (this.cancelButton != null) return;
	  final JPanel panel = new JPanel();
	  panel.setBorder(null);
	  this.getContentPane().add(panel, labels[23]);
	  panel.setLayout(new MigLayout("", labels[54], labels[44]));

	  this.cancelButton = new JButton(Localizer.translate(labels[18]));
	  this.cancelButton.setIcon(IconLoader.load(labels[47], labels[63], 12));
	  panel.add(this.cancelButton, labels[13]);
	  this.cancelButton.addActionListener(event -> dispose());
	  this.cancelButton.setActionCommand(labels[55]);

	  this.importButton = new JButton(Localizer.translate(labels[3]));
	  this.importButton.setIcon(IconLoader.load(labels[52], labels[64], 16));
	  panel.add(this.importButton, labels[0]);
	  this.importButton.addActionListener(event -> runImport());
	  this.importButton.setActionCommand(labels[62]);
	  // Enter triggers the import button.
	  this.getRootPane().setDefaultButton(this.importButton);
  }

  /**
   * Enables import only when the first path in the field names an existing file; later paths are
   * not checked.
   */
  final void updateImportButton() {
	boolean valid = false;
    String file = this.pathField.getText().trim();
    final String[] stringArray = this.pathField.getText().trim().split(File.pathSeparator);
    if (stringArray != null && stringArray.length > 0) {
      file = stringArray[0];
    }
	valid = new File(file).exists();
    this.importButton.setEnabled(valid);
  }

  /**
   * reset clears the path field; show opens the chooser with the dialog's parent as anchor.
   */
  public void onShow(final boolean show, final boolean reset) {
    if (reset) this.pathField.setText("");
	if (show !=      false) display(getParent(),true);
  }

/**
 * chooseFiles returns the directory kept in lastDirectory. With no selection the dialog is
 * disposed; otherwise it is rebuilt, summarised and shown. parent only positions the dialog.
 */
private void display(final Component parent, final boolean reset) {
    Coordinates 				view = ProjectManager.getInstance().getCoordinates();
    final JFrame  jframe        = this.context.getFrame();
    jframe.setCursor(Cursor.getDefaultCursor());
    final Component p    = (parent != null) ? parent : jframe;
    lastDirectory = chooseFiles(lastDirectory,this.owner, view);

    if (!hasSelectedFiles()) {
      dispose();
      return;
    }

    this.buildUi();
    this.refreshSummary();
    this.setLocationRelativeTo(p);
    this.setVisible(true);
  }

  /**
   * Disables three checkboxes and sets every flag to true, then asks Scope.GROUP for each selected
   * file's exporter; only GroupExporter results update the flags. The visible, editable and
   * supported flags are overwritten by each matching file, so the last match decides them, while
   * doneAllowed stays false once any file is rejected. For example, if the first file is rejected
   * and the second is not, refreshFormatList receives false and the active workspace is selected.
   */
  public void refreshSummary() {
    this.openFilesCheckBox.setEnabled(false);
	this.groupCheckBox.setEnabled(false);
    this.settingsCheckBox.setEnabled(false);
	final StringBuilder fn = new StringBuilder();
    boolean optsEnabled = true;
    boolean optsVisible = true;
    boolean fileChecked = true;
    boolean opensChecked= true;
	boolean doneAllowed = true;
    for (final File iter: getSelectedFiles()) {
	    final FileExtension f = new FileExtension(iter);
	    if (Scope.GROUP.find(f) instanceof GroupExporter type) {
			optsVisible = type.isVisible();
			if (doneAllowed) doneAllowed = !type.rejectsFile(iter);
			optsEnabled = type.isEditable();
			opensChecked= type.isSupported();
	    }
	    // Puts a separator after every path, including the last; String.split drops the trailing
	    // empty entry this leaves.
	    fn.append(iter.getPath());
	    fn.append(File.pathSeparator); // the list is split at the same mark (the blank table left joining and splitting at nothing)
	}
    this.settingsCheckBox.setEnabled(optsVisible);
	this.openFilesCheckBox.setVisible(opensChecked);
	this.openFilesCheckBox.setEnabled(opensChecked);
	this.groupCheckBox	  .setEnabled(fileChecked);
	this.pathField.setText(fn.toString());
	this.refreshFormatList(doneAllowed);
	int count = getSelectedFiles().size();
    // Chooses the singular or plural label by file count, and the import text has the count
    // formatted into it.
    this.fileCountLabel.setText(Localizer.translate( (count == 1) ? labels[71] :labels[53]));
	this.importButton.setText(String.format(Localizer.translate( (count == 1) ?labels[76] :labels[69]),count));

    // When any file passes the importable check, grouping is forced off and disabled. Otherwise it
    // is checked, and its enabled state follows fileChecked, which this method keeps true.
    this.hasFiles = this.hasImportableFiles();
    if (this.hasFiles) {
	    this.groupCheckBox.setSelected(false);
		this.groupCheckBox.setEnabled(false);
    } else {
	    this.groupCheckBox.setSelected(true);
	    this.groupCheckBox.setEnabled( fileChecked);
    }
    // Enables or disables the whole unit and format panel, following the editable flag of the last
    // matching exporter.
    Bindings.setEnabledTree(this.formatPanel, optsEnabled);
    if (this.extraCheckBox != null) this.extraCheckBox.setSelected(Application.getInstance().isExtraEnabled());
    this.importButton.requestFocus();
		// Enables import whatever updateImportButton would decide.
		this.importButton.setEnabled(true);
  }

  /**
   * Counts paths from the field whose type is the primary category and that
   * PropertiesWriter.isValid accepts. An IOException is logged and that path is skipped.
   */
  private boolean hasImportableFiles() {
    int count = 0;
    String[]	exts = this.pathField.getText().trim().split(File.pathSeparator);
		for (String ext2: exts) {
	        ext2 = ext2.trim();
	        final FileExtension xmlExt = new FileExtension(new File(ext2)); // the type of the file named (the text is a path, not an extension)
	        if (ReportExporter.isPrimaryCategory(xmlExt)) {
				try {
					if(PropertiesWriter.isValid(ext2)) ++count;
				} catch (final IOException ex) {
					Log.logger.error(new StringBuilder(0x64).append(labels[67]).append(ext2).append(labels[33]).append(ex.getMessage()).toString());
				}
			}
         }
    return count > 0;
  }

  /**
   * Completion callback given to ImportWorker: hides the progress dialog, then reports on
   * importedItems.
   */
  public void onProgressDone() {
    this.progressDialog.setVisible(false);
    Log.logger.info(labels[2]);
    this.showErrorSummary();
  }

  /**
   * Set to a new list by runImport. importByType adds only RVM entries, and showErrorSummary reads
   * the list after the worker finishes.
   */
  private List<ExportContext2> importedItems;

  private void runImport() {
    // Saves the extra flag before any work starts.
    Application.getInstance().setExtraEnabled(this.extraCheckBox.isSelected());
    this.context.register(this);
    Thread.yield();
    this.importButton.setEnabled(false);
	this.cancelButton.setEnabled(false);
    // Queues the label change on the event thread rather than setting it directly.
    SwingUtilities.invokeLater(() -> importButton.setText(labels[70]));
		Thread.yield();
		String rawFileList = this.pathField.getText().trim();
		final String[]				 fileNames		= rawFileList.split(File.pathSeparator);
		final MapModel         coords        = ActiveItem.getModel();
		final Page			   doc 		     = coords.getPage();
    final AssemblyItem   g = doc.getGroup(ProcessTypes.ImportedFiles);
		final AssemblyItem 	 frmSett = doc.getAssembly(true);
    this.importedItems = new ArrayList<ExportContext2>();
		this.progressDialog = new ProgressDialog(this, Dialog.ModalityType.APPLICATION_MODAL, Messages.format(labels[68], Integer.valueOf(fileNames.length)), true, true, labels[73]);
		// Scales percent from 0–100 to 0–1, so 50 becomes 0.5. Does nothing when no progress
		// dialog exists.
		BiConsumer<Float,String> onProgress = (percent,label)-> {
	if (progressDialog == null) return;
	progressDialog.setProgress(percent.floatValue()/100f);
	progressDialog.getStatusLabel().setText(label);
  };
  this.importWorker = new ImportWorker(null,
    this.progressDialog,onProgress,this::onProgressDone);
	ProgressTask progLog = PanelListener.createTask(labels[37],labels[61],0f);
	this.importWorker.setTask(progLog);
		final List settings = this.importWorker.getJobs();
		// Read-only whenever grouping is disabled or unchecked. Read-only imports use the
		// assembly's export settings, the others use the ImportedFiles group's settings.
		final boolean readOnly = !this.groupCheckBox.isEnabled() || !this.groupCheckBox.isSelected();
		final ExportSettings expSet = (readOnly ? frmSett : g).getExportSettings();

    for (String fn: fileNames) {
      fn = fn.trim();
			// Every path in the field adds a job, one entry per path.
			final ExportContext2 settings2 = this.importPath(coords, this.importedItems,readOnly, expSet, fn);
			settings.add(settings2);
    }
		// The dialog is disposed, unregistering it from the context, before the worker starts.
		this.dispose();
		// Logs an error and stops only when both lists are empty.
		if (this.importedItems.isEmpty() && settings.isEmpty()) {
			Log.logger.error(labels[50]);
			return;
		}
    // Starts the worker, then shows the application-modal progress dialog, which onProgressDone
    // hides when the worker finishes.
    if (!this.importWorker.getJobs().isEmpty()) {
			progLog.setMessage(Messages.format(labels[48], importWorker.getJobs().size()));
      this.importWorker.execute();
      this.progressDialog.setVisible(true);
    }
	}

  /**
   * Builds the import context with fixed flags: editable is the inverse of read-only, and opening
   * files follows the checkbox. It needs importWorker to exist, because getProgressBar returns
   * null without it; runImport creates the worker first.
   */
  public ExportContext2 importPath(final MapModel coords, final List<ExportContext2> importedItems, final boolean readOnly, final ExportSettings expSet,
  final String fileName) {
     final String name = new File(fileName).getName();
     final ExportContext2 settings = new ExportContext2(context, new File(fileName));
    settings.setReadOnly(readOnly);
    settings.setKeepExisting(false);
    settings.setExportOptions(false, false, false);
    settings.setSilent(false);
    settings.setCreateGroup(true);
    settings.setLoadGeometry(true);
    settings.setEditable(!readOnly);
    settings.setRunInBackground(true);
    settings.setExportSettings(expSet);
    settings.setAutoSave(false);
    settings.setReplace(false);
    settings.setOpenFiles(this.openFilesCheckBox.isSelected());
    final GroupExporter si = (GroupExporter) settings.getExporter();
    this.getProgressBar().setMessage(labels[27]+si.getLabel());
		// Format-specific handling runs only when the exporter is an ExportFormat.
		if (si instanceof ExportFormat) this.importByType(importedItems, name, settings, (ExportFormat)si);
    final double fileScale = this.selectedUnitFactor();
	// The transform is built from the exporter, the file path, the selected source option, the
	// unit factor and the model.
	final Matrix matrix = TransformFactory.create(si, settings.getFile().toPath(), (Option) this.formatComboBox.getSelectedItem(), fileScale, coords);
	// The base conversion is appended when the primary-type test and the settings checkbox agree.
	// A primary type with the box checked gets the combined matrix; a primary type with it
	// unchecked gets the plain matrix.
	if (ReportExporter.isPrimaryType(si) == this.settingsCheckBox.isSelected()) {
		settings.setTransform(AngleConverter.combine(new Matrix[] {matrix, CoordinateConverter.BASE}));
	} else {
		settings.setTransform(matrix);
	}
    return settings;
  }

  @Nullable
	public ProgressTask getProgressBar() {
    return (this.importWorker == null) ? null : this.importWorker.getTask();
  }

	/**
	 * MSZ checks the file name's case and returns. RVM is added to importedItems and returns. OBJ
	 * falls through and sets case conversion only when open-files is checked and formatsLoaded is
	 * true. Other formats do nothing.
	 */
	private void importByType(final List<ExportContext2> importedItems, final String name, final ExportContext2 settings, final ExportFormat si) {
    switch (si) {
    case MSZ:
      this.checkCase(settings);
	  return;
    case OBJ:
	  break;
    case RVM:
		  {
		  	  showResult(name, settings);
		      importedItems.add(settings);
		  }
	  return;
	  default:
		  return;
    }
		if (!this.openFilesCheckBox.isSelected()) return;
		if (!formatsLoaded) return;
	settings.setConvertCase(Boolean.TRUE);
  }

	/**
	 * Compares the file name with the resolved path's name, ignoring case. If resolve returns
	 * null, the lower-cased name is used, which matches ignoring case, so the flag is false.
	 */
	private void checkCase(final ExportContext2 settings) {
    final String name = settings.getFile().getName();
	ResolvedPath path = PathResolver.resolve(settings.getFile().toPath());
    final String pathName = (path != null) ? path.getName() : name.toLowerCase();
    final boolean differentCase = !pathName.equalsIgnoreCase(name);
    settings.setNameCaseDiffers(differentCase);
  }

	private void showResult(final String name, final ExportContext2 settings) {
	Consumer<AssemblyItem> check = loaded-> {
		// A one-element array holds the count, because a local variable captured by the lambda
		// must be effectively final.
		final int[] counter = new int[]{0};
		loaded.forEachElement(shape-> {
	  if ((shape instanceof LineShape) && ((Object) shape instanceof Defaults)) {
		  counter[0] += 1;
	  }
	});
		Log.logger.debug(String.format(labels[6], Integer.valueOf(counter[0]), name, counter));
		final String msg = String.format(labels[19], labels[74], labels[30]);
		MessageDialog dialog = new MessageDialog(this, labels[22], msg, settings.getReport().getSummary());
		dialog.setVisible(true);
		final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Places the dialog at the centre of the screen.
		dialog.setLocation((screenSize.width / 2) - (dialog.getSize().width / 2), (screenSize.height / 2) - (dialog.getSize().height / 2));
	};
  }

  /**
   * Sums triangles, vertices and error entries over importedItems, and adds one text line per
   * item. A single item names its file, otherwise a generic message is used, and the error message
   * key is chosen when any errors exist. An empty list returns without a report.
   */
  private void showErrorSummary() {
		final int objectCount = this.importedItems.size();
    if (objectCount <= 0) return;
    String info = "";
		int triangleSum = 0;
		int vertexCount = 0;
		int errorCount = 0;
		for (final ExportContext2 ui : this.importedItems) {
		  triangleSum += ui.getTriangleCount();
		  vertexCount += ui.getVertexCount();
		  info = info + "\n" + Localizer.translate(labels[31]) + ui.getFile().getAbsolutePath() + labels[51]+ ui.getReport().getSummary()+labels[16]+labels[8];
		  final List<?> errors = ui.getReport().getEntries(Severity.ERROR.getLevel());
		  if (!CollectionHelper.isEmpty(errors)) {
			  errorCount += errors.size();
		  }
		}
	Messages tMsg;
    if (objectCount == 1) {
      final String tname = this.importedItems.get(0).getFile().getName();
      tMsg = new Messages(labels[46], tname);
    } else {
      tMsg = new Messages(labels[24]);
    }
		String msgKey = (errorCount > 0) ? labels[36] : labels[10];
		Messages msg = new Messages(msgKey, Integer.valueOf(objectCount), tMsg, triangleSum, vertexCount, errorCount);
		Messages actionM = new Messages(labels[38]);
		this.context.showReport(this, actionM, msg, info);
	}

	/**
	 * Multiplier of the selected length unit, used as the file scale in importPath.
	 */
	private double selectedUnitFactor() {
		return ((LengthUnit) this.unitComboBox.getSelectedItem()).getFactor();
  }

	/**
	 * Unregisters from the context and removes the key handler before the base dispose, so the
	 * dialog stops receiving keys and context calls.
	 */
	@Override
	public void dispose() {
    this.context.unregister(this);
		this.context.removeKeyHandler(this);
		super.dispose();
	}

	@Override
	public boolean consumeKey(final KeyEvent event) {
		return true;
	}

	/**
	 * Returns on the first match; an empty selection returns false.
	 */
	protected boolean anyFileMatches(@NotNull final FileFilter2 xmlFileFilter) {
		for(File f : getSelectedFiles()) {
			if (xmlFileFilter.accept(f)) return true;
		}
		return false;
	}

	@Override
	public List<FileChooser.ExtensionFilter> getExtensionFilters() {
		final Scope type = Scope.GROUP;
		return type.getExtensionFilters(false, false);
	}

	@Override
	public FileDialogMode getDialogMode() {
		return FileDialogMode.OPEN_MULTIPLE;
	}

	@Override
	public File getInitialDirectory() {
		return lastDirectory;
	}

	@Override
	public boolean setInitialDirectory(File directory) {
		lastDirectory = directory;
		return true;
	}

	@Override
	public FileChooser.ExtensionFilter getSelectedFilter() {
		return lastFilter;
	}

	@Override
	protected boolean setSelectedFilter(FileChooser.ExtensionFilter filter) {
		lastFilter = filter;
		return true;
	}

	@Override
	protected Messages getTitleMessage() {
		return new Messages( labels[34] );
	}

}
