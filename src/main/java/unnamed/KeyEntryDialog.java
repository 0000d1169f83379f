/*
 * Builds a modal dialog that asks for a key, either typed into a text field or through a panel of
 * host, port and two selection controls, and records which button closed it. The constructor lays
 * out the window, then builds the content, then calls updateVisibility, which needs every panel
 * and the confirm button to exist already. Picking a mode in the combo box stores it in mode and
 * re-runs updateVisibility, so only that mode's panel is shown. Confirm sets result to 0 and, in
 * key-entry mode, copies the field text into keyText; the cancel button and Escape both call
 * cancel, which sets result to 2. Label keys, layout constraints and resource names all come from
 * stringTable, which the static initializer fills once.
 */
package unnamed;

import java.awt.Component;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

public class KeyEntryDialog extends JDialog
{
    
    private static final long serialVersionUID = 1L;
	/**
	 * Assigned from stringTable entry 7, so it can only be set after the table is filled at the
	 * end of the static block.
	 */
	private static final String lookupKey;
    /**
     * Holds 59 entries, read by fixed index throughout the class, so every index used must stay
     * below 59.
     */
    private static final String[] stringTable;
    private HeaderPanel2 headerPanel;
    private JPanel modePanel;
    private JPanel buttonPanel;
    private JPanel mainPanel;
    private JComboBox<InputMode> modeBox;
    /**
     * Stays null until the first updateVisibility call copies the combo box's default selection.
     */
    private InputMode mode = null;
    /**
     * Starts at 2, the same value cancel writes, so it reads as cancelled until confirm stores 0.
     */
    private int result = 2;
    /**
     * Keeps its initial value unless confirm runs while mode is ENTER_KEY.
     */
    private String keyText = "";
    /**
     * Shared by the Escape key binding; the cancel button uses its own lambda that also calls
     * cancel.
     */
    ActionListener cancelListener = event -> cancel();
    JTextField keyField;
    private JTextField hostField;
    private JTextField portField;
    private JPanel enterKeyPanel;
    private JPanel queryServerPanel;
    
    /**
     * Callers read this after the modal dialog has been hidden: 0 means confirmed, 2 means
     * cancelled.
     */
    public int getResult() {
		return result;
	}

	public String getKey() {
		return keyText;
	}
    
    /**
     * The call order matters: updateVisibility reads enterKeyPanel, queryServerPanel, modeBox and
     * confirmButton, and all of them are created by buildContent.
     */
    public KeyEntryDialog(Window owner) {
        // With application modality, a caller's setVisible(true) blocks until confirm or cancel
        // hides the dialog.
        super(owner, ModalityType.APPLICATION_MODAL);
        setupDialog(owner);
        buildContent();
        updateVisibility();
    }
    
    private void setupDialog(Window owner) {
        setResizable(false);
        KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        // Condition 2 is WHEN_IN_FOCUSED_WINDOW, so Escape cancels whichever child holds focus.
        rootPane.registerKeyboardAction(cancelListener, ks, 2);
        // The icon is set only when the loader returns an image; otherwise the window keeps its
        // default icon.
        BufferedImage ii = IconLoader.load(stringTable[56]);
        if (ii != null) {
            setIconImage(ii);
        }

        addWindowListener(new WindowCloseHandler2(this));
        setTitle(Messages.get(stringTable[22]));
        setSize(509, 339);
        getContentPane().setLayout(new MigLayout("", stringTable[34], stringTable[17]));
        headerPanel = new HeaderPanel2();

        getContentPane().add(headerPanel, stringTable[58]);
        setLocationRelativeTo(owner);
        pack();
    }

    private void buildContent() {
        mainPanel = new JPanel();
        // A type of 1 is EtchedBorder.LOWERED; null colours are derived from the panel background.
        mainPanel.setBorder(new EtchedBorder(1, null, null));
        getContentPane().add(mainPanel, stringTable[29]);
        mainPanel.setLayout(new MigLayout("", stringTable[57], stringTable[27]));
        buildModePanel();
        buildButtonPanel();
        getContentPane().add(buttonPanel, stringTable[19]);
        // Makes Enter press confirmButton, which only exists after buildButtonPanel has run on the
        // line above.
        getRootPane().setDefaultButton(confirmButton);
    }

