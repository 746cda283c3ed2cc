/*
 * Represents one MobileApi call as a Runnable executed by HttpDispatcher. The type chosen through
 * Builder decides which OKHttpManager method sends it and how cancel behaves. After the response
 * arrives, run releases the dispatcher place via finish, turns the response into the callback's
 * onComplete(code, JSONObject) form and passes it to JkErrorDispatcher. On the default path a
 * response with error code -6 is instead reported and the same object re-enqueued, so one instance
 * may run several times.
 */
package com.ixrovo.bricksandroid.basicsupport.MobileApi;

import android.text.TextUtils;

import com.ixrovo.bricksandroid.basicsupport.Config.MobileApiConfig;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.Response.ResponseParser;
import com.ixrovo.support.util.GsonUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求基础类
 */
class HttpRequest implements Runnable {
    //region Private Field
    final int type;

    protected final JkRequest request;
    protected final JkCallback callback;
    protected final IOnFileProgressLisenter progressListener;
    protected final String uploadName;
    protected final JkConfigManager configManager;
    protected final HistoryMobileApiConfig historyConfig;
    /**
     * Set by cancel and checked only in handleResponse, after the network call returns, where it
     * turns the result into code -3.
     */
    boolean canceled;
    //endregion

    //region Public Const Value
    final static int TYPE_ASYNC = 0;
    /**
     * TYPE_ASYNC is the only type the dispatcher throttles and pauses; these other types start
     * immediately.
     */
    final static int TYPE_ASYNC_NOLOCK = 1;
    final static int TYPE_ASYNC_LOCK = 2;
    final static int TYPE_FILE_UPLOAD_SYNC = 3;

    //endregion

    //region Public Method
    protected HttpRequest(JkConfigManager configManager, Builder builder) {
        this.type = builder.type;
        this.request = builder.request;
        this.callback = builder.callback;
        this.progressListener = builder.progressListener;
        this.uploadName = builder.uploadName;
        this.configManager = configManager;
        // The user id and tokens are read once here, so the request sends with them even if the
        // live config changes before it runs.
        if (builder.historyConfig == null) {
            this.historyConfig = null;
        } else {
            this.historyConfig = new HistoryMobileApiConfig(builder.historyConfig);
        }
        this.canceled = false;
    }


    @Override
    public void run() {
        JkResponse resp;
        switch (type) {
            //处理需要锁处理的请求
            case HttpRequest.TYPE_ASYNC_LOCK:
                // In every branch finish follows the network call and comes before the callback,
                // so the place is freed and waiting requests promoted even while the callback is
                // slow.
                resp = OKHttpManager.getInstance().requestWithoutTokens(request);
                JkConfigManager.getInstance().getDispatcher().finish(this);
                break;
            //处理不加锁的请求
            case HttpRequest.TYPE_ASYNC_NOLOCK:
                resp = OKHttpManager.getInstance().requestWithConfig(request, historyConfig);
                JkConfigManager.getInstance().getDispatcher().finish(this);
                break;
            case HttpRequest.TYPE_FILE_UPLOAD_SYNC:
                resp = OKHttpManager.getInstance().uploadFile(request, uploadName, progressListener);
                JkConfigManager.getInstance().getDispatcher().finish(this);
                break;
            // Reached by TYPE_ASYNC and by any unlisted type value.
            default:
                resp = OKHttpManager.getInstance().requestSigned(request);
                JkConfigManager.getInstance().getDispatcher().finish(this);
                // For -6 the error is reported and this request re-queued after finish removed it,
                // with no callback yet; enqueue applies the limit and pause again, so the retry
                // may wait. No retry count exists, so the callback fires only once a run ends with
                // another code.
                if (resp.errorCode == -6) {
                    JkErrorDispatcher.dispatchErrorAlt(resp);
                    //重新加入任务队列
                    configManager.getDispatcher().enqueue(this);
                    return;
                }
                break;
        }

        if (callback != null) {
            handleResponse(resp);
        }
        // Runs for every response that reaches this point, with or without a callback, after the
        // callback has returned.
        JkErrorDispatcher.dispatchErrorAlt(resp);
    }

