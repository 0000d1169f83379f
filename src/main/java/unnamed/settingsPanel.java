package unnamed;

import bibliothek.gui.dock.DefaultDockable;
import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.util.Path;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JToolBar;

/**
 * The base of the dockable tool panels (docking-frames): the tool bar, in a panel that can
 * float (radioPanel), above the dock area of the panel's pages (the field dockArea), both
 * in the content container; the display panel is handed to the pages. The path names the
 * panel among the dockables.
 */
public abstract class settingsPanel extends DefaultDockable {

	protected final Host host;
	protected final Path path;
	protected JToolBar toolBar;
	protected DockablePanel radioPanel;
	protected JPanel displayPanel;
	protected DockArea dockArea;
	private JPanel contentContainer;
	/** The place of the tool bar's panel at the top of the content, kept while the panel floats. */
	private final JPanel toolBarPlace = new JPanel(new BorderLayout());

	/**
	 * The properties are not kept. Subclasses must call initComponents before initLayout or
	 * createToolBar; otherwise contentContainer and radioPanel are still null.
	 */
	protected settingsPanel(Host host, Path path, PropertyMap properties) {
		this.host = host;
		this.path = path;
	}

	protected void initComponents() {
		contentContainer = new JPanel();
		// Y_AXIS stacks the tool bar above the dock area.
		contentContainer.setLayout(new BoxLayout(contentContainer, BoxLayout.Y_AXIS));
		// The tool bar's panel returns to toolBarPlace when it stops floating.
		radioPanel = new DockablePanel(toolBarPlace, BorderLayout.CENTER);
		displayPanel = new JPanel(new BorderLayout());
	}

	protected void initLayout() {
		setLayout(new BorderLayout());
		add(contentContainer, BorderLayout.CENTER);
	}

	/** The tool bar, in the floatable panel at the top of the content. */
	protected JToolBar createToolBar() {
		JToolBar bar = new JToolBar();
		radioPanel.add(bar);
		toolBarPlace.add(radioPanel, BorderLayout.CENTER);
		// Index 0 keeps the tool bar above content added earlier.
		contentContainer.add(toolBarPlace, 0);
		return bar;
	}

	protected DockArea createDockArea(PropertyMap properties) {
		// The properties are ignored here.
		return new DockArea();
	}

	/** Puts the dock area with the pages below the tool bar. */
	protected void installDockArea() {
		// Nothing is added to the content here; subclasses put their pages in through
		// rebuildContent.
		rebuildContent();
	}

	/** Builds the pages of the dock area anew; the panels with pages override it. */
	public void rebuildContent() {
	}

	protected Container getContentContainer() {
		return contentContainer;
	}

	protected DefaultDockActionSource createActionSource() {
		return new DefaultDockActionSource();
	}

	/** Adds the panel's actions to the dockable's title bar; none by default. */
	protected void addActions(DefaultDockActionSource source) {
	}

	/** The folder the panel's files are opened from by default. */
	protected abstract java.nio.file.Path getDefaultPath();

	public abstract String getDisplayName();
}
