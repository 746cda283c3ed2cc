// Stand-in for the app's API gateway (the code's https://api.service.example/m.api), which can't be had: a local HTTP server.
package com.ixrovo.stub.gateway;

import com.google.gson.Gson;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.BricksFrameNative;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.SBAES;
import com.ixrovo.stub.media.FileServer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.function.Supplier;

/**
 * The gateway on 127.0.0.1 (ephemeral port): one URL, form-encoded signed calls named by _mt, answered
 * with {"stat":{code, sm, sig, stateList:[{code,msg}], systime}, "content":[...]}. It checks each call's
 * signature (md5, or tp with the device's seed key), timestamp and user token, keeps its own devices,
 * users, SMS codes and tokens, and hands the call to the handler that an area of the app registered for its name.
 * Areas add handlers in com.ixrovo.stub.gateway.&lt;Area&gt;Methods, found by name at start.
 */
public class Gateway {
    static final String[] AREAS = {"Base", "Core", "Media", "Anydoor", "Reactnative", "Im", "Adshare", "Run",
            "Sport", "Fituser", "Medical", "Health", "Papdui", "Papd", "Shell", "Shared"};
    /** The key string that the app decrypts the seed key with (MobileApiConfig.decryptSeedKey). */
    static final String SEED_KEY_KEY = "SEED_KEY_DECRYPT_KEY_PLACEHOLDER";
    static final String SIGN_DOMAIN = "gateway.example";
    static final long TOKEN_LIFE = 30L * 24 * 3600 * 1000;

    /** Answers one gateway method: returns the content (an object, or a list/array for several), or throws GatewayError. */
    public interface Handler {
        Object handle(Call call);
    }

    public static class Device {
        public final String deviceToken;
        public final String jsonInfo;
        public final Map<String, String> extraInfo = new HashMap<>();
        /** Sent to the app, SBAES-encrypted and Base64. */
        public String seedKey;
        byte[] seed;

        Device(String deviceToken, String jsonInfo) {
            this.deviceToken = deviceToken;
            this.jsonInfo = jsonInfo;
        }
    }

    public static class User {
        public final long id;
        public String mobile;
        public String nick;
        public String imgUrl;
        public String safePassword;
        /** Third-party ids by source ("weixin", "qq", "weibo", "yizhang"). */
        public final Map<String, String> openIds = new HashMap<>();
        private final Map<String, List<Object>> records = new HashMap<>();

        User(long id, String mobile) {
            this.id = id;
            this.mobile = mobile;
        }

        /** The user's records of one kind (an area's own data), created empty on first use. */
        @SuppressWarnings("unchecked")
        public synchronized <T> List<T> records(String kind) {
            return (List<T>) (List<?>) records.computeIfAbsent(kind, k -> new ArrayList<>());
        }
    }

    public static class Token {
        public final String token;
        public final String webToken;
        public final long uid;
        public final String deviceToken;
        public long expireAt;

        Token(String token, String webToken, long uid, String deviceToken, long expireAt) {
            this.token = token;
            this.webToken = webToken;
            this.uid = uid;
            this.deviceToken = deviceToken;
            this.expireAt = expireAt;
        }
    }

    /** One call as the handler sees it. */
    public static final class Call {
        public final String method;
        public final Map<String, String> params;
        private final Gateway gateway;
        private final Device device;
        private final Token token;

        Call(Gateway gateway, String method, Map<String, String> params, Device device, Token token) {
            this.gateway = gateway;
            this.method = method;
            this.params = params;
            this.device = device;
            this.token = token;
        }

        public Gateway gateway() {
            return gateway;
        }

        /** The parameter, or null when it was not sent (the app leaves out empty values). */
        public String param(String name) {
            return params.get(name);
        }

        /** The parameter; a missing one fails the call with -140 (parameter error). */
        public String require(String name) {
            String v = params.get(name);
            if (v == null || v.isEmpty()) {
                throw new GatewayError(-140, "missing " + name);
            }
            return v;
        }

        public long longParam(String name, long def) {
            String v = params.get(name);
            try {
                return v == null ? def : Long.parseLong(v);
            } catch (NumberFormatException e) {
                throw new GatewayError(-140, "bad " + name);
            }
        }

        /** The calling device (by _dtk), or null. */
        public Device device() {
            return device;
        }

        /** The caller's valid token, or null when the call carries none. */
        public Token token() {
            return token;
        }

        /** The logged-in user; a call without a user token fails with -164. */
        public User user() {
            if (token == null) {
                throw new GatewayError(-164, "login required");
            }
            return gateway.users.get(token.uid);
        }

        public User userOrNull() {
            return token == null ? null : gateway.users.get(token.uid);
        }
    }

