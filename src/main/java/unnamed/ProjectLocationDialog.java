/*
 * Shows a modal Swing dialog where the user picks a project location and a profile folder name,
 * checks both, and on confirmation records the chosen target directory in the profile repository
 * and the settings. The constructor builds every panel, sets the initialized flag, refreshes texts
 * and validation, and then shows the dialog, so it returns only after the dialog is hidden;
 * callers then read confirmed, getPath, getProject and getSessionId. Combo, radio and text changes
 * lead into updateButtons, which loads the project through tryOpenPath, refreshes the status line,
 * validates the name and lets updateControls decide whether OK is enabled. Every visible text key,
 * layout constraint and icon name comes from a static string table built in the class initializer.
 */
package unnamed;

import org.jetbrains.annotations.NotNull;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.HeadlessException;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.Vector;

import javafx.stage.FileChooser.ExtensionFilter;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

import net.miginfocom.swing.MigLayout;

/**
 * Serves as both the dialog window and a DataChangeListener; each widget is kept in a field so the
 * validation methods can update it after construction.
 */
public class ProjectLocationDialog extends JDialog implements DataChangeListener {
   private static final long serialVersionUID = 1L;
   private final AppConfig2 settings;
   private final Profile repository;
   /**
    * Client for the location currently opened; null until a client is passed in or a path is
    * loaded, and reset to null by the Cancel button.
    */
   private ClientInfo project;
   /**
    * Normalized folder name produced by validateName and then set from the trimmed field text in
    * finish; cleared to empty by Cancel.
    */
   private String path;
   private String statusText;
   /**
    * Directory picked with the browse button or restored from a stored entry; when blank,
    * getDefaultPath falls back to the settings default location.
    */
   private String chosenPath;
   /**
    * Set to true only in finish, after a non-empty target path has been accepted.
    */
   public boolean confirmed;
   private UUID sessionId;
   /**
    * Guards the listeners: until construction finishes, and while selectPath rearranges the combo,
    * the update methods return without doing anything.
    */
   private boolean initialized;
   private final JPanel contentPanel;
   private JButton okButton;
   private JButton cancelButton;
   private JComboBox<ProfileEntry> locationCombo;
   private JTextField folderField;
   private JTextField projectPathField;
   private JTextField customPathField;
   private JRadioButton projectRadio;
   private JRadioButton customRadio;
   private JLabel titleLabel;
   private JLabel statusIconLabel;
   private JLabel pathStatusLabel;
   private JLabel projectIconLabel;
   private JLabel customIconLabel;
   private JLabel infoLabel;
   private JLabel versionLabel;
   private JLabel folderLabel;
   private JButton browseButton;
   private LanguageComboBox languageSelector;
   /**
    * Language code of the dialog locale, computed in updateTexts and handed to the language
    * selector.
    */
   private String localeTag;
   public String language;
   ActionListener cancelListener;
   private final ButtonGroup radioGroup;
   private JPanel projectPanel;
   private JPanel customPanel;
   private JPanel topPanel;
   private JLabel headerLabel;
   private JButton openButton;
   private JButton openFileButton;
   /**
    * True when no client was passed in; only then are the combo and the open buttons editable or
    * enabled, while false locks the dialog to the given client.
    */
   private boolean enabledMode;
   private boolean advancedMode;
   private static final String iconPackage;
   private static final String fontFamily;
   private static final String[] strings;

   public ClientInfo getProject() {
      return this.project;
   }

   public String getPath() {
      return this.path;
   }

   public UUID getSessionId() {
      return this.sessionId;
   }

   public ProjectLocationDialog(AppConfig2 settings, Profile registry) {
      this(settings, registry, (ClientInfo)null);
   }

