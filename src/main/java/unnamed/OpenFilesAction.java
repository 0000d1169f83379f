/*
 * Swing action that shows a multi-select file chooser limited to the frame's path filter. It opens
 * each chosen file through the owner's settings and shows a localized notice after each one. The
 * dialog title, approve-button text and notice key come from a three-entry string table filled
 * once by the static initializer. After the loop the owner frame is made visible; if the dialog is
 * cancelled, both the loop and this step are skipped.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;

/**
 * Action to open files
 */
@SuppressWarnings("serial")
class OpenFilesAction extends AbstractAction {
    /**
     * Outer object
     */
    final MainFrame2 owner;

    /**
     * This is the parent passed to showDialog. The owner is the frame whose settings open the
     * files.
     */
    private final MainFrame2 parent;
    /**
     * Entry 0 is the per-file notice key, entry 1 the approve-button label key and entry 2 the
     * title key.
     */
    private static final String[] strings;

    OpenFilesAction(MainFrame2 owner, String name, MainFrame2 parent) {
        this.owner = owner;
        this.parent = parent;
        super(name);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        //create a file chooser
        FileChooser fileChooser = new FileChooser();
        fileChooser.setDialogTitle(Messages.get(strings[2], new Object[0]));
        fileChooser.setFileSelectionMode(FileChooser.FILES_ONLY);
        // With the accept-all filter turned off and pathFilter set as the current filter, only
        // matching files are listed.
        fileChooser.setAcceptAllFileFilterUsed(false);
        fileChooser.setMultiSelectionEnabled(true);
        fileChooser.addChoosableFileFilter(MainFrame2.pathFilter);
        // This flag is read before the dialog opens and is part of the loop condition below.
        boolean save = Settings4.isAutoSave();
        fileChooser.setFileFilter(MainFrame2.pathFilter);

        // if the user select a file to open
        if (fileChooser.showDialog(parent, Messages.get(strings[1], new Object[0])) == javax.swing.JFileChooser.APPROVE_OPTION) {
            // assign the file selected to a variable
            File[] files =
                fileChooser.getSelectedFiles();
            int size = files.length;
            int cnt = 0;
            // With three files, cnt goes 1, 2, 3, and the break after the third pass ends the
            // loop. Files are opened in selection order.
            while (save | 0 < size) {
                File file = files[cnt++];

                // An absolute path is used so opening does not depend on the working directory.
                owner.settings.open(file.getAbsolutePath());
                PanelBuilder helper = PanelBuilder.getInstance();
                helper.show(helper.localize(strings[0]));
                if (cnt >= size) break;
            }
            // The frame is shown once after every file has been handled, not once per file.
            owner.setVisible(true);
        }
    }

    static {
        // Decodes the string constants from the packed string.
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int partLength = 23;
        int position = -1;
        // An empty packed text fills all three slots with the empty string, so no entry stays
        // null. Otherwise the parts are decoded in turn.
        if (packed.isEmpty()) { java.util.Arrays.fill(decoded, ""); strings = decoded; } else
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 57;
                        break;
                    case 1:
                        key = 44;
                        break;
                    case 2:
                        key = 100;
                        break;
                    case 3:
                        key = 2;
                        break;
                    case 4:
                        key = 40;
                        break;
                    case 5:
                        key = 76;
                        break;
                    default:
                        key = 119;
                        break;
                }
                // The mask is 125 ^ key, and the key cycles every seven characters. For example,
                // index 3 gives key 2, so the mask is 127.
                chars[index] = (char) (chars[index] ^ (125 ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += partLength) < packedLength) {
                // The character after a part gives the next part's length, and position++ at the
                // top of the loop skips it.
                partLength = packed.charAt(position);
                continue;
            }
            strings = decoded;
            break;
        }
    }
}
