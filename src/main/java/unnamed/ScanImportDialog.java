/*
 * A non-modal Swing dialog that collects an image source, a name, an output location, coordinates
 * and options for importing a scan, then passes them to an ImportController. The constructor
 * creates the controller first and builds the input, output, coordinate, options and button panels
 * in that order. It then calls refresh(true) to copy the controller's state into the fields, and
 * shows itself. The start button runs a two-step flow tracked by processState: it converts first,
 * then imports through runProcessing(true), while cancel and Escape use runProcessing(false).
 * Controller work returns CompletableFutures whose follow-up steps re-enable the controls through
 * setBusy(0), and a successful import disposes the dialog and keeps or releases the source scan.
 */
package unnamed;

import Geometry3.Vector32;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

import javafx.stage.FileChooser.ExtensionFilter;

import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileNameExtensionFilter;

import media.ExportFormat;
import media.ImageLoader;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FilenameUtils;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point2d;
import org.jogamp.vecmath.Vector3d;

public class ScanImportDialog extends JDialog implements KeyHandler {
	/**
	 * Keys are ignored unless this dialog is the active window. While it is active, every key is
	 * reported as handled by returning true, and Escape also goes through the cancel path
	 * runProcessing(false).
	 */
	@Override
	public boolean handleKeyEvent(KeyEvent event) {
		if (!this.isActive()) return false;
		if (event.getKeyCode() == KeyEvent.VK_ESCAPE) {
			runProcessing(false);
		}
		return true;
	}

	private static final long serialVersionUID = 2980663771578329442L;
	/**
	 * Built once in the static initializer from entries of the text table; showFileDialog adds it
	 * to the chooser for only one dialog kind.
	 */
	private static final FileNameExtensionFilter imageFileFilter;
	/**
	 * Text table, indexed by position, for titles, tooltips, MigLayout constraints, font names and
	 * dialog kinds. It is filled by the static initializer, which runs before instance
	 * initializers such as lastDirectory read from it.
	 */
	private static final String[] strings;

	/**
	 * Holds every form panel under one MigLayout; the preview canvas is added to the content pane
	 * beside it only once a first image is set.
	 */
	private final JPanel contentPanel = new ContentPanel2(this);
	private ImportController controller;
	/**
	 * Sizes of the form area; previewWidth is added to the minimum width when a preview appears,
	 * so 800 + 400 gives 1200.
	 */
	private int height = 450, width = 400, previewWidth = 800;
	/**
	 * Position in local coordinates behind the three coordinate fields. refresh writes it from the
	 * project transform, validateInputs parses the fields back into it, and
	 * getPosition/applyTransform turn it into the import translation.
	 */
	private double[] offset = new double[] { 0, 0, 0 };
	/**
	 * Radians; showRotation displays it through VectorMath.toDisplayAngle, and applyTransform
	 * turns it into a rotation about Z.
	 */
	double rotation = Math.PI;

	private JButton browseFileButton, browseFolderButton, startButton, cancelButton;
	private JComboBox<Path> pathComboBox;
	private JPanel inputPanel, outputPanel;
	JPanel optionsPanel;
	private JLabel descriptionLabel, outputLabel, statusLabel;
	JTextField sourceField;
	private JTextField formatField, nameField;
	private JTextField[] coordFields = new JTextField[3];
	private JTextField outputField;
	private JTextArea descriptionArea;
	private ImageCanvas previewPanel;
	private BufferedImage image = null;
	private File imageFile = null;
	protected JButton addFilesButton;
	private JButton convertButton;
	private JCheckBox autoScaleBox;
	/**
	 * 0 before any conversion, STATE_NEW after a conversion from the convert button, and
	 * STATE_CONVERTED after one from the start button. The state is set only when the project
	 * reports ready.
	 */
	private int processState = 0;
	private JComboBox<String> formatCombo;
	private MouseAdapter mouseHandler;
	/**
	 * Guards the single addition of previewPanel to the content pane in setImage.
	 */
	private boolean previewLoaded = false;
	/**
	 * Start folder for both browse dialogs; showFileDialog replaces it with the last approved
	 * file.
	 */
	private File lastDirectory = Paths.get(strings[59]).toFile();
	private JButton checkButton;

	/**
	 * Optional existing entry. When it is given, its parent container seeds the controller, it is
	 * preselected in the path combo, and selectMatchingScan no longer changes the selection.
	 */
	private DbConfig scanItem;
	/**
	 * Taken from the project in refresh(true) or composed in openFiles; startConversion hands it
	 * to the controller and buildTransform reads its translation.
	 */
	private Matrix4d transform;
	ImageLayer previewLayer;
	/**
	 * Index into controller.getScans(), kept in step with the path combo by its listener and by
	 * selectScan; getSelectedScan treats -1 or out-of-range as no scan.
	 */
	private int selectedIndex;
	private final DropTarget dropTarget = new FileDropTarget(this);
	private final InputVerifier inputVerifier = new FieldVerifier(this);
	private JCheckBox keepOriginalBox;
	/**
	 * Set only by the Scan constructor, after the chained constructor has already built and shown
	 * the dialog; onComplete keeps or releases it.
	 */
	private Scan sourceScan;

