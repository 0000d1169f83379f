package unnamed;

import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/** The progress of a task of the status log: a heading, a bar and a status line. */
public class ProgressDialog3 extends JDialog {

	private static final long serialVersionUID = 1L;
	private final JLabel status = new JLabel();
	final JProgressBar bar = new JProgressBar(0, 100);

	public ProgressDialog3(StatusLog log) {
		getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
		add(bar);
		add(status);
		pack();
	}

	public void setHeading(String heading) {
		// Swing components may only be changed on the event thread, so each setter queues its
		// change there and can be called from the job's thread.
		SwingUtilities.invokeLater(() -> setTitle(heading));
	}

	/** @param progress done so far, from 0 to 1 */
	public void setProgress(Float progress) {
		// The fraction 0 to 1 becomes the bar's 0 to 100: 0.374 rounds to 37. A null progress is
		// unboxed, and throws, on the event thread.
		SwingUtilities.invokeLater(() -> bar.setValue(Math.round(progress * 100)));
	}

	public void setStatusText(String text) {
		SwingUtilities.invokeLater(() -> status.setText(text));
	}

	public void start() {
		SwingUtilities.invokeLater(() -> setVisible(true));
	}

	void finish() {
		SwingUtilities.invokeLater(this::dispose);
	}
}
