/*
 * Builds the RxJava requests behind the two tabs. Headlines come from two recommend queries, a
 * default scene and a short-video scene, zipped into one HeadlineInfoMeger. The follow tab first
 * fetches followed accounts. It then runs two searches with those account ids, zipped the same
 * way, and caches the last item of the default search.
 */
package com.pingan.papd.medical.mainpage.adapter.delegate.dnews.vm;

import com.pingan.devlog.DLog;
import com.pingan.papd.medical.mainpage.api.MPApiService;
import com.pingan.papd.medical.mainpage.api.MPApiServiceImpl;
import com.pingan.papd.medical.mainpage.entity.HeadLineReq;
import com.pingan.papd.medical.mainpage.entity.HeadlineInfoMeger;
import com.pingan.papd.medical.mainpage.entity.HeadlineInfoResp;
import com.pingan.papd.medical.mainpage.entity.api.req.HeadLineAccountReq;
import com.pingan.papd.medical.mainpage.entity.api.req.SearchInfoReq;
import com.pingan.papd.medical.mainpage.entity.api.resp.HeadLineAccountsResult;
import com.pingan.papd.medical.mainpage.entity.api.resp.HeadlineInfoResult;

import io.reactivex.Observable;

public class HeadLineLoader implements AbsLoader {

    private MPApiService apiService;
    private HeadlineInfoResp lastInfo;
    private HeadLineAccountsResult accountsResult;

    public HeadLineLoader() {
        apiService = new MPApiServiceImpl();
    }

    public Observable<HeadlineInfoMeger> loadHeadLineInfo() {
        // zip emits only after both queries emit. Each query maps errors to an empty
        // HeadlineInfoResult, so one failure still yields a merged result.
        return Observable.zip(apiService.queryRecommendInfoList(HeadLineReq.newOne())
                        .map(r -> {
                            DLog.tag("HeadLineLoader").log("loadHeadLineData--hl->" + r.content);
                            return r.content;
                        })
                        .onErrorReturnItem(new HeadlineInfoResult()),
                apiService.queryRecommendInfoList(HeadLineReq.newOne().setSceneCode("Dr_SVideoHome_SVideoFeed"))
                        .map(r -> {
                            DLog.tag("HeadLineLoader").log("loadHeadLineData--vvvvhl->" + r.content);
                            return r.content;
                        })
                        .onErrorReturnItem(new HeadlineInfoResult()),
                (headlineInfoResult, svideoHeadlineInfoResult) -> {
                    DLog.tag("HeadLineLoader").log("loadHeadLineData--meger->");
                    return new HeadlineInfoMeger(headlineInfoResult, svideoHeadlineInfoResult);
                });
    }

    public Observable<HeadlineInfoMeger> loadSearchInfo() {
        // Cleared when the observable is built, before any subscription, not when the request
        // actually runs.
        lastInfo = null;//清空缓存的数据
        // The accounts query has no error fallback, so its failure reaches the view model's error
        // handler, which posts empty news.
        return apiService.queryHeadLineAccounts(HeadLineAccountReq.newOne())
                .map(r -> {
                    DLog.tag("HeadLineLoader").log("getMyFavoriteDoctorHeadLineAccounts--->" + r.content);
                    // The cached accountsResult is only replaced by a non-empty response. The
                    // emitted value is r.content either way, and RxJava turns a null map result
                    // into an error.
                    if (r.content != null && !r.content.isEmpty()) {
                        accountsResult = r.content;
                    }
                    return r.content;
                })
                .flatMap(result -> Observable.zip(searchInfo(SearchInfoReq.TYPES_DEFAULT, result.headLineAccounts),
                        searchInfo(new int[]{11}, result.headLineAccounts),
                        (serachResult, sVideoResult) -> {
                            DLog.tag("HeadLineLoader").log("loadSerachInfoList-meger-->");
                            cacheLastInfo(serachResult);
                            return new HeadlineInfoMeger(serachResult, sVideoResult);
                        }));
    }

    /**
     * A maxPubTime of 0 is passed as the starting time for a first-page search.
     */
    private Observable<HeadlineInfoResult> searchInfo(int[] searchInfoTypes, long[] ids) {
        return searchInfoByTime(searchInfoTypes, ids, 0L);
    }

    private Observable<HeadlineInfoResult> searchInfoByTime(int[] searchInfoTypes, long[] ids,
                                                            long maxPubTime) {
        // With null or empty ids no request is sent, and an empty result is emitted at once so the
        // zip can still complete.
        if (ids != null && ids.length > 0) {
            return apiService.searchHeadlineInfo(SearchInfoReq.newOne().setTypes(searchInfoTypes)
                            .setMaxPubTime(maxPubTime)
                            .setAccountIds(ids))
                    .map(r -> {
                        DLog.tag("HeadLineLoader").log("loadSerachInfoList--rnlvvvv->" + r.content);
                        return r.content;
                    })
                    .onErrorReturnItem(new HeadlineInfoResult());
        } else {
            return Observable.just(new HeadlineInfoResult());
        }
    }

    /**
     * A result with no last item keeps the earlier cached value. Because loadSearchInfo clears the
     * cache beforehand, it stays null in that case.
     */
    private void cacheLastInfo(HeadlineInfoResult serachResult) {
        if (serachResult != null) {
            HeadlineInfoResp lastInfo = serachResult.getLastHeadlineInfo();
            if (lastInfo != null) {
                this.lastInfo = lastInfo;
            }
        }
    }
}
