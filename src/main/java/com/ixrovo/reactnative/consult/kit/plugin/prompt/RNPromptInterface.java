/*
 * Prompt contract: show a progress prompt keyed by promptKey on an activity, and dismiss it.
 */
package com.ixrovo.reactnative.consult.kit.plugin.prompt;

import android.app.Activity;

import com.ixrovo.reactnative.consult.kit.bridge.IMedRNBridge;

public interface RNPromptInterface extends IMedRNBridge {
    void show(Activity activity, String promptKey, String content);

    void dismiss();
}
