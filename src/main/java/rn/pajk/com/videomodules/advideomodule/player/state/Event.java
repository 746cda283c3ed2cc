/*
 * Defines the player events and, for each player state, a transition table that says what happens
 * when that event arrives. Each table is an array indexed by event ordinal. An entry holds a
 * Handler to run, the next State, the UI state to report, and optionally a follow-up event. A null
 * entry, produced by none(), means the event is refused in that state. State.findTable maps each
 * State to one of these arrays, and State.handle looks up the entry by ordinal and applies it. The
 * arrays are static fields of the enum, so they are built only after all constants exist and can
 * call methods on them.
 */
package rn.pajk.com.videomodules.advideomodule.player.state;

/**
 * 播放器事件
 */
public enum Event {

    /**
     * Each constant's ordinal is its index in every table below. Adding, removing or reordering a
     * constant needs the same change in all nine tables, which each hold eleven entries in exactly
     * this order.
     */
    reset,

    onSurfaceCreated,
    onSurfaceDestroyed,

    prepareAsync,
    onPrepared,

    start,
    pause,
    seek,
    stop,
    onCompleted,

    release;

    /**
     * Builds an entry with a follow-up event. When the handler succeeds and the state has moved to
     * nextState, State.handle dispatches nextEvent on nextState with the same params.
     */
    public STItem to(Handler handler, State nextState, Event nextEvent, UIState uiState) {
        return new STItem(handler, nextState, nextEvent, uiState);
    }

    /**
     * Builds an entry with no follow-up event, so handling stops after the state change.
     */
    public STItem to(Handler handler, State nextState, UIState uiState) {
        return new STItem(handler, nextState, uiState);
    }

    /**
     * Same as the three-argument to(), but always paired with Handler.def.
     */
    public STItem def(State nextState, UIState uiState) {
        return new STItem(Handler.def, nextState, uiState);
    }

    /**
     * Returns null, which State.handle treats as a refused event. It logs an error and returns
     * false, and the current state stays unchanged. In the idle table, for example, start, pause
     * and seek are all refused, so nothing plays until prepareAsync has moved the player to
     * preparing.
     */
    public STItem none() {
        return null;
    }

    // *********************************
    // 状态机跳转 表

    public static STItem[] idleItem = {
            // reset
            reset.def(State.idle, UIState.paused),
            // onSurfaceCreated
            onSurfaceCreated.to(Handler.setDisplay, State.urlAndDisplay, UIState.paused),
            // onSurfaceDestroyed
            onSurfaceDestroyed.to(Handler.removeDisplay, State.idle, UIState.paused),
            // prepareAsync
            prepareAsync.to(Handler.prepareAsync, State.preparing, UIState.loading),
            // onPrepared
            onPrepared.none(),
            // start
            start.none(),
            // pause
            pause.none(),
            // seek
            seek.none(),
            // stop
            stop.none(),
            // onCompleted
            onCompleted.none(),
            // release
            release.to(Handler.release, State.end, UIState.paused)
    };

    /**
     * A surface has been attached. A second onSurfaceCreated is refused here. Unlike idle, reset
     * runs Handler.reset instead of Handler.def.
     */
    public static STItem[] urlAndDisplayItem = {
            // reset
            reset.to(Handler.reset, State.idle, UIState.paused),
            // onSurfaceCreated
            onSurfaceCreated.none(),
            // onSurfaceDestroyed
            onSurfaceDestroyed.to(Handler.removeDisplay, State.idle, UIState.paused),
            // prepareAsync
            prepareAsync.to(Handler.prepareAsync, State.preparing, UIState.loading),
            // onPrepared
            onPrepared.none(),
            // start
            start.none(),
            // pause
            pause.none(),
            // seek
            seek.none(),
            // stop
            stop.none(),
            // onCompleted
            onCompleted.none(),
            // release
            release.to(Handler.release, State.end, UIState.paused)
    };

    /**
     * While preparing, only reset, onSurfaceDestroyed, onPrepared and release are accepted. A
     * second prepareAsync, or a start, returns false. Losing the surface here runs
     * removeActiveDisplay rather than removeDisplay.
     */
    public static STItem[] preparingItem = {
            // reset
            reset.to(Handler.reset, State.idle, UIState.paused),
            // onSurfaceCreated
            onSurfaceCreated.none(),
            // onSurfaceDestroyed
            onSurfaceDestroyed.to(Handler.removeActiveDisplay, State.idle, UIState.paused),
            // prepareAsync
            prepareAsync.none(),
            // onPrepared
            onPrepared.def(State.prepared, UIState.paused),
            // start
            start.none(),
            // pause
            pause.none(),
            // seek
            seek.none(),
            // stop
            stop.none(),
            // onCompleted
            onCompleted.none(),
            // release
            release.to(Handler.release, State.end, UIState.paused)
    };

    /**
     * After preparation, start moves to started and reports playing. Seek keeps the state at
     * prepared but reports the UI as loading.
     */
    public static STItem[] preparedItem = {
            // reset
            reset.to(Handler.reset, State.idle, UIState.paused),
            // onSurfaceCreated
            onSurfaceCreated.none(),
            // onSurfaceDestroyed
            onSurfaceDestroyed.to(Handler.removeActiveDisplay, State.idle, UIState.paused),
            // prepareAsync
            prepareAsync.to(Handler.prepareAsync, State.preparing, UIState.loading),
            // onPrepared
            onPrepared.none(),
            // start
            start.to(Handler.start, State.started, UIState.playing),
            // pause
            pause.none(),
            // seek
            seek.to(Handler.seek, State.prepared, UIState.loading),
            // stop
            stop.to(Handler.stop, State.stopped, UIState.paused),
            // onCompleted
            onCompleted.none(),
            // release
            release.to(Handler.release, State.end, UIState.paused)
    };

