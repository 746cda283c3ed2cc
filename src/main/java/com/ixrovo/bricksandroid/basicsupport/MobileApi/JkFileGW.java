/*
 * Turns local files into gateway uploads and file keys into download addresses. The upload entry
 * points differ only in where the channel, the public flag and the progress listener come from.
 * All of them funnel into upload, which picks the video or file endpoint from the guessed MIME
 * type, fills the parameters from MobileApiConfig, and queues a synchronous file-upload request on
 * JkConfigManager's dispatcher. getFileUrls runs on JKThreadPool and builds plain or signed
 * download addresses. Every address starts from base(), which is derived from the app id held by
 * JkConfigManager, so an app id that is not a URL yields host-less paths.
 */
package com.ixrovo.bricksandroid.basicsupport.MobileApi;

import android.net.Uri;
import android.text.TextUtils;

import com.ixrovo.bricksandroid.basicsupport.Config.MobileApiConfig;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.BizModel.Api_StringResp;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.BizModel.Model_FileGW_Upload;
import com.ixrovo.bricksandroid.framework.Library.Algorithm.Md5Util;
import com.ixrovo.support.util.GsonUtil;
import com.ixrovo.support.util.JKThreadPool;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URLConnection;
import java.util.UUID;

import okhttp3.HttpUrl;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The file gateway client: uploads a file (multipart, video streamed) to /upload/v2/... on the
 * gateway's host, and builds the addresses that files are read from.
 */
class JkFileGW {

