/*
 * Builds and runs the application's main window, of which only one may be live at a time. The
 * constructor takes each data source from the settings controller, parses its configured lines
 * into labels and types, and wraps the source's root in a tree model and a table with a search
 * panel. It then places these tables, the field panel and the node view into tabs whose titles map
 * to fixed indices. A daemon scheduled thread runs the library at the refresh period, and the
 * library notifies the field panel, the node view and, when an active item exists at start, a
 * scale controller. The tool bar hands most work to action objects, or to helpers that open parts
 * in dialogs, export the active assembly or write it to the database. The Host and Observer2
 * methods let other parts reach the configuration, restart the window and push the controller's
 * calendar into the field panel's clock.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.DefaultTableModel;

import net.miginfocom.swing.MigLayout;

/**
 * Main application window. Hosts the field view, the node view and the data tables
 * in tabs, together with the tool bar and the refresh timer.
 */
public class MainFrame2 extends CommandFrame implements Observer2, Host {
	/**
	 * Text for titles, keys, labels, tool tips and layout constraints, read by index throughout
	 * the class. The static block at the end fills all 204 slots before the filters and default
	 * arrays below are built from it, and no code in this class writes to the array afterwards.
	 */
	private static final String[] stringTable;
	/**
	 * The live window. The constructor sets it under the class lock and throws if it is already
	 * set. restart clears it just before building the replacement, so getInstance returns null
	 * before the first window is built and for that short handover.
	 */
	private static MainFrame2 instance;
	/**
	 * Unit increment of the vertical scroll bars of the field and node views. The static block
	 * sets it to 30, and the refresh and update handlers set it on the field scroll bar again each
	 * time, so a new value takes effect there on the next event.
	 */
	public static int scrollIncrement;
	/**
	 * File-chooser filters built once in the static block from table strings. A filter whose first
	 * extension is blank accepts every file, as filter describes.
	 */
	public static final FileFilter dataFilter;
	public static final FileFilter mapFilter;
	public static final FileFilter listFilter;
	public static final FileFilter pathFilter;
	public static final FileFilter imageFilter;
	public static final FileFilter textFilter;
	/**
	 * Search-panel columns for the first data tab when the configuration has no column list under
	 * that tab's key; it holds two names.
	 */
	protected static final String[] defaultNames;
	/**
	 * Search-panel columns for every other data tab whose configuration key is missing; it holds a
	 * single name.
	 */
	protected static final String[] defaultColumns;

	public FieldKeys getFieldPanel() {
		return fieldPanel;
	}
	/**
	 * Built in the constructor only after all data tables, so it is null while they are set up;
	 * updateSelection skips reapplying the fields while it is null.
	 */
	FieldKeys fieldPanel;
	private AppContext appContext;
	/**
	 * Controller built from the context in the constructor and registered both with the context
	 * and with the project manager. Every data source is taken from it, and getController returns
	 * it.
	 */
	Settings4 settings;
	JRadioButton alwaysOnTopBox;
	private PropertyMap propertyMap;
	private JScrollPane scrollPane;
	/**
	 * Reported by isBusy; the constructor starts it false.
	 */
	boolean busy;
	private JTabbedPane tabs;
	/**
	 * Maps each tab's title to its index: 0 for the field tab, 1 for the node view, 2 to 9 for the
	 * data tables, and 10 for the extra table when that feature is on. getTabName compares the
	 * selected index against values looked up here.
	 */
	private HashMap<String, Integer> tabIndexMap;
	private SceneTable quaternaryTable;
	private TertiaryTable tertiaryTable;
	private SecondaryTable secondaryTable;
	private QuinaryTable quinaryTable;
	private SenaryTable senaryTable;
	NodeView nodeView;
	/**
	 * Runnable the scheduled executor runs every intervalMillis. refreshTimeRange sets its start,
	 * end, first and current dates, and the constructor adds its listeners.
	 */
	private Library library;
	/** The refresh timer of the library; it stops when restart lets the window go. */
	private ScheduledExecutorService executor;
	/**
	 * Interval window bound to the library and this frame, made once in the constructor after the
	 * executor starts.
	 */
	IntervalFrame interval;
	/** What the last load of data brought in. */
	FeedInfo loaded;
	/**
	 * Used as a working slot while the tables are built: the tertiary block assigns it after the
	 * secondary one, so after the constructor it holds the tertiary table's model.
	 */
	private Owner treeModel;
	private SeptenaryTable itemTable;

	private OctonaryTable folderTable;

	private NonaryTable extraTable;

	public AppContext getAppContext() {
		return appContext;
	}

	public Settings4 getController() {
		return settings;
	}

	public PropertyMap getPropertyMap() {
		return propertyMap;
	}

	public JScrollPane getScrollPane() {
		return scrollPane;
	}

	public HashMap<String, Integer> getTabIndexMap() {
		return tabIndexMap;
	}

	public SceneTable getQuaternaryTable() {
		return quaternaryTable;
	}

	public TertiaryTable getTertiaryTable() {
		return tertiaryTable;
	}

	public SecondaryTable getSecondaryTable() {
		return secondaryTable;
	}

	public QuinaryTable getQuinaryTable() {
		return quinaryTable;
	}

	public SenaryTable getSenaryTable() {
		return senaryTable;
	}

	public NodeView getNodeView() {
		return nodeView;
	}

	public Library getLibrary() {
		return library;
	}

	public SeptenaryTable getSeptenaryTable() {
		return itemTable;
	}

	public OctonaryTable getOctonaryTable() {
		return folderTable;
	}

	public NonaryTable getNonaryTable() {
		return extraTable;
	}

	/** The window's views: its tabs. */
	public ViewTabs getViews() {
		// Wraps the same tab pane in a new ViewTabs on every call, so callers get separate
		// wrappers over one shared set of tabs.
		return new ViewTabs(tabs);
	}

	public JTabbedPane getTabs() {
		return tabs;
	}

	public boolean isBusy() {
		return busy;
	}
	JButton playButton;
	/**
	 * Period between library runs, in nanoseconds. It starts at a sixtieth of a second, and the
	 * constructor then sets it from a rate of 30 per second.
	 */
	private long refreshIntervalNanos;

	public void setRefreshRate(float rate) {
		// Inverts the rate after StringUtils.clamp holds it to the bounds 0.1 and 60 passed here:
		// 30 per second gives 1e9 × (1/30), about 33,333,333 ns. The library and the executor read
		// the period only once, in the constructor, so a later call changes this field and nothing
		// that is already running.
		refreshIntervalNanos = (long) (1000000000f * (1f / StringUtils.clamp(rate, 0.1f, 60.0f)));
	}

	public String lastSegment(String segment) {
		// Splits the property's value (empty when the key is missing) and returns its last part.
		// String.split reads the table string as a regular expression and drops trailing empty
		// parts. createToolBar uses the result as the label texts of each action button.
		String[] s = propertyMap.getString(segment, "").replace("", "").split(stringTable[121]);
		return s[s.length - 1];
	}

	public String joinSegments(String path) {
		// Splits the value the same way and keeps every part but the last. The loop stops before
		// parts.length - 1, so parts a, b, c give a then b, and c is dropped; two parts give only
		// the first, and a single part comes back alone.
		String[] parts = propertyMap.getString(path, "").replace("", "").split(stringTable[29]);
		String joined = parts[0];
		for(int i = 1;i < parts.length - 1;i++) {
			joined += "" + parts[i];
		}
		return joined + "";
	}

	/** A panel that stacks its parts: the region names of its layout are blank. */
	private static JPanel stack() {
		JPanel panel = new JPanel();
		panel.setLayout(new javax.swing.BoxLayout(panel, javax.swing.BoxLayout.Y_AXIS));
		return panel;
	}

	/** A filter of the extensions; while they are blank (FileNameExtensionFilter refuses them) every file. */
	private static FileFilter filter(String description, String... extensions) {
		// Only the first extension is tested. Every caller here passes at least one, since an
		// empty varargs array would make this index throw.
		if (extensions[0].isEmpty()) {
			// Accepts files and folders alike and reports the given description.
			return new FileFilter() {
				public boolean accept(java.io.File f) {
					return true;
				}

				public String getDescription() {
					return description;
				}
			};
		}
		return new FileNameExtensionFilter(description, extensions);
	}

	public static MainFrame2 getInstance() {
		return instance;
	}

