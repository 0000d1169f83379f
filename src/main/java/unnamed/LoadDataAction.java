/*
 * Runs as a Swing action that lets the user pick one data file and loads it through a DataReader
 * into the owner's settings. The loaded result is then stored on the owner and the field keys are
 * applied. The static message table is built once, when the class loads, and supplies by index the
 * dialog title, button text, notice text and log prefix. Any exception from opening or loading is
 * logged, not thrown, and the owner frame is then shown.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.FileInputStream;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

class LoadDataAction extends AbstractAction {

    /**
     * Receives the loaded result and is made visible at the end, while parent only anchors the
     * dialog.
     */
    final MainFrame2 owner;

    private final MainFrame2 parent;

    LoadDataAction(MainFrame2 owner, String name, MainFrame2 parent) {
        super(name);
        this.owner = owner;
        this.parent = parent;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // Taken before the dialog opens, so the load uses the item that was current when the
        // action fired.
        ActiveItem session = ActiveItem.current();
        FileChooser chooser = new FileChooser();
        chooser.setDialogTitle(Messages.get(messages[2]));
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        // Only the data filter is offered and it is preselected, so the user cannot switch to
        // other file types.
        chooser.setAcceptAllFileFilterUsed(false);
        chooser.addChoosableFileFilter(MainFrame2.dataFilter);
        chooser.setFileFilter(MainFrame2.dataFilter);
        int status = chooser.showDialog(parent, Messages.get(messages[1]));
        // Cancelling or closing the dialog skips everything below, including showing the owner.
        if (status == JFileChooser.APPROVE_OPTION) {
            String path = chooser.getSelectedFile().getAbsolutePath();
            try {
                // Try-with-resources closes the stream even when the load throws, and the outer
                // catch then logs the error.
                try (FileInputStream fis = new FileInputStream(path)) {
                    DataReader reader = new DataReader(fis);
                    // Without settings the file is still opened and closed, but nothing is read
                    // from it.
                    if (owner.settings != null) {
                        PanelBuilder builder = PanelBuilder.getInstance();
                        // The notice is appended before the load runs, so it appears even if the
                        // load then fails.
                        Component panel = builder.text(messages[3]);
                        builder.append(panel);
                        FeedInfo info = owner.settings.load(reader, null, session);
                        // Assigned only after load returns, so a failed load leaves the previous
                        // value in place.
                        owner.loaded = info;
                        owner.settings.applyFields(FieldKeys.primaryKey,
                                FieldKeys.secondaryKey,
                                FieldKeys.labelKey,
                                FieldKeys.typeKey,
                                FieldKeys.ruleKey,
                                FieldKeys.valueKey);
                    }
                }
            }
            catch (Exception ex) {
                Log.logger.error(new StringBuilder(messages[0])
                        .append(Log.describe(ex)).toString());
            }
            // Reached after a success and after a logged failure alike.
            owner.setVisible(true);
        }
    }

    /**
     * Index 0 is the log prefix, 1 the approve button text, 2 the title and 3 the notice.
     */
    private static final String[] messages;

    static {
        // Decodes the message table from length-prefixed, XOR-masked segments
        String[] parsed = new String[4];
        int index = 0;
        String raw = "";
        int rawLen = raw.length();
        char delim = '!';
        int cursor = -1;
        int key = 92;
        boolean lastPart = false;
        if (raw.isEmpty()) java.util.Arrays.fill(parsed, ""); else
        while (true) {
            cursor++;
            // The delimiter char is used as a count, giving the length of the segment that starts
            // after the cursor.
            char[] arr = raw.substring(cursor, cursor + delim).toCharArray();
            int iter = 0;
            do {
                int mask;
                switch (iter % 7) {
                    case 0:
                        mask = 82;
                        break;
                    case 1:
                        mask = 33;
                        break;
                    case 2:
                        mask = 100;
                        break;
                    case 3:
                        mask = 35;
                        break;
                    case 4:
                        mask = 43;
                        break;
                    case 5:
                        mask = 67;
                        break;
                    default:
                        mask = 45;
                        break;
                }
                arr[iter] = (char) (arr[iter] ^ (key ^ mask));
                iter++;
            } while (iter < arr.length);
            parsed[index++] = new String(arr).intern();
            // Moves the cursor onto the char after the segment, which gives the next segment's
            // length.
            cursor += delim;
            if (cursor < rawLen) {
                delim = raw.charAt(cursor);
                continue;
            }
            if (lastPart) {
                break;
            }
            // The second pass uses its own input, first length and key, and lastPart makes it the
            // final pass.
            raw = "";
            rawLen = raw.length();
            delim = '"';
            cursor = -1;
            key = 1;
            lastPart = true;
        }
        messages = parsed;
    }
}
