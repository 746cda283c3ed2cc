/*
 * Base for booths that show one creative: it inflates a clickable container holding a default
 * image and an ad tag. setADData fills it with a view the subclass builds in childInflateView or a
 * view the caller supplies; failing both, it shows the creative's image in the default ImageView.
 * setADData also picks the creative and its position, and imageEvent reports show and click once
 * per creative through the event model shared in BaseAdsView. A listener given to
 * setOnClickListener takes over container clicks in place of the built-in reporting and
 * navigation.
 */
package com.ixrovo.advertmodule.newData.base;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixrovo.advertmodule.R;
import com.ixrovo.advertmodule.newData.model.ADNewModel;
import com.ixrovo.advertmodule.util.ADUtils;

/**
 * 一图坑位的基类
 */

public abstract class BaseAdsImageView extends BaseAdsView implements View.OnClickListener {

    /**
     * 广告坑位子View
     */

    private RelativeLayout contentView;

    /**
     * 广告坑位子View 标记位
     */

    private View tagView;

    /**
     * 默认图片控件,未来如果由动态模板的时候，如果不需要显示，最好隐藏或不使用
     */
    private ImageView defaultIv;


    /**
     * 动态数据请求model
     */
    private ADNewModel.Api_ADROUTER_AdMatched mAdMatched;
    /**
     * 当前需要显示的Frame
     */
    private ADNewModel.Api_ADROUTER_Creative mCreative;

    /**
     * 当前显示Frame的postion
     */
    private int mPosition;

    /**
     * Set by the overridden setOnClickListener and invoked only from the container's click
     * handler.
     */
    private OnClickListener mListener;

    /**
     * The view last passed to setADData; null when the subclass builds its own.
     */
    private View mImplView;


    public BaseAdsImageView(Context context) {
        super(context);
    }

