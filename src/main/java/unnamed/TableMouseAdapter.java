package unnamed;

public class TableMouseAdapter {
}
