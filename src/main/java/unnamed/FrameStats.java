package unnamed;

/** Running statistics of timings (in milliseconds): the render and sort times of the frames, or a job's own. */
public class FrameStats {

    /**
     * These instances are shared across the whole program.
     */
    private static final FrameStats renderTimes = new FrameStats();
    private static final FrameStats sortTimes = new FrameStats();

    private double sum;
    private int count;

    public static FrameStats getRenderTimes() {
        return renderTimes;
    }

    public static FrameStats getSortTimes() {
        return sortTimes;
    }

    /**
     * The methods are synchronized, so timings can be added from several threads while another
     * reads the average.
     */
    public synchronized void add(double millis) {
        sum += millis;
        count++;
    }

    /** The mean of the timings; 0 without any. */
    public synchronized double getAverage() {
        // The guard keeps an empty set from giving 0/0, which is NaN.
        return count == 0 ? 0.0 : sum / count;
    }

    public synchronized void reset() {
        sum = 0.0;
        count = 0;
    }
}
