package unnamed;

import java.awt.Graphics;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The field view of the main window: the clock of the time line, which follows the
 * main window's clock (Library) and the date the user sets. The keys name the fields of
 * the document's records that the view shows.
 */
@SuppressWarnings("serial")
public class FieldKeys extends JPanel implements PropertyChangeListener {
	/**
	 * The names of the record fields the view shows, one constant a field.
	 */
	public static final String primaryKey = "primary";
	public static final String secondaryKey = "secondary";
	public static final String labelKey = "label";
	public static final String typeKey = "type";
	public static final String ruleKey = "rule";
	public static final String valueKey = "value";

	/** The height of one row of the view, in pixels. */
	public static int rowHeight = 20;

	final JFrame owner;
	/**
	 * One calendar for the view's whole life, in the default time zone; getClock hands out this
	 * instance, so callers see later setDate changes.
	 */
	private final Calendar clock = Calendar.getInstance();
	private JScrollPane scrollPane;

	public FieldKeys(JFrame owner) {
		this.owner = owner;
	}

	/** The x of a time on a line centred on the offset, timeScale milliseconds a pixel, width pixels wide. */
	public static double toPixelX(Calendar time, Calendar offset, double timeScale, int width) {
		// Example: width 800, a time 5000 ms after the offset and timeScale 10 give 400 + 500 =
		// 900; the offset itself lands at the centre, 400.
		return width / 2.0 + (time.getTimeInMillis() - offset.getTimeInMillis()) / timeScale;
	}

	public Calendar getClock() {
		return clock;
	}

	public void setScrollPane(JScrollPane scrollPane) {
		this.scrollPane = scrollPane;
	}

	/** The height the view needs: a row for the clock, at least the visible height. */
	public int computeHeight() {
		// Before a scroll pane is set, the height falls back to one row.
		int visible = scrollPane != null ? scrollPane.getViewport().getHeight() : 0;
		return Math.max(rowHeight, visible);
	}

	public void setDate(Date date) {
		clock.setTime(date);
		repaint();
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		// Only events whose new value is a Date move the clock; others are ignored.
		if (event.getNewValue() instanceof Date date) {
			setDate(date);
		}
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		// The date sits on the first row, 4 pixels in from the left and 4 above the row's bottom.
		g.drawString(DateFormats.getDateFormat().format(clock.getTime()), 4, rowHeight - 4);
	}
}
