/*
 * Callbacks for a task sequence's start, pause, resume, error, cancel and finish, and for each
 * done task, each carrying event values.
 */
package unnamed;

/** Observes the course of a task sequence. */
public interface TaskObserver {

    void onSequenceStart(TaskEvent2 event);

    void onSequencePause(TaskEvent2 event);

    void onSequenceResume(TaskEvent2 event);

    void onSequenceError(TaskEvent2 event);

    void onSequenceCancel(TaskEvent2 event);

    void onSequenceFinish(TaskEvent2 event);

    void onTaskDone(TaskEvent2 event);
}
