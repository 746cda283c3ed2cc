/*
 * Reports whether a controller's widget became shown (true) or hidden (false).
 */
package com.ixrovo.goodfit.sport.widget.controller;

public interface IViewVisibleCallback {
    public void onVisibilityChanged(boolean visibility);
}
