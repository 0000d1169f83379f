package unnamed;

/** What the node headers of a data file sum up to: the size of the data they point at and their count. */
public class HeaderInfo {
	/**
	 * Both values are long, so sizes past the int range still fit.
	 */
	public final long dataSize;
	public final long count;

	public HeaderInfo(long dataSize, long count) {
		this.dataSize = dataSize;
		this.count = count;
	}
}