   /**
    * Builds the whole dialog and blocks until it closes; a non-null clientInfo fixes the project,
    * and a null one allows free selection.
    */
   public ProjectLocationDialog(AppConfig2 settings, Profile registry, ClientInfo clientInfo) {
      super(null, Dialog.ModalityType.TOOLKIT_MODAL);
      this.project = null;
      this.path = "";
      this.statusText = "";
      this.confirmed = false;
      this.sessionId = null;
      this.initialized = false;
      this.contentPanel = new JPanel();
      this.localeTag = "";
      this.language = "";
      // Escape only hides the dialog and keeps path, project and confirmed as they are, unlike the
      // Cancel button, which also resets them and disposes the dialog.
      this.cancelListener = (e) -> {
         this.setVisible(false);
      };
      this.radioGroup = new ButtonGroup();
      this.settings = settings;
      this.repository = registry;
      this.advancedMode = App.getOrDefault(App::isAdvancedMode, false);
      // With a given client the dialog is locked to it; otherwise a shared counter is raised by
      // one for each dialog opened without a client.
      if (clientInfo != null) {
         this.project = clientInfo;
         this.enabledMode = false;
      } else {
         int count = Counter.getCount();
         count++;
         Counter.setCount(count);
         this.enabledMode = true;
      }

      KeyStroke escapeStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
      // Condition 2 is JComponent.WHEN_IN_FOCUSED_WINDOW, so Escape works whichever child
      // component has focus.
      this.rootPane.registerKeyboardAction(this.cancelListener, escapeStroke, 2);
      this.setResizable(false);
      Toolkit toolkit = Toolkit.getDefaultToolkit();
      this.setIconImage(toolkit.getImage(Resources.getImageUrl(this.advancedMode ? strings[104] : strings[79])));
      // Initial status text comes first from the current project, then from the first saved entry,
      // and otherwise from a localized placeholder.
      if (this.enabledMode) {
         List<ProfileEntry> entries = this.repository.getEntries();
         Coordinates current = ProjectManager.getInstance().getCurrentProject();
         if (current != null) {
            this.statusText = current.getName() + strings[25] + current.getVersion();
         } else if (!StringUtils.isNullOrEmpty(entries)) {
            ProfileEntry entry = entries.get(0);
            this.statusText = entry.getName() + strings[26] + entry.getVersion();
         } else {
            this.statusText = Localizer.get(strings[15]);
         }
      } else {
         this.statusText = this.project.getName() + strings[26] + this.project.getVersion();
      }

      // A new random id is made for every dialog instance and exposed through getSessionId.
      this.sessionId = UUID.randomUUID();
      this.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
      this.setTitle(this.advancedMode ? Localizer.get(strings[63]) : Localizer.get(strings[75]));
      this.setBounds(100, 100, 747, 439);
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      // Centers the window; on a 1920x1080 screen the 747x439 bounds give (1173/2, 641/2), which
      // integer division makes (586, 320).
      this.setLocation((screenSize.width - this.getWidth()) / 2, (screenSize.height - this.getHeight()) / 2);
      this.getContentPane().setLayout(new javax.swing.BoxLayout(this.getContentPane(), javax.swing.BoxLayout.Y_AXIS)); // its region names are blank: stack the parts
      this.contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
      this.getContentPane().add(this.contentPanel, strings[100]);
      this.contentPanel.setLayout(new MigLayout("", strings[21], strings[73]));
      this.addInfoPanel();
      this.buildTopPanel();
      this.buildLocationPanel();
      this.buildButtonPanel();
      this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
      // Set only after every widget exists, so radio and combo events fired while building skip
      // their update work.
      this.initialized = true;
      // updateVisibility and updateTexts need the flag set; updateTexts ends with updateButtons,
      // which runs the first full validation.
      this.updateVisibility();
      this.updateTexts();
      this.languageSelector.selectLanguage(this.localeTag);
      // The dialog is modal, so this call blocks until setVisible(false) or dispose, and only then
      // does the constructor return.
      this.setVisible(true);
   }

   /**
    * Builds the logo, header and version row; the header text stays empty here and is filled in by
    * updateTexts.
    */
   private void addInfoPanel() {
      JPanel infoPanel = new JPanel();
      this.contentPanel.add(infoPanel, strings[74]);
      infoPanel.setLayout(new MigLayout(Localizer.get(strings[82]), strings[103], strings[48]));
      JLabel iconLabel = new JLabel("");
      iconLabel.setHorizontalAlignment(JLabel.CENTER);
      iconLabel.setIcon(Resources.getLogo(true));
      infoPanel.add(iconLabel, strings[37]);
      this.headerLabel = new JLabel("");
      this.headerLabel.setFont(new Font(fontFamily, Font.ITALIC, 9));
      this.headerLabel.setHorizontalAlignment(JLabel.LEFT);
      infoPanel.add(this.headerLabel, strings[87]);
      this.versionLabel = new JLabel("");
      this.versionLabel.setText(strings[38] + AppInfo.getProductName() + " " + AppInfo.getVersion() + " ");
      this.versionLabel.setToolTipText(Localizer.get(strings[10]) + this.settings.getBuildInfo());
      this.versionLabel.setFont(new Font(fontFamily, Font.ITALIC, 9));
      this.versionLabel.setHorizontalAlignment(JLabel.RIGHT);
      infoPanel.add(this.versionLabel, strings[112]);
   }

   /**
    * Builds the status row: info icon, status title, status icon, location combo and open buttons,
    * in that add order.
    */
   private void buildTopPanel() {
      this.topPanel = new JPanel();
      this.contentPanel.add(this.topPanel, strings[40]);
      this.topPanel.setLayout(new MigLayout("", strings[94], strings[3]));
      this.infoLabel = new JLabel("");
      this.topPanel.add(this.infoLabel, strings[36]);
      this.infoLabel.addMouseListener(new InfoLabelMouseListener(this));
      this.infoLabel.setIcon(IconLoader.load(iconPackage, strings[12], 16));
      this.titleLabel = new JLabel(strings[69] + this.statusText);
      this.topPanel.add(this.titleLabel, strings[16]);
      this.titleLabel.setAlignmentX(4.0F);
      this.titleLabel.setHorizontalTextPosition(10);
      this.titleLabel.setFont(new Font(fontFamily, Font.BOLD, 12));
      this.statusIconLabel = new JLabel("");
      this.topPanel.add(this.statusIconLabel, strings[115]);
      this.statusIconLabel.setIcon(IconLoader.load(iconPackage, strings[22], 12));
      // The combo must exist before the open button listeners run, because they read its editor
      // through resolveSelectedPath.
      this.buildLocationCombo();
      this.openButton = new JButton("", IconLoader.load(iconPackage, strings[14], 16));
      this.openButton.addActionListener((arg0) -> {
         this.chooseProjectFolder();
      });
      this.topPanel.add(this.openButton, strings[105]);
      // Opening another project is possible only when the dialog was not locked to a given client.
      this.openButton.setEnabled(this.enabledMode);
      if (this.advancedMode) {
         // The open-file button is created only in advanced mode and added only when the feature
         // is enabled, so updateTexts checks it for null.
         this.openFileButton = new JButton("", IconLoader.load(iconPackage, strings[41], 16));
         this.openFileButton.addActionListener((arg0) -> {
            // Any false result, whether no file was chosen or the file could not be read, shows
            // the error message.
            if (!this.chooseProjectFile()) {
               this.showErrorMessage();
            }

         });
         this.openFileButton.setEnabled(this.enabledMode);
         if (Feature2.MSCREATOR.isEnabled()) {
            this.topPanel.add(this.openFileButton, strings[11]);
         }
      }

   }

