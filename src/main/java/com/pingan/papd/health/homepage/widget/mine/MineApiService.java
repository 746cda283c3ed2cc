package com.pingan.papd.health.homepage.widget.mine;

import com.ixrovo.hm.sdk.android.entity.RCBooth;
import com.ixrovo.hm.sdk.android.entity.RCBoothList;
import com.pingan.api.response.ApiResponse;
import com.pingan.papd.health.repository.ResourceCenterApiService;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.Collections;

/**
 * Requests of the "mine" floors: one booth of the resource centre by its code.
 */
public class MineApiService {

    /** The booth with this code (content null when it is not published). */
    public static Observable<ApiResponse<RCBooth>> queryBooth(String boothCode) {
        return ResourceCenterApiService.a(Collections.singletonList(boothCode))
                .map(new Function<ApiResponse<RCBoothList>, ApiResponse<RCBooth>>() {
                    @Override
                    public ApiResponse<RCBooth> apply(ApiResponse<RCBoothList> r) {
                        RCBooth booth = r.content == null || r.content.value == null || r.content.value.isEmpty()
                                ? null : r.content.value.get(0);
                        return new ApiResponse<RCBooth>(r.code, r.message, booth);
                    }
                });
    }

    /** = queryBooth (the live-show floor's name). */
    public static Observable<ApiResponse<RCBooth>> fetchBooth(String boothCode) {
        return queryBooth(boothCode);
    }
}
