/*
 * Builds RxJava Observables for the mine page's gateway calls. Booth lookups reuse
 * ResourceCenterApiService.getMultiBooths with a one-element list and shrink its list response to
 * a single booth, keeping the code and message. The profile, wealth and order calls each build a
 * Request by API name, and JKSyncRequest parses the reply into the model class named with it.
 */
package com.pingan.papd.health.homepage.widget.mine;

import com.ixrovo.hm.sdk.android.entity.RCBooth;
import com.ixrovo.hm.sdk.android.entity.RCBoothList;
import com.ixrovo.hm.sdk.doctor.model.resourcecenter.JKGetOrderModel;
import com.ixrovo.hm.sdk.doctor.model.userinfo.JKMineWealthModel;
import com.ixrovo.hm.sdk.doctor.model.userinfo.JKUserInfoModel;
import com.pingan.api.request.Request;
import com.pingan.api.response.ApiResponse;
import com.pingan.papd.health.repository.ResourceCenterApiService;
import com.pingan.repository.JKSyncRequest;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.Collections;

/**
 * Requests of the "mine" floors: one booth of the resource centre by its code.
 */
public class MineApiService {

    /** The booth with this code (content null when it is not published). */
    public static Observable<ApiResponse<RCBooth>> queryBooth(String boothCode) {
        // Wrapping the code in a singleton list makes the multi-booth request ask for exactly one
        // booth.
        return ResourceCenterApiService.getMultiBooths(Collections.singletonList(boothCode))
                .map(new Function<ApiResponse<RCBoothList>, ApiResponse<RCBooth>>() {
                    @Override
                    public ApiResponse<RCBooth> apply(ApiResponse<RCBoothList> r) {
                        // Null content, a null list or an empty list all give a null booth rather
                        // than an error. Otherwise only the first entry is kept and any others are
                        // dropped.
                        RCBooth booth = r.content == null || r.content.value == null || r.content.value.isEmpty()
                                ? null : r.content.value.get(0);
                        // The new response carries the original code and message, so callers check
                        // success the same way as for the list call.
                        return new ApiResponse<RCBooth>(r.code, r.message, booth);
                    }
                });
    }

    /** = queryBooth (the live-show floor's name). */
    public static Observable<ApiResponse<RCBooth>> fetchBooth(String boothCode) {
        return queryBooth(boothCode);
    }

    /** The signed-in user's profile. */
    public static Observable<ApiResponse<JKUserInfoModel.Api_SIMS_UserProfile>> getUserProfile() {
        return JKSyncRequest.request(new Request.Builder().setApiName("sims.getUserProfile").build(),
                JKUserInfoModel.Api_SIMS_UserProfile.class);
    }

    /** The signed-in user's wealth (health coins, coupons). */
    public static Observable<ApiResponse<JKMineWealthModel.Api_MINE_WealthVO>> getMineWealth() {
        return JKSyncRequest.request(new Request.Builder().setApiName("mine.getWealth").build(),
                JKMineWealthModel.Api_MINE_WealthVO.class);
    }

    /** One page of the buyer's orders with this tag (pageToken null: the first page). */
    public static Observable<ApiResponse<JKGetOrderModel.Api_UNICORN_OrderPair_ArrayResp>> pageQueryOrderForBuyer(
            String buyerId, String tagCode, String pageToken) {
        // The three parameters go in under these exact names; changing a key changes what the
        // gateway receives.
        return JKSyncRequest.request(new Request.Builder().setApiName("unicorn.pageQueryOrderForBuyer")
                .addParam("buyerId", buyerId).addParam("tagCode", tagCode).addParam("pageToken", pageToken).build(),
                JKGetOrderModel.Api_UNICORN_OrderPair_ArrayResp.class);
    }
}
