/*
 * Shows the running tab's cumulative-distance floor inside a RecyclerView. RunningFloor wraps
 * either a view handed in by the caller or a freshly built ItemView. ItemView inflates its layout,
 * requests the total from the gdfitcenter.getMySportDataSplitTotal API with sportType 2, and shows
 * either the distance (divided by 1000, two decimals) or a no-data layout. It also drives two
 * inner tabs whose state lives in selectedTab; each real switch recolours and rescales the tab
 * labels and reports the new tab to an optional callback. Construction starts one load and queues
 * a click on the outside tab, and refresh() repeats the load.
 */
package com.ixrovo.goodfit.run.tab.floor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrovo.goodfit.run.model.Api_GDFITCENTER_MySportDataSplitTotalResult;
import com.ixrovo.goodfit.scheme.utils.JkSchemeUtil;
import com.ixrovo.iwear.R;
import com.ixrovo.pajkenvirenment.EnvWrapper;
import com.pingan.api.request.Request;
import com.pingan.repository.JKSyncRequest;
import com.pingan.rxjava.RxApiResponseHelper;
import com.pingan.rxjava.RxSchedulersHelper;

/**
 * @desc 跑步 tab 累计里程楼层
 */

public class RunningFloor extends BaseFloorHolder {

    public RunningFloor(ViewGroup parent, View itemView) {
        // Uses the view the caller passes in when there is one; otherwise builds an ItemView,
        // which setSwitchInnerTabCallback relies on.
        super(itemView != null ? itemView : createItemView(parent));
    }

    /**
     * Builds the default view at full width and content height; RecyclerView layout params are set
     * here because the view is created without inflating into the parent.
     */
    private static View createItemView(ViewGroup parent) {
        ItemView itemView = new ItemView(parent.getContext());
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        itemView.setLayoutParams(layoutParams);
        return itemView;
    }

    /**
     * Forwards the callback to the item view and returns this for chaining. It casts itemView, so
     * it only works when the holder was built around an ItemView.
     */
    public BaseFloorHolder setSwitchInnerTabCallback(ItemView.SwitchInnerTabCallback switchInnerTabCallback) {
        ((ItemView) itemView).setSwitchInnerTabCallback(switchInnerTabCallback);
        return this;
    }

    /**
     * Self-contained floor view that owns its data load and tab state, so the holder only creates
     * it and calls refresh().
     */
    public static class ItemView extends LinearLayout implements BaseFloorCallback {

        private TextView distanceText;
        private View dataLayout;
        private TextView burnFatTabText;
        private FrameLayout burnFatTabLayout;
        private TextView outsideTabText;
        private FrameLayout outsideTabLayout;
        /**
         * Optional listener; while null, tab changes are shown but not reported.
         */
        private SwitchInnerTabCallback switchCallback;
        private View noDataLayout;

        public interface SwitchInnerTabCallback {
            void onTabSwitched(int selectedTab);
        }

        /**
         * selectedTab
         * 0-default
         * 1-burn fat tab
         * 2-outside tab
         */
        private int selectedTab = 0;

        public ItemView(Context context) {
            super(context);

            LayoutInflater.from(context).inflate(R.layout.holder_running_tab_floor_running, this);
            this.setOrientation(VERTICAL);
            this.setBackgroundColor(Color.WHITE);

            dataLayout = findViewById(R.id.ll_data);
            noDataLayout = findViewById(R.id.ll_no_data);
            View distanceTitle = findViewById(R.id.tv_distance_title);
            distanceText = findViewById(R.id.tv_distance_num);

            // Tapping either the title or the number opens the scheme configured under the
            // TotalRunningDistance key.
            View.OnClickListener listener = v -> {
                JkSchemeUtil.resolveScheme(v.getContext(), null, EnvWrapper.getValue("TotalRunningDistance"));
            };
            distanceTitle.setOnClickListener(listener);
            distanceText.setOnClickListener(listener);

            burnFatTabText = findViewById(R.id.tv_burn_fat_tab);
            burnFatTabLayout = findViewById(R.id.fl_burn_fat_tab);
            outsideTabText = findViewById(R.id.tv_outside_tab);
            outsideTabLayout = findViewById(R.id.fl_outside_tab);

            View.OnClickListener tabClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the tab that is already selected returns before recolouring,
                    // animating or calling back, so the callback only sees real changes.
                    if (v == burnFatTabLayout) {
                        // same tab
                        if (1 == selectedTab) {
                            return;
                        }

                        selectedTab = 1;
                        // The selected label gets the first colour and the other label the second;
                        // the outside branch swaps the pair.
                        burnFatTabText.setTextColor(Color.parseColor("#FFFF6F00"));
                        outsideTabText.setTextColor(Color.parseColor("#FF584F60"));
                        animateBurnFatTabSelected();

                    } else if (v == outsideTabLayout) {
                        // same tab
                        if (2 == selectedTab) {
                            return;
                        }

                        selectedTab = 2;
                        outsideTabText.setTextColor(Color.parseColor("#FFFF6F00"));
                        burnFatTabText.setTextColor(Color.parseColor("#FF584F60"));
                        animateOutsideTabSelected();
                    }

                    if (ItemView.this.switchCallback != null) {
                        ItemView.this.switchCallback.onTabSwitched(selectedTab);
                    }
                }
            };

