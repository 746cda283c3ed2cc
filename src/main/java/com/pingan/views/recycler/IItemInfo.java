/*
 * A list row that reports the delegate type RecyclerViewAdapter uses as its view type.
 */
package com.pingan.views.recycler;

/**
 * A row of a list; its delegate type picks the delegate that shows it.
 */
public interface IItemInfo {
    int getDelegateType();
}
