/*
 * The four formats a scan can have; a scan project stores one by name.
 */
package unnamed;

public enum ScanFormat {
	PANO, POI, UHD, VIRTUAL
}
