package com.pingan.papd.medical.mainpage.entity.api.req;

import java.util.List;

/**
 * Parameters of headline.searchInfoList.
 */
public class SearchInfoReq {
    public int pageSize;
    public List<Long> accountIds;
    public long maxPubTime;
    public List<Integer> types;
}
