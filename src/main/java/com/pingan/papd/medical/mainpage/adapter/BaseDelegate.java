/*
 * Base class for the medical main page's row delegates, keeping the page context in two protected
 * fields.
 */
package com.pingan.papd.medical.mainpage.adapter;

import android.content.Context;

import com.pingan.views.recycler.BaseViewHolder;
import com.pingan.views.recycler.IItemViewDelegate;

/**
 * A row delegate of the medical main page list, holding the page's context.
 */
public abstract class BaseDelegate<T, VH extends BaseViewHolder> implements IItemViewDelegate<T, VH> {
    protected Context context;
    /**
     * Same value as context; setContext always writes both, so subclasses may use either.
     */
    protected Context mContext;

    public BaseDelegate(Context context) {
        setContext(context);
    }

    /** gives a delegate made without a context (super(null)) the page's context */
    public void setContext(Context context) {
        // Both fields are only ever set together here, so a delegate built with null stays without
        // a context until this is called.
        this.context = context;
        this.mContext = context;
    }
}
