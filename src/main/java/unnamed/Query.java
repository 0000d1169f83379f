package unnamed;

import java.util.function.Predicate;

/** A search over the elements a viewer shows: the ones it keeps. */
public class Query {

	private final Predicate<Object> test;

	public Query(Predicate<Object> test) {
		this.test = test;
	}

	public boolean matches(Object element) {
		// A null test throws NullPointerException here on the first match.
		return test.test(element);
	}
}
