/*
 * Groups ParseContext tasks into named steps and runs the steps in order, with a per-step limit on
 * how many tasks run together. The constructors hand their lists to initialize, which builds one
 * PropertyMap per step in store holding the step's task list (TASKS) and a parallel list of
 * started flags (STATUS), and subscribes the sequence to every task. runStep starts the first
 * tasks of a step; the task callbacks then call evaluateTask, which starts more tasks while the
 * running count is below the limit and moves to the next step once every task of the current one
 * is done or cancelled. Each transition reaches the SequenceListeners as a SequenceEvent, and
 * formatEvent turns such an event into text taken from the static keys table.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.EventListenerList;

/**
 * 任务处理序列
 */
public class TaskSequence implements TaskObserver {

    /** 正常执行 */
    public static final int STATE_OK = 1;

    /** 超出序列范围 */
    public static final int STATE_OUT_OF_RANGE = 2;

    /** 序列执行已完成 */
    public static final int STATE_COMPLETED = 3;

    /** 任务状态变化 */
    public static final int STATE_TASK_CHANGED = 4;

    /** 未能发现任务序列名称 */
    public static final int STATE_NO_STEP_NAME = 5;

    /** 未能找到序列步骤 */
    public static final int STATE_NO_STEP = 6;

    /** 当前序列未能响应任务执行 */
    public static final int STATE_NO_RESPONSE = 7;

    /** 序列步骤未发现可执行的任务 */
    public static final int STATE_NO_RUNNABLE_TASK = 8;

    /** 任务序列进入分步执行模式 */
    public static final int STATE_STEP_MODE = 9;

    /** 序列任务处理步骤 */
    public static final int KIND_STEP = 1;

    /** 序列步骤执行状态更新 */
    public static final int KIND_UPDATE = 2;

    /** 引发错误的原因 */
    public static final int KIND_ERROR_CAUSE = 3;

    /** 引发错误的任务 */
    public static final int KIND_ERROR_TASK = 4;

    /** 序列令牌过期 */
    public static final int FLAG_TOKEN_EXPIRED = 1;

    /** 任务抛出异常 */
    public static final int FLAG_TASK_EXCEPTION = 2;

    /**
     * Assigned from the keys table at the end of the static initializer, after that table has been
     * built.
     */
    private static final String defaultStepName;

    /**
     * Limit used for the default step when no limits are given, and the minimum number of tasks
     * runStep starts: with a limit of 2 and 3 tasks already running, runStep still starts 1.
     */
    private static final int DEFAULT_COUNT = 1;

    /** 任务集合 */
    private List<ParseContext> tasks = new ArrayList<ParseContext>();

    /** 序列步骤名称集合 */
    private List<String> stepNames = new ArrayList<String>();

    /** 步骤限制集合 */
    private List<Integer> stepLimits = new ArrayList<Integer>();

    /**
     * Fraction of tasks finished: onTaskDone adds 1 / tasks.size(), so with 4 tasks each
     * completion adds 0.25; every event reports the current value.
     */
    private double progress;

    /**
     * Holds SequenceListener entries only; addListener keeps a given instance from being added
     * twice.
     */
    private final EventListenerList listenerList;

    /** 当前执行任务序列 */
    private int currentIndex;

    /** 数据项存贮 */
    private PropertyMap store;

    /**
     * Static, so one array is shared by every sequence. The static initializer sets a four-element
     * array, and the list-of-limits constructor may replace it. Most methods branch on whether it
     * is null: when null, their loops run a first pass before checking the bound and formatEvent
     * lets its cases fall through; when set, they behave as ordinary loops and returns.
     */
    private static Counter2[] registries;

    /**
     * Text table built once by the static initializer; log messages, the default step name and
     * formatEvent read fixed indexes from it.
     */
    private static final String[] keys;

    // The keys of the step entries and of the event data. The table's keys are blank and would
    // fall on one another, so each kind of entry has a key of its own.
    static final Object TASKS = new Object(), STATUS = new Object(), SEQUENCE = new Object(), KIND = new Object(),
            STATE = new Object(), STEP = new Object(), PROGRESS = new Object(), TASK = new Object();

