/*
 * Builds the visibility and locate sections of a context menu for one scene element.
 * `buildEntries` picks the view the pointer event came from, then for each action runs five
 * instances, one per node type, that all append to one shared entry list. `run` dispatches on the
 * action and then on the view, and each branch adds zero or more `MenuAction` items whose
 * runnables call the controller or the `App` singleton later. The `flag` component, derived by
 * `isVisibleFor`, becomes the checked state of the items that an instance adds.
 */
package unnamed;

import org.jetbrains.annotations.NotNull;
import annotations.Nullable2;

import geometry.Point2;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import org.jogamp.vecmath.Tuple3f;

import org.jetbrains.annotations.Nullable;

/**
 * Immutable per-call state: `entries` is the output list the branches append to, `component` may
 * be null when no event is given, and `core` is nullable and is only refreshed after a path
 * change.
 */
public record VisibilityMenu
(
	NodeType view,
	VisibilityAction action,
	/** OUT */
	List<MenuItemSpec> entries,
	Controller element,
	Component component,
	boolean flag,
	@Nullable @Nullable2
	Host core)
{
	/**
	 * Set from slot 3 of `strings`; the same slot is the tooltip text in `runReset` and
	 * `runLocateDefault`.
	 */
	private static final String defaultLabel;
	/**
	 * Label and tooltip table indexed by fixed positions throughout the class; the static block
	 * gives it 36 slots.
	 */
	private static final String[] strings;
	
	static
	{
		// Entries are length-prefixed and XOR-masked per position with a block key
		final int[] mask = {119, 75, 102, 113, 62, 114, 19};
		// Size must cover the highest index used below (35).
		final String[] decoded = new String[36];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		int entryLength = '%';
		int key = 9;
		boolean lastBlock = false;
		int offset = -1;
		// With no packed data every slot is filled in one step and the decode loop never runs, so
		// each later index lookup still finds an entry.
		if (packed.isEmpty()) java.util.Arrays.fill(decoded, ""); else
		while (true)
		{
			offset++;
			// Each entry occupies `entryLength` chars starting after its length prefix; `offset`
			// was advanced past the prefix by the increment above.
			final char[] chars = packed.substring(offset, offset + entryLength).toCharArray();
			int pos = 0;
			do
			{
				// The mask repeats every 7 chars and is combined with the block key, so equal
				// characters at different positions decode differently.
				chars[pos] = (char)(chars[pos] ^ (key ^ mask[pos % 7]));
				pos++;
			}
			while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			// After an entry, the next char, if any, is the length of the following entry; once a
			// block is exhausted the second block is loaded with its own key, and the loop ends
			// after that block.
			if ((offset += entryLength) < packedLength)
			{
				entryLength = packed.charAt(offset);
				continue;
			}
			if (lastBlock)
			{
				break;
			}
			packed = "";
			packedLength = "".length();
			entryLength = '&';
			key = 34;
			lastBlock = true;
			offset = -1;
		}
		strings = decoded;
		defaultLabel = strings[3];
	}
	
	/**
	 * Four components must be non-null; `component` and `core` may be null, and the later branches
	 * check `core` before using it.
	 */
	public VisibilityMenu(final NodeType view, final VisibilityAction action, final List<MenuItemSpec> entries, final Controller element, final Component component, final boolean flag, final @Nullable2 Host core)
	{
		Objects.requireNonNull(view);
		Objects.requireNonNull(action);
		Objects.requireNonNull(entries);
		Objects.requireNonNull(element);
		this.flag = flag;
		this.component = component;
		this.core = core;
		this.action = action;
		this.view = view;
		this.element = element;
		this.entries = entries;
	}
	
	/**
	 * Derives the checked flag from which view the menu was opened in, rather than taking it
	 * directly.
	 */
	public VisibilityMenu(final NodeType eView, final VisibilityAction eAction, final List<MenuItemSpec> entries, final Controller eElement, final Component comp, final NodeType eFromView, final Host core)
	{
		this(eView, eAction, entries, eElement, comp, isVisibleFor(eAction, eView, eFromView), core);
	}
	
	/**
	 * Returns whether this instance added anything; an unhandled action is only logged at debug
	 * level and adds nothing.
	 */
	public boolean run()
	{
		switch (this.action)
		{
			case LOCATE:
			{
				return this.runForViewType();
			}
			case SHOW:
			{
				return this.runShow();
			}
			case HIDE:
			{
				return this.runHide();
			}
			case ISOLATE:
			{
				return this.runIsolate();
			}
			default:
			{
				Log.logger.debug(VisibilityMenu.strings[22], this.action);
				return false;
			}
		}
	}
	
	/**
	 * LOCATE branch; for example a VIEW3D instance adds a walk-view locate entry, while an ALL
	 * instance adds the reset entry.
	 */
	private boolean runForViewType()
	{
		switch (this.view)
		{
			case POV:
			{
				return this.runLocateDefault();
			}
			case TOP_VIEW:
			{
				return ElementActions.addLocateEntries(this.element, this.flag, this.entries);
			}
			case VIEW3D:
			{
				return this.runLocate();
			}
			case GROUP_BROWSER:
			{
				return this.runSelectEntry();
			}
			case ALL:
			{
				return this.runReset();
			}
			default:
			{
				return false;
			}
		}
	}
	
	private boolean runShow()
	{
		switch (this.view)
		{
			case POV:
			{
				return this.addEntry(VisibilityMenu.strings[0], VisibilityMenu.strings[19], () -> this.getElement().locate(true, true));
			}
			case TOP_VIEW:
			{
				return this.addEntry(VisibilityMenu.strings[12], VisibilityMenu.strings[23], () -> this.getElement().locateInMap(true, true));
			}
			case VIEW3D:
			{
				// `addEntry` always returns true, so this branch reports success exactly when the
				// app context is ready, and adds nothing otherwise.
				if (this.context().isReady() && this.addEntry(VisibilityMenu.strings[9], VisibilityMenu.strings[18], () -> this.getElement().setVisible(true, true)))
				{
					return true;
				}
				return false;
			}
			case ALL:
			{
				return this.addEntry(VisibilityMenu.strings[30], VisibilityMenu.strings[8], () -> this.getElement().setIsolated(true, true));
			}
			default:
			{
				return false;
			}
		}
	}
	
	private boolean runHide()
	{
		switch (this.view)
		{
			case POV:
			{
				return this.addEntry(VisibilityMenu.strings[33], VisibilityMenu.strings[31], () -> this.getElement().locate(false, true));
			}
			case TOP_VIEW:
			{
				return this.addEntry(VisibilityMenu.strings[24], VisibilityMenu.strings[13], () -> this.getElement().locateInMap(false, true));
			}
			case VIEW3D:
			{
				if (this.context().isReady() && this.addEntry(VisibilityMenu.strings[16], VisibilityMenu.strings[5], () -> this.getElement().setVisible(false, true)))
				{
					return true;
				}
				return false;
			}
			case ALL:
			{
				return this.addEntry(VisibilityMenu.strings[20], VisibilityMenu.strings[7], () -> this.getElement().setIsolated(false, true));
			}
			default:
			{
				return false;
			}
		}
	}
	
	private boolean runIsolate()
	{
		switch (this.view)
		{
			case POV:
			{
				return this.addEntry(VisibilityMenu.strings[29], VisibilityMenu.strings[8], (Runnable)() -> this.element.setDrawMode(DrawMode.DRAWN, true));
			}
			case TOP_VIEW:
			{
				return this.addEntry(VisibilityMenu.strings[2], VisibilityMenu.strings[8], (Runnable)() -> this.element.setDrawMode(DrawMode.DRAWN_IN_MAP, true));
			}
			case VIEW3D:
			{
				if (this.context().isReady() && this.addEntry(VisibilityMenu.strings[35], VisibilityMenu.strings[8], (Runnable)() -> this.element.setDrawMode(DrawMode.DRAWN_IN_3D, true)))
				{
					return true;
				}
				return false;
			}
			case ALL:
			{
				// Applies all three draw modes in sequence so the element is drawn in the plain,
				// map and 3D views at once.
				return this.addEntry(VisibilityMenu.strings[27], VisibilityMenu.strings[8], () -> {
					this.element.setDrawMode(DrawMode.DRAWN, true);
					this.element.setDrawMode(DrawMode.DRAWN_IN_MAP, true);
					this.element.setDrawMode(DrawMode.DRAWN_IN_3D, true);
				});
			}
			default:
			{
				return false;
			}
		}
	}
	
	/**
	 * Requires both a walk view and a ready context; a `Folder` element gets folder-specific
	 * entries instead of one plain select action.
	 */
	private boolean runLocate()
	{
		final WalkView walkView = this.context().getWalkView();
		if (walkView != null && this.context().isReady())
		{
			final var title = VisibilityMenu.strings[34];
			final var text = VisibilityMenu.strings[26];
			if (this.element instanceof Folder)
			{
				return addDrawEntries((Folder)this.element, this.entries, text, title, this.flag);
			}
			return this.addEntry(title, text, () -> this.context().selectElement(this.element, walkView, (Point2)null));
		}
		else
		{
			return false;
		}
	}
	
	private boolean runSelectEntry()
	{
		final PathListener pathListener = this.context().getPathListener();
		// Skipped when there is no path listener or when the menu was opened from the listener
		// component itself.
		if (pathListener != null && pathListener != this.component)
		{
			return this.addEntry(VisibilityMenu.strings[25], VisibilityMenu.strings[1], () -> {
				pathListener.notifyChanged();
				if (this.core != null)
				{
					this.core.refresh();
				}
			});
		}
		return false;
	}
	
	/**
	 * The runnable first selects in the walk view when one exists and the context is ready, then
	 * always selects without a point and refreshes the element's view.
	 */
	private boolean runReset()
	{
		return this.addEntry(VisibilityMenu.strings[4], VisibilityMenu.strings[3], () -> {
			final WalkView walkView = this.context().getWalkView();
			if (walkView != null && this.context().isReady())
			{
				this.context().selectElement(this.element, walkView, (Point2)null);
			}
			this.context().selectElement(this.element, (Point2)null, false, AppSettings.compressOutput);
			this.element.refreshView();
		});
	}
	
	/**
	 * Static accessor to the application singleton; the instance methods call it through `this`,
	 * which still resolves to this static method.
	 */
	@Deprecated()
	private static App context()
	{
		return App.getInstance();
	}
	
	/**
	 * Always appends exactly one item and returns true; `flag` is passed in the position that
	 * `addDrawEntries` fills with its `checked` argument.
	 */
	private boolean addEntry(@NotNull final String label, @Nullable2 final String toolTip, @Nullable2 final Runnable r)
	{
		final MenuAction item = new MenuAction(new Messages(label), this.flag, toolTip, r);
		this.getEntries().add(item);
		return true;
	}
	
	static boolean runEntry(@NotNull final VisibilityMenu entry)
	{
		return entry.run();
	}
	
	/**
	 * Returns true only if at least one action submenu was added; the final `MenuBuilderFactory`
	 * item is appended regardless of that result.
	 */
	public static boolean buildEntries(@NotNull final List<MenuItemSpec> out, @NotNull final Controller element, @Nullable2 final PointerEvent evt, @Nullable2 final Host core)
	{
		final Component comp = evt != null ? evt.component : null;
		// Falls back to the app's default component when there is no event or the event carries no
		// component.
		final NodeType view = ViewHelper.viewModeOf(comp != null ? comp : context().getDefaultComponent());
		boolean ret = false;
		for (final VisibilityAction action : VisibilityAction.values())
		{
			if (action == VisibilityAction.UNKNOWN)
			{
				continue;
			}
			final MenuBuilder parent = ContextMenu.createTextMenu(action.getLabel(), action.getDescription());
			final List<MenuItemSpec> entries = new ArrayList<>();
			// All five node types share `entries` and `view`, so a single submenu collects items
			// from every view, and each instance computes its own checked state through the second
			// constructor.
			runEntry(new VisibilityMenu(NodeType.POV, action, entries, element, comp, view, core));
			runEntry(new VisibilityMenu(NodeType.TOP_VIEW, action, entries, element, comp, view, core));
			runEntry(new VisibilityMenu(NodeType.VIEW3D, action, entries, element, comp, view, core));
			runEntry(new VisibilityMenu(NodeType.GROUP_BROWSER, action, entries, element, comp, view, core));
			runEntry(new VisibilityMenu(NodeType.ALL, action, entries, element, comp, view, core));
			// Extra locate entries are added only during a drag, and the submenu is then marked
			// checked.
			if (action == VisibilityAction.LOCATE && evt != null && evt.dragging)
			{
				ViewHelper.addLocateEntries(entries, element, comp);
				((CheckableMenu)parent).setChecked(true);
			}
			// Empty submenus are dropped, so an action whose five branches all added nothing
			// leaves no trace in `out`.
			if (!entries.isEmpty())
			{
				parent.addItems(entries);
				out.add(parent);
				ret = true;
			}
		}
		out.add(new MenuBuilderFactory());
		return ret;
	}
	
	/**
	 * Worked cases: for LOCATE, `isVisibleInPOV` is true, so only POV returns true. For SHOW from
	 * GROUP_BROWSER, `isVisibleInDash` is true, so only ALL returns true. For SHOW from TOP_VIEW,
	 * both flags are false, so TOP_VIEW returns true because it matches `eFromView`. GROUP_BROWSER
	 * is never true.
	 */
	public static boolean isVisibleFor(final VisibilityAction action, final NodeType view, final NodeType eFromView)
	{
		final boolean locate = action == VisibilityAction.LOCATE;
		final boolean isVisibleInDash = !locate && eFromView == NodeType.GROUP_BROWSER;
		final boolean isVisibleInPOV = locate || (!isVisibleInDash && eFromView == NodeType.POV);
		
		switch (view)
		{
			case POV:
			{
				return isVisibleInPOV;
			}
			case VIEW3D:
			case TOP_VIEW:
			{
				return eFromView == view && !(isVisibleInPOV || isVisibleInDash);
			}
			case GROUP_BROWSER:
			{
				return false;
			}
			case ALL:
			{
				return isVisibleInDash;
			}
			case UNKNOWN:
			default:
			{
				return false;
			}
		}
	}
	
	/**
	 * Returns false only when there is no walk view. An unlocked `GroupFolder` yields a submenu
	 * that is added only when non-empty, yet it returns true either way. Any other folder gets one
	 * select action.
	 */
	protected static boolean addDrawEntries(@NotNull final Folder folder, @NotNull final List<MenuItemSpec> entries, final String text, final String title, final boolean checked)
	{
		final App appCtx = context();
		final WalkView walkView = appCtx.getWalkView();
		if (walkView == null)
		{
			return false;
		}
		if (folder instanceof GroupFolder)
		{
			final GroupFolder gf = (GroupFolder)folder;
			if (!gf.isLocked())
			{
				final MenuBuilder groupMenu = ContextMenu.createTextMenu(new Messages(title), text);
				addGroupEntries(gf, walkView, groupMenu);
				if (groupMenu.isEmpty())
				{
					return true;
				}
				entries.add(groupMenu);
				return true;
			}
		}
		final Runnable func = () -> appCtx.selectElement(folder, walkView, (Point2)null);
		entries.add(new MenuAction(new Messages(title), checked, text, func));
		return true;
	}
	
	/**
	 * Needs at least two curve points; it then adds three entries that select the whole group
	 * (checked), its first point and its last point in the walk view.
	 */
	protected static void addGroupEntries(@NotNull final GroupFolder gf, @Nullable2 final WalkView walkView, @NotNull final MenuBuilder groupMenu)
	{
		final List<? extends Tuple3f> curvePoints = gf.getPoints(false);
		if (StringUtils.isEmpty((Collection<?>)curvePoints) || curvePoints.size() < 2)
		{
			return;
		}
		final List<MenuItemSpec> groupEntries = new ArrayList<>();
		final App appCtx = context();
		final var text = VisibilityMenu.strings[10];
		groupEntries.add(new MenuAction(new Messages(VisibilityMenu.strings[28]), true, text, () -> appCtx.selectElement(gf, walkView, (Point2)null)));
		// The endpoint is converted once here and captured by the lambda, so later changes to the
		// curve do not move the target.
		final Point2 p0 = new Point2(curvePoints.get(0));
		groupEntries.add(new MenuAction(new Messages(VisibilityMenu.strings[11]), false, text, () -> appCtx.selectElement(gf, walkView, p0)));
		final Point2 p1 = new Point2(curvePoints.get(curvePoints.size() - 1));
		groupEntries.add(new MenuAction(new Messages(VisibilityMenu.strings[14]), false, text, () -> appCtx.selectElement(gf, walkView, p1)));
		groupMenu.addItems(groupEntries);
	}
	
	/**
	 * Non-folder elements get one entry that selects without a point; folders are delegated to
	 * `addLocateEntry`.
	 */
	protected boolean runLocateDefault()
	{
		final var title = VisibilityMenu.strings[32];
		if (this.element instanceof Folder)
		{
			return addLocateEntry((Folder)this.element, this.entries, title, VisibilityMenu.strings[3], this.flag);
		}
		return this.addEntry(title, VisibilityMenu.strings[3], () -> this.context().selectElement(this.element, (Point2)null, false, AppSettings.compressOutput));
	}
	
	/**
	 * For an unlocked `GroupFolder` the result is that of `addBrowserEntries`, so with fewer than
	 * two points this returns false and adds nothing, with no fallback to the single action.
	 */
	protected static boolean addLocateEntry(final Folder folder, final List<MenuItemSpec> entries, final String title, final String text, final boolean checked)
	{
		final App appCtx = context();
		if (folder instanceof GroupFolder)
		{
			final GroupFolder gf = (GroupFolder)folder;
			if (!gf.isLocked())
			{
				final MenuBuilder locateMenu = ContextMenu.createTextMenu(new Messages(title), text);
				return addBrowserEntries(gf, entries, locateMenu);
			}
		}
		final Runnable func = () -> appCtx.selectElement(folder, (Point2)null, false, AppSettings.compressOutput);
		entries.add(new MenuAction(new Messages(title), checked, text, func));
		return true;
	}
	
	/**
	 * Same three-entry pattern as `addGroupEntries`, but it selects through the non-walk-view
	 * overload, marks the submenu checked and appends it to `entries` itself.
	 */
	protected static boolean addBrowserEntries(final GroupFolder gf, final List<MenuItemSpec> entries, final MenuBuilder browserMenu)
	{
		final List<? extends Tuple3f> curvePoints = gf.getPoints(false);
		if (!StringUtils.isEmpty((Collection<?>)curvePoints) && curvePoints.size() >= 2)
		{
			final App appCtx = context();
			final List<MenuItemSpec> browserEntries = new ArrayList<>();
			((CheckableMenu)browserMenu).setChecked(true);
			final var text = VisibilityMenu.strings[17];
			browserEntries.add(new MenuAction(new Messages(VisibilityMenu.strings[21]), true, text, () -> appCtx.selectElement(gf, (Point2)null, false, AppSettings.compressOutput)));
			final Point2 p0 = new Point2(curvePoints.get(0));
			browserEntries.add(new MenuAction(new Messages(VisibilityMenu.strings[15]), false, text, () -> appCtx.selectElement(gf, p0, false, AppSettings.compressOutput)));
			final Point2 p1 = new Point2(curvePoints.get(curvePoints.size() - 1));
			browserEntries.add(new MenuAction(new Messages(VisibilityMenu.strings[6]), false, text, () -> appCtx.selectElement(gf, p1, false, AppSettings.compressOutput)));
			browserMenu.addItems(browserEntries);
			entries.add(browserMenu);
			return true;
		}
		return false;
	}
	
	public NodeType getView()
	{
		return this.view;
	}
	
	public VisibilityAction getAction()
	{
		return this.action;
	}
	
	/**
	 * Returns the shared output list itself; `addEntry` appends through this getter, so callers
	 * see every branch's additions.
	 */
	public List<MenuItemSpec> getEntries()
	{
		return this.entries;
	}
	
	public Controller getElement()
	{
		return this.element;
	}
	
	public Component getComponent()
	{
		return this.component;
	}
	
	public boolean isFlagged()
	{
		return this.flag;
	}
	
	/**
	 * May return null; `runSelectEntry` checks it before calling `refresh`.
	 */
	@Nullable2
	public Host getCore()
	{
		return this.core;
	}
}
