package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The events source of a model: tells the views that items were added or changed. Its static
 * fields are the compression limits and the polygon mode of the view settings.
 */
public class ScaleLimits {

    /** Hears the events of a source. */
    public interface Listener {
        void onEvent(EventType type, ExportSettings settings, boolean local, List<Object> items);
    }

    /**
     * These are static, so every source shares them.
     */
    public static float maxCompression = 10.0f;
    public static int minCompression = 1;
    public static int polygonMode = 0;

    /**
     * A copy-on-write list lets listeners add or remove listeners during fire. Each fire walks a
     * snapshot.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /** Tells the listeners of an event on the items (none: on the settings' whole model). */
    public void fire(EventType type, ExportSettings settings, boolean local, Object... items) {
        // A null array gives an empty list, meaning the whole model. Otherwise the list is a copy
        // that cannot be changed, so listeners cannot alter it.
        List<Object> list = items == null ? Collections.emptyList() : Collections.unmodifiableList(new ArrayList<>(Arrays.asList(items)));
        for (Listener listener : listeners) {
            listener.onEvent(type, settings, local, list);
        }
    }

    /** Tells the listeners of an event on one item. */
    public void fireItem(EventType type, ExportSettings settings, boolean local, Object item) {
        // A null item reaches fire as a one-element list holding null, not as an empty list.
        fire(type, settings, local, item);
    }

    public void notifyChange(EventType type, ExportSettings settings, boolean local, Object item) {
        // A null item becomes an event on the whole model, with an empty list.
        if (item == null) {
            fire(type, settings, local);
        } else {
            fire(type, settings, local, item);
        }
    }
}
