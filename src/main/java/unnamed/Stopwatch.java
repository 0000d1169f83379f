/*
 * Measures wall-clock milliseconds since construction or the last reset, and logs the span as a
 * warning through Log.logger once it reaches a threshold. lap and reset are the zero-threshold
 * forms of lapThreshold and resetThreshold. resetThreshold calls lapThreshold and then moves
 * startTime to the timestamp that call took. Alongside this, a static int array that the static
 * initializer clears to null is kept with a getter and setter.
 */
package unnamed;

import org.jetbrains.annotations.Nullable;

/**
 * A simple stopwatch that logs the elapsed time.
 */
public class Stopwatch
{
    /**
     * Static, so every instance shares it; only setSharedMap and getSharedMap touch it here.
     */
    private static int[] sharedMap;
    private static final String[] STRINGS;

    static
    {
        // decodes the XOR-encoded texts used for logging
        String[] strings = new String[2];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        // The shared array is cleared before the texts are decoded.
        Stopwatch.setSharedMap((int[])null);
        // Only one part here; each character is XORed with 84 combined with a mask chosen by
        // position modulo seven.
        int chunkLength = 2;
        int pos = -1;
        if (data.isEmpty()) java.util.Arrays.fill(strings, ""); else
        while (true)
        {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do
            {
                int mask;
                switch (index % 7)
                {
                    case 0:
                        mask = 96;
                        break;
                    case 1:
                        mask = 63;
                        break;
                    case 2:
                        mask = 75;
                        break;
                    case 3:
                        mask = 19;
                        break;
                    case 4:
                        mask = 59;
                        break;
                    case 5:
                        mask = 64;
                        break;
                    default:
                        mask = 77;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (84 ^ mask));
                index++;
            }
            while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((pos += chunkLength) < dataLength)
            {
                // the length of the next chunk follows each chunk
                chunkLength = data.charAt(pos);
                continue;
            }
            break;
        }
        STRINGS = strings;
    }

    public static void setSharedMap(final int[] sharedMap)
    {
        Stopwatch.sharedMap = sharedMap;
    }

    public static int[] getSharedMap()
    {
        return Stopwatch.sharedMap;
    }

    /**
     * Milliseconds since the epoch; resetThreshold overwrites it, and subclasses may as well.
     */
    protected long startTime;

    public Stopwatch()
    {
        this.startTime = System.currentTimeMillis();
    }

    public long elapsed()
    {
        // Can turn negative if the system clock is set back.
        return System.currentTimeMillis() - this.startTime;
    }

    public long lap(@Nullable final String s)
    {
        return this.lapThreshold(s, 0L);
    }

    /**
     * Returns the current timestamp, not the elapsed span. It logs only when the span is at least
     * n: with n = 100, a 99 ms lap stays silent while a 100 ms lap logs.
     */
    public long lapThreshold(@Nullable final String s, final long n)
    {
        final long currentTimeMillis = System.currentTimeMillis();
        final long n2 = currentTimeMillis - this.startTime;
        if (n2 >= n)
        {
            this.logElapsed(n2, s);
        }
        return currentTimeMillis;
    }

    public long reset(@Nullable final String s)
    {
        return this.resetThreshold(s, 0L);
    }

    public long resetThreshold(@Nullable final String s, final long n)
    {
        // startTime moves to the lap timestamp whether or not the threshold was met, so the next
        // measurement counts from this call.
        final long l = this.lapThreshold(s, n);
        this.startTime = l;
        return l;
    }

    protected void logElapsed(final long l, @Nullable String s)
    {
        // A null label is replaced by STRINGS[1]; the message is the label, then STRINGS[0], then
        // the formatted duration.
        if (s == null)
        {
            s = Stopwatch.STRINGS[1];
        }
        Log.logger.warn(String.valueOf(s) + Stopwatch.STRINGS[0] + Log.formatDuration(l));
    }
}
