package unnamed;

import java.util.function.Predicate;

/** Whether the feature is closer to the shape than the given distance. */
class DistanceLessThanPredicate implements Predicate<Feature>
{
   private final Folder shape;
   private final double maxDistance;


   DistanceLessThanPredicate( Folder s, double d )
   {
      shape = s;
      maxDistance = d;
   }


   @Override
   public boolean test( Feature f )
   {
      return shape.distanceTo(f.getGeometry()) < maxDistance;
   }
}
