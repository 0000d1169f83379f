/*
 * Accepts a feature when the absolute distance of its geometry from the folder's boundary is at
 * most maxAbs and also below minAbs.
 */
package unnamed;

import java.util.function.Predicate;

/** Geometry point within boundary and inside the band. */
class AbsInnerBandPredicate implements Predicate<Feature>
{
   private final Folder shape;
   private final double maxAbs;
   private final double minAbs;


   AbsInnerBandPredicate( Folder s, double maxDist, double minDist )
   {
      shape = s;
      maxAbs = maxDist;
      minAbs = minDist;
   }


   @Override
   public boolean test( Feature f )
   {
      final double a = Math.abs(shape.distanceFromBoundary(f.getGeometry()));
      // With maxAbs 5 and minAbs 2, distance 1 passes, while 3 fails.
      return a > maxAbs? false : a < minAbs;
   }
}
