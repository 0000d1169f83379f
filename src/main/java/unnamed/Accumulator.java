package unnamed;

/** A running double total that a lambda can add to. */
public class Accumulator {

    private double value;

    /**
     * A mutable holder, because a lambda can capture only effectively final locals.
     */
    public Accumulator(double value) {
        this.value = value;
    }

    public double get() {
        return value;
    }

    public void set(double value) {
        this.value = value;
    }
}
