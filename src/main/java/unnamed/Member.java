package unnamed;

import java.util.List;

/** A member of a group whose features can be searched: a point cloud, or a part of one. */
public interface Member {

    /**
     * The features of this member that the group searches.
     */
    List<? extends Feature> getFeatures();
}