            burnFatTabLayout.setOnClickListener(tabClickListener);
            outsideTabLayout.setOnClickListener(tabClickListener);
            // Posted rather than called directly, so the first selection runs after construction
            // returns. Because selectedTab starts at 0 the click is not ignored, and a callback
            // set right after construction on the main thread still receives onTabSwitched(2).
            post(() -> outsideTabLayout.performClick());

            // Each new ItemView issues one request here; refresh() issues the later ones.
            loadDistance();
        }

        private void animateOutsideTabSelected() {
            // Cancelling first freezes any running animation, so the durations below start from
            // the current mid-animation scale rather than from an end value.
            outsideTabText.animate().cancel();
            burnFatTabText.animate().cancel();

            // 250 ms for a full 0.2 scale change
            if (outsideTabText.getScaleX() < 1.20f) {
                // The duration is proportional to the scale still to cover: from 1.1, 250 × 0.1 /
                // 0.2 gives 125 ms. A label already at 1.2 is left alone.
                outsideTabText.animate()
                        .scaleX(1.20f).scaleY(1.20f)
                        .setDuration(Math.max(0, (long) (250 * (1.20f - outsideTabText.getScaleX()) / 0.2f)))
                        .start();
            }

            // Shrinks the other label back to 1.0 at the same rate; from 1.2 this takes the full
            // 250 ms.
            if (burnFatTabText.getScaleX() > 1.0f) {
                burnFatTabText.animate()
                        .scaleX(1.0f).scaleY(1.0f)
                        .setDuration(Math.max(0, (long) (250 * (burnFatTabText.getScaleX() - 1.0f) / 0.2f)))
                        .start();
            }
        }

        /**
         * Mirror of animateOutsideTabSelected with the two labels swapped.
         */
        private void animateBurnFatTabSelected() {
            burnFatTabText.animate().cancel();
            outsideTabText.animate().cancel();

            // 250 ms for a full 0.2 scale change
            if (burnFatTabText.getScaleX() < 1.20f) {
                burnFatTabText.animate()
                        .scaleX(1.20f).scaleY(1.20f)
                        .setDuration(Math.max(0, (long) (250 * (1.20f - burnFatTabText.getScaleX()) / 0.2f)))
                        .start();
            }

            if (outsideTabText.getScaleX() > 1.0f) {
                outsideTabText.animate()
                        .scaleX(1.0f).scaleY(1.0f)
                        .setDuration(Math.max(0, (long) (250 * (outsideTabText.getScaleX() - 1.0f) / 0.2f)))
                        .start();
            }
        }

        @SuppressLint("CheckResult")
        private void loadDistance() {

            // A null result leaves the views unchanged and errors are only printed, so after a
            // failed refresh the last shown value stays on screen.
            JKSyncRequest.sendRequest(new Request.Builder()
                            .setApiName("gdfitcenter.getMySportDataSplitTotal")
                            .addParam("sportType", "2")
                            .build(),
                    Api_GDFITCENTER_MySportDataSplitTotalResult.class)
                    .compose(RxApiResponseHelper.handleResponse())
                    .compose(RxSchedulersHelper.applySchedulers())
                    .subscribe(result -> {
                        if (result != null) {
                            this.showDistance(result.distance);
                        }
                    }, Throwable::printStackTrace);
        }

        /**
         * Switches between the data and no-data layouts; a distance of zero or less counts as no
         * data.
         */
        private void showDistance(long distance) {
            if (distance > 0) {
                noDataLayout.setVisibility(View.GONE);

                // Divides by 1000 and keeps two decimals, so 12340 is shown as 12.34.
                distanceText.setText(String.format("%.2f", distance / 1000d));
                setLevel(distance);

                dataLayout.setVisibility(View.VISIBLE);
            } else {
                dataLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Ascending thresholds in the same unit as distance; setLevel relies on this order to find
         * the first threshold above a value.
         */
        private static final int[] LEVELS = new int[]{
                5000, 10000, 20000, 50000, 100000, 200000, 500000, 1000000, 2000000, 5000000
        };

        /**
         * Finds the bracket around distance. 12000 stops at index 2 with lower 10000 and upper
         * 20000; a value under 5000 uses 0 as its lower bound; 5000000 or more runs through the
         * whole table without finding a bracket.
         */
        private void setLevel(long distance) {

            for (int i = 0; i < LEVELS.length; i++) {
                if (distance < LEVELS[i]) {
                    float lowerLevel;
                    if (i == 0) {
                        lowerLevel = 0f;
                    } else {
                        lowerLevel = LEVELS[i - 1];
                    }
                    float upperLevel = LEVELS[i];

                    break;
                }

                if (i == LEVELS.length - 1) {
                    break;
                }
            }
        }

        public void setSwitchInnerTabCallback(SwitchInnerTabCallback switchInnerTabCallback) {
            this.switchCallback = switchInnerTabCallback;
        }

        /**
         * Reloads the distance and leaves the tab selection as it is.
         */
        @Override
        public void refresh() {
            loadDistance();
        }
    }
}
