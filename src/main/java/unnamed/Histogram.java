package unnamed;

/** Counts of values in bins of equal width from a start value; values outside the bins are not counted. */
public class Histogram {

    private final int[] counts;
    private final double binSize;
    private final double start;

    public Histogram(int binCount, double binSize, double start) {
        // A negative count gives no bins, and then add counts nothing.
        this.counts = new int[Math.max(0, binCount)];
        this.binSize = binSize;
        this.start = start;
    }

    public void add(double value) {
        // Floor sends values just below start to bin -1, where they are dropped; truncation would
        // put them in bin 0. For start 10 and width 2, 13.9 goes to bin 1 and 9 is dropped. NaN,
        // and a zero width's infinite quotient, fail the range check.
        double bin = Math.floor((value - start) / binSize);
        if (bin >= 0.0 && bin < counts.length) {
            counts[(int) bin]++;
        }
    }

    public int getBinCount() {
        return counts.length;
    }

    public int getCount(int bin) {
        // A bin outside 0 to getBinCount() - 1 throws ArrayIndexOutOfBoundsException.
        return counts[bin];
    }
}
