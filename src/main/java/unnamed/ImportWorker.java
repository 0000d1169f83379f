package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

/**
 * Imports files in the background: each job (one file) is read by the importer of its type into the model of its
 * settings. The progress (percent, file name) goes to the task and, on the event thread, to the progress listener;
 * when all are read, the done action runs on the event thread.
 */
public class ImportWorker extends SwingWorker<Void, Void> {

	private final List<ExportContext2> jobs;
	private final ProgressDialog dialog;
	private final BiConsumer<Float, String> onProgress;
	private final Runnable onDone;
	private ProgressTask task;

	/** The jobs given (null: none yet), the progress dialog shown meanwhile, and what follows the progress and the end. */
	public ImportWorker(List<ExportContext2> jobs, ProgressDialog dialog, BiConsumer<Float, String> onProgress,
			Runnable onDone) {
		// A null list becomes an empty one, so the run reports 100 at once and ends.
		this.jobs = jobs != null ? jobs : new ArrayList<>();
		this.dialog = dialog;
		this.onProgress = onProgress;
		this.onDone = onDone;
	}

	public List<ExportContext2> getJobs() {
		return jobs;
	}

	public ProgressTask getTask() {
		return task;
	}

	public void setTask(ProgressTask task) {
		this.task = task;
	}

	@Override
	protected Void doInBackground() {
		for (int index = 0; index < jobs.size(); index++) {
			ExportContext2 job = jobs.get(index);
			// Progress before each job is the share already done: with 4 jobs, 0, 25, 50 and 75,
			// then 100 at the end.
			progress(100f * index / jobs.size(), job.getFile().getName());
			try {
				job.getExporter().createWriter(job);
			} catch (RuntimeException e) {
				job.getReport().reportError(e.getClass().getSimpleName(), String.valueOf(e.getMessage()));
			}
		}
		progress(100f, "");
		return null;
	}

	private void progress(float percent, String name) {
		// The task is called on the worker thread.
		if (task != null) {
			task.accept(percent, name);
		}
		// The listener gets progress only when a dialog is given as well, and always on the event
		// thread.
		if (onProgress != null && dialog != null) {
			SwingUtilities.invokeLater(() -> onProgress.accept(percent, name));
		}
	}

	@Override
	protected void done() {
		if (onDone != null) {
			onDone.run();
		}
	}
}
