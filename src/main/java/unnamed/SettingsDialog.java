package unnamed;

import org.jetbrains.annotations.NotNull;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.Callable;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.Position;

import net.miginfocom.swing.MigLayout;

public class SettingsDialog extends JDialog implements TabListenerTarget, KeyHandler {
	
	ActionListener escListener = event -> hideDialog();
		

	private static final long serialVersionUID = 1L;
	
	private final JPanel mainPanel = new JPanel();
	
	private ScreenUtils settings = new ScreenUtils();
	
	private JCheckBox gridCheck;
	private JCheckBox frameCheck;
	private JCheckBox presetCheck;
	private JPanel optionsPanel;
	private JPanel secondPanel;
	private JSpinner sizeSpinner;
	private JCheckBox modeCheck;
	private JCheckBox displayCheck;
	private JCheckBox shadowCheck;
	private JCheckBox lightingCheck;
	private JCheckBox exportCheck;
	private JSpinner widthSpinner;
	private JCheckBox lockedCheck;
	private JSpinner depthSpinner;
	private JCheckBox extraCheck;
	private JCheckBox disableOthersCheck;
	private JCheckBox enableCheck;
	private JCheckBox heightCheck;
	private JCheckBox rawCheck;
	private JCheckBox depthCheck;
	private JCheckBox namedCheck;
	private JTextField nameField;
	private JLabel colorLabel;
	private JCheckBox subCheck;
	private JCheckBox previewCheck;
	private JPanel borderPanel;
	private JRadioButton leftRadio;
	private JRadioButton zeroRadio;
	private JLabel sideLabel;
	private JRadioButton rightRadio;
	private JRadioButton backRadio;
	private final ButtonGroup radioGroup = new ButtonGroup();
	private JCheckBox flagCheck;
	private JSpinner maxSpinner;
	private JCheckBox extraDisabledCheck;
	private JSpinner disabledSpinner;
	private JLabel spinnerLabel;
	private JSpinner alphaSpinner;
	private JCheckBox resizeCheck;
	
	public ScreenUtils getSettings() {
		return settings;
	}
	
	
	/**
	 * Create the dialog.
	 */
	public SettingsDialog(Window parent) {
		super(parent, ModalityType.APPLICATION_MODAL);
		
		addComponentListener(new DialogComponentListener(this));
		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		rootPane.registerKeyboardAction(escListener, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
		setBounds(100, 100, 642, 779);
		getContentPane().setLayout(new javax.swing.BoxLayout(getContentPane(), javax.swing.BoxLayout.Y_AXIS)); // its region names are blank: stack the parts
		mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(mainPanel, strings[99]);
		mainPanel.setLayout(new MigLayout(strings[17], strings[78], strings[90]));

		optionsPanel = new JPanel();
		optionsPanel.setBorder(new TitledBorder(UIManager.getBorder(strings[36]), strings[89], TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0)));
		mainPanel.add(optionsPanel, strings[37]);
		optionsPanel.setLayout(new MigLayout("", strings[91], strings[86]));
		
		disableOthersCheck = new JCheckBox(strings[14]);
		disableOthersCheck.setToolTipText(strings[43]);
		disableOthersCheck.addActionListener(arg0 -> {
			String[] flags = ControlFlags.getFlags();
			settings.disableOthers = disableOthersCheck.isSelected();
			gridCheck.setEnabled(!settings.disableOthers);
			frameCheck.setEnabled(!settings.disableOthers);
			presetCheck.setEnabled(!settings.disableOthers);
			displayCheck.setEnabled(!settings.disableOthers);
			shadowCheck.setEnabled(!settings.disableOthers);
			lightingCheck.setEnabled(!settings.disableOthers);
			exportCheck.setEnabled(!settings.disableOthers);
			enableCheck.setEnabled(!settings.disableOthers);
			depthCheck.setEnabled(!settings.disableOthers);
			namedCheck.setEnabled(!settings.disableOthers);

			if (settings.disableOthers) {
				settings.grid = false;
				settings.frame = false;
				settings.named = false;
				settings.preset = false;
				settings.display = false;
				settings.shadow = false;
				settings.height = false;
				settings.lighting = false;
				settings.enable = false;
				settings.depth = false;
				if (flags == null) return;
			}
			
			settings.grid = gridCheck.isSelected();
			settings.frame = frameCheck.isSelected();
			settings.named = namedCheck.isSelected();
			settings.preset = presetCheck.isSelected();
			settings.depth = depthCheck.isSelected();
			
			settings.display = displayCheck.isSelected();
			settings.shadow = shadowCheck.isSelected();
			settings.height = heightCheck.isSelected();
			settings.lighting = lightingCheck.isSelected();
			settings.enable = enableCheck.isSelected();
			settings.raw = rawCheck.isSelected();
			settings.preview = previewCheck.isSelected();
			settings.resize = resizeCheck.isSelected();
			settings.smooth = smoothCheck.isSelected();
		});
		optionsPanel.add(disableOthersCheck, strings[104]);
		
		previewCheck = new JCheckBox(strings[64]);
		previewCheck.setToolTipText(strings[101]);
		optionsPanel.add(previewCheck, strings[122]);
		
		displayCheck = new JCheckBox(strings[130]);
		optionsPanel.add(displayCheck, strings[72]);
		
		gridCheck = new JCheckBox(strings[117]);
		gridCheck.setForeground(new Color(25, 25, 112));
		gridCheck.setToolTipText(strings[136]);
		optionsPanel.add(gridCheck, strings[111]);
		
		frameCheck = new JCheckBox(strings[51]);
		optionsPanel.add(frameCheck, strings[94]);
		frameCheck.setSelected(true);
		
		resizeCheck = new JCheckBox(strings[58]);
		String[] flowFlags = ControlFlags.getFlags();
		resizeCheck.setToolTipText(buildTooltip(strings[96] + strings[18] + strings[22] + strings[67]));
		resizeCheck.setSelected(false);
		optionsPanel.add(resizeCheck, strings[26]);
		
		smoothCheck = new JCheckBox(strings[68]);
		smoothCheck.setToolTipText(strings[56]);
		smoothCheck.setSelected(false);
		optionsPanel.add(smoothCheck, strings[7]);
		
		borderPanel = new JPanel();
		borderPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		optionsPanel.add(borderPanel, strings[16]);
		borderPanel.setLayout(new MigLayout("", strings[46], strings[97]));
		
		namedCheck = new JCheckBox(strings[40]);
		borderPanel.add(namedCheck, strings[23]);
		namedCheck.setSelected(true);
		
		nameField = new JTextField();
		borderPanel.add(nameField, strings[24]);
		nameField.setHorizontalAlignment(SwingConstants.CENTER);
		nameField.setText(strings[31]);
		nameField.setColumns(10);
		
		sideLabel = new JLabel(strings[41]);
		borderPanel.add(sideLabel, strings[103]);
		
		leftRadio = new JRadioButton(strings[108]);
		radioGroup.add(leftRadio);
		borderPanel.add(leftRadio, strings[42]);
		
		zeroRadio = new JRadioButton(strings[5]);
		radioGroup.add(zeroRadio);
		zeroRadio.setSelected(true);
		borderPanel.add(zeroRadio, strings[27]);
		
		rightRadio = new JRadioButton(strings[74]);
		radioGroup.add(rightRadio);
		borderPanel.add(rightRadio, strings[120]);
		
		backRadio = new JRadioButton(strings[30]);
		radioGroup.add(backRadio);
		borderPanel.add(backRadio, strings[11]);
		
		presetCheck = new JCheckBox(strings[21]);
		presetCheck.setSelected(true);
		optionsPanel.add(presetCheck, strings[48]);
		
		depthCheck = new JCheckBox(strings[128]);
		depthCheck.setForeground(Color.BLACK);
		optionsPanel.add(depthCheck, strings[65]);
		
		shadowCheck = new JCheckBox(strings[131]);
		shadowCheck.setToolTipText(strings[123]);
		shadowCheck.setSelected(true);
		optionsPanel.add(shadowCheck, strings[98]);
		
		heightCheck = new JCheckBox(strings[54]);
		heightCheck.setForeground(Color.BLACK);
		heightCheck.setToolTipText(strings[84]);
		optionsPanel.add(heightCheck, strings[112]);
		
		lightingCheck = new JCheckBox(strings[119]);
		lightingCheck.setToolTipText(strings[102]);
		optionsPanel.add(lightingCheck, strings[38]);
		
		extraDisabledCheck = new JCheckBox(strings[135]);
		extraDisabledCheck.setEnabled(false);
		extraDisabledCheck.setToolTipText(strings[75]);
		optionsPanel.add(extraDisabledCheck, strings[79]);
		
		hiddenCheck = new JCheckBox(strings[19]);
		hiddenCheck.setToolTipText(strings[70]);
		hiddenCheck.setEnabled(false);
		optionsPanel.add(hiddenCheck, strings[82]);
		
		exportCheck = new JCheckBox(strings[85]);
		exportCheck.setToolTipText(strings[70]);
		optionsPanel.add(exportCheck, strings[125]);
		
		widthSpinner = new JSpinner();
		widthSpinner.setModel(new SpinnerNumberModel(512, 512, 4096, 512));
		widthSpinner.setToolTipText(strings[44]);
		optionsPanel.add(widthSpinner, strings[45]);
		
		enableCheck = new JCheckBox(strings[71]);
		enableCheck.setForeground(new Color(25, 25, 112));
		enableCheck.addActionListener(event -> subCheck.setEnabled(enableCheck.isSelected()));
		
		enableCheck.setToolTipText(strings[33]);
		enableCheck.setSelected(true);
		optionsPanel.add(enableCheck, strings[100]);
		
		subCheck = new JCheckBox(strings[10]);
		subCheck.setEnabled(false);
		subCheck.setSelected(false);
		optionsPanel.add(subCheck, strings[8]);
		
		rawCheck = new JCheckBox(strings[28]);
		rawCheck.setForeground(new Color(25, 25, 112));
		optionsPanel.add(rawCheck, strings[126]);
		
		colorLabel = new JLabel(strings[59]);
		colorLabel.setForeground(new Color(25, 25, 112));
		optionsPanel.add(colorLabel, strings[115]);
		
		flagCheck = new JCheckBox(strings[53]);
		flagCheck.setToolTipText(strings[129]);
		optionsPanel.add(flagCheck, strings[61]);
		
		maxSpinner = new JSpinner();
		maxSpinner.setModel(new SpinnerNumberModel(new Integer(74), new Integer(0), null, new Integer(1)));
		maxSpinner.setToolTipText(strings[12]);
		optionsPanel.add(maxSpinner, strings[134]);
		
		disabledSpinner = new JSpinner();
		disabledSpinner.setEnabled(false);
		disabledSpinner.setModel(new SpinnerNumberModel(new Integer(8192), new Integer(2048), null, new Integer(1024)));
		disabledSpinner.setToolTipText(strings[12]);
		optionsPanel.add(disabledSpinner, strings[39]);
		
		spinnerLabel = new JLabel(strings[95]);
		optionsPanel.add(spinnerLabel, strings[81]);
		
		alphaSpinner = new JSpinner();
		alphaSpinner.setModel(new SpinnerNumberModel(255, 0, 255, 1));
		alphaSpinner.setToolTipText(strings[12]);
		optionsPanel.add(alphaSpinner, strings[93]);
		
		extraSpinner = new JSpinner();
		extraSpinner.setToolTipText(strings[12]);
		optionsPanel.add(extraSpinner, strings[110]);
		
		secondPanel = new JPanel();
		secondPanel.setBorder(new TitledBorder(UIManager.getBorder(strings[87]), strings[107], TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0)));
		mainPanel.add(secondPanel, strings[137]);
		secondPanel.setLayout(new MigLayout("", strings[29], strings[132]));
		
