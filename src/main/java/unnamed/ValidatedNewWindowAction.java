/*
 * Checks the settings' primary and secondary item lists each time it fires. It then either reports
 * the empty lists in an information dialog, or creates an item dialog, registers it with the
 * settings and shows it. The dialog title, the message parts and the item dialog's first argument
 * come from a four-entry strings table, which the static initializer fills when the class loads.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/**
 * Opens the item dialog when both of the controller's lists are non-empty;
 * otherwise tells the user which of them is missing.
 */
class ValidatedNewWindowAction extends AbstractAction {

    final MainFrame2 window;
    /**
     * Read by index: 0 message-dialog title, 1 first ItemDialog argument, 2 text for an empty
     * secondary list, 3 text for an empty primary list.
     */
    private static final String[] strings;

    ValidatedNewWindowAction(MainFrame2 window, String text) {
        super(text);
        this.window = window;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Both lists are read again on every fire, so items added after construction are counted.
        if (window.settings.getPrimaryItems().size() == 0
                || window.settings.getSecondaryItems().size() == 0) {

            JOptionPane jop = new JOptionPane();

            // The message is built by concatenation; with both lists empty it is strings[3]
            // followed by strings[2].
            String jes = "";
            if (window.settings.getPrimaryItems().size() == 0) {
                jes += strings[3];
            }
            if (window.settings.getSecondaryItems().size() == 0) {
                jes += strings[2];
            }
            JOptionPane.showMessageDialog(window, jes, strings[0],
                    JOptionPane.INFORMATION_MESSAGE);
        } else {
            // The new dialog is registered with the settings before it is made visible, and the
            // window is repainted afterwards.
            ItemDialog pe = new ItemDialog(strings[1], window, null);
            window.settings.addDialog(pe);
            pe.setVisible(true);
            pe.pack();
            window.repaint();
        }

    }

    // decodes the string table: each segment is masked with a key and a position-dependent value
    static {
        String[] result = new String[4];
        int i = 0;
        String in = "";
        int k = in.length();

        char c = '\13';
        int ix = -1;
        // With an empty source text every slot is set to an empty string and the decoding loop
        // never runs.
        if (in.isEmpty()) { java.util.Arrays.fill(result, ""); strings = result; } else
        outer: while (true) {
            int gen = 58;
            // ix starts at -1, so the first segment begins at index 0; later increments step over
            // the length character that precedes each segment, and c holds that length.
            ix++;
            String current = in.substring(ix, ix + c);
            int op = -1;
            while (true) {

                int seg = op;
                char[] out = current.toCharArray();
                int count = out.length;
                int j = 0;

                do {
                    char alpha = out[j];
                    int value;
                    // The second mask value cycles every seven characters, e.g. position 8 gives 8
                    // % 7 = 1 and so value 101.
                    switch (j % 7) {
                        case 0: {
                            value = 107;
                            break;
                        }
                        case 1: {
                            value = 101;
                            break;
                        }
                        case 2: {
                            value = 51;
                            break;
                        }
                        case 3: {
                            value = 16;
                            break;
                        }
                        case 4: {
                            value = 39;
                            break;
                        }
                        case 5: {
                            value = 63;
                            break;
                        }
                        default: {
                            value = 8;
                            break;
                        }
                    }
                    // Each character is XORed with gen ^ value, and applying the same mask again
                    // would restore it.
                    out[j] = (char) (alpha ^ (gen ^ value));
                    j++;
                } while (j < count);

                String final_ = new String(out).intern();

                // seg is -1 for segments of the first source, which take the default branch, and 0
                // for those of the second source.
                switch (seg) {
                    case 0: {
                        result[i++] = final_;
                        ix += c;
                        if (ix >= k) {
                            strings = result;
                            break outer;
                        }
                        c = in.charAt(ix);
                        break;
                    }
                    default: {
                        result[i++] = final_;
                        ix += c;
                        // While text remains, the next length character is read and the outer loop
                        // restarts with key 58; otherwise decoding moves to a second source with
                        // length 79, key 36 and op 0, whose segments end once ix reaches its
                        // length.
                        if (ix < k) {
                            c = in.charAt(ix);
                            continue outer;
                        }
                        in = "";
                        k = in.length();
                        c = 'O';
                        ix = -1;
                        break;
                    }
                }
                gen = 36;
                ix++;
                current = in.substring(ix, ix + c);
                op = 0;
            }
        }
    }

}
