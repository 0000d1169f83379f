package unnamed;

import bibliothek.gui.dock.DefaultDockable;
import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.util.Path;

/**
 * The base of the dockables that show a view document (docking-frames): the path names the
 * dockable among the others, the context is the document it shows, and the document is
 * locked while the dockable is not active.
 */
public abstract class BasePanel2 extends DefaultDockable {

	protected final Host host;
	private final Path path;
	/**
	 * Each dockable has its own document, made with it and never replaced.
	 */
	private final Document2 context = new Document2();

	protected BasePanel2(Host host, Path path) {
		this.host = host;
		this.path = path;
	}

	/** Titles the dockable by its path until the subclass names it. */
	protected void initComponents() {
		// The title is the path's text until a subclass sets its own.
		setTitleText(path.toString());
	}

	/** The document the dockable shows. */
	public Document2 getContext() {
		return context;
	}

	/** The document takes changes again. */
	public void activate() {
		// activate and deactivate only switch the document's enabled state; the dockable itself is
		// not changed.
		context.setEnabled(true);
	}

	/** The document is locked until the dockable is activated again. */
	public void deactivate() {
		context.setEnabled(false);
	}

	/** The actions of the dockable's title bar. */
	protected abstract DefaultDockActionSource createActionSource();

	/** The file the dockable's state is kept in. */
	protected abstract java.nio.file.Path getFilePath();
}
