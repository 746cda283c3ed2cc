/*
 * Reads two white-list JSON files from the app assets and turns each into a map from string keys
 * to lists of numbers, one method per file. Both methods return null when the asset manager is
 * missing, when the loaded text is empty, or when the parsed result is not a map.
 */
package com.ixrovo.consult.im.internal.common;

import android.content.res.AssetManager;
import android.text.TextUtils;

import com.ixrovo.im.core.xmpp.util.AssetUtil;

import java.util.List;
import java.util.Map;

import org.akita.util.JsonMapper;

public class DefaultWhiteMessageListParser {

    public static Map<String, List<Number>> getChatMsgTypeMap(AssetManager am) {
        if (am == null) {
            return null;
        }
        String json = AssetUtil.loadJson(am, "chat_msg_white_list.json");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        if (JsonMapper.json2map(json) instanceof Map) {
            return (Map<String, List<Number>>) JsonMapper.json2map(json);
        }
        return null;
    }

    public static Map<String, List<Number>> getChatCallbackMsgTypeMap(AssetManager am) {
        if (am == null) {
            return null;
        }
        // Same steps as the chat list above; only the asset file name differs.
        String json = AssetUtil.loadJson(am, "chat_callback_white_list.json");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        if (JsonMapper.json2map(json) instanceof Map) {
            return (Map<String, List<Number>>) JsonMapper.json2map(json);
        }
        return null;
    }
}
