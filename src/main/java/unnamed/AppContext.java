package unnamed;

import java.awt.Cursor;
import java.awt.Window;
import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * The application as the user sees it: its windows, and messages shown in dialogs.
 * A running instance is reached by the next start through its remote handle.
 */
public class AppContext extends App implements AppContext3 {

	/**
	 * A copy-on-write list lets windows repaint, change cursor or come to the front while dialogs
	 * register and unregister from other threads.
	 */
	private final List<Window> windows = new CopyOnWriteArrayList<>();
	private final PropertyMap icons = new PropertyMap();
	private Settings4 document;
	private final RemoteInstance.Handle remoteHandle = new RemoteHandle(this);
	private final PropertyMap properties = new PropertyMap();

	/** The kind of each open document (view). */
	private final java.util.Map<Document2, NodeType> kinds = new java.util.concurrent.ConcurrentHashMap<>();

	public AppContext() {
		super();
	}

	/** Opens the document as one of the kind. */
	public void addDocument(Document2 document, NodeType kind) {
		getDocuments().add(document);
		// ConcurrentHashMap takes no null, so a document needs a kind.
		kinds.put(document, kind);
		// a document that is an object of the scene joins the main window's scene; its model is placed as its view shows it
		if (getMainFrame() instanceof MainFrame2 frame && document instanceof EditableObject object) {
			SceneUtils.addObject(frame, object);
			if (document.getModel() != null)
				SceneUtils.applyTransform(frame, document, document.getModel());
		}
	}

	/** The documents of the kind (ALL: every one). */
	public List<Document2> getDocumentsOfType(NodeType kind) {
		// A document added without a kind matches only ALL.
		return getDocuments().stream().filter(d -> kind == NodeType.ALL || kinds.get(d) == kind).toList();
	}

	/** Redraws every document. */
	public void refreshAll() {
		for (Document2 document : getDocuments()) {
			document.setDirty(true);
			document.repaint();
		}
	}

	/** The current application context, or null. */
	public static AppContext getInstance() {
		return App.getInstance() instanceof AppContext context ? context : null;
	}

	/** The display settings of the scene (shininess, line thickness, sizes, axis colours...). */
	public PropertyMap getProperties() {
		return properties;
	}

	/** The windows of the program. */
	public AppContext getGui() {
		return this;
	}

	/** The command window among the open ones, or null. */
	public CommandFrame getMainFrame() {
		// The first command window in registration order wins.
		for (Window window : windows) {
			if (window instanceof CommandFrame frame) {
				return frame;
			}
		}
		return null;
	}

	/** The main window among the open ones, or null. */
	public Host getHost() {
		for (Window window : windows) {
			if (window instanceof Host host) {
				return host;
			}
		}
		return null;
	}

	@Override
	public javax.swing.JFrame getFrame() {
		Host host = getHost();
		return host != null ? host.getFrame() : null;
	}

	/** Runs the program behind the licence check and opens the main window (MainFrame2) on the event thread. */
	@Override
	public ExitCode run(AppConfig2 config, ConfigFile configFile, Map<String, String> args) {
		// The window opens later on the event thread whatever the exit code. An existing main
		// window is shown again rather than a second one built.
		ExitCode code = super.run(config, configFile, args);
		SwingUtilities.invokeLater(() -> {
			MainFrame2 window = MainFrame2.getInstance() != null ? MainFrame2.getInstance() : new MainFrame2(this, getIcons());
			window.setVisible(true);
		});
		return code;
	}

	public Window getDialog() {
		return getWindow();
	}

	/** The main window, else the first open window, or null. */
	public Window getWindow() {
		Host host = getHost();
		if (host != null) {
			return host.getFrame();
		}
		// Without a main window, the first registered window stands in.
		return windows.isEmpty() ? null : windows.get(0);
	}

	/** A search filter changed: the open windows show the filtered rows. */
	public void filterChanged(Object source) {
		windows.forEach(Window::repaint);
	}

	/** Escape in a search field: the focus goes back to the window. */
	public void onEscape() {
		Window window = getWindow();
		if (window != null) {
			window.requestFocus();
		}
	}

	/** The paths of the icons the views show, by name (none yet: the views show none). */
	public PropertyMap getIcons() {
		return icons;
	}

	/** The document the main window shows. */
	public void register(Settings4 document) {
		this.document = document;
	}

