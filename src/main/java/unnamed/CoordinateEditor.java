package unnamed;

import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import Geometry3.Tuple3;
import Geometry3.Vector32;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * A row of three fields (x, y, z) that shows and edits one point; read-only where its state says so.
 */
public class CoordinateEditor extends JPanel {

	private static final long serialVersionUID = 1L;

	private final JTextField[] fields = new JTextField[3];

	/**
	 * @param messages  the message whose text titles the row
	 * @param labelled  whether each field has its axis letter beside it
	 * @param alignment where the row places its fields
	 * @param state     whether the fields can be edited
	 * @param listener  told of each edit (may be null)
	 */
	public CoordinateEditor(Messages2 messages, boolean labelled, Alignment alignment, ComponentState state,
			ChangeListener listener) {
		// Any alignment other than CENTER lays the fields out from the leading edge, so the row
		// follows the text direction.
		setLayout(new FlowLayout(alignment == Alignment.CENTER ? FlowLayout.CENTER : FlowLayout.LEADING));
		setToolTipText(messages.toString());
		String[] axes = {"x", "y", "z"};
		for (int i = 0; i < 3; i++) {
			fields[i] = new JTextField(8);
			// Only ENABLED makes the fields editable; every other state shows them read-only.
			fields[i].setEditable(state == ComponentState.ENABLED);
			if (listener != null) {
				// Every change in any field names the whole editor as the source, so the listener
				// reads the new point through getValue.
				fields[i].getDocument().addDocumentListener(new DocumentListener() {
					public void insertUpdate(DocumentEvent e) {
						listener.stateChanged(new ChangeEvent(CoordinateEditor.this));
					}

					// Removals and attribute changes count as edits too, so setText in setValue
					// also notifies the listener.
					public void removeUpdate(DocumentEvent e) {
						insertUpdate(e);
					}

					public void changedUpdate(DocumentEvent e) {
						insertUpdate(e);
					}
				});
			}
			if (labelled) {
				add(new JLabel(axes[i]));
			}
			add(fields[i]);
		}
	}

	/** Shows a point (a double or float tuple). */
	public void setValue(Tuple3 value) {
		// A null value or any other tuple type shows the point that Vector32() builds.
		Vector32 point = value instanceof Tuple3d d ? new Vector32(d)
				: value instanceof Tuple3f f ? new Vector32(f) : new Vector32();
		fields[0].setText(Double.toString(point.x));
		fields[1].setText(Double.toString(point.y));
		fields[2].setText(Double.toString(point.z));
	}

	/** The point the fields hold; a field that holds no number counts as 0. */
	public Vector32 getValue() {
		double[] values = new double[3];
		for (int i = 0; i < 3; i++) {
			// Parsing goes through LengthUnit, so a field may carry more than a bare number.
			Double parsed = LengthUnit.parse(fields[i].getText());
			values[i] = parsed == null ? 0.0D : parsed.doubleValue();
		}
		return new Vector32(values[0], values[1], values[2]);
	}
}
