package unnamed;

public class DetailToggleListener {
}
