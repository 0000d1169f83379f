package unnamed;

/** An entry of a tool's list (a picked point, a picked item). */
public interface Item2 {
}
