/*
 * Collects one web view performance sample and turns it into a compact JSON object with short
 * keys. Each numeric field is written only when it is non-zero and each string only when it is
 * non-empty.
 */
package com.ixrovo.goodfit.webview.apm;

import android.text.TextUtils;

import com.ixrovo.android.base.monitor.ApmData;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewApmData extends ApmData {
    /**
     * Zero or null means unset for every field here, and toJSONObject leaves unset fields out.
     */
    private long index = 0;
    private String url = null;
    private long createTime = 0;
    private long createClickTime = 0;
    private long loadClickTime = 0;
    private long createDuration = 0;
    private long loadDuration = 0;
    private int networkType = 0;
    private String ip = null;
    private String cacheResult = null;

    /**
     * Builds a new object on every call; for example, a sample with only url and loadDuration set
     * gives exactly two keys, "url" and "ldur". A real value of zero is therefore
     * indistinguishable from an unset one.
     */
    @Override
    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            if (index != 0) {
                json.put("idx", index);
            }
            if (!TextUtils.isEmpty(url)) {
                json.put("url", url);
            }
            if (createTime != 0) {
                json.put("ct", createTime);
            }
            if (createClickTime != 0) {
                json.put("cclk", createClickTime);
            }
            if (loadClickTime != 0) {
                json.put("lclk", loadClickTime);
            }
            if (createDuration != 0) {
                json.put("cdur", createDuration);
            }
            if (loadDuration != 0) {
                json.put("ldur", loadDuration);
            }
            if (networkType != 0) {
                json.put("nt", networkType);
            }
            if (!TextUtils.isEmpty(ip)) {
                json.put("ip", ip);
            }
            if (!TextUtils.isEmpty(cacheResult)) {
                json.put("cr", cacheResult);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
