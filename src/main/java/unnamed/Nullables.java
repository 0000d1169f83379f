package unnamed;

import java.util.function.Function;

/** Helpers for values that may be null. */
public final class Nullables {

	private Nullables() {
	}

	/** The function of the value, or the default where the value is null. */
	public static <T, R> R mapOrDefault(T value, Function<? super T, ? extends R> function, R defaultValue) {
		// The function is never called with null. A null result from it is returned as it is.
		return value == null ? defaultValue : function.apply(value);
	}
}