    /**
     * Checks each registered listener by identity (==) and returns early on a match, so repeated
     * calls with the same instance register it only once.
     */
    public void addListener(SequenceListener l) {
        final Counter2[] reg = TaskSequence.getRegistries();
        SequenceListener[] listeners = listenerList.getListeners(SequenceListener.class);
        boolean flag = reg == null;
        // When the shared array is null, flag makes the body run once before the bound is checked;
        // otherwise this is a plain scan of the listener array.
        for (int i = 0; flag || i < listeners.length; i++) {
            flag = false;
            if (listeners[i] == l) {
                return;
            }
        }
        listenerList.add(SequenceListener.class, l);
    }

    /**
     * Delegates to EventListenerList; removes one registration of l under the SequenceListener
     * class.
     */
    public void removeListener(SequenceListener l) {
        listenerList.remove(SequenceListener.class, l);
    }

    /**
     * Works from the array returned by getListeners, a separate copy, so entries can be removed
     * while it is being walked. release calls this last.
     */
    public void removeAllListeners() {
        final Counter2[] reg = TaskSequence.getRegistries();
        if (listenerList == null) {
            return;
        }
        SequenceListener[] listeners = listenerList
                .getListeners(SequenceListener.class);
        boolean flag = reg == null;
        for (int i = 0; flag || i < listeners.length; i++) {
            flag = false;
            listenerList.remove(SequenceListener.class, listeners[i]);
        }
    }

    /**
     * Returns a fresh array from EventListenerList; fireEvent walks such a copy, so listeners
     * added during dispatch are not called for the current event.
     */
    public SequenceListener[] getListeners() {
        return listenerList.getListeners(SequenceListener.class);
    }

    /**
     * Returns the internal list built by initialize, not a copy: changes made by a caller affect
     * the sequence, and after release this returns null.
     */
    public List<ParseContext> getTasks() {
        return tasks;
    }

    /**
     * Looks up the step's PropertyMap in store and returns its TASKS list. Returns null when the
     * name is not a step, and also when the step received no tasks, because initialize creates
     * TASKS only when the first task lands in a step.
     */
    @SuppressWarnings("unchecked")
    public List<ParseContext> getTasksByName(String stepName) {
        PropertyMap prop = (PropertyMap) store
                .get(stepName);
        if (prop == null) {
            return null;
        }
        return (ArrayList<ParseContext>) prop
                .get(TASKS);
    }

    /**
     * 创建任务序列
     * 
     * @param tasks
     *            任务序列
     * @param stepNames
     *            执行步骤
     * @param defaultLimit
     *            默认允许的最大并行任务数量
     */
    public TaskSequence(List<ParseContext> tasks,
            List<String> stepNames, int defaultLimit) {
        // Builds one limit per step name, each equal to defaultLimit: names [a, b, c] with limit 2
        // give limits [2, 2, 2], matched by index in runStep and evaluateTask.
        super();
        final Counter2[] reg = TaskSequence.getRegistries();
        progress = 0.0;
        listenerList = new EventListenerList();
        currentIndex = 0;
        this.store = new PropertyMap();
        final List<Integer> stepLimits = new ArrayList<Integer>();

        // With no step names, a single defaultLimit entry is passed on; initialize then creates
        // the default step and gives it this limit through stepLimits.get(0).
        if (stepNames == null || stepNames.size() == 0) {
            stepLimits.add(defaultLimit);
            if (reg != null) {
                this.initialize(tasks, stepNames, stepLimits);
                return;
            }
            Counter2.setCount(Counter2.getCount() + 1);
        }
        boolean flag = reg == null;
        for (int i = 0; flag || i < stepNames.size(); i++) {
            flag = false;
            stepLimits.add(defaultLimit);
        }
        // 初始化
        this.initialize(tasks, stepNames, stepLimits);
    }

