package unnamed;

/** Whether an option or action can be used, only seen, or is not shown. */
public enum Availability {
    /**
     * Fully usable; the action buttons of AssemblyItem.getAction are made with this.
     */
    ENABLED,
    READ_ONLY,
    DISABLED,
    HIDDEN
}
