/*
 * Two callbacks, one per value, so a listener can react to either change on its own.
 */
package com.pingan.papd.ui.activities.main.medical;

/**
 * Hears the home top bar's message count and the app update's status.
 */
public interface ObserverListenerMsgCount {

    void onMsgCountChanged(int count);

    void onUpdateStatusChanged(int status);
}
