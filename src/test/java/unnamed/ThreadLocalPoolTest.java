package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;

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
		assertEquals(2, pool.getInstances().size());
		assertSame(mine, pool.getInstances().get(0));
	}
}
