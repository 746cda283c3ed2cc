/*
 * ListView asks for rows through getView, which draws a 10 dp grey spacer for partition items and
 * a 48 dp text row for categories; two view types keep recycled spacers and text rows apart.
 * Tapping a row calls open, which needs the adapter's context to be an Activity and starts the
 * next screen for a result with request code 0, passing the category's id and name.
 */
package com.pingan.papd.ui.activities.mine.feedback;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixrovo.hm.sdk.android.entity.Model;
import com.ixrovo.support.util.DisplayUtil;

import java.util.List;

/**
 * The feedback categories of one level; partition rows part the groups. A tap opens the
 * sub-categories of a category that has them, else the feedback form for it (both for a result).
 */
public class ScenarioAdapter extends BaseAdapter {

    private final Context context;
    private final List<Model.Api_FEEDBACK_CategoryVO> data;
    /**
     * Name of the level above, or null at the top level; it prefixes the category name shown on
     * the feedback form.
     */
    private final String parentName;

    public ScenarioAdapter(Context context, List<Model.Api_FEEDBACK_CategoryVO> data, String parentName) {
        this.context = context;
        this.data = data;
        this.parentName = parentName;
    }

    @Override
    public int getCount() {
        // A null list shows as empty.
        return data == null ? 0 : data.size();
    }

    @Override
    public Model.Api_FEEDBACK_CategoryVO getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Partition rows get type 1 and categories type 0, matching getViewTypeCount, so a
        // recycled view passed to getView is of the item's own kind.
        return getItem(position).isPartition ? 1 : 0;
    }

    @Override
    public boolean isEnabled(int position) {
        // Disabled partition rows take no taps or selection.
        return !getItem(position).isPartition;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Model.Api_FEEDBACK_CategoryVO item = getItem(position);
        if (item.isPartition) {
            View partition = convertView != null ? convertView : new View(context);
            partition.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DisplayUtil.dpToPx(context, 10)));
            partition.setBackgroundColor(0xFFF2F2F2);
            return partition;
        }
        // The instanceof check also covers a null convertView.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DisplayUtil.dpToPx(context, 48)));
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(DisplayUtil.dpToPx(context, 16), 0, DisplayUtil.dpToPx(context, 16), 0);
        row.setTextColor(0xFF333333);
        // Categories with children get a trailing "  >" marker.
        row.setText(item.hasChild ? item.name + "  >" : item.name);
        // The listener is set on every bind, so a recycled row always opens its current item.
        row.setOnClickListener(v -> open(item));
        return row;
    }

    private void open(Model.Api_FEEDBACK_CategoryVO item) {
        // Without an Activity there is no startActivityForResult, so the tap does nothing.
        if (!(context instanceof Activity)) {
            return;
        }
        if (item.hasChild) {
            ((Activity) context).startActivityForResult(
                    SelectScenarioActivity.createIntent(context, item.id, item.name), 0);
        } else {
            // Example: parent "Account" and item "Login" give "Account - Login"; at the top level
            // the name is just "Login".
            String name = parentName == null ? item.name : parentName + " - " + item.name;
            ((Activity) context).startActivityForResult(FeedbackActivity.createIntent(context, item.id, name), 0);
        }
    }
}
