/*
 * Declares the callbacks a scene observer can receive, in four groups by parameter type: Message,
 * SceneEvent, StateEvent and Event3. Several names (onLoad, onSave, onClose, onRefresh, onUpdate,
 * onSelect) appear in both the Message and SceneEvent groups, so the body that runs depends on the
 * declared type of the argument at the call site. The interface keeps no state and sets no order
 * of calls.
 */
package unnamed;

/**
 * Observes a scene and its editing: callbacks for the messages of the scene manager, the events of the scene, and
 * the state and edit events of the editors. Every callback does nothing by default; an observer overrides the ones
 * it needs.
 */
public interface Observer2 {

    /**
     * Overloaded with onLoad(SceneEvent); Java picks the overload at compile time, so an
     * implementer that overrides only this one gets nothing when a SceneEvent is passed.
     */
    default void onLoad(final Message message) {
    }

    default void onSave(final Message message) {
    }

    default void onClose(final Message message) {
    }

    default void onRefresh(final Message message) {
    }

    default void onUpdate(final Message message) {
    }

    default void onReload(final Message message) {
    }

    default void onPreview(final Message message) {
    }

    default void onPreviewEnd(final Message message) {
    }

    default void onUndo(final Message message) {
    }

    default void onRedo(final Message message) {
    }

    default void onCopy(final Message message) {
    }

    default void onPaste(final Message message) {
    }

    default void onSelect(final Message message) {
    }

    default void onDeselect(final Message message) {
    }

    default void onHover(final Message message) {
    }

    default void onLock(final Message message) {
    }

    default void onUnlock(final Message message) {
    }

    default void onNew(final Message message) {
    }

    default void onRename(final Message message) {
    }

    default void onExport(final Message message) {
    }

    /**
     * The node attach, detach and remove callbacks take a Message, not a SceneEvent, so an
     * observer listening for node changes overrides these.
     */
    default void onNodeAttach(final Message message) {
    }

    default void onNodeDetach(final Message message) {
    }

    default void onNodeRemove(final Message message) {
    }

    /**
     * The SceneEvent callbacks start here; overriding one needs exactly this parameter type, or
     * the method becomes a new overload that is never called through this interface.
     */
    default void onRefresh(final SceneEvent event) {
    }

    default void onClear(final SceneEvent event) {
    }

    default void onLoad(final SceneEvent event) {
    }

    default void onSelect(final SceneEvent event) {
    }

    default void onStart(final SceneEvent event) {
    }

    default void onStop(final SceneEvent event) {
    }

    default void onResize(final SceneEvent event) {
    }

    default void onClose(final SceneEvent event) {
    }

    default void onUpdate(final SceneEvent event) {
    }

    default void onPause(final SceneEvent event) {
    }

    default void onResume(final SceneEvent event) {
    }

    default void onPrepare(final SceneEvent event) {
    }

    default void onReset(final SceneEvent event) {
    }

    default void onStep(final SceneEvent event) {
    }

    default void onSave(final SceneEvent event) {
    }

    /**
     * With the empty default body, an error event reaches an observer only if it overrides this
     * method.
     */
    default void onError(final SceneEvent event) {
    }

    default void onOpen(final SceneEvent event) {
    }

    default void onChange(final SceneEvent event) {
    }

    default void onMove(final SceneEvent event) {
    }

    default void onScroll(final SceneEvent event) {
    }

    default void onFocus(final SceneEvent event) {
    }

    default void onHide(final SceneEvent event) {
    }

    default void onShow(final SceneEvent event) {
    }

    /**
     * onStateA through onStateW all take a StateEvent, so an observer tells these events apart by
     * which method is called, not by the argument's type.
     */
    default void onStateA(final StateEvent event) {
    }

    default void onStateB(final StateEvent event) {
    }

    default void onStateC(final StateEvent event) {
    }

    default void onStateD(final StateEvent event) {
    }

    default void onStateE(final StateEvent event) {
    }

    default void onStateF(final StateEvent event) {
    }

    default void onStateG(final StateEvent event) {
    }

    default void onStateH(final StateEvent event) {
    }

    default void onStateI(final StateEvent event) {
    }

    default void onStateJ(final StateEvent event) {
    }

    default void onStateK(final StateEvent event) {
    }

    default void onStateL(final StateEvent event) {
    }

    default void onStateM(final StateEvent event) {
    }

    default void onStateN(final StateEvent event) {
    }

    default void onStateO(final StateEvent event) {
    }

    default void onStateP(final StateEvent event) {
    }

    default void onStateQ(final StateEvent event) {
    }

    default void onStateR(final StateEvent event) {
    }

    default void onStateS(final StateEvent event) {
    }

    default void onStateT(final StateEvent event) {
    }

    default void onStateU(final StateEvent event) {
    }

    default void onStateV(final StateEvent event) {
    }

    default void onStateW(final StateEvent event) {
    }

    default void onEventA(final Event3 event) {
    }

    default void onEventB(final Event3 event) {
    }

    default void onEventC(final Event3 event) {
    }

    default void onEventD(final Event3 event) {
    }

    default void onEventE(final Event3 event) {
    }

    default void onEventF(final Event3 event) {
    }
}
