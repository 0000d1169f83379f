package unnamed;

/** The program's flags that change how shapes are read and drawn (null: none set). */
public final class FlagRegistry {

	private static int[] flags;

	private FlagRegistry() {
	}

	public static int[] getFlags() {
		return flags;
	}
}