	public MainFrame2(AppContext appContext, PropertyMap propertyMap) {
		super(appContext, ""); // the command frame that OptionPanel finds as the gui's main frame; the context runs its commands
		// These defaults are set before the singleton check, so a refused second window throws
		// before it touches the shared instance. propertyMap and appContext are replaced by the
		// arguments right after the check.
		fieldPanel = null;
		this.appContext = null;
		settings = null;
		alwaysOnTopBox = null;
		this.propertyMap = new PropertyMap();
		busy = false;
		tabIndexMap = new HashMap<String, Integer>();
		nodeView = null;
		refreshIntervalNanos = (long) (1000000000.0F / 60.0F);
		// The test and the assignment share the class lock, so two windows constructed at once
		// cannot both pass. restart depends on this by clearing instance before it builds a new
		// frame.
		synchronized (MainFrame2.class) {
			if(instance != null) {
				throw new IllegalStateException(stringTable[28]);
			}
			instance = this;
		}

		this.propertyMap = propertyMap;
		this.appContext = appContext;
		appContext.register(this); // the main window, which the parts find as the context's Host
		AppController.getInstance().put("", MainFrame.COMMAND_LINES); // the creation tools' lines: the commands it hands on
		// The controller exists and is registered with the context and the project manager before
		// any source is read from it. The frame attaches itself to the controller before any table
		// does.
		settings = new Settings4(this.appContext);
		this.appContext.register(settings);

		ProjectManager.getInstance().register(settings);

		settings.attach(this);
		// Fixed 1000 by 1000 bounds. The field and node views below take their preferred width
		// from this size, and the field view also takes its initial height from it.
		setBounds(0, 0, 1000, 1000);
		setTitle(stringTable[136]);
		URL url = Resources.getResource(stringTable[150]);
		setIconImage(Toolkit.getDefaultToolkit().getImage(url));
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		// Sets refreshIntervalNanos to about 33 ms; the library and the executor read it further
		// down.
		setRefreshRate(30f);

		// Each data tab follows one recipe. The source comes from the controller, and its lines,
		// enabled flag and limit come from ConfigLoader. Labels and types are parsed from the
		// lines, and the source's root is wrapped in an Owner model with a fresh
		// TreeModelListener. The table is built and gets a ColumnRenderer where findColumn points,
		// then it is attached, given 20-pixel icons and sorting. Finally a search panel is stacked
		// over the scrolled table.
		ViewSource viewSource0 = settings.getViewSource();
		Listener viewSourceRoot0 = viewSource0.getRootContent();
		String[] viewSourceLines0 = ConfigLoader.primaryLines();
		boolean viewSourceBoolean0 = ConfigLoader.primaryEnabled();
		int viewSourceLimit0 = ConfigLoader.primaryLimit();
		ConfigLoader.primaryName();

		// The same lines yield two maps: one of parsed objects used for labels, and one of
		// integers used for types.
		PropertyMap viewSourceLabels0 = TextParser.parseObjectMap(viewSourceLines0);
		PropertyMap viewSourceTypes0 = TextParser.parseIntMap(viewSourceLines0);
		ArrayList viewSourceItems0 = ConfigLoader.primaryItems();
		PropertyMap viewSourceMap0 = ConfigLoader.primaryMap();
		Owner viewSourceModel0 = new Owner(viewSourceRoot0, viewSourceLines0);
		viewSourceModel0.addTreeModelListener(new TreeModelListener());

		PrimaryTable viewSourceTable0 = new PrimaryTable(viewSource0, viewSourceModel0,
				viewSourceLines0, ConfigLoader.config, viewSourceBoolean0, viewSourceLimit0,
				viewSourceLabels0, viewSourceTypes0, viewSourceItems0, viewSourceMap0);


		// findColumn gives -1 when the table has no column for the renderer, and then none is set.
		// An exception while setting it is logged at debug level only, and the column keeps the
		// renderer it had.
		int colIndex = viewSourceTable0.findColumn();
		if(colIndex != -1) {
			ColumnRenderer cellRenderer = new ColumnRenderer(viewSourceTable0);
			try {
				viewSourceTable0.getColumnModel().getColumn(colIndex).setCellRenderer(cellRenderer);
			} catch(Exception x) {
				Log.logger.debug(Log.describe(x));
			}

		}

		// The first three tables attach to the controller itself. From the fourth on, the
		// controller attaches the source and the table listens on its own source; the folder table
		// does this through addListener.
		settings.attach(viewSourceTable0);

		// Icon paths come from the context's icon map by key, cast to String and scaled to 20
		// pixels. This table uses its own pair of keys, and every later table shares one other
		// pair.
		viewSourceTable0.setExpandedIcon(IconUtil.scaleIcon(Resources.getResource((String) appContext.getIcons().get(stringTable[198])), 20));
		viewSourceTable0.setCollapsedIcon(IconUtil.scaleIcon(Resources.getResource((String) appContext.getIcons().get(stringTable[36])), 20));

		// Once the user clicks a header the rows are sorted, so view row indices no longer equal
		// model indices; code that maps a selected row to data must convert between them.
		viewSourceTable0.setAutoCreateRowSorter(true);
		String[] labels = defaultNames;
		// A configured column list under this tab's key replaces the default search names; without
		// the key the two defaults are used.
		String columnNames = (String) ConfigLoader.config.get(stringTable[171]);
		if(columnNames != null)
			labels = columnNames.split("");
		SearchPanel searchPanel = new SearchPanel(this.appContext, labels);
		searchPanel.addFilterListener(viewSourceTable0);

		// BoxLayout ignores the constraint strings passed to add, so the order of the two adds
		// alone puts the search panel above the scrolled table.
		JPanel viewSourceHolder = stack();
		viewSourceHolder.add(searchPanel, stringTable[142]);
		viewSourceHolder.add(new JScrollPane(viewSourceTable0), stringTable[82]);

		SecondarySource secondarySource = settings.getTableSource();
		Listener secondarySourceRoot = secondarySource.getRootContent();
		String[] secondaryLines = ConfigLoader.secondaryLines();
		boolean secondaryBool = ConfigLoader.secondaryEnabled();
		int secondaryLimit = ConfigLoader.secondaryLimit();
		ConfigLoader.secondaryName();

		PropertyMap secondaryLabels = TextParser.parseObjectMap(secondaryLines);
		PropertyMap secondaryTypes = TextParser.parseIntMap(secondaryLines);
		ConfigLoader.secondaryItems();
		ConfigLoader.primaryMap();
		// treeModel is reused here, and the tertiary block below overwrites it.
		treeModel = new Owner(secondarySourceRoot, secondaryLines);
		treeModel.addTreeModelListener(new TreeModelListener());

		// The secondary and tertiary tables get null for the item list and the map; the later
		// tables pass ConfigLoader's item list, and some also pass a map.
		secondaryTable = new SecondaryTable(secondarySource, treeModel,
				secondaryLines, ConfigLoader.config, secondaryBool, secondaryLimit,
				secondaryLabels, secondaryTypes, null, null);


		int column = secondaryTable.findColumn();
		if(column != -1) {
			ColumnRenderer cellRenderer = new ColumnRenderer(secondaryTable);
			try {
				secondaryTable.getColumnModel().getColumn(column).setCellRenderer(cellRenderer);
			} catch(Exception x) {
				Log.logger.debug(Log.describe(x));
			}
		}
		settings.attach(secondaryTable);

		secondaryTable.setExpandedIcon(IconUtil.scaleIcon(Resources.getResource((String) appContext.getIcons().get(stringTable[8])), 20));
		secondaryTable.setCollapsedIcon(IconUtil.scaleIcon(Resources.getResource((String) appContext.getIcons().get(stringTable[22])), 20));

		secondaryTable.setAutoCreateRowSorter(true);
		String[] secondaryColumns = defaultColumns;
		String savedColumns = (String)ConfigLoader.config.get(stringTable[167]);
		if(savedColumns != null)
			secondaryColumns = savedColumns.split("");
		SearchPanel secondarySearch = new SearchPanel(appContext, secondaryColumns);
		secondarySearch.addFilterListener(secondaryTable);

		JPanel secondaryPanel = stack();
		secondaryPanel.add(secondarySearch, stringTable[142]);
		secondaryPanel.add(new JScrollPane(secondaryTable), stringTable[82]);

		TertiarySource tertiarySource = settings.getNodeSource();
		Listener tertiarySourceRoot = tertiarySource.getRootContent();
		String[] tertiaryLines = ConfigLoader.tertiaryLines();
		boolean tertiaryBool = ConfigLoader.tertiaryEnabled();
		int tertiaryLimit = ConfigLoader.tertiaryLimit();
		ConfigLoader.tertiaryName();

		PropertyMap tertiaryLabels = TextParser.parseObjectMap(tertiaryLines);
		PropertyMap tertiaryTypes = TextParser.parseIntMap(tertiaryLines);
		ConfigLoader.secondaryItems();
		ConfigLoader.primaryMap();
		treeModel = new Owner(tertiarySourceRoot, tertiaryLines);
		treeModel.addTreeModelListener(new TreeModelListener());

		tertiaryTable = new TertiaryTable(tertiarySource, treeModel,
				tertiaryLines, ConfigLoader.config, tertiaryBool, tertiaryLimit,
				tertiaryLabels, tertiaryTypes, null, null);


		int column1 = tertiaryTable.findColumn();
		if(column1 != -1) {
			ColumnRenderer cellRenderer = new ColumnRenderer(tertiaryTable);
			try {
				tertiaryTable.getColumnModel().getColumn(column1).setCellRenderer(cellRenderer);
			} catch(Exception x) {
				Log.logger.debug(Log.describe(x));
			}
		}

		settings.attach(tertiaryTable);

		tertiaryTable.setExpandedIcon(IconUtil.scaleIcon(Resources.getResource((String) appContext.getIcons().get(stringTable[8])), 20));
		tertiaryTable.setCollapsedIcon(IconUtil.scaleIcon(Resources.getResource((String) appContext.getIcons().get(stringTable[22])), 20));

		tertiaryTable.setAutoCreateRowSorter(true);


		String[] quartColumns = defaultColumns;
		String quartColumnNames = (String) ConfigLoader.config.get(stringTable[119]);
		if(quartColumnNames != null)
			quartColumns = quartColumnNames.split("");
		SearchPanel quartSearchPanel = new SearchPanel(appContext, quartColumns);
		quartSearchPanel.addFilterListener(tertiaryTable);

		JPanel quartViewSourceHolder = stack();
		quartViewSourceHolder.add(quartSearchPanel, stringTable[142]);
		quartViewSourceHolder.add(new JScrollPane(tertiaryTable), stringTable[82]);

		// From this table on, the source is attached to the controller before its root is read.
		QuaternarySource quaternarySource = settings.getValueSource();
		settings.attach(quaternarySource);
		Listener quaternarySourceRoot = quaternarySource.getRootContent();
		String[] quaternaryLines = ConfigLoader.quaternaryLines();
		boolean quaternaryBool = ConfigLoader.quaternaryEnabled();
		int quaternaryLimit = ConfigLoader.quaternaryLimit();
		ConfigLoader.quaternaryName();
		PropertyMap quaternaryLabels = TextParser.parseObjectMap(quaternaryLines);
		PropertyMap quaternaryTypes = TextParser.parseIntMap(quaternaryLines);
		ArrayList quaternaryItems = ConfigLoader.quaternaryItems();
		ConfigLoader.primaryMap();
		Owner quaternaryModel = new Owner(quaternarySourceRoot, quaternaryLines);
		quaternaryModel.addTreeModelListener(new TreeModelListener());

		quaternaryTable = new SceneTable(quaternarySource, quaternaryModel,
				quaternaryLines, ConfigLoader.config, quaternaryBool, quaternaryLimit,
				quaternaryLabels, quaternaryTypes, quaternaryItems, null);


		int quartColumn = quaternaryTable.findColumn();
		if(quartColumn != -1) {
			ColumnRenderer cellRenderer = new ColumnRenderer(quaternaryTable);
			try {
				quaternaryTable.getColumnModel().getColumn(quartColumn).setCellRenderer(cellRenderer);
			} catch(Exception x) {
				Log.logger.debug(Log.describe(x));
			}

		}
		quaternarySource.attach(quaternaryTable);

		quaternaryTable.setExpandedIcon(IconUtil.scaleIcon(Resources.getResource((String) appContext.getIcons().get(stringTable[8])), 20));
		quaternaryTable.setCollapsedIcon(IconUtil.scaleIcon(Resources.getResource((String) appContext.getIcons().get(stringTable[22])), 20));

		quaternaryTable.setAutoCreateRowSorter(true);


		String[] quartColumns1 = defaultColumns;
		String quartColumnNames1 = (String) ConfigLoader.config.get(stringTable[58]);
		if(quartColumnNames1 != null)
			quartColumns1 = quartColumnNames1.split("");
		SearchPanel quartSearchPanel1 = new SearchPanel(appContext, quartColumns1);
		quartSearchPanel1.addFilterListener(quaternaryTable);

		JPanel quartViewSourceHolder1 = stack();
		quartViewSourceHolder1.add(quartSearchPanel1, stringTable[142]);
		quartViewSourceHolder1.add(new JScrollPane(quaternaryTable), stringTable[82]);


		QuinarySource quinarySource = settings.getRangeSource();
		settings.attach(quinarySource);
		Listener quinarySourceRoot = quinarySource.getRootContent();

		String[] quinaryLines = ConfigLoader.quinaryLines();

		boolean quinaryBool = ConfigLoader.quinaryEnabled();
		int quinaryLimit = ConfigLoader.quinaryLimit();
		ConfigLoader.quinaryName();

		PropertyMap quinaryLabels = TextParser.parseObjectMap(quinaryLines);
		PropertyMap quinaryTypes = TextParser.parseIntMap(quinaryLines);
		ArrayList quinaryItems = ConfigLoader.quinaryItems();
		PropertyMap quinaryMap = ConfigLoader.quinaryMap();
		Owner quinaryModel = new Owner(quinarySourceRoot, quinaryLines);
		quinaryModel.addTreeModelListener(new TreeModelListener());

		quinaryTable = new QuinaryTable(quinarySource, quinaryModel,
				quinaryLines, ConfigLoader.config, quinaryBool, quinaryLimit,
				quinaryLabels, quinaryTypes, quinaryItems, quinaryMap);


		int quintColumn = quinaryTable.findColumn();
		if(quintColumn != -1) {
			ColumnRenderer cellRenderer = new ColumnRenderer(quinaryTable);
			try {
				quinaryTable.getColumnModel().getColumn(quintColumn).setCellRenderer(cellRenderer);
			} catch(Exception x) {
				Log.logger.debug(Log.describe(x));
			}
		}
		quinarySource.attach(quinaryTable);

		quinaryTable.setExpandedIcon(IconUtil.scaleIcon(Resources.getResource((String) appContext.getIcons().get(stringTable[8])), 20));
		quinaryTable.setCollapsedIcon(IconUtil.scaleIcon(Resources.getResource((String) appContext.getIcons().get(stringTable[22])), 20));


		quinaryTable.setAutoCreateRowSorter(true);

		String[] quintColumns = defaultColumns;
		String quintColumnNames = (String) ConfigLoader.config.get(stringTable[31]);
		if(quintColumnNames != null)
			quintColumns = quintColumnNames.split("");
		SearchPanel quintSearchPanel = new SearchPanel(appContext, quintColumns);
		quintSearchPanel.addFilterListener(quinaryTable);

		JPanel quintViewSourceHolder = stack();
		quintViewSourceHolder.add(quintSearchPanel, stringTable[142]);
		quintViewSourceHolder.add(new JScrollPane(quinaryTable), stringTable[82]);



		PathSource pathSource = settings.getPathSource();
		settings.attach(pathSource);
		Listener pathSourceRoot = pathSource.getRootContent();
		String[] pathLines = ConfigLoader.senaryLines();
		boolean senaryBool = ConfigLoader.senaryEnabled();
		int senaryLimit = ConfigLoader.senaryLimit();
		ConfigLoader.senaryName();
		PropertyMap senaryLabels = TextParser.parseObjectMap(pathLines);
		PropertyMap senaryTypes = TextParser.parseIntMap(pathLines);
		ArrayList senaryItems = ConfigLoader.senaryItems();
		ConfigLoader.primaryMap();
		Owner senaryModel = new Owner(pathSourceRoot, pathLines);
		senaryModel.addTreeModelListener(new TreeModelListener());

		senaryTable = new SenaryTable(pathSource, senaryModel,
				pathLines, ConfigLoader.config, senaryBool, senaryLimit,
				senaryLabels, senaryTypes, senaryItems, null);


		int senaryColumn = senaryTable.findColumn();
		if(senaryColumn != -1) {
			ColumnRenderer cellRenderer = new ColumnRenderer(senaryTable);
			try {
				senaryTable.getColumnModel().getColumn(senaryColumn).setCellRenderer(cellRenderer);
			} catch(Exception x) {
				Log.logger.debug(Log.describe(x));
			}
		}
		pathSource.attach(senaryTable);

		senaryTable.setExpandedIcon(IconUtil.scaleIcon(Resources.getResource((String) appContext.getIcons().get(stringTable[8])), 20));
		senaryTable.setCollapsedIcon(IconUtil.scaleIcon(Resources.getResource((String) appContext.getIcons().get(stringTable[22])), 20));


		senaryTable.setAutoCreateRowSorter(true);

		String[] senaryColumns = defaultColumns;
		String senaryColumnNames = (String) ConfigLoader.config.get(stringTable[12]);
		if(senaryColumnNames != null)
			senaryColumns = senaryColumnNames.split("");
		SearchPanel senarySearchPanel = new SearchPanel(appContext, senaryColumns);
		senarySearchPanel.addFilterListener(senaryTable);

		JPanel senaryHolder = stack();
		senaryHolder.add(senarySearchPanel, stringTable[142]);
		senaryHolder.add(new JScrollPane(senaryTable), stringTable[82]);

		SeptenarySource itemSource = settings.getItemSource();
		settings.attach(itemSource);
		Listener itemSourceRoot = itemSource.getRootContent();

		String[] septenaryLines = ConfigLoader.septenaryLines();

		boolean septenaryBool = ConfigLoader.septenaryEnabled();
		int septenaryLimit = ConfigLoader.septenaryLimit();
		ConfigLoader.septenaryName();
		PropertyMap septenaryLabels = TextParser.parseObjectMap(septenaryLines);
		PropertyMap septenaryTypes = TextParser.parseIntMap(septenaryLines);
		ArrayList septenaryItems = ConfigLoader.septenaryItems();
		ConfigLoader.primaryMap();
		Owner septenaryModel = new Owner(itemSourceRoot, septenaryLines);
		septenaryModel.addTreeModelListener(new TreeModelListener());

		itemTable = new SeptenaryTable(itemSource, septenaryModel,
				septenaryLines, ConfigLoader.config, septenaryBool, septenaryLimit,
				septenaryLabels, septenaryTypes, septenaryItems, null);


		int septenaryColumn = itemTable.findColumn();
		if(septenaryColumn != -1) {
			ColumnRenderer cellRenderer = new ColumnRenderer(itemTable);
			try {
				itemTable.getColumnModel().getColumn(septenaryColumn).setCellRenderer(cellRenderer);
			} catch(Exception x) {
				Log.logger.debug(Log.describe(x));
			}
		}

		itemSource.attach(itemTable);

		itemTable.setExpandedIcon(IconUtil.scaleIcon(Resources.getResource((String) appContext.getIcons().get(stringTable[8])), 20));
		itemTable.setCollapsedIcon(IconUtil.scaleIcon(Resources.getResource((String) appContext.getIcons().get(stringTable[22])), 20));


		itemTable.setAutoCreateRowSorter(true);

		String[] septenaryColumns = defaultColumns;
		String septenaryColumnNames = (String) ConfigLoader.config.get(stringTable[166]);
		if(septenaryColumnNames != null)
			septenaryColumns = septenaryColumnNames.split("");
		SearchPanel septenarySearchPanel = new SearchPanel(appContext, septenaryColumns);
		septenarySearchPanel.addFilterListener(itemTable);

		JPanel septenaryHolder = stack();
		septenaryHolder.add(septenarySearchPanel, stringTable[142]);
		septenaryHolder.add(new JScrollPane(itemTable), stringTable[82]);

		SceneManager folderSource = settings.getFolderSource();
		settings.attach(folderSource);
		Listener folderSourceRoot = folderSource.getRootContent();

		String[] octonaryLines = ConfigLoader.octonaryLines();

		boolean octonaryBool = ConfigLoader.octonaryEnabled();
		int octonaryLimit = ConfigLoader.octonaryLimit();
		ConfigLoader.octonaryName();
		PropertyMap octonaryLabels = TextParser.parseObjectMap(octonaryLines);
		PropertyMap octonaryTypes = TextParser.parseIntMap(octonaryLines);
		ArrayList octonaryItems = ConfigLoader.octonaryItems();
		PropertyMap octonaryMap = ConfigLoader.octonaryMap();
		Owner octonaryModel = new Owner(folderSourceRoot, octonaryLines);
		octonaryModel.addTreeModelListener(new TreeModelListener());

		folderTable = new OctonaryTable(folderSource, octonaryModel,
				octonaryLines, ConfigLoader.config, octonaryBool, octonaryLimit,
				octonaryLabels, octonaryTypes, octonaryItems, octonaryMap);


		int octonaryColumn = folderTable.findColumn();
		if(octonaryColumn != -1) {
			ColumnRenderer cellRenderer = new ColumnRenderer(folderTable);
			try {
				folderTable.getColumnModel().getColumn(octonaryColumn).setCellRenderer(cellRenderer);
			} catch(Exception x) {
				Log.logger.debug(Log.describe(x));
			}
		}
		// Only the folder table registers through addListener; the other tables are attached with
		// attach.
		folderSource.addListener(folderTable);

		folderTable.setExpandedIcon(IconUtil.scaleIcon(Resources.getResource((String) appContext.getIcons().get(stringTable[8])), 20));
		folderTable.setCollapsedIcon(IconUtil.scaleIcon(Resources.getResource((String) appContext.getIcons().get(stringTable[22])), 20));


		folderTable.setAutoCreateRowSorter(true);

		// Only the folder table makes this call; every other table keeps its default scrolling.
		folderTable.setHorizontalScrollEnabled(true);

		String[] octonaryColumns = defaultColumns;
		String octonaryColumnNames = (String) ConfigLoader.config.get(stringTable[0]);
		if(octonaryColumnNames != null)
			octonaryColumns = octonaryColumnNames.split("");
		SearchPanel octonarySearchPanel = new SearchPanel(appContext, octonaryColumns);
		octonarySearchPanel.addFilterListener(folderTable);

		JPanel octonaryHolder = stack();
		octonaryHolder.add(octonarySearchPanel, stringTable[142]);
		octonaryHolder.add(new JScrollPane(folderTable), stringTable[82]);

		JPanel nonaryHolder = null;

		// The ninth source, table and tab exist only while the extended feature is on. Otherwise
		// extraTable stays null, getNonaryTable returns null and nonaryHolder stays null; the tab
		// is added under a second check of the same feature.
		if(Feature2.MY4D_EXTENDED.isEnabled()) {
			ExtraSource extraSource = settings.getExtraSource();
			settings.attach(extraSource);
			Listener extraSourceRoot = extraSource.getRootContent();

			String[] nonaryLines = ConfigLoader.nonaryLines();

			boolean nonaryBool = ConfigLoader.nonaryEnabled();
			int nonaryLimit = ConfigLoader.nonaryLimit();
			ConfigLoader.nonaryName();
			PropertyMap nonaryLabels = TextParser.parseObjectMap(nonaryLines);
			PropertyMap nonaryTypes = TextParser.parseIntMap(nonaryLines);
			ArrayList nonaryItems = ConfigLoader.nonaryItems();
			PropertyMap nonaryMap = ConfigLoader.nonaryMap();
			Owner nonaryModel = new Owner(extraSourceRoot, nonaryLines);
			nonaryModel.addTreeModelListener(new TreeModelListener());

			extraTable = new NonaryTable(extraSource, nonaryModel,
					nonaryLines, ConfigLoader.config, nonaryBool, nonaryLimit,
					nonaryLabels, nonaryTypes, nonaryItems, nonaryMap);


			int nonaryColumn = extraTable.findColumn();
			if(nonaryColumn != -1) {
				ColumnRenderer cellRenderer = new ColumnRenderer(extraTable);
				try {
					extraTable.getColumnModel().getColumn(nonaryColumn).setCellRenderer(cellRenderer);
				} catch(Exception x) {
					Log.logger.debug(Log.describe(x));
				}
			}
			extraSource.attach(extraTable);

			extraTable.setExpandedIcon(IconUtil.scaleIcon(Resources.getResource((String) appContext.getIcons().get(stringTable[8])), 20));
			extraTable.setCollapsedIcon(IconUtil.scaleIcon(Resources.getResource((String) appContext.getIcons().get(stringTable[22])), 20));

			extraTable.setAutoCreateRowSorter(true);

			String[] nonaryColumns = defaultColumns;
			String nonaryColumnNames = (String) ConfigLoader.config.get(stringTable[4]);
			if(nonaryColumnNames != null)
				nonaryColumns = nonaryColumnNames.split("");
			SearchPanel nonarySearchPanel = new SearchPanel(appContext, nonaryColumns);
			nonarySearchPanel.addFilterListener(extraTable);

			nonaryHolder = stack();
			nonaryHolder.add(nonarySearchPanel, stringTable[142]);
			nonaryHolder.add(new JScrollPane(extraTable), stringTable[82]);
		}

		// The field panel receives this frame. Its scroll pane is handed to it before the first
		// height computation.
		fieldPanel = new FieldKeys(this);
		JPanel fieldHolder = new JPanel();
		fieldHolder.setLayout(new MigLayout("", stringTable[145], stringTable[78]));
		scrollPane = new JScrollPane(fieldPanel);
		// No horizontal bar and a vertical bar always shown: wider content is cut at the view's
		// width, and only the height scrolls.
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		fieldPanel.setScrollPane(scrollPane);
		fieldPanel.computeHeight();
		// Taken from the frame's size, which setBounds made 1000 by 1000. It sizes the scroll pane
		// now and becomes the field panel's preferred size further down.
		Dimension preferredFieldSize = new Dimension(this.getWidth(), this.getHeight());
		scrollPane.getVerticalScrollBar().setUnitIncrement(scrollIncrement);
		scrollPane.setSize(preferredFieldSize);
		fieldHolder.add(scrollPane, stringTable[7]);
		JToolBar fldToolBar = new JToolBar();
		fldToolBar.setFloatable(false);
		final JButton toggleFldButton = new JButton(stringTable[161]);
		// Flips the controller's active flag and relabels the button to match the new state. It
		// then reapplies the six field keys and sets the panel's preferred height to its newly
		// computed one, so the scroll pane can reach every row; repaint redraws the frame.
		toggleFldButton.addActionListener(ev -> {
			if(getController().isActive()) {
				getController().setActive(false);
				toggleFldButton.setText(stringTable[192]);
			} else {
				getController().setActive(true);
				toggleFldButton.setText(stringTable[196]);
			}

			settings.applyFields(FieldKeys.primaryKey, FieldKeys.secondaryKey,
					FieldKeys.labelKey, FieldKeys.typeKey, FieldKeys.ruleKey, FieldKeys.valueKey);

			int h = fieldPanel.computeHeight();
			Dimension hd = new Dimension(this.getWidth(), h);
			fieldPanel.setPreferredSize(hd);
			this.repaint();
		});
		fldToolBar.add(toggleFldButton);
		fieldHolder.add(fldToolBar, stringTable[158]);
		fieldPanel.setPreferredSize(preferredFieldSize);
		nodeView = null;
		// The active item is cleared before the node view is built with no item of its own.
		settings.setActiveItem(null);
		nodeView = new NodeView(this, null);
		JScrollPane nvHolder = new JScrollPane(nodeView);
		nvHolder.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		nvHolder.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		nodeView.setScrollPane(nvHolder);
		// Unlike the field panel, the node view gets its computed height as its preferred height
		// from the start.
		int nodeViewHeight = nodeView.computeHeight();
		Dimension preferredNodeViewSize = new Dimension(this.getWidth(), nodeViewHeight);
		nvHolder.getVerticalScrollBar().setUnitIncrement(scrollIncrement);
		nodeView.setPreferredSize(preferredNodeViewSize);
		// createToolBar reads propertyMap for its labels and assigns alwaysOnTopBox, so it has to
		// run after the constructor has stored propertyMap.
		JToolBar szToolBar = createToolBar();
		JPanel mainHolder = new JPanel(new FlowLayout(FlowLayout.CENTER));
		mainHolder.setLayout(new MigLayout("", stringTable[153], stringTable[203]));

		// The order of the tabs must match the indices stored with each title, because getTabName
		// compares the selected index against them.
		tabs = new JTabbedPane();
		tabs.addTab(stringTable[47], null, fieldHolder, stringTable[147]);
		tabIndexMap.put(stringTable[47], 0);
		tabs.addTab(stringTable[107], null, nvHolder, stringTable[40]);
		tabIndexMap.put(stringTable[107], 1);
		tabs.addTab(stringTable[125], null, viewSourceHolder, stringTable[115]);
		tabIndexMap.put(stringTable[125], 2);
		tabs.addTab(stringTable[9], null, secondaryPanel, stringTable[11]);
		tabIndexMap.put(stringTable[9], 3);
		tabs.addTab(stringTable[48], null, quartViewSourceHolder, stringTable[132]);
		tabIndexMap.put(stringTable[48], 4);
		tabs.addTab(stringTable[77], null, quartViewSourceHolder1, stringTable[20]);
		tabIndexMap.put(stringTable[77], 5);
		tabs.addTab(stringTable[26], null, senaryHolder, stringTable[148]);
		tabIndexMap.put(stringTable[26], 6);
		tabs.addTab(stringTable[75], null, quintViewSourceHolder, stringTable[146]);
		tabIndexMap.put(stringTable[75], 7);
		tabs.addTab(stringTable[61], null, septenaryHolder, stringTable[51]);
		tabIndexMap.put(stringTable[61], 8);
		tabs.addTab(stringTable[186], null, octonaryHolder, stringTable[37]);
		tabIndexMap.put(stringTable[186], 9);

		if(Feature2.MY4D_EXTENDED.isEnabled()) {
			tabs.addTab(stringTable[117], null, nonaryHolder, stringTable[141]);
			tabIndexMap.put(stringTable[117], 10);
		}

		// The listener is added after all the tabs, so the selection change from adding the first
		// tab does not reach it.
		tabs.addChangeListener(new TabChangeListener(this));
		mainHolder.add(tabs, stringTable[165]);

		// getTabName reads the selected tab and the index map, so this call must come after both
		// are filled.
		Messages playMessages = new Messages(null, getTabName());
		playButton = ButtonFactory.create(null, stringTable[129], stringTable[129], stringTable[129], stringTable[129], stringTable[5], null,
				new NoOpAction2(this, ""), playMessages, 32);
		playButton.setSelected(false);

		mainHolder.add(playButton, stringTable[108]);
		// Integer division truncates: about 33,333,333 ns gives 33 ms. The library and the
		// executor's period both use this value.
		long intervalMillis = refreshIntervalNanos / 1000000;
		library = new Library(intervalMillis);
		refreshTimeRange();

		// One worker thread, so library runs never overlap. With fixed-rate scheduling, a run that
		// takes longer than the period delays the next run instead of running alongside it.
		executor = Executors.newSingleThreadScheduledExecutor(r -> {
			Thread t = new Thread(r);
			t.setName(stringTable[85]);
			t.setDaemon(true); // it keeps no program open once its windows are closed
			return t;
		});
		// Initial delay 0, so the first run can come before the listeners below are added. Runs
		// continue until restart calls shutdownNow.
		executor.scheduleAtFixedRate(library, 0, intervalMillis, TimeUnit.MILLISECONDS);

		interval = new IntervalFrame(library, this, stringTable[113]);
		// The library notifies these listeners. The scale controller joins only when an active
		// item exists at this point, and this class never adds it later.
		library.addListener(getFieldPanel());
		library.addListener(getNodeView());
		if(ActiveItem.getInstance().getCurrent() != null) {
			ScaleController sc = ScaleController.create();
			library.addListener(sc);
		}
		// The content pane stacks, top to bottom, the tool bar, the tabs with the play button, and
		// the main panel, in the order they are added.
		JPanel cpane = new JPanel();
		cpane.setLayout(new javax.swing.BoxLayout(cpane, javax.swing.BoxLayout.Y_AXIS)); // its region names are blank: stack the parts
		cpane.add(stringTable[142], szToolBar);
		cpane.add(stringTable[82], mainHolder);
		MainPanel mainPanel = new MainPanel(appContext); // the option panel and the status lines of the actions (PanelBuilder)
		mainPanel.getOptionPanel().setupCombo(appContext);
		cpane.add(mainPanel);
		setContentPane(cpane);
		tabs.getSelectedIndex();
		// The preferred height of 4000 is paired with the current width of 1000.
		setPreferredSize(new Dimension(this.getWidth(), 4000));
		// The frame is made focusable and asks for focus, so it can take keyboard input once it is
		// shown.
		setFocusable(true);
		requestFocusInWindow();
	}

