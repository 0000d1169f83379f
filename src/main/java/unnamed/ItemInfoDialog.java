/*
 * Shows an entry's display text wrapped in html tags, so the label renders it as HTML, with an OK
 * button at the bottom that only hides the dialog.
 */
package unnamed;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;

/** Shows what a timeline entry is: the text of its help bubble. */
public class ItemInfoDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	final JLabel text;

	public ItemInfoDialog(String title, JFrame owner, Element2 entry) {
		super(owner, title);
		text = new JLabel("<html>" + entry.getDisplayText() + "</html>");
		getContentPane().add(text, BorderLayout.CENTER);
		JButton close = new JButton(Messages.get("ok"));
		close.addActionListener(e -> setVisible(false));
		getContentPane().add(close, BorderLayout.SOUTH);
	}
}
