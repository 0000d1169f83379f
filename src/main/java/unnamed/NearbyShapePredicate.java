/*
 * Accepts a feature when any Folder member of the groups the spatial index returns for its
 * coordinates contains those coordinates.
 */
package unnamed;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

/** Whether any shape found in the index near the point contains it. */
class NearbyShapePredicate implements Predicate<Feature>
{
   private final SpatialIndex index;


   NearbyShapePredicate( SpatialIndex i)
   {
      index = i;
   }


   @Override
   public boolean test( Feature f )
   {
      final double x = f.getX(), y = f.getY(), z = f.getZ();
      final List<?> l = index.query(x, y, z);
      // The set holds each equal folder once, even when several groups share it.
      final Set<Folder> s = new HashSet<>();
      // Every query result is cast to FeatureGroup, and only Folder members are kept.
      for( Object g : l)
         ((FeatureGroup) g).forEachMember(o ->
         {  if( o instanceof Folder )
               s.add((Folder) o);
         });

      for( Folder sf : s )
         if( sf.contains(x, y, z) )
            return true;
      // Also reached when the query finds no folders.
      return false;
   }
}
