/*
 * Lists the player states and runs the state machine. Each constant lazily fetches its transition
 * table from Event. handle indexes that table by the event's ordinal, runs the entry's handler,
 * and on success records the transition on the PlayerContext. It then follows any chained event
 * from the new state.
 */
package rn.pajk.com.videomodules.advideomodule.player.state;

import android.support.annotation.NonNull;

import rn.pajk.com.videomodules.advideomodule.player.log.LocalLogHelper;

/**
 * 状态枚举
 */
public enum State {

    idle,
    urlAndDisplay,
    preparing,
    prepared,
    started,
    paused,
    stopped,
    completed,

    end;

    /**
     * Filled on the first getTable call and reused afterwards. Because enum constants are single
     * instances, each table is looked up once per process.
     */
    private STItem[] handleTable;                           //状态机组表

    @NonNull
    private STItem[] findTable() {
        switch (this) {
            case idle:
                return Event.idleItem;
            case urlAndDisplay:
                return Event.urlAndDisplayItem;
            case preparing:
                return Event.preparingItem;
            case prepared:
                return Event.preparedItem;
            case started:
                return Event.startedItem;
            case paused:
                return Event.pausedItem;
            case stopped:
                return Event.stoppedItem;
            case completed:
                return Event.completedItem;
            case end:
                return Event.endItem;
        }

        // Reached only for a constant without a case above. It falls back to the end table, which
        // refuses every event except release.
        LocalLogHelper.error("!!! 没找到跳转表");
        return Event.endItem;
    }

    @NonNull
    public STItem[] getTable() {
        if (handleTable == null) {
            handleTable = findTable();
        }
        return handleTable;
    }

    // *********************************
    // 状态机执行

    public boolean handle(@NonNull PlayerContext playerContext, @NonNull Event event, Object... params) {
        STItem[] table = getTable();
        STItem item = null;
        // A table shorter than the event list leaves item null, which takes the refused path below
        // instead of throwing.
        if (event.ordinal() < table.length) {
            item = table[event.ordinal()];
        }
        if (item == null) {
            LocalLogHelper.error("!!! " + this + ":跳转表异常，触发事件：" + event);
            return false;
        }
        // 执行事件处理handler
        Handler handleHandler = item.handler;
        State nextState = item.state;
        Event nextEvent = item.event;
        UIState uiState = item.uiState;

        // The handler receives the original event's params, such as the seek position or the
        // display.
        boolean result = handleHandler.handle(playerContext, params);

        // The state changes only when the handler succeeds. On failure the state stays, and false
        // is returned to handleEvent, which logs a warning.
        if (result) {
            playerContext.changeState(this, nextState, event, uiState);
        }

        // 执行下一个事件
        if (result && nextEvent != null) {
            // The chained event runs on nextState and its result becomes the overall result. A
            // failure there leaves the state at nextState, because changeState has already run.
            return nextState.handle(playerContext, nextEvent, params);
        }

        // 返回执行结果
        return result;
    }

    public void logWarning(String log) {
        LocalLogHelper.error("!!! " + this + ":" + log);
    }
}
