/*
 * Builds and shows a coupon popup. Builder creates the dialog when it is constructed, wires the
 * image tap and the close icon, and logs a load event at once. Callers then set an image URL and
 * an optional scheme URL and call show, which loads a thumbnail sized from the screen width into
 * the dialog's image view. The static context reference is shared by every Builder and read while
 * the image loads, so it holds the context passed to the most recent Builder.
 */
package com.pingan.papd.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.ixrovo.bricksandroid.framework.Components.BSBaseApplication;
import com.ixrovo.hm.sdk.android.util.ImageUtils;
import com.ixrovo.iwear.R;
import com.ixrovo.support.util.DisplayUtil;
import com.pingan.common.EventHelper;
import com.pingan.papd.hmp.adapter.DelegateImageLoader;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Only works for coupon dialog
 */
public class CouponDialogManager {

    private static WeakReference<Context> contextRef;

    public static class Builder {
        private Dialog dialog;
        private PositiveClickListener positiveListener;
        private NegativeClickListener negativeListener;
        private String schemeUrl;
        private String imageUrl;

        public Builder(Context context) {
            this(context, null);
        }

        public Builder(final Context context, final String xref) {
            contextRef = new WeakReference<>(context);
            dialog = DialogUtil.showCouponDialog(context, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Builder.this.positiveListener != null) {
                        Builder.this.positiveListener.onPositiveClick();
                    }
                    // With no scheme URL set, a tap on the image runs the positive listener but
                    // leaves the dialog open; only a scheme tap navigates and cancels it.
                    if (!TextUtils.isEmpty(schemeUrl)) {
                        SchemeUtil.handleScheme(null, context, schemeUrl);
                        dialog.cancel();
                    }
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Builder.this.negativeListener != null) {
                        Builder.this.negativeListener.onNegativeClick();
                    }
                    // A close tap logs the close event and cancels the dialog, whether or not a
                    // negative listener is set.
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("confirmXref", xref);
                    EventHelper.trackEvent(context, "pajk_doctor_mainpage_popup_close_click", "", params);
                    dialog.cancel();
                }
            });
            // The load event fires when the Builder is constructed, so it is logged even if show
            // is never called.
            HashMap<String, Object> params = new HashMap<>();
            params.put("confirmXref", xref);
            EventHelper.trackEvent(context, "pajk_doctor_mainpage_popup_onload", "", params);
        }

        public Builder setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public Builder setSchemeUrl(String schemeUrl) {
            this.schemeUrl = schemeUrl;
            return this;
        }

        public void show() {
            // Call setImageUrl before this: the URL is read here, so a later call to the setter
            // does not change this dialog.
            ImageView icon = (ImageView) dialog.findViewById(R.id.content_img);
            // The instance is discarded; its constructor only starts the image load into the view.
            new CouponDialogManager(icon, imageUrl);
            dialog.show();
        }
    }

    public CouponDialogManager(ImageView icon, String imageUrl) {
        loadCouponImage(icon, imageUrl);
    }

    private void loadCouponImage(ImageView icon, String imageUrl) {
        // An empty URL clears the image instead of loading the placeholder.
        if (TextUtils.isEmpty(imageUrl)) {
            icon.setImageDrawable(null);
            return;
        }
        // For a screen 1080 pixels wide, width is (int)766.8 = 766 and height is (int)(766 × 1.4)
        // = 1072, so the requested size is 766x1072.
        int width = getThumbnailWidth();
        int height = scaleByRatio(1.4f, width);
        String url = ImageUtils.getThumbnailFullPath(imageUrl, width + "x" + height);
        DelegateImageLoader.getInstance().load(contextRef.get(), url, icon, R.drawable.coupon_dialog_default, true);
    }

    public static int scaleByRatio(float ratio, float origin) {
        return (int) (origin * ratio);
    }

    public static int getThumbnailWidth() {
        return (int) (DisplayUtil.getScreenWidth(BSBaseApplication.getContext()) * 0.71);
    }

    public interface PositiveClickListener {

        void onPositiveClick();
    }

    public interface NegativeClickListener {

        void onNegativeClick();
    }
}
