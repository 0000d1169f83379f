/*
 * Forwards every option call to the wrapped ColumnFactory. When the target is null, it behaves as
 * an empty set of options: an empty title, no keys and no options.
 */
package unnamed;

import java.util.Observer;
import java.util.stream.Stream;

/** A set of options that hands everything on to another set (null: one with no options). */
@SuppressWarnings("deprecation")
public class DelegateHandler implements ColumnFactory {
	private final ColumnFactory target;

	public DelegateHandler(ColumnFactory target) {
		this.target = target;
	}

	public String getTitle() {
		return target != null ? target.getTitle() : "";
	}

	public Stream<AttributeKey> getKeys() {
		return target != null ? target.getKeys() : Stream.empty();
	}

	public OptionDef[] getOptions() {
		return target != null ? target.getOptions() : new OptionDef[0];
	}

	@Override
	public Object getValue(AttributeKey key) {
		// With no target, every key reads as null.
		return target != null ? target.getValue(key) : null;
	}

	public boolean setValue(AttributeKey key, Object value, boolean adjusting) {
		// With no target, nothing is stored and the call returns false. The && also skips the call
		// entirely in that case.
		return target != null && target.setValue(key, value, adjusting);
	}

	public Availability getAvailability(AttributeKey key, Object viewer) {
		// With no target, every key is HIDDEN, so nothing of the empty set is offered.
		return target != null ? target.getAvailability(key, viewer) : Availability.HIDDEN;
	}

	public void addObserver(AttributeKey key, Observer observer) {
		if (target != null) {
			target.addObserver(key, observer);
		}
	}

	public void removeObserver(AttributeKey key, Observer observer) {
		if (target != null) {
			target.removeObserver(key, observer);
		}
	}
}
