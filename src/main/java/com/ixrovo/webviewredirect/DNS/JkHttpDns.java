/*
 * Resolves hosts for the singleton's callers through lookup. A host first passes the enabled flag
 * and the domain lists, then is served from the cache while its entry is fresh, or else each
 * configured server is asked in order until one returns addresses. Start pre-resolves the
 * configured domains on a background thread, so lookups run on several threads at once; the cache
 * is a ConcurrentHashMap and the flag is volatile so that each thread sees the others' writes. A
 * network change empties the cache.
 */
package com.ixrovo.webviewredirect.DNS;

import android.content.Context;
import android.text.TextUtils;

import com.ixrovo.bricksandroid.basicsupport.monitor.INetworkStateListener;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Resolves host names through the HTTP DNS servers named in the configuration and caches the
 * answers for refreshInterval seconds; null from a lookup means "use the next resolver".
 */
public class JkHttpDns implements INetworkStateListener {

    private static final JkHttpDns INSTANCE = new JkHttpDns();

    private final Map<String, CacheEntry> cache = new ConcurrentHashMap<>();
    private final ConfigurationModel config = new ConfigurationModel();
    /**
     * Starts false, so lookup returns null for every host until enableHttpDNSLookup(true) is
     * called; call it before Start, or the pre-resolve pass does nothing.
     */
    private volatile boolean lookupEnabled;
    private Context appContext;

    private static class CacheEntry {
        final List<InetAddress> addresses;
        final long expiresAt;

        CacheEntry(List<InetAddress> addresses, long expiresAt) {
            this.addresses = addresses;
            this.expiresAt = expiresAt;
        }
    }

    private JkHttpDns() {
    }

    public static JkHttpDns getInstance() {
        return INSTANCE;
    }

    public void Init(Context context) {
        // Only the application context is kept, so the singleton never holds an activity.
        appContext = context == null ? null : context.getApplicationContext();
    }

    /**
     * Pre-resolves the configured preResolveDomains off the calling thread.
     */
    public void Start(Context context) {
        if (appContext == null) {
            Init(context);
        }
        final ConfigurationModel model = config;
        if (TextUtils.isEmpty(model.preResolveDomains)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The list is comma-separated, e.g. "a.com, b.com" resolves "a.com" and then
                // "b.com"; the results themselves are dropped and live on only in the cache.
                for (String host : model.preResolveDomains.split(",")) {
                    lookup(host.trim());
                }
            }
        }, "JkHttpDns").start();
    }

    public void enableHttpDNSLookup(boolean enable) {
        lookupEnabled = enable;
    }

    /**
     * Addresses pinned for a gateway host; none are pinned, so the caller goes on to lookup.
     */
    public List<InetAddress> lookupServer(String hostname) {
        return null;
    }

    public List<InetAddress> lookup(String hostname) {
        ConfigurationModel model = config;
        // These checks come before the cache, so a disabled or unsupported host gets null even
        // when a cached answer exists.
        if (!lookupEnabled || TextUtils.isEmpty(hostname) || !isSupported(model, hostname)) {
            return null;
        }
        CacheEntry entry = cache.get(hostname);
        // An expired entry is not removed; it is replaced on the next successful query or cleared
        // on a network change.
        if (entry != null && entry.expiresAt > System.currentTimeMillis()) {
            return entry.addresses;
        }
        for (String server : model.m_listHttpsDnsServerUrls) {
            List<InetAddress> addresses = query(server.trim(), hostname);
            // An empty answer counts as a miss and moves on to the next server; if every server
            // fails, null is returned and nothing is cached.
            if (addresses != null && !addresses.isEmpty()) {
                cache.put(hostname, new CacheEntry(addresses,
                        System.currentTimeMillis() + model.refreshInterval * 1000L));
                return addresses;
            }
        }
        return null;
    }

    private static boolean isSupported(ConfigurationModel model, String hostname) {
        if (model.m_listUnsupportedDomains.contains(hostname)) {
            return false;
        }
        // The unsupported list wins; an empty supported list admits every host that is not
        // excluded.
        return model.m_listSupportedDomains.isEmpty() || model.m_listSupportedDomains.contains(hostname);
    }

    /**
     * Asks one HTTP DNS server: GET server + host, the body a list of IPs split by ',' or ';'.
     */
    private static List<InetAddress> query(String server, String hostname) {
        if (TextUtils.isEmpty(server)) {
            return null;
        }
        HttpURLConnection conn = null;
        try {
            // The host is appended directly to the server string, with no separator or encoding
            // added.
            conn = (HttpURLConnection) new URL(server + hostname).openConnection();
            conn.setConnectTimeout(2000);
            conn.setReadTimeout(2000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            StringBuilder body = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                body.append(line);
            }
            reader.close();
            List<InetAddress> result = new ArrayList<>();
            for (String ip : body.toString().split("[,;]")) {
                ip = ip.trim();
                // Only entries whose first character is a hex digit are kept; any other text is
                // skipped.
                if (!ip.isEmpty() && Character.digit(ip.charAt(0), 16) >= 0) {
                    // One entry that fails to parse throws, and the catch then discards this
                    // server's whole answer.
                    result.add(InetAddress.getByName(ip));
                }
            }
            return result;
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) {
                // Runs on every path, including early returns and exceptions.
                conn.disconnect();
            }
        }
    }

    /**
     * Both connects and disconnects clear every cached entry.
     */
    @Override
    public void onNetworkStateChanged(boolean isConnected) {
        // answers may differ on the new network
        cache.clear();
    }
}
