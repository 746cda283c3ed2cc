/*
 * Supplies the landing page booth list from two caches: a list in memory and the private file
 * "sport_landing_page", which holds the last server response as JSON. getBooths returns what is
 * cached at once. Until a fetch succeeds, or when reload is true, it also starts a network fetch,
 * and the fresh result arrives later through Callback. Fetched booths are written to the file
 * still encoded; their Base64 paramBinding values are decoded in place before being kept in
 * memory.
 */
package com.ixrovo.goodfit.sport;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixrovo.bricksandroid.framework.Components.BSBaseApplication;
import com.ixrovo.goodfit.sport.common.Singleton;
import com.ixrovo.goodfit.sport.net.SportAPICenter;
import com.ixrovo.support.util.GsonUtil;
import com.pingan.papd.health.homepage.widget.bottomInfoflow.entity.Api_Octopus_LandingPageQueryResp;

import io.reactivex.disposables.Disposable;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import okio.Buffer;

/**
 * 运动落地页数据提供类
 * 由于运动落地页分为联网下载，跟本地展示，所有需要存在一定的缓存策略
 */
public class SportLandingPage {
    private static Singleton<SportLandingPage> instance = new Singleton<SportLandingPage>() {
        @Override
        protected SportLandingPage create() {
            return new SportLandingPage();
        }
    };

    public static SportLandingPage getInstance() {
        return instance.get();
    }

    private List<Api_Octopus_LandingPageQueryResp.Booths> cachedBooths = null;

    /**
     * Set only after a successful fetch, so after a failure the next getBooths tries the network
     * again.
     */
    private boolean loaded = false;

    private Disposable requestDisposable;
    private void requestLandingPage(Callback cb) {
        SportAPICenter center = SportAPICenter.getInstance();
        // Holds this request's own disposable so each callback disposes its own subscription, even
        // if a later call has replaced requestDisposable.
        final Disposable[] ownDisposable = new Disposable[1];
        ownDisposable[0] = requestDisposable = center.fetchLandingPage("gofit-normal")
                .subscribe(resp -> {
                    // The file gets the encoded values before decoding mutates the list, so
                    // loadCachedBooths must decode after reading.
                    writeCache(resp.booths);
                    cachedBooths = decodeParamBindings(resp.booths);
                    if (cb != null) {
                        // The callback runs before loaded becomes true.
                        cb.onResult(true, cachedBooths);
                    }
                    loaded = true;

                    //完成之后需要注销订阅
                    ownDisposable[0].dispose();
                }, e -> {
                    // A failure leaves cachedBooths and loaded unchanged.
                    if (cb != null) {
                        cb.onResult(false, null);
                    }
                    ownDisposable[0].dispose();
                });
    }

    /**
     * 对参数进行解码处理
     */
    private List<Api_Octopus_LandingPageQueryResp.Booths> decodeParamBindings(List<Api_Octopus_LandingPageQueryResp.Booths> cachedBooths) {
        // Mutates the given booths in place and returns the same list, or null or empty unchanged.
        if (cachedBooths == null || cachedBooths.isEmpty()) {
            return cachedBooths;
        }
        for (Api_Octopus_LandingPageQueryResp.Booths b : cachedBooths) {
            if (b != null) {
                if (!TextUtils.isEmpty(b.paramBinding)) {
                    try {
                        // Invalid Base64 makes decode throw IllegalArgumentException; that value
                        // is then left as it was.
                        b.paramBinding = new String(Base64.decode(b.paramBinding, Base64.DEFAULT), StandardCharsets.UTF_8);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return cachedBooths;
    }

    public List<Api_Octopus_LandingPageQueryResp.Booths> getBooths(Callback cb) {
        return queryBooths(false, cb);
    }

    public List<Api_Octopus_LandingPageQueryResp.Booths> queryBooths(boolean reload, Callback cb) {
        // Example: first call, loaded is false, so a fetch starts and the file cache, or null, is
        // returned. After success, later calls return the memory list with no network request
        // unless reload is true.
        if (!loaded||reload) {
            requestLandingPage(cb);
        }
        // Returns before the fetch completes; callers get fresh data only through the callback.
        return loadCachedBooths();
    }

    private List<Api_Octopus_LandingPageQueryResp.Booths> loadCachedBooths() {
        // An empty memory list counts as absent, so the file is read again.
        if (cachedBooths != null && !cachedBooths.isEmpty()) {
            return cachedBooths;
        }
        try {
            String cache = readCache();
            Gson gson = new Gson();
            // With no file, readCache returns "". Gson then yields null, so the method returns
            // null.
            List<Api_Octopus_LandingPageQueryResp.Booths> booths = gson.fromJson(cache, new TypeToken<List<Api_Octopus_LandingPageQueryResp.Booths>>() {
            }.getType());
            cachedBooths = booths;
            cachedBooths = decodeParamBindings(cachedBooths);
            return cachedBooths;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    private String readCache() {
        Buffer buffer = new Buffer();
        InputStream fis;
        try {
            // A missing file throws FileNotFoundException, which is caught, leaving the buffer
            // empty and the result "".
            fis = BSBaseApplication.getContext().openFileInput("sport_landing_page");
            buffer.readFrom(fis);
            fis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return buffer.readString(StandardCharsets.UTF_8);
    }

    private void writeCache(List<Api_Octopus_LandingPageQueryResp.Booths> booths) {
        String obj = GsonUtil.toJson(booths);
        // A null or empty JSON string skips the write, so the previous file is kept.
        if (obj == null) {
            return;
        }
        try {
            FileOutputStream fos;
            if (!TextUtils.isEmpty(obj)) {
                // MODE_PRIVATE replaces the whole file, so it always holds only the latest
                // successful response.
                fos = BSBaseApplication.getContext().
                        openFileOutput("sport_landing_page", Context.MODE_PRIVATE);
                Buffer buffer = new Buffer();
                buffer.write(obj.getBytes(StandardCharsets.UTF_8))
                        .writeTo(fos);
                fos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * success true comes with the decoded booth list; false always comes with null.
     */
    public interface Callback {
        void onResult(boolean success, List<Api_Octopus_LandingPageQueryResp.Booths> lst);
    }
}