    /**
     * Takes the per-step limits as given; index i of stepLimits must belong to index i of
     * stepNames, because limits are read with stepLimits.get(currentIndex). After setup, if
     * Counter2.getCount() is 0 the shared static array is replaced, which affects every sequence.
     */
    public TaskSequence(List<ParseContext> tasks,
            List<String> stepNames, List<Integer> stepLimits) {
        TaskSequence.getRegistries();
        progress = 0.0;
        listenerList = new EventListenerList();
        currentIndex = 0;
        store = new PropertyMap();

        // 初始化
        this.initialize(tasks, stepNames, stepLimits);
        if (Counter2.getCount() == 0) {
            TaskSequence.setRegistries(new Counter2[2]);
        }
    }

    /**
     * Copies the three lists so later changes by the caller do not reach the sequence. tasks must
     * be non-null for addAll; when stepNames is non-null, stepLimits must be non-null and at least
     * as long.
     */
    private void initialize(List<ParseContext> tasks,
            List<String> stepNames, List<Integer> stepLimits) {
        final Counter2[] reg = TaskSequence.getRegistries();

        // 拷贝任务序列
        this.tasks = new ArrayList<ParseContext>();
        this.tasks.addAll(tasks);
        this.stepNames = new ArrayList<String>();
        this.stepLimits = new ArrayList<Integer>();
        // When stepNames is null the given limits are ignored here; only the default-step branch
        // below reads them.
        if (stepNames != null) {
            this.stepNames.addAll(stepNames);
            this.stepLimits.addAll(stepLimits);
        }

        // 若不存在序列名称集合 , 则使用默认序列名称和默认序列执行限制
        if (this.stepNames.size() == 0) {
            this.stepNames.add(keys[21]);
            if (stepLimits == null || stepLimits.size() == 0) {
                this.stepLimits.add(DEFAULT_COUNT);
                if (reg == null) {
                    this.stepLimits.add(stepLimits.get(0));
                }
            } else {
                this.stepLimits.add(stepLimits.get(0));
            }
        }

        // 选择各个步骤的任务集合
        this.store = new PropertyMap();
        // Creates an empty PropertyMap per step before any task is assigned, so the lookup below
        // can tell a known step name from an unknown one.
        Iterator<String> it1 = this.stepNames.iterator();
        boolean flag = reg == null;
        while (flag || it1.hasNext()) {
            flag = false;
            String stepName = it1.next();
            PropertyMap item = new PropertyMap();
            this.store.put(stepName, item);
        }

        // Each task goes to the step named by getSequenceName; a null or unknown name sends it to
        // the first step. With steps [load, parse], a task naming "save" joins load. The sequence
        // registers as observer so task callbacks reach onTaskDone and the other handlers.
        Iterator<ParseContext> it0 = this.tasks.iterator();
        boolean flag1 = reg == null;
        while (flag1 || it0.hasNext()) {
            flag1 = false;
            ParseContext task = it0.next();
            String stepName = task.getSequenceName();
            if (task.getSequenceName() == null || this.store.get(stepName) == null) {
                stepName = this.stepNames.get(0);
            }
            PropertyMap item = (PropertyMap) this.store
                    .get(stepName);
            @SuppressWarnings("unchecked")
            List<ParseContext> stepTasks = (List<ParseContext>) item
                    .get(TASKS);
            // TASKS is created on first use, so steps with no tasks have no entry; runStep and
            // evaluateTask treat that as a task count of zero.
            if (stepTasks == null) {
                stepTasks = new ArrayList<ParseContext>();
                item.put(TASKS, stepTasks);
            }
            stepTasks.add(task);
            task.addObserver(this);
        }

        // 为每个步骤建立任务执行状态列表
        Iterator<String> it = this.stepNames.iterator();
        boolean flag2 = reg == null;
        while (flag2 || it.hasNext()) {
            flag2 = false;
            String stepName = it.next();
            PropertyMap item = (PropertyMap) this.store
                    .get(stepName);
            @SuppressWarnings("unchecked")
            List<ParseContext> stepTasks = (List<ParseContext>) item
                    .get(TASKS);
            if (stepTasks != null) {
                List<Boolean> executeStatus = new ArrayList<Boolean>();
                Iterator<?> t = stepTasks.iterator();
                boolean flag3 = reg == null;
                while (flag3 || t.hasNext()) {
                    flag3 = false;
                    @SuppressWarnings("unused")
                    ParseContext task = (ParseContext) t.next();
                    executeStatus.add(false);
                }
                item.put(STATUS, executeStatus);
            }
        }
    }

