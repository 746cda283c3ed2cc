/*
 * Fetches the run task result for one exercise by building an API request named by the nested
 * constant, with the id as the "exerciseId" parameter, and exposing the reply as an RxJava
 * Observable of ApiResponse wrapping RunTaskResult.
 */
package com.ixrovo.goodfit.run.runningfinishafter.api;

import com.ixrovo.goodfit.run.model.RunTaskResult;
import com.pingan.api.request.Request;
import com.pingan.api.response.ApiResponse;
import com.pingan.repository.JKSyncRequest;

import io.reactivex.Observable;

/**
 * 运动完成页面api
 *
 */
public class RunningFinishApiService {


    public static class RunningFinishApiMethod {
        private static final String GET_RECOMMEND_FOOD = "xsport.getRunTaskResult";
    }
    /**
     * The request is only described here; JKSyncRequest.toObservable turns it into an Observable,
     * and the caller decides when to subscribe and on which threads.
     */
    public static Observable<ApiResponse<RunTaskResult>> fetchRunTaskResult(String exerciseId) {
        Request request = new Request.Builder().setApiName(RunningFinishApiMethod.GET_RECOMMEND_FOOD)
            .addParam("exerciseId", exerciseId)
            .build();
        return JKSyncRequest.toObservable(request, RunTaskResult.class);
    }
}
