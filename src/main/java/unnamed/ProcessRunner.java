package unnamed;

import java.io.IOException;

/** Runs an outside program and waits for it. */
public final class ProcessRunner {

    private ProcessRunner() {
    }

    /** Runs the command (program and arguments) with this program's output; its exit code, -1 where it can't run. */
    public static int run(String... command) {
        try {
            // The child shares this program's standard streams, so its output is not captured;
            // waitFor blocks until it exits.
            return new ProcessBuilder(command).inheritIO().start().waitFor();
        } catch (IOException e) {
            Log.logger.error(Log.stackTrace(e));
            return -1;
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller can still see it.
            Thread.currentThread().interrupt();
            return -1;
        }
    }
}
