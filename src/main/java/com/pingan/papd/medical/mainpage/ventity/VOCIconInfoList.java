/*
 * A list of icon entries, plus whether they came from cache and a width for each item.
 */
package com.pingan.papd.medical.mainpage.ventity;

import com.pingan.papd.medical.mainpage.base.IEmptyEntity;

import java.util.List;

public class VOCIconInfoList implements IEmptyEntity {
    public List<VOCIconInfo> value;

    /**
     * 数据是否是从缓存获取 isFromCache
     */
    public boolean isFromCache;

    public int singleItemWidth;

    @Override
    public boolean isEmpty() {
        return value == null || value.isEmpty();
    }

    @Override
    public String toString() {
        // Logs the entry count, not the entries themselves.
        return "VOCIconInfoList{" +
                "value=" + (isEmpty() ? 0 : value.size()) +
                ", isFromCache=" + isFromCache +
                ", singleItemWidth=" + singleItemWidth +
                '}';
    }

    /**
     * A single shared instance with a null value list, so isEmpty returns true; its public fields
     * are mutable and shared by every caller that uses it.
     */
    public static final VOCIconInfoList DEFAULT = new VOCIconInfoList();
}
