/*
 * Lists the names of the controller's elements, read once while the dialog is built, above a
 * button that runs the controller's conversion.
 */
package unnamed;

import java.awt.Frame;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JScrollPane;

/**
 * Shows the files a scan found; its button converts them into elements of the model.
 */
public class ConvertDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	public ConvertDialog(Frame owner, ToolController controller) {
		super(owner);
		getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
		add(new JScrollPane(new JList<>(controller.getElements().stream().map(FileEntry::getName).toArray(String[]::new))));
		JButton convert = new JButton();
		convert.addActionListener(e -> {
			controller.convert();
			// Disposed only after convert returns, so a throwing convert leaves the dialog open.
			dispose();
		});
		add(convert);
		// Packed before being placed, so the centring uses the final size.
		pack();
		setLocationRelativeTo(owner);
	}

	public void open() {
		setVisible(true);
	}
}
