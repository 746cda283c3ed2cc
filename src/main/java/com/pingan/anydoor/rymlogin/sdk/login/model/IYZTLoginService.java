/*
 * Retrofit description of the login backend calls. Every method sends its params as a form-encoded
 * POST body to the absolute URL passed in, which replaces any base URL. Each returns an unexecuted
 * Call that the caller must run with execute() or enqueue(). Responses are converted into the
 * image-result or auth-result container beans, according to each method's declared type.
 */
package com.pingan.anydoor.rymlogin.sdk.login.model;

import com.pingan.anydoor.rymlogin.sdk.login.bean.YZTAuthResultContainerBean;
import com.pingan.anydoor.rymlogin.sdk.login.bean.YZTImageResultContainerBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface IYZTLoginService {

    @FormUrlEncoded
    @POST
    Call<YZTImageResultContainerBean> isShowImageVcode(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Call<YZTImageResultContainerBean> changeVcode(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Call<YZTAuthResultContainerBean> commonAuth(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Call<YZTAuthResultContainerBean> authUpgradeService(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Call<YZTAuthResultContainerBean> getAppList(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Call<YZTAuthResultContainerBean> getToken(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Call<YZTImageResultContainerBean> sendOtp(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Call<YZTAuthResultContainerBean> otpAuth(@Url String url, @FieldMap Map<String, String> params);

    /**
     * Declares a raw String body, so the response is handed back without mapping to a bean.
     */
    @FormUrlEncoded
    @POST
    Call<String> exRequest(@Url String url, @FieldMap Map<String, String> params);

}
