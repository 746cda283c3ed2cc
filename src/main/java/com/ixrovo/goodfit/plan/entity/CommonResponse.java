/*
 * Carries the success flag and paging counters shared by list responses, which RecommendResponse
 * extends.
 */
package com.ixrovo.goodfit.plan.entity;

/**
 * @Des:通用的response 对应json字段中的分页结果
 */

public class CommonResponse {
    public boolean success;
    public int count;
    public int pageNo;
    public int pageSize;
    public int pageTotal;
}
