package unnamed;

public enum RenderOption implements AttributeKey {
	METHOD, WALK_METHOD, OLD_SORT, RANGE_START, RANGE_END, OVERLAP, INFLATE, GO_BEHIND, BY_TAN, MAX_POINTS, HISTO, HISTO_POINTS, HISTO_SPIKES, FREEZE_UPDATE, SHOW_FRUSTUM, SHOW_BB, COLORIZE_NODES, PERF;

	/** The option of a key: the key itself when it is one, else the option of its name; null for none. */
	public static RenderOption fromKey(AttributeKey key) {
		if (key == null) {
			return null;
		}
		if (key instanceof RenderOption option) {
			return option;
		}
		for (RenderOption option : values()) {
			// Matched by name, so another key type's constant with the same name maps to this
			// option.
			if (option.name().equals(key.name())) {
				return option;
			}
		}
		return null;
	}
}
