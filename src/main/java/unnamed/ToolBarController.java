/*
 * Builds a fixed horizontal Swing toolbar for a StructureViewPanel and keeps its buttons and
 * status label in sync with the panel's selected shape and its view, display and color modes. The
 * constructor calls createToolBar once. The four icon-group radio buttons call applyMode, which
 * writes the modes back to the panel, refreshes the panel and then calls updateControls.
 * updateControls does nothing until construction has finished, and several of its branches also
 * depend on the static cachedInts array, which every instance shares. Every label, tooltip, icon
 * key and shape type name is taken from the static strings table, which the static initializer
 * fills when the class loads.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JToolBar;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

import Geometry3.Vector3;

/**
 * Creates, owns, and updates the toolbar buttons.
 */
public class ToolBarController
{

    /**
     * The outer toolbar returned by createToolBar; it holds the icon group, the control group, the
     * exit button and the status label.
     */
    private JToolBar toolBar;

    public JToolBar getToolBar()
    {
        return toolBar;
    }

    /**
     * The control fields are assigned once in createToolBar. updateControls dereferences them
     * without null checks and relies on the initialized flag to know they are all set.
     */
    private JRadioButton cutawayRadio = null;

    private JRadioButton surfaceRadio = null;

    private JRadioButton shading2dRadio = null;

    private JRadioButton shading3dRadio = null;

    private JRadioButton modeRadio = null;

    private JRadioButton showRadio = null;

    private JRadioButton hideRadio = null;

    private JRadioButton autoRadio = null;

    private JRadioButton toggleEnabledRadio = null;

    private JRadioButton toggleVisibleRadio = null;

    private JButton resetButton = null;

    private JButton clearButton = null;

    private JButton applyButton = null;

    private JButton helpButton = null;

    private JButton exitButton = null;

    private JLabel statusLabel = null;

    private ProgressDialog2 stateHolder = new ProgressDialog2();

    /**
     * Set to true only as the last assignment step of createToolBar, after every control field is
     * assigned. updateControls returns immediately while it is false.
     */
    private boolean initialized = false;

    /**
     * Fetched again from the default toolkit each time the status label's copy item is used.
     */
    private Clipboard clipboard = null;

    /**
     * The panel whose selected shape and modes drive every control. The listeners read its modes
     * when a button is clicked, not when the button is created.
     */
    StructureViewPanel settings;


    /**
     * Static and shared by all instances. updateControls only tests it for null; when it is
     * non-null, several branches take the more permissive path, such as keeping the surface radio
     * enabled or enabling reset and clear. The static initializer sets it to null when the class
     * loads.
     */
    private static int[] cachedInts = null;

    /**
     * Constructs the controller for the toolbar.
     *
     * @param settings The panel holding the settings
     */
    public ToolBarController(StructureViewPanel settings)
    {
        // settings must be assigned before createToolBar runs, because createToolBar reads
        // settings.isShowSurface() and its listener lambdas capture the field.
        this.settings = settings;
        this.toolBar = createToolBar();
    }

