package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingWorker;

/**
 * A task of a task sequence: its work, the step (sequence name) it belongs to and its
 * progress. It runs in the background once; its observers hear, on the event thread,
 * when it is done or cancelled.
 */
public class ParseContext {

	private final String name;
	private final String sequenceName;
	private final Runnable work;
	/**
	 * Copy on write, so an observer may remove itself while the others are still being told.
	 */
	private final List<TaskObserver> observers = new CopyOnWriteArrayList<>();
	private volatile boolean started;
	private volatile boolean done;
	private volatile boolean cancelled;
	private volatile int progress;
	/** The task as one step over its whole progress: the progress its stages and counts make becomes the task's. */
	private final TaskStep taskStep = new TaskStep(new ProgressRange(0, 100), new ProgressRange[0]);

	/** @param sequenceName the step the task belongs to; null: the sequence's first step */
	public ParseContext(String name, String sequenceName, Runnable work) {
		this.name = name;
		this.sequenceName = sequenceName;
		this.work = work;
		// Each progress report of the step becomes the task's, rounded to a whole percent: 42.6
		// gives 43.
		taskStep.getRange().getCounter().listener = (percent, status) -> {
			setProgress(Math.round(percent));
			if (status != null) {
				Log.logger.debug(status.toString());
			}
		};
	}

	public String getName() {
		return name;
	}

	public String getSequenceName() {
		return sequenceName;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public TaskStep getTaskStep() {
		return taskStep;
	}

	public boolean isStarted() {
		return started;
	}

	public boolean isDone() {
		return done;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void addObserver(TaskObserver observer) {
		observers.add(observer);
	}

	public void removeObserver(TaskObserver observer) {
		observers.remove(observer);
	}

	/** Starts the work in the background. */
	public void execute() {
		started = true;
		new SwingWorker<Void, Void>() {
			@Override
			protected Void doInBackground() {
				work.run();
				return null;
			}

			@Override
			protected void done() {
				// get() rethrows the work's failure. A failed task is reported as cancelled, once
				// only, and never as done.
				try {
					get();
				} catch (Exception e) {
					Log.logger.error(Log.describe(e));
					if (!cancelled) {
						ParseContext.this.cancel();
					}
					return;
				}
				// The task was cancelled while its work ran, so the end of the work is not
				// reported.
				if (cancelled) {
					return;
				}
				done = true;
				// Progress is set to 100 before the observers hear, so they read the final value.
				progress = 100;
				observers.forEach(observer -> observer.onTaskDone(event()));
			}
		}.execute();
	}

	/** Gives the task up: its observers hear it at once, its work's end is not reported. */
	public void cancel() {
		// This only sets the flag and tells the observers; work that has already started keeps
		// running.
		cancelled = true;
		observers.forEach(observer -> observer.onSequenceCancel(event()));
	}

	private TaskEvent2 event() {
		PropertyMap data = new PropertyMap();
		data.put(TaskSequence.TASK, this);
		return new TaskEvent2(data);
	}
}
