package unnamed;

/** The view a DispatchAction belongs to. */
public interface ViewContext {
}
