/*
 * Base class for incoming-message wrappers. Subclasses supply type, subtype, sender, feature and
 * body from their own source. The base holds per-message processing state: the ImMessage built for
 * it, a list of ack statuses, and flags for saving, sending to the UI and doctor conversion, all
 * of which start as true. The default body, packet and message accessors return null for
 * subclasses that have none.
 */
package com.ixrovo.consult.im.msg;

import com.ixrovo.consult.im.internal.AckStatus;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.Stanza;
import org.json.JSONException;

public abstract class MessagePacker {

    protected ImMessage mMessageIm;

    private List<AckStatus> ackStatusList = new ArrayList<>();

    protected MessageFeatureMap featureMap;

    protected boolean saveMessage = true;

    protected boolean sendMessageToUi = true;

    protected boolean isConvertDoctor = true;

    public ImMessage messageIm() {
        return mMessageIm;
    }

    /**
     * Creates the ImMessage lazily and reuses it on later calls. The leave-message flag is set
     * only for an offline source and is never cleared here.
     */
    public ImMessage getOrCreateNewMessageIm(){
        if(mMessageIm == null){
            mMessageIm = new ImMessage();
        }
        if(MSG_TYPE_OFF_LINE == msgFromType()){
            mMessageIm.setLeaveMessage(true);
        }
        return mMessageIm;
    }

    public abstract int messageType();

    public abstract int messageSubType();

    public abstract long msgFromId();
    public abstract int msgFromType();
    public abstract MessageFeatureMap featureMap();

    public abstract String feature();

    public boolean isConvertDoctor() {
        return isConvertDoctor;
    }

    public void setConvertDoctor(boolean convertDoctor) {
        isConvertDoctor = convertDoctor;
    }

    public MessageBody messageBody() throws JSONException {
        return null;
    }

    public MessageBody optMessageBody() {
        return null;
    }

    public boolean preformNextParser() {
        return true;
    }

    public Stanza getPacket() {
        return null;
    }

    public org.jivesoftware.smack.packet.Message message() {
        return null;
    }

    public void setSaveMessage(boolean saveMessage) {
        this.saveMessage = saveMessage;
    }

    public boolean needSaveMessage() {
        return saveMessage;
    }

    public void setSendMessageToUi(boolean sendMessageToUi) {
        this.sendMessageToUi = sendMessageToUi;
    }

    public boolean isSendMessageToUi() {
        return sendMessageToUi;
    }

    public void addAckStatus2List(AckStatus ackStatus) {
        // The list returned below is the live field, so items added here or by callers are shared.
        ackStatusList.add(ackStatus);
    }

    public List<AckStatus> getAckStatusList() {
        return ackStatusList;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Type{}
    /**
     * These values are returned by msgFromType(); getOrCreateNewMessageIm checks for the offline
     * one.
     */
    public final static int MSG_TYPE_IM = 0; //IM消息
    public final static int MSG_TYPE_OFF_LINE = 1;   //离线消息


    public abstract int getMessageActType();

    /**
     * Prefers a positive id already on the ImMessage, and otherwise falls back to
     * optMessageBody(), which may parse the body. For example, msgId 0 with body data id 42 gives
     * 42, and no body gives 0.
     */
    public long getMessageId() {
        if (mMessageIm != null && mMessageIm.msgId > 0) {
            return mMessageIm.msgId;
        }
        MessageBody body = optMessageBody();
        if (body != null && body.data != null) {
            return body.data.id;
        } else {
            return 0;
        }
    }
}
