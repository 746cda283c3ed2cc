/*
 * Carries a web page url, a top bar status string and optional menu info, whose only field is
 * share data.
 */
package com.ixrovo.goodfit.usercenter.scheme;

import com.ixrovo.goodfit.usercenter.base.BaseModel;
import com.ixrovo.hm.sdk.android.entity.ShareData;

public class H5SchemeData implements BaseModel {
    public String url;
    public String topbarstatus;
    public Options menuinfo;

    public static class Options implements BaseModel {
        public ShareData sharedata;
    }
}
