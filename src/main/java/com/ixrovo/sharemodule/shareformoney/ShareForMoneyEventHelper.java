/*
 * Sends share and earn-money analytics events, one static method per event. Each method builds a
 * fresh map keyed by spu_id and passes it with a fixed event name to the analysis service obtained
 * from ServiceManager. No state is kept between calls and no call order is required. Every method
 * calls ServiceManager.get() at call time, so the service must be available whenever any of them
 * runs. Only sendEarnomenyFwdTuwenClick adds a second key.
 */
package com.ixrovo.sharemodule.shareformoney;

import android.content.Context;
import android.text.TextUtils;

import com.ixrovo.healthmodulebridge.ServiceManager;

import java.util.HashMap;

public class ShareForMoneyEventHelper {

    /**
     * The id is sent as a decimal string, so 12345L goes out as "12345"; the map is new on each
     * call, so calls never share properties.
     */
    public static void sendShareLinkClick(Context context, long spuId) {
        HashMap<String, Object> props = new HashMap<String, Object>();
        props.put("spu_id", String.valueOf(spuId));
        ServiceManager.get().getAnalysisService().onEventMap(context, "pajk_share_link_click", "", props);
    }

    public static void sendShareTuwenClick(Context context, long spuId) {
        HashMap<String, Object> props = new HashMap<String, Object>();
        props.put("spu_id", String.valueOf(spuId));
        ServiceManager.get().getAnalysisService().onEventMap(context, "pajk_share_tuwen_click", "", props);
    }

    public static void sendShareChangeClick(Context context, long spuId) {
        HashMap<String, Object> props = new HashMap<String, Object>();
        props.put("spu_id", String.valueOf(spuId));
        ServiceManager.get().getAnalysisService().onEventMap(context, "pajk_share_change_click", "", props);
    }

    /**
     * Follows the same single-key pattern as the share methods above, with the earn-money forward
     * page-load event name.
     */
    public static void sendEarnmoneyFwdOnload(Context context, long spuId) {
        HashMap<String, Object> props = new HashMap<String, Object>();
        props.put("spu_id", String.valueOf(spuId));
        ServiceManager.get().getAnalysisService().onEventMap(context, "pajk_earnmoney_fwd_onload", "", props);
    }

    /**
     * The event name string is passed unchanged, so editing it changes the event that gets
     * reported, whatever the method is called.
     */
    public static void sendEarnomenyFwdChangeClick(Context context, long spuId) {
        HashMap<String, Object> props = new HashMap<String, Object>();
        props.put("spu_id", String.valueOf(spuId));
        ServiceManager.get().getAnalysisService().onEventMap(context, "pajk_earnomeny_fwd_change_click", "", props);
    }

    public static void sendEarnomenyFwdCopyClick(Context context, long spuId) {
        HashMap<String, Object> props = new HashMap<String, Object>();
        props.put("spu_id", String.valueOf(spuId));
        ServiceManager.get().getAnalysisService().onEventMap(context, "pajk_earnomeny_fwd_copy_click", "", props);
    }

    /**
     * The four select-all and cancel-all methods from here on differ only in their event name
     * strings.
     */
    public static void sendEarnomenyFwdGoodSelectAllClick(Context context, long spuId) {
        HashMap<String, Object> props = new HashMap<String, Object>();
        props.put("spu_id", String.valueOf(spuId));
        ServiceManager.get().getAnalysisService().onEventMap(context, "pajk_earnomeny_fwd_good_select_all_click", "", props);
    }

    public static void sendEarnomenyFwdGoodCancelAllClick(Context context, long spuId) {
        HashMap<String, Object> props = new HashMap<String, Object>();
        props.put("spu_id", String.valueOf(spuId));
        ServiceManager.get().getAnalysisService().onEventMap(context, "pajk_earnomeny_fwd_good_cancel_all_click", "", props);
    }

    public static void sendEarnomenyFwdSellSelectAllClick(Context context, long spuId) {
        HashMap<String, Object> props = new HashMap<String, Object>();
        props.put("spu_id", String.valueOf(spuId));
        ServiceManager.get().getAnalysisService().onEventMap(context, "pajk_earnomeny_fwd_sell_select_all_click", "", props);
    }

    public static void sendEarnomenyFwdSellCancelAllClick(Context context, long spuId) {
        HashMap<String, Object> props = new HashMap<String, Object>();
        props.put("spu_id", String.valueOf(spuId));
        ServiceManager.get().getAnalysisService().onEventMap(context, "pajk_earnomeny_fwd_sell_cancel_all_click", "", props);
    }

    /**
     * This is the only method with a second property: a null or empty source is sent as an empty
     * string, so the source key is always present in the map.
     */
    public static void sendEarnomenyFwdTuwenClick(Context context, long spuId, String source) {
        HashMap<String, Object> props = new HashMap<String, Object>();
        props.put("spu_id", String.valueOf(spuId));
        props.put("source", TextUtils.isEmpty(source) ? "" : source);
        ServiceManager.get().getAnalysisService().onEventMap(context, "pajk_earnomeny_fwd_tuwen_click", "", props);
    }

    /**
     * Popup events keep the same single-key shape as the others, with only the event name
     * changing.
     */
    public static void sendEarnomenyPopOnload(Context context, long spuId) {
        HashMap<String, Object> props = new HashMap<String, Object>();
        props.put("spu_id", String.valueOf(spuId));
        ServiceManager.get().getAnalysisService().onEventMap(context, "pajk_earnomeny_pop_onload", "", props);
    }

    public static void sendEarnomenyPopWeixinClick(Context context, long spuId) {
        HashMap<String, Object> props = new HashMap<String, Object>();
        props.put("spu_id", String.valueOf(spuId));
        ServiceManager.get().getAnalysisService().onEventMap(context, "pajk_earnomeny_pop_weixin_click", "", props);
    }

    public static void sendEarnomenyPopWeiboClick(Context context, long spuId) {
        HashMap<String, Object> props = new HashMap<String, Object>();
        props.put("spu_id", String.valueOf(spuId));
        ServiceManager.get().getAnalysisService().onEventMap(context, "pajk_earnomeny_pop_weibo_click", "", props);
    }

    /**
     * Like every method here it returns nothing, so callers cannot tell whether the analysis
     * service recorded the event.
     */
    public static void sendShareCopyword(Context context, long spuId) {
        HashMap<String, Object> props = new HashMap<String, Object>();
        props.put("spu_id", String.valueOf(spuId));
        ServiceManager.get().getAnalysisService().onEventMap(context, "pajk_share_copyword", "", props);
    }


}
