/*
 * Declares the SDK's server calls for Retrofit. Each call is a form-encoded POST to the full URL
 * passed in, with the map sent as form fields. The raw body comes back as a String, which needs a
 * String converter on the Retrofit instance.
 */
package com.pingan.anydoor.sdk.common.http;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * The SDK's server calls: form posts answered with JSON text.
 */
public interface IAnydoorNetApi {
    @FormUrlEncoded
    @POST
    Call<String> getLoginInfo(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Call<String> getLoginOut(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Call<String> getHostList(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Call<String> getPersonalInfo(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Call<String> inPutLocInfo(@Url String url, @FieldMap Map<String, String> params);
}
