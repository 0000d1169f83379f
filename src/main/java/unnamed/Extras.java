package unnamed;

public class Extras {
}