    /**
     * While started, seek moves the state to paused with a paused UI, so playback needs a later
     * start to resume. onCompleted moves to completed through Handler.def.
     */
    public static STItem[] startedItem = {
            // reset
            reset.to(Handler.reset, State.idle, UIState.paused),
            // onSurfaceCreated
            onSurfaceCreated.none(),
            // onSurfaceDestroyed
            onSurfaceDestroyed.to(Handler.removeActiveDisplay, State.idle, UIState.paused),
            // prepareAsync
            prepareAsync.to(Handler.prepareAsync, State.preparing, UIState.loading),
            // onPrepared
            onPrepared.none(),
            // start
            start.none(),
            // pause
            pause.to(Handler.pause, State.paused, UIState.paused),
            // seek
            seek.to(Handler.seek, State.paused, UIState.paused),
            // stop
            stop.to(Handler.stop, State.stopped, UIState.paused),
            // onCompleted
            onCompleted.def(State.completed, UIState.paused),
            // release
            release.to(Handler.release, State.end, UIState.paused)
    };

    /**
     * Matches the started table except that start is accepted and pause is refused. Seek leaves
     * the state at paused.
     */
    public static STItem[] pausedItem = {
            // reset
            reset.to(Handler.reset, State.idle, UIState.paused),
            // onSurfaceCreated
            onSurfaceCreated.none(),
            // onSurfaceDestroyed
            onSurfaceDestroyed.to(Handler.removeActiveDisplay, State.idle, UIState.paused),
            // prepareAsync
            prepareAsync.to(Handler.prepareAsync, State.preparing, UIState.loading),
            // onPrepared
            onPrepared.none(),
            // start
            start.to(Handler.start, State.started, UIState.playing),
            // pause
            pause.none(),
            // seek
            seek.to(Handler.seek, State.paused, UIState.paused),
            // stop
            stop.to(Handler.stop, State.stopped, UIState.paused),
            // onCompleted
            onCompleted.def(State.completed, UIState.paused),
            // release
            release.to(Handler.release, State.end, UIState.paused)
    };

    /**
     * From stopped, start is refused, so playback needs a new prepareAsync. Another stop is
     * accepted through Handler.def and stays in stopped. onSurfaceCreated moves to urlAndDisplay,
     * as it does from idle.
     */
    public static STItem[] stoppedItem = {
            // reset
            reset.to(Handler.reset, State.idle, UIState.paused),
            // onSurfaceCreated
            onSurfaceCreated.to(Handler.setDisplay, State.urlAndDisplay, UIState.paused),
            // onSurfaceDestroyed
            onSurfaceDestroyed.to(Handler.removeDisplay, State.idle, UIState.paused),
            // prepareAsync
            prepareAsync.to(Handler.prepareAsync, State.preparing, UIState.loading),
            // onPrepared
            onPrepared.none(),
            // start
            start.none(),
            // pause
            pause.none(),
            // seek
            seek.none(),
            // stop
            stop.def(State.stopped, UIState.paused),
            // onCompleted
            onCompleted.none(),
            // release
            release.to(Handler.release, State.end, UIState.paused)
    };

    /**
     * From completed, both start and seek move to started and report playing. Contrast this with
     * started, where seek pauses.
     */
    public static STItem[] completedItem = {
            // reset
            reset.to(Handler.reset, State.idle, UIState.paused),
            // onSurfaceCreated
            onSurfaceCreated.to(Handler.setDisplay, State.urlAndDisplay, UIState.paused),
            // onSurfaceDestroyed
            onSurfaceDestroyed.to(Handler.removeActiveDisplay, State.idle, UIState.paused),
            // prepareAsync
            prepareAsync.to(Handler.prepareAsync, State.preparing, UIState.loading),
            // onPrepared
            onPrepared.none(),
            // start
            start.to(Handler.start, State.started, UIState.playing),
            // pause
            pause.none(),
            // seek
            seek.to(Handler.seek, State.started, UIState.playing),
            // stop
            stop.to(Handler.stop, State.stopped, UIState.paused),
            // onCompleted
            onCompleted.def(State.completed, UIState.paused),
            // release
            release.to(Handler.release, State.end, UIState.paused)
    };

    /**
     * Terminal table. Every event except release is refused, and release stays in end through
     * Handler.def.
     */
    public static STItem[] endItem = {
            // reset
            reset.none(),
            // onSurfaceCreated
            onSurfaceCreated.none(),
            // onSurfaceDestroyed
            onSurfaceDestroyed.none(),
            // prepareAsync
            prepareAsync.none(),
            // onPrepared
            onPrepared.none(),
            // start
            start.none(),
            // pause
            pause.none(),
            // seek
            seek.none(),
            // stop
            stop.none(),
            // onCompleted
            onCompleted.none(),
            // release
            release.def(State.end, UIState.paused)
    };


}
