/*
 * Gives two quick blocking connectivity checks. isOnline tries a TCP connection to port 53 on
 * three fixed DNS servers in turn and returns true at the first that accepts within 1.5 seconds,
 * so it can take about 4.5 seconds in all. isApiGateServerOnline sends a HEAD request to the
 * timestamp URL from OKHttpManager and counts only HTTP 200 as success.
 */
package com.ixrovo.webviewredirect.DNS;

import android.text.TextUtils;

import com.ixrovo.bricksandroid.basicsupport.MobileApi.OKHttpManager;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URL;

class HostUtil {

    /**
     * detect if current network is an online network, depend on whether can reach one of these ips
     * 114.114.114.114:53
     * 114.114.115.115:53
     * 8.8.8.8:53
     *
     * @return false if network is totally unreachable
     */
    public static boolean isOnline() {
        boolean reachable;
        reachable = isDnsServerReachable("114.114.114.114");
        if (reachable) {
            return true;
        }

        reachable = isDnsServerReachable("114.114.115.115");
        if (reachable) {
            return true;
        }
        reachable = isDnsServerReachable("8.8.8.8");
        return reachable;
    }

    private static boolean isDnsServerReachable(String dnsServerIP) {
        try {
            Socket sock = new Socket();
            SocketAddress sockaddr = new InetSocketAddress(dnsServerIP, 53);
            // Only the TCP connect is checked, with no DNS query sent. A refusal or timeout throws
            // IOException and counts as unreachable.
            sock.connect(sockaddr, 1500);
            sock.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * detect if api gate server alive
     *
     * @return false for unreachable
     */
    public static boolean isApiGateServerOnline() {
        try {
            String urlStr = OKHttpManager.getTimestampUrl();
            if (TextUtils.isEmpty(urlStr)) {
                // With no configured URL the server is reported as online.
                return true;
            }
            // This static setting turns off redirects for every HttpURLConnection created
            // afterwards in the process. A 3xx reply therefore returns false.
            HttpURLConnection.setFollowRedirects(false);
            URL url = new URL(urlStr);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setInstanceFollowRedirects(false);
            conn.setRequestProperty("Connection", "close");
            conn.setConnectTimeout(2 * 1000);
            conn.setRequestMethod("HEAD");
            return (conn.getResponseCode() == HttpURLConnection.HTTP_OK);
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }
}
