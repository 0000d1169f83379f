/*
 * Fits straight cylinders to point features collected from a map model and turns the result into a
 * line shape, or into a face built along it. fitShape, runJob and buildItem fill a FitOptions and
 * call fitShape2. fitShape2 resolves export settings, gets a candidate from fitCandidate2,
 * optionally clips it to the end hints and extends its ends with refineB. The candidate search
 * probes cross-sections at seed points. It then either fits one segment directly or grows a region
 * from the best seed, refitting batches through refineCandidate and fitPlane. One handles map
 * passes through every feature collection call, and fitShape releases its entries afterwards.
 */
package unnamed;

import geom.Direction;
import geometry.Point2;
import geometry.Point3;
import Geometry3.Tuple3;
import Geometry3.Vector3;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.logging.log4j.Logger;
import org.jogamp.vecmath.Tuple3d;

/**
 * All members are static and the class holds no instance state. The strings table is the only
 * shared state: it is filled once when the class is loaded and then read by index everywhere else,
 * for log texts, property keys, shape names and parameter keys.
 */
public class ShapeFitter {

    /**
     * Indexed text table with 107 slots. Indices up to 106 are read across the class, so the array
     * length must cover every index used. It is assigned on each path that leaves the static
     * initializer, before any method can read it.
     */
    private static final String[] strings;

    static {
        // count tracks the next free slot. Each completed chunk is stored at decoded[count++], so
        // chunks fill the table in the order they appear in the data.
        String[] decoded = new String[107];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        // chunkLength holds the length of the chunk about to be read. After each chunk, the
        // character at the new position becomes the next length, so the data is read as a run of
        // length-prefixed chunks.
        char chunkLength = '$';
        int position = -1;
        // With no data to unpack, the table is filled and published at once and the unpacking loop
        // below is skipped, so later lookups by index never meet a null slot.
        if (dataLength == 0) { java.util.Arrays.fill(decoded, ""); strings = decoded; } else
        outer: while (true) {
            int key = 11;
            // Stepping past the length character puts position on the first character of the
            // chunk.
            position++;
            String chunk = data.substring(position, position + chunkLength);
            // pass starts at -1 for the first data source and becomes 0 when the loop moves on to
            // the second source. The switch further down uses it to decide whether running out of
            // data ends the whole initializer or moves to that second source.
            int pass = -1;
            while (true) {
                int currentPass = pass;
                int passCopy = pass;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int limit = charCount;
                char[] buffer = chars;
                int currentKey = key;
                int decoding;
                // decoding selects the next step of the per-chunk loop: nonzero runs the
                // completion check, and zero transforms the character at index. Chunks of one
                // character or fewer start with the transform step.
                if (charCount <= 1) {
                    decoding = 0;
                } else {
                    decoding = 1;
                }
                while (true) {
                    // Completion check: once index has reached the chunk length, every character
                    // has been transformed in place, so the buffer becomes the next table entry.
                    if (decoding != 0) {
                        int limitCopy = limit;
                        char[] bufferCopy = buffer;
                        int keyCopy = currentKey;
                        limit = limitCopy;
                        if (limitCopy <= index) {
                            // Interning makes equal texts share one instance across the table.
                            String value = new String(buffer).intern();
                            int finalLimit = limit;
                            // On the first source (pass -1), running out of data switches to the
                            // second source and its key instead of finishing. On the second source
                            // (pass 0), running out of data publishes the table and leaves the
                            // initializer.
                            switch (currentPass) {
                                case 0:
                                    decoded[count++] = value;
                                    // Advance past the chunk. If data remains, the character found
                                    // there is the next chunk's length, and the outer loop reads
                                    // that chunk.
                                    if ((position += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(position);
                                        break;
                                    }
                                    strings = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(position);
                                        continue outer;
                                    }
                                    data = "";
                                    dataLength = ""
                                            .length();
                                    chunkLength = '\u0017';
                                    position = -1;
                                    break;
                            }
                            // Sets up the first chunk of the second source with its own key and
                            // marks pass 0, then leaves the innermost loop so the per-chunk loop
                            // restarts on that chunk.
                            key = 106;
                            position++;
                            chunk = data.substring(position, position + chunkLength);
                            pass = 0;
                            break;
                        }
                        decoding = 0;
                        continue;
                    }
                    int mixKey = currentKey;
                    char[] target = buffer;
                    int at = index;
                    while (true) {
                        char[] targetCopy = target;
                        int atCopy = at;
                        int keyPart = mixKey;
                        char current = target[at];
                        int mask;
                        // Each character's mask comes from a cycle of seven constants chosen by
                        // its index modulo 7, and the mask is combined with the chunk key.
                        switch (index % 7) {
                            case 0:
                                mask = 52;
                                break;
                            case 1:
                                mask = 48;
                                break;
                            case 2:
                                mask = 80;
                                break;
                            case 3:
                                mask = 28;
                                break;
                            case 4:
                                mask = 57;
                                break;
                            case 5:
                                mask = 71;
                                break;
                            default:
                                mask = 123;
                                break;
                        }
                        // The character is replaced in place by its XOR with key and mask, so the
                        // same buffer ends up holding the table text.
                        targetCopy[atCopy] = (char) (current ^ (keyPart ^ mask));
                        index++;
                        // With a nonzero key, the next step is the completion check for the
                        // incremented index.
                        if (currentKey != 0) {
                            decoding = 1;
                            break;
                        }
                        mixKey = currentKey;
                        target = buffer;
                        at = currentKey;
                    }
                }
            }
        }
    }

    /**
     * Fits a line shape for the given members around a seed point. It refits shape in place when
     * shape is non-null and creates a new one otherwise. A fresh FitOptions carries the radius
     * range, seed, members and end-refinement flag. fitShape2 does the work with announce set only
     * for an existing shape, selection on, and the shown, editable and pinned flags copied from
     * that shape (all false when shape is null). Every handle gathered during the fit is released
     * before the result, which may be null, is returned.
     */
    public static LineShape fitShape(List<Member> members, LineShape shape, Point2 seed, MapModel model, boolean includeHidden,
            int depth, boolean rangeEnabled, double rangeLow, double rangeHigh, boolean refineEnds, MapModel debugModel,
            ExportSettings settings, int flags) {
        int guard = FitModel.primaryFlag();
        FitOptions options = new FitOptions(rangeEnabled, rangeLow, rangeHigh);
        options.setSeed(seed, model);
        options.target = null;
        options.refineEnds = refineEnds;
        options.setMembers(members);
        int loopGuard = guard;
        // debugModel is dereferenced only when debug mode is on. Otherwise debugPath stays null
        // and the candidate search clears no debug files.
        options.debugPath = Setting.DebugMode.isEnabled() ? Paths.get(debugModel.getPage().getDirectory()) : null;
        // This map collects the handles opened by feature collection inside fitShape2 and
        // everything it calls. This method owns the map and releases its values once the fit
        // returns.
        Map handles = new HashMap<>();
        LineShape result = fitShape2(shape, options, null, includeHidden, depth, shape != null, settings, handles, flags, true,
                shape != null ? shape.isShown() : false, shape != null ? shape.isEditable() : false,
                shape != null ? shape.isPinned() : false);
        Iterator iterator = handles.entrySet().iterator();
        int state;
        // state 1 checks for another entry and state 0 releases one; the start state depends on
        // loopGuard.
        if (loopGuard != 0) {
            state = 0;
        } else {
            state = 1;
        }
        while (true) {
            if (state != 0) {
                if (!iterator.hasNext()) {
                    return result;
                }
                state = 0;
                continue;
            }
            // Null values are skipped. Each non-null handle is released once, because the iterator
            // visits each entry once.
            Handle handle = (Handle) ((Map.Entry) iterator.next()).getValue();
            if (handle != null) {
                handle.release();
                state = 1;
                continue;
            }
            state = 1;
        }
    }

