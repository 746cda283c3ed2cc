/*
 * Subclasses supply mapItem; addItems accepts either a list or a single model and routes each one
 * through addItem.
 */
package com.pingan.papd.medical.mainpage.mapper;

import com.pingan.papd.medical.mainpage.ventity.AbsItemInfo;

import java.util.List;

/**
 * Makes the list rows of one view type from a model, or from each model of a list, and appends
 * them to the page's rows; a row's browseNum is its position in the page.
 */
public abstract class AbsItemMapper<I extends AbsItemInfo, M, P> {
    protected final int viewType;

    public AbsItemMapper(int viewType) {
        this.viewType = viewType;
    }

    protected abstract I mapItem(M model, int browseNum, P module);

    @SuppressWarnings("unchecked")
    public void addItems(List<AbsItemInfo> items, Object data, P module) {
        // Null data adds nothing, and any non-list object is cast to the model type.
        if (data instanceof List) {
            for (Object model : (List<?>) data) {
                addItem(items, (M) model, module);
            }
        } else if (data != null) {
            addItem(items, (M) data, module);
        }
    }

    private void addItem(List<AbsItemInfo> items, M model, P module) {
        // browseNum is the row count before adding, so a page with 3 rows gives the next row 3;
        // when mapItem returns null no row is added, and the next model reuses that number.
        I item = mapItem(model, items.size(), module);
        if (item != null) {
            items.add(item);
        }
    }
}
