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

import org.json.JSONObject;

/**
 * Loader stages for main page module data. Each method is one step of a reactive chain, and any
 * exception it throws fails that chain.
 */
public class MPModuleDataLoader extends AbsLoader {

    public MPModuleDataLoader(MPRepository repository) {
        super(repository);
    }

    @NonNull
    static final ApiResponse<OctopusLandingPageQueryResp> decodeBooths(ApiResponse<OctopusLandingPageQueryResp> response) throws Exception {
        if (response.content != null) {
            response.content.boothDecode();
        }
        return response;
    }

    final OctopusLandingPageQueryResp handleNetResponse(MPRequest request, ApiResponse<OctopusLandingPageQueryResp> response) throws Exception {
        // Preview mode results are never cached, so a preview cannot replace the cached page for
        // this mpCode.
        if (!request.isMainPagePreviewMode()) {
            saveToCache(request.mpCode, response.content);
        }
        OctopusLandingPageQueryResp data = response.content;
        return data;
    }

    /**
     * Marks the data as coming from the network so later stages can tell it apart from cached
     * data. Null passes through.
     */
    static final OctopusLandingPageQueryResp markFromNet(OctopusLandingPageQueryResp resp) throws Exception {
        if (resp != null) resp.dataFromNet = true;
        return resp;
    }

    final OctopusLandingPageQueryResp loadDynamicDataFromNet(MPRequest request, OctopusLandingPageQueryResp data) throws Exception {
        if (data != null) {
            // A copy of the request is used, so setting loadFromCache here leaves the caller's
            // request unchanged.
            startLoadDynamicData(data, request.copyOne().setLoadFromCache(false));
        }
        return data;
    }

    @NonNull
    final OctopusLandingPageQueryResp loadFromCacheById(@NonNull MPRequest request, @Nullable Integer response) throws Exception {
        // The Integer argument is not read. A cache miss returns DEFAULT rather than null, so
        // onModuleDataLoaded can detect the failure by identity.
        OctopusLandingPageQueryResp data = repository.getCache().getMPModuleDataCache().get(request.mpCode);
        return (data == null) ? OctopusLandingPageQueryResp.DEFAULT : data;
    }

    final OctopusLandingPageQueryResp loadDynamicDataFromCache(MPRequest request, OctopusLandingPageQueryResp data) throws Exception {
        // There is no null check here because startLoadDynamicData already ignores null data.
        startLoadDynamicData(data, request.copyOne().setLoadFromCache(true));
        return data;
    }

    private void saveToCache(String mpCode, OctopusLandingPageQueryResp data) {
        // Nothing is stored for null content, so the existing entry for mpCode stays.
        if (data == null) {
            return;
        }

        repository.getCache().getMPModuleDataCache().put(mpCode, data);
    }

    private void startLoadDynamicData(OctopusLandingPageQueryResp resp, MPRequest request) {
        DLog.tag("MPModuleDataLoader").msg("startLoadDynamicData now---->").print();
        // Booths with no readable widget type are skipped. Unknown types reach the default branch
        // and do nothing.
        if (resp != null && resp.booths != null) {
            for (OctopusBooth oneItem : resp.booths) {
                String widgetClassType = getWidgetClassType(oneItem);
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

    @NonNull
    final OctopusLandingPageQueryResp loadCachedResponse(@NonNull MPRequest request, @Nullable Integer response) throws Exception {
        // This is the same lookup as loadFromCacheById, and a miss also returns DEFAULT.
        OctopusLandingPageQueryResp data = repository.getCache().getMPModuleDataCache().get(request.mpCode);
        return (data == null) ? OctopusLandingPageQueryResp.DEFAULT : data;
    }

    // Result is ignored.
    static final void consumeResponse(OctopusLandingPageQueryResp response) throws Exception {
    }

    // Errors are ignored.
    static final void ignoreError(Throwable error) throws Exception {
    }

    @Nullable
    final OctopusLandingPageQueryResp loadDynamicData(MPRequest request, OctopusLandingPageQueryResp data) throws Exception {
        // The request is passed as is, so unlike the other variants its own loadFromCache flag is
        // kept.
        startLoadDynamicData(data, request);
        return data;
    }

    private String getWidgetClassType(OctopusBooth booth) {
        String widgetClassType = null;
        // Any parse failure yields null. A missing key yields an empty string from optString,
        // which matches no case.
        try {
            if (!TextUtils.isEmpty(booth.mJsonData)) {
                JSONObject obj = JsonUtil.toJsonObject(booth.mJsonData);
                widgetClassType = obj.optString("widgetClassType");
            }
        } catch (Throwable e) {
        }
        return widgetClassType;
    }


}
