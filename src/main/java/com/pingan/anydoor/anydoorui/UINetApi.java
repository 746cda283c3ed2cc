/*
 * Retrofit interface for the frame's server calls. Each call posts its params map as a url-encoded
 * form to the full address given at call time, which replaces any base URL. Answers come back as
 * BannerContent or as a raw String for the caller to parse.
 */
package com.pingan.anydoor.anydoorui;

import com.pingan.anydoor.anydoorui.module.banner.model.BannerContent;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * The frame's server calls: form posts answered with JSON.
 */
public interface UINetApi {
    @FormUrlEncoded
    @POST
    Call<BannerContent> getBannerInfo(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Call<String> getMonitorNoticeTime(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Call<String> getAppLoadingList(@Url String url, @FieldMap Map<String, String> params);
}
