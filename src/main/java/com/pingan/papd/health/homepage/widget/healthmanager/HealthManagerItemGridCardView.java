/*
 * Shows up to four ad creatives as a vertical stack of ADCardImageTwoItemView rows, two creatives
 * per row. bindData first makes the number of row views match getLineCount. It then resizes this
 * card to fit them, binds each row to its pair of creatives and passes on the cell ratio.
 * removeExtraRows and addRows keep the rows list and the child views in step.
 */
package com.pingan.papd.health.homepage.widget.healthmanager;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixrovo.advertmodule.newData.model.ADNewModel;
import com.ixrovo.iwear.R;

import java.util.ArrayList;
import java.util.List;

public class HealthManagerItemGridCardView extends LinearLayout {


    private List<ADCardImageTwoItemView> rows;
    private ADNewModel.Api_ADROUTER_AdMatched adMatched;
    /**
     * Cell width-to-height ratio; setting it only stores it, and it takes effect on the next
     * bindData.
     */
    private float itemWidthHeightRate = 1.8f;

    public HealthManagerItemGridCardView(Context context) {
        super(context);
        init();
    }

    public HealthManagerItemGridCardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HealthManagerItemGridCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_health_manager_card_view, this, true);
        rows = new ArrayList<>();
        setOrientation(VERTICAL);
    }

    public void setItemWidthHeightRate(float widthHeightRate) {
        this.itemWidthHeightRate = widthHeightRate;
    }


    public void bindData(ADNewModel.Api_ADROUTER_AdMatched adMatched) {
        // A null argument keeps the previously bound ads and rows, but height, bindings and ratio
        // below are still reapplied.
        if (adMatched != null) {

            this.adMatched = adMatched;
            switch (getLineCount()) {
                case 1:
                case 2:
                case 3:
                    removeExtraRows(rows, this, getLineCount());
                    addRows(rows, this, getContext(), getLineCount());
                    break;
                case 0:
                    // No full pair of creatives: every row goes, along with the views inflated in
                    // init.
                    rows.clear();
                    this.removeAllViews();
                    break;
            }
        }

        updateHeight();
        bindItems();
        // Only a positive ratio is passed on, after the rows are bound.
        if (itemWidthHeightRate > 0) {
            for (ADCardImageTwoItemView item : rows) {
                item.setWidthHeightRate(itemWidthHeightRate);
            }
        }
    }

    private void bindItems() {
        for (int i = 0; i < getLineCount(); i++) {
            // Row i starts at creative i*2, so row 0 takes creatives 0 and 1 and row 1 takes 2 and
            // 3.
            rows.get(i).bindAds(adMatched, i * 2);
        }
    }


    private void updateHeight() {
        int lineCount = getLineCount();
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // Rows stacked with a dp_7 gap between each pair. Example: two rows of 273 px with a 21 px
        // gap give 273*2 + 21 = 567.
        layoutParams.height = ADCardImageTwoItemView.getItemHeight(getContext(), itemWidthHeightRate) * lineCount
                + (lineCount - 1) * getResources().getDimensionPixelSize(R.dimen.dp_7);
        setLayoutParams(layoutParams);
        requestLayout();
    }

    private int getLineCount() {
        // Creatives beyond four are ignored and an odd one left over is dropped: 3 gives 1 row, 5
        // gives 2.
        int size = (adMatched == null || adMatched.creatives == null) ? 0 : adMatched.creatives.size();
        size = size > 4 ? 4 : size;
        return size / 2;
    }


    protected static void removeExtraRows(List<ADCardImageTwoItemView> rows, LinearLayout rootLayout, int targetCount) {
        if (rows == null || rootLayout == null || rows.size() <= targetCount) {
            return;
        }

        // Keeps removing the row at targetCount from both the layout and the list until the list
        // is that long.
        while (rows.size() > targetCount) {
            rootLayout.removeView(rows.get(targetCount));
            rows.remove(rows.get(targetCount));
        }
    }


    protected static void addRows(List<ADCardImageTwoItemView> rows, LinearLayout rootLayout, Context context, int targetCount) {
        if (rows == null || rootLayout == null || rows.size() >= targetCount) {
            return;
        }
        // New rows are appended after the existing children.
        while (rows.size() < targetCount) {
            ADCardImageTwoItemView item = new ADCardImageTwoItemView(context);
            rootLayout.addView(item);
            rows.add(item);
        }
    }


    public boolean hasRows() {
        return getLineCount() >= 1;
    }
}
