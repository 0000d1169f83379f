package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.config.Configurator;

/**
 * The running application: what the start-up asks of it (messages, the choice of
 * the project, the run behind the licence check) and the view options it shares.
 * {@link AppContext} shows its messages in dialogs, {@link CommandLineAppContext}
 * on the console.
 */
public abstract class App {

	/** View options, read and written by AppSettings. */
	public static boolean lightingEnabled = true;
	public static boolean reflections;
	public static boolean fogEnabled;
	public static boolean textures = true;
	public static boolean wireframe;
	public static boolean vsync = true;
	public static boolean showGrid = true;
	public static boolean showAxes = true;
	public static boolean gridSnap;
	public static boolean showLabels = true;
	public static boolean showNormals;
	public static boolean showBounds;
	public static boolean showMarkers = true;
	public static boolean invertY;
	public static boolean mirrorX;
	public static boolean mirrorY;
	public static boolean lockAspect = true;
	public static boolean lockScale;
	public static boolean autoPan;
	public static boolean autoRotate;

	/** Set by the debug option of the command line. */
	public static boolean debugMode;
	/** The element type ids the program loads (null: all). */
	public static java.util.Set<Integer> enabledTypes;

	/**
	 * Each new App replaces this; every static getter below reads whichever application was made
	 * last.
	 */
	private static volatile App instance;
	private static Appearance2 view;
	private static final List<Consumer<App>> exitHandlers = new ArrayList<>();
	private static final List<TaskLabel> exitLabels = new ArrayList<>();
	private static boolean exitHookAdded;

	private double maximumScale = 10.0;
	private double minimumScale = 10.0;
	private double maximumRatio = 0.1;
	private double minimumRatio = 0.1;
	private PluginLoader plugins;
	private boolean initialized;
	private ProgressDialog2 progress;
	/**
	 * Copy-on-write lists: forEachView and getWalkView iterate a snapshot, so an action may open
	 * or close documents while the loop runs.
	 */
	private final List<Document2> documents = new java.util.concurrent.CopyOnWriteArrayList<>();
	private final Resources resources = new Resources();
	private final List<Scan> scans = new java.util.concurrent.CopyOnWriteArrayList<>();

	protected App() {
		// Set before a subclass's constructor runs, so anything reaching getInstance during
		// construction sees an unfinished application.
		instance = this;
	}

	/** The application that was made last, or null. */
	public static App getInstance() {
		return instance;
	}

	/** The application that was made last, or null. */
	public static App current() {
		return instance;
	}

	/** The window the application's messages show over; none for an application without windows. */
	public java.awt.Window getDialog() {
		return null;
	}

	/** The application that was made last, or null. */
	public static App getCurrent() {
		return instance;
	}

	private final PropertyMap settings = new PropertyMap();

	/** The settings of the application's views. */
	public PropertyMap getSettings() {
		return settings;
	}

	/** Runs the action on each running application (the one made last). */
	public static void forEach(Consumer<App> action) {
		// Acts on at most one application, the one made last; nothing runs when there is none.
		if (instance != null)
			action.accept(instance);
	}

	private boolean foreignStationsShown;

	public boolean isForeignStationsShown() {
		return foreignStationsShown;
	}

	/** Shows or hides the stations of other projects; with notify, the views are drawn again. */
	public void setForeignStationsShown(boolean shown, boolean notify) {
		foreignStationsShown = shown;
		if (notify)
			forEachView(Document2::refreshView, false);
	}

	/** Shows or hides the point cloud in the views of the kind. */
	public void setNodeVisible(boolean visible, NodeType type) {
		forEachView(document -> {
			if (document.getNodeType() == type) {
				document.pointCloudShown = visible;
				document.refreshView();
			}
		}, true);
	}

	/** Shows the record in the 2D views (the top views): selects it (with select), focuses the view (with focus). */
	public void localize(DataRow row, boolean select, boolean focus) {
		forEachView(document -> {
			if (document.getNodeType() == NodeType.TOP_VIEW)
				document.showRow(row, select, focus);
		}, true);
	}

