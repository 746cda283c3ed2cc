/*
 * Builds its view tree in code: a title TextView above a vertical container of rows, all hidden at
 * first. setBoothData keeps the first booth whose code equals this floor's code, and bind rebuilds
 * the rows from it; startLoading only re-runs bind on the kept booth. A title set through
 * updateTitle takes precedence, and the booth's name is used only while the title is still empty.
 * The floor is visible when bind adds at least one row or a subclass reports content through
 * hasOwnContent.
 */
package com.pingan.papd.health.homepage.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrovo.hm.sdk.android.entity.RCBooth;
import com.ixrovo.hm.sdk.android.entity.RCMainPageInfo;
import com.ixrovo.hm.sdk.android.entity.RCShowcase;
import com.pingan.papd.utils.SchemeUtil;

import java.util.List;

/**
 * A plain floor of the health home page: the floor's title from the page layout and, from the
 * booths the page loaded, the showcases of its own booth, one row each; tapping a row opens the
 * showcase's link. Hidden while its booth has nothing to show.
 */
public class BoothFloorView extends LinearLayout implements HealthBaseWidgetInterface, HealthWidgetTitleInterface {
    /**
     * Fixed at construction from the key type, and compared with each booth's code in
     * setBoothData.
     */
    private final String boothCode;
    private final TextView titleView;
    private final LinearLayout rows;
    /**
     * Null until a matching booth arrives. A later list with no match keeps the previous booth and
     * rows.
     */
    private RCBooth booth;

    public BoothFloorView(Context context, BoothKeyType keyType) {
        super(context);
        this.boothCode = keyType.getBoothKey();
        setOrientation(VERTICAL);
        // 12 dp converted to px: with a density of 2.0, pad is 24, so the sides get 24 px and the
        // top and bottom get 12 px.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad / 2, pad, pad / 2);
        titleView = new TextView(context);
        titleView.setTextSize(16);
        titleView.setTextColor(0xFF212121);
        addView(titleView);
        rows = new LinearLayout(context);
        rows.setOrientation(VERTICAL);
        addView(rows);
        // Hidden until bind finds something to show.
        setVisibility(GONE);
    }

    public String getBoothCode() {
        return boothCode;
    }

    public RCBooth getBooth() {
        return booth;
    }

    @Override
    public void updateTitle(RCMainPageInfo pageInfo) {
        // title is preferred over name. When both are empty, or pageInfo is null, the earlier text
        // stays.
        if (pageInfo != null && !TextUtils.isEmpty(pageInfo.title)) {
            titleView.setText(pageInfo.title);
        } else if (pageInfo != null && !TextUtils.isEmpty(pageInfo.name)) {
            titleView.setText(pageInfo.name);
        }
    }

    @Override
    public void setBoothData(List<RCBooth> data, boolean fromHttp) {
        // A null list leaves the current booth and rows untouched.
        if (data == null) {
            return;
        }
        for (RCBooth b : data) {
            // Only the first match is used. TextUtils.equals also treats two null codes as equal.
            if (b != null && TextUtils.equals(boothCode, b.boothCode)) {
                booth = b;
                bind();
                return;
            }
        }
    }

    @Override
    public void startLoading(boolean isRetry) {
        // Loads nothing itself and only re-binds the kept booth, so isRetry has no effect here.
        bind();
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    private void bind() {
        // Rows are rebuilt from scratch on every bind, so repeated binds never duplicate them.
        rows.removeAllViews();
        if (booth == null || booth.showcases == null || booth.showcases.isEmpty()) {
            setVisibility(hasOwnContent() ? VISIBLE : GONE);
            return;
        }
        // The booth name fills the title only while updateTitle has left it empty, so a later
        // updateTitle still overrides it.
        if (TextUtils.isEmpty(titleView.getText()) && !TextUtils.isEmpty(booth.name)) {
            titleView.setText(booth.name);
        }
        for (final RCShowcase showcase : booth.showcases) {
            // Null showcases are skipped, so a list holding only nulls yields no rows and the
            // floor hides unless hasOwnContent is true.
            if (showcase == null) {
                continue;
            }
            TextView row = new TextView(getContext());
            // A title "Tips" with the summary "Daily" reads "Tips  Daily"; without a summary, only
            // the title is shown.
            row.setText(TextUtils.isEmpty(showcase.summary) ? showcase.title : showcase.title + "  " + showcase.summary);
            row.setTextColor(0xFF424242);
            int pad = (int) (8 * getResources().getDisplayMetrics().density);
            row.setPadding(0, pad, 0, pad);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A row with no operationContent can still be tapped, but the tap opens
                    // nothing.
                    if (!TextUtils.isEmpty(showcase.operationContent)) {
                        SchemeUtil.openScheme(getContext(), "", showcase.operationContent);
                    }
                }
            });
            rows.addView(row);
        }
        // Visible when at least one row was added, even if the booth's list held nulls as well.
        setVisibility(rows.getChildCount() > 0 || hasOwnContent() ? VISIBLE : GONE);
    }

    /** True when the floor shows something of its own besides the booth's showcases. */
    protected boolean hasOwnContent() {
        // Subclasses return true to keep the floor visible when the booth has no showcases.
        return false;
    }
}