    /**
     * Creates the toolbar.
     */
    private JToolBar createToolBar()
    {
        // Not floatable, so the user cannot drag the toolbar out of its container.
        JToolBar toolBar = new JToolBar(JToolBar.HORIZONTAL);
        toolBar.setFloatable(false);

        // Create icon group toggle buttons

        String iconPath = strings[57];
        // Icon size passed to every button factory call and to every IconLoader.load call below.
        int width = 26;

        JToolBar toolBar_icons = new JToolBar();
        // Etched outline around the group, with 1 pixel of padding on the left and right only.
        toolBar_icons.setBorder(BorderFactory.createCompoundBorder
                (
                        new EtchedBorder(), new EmptyBorder(0, 1, 0, 1)
                ));

        // The same title key is used for every button on the toolbar.
        Messages titleKey = Messages.DEFAULT;
        String modeIconPath = iconPath + strings[13];

        String tooltipKey1 = strings[56];
        // The first two radios both use view mode 1 and differ only in display mode: 1 for this
        // one and 2 for the next. applyMode can still force the display mode to 1 for some shape
        // types.
        JRadioButton button1 = ButtonFactory.createRadioButton
                (
                        titleKey, ButtonFactory.createIconSet
                                             (
                                                     strings[9], strings[19], strings[24]
                                             ),
                        modeIconPath, null, null, new Messages(tooltipKey1), width
                );
        // getColorMode() is evaluated when the button is clicked, so the current color mode passes
        // through to applyMode unchanged.
        button1.addActionListener(event -> applyMode
                                                   (
                                                           1,
                                                           1, settings.getColorMode()
                                                   ));
        toolBar_icons.add(button1);
        this.cutawayRadio = button1;

        tooltipKey1 = strings[8];
        button1 = ButtonFactory.createRadioButton
                   (
                           titleKey, ButtonFactory.createIconSet
                                                (
                                                        strings[29], strings[2], strings[73]
                                                ),
                           modeIconPath, null, null, new Messages(tooltipKey1), width
                   );
        button1.addActionListener(event -> applyMode
                                                   (
                                                           1,
                                                           2, settings.getColorMode()
                                                   ));
        // This radio is given an explicit disabled icon because updateControls can disable it for
        // some shape types.
        button1.setDisabledIcon(IconLoader.load(modeIconPath, strings[26], width));
        toolBar_icons.add(button1);
        this.surfaceRadio = button1;

        tooltipKey1 = strings[70];
        button1 = ButtonFactory.createRadioButton
                   (
                           titleKey, ButtonFactory.createIconSet
                                                (
                                                        strings[14], strings[18], strings[61]
                                                ),
                           modeIconPath, null, null, new Messages(tooltipKey1), width
                   );
        // Both shading radios use view mode 2 and keep the current display mode. They set color
        // mode 2 here and 1 in the next radio; updateControls selects them by testing the same two
        // numbers.
        button1.addActionListener(event -> applyMode
                                                   (
                                                           2, settings.getDisplayMode(),
                                                           2
                                                   ));
        toolBar_icons.add(button1);
        this.shading2dRadio = button1;

        tooltipKey1 = strings[23];
        button1 = ButtonFactory.createRadioButton
                   (
                           titleKey, ButtonFactory.createIconSet
                                                (
                                                        strings[5], strings[41], strings[15]
                                                ),
                           modeIconPath, null, null, new Messages(tooltipKey1), width
                   );
        button1.addActionListener(event -> applyMode
                                                   (
                                                           2, settings.getDisplayMode(),
                                                           1
                                                   ));
        toolBar_icons.add(button1);
        this.shading3dRadio = button1;

        // For most of the toggle buttons below, one key is reused for the text, unselected,
        // disabled and group arguments.
        String textKey = strings[1];

        String unselectedKey1 = textKey;

        String disabledKey1 = textKey;

        String groupKey = textKey;

        String selectedIconKey = null;

        tooltipKey1 = strings[80];
        // Toggle buttons receive an action object bound to this controller instead of a lambda, so
        // their click behavior lives in those action classes.
        button1 = ButtonFactory.createToggleButton
                   (
                           titleKey, textKey, unselectedKey1, disabledKey1, groupKey, iconPath,
                           selectedIconKey,
                           new ModeAction(this, ""),
                           new Messages(tooltipKey1), width
                   );
        toolBar_icons.add(button1);
        this.modeRadio = button1;
        // The mode, show and hide toggles all start out selected.
        this.modeRadio.setSelected(true);

        textKey = strings[6];
        tooltipKey1 = strings[55];
        unselectedKey1 = tooltipKey1;
        disabledKey1 = tooltipKey1;
        // This call passes tooltipKey1 in the slot that other calls use for the unselected key,
        // and it passes no groupKey. The third, fourth and fifth arguments all carry the same key.
        button1 = ButtonFactory.createToggleButton
                   (
                           titleKey, textKey, tooltipKey1, unselectedKey1, disabledKey1, iconPath,
                           selectedIconKey,
                           new ShowAction(this, ""),
                           new Messages(strings[71]), width
                   );
        toolBar_icons.add(button1);
        this.showRadio = button1;
        this.showRadio.setSelected(true);

        textKey = strings[60];
        unselectedKey1 = textKey;
        disabledKey1 = textKey;
        groupKey = textKey;

        button1 = ButtonFactory.createToggleButton
                   (
                           titleKey, textKey, unselectedKey1, disabledKey1, groupKey, iconPath,
                           selectedIconKey,
                           new HideAction(this, ""),
                           new Messages(strings[67]), width
                   );
        toolBar_icons.add(button1);
        this.hideRadio = button1;
        this.hideRadio.setSelected(true);

        textKey = strings[4];
        tooltipKey1 = strings[30];
        unselectedKey1 = strings[77];
        disabledKey1 = strings[7];
        button1 = ButtonFactory.createToggleButton
                   (
                           titleKey, textKey, tooltipKey1, unselectedKey1, disabledKey1, iconPath,
                           selectedIconKey,
                           new AutoAction(this, ""),
                           new Messages(strings[34]), width
                   );
        toolBar_icons.add(button1);
        this.autoRadio = button1;
        // The initial selection follows settings.isShowSurface() at construction time. Afterwards,
        // updateControls changes only this button's visibility.
        this.autoRadio.setSelected(settings.isShowSurface());

        textKey = strings[50];
        unselectedKey1 = textKey;
        disabledKey1 = textKey;
        groupKey = textKey;
        button1 = ButtonFactory.createToggleButton
                   (
                           titleKey, textKey, unselectedKey1, disabledKey1, groupKey, iconPath,
                           selectedIconKey,
                           new ToggleEnabledAction(this, ""),
                           new Messages(strings[51]), width
                   );
        toolBar_icons.add(button1);
        this.toggleEnabledRadio = button1;

        textKey = strings[68];
        unselectedKey1 = textKey;
        disabledKey1 = textKey;
        groupKey = textKey;
        button1 = ButtonFactory.createToggleButton
                   (
                           titleKey, textKey, unselectedKey1, disabledKey1, groupKey, iconPath,
                           selectedIconKey,
                           new ToggleVisibleAction(this, ""),
                           new Messages(strings[46]), width
                   );
        toolBar_icons.add(button1);
        this.toggleVisibleRadio = button1;

        toolBar.add(toolBar_icons);

        // Separator between the icon group and the control group.
        toolBar.addSeparator();

        // Create execution buttons

        JToolBar toolBar_controls = new JToolBar();
        toolBar_controls.setBorder(BorderFactory.createCompoundBorder
                (
                        new EtchedBorder(), new EmptyBorder(0, 1, 0, 1)
                ));

        // Leading separator, so the first control button is set apart from the group border.
        toolBar_controls.addSeparator();

        settings.getSelected();

        textKey = strings[79];
        unselectedKey1 = textKey;
        disabledKey1 = textKey;
        groupKey = textKey;
        // Plain buttons are built with the same parameter layout as the toggle buttons. Each one
        // is followed by a separator in the group.
        JButton button2 = ButtonFactory.createButton
                   (
                           titleKey, textKey, unselectedKey1, disabledKey1, groupKey,
                           iconPath, selectedIconKey,
                           new ResetAction(this, ""),
                           new Messages(strings[31]), width
                   );
        toolBar_controls.add(button2);
        toolBar_controls.addSeparator();
        this.resetButton = button2;
        // Reset, clear, apply and help get explicit disabled icons; updateControls disables the
        // first three depending on the shape's state.
        this.resetButton.setDisabledIcon(IconLoader.load(iconPath, strings[47], width));

        textKey = strings[32];
        unselectedKey1 = textKey;
        disabledKey1 = textKey;
        groupKey = textKey;
        button2 = ButtonFactory.createButton
                   (
                           titleKey, textKey, unselectedKey1, disabledKey1, groupKey, iconPath,
                           selectedIconKey,
                           new ClearAction(this, ""),
                           new Messages(strings[21]), width
                   );
        toolBar_controls.add(button2);
        toolBar_controls.addSeparator();
        this.clearButton = button2;
        this.clearButton.setDisabledIcon(IconLoader.load(iconPath, strings[62], width));

        textKey = strings[17];
        tooltipKey1 = strings[3];
        unselectedKey1 = strings[38];
        disabledKey1 = strings[58];
        // Apply and help use four distinct keys for text, tooltip, unselected and disabled, unlike
        // reset and clear.
        button2 = ButtonFactory.createButton
                   (
                           titleKey, textKey, tooltipKey1, unselectedKey1, disabledKey1, iconPath,
                           selectedIconKey,
                           new ApplyAction(this, ""),
                           new Messages(strings[69]), width
                   );
        toolBar_controls.add(button2);
        toolBar_controls.addSeparator();
        this.applyButton = button2;
        this.applyButton.setDisabledIcon(IconLoader.load(iconPath, strings[27], width));

        textKey = strings[45];
        tooltipKey1 = strings[35];
        unselectedKey1 = strings[39];
        disabledKey1 = strings[43];
        button2 = ButtonFactory.createButton
                   (
                           titleKey, textKey, tooltipKey1, unselectedKey1, disabledKey1, iconPath,
                           selectedIconKey,
                           new HelpAction(this, ""),
                           new Messages(strings[63]), width
                   );
        toolBar_controls.add(button2);
        toolBar_controls.addSeparator();
        this.helpButton = button2;
        this.helpButton.setDisabledIcon(IconLoader.load(iconPath, strings[49], width));

        // The control group ends with the help button. The exit button is added directly to the
        // outer toolbar.
        toolBar.add(toolBar_controls);

        textKey = strings[28];
        unselectedKey1 = textKey;
        disabledKey1 = textKey;
        groupKey = textKey;
        button2 = ButtonFactory.createButton
                   (
                           titleKey, textKey, unselectedKey1, disabledKey1, groupKey, iconPath,
                           selectedIconKey,
                           new ExitAction(this, ""),
                           new Messages(strings[48]), width
                   );

        // Exit

        toolBar.add(Box.createHorizontalGlue());
        // The horizontal glue added just before exit pushes the exit button and the status label
        // to the far end of the toolbar.
        toolBar.add(button2);
        this.exitButton = button2;

        // Create the status line

        this.statusLabel = new JLabel(strings[10]);
        // Starting style. updateControls later switches between italic gray and bold black
        // depending on whether the shape is computed.
        this.statusLabel.setFont(new Font(strings[20], Font.BOLD, 14));
        this.statusLabel.setBorder(new EmptyBorder(5, 20, 5, 10));
        // Right-clicking the status label offers a copy item. clipRaw is true, so the copied text
        // is cut down around the marker used in the status text.
        addCopyItem(statusLabel, Messages.format(strings[0], new Object[0]), true);
        toolBar.add(this.statusLabel);

        // Set only after every field that updateControls touches has been assigned.
        this.initialized = true;

        // Marks the toolbar's layout as out of date so it is recomputed when next validated.
        toolBar.invalidate();

        return toolBar;
    }

