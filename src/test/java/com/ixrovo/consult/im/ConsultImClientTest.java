/*
 * Runs the consult IM client against an in-process XMPP server stub on localhost. It covers login,
 * receiving, storage, acknowledgements, and the broadcasts that other parts of the app listen to.
 * setUp starts a fresh server with account 1001 and token tok-1001, and tearDown stops it, so each
 * test sees only its own acks. Tests point XmppClientManager at the server's port before
 * connecting, push messages as if sent by 2002, and poll for up to 15 seconds for presence or
 * acks. body builds each message envelope. Its feature string carries the entranceDoctorId and
 * optional personId that decide whether a message is kept and whose it is.
 */
package com.ixrovo.consult.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.ixrovo.consult.im.internal.im.ImBroadcastReceiver;
import com.ixrovo.consult.im.internal.room.RoomDatabase;
import com.ixrovo.consult.im.msg.ImMessage;
import com.ixrovo.im.core.xmpp.ImNotifyMsgListener;
import com.ixrovo.im.core.xmpp.ImXmppConnection;
import com.ixrovo.im.core.xmpp.OnXmppListener;
import com.ixrovo.im.core.xmpp.XmppClientManager;
import com.ixrovo.stub.gateway.AppGateway;
import com.ixrovo.stub.xmpp.XmppServer;
import com.pingan.papd.PriDocApplication;

