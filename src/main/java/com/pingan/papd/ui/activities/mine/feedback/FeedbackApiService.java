/*
 * Each method builds a gateway Request naming the API and its parameters, sends it through
 * JKSyncRequest.send with the response class to parse into, and returns the resulting Observable
 * for callers to compose and subscribe to.
 */
package com.pingan.papd.ui.activities.mine.feedback;

import com.ixrovo.hm.sdk.android.entity.BooleanResp;
import com.ixrovo.hm.sdk.android.entity.Model;
import com.pingan.api.request.Request;
import com.pingan.api.response.ApiResponse;
import com.pingan.repository.JKSyncRequest;

import io.reactivex.Observable;

/**
 * Gateway calls of the user feedback screens.
 */
public class FeedbackApiService {

    /** The top feedback categories. */
    public static Observable<ApiResponse<Model.Api_FEEDBACK_CategoryVO_ArrayResp>> getCategories() {
        return JKSyncRequest.send(new Request.Builder()
                .apiName("feedback.getCategories")
                .build(), Model.Api_FEEDBACK_CategoryVO_ArrayResp.class);
    }

    /** The sub-categories of a category. */
    public static Observable<ApiResponse<Model.Api_FEEDBACK_CategoryVO_ArrayResp>> getSubCategories(String parentId) {
        // The parent id travels as a string here, while submitFeedback sends the category id as a
        // long.
        return JKSyncRequest.send(new Request.Builder()
                .apiName("feedback.getSubCategories")
                .param("parentId", parentId)
                .build(), Model.Api_FEEDBACK_CategoryVO_ArrayResp.class);
    }

    /** Sends the user's feedback on a category; value true when it was taken. */
    public static Observable<ApiResponse<BooleanResp>> submitFeedback(long categoryId, String content, String contact) {
        // Contact is sent as given; FeedbackActivity passes the trimmed field, which may be empty.
        return JKSyncRequest.send(new Request.Builder()
                .apiName("feedback.submitFeedback")
                .param("categoryId", categoryId)
                .param("content", content)
                .param("contact", contact)
                .build(), BooleanResp.class);
    }
}
