/*
 * Builds a banner floor that asks the user to turn on GPS or grant location permission, and
 * collapses once both are in place. The item view inflates its layout, sets density-scaled padding
 * and a tinted background, then checks location state at once; refresh reruns that check. Each
 * case sets its tip text and points the button at the matching settings screen.
 */
package com.ixrovo.goodfit.run.tab.floor;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrovo.goodfit.run.util.LocationUtils;
import com.ixrovo.iwear.R;

public class GPSRemindFloor extends BaseFloorHolder {
    public GPSRemindFloor(ViewGroup parent, View convertView) {
        super(convertView == null ? createItemView(parent) : convertView);
    }


    private static View createItemView(ViewGroup parent) {
        return new ItemView(parent.getContext());
    }

    public static class ItemView extends LinearLayout implements BaseFloorCallback {

        private final TextView buttonView;
        private final TextView tipView;

        public ItemView(Context context) {
            super(context);

            // Inflates with this view as root, so the children looked up below belong to it.
            LayoutInflater.from(context).inflate(R.layout.holder_running_tab_floor_gps_remind, this);

            /** 缓存视图中各个子视图*/
            {
                tipView = (TextView) findViewById(R.id.tv_tip);
                buttonView = (TextView) findViewById(R.id.tv_button);
            }

            /** 根据屏幕分辨率进行计算尺寸*/
            final Resources resources = getResources();
            final float density = resources.getDisplayMetrics().density;

            {
                // Padding is in dp; at density 3 this gives 45 px sideways and 18 px top and
                // bottom.
                final int pdHor = (int) (15 * density);
                final int pdVer = (int) (6 * density);
                setGravity(Gravity.CENTER_VERTICAL);
                setPadding(pdHor, pdVer, pdHor, pdVer);
                setBackgroundColor(Color.parseColor("#FDF1E7"));
            }

            onRefresh();
        }

        private void onRefresh() {
            final Context context = getContext();
            boolean hasRunningPermission = LocationUtils.hasLocationPermission(context);
            // GPS is checked before permission, so with both missing only the GPS tip shows.
            if (!LocationUtils.isGpsEnabled(context)) {//GPS未打开
                showGpsTip();
            } else if (!hasRunningPermission) {//位置权限异常
                showLocationPermissionTip();
            } else {
                setVisibility(false);
            }
        }

        private void showLocationPermissionTip() {
            tipView.setText("开启位置权限更精准记录运动轨迹");
            // The listener is replaced on each check, so the button opens the settings matching
            // the tip last shown.
            buttonView.setOnClickListener(v -> LocationUtils.openAppSettings(ItemView.this.getContext()));
            setVisibility(true);
        }

        private void showGpsTip() {

            tipView.setText("开启GPS精准记录运动轨迹");
            buttonView.setOnClickListener(v -> LocationUtils.openLocationSettings(ItemView.this.getContext()));
            setVisibility(true);

        }

        /**
         * Hiding sets zero-size params as well as GONE so the row takes no room; params are
         * created when the view has none yet, as during the constructor's first check.
         */
        private void setVisibility(boolean visible) {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) getLayoutParams();
            if (layoutParams == null){
                layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            if (visible) {
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                setVisibility(View.VISIBLE);
            } else {
                setVisibility(View.GONE);
                layoutParams.height = 0;
                layoutParams.width = 0;
            }
            setLayoutParams(layoutParams);
        }

        @Override
        public void refresh() {
            onRefresh();
        }
    }
}
