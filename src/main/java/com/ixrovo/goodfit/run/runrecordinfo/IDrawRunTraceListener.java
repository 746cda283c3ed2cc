/*
 * RunningTraceShowActivity sends these two values through its setStatus.
 */
package com.ixrovo.goodfit.run.runrecordinfo;

/**
 * Told how far the trace on a record screen's map has got: 1 while it is drawn or replayed, 2 once
 * the whole trace is on the map.
 */
public interface IDrawRunTraceListener {
    void onStatusChanged(int status);
}