	/**
	 * Reflects offset as last written by refresh or parsed by validateInputs.
	 */
	public Vector32 getPosition() { return new Vector32(offset); }

	/**
	 * The order below matters. The panel builders query the controller, buildOptionsPanel enables
	 * addFilesButton from the coordinate panel, and buildButtonPanel and refresh use autoScaleBox
	 * and startButton, which must already exist.
	 */
	public ScanImportDialog(Frame parent, Matrix4d transform, ScanFormat format, @Nullable DbConfig scanItem, String name) {
		super(parent, "", false);

		// The container comes from scanItem's parent when one is given, otherwise from the active
		// item.
		controller = ImportController.create(scanItem != null ? scanItem.getParentContainer() : ActiveItem.get().getContainer(), transform, format, name, false);
		contentPanel.setPreferredSize(new Dimension(width, height));
		contentPanel.setMinimumSize(new Dimension(width, height));
		
		this.scanItem = scanItem;
		setMinimumSize(new Dimension(width+10, height));

		updateTitle(format);
		getContentPane().setLayout(new javax.swing.BoxLayout(getContentPane(), javax.swing.BoxLayout.X_AXIS)); // its region names are blank: line the parts up
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, strings[33]);
		contentPanel.setLayout(new MigLayout("", strings[62], strings[34]));

