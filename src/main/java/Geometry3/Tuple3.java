package Geometry3;

/** Any three-component point or vector (a cast target only). */
public interface Tuple3 {
}
