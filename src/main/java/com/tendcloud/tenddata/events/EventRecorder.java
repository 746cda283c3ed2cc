/*
 * Collects each event as a JSON object in a pending array and hands that array to the SDK's single
 * background thread, which posts it along with the app's id, channel and version. record appends
 * the event under this object's lock and then calls report(false). Because of that, when no
 * interval is stored (the default is 0 seconds), every event triggers a post. report swaps in a
 * fresh array before posting, so events recorded during the network call collect separately. If
 * the post fails, the sent batch is put back in front of them.
 */
package com.tendcloud.tenddata.events;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Keeps the recorded events and posts them, as JSON, to SdkConfig.reportUrl: at once, or when the
 * interval that DataPolicy set has passed since the last post. Events that could not be sent stay
 * for the next post.
 */
final class EventRecorder {

    /**
     * Replaced rather than cleared on each post, so the background task holds the only reference
     * to the batch it sends.
     */
    private JSONArray pending = new JSONArray();
    private long lastReport;

    synchronized void record(String deviceId, String eventId, String label, Long time, Map<String, Object> map) {
        try {
            JSONObject event = new JSONObject();
            event.put("deviceId", deviceId);
            event.put("session", IdProvider.getSessionKey());
            event.put("eventId", eventId);
            event.put("label", label);
            event.put("time", time);
            // A null map becomes JSON null, so the params key is always present.
            event.put("params", map == null ? JSONObject.NULL : new JSONObject(map));
            pending.put(event);
        } catch (Exception e) {
            SdkLog.error(e);
        }
        // Runs even when building the event failed, so an earlier backlog can still go out.
        report(false);
    }

    synchronized int pendingCount() {
        return pending.length();
    }

    /** posts the waiting events on the SDK's thread; now skips the wait that DataPolicy set */
    synchronized void report(boolean now) {
        // The interval in seconds; it is 0 when nothing is stored, which makes every call eligible
        // to post.
        int seconds = PreferenceHelper.getInt(SdkConfig.appContext, "SkyEyeRYMpref_shorttime", "SkyEyeRYMDataPolicyKey", 0);
        if (pending.length() == 0 || SdkConfig.reportUrl.isEmpty()
                || (!now && System.currentTimeMillis() - lastReport < seconds * 1000L)) {
            return;
        }
        // Set before the post runs, so a failed post still starts a new wait.
        lastReport = System.currentTimeMillis();
        final JSONArray batch = pending;
        pending = new JSONArray();
        final String url = SdkConfig.reportUrl;
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (!post(url, batch)) {
                    synchronized (EventRecorder.this) {
                        // Events recorded while the post ran are appended after the failed batch,
                        // so the oldest events stay first.
                        for (int i = 0; i < pending.length(); i++) {
                            batch.put(pending.opt(i));
                        }
                        pending = batch;
                    }
                }
            }
        });
    }

    private static boolean post(String url, JSONArray events) {
        try {
            JSONObject body = new JSONObject();
            body.put("appId", SdkConfig.appId);
            body.put("channel", SdkConfig.channel);
            body.put("appVersion", IdProvider.getAppVersionName());
            body.put("events", events);
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            int code = conn.getResponseCode();
            conn.disconnect();
            // Only status 200 counts as sent; any other status or an exception makes the caller
            // requeue the batch.
            return code == HttpURLConnection.HTTP_OK;
        } catch (Exception e) {
            SdkLog.error(e);
            return false;
        }
    }
}
