/*
 * Adapter for a live-stream shopping list built on BaseRecyclerAdapter. Each row shows a product
 * image, name, store, 1-based rank, styled current price and struck-through original price, plus
 * an action button whose label and background depend on the product type. Taps on the button are
 * debounced to 1.5 s and go to an OnShoppingListener set through setListener, as do taps on the
 * row. Exposure events are registered for both the row and its button, each carrying an spuid, an
 * ad id and an spm string ending in the rank.
 */
package com.ixrovo.video.goods.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrovo.healthmodulebridge.ExposureInterface.AutoExposureListener;
import com.ixrovo.healthmodulebridge.ServiceManager;
import com.ixrovo.video.goods.R;
import com.ixrovo.video.goods.entities.Api_ADROUTER_AdGood;
import com.ixrovo.video.goods.ui.InterceptedFrameLayout;
import com.ixrovo.video.goods.utils.NoDoubleClickListener;

import java.util.HashMap;
import java.util.List;

public class LSShoppingAdapter extends BaseRecyclerAdapter<Api_ADROUTER_AdGood, LSShoppingAdapter.ViewHolder> {

    private OnShoppingListener mListener;

    /**
     * Used for inflation, image loading, and looking up colors, strings and drawables.
     */
    private Context thatContext;

    public LSShoppingAdapter(Context context, List<Api_ADROUTER_AdGood> items) {
        super(context, items);
        this.thatContext = context;
    }

    @Override
    public View newView(int type, LayoutInflater inflater, ViewGroup parent) {

        // Inflated with no parent, so the root's XML layout params are not applied; the supplied
        // inflater and parent go unused.
        return LayoutInflater.from(thatContext).inflate(R.layout.ls_video_shopping_item, null);
    }

    @Override
    public ViewHolder onViewHolderCreate(int type, View view) {
        // The root is also stored as view for exposure registration. The casts require each id to
        // exist with that widget type.
        ViewHolder vh = new ViewHolder(view);
        vh.view = view;
        vh.iv = (ImageView) view.findViewById(R.id.goods_iv);
        vh.name = (TextView) view.findViewById(R.id.goods_name);
        vh.sellerName = (TextView) view.findViewById(R.id.goods_sellerName);
        vh.price = (TextView) view.findViewById(R.id.goods_price);
        vh.old_price = (TextView) view.findViewById(R.id.goods_old_price);
        vh.idx = (Button) view.findViewById(R.id.goods_idx_btn);
        vh.btn = (Button) view.findViewById(R.id.goods_button);
        vh.layout = (RelativeLayout) view.findViewById(R.id.rl_layout);
        vh.fl_btn = (InterceptedFrameLayout) view.findViewById(R.id.fl_btn);
        return vh;
    }


