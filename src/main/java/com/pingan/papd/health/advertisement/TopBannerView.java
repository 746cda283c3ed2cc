/*
 * Builds the content view for a top-banner advert slot on top of AdsImageView. childInflateView
 * inflates a layout holding an image view and a tag view, then loads the first creative's first
 * material in one of two banner styles. setADData adds a show event after the parent's binding.
 * Style 16 loads the image full screen with its own default background, and style 32 loads it with
 * rounded corners. GIF creatives in either style go through the shared image service instead of
 * Glide.
 */
package com.pingan.papd.health.advertisement;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.ixrovo.advertmodule.newData.image.AdsImageView;
import com.ixrovo.advertmodule.newData.model.ADNewModel;
import com.ixrovo.advertmodule.util.ADUtils;
import com.ixrovo.healthmodulebridge.ServiceManager;
import com.ixrovo.hm.sdk.android.util.ImageUtils;
import com.ixrovo.iwear.R;
import com.ixrovo.moduleglide.GlideUtil;
import com.ixrovo.support.util.DisplayUtil;
import com.ixrovo.transformation.BorderRadiusTransform;

public abstract class TopBannerView extends AdsImageView {

    /**
     * Thumbnail size string "widthxheight" in pixels for 360x640 dp, reset on each inflation and
     * used only by the static full-screen load.
     */
    private String picSize;
    private View tagView;
    private ImageView imageView;

    public TopBannerView(Context context) {
        super(context);
    }

    @Override
    public boolean setADData(ADNewModel.Api_ADROUTER_AdMatched matchModel,
                             boolean fromMem,
                             View container,
                             RelativeLayout.LayoutParams centerRp, int posType) {
        boolean result = super.setADData(matchModel, fromMem, container, centerRp, posType);
        // Runs on every call after super.setADData, whatever result the parent returns, so the
        // show event is sent even when that result is false.
        imageShowEvent();
        return result;
    }

    @Override
    protected View childInflateView(ADNewModel.Api_ADROUTER_AdMatched matchModel) {
        View rootView = mInflater.inflate(R.layout.ad_image_layout_pop, this, false);
        imageView = (ImageView) rootView.findViewById(R.id.pop_ad_iv);
        tagView = rootView.findViewById(R.id.pop_ad_tag);
        // For example, if dpToPx multiplies by 3, this gives "1080x1920".
        picSize = DisplayUtil.dpToPx(mADContext, 360.0F) + "x" + DisplayUtil.dpToPx(mADContext, 640.0F);
        // Only the first creative is read, and each style branch reads only its first material; an
        // empty list throws IndexOutOfBoundsException.
        ADNewModel.Api_ADROUTER_Creative creative = matchModel.creatives.get(0);
        // Any style other than 16 or 32 returns the inflated layout with no image loaded and no
        // tag data set.
        switch (matchModel.booth.style) {
            // full screen style
            case 16: {
                if (ADUtils.isGifImage(creative)) {
                    ServiceManager.get().getImageService()
                            .displayGifImage(getContext(), imageView, creative.materials.get(0).url, getPicSize(), mDefaultImg);
                } else {
                    String subImgUrl = ImageUtils.getThumbnailFullPath(creative.materials.get(0).url, picSize);
                    GlideUtil.loadImage(getContext(), imageView, subImgUrl, R.drawable.ad_full_screen_default_bg);
                }
                setTagData(tagView, creative);
            }
            break;
            // half screen style with rounded corners
            case 32: {
                int cornerRadius = DisplayUtil.dpToPx(mADContext, 10.0F);
                if (ADUtils.isGifImage(creative)) {
                    ServiceManager.get().getImageService()
                            .displayGifImage(getContext(), imageView, creative.materials.get(0).url, getPicSize(), mDefaultImg);
                } else {
                    String showImgUrl = ImageUtils.getThumbnailFullPath(creative.materials.get(0).url, getPicSize());
                    BorderRadiusTransform radiusTransform = new BorderRadiusTransform(mADContext, cornerRadius);
                    // RESOURCE stores the transformed, rounded result on disk, so later loads of
                    // the same URL reuse it without transforming again.
                    RequestOptions options = new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .transform(radiusTransform)
                            .placeholder(R.drawable.ad_half_screen_default_bg);
                    GlideUtil.loadImageWithOptions(getContext(), imageView, showImgUrl, options);
                }
                setTagData(tagView, creative);
            }
            break;
        }
        return rootView;
    }

    @Override
    protected String getPicSize() {
        // Banner size of 290x370 dp in pixels; both GIF paths and the rounded static path use it,
        // while the full-screen static path uses picSize.
        return DisplayUtil.dpToPx(mADContext, 290.0F) + "x" + DisplayUtil.dpToPx(mADContext, 370.0F);
    }
}
