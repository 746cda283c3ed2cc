/*
 * Shows a rotating marquee of doctor activity items from the singleton DynamicAppraiseViewModel.
 * The constructor inflates the layout and sets up a MarqueeView whose second animator listener
 * calls showNext on the model each time its animation ends. observeData subscribes to the model's
 * doc-action list and then asks it to load, and each delivered list goes to updateView. Visibility
 * hints go to the model, while the attach state only decides whether showItems is asked to
 * animate.
 */
package com.pingan.papd.hmp.adapter.da.nview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ixrovo.androidtools.ViewUtil;
import com.ixrovo.hm.sdk.android.entity.OPMMainPageInfo;
import com.ixrovo.iwear.R;
import com.pingan.devlog.DLog;
import com.pingan.papd.hmp.ActivityLifecycle;
import com.pingan.papd.hmp.FragmentVisibleToUser;
import com.pingan.papd.medical.mainpage.adapter.delegate.da.SingleDynamicAppraiseItemViewProvider;
import com.pingan.papd.hmp.adapter.da.DynamicAppraiseViewModel;
import com.pingan.papd.hmp.entity.DocActionInfDTO;
import com.pingan.papd.ui.views.hmp.ViewDataBinder;

import java.util.List;

public class DynamicAppraiseViewNew extends RelativeLayout implements ActivityLifecycle,FragmentVisibleToUser, ViewDataBinder {

    /**
     * Starts false, so a view that has never been attached still asks the marquee to animate.
     * Attach and detach callbacks flip it.
     */
    private boolean detached;
    private MarqueeView marqueeView;
    private ViewGroup rootView;

    @Override
    public void onBinderData(Object data) {
        // Data must be an OPMMainPageInfo or null, or the cast throws. bindPageInfo is empty, so a
        // bind changes nothing on screen.
        bindPageInfo((OPMMainPageInfo) data);
    }

    public DynamicAppraiseViewNew(Context context) {
        super(context);
        initView();
    }

    public DynamicAppraiseViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // With this view as the root, the layout is attached here and the inflater returns this
        // same view, so rootView is this.
        rootView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.view_module_medical_dynamic_appraise_new, this);
        // The layout must hold a MarqueeView with this id.
        marqueeView = ViewUtil.findView(rootView, R.id.show_item_layout);
        // The provider is set before createItemView so that item views have a source to be built
        // from.
        marqueeView.setItemViewProvider(new SingleDynamicAppraiseItemViewProvider());
        marqueeView.createItemView();
        // The first listener only calls the super method. The second one advances the shared model
        // when its animation ends, which keeps the rotation going.
        marqueeView.setAnimatorListeners(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        }, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                DynamicAppraiseViewModel.getInstance().showNext();
            }

        });
    }

    /**
     * The observer is registered before loadData() is called, so data published by that call is
     * delivered to updateView.
     */
    public void observeData(LifecycleOwner lifecycleOwner) {
        DynamicAppraiseViewModel.getInstance().getDocActions().observe(lifecycleOwner, new Observer<List<DocActionInfDTO>>() {
                @Override
                public void onChanged(@Nullable List<DocActionInfDTO> dataList) {
                    updateView(dataList);
                }
            }
        );
        DynamicAppraiseViewModel.getInstance().loadData();
    }

    public void updateView(List<DocActionInfDTO> dataList) {
        DLog.tag("DynamicAppraiseViewNew").log("updateView=data==>" + dataList + "," + marqueeView.getChildCount());
        // The second argument is false only after a detach, so lists delivered while off-window
        // are shown without being asked to animate.
        marqueeView.showItems(dataList, !detached);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detached = true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        detached = false;
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Visibility is only passed to the shared model. The marquee itself is not touched here.
        DynamicAppraiseViewModel.getInstance().setVisible(isVisibleToUser);
        DLog.tag("DynamicAppraiseView").log("isVisibleToUser===>" + isVisibleToUser);
    }


    public void bindPageInfo(OPMMainPageInfo info) {
    }
}