	/** Runs the action on each open document shown; with {@code includeHidden}, on the hidden ones too. */
	public void forEachView(Consumer<Document2> action, boolean includeHidden) {
		for (Document2 document : documents) {
			if (includeHidden || document.isShowing())
				action.accept(document);
		}
	}

	private Controller selectedElement;
	private PathListener pathListener;

	/** The application's 3D view: the first open one, or null. */
	public WalkView getWalkView() {
		for (Document2 document : documents) {
			// The first WalkView in the order the documents were added.
			if (document instanceof WalkView view)
				return view;
		}
		return null;
	}

	/** Whether the application has finished preparing (its views can be acted on). */
	public boolean isReady() {
		return initialized;
	}

	/** Selects the element in the 3D view, which turns to the point where one is given. */
	public void selectElement(Controller element, WalkView view, geometry.Point2 at) {
		selectedElement = element;
		if (view != null && at != null)
			view.focusOn(at, null, true);
	}

	/** Selects the element in the main window (at the point where one is given), which is drawn again. */
	public void selectElement(Controller element, geometry.Point2 at, boolean focus, boolean foldOthers) {
		selectedElement = element;
		Host host = getMainView();
		if (host != null)
			host.refresh();
	}

	public Controller getSelectedElement() {
		return selectedElement;
	}

	/** The listener of the group browser's path, or null while no browser is open. */
	public PathListener getPathListener() {
		return pathListener;
	}

	public void setPathListener(PathListener listener) {
		pathListener = listener;
	}

	/** The component the menus act on when they are not shown over one: the application's window. */
	public java.awt.Component getDefaultComponent() {
		return getDialog();
	}

	/** The open documents (views and devices) of the application. */
	public List<Document2> getDocuments() {
		return documents;
	}

	/** Opens a document in the application. */
	public void addDocument(Document2 document) {
		documents.add(document);
	}

	/** Opens a view in the application (a view that is a document is one of its documents, once). */
	public void addView(ViewComponent view) {
		// addDocument does not check for duplicates; this test keeps a document from being listed
		// twice.
		if (view instanceof Document2 document && !documents.contains(document))
			addDocument(document);
	}

	private final EventBus eventBus = new EventBus();
	private final List<ElementGroup> elements = new java.util.concurrent.CopyOnWriteArrayList<>();
	private final List<Appearance2> cameras = new java.util.concurrent.CopyOnWriteArrayList<>();

	/** The bus of the model's change events: each registered listener hears each event posted. */
	public static EventBus getEventBus() {
		// With no application, a fresh bus is returned on each call: listeners registered on it
		// are lost, and events posted to it reach no one.
		return instance != null ? instance.eventBus : new EventBus();
	}

	/** The listener hears the change events of the model (see {@link #getEventBus}). */
	public void addChangeListener(ChangeListener2 listener) {
		eventBus.register(listener);
	}

	/** Adds a group of the survey's shapes (a table of the survey window). */
	public void addElement(ElementGroup group) {
		elements.add(group);
	}

	/** Adds the camera of a view to the application's cameras. */
	public void addCamera(Appearance2 camera) {
		cameras.add(camera);
	}

	/** Shows the message in the status panel (for the seconds given, 0: until the next; at the position). */
	public void showMessage(Messages message, int seconds, int position) {
		PanelBuilder.getInstance().show(PanelBuilder.getInstance().text(message.toString()));
	}

	/** Hands each change event posted to the listeners registered. */
	public static final class EventBus {
		private final List<ChangeListener2> listeners = new java.util.concurrent.CopyOnWriteArrayList<>();

		public void register(ChangeListener2 listener) {
			listeners.add(listener);
		}

		public void post(ChangeEvent2 event) {
			// Listeners run on the posting thread in the order registered; an exception from one
			// propagates and the later ones do not hear the event.
			for (ChangeListener2 listener : listeners)
				listener.onChange(event);
		}
	}

	/** The program's resources (icons). */
	public Resources getResources() {
		return resources;
	}

