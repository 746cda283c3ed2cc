/*
 * Implements each query by building a gateway Request with Request.Builder, naming the remote
 * method and adding string parameters, then handing it to JKSyncRequest.execute with the class the
 * result is parsed into. Two styles are mixed. Most calls wrap the built Request in
 * Observable.just and flatMap it into execute, so execute runs only once a subscriber arrives. The
 * others call execute as soon as the method is invoked. In both styles, request objects are turned
 * into text at call time through toJson, GsonUtil.toJson or String.valueOf. The class has no
 * fields, so calls share no state.
 */
package com.pingan.papd.medical.mainpage.api;

import com.ixrovo.hm.sdk.android.entity.OCIconInfoList;
import com.pingan.api.request.Request;
import com.pingan.api.response.ApiResponse;
import com.pingan.devlog.DLog;
import com.pingan.papd.health.homepage.model.CityInfoGW;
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
import com.pingan.papd.medical.mainpage.entity.api.req.O2OReq;
import com.pingan.papd.medical.mainpage.entity.api.req.SearchInfoReq;
import com.pingan.papd.medical.mainpage.entity.api.resp.CheckupCardResultDTO;
import com.pingan.papd.medical.mainpage.entity.api.resp.GetStatisticsOfDeptResp;
import com.pingan.papd.medical.mainpage.entity.api.resp.HeadLineAccountsResult;
import com.pingan.papd.medical.mainpage.entity.api.resp.HeadlineInfoResult;
import com.pingan.repository.JKSyncRequest;
import com.pingan.utils.GsonUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

public class MPApiServiceImpl implements MPApiService {

    @Override
    public Observable<ApiResponse<InactivatedCardCountResp>> queryInactivatedCardCount(final String serveFrom) {
        // The Request is built eagerly, but the flatMap lambda runs JKSyncRequest.execute only
        // when the Observable is subscribed, and runs it again for each new subscription because
        // just re-emits to every subscriber.
        return Observable.just(new Request.Builder()
                        .method("consultAssist.getInactivatedCardCount")
                        .param("serveFrom", serveFrom)
                        .build())
                .flatMap(request -> JKSyncRequest.execute(request, InactivatedCardCountResp.class));
    }

    /**
     * Static helper used as the flatMap method reference in queryPersonListAndDialogBooths. It
     * returns a raw ObservableSource, which is why the caller suppresses unchecked warnings. It
     * may declare throws Exception because RxJava's Function is allowed to throw checked
     * exceptions.
     */
    static final ObservableSource requestPersonListAndDialogBooths(Request request) throws Exception {
        return JKSyncRequest.execute(request, PersonListAndDialogBoothsResp.class);
    }

    @Override
    public Observable<ApiResponse<DynamicRightBoothsResp>> queryDynamicRightBooths(final String serveFrom) {
        return Observable.just(new Request.Builder().method("consultAssist.getDynamicBoothsInfo")
                        .param("serveFrom", serveFrom)
                        .build())
                .flatMap(request -> JKSyncRequest.execute(request, DynamicRightBoothsResp.class));
    }

