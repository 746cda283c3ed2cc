/*
 * Shows one evaluation card in the info flow: an image loaded as a sized thumbnail, and a
 * popularity figure. setData fills both after the constructor has inflated the layout and found
 * the two views.
 */
package com.pingan.papd.health.homepage.widget.bottomInfoflow.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.ImageLoaderUtil;
import com.ixrovo.hm.sdk.android.util.ImageUtils;
import com.ixrovo.iwear.R;
import com.pingan.papd.health.homepage.widget.bottomInfoflow.entity.EvaluateItemInfo;

import java.util.List;

public class EvaluateItemView extends LinearLayout implements IInfoFlowItemView<EvaluateItemInfo>{

    private ImageView imageView;

    private TextView popularityView;

    private Context context;

    public EvaluateItemView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public void initView() {
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_health_home_info_flow_evaluate_item, this, true);
        popularityView = (TextView) findViewById(R.id.tv_evaluate_count);
        imageView = (ImageView) findViewById(R.id.evaluate_img_view);
    }

    /**
     * Returns the thumbnail size as "WIDTHxHEIGHT" in pixels, taken from the evaluate image
     * dimension resources; for example, 240 and 180 give "240x180".
     */
    private String getImageSize() {
        return context.getResources().getDimensionPixelOffset(R.dimen.health_home_info_flow_evaluate_img_width)
                + "x" + context.getResources().getDimensionPixelOffset(R.dimen.health_home_info_flow_evaluate_img_height);
    }

    @Override
    public void setData(EvaluateItemInfo info) {
        if (info == null) {
            return;
        }

        // A null or empty photo_url shows the default drawable directly, without starting an image
        // request.
        if (!TextUtils.isEmpty(info.photo_url)) {
            ImageLoaderUtil.loadImage(context, imageView, ImageUtils.getThumbnailFullPath(info.photo_url, getImageSize()), R.drawable.default_img_ev);
        } else {
            imageView.setImageResource(R.drawable.default_img_ev);
        }

        // Appending an empty string turns popularity into its text form before it reaches setText.
        popularityView.setText(info.popularity + "");
    }

    @Override
    public void setDataList(List<EvaluateItemInfo> data) {

    }
}
