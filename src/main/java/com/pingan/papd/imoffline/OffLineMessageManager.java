/*
 * Asks the gateway once for the offline messages of the given persons and hands any it gets to the
 * chat client's message receiver. loadOfflineMessages builds the request and subscribes. onLoaded
 * passes the messages on only when there are some and a receiver exists. Failures are only logged.
 * It is a single shared instance with no state.
 */
package com.pingan.papd.imoffline;

import com.ixrovo.consult.im.ConsultImClient;
import com.ixrovo.consult.im.internal.recv.MessageReceiver;
import com.ixrovo.consult.im.internal.remote.resp.ChatMessageListD0;
import com.pingan.api.request.Request;
import com.pingan.api.response.ApiResponse;
import com.pingan.devlog.DLog;
import com.pingan.repository.JKSyncRequest;
import com.pingan.utils.GsonUtil;

import java.util.List;

/**
 * Fetches the chat messages that came for the user's family members (persons) while the app was
 * not connected (gateway chat.getOfflineMessages) and hands them to the chat client's receiver.
 */
public class OffLineMessageManager {
    private static final OffLineMessageManager INSTANCE = new OffLineMessageManager();

    public static OffLineMessageManager getInstance() {
        return INSTANCE;
    }

    /**
     * Runs on the caller's thread.
     */
    public void loadOfflineMessages(long[] personIds) {
        // The ids go as one JSON array string; for example, {3, 7} is sent as "[3,7]".
        Request request = new Request.Builder().method("chat.getOfflineMessages")
                .param("personIds", GsonUtil.toJson(personIds))
                .build();
        // The response is decoded into OfflineMessages. On an error nothing is retried and the
        // receiver is not called.
        JKSyncRequest.execute(request, OfflineMessages.class).subscribe(this::onLoaded,
                e -> DLog.tag("OffLineMessageManager").error("loadOfflineMessages failed: " + e));
    }

    private void onLoaded(ApiResponse<OfflineMessages> response) {
        MessageReceiver receiver = ConsultImClient.get().getMessageReceiver();
        // Each check matters: a missing content or message list, an empty list, or an absent
        // receiver all drop the response without notice.
        if (response.content != null && response.content.messages != null && !response.content.messages.isEmpty()
                && receiver != null) {
            receiver.onReceiveOffLineMessage(response.content.messages);
        }
    }

    /**
     * Mirrors the response body: a single messages list, read by field name.
     */
    static class OfflineMessages {
        List<ChatMessageListD0> messages;
    }
}
