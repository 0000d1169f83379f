/*
 * Asks the user, in an application-modal dialog, to pick one of two modes with a pair of radio
 * buttons, and shows in a text pane which export fields are and are not included. Clicking either
 * radio rebuilds that listing through refreshLog, which writes it piece by piece with appendLog.
 * OK, which is also the default button for Enter, calls accept: it records result 0 and maps the
 * selected radio to a LicenseStatus. Cancel and Escape call cancel, which records result 2 and
 * keeps the mode passed in. Once the dialog is hidden, callers read getResult and getMode.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.border.EtchedBorder;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;

import net.miginfocom.swing.MigLayout;

public class ModeChoiceDialog extends JDialog {

    private static final long serialVersionUID = -1385175209613859822L;
    
    /**
     * Named styles on the log pane, built at the end of the constructor. redStyle inherits from
     * fontStyle, which inherits from defaultStyle, so the font family set on fontStyle also
     * applies to redStyle.
     */
    public Style defaultStyle;
    public Style fontStyle;
    public Style redStyle;

    JRadioButton standardRadio;
    JRadioButton advancedRadio;
    
    private JPanel buttonPanel;
    private JPanel radioPanel;
    private HeaderPanel optionsPanel;
    private JButton okButton;
    
    /**
     * Starts as CANCEL_OPTION. accept sets 0 and cancel sets 2, the values JOptionPane uses for
     * OK_OPTION and CANCEL_OPTION.
     */
    public int result = JOptionPane.CANCEL_OPTION;
    private final ButtonGroup buttonGroup = new ButtonGroup();
    public String statusText = "";
    /**
     * Holds the mode given to the constructor until accept replaces it with the radio choice;
     * cancel leaves it as given.
     */
    private LicenseStatus mode = LicenseStatus.UNDEFINED;
    
    /**
     * Bound to the Escape key in the constructor, so Escape acts like the Cancel button.
     */
    ActionListener escapeAction = e -> {
         cancel();
    };
    
    private JTextPane logPane;
    private JScrollPane logScroll;

    /**
     * Text table for titles, labels, layout constraints, font names and resource paths, read by
     * fixed index throughout the class.
     */
    private static final String[] STRINGS;

    // Decodes the string table used by this dialog.
    static {
        String[] decoded = new String[43];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char segmentLength = '"';
        int pos = -1;
        int seed = 123;
        boolean lastPart = false;
        if (dataLength == 0) java.util.Arrays.fill(decoded, ""); else
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
            int index = 0;
            do {
                int key;
                // The key cycles through seven values by position modulo 7 and is combined with
                // the pass seed. Applying XOR again with the same mask gives back the input.
                switch (index % 7) {
                    case 0:
                        key = 11;
                        break;
                    case 1:
                        key = 25;
                        break;
                    case 2:
                        key = 8;
                        break;
                    case 3:
                        key = 40;
                        break;
                    case 4:
                        key = 110;
                        break;
                    case 5:
                        key = 110;
                        break;
                    default:
                        key = 58;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ key));
                index++;
            } while (index < chars.length);
            // Interning lets equal entries share one String instance.
            decoded[count++] = new String(chars).intern();
            if ((pos += segmentLength) < dataLength) {
                segmentLength = data.charAt(pos);
                continue;
            }
            // When the first data run out, one more pass starts with its own data, first length
            // and seed. lastPart ends the loop when that pass is done too.
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            segmentLength = '\f';
            pos = -1;
            seed = 87;
            lastPart = true;
        }
        STRINGS = decoded;
    }

    public ModeChoiceDialog(JDialog parent, LicenseStatus mode) {
        super(parent, Dialog.ModalityType.APPLICATION_MODAL);
        // Read before the dialog is built; only the null test at the end of the constructor uses
        // it.
        Counter[] counters = LicenseUtils.getCounters();

        KeyStroke stroke=KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        // WHEN_IN_FOCUSED_WINDOW makes Escape fire whichever child of the dialog has focus.
        this.getRootPane().registerKeyboardAction(escapeAction, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
        setIconImage(Toolkit.getDefaultToolkit().getImage(ModeChoiceDialog.class.getResource(STRINGS[3])));
        this.mode = mode;
        
        addWindowListener(new ModeChoiceWindowListener(this, mode));
        setTitle(STRINGS[33]);
        // pack() further down resizes the dialog to its preferred layout size, which replaces this
        // fixed size.
        setSize(380, 407);
        
        getContentPane().setLayout(new MigLayout(""
                , STRINGS[29]
                , STRINGS[31]));
        
        optionsPanel = new HeaderPanel(false);
        getContentPane().add(optionsPanel, STRINGS[39]);
        
        radioPanel = new JPanel();
        radioPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        getContentPane().add(radioPanel, STRINGS[10]);
        radioPanel.setLayout(new MigLayout(""
                , STRINGS[17]
                , STRINGS[8]));
        standardRadio = new JRadioButton(STRINGS[2]);
        standardRadio.setFont(new Font(STRINGS[11], Font.PLAIN, 12));
        standardRadio.addActionListener(e -> {
                refreshLog();
        });    
        // The group keeps exactly one of the two radios selected, so accept can treat "not
        // standard" as the advanced choice.
        buttonGroup.add(standardRadio);
        // setSelected fires no action event, so the log pane keeps its initial text until the user
        // clicks a radio.
        standardRadio.setSelected(true);
        radioPanel.add(standardRadio, STRINGS[6]);
        
        advancedRadio = new JRadioButton(STRINGS[16]);
        advancedRadio.setFont(new Font(STRINGS[25], Font.PLAIN, 12));
        advancedRadio.addActionListener(e -> {
                 refreshLog();
        });
        buttonGroup.add(advancedRadio);
        radioPanel.add(advancedRadio, STRINGS[36]);
        
        buttonPanel = new JPanel();
        buttonPanel.setBorder(null);
        getContentPane().add(buttonPanel, STRINGS[28]);
        buttonPanel.setLayout(new MigLayout(STRINGS[7]
                , STRINGS[4]
                , STRINGS[14]));
        
        JPanel okCancelPanel = new JPanel();
        buttonPanel.add(okCancelPanel, STRINGS[42]);
        okCancelPanel.setLayout(new MigLayout(STRINGS[1]
                , STRINGS[23]
                , STRINGS[18]));
        
        JButton cancelButton = new JButton(STRINGS[30]);
        cancelButton.setActionCommand(STRINGS[9]);
        cancelButton.setIcon(IconLoader.loadIcon(STRINGS[38], STRINGS[5], 16));
        cancelButton.addActionListener(e -> {
                cancel();
        });
        okCancelPanel.add(cancelButton, STRINGS[26]);
        
        okButton = new JButton(STRINGS[32]);
        okButton.setFont(new Font(STRINGS[25], Font.BOLD, 11));
        okButton.setActionCommand(STRINGS[37]);
        okButton.setIcon(IconLoader.loadIcon(STRINGS[12], STRINGS[41], 16));
        okButton.addActionListener(e -> {
                accept();
        });
        
        // Pressing Enter in the dialog triggers OK and so calls accept.
        getRootPane().setDefaultButton(okButton);
            
        okCancelPanel.add(okButton, STRINGS[19]);
        
        logScroll = new JScrollPane();
        getContentPane().add(logScroll, STRINGS[40]);
        
        logPane = new JTextPane();
        logScroll.setViewportView(logPane);
        logPane.setText(STRINGS[24]);
        // Packing before centring means setLocationRelativeTo uses the final size.
        pack();
        this.setLocationRelativeTo(parent);
        
        defaultStyle = logPane.getStyle(STRINGS[21]);
        fontStyle = logPane.addStyle(STRINGS[20], defaultStyle);
        StyleConstants.setFontFamily(fontStyle, STRINGS[22]);
        redStyle = logPane.addStyle(STRINGS[15], fontStyle);
        StyleConstants.setForeground(redStyle, Color.RED);

        // When the counter array is null, the shared Counter value goes up by one for each dialog
        // built.
        if(counters == null) {
             Counter.setValue(Counter.getValue() + 1);
        }
        

    }

    /**
     * Rebuilds the pane from scratch. It clears the pane and writes two heading strings, then the
     * label of every included ExportField, one per line. After a blank line and two more headings,
     * it writes the label of every excluded field, in enum order. Both radios call it, and it ends
     * by enabling OK.
     */
    final void refreshLog() {
        Counter[] counters = LicenseUtils.getCounters();
        
        Document doc = logPane.getDocument();
        try {
            doc.remove(0, doc.getLength());
        } catch (BadLocationException ex) {
            Log.LOGGER.debug(Log.getStackTrace(ex));
        }
        
        appendLog(STRINGS[13]);
        appendLog(STRINGS[0]);
        for (ExportField v : ExportField.values()) {
            if(v.isIncluded() == true) {
                appendLog(v.getLabel()+"\n"); 
            }
        }
        appendLog("\n");
        appendLog(STRINGS[34]);
        appendLog(STRINGS[27]);
        for (ExportField v : ExportField.values()) {
            if(v.isIncluded() == false) {
                appendLog(v.getLabel()+"\n");
            }
        }
        okButton.setEnabled(true);
    }
    
    /**
     * Moving the caret to the end clears any selection, so replaceSelection inserts the message at
     * the end. The view then scrolls to the new end. A failure is printed to standard output and
     * not rethrown.
     */
    public void appendLog(String message){
        try {
            Document doc = logPane.getDocument();
            logPane.setCaretPosition(doc.getLength());
            logPane.replaceSelection(message);
            
            Rectangle end = logPane.modelToView(doc.getLength());
            // Textpane may be empty, if so, nothing to scroll to
            if (end != null) {
                logPane.scrollRectToVisible(end);
            }
        } catch(BadLocationException ex){
            System.out.println(STRINGS[35]+ex);
        } // catch end
    }

    private void accept() {
        // A caller blocked in setVisible(true) resumes only after this listener call returns, so
        // it sees all the fields set here even though hiding comes first.
        result = 0;
        this.setVisible(false);
        statusText = "";
        // The selected radio maps to EDFSTANDARD; otherwise the mode becomes EDFAVANCEE.
        this.mode = standardRadio.isSelected() ? LicenseStatus.EDFSTANDARD : LicenseStatus.EDFAVANCEE;
    }

    /**
     * Hides the dialog without touching mode, so getMode still returns the mode given to the
     * constructor.
     */
    final void cancel() {
        result = 2;
        this.setVisible(false);
    }

    public int getResult() {
        return result;
    }

    public LicenseStatus getMode() {
        return mode;
    }
}
