package unnamed;

/** The state of the program's flow that the dialogs read: 0 until a flow sets it. */
public final class FlowState {

    private static int value;

    private FlowState() {
    }

    /**
     * An unsynchronized read of the shared static value.
     */
    public static int value() {
        return value;
    }
}
