/*
 * Swing action that lets the user pick a save location, then copies a file resolved from the
 * column factory to that location. A three-entry string table is filled once by the static
 * initializer. actionPerformed builds the filter list from that table, shows a save dialog and
 * returns early if the user cancels.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javafx.stage.FileChooser.ExtensionFilter;

import javax.swing.AbstractAction;

/**
 * Action to export.
 */
@SuppressWarnings("serial")
class ExportAction extends AbstractAction {
    final AbstractSettingsBuilder owner;
    private final ColumnFactory source;
    /**
     * Entry 0 is passed to the dialog helper, entry 1 is the filter's extension and entry 2 is its
     * description.
     */
    private static final String[] strings;

    ExportAction(AbstractSettingsBuilder owner, String name,
            ColumnFactory source) {
        this.owner = owner;
        this.source = source;
        super(name);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        List<ExtensionFilter> filters = new ArrayList<ExtensionFilter>();
        if (!strings[1].isEmpty()) // the blank table names no extension, which the filter refuses
        filters.add(new ExtensionFilter(strings[2], strings[1]));
        // No starting file is suggested to the dialog.
        File selected = null;
        FileSelection result = FileDialogs.openWithFilters(
            FileDialogMode.SAVE_ONE,
            selected, strings[0], filters, null, null);
        if (! result.isConfirmed()) {
            return;
        }
        File file = result.getFile();
        // The source is resolved to a path only after confirmation, so cancelling never touches
        // it.
        FileCopier.copy(PathResolver.resolve(source), file);
    }

    static {
        // Decodes the string constants from the packed string.
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int partLength = 6;
        int position = -1;
        // An empty packed text leaves every slot as the empty string rather than null. Otherwise
        // each part is read in turn.
        if (packed.isEmpty()) { java.util.Arrays.fill(decoded, ""); strings = decoded; } else
        while (true) {
            position++;
            // The first part spans characters 0 to 6. Later parts start one character past their
            // length character, because position++ skips it.
            char[] chars = packed.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 54;
                        break;
                    case 1:
                        key = 95;
                        break;
                    case 2:
                        key = 6;
                        break;
                    case 3:
                        key = 71;
                        break;
                    case 4:
                        key = 50;
                        break;
                    case 5:
                        key = 34;
                        break;
                    default:
                        key = 85;
                        break;
                }
                // Each character is XORed with 63 ^ key, and the key cycles every seven
                // characters. For example, at index 9, 9 % 7 = 2 gives key 6, so the mask is 57.
                chars[index] = (char) (chars[index] ^ (63 ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += partLength) < packedLength) {
                // The character right after a part holds the next part's length.
                partLength = packed.charAt(position);
                continue;
            }
            strings = decoded;
            break;
        }
    }
}
