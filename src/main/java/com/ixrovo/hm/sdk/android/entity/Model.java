/*
 * Groups the gateway's feedback category types as static nested classes. The ArrayResp type wraps
 * the list under value, and each element is one Api_FEEDBACK_CategoryVO.
 */
package com.ixrovo.hm.sdk.android.entity;

import java.util.List;

/**
 * Gateway entities named Model.Api_*: the feedback categories.
 */
public class Model {

    /** A feedback category: id, name, group tag, whether it has sub-categories; a partition row has none. */
    public static class Api_FEEDBACK_CategoryVO {
        public long id;
        public String name;
        public int tag;
        public boolean hasChild;
        public boolean isPartition;
    }

    /** The content of feedback.getCategories / feedback.getSubCategories. */
    public static class Api_FEEDBACK_CategoryVO_ArrayResp {
        public List<Api_FEEDBACK_CategoryVO> value;
    }
}