	private void buildModePanel() {
        modePanel = new JPanel();
        mainPanel.add(modePanel, stringTable[0]);
        modePanel.setLayout(new MigLayout(stringTable[53], stringTable[54], stringTable[36]));
        JLabel lblNewLabel = new JLabel(Messages.get(stringTable[13]));
        modePanel.add(lblNewLabel, stringTable[28]);
        modeBox = new JComboBox<>();
        // Each selection change updates mode and then re-shows the matching panel.
        modeBox.addActionListener((event) -> {
            mode = (InputMode)modeBox.getSelectedItem();
            updateVisibility();
        });
        // The array model selects its first InputMode constant, which becomes the initial mode.
        modeBox.setModel(new DefaultComboBoxModel<>(InputMode.values()));
        modePanel.add(modeBox, stringTable[23]);
        buildEnterKeyPanel();
        mainPanel.add(enterKeyPanel, stringTable[14]);
        buildQueryServerPanel();
        mainPanel.add(queryServerPanel, stringTable[50]);
    }

    private void buildEnterKeyPanel() {
        enterKeyPanel = new JPanel();
        enterKeyPanel.setLayout(new MigLayout("", stringTable[45], stringTable[35]));
        JLabel lblNewLabel_2 = new JLabel(Messages.get(stringTable[21]));
        enterKeyPanel.add(lblNewLabel_2, stringTable[51]);
        keyField = new JTextField();
        keyField.addFocusListener(new FocusHandler(this));
        keyField.getDocument().addDocumentListener(new KeyFieldListener(this));
        // 0 is SwingConstants.CENTER.
        keyField.setHorizontalAlignment(0);
        keyField.setText(stringTable[24]);
        keyField.setFont(new Font(stringTable[16], 0, 11));
        enterKeyPanel.add(keyField, stringTable[47]);
        keyField.setColumns(10);
    }

    private void buildQueryServerPanel() {
        queryServerPanel = new JPanel();
        queryServerPanel.setLayout(new MigLayout("", stringTable[1], stringTable[43]));
        JLabel lblNewLabel_3 = new JLabel(Messages.get(stringTable[41]));
        queryServerPanel.add(lblNewLabel_3, stringTable[11]);
        hostField = new JTextField();
        queryServerPanel.add(hostField, stringTable[32]);
        hostField.setColumns(10);
        JLabel lblNewLabel_4 = new JLabel(stringTable[44]);
        queryServerPanel.add(lblNewLabel_4, stringTable[46]);
        portField = new JTextField();
        portField.setHorizontalAlignment(0);
        portField.setText(stringTable[18]);
        portField.setColumns(10);
        queryServerPanel.add(portField, stringTable[12]);
        JLabel lblNewLabel_5 = new JLabel(Messages.get(stringTable[5]));
        queryServerPanel.add(lblNewLabel_5, stringTable[37]);
        JLabel lblNewLabel_6 = new JLabel(Messages.get(stringTable[55]));
        queryServerPanel.add(lblNewLabel_6, stringTable[52]);
        // Both combo boxes are created with no items and are never filled here.
        JComboBox comboBox = new JComboBox();
        queryServerPanel.add(comboBox, stringTable[3]);
        JLabel lblNewLabel_7 = new JLabel(Messages.get(stringTable[38]));
        queryServerPanel.add(lblNewLabel_7, stringTable[2]);
        JComboBox comboBox_1 = new JComboBox();
        queryServerPanel.add(comboBox_1, stringTable[6]);
    }

    private void buildButtonPanel() {
        buttonPanel = new JPanel();
        buttonPanel.setBorder(null);
        buttonPanel.setLayout(new MigLayout(stringTable[48], stringTable[15], stringTable[49]));
        JPanel panel = new JPanel();
        buttonPanel.add(panel, stringTable[8]);
        panel.setLayout(new MigLayout(stringTable[53], stringTable[25], stringTable[42]));
        // Both button icons are loaded from this one base, each at 16 pixels.
        String imgURL = stringTable[33];
        JButton cancelButton = new JButton(Messages.get(stringTable[31]));
        cancelButton.setActionCommand(stringTable[26]);
        cancelButton.setIcon(IconLoader.load(imgURL, stringTable[10], 16));
        cancelButton.addActionListener((event) -> {
            cancel();
        });
        panel.add(cancelButton, stringTable[30]);
        confirmButton = new JButton(Messages.get(stringTable[40]));
        // Style 1 is Font.BOLD, which sets the confirm button apart from cancel.
        confirmButton.setFont(new Font(stringTable[20], 1, 11));
        confirmButton.setActionCommand(stringTable[4]);
        confirmButton.setIcon(IconLoader.load(imgURL, stringTable[39], 16));
        confirmButton.addActionListener((event) -> {
            confirm();
        });
        panel.add(confirmButton, stringTable[9]);
    }

