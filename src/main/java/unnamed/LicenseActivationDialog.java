/*
 * Builds and runs a modal dialog that shows the state of a license model and lets the user
 * activate, deactivate, submit or load a license. The constructor gets the model from a
 * LicenseSource, builds every panel, then packs the dialog or closes it. Each later action
 * (activation task, key or mode dialog, share dialog, file chooser or dropped file) changes the
 * model and then calls refresh, which rereads the model into the fields and picks the button
 * state. The buttons' action commands carry that state from setButtonState to the click handlers.
 * UI text, fonts, icons and layout constraints come from a static string table that is filled once
 * when the class loads.
 */
package unnamed;

import com.license4j.HardwareID;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Date;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileNameExtensionFilter;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FileUtils;

/**
 * Dialog for managing license activation.
 *
 * <p>The dialog displays license information and allows activating and deactivating the license
 * through the {@link LicenseUtils} model.</p>
 */
public class LicenseActivationDialog extends JDialog {
    /** Serial version UID for serialization compatibility. */
    private static final long serialVersionUID = 1L;

    /** Encoded string table, decoded once when the class is loaded. */
    private static final String[] strings;

    /**
     * Accepted license file extensions, built once in the static block; the chooser's filter and
     * the drop handler both check against this list.
     */
    private static List<FileExtension> licenseFileTypes;
	private Icon headerIcon = IconLoader.load(strings[101], strings[20], 24);
	/**
	 * Supplies the license model and, in submitLicense, the system id.
	 */
	LicenseSource owner;
	/**
	 * Created once in the constructor from owner; every refresh and handler reads and changes this
	 * same instance.
	 */
	LicenseUtils licenseModel;
	/**
	 * Bound to the Escape key in the constructor, so Escape goes through closeDialog like the
	 * close button.
	 */
	ActionListener escapeAction;
	private JButton activateButton;
	JButton startButton;
	private JTextField companyField;
	private JTextField mailField;
	private JPanel infoPanel;
	private JPanel userPanel;
	private JTextField statusField;
	private JTextField messageField;
	private JTextField nameField;
	JLabel errorLabel;
	private JPanel buttonPanel;
	private JLabel productLabel;
	private JPanel detailsPanel;
	private JButton closeButton;
	private JTextField licenseKeyField;
	private JTextField serialField;
	JButton registerButton;
	private JTextField machineIdField;
	private JButton loadFileButton;

    static {
        // The table must be large enough for both sections together: the second call starts
        // writing at the index where the first one stopped.
        String[] decoded = new String[118];
        int count = decodeSection("", '\u0013', 78, decoded, 0);
        decodeSection("", '\u001b', 94, decoded, count);
        strings = decoded;
        // Needs the decoded table, so it has to come after strings is assigned.
        licenseFileTypes = List.of(new FileExtension(strings[23]), new FileExtension(strings[110]), new FileExtension(strings[105]));
    }

	/**
	 * Static, so it is shared by every dialog instance; handleActivate sets it to true and nothing
	 * in this class sets it back.
	 */
	static boolean activated = false;

