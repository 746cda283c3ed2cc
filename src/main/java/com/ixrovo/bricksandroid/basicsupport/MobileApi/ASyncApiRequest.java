/*
 * Static front door for MobileApi calls and file-gateway operations. send and sendInstant wrap a
 * JkRequest and its callback in an HttpRequest built against the JkConfigManager singleton and
 * hand it to that manager's dispatcher, so the call returns at once and the result arrives later
 * through the callback. send picks the request type from the API name, while sendInstant always
 * runs unthrottled with a snapshot of the current MobileApiConfig. The upload and file-URL methods
 * delegate unchanged to JkFileGW.
 */
package com.ixrovo.bricksandroid.basicsupport.MobileApi;

import com.ixrovo.bricksandroid.basicsupport.Config.GateWayMethod;
import com.ixrovo.bricksandroid.basicsupport.Config.MobileApiConfig;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.BizModel.Api_StringResp;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.BizModel.Model_FileGW_Upload;

/**
 * MobileApi异步请求接口
 */
public class ASyncApiRequest {
    public static void send(JkRequest request, JkCallback<?> callback) {
        final JkConfigManager cm = JkConfigManager.getInstance();
        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.setCallback(callback).setRequest(request);
        //设置请求Type
        String apiName = request.getApiName();
        // These are exact string matches via compareTo, and a null apiName throws
        // NullPointerException here. Any API name not listed keeps the Builder default TYPE_ASYNC,
        // which the dispatcher caps and holds while dispatch is paused; the two types set here
        // bypass both.
        if (GateWayMethod.deviceRegisterKey.compareTo(apiName) == 0 || GateWayMethod.deviceRenewDeviceKey.compareTo(apiName) == 0) {
            //注册和更新DeviceKey的请求,不加锁在独立线程执行
            builder.setType(HttpRequest.TYPE_ASYNC_NOLOCK);
        } else if (GateWayMethod.deviceRenewDtk.compareTo(apiName) == 0 || GateWayMethod.userRenewUserTokenAndWebToken.compareTo(apiName) == 0) {
            //DeviceToken和UserToken认证接口
            builder.setType(HttpRequest.TYPE_ASYNC_LOCK);
        }

        HttpRequest httpRequest = builder.build(cm);
        cm.getDispatcher().enqueue(httpRequest);
    }

    public static void sendInstant(JkRequest request, JkCallback<?> callback) {
        final JkConfigManager cm = JkConfigManager.getInstance();
        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.setCallback(callback).setRequest(request);
        // TYPE_ASYNC_NOLOCK starts at once even if dispatch is paused or five requests are already
        // running.
        builder.setType(HttpRequest.TYPE_ASYNC_NOLOCK);
        // build copies the user id, tokens and seed key from this config, so the request later
        // sends with the values current now; with a history config set, HttpRequest.cancel ignores
        // the request.
        builder.setHistoryConfig(MobileApiConfig.GetInstant());
        HttpRequest httpRequest = builder.build(cm);
        cm.getDispatcher().enqueue(httpRequest);
    }

    /**
     * 文件上传串行接口
     * @param filePath      文件的绝对路径
     * @param channelId     渠道号
     * @param callback      文件上传回调事件
     */
    public static void uploadFile(String filePath, String channelId, final IOnFileProgressLisenter progressLisenter, final JkCallback<Model_FileGW_Upload> callback) {
        // Passes the JkConfigManager's own channelId ahead of the caller's channelId argument.
        JkFileGW.uploadFile(JkConfigManager.getInstance().channelId, filePath, channelId, progressLisenter, callback);
    }

    /**
     * 文件上传串行并行接口
     * @param filePath      文件的绝对路径
     * @param isPublic      是否公开
     * @param callback      文件上传回调事件
     */
    public static void uploadFileWithFlag(String filePath, String isPublic, boolean isParallel, JkCallback<Model_FileGW_Upload> callback) {
        JkFileGW.uploadFileWithFlag(filePath, isPublic, isParallel, callback);
    }

    /**
     * 文件上传可替换串行/并行接口
     * @param filePath      文件的绝对路径
     * @param isPublic      是否公开
     * @param callback      文件上传回调事件
     */
    public static void uploadFileAlternate(String filePath, String isPublic, boolean isParallel, JkCallback<Model_FileGW_Upload> callback) {
        JkFileGW.uploadFileAlternate(filePath, isPublic, isParallel, callback);
    }

    /**
     * 根据FileKey获取FileUrl接口
     * @param fileKeys 文件FileKey列表
     * @param isPublic 获取到的文件Url是否是公开的
     * @param callback 获取FileUrl的回调事件
     */
    public static void getFileUrls(String[] fileKeys, boolean isPublic, JkCallback<Api_StringResp> callback) {
        JkFileGW.getFileUrls(fileKeys, isPublic, callback);
    }

    /**
     * 根据FileKey获取FileUrl接口
     * @param fileKeys 文件FileKey列表
     * @param isPublic 获取到的文件Url是否是公开的
     * @param callback 获取FileUrl的回调事件
     */
    public static void getFileUrlsAlternate(String[] fileKeys, boolean isPublic, JkCallback<Api_StringResp> callback) {
        JkFileGW.getFileUrlsAlternate(fileKeys, isPublic, callback);
    }


}
