/*
 * Runs a modal dialog that creates or edits a document entry for an assembly item and then exports
 * it. Both public constructors first call the private one, which sets modality, preferences, the
 * validation mode, the action handler and the Escape binding. Each then sets entry and source
 * before initComponents builds the layout and populateFields fills it. Save, cancel and delete
 * each set the result string and hide the dialog, and showDialog returns that string once the
 * modal dialog closes. UI text comes from a string table built in a static initializer, and mode
 * handling uses a lazily built ordinal map.
 */
package unnamed;

import d.d_2;
import d.e_2;

import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Date;
import java.util.Objects;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FilenameUtils;

/**
 * Dialog to handle an entry. The dialog is either displayed based on an
 * existing entry of an assembly item, or a new entry is created for it.
 */
public class EntryDialog extends JDialog implements KeyHandler {

  /** The Constant serialVersionUID. */
  private static final long serialVersionUID = 1L;

  /**
   * Supplies the base path and the revision values that populateFields uses for default naming and
   * that save uses to resolve entry paths.
   */
  private AppConfig2 project;

  /**
   * Used by both the Escape key binding and the Cancel button, so both take the same path through
   * cancel().
   */
  ActionListener cancelListener = event -> {
    cancel();
  };

  /** The modified. */
  private boolean modified = false;

  /** The model. */
  @d_2
  private AppContext model;

  /** The save button. */
  private JButton saveButton;

  /** The path field. */
  private JTextField pathField;

  /** The name field. */
  private JTextField nameField;

  /** The source. */
  private AssemblyItem source;

  /** The revision field. */
  private JTextField revisionField;

  /** The hash field. */
  private JTextField hashField;

  /** The result. */
  private String result = "";

  /** The note area. */
  private JTextArea noteArea;

  /** The basename of source file. */
  private String baseName = "";


  /** The Discard button. */
  private JButton discardButton;

  /** The applyButton button. */
  private JButton applyButton;

  /** The mode button group. */
  private final ButtonGroup modeGroup = new ButtonGroup();

  /** The mode. */
  private ValidationMode mode = ValidationMode.DEFAULT;

  /** The preferences. */
  private Preferences preferences;

  /** The action handler. */
  private ItemActionHandler store;

  /** The validating. */
  private boolean validating;

  /** The view-only flag. */
  private boolean viewOnly = false;

  /** The entry. */
  @e_2
  private DocumentEntry entry;


  /**
   * Instantiates a new entry dialog.
   *
   * @param application the owner frame
   * @param project The target project configuration
   * @param model the model
   * @param item The Assembly item
   */
  public EntryDialog(Frame application, AppConfig2 project, AppContext model,
      AssemblyItem item) {
    // Runs the shared setup with the view-only flag off before source and entry exist.
    this(project, model, false);

    this.source = item;
    // Null when the item is null, when it lacks the path property, or when the repository has no
    // entry at that path.
    this.entry = loadEntry(this.source);
    // Must come after entry and source are set, because the layout and populateFields branch on
    // both.
    initComponents(application);
  }



  /**
   * Instantiates a new entry dialog.
   *
   * @param application the owner frame
   * @param project The target project configuration
   * @param model the model
   * @param entry the Document entry
   * @param sv1Mode the view-only flag
   */
  public EntryDialog(Frame application, AppConfig2 project, AppContext model,
      DocumentEntry entry, boolean sv1Mode) {
    // The caller's sv1Mode becomes the view-only flag, which switches the dialog to the
    // apply/validate variant.
    this(project, model, sv1Mode);

    this.entry = entry;
    // The entry must not be null, since it is dereferenced here; source stays null when the entry
    // has no export settings.
    this.source = entry.getExportSettings() != null ? entry.getExportSettings().getAssembly() : null;
    initComponents(application);
  }