	/** A command of the main window's controls: the action it names, on the active assembly's selected element. */
	@Override
	public void dispatchCommand(String command) {
		// An unknown command name makes ActionType.valueOf throw IllegalArgumentException. With
		// nothing selected, the action gets an empty list.
		perform(ActionType.valueOf(command), java.util.stream.Stream.ofNullable(ActiveItem.getSelected()).toList());
	}

	/** Opens an element in the main window: it becomes the document's active item. */
	public void open(Element2 element, Object view, boolean newWindow, OpenMode mode) {
		if (document != null) {
			document.setActiveItem(element);
		}
		Window window = getWindow();
		if (window != null) {
			window.toFront();
		}
	}

	/** Keeps track of an open window (a dialog registers itself while it is open). */
	public void register(Window window) {
		// A null or already registered window is ignored, so each window is held once.
		if (window != null && !windows.contains(window)) {
			windows.add(window);
		}
	}

	private final ContentSource data = new ContentSource();
	private final List<PresenterListener> presenters = new CopyOnWriteArrayList<>();
	private final List<Object> components = new CopyOnWriteArrayList<>();

	/** The rows the windows of rows show. */
	public ContentSource getData() {
		return data;
	}

	/** The columns the rows are searched by: none of their own. */
	public String[] getColumnNames() {
		return new String[0];
	}

	/** A presenter of the application's rows. */
	public void addListener(PresenterListener presenter) {
		presenters.add(presenter);
	}

	/** A part that follows the application's changes. */
	public void addChangeListener(javax.swing.event.ChangeListener listener) {
		components.add(listener);
	}

	/** A part of the application's windows (a viewer, its settings). */
	public void addComponent(java.awt.Component component) {
		components.add(component);
	}

	private final StatusLog statusLog = new StatusLog();
	private final PropertyMap viewOptions = new PropertyMap();

	/** The tasks running now. */
	public Object getStatusLog() {
		return statusLog;
	}

	/** How the tables are drawn (see {@link TreeTable#applyViewOptions}). */
	public PropertyMap getViewOptions() {
		return viewOptions;
	}

	@Override
	public void registerDialog(Window dialog) {
		register(dialog);
	}

	@Override
	public void unregisterDialog(Window dialog) {
		unregister(dialog);
	}

	public void unregister(Window window) {
		windows.remove(window);
	}

	private ScenePanelHost scenePanelHost;
	private PreviewDialog preview;

	/** Loads the scenes the scene panels (the preview) show, and tells them of each. */
	public synchronized ScenePanelHost getScenePanelHost() {
		if (scenePanelHost == null) {
			scenePanelHost = new ScenePanelHost(this);
		}
		return scenePanelHost;
	}

	/** The navigation works the camera of the viewer. */
	public void setViewer(Document2 viewer) {
		Navigator.setCanvas(viewer.getCanvas());
	}

	/** A table of the application's rows, as the rows window shows them (its data source set by its window). */
	public RowTable getTable() {
		// Each call builds a new, empty table.
		return new RowTable(null, new TreeTableModel(new TreeNode(null), getColumnNames()), null, true, 0, null, null,
				null, null);
	}

	/** The scene of the file is the one the scene panels show: the configuration keeps its path and it is loaded. */
	public void setPath(java.nio.file.Path path) {
		// The configuration keeps the path before the scene is loaded.
		AppConfig2.getInstance().apply(path);
		getScenePanelHost().load(path);
	}

	/** Opens the preview (one at a time) on the scene file; nothing without a file. */
	public void showPreview(Window owner, java.nio.file.Path file) {
		if (file == null) {
			return;
		}
		// Only one preview exists; the owner counts only when it is first built.
		if (preview == null) {
			preview = new PreviewDialog(owner, this, AppConfig2.getInstance(), getResources());
		}
		preview.setDisplayed(true);
		preview.setPath(file);
	}

	/** The preview was closed: it hears of no more scenes. */
	public void closePreview() {
		if (preview != null) {
			getScenePanelHost().removeObserver(preview);
		}
		// Dropping the preview makes the next showPreview build a new one.
		preview = null;
	}

	private final List<KeyHandler> keyHandlers = new CopyOnWriteArrayList<>();

	/** A window that takes key events before the application does, while it is open. */
	public void addKeyHandler(KeyHandler handler) {
		keyHandlers.add(handler);
	}

	public void removeKeyHandler(KeyHandler handler) {
		keyHandlers.remove(handler);
	}

