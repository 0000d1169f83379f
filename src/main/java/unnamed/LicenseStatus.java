package unnamed;

import java.util.Arrays;
import java.util.Comparator;

/** The licence editions; UNDEFINED when no valid licence is known. */
public enum LicenseStatus {
	DISCOVERPLUS, STANDARD, EXPERT, EDFSTANDARD, EDFAVANCEE, DISTRIB, UNDEFINED;

	/** The code written into licence file headers. */
	public String getCode() {
		return name();
	}

	/** The edition's name in the feature by edition table (and on its command line). */
	public String getLabel() {
		return name();
	}

	public String getMessageKey() {
		return getClass().getSimpleName() + "." + name();
	}

	public static boolean isKnown(LicenseStatus status) {
		// Both null and UNDEFINED count as no edition.
		return status != null && status != UNDEFINED;
	}

	/**
	 * The status whose code stands in the first line of a licence file (the
	 * longest code that matches), or UNDEFINED.
	 */
	public static LicenseStatus parse(String content) {
		if (content == null) {
			return UNDEFINED;
		}
		// Only the first line is searched. Null content gives UNDEFINED.
		String header = content.lines().findFirst().orElse("");
		// Longer codes are tried first, so a code contained in another one, as STANDARD is in
		// EDFSTANDARD, does not win over it.
		return Arrays.stream(values()).filter(LicenseStatus::isKnown)
				.sorted(Comparator.comparingInt((LicenseStatus s) -> s.getCode().length()).reversed())
				.filter(s -> header.contains(s.getCode())).findFirst().orElse(UNDEFINED);
	}
}