	/** The tool tip of a button of the window's parts, by its key. */
	public String lookupTooltip(String key) {
		// Delegates straight to Messages by key.
		return Messages.get(key);
	}

	public String getTabName() {
		// The title is a fixed base, then a detail between two more table strings, then a group of
		// pieces for the selected tab, then a fixed ending.
		String detail = stringTable[135];
		String baseTitle = stringTable[101] + stringTable[50];
		if(detail != null) {
			baseTitle += stringTable[105] + detail + stringTable[102];
		}
		// Each branch compares the selected index with the Integer stored under one key, and the
		// comparison unboxes it, so every key tested must be present in tabIndexMap. Inside a
		// branch, stringTable[181] follows each group of pieces. A selection that matches no
		// branch adds nothing between the base and the ending.
		if(tabs.getSelectedIndex() == tabIndexMap.get(stringTable[200])) {
			baseTitle += stringTable[42];
			baseTitle += stringTable[182];
			baseTitle += stringTable[155];
			baseTitle += stringTable[112];
			baseTitle += stringTable[169];
			baseTitle += stringTable[66];
			baseTitle += stringTable[181];
			baseTitle += stringTable[188];
			baseTitle += stringTable[74];
			baseTitle += stringTable[66];
			baseTitle += stringTable[181];
			baseTitle += stringTable[52];
			baseTitle += stringTable[191];
			baseTitle += stringTable[109];
			baseTitle += stringTable[181];
			baseTitle += stringTable[134];
			baseTitle += stringTable[44];
			baseTitle += stringTable[181];
			baseTitle += stringTable[174];
			baseTitle += stringTable[163];
			baseTitle += stringTable[84];
			baseTitle += stringTable[181];
		} else if(tabs.getSelectedIndex() == tabIndexMap.get(stringTable[39])) {
			baseTitle += stringTable[35];
			baseTitle += stringTable[66];
			baseTitle += stringTable[181];
			baseTitle += stringTable[73];
			baseTitle += stringTable[45];
			baseTitle += stringTable[66];
			baseTitle += stringTable[181];
			baseTitle += stringTable[114];
			baseTitle += stringTable[193];
			baseTitle += stringTable[180];
			baseTitle += stringTable[181];
			baseTitle += stringTable[104];
			baseTitle += stringTable[202];
			baseTitle += stringTable[181];
		} else if(tabs.getSelectedIndex() == tabIndexMap.get(stringTable[139])) {
			baseTitle += stringTable[86];
			baseTitle += stringTable[177];
			baseTitle += stringTable[181];
			baseTitle += stringTable[183];
			baseTitle += stringTable[178];
			baseTitle += stringTable[181];
		} else if(tabs.getSelectedIndex() == tabIndexMap.get(stringTable[95])) {
			baseTitle += stringTable[116];
			baseTitle += stringTable[69];
			baseTitle += stringTable[181];
			baseTitle += stringTable[24];
			baseTitle += stringTable[138];
			baseTitle += stringTable[181];
		} else if(tabs.getSelectedIndex() == tabIndexMap.get(stringTable[54])) {
			baseTitle += stringTable[130];
			baseTitle += stringTable[23];
			baseTitle += stringTable[181];
		} else if(tabs.getSelectedIndex() == tabIndexMap.get(stringTable[46])) {
			baseTitle += stringTable[159];
			baseTitle += stringTable[89];
			baseTitle += stringTable[181];
			baseTitle += stringTable[25];
			baseTitle += stringTable[100];
			baseTitle += stringTable[181];
			baseTitle += stringTable[110];
			baseTitle += stringTable[93];
			baseTitle += stringTable[181];
		} else if(tabs.getSelectedIndex() == tabIndexMap.get(stringTable[59])) {
			baseTitle += stringTable[72];
			baseTitle += stringTable[17];
			baseTitle += stringTable[181];
			baseTitle += stringTable[88];
			baseTitle += stringTable[13];
			baseTitle += stringTable[181];
			baseTitle += stringTable[71];
			baseTitle += stringTable[187];
			baseTitle += stringTable[181];
		} else if(tabs.getSelectedIndex() == tabIndexMap.get(stringTable[19])) {
			baseTitle += stringTable[57];
			baseTitle += stringTable[184];
			baseTitle += stringTable[181];
			baseTitle += stringTable[140];
			baseTitle += stringTable[160];
			baseTitle += stringTable[181];
			baseTitle += stringTable[83];
			baseTitle += stringTable[49];
			baseTitle += stringTable[181];
			baseTitle += stringTable[170];
			baseTitle += stringTable[99];
			baseTitle += stringTable[181];
			baseTitle += stringTable[128];
			baseTitle += stringTable[6];
			baseTitle += stringTable[181];
		} else if(tabs.getSelectedIndex() == tabIndexMap.get(stringTable[1])) {
			baseTitle += stringTable[70];
			baseTitle += stringTable[195];
			baseTitle += stringTable[181];
		} else if(tabs.getSelectedIndex() == tabIndexMap.get(stringTable[18])) {
			baseTitle += stringTable[97];
			baseTitle += stringTable[164];
			baseTitle += stringTable[181];
		}

		return baseTitle + stringTable[106] + stringTable[76];
	}

