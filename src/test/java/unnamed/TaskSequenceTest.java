/*
 * Checks that TaskSequence runs its tasks step by step, one after another with a third argument of
 * 1, and tells listeners when it ends. It also checks that a step index past the last step reports
 * out of range.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class TaskSequenceTest {

	@Test
	void stepsRunInOrderWithinTheirLimitAndTheEndIsReported() throws InterruptedException {
		// The tasks and the listener may append on other threads while the test reads afterwards,
		// so the lists are CopyOnWriteArrayLists.
		List<String> log = new CopyOnWriteArrayList<>();
		List<ParseContext> tasks = List.of(task("a1", "a", log), task("a2", "a", log), task("b1", "b", log));
		TaskSequence sequence = new TaskSequence(tasks, List.of("a", "b"), 1);
		// runFromStart may return before the tasks finish, so the latch lets the test wait up to
		// 10 s for the completed state.
		CountDownLatch completed = new CountDownLatch(1);
		List<String> statuses = new CopyOnWriteArrayList<>();
		sequence.addListener(new SequenceListener() {
			@Override
			public void onProgress(SequenceEvent event) {
				statuses.add(TaskSequence.formatEvent(event));
				// The event data holds boxed values, so equals compares them by value rather than
				// by reference.
				if (Integer.valueOf(TaskSequence.STATE_COMPLETED).equals(event.getData().get(TaskSequence.STATE))) {
					completed.countDown();
				}
			}
		});

		assertEquals(TaskSequence.STATE_OK, sequence.runFromStart());
		assertTrue(completed.await(10, TimeUnit.SECONDS));
		// Each task logs its start, pauses, then logs its end. Two tasks that overlapped would log
		// as a1+, a2+, so this exact order shows each task ended before the next began.
		assertEquals(List.of("a1+", "a1-", "a2+", "a2-", "b1+", "b1-"), log);
		assertEquals(0, sequence.countRemaining());
		statuses.forEach(status -> assertNotNull(status));
	}

	@Test
	void aStepBeyondTheLastIsOutOfRange() {
		TaskSequence sequence = new TaskSequence(List.of(), List.of("a"), List.of(1));
		assertEquals(TaskSequence.STATE_OUT_OF_RANGE, sequence.runStep(1));
	}

	/**
	 * The 50 ms pause between the two log entries leaves time for another task to start in between
	 * if the sequence ran them together.
	 */
	private static ParseContext task(String name, String step, List<String> log) {
		return new ParseContext(name, step, () -> {
			log.add(name + "+");
			Swing.pause(50);
			log.add(name + "-");
		});
	}
}
