/*
 * Wraps OKHttpManager into blocking helpers that either return a result or return null or 0, never
 * throwing to the caller. Gateway calls are routed by API name to one of three request modes and
 * may then pass through JkErrorDispatcher. getFirstJsonObject unpacks the JkResponse these calls
 * return. Plain GET, POST and download helpers each read the okhttp Response fully and close it
 * before returning. The one exception is getResponse, which hands the open Response to the caller.
 * POST bodies are copied into HttpResponse, and gzip bodies are inflated by hand.
 */
package com.ixrovo.bricksandroid.basicsupport.MobileApi;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ixrovo.bricksandroid.basicsupport.Config.GateWayMethod;
import com.ixrovo.bricksandroid.basicsupport.Config.MobileApiConfig;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.Response.ResponseParser;
import com.ixrovo.bricksandroid.framework.Library.ReliableSkipInputStream;
import com.ixrovo.support.util.GsonUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import okhttp3.Headers;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SyncApiRequest {

    /**
     * Same as execute(request, true), so error responses always go through JkErrorDispatcher.
     */
    public static JkResponse execute(JkRequest request) {
        return execute(request, true);
    }

    /**
     * 执行同步请求
     **/
    public static JkResponse execute(JkRequest request, boolean isDispatchError) {
        // api must not be null, because String.compareTo throws NullPointerException on a null
        // argument.
        String api = request.getApiName();
        JkResponse response;
        if (GateWayMethod.deviceRegisterKey.compareTo(api) == 0
                || GateWayMethod.deviceRenewDeviceKey.compareTo(api) == 0) {
            // Device key registration and renewal go through requestWithConfig with a null config.
            response = OKHttpManager.getInstance().requestWithConfig(request, null);
        } else if (GateWayMethod.deviceRenewDtk.compareTo(api) == 0
                || GateWayMethod.userRenewUserTokenAndWebToken.compareTo(api) == 0) {
            // The DTK and user/web token renewal calls are sent through requestWithoutTokens;
            // every other API name goes through requestSigned.
            response = OKHttpManager.getInstance().requestWithoutTokens(request);
        } else {
            response = OKHttpManager.getInstance().requestSigned(request);
        }
        // With false the response is returned undispatched, and the caller must check its error
        // code itself.
        if ( isDispatchError ) {
            JkErrorDispatcher.dispatchError(response);
        }
        return response;
    }


    /**
     * Returns null unless all of these hold: errorCode is 0, the body text is non-empty, the
     * parsed state code is 0 and the content array has at least one entry. The body text is read
     * from getErrorMessage.
     */
    public static JSONObject getFirstJsonObject(JkResponse r) {
        int errorCode = r.getErrorCode();
        String responseString = r.getErrorMessage();
        if (errorCode != 0) {
            return null;
        } else if (TextUtils.isEmpty(responseString)) {
            return null;
        } else {
            JSONObject responseData = GsonUtil.toJsonObject(responseString);
            if (ResponseParser.getStateCode(responseData) != 0) {
                return null;
            } else {
                JSONArray concent = ResponseParser.getContent(responseData);
                if (concent != null && concent.length() != 0) {
                    JSONObject jsonObject = null;

                    try {
                        // If the first element is not a JSON object, getJSONObject throws. The
                        // exception is printed and null is returned.
                        jsonObject = concent.getJSONObject(0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    return jsonObject;
                } else {
                    return null;
                }
            }
        }
    }

    public static class HttpByteResponse {
    }

    /**
     * Holds status code, reason message and fully read body text, so it stays usable after the
     * okhttp Response has been closed.
     */
    public static class HttpResponse {
        public final int statusCode;
        public final String message;
        public final String body;

        public HttpResponse(int statusCode, String message, String body) {
            this.statusCode = statusCode;
            this.message = message;
            this.body = body;
        }
    }

    /**
     * 执行GET请求
     */
    public static String getBodyString(String url, Map<String, String> header) {
        String result = null;
        // doGet may return null, in which case null is returned without reading anything.
        Response response = OKHttpManager.getInstance().doGet(url, header);
        if (response != null) {
            try {
                // string() reads the whole body into memory; an IOException leaves result null,
                // and finally closes the response on both paths.
                result = response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                response.close();
            }
        }
        return result;
    }

    /**
     * 读取同步请求的返回值
     */
    private static HttpResponse toHttpResponse(Response response) throws IOException {
        ResponseBody body = response.body();
        Headers headers = response.headers();
        // 处理gzip压缩
        String gzipEncoding = headers.get("Content-Encoding");
        if (TextUtils.isEmpty(gzipEncoding)) {
            // 兼容小写的header名
            gzipEncoding = headers.get("content-encoding");
        }
        // Only a header value equal to "gzip", ignoring case, triggers manual inflation. A list
        // such as "gzip, br" falls through to body.string().
        if (!TextUtils.isEmpty(gzipEncoding) && "gzip".compareToIgnoreCase(gzipEncoding) == 0) {
            // gzip内容需要手动解压
            GZIPInputStream gzipInputStream = new GZIPInputStream(body.byteStream());
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // Inflates in 1 KB chunks into memory and then decodes as UTF-8. A corrupt gzip stream
            // throws IOException up to postBytes, which returns null.
            byte[] tempBuffer = new byte[1024];
            int readLen;
            while ((readLen = gzipInputStream.read(tempBuffer)) != -1) {
                byteArrayOutputStream.write(tempBuffer, 0, readLen);
            }
            gzipInputStream.close();
            byteArrayOutputStream.close();
            String result = new String(byteArrayOutputStream.toByteArray(), "UTF-8");
            return new HttpResponse(response.code(), response.message(), result);
        } else {
            return new HttpResponse(response.code(), response.message(), body.string());
        }
    }

    /**
     * 执行POST请求
     */
    public static HttpResponse postString(String url, String postBody) {
        // A null body returns null without sending anything. getBytes uses the platform default
        // charset, and no extra headers are sent.
        if (null == postBody) {
            return null;
        }
        return postBytes(url, null, postBody.getBytes());
    }

    /**
     * 执行POST请求
     */
    public static HttpResponse postBytes(String url, Map<String, String> header, @Nullable byte[] postBody) {
        HttpResponse result = null;
        // Returns null when doPost returns null or reading the body fails; finally closes the
        // response in both cases.
        Response response = OKHttpManager.getInstance().doPost(url, header, postBody);
        if (response != null) {
            try {
                result = toHttpResponse(response);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                response.close();
            }
        }
        return result;
    }

    /**
     * 将请求结果直接保存到文件中
     */
    public static long downloadToFile(@Nullable String url, Map<String, String> header, @Nullable File file) {
        // Returns the number of bytes written, or 0 on any failure. The old file is deleted first,
        // so a failed download leaves no stale content behind.
        long totalReadLen = 0;
        if (file.exists()) {
            file.delete();
        }
        Response response = OKHttpManager.getInstance().doGet(url, header);
        if (response != null) {
            ReliableSkipInputStream is = null;
            FileOutputStream fileOutputStream = null;
            try {
                byte[] bytes = new byte[4096];
                is = new ReliableSkipInputStream(new BufferedInputStream(response.body().byteStream()));
                fileOutputStream = new FileOutputStream(file);
                int readLen;
                // Stops on any read result of 0 or less, not only on -1.
                while ((readLen = is.read(bytes)) > 0) {
                    totalReadLen += readLen;
                    fileOutputStream.write(bytes, 0, readLen);
                }
            } catch (Exception e) {
                totalReadLen = 0;
                if (file.exists()) {
                    file.delete();
                }
            } finally {
                // The response and both streams are closed on every path, and close failures are
                // ignored.
                response.close();
                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception e) {
                    }
                }
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (Exception e) {
                    }
                }
            }
        }
        return totalReadLen;
    }

    /**
     * Unlike the other helpers this returns the open Response, which may be null; the caller must
     * close it.
     */
    public static Response getResponse(@Nullable String url, Map<String, String> header) {
        return OKHttpManager.getInstance().doGet(url, header);
    }


    /**
     * 获取加密url
     */
    public static String getSignedUrl(String fileId) {
        // Returns null when no session token is set; otherwise signs fileId with the session
        // token, user name and user token.
        String sessionToken = JkConfigManager.getInstance().getSessionToken();
        if (TextUtils.isEmpty(sessionToken)) {
            return null;
        }
        return JkFileGW.getSignedUrl(sessionToken, JkConfigManager.getInstance().getUserName(), MobileApiConfig.GetInstant().getUserToken(), fileId);
    }


    private SyncApiRequest() {
    }

}
