/*
 * Pairs each of the two report severities with the Log4j level it logs at.
 */
package unnamed;

import org.apache.logging.log4j.Level;

/** Severity of a report entry. */
public enum Severity {
	INFO(Level.INFO), ERROR(Level.ERROR);

	private final Level level;

	Severity(Level level) {
		this.level = level;
	}

	public Level getLevel() {
		return level;
	}
}
