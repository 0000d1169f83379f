/*
 * Names three filter kinds; their declared order fixes ordinals 0, 1 and 2.
 */
package unnamed;

public enum FilterType {
	SCAN, UHD, SCANUHD
}
