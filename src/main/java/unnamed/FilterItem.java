package unnamed;

import java.util.function.Predicate;

/** A filter of the features a search collects: a feature passes when the filter accepts it. */
public interface FilterItem extends Predicate<Feature> {
}
