package unnamed;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.UIManager;

/**
 * A progress panel (a message, a bar and, where the work can be cancelled, a cancel button),
 * shown in a tool bar or a dialog. The static forms take a panel that may be null (no progress
 * shown) so that jobs can run without a window.
 */
public class ProgressDialog2 extends JPanel {

    private static final long serialVersionUID = 1L;

    private final JLabel label = new JLabel();
    private final JProgressBar bar = new JProgressBar(0, 100);
    private final JButton cancel = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
    /**
     * Volatile so that a job on another thread sees a click made on the event thread.
     */
    private volatile boolean canceled;

    public ProgressDialog2() {
        super(new BorderLayout(4, 0));
        add(label, BorderLayout.WEST);
        add(bar, BorderLayout.CENTER);
        add(cancel, BorderLayout.EAST);
        // The button shows only after setCancelable(true), and close hides it again.
        cancel.setVisible(false);
        cancel.addActionListener(e -> canceled = true);
    }

    // ---- on a panel that may be null

    /** Shows the panel busy with the message, not cancelled. */
    public static void open(ProgressDialog2 dialog, String message) {
        if (dialog != null) {
            // Opening clears an earlier cancel, so a reused panel starts out not cancelled.
            dialog.canceled = false;
            dialog.setMessage(message);
            dialog.setIndeterminate(true);
            dialog.setVisible(true);
        }
    }

    public static void show(ProgressDialog2 dialog, String message) {
        open(dialog, message);
    }

    public static void setMessage(ProgressDialog2 dialog, String message) {
        if (dialog != null) {
            dialog.setMessage(message);
        }
    }

    /** Shows the work complete and hides the panel. */
    public static void finish(ProgressDialog2 dialog) {
        if (dialog != null) {
            dialog.setIndeterminate(false);
            // The bar is set to 100 before the panel is hidden.
            dialog.setValue(100);
            close(dialog);
        }
    }

    public static void close(ProgressDialog2 dialog) {
        if (dialog != null) {
            dialog.setCancelable(false);
            dialog.setVisible(false);
        }
    }

    /** Whether the user cancelled the work shown (never without a panel). */
    public static boolean isCanceled(ProgressDialog2 dialog) {
        // Without a panel no one can cancel, so windowless work always runs to its end.
        return dialog != null && dialog.canceled;
    }

    public static boolean isCancelled(ProgressDialog2 dialog) {
        return isCanceled(dialog);
    }

    // ---- on this panel

    public void setMessage(String message) {
        label.setText(message);
    }

    public void setText(String text) {
        // Text is painted only when some is given; null or "" hides it.
        bar.setStringPainted(text != null && !text.isEmpty());
        bar.setString(text);
    }

    public void setIndeterminate(boolean indeterminate) {
        bar.setIndeterminate(indeterminate);
    }

    public void setBusy(boolean busy) {
        bar.setIndeterminate(busy);
    }

    /** The progress in percent. */
    public void setValue(int percent) {
        bar.setValue(percent);
    }

    /** The progress as a fraction of 1. */
    public void setProgress(float fraction) {
        // E.g. 0.375 gives 38; the bar's 0 to 100 range clamps values outside it.
        bar.setValue(Math.round(100.0f * fraction));
    }

    public void setCancelable(boolean cancelable) {
        cancel.setVisible(cancelable);
    }
}
