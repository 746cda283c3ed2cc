/*
 * Takes the summary from the message's feature JSON instead of its text: the feature string is
 * parsed into a FeatureMap and its "title" entry is returned. Null is returned when the message,
 * the feature, the parsed map or the title key is absent.
 */
package com.ixrovo.consult.im.internal.notify.summary;

import android.text.TextUtils;

import com.ixrovo.consult.im.msg.ImMessage;
import com.ixrovo.consult.im.msg.PajkMessage;
import com.ixrovo.consult.im.notify.ISummary;
import com.ixrovo.consult.im.notify.NotifyMessageContext;
import com.ixrovo.im.core.xmpp.conn.JsonWrapper;

public class MsgFeatureTitleSummary implements ISummary<NotifyMessageContext> {

    private final static String KEY_TITLE = "title" ;

    @Override
    public String summary(NotifyMessageContext data) {

        ImMessage im = data.getImMessage() ;

        if (im == null) {
            return null ;
        }

        String feature = im.feature ;
        if (TextUtils.isEmpty(feature)) {
            return null ;
        }

        // A null result from json2Obj is handled the same as a missing feature.
        PajkMessage.FeatureMap featureMap = JsonWrapper.json2Obj(feature, PajkMessage.FeatureMap.class) ;
        if (featureMap == null) {
            return null ;
        }

        if (!featureMap.containsKey(KEY_TITLE)) {
            return null ;
        }

        return featureMap.getString(KEY_TITLE) ;
    }
}