    /**
     * Searches for one cylinder candidate described by FitOptions. It builds seed points, probes a
     * cross-section at each, and picks a run of probe results. With end hints and a run of several
     * probes, it first tries fitSegment between the run's first and last centres. Otherwise it
     * grows a region of hits from the best seed and refits the gathered features in batches
     * through refineCandidate. It then checks point coverage and every seed's distance from the
     * surface, and finally refits with fitPlane. It returns null on cancellation, missing seeds,
     * no candidates or any failed check.
     */
    public static FitResult fitCandidate(FitOptions options, List<Feature2> features, boolean includeHidden, int depth,
            ExportSettings settings, double searchSize, double minRadius, double maxRadius, double segmentLength,
            Map<Handle, Handle> handles, int flags) {
        int guard = FitModel.primaryFlag();
        // Largest absolute distance any seed may have from the fitted surface before the whole
        // candidate is rejected.
        double tolerance = 0.01;
        int loopGuard = guard;
        MapModel model = settings != null ? settings.getModel() : null;
        Page page = model != null ? model.getPage() : null;
        ScaleLimits events = model != null ? model.getEvents() : null;
        // End hints count only when both are present; a single hint is ignored for seeding, probe
        // span and direct segment fitting.
        int hasEnds = options.startHint != null && options.endHint != null ? 1 : 0;
        Group group = null;
        Vector3[] axes = null;
        // An axis hint is converted into model space, normalised and passed to every probe as the
        // only axis to try. With no hint, axes stays null and the probes choose their own.
        if (options.axisHint != null) {
            Vector3 axis = ProjectManager.toVector(options.axisHint, options.axisHintSpace, model);
            VectorMath.tryNormalize(axis);
            axes = new Vector3[1];
            axes[0] = axis;
        }
        Point2[] seeds = null;
        Point2 startPoint = hasEnds != 0 ? ProjectManager.toPoint(options.startHint, options.startHintSpace, model) : null;
        Point2 endPoint = hasEnds != 0 ? ProjectManager.toPoint(options.endHint, options.endHintSpace, model) : null;
        Vector3 lineDirection = hasEnds != 0 ? VectorMath.direction(startPoint, endPoint) : null;
        // Seed rules: an explicit seed point gives one seed. Otherwise, both end hints with a
        // usable direction give seeds spread along the hint segment, and hints whose direction
        // comes back null give one seed at the start hint. With neither, seeds stays null and the
        // method returns below.
        seeding: {
            if (options.getSeedPoint() == null) {
                if (hasEnds != 0) {
                    Point2 from = startPoint;
                    Point2 to = endPoint;
                    Vector3 direction = lineDirection;
                    if (direction != null) {
                        double length = VectorMath.distance(from, to);
                        // One seed per segmentLength plus one, capped at Limits.maxSeeds. For a
                        // hint length of 2.5 and segmentLength 1.0, this is 1 + 2 = 3 seeds.
                        int seedCount = Math.min(1 + (int) ((float) length / segmentLength), Limits.maxSeeds);
                        // The spacing puts the first seed on the start hint and the last on the
                        // end hint: 2.5 / (3 - 1) = 1.25, giving seeds at 0, 1.25 and 2.5. A
                        // single seed gets step 0, so there is no division by zero.
                        double step = seedCount == 1 ? 0.0 : length / (seedCount - 1);
                        seeds = new Point2[seedCount];
                        int index = 0;
                        int state;
                        // state 1 tests whether every seed is placed and state 0 places one; the
                        // start state depends on loopGuard.
                        if (loopGuard != 0) {
                            state = 0;
                        } else {
                            state = 1;
                        }
                        while (true) {
                            if (state != 0) {
                                if (index >= seedCount) {
                                    // Leaving the labelled block here skips the single-seed
                                    // fallback that follows it.
                                    break seeding;
                                }
                                state = 0;
                            } else {
                                seeds[index] = VectorMath.offset(from, direction, index * step);
                                index++;
                                state = 1;
                            }
                        }
                    }
                    // Reached only when both hints exist but no direction could be formed between
                    // them.
                    seeds = new Point2[1];
                    seeds[0] = from;
                }
            } else {
                seeds = new Point2[1];
                seeds[0] = ProjectManager.toPoint(options.getSeedPoint(), options.getSeedSpace(), model);
            }
        }
        if (seeds == null) {
            Log.logger.debug(strings[27]);
            return null;
        }
        Point2 bestSeed = null;
        Point2 center = null;
        Vector3 axisDirection = null;
        double radius = 0.0;
        // Old debug files with this prefix are cleared first, because each probe below writes its
        // own files under the same prefix followed by its index.
        if (options.debugPath != null) {
            StringUtils.clearFiles(options.debugPath, strings[25], true);
        }
        Log.logger.debug(new StringBuilder(strings[94]).append(seeds.length).append("").toString());
        // One slot per seed. A probe may store null, so code that reads an entry must check it.
        OptimizeResult[] probes = new OptimizeResult[seeds.length];
        int index = 0;
        int state;
        if (loopGuard != 0) {
            state = 0;
        } else {
            state = 1;
        }
        // state 0 runs the probe for seeds[index]. state 1 either moves on or, after the last
        // seed, analyses the results; all later work happens inside that final branch.
        while (true) {
            if (state != 0) {
                if (index >= seeds.length) {
                    // bestRun returns indices into probes. The first index of the run sets the
                    // centre, and the first and last together set the axis.
                    List run = Optimizer2.bestRun(probes);
                    if (!StringUtils.isEmpty(run)) {
                        int first = (Integer) run.get(0);
                        OptimizeResult firstProbe = probes[first];
                        if (firstProbe == null) {
                            Log.logger.error(strings[24]);
                            return null;
                        }
                        // The first probe of the run gives the centre and the starting radius, and
                        // the seed it came from becomes the point from which growth starts.
                        center = new Point2(firstProbe.getX(), firstProbe.getY(), firstProbe.getZ());
                        radius = firstProbe.radius;
                        bestSeed = seeds[first];
                        // A one-probe run has no second centre, so the axis comes from that
                        // probe's own frame, normalised.
                        if (run.size() == 1) {
                            Log.logger.debug(strings[10]);
                            axisDirection = new Vector3(firstProbe.getFrame().getAxis());
                            axisDirection.normalize();
                        } else {
                            OptimizeResult lastProbe = probes[((Integer) run.get(run.size() - 1)).intValue()];
                            Point2 lastCenter = new Point2(lastProbe.getX(), lastProbe.getY(), lastProbe.getZ());
                            // With several probes, the axis is the direction from the first centre
                            // to the last.
                            axisDirection = VectorMath.direction(center, lastCenter);
                            // With end hints, the run's average radius seeds a direct fit between
                            // the two centres; radii 0.10, 0.12 and 0.14 start the fit at 0.12. A
                            // successful fit is returned at once, and a failed one falls through
                            // to region growing.
                            if (hasEnds != 0) {
                                Point2 segmentStart = center;
                                Point2 segmentEnd = lastCenter;
                                double radiusSum = 0.0;
                                Iterator iterator = run.iterator();
                                int sumState;
                                if (loopGuard != 0) {
                                    sumState = 0;
                                } else {
                                    sumState = 1;
                                }
                                while (true) {
                                    if (sumState != 0) {
                                        if (!iterator.hasNext()) {
                                            FitResult segmentResult = fitSegment(segmentStart, segmentEnd,
                                                    radiusSum / run.size(), model, options.getMembers(), features,
                                                    includeHidden, depth, handles, flags);
                                            if (segmentResult != null) {
                                                // group is still null here, so the returned result
                                                // carries no group.
                                                segmentResult.group = group;
                                                return segmentResult;
                                            }
                                            break;
                                        }
                                        sumState = 0;
                                    } else {
                                        radiusSum += probes[((Integer) iterator.next()).intValue()].radius;
                                        sumState = 1;
                                    }
                                }
                            }
                        }
                    }
                    Object discardedShape = null;
                    Object discardedStart = null;
                    Object discardedEnd = null;
                    Point2 windowStart = null;
                    Point2 windowEnd = null;
                    double windowRadius = 0.0;
                    // probeSize is a fifth of searchSize. With searchSize 2.0, the fallback sphere
                    // has radius 0.2 and the nearest-hit search reaches 0.2 from the seed.
                    double probeSize = 0.2 * searchSize;
                    Folder probeShape;
                    // With a centre and an axis, the collection probe is a cylinder 1.2 times the
                    // run radius around the axis. The growth window starts as a segment of
                    // segmentLength centred on the centre.
                    if (center != null && axisDirection != null && bestSeed != null) {
                        Logger logger = Log.logger;
                        String[] texts = strings;
                        logger.debug(texts[12]);
                        Log.logger.debug(new StringBuilder(texts[80]).append(center).toString());
                        Log.logger.debug(new StringBuilder(texts[76]).append(axisDirection).toString());
                        Log.logger.debug(new StringBuilder(texts[14]).append(radius).toString());
                        windowStart = VectorMath.offset(center, axisDirection, -segmentLength / 2.0);
                        windowEnd = VectorMath.offset(center, axisDirection, segmentLength / 2.0);
                        windowRadius = radius;
                        probeShape = new LineShape(null, model);
                        Point2 axisStart;
                        Point2 axisEnd;
                        // With end hints, the probe's ends are placed along the axis at offsets
                        // taken from the dot product of centre minus each hint with the axis.
                        // Without hints, the probe spans searchSize centred on the centre.
                        if (hasEnds != 0) {
                            double startOffset = VectorMath.dot(VectorMath.subtract(center, startPoint), axisDirection);
                            double endOffset = VectorMath.dot(VectorMath.subtract(center, endPoint), axisDirection);
                            axisStart = VectorMath.offset(center, axisDirection, startOffset);
                            axisEnd = VectorMath.offset(center, axisDirection, endOffset);
                        } else {
                            axisStart = VectorMath.offset(center, axisDirection, -searchSize / 2.0);
                            axisEnd = VectorMath.offset(center, axisDirection, searchSize / 2.0);
                        }
                        ((LineShape) probeShape).setAxis(axisStart, axisEnd, 1.2 * radius);
                    } else {
                        // Without an axis, the probe is a sphere at the first seed and the window
                        // stays null, so refineCandidate starts by searching its fixed directions.
                        Log.logger.debug(new StringBuilder(strings[16]).append(probeSize).append("").toString());
                        bestSeed = seeds[0];
                        probeShape = new HandleShape(null, model);
                        ((HandleShape) probeShape).setCenter(bestSeed, model, false);
                        ((HandleShape) probeShape).setRadius(0.5 * probeSize, false);
                    }
                    if (probeShape == null) {
                        return null;
                    }
                    // The probe's geometry is updated before it is named and before it is used to
                    // select features.
                    probeShape.update();
                    String[] texts = strings;
                    probeShape.setName(texts[23], false);
                    List selectors = new ArrayList<>();
                    selectors.add(new FeatureSelector(probeShape));
                    // Collects candidate features inside the probe from the option's members and
                    // any given features; handles opened along the way are added to the shared
                    // map.
                    List candidates = RouteOptimizer.collect(selectors, options.getMembers(), features, model, flags,
                            includeHidden, depth, null, 0, CandidateFactory::new, handles);
                    Log.logger.debug(new StringBuilder(texts[77]).append(candidates != null ? candidates.size() : 0)
                            .toString());
                    if (StringUtils.isEmpty(candidates)) {
                        Log.logger.debug(strings[35]);
                        return null;
                    }
                    double searchRadius = 0.5 * probeSize;
                    // The search context is built over all collected candidates. The hit nearest
                    // the best seed within searchRadius starts the growth, and no hit within reach
                    // ends the search.
                    SearchContext context = new SearchContext(100, 0.009999999776482582, candidates, model);
                    Hit2 startHit = context.findNearest(bestSeed.x, bestSeed.y, bestSeed.z, searchRadius);
                    if (startHit == null) {
                        Log.logger.debug(strings[67]);
                        return null;
                    }
                    // Each growth step returns newly reached hits. Their features wait in pending
                    // until a batch is large enough to refit.
                    RefinementState growth = new RefinementState(context, startHit);
                    // An empty result serves as the previous fit for the first round, so its null
                    // model sets no error bound.
                    FitResult current = new FitResult();
                    Point2 bestStart = null;
                    Point2 bestEnd = null;
                    Object previousModel = null;
                    FitModel firstModel = null;
                    FitModel bestModel = null;
                    int firstRound = 0;
                    int bestRound = 0;
                    int seenCount = 0;
                    int converged = 0;
                    int done = 0;
                    Bounds bounds = new Bounds();
                    List gathered = new ArrayList<>();
                    List pending = new ArrayList<>();
                    List visitedHits = new ArrayList<>();
                    int rounds = 0;
                    // Each round checks for cancellation, grows by one step and moves hit features
                    // into pending. A refit runs only when pending is large enough.
                    while (done == 0) {
                        if (ProgressDialog2.isCancelled(options.progress)) {
                            return null;
                        }
                        List hits = growth.grow(Limits.growStep);
                        // When growth is finished, done is set. With loopGuard zero the loop
                        // leaves at once, so hits returned by this last step are not added.
                        if (growth.isFinished()) {
                            done = 1;
                            if (loopGuard == 0) {
                                break;
                            }
                        }
                        if (hits != null) {
                            visitedHits.addAll(hits);
                            Iterator iterator = hits.iterator();
                            int hitState;
                            if (loopGuard != 0) {
                                hitState = 0;
                            } else {
                                hitState = 1;
                            }
                            while (true) {
                                if (hitState != 0) {
                                    if (!iterator.hasNext()) {
                                        break;
                                    }
                                    hitState = 0;
                                } else {
                                    List hitFeatures = ((Hit2) iterator.next()).getFeatures();
                                    if (hitFeatures != null) {
                                        pending.addAll(hitFeatures);
                                        hitState = 1;
                                        continue;
                                    }
                                    hitState = 1;
                                }
                            }
                        }
                        // total exceeds seenCount + minBatch exactly when pending holds more than
                        // minBatch features. With minBatch 50, pending builds up over several
                        // growth steps until it reaches 51, then joins gathered and bounds.
                        int total = seenCount + pending.size();
                        if (total > seenCount + Limits.minBatch) {
                            seenCount = total;
                            gathered.addAll(pending);
                            bounds.addAll(pending);
                            pending.clear();
                            rounds++;
                            // Each round refits all gathered features, not only the new batch,
                            // against the current window, the radius range and the previous
                            // result.
                            FitResult candidate = refineCandidate(gathered, bounds, windowStart, windowEnd, windowRadius,
                                    options.radiusRange.getMin(), options.radiusRange.getMax(), segmentLength, current);
                            // A null candidate skips the rest of the round when loopGuard is zero.
                            if (candidate == null && loopGuard == 0) {
                                continue;
                            }
                            FitModel roundModel = candidate.model;
                            // The window for the next round follows the latest accepted candidate,
                            // while bestModel keeps the lowest error seen so far.
                            bestStart = candidate.start;
                            bestEnd = candidate.end;
                            current = candidate;
                            int stop = 0;
                            // The first model becomes both first and best and records firstRound.
                            // Later models replace bestModel only with a strictly lower error.
                            // With loopGuard zero, the first round skips the comparison.
                            tracking: {
                                if (firstModel == null) {
                                    firstModel = roundModel;
                                    bestModel = firstModel;
                                    firstRound = rounds;
                                    int roundOfBest = rounds;
                                    if (loopGuard == 0) {
                                        break tracking;
                                    }
                                }
                                if (roundModel.getError() < bestModel.getError()) {
                                    bestModel = roundModel;
                                    int roundOfBest = rounds;
                                }
                            }
                            windowStart = bestStart;
                            windowEnd = bestEnd;
                            // Parameter 4 of the model is the radius, as its use in setAxis below
                            // shows; it is narrowed to float here.
                            windowRadius = (float) roundModel.getParameters()[4];
                            // Stops after Limits.patience further rounds past the first successful
                            // one, or at Limits.maxIterations. With firstRound 1 and patience 3,
                            // the search stops when rounds reaches 5. Later improvements do not
                            // move firstRound.
                            if (rounds > firstRound + Limits.patience || rounds >= Limits.maxIterations) {
                                stop = 1;
                            }
                            if (stop != 0) {
                                converged = 1;
                                done = 1;
                                if (loopGuard == 0) {
                                    break;
                                }
                            }
                        }
                        // The loop also ends once rounds exceeds Limits.maxIterations, even
                        // without convergence.
                        if (converged == 0 && rounds <= Limits.maxIterations) {
                            continue;
                        }
                        done = 1;
                        if (loopGuard == 0) {
                            break;
                        }
                    }
                    // If no round produced a model but a window exists, one least-squares fit runs
                    // over all candidates, using the window as its initial cylinder.
                    if (bestModel == null && windowStart != null && windowEnd != null) {
                        gathered = candidates;
                        bestStart = new Point2(windowStart);
                        bestEnd = new Point2(windowEnd);
                        bestModel = new LeastSquares();
                        bestModel.setParameters(LeastSquares.initialParameters(bestStart, bestEnd, windowRadius));
                        Vector3 direction = VectorMath.direction(bestStart, bestEnd);
                        double span = VectorMath.distance(bestStart, bestEnd);
                        // inside marks features whose projection onto the window axis falls
                        // strictly between its ends. With a window of length 1.0, a point
                        // projecting to 0.4 gets 1, and one at 1.2 or -0.1 gets 0.
                        short[] inside = new short[gathered.size()];
                        int idx = 0;
                        int idxState;
                        if (loopGuard != 0) {
                            idxState = 0;
                        } else {
                            idxState = 1;
                        }
                        while (true) {
                            if (idxState != 0) {
                                if (idx >= gathered.size()) {
                                    double[] residuals = new double[gathered.size()];
                                    bestModel.fit(gathered, inside);
                                    // A NaN error means the fallback fit failed, and the search
                                    // returns null.
                                    if (Double.isNaN(bestModel.getError())) {
                                        Log.logger.debug(new StringBuilder(strings[17]).append(bestModel.getError())
                                                .toString());
                                        return null;
                                    }
                                    Log.logger.debug(strings[51]);
                                    break;
                                }
                                idxState = 0;
                            } else {
                                Point3 point = ((Feature) gathered.get(idx)).getPoint();
                                double along = VectorMath.dotComponents(point.x - windowStart.x, point.y - windowStart.y,
                                        point.z - windowStart.z, direction.x, direction.y, direction.z);
                                inside[idx] = along > 0.0 && along < span ? (short) 1 : (short) 0;
                                idx++;
                                idxState = 1;
                            }
                        }
                    }
                    // Without a start and an end no cylinder can be built, and the method returns
                    // null after this block.
                    if (bestStart != null && bestEnd != null) {
                        LineShape cylinder = new LineShape(null, model);
                        double[] params = bestModel.getParameters();
                        // The axis is first set from the best ends and parameter 4, then
                        // overridden by the full parameter set.
                        cylinder.setAxis(bestStart, bestEnd, (float) params[4]);
                        cylinder.setFromParameters(params, bestStart, bestEnd);
                        // Ends and radius are read back from the cylinder, so the checks below use
                        // the geometry it actually holds.
                        Point2 end0 = cylinder.getEnd(0, false);
                        Point2 end1 = cylinder.getEnd(1, false);
                        double cylinderRadius = 0.5 * cylinder.getDiameter(false);
                        double minCoverage = 0.05;
                        double cellArea = Limits.pointSpacing * Limits.pointSpacing;
                        // Expected point count is the lateral area over the area per point. For
                        // radius 0.1, length 1.0 and spacing 0.01, this is 2π × 0.1 × 1.0 / 0.0001
                        // ≈ 6283, so at least 315 inliers are needed for the 5% coverage.
                        int expected = (int) (6.283185307179586 * cylinderRadius * cylinder.getLength(false) / cellArea);
                        int inliers = 0;
                        Iterator iterator = gathered.iterator();
                        int inlierState;
                        if (loopGuard != 0) {
                            inlierState = 0;
                        } else {
                            inlierState = 1;
                        }
                        while (true) {
                            if (inlierState != 0) {
                                if (!iterator.hasNext()) {
                                    // Too few inliers relative to the expected count rejects the
                                    // candidate.
                                    if ((double) inliers / expected < minCoverage) {
                                        Log.logger.debug(strings[100]);
                                        return null;
                                    }
                                    Point2[] seedArray = seeds;
                                    int seedCount = seeds.length;
                                    int k = 0;
                                    int seedState;
                                    if (loopGuard != 0) {
                                        seedState = 0;
                                    } else {
                                        seedState = 1;
                                    }
                                    while (true) {
                                        if (seedState != 0) {
                                            if (k >= seedCount) {
                                                double fittedRadius = bestModel.getParameters()[4];
                                                Logger logger = Log.logger;
                                                String[] messages = strings;
                                                logger.debug(new StringBuilder(messages[44]).append((float) fittedRadius)
                                                        .append(messages[60]).append(bestModel.getError()).toString());
                                                Vector3 axis = cylinder.getDirection(false);
                                                Log.logger.debug(new StringBuilder(messages[95]).append(axis).toString());
                                                // The final refit runs only when the cylinder's axis
                                                // can be normalised and there are gathered features.
                                                if (VectorMath.tryNormalize(axis) && !StringUtils.isEmpty(gathered)) {
                                                    Log.logger.debug(new StringBuilder(messages[54]).append(axis)
                                                            .append(messages[47]).append(bestModel.getError()).toString());
                                                    // The refit spans from bestStart along the axis for
                                                    // the cylinder's length, with half its diameter as
                                                    // radius.
                                                    Point2 tip = VectorMath.offset(bestStart, axis, cylinder.getLength(false));
                                                    bestModel.getError();
                                                    // bestModel takes the refit's result, and that is
                                                    // the model the returned FitResult carries. The
                                                    // cylinder takes the refit's parameters only when
                                                    // the error is below Limits.maxError and the radius
                                                    // lies in the option's range.
                                                    bestModel = fitPlane(bestStart, tip, 0.5F * cylinder.getDiameter(false),
                                                            gathered, false);
                                                    double refitRadius = bestModel != null ? bestModel.getParameters()[4] : 0.0;
                                                    if (bestModel != null && bestModel.getError() < Limits.maxError
                                                            && options.radiusRange.contains(refitRadius)) {
                                                        cylinder.setFromParameters(bestModel.getParameters(), bestStart, bestEnd);
                                                        Log.logger.debug(new StringBuilder(messages[68])
                                                                .append(bestModel.getError()).toString());
                                                    }
                                                }
                                                cylinder.update();
                                                FitResult out = new FitResult();
                                                out.start = bestStart;
                                                out.end = bestEnd;
                                                out.shape = cylinder;
                                                out.group = group;
                                                out.model = bestModel;
                                                return out;
                                            }
                                            seedState = 0;
                                            continue;
                                        }
                                        Point2 seedPoint = seedArray[k];
                                        // Every seed must lie within tolerance of the fitted
                                        // surface; a single seed more than 0.01 away rejects the
                                        // whole candidate.
                                        double offset = LeastSquares.surfaceDistance(seedPoint.x, seedPoint.y, seedPoint.z,
                                                end0.x, end0.y, end0.z, end1.x, end1.y, end1.z, cylinderRadius);
                                        if (Math.abs(offset) > tolerance) {
                                            Logger logger = Log.logger;
                                            String[] messages = strings;
                                            logger.debug(new StringBuilder(messages[56]).append(offset).append(messages[31])
                                                    .toString());
                                            return null;
                                        }
                                        k++;
                                        seedState = 1;
                                    }
                                }
                                inlierState = 0;
                                continue;
                            }
                            // A feature counts as an inlier when its absolute distance to the
                            // cylinder is below Limits.inlierDistance.
                            if (Math.abs(cylinder.distanceTo(((Feature) iterator.next()).getPosition())) < Limits.inlierDistance) {
                                inliers++;
                                inlierState = 1;
                                continue;
                            }
                            inlierState = 1;
                        }
                    }
                    return null;
                }
                state = 0;
                continue;
            }
            if (ProgressDialog2.isCancelled(options.progress)) {
                return null;
            }
            // Each probe gets the shared handles and a debug name made of the debug prefix and its
            // seed index.
            probes[index] = Optimizer.probe(seeds[index], axes, searchSize, minRadius, maxRadius, options.radiusRange, model,
                    options.getMembers(), features, includeHidden, depth, options.debugPath,
                    new StringBuilder(strings[25]).append(index).toString(), true, handles, flags);
            index++;
            state = 1;
        }
    }

