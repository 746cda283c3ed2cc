/*
 * Binds a single-image video headline card in a RecyclerView list. createViewHolder inflates the
 * row, and ViewHolder.bind takes the item's VHeadlineInfo and fills in the picture, watcher count,
 * duration and title. The picture is sized from the screen width and loaded through
 * TFSToPathManager and GlideUtil. Tapping it records a news click through HDEventWrapper, then
 * opens a cycleVideo scheme through SchemaBridgeHelper. Each text field is hidden when its value
 * is empty or zero, so a card without that data collapses.
 */
package com.pingan.papd.medical.mainpage.adapter.delegate.dnews;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.ixrovo.advertmodule.util.DensityUtil;
import com.ixrovo.iwear.R;
import com.ixrovo.moduleglide.GlideUtil;
import com.ixrovo.support.util.DisplayUtil;
import com.valrato.SchemaBridgeHelper;
import com.pingan.papd.medical.mainpage.ventity.dnews.HeadLineItemInfo;
import com.pingan.papd.medical.mainpage.ventity.dnews.VHeadlineInfo;
import com.pingan.papd.medical.mainpage.ventity.dnews.VVideoInfo;
import com.pingan.papd.medical.mainpage.view.RoundedCornersTransformation;
import com.pingan.papd.tfs.TFSToPathManager;
import com.pingan.views.recycler.BaseViewHolder;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单图视频条目
 */
public class DNVerticalOneViewDelegate extends AbsDNDelegate {

    public DNVerticalOneViewDelegate(Context context) {
        super(context);
    }

    /**
     * Inflates with attachToRoot set to false so that the parent RecyclerView attaches the row
     * itself.
     */
    @NonNull
    public ViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_doctor_news_v_one, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Holds the views of one card; the view lookups run once per holder, while bind runs again for
     * every item the holder is reused for.
     */
    public class ViewHolder extends AbsDNViewHolder<View, HeadLineItemInfo> {

