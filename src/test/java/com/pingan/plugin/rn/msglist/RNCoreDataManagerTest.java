/*
 * Checks the message-list manager against the shared message database. The count covers only
 * medical-service messages. update marks one message read so it drops out of the unread-only
 * query. Marking the tips read empties the fetched list. An unknown list key is rejected with code
 * -1. Three messages are inserted with rising push times: two medical-service messages and one
 * other service message.
 */
package com.pingan.plugin.rn.msglist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.facebook.react.bridge.ReadableMap;
import com.ixrovo.modulemessage.message.db.MessageDatabase;
import com.ixrovo.modulemessage.message.model.MessageItem;
import com.ixrovo.reactnative.RnHost.RecordingPromise;
import com.pingan.papd.msgcenter.MedicalServiceMessageDB;
import com.pingan.papd.notfication.PushAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RNCoreDataManagerTest {

    /**
     * Builds a message whose title comes from its id. Only the id, action and push time matter to
     * the checks.
     */
    private static MessageItem message(long id, int action, long time) {
        MessageItem m = new MessageItem();
        m.msg_id = id;
        m.msg_action = action;
        m.msg_title = "title " + id;
        m.push_time = time;
        return m;
    }

    @Test
    public void updateMarksTheMedicalServiceMessageReadAndUnknownKeysAreRejected() {
        MessageDatabase.getInstance().messageDao().insertMessages(Arrays.asList(
                message(11, PushAction.MEDICAL_SERVICE_MSG.pushAction, 100),
                message(12, PushAction.MEDICAL_SERVICE_MSG.pushAction, 200),
                message(13, PushAction.SERVICE_MSG.pushAction, 300)));
        RNCoreDataManager manager = new RNCoreDataManager();
        // Two, not three: message 13 has a different push action and is not counted.
        assertEquals(2, manager.getMsgListCount());

        RecordingPromise promise = new RecordingPromise();
        // Marks message 12 read in the MEDICAL_SERVICE_MSG list. stat 0 means success.
        manager.update("MEDICAL_SERVICE_MSG", "12", "12", "1", promise);
        assertEquals(0, ((ReadableMap) promise.value).getInt("stat"));
        // only the unread ones unless showAll: 12 is read now
        assertEquals(11, MedicalServiceMessageDB.getInstance().queryMessages(0, 10, false).get(0).pkId);
        // With showAll true both medical-service messages are still listed, so marking one read
        // does not delete it.
        assertEquals(2, MedicalServiceMessageDB.getInstance().queryMessages(0, 10, true).size());

        manager.updateServiceTipMsgRead();
        RecordingPromise empty = new RecordingPromise();
        // After updateServiceTipMsgRead no unread rows remain. The fetch then gives the store's
        // no-data message instead of a list.
        manager.fetchMsgListDataV1("MEDICAL_SERVICE_MSG", 0, 10, null, false, empty);
        assertEquals("没有数据", empty.message);

        RecordingPromise unknown = new RecordingPromise();
        manager.update("NO_SUCH_LIST", "11", "11", "1", unknown);
        // An unknown list name yields code -1 and no resolved value.
        assertEquals("-1", unknown.code);
        assertNull(unknown.value);
    }
}
