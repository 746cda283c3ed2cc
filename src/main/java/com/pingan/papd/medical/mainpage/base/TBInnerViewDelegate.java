/*
 * Shows a module's nested content in one of two lazily inflated containers, one at the top and one
 * at the bottom, chosen from the module's nesting data on each bind. bindModuleInfo stores the
 * module and refreshes: with nesting on, the other container is hidden and the chosen one is
 * inflated from its ViewStub on first use, made visible, and filled with a view from a nesting
 * delegate unless its current first child is still valid. Each show or hide also rebinds the
 * container's first child with the new visibility. Without nesting both containers are hidden.
 */
package com.pingan.papd.medical.mainpage.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.ixrovo.androidtools.ViewUtil;
import com.ixrovo.iwear.R;
import com.pingan.devlog.DLog;
import com.pingan.papd.medical.mainpage.ventity.DCWidgetModuleInfo;
import com.pingan.papd.medical.mainpage.ventity.DCWidgetNesting;

/**
 * 用于处理宏块内部嵌套操作的view
 */
public class TBInnerViewDelegate {
    protected Context context;
    protected View rootView;

    //用于展示顶部嵌套的容器
    protected ViewGroup topContainer;
    //用于展示底部嵌套的容器
    protected ViewGroup bottomContainer;

    protected ViewStub topStub;
    protected ViewStub bottomStub;

    /**
     * Nesting data of the last module that had any; a later module without it does not clear it,
     * and every delegate built here reads its parameter JSON.
     */
    protected DCWidgetNesting widgetNesting;

    protected DCWidgetModuleInfo moduleInfo;

    public static TBInnerViewDelegate create(View rootView) {
        return new TBInnerViewDelegate(rootView);
    }

    public TBInnerViewDelegate(View rootView) {
        this.rootView = rootView;
        this.context = rootView.getContext();
        initViews();
    }

    protected void initViews() {
        topStub = (ViewStub) ViewUtil.findView(rootView, R.id.inner_layout_top);
        bottomStub = (ViewStub) ViewUtil.findView(rootView, R.id.inner_layout_bottom);
    }

    public void bindModuleInfo(DCWidgetModuleInfo moduleInfo) {
        this.moduleInfo = moduleInfo;
        refresh();
    }

    private void refresh() {
        if (moduleInfo != null && moduleInfo.widgetNesting != null) {//宏块及子模块有嵌套消息
            widgetNesting = moduleInfo.widgetNesting;
            // isNesting must be true, otherwise control falls through to hideAll; the bottom is
            // used only when isBottomInnerView says so, the top otherwise.
            if (widgetNesting != null && widgetNesting.isNesting) {//根据类型展示
                if (widgetNesting.isBottomInnerView()) {//底部view嵌套
                    DLog.tag("TBInnerViewDelegate").info("code==bottom==" + moduleInfo.code);
                    // The opposite container is hidden first, so only one nested area shows at a
                    // time.
                    hideGroup(topContainer);
                    showBottomInnerView();
                } else {//默认顶部view嵌套
                    hideGroup(bottomContainer);
                    DLog.tag("TBInnerViewDelegate").info("code==top==" + moduleInfo.code);
                    showTopInnerView();
                }
                return;
            }
        }
        DLog.tag("TBInnerViewDelegate").info("code==hide==" + (moduleInfo != null ? moduleInfo.code : null));
        hideAll();
    }

    private void hideAll() {
        hideGroup(topContainer);
        hideGroup(bottomContainer);
    }

    private void hideGroup(ViewGroup viewGroup) {
        if (viewGroup != null) {
            viewGroup.setVisibility(View.GONE);
            bindFirstChild(viewGroup, false);
        }
    }

    private void showGroup(ViewGroup viewGroup) {
        if (viewGroup != null) {
            viewGroup.setVisibility(View.VISIBLE);
            bindFirstChild(viewGroup, true);
        }
    }

    private void showTopInnerView() {
        if (topContainer == null) {
            topContainer = inflateStub(topStub);
        }
        showNestingIn(topContainer);
    }

    private void showBottomInnerView() {
        if (bottomContainer == null) {
            bottomContainer = inflateStub(bottomStub);
        }
        showNestingIn(bottomContainer);
    }

    /**
     * Tells the first child through a new delegate whether its container is now shown; an empty or
     * never inflated container is skipped.
     */
    private void bindFirstChild(ViewGroup viewGroup, boolean visible) {
        if (viewGroup != null && viewGroup.getChildCount() > 0) {
            View innerView = viewGroup.getChildAt(0);
            //获取第一个view
            NestingDynamicViewDelegate dynamicViewDelegate = createDynamicDelegate();
            dynamicViewDelegate.bindView(innerView, moduleInfo, visible);
        }
    }

    /**
     * showGroup runs before the validity check, so a kept child is also rebound as visible; a
     * child no longer valid is replaced by a new view, but if none is created the old children
     * stay.
     */
    private void showNestingIn(ViewGroup viewGroup) {
        if (viewGroup != null) {
            showGroup(viewGroup);
            if (viewGroup.getChildCount() > 0) {
                View innerView = viewGroup.getChildAt(0);
                //获取第一个view
                NestingDynamicViewDelegate dynamicViewDelegate = createDynamicDelegate();
                if (dynamicViewDelegate.isViewValid(innerView, moduleInfo)) {
                    return;
                }
            }
            View view = createNestingView();
            if (view != null) {
                viewGroup.removeAllViews();
                viewGroup.addView(view);
            }
        }
    }

    /**
     * Any throwable during inflation, including a null or already inflated stub, gives null, and
     * the show and hide helpers then skip that container.
     */
    private ViewGroup inflateStub(ViewStub viewStub) {
        try {
            return (ViewGroup) viewStub.inflate();
        } catch (Throwable throwable) {
            return null;
        }
    }

    /**
     * Each call builds a fresh delegate from provider type 2 with the current nesting JSON;
     * nothing is cached between calls.
     */
    private NestingDynamicViewDelegate createDynamicDelegate() {
        return NestingDynamicViewProviders.forType(2).createDelegate(rootView.getContext(), widgetNesting.nestingParamJson);
    }

    private View createNestingView() {
        return createDynamicDelegate().createTitleView(moduleInfo);
    }
}
