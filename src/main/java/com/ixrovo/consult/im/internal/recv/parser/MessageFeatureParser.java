/*
 * Copies values from a message's feature map onto its ImMessage. Through setConvertDoctor on the
 * packer, it also decides whether the sender should be mapped, using different rules for client
 * type 1 and client type 2. Feature values may arrive as numbers or as strings, so the parse
 * helpers accept both and fall back to 0 or -1. The chain continues only when entranceDoctorId is
 * positive; otherwise an APM log is posted and later parsers never see the message. Inside
 * parseFeature the order of steps matters, because a later setConvertDoctor call overrides an
 * earlier one.
 */
package com.ixrovo.consult.im.internal.recv.parser;

import android.text.TextUtils;

import com.ixrovo.consult.im.AppType;
import com.ixrovo.consult.im.ConsultImClient;
import com.ixrovo.consult.im.MessageParser;
import com.ixrovo.consult.im.log.LogUtils;
import com.ixrovo.consult.im.msg.ImMessage;
import com.ixrovo.consult.im.msg.MessageBody;
import com.ixrovo.consult.im.msg.MessageFeatureMap;
import com.ixrovo.consult.im.msg.MessagePacker;
import com.ixrovo.consult.im.support.apm.ApmProxy;

/**
 * 解析消息的feature字段
 */
public class MessageFeatureParser extends MessageParser<MessagePacker> {

    @Override
    public void parser(MessagePacker packer) {
        MessageFeatureMap featureMap = packer.featureMap();
        ImMessage imMessage = packer.getOrCreateNewMessageIm();
        LogUtils.log2File("MessageParser", "MessageFeatureParser... featureMap=" + featureMap);
        if (featureMap != null) {
            imMessage.feature = packer.feature();
            parseFeature(packer, featureMap, imMessage);
        }

        // A null feature map, or one without entranceDoctorId, yields 0 here, so such messages are
        // stopped too, not only those with a negative id.
        if (parserEntranceDoctorId(featureMap) <= 0) {
            //收到的消息没有医生Id
            ApmProxy.postApmLog("pajk_app_im_receive_msg_entranceDoctorId_error", "recv message entranceDoctorId <= 0 ,msgId = " + packer.getMessageId());
            return;
        }

        preformNextParser(packer);
    }

    private void parseFeature(MessagePacker packer, MessageFeatureMap featureMap, ImMessage imMessage) {
        if (featureMap.containsKey("1001")) {
            imMessage.imageScale = String.valueOf(featureMap.get("1001"));
        }

        if (featureMap.containsKey("1002")) {
            imMessage.audioLength = parserInt(featureMap.get("1002"));
        }

        if (featureMap.containsKey("c3")) {
            imMessage.nickName = String.valueOf(featureMap.get("c3"));
        }

        if (AppType.getInstance().getClient() == 2) {

            if (featureMap.containsKey("c1")) {
                // On client type 2, c1 replaces the nickname when nickName is empty or when c3 is
                // absent or maps to null. A null c3 value would otherwise have left the text
                // "null" from String.valueOf.
                if (TextUtils.isEmpty(imMessage.nickName) || featureMap.get("c3") == null) {
                    imMessage.nickName = String.valueOf(featureMap.get("c1"));
                }
            }

            //不用进行映射
            packer.setConvertDoctor(false);
        }

        if (featureMap.containsKey("c2")) {
            imMessage.userIconUrl = String.valueOf(featureMap.get("c2"));
        }

        if (featureMap.containsKey("uuid")) {
            imMessage.uuid = String.valueOf(featureMap.get("uuid"));
        }

        if (AppType.getInstance().getClient() == 1) {
            if (featureMap.containsKey("personId")) {
                imMessage.personId = parserLong(featureMap.get("personId"));
            }

            // A missing planes key is recorded as -1 in originPlanes, while planes is clamped to
            // at least 1. Missing gives -1 and 1, a value of 0 gives 0 and 1, and a value of 3
            // gives 3 and 3.
            if (featureMap.containsKey("planes")) {
                imMessage.originPlanes = parserInt(featureMap.get("planes"));
            } else {
                imMessage.originPlanes = -1;
            }

            //默认值处理
            imMessage.planes = Math.max(imMessage.originPlanes, 1);
        }

        // 处理用户是原始doctorId还是EntrancedoctorId

        parseDoctorId(featureMap, packer);

        //用户端该类型消息不需要做转换
        if (AppType.getInstance().getClient() == 1
                && packer.getMessageActType() == 4) {
            // This runs after parseDoctorId, so for client type 1 with act type 4 it overrides any
            // true set there.
            packer.setConvertDoctor(false);
        }
    }

