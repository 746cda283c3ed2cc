/*
 * Renders one tappable banner card whose image and link depend on whether the inactivated-card
 * count is above zero. The delegate creates an UploadViewModel, and the view holder observes the
 * LiveData of the delegate's view. Each count emission and each item bind go through the same
 * onDataChanged path. A render needs both the module info, which comes only from binding, and the
 * latest count, which comes only from LiveData. Whichever of the two arrives second therefore
 * produces the final image and link. Clicks and exposures are both reported under one event type
 * through MPEvent.
 */
package com.pingan.papd.medical.mainpage.adapter.delegate.upload;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.ixrovo.advertmodule.util.DensityUtil;
import com.ixrovo.hm.sdk.android.util.ImageUtils;
import com.ixrovo.iwear.R;
import com.ixrovo.moduleglide.GlideUtil;
import com.pingan.devlog.DLog;
import com.pingan.papd.medical.mainpage.adapter.delegate.DyncLoadItemView;
import com.pingan.papd.medical.mainpage.ae.MedicalAutoExposure;
import com.pingan.papd.medical.mainpage.base.AbsDymicLoadItemViewDelegate;
import com.pingan.papd.medical.mainpage.base.AbsDynicLoadTitleBaseViewHolder;
import com.pingan.papd.medical.mainpage.mpe.CodeProviderImpl;
import com.pingan.papd.medical.mainpage.utils.MPEvent;
import com.pingan.papd.medical.mainpage.ventity.DCWidgetBorder;
import com.pingan.papd.medical.mainpage.ventity.DCWidgetContentPdTopGuide;
import com.pingan.papd.medical.mainpage.ventity.DCWidgetModuleInfo;
import com.pingan.papd.medical.mainpage.ventity.listitem.UpgradeActiveEntryItemInfo;
import com.pingan.papd.medical.mainpage.view.RoundedCornersTransformation;
import com.pingan.papd.utils.SchemeUtil;
import android.support.v7.widget.CardView;
import com.pingan.views.recycler.BaseViewHolder;

import rn.pajk.com.videomodules.advideomodule.utils.ScreenUtil;

public class UploadTipDelegate extends AbsDymicLoadItemViewDelegate<UpgradeActiveEntryItemInfo,UploadTipDelegate.ViewHolder,UploadViewModel> {

    @NonNull
    @Override
    public ViewHolder createHolder(ViewGroup parent) {
        // Both holder-creation entry points go through inflateViewHolder, so either one yields the
        // same layout and holder type.
        return inflateViewHolder(parent);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return inflateViewHolder(parent);
    }

    protected UploadViewModel createViewModel() {
        return new UploadViewModel(mContext);
    }

    @Override
    protected UploadViewModel createItemView() {
        // Routed through createViewModel, so overriding that method also changes what
        // createItemView returns.
        return createViewModel();
    }

    @NonNull
    public ViewHolder inflateViewHolder(ViewGroup parent) {
        // attachToRoot is false because the list adds the view itself; the parent is passed only
        // so the layout params are resolved.
        View dataView= LayoutInflater.from(mContext).inflate(R.layout.item_medical_pd_upload_view,parent,false);
        return wrapViewHolder(dataView);
    }

    @Override
    protected void initItemContent(LayoutInflater inflater, ViewGroup parent) {

    }

    protected ViewHolder wrapViewHolder(View view) {
        // The base implementation still runs, but its result is dropped and replaced with this
        // file's ViewHolder.
        super.wrapViewHolder(view);
        return new ViewHolder(view);
    }

    protected ViewHolder createViewHolder(View view) {
        return wrapViewHolder(view);
    }


    class ViewHolder extends AbsDynicLoadTitleBaseViewHolder<View,UpgradeActiveEntryItemInfo>  {
        CardView cardView;
        ImageView tipImage;
        private DCWidgetModuleInfo moduleInfo;
        /**
         * Starts at 0, so until a count arrives the card uses the buy image and buy link.
         */
        private int activeCount=0;

