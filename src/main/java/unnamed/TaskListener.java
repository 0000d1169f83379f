/*
 * Listener with one callback per task stage, start, update, success, failure and cancel, each
 * receiving a TaskEvent.
 */
package unnamed;

import java.util.EventListener;

public interface TaskListener extends EventListener {
	public void onStart(final TaskEvent e);
	public void onUpdate(final TaskEvent e);
	public void onSuccess(final TaskEvent e);
	public void onFailure(final TaskEvent e);
	public void onCancel(final TaskEvent e);
}
