/*
 * Exposes the medical-service message store to JS under the module's simple class name.
 * fetchMsgListDataV1 checks the key against RNMsgType, reads one page from
 * MedicalServiceMessageDB, reverses it, and resolves with the page plus the total message count.
 * update marks one message by its numeric pkId, and updateServiceTipMsgRead marks service tips
 * read. The msgType found for the key only gates the call; the queries do not use it.
 */
package com.pingan.plugin.rn.msglist;

import android.text.TextUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.BaseJavaModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.ixrovo.consult.im.internal.Utils;
import com.ixrovo.hm.sdk.android.entity.MedicalServiceMessage;
import com.pingan.papd.medrn.impl.im.MessageConvertUtil;
import com.pingan.papd.msgcenter.MedicalServiceMessageDB;

import java.util.List;

public class RNCoreDataManager extends BaseJavaModule {
    public final static String RN_NAME = RNCoreDataManager.class.getSimpleName();

    @Override
    public String getName() {
        return RN_NAME;
    }


    @ReactMethod
    public void fetchMsgListDataV1(String key, int pageNumber, int pageSize, String uniqueValue, boolean showAll, Promise promise) {
        String msgType = RNMsgType.get(key);
        if (msgType == null) {
            promise.reject("-1", new Throwable("没有找到key：" + key + " 对应的msgType"));
            return;
        }

        // totalCount is read by a separate query and falls back to 0 if that query throws.
        WritableArray msgArray = fetchMsgListData(pageNumber, pageSize, uniqueValue, showAll);
        int totalCount = getMsgListCount();

        // A null page, from an empty result or a failed query, rejects with "没有数据"; a page past
        // the end therefore rejects instead of resolving an empty array.
        if (msgArray == null || (msgArray != null && msgArray.size() <= 0)) {
            promise.reject("-1", new Throwable("没有数据"));
            return;
        }
        if (promise != null) {
            WritableMap jsonObj = Arguments.createMap();
            jsonObj.putInt("stat", 0);
            jsonObj.putArray("data", msgArray);
            jsonObj.putInt("totalCount",totalCount);
            promise.resolve(jsonObj);
        }
    }

    public WritableArray fetchMsgListData(int pageNumber, int pageSize, String uniqueValue, boolean showAll) {
        List<MedicalServiceMessage> msgList = null;
        try {
            // The offset is pageNumber * pageSize, so pages are zero-based: page 2 with size 20
            // starts at row 40.
            msgList = MedicalServiceMessageDB.getInstance().queryMessages(pageNumber * pageSize, pageSize, showAll);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (Utils.isEmpty(msgList)) {
            return null;
        }

        WritableArray msgArray = new WritableNativeArray();
        // Iterates backwards, so with query rows [m1, m2, m3] JS receives [m3, m2, m1].
        for (int i = msgList.size() - 1; i > -1; i--) {
            MedicalServiceMessage medicalMsg = msgList.get(i);
            WritableMap msg = MessageConvertUtil.toWritableMap(medicalMsg);
            msgArray.pushMap(msg);
        }

        return msgArray;
    }

    public int getMsgListCount() {
        try {
            // The long count is narrowed to int.
            return (int) MedicalServiceMessageDB.getInstance().getMessageCount();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }


    @ReactMethod
    public void update(String key, String pkId, String id, String msgStatus, Promise promise) {
        String msgType = RNMsgType.get(key);
        if (msgType == null) {
            promise.reject("-1", new Throwable("没有找到key：" + key + " 对应的msgType"));
            return;
        }

        try {
            // An empty pkId rejects the promise.
            if (!TextUtils.isEmpty(pkId)) {
                //更新数据库
                MedicalServiceMessageDB.getInstance().updateMessage(Long.parseLong(pkId));

                WritableMap jsonObj = Arguments.createMap();
                jsonObj.putInt("stat", 0);
                promise.resolve(jsonObj);
            } else {
                promise.reject("-1", new Throwable("pkId为空"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            promise.reject("-1", new Throwable("没有数据"));
        }

    }

    @ReactMethod
    public void updateServiceTipMsgRead() {
        // Returns nothing to JS; any exception from the database call propagates out of this
        // bridge method.
        MedicalServiceMessageDB.getInstance().markServiceTipsRead();
    }
}
