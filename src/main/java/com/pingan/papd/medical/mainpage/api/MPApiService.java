/*
 * Declares the remote queries behind the page's cards, headlines and icons as an RxJava contract,
 * each returning an Observable that emits an ApiResponse wrapping a typed result. Callers
 * subscribe to receive data. The shown implementation, MPApiServiceImpl, turns each call into a
 * gateway Request that names a remote method and its parameters. Some queries take a request
 * object, some take a plain string such as serveFrom or module, and some take nothing.
 */
package com.pingan.papd.medical.mainpage.api;

import com.ixrovo.hm.sdk.android.entity.OCIconInfoList;
import com.pingan.api.response.ApiResponse;
import com.pingan.papd.hmp.entity.ConsultRevisitResult;
import com.pingan.papd.hmp.entity.DynamicAppraiseResult;
import com.pingan.papd.medical.mainpage.entity.DynamicRightBoothsResp;
import com.pingan.papd.medical.mainpage.entity.HeadLineReq;
import com.pingan.papd.medical.mainpage.entity.HealthSourceBoothsResp;
import com.pingan.papd.medical.mainpage.entity.InactivatedCardCountResp;
import com.pingan.papd.medical.mainpage.entity.OctopusLandingPageQueryReq;
import com.pingan.papd.medical.mainpage.entity.OctopusLandingPageQueryResp;
import com.pingan.papd.medical.mainpage.entity.PersonListAndDialogBoothsResp;
import com.pingan.papd.medical.mainpage.entity.api.req.GetStatisticsOfDeptReq;
import com.pingan.papd.medical.mainpage.entity.api.req.HeadLineAccountReq;
import com.pingan.papd.medical.mainpage.entity.api.req.SearchInfoReq;
import com.pingan.papd.medical.mainpage.entity.api.resp.GetStatisticsOfDeptResp;
import com.pingan.papd.medical.mainpage.entity.api.resp.HeadLineAccountsResult;
import com.pingan.papd.medical.mainpage.entity.api.resp.HeadlineInfoResult;

import io.reactivex.Observable;

public interface MPApiService {
    Observable<ApiResponse<ConsultRevisitResult>> queryConsultRevisit();

    /**
     * searchHeadlineInfo returns the same HeadlineInfoResult type, so both headline calls yield
     * one result shape.
     */
    Observable<ApiResponse<HeadlineInfoResult>> queryRecommendInfoList(HeadLineReq request);

    Observable<ApiResponse<GetStatisticsOfDeptResp>> queryStatisticsOfDept(GetStatisticsOfDeptReq request);

    Observable<ApiResponse<HeadLineAccountsResult>> queryHeadLineAccounts(HeadLineAccountReq request);

    Observable<ApiResponse<HeadlineInfoResult>> searchHeadlineInfo(SearchInfoReq request);

    /**
     * serveFrom is sent unchanged as a parameter of the same name; queryDynamicRightBooths and
     * queryPersonListAndDialogBooths take it the same way.
     */
    Observable<ApiResponse<InactivatedCardCountResp>> queryInactivatedCardCount(String serveFrom);

    Observable<ApiResponse<HealthSourceBoothsResp>> queryHealthSourceBooths();

    Observable<ApiResponse<DynamicRightBoothsResp>> queryDynamicRightBooths(String serveFrom);

    /**
     * module is forwarded as the module parameter of the icon query.
     */
    Observable<ApiResponse<OCIconInfoList>> queryIcons(String module);

    /**
     * Takes an already-built string, which the implementation sends unchanged as the single
     * request parameter.
     */
    Observable<ApiResponse<DynamicAppraiseResult>> queryDynamicAppraise(String request);

    /**
     * The main page's booths (octopus.queryLandingPage); the request goes as the "query" parameter.
     */
    Observable<ApiResponse<OctopusLandingPageQueryResp>> queryLandingPage(OctopusLandingPageQueryReq request);

    /**
     * The user's private doctor data: service card, dialogs and extra modules.
     */
    Observable<ApiResponse<PersonListAndDialogBoothsResp>> queryPersonListAndDialogBooths(String serveFrom);
}
