package unnamed;

import java.util.List;
import java.util.function.BiPredicate;

/** The mean of the samples of a list. */
public final class MeanCalculator {

    private MeanCalculator() {
    }

    /**
     * Puts the mean of the samples into mean[0..2]; with a mask, only the samples whose mask
     * entry is 1 count. Leaves NaN where no sample counts.
     */
    public static void computeMean(List<?> list, short[] mask, double[] mean) {
        // The sums build up in mean, so it starts from zero.
        mean[0] = mean[1] = mean[2] = 0.0;
        BiPredicate<Object, double[]> reader = PointExtractors.forList(list);
        double[] p = new double[3];
        int n = 0;
        int i = 0;
        if (reader != null) {
            for (Object sample : list) {
                // The mask is indexed by list position, so it needs at least one entry per sample.
                if (reader.test(sample, p) && (mask == null || mask[i] == 1)) {
                    mean[0] += p[0];
                    mean[1] += p[1];
                    mean[2] += p[2];
                    n++;
                }
                // i counts every sample, read or not, so it stays the sample's index into the
                // mask.
                i++;
            }
        }
        // With no counted sample n is 0, and 0.0 / 0 leaves NaN in all three.
        mean[0] /= n;
        mean[1] /= n;
        mean[2] /= n;
    }
}
