/*
 * Static helpers that read and write message items and message boxes through the two DAOs of the
 * MessageDatabase singleton. Every database access sits in a try block that prints the stack trace
 * and falls back to null, zero, false, an empty LiveData or no change. updateMessageBox and
 * saveMessageBox build a box record from incoming messages, with updateMessageBox working out
 * unread state through countMessages and hasMessages, before inserting it. The delete, hide and
 * clear helpers remove or hide boxes and their messages in different combinations.
 */
package com.ixrovo.modulemessage.message;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ixrovo.modulemessage.im.IMMessageModel;
import com.ixrovo.modulemessage.message.db.MessageDatabase;
import com.ixrovo.modulemessage.message.model.MessageBoxItem;
import com.ixrovo.modulemessage.message.model.MessageItem;
import com.ixrovo.support.logger.PajkLogger;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageDBUtil {
    /**
     * Returns null rather than an empty list when the query fails, so callers must check for null;
     * page and size go to the DAO as given.
     */
    @Nullable
    public static List<MessageItem> queryMessages(String msgBoxCode, int page, int size) {
        try {
            return MessageDatabase.getInstance().messageDao()
                    .queryMessages(msgBoxCode, page, size);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    @Nullable
    static MessageItem queryMessage(int id) {
        try {
            return MessageDatabase.getInstance().messageDao()
                    .queryMessage(id);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    /**
     * 隐藏该消息盒子，并删除其中的消息
     */
    static void deleteMessages(String msgBoxCode) {
        // The box is hidden first and its messages deleted second; because both calls share one
        // try, a failure while hiding skips the delete.
        try {
            MessageDatabase.getInstance().messageBoxDao().hideMessageBox(msgBoxCode);
            MessageDatabase.getInstance().messageDao().deleteMessages(msgBoxCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts only unread messages in the box via countUnread; hasMessages uses countAll to count
     * every message.
     */
    static int countMessages(String msgBoxCode) {
        try {
            return MessageDatabase.getInstance().messageDao()
                    .countUnread(msgBoxCode);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
    /**
     * Returns the summed unread count when it is positive, -1 when that sum is 0 but at least one
     * new-message flag is set, and 0 otherwise or on failure; for example a sum of 0 with 2 flags
     * gives -1.
     */
    static int getUnreadTotal() {
        try {
            int unread_count = MessageDatabase.getInstance().messageBoxDao().sumUnreadCount();
            if (unread_count > 0) {
                return unread_count;
            }
            int unread_flag = MessageDatabase.getInstance().messageBoxDao().countNewMessageFlags();
            if (unread_flag > 0) {
                return -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Unlike deleteMessages, this removes the box record itself instead of hiding it, after
     * deleting its messages.
     */
    static void clearMessageBox(Context context, String msgBoxCode) {
        try {
            MessageDatabase.getInstance().messageDao().deleteMessages(msgBoxCode);
            MessageDatabase.getInstance().messageBoxDao().deleteMessageBox(msgBoxCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    static boolean hasMessages(String msgBoxCode) {
        if (TextUtils.isEmpty(msgBoxCode))
            return false;

        try {
            return MessageDatabase.getInstance().messageDao().countAll(msgBoxCode) > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    static void saveMessages(String msgBoxCode, List<MessageItem> messageList){
        // Empty box codes and null or empty lists are ignored; the box code is only checked here,
        // and the items are inserted as they are.
        if (TextUtils.isEmpty(msgBoxCode) || messageList == null || messageList.size() == 0) {
            return;
        }

        try {
            MessageDatabase.getInstance().messageDao().insertMessages(messageList);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    static void updateMessageBox(String msg_box_code, List<MessageItem> messageList) {
        if (messageList == null || messageList.isEmpty()) {
            return;
        }

        // Only the first item supplies content, summary and push time for the box, so the list
        // order decides which message represents it.
        MessageItem item = messageList.get(0);

        try {
            // msg_content must parse as a JSON object; if parsing fails, or msgBoxName or
            // msgBoxTfsKey is missing so getString throws, nothing is written.
            JSONObject content = new JSONObject(item.msg_content);
            String msg_summary = content.optString("msgSummary");
            if (TextUtils.isEmpty(msg_summary)) {
                msg_summary = item.msg_summary;
            }
            MessageBoxItem boxItem = getMessageBox(msg_box_code);
            // Event info, jump schema, is_top 0 and box type 3 are set only on a newly created
            // box; an existing box keeps its stored values for these fields.
            if (boxItem == null) {
                boxItem = new MessageBoxItem();
                boxItem.msg_box_code = msg_box_code;
                boxItem.msg_box_event_info = content.optString("msgBoxEventInfo");
                boxItem.msg_box_jump_schema = content.optString("msgBoxJumpSchema");
                boxItem.is_top = 0;
                boxItem.msg_box_type = 3;
            }

            boxItem.msg_box_name = content.getString("msgBoxName");
            boxItem.msg_box_icon = content.getString("msgBoxTfsKey");
            boxItem.msg_summary = msg_summary;
            boxItem.msg_time = item.push_time;
            //self msg_box_planes 1
            boxItem.msg_box_planes = 1;

            //更新未读数量
            int count = countMessages(msg_box_code);
            // For example 3 unread gives msg_count 3 with notify_type 2, while 0 unread gives
            // msg_count 0 with notify_type 1 if the box has any messages and 2 if it has none.
            if (count == 0) {
                //没有未读，但是有这个消息，说明全部已读，记为无新消息
                //否则没有消息记为仅有新消息标识
                if (hasMessages(msg_box_code)) {
                    boxItem.msg_count = 0;
                    boxItem.notify_type = 1;
                } else {
                    boxItem.msg_count = 0;
                    boxItem.notify_type = 2;
                }
            } else {
                boxItem.msg_count = count;
                boxItem.notify_type = 2;
            }
            // The same insert call stores both new and existing boxes.
            MessageDatabase.getInstance().messageBoxDao().insertMessageBox(boxItem);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static List<MessageBoxItem> getMessageBoxes() {
        try {
            return MessageDatabase.getInstance().messageBoxDao().queryMessageBoxes();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static LiveData<List<MessageBoxItem>> getMessageBoxesLive() {
        try {
            return MessageDatabase.getInstance().messageBoxDao().queryMessageBoxesLive();
        } catch (Exception e) {
            e.printStackTrace();
            // On failure an empty MutableLiveData is returned instead of null, so observers can
            // still subscribe but receive no value.
            return new MutableLiveData<>();
        }
    }

    public static MessageBoxItem getMessageBox(String msgBoxCode) {
        try {
            return MessageDatabase.getInstance().messageBoxDao().queryMessageBox(msgBoxCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void saveMessageBox(IMMessageModel m) {
        try {
            MessageBoxItem messageBoxItem = getMessageBox(m.msg_box_code);
            // An existing box adds the incoming count to its stored one, so 2 stored plus 3
            // incoming becomes 5; a new box takes count, event info, top flag and type directly
            // from the message.
            if (messageBoxItem != null) {
                PajkLogger.log("IMMessage", String.format("Update IMMsgBox: %s", m.msg_box_code));
                messageBoxItem.msg_count += m.msg_count;
            } else {
                PajkLogger.log("IMMessage", String.format("Create new IMMsgBox: %s", m.msg_box_code));
                messageBoxItem = new MessageBoxItem();
                messageBoxItem.msg_box_code = m.msg_box_code;
                messageBoxItem.msg_count = m.msg_count;
                messageBoxItem.msg_box_event_info = m.msg_box_event_info;
                messageBoxItem.is_top = m.is_top;
                messageBoxItem.msg_box_type = m.msg_type;
            }
            //return to msg list planes
            messageBoxItem.msg_box_planes = 1;
            messageBoxItem.msg_summary = m.msg_summary;
            messageBoxItem.msg_time = m.msg_time;
            messageBoxItem.notify_type = 2;
            messageBoxItem.msg_box_name = m.msg_box_name;
            messageBoxItem.msg_box_icon = m.msg_box_icon;
            messageBoxItem.msg_box_jump_schema = m.msg_box_jump_schema;
            messageBoxItem.is_delete = 0;
            messageBoxItem.ext_data = m.extra_data;
            // isShowCharged is stored as the text "true" or "false", and ext_data4 holds the Java
            // hash of the box code.
            messageBoxItem.ext_data2 = Boolean.toString(m.isShowCharged);
            messageBoxItem.ext_data3 = m.extra_data2;
            messageBoxItem.ext_data4 = m.msg_box_code.hashCode();

            MessageDatabase.getInstance().messageBoxDao().insertMessageBox(messageBoxItem);
        } catch (Exception e) {
            e.printStackTrace();
            PajkLogger.log(MessageDBUtil.class.getSimpleName(), "Failed save im message to db");
        }
    }

    /**
     * 根据msg_box_code，从数据库中删除单个消息会话
     */
    public static void deleteMessageBox(String msgBoxCode) {
        try {
            // Only the box record is removed; its messages stay, unlike clearMessageBox, which
            // deletes them first.
            MessageDatabase.getInstance().messageBoxDao().deleteMessageBox(msgBoxCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据msg_box_code，隐藏单个消息会话
     */
    public static void hideMessageBox(String msgBoxCode) {
        try {
            // Hides the box without touching its messages, unlike deleteMessages, which also
            // deletes them.
            MessageDatabase.getInstance().messageBoxDao().hideMessageBox(msgBoxCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



}
