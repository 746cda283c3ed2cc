/*
 * Row views get their item and position through bindData and send their exposure through
 * postEvent.
 */
package com.pingan.papd.medical.mainpage.adapter.delegate.dnews.widget;

/**
 * A list item view that is bound to its item and reports the item's exposure event.
 */
public interface AbsEventView<T> {

    void bindData(T item, int pos);

    void postEvent();
}