		extraCheck = new JCheckBox(strings[47]);
		extraCheck.setSelected(true);
		secondPanel.add(extraCheck, strings[25]);
		
		modeCheck = new JCheckBox(strings[114]);
		modeCheck.setSelected(true);
		secondPanel.add(modeCheck, strings[3]);
		
		sizeSpinner = new JSpinner();
		sizeSpinner.setToolTipText(strings[77]);
		sizeSpinner.setModel(new SpinnerNumberModel(4096, 1024, 20480, 1024));
		secondPanel.add(sizeSpinner, strings[109]);
		
		lockedCheck = new JCheckBox(strings[83]);
		lockedCheck.setEnabled(false);
		lockedCheck.setSelected(true);
		secondPanel.add(lockedCheck, strings[50]);
		
		depthSpinner = new JSpinner();
		depthSpinner.setEnabled(false);
		depthSpinner.setModel(new SpinnerNumberModel(1024, 512, 4096, 512));
		depthSpinner.setToolTipText(strings[12]);
		secondPanel.add(depthSpinner, strings[76]);
	
		sizeLabel = new JLabel(strings[63]);
		secondPanel.add(sizeLabel, strings[60]);
		
		maxSizeSpinner = new JSpinner();
		maxSizeSpinner.setModel(new SpinnerNumberModel(8192, 4096, 16384, 512));
		maxSizeSpinner.setToolTipText(strings[9]);
		secondPanel.add(maxSizeSpinner, strings[62]);
		
		JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
		getContentPane().add(buttonPane, strings[57]);
		
		JButton okButton = new JButton(strings[133]);
		okButton.addActionListener(arg0 -> saveSettings());
		okButton.setActionCommand(strings[0]);
		buttonPane.add(okButton);
		getRootPane().setDefaultButton(okButton);
		
		JButton cancelButton = new JButton(strings[116]);
		cancelButton.addActionListener(event -> hideDialog());
		cancelButton.setActionCommand(strings[2]);
		buttonPane.add(cancelButton);
		
		loadSettings();

