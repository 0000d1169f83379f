package loading;

import java.util.concurrent.CompletableFuture;

/** The state of one load: done once the resource is there (or failed). */
public class LoadState<T> {

	private final CompletableFuture<T> future = new CompletableFuture<>();

	public CompletableFuture<T> toFuture() {
		return future;
	}

	public boolean isDone() {
		return future.isDone();
	}

	/**
	 * Package-private, so only code in this package completes or fails a state.
	 */
	void complete(T value) {
		future.complete(value);
	}

	void fail(Throwable error) {
		future.completeExceptionally(error);
	}
}
