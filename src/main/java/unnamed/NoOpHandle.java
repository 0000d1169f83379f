/*
 * Stopper whose close does nothing, handed out by the disabled timer's sampling.
 */
package unnamed;

final class NoOpHandle implements Stopper
{

	@Override
	public void close()
	{
	}

}