        //图片 image
        //标题 title
        private ImageView imageView;
        private TextView watchersView;
        private TextView titleView;
        private TextView timesView;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.image_pic);
            watchersView = (TextView) itemView.findViewById(R.id.tv_watchers);
            titleView = (TextView) itemView.findViewById(R.id.tv_postTitle);
            timesView = (TextView) itemView.findViewById(R.id.tv_times);
        }

        /**
         * The base bind runs first; when the item or its data is null the method returns before
         * any view is touched.
         */
        @Override
        public void bind(HeadLineItemInfo info, int position) {
            super.bind(info, position);
            VHeadlineInfo item = info == null ? null : info.getData();
            if (item == null) {
                return;
            }
            bindImage(imageView, item, position);
            VVideoInfo videoInfo = item.videoInfo;
            //观看次数
            bindWatchers(watchersView, videoInfo);
            //视频时长
            bindTimes(timesView, videoInfo);
            //标题
            bindTitle(titleView, item);
        }

        //加载主图, 点击跳转视频
        private void bindImage(ImageView imageView, VHeadlineInfo info, int position) {
            if (imageView == null) {
                return;
            }
            // Only the first URL in images is used, and an empty string comes back when there is
            // none.
            String imageUrl = getImageUrl(info, 0);
            if (TextUtils.isEmpty(imageUrl)) {
                // The default drawable replaces any earlier picture from a reused holder before
                // the view is hidden.
                imageView.setImageResource(R.drawable.icon_load_default_bg);
                imageView.setVisibility(View.GONE);
                return;
            }
            imageView.setVisibility(View.VISIBLE);

            // Width and height are written to the layout params before the request, so the view
            // and the TFS image are asked for at the same pixel size.
            int[] photoSize = calculateImageSize();
            int tfsWidth = photoSize[0];
            int tfsHeight = photoSize[1];

            //宽高比 1.715
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            layoutParams.height = tfsHeight;
            layoutParams.width = tfsWidth;

            String tfsUrl = TFSToPathManager.getInstance().getPath(imageUrl, tfsWidth, tfsHeight);

            RequestOptions options = new RequestOptions();
            // RGB_565 decoding uses two bytes per pixel instead of four and drops alpha; the same
            // default drawable serves as both placeholder and error image.
            options.fitCenter().format(DecodeFormat.PREFER_RGB_565)
                    .placeholder(R.drawable.icon_load_default_bg)
                    .error(R.drawable.icon_load_default_bg);

            // Rounds all four corners with an 8dp radius; because it is an optional transform,
            // Glide skips it for resource types it cannot transform.
            options.optionalTransform(new RoundedCornersTransformation(
                    DensityUtil.dip2px(mContext, 8.0f), 0,
                    RoundedCornersTransformation.CornerType.ALL));
            GlideUtil.loadImage(mContext, imageView, tfsUrl,options);
            // On tap the click is tracked first, with the adapter position as location and info
            // type 5, and then the scheme opens; info and position are captured from this bind,
            // and each bind sets a new listener.
            imageView.setOnClickListener(view -> {
                HDEventWrapper.trackNewsClick(mContext, info, position, 5);
                StringBuilder schemeBuilder = new StringBuilder();
                schemeBuilder.append("pajk://headline/cycleVideo?");
                schemeBuilder.append("content=");
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("infoId", info.id);
                    jsonObject.put("inType", 1);
                    schemeBuilder.append(jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SchemaBridgeHelper.handleSchema(mContext, schemeBuilder.toString());
            });
        }

        //显示观看次数
        private void bindWatchers(TextView textView, VVideoInfo videoInfo) {
            // A null video info counts as zero watchers, and zero hides the view instead of
            // showing a zero count.
            int watchers = videoInfo == null ? 0 : videoInfo.viewedNum;
            String text = "";
            if (watchers != 0) {
                // The count is inserted into the dn_watch_desc string resource with String.format.
                text = String.format(mContext.getString(R.string.dn_watch_desc), watchers);
            }
            setTextOrHide(textView, text);
        }

        //显示标题
        private void bindTitle(TextView titleView, VHeadlineInfo item) {
            String title = item == null ? "" : item.title;
            setTextOrHide(titleView, title);
        }

        //显示视频时长, 时分秒
        private void bindTimes(TextView timeView, VVideoInfo videoInfo) {
            // period is read as seconds; zero, or no video info, gives an empty string, which
            // hides the view.
            int duration = videoInfo == null ? 0 : videoInfo.period;
            String text = formatDuration(duration);
            setTextOrHide(timeView, text);
        }

        /**
         * Null or empty text clears and hides the view; any other text is trimmed before it is
         * shown.
         */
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

        //获取服务端返回的主图片地址
        private String getImageUrl(VHeadlineInfo info, int index) {
            if (info == null) {
                return "";
            }
            List<String> images = info.images;
            int count = images == null ? 0 : images.size();
            if (count == 0) {
                return "";
            }
            if (index < count) {
                String imgUrl = images.get(index);
                if (!TextUtils.isEmpty(imgUrl)) {
                    return imgUrl;
                }
            }
            return "";
        }

        //单位 秒, 'MM:SS' 或 'H:MM:SS', 0 返回空串
        private String formatDuration(int duration) {
            if (duration == 0) {
                return "";
            }
            int hours = duration / 3600;
            int secondValue = duration - hours * 3600;
            int minutes = secondValue / 60;
            secondValue = secondValue - minutes * 60;
            int seconds = secondValue;
            String time = "";
            if (hours == 0) {//00:30
                time = String.format("%02d", minutes) + ":" + String.format("%02d", seconds);
            } else {//1:45:30
                time = hours + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", seconds);
            }
            return time;
        }

        /**
         * Width is the screen width less the left and right margins; height is that width divided
         * by 1.715, truncated, plus the top margin. For a 1080px screen with 30px side margins the
         * width is 1020, and 1020 / 1.715 = 594.75, which truncates to 594 before marginTop is
         * added.
         */
        private int[] calculateImageSize() {
            int screenWidth = DisplayUtil.getScreenWidth(mContext);
            int marginLeft = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_dn_v_one_img_margin_left);
            int marginRight = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_dn_v_one_img_margin_right);
            int marginTop = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_dn_v_one_img_margin_top);

            int itemWidth = screenWidth - marginLeft - marginRight;
            int imageHeight = (int) (itemWidth / 1.715f) + marginTop;
            return new int[]{itemWidth, imageHeight};
        }
    }

    /**
     * Creation entry point used by the delegate base; it returns the same holder type as
     * createViewHolder.
     */
    @NonNull
    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return createViewHolder(parent);
    }
}
