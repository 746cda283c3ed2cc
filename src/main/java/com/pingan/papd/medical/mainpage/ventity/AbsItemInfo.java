/*
 * Wraps a payload of type T as a markable list item whose delegate type is the view type given at
 * construction. Subclasses override providerTime to supply a time value. getTime turns a positive
 * value into relative time text through MessageItemTimeUtils and returns null for zero or negative
 * values.
 */
package com.pingan.papd.medical.mainpage.ventity;

import android.content.Context;

import com.pingan.papd.medical.mainpage.utils.MessageItemTimeUtils;
import com.pingan.views.recycler.IItemInfo;

public abstract class AbsItemInfo<T> extends BaseMarkable implements IItemInfo {
    protected int mVType;
    protected T mData;
    protected String mTime;

    public AbsItemInfo(final int vType, final T mData) {
        mVType = vType;
        this.mData = mData;
    }

    public AbsItemInfo(final int vType, final int position, final T mData) {

        mVType = vType;
        this.mData = mData;
    }

    @Override
    public int getDelegateType() {
        return mVType;
    }

    public void setData(final T mData) {
        this.mData = mData;
    }

    public T getData() {
        return mData;
    }

    /**
     * The default of 0 makes getTime return null, so only subclasses that return a positive time
     * get a time label.
     */
    protected long providerTime() {
        return 0;
    }

    public String getTime(final Context context) {
        long time = providerTime();
        if (providerTime() <= 0) {
            return null;
        }
        return MessageItemTimeUtils.formatRelativeTime(time);
    }

    @Override
    public String toString() {
        return "AbsItemInfo{" +
                "mVType=" + mVType +
                ", mData=" + mData +
                '}';
    }
}
