package unnamed;

/** A highlight of a view's items, which the navigation panel's filter button shows as set. */
public class Highlight {
}
