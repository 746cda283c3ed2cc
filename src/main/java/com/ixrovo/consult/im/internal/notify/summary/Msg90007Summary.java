/*
 * Builds the summary from the message's JSON text. Only type 1 contributes its "msg" string. Every
 * other path, whether a null message, empty text, another type, an empty msg or bad JSON, falls
 * back to DefaultTextFactory's default text.
 */
package com.ixrovo.consult.im.internal.notify.summary;

import android.text.TextUtils;

import com.ixrovo.consult.im.internal.notify.summary.robot.DefaultTextFactory;
import com.ixrovo.consult.im.msg.ImMessage;
import com.ixrovo.consult.im.notify.ISummary;
import com.ixrovo.consult.im.notify.NotifyMessageContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问答选择服务商摘要
 */
public class Msg90007Summary implements ISummary<NotifyMessageContext> {

    @Override
    public String summary(NotifyMessageContext data) {
        ImMessage im = data.getImMessage();
        if (im == null) {
            return getDefaultText();
        }
        String msgText = im.getMsgText();
        if (TextUtils.isEmpty(msgText)) {
            return getDefaultText();
        }
        try {
            JSONObject obj = new JSONObject(msgText);
            // type:1 成功 type:0 失败
            int type = obj.getInt("type");
            String msg = "";
            // Example: {"type":0,"msg":"x"} leaves msg empty, so the default text is returned.
            if (type == 1) {
                msg = obj.getString("msg");
            }
            if (TextUtils.isEmpty(msg)) {
                return getDefaultText();
            }
            return msg;
        } catch (JSONException e) {
            e.printStackTrace();
            return getDefaultText();
        }
    }

    /**
     * Shared fallback, so every failure path returns the same text.
     */
    private String getDefaultText() {
        return DefaultTextFactory.getDefaultText();
    }
}
