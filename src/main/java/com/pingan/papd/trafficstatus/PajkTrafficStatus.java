/*
 * Keeps three pieces of static state: the activity whose page record is open, that record, and the
 * byte counters from the last reading. When an activity becomes visible, a page record opens, and
 * an intent carrying data also stores a scheme row. When it is hidden, the record is closed and
 * stored, and the traffic since the last reading is added to today's row. record does the same for
 * web pages inside an activity. init must run first: until PajkAppTrafficDb is initialised, both
 * entry points return without doing anything.
 */
package com.pingan.papd.trafficstatus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.TrafficStats;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ixrovo.support.util.SharedPreferenceUtil;
import com.pingan.papd.trafficstatus.db.PajkAppTrafficDb;
import com.pingan.papd.trafficstatus.entity.PageInfoScheme;
import com.pingan.papd.trafficstatus.entity.TrafficData;
import com.pingan.papd.trafficstatus.entity.VisitAppPageInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Records what the app shows and moves: each page visit and its length, the link that opened a
 * page, and the bytes sent and received per day. TrafficDataTaskUtil logs and clears the records.
 */
public class PajkTrafficStatus {

    private static final TrafficDataTaskUtil sTasks = new TrafficDataTaskUtil();
    private static Activity sActivity;
    private static VisitAppPageInfo sPage;
    /**
     * Counters as returned by readBytes: received and sent for the app (or the device), then
     * mobile received and sent. The field is null until init runs.
     */
    private static long[] sLastBytes;

    /** Opens the records and starts the three upload jobs (schemes, traffic, page visits). */
    public static void init(Context context) {
        PajkAppTrafficDb.init(context);
        // The first reading is the baseline, so traffic before init is never counted.
        sLastBytes = readBytes();
        for (int taskId = 1; taskId <= 3; taskId++) {
            sTasks.startTask(context, taskId);
        }
    }

    public static void setUserId(Context context, String userId) {
        SharedPreferenceUtil.saveString(context, "log_status", "key_trafficdata_userid", userId);
    }

    public static synchronized void setActivityVisible(Activity activity, boolean visible) {
        if (!PajkAppTrafficDb.isInitialized()) {
            return;
        }
        if (visible) {
            // startPage replaces any open record without storing it, so a page still open for
            // another activity is dropped here.
            startPage(activity, null);
            Intent intent = activity.getIntent();
            if (intent != null && intent.getData() != null) {
                PageInfoScheme scheme = new PageInfoScheme();
                // Copies the page just opened, so the scheme row names the page that the intent's
                // link opened, together with the full data string.
                scheme.pageName = sPage.pageName;
                scheme.pageUrl = sPage.pageUrl;
                scheme.pageTitle = sPage.pageTitle;
                scheme.schemeInfo = intent.getDataString();
                PajkAppTrafficDb.getInstance().pageInfoSchemeDao().insert(scheme);
            }
        } else {
            // Closing the page and saving traffic happen only on hiding, so each reading covers
            // the time up to an activity being hidden.
            endPage(activity);
            saveTraffic();
        }
    }

    /** A web page of the activity started (visible) or ended. */
    public static void record(Activity activity, boolean visible) {
        record(activity, null, visible);
    }

    /** As above; a title for the page already shown names it instead. */
    public static synchronized void record(Activity activity, String title, boolean visible) {
        if (!PajkAppTrafficDb.isInitialized()) {
            return;
        }
        if (!visible) {
            endPage(activity);
        } else if (title != null && sActivity == activity && sPage != null) {
            sPage.pageTitle = title;
        } else {
            endPage(activity);
            startPage(activity, title);
        }
    }

    private static void startPage(Activity activity, String title) {
        sActivity = activity;
        sPage = new VisitAppPageInfo();
        sPage.pageTime = System.currentTimeMillis();
        sPage.pageName = activity.getClass().getName();
        // The first WebView found in the window gives the URL. Without one, the intent's data
        // string is used, and pageUrl stays null when neither exists.
        WebView webView = findWebView(activity.getWindow().getDecorView());
        sPage.pageUrl = webView != null ? webView.getUrl() : null;
        if (sPage.pageUrl == null && activity.getIntent() != null) {
            sPage.pageUrl = activity.getIntent().getDataString();
        }
        // If getTitle returns null, String.valueOf stores the text "null".
        sPage.pageTitle = title != null ? title : String.valueOf(activity.getTitle());
    }

    private static void endPage(Activity activity) {
        // Only the activity that opened the record can close it, so a late hide from a previous
        // activity leaves the current page open.
        if (sPage == null || sActivity != activity) {
            return;
        }
        // The length is stored as milliseconds in text: a page opened at t and closed 4500 ms
        // later gives "4500".
        sPage.pageLife = String.valueOf(System.currentTimeMillis() - sPage.pageTime);
        PajkAppTrafficDb.getInstance().visitAppPageInfoDao().insert(sPage);
        sPage = null;
        sActivity = null;
    }

    /** Adds the bytes moved since the last reading to today's row. */
    private static void saveTraffic() {
        long[] now = readBytes();
        if (sLastBytes != null) {
            // Days are local yyyy-MM-dd dates. All traffic since the last reading goes to the day
            // of saving, even when the reading spans midnight.
            String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            TrafficData data = PajkAppTrafficDb.getInstance().trafficDataDao().get(date);
            if (data == null) {
                data = new TrafficData();
                data.date = date;
            }
            // Negative differences count as zero, so a counter that went down adds nothing. For
            // example, readings of 5000 and then 8000 received add 3000.
            data.rxTotal += Math.max(0, now[0] - sLastBytes[0]);
            data.txTotal += Math.max(0, now[1] - sLastBytes[1]);
            data.rxMobile += Math.max(0, now[2] - sLastBytes[2]);
            data.txMobile += Math.max(0, now[3] - sLastBytes[3]);
            // insert replaces the row for this date with the updated totals.
            PajkAppTrafficDb.getInstance().trafficDataDao().insert(data);
        }
        // The new reading becomes the baseline whether or not anything was stored.
        sLastBytes = now;
    }

    /** This app's bytes received and sent where the system counts them per app, else the device's; then mobile. */
    private static long[] readBytes() {
        int uid = Process.myUid();
        long rx = TrafficStats.getUidRxBytes(uid);
        long tx = TrafficStats.getUidTxBytes(uid);
        // If either per-app counter is unsupported, both fall back to device totals, so received
        // and sent always come from the same source.
        if (rx == TrafficStats.UNSUPPORTED || tx == TrafficStats.UNSUPPORTED) {
            rx = TrafficStats.getTotalRxBytes();
            tx = TrafficStats.getTotalTxBytes();
        }
        return new long[]{rx, tx, TrafficStats.getMobileRxBytes(), TrafficStats.getMobileTxBytes()};
    }

    private static WebView findWebView(View view) {
        // Searches depth-first over children in order and returns the first WebView found, or
        // null.
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
