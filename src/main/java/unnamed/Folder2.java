package unnamed;

import geom.Matrix32;

import java.io.DataInputStream;
import java.io.IOException;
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
public class Folder2 extends Element2 implements FrameSchedule {

    /** The kind of a group that holds an appointment. */
    static final int APPOINTMENT = 1;

    private String path = "";
    private Matrix32 transform;
    private final List<Date> dates = new ArrayList<>();
    private Date current;
    private boolean flagged = true;
    private int kind;
    private Object content;

    private int mode;
    private final ArrayList<Element2> elements = new ArrayList<>();

    public Folder2() {
    }

    /** A schedule of the document named {@code name}, kept in the file {@code path}, starting at {@code start} (ms). */
    public Folder2(final Settings4 context, final String name, final String path, final long start,
            final Matrix32 transform) {
        super(null, context);
        setName(name);
        this.path = path;
        setTransform(transform);
        // The start date becomes the current date, the one write saves.
        addDate(new Date(start), true);
    }

    /** The entries of the schedule. */
    public ArrayList<Element2> getElements() {
        return elements;
    }

    /** Adds the entries to the schedule (each once). */
    public void addClips(final ArrayList<? extends Element2> clips) {
        for (final Element2 clip : clips) {
            // Keeps each entry once. An entry already in the list keeps its position, and its
            // timeline is not set again.
            if (!elements.contains(clip)) {
                clip.timeline = this;
                elements.add(clip);
            }
        }
    }

    /**
     * Exports the schedule as a document file that the main window opens (Settings4.open): the title and version, no
     * records, then the schedule itself and each of its entries (all, or the selected ones).
     */
    public void save(final OutputWriter out, final String title, final String version, final Object filter,
            final boolean selectedOnly, final Object options) throws java.io.IOException {
        out.writeUTF(title);
        out.writeUTF(version);
        // A record count of zero, so a reader goes straight to the schedule after the version.
        out.writeInt(0);
        write(out, title, selectedOnly);
        out.flush();
    }

    /** Writes the schedule as a document file holds it after its records (Settings4.write): itself, its date and its entries. */
    void write(final OutputWriter out, final String title, final boolean selectedOnly) throws java.io.IOException {
        writeTo(out, title, selectedOnly, null);
        // The entries are filtered before the count is written, so the count always matches the
        // entries that follow.
        final ArrayList<Element2> saved = new ArrayList<>();
        for (final Element2 element : elements) {
            if (!selectedOnly || element.selected) {
                saved.add(element);
            }
        }
        // This is the current date, or the time of writing when there is none. load reads it back
        // as the current date.
        out.writeLong(getCalendar().getTimeInMillis());
        // load reads exactly this many entries after the date, so the count must come before them.
        out.writeInt(saved.size());
        for (final Element2 element : saved) {
            element.save(out, title, selectedOnly, null);
        }
    }

    /** Reads the schedule as {@link #save} wrote it after the records: itself, its date and its entries as clips. */
    @Override
    public void load(final DataInputStream in, final String path) {
        super.load(in, path);
        try {
            // The order must match write: date, count, then each entry.
            addDate(new Date(in.readLong()), true);
            // A count of zero or less reads no entries.
            for (int count = in.readInt(); count > 0; count--) {
                final TimelineClip clip = new TimelineClip(this, context);
                clip.load(in, path);
                // Entries are appended without the duplicate check of addClips.
                elements.add(clip);
            }
        } catch (final IOException e) {
            Log.logger.debug(Log.describe(e));
        }
    }

