/*
 * Serves three React Native calls using the context saved by initialize. One shares a Base64
 * screenshot to WeChat: ImageSaver writes it as a PNG file and the path goes to
 * ImageShareProvider. Another saves a screenshot to the gallery through ImageSaver's MediaStore
 * mode, which also triggers ImageScanner. The third copies text to the clipboard. Each call
 * settles its promise with a fixed success or failure string.
 */
package com.pingan.papd.medrn.impl.share;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.ixrovo.reactnative.consult.kit.plugin.share.RNShareMessage;
import com.pingan.devlog.DLog;

/**
 * rn模块落地分享给好友的相关实现
 */
public class RNShareMessageImpl implements RNShareMessage {

    /**
     * Null until initialize runs; the image methods pass it on unchecked, and the resulting
     * exception ends in their catch as a rejection.
     */
    private ReactContext reactContext;

    @Override
    public void operation(ReactContext reactContext, String key, Object... obj) {

    }

    /**
     * 分享图片到微信
     *
     * @param base64Data 原始base64图片数据
     * @param paramsType 类型标记，"1" 与其他值区别处理
     */
    @Override
    public void showMessageCaptureToWechat(String base64Data, final String paramsType, final Promise promise) {

        try {
            // File mode returns null when the write fails, so a null here means no PNG was
            // written.
            final String imgFile = ImageSaver.from(reactContext)
                    .setData(base64Data)
                    .useFileStorage()
                    .save();
            if (imgFile != null) {
                // The type string is passed through unchanged; ImageShareProvider decides by
                // whether it equals "1".
                ImageShareProvider.getInstance(reactContext).shareImage2(imgFile, paramsType);
                promise.resolve("share image successful");
            } else {
                promise.reject("error", "share image failed");
            }
        } catch (Throwable e) {
            // Decode and share exceptions reject with the same message as a null path.
            promise.reject("error", "share image failed");

        }
    }

    /**
     * 更新系统剪切板
     *
     * @param text 在剪切板中显示的文本
     */
    @Override
    public void updateNativePasteboard(String text, Promise promise) {
        // Without initialize there is no context for the clipboard service, so the call rejects.
        if (reactContext == null) {
            promise.reject("error", "update pasteboard failed");
            return;
        }
        if (!TextUtils.isEmpty(text)) {
            ClipboardManager clipboard = (ClipboardManager)
                    reactContext.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText(text, text);
            clipboard.setPrimaryClip(clip);
            DLog.tag("consult.share").log("share img:ClipboardManager->text:" + text);
        }
        // Resolves even when the text was empty and nothing was copied.
        promise.resolve("update pasteboard successful");
    }

    /**
     * 调用系统保存接口保存图片
     *
     * @param base64Data 原始base64图片数据
     */
    @Override
    public void saveCaptureMessages(String base64Data, Promise promise) {
        try {
            // The returned URI string is discarded; only whether save throws decides the outcome.
            ImageSaver.from(reactContext)
                    .setData(base64Data)
                    .useMediaStore()
                    .save();
            promise.resolve("save successful");
        } catch (Throwable e) {
            DLog.tag("consult.share").log("share img:file path error->" + e.getMessage());
            promise.reject("error", "share image failed");
        }
    }

    @Override
    public void initialize(ReactContext reactContext) {
        this.reactContext = reactContext;
    }

    @Override
    public void onDestroy(ReactContext reactContext) {

    }
}