   /**
    * Logs the localized error text and shows it in a modal error box.
    */
   private void showErrorMessage() {
      String errorText = Localizer.get(strings[111]);
      Log.logger.error(errorText);
      JOptionPane.showMessageDialog(this, errorText, strings[65], JOptionPane.ERROR_MESSAGE);
   }

   /**
    * Builds the name row, the language selector and two location rows whose radios share one
    * ButtonGroup, so at most one of them is selected.
    */
   private void buildLocationPanel() {
      JPanel pathPanel = new JPanel();
      pathPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, (Color)null, (Color)null));
      this.contentPanel.add(pathPanel, strings[59]);
      pathPanel.setLayout(new MigLayout("", strings[96], strings[1]));
      this.addPathFields(pathPanel);
      this.addLanguageSelector(pathPanel);
      this.projectPanel = new JPanel();
      pathPanel.add(this.projectPanel, strings[117]);
      this.projectPanel.setLayout(new MigLayout(strings[47], strings[83], strings[66]));
      this.projectRadio = new JRadioButton(Localizer.get(strings[62]));
      this.projectPanel.add(this.projectRadio, strings[39]);
      this.radioGroup.add(this.projectRadio);
      // Enables the matching path field and reruns updateControls with true, treating the location
      // as already checked.
      this.projectRadio.addActionListener((arg0) -> {
         this.projectPathField.setEnabled(this.projectRadio.isSelected());
         this.updateControls(true);
      });
      this.projectRadio.setFont(new Font(strings[20], Font.ITALIC, 11));
      this.projectRadio.setVerticalAlignment(JRadioButton.TOP);
      this.projectRadio.setText(Localizer.get(strings[44]));
      this.projectIconLabel = new JLabel("");
      this.projectPanel.add(this.projectIconLabel, strings[54]);
      this.projectIconLabel.setIcon(IconLoader.load(strings[84], strings[86], 12));
      this.projectPathField = new JTextField("");
      this.styleReadOnlyField(this.projectPathField, strings[34]);
      this.projectPanel.add(this.projectPathField, strings[2]);
      this.customPanel = new JPanel();
      pathPanel.add(this.customPanel, strings[67]);
      this.customPanel.setLayout(new MigLayout(strings[109], strings[68], strings[78]));
      this.customRadio = new JRadioButton(Localizer.get(strings[31]));
      this.customPanel.add(this.customRadio, strings[7]);
      this.customRadio.addActionListener((arg0) -> {
         this.customPathField.setEnabled(this.customRadio.isSelected());
         this.updateControls(true);
      });
      // The custom location starts out selected; updateVisibility may switch to the project
      // location according to the settings.
      this.customRadio.setSelected(true);
      this.radioGroup.add(this.customRadio);
      this.customRadio.setFont(new Font(fontFamily, Font.ITALIC, 11));
      this.customRadio.setVerticalAlignment(JRadioButton.TOP);
      this.customIconLabel = new JLabel("");
      this.customIconLabel.setIcon(IconLoader.load(iconPackage, strings[22], 12));
      this.customPanel.add(this.customIconLabel, strings[115]);
      this.customPathField = new JTextField("");
      this.styleReadOnlyField(this.customPathField, strings[17]);
      this.customPanel.add(this.customPathField, strings[93]);
      this.browseButton = new JButton("");
      this.browseButton.setIcon(IconLoader.load(iconPackage, strings[0], 16));
      this.customPanel.add(this.browseButton, strings[56]);
      this.browseButton.setToolTipText(Localizer.get(strings[35]));
      this.browseButton.addActionListener((e) -> {
         this.chooseDirectory();
      });
      this.pathStatusLabel = new JLabel("");
      this.pathStatusLabel.setIcon(IconLoader.load(iconPackage, strings[22], 12));
      pathPanel.add(this.pathStatusLabel, strings[8]);
   }

   /**
    * Opens a directories-only chooser that starts at the current custom path text; a zero return
    * is taken as approval, and the chosen path then feeds getCustomPath.
    */
   private void chooseDirectory() {
      File oldFile = new File(this.customPathField.getText());
      FileChooser fileChooser = new FileChooser(oldFile);
      fileChooser.setDialogTitle(Localizer.get(strings[27]));
      fileChooser.setFileSelectionMode(FileChooser.DIRECTORIES_ONLY);
      fileChooser.setAcceptAllFileFilterUsed(false);
      int returnVal = fileChooser.showOpenDialog(this);
      File file = null;
      if (returnVal == 0) {
         file = fileChooser.getSelectedFile();
      }

      if (file != null) {
         this.chosenPath = file.getAbsolutePath();
         this.refreshPathFields();
         this.updateControls(true);
      }
   }

   /**
    * Adds the folder-name label and field; a fixed repository name is shown read-only, otherwise
    * the settings default name is editable, though updateVisibility later sets editability from
    * isNameLocked.
    */
   private void addPathFields(JPanel pathPanel) {
      this.folderField = new JTextField("");
      this.folderField.setHorizontalAlignment(JTextField.CENTER);
      this.folderField.setToolTipText(Localizer.get(strings[30]));
      // The key listener receives the dialog so that typing can trigger rechecks of the name.
      this.folderField.addKeyListener(new FolderNameKeyListener(this));
      this.folderLabel = new JLabel(Localizer.get(strings[49]));
      this.folderLabel.setFont(new Font(fontFamily, Font.BOLD, 12));
      pathPanel.add(this.folderLabel, strings[98]);
      if (this.repository.getFixedName().equals("")) {
         this.folderField.setText(this.settings.getDefaultName());
         this.folderField.setEditable(true);
      } else {
         this.folderField.setText(this.repository.getFixedName());
         this.folderField.setEditable(false);
      }

      this.folderField.setFont(new Font(fontFamily, Font.BOLD, 14));
      this.folderField.setColumns(10);
      pathPanel.add(this.folderField, strings[108]);
   }

   /**
    * After initialization, picking a language switches the Localizer and LocaleManager locale and
    * relabels every control through updateTexts.
    */
   private void addLanguageSelector(JPanel pathPanel) {
      this.languageSelector = new LanguageComboBox();
      this.languageSelector.setVisible(true);
      this.languageSelector.addActionListener((arg0) -> {
         if (this.initialized) {
            this.language = this.languageSelector.getSelectedLanguage();
            Locale locale = new Locale(this.language);
            Localizer.setLocale(locale);
            LocaleManager.setLocale(locale);
            this.updateTexts();
         }
      });
      pathPanel.add(this.languageSelector, strings[50]);
   }

   /**
    * Makes a field look like a plain label: read-only, borderless, transparent, with the tooltip
    * looked up from the given key.
    */
   private void styleReadOnlyField(JTextField textfield, String toolTip) {
      textfield.setEditable(false);
      textfield.setBorder(null);
      textfield.setBackground((Color)null);
      textfield.setOpaque(false);
      textfield.setFont(new Font(fontFamily, Font.PLAIN, 11));
      textfield.setColumns(10);
      textfield.setToolTipText(Localizer.get(toolTip));
   }

   /**
    * Adds the buttons to the content pane, which stacks vertically, so they appear below the
    * content panel.
    */
   private void buildButtonPanel() {
      JPanel buttonPanel = new JPanel();
      buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
      this.getContentPane().add(buttonPanel, strings[33]);
      this.cancelButton = new JButton(Localizer.get(strings[64]), IconLoader.load(iconPackage, strings[119], 12));
      // Cancel clears the results before disposing, so a caller sees confirmed false, an empty
      // path and a null project.
      this.cancelButton.addActionListener((e) -> {
         this.path = "";
         this.project = null;
         this.confirmed = false;
         this.setVisible(false);
         this.dispose();
      });
      this.cancelButton.setFont(new Font(fontFamily, Font.PLAIN, 14));
      this.cancelButton.setActionCommand(strings[51]);
      buttonPanel.add(this.cancelButton);
      String okButtonText = this.advancedMode ? Localizer.get(strings[45]) : Localizer.get(strings[80]);
      this.okButton = new JButton(okButtonText, IconLoader.load(iconPackage, strings[22], 12));
      this.okButton.addActionListener((arg0) -> {
         this.finish();
      });
      this.okButton.setFont(new Font(fontFamily, Font.BOLD, 14));
      // OK stays disabled until a full validation pass enables it, and as the default button it
      // makes Enter call finish.
      this.okButton.setEnabled(false);
      this.okButton.setActionCommand(strings[71]);
      buttonPanel.add(this.okButton);
      this.getRootPane().setDefaultButton(this.okButton);
   }

   /**
    * The combo is editable only in free-selection mode, where typed paths are opened.
    */
   private void buildLocationCombo() {
      this.locationCombo = new JComboBox();
      this.locationCombo.setEditable(this.enabledMode);
      this.locationCombo.setEnabled(this.enabledMode);
      this.topPanel.add(this.locationCombo, strings[46]);
      this.refreshLocations();
   }

   /**
    * In free mode, installs the renderer, editor, change listener and text handlers and lists all
    * saved entries; in locked mode, lists only the entry for the given client.
    */
   private void refreshLocations() {
      Vector<ProfileEntry> pathOptions = new Vector();
      if (this.enabledMode) {
         this.locationCombo.setRenderer(new BasicComboBoxRenderer());
         this.locationCombo.setEditor(new PathComboEditor());
         this.locationCombo.addActionListener((arg0) -> {
            this.updateButtons();
         });
         // Both handlers pass received text to openLocationText, which ignores blank input.
         new TextInputHandler(this.topPanel, (TextConsumer) this::openLocationText);
         new TextInputHandler(this.locationCombo, (TextConsumer) this::openLocationText);
         List<ProfileEntry> savedEntries = this.repository.getEntries();
         if (savedEntries != null) {
            for (ProfileEntry savedEntry : savedEntries) {
               pathOptions.add(savedEntry);
            }
         }
      } else {
         ProfileEntry currentEntry = this.repository.getEntry(this.settings, this.project);
         if (currentEntry != null) {
            pathOptions.add(currentEntry);
         }
      }

      DefaultComboBoxModel<ProfileEntry> model = new DefaultComboBoxModel(pathOptions);
      this.locationCombo.setModel(model);
      // Selecting the first entry fills the editor, which resolveSelectedPath reads first.
      if (!pathOptions.isEmpty()) {
         this.locationCombo.setSelectedIndex(0);
      }

   }

   private void openLocationText(String newPath) {
      if (!StringUtils.isBlank(newPath)) {
         this.selectPath(Paths.get(newPath));
      }

   }

   /**
    * Loads the client at the path, moves its repository entry to the top of the combo and selects
    * it, which leads to a new validation pass.
    */
   private void selectPath(Path path) {
      this.project = ClientInfo.load(path, false);
      // Records whether the account already had an entry before getEntry is called for the same
      // client.
      boolean haveProfile = this.repository.findEntry(this.settings.getAccount(), this.project) != null;
      ProfileEntry targetEntry = this.repository.getEntry(this.settings, this.project);
      targetEntry.setProjectId(this.project.getId());
      // A known entry restores its stored location choice
      if (haveProfile) {
         this.chosenPath = targetEntry.getCustomLocation();
         this.projectRadio.setSelected(targetEntry.isProjectLocation());
         this.customRadio.setSelected(!targetEntry.isProjectLocation());
      }

      // Cleared so the combo events from remove and insert skip updateButtons; the finally block
      // sets it back even if the combo throws.
      this.initialized = false;

      try {
         this.locationCombo.removeItem(targetEntry);
         this.locationCombo.insertItemAt(targetEntry, 0);
      } finally {
         this.initialized = true;
      }

      // Runs with initialized true, so this selection reaches the listener and updateButtons.
      this.locationCombo.setSelectedIndex(0);
   }

   /**
    * Returns false when nothing is chosen or the file cannot be read as a ClientInfo; otherwise
    * locates the project file and opens it.
    */
   private boolean chooseProjectFile() {
      Path selectedPath = this.resolveSelectedPath();
      File selection = FileDialogs.openFile(FileDialogMode.OPEN_ONE, selectedPath.toFile(), new Messages(strings[97]));
      if (selection == null) {
         return false;
      } else if (MapModel.read(selection.toPath(), ClientInfo.class, ClientInfo.FILE_TYPE) == null) {
         return false;
      } else {
         File projectFile = FileUtil.findProjectFile(selection, false);
         this.openProjectFile(projectFile);
         return true;
      }
   }

   /**
    * Ignores null; otherwise puts the parent directory into the combo editor and calls selectPath,
    * which loads this.project again from that directory, before refreshing the project and the
    * path fields.
    */
   private void openProjectFile(File projectFile) {
      if (projectFile != null) {
         this.project = ClientInfo.load(projectFile.toPath(), true);
         Path projectDirectory = projectFile.toPath().getParent();
         this.locationCombo.getEditor().setItem(projectDirectory.toString());
         this.selectPath(projectDirectory);
         this.project.refresh();
         this.refreshPathFields();
      }
   }

   /**
    * Returns false only when the dialog is not confirmed; a chosen directory is searched for its
    * project file, and a null result is then ignored by openProjectFile while true is still
    * returned.
    */
   private boolean chooseProjectFolder() {
      Path oldDirectory = this.resolveSelectedPath();
      List<ExtensionFilter> filters = new ArrayList();
      filters.add(new ExtensionFilter(Localizer.get(strings[90]), new String[]{strings[52]}));
      FileSelection selection = FileDialogs.openWithFilters(FileDialogMode.OPEN_ONE, oldDirectory.toFile(), "", filters, null, new Messages(strings[18]));
      if (!selection.isConfirmed()) {
         return false;
      } else {
         File selectedFile = selection.getFile();
         if (selectedFile.isDirectory()) {
            selectedFile = FileUtil.findProjectFile(selectedFile, false);
         }

         this.openProjectFile(selectedFile);
         return true;
      }
   }

   /**
    * True only for a non-empty path that names a directory containing an existing project file.
    */
   private boolean isProjectDirectory(Path selectedPath) {
      if (!StringUtils.isEmptyPath(selectedPath)) {
         File tryDir = selectedPath.toFile();
         if (tryDir.isDirectory()) {
            File tempFile = FileUtil.findProjectFile(tryDir, false);
            return tempFile != null && tempFile.exists();
         } else {
            return false;
         }
      } else {
         return false;
      }
   }

   /**
    * Opens the resolved path when it holds a project; updateButtons uses the result as pathValid.
    */
   private boolean tryOpenPath() {
      Path selectedPath = this.resolveSelectedPath();
      if (this.isProjectDirectory(selectedPath)) {
         this.selectPath(selectedPath);
         this.project.refresh();
         this.refreshPathFields();
         return true;
      } else {
         return false;
      }
   }

   @NotNull
   private Path resolveSelectedPath() {
      ProfileEntry selectedEntry = this.getSelectedLocation();
      Path selectedPath = Paths.get(this.locationCombo.getEditor().getItem().toString());
      if (!StringUtils.isEmptyPath(selectedPath)) {
         return selectedPath;
      } else if (selectedEntry != null) {
         return selectedEntry.getPath();
      } else {
         return Paths2.emptyPath;
      }
   }

   /**
    * Returns null when the combo holds a typed string rather than a ProfileEntry.
    */
   private ProfileEntry getSelectedLocation() {
      ProfileEntry entry = null;
      Object obj = this.locationCombo.getSelectedItem();
      if (obj instanceof ProfileEntry) {
         entry = (ProfileEntry)obj;
      }

      return entry;
   }

   /**
    * The valid branch reads this.project, which tryOpenPath has just loaded; the invalid branch
    * paints the title and combo red and hides the info icon.
    */
   private void updateStatus(boolean valid) {
      String tooltip;
      Color statusColor;
      if (valid) {
         tooltip = Localizer.get(strings[53]);
         statusColor = Color.BLACK;
         this.statusIconLabel.setIcon(IconLoader.load(iconPackage, strings[22], 12));
         this.statusText = this.project.getName() + strings[26] + this.project.getVersion();
         this.infoLabel.setVisible(true);
         this.infoLabel.setToolTipText(ComponentToolTip.describe(this.project));
      } else {
         tooltip = Localizer.get(strings[28]);
         statusColor = Color.RED;
         this.statusIconLabel.setIcon(IconLoader.load(iconPackage, strings[88], 12));
         this.statusText = Localizer.get(strings[58]);
         this.infoLabel.setVisible(false);
      }

      this.statusIconLabel.setToolTipText(tooltip);
      this.titleLabel.setForeground(statusColor);
      this.titleLabel.setText(this.statusText);
      this.titleLabel.setToolTipText(tooltip);
      this.locationCombo.setForeground(statusColor);
      this.locationCombo.setToolTipText(tooltip);
   }

   /**
    * Applies the settings: name lock, which radio is selected, and, when the location is fixed,
    * hides the row of the option that is not used.
    */
   private void updateVisibility() {
      if (this.initialized) {
         this.folderField.setEditable(!this.settings.isNameLocked());
         boolean selectProject = this.settings.usesProjectLocation(this.project);
         this.projectRadio.setSelected(selectProject);
         if (selectProject) {
            this.customPanel.setVisible(!this.settings.isLocationFixed());
         } else {
            this.projectPanel.setVisible(!this.settings.isLocationFixed());
         }
      }

   }

   /**
    * Full check: the project path must open, the name must be valid, and updateControls must
    * accept the target directory before OK is enabled.
    */
   private void updateButtons() {
      boolean pathValid = false;
      boolean finalReady = false;
      if (this.initialized) {
         this.projectPathField.setEnabled(this.projectRadio.isSelected());
         this.customPathField.setEnabled(this.customRadio.isSelected());
         this.browseButton.setEnabled(this.customRadio.isSelected());
         pathValid = this.tryOpenPath();
         this.updateStatus(pathValid);
         this.refreshPathFields();
         boolean nameValid = this.validateName();
         finalReady = this.updateControls(pathValid && nameValid);
         this.okButton.setEnabled(pathValid && nameValid && finalReady);
      }
   }

   /**
    * A lighter recheck that loads no project; the path check is skipped when the name is invalid,
    * and updateControls sets OK.
    */
   final void refreshOkState() {
      boolean nameValid = this.validateName();
      boolean pathValid = false;
      if (nameValid) {
         Path selectedPath = this.resolveSelectedPath();
         pathValid = this.isProjectDirectory(selectedPath);
      }

      this.updateControls(nameValid && pathValid);
   }

   /**
    * Returns false before initialization; with a checked location it enables both radios and
    * validates the chosen directory, and otherwise it disables every location control and OK.
    */
   private boolean updateControls(boolean locationChecked) {
      boolean ready = false;
      if (!this.initialized) {
         return false;
      } else {
         this.projectPathField.setEnabled(this.projectRadio.isSelected());
         this.customPathField.setEnabled(this.customRadio.isSelected());
         this.browseButton.setEnabled(this.customRadio.isSelected());
         if (locationChecked) {
            this.projectRadio.setEnabled(true);
            this.customRadio.setEnabled(true);
            boolean projectChosen = this.projectRadio.isSelected();
            this.projectIconLabel.setVisible(projectChosen);
            this.customIconLabel.setVisible(!projectChosen);
            // Disables the row that is not chosen, so only the active row stays enabled.
            this.updateCustomControls(!projectChosen);
            ready = this.validateLocation(projectChosen, projectChosen ? this.projectIconLabel : this.customIconLabel);
            this.okButton.setEnabled(ready);
            return ready;
         } else {
            this.projectRadio.setEnabled(false);
            this.projectPathField.setEnabled(false);
            this.projectIconLabel.setVisible(false);
            this.customRadio.setEnabled(false);
            this.customPathField.setEnabled(false);
            this.browseButton.setEnabled(false);
            this.customIconLabel.setVisible(false);
            this.okButton.setEnabled(false);
            return false;
         }
      }
   }

   /**
    * Turns off the controls of the option that is not chosen.
    */
   private void updateCustomControls(boolean customOn) {
      if (customOn) {
         this.projectPathField.setEnabled(false);
         this.projectIconLabel.setVisible(false);
      } else {
         this.customPathField.setEnabled(false);
         this.browseButton.setEnabled(false);
         this.customIconLabel.setVisible(false);
      }

   }

   /**
    * Checks the directory for the chosen option and sets the icons of the row and of OK; an
    * existing directory is ready only if writable, and a missing one counts as ready because
    * finish creates it.
    */
   private boolean validateLocation(boolean projectLocation, JLabel selected) {
      File directory = null;
      boolean ready = false;
      if (projectLocation) {
         directory = this.getProjectPath().toFile();
      } else {
         directory = this.getCustomPath().toFile();
      }

      if (directory != null) {
         // Sets the OK label here, replacing the text set in updateTexts during the same pass.
         this.okButton.setText(this.advancedMode ? Localizer.get(strings[61]) : Localizer.get(strings[113]));
         if (directory.exists()) {
            selected.setIcon(IconLoader.load(iconPackage, strings[22], 12));
            selected.setToolTipText(Localizer.get(strings[76]));
            this.okButton.setIcon(IconLoader.load(iconPackage, strings[22], 12));
            ready = directory.canWrite();
         } else {
            selected.setIcon(IconLoader.load(iconPackage, strings[106], 12));
            selected.setToolTipText(Localizer.get(strings[55]));
            this.okButton.setIcon(IconLoader.load(iconPackage, strings[5], 12));
            ready = true;
         }
      }

      // For example, an existing read-only directory makes ready false and gets the error icon and
      // tooltip.
      if (!ready) {
         selected.setIcon(IconLoader.load(iconPackage, strings[6], 12));
         selected.setToolTipText(Localizer.get(strings[43]));
      }

      return ready;
   }

   /**
    * A blank or all-space name fails with an error icon; otherwise the name is normalized, stored
    * in the settings and written back into the field.
    */
   private boolean validateName() {
      String candidate = this.folderField.getText();
      if (candidate.trim().equals("")) {
         this.pathStatusLabel.setIcon(IconLoader.load(iconPackage, strings[6], 12));
         this.pathStatusLabel.setToolTipText(Localizer.get(strings[13]));
         return false;
      } else {
         this.path = AppConfig.normalizeName(candidate);
         this.settings.setProfileName(this.path);
         this.folderField.setText(this.path);
         // The icon and tooltip tell whether the project is already registered under this profile;
         // with no project loaded, the second case is shown.
         if (this.project != null && Profile.isRegistered(this.settings.getStorageRoot(), this.settings.getProfileId(), this.project)) {
            this.pathStatusLabel.setIcon(IconLoader.load(iconPackage, strings[22], 12));
            this.pathStatusLabel.setToolTipText(Localizer.get(strings[23]) + this.path + Localizer.get(strings[24]));
         } else {
            this.pathStatusLabel.setIcon(IconLoader.load(iconPackage, strings[5], 12));
            this.pathStatusLabel.setToolTipText(Localizer.get(strings[95]) + this.path + Localizer.get(strings[32]));
         }

         this.refreshPathFields();
         return true;
      }
   }

   /**
    * Shows both candidate targets, so the row that is not chosen still shows where it would point.
    */
   private void refreshPathFields() {
      this.customPathField.setText(this.getCustomPath().toString());
      this.projectPathField.setText(this.getProjectPath().toString());
   }

   /**
    * Returns the empty path while no project is loaded; otherwise the settings resolve a path from
    * the project id string.
    */
   private Path getProjectPath() {
      Path rawProjectPath;
      if (this.project == null) {
         rawProjectPath = Paths2.emptyPath;
      } else {
         rawProjectPath = this.settings.resolvePath(this.project, false, this.project.getId().toString());
      }

      return rawProjectPath;
   }

   /**
    * Resolves the chosen or default custom location against the project, which may still be null
    * here.
    */
   private Path getCustomPath() {
      String customPath = this.getDefaultPath();
      return this.settings.resolvePath(this.project, false, customPath);
   }

   /**
    * Prefers the user's chosen path and falls back to the settings default when it is blank.
    */
   private String getDefaultPath() {
      return !StringUtils.isBlank(this.chosenPath) ? this.chosenPath : this.settings.getDefaultLocation();
   }

   /**
    * Relabels every control for the current locale and ends with updateButtons, so status icons
    * and tooltips are refreshed too.
    */
   private void updateTexts() {
      this.localeTag = this.getLocale().getLanguage();
      // A locale with an empty language code falls back to a default tag from the table.
      if (this.localeTag.equals("")) {
         this.localeTag = strings[107];
      }

      this.language = this.localeTag;
      this.setTitle(this.advancedMode ? Localizer.get(strings[81]) : Localizer.get(strings[114]));
      String headerText = Localizer.get(strings[70]);
      LicenseUtils utils = this.settings.getLicenseUtils();
      // The header format string takes one argument: the license status message when license
      // utilities exist, otherwise a fallback message.
      if (utils != null) {
         LicenseStatus status = utils.getStatus();
         headerText = String.format(headerText, Messages.format(status.getMessageKey(), new Object[0]) + " ");
      } else {
         headerText = String.format(headerText, Messages.format(strings[29], new Object[0]) + " ");
      }

      this.headerLabel.setText(headerText);
      this.versionLabel.setToolTipText(Localizer.get(strings[60]) + this.settings.getBuildInfo());
      this.openButton.setToolTipText(Localizer.get(strings[102]));
      if (this.openFileButton != null) {
         this.openFileButton.setToolTipText(Localizer.get(strings[110]));
      }

      this.folderField.setToolTipText(Localizer.get(strings[92]));
      this.folderLabel.setText(Localizer.get(strings[99]));
      this.projectPathField.setToolTipText(Localizer.get(strings[85]));
      this.browseButton.setToolTipText(Localizer.get(strings[4]));
      this.customPathField.setToolTipText(Localizer.get(strings[118]));
      this.cancelButton.setText(Localizer.get(strings[91]));
      this.okButton.setText(Localizer.get(strings[89]));
      this.projectRadio.setText(Localizer.get(strings[77]));
      this.customRadio.setText(Localizer.get(strings[42]));
      this.updateButtons();
   }

   /**
    * Saves the language, applies the settings, picks the target directory from the active radio,
    * creates it or asks about a non-empty one, and records the result in the repository entry.
    */
   private void finish() {
      try {
         if (!this.language.equals("")) {
            AppConfig2.setLanguage(this.language);
         }

         this.settings.apply();
         this.path = this.folderField.getText().trim();
         this.repository.setName(this.path);
         Path newPath = null;
         if (this.projectRadio.isSelected()) {
            newPath = this.getProjectPath();
         } else {
            newPath = this.getCustomPath();
         }

         File checkDir = newPath.toFile();
         // A missing target is created right away, which is why validateLocation treats a missing
         // directory as ready.
         if (!checkDir.exists()) {
            checkDir.mkdirs();
         } else if (checkDir.list().length > 0 && this.settings.confirmNonEmptyFolder()) {
            String warning = Localizer.get(strings[101]) + "\n" + newPath + "\n" + Localizer.get(strings[72]);
            System.out.println(warning);
            int option = JOptionPane.showConfirmDialog(this, warning, Localizer.get(strings[57]), JOptionPane.OK_CANCEL_OPTION);
            // 2 is JOptionPane.CANCEL_OPTION; emptying newPath skips the save block, so the dialog
            // stays open for another choice.
            if (option == 2) {
               newPath = Paths2.emptyPath;
            }
         }

         if (!StringUtils.isEmptyPath(newPath)) {
            this.repository.setName(this.path);
            ProfileEntry targetEntry = this.repository.getEntry(this.settings, this.project);
            targetEntry.setPath(newPath);
            targetEntry.setProjectLocation(this.projectRadio.isSelected());
            if (this.projectRadio.isSelected()) {
               // The project location is recorded as a fixed table value rather than a directory.
               this.settings.setLastLocation(strings[116]);
            } else {
               String selectedPath = this.getDefaultPath();
               this.settings.setLastLocation(selectedPath);
               targetEntry.setCustomLocation(selectedPath);
            }

            // Only this branch sets confirmed, before the dialog is hidden and disposed.
            this.confirmed = true;
            this.setVisible(false);
            this.dispose();
         }

      } catch (HeadlessException e) {
         this.setVisible(false);
         Log.logger.debug(Log.stackTrace(e));
         System.exit(-1);
      }
   }

   @Override
   public void onDataChanged(DataChangeEvent evt) {
   }

   // Decodes the string table from two length-prefixed blobs
   static {
      String[] table = new String[120];
      int tableIdx = 0;
      String blob = "";
      int blobLength = blob.length();
      // The first chunk length of the first blob is the char value '\n', that is 10.
      char chunkLength = '\n';
      int sOffset = -1;
      boolean secondBlob = false;

      if (blob.isEmpty()) java.util.Arrays.fill(table, ""); else
      while (true) {
         // Each chunk is preceded by one length char, so the offset steps over it; starting at -1
         // puts the first chunk at offset 0.
         sOffset++;
         char[] chars = blob.substring(sOffset, sOffset + chunkLength).toCharArray();
         int pos = 0;

         do {
            int key;
            // Each char is XORed with a value picked by its position modulo 7 and combined with a
            // fixed constant.
            switch (pos % 7) {
               case 0:
                  key = 62;
                  break;
               case 1:
                  key = 54;
                  break;
               case 2:
                  key = 121;
                  break;
               case 3:
                  key = 17;
                  break;
               case 4:
                  key = 121;
                  break;
               case 5:
                  key = 32;
                  break;
               default:
                  key = 120;
                  break;
            }

            chars[pos] = (char)(chars[pos] ^ (88 ^ key));
            pos++;
         } while (pos < chars.length);

         table[tableIdx++] = new String(chars).intern();
         // After a chunk of length 10 at offsets 0 to 9, offset 10 holds the next length and the
         // next chunk starts at 11.
         if ((sOffset += chunkLength) < blobLength) {
            chunkLength = blob.charAt(sOffset);
            continue;
         }

         // Decoding stops once the second blob is used up.
         if (secondBlob) {
            break;
         }

         // Switches to the second blob with its own starting chunk length and keeps adding to the
         // same table.
         blob = "";
         blobLength = blob.length();
         chunkLength = '<';
         sOffset = -1;
         secondBlob = true;
      }

      // The font family and icon package fields are read from the finished table, so they must be
      // assigned after decoding.
      strings = table;
      fontFamily = strings[9];
      iconPackage = strings[19];
   }
}
