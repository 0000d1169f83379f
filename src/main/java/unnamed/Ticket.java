package unnamed;

/**
 * The request a value is bound to a shape for (see {@link Binding}).
 */
public class Ticket {
}
