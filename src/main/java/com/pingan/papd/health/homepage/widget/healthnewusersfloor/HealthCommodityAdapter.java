/*
 * Binds a list of product entries into fixed-size cards, showing each entry's image and
 * after-coupon price and opening its URL on click. It also reports each entry's first exposure
 * once. pageStyle chooses both the card background and the page_source parameter appended to the
 * opened URL. An optional event listener receives click and exposure events; without it, clicks
 * still open the URL but no exposure is reported or flagged. setItems replaces the list and
 * refreshes every row.
 */
package com.pingan.papd.health.homepage.widget.healthnewusersfloor;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.ImageLoaderUtil;
import com.ixrovo.hm.sdk.android.util.ImageUtils;
import com.ixrovo.iwear.R;
import com.ixrovo.support.ui.widget.RoundCornerImageView;
import com.pingan.papd.health.homepage.model.UserModuleInfo;
import com.pingan.papd.utils.MiscUtil;
import com.pingan.papd.utils.SchemeUtil;

import java.util.List;

public class HealthCommodityAdapter extends RecyclerView.Adapter<HealthCommodityAdapter.CommodityViewHolder>{
    private Context context;
    private List<UserModuleInfo.ReSpuInfo> items;
    private ICommodityEventListener listener;
    private int itemWidth;
    private int itemHeight;
    private int pageStyle;


    /**
     * The caller's list is kept by reference, so the exposure flags set later are written into
     * that same list.
     */
    public HealthCommodityAdapter(Context context, List<UserModuleInfo.ReSpuInfo> items, int itemWidth, int itemHeight, int pageStyle) {
        this.context = context;
        this.items = items;
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
        this.pageStyle = pageStyle;
    }

    public HealthCommodityAdapter(Context context, List<UserModuleInfo.ReSpuInfo> items, int itemWidth, int itemHeight, int pageStyle, ICommodityEventListener listener) {
        this(context, items, itemWidth, itemHeight, pageStyle);
        this.listener = listener;
    }

    public void setItems(List<UserModuleInfo.ReSpuInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public CommodityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_commodity_info, parent, false);
        ViewGroup.LayoutParams params = v.getLayoutParams();
        // Every card gets the width and height given at construction, overriding the size in the
        // item layout.
        params.height = itemHeight;
        params.width = itemWidth;
        v.setLayoutParams(params);
        // pageStyle 1 gets the white rounded background; any other value gets the f8f8f8 one.
        if(1 == pageStyle) {
            v.setBackground(context.getResources().getDrawable(R.drawable.bg_4dp_radius_white));
        } else {
            v.setBackground(context.getResources().getDrawable(R.drawable.bg_4dp_radius_f8f8f8));
        }
        return new CommodityViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CommodityViewHolder holder, final int position) {
        // Guards the empty case before indexing. A null entry returns early, leaving the recycled
        // holder showing its earlier content and click handler.
        if(this.getItemCount() == 0) {
            return;
        }
        final UserModuleInfo.ReSpuInfo spu = items.get(position);
        if(spu == null) {
            return;
        }
        // An empty picture falls back to a default drawable, so a recycled card doesn't keep the
        // previous product's image.
        if(!TextUtils.isEmpty(spu.picture)) {
            ImageLoaderUtil.loadImage(context, holder.picture,
                    ImageUtils.getThumbnailFullPath(spu.picture, ImageUtils.getSmallImageSize()), R.color.transparent);
        } else {
            holder.picture.setImageResource(R.drawable.ground_liebiaomoren);
        }
        // Only a positive after-coupon price is shown, formatted through formatFenAsYuan. A
        // missing priceText falls back to a default prefix string, and a zero or negative price
        // hides the price view.
        if(spu.afterCouponPrice > 0) {
            String prefix = TextUtils.isEmpty(spu.priceText)
                    ? context.getResources().getString(R.string.health_main_commodity_coupon_price0)
                    : spu.priceText;
            holder.price.setVisibility(View.VISIBLE);
            holder.price.setText(context.getResources().getString(
                    R.string.health_main_commodity_coupon_price,
                    prefix,
                    MiscUtil.formatFenAsYuan(spu.afterCouponPrice)));
        } else {
             holder.price.setVisibility(View.GONE);
        }
        // The handler captures this bind's position and entry; the URL is opened before the
        // listener is told.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUrl(spu.url);
                if(listener != null) {
                    listener.onSpuClick(position, spu);
                }
            }
        });
        reportExposure(position, spu);
    }

    void reportExposure(int position, UserModuleInfo.ReSpuInfo spu) {
        // The flag is set on the entry and written back into the list, so binding the same entry
        // again reports nothing. Any exception, such as from a list that rejects set, is printed
        // and swallowed so binding still finishes.
        try {
            if (!spu.mIsExposure && listener != null) {
                listener.onSpuExposure(position, spu);
                spu.mIsExposure = true;
                this.items.set(position, spu);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    void openUrl(String url) {
        // pageStyle 1 appends the "_window" page_source and every other style the plain one;
        // concatStrings joins it with the entry's URL before openScheme is called.
        String ref = 1 == pageStyle ? "page_source=hthmain_newuser_coupon_window" : "page_source=hthmain_newuser_coupon";
        SchemeUtil.openScheme(context, null, MiscUtil.concatStrings(url, ref));
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items.
        return items == null ? 0 : items.size();
    }

    public static class CommodityViewHolder extends RecyclerView.ViewHolder {
        RoundCornerImageView picture;
        TextView price;

        public CommodityViewHolder(View itemView) {
            super(itemView);
            picture = (RoundCornerImageView) itemView.findViewById(R.id.commodity_pic);
            price = (TextView) itemView.findViewById(R.id.commodity_price);
        }
    }


}
