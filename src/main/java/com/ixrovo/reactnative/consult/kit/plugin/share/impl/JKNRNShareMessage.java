/*
 * Exposes screen-capture sharing calls to JavaScript as RNShareMessage. Each bridge method hands
 * its arguments and promise straight to the implementation fetched with getImpl during initialize;
 * this class does no work itself.
 */
package com.ixrovo.reactnative.consult.kit.plugin.share.impl;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.ixrovo.reactnative.consult.kit.bridge.BasicMedicJavaModule;
import com.ixrovo.reactnative.consult.kit.plugin.share.RNShareMessage;

public class JKNRNShareMessage extends BasicMedicJavaModule<RNShareMessage> {

    public static final String RN_NAME = "RNShareMessage";
    /**
     * Set in initialize; it may be null, which every bridge method checks.
     */
    RNShareMessage rnRNShareMessage;

    public JKNRNShareMessage(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return RN_NAME;
    }

    @Override
    public void initialize() {
        super.initialize();
        // Bridge methods that run before this assignment see a null field and do nothing.
        rnRNShareMessage = getImpl(RNShareMessage.class);
    }

    /**
     * RN微信分享截屏
     *
     * @param promise  处理回调
     */
    @ReactMethod
    public void showMessageCaptureToWechat(String imgNames, String userId, Promise promise) {
        // With no implementation the call returns without resolving or rejecting the promise,
        // leaving the JavaScript side waiting; the two methods below behave the same way.
        if(rnRNShareMessage != null)
        rnRNShareMessage.showMessageCaptureToWechat(imgNames, userId, promise);
    }

    /**
     * 保存截屏消息
     *
     * @param promise 处理回调
     */
    @ReactMethod
    public void saveCaptureMessages(String cNames, Promise promise) {
        if(rnRNShareMessage != null)
        rnRNShareMessage.saveCaptureMessages(cNames, promise);
    }

    /**
     * 更新原生剪切板
     *
     * @param promise 处理回调
     */
    @ReactMethod
    public void updateNativePasteboard(String pid, Promise promise) {
        if(rnRNShareMessage != null)
    rnRNShareMessage.updateNativePasteboard(pid, promise);
    }
}