    /**
     * Adds a 'copy' popup item to the label.
     * @param label        The label onto which the handler must be set
     * @param copyMenuItem The text to appear in the popup item
     * @param clipRaw      Whether to transform raw content
     */
    private void addCopyItem(JLabel label, String copyMenuItem, boolean clipRaw)
    {
        // The menu is shown through the PopupMouseListener that attachPopup registers on the
        // label.
        JPopupMenu contextMenu = new JPopupMenu();
        attachPopup(label, contextMenu);

        JMenuItem copyEntry = new JMenuItem(copyMenuItem);
        copyEntry.addActionListener(e ->
                                    {
                                        // The label text is read at click time, so the copy
                                        // reflects the latest status that updateControls set.
                                        String content = label.getText();
                                        if(clipRaw)
                                        {
                                            // strings[66] is also the separator that
                                            // updateControls puts between the display name and the
                                            // summary in the computed status text. Everything
                                            // before the marker's index plus one is dropped; for
                                            // example, with the marker at index 4, copying keeps
                                            // the characters from index 5 onward.
                                            String marker = strings[66];
                                            if(content.contains(marker))
                                            {
                                                content = content.substring
                                                                   (
                                                                           content.indexOf(marker) + 1
                                                                   );
                                            }
                                            marker = "";
                                            if(content.contains(marker))
                                            {
                                                content = content.substring(0, content.indexOf(marker));
                                            }
                                        }
                                        // Surrounding whitespace is removed before the text goes
                                        // to the clipboard.
                                        content = content.trim();
                                        StringSelection stringSelection = new StringSelection(content);
                                        clipboard = Toolkit.getDefaultToolkit().
                                                           getSystemClipboard();
                                        // Passing a null owner means no callback is made when
                                        // another application replaces the clipboard contents.
                                        clipboard.setContents(stringSelection, null);
                                    });
        contextMenu.add(copyEntry);
    }