  /**
   * Instantiates a new entry dialog.
   *
   * @param project The target project configuration
   * @param model app-context reference
   * @param mode the view-only flag
   */
  private EntryDialog(AppConfig2 project, AppContext model, boolean mode) {
    // model.getFrame() runs before the requireNonNull below, so a null model already fails here
    // with a NullPointerException.
    super(model.getFrame(), Dialog.ModalityType.APPLICATION_MODAL);
    this.setIconImage(
        Toolkit.getDefaultToolkit().getImage(EntryDialog.class.getResource(strings[46])));

    setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    this.model = Objects.requireNonNull(model);
    this.project = project;
    preferences = AppContext.getPreferences();
    this.mode = preferences.getValidationMode();
    // The handler may be null; confirmValidation has its own path for that case.
    this.store = preferences.getActionHandler();
    this.viewOnly = mode;

    // Register ESCAPE key binding for quick close/cancel
    KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
    // WHEN_IN_FOCUSED_WINDOW makes Escape work whichever child component has focus.
    rootPane.registerKeyboardAction(cancelListener, stroke,
        JComponent.WHEN_IN_FOCUSED_WINDOW);

    this.setTitle(Localizer.translate(strings[91]));
    this.addWindowListener(new WindowCloseListener(this));
    this.addComponentListener(new EmptyVisibilityListener(this));

  }


  /**
   * Load entry from an AssemblyItem.
   *
   * @param item the item
   * @return the document entry
   */
  protected static DocumentEntry loadEntry(AssemblyItem item) {
    if (item == null) {
      return null;
    }

    // A non-String property is turned into a path string with toString before the repository
    // lookup.
    final Object property = item.getProperty(strings[43]);
    return property != null ? EntryRepository.getInstance()
        .findEntry(Paths.get(property instanceof String ? (String) property
            : property.toString()))
        : null;
  }