    private void handleResponse(JkResponse response) {
        // A true result suppresses every onComplete below, including the cancelled case.
        if (callback.onRawResponse(response)) {
            return;
        }

        if (canceled) {
            callback.onComplete(-3, null);
            return;
        }

        int errorCode = response.getErrorCode();
        String content = response.getErrorMessage();
        //赋默认值-1
        int stateCode = -1;
        //处理JSONArray
        JSONArray contentArray = null;
        JSONObject bodyJson = null;
        // An empty or null message reports the transport error code as is, with no body.
        if (TextUtils.isEmpty(content)) {
            callback.onComplete(errorCode, bodyJson);
        } else {
            // On success the code passed on is the state code parsed from the body, not errorCode.
            // Example: a content array holding two objects gives onComplete(stateCode, first
            // object) and the second is dropped; an empty or missing array gives
            // onComplete(stateCode, null).
            if (errorCode == 0) {
                bodyJson = GsonUtil.toJSONObject(content);
                //处理StateCode的解析
                stateCode = ResponseParser.getStateCode(bodyJson);
                //处理Content JSOArray
                contentArray = ResponseParser.getContent(bodyJson);
                if (contentArray != null && contentArray.length() != 0) {
                    JSONObject object = null;
                    if (contentArray != null && contentArray.length() > 0) {
                        try {
                            // If element 0 is not a JSON object the exception is only printed and
                            // the callback gets null.
                            object = contentArray.getJSONObject(0);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    callback.onComplete(stateCode, object);
                } else {
                    //只是返回StateCode，contentArray内容为空或者null
                    callback.onComplete(stateCode, null);
                }
            } else if (errorCode == -7) {
                //网关返回JSON数据解析为Error
                bodyJson = GsonUtil.toJSONObject(content);
                //处理Content JSOArray
                contentArray = ResponseParser.getContent(bodyJson);
                if (contentArray != null && contentArray.length() != 0) {
                    JSONObject object = null;
                    if (contentArray != null && contentArray.length() > 0) {
                        try {
                            object = contentArray.getJSONObject(0);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Error code -7 always reaches the callback as -1, with the first content
                    // element when present.
                    callback.onComplete(-1, object);
                } else {
                    callback.onComplete(-1, null);
                }
            } else {
                //网关返回错误状态码
                bodyJson = GsonUtil.toJSONObject(content);
                //处理Content JSOArray
                contentArray = ResponseParser.getContent(bodyJson);
                if (contentArray != null && contentArray.length() != 0) {
                    JSONObject object = null;
                    if (contentArray != null && contentArray.length() > 0) {
                        try {
                            object = contentArray.getJSONObject(0);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Any other nonzero code passes through unchanged; errorCode 5 with a
                    // non-empty content array gives onComplete(5, first element).
                    callback.onComplete(errorCode, object);
                } else {
                    callback.onComplete(errorCode, null);
                }
            }
        }
    }

    /**
     * Cancelling only marks the request and calls request.cancel(), so what actually stops depends
     * on JkRequest. LOCK and NOLOCK requests honour it only without a history config, so those
     * sent by sendInstant ignore it, and file uploads never react.
     */
    public void cancel() {
        switch (type) {
            case HttpRequest.TYPE_ASYNC_LOCK:
            case HttpRequest.TYPE_ASYNC_NOLOCK:
                //立即执行过程中不会被调用取消
                if (this.historyConfig == null) {
                    this.canceled = true;
                    request.cancel();
                }
                break;
            case HttpRequest.TYPE_FILE_UPLOAD_SYNC:
                break;
            default:
                this.canceled = true;
                request.cancel();
                break;
        }

    }

    //Builder
    public static final class Builder {
        /**
         * Without setType, a request gets throttled, pausable dispatch.
         */
        int type = HttpRequest.TYPE_ASYNC;
        JkRequest request;
        IOnFileProgressLisenter progressListener = null;
        JkCallback callback = null;
        MobileApiConfig historyConfig = null;
        String uploadName = null;

        public Builder setRequest(JkRequest request) {
            this.request = request;
            return this;
        }

        public Builder setCallback(JkCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder setProgressListener(IOnFileProgressLisenter progressListener) {
            this.progressListener = progressListener;
            return this;
        }

        public Builder setType(final int type) {
            this.type = type;
            return this;
        }

        public Builder setUploadName(String uploadName) {
            this.uploadName = uploadName;
            return this;
        }

        public Builder setHistoryConfig(MobileApiConfig historyConfig) {
            this.historyConfig = historyConfig;
            return this;
        }

        public HttpRequest build(JkConfigManager cm) {
            return new HttpRequest(cm, this);
        }
    }

    //追加配置信息
    static class HistoryMobileApiConfig {
        protected long userId = -1L;
        protected String userToken = "";
        protected byte[] dSeedKey = null;
        protected String deviceToken = "";

        /**
         * Copies four values from the given config, and a null argument throws
         * NullPointerException; the seed key array is stored as GetDSeedKey returns it, not cloned
         * here.
         */
        public HistoryMobileApiConfig(MobileApiConfig current) {
            this.userId = current.getUserId();
            this.userToken = current.getUserToken();
            this.deviceToken = current.getDeviceToken();
            this.dSeedKey = current.GetDSeedKey();
        }
    }

    //endregion
}
