package geometry;

/** A point given by coordinates (a cast target only). */
public interface Coordinate {
}
