package unnamed;

import java.util.Locale;

/** A measured value in a unit; a length converts to other units of length. */
public class Quantity<U extends Enum<U>> extends Number {

    private static final long serialVersionUID = 1L;

    /** The kind of a length. */
    public static final Dimension2 LENGTH = Dimension2.LENGTH;

    private final U unit;
    private final double value;

    public Quantity(U unit, double value) {
        this.unit = unit;
        this.value = value;
    }

    public U getUnit() {
        return unit;
    }

    /** What the quantity measures: the dimension of its unit, or null for a unit of none. */
    public Dimension2 getKind() {
        for (Dimension2 kind : Dimension2.values()) {
            // A kind is matched by the enum class of its unit; the first dimension whose unit
            // shares that class wins.
            if (kind.getUnit().getDeclaringClass() == unit.getDeclaringClass()) {
                return kind;
            }
        }
        return null;
    }

    /** The same quantity in another unit of its kind. */
    public <V extends Enum<V>> Quantity<V> as(V target) {
        // Only units of the same enum are allowed: a length can't be given in an angle unit.
        if (target.getDeclaringClass() != unit.getDeclaringClass()) {
            throw new IllegalArgumentException(unit + " can't be given in " + target);
        }
        // The value goes through the base unit. For example, 2 of a unit with factor 1000 in a
        // unit with factor 1 gives 2000.
        return new Quantity<>(target, value * factorOf(unit) / factorOf(target));
    }

    private static double factorOf(Enum<?> unit) {
        if (unit instanceof LengthUnit length) {
            return length.getFactor();
        }
        if (unit instanceof AngleUnit angle) {
            return angle.getFactor();
        }
        if (unit instanceof TimeUnit2 time) {
            // A time unit's factor is its length in milliseconds.
            return TimeUnit2.toMillis(1, time);
        }
        if (unit instanceof AreaUnit || unit instanceof VolumeUnit) {
            // Every area or volume unit has factor 1, so converting between them keeps the number
            // unchanged.
            return 1.0; // one unit each
        }
        throw new IllegalArgumentException(unit + " is not a unit of measure");
    }

    /** Whether the quantity measures the kind. */
    public boolean is(Dimension2 kind) {
        return getKind() == kind;
    }

    /** The same length in another unit (the quantity must be a length). */
    public Quantity<LengthUnit> to(LengthUnit target) {
        // A unit that isn't a LengthUnit throws ClassCastException here.
        return new Quantity<>(target, value * ((LengthUnit) unit).getFactor() / target.getFactor());
    }

    public Quantity<LengthUnit> convertTo(LengthUnit target) {
        return to(target);
    }

    /** The value with the given count of decimals. */
    public String format(int decimals) {
        return format(decimals, Locale.getDefault());
    }

    /** The value with the given count of decimals, in the number format of the locale. */
    public String format(int decimals, Locale locale) {
        // decimals must be 0 or more; a negative count makes an invalid format pattern.
        return String.format(locale, "%." + decimals + "f", value);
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
        // The casts cut toward zero: -2.7 gives -2.
        return (long) value;
    }

    @Override
    public int intValue() {
        return (int) value;
    }
}