	/**
	 * Builds the main tool bar. It holds the always-on-top radio, a disabled spacer, one button
	 * per action whose texts come from propertyMap, and then buttons that act directly. A second
	 * tool bar of part buttons is inserted at the front.
	 */
	private JToolBar createToolBar() {
		JToolBar toolBar = new JToolBar(SwingConstants.HORIZONTAL);
		toolBar.setFloatable(false);
		MainFrame2 thiz = this;

		String[] scr = stringTable;
		// Kept in the field; its first selection mirrors whether the frame is already always on
		// top.
		alwaysOnTopBox = ButtonFactory.createRadio(null, stringTable[64], stringTable[190], stringTable[55], stringTable[175], stringTable[103], null,
				new AlwaysOnTopAction(thiz, "", thiz),
				new Messages(scr[38]),  32);
		alwaysOnTopBox.setSelected(thiz.isAlwaysOnTop());
		toolBar.add(alwaysOnTopBox);
		// A disabled button with blank texts and no action; it only takes up room between the
		// radio and the action buttons.
		JButton sep = ButtonFactory.create(Messages.EMPTY, "", "", "", "", "", "", null, null, 32);
		sep.setEnabled(false);
		toolBar.add(sep);
		// Each action button takes its four label texts from the last part of one property and its
		// other text from the parts before it. Most actions receive this frame twice.
		String label = lastSegment(stringTable[137]);
		toolBar.add(ButtonFactory.create(Messages.EMPTY, label, label, label, label, joinSegments(stringTable[168]), null,
				new ViewToggleAction(thiz, "", thiz),
				new Messages(scr[126]),  32));
		label = lastSegment(stringTable[56]);
		toolBar.add(ButtonFactory.create(Messages.EMPTY, label, label, label, label, joinSegments(stringTable[143]), null,
				new LoadDataAction(thiz, "", thiz),
				new Messages(scr[87]),  32));
		label = lastSegment(stringTable[122]);
		toolBar.add(ButtonFactory.create(Messages.EMPTY, label, label, label, label, joinSegments(stringTable[124]), null,
				new SaveMapAction(thiz, "", thiz),
				new Messages(scr[197]),  32));
		label = lastSegment(stringTable[92]);
		toolBar.add(ButtonFactory.create(Messages.EMPTY, label, label, label, label, joinSegments(stringTable[68]), null,
				new SaveListAction(thiz, "", thiz),
				new Messages(scr[151]),  32));
		label = lastSegment(stringTable[127]);
		toolBar.add(ButtonFactory.create(Messages.EMPTY, label, label, label, label, joinSegments(stringTable[79]), null,
				new SaveFileAction(thiz, "", thiz),
				new Messages(scr[43]),  32));
		label = lastSegment(stringTable[63]);
		toolBar.add(ButtonFactory.create(Messages.EMPTY, label, label, label, label, joinSegments(stringTable[32]), null,
				new RefreshAction(thiz, ""),
				new Messages(scr[30]),  32));
		label = lastSegment(stringTable[80]);
		toolBar.add(ButtonFactory.create(Messages.EMPTY, label, label, label, label, joinSegments(stringTable[194]), null,
				new OpenFilesAction(thiz, "", thiz),
				new Messages(scr[172]),  32));

		// With the extended feature, two more file-opening buttons are added. Both take their
		// label and other text from the same property whose parts the open-files button uses.
		if(Feature2.MY4D_EXTENDED.isEnabled()) {
			label = lastSegment(stringTable[194]);
			toolBar.add(ButtonFactory.create(Messages.EMPTY, label, label, label, label, joinSegments(stringTable[194]), null,
					new OpenPrimaryFileAction(thiz, "", thiz),
					new Messages(scr[15]),  32));
			label = lastSegment(stringTable[194]);
			toolBar.add(ButtonFactory.create(Messages.EMPTY, label, label, label, label, joinSegments(stringTable[194]), null,
					new OpenSecondaryFileAction(thiz, "", thiz),
					new Messages(scr[176]),  32));
		}

		label = lastSegment(stringTable[21]);
		toolBar.add(ButtonFactory.create(Messages.EMPTY, label, label, label, label, joinSegments(stringTable[118]), null,
				new ShowOptionsDialogAction(thiz, ""),
				new Messages(scr[189]),  32));
		label = lastSegment(stringTable[120]);
		toolBar.add(ButtonFactory.create(Messages.EMPTY, label, label, label, label, joinSegments(stringTable[91]), null,
				new ValidatedNewWindowAction(thiz, ""),
				new Messages(scr[133]),  32));
		label = lastSegment(stringTable[123]);
		toolBar.add(ButtonFactory.create(Messages.EMPTY, label, label, label, label, joinSegments(stringTable[179]), null,
				new ProcessAction(thiz, ""),
				new Messages(scr[131]),  32));
		label = lastSegment(stringTable[152]);
		toolBar.add(ButtonFactory.create(Messages.EMPTY, label, label, label, label, joinSegments(stringTable[16]), null,
				new ShowPanelAction(thiz, ""),
				new Messages(scr[60]),  32));
		// the preview of a scene file the user picks
		toolBar.add(createButton(stringTable[152], stringTable[60], e -> appContext.showPreview(thiz,
				FileChooser.chooseFile(stringTable[152], null, null, thiz, javax.swing.JFileChooser.FILES_ONLY, java.util.List.of(), false))));
		// the import dialog, which this command frame opens, and the repository's sync dialog (nothing opened them)
		toolBar.add(ButtonFactory.create(Messages.EMPTY, label, label, label, label, joinSegments(stringTable[16]), null,
				event -> ImportDialog.show(thiz, appContext, getConfig()), Messages.EMPTY, 32));
		// This button and the import button before it reuse label, which still holds the text set
		// for the ShowPanelAction button. The cast requires the repository's window to be an
		// ImportDialog2.
		toolBar.add(ButtonFactory.create(Messages.EMPTY, label, label, label, label, joinSegments(stringTable[16]), null,
				event -> ((ImportDialog2) EntryRepository.getInstance().getWindow()).toggleShow(thiz, false), Messages.EMPTY, 32));
		// Reuses the survey window when one exists; otherwise it builds one from the context's
		// settings, the current project name and this frame's property map. It activates the
		// window either way.
		toolBar.add(ButtonFactory.create(Messages.EMPTY, "", "", "", "", "", null, e -> (MainFrame.getInstance() != null // the survey window, on the active model
				? MainFrame.getInstance() : new MainFrame(appContext, appContext.getSettings(), AppConfig.current().getProjectName(), propertyMap)).setActive(true), Messages.EMPTY, 32));

		// the parts the main window opens (in a tool bar of their own), each in a window of its own over it
		JToolBar parts = new JToolBar();
		// The inner bar is not floatable, and each of its buttons builds its part anew on every
		// click.
		parts.setFloatable(false);
		// partButton calls the supplier at each click, so every click opens a fresh component in a
		// fresh dialog.
		parts.add(partButton(() -> new ColorPickerPanel(thiz)));
		parts.add(partButton(() -> ComponentFactory.createComponent(new RenderOptions().getOptions())));
		// An empty anonymous subclass, built only to call buildComponent on a new set of render
		// options.
		parts.add(partButton(() -> new AbstractSettingsBuilder() { }.buildComponent(new RenderOptions())));
		parts.add(partButton(SettingsPanel::new));
		parts.add(partButton(DeviceSettingsPanel::new));
		// MainWindow2 is shown from the context, while the next two buttons build a new MainWindow
		// and a new settings dialog on every click.
		parts.add(ButtonFactory.create(Messages.EMPTY, "", "", "", "", "", null, e -> MainWindow2.show(appContext), Messages.EMPTY, 32));
		parts.add(ButtonFactory.create(Messages.EMPTY, "", "", "", "", "", null,
				e -> new MainWindow(appContext, propertyMap, "", propertyMap).showWindow(true), Messages.EMPTY, 32));
		parts.add(ButtonFactory.create(Messages.EMPTY, "", "", "", "", "", null, e -> new SettingsDialog(thiz, thiz).showDialog(), Messages.EMPTY, 32));
		// the export: its settings, the active assembly packed into the file picked, the active project's publishing,
		// the selected element's placement written into the scan project file picked
		parts.add(partButton(() -> new ExportPanel(thiz)));
		// exportActiveAssembly does nothing without an active assembly or a picked file.
		parts.add(createButton("", "", e -> exportActiveAssembly()));
		parts.add(createButton("", "", e -> {
			// Any other current item, or none, makes this button do nothing.
			if (ActiveItem.getInstance().getCurrent() instanceof Project project) {
				ConfigStore.instance().load(java.util.List.of(project)); // the project chosen is what the store compiles and publishes
				new PublishDialog(thiz, project).showAndWait();
			}
		}));
		parts.add(createButton("", "", e -> {
			Folder selected = ActiveItem.getSelected();
			// Without a selected element no chooser opens. A cancelled chooser gives null, and
			// nothing is written.
			java.nio.file.Path file = selected == null ? null : chooseFile();
			// The element's transform is copied into a Matrix4 and written into the picked file.
			if (file != null)
				new XmlTransformUpdater(file).updateTransform(new Geometry3.Matrix4(selected.getTransform()));
		}));
		// the image editor on a picture the user picks (the 3D views' screenshot button opens it on a view)
		parts.add(createButton("", "", e -> {
			java.nio.file.Path file = chooseFile();
			// A cancelled pick skips the load, and a load that returns null opens no editor.
			java.awt.image.BufferedImage picture = file == null ? null : ColorUtil.loadImage(file.toFile());
			if (picture != null)
				new ImageEditorDialog(thiz, picture, appContext, 1).setVisible(true);
		}));
		// a picture the user picks, scaled to the window (ImagePanel)
		parts.add(partButton(() -> {
			// Returning null makes showPart dispose its dialog without showing it.
			java.nio.file.Path file = chooseFile();
			if (file == null)
				return null;
			ImagePanel panel = new ImagePanel();
			panel.setImage(ColorUtil.loadImage(file.toFile()));
			// A fixed preferred size of 400 by 300, which pack then gives the dialog.
			panel.setPreferredSize(new Dimension(400, 300));
			return panel;
		}));
		parts.add(partButton(() -> new OptionPanel2(thiz, 0))); // the creation tools, which start the survey window's commands
		parts.add(createButton("", "", e -> showDocks())); // the viewer and file dockables, in a window of their own
		// the about dialog; the recording dialog (the program's documents are its devices); the web view of the problem
		// report; a path field; a file below the project's folder, chosen in the path chooser, on the map panel of the 3D view
		parts.add(createButton(AboutDialog.class, e -> new AboutDialog(appContext, thiz, getConfig()).setVisible(true)));
		parts.add(createButton(RecordingDialog.class, e -> new RecordingDialog(thiz)));
		parts.add(createButton(WebAppView.class, e -> WebAppView.start()));
		// showPart hands over its own dialog, which PathField receives as its first argument.
		parts.add(createButton(PathField.class, e -> showPart(dialog -> new PathField(dialog, appContext, getConfig(), "", "", "", true))));
		parts.add(createButton(PathChooserDialog.class, e -> {
			// A cancelled chooser gives null and nothing opens. Otherwise the control panel's
			// database configuration is built from the chosen path and the configured root for the
			// project manager's coordinates.
			DialogResult scan = new PathChooserDialog(thiz, appContext, getConfig(), appContext.getResources(), null).initialize().showDialog();
			if (scan != null)
				showPart(dialog -> new ControlPanel(appContext, new DbConfig(scan.getPath(),
						getConfig().getRootPath(ProjectManager.getInstance().getCoordinates())), appContext.getWalkView()));
		}));
		parts.add(partButton(() -> new SelectionView(ActiveItem.get()))); // the assemblies under the active one, whose menu deletes those selected
		JButton delete = createButton("", "", thiz); // a command of this frame, which the context runs: delete the selected element
		delete.setActionCommand(ActionType.DELETE_ITEMS.name());
		parts.add(delete);
		// the active assembly's share button, as its entry's state sets it (ItemActionHandler): share it, or validate its pending entry
		parts.add(partButton(() -> {
			AssemblyItem item = ActiveItem.get();
			// The handler updates the active assembly's share action before the component is made
			// from it, so the button shows that entry's current state. It is the part button, not
			// this component, that is named after SHARE.
			AppContext.getPreferences().getActionHandler().updateShareAction(item);
			return item.getAction(ItemTypes.SHARE).createComponent();
		})).setName(ItemTypes.SHARE.name());
		// the active assembly exported as STEP and as IFC, behind the CAD SDK's licence (ModelExporter)
		parts.add(createButton(StepWriterFactory.class, e -> exportCad(new StepWriterFactory())));
		parts.add(createButton(IfcWriterFactory.class, e -> exportCad(new IfcWriterFactory())));
		// the database: the active page and its assembly's items written into the project's database and read back
		parts.add(named(partButton(this::writeDatabase), PageDao.class));
		// the scan import (a panorama into a scan project of the active assembly's folder), the records of a table
		// imported into the active model, a reference image of a picture and a voxel tree of the points of a file
		parts.add(createButton(ScanImportDialog.class, e -> new ScanImportDialog(thiz, AngleConverter.identity(), ScanFormat.PANO,
				ActiveItem.get().getName())));
		// The importer reads the picked file into the active model; a cancelled pick imports
		// nothing.
		parts.add(createButton(RecordImporter.class, e -> {
			java.nio.file.Path file = chooseFile();
			if (file != null) {
				RecordImporter importer = new RecordImporter(ActiveItem.getModel(), null);
				importer.setFilePath(file);
				importer.execute();
			}
		}));
		parts.add(named(partButton(() -> {
			java.nio.file.Path file = chooseFile();
			if (file == null)
				return null;
			ReferenceImage image = new ReferenceImage();
			// The image's file is set together with a project built from the manager's state. The
			// label then shows corners A and C, with a space between them.
			image.setFileWithProject(file,
					new Project2(ProjectManager.getInstance().getState()));
			return new javax.swing.JLabel(Session2.formatPoint(image.getCornerA()) + " " + Session2.formatPoint(image.getCornerC()));
		}), ReferenceImage.class));
		// voxelTree returns null when no file is picked, so showPart opens nothing.
		parts.add(named(partButton(() -> voxelTree(chooseFile())), VoxelTree.class));
		// the program's features, each ticked when enabled; the checked assemblies of the active one exported and shared
		parts.add(createButton(ListDialog.class, e -> new ListDialog(thiz, new LicenseSource(getConfig()).createLicenseModel(),
				java.util.Arrays.stream(Feature2.values()).map(Feature2::name).toArray(String[]::new)).setVisible(true)));
		// The row-selection dialog gets the context and the configuration and is shown relative to
		// this frame.
		parts.add(createButton(RowSelectionDialog.class, e -> new RowSelectionDialog(thiz, appContext, getConfig()).showRelativeTo(thiz)));
		toolBar.add(parts, 0); // first: the buttons added after it stay at the end
		return toolBar;
	}