	/** The main window, whose tabs are its views; null while it is not open. */
	public MainFrame2 getMainPanel() {
		return MainFrame2.getInstance();
	}

	/** A dialog of the main window opens: the window gets ready for it. */
	public void onDialogOpened() {
		Host host = getHost();
		if (host != null) {
			host.prepareForDialog();
		}
	}

	/** A dialog of the main window closed: the window shows what the dialog changed. */
	public void onDialogClosed() {
		Host host = getHost();
		if (host != null) {
			host.refresh();
		}
	}

	/** Shows the report of a job over the window: its title, its message and the details. */
	public void showReport(Window owner, Messages title, Messages message, String details) {
		new MessageDialog(owner, String.valueOf(title), String.valueOf(message), details).setVisible(true);
	}

	/** Shows the wait cursor on the open windows. */
	public void beginBusy() {
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}

	public void endBusy() {
		setCursor(Cursor.getDefaultCursor());
	}

	/** The session of the user. */
	public Session getSession() {
		return Session.getInstance();
	}

	/** A path as the windows show it: absolute and normalized. */
	public String formatPath(java.nio.file.Path path) {
		return path.toAbsolutePath().normalize().toString();
	}

	/** The view options of the tables (a row height under the table's class): none set. */
	public PropertyMap getTableSettings() {
		return new PropertyMap();
	}

	/** A field opens the file chooser: the windows show the normal cursor while the user chooses. */
	public void onBrowse() {
		// The wait cursor is cleared so the chooser isn't shown under it.
		endBusy();
	}

	private void setCursor(Cursor cursor) {
		for (Window window : windows) {
			window.setCursor(cursor);
		}
	}

	// --- the display of the points (the colour panel): colour, brightness, size, scale, on or off

	static final String POINT_COLOR = "pointColor";
	static final String POINT_BRIGHTNESS = "pointBrightness";
	static final String POINT_SIZE = "pointSize";
	static final String POINT_SCALE = "pointScale";
	static final String POINT_MODE = "pointMode";

	private PropertyMap store;

	/** The display values now, read from the preferences at first. */
	public synchronized PropertyMap getStore() {
		// Synchronized so the store is read from the preferences only once.
		if (store == null) {
			Preferences preferences = getPreferences();
			store = new PropertyMap();
			// Colours are held as the double of their ARGB int. White's is -1, which matches
			// getColor's default.
			store.put(POINT_COLOR, preferences.getDouble(POINT_COLOR, java.awt.Color.WHITE.getRGB()));
			store.put(POINT_BRIGHTNESS, preferences.getDouble(POINT_BRIGHTNESS, 0.0));
			store.put(POINT_SIZE, preferences.getDouble(POINT_SIZE, 8.0));
			store.put(POINT_SCALE, preferences.getDouble(POINT_SCALE, 0.5));
			store.put(POINT_MODE, preferences.getDouble(POINT_MODE, 1.0));
		}
		return store;
	}

	/** Sets a display value; with {@code keep}, it is kept in the preferences. */
	private void setDisplay(String key, double value, boolean keep) {
		getStore().put(key, value);
		if (keep) {
			// Without keep, the value lasts only as long as this store.
			getPreferences().put(key, value);
		}
	}

	public java.awt.Color getColor() {
		// The alpha byte of the stored int is kept.
		return new java.awt.Color((int) getStore().getDouble(POINT_COLOR, -1.0), true);
	}

	public void setColor(java.awt.Color color, boolean keep) {
		setDisplay(POINT_COLOR, color.getRGB(), keep);
	}

	/** The brightness, -1..1. */
	public float getBrightness() {
		return (float) getStore().getDouble(POINT_BRIGHTNESS, 0.0);
	}

	public void setBrightness(float brightness, boolean keep) {
		setDisplay(POINT_BRIGHTNESS, brightness, keep);
	}

	/** The size of the points, in pixels. */
	public int getSize() {
		// The size is rounded, so 7.5 gives 8.
		return (int) Math.round(getStore().getDouble(POINT_SIZE, 8.0));
	}

	public void setSize(double size, boolean keep) {
		setDisplay(POINT_SIZE, size, keep);
	}

	public void setScale(double scale, boolean keep) {
		setDisplay(POINT_SCALE, scale, keep);
	}

	/** Whether the points are shown (the enabled mode is not 0). */
	public boolean isEnabled() {
		// Mode 0 hides the points; any other value shows them.
		return getStore().getDouble(POINT_MODE, 1.0) != 0.0;
	}

