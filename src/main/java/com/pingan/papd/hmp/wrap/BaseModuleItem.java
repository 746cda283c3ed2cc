/*
 * Base class for home page list rows, holding one module's data object for the row's delegate to
 * read. Subclasses supply the delegate type required by IItemInfo.
 */
package com.pingan.papd.hmp.wrap;

import com.pingan.views.recycler.IItemInfo;

/**
 * A row of a home page list wrapping one module's data; its delegate type picks the delegate
 * that shows it.
 */
public abstract class BaseModuleItem<T> implements IItemInfo {

    /**
     * Protected and not final, so a subclass may replace the data after construction.
     */
    protected T mModuleItemData;

    public BaseModuleItem(T moduleItemData) {
        this.mModuleItemData = moduleItemData;
    }

    public T getModuleItemData() {
        return mModuleItemData;
    }

    @Override
    public String toString() {
        // Prints the data through its own toString; null prints as "null".
        return "BaseModuleItem{" + mModuleItemData + "}";
    }
}
