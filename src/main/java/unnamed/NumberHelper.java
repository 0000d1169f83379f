package unnamed;

import java.awt.Color;

/** Number helpers of the reports. */
public final class NumberHelper {

    private NumberHelper() {
    }

    /** The colour as #rrggbb. */
    public static String hex(Color color) {
        // Alpha is dropped. Each channel is two lower-case hex digits, so pure red gives #ff0000.
        return String.format("#%02x%02x%02x", color.getRed(), color.getGreen(), color.getBlue());
    }

    /** Whether the number has no fraction (integral types always). */
    public static boolean isWhole(Number number) {
        if (number instanceof Double || number instanceof Float) {
            double value = number.doubleValue();
            // NaN fails the equality and infinities are excluded, so only finite whole values
            // count.
            return !Double.isInfinite(value) && value == Math.rint(value);
        }
        return true;
    }
}
