package unnamed;

import java.util.EventListener;

/** Base of the program's listener interfaces. */
public interface BaseListener extends EventListener {
}