    /**
     * Fits one cylinder between two given points. A probe cylinder 1.1 times radius wide collects
     * candidate features. Those projecting strictly between start and end are marked inside, and a
     * least-squares fit starts from the given axis and radius. The result keeps the given start
     * and end with the fitted radius. It is null when no features are found, the error is NaN or
     * the error is above Limits.maxError.
     */
    public static FitResult fitSegment(Point2 start, Point2 end, double radius, MapModel model, List<Member> members,
            List<Feature2> features, boolean includeHidden, int depth, Map<Handle, Handle> handles, int flags) {
        LineShape probe = new LineShape(null, model);
        // The probe is 10% wider than the expected radius, so points on a slightly larger surface
        // are still collected.
        probe.setAxis(start, end, 1.1 * radius);
        int guard = FitModel.primaryFlag();
        probe.update();
        int loopGuard = guard;
        probe.setName(strings[23], false);
        Vector3 direction = VectorMath.direction(start, end);
        List selectors = new ArrayList<>();
        selectors.add(new FeatureSelector(probe));
        // Candidates come from members and features within the probe; handles opened on the way
        // are added to the shared map.
        List candidates = RouteOptimizer.collect(selectors, members, features, model, flags, includeHidden, depth, null, 0,
                CandidateFactory::new, handles);
        if (StringUtils.isEmpty(candidates)) {
            return null;
        }
        double[] initial = LeastSquares.initialParameters(start, end, radius);
        FitModel fit = new LeastSquares();
        fit.setParameters(initial);
        double span = VectorMath.distance(start, end);
        // One mask entry per candidate. With start and end 2.0 apart, a feature projecting to 1.5
        // gets 1 and one at 2.5 gets 0.
        short[] inside = new short[candidates.size()];
        int idx = 0;
        int state;
        if (loopGuard != 0) {
            state = 0;
        } else {
            state = 1;
        }
        while (true) {
            if (state != 0) {
                if (idx >= candidates.size()) {
                    fit.fitWithResiduals(candidates, inside, new double[candidates.size()]);
                    double[] params = fit.getParameters();
                    double error = fit.getError();
                    // An error exactly equal to Limits.maxError is still accepted, since only a
                    // larger error fails.
                    if (!Double.isNaN(error) && !(error > Limits.maxError)) {
                        double fittedRadius = params[4];
                        LineShape cylinder = new LineShape(null, model);
                        // Only the fitted radius is taken from the model; the axis stays on the
                        // given start and end.
                        cylinder.setAxis(start, end, (float) fittedRadius);
                        Vector3 axis = cylinder.getDirection(false);
                        Logger logger = Log.logger;
                        String[] texts = strings;
                        logger.debug(new StringBuilder(texts[95]).append(axis).toString());
                        Log.logger.debug(new StringBuilder(texts[78]).append(error).toString());
                        cylinder.update();
                        FitResult result = new FitResult();
                        result.start = start;
                        result.end = end;
                        result.shape = cylinder;
                        result.model = fit;
                        return result;
                    }
                    return null;
                }
                state = 0;
                continue;
            }
            Feature feature = (Feature) candidates.get(idx);
            double along = VectorMath.dotComponents(feature.getX() - start.x, feature.getY() - start.y,
                    feature.getZ() - start.z, direction.x, direction.y, direction.z);
            inside[idx] = along > 0.0 && along < span ? (short) 1 : (short) 0;
            idx++;
            state = 1;
        }
    }

    /**
     * Makes a cylinder guess for features along one fixed direction. A bounding box in a frame
     * aligned with the direction gives the height and radius, and fitPlane refines the guess.
     * Returns null when features are empty, the direction is null or zero, or the box is shorter
     * than minHeight. It also returns null when the fit fails, exceeds Limits.maxError or
     * maxRadius, or has a higher error than previous's model.
     */
    private static FitResult fitAlongDirection(List<Feature> features, Vector3 direction, double maxRadius, double minHeight,
            FitResult previous) {
        if (StringUtils.isEmpty(features)) {
            return null;
        }
        if (direction != null && direction.lengthSquared() != 0.0) {
            Vector3 axis = new Vector3(direction);
            axis.normalize();
            MatrixHelper frame = new MatrixHelper();
            frame.setAxis((Direction) axis, false);
            Bounds bounds = new Bounds(frame);
            bounds.addAll(features);
            double sizeX = bounds.getSizeX();
            double sizeY = bounds.getSizeY();
            // Height is measured along the direction; a box shorter than minHeight gives no
            // candidate.
            if (bounds.getSizeZ() < minHeight) {
                return null;
            }
            // Radius is half the larger cross extent; for sizes 0.2 and 0.3 it is 0.15.
            double radius = 0.5 * Math.max(sizeX, sizeY);
            double minX = bounds.getMin().x;
            double minY = bounds.getMin().y;
            double minZ = bounds.getMin().z;
            double maxZ = bounds.getMax().z;
            // Both ends sit at minX + radius and minY + radius in the frame. For sizes 0.2 by 0.3,
            // the axis lies 0.15 from the minimum on both axes, which is the middle in y but 0.05
            // past the middle in x.
            Point2 bottom = frame.toWorld(minX + radius, minY + radius, minZ);
            Point2 top = frame.toWorld(minX + radius, minY + radius, maxZ);
            ResidualModel previousModel = previous != null ? previous.model : null;
            Object discardedModel = null;
            FitModel model = fitPlane(bottom, top, radius, features, false);
            // An error equal to Limits.maxError or a radius equal to maxRadius still passes,
            // because only strictly larger values fail.
            if (model != null && !(model.getError() > Limits.maxError) && !(model.getParameters()[4] > maxRadius)) {
                // A model worse than the previous one is dropped, so a chain of direction attempts
                // keeps only improvements.
                if (previousModel != null && model.getError() > previousModel.getError()) {
                    return null;
                }
                FitResult result = new FitResult();
                result.model = model;
                result.start = bottom;
                result.end = top;
                return result;
            }
            return null;
        }
        return null;
    }

