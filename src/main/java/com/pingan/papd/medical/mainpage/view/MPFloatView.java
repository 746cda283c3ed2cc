/*
 * A floating image widget that shows a float-ball booth taken from a DCWidgetModuleInfo.
 * setBoothData picks the float-ball content and hides the view when there is none. Otherwise it
 * shows the view, loads the image through Glide at the size from dimension resources, and stores
 * the jump URL. Clicking the image opens that URL through SchemeUtil and posts a click event.
 * Becoming VISIBLE posts an exposure event once per module, guarded by the module's mark flag.
 * Both events go through trackEvent with one event type, differing only in the exposure flag.
 */
package com.pingan.papd.medical.mainpage.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.ixrovo.iwear.R;
import com.ixrovo.moduleglide.GlideUtil;
import com.pingan.papd.medical.mainpage.mpe.CodeProviderImpl;
import com.pingan.papd.medical.mainpage.utils.MPEvent;
import com.pingan.papd.medical.mainpage.ventity.DCWidgetContent;
import com.pingan.papd.medical.mainpage.ventity.DCWidgetContentFloatBall;
import com.pingan.papd.medical.mainpage.ventity.DCWidgetModuleInfo;
import com.pingan.papd.tfs.TFSToPathManager;
import com.pingan.papd.utils.SchemeUtil;

public class MPFloatView extends LinearLayout {

    private Context context;
    private View contentView;
    private final String clickEventName = "pajk_private_doctor_custom_service_click";
    private final int placeholderRes = R.drawable.icon_load_default_bg;
    private String imageUrl;
    private String jumpUrl;
    private DCWidgetModuleInfo moduleInfo;

    /**
     * Pixel sizes read from dimension resources in init; passed to TFSToPathManager so the image
     * is requested at widget size.
     */
    private int imageWidth = 0;
    private int imageHeight = 0;
    /**
     * Image width plus right margin, computed in init; e.g. 60 px plus 12 px gives 72.
     */
    private int totalWidth;

    public MPFloatView(Context context) {
        super(context);
        init(context);
    }

    public MPFloatView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MPFloatView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        setOrientation(VERTICAL);
        // Starts hidden; GONE does not trigger exposure tracking in the overridden setVisibility.
        setVisibility(GONE);

        // Inflated with a null root, so the layout's own root layout params are not applied before
        // addView attaches it.
        View view = LayoutInflater.from(context).inflate(R.layout.mp_v2_float_widget, null);
        // Later cast to ImageView for Glide, so content_iv must be an ImageView.
        contentView = view.findViewById(R.id.content_iv);
        contentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty jump URL makes the tap do nothing, including no click event.
                if (!TextUtils.isEmpty(jumpUrl)) {
                    SchemeUtil.openScheme(null, MPFloatView.this.context, jumpUrl);
                    trackClick();
                }
            }
        });
        addView(view);

        imageWidth = context.getResources().getDimensionPixelOffset(R.dimen.mp_v2_float_widget_width);
        imageHeight = context.getResources().getDimensionPixelOffset(R.dimen.mp_v2_float_widget_height);
        int rightMargin = context.getResources().getDimensionPixelOffset(R.dimen.mp_v2_float_widget_margin_right);
        totalWidth = imageWidth + rightMargin;
    }

    /**
     * On failure imageUrl is cleared, so the next setBoothData with the same URL retries the load;
     * returning false lets Glide continue its own failure handling.
     */
    private RequestListener glideListener = new RequestListener() {
        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
            imageUrl = null;
            return false;
        }

        @Override
        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
            return false;
        }
    };

    private void trackExposure() {
        // After the first report, mark(true) makes isMarked true, so later VISIBLE calls skip
        // exposure for the same module object.
        if (getVisibility() == VISIBLE && moduleInfo != null && !moduleInfo.isMarked()) {
            trackEvent(true);
            moduleInfo.mark(true);
        }
    }

    private void trackClick() {
        trackEvent(false);
    }

    private void trackEvent(boolean exposure) {
        MPEvent.create(context)
                .applyProviderData()
                .setEventType("app.medmain.floatball.1")
                .withProvider(CodeProviderImpl.of(moduleInfo))
                .postWithExposure(exposure);
    }

    /**
     * Every call with VISIBLE tries exposure tracking, including the one inside setBoothData; the
     * mark check limits it to one report.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            trackExposure();
        }
    }

    private int loadState = 0;

    /**
     * A null module or non-float-ball content hides the view and leaves the previous imageUrl and
     * jumpUrl untouched.
     */
    public void setBoothData(DCWidgetModuleInfo moduleInfo) {
        this.moduleInfo = moduleInfo;
        // When moduleInfo is non-null, its realWidgetContent must be non-null too.
        DCWidgetContent content = moduleInfo == null ? null : moduleInfo.realWidgetContent.toRealDCWidgetContent();
        DCWidgetContentFloatBall floatBall = null;
        if (content instanceof DCWidgetContentFloatBall) {
            floatBall = (DCWidgetContentFloatBall) content;
        }
        if (floatBall == null) {
            setVisibility(GONE);
            return;
        }
        // moduleInfo is assigned before this call, so the exposure sent here is for the new
        // module.
        setVisibility(VISIBLE);
        // The load is skipped when img equals the last requested URL, e.g. a refresh with the same
        // img keeps the current image; after a failure imageUrl is null, so the same img reloads.
        if (!TextUtils.isEmpty(floatBall.img) && !floatBall.img.equals(imageUrl)) {
            imageUrl = floatBall.img;
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .placeholder(placeholderRes);
            String finalUrl = TFSToPathManager.getInstance().toPath(imageUrl, imageWidth, imageHeight);
            GlideUtil.load(context, (ImageView) contentView, finalUrl, options, glideListener);
        }
        // Refreshed on every call with float-ball content, even when the image is unchanged.
        jumpUrl = floatBall.jumpUrl();
    }
}
