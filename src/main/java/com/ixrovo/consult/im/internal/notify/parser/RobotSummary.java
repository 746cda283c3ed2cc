/*
 * Summarises a robot message by parsing its text into a RobotProtocol and trying summarisers in a
 * fixed order. A non-empty feature title wins. Otherwise the protocol type picks the reply, card
 * or info summariser. A null return here lets SummaryParser fall back to the default text.
 */
package com.ixrovo.consult.im.internal.notify.parser;

import android.text.TextUtils;

import com.ixrovo.consult.im.internal.notify.summary.robot.RobotCardSummary;
import com.ixrovo.consult.im.internal.notify.summary.robot.RobotFeatureSummary;
import com.ixrovo.consult.im.internal.notify.summary.robot.RobotInfoSummary;
import com.ixrovo.consult.im.internal.notify.summary.robot.RobotReplySummary;
import com.ixrovo.consult.im.internal.notify.summary.robot.entity.RobotProtocol;
import com.ixrovo.consult.im.notify.ISummary;
import com.ixrovo.consult.im.notify.NotifyMessageContext;

/**
 * The summary of a robot message: its feature title, else the summary for its protocol type.
 */
public class RobotSummary implements ISummary<NotifyMessageContext> {

    @Override
    public String summary(NotifyMessageContext data) {
        // The message picks the protocol through create, and parse then reads msgText; a null
        // protocol means nothing can be summarised.
        RobotProtocol protocol = RobotProtocol.create(data.getImMessage()).parse(data.getImMessage().msgText);
        if (protocol == null) {
            return null;
        }
        String title = new RobotFeatureSummary().summary(protocol);
        if (!TextUtils.isEmpty(title)) {
            return title;
        }
        // The type-specific summarisers need both a type and content, so a protocol missing either
        // gives null instead.
        if (protocol.getProtocolType() == null || protocol.getContent() == null) {
            return null;
        }
        ISummary<RobotProtocol> summary;
        switch (protocol.getProtocolType()) {
            case RESPONSE:
                summary = new RobotReplySummary();
                break;
            case CARD:
                summary = new RobotCardSummary();
                break;
            case INFO:
                summary = new RobotInfoSummary();
                break;
            // QA, and any type added later, has no summariser here and yields null.
            default:
                return null;
        }
        return summary.summary(protocol);
    }
}
