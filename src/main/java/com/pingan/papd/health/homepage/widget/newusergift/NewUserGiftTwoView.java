/*
 * Shows up to two new-user gift images from a welcome booth and lets each one open its configured
 * operation. setData hides the view when the booth is missing or has no showcases. Otherwise it
 * passes the first showcase, and the second if there is one, to bindShowCase with the matching
 * image view and a zero-based position. bindShowCase loads a screen-wide thumbnail and attaches a
 * click listener. The listener hands the operation to OperationClickManager and then logs the
 * click through reportClick.
 */
package com.pingan.papd.health.homepage.widget.newusergift;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.utils.ImageLoaderUtil;
import com.ixrovo.hm.sdk.android.entity.RCShowcase;
import com.ixrovo.hm.sdk.android.util.ImageUtils;
import com.ixrovo.iwear.R;
import com.ixrovo.support.util.DisplayUtil;
import com.pingan.common.EventHelper;
import com.pingan.papd.health.common.OperationClickManager;
import com.pingan.papd.health.homepage.model.NewUserGuide;
import com.pingan.papd.health.homepage.model.WelcomeBooth;

public class NewUserGiftTwoView extends LinearLayout {
    private ImageView firstImage;
    private ImageView secondImage;

    public NewUserGiftTwoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public NewUserGiftTwoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Both constructors end here; the layout is inflated with attachToRoot true, so the two image
     * views become children of this LinearLayout and can be found by id.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_new_user_gift_two_view, this, true);
        firstImage = (ImageView) findViewById(R.id.iv_new_user_gift_first);
        secondImage = (ImageView) findViewById(R.id.iv_new_user_gift_second);
    }

    public void setData(WelcomeBooth welcomeBooth) {
        if (welcomeBooth == null || welcomeBooth.showCases == null || welcomeBooth.showCases.size() <= 0) {
            setVisibility(GONE);
        } else {
            bindShowCase(welcomeBooth.showCases.get(0), welcomeBooth.userType, firstImage, 0);
            // With exactly one showcase this call gets null and returns at once, so secondImage
            // gets neither an image nor a click listener.
            bindShowCase(welcomeBooth.showCases.size() > 1 ? welcomeBooth.showCases.get(1) : null,
                    welcomeBooth.userType, secondImage, 1);
        }
    }

    private void bindShowCase(final NewUserGuide newUserGuide, final String userType, ImageView imageView, final int position) {
        if (newUserGuide == null) {
            return;
        }
        final int itemHeight = getContext().getResources().getDimensionPixelOffset(R.dimen.sfm_select_item_pic);
        // The thumbnail size is the screen width by the item height dimension; for example, a 1080
        // px screen and a 300 px dimension give "1080x300".
        String thumbSize = DisplayUtil.getScreenWidth(getContext()) + "x" + itemHeight;
        if (!TextUtils.isEmpty(newUserGuide.imgUrl)) {
            ImageLoaderUtil.loadImage(getContext(), imageView, ImageUtils.getThumbnailFullPath(
                    newUserGuide.imgUrl, thumbSize), R.color.transparent);
        }
        // A listener is attached only when there is something to open, so an item with both fields
        // empty stays unclickable.
        if (!TextUtils.isEmpty(newUserGuide.operationContent) || !TextUtils.isEmpty(newUserGuide.operation)) {
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    RCShowcase rcShowcase = new RCShowcase();
                    rcShowcase.operationContent = newUserGuide.operationContent;
                    rcShowcase.operation = newUserGuide.operation;
                    OperationClickManager.handleFuncItemClick(getContext(), rcShowcase);
                    //统计
                    reportClick(position, userType);
                }
            });
        }
    }

    protected void reportClick(int position, String type) {
        // The index sent is one-based, so position 1 is sent as "2", and a null type becomes the
        // string "null" through String.valueOf.
        EventHelper.onEventWithPairs(getContext(), "pajk_hth_new_hand_qrqm_two_click", null, new Pair<String, Object>("index", "" + (position + 1)),
                new Pair<String, Object>("user_type", String.valueOf(type)));
    }

}
