/*
 * An abstract holder that sets up a HorizontalTitleViewDelegate on its root view and fills it each
 * time an item is bound. Setup runs onInitView, initView, then initViews. Binding runs onBindItem,
 * bindData, getTitleInfo, buildTitleInfo, then bindTitle. Each step is a protected hook, so a
 * subclass overriding initViews or bindData without calling super loses the title delegate or the
 * title. Title taps go to onTitleClick.
 */
package com.pingan.papd.hmp.adapter;

import android.view.View;

import com.ixrovo.hm.sdk.android.entity.OPMMainPageInfo;
import com.pingan.papd.hmp.adapter.v2.title.HorizontalTitleViewDelegate;
import com.pingan.papd.hmp.wrap.BaseModuleItem;
import com.pingan.views.recycler.ResizeBaseViewHolder;

import java.util.List;

/**
 * A home page floor's holder with the floor title (layout view_block_hor_title) on top: binding
 * an item builds its title info and shows it, then the subclass binds the rest.
 */
public abstract class ResizeWithTitleBaseViewHolder<CV extends View, DATA> extends ResizeBaseViewHolder<CV, DATA> {

    protected HorizontalTitleViewDelegate titleViewDelegate;

    public ResizeWithTitleBaseViewHolder(CV cv) {
        super(cv);
    }

    @Override
    protected void onInitView(CV cv) {
        initView(cv);
    }

    protected void initView(View rootView) {
        initViews(rootView);
    }

    protected void initViews(View view) {
        // titleViewDelegate is null until this runs, and bindTitle uses it without a check.
        titleViewDelegate = HorizontalTitleViewDelegate.create(view);
        titleViewDelegate.setEventListener(new HorizontalTitleViewDelegate.OnEventListener() {
            @Override
            public void onEvent(HorizontalTitleViewDelegate.TitleInfo titleInfo) {
                onTitleClick(titleInfo);
            }
        });
    }

    /** the title was tapped (it has a link) */
    protected void onTitleClick(HorizontalTitleViewDelegate.TitleInfo titleInfo) {
    }

    public void bindData(List<DATA> list, int position) {
        // bind comes from ResizeBaseViewHolder; this list overload only forwards the list and
        // position to it.
        bind(list, position);
    }

    @Override
    protected void onBindItem(DATA data, int position) {
        bindData(data, position);
    }

    protected void bindData(DATA data, int position) {
        bindTitle(getTitleInfo(data));
    }

    protected HorizontalTitleViewDelegate.TitleInfo getTitleInfo(DATA data) {
        return buildTitleInfo(data);
    }

    /** by default the title of the module's page info */
    protected HorizontalTitleViewDelegate.TitleInfo buildTitleInfo(DATA data) {
        // Only a BaseModuleItem whose data is an OPMMainPageInfo gets a title. Any other item
        // gives null, which is passed to bindTitle unchanged.
        if (data instanceof BaseModuleItem && ((BaseModuleItem) data).getModuleItemData() instanceof OPMMainPageInfo) {
            return HorizontalTitleViewDelegate.TitleInfo.create()
                    .fromPageInfo((OPMMainPageInfo) ((BaseModuleItem) data).getModuleItemData());
        }
        return null;
    }

    protected void bindTitle(HorizontalTitleViewDelegate.TitleInfo titleInfo) {
        titleViewDelegate.bindTitle(titleInfo);
    }
}
