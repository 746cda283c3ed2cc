/*
 * Request body holding a list of department codes, turned into JSON through GsonUtil by toJson.
 */
package com.pingan.papd.medical.mainpage.entity.api.req;

import com.ixrovo.support.util.GsonUtil;

import java.util.List;

/**
 * 根据科室的时间统计数据请求
 */
public class GetStatisticsOfDeptReq {

    /**
     * 科室code 列表
     */
    private List<String> deptCodes;

    public String toJson() {
        return GsonUtil.toJson(this);
    }
}
