/*
 * Adjusts how an incoming consult IM message is shown, inside a chain of notify parsers. When
 * originPlanes is 0, both the notification and the global dialog are hidden. Otherwise, a positive
 * personId hides only the dialog. Messages whose fromId equals the current user id get a count of
 * 0.
 */
package com.pingan.plugin.consultim;

import com.ixrovo.bricksandroid.basicsupport.Config.MobileApiConfig;
import com.ixrovo.consult.im.notify.NotifyMessageContext;
import com.ixrovo.consult.im.notify.NotifyMessageParser;

/**
 * Holds only ConsultNotifyParser, which sets how a consult IM message is noticed.
 */
public class ConsultImManager {

    static final class ConsultNotifyParser extends NotifyMessageParser {
        @Override
        public void parser(Object o) {
            handleNotifyContext((NotifyMessageContext) o);
        }

        public void handleNotifyContext(NotifyMessageContext notifyMessageContext) {
            if (notifyMessageContext.getImMessage().originPlanes == 0) {
                notifyMessageContext.getOrCreateNotifyMessage().is_show_notify_msg(false);
                notifyMessageContext.getOrCreateNotifyMessage().show_global_message_dialog(false);
            } else if (notifyMessageContext.getImMessage().personId > 0) {
                notifyMessageContext.getOrCreateNotifyMessage().show_global_message_dialog(false);
            }

            if (notifyMessageContext != null && notifyMessageContext.getImMessage() != null) {
                // Matching the logged-in user id marks a message as sent by this user, so it adds
                // no unread count.
                if (notifyMessageContext.getImMessage().fromId == MobileApiConfig.GetInstant().getUserId()) {
                    notifyMessageContext.getOrCreateNotifyMessage().msg_count(0);
                }
            }

            // Control always passes on, so the next parser sees these settings.
            preformNextParser(notifyMessageContext);
        }
    }
}