	/** The view of the scene (made on first use, for the application made last). */
	public static synchronized Appearance2 getView() {
		// The cached view is remade whenever it was made for an application other than the current
		// one.
		if (view == null || view.getContext() != instance) {
			view = new Appearance2(instance);
		}
		return view;
	}

	/** Whether the scene is drawn as wireframe. */
	public boolean isWireframe() {
		return wireframe;
	}

	/** The application that was made last, or null. */
	public static App get() {
		return instance;
	}

	/** Shows the result of a job: its heading, its text and its report. */
	public void showResult(Messages heading, Messages content, String report) {
		showPlainMessageAndWait(new PlainText(content + "\n" + report), new PlainText(String.valueOf(heading)),
				MessageType.WARNING, null);
	}

	private static final DialogStack dialogs = new DialogStack();

	/** The modal dialogs open over each other, the last on top. */
	public static DialogStack getDialogStack() {
		return dialogs;
	}

	/** The dialogs open over each other. */
	public static final class DialogStack {
		private final java.util.Deque<java.awt.Window> windows = new java.util.concurrent.ConcurrentLinkedDeque<>();

		public void push(java.awt.Window window) {
			windows.push(window);
		}

		/** Takes the window off the stack (wherever it stands). */
		public void pop(java.awt.Window window) {
			// Removes the first occurrence of the window, not necessarily the top one; a window
			// not on the stack is ignored.
			windows.remove(window);
		}
	}

	/** The folder of the program's configuration and data. */
	public String getHome() {
		return AppConfig.rootFromSetting().toString();
	}

	/** The program's name (from its manifest). */
	public String getName() {
		return AppInfo.getName();
	}

	public String getVersion() {
		return AppInfo.getVersion();
	}

	/** The progress panel of the application's status bar (made on first use). */
	public ProgressDialog2 getProgressDialog() {
		// Made on the first call; later calls return the same panel, unlike createProgress.
		if (progress == null) {
			progress = new ProgressDialog2();
		}
		return progress;
	}

	public ProgressDialog2 getProgress() {
		return getProgressDialog();
	}

	/** A progress panel of its own, for a job that runs beside others. */
	public ProgressDialog2 createProgress() {
		return new ProgressDialog2();
	}

	/**
	 * Submits a modification: the items it lists are replaced by others (an import made new
	 * objects of their ids), so they are taken out.
	 */
	public void submit(PropertyMap modification) {
		for (Object entry : modification.entries()) {
			// Each entry must be a Map.Entry or the cast throws; entries whose value is not a List
			// are left alone.
			if (((java.util.Map.Entry<?, ?>) entry).getValue() instanceof List<?> items) {
				perform(ActionType.DELETE_ITEMS, items);
			}
		}
	}

	/** The windows of the program that are open now (the tool windows register themselves). */
	public static final class Registry {
		private final List<Object> open = new java.util.concurrent.CopyOnWriteArrayList<>();

		public void register(Object window) {
			// Keeps each window once, so one unregister call removes it.
			if (!open.contains(window)) {
				open.add(window);
			}
		}

		public void unregister(Object window) {
			open.remove(window);
		}

		public boolean contains(Object window) {
			return open.contains(window);
		}
	}

	private static final Registry registry = new Registry();

	public static Registry getRegistry() {
		return registry;
	}

	/** Keeps track of a dialog while it is open (see {@link AppContext#register}). */
	public void registerDialog(java.awt.Window dialog) {
	}

	public void unregisterDialog(java.awt.Window dialog) {
	}

	/** Opens the image editor on a picture of the document's view, to annotate and save it. */
	public void takeScreenshot(Document2 document) {
		if (document != null && document.getView() != null) {
			new ImageEditorDialog(getDialog(), document, AppContext.getInstance()).setVisible(true);
		}
	}

