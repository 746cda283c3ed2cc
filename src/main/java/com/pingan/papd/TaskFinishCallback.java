/*
 * Callback run when a task ends, reporting whether it succeeded.
 */
package com.pingan.papd;

public interface TaskFinishCallback {
    public void onFinish(boolean isSuccess);
}
