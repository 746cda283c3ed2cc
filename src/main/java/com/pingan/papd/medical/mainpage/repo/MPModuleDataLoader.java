/*
 * Builds the RxJava map stages that MPRepository.refresh chains to load the landing-page response,
 * from the repository's module-data cache keyed by the request's mpCode or from a network
 * ApiResponse. On the network path the booths are decoded, the content is cached unless the
 * request is in main-page preview mode, and the content is flagged as coming from the network. On
 * the cache paths a miss becomes the DEFAULT sentinel. Every path then scans the booths and asks
 * the repository to load dynamic data for each recognised widget type. The nested Function classes
 * bind the loader and a request so these instance methods fit into map calls.
 */
package com.pingan.papd.medical.mainpage.repo;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.pingan.api.response.ApiResponse;
import com.pingan.devlog.DLog;
import com.pingan.papd.medical.mainpage.entity.MPRequest;
import com.pingan.papd.medical.mainpage.entity.OctopusBooth;
import com.pingan.papd.medical.mainpage.entity.OctopusLandingPageQueryResp;
import com.pingan.utils.JsonUtil;

import io.reactivex.functions.Function;

import org.json.JSONObject;

public class MPModuleDataLoader extends AbsLoader {

    public MPModuleDataLoader(MPRepository repository) {
        super(repository);
    }

    /**
     * Calls boothDecode on the content when there is any and returns the same response object, so
     * later stages see decoded booths; a null content passes through untouched.
     */
    @NonNull
    static final ApiResponse<OctopusLandingPageQueryResp> decodeBooths(ApiResponse<OctopusLandingPageQueryResp> response) throws Exception {
        if (response.content != null) {
            response.content.boothDecode();
        }
        return response;
    }

    /**
     * Unwraps the response to its content for the next stage. Preview-mode requests skip the cache
     * write, so a preview response does not overwrite the cached entry for that mpCode.
     */
    final OctopusLandingPageQueryResp handleNetResponse(MPRequest request, ApiResponse<OctopusLandingPageQueryResp> response) throws Exception {
        if (!request.isMainPagePreviewMode()) {
            saveToCache(request.mpCode, response.content);
        }
        return response.content;
    }

    /**
     * Lets later consumers tell network data from cached data.
     */
    static final OctopusLandingPageQueryResp markFromNet(OctopusLandingPageQueryResp resp) throws Exception {
        if (resp != null) resp.dataFromNet = true;
        return resp;
    }

    /**
     * Unlike the cache variant, this checks data for null before scanning. The request handed on
     * comes from copyOne with loadFromCache set to false.
     */
    final OctopusLandingPageQueryResp loadDynamicDataFromNet(MPRequest request, OctopusLandingPageQueryResp data) throws Exception {
        if (data != null) {
            startLoadDynamicData(data, request.copyOne().setLoadFromCache(false));
        }
        return data;
    }

    /**
     * The Integer is only the seed from Observable.just(0) and is never read. A miss returns the
     * DEFAULT sentinel rather than null, which MPRepository.onModuleDataLoaded reports as a load
     * failure.
     */
    @NonNull
    final OctopusLandingPageQueryResp loadFromCacheById(@NonNull MPRequest request, @Nullable Integer response) throws Exception {
        OctopusLandingPageQueryResp data = repository.getCache().getMPModuleDataCache().get(request.mpCode);
        return (data == null) ? OctopusLandingPageQueryResp.DEFAULT : data;
    }

    /**
     * The request handed on comes from copyOne with loadFromCache set to true; the null check is
     * left to startLoadDynamicData.
     */
    final OctopusLandingPageQueryResp loadDynamicDataFromCache(MPRequest request, OctopusLandingPageQueryResp data) throws Exception {
        startLoadDynamicData(data, request.copyOne().setLoadFromCache(true));
        return data;
    }

    /**
     * Null content is not stored, so an empty body keeps the previous entry for mpCode.
     */
    private void saveToCache(String mpCode, OctopusLandingPageQueryResp data) {
        if (data == null) {
            return;
        }

        repository.getCache().getMPModuleDataCache().put(mpCode, data);
    }

