package unnamed;

/** An entry of a list of file types that an exporter adds its types to. */
public interface FileFilter3 {
}
