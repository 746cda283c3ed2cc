/*
 * A single callback, onBinderData, hands the view its data as an untyped Object.
 */
package com.pingan.papd.ui.views.hmp;

/**
 * A home page view that shows the data object of its floor.
 */
public interface ViewDataBinder {

    void onBinderData(Object data);
}
