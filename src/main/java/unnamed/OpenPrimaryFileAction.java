/*
 * Lets the user pick several data files in a chooser, reads each through a DataReader into the
 * window's settings as primary data, and then brings a named panel forward. Each selected file is
 * handled on its own: a failure is logged and the loop moves on to the next file. The chooser
 * title, button label, panel name and log prefix all come from the strings table, which the static
 * initializer fills once when the class loads.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

/**
 * Action to open one or more primary files and load them into the main window.
 */
class OpenPrimaryFileAction extends AbstractAction {

    final MainFrame2 window;
    private final MainFrame2 parent;

    OpenPrimaryFileAction(MainFrame2 window, String text, MainFrame2 parent) {
        super(text);
        this.window = window;
        this.parent = parent;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Settings4.primaryFlag();
        // The chooser accepts only files, allows multiple selection, and offers only the data
        // filter because the accept-all filter is switched off.
        final FileChooser fc = new FileChooser();
        fc.setDialogTitle(Messages.format(strings[1]));
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fc.setAcceptAllFileFilterUsed(false);
        fc.setMultiSelectionEnabled(true);
        fc.addChoosableFileFilter(MainFrame2.dataFilter);
        fc.setFileFilter(MainFrame2.dataFilter);

        // showDialog blocks until the user closes the chooser; strings[3] is passed through
        // Messages.format to label the approve button.
        int returnVal = fc.showDialog(parent, Messages.format(strings[3]));

        if (returnVal == JFileChooser.APPROVE_OPTION) {

            // getSelectedFiles returns every file picked under multi-selection, and each is opened
            // by its absolute path.
            for (File f : fc.getSelectedFiles()) {

                String s = f.getAbsolutePath();
                // try-with-resources closes the stream after each file, also when the load throws.
                try (FileInputStream fis = new FileInputStream(s)) {

                    DataReader rdr = new DataReader(fis);
                    // Without a field panel the file is opened and closed, but nothing is loaded
                    // and no panel is shown.
                    if (window.fieldPanel != null) {
                        // loaded is overwritten per file, so after several files it holds the
                        // result of the last load that finished without an exception.
                        window.loaded = window.settings.loadPrimary(rdr, null);

                        PanelBuilder pb = PanelBuilder.getInstance();
                        // strings[0] names the panel that is looked up and shown after each
                        // successful load.
                        pb.show(pb.find(strings[0]));
                    }
                } catch (Exception e1) {
                    // The exception is caught per file, so one bad file does not stop the rest;
                    // the message starts with strings[2].
                    Log.logger.error(strings[2] + Log.describe(e1));

                }

            }
            // The window is made visible once after the loop whether or not any file loaded, but
            // not when the chooser was cancelled.
            window.setVisible(true);

        }

    }

    /**
     * Four entries read by index: 0 panel name, 1 chooser title, 2 log prefix, 3 approve-button
     * label.
     */
    private static final String[] strings;

    // decodes the string table: each segment is masked with a key and a position-dependent value
    static {
        String[] result = new String[4];
        int i = 0;
        String in = "";
        int k = in.length();

        char c = '\27';
        int ix = -1;
        // With an empty source text every slot is set to an empty string and the decoding loop
        // never runs.
        if (in.isEmpty()) { java.util.Arrays.fill(result, ""); strings = result; } else
        outer: while (true) {
            int gen = 68;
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
                    // The second mask value cycles every seven characters, e.g. position 9 gives 9
                    // % 7 = 2 and so value 67.
                    switch (j % 7) {
                        case 0: {
                            value = 105;
                            break;
                        }
                        case 1: {
                            value = 62;
                            break;
                        }
                        case 2: {
                            value = 67;
                            break;
                        }
                        case 3: {
                            value = 101;
                            break;
                        }
                        case 4: {
                            value = 19;
                            break;
                        }
                        case 5: {
                            value = 41;
                            break;
                        }
                        default: {
                            value = 40;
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
                        // restarts with key 68; otherwise decoding moves to a second source with
                        // length 34, key 60 and op 0, whose segments end once ix reaches its
                        // length.
                        if (ix < k) {
                            c = in.charAt(ix);
                            continue outer;
                        }
                        in = "";
                        k = in.length();
                        c = '"';
                        ix = -1;
                        break;
                    }
                }
                gen = 60;
                ix++;
                current = in.substring(ix, ix + c);
                op = 0;
            }
        }
    }

}
