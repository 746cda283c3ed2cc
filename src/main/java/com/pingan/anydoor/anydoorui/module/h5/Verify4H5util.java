/*
 * Fetches the H5 frame's entry page once on a pool thread and publishes the results to the rest of
 * the frame. Results go out in three ways: volatile fields that other threads poll, two preference
 * entries, and event 52 posted on the main thread with the page text and final address. verifyNet
 * clears the finish and fail flags before each fetch. Readers should check mIsGetHtmlFinish before
 * trusting mRealUrl and mHtmlText.
 */
package com.pingan.anydoor.anydoorui.module.h5;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.pingan.anydoor.library.RymThreadPoolUtil;
import com.pingan.anydoor.library.event.EventBus;
import com.pingan.anydoor.library.event.eventbus.PluginBusEvent;
import com.pingan.anydoor.library.hfcache.utils.ManifestTools;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.library.http.config.ServerAddress;
import com.pingan.anydoor.sdk.AnydoorInfoInternal;
import com.pingan.anydoor.sdk.common.preference.PreferencesUtils;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Checks the H5 frame's page before the H5 frame shows it: fetches the entry address (following
 * its redirect to the real page), keeps the real address and the page's text for the frame, and
 * hands it the page (event 52) once it is there.
 */
public class Verify4H5util {
    /**
     * Built when the class is first used, so the appId in the default addresses is the one set at
     * that moment.
     */
    private static final Verify4H5util INSTANCE = new Verify4H5util();

    /**
     * Written on the pool thread and read elsewhere, hence volatile. It holds the final address
     * after redirects.
     */
    public volatile String mRealUrl;
    public volatile String mHtmlText;
    public final String mDefaultRootViewUrl;
    public final String mDefaultBlueViewUrl;
    /**
     * mIsGetHtmlFinish and mIsGetHtmlFail are set by verifyNet; at most one of them turns true per
     * fetch.
     */
    public volatile boolean mIsFirstLoad302Url;
    public volatile boolean mCanRefresh;
    public volatile boolean mIsOfflineSuccess;
    public volatile boolean mIsOfflineFail;
    public volatile boolean mIsGetHtmlFinish;
    public volatile boolean mIsGetHtmlFail;

    private Verify4H5util() {
        mDefaultRootViewUrl = "https://h5-res-test.example/web/anydoor_h5_main/dist/anydoor_h5.html#/left2-center-right?appId="
                + AnydoorInfoInternal.getInstance().appId;
        // The blue bar address is derived from the root address: its parameters are trimmed, the
        // domain is taken, and "message_bar.html" is appended.
        mDefaultBlueViewUrl = ManifestTools.getDomain(ManifestTools.trimParams(mDefaultRootViewUrl)) + "message_bar.html";
    }

    public static Verify4H5util getInstance() {
        return INSTANCE;
    }

    public void verifyNet(final Context context) {
        // Both flags are cleared before the fetch starts, so a poller never sees an earlier run's
        // outcome.
        mIsGetHtmlFinish = false;
        mIsGetHtmlFail = false;
        RymThreadPoolUtil.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The ServerAddress interceptor sees the request before it is sent. With
                    // redirects followed, the response belongs to the last hop.
                    Response response = new OkHttpClient.Builder().followRedirects(true).addInterceptor(ServerAddress.INSTANCE).build()
                            .newCall(new Request.Builder().url(mDefaultRootViewUrl).build()).execute();
                    // A non-2xx code or a missing body goes to the catch block like any network
                    // error.
                    if (!response.isSuccessful() || response.body() == null) {
                        throw new IllegalStateException("http " + response.code());
                    }
                    // The final request's address is taken as the real page address, not the entry
                    // address.
                    mRealUrl = response.request().url().toString();
                    // string() reads and closes the body, so the text is kept here; it cannot be
                    // read a second time.
                    mHtmlText = response.body().string();
                    // Set after both values, so a thread that sees true through the volatile write
                    // also sees the address and text.
                    mIsGetHtmlFinish = true;
                    mCanRefresh = true;
                    if (context != null) {
                        PreferencesUtils.putString(context, "h5anydoor_realurl", mRealUrl);
                        PreferencesUtils.putString(context, "h5anydoor_htmlcontent", mHtmlText);
                    }
                    // The event is posted on the main thread, so subscribers may touch views.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getDefault().post(new PluginBusEvent(52, mHtmlText, mRealUrl));
                        }
                    });
                } catch (Exception e) {
                    Logger.d("Verify4H5util", "H5 frame page not reached: " + e);
                    // On failure mIsGetHtmlFinish stays false and the earlier mRealUrl and
                    // mHtmlText are left as they were.
                    mIsGetHtmlFail = true;
                }
            }
        });
    }
}
