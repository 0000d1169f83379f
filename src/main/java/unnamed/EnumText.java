package unnamed;

import java.util.Locale;

/** Readable text of enum constants: the name in words, first letter capital. */
final class EnumText {

	private EnumText() {
	}

	static String label(Enum<?> constant) {
		String words = constant.name().replace('_', ' ').toLowerCase(Locale.ROOT);
		return words.isEmpty() ? words : Character.toUpperCase(words.charAt(0)) + words.substring(1);
	}
}
