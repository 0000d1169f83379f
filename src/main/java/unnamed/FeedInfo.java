package unnamed;

/**
 * What a load of data brought into the document: the number of records read.
 */
public class FeedInfo {
	private final int count;

	/**
	 * The count is kept as given, with no range check.
	 */
	public FeedInfo(int count) {
		this.count = count;
	}

	public int getCount() {
		return count;
	}
}
