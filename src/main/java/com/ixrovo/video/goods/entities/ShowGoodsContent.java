/*
 * Being Serializable, it can be put into an Intent or Bundle extra. Its three fields match those
 * of Api_ADROUTER_AdGoodsListRequest.
 */
package com.ixrovo.video.goods.entities;

import java.io.Serializable;

/**
 * Which show's goods to list: the business (bizType, outBizType, e.g. "zbgw" for a live show) and
 * its id.
 */
public class ShowGoodsContent implements Serializable {
    public int bizType;
    public long bizId;
    public String outBizType;
}
