/*
 * Calls the React Native module JKNDeleteDoctorChatMessage as JavaScript would, once with message
 * ids and once with auto ids, and checks that the chat store afterwards holds only the message
 * neither call named. The module obtains its implementation from RNBridgeManager's object pool.
 * The test installs a pool that returns RNDeleteDoctorChatMessageImpl for this module's name, and
 * tearDown removes it so the static pool does not leak into other tests.
 */
package com.pingan.papd.medrn.impl.im;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.facebook.react.bridge.JavaOnlyArray;
import com.ixrovo.consult.im.internal.room.RoomDatabase;
import com.ixrovo.consult.im.msg.ImMessage;
import com.ixrovo.reactnative.RnHost;
import com.ixrovo.reactnative.consult.kit.bridge.RNBridgeManager;
import com.ixrovo.reactnative.consult.kit.plugin.im.core.module.JKNDeleteDoctorChatMessage;
import com.ixrovo.stub.gateway.AppGateway;
import com.pingan.papd.PriDocApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RNDeleteDoctorChatMessageImplTest {

    @After
    public void tearDown() {
        RNBridgeManager.setObjectPool(null);
    }

    @Test
    public void jsDeletesChatMessagesByMessageIdAndByAutoId() {
        Application app = RuntimeEnvironment.getApplication();
        AppGateway.connect(app);
        ((PriDocApplication) app).initDeferred(); // the start sets up the chat's store on the phone
        // Inserts messages 8101, 8102 and 8103 into chat 2003; insertOrReplace keeps a rerun from
        // producing duplicates.
        for (long id = 8101; id <= 8103; id++) {
            ImMessage m = new ImMessage();
            m.msgId = id;
            m.chatId = 2003;
            m.msgText = "message " + id;
            RoomDatabase.getMessageImDaoFact().insertOrReplace(m);
        }
        // a pool that hands this module its implementation (the app's pool hands it none)
        RNBridgeManager.setObjectPool((context, module) ->
                JKNDeleteDoctorChatMessage.RN_NAME.equals(module) ? new RNDeleteDoctorChatMessageImpl() : null);
        JKNDeleteDoctorChatMessage module = new JKNDeleteDoctorChatMessage(new RnHost().context);
        // initialize() is where the module fetches its implementation from the pool, so the pool
        // must be set first.
        module.initialize();

        JavaOnlyArray msgIds = new JavaOnlyArray();
        // Message ids travel from JavaScript as strings.
        msgIds.pushString("8101");
        RnHost.RecordingPromise byMsgId = new RnHost.RecordingPromise();
        module.deleteChatMessagesWithMessageIDs(msgIds, byMsgId);
        assertEquals("successful", byMsgId.value);

        JavaOnlyArray autoIds = new JavaOnlyArray();
        // Auto ids arrive as numbers, which the bridge carries as doubles; the test expects auto
        // id 8103 to remove message 8103.
        autoIds.pushDouble(8103);
        RnHost.RecordingPromise byAutoId = new RnHost.RecordingPromise();
        module.deleteChatMessageWithAutoIDs(autoIds, byAutoId);
        assertEquals("successful", byAutoId.value);

        // 8101 is gone by message id and 8103 by auto id, so the chat keeps exactly one message,
        // 8102.
        assertEquals(1, RoomDatabase.getMessageImDaoFact().getMessages(2003).size());
        assertEquals(8102, RoomDatabase.getMessageImDaoFact().getMessages(2003).get(0).msgId);
    }
}
