/*
 * Lays out a non-modal dialog top to bottom: the message, a read-only scrolling area with one line
 * per logged entry, and a status label that can change after it is shown.
 */
package unnamed;

import java.awt.Frame;
import java.util.List;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/** The report of an import: its message, the entries the import logged (by severity) and a status line. */
class ImportReport extends JDialog {

	private static final long serialVersionUID = 1L;
	final JTextArea entries = new JTextArea(12, 50);
	private final JLabel status = new JLabel();

	ImportReport(String title, String message, Map<Severity, List<Extras.Entry>> report, Frame owner) {
		super(owner, title, false);
		getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
		getContentPane().add(new JLabel(message));
		entries.setEditable(false);
		// Entries come grouped by severity in the map's own iteration order, each written as its
		// toString text.
		report.forEach((severity, list) -> list.forEach(entry -> entries.append(entry + "\n")));
		getContentPane().add(new JScrollPane(entries));
		getContentPane().add(status);
		// Packing first gives the dialog its size, which centring on the owner needs.
		pack();
		setLocationRelativeTo(owner);
	}

	public void setStatusText(String text) {
		status.setText(text);
	}
}
