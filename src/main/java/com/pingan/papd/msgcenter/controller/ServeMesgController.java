/*
 * Fetches the notifications for one push action from the gateway on the IO scheduler, sorts them
 * with NotificationProfileSortTimeComp and copies each into a UserMessage row of category 1. When
 * asked, it then tells MessageManager that the boxes changed so they reload. Errors are only
 * printed.
 */
package com.pingan.papd.msgcenter.controller;

import android.content.Context;

import com.ixrovo.hm.sdk.android.entity.NotificationProfile;
import com.ixrovo.modulemessage.message.MessageManager;
import com.ixrovo.modulemessage.message.db.MessageDatabase;
import com.ixrovo.modulemessage.message.model.UserMessage;
import com.pingan.api.request.Request;
import com.pingan.papd.cmp.NotificationProfileSortTimeComp;
import com.pingan.papd.entity.ApiArcheryNotificationProfileArrayResp;
import com.pingan.repository.JKSyncRequest;
import com.pingan.rxjava.RxApiResponseHelper;

import java.util.ArrayList;
import java.util.Collections;

import io.reactivex.schedulers.Schedulers;

/**
 * The user's service messages: fetched from the gateway by their push action and kept in the
 * UserMessage table (category 1), which the service message list shows.
 */
public class ServeMesgController extends BaseController {

    public ServeMesgController(Context context) {
        super(context);
    }

    /**
     * Fetches the notifications of the push action (1002 = service messages), newest first, and
     * keeps them; with notify the message boxes are told to load again.
     */
    public void requestServeMessages(final boolean notify, int action) {
        // The actions parameter is JSON array text, so action 1002 is sent as "[1002]".
        Request request = new Request.Builder().setApiName("archery.getNotificationsByActions")
                .addParam("actions", "[" + action + "]").build();
        JKSyncRequest.request(request, ApiArcheryNotificationProfileArrayResp.class)
                .compose(RxApiResponseHelper.<ApiArcheryNotificationProfileArrayResp>handleResponse(context))
                .subscribeOn(Schedulers.io())
                .subscribe(resp -> {
                    // A missing or empty reply writes nothing and sends no change notice, even
                    // when notify is set.
                    if (resp.value == null || resp.value.isEmpty()) {
                        return;
                    }
                    // Copied, so sorting does not reorder the response's own list.
                    ArrayList<NotificationProfile> list = new ArrayList<>(resp.value);
                    Collections.sort(list, new NotificationProfileSortTimeComp());
                    for (NotificationProfile p : list) {
                        UserMessage m = new UserMessage();
                        m.id = p.id;
                        m.category = 1;
                        m.actionType = p.actionType;
                        m.title = p.title;
                        m.content = p.content;
                        m.target = p.target;
                        m.time = p.gmtCreated;
                        // Rows are saved one at a time with no enclosing transaction, so a failure
                        // partway leaves the earlier rows in place.
                        MessageDatabase.getInstance().userMessageDao().saveMessage(m);
                    }
                    // The notice goes out only after every row is written, so reloading boxes see
                    // the whole batch.
                    if (notify) {
                        MessageManager.notifyMessageBoxChanged(context);
                    }
                }, Throwable::printStackTrace);
    }
}
