/*
 * Robolectric tests of the consult chat's receive chain. The first signs the client in as user
 * 1001 and feeds offline records from doctor 2002 through the message receiver. It then reads back
 * what the Room store kept and the summaries broadcast to the message centre. The second checks
 * that a realtime packet's id is read from its JSON body.
 */
package com.ixrovo.consult.im.internal.recv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.ixrovo.consult.im.ConsultImClient;
import com.ixrovo.consult.im.internal.remote.resp.ChatMessageListD0;
import com.ixrovo.consult.im.internal.room.RoomDatabase;
import com.ixrovo.consult.im.msg.ImMessage;
import com.ixrovo.consult.im.msg.ImMessagePackerMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Offline messages through the receive chain: the platform filter, the store and the summaries the
 * message centre gets.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageReceiverTest {

    @Test
    public void offlineMessagesAreFilteredStoredAndSummarised() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConsultImClient client = ConsultImClient.get();
        client.init(app, new ConsultImClient.UserInfoProvider() {
            public long userId() {
                return 1001;
            }

            public String token() {
                return "t";
            }
        });
        // protocolType 3 with a named content is expected to be summarised as "[Link] Diet plan".
        String card = new JSONObject().put("platforms", new org.json.JSONArray().put("native")).put("protocolType", 3)
                .put("content", new JSONObject().put("content", new JSONObject().put("name", "Diet plan"))).toString();
        // protocolType 1 with options is expected to be summarised as the option texts joined:
        // "Yes、No".
        String reply = new JSONObject().put("platforms", new org.json.JSONArray().put("native")).put("protocolType", 1)
                .put("content", new JSONObject().put("options", new org.json.JSONArray()
                        .put(new JSONObject().put("text", "Yes")).put(new JSONObject().put("text", "No")))).toString();
        // 7003 is for the "h5" platform only and must be filtered out; the trailing null entry
        // must be skipped without failing.
        client.getMessageReceiver().onReceiveOffLineMessage(Arrays.asList(
                record(7001, 90002, "{\"platforms\":[\"native\"],\"content\":\"Your report is ready\"}"),
                record(7002, 65000, card),
                record(7003, 65001, "{\"platforms\":[\"h5\"],\"content\":\"web only\"}"),
                record(7004, 90008, "{\"type\":2,\"name\":\"Dr Li\"}"),
                record(7005, 65001, reply),
                null));

        List<Long> storedIds = new ArrayList<>();
        // Messages are read back by the doctor's id, 2002, which every record below sends from.
        for (ImMessage m : RoomDatabase.getMessageImDaoFact().getMessages(2002)) {
            storedIds.add(m.msgId);
        }
        // Stored newest id first, and 7003 absent.
        assertEquals(Arrays.asList(7005L, 7004L, 7002L, 7001L), storedIds);

        List<String> summaries = new ArrayList<>();
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            // Only broadcasts whose action is the package name plus ".ACTION_IM_MSG_NOTIFY" are
            // summaries.
            if ((app.getPackageName() + ".ACTION_IM_MSG_NOTIFY").equals(i.getAction())) {
                summaries.add(new JSONObject(i.getStringExtra("extra_im_msg_json")).getString("msg_summary"));
            }
        }
        // One summary for each stored message, in arrival order; the 90008 record is summarised by
        // its name.
        assertEquals(Arrays.asList("Your report is ready", "[Link] Diet plan", "[Link] Dr Li", "Yes、No"), summaries);
    }

    @Test
    public void aRealtimeMessagesBodyIsReadOnTheFirstAsk() {
        org.jivesoftware.smack.packet.Message packet = new org.jivesoftware.smack.packet.Message();
        packet.setBody("{\"data\":{\"id\":7101,\"type\":90002}}");
        // The id sits under data.id in the body and must come back on the first call.
        assertEquals(7101L, new ImMessagePackerMessage(packet).getMessageId());
    }

    private static ChatMessageListD0 record(long id, int type, String text) {
        ChatMessageListD0 r = new ChatMessageListD0();
        r.id = id;
        r.type = type;
        r.fromId = 2002;
        r.toId = 1001;
        r.text = text;
        // Every record names 2002 as the entrance doctor.
        r.feature = "{\"entranceDoctorId\":2002}";
        return r;
    }
}