    /**
     * Each repository log method only subscribes on an io thread and returns, so the floors load
     * concurrently and each republishes the page when it arrives. If a widget type appears twice
     * in the booth list, its load starts twice.
     */
    private void startLoadDynamicData(OctopusLandingPageQueryResp resp, MPRequest request) {
        DLog.tag("MPModuleDataLoader").msg("startLoadDynamicData now---->").print();
        if (resp != null && resp.booths != null) {
            for (OctopusBooth oneItem : resp.booths) {
                String widgetClassType = getWidgetClassType(oneItem);
                // A null type means missing or unparsable JSON; switching on a null String would
                // throw, so it is filtered here first.
                if (widgetClassType == null) continue;
                switch (widgetClassType) {
                    case "widgetclass-purchasedservice":
                        repository.logPurchasedService(request);
                        break;
                    case "widgetclass-revisitreminder":
                        repository.logRevisitReminder(request);
                        break;
                    case "widgetclass-healthmanage":
                        repository.logHealthManage(request);
                        break;
                    case "widgetclass-drawguarantee":
                        repository.logDrawGiftGuarantee(request);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Used by the network path's error fallback; it reads the same cache entry as
     * loadFromCacheById and maps a miss to DEFAULT in the same way.
     */
    @NonNull
    final OctopusLandingPageQueryResp loadCachedResponse(@NonNull MPRequest request, @Nullable Integer response) throws Exception {
        OctopusLandingPageQueryResp data = repository.getCache().getMPModuleDataCache().get(request.mpCode);
        return (data == null) ? OctopusLandingPageQueryResp.DEFAULT : data;
    }

    // Result is ignored.
    static final void consumeResponse(OctopusLandingPageQueryResp response) throws Exception {
    }

    // Errors are ignored.
    static final void ignoreError(Throwable error) throws Exception {
    }

    /**
     * Passes the caller's request as it is, without copyOne or a loadFromCache setting.
     */
    @Nullable
    final OctopusLandingPageQueryResp loadDynamicData(MPRequest request, OctopusLandingPageQueryResp data) throws Exception {
        startLoadDynamicData(data, request);
        return data;
    }

    /**
     * Any parse failure is swallowed, so one malformed booth cannot abort the scan. optString
     * returns a non-null value even when the key is absent, so such a booth falls to the default
     * case.
     */
    private String getWidgetClassType(OctopusBooth booth) {
        String widgetClassType = null;
        try {
            if (!TextUtils.isEmpty(booth.mJsonData)) {
                JSONObject obj = JsonUtil.toJsonObject(booth.mJsonData);
                widgetClassType = obj.optString("widgetClassType");
            }
        } catch (Throwable e) {
        }
        return widgetClassType;
    }


    /**
     * The stage classes implement raw Function and cast their input; refresh assigns them to typed
     * variables, so an input of the wrong type fails with a ClassCastException at run time.
     */
    static final class NetResponseStage implements Function {
        private final MPModuleDataLoader loader;
        private final MPRequest request;

        NetResponseStage(MPModuleDataLoader loader, MPRequest request) {
            this.loader = loader;
            this.request = request;
        }

        @Override
        public Object apply(Object obj) throws Exception {
            return this.loader.handleNetResponse(this.request, (ApiResponse) obj);
        }
    }

    static final class DynamicDataFromNetStage implements Function {
        private final MPModuleDataLoader loader;
        private final MPRequest request;

        DynamicDataFromNetStage(MPModuleDataLoader loader, MPRequest request) {
            this.loader = loader;
            this.request = request;
        }

        @Override
        public Object apply(Object obj) throws Exception {
            return this.loader.loadDynamicDataFromNet(this.request, (OctopusLandingPageQueryResp) obj);
        }
    }

    static final class CacheByIdStage implements Function {
        private final MPModuleDataLoader loader;
        private final MPRequest request;

        CacheByIdStage(MPModuleDataLoader loader, MPRequest request) {
            this.loader = loader;
            this.request = request;
        }

        @Override
        public Object apply(Object obj) throws Exception {
            return this.loader.loadFromCacheById(this.request, (Integer) obj);
        }
    }

    static final class DynamicDataFromCacheStage implements Function {
        private final MPModuleDataLoader loader;
        private final MPRequest request;

        DynamicDataFromCacheStage(MPModuleDataLoader loader, MPRequest request) {
            this.loader = loader;
            this.request = request;
        }

        @Override
        public Object apply(Object obj) throws Exception {
            return this.loader.loadDynamicDataFromCache(this.request, (OctopusLandingPageQueryResp) obj);
        }
    }

    static final class CachedResponseStage implements Function {
        private final MPModuleDataLoader loader;
        private final MPRequest request;

        CachedResponseStage(MPModuleDataLoader loader, MPRequest request) {
            this.loader = loader;
            this.request = request;
        }

        @Override
        public Object apply(Object obj) throws Exception {
            return this.loader.loadCachedResponse(this.request, (Integer) obj);
        }
    }

    static final class DynamicDataStage implements Function {
        private final MPModuleDataLoader loader;
        private final MPRequest request;

        DynamicDataStage(MPModuleDataLoader loader, MPRequest request) {
            this.loader = loader;
            this.request = request;
        }

        @Override
        public Object apply(Object obj) throws Exception {
            return this.loader.loadDynamicData(this.request, (OctopusLandingPageQueryResp) obj);
        }
    }
}
