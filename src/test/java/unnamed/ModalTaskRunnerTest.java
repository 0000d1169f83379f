/*
 * Starts the JavaFX toolkit once for the class, then runs tasks through the modal task runner from
 * an edt block. One task reports whether it runs on the JavaFX application thread; the other
 * throws an IOException that must come back as the very same instance.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.Swing.edt;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javafx.application.Platform;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Swing calls the runner on its event thread, which the modal wait keeps serving. */
class ModalTaskRunnerTest {
	@BeforeAll
	static void startJavaFx() {
		FileChooserDialog.startToolkit();
	}

	@Test
	void runsTheTaskOnTheJavaFxThreadAndGivesItsResult() {
		AtomicReference<Object> result = new AtomicReference<>();
		edt(() -> result.set(run(Platform::isFxApplicationThread)));
		assertEquals(true, result.get());
	}

	@Test
	void rethrowsTheTasksException() {
		IOException thrown = new IOException("refused");
		AtomicReference<Object> result = new AtomicReference<>();
		edt(() -> result.set(run(() -> {
			throw thrown;
		})));
		assertTrue(result.get() == thrown);
	}

	/**
	 * Returns either the task's result or whatever exception the runner throws, so both tests
	 * compare a single value; the wait is bounded at ten seconds.
	 */
	private static Object run(java.util.concurrent.Callable<?> task) {
		try {
			return new ModalTaskRunner<>(null, task).runWithTimeout(10, TimeUnit.SECONDS);
		} catch (Exception e) {
			return e;
		}
	}
}
