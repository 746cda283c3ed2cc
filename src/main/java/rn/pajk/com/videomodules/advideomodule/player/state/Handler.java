/*
 * Each constant overrides handle to call one PlayerContext operation and reports that call's
 * boolean. Constants that need an argument check its type first and answer false on a mismatch, so
 * the transition is refused rather than throwing. def does nothing and always answers true.
 */
package rn.pajk.com.videomodules.advideomodule.player.state;

import rn.pajk.com.videomodules.advideomodule.player.IDisplay;

/**
 * The action a transition row runs on the player; the row's state is taken only when it answers true.
 */
enum Handler {

    def {
        @Override
        boolean handle(PlayerContext playerContext, Object... params) {
            return true;
        }
    },
    setDisplay {
        @Override
        boolean handle(PlayerContext playerContext, Object... params) {
            // A missing argument or one that is not an IDisplay answers false before PlayerContext
            // is touched.
            if (params.length == 0 || !(params[0] instanceof IDisplay)) {
                return false;
            }
            playerContext.setDisplay((IDisplay) params[0]);
            return true;
        }
    },
    removeDisplay {
        @Override
        boolean handle(PlayerContext playerContext, Object... params) {
            // The result comes straight from PlayerContext, so a false answer from it refuses the
            // transition.
            return playerContext.removeDisplay();
        }
    },
    // the player works on the surface: it stops before the surface goes
    removeActiveDisplay {
        @Override
        boolean handle(PlayerContext playerContext, Object... params) {
            // The && short-circuits: if stopping fails, the display is not removed and the whole
            // action answers false.
            return playerContext.stopPlayer() && playerContext.removeDisplay();
        }
    },
    prepareAsync {
        @Override
        boolean handle(PlayerContext playerContext, Object... params) {
            return playerContext.prepareAsync();
        }
    },
    start {
        @Override
        boolean handle(PlayerContext playerContext, Object... params) {
            return playerContext.resumePlayer();
        }
    },
    pause {
        @Override
        boolean handle(PlayerContext playerContext, Object... params) {
            return playerContext.pausePlayer();
        }
    },
    seek {
        @Override
        boolean handle(PlayerContext playerContext, Object... params) {
            // Only a boxed Long passes. For example, 5000L seeks, but an Integer 5000 fails
            // instanceof and the transition is refused.
            if (params.length == 0 || !(params[0] instanceof Long)) {
                return false;
            }
            return playerContext.seekTo((Long) params[0]);
        }
    },
    stop {
        @Override
        boolean handle(PlayerContext playerContext, Object... params) {
            return playerContext.stopPlayer();
        }
    },
    reset {
        @Override
        boolean handle(PlayerContext playerContext, Object... params) {
            return playerContext.resetPlayer();
        }
    },
    release {
        @Override
        boolean handle(PlayerContext playerContext, Object... params) {
            return playerContext.releasePlayer();
        }
    };

    /**
     * Varargs let each row pass only what its action needs; def, start, pause, stop, reset and
     * release ignore params entirely.
     */
    abstract boolean handle(PlayerContext playerContext, Object... params);
}
