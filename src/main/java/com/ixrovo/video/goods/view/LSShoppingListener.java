/*
 * Extends EventHelperListener, so one host object gets the open and close calls and all event
 * reports.
 */
package com.ixrovo.video.goods.view;

import com.ixrovo.video.goods.utils.EventHelperListener;

/**
 * The host of the shopping view: hears it open and close, and records its events.
 */
public interface LSShoppingListener extends EventHelperListener {

    void onShow();

    void onDismiss();
}