    /**
     * Decodes one section of length-prefixed chunks into the target table.
     *
     * @return the next free index in the target table
     */
    private static int decodeSection(String data, char firstLength, int key, String[] target, int count) {
        // Chunks are laid out as text, then a one-char length for the next chunk, then that
        // chunk's text, with the first length passed in separately.
        int length = data.length();
        char chunkLength = firstLength;
        // Starts at -1 so the increment at the top of the loop moves to 0 on the first pass and,
        // on later passes, past the length char that was just read.
        int offset = -1;
        // On empty data, every slot from count to the end is filled and the full table length is
        // returned, so nothing after this section has room left.
        if (length == 0) { java.util.Arrays.fill(target, count, target.length, ""); return target.length; }
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                // Each char is XORed with key ^ maskFor(pos); for example, position 9 gives 9 % 7
                // = 2, mask 103, so that char is XORed with key ^ 103.
                chars[pos] = (char) (chars[pos] ^ (key ^ maskFor(pos)));
                pos++;
            } while (pos < chars.length);
            // Interned so equal entries share one String object.
            target[count++] = new String(chars).intern();
            offset += chunkLength;
            // Reaching or passing the end of data ends the section and returns the next free index
            // for a following section.
            if (offset >= length) {
                return count;
            }
            // The char right after a chunk is the next chunk's length; the offset++ at the top of
            // the loop then steps past it.
            chunkLength = data.charAt(offset);
        }
    }

    /**
     * Returns one of seven fixed masks that repeat every seven positions, chosen by pos % 7.
     */
    private static int maskFor(int pos) {
        switch (pos % 7) {
            case 0:
                return 93;
            case 1:
                return 62;
            case 2:
                return 103;
            case 3:
                return 42;
            case 4:
                return 45;
            case 5:
                return 72;
            default:
                return 100;
        }
    }

    /**
     * Indicates whether activation has been performed at least once.
     *
     * @return {@code true} if the dialog completed an activation process
     */
    public static boolean isActivated() {
        return activated;
    }


    /**
     * Creates and initializes the activation dialog.
     *
     * @param owner the parent window
     * @param model the source that provides the license model
     */
    public LicenseActivationDialog(Window owner, LicenseSource model) {
        // APPLICATION_MODAL blocks input to every other window of the application while the dialog
        // is showing.
        super(owner, Dialog.ModalityType.APPLICATION_MODAL);

		escapeAction = e -> closeDialog();
        
        this.owner = model;
        // The model is built once here; refresh and every handler read and change this instance.
        this.licenseModel = this.owner.createLicenseModel();
        BufferedImage icon = IconLoader.load(strings[43]);
        
        if (icon != null) {
            setIconImage(icon);
        }

        setResizable(false);
        
        addComponentListener(new PanelShownListener(this));
		addWindowListener(new WindowCloseHandler(this));

        // Must come before anything that touches the buttons or fields, since they are only
        // created during layout.
        initLayout();
        KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        getRootPane().registerKeyboardAction(escapeAction, escapeKeyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

        // When the model's layout is not ready, the dialog is closed through closeDialog instead
        // of being packed and placed.
        if (licenseModel.isLayoutReady()) {
            pack();
            setLocationRelativeTo(owner);
        } else {
            closeDialog();
        }
    }
   

    /**
     * Falls back to the default product type when the manager is missing or reports no product.
     */
    private ProductType getProductType() {
		LicenseManager2 manager = licenseModel.getLicenseManager();
		final ProductType defaultType = ProductType.MYSURVEYAPPLICATION;
		if (manager == null || manager.getProduct() == null) {
			return defaultType;
		}
		return manager.getProduct();
	}


    public void showRelativeTo(JFrame parent) {
        setLocationRelativeTo(parent);
        setVisible(true);
    }


    @Override
	public void dispose() {
		// Quits the whole JVM with status -1 if the model is not licensed; with DISPOSE_ON_CLOSE,
		// closing the window frame while unlicensed therefore ends the application.
		if (!licenseModel.isLicensed()) {
			System.exit(-1);
		}
		super.dispose();
	}

	final void refresh() {
		detailsPanel.setVisible(true);
		userPanel.setVisible(true);
		machineIdField.setText(licenseModel.getMachineId());
		// With no license loaded, the product label is set from the table, the three action
		// buttons are disabled, and the user fields are cleared before the usual updates run.
		if (!licenseModel.isLoaded()) {
			productLabel.setText(strings[107]);
			setButtonsEnabled(false);
			messageField.setText(Localizer.translate(strings[9]));
			messageField.setForeground(Color.red);
			nameField.setText("");
			mailField.setText("");
			companyField.setText("");
			updateSecondaryButton(false);
			updateFields();
			// computeHeight reads the panels' current bounds, so the height it returns comes from
			// the layout as it stood before this refresh.
			setSize(getWidth(), computeHeight());
			pack();
			return;
		}

		setButtonsEnabled(true);
		updateSecondaryButton(true);
		productLabel.setText(licenseModel.getProductName());
		machineIdField.setText(licenseModel.getMachineId());
		licenseKeyField.setText(licenseModel.getLicenseKey());
		licenseKeyField.setToolTipText(licenseModel.getLicenseKey());
		updateFields();
		setSize(getWidth(), computeHeight());
		pack();
	}

	/**
	 * Height is 50 plus the lower edge of the lowest visible panel, plus the button panel; for
	 * example, a user panel ending at y=420 with a 40px button panel gives 50 + 420 + 40 = 510.
	 */
	private int computeHeight() {
		int height = 50 + (int) infoPanel.getBounds().getMaxY();
		if (userPanel.isVisible()) {
			height = 50 + (int) userPanel.getBounds().getMaxY();
		}
		return height + buttonPanel.getHeight();
	}

	private void updateFields() {
		// The status message is written first and replaced by the error message when unlicensed; a
		// warning suffix is then added to whichever text is left.
		messageField.setText(licenseModel.getStatusMessage());
		if (!licenseModel.isLicensed()) {
			String errorMessage = licenseModel.getErrorMessage();
			// An unlicensed model also hides all three action buttons and logs the error.
			messageField.setText(errorMessage);
			Log.logger.error(strings[78] + errorMessage);
			messageField.setForeground(Color.red);
			setButtonState(ActivationAction.NONE);
			updateSecondaryButton(false);
		} else {
			updateActivationStatus();
		}
		if (licenseModel.hasWarning()) {
			messageField.setText(messageField.getText() + " " +Localizer.translate( strings[90]));
		}
		updateStatusField();
		serialField.setText(licenseModel.getSerial());
		nameField.setText(licenseModel.getUserInfo(UserInfoField.USER_NAME));
		mailField.setText(licenseModel.getUserInfo(UserInfoField.USER_MAIL));
		companyField.setText(licenseModel.getUserInfo(UserInfoField.USER_COMPANY));
	}

	private void updateStatusField() {
		statusField.setText(licenseModel.getStatusText());
		// Expired licenses show the status in red and give the close button its non-activated text
		// and icon, even if updateActivationStatus chose otherwise.
		if (licenseModel.isExpired()) {
			statusField.setForeground(Color.RED);
			updateSecondaryButton(false);
		} else {
			statusField.setForeground(Color.BLUE);
		}
	}

	private void updateActivationStatus() {
		// Chooses between three states in order: activated, evaluation, then not yet activated;
		// each one sets the message, colors and button state.
		if (licenseModel.isActivated()) {
			// For CRYPTLEX protection the message text is not replaced, so the model's status
			// message written in updateFields stays visible.
			if (licenseModel.getProtectionType() != ProtectionType.CRYPTLEX) {
				messageField.setText(Localizer.translate(strings[25]));
			}
			messageField.setForeground(new Color(0, 130, 0));
			updateSecondaryButton(true);
			setButtonState(ActivationAction.DEACTIVATE_LICENSE);
			closeButton.setEnabled(true);
		} else if (licenseModel.isEvaluation()) {
			if (licenseModel.getProtectionType() != ProtectionType.CRYPTLEX) {
				messageField.setText(Localizer.translate(strings[80]));
			}
			messageField.setForeground(new Color(0, 130, 0));
			statusField.setText(Localizer.translate(strings[0]));
			messageField.setForeground(Color.blue);
			statusField.setForeground(Color.blue);
			setButtonState(ActivationAction.NONE);
			updateSecondaryButton(true);
			closeButton.setEnabled(true);
		} else {
			if (licenseModel.getProtectionType() != ProtectionType.CRYPTLEX) {
				messageField.setText(Localizer.translate(strings[83]));
			}
			statusField.setText(Localizer.translate(strings[46]) + licenseModel.getExpiryText((Date) null));
			messageField.setForeground(Color.blue);
			statusField.setForeground(Color.blue);
			setButtonState(ActivationAction.ACTIVATE_LICENSE);
			updateSecondaryButton(false);
		}
	}

	private void setButtonState(ActivationAction state) {
		// Each button's action command is set to the state's name; handleActionClick and
		// submitLicense read it back to decide what a click means.
		switch (state) {
		case ACTIVATE_LICENSE:
			activateButton.setText(licenseModel.isKeyEntered() ? strings[87] : Localizer.translate(strings[5]));
			activateButton.setActionCommand(state.name());
			activateButton.setVisible(true);
			activateButton.setEnabled(true);
			registerButton.setEnabled(licenseModel.isOnlineAvailable());
			registerButton.setVisible(true);
			registerButton.setActionCommand(state.name());
			registerButton.setText(Localizer.translate(strings[95]));
			loadFileButton.setText(Localizer.translate(strings[17]));
			loadFileButton.setEnabled(licenseModel.isOnlineAvailable());
			loadFileButton.setVisible(true);
			break;
		case DEACTIVATE_LICENSE:
			activateButton.setActionCommand(state.name());
			activateButton.setText(Localizer.translate(strings[35]));
			activateButton.setText(licenseModel.isKeyEntered() ? strings[12] : Localizer.translate(strings[11]));
			activateButton.setEnabled(true);
			activateButton.setVisible(true);
			registerButton.setActionCommand(state.name());
			registerButton.setText(Localizer.translate(strings[60]));
			registerButton.setEnabled(licenseModel.isActivationEnabled());
			registerButton.setVisible(true);
			loadFileButton.setActionCommand(state.name());
			loadFileButton.setText(Localizer.translate(strings[32]));
			loadFileButton.setEnabled(licenseModel.isFileLoadEnabled());
			loadFileButton.setVisible(true);
			break;
		// For NONE and any other state, all three buttons are hidden and disabled and their
		// commands reset, so clicks do nothing until another state is set.
		default:
			activateButton.setActionCommand(ActivationAction.NONE.name());
			activateButton.setVisible(false);
			activateButton.setEnabled(false);
			registerButton.setActionCommand(ActivationAction.NONE.name());
			registerButton.setVisible(false);
			registerButton.setEnabled(false);
			loadFileButton.setActionCommand(ActivationAction.NONE.name());
			loadFileButton.setVisible(false);
			loadFileButton.setEnabled(false);
			break;
		}
	}

	/**
	 * Picks a mode dialog when the model offers more than one mode, otherwise a key dialog;
	 * refresh runs only when the chosen dialog reports success.
	 */
	private void handleActivate(ActionEvent event) {
		boolean activationSuccessful;
		if (licenseModel.hasMultipleModes()) {
			activationSuccessful = runOnlineActivation();
		} else {
			activationSuccessful = runOfflineActivation();
		}
		if (activationSuccessful) {
			activated = true;
			refresh();
		}
	}

	/**
	 * Result 0 counts as confirmation; any other result cancels without changing the model.
	 */
	private boolean runOnlineActivation() {
		LicenseStatus statusText = licenseModel.getLicenseStatus();
		ModeChoiceDialog dialog = new ModeChoiceDialog(this, statusText);
		dialog.setVisible(true);
		// Read after setVisible returns, so the dialog has been closed by then.
		int result = dialog.getResult();
		if (result != 0) {
			return false;
		}
		licenseModel.applyMode(dialog.getMode());
		return true;
	}

	/**
	 * Returns true whenever the key dialog is confirmed, even if the key is null or rejected; a
	 * rejected key only adds an error message box.
	 */
	private boolean runOfflineActivation() {
		KeyEntryDialog keyDialog = new KeyEntryDialog(this);
		keyDialog.setVisible(true);
		int dialogResult = keyDialog.getResult();
		if (dialogResult != 0) {
			return false;
		}
		String licenseKey = keyDialog.getKey();
		if (licenseKey != null && !licenseModel.applyKey(licenseKey)) {
			JOptionPane.showMessageDialog(this, strings[79] + licenseModel.getErrorMessage(), strings[26], JOptionPane.ERROR_MESSAGE);
		}
		return true;
	}

	/**
	 * The click meaning comes from the command setButtonState stored on the activate button, not
	 * from the button's text.
	 */
	private void handleActionClick(ActionEvent event) {
		updateSecondaryButton(false);
		ActivationAction action = ActivationAction.fromCommand(activateButton.getActionCommand());
		switch (action) {
		case ACTIVATE_LICENSE:
			startActivationTask(event);
			break;
		case DEACTIVATE_LICENSE:
			startDeactivationTask(event);
			break;
		default:
			break;
		}
	}

	/**
	 * The buttons stay disabled while the activation task runs; errorLabel shows a progress
	 * message in the meantime.
	 */
	private void startActivationTask(ActionEvent event) {
		setButtonsEnabled(false);
		startButton.setEnabled(false);
		ActivationTask activationWorker = new ActivationTask(this);
		activationWorker.execute();
		errorLabel.setText(Localizer.translate(strings[112]));
		setButtonsEnabled(false);
		startButton.setEnabled(false);
	}

	/**
	 * The register and load buttons also need their model flags, so enabling never turns on a
	 * button the model does not allow.
	 */
	private void setButtonsEnabled(boolean enabled) {
		activateButton.setEnabled(enabled);
		registerButton.setEnabled(enabled && licenseModel.isOnlineAvailable());
		loadFileButton.setEnabled(enabled && licenseModel.isFileLoadEnabled());
	}

	/**
	 * Same flow as activation: the deactivation task runs in the background while the buttons are
	 * disabled and errorLabel shows progress.
	 */
	private void startDeactivationTask(ActionEvent event) {
		DeactivationTask worker = new DeactivationTask(this);
		worker.execute();
		errorLabel.setText(Localizer.translate(strings[37]));
		setButtonsEnabled(false);
		startButton.setEnabled(false);
	}

	/**
	 * Both states use the same icon file with a different variant name; only the text and icon
	 * change, not the close button's behavior.
	 */
	private void updateSecondaryButton(boolean activated) {
		final String buttonIconFile = strings[10];
		if (activated) {
			closeButton.setText(Localizer.translate(strings[97]));
			closeButton.setIcon(IconLoader.load(buttonIconFile, strings[48], 24));
			return;
		}
		closeButton.setText(Localizer.translate(strings[106]));
		closeButton.setIcon(IconLoader.load(buttonIconFile, strings[4], 24));
	}

	/**
	 * Hides the dialog instead of disposing it, so the exit check in dispose does not run on this
	 * path.
	 */
	final void closeDialog() {
		// Read twice, so a launcher that is there for the check is also the one shut down.
		if (Launcher.getCurrent() != null) {
			Launcher.getCurrent().shutdown();
		}
		// An undefined license status opens the separate license dialogs before this dialog is
		// hidden.
		if (licenseModel.getLicenseStatus() == LicenseStatus.UNDEFINED) {
			LicenseDialogs.show(this);
		}
		setVisible(false);
	}

	/**
	 * Does nothing unless an activation has succeeded in this run; otherwise it informs the user
	 * and asks the host to restart.
	 */
	private void confirmExit() {
		if (!isActivated()) {
			return;
		}
		boolean shouldRestart = true;
		if (shouldRestart) {
			JOptionPane.showMessageDialog(this, Localizer.translate(strings[3]), Localizer.translate(strings[104]), JOptionPane.INFORMATION_MESSAGE);
		} else {
			int choice = JOptionPane.showOptionDialog(this, Localizer.translate(strings[115]), Localizer.translate(strings[57]), 0,
					JOptionPane.INFORMATION_MESSAGE, null, null, null);
			if (choice != JOptionPane.NO_OPTION) {
				return;
			}
		}
		// With no app context or host, the message is still shown but no restart happens.
		AppContext context = AppContext.getInstance();
		Host host = context == null ? null : context.getHost();
		if (host != null) {
			host.restart();
		}
	}

	private void initLayout() {
		// Closing the window frame calls dispose, which ends the application if the model is still
		// unlicensed.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setTitle(Localizer.translate(strings[38]));
		getContentPane().setLayout(new MigLayout("", strings[88], strings[66]));
		JPanel headerPanel = new JPanel();
		headerPanel.setBorder(new BevelBorder(0, null, null, null, null));
		headerPanel.setLayout(new MigLayout(strings[28], strings[15], strings[8]));
		JLabel headerIconLabel = new JLabel("");
		BufferedImage headerImage = IconLoader.load(strings[64]);
		if (headerImage != null) {
			headerIconLabel.setIcon(new ImageIcon(headerImage));
		}
		headerPanel.add(headerIconLabel, strings[92]);
		getContentPane().add(headerPanel, strings[50]);
		JCheckBox useLocalModeCheckbox = new JCheckBox(Localizer.translate(strings[1]));
		getContentPane().add(useLocalModeCheckbox, strings[2]);
		useLocalModeCheckbox.setVisible(false);
		// Order matters: buildInfoPanel creates the details panel and the action buttons, which
		// buildBottomPanel's handlers and later refresh calls depend on.
		buildInfoPanel();
		buildUserPanel();
		buildBottomPanel();
	}

	private void buildInfoPanel() {
		infoPanel = new JPanel();
		infoPanel.setBorder(
				new TitledBorder(UIManager.getBorder(strings[84]), Localizer.translate(strings[69]), TitledBorder.LEADING,
						TitledBorder.TOP, null));
		infoPanel.setLayout(new MigLayout("", strings[53], strings[29]));
		JLabel productHeaderLabel = new JLabel(Localizer.translate(strings[75]));
		infoPanel.add(productHeaderLabel, strings[13]);
		productLabel = new JLabel();
		productLabel.setFont(new Font(strings[36], Font.BOLD, 14));
		infoPanel.add(productLabel, strings[109]);
		JLabel systemIdLabel = new JLabel(Localizer.translate(strings[33]));
		infoPanel.add(systemIdLabel, strings[73]);
		machineIdField = new JTextField();
		// Disabled and not editable, so the machine id is display-only and filled only from the
		// model.
		machineIdField.setEnabled(false);
		machineIdField.setEditable(false);
		machineIdField.setColumns(10);
		infoPanel.add(machineIdField, strings[34]);
		// Builds the details panel, adds it to infoPanel, and creates the action buttons and error
		// label along the way.
		buildDetailsPanel();
		getContentPane().add(infoPanel, strings[19]);
	}

	private void buildDetailsPanel() {
		detailsPanel = new JPanel();
		detailsPanel.setLayout(new MigLayout(strings[28], strings[61], strings[111]));
		JLabel messageLabel = new JLabel();
		messageLabel.setText(Localizer.translate(strings[113]));
		detailsPanel.add(messageLabel, strings[65]);
		messageField = new JTextField();
		messageField.setEditable(false);
		detailsPanel.add(messageField, strings[76]);
		JLabel statusLabel = new JLabel();
		statusLabel.setText(Localizer.translate(strings[30]));
		detailsPanel.add(statusLabel, strings[44]);
		statusField = new JTextField();
		statusField.setEditable(false);
		detailsPanel.add(statusField, strings[55]);
		JLabel serialLabel = new JLabel();
		serialLabel.setText(Localizer.translate(strings[47]));
		detailsPanel.add(serialLabel, strings[89]);
		serialField = new JTextField();
		serialField.setFont(new Font(strings[16], Font.PLAIN, 11));
		serialField.setEditable(false);
		detailsPanel.add(serialField, strings[24]);
		JLabel keyLabel = new JLabel();
		keyLabel.setText(Localizer.translate(strings[102]));
		detailsPanel.add(keyLabel, strings[72]);
		licenseKeyField = new JTextField();
		licenseKeyField.setFont(new Font(strings[16], Font.ITALIC, 10));
		licenseKeyField.setEditable(false);
		detailsPanel.add(licenseKeyField, strings[114]);
		// Must follow the creation of detailsPanel, because buildButtons adds each button to it.
		buildButtons();
		JPanel errorPanel = new JPanel();
		errorPanel.setLayout(new MigLayout(strings[28], strings[39], strings[62]));
		errorLabel = new JLabel();
		errorLabel.setForeground(Color.red);
		// A single space instead of empty text keeps the label's row height, so the layout does
		// not jump when a progress message appears.
		errorLabel.setText(" ");
		errorPanel.add(errorLabel, strings[6]);
		detailsPanel.add(errorPanel, strings[42]);
		infoPanel.add(detailsPanel, strings[22]);
	}

	private void buildButtons() {
		activateButton = new JButton(Localizer.translate(strings[96]));
		activateButton.setFont(new Font(strings[16], Font.BOLD, 11));
		detailsPanel.add(activateButton, strings[58]);
		// All three buttons start with the ACTIVATE_LICENSE command until setButtonState changes
		// it.
		activateButton.addActionListener(event -> handleActionClick(event));
		activateButton.setActionCommand(ActivationAction.ACTIVATE_LICENSE.name());
		registerButton = new JButton(Localizer.translate(strings[51]));
		registerButton.addActionListener(event -> submitLicense());
		registerButton.setFont(new Font(strings[16], Font.BOLD, 11));
		registerButton.setActionCommand(ActivationAction.ACTIVATE_LICENSE.name());
		detailsPanel.add(registerButton, strings[71]);
		loadFileButton = new JButton(Localizer.translate(strings[70]));
		loadFileButton.addActionListener(event -> chooseLicenseFile());
		loadFileButton.setFont(new Font(strings[16], Font.BOLD, 11));
		loadFileButton.setActionCommand(ActivationAction.ACTIVATE_LICENSE.name());
		
		// license files dropped onto the button are loaded directly
		new ActionBinder(loadFileButton, this::handleDroppedFiles);
		detailsPanel.add(loadFileButton, strings[85]);
	}

	private void submitLicense() {

		// Activation or deactivation mode is taken from the register button's command set by
		// setButtonState.
		final boolean activationMode = registerButton.getActionCommand().equals(ActivationAction.ACTIVATE_LICENSE.name());
		String machineId = owner.getSystemId();
		String hardwareId = HardwareID.getHardwareIDFromHostName();

		if (!activationMode) {
			// When deactivating, the model's license file is deleted before the share dialog
			// opens; deleteQuietly does not throw if that fails.
			File seekFile = licenseModel.getLicenseFile(false);
			FileUtils.deleteQuietly(seekFile);
		}

		ShareDialog shareDialog;
		// CRYPTLEX protection gets its own share dialog subclass; both receive the same mode, ids
		// and model.
		if (licenseModel.getProtectionType() == ProtectionType.CRYPTLEX) {
			shareDialog = new CryptlexShareDialog(this, activationMode, machineId, hardwareId, licenseModel);
		} else {
			shareDialog = new ShareDialog(this, activationMode, machineId, hardwareId, licenseModel);
		}
		
		shareDialog.setVisible(true);

		// Refreshed after the share dialog returns so the fields show whatever it changed in the
		// model.
		refresh();
	}

	/**
	 * Lets the user pick one license file of an accepted type, loads it into the model, refreshes,
	 * and reports an error if the model is still not activated.
	 */
	private void chooseLicenseFile() {
		LicenseFileChooser fileChooser = new LicenseFileChooser();

		File inputFile = null;
		fileChooser.setMultiSelectionEnabled(false);
		fileChooser.setDialogTitle(Localizer.translate(strings[81]));
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fileChooser.setAcceptAllFileFilterUsed(false);
        fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
		fileChooser.addChoosableFileFilter(new FileNameExtensionFilter(Localizer.translate(strings[31]), FileExtension.toExtensions(licenseFileTypes)));
	
		boolean fileCancelled = false;
		// Shows the chooser again until a file is approved or the user cancels; an approval with
		// no selected file loops once more.
		while (!fileCancelled && inputFile == null) {
			if (fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
				inputFile = fileChooser.getSelectedFile();
			} else {
				fileCancelled = true;
			}
		}
		
		// The file is read again from the chooser, which holds the same selection as inputFile.
		if (!fileCancelled) {
			File selectedFile = fileChooser.getSelectedFile();
			licenseModel.loadFile(selectedFile);
			refresh();
			if (!licenseModel.isActivated()) {
				JOptionPane.showMessageDialog(this, Localizer.translate(strings[14]) + licenseModel.getFileError() + strings[68], Localizer.translate(strings[116]), JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * Holds the start button, which runs handleActivate, and the close button, which runs
	 * closeDialog.
	 */
	private void buildBottomPanel() {
		buttonPanel = new JPanel();
		buttonPanel.setLayout(new MigLayout(strings[99], strings[40], strings[94]));
		startButton = new JButton();
		startButton.setIcon(IconLoader.load(strings[101], strings[45], 24));
		startButton.setText(Localizer.translate(strings[77]));
		startButton.addActionListener(event -> handleActivate(event));
		buttonPanel.add(startButton, strings[86]);
		closeButton = new JButton(Localizer.translate(strings[49]));
        
		closeButton.addActionListener(event -> closeDialog());
		closeButton.setIcon(IconLoader.load(strings[101], strings[67], 24));
		buttonPanel.add(closeButton, strings[63]);
		getContentPane().add(buttonPanel, strings[7]);
	}

	/**
	 * The name, mail and company fields are read-only and filled only by updateFields from the
	 * model's user info.
	 */
	private void buildUserPanel() {
		userPanel = new JPanel();
		userPanel.setBorder(new TitledBorder(UIManager.getBorder(strings[21]), Localizer.translate(strings[27]),
				TitledBorder.LEADING, TitledBorder.TOP, null));
		userPanel.setLayout(new MigLayout("", strings[103], strings[98]));
		JLabel userNameLabel = new JLabel();
		userNameLabel.setText(Localizer.translate(strings[108]));
		nameField = new JTextField();
		nameField.setEditable(false);
		userPanel.add(userNameLabel, strings[41]);
		userPanel.add(nameField, strings[100]);
		JLabel userMailLabel = new JLabel();
		userMailLabel.setText(Localizer.translate(strings[91]));
		mailField = new JTextField();
		mailField.setEditable(false);
		userPanel.add(userMailLabel, strings[93]);
		userPanel.add(mailField, strings[59]);
		JLabel companyLabel = new JLabel();
		companyLabel.setText(Localizer.translate(strings[18]));
		companyField = new JTextField();
		companyField.setEditable(false);
		userPanel.add(companyLabel, strings[74]);
		userPanel.add(companyField, strings[117]);
		getContentPane().add(userPanel, strings[56]);
	}

	/**
	 * Handles files dropped onto the load button: only the first file is used, and empty drops or
	 * files of another type are ignored silently.
	 */
	private void handleDroppedFiles(File[] droppedFiles) {
		if (ArrayChecks.isEmpty(droppedFiles)) {
			return;
		}
		File droppedFile = droppedFiles[0];
		FileExtension extension = FileExtension.fromFile(droppedFile);
		// Matched against licenseFileTypes using FileExtension equality, so only the three
		// accepted types get through.
		if (!licenseFileTypes.contains(extension)) {
			return;
		}
		licenseModel.loadFile(droppedFile);
		refresh();

		// Same result check as the chooser: a file that loads but does not activate the model ends
		// in an error message box.
		if (!licenseModel.isActivated()) {
			JOptionPane.showMessageDialog(this, Localizer.translate(strings[54]) + licenseModel.getFileError() + strings[82], Localizer.translate(strings[52]), JOptionPane.ERROR_MESSAGE);
		}
	}

}