    /**
     * Sets the mouse listener for the context menu.
     */
    private static void attachPopup(Component component, JPopupMenu contextMenu)
    {
        // Wraps the menu in a PopupMouseListener and registers it on the component.
        component.addMouseListener(new PopupMouseListener(contextMenu));
    }

    /**
     * Updates the toggle buttons
     */

    public void updateControls()
    {
        // cachedInts is read once at the start. Whether it is null changes the tooltip,
        // enabled-state and selection branches below.
        int[] previousResetData = getCachedInts();
        if(!this.initialized)
        {
            return;
        }

        // Every control except help is first made visible. The configurable check further down
        // then hides only its own subset, so a control hidden for an earlier shape reappears for a
        // configurable one.
        boolean visible = true;
        BaseShape currentShape = settings.getSelected();
        this.cutawayRadio.setVisible(visible);
        this.surfaceRadio.setVisible(visible);
        this.shading2dRadio.setVisible(visible);
        this.shading3dRadio.setVisible(visible);
        this.modeRadio.setVisible(visible);
        this.showRadio.setVisible(visible);
        this.hideRadio.setVisible(visible);
        this.autoRadio.setVisible(visible);
        this.toggleEnabledRadio.setVisible(visible);
        this.toggleVisibleRadio.setVisible(visible);

        this.resetButton.setVisible(visible);
        this.clearButton.setVisible(visible);
        this.applyButton.setVisible(visible);
        this.exitButton.setVisible(visible);

        this.statusLabel.setVisible(visible);

        // With no selected shape, the controls stay visible but keep their previous enabled and
        // selected states and their previous status text.
        if(currentShape == null)
        {
            return;
        }

        // The shape counts as axis-aligned only when the normal's y component is exactly 1.0 or
        // -1.0. A y of 0.9999 takes the else branch.
        Vector3 normal = currentShape.getNormal();
        boolean AXIS_Z = false;
        if(Math.abs(normal.y) == 1.0)
        {
            AXIS_Z = true;
        }

        // With cachedInts non-null, the axis-aligned case ends with the same two tooltips as the
        // else branch.
        if(AXIS_Z)
        {
            this.shading2dRadio.setToolTipText(Messages.format(strings[64], new Object[0]));
            this.shading3dRadio.setToolTipText(Messages.format(strings[53], new Object[0]));
            if(previousResetData != null)
            {
                this.shading2dRadio.setToolTipText(Messages.format(strings[33], new Object[0]));
                this.shading3dRadio.setToolTipText(Messages.format(strings[11], new Object[0]));
            }
        }
        else
        {
            this.shading2dRadio.setToolTipText(Messages.format(strings[33], new Object[0]));
            this.shading3dRadio.setToolTipText(Messages.format(strings[11], new Object[0]));
        }

        // Display mode 1 is the mode the cutaway radio sets.
        if(settings.getDisplayMode() == 1)
        {
            String shapeName = currentShape.getTypeName();
            // For these four type names, the surface radio is disabled unless cachedInts is
            // non-null. Every other type keeps it enabled.
            if(shapeName.equals(strings[65]) ||
               shapeName.equals(strings[72]) ||
               shapeName.equals(strings[25]) ||
               shapeName.equals(strings[75])
                    )
            {
                this.surfaceRadio.setEnabled(false);
                if(previousResetData != null)
                {
                    this.surfaceRadio.setEnabled(true);
                }
            }
            else
            {
                this.surfaceRadio.setEnabled(true);
            }

            // This branch runs only when the display mode is 1, so cutaway ends up selected and
            // surface deselected. The shading radios are updated here only when cachedInts is
            // non-null; otherwise they keep their earlier selection.
            this.cutawayRadio.setSelected(settings.getDisplayMode() == 1);
            this.surfaceRadio.setSelected(settings.getDisplayMode() != 1);
            if(previousResetData != null)
            {
                this.shading2dRadio.setSelected(settings.getColorMode() == 2);
                this.shading3dRadio.setSelected(settings.getColorMode() == 1);
            }
        }
        else
        {
            // Color mode 2 selects the 2d radio and 1 selects the 3d radio. Any other value leaves
            // both deselected.
            this.shading2dRadio.setSelected(settings.getColorMode() == 2);
            this.shading3dRadio.setSelected(settings.getColorMode() == 1);
        }
        // A non-configurable shape hides the toggles and the clear, apply and exit buttons.
        // Cutaway, surface, shading, reset, help and the status label stay visible.
        boolean configurable = currentShape.isConfigurable();
        this.modeRadio.setVisible(configurable);
        this.showRadio.setVisible(configurable);
        this.hideRadio.setVisible(configurable);
        this.autoRadio.setVisible(configurable);
        this.toggleEnabledRadio.setVisible(configurable);
        this.toggleVisibleRadio.setVisible(configurable);
        this.clearButton.setVisible(configurable);
        this.applyButton.setVisible(configurable);
        this.exitButton.setVisible(configurable);

        String displayName = currentShape.getDisplayName();
        // A display name that starts with the strings[76] prefix is replaced by the fixed text in
        // strings[40].
        if(currentShape.getDisplayName().startsWith(strings[76]))
        {
            displayName = strings[40];
        }
        // Clear starts each update at a 50 pixel minimum width; the computed block below widens it
        // to 100.
        this.clearButton.setMinimumSize(new Dimension(50, 40));

        // Set state of controls and status bar text and style

        boolean computed = currentShape.hasState((byte) 2);
        // When the shape lacks state 2, reset and clear are disabled and the status text is shown
        // in italic gray, with a trailing formatted suffix.
        if(!computed)
        {
            this.resetButton.setEnabled(false);
            this.resetButton.setToolTipText(Messages.format(strings[74], new Object[0]));
            this.clearButton.setEnabled(false);
            this.clearButton.setToolTipText(Messages.format(strings[36], new Object[0]));
            this.statusLabel.setText(displayName +
                                     strings[54] +
                                     currentShape.getSummary() +
                                     Messages.format(strings[44], new Object[0]));
            this.statusLabel.setToolTipText(this.statusLabel.getText());
            this.statusLabel.setFont(new Font(strings[37], Font.ITALIC, 14));
            this.statusLabel.setForeground(Color.GRAY);
        }
        // With cached data present the enabled state is applied as well
        if(computed || previousResetData != null)
        {
            this.resetButton.setEnabled(true);
            this.resetButton.setToolTipText(Messages.format(strings[16], new Object[0]));
            this.clearButton.setEnabled(true);
            this.clearButton.setToolTipText(Messages.format(strings[42], new Object[0]));
            this.statusLabel.setText(displayName + strings[66] + currentShape.getSummary());
            this.statusLabel.setToolTipText(this.statusLabel.getText());
            this.statusLabel.setFont(new Font(strings[37], Font.BOLD, 14));
            this.statusLabel.setForeground(Color.BLACK);
            this.clearButton.setMinimumSize(new Dimension(100, 40));
        }
        // Apply starts each update at a 50 pixel minimum width and is widened to 100 only when it
        // is enabled below.
        this.applyButton.setMinimumSize(new Dimension(50, 40));

        String shapeName = currentShape.getTypeName();
        // Apply is enabled only for a computed, applicable shape whose type name matches
        // strings[59]. A computed, applicable shape of another type leaves apply's enabled state
        // as the previous update set it; any other shape disables it.
        if(currentShape.hasState((byte) 2) &&
           currentShape.isApplicable()
                )
        {
            if(shapeName.equals(strings[59]))
            {
                this.applyButton.setEnabled(true);
                this.applyButton.setToolTipText(Messages.format(strings[78], new Object[0]));
                this.applyButton.setMinimumSize(new Dimension(100, 40));
            }
        }
        else
        {
            this.applyButton.setEnabled(false);
        }
    }