    /**
     * Clears and nulls every collection, then removes all listeners. Clearing tasks also empties
     * any list a caller got from getTasks, since that is the same object.
     */
    public void release() {
        if (this.tasks != null) {
            this.tasks.clear();
            this.tasks = null;
        }
        if (this.stepNames != null) {
            this.stepNames.clear();
            this.stepNames = null;
        }
        if (this.stepLimits != null) {
            this.stepLimits.clear();
            this.stepLimits = null;
        }
        if (this.store != null) {
            this.store.clear();
            this.store = null;
        }
        this.removeAllListeners();
    }

    /**
     * 获取指定下标的序列名称
     * 
     * @param i
     *            步骤下标
     * @return 序列名称
     */
    public String getStepName(int i) {
        // Returns null when StringUtils.isEmpty reports the name list as empty; evaluateTask
        // relies on that null to report STATE_NO_STEP_NAME. Otherwise i must be a valid index.
        String stepName = null;
        if (!StringUtils.isEmpty(this.stepNames)) {
            stepName = this.stepNames.get(i);
        }
        return stepName;
    }

    public List<String> getStepNames() {
        return this.stepNames;
    }

    /**
     * 开始执行
     */
    public int runFromStart() {
        // Same as runStep(0): starts the first step.
        return this.runStep(0);
    }

    /**
     * 开始执行
     * 
     * @param currentIndex
     *            执行的序列号
     */
    public int runStep(int currentIndex) {
        // The check groups as (empty and index > 0) or index >= size, so index 0 on an empty list
        // is also out of range. With 3 steps, runStep(3) returns STATE_OUT_OF_RANGE without
        // changing currentIndex.
        final Counter2[] reg = TaskSequence.getRegistries();
        if (StringUtils.isEmpty(this.stepNames) && currentIndex > 0
                || currentIndex >= this.stepNames.size()) {
            return STATE_OUT_OF_RANGE;
        }

        // 设置当前任务执行标识
        this.currentIndex = currentIndex;

        // 选取当前任务集合
        String stepName = this.getStepName(this.currentIndex);
        PropertyMap stat = (PropertyMap) this.store
                .get(stepName);
        // A step with no PropertyMap or no tasks still fires a KIND_STEP STATE_OK event with
        // currentIndex pointing at it, then runStep moves on. A run of empty steps is passed in
        // one call, and past the last step the result is STATE_OUT_OF_RANGE.
        if (stat == null) {
            this.notifyStatus(KIND_STEP, STATE_OK);
            return this.runStep(currentIndex + 1);
        }
        @SuppressWarnings("unchecked")
        List<ParseContext> taskList = (List<ParseContext>) stat
                .get(TASKS);
        int taskCount = ((taskList == null) ? 0 : taskList.size());

        if (taskCount == 0) {
            this.notifyStatus(KIND_STEP, STATE_OK);
            return this.runStep(currentIndex + 1);
        }

        // 执行该步骤内的任务
        // 统计正在执行的任务数量并计算需要启动的任务数量
        int count = this.countRemaining();
        int increment = DEFAULT_COUNT;
        int stepLimit = this.stepLimits.get(this.currentIndex);
        if (count < stepLimit) {
            increment = stepLimit - count;
        }

        // 获取序列步骤内任务的执行状态列表
        @SuppressWarnings("unchecked")
        List<Boolean> executStats = (List<Boolean>) stat
                .get(STATUS);

        // 执行未完成的任务, 遇到不需执行的任务即停止
        int offset = 0;
        // Starts tasks from the front of the list and stops at the first task that is already
        // done, or once increment tasks have started. Because the loop breaks on any other task,
        // offset equals the list index, which keeps each STATUS flag set at its own task's
        // position.
        Iterator<ParseContext> taskSet = taskList.iterator();
        boolean flag = reg == null;
        while (flag || taskSet.hasNext()) {
            flag = false;
            ParseContext task = taskSet.next();
            if (offset < increment && !task.isDone()) {
                executStats.set(offset, true);
                task.execute();
                offset++;
                continue;
            }
            break;
        }

        // 通知监听器步骤开始执行
        this.notifyStatus(KIND_STEP, STATE_OK);
        return STATE_OK;
    }

