/*
 * Binds a headline card that shows a title above a row of three pictures. bind fills in the title,
 * then loads the first three image URLs only when at least three are present, and sets a click on
 * the whole row. The click records a news click and opens the headline detail page.
 * calculateImageSize splits the row width into three equal images and two gaps, and bindImage
 * applies that size and gap before loading each picture through TFSToPathManager and GlideUtil.
 */
package com.pingan.papd.medical.mainpage.adapter.delegate.dnews;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.ixrovo.advertmodule.util.DensityUtil;
import com.ixrovo.iwear.R;
import com.ixrovo.moduleglide.GlideUtil;
import com.ixrovo.pajkenvirenment.EnvWrapper;
import com.ixrovo.support.util.DisplayUtil;
import com.valrato.SchemaBridgeHelper;
import com.pingan.papd.medical.mainpage.ventity.dnews.HeadLineItemInfo;
import com.pingan.papd.medical.mainpage.ventity.dnews.VHeadlineInfo;
import com.pingan.papd.medical.mainpage.view.RoundedCornersTransformation;
import com.pingan.papd.tfs.TFSToPathManager;
import com.pingan.views.recycler.BaseViewHolder;

import java.util.List;

public class DNVerticalThreeViewDelegate extends AbsDNDelegate {

    public DNVerticalThreeViewDelegate(Context context) {
        super(context);
    }

    @NonNull
    public ViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_doctor_news_v_three, parent, false);
        return new ViewHolder(view);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return createViewHolder(parent);
    }

    public class ViewHolder extends AbsDNViewHolder<View, HeadLineItemInfo> {

        private View rootView;
        private ImageView firstImage;
        private ImageView secondImage;
        private ImageView thirdImage;
        private TextView titleView;

        public ViewHolder(View itemView) {
            super(itemView);
            // The root is kept so that the whole row, not a single picture, receives the click.
            this.rootView = itemView;
            firstImage = (ImageView) itemView.findViewById(R.id.image_f);
            secondImage = (ImageView) itemView.findViewById(R.id.image_s);
            thirdImage = (ImageView) itemView.findViewById(R.id.image_t);
            titleView = (TextView) itemView.findViewById(R.id.tv_news_title);
        }

        /**
         * The title is bound before the null check on the data, so a null VHeadlineInfo still
         * hides the title; a null item returns with the views untouched.
         */
        @Override
        public void bind(HeadLineItemInfo info, int position) {
            super.bind(info, position);
            if (info == null) {
                return;
            }
            VHeadlineInfo headlineInfo = info.getData();
            bindTitle(titleView, headlineInfo);
            if (headlineInfo == null) {
                return;
            }
            List<String> images = headlineInfo.images;
            int photoCount = images == null ? 0 : images.size();
            // With fewer than three URLs no picture is bound or hidden here, and URLs past the
            // third are ignored.
            if (photoCount >= 3) {
                bindImage(firstImage, images.get(0), 0);
                bindImage(secondImage, images.get(1), 1);
                bindImage(thirdImage, images.get(2), 2);
            }

            // The click is attached only when data exists, and each bind replaces it with the
            // current info and position.
            setItemClick(rootView, headlineInfo, position);
        }

        private void setItemClick(View rootView, VHeadlineInfo info, int i) {
            if (rootView == null) {
                return;
            }
            // Tracks the click with info type 1, then opens a URL built from the
            // HealthHeadLineHomeURL environment value: the base, then
            // ?channel=doctor&...&service=headlineMain, then #/detail/ and the id, so id 42 ends
            // with #/detail/42.
            rootView.setOnClickListener(view -> {
                HDEventWrapper.trackNewsClick(mContext, info, i, 1);
                String detailUrl = EnvWrapper.getValue("HealthHeadLineHomeURL").concat("?")
                        .concat("channel=doctor&business=app_medicine_home&position=hl_section&service=headlineMain")
                        .concat("#/detail/").concat(String.valueOf(info.id));
                SchemaBridgeHelper.handleSchema(mContext, detailUrl);
            });
        }

        /**
         * An empty URL resets that picture to the default drawable and hides it.
         */
        private void bindImage(ImageView imageView, String imageUrl, int i) {
            if (TextUtils.isEmpty(imageUrl)) {
                imageView.setImageResource(R.drawable.icon_load_default_bg);
                imageView.setVisibility(View.GONE);
                return;
            }
            imageView.setVisibility(View.VISIBLE);
            int[] photoSize = calculateImageSize();
            int width = photoSize[0];
            int height = photoSize[1];
            int space = photoSize[2];//图片间隙距离
            // The params are cast to LinearLayout.LayoutParams, so each picture has to sit
            // directly inside a LinearLayout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            // The first and second pictures get the gap as a right margin and the third gets none,
            // so three widths plus two gaps fill the row.
            if (i != 2) {
                layoutParams.setMargins(0, 0, space, 0);
            }
            String tfsUrl = TFSToPathManager.getInstance().getPath(imageUrl, width, height);

            RequestOptions options = new RequestOptions();
            options.fitCenter().format(DecodeFormat.PREFER_RGB_565)
                    .placeholder(R.drawable.icon_load_default_bg)
                    .error(R.drawable.icon_load_default_bg);

            // Loads the same way as the single-image card but with a 6dp corner radius.
            options.optionalTransform(new RoundedCornersTransformation(
                    DensityUtil.dip2px(mContext, 6.0f), 0,
                    RoundedCornersTransformation.CornerType.ALL));
            GlideUtil.loadImage(mContext, imageView, tfsUrl, options);
        }

        //显示标题
        private void bindTitle(TextView titleView, VHeadlineInfo item) {
            String title = item == null ? "" : item.title;
            setTextOrHide(titleView, title);
        }

        private void setTextOrHide(TextView textView, String text) {
            if (textView == null) {
                return;
            }
            if (TextUtils.isEmpty(text)) {
                textView.setText("");
                textView.setVisibility(View.GONE);
            } else {
                textView.setVisibility(View.VISIBLE);
                textView.setText(text.trim());
            }
        }

        /**
         * Worked example: a 1080px screen, 30px side margins and a 20px space give a parent width
         * of 1020, leaving 980 after two gaps. 980 / 3 = 326 with remainder 2, so each gap grows
         * by 1 to 21, and 3 × 326 + 2 × 21 = 1020. Height is 326 / 1.4666667, truncated to 222.
         */
        private int[] calculateImageSize() {
            int screenWidth = DisplayUtil.getScreenWidth(mContext);
            int marginLeft = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_dn_v_one_img_margin_left);
            int marginRight = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_dn_v_one_img_margin_right);
            int space = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_dn_h_three_img_space);

            int parentWidth = screenWidth - marginLeft - marginRight;
            int width = parentWidth - space * 2;

            int offset = width % 3;
            width = width / 3;

            //分配多余的像素到间隙
            if (offset != 0) {
                // Half the remainder goes to each of the two gaps; a remainder of 1 adds nothing,
                // which leaves one pixel unused.
                space += offset / 2;
            }

            //图片宽高比 22:15
            int imageHeight = (int) (width / 1.4666667f);
            Log.d("DNVerticalThreeViewDele", "calculateImageSize: "
                    + "space=" + space + ", parentWidth=" + parentWidth + ", imageWidth=" + width + ", imageHeight=" + imageHeight);
            return new int[]{width, imageHeight, space};
        }
    }
}