  /**
   * Inits the components.
   *
   * @param frame the frame
   */
  public final void initComponents(Frame frame) {

    try {
      // Each time the window regains focus, the apply button's enabled state is recomputed from
      // the note text.
      addWindowFocusListener(new WindowFocusHandler2(this::updateSaveButton));

      // Initial size only; setLocationRelativeTo at the end recentres the dialog over the frame.
      setBounds(100, 100, 548, 401);
      getContentPane().setLayout(new MigLayout("", strings[8], strings[49]));

      JPanel modePanel = new JPanel();
      modePanel.setFocusTraversalKeysEnabled(false);
      modePanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
      getContentPane().add(modePanel, strings[3]);
      modePanel.setLayout(new MigLayout("", strings[64], strings[81]));

      JLabel lblMode = new JLabel(Localizer.translate(strings[30]));
      modePanel.add(lblMode, strings[39]);

      final JRadioButton rdbtnUpdate =
          new JRadioButton(Localizer.translate(strings[9]));
      final JRadioButton rdbtnValidation =
          new JRadioButton(Localizer.translate(strings[78]));

      // Selecting the update button sets validating to true and selecting the validation button
      // sets it to false; either way the path field stays disabled.
      ActionListener validationModeListener = event -> {
        if (rdbtnUpdate.isSelected()) {
          validating = true;
          pathField.setEnabled(false);
        }
        if (rdbtnValidation.isSelected()) {
          validating = false;
          pathField.setEnabled(false);
        }
      };

      // pathField: Replace Directory chooser by disabling the field:
      pathField = new JTextField();
      pathField.setEnabled(false);
      pathField.setEditable(false);

      modeGroup.add(rdbtnUpdate);
      modePanel.add(rdbtnUpdate, strings[80]);
      rdbtnUpdate.addActionListener(validationModeListener);

      // The validation button starts selected, and the mode switch below may then change it.
      rdbtnValidation.setSelected(true);
      modeGroup.add(rdbtnValidation);
      modePanel.add(rdbtnValidation, strings[74]);
      rdbtnValidation.addActionListener(validationModeListener);

      // Modify the mode-selection.
      switch (getModeOrdinals()[mode.ordinal()]) {
        default:
          if (Log.logger != null)
            Log.logger.error(strings[75]);
          break;

        // Locks the choice to the validation button and disables update.
        case 1: // DEFAULT
          if (!rdbtnValidation.isSelected()) {
            rdbtnValidation.setSelected(true);
          }
          rdbtnValidation.setEnabled(true);
          rdbtnUpdate.setEnabled(false);
          validating = false;
          break;

        // Both options stay enabled, and validating starts false unless the source status carries
        // one of the flag markers.
        case 2: // VALIDATION
          rdbtnValidation.setEnabled(true);
          rdbtnUpdate.setEnabled(true);
          validating = false;
          if (source != null && hasValidationFlag(source)) {
            // Preselect the validation option
            rdbtnValidation.setEnabled(false);
            rdbtnValidation.setSelected(false);
            // doClick, unlike setSelected, fires the action listener, so validating becomes true
            // through it.
            rdbtnUpdate.doClick();
          }
          break;

        // setSelected fires no action listener, so validating is set directly.
        case 3: // MANDATORYVALIDATION
          if (!rdbtnUpdate.isSelected()) {
            rdbtnUpdate.setSelected(true);
          }
          rdbtnValidation.setEnabled(false);
          validating = true;
          break;

      }
      // In view-only mode the mode selection is fixed and hidden.
      if (viewOnly) {
        // Overrides whatever the mode switch chose: the click runs the listener, so validating is
        // true in view-only mode.
        rdbtnUpdate.doClick();
        rdbtnUpdate.setVisible(false);
        rdbtnValidation.setVisible(false);
        lblMode.setText(strings[10]);
      }

      JPanel pathPanel = new JPanel();
      getContentPane().add(pathPanel, strings[19]);
      pathPanel.setLayout(new MigLayout("", strings[60], strings[61]));

      JLabel folderIcon = new JLabel("");
      folderIcon.setIcon(IconLoader.getIcon(strings[99],
          strings[40], 18));
      pathPanel.add(folderIcon, strings[62]);
      pathPanel.add(pathField, strings[97]);

      JPanel namePanel = new JPanel();
      getContentPane().add(namePanel, strings[77]);
      namePanel.setLayout(new MigLayout("", strings[71], strings[85]));

      JLabel lblName = new JLabel(Localizer.translate(strings[5]));
      namePanel.add(lblName, strings[7]);

      nameField = new JTextField();
      nameField.setFont(new Font(strings[35], Font.BOLD, 12));
      namePanel.add(nameField, strings[15]);
      nameField.setColumns(10);

      JLabel hashLabel = new JLabel(Localizer.translate(strings[66]));
      namePanel.add(hashLabel, strings[24]);

      JLabel lblVer = new JLabel(Localizer.translate(strings[90]));
      namePanel.add(lblVer, strings[17]);

      hashField = new JTextField();
      hashField.setEditable(false);
      hashField.setHorizontalAlignment(SwingConstants.CENTER);
      hashField.setFont(new Font(strings[98], Font.BOLD, 11));
      namePanel.add(hashField, strings[48]);
      hashField.setColumns(10);

      revisionField = new JTextField();
      revisionField.setHorizontalAlignment(SwingConstants.CENTER);
      revisionField.setFont(new Font(strings[98], Font.BOLD, 11));
      namePanel.add(revisionField, strings[41]);
      revisionField.setColumns(10);

      /**
       * Horizontal line between indeterminate panels
       */
      JPanel panel = new JPanel();
      getContentPane().add(panel, strings[0]);

      JPanel notesPanel = new JPanel();
      notesPanel.setBorder(new TitledBorder(null, Localizer.translate(strings[12]),
          TitledBorder.LEADING, TitledBorder.TOP, null, null));
      getContentPane().add(notesPanel, strings[25]);
      notesPanel.setLayout(
          new MigLayout(Localizer.translate(strings[87]), strings[23], strings[23]));

      noteArea = new JTextArea();
      noteArea.setFont(new Font(strings[95], Font.PLAIN, 14));


      // Only an existing entry gets the note area bound to updateSaveButton, so apply-button
      // updates on typing happen only in that case.
      if (entry != null) {
        noteArea.setText("");

        final ChangeListener listener = evt -> updateSaveButton();

        ChangeBinder.bind(noteArea, listener::stateChanged);
      }
      notesPanel.add(noteArea, strings[97]);

      /**
       * Horizontal line between indeterminate panels
       */
      JPanel line3 = new JPanel();
      getContentPane().add(line3, strings[53]);
      line3.setLayout(new MigLayout("", strings[38], strings[42]));

      JCheckBox profilesCheckBox = new JCheckBox(Localizer.translate(strings[52]));
      profilesCheckBox.setEnabled(false);

      line3.add(profilesCheckBox, strings[7]);

      /**
       * Command panel section
       */
      JPanel commandPanel = new JPanel();
      getContentPane().add(commandPanel, strings[18]);
      commandPanel.setLayout(
          new MigLayout(strings[32], strings[28], strings[23]));

      // The same button saves in both modes; only its label and icon differ.
      if (!viewOnly) {
        saveButton = new JButton(Localizer.translate(strings[73]));
        saveButton.setIcon(IconLoader.getIcon(strings[100],
            strings[22], 16));
      } else {
        saveButton = new JButton(Localizer.translate(strings[16]));
        saveButton.setIcon(IconLoader.getIcon(strings[79],
            strings[26], 16));
      }
      saveButton.setActionCommand(strings[68]);
      saveButton.setFont(new Font(strings[98], Font.BOLD, 11));
      saveButton.setEnabled(true);
      saveButton.addActionListener(event -> {
        // A blank name is refused with an error dialog and nothing is saved.
        if (!nameField.getText().isEmpty()) {
          save();
        } else {
          JOptionPane.showMessageDialog(this, strings[70], strings[76],
              JOptionPane.ERROR_MESSAGE);
        }

      });
      commandPanel.add(saveButton, strings[57]);

      JButton btnCancel = new JButton(Localizer.translate(strings[27]));
      btnCancel.setIcon(IconLoader.getIcon(strings[100],
          strings[44], 16));
      btnCancel.setActionCommand(strings[82]);
      btnCancel.addActionListener(event -> {
        cancel();
      });
      commandPanel.add(btnCancel, strings[97]);

      // Edit mode gets only the discard button and view-only mode only the apply button, so the
      // other field stays null; later code checks for null.
      if (!viewOnly) {
        discardButton = new JButton(Localizer.translate(strings[6]));
        discardButton.setIcon(
            IconLoader.getIcon(strings[100],
                strings[47], 24));
        discardButton.setRolloverIcon(
            IconLoader.getIcon(strings[100],
                strings[36], 24));
        discardButton.setActionCommand(strings[33]);
        discardButton.addActionListener(event -> {
          delete();
        });
        commandPanel.add(discardButton, strings[31]);
      } else {
        applyButton = new JButton(Localizer.translate(strings[101]));
        // The note area is still empty here, so the apply button starts disabled until a note is
        // typed.
        applyButton.setEnabled(!"".equals(noteArea.getText()));
        applyButton.setIcon(IconLoader.getIcon(strings[58],
            strings[55], 24));
        applyButton.setRolloverIcon(
            IconLoader.getIcon(strings[58],
                strings[2], 24));
        applyButton.setActionCommand(strings[94]);
        applyButton.addActionListener(event -> {

          // Writes the note to the entry, notifies the handler, stores the entry in the repository
          // and closes. This does not export; that happens only through save.
          if (entry != null) {
            entry.setNote(noteArea.getText());
            store.handleUpdated(entry);
            EntryRepository.getInstance().update(entry);
            setVisible(false);
          } else {
            if (Log.logger != null)
              Log.logger.error(strings[45]);
          }

        });
        commandPanel.add(applyButton, strings[67]);
      }

      // Disable the discard button while validating
      if (discardButton != null && validating) {
        discardButton.setEnabled(false);
      }

      setLocationRelativeTo(frame);
      // Must run last, because it writes into fields created above.
      populateFields();

    } catch (Exception e) {
      // Any failure while building is only logged, which can leave the dialog partly built.
      Log.logger.error(strings[93] + e.getMessage());
      Log.logger.error(Log.getStackTrace(e));
    }
  }