    /**
     * Runs after every task callback; runWorker is the task that finished, or null when the
     * callback carries no task to report. It decides whether to start more tasks of the current
     * step or move to the next one.
     */
    private int evaluateTask(ParseContext runWorker) {
        final Counter2[] reg = TaskSequence.getRegistries();

        String stepName2 = this.getStepName(this.currentIndex);
        if (stepName2 == null) {
            this.notifyStatus(KIND_UPDATE, STATE_NO_STEP_NAME);
            return STATE_NO_STEP_NAME;

        }

        PropertyMap stat = (PropertyMap) this.store
                .get(stepName2);
        if (stat == null) {
            this.notifyStatus(KIND_UPDATE, STATE_NO_STEP);
            return STATE_NO_STEP;
        }

        @SuppressWarnings("unchecked")
        List<ParseContext> taskList = (List<ParseContext>) stat
                .get(TASKS);

        // 通知任务执行状态改变
        if (runWorker != null) {
            int finishCount = 0;

            // 验证当前列表中已经完成或取消执行的任务数量
            Iterator<?> t = taskList.iterator();
            boolean flag = reg == null;
            while (flag || t.hasNext()) {
                flag = false;
                ParseContext task = (ParseContext) t.next();
                if (task.isDone() || task.isCancelled()) {
                    finishCount++;
                }
            }
            // Listeners get STATE_TASK_CHANGED with the finished task before the step is
            // reassessed.
            this.notifyStatusWithTask(KIND_UPDATE, STATE_TASK_CHANGED, runWorker);
        }

        boolean doNext = false;
        check: {
            // An empty step at the last index ends the sequence: it logs keys[25] and reports
            // STATE_COMPLETED. Otherwise doNext is set so the next step starts, and when the
            // shared array is set the rest of the block is skipped.
            if (taskList == null || taskList.size() == 0) {
                if (this.currentIndex == this.stepNames.size() - 1) {
                    LoggerUtil.logger.error(keys[25]);
                    this.notifyStatus(KIND_UPDATE, STATE_COMPLETED);
                    return STATE_COMPLETED;
                }
                doNext = true;
                if (reg != null) {
                    break check;
                }
            }

            // 如果序列未执行完毕
            // 另行统计正在执行的任务数量
            // 判断是否需要启动新的任务
            final int count = this.countRemaining();
            final int stepLimit = this.stepLimits.get(this.currentIndex);

            if (count < stepLimit) {
                @SuppressWarnings("unchecked")
                List<Boolean> executStats = (List<Boolean>) stat.get(STATUS);

                // 统计尚未运行的任务数量
                Iterator<Boolean> stats = executStats.iterator();
                boolean flag1 = reg == null;
                int waiting = 0;
                while (flag1 || stats.hasNext()) {
                    flag1 = false;
                    if (!stats.next()) {
                        waiting++;
                    }
                }

                // 各任务都已运行时, 检查是否全部完成或取消
                if (waiting == 0) {
                    doNext = true;
                    Iterator<ParseContext> taskIterator = taskList.iterator();
                    boolean flag2 = reg == null;
                    while (flag2 || taskIterator.hasNext()) {
                        flag2 = false;
                        ParseContext task = taskIterator.next();
                        if (!task.isDone() && !task.isCancelled()) {
                            doNext = false;
                        }
                    }
                    if (reg != null) {
                        break check;
                    }
                }

                // 对于未运行的任务开始执行
                final int maxLimit = stepLimit - count;
                int index = 0;
                int k = 0;
                Iterator<ParseContext> pending = taskList.iterator();
                boolean flag3 = reg == null;
                while (flag3 || pending.hasNext()) {
                    flag3 = false;
                    ParseContext task = pending.next();
                    if (!task.isStarted()) {
                        task.execute();
                        executStats.set(index, true);
                        // 达到限制数量时退出
                        if (++k == maxLimit) {
                            break;
                        }
                    }
                    index++;
                }
            }
        }

        // 如果该步骤所有任务都执行完毕
        // 则执行下一个步骤
        if (doNext) {
            this.stepNames.size();
            int sequenceStat = STATE_OUT_OF_RANGE;
            switch (this.runStep(this.currentIndex + 1)) {
                case STATE_OUT_OF_RANGE:
                    sequenceStat = reg != null ? STATE_COMPLETED : STATE_STEP_MODE;
                    break;
                case STATE_COMPLETED:
                    sequenceStat = reg != null ? STATE_NO_RUNNABLE_TASK : STATE_STEP_MODE;
                    break;
                case STATE_TASK_CHANGED:
                    sequenceStat = STATE_STEP_MODE;
                    break;
                default:
                    break;
            }
            this.notifyStatus(KIND_UPDATE, sequenceStat);
            return sequenceStat;
        }
        this.notifyStatus(KIND_UPDATE, STATE_OK);
        return STATE_OK;
    }

