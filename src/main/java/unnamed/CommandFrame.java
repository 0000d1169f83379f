/*
 * A Swing frame that passes each action command it receives to an AppContext3 handler and attaches
 * component, focus and window listeners when built. Close requests from the window system are
 * ignored by default, so whether the frame closes depends on its window listener. The static
 * helper refreshAlwaysOnTop toggles a frame's always-on-top state and logs MESSAGE unless the
 * platform supports that state and AppContext3.getFlag() is non-zero. Loading the class builds
 * MESSAGE and the shared Resources instance.
 */
package unnamed;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JFrame;

public class CommandFrame extends JFrame implements ActionListener, KeyListener {
    private static final long serialVersionUID = 1L;
    AppContext3 handler;
    static Resources resources;
    private static final String MESSAGE;

    public CommandFrame(AppContext3 handler, String title) {
        addComponentListener(new overlay(this, handler));
        addWindowFocusListener(new WindowFocusHandler(this));
        setTitle(title);
        this.handler = handler;
        registerListeners();
        setIconImage(Toolkit.getDefaultToolkit().getImage(Resources.getIconUrl()));
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    }

    /**
     * Setting true and then false leaves the frame not on top. Examples: supported with flag 5
     * logs nothing, supported with flag 0 logs, and unsupported always logs.
     */
    public static void refreshAlwaysOnTop(JFrame frame) {
        int flag = AppContext3.getFlag();
        boolean skiplog = false;
        if (frame.isAlwaysOnTopSupported()) {
            frame.setAlwaysOnTop(true);
            frame.setAlwaysOnTop(false);
            skiplog = flag != 0;
        }
        if (!skiplog) {
            Log.logger.warn(MESSAGE);
        }
    }

    private void registerListeners() {
        addWindowListener(new CloseListener(this));
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        String command = event.getActionCommand();
        handler.dispatchCommand(command);
    }

    @Override
    public void keyPressed(KeyEvent event) {
    }

    @Override
    public void keyReleased(KeyEvent event) {
    }

    @Override
    public void keyTyped(KeyEvent event) {
    }

    // Decodes the warning message, XOR-masked with key 19.
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        // A do-while runs its body at least once, so this check stops an empty array from being
        // indexed at 0.
        if (chars.length > 0)
        do {
            int mask;
            // The mask cycles with a period of seven characters, and each character is XORed with
            // 19 ^ mask.
            switch (index % 7) {
                case 0:
                    mask = 19;
                    break;
                case 1:
                    mask = 9;
                    break;
                case 2:
                    mask = 51;
                    break;
                case 3:
                    mask = 98;
                    break;
                case 4:
                    mask = 34;
                    break;
                case 5:
                    mask = 84;
                    break;
                default:
                    mask = 46;
                    break;
            }
            chars[index] = (char)(chars[index] ^ (19 ^ mask));
            index++;
        } while (index < chars.length);
        MESSAGE = new String(chars).intern();
        resources = new Resources();
    }
}