  /**
   * Enables the apply button only when a note has been entered.
   */
  private void updateSaveButton() {
    if (applyButton != null) {
      applyButton.setEnabled(!"".equals(noteArea.getText()));
    }
  }


  /**
   * Populate UI fields, either from entry or from source model.
   */
  private void populateFields() {
    try {
      // Resets the state, and the discard button stays hidden unless a stored source or a source
      // file name shows it below.
      modified = false;

      setTitle(Localizer.translate(strings[11]));
      if (discardButton != null) {
        discardButton.setVisible(false);
      }

      String revision, name, hash;
      // The path field always shows the project base path, whatever the entry.
      Path path = project.getBasePath();

      /**
       * Case 1: Load from the existing entry
       */
      if (entry != null) {

        revision = entry.getRevision();
        hash = entry.getHash();
        // Discarding is offered for an existing entry only when its source is present and already
        // stored.
        if (discardButton != null && source != null && source.isStored()) {
          discardButton.setVisible(true);
        }

        // The name is the entry file's name with every occurrence of a table string removed.
        name = new File(entry.getFilePath()).getName()
            .replace(strings[56], "");

      } else {

        // New entry with default fields
        hash = source.getName();
        // For a new entry, the default name is the source name plus a prefix and the revision, and
        // the hash field shows the source name.
        revision = project
            .getRevision();
        String realRevision = project
            .getRealRevision();

        // Build default naming
        String buildNumberString = strings[92] + revision;
        // When the two revisions differ, the real one is appended after a separator. For example,
        // revision 12 and real revision 13 give sourceName + prefix + "12" + separator + "13".
        if (!revision
            .equals(realRevision)) {
          buildNumberString += strings[4] + realRevision
              + "";
        }

        name = source.getName()
            + buildNumberString;

        // A file name stored at the source takes precedence
        String SV1Name = source
            .getAttribute(EntryField.FILE_NAME);

        // A file name attribute on the source replaces the default name with its base name, so
        // "part.xml" gives "part". It also records baseName, which confirmValidation checks.
        if (!StringUtils.isEmpty(SV1Name)) {
          baseName = FilenameUtils.getBaseName(SV1Name);
          name = baseName;
          if (!viewOnly) {
            // In view-only mode the project revision is kept instead of the source attribute.
            revision = source.getAttribute(EntryField.REVISION);
          }

          if (discardButton != null) {
            discardButton.setVisible(true);
          }

          setTitle(Localizer.translate(strings[14]));
          // Relabels the save button for a source that already has a file.
          saveButton.setText(Localizer.translate(strings[86]));

        }

      }


      hashField.setText(hash);
      revisionField.setText(revision);
      nameField.setText(name);
      // The note area is always cleared, even for an existing entry that has a note.
      noteArea.setText("");

      pathField.setText(path.toString());
      pathField.setToolTipText(path.toString());

    } catch (Exception e) {
      Log.logger
          .error(strings[59] + Log.getStackTrace(e));
    }
  }

