package unnamed;

/** A source of the program's profiles (see {@link ProfileRegistry}). */
public interface ProfileSource {
}
