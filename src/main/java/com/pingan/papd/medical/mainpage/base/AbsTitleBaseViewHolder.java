/*
 * Card holder that splits a card into border, title and inner parts, each handled by its own
 * delegate created in onInitView. On bind, it feeds the item's DCWidgetModuleInfo to the title,
 * border and inner delegates in that order. The title bind caches that info for getTitle, and the
 * item is then stored through setData. Exposure events from the title delegate are routed to
 * trackFloorExposure, which posts a floor-bar event named after the module title. Card visibility
 * is toggled on the mmp_item_card_item view.
 */
package com.pingan.papd.medical.mainpage.base;

import android.view.View;
import android.view.ViewGroup;

import com.ixrovo.iwear.R;
import com.pingan.papd.medical.mainpage.mpe.CodeProviderImpl;
import com.pingan.papd.medical.mainpage.utils.MPEvent;
import com.pingan.papd.medical.mainpage.ventity.AbsItemInfo;
import com.pingan.papd.medical.mainpage.ventity.DCWidgetModuleInfo;

/**
 * 支持一个卡片功能的BaseViewHolder
 */

public abstract class AbsTitleBaseViewHolder<CV extends View, DATA extends AbsItemInfo<?>>
    extends AutoExposureBaseViewHolder<CV, DATA> {

    protected ViewGroup cardView;
    protected ViewGroup contentLayout;

    protected DCWidgetModuleInfo moduleInfo;

    protected ViewBorderDelegate borderDelegate;
    protected TitleViewDelegate titleDelegate;
    protected TBInnerViewDelegate innerDelegate;

    public AbsTitleBaseViewHolder(CV itemView) {
        super(itemView);
    }

    @Override
    protected void onInitView(CV itemView) {
        super.onInitView(itemView);
        // findViewById gives null when the layout lacks an id, which the show, hide and visibility
        // helpers allow for.
        cardView = (ViewGroup) itemView.findViewById(R.id.mmp_item_card_item);
        contentLayout = (ViewGroup) itemView.findViewById(R.id.mmp_item_content_layout);
        setupDelegates(itemView);
    }

    /**
     * A subclass can replace one part by overriding its create method. Returning null disables
     * that part, because the listener setup and every bind helper check for null.
     */
    protected void setupDelegates(CV itemView) {
        borderDelegate = createBorderDelegate(itemView);
        titleDelegate = createTitleDelegate(itemView);
        innerDelegate = createInnerDelegate(itemView);

        if (titleDelegate != null) {
            // The listener forwards the module and the exposure flag unchanged to
            // trackFloorExposure.
            titleDelegate.setEventListener((module, isExpose) -> trackFloorExposure(module, isExpose));
        }
    }

    protected TitleViewDelegate createTitleDelegate(CV itemView) {
        return NestingHorizontalTitleViewDelegate.create(itemView);
    }

    protected ViewBorderDelegate createBorderDelegate(CV itemView) {
        return ViewBorderDelegate.create(itemView);
    }

    protected TBInnerViewDelegate createInnerDelegate(CV itemView) {
        return TBInnerViewDelegate.create(itemView);
    }

    @Override
    protected void onBindItem(DATA data, int position) {
        // The base bind runs first, and setData is called only after all three parts are bound.
        super.onBindItem(data, position);

        bindTitle(data);
        bindBorder(data);
        bindInner(data);

        setData(data);
    }

    protected void bindBorder(DATA data) {
        if (data != null && borderDelegate != null) {
            DCWidgetModuleInfo moduleInfo = extractModuleInfo(data);
            borderDelegate.bindModuleInfo(moduleInfo);
        }
    }

    protected void bindInner(DATA data) {
        if (data != null && innerDelegate != null) {
            DCWidgetModuleInfo moduleInfo = extractModuleInfo(data);
            innerDelegate.bindModuleInfo(moduleInfo);
        }
    }

    protected void bindTitle(DATA data) {
        if (data != null && titleDelegate != null) {
            DCWidgetModuleInfo moduleInfo = extractModuleInfo(data);

            // Only bindTitle caches the module info, so getTitle returns null when there is no
            // title delegate. A null item leaves the value from the previous bind in place.
            this.moduleInfo = moduleInfo;
            titleDelegate.bindData(moduleInfo);
        }
    }

    /**
     * data must be non-null, which the bind helpers check. Any payload that is not a
     * DCWidgetModuleInfo yields null, and the delegates then receive that null.
     */
    protected DCWidgetModuleInfo extractModuleInfo(DATA data) {
        DCWidgetModuleInfo moduleInfo = null;

        Object object = data.getData();
        if (object instanceof DCWidgetModuleInfo) {
            moduleInfo = (DCWidgetModuleInfo) object;
        }
        return moduleInfo;
    }

    protected String getTitle() {
        if (moduleInfo != null) {
            return moduleInfo.getTitleName();
        }
        return null;
    }

    protected void hideCardView() {
        if (cardView != null) {
            cardView.setVisibility(View.GONE);
        }
    }

    protected void showCardView() {
        if (cardView != null) {
            cardView.setVisibility(View.VISIBLE);
        }
    }

    protected boolean isCardVisible() {
        // With no card view present, the card counts as visible.
        return (cardView != null) ? (cardView.getVisibility() == View.VISIBLE) : true;
    }

    protected void trackFloorExposure(DCWidgetModuleInfo moduleInfo, boolean expose) {
        // Nothing is posted for a null module. For a module titled Doctors, the event carries
        // floor=Doctors with type app.medmain.floor-bar.1, and expose is passed to
        // postWithExposure.
        if (moduleInfo != null) {
            MPEvent.create(itemView.getContext())
                .applyProviderData()
                .putParam("floor", moduleInfo.getTitleName())
                .setEventType("app.medmain.floor-bar.1")
                .withProvider(CodeProviderImpl.ofModuleInfo(moduleInfo))
                .postWithExposure(expose);
        }
    }
}