	JButton confirmButton;

    /**
     * Hides both mode panels first, then shows only the one that matches mode.
     */
    private void updateVisibility()
    {
        enterKeyPanel.setVisible(false);
        Object[] features = LicenseUtils.fetch();
        queryServerPanel.setVisible(false);
        modePanel.setVisible(true);
        // Runs on the first call, when no selection event has set mode yet.
        if (null == mode) {
            mode = (InputMode)modeBox.getSelectedItem();
        }
        
        // Runs on every call, so each mode switch leaves the confirm button disabled.
        confirmButton.setEnabled(false);
        enterKeyPanel.setVisible(mode == InputMode.ENTER_KEY);
        queryServerPanel.setVisible(mode == InputMode.QUERY_SERVER);

        if (mode == InputMode.QUERY_SERVER) {
            // All query server controls are shown disabled
            for (Component component : queryServerPanel.getComponents()) {
                component.setEnabled(false);
            }
        }

        // Resizes the window to fit whichever panel is now visible.
        pack();
    }
    
    private void confirm()
    {
        result = 0;
        // Hiding the dialog ends the modal wait in the caller that opened it.
        this.setVisible(false);
        if (mode == InputMode.ENTER_KEY) {
            keyText = keyField.getText();
        }
    }
    
    /**
     * Package-private and final, so other classes in this package can close the dialog as
     * cancelled.
     */
    final void cancel() {
        result = 2;
        setVisible(false);
    }
    
    // Decodes the packed string table
    static {
        String[] srcArray = new String[59];
        int srcIndex = 0;

        String srcStr = "";
        // A source length of zero takes the fill branch, and every slot gets the empty string.
        int srcLength = "".length();
        char length = '\u0011';
        int strPosition = -1;
        int key = 56;
        boolean secondBlock = false;
        if (srcLength == 0) java.util.Arrays.fill(srcArray, ""); else
        while (true) {
            strPosition++;
            // The source packs each segment's length into the character just before it;
            // strPosition starts at -1, so the first segment covers indices 0 to 16 using the
            // initial length of 17.
            char[] charArray = srcStr.substring(strPosition, strPosition + length).toCharArray();
            int n2 = 0;
            do {
                int mask;
                // The mask cycles with the character index modulo 7; for example, n2 = 8 gives 8 %
                // 7 = 1 and selects 61.
                switch (n2 % 7) {
                    case 0:
                        mask = 121;
                        break;
                    case 1:
                        mask = 61;
                        break;
                    case 2:
                        mask = 40;
                        break;
                    case 3:
                        mask = 106;
                        break;
                    case 4:
                        mask = 78;
                        break;
                    case 5:
                        mask = 106;
                        break;
                    default:
                        mask = 78;
                        break;
                }
                // Each character is XORed with the block key combined with the position mask.
                charArray[n2] = (char) (charArray[n2] ^ (key ^ mask));
                n2++;
            } while (n2 < charArray.length);

            srcArray[srcIndex++] = new String(charArray).intern();
            // Moves strPosition onto the next length character, which the loop's increment then
            // steps past.
            strPosition += length;
            if (strPosition < srcLength) {
                length = srcStr.charAt(strPosition);
                continue;
            }
            // After the first source runs out, the second block resets the position, key and first
            // length and keeps filling srcArray from the current srcIndex.
            if (secondBlock) {
                break;
            }
            srcStr = "";
            srcLength = "".length();
            length = '\u001a';
            strPosition = -1;
            key = 61;
            secondBlock = true;
        }
        stringTable = srcArray;
        lookupKey = stringTable[7];
    }
}
