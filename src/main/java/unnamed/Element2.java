package unnamed;

import geom.Matrix32;
import geometry.Point2;

import java.awt.Graphics2D;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * An element of a timeline: a named entry of a schedule (its owner, {@link #timeline}) with a start and an end, a
 * placement (its matrix, relative to its owner's), the elements it depends on and those that depend on it, and the
 * row it is drawn in. A schedule ({@link Folder2}) is an element too.
 */
public class Element2 {

	private static final AtomicLong ids = new AtomicLong();
	/** The elements' state token (see {@link Counter}); there is one on the normal path. */
	private static final Counter[] counters = new Counter[0];

	private final long id = ids.incrementAndGet();
	/** The application's document the element belongs to. */
	protected final Settings4 context;
	/** The schedule the element is in (null for a schedule of its own). */
	protected Element2 timeline;
	protected String name = "";
	private String label = "";
	private String title = "";
	private String details = "";
	private final PropertyMap properties = new PropertyMap();

	protected final Calendar startCalendar = Calendar.getInstance();
	protected final Calendar endCalendar = Calendar.getInstance();
	private final Calendar tempCalendar = Calendar.getInstance();
	private final Calendar snapshot = Calendar.getInstance();

	/** The placement relative to the owner, and in the world. */
	protected Matrix32 localMatrix = identity();
	protected Matrix32 worldMatrix = identity();

	/** The top of the element's row in the timeline view, in pixels. */
	protected int position;
	protected boolean selected;
	protected boolean highlighted;
	private boolean flagged;
	private final Bounds bounds = new Bounds();
	private NodeView parentTree;

	/** The elements this one depends on (it starts when they have ended), and those that depend on it. */
	protected final List<Element2> targetRefs = new ArrayList<>();
	protected final List<Element2> sourceRefs = new ArrayList<>();

	/** What is wrong with the element's times, by kind. */
	protected final Warnings warnings = new Warnings();

	/** The warnings of an element: a text by kind. */
	public static class Warnings extends LinkedHashMap<String, String> {
		private static final long serialVersionUID = 1L;

		public void add(String kind, String text) {
			put(kind, text);
		}

		/** The warnings under a heading, one a line (HTML lines with {@code html}). */
		public String format(String heading, boolean html) {
			String lineBreak = html ? "<br>" : "\n";
			StringBuilder text = new StringBuilder(heading);
			for (Map.Entry<String, String> warning : entrySet()) {
				text.append(lineBreak).append(warning.getKey()).append(warning.getValue());
			}
			return text.toString();
		}
	}

	protected Element2() {
		this(null, null);
	}

	public Element2(Element2 owner, Settings4 context) {
		this.timeline = owner;
		this.context = context;
		bounds.iconColumn = 30;
		bounds.iconSize = 20;
		bounds.leftInset = 200;
	}

	private static Matrix32 identity() {
		Matrix32 matrix = new Matrix32();
		matrix.setIdentity();
		return matrix;
	}

	public static Counter[] getCounters() {
		return counters;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getTitle() {
		return title;
	}

	public String getDetails() {
		return details;
	}

	public Object getProperty(String key) {
		return properties.get(key);
	}

	public Object getValue(String key) {
		return properties.getValue(key);
	}

	/** The schedule the element is in, or null. */
	public Element2 getParentFolder() {
		return timeline;
	}

	/** The schedule whose times the element keeps to: its owner's. */
	public FrameSchedule getSchedule() {
		return timeline != null ? timeline.getSchedule() : null;
	}

	/** How the schedule plays its elements: 0 in order of time. */
	public int getMode() {
		return 0;
	}

	/** The owner's placement in the world (the world's origin when there is no owner). */
	public Matrix32 getWorldMatrix() {
		Matrix32 owner = timeline != null ? timeline.getTransform() : null;
		return owner != null ? owner : identity();
	}

	/** The placement in the world. */
	public Matrix32 getTransform() {
		return new Matrix32(worldMatrix);
	}

	public boolean isFlagged() {
		return flagged;
	}

	public void setFlagged(boolean flagged) {
		this.flagged = flagged;
	}

	// ---- times

	public Calendar getStartCalendar() {
		return startCalendar;
	}

	public Calendar getEndCalendar() {
		return endCalendar;
	}

	/** When the element may start: once the last element it depends on has ended (else its schedule's start). */
	public Calendar getBaseCalendar() {
		Calendar base = Calendar.getInstance();
		FrameSchedule schedule = getSchedule();
		if (schedule != null && schedule.getStartCalendar() != null) {
			base.setTimeInMillis(schedule.getStartCalendar().getTimeInMillis());
		}
		if (!targetRefs.isEmpty()) {
			long end = Long.MIN_VALUE;
			for (Element2 target : targetRefs) {
				end = Math.max(end, target.getEndCalendar().getTimeInMillis());
			}
			base.setTimeInMillis(end);
		}
		return base;
	}

	/** A calendar for the element's passing computations. */
	public Calendar getTempCalendar() {
		return tempCalendar;
	}

	public void setStart(Calendar start) {
		startCalendar.setTimeInMillis(start.getTimeInMillis());
	}

	public void setEnd(Calendar end) {
		endCalendar.setTimeInMillis(end.getTimeInMillis());
	}

	/** Keeps the time the element was last computed for. */
	public void setSnapshot(Calendar time) {
		snapshot.setTimeInMillis(time.getTimeInMillis());
	}

	/** How long the element lasts, in milliseconds. */
	public long getTimeMillis() {
		return getEndCalendar().getTimeInMillis() - getStartCalendar().getTimeInMillis();
	}

	public String getDurationText() {
		return FormUtils.formatDuration(getTimeMillis());
	}

	// ---- dependencies

	/** The elements this one depends on. */
	public List<Element2> getDependencies() {
		return targetRefs;
	}

	public List<Element2> getTargetRefs() {
		return targetRefs;
	}

	public List<Element2> getSourceRefs() {
		return sourceRefs;
	}

	/** The names of the elements this one depends on. */
	public String getTargetName() {
		List<String> names = new ArrayList<>();
		for (Element2 target : targetRefs) {
			names.add(target.getName());
		}
		return String.join(", ", names);
	}

	/** This element depends on the other from now on. */
	public void addRef(Element2 other) {
		if (!targetRefs.contains(other)) {
			targetRefs.add(other);
		}
	}

	/** The other element depends on this one from now on. */
	public void attachTo(Element2 other) {
		if (!sourceRefs.contains(other)) {
			sourceRefs.add(other);
		}
	}

	// ---- warnings

	/** The entry shown with this one: the first it depends on, or null. */
	public Element2 getRelated() {
		return getDependencies().isEmpty() ? null : getDependencies().get(0);
	}

	/** The document the entry is shown in. */
	public Document2 getDocument() {
		return App2.getDocument();
	}

	public boolean isInvalid() {
		return !warnings.isEmpty();
	}

	public Warnings getFormatter() {
		return warnings;
	}

	// ---- the timeline view

	/** The row layout of the element in the timeline view (row height, left inset, icon size). */
	public Bounds getBounds() {
		return bounds;
	}

	/** The timeline view that shows the element: its own, else its schedule's. */
	public NodeView getParentTree() {
		return parentTree != null || timeline == null ? parentTree : timeline.getParentTree();
	}

	public void setParentTree(NodeView view) {
		parentTree = view;
	}

	public int getRowIndex() {
		return position;
	}

	public boolean setPosition(int value) {
		position = value;
		return true;
	}

	public String getPositionText() {
		return "";
	}

	public String getTypeName() {
		return getClass().getSimpleName();
	}

	/** The text of the element's help bubble. */
	public String getDisplayText() {
		return name;
	}

	/** Draws the element's label column; whether it was under the pointer. The element has none of its own. */
	public boolean drawBar(boolean alpha, Point2 scale, Graphics2D graphics, Calendar offset, ViewState viewState,
			SelectionState state, int color) {
		return false;
	}

	/** Draws the element's bar where it is in view; whether it was under the pointer. */
	public boolean drawBarIfVisible(boolean alpha, Point2 scale, Graphics2D graphics, Calendar offset,
			ViewState viewState, SelectionState state, int color) {
		return false;
	}

	/** The entries of the element's context menu; it has none of its own. */
	public List<MenuItemSpec> buildContextMenu(PointerEvent event) {
		return new ArrayList<>();
	}

	// ---- saving

	/** Writes the element's header line (for the selected elements); whether it wrote one. */
	public boolean writeHeader(DataOutputStream out) {
		return false;
	}

	/** Writes what the element and its loader share: its name, label, start and end. */
	public void writeTo(DataOutputStream out, String path, boolean selectedOnly, Path basePath) throws IOException {
		out.writeUTF(name);
		out.writeUTF(label);
		out.writeLong(startCalendar.getTimeInMillis());
		out.writeLong(endCalendar.getTimeInMillis());
	}

	public void save(DataOutputStream out, String path, boolean selectedOnly, Path basePath) {
		try {
			writeTo(out, path, selectedOnly, basePath);
		} catch (IOException e) {
			Log.logger.debug(Log.describe(e));
		}
	}

	public void load(DataInputStream in, String path) {
		if (in == null) {
			return;
		}
		try {
			String newName = in.readUTF();
			String newLabel = in.readUTF();
			long start = in.readLong();
			long end = in.readLong();
			name = newName;
			label = newLabel;
			startCalendar.setTimeInMillis(start);
			endCalendar.setTimeInMillis(end);
		} catch (IOException e) {
			Log.logger.debug(Log.describe(e));
		}
	}
}
