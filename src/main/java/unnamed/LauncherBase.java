package unnamed;

/**
 * Start of the program: makes the application context, runs the program in it
 * and hands the exit code on. A launcher is also a Runnable that starts the
 * program with no arguments (e.g. through EventQueue.invokeLater).
 */
public abstract class LauncherBase implements Runnable {

	private static volatile LauncherBase current;

	protected LauncherBase() {
		// Each new launcher becomes current on construction, before it runs, replacing the one
		// before it.
		current = this;
	}

	/**
	 * The launcher that started last, or null.
	 */
	public static Launcher getCurrent() {
		// A current launcher that is not a Launcher gives null.
		return current instanceof Launcher launcher ? launcher : null;
	}

	/**
	 * Runs the launcher: context, main run, exit code.
	 *
	 * @return the exit code the run ended with
	 */
	protected static ExitCode launch(LauncherBase launcher, String[] args) {
		// Null arguments become an empty array, so createContext and runMain never get null.
		String[] arguments = args == null ? new String[0] : args;
		AppContext context = launcher.createContext(arguments);
		// Context, run and exit handling happen in this order; handleExitCode sees the code before
		// it is returned.
		ExitCode code = launcher.runMain(context, arguments);
		launcher.handleExitCode(code);
		return code;
	}

	@Override
	public void run() {
		// Started this way the program gets no arguments, and the exit code is dropped.
		launch(this, new String[0]);
	}

	/** The application context the program runs in. */
	protected abstract AppContext createContext(String[] args);

	/** Runs the program; the result is the exit code. */
	protected abstract ExitCode runMain(App app, String[] args);

	/** Acts on the exit code of the run. */
	protected abstract void handleExitCode(ExitCode exitCode);
}
