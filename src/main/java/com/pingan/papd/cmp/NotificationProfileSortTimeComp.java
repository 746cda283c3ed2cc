/*
 * Orders notification profiles by gmtCreated, largest first, by comparing p2 against p1. A null
 * profile throws NullPointerException on field access.
 */
package com.pingan.papd.cmp;

import com.ixrovo.hm.sdk.android.entity.NotificationProfile;

import java.util.Comparator;

/**
 * 按创建时间降序排列
 */
public class NotificationProfileSortTimeComp implements Comparator {

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareByGmtCreated((NotificationProfile) lhs, (NotificationProfile) rhs);
    }
    
    public int compareByGmtCreated(NotificationProfile p1,NotificationProfile p2){
        return Long.valueOf(p2.gmtCreated).compareTo(p1.gmtCreated);//降序排列（valueA<valueB说明排序后A排列在B前面，则valueA为-1）
    }
}
