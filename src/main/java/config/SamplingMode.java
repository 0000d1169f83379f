package config;

/** How the indexer samples the points it reads. */
public enum SamplingMode {
	/**
	 * The sole constant, so a non-null sampling mode is always this one.
	 */
	DEFAULT
}