	/** Shows the project's folder in the file manager. */
	public void showProject(Project project) {
		try {
			if (java.awt.Desktop.isDesktopSupported() && java.awt.Desktop.getDesktop().isSupported(java.awt.Desktop.Action.OPEN)) {
				java.awt.Desktop.getDesktop().open(project.getDirectory().toFile());
			}
		} catch (java.io.IOException e) {
			Log.logger.warn(Log.stackTrace(e));
		}
	}

	/** Performs an action on the items: DELETE_ITEMS takes each item out of its assembly and its model's page. */
	public void perform(ActionType type, List<?> items) {
		if (type == ActionType.DELETE_ITEMS) {
			for (Object item : items) {
				// Only Folder items are handled; anything else in the list is skipped. The folder
				// leaves its assembly first, then its model's page.
				if (item instanceof Folder folder) {
					if (folder.getParent() instanceof AssemblyItem assembly) {
						assembly.remove(folder);
					}
					if (folder.getModel() != null) {
						folder.getModel().getPage().getItems().remove(folder);
					}
				}
			}
		}
	}

	/**
	 * The value the getter reads from the current application, or the fallback
	 * when there is none (or it gives null).
	 */
	public static <T> T getOrDefault(Function<App, T> getter, T fallback) {
		// Read once, so the getter and the null check act on the same application even if another
		// is made meanwhile.
		App app = instance;
		if (app == null) {
			return fallback;
		}
		T value = getter.apply(app);
		return value != null ? value : fallback;
	}

	/** The main window of the program, or null while there is none. */
	public static Host getMainView() {
		// Only an AppContext has a main window; any other application, or none, gives null.
		return instance instanceof AppContext context ? context.getHost() : null;
	}

	/** The frame of the main window, or null while there is none. */
	public javax.swing.JFrame getFrame() {
		Host host = getMainView();
		return host != null ? host.getFrame() : null;
	}

	private static volatile Viewer activeViewer;

	/** The viewer the user works in, if any. */
	public static java.util.Optional<Viewer> getActiveViewer() {
		return java.util.Optional.ofNullable(activeViewer);
	}

	public Viewer getViewer() {
		return activeViewer;
	}

	public static void setActiveViewer(Viewer viewer) {
		activeViewer = viewer;
	}

	/** The user's preferences (kept in the configuration folder). */
	public static Preferences getPreferences() {
		return Preferences.get();
	}

	/** Sets the level of the program's log. */
	public static void setLogLevel(Level level) {
		Configurator.setRootLevel(level);
	}

	/** What the program runs on, for the log. */
	public static Map<String, String> environment() {
		Map<String, String> env = new LinkedHashMap<>();
		for (String key : new String[] { "java.version", "java.vendor", "os.name", "os.version", "os.arch", "user.dir" }) {
			// A property the JVM does not set is stored with a null value; LinkedHashMap keeps the
			// keys in this order for the log.
			env.put(key, System.getProperty(key));
		}
		env.put("processors", String.valueOf(Runtime.getRuntime().availableProcessors()));
		// In bytes; Long.MAX_VALUE when the JVM has no limit.
		env.put("maxMemory", String.valueOf(Runtime.getRuntime().maxMemory()));
		return env;
	}

	/**
	 * Runs the handler when the program exits (also when the JVM is stopped).
	 */
	public static void registerExitHandler(Consumer<App> handler, TaskLabel label) {
		// One lock guards both lists, keeping each handler at the same index as its label.
		synchronized (exitHandlers) {
			exitHandlers.add(handler);
			exitLabels.add(label);
			if (!exitHookAdded) {
				// The shutdown hook is added only on the first registration; it runs every handler
				// registered up to shutdown.
				Runtime.getRuntime().addShutdownHook(new Thread(App::runExitHandlers, "exit-handlers"));
				exitHookAdded = true;
			}
		}
	}

	static void runExitHandlers() {
		List<Consumer<App>> handlers;
		List<TaskLabel> labels;
		synchronized (exitHandlers) {
			// Copied and cleared under the lock: a second run finds nothing, so each handler runs
			// at most once, and handlers run outside the lock.
			handlers = new ArrayList<>(exitHandlers);
			labels = new ArrayList<>(exitLabels);
			exitHandlers.clear();
			exitLabels.clear();
		}
		for (int i = 0; i < handlers.size(); i++) {
			try {
				// The handler gets the application made last, which may be null.
				handlers.get(i).accept(instance);
			} catch (RuntimeException e) {
				System.err.println(labels.get(i) + ": " + e);
			}
		}
	}

