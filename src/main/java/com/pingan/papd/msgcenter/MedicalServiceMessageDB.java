/*
 * Single shared access point for the medical service messages in the message database. Every
 * method asks the database's DAO for rows with one push action, and queries are turned into
 * MedicalServiceMessage objects. Nothing is cached, so each call reads or writes the database
 * directly.
 */
package com.pingan.papd.msgcenter;

import com.ixrovo.hm.sdk.android.entity.MedicalServiceMessage;
import com.ixrovo.modulemessage.message.db.MessageDao;
import com.ixrovo.modulemessage.message.db.MessageDatabase;
import com.ixrovo.modulemessage.message.model.MessageItem;
import com.pingan.papd.notfication.PushAction;

import java.util.ArrayList;
import java.util.List;

/**
 * The medical service messages (push action MEDICAL_SERVICE_MSG) kept in the message database.
 */
public class MedicalServiceMessageDB {

    private static final MedicalServiceMessageDB INSTANCE = new MedicalServiceMessageDB();
    /**
     * Every query and update is limited to this push action.
     */
    private static final int ACTION = PushAction.MEDICAL_SERVICE_MSG.pushAction;

    public static MedicalServiceMessageDB getInstance() {
        return INSTANCE;
    }

    /**
     * The DAO is looked up on each call instead of being stored.
     */
    private MessageDao dao() {
        return MessageDatabase.getInstance().messageDao();
    }

    /** Up to limit messages from offset on, newest first; only the unread ones unless showAll. */
    public List<MedicalServiceMessage> queryMessages(int offset, int limit, boolean showAll) {
        List<MedicalServiceMessage> list = new ArrayList<>();
        // The DAO's flag means unread only, hence !showAll; for example, offset 20 and limit 20
        // ask for the second page of 20.
        for (MessageItem item : dao().queryMessagesByAction(ACTION, offset, limit, !showAll)) {
            MedicalServiceMessage message = new MedicalServiceMessage();
            message.pkId = item.msg_id;
            message.title = item.msg_title;
            message.summary = item.msg_summary;
            message.pushTime = item.push_time;
            list.add(message);
        }
        return list;
    }

    public long getMessageCount() {
        // Counts by action alone, so the showAll choice does not apply here.
        return dao().countAllByAction(ACTION);
    }

    /** Marks the message read. */
    public void updateMessage(long pkId) {
        dao().markMessageRead(pkId);
    }

    /** Marks all medical service messages read. */
    public void markServiceTipsRead() {
        dao().markReadByAction(ACTION);
    }
}
