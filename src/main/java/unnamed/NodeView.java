package unnamed;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The node view of the main window (or of a schedule, Folder2, in a window of its own):
 * the schedules (the main window's document's, or the one) around the view's date, which
 * follows the main window's clock and the date the user sets: a row a schedule with a dot at
 * its date, below it a row a clip (its label and its bar, the spans of its conditions). A
 * right-click on a clip opens its menu (ItemMenus).
 */
@SuppressWarnings("serial")
public class NodeView extends JPanel implements PropertyChangeListener {
	final MainFrame2 owner;
	private final Folder2 schedule;
	private final Calendar calendar = Calendar.getInstance();
	private JScrollPane scrollPane;
	private final DateUnit viewState = new DateUnit();
	private final SelectionState selection = new SelectionState();

	public NodeView(MainFrame2 owner, Folder2 schedule) {
		this.owner = owner;
		this.schedule = schedule;
		// The schedule knows its view; layOut binds each shown schedule again on every pass.
		if (schedule != null) {
			schedule.setParentTree(this);
		}
		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				showMenu(e);
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				showMenu(e);
			}
		});
	}

	/** On the pop-up trigger over a clip: the clip's menu. */
	private void showMenu(MouseEvent e) {
		// Lays out without drawing to find the clip under the pointer; there is no lookup unless
		// the pop-up trigger fired.
		Element2 element = e.isPopupTrigger() ? layOut(null, new geometry.Point2(e.getX(), e.getY(), 0)) : null;
		if (element != null) {
			new ItemMenus(element, e.getPoint()).show(this, e.getX(), e.getY());
		}
	}

	/** The window the view is shown in. */
	public MainFrame2 getContext() {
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
		// The offset is added to the given time, which itself is not changed: an offset of 3600000
		// shows one hour later.
		calendar.setTimeInMillis(time.getTimeInMillis() + offset);
		repaint();
	}

	public void setScrollPane(JScrollPane scrollPane) {
		this.scrollPane = scrollPane;
	}

	/** The height the view needs: a row, at least the visible height. */
	public int computeHeight() {
		// Until a scroll pane is set, the visible height counts as 0.
		int visible = scrollPane != null ? scrollPane.getViewport().getHeight() : 0;
		// At least two rows high: a rowHeight of 20 gives 40, even in an empty viewport.
		return Math.max(FieldKeys.rowHeight * 2, visible);
	}

	/** The height of the rows the view lays out: a row a schedule, and a row each of its clips. */
	public int getContentHeight() {
		int height = 0;
		// Must add up rows the same way layOut advances y, or the height and the drawing disagree.
		for (Folder2 shown : getShown()) {
			height += shown.getBounds().iconColumn;
			for (Element2 element : shown.getElements()) {
				height += element.getBounds().iconColumn;
			}
		}
		return height;
	}

	/** The schedules the view shows: its own, else the main window's document's. */
	private List<Folder2> getShown() {
		return schedule != null ? List.of(schedule) : owner.getController().getFolders();
	}

	public void setDate(Date date) {
		calendar.setTime(date);
		repaint();
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		// Only Date values move the view; any other value is ignored.
		if (event.getNewValue() instanceof Date date) {
			setDate(date);
		}
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		// Painting and hit testing share layOut, so a click finds what was drawn.
		layOut((Graphics2D) g, null);
	}

	/**
	 * Gives each schedule and clip its row and, with a graphics, draws them on the time line right of the clips'
	 * labels, as wide as shown (the view's date in its middle, a schedule's date as a dot); the clip under the
	 * pointer, or null.
	 */
	private Element2 layOut(Graphics2D g, geometry.Point2 pointer) {
		int width = getVisibleRect().width;
		ViewState time = new ViewState(null);
		// The scale per pixel; a width of 0 counts as 1 to keep it finite. For example, a scale of
		// 86400000 over 800 pixels gives 108000 per pixel.
		time.timeScale = (double) viewState.scale / Math.max(1, width);
		Element2 hit = null;
		int y = 0;
		for (Folder2 shown : getShown()) {
			// A schedule's parent tree is whichever view laid it out last.
			shown.setParentTree(this);
			if (g != null) {
				int left = shown.getBounds().leftInset;
				// The middle of the time line, where the view's date lies: a left inset of 100 and
				// a width of 900 put it at 500.
				g.drawLine(left + (width - left) / 2, 0, left + (width - left) / 2, getHeight());
				int x = left + (int) FieldKeys.toPixelX(shown.getCalendar(), calendar, time.timeScale, width - left);
				// A 6-pixel dot centred on the schedule's date, one row below the row's top.
				g.fillOval(x - 3, y + FieldKeys.rowHeight - 3, 6, 6);
			}
			y += shown.getBounds().iconColumn;
			for (Element2 element : shown.getElements()) {
				element.setPosition(y);
				// The non-short-circuit | runs both calls, so both bars are drawn even when the
				// first one is hit.
				if (element.drawBar(g != null, pointer, g, calendar, time, selection, width)
						| element.drawBarIfVisible(g != null, pointer, g, calendar, time, selection, width)) {
					// A later clip under the pointer replaces an earlier one, so the last hit
					// wins.
					hit = element;
				}
				// Condition spans are drawn only when painting and are never hit tested.
				if (g != null && element instanceof TimelineClip clip) {
					for (Entry condition : clip.getConditions()) {
						TimeSpan span = new TimeSpan(calendarAt(condition.getStart()), calendarAt(condition.getEnd()));
						clip.drawSpanBar(true, pointer, g, span, selection, calendar, time, width, span.getStart(), span.getEnd());
					}
				}
				// y advances after each clip, as in getContentHeight.
				y += element.getBounds().iconColumn;
			}
		}
		return hit;
	}

	private static Calendar calendarAt(long millis) {
		// A new calendar on each call, in the default time zone and locale.
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(millis);
		return at;
	}
}
