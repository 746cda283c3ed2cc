/*
 * Orders message queue items by sort time, largest first, by comparing p2 against p1.
 */
package com.pingan.papd.cmp;

import com.ixrovo.modulemessage.message.model.MessageQueueItem;

import java.util.Comparator;

/**
 * 按排序时间降序排列
 */
public class MessageSortTimeComp implements Comparator {

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareBySortTime((MessageQueueItem) lhs, (MessageQueueItem) rhs);
    }
    
    public int compareBySortTime(MessageQueueItem p1,MessageQueueItem p2){
        // If either item is null, the result is -1 whatever the order.
        if(p1==null||p2==null){
            return -1;
        }
        return Long.valueOf(p2.getSort_time()).compareTo(p1.getSort_time());//降序排列（valueA<valueB说明排序后A排列在B前面，则valueA为-1）
    }
}
