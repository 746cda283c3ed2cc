/*
 * Reports each change of the auto-connect state together with a count.
 */
package com.android.mltcode.blecorelib.listener;

public interface IAutoConnectListener {

    /** @param isCanConnect false once the tries are used up */
    void onAutoConnectStateChange(boolean isCanConnect, int count);
}
