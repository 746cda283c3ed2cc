/*
 * Base title delegate holding the root view, its context, the bound module and two listeners; the
 * constructor runs initViews so subclasses have their views before bindData stores the module used
 * by later events.
 */
package com.pingan.papd.medical.mainpage.base;

import android.content.Context;
import android.view.View;

import com.pingan.papd.medical.mainpage.ventity.DCWidgetModuleInfo;

/**
 * 标题view代理，用于处理头部样式渲染操作
 */
public class TitleViewDelegate {
    protected Context context;
    protected View rootView;
    //当前module-info
    protected DCWidgetModuleInfo moduleInfo;
    //模块的事件监听--更多按钮
    protected OnEventListener eventListener;
    protected OnItemClickListener itemClickListener;

    public TitleViewDelegate(View rootView) {
        this.rootView = rootView;
        this.context = rootView.getContext();
        initViews();
    }

    public void setEventListener(OnEventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * Empty hook called from the constructor, before any subclass field initializers have run.
     */
    protected void initViews() {

    }

    /**
     * 绑定数据
     */
    public void bindData(DCWidgetModuleInfo moduleInfo) {
        this.moduleInfo = moduleInfo;
    }

    //事件接口
    public interface OnEventListener {
        //标题点击事件（包括模块的标题与更多按钮) ==  true表示是展现事件，否则表示点击事件
        public void onTitleEvent(DCWidgetModuleInfo data, boolean isExpose);
    }

    public interface OnItemClickListener {
        //标题点击事件（包括模块的标题与更多按钮)
        public void onClick(DCWidgetModuleInfo data);
    }
}