  /**
   * Handle save action
   */
  public void save() {
    // The entry file path is built from the base path and the name field, so renaming in the
    // dialog targets a different entry.
    Path basePath = project.getBasePath();
    String xmlName = nameField.getText();
    Date now = new Date();

    // Look up an existing entry for the name
    entry = EntryRepository.getInstance()
        .findEntry(basePath.resolve(FileType.ENTRY.toFileName(xmlName, true)));

    // No entry at this point means we are in creation mode
    if (entry == null) {
      // createEntry resolves the same path used in the lookup above, so a later save with the same
      // name finds this entry.
      createEntry(basePath, xmlName, now);
    }

    // Then update fields:
    updateEntry(now);

    // Check if update is possible and allowed
    if (!confirmValidation()) {
      return;
    }

    // In view-only mode this call also writes the entry to the repository.
    String status = buildStatus();
    String buildNo = revisionField.getText();
    String progressKey = "";
    // Export always validates in view-only mode, otherwise only when the update option set
    // validating.
    boolean validate = validating || viewOnly;

    handleSelection(ItemExporter.export(this, source,
        project, model, xmlName, basePath, buildNo,
        progressKey, noteArea.getText(), entry, validate,
        status));

    // The dialog hides whether or not the export succeeded; the result string tells the caller
    // which.
    setVisible(false);
  }



  /**
   * Creates the entry.
   *
   * @param basePath the base path
   * @param xmlName the xml name
   * @param now the now
   */
  public void createEntry(Path basePath, String xmlName, Date now) {
    // Create full path starting from base, then add filename:
    entry = new DocumentEntry(basePath.resolve(FileType.ENTRY.toFileName(xmlName, true))); // as save() looks it up

    if (viewOnly) {
      // Entries created in view-only mode start as pending.
      entry.setState(EntryState.PENDING);
    }

    entry.setName(xmlName);
    entry.setCreated(now);
    // The initial version is taken from the source at creation, and updateEntry then sets the
    // current version to the same value.
    entry.setInitialVersion(source.getVersion());
    entry.setModified(now);
    entry.setCreatedBy(AppConfig.getInstance().getUserName());
    entry.setModifiedBy(AppConfig.getInstance().getUserName());
    // Both the repository and the owner fields are stamped from global config and project at
    // creation time.
    entry.setRepository(project.getBasePath().toString());
    entry.setOwner(AppConfig.getInstance().getUserName());
  }