    /**
     * Stores the given modes in the settings, refreshes them and updates the controls.
     */
    public void applyMode(int viewMode, int displayMode, int colorMode)
    {
        // Called by the icon-group radios with their fixed view, display and color numbers.
        BaseShape currentShape = settings.getSelected();

        // In view mode 1, these four type names always get display mode 1. For example, clicking
        // the surface radio sends (1, 2, c); for such a shape, 1 is stored as the display mode
        // instead of 2.
        if(currentShape != null &&
           viewMode == 1)
        {
            String shapeName = currentShape.getTypeName();
            if(shapeName.equals(strings[59]) ||
               shapeName.equals(strings[52]) ||
               shapeName.equals(strings[22]) ||
               shapeName.equals(strings[12])
                    )
            {
                displayMode = 1;
            }
        }

        // All three modes are stored before the single refresh, so the panel refreshes once with a
        // consistent set. updateControls then reads the new values.
        settings.setViewMode(viewMode);
        settings.setDisplayMode(displayMode);
        settings.setColorMode(colorMode);
        settings.refreshAfterChange();

        updateControls();
    }

    /**
     * Being static, the new value affects every instance the next time it runs updateControls.
     */
    public static void setCachedInts(int[] cachedInts)
    {
        ToolBarController.cachedInts = cachedInts;
    }