		buildInputPanel();
		buildOutputPanel();
		buildCoordinatePanel();
		// Created now but added to the content pane only when setImage receives its first image.
		this.previewPanel = new ImageCanvas(null, "", strings[32],
				new Color(128, 128, 128));
		previewPanel.setPreferredSize(new Dimension(previewWidth, height));
		buildOptionsPanel();
		buildButtonPanel();
		// Fills the name, format, source path, project transform and coordinates before the dialog
		// is shown.
		refresh(true);

		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setLocationRelativeTo(getParent());
		setVisible(true);
	}

	public ScanImportDialog(Frame parent, Matrix4d transform, ScanFormat format, String name) {
		this(parent, transform, format, null, name);
	}

	/**
	 * POI format builds a layout without a source field or format combo, and with a keep-original
	 * checkbox instead.
	 */
	public ScanImportDialog(Frame parent, Matrix4d transform, Scan scan) {
		this(parent, transform, ScanFormat.POI, null, scan.getName());
		this.sourceScan = scan;
	}

	@NotNull
	private App getSettings() {
		return App.getInstance();
	}

	private void updateTitle(ScanFormat format) {
		String titleId;
		
		// VIRTUAL and POI get their own titles; every other format shares the default title.
		switch (format) {
		case VIRTUAL:
			titleId = strings[17];
			break;
		case POI:
			titleId = strings[81];
			break;
		default:
			titleId = strings[22];
		}
		
		setTitle(Localizer.translate(titleId));
	}

	private void buildInputPanel() {
		this.inputPanel = new JPanel();
		inputPanel.setBorder(new TitledBorder(new EtchedBorder(
				EtchedBorder.LOWERED, null, null), 
				Localizer.translate(strings[8]), TitledBorder.LEADING, TitledBorder.TOP, 
				null, null));
		contentPanel.add(inputPanel, strings[11]);
		inputPanel.setLayout(new MigLayout("", strings[103], strings[27]));

		String 
			sourceLabelText = controller.hasProject() ? strings[104] : Localizer.translate(strings[39]);
		ScanFormat format = getFormat();
		// The source row is built only for formats other than POI. Its field is read-only and is
		// filled by the browse button, the drop target or refresh, with each change reported to
		// DocumentChangeListener.
		if (format != ScanFormat.POI) {
			JLabel sourceLabel = new JLabel(sourceLabelText);
			inputPanel.add(sourceLabel, strings[4]);

			sourceField = new JTextField();
			sourceField.setToolTipText(Localizer.translate(strings[53]));
			sourceField.setDropTarget(dropTarget);
			sourceField.setInputVerifier(inputVerifier);
			sourceField.setFont(new Font(strings[106], Font.PLAIN, 11));
			sourceField.setColumns(10);
			sourceField.setEditable(false);
			inputPanel.add(sourceField, strings[64]);
			sourceField.getDocument().addDocumentListener(new DocumentChangeListener(this));
			browseFileButton = createBrowseButton();
			inputPanel.add(browseFileButton, strings[18]);
		}

		JLabel nameLabel = new JLabel(Localizer.translate(strings[0]));
		inputPanel.add(nameLabel, strings[57]);
		formatField = new JTextField(controller.getType().toString());
		formatField.setToolTipText(Localizer.translate(strings[70]));
		formatField.setEditable(false);
		formatField.setFont(new Font(strings[13], Font.PLAIN, 11));
		formatField.setColumns(10);
		inputPanel.add(formatField, strings[89]);

		JLabel nameLabel2 = new JLabel(Localizer.translate(strings[45]));
		inputPanel.add(nameLabel2, strings[86]);
		nameField = new JTextField("");
		inputPanel.add(nameField, strings[84]);
		nameField.setInputVerifier(inputVerifier);
		nameField.setFont(new Font(strings[13], Font.PLAIN, 11));
		nameField.setColumns(10);
		// POI stops after the keep-original checkbox, so formatCombo stays null for it; setBusy
		// and refresh check for that.
		if (format == ScanFormat.POI) {
			keepOriginalBox = new JCheckBox(Messages2.format(strings[97]));
			inputPanel.add(keepOriginalBox, strings[93]);
			keepOriginalBox.setSelected(true);
			return;
		}
		JLabel formatLabel = new JLabel(strings[115]);
		inputPanel.add(formatLabel, strings[10]);
		// Items come from ExportFormat.labels(); getSelectedFormat maps a position back to the
		// constant with the same ordinal.
		formatCombo = new JComboBox<String>(ExportFormat.labels());
		formatCombo.setToolTipText(Localizer.translate(strings[55]));
		inputPanel.add(formatCombo, strings[87]);
	}

	/**
	 * The description and output path are read only at import time by applyTransform; the folder
	 * button writes into outputField only for the matching dialog kind.
	 */
	private void buildOutputPanel() {
		outputPanel = new JPanel();
		outputPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, 
				null, null), Localizer.translate(strings[12]), TitledBorder.LEADING, TitledBorder.TOP, 
				null, null));
		contentPanel.add(outputPanel, strings[107]);
		outputPanel.setLayout(new MigLayout("", strings[40], strings[74]));

		descriptionLabel = new JLabel(Localizer.translate(strings[78]));
		outputPanel.add(descriptionLabel, strings[101]);
		descriptionArea = new JTextArea();
		outputPanel.add(descriptionArea, strings[94]);

		outputLabel = new JLabel(Localizer.translate(strings[1]));
		outputPanel.add(outputLabel, strings[26]);
		outputField = new JTextField();
		outputPanel.add(outputField, strings[111]);
		outputField.setColumns(10);
		this.browseFolderButton = createBrowseFolderButton();
		outputPanel.add(browseFolderButton, strings[65]);
	}

	private void buildCoordinatePanel() {
		// Uses the default locale's number format but forces '.' as the decimal separator, so text
		// written by refresh with Double.toString, such as "1.5", parses back.
		DecimalFormat nf = (DecimalFormat) NumberFormat.
				getNumberInstance(Locale.getDefault());
		DecimalFormatSymbols decimalSeparatorSymbol = new DecimalFormatSymbols();
		decimalSeparatorSymbol.setDecimalSeparator('.');
		nf.setDecimalFormatSymbols(decimalSeparatorSymbol);

		// Field i edits offset[i], in x, y, z order as refresh fills them.
		for (int i = 0; i < 3; i++)
			coordFields[i] = new JFormattedTextField(nf);

		JPanel coordinatePanel = new JPanel();
		coordinatePanel.setLayout(new MigLayout("", strings[102], strings[73]));

		coordinatePanel.add(new JLabel(Localizer.translate(strings[82])), strings[28]);
		coordinatePanel.add(coordFields[0], strings[51]);

		coordinatePanel.add(new JLabel(Localizer.translate(strings[95])), strings[66]);
		coordinatePanel.add(coordFields[1], strings[14]);

		coordinatePanel.add(new JLabel(Localizer.translate(strings[35])), strings[10]);
		coordinatePanel.add(coordFields[2], strings[44]);

		coordinatePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, 
				null, null), Localizer.translate(strings[63]), TitledBorder.LEADING, TitledBorder.TOP, 
				null, null));

		// Its enabled state is set later in buildOptionsPanel from whether the controller has a
		// project.
		addFilesButton = new JButton(Localizer.translate(strings[98]));
		coordinatePanel.add(addFilesButton, strings[41]);
		addFilesButton.addActionListener(e -> openFiles());
		coordinatePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, 
				null, null), Localizer.translate(strings[50]), TitledBorder.LEADING, TitledBorder.TOP, 
				null, null));
		contentPanel.add(coordinatePanel, strings[60]);
	}

	/**
	 * An empty or cancelled selection returns without changing anything.
	 */
	private void openFiles() {
		List<ExtensionFilter> filters = new ArrayList<ExtensionFilter>();
		filters.add(new ExtensionFilter(strings[92], strings[56]));
		FileSelection files = FileDialogs.show(FileDialogMode.OPEN_MULTIPLE, null, filters);
		if ((files == null || !files.isConfirmed())) {
			return;
		}

		Path file = files.getFile().toPath();
		if (StringUtils.isEmpty(file)) return;

		// The read matrix is framed by the active coordinate system's transform: that transform,
		// the file's matrix and its inverse are passed in this order to AngleConverter.multiply.
		Matrix4d imported = readTransform(file);

		Matrix4d originalScaleTrans = Coordinates.getTransform(null, ActiveItem.getCoordinates(), true);
		Matrix4d originalScaleInv = AngleConverter.invert(originalScaleTrans);

		transform = AngleConverter.multiply(new Matrix4d[] { originalScaleTrans, imported, originalScaleInv });

		// refresh(false) updates the fields without reloading the project transform, and
		// advanceState forces a new conversion.
		refresh(false);
		advanceState();
	}

	/**
	 * Reads up to four lines as matrix rows with four values each. If the file ends early, the
	 * remaining rows keep Matrix4d's initial zeros: a two-line file fills rows 0 and 1 only. Lines
	 * after the fourth are ignored.
	 */
	public static Matrix4d readTransform(Path fileName) {
		Matrix4d result = new Matrix4d();
		try (BufferedReader reader = 
				new BufferedReader(new FileReader(fileName.toFile()))) {
			for (int row = 0 ; row < 4 ; row++) {
				String line = reader.readLine();
				if (line == null) break;

				String[] values = line.split("");
				// A row with fewer than four values, or any exception while reading, makes the
				// whole result null after logging.
				if (values.length < 4) {
					Log.logger.error(strings[99] + values.length);
					return null;
				}
				for (int column = 0 ; column < 4 ; column++) {
					// A value that cannot be parsed becomes NaN instead of failing the row.
					result.setElement(row, column, 
							FileUtils2.parseDouble(values[column], Double.NaN).doubleValue());
				}
			}
		} catch(Exception ex) {
			Log.logger.error(Log.toMessage(ex));
			return null;
		}
		
		return result;
	}

	private void buildOptionsPanel() {
		// The option controls depend on whether a project exists. Without one, the rotation label
		// and status text are active. With one, the auto-scale box, check button and add-files
		// button are enabled instead.
		boolean enabled = controller.hasProject();
		optionsPanel = new JPanel();
		optionsPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, 
				null, null), Localizer.translate(strings[76]), TitledBorder.LEADING, TitledBorder.TOP, 
				null, null));
		contentPanel.add(optionsPanel, strings[6]);
		optionsPanel.setLayout(new MigLayout("", strings[67], strings[42]));

		String rotationLabelText = enabled ? "" : Localizer.translate(strings[91]);
		JLabel rotationLabel = new JLabel(rotationLabelText);
		rotationLabel.setEnabled(!enabled);
		optionsPanel.add(rotationLabel, strings[77]);
		
		statusLabel = new JLabel("");
		statusLabel.setEnabled(!enabled);
		optionsPanel.add(statusLabel, strings[68]);
		// Writes the rotation into statusLabel, except for VIRTUAL and POI. validateInputs
		// requires that text only for the other formats.
		showRotation(VectorMath.toDisplayAngle(rotation));
		
		JLabel pathLabel = new JLabel(Localizer.translate(strings[105]));
		optionsPanel.add(pathLabel, strings[5]);

		// Starts selected; toggling it calls advanceState, which also pushes the box's value to
		// controller.setAutoScale.
		autoScaleBox = new JCheckBox(Localizer.translate(strings[7]), true);
		autoScaleBox.setToolTipText(Localizer.translate(strings[113]));
		autoScaleBox.setEnabled(enabled);
		autoScaleBox.addActionListener(e -> advanceState());
		autoScaleBox.setSelected(true);
		optionsPanel.add(autoScaleBox, strings[9]);
		
		checkButton = new JButton(Localizer.translate(strings[114]));
		checkButton.addActionListener(e -> {
			// Only a true result from the launched dialog resets the conversion state.
			if (DialogLauncher.showFor(SwingUtilities.getWindowAncestor(this),
						DemoOption.VIRTUAL, false)) {
				advanceState();
			}
		});
		
		addFilesButton.setEnabled(enabled);
		checkButton.setEnabled(enabled);
		optionsPanel.add(checkButton, strings[83]);
		autoScaleBox.addActionListener(e -> advanceState());
		// setScanModel creates pathComboBox, so the listener below can only be attached after this
		// call.
		setScanModel(new ScanListModel(this, controller.getScanPaths()));
		// Mirrors the combo position into selectedIndex, which getSelectedScan reads when
		// importing.
		pathComboBox.addActionListener(e -> {
				JComboBox<?> o = (JComboBox<?>) e.getSource();
				this.selectedIndex = o.getSelectedIndex();
		});
		optionsPanel.add(pathComboBox, strings[43]);
	}

	/**
	 * A new combo is created for each model. An empty model leaves it without a selection. Without
	 * scanItem, the first entry is chosen, which matches selectedIndex's default 0. Otherwise
	 * selectScan looks the entry up.
	 */
	protected void setScanModel(ScanListModel model) {
		pathComboBox = new JComboBox<>();
		pathComboBox.setModel(model);
		pathComboBox.setInputVerifier(inputVerifier);
		if (model.getSize() == 0) {
			return;
		}
		if (scanItem == null) {
			pathComboBox.setSelectedIndex(0);
			return;
		}
		selectScan(scanItem);
	}

	private void buildButtonPanel() {
		// Captured once while building, so the start action keeps the project state the dialog was
		// opened with.
		boolean enabled = controller.hasProject();
		JPanel buttonPanel = new JPanel();
		contentPanel.add(buttonPanel, strings[85]);
		
		startButton = new JButton();
		startButton.setIcon(IconLoader.load(strings[30], strings[69], 12));
		updateStartButton();
		startButton.addActionListener(e -> {
			// With a project that is not yet at STATE_CONVERTED, start converts in the selected
			// format. Otherwise it imports.
			if (enabled && (processState < STATE_CONVERTED)) {
				startConversion(getSelectedFormat(), STATE_CONVERTED);
				return;
			}
			runProcessing(true);
		});
		buttonPanel.add(startButton, strings[28]);

		cancelButton = new JButton(Messages2.format(strings[100]));
		cancelButton.setIcon(IconLoader.load(strings[21], strings[108], 12));
		cancelButton.addActionListener(e -> runProcessing(false));
		buttonPanel.add(cancelButton, strings[66]);

		convertButton = new JButton(Messages2.format(strings[54]));
		convertButton.setToolTipText(Messages2.format(strings[112]));
		convertButton.setIcon(IconLoader.load(strings[21], strings[58], 16));
		convertButton.setEnabled(enabled);
		convertButton.addActionListener(e -> {
			// Converts to the fixed _2K format and marks STATE_NEW, so the next start press still
			// converts in the selected format first.
			startConversion(ExportFormat._2K, STATE_NEW);
		});
		buttonPanel.add(convertButton);
	}

	private static final int STATE_NEW = 1, STATE_CONVERTED = 2;

	/**
	 * Moves a finished start-button conversion back to STATE_NEW, so state 2 becomes 1, and leaves
	 * states 0 and 1 unchanged. It is called whenever an option changes.
	 */
	private void advanceState() {
		if (processState >= STATE_CONVERTED) {
			processState = STATE_NEW;
		}
		updateStartButton();
	}

	/**
	 * Chooses the button text from the project and state. Every caller also pushes the auto-scale
	 * checkbox to the controller.
	 */
	private void updateStartButton() {
		if (!controller.hasProject() || processState == STATE_CONVERTED) {
			startButton.setText(Localizer.translate(strings[48]));
		}
		else if (processState < STATE_CONVERTED) {
			startButton.setText(strings[15]);
		}
		controller.setAutoScale(autoScaleBox.isSelected());
	}
	
	/**
	 * Mode 0 is idle: closing is allowed and the controls are enabled. Any other mode (1 for
	 * conversion, 2 for import) blocks window close and disables them. The cancel button stays
	 * enabled with changed text, so runProcessing(false) can still leave the busy state.
	 */
	private void setBusy(int mode) {
		setDefaultCloseOperation(mode == 0 ? DISPOSE_ON_CLOSE : DO_NOTHING_ON_CLOSE);
		startButton.setEnabled(mode == 0);
		if (checkButton != null) {
			checkButton.setEnabled(mode == 0);
		}
		if (formatCombo != null) {
			formatCombo.setEnabled(mode == 0);
		}
		autoScaleBox.setEnabled(mode == 0);
		convertButton.setEnabled(mode == 0);
		cancelButton.setText(Messages2.format(mode == 0 ? strings[96] : strings[79]));
	}
	
	private ExportFormat getSelectedFormat() {
		return ExportFormat.values()[formatCombo.getSelectedIndex()];
	}

	/**
	 * The format and current transform are pushed before the task starts. Afterwards the state
	 * advances to mode only if a project exists and reports ready; otherwise only the button text
	 * is refreshed.
	 */
	private void startConversion(ExportFormat definition, int mode) {
		controller.setExportFormat(definition);
		controller.setTransform(this.transform);
		runTask().thenRunAsync(() -> {
			if (controller.getProject() == null) return;
			
			if (controller.getProject().isReady()) {
				processState = mode;
			}
			updateStartButton();
		});
	}

	/**
	 * onTaskDone is chained onto the controller's future, so idle state and refresh(false) come
	 * before any step the caller chains onto the returned future.
	 */
	private CompletableFuture<Void> runTask() {
		setBusy(1);
		return controller.start().thenRunAsync(this::onTaskDone);
	}
	
	private void onTaskDone() {
		setBusy(0);
		refresh(false);
	}

	/**
	 * Returns the translation part of transform, converted to local coordinates when toLocal is
	 * true.
	 */
	public Vector32 buildTransform(boolean toLocal) {
		Vector32 coords = new Vector32();
		AngleConverter.extractTranslation(coords, transform);

		return toLocal 
				? Coordinates.toLocal(coords, (Coordinates) null, (Option) null)
				: coords;
	}

	private void refresh(boolean updateAll) {
		boolean enabled = controller.hasProject();
		boolean isPoi = getFormat() == ScanFormat.POI;
		String name = controller.getName();
		
		// Only refresh(true), called by the constructor, copies the name, checks it, selects the
		// format, and fills the source path with the directory plus name and project extension,
		// for example "scan1" plus that extension.
		if (updateAll) {
			applyName(false, name);
			Path targetPath = controller.getDirectory().resolve(
					name + ScanProject.FILE_TYPE.getExtension());
			
			nameField.setText(name);
			if (formatCombo != null) {
				if (enabled) {
					formatCombo.setSelectedItem(controller.getExportFormat().getLabel());
					formatCombo.addActionListener(e -> advanceState());
				} else {
					formatCombo.setSelectedIndex(0);
					formatCombo.setEnabled(false);
				}
			}
			
			if (sourceField != null) {
				sourceField.setText(enabled ? targetPath.toString() : "");
			}
		}

		if (browseFileButton != null) {
			browseFileButton.setEnabled(!enabled);
		}

		ScanProject result = controller.getProject();
		
		// With a project, transform is replaced only on a full refresh, while the coordinates
		// always follow the project's transform.
		if (result != null) {
			if (updateAll) {
				transform = result.getTransform();
			}

			Vector32 coords = new Vector32();
			result.getTransform().transform(coords);
			
			Vector32 position = Coordinates.toLocal(
					coords, (Coordinates) null, (Option) null);
			
			// Values pass through float before being stored, so 0.1 is shown as
			// 0.10000000149011612 by Double.toString.
			offset[0] = (float) position.x;
			offset[1] = (float) position.y;
			offset[2] = (float) position.z;

			if (result.getPreview() != null) {
				// The project's preview is shown with resetPreview false, which clears the image
				// layers.
				setImage(result.getPreview().getImage(), null, false);
			}
			selectMatchingScan(coords);
		} 
		
		for (int i = 0; i < 3; i++) {
			coordFields[i].setText(Double.toString(offset[i]));
			coordFields[i].setInputVerifier(inputVerifier);
			// Coordinates are editable only without a project and outside POI format.
			coordFields[i].setEnabled(!enabled && !isPoi);
		}

		validateInputs();
		pack();
	}

	/**
	 * Selects the path of the scan nearest to position only when no scanItem was given; returns
	 * whether it made a selection.
	 */
	public boolean selectMatchingScan(Vector32 position) {
		DbConfig selectedScan = ScanLookup.findNearest(position);
		
		if (scanItem == null && selectedScan != null) {
			Path selectedPath = selectedScan.getPath(false);
			pathComboBox.setSelectedItem(selectedPath);
			return true;
		}
			
		return false;
	}

	/**
	 * Keeps the current width and uses the layout's minimum height plus 35, so a minimum of 420
	 * gives 455. The resize is deferred with invokeLater.
	 */
	final void fitWindow() {
		Dimension dims = contentPanel.getLayout().
				minimumLayoutSize(contentPanel);
		dims.width = getSize().width;
		dims.height += 35;
		SwingUtilities.invokeLater(() -> setSize(dims));
	}

	final void validateInputs() {
		boolean valid = true;

		// Parses each field into offset; at the first empty field it stops and marks the input
		// invalid, leaving later offsets as they were.
		for(int coord = 0 ; coord < 3 ; coord++) {
			String field = coordFields[coord].getText();
			if (field.isEmpty()) {
				valid = false;
				break;
			}
			Number value = FileUtils2.parseNumber(field);
			offset[coord] = value.doubleValue();
		}

		String name = nameField.getText();
		// Without a source field (POI), a fixed table entry supplies the path checked below.
		Path fileName = Paths.get(sourceField != null 
				? sourceField.getText() 
				: strings[75]);

		// The name reaches the controller even when the inputs are invalid.
		controller.setName(name);
		ScanFormat format = getFormat();
		
		// Invalid when a format other than VIRTUAL or POI shows no rotation text, or the name,
		// source path or selected scan path is empty.
		if ((format != ScanFormat.VIRTUAL && format != ScanFormat.POI
				&& statusLabel.getText().isEmpty())
				|| name.isEmpty() || fileName.toString().isEmpty()
				|| StringUtils.isEmpty((Path) pathComboBox.getSelectedItem())) 
		{
			valid = false;
		}

		// The only effect of validation is the start button's enabled state.
		startButton.setEnabled(valid);
	}

	private JButton createBrowseButton() {
		JButton button = new JButton(strings[29]);
		button.setToolTipText(Localizer.translate(strings[36]));
		// Both browse buttons open showFileDialog from lastDirectory and differ only in caption
		// and kind.
		button.addActionListener(evt -> 
				showFileDialog(evt, Localizer.translate(strings[72]), lastDirectory, strings[3]));
		return button;
	}
	
	private JButton createBrowseFolderButton() {
		JButton button = new JButton(strings[16]);
		button.setToolTipText(Localizer.translate(strings[52]));
		button.addActionListener(evt -> 
				showFileDialog(evt, Localizer.translate(strings[24]), lastDirectory, strings[2]));
		return button;
	}

	/**
	 * Shows a file dialog and handles the selected file depending on the given kind.
	 * @return false if a selected image could not be loaded, true otherwise
	 */
	private boolean showFileDialog(ActionEvent event, String caption, File dir, String kind) {
		FileChooser chooser = new FileChooser(dir);
		chooser.setDialogTitle(caption);
		chooser.setMultiSelectionEnabled(true);
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		// The kind entry decides the behaviour: one kind adds the image filter, one loads the
		// chosen image, and one writes the chosen path into outputField.
		if (kind.equals(strings[37])) {
			chooser.addChoosableFileFilter(imageFileFilter);
		}
		chooser.setAcceptAllFileFilterUsed(true);
		// A cancelled dialog returns true without changes. lastDirectory moves to the chosen file
		// unless loading the image fails first.
		if (chooser.showDialog(this, Localizer.translate(strings[47])) == JFileChooser.APPROVE_OPTION) {
			File selectedFile = chooser.getSelectedFile();
			if (kind.equals(strings[3])) {
				if (!loadImage(selectedFile.toPath()))
					return false;
			} else if (kind.equals(strings[25])) {
				String fileName = selectedFile.getAbsolutePath();
				outputField.setText(fileName);
			}
			lastDirectory = selectedFile;
		}
		return true;
	}

	@Override
	public void setVisible(boolean shown) {
		App app = getSettings();
		if (shown) {
			app.registerDialog(this);
		} else {
			app.unregisterDialog(this);
		}
		super.setVisible(shown);
	}

	/**
	 * An empty path returns false. An image at least as wide as the UHD width needs large-image
	 * support; without it, a message is shown and false is returned with the format unchanged.
	 * Wide images switch the controller to UHD, all others to PANO.
	 */
	final boolean loadImage(Path filePath) {
		if (StringUtils.isEmpty(filePath)) {
			return false;
		}
		BufferedImage loadedImage = ImageLoader.INSTANCE.load(filePath).getImage();
		
		if (loadedImage.getWidth() >= ScreenUtils.getUhdWidth()) {
			if (!getSettings().supportsLargeImages()) {
				JOptionPane.showMessageDialog(this, 
						strings[80], 
						strings[61], 
						JOptionPane.INFORMATION_MESSAGE);
				return false;
			}
			controller.setFormat(ScanFormat.UHD);
		} else {
			controller.setFormat(ScanFormat.PANO);
		}
		return setImage(loadedImage, filePath, true);
	}

	ScanFormat getFormat() {
		return controller.getFormat();
	}

	private boolean setImage(@Nullable BufferedImage value, @Nullable Path filePath, 
			boolean resetPreview) {
		// A null image returns false. The file is remembered only when a path is given, and image
		// is replaced before the support check, so an unsupported image still replaces the stored
		// one.
		if (value == null) return false;
		if (filePath != null)
			imageFile = filePath.toFile();
		image = value;

		if (!ImportController.isSupported(image)) {
			JOptionPane.showMessageDialog(this, 
					strings[23], 
					strings[38], 
					JOptionPane.INFORMATION_MESSAGE);
			return false;
		}

		if(!previewLoaded) {
			previewPanel.setSize(previewWidth, getHeight());
			setMinimumSize(new Dimension(previewWidth + width, this.height));
			getContentPane().add(previewPanel, strings[19]);
			previewLoaded  = true;
		}

		// The canvas background color is computed from the new image.
		previewPanel.applyColor(ColorUtil.computeColor(value));
		// With resetPreview, a new layer is centered by integer division, so 1001x500 gives (500,
		// 250), and the old mouse listener is swapped for a new one. Without it, the layers and
		// handler are dropped.
		if (resetPreview) {
			if (previewLayer != null)
				previewPanel.clearLayers();
			previewLayer = new ImageLayer(image);
			previewLayer.setCenter(new Point2d(image.getWidth()/2, image.getHeight()/2));
			previewPanel.addLayer(0, previewLayer, true);
			if (mouseHandler != null)
				previewPanel.removeMouseListener(mouseHandler);

			mouseHandler = new ImageMouseListener(this, image);
		} else {
			previewLayer = null;
			previewPanel.clearLayers();
			mouseHandler = null;
		}
		previewPanel.addMouseListener(mouseHandler);

		// Without a project, the file's base name fills the name ("room.jpg" gives "room"), the
		// format combo takes the Orientation ordinal minus one, and the source field shows the
		// path.
		if (!controller.hasProject()) {
			String name = FilenameUtils.getBaseName(filePath.getFileName().toString());
			nameField.setText(name);
			formatCombo.setSelectedIndex(Orientation.forHeight(image.getHeight()).ordinal()-1);
			sourceField.setText(filePath.toString());
		}
		validateInputs();
		setLocationRelativeTo(getParent());
		revalidate();
		pack();
		return true;
	}

	/**
	 * VIRTUAL and POI show no rotation, which leaves statusLabel empty. Otherwise the angle gets
	 * exactly two fraction digits in the default locale, so 12.5 becomes "12.50", followed by a
	 * suffix entry.
	 */
	private void showRotation(double angle) {
		if (getFormat() == ScanFormat.VIRTUAL || getFormat() == ScanFormat.POI) {
			return;
		}
		DecimalFormat df1 = new DecimalFormat();
		df1.setMaximumFractionDigits(2);
		df1.setMinimumFractionDigits(2);
		df1.setDecimalSeparatorAlwaysShown(true);
		String angleStr = df1.format(angle);
		
		if (statusLabel != null) {
			statusLabel.setText(angleStr + strings[49]);
		}
	}
	
	private CompletableFuture<Void> runProcessing(boolean useDefaultCloser) {
		// Cancel while tasks are running only returns to idle and keeps the dialog. Without
		// running tasks, the preview listener is removed and the dialog disposed.
		boolean processing = controller.getActiveTaskCount() != 0;

		if (!useDefaultCloser) {
			if (processing) {
				setBusy(0);
				return CompletableFuture.completedFuture(null);
			}
			if (previewPanel != null && mouseHandler != null) {
				previewPanel.removeMouseListener(mouseHandler);
			}
			dispose();
			return CompletableFuture.completedFuture(null);
		}

		// The import gets the current image, its file and the selected scan, then the dialog
		// enters busy mode 2. A null future from the controller completes at once through
		// onComplete and is returned as is.
		ProgressTask indicator = ProgressFactory.create(strings[109]);
		DbConfig item = getSelectedScan();
		CompletableFuture process = 
				controller.importScan(
						image, imageFile, item, useDefaultCloser, indicator);
		
		setBusy(2);
		applyTransform();
		
		if (process == null) {
			onComplete(indicator);
			return process;
		}
			
		process.thenRunAsync(
				() -> onComplete(indicator));
		
		return process;
	}

	/**
	 * Description and output path are always pushed. With a project it stops there; otherwise the
	 * transform is built from a Z rotation of rotation plus the offset converted to global
	 * coordinates.
	 */
	private void applyTransform() {
		controller.setDescription(descriptionArea.getText()).setOutputPath(outputField.getText());
		if (controller.hasProject()) {
			return;
		}
		
		Matrix4d rotMat = AngleConverter.identity();
		rotMat.rotZ(VectorMath.toRotationAngle(rotation));
		Matrix4d localRotMat = CoordinateConverter.convert(rotMat);
		
		Vector32 offset = Coordinates.toGlobal(
				getPosition(), (Option) null, (Coordinates) null);
		localRotMat.setTranslation(new Vector3d(offset));
		controller.setTransform(localRotMat);
	}

	/**
	 * indexOf returns -1 for a scan not in the list, and setSelectedIndex(-1) then clears the
	 * combo, so getSelectedScan returns null.
	 */
	protected void selectScan(DbConfig scan) {
		this.selectedIndex = controller.getScans().indexOf(scan);
		pathComboBox.setSelectedIndex(selectedIndex);
	}

	/**
	 * With three scans, index 3 or -1 gives null.
	 */
	protected DbConfig getSelectedScan() {
		List<DbConfig> items = controller.getScans();
		return selectedIndex >= items.size() || selectedIndex == -1
				? null 
				: items.get(selectedIndex);
	}
	
	/**
	 * Busy state and the progress task always end. Only SUCCESS disposes the dialog and keeps or
	 * releases the source scan, so after a failure the dialog stays open for another try.
	 */
	private void onComplete(@NotNull ProgressTask progress) {
		boolean isSuccess = controller.getResult() == CompileResult.SUCCESS;
		setBusy(0);
		progress.setActive(false);
		
		if (!isSuccess) return;
		
		if (previewPanel != null && mouseHandler != null) {
			previewPanel.removeMouseListener(mouseHandler);
		}
		dispose();
		releaseScan(sourceScan, keepOriginalBox != null && keepOriginalBox.isSelected());
	}

	/**
	 * A null scan does nothing. Keeping it needs the app instance, otherwise the scan is released.
	 * The result is always true.
	 */
	private static boolean releaseScan(Scan scan, boolean keepLoaded) {
		if (scan == null) {
			return true;
		}
		App app = App.getInstance();
		
		if (keepLoaded && app != null) {
			app.addScan(scan);
		} else {
			scan.release(false, true);
		}
		return true;
	}
	
	/**
	 * Returns the controller's verdict and shows a message when the name is rejected; refresh
	 * ignores the result.
	 */
	private boolean applyName(boolean fileName, String name) {
		if (!controller.checkName(fileName, name)) {
			JOptionPane.showMessageDialog(null, strings[71]);
			return false;
		}
		return true;
	}
	
	static {
		String[] decoded = new String[116];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int chunkLength = '\u001f';
		int position = -1;
		boolean lastPart = false;
		if (packed.isEmpty()) java.util.Arrays.fill(decoded, ""); else
		while (true) {
			position++;
			char[] chars = packed.substring(position, position + chunkLength).toCharArray();
			int i = 0;
			// each character is XOR-ed with 94 and a key that repeats every 7 characters
			do {
				int key;
				switch (i % 7) {
				case 0:
					key = 101;
					break;
				case 1:
					key = 65;
					break;
				case 2:
					key = 87;
					break;
				case 3:
					key = 49;
					break;
				case 4:
					key = 5;
					break;
				case 5:
					key = 55;
					break;
				default:
					key = 14;
					break;
				}
				chars[i] = (char) (chars[i] ^ (94 ^ key));
				i++;
			} while (i < chars.length);
			decoded[count++] = new String(chars).intern();
			// After each chunk, the character at the next position gives the length of the
			// following chunk. When the source runs out, a second source is loaded once, and
			// lastPart ends the loop after it.
			if ((position += chunkLength) < packedLength) {
				chunkLength = packed.charAt(position);
				continue;
			}
			if (lastPart) {
				break;
			}
			packed = "";
			packedLength = packed.length();
			chunkLength = ' ';
			position = -1;
			lastPart = true;
		}
		// strings is assigned only after the whole table is built, and the image filter is built
		// afterwards from its entries.
		strings = decoded;
		imageFileFilter = strings[90].isEmpty() ? null // blank extensions make no filter
				: new FileNameExtensionFilter(strings[110], strings[90], strings[88], strings[20], strings[46], strings[31]);
	}
}
