package unnamed;

import java.util.function.Predicate;

/** Tests the geometry of a feature with the matcher of the selector. */
class FeatureMatchPredicate implements Predicate<Feature>
{
   final FeatureSelector source;


   FeatureMatchPredicate( FeatureSelector selectorThis )
   {
      source = selectorThis;
   }


   @Override
   public boolean test( Feature f )
   {
      return source.getMatcher().matches(f.getGeometry(), source.options);
   }
}