	/** Exports the active assembly (its model, files and report, packed) into the file the user picks. */
	private void exportActiveAssembly() {
		AssemblyItem assembly = ActiveItem.get();
		// The || short-circuits, so with no active assembly the chooser never opens. The chooser
		// gets the assembly's name and true as its last flag, where chooseFile passes false.
		java.nio.file.Path file = assembly == null ? null : FileChooser.chooseFile("", null, assembly.getName(), this,
				javax.swing.JFileChooser.FILES_ONLY, java.util.List.of(), true);
		// The task gets the assembly's name three times, the configured user name, the default
		// footer and the present time, and starts through execute.
		if (file != null)
			new ExportTask(assembly, getConfig(), file.toFile(), null, ProjectManager.getInstance().getCoordinates(), null, true, null,
					Identity.getDefaultFooter(), assembly.getName(), getConfig().getUserName(), new java.util.Date(), assembly.getName(), false, null).execute();
	}

	/** Writes the active page and its assembly's items into the project's database; the rows read back, listed. */
	private java.awt.Component writeDatabase() {
		// A new connector is made on each call, and every query below passes it the configured
		// project name.
		DatabaseConnector database = new DatabaseConnector();
		String name = getConfig().getProjectName();
		Page page = ActiveItem.getModel().getPage();
		// The calls run in a fixed order: run first, then the page update and the flags, and only
		// then one entity per assembly item.
		PageDao.run(database, name);
		PageDao.updatePage(database, name, page);
		DbQueries.saveFlags(database, name);
		// Only AssemblyItem members of the page's assembly are saved; any other folder in the list
		// is skipped.
		for (Folder item : page.getAssembly(true).getItems())
			if (item instanceof AssemblyItem assembly)
				DbQueries.saveEntity(database, name, assembly);
		// The list shows the page rows first, then the rows found for this page's id.
		java.util.List<Object> rows = new ArrayList<>(PageDao.list(database, name, true));
		rows.addAll(DbQueries.findRows(database, name, page.getId()));
		return new javax.swing.JList<>(rows.toArray());
	}

