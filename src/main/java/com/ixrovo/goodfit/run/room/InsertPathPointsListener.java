/*
 * Callback for the outcome of a background path point insert.
 */
package com.ixrovo.goodfit.run.room;

public interface InsertPathPointsListener {
    void onInsertResult(boolean isSuccess);
}
