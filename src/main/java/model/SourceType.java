package model;

/** The kind of source a tiled image comes from; an image cut by the tile generator has none (UNDEFINED). */
public enum SourceType {
	/**
	 * The only constant, so every tiled image reports this kind.
	 */
	UNDEFINED
}
