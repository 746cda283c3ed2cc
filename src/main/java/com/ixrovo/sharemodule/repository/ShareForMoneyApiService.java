/*
 * Sends the share-for-money requests through the bridge's shared network service: each method
 * packs string parameters into a map and passes it with an API method name and a response class,
 * and any response goes to the supplied listener when one is given.
 */
package com.ixrovo.sharemodule.repository;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixrovo.healthmodulebridge.ServiceManager;
import com.ixrovo.healthmodulebridge.service.NetworkService;
import com.ixrovo.sharemodule.entity.PromotionBoxModel;
import com.ixrovo.sharemodule.shareformoney.model.ItemShareMaterial;
import com.ixrovo.sharemodule.shareformoney.model.QRCodeParam;

import java.util.HashMap;

/**
 * 分享赚钱网络请求service
 */
public class ShareForMoneyApiService {

    public static class ShareForMoneyApiMethod {
        //下载项目海报
        public static final String DOWNLOAD_ITEM_SHARE_MATERIAL = "chuer.downloadItemShareMaterial";
        //回传分享次数
        public static final String ADD_MY_SHARE_TIMES = "chuer.addMyShareTimes";
    }

    /**
     * 下载项目的分享及海报资料
     * @param spuId
     * @param qrCode 二维码信息
     * @param listener
     */
    public static void getItemShareMaterial(Context context,long spuId, QRCodeParam qrCode,
                                            NetworkService.OnResponseListener<ItemShareMaterial> listener) {
        HashMap<String, String> params = new HashMap<>();
        // spuId travels as its decimal string, like every other parameter in this map.
        params.put("spuId", String.valueOf(spuId));

        // The QR code description is sent as Gson JSON only when it has a shareUrl; otherwise the
        // request carries just spuId.
        if (qrCode != null && !TextUtils.isEmpty(qrCode.shareUrl)) {
            params.put("qRCodeParam", new Gson().toJson(qrCode));
        }

        ServiceManager.get().getNetworkService().sendRequest(context, ShareForMoneyApiMethod.DOWNLOAD_ITEM_SHARE_MATERIAL,
                params, 0, ItemShareMaterial.class, listener);
    }

    /**
     * 获取红包
     */
    public static void fetchPromotionBox(Context context, String boxCode,
                                         NetworkService.OnResponseListener<PromotionBoxModel.Promotion_Box> listener) {
        // An empty code returns before any request, so the listener is never called in that case.
        if (TextUtils.isEmpty(boxCode)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("code", boxCode);
        ServiceManager.get().getNetworkService().sendRequest(context, "promotion.fetchBox4Biz", params, 0, PromotionBoxModel.Promotion_Box.class, listener);


    }

    /**
     * 回传一次分享结果
     * @param shareType 分享渠道
     */
    public static void notifyShare(Context context, String shareType) {
        HashMap<String, String> params = new HashMap<>();
        params.put("shareType", shareType);
        // No response class or listener is passed, so nothing reports whether the count was
        // recorded; a null shareType is put into the map as is.
        ServiceManager.get().getNetworkService().sendRequest(context, ShareForMoneyApiMethod.ADD_MY_SHARE_TIMES,
                params, 0, null, null);
    }




    public static class AddMyShareTimesApiParam {

    }

}
