/*
 * Checks ThreadLocalPool. Repeated get calls on one thread return one instance, and another thread
 * gets its own. getInstances records every instance in the order made, even when many threads call
 * get at once.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;

class ThreadLocalPoolTest {

	@Test
	void eachThreadGetsItsOwnInstanceAndThePoolRecordsThem() throws Exception {
		ThreadLocalPool<StringBuilder> pool = new ThreadLocalPool<>(StringBuilder::new);
		StringBuilder mine = pool.get();
		assertSame(mine, pool.get());

		AtomicReference<StringBuilder> other = new AtomicReference<>();
		Thread thread = new Thread(() -> other.set(pool.get()));
		thread.start();
		thread.join();

		assertNotSame(mine, other.get());
		// One instance is recorded per thread. Index 0 is the test thread's, made before the other
		// thread started.
		assertEquals(2, pool.getInstances().size());
		assertSame(mine, pool.getInstances().get(0));
	}

	@Test
	void recordsEveryInstanceWhenThreadsStartTogether() throws Exception {
		// lost records show only now and then, so the race is run many times
		for (int round = 0; round < 50; round++) {
			int threads = 32;
			ThreadLocalPool<Object> pool = new ThreadLocalPool<>(Object::new);
			// The barrier releases all 32 threads together, so their first get calls overlap as
			// much as possible.
			CyclicBarrier start = new CyclicBarrier(threads);
			List<Thread> running = new ArrayList<>();
			for (int i = 0; i < threads; i++) {
				Thread t = new Thread(() -> {
					try {
						start.await();
					} catch (Exception e) {
						throw new IllegalStateException(e);
					}
					pool.get();
				});
				t.start();
				running.add(t);
			}
			for (Thread t : running) {
				t.join();
			}
			// Each thread made exactly one instance, so a count below 32 means a record was lost
			// in the race.
			assertEquals(threads, pool.getInstances().size());
		}
	}
}
