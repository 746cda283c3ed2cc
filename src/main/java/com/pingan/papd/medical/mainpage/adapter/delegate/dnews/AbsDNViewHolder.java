/*
 * Base holder for headline rows. The constructor calls onViewCreated, which by default builds the
 * author header, and bind passes the item's data and position to that header when there is one.
 */
package com.pingan.papd.medical.mainpage.adapter.delegate.dnews;

import android.view.View;

import com.pingan.papd.medical.mainpage.ventity.dnews.HeadLineItemInfo;
import com.pingan.views.recycler.BaseViewHolder;

/**
 * A headline row's holder. By default the row has the author header (DoctorNewsTitleDelegate);
 * a row without one overrides onViewCreated.
 */
public abstract class AbsDNViewHolder<V extends View, T extends HeadLineItemInfo> extends BaseViewHolder<V> {

    protected DoctorNewsTitleDelegate titleDelegate;

    public AbsDNViewHolder(V itemView) {
        super(itemView);
        // Called from the constructor, so an override runs before the subclass's own fields are
        // initialised.
        onViewCreated(itemView);
    }

    protected void onViewCreated(V itemView) {
        titleDelegate = new DoctorNewsTitleDelegate(itemView);
    }

    public void bind(T info, int position) {
        // A row whose onViewCreated leaves the header null skips it, and a null item binds a null
        // header.
        if (titleDelegate != null) {
            titleDelegate.bind(info == null ? null : info.getData(), position);
        }
    }
}
