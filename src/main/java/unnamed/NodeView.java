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
 * The node view of the main window (or of a schedule, Folder2, in a window of its own):
 * the schedule's dates on a line around the view's date, which follows the main window's
 * clock and the date the user sets.
 */
@SuppressWarnings("serial")
public class NodeView extends JPanel implements PropertyChangeListener {
	final JFrame owner;
	private final Folder2 schedule;
	private final Calendar calendar = Calendar.getInstance();
	private JScrollPane scrollPane;
	private final DateUnit viewState = new DateUnit();
	private final SelectionState selection = new SelectionState();

	public NodeView(JFrame owner, Folder2 schedule) {
		this.owner = owner;
		this.schedule = schedule;
		if (schedule != null) {
			schedule.setParentTree(this);
		}
	}

	/** The window the view is shown in. */
	public JFrame getContext() {
		return owner;
	}

	public Calendar getCalendar() {
		return calendar;
	}

	/** The time scale the view shows. */
	public DateUnit getViewState() {
		return viewState;
	}

	/** What is selected and hovered in the view. */
	public SelectionState getSelection() {
		return selection;
	}

	/** Shows the time: the view's date becomes it, moved by the offset (milliseconds); the unit is the ruler's. */
	public void scrollTo(Calendar time, int unit, long offset) {
		viewState.unit = unit;
		calendar.setTimeInMillis(time.getTimeInMillis() + offset);
		repaint();
	}

	public void setScrollPane(JScrollPane scrollPane) {
		this.scrollPane = scrollPane;
	}

	/** The height the view needs: a row, at least the visible height. */
	public int computeHeight() {
		int visible = scrollPane != null ? scrollPane.getViewport().getHeight() : 0;
		return Math.max(FieldKeys.rowHeight * 2, visible);
	}

	public void setDate(Date date) {
		calendar.setTime(date);
		repaint();
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		if (event.getNewValue() instanceof Date date) {
			setDate(date);
		}
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		int y = FieldKeys.rowHeight;
		g.drawLine(getWidth() / 2, 0, getWidth() / 2, getHeight());
		if (schedule != null && schedule.getCalendar() != null) {
			int x = (int) FieldKeys.toPixelX(schedule.getCalendar(), calendar, (double) viewState.scale / Math.max(1, getWidth()), getWidth());
			g.fillOval(x - 3, y - 3, 6, 6);
		}
	}
}