	/** A file the user picks to open (null: none). */
	private java.nio.file.Path chooseFile() {
		return FileChooser.chooseFile("", null, null, this, javax.swing.JFileChooser.FILES_ONLY, java.util.List.of(), false);
	}

	/** Writes the active assembly (its elements' points, in its colour) in the writer's format into the file picked, once the CAD SDK's licence is activated. */
	private void exportCad(WriterFactory writer) {
		AssemblyItem assembly = ActiveItem.get();
		// Short-circuit order: with no assembly the licence is not activated at all, and when
		// activation returns false no chooser opens. A null file in any of these cases ends the
		// export.
		java.nio.file.Path file = assembly == null || !ModelExporter.activateLicense() ? null // the SDK's refusal is logged
				: FileChooser.chooseFile("", null, assembly.getName(), this, javax.swing.JFileChooser.FILES_ONLY, java.util.List.of(), true);
		if (file == null)
			return;
		java.util.List<geometry.Point3> points = new ArrayList<>();
		// One point per element: the point its getBounds returns.
		assembly.forEachElement(element -> points.add(element.getBounds()));
		cadex.ModelData_PointList list = new cadex.ModelData_PointList();
		GeometryConverter.addPoints(list, points.toArray(new geometry.Point3[0]), null);
		cadex.ModelData_Part part = new cadex.ModelData_Part(new cadex.Base_UTF16String(assembly.getName()));
		// The part carries only the points, with an empty vector list, and takes its appearance
		// from the assembly.
		part.AddPoints(list, new cadex.ModelData_VectorfList());
		part.SetAppearance(AppearanceConverter.appearanceOf(assembly));
		cadex.ModelData_Model model = new cadex.ModelData_Model();
		model.AddRoot(part);
		try {
			// A false result logs the target path as an error, and a reflection failure logs its
			// stack trace. Neither is rethrown, so the button returns normally.
			if (!writer.write(model, file))
				Log.logger.error(file.toString());
		} catch (ReflectiveOperationException e) {
			Log.logger.error(Log.stackTrace(e));
		}
	}

