package unnamed;

import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jogamp.vecmath.Tuple3d;

import geometry.Coordinate;

/**
 * A labelled field of a 3D position: one text field for each coordinate, in a
 * row or stacked. The availability makes it editable, read-only, disabled or
 * hidden; the listener hears of each coordinate entered.
 */
public class PositionField extends JPanel {

	private static final long serialVersionUID = 1L;

	private final JTextField[] fields = new JTextField[3];

	public PositionField(Messages label, boolean stacked, ColumnType3 type, Availability availability,
			ChangeListener listener) {
		setLayout(new BoxLayout(this, stacked ? BoxLayout.Y_AXIS : BoxLayout.X_AXIS));
		add(new JLabel(label.toString()));
		// The listener hears of a coordinate only when Enter is pressed in a field, and the
		// event's source is this panel rather than the field.
		ActionListener entered = event -> listener.stateChanged(new ChangeEvent(this));
		for (int i = 0; i < fields.length; i++) {
			fields[i] = new JTextField(10);
			// Read-only fields stay enabled but not editable; only DISABLED greys them out.
			fields[i].setEditable(availability == Availability.ENABLED);
			fields[i].setEnabled(availability != Availability.DISABLED);
			if (listener != null)
				fields[i].addActionListener(entered);
			add(fields[i]);
		}
		setVisible(availability != Availability.HIDDEN);
	}

	/** Shows the coordinates of the position; none for a position that has none. */
	public void setPosition(Coordinate position) {
		double[] values = new double[3];
		// A null position, or one that is not a Tuple3d, leaves all three fields empty.
		if (position instanceof Tuple3d point)
			point.get(values);
		for (int i = 0; i < fields.length; i++)
			fields[i].setText(position instanceof Tuple3d ? String.valueOf(values[i]) : "");
	}
}