    private int parserInt(Object obj) {
        if (null == obj) {
            return 0;
        }

        try {
            if (Number.class.isInstance(obj)) {
                return ((Number) obj).intValue();
            }

            // Strings are trimmed first, so " 12 " gives 12. A decimal string such as "1.5" fails
            // Integer.valueOf and gives 0.
            return Integer.valueOf(obj.toString().trim());
        } catch (Exception e) {

        }

        return 0;
    }

    private long parserLong(Object obj) {
        if (null == obj) {
            return 0;
        }

        try {
            if (Number.class.isInstance(obj)) {
                return ((Number) obj).longValue();
            }

            return Long.valueOf(obj.toString().trim());
        } catch (Exception e) {

        }

        return 0L;
    }

    /**
     * 处理用户是原始doctorId还是EntrancedoctorId
     *
     * @param featureMap
     */
    private void parseDoctorId(MessageFeatureMap featureMap, MessagePacker packer) {
        // Without a message body and its data there are no ids to rewrite, so neither the ids nor
        // the convert flag change here.
        MessageBody messageBody = packer.optMessageBody();
        if (messageBody == null || messageBody.data == null) {
            return;
        }
        //  入口医生id
        long entranceDoctorId = parserEntranceDoctorId(featureMap);

        LogUtils.log2File("MessageParser", "MessageFeatureParser parseDoctorId entranceDoctorId=" + entranceDoctorId
                + ",----fromId=" + messageBody.data.fromId
                + ",----userId=" + ConsultImClient.get().getUserInfoProvider().userId());

        if (0 == entranceDoctorId) {
            // 如果入口医生id为空直接返回
            return;
        }

        if (AppType.getInstance().getClient() == 2) {
            // 医生端不处理
            return;
        }

        // parserDoctorId gives -1 for a missing doctorId and 0 for an unreadable one. With a
        // positive entrance id, the flag is therefore cleared only when both ids are present and
        // equal.
        if (parserDoctorId(featureMap) == entranceDoctorId) {
            //无需替换
            packer.setConvertDoctor(false);
        }

        // When someone else sent the message, fromId is replaced by the entrance doctor id, and a
        // positive personId turns conversion back on even if the step above cleared it. For the
        // user's own messages, toId is rewritten instead and the flag is left as it was.
        if (ConsultImClient.get().getUserInfoProvider().userId() != messageBody.data.fromId) {
            messageBody.data.fromId = entranceDoctorId;
            if (packer.getOrCreateNewMessageIm().personId > 0) {
                packer.setConvertDoctor(true);
            }
        } else {
            // 发送者是本人, 此时toId中是入口医生userId
            messageBody.data.toId = entranceDoctorId;
        }

    }

    /**
     * 解析 entranceDoctorId
     *
     * @param featureMap
     * @return
     */
    private long parserEntranceDoctorId(MessageFeatureMap featureMap) {
        if (featureMap == null || !featureMap.containsKey("entranceDoctorId")) {
            //忽略
            return 0;
        }

        Object obj = featureMap.get("entranceDoctorId");
        try {
            if (obj instanceof Number) {
                return ((Number) obj).longValue();
            } else {
                // Non-number values are read as text through Double, so "123.0" and "123" both
                // give 123. Unparsable text, or a null value, is logged and gives 0.
                return Double.valueOf(Double.parseDouble(obj.toString())).longValue();
            }

        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.log2File("MessageParser", "entranceDoctorId 解析异常! obj=" + obj);
        }

        return 0;
    }

    /**
     * 解析 doctorId
     *
     * @param featureMap
     * @return
     */
    private long parserDoctorId(MessageFeatureMap featureMap) {
        if (!featureMap.containsKey("doctorId")) {
            //忽略
            return -1;
        }

        Object obj = featureMap.get("doctorId");
        // Each boxed type is unwrapped separately. A value of any other type, such as a Float, is
        // logged and gives 0.
        if (obj instanceof Double) {
            return ((Double) obj).longValue();
        } else if (obj instanceof String) {
            return parserLong(obj);
        } else if (obj instanceof Long) {
            return (long) obj;
        } else if (obj instanceof Integer) {
            return (int) obj;
        }
        LogUtils.log2File("MessageParser", "entranceDoctorId 解析异常! obj=" + obj);
        return 0;
    }

}
