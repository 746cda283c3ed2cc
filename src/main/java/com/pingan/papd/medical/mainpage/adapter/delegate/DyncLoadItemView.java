/*
 * Receives notice whenever visibility to the user changes.
 */
package com.pingan.papd.medical.mainpage.adapter.delegate;

public interface DyncLoadItemView {
    public void onVisibleChanged(boolean isVisibleToUser);
}
