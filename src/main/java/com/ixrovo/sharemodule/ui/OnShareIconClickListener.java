/*
 * Contract for a callback fired when one share channel icon is tapped.
 */
package com.ixrovo.sharemodule.ui;

public interface OnShareIconClickListener<T> {
    public void onShareIconClick(T shareItem);
}
