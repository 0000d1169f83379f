/*
 * Fills a two-column form with label and text field pairs for an entry's name and label, prefilled
 * from the entry. OK writes both fields back and hides the dialog; Cancel only hides it, so the
 * entry keeps its values. This code neither packs nor shows the dialog.
 */
package unnamed;

import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

/** Edits a timeline entry's name and label; OK keeps them. */
public class ItemEditDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	final JTextField nameField;
	final JTextField labelField;

	public ItemEditDialog(String title, JFrame owner, Element2 entry) {
		super(owner, title);
		// Zero rows means any number of rows in two columns, so OK and Cancel share the last row.
		getContentPane().setLayout(new GridLayout(0, 2));
		nameField = new JTextField(entry.getName(), 20);
		labelField = new JTextField(entry.getLabel(), 20);
		getContentPane().add(new JLabel(Messages.get("name")));
		getContentPane().add(nameField);
		getContentPane().add(new JLabel(Messages.get("label")));
		getContentPane().add(labelField);
		JButton ok = new JButton(Messages.get("ok"));
		ok.addActionListener(e -> {
			entry.setName(nameField.getText());
			entry.setLabel(labelField.getText());
			setVisible(false);
		});
		JButton cancel = new JButton(Messages.get("cancel"));
		cancel.addActionListener(e -> setVisible(false));
		getContentPane().add(ok);
		getContentPane().add(cancel);
	}
}
