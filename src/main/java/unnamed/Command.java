package unnamed;

/** A command that runs on an argument (DispatchAction). */
public interface Command {
    /**
     * The argument is the DispatchAction's fixed one, the same on each run.
     */
    void execute(CommandArgument argument);
}
