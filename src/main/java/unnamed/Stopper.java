/*
 * Closeable handle that ends a timing; close declares no checked exception.
 */
package unnamed;

@FunctionalInterface
public interface Stopper extends AutoCloseable
{
	@Override
	public void close();
}