		if (flowFlags != null) {
			int count = Counter.getCount();
			count++;
			Counter.setCount(count);
		}
	}
	
	
	final void loadSettings() {
		gridCheck.setSelected(settings.grid);
		frameCheck.setSelected(settings.frame);
		namedCheck.setSelected(settings.named);
		nameField.setText(settings.name);
		presetCheck.setSelected(settings.preset);
		depthCheck.setSelected(settings.depth);
		displayCheck.setSelected(settings.display);
		shadowCheck.setSelected(settings.shadow);
		heightCheck.setSelected(settings.height);
		lightingCheck.setSelected(settings.lighting);

		widthSpinner.setValue(settings.width);
		maxSizeSpinner.setValue(settings.maxSize);

		resizeCheck.setSelected(settings.resize);
		smoothCheck.setSelected(settings.smooth);
		enableCheck.setSelected(settings.enable);
		flagCheck.setSelected(settings.flag);
		alphaSpinner.setValue(settings.alpha);

		extraCheck.setSelected(settings.extra);
		modeCheck.setSelected(settings.mode);
		sizeSpinner.setValue(settings.size);
		previewCheck.setSelected(settings.preview);
		exportCheck.setSelected(settings.export);
		subCheck.setSelected(settings.sub);
		maxSpinner.setValue(settings.max);
		rawCheck.setSelected(settings.raw);
		leftRadio.setSelected(settings.rotation == -(Math.PI / 2));
		rightRadio.setSelected(settings.rotation == (Math.PI / 2));
		backRadio.setSelected(settings.rotation == Math.PI);
		zeroRadio.setSelected(settings.rotation == 0);
	}
	
	
	private void saveSettings() {
		settings.grid = gridCheck.isSelected() && gridCheck.isEnabled(); // a box that disable-others greys out is off
		settings.frame = frameCheck.isSelected() && frameCheck.isEnabled();
		settings.named = namedCheck.isSelected() && namedCheck.isEnabled();
		settings.name = nameField.getText();
		settings.preset = presetCheck.isSelected() && presetCheck.isEnabled();
		settings.depth = depthCheck.isSelected() && depthCheck.isEnabled();
		settings.display = displayCheck.isSelected() && displayCheck.isEnabled();
		settings.shadow = shadowCheck.isSelected() && shadowCheck.isEnabled();
		settings.height = heightCheck.isSelected();
		settings.lighting = lightingCheck.isSelected() && lightingCheck.isEnabled();
		settings.resize = resizeCheck.isSelected();
		settings.smooth = smoothCheck.isSelected();
		settings.export = exportCheck.isSelected() && exportCheck.isEnabled();
		settings.width = (Integer) widthSpinner.getValue();
		settings.maxSize = (Integer) maxSizeSpinner.getValue();
		settings.enable = enableCheck.isSelected() && enableCheck.isEnabled();
		settings.sub = subCheck.isSelected();
		settings.flag = flagCheck.isSelected();
		settings.max = (Integer) maxSpinner.getValue();
		settings.alpha = (Integer) alphaSpinner.getValue();
		settings.raw = rawCheck.isSelected();
		
		settings.extra = extraCheck.isSelected();
		settings.mode = modeCheck.isSelected();
		settings.size = (Integer) sizeSpinner.getValue();
		settings.preview = previewCheck.isSelected();
		
		settings.rotation = 0;
		if (leftRadio.isSelected())
			settings.rotation = -(Math.PI / 2);
		if (rightRadio.isSelected())
			settings.rotation = (Math.PI / 2);
		if (backRadio.isSelected())
			settings.rotation = Math.PI;

		setVisible(false);
	}
	
	
	
	
	private void hideDialog() {
		setVisible(false);
	}
	
	
	
	private static String buildTooltip( String extra ) {
		String tip = "";
		tip += strings[88];
		tip += strings[32];
		tip += strings[20];
		tip += strings[4];
		tip += strings[121];
		tip += strings[52];
		tip += strings[92];
		tip += strings[106];
		tip += strings[124];
		tip += strings[13];
		tip += strings[15];
		tip += strings[69];
		tip += strings[1];
		tip += strings[49];
		tip += strings[35];
		tip += strings[105];
		tip += strings[118];
		tip += strings[73];
		tip += strings[66];
		tip += strings[127];
		tip += strings[6];
		tip += strings[113] + extra + strings[80];
		tip += strings[55];
		tip += strings[34];
		return tip;
	}
	
	private JLabel sizeLabel;
	private JSpinner maxSizeSpinner;
	private JCheckBox smoothCheck;
	private JCheckBox hiddenCheck;
	private JSpinner extraSpinner;
	private static final String[] strings;


	// Decodes the string table: two encoded blocks of length-prefixed chunks, each XORed with its own key.
	static {
		String[] decoded = new String[138];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\u0002';
		int position = -1;
		int key = 106;
		boolean secondBlock = false;

		if (encoded.isEmpty()) java.util.Arrays.fill(decoded, ""); else
		while (true) {
			position++;
			String chunk = encoded.substring(position, position + chunkLength);
			char[] chars = chunk.toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
					case 0:
						mask = 15;
						break;
					case 1:
						mask = 24;
						break;
					case 2:
						mask = 96;
						break;
					case 3:
						mask = 63;
						break;
					case 4:
						mask = 23;
						break;
					case 5:
						mask = 90;
						break;
					default:
						mask = 54;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();

			position += chunkLength;
			if (position < encodedLength) {
				chunkLength = encoded.charAt(position);
				continue;
			}
			if (secondBlock) {
				break;
			}
			secondBlock = true;
			encoded = "";
			encodedLength = "".length();
			chunkLength = 'R';
			position = -1;
			key = 20;
		}
		strings = decoded;
	}

	// --- the preferences dialog (the tabs of the user's settings)

    ActionListener escapeListener = e -> confirmClose();
    @NotNull
    private Host profile;
    private AppConfig2 config;
    private boolean ready = false;
    @Deprecated
    boolean updating = false;
    boolean cacheDirChanged = false;
    boolean logDirChanged = false;
    boolean dataDirChanged = false;
    private JButton okButton;
    boolean dirty = false;
    protected static JList<?> themeList;
    protected int lastThemeIndex = 0;
    protected ListSelectionListener themeSelectionListener = null;
    @NotNull
    private JTabbedPane tabs;
    private JTextField userNameField;
    private JTextField clientField;
    private JTextField homeDirField;
    private JTextField dataDirField;
    private JCheckBox customPathCheck;
    private JButton baseDirField;
    private JButton dataDirBrowseButton;
    private JTextField cacheDirField;
    private JLabel userLabel;
    private JPanel sharingPanel;
    private LanguageComboBox languageCombo;
    private String configPath = "";
    public String savedPath = "";
    private JCheckBox cacheFlagCheck;
    private JLabel cacheLabel;
    private JTextField logField;
    private JCheckBox primaryOptionCheck;
    private JCheckBox secondaryOptionCheck;
    private static int selectedTab = 0;
    private JCheckBox interfaceOptionCheck;
    private JLabel dim;
    private JTextField skin;
    private JLabel skinStatusLabel;
    private JLabel skinTitleLabel;
    private JTextField logDirField;
    private JLabel logIconLabel;
    private JLabel logTitleLabel;
    @NotNull
    private JPanel rootPanel;
    private JPanel interfacePanel;
    private PathChooser pathChooser;
    private String savedLocale = LookAndFeelManager.defaultTheme;
    private Preferences preferences;
    private JTextField storedPathField;
    private JLabel modeLabel;
    private JRadioButton mode1;
    private JRadioButton mode2;
    private JRadioButton mode3;
    @NotNull
    private List<Callable<Boolean>> validators = new ArrayList<>();

    public void setProfile(final Host p) {
        profile = p;
    }

    public Host getProfile() {
        return profile;
    }

    public static void selectListMatch(final String prefix) {
        int next;
        try {
            next = themeList.getNextMatch(prefix, 0, Position.Bias.Forward);
            if (next != -1) {
                themeList.setSelectedIndex(next);
                return;
            }
            themeList.clearSelection();
        } catch (final Exception e) {
            Log.logger.error(e);
        }
    }

    public void refreshState() {
        if (ready) {
            boolean valid = true;
            boolean hasLicense = false;
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            getProfile().getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            Log.info(texts[38]);
            if (!updating) {
                updating = true;
                if (!clientField.getText().trim().isEmpty()) {
                    // Check for client information, and handle the
                    //  result
                    ClientInfo clientInfo = ProjectManager.getInstance().get(ClientInfo.class);
                    JLabel nf = new JLabel();
                    JLabel statusIcon = new JLabel();
                    if (clientInfo != null) {
                        nf.setIcon(IconLoader.load(texts[124], texts[12], 14));
                        nf.setToolTipText(Localizer.translate(texts[123]));
                        userLabel.setText(clientInfo.getSeats() + texts[137] + clientInfo.getPlanName());
                        userLabel.setToolTipText(null);
                        clientField.setToolTipText(null);
                        statusIcon.setVisible(true);
                        statusIcon.setToolTipText(ComponentToolTip.describe(clientInfo));
                        hasLicense = true;
                    } else {
                        nf.setIcon(IconLoader.load(texts[124], texts[108], 14));
                        nf.setToolTipText(Localizer.translate(texts[66]));
                        userLabel.setForeground(Color.RED);
                        userLabel.setToolTipText(Localizer.translate(texts[176]));
                        clientField.setForeground(Color.RED);
                        clientField.setToolTipText(Localizer.translate(texts[176]));
                        statusIcon.setVisible(false);
                    }
                }
                boolean hasUserName = !userNameField.getText().trim().equals("");
                JLabel dataDirHint = new JLabel();
                JLabel cacheDirHint = new JLabel();
                if (hasUserName && hasLicense) {
                    if (customPathCheck.isSelected()) {
                        baseDirField.setEnabled(true);
                        dataDirField.setEnabled(true);
                        dataDirBrowseButton.setEnabled(true);
                        dataDirHint.setVisible(true);
                        if (PathChooser.validatePath(dataDirField, dataDirHint, "", "", false, false) == null) {
                            valid = false;
                        }
                    } else {
                        dataDirHint.setVisible(false);
                        baseDirField.setEnabled(false);
                        dataDirField.setEnabled(false);
                        dataDirBrowseButton.setEnabled(false);
                    }

                    cacheDirHint.setVisible(true);
                    Boolean result2 = PathChooser.validatePath(cacheDirField, cacheDirHint, "", "", false, false);

                    if (dataDirChanged) {
                        if (result2 == null) {
                            valid = false;
                        }
                    }
                }

                Boolean result2 = PathChooser.validatePath(skin, skinStatusLabel, "", "", false, false);

                if (cacheDirChanged) {
                    if (result2 == null) {
                        valid = false;
                    }
                }

                Boolean result3 = PathChooser.validatePath(logDirField, logIconLabel, "", "", true, false);

                if (logDirChanged) {
                    if (result3 == null) {
                        valid = false;
                    }

                }
                updating = false;

            }


            okButton.setEnabled(false);
            if (dirty && valid) {

                okButton.setEnabled(true);
            }
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            getProfile().getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }

    public void updateTabIcons() {
        selectedTab = tabs.getSelectedIndex();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            String postfix;
            if (i != selectedTab) {
                postfix = texts[173];
            } else {
                postfix = texts[70];
            }
            final SettingsTab tab = SettingsTab.fromIndex(i);
            if (tab != null) {
                final ImageIcon currentTabIcon = IconLoader.load(texts[124] + postfix, tab.getIconName(), 24);
                tabs.setIconAt(i, currentTabIcon);
            }
        }
        tabs.repaint();
    }

    @NotNull
    public SettingsDialog selectTab(final int index) {
        if (index > -1 && index < tabs.getTabCount()) {
            selectedTab = index;
            tabs.setSelectedIndex(selectedTab);
        }
        return this;
    }

    public SettingsDialog(final Window windowRef, @NotNull final Host p) {
        super(windowRef, ModalityType.APPLICATION_MODAL);
        addWindowListener(new WindowCloseHandler(this));
        LocaleManager.register(new LocaleListener(this));
        getContentPane().setLayout(new MigLayout("", texts[105], texts[19]));
        rootPanel = createRootPanel();
        tabs = new JTabbedPane(SwingConstants.TOP);
        try {
            KeyStroke escapeStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
            getRootPane().registerKeyboardAction(escapeListener, escapeStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

            profile = Objects.requireNonNull(p, texts[20]);
            config = p.getConfig();
            setSize(650, 720);
            setResizable(true);
            Log.logger.debug(texts[109]);

            rootPanel.add(tabs);
            tabs.setFocusable(false);
            tabs.addChangeListener(new TabListener(this));

            String lookup = texts[158];

            okButton = createButtonBar(lookup);
            tabs.addTab(SettingsTab.GENERAL.getTitle(), SettingsTab.GENERAL.getIcon(), createGeneralPanel(lookup), null);
            tabs.addTab(SettingsTab.SHARING.getTitle(), SettingsTab.SHARING.getIcon(), createSharingPanel(lookup), null);
            tabs.addTab(SettingsTab.BINDINGS.getTitle(), SettingsTab.BINDINGS.getIcon(), createBindingsPanel(), null);
            tabs.addTab(SettingsTab.INTERFACE.getTitle(), SettingsTab.INTERFACE.getIcon(), createInterfacePanel(lookup), null);
            tabs.addTab(SettingsTab.SYSTEM.getTitle(), SettingsTab.SYSTEM.getIcon(), createSystemPanel(), null);

            loadPreferences();
            refreshFields();
            applyLanguage();

            ready = true;
            dirty = false;
            selectTab(selectedTab);
            setLocationRelativeTo(windowRef);
        } catch (Exception ex) {
            Log.logger.error(Localizer.translate(texts[174]) + ex.getMessage());
            Log.logger.error(Log.describe(ex));
        }
    }

    private JPanel createRootPanel() {
        final JPanel p = new JPanel();
        p.setLayout(new BorderLayout(0, 0));
        getContentPane().add(p, texts[89]);
        return p;
    }

    private TimingPanel createBindingsPanel() {
        final TimingPanel p = new TimingPanel(getProfile(), SettingsDialog.this::markChanged);
        validators.add(p::validateSettings);
        return p;
    }

    public boolean runValidators() {
        for (var validator : validators) {
            try {
                Object result = validator.call();
                if (!Boolean.TRUE.equals(result)) {
                    return false;
                }
            } catch (Exception e) {
                Log.logger.error(Log.describe(e));
                return false;
            }
        }
        return true;
    }

    private JPanel createGeneralPanel(String lookup) {
        final JPanel p = new JPanel();
        sharingPanel = new JPanel();

        sharingPanel.setPreferredSize(new Dimension(503, 90));
        JLabel sharingTitle = new JLabel(Localizer.translate(texts[102]));
        sharingTitle.setOpaque(true);
        sharingTitle.setFont(sharingTitle.getFont().deriveFont(Font.BOLD | Font.ITALIC));
        p.setLayout(new MigLayout("", texts[37], texts[63]));
        TitledBorder2 sharingPabel = new TitledBorder2(sharingTitle, sharingPanel, BorderFactory.createEtchedBorder());
        sharingPanel.setBorder(sharingPabel);
        p.add(sharingPanel, texts[161]);
        sharingPanel.setLayout(new MigLayout("", texts[165], texts[169]));

        JLabel lblNewLabel_3 = new JLabel(Localizer.translate(texts[92]));
        lblNewLabel_3.setToolTipText(Localizer.translate(texts[138]));
        sharingPanel.add(lblNewLabel_3, texts[100]);
        lblNewLabel_3.setFont(new Font(lookup, Font.ITALIC, 11));
        homeDirField = new JTextField();
        sharingPanel.add(homeDirField, texts[162]);
        homeDirField.setEnabled(false);

        homeDirField.setEditable(false);
        homeDirField.setToolTipText(Localizer.translate(texts[168]));
        homeDirField.setFont(new Font(lookup, Font.PLAIN, 11));
        homeDirField.setColumns(10);
        homeDirField.setBorder(BorderFactory.createCompoundBorder(homeDirField.getBorder(), BorderFactory.createEmptyBorder(0, 5, 0, 0)));
        customPathCheck = new JCheckBox(Localizer.translate(texts[121]));
        customPathCheck.setEnabled(false);
        sharingPanel.add(customPathCheck, texts[76]);
        customPathCheck.addActionListener(e -> {
            if (!updating) {
                dirty = true;
                refreshState();
            }
        });
        String hint = Localizer.translate(texts[151]);
        customPathCheck.setToolTipText(texts[103] + hint + texts[125]);
        customPathCheck.setFont(new Font(lookup, Font.PLAIN, 11));

        dataDirField = new JTextField();
        dataDirField.setToolTipText(Localizer.translate(texts[106]));
        dataDirField.addKeyListener(new DataDirKeyListener(this));
        sharingPanel.add(dataDirField, texts[113]);
        dataDirField.setEnabled(false);
        dataDirField.setFont(new Font(lookup, Font.PLAIN, 11));
        dataDirField.setColumns(10);
        dataDirField.setBorder(BorderFactory.createCompoundBorder(dataDirField.getBorder(), BorderFactory.createEmptyBorder(0, 5, 0, 0)));
        dataDirBrowseButton = new JButton("");
        dataDirBrowseButton.setIcon(IconLoader.load(texts[124], texts[170], 24));
        sharingPanel.add(dataDirBrowseButton, texts[42]);
        dataDirBrowseButton.addActionListener(e -> {
            Object contextDialog;
            FileChooser chooser;
            int result;
            File filem = new File(dataDirField.getText());
            chooser = new FileChooser();
            chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
            chooser.setCurrentDirectory(filem.getAbsoluteFile());
            chooser.setSelectedFile(filem.getAbsoluteFile());
            chooser.setDialogTitle(Localizer.translate(texts[129]));
            chooser.setApproveButtonText(Localizer.translate(texts[77]));

            result = chooser.showOpenDialog(SettingsDialog.this);
            contextDialog = null;
            requestFocus();
            switch (result) {
                case JFileChooser.APPROVE_OPTION:
                    File directory = null;
                    if (chooser.getSelectedFile() != null) {
                        directory = chooser.getSelectedFile().exists() ? chooser.getSelectedFile() : new File(chooser.getSelectedFile().getParent());

                        dirty = true;
                        dataDirField.setText(directory.getAbsolutePath());
                        dataDirField.setToolTipText(dataDirField.getText());
                    }
                    break;
                case JFileChooser.CANCEL_OPTION:
                default:
                    break;
            }
            chooser.removeAll();
            chooser = null;
        });
        dataDirBrowseButton.setEnabled(false);

        cacheDirField = new JTextField();
        cacheDirField.addKeyListener(new CacheDirKeyListener(this));
        final JLabel cacheDirLabel = new JLabel(Localizer.translate(texts[104]));
        sharingPanel.add(cacheDirLabel, texts[130]);
        cacheDirLabel.setToolTipText(null);
        cacheDirLabel.setFont(new Font(lookup, Font.ITALIC, 11));
        sharingPanel.add(cacheDirField, texts[64]);
        cacheDirField.setToolTipText(Localizer.translate(texts[74]));
        cacheDirField.setFont(new Font(lookup, Font.PLAIN, 11));
        cacheDirField.setColumns(10);
        cacheDirField.setBorder(BorderFactory.createCompoundBorder(cacheDirField.getBorder(), BorderFactory.createEmptyBorder(0, 5, 0, 0)));

        final JLabel label = new JLabel("");
        label.setIcon(IconLoader.load(texts[124], texts[12], 14));
        label.setHorizontalAlignment(SwingConstants.CENTER);
        label.setFont(new Font(lookup, Font.PLAIN, 11));
        sharingPanel.add(label, texts[148]);
        final JLabel label4 = new JLabel("");
        label4.setIcon(IconLoader.load(texts[124], texts[12], 14));
        label4.setHorizontalAlignment(SwingConstants.CENTER);
        label4.setFont(new Font(lookup, Font.PLAIN, 11));
        sharingPanel.add(label4, texts[43]);
        JLabel label5 = new JLabel("");
        label5.setIcon(IconLoader.load(texts[124], texts[12], 14));
        label5.setHorizontalAlignment(SwingConstants.CENTER);
        label5.setFont(new Font(lookup, Font.PLAIN, 11));
        sharingPanel.add(label5, texts[157]);
        JButton cdbrw = new JButton();
        cdbrw.setIcon(IconLoader.load(texts[124], texts[139], 24));
        cdbrw.setMaximumSize(new Dimension(30, 30));
        cdbrw.setEnabled(!config.isCacheDirLocked());
        sharingPanel.add(cdbrw, texts[23]);

        baseDirField = new JButton(Localizer.translate(texts[152]));
        sharingPanel.add(baseDirField, texts[111]);
        baseDirField.setEnabled(false);

        cdbrw.addActionListener(e -> {
            Object contextDialog;
            FileChooser chooser;
            int result;
            File filem = new File(cacheDirField.getText());
            chooser = new FileChooser();
            chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
            chooser.setCurrentDirectory(filem.getAbsoluteFile());
            chooser.setSelectedFile(filem.getAbsoluteFile());
            chooser.setDialogTitle(Localizer.translate(texts[147]));
            chooser.setApproveButtonText(Localizer.translate(texts[128]));

            result = chooser.showOpenDialog(SettingsDialog.this);
            contextDialog = null;
            requestFocus();
            switch (result) {
                case JFileChooser.APPROVE_OPTION:
                    File directory = null;
                    if (chooser.getSelectedFile() != null) {
                        directory = chooser.getSelectedFile().exists() ? chooser.getSelectedFile() : new File(chooser.getSelectedFile().getParent());

                        dirty = true;
                        dataDirChanged = true;
                        cacheDirField.setText(directory.getAbsolutePath());
                        cacheDirField.setToolTipText(cacheDirField.getText());
                    }
                    break;
                case JFileChooser.CANCEL_OPTION:
                default:
                    break;
            }
            chooser.removeAll();
            chooser = null;
        });

        final JPanel statusBar1 = new JPanel();
        statusBar1.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        p.add(statusBar1, texts[157]);
        statusBar1.setLayout(new MigLayout("", texts[6], texts[16]));

        final JLabel lblNewLabel = new JLabel("");
        statusBar1.add(lblNewLabel, texts[172]);
        lblNewLabel.setIcon(IconLoader.load(texts[124], texts[149], 24));
        lblNewLabel.setHorizontalAlignment(SwingConstants.CENTER);
        lblNewLabel.setFont(new Font(lookup, Font.PLAIN, 11));

        userLabel = new JLabel(texts[145]);
        statusBar1.add(userLabel, texts[164]);
        userLabel.setFont(new Font(lookup, Font.BOLD, 11));

        final JLabel label2 = new JLabel("");
        statusBar1.add(label2, texts[4]);
        label2.setIcon(IconLoader.load(texts[124], texts[12], 14));
        label2.setHorizontalAlignment(SwingConstants.CENTER);
        label2.setFont(new Font(lookup, Font.PLAIN, 11));

        clientField = new JTextField("");
        statusBar1.add(clientField, texts[80]);
        clientField.setEnabled(false);
        clientField.setEditable(false);
        clientField.setFont(new Font(lookup, Font.PLAIN, 11));
        clientField.setColumns(10);
        clientField.setBorder(BorderFactory.createCompoundBorder(clientField.getBorder(), BorderFactory.createEmptyBorder(0, 5, 0, 0)));

        Coordinates c = ProjectManager.getInstance().getCoordinates();
        String chooserText = Messages.format(texts[88], new Object[0]);

        pathChooser = new PathChooser(this, config.getWorkingDirectory(), c.getSaveDataRoot(), chooserText, "", texts[24], true, true, false);
        statusBar1.add(pathChooser, texts[60]);
        Bindings.setEnabledTree(pathChooser, false);

        JPanel statusBar = new JPanel();
        statusBar.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        p.add(statusBar, texts[89]);
        statusBar.setLayout(new MigLayout("", texts[9], texts[25]));

        dim = new JLabel("");
        statusBar.add(dim, texts[156]);
        dim.setFont(new Font(lookup, Font.PLAIN, 11));

        final JLabel label3 = new JLabel(Localizer.translate(texts[115]));
        statusBar.add(label3, texts[17]);
        label3.setFont(new Font(lookup, Font.PLAIN, 11));

        userNameField = new JTextField();
        statusBar.add(userNameField, texts[28]);
        userNameField.setEditable(false);
        userNameField.setToolTipText(Localizer.translate(texts[13]));
        userNameField.setFont(new Font(lookup, Font.BOLD, 14));
        userNameField.setColumns(10);

        final JTextField dbgField = new JTextField();
        statusBar.add(dbgField, texts[69]);
        dbgField.setEditable(false);
        dbgField.setEnabled(false);
        dbgField.setColumns(10);
        // Checks
        final JPanel statusBar2 = new JPanel();
        statusBar2.setBorder(new TitledBorder(UIManager.getBorder(texts[54]), Localizer.translate(texts[112]), TitledBorder.LEADING, TitledBorder.TOP, null));
        statusBar2.setLayout(new MigLayout(texts[18], texts[85], texts[146]));

        primaryOptionCheck = new JCheckBox(Localizer.translate(texts[56]));
        primaryOptionCheck.setEnabled(false);
        primaryOptionCheck.addActionListener(e -> markChanged());
        statusBar2.add(primaryOptionCheck, texts[11]);

        secondaryOptionCheck = new JCheckBox(Localizer.translate(texts[78]));
        secondaryOptionCheck.setEnabled(false);
        secondaryOptionCheck.addActionListener(e -> markChanged());
        secondaryOptionCheck.setSelected(false);
        statusBar2.add(secondaryOptionCheck, texts[114]);

        p.add(statusBar2, texts[99]);

        return p;
    }

    private Component createSharingPanel(String lookup) {
        final JPanel miscPanel = new JPanel();
        miscPanel.setLayout(new MigLayout("", texts[32], texts[140]));

        final JPanel pp1 = new JPanel();
        pp1.setPreferredSize(new Dimension(503, 90));
        pp1.setBounds(3, 339, 581, 119);
        JLabel cacheTitle = new JLabel(Localizer.translate(texts[126]));
        cacheTitle.setOpaque(true);
        cacheTitle.setFont(cacheTitle.getFont().deriveFont(Font.BOLD | Font.ITALIC));
        pp1.setBorder(new TitledBorder2(cacheTitle, pp1, BorderFactory.createEtchedBorder()));
        miscPanel.add(pp1, texts[89]);
        pp1.setLayout(new MigLayout(texts[33], texts[131], texts[30]));

        skinTitleLabel = new JLabel(Localizer.translate(texts[132]));
        skinTitleLabel.setToolTipText(null);
        skinTitleLabel.setFont(new Font(lookup, Font.ITALIC, 11));
        pp1.add(skinTitleLabel, texts[40]);

        skinStatusLabel = new JLabel("");
        skinStatusLabel.setIcon(IconLoader.load(texts[124], texts[12], 14));
        skinStatusLabel.setHorizontalAlignment(SwingConstants.CENTER);
        skinStatusLabel.setFont(new Font(lookup, Font.PLAIN, 11));
        pp1.add(skinStatusLabel, texts[34]);

        skin = new JTextField();
        skin.addKeyListener(new CacheKeyListener(this));
        skin.setFont(new Font(lookup, Font.PLAIN, 11));
        skin.setColumns(10);
        skin.setBorder(BorderFactory.createCompoundBorder(cacheDirField.getBorder(), BorderFactory.createEmptyBorder(0, 5, 0, 0)));
        pp1.add(skin, texts[134]);

        final JButton cdbs = new JButton("");
        pp1.add(cdbs, texts[15]);
        cdbs.setMaximumSize(new Dimension(30, 30));
        cdbs.setIcon(IconLoader.load(texts[124], texts[139], 24));
        cdbs.setEnabled(!config.isSkinDirLocked());
        cdbs.addActionListener(e -> {
            Object contextDialog;
            FileChooser chooser;
            int result;
            getProfile().prepareForDialog();
            File filem = new File(skin.getText());
            chooser = new FileChooser();
            chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
            chooser.setCurrentDirectory(filem.getAbsoluteFile());
            chooser.setSelectedFile(filem.getAbsoluteFile());
            chooser.setDialogTitle(Localizer.translate(texts[65]));
            chooser.setApproveButtonText(Localizer.translate(texts[49]));

            contextDialog = null;
            result = chooser.showOpenDialog(SettingsDialog.this);
            requestFocus();
            switch (result) {
                case JFileChooser.APPROVE_OPTION:
                    File directory = null;
                    if (chooser.getSelectedFile() != null) {
                        directory = chooser.getSelectedFile().exists() ? chooser.getSelectedFile() : new File(chooser.getSelectedFile().getParent());
                        skin.setText(directory.getAbsolutePath());
                        dirty = true;
                        cacheDirChanged = true;
                        refreshState();
                    }
                    break;
                case JFileChooser.CANCEL_OPTION:
                default:
                    break;
            }
            chooser.removeAll();
            chooser = null;
        });

        final JPanel lay3 = new JPanel();
        pp1.add(lay3, texts[27]);
        lay3.setLayout(new MigLayout(texts[33], texts[48], texts[58]));

        cacheFlagCheck = new JCheckBox(Localizer.translate(texts[87]));
        cacheFlagCheck.setEnabled(false);
        lay3.add(cacheFlagCheck, texts[44]);

        cacheLabel = new JLabel(Localizer.translate(texts[52]));
        lay3.add(cacheLabel, texts[143]);

        logField = new JTextField();
        logField.addKeyListener(new LogKeyListener(this));
        lay3.add(logField, texts[159]);
        logField.setColumns(10);
        // Log config
        JPanel pp2 = new JPanel();

        pp2.setPreferredSize(new Dimension(503, 90));
        pp2.setBounds(3, 339, 581, 119);
        JLabel logTitle = new JLabel(Localizer.translate(texts[47]));
        logTitle.setOpaque(true);
        logTitle.setFont(logTitle.getFont().deriveFont(Font.BOLD | Font.ITALIC));
        pp2.setBorder(new TitledBorder2(logTitle, pp2, BorderFactory.createEtchedBorder()));
        miscPanel.add(pp2, texts[157]);
        pp2.setLayout(new MigLayout(texts[33], texts[7], texts[81]));

        logTitleLabel = new JLabel(Localizer.translate(texts[133]));
        logTitleLabel.setToolTipText(null);
        logTitleLabel.setFont(new Font(lookup, Font.ITALIC, 11));
        pp2.add(logTitleLabel, texts[26]);

        logIconLabel = new JLabel("");
        logIconLabel.setIcon(IconLoader.load(texts[124], texts[12], 14));
        logIconLabel.setHorizontalAlignment(SwingConstants.CENTER);
        logIconLabel.setFont(new Font(lookup, Font.PLAIN, 11));
        pp2.add(logIconLabel, texts[1]);

        logDirField = new JTextField();
        logDirField.addKeyListener(new LogDirKeyListener(this));
        logDirField.setFont(new Font(lookup, Font.PLAIN, 11));
        logDirField.setColumns(10);
        logDirField.setBorder(BorderFactory.createCompoundBorder(cacheDirField.getBorder(), BorderFactory.createEmptyBorder(0, 5, 0, 0)));
        pp2.add(logDirField, texts[134]);

        final JButton buttonC1 = new JButton("");
        pp2.add(buttonC1, texts[35]);
        buttonC1.setMaximumSize(new Dimension(30, 30));

        buttonC1.setIcon(IconLoader.load(texts[124], texts[139], 24));
        buttonC1.setEnabled(!config.isLogDirLocked());
        AppContext.getInstance();
        if (AppContext.getPreferences().getStorage() != null) {
            pp2.add(new JLabel(Localizer.translate(texts[95])), texts[79]);
            storedPathField = new JTextField();
            storedPathField.setEditable(false);
            storedPathField.setText(AppContext.getPreferences().getStorage().getPath().toString());
            pp2.add(storedPathField, texts[62]);
            storedPathField.setColumns(10);
        }
        buttonC1.addActionListener(e -> {
            Object contextDialog;
            FileChooser chooser;
            int result;
            getProfile().prepareForDialog();
            File file = new File(logDirField.getText());
            chooser = new FileChooser(file.getAbsoluteFile());
            chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
            chooser.setCurrentDirectory(file.getAbsoluteFile());
            chooser.setSelectedFile(file.getAbsoluteFile());
            chooser.setDialogTitle(Localizer.translate(texts[163]));
            chooser.setApproveButtonText(Localizer.translate(texts[110]));
            contextDialog = null;
            result = chooser.showOpenDialog(SettingsDialog.this);
            requestFocus();
            switch (result) {
                case JFileChooser.APPROVE_OPTION:
                    File directory = null;
                    if (chooser.getSelectedFile() != null) {
                        directory = chooser.getSelectedFile().exists() ? chooser.getSelectedFile() : new File(chooser.getSelectedFile().getParent());
                        logDirField.setText(directory.getAbsolutePath());
                        dirty = true;
                        logDirChanged = true;
                        refreshState();
                    }
                    break;
                case JFileChooser.CANCEL_OPTION:
                default:
                    break;
            }
            chooser.removeAll();
            chooser = null;
        });
        return miscPanel;
    }

    // Interface
    private Component createInterfacePanel(String lookup) {
        JPanel lookandfeelPanel = new JPanel();
        themeSelectionListener = e -> {
            if (e.getValueIsAdjusting()) {
                return;
            }
            if (!updating) {
                dirty = true;
            }
            if (themeList.getSelectedIndex() != -1) {
                if (lastThemeIndex == themeList.getSelectedIndex()) {
                    return;
                }
                markChanged();
                lastThemeIndex = themeList.getSelectedIndex();
                SwingUtilities.invokeLater(this::applyLookAndFeel);
                return;
            }
            themeList.setSelectedIndex(lastThemeIndex);
        };
        lookandfeelPanel.setLayout(new MigLayout("", texts[29], texts[154]));

        interfacePanel = new JPanel();
        lookandfeelPanel.add(interfacePanel, texts[89]);
        interfacePanel.setLayout(new MigLayout("", texts[120], texts[55]));

        JLabel langLabel = new JLabel(Localizer.translate(texts[51]));
        interfacePanel.add(langLabel, texts[61]);
        languageCombo = new LanguageComboBox();
        interfacePanel.add(languageCombo, texts[45]);

        languageCombo.addActionListener(e -> {
            if (!ready) {
                return;
            }
            final String language = languageCombo.getSelectedLanguage();
            savedPath = language;
            final Locale locale = new Locale(language);
            Localizer.setLocale(locale);
            LocaleManager.setLocale(locale);
            JOptionPane.showMessageDialog(SettingsDialog.this, Localizer.translate(texts[155]), Localizer.translate(texts[175]), JOptionPane.INFORMATION_MESSAGE);
            markChanged();
            applyLanguage();
        });

        JLabel schemesLabel = new JLabel(Localizer.translate(texts[153]));
        interfacePanel.add(schemesLabel, texts[179]);

        themeList = new JList<>(LookAndFeelManager.lafNames);
        interfacePanel.add(themeList, texts[86]);
        themeList.setFont(new Font(lookup, Font.PLAIN, 12));
        themeList.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));

        themeList.setSelectedIndex(0);
        themeList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        themeList.addListSelectionListener(themeSelectionListener);
        interfaceOptionCheck = new JCheckBox(Localizer.translate(texts[67]));
        interfaceOptionCheck.setEnabled(false);
        interfacePanel.add(interfaceOptionCheck, texts[21]);
        interfaceOptionCheck.setSelected(true);
        JCheckBox autoScrollBox = new JCheckBox(Localizer.translate(texts[160]));
        interfacePanel.add(autoScrollBox, texts[101]);
        autoScrollBox.addActionListener(given -> {
            markChanged();
            ToolTipManager.sharedInstance().setEnabled(autoScrollBox.isSelected());
        });
        autoScrollBox.setSelected(true);

        modeLabel = new JLabel(Localizer.translate(texts[98]));
        interfacePanel.add(modeLabel, texts[178]);

        ButtonGroup modeGroup = new ButtonGroup();

        mode1 = new JRadioButton(Localizer.translate(texts[144]));
        interfacePanel.add(mode1, texts[166]);
        mode2 = new JRadioButton(Localizer.translate(texts[71]));
        interfacePanel.add(mode2, texts[119]);
        mode3 = new JRadioButton(Localizer.translate(texts[10]));
        interfacePanel.add(mode3, texts[22]);

        modeGroup.add(mode1);
        modeGroup.add(mode2);
        modeGroup.add(mode3);

        mode1.addActionListener(this::onModeChanged);
        mode2.addActionListener(this::onModeChanged);
        mode3.addActionListener(this::onModeChanged);

        if (getProfile().getMode() == 16) {
            mode1.setSelected(true);
            return lookandfeelPanel;
        }

        if (getProfile().getMode() == 48) {
            mode3.setSelected(true);
            return lookandfeelPanel;
        }

        mode2.setSelected(true);
        return lookandfeelPanel;
    }

    private JButton createButtonBar(String lookup) {
        final JPanel buttonPanel = new JPanel();
        buttonPanel.setBorder(null);
        buttonPanel.setBounds(0, 513, 589, 37);

        JButton apply = new JButton(Localizer.translate(texts[141]));
        apply.setIcon(IconLoader.load(texts[94], texts[53], 24));
        apply.setFont(new Font(lookup, Font.BOLD, 11));
        apply.addActionListener(e -> finishClose(true));

        final JButton cancelButton = new JButton(Localizer.translate(texts[117]));
        cancelButton.addActionListener(e -> confirmClose());
        buttonPanel.setLayout(new MigLayout("", texts[82], texts[36]));
        cancelButton.setIcon(IconLoader.load(texts[124], texts[122], 24));
        cancelButton.setActionCommand(texts[5]);
        buttonPanel.add(cancelButton, texts[83]);
        apply.setActionCommand(texts[91]);
        buttonPanel.add(apply, texts[8]);
        getRootPane().setDefaultButton(apply);
        getContentPane().add(buttonPanel, texts[118]);

        return apply;
    }

    private JPanel createSystemPanel() {
        JPanel lookAndFeelPanel = new JPanel();
        lookAndFeelPanel.setBorder(new TitledBorder(UIManager.getBorder(texts[73]), Localizer.translate(texts[96]), TitledBorder.LEADING, TitledBorder.TOP, null));
        lookAndFeelPanel.setLayout(new Definition().withColumns(texts[75]).withRows(texts[50]).build());
        JRadioButton rdbtnTheme = new JRadioButton(Localizer.translate(texts[127]));
        rdbtnTheme.setSelected(true);
        lookAndFeelPanel.add(rdbtnTheme, texts[59]);
        JRadioButton rdbtnNewRadioButton = new JRadioButton(Localizer.translate(texts[46]));
        rdbtnNewRadioButton.setEnabled(false);
        lookAndFeelPanel.add(rdbtnNewRadioButton, texts[135]);
        lookAndFeelPanel.add(new JLabel(Localizer.translate(texts[136])), texts[177]);
        lookAndFeelPanel.add(new JLabel(texts[39]), texts[31]);
        JTextField textById2 = new JTextField();
        textById2.setEnabled(false);
        textById2.setText("");
        textById2.setHorizontalAlignment(SwingConstants.RIGHT);
        textById2.setColumns(10);
        lookAndFeelPanel.add(textById2, texts[57]);
        lookAndFeelPanel.add(new JLabel(texts[97]), texts[107]);
        JTextField textById3 = new JTextField();
        textById3.setEnabled(false);
        textById3.setText("");
        textById3.setHorizontalAlignment(SwingConstants.RIGHT);
        textById3.setColumns(10);
        lookAndFeelPanel.add(textById3, texts[14]);
        lookAndFeelPanel.add(new JLabel(texts[150]), texts[167]);
        JTextField textById4 = new JTextField();
        textById4.setEnabled(false);
        textById4.setText("");
        textById4.setHorizontalAlignment(SwingConstants.RIGHT);
        textById4.setColumns(10);
        lookAndFeelPanel.add(textById4, texts[68]);
        JCheckBox chckbxNewCheckBox = new JCheckBox(Localizer.translate(texts[142]));
        chckbxNewCheckBox.setEnabled(false);
        lookAndFeelPanel.add(chckbxNewCheckBox, texts[41]);
        lookAndFeelPanel.add(new SpacerPanel(), texts[2]);
        return lookAndFeelPanel;
    }

    public void onModeChanged(ActionEvent action) {

        if (mode3.isSelected()) {
            if (getProfile().getMode() == 48) {
                return;
            }
            getProfile().setMode(48);
        } else if (mode1.isSelected()) {
            if (getProfile().getMode() == 16) {
                return;
            }
            getProfile().setMode(16);
        } else {
            if (getProfile().getMode() == 32) {
                return;
            }
            getProfile().setMode(32);
        }
        AppConfig2.storeMode(getProfile().getMode());

        getProfile().reload();
        getProfile().save();
        String currentTheme = LookAndFeelManager.getSelectedTheme();
        LookAndFeelManager.setTheme(LookAndFeelManager.lafNames[8]);
        LookAndFeelManager.setTheme(currentTheme);
        getProfile().refresh();
        SwingUtilities.updateComponentTreeUI(getProfile().getFrame());
        markChanged();
    }

    @Override
    public void dispose() {
        if (profile != null) // the image settings dialog has no window of preferences
        getProfile().getAppContext().unregister(SettingsDialog.this);
        super.dispose();

    }

    @Override
    public void setVisible(boolean e) {
        if (profile == null) { // the image settings dialog has no window of preferences
        } else if (e) {
            getProfile().getAppContext().register(SettingsDialog.this);
        } else {
            getProfile().getAppContext().unregister(SettingsDialog.this);
        }
        super.setVisible(e);
    }

    public void markChanged() {
        if (updating) {
            return;
        }
        dirty = true;
        if (okButton != null) {
            okButton.setEnabled(true);
        }
    }

    public void loadPreferences() {
        updating = true;

        try {
            Coordinates c = ProjectManager.getInstance().getCoordinates();

            dirty = false;
            cacheDirChanged = false;
            dataDirChanged = false;
            okButton.setEnabled(false);
            if (configPath.isEmpty()) {
                configPath = AppConfig2.getLanguage();
            }
            savedPath = configPath;
            dataDirField.setText(config.getDataDir(c));
            dataDirField.setToolTipText(dataDirField.getText());
            customPathCheck.setSelected(config.isCustomPath());
            cacheDirField.setText(config.getCacheDir(c).toString());
            cacheDirField.setToolTipText(cacheDirField.getText());

            MapModel map = ActiveItem.getModel();

            pathChooser.setPath(map.getLocation().toString());

            String logFile = config.getLogName();
            if (logFile.equals("")) {
                logFile = config.getClientName();
            }

            logField.setText(logFile);
            primaryOptionCheck.setSelected(false);
            secondaryOptionCheck.setSelected(false);
        } catch (Exception e) {
            Log.logger.error(Log.describe(e));
        }
        refreshFields();
    }

    private boolean savePreferences() {

        if (!runValidators()) {
            return false;
        }

        String saveMsgTemp = Messages.format(texts[0], new Object[0]);
        String saveMsg = "";
        // Check file dir
        File file = new File(dataDirField.getText());
        // Create diectories if not present

        if (!file.exists()) {
            try {
                file.mkdirs();
            } catch (Exception fileEx) {
                saveMsg += "\n" + saveMsgTemp + file.getAbsolutePath();
                Log.logger.error(saveMsg);
            }
        }

        File cacheDir = new File(cacheDirField.getText());
        // Check cache dir
        if (!cacheDir.exists()) {
            // Create dir in isn't present
            try {
                cacheDir.mkdirs();
            } catch (Exception cachedirEx) {
                saveMsg += "\n" + saveMsgTemp + cacheDir.getAbsolutePath();
                Log.logger.error(saveMsg);
            }
        }

        if (!cacheDir.exists()) {
            // Create dir in isn't present
            try {
                cacheDir.mkdirs();
            } catch (Exception dirEx) {
                saveMsg += "\n" + saveMsgTemp + cacheDir.getAbsolutePath();
                Log.logger.error(saveMsg);
            }
        }

        config.setDataDir(dataDirField.getText());
        config.setCustomPath(String.valueOf(customPathCheck.isSelected()));
        if (!config.isCacheDirLocked()) {
            config.setCacheDir(cacheDirField.getText());
        }

        if (!skin.getText().equalsIgnoreCase(config.getSkinDir().toString())) {
            File cacheCacheDir = new File(skin.getText());
            if (!cacheCacheDir.exists()) {
                try {

                    cacheCacheDir.mkdirs();
                    config.setSkinDir(skin.getText());
                } catch (Exception cachedirEx) {
                    saveMsg += "\n" + saveMsgTemp;
                    saveMsg += "\n" + cacheCacheDir.getAbsolutePath();
                    Log.logger.error(saveMsg);
                }

            } else {
                config.setSkinDir(skin.getText());
            }
        }


        config.setFlag(String.valueOf(cacheFlagCheck.isSelected()));
        if (!config.isLogNameLocked()) {
            config.setLogName(logField.getText());
        }

        if (!logDirField.getText().equalsIgnoreCase(config.getLogDir().toString())) {
            File logDir = new File(logDirField.getText());
            if (!logDir.exists()) {

                saveMsg += "\n" + Messages.format(texts[116], new Object[0]);
                saveMsg += "\n" + logDir.getAbsolutePath();
                Log.logger.error(saveMsg);
            } else {
                config.setLogDir(java.nio.file.Paths.get(logDirField.getText()));

            }
        }
        AppConfig app = getProfile().getConfig();
        app.setPrimaryOption(primaryOptionCheck.isSelected());
        app.setSecondaryOption(secondaryOptionCheck.isSelected());
        configPath = AppConfig2.getLanguage();
        if (saveMsg.isEmpty()) {
            return true;
        }
        JOptionPane.showMessageDialog(SettingsDialog.this, saveMsg, texts[3],
                JOptionPane.ERROR_MESSAGE);

        return false;
    }

    private void finishClose(boolean save) {
        if (save) {
            if (!savePreferences()) {
                setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
                return;
            }
            if (!savedPath.equals(configPath)) {
                AppConfig2.setLanguage(savedPath);
            }

            if (savedLocale != null) {
                config.setTheme(savedLocale);
            }
            SessionState.setState(SecondaryChannel.getState());
            SessionState.setLevel((int) SecondaryChannel.getLevel());
            SessionState.setStatus(PrimaryChannel.getStatus());
            SessionState.setMarker(getProfile().getMarker());
            SessionState.setOffset(getProfile().getOffset());
            SessionState.setState(getProfile().getSavedState());
            SessionState.setStatus(getProfile().getSavedStatus());
            SessionState.setMarker(getProfile().getSavedMarker());

            Coordinates c = ProjectManager.getInstance().getCoordinates();
            File logDir = config.getLogDir().toFile();
            AppContext app = AppContext.getInstance();
            preferences = null;
            if (app != null) {

                preferences = AppContext.getPreferences();

            }
            if (preferences != null) {
                preferences.put(Preferences.LOG_DIRECTORY, logDir);
            }
            config.save();
            config.apply();
        } else {
            getProfile().unload();
            loadPreferences();
        }
        dirty = false;
        dispose();
    }

    final void confirmClose() {
        int answer = JOptionPane.YES_OPTION;
        if (dirty) {
            answer = JOptionPane.showConfirmDialog(SettingsDialog.this, Localizer.translate(texts[171]), Localizer.translate(texts[93]), JOptionPane.YES_NO_CANCEL_OPTION);
        }
        switch (answer) {
            case -1: // escape
                return;
            case 0: // yes
                break;
            case 1: // no
                finishClose(false);
                return;
            case 2: // cancel
                setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
                return;
        }
        finishClose(true);
    }

    public void applyLookAndFeel() {
        try {
            LookAndFeelManager.setTheme(LookAndFeelManager.lafNames[8]);
            LookAndFeelManager.applyThemeIndex(lastThemeIndex);
            savedLocale = LookAndFeelManager.getSelectedTheme();
            getProfile().reload();
            getProfile().save();
            getProfile().refresh();
            SwingUtilities.updateComponentTreeUI(getProfile().getFrame());

            for (Window w : Window.getWindows()) {
                if (w.isDisplayable()) {
                    SwingUtilities.updateComponentTreeUI(w);
                }
            }

            pack();
            markChanged();
        } catch (Exception exception) {
            Log.logger.debug(Log.describe(exception));
        }
    }

    public void revealLeadSelection(JList<?> list) {
        int leadSelectionIndex = list.getLeadSelectionIndex();
        Rectangle cellBounds = list.getCellBounds(leadSelectionIndex, leadSelectionIndex);
        if (cellBounds != null) {
            list.scrollRectToVisible(cellBounds);
        }
    }

    @Override
    public void onSettingsChanged(PathEvent event) {
        dirty = true;
        refreshState();
    }

    private void refreshFields() {
        setTitle(Localizer.translate(texts[72]));
        dim.setText(Localizer.translate(texts[84]));
        Coordinates c = ProjectManager.getInstance().getCoordinates();

        userNameField.setText(config.getClientName());
        homeDirField.setText(config.getBaseDir().toString());

        dataDirField.setText(config.getDataDir(c));
        customPathCheck.setSelected(config.isCustomPath());
        cacheDirField.setText(config.getCacheDir(c).toString());
        cacheDirField.setEnabled(!config.isCacheDirLocked());
        skin.setText(config.getSkinDir().toString());
        skin.setEnabled(!config.isSkinDirLocked());

        skin.setToolTipText(skin.getText());
        cacheFlagCheck.setSelected(config.isFlagEnabled());

        logField.setText(config.getLogName());
        logField.setEnabled(!config.isLogNameLocked());
        logDirField.setText(config.getLogDir().toString());
        logDirField.setEnabled(!config.isLogDirLocked());

        logDirField.setToolTipText(logDirField.getText());
        updating = false;
        refreshState();
    }

    private void applyLanguage() {
        updating = true;
        String language = Localizer.current().getLanguage();
        if (language.equals("")) {
            language = texts[90];
        }
        languageCombo.selectLanguage(language);

        refreshState();
        updating = false;
    }

    public void showDialog() {
        setVisible(true);
        this.toFront();
    }

    @Override
    public boolean acceptsKey(KeyEvent event) {
        return true;
    }

    /** The tabs of the preferences, in their order. */
    enum SettingsTab {
        GENERAL, SHARING, BINDINGS, INTERFACE, SYSTEM;

        static SettingsTab fromIndex(int index) {
            return index >= 0 && index < values().length ? values()[index] : null;
        }

        String getTitle() {
            return Localizer.get(EnumText.label(this));
        }

        String getIconName() {
            return name().toLowerCase(Locale.ROOT);
        }

        ImageIcon getIcon() {
            return IconLoader.load("", getIconName(), 24);
        }
    }

    /** The state of the view session that the preferences keep when they are saved. */
    static final class SessionState {
        static int state;
        static int level;
        static int status;
        static String marker;
        static double offset;

        static void setState(int value) {
            state = value;
        }

        static void setLevel(int value) {
            level = value;
        }

        static void setStatus(int value) {
            status = value;
        }

        static void setMarker(String value) {
            marker = value;
        }

        static void setOffset(double value) {
            offset = value;
        }
    }

    /** The status of the primary channel of the session (0: idle). */
    static final class PrimaryChannel {
        static int status;

        static int getStatus() {
            return status;
        }
    }

    /** The state and level of the secondary channel of the session. */
    static final class SecondaryChannel {
        static int state;
        static double level;

        static int getState() {
            return state;
        }

        static double getLevel() {
            return level;
        }
    }

    /** Shows the tab icons of the selected tab when another tab is picked. */
    static final class TabListener implements javax.swing.event.ChangeListener {
        private final SettingsDialog dialog;

        TabListener(SettingsDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void stateChanged(javax.swing.event.ChangeEvent e) {
            dialog.updateTabIcons();
        }
    }

    /** Lays the open dialog out again in the new locale. */
    static final class LocaleListener implements java.util.Observer {
        private final SettingsDialog dialog;

        LocaleListener(SettingsDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void update(java.util.Observable source, Object locale) {
            if (dialog.isDisplayable()) {
                SwingUtilities.invokeLater(() -> SwingUtilities.updateComponentTreeUI(dialog));
            }
        }
    }

    /** A typed folder: the preferences changed; with a flag, which folder must be checked. */
    abstract static class FolderKeyListener extends java.awt.event.KeyAdapter {
        final SettingsDialog dialog;

        FolderKeyListener(SettingsDialog dialog) {
            this.dialog = dialog;
        }

        abstract void flag();

        @Override
        public void keyReleased(KeyEvent e) {
            flag();
            dialog.markChanged();
            dialog.refreshState();
        }
    }

    static final class DataDirKeyListener extends FolderKeyListener {
        DataDirKeyListener(SettingsDialog dialog) {
            super(dialog);
        }

        void flag() {
        }
    }

    /** The cache folder is checked under dataDirChanged, as its browse button sets it. */
    static final class CacheDirKeyListener extends FolderKeyListener {
        CacheDirKeyListener(SettingsDialog dialog) {
            super(dialog);
        }

        void flag() {
            dialog.dataDirChanged = true;
        }
    }

    /** The skin folder is checked under cacheDirChanged, as its browse button sets it. */
    static final class CacheKeyListener extends FolderKeyListener {
        CacheKeyListener(SettingsDialog dialog) {
            super(dialog);
        }

        void flag() {
            dialog.cacheDirChanged = true;
        }
    }

    static final class LogKeyListener extends FolderKeyListener {
        LogKeyListener(SettingsDialog dialog) {
            super(dialog);
        }

        void flag() {
        }
    }

    static final class LogDirKeyListener extends FolderKeyListener {
        LogDirKeyListener(SettingsDialog dialog) {
            super(dialog);
        }

        void flag() {
            dialog.logDirChanged = true;
        }
    }

    /** An empty panel that takes the room left in a layout. */
    static final class SpacerPanel extends JPanel {
        private static final long serialVersionUID = 1L;
    }

    /** The columns and rows of a MigLayout. */
    static final class Definition {
        private String columns = "";
        private String rows = "";

        Definition withColumns(String constraints) {
            columns = constraints;
            return this;
        }

        Definition withRows(String constraints) {
            rows = constraints;
            return this;
        }

        MigLayout build() {
            return new MigLayout("", columns, rows);
        }
    }

    private static final String[] texts;

    // Decodes the string table used throughout the dialog.
    static {
        String[] decoded = new String[180];
        int count = 0;
        String blob = "";
        int blobLength = "".length();
        char chunkLength = '\u001e';
        int position = -1;
        int key = 92;
        boolean secondBlob = false;
        if (blob.isEmpty()) java.util.Arrays.fill(decoded, ""); else
        while (true) {
            position++;
            char[] chars = blob.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 23;
                        break;
                    case 1:
                        mask = 5;
                        break;
                    case 2:
                        mask = 116;
                        break;
                    case 3:
                        mask = 87;
                        break;
                    case 4:
                        mask = 99;
                        break;
                    case 5:
                        mask = 31;
                        break;
                    default:
                        mask = 58;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < blobLength) {
                chunkLength = blob.charAt(position);
                continue;
            }
            if (secondBlob) {
                break;
            }
            blob = "";
            blobLength = "".length();
            chunkLength = '\b';
            position = -1;
            key = 122;
            secondBlob = true;
        }
        texts = decoded;

        themeList = null;
        selectedTab = 0;
    }

}