import org.json.JSONObject;
import org.jivesoftware.smack.packet.Stanza;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ConsultImClientTest {

    private XmppServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = XmppServer.start("localhost");
        server.addUser("1001", "tok-1001");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void logsInReceivesStoresAcksAndNotifies() throws Exception {
        ConsultImClient client = ConsultImClient.get();
        // The provider hands over the same id and token as the account added in setUp, so the
        // login succeeds.
        client.init(app, provider(1001, "tok-1001"));
        // The address is set before connect, so the connection goes to the stub's port.
        XmppClientManager.setServer("127.0.0.1", server.port(), "localhost");
        List<ImMessage> heard = new CopyOnWriteArrayList<>();
        client.addConsultChatClient(new ConsultChatClient(new ImMessageChangeListener() {
            public void onConnect() {
            }

            public void onDisconnect(int status, String errorMsg) {
            }

            public void onNotifyNewMessageSync(ImMessage imMessage) {
                heard.add(imMessage);
            }
        }));
        List<Long> synced = new ArrayList<>();
        // This receiver listens on the local broadcast manager for sync notices and records each
        // one as a fromId, msgId pair.
        ImBroadcastReceiver receiver = new ImBroadcastReceiver();
        receiver.setImNotifyMsgListener(new ImNotifyMsgListener() {
            public void onConnect() {
            }

            public void onDisconnect(int code, String reason) {
            }

            public void onNotifyNewMessageSync(long fromId, long msgId, int part, ArrayList a, int t) {
                synced.add(fromId);
                synced.add(msgId);
            }

            public void onNotifyMsgSendStatus(long msgId, long realMsgId, int status, int part, long time) {
            }

            public void onNotifyNewDelayMessageSync(long fromId, long msgId, int part, ArrayList a, int t, int d) {
            }
        });
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, ImBroadcastReceiver.makeIntentFilter());

        client.connect();
        waitFor(() -> server.isOnline("1001"));
        server.sendMessage("2002", "1001", body(5001, 2002, 1001, "hello doctor", "{\"entranceDoctorId\":2002}"));
        // a message without an entrance doctor is dropped before it is stored or acked
        server.sendMessage("2002", "1001", body(5002, 2002, 1001, "no doctor", "{}"));
        server.sendMessage("2002", "1001", body(5003, 2002, 1001, "after", "{\"entranceDoctorId\":2002}"));
        // Two acks are awaited because 5002 is dropped: the acks for 5001 and 5003 arrive in that
        // order, each addressed back to the sender.
        waitFor(() -> server.acks().size() >= 2);

        assertEquals("5001", server.acks().get(0).properties.get("msgId"));
        assertEquals("2002", server.acks().get(0).to);
        assertEquals("5003", server.acks().get(1).properties.get("msgId"));
        assertEquals(5001, heard.get(0).msgId);
        // Only the two kept messages are stored, and getMessages lists 5003 before 5001.
        List<ImMessage> stored = RoomDatabase.getMessageImDaoFact().getMessages(2002);
        assertEquals(2, stored.size());
        assertEquals("after", stored.get(0).msgText);
        assertEquals("hello doctor", stored.get(1).msgText);

        JSONObject notify = null;
        // The message-centre notice is a global broadcast with a package-prefixed action. The
        // first one belongs to 5001, with the sender as the box code and the text as the summary.
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ((app.getPackageName() + ".ACTION_IM_MSG_NOTIFY").equals(i.getAction())) {
                notify = new JSONObject(i.getStringExtra("extra_im_msg_json"));
                break;
            }
        }
        assertEquals("2002", notify.getString("msg_box_code"));
        assertEquals("hello doctor", notify.getString("msg_summary"));
        // Local broadcasts are delivered on the main looper, so it is idled before the recorded
        // pairs are read.
        ShadowLooper.idleMainLooper();
        assertEquals(2002L, (long) synced.get(0));
        assertEquals(5001L, (long) synced.get(1));
    }

    @Test
    public void aUserWhoLogsInAfterTheStartIsConnectedAndGetsTheDoctorsMessage() throws Exception {
        // The XMPP server is tied to the gateway stub's accounts rather than to the account added
        // in setUp.
        server.useAccounts(AppGateway.connect(app)); // a fresh install: nobody is logged in
        ((PriDocApplication) app).initDeferred(); // the start, as the launcher runs it
        XmppClientManager.setServer("127.0.0.1", server.port(), "localhost");
        // No connect is called: logging in after initDeferred must by itself bring the user online
        // under their uid.
        long uid = AppGateway.login(app, "13800000261").uid;
        waitFor(() -> server.isOnline(String.valueOf(uid)));
        server.sendMessage("2002", String.valueOf(uid), body(6001, 2002, uid, "how are you", "{\"entranceDoctorId\":2002}"));
        // Storing happens asynchronously, so the store is polled until the doctor's message
        // appears.
        waitFor(() -> !RoomDatabase.getMessageImDaoFact().getMessages(2002).isEmpty());
        assertEquals("how are you", RoomDatabase.getMessageImDaoFact().getMessages(2002).get(0).msgText);
    }

    @Test
    public void aFamilyMembersMessagesAreKeptApartFromTheUsers() throws Exception {
        ConsultImClient client = ConsultImClient.get();
        client.init(app, provider(1001, "tok-1001"));
        XmppClientManager.setServer("127.0.0.1", server.port(), "localhost");
        client.connect();
        waitFor(() -> server.isOnline("1001"));
        server.sendMessage("2002", "1001", body(7001, 2002, 1001, "for you", "{\"entranceDoctorId\":2002}"));
        // personId 77 marks the second message as belonging to a family member.
        server.sendMessage("2002", "1001", body(7002, 2002, 1001, "for your mother", "{\"entranceDoctorId\":2002,\"personId\":77}"));
        waitFor(() -> server.acks().size() >= 2);

        LocalMessageClient local = client.newLocalMessageClient();
        // Person 77 gets only that member's message and person 0 only the user's own;
        // blockingFirst takes the first emitted list.
        List<ImMessage> member = local.loadMesssageImsSort(2002, 0, 20, 77).blockingFirst();
        assertEquals(1, member.size());
        assertEquals("for your mother", member.get(0).msgText);
        List<ImMessage> own = local.loadMesssageImsSort(2002, 0, 20, 0).blockingFirst();
        assertEquals(1, own.size());
        assertEquals("for you", own.get(0).msgText);
    }

    @Test
    public void wrongTokenFailsToConnect() throws Exception {
        AtomicBoolean failed = new AtomicBoolean();
        OnXmppListener listener = new OnXmppListener() {
            public void onStartConnect() {
            }

            public void onConnected() {
            }

            public void onDisconnect(int status, String errorMsg) {
            }

            public void onConnectFailed() {
                failed.set(true);
            }

            public void onReceivePacket(Stanza stanza) {
            }
        };
        XmppClientManager.registerOnXmppListener(listener);
        try {
            XmppClientManager.setServer("127.0.0.1", server.port(), "localhost");
            // A token other than tok-1001 must fail: onConnectFailed sets the flag, and the user
            // never shows as online.
            XmppClientManager.setAccount("1001", "stale-token");
            ImXmppConnection connection = XmppClientManager.createXmppConnection(app);
            connection.connect();
            waitFor(failed::get);
            assertFalse(connection.isConnected());
            assertFalse(server.isOnline("1001"));
        } finally {
            // The listener is registered globally, so it is removed in finally even if an
            // assertion fails.
            XmppClientManager.unregisterOnXmppListener(listener);
        }
    }

    private static String body(long id, long from, long to, String text, String feature) throws Exception {
        // feature is put in as a JSON string, not a nested object, and every message gets the same
        // fixed sendTime.
        JSONObject data = new JSONObject().put("id", id).put("type", 1).put("fromId", from).put("toId", to)
                .put("text", text).put("feature", feature).put("sendTime", 1700000000000L);
        // The envelope uses action 1, and the data holds a type-1 message.
        return new JSONObject().put("action", 1).put("data", data).toString();
    }

    private static ConsultImClient.UserInfoProvider provider(long userId, String token) {
        return new ConsultImClient.UserInfoProvider() {
            public long userId() {
                return userId;
            }

            public String token() {
                return token;
            }
        };
    }

    /**
     * Polls every 50 ms and fails with "timed out" once 15 seconds pass without the condition
     * holding.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }
}
