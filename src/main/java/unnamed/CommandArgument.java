package unnamed;

/** The fixed argument a DispatchAction hands to its command. */
public interface CommandArgument {
}