    private final HttpServer server;
    private final Map<String, Handler> methods = new HashMap<>();
    private final java.util.Set<String> renewMethods = new java.util.HashSet<>();
    private final Map<String, Device> devices = new HashMap<>();
    private final Map<Long, User> users = new LinkedHashMap<>();
    private final Map<String, Token> tokens = new HashMap<>();
    private final Map<String, List<String>> smsOutbox = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, String> upstreamCodes = new HashMap<>();
    private final java.util.Set<String> upstreamReceived = new java.util.HashSet<>();
    private final Map<String, Object> stores = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final List<String> calls = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private final Gson gson = new Gson();
    private long nextUid = 10001;
    private long cid = 0;

    private Gateway() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try {
                serve(exchange);
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
                throw e;
            }
        });
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-gateway");
            t.setDaemon(true);
            return t;
        }));
    }

    /** Starts a gateway with fresh state and the methods of every area that has an &lt;Area&gt;Methods class. */
    public static Gateway start() {
        try {
            Gateway gateway = new Gateway();
            for (String area : AREAS) {
                Class<?> type;
                try {
                    type = Class.forName(Gateway.class.getPackage().getName() + "." + area + "Methods", true,
                            Gateway.class.getClassLoader());
                } catch (ClassNotFoundException e) {
                    continue;
                }
                ((GatewayMethods) type.getDeclaredConstructor().newInstance()).register(gateway);
            }
            gateway.server.start();
            return gateway;
        } catch (Exception e) {
            throw new IllegalStateException("gateway stand-in failed to start", e);
        }
    }

    /** The address the app sends its calls to (JkConfigManager.setAppId). */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/m.api";
    }

    public void stop() {
        server.stop(0);
    }

    /** Registers (or replaces) the handler of one gateway method, e.g. "user.smsPasswordLogin". */
    public synchronized void method(String name, Handler handler) {
        methods.put(name, handler);
    }

    /** Lets a method take a user token that has run out (a token renewal). */
    public synchronized void acceptExpiredToken(String name) {
        renewMethods.add(name);
    }

    /** The method names called so far, in order. */
    public synchronized List<String> calls() {
        return new ArrayList<>(calls);
    }

    /** An area's own state under a name of its choosing, made by create on first use. */
    @SuppressWarnings("unchecked")
    public synchronized <T> T store(String name, Supplier<T> create) {
        return (T) stores.computeIfAbsent(name, k -> create.get());
    }

    /** Sets an area's state under its name, in place of what it held (null: the next store call makes it afresh). */
    public synchronized void putStore(String name, Object state) {
        if (state == null) {
            stores.remove(name);
        } else {
            stores.put(name, state);
        }
    }

    // ---- devices, users, SMS and tokens, for the handlers ----

    public synchronized Device newDevice(String jsonInfo) {
        Device device = new Device(randomId(16), jsonInfo);
        newSeed(device);
        devices.put(device.deviceToken, device);
        return device;
    }

    /** Gives the device a new seed key (what device.renewDeviceKey answers). */
    public synchronized void newSeed(Device device) {
        byte[] seed = new byte[16];
        random.nextBytes(seed);
        String inner = Base64.getEncoder().encodeToString(seed);
        try {
            byte[] enc = new SBAES().encrypt(inner.getBytes(StandardCharsets.UTF_8), SEED_KEY_KEY);
            device.seedKey = Base64.getEncoder().encodeToString(enc);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        device.seed = seed;
    }

    public synchronized Device device(String deviceToken) {
        return deviceToken == null ? null : devices.get(deviceToken);
    }

    public synchronized User userByMobile(String mobile) {
        for (User u : users.values()) {
            if (mobile != null && mobile.equals(u.mobile)) {
                return u;
            }
        }
        return null;
    }

    public synchronized User userByOpenId(String source, String openId) {
        for (User u : users.values()) {
            if (openId.equals(u.openIds.get(source))) {
                return u;
            }
        }
        return null;
    }

    public synchronized User user(long uid) {
        return users.get(uid);
    }

    public synchronized User newUser(String mobile) {
        User user = new User(nextUid++, mobile);
        users.put(user.id, user);
        return user;
    }

    public synchronized Collection<User> users() {
        return new ArrayList<>(users.values());
    }

    /** Sends an SMS code to the mobile (into the outbox that lastSms reads) and returns it. */
    public synchronized String sendSmsCode(String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        smsOutbox.computeIfAbsent(mobile, k -> new ArrayList<>()).add(code);
        return code;
    }

    /** The last SMS code sent to the mobile, as the phone would show it; null if none. */
    public synchronized String lastSms(String mobile) {
        List<String> sent = smsOutbox.get(mobile);
        return sent == null || sent.isEmpty() ? null : sent.get(sent.size() - 1);
    }

    /** True when code is the one sent to mobile; a matching code is used up. */
    public synchronized boolean useSmsCode(String mobile, String code) {
        if (code != null && code.equals(smsCodes.get(mobile))) {
            smsCodes.remove(mobile);
            return true;
        }
        return false;
    }

    /** A code that the user is to text to the gateway's number (an upstream SMS); returns it. */
    public synchronized String sendUpstreamCode(String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        upstreamCodes.put(mobile, "DL" + code);
        upstreamReceived.remove(mobile);
        return code;
    }

    /** An SMS that the user's phone sent to the gateway's number. */
    public synchronized void receiveUpstreamSms(String mobile, String content) {
        if (content != null && content.equals(upstreamCodes.get(mobile))) {
            upstreamReceived.add(mobile);
        }
    }

    /** True when code is the upstream content asked of mobile but not texted yet. */
    public synchronized boolean isPendingUpstream(String mobile, String code) {
        return code.equals(upstreamCodes.get(mobile)) && !upstreamReceived.contains(mobile);
    }

    /** True when code is the upstream content that mobile has texted; it is used up. */
    public synchronized boolean useUpstreamCode(String mobile, String code) {
        if (code.equals(upstreamCodes.get(mobile)) && upstreamReceived.remove(mobile)) {
            upstreamCodes.remove(mobile);
            return true;
        }
        return false;
    }

    /** Issues a user token (and web token) for the user on the device. */
    public synchronized Token login(User user, Device device) {
        Token t = new Token(randomId(24), randomId(24), user.id, device == null ? "" : device.deviceToken,
                System.currentTimeMillis() + TOKEN_LIFE);
        tokens.put(t.token, t);
        return t;
    }

    public synchronized void revoke(String token) {
        tokens.remove(token);
    }

    /** Lets every user token run out (calls with one then fail with -300). */
    public synchronized void expireTokens() {
        for (Token t : tokens.values()) {
            t.expireAt = 0;
        }
    }

    /** Any token of the user, valid or run out, or null. */
    public synchronized Token tokenOf(String token) {
        return tokens.get(token);
    }

    public synchronized boolean isValid(String token) {
        Token t = tokens.get(token);
        return t != null && t.expireAt > System.currentTimeMillis();
    }

    private String randomId(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    /** Builds a JSON object for an answer from key, value pairs. */
    public static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            m.put(String.valueOf(keyValues[i]), keyValues[i + 1]);
        }
        return m;
    }

    // ---- the wire ----

    private void serve(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        byte[] body = readAll(exchange.getRequestBody());
        String path = exchange.getRequestURI().getPath();
        String answer;
        if (path.startsWith("/upload/v2/")) {
            answer = upload(exchange.getRequestHeaders().getFirst("_tk"),
                    exchange.getRequestHeaders().getFirst("Content-Type"), body);
        } else if (path.startsWith("/download/v2/")) {
            byte[] file = file(URLDecoder.decode(path.substring("/download/v2/".length()), StandardCharsets.UTF_8));
            exchange.sendResponseHeaders(file == null ? 404 : 200, file == null ? -1 : file.length);
            try (OutputStream os = exchange.getResponseBody()) {
                if (file != null) {
                    os.write(file);
                }
            }
            return;
        } else {
            Map<String, String> params = parseForm(query == null ? "" : query);
            params.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
            answer = answer(params);
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    synchronized String answer(Map<String, String> params) {
        String method = params.get("_mt");
        String sm = params.get("_sm");
        long ct;
        try {
            ct = Long.parseLong(params.get("_ct"));
        } catch (Exception e) {
            return reply(-200, 0, null, "", null, 0, null);
        }
        calls.add(String.valueOf(method));
        Device device = device(params.get("_dtk"));
        byte[] seed = device == null ? null : device.seed;

        // the signature: over the sorted non-empty parameters other than _sig
        Map<String, String> signed = new TreeMap<>(params);
        String sig = signed.remove("_sig");
        StringBuilder signString = new StringBuilder();
        for (Map.Entry<String, String> e : signed.entrySet()) {
            if (!e.getValue().isEmpty()) {
                signString.append(e.getKey()).append('=').append(e.getValue());
            }
        }
        String expected;
        if ("md5".equals(sm)) {
            expected = md5Base64(signString + SIGN_DOMAIN);
        } else if ("tp".equals(sm)) {
            if (seed == null) {
                return reply(-183, 0, null, sm, null, ct, null);
            }
            expected = tpSign(signString.toString(), seed, ct);
        } else {
            return reply(-180, 0, null, "", null, ct, null);
        }
        if (!expected.equals(sig)) {
            return reply(-180, 0, null, sm, seed, ct, null);
        }
        if (Math.abs(System.currentTimeMillis() - ct) > 15 * 60 * 1000L) {
            return reply(-182, 0, null, sm, seed, ct, null);
        }

        Token token = null;
        String tk = params.get("_tk");
        if (tk != null && !tk.isEmpty()) {
            token = tokens.get(tk);
            if (token == null) {
                return reply(-360, 0, null, sm, seed, ct, null);
            }
            if (token.expireAt <= System.currentTimeMillis() && !renewMethods.contains(method)) {
                return reply(-300, 0, null, sm, seed, ct, null);
            }
            String uid = params.get("_uid");
            if (uid != null && !uid.equals(String.valueOf(token.uid))) {
                return reply(-161, 0, null, sm, seed, ct, null);
            }
        }

        Handler handler = methods.get(method);
        if (handler == null) {
            return reply(-120, 0, null, sm, seed, ct, null);
        }
        try {
            Object content = handler.handle(new Call(this, method, params, device, token));
            return reply(0, 0, null, sm, seed, ct, content);
        } catch (GatewayError e) {
            if (e.code > 0) {
                return reply(0, e.code, e.getMessage(), sm, seed, ct, null);
            }
            return reply(e.code, 0, e.getMessage(), sm, seed, ct, null);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return reply(-101, 0, String.valueOf(e), sm, seed, ct, null);
        }
    }

    private String reply(int code, int state, String msg, String sm, byte[] seed, long ct, Object content) {
        // plain ArrayLists only: Gson can't reach the JDK's private list classes
        List<Object> list = new ArrayList<>();
        if (content instanceof Collection) {
            list.addAll((Collection<?>) content);
        } else if (content instanceof Object[]) {
            list.addAll(java.util.Arrays.asList((Object[]) content));
        } else if (content != null) {
            list.add(content);
        }
        String contentText = gson.toJson(list);
        String sig = "";
        if ("md5".equals(sm)) {
            sig = md5Base64(contentText + SIGN_DOMAIN);
        } else if ("tp".equals(sm) && seed != null) {
            sig = tpSign(contentText, seed, ct);
        }
        Map<String, Object> stateEntry = map("code", state, "msg", msg == null ? "" : msg);
        Map<String, Object> stat = map("cid", String.valueOf(++cid), "code", code, "systime", System.currentTimeMillis(),
                "sm", sm, "sig", sig, "stateList", new ArrayList<>(List.of(stateEntry)));
        if (code != 0 && msg != null) {
            stat.put("msg", msg);
        }
        // content goes last: the app takes the signed text from "content":[ to the last ]
        return "{\"stat\":" + gson.toJson(stat) + ",\"content\":" + contentText + "}";
    }

    /**
     * The file gateway: a multipart upload from a logged-in user; the "file" part is kept under a new
     * key (also served at that path by the picture hosts' server), answered in the gateway's layout
     * with {fileKey, url, size}.
     */
    synchronized String upload(String tk, String contentType, byte[] body) {
        calls.add("upload");
        if (tk == null || !isValid(tk)) {
            return reply(-360, 0, "login required", "", null, 0, null);
        }
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        byte[] file = b < 0 ? null : filePart(body, contentType.substring(b + "boundary=".length()));
        if (file == null) {
            return reply(-140, 0, "no file", "", null, 0, null);
        }
        String key = randomId(12);
        files.put(key, file);
        try {
            // the app shows an uploaded picture from its picture host, at the key
            FileServer.media().put("/" + key, file);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/download/v2/" + key;
        return reply(0, 0, null, "", null, 0, map("fileKey", key, "url", url, "size", file.length));
    }

    /** An uploaded file's bytes, or null. */
    public synchronized byte[] file(String key) {
        return files.get(key);
    }

    private static byte[] filePart(byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int part = text.indexOf("name=\"file\"");
        if (part < 0) {
            return null;
        }
        int start = text.indexOf("\r\n\r\n", part) + 4;
        int end = text.indexOf("\r\n--" + boundary, start);
        if (start < 4 || end < 0) {
            return null;
        }
        return java.util.Arrays.copyOfRange(body, start, end);
    }

    static String tpSign(String text, byte[] seed, long ct) {
        byte[] key = BricksFrameNative.JKTA(seed, seed.length, ct);
        return md5Base64(text + Base64.getEncoder().encodeToString(key));
    }

    static String md5Base64(String s) {
        try {
            return Base64.getEncoder().encodeToString(
                    MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static Map<String, String> parseForm(String form) {
        Map<String, String> m = new HashMap<>();
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
