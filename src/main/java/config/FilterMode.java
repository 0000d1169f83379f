package config;

/** How the indexer filters the points of a node. */
public enum FilterMode {
	/** Keeps the points of the best quality in each node. */
	octreeFilterPointQuality
}
