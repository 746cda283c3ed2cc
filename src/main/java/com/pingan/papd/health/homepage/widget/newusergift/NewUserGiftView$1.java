package com.pingan.papd.health.homepage.widget.newusergift;

import android.view.View;

import com.ixrovo.hm.sdk.android.entity.RCShowcase;
import com.pingan.papd.health.common.OperationClickManager;
import com.pingan.papd.health.homepage.model.NewUserGuide;

/**
 * Click listener for a gift item. guide and giftView must be set before any click, because both
 * are dereferenced without a null check.
 */
class NewUserGiftView$1 implements View.OnClickListener {
    NewUserGuide guide;
    NewUserGiftView giftView;

    @Override
    public void onClick(View v) {
        RCShowcase rcShowcase = new RCShowcase();
        rcShowcase.operationContent = guide.operationContent;
        rcShowcase.operation = guide.operation;
        // Runs the item's operation first and then sends the generic gift click event.
        OperationClickManager.handleFuncItemClick(giftView.getContext(), rcShowcase);
        giftView.reportClick();
    }
}
