package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class OptionPanel extends JPanel {
    private static final long serialVersionUID = 1L;

    private AppContext settings = null;

    private FilterModel model = AppConfig2.getFilterModel();;

    /** Button 1 */
    private JToggleButton firstToggle;
    /** Button 2 */
    private JToggleButton secondToggle;
    /** Button 3 */
    private JToggleButton thirdToggle;

    /** Dropdown list */
    JComboBox<Option> optionBox;
    /** Button that opens the item list dialog */
    private JButton iconButton;
    /** Container for the icon button and the dropdown list */
    private JPanel buttonPanel;

    /** Field of the first toggle */
    private JTextField firstField;
    /** Field of the second toggle */
    private JTextField secondField;
    /** Field of the third toggle */
    private JTextField thirdField;
    /** Container for the toggles and their fields */
    private JPanel togglePanel;
    
    public FilterModel getModel() {
        return this.model;
    }
    
    public void setModel(FilterModel filterModel) {
        this.model = filterModel;
    }
    
    public JToggleButton getFirstToggle() {
        return this.firstToggle;
    }
    
    public JToggleButton getSecondToggle() {
        return this.secondToggle;
    }
    
    public JToggleButton getThirdToggle() {
        return this.thirdToggle;
    }
    
    public void setSettings(AppContext apiSettings) {
        this.settings = apiSettings;;
    }
    
    public JTextField getFirstField() {
        return this.firstField;
    }
    
    public JTextField getSecondField() {
        return this.secondField;
    }
    
    public JTextField getThirdField() {
        return this.thirdField;
    }

    public void toggleFirst() {
        if (this.firstToggle.isEnabled()) {
            this.firstToggle.doClick(0); // as a click: its action follows
        }
    }

    public void toggleSecond() {
        if (this.secondToggle.isEnabled()) {
            this.secondToggle.doClick(0); // as a click: its action follows
        }
    }

    public void toggleThird() {
        if (this.thirdToggle.isEnabled()) {
            this.thirdToggle.doClick(0); // as a click: its action follows
        }
    }
    
    public void setFirstText(String s) {
        this.firstToggle.setText(s);
    }
    
    public void setSecondText(String s) {
        this.secondToggle.setText(s);
    }
    
    public void setThirdText(String s) {
        this.thirdToggle.setText(s);
    }
    
    /** Active border color of the first field */
    private static final Color colorRed;
    /** Active border color of the second field */
    private static final Color colorGreen;
    /** Active border color of the third field */
    private static final Color colorBlue;
    /** Gray field border color (neutral for all fields) */
    private static final Color colorGray;
    /** Inactive field border style */
    private static final Border grayBorder;
    /** Outer border of the fields */
    private static final Border emptyBorder;
    /** Set the plain field font */
    private static final Font plainFont;
    /** Set the bold field font */
    private static final Font boldFont;
    
    /** Item list dialog while it is open */
    private ItemListDialog2 dialog;
    
    public OptionPanel(AppContext apiSettings) {
        settings = apiSettings;
        try {
            MigLayout mainLayout = new MigLayout(labels[8], labels[17], labels[31]);
            setLayout(mainLayout);
            setPreferredSize(new Dimension(465, 48));

            togglePanel = new JPanel();

            MigLayout layout = new MigLayout(labels[16], labels[11], labels[23]);
            
            togglePanel.setLayout(layout);
            
            String icon = labels[0];
            
            List<Messages> messages = ButtonFactory.messageList(labels[12], labels[10]);
            firstToggle = ButtonFactory.createToggleButton(Messages.DEFAULT, messages, icon, new Messages(labels[19], ""), 20, true);
            firstToggle.addActionListener(event -> onToggleChanged(firstToggle));
            togglePanel.add(firstToggle, labels[25]);
            
            messages = ButtonFactory.messageList(labels[3], labels[5]);
            secondToggle = ButtonFactory.createToggleButton(Messages.DEFAULT, messages, icon, new Messages(labels[24], ""), 20, true);
            secondToggle.addActionListener(event -> onToggleChanged(secondToggle));
            togglePanel.add(secondToggle, labels[13]);
            
            messages = ButtonFactory.messageList(labels[4], labels[6]);
            thirdToggle = ButtonFactory.createToggleButton(Messages.DEFAULT, messages, icon, new Messages(labels[24], ""), 20, true);
            thirdToggle.addActionListener(event -> onToggleChanged(thirdToggle));
            togglePanel.add(thirdToggle, labels[1]);

            buttonPanel = new JPanel();
            add(buttonPanel, labels[18]);
            
            MigLayout buttonPanelLayout = new MigLayout("", labels[28], labels[27]);
            buttonPanel.setLayout(buttonPanelLayout);

            icon = labels[7];
            iconButton = new JButton();
            iconButton.addActionListener(event -> showDialog());
            iconButton.setIcon(IconLoader.load(icon, labels[14], 20));
            iconButton.setSelectedIcon(IconLoader.load(icon, labels[20], 20));
            iconButton.setRolloverIcon(IconLoader.load(icon, labels[26], 20));
            buttonPanel.add(iconButton, labels[9]);

            optionBox = new JComboBox<Option>();
            optionBox.setEditable(false);
            buttonPanel.add(optionBox, labels[34]);
            
            optionBox.setRenderer(new OptionRenderer());
            String emptyString = labels[21];
            firstField = new JTextField(emptyString);
            applyPlainStyle(firstField);
            togglePanel.add(firstField, labels[29]);

            secondField = new JTextField(emptyString);
            applyPlainStyle(secondField);
            togglePanel.add(secondField, labels[32]);

            thirdField = new JTextField(emptyString);
            applyPlainStyle(thirdField);
            togglePanel.add(thirdField, labels[33]);

            firstField.setEditable(false);
            secondField.setEditable(false);
            thirdField.setEditable(false);

            add(togglePanel, labels[30]);

        } catch (Exception e) {
            Log.logger.error(e);
        }
    }
    
    /** Opens the item list dialog */
    private void showDialog() {
        CommandFrame mainFrame = settings.getGui().getMainFrame();
        dialog = new ItemListDialog2(mainFrame, Messages.format(labels[15], new Object[0]), true);
        dialog.show();
        dialog = null;
    }
    
    /** Initial styling of a field */
    private void applyPlainStyle(JTextField f) {
        f.setFont(plainFont); // Fonts
        f.setHorizontalAlignment(SwingConstants.RIGHT); // Right aligned text
        f.setMargin(new Insets(20, 0, 0, 30));        // Inner margin
        f.setBorder(new CompoundBorder(emptyBorder, grayBorder)); // Border around field
    }

    /**
     * Updates the toggles and fields from the current AxisGizmo state.
     */
    public void refresh() {
        if (settings == null) {
            return;
        }

        AxisGizmo gizmo = AxisGizmo.getInstance();
        if (gizmo.isMeasuring()) {
            //  Disable all toggles while measuring
            firstToggle.setSelected(false);
            secondToggle.setSelected(false);
            thirdToggle.setSelected(false);
            firstToggle.setEnabled(false);
            secondToggle.setEnabled(false);
            thirdToggle.setEnabled(false);
        } else {
            //  Read from backend
            firstToggle.setSelected(gizmo.isLocked());
            secondToggle.setSelected(gizmo.isFrozen());
            thirdToggle.setSelected(gizmo.isDirty());

            //  Update styles
            applyStyle(firstField, firstToggle.isSelected(), colorRed);
            applyStyle(secondField, secondToggle.isSelected(), colorGreen);
            applyStyle(thirdField, thirdToggle.isSelected(), colorBlue);

            firstToggle.setEnabled(!secondToggle.isSelected() || !thirdToggle.isSelected());
            secondToggle.setEnabled(!firstToggle.isSelected() || !thirdToggle.isSelected());
            thirdToggle.setEnabled(!firstToggle.isSelected() || !secondToggle.isSelected());
        }        
    }

    /**
     * Handles toggle button state changes and keeps the AxisGizmo in sync.
     *
     * @param toggle The specific toggle button that changed
     */
    private void onToggleChanged(JToggleButton toggle) {

    	int stateCode = getStateCode();	

        if (settings == null) {
            return;
        }
        AxisGizmo gizmo = AxisGizmo.getInstance();
        if (gizmo.isMeasuring()) {
            firstToggle.setSelected(false);
            secondToggle.setSelected(false);
            thirdToggle.setSelected(false);
            firstToggle.setEnabled(false);

            secondToggle.setEnabled(false);
            thirdToggle.setEnabled(false);
            //  We switch off for the tool
            gizmo.setLocked(false);
            gizmo.setFrozen(false);
            gizmo.setDirty(false);
        } else {

            if (toggle == firstToggle) {
                thirdToggle.setEnabled(!firstToggle.isSelected() || !secondToggle.isSelected());
                secondToggle.setEnabled(!firstToggle.isSelected() || !thirdToggle.isSelected());
                gizmo.setLocked(firstToggle.isSelected());

                applyStyle(firstField, firstToggle.isSelected(), colorRed);
                if(stateCode==0) return;
            }

            if (toggle == secondToggle) {
                thirdToggle.setEnabled(!secondToggle.isSelected() || !firstToggle.isSelected());
                firstToggle.setEnabled(!secondToggle.isSelected() || !thirdToggle.isSelected());
                gizmo.setFrozen(secondToggle.isSelected());

                applyStyle(secondField, secondToggle.isSelected(), colorGreen);

                if(stateCode==0) return;
            }

            if (toggle == thirdToggle) {
                firstToggle.setEnabled(!thirdToggle.isSelected() || !secondToggle.isSelected());
                secondToggle.setEnabled(!thirdToggle.isSelected() || !firstToggle.isSelected());
                gizmo.setDirty(thirdToggle.isSelected());

                applyStyle(thirdField, thirdToggle.isSelected(), colorBlue);

               
            }
        }
    } // fine onToggleChanged

    /**
     * Styling of the field
     *
     * @param f The field whose style to apply
     * @param active If true, text is bold and the border has the specified color, otherwise plain font
     *              with neutral gray border
     * @param c The color to use for the active border
     */
    private void applyStyle(JTextField f, boolean active, Color c) {

    	int state = getState();
    	
        if (active) {
            //  Set font to bold when active
            f.setFont(boldFont);
            //  Creates a compound border: empty outer border + colored line inside
                        f.setBorder(new CompoundBorder(
                emptyBorder, // No external border
                BorderFactory.createMatteBorder(2, 2, 2, 2, c) // 2 pixel on each side of the chosen color
                        ));
                        if(state!=0) return;
        }
        //  Returns to the plain characters
        f.setFont(plainFont);
        //  Returns to gray
        f.setBorder(new CompoundBorder(
                        emptyBorder, // No external border
                        grayBorder   // The default being gray
        ));
    } // Fine applyStyle

    public void setupCombo(App app) {
        optionBox.addActionListener(new ComboListener(this));
        Option[] objects = ActiveItem.getItems(true);
        DefaultComboBoxModel<Option> model = new DefaultComboBoxModel<Option>(objects);
        optionBox.setModel(model);

        optionBox.setSelectedIndex(0);
    }

  
    public void reloadCombo() {
        Option[] objects = ActiveItem.getItems(true);;
        DefaultComboBoxModel<Option> model = new DefaultComboBoxModel<Option>(objects);
        optionBox.setModel(model);

        if (dialog != null) {
            dialog.reload();
        }

        selectMatching();
    }

    public void selectMatching() {
        // Selects the entry that matches the currently active option
        Option active = ActiveItem.getInstance().getActive();
        
        int state = getState();
        
        int currentSelectedIndex = optionBox.getSelectedIndex();
                // With state 0 the first item is checked before the bound
                for (int i = 0; (state == 0 && i == 0)
                                 || (i < optionBox.getItemCount()); i++) {            // Iterates through all the items in the drop-down list

            if (active.equals(optionBox.getItemAt(i))) { // If the item matches the active option
                if (currentSelectedIndex == i) {   // Already selected, nothing to do
                    break;
                }
            	optionBox.setSelectedIndex(i);         // We set the candidate as the selected item
                if (state != 0) {
                    return;                            // When we find a match, we leave
                }
            }	
        }
    }

	/**
	 * Returns the shared state value.
	 *
	 * @return the current state
	 */
    public static int getState() {
        return state;
    }

    /**
     * Sets the shared state value.
     *
     * @param state the new state
     */
    public static void setState(int state) {
        OptionPanel.state = state;
    }

    public static int getStateCode() {
        if (getState() == 0) {
            return 34;
        }
        return 0;
    }

    /** Shared state value */
    private static int state;

    private static final String[] labels;
    
    // Decodes the string table from two encoded blocks, then sets up colors, borders and fonts
    static {
        final String[] decoded = new String[35];
        int index = 0;
        String source = "";
        int sourceLength = source.length();
        int part = 29;
        int offset = -1;
        int mask = 81;
        boolean lastSource = false;
        setState(54);
        if (source.isEmpty()) java.util.Arrays.fill(decoded, ""); else
        while (true) {
            offset++;
            String key = source.substring(offset, offset + part);
            char[] value = key.toCharArray();
            int loop = 0;
            do {
                value[loop] = (char) (value[loop] ^ (mask ^ new int[] {57, 46, 81, 32, 111, 100, 6}[loop % 7]));
                loop++;
            } while (loop < value.length);
            decoded[index++] = new String(value).intern();
            offset += part;
            if (offset < sourceLength) {
                part = source.charAt(offset);
                continue;
            }
            if (lastSource) {
                break;
            }
            source = "";
            sourceLength = source.length();
            part = 14;
            offset = -1;
            mask = 52;
            lastSource = true;
        }
        labels = decoded;
        colorRed = Color.RED;
        colorGreen = Color.GREEN;
        colorBlue = Color.BLUE;
        colorGray = Color.GRAY;
        grayBorder = BorderFactory.createMatteBorder(1, 1, 1, 1, colorGray);
        emptyBorder = new EmptyBorder(0, 0, 0, 0);
        plainFont = new Font(labels[22], Font.PLAIN, 11);
        boldFont = new Font(labels[2], Font.BOLD, 11);
    }

}
