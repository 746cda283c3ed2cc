/*
 * Renders a module's horizontal title bar from the module handed to bindData: the title text, an
 * optional icon, a bottom divider and, on the right, either a custom nested view or a subtitle
 * area, never both. When the title asks for a nested view, a delegate from
 * NestingDynamicViewProviders builds it into the dynamic container. The existing child is kept as
 * long as the stored delegate reports it still valid for the new data. Otherwise the subtitle area
 * shows the detail text, an arrow title or arrow icon, and an arrow. An exposure callback reports
 * each title at most once, and a click reports an event and then, only while the subtitle area
 * shows, goes to the item listener or opens the title's scheme.
 */
package com.pingan.papd.medical.mainpage.base;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.ixrovo.androidtools.ViewUtil;
import com.ixrovo.iwear.R;
import com.ixrovo.moduleglide.GlideUtil;
import com.pingan.papd.medical.mainpage.ae.MedicalAutoExposure;
import com.pingan.papd.medical.mainpage.consts.NestingViewType;
import com.pingan.papd.medical.mainpage.ventity.DCWidgetModuleInfo;
import com.pingan.papd.medical.mainpage.ventity.DCWidgetTitle;
import com.pingan.papd.tfs.TFSToPathManager;
import com.pingan.papd.utils.SchemeUtil;

/**
 * 横向嵌套标题的代理类，处理横向嵌套逻辑
 * 逻辑要点：如果存在自定义嵌套view，则使用嵌套的view，其他情况走副标题的展示
 */
public class NestingHorizontalTitleViewDelegate extends TitleViewDelegate implements View.OnClickListener {
    private View titleLayout; //标题布局

    private ImageView iconView; //标题图标
    private TextView titleView; //标题文案

    //只适合处理右边的副标题，如果右边为自定义的布局，则隐藏
    private ViewGroup subTitleLayout; //副标题布局容器

    private TextView subTitleView; //副标题控件
    private ImageView moreIconView; //图标
    private TextView moreTextView; //文案
    private ImageView arrowView; //箭头图标

    //只适合显示自定义的布局，当没有自定义布局的时候隐藏，且隐藏副标题
    private ViewGroup dynamicViewContainer; //动态view内容布局控件

    private View bottomLineView; //底部分割线

    /**
     * Title data from the last bind that showed a title; the exposure callback reads and marks it,
     * and a later bind that hides the title does not clear it.
     */
    private DCWidgetTitle widgetTitle;

    /**
     * Delegate that created the child now held in the dynamic container, used to decide whether
     * that child can be reused.
     */
    private NestingDynamicViewDelegate nestingDelegate; //动态的嵌套布局view代理
    /**
     * View type chosen by NestingViewType for the current module and passed to createView.
     */
    private String nestingViewType;

    public static NestingHorizontalTitleViewDelegate create(View rootView) {
        return new NestingHorizontalTitleViewDelegate(rootView);
    }

    /**
     * The base constructor calls initViews, so every view field is assigned during super(); giving
     * any of these fields an initializer would overwrite that value after super() returns.
     */
    public NestingHorizontalTitleViewDelegate(View rootView) {
        super(rootView);
    }