	/** Prepares the current application, if there is one, as {@link #initialize()} does. */
	public static void ensureInitialized() {
		if (instance != null) {
			instance.initialize();
		}
	}

	/** Prepares the application before the start-up reads its options. */
	public void initialize() {
		if (!initialized) {
			// Also makes this the current application; a second call does nothing.
			instance = this;
			initialized = true;
		}
	}

	/** The advanced (creator) mode chosen in the configuration. */
	/** Whether images from the UHD width up may be imported: in the advanced (creator) mode only. */
	public boolean supportsLargeImages() {
		return isAdvancedMode();
	}

	/** Keeps a loaded scan open in the program. */
	public void addScan(Scan scan) {
		scans.add(scan);
	}

	public boolean isAdvancedMode() {
		return AppConfig2.getInstance().isAdvanced();
	}

	/** The advanced mode needs the creator feature of the licence. */
	public boolean requiresCreator() {
		return isAdvancedMode();
	}

	/** Shows a message. */
	public abstract void showMessage(Messages message, Messages title, MessageType type, Messages hint);

	/** Shows a message and returns when the user has closed it. */
	public abstract void showMessageAndWait(Messages message, Messages title, MessageType type, Messages hint);

	/** Shows a text that is not translated and returns when the user has closed it. */
	public abstract void showPlainMessageAndWait(PlainText message, PlainText title, MessageType type, Messages hint);

	/** Asks a yes/no question; true for yes. */
	public abstract boolean confirm(Messages message, Messages title, MessageType type);

	/**
	 * The project to open: the one the command line names, else the one the user
	 * picks; null when the user cancels.
	 */
	public ConfigFile chooseConfigFile(Map<String, String> args, AppConfig2 config, ProfileRegistry registry) {
		// args may be null; a missing or blank path falls through to the picker.
		String given = args == null ? null : args.get(Launcher.VERSION_KEY);
		if (!StringUtils.isBlank(given)) {
			// A relative path is taken against the working folder.
			return new ConfigFile(new File(given).toPath(), config.getProfile());
		}
		return pickConfigFile(config, registry);
	}

	/** Lets the user pick the project; null when cancelled or when nobody can be asked. */
	protected abstract ConfigFile pickConfigFile(AppConfig2 config, ProfileRegistry registry);

	/**
	 * Runs the program behind the licence check: loads the plugins of the data
	 * folder. (AppContext then opens the main window, MainFrame2.)
	 */
	public ExitCode run(AppConfig2 config, ConfigFile configFile, Map<String, String> args) {
		// Makes this the current application before the plugin loader is created.
		initialize();
		plugins = PluginLoader.create(this);
		File pluginDir = config.getPluginDir().toFile();
		// A missing plugin folder is not an error: the loader exists but scans nothing.
		if (pluginDir.isDirectory()) {
			plugins.scanFiles(pluginDir);
		}
		return ExitCode.SUCCESS;
	}

	public void setMaximumScale(double value, boolean save) {
		maximumScale = value;
		// With save false the value holds for this session only.
		if (save) {
			getPreferences().put(Preferences.MAXIMUM_SCALE, value);
		}
	}

	public void setMinimumScale(double value, boolean save) {
		minimumScale = value;
		if (save) {
			getPreferences().put(Preferences.MINIMUM_SCALE, value);
		}
	}

	public void setMaximumRatio(double value, boolean save) {
		maximumRatio = value;
		if (save) {
			getPreferences().put(Preferences.MAXIMUM_RATIO, value);
		}
	}

	public void setMinimumRatio(double value, boolean save) {
		minimumRatio = value;
		if (save) {
			getPreferences().put(Preferences.MINIMUM_RATIO, value);
		}
	}
}
