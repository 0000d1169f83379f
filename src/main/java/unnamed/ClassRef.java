package unnamed;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.file.Path;
import java.nio.file.Paths;

/** A typed reference to a file, folder or address (a link of a row, a project's output folder), which the desktop opens. */
public class ClassRef<T> {

    private final T value;

    /** The reference to the value as the type: a text, file or path given as a URI or Path, else the value itself. */
    public ClassRef(Object value, Class<T> type) {
        // cast throws ClassCastException when the converted value is not of the type.
        this.value = type.cast(convert(value, type));
    }

    private static Object convert(Object value, Class<?> type) {
        // Null, and a value already of the type, pass through unchanged.
        if (value == null || type.isInstance(value)) {
            return value;
        }
        // File and Path both become a Path; any other value leaves path null and falls back to its
        // text.
        Path path = value instanceof File file ? file.toPath() : value instanceof Path p ? p : null;
        if (type == URI.class) {
            // A text that is not a valid URI makes URI.create throw IllegalArgumentException.
            return path != null ? path.toUri() : URI.create(value.toString());
        }
        if (type == Path.class) {
            return path != null ? path : Paths.get(value.toString());
        }
        // For any other type the value is returned as it is, and the cast in the constructor
        // decides.
        return value;
    }

    public T get() {
        return value;
    }

    /** A reference to the address (a URI) or the file (a path) the text names. */
    public static ClassRef<URI> load(String location, boolean address) {
        // A file path becomes a file: URI, so both kinds end up as URIs.
        return new ClassRef<>(address ? URI.create(location) : Paths.get(location), URI.class);
    }

    /** Opens what the reference names. */
    public static void run(ClassRef<?> reference) {
        open(reference.get());
    }

    /** Opens the file or folder (File, Path or its text) or the address (URI) on the desktop; logs where it can't. */
    public static void open(Object target) {
        try {
            // Without desktop support, the target is logged and nothing is opened.
            if (target == null || !Desktop.isDesktopSupported()) {
                Log.logger.warn("cannot open " + target);
                return;
            }
            if (target instanceof URI uri) {
                // A URI goes to the browser; anything else is opened as a file.
                Desktop.getDesktop().browse(uri);
            } else {
                Desktop.getDesktop().open(target instanceof Path path ? path.toFile()
                        : target instanceof File file ? file : new File(target.toString()));
            }
        } catch (IOException | UnsupportedOperationException | IllegalArgumentException e) {
            Log.logger.warn("cannot open " + target + ": " + e.getMessage());
        }
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