    @Override
    protected void initViews() {
        titleLayout = ViewUtil.findView(rootView, R.id.mmp_layout_title_hor);
        iconView = (ImageView) ViewUtil.findView(rootView, R.id.mmp_title_icon);
        titleView = (TextView) ViewUtil.findView(rootView, com.ixrovo.scan.R.id.tv_title);
        subTitleLayout = (ViewGroup) ViewUtil.findView(rootView, R.id.sub_title_info_layout);
        subTitleView = (TextView) ViewUtil.findView(rootView, R.id.mmp_title_sub_title);
        moreIconView = (ImageView) ViewUtil.findView(rootView, R.id.more_icon);
        moreTextView = (TextView) ViewUtil.findView(rootView, R.id.mmp_title_more_txt);
        arrowView = (ImageView) ViewUtil.findView(rootView, R.id.tv_more_arrow);
        dynamicViewContainer = (ViewGroup) ViewUtil.findView(rootView, R.id.mmp_dync_view_container);
        bottomLineView = ViewUtil.findView(rootView, R.id.view_block_hor_title_sp);
        // Only the title layout is registered with this listener here.
        titleLayout.setOnClickListener(this);

        // Reports the title with isExpose true, then marks it so the same title object is not
        // reported again; nothing is reported or marked while no listener is set.
        MedicalAutoExposure.bindExposure(titleLayout, () -> {
            if (widgetTitle != null && !widgetTitle.isMarked() && eventListener != null) {
                eventListener.onTitleEvent(moduleInfo, true);
                widgetTitle.mark(true);
            }
        }, "app.medmain.floor-bar.1");
    }

