package unnamed;

/** What a listed file is for the import: a folder (an assembly) or a file (an element). */
public enum Category {
	/**
	 * FOLDER stands for an assembly, FILE for an element.
	 */
	FOLDER, FILE
}
