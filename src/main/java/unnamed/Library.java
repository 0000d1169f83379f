package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;

/**
 * The clock of the main window's time line: run at a fixed rate, each run while it plays
 * moves the current date by the interval (an amount of a time unit) forward or backward,
 * up to the end of the time range while that is on, and tells the listeners (the views)
 * the new date on the event thread. It also holds the schedules (Folder2) that play: at each
 * new date their clips put their objects where they have them then.
 */
public class Library implements Runnable {
	private final long periodMillis;
	/**
	 * Copy-on-write, so listeners can be added while an event is being dispatched on the event
	 * thread.
	 */
	private final List<PropertyChangeListener> listeners = new CopyOnWriteArrayList<>();
	/**
	 * Guarded by its own lock rather than the clock's, so posing on the event thread never waits
	 * for the clock's lock.
	 */
	private final List<Folder2> schedules = new ArrayList<>();
	private final Calendar calendar = Calendar.getInstance();
	private Calendar startCalendar = Calendar.getInstance();
	private Calendar endCalendar;
	private Date firstDate = new Date();
	private int interval = 1;
	private TimeUnit2 unit = TimeUnit2.SECONDS;
	private boolean playing;
	private boolean endEnabled = true;
	private Direction direction = Direction.FORWARD;

	/** @param periodMillis the time between two runs */
	public Library(long periodMillis) {
		this.periodMillis = periodMillis;
	}

	public void addListener(PropertyChangeListener listener) {
		if (listener != null) {
			listeners.add(listener);
		}
	}

	public void setInterval(int amount) {
		interval = amount;
	}

	public void setUnit(TimeUnit2 unit) {
		this.unit = unit;
	}

	public void register(Folder2 schedule) {
		synchronized (schedules) {
			// A schedule is held once, however often it registers.
			if (!schedules.contains(schedule)) {
				schedules.add(schedule);
			}
		}
	}

	public void unregister(Folder2 schedule) {
		synchronized (schedules) {
			schedules.remove(schedule);
		}
	}

	/** Whether the clock has its time range (the main window gives it one), which the schedules play in. */
	public synchronized boolean isLoaded() {
		return endCalendar != null;
	}

	/** The current date of the clock (changing it moves the clock). */
	public Calendar getCalendar() {
		return calendar;
	}

	/** Plays (true) or stops the clock. */
	public synchronized void setStartEnabled(boolean enabled) {
		playing = enabled;
	}

	/** Whether the clock stops at the end of the time range. */
	public synchronized void setEndEnabled(boolean enabled) {
		endEnabled = enabled;
	}

	public synchronized void setDirection(Direction direction) {
		this.direction = direction;
	}

	public synchronized void setEndDate(Date date) {
		endCalendar = Calendar.getInstance();
		endCalendar.setTime(date);
	}

	public synchronized Calendar getStartCalendar() {
		return startCalendar;
	}

	public synchronized void setStartCalendar(Calendar start) {
		startCalendar = start;
	}

	public synchronized void setEndCalendar(Calendar end) {
		endCalendar = end;
	}

	public synchronized void setFirstDate(Date date) {
		firstDate = date;
	}

	public void setCurrentDate(Date date) {
		Date old;
		synchronized (this) {
			old = calendar.getTime();
			calendar.setTime(date);
		}
		// Listeners are told after the clock's lock is released.
		fire(old, date);
	}

	@Override
	public void run() {
		Date next;
		synchronized (this) {
			// A stopped clock leaves its date as it is.
			if (!playing) {
				return;
			}
			long step = (long) TimeUnit2.toMillis(interval, unit);
			long time = calendar.getTimeInMillis() + (direction == Direction.BACKWARD ? -step : step);
			// Only a step past the end is refused; a step landing exactly on the end date is
			// taken. After a refused step the clock keeps its date while it still plays.
			if (endEnabled && endCalendar != null && time > endCalendar.getTimeInMillis()) {
				return;
			}
			next = new Date(time);
		}
		setCurrentDate(next);
	}

	private void fire(Date old, Date now) {
		PropertyChangeEvent event = new PropertyChangeEvent(this, "date", old, now);
		// Both the posing and the listeners run on the event thread. Posing comes first, so views
		// see the objects already placed at the new date.
		SwingUtilities.invokeLater(() -> {
			pose(now.getTime());
			listeners.forEach(listener -> listener.propertyChange(event));
		});
	}

	/**
	 * Puts the objects of the playing schedules' clips where the clips have them at the time: the clips begun by then,
	 * in order of their start, so that of clips moving one object the one begun last places it.
	 */
	private void pose(long time) {
		synchronized (schedules) {
			for (Folder2 schedule : schedules) {
				schedule.getElements().stream().filter(TimelineClip.class::isInstance).map(TimelineClip.class::cast)
						.filter(clip -> clip.getStartCalendar().getTimeInMillis() <= time).sorted()
						.forEach(clip -> clip.updatePose(time, time, null, false));
			}
		}
	}
}
