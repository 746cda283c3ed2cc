/*
 * Sends HTTP requests for the app's mobile API through one shared OkHttpClient that is built
 * lazily and resolves host names through a custom DNS chain. doGet and doPost send plain requests
 * and return the raw Response, or null on any failure. requestSigned, requestWithConfig and
 * requestWithoutTokens run a chain of checks, merge parameters, add a `_ct` timestamp, sign the
 * query with TTSignature and POST it to the app-id URL. They then check the reply with
 * VerifyResponse and fold the status, timings, body and code into a JkResponse. uploadFile and
 * those signed calls all go through executeRequest, which builds the body, tags the request for
 * JkLoggingInterceptor and retries failed attempts up to the request's level. State shared across
 * calls is the singleton client, guarded by a lock, and the useShortTimeouts flag.
 */
package com.ixrovo.bricksandroid.basicsupport.MobileApi;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.ixrovo.bricksandroid.basicsupport.Config.MobileApiConfig;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.TTCommParas;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.TTSignature;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.VerifyResponse;
import com.ixrovo.bricksandroid.basicsupport.monitor.IApmMonitor;
import com.ixrovo.bricksandroid.framework.Library.NetworkUtil;
import com.ixrovo.webviewredirect.DNS.JkHttpDns;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.NoRouteToHostException;
import java.net.PortUnreachableException;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLException;

import okhttp3.CacheControl;
import okhttp3.ConnectionPool;
import okhttp3.ConnectionSpec;
import okhttp3.Dns;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * Singleton; the private constructor and the eagerly created instance mean every caller shares one
 * client and one connection pool.
 */
public class OKHttpManager {
    private static OKHttpManager instance = new OKHttpManager();
    /**
     * Body type used whenever the caller supplies no Content-Type header.
     */
    static final MediaType formMediaType = MediaType.parse("application/x-www-form-urlencoded; charset=UTF-8");

    /**
     * Guards the lazy creation in getClient so that concurrent first callers build only one
     * client.
     */
    private Object lock = new Object();

    /**
     * Stays null until the first getClient call and is never reassigned after that; executeRequest
     * derives per-attempt copies with newBuilder, which share this client's pool.
     */
    private OkHttpClient client = null;

    private OKHttpManager() {
    }

    /**
     * Resolution order: an empty name throws; an IP literal goes to the system resolver; then
     * JkHttpDns.lookupServer; then the system resolver if HttpDns is disabled; otherwise
     * JkHttpDns.lookup, and finally the system resolver when that returns null.
     */
    private class OKHttpDNS implements Dns {
        @Override
        public List<InetAddress> lookup(String hostname) throws UnknownHostException {
            // Throwing UnknownHostException makes an empty host fail like any unresolved name,
            // which executeRequest catches and retries.
            if (TextUtils.isEmpty(hostname)) {
                throw new UnknownHostException("hostname == null");
            }

            // An IP literal needs no name lookup, so the system resolver just returns the parsed
            // address without querying any server.
            if (NetworkUtil.isIpAddress(hostname)) {
                return Dns.SYSTEM.lookup(hostname);
            }

            // This lookup runs whether or not HttpDns is enabled, so a non-null answer from it
            // wins over both later lookups.
            List<InetAddress> addresses = JkHttpDns.getInstance().lookupServer(hostname);
            if (addresses != null) {
                return addresses;
            }

            if (!JkConfigManager.getInstance().isHttpDnsEnabled()) {
                return Dns.SYSTEM.lookup(hostname);
            }

            List<InetAddress> apiServers = JkHttpDns.getInstance().lookup(hostname);
            if (apiServers != null) {
                return apiServers;
            }

            // Reached when HttpDns is enabled but its lookup returned null.
            return Dns.SYSTEM.lookup(hostname);
        }
    }

    public static OKHttpManager getInstance() {
        return instance;
    }

