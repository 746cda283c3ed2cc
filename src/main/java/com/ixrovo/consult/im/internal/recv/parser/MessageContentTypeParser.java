/*
 * Filters incoming messages before the rest of the parser chain runs. A message goes on through
 * preformNextParser only when handMessage accepts it; otherwise the chain stops here with a log
 * line. Types outside three checked groups pass unchecked, while the checked ones are judged by
 * their JSON text, using Gson for the platforms list and org.json for the rest. In each check a
 * parse failure counts as a rejection.
 */
package com.ixrovo.consult.im.internal.recv.parser;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixrovo.consult.im.AppType;
import com.ixrovo.consult.im.MessageParser;
import com.ixrovo.consult.im.log.LogUtils;
import com.ixrovo.consult.im.msg.ImMessage;
import com.ixrovo.consult.im.msg.MessagePacker;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理平台对消息的要求，判断消息是否要处理,或者兼容处理
 */
public class MessageContentTypeParser extends MessageParser<MessagePacker> {

    Gson gson = new Gson();

    @Override
    public void parser(MessagePacker packer) {
        LogUtils.log2File("MessageParser", "MessageContentTypeParser... ");
        ImMessage imMessage = packer.messageIm();
        // A null message is dropped as well, since handMessage reads its fields.
        if (imMessage != null && handMessage(imMessage)) {
            preformNextParser(packer);
        } else {
            LogUtils.log2File("MessageParser", "MessageContentTypeParser is not platforms native message: " + (imMessage != null ? imMessage.msgText : null));
            //  不执行后续parser
        }
    }

    private boolean handMessage(ImMessage msg) {
        LogUtils.log2File("MessageParser", "MessageContentTypeParser handMessage msgType=" + msg.msgType);
        if (65000 == msg.msgType || 65001 == msg.msgType) {
            // 只处理声明了native平台的消息
            return isNativePlatforms(msg.msgText);
        } else if(90010 == msg.msgType){
            //音视频通知
            return  isNativePlatformsForAudioVideo(msg.msgText);
        }else if(65021 == msg.msgType){
            //小程序操作提示类型
            return  isNotEmptyTipForMiniProgram("noShowTips",msg.getMsgText());
        }
        // Types not matched above are accepted without looking at their text.
        return true;
    }

    /**
     * 判断是否是为空 用于小程序的tips是否为空
     * @return
     */
    private boolean isNotEmptyTipForMiniProgram(String key,String msgText){
        JSONObject jsonObject= null;
        try {
            // A missing key makes getString throw, so the message is rejected. Otherwise it passes
            // only when the value is non-empty: {"noShowTips":"x"} passes and {"noShowTips":""}
            // does not.
            jsonObject = new JSONObject(msgText);
            String tips=jsonObject.getString(key);
            return !TextUtils.isEmpty(tips);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 解析是否是原生app的音视频通知
     * @param text
     * @return
     */
    private boolean isNativePlatformsForAudioVideo(String text){
        try {
            if (TextUtils.isEmpty(text)){
                return false;
            }
            JSONObject jsonObject = new JSONObject(text);
            // getDouble throws when direction is absent or not numeric, which lands in the catch
            // and rejects the message. For example, direction 2 passes only on client type 2, and
            // direction 1 or 3 only on client type 1; any other pairing falls through to false.
            Double direction=jsonObject.getDouble("direction");

            if (direction==2f&&AppType.getInstance().getClient()==2) {
                //医生端处理direction为2的通知
                return true;
            }

            if ( (direction==1f||direction==3f)&&AppType.getInstance().getClient()==1) {
                //用户端处理direction为1或3的通知
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 是否是原生APP的消息，解析text中的platforms字段，如果platforms包含native标识，认为是原生App处理的消息
     *
     * @param text
     * @return 例如
     *             "platforms": ["native"]
     */
    private boolean isNativePlatforms(String text) {
        try {
            if (TextUtils.isEmpty(text)) {
                return false;
            }

            // Text that is not a JSON object makes Gson throw, and the catch rejects the message.
            // {"platforms":["native","h5"]} passes, while {"platforms":"native"} fails because
            // that value is not a List.
            Map<String, Object> objMap = gson.fromJson(text, Map.class);
            if (objMap == null) {
                return false;
            }
            if (!objMap.containsKey("platforms")) {
                return false;
            }
            if (!(objMap.get("platforms") instanceof List)) {
                return false;
            }
            List<String> platforms = (List<String>) objMap.get("platforms");
            return platforms.contains("native");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
