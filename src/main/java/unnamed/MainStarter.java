package unnamed;

/**
 * The program's start under another name: run (e.g. through EventQueue.invokeLater), it starts
 * the program as {@link Launcher#main} does, with no arguments.
 */
public class MainStarter extends Launcher {
}
