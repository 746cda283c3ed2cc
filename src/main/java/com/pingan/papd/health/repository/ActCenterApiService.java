/*
 * Static wrappers that each build a Request naming an "actcenter." API and its string parameters.
 * Each then passes the Request to JKSyncRequest.send along with the response entity class and
 * returns the resulting Observable of ApiResponse. Numeric ids go out as decimal strings, and
 * object arguments are serialized to JSON text first. The wrappers share no state.
 */
package com.pingan.papd.health.repository;

import com.ixrovo.hm.sdk.android.entity.ActGroup;
import com.ixrovo.hm.sdk.android.entity.ActGroupCategoryList;
import com.ixrovo.hm.sdk.android.entity.HealthCalendarList;
import com.ixrovo.hm.sdk.android.entity.HealthCalendarQuery;
import com.ixrovo.hm.sdk.android.entity.liveshow.Api_BoolResp;
import com.pingan.api.request.Request;
import com.pingan.api.response.ApiResponse;
import com.pingan.repository.JKSyncRequest;

import io.reactivex.Observable;

import org.json.JSONException;

public class ActCenterApiService {

    /**
     * 获取分组分类
     */
    public static Observable<ApiResponse<ActGroupCategoryList>> queryGroupCategories() {
        //action: actcenter.queryGroupCategories
        Request request = new Request.Builder().setApiName("actcenter.queryGroupCategories").addParam("query", "").build();
        // The "query" parameter is sent as an empty string.
        return JKSyncRequest.send(request, ActGroupCategoryList.class);
    }

    /**
     * HM完成小助手任务同步
     */
    public static Observable<ApiResponse<Api_BoolResp>> finishHealthTask(long groupId, long taskId) {
        //action: actcenter.finishHealthTask
        Request request = new Request.Builder().setApiName("actcenter.finishHealthTask")
                .addParam("groupId", String.valueOf(groupId)).addParam("taskId", String.valueOf(taskId)).build();
        // For example, groupId 7 and taskId 12 go out as the parameters "groupId"="7" and
        // "taskId"="12".
        return JKSyncRequest.send(request, Api_BoolResp.class);
    }
    /**
     * 获取健康日历监测记录
     */
    public static Observable<ApiResponse<HealthCalendarList>> getHealthCalendarRecords(HealthCalendarQuery query) {
        //action: actcenter.getHealthCalendarRecords
        Request request = null;
        // If serialize throws a JSONException, the stack trace is printed and request is still
        // null when it reaches send.
        try {
            request = new Request.Builder().setApiName("actcenter.getHealthCalendarRecords")
                    .addParam("query", query.serialize().toString()).build();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return JKSyncRequest.send(request, HealthCalendarList.class);
    }
    /**
     * 查询健康管理详情信息
     */
    public static Observable<ApiResponse<ActGroup>> queryGroupDetail(long groupId) {
        //action: actcenter.queryGroupDetail
        Request request = new Request.Builder().setApiName("actcenter.queryGroupDetail")
                .addParam("groupId", String.valueOf(groupId)).build();
        return JKSyncRequest.send(request, ActGroup.class);
    }

    /**
     * 移除健康管理
     */
    public static Observable<ApiResponse<Api_BoolResp>> removeGroup(long groupId) {
        //action: actcenter.removeGroup
        Request request = new Request.Builder().setApiName("actcenter.removeGroup")
                .addParam("groupId", String.valueOf(groupId)).build();
        return JKSyncRequest.send(request, Api_BoolResp.class);
    }

    /**
     * isAlertRemind and isSysRemind are sent as decimal strings, source is sent as given, and
     * actGroup is sent as its serialized JSON text under "group".
     */
    public static Observable<ApiResponse<Api_BoolResp>> bindGroup(long groupId, int isAlertRemind, int isSysRemind,
                                                                  String source, ActGroup actGroup) {
        //action: actcenter.bindGroup
        Request request = null;
        // A JSONException from actGroup.serialize is printed, and send then receives a null
        // request.
        try {
            request = new Request.Builder().setApiName("actcenter.bindGroup")
                    .addParam("groupId", String.valueOf(groupId)).addParam("isAlertRemind", String.valueOf(isAlertRemind))
                    .addParam("isSysRemind", String.valueOf(isSysRemind)).addParam("source", source)
                    .addParam("group", actGroup.serialize().toString()).build();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return JKSyncRequest.send(request, Api_BoolResp.class);
    }

    // 用户删除测量任务
    public static Observable<ApiResponse<Api_BoolResp>> deleteTask(long taskId) {
        // Sends the single parameter "taskId" as a decimal string, for example "42".
        Request request = new Request.Builder().setApiName("actcenter.deleteTask").addParam("taskId", String.valueOf(taskId)).build();
        return JKSyncRequest.send(request, Api_BoolResp.class);
    }
}
