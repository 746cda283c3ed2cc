package com.ixrovo.reactnative.consult.kit.plugin.share;

import com.facebook.react.bridge.Promise;
import com.ixrovo.reactnative.consult.kit.bridge.IMedRNBridge;

/**
 * Contract the host app implements for the share module; JKNRNShareMessage forwards each
 * JavaScript call to it.
 */
public interface RNShareMessage extends IMedRNBridge {

    /**
     * 保存截屏消息
     *
     * @param promise 处理回调
     */
    void saveCaptureMessages(String cNames, Promise promise);

    /**
     * 微信分享截屏
     *
     * @param promise  处理回调
     */
    void showMessageCaptureToWechat(String imgNames, String userId, Promise promise);

    /**
     * 更新原生剪切板
     *
     * @param promise 处理回调
     */
    void updateNativePasteboard(String pid, Promise promise);
}
