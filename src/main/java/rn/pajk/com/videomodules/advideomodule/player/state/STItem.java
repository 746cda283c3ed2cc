/*
 * Immutable record for one transition-table entry: the handler to run, the state to enter on
 * success, an optional follow-up event and the UI state reported with the change.
 */
package rn.pajk.com.videomodules.advideomodule.player.state;

import android.support.annotation.NonNull;

/**
 * 播放器状态机 跳转表记录项
 */
class STItem {

    @NonNull
    public final Handler handler;                 // 当前状态对应的事件的处理Handler
    @NonNull
    public final State state;               // 执行完事件处理后的状态
    /**
     * May be null. When set, State.handle dispatches it on the new state right after the
     * transition.
     */
    public final Event event;               // 执行完事件处理后，执行一件事件
    @NonNull
    public final UIState uiState;           // 应该展示的ui状态

    public STItem(@NonNull Handler handler, @NonNull State state, @NonNull Event event, @NonNull UIState uiState) {
        this.handler = handler;
        this.state = state;
        this.event = event;
        this.uiState = uiState;
    }

    /**
     * Leaves event null, so no follow-up event is dispatched.
     */
    public STItem(@NonNull Handler handler, @NonNull State state, @NonNull UIState uiState) {
        this.handler = handler;
        this.state = state;
        this.event = null;
        this.uiState = uiState;
    }
}
