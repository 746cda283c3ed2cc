/*
 * RecyclerView adapter that shows a list of coupons, filling each row with discount, expiry, usage
 * threshold and description text. Amounts are formatted through CouponsUtils. Each bound row
 * reports clicks and auto-exposure events to a CouponsListener, with the coupon id and row
 * position. The list is held by reference and can be replaced through setData.
 */
package com.ixrovo.video.goods.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrovo.healthmodulebridge.ExposureInterface.AutoExposureListener;
import com.ixrovo.healthmodulebridge.ServiceManager;
import com.ixrovo.video.goods.R;
import com.ixrovo.video.goods.entities.Api_ADROUTER_Coupon;
import com.ixrovo.video.goods.utils.CouponsUtils;

import java.util.List;

public class CouponsAdapter extends RecyclerView.Adapter {

    private final Context mContext;
    /**
     * Held as given, not copied. When null, getItemCount returns 0.
     */
    private List<Api_ADROUTER_Coupon> mCoupons;
    private LayoutInflater mInflater;
    private CouponsListener mlsn;
    private SparseBooleanArray isEvented;

    public CouponsAdapter(Context context, List<Api_ADROUTER_Coupon> items, CouponsListener listener) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        takeData(items);
        mlsn = listener;
        isEvented = new SparseBooleanArray();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent supplies layout params but the view is not attached here. The cast requires
        // the layout root to be a LinearLayout.
        LinearLayout view = (LinearLayout) mInflater.inflate(R.layout.ls_video_one_coupon_new_02,
                parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        final Api_ADROUTER_Coupon coupon = mCoupons.get(position);
        MyViewHolder viewHolder = (MyViewHolder) holder;
        String moneyStr = CouponsUtils.getDiscountPrice(mContext, coupon.discountPrice);
        // Every text view is set, to empty when the value is missing, because a recycled holder
        // would otherwise keep the previous coupon's text.
        if (!TextUtils.isEmpty(moneyStr)) {
            viewHolder.tv_money.setText(moneyStr);
        } else {
            viewHolder.tv_money.setText("");
        }

        String expireStr = coupon.expireTime;
        if (!TextUtils.isEmpty(expireStr)) {
            viewHolder.tv_expire_time.setText(expireStr);
        } else {
            viewHolder.tv_expire_time.setText("");
        }

        String thresholdPrice = CouponsUtils.getThresholdPrice(mContext, coupon.thresholdPrice);
        if (!TextUtils.isEmpty(thresholdPrice)) {
            viewHolder.tv_conditions_of_use.setText(thresholdPrice);
        } else {
            viewHolder.tv_conditions_of_use.setText("");
        }

        String description = coupon.description;
        if (!TextUtils.isEmpty(description)) {
            viewHolder.tv_description.setText(description);
        } else {
            viewHolder.tv_description.setText("");
        }

        // A click handler is installed only when a listener was given to the constructor.
        if (mlsn != null) {
            viewHolder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCoupons.size() >= 1) {
                        // position and coupon are captured when the row is bound, so they describe
                        // the row as it was at that bind.
                        mlsn.OnCouponClick(coupon.id, position);
                    }
                }
            });
        }
        // Registers the row with the shared auto-exposure service on every bind. When the service
        // calls event(), this coupon's id and bound position are reported, but only if a listener
        // exists and the list is non-empty.
        ServiceManager.get().getAutoExposureService().register(viewHolder.root, new AutoExposureListener() {
            @Override
            public void event() {
                if (mlsn != null && mCoupons.size() >= 1) {
                    mlsn.OnCouponExposure(coupon.id, position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows.
        return mCoupons == null ? 0 : mCoupons.size();
    }

    public void setData(List<Api_ADROUTER_Coupon> items) {
        // Only swaps the list reference; callers refresh the RecyclerView themselves.
        takeData(items);
    }

    private void takeData(List<Api_ADROUTER_Coupon> items) {
        mCoupons = items;
    }

    public interface CouponsListener {
        void OnCouponClick(String id, int position);

        void OnCouponExposure(String id, int position);
    }


    /**
     * Caches the row's views, looked up by id once per holder.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private final View root;
        private final TextView tv_money;
        private final TextView tv_expire_time;
        private final TextView tv_description;
        private final TextView tv_conditions_of_use;
        private final TextView tv_receive_coupon_ly;


        public MyViewHolder(View v) {
            super(v);
            root = v;
            tv_money = v.findViewById(R.id.tv_money);
            tv_expire_time = v.findViewById(R.id.tv_expire_time);
            tv_description = v.findViewById(R.id.tv_description);
            tv_conditions_of_use = v.findViewById(R.id.tv_conditions_of_use);
            tv_receive_coupon_ly = v.findViewById(R.id.tv_receive_coupon_ly);
        }
    }

}
