/*
 * Two static gateway calls, each building a Request by API name with one parameter and handing it
 * to JKSyncRequest with the model class to parse into. MineApiService's single-booth lookups go
 * through getMultiBooths.
 */
package com.pingan.papd.health.repository;

import com.alibaba.fastjson.JSON;
import com.ixrovo.hm.sdk.android.entity.RCBoothList;
import com.ixrovo.hm.sdk.android.entity.RCMainPageInfoList;
import com.pingan.api.request.Request;
import com.pingan.api.response.ApiResponse;
import com.pingan.repository.JKSyncRequest;

import io.reactivex.Observable;

import java.util.List;

/**
 * The resource centre's requests the health home page makes: the page's floor layout and the
 * booths (operation content) of several floors.
 */
public class ResourceCenterApiService {

    /** The floors (modules) of the page with this code, in order. */
    public static Observable<ApiResponse<RCMainPageInfoList>> getMainPageModule(String boothCode) {
        return JKSyncRequest.request(new Request.Builder().setApiName("resourcecenter.getMainPageModule")
                .addParam("boothCode", boothCode).build(), RCMainPageInfoList.class);
    }

    /** The booths with these codes (sent as a JSON array). */
    public static Observable<ApiResponse<RCBoothList>> getMultiBooths(List<String> boothCodes) {
        // The list is serialized with fastjson, so ["a","b"] is sent as the string ["a","b"], and
        // a null list becomes the text null.
        return JKSyncRequest.request(new Request.Builder().setApiName("resourcecenter.getMultiBooths")
                .addParam("boothCodes", JSON.toJSONString(boothCodes)).build(), RCBoothList.class);
    }
}
