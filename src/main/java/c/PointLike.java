package c;

/** A point (a cast target only). */
public interface PointLike {
}
