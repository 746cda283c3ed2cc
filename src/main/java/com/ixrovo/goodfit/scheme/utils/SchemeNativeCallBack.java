/*
 * Lets native code receive scheme results through JkSchemeUtil.callBack.
 */
package com.ixrovo.goodfit.scheme.utils;

import org.json.JSONObject;

public interface SchemeNativeCallBack
{
    public void onCallBack(String schemeUrl, JSONObject jsonData, int resultCode);
}
