/*
 * Fills three picture slots from one creative, matching material i to slot i. For example, two
 * materials fill slots 1 and 2, and slot 3 shows the default image. It returns false without
 * touching any view when the creative is null or its material list is null or empty, and it
 * ignores materials past the third.
 */
package com.pingan.papd.health.homepage.widget.bottomInfoflow.ad.subject;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.ImageLoaderUtil;
import com.ixrovo.advertmodule.newData.model.ADNewModel;
import com.ixrovo.iwear.R;
import com.pingan.papd.health.homepage.widget.bottomInfoflow.ad.utils.TextLabelHelper;

/**
 * A subject ad creative with three picture(s): its title (labelled when it has an extra
 * title), its pictures in order, its owner and the ad tag.
 */
public class HomeBottomSubjectThreePicView extends LinearLayout {

    private final TextView titleView;
    private final TextView authorView;
    private final TextView adTagView;
    /**
     * Three slots in display order. The array's length bounds the loop in bindCreative.
     */
    private final ImageView[] picViews;

    public HomeBottomSubjectThreePicView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // Inflated straight into this view, so the IDs below resolve inside this layout.
        LayoutInflater.from(context).inflate(R.layout.view_home_bottom_recomend_tab_subject_three_pic, this, true);
        titleView = (TextView) findViewById(R.id.tv_title_pic_bottom_subject);
        authorView = (TextView) findViewById(R.id.tv_author_pic_bottom_subject);
        adTagView = (TextView) findViewById(R.id.tv_ad_tag_pic_bottom_subject);
        picViews = new ImageView[]{(ImageView) findViewById(R.id.iv_pic_1_bottom_subject),
                (ImageView) findViewById(R.id.iv_pic_2_bottom_subject), (ImageView) findViewById(R.id.iv_pic_3_bottom_subject)};
    }

    public boolean bindCreative(ADNewModel.Api_ADROUTER_Creative creative) {
        if (creative == null || creative.materials == null || creative.materials.isEmpty()) {
            return false;
        }
        for (int i = 0; i < picViews.length; i++) {
            // Index guard: with fewer than three materials, the later slots get null and take the
            // default image instead of throwing.
            ADNewModel.Api_ADROUTER_Material material = i < creative.materials.size() ? creative.materials.get(i) : null;
            if (material != null && !TextUtils.isEmpty(material.url)) {
                ImageLoaderUtil.loadImage(getContext(), picViews[i], material.url, R.drawable.default_hl_video_img);
            } else {
                // Resets a slot that has no usable material, so an earlier creative's picture does
                // not linger in it.
                picViews[i].setImageResource(R.drawable.default_hl_video_img);
            }
        }
        if (creative.ext != null && !TextUtils.isEmpty(creative.ext.extraTitle)) {
            // Uses the labelled form only when the extra title is non-empty; otherwise the title
            // is set as plain text.
            TextLabelHelper.setLabeledText(titleView, creative.ext.extraTitle, creative.title);
        } else {
            titleView.setText(creative.title);
        }
        authorView.setText(creative.ownerName);
        // Shows the tag only for adType 1; every other value hides it.
        adTagView.setVisibility(creative.adType == 1 ? VISIBLE : GONE);
        return true;
    }
}
