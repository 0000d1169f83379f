package unnamed;

import geom.Matrix32;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * A timeline group (a schedule): a named group of timeline entries with a placement, the dates of its timeline and,
 * when it is an appointment schedule, the appointment it holds.
 */
public class Folder2 {

    /** The kind of a group that holds an appointment. */
    static final int APPOINTMENT = 1;

    private String name = "";
    private String path = "";
    private Matrix32 transform;
    private final List<Date> dates = new ArrayList<>();
    private Date current;
    private boolean flagged = true;
    private int kind;
    private Object content;

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    /** The file the group is kept in ("" when it has none). */
    public String getPath() {
        return path;
    }

    /** Whether the group's file is read-only. */
    public boolean isLocked() {
        if (path.isEmpty()) {
            return false;
        }
        final Path p = Paths.get(path);
        return Files.exists(p) && !Files.isWritable(p);
    }

    public boolean isFlagged() {
        return flagged;
    }

    public void setFlagged(final boolean flagged) {
        this.flagged = flagged;
    }

    /** The placement of the group (null when it has none). */
    public Matrix32 getTransform() {
        return transform == null ? null : new Matrix32(transform);
    }

    public void setTransform(final Matrix32 matrix) {
        transform = matrix == null ? null : new Matrix32(matrix);
    }

    /** The placement the group's entries are relative to. */
    public c.s getBaseTransform() {
        return transform == null ? null : new c.s(transform);
    }

    /** Adds a date to the timeline; {@code makeCurrent} also makes it the current date. */
    public void addDate(final Date date, final boolean makeCurrent) {
        dates.add(date);
        Collections.sort(dates);
        if (makeCurrent || current == null) {
            current = date;
        }
    }

    /** The current date of the timeline (now, when it has no dates). */
    public Calendar getCalendar() {
        final Calendar c = Calendar.getInstance();
        if (current != null) {
            c.setTime(current);
        }
        return c;
    }

    /** The first date of the timeline, or null when it has none. */
    public Calendar getStartCalendar() {
        if (dates.isEmpty()) {
            return null;
        }
        final Calendar c = Calendar.getInstance();
        c.setTime(dates.get(0));
        return c;
    }

    /** Whether the timeline keeps room for the group's label. */
    public boolean hasLabelSpace() {
        return !name.isEmpty();
    }

    /** What the group holds: {@link #APPOINTMENT} after {@link #add(Appointment)}, else 0. */
    public int getKind() {
        return kind;
    }

    public Object getContent() {
        return content;
    }

    /** Makes the group the schedule of an appointment and adds the appointment's start to the timeline. */
    public void add(final Appointment appointment) {
        content = appointment;
        kind = APPOINTMENT;
        addDate(appointment.getStart().getTime(), false);
    }
}
