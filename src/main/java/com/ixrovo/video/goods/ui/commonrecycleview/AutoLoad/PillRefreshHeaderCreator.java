/*
 * Builds a new centred grey TextView with the refreshing text on each call.
 * AutoLoadRecyclerView.setRefreshViewCreator adds it as the first header and toggles its
 * visibility.
 */
package com.ixrovo.video.goods.ui.commonrecycleview.AutoLoad;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.ixrovo.video.goods.R;

/**
 * The small "refreshing" pill shown at the top of a list while it refreshes.
 */
public class PillRefreshHeaderCreator {

    public View createRefreshView(Context context) {
        TextView pill = new TextView(context);
        pill.setText(R.string.ls_video_refreshing);
        pill.setGravity(Gravity.CENTER);
        pill.setTextColor(0xFF666666);
        pill.setPadding(0, 16, 0, 16);
        return pill;
    }
}
