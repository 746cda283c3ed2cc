/*
 * Delegate base that builds holders from a shared card layout. It inflates the base item layout,
 * lets the subclass fill the content area, then has the subclass wrap the result as a holder. Each
 * position is bound by passing its item to the holder's onBindItem.
 */
package com.pingan.papd.medical.mainpage.base;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixrovo.androidtools.ViewUtil;
import com.ixrovo.iwear.R;
import com.pingan.papd.medical.mainpage.adapter.BaseDelegate;
import com.pingan.papd.medical.mainpage.ventity.AbsItemInfo;
import com.pingan.views.recycler.BaseViewHolder;

import java.util.List;

/**
 * 具备LifeCycle能力的组件Delegate
 */
public abstract class AbsLifeCycleDelegate<T extends AbsItemInfo<?>, VH extends AbsTitleBaseViewHolder>
    extends BaseDelegate {

    @Override
    public void onBindItemViewHolder(BaseViewHolder viewHolder, List dataList, int position) {
        // Unchecked cast: the list is assumed to hold T items, and the holder is assumed to be the
        // VH this delegate created.
        bindItemData((VH) viewHolder, dataList, position);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return createHolder(parent);
    }

    @NonNull
    public VH createHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        ViewGroup container = inflateItemLayout(inflater);
        // The base layout must contain mmp_item_content_layout; subclasses inflate their own
        // content into this container.
        ViewGroup contentContainer = (ViewGroup) ViewUtil.findView(container, R.id.mmp_item_content_layout);
        initItemContent(inflater, contentContainer);

        return wrapViewHolder(container);
    }

    protected ViewGroup inflateItemLayout(LayoutInflater inflater) {
        // Inflated without a parent, so the layout params declared on the XML root are not
        // applied; subclasses can override this to use a different layout.
        return (ViewGroup) inflater.inflate(R.layout.madical_mp_base_item_view_layout, null);
    }

    protected abstract void initItemContent(LayoutInflater inflater, ViewGroup contentContainer);

    protected abstract VH wrapViewHolder(View container);

    public void bindItemData(VH holder, List<T> dataList, int position) {
        holder.onBindItem(dataList.get(position), position);
    }

    protected AbsLifeCycleDelegate() {
        super(null);
    }
}
