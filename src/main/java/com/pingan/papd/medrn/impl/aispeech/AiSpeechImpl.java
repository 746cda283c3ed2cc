/*
 * Host side of a speech module bridge that keeps only the React context and answers every waiting
 * call with a failure.
 */
package com.pingan.papd.medrn.impl.aispeech;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.ixrovo.reactnative.consult.kit.bridge.IMedRNBridge;

/**
 * JKNAiSpeechModule's host side. The speech recognition engine is not part of this build, so each
 * call that waits for an answer is refused.
 */
public class AiSpeechImpl implements IMedRNBridge {

    private ReactContext reactContext;

    public AiSpeechImpl(ReactContext reactContext) {
        this.reactContext = reactContext;
    }

    @Override
    public void initialize(ReactContext context) {
        // initialize replaces the context given at construction, and onDestroy clears it.
        reactContext = context;
    }

    @Override
    public void onDestroy(ReactContext context) {
        reactContext = null;
    }

    @Override
    public void operation(ReactContext context, String method, Object... args) {
        // A waiting JS call passes its Promise last. That Promise is rejected with code -1 and the
        // method name, while a call without a Promise returns with nothing sent back.
        if (args != null && args.length > 0 && args[args.length - 1] instanceof Promise) {
            ((Promise) args[args.length - 1]).reject("-1", "speech engine unavailable: " + method);
        }
    }
}