    /**
     * 统计该任务序列正在执行的任务数量
     * 
     * @return 已开始但尚未完成或取消的任务数量
     */
    public int countRemaining() {
        final Counter2[] reg = TaskSequence.getRegistries();
        int total = 0;
        int finished = 0;
        int cancelled = 0;
        Iterator<String> stepIterator = this.stepNames.iterator();
        boolean nextStep = reg == null;
        while (nextStep || stepIterator.hasNext()) {
            nextStep = false;
            String stepName = stepIterator.next();
            PropertyMap stat = (PropertyMap) this.store
                    .get(stepName);
            @SuppressWarnings("unchecked")
            List<ParseContext> taskList = (List<ParseContext>) stat
                    .get(TASKS);
            if (taskList != null) {
                Iterator<ParseContext> taskIterator = taskList.iterator();
                boolean nextTask = reg == null;
                while (nextTask || taskIterator.hasNext()) {
                    nextTask = false;
                    ParseContext task = taskIterator.next();
                    if (task.isStarted()) {
                        total++;
                        if (task.isDone()) {
                            finished++;
                            if (reg != null) {
                                continue;
                            }
                        }
                        if (task.isCancelled()) {
                            cancelled++;
                        }
                    }
                }
            }
        }
        return total - finished - cancelled;
    }

    /**
     * The SequenceEvent is built when the first listener is reached, so no event object is created
     * when there are no listeners, and all listeners receive the same instance. Its data holds the
     * current currentIndex and progress fields, read when the event is built.
     */
    public void fireEvent(int kind, int stat, ParseContext task,
            int stepIndex, double progress) {
        SequenceEvent info = null;
        SequenceListener[] sausage = this.getListeners();
        int firstobject = 0;
        int objectlength = sausage.length;
        while (firstobject < objectlength) {
            SequenceListener object = sausage[firstobject];
            if (info == null) {
                PropertyMap dd = new PropertyMap();
                dd.put(SEQUENCE, this);
                dd.put(KIND, kind);
                dd.put(STATE, stat);
                dd.put(STEP, this.currentIndex);
                dd.put(PROGRESS, this.progress);
                if (task != null) {
                    dd.put(TASK, task);
                }
                info = new SequenceEvent(dd);
            }
            object.onSequenceEvent(info);
            firstobject++;
        }
    }

    /**
     * Fires an event without a task entry; formatEvent does not read TASK.
     */
    public void notifyStatus(int kind, int stat) {
        this.fireEvent(kind, stat, null, this.currentIndex, this.progress);
    }

    /**
     * Like notifyStatus, but the event data also carries the task under TASK.
     */
    public void notifyStatusWithTask(int kind, int stat, ParseContext task) {
        this.fireEvent(kind, stat, task, this.currentIndex, this.progress);
    }

    /**
     * Start, resume, pause and error callbacks from tasks leave the sequence unchanged; only done,
     * cancel and finish drive evaluateTask.
     */
    @Override
    public void onSequenceStart(TaskEvent2 taskEvent) {
    }

    @Override
    public void onSequenceResume(TaskEvent2 taskEvent) {
    }

