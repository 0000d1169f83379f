package unnamed;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A condition of a schedule: a span of time (start to end, in milliseconds; all day: the whole
 * days it touches) in which it holds, with the items and folders it is about.
 */
public class Entry {

    private final String id;
    private final String description;
    private final long created;
    private final boolean allDay;
    private final long start;
    private final long end;
    private final List<Object> items = new ArrayList<>();
    private final List<Object> folders = new ArrayList<>();

    public Entry(String id, String description, long created, boolean allDay, long start, long end) {
        this.id = id;
        this.description = description;
        this.created = created;
        this.allDay = allDay;
        this.start = start;
        this.end = end;
    }

    public String getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public long getCreated() {
        return created;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    public List<Object> getItems() {
        return items;
    }

    public List<Object> getFolders() {
        return folders;
    }

    /** Whether the condition holds now. */
    public boolean getStatus() {
        return isActive(System.currentTimeMillis());
    }

    /** Whether the condition holds at the time. */
    public boolean isActive(long time) {
        // Both ends count when the condition is not all day: a time equal to start or to end
        // holds.
        if (!allDay) {
            return time >= start && time <= end;
        }
        // All day runs from midnight of the start's day up to, but not including, the midnight
        // after the end's day. Example: start 10:00 on day 1 and end 09:00 on day 3 hold from day
        // 1 00:00 until day 4 00:00.
        return time >= dayStart(start) && time < dayStart(end) + 24L * 60 * 60 * 1000;
    }

    private static long dayStart(long time) {
        // Midnight is taken in the default time zone, which Calendar.getInstance() uses.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
}
