/*
 * First link of the notify chain: it works out a one-line summary, sets it on the context's notify
 * message, logs it and hands the context on. The sources are tried in order: the feature title
 * first, then the summariser chosen by message type, then the raw msgText when no type matches. An
 * empty result at the end is replaced by the default summary text, so later parsers never see a
 * null summary.
 */
package com.ixrovo.consult.im.internal.notify.parser;

import android.text.TextUtils;

import com.ixrovo.consult.im.internal.notify.summary.ConnectVideoAudioSummary;
import com.ixrovo.consult.im.internal.notify.summary.JsonSummary;
import com.ixrovo.consult.im.internal.notify.summary.Msg90002Summary;
import com.ixrovo.consult.im.internal.notify.summary.Msg90007Summary;
import com.ixrovo.consult.im.internal.notify.summary.Msg90008Summary;
import com.ixrovo.consult.im.internal.notify.summary.MsgFeatureTitleSummary;
import com.ixrovo.consult.im.internal.notify.summary.robot.DefaultTextFactory;
import com.ixrovo.consult.im.log.LogUtils;
import com.ixrovo.consult.im.msg.ImMessage;
import com.ixrovo.consult.im.notify.ISummary;
import com.ixrovo.consult.im.notify.NotifyMessageContext;
import com.ixrovo.consult.im.notify.NotifyMessageParser;

/**
 * Puts the notification's one-line summary on the notify message: the feature's title when it has
 * one, else the summary for the message type, else the default text.
 */
public class SummaryParser extends NotifyMessageParser<NotifyMessageContext> {

    /**
     * These codes are compared with ImMessage.msgType; TYPE_TEXT has no case in summaryOf, so text
     * messages fall through to their msgText.
     */
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_IMAGE = 2;
    public static final int TYPE_AUDIO = 3;

    @Override
    public void parser(NotifyMessageContext data) {
        String summary = new MsgFeatureTitleSummary().summary(data);
        if (TextUtils.isEmpty(summary)) {
            ISummary<NotifyMessageContext> typeSummary = summaryOf(data.getImMessage());
            // A matched summariser can still return null or empty, for example RobotSummary on an
            // unparsable robot message, and the default text below covers that.
            summary = typeSummary != null ? typeSummary.summary(data) : data.getImMessage().msgText;
        }
        if (TextUtils.isEmpty(summary)) {
            summary = DefaultTextFactory.getDefaultText();
        }
        LogUtils.log2File("MessageNotifyManager", "SummaryParser summary=" + summary);
        data.getNotifyMessage().msg_summary(summary);
        // Called only after msg_summary is set, so every later parser receives the context with
        // its summary already in place.
        preformNextParser(data);
    }

    /**
     * Returns null for any type not listed, which tells parser to use msgText. Image and audio map
     * to fixed default texts, 65021 maps to a JsonSummary built with "noShowTips", and 65000 and
     * 65001 share RobotSummary.
     */
    private static ISummary<NotifyMessageContext> summaryOf(ImMessage im) {
        switch (im.msgType) {
            case TYPE_IMAGE:
                return data -> DefaultTextFactory.getDefaultImageText();
            case TYPE_AUDIO:
                return data -> DefaultTextFactory.getDefaultAudioText();
            case 90002:
                return new Msg90002Summary();
            case 90007:
                return new Msg90007Summary();
            case 90008:
                return new Msg90008Summary();
            case 90010:
                return new ConnectVideoAudioSummary();
            case 65021:
                return new JsonSummary("noShowTips");
            case 65000:
            case 65001:
                return new RobotSummary();
            default:
                return null;
        }
    }
}
