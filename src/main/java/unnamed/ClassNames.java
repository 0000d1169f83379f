package unnamed;

/**
 * Class names as plugins give them: a file path of a class ("a/b/C.class") or
 * a binary name ("a.b.C").
 */
public class ClassNames {

	private ClassNames() {
	}

	/** The binary name of the class the text names. */
	public static String resolve(String name) {
		String binary = name.trim();
		if (binary.endsWith(".class")) {
			binary = binary.substring(0, binary.length() - ".class".length());
		}
		// Both separators are mapped, so "a/b/C.class" and "a\b\C.class" both give "a.b.C".
		binary = binary.replace('/', '.').replace('\\', '.');
		// Dots left by a leading slash are dropped: "/a/B" gives "a.B".
		while (binary.startsWith(".")) {
			binary = binary.substring(1);
		}
		return binary;
	}
}
