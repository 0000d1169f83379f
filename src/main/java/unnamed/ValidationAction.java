package unnamed;

/** The steps of an entry's validation, each told as a notification item. */
public enum ValidationAction {
	VALIDATION, REFUSAL, ASK_FOR_VALIDATION;

	/** The notification of this step for the entry. */
	public ExpandableItem create(DocumentEntry entry) {
		// Kept for the inner class, where this is the item itself.
		ValidationAction action = this;
		return new ExpandableItem() {
			// Stays -1 until setIndex is called.
			private int index = -1;

			@Override
			public String getTitle() {
				return action.name() + " " + entry;
			}

			@Override
			public void setIndex(int index) {
				this.index = index;
			}

			@Override
			public int getIndex() {
				return index;
			}
		};
	}
}
