package unnamed;

public class CheckAdapter {
}
