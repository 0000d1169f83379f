package unnamed;

/** Something that acts when its component is shown (see {@link VisibilityAdapter}). */
public interface VisibilityOwner {

    void onShown();
}