    public BaseAdsImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseAdsImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Runs inside the BaseAdsView constructor, before this class's fields are initialized; the
     * returned root is added by BaseAdsView.
     */
    @Override
    protected View initView() {
        //调用inflateView(useRoot = false)，防止宽高计算过程中非预期的布局
        View rootView = mInflater.inflate(R.layout.layout_ads_image, this, false);

        contentView = (RelativeLayout) rootView.findViewById(R.id.ads_image_rl);
        contentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 注册点击事件回调后，请注意在sdk外部调用统计点击回调
                if (mListener != null) {
                    // With an external listener, this class neither reports the click nor opens
                    // the landing page.
                    mListener.onClick(v);
                } else {
                    // Reports the click once; imageEvent also refills the event model, so
                    // baseClick uses this creative's landing page.
                    imageEvent(true);
                    baseClick();
                }
            }
        });


        defaultIv = (ImageView) contentView.findViewById(R.id.ads_image_iv);
        tagView = contentView.findViewById(R.id.ad_tag);

        // Both stay hidden until setADData decides which content the container shows.
        defaultIv.setVisibility(GONE);
        tagView.setVisibility(GONE);

        return rootView;
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * 获取商品坑位数据
     */
    @Override
    protected boolean setADData(ADNewModel.Api_ADROUTER_AdMatched adMatched, boolean needRefresh) {
        // The shorter overloads chain into the full one with a null view, null layout params and
        // position 0.
        return setADData(adMatched, needRefresh, null);
    }

    /**
     * 获取商品坑位数据
     *
     * @param implView 子View
     */
    protected boolean setADData(ADNewModel.Api_ADROUTER_AdMatched adMatched, boolean needRefresh, View implView) {
        return setADData(adMatched, needRefresh, implView, null);
    }

    /**
     * 获取商品坑位数据
     *
     * @param implView    子View
     * @param layoutParam 子View的Parma
     */
    protected boolean setADData(ADNewModel.Api_ADROUTER_AdMatched adMatched, boolean needRefresh, View implView, RelativeLayout.LayoutParams layoutParam) {
        return setADData(adMatched, needRefresh, implView, layoutParam, 0);
    }

    /**
     * 获取商品坑位数据
     *
     * @param implView    子View
     * @param layoutParam 子View的Parma
     * @param position    广告坑位信息 超出范围时取第0个
     */
    protected boolean setADData(ADNewModel.Api_ADROUTER_AdMatched adMatched, boolean needRefresh, View implView, RelativeLayout.LayoutParams layoutParam, int position) {
        // A null first creative rejects the data even when position selects another, since the
        // first is the fallback.
        if (adMatched == null || adMatched.creatives == null || adMatched.creatives.size() < 1) {
            return false;
        }

        if (adMatched.creatives.get(0) == null) {
            return false;
        }

        this.mAdMatched = adMatched;
        this.mImplView = implView;
        // With 3 creatives and position 5, creative 0 is used and mPosition becomes 0.
        if (position >= adMatched.creatives.size()) {
            this.mCreative = adMatched.creatives.get(0);
            mPosition = 0;
        } else {
            this.mCreative = adMatched.creatives.get(position);
            mPosition = position;
        }


        View currentView = null;
        if (implView == null) {
            // 抛出View进行实现
            try {
                // Subclass exceptions are logged and treated as no view, which leads to the
                // default image.
                View imageView = childInflateView(adMatched);
                currentView = imageView;
            } catch (Exception e) {
                ADUtils.adLog(e.toString());
            }

        } else {
            currentView = implView;
        }

        if (currentView == null) {
            // This branch leaves any child added by an earlier call in the container.
            displayImage(defaultIv, mCreative, getPicSize());
            defaultIv.setVisibility(VISIBLE);

            // 设置tag标签状态
            setTagData(tagView, this.mCreative);
        } else {
            // 清除所有子控件
            ViewParent parent = currentView.getParent();
            // A view can have only one parent; addView throws IllegalStateException if it is still
            // attached elsewhere.
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(currentView);
            }

            // Removes every child of the container, the default image and tag view included, so
            // only currentView remains.
            contentView.removeAllViews();
            try {
                if (layoutParam == null) {
                    contentView.addView(currentView);
                } else {
                    contentView.addView(currentView, layoutParam);
                }
                // 设置tag标签状态
                setTagData(tagView, this.mCreative);
            } catch (Exception e) {
                // Failures here are printed, and the method still returns true.
                e.printStackTrace();
            }
        }
        return true;
    }


    /**
     * 更新mAdMatched
     */
    protected boolean updateData(ADNewModel.Api_ADROUTER_AdMatched adMatched, int position) {
        // Same validation and creative selection as setADData, but leaves the views untouched.
        if (adMatched == null || adMatched.creatives == null || adMatched.creatives.size() < 1) {
            return false;
        }

        if (adMatched.creatives.get(0) == null) {
            return false;
        }

        this.mAdMatched = adMatched;
        if (position >= adMatched.creatives.size()) {
            this.mCreative = adMatched.creatives.get(0);
            mPosition = 0;
        } else {
            this.mCreative = adMatched.creatives.get(position);
            mPosition = position;
        }
        return true;
    }

    /**
     * 保存当前这张图的位置
     */
    protected void setPosition(int position) {
        // Only the position changes; mCreative stays, so later events pair the old creative with
        // the new position.
        mPosition = position;

    }

    /**
     * 子view的方式去实现数据填充
     */
    protected abstract View childInflateView(ADNewModel.Api_ADROUTER_AdMatched mAdMatched);

    /**
     * 给子view提供的返回值 ，方便操作 子类View 实现
     **/
    protected View getImplView() {
        return mImplView;
    }

    /**
     * 调用此接口返回当前为显示的数据,子类可以复写此方法
     */
    public ADNewModel.Api_ADROUTER_Creative getItemFrame() {
        return mCreative;
    }

    /**
     * 对外暴露,获取当前推荐位的模板图片尺寸
     */
    protected abstract String getPicSize();

    /**
     * 展现回调事件
     * 如果子类需要调用,只需复写即可
     */
    protected void imageEvent(boolean click) {
        // Does nothing until setADData or updateData has chosen a creative.
        if (mCreative == null) {
            return;
        }
        if (click) {
            if (mCreative.isClicked) {
                // An already reported click only refreshes the event model, so baseClick still
                // gets this creative's landing page without a second report.
                fillEventModel(mCreative, mPosition, true);
                return;
            }
            baseClickEvent(mCreative, mPosition);
            mCreative.isClicked = true;
        } else {
            if (mCreative.isShowed) {
                return;
            }
            baseShowEvent(mCreative, mPosition);
            mCreative.isShowed = true;
        }
    }

    /**
     * 展现回调事件
     * 如果子类需要调用,只需复写即可
     */
    protected void imageShowEvent() {
        imageEvent(false);
    }

    /**
     * 点击回调事件
     * 如果子类需要调用,只需复写即可
     */
    protected void imageClickEvent() {
        imageEvent(true);
    }

    /**
     * 外面注册点击回调的时候，请在外面实现SDK内部点击回调接口
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        // Not passed to super, so this view itself gets no listener; taps reach it only through
        // the container's handler.
        mListener = l;
    }

}
