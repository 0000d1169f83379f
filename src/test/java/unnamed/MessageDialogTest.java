/*
 * Opens a message dialog with a title, a summary and two lines of details, then checks it from the
 * test thread. The details sit in a read-only text area, a label ends with the summary, and four
 * buttons are gathered in layout order. The first button puts the details on the system clipboard,
 * and the fourth hides the dialog, after which dispose leaves it undisplayable. The dialog is kept
 * in an atomic reference so that code outside the first edt block can reach what that block built.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.Swing.edt;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;

class MessageDialogTest {

    @Test
    void theReportShowsItsMessageAndDetailsAndCopiesThem() throws Exception {
        AtomicReference<MessageDialog> shown = new AtomicReference<>();
        edt(() -> {
            MessageDialog dialog = new MessageDialog(null, "Import", "2 files read", "a.msz: 3 items\nb.msz: 1 error");
            dialog.setVisible(true);
            shown.set(dialog);
        });
        MessageDialog dialog = shown.get();
        List<JButton> buttons = new ArrayList<>();
        edt(() -> {
            JTextArea details = Gui.find(dialog.getContentPane(), JTextArea.class, t -> true);
            assertEquals("a.msz: 3 items\nb.msz: 1 error", details.getText());
            assertFalse(details.isEditable());
            assertNotNull(Gui.find(dialog.getContentPane(), JLabel.class, l -> l.getText().endsWith("2 files read")));
            collect(dialog.getContentPane(), buttons);
        });
        assertEquals(4, buttons.size());
        edt(() -> buttons.get(0).doClick());
        assertEquals("a.msz: 3 items\nb.msz: 1 error",
                Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
        edt(() -> buttons.get(3).doClick());
        assertFalse(dialog.isVisible());
        edt(dialog::dispose);
        assertTrue(!dialog.isDisplayable());
    }

    /**
     * Walks the component tree depth first, adding buttons in the order getComponents returns
     * them; it never descends into a scroll pane, so any button inside one is left out and the
     * indexes used above stay fixed.
     */
    private static void collect(java.awt.Container container, List<JButton> buttons) {
        for (java.awt.Component component : container.getComponents()) {
            if (component instanceof JButton button) {
                buttons.add(button);
            } else if (component instanceof java.awt.Container inner && !(inner instanceof javax.swing.JScrollPane)) {
                collect(inner, buttons);
            }
        }
    }
}
