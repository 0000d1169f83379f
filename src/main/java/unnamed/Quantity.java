package unnamed;

import java.util.Locale;

/** A measured value in a unit; a length converts to other units of length. */
public class Quantity<U extends Enum<U>> extends Number {

    private static final long serialVersionUID = 1L;

    private final U unit;
    private final double value;

    public Quantity(U unit, double value) {
        this.unit = unit;
        this.value = value;
    }

    public U getUnit() {
        return unit;
    }

    /** The same length in another unit (the quantity must be a length). */
    public Quantity<LengthUnit> to(LengthUnit target) {
        return new Quantity<>(target, value * ((LengthUnit) unit).getFactor() / target.getFactor());
    }

    public Quantity<LengthUnit> convertTo(LengthUnit target) {
        return to(target);
    }

    /** The value with the given count of decimals. */
    public String format(int decimals) {
        return String.format(Locale.getDefault(), "%." + decimals + "f", value);
    }

    @Override
    public double doubleValue() {
        return value;
    }

    @Override
    public float floatValue() {
        return (float) value;
    }

    @Override
    public long longValue() {
        return (long) value;
    }

    @Override
    public int intValue() {
        return (int) value;
    }
}
