/*
 * Adapter for a horizontal row of template items, each sized from the screen width and its own
 * ratios. Each item is widthRatio times the screen width wide and hwRatio times that width high,
 * with the height capped at the first item's height. That cap is computed once in the constructor.
 * Binding shows an HTML-parsed title over a layer only when the item asks for one. It then loads
 * either a GIF or a static image, and the visible view opens the item's operation scheme when
 * clicked.
 */
package com.pingan.papd.hmp.adapter.v9;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrovo.androidtools.NoDoubleClickListener;
import com.ixrovo.hm.sdk.android.util.ImageUtils;
import com.ixrovo.iwear.R;
import com.ixrovo.support.util.DisplayUtil;
import com.pingan.gif.DownLoadGif;
import com.pingan.papd.entity.hmp.DynamicTemplateData;
import com.pingan.papd.entity.hmp.TemplateData;
import com.pingan.papd.hmp.adapter.DelegateImageLoader;
import com.pingan.papd.hmp.html.helper.CustomerTagHander;
import com.pingan.papd.hmp.html.helper.HtmlParser;
import com.pingan.papd.utils.SchemeUtil;

import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class DynamicHorizontalTemplateViewAdapter extends RecyclerView.Adapter<DynamicHorizontalTemplateViewAdapter.ViewHolder> {

    private Context context;
    private List<TemplateData.ItemInfo> itemInfos;
    /**
     * Hold the ratios of the item last passed to computeSize.
     */
    private double bhwRatio;
    private double widthRatio;

    public int gap;
    /**
     * Set once from the first item in the constructor; later changes to the list do not update it.
     */
    private int maxHeight = 0;
    /**
     * A new array is made on every computeSize call, so callers may change the returned values.
     */
    private int[] sizes;

    private DynamicTemplateData templateData;

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public DynamicHorizontalTemplateViewAdapter(Context context, List<TemplateData.ItemInfo> itemInfos, DynamicTemplateData templateData) {
        this.context = context;
        this.itemInfos = itemInfos;
        gap = DisplayUtil.dpToPx(context, 6.0F);
        this.templateData = templateData;

        // Must come after itemInfos is assigned, since it reads the first item.
        updateMaxHeight();
    }

    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.main_page_dynamic_horizontal_template_item, parent, false);

        return new ViewHolder(view);
    }

    public void bindHolder(final ViewHolder holder, int position) {
        if (itemInfos == null) {
            return;
        }
        TemplateData.ItemInfo itemInfo = itemInfos.get(position);
        if (itemInfo == null) {
            return;
        }

        int[] size = computeSize(itemInfo);
        // A zero or negative size skips binding entirely, leaving the recycled holder with its
        // previous size and content.
        if (size[0] <= 0 || size[1] <= 0) {
            return;
        }

        // Example: on a 1080px screen a first item with widthRatio 0.5 and hwRatio 1 gives
        // maxHeight 540. A later item with widthRatio 0.4 and hwRatio 2 computes 432 by 864, which
        // is capped to 432 by 540.
        if (size[1] > maxHeight) {
            size[1] = maxHeight;
        }

        ViewGroup.LayoutParams lp = holder.itemLayout.getLayoutParams();
        // The layout params object is changed in place, and only when the size differs.
        if (lp.width != size[0] || lp.height != size[1]) {
            lp.width = size[0];
            lp.height = size[1];
        }

        bindTitle(itemInfo, holder);
        bindImage(itemInfo, holder);
    }

    private void bindTitle(TemplateData.ItemInfo itemInfo, ViewHolder holder) {
        String title = null;
        if (itemInfo.opmShowcase != null) {
            title = itemInfo.opmShowcase.title;
        }

        // The title appears only when showTitle is exactly 1 and the showcase title is non-empty;
        // the layer image is shown or hidden together with it.
        if (itemInfo.showTitle != 1 || TextUtils.isEmpty(title)) {
            holder.layer.setVisibility(View.GONE);
            holder.title.setVisibility(View.GONE);
        } else {
            holder.title.setText(
                    HtmlParser.fromHtml(title,
                            new CustomerTagHander(context)));
            holder.layer.setVisibility(View.VISIBLE);
            holder.title.setVisibility(View.VISIBLE);
        }
    }

    private void bindImage(TemplateData.ItemInfo itemInfo, ViewHolder holder) {
        // Read once per bind; an empty operation makes the click do nothing.
        final String operation = itemInfo.operationContent();
        if (itemInfo.isGif()) {
            holder.gifImage.setVisibility(View.VISIBLE);
            holder.image.setVisibility(View.GONE);
            String imgUrl = itemInfo.imgUrl();
            imgUrl = ImageUtils.getThumbnailFullPathWithFormat(imgUrl, "");
            DownLoadGif.with(context).load(imgUrl, holder.gifImage, context.getResources().getDrawable(R.drawable.icon_load_default_bg));
            // Only the visible image view gets a fresh listener; the hidden one keeps whatever
            // listener an earlier bind gave it.
            holder.gifImage.setOnClickListener(new NoDoubleClickListener(1000) {
                @Override
                public void onNoDoubleClick(View v) {
                    if (!TextUtils.isEmpty(operation)) {
                        SchemeUtil.openScheme(null, context, operation);
                    }
                }
            });
        } else {
            holder.gifImage.setVisibility(View.GONE);
            holder.image.setVisibility(View.VISIBLE);
            String imgUrl = itemInfo.imgUrl();
            imgUrl = ImageUtils.getThumbnailFullPath(imgUrl, "");
            DelegateImageLoader.getInstance().loadImage(context, imgUrl, holder.image, true);
            holder.image.setOnClickListener(new NoDoubleClickListener(1000) {
                @Override
                public void onNoDoubleClick(View v) {
                    if (!TextUtils.isEmpty(operation)) {
                        SchemeUtil.openScheme(null, context, operation);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return itemInfos != null ? itemInfos.size() : 0;
    }

    private int[] computeSize(TemplateData.ItemInfo itemInfo) {
        // A null item gives {0, 0}, which bindHolder treats as "skip" and updateMaxHeight takes as
        // a height of 0.
        if (itemInfo == null) {
            sizes = new int[2];
            return sizes;
        }

        bhwRatio = itemInfo.bhwRatio;
        widthRatio = itemInfo.widthRatio;

        // Both steps truncate: 1080 × 0.45 = 486 wide, then 486 × 0.6 = 291.6, which becomes 291
        // high.
        int width = (Double.valueOf(DisplayUtil.getScreenWidth(context) * widthRatio)).intValue();
        int height = (Double.valueOf(width * itemInfo.hwRatio)).intValue();
        sizes = new int[2];
        sizes[0] = width;
        sizes[1] = height;

        return sizes;
    }

    private void updateMaxHeight() {
        // An empty or null list gives 0. No item is bound in that case, so the cap is never
        // applied.
        if (itemInfos == null || itemInfos.size() == 0) {
            maxHeight = 0;
        } else {
            maxHeight = computeSize(itemInfos.get(0))[1];
        }
    }

    /**
     * Caches the views; itemLayout is the one whose size bindHolder sets.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        GifImageView gifImage;
        ImageView image;
        TextView title;
        ImageView layer;

        RelativeLayout itemLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            gifImage = (GifImageView) itemView.findViewById(R.id.dynamic_horizontal_item_gif_img);
            image = (ImageView) itemView.findViewById(R.id.dynamic_horizontal_item_img);
            title = (TextView) itemView.findViewById(R.id.item_title);
            layer = (ImageView) itemView.findViewById(R.id.layer);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.main_page_horizontal_item);
        }
    }
}
