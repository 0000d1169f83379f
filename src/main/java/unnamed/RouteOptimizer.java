package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;

/**
 * Collects the features of sources that a set of selectors picks. A source is a feature, a
 * member (its features), an item of the selection (its member's features), a search context
 * (its features) or a collection of sources.
 */
public final class RouteOptimizer {

    private RouteOptimizer() {
    }

    /**
     * The features of the sources held by at least one including selector and by no excluding
     * one, that every filter (a predicate of features) accepts; each made a candidate by the
     * factory. Nested collections of sources are followed to the given depth (0: all the way).
     * A limit above 0 caps the count. Features are fixed points here, so nothing is opened on
     * the way that the caller would have to release through the handles map.
     */
    public static List<Feature> collect(List<?> selectors, List<?> sources, List<?> filters, MapModel model, int flags,
            boolean includeHidden, int depth, Object progress, int limit, Supplier<CandidateFactory> factory,
            Map<?, ?> handles) {
        // Each selector is cast, so an element that is not a FeatureSelector throws
        // ClassCastException.
        List<FeatureSelector> including = new ArrayList<>();
        List<FeatureSelector> excluding = new ArrayList<>();
        for (Object o : selectors) {
            FeatureSelector s = (FeatureSelector) o;
            (s.isExcluding() ? excluding : including).add(s);
        }
        // The factory is asked once per collect, not once per feature.
        CandidateFactory maker = factory.get();
        List<Feature> out = new ArrayList<>();
        if (sources != null) {
            gather(sources, 1, depth, feature -> {
                // Once the limit is reached, the sources are still walked but nothing more is
                // added.
                if (limit > 0 && out.size() >= limit) {
                    return;
                }
                // Exclusion wins over inclusion; with no including selector, nothing is collected.
                for (FeatureSelector s : excluding) {
                    if (s.matches(feature)) {
                        return;
                    }
                }
                boolean held = false;
                for (FeatureSelector s : including) {
                    if (s.matches(feature)) {
                        held = true;
                        break;
                    }
                }
                // Filters run last, and only on features that a selector holds.
                if (!held || !accepted(filters, feature)) {
                    return;
                }
                out.add(maker.create(feature));
            });
        }
        return out;
    }

    /** The features between the including and the excluding selectors (see collect). */
    public static List<Feature> optimize(List<FeatureSelector> including, List<?> sources, List<FeatureSelector> excluding,
            MapModel model, int flags, boolean includeHidden, int depth, Object progress, int limit,
            Supplier<CandidateFactory> factory, Map<?, ?> handles) {
        List<FeatureSelector> selectors = new ArrayList<>(including);
        selectors.addAll(excluding);
        // No filters, so only the selectors decide.
        return collect(selectors, sources, null, model, flags, includeHidden, depth, progress, limit, factory, handles);
    }

    /**
     * The top list is level 1, so a depth of 1 takes only its direct elements and skips nested
     * collections.
     */
    private static void gather(Object source, int level, int depth, java.util.function.Consumer<Feature> sink) {
        if (source instanceof Feature f) {
            sink.accept(f);
        } else if (source instanceof Member m) {
            for (Feature f : m.getFeatures()) {
                sink.accept(f);
            }
        } else if (source instanceof SelectionItem item && item.getMember() != null) {
            for (Feature f : item.getMember().getFeatures()) {
                sink.accept(f);
            }
        } else if (source instanceof SearchContext c) {
            for (Feature f : c.getFeatures()) {
                sink.accept(f);
            }
        } else if (source instanceof Collection<?> list && (depth <= 0 || level <= depth)) {
            for (Object o : list) {
                gather(o, level + 1, depth, sink);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static boolean accepted(List<?> filters, Feature feature) {
        if (filters != null) {
            for (Object filter : filters) {
                // Elements that are not predicates are skipped; a null list of filters accepts
                // every feature.
                if (filter instanceof Predicate<?> p && !((Predicate<Feature>) p).test(feature)) {
                    return false;
                }
            }
        }
        return true;
    }
}
