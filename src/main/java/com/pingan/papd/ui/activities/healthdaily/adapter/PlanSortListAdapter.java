/*
 * Lists plan categories as rows showing each GroupCategory's title and summary on a colored
 * background. setCategories swaps the list and redraws. getView recycles row views through a
 * ViewHolder kept in the view tag, and colors cycle through the fixed colors table by row
 * position. pageIndexes keeps a pager page number per row, written by pageChangeListener.
 */
package com.pingan.papd.ui.activities.healthdaily.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixrovo.hm.sdk.android.entity.GroupCategory;
import com.ixrovo.iwear.R;

import java.util.List;

public class PlanSortListAdapter extends BaseAdapter {

    private static final String logTag = "PlanSortListAdapter";
    private List<GroupCategory> categories;
    private Context context;

    // 每组Item页中计划列表的页索引
    private int[] pageIndexes;
    private FrameLayout.LayoutParams headerLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 150);
    private FrameLayout.LayoutParams fullLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    private int selectedIndex = -1;

    /**
     * The first and last entries are equal, and getView cycles over all entries but the last.
     */
    public static final String[] colors = {"#55c1e7", "#66cc99", "#66cc66", "#99cc33", "#a5d146", "#c9d146",
            "#efcd30", "#efc32e", "#ecb32d", "#e9a12b", "#e68c2a", "#e37628",
            "#e06127", "#de4c27", "#db3a26", "#d82a26", "#df3f6d", "#d035ab",
            "#b135d0", "#9933ff", "#6c3dca", "#3366cc", "#3399cc", "#55c1e7"};

    public PlanSortListAdapter(Context context) {
        super();
        this.context = context;
    }

    /**
     * pageIndexes is reallocated, all zero, only for a non-empty list; a null or empty list keeps
     * the earlier array.
     */
    public void setCategories(List<GroupCategory> categories) {
        this.categories = categories;
        if (this.categories != null && this.categories.size() > 0) {
            pageIndexes = new int[this.categories.size()];
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (categories == null)
            return 0;
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        // A position at or past the end gives null instead of an error.
        if (categories != null && position < categories.size()) {
            return categories.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A fresh row is inflated and its TextViews are found once, then stored in the tag so
        // recycled rows skip findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.hd_plan_sort_lv_item, null);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_plan_sort_name);
            viewHolder.descView = (TextView) convertView.findViewById(R.id.tv_plan_sort_desc);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        GroupCategory category = categories.get(position);

        viewHolder.nameView.setText(category.title);
        viewHolder.descView.setText(category.summary);
        // 颜色
        int index = position%(colors.length-1);
        convertView.setBackgroundColor(Color.parseColor(colors[index]));

        return convertView;
    }

    private class ViewHolder{
        public TextView nameView;
        public TextView descView;
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

        @Override
        public void onPageScrollStateChanged(int state) {}

        @Override
        public void onPageSelected(int position) {
            // Stores the chosen page for the row at selectedIndex and redraws; selectedIndex must
            // name a valid row, and pageIndexes must exist, when this fires.
            pageIndexes[selectedIndex] = position;
            notifyDataSetChanged();
        }
    };

}