    /**
     * The schedule's entries in the menu of its clips: its appointment, enable, disable, export, its item window, the
     * group tree, its view window, reload and removal.
     */
    @Override
    public List<MenuItemSpec> buildContextMenu(final PointerEvent event) {
        // The group must already sit in a tree with a context.
        final MainFrame2 frame = getParentTree().getContext();
        // The menu shows the items in this order, each labelled with the group's name.
        return List.of(Editor.createMenuItem("", getName(), true, false, () -> NodeActions.openEntryDialog(frame, this)),
                Editor.createMenuItem("", getName(), true, false, () -> NodeActions.setFolderEnabled(frame, this, true)),
                Editor.createMenuItem("", getName(), true, false, () -> NodeActions.setFolderEnabled(frame, this, false)),
                Editor.createMenuItem("", getName(), true, false, () -> NodeActions.exportFolder(frame, this)),
                Editor.createMenuItem("", getName(), true, false, () -> NodeActions.openItemDialog(frame, this)),
                Editor.createMenuItem("", getName(), true, false, () -> NodeActions.showGroupDialog(frame, this)),
                Editor.createMenuItem("", getName(), true, false, () -> NodeActions.openFolderView(frame, this)),
                Editor.createMenuItem("", getName(), true, false, () -> NodeActions.reloadFolder(frame.getController(), this)),
                Editor.createMenuItem("", getName(), true, false, () -> NodeActions.removeFolder(frame, this)));
    }

    /** Gives each entry the schedule's flag. */
    public void refreshFlags() {
        for (final Element2 element : elements) {
            element.setFlagged(isFlagged());
        }
    }

    @Override
    public int getMode() {
        return mode;
    }

    public void setMode(final int mode) {
        this.mode = mode;
    }

    @Override
    public FrameSchedule getSchedule() {
        return this;
    }

    @Override
    public Object getKey() {
        return getId();
    }

    /** The file the group is kept in ("" when it has none). */
    public String getPath() {
        return path;
    }

    public void setPath(final String path) {
        this.path = path;
    }

    /** Whether the group's file is read-only. */
    public boolean isLocked() {
        // A group with no file is never locked, and no file check is made.
        if (path.isEmpty()) {
            return false;
        }
        final Path p = Paths.get(path);
        // A path whose file doesn't exist yet counts as unlocked.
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
        // This returns a copy, so a caller can't move the group by changing the matrix it gets.
        return transform == null ? null : new Matrix32(transform);
    }

    public void setTransform(final Matrix32 matrix) {
        // The matrix is copied in, so later changes to the caller's matrix don't reach the group.
        transform = matrix == null ? null : new Matrix32(matrix);
    }

    /** The placement the group's entries are relative to. */
    public Matrix32 getBaseTransform() {
        return transform == null ? null : new Matrix32(transform);
    }

    /** Adds a date to the timeline; {@code makeCurrent} also makes it the current date. */
    public void addDate(final Date date, final boolean makeCurrent) {
        // Duplicate dates are kept.
        dates.add(date);
        // Sorting after every add keeps the first and last elements the earliest and latest dates.
        Collections.sort(dates);
        // The first date ever added becomes current even without makeCurrent.
        if (makeCurrent || current == null) {
            current = date;
        }
    }

    /** The current date of the timeline (now, when it has no dates). */
    public Calendar getCalendar() {
        // A new Calendar is made on each call, so changing it leaves the timeline as it is.
        final Calendar c = Calendar.getInstance();
        if (current != null) {
            c.setTime(current);
        }
        return c;
    }

    /** The first date of the timeline, or null when it has none. */
    @Override
    public Calendar getStartCalendar() {
        if (dates.isEmpty()) {
            return null;
        }
        final Calendar c = Calendar.getInstance();
        c.setTime(dates.get(0));
        return c;
    }

    /** The last date of the timeline, or null when it has none. */
    @Override
    public Calendar getEndCalendar() {
        if (dates.isEmpty()) {
            return null;
        }
        final Calendar c = Calendar.getInstance();
        c.setTime(dates.get(dates.size() - 1));
        return c;
    }

    /** Whether the timeline keeps room for the group's label. */
    public boolean hasLabelSpace() {
        // The name must not be null.
        return !getName().isEmpty();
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
        // The current date moves to the appointment's start only when the timeline had no date.
        addDate(appointment.getStart().getTime(), false);
    }
}
