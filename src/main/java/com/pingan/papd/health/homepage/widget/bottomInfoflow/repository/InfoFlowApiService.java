/*
 * Builds requests for named backend APIs and passes each to JKSyncRequest.request, which returns
 * an Observable of an ApiResponse parsed into the given entity class. Every method is static and
 * stateless; callers pass plain strings and subscribe to the returned Observable.
 */
package com.pingan.papd.health.homepage.widget.bottomInfoflow.repository;

import com.pingan.api.request.Request;
import com.pingan.api.response.ApiResponse;
import com.pingan.papd.health.homepage.widget.bottomInfoflow.entity.Api_Evaluate_EvalTagResult;
import com.pingan.papd.health.homepage.widget.bottomInfoflow.entity.Api_Evaluate_EvaluateList;
import com.pingan.papd.health.homepage.widget.bottomInfoflow.entity.Api_Headline_HeadlineChannelListVO;
import com.pingan.papd.health.homepage.widget.bottomInfoflow.entity.Api_Octopus_LandingPageQueryResp;
import com.pingan.repository.JKSyncRequest;

import io.reactivex.Observable;

import org.json.JSONObject;

public class InfoFlowApiService {
    /**
     * The page code is wrapped in a JSON object whose text is sent as the single "query"
     * parameter.
     */
    public static Observable<ApiResponse<Api_Octopus_LandingPageQueryResp>> queryLandingPage(String pageCode) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pageCode", pageCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return JKSyncRequest.request(new Request.Builder().setApiName("octopus.queryLandingPage").addParam("query", jsonObject.toString()).build(), Api_Octopus_LandingPageQueryResp.class);
    }

    public static Observable<ApiResponse<Api_Evaluate_EvalTagResult>> getEvalTagsByChannel(String channelCode) {
        return JKSyncRequest.request(new Request.Builder().setApiName("evaluate.getTagsByChannelCode").addParam("channelCode", channelCode).build(), Api_Evaluate_EvalTagResult.class);
    }

    /**
     * Paging values are sent as strings, unvalidated.
     */
    public static Observable<ApiResponse<Api_Evaluate_EvaluateList>> getEvaluateList(String tagId, String pageNo, String pageSize) {
        return JKSyncRequest.request(new Request.Builder().setApiName("evaluate.getEvaluateList").addParam("tagId", tagId).addParam("pageNo", pageNo).addParam("pageSize", pageSize).build(), Api_Evaluate_EvaluateList.class);
    }

    /**
     * App, route, scene and page codes are fixed; only the channel and paging vary per call.
     */
    public static Observable<ApiResponse<Api_Headline_HeadlineChannelListVO>> getRecommendChannelList(String channelId, String pageNo, String pageSize) {
        return JKSyncRequest.request(new Request.Builder().setApiName("headline.getRecommendChannelList").addParam("appCode", "APP_HAOYISHENG").addParam("routeCode", "APP_HEALTH_TOPIC").addParam("sceneCode", "App_TrendingTopic_TopicFeed").addParam("pageCode", "PAGEHOME").addParam("channelId", channelId).addParam("pageNo", pageNo).addParam("pageSize", pageSize).build(), Api_Headline_HeadlineChannelListVO.class);
    }
}