    /**
     * Same role as requestPersonListAndDialogBooths, parsing into OctopusLandingPageQueryResp for
     * queryLandingPage.
     */
    static final ObservableSource requestOctopusLandingPage(Request request) throws Exception {
        return JKSyncRequest.execute(request, OctopusLandingPageQueryResp.class);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Observable<ApiResponse<OctopusLandingPageQueryResp>> queryLandingPage(OctopusLandingPageQueryReq request) {
        // request.toJson() runs when queryLandingPage is called, not on subscription, so a null
        // request throws at once.
        return Observable.just(new Request.Builder().method("octopus.queryLandingPage")
                        .param("query", request.toJson())
                        .build())
                .flatMap(MPApiServiceImpl::requestOctopusLandingPage);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Observable<ApiResponse<PersonListAndDialogBoothsResp>> queryPersonListAndDialogBooths(String serveFrom) {
        // Same deferred pattern as queryLandingPage, but serveFrom is sent as given with no
        // conversion.
        return Observable.just(new Request.Builder().method("consultAssist.getPersonListAndDialogBooths")
                        .param("serveFrom", serveFrom)
                        .build())
                .flatMap(MPApiServiceImpl::requestPersonListAndDialogBooths);
    }

    @Override
    public Observable<ApiResponse<OCIconInfoList>> queryIcons(String module) {
        // execute is invoked directly when queryIcons is called rather than deferred to
        // subscription.
        return JKSyncRequest.execute(
                new Request.Builder().method("octopus.queryIcons")
                        .param("module", module).build(),
                OCIconInfoList.class);
    }

    @Override
    public Observable<ApiResponse<DynamicAppraiseResult>> queryDynamicAppraise(String request) {
        // The raw request string is written to the debug log under the MPApiServiceImpl tag before
        // anything is sent.
        DLog.tag("MPApiServiceImpl").log("queryDynamicAppraise--" + request);
        // The lambda parameter is named apiRequest because a lambda parameter may not reuse the
        // name of the enclosing String argument request.
        return Observable.just(new Request.Builder().method("consultAssist.queryConsultActionInf")
                        .param("request", request)
                        .build())
                .flatMap(apiRequest -> JKSyncRequest.execute(apiRequest, DynamicAppraiseResult.class));
    }

    @Override
    public Observable<ApiResponse<ConsultRevisitResult>> queryConsultRevisit() {
        // No parameters are added; the gateway method name alone identifies the query.
        return Observable.just(new Request.Builder().method("consultAssist.consultRevisit")
                        .build())
                .flatMap(request -> JKSyncRequest.execute(request, ConsultRevisitResult.class));
    }

    @Override
    public Observable<ApiResponse<HealthSourceBoothsResp>> queryHealthSourceBooths() {
        return Observable.just(new Request.Builder()
                        .method("consultAssist.getHealthSourceBoothsInfo")
                        .build())
                .flatMap(request -> JKSyncRequest.execute(request, HealthSourceBoothsResp.class));
    }

    @Override
    public Observable<ApiResponse<HeadlineInfoResult>> queryRecommendInfoList(final HeadLineReq request) {
        // Every field of HeadLineReq is read here at call time. channelId and pageSize go through
        // String.valueOf, so a pageSize of 10 is sent as the text 10.
        return JKSyncRequest.execute(new Request.Builder().method("headline.getRecommendInfoList")
                        .param("appCode", request.appCode)
                        .param("pageCode", request.pageCode)
                        .param("routeCode", request.routeCode)
                        .param("sceneCode", request.sceneCode)
                        .param("channelId", String.valueOf(request.channelId))
                        .param("pageSize", String.valueOf(request.pageSize))
                        .build(),
                HeadlineInfoResult.class);
    }

    @Override
    public Observable<ApiResponse<HeadLineAccountsResult>> queryHeadLineAccounts(final HeadLineAccountReq request) {
        return JKSyncRequest.execute(new Request.Builder().method("consultAssist.getMyFavoriteDoctorHeadLineAccounts")
                        .build(),
                HeadLineAccountsResult.class);
    }

    @Override
    public Observable<ApiResponse<HeadlineInfoResult>> searchHeadlineInfo(final SearchInfoReq request) {
        // accountIds and types are turned into JSON text with GsonUtil.toJson, while pageSize and
        // maxPubTime are sent as their String.valueOf text.
        return JKSyncRequest.execute(new Request.Builder().method("headline.searchInfoList")
                        .param("pageSize", String.valueOf(request.pageSize))
                        .param("accountIds", GsonUtil.toJson(request.accountIds))
                        .param("maxPubTime", String.valueOf(request.maxPubTime))
                        .param("types", GsonUtil.toJson(request.types))
                        .build(),
                HeadlineInfoResult.class);
    }

    /**
     * Not part of MPApiService, so it can only be reached through a variable typed as
     * MPApiServiceImpl. execute is called directly, with no parameters.
     */
    public Observable<ApiResponse<CheckupCardResultDTO>> queryCheckupCard() {
        return JKSyncRequest.execute(new Request.Builder().method("phoenix.queryUserCheckupCardInfo").build(),
                CheckupCardResultDTO.class);
    }

    /**
     * Also outside the interface. coordinate, longitude and latitude are copied from O2OReq into
     * parameters of the same names without String.valueOf.
     */
    public Observable<ApiResponse<CityInfoGW>> queryO2oCityInfo(O2OReq request) {
        return JKSyncRequest.execute(new Request.Builder().method("demeter.getO2oCityInfo")
                        .param("coordinate", request.coordinate)
                        .param("longitude", request.longitude)
                        .param("latitude", request.latitude)
                        .build(),
                CityInfoGW.class);
    }

    static final ObservableSource requestOctopusLandingPageQuery(Request request) throws Exception {
        return JKSyncRequest.execute(request, OctopusLandingPageQueryResp.class);
    }

    @Override
    public Observable<ApiResponse<GetStatisticsOfDeptResp>> queryStatisticsOfDept(GetStatisticsOfDeptReq request) {
        // GetStatisticsOfDeptReq is serialized with toJson into the single request parameter at
        // call time. As in the other flatMap-based queries, execute waits for subscription.
        return Observable.just(new Request.Builder().method("consultAssist.getStatisticsOfDept").param("request", request.toJson()).build())
                .flatMap(apiRequest -> JKSyncRequest.execute(apiRequest, GetStatisticsOfDeptResp.class));
    }
}