    /**
     * Refits gathered features for one growth round. Without a window (null start or end, or zero
     * radius), it tries every direction in Optimizer.searchDirections through fitAlongDirection,
     * each attempt bounded by the best so far, and returns the last accepted one. With a window,
     * it fits from that window. The fit is accepted only when the error is below Limits.maxError,
     * the radius lies strictly between minRadius and maxRadius, and the error beats previous's
     * model. It then stretches the ends over the bounds' extent along the fitted axis. Returns
     * null when nothing is accepted.
     */
    private static FitResult refineCandidate(List<Feature> features, Bounds bounds, Point2 start, Point2 end, double radius,
            double minRadius, double maxRadius, double segmentLength, FitResult previous) {
        int guard = FitModel.primaryFlag();
        if (StringUtils.isEmpty(features)) {
            return null;
        }
        FitResult result = null;
        // previous may be the empty FitResult of the first round, whose null model sets no bound.
        FitModel previousModel = previous != null ? previous.model : null;
        Point2 previousStart = previous != null ? previous.start : null;
        Point2 previousEnd = previous != null ? previous.end : null;
        Object discardedStart = null;
        Object discardedEnd = null;
        FitResult best = previous;
        // A radius of 0.0 means there is no radius estimate yet, and this is treated like a
        // missing window.
        if (start == null || end == null || radius == 0.0) {
            Iterator iterator = Optimizer.searchDirections.iterator();
            int state;
            if (guard != 0) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state != 0) {
                    if (!iterator.hasNext()) {
                        return result;
                    }
                    state = 0;
                } else {
                    // segmentLength is passed as the minimum height, so a direction whose box is
                    // shorter than one segment yields nothing. best carries the lowest error
                    // accepted so far into the next direction.
                    FitResult candidate = fitAlongDirection(features, (Vector3) iterator.next(), maxRadius, segmentLength, best);
                    if (candidate != null) {
                        result = best = candidate;
                        state = 1;
                        continue;
                    }
                    state = 1;
                }
            }
        }
        FitModel model = fitPlane(start, end, radius, features, false);
        if (model != null && model.getError() < Limits.maxError && model.getParameters()[4] < maxRadius
                && model.getParameters()[4] > minRadius && (previousModel == null || model.getError() < previousModel.getError())) {
            FitModel accepted = model;
            Vector3 lineDirection = VectorMath.direction(start, end);
            // The fitted axis may point either way; it is flipped to agree with the window
            // direction, so lower and upper keep the window's order.
            Vector3 axis = LeastSquares.axisOf(accepted.getParameters());
            if (VectorMath.dot(axis, lineDirection) < 0.0) {
                axis.negate();
            }
            double minProjection = Double.POSITIVE_INFINITY;
            double maxProjection = Double.NEGATIVE_INFINITY;
            // The extent comes from the projections of the bounds' corners onto the axis, so it
            // covers every gathered feature along that axis.
            Point3[] corners = bounds.getCorners(false);
            Point3[] cornerArray = corners;
            int cornerCount = corners.length;
            int idx = 0;
            int state;
            if (guard != 0) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state != 0) {
                    if (idx >= cornerCount) {
                        // New ends are centred on the window midpoint, half the extent each way.
                        // With projections from 2.0 to 3.5, the extent is 1.5 and the ends lie
                        // 0.75 either side of the midpoint.
                        double extent = maxProjection - minProjection;
                        Point2 middle = VectorMath.midpoint(start, end);
                        Point2 lower = VectorMath.offset(middle, axis, -0.5 * extent);
                        Point2 upper = VectorMath.offset(middle, axis, 0.5 * extent);
                        result = new FitResult();
                        result.model = accepted;
                        result.start = lower;
                        result.end = upper;
                        return result;
                    }
                    state = 0;
                } else {
                    Point3 corner = cornerArray[idx];
                    double projection = VectorMath.dotComponents(corner.x, corner.y, corner.z, axis.x, axis.y, axis.z);
                    if (projection < minProjection) {
                        minProjection = projection;
                    }
                    if (projection > maxProjection) {
                        maxProjection = projection;
                    }
                    idx++;
                    state = 1;
                }
            }
        }
        // A window fit that fails any acceptance test returns null.
        return result;
    }

    /**
     * Runs one fit job and reports it through the status bus. It builds FitOptions from the job
     * and the default radius limits, attaches the application's progress dialog, and applies an
     * optional key/value parameter string. It then posts an ongoing status, builds the item with
     * buildItem and names it. After that it fires a group change, optionally selects the item, and
     * posts a success or failure status with the item's length and segment count. Returns the
     * outcome text only when returnMessage was set by the parameter string, and null otherwise.
     */
    public static String runJob(FitJob job, int index, Map<Handle, Handle> handles, int flags) {
        List members = job.members;
        Point2 seed = job.seed;
        int guard = FitModel.secondaryFlag();
        MapModel model = job.model;
        boolean includeHidden = job.includeHidden;
        int depth = job.depth;
        String debugDir = job.debugDir;
        Object parameters = job.parameters;
        ExportSettings settings = job.settings;
        // Radius limits start from Limits and are replaced only by the keys handled after the
        // lowKey and highKey blocks.
        boolean rangeEnabled = Limits.rangeEnabled;
        double rangeLow = Limits.rangeLow;
        double rangeHigh = Limits.rangeHigh;
        int loopGuard = guard;
        FitOptions options = new FitOptions(rangeEnabled, rangeLow, rangeHigh);
        options.setSeed(seed, model);
        options.setMembers(members);
        options.debugPath = debugDir != null ? Paths.get(debugDir) : null;
        options.attachment = null;
        options.interactive = true;
        // Progress comes from the running application when there is one; every later progress call
        // is given this value, null included.
        options.progress = App.get() != null ? App.get().getProgress() : null;
        ProgressDialog2.setMessage(options.progress, Messages2.format(strings[11], new Object[0]));
        options.progressScale = 100.0F;
        if (options.progress != null) {
            options.progress.setIndeterminate(true);
        }
        // The default name is a prefix text followed by the job index; a non-blank nameFormat
        // replaces it after the fit.
        String name = new StringBuilder(strings[20]).append(index).toString();
        options.attachment = null;
        options.refineEnds = false;
        options.makeFace = false;
        int returnMessage = 0;
        boolean announce = false;
        boolean select = true;
        boolean shown = true;
        boolean editable = true;
        boolean pinned = false;
        int selectItem = 0;
        // Only a String parameter is parsed; any other type leaves every default in place.
        if (parameters instanceof String) {
            PropertyMap properties = PropertyLoader.parse((String) parameters);
            if (properties != null) {
                Iterator iterator = properties.entries().iterator();
                int keyState;
                // keyState 1 tests for another entry and 0 handles one; the start state depends on
                // loopGuard.
                if (loopGuard == 0) {
                    keyState = 0;
                } else {
                    keyState = 1;
                }
                while (true) {
                    if (keyState != 0) {
                        if (!iterator.hasNext()) {
                            break;
                        }
                        keyState = 0;
                    } else {
                        Map.Entry entry = (Map.Entry) iterator.next();
                        String key = (String) entry.getKey();
                        String value = (String) entry.getValue();
                        selectKey: {
                            highKey: {
                                lowKey: {
                                    pinnedKey: {
                                        editableKey: {
                                            shownKey: {
                                                announceKey: {
                                                    reportKey: {
                                                        String lowerKey;
                                                        // Keys are matched case-insensitively. The lowered
                                                        // key's hash code selects a case and equals confirms
                                                        // it, so an unknown key with a colliding hash is
                                                        // skipped. Each matched case leaves a labelled
                                                        // block, and the assignment right after that block
                                                        // runs. When loopGuard is nonzero, each handler then
                                                        // moves to the next entry; otherwise control carries
                                                        // on into the handlers placed after it.
                                                        switch ((lowerKey = key.toLowerCase()).hashCode()) {
                                                            case -1857729960:
                                                                if (!lowerKey.equals(strings[73])) {
                                                                    keyState = 1;
                                                                    continue;
                                                                }
                                                                break pinnedKey;
                                                            case -1107236262:
                                                                if (!lowerKey.equals(strings[32])) {
                                                                    keyState = 1;
                                                                    continue;
                                                                }
                                                                break editableKey;
                                                            case -1049725750:
                                                                if (!lowerKey.equals(strings[9])) {
                                                                    keyState = 1;
                                                                    continue;
                                                                }
                                                                break announceKey;
                                                            case -906021636:
                                                                if (!lowerKey.equals(strings[41])) {
                                                                    keyState = 1;
                                                                    continue;
                                                                }
                                                                break selectKey;
                                                            case -338201869:
                                                                if (!lowerKey.equals(strings[6])) {
                                                                    keyState = 1;
                                                                    continue;
                                                                }
                                                                break shownKey;
                                                            case 3504050:
                                                                if (!lowerKey.equals(strings[45])) {
                                                                    keyState = 1;
                                                                    continue;
                                                                }
                                                                break highKey;
                                                            case 3504288:
                                                                if (!lowerKey.equals(strings[15])) {
                                                                    keyState = 1;
                                                                    continue;
                                                                }
                                                                break lowKey;
                                                            case 176597199:
                                                                if (!lowerKey.equals(strings[101])) {
                                                                    keyState = 1;
                                                                    continue;
                                                                }
                                                                // This key sets refineEnds directly: a bare key
                                                                // (null or empty value) turns it on and any other
                                                                // value turns it off.
                                                                options.refineEnds = value == null || "".equals(value);
                                                                if (loopGuard == 0) {
                                                                    break;
                                                                }
                                                                keyState = 1;
                                                                continue;
                                                            case 351107458:
                                                                if (!lowerKey.equals(strings[84])) {
                                                                    keyState = 1;
                                                                    continue;
                                                                }
                                                                break reportKey;
                                                            case 1777905267:
                                                                if (!lowerKey.equals(strings[90])) {
                                                                    keyState = 1;
                                                                    continue;
                                                                }
                                                                break;
                                                            default:
                                                                keyState = 1;
                                                                continue;
                                                        }
                                                        // Reached from the last matched case by leaving the
                                                        // switch. A bare key turns makeFace on and also
                                                        // forces refineEnds on; a value turns makeFace off
                                                        // and leaves refineEnds alone.
                                                        options.makeFace = value == null || "".equals(value);
                                                        if (!options.makeFace) {
                                                            keyState = 1;
                                                            continue;
                                                        }
                                                        options.refineEnds = true;
                                                        if (loopGuard != 0) {
                                                            keyState = 1;
                                                            continue;
                                                        }
                                                    }
                                                    // returnMessage is 1 for a bare key, which makes
                                                    // runJob return its outcome text.
                                                    returnMessage = value != null && !"".equals(value) ? 0 : 1;
                                                    if (loopGuard != 0) {
                                                        keyState = 1;
                                                        continue;
                                                    }
                                                }
                                                // The flags below follow the same rule: a null or
                                                // empty value gives true, and any text gives false.
                                                announce = value == null || "".equals(value);
                                                if (loopGuard != 0) {
                                                    keyState = 1;
                                                    continue;
                                                }
                                            }
                                            shown = value == null || "".equals(value);
                                            if (loopGuard != 0) {
                                                keyState = 1;
                                                continue;
                                            }
                                        }
                                        editable = value == null || "".equals(value);
                                        if (loopGuard != 0) {
                                            keyState = 1;
                                            continue;
                                        }
                                    }
                                    pinned = value == null || "".equals(value);
                                    if (loopGuard != 0) {
                                        keyState = 1;
                                        continue;
                                    }
                                }
                                // A range key enables the radius range and parses its value after
                                // trimming. A value of " 0.05 " gives 0.05, while non-numeric text
                                // makes parseDouble throw NumberFormatException.
                                rangeEnabled = true;
                                rangeLow = Double.parseDouble(value.trim());
                                if (loopGuard != 0) {
                                    keyState = 1;
                                    continue;
                                }
                            }
                            // Same parsing for the other bound. Either bound alone enables the
                            // range, with the other kept from Limits.
                            rangeEnabled = true;
                            rangeHigh = Double.parseDouble(value.trim());
                            if (loopGuard != 0) {
                                keyState = 1;
                                continue;
                            }
                        }
                        // selectItem is 1 for a bare key, which makes the built item the active
                        // selection after success.
                        selectItem = value != null && !"".equals(value) ? 0 : 1;
                        keyState = 1;
                    }
                }
            }
            // The option's range is replaced only when some range key was seen.
            if (rangeEnabled) {
                options.radiusRange.set(rangeEnabled, rangeLow, rangeHigh);
            }
        }
        SolverStatus startStatus = new SolverStatus();
        // An ongoing status is posted before the fit and a final one after it, both for the DETECT
        // stage, so listeners see a start and an end.
        startStatus.setStage(StatusStage.DETECT);
        startStatus.setState(StatusState.ONGOING);
        StatusBus.post(new JobEvent(startStatus));
        // announce, shown, editable and pinned come from the parameter string, while select is
        // always true.
        Folder item = buildItem(options, null, includeHidden, depth, settings, handles, flags, announce, select, shown,
                editable, pinned);
        String detail = "";
        SolverStatus endStatus = new SolverStatus();
        endStatus.setStage(StatusStage.DETECT);
        String outcome;
        report: {
            // A null item marks the status as failed with its outcome text; with loopGuard
            // nonzero, the naming and event steps are skipped.
            if (item == null) {
                endStatus.setState(StatusState.DONE_FAIL);
                outcome = strings[96];
                if (loopGuard != 0) {
                    break report;
                }
            }
            if (!StringUtils.isBlank(job.nameFormat)) {
                name = job.nameFormat;
            }
            // For a line shape with a name format, the diameter, taken as metres, is converted to
            // inches and inserted into the format by MessageFormat. This replaces the plain format
            // set just above.
            if (item instanceof LineShape && !StringUtils.isBlank(job.nameFormat)) {
                float diameter = ((LineShape) item).getDiameter(false);
                Quantity quantity = new Quantity<>(LengthUnit.METRE, diameter);
                name = MessageFormat.format(job.nameFormat != null ? job.nameFormat : "",
                        quantity.to(LengthUnit.INCH).format(1));
            }
            item.setName(name, true);
            // The group change event fires only when the item has a model with an event source.
            if (item.getModel() != null && item.getModel().getEvents() != null) {
                item.getModel().getEvents().fire(EventType.GROUP_MODIFIED, settings, false);
            }
            if (selectItem != 0) {
                ActiveItem.get().select(item);
            }
            endStatus.setState(StatusState.DONE_SUCCESS);
            // A face reports its length and one fewer segment than its point count; a line shape
            // reports its own length and one segment.
            double length = item instanceof Face ? ((Face) item).getLength() : ((LineShape) item).getLength(false);
            int segments = item instanceof Face ? ((Face) item).getPointCount() - 1 : 1;
            endStatus.setValue(length);
            endStatus.setCount(segments);
            endStatus.setItem(item);
            outcome = strings[46];
        }
        // The progress dialog is finished before the final status is posted, on both success and
        // failure.
        ProgressDialog2.finish(options.progress);
        StatusBus.post(new JobEvent(endStatus));
        Log.logger.debug(new StringBuilder(strings[69]).append(outcome).toString());
        return returnMessage != 0 ? outcome : null;
    }

    /**
     * Builds the fitted item for a job. It resolves export settings from the active workspace when
     * none are given, fits a line shape through fitShape2 and, when makeFace is set, turns it into
     * a face with wrapAsGroup. Insertion is split with fitShape2: that method inserts the new
     * shape when announce is true. This method inserts it when announce is false and a model with
     * a page and events exists. Returns null when fitting or wrapping fails.
     */
    public static Folder buildItem(FitOptions options, List<Feature2> features, boolean includeHidden, int depth,
            ExportSettings settings, Map<Handle, Handle> handles, int flags, boolean announce, boolean select, boolean shown,
            boolean editable, boolean pinned) {
        ExportSettings resolved = settings;
        if (resolved == null) {
            Workspace workspace = ActiveItem.workspace();
            Page page = workspace != null ? workspace.getPage() : null;
            resolved = page != null && page.getLayer() != null ? page.getLayer().getSettings() : null;
        }
        MapModel model = resolved != null ? resolved.getModel() : null;
        LineShape shape = fitShape2(null, options, features, includeHidden, depth, announce, resolved, handles, flags, select,
                shown, editable, pinned);
        if (shape == null) {
            return null;
        }
        Object discardedShape = null;
        // Inserted here only when fitShape2 did not insert it; fitShape2 inserts a new shape only
        // when announce is set.
        if (!announce && model != null && model.getPage() != null && model.getEvents() != null) {
            model.getPage().insert(shape, resolved, new InsertOptions(shown, editable, pinned), select, -1, null);
            model.getEvents().fireItem(EventType.ITEM_ADDED, settings, false, shape);
            LineShape inserted = shape;
        }
        // Without makeFace, the line shape itself is the result.
        if (!options.makeFace) {
            return shape;
        }
        Face face = wrapAsGroup(shape, options, features, includeHidden, depth, handles, flags, select);
        if (face == null) {
            return null;
        }
        // The face is marked unmodified after fitting and then asked to recalculate its shape.
        face.setModified(false);
        face.fireEvent(EventType.RECALCULATE_SHAPE, false);
        return face;
    }

    /**
     * Replaces a fitted line shape with a face built along it. The face's path runs between the
     * shape's two ends, with half its diameter as radius. The shape is deleted through the
     * application, and the face is inserted with the shape's shown, editable and pinned flags.
     * GroupFitter then fits the face to the features. If GroupFitter returns -1, the face is
     * deleted again and null is returned.
     */
    public static Face wrapAsGroup(LineShape shape, FitOptions options, List<Feature2> features, boolean includeHidden,
            int depth, Map<Handle, Handle> handles, int flags, boolean select) {
        if (shape == null) {
            return null;
        }
        MapModel model = shape.getModel();
        AssemblyItem assembly = shape.getAssembly();
        // Settings come from the shape's assembly. Without them the face is not inserted into the
        // page, but it is still fitted.
        ExportSettings settings = assembly != null ? assembly.getSettings() : null;
        Face face = new Face(null, shape.getModel());
        List ends = new ArrayList<>();
        ends.add(shape.getEnd(0, false));
        ends.add(shape.getEnd(1, false));
        face.setPath(ends, 0.5F * shape.getDiameter(false));
        face.update();
        List removed = new ArrayList<>();
        removed.add(shape);
        // Deletion goes through the application's action; without a running application, the shape
        // is not deleted.
        if (App.get() != null) {
            App.get().perform(ActionType.DELETE_ITEMS, removed);
        }
        if (model != null && settings != null && model.getPage() != null && model.getEvents() != null) {
            // The flags are read from the shape object after its delete action, so the face
            // inherits them.
            boolean isShown = shape.isShown();
            boolean isEditable = shape.isEditable();
            boolean isPinned = shape.isPinned();
            model.getPage().insert(face, settings, new InsertOptions(isShown, isEditable, isPinned), select, -1, null);
            model.getEvents().fire(EventType.GROUP_MODIFIED, settings, false);
        }
        // A result of -1 is the only failure value checked; any other result keeps the face.
        if (GroupFitter.fit(face, features, options.getMembers(), includeHidden, depth, options.debugPath,
                options.radiusRange, handles, flags, true, true, true, options.progress) == -1) {
            List faces = new ArrayList<>();
            faces.add(face);
            if (App.get() != null) {
                App.get().perform(ActionType.DELETE_ITEMS, faces);
            }
            return null;
        }
        return face;
    }

    /**
     * Core fit routine. It resolves export settings, checks that an existing shape belongs to the
     * resolved model, and gets a candidate from fitCandidate2 using the Limits defaults. It
     * records the fit model and its error as properties and optionally clips the result to the end
     * hints. An existing shape takes over the fitted geometry; otherwise the new shape is inserted
     * when announce is set. With refineEnds, refineB extends the ends and its model replaces the
     * properties. Returns the updated or new shape, or null on mismatch, cancellation, or a failed
     * fit or refinement.
     */
    public static LineShape fitShape2(LineShape shape, FitOptions options, List<Feature2> features, boolean includeHidden,
            int depth, boolean announce, ExportSettings settings, Map<Handle, Handle> handles, int flags, boolean select,
            boolean shown, boolean editable, boolean pinned) {
        int guard = FitModel.primaryFlag();
        ExportSettings resolved = settings;
        int loopGuard = guard;
        // Settings are taken, in order, from the argument, the shape's assembly, and the active
        // workspace page's layer. With loopGuard nonzero, the workspace lookup also runs after the
        // assembly lookup and overrides it whenever a workspace exists.
        resolve: {
            if (resolved == null) {
                if (shape != null && shape.getAssembly() != null) {
                    resolved = shape.getAssembly().getSettings();
                    if (loopGuard == 0) {
                        break resolve;
                    }
                }
                Workspace workspace = ActiveItem.workspace();
                if (workspace != null) {
                    Page page = workspace.getPage();
                    resolved = page != null && page.getLayer() != null ? page.getLayer().getSettings() : null;
                }
            }
        }
        MapModel model = resolved != null ? resolved.getModel() : null;
        // An existing shape from another model cannot take the fit, so the call ends with an error
        // log.
        if (shape != null && shape.getModel() != model) {
            Log.logger.error(strings[63]);
            return null;
        }
        FitResult candidate = fitCandidate2(options, features, includeHidden, depth, resolved, Limits.searchSize,
                Limits.minRadius, Limits.maxRadius, Limits.segmentLength, handles, flags);
        if (candidate == null) {
            return null;
        }
        LineShape fitted = candidate.shape;
        FitModel fitModel = candidate.model;
        if (fitted != null && fitModel != null) {
            String[] texts = strings;
            // The fitted shape stores the model description and its error under one pair of keys;
            // an existing target shape later stores them under a second pair.
            fitted.setProperty(texts[2], fitModel.toString(), false);
            fitted.setProperty(texts[30], Double.valueOf(fitModel.getError()), false);
            boolean refineEnds = options.refineEnds;
            int hasEnds = options.startHint != null && options.endHint != null ? 1 : 0;
            Point2 startPoint = hasEnds != 0 ? ProjectManager.toPoint(options.startHint, options.startHintSpace, model) : null;
            Point2 endPoint = hasEnds != 0 ? ProjectManager.toPoint(options.endHint, options.endHintSpace, model) : null;
            Vector3 lineDirection = hasEnds != 0 ? VectorMath.direction(startPoint, endPoint) : null;
            // Without end refinement, the hint points are projected onto the fitted axis and the
            // shape is rebuilt between the projections. Hints projecting to -0.2 and 1.5 give a
            // shape spanning exactly that range, with its radius kept.
            if (hasEnds != 0 && !refineEnds) {
                Point2 origin = fitted.getEnd(0, false);
                Vector3 axis = fitted.getDirection(false);
                MatrixHelper frame = new MatrixHelper();
                // The frame's origin is the first fitted end and its z axis is the fitted
                // direction, so projectZ gives each hint's distance along the axis from that end.
                frame.setOrigin((Tuple3d) origin);
                frame.setAxis((Direction) axis, false);
                double startZ = frame.projectZ(startPoint.x, startPoint.y, startPoint.z);
                double endZ = frame.projectZ(endPoint.x, endPoint.y, endPoint.z);
                fitted.setAxis(frame.toWorld(0.0, 0.0, startZ), frame.toWorld(0.0, 0.0, endZ), 0.5 * fitted.getDiameter(false));
                fitted.recompute();
            }
            if (ProgressDialog2.isCancelled(options.progress)) {
                return null;
            }
            apply: {
                // An existing shape takes the fitted ends and radius and both model properties;
                // its events fire only when announce is set.
                if (shape != null) {
                    shape.setAxis(fitted.getEnd(0, false), fitted.getEnd(1, false), 0.5 * fitted.getDiameter(false));
                    shape.recompute();
                    shape.invalidate();
                    String[] messages = strings;
                    shape.setProperty(messages[105], fitModel.toString(), false);
                    shape.setProperty(messages[21], Double.valueOf(fitModel.getError()), false);
                    if (!announce) {
                        break apply;
                    }
                    shape.fireEvent(EventType.RECALCULATE_SHAPE, false);
                    shape.fireEvent(EventType.STRUCTURE_MODIFIED, false);
                    if (loopGuard == 0) {
                        break apply;
                    }
                }
                // The fitted shape is inserted and announced only when announce is set and the
                // model has a page and events.
                if (announce && model != null && model.getPage() != null && model.getEvents() != null) {
                    model.getPage().insert(fitted, resolved, new InsertOptions(shown, editable, pinned), select, -1, null);
                    model.getEvents().fireItem(EventType.ITEM_ADDED, resolved, false, fitted);
                }
            }
            LineShape target = shape != null ? shape : fitted;
            // Without end refinement, the shape is returned as it stands.
            if (!refineEnds) {
                return target;
            }
            LineShape refinedShape = target;
            // refineB moves the target's ends in place; a null result discards the whole fit.
            FitModel refined = refineB(refinedShape, features, options.getMembers(), options.radiusRange, includeHidden, depth,
                    announce, handles, flags, options.progress);
            if (refined == null) {
                return null;
            }
            String[] messages = strings;
            refinedShape.setProperty(messages[105], refined.toString(), false);
            refinedShape.setProperty(messages[21], Double.valueOf(refined.getError()), false);
            return refinedShape;
        }
        return null;
    }

    /**
     * Fits a cylinder model to features from an initial axis between start and end and a radius.
     * With markInside set, only features projecting strictly between the two ends are marked
     * inside; otherwise a null mask goes to fitPlaneWeighted. Returns null for null ends, no
     * features or a null direction. The returned model's error is not checked here, so callers
     * test it.
     */
    public static FitModel fitPlane(Point2 start, Point2 end, double radius, List<Feature> features, boolean markInside) {
        int guard = FitModel.primaryFlag();
        if (start != null && end != null && !StringUtils.isEmpty(features)) {
            Vector3 direction = VectorMath.direction(start, end);
            if (direction == null) {
                return null;
            }
            double span = VectorMath.distance(start, end);
            short[] inside = null;
            if (markInside) {
                inside = new short[features.size()];
                int idx = 0;
                int state;
                if (guard != 0) {
                    state = 0;
                } else {
                    state = 1;
                }
                while (true) {
                    if (state != 0) {
                        if (idx >= features.size()) {
                            break;
                        }
                        state = 0;
                    } else {
                        Feature feature = features.get(idx);
                        double along = VectorMath.dotComponents(feature.posX() - start.x, feature.posY() - start.y,
                                feature.posZ() - start.z, direction.x, direction.y, direction.z);
                        // For ends 1.0 apart, a feature at projection 0.5 is marked 1, while one
                        // at exactly 0.0 or 1.0 is marked 0, because both bounds are strict.
                        inside[idx] = along > 0.0 && along < span ? (short) 1 : (short) 0;
                        idx++;
                        state = 1;
                    }
                }
            }
            return fitPlaneWeighted(start, end, radius, features, inside);
        }
        return null;
    }

    /**
     * Runs the least-squares fit from initial parameters built out of start, end and radius. It
     * passes the inside mask, which may be null, and a residual buffer with one entry per feature.
     * The model is returned whatever its error; the result is null only for missing ends or
     * features.
     */
    public static FitModel fitPlaneWeighted(Point2 start, Point2 end, double radius, List<Feature> features, short[] inside) {
        if (start != null && end != null && !StringUtils.isEmpty(features)) {
            double[] initial = LeastSquares.initialParameters(start, end, radius);
            double[] residuals = new double[features.size()];
            FitModel model = new LeastSquares();
            model.setParameters(initial);
            model.fitWithResiduals(features, inside, residuals);
            return model;
        }
        return null;
    }

    /**
     * Refines a shape's ends using the features of a selection. The selection's source member
     * becomes the only member, hidden items are excluded and depth is 0. Returns null when the
     * selection, its source or its member is missing, or when refineB fails.
     */
    public static FitModel fitFromSelection(LineShape shape, Selection selection, RadiusRange radiusRange, boolean announce,
            Map<Handle, Handle> handles, int flags, ProgressDialog2 progress) {
        if (selection != null && selection.getSource() != null && selection.getSource().getMember() != null) {
            List members = new ArrayList<>();
            members.add(selection.getSource().getMember());
            return refineB(shape, selection.getFeatures(), members, radiusRange, false, 0, announce, handles, flags, progress);
        }
        return null;
    }

    /**
     * Extends both ends of a shape to where its surface stops. For each end, it collects features
     * in a probe cylinder reaching outward and maps them into a frame at that end. It bins their
     * positions along the axis into histograms of points well inside the surface and points near
     * it. A scan over windows of bins looks for the first window that breaks the thresholds. The
     * end moves to that bin, or to the last bin with a section search at the tip when no window
     * breaks them. Passes repeat until both ends are marked done, and then the shape is refitted.
     */
    public static FitModel fitRefine(LineShape shape, List<Feature2> features, List<Member> members, RadiusRange radiusRange,
            boolean includeHidden, int depth, boolean announce, Map<Handle, Handle> handles, int flags,
            ProgressDialog2 progress) {
        int guard = FitModel.primaryFlag();
        if (shape == null) {
            Log.logger.error(strings[104]);
            return null;
        }
        MapModel model = shape.getModel();
        // doneEnds[0] and doneEnds[1] record which ends need no further passes; the outer loop
        // ends only when both are set.
        boolean[] doneEnds = new boolean[2];
        int outerState;
        if (guard != 0) {
            outerState = 0;
        } else {
            outerState = 1;
        }
        while (true) {
            if (outerState != 0) {
                if (doneEnds[0] && doneEnds[1]) {
                    return shape == null ? null : shape.refit(members, features, includeHidden, depth, handles, flags);
                }
                outerState = 0;
                continue;
            }
            int end = 0;
            int endState;
            if (guard != 0) {
                endState = 0;
            } else {
                endState = 1;
            }
            while (true) {
                if (endState != 0) {
                    if (end >= 2) {
                        outerState = 1;
                        break;
                    }
                    endState = 0;
                    continue;
                }
                if (ProgressDialog2.isCancelled(progress)) {
                    return null;
                }
                endBlock: {
                    // With guard nonzero, every end is processed on each pass, whether or not it
                    // is done.
                    if (!doneEnds[end] || guard != 0) {
                        // Geometry is read afresh on each pass, so an end moved in one pass is
                        // probed from its new position in the next.
                        Point2 end0 = shape.getEnd(0, false);
                        Point2 end1 = shape.getEnd(1, false);
                        double radius = 0.5 * shape.getDiameter(false);
                        Vector3 axis = shape.getDirection(false);
                        Point2 tip = end == 0 ? end0 : end1;
                        // outward points away from the shape at this end: against the axis at end
                        // 0 and along it at end 1.
                        Vector3 outward = end == 0 ? new Vector3(-axis.x, -axis.y, -axis.z) : new Vector3(axis);
                        double probeRadius = radius * Limits.probeScale;
                        MatrixHelper frame = new MatrixHelper();
                        frame.setOrigin((Tuple3d) tip);
                        frame.setAxis((Direction) outward, false);
                        // The probe reaches Limits.probeLength plus Limits.probeMargin beyond the
                        // tip, with a radius scaled by Limits.probeScale.
                        Point2 probeEnd = VectorMath.offset(tip, outward, Limits.probeLength + Limits.probeMargin);
                        LineShape probe = new LineShape(null, model);
                        probe.setAxis(tip, probeEnd, probeRadius);
                        probe.update();
                        List selectors = new ArrayList<>();
                        selectors.add(new FeatureSelector(probe, probe.getModel(), SelectMode.ISOLATE, 0.0F));
                        List candidates = RouteOptimizer.collect(selectors, members, features, model, flags, includeHidden,
                                depth, null, 0, CandidateFactory::new, handles);
                        // No features beyond the tip means this end is finished.
                        if (StringUtils.isEmpty(candidates)) {
                            doneEnds[end] = true;
                            if (guard == 0) {
                                break endBlock;
                            }
                        }
                        List localPoints = new ArrayList<>();
                        Bounds bounds = new Bounds();
                        Iterator iterator = candidates.iterator();
                        int pointState;
                        if (guard != 0) {
                            pointState = 0;
                        } else {
                            pointState = 1;
                        }
                        while (true) {
                            if (pointState != 0) {
                                if (!iterator.hasNext()) {
                                    // extent is the span of local z of the collected points,
                                    // measured from the tip along outward. A value below
                                    // Limits.probeMargin means there is too little data to extend.
                                    float extent = bounds.getExtent().z;
                                    if (extent < Limits.probeMargin) {
                                        doneEnds[end] = true;
                                        if (guard == 0) {
                                            break;
                                        }
                                    }
                                    // One bin per Limits.binSize of extent, rounded down; an
                                    // extent of 0.5 with bins of 0.05 gives 10 bins.
                                    int binCount = (int) (extent / (float) Limits.binSize);
                                    Histogram belowBins = new Histogram(binCount, Limits.binSize, 0.0);
                                    Histogram nearBins = new Histogram(binCount, Limits.binSize, 0.0);
                                    // Residuals are computed for the local points against a
                                    // cylinder along local z from 0 to Limits.probeLength with the
                                    // shape's radius.
                                    double[] residuals = LeastSquares.residuals(localPoints, 0.0, 0.0, 0.0, 0.0, 0.0,
                                            Limits.probeLength, radius);
                                    // band sets the tolerance: residuals below -band count as
                                    // inside the surface, and residuals under band count as near
                                    // it.
                                    double band = Limits.bandFactor * radius;
                                    int k = 0;
                                    int residualState;
                                    if (guard != 0) {
                                        residualState = 0;
                                    } else {
                                        residualState = 1;
                                    }
                                    while (true) {
                                        if (residualState != 0) {
                                            if (k >= localPoints.size()) {
                                                // Fewer bins than one window cannot be scanned, so
                                                // the end is marked done.
                                                int binLimit = Math.max(belowBins.getBinCount(), nearBins.getBinCount());
                                                if (binLimit < Limits.windowBins) {
                                                    doneEnds[end] = true;
                                                    if (guard == 0) {
                                                        break;
                                                    }
                                                }
                                                int cutIndex = -1;
                                                // thresholds gives the minimum near count and the
                                                // maximum inside count a window may have, derived
                                                // from the radius and three point spacings.
                                                int[] thresholds = FitOptions.thresholds(radius, 3.0 * Limits.pointSpacing);
                                                int minNear = thresholds[0];
                                                int maxBelow = thresholds[1];
                                                int bin = 0;
                                                int binState;
                                                if (guard != 0) {
                                                    binState = 0;
                                                } else {
                                                    binState = 1;
                                                }
                                                // Windows of Limits.windowBins consecutive bins
                                                // start at bin 0 and move one bin at a time up to
                                                // binLimit - windowBins. With 3-bin windows, the
                                                // first window sums bins 0, 1 and 2.
                                                scan: while (true) {
                                                    if (binState == 0) {
                                                        int belowCount = 0;
                                                        int nearCount = 0;
                                                        int w = 0;
                                                        int windowState;
                                                        if (guard != 0) {
                                                            windowState = 0;
                                                        } else {
                                                            windowState = 1;
                                                        }
                                                        while (true) {
                                                            if (windowState != 0) {
                                                                if (w >= Limits.windowBins) {
                                                                    // Too many inside points in a window cuts the end at
                                                                    // that window's first bin.
                                                                    if (belowCount > maxBelow) {
                                                                        Logger logger = Log.logger;
                                                                        String[] texts = strings;
                                                                        logger.debug(new StringBuilder(texts[36]).append(end)
                                                                                .append(texts[88]).append(bin).append(texts[97])
                                                                                .append(belowCount).append(texts[26])
                                                                                .append(maxBelow).append("").toString());
                                                                        cutIndex = bin;
                                                                        if (guard == 0) {
                                                                            break;
                                                                        }
                                                                    }
                                                                    // Too few near points also cuts the end at this
                                                                    // window's first bin; with guard zero, the scan
                                                                    // stops at the first cut.
                                                                    if (nearCount < minNear) {
                                                                        Logger logger = Log.logger;
                                                                        String[] texts = strings;
                                                                        logger.debug(new StringBuilder(texts[83]).append(end)
                                                                                .append(texts[75]).append(bin).append(texts[33])
                                                                                .append(nearCount).append(texts[42])
                                                                                .append(minNear).append("").toString());
                                                                        cutIndex = bin;
                                                                        if (guard == 0) {
                                                                            break;
                                                                        }
                                                                    }
                                                                    bin++;
                                                                    binState = 1;
                                                                    continue scan;
                                                                }
                                                                windowState = 0;
                                                                continue;
                                                            }
                                                            // Bins past a histogram's count add nothing, so
                                                            // windows near the end of the range can reach beyond
                                                            // the last bin.
                                                            belowCount += bin + w < belowBins.getBinCount()
                                                                    ? belowBins.getCount(bin + w) : 0;
                                                            nearCount += bin + w < nearBins.getBinCount()
                                                                    ? nearBins.getCount(bin + w) : 0;
                                                            w++;
                                                            windowState = 1;
                                                        }
                                                    } else if (bin < binLimit - Limits.windowBins) {
                                                        binState = 0;
                                                        continue;
                                                    }
                                                    break;
                                                }
                                                int searchTip = 0;
                                                int cutBin = cutIndex;
                                                // No cut means the surface runs through the whole
                                                // scanned range. The end moves to the last bin, and
                                                // a section search at the new tip tries to snap it
                                                // to a measured centre.
                                                if (cutBin == -1) {
                                                    cutBin = binLimit - 1;
                                                    searchTip = 1;
                                                    if (guard != 0) {
                                                        doneEnds[end] = true;
                                                    }
                                                } else {
                                                    doneEnds[end] = true;
                                                }
                                                // The move is cutBin bins along outward from the
                                                // current end; cutBin 4 with bins of 0.05 moves the
                                                // end by 0.2.
                                                Point2 newEnd = VectorMath.offset(end == 0 ? end0 : end1, outward,
                                                        cutBin * Limits.binSize);
                                                if (searchTip != 0) {
                                                    MatrixHelper tipFrame = new MatrixHelper();
                                                    tipFrame.setOrigin((Tuple3d) newEnd);
                                                    tipFrame.setAxis((Direction) outward, false);
                                                    OptimizeResult section = Optimizer.probeSection(tipFrame, 2.0 * probeRadius,
                                                            2.0 * probeRadius, null, model, candidates, radiusRange, null, null,
                                                            true, Limits.minRadius, Limits.maxRadius, Limits.sliceTolerance,
                                                            0.0, Double.POSITIVE_INFINITY, Limits.sliceMode);
                                                    // The snapped centre is kept only when the section's
                                                    // radius matches the shape's radius.
                                                    if (section != null && Optimizer.isRadiusMatch(section.radius, radius)) {
                                                        newEnd = new Point2(section.getX(), section.getY(), section.getZ());
                                                        Log.logger.debug(strings[13]);
                                                    }
                                                }
                                                // The end is set on the shape itself, so later
                                                // passes and the final refit see the new position.
                                                shape.setEnd(end, newEnd);
                                                shape.recompute();
                                                if (announce) {
                                                    shape.invalidate();
                                                    shape.fireEvent(EventType.RECALCULATE_SHAPE, false);
                                                    shape.setModified(false);
                                                }
                                                break;
                                            }
                                            residualState = 0;
                                        } else {
                                            Feature point = (Feature) localPoints.get(k);
                                            double residual = residuals[k];
                                            binning: {
                                                // With guard zero, a point inside the band goes only
                                                // to belowBins. With guard nonzero, it also falls
                                                // through to the near test and is counted in both.
                                                if (residual < -band) {
                                                    belowBins.add(point.posZ());
                                                    if (guard == 0) {
                                                        break binning;
                                                    }
                                                }
                                                if (residual < band) {
                                                    nearBins.add(point.posZ());
                                                }
                                            }
                                            k++;
                                            residualState = 1;
                                        }
                                    }
                                    break;
                                }
                                pointState = 0;
                            } else {
                                // Each candidate is moved into the tip frame and kept as a point
                                // feature, and bounds gather the local coordinates for the extent.
                                Point3 local = frame.toLocal(((Feature) iterator.next()).getPoint());
                                localPoints.add(new PointFeature(local.x, local.y, local.z));
                                bounds.add((Tuple3) local);
                                pointState = 1;
                            }
                        }
                    }
                }
                end++;
                endState = 1;
            }
        }
    }

    /**
     * Generates a synthetic point cloud and slices it as a test. A 4 by 4 grid of vertical
     * cylinders, one unit apart and four units tall, each with a random radius and radial noise,
     * is sampled with a fixed random seed. The cloud's bounds are then cut into slices 0.1 apart
     * along an axis, and each slice is passed to Optimizer2.slice. The results are chained, and
     * each chain becomes a logged line shape with no model.
     */
    public static void main(String[] args) {
        double spacing = 1.0;
        double columns = 4.0;
        double rows = 4.0;
        int guard = FitModel.secondaryFlag();
        double heightFactor = 4.0;
        double minRadius = 0.02;
        double maxRadius = 0.4;
        double pointGap = 0.003;
        int loopGuard = guard;
        double noise = 0.001;
        String[] texts = strings;
        Path outputDir = Paths.get(texts[85], texts[19], texts[7]);
        FileUtils.ensureDirectory(outputDir);
        // Seed 0 makes every run produce the same radii and points.
        Random random = new Random(0L);
        MapModel model = null;
        Log.logger.debug(texts[43]);
        List points = new ArrayList<>();
        Vector3 up = new Vector3(0.0, 0.0, 1.0);
        int column = 0;
        int columnState;
        // columnState, rowState and pointState follow the same scheme as the other loops: 1 tests
        // the bound and 0 runs one step.
        if (loopGuard == 0) {
            columnState = 0;
        } else {
            columnState = 1;
        }
        while (true) {
            if (columnState != 0) {
                if (!(column < columns)) {
                    Logger logger = Log.logger;
                    String[] messages = strings;
                    logger.debug(new StringBuilder(messages[59]).append(points.size()).toString());
                    Log.logger.debug(messages[0]);
                    double sliceThickness = 0.1;
                    double step = 0.1;
                    double chainDistance = 5.0 * step;
                    double pointTolerance = 0.003;
                    double radiusTolerance = 0.01;
                    double maxSliceRadius = 1.0;
                    Bounds bounds = new Bounds();
                    bounds.addAll(points);
                    // Step counts per axis are the bounds size over the 0.1 step, rounded down;
                    // slicing needs more than one step on every axis.
                    int stepsX = (int) (bounds.getSizeX() / step);
                    int stepsY = (int) (bounds.getSizeY() / step);
                    int stepsZ = (int) (bounds.getSizeZ() / step);
                    if (stepsX > 1 && stepsY > 1 && stepsZ > 1) {
                        Point2 center = bounds.getCenter();
                        new Point2();
                        Point2[] origins = new Point2[3];
                        // Each axis starts slicing at the minimum face of the bounds, centred in
                        // the other two coordinates.
                        origins[0] = new Point2(bounds.getMin().x, center.y, center.z);
                        origins[1] = new Point2(center.x, bounds.getMin().y, center.z);
                        origins[2] = new Point2(center.x, center.y, bounds.getMin().z);
                        int[] steps = new int[3];
                        steps[0] = stepsX;
                        steps[1] = stepsY;
                        steps[2] = stepsZ;
                        // u, v and normal for each axis form right-handed sets: (Y, Z, X), (Z, X,
                        // Y) and (X, Y, Z).
                        Vector3[] axesU = new Vector3[3];
                        axesU[0] = VectorMath.unitY();
                        axesU[1] = VectorMath.unitZ();
                        axesU[2] = VectorMath.unitX();
                        Vector3[] axesV = new Vector3[3];
                        axesV[0] = VectorMath.unitZ();
                        axesV[1] = VectorMath.unitX();
                        axesV[2] = VectorMath.unitY();
                        Vector3[] normals = new Vector3[3];
                        normals[0] = VectorMath.unitX();
                        normals[1] = VectorMath.unitY();
                        normals[2] = VectorMath.unitZ();
                        Vector3[] extents = new Vector3[3];
                        // Each slice window is sized from the bounds across its two in-plane axes,
                        // with sliceThickness as depth.
                        extents[0] = new Vector3(bounds.getSizeY(), bounds.getSizeZ(), sliceThickness);
                        extents[1] = new Vector3(bounds.getSizeZ(), bounds.getSizeX(), sliceThickness);
                        extents[2] = new Vector3(bounds.getSizeX(), bounds.getSizeY(), sliceThickness);
                        String[] names = new String[3];
                        String[] labels = strings;
                        names[0] = labels[57];
                        names[1] = labels[8];
                        names[2] = labels[62];
                        new HashMap<>();
                        List cylinders = new ArrayList<>();
                        int axisIndex = 0;
                        int axisState;
                        if (loopGuard == 0) {
                            axisState = 0;
                        } else {
                            axisState = 1;
                        }
                        while (true) {
                            if (axisState != 0) {
                                if (axisIndex >= 3) {
                                    Log.logger.debug(strings[61]);
                                    return;
                                }
                                axisState = 0;
                                continue;
                            }
                            // Only the third axis, with normal z, is sliced unless loopGuard is
                            // zero, in which case all three are.
                            if (axisIndex == 2 || loopGuard == 0) {
                                Vector3 normal = normals[axisIndex];
                                List sliceResults = new ArrayList<>();
                                int slice = 0;
                                int sliceState;
                                if (loopGuard == 0) {
                                    sliceState = 0;
                                } else {
                                    sliceState = 1;
                                }
                                while (true) {
                                    if (sliceState != 0) {
                                        if (slice >= steps[axisIndex]) {
                                            // Slice results are linked into chains with
                                            // Limits.chainGap and a distance of five steps, 0.5.
                                            List chains = Optimizer2.chain(sliceResults, Limits.chainGap, chainDistance, true,
                                                    true);
                                            if (!StringUtils.isEmpty(chains)) {
                                                Logger chainLogger = Log.logger;
                                                StringBuilder builder = new StringBuilder(String.valueOf(names[axisIndex]));
                                                String[] words = strings;
                                                chainLogger.debug(builder.append(words[70]).append(chains.size())
                                                        .append(words[37]).toString());
                                                int chainIndex = 0;
                                                Iterator iterator = chains.iterator();
                                                int chainState;
                                                if (loopGuard == 0) {
                                                    chainState = 0;
                                                } else {
                                                    chainState = 1;
                                                }
                                                while (true) {
                                                    if (chainState != 0) {
                                                        if (!iterator.hasNext()) {
                                                            break;
                                                        }
                                                        chainState = 0;
                                                    } else {
                                                        List chain = (List) iterator.next();
                                                        chainIndex++;
                                                        // A chain's first and last results give the
                                                        // cylinder's ends, and their radii are averaged;
                                                        // radii 0.10 and 0.14 give 0.12.
                                                        OptimizeResult first = (OptimizeResult) chain.get(0);
                                                        OptimizeResult last = (OptimizeResult) chain.get(chain.size() - 1);
                                                        LineShape cylinder = new LineShape(null, model);
                                                        cylinder.setName(new StringBuilder(String.valueOf(names[axisIndex]))
                                                                .append(chainIndex).toString(), false);
                                                        Point2 bottom = new Point2(first.getX(), first.getY(), first.getZ());
                                                        Point2 top = new Point2(last.getX(), last.getY(), last.getZ());
                                                        double radius = 0.5 * (first.radius + last.radius);
                                                        cylinder.setAxis(bottom, top, radius);
                                                        cylinder.update();
                                                        cylinders.add(cylinder);
                                                        Logger cylinderLogger = Log.logger;
                                                        String[] parts = strings;
                                                        cylinderLogger.debug(new StringBuilder(parts[93])
                                                                .append(StringUtils.formatPoint(bottom.x, bottom.y, bottom.z,
                                                                        parts[40]))
                                                                .append(parts[3])
                                                                .append(StringUtils.formatPoint(top.x, top.y, top.z, parts[55]))
                                                                .append(parts[38])
                                                                .append(StringUtils.formatNumber(Double.valueOf(radius)))
                                                                .toString());
                                                        chainState = 1;
                                                    }
                                                }
                                            }
                                            break;
                                        }
                                        sliceState = 0;
                                    } else {
                                        // Slice k sits k × 0.1 along the normal from the axis
                                        // origin.
                                        Point2 sliceCenter = VectorMath.offset(origins[axisIndex], normal, slice * step);
                                        MatrixHelper frame = new MatrixHelper();
                                        frame.setOrigin((Tuple3d) sliceCenter);
                                        frame.setAxes(axesU[axisIndex], axesV[axisIndex], false, false);
                                        // halfU and halfV are 0.6 of the extents, so each slice
                                        // window spans 1.2 times the bounds in both directions.
                                        double halfU = 0.6 * extents[axisIndex].x;
                                        double halfV = 0.6 * extents[axisIndex].y;
                                        double halfDepth = 0.5 * extents[axisIndex].z;
                                        String sliceName = new StringBuilder(String.valueOf(names[axisIndex]))
                                                .append(slice + 1).toString();
                                        Optimizer2 sliceResult = Optimizer2.slice(frame, 2.0 * halfU, 2.0 * halfV, model, points,
                                                Limits.sliceTolerance, 0.0, 0.0, outputDir, sliceName, true, null,
                                                pointTolerance, sliceThickness, radiusTolerance, maxSliceRadius,
                                                Limits.sliceMode);
                                        // Only slices with results join the chaining input.
                                        if (sliceResult != null && !StringUtils.isEmpty(sliceResult.results)) {
                                            sliceResults.add(sliceResult.results);
                                        }
                                        slice++;
                                        sliceState = 1;
                                    }
                                }
                            }
                            axisIndex++;
                            axisState = 1;
                        }
                    }
                    // Bounds too thin on some axis leave nothing to slice.
                    Log.logger.error(strings[50]);
                    return;
                }
                columnState = 0;
                continue;
            }
            int row = 0;
            int rowState;
            if (loopGuard == 0) {
                rowState = 0;
            } else {
                rowState = 1;
            }
            while (true) {
                if (rowState != 0) {
                    if (!(row < rows)) {
                        column++;
                        columnState = 1;
                        break;
                    }
                    rowState = 0;
                    continue;
                }
                Point2 bottom = new Point2(column * spacing, row * spacing, 0.0);
                Point2 top = new Point2(column * spacing, row * spacing, heightFactor * spacing);
                // Radius is uniform in [0.02, 0.4); a draw of 0.5 gives 0.02 + 0.5 × 0.38 = 0.21.
                double radius = minRadius + random.nextDouble() * (maxRadius - minRadius);
                Logger logger = Log.logger;
                String[] messages = strings;
                logger.debug(new StringBuilder(messages[58]).append(bottom).append(messages[49]).append(top)
                        .append(messages[92]).append(radius).toString());
                List cloud = new ArrayList<>();
                MatrixHelper frame = new MatrixHelper();
                frame.setAxis((Direction) up, false);
                // The frame is centred at the cylinder's midpoint with z up, so local z offsets
                // spread the points over the height around it.
                frame.setOrigin((Tuple3d) VectorMath.midpoint(bottom, top));
                double height = VectorMath.distance(bottom, top);
                // Point count is the lateral area over the squared gap; radius 0.1 and height 4
                // give 2π × 0.1 × 4 / 0.000009 ≈ 279252 points.
                int pointCount = (int) (6.283185307179586 * radius * height / (pointGap * pointGap));
                int p = 0;
                int pointState;
                if (loopGuard == 0) {
                    pointState = 0;
                } else {
                    pointState = 1;
                }
                while (true) {
                    if (pointState != 0) {
                        if (p >= pointCount) {
                            if (!StringUtils.isEmpty(cloud)) {
                                points.addAll(cloud);
                            }
                            row++;
                            rowState = 1;
                            break;
                        }
                        pointState = 0;
                        continue;
                    }
                    double angle = random.nextDouble() * 2.0 * 3.141592653589793;
                    // Height offsets lie in [-height/2, height/2) around the midpoint, matching
                    // the frame origin.
                    double offset = (random.nextDouble() - 0.5) * height;
                    // Radial noise is uniform within ±0.0005 of the radius.
                    double noisyRadius = radius + (random.nextDouble() - 0.5) * noise;
                    double cos = Math.cos(angle);
                    double sin = Math.sin(angle);
                    // Local x and y place the point on the noisy circle at the random angle, and
                    // the frame maps it into world coordinates.
                    double localX = noisyRadius * cos;
                    double localY = noisyRadius * sin;
                    double localZ = offset;
                    double worldX = frame.worldX(localX, localY, localZ);
                    double worldY = frame.worldY(localX, localY, localZ);
                    double worldZ = frame.worldZ(localX, localY, localZ);
                    cloud.add(new PointFeature(worldX, worldY, worldZ));
                    p++;
                    pointState = 1;
                }
            }
        }
    }

    /**
     * Runs the same search as fitCandidate: seeds, probes, a best run, a direct fitSegment when
     * end hints and a multi-probe run allow it, and otherwise region growing with batched refits,
     * coverage and seed checks, and a final refit. It differs in the flag it reads and in which
     * value of loopGuard picks each loop's start state and early exits. It also logs different
     * texts and gives the probe a different name. fitShape2 calls this search.
     */
    public static FitResult fitCandidate2(FitOptions options, List<Feature2> features, boolean includeHidden, int depth,
            ExportSettings settings, double searchSize, double minRadius, double maxRadius, double segmentLength,
            Map<Handle, Handle> handles, int flags) {
        int guard = FitModel.secondaryFlag();
        // Largest absolute distance a seed may have from the fitted surface.
        double tolerance = 0.01;
        int loopGuard = guard;
        MapModel model = settings != null ? settings.getModel() : null;
        Page page = model != null ? model.getPage() : null;
        ScaleLimits events = model != null ? model.getEvents() : null;
        // Both hints are needed for hint-based seeding, the probe span and direct segment fitting.
        int hasEnds = options.startHint != null && options.endHint != null ? 1 : 0;
        Group group = null;
        Vector3[] axes = null;
        // An axis hint becomes the only axis each probe tries.
        if (options.axisHint != null) {
            Vector3 axis = ProjectManager.toVector(options.axisHint, options.axisHintSpace, model);
            VectorMath.tryNormalize(axis);
            axes = new Vector3[1];
            axes[0] = axis;
        }
        Point2[] seeds = null;
        Point2 startPoint = hasEnds != 0 ? ProjectManager.toPoint(options.startHint, options.startHintSpace, model) : null;
        Point2 endPoint = hasEnds != 0 ? ProjectManager.toPoint(options.endHint, options.endHintSpace, model) : null;
        Vector3 lineDirection = hasEnds != 0 ? VectorMath.direction(startPoint, endPoint) : null;
        seeding: {
            if (options.getSeedPoint() == null) {
                if (hasEnds != 0) {
                    Point2 from = startPoint;
                    Point2 to = endPoint;
                    Vector3 direction = lineDirection;
                    if (direction != null) {
                        double length = VectorMath.distance(from, to);
                        // Same seed spacing as fitCandidate: a length of 2.5 with segmentLength
                        // 1.0 gives 3 seeds at 0, 1.25 and 2.5, capped at Limits.maxSeeds.
                        int seedCount = Math.min(1 + (int) ((float) length / segmentLength), Limits.maxSeeds);
                        double step = seedCount == 1 ? 0.0 : length / (seedCount - 1);
                        seeds = new Point2[seedCount];
                        int index = 0;
                        int state;
                        if (loopGuard == 0) {
                            state = 0;
                        } else {
                            state = 1;
                        }
                        while (true) {
                            if (state != 0) {
                                if (index >= seedCount) {
                                    break seeding;
                                }
                                state = 0;
                            } else {
                                seeds[index] = VectorMath.offset(from, direction, index * step);
                                index++;
                                state = 1;
                            }
                        }
                    }
                    // Single-seed fallback used when the hint direction is null.
                    seeds = new Point2[1];
                    seeds[0] = from;
                }
            } else {
                seeds = new Point2[1];
                seeds[0] = ProjectManager.toPoint(options.getSeedPoint(), options.getSeedSpace(), model);
            }
        }
        // With neither a seed point nor both hints, there is nothing to probe.
        if (seeds == null) {
            Log.logger.debug(strings[81]);
            return null;
        }
        Point2 bestSeed = null;
        Point2 center = null;
        Vector3 axisDirection = null;
        double radius = 0.0;
        if (options.debugPath != null) {
            // Debug files matching this prefix are cleared before probing.
            StringUtils.clearFiles(options.debugPath, strings[98], true);
        }
        Log.logger.debug(new StringBuilder(strings[66]).append(seeds.length).append("").toString());
        OptimizeResult[] probes = new OptimizeResult[seeds.length];
        int index = 0;
        int state;
        if (loopGuard == 0) {
            state = 0;
        } else {
            state = 1;
        }
        while (true) {
            if (state != 0) {
                if (index >= seeds.length) {
                    // The run's first probe supplies the centre, radius and seed, and its first
                    // and last centres give the axis.
                    List run = Optimizer2.bestRun(probes);
                    if (!StringUtils.isEmpty(run)) {
                        int first = (Integer) run.get(0);
                        OptimizeResult firstProbe = probes[first];
                        if (firstProbe == null) {
                            Log.logger.error(strings[64]);
                            return null;
                        }
                        center = new Point2(firstProbe.getX(), firstProbe.getY(), firstProbe.getZ());
                        radius = firstProbe.radius;
                        bestSeed = seeds[first];
                        if (run.size() == 1) {
                            Log.logger.debug(strings[72]);
                            axisDirection = new Vector3(firstProbe.getFrame().getAxis());
                            axisDirection.normalize();
                        } else {
                            OptimizeResult lastProbe = probes[((Integer) run.get(run.size() - 1)).intValue()];
                            Point2 lastCenter = new Point2(lastProbe.getX(), lastProbe.getY(), lastProbe.getZ());
                            axisDirection = VectorMath.direction(center, lastCenter);
                            // With hints, the average radius over the run seeds a direct segment
                            // fit, and a success returns immediately.
                            if (hasEnds != 0) {
                                Point2 segmentStart = center;
                                Point2 segmentEnd = lastCenter;
                                double radiusSum = 0.0;
                                Iterator iterator = run.iterator();
                                int sumState;
                                if (loopGuard == 0) {
                                    sumState = 0;
                                } else {
                                    sumState = 1;
                                }
                                while (true) {
                                    if (sumState != 0) {
                                        if (!iterator.hasNext()) {
                                            FitResult segmentResult = fitSegment(segmentStart, segmentEnd,
                                                    radiusSum / run.size(), model, options.getMembers(), features,
                                                    includeHidden, depth, handles, flags);
                                            if (segmentResult != null) {
                                                segmentResult.group = group;
                                                return segmentResult;
                                            }
                                            break;
                                        }
                                        sumState = 0;
                                    } else {
                                        radiusSum += probes[((Integer) iterator.next()).intValue()].radius;
                                        sumState = 1;
                                    }
                                }
                            }
                        }
                    }
                    Object discardedShape = null;
                    Object discardedStart = null;
                    Object discardedEnd = null;
                    Point2 windowStart = null;
                    Point2 windowEnd = null;
                    double windowRadius = 0.0;
                    // The fallback sphere's radius and the nearest-hit reach are both half of
                    // probeSize, which is one tenth of searchSize.
                    double probeSize = 0.2 * searchSize;
                    Folder probeShape;
                    // With a centre and an axis, the probe is a cylinder 1.2 times the run radius,
                    // and the growth window is segmentLength long around the centre.
                    if (center != null && axisDirection != null && bestSeed != null) {
                        Logger logger = Log.logger;
                        String[] texts = strings;
                        logger.debug(texts[99]);
                        Log.logger.debug(new StringBuilder(texts[74]).append(center).toString());
                        Log.logger.debug(new StringBuilder(texts[18]).append(axisDirection).toString());
                        Log.logger.debug(new StringBuilder(texts[28]).append(radius).toString());
                        windowStart = VectorMath.offset(center, axisDirection, -segmentLength / 2.0);
                        windowEnd = VectorMath.offset(center, axisDirection, segmentLength / 2.0);
                        windowRadius = radius;
                        probeShape = new LineShape(null, model);
                        Point2 axisStart;
                        Point2 axisEnd;
                        if (hasEnds != 0) {
                            double startOffset = VectorMath.dot(VectorMath.subtract(center, startPoint), axisDirection);
                            double endOffset = VectorMath.dot(VectorMath.subtract(center, endPoint), axisDirection);
                            axisStart = VectorMath.offset(center, axisDirection, startOffset);
                            axisEnd = VectorMath.offset(center, axisDirection, endOffset);
                        } else {
                            axisStart = VectorMath.offset(center, axisDirection, -searchSize / 2.0);
                            axisEnd = VectorMath.offset(center, axisDirection, searchSize / 2.0);
                        }
                        ((LineShape) probeShape).setAxis(axisStart, axisEnd, 1.2 * radius);
                    } else {
                        // Without an axis, the probe is a sphere at the first seed and the window
                        // stays null, so the first refits search fixed directions.
                        Log.logger.debug(new StringBuilder(strings[102]).append(probeSize).append("").toString());
                        bestSeed = seeds[0];
                        probeShape = new HandleShape(null, model);
                        ((HandleShape) probeShape).setCenter(bestSeed, model, false);
                        ((HandleShape) probeShape).setRadius(0.5 * probeSize, false);
                    }
                    if (probeShape == null) {
                        return null;
                    }
                    probeShape.update();
                    String[] texts = strings;
                    probeShape.setName(texts[53], false);
                    List selectors = new ArrayList<>();
                    selectors.add(new FeatureSelector(probeShape));
                    // Candidates inside the probe feed the search context, and handles go into the
                    // shared map.
                    List candidates = RouteOptimizer.collect(selectors, options.getMembers(), features, model, flags,
                            includeHidden, depth, null, 0, CandidateFactory::new, handles);
                    Log.logger.debug(new StringBuilder(texts[103]).append(candidates != null ? candidates.size() : 0)
                            .toString());
                    if (StringUtils.isEmpty(candidates)) {
                        Log.logger.debug(strings[48]);
                        return null;
                    }
                    double searchRadius = 0.5 * probeSize;
                    SearchContext context = new SearchContext(100, 0.009999999776482582, candidates, model);
                    // Growth starts at the hit nearest the best seed within searchRadius; no such
                    // hit means no cylinder is found.
                    Hit2 startHit = context.findNearest(bestSeed.x, bestSeed.y, bestSeed.z, searchRadius);
                    if (startHit == null) {
                        Log.logger.debug(strings[34]);
                        return null;
                    }
                    RefinementState growth = new RefinementState(context, startHit);
                    FitResult current = new FitResult();
                    Point2 bestStart = null;
                    Point2 bestEnd = null;
                    Object previousModel = null;
                    FitModel firstModel = null;
                    FitModel bestModel = null;
                    int firstRound = 0;
                    int bestRound = 0;
                    int seenCount = 0;
                    int converged = 0;
                    int done = 0;
                    Bounds bounds = new Bounds();
                    List gathered = new ArrayList<>();
                    List pending = new ArrayList<>();
                    List visitedHits = new ArrayList<>();
                    int rounds = 0;
                    // Each round runs a cancel check, one growth step, and a move of features into
                    // pending. Once pending holds more than Limits.minBatch features, everything
                    // gathered is refitted.
                    while (done == 0) {
                        if (ProgressDialog2.isCancelled(options.progress)) {
                            return null;
                        }
                        List hits = growth.grow(Limits.growStep);
                        // With loopGuard nonzero, the loop leaves as soon as growth finishes,
                        // before this step's hits are added.
                        if (growth.isFinished()) {
                            done = 1;
                            if (loopGuard != 0) {
                                break;
                            }
                        }
                        if (hits != null) {
                            visitedHits.addAll(hits);
                            Iterator iterator = hits.iterator();
                            int hitState;
                            if (loopGuard == 0) {
                                hitState = 0;
                            } else {
                                hitState = 1;
                            }
                            while (true) {
                                if (hitState != 0) {
                                    if (!iterator.hasNext()) {
                                        break;
                                    }
                                    hitState = 0;
                                } else {
                                    List hitFeatures = ((Hit2) iterator.next()).getFeatures();
                                    if (hitFeatures != null) {
                                        pending.addAll(hitFeatures);
                                        hitState = 1;
                                        continue;
                                    }
                                    hitState = 1;
                                }
                            }
                        }
                        int total = seenCount + pending.size();
                        if (total > seenCount + Limits.minBatch) {
                            seenCount = total;
                            gathered.addAll(pending);
                            bounds.addAll(pending);
                            pending.clear();
                            rounds++;
                            FitResult candidate = refineCandidate(gathered, bounds, windowStart, windowEnd, windowRadius,
                                    options.radiusRange.getMin(), options.radiusRange.getMax(), segmentLength, current);
                            // A null candidate skips the round when loopGuard is nonzero.
                            if (candidate == null && loopGuard != 0) {
                                continue;
                            }
                            FitModel roundModel = candidate.model;
                            bestStart = candidate.start;
                            bestEnd = candidate.end;
                            current = candidate;
                            int stop = 0;
                            // bestModel keeps the strictly lowest error, and the first model also
                            // fixes firstRound, from which patience is counted.
                            tracking: {
                                if (firstModel == null) {
                                    firstModel = roundModel;
                                    bestModel = firstModel;
                                    firstRound = rounds;
                                    int roundOfBest = rounds;
                                    if (loopGuard != 0) {
                                        break tracking;
                                    }
                                }
                                if (roundModel.getError() < bestModel.getError()) {
                                    bestModel = roundModel;
                                    int roundOfBest = rounds;
                                }
                            }
                            windowStart = bestStart;
                            windowEnd = bestEnd;
                            // The next window follows the latest candidate's ends and radius, with
                            // parameter 4 narrowed to float.
                            windowRadius = (float) roundModel.getParameters()[4];
                            // With firstRound 2 and patience 3, the loop stops when rounds reaches
                            // 6, or earlier at Limits.maxIterations.
                            if (rounds > firstRound + Limits.patience || rounds >= Limits.maxIterations) {
                                stop = 1;
                            }
                            if (stop != 0) {
                                converged = 1;
                                done = 1;
                                if (loopGuard != 0) {
                                    break;
                                }
                            }
                        }
                        if (converged == 0 && rounds <= Limits.maxIterations) {
                            continue;
                        }
                        done = 1;
                        if (loopGuard != 0) {
                            break;
                        }
                    }
                    // Fallback single fit over all candidates when no round produced a model but a
                    // window exists.
                    if (bestModel == null && windowStart != null && windowEnd != null) {
                        gathered = candidates;
                        bestStart = new Point2(windowStart);
                        bestEnd = new Point2(windowEnd);
                        bestModel = new LeastSquares();
                        bestModel.setParameters(LeastSquares.initialParameters(bestStart, bestEnd, windowRadius));
                        Vector3 direction = VectorMath.direction(bestStart, bestEnd);
                        double span = VectorMath.distance(bestStart, bestEnd);
                        short[] inside = new short[gathered.size()];
                        int idx = 0;
                        int idxState;
                        if (loopGuard == 0) {
                            idxState = 0;
                        } else {
                            idxState = 1;
                        }
                        while (true) {
                            if (idxState != 0) {
                                if (idx >= gathered.size()) {
                                    double[] residuals = new double[gathered.size()];
                                    bestModel.fit(gathered, inside);
                                    if (Double.isNaN(bestModel.getError())) {
                                        Log.logger.debug(new StringBuilder(strings[29]).append(bestModel.getError())
                                                .toString());
                                        return null;
                                    }
                                    Log.logger.debug(strings[89]);
                                    break;
                                }
                                idxState = 0;
                            } else {
                                Point3 point = ((Feature) gathered.get(idx)).getPoint();
                                double along = VectorMath.dotComponents(point.x - windowStart.x, point.y - windowStart.y,
                                        point.z - windowStart.z, direction.x, direction.y, direction.z);
                                // The inside mask uses strict bounds along the window axis, as in
                                // fitSegment.
                                inside[idx] = along > 0.0 && along < span ? (short) 1 : (short) 0;
                                idx++;
                                idxState = 1;
                            }
                        }
                    }
                    if (bestStart != null && bestEnd != null) {
                        LineShape cylinder = new LineShape(null, model);
                        double[] params = bestModel.getParameters();
                        cylinder.setAxis(bestStart, bestEnd, (float) params[4]);
                        cylinder.setFromParameters(params, bestStart, bestEnd);
                        Point2 end0 = cylinder.getEnd(0, false);
                        Point2 end1 = cylinder.getEnd(1, false);
                        double cylinderRadius = 0.5 * cylinder.getDiameter(false);
                        double minCoverage = 0.05;
                        double cellArea = Limits.pointSpacing * Limits.pointSpacing;
                        // Coverage compares inliers with the lateral area over the area per point.
                        // Radius 0.05, length 2.0 and spacing 0.01 expect about 6283 points, so
                        // 315 inliers are needed.
                        int expected = (int) (6.283185307179586 * cylinderRadius * cylinder.getLength(false) / cellArea);
                        int inliers = 0;
                        Iterator iterator = gathered.iterator();
                        int inlierState;
                        if (loopGuard == 0) {
                            inlierState = 0;
                        } else {
                            inlierState = 1;
                        }
                        while (true) {
                            if (inlierState != 0) {
                                if (!iterator.hasNext()) {
                                    double coverage = (double) inliers / expected;
                                    if (coverage < minCoverage) {
                                        Log.logger.debug(strings[100]);
                                        return null;
                                    }
                                    Point2[] seedArray = seeds;
                                    int seedCount = seeds.length;
                                    int k = 0;
                                    int seedState;
                                    if (loopGuard == 0) {
                                        seedState = 0;
                                    } else {
                                        seedState = 1;
                                    }
                                    while (true) {
                                        if (seedState != 0) {
                                            if (k >= seedCount) {
                                                double fittedRadius = bestModel.getParameters()[4];
                                                Logger logger = Log.logger;
                                                String[] messages = strings;
                                                logger.debug(new StringBuilder(messages[65]).append((float) fittedRadius)
                                                        .append(messages[39]).append(bestModel.getError()).toString());
                                                Vector3 axis = cylinder.getDirection(false);
                                                Log.logger.debug(new StringBuilder(messages[1]).append(axis).toString());
                                                if (VectorMath.tryNormalize(axis) && !StringUtils.isEmpty(gathered)) {
                                                    Log.logger.debug(new StringBuilder(messages[91]).append(axis)
                                                            .append(messages[106]).append(bestModel.getError()).toString());
                                                    Point2 tip = VectorMath.offset(bestStart, axis, cylinder.getLength(false));
                                                    bestModel.getError();
                                                    // The final refit spans the cylinder's full length
                                                    // from bestStart. Its parameters go onto the
                                                    // cylinder only with an error below Limits.maxError
                                                    // and a radius inside the option's range, while the
                                                    // returned model is the refit's result either way.
                                                    bestModel = fitPlane(bestStart, tip, 0.5F * cylinder.getDiameter(false),
                                                            gathered, false);
                                                    double refitRadius = bestModel != null ? bestModel.getParameters()[4] : 0.0;
                                                    if (bestModel != null && bestModel.getError() < Limits.maxError
                                                            && options.radiusRange.contains(refitRadius)) {
                                                        cylinder.setFromParameters(bestModel.getParameters(), bestStart, bestEnd);
                                                        Log.logger.debug(new StringBuilder(messages[86])
                                                                .append(bestModel.getError()).toString());
                                                    }
                                                }
                                                cylinder.update();
                                                FitResult out = new FitResult();
                                                out.start = bestStart;
                                                out.end = bestEnd;
                                                out.shape = cylinder;
                                                out.group = group;
                                                out.model = bestModel;
                                                return out;
                                            }
                                            seedState = 0;
                                            continue;
                                        }
                                        Point2 seedPoint = seedArray[k];
                                        double offset = LeastSquares.surfaceDistance(seedPoint.x, seedPoint.y, seedPoint.z,
                                                end0.x, end0.y, end0.z, end1.x, end1.y, end1.z, cylinderRadius);
                                        // One seed off the surface by more than the tolerance
                                        // rejects the candidate.
                                        if (Math.abs(offset) > tolerance) {
                                            Logger logger = Log.logger;
                                            String[] messages = strings;
                                            logger.debug(new StringBuilder(messages[71]).append(offset).append(messages[5])
                                                    .toString());
                                            return null;
                                        }
                                        k++;
                                        seedState = 1;
                                    }
                                }
                                inlierState = 0;
                                continue;
                            }
                            // Inliers lie within Limits.inlierDistance of the cylinder surface on
                            // either side.
                            if (Math.abs(cylinder.distanceTo(((Feature) iterator.next()).getPosition())) < Limits.inlierDistance) {
                                inliers++;
                                inlierState = 1;
                                continue;
                            }
                            inlierState = 1;
                        }
                    }
                    return null;
                }
                state = 0;
                continue;
            }
            if (ProgressDialog2.isCancelled(options.progress)) {
                return null;
            }
            // Each probe is named from a prefix text and its seed index for its debug output.
            probes[index] = Optimizer.probe(seeds[index], axes, searchSize, minRadius, maxRadius, options.radiusRange, model,
                    options.getMembers(), features, includeHidden, depth, options.debugPath,
                    new StringBuilder(strings[25]).append(index).toString(), true, handles, flags);
            index++;
            state = 1;
        }
    }

    /**
     * Extends both ends of a shape like fitRefine, but bins world positions directly in a frame at
     * each tip. For each end, features in a probe reaching Limits.probeLength plus one window of
     * bins beyond the tip are split by radial residual into inside and near histograms over local
     * z. A scan of windows counts sparse windows and crowded inside windows, and shiftEnd moves
     * the end to the chosen bin. Passes repeat until both ends are done; then the shape is
     * refitted and that model is returned.
     */
    public static FitModel refineB(LineShape shape, List<Feature2> features, List<Member> members, RadiusRange radiusRange,
            boolean includeHidden, int depth, boolean announce, Map<Handle, Handle> handles, int flags,
            ProgressDialog2 progress) {
        int guard = FitModel.secondaryFlag();
        if (shape == null) {
            Log.logger.error(strings[87]);
            return null;
        }
        MapModel model = shape.getModel();
        // doneEnds records finished ends, and the outer loop exits only when both are true.
        boolean[] doneEnds = new boolean[2];
        int outerState;
        if (guard == 0) {
            outerState = 0;
        } else {
            outerState = 1;
        }
        while (true) {
            if (outerState != 0) {
                if (doneEnds[0] && doneEnds[1]) {
                    return shape == null ? null : shape.refit(members, features, includeHidden, depth, handles, flags);
                }
                outerState = 0;
                continue;
            }
            int end = 0;
            int endState;
            if (guard == 0) {
                endState = 0;
            } else {
                endState = 1;
            }
            while (true) {
                if (endState != 0) {
                    if (end >= 2) {
                        outerState = 1;
                        break;
                    }
                    endState = 0;
                    continue;
                }
                if (ProgressDialog2.isCancelled(progress)) {
                    return null;
                }
                endBlock: {
                    // With guard zero, each end is processed on every pass, done or not.
                    if (!doneEnds[end] || guard == 0) {
                        Point2 end0 = shape.getEnd(0, false);
                        Point2 end1 = shape.getEnd(1, false);
                        double radius = 0.5 * shape.getDiameter(false);
                        Vector3 axis = shape.getDirection(false);
                        Point2 tip = end == 0 ? end0 : end1;
                        Vector3 outward = end == 0 ? new Vector3(-axis.x, -axis.y, -axis.z) : new Vector3(axis);
                        double probeRadius = radius * Limits.probeScale;
                        MatrixHelper frame = new MatrixHelper();
                        frame.setOrigin((Tuple3d) tip);
                        frame.setAxis((Direction) outward, false);
                        // The probe and the histograms both span Limits.probeLength plus one
                        // window of bins.
                        double probeLength = Limits.probeLength + Limits.binSize * Limits.windowBins;
                        Point2 probeEnd = VectorMath.offset(tip, outward, probeLength);
                        LineShape probe = new LineShape(null, model);
                        probe.setAxis(tip, probeEnd, probeRadius);
                        probe.update();
                        List selectors = new ArrayList<>();
                        selectors.add(new FeatureSelector(probe));
                        List candidates = RouteOptimizer.collect(selectors, members, features, model, flags, includeHidden,
                                depth, null, 0, CandidateFactory::new, handles);
                        // No features beyond the tip marks the end done. With guard zero, the scan
                        // still runs over empty histograms and moves the end to the last bin.
                        if (StringUtils.isEmpty(candidates)) {
                            doneEnds[end] = true;
                            if (guard != 0) {
                                break endBlock;
                            }
                        }
                        double band = Limits.bandFactor * radius;
                        double binSize = Limits.binSize;
                        // Bins cover the whole probe length; a length of 0.6 with bins of 0.05
                        // gives 12.
                        int binCount = (int) (probeLength / binSize);
                        Histogram belowBins = new Histogram(binCount, binSize, 0.0);
                        Histogram nearBins = new Histogram(binCount, binSize, 0.0);
                        Iterator iterator = candidates.iterator();
                        int pointState;
                        if (guard == 0) {
                            pointState = 0;
                        } else {
                            pointState = 1;
                        }
                        while (true) {
                            if (pointState != 0) {
                                if (!iterator.hasNext()) {
                                    int cutIndex = -1;
                                    // The sparse threshold scales with bin size and diameter. Bins
                                    // of 0.05 and radius 0.1 give 0.05 / 0.01 × (0.2 / 0.1) × 100
                                    // = 1000 near points per window.
                                    double threshold = binSize / 0.01 * (2.0 * radius / 0.1) * 100.0;
                                    int maxSparse = 5;
                                    int sparseRuns = 0;
                                    int lastSparse = -1;
                                    int window = Limits.windowBins;
                                    // lastStart is the first window start the scan does not reach;
                                    // with 12 bins and 3-bin windows, starts 0 to 8 are scanned.
                                    int lastStart = binCount - window;
                                    int bin = 0;
                                    int binState;
                                    if (guard == 0) {
                                        binState = 0;
                                    } else {
                                        binState = 1;
                                    }
                                    scan: while (true) {
                                        if (binState == 0) {
                                            int nearCount = 0;
                                            int belowCount = 0;
                                            int w = 0;
                                            int windowState;
                                            if (guard == 0) {
                                                windowState = 0;
                                            } else {
                                                windowState = 1;
                                            }
                                            while (true) {
                                                if (windowState != 0) {
                                                    if (w >= window) {
                                                        // A window with fewer near points than the threshold
                                                        // is sparse, and lastSparse remembers the latest
                                                        // such window start.
                                                        if (nearCount < threshold) {
                                                            lastSparse = bin;
                                                            sparseRuns++;
                                                        }
                                                        // More inside points than twice the threshold cuts
                                                        // the end at this window's start.
                                                        if (belowCount > 2.0 * threshold) {
                                                            Logger logger = Log.logger;
                                                            String[] texts = strings;
                                                            logger.debug(new StringBuilder(texts[83]).append(end)
                                                                    .append(texts[75]).append(bin).append(texts[79])
                                                                    .append(belowCount).append(texts[22]).append(threshold)
                                                                    .append("").toString());
                                                            cutIndex = bin;
                                                            if (guard != 0) {
                                                                break;
                                                            }
                                                        }
                                                        // The fifth sparse window cuts the end at the latest
                                                        // sparse window start.
                                                        if (sparseRuns == maxSparse) {
                                                            Logger logger = Log.logger;
                                                            String[] texts = strings;
                                                            logger.debug(new StringBuilder(texts[83]).append(end)
                                                                    .append(texts[75]).append(bin).append(texts[4])
                                                                    .append(nearCount).append(texts[82]).append(threshold)
                                                                    .append("").toString());
                                                            cutIndex = lastSparse;
                                                            if (guard != 0) {
                                                                break;
                                                            }
                                                        }
                                                        // On the last window, any earlier sparse window
                                                        // becomes the cut. With guard zero, none of these
                                                        // tests stops the scan, so a later match replaces an
                                                        // earlier cut.
                                                        if (bin == lastStart - 1 && lastSparse != -1) {
                                                            cutIndex = lastSparse;
                                                            if (guard != 0) {
                                                                break;
                                                            }
                                                        }
                                                        bin++;
                                                        binState = 1;
                                                        continue scan;
                                                    }
                                                    windowState = 0;
                                                    continue;
                                                }
                                                nearCount += bin + w < nearBins.getBinCount() ? nearBins.getCount(bin + w) : 0;
                                                belowCount += bin + w < belowBins.getBinCount() ? belowBins.getCount(bin + w) : 0;
                                                w++;
                                                windowState = 1;
                                            }
                                        } else if (bin < lastStart) {
                                            binState = 0;
                                            continue;
                                        }
                                        break;
                                    }
                                    boolean searchTip = false;
                                    int cutBin = cutIndex;
                                    // With no cut, the end extends to the last bin and shiftEnd
                                    // looks for a matching section at the tip; with guard zero,
                                    // the end is then done.
                                    if (cutBin == -1) {
                                        cutBin = binCount - 1;
                                        searchTip = true;
                                        if (guard == 0) {
                                            doneEnds[end] = true;
                                        }
                                    } else {
                                        // A cut always finishes this end.
                                        doneEnds[end] = true;
                                    }
                                    // shiftEnd moves the end by cutBin × binSize along outward;
                                    // cutBin 7 with 0.05 bins moves it by 0.35.
                                    shape = shiftEnd(shape, end, cutBin * binSize, searchTip, announce, candidates, radiusRange);
                                    break;
                                }
                                pointState = 0;
                            } else {
                                Point2 position = ((Feature) iterator.next()).getPosition();
                                double localX = frame.localX(position);
                                double localY = frame.localY(position);
                                double localZ = frame.localZ(position);
                                // The residual is the radial distance from the frame's z axis
                                // minus the radius, so it is negative inside the surface.
                                double residual = Math.sqrt(localX * localX + localY * localY) - radius;
                                // With guard nonzero, an inside point is counted only in
                                // belowBins. With guard zero, it also counts as near.
                                if (residual < -band) {
                                    belowBins.add(localZ);
                                    if (guard != 0) {
                                        pointState = 1;
                                        continue;
                                    }
                                }
                                if (residual < band) {
                                    nearBins.add(localZ);
                                    pointState = 1;
                                    continue;
                                }
                                pointState = 1;
                            }
                        }
                    }
                }
                end++;
                endState = 1;
            }
        }
    }

    /**
     * Moves one end of a shape by distance along outward, which runs against the shape's direction
     * at end 0 and along it at end 1. With searchTip set, the new end snaps to the centre of a
     * cross-section found there when that section's radius matches the shape's. The shape is
     * changed in place and recomputed. With announce set, it is also invalidated, told to
     * recalculate and marked unmodified. The same shape is returned.
     */
    private static LineShape shiftEnd(LineShape shape, int end, double distance, boolean searchTip, boolean announce,
            List<Feature> features, RadiusRange radiusRange) {
        Point2 end0 = shape.getEnd(0, false);
        Point2 end1 = shape.getEnd(1, false);
        double radius = 0.5 * shape.getDiameter(false);
        Vector3 axis = shape.getDirection(false);
        Vector3 outward = end == 0 ? new Vector3(-axis.x, -axis.y, -axis.z) : new Vector3(axis);
        MapModel model = shape.getModel();
        double probeRadius = radius * Limits.probeScale;
        Point2 newEnd = VectorMath.offset(end == 0 ? end0 : end1, outward, distance);
        if (searchTip) {
            MatrixHelper frame = new MatrixHelper();
            frame.setOrigin((Tuple3d) newEnd);
            frame.setAxis((Direction) outward, false);
            // The section search covers a square of 2 × probeRadius at the new end, with radius
            // limits from Limits and the given range.
            OptimizeResult section = Optimizer.probeSection(frame, 2.0 * probeRadius, 2.0 * probeRadius, null, model, features,
                    radiusRange, null, null, true, Limits.minRadius, Limits.maxRadius, Limits.sliceTolerance, 0.0,
                    Double.POSITIVE_INFINITY, Limits.sliceMode);
            if (section != null && Optimizer.isRadiusMatch(section.radius, radius)) {
                newEnd = new Point2(section.getX(), section.getY(), section.getZ());
                Log.logger.debug(strings[52]);
            }
        }
        shape.setEnd(end, newEnd);
        shape.recompute();
        // Events fire only when announce is set; otherwise the change stays on the shape without
        // notifying listeners.
        if (announce) {
            shape.invalidate();
            shape.fireEvent(EventType.RECALCULATE_SHAPE, false);
            shape.setModified(false);
        }
        return shape;
    }
}
