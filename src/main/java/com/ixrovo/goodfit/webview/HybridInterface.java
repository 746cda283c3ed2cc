package com.ixrovo.goodfit.webview;

import android.app.Activity;

import java.util.concurrent.Executor;

/** The screen that hosts a SystemWebView: its activity (UI thread) and its background executor. */
public interface HybridInterface {

    Activity getActivity();

    Executor getExecutor();
}
