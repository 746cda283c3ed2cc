/*
 * Reads the stored chat messages through RoomDatabase's message DAO and keeps per-chat read marks
 * in private shared preferences. Every query returns a cold Observable built with fromCallable, so
 * the database is read only when it is subscribed, on the subscribing thread. Deletions and
 * read-mark updates run at once on the caller's thread.
 */
package com.ixrovo.consult.im;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixrovo.consult.im.internal.room.RoomDatabase;
import com.ixrovo.consult.im.msg.ImMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Observable;

/**
 * The chat messages kept on the phone, read page by page for a chat (the doctor's id) and a person
 * (0: the user, else the family member the messages are about), and the last message of each chat
 * that the user has read.
 */
public class LocalMessageClient {
    /**
     * The preferences file holds one long per chat and person, keyed like "42_0" for chat 42 and
     * the user.
     */
    private static final String PREFS = "consult_im_read_marks";

    private final Context mContext;

    public LocalMessageClient(Context context) {
        mContext = context;
    }

    /** Up to pageSize messages of the chat and person older than maxMessageId (all when 0), newest first. */
    public Observable<List<ImMessage>> loadMesssageImsSort(final long chatId, final long maxMessageId, final int pageSize, final long filter) {
        return Observable.fromCallable(new Callable<List<ImMessage>>() {
            @Override
            public List<ImMessage> call() {
                // For the next older page, pass the smallest msgId of the page already shown; 0 or
                // less starts from the newest.
                if (maxMessageId > 0) {
                    return RoomDatabase.getMessageImDaoFact().query("chatId = ? and personId = ? and msgId < ?",
                            new String[]{String.valueOf(chatId), String.valueOf(filter), String.valueOf(maxMessageId)}, "msgId desc", pageSize);
                }
                return RoomDatabase.getMessageImDaoFact().query("chatId = ? and personId = ?",
                        new String[]{String.valueOf(chatId), String.valueOf(filter)}, "msgId desc", pageSize);
            }
        });
    }

    /** Up to size messages of the chat and person newer than id, oldest first. */
    public Observable<List<ImMessage>> loadMesssageImsASCSort(long chatId, long id, int size, long filter) {
        return loadMesssageImsASCSort(chatId, id, size, filter, null);
    }

    /** As above, leaving out the messages whose ids are listed. */
    public Observable<List<ImMessage>> loadMesssageImsASCSort(final long chatId, final long id, final int size, final long filter, final List<String> leftOutIds) {
        return Observable.fromCallable(new Callable<List<ImMessage>>() {
            @Override
            public List<ImMessage> call() {
                List<ImMessage> list = new ArrayList<>();
                // Fetches every newer row and filters here, so the size limit counts only messages
                // that survive the leave-out list.
                for (ImMessage m : RoomDatabase.getMessageImDaoFact().query("chatId = ? and personId = ? and msgId > ?",
                        new String[]{String.valueOf(chatId), String.valueOf(filter), String.valueOf(id)}, "msgId asc", 0)) {
                    // Ids compare as strings of msgId: with id 100, size 2 and leftOutIds ["102"],
                    // rows 101 to 104 give 101 and 103.
                    if (leftOutIds != null && leftOutIds.contains(String.valueOf(m.msgId))) {
                        continue;
                    }
                    list.add(m);
                    if (list.size() >= size) {
                        break;
                    }
                }
                return list;
            }
        });
    }

    /** The chat's messages of the person after the last one read, oldest first. */
    public Observable<List<ImMessage>> queryUnreadMessages(final long chatId, final long personId) {
        return Observable.fromCallable(new Callable<List<ImMessage>>() {
            @Override
            public List<ImMessage> call() {
                // The read mark is fetched inside call, so a mark set after the Observable was
                // made but before subscription still applies.
                return RoomDatabase.getMessageImDaoFact().query("chatId = ? and personId = ? and msgId > ?",
                        new String[]{String.valueOf(chatId), String.valueOf(personId),
                                String.valueOf(getMaxReadedMessageId(chatId, personId))}, "msgId asc", 0);
            }
        });
    }

    public long getMaxReadedMessageId(long chatId, long personId) {
        // With no mark yet the default 0 is returned, so every message with a positive msgId
        // counts as unread.
        return prefs().getLong(chatId + "_" + personId, 0);
    }

    /** Marks the chat read up to messageId; a lower id than the mark already kept is ignored. */
    public void updateMaxReadedMessageId(long chatId, long personId, long messageId) {
        // Keeps the mark rising only: with a mark of 50, an update to 40 is dropped and 60 is
        // stored.
        if (messageId > getMaxReadedMessageId(chatId, personId)) {
            // apply updates the in-memory preferences now and writes to disk in the background.
            prefs().edit().putLong(chatId + "_" + personId, messageId).apply();
        }
    }

    /** Takes the messages out of the chat (the table keeps no hidden rows, so as deleteMessageByMsgids). */
    public void logicDeleteMessageByMsgIds(List<String> msgIds) {
        deleteMessageByMsgids(msgIds);
    }

    public void deleteMessageByMsgids(List<String> msgIds) {
        for (String msgId : msgIds) {
            // A non-numeric id throws NumberFormatException, and ids after it in the list are not
            // deleted.
            RoomDatabase.getMessageImDaoFact().deleteByMsgId(Long.parseLong(msgId));
        }
    }

    /** The table's own row ids are the message ids; numbers from JS come as Doubles. */
    public void deleteMessageByAutoIds(List<?> autoIds) {
        for (Object id : autoIds) {
            // A Double 12.0 becomes 12 and a String "34" is parsed to 34.
            RoomDatabase.getMessageImDaoFact().deleteByMsgId(id instanceof Number ? ((Number) id).longValue() : Long.parseLong(String.valueOf(id)));
        }
    }

    private SharedPreferences prefs() {
        return mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
