/*
 * A process-wide singleton holding the app context, the user provider, the shared screen state and
 * the list of open chats. init must run first: it builds the notify manager, receiver and observer
 * once, and before it getAppContext and the getters for those parts return null. connect then sets
 * the chat account from the provider and asks the connection manager for its connection.
 */
package com.ixrovo.consult.im;

import android.content.Context;
import android.content.Intent;

import com.ixrovo.consult.im.internal.conn.ConsultXmppConnectionManager;
import com.ixrovo.consult.im.internal.im.XmppChangeObserver;
import com.ixrovo.consult.im.internal.notify.MessageNotifyManager;
import com.ixrovo.consult.im.internal.recv.MessageReceiver;
import com.ixrovo.im.core.xmpp.XmppClientManager;
import com.ixrovo.im.core.xmpp.conn.ApplicationWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The consult chat client: set up once with init(), logged in to the chat server with connect() while
 * a user is signed in; received messages go through its MessageReceiver.
 */
public class ConsultImClient {

    /**
     * The signed-in user the chat logs in as.
     */
    public interface UserInfoProvider {
        long userId();

        String token();
    }

    /**
     * Gets the broadcasts sent for each new message, besides the broadcasts themselves.
     */
    public interface MessageNotifyCallback {
        void onNotifyNewMessage(Intent intent);

        void onMessage2NotifyAndMsgBox(Intent intent);
    }

    /**
     * Created eagerly when the class loads, so get never returns null.
     */
    private static final ConsultImClient INSTANCE = new ConsultImClient();

    private Context mAppContext;
    private UserInfoProvider mUserInfoProvider;
    private MessageNotifyCallback mMessageNotifyCallback;
    private final ConsultingStateConfig mConsultingStateConfig = new ConsultingStateConfig();
    /**
     * Copy-on-write, so chats may add or remove themselves from any thread while another thread
     * iterates.
     */
    private final List<ConsultChatClient> mConsultChatClients = new CopyOnWriteArrayList<>();
    private MessageNotifyManager mMessageNotifyManager;
    private MessageReceiver mMessageReceiver;
    private XmppChangeObserver mXmppChangeObserver;

    public static ConsultImClient get() {
        return INSTANCE;
    }

    /**
     * Synchronized, so two concurrent first calls cannot both build the receiver and observer.
     */
    public synchronized void init(Context context, UserInfoProvider userInfoProvider) {
        // These three run on every call, so a later init replaces the user provider even though
        // the rest is built only once.
        ApplicationWrapper.init(context);
        mAppContext = ApplicationWrapper.getAppContext();
        mUserInfoProvider = userInfoProvider;
        if (mMessageReceiver != null) {
            return;
        }
        // The server address comes from the app's resources and is set before the connection
        // manager is initialised.
        XmppClientManager.setServer(mAppContext.getString(R.string.ci_sdk_xmpp_host),
                mAppContext.getResources().getInteger(R.integer.ci_sdk_xmpp_port),
                mAppContext.getString(R.string.ci_sdk_xmpp_domain));
        mMessageNotifyManager = new MessageNotifyManager();
        mMessageReceiver = new MessageReceiver(this);
        mXmppChangeObserver = new XmppChangeObserver(this);
        ConsultXmppConnectionManager.init();
    }

    /**
     * Logs in to the chat server as the signed-in user; does nothing while nobody is signed in.
     */
    public void connect() {
        // Returns when init was never called or the user id is 0 or negative.
        if (mUserInfoProvider == null || mUserInfoProvider.userId() <= 0) {
            return;
        }
        XmppClientManager.setAccount(String.valueOf(mUserInfoProvider.userId()), mUserInfoProvider.token());
        // The returned connection is not kept here.
        ConsultXmppConnectionManager.get().getImXmppConnection();
    }

    /** The messages kept on the phone. */
    public LocalMessageClient newLocalMessageClient() {
        // Uses the context from init, so before init the client gets a null context.
        return new LocalMessageClient(mAppContext);
    }

    public Context getAppContext() {
        return mAppContext;
    }

    public UserInfoProvider getUserInfoProvider() {
        return mUserInfoProvider;
    }

    public ConsultingStateConfig getConsultingStateConfig() {
        return mConsultingStateConfig;
    }

    public MessageReceiver getMessageReceiver() {
        return mMessageReceiver;
    }

    public MessageNotifyManager getMessageNotifyManager() {
        return mMessageNotifyManager;
    }

    public MessageNotifyCallback getMessageNotifyCallback() {
        return mMessageNotifyCallback;
    }

    public void setMessageNotifyCallback(MessageNotifyCallback callback) {
        mMessageNotifyCallback = callback;
    }

    public void addConsultChatClient(ConsultChatClient client) {
        mConsultChatClients.add(client);
    }

    public void removeConsultChatClient(ConsultChatClient client) {
        mConsultChatClients.remove(client);
    }

    public List<ConsultChatClient> getConsultChatClientSnapList() {
        // A copy, so a caller can loop over it while chats are added or removed without seeing
        // those changes.
        return new ArrayList<>(mConsultChatClients);
    }
}
