package unnamed;

/** A ray's hit on an analytic shape (a sphere, a cylinder): a point and a normal, no colour. */
public class BasicIntersection extends Intersection {
}