  /**
   * Update an entry with the current note
   *
   * @param now the now's date
   */
  private void updateEntry(Date now) {
    entry.setVersion(source.getVersion());
    entry.setNote(noteArea.getText());
    entry.setSaved(now);
    // The status is marked up to date before export runs.
    entry.setStatus(EntryStatus.UP_TO_DATE);

  }


  /**
   * @return true if saving may continue
   */
  private boolean confirmValidation() {
    // baseName is set only when the source carried a file name, so entries without one skip every
    // check.
    if (baseName.isEmpty()) {
      return true;
    }

    if (store == null) {
      // Without an action handler the source is discarded and the save goes on.
      source.discard();
      return true;
    }

    // A pending validation blocks saving
    if (validating && source.getProfile() == ProcessTypes.ValidationProcess) {
      // Disables the save button for the rest of this dialog's life after the error.
      saveButton.setEnabled(false);
      JOptionPane.showMessageDialog(this, strings[63], strings[84],
          JOptionPane.ERROR_MESSAGE);
      return false;
    }

    return true;
  }


  /**
   * Building status field for the comment field
   *
   * @return the string
   */
  private String buildStatus() {
    String status = "";

    // Both blocks can run, because view-only mode also sets validating; the later view-only value
    // then replaces the pending one.
    if (validating) {
      status = strings[21] + EntryLabel.Pending;
    }
    if (viewOnly) {
      status = strings[1] + EntryLabel.Validated
          + strings[83] + strings[72]
          + entry.getVersionLabel();

      // Stores the entry even before export, so the repository holds it even when export fails.
      EntryRepository.getInstance().update(entry);
    }
    return status;
  }



  /**
   * Handle selection.
   *
   * @param line1 the export result
   */
  private void handleSelection(String line1) {
    // Only a result with the success prefix is kept and added to the repository; otherwise an
    // error is shown and the result stays as it was.
    if (line1.startsWith(strings[29])) {
      result = line1;
      EntryRepository.getInstance().add(entry);

      if (viewOnly) {
        // Only view-only saves notify the handler that the entry was validated.
        store.handleValidated(entry);
      }

    } else {
      JOptionPane.showMessageDialog(this,
          Localizer.translate(strings[34]),
          Localizer.translate(strings[103]),
          JOptionPane.ERROR_MESSAGE);
    }
  }


  /**
   * Cancel.
   */
  final void cancel() {
    int answer = JOptionPane.OK_OPTION;
    // A confirmation is asked only when modified is true; otherwise the dialog closes at once.
    if (modified == true) {
      answer = JOptionPane.showConfirmDialog(this,
          Localizer
              .translate(strings[37]),
          Localizer.translate(""), JOptionPane.OK_CANCEL_OPTION);
    }
    if (answer == JOptionPane.OK_OPTION) {
      // Sets the cancel marker as the result that showDialog returns.
      result = strings[13];
      setVisible(false);
    }
  }


  /**
   * Do discard file.
   */
  private void delete() {
    int answer = JOptionPane.showConfirmDialog(this,
        Localizer.translate(strings[54]),
        Localizer.translate(strings[69]),
        JOptionPane.OK_CANCEL_OPTION);

    if (answer != JOptionPane.OK_OPTION) {
      return;
    }

    // The result is set and the dialog hidden only when discard returns Boolean.TRUE; any other
    // outcome leaves it open.
    Boolean ra = source.discard();

    if (ra == Boolean.TRUE) {
      result = strings[89];
      setVisible(false);
    }

  }


  /**
   * Checks for validation flag.
   *
   * @param source the source
   * @return true, if successful
   */
  private static boolean hasValidationFlag(AssemblyItem source) {


    if (source.getStatus() == null) {
      return false;
    }
    // The status is upper-cased before each containment test, and a match on any one of the six
    // table strings returns true.
    String ea = source.getStatus().toUpperCase();


    if (ea.contains(strings[96])
        || source.getStatus().toUpperCase()
            .contains(strings[50])
        || source.getStatus().toUpperCase().contains(strings[88])

        || source.getStatus().toUpperCase().contains(strings[20])
        || source.getStatus().toUpperCase().contains(strings[51])
        || source.getStatus().toUpperCase().contains(strings[102])) {
      return true;
    }

    return false;
  }



