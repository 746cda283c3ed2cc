/*
 * Summarizes an end-of-service message from its JSON text. Type 1 returns the "msg" string; any
 * other type formats the "name" field into the ci_sdk_summary_jump_url string. A null message,
 * empty text, an empty field or a JSON error falls back to the default text.
 */
package com.ixrovo.consult.im.internal.notify.summary;

import android.text.TextUtils;

import com.ixrovo.consult.im.R;
import com.ixrovo.consult.im.internal.notify.summary.robot.DefaultTextFactory;
import com.ixrovo.consult.im.internal.utils.ResourceManager;
import com.ixrovo.consult.im.msg.ImMessage;
import com.ixrovo.consult.im.notify.ISummary;
import com.ixrovo.consult.im.notify.NotifyMessageContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问答顾问结束服务摘要
 */
public class Msg90008Summary implements ISummary<NotifyMessageContext> {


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
            // type:1 没有评分功能,显示msg 文案 type==2 有评价功能,显示文案：点击评价:xxx
            int type = obj.getInt("type");
            // Only type 1 uses msg. Type 2 and every other value take the name path, so a type 0
            // message without "name" ends in the JSONException fallback.
            if(type == 1){
                String msg = obj.getString("msg");
                if (TextUtils.isEmpty(msg)) {
                    return getDefaultText();
                }
                return msg;
            }

            String doctorName = obj.getString("name");
            if (TextUtils.isEmpty(doctorName)) {
                return getDefaultText();
            }

            // The name is passed as the format argument of the resource string.
            return ResourceManager.getString(R.string.ci_sdk_summary_jump_url, doctorName);
        } catch (JSONException e) {
            e.printStackTrace();
            return getDefaultText();
        }
    }

    /**
     * Shared fallback for every failure path.
     */
    private String getDefaultText() {
        return DefaultTextFactory.getDefaultText();
    }
}
