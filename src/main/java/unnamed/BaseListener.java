package unnamed;

import java.util.EventListener;

/** The base of the model listeners (graph listeners extend it). */
public interface BaseListener extends EventListener {
}