    /**
     * Builds the client on first call inside the lock and returns the same instance afterwards.
     * Settings: modern TLS or cleartext, HTTP/1.1 only, at most 5 idle connections kept for 30 s,
     * 10 s connect and 30 s read/write timeouts, the logging interceptor and OKHttpDNS.
     */
    public OkHttpClient getClient() {
        synchronized (lock) {
            if (client == null) {
                List<ConnectionSpec> specs_bak = new ArrayList<>();
                specs_bak.add(ConnectionSpec.MODERN_TLS);
                specs_bak.add(ConnectionSpec.CLEARTEXT);

                OkHttpClient.Builder builder = new OkHttpClient.Builder()
                        .addInterceptor(JkLoggingInterceptor.getInstance())
                        .connectionSpecs(specs_bak)
                        .protocols(Collections.singletonList(Protocol.HTTP_1_1))
                        .connectionPool(new ConnectionPool(5, 30, TimeUnit.SECONDS))
                        .writeTimeout(30000L, TimeUnit.MILLISECONDS)
                        .readTimeout(30000L, TimeUnit.MILLISECONDS)
                        .dns(new OKHttpDNS())
                        .connectTimeout(10000, TimeUnit.MILLISECONDS);
                // When the config reports not available, connections go direct and the system
                // proxy settings are ignored.
                if (!JkConfigManager.getInstance().isAvailable()) {
                    builder.proxy(Proxy.NO_PROXY);
                }
                client = builder.build();
            }
        }

        // Read outside the lock; this is fine after the first build because the field is only ever
        // set once.
        return client;
    }

    /**
     * Read on the singleton by executeRequest. When true, and the request sets no read timeout of
     * its own, each attempt uses the connectTimeouts/readTimeouts entry for its attempt index.
     */
    boolean useShortTimeouts = false;
    /**
     * Returns the executed Response, which the caller must close. It returns null for an empty or
     * unparsable URL and for any exception during the call, so callers cannot tell the failure
     * kinds apart.
     */
    Response doGet(String url, Map<String, String> headers) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        String host;
        try {
            // HttpUrl.parse returns null for a malformed URL, so host() throws and the catch
            // returns null.
            HttpUrl parsed = HttpUrl.parse(url);
            host = parsed.host();
        } catch (Exception ex) {
            return null;
        }

        // Defaults are added first with addHeader; the loop below uses header(), which replaces
        // any same-named value, so the caller's map overrides these defaults, for example a custom
        // User-Agent.
        Request.Builder builder = new Request.Builder()
                .addHeader("Host", host)
                .addHeader("Accept", "*/*")
                .addHeader("User-Agent", "Chrome/0(Android)")
                .addHeader("Accept-Language", "zh-CN,zh;q=0.8,en;q=0.6")
                .addHeader("Connection", "Keep-Alive")
                .url(url);
        if (headers != null) {
            for (Map.Entry<String, String> kv : headers.entrySet()) {
                builder.header(kv.getKey(), kv.getValue());
            }
        }

        if (!host.contains("dwtracking")) { //  Skip logging tracking requests
            JkLoggingInterceptor.JkTag tag = new JkLoggingInterceptor.JkTag();
            tag.setApiName(url);
            // For a GET the logged request size is just the URL length; a 45-character URL logs
            // 45.
            tag.setRequestSize(url.length());
            tag.setHost(host);
            builder.tag(tag);
        }

