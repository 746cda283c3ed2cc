/*
 * A fluent request holder: newOne starts with empty fields and each setter returns this, so calls
 * chain.
 */
package com.pingan.papd.medical.mainpage.entity.api.req;

/**
 * Parameters of headline.searchInfoList.
 */
public class SearchInfoReq {
    /** the headline types of the follow list (short videos, type 11, are searched apart) */
    public static final int[] TYPES_DEFAULT = {1, 2, 3};

    public int pageSize;
    public long[] accountIds;
    public long maxPubTime;
    public int[] types;

    public static SearchInfoReq newOne() {
        return new SearchInfoReq();
    }

    public SearchInfoReq setTypes(int[] types) {
        // The array itself is stored, not copied, so passing TYPES_DEFAULT shares that static
        // array with every request that uses it.
        this.types = types;
        return this;
    }

    public SearchInfoReq setMaxPubTime(long maxPubTime) {
        this.maxPubTime = maxPubTime;
        return this;
    }

    public SearchInfoReq setAccountIds(long[] accountIds) {
        this.accountIds = accountIds;
        return this;
    }
}
