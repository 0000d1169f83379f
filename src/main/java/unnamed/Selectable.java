package unnamed;

/** An item the user can select in the views (its options say "select" where others say "locate"). */
public interface Selectable {
}
