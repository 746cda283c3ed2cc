/*
 * Base class for the headline delegates: binding casts the holder to AbsDNViewHolder and passes it
 * the row's item and position.
 */
package com.pingan.papd.medical.mainpage.adapter.delegate.dnews;

import android.content.Context;

import com.pingan.papd.medical.mainpage.adapter.BaseDelegate;
import com.pingan.papd.medical.mainpage.ventity.dnews.HeadLineItemInfo;
import com.pingan.views.recycler.BaseViewHolder;

import java.util.List;

/**
 * A headline row delegate of the doctor headline lists; its holder binds the row's item.
 */
public abstract class AbsDNDelegate extends BaseDelegate<HeadLineItemInfo, BaseViewHolder> {

    public AbsDNDelegate(Context context) {
        super(context);
    }

    /**
     * Each delegate must create holders that extend AbsDNViewHolder, or this cast fails while
     * binding.
     */
    @Override
    public void onBindItemViewHolder(BaseViewHolder holder, List<HeadLineItemInfo> items, int position) {
        ((AbsDNViewHolder<?, HeadLineItemInfo>) holder).bind(items.get(position), position);
    }
}
