/*
 * Swing action that writes one fixed message to the error log each time it fires. The static
 * initializer computes the message once by XORing each character of a literal with a cycling key.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action that logs an error message.
 */
@SuppressWarnings("serial")
class ShowErrorAction extends AbstractAction {
    final AbstractSettingsBuilder owner;
    /**
     * Set once by the static block and interned, so all instances share it.
     */
    private static final String message;

    ShowErrorAction(AbstractSettingsBuilder owner, String name) {
        this.owner = owner;
        super(name);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Log.logger.error(message);
    }

    static {
        // Decodes the message text.
        char[] chars = "".toCharArray();
        int index = 0;
        if (chars.length > 0) // the table is empty: the message stays blank
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 53;
                    break;
                case 1:
                    key = 26;
                    break;
                case 2:
                    key = 101;
                    break;
                case 3:
                    key = 1;
                    break;
                case 4:
                    key = 34;
                    break;
                case 5:
                    key = 49;
                    break;
                default:
                    key = 48;
                    break;
            }
            // Each character is XORed with 109 ^ key, and the key cycles every seven characters.
            // For example, index 0 uses key 53, so the mask is 109 ^ 53 = 88.
            chars[index] = (char) (chars[index] ^ (109 ^ key));
            index++;
        } while (index < chars.length);
        message = new String(chars).intern();
    }
}
