/*
 * Parameter provider that puts a "vip" entry into its map, set to "1" or "0". The value is
 * recomputed from the user info on every getParams call.
 */
package com.pingan.papd.medical.mainpage.mpe;

import android.content.Context;

import com.ixrovo.modulebasic.user.common.UserInfoUtil;

import java.util.HashMap;

public class VipProviderImpl extends BaseMPEProvider<HashMap<String,Object>>{

    private Context appContext;

    public VipProviderImpl(Context context) {
        super(new HashMap<String, Object>());
        // Keeps the application context instead of the one passed in, so the provider does not
        // hold on to the caller's context.
        this.appContext = context.getApplicationContext();
    }

    @Override
    public HashMap<String, Object> getParams() {
        boolean isVip = UserInfoUtil.isBitmapBit79Set(appContext)
                ;
        // put overwrites the earlier value, so the map always holds a single, current "vip" entry.
        params.put("vip",isVip?"1":"0");
        return super.getParams();
    }

}
