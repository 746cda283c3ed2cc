/*
 * Lets SystemWebView reach its host screen's activity and executor without knowing the screen's
 * class; the default methods return the same objects under other names.
 */
package com.ixrovo.goodfit.webview;

import android.app.Activity;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

/** The screen that hosts a SystemWebView: its activity (UI thread) and its background executor. */
public interface HybridInterface {

    Activity getHostActivity();

    ExecutorService getExecutorService();

    default Activity getActivity() {
        return getHostActivity();
    }

    default Executor getExecutor() {
        return getExecutorService();
    }
}