	/**
	 * Opens the dockables (docking-frames) in a window of their own: the viewer of a document and the
	 * file dock, which the user moves; the layout is written to the config folder when the window
	 * closes and read back when it opens again.
	 */
	JFrame showDocks() {
		bibliothek.gui.dock.common.CControl control = new bibliothek.gui.dock.common.CControl();
		ViewerDockable viewer = new ViewerDockable(this, 1, "");
		FileDockPanel files = new FileDockPanel(this, new bibliothek.util.Path("files"), propertyMap);
		control.intern().addDockable("viewer", viewer);
		control.intern().addDockable("files", files);
		// Both dockables start in the centre area; a layout read below can then move them.
		control.getContentArea().getCenter().drop(viewer);
		control.getContentArea().getCenter().drop(files);
		control.intern().getController().addDockableFocusListener(e -> { // the viewer is active (showing a record) while it has the focus
			if (e.getNewFocusOwner() == viewer)
				viewer.activate();
			else if (e.getOldFocusOwner() == viewer)
				viewer.deactivate();
		});
		// The layout file sits beside the settings file, under a fixed name.
		java.io.File layout = AppConfig.getInstance().getSettingsFile().resolveSibling("docks.xml").toFile();
		try {
			// The layout is read only when the file exists, so the first opening keeps the default
			// centre layout. A read error is logged, and the window still opens.
			if (layout.isFile())
				control.readXML(layout);
		} catch (java.io.IOException ex) {
			Log.logger.error(ex.toString());
		}
		JFrame frame = new JFrame();
		frame.add(control.getContentArea());
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.addWindowListener(new java.awt.event.WindowAdapter() {
			@Override
			public void windowClosed(java.awt.event.WindowEvent e) {
				try {
					// The parent folder is created before the write. The control is destroyed only
					// after its layout has been written, because writeXML reads from it.
					layout.getParentFile().mkdirs();
					control.writeXML(layout);
				} catch (java.io.IOException ex) {
					Log.logger.error(ex.toString());
				}
				control.destroy();
			}
		});
		frame.setSize(800, 600);
		frame.setVisible(true);
		return frame;
	}

	/** A tool bar button that shows the part it makes in a window of its own over the main window. */
	private JButton partButton(java.util.function.Supplier<java.awt.Component> part) {
		return ButtonFactory.create(Messages.EMPTY, "", "", "", "", "", null, e -> showPart(dialog -> part.get()), Messages.EMPTY, 32);
	}

	/** Shows the part made for it in a window of its own over the main window; none where it makes none. */
	private void showPart(java.util.function.Function<javax.swing.JDialog, java.awt.Component> part) {
		javax.swing.JDialog dialog = new javax.swing.JDialog(this);
		// The dialog is made first and handed to the part, so parts such as PathField can be built
		// on it before anything is shown.
		java.awt.Component content = part.apply(dialog);
		if (content == null) { // no file picked: nothing opens
			dialog.dispose();
			return;
		}
		dialog.add(content);
		// pack sizes the dialog to its content's preferred size.
		dialog.pack();
		dialog.setVisible(true);
	}

	/** A tool bar button named after the class of what it opens. */
	private static JButton createButton(Class<?> opens, ActionListener action) {
		// A button with blank text and tool tip, named after the class it opens.
		return named(createButton("", "", action), opens);
	}

	/** The button, named after the type of the job it starts (its text and tool tip are blank). */
	private static JButton named(JButton button, Class<?> job) {
		// The name is the class's fully qualified name.
		button.setName(job.getName());
		return button;
	}

	/**
	 * The voxel tree (eight levels) of the cube around the points of the file, point text (.pts) or else a scan
	 * project (read by SceneLoader): the count of its marked voxels, or the reading's error; none without a file.
	 */
	static javax.swing.JLabel voxelTree(java.nio.file.Path file) {
		if (file == null)
			return null;
		InputFile input = new InputFile(file.toFile(), 0);
		java.util.List<double[]> points = new ArrayList<>();
		// The .pts test ignores case under the root locale, so .PTS also counts; any other file is
		// read as E57. Each point is kept for the second pass and widens the input's bounds.
		try {
			(file.toString().toLowerCase(java.util.Locale.ROOT).endsWith(".pts") ? SourceType.PTS : SourceType.E57).read(input, new IndexSettings(),
					(x, y, z, red, green, blue) -> {
						points.add(new double[] { x, y, z });
						input.bounds.include(x, y, z);
					});
		} catch (java.io.IOException | RuntimeException e) {
			Log.logger.error(Log.stackTrace(e));
			return new javax.swing.JLabel(e.toString());
		}
		geometry.Point2 min = input.bounds.getMin();
		// The cube starts at the bounds' minimum. Its edge is the bounds' size cast to float and
		// raised one float step, so a size of 10.0 gives about 10.000001, and the edge is always
		// longer than the size. The tree has 8 levels.
		VoxelTree tree = new VoxelTree(new double[] { min.x, min.y, min.z }, Math.nextUp((float) input.bounds.getSize()), (short) 8);
		// Points go in only once the cube is fixed, which is why the points are read in a first
		// pass and inserted in a second.
		points.forEach(point -> tree.insert(point[0], point[1], point[2]));
		// The label shows the count that countFlags returns.
		return new javax.swing.JLabel(String.valueOf(tree.countFlags()));
	}


	private static JButton createButton(String label, String toolTip, ActionListener action) {
		// A plain button with the given text, tool tip and listener.
		JButton button = new JButton(label);
		button.setToolTipText(toolTip);
		button.addActionListener(action);
		return button;
	}

	public void refreshTimeRange() {
		ArrayList items = settings.getItems();
		// allMatch over no folders is true, so with no items and no folders the document counts as
		// empty. One folder that has an element makes it not empty.
		boolean empty = items.size() == 0 && settings.getFolders().stream().allMatch(folder -> folder.getElements().isEmpty()); // no records and no clips
		// An empty document starts at a copy of the library's own calendar, so the start is not
		// the same object as that calendar. Otherwise the controller supplies both start and end.
		library.setStartCalendar(empty ? (Calendar) library.getCalendar().clone() : getController().getStartCalendar());
		library.setEndCalendar(empty ? null : getController().getEndCalendar()); // an empty document's range has no end
		// First and current dates both reset to the start, so each call rewinds the library to the
		// beginning of the range. This needs settings and library to exist, which is why the
		// constructor calls it only after building the library.
		library.setFirstDate(library.getStartCalendar().getTime());
		library.setCurrentDate(library.getStartCalendar().getTime());
		repaint();
	}

	public boolean updateSelection(String itemFieldPath) {
		// Returns the controller's answer for the path. The fields are reapplied whether or not
		// the selection succeeded, but only once the field panel exists.
		boolean l = settings.selectNode(itemFieldPath);
		if(fieldPanel != null) {
			settings.applyFields(FieldKeys.primaryKey, FieldKeys.secondaryKey,
					FieldKeys.labelKey, FieldKeys.typeKey, FieldKeys.ruleKey, FieldKeys.valueKey);
		}
		return l;
	}

