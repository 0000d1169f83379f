/*
 * Swing action that asks for a target file, appends a fixed suffix to its path and writes the
 * owner's settings there through an OutputWriter. Localized notices are shown before and after the
 * write. Any exception is logged as an error instead of propagating, and the owner is made visible
 * either way. The nine strings come from a table built by the static initializer from two packed
 * texts.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.io.FileOutputStream;

import javax.swing.AbstractAction;

/**
 * Action for saving a file.
 */
@SuppressWarnings("serial")
class SaveFileAction extends AbstractAction {
    final MainFrame2 owner;
    /**
     * Slot 0 is the title key, 1 and 4 are notice keys, 2 and 6 are write arguments, 3 is the
     * error prefix, 5 is the success log text, 7 is the path suffix and 8 is the approve-button
     * key.
     */
    private static final String[] strings;
    private final MainFrame2 parent;

    SaveFileAction(MainFrame2 owner, String name, MainFrame2 parent) {
        this.owner = owner;
        this.parent = parent;
        super(name);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        boolean save = Settings4.isAutoSave();
        FileChooser fileChooser = new FileChooser();
        fileChooser.setDialogTitle(Messages.get(strings[0], new Object[0]));
        fileChooser.setFileSelectionMode(FileChooser.FILES_ONLY);
        fileChooser.setAcceptAllFileFilterUsed(false);

        fileChooser.addChoosableFileFilter(MainFrame2.pathFilter);
        fileChooser.setFileFilter(MainFrame2.pathFilter);

        // if the user select a file to save
        if (fileChooser.showDialog(parent, Messages.get(strings[8], new Object[0])) == javax.swing.JFileChooser.APPROVE_OPTION) {
            // path of the selected file with the suffix appended
            String input = fileChooser.getSelectedFile().getAbsolutePath()
                + strings[7];
            // try-with-resources closes the stream whether the write succeeds or throws.
            try (FileOutputStream outputStream = new FileOutputStream(input)) {
                OutputWriter writer = new OutputWriter(outputStream);
                PanelBuilder builder = PanelBuilder.getInstance();
                builder.show(builder.localize(strings[1]));
                owner.settings.write(writer, strings[6], strings[2], null, false, null, null);
                Log.logger.info(strings[5]);
                builder = PanelBuilder.getInstance();
                builder.show(builder.localize(strings[4]));
            } catch (Exception ex) {
                // Catching Exception also covers failures from the notice and log calls inside the
                // try.
                Log.logger.error(strings[3] + Log.formatException(ex));
            }
            owner.setVisible(true);
        }
    }

    static {
        // Decodes the string constants from two packed strings.
        String[] decoded = new String[9];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int partLength = 34;
        int position = -1;
        int mask = 50;
        boolean lastPacked = false;
        // If the first packed text is empty, all nine slots are set to the empty string and the
        // second text is never read.
        if (packed.isEmpty()) { java.util.Arrays.fill(decoded, ""); strings = decoded; } else
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 49;
                        break;
                    case 1:
                        key = 53;
                        break;
                    case 2:
                        key = 10;
                        break;
                    case 3:
                        key = 102;
                        break;
                    case 4:
                        key = 105;
                        break;
                    case 5:
                        key = 56;
                        break;
                    default:
                        key = 51;
                        break;
                }
                // The mask is 50 for the first text and 30 for the second. For example, index 3
                // with the first text gives 50 ^ 102 = 84.
                chars[index] = (char) (chars[index] ^ (mask ^ key));
                index++;
            } while (index < chars.length);
            // count keeps rising across both texts, so the second text's parts fill the slots
            // after the first text's parts.
            decoded[count++] = new String(chars).intern();
            if ((position += partLength) < packedLength) {
                partLength = packed.charAt(position);
                continue;
            }
            // The table is published only when the second text runs out. When the first text runs
            // out, position, part length and mask are reset instead.
            if (lastPacked) {
                strings = decoded;
                break;
            }
            packed = "";
            packedLength = packed.length();
            partLength = 5;
            position = -1;
            mask = 30;
            lastPacked = true;
        }
    }
}
