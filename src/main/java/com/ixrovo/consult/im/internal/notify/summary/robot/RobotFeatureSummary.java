/*
 * Reads a notification title from the "title" entry of the wrapped message's feature JSON. Each
 * guard returns null: no protocol, a protocol flagged as an old message type, no wrapped message,
 * empty feature text, or feature text that does not parse into a feature map.
 */
package com.ixrovo.consult.im.internal.notify.summary.robot;

import android.text.TextUtils;

import com.ixrovo.consult.im.internal.notify.summary.robot.entity.RobotProtocol;
import com.ixrovo.consult.im.msg.ImMessage;
import com.ixrovo.consult.im.msg.PajkMessage;
import com.ixrovo.consult.im.notify.ISummary;
import com.ixrovo.im.core.xmpp.conn.JsonWrapper;

/**
 * Description : 机器人自定义属性feature
 */

public class RobotFeatureSummary implements ISummary<RobotProtocol> {
    private static final String KEY_TITLE = "title";

    @Override
    public String summary(RobotProtocol robotProtocol) {
        if (robotProtocol == null) {
            return null;
        }
        if (robotProtocol.isOldMessageType) {
            return null;
        }

        ImMessage imMessage = robotProtocol.imMessage;
        if (imMessage == null) {
            return null;
        }

        String feature = imMessage.feature;
        if (TextUtils.isEmpty(feature)) {
            return null;
        }

        PajkMessage.FeatureMap featureMap = JsonWrapper.json2Obj(feature, PajkMessage.FeatureMap.class);
        if (featureMap == null) {
            return null;
        }

        // Checking for the key first means a map without a title returns null without reading any
        // value.
        boolean containFeatureKey = featureMap.containsKey(KEY_TITLE);
        if (!containFeatureKey) {
            return null;
        }

        return featureMap.getString(KEY_TITLE);
    }
}
