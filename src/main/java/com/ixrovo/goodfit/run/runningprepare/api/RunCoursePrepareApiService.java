/*
 * Builds the xsport.getRunTaskData request with the course id as its courseId parameter and
 * returns it as an Observable whose response body is typed as XSPORT_RunTaskDataVO.
 */
package com.ixrovo.goodfit.run.runningprepare.api;

import com.ixrovo.goodfit.run.model.XSPORT_RunTaskDataVO;
import com.pingan.api.request.Request;
import com.pingan.api.response.ApiResponse;
import com.pingan.repository.JKSyncRequest;

import io.reactivex.Observable;

/** The course run's task: its phases with their goals (xsport.getRunTaskData). */
public class RunCoursePrepareApiService {

    private static final String GET_RUN_TASK_DATA = "xsport.getRunTaskData";

    public static Observable<ApiResponse<XSPORT_RunTaskDataVO>> fetchRunTaskData(String courseId) {
        Request request = new Request.Builder().setApiName(GET_RUN_TASK_DATA)
                .addParam("courseId", courseId)
                .build();
        return JKSyncRequest.toObservable(request, XSPORT_RunTaskDataVO.class);
    }
}
