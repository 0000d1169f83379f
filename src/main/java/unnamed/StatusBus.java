/*
 * Keeps a static list of job-event listeners; post hands each event to every subscribed listener,
 * in subscription order, on the posting thread.
 */
package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/** Hands job events to the parts that follow the jobs (status bar, scripts). */
public final class StatusBus {

    /**
     * Copy-on-write, so a listener may subscribe or unsubscribe during a post while that post
     * walks its snapshot.
     */
    private static final List<Consumer<JobEvent>> listeners = new CopyOnWriteArrayList<>();

    private StatusBus() {
    }

    public static void subscribe(Consumer<JobEvent> listener) {
        listeners.add(listener);
    }

    public static void unsubscribe(Consumer<JobEvent> listener) {
        listeners.remove(listener);
    }

    public static void post(JobEvent event) {
        for (Consumer<JobEvent> listener : listeners) {
            listener.accept(event);
        }
    }
}
