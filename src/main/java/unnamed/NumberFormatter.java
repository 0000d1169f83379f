package unnamed;

import java.text.NumberFormat;
import java.util.Locale;

/** Formats numbers for reports, in the number format of a locale, without grouping. */
public final class NumberFormatter {

    private NumberFormatter() {
    }

    /** The number with at most maxDecimals and at least minDecimals decimals. */
    public static String format(Number number, int maxDecimals, int minDecimals, Locale locale) {
        NumberFormat format = NumberFormat.getNumberInstance(locale);
        format.setGroupingUsed(false);
        format.setMaximumFractionDigits(maxDecimals);
        // The minimum is capped at the maximum, because NumberFormat raises the maximum to meet a
        // larger minimum. For example, min 3 and max 1 would otherwise give three decimals.
        format.setMinimumFractionDigits(Math.min(minDecimals, maxDecimals));
        // The value goes through double, so a long above 2^53 loses precision.
        return format.format(number.doubleValue());
    }
}