    @Override
    public void onBindViewHolder(final int position, final Api_ADROUTER_AdGood item, ViewHolder holder) {
        String picture = item.pictures;
        // pictures may hold several URLs separated by '|', and only the first is shown, so
        // "a.jpg|b.jpg" displays "a.jpg". A null or single value passes through unchanged.
        if (item.pictures != null && item.pictures.contains("|")) {
            String pictures[] = item.pictures.split("\\|");
            picture = pictures[0];
        }
        ServiceManager.get().getImageService().displayImage(thatContext,holder.iv, picture, "", R.drawable.shopping_default_iv);
        holder.name.setText(item.name);
        holder.sellerName.setText(item.storeName);
        // The rank is 1-based: position 0 displays "1".
        holder.idx.setText(String.valueOf(position + 1));

        if (!TextUtils.isEmpty(item.price)) {
            // For price "59.9" the text is "￥59.9". Index 0, the yuan sign, is drawn at 11dp and
            // indices 1 to 5 at 16dp, in the same color. Two color span objects are needed because
            // setting one span instance again would move it instead of adding a second range.
            String priceStr = "￥" + item.price;
            final SpannableStringBuilder style = new SpannableStringBuilder(priceStr);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(thatContext.getResources()
                    .getColor(R.color.live_show_shopping_price));
            ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(thatContext.getResources()
                    .getColor(R.color.live_show_shopping_price));
            style.setSpan(new AbsoluteSizeSpan(11, true), 0, 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(foregroundColorSpan, 0, 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(new AbsoluteSizeSpan(16, true), 1, priceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            //设置文字的前景色
            style.setSpan(foregroundColorSpan1, 1, priceStr.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.price.setText(style);
            holder.price.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the view's space, so the row layout does not shift.
            holder.price.setVisibility(View.INVISIBLE);
        }
        if (!TextUtils.isEmpty(item.origPrice)) {
            try {
                // Both prices must parse. A null or empty price makes Double.valueOf throw, and
                // the catch hides the old price. It shows only when origPrice is above 0 and price
                // is below 10000, e.g. origPrice "99" with price "59.9" shows "￥99" at 11dp,
                // struck through.
                double oprice = Double.valueOf(item.origPrice);
                double price = Double.valueOf(item.price);
                if (oprice > 0 && price < 10000) {
                    String priceStr = "￥" + item.origPrice;
                    SpannableStringBuilder style = new SpannableStringBuilder(priceStr);
                    ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(thatContext.getResources()
                            .getColor(R.color.live_show_shopping_old_price));
                    style.setSpan(new AbsoluteSizeSpan(11, true), 0, priceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    //设置文字的前景色
                    style.setSpan(foregroundColorSpan1, 0, priceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    //设置中间横线
                    style.setSpan(new StrikethroughSpan(), 0, priceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.old_price.setText(style);
                    holder.old_price.setVisibility(View.VISIBLE);
                } else {
                    holder.old_price.setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                holder.old_price.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.old_price.setVisibility(View.INVISIBLE);
        }
        // Types 1, 2 and 3 map to buy, cart and exchange. Any other type leaves the button's text
        // and background as the layout or an earlier bind left them.
        switch (item.type) {
            case 1:
                holder.btn.setText(thatContext.getResources().getString(R.string.buy_now));
                holder.btn.setBackgroundDrawable(thatContext.getResources().getDrawable(R.drawable.shape_shopping_btn_buy));
                break;
            case 2:
                holder.btn.setText(thatContext.getResources().getString(R.string.join_cart));
                holder.btn.setBackgroundDrawable(thatContext.getResources().getDrawable(R.drawable.shape_shopping_btn_cart));
                break;
            case 3:
                holder.btn.setText(thatContext.getResources().getString(R.string.exchange_now));
                holder.btn.setBackgroundDrawable(thatContext.getResources().getDrawable(R.drawable.shape_shopping_btn_exchange));
                break;
            default:
                break;
        }

        // Clicks are taken on the wrapping fl_btn, and repeats within 1500 ms are dropped. Each
        // bind creates a new debounce listener with its own timer.
        holder.fl_btn.setOnClickListener(new NoDoubleClickListener(NoDoubleClickListener.INTERVALS_TIME_1500) {
            @Override
            public void onViewClick(View v) {
                // Dispatch uses the type of the item captured at bind, and a type other than 1, 2
                // or 3 does nothing.
                switch (item.type) {
                    case 1:
                        if (mListener != null) {
                            mListener.onBuyNow(position, item);
                        }
                        break;
                    case 2:
                        if (mListener != null) {
                            mListener.onJoinCart(position, item);
                        }
                        break;
                    case 3:
                        if (mListener != null) {
                            mListener.onExchangeNow(position, item);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        // Tapping elsewhere in the row reports onItemClick whatever the type.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(position, item);
                }
            }
        });

        // Row exposure always sends ad id LV013 with a named event id and name. For the third row
        // the spm ends in ".3".
        ServiceManager.get().getAutoExposureService().register(holder.view, new AutoExposureListener() {
            @Override
            public void event() {
                if (mListener != null && item != null) {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("spuid", item.spuId);
                    params.put("adid", "LV013");
                    String spm = "live_broadcast.studio.qiang_product." + (position + 1);
                    mListener.onExposure(position, item, "pajk_live5th_click_superlist", "点击-商品列表", params, spm);
                }
            }
        });

        // Button exposure sends an empty event id and name. The ad id and spm segment follow the
        // type: LV015 buy, LV014 cart, LV019 exchange. Other types send nothing.
        ServiceManager.get().getAutoExposureService().register(holder.btn, new AutoExposureListener() {
            @Override
            public void event() {
                if (mListener != null && item != null) {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("spuid", item.spuId);
                    switch (item.type) {
                        case 1:
                            params.put("adid", "LV015");
                            String buy_spm = "live_broadcast.studio.qiang_product-buy." + (position + 1);
                            mListener.onExposure(position, item, "", "", params, buy_spm);
                            break;
                        case 2:
                            params.put("adid", "LV014");
                            String cart_spm = "live_broadcast.studio.qiang_product-cart." + (position + 1);
                            mListener.onExposure(position, item, "", "", params, cart_spm);
                            break;
                        case 3:
                            params.put("adid", "LV019");
                            String exchange_spm = "live_broadcast.studio.qiang_product-exchange." + (position + 1);
                            mListener.onExposure(position, item, "", "", params, exchange_spm);
                            break;
                        default:
                            break;
                    }
                }
            }
        });

    }

    /**
     * Fields are filled by onViewHolderCreate, not by this constructor.
     */
    public static class ViewHolder extends BaseRecyclerViewHolder {

        ImageView iv;
        TextView name;
        TextView sellerName;
        TextView price;
        TextView old_price;
        Button idx;
        Button btn;
        View view;
        RelativeLayout layout;
        InterceptedFrameLayout fl_btn;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Can be set after rows are bound, since each callback reads mListener when it fires.
     */
    public void setListener(OnShoppingListener listener) {
        this.mListener = listener;
    }

    /**
     * index is the 0-based position, while the spm strings passed to onExposure carry the 1-based
     * rank.
     */
    public interface OnShoppingListener {
        void onBuyNow(int index, Api_ADROUTER_AdGood item);

        void onJoinCart(int index, Api_ADROUTER_AdGood item);

        void onExchangeNow(int index, Api_ADROUTER_AdGood item);

        void onItemClick(int index, Api_ADROUTER_AdGood item);

        void onExposure(int index, Api_ADROUTER_AdGood item, String eventid, String eventName, HashMap<String, Object> params, String spm);
    }
}
