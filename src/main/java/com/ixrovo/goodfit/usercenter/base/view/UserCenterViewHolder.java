/*
 * Holder for a RecyclerView item that caches child views found by id in a SparseArray.
 */
package com.ixrovo.goodfit.usercenter.base.view;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

public class UserCenterViewHolder extends RecyclerView.ViewHolder{

    private View itemView;
    private SparseArray<View> viewCache;

    public UserCenterViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        viewCache = new SparseArray<>();

    }

    public static UserCenterViewHolder of(View itemView) {
        return new UserCenterViewHolder(itemView);
    }

    /**
     * T is chosen by the caller and not checked, so a wrong type fails where the result is
     * assigned. An id that is not found stays uncached and is searched again on the next call.
     */
    public <T extends View> T getView(int viewId) {

        // 按 viewId 缓存已查找过的视图

        View view = viewCache.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            viewCache.put(viewId, view);
        }

        return (T) view;
    }
}
