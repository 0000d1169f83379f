package unnamed;

import java.awt.event.ActionListener;
import java.util.EventListener;

/** The owner of panels: it gives each its action, refreshes and removes them, binds their changes; it makes tasks. */
public interface PanelListener extends EventListener {

    /** The task of a job the progress panel shows. */
    static ProgressTask createTask(String title, String message, float progress) {
        // A new task on every call, with the progress as given.
        return new ProgressTask(title, message, progress);
    }

    /** The action of the panel's toggle. */
    ActionListener actionFor(ExpandableItem panel);

    void refresh();

    void removePanel(ExpandableItem panel);

    /** Follows the changes the notifier tells of. */
    void bind(Object notifier);
}
