package unnamed;

import annotations.NotNull;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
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
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.Position;

import net.miginfocom.swing.MigLayout;

public class SettingsDialog extends JDialog implements TabListenerTarget, KeyHandler {
    private static final long serialVersionUID = 1L;
    ActionListener escapeListener = e -> confirmClose();
    @NotNull
    private Host profile;
    private AppConfig2 settings;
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
    private final JTabbedPane tabs;
    private JTextField userNameField;
    private JTextField clientField;
    private JTextField homeDirField;
    private JTextField dataDirField;
    private JCheckBox customPathCheck;
    private JButton baseDirField;
    private JButton dataDirBrowseButton;
    private JTextField cacheDirField;
    private JLabel nameField;
    private JPanel sharingPanel;
    private LanguageComboBox languageCombo;
    private String configPath = "";
    public String savedPath = "";
    private JCheckBox flagCheck;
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
    private final JPanel rootPanel;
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
            getProfile().getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            Log.info(strings[38]);
            if (!updating) {
                updating = true;
                if (clientField.getText().trim() != "") {
                    // Check for client information, and handle the
                    //  result
                    ClientInfo clientInfo = ProjectManager.getCurrent().get(ClientInfo.class);
                    JLabel nf = new JLabel();
                    JLabel statusIcon = new JLabel();
                    if (clientInfo != null) {
                        nf.setIcon(IconLoader.load(strings[124], strings[12], 14));
                        nf.setToolTipText(Localizer.translate(strings[123]));
                        nameField.setText(clientInfo.getSeats() + strings[137] + clientInfo.getPlanName());
                        nameField.setToolTipText(null);
                        clientField.setToolTipText(null);
                        statusIcon.setVisible(true);
                        statusIcon.setToolTipText(ComponentToolTip.buildHtml(clientInfo));
                        hasLicense = true;
                    } else {
                        nf.setIcon(IconLoader.load(strings[124], strings[108], 14));
                        nf.setToolTipText(Localizer.translate(strings[66]));
                        nameField.setForeground(Color.RED);
                        nameField.setToolTipText(Localizer.translate(strings[176]));
                        clientField.setForeground(Color.RED);
                        clientField.setToolTipText(Localizer.translate(strings[176]));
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
            getProfile().getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }

    public void updateTabIcons() {
        selectedTab = tabs.getSelectedIndex();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            String postfix;
            if (i != selectedTab) {
                postfix = strings[173];
            } else {
                postfix = strings[70];
            }
            final SettingsTab tab = SettingsTab.fromIndex(i);
            if (tab != null) {
                final ImageIcon currentTabIcon = IconLoader.load(strings[124] + postfix, tab.getIconName(), 24);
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
        getContentPane().setLayout(new MigLayout("", strings[105], strings[19]));
        rootPanel = createRootPanel();
        tabs = new JTabbedPane(SwingConstants.TOP);
        try {
            KeyStroke escapeStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
            getRootPane().registerKeyboardAction(escapeListener, escapeStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

            profile = Objects.requireNonNull(p, strings[20]);
            settings = p.getSettings();
            setSize(650, 720);
            setResizable(true);
            Log.logger.debug(strings[109]);

            rootPanel.add(tabs);
            tabs.setFocusable(false);
            tabs.addChangeListener(new TabListener(this));

            String lookup = strings[158];

            okButton = createButtonBar(lookup);
            tabs.addTab(SettingsTab.GENERAL.getTitle(), SettingsTab.GENERAL.getIcon(), createGeneralPanel(lookup), null);
            tabs.addTab(SettingsTab.SHARING.getTitle(), SettingsTab.SHARING.getIcon(), createSharingPanel(lookup), null);
            tabs.addTab(SettingsTab.BINDINGS.getTitle(), SettingsTab.BINDINGS.getIcon(), createBindingsPanel(), null);
            tabs.addTab(SettingsTab.INTERFACE.getTitle(), SettingsTab.INTERFACE.getIcon(), createInterfacePanel(lookup), null);
            tabs.addTab(SettingsTab.SYSTEM.getTitle(), SettingsTab.SYSTEM.getIcon(), createSystemPanel(), null);

            loadSettings();
            refreshFields();
            applyLanguage();

            ready = true;
            dirty = false;
            selectTab(selectedTab);
            setLocationRelativeTo(windowRef);
        } catch (Exception ex) {
            Log.logger.error(Localizer.translate(strings[174]) + ex.getMessage());
            Log.logger.error(Log.describe(ex));
        }
    }

    private JPanel createRootPanel() {
        final JPanel p = new JPanel();
        p.setLayout(new BorderLayout(0, 0));
        getContentPane().add(p, strings[89]);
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
        JLabel sharingTitle = new JLabel(Localizer.translate(strings[102]));
        sharingTitle.setOpaque(true);
        sharingTitle.setFont(sharingTitle.getFont().deriveFont(Font.BOLD | Font.ITALIC));
        p.setLayout(new MigLayout("", strings[37], strings[63]));
        TitledBorder2 sharingPabel = new TitledBorder2(sharingTitle, sharingPanel, BorderFactory.createEtchedBorder());
        sharingPanel.setBorder(sharingPabel);
        p.add(sharingPanel, strings[161]);
        sharingPanel.setLayout(new MigLayout("", strings[165], strings[169]));

        JLabel lblNewLabel_3 = new JLabel(Localizer.translate(strings[92]));
        lblNewLabel_3.setToolTipText(Localizer.translate(strings[138]));
        sharingPanel.add(lblNewLabel_3, strings[100]);
        lblNewLabel_3.setFont(new Font(lookup, Font.ITALIC, 11));
        homeDirField = new JTextField();
        sharingPanel.add(homeDirField, strings[162]);
        homeDirField.setEnabled(false);

        homeDirField.setEditable(false);
        homeDirField.setToolTipText(Localizer.translate(strings[168]));
        homeDirField.setFont(new Font(lookup, Font.PLAIN, 11));
        homeDirField.setColumns(10);
        homeDirField.setBorder(BorderFactory.createCompoundBorder(homeDirField.getBorder(), BorderFactory.createEmptyBorder(0, 5, 0, 0)));
        customPathCheck = new JCheckBox(Localizer.translate(strings[121]));
        customPathCheck.setEnabled(false);
        sharingPanel.add(customPathCheck, strings[76]);
        customPathCheck.addActionListener(e -> {
            if (!updating) {
                dirty = true;
                refreshState();
            }
        });
        String hint = Localizer.translate(strings[151]);
        customPathCheck.setToolTipText(strings[103] + hint + strings[125]);
        customPathCheck.setFont(new Font(lookup, Font.PLAIN, 11));

        dataDirField = new JTextField();
        dataDirField.setToolTipText(Localizer.translate(strings[106]));
        dataDirField.addKeyListener(new DataDirKeyListener(this));
        sharingPanel.add(dataDirField, strings[113]);
        dataDirField.setEnabled(false);
        dataDirField.setFont(new Font(lookup, Font.PLAIN, 11));
        dataDirField.setColumns(10);
        dataDirField.setBorder(BorderFactory.createCompoundBorder(dataDirField.getBorder(), BorderFactory.createEmptyBorder(0, 5, 0, 0)));
        dataDirBrowseButton = new JButton("");
        dataDirBrowseButton.setIcon(IconLoader.load(strings[124], strings[170], 24));
        sharingPanel.add(dataDirBrowseButton, strings[42]);
        dataDirBrowseButton.addActionListener(e -> {
            Object contextDialog;
            FileChooser chooser;
            int result;
            File filem = new File(dataDirField.getText());
            chooser = new FileChooser();
            chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
            chooser.setCurrentDirectory(filem.getAbsoluteFile());
            chooser.setSelectedFile(filem.getAbsoluteFile());
            chooser.setDialogTitle(Localizer.translate(strings[129]));
            chooser.setApproveButtonText(Localizer.translate(strings[77]));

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
        final JLabel cacheDirLabel = new JLabel(Localizer.translate(strings[104]));
        sharingPanel.add(cacheDirLabel, strings[130]);
        cacheDirLabel.setToolTipText(null);
        cacheDirLabel.setFont(new Font(lookup, Font.ITALIC, 11));
        sharingPanel.add(cacheDirField, strings[64]);
        cacheDirField.setToolTipText(Localizer.translate(strings[74]));
        cacheDirField.setFont(new Font(lookup, Font.PLAIN, 11));
        cacheDirField.setColumns(10);
        cacheDirField.setBorder(BorderFactory.createCompoundBorder(cacheDirField.getBorder(), BorderFactory.createEmptyBorder(0, 5, 0, 0)));

        final JLabel label = new JLabel("");
        label.setIcon(IconLoader.load(strings[124], strings[12], 14));
        label.setHorizontalAlignment(SwingConstants.CENTER);
        label.setFont(new Font(lookup, Font.PLAIN, 11));
        sharingPanel.add(label, strings[148]);
        final JLabel label4 = new JLabel("");
        label4.setIcon(IconLoader.load(strings[124], strings[12], 14));
        label4.setHorizontalAlignment(SwingConstants.CENTER);
        label4.setFont(new Font(lookup, Font.PLAIN, 11));
        sharingPanel.add(label4, strings[43]);
        JLabel label5 = new JLabel("");
        label5.setIcon(IconLoader.load(strings[124], strings[12], 14));
        label5.setHorizontalAlignment(SwingConstants.CENTER);
        label5.setFont(new Font(lookup, Font.PLAIN, 11));
        sharingPanel.add(label5, strings[157]);
        JButton cdbrw = new JButton();
        cdbrw.setIcon(IconLoader.load(strings[124], strings[139], 24));
        cdbrw.setMaximumSize(new Dimension(30, 30));
        cdbrw.setEnabled(!settings.isCacheDirLocked());
        sharingPanel.add(cdbrw, strings[23]);

        baseDirField = new JButton(Localizer.translate(strings[152]));
        sharingPanel.add(baseDirField, strings[111]);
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
            chooser.setDialogTitle(Localizer.translate(strings[147]));
            chooser.setApproveButtonText(Localizer.translate(strings[128]));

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
        p.add(statusBar1, strings[157]);
        statusBar1.setLayout(new MigLayout("", strings[6], strings[16]));

        final JLabel lblNewLabel = new JLabel("");
        statusBar1.add(lblNewLabel, strings[172]);
        lblNewLabel.setIcon(IconLoader.load(strings[124], strings[149], 24));
        lblNewLabel.setHorizontalAlignment(SwingConstants.CENTER);
        lblNewLabel.setFont(new Font(lookup, Font.PLAIN, 11));

        nameField = new JLabel(strings[145]);
        statusBar1.add(nameField, strings[164]);
        nameField.setFont(new Font(lookup, Font.BOLD, 11));

        final JLabel label2 = new JLabel("");
        statusBar1.add(label2, strings[4]);
        label2.setIcon(IconLoader.load(strings[124], strings[12], 14));
        label2.setHorizontalAlignment(SwingConstants.CENTER);
        label2.setFont(new Font(lookup, Font.PLAIN, 11));

        clientField = new JTextField("");
        statusBar1.add(clientField, strings[80]);
        clientField.setEnabled(false);
        clientField.setEditable(false);
        clientField.setFont(new Font(lookup, Font.PLAIN, 11));
        clientField.setColumns(10);
        clientField.setBorder(BorderFactory.createCompoundBorder(clientField.getBorder(), BorderFactory.createEmptyBorder(0, 5, 0, 0)));

        Coordinates c = ProjectManager.getCurrent().getCoordinates();
        String chooserText = Messages.format(strings[88], new Object[0]);

        pathChooser = new PathChooser(this, settings.getWorkspacePath(), c.getRootPath(), chooserText, "", strings[24], true, true, false);
        statusBar1.add(pathChooser, strings[60]);
        Bindings.bind(pathChooser, false);

        JPanel statusBar = new JPanel();
        statusBar.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        p.add(statusBar, strings[89]);
        statusBar.setLayout(new MigLayout("", strings[9], strings[25]));

        dim = new JLabel("");
        statusBar.add(dim, strings[156]);
        dim.setFont(new Font(lookup, Font.PLAIN, 11));

        final JLabel label3 = new JLabel(Localizer.translate(strings[115]));
        statusBar.add(label3, strings[17]);
        label3.setFont(new Font(lookup, Font.PLAIN, 11));

        userNameField = new JTextField();
        statusBar.add(userNameField, strings[28]);
        userNameField.setEditable(false);
        userNameField.setToolTipText(Localizer.translate(strings[13]));
        userNameField.setFont(new Font(lookup, Font.BOLD, 14));
        userNameField.setColumns(10);

        final JTextField dbgField = new JTextField();
        statusBar.add(dbgField, strings[69]);
        dbgField.setEditable(false);
        dbgField.setEnabled(false);
        dbgField.setColumns(10);
        // Checks
        final JPanel statusBar2 = new JPanel();
        statusBar2.setBorder(new TitledBorder(UIManager.getBorder(strings[54]), Localizer.translate(strings[112]), TitledBorder.LEADING, TitledBorder.TOP, null));
        statusBar2.setLayout(new MigLayout(strings[18], strings[85], strings[146]));

        primaryOptionCheck = new JCheckBox(Localizer.translate(strings[56]));
        primaryOptionCheck.setEnabled(false);
        primaryOptionCheck.addActionListener(e -> markChanged());
        statusBar2.add(primaryOptionCheck, strings[11]);

        secondaryOptionCheck = new JCheckBox(Localizer.translate(strings[78]));
        secondaryOptionCheck.setEnabled(false);
        secondaryOptionCheck.addActionListener(e -> markChanged());
        secondaryOptionCheck.setSelected(false);
        statusBar2.add(secondaryOptionCheck, strings[114]);

        p.add(statusBar2, strings[99]);

        return p;
    }

    private Component createSharingPanel(String lookup) {
        final JPanel miscPanel = new JPanel();
        miscPanel.setLayout(new MigLayout("", strings[32], strings[140]));

        final JPanel pp1 = new JPanel();
        pp1.setPreferredSize(new Dimension(503, 90));
        pp1.setBounds(3, 339, 581, 119);
        JLabel cacheTitle = new JLabel(Localizer.translate(strings[126]));
        cacheTitle.setOpaque(true);
        cacheTitle.setFont(cacheTitle.getFont().deriveFont(Font.BOLD | Font.ITALIC));
        pp1.setBorder(new TitledBorder2(cacheTitle, pp1, BorderFactory.createEtchedBorder()));
        miscPanel.add(pp1, strings[89]);
        pp1.setLayout(new MigLayout(strings[33], strings[131], strings[30]));

        skinTitleLabel = new JLabel(Localizer.translate(strings[132]));
        skinTitleLabel.setToolTipText(null);
        skinTitleLabel.setFont(new Font(lookup, Font.ITALIC, 11));
        pp1.add(skinTitleLabel, strings[40]);

        skinStatusLabel = new JLabel("");
        skinStatusLabel.setIcon(IconLoader.load(strings[124], strings[12], 14));
        skinStatusLabel.setHorizontalAlignment(SwingConstants.CENTER);
        skinStatusLabel.setFont(new Font(lookup, Font.PLAIN, 11));
        pp1.add(skinStatusLabel, strings[34]);

        skin = new JTextField();
        skin.addKeyListener(new CacheKeyListener(this));
        skin.setFont(new Font(lookup, Font.PLAIN, 11));
        skin.setColumns(10);
        skin.setBorder(BorderFactory.createCompoundBorder(cacheDirField.getBorder(), BorderFactory.createEmptyBorder(0, 5, 0, 0)));
        pp1.add(skin, strings[134]);

        final JButton cdbs = new JButton("");
        pp1.add(cdbs, strings[15]);
        cdbs.setMaximumSize(new Dimension(30, 30));
        cdbs.setIcon(IconLoader.load(strings[124], strings[139], 24));
        cdbs.setEnabled(!settings.isSkinDirLocked());
        cdbs.addActionListener(e -> {
            Object contextDialog;
            FileChooser chooser;
            int result;
            getProfile().getEventBus().prepareForDialog();
            File filem = new File(skin.getText());
            chooser = new FileChooser();
            chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
            chooser.setCurrentDirectory(filem.getAbsoluteFile());
            chooser.setSelectedFile(filem.getAbsoluteFile());
            chooser.setDialogTitle(Localizer.translate(strings[65]));
            chooser.setApproveButtonText(Localizer.translate(strings[49]));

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
        pp1.add(lay3, strings[27]);
        lay3.setLayout(new MigLayout(strings[33], strings[48], strings[58]));

        flagCheck = new JCheckBox(Localizer.translate(strings[87]));
        flagCheck.setEnabled(false);
        lay3.add(flagCheck, strings[44]);

        cacheLabel = new JLabel(Localizer.translate(strings[52]));
        lay3.add(cacheLabel, strings[143]);

        logField = new JTextField();
        logField.addKeyListener(new LogKeyListener(this));
        lay3.add(logField, strings[159]);
        logField.setColumns(10);
        // Log settings
        JPanel pp2 = new JPanel();

        pp2.setPreferredSize(new Dimension(503, 90));
        pp2.setBounds(3, 339, 581, 119);
        JLabel logTitle = new JLabel(Localizer.translate(strings[47]));
        logTitle.setOpaque(true);
        logTitle.setFont(logTitle.getFont().deriveFont(Font.BOLD | Font.ITALIC));
        pp2.setBorder(new TitledBorder2(logTitle, pp2, BorderFactory.createEtchedBorder()));
        miscPanel.add(pp2, strings[157]);
        pp2.setLayout(new MigLayout(strings[33], strings[7], strings[81]));

        logTitleLabel = new JLabel(Localizer.translate(strings[133]));
        logTitleLabel.setToolTipText(null);
        logTitleLabel.setFont(new Font(lookup, Font.ITALIC, 11));
        pp2.add(logTitleLabel, strings[26]);

        logIconLabel = new JLabel("");
        logIconLabel.setIcon(IconLoader.load(strings[124], strings[12], 14));
        logIconLabel.setHorizontalAlignment(SwingConstants.CENTER);
        logIconLabel.setFont(new Font(lookup, Font.PLAIN, 11));
        pp2.add(logIconLabel, strings[1]);

        logDirField = new JTextField();
        logDirField.addKeyListener(new LogDirKeyListener(this));
        logDirField.setFont(new Font(lookup, Font.PLAIN, 11));
        logDirField.setColumns(10);
        logDirField.setBorder(BorderFactory.createCompoundBorder(cacheDirField.getBorder(), BorderFactory.createEmptyBorder(0, 5, 0, 0)));
        pp2.add(logDirField, strings[134]);

        final JButton buttonC1 = new JButton("");
        pp2.add(buttonC1, strings[35]);
        buttonC1.setMaximumSize(new Dimension(30, 30));

        buttonC1.setIcon(IconLoader.load(strings[124], strings[139], 24));
        buttonC1.setEnabled(!settings.isLogDirLocked());
        AppContext.getInstance();
        if (AppContext.getPreferences().getStorage() != null) {
            pp2.add(new JLabel(Localizer.translate(strings[95])), strings[79]);
            storedPathField = new JTextField();
            storedPathField.setEditable(false);
            storedPathField.setText(AppContext.getPreferences().getStorage().getPath().toString());
            pp2.add(storedPathField, strings[62]);
            storedPathField.setColumns(10);
        }
        buttonC1.addActionListener(e -> {
            Object contextDialog;
            FileChooser chooser;
            int result;
            getProfile().getEventBus().prepareForDialog();
            File file = new File(logDirField.getText());
            chooser = new FileChooser(file.getAbsoluteFile());
            chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
            chooser.setCurrentDirectory(file.getAbsoluteFile());
            chooser.setSelectedFile(file.getAbsoluteFile());
            chooser.setDialogTitle(Localizer.translate(strings[163]));
            chooser.setApproveButtonText(Localizer.translate(strings[110]));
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
        lookandfeelPanel.setLayout(new MigLayout("", strings[29], strings[154]));

        interfacePanel = new JPanel();
        lookandfeelPanel.add(interfacePanel, strings[89]);
        interfacePanel.setLayout(new MigLayout("", strings[120], strings[55]));

        JLabel langLabel = new JLabel(Localizer.translate(strings[51]));
        interfacePanel.add(langLabel, strings[61]);
        languageCombo = new LanguageComboBox();
        interfacePanel.add(languageCombo, strings[45]);

        languageCombo.addActionListener(e -> {
            if (!ready) {
                return;
            }
            final String language = languageCombo.getSelectedLanguage();
            savedPath = language;
            final Locale locale = new Locale(language);
            Localizer.setLocale(locale);
            LocaleManager.setLocale(locale);
            JOptionPane.showMessageDialog(SettingsDialog.this, Localizer.translate(strings[155]), Localizer.translate(strings[175]), JOptionPane.INFORMATION_MESSAGE);
            markChanged();
            applyLanguage();
        });

        JLabel schemesLabel = new JLabel(Localizer.translate(strings[153]));
        interfacePanel.add(schemesLabel, strings[179]);

        themeList = new JList<>(LookAndFeelManager.lafNames);
        interfacePanel.add(themeList, strings[86]);
        themeList.setFont(new Font(lookup, Font.PLAIN, 12));
        themeList.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));

        themeList.setSelectedIndex(0);
        themeList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        themeList.addListSelectionListener(themeSelectionListener);
        interfaceOptionCheck = new JCheckBox(Localizer.translate(strings[67]));
        interfaceOptionCheck.setEnabled(false);
        interfacePanel.add(interfaceOptionCheck, strings[21]);
        interfaceOptionCheck.setSelected(true);
        JCheckBox autoScrollBox = new JCheckBox(Localizer.translate(strings[160]));
        interfacePanel.add(autoScrollBox, strings[101]);
        autoScrollBox.addActionListener(given -> {
            markChanged();
            ToolTipManager.sharedInstance().setEnabled(autoScrollBox.isSelected());
        });
        autoScrollBox.setSelected(true);

        modeLabel = new JLabel(Localizer.translate(strings[98]));
        interfacePanel.add(modeLabel, strings[178]);

        ButtonGroup modeGroup = new ButtonGroup();

        mode1 = new JRadioButton(Localizer.translate(strings[144]));
        interfacePanel.add(mode1, strings[166]);
        mode2 = new JRadioButton(Localizer.translate(strings[71]));
        interfacePanel.add(mode2, strings[119]);
        mode3 = new JRadioButton(Localizer.translate(strings[10]));
        interfacePanel.add(mode3, strings[22]);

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

        JButton apply = new JButton(Localizer.translate(strings[141]));
        apply.setIcon(IconLoader.load(strings[94], strings[53], 24));
        apply.setFont(new Font(lookup, Font.BOLD, 11));
        apply.addActionListener(e -> finishClose(true));

        final JButton cancelButton = new JButton(Localizer.translate(strings[117]));
        cancelButton.addActionListener(e -> confirmClose());
        buttonPanel.setLayout(new MigLayout("", strings[82], strings[36]));
        cancelButton.setIcon(IconLoader.load(strings[124], strings[122], 24));
        cancelButton.setActionCommand(strings[5]);
        buttonPanel.add(cancelButton, strings[83]);
        apply.setActionCommand(strings[91]);
        buttonPanel.add(apply, strings[8]);
        getRootPane().setDefaultButton(apply);
        getContentPane().add(buttonPanel, strings[118]);

        return apply;
    }

    private JPanel createSystemPanel() {
        JPanel lookAndFeelPanel = new JPanel();
        lookAndFeelPanel.setBorder(new TitledBorder(UIManager.getBorder(strings[73]), Localizer.translate(strings[96]), TitledBorder.LEADING, TitledBorder.TOP, null));
        lookAndFeelPanel.setLayout(new Definition().withColumns(strings[75]).withRows(strings[50]).build());
        JRadioButton rdbtnTheme = new JRadioButton(Localizer.translate(strings[127]));
        rdbtnTheme.setSelected(true);
        lookAndFeelPanel.add(rdbtnTheme, strings[59]);
        JRadioButton rdbtnNewRadioButton = new JRadioButton(Localizer.translate(strings[46]));
        rdbtnNewRadioButton.setEnabled(false);
        lookAndFeelPanel.add(rdbtnNewRadioButton, strings[135]);
        lookAndFeelPanel.add(new JLabel(Localizer.translate(strings[136])), strings[177]);
        lookAndFeelPanel.add(new JLabel(strings[39]), strings[31]);
        JTextField textById2 = new JTextField();
        textById2.setEnabled(false);
        textById2.setText("");
        textById2.setHorizontalAlignment(SwingConstants.RIGHT);
        textById2.setColumns(10);
        lookAndFeelPanel.add(textById2, strings[57]);
        lookAndFeelPanel.add(new JLabel(strings[97]), strings[107]);
        JTextField textById3 = new JTextField();
        textById3.setEnabled(false);
        textById3.setText("");
        textById3.setHorizontalAlignment(SwingConstants.RIGHT);
        textById3.setColumns(10);
        lookAndFeelPanel.add(textById3, strings[14]);
        lookAndFeelPanel.add(new JLabel(strings[150]), strings[167]);
        JTextField textById4 = new JTextField();
        textById4.setEnabled(false);
        textById4.setText("");
        textById4.setHorizontalAlignment(SwingConstants.RIGHT);
        textById4.setColumns(10);
        lookAndFeelPanel.add(textById4, strings[68]);
        JCheckBox chckbxNewCheckBox = new JCheckBox(Localizer.translate(strings[142]));
        chckbxNewCheckBox.setEnabled(false);
        lookAndFeelPanel.add(chckbxNewCheckBox, strings[41]);
        lookAndFeelPanel.add(new SpacerPanel(), strings[2]);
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
        SwingUtilities.updateComponentTreeUI(getProfile().getComponent());
        markChanged();
    }

    @Override
    public void dispose() {
        getProfile().getEventBus().unregister(SettingsDialog.this);
        super.dispose();

    }

    @Override
    public void setVisible(boolean e) {
        if (e) {
            getProfile().getEventBus().register(SettingsDialog.this);
        } else {
            getProfile().getEventBus().unregister(SettingsDialog.this);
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

    public void loadSettings() {
        updating = true;

        try {
            Coordinates c = ProjectManager.getCurrent().getCoordinates();

            dirty = false;
            cacheDirChanged = false;
            dataDirChanged = false;
            okButton.setEnabled(false);
            if (configPath.isEmpty()) {
                configPath = AppConfig2.getLanguage();
            }
            savedPath = configPath;
            dataDirField.setText(settings.getDataDir(c));
            dataDirField.setToolTipText(dataDirField.getText());
            customPathCheck.setSelected(settings.isCustomPath());
            cacheDirField.setText(settings.getCacheDir(c).toString());
            cacheDirField.setToolTipText(cacheDirField.getText());

            MapModel map = ActiveItem.getModel();

            pathChooser.setPath(map.getLocation().toString());

            String logFile = settings.getLogName();
            if (logFile.equals("")) {
                logFile = settings.getUserName();
            }

            logField.setText(logFile);
            primaryOptionCheck.setSelected(false);
            secondaryOptionCheck.setSelected(false);
        } catch (Exception e) {
            Log.logger.error(Log.describe(e));
        }
        refreshFields();
    }

    private boolean saveSettings() {

        if (!runValidators()) {
            return false;
        }

        String saveMsgTemp = Messages.format(strings[0], new Object[0]);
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

        settings.setDataDir(dataDirField.getText());
        settings.setCustomPath(String.valueOf(customPathCheck.isSelected()));
        if (!settings.isCacheDirLocked()) {
            settings.setCacheDir(cacheDirField.getText());
        }

        if (!skin.getText().equalsIgnoreCase(settings.getSkinDir().toString())) {
            File cacheCacheDir = new File(skin.getText());
            if (!cacheCacheDir.exists()) {
                try {

                    cacheCacheDir.mkdirs();
                    settings.setSkinDir(skin.getText());
                } catch (Exception cachedirEx) {
                    saveMsg += "\n" + saveMsgTemp;
                    saveMsg += "\n" + cacheCacheDir.getAbsolutePath();
                    Log.logger.error(saveMsg);
                }

            } else {
                settings.setSkinDir(skin.getText());
            }
        }


        settings.setFlag(String.valueOf(flagCheck.isSelected()));
        if (!settings.isLogNameLocked()) {
            settings.setLogName(logField.getText());
        }

        if (!logDirField.getText().equalsIgnoreCase(settings.getLogDir().toString())) {
            File logDir = new File(logDirField.getText());
            if (!logDir.exists()) {

                saveMsg += "\n" + Messages.format(strings[116], new Object[0]);
                saveMsg += "\n" + logDir.getAbsolutePath();
                Log.logger.error(saveMsg);
            } else {
                settings.setLogDir(logDirField.getText());

            }
        }
        AppConfig app = getProfile().getEventBus();
        app.setPrimaryOption(primaryOptionCheck.isSelected());
        app.setSecondaryOption(secondaryOptionCheck.isSelected());
        configPath = AppConfig2.getLanguage();
        if (saveMsg.isEmpty()) {
            return true;
        }
        JOptionPane.showMessageDialog(SettingsDialog.this, saveMsg, strings[3],
                JOptionPane.ERROR_MESSAGE);

        return false;
    }

    private void finishClose(boolean save) {
        if (save) {
            if (!saveSettings()) {
                setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
                return;
            }
            if (!savedPath.equals(configPath)) {
                AppConfig2.setLanguage(savedPath);
            }

            if (savedLocale != null) {
                settings.setTheme(savedLocale);
            }
            SessionState.setState(SecondaryChannel.getState());
            SessionState.setLevel((int) SecondaryChannel.getLevel());
            SessionState.setStatus(PrimaryChannel.getStatus());
            SessionState.setMarker(getProfile().marker);
            SessionState.setOffset(getProfile().offset);
            SessionState.setState(getProfile().savedState);
            SessionState.setStatus(getProfile().savedStatus);
            SessionState.setMarker(getProfile().savedMarker);

            Coordinates c = ProjectManager.getCurrent().getCoordinates();
            File logDir = settings.getLogDir().toFile();
            AppContext app = AppContext.getInstance();
            preferences = null;
            if (app != null) {

                preferences = AppContext.getPreferences();

            }
            if (preferences != null) {
                preferences.put(Preferences.LOG_DIRECTORY, logDir);
            }
            settings.save();
            settings.apply(c);
        } else {
            getProfile().unload();
            loadSettings();
        }
        dirty = false;
        dispose();
    }

    final void confirmClose() {
        int answer = JOptionPane.YES_OPTION;
        if (dirty) {
            answer = JOptionPane.showConfirmDialog(SettingsDialog.this, Localizer.translate(strings[171]), Localizer.translate(strings[93]), JOptionPane.YES_NO_CANCEL_OPTION);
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
            SwingUtilities.updateComponentTreeUI(getProfile().getComponent());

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
        setTitle(Localizer.translate(strings[72]));
        dim.setText(Localizer.translate(strings[84]));
        Coordinates c = ProjectManager.getCurrent().getCoordinates();

        userNameField.setText(settings.getUserName());
        homeDirField.setText(settings.getHomeDir(c, false).toString());

        dataDirField.setText(settings.getDataDir(c));
        customPathCheck.setSelected(settings.isCustomPath());
        cacheDirField.setText(settings.getCacheDir(c).toString());
        cacheDirField.setEnabled(!settings.isCacheDirLocked());
        skin.setText(settings.getSkinDir().toString());
        skin.setEnabled(!settings.isSkinDirLocked());

        skin.setToolTipText(skin.getText());
        flagCheck.setSelected(settings.isFlagEnabled());

        logField.setText(settings.getLogName());
        logField.setEnabled(!settings.isLogNameLocked());
        logDirField.setText(settings.getLogDir().toString());
        logDirField.setEnabled(!settings.isLogDirLocked());

        logDirField.setToolTipText(logDirField.getText());
        updating = false;
        refreshState();
    }

    private void applyLanguage() {
        updating = true;
        String language = Localizer.current().getLanguage();
        if (language.equals("")) {
            language = strings[90];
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

    private static final String[] strings;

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
        strings = decoded;

        themeList = null;
        selectedTab = 0;
    }

}