    @Override
    public void bindData(DCWidgetModuleInfo moduleInfo) {
        // The base class stores the argument first, so this.moduleInfo on the next lines is the
        // module just passed in.
        super.bindData(moduleInfo);
        // A null module, showTitle false or a missing widgetTitle hides the whole title layout in
        // the final else.
        if (moduleInfo != null && moduleInfo.showTitle && moduleInfo.widgetTitle != null) {
            this.widgetTitle = this.moduleInfo.widgetTitle;
            titleLayout.setVisibility(View.VISIBLE);
            //设置标题
            setTextAndStyle(widgetTitle.title, titleView, null, 18);

            //设置图标信息
            if (!TextUtils.isEmpty(widgetTitle.iconUrl)) {
                iconView.setVisibility(View.VISIBLE);
                loadImage(iconView, widgetTitle.iconUrl);
            } else {
                iconView.setVisibility(View.GONE);
            }

            View nestingView = null;

            //标题右边副标题与嵌套布局的展示互斥
            if (widgetTitle.nestingCustomView && widgetTitle.nestingType > 0) { //需要展示自定义嵌套视图
                //隐藏副标题展示
                subTitleLayout.setVisibility(View.GONE);
                //展示嵌套内容
                dynamicViewContainer.setVisibility(View.VISIBLE);
                //获取嵌套view的类型
                nestingViewType = NestingViewType.getViewType(moduleInfo);
                //当嵌套的列表出现差异的时候需要刷新重新绑定
                if (dynamicViewContainer.getChildCount() > 0) { //需要清理的情况
                    if (nestingDelegate == null) {
                        //如果之前没有，则先清空原有的
                        dynamicViewContainer.removeViewAt(0);
                    } else {
                        View view = dynamicViewContainer.getChildAt(0);
                        if (!nestingDelegate.isViewValid(view, moduleInfo)) { //不再有效时移除旧view，后面重新创建
                            dynamicViewContainer.removeViewAt(0);
                        }
                    }
                }

                if (dynamicViewContainer.getChildCount() == 0) {//恢复创建view做展示
                    // A new delegate is built from the nesting type and its JSON parameters and
                    // replaces the stored one, even when createView then returns null.
                    nestingDelegate = NestingDynamicViewProviders.forType(widgetTitle.nestingType).createDelegate(context, widgetTitle.nestingParamJson); //设置动态内容信息
                    nestingView = nestingDelegate.createView(nestingViewType); //根据类型来选择渲染的view
                    // The view is added only if createView returned one, so the container
                    // never holds more than one child.
                    if (nestingView != null && dynamicViewContainer.getChildCount() == 0) {
                        dynamicViewContainer.addView(nestingView);
                    }
                }

                // With nothing to show, the container is hidden as well, and the subtitle stays
                // hidden, so the right side of the title is empty.
                if (nestingView == null && dynamicViewContainer.getChildCount() == 0) {//都没有嵌套的view 且原始没有嵌套的view
                    dynamicViewContainer.setVisibility(View.GONE);
                }
            } else { //展示副标题
                // Dropping the delegate means any child left in the dynamic container is removed
                // instead of reused the next time a nested title is bound.
                nestingDelegate = null;
                //展示副标题
                subTitleLayout.setVisibility(View.VISIBLE);
                //隐藏动态内容
                dynamicViewContainer.setVisibility(View.GONE);
                // An empty detail still sets an empty string, so text from an earlier bind does
                // not remain.
                if (!TextUtils.isEmpty(widgetTitle.detail)) { //副标题文案
                    setTextAndStyle(widgetTitle.detail, subTitleView, "#999999", 14);
                } else {
                    setTextAndStyle("", subTitleView, "#999999", 14);
                }

                // The arrow title wins over the arrow icon; with neither, both are hidden.
                if (!TextUtils.isEmpty(widgetTitle.arrowTitle)) { //副标题其它文案
                    moreTextView.setVisibility(View.VISIBLE);
                    moreIconView.setVisibility(View.GONE);
                    moreTextView.setText(widgetTitle.arrowTitle);
                } else if (!TextUtils.isEmpty(widgetTitle.arrowIconUrl)) { //副标题右边的图标
                    moreTextView.setVisibility(View.GONE);
                    moreIconView.setVisibility(View.VISIBLE);
                    loadImage(moreIconView, widgetTitle.arrowIconUrl);
                } else {
                    moreTextView.setVisibility(View.GONE);
                    moreIconView.setVisibility(View.GONE);
                }

                arrowView.setVisibility(widgetTitle.isShowArrow ? View.VISIBLE : View.GONE);
            }

            bottomLineView.setVisibility(widgetTitle.showBottomLine ? View.VISIBLE : View.GONE);
        } else {
            titleLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Used by onClick: a click leads somewhere only while the subtitle area, not a nested view, is
     * showing.
     */
    private boolean isSubTitleVisible() {
        return (subTitleLayout.getVisibility() == View.VISIBLE);
    }

    /**
     * A size of -1 keeps the current size and a null colour keeps the current colour;
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse.
     */
    private void setTextAndStyle(String text, TextView textView, String color, int size) {
        textView.setText(text);
        // 大小
        if (size != -1) {
            textView.setTextSize(size);
        }
        // 颜色
        if (color != null) {
            textView.setTextColor(Color.parseColor(color));
        }
    }

    @Override
    public void onClick(View v) {
        // Every click reports a non-exposure title event first, even when a nested view is shown
        // and the click then opens nothing.
        if (moduleInfo == null || moduleInfo.widgetTitle == null) {
            return;
        }
        if (eventListener != null) {
            eventListener.onTitleEvent(moduleInfo, false);
        }
        if (v == titleLayout && isSubTitleVisible()) {
            if (itemClickListener != null) {
                itemClickListener.onClick(moduleInfo);
            } else {
                // action wins and actionH5 is read only when action is null, so an empty action
                // string opens nothing instead of falling back.
                String scheme = moduleInfo.widgetTitle.action;
                if (scheme == null) {
                    scheme = moduleInfo.widgetTitle.actionH5;
                }
                if (!TextUtils.isEmpty(scheme)) {
                    SchemeUtil.openScheme(null, context, scheme);
                }
            }
        }
    }

    /**
     * The URL is expanded to a full path before loading; the options ask for ARGB_8888 decoding
     * and show a default drawable until the image arrives.
     */
    private void loadImage(ImageView imageView, String url) { //加载图片
        RequestOptions options = new RequestOptions();
        options.format(DecodeFormat.PREFER_ARGB_8888).placeholder(R.drawable.icon_load_default_bg);
        String imgUrl = TFSToPathManager.getInstance().toFullPath(url);
        Log.d("NestingHorizontalTitleV", "loadImage: imgUrl=" + imgUrl);
        GlideUtil.loadImage(this.context, imageView, imgUrl, options);
    }
}
