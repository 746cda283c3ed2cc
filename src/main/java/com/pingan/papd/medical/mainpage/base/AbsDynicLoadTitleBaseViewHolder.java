/*
 * Title-card holder that keeps its item view as rootView, runs the subclass's initViews during
 * construction, and shows or hides the card according to shouldHideCard.
 */
package com.pingan.papd.medical.mainpage.base;

import android.view.View;

import com.pingan.papd.medical.mainpage.ventity.AbsItemInfo;

public abstract class AbsDynicLoadTitleBaseViewHolder<CV extends View, DATA extends AbsItemInfo<?>> extends AbsTitleBaseViewHolder<CV, DATA> {

    protected View rootView;

    public AbsDynicLoadTitleBaseViewHolder(CV itemView) {
        super(itemView);
        this.rootView = itemView;

        // initViews runs inside the constructor after super, so subclass field initializers have
        // not run yet when it is called.
        initViews();
    }

    protected void refreshCardVisibility() {
        if (shouldHideCard()) {
            hideCard();
        } else {
            showCard();
        }
    }

    protected void hideCard() {
        hideCardView();
    }

    protected void showCard() {
        showCardView();
    }

    protected abstract void initViews();

    protected boolean shouldHideCard() {
        return false;
    }

}
