package unnamed;

public class Separator {
	public int width;

	public Separator() {
		this.width = 0;
	}

	public Separator(int width) {
		this.width = width;
	}

	public void reset() {
	}

	public String buildRule() {
		String marker = WriterFactory.getMarker();
		StringBuilder builder = new StringBuilder(this.width + 1);
		int count = 0;
		// without a marker the first dash is appended before the width check
		if (marker == null) {
			builder.append("-");
			++count;
		}

		while (count < this.width) {
			builder.append("-");
			++count;
		}

		builder.append(" ");
		return builder.toString();
	}
}
