/*
 * Lets a caller stop a running firmware download or upgrade.
 */
package com.android.mltcode.blecorelib.manager;

/**
 * Handle of a running download or upgrade.
 */
public interface IUpdateManager {

    void cancelDownloadOta();
}