    public static int[] getCachedInts()
    {
        return cachedInts;
    }

    /**
     * Filled once by the static initializer with 81 entries; the rest of the class reads it by
     * fixed index.
     */
    private static final String[] strings;

    // Decodes the string table
    static
    {
        // Decoding consumes two sources in turn. Each source is read as a series of chunks: the
        // first chunk's length is fixed, and the character right after each chunk gives the next
        // chunk's length. Each chunk becomes one table entry, in order.
        String[] decoded = new String[81];
        int count = 0;
        // cachedInts starts out null whenever the class is loaded.
        setCachedInts(null);
        String encoded = "";
        int length = encoded.length();
        int chunkLength = 29;
        int position = -1;
        int key = 117;
        boolean secondPass = false;
        // When the first source is empty, every slot is filled with an empty string and no
        // decoding runs.
        if (encoded.isEmpty()) java.util.Arrays.fill(decoded, ""); else
        while(true)
        {
            // position starts at -1, so the first increment points at index 0. After each chunk it
            // points at the length character, and the next increment steps past that character.
            position++;
            char[] buffer = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do
            {
                int mask;
                switch(index % 7)
                {
                    case 0:
                        mask = 104;
                        break;
                    case 1:
                        mask = 35;
                        break;
                    case 2:
                        mask = 7;
                        break;
                    case 3:
                        mask = 102;
                        break;
                    case 4:
                        mask = 16;
                        break;
                    case 5:
                        mask = 118;
                        break;
                    default:
                        mask = 57;
                        break;
                }
                // Each character is XORed with the key combined with a mask that cycles through
                // seven values by position in the chunk. For index 8, 8 % 7 is 1, so the mask is
                // 35, and 117 ^ 35 = 86.
                buffer[index] = (char) (buffer[index] ^ (key ^ mask));
                index++;
            }
            while(index < buffer.length);
            // Entries are interned, so equal strings share one instance.
            decoded[count++] = new String(buffer).intern();
            position += chunkLength;
            // When more characters remain in the current source, the character at position sets
            // the next chunk's length.
            if(position < length)
            {
                chunkLength = encoded.charAt(position);
                continue;
            }
            // The loop ends after the second source is used up. Before that, it switches to the
            // second source with a new key of 44 and a first chunk length of 20.
            if(secondPass)
            {
                break;
            }
            secondPass = true;
            encoded = "";
            length = encoded.length();
            chunkLength = 20;
            position = -1;
            key = 44;
        }
        // The final field is assigned once, after the whole table has been filled.
        strings = decoded;
    }
}
