/*
 * Tests the rolling timer. Each run is timed through a Stopper that try-with-resources closes, and
 * runs fill a fixed-size window whose durations summarize returns in milliseconds. Samples may
 * overlap, and only closed ones count. A second start before a stop throws, and create returns a
 * no-op timer when timing is disabled. The static timing flag is switched on before each test and
 * off after it.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.DoubleSummaryStatistics;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class RollingTimerTest {

    @BeforeEach
    void enableTiming() {
        // create reads this flag, so it must be set before any timer is made.
        Flags.timingEnabled = true;
    }

    @AfterEach
    void disableTiming() {
        Flags.timingEnabled = false;
    }

    /**
     * Closing the stopper ends the run, so every run lasts at least the 5 ms sleep.
     */
    private static void work(final Stopper stopper) throws InterruptedException {
        try (stopper) {
            Thread.sleep(5);
        }
    }

    @Test
    void timesSequentialRunsAndReportsTheWindow() throws InterruptedException {
        final RollingTimer timer = RollingTimer.create("t", 3, true);
        for (int i = 0; i < 4; i++) {
            work(timer.start());
        }
        final DoubleSummaryStatistics stats = timer.summarize();

        // the fourth run took the first one's slot: the window holds three runs of at least 5 ms each
        assertEquals(3, stats.getCount());
        assertTrue(stats.getMin() >= 5.0, stats.toString());
        assertTrue(timer.isEveryNth(2));

        timer.reset();
        assertEquals(0, timer.summarize().getCount());
    }

    @Test
    void reportsMillisecondsPerUnitOfWeight() throws InterruptedException {
        final RollingTimer timer = RollingTimer.create("t", 4, true);
        // A weight of one million spreads a run of about 5 ms over a million units, roughly
        // 0.000005 ms each, which is well under 0.001.
        work(timer.startTiming(1_000_000L));

        assertTrue(timer.summarize().getMax() < 0.001);
    }

    @Test
    void samplesOverlapAndUnfinishedOnesAreLeftOut() throws InterruptedException {
        final RollingTimer timer = RollingTimer.create("t", 3, true);
        final Stopper first = timer.startSampling();
        final Stopper second = timer.startSampling();
        // Three samples are open at the same time, which start would refuse.
        final Stopper open = timer.startSampling();
        work(first);
        work(second);

        // Only the two closed samples are counted; the open one is added when it is closed.
        assertEquals(2, timer.summarize().getCount());
        open.close();
        assertEquals(3, timer.summarize().getCount());
    }

    @Test
    void aSecondStartBeforeStopIsRefused() {
        final RollingTimer timer = RollingTimer.create("t", 2, true);
        timer.start();
        // The first run is never stopped, so a second start throws IllegalStateException.
        assertThrows(IllegalStateException.class, timer::start);
    }

    @Test
    void isADoNothingTimerUnlessEnabledWithTimingOn() throws InterruptedException {
        final RollingTimer off = RollingTimer.create("t", 2, false);
        assertInstanceOf(NoOpRollingTimer.class, off);
        // Each condition on its own gives the no-op timer: enabled false, the timing flag off, or
        // a window size of zero.
        Flags.timingEnabled = false;
        assertInstanceOf(NoOpRollingTimer.class, RollingTimer.create("t", 2, true));
        assertInstanceOf(NoOpRollingTimer.class, RollingTimer.create("t", 0, true));

        // The no-op stoppers record nothing, so the summary stays empty.
        work(off.start());
        work(off.startSampling());
        assertEquals(0, off.summarize().getCount());
    }
}
