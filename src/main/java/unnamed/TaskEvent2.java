package unnamed;

/** An event of a task sequence with its values. */
public class TaskEvent2 {

    private final PropertyMap data;

    public TaskEvent2(final PropertyMap data) {
        // The map is kept, not copied, so later changes to it show through.
        this.data = data;
    }

    public PropertyMap getData() {
        return data;
    }
}
