package unnamed;

/** A shape made of several (the survey window computes it whatever its status). */
public abstract class CompositeShape extends BaseShape {

	@Override
	public boolean isMulti() {
		// True for every subclass unless it overrides this.
		return true;
	}
}
