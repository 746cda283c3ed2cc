/*
 * Public-field data holders with no logic for a paged order query: each page carries a list of
 * orders and the token that asks for the following page.
 */
package com.ixrovo.hm.sdk.doctor.model.resourcecenter;

import java.util.List;

/** Models of the buyer's order query. */
public class JKGetOrderModel {

    /** One order of the buyer. */
    public static class Api_UNICORN_OrderPair {
        public String orderId;
        public String tagCode;
        public String title;
        public long amount;
    }

    /** One page of the buyer's orders; nextPageToken is null on the last page. */
    public static class Api_UNICORN_OrderPair_ArrayResp {
        public List<Api_UNICORN_OrderPair> value;
        public String nextPageToken;
    }
}