        Request okHttpReq = builder.build();
        OkHttpClient mainClient = getClient();
        try {
            // execute() is synchronous and blocks the calling thread until the response headers
            // arrive, so this must run off Android's main thread.
            return mainClient.newCall(okHttpReq).execute();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (NoRouteToHostException | PortUnreachableException | ConnectException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same flow as doGet, but it POSTs data. data must be non-null because its length is read for
     * the tag and it becomes the body.
     */
    Response doPost(String url, Map<String, String> headers, byte[] data) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        String host;
        try {
            HttpUrl parsed = HttpUrl.parse(url);
            host = parsed.host();
        } catch (Exception ex) {
            return null;
        }

        Request.Builder builder = new Request.Builder()
                .addHeader("Host", host)
                .addHeader("Accept", "*/*")
                .addHeader("User-Agent", "Chrome/0(Android)")
                .addHeader("Accept-Language", "zh-CN,zh;q=0.8,en;q=0.6")
                .addHeader("Connection", "Keep-Alive")
                .url(url);

        RequestBody body;
        // The body type comes from the caller's Content-Type header when present, for example
        // application/json, and otherwise falls back to formMediaType.
        if (headers == null) {
            body = RequestBody.create(formMediaType, data);
        } else {
            if (headers.containsKey("Content-Type")) {
                body = RequestBody.create(MediaType.parse(headers.get("Content-Type")), data);
            } else {
                body = RequestBody.create(formMediaType, data);
            }

            for (Map.Entry<String, String> kv : headers.entrySet()) {
                builder.header(kv.getKey(), kv.getValue());
            }
        }

        if (!host.contains("dwtracking")) { //  Skip logging tracking requests
            JkLoggingInterceptor.JkTag tag = new JkLoggingInterceptor.JkTag();
            tag.setApiName(url);
            tag.setRequestSize(url.length() + data.length);
            tag.setHost(host);
            builder.tag(tag);
        }

        Request okHttpReq = builder.post(body).build();
        OkHttpClient mainClient = getClient();
        try {
            return mainClient.newCall(okHttpReq).execute();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (SSLException e) {
            e.printStackTrace();
        } catch (NoRouteToHostException | PortUnreachableException | ConnectException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sends a signed API call with the global seed key and the common parameters for the request's
     * type. Every early exit returns a JkResponse carrying only an error code; otherwise the code
     * is VerifyResponse's result, or whatever code executeRequest set when no response came back.
     */
    JkResponse requestSigned(JkRequest req) {
        JkResponse.Builder builder = new JkResponse.Builder().setRequest(req);
        Response okResp;

        // Pre-checks run in this order, each returning its own code: token validity -140, network
        // -2, cancellation -3, API environment -4, dispatch paused -6.
        if (!req.isTokenValid()) {
            builder.setErrorCode(-140);
            return builder.build();
        }

        if (!NetworkUtil.isNetworkAvailable(JkConfigManager.getAppContext())) {
            builder.setErrorCode(-2);
            return builder.build();
        }

        JkConfigManager mng = JkConfigManager.getInstance();
        int currLevel = req.getMode();
        // The retry count is what selects the common parameter set below and is compared with 6
        // for the `_tk` requirement.
        int type = req.getRetryCount();
        if (req.isCancelled()) {
            builder.setErrorCode(-3);
            return builder.build();
        }

        if (!mng.isApiEnvOk()) {
            builder.setErrorCode(-4);
            // Only the environment and pause failures are reported to the APM monitor, with
            // monitor codes -10 and -11 that differ from the builder codes.
            reportMonitor(req.getApiName(), -10);

            return builder.build();
        }

        if (mng.isDispatchPaused()) {
            builder.setErrorCode(-6);
            reportMonitor(req.getApiName(), -11);

            return builder.build();
        }

        String apiName = req.getApiName();
        Map<String, String> paramsValue = req.getParams();
        String currentKey = MobileApiConfig.GetInstant().GetDSeedKeyString();
        byte[] tkSignKey = MobileApiConfig.GetInstant().GetDSeedKey();
        HashMap<String, String> params = new HashMap<>();
        // Merge order matters: request params go in first, common params overwrite any same key,
        // and `_ct` is put last so it always holds this call's tick.
        params.putAll(paramsValue);
        params.putAll(TTCommParas.getParamsByType(type));
        // The same curTick goes into `_ct`, into the request timestamp and into
        // VerifyResponse.verify, tying the response check to this exact request.
        long curTick = TTCommParas.getGmtTimeMillis();
        params.put("_ct", String.valueOf(curTick));
        String finalQuery = TTSignature.sign(apiName, params, tkSignKey, currLevel);

        // Cancellation is checked again after signing, and an empty signed query is treated the
        // same way with -3, so nothing is sent in either case.
        if (!req.isCancelled() && !TextUtils.isEmpty(finalQuery)) {
            Log.i("OKHttpManager", JkConfigManager.getInstance().getAppId()+" "+apiName);
        } else {
            builder.setErrorCode(-3);
            return builder.build();
        }

        // For type 6, a missing `_tk` after merging stops the call with -161 before any network
        // traffic.
        if (!params.containsKey("_tk") && type == 6) {
            builder.setErrorCode(-161);
            return builder.build();
        }

        // Timestamp and key are stored on the request only once all checks have passed.
        req.setTimestamp(curTick);
        req.setBody(tkSignKey);

        String host;
        try {
            // The endpoint is the app-id URL itself; an unparsable value yields -140 instead of a
            // send.
            HttpUrl parsed = HttpUrl.parse(JkConfigManager.getInstance().getAppId());
            host = parsed.host();
        } catch (Exception ex) {
            builder.setErrorCode(-140);
            return builder.build();
        }

        // getBytes uses the platform default charset, which is UTF-8 on Android.
        byte[] data = finalQuery.getBytes();
        // Passing null headers selects executeRequest's form-body branch, which tags the request
        // with the API name and URL-plus-body size.
        okResp = executeRequest(builder, req, JkConfigManager.getInstance().getAppId(), host, null, data, null);
        // A null response means executeRequest already set an error code on builder, and that code
        // is returned unchanged at the end.
        if (okResp != null) {
            try {
                builder.setStatus(okResp.code())
                        .setStartTime(okResp.sentRequestAtMillis())
                        .setEndTime(okResp.receivedResponseAtMillis());

                // contentLength() is -1 when the server sends no length, and that value is stored
                // as is.
                long bodyLen = okResp.body().contentLength();
                String output = okResp.body().string();  //  注意这里读取后会清空okResp内流，必须手动close()否则会造成资源泄露
                builder.setReceiveTime(bodyLen).setErrorMessage(output);

                // On -180 the response carries diagnostics: the sent query, the seed key string,
                // and the sign string rebuilt from params with any `_sig` entry removed.
                int result = VerifyResponse.verify(output, tkSignKey, curTick);
                if (result == -180) {
                    params.remove("_sig");
                    String r = TTSignature.buildSignString(params);
                    builder.setErrorDetail(finalQuery)
                            .setTraceId(currentKey)
                            .setApiResult(r);
                }
                builder.setErrorCode(result);

                return builder.build();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Runs on the return path as well, so the response is closed whether verification
                // succeeds or reading the body throws.
                okResp.close();
            }
            // Reached only when reading the body threw IOException.
            builder.setErrorCode(-1);
        }

        return builder.build();
    }

    /**
     * Like requestSigned, but a non-null config supplies the seed key and the device token, user
     * token and user id. It does not check cancellation, API environment or dispatch pause before
     * signing.
     */
    JkResponse requestWithConfig(JkRequest req, HttpRequest.HistoryMobileApiConfig config) {
        JkResponse.Builder builder = new JkResponse.Builder().setRequest(req);
        Response okResp;

        if (!req.isTokenValid()) {
            builder.setErrorCode(-140);
            return builder.build();
        }

        if (!NetworkUtil.isNetworkAvailable(JkConfigManager.getAppContext())) {
            builder.setErrorCode(-2);
            return builder.build();
        }

        int currLevel = req.getMode();
        int type = req.getRetryCount();
        JkConfigManager mng = JkConfigManager.getInstance();
        String apiName = req.getApiName();
        Map<String, String> paramsValue = req.getParams();
        HashMap<String, String> params = new HashMap<>();
        params.putAll(paramsValue);

        String currentKey = MobileApiConfig.GetInstant().GetDSeedKeyString();
        byte[] tkSignKey;
        // Without a config this signs exactly like requestSigned, using the global key and common
        // params.
        if (config == null) {
            tkSignKey = MobileApiConfig.GetInstant().GetDSeedKey();
            params.putAll(TTCommParas.getParamsByType(type));  //  现在全部API都需要自带所有签名Token
        } else {
            tkSignKey = config.dSeedKey;
            // A config must carry both a key and a device token, or the call ends with -140.
            if (tkSignKey == null || TextUtils.isEmpty(config.deviceToken)) {
                builder.setErrorCode(-140);
                return builder.build();
            }

            // Common params go in first and are then overridden by the config: an empty user token
            // removes `_tk`, and a userId of 0 or less removes `_uid`, while 42 becomes "42".
            params.putAll(TTCommParas.getParamsByType(type));  //  现在全部API都需要自带所有签名Token
            if (TextUtils.isEmpty(config.deviceToken)) {
                params.remove("_dtk");
            } else {
                params.put("_dtk", config.deviceToken);
            }
            if (TextUtils.isEmpty(config.userToken)) {
                params.remove("_tk");
            } else {
                params.put("_tk", config.userToken);
            }
            if (config.userId > 0) {
                params.put("_uid", Long.toString(config.userId));
            } else {
                params.remove("_uid");
            }
        }

        long curTick = TTCommParas.getGmtTimeMillis();
        params.put("_ct", String.valueOf(curTick));
        String finalQuery = TTSignature.sign(apiName, params, tkSignKey, currLevel);

        if (!req.isCancelled() && !TextUtils.isEmpty(finalQuery)) {
            Log.i("OKHttpManager", mng.getAppId()+" "+apiName);
        } else {
            builder.setErrorCode(-3);
            return builder.build();
        }

        // With a config that has no user token, `_tk` was removed above, so a type-6 request
        // always stops here with -161.
        if (!params.containsKey("_tk") && type == 6) {
            builder.setErrorCode(-161);
            return builder.build();
        }

        req.setTimestamp(curTick);
        req.setBody(tkSignKey);

        String host;
        try {
            HttpUrl parsed = HttpUrl.parse(mng.getAppId());
            host = parsed.host();
        } catch (Exception ex) {
            builder.setErrorCode(-140);
            return builder.build();
        }

        byte[] data = finalQuery.getBytes();
        okResp = executeRequest(builder, req, mng.getAppId(), host, null, data, null);
        if (okResp != null) {
            try {
                builder.setStatus(okResp.code())
                        .setStartTime(okResp.sentRequestAtMillis())
                        .setEndTime(okResp.receivedResponseAtMillis());

                long bodyLen = okResp.body().contentLength();
                String output = okResp.body().string();
                builder.setReceiveTime(bodyLen).setErrorMessage(output);

                int result = VerifyResponse.verify(output, tkSignKey, curTick);
                if (result == -180) {
                    params.remove("_sig");
                    String r = TTSignature.buildSignString(params);
                    builder.setErrorDetail(finalQuery)
                            .setTraceId(currentKey)
                            .setApiResult(r);
                }
                builder.setErrorCode(result);

                return builder.build();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                okResp.close();
            }
            builder.setErrorCode(-1);
        }

        return builder.build();
    }

    /**
     * Signs only the request's own params plus `_ct`, with no common parameters, so there is no
     * type-6 `_tk` check. Sending and verification match requestSigned.
     */
    JkResponse requestWithoutTokens(JkRequest req) {
        JkResponse.Builder builder = new JkResponse.Builder().setRequest(req);
        Response okResp;

        if (!req.isTokenValid()) {
            builder.setErrorCode(-140);
            return builder.build();
        }

        if (!NetworkUtil.isNetworkAvailable(JkConfigManager.getAppContext())) {
            builder.setErrorCode(-2);
            return builder.build();
        }

        JkConfigManager mng = JkConfigManager.getInstance();
        int currLevel = req.getMode();
        String apiName = req.getApiName();
        Map<String, String> paramsValue = req.getParams();
        String currentKey = MobileApiConfig.GetInstant().GetDSeedKeyString();
        byte[] tkSignKey = MobileApiConfig.GetInstant().GetDSeedKey();
        HashMap<String, String> params = new HashMap<>();
        params.putAll(paramsValue);
        long curTick = TTCommParas.getGmtTimeMillis();
        params.put("_ct", String.valueOf(curTick));
        String finalQuery = TTSignature.sign(apiName, params, tkSignKey, currLevel);

        if (!req.isCancelled() && !TextUtils.isEmpty(finalQuery)) {
            Log.i("OKHttpManager", mng.getAppId()+" "+apiName);
        } else {
            builder.setErrorCode(-3);
            return builder.build();
        }

        req.setTimestamp(curTick);
        req.setBody(tkSignKey);

        String host;
        try {
            HttpUrl parsed = HttpUrl.parse(mng.getAppId());
            host = parsed.host();
        } catch (Exception ex) {
            builder.setErrorCode(-140);
            return builder.build();
        }

        byte[] data = finalQuery.getBytes();
        okResp = executeRequest(builder, req, mng.getAppId(), host, null, data, null);
        if (okResp != null) {
            try {
                builder.setStatus(okResp.code())
                        .setStartTime(okResp.sentRequestAtMillis())
                        .setEndTime(okResp.receivedResponseAtMillis());

                long bodyLen = okResp.body().contentLength();
                String output = okResp.body().string();
                builder.setReceiveTime(bodyLen).setErrorMessage(output);

                int result = VerifyResponse.verify(output, tkSignKey, curTick);
                if (result == -180) {
                    params.remove("_sig");
                    String r = TTSignature.buildSignString(params);
                    builder.setErrorDetail(finalQuery)
                            .setTraceId(currentKey)
                            .setApiResult(r);
                }
                builder.setErrorCode(result);

                return builder.build();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                okResp.close();
            }
            builder.setErrorCode(-1);
        }

        return builder.build();
    }

    /**
     * Uploads through executeRequest using req.getApiName() as the full URL, the request params as
     * headers and the filename's bytes as data. Any response that is read counts as code 0, with
     * no signature check.
     */
    JkResponse uploadFile(JkRequest req, String filename, IOnFileProgressLisenter progress) {
        JkResponse.Builder builder = new JkResponse.Builder().setRequest(req);
        Response okResp;

        if (!NetworkUtil.isNetworkAvailable(JkConfigManager.getAppContext())) {
            builder.setErrorCode(-2);
            return builder.build();
        }

        if (req.isCancelled()) {
            builder.setErrorCode(-3);
            return builder.build();
        }

        // The timestamp is set before the filename check, so a request rejected for an empty
        // filename still carries it.
        req.setTimestamp(TTCommParas.getGmtTimeMillis());

        if (TextUtils.isEmpty(filename)) {
            builder.setErrorCode(-140);
            return builder.build();
        }

        String host;
        try {
            HttpUrl parsed = HttpUrl.parse(req.getApiName());
            host = parsed.host();
        } catch (Exception ex) {
            builder.setErrorCode(-140);
            return builder.build();
        }

        Map<String, String> params = req.getParams();
        // Passing params as headers selects executeRequest's header branch. That branch removes
        // any JkFileGW entry from this map and may put a Content-Type into it.
        okResp = executeRequest(builder, req, req.getApiName(), host, params, filename.getBytes(), progress);
        if (okResp != null) {
            try {
                builder.setStatus(okResp.code())
                        .setStartTime(okResp.sentRequestAtMillis())
                        .setEndTime(okResp.receivedResponseAtMillis());

                long bodyLen = okResp.body().contentLength();
                String output = okResp.body().string();
                builder.setReceiveTime(bodyLen).setErrorMessage(output);
                // 0 is set for any HTTP status; the real status is kept separately through
                // setStatus.
                builder.setErrorCode(0);

                return builder.build();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                okResp.close();
            }
        }
        // Reached on a null response or a body read failure, and it overwrites any code
        // executeRequest set, so the caller sees -1.
        builder.setErrorCode(-1);

        return builder.build();
    }

    /**
     * Indexed by attempt number when useShortTimeouts applies: attempt 1 uses a 2.5 s connect and
     * 5 s read timeout, attempts 2 and 3 use 5 s and 10 s.
     */
    private static final int[] connectTimeouts = {2500, 5000, 5000};
    private static final int[] readTimeouts = {5000, 10000, 10000};

    private static void markRetry(boolean retry) {}

    /**
     * Builds one POST and executes it. Null headers mean a form body from data; otherwise the
     * headers are copied onto the request, and a JkFileGW entry makes data a file path to upload.
     * Returns the first response received, or null after setting an error code on builder.
     */
    private Response executeRequest(JkResponse.Builder builder, JkRequest req, String apiName, String host, Map<String, String> headers, byte[] data, IOnFileProgressLisenter progress) {
        // FORCE_NETWORK makes OkHttp skip any cache and always go to the server.
        Request.Builder requestBuilder = new Request.Builder()
                .cacheControl(CacheControl.FORCE_NETWORK)
                .addHeader("Host", host)
                .addHeader("User-Agent", "Chrome/0(Android)")
                .addHeader("Accept", "*/*")
                .addHeader("Accept-Language", "zh-CN,zh;q=0.8,en;q=0.6")
                .addHeader("Connection", "Keep-Alive")
                .url(apiName);

        // API is only the label put into the logging tag; in the file gateway case it is replaced
        // by the JkFileGW header value.
        String API = req.getApiName();
        RequestBody body;
        if (headers == null) {
            body = RequestBody.create(formMediaType, data);
            JkLoggingInterceptor.JkTag tag = new JkLoggingInterceptor.JkTag();
            tag.setApiName(API);
            tag.setRequestSize(apiName.length() + data.length);
            tag.setHost(host);
            requestBuilder.tag(tag);
        } else {
            int len = data.length;
            boolean useFileGW = false, isVideo = false;
            // The JkFileGW entry is removed before headers are copied, so it is never sent; the
            // URL path alone decides whether the upload is a video.
            if (headers.containsKey("JkFileGW")) {
                useFileGW = true;
                String v = headers.remove("JkFileGW");
                API = v;
                if (apiName.contains("/upload/v2/video") || apiName.contains("/upload/v2/proxy/video")) {
                    isVideo = true;
                }
            }

            for (Map.Entry<String, String> kv : headers.entrySet()) {
                requestBuilder.header(kv.getKey(), kv.getValue());
            }

            if (useFileGW) {
                if (data == null || data.length == 0) {
                    builder.setErrorCode(-140);
                    return null;
                }

                // In the file gateway case, data holds the file path's bytes, not content, and a
                // missing or empty file has length 0 and is rejected.
                String filePath = new String(data);
                File file = new File(filePath);
                long fileSize = file.length();
                if (fileSize <= 0) {
                    builder.setErrorCode(-140);
                    return null;
                }

                if (isVideo) {
                    // Videos must be under 32,000,000 bytes; a file of exactly 32,000,000 is
                    // rejected with -140.
                    if (fileSize >= 32000000L) {
                        builder.setErrorCode(-140);
                        return null;
                    }
                    String realName = file.getName();
                    if (TextUtils.isEmpty(realName)) {
                        builder.setErrorCode(-140);
                        return null;
                    }

                    JkLoggingInterceptor.JkTag tag = new JkLoggingInterceptor.JkTag();
                    tag.setApiName(API);
                    tag.setRequestSize(apiName.length() + fileSize);
                    tag.setHost(host);
                    requestBuilder.tag(tag);

                    // Videos stream from disk through JKFileUploadRequestBody, which takes the
                    // progress listener. This path executes once and returns directly, skipping
                    // the retry loop, and an IOException gives -100.
                    JKFileUploadRequestBody fileUploadRequestBody = new JKFileUploadRequestBody(file, "application/octet-stream", progress);
                    RequestBody requestBody = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addPart(Headers.of("Content-Disposition",
                                    "form-data; name=\"file\"; filename=\"" + realName + "\""), fileUploadRequestBody)
                            .build();
                    Request request = requestBuilder.url(apiName).post(requestBody).build();

                    OkHttpClient mainClient = OKHttpManager.getInstance().getClient();
                    try {
                        return mainClient.newCall(request).execute();
                    } catch (IOException ex) {
                        Log.w("OKHttpManager", "upload IOException " + ex.getLocalizedMessage());
                        builder.setErrorCode(-100);
                        return null;
                    }
                } else {    //  Everything else is limited to 8000000 bytes
                    if (fileSize >= 8000000L) {
                        builder.setErrorCode(-140);
                        return null;
                    }

                    String realName = file.getName();
                    // The non-video multipart body is built fully in memory by JkFileGW. Its
                    // Content-Type is set on the request and also put into headers so the body
                    // creation below picks up the same boundary.
                    String BOUNDARY = JkFileGW.createBoundary();
                    String CONTENT_TYPE = "multipart/form-data; boundary=" + BOUNDARY;
                    requestBuilder.header("Content-Type", CONTENT_TYPE);
                    headers.put("Content-Type", CONTENT_TYPE);
                    data = JkFileGW.buildMultipartBody(filePath, realName, BOUNDARY);
                    // len now holds the multipart size, so the tag reports URL length plus the
                    // real body size, not the path length.
                    len = data.length;
                }
            }

            if (headers.containsKey("Content-Type")) {
                body = RequestBody.create(MediaType.parse(headers.get("Content-Type")), data);
            } else {
                body = RequestBody.create(formMediaType, data);
            }

            JkLoggingInterceptor.JkTag tag = new JkLoggingInterceptor.JkTag();
            tag.setApiName(API);
            tag.setRequestSize(apiName.length() + len);
            tag.setHost(host);
            requestBuilder.tag(tag);
        }

        Request okHttpReq = requestBuilder.post(body).build();
        OkHttpClient mainClient = OKHttpManager.getInstance().getClient();

        // Up to req.getLevel() attempts are made. Only exceptions cause another attempt; a level
        // of 0 or less sends nothing and returns null with -1.
        boolean retried = false;
        int level = req.getLevel();
        for (int i=0; i<level; i++) {
            if (req.isCancelled()) {
                builder.setErrorCode(-3);
                return null;
            }

            // A positive per-request read timeout takes precedence over useShortTimeouts, and it
            // is also used as the write timeout.
            if (req.getReadTimeout() > 0) {
                mainClient = mainClient.newBuilder()
                        .connectTimeout(req.getConnectTimeout(), TimeUnit.MILLISECONDS)
                        .readTimeout(req.getReadTimeout(), TimeUnit.MILLISECONDS)
                        .writeTimeout(req.getReadTimeout(), TimeUnit.MILLISECONDS)
                        .build();
            } else if (OKHttpManager.getInstance().useShortTimeouts) {
                mainClient = mainClient.newBuilder()
                        .connectTimeout(connectTimeouts[i], TimeUnit.MILLISECONDS)
                        .readTimeout(readTimeouts[i], TimeUnit.MILLISECONDS)
                        .build();
            }

            Log.i("OKHttpManager", req.getApiName()+", "+(i+1));
            try {
                // Any response, including HTTP error statuses, ends the loop at once.
                return mainClient.newCall(okHttpReq).execute();
            } catch (UnknownHostException e) {
                e.printStackTrace();
                // With HttpDns enabled, a level below 3 is set to 2. For example, at level 1 a
                // failed first attempt gets one more try, and at level 2 nothing changes.
                if (JkConfigManager.getInstance().isHttpDnsEnabled() && level < 3) {
                    level = 2;
                }
                if (!retried) {
                    retried = true;
                    markRetry(false);
                }
            } catch (SocketTimeoutException | ConnectTimeoutException e) {
                e.printStackTrace();
                if (!retried) {
                    retried = true;
                    markRetry(false);
                }
            } catch (SSLException e) {
                e.printStackTrace();
                if (!retried) {
                    retried = true;
                    markRetry(false);
                }
            } catch (NoRouteToHostException | PortUnreachableException | ConnectException e) {
                e.printStackTrace();
                if (!retried) {
                    retried = true;
                    markRetry(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // Reached when every attempt threw.
        builder.setErrorCode(-1);
        return null;
    }

    /**
     * Sends a failed-API record with the current wall-clock and uptime times, zero sizes and the
     * given errno. It does nothing when no monitor is configured, and exceptions from the monitor
     * are swallowed so they never affect the request.
     */
    private void reportMonitor(String api, int errno) {
        IApmMonitor apmMonitor = JkConfigManager.getInstance().getApmMonitor();
        if (apmMonitor != null) {
            try {
                apmMonitor.reportApi(JkConfigManager.getInstance().getAppId()
                        , api, false, System.currentTimeMillis(), SystemClock.uptimeMillis()
                        , 0, 0, 0, errno, null);
            } catch (Exception ignored) {}
        }
    }

    /**
     * Returns the app-id URL with a signed query for healthcenter.getTimestamp using mode 2, or
     * null when there is no seed key.
     */
    public static String getTimestampUrl() {
        JkConfigManager mng = JkConfigManager.getInstance();
        byte[] tkSignKey = MobileApiConfig.GetInstant().GetDSeedKey();
        if (tkSignKey == null) {
            return null;
        }

        HashMap<String, String> params = new HashMap<>();
        params.putAll(TTCommParas.getParamsWithUser());
        long curTick = TTCommParas.getGmtTimeMillis();
        params.put("_ct", String.valueOf(curTick));
        // Any device token, user token or user id supplied by getParamsWithUser is dropped, so
        // these do not appear in the signed query.
        params.remove("_dtk");
        params.remove("_tk");
        params.remove("_uid");
        String finalQuery = TTSignature.sign("healthcenter.getTimestamp", params, tkSignKey, 2);

        return mng.getAppId() + "?" + finalQuery;
    }
}