        public ViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.upload_pd_view);
            tipImage = itemView.findViewById(R.id.tip_image);
        }

        @Override
        protected void onInitView(View view) {
            super.onInitView(view);
        }

        @Override
        protected void initViews() {
            // Every emitted count re-renders the card. The observation is tied to lifecycleOwner,
            // so updates stop when that owner is destroyed.
            UploadTipDelegate.this.view.getLiveData().observe(lifecycleOwner, data -> {
                DLog.tag("Dyitem").log("UploadTipDelegate--data-->>"+data);
                onDataChanged(data);
            });
        }

        /**
         * Called from both LiveData and onBindItem. Visibility is refreshed first, even when
         * rendering is then skipped.
         */
        private void onDataChanged(Integer count) {
            activeCount = count;
            refreshCardVisibility();
            if (shouldHideCard()) {
                return;
            }
            renderTopGuide();
        }

        @Override
        protected boolean shouldHideCard() {
            // The card counts as hidden until onBindItem supplies module info; a count arriving on
            // its own never renders anything.
            return moduleInfo == null ;
        }

        private void renderTopGuide() {
            // If the widget content does not convert, the render ends without changing the card's
            // layout, image or listeners.
            DCWidgetContentPdTopGuide dcWidgetContentPdTopGuide = (DCWidgetContentPdTopGuide) moduleInfo.realWidgetContent.toRealDCWidgetContent();
            if (dcWidgetContentPdTopGuide == null) {
                return;
            }
            DCWidgetBorder dcWidgetBorder = null;
            // A missing border falls back to a default DCWidgetBorder, so the margin and radius
            // reads below never dereference null.
            if (moduleInfo != null && moduleInfo.widgetBorder != null) {
                dcWidgetBorder = moduleInfo.widgetBorder;
            } else {
                dcWidgetBorder = new DCWidgetBorder();
            }
            // 图片高度按 355:52 的比例计算
            int imageWidth = ScreenUtil.getScreenWidth(mContext) - DensityUtil.dip2px(mContext, dcWidgetBorder.leftMargin * 2);
            // Both sides are taken from leftMargin. For example, a 1080 px screen with a 0 dp
            // margin gives width 1080 and height (int)(56160 / 355.0) = 158.
            int imageHeight = (int) (imageWidth * 52 / 355.0);

            FrameLayout.LayoutParams cardParam= (FrameLayout.LayoutParams) cardView.getLayoutParams();
            cardParam.leftMargin = DensityUtil.dip2px(mContext, dcWidgetBorder.leftMargin - 6);
            cardParam.rightMargin = DensityUtil.dip2px(mContext, dcWidgetBorder.rightMargin - 6);
            cardView.setRadius(DensityUtil.dip2px(mContext,dcWidgetBorder.cornerRadius));
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) tipImage.getLayoutParams();
            layoutParams.height = imageHeight;

            // Produces a size string such as "1080x158", so getThumbnailFullPath requests an image
            // at the laid-out size.
            String imageScale = imageWidth + "x" + imageHeight;
            // Any positive count selects activeImg. Zero, which is both the initial value and the
            // value posted on load errors, selects buyImg.
            String url=activeCount>0?dcWidgetContentPdTopGuide.activeImg:dcWidgetContentPdTopGuide.buyImg;
            RequestOptions options = new RequestOptions();
            options.fitCenter()
                    .format(DecodeFormat.PREFER_RGB_565)
                    .placeholder(R.drawable.ground_banner_bg)
                    .error(R.drawable.ground_banner_bg);
            int radius= DensityUtil.dip2px(mContext, 6.0F);
            options.optionalTransform(new RoundedCornersTransformation(radius,0, RoundedCornersTransformation.CornerType.ALL));
            GlideUtil.loadImage(mContext, tipImage,ImageUtils.getThumbnailFullPath(url,imageScale),options);

            // A fresh listener is set on every render. It reads activeCount at tap time but keeps
            // the guide content from this render.
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(activeCount>0)
                    {
                        SchemeUtil.openScheme(null, mContext, dcWidgetContentPdTopGuide.activeUrl);
                        trackClick(moduleInfo);
                    }
                    else
                    {
                        SchemeUtil.openScheme(null, mContext, dcWidgetContentPdTopGuide.buyUrl);
                        trackClick(moduleInfo);
                    }
                }
            });

            // The callback is rebound on each render. It reports only when isEventData(moduleInfo)
            // is false and then calls markExposed.
            MedicalAutoExposure.bindExposure(cardView, () -> {
                if (!isEventData(moduleInfo)) {
                    trackEvent(moduleInfo, true);
                    markExposed();
                }
            }, "app.medmain.topguide.1");
        }

        @Override
        protected void onBindItem(UpgradeActiveEntryItemInfo item, int position){
            // Stores the module info, then re-renders with the last known count, so a count that
            // arrived before binding is still applied.
            moduleInfo = item.getData();
            onDataChanged(activeCount);
            bindTitle(item);
        }
    }

    private void trackClick(DCWidgetModuleInfo moduleInfo) {
        trackEvent(moduleInfo, false);
    }

    /**
     * Clicks and exposures use the same event type and provider and differ only in the exposure
     * flag.
     */
    private void trackEvent(DCWidgetModuleInfo moduleInfo, boolean isExpose) {
        MPEvent.create(mContext)
                .applyProviderData()
                .setEventType("app.medmain.topguide.1")
                .withProvider(CodeProviderImpl.from(moduleInfo))
                .postWithExposure(isExpose);
    }

}