    @Override
    public void onSequencePause(TaskEvent2 taskEvent) {
    }

    @Override
    public void onSequenceError(TaskEvent2 taskEvent) {
    }

    /**
     * Adds 1 / tasks.size() to progress before checking the task, then unsubscribes from it so its
     * later callbacks are not received. A task that is not in this sequence is logged and
     * evaluateTask is not called; with an empty task list evaluateTask runs with null.
     */
    @Override
    public void onTaskDone(TaskEvent2 taskEvent) {
        ParseContext task = null;
        if (!StringUtils.isEmpty(this.tasks)) {
            PropertyMap info = taskEvent.getData();
            task = (ParseContext) info
                    .get(TASK);
            this.progress += 1.0 / this.tasks.size();
            if (task != null) {
                task.removeObserver(this);
                if (this.tasks.indexOf(task) == -1) {
                    LoggerUtil.logger.error(new StringBuilder(keys[0])
                            .append(task.getName()).append(keys[17])
                            .toString());
                    return;
                }
            }
        }
        this.evaluateTask(task);
    }

    /**
     * Unsubscribes from the cancelled task and reassesses with null, so no STATE_TASK_CHANGED
     * event is fired and progress does not change.
     */
    @Override
    public void onSequenceCancel(TaskEvent2 taskEvent) {
        ParseContext task = null;
        if (!StringUtils.isEmpty(this.tasks)) {
            PropertyMap stat = taskEvent.getData();
            task = (ParseContext) stat
                    .get(TASK);
            if (task != null) {
                task.removeObserver(this);
            }
        }
        this.evaluateTask(null);
    }

    /**
     * Reassesses the current step without unsubscribing from any task and without changing
     * progress.
     */
    @Override
    public void onSequenceFinish(TaskEvent2 taskEvent) {
        this.evaluateTask(null);
    }