	public void showSummaryTable(Object dataToDisplay) {
		System.out.println(stringTable[154]);
		// Expects a PropertyMap holding an entry list under one table key; any other argument
		// fails at this cast.
		PropertyMap map = (PropertyMap) dataToDisplay;
		ArrayList<Entry> matches = (ArrayList) map.get(stringTable[53]);
		// Six columns. The last, index 5, holds the Boolean that the show button reads.
		String[] colNames = new String[] { stringTable[199], stringTable[201], stringTable[34], stringTable[96], stringTable[94], stringTable[111] };
		DefaultTableModel model = new DefaultTableModel(null, colNames);
		JFrame dialog = new JFrame(stringTable[173]);
		JTable jtable = new SummaryTable(this, model);
		jtable.setPreferredScrollableViewportSize(jtable.getPreferredSize());
		JScrollPane jspane = new JScrollPane(jtable);
		JButton showButton = new JButton(stringTable[67]);
		showButton.addActionListener(e -> {
			// Model rows are read in insertion order, and row i was added from matches.get(i), so
			// index i in the model and in the list name the same entry even after the user sorts.
			int rowCount = model.getRowCount();
			for(int i = 0;i < rowCount;i++) {
				Boolean selected = (Boolean) model.getValueAt(i, 5);
				// Each ticked row opens its first item's element in summary mode and then disposes
				// the dialog. With several rows ticked, each one opens in turn and dispose is
				// called again each time.
				if(selected) {
					Entry e0 = matches.get(i);
					ItemRef item = (ItemRef) e0.getItems().get(0);
					Element2 element = item.getElement();
					appContext.open(element, null, false, OpenMode.SUMMARY);
					dialog.dispose();
				}
			}
		});

		JPanel layout = new JPanel();
		layout.setLayout(new javax.swing.BoxLayout(layout, javax.swing.BoxLayout.Y_AXIS)); // its region names are blank: stack the parts
		layout.add(stringTable[62], jspane);
		layout.add(stringTable[2], showButton);
		layout.setPreferredSize(new Dimension(1000, 1000));
		// Each entry needs at least two folders, each with a parent, and at least one item. A row
		// shows the id, both folders as their parent's name and their own name, and the titles of
		// the first two items. When there is only one item, its title fills both title columns,
		// and the tick starts false.
		for(int i = 0;i < matches.size();i++) {
			Entry e0 = matches.get(i);
			Folder left = (Folder) e0.getFolders().get(0);
			Folder right = (Folder) e0.getFolders().get(1);
			model.addRow(new Object[] {
					e0.getId(),
					left.getParent().getName() + " " + left.getName(),
					right.getParent().getName() + " " + right.getName(),
					((ItemRef) e0.getItems().get(0)).getElement().getTitle(),
					e0.getItems().size() >= 2 ? ((ItemRef) e0.getItems().get(1)).getElement().getTitle()
							: ((ItemRef) e0.getItems().get(0)).getElement().getTitle(),
					false });
		}

		dialog.add(layout);
		dialog.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		dialog.pack();
		// Shown at a fixed position, 150 pixels from the screen's top-left corner.
		dialog.setLocation(150, 150);
		dialog.setVisible(true);
	}

	@Override
	public void onRefresh(SceneEvent evt) {
		// Copies the controller's calendar into the field panel's clock. Calendar.MONTH is
		// zero-based, so January arrives as 0, and HOUR_OF_DAY runs from 0 to 23. Unlike onUpdate,
		// this handler has no fallback, so the calendar must not be null here.
		Calendar cal = settings.getCalendar();
		int hours = cal.get(Calendar.HOUR_OF_DAY);
		int minutes = cal.get(Calendar.MINUTE);
		int seconds = cal.get(Calendar.SECOND);
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DATE);
		fieldPanel.getClock().set(year, month, day, hours, minutes, seconds);

		// After the clock is set, the panel's preferred height is recomputed, and revalidate lays
		// the scroll pane out again. The unit increment is set from scrollIncrement once more.
		int h = fieldPanel.computeHeight();
		Dimension hd = new Dimension(this.getWidth(), h);
		scrollPane.getVerticalScrollBar().setUnitIncrement(scrollIncrement);

		fieldPanel.setPreferredSize(hd);
		fieldPanel.revalidate();
	}

	/**
	 * Most of the events below need no work in this frame; their handlers are empty, and only
	 * refresh and update change the clock.
	 */
	@Override
	public void onClear(SceneEvent evt) {
	}

	@Override
	public void onLoad(SceneEvent evt) {
	}

	@Override
	public void onSelect(SceneEvent evt) {
	}

	@Override
	public void onStart(SceneEvent evt) {
	}

	@Override
	public void onStop(SceneEvent evt) {
	}

	@Override
	public void onResize(SceneEvent evt) {
	}

	@Override
	public void onClose(SceneEvent evt) {
	}

	@Override
	public void onUpdate(SceneEvent evt) {
		Calendar cal = settings.getCalendar();
		// When the controller has no calendar, the clock shows the present time instead.
		if(cal == null) {
			cal = Calendar.getInstance();
		}
		int hours = cal.get(Calendar.HOUR_OF_DAY);
		int minutes = cal.get(Calendar.MINUTE);
		int seconds = cal.get(Calendar.SECOND);
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DATE);
		fieldPanel.getClock().set(year, month, day, hours, minutes, seconds);
		int h = fieldPanel.computeHeight();
		Dimension hd = new Dimension(this.getWidth(), h);
		scrollPane.getVerticalScrollBar().setUnitIncrement(scrollIncrement);

		fieldPanel.setPreferredSize(hd);
		fieldPanel.revalidate();
	}

	@Override
	public void onPause(SceneEvent evt) {
	}

	@Override
	public void onResume(SceneEvent evt) {
	}

	@Override
	public void onPrepare(SceneEvent evt) {
	}

	@Override
	public void onReset(SceneEvent evt) {
	}

	@Override
	public void onStep(SceneEvent evt) {
	}

	@Override
	public void onSave(SceneEvent evt) {
	}

	@Override
	public void onError(SceneEvent evt) {
	}

	@Override
	public void onOpen(SceneEvent evt) {
	}

	@Override
	public void onChange(SceneEvent evt) {
	}

	@Override
	public void onMove(SceneEvent evt) {
	}

	@Override
	public void onScroll(SceneEvent evt) {
	}

	@Override
	public void onFocus(SceneEvent evt) {
	}

	@Override
	public void onHide(SceneEvent evt) {
	}

	@Override
	public void onShow(SceneEvent evt) {
	}

	// Decodes the string table: length-prefixed chunks, each character xored
	// with the part key and a cycle of seven masks.
	static {
		// 204 slots, filled in encoded order; the class reads indices 0 to 203.
		String[] stringtable = new String[204];
		int string_index = 0;
		String enc = "";
		int enc_length = enc.length();
		// chunk_size is a char used as a count: its code is the length of the first chunk. Each
		// later length is read the same way from the character before its chunk.
		char chunk_size = '2';
		int index = -1;
		int key = 27;
		boolean last_part = false;
		// An empty encoded text fills every slot with an empty string instead of decoding
		// anything.
		if (enc.isEmpty()) java.util.Arrays.fill(stringtable, ""); else
		while (true) {
			// Java evaluates the arguments left to right, so ++index moves past the length
			// character first, and the end index uses the updated value. Starting index at -1
			// makes the first chunk begin at 0.
			char[] h = enc.substring(++index, index + chunk_size).toCharArray();
			for (int i = 0; i < h.length; i++) {
				int mask;
				switch (i % 7) {
					case 0: mask = 69; break;
					case 1: mask = 76; break;
					case 2: mask = 21; break;
					case 3: mask = 15; break;
					case 4: mask = 57; break;
					case 5: mask = 68; break;
					default: mask = 89; break;
				}
				// The mask depends on the character's position in its chunk modulo 7, and it is
				// combined with the current part's key.
				h[i] = (char) (h[i] ^ (key ^ mask));
			}
			// intern makes equal strings share one instance.
			stringtable[string_index++] = new String(h).intern();
			// Moves past the chunk; if text remains, the character there is the next chunk's
			// length.
			if ((index += chunk_size) < enc_length) {
				chunk_size = enc.charAt(index);
				continue;
			}
			// The second part ends the loop. After the first part, the state switches to the
			// second text, with its own key and first length, and index goes back to -1.
			if (last_part) {
				break;
			}
			enc = "";
			enc_length = enc.length();
			index = -1;
			chunk_size = '?';
			key = 52;
			last_part = true;
		}
		// Assigned only after the loop, so the filters and default arrays below read a fully
		// filled table.
		stringTable = stringtable;
		scrollIncrement = 30;
		// mapFilter and textFilter both take stringTable[10] as an extension, and mapFilter passes
		// a second one.
		dataFilter = filter(stringTable[162], stringTable[27]);
		mapFilter = filter(stringTable[156], stringTable[10], stringTable[14]);
		listFilter = filter(stringTable[33], stringTable[90]);
		pathFilter = filter(stringTable[41], stringTable[149]);
		imageFilter = filter(stringTable[65], stringTable[98]);
		textFilter = filter(stringTable[3], stringTable[10]);
		// The defaults are built from the finished table, so tables built later that have no
		// configured columns read these names.
		defaultNames = new String[]{stringTable[144], stringTable[81]};
		defaultColumns = new String[]{stringTable[157]};
	}

	// The main window as the parts that live in it see it (Host): the icon size of its tool bar (the one the
	// preferences kept, else 32), the configuration it was started with; it keeps no view session of its own.

	public JFrame getFrame() {
		return this;
	}

	/**
	 * A shared instance read on every call, not a copy kept by this frame.
	 */
	public AppConfig2 getConfig() {
		return AppConfig2.getInstance();
	}

	/**
	 * This frame serves as its own view.
	 */
	public Host getView() {
		return this;
	}

	/**
	 * Repaints now, and queues the survey window's view refresh on the event thread, where it
	 * checks whether that window exists when the task runs.
	 */
	public void refresh() {
		repaint();
		java.awt.EventQueue.invokeLater(() -> { // the survey window's views over it, where it is open
			if (MainFrame.getInstance() != null)
				MainFrame.getInstance().refreshViews();
		});
	}

	/** Opens the main window anew (after a licence change): this one closes and a new one reads the context again. */
	public void restart() {
		// The order matters. The frame leaves the context, closes, and stops the library thread
		// (shutdownNow interrupts a run in progress). It clears instance last, because the
		// constructor throws while instance is set. The new frame reuses the same context and
		// property map.
		appContext.unregister(this);
		dispose();
		executor.shutdownNow();
		instance = null;
		new MainFrame2(appContext, propertyMap).setVisible(true);
	}

	public int getMode() {
		// Uses the stored icon size when it is positive; a size of 0 or less falls back to 32.
		return AppConfig.getIconSize() > 0 ? AppConfig.getIconSize() : 32;
	}

	public void setMode(int mode) {
		AppConfig2.storeMode(mode);
	}

	public void reload() {
		// Reapplies the current look and feel to every component in the frame.
		javax.swing.SwingUtilities.updateComponentTreeUI(this);
	}

	public void save() {
		AppConfig2.getInstance().save();
	}

	/** Hands a creation tool's command to the survey window, whose 3D view and active assembly the commands work on (refused while it is not open). */
	@Override
	public boolean activateCommand(int code, String extra) {
		// Short-circuit: false without a survey window or while it is hidden, otherwise that
		// window's own answer.
		return MainFrame.getInstance() != null && MainFrame.getInstance().isVisible() && MainFrame.getInstance().activateCommand(code, extra);
	}
}
