package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The tasks the application runs now, each with its progress dialog. */
public class StatusLog {

	/**
	 * Copy-on-write, so the list may be iterated while tasks are added or removed.
	 */
	private final List<ProgressDialog3> tasks = new CopyOnWriteArrayList<>();

	public void addTask(ProgressDialog3 task) {
		tasks.add(task);
	}

	/** Takes the task out; its dialog closes. */
	public void removeTask(ProgressDialog3 task) {
		tasks.remove(task);
		// finish() is called even when the task was not in the list.
		task.finish();
	}

	public List<ProgressDialog3> getTasks() {
		// This is the live list, not a copy.
		return tasks;
	}
}