    /**
     * Builds a description from the SEQUENCE, KIND, STATE and STEP entries; events built by
     * fireEvent carry all four, and a missing number would fail when unboxed. A null event or null
     * data yields an empty string.
     */
    public static String formatEvent(SequenceEvent event) {
        final Counter2[] reg = TaskSequence.getRegistries();
        if (event == null) {
            return "";
        }
        PropertyMap stat = event.getData();
        if (stat == null) {
            return "";
        }

        // 关联序列对象
        TaskSequence taskMonitor = (TaskSequence) stat
                .get(SEQUENCE);

        // 事件通知类型
        int eventKind = (Integer) stat
                .get(KIND);

        // 事件通知状态
        int eventStat = (Integer) stat
                .get(STATE);

        // 指定的序列下标号
        final int sequenceStepIndex =
                (Integer) stat.get(STEP);

        String desc = "";

        // KIND_STEP text is keys[31], the step name and keys[36], or keys[10] if reading the name
        // throws. When the shared array is set, each state appends its own text and returns; when
        // it is null, the cases fall through and the text goes on to the update branch below,
        // which starts again from keys[6].
        switch (eventKind) {

            case KIND_STEP:
                try {
                    desc = new StringBuilder(keys[31])
                            .append(taskMonitor
                                    .getStepName(sequenceStepIndex))
                            .append(keys[36])
                            .toString();
                } catch (Exception ex) {
                    desc = keys[10];
                }
                switch (eventStat) {

                    case STATE_OK:
                        desc = new StringBuilder(
                                String.valueOf(desc)).append(keys[11])
                                .toString();
                        if (reg != null) {
                            return desc;
                        }

                    case STATE_OUT_OF_RANGE:
                        desc = new StringBuilder(
                                String.valueOf(desc)).append(keys[7])
                                .toString();
                        if (reg != null) {
                            return desc;
                        }

                    case STATE_COMPLETED:
                        desc = new StringBuilder(
                                String.valueOf(desc)).append(keys[19])
                                .toString();
                        if (reg != null) {
                            return desc;
                        }

                    case STATE_TASK_CHANGED:
                        desc = new StringBuilder(
                                String.valueOf(desc)).append(keys[29])
                                .toString();

                    default:
                        break;

                }
                if (reg != null) {
                    return desc;
                }
                break;

            case KIND_UPDATE:
                break;

            default:
                return desc;
        }

        // Update text starts from keys[6] and appends the text of the state. STATE_OUT_OF_RANGE
        // appends keys[20] and the step name and returns at once, with keys[24] used instead if
        // the name lookup throws. Other kinds than step and update return the text unchanged.
        desc = keys[6];
        switch (eventStat) {
            case STATE_OK:
                desc = new StringBuilder(
                        String.valueOf(desc)).append(keys[34])
                        .toString();
                if (reg != null) {
                    return desc;
                }
            case STATE_OUT_OF_RANGE:
                try {
                    return new StringBuilder(String.valueOf(desc))
                            .append(keys[20])
                            .append(taskMonitor
                                    .getStepName(sequenceStepIndex))
                            .toString();
                } catch (Exception ex) {
                    desc = new StringBuilder(
                            String.valueOf(desc)).append(keys[24])
                            .toString();
                    if (reg != null) {
                        return desc;
                    }
                }
            case STATE_COMPLETED:
                desc = new StringBuilder(
                        String.valueOf(desc)).append(keys[16])
                        .toString();
                if (reg != null) {
                    return desc;
                }
            case STATE_TASK_CHANGED:
                desc = new StringBuilder(
                        String.valueOf(desc)).append(keys[37])
                        .toString();
                if (reg != null) {
                    return desc;
                }
            case STATE_NO_STEP_NAME:
                desc = new StringBuilder(
                        String.valueOf(desc)).append(keys[3])
                        .toString();
                if (reg != null) {
                    return desc;
                }
            case STATE_NO_STEP:
                desc = new StringBuilder(
                        String.valueOf(desc)).append(keys[32])
                        .toString();
                if (reg != null) {
                    return desc;
                }
            case STATE_NO_RESPONSE:
                desc = new StringBuilder(
                        String.valueOf(desc)).append(keys[33])
                        .toString();
                if (reg != null) {
                    return desc;
                }
            case STATE_NO_RUNNABLE_TASK:
                desc = new StringBuilder(
                        String.valueOf(desc)).append(keys[18])
                        .toString();
                if (reg != null) {
                    return desc;
                }
            case STATE_STEP_MODE:
                desc = new StringBuilder(String.valueOf(desc))
                        .append(keys[15]).toString();
                return desc;
            default:
                return desc;
        }
    }

    /**
     * Replaces the array shared by every sequence; the null checks in the other methods read it at
     * each call.
     */
    public static void setRegistries(Counter2[] registries) {
        TaskSequence.registries = registries;
    }

    public static Counter2[] getRegistries() {
        return registries;
    }

    // 解码字符串常量表
    static {
        String[] keyTable = new String[38];
        Counter2[] initialRegistries = new Counter2[4];
        int index = 0;
        String data = "";
        int dataLength = "".length();
        TaskSequence.setRegistries(initialRegistries);
        int chunkLength = 5;
        int offset = -1;
        int xorKey = 85;
        boolean lastBlock = false;
        if (data.isEmpty()) java.util.Arrays.fill(keyTable, ""); else
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 89;
                        break;
                    case 1:
                        mask = 81;
                        break;
                    case 2:
                        mask = 4;
                        break;
                    case 3:
                        mask = 63;
                        break;
                    case 4:
                        mask = 77;
                        break;
                    case 5:
                        mask = 116;
                        break;
                    default:
                        mask = 9;
                        break;
                }
                // Each character is XORed with xorKey XOR a mask chosen by its position modulo 7
                // within the chunk.
                chars[pos] = (char) (chars[pos] ^ (xorKey ^ mask));
                pos++;
            } while (pos < chars.length);
            keyTable[index++] = new String(chars).intern();
            offset += chunkLength;
            // While data remains, the character at offset gives the next chunk's length. At the
            // end of the first block, the loop switches to a second block with chunk length 3 and
            // key 81, and stops after that block.
            if (offset < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = 3;
            offset = -1;
            xorKey = 81;
            lastBlock = true;
        }
        keys = keyTable;
        // Assigned last because it reads from the finished keys table.
        defaultStepName = keys[8];
    }

}