	public void setEnabledMode(int mode, boolean keep) {
		setDisplay(POINT_MODE, mode, keep);
	}

	private final PanelManager panelManager = new PanelManager();
	private final ItemContainer itemContainer = new ItemContainer();

	/** The notification items (validation requests and answers). */
	public ItemContainer getItemContainer() {
		return itemContainer;
	}

	/** What lays the notification cards out again. */
	public PanelManager getPanelManager() {
		return panelManager;
	}

	/** What a later start calls to hand its arguments to this instance. */
	public RemoteInstance.Handle getRemoteHandle() {
		return remoteHandle;
	}

	/** Takes the arguments of a later start: brings the open windows to the front. */
	protected boolean onRemoteCall(Map<String, String> args) {
		Log.logger.info("arguments from another start: " + args);
		// True is answered at once, before the windows come to the front.
		SwingUtilities.invokeLater(() -> windows.forEach(Window::toFront));
		return true;
	}

	@Override
	public void showMessage(Messages message, Messages title, MessageType type, Messages hint) {
		// A plain message waits too, as the dialog is modal.
		showMessageAndWait(message, title, type, hint);
	}

	@Override
	public void showMessageAndWait(Messages message, Messages title, MessageType type, Messages hint) {
		// The hint goes on a line of its own under the message.
		String text = hint == null ? String.valueOf(message) : message + "\n" + hint;
		onEventThread(() -> JOptionPane.showMessageDialog(null, text, String.valueOf(title), optionType(type)));
	}

	@Override
	public void showPlainMessageAndWait(PlainText message, PlainText title, MessageType type, Messages hint) {
		String text = hint == null ? String.valueOf(message) : message + "\n" + hint;
		onEventThread(() -> JOptionPane.showMessageDialog(null, text, String.valueOf(title), optionType(type)));
	}

	@Override
	public boolean confirm(Messages message, Messages title, MessageType type) {
		// The answer leaves the event thread through the AtomicBoolean. It stays false, meaning
		// "no", if the wait is interrupted or the dialog fails.
		AtomicBoolean yes = new AtomicBoolean();
		onEventThread(() -> yes.set(JOptionPane.showConfirmDialog(null, String.valueOf(message), String.valueOf(title),
				JOptionPane.YES_NO_OPTION, optionType(type)) == JOptionPane.YES_OPTION));
		return yes.get();
	}

	/** The project location dialog: the project and the profile folder the user picks. */
	@Override
	protected ConfigFile pickConfigFile(AppConfig2 config, ProfileRegistry registry) {
		ProjectLocationDialog dialog = new ProjectLocationDialog(config, registry);
		ClientInfo project = dialog.getProject();
		// A cancelled dialog, or one with no project, gives null.
		if (!dialog.confirmed || project == null) {
			return null;
		}
		return new ConfigFile(project.getFile(), dialog.getPath());
	}

	/** The handle a later start calls (over RMI) to hand this instance its arguments. */
	private static final class RemoteHandle implements RemoteInstance.Handle {

		private final AppContext context;

		RemoteHandle(AppContext context) {
			this.context = context;
		}

		@Override
		public boolean open(Map<String, String> args) {
			return context.onRemoteCall(args);
		}
	}

	static int optionType(MessageType type) {
		// No type gives a plain message, and types not listed show as information.
		if (type == null) {
			return JOptionPane.PLAIN_MESSAGE;
		}
		return switch (type) {
			case ERROR -> JOptionPane.ERROR_MESSAGE;
			case WARNING -> JOptionPane.WARNING_MESSAGE;
			case QUESTION -> JOptionPane.QUESTION_MESSAGE;
			default -> JOptionPane.INFORMATION_MESSAGE;
		};
	}

	private static void onEventThread(Runnable dialog) {
		// invokeAndWait throws an Error on the event thread, so the dialog runs directly there.
		if (SwingUtilities.isEventDispatchThread()) {
			dialog.run();
			return;
		}
		try {
			SwingUtilities.invokeAndWait(dialog);
		} catch (InterruptedException e) {
			// The interrupt is kept for the caller, and the dialog may not have been shown.
			Thread.currentThread().interrupt();
		} catch (InvocationTargetException e) {
			// A failure inside the dialog is logged, not thrown to the caller.
			Log.logger.error(Log.stackTrace(e.getCause()));
		}
	}
}
