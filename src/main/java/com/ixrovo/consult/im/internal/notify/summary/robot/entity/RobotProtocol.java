/*
 * Holds one robot notification: the receiving user, the sending consultant, a header map, a
 * protocol type and a typed content body, along with the ImMessage it arrived in. A caller builds
 * an instance with create, then calls parse on the JSON text. parse fills the fields in place and
 * returns the same instance, or null for empty or malformed input. The content body is read after
 * protocolType because its parser is keyed on that type. toJson writes the same keys back out, and
 * copyOf gives a second instance built from a copied header.
 */
package com.ixrovo.consult.im.internal.notify.summary.robot.entity;

import android.text.TextUtils;
import android.util.Pair;

import com.ixrovo.consult.im.msg.ImMessage;

import org.akita.util.JsonMapper;
import org.json.JSONException;
import org.json.JSONObject;

public class RobotProtocol implements ProtocolParser<RobotProtocol> {
    /**
     * 通知接收方：
     * 为一个userId
     */
    public long userId;

    /**
     * 消息来自于哪一个机器人
     */
    public long consultantId;

    /**
     * 属性
     */
    public HeaderMap header = new HeaderMap();

    /**
     * 自定义类型
     */
    public ProtocolType protocolType;

    public ImMessage imMessage;

    /**
     * Defaults to false when the one-argument constructor or create(ImMessage) is used.
     */
    public boolean isOldMessageType;

    public RobotProtocol(ImMessage imMessage) {
        this(imMessage, false);
    }

    public RobotProtocol(ImMessage imMessage, boolean isOldMessageType) {
        this.imMessage = imMessage;
        this.isOldMessageType = isOldMessageType;
    }

    public HeaderMap getHeaderMap() {
        return header;
    }

    public ProtocolType getProtocolType() {
        return protocolType;
    }

    /**
     * 消息内容
     */
    private Content content;

    @Override
    public RobotProtocol parse(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }

        try {
            JSONObject obj = new JSONObject(jsonString);
            if (null != obj) {
                // optLong gives 0 for a missing key, so a payload without userId or consultantId
                // leaves that id at 0 instead of failing.
                userId = obj.optLong("userId");
                consultantId = obj.optLong("consultantId");
                String header = obj.optString("header");
                this.header.parse(header);
                // protocolType must be set before parserContentBody runs, because the content
                // parser receives it as a type hint.
                protocolType = ProtocolType.of(obj.optInt("protocolType"));

                //解析消息体
                String contentStr = obj.optString("content");
                parserContentBody(contentStr);
            }

        } catch (JSONException e) {
            return null;
        }

        return this;
    }

    /**
     * @param imMessage
     * @return 创建一个RobotProtocol对象
     */
    public static RobotProtocol create(ImMessage imMessage, boolean isOldMessageType) {
        return new RobotProtocol(imMessage, isOldMessageType);
    }

    public static RobotProtocol create(ImMessage imMessage) {
        return create(imMessage, false);
    }

    private static RobotProtocol create() {
        return create(null);
    }

    private void parserContentBody(String contentJson) {
        // The factory is tried first, with the protocol type as a hint. If it returns null, a
        // plain Content for that type is built and parses the raw text itself, so after a
        // successful parse content is not null.
        content = ProtocolParser.ProtocolParserFactory.parse(Content.class, contentJson,
                Pair.create(ProtocolType.class, protocolType));

        if (null == content) {
            content = new Content(protocolType);

            if (!TextUtils.isEmpty(contentJson)) {
                content.parse(contentJson);
            }
        }
    }

    public Content getContent() {
        return content;
    }

    public ImMessage getImMessage() {
        return imMessage;
    }

    /**
     * @return 拷贝
     */
    public RobotProtocol copyOf() {

        // The copy starts from create(), so its isOldMessageType keeps the default false. Its
        // header comes from header.copyOf, while content is the same object held by both
        // instances, so changes to it show in both.
        RobotProtocol protocol = create();
        protocol.imMessage = imMessage;
        protocol.userId = userId;
        protocol.consultantId = consultantId;
        protocol.protocolType = protocolType;
        protocol.header = header.copyOf();
        protocol.content=content;
        return protocol;
    }

    public String toJson() {
        JSONObject object = new JSONObject();
        // Each put sits in its own try so that one failing key does not drop the others.
        // protocolType and content are left out when null, and reading such output back with parse
        // then passes 0 to ProtocolType.of.
        try {
            object.put("userId", userId);
        } catch (JSONException e) {

        }

        try {
            object.put("consultantId", consultantId);
        } catch (JSONException e) {

        }
        try {
            if (null != protocolType) {
                object.put("protocolType", protocolType.getId());
            }
        } catch (JSONException e) {

        }

        try {
            object.put("header", JsonMapper.pojo2json(header));
        } catch (JSONException e) {

        }


        if (null != content) {
            try {
                object.put("content", content.toJson());
            } catch (JSONException e) {

            }
        }

        return object.toString();
    }

    @Override
    public String toString() {
        return "RobotProtocol{" +
                "imMessage=" + imMessage +
                "userId=" + userId +
                ", consultantId=" + consultantId +
                ", header=" + header +
                ", protocolType=" + protocolType +
                ", content=" + content +
                '}';
    }
}
