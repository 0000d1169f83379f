package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Window;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class SelectionDialog extends JDialog {

    private final JPanel mainPanel = new JPanel();

    private JCheckBox optionCheckBox1;
    private JCheckBox optionCheckBox2;
    private JCheckBox optionCheckBox3;

    private JRadioButton firstRadio;
    private JRadioButton secondRadio;

    private int result = JOptionPane.CANCEL_OPTION;

    private final ButtonGroup radioGroup = new ButtonGroup();

    private static final String[] strings;

    // decodes the string table used by this dialog
    static {
        String[] decoded = new String[29];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '\u0006';
        int position = -1;
        if (encoded.isEmpty()) { java.util.Arrays.fill(decoded, ""); strings = decoded; } else
        outer: while (true) {
            int key = 45;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int checkEnd;
                if (charCount <= 1) {
                    checkEnd = 0;
                } else {
                    checkEnd = 1;
                }
                while (true) {
                    if (checkEnd != 0) {
                        if (charCount <= index) {
                            String value = new String(chars).intern();
                            switch (stage) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        break;
                                    }
                                    strings = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        continue outer;
                                    }
                                    encoded = "";
                                    encodedLength = ""
                                            .length();
                                    chunkLength = '(';
                                    position = -1;
                                    break;
                            }
                            key = 17;
                            position++;
                            chunk = encoded.substring(position, position + chunkLength);
                            stage = 0;
                            break;
                        }
                        checkEnd = 0;
                        continue;
                    }
                    int slot = index;
                    while (true) {
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 120;
                                break;
                            case 1:
                                mask = 22;
                                break;
                            case 2:
                                mask = 35;
                                break;
                            case 3:
                                mask = 89;
                                break;
                            case 4:
                                mask = 112;
                                break;
                            case 5:
                                mask = 32;
                                break;
                            default:
                                mask = 9;
                                break;
                        }
                        chars[slot] = (char) (chars[slot] ^ (key ^ mask));
                        index++;
                        if (key != 0) {
                            checkEnd = 1;
                            break;
                        }
                        slot = key;
                    }
                }
            }
        }
    }

    /**
     * main method for testing
     *
     * @param args no arguments
     */
    public static void main(String[] args) {
        try {
            SelectionDialog dialog = new SelectionDialog(null);
            dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            dialog.setVisible(true);
        } catch (Exception e) {
            Log.logger.error(Log.describe(e));
        }
    }

    /**
     * returns if an option is selected
     *
     * @param optionName name of the option
     * @return true if selected
     */
    public boolean isOptionSelected(String optionName) {
        if (optionName.equals(strings[2])) {
            return optionCheckBox2.isSelected();
        }
        if (optionName.equals(strings[4])) {
            return optionCheckBox3.isSelected();
        }
        if (optionName.equals(strings[16])) {
            return optionCheckBox1.isSelected();
        }
        return false;

    }

    /**
     * returns if the first radio option was selected
     *
     * @return if the first option is selected, else second
     */
    public boolean isFirstRadioSelected() {
        return firstRadio.isSelected();
    }

    /**
     * creates the dialog and sets all radios and checkboxes
     *
     * @param parent parent
     */
    public SelectionDialog(Window parent) {
        super(parent, ModalityType.APPLICATION_MODAL);

        int dv = FlowFlag.get();
        setLocationRelativeTo(parent);
        setTitle(Messages.format(strings[6], new Object[0]));
        getContentPane().setLayout(new javax.swing.BoxLayout(getContentPane(), javax.swing.BoxLayout.Y_AXIS)); // its region names are blank: stack the parts
        mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        getContentPane().add(mainPanel, strings[20]);
        mainPanel.setLayout(new MigLayout("", strings[3], strings[23]));

        JPanel optionPane = new JPanel();
        optionPane.setBorder(new TitledBorder(null, new Messages(strings[5]).toString(), TitledBorder.LEADING, TitledBorder.TOP, null, null));
        mainPanel.add(optionPane, strings[24]);
        optionPane.setLayout(new MigLayout("", strings[9], strings[14]));

        optionCheckBox1 = new JCheckBox(new Messages(strings[8]).toString());
        optionPane.add(optionCheckBox1, strings[12]);

        optionCheckBox2 = new JCheckBox(new Messages(strings[27]).toString());
        optionPane.add(optionCheckBox2, strings[28]);

        optionCheckBox3 = new JCheckBox(new Messages(strings[11]).toString());
        optionPane.add(optionCheckBox3, strings[25]);

        JPanel typePane = new JPanel();
        mainPanel.add(typePane, strings[10]);
        typePane.setLayout(new MigLayout("", strings[0], strings[19]));

        firstRadio = new JRadioButton(new Messages(strings[21]).toString());
        radioGroup.add(firstRadio);
        typePane.add(firstRadio, strings[18]);

        secondRadio = new JRadioButton(new Messages(strings[17]).toString());
        radioGroup.add(secondRadio);
        typePane.add(secondRadio, strings[26]);

        firstRadio.setSelected(true);

        JPanel buttonPane = new JPanel();
        buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
        getContentPane().add(buttonPane, strings[1]);

        JButton okButton = new JButton(strings[22]);
        okButton.addActionListener(e -> confirm());
        okButton.setActionCommand(strings[15]);
        buttonPane.add(okButton);
        getRootPane().setDefaultButton(okButton);

        JButton cancelButton = new JButton(strings[7]);
        cancelButton.addActionListener(e -> cancel());
        cancelButton.setActionCommand(strings[13]);
        buttonPane.add(cancelButton);
        pack();
        if (Counter.current() != 0)
            FlowFlag.set(dv + 1);
    }

    /**
     * shows the dialog and re centers
     *
     * @param parent parent
     * @return JOptionPane specific integer result
     */
    public int showDialog(Component parent) {
        setLocationRelativeTo(parent);
        setVisible(true);
        return result;
    }

    /**
     * sets the result value to OK
     */
    public void confirm() {
        result = JOptionPane.OK_OPTION;
        setVisible(false);
    }

    /**
     * sets the result value to cancel
     */
    public void cancel() {
        result = JOptionPane.CANCEL_OPTION;
        setVisible(false);
    }
}
