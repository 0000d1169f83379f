package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import javax.swing.JToolBar;

/**
 * A tool that collects picked points (route nodes) in a list and computes a result from them.
 * A tool is listed in a tool bar, a button list or a menu list when made with one.
 */
public abstract class BaseTool {

    /** The entries collected. */
    protected final List<Item2> entries = new ArrayList<>();
    /** The count of the entries. */
    protected int itemCount;

    private final int type;
    private boolean modified;
    private Object tool;
    private Function<Object, Session> sessions;

    protected BaseTool() {
        this.type = 0;
    }

    protected BaseTool(int type, List<ButtonFactory> buttons) {
        this.type = type;
    }

    protected BaseTool(List<MenuItemSpec> items, int type) {
        this.type = type;
    }

    protected BaseTool(JToolBar bar, int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public abstract List<ColumnSpec> createColumns();

    public abstract Messages getIdentifier();

    public abstract String getTypeName();

    /** Computes the tool's result from its entries. */
    public abstract Object computeRoute();

    /** Starts the tool for the given tool object; the function gives the session it works in. */
    public void initialize(Object tool, Function<Object, Session> sessions) {
        this.tool = tool;
        this.sessions = sessions;
        // Re-initializing drops earlier entries but leaves the modified flag as it was.
        entries.clear();
        itemCount = 0;
    }

    /** The session the tool works in (null before initialize). */
    public Session getSession() {
        // The session is looked up anew on each call, and is null again after dispose.
        return sessions != null ? sessions.apply(tool) : null;
    }

    protected void dispose() {
        tool = null;
        sessions = null;
    }

    /** Whether the candidate may be added: an entry that isAddableItem accepts. */
    public boolean isAddable(Object candidate) {
        // A null candidate, or a RouteNode that is not an Item2, gives false here, so add rejects
        // it.
        return candidate instanceof Item2 item && isAddableItem(item);
    }

    protected boolean isAddableItem(Item2 item) {
        return item != null;
    }

    /** Whether the tool can compute with its entries. */
    protected boolean canCompute() {
        return !entries.isEmpty();
    }

    /** Adds a picked node where it may be added; false where it may not. */
    public boolean add(RouteNode node) {
        if (!isAddable(node)) {
            return false;
        }
        // collectItem gets the node first; addSafely runs only when it returns false, so a node is
        // never both collected elsewhere and listed as an entry.
        return collectItem(node) || addSafely(node);
    }

    /** Adds the node to the entries. */
    protected boolean addSafely(RouteNode node) {
        addItem(node);
        return true;
    }

    /** Takes the node elsewhere than the entries; false where the tool lists it as an entry. */
    protected boolean collectItem(RouteNode node) {
        return false;
    }

    public void addItem(Item2 item) {
        entries.add(item);
        // itemCount follows the list only through addItem and initialize; direct changes to
        // entries leave it stale.
        itemCount = entries.size();
        modified = true;
    }

    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }
}
