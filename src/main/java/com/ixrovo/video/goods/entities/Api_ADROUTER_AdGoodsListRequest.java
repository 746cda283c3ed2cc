/*
 * Plain public fields naming one page to fetch; bizType, bizId and outBizType match
 * ShowGoodsContent.
 */
package com.ixrovo.video.goods.entities;

/**
 * One page (from 1) of a show's goods.
 */
public class Api_ADROUTER_AdGoodsListRequest {
    public int bizType;
    public long bizId;
    public String outBizType;
    public int pageNo;
    public int pageSize;
}