    /**
     * A random UUID as hex without dashes keeps the separator from showing up in file bytes; the
     * result is ----JkFileGW followed by 32 hex digits.
     */
    static String createBoundary() {
        return "----JkFileGW" + UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * The whole multipart body with the file as its one "file" part; empty when the file can't be
     * read.
     */
    static byte[] buildMultipartBody(String filePath, String realName, String boundary) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = null;
        try {
            // The opening boundary and part headers are written before any file bytes, so the body
            // reads: boundary, headers, blank line, content, closing boundary.
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + realName
                    + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
            in = new FileInputStream(filePath);
            byte[] buf = new byte[8192];
            int n;
            // Copies 8 KB at a time into memory, so the body is about the file's size plus the
            // headers and both boundaries.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            // The closing boundary carries the trailing -- that ends the multipart body.
            out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
            return out.toByteArray();
        } catch (Exception e) {
            // Any failure, including a missing file, yields an empty array rather than a partial
            // body.
            return new byte[0];
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    static void uploadFile(String appChannelId, String filePath, String channelId,
                           IOnFileProgressLisenter progress, JkCallback<Model_FileGW_Upload> callback) {
        // A null or empty channelId falls back to appChannelId, and the public flag is always
        // "false" on this path.
        upload(filePath, TextUtils.isEmpty(channelId) ? appChannelId : channelId, "false", progress, callback);
    }

    /**
     * The channel comes from the JkConfigManager singleton, and no progress listener is passed.
     */
    static void uploadFileWithFlag(String filePath, String isPublic, boolean isParallel, JkCallback<Model_FileGW_Upload> callback) {
        upload(filePath, JkConfigManager.getInstance().channelId, isPublic, null, callback);
    }

    static void uploadFileAlternate(String filePath, String isPublic, boolean isParallel, JkCallback<Model_FileGW_Upload> callback) {
        upload(filePath, JkConfigManager.getInstance().channelId, isPublic, null, callback);
    }

    /**
     * Sent as a file upload request: the path goes as the upload name, the parameters become
     * headers (JkFileGW names the call in the log), and the answer's first content element is
     * handed on as the model.
     */
    private static void upload(String filePath, String channelId, String isPublic, IOnFileProgressLisenter progress,
                               final JkCallback<Model_FileGW_Upload> callback) {
        // A null path is guessed as an empty name, which gives a null type. Any name whose guessed
        // type starts with video/ goes to /upload/v2/video; everything else, including an unknown
        // extension, goes to /upload/v2/file.
        String type = URLConnection.guessContentTypeFromName(filePath == null ? "" : filePath);
        boolean video = type != null && type.startsWith("video/");
        MobileApiConfig config = MobileApiConfig.GetInstant();
        // A null channelId becomes "" and a null isPublic becomes "false". The tokens and the user
        // id are read from MobileApiConfig at call time.
        JkRequest.Builder request = new JkRequest.Builder()
                .setApiName(base() + (video ? "/upload/v2/video" : "/upload/v2/file"))
                .putParam("JkFileGW", video ? "filegw.uploadVideo" : "filegw.upload")
                .putParam("channelId", channelId == null ? "" : channelId)
                .putParam("isPublic", isPublic == null ? "false" : isPublic)
                .putParam("_dtk", config.getDeviceToken())
                .putParam("_tk", config.getUserToken())
                .putParam("_uid", String.valueOf(config.getUserId()));
        HttpRequest httpRequest = new HttpRequest.Builder()
                .setType(HttpRequest.TYPE_FILE_UPLOAD_SYNC)
                .setRequest(request.build())
                .setUploadName(filePath)
                .setProgressListener(progress)
                .setCallback(new JkCallback<JSONObject>() {
                    @Override
                    public void onComplete(int code, JSONObject data) {
                        if (callback != null) {
                            // A null JSON result reaches the caller as a null model, with the code
                            // unchanged.
                            callback.onComplete(code, data == null ? null : GsonUtil.fromJson(data, Model_FileGW_Upload.class));
                        }
                    }

                    @Override
                    public boolean onRawResponse(JkResponse response) {
                        // Without a caller callback, raw responses are never taken over.
                        return callback != null && callback.onRawResponse(response);
                    }
                })
                .build(JkConfigManager.getInstance());
        // Returns right after queueing, so results arrive only through the callback.
        JkConfigManager.getInstance().getDispatcher().enqueue(httpRequest);
    }

    /**
     * Answers, on the thread pool, with a JSON array of the files' addresses: public ones plain,
     * the others signed for the current user.
     */
    static void getFileUrls(final String[] fileKeys, final boolean isPublic, final JkCallback<Api_StringResp> callback) {
        // The work moves to the thread pool, so the caller returns at once and the callback runs
        // on a pool thread.
        JKThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                JSONArray urls = new JSONArray();
                JkConfigManager cm = JkConfigManager.getInstance();
                // A null key array gives "[]" with code 0.
                for (String key : fileKeys == null ? new String[0] : fileKeys) {
                    // Keys are URI-encoded, so the key "a b" gives .../download/v2/a%20b.
                    urls.put(isPublic ? base() + "/download/v2/" + Uri.encode(key)
                            : getSignedUrl(cm.getSessionToken(), cm.getUserName(), MobileApiConfig.GetInstant().getUserToken(), key));
                }
                Api_StringResp resp = new Api_StringResp();
                resp.value = urls.toString();
                if (callback != null) {
                    // The code is always 0; this method reports no failure.
                    callback.onComplete(0, resp);
                }
            }
        });
    }

    static void getFileUrlsAlternate(String[] fileKeys, boolean isPublic, JkCallback<Api_StringResp> callback) {
        getFileUrls(fileKeys, isPublic, callback);
    }

    /**
     * The address of a private file, signed with the session token over the user, the user token,
     * the file and the time.
     */
    static String getSignedUrl(String sessionToken, String userName, String userToken, String fileId) {
        // The same millisecond value goes into both the digest input and the ts query parameter,
        // so the pipe-joined string can be rebuilt from the query and the tokens. For example, the
        // digest input is session|user|userToken|fileId|ts.
        String ts = String.valueOf(System.currentTimeMillis());
        String sig = Md5Util.CalcString(sessionToken + "|" + userName + "|" + userToken + "|" + fileId + "|" + ts);
        return base() + "/download/v2/" + Uri.encode(fileId) + "?u=" + Uri.encode(userName) + "&ts=" + ts + "&sig=" + sig;
    }

    /** The gateway's scheme, host and port. */
    private static String base() {
        HttpUrl url = HttpUrl.parse(JkConfigManager.getInstance().getAppId());
        return url == null ? "" : url.scheme() + "://" + url.host() + ":" + url.port();
    }
}
