package unnamed;

/**
 * The unit model the option and transform panels keep beside them; the
 * application configuration holds the one the program shares.
 */
public class FilterModel {
}
