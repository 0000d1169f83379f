package unnamed;

/**
 * The viewer beside the rows window, of the window's selection.
 */
public class ViewerSelectionPanel extends BaseNode {

	private static final long serialVersionUID = 1L;
	private final LoadPolicy policy;

	/**
	 * The window, context and state are not kept; only the policy and the enabled flag are.
	 */
	public ViewerSelectionPanel(MainWindow window, AppContext context, LoadPolicy policy, boolean enabled, Object state) {
		this.policy = policy;
		setEnabled(enabled);
	}
}
