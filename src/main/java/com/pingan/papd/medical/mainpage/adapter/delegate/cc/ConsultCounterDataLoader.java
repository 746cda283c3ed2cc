/*
 * Fetches department statistics from the API service, building the request from a JSON string and
 * subscribing on the io scheduler.
 */
package com.pingan.papd.medical.mainpage.adapter.delegate.cc;

import android.text.TextUtils;

import com.ixrovo.support.util.GsonUtil;
import com.pingan.api.response.ApiResponse;
import com.pingan.papd.medical.mainpage.api.MPApiService;
import com.pingan.papd.medical.mainpage.api.MPApiServiceImpl;
import com.pingan.papd.medical.mainpage.entity.api.req.GetStatisticsOfDeptReq;
import com.pingan.papd.medical.mainpage.entity.api.resp.GetStatisticsOfDeptResp;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

public class ConsultCounterDataLoader {
    private MPApiService apiService = new MPApiServiceImpl();

    public Observable<ApiResponse<GetStatisticsOfDeptResp>> queryStatistics(String requestJson) {
        // The map passes the response through unchanged.
        return this.apiService.queryStatisticsOfDept(parseRequest(requestJson))
                .map(getStatisticsOfDeptRespApiResponse -> getStatisticsOfDeptRespApiResponse)
                .subscribeOn(Schedulers.io());
    }

    /**
     * Empty JSON, or JSON that the parser turns into null, falls back to a default request, so the
     * API always receives a non-null request object.
     */
    private GetStatisticsOfDeptReq parseRequest(String requestJson) {
        GetStatisticsOfDeptReq request = null;
        if (!TextUtils.isEmpty(requestJson)) {
            request = GsonUtil.fromJson(requestJson, GetStatisticsOfDeptReq.class);
        }
        if (request == null) {
            request = new GetStatisticsOfDeptReq();
        }
        return request;
    }
}
