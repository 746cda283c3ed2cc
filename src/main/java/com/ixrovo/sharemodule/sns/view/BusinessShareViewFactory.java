/*
 * Builds the custom view for a share extension: only the share-for-money type is supported, and
 * its data string is deserialised into an item that ShareForMoneyView is built from.
 */
package com.ixrovo.sharemodule.sns.view;

import android.content.Context;
import android.text.TextUtils;

import com.ixrovo.sharemodule.entity.ShareExtData;
import com.ixrovo.sharemodule.shareformoney.model.Api_MERCENARY_ItemShareInfo;
import com.ixrovo.sharemodule.shareformoney.view.ShareForMoneyView;

import org.json.JSONException;

/**
 * 分享业务自定义view 工厂类
 */
public class BusinessShareViewFactory {

    public static final String SHARE_MONEY = "share_money";

    /**
     * Returns null when data, type or payload is empty, when the type is not SHARE_MONEY (case
     * ignored), or when the payload fails to parse, so callers must handle null.
     */
    public BaseBusinessShareView createCustomizeShareView(Context ctx, ShareExtData data) {
        if (data == null || TextUtils.isEmpty(data.type) ||
                TextUtils.isEmpty(data.data)) {
            return null;
        }

        if (data.type.equalsIgnoreCase(SHARE_MONEY)) {
            try {
                Api_MERCENARY_ItemShareInfo item = Api_MERCENARY_ItemShareInfo.deserialize(data.data);
                return new ShareForMoneyView(ctx, item);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

        return null;
    }

}