  /**
   * Shows the dialog and returns the result.
   *
   * @return the string
   */
  public String showDialog() {
    // The dialog is application-modal, so this call blocks until it is hidden, and the result is
    // read only after that.
    setVisible(true);
    return result;
  }


  @Override
  public void setVisible(boolean visible) {
    // Every show or hide, including those from save, cancel, delete and apply, goes through the
    // App dialog registry.
    if (visible) {
      App.getInstance().registerDialog(this);
    } else {
      App.getInstance().unregisterDialog(this);
    }

    super.setVisible(visible);
  }


  @Override
  public boolean isKeyHandled(KeyEvent e) {
    // Claims every key event for this dialog.
    return true;
  }

  /** The Constant strings. */
  private static final String[] strings;

  // Decodes the string table
  static {
    // Holds 104 entries, which matches the highest index used above (strings[103]).
    String[] decoded = new String[104];
    int count = 0;
    String data = "";
    int dataLength = ""
        .length();
    char partLength = '\r';
    int position = -1;
    // When data is empty, every slot is filled with an empty string and the decoding loop is
    // skipped.
    if (data.isEmpty()) { java.util.Arrays.fill(decoded, ""); strings = decoded; } else
    outer: while (true) {
      // The first segment is decoded with key 95 and the second with key 109, set below once the
      // first is used up.
      int key = 95;
      position++;
      // Each part's length comes from the character just before it, so position first steps past
      // that length character.
      String part = data.substring(position, position + partLength);
      int phase = -1;
      while (true) {
        char[] chars = part.toCharArray();
        int index = 0;
        do {
          int mask;
          // The mask cycles through seven values by character index, so character i is XORed with
          // key ^ mask[i % 7].
          switch (index % 7) {
            case 0:
              mask = 60;
              break;
            case 1:
              mask = 49;
              break;
            case 2:
              mask = 1;
              break;
            case 3:
              mask = 18;
              break;
            case 4:
              mask = 38;
              break;
            case 5:
              mask = 52;
              break;
            default:
              mask = 20;
              break;
          }
          chars[index] = (char) (chars[index] ^ (key ^ mask));
          index++;
        } while (index < chars.length);
        // Interning lets equal decoded strings share one instance.
        String value = new String(chars).intern();
        switch (phase) {
          case 0:
            // Phase 0 means the second segment: store, read the next length, or publish the table
            // and stop when the data ends.
            decoded[count++] = value;
            if ((position += partLength) < dataLength) {
              partLength = data.charAt(position);
              break;
            }
            strings = decoded;
            break outer;
          default:
            // For the first segment, the loop goes on to the next part; when it ends, the state
            // resets to the second segment with a fresh length and position.
            decoded[count++] = value;
            if ((position += partLength) < dataLength) {
              partLength = data.charAt(position);
              continue outer;
            }
            data = "";
            dataLength = ""
                .length();
            partLength = '\f';
            position = -1;
            break;
        }
        // Reached after the first segment ends or after a second-segment part; from here on, every
        // part uses key 109 and phase 0.
        key = 109;
        position++;
        part = data.substring(position, position + partLength);
        phase = 0;
      }
    }
  }

  /** The Constant modeOrdinalMap. */
  private static volatile int[] modeOrdinalMap;

  /**
   * Gets the mode ordinals.
   *
   * @return the mode ordinals
   */
  static int[] getModeOrdinals() {
    // Cached after the first build; volatile makes a finished array visible to other threads, and
    // a racing second build only yields the same values.
    if (modeOrdinalMap != null) {
      return modeOrdinalMap;
    }

    // Slots not set below stay 0, which the mode switch treats as unknown.
    final int[] ordinals = new int[ValidationMode.values().length];

    // Each assignment catches NoSuchFieldError on its own, so a constant missing at run time
    // leaves only its slot at 0.
    try {
      ordinals[ValidationMode.DEFAULT.ordinal()] = 1;
    } catch (final NoSuchFieldError exception) {
    }

    try {
      ordinals[ValidationMode.MANDATORYVALIDATION.ordinal()] = 3;
    } catch (final NoSuchFieldError exception) {
    }

    try {
      ordinals[ValidationMode.VALIDATION.ordinal()] = 2;
    } catch (final NoSuchFieldError exception) {
    }

    modeOrdinalMap = ordinals;

    return ordinals;
  }

}
